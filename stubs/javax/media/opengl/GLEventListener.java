// Stand-in for JOGL 1's javax.media.opengl.GLEventListener, called by GLCanvas from JOGL 2's listener.
package javax.media.opengl;

public interface GLEventListener {

	void init(GLAutoDrawable drawable);

	void display(GLAutoDrawable drawable);

	void reshape(GLAutoDrawable drawable, int x, int y, int width, int height);
}
