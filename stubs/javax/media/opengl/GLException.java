// Stand-in for JOGL 1's javax.media.opengl.GLException: JOGL 2's exception under the old name.
package javax.media.opengl;

public class GLException extends com.jogamp.opengl.GLException {

	public GLException(String message) {
		super(message);
	}
}
