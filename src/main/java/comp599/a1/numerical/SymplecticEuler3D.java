package comp599.a1.numerical;

public class SymplecticEuler3D implements Integrator {

	public SymplecticEuler3D(boolean subs) {
		this.subSteps = subs;
	}

	private boolean subSteps = false;

	/**
	 * ParticleSystem compares this name with the literal "Symplectic3D".
	 */
	@Override
	public String getName() {
		return "Symplectic3D";
	}

	/**
	 * SymplecticEuler's rule for six doubles per particle (x, y, z, vx, vy, vz): the velocity first,
	 * from the velocity that derivs leaves in the position slots of dydt plus h times the acceleration,
	 * then the position from the new velocity. With subSteps, three more steps of h follow from yout.
	 */
	@Override
	public void step(double[] y, int n, double t, double h, double[] yout, Function derivs) {

		double[] dydt = new double[y.length];
		double[] from = y;
		for (int j = 0; j < (this.subSteps ? 4 : 1); j++) {
			derivs.derivs(t, from, dydt);
			for (int i = 0; i < y.length; i += 6) {
				//update velocities
				yout[i+3] = dydt[i] + h*dydt[i+3];
				yout[i+4] = dydt[i+1] + h*dydt[i+4];
				yout[i+5] = dydt[i+2] + h*dydt[i+5];
				//update locations with updated velocities
				yout[i] = from[i] + h*yout[i+3];
				yout[i+1] = from[i+1] + h*yout[i+4];
				yout[i+2] = from[i+2] + h*yout[i+5];
			}
			// the sub steps go on from the result
			from = yout;
		}
	}
}
