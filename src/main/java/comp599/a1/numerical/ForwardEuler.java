/*
 * Advances a state by one explicit Euler step, yout = y + h·f(t, y). When built with subs set, it
 * repeats the same update twice more from yout, each time at the same t.
 */
package comp599.a1.numerical;

public class ForwardEuler implements Integrator {
	
	private boolean subSteps;
	
	public String getName(){
		return "Forward Euler";
	}
	
	public ForwardEuler(boolean subs){
		this.subSteps = subs;
	}
	

	public void step(double[] y, int n, double t, double h, 
						double[] yout,
						Function derivs){
		
		double[] dydt = new double[y.length];
		derivs.derivs(t, y, dydt);
		for ( int i = 0; i<dydt.length; i++ ){
			// Scaling dydt in place turns the slope into the increment, so y=1, slope 2, h=0.1
			// gives yout=1.2.
			dydt[i] = dydt[i]*h;
			yout[i] = y[i] + dydt[i];
		}
		
		if (this.subSteps == true){
			for ( int j =  0; j<2; j++ ){
				derivs.derivs(t, yout, dydt);
				for ( int i = 0; i<dydt.length; i++ ){
					dydt[i] = dydt[i]*h;
					yout[i] = yout[i] + dydt[i];
				}
			}
		}
		
		
	}
}
