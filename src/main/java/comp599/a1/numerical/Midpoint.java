/*
 * Midpoint step: the slope is sampled at a half-step state, and that slope is applied over the
 * full h from y. With subs set, a second midpoint step of size h follows from yout.
 */
package comp599.a1.numerical;

public class Midpoint implements Integrator {

	private boolean subSteps;

	@Override
	public String getName() {
		return "Midpoint";
	}

	public Midpoint(boolean subs) {
		this.subSteps = subs;
	}

	@Override
	public void step(double[] y, int n, double t, double h, double[] yout, Function derivs) {
		
		double[] dydt = new double[y.length];
		double[] temp = new double[y.length];

		//first sub step
		derivs.derivs(t, y, dydt);
		for (int i = 0; i < dydt.length; i++) {
			dydt[i] = dydt[i] * h/2;
			// yout holds the half-step state y + (h/2)·f(y) only long enough to sample the
			// midpoint slope.
			yout[i] = y[i] + dydt[i];
		}

		//second sub step
		dydt = new double[y.length];
		derivs.derivs(t, yout, dydt);
		for (int i = 0; i < dydt.length; i++) {
			dydt[i] = dydt[i] * h;
			// Starts again from the original y, so the half-step state in yout is overwritten.
			yout[i] = y[i] + dydt[i];
		}

		if (this.subSteps == true) {
			// third sub step
			derivs.derivs(t, yout, dydt);
			for (int i = 0; i < dydt.length; i++) {
				dydt[i] = dydt[i] * h/2;
				// temp holds this half-step state so that yout stays the base of the second step.
				temp[i] = yout[i] + dydt[i];
			}
			// fourth sub step
			dydt = new double[y.length];
			derivs.derivs(t, temp, dydt);
			for (int i = 0; i < dydt.length; i++) {
				dydt[i] = dydt[i] * h;
				yout[i] = yout[i] + dydt[i];

			}
		} 

	}
}
