/*
 * Semi-implicit Euler for states packed in groups of four, with positions at i and i+1 and
 * velocities at i+2 and i+3. Velocities update first, then positions move with the new velocities.
 * With subs set, three more passes follow from yout at the same t.
 */
package comp599.a1.numerical;

public class SymplecticEuler implements Integrator{

	public SymplecticEuler(boolean subs) {
		this.subSteps = subs;
	}

	private boolean subSteps = false;

	@Override
	public String getName() {
		return "Symplectic";
	}

	@Override
	public void step(double[] y, int n, double t, double h, double[] yout, Function derivs) {


		double[] dydt = new double[y.length];
		derivs.derivs(t, y, dydt);

		// y.length must be a multiple of four, or i+3 runs past the array.
		for (int i = 0; i < y.length; i+=4) {
			//update velocities
			yout[i+2] = dydt[i]+h*dydt[i+2];
			yout[i+3] = dydt[i+1] + h*dydt[i+3];
			//update locations with updated velocities
			yout[i] = y[i]+h*yout[i+2];
			yout[i + 1] = y[i+1]+h*yout[i+3];
		} 

		if (this.subSteps == true) {

			// Each extra pass re-evaluates derivs on yout and updates it in place, so positions
			// build on the previous pass instead of on y.
			derivs.derivs(t, yout, dydt);
			for (int i = 0; i < y.length; i+=4) {
				//update velocities
				yout[i+2] = dydt[i]+h*dydt[i+2];
				yout[i+3] = dydt[i + 1]+h*dydt[i+3];
				//update locations with updated velocities
				yout[i] = yout[i]+h*yout[i+2];
				yout[i + 1] = yout[i+1]+h*yout[i+3];
			} 


			derivs.derivs(t, yout, dydt);
			for (int i = 0; i < y.length; i+=4) {
				//update velocities
				yout[i+2] = dydt[i]+h*dydt[i+2];
				yout[i+3] = dydt[i + 1]+h*dydt[i+3];
				//update locations with updated velocities
				yout[i] = yout[i]+h*yout[i+2];
				yout[i + 1] = yout[i+1]+h*yout[i+3];
			} 

			derivs.derivs(t, yout, dydt);
			for (int i = 0; i < y.length; i+=4) {
				//update velocities
				yout[i+2] = dydt[i]+h*dydt[i+2];
				yout[i+3] = dydt[i + 1]+h*dydt[i+3];
				//update locations with updated velocities
				yout[i] = yout[i]+h*yout[i+2];
				yout[i + 1] = yout[i+1]+h*yout[i+3];
			} 
		}


	}

}
