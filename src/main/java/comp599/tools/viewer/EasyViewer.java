package comp599.tools.viewer;

import com.sun.opengl.util.FPSAnimator;
import com.sun.opengl.util.GLUT;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;
import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.glu.GLU;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.vecmath.Vector3d;

/**
 * Opens a GL window that draws a scene continuously, seen from a fixed camera, and a controls window
 * whose first tab holds the scene's controls. Each frame the scene's display finds the buffers cleared,
 * depth test and a light on, the projection and the camera loaded, and GL_MODELVIEW current.
 */
public class EasyViewer implements GLEventListener {

	/**
	 * Vertical field of view in degrees, wide enough that a camera looking straight ahead still shows
	 * the floor in front of it.
	 */
	private static final double FOVY = 90;
	private static final int FRAMES_PER_SECOND = 60;

	private static GLU glu = new GLU();
	private static GLUT glut = new GLUT();

	/**
	 * The controls window; add(title, panel) adds a tab to it.
	 */
	public ControlFrame controlFrame;

	private SceneGraphNode scene;
	private Vector3d eye;
	private Vector3d lookAt;
	private GLCanvas glCanvas;
	private FPSAnimator animator;

	/**
	 * @param name the window title
	 * @param scene what is drawn, and whose controls fill the first tab
	 * @param size the size of the drawing area
	 * @param controlSize the size of the controls window
	 * @param eye the camera position
	 * @param lookAt the point the camera looks at, with +y up
	 */
	public EasyViewer(String name, SceneGraphNode scene, Dimension size, Dimension controlSize, Vector3d eye,
			Vector3d lookAt) {
		this.scene = scene;
		this.eye = eye;
		this.lookAt = lookAt;

		controlFrame = new ControlFrame(name + " controls");
		controlFrame.add("Scene", scene.getControls());
		controlFrame.setSize(controlSize);
		controlFrame.setLocation(size.width, 0);
		controlFrame.setVisible(true);

		glCanvas = new GLCanvas();
		glCanvas.setPreferredSize(size);
		glCanvas.addGLEventListener(this);
		JFrame frame = new JFrame(name);
		frame.getContentPane().add(glCanvas);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				stop();
			}
		});
		frame.pack();
		frame.setLocation(0, 0);
		frame.setVisible(true);
		glCanvas.requestFocus();

		animator = new FPSAnimator(glCanvas, FRAMES_PER_SECOND);
		animator.start();
	}

	/**
	 * Lets the interactor listen to the GL canvas, which holds the keyboard focus.
	 */
	public void addInteractor(Interactor interactor) {
		interactor.attach(glCanvas);
	}

	/**
	 * Asks for a new frame; the animation draws one soon in any case.
	 */
	public void redisplay() {
		glCanvas.repaint();
	}

	/**
	 * Ends the program. The animation is stopped from a thread of its own, since the caller may be
	 * the thread that draws.
	 */
	public void stop() {
		new Thread() {
			@Override
			public void run() {
				animator.stop();
				System.exit(0);
			}
		}.start();
	}

	@Override
	public void init(GLAutoDrawable drawable) {
		GL gl = drawable.getGL();
		// Scaled drawing scales the normals too.
		gl.glEnable(GL.GL_NORMALIZE);
		scene.init(drawable);
	}

	@Override
	public void display(GLAutoDrawable drawable) {
		GL gl = drawable.getGL();
		gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);

		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glLoadIdentity();
		glu.gluPerspective(FOVY, (double) drawable.getWidth() / drawable.getHeight(), 1, 100);
		gl.glMatrixMode(GL.GL_MODELVIEW);
		gl.glLoadIdentity();
		glu.gluLookAt(eye.x, eye.y, eye.z, lookAt.x, lookAt.y, lookAt.z, 0, 1, 0);

		// a white light at the camera
		float[] position = { (float) eye.x, (float) eye.y, (float) eye.z, 1 };
		float[] white = { 1, 1, 1, 1 };
		float[] ambient = { 0.2f, 0.2f, 0.2f, 1 };
		gl.glLightfv(GL.GL_LIGHT0, GL.GL_POSITION, position, 0);
		gl.glLightfv(GL.GL_LIGHT0, GL.GL_DIFFUSE, white, 0);
		gl.glLightfv(GL.GL_LIGHT0, GL.GL_AMBIENT, ambient, 0);
		gl.glEnable(GL.GL_LIGHT0);
		gl.glEnable(GL.GL_LIGHTING);
		gl.glEnable(GL.GL_DEPTH_TEST);

		scene.display(drawable);
	}

	@Override
	public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
		drawable.getGL().glViewport(0, 0, width, height);
	}

	/**
	 * Writes the frame drawn so far as a PNG file, making the missing folders of its path.
	 */
	public void snapshot(GLAutoDrawable drawable, File file) {
		GL gl = drawable.getGL();
		int width = drawable.getWidth();
		int height = drawable.getHeight();
		ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
		gl.glReadPixels(0, 0, width, height, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, pixels);

		// GL rows run bottom to top, image rows top to bottom.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = ((height - 1 - y) * width + x) * 4;
				int rgb = (pixels.get(i) & 0xff) << 16 | (pixels.get(i + 1) & 0xff) << 8 | (pixels.get(i + 2) & 0xff);
				image.setRGB(x, y, rgb);
			}
		}
		file.getParentFile().mkdirs();
		try {
			ImageIO.write(image, "png", file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Begins drawing in window pixels, from the top left corner, without lighting or depth test.
	 * endOverlay returns to the state as it was.
	 */
	public static void beginOverlay(GLAutoDrawable drawable) {
		GL gl = drawable.getGL();
		gl.glPushAttrib(GL.GL_ALL_ATTRIB_BITS);
		gl.glDisable(GL.GL_LIGHTING);
		gl.glDisable(GL.GL_DEPTH_TEST);
		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		glu.gluOrtho2D(0, drawable.getWidth(), drawable.getHeight(), 0);
		gl.glMatrixMode(GL.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
	}

	public static void endOverlay(GLAutoDrawable drawable) {
		GL gl = drawable.getGL();
		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL.GL_MODELVIEW);
		gl.glPopMatrix();
		gl.glPopAttrib();
	}

	/**
	 * Prints the text in an overlay, one line at each \n, from the top left corner down.
	 */
	public static void printTextLines(GLAutoDrawable drawable, String text) {
		GL gl = drawable.getGL();
		gl.glColor3f(1, 1, 1);
		String[] lines = text.split("\n");
		for (int i = 0; i < lines.length; i++) {
			gl.glRasterPos2f(10, 20 + 15 * i);
			glut.glutBitmapString(GLUT.BITMAP_HELVETICA_12, lines[i]);
		}
	}

	/**
	 * The controls window: a tab for each panel added.
	 */
	public static class ControlFrame extends JFrame {

		private JTabbedPane tabs = new JTabbedPane();

		public ControlFrame(String title) {
			super(title);
			getContentPane().add(tabs);
		}

		/**
		 * Adds the panel as a new tab, at its top, scrolled when it is taller than the window.
		 */
		public void add(String title, JPanel panel) {
			JPanel top = new JPanel(new BorderLayout());
			top.add(panel, BorderLayout.NORTH);
			tabs.add(title, new JScrollPane(top));
		}
	}
}
