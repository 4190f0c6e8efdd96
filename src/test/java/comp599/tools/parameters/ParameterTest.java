/*
 * Builds controls for each parameter kind, sets values both from code and through the controls,
 * and checks both on the Swing thread. setValue queues control updates with invokeLater.
 * invokeAndWait runs after events already queued, so each check sees those updates done.
 */
package comp599.tools.parameters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Values set from code show in every control made for them, and the controls set the values.
 */
public class ParameterTest {

	/**
	 * Finds the first direct child of the type; the slider and check-box panels hold their
	 * controls directly.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Component> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				return (T) c;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static void onSwingThread(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	public void controlsFollowTheValueBothWays() throws Exception {
		final DoubleParameter timeStep = new DoubleParameter("Time Step", 0.006, 0.001, 1);
		final JPanel first = timeStep.getSliderControls(true);
		final JPanel second = timeStep.getSliderControls(true);
		timeStep.setValue(0.1);
		onSwingThread(new Runnable() {
			@Override
			public void run() {
				// 0.1 lies two thirds of the way from 0.001 to 1 on a log scale
				for (JPanel panel : new JPanel[] { first, second }) {
					// Two thirds of 1000 steps is 666.67, which rounds to 667.
					assertEquals(667, find(panel, JSlider.class).getValue());
					assertEquals(0.1, Double.parseDouble(find(panel, JTextField.class).getText()), 1e-12);
				}
				// The position differs from the value's 667, so the listener sets the value to
				// exp(ln 1) = 1 and queues the update of both panels.
				find(first, JSlider.class).setValue(1000);
			}
		});
		// The listener ran inside invokeAndWait, so the value is already set.
		assertEquals(1, timeStep.getValue(), 1e-12);
		onSwingThread(new Runnable() {
			@Override
			public void run() {
				assertEquals(1000, find(second, JSlider.class).getValue());
			}
		});

		// With min = max = 0 the slider has a single position.
		final IntParameter level = new IntParameter("Draw which Subdivision level?", 0, 0, 0);
		final JPanel levelControls = level.getSliderControls();
		level.setValue(3);
		onSwingThread(new Runnable() {
			@Override
			public void run() {
				// a value past the range rests the slider at its end and stays as it was set
				assertEquals(0, find(levelControls, JSlider.class).getValue());
				assertEquals("3", find(levelControls, JTextField.class).getText());
			}
		});
		assertEquals(3, level.getValue());

		final BooleanParameter play = new BooleanParameter("play animation", false);
		final JPanel playControls = play.getControls();
		play.setValue(true);
		onSwingThread(new Runnable() {
			@Override
			public void run() {
				// By now the queued update has ticked the box, so the click unticks it and the
				// listener sets false.
				find(playControls, JCheckBox.class).doClick();
			}
		});
		assertFalse(play.getValue());
	}
}
