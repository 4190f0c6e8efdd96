package comp599.tools.swing;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Stacks components top to bottom, each as wide as the panel.
 */
public class VerticalFlowPanel {

	private JPanel panel = new JPanel(new GridBagLayout());
	private GridBagConstraints constraints = new GridBagConstraints();

	public VerticalFlowPanel() {
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
	}

	/**
	 * Adds the component below the ones already added.
	 */
	public void add(Component component) {
		panel.add(component, constraints);
		constraints.gridy++;
	}

	public void setBorder(Border border) {
		panel.setBorder(border);
	}

	public JPanel getPanel() {
		return panel;
	}
}
