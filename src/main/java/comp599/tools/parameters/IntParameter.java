package comp599.tools.parameters;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A named int between a minimum and a maximum, shown as a slider and a text field.
 */
public class IntParameter extends Parameter {

	/**
	 * Volatile: the animation thread reads it while Swing writes it.
	 */
	private volatile int value;
	private int min;
	private int max;

	public IntParameter(String name, int value, int min, int max) {
		super(name);
		this.value = value;
		this.min = min;
		this.max = max;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
		updateControls();
	}

	/**
	 * @return a panel holding the name, a new slider and a new text field, which follow the value
	 */
	public JPanel getSliderControls() {
		final JSlider slider = new JSlider(min, max, onSlider());
		final JTextField field = new JTextField(Integer.toString(value), 5);
		slider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// A slider moved to show the value leaves the value as it is.
				if (slider.getValue() != onSlider()) {
					setValue(slider.getValue());
				}
			}
		});
		field.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					setValue(Integer.parseInt(field.getText().trim()));
				} catch (NumberFormatException ex) {
					field.setText(Integer.toString(value));
				}
			}
		});
		addControl(new Runnable() {
			@Override
			public void run() {
				slider.setValue(onSlider());
				field.setText(Integer.toString(value));
			}
		});
		return sliderPanel(slider, field);
	}

	/**
	 * The value where the slider can show it: a value outside the bounds rests at the nearer end.
	 */
	private int onSlider() {
		return Math.max(min, Math.min(max, value));
	}
}
