/*
 * Samples the slope at a trial point two-thirds along an Euler step, then applies that slope over
 * the full h from y: yout = y + h·f(y + (2h/3)·f(y)).
 */
package comp599.a1.numerical;

public class TwoThirds implements Integrator {

	private boolean subSteps;

	@Override
	public String getName() {
		return "TwoThirds";
	}

	public TwoThirds(boolean subs) {
		this.subSteps = subs;
	}

	@Override
	public void step(double[] y, int n, double t, double h, double[] yout, Function derivs) {
		
		double[] dydt = new double[y.length];
		derivs.derivs(t, y, dydt);
		double[] temp = new double[y.length];

		for (int i = 0; i < dydt.length; i++) {
			dydt[i] = dydt[i]*h*2.0/3.0;
			// yout holds the trial state only until the next loop overwrites it.
			yout[i] = y[i] + dydt[i];
		}

		dydt = new double[y.length];
		derivs.derivs(t, yout, dydt);
		for (int i = 0; i < dydt.length; i++) {
			dydt[i] = dydt[i]*h;
			yout[i] = y[i] + dydt[i];
		}

		// With subs set, the two-stage step repeats from yout, with temp as its trial state.
		if (this.subSteps == true) {

			derivs.derivs(t, yout, dydt);
			for (int i = 0; i < dydt.length; i++) {
				
				dydt[i] = dydt[i]*h*2.0/3.0;
				temp[i] = yout[i] + dydt[i];
			}
			dydt = new double[y.length];
			derivs.derivs(t, temp, dydt);
			for (int i = 0; i < dydt.length; i++) {
				dydt[i] = dydt[i]*h;
				yout[i] = yout[i] + dydt[i];

			}
		} 

	}
}
