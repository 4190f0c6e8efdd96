package comp599.tools.parameters;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A named double between a minimum and a maximum, shown as a slider and a text field. A value typed
 * in the field may lie outside the bounds; the slider then rests at its end.
 */
public class DoubleParameter extends Parameter {

	private static final int SLIDER_STEPS = 1000;

	/**
	 * Volatile: the animation thread reads it while Swing writes it.
	 */
	private volatile double value;
	private double min;
	private double max;

	public DoubleParameter(String name, double value, double min, double max) {
		super(name);
		this.value = value;
		this.min = min;
		this.max = max;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
		updateControls();
	}

	/**
	 * @param logScale whether the slider moves on a log scale, which needs min > 0
	 * @return a panel holding the name, a new slider and a new text field, which follow the value
	 */
	public JPanel getSliderControls(final boolean logScale) {
		final JSlider slider = new JSlider(0, SLIDER_STEPS, toSlider(value, logScale));
		final JTextField field = new JTextField(format(value), 8);
		slider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// A slider moved to show the value leaves the value as it is.
				if (slider.getValue() != toSlider(value, logScale)) {
					setValue(fromSlider(slider.getValue(), logScale));
				}
			}
		});
		field.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					setValue(Double.parseDouble(field.getText().trim()));
				} catch (NumberFormatException ex) {
					field.setText(format(value));
				}
			}
		});
		addControl(new Runnable() {
			@Override
			public void run() {
				slider.setValue(toSlider(value, logScale));
				field.setText(format(value));
			}
		});
		return sliderPanel(slider, field);
	}

	private int toSlider(double v, boolean logScale) {
		double t;
		if (logScale) {
			t = (Math.log(v) - Math.log(min)) / (Math.log(max) - Math.log(min));
		} else {
			t = (v - min) / (max - min);
		}
		return (int) Math.round(Math.max(0, Math.min(1, t)) * SLIDER_STEPS);
	}

	private double fromSlider(int position, boolean logScale) {
		double t = (double) position / SLIDER_STEPS;
		if (logScale) {
			return Math.exp(Math.log(min) + t * (Math.log(max) - Math.log(min)));
		}
		return min + t * (max - min);
	}

	private static String format(double v) {
		return String.format("%.5g", v);
	}
}
