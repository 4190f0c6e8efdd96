package nordaRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

import org.junit.BeforeClass;
import org.junit.Test;

import comp599.tools.parameters.IntParameter;

/**
 * The viewer program as its main starts it, under the test run's (virtual) display.
 */
public class ClothSimulationTest {

	private static clothSimulation simulation;

	@BeforeClass
	public static void start() {
		simulation = new clothSimulation();
	}

	/**
	 * Waits until the system has taken count more frames; fails when the frames stop, as they do for
	 * good once a frame throws.
	 */
	private static void awaitFrames(int count) throws InterruptedException {
		awaitFrame(simulation.system.frame + count);
	}

	private static void awaitFrame(int target) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (simulation.system.frame < target) {
			assertTrue("frames stopped at " + simulation.system.frame, System.currentTimeMillis() < deadline);
			Thread.sleep(10);
		}
	}

	/**
	 * Presses the key on a component the simulation listens to, on the Swing thread, as the canvas
	 * does.
	 */
	private static void press(final int keyCode) throws Exception {
		final Canvas canvas = new Canvas();
		simulation.attach(canvas);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				for (KeyListener listener : canvas.getKeyListeners()) {
					listener.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
				}
			}
		});
	}

	private static void newSystem(final int type) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				simulation.newSystem(type);
			}
		});
	}

	@Test
	public void theClothPlaysWithItsConstraintsHeld() throws Exception {
		newSystem(2);
		simulation.play.setValue(true);
		awaitFrames(60);
		simulation.play.setValue(false);
		simulation.system.constraintList.updateConstraints();
		assertTrue(simulation.system.constraintList.make_g_Vector().findMax() < 0.1);
	}

	@Test
	public void keysPauseStepResetAndRecord() throws Exception {
		newSystem(2);
		List<Point3d> start = new ArrayList<Point3d>();
		for (Particle p : simulation.system.getParticles()) {
			start.add(new Point3d(p.p));
		}
		press(KeyEvent.VK_SPACE);
		assertTrue(simulation.play.getValue());
		awaitFrames(10);
		press(KeyEvent.VK_SPACE);
		assertFalse(simulation.play.getValue());
		Thread.sleep(300);

		int frame = simulation.system.frame;
		press(KeyEvent.VK_S);
		awaitFrame(frame + 1);
		Thread.sleep(300);
		assertEquals(frame + 1, simulation.system.frame);

		press(KeyEvent.VK_R);
		assertEquals(0, simulation.system.frame);
		for (int i = 0; i < start.size(); i++) {
			assertEquals(start.get(i), simulation.system.getParticles().get(i).p);
		}

		File first = new File("stills/dump00000.png");
		first.delete();
		press(KeyEvent.VK_ENTER);
		press(KeyEvent.VK_S);
		awaitFrame(1);
		press(KeyEvent.VK_ENTER);
		Thread.sleep(300);
		assertTrue(first.exists());
		// remove what the frame made
		first.delete();
		first.getParentFile().delete();
	}

	/**
	 * The five system buttons: each system plays.
	 */
	@Test
	public void everySystemButtonPlays() throws Exception {
		simulation.play.setValue(true);
		for (int type : new int[] { 4, 3, 1, 2, 5 }) {
			newSystem(type);
			awaitFrames(10);
		}
		simulation.play.setValue(false);
	}

	/**
	 * "Observe Which Particle?" above the particle count: the last particle is shown.
	 */
	@Test
	public void observingBeyondTheParticlesKeepsPlaying() throws Exception {
		Field observed = ParticleSystem.class.getDeclaredField("obsWhichParticle");
		observed.setAccessible(true);
		((IntParameter) observed.get(simulation.system)).setValue(5);
		newSystem(3);
		simulation.play.setValue(true);
		awaitFrames(10);
		simulation.play.setValue(false);
		((IntParameter) observed.get(simulation.system)).setValue(0);
	}
}
