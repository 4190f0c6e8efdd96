package comp599.tools.parameters;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A named boolean, shown as a check box.
 */
public class BooleanParameter extends Parameter {

	/**
	 * Volatile: the animation thread reads it while Swing writes it.
	 */
	private volatile boolean value;

	public BooleanParameter(String name, boolean value) {
		super(name);
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
		updateControls();
	}

	/**
	 * @return a panel holding a new check box that follows the value
	 */
	public JPanel getControls() {
		final JCheckBox checkBox = new JCheckBox(name, value);
		checkBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (checkBox.isSelected() != value) {
					setValue(checkBox.isSelected());
				}
			}
		});
		addControl(new Runnable() {
			@Override
			public void run() {
				checkBox.setSelected(value);
			}
		});
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(checkBox);
		return panel;
	}
}
