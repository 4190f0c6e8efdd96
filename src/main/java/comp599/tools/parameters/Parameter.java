package comp599.tools.parameters;

import java.awt.BorderLayout;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * What the parameter kinds share: a name, and the controls made for it. A parameter may be shown by
 * several controls at once; each one registers how it is brought up to date with the value.
 */
abstract class Parameter {

	protected String name;

	private List<Runnable> controlUpdates = new CopyOnWriteArrayList<Runnable>();

	Parameter(String name) {
		this.name = name;
	}

	/**
	 * Registers how one control shows the current value.
	 */
	protected void addControl(Runnable update) {
		controlUpdates.add(update);
	}

	/**
	 * Brings every control up to date on the Swing thread, whichever thread set the value.
	 */
	protected void updateControls() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (Runnable update : controlUpdates) {
					update.run();
				}
			}
		});
	}

	/**
	 * Lays out a slider control: the name above, the slider, and the text field to its right.
	 */
	protected JPanel sliderPanel(JSlider slider, JTextField field) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(name), BorderLayout.NORTH);
		panel.add(slider, BorderLayout.CENTER);
		panel.add(field, BorderLayout.EAST);
		return panel;
	}
}
