package comp599.tools.viewer;

import java.awt.Component;

/**
 * Takes input from a component, typically by adding its own key or mouse listeners to it.
 */
public interface Interactor {

	public void attach(Component component);
}
