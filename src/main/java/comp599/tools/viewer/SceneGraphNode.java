package comp599.tools.viewer;

import javax.media.opengl.GLAutoDrawable;
import javax.swing.JPanel;

/**
 * A scene that EasyViewer draws: init once with a current context, then display every frame.
 */
public interface SceneGraphNode {

	public void init(GLAutoDrawable drawable);

	public void display(GLAutoDrawable drawable);

	/**
	 * @return the controls shown in the viewer's controls window
	 */
	public JPanel getControls();
}
