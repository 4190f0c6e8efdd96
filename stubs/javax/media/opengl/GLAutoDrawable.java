// Stand-in for JOGL 1's javax.media.opengl.GLAutoDrawable: what the project reads of a drawable (see GLCanvas).
package javax.media.opengl;

public interface GLAutoDrawable {

	GL getGL();

	int getWidth();

	int getHeight();
}
