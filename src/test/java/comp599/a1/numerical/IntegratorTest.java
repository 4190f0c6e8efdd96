/*
 * Checks single integrator steps against results worked out by hand. The first test runs each
 * general integrator once on dy/dt = -y. The second runs each symplectic integrator once on
 * constant acceleration. The third takes four plain SymplecticEuler3D steps and compares them with
 * one sub-stepped step. Each test builds its Function inline and hands step a fresh yout.
 */
package comp599.a1.numerical;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntegratorTest {

	private static final double H = 0.1;

	/**
	 * dy/dt = -y: each integrator's update rule, worked out for y = 1.
	 */
	@Test
	public void generalIntegratorsFollowTheirRules() {
		Function decay = new Function() {
			@Override
			public void derivs(double t, double[] y, double[] dydt) {
				for (int i = 0; i < y.length; i++) {
					dydt[i] = -y[i];
				}
			}
		};
		Integrator[] integrators = { new ForwardEuler(false), new Midpoint(false), new TwoThirds(false), new RK() };
		// Paired with integrators by index; with H = 0.1 these come to 0.9, 0.905, about 0.906667
		// and 0.9048375.
		double[] expected = {
				1 - H,
				1 - H + H * H / 2,
				1 - H + 2 * H * H / 3,
				1 - H + H * H / 2 - H * H * H / 6 + H * H * H * H / 24 };
		for (int i = 0; i < integrators.length; i++) {
			double[] yout = new double[2];
			integrators[i].step(new double[] { 1, 1 }, 2, 0, H, yout, decay);
			assertEquals(integrators[i].getName(), expected[i], yout[0], 1e-12);
			assertEquals(integrators[i].getName(), expected[i], yout[1], 1e-12);
		}
	}

	/**
	 * A particle under constant acceleration a, packed as the particle systems pack it, with derivs
	 * leaving the velocity in the position slots: v' = v + h a, then x' = x + h v'.
	 */
	@Test
	public void symplecticIntegratorsUpdateTheVelocityFirst() {
		final double[] a = { 2, -9.8, 0.5 };
		final int[] size = { 4, 6 };
		Integrator[] integrators = { new SymplecticEuler(false), new SymplecticEuler3D(false) };
		for (int k = 0; k < integrators.length; k++) {
			// Two positions then two velocities for the 4-entry state, three and three for the
			// 6-entry one, which is one particle in SymplecticEuler3D's layout.
			final int dims = size[k] / 2;
			Function constantAcceleration = new Function() {
				@Override
				public void derivs(double t, double[] y, double[] dydt) {
					for (int d = 0; d < dims; d++) {
						// The velocity goes in the position slots, where the symplectic rules read
						// the old velocity.
						dydt[d] = y[dims + d];
						dydt[dims + d] = a[d];
					}
				}
			};
			double[] y = new double[size[k]];
			for (int d = 0; d < dims; d++) {
				y[d] = d + 1;
				y[dims + d] = 3 - d;
			}
			double[] yout = new double[size[k]];
			integrators[k].step(y, y.length, 0, H, yout, constantAcceleration);
			for (int d = 0; d < dims; d++) {
				// For the 3D case on y: the velocity is 2 - 0.98 = 1.02 and the position is 2 +
				// 0.102 = 2.102.
				double v = y[dims + d] + H * a[d];
				assertEquals(integrators[k].getName(), v, yout[dims + d], 1e-12);
				assertEquals(integrators[k].getName(), y[d] + H * v, yout[d], 1e-12);
			}
		}
	}

	/**
	 * With sub steps, SymplecticEuler3D takes four steps of h in all.
	 */
	@Test
	public void symplectic3DSubStepsTakeFourSteps() {
		Function spring = new Function() {
			@Override
			public void derivs(double t, double[] y, double[] dydt) {
				for (int i = 0; i < y.length; i += 6) {
					for (int d = 0; d < 3; d++) {
						dydt[i + d] = y[i + 3 + d];
						dydt[i + 3 + d] = -4 * y[i + d];
					}
				}
			}
		};
		// Two particles, so step's loop runs over offsets 0 and 6.
		double[] y = { 1, 0, -1, 0, 2, 0.5, 0.3, 0.2, 0.1, 1, 1, 1 };
		double[] single = y.clone();
		Integrator one = new SymplecticEuler3D(false);
		// The reference result is four separate steps, each feeding the next.
		for (int s = 0; s < 4; s++) {
			double[] next = new double[y.length];
			one.step(single, single.length, 0, H, next, spring);
			single = next;
		}
		double[] yout = new double[y.length];
		// Calls derivs four times, first from y and then from yout.
		new SymplecticEuler3D(true).step(y, y.length, 0, H, yout, spring);
		for (int i = 0; i < y.length; i++) {
			assertEquals(single[i], yout[i], 1e-12);
		}
	}
}
