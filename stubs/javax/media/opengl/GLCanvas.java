// Stand-in for JOGL 1's javax.media.opengl.GLCanvas: a JOGL 2 canvas that hands its JOGL 1 listeners a drawable
// whose GL forwards each call by name to the context's GL2 (an *EXT framebuffer name to the core one).
package javax.media.opengl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLProfile;

public class GLCanvas extends com.jogamp.opengl.awt.GLCanvas {

	private static final Map<Method, Method> GL2_METHODS = new ConcurrentHashMap<Method, Method>();

	public GLCanvas() {
		super(new GLCapabilities(GLProfile.get(GLProfile.GL2)));
	}

	public void addGLEventListener(final GLEventListener listener) {
		addGLEventListener(new com.jogamp.opengl.GLEventListener() {

			private GLAutoDrawable drawable;

			@Override
			public void init(com.jogamp.opengl.GLAutoDrawable glDrawable) {
				drawable = wrap(glDrawable);
				listener.init(drawable);
			}

			@Override
			public void display(com.jogamp.opengl.GLAutoDrawable glDrawable) {
				listener.display(drawable);
			}

			@Override
			public void reshape(com.jogamp.opengl.GLAutoDrawable glDrawable, int x, int y, int width, int height) {
				listener.reshape(drawable, x, y, width, height);
			}

			@Override
			public void dispose(com.jogamp.opengl.GLAutoDrawable glDrawable) {
			}
		});
	}

	private static GLAutoDrawable wrap(final com.jogamp.opengl.GLAutoDrawable glDrawable) {
		final GL gl = (GL) Proxy.newProxyInstance(GL.class.getClassLoader(), new Class<?>[] { GL.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						try {
							return gl2Method(method).invoke(glDrawable.getGL().getGL2(), args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
		return new GLAutoDrawable() {
			@Override
			public GL getGL() {
				return gl;
			}

			@Override
			public int getWidth() {
				// Gives the surface width in pixels, where JOGL 1's canvas gave the AWT
				// component's width; the two differ when the surface is scaled.
				return glDrawable.getSurfaceWidth();
			}

			@Override
			public int getHeight() {
				return glDrawable.getSurfaceHeight();
			}
		};
	}

	private static Method gl2Method(Method method) throws NoSuchMethodException {
		Method found = GL2_METHODS.get(method);
		if (found == null) {
			String name = method.getName();
			if (name.endsWith("EXT")) {
				name = name.substring(0, name.length() - 3);
			}
			found = GL2.class.getMethod(name, method.getParameterTypes());
			GL2_METHODS.put(method, found);
		}
		return found;
	}
}
