/*
 * Classical fourth-order Runge-Kutta step: four slopes, taken at y, at two half-step probes and at
 * one full-step probe, are blended with weights 1/6, 1/3, 1/3 and 1/6.
 */
package comp599.a1.numerical;

public class RK implements Integrator{

	@Override
	public String getName() {
		return "Runge Kuta";
	}

	@Override
	public void step(double[] y, int n, double t, double h, double[] yout, Function derivs) {
		double[] k2= new double[y.length];
		double[] k3= new double[y.length];
		double[] k4= new double[y.length];

		double[] dydt = new double[y.length];
		derivs.derivs(t, y, dydt);
		// The clone keeps k1, because dydt is replaced by a fresh array before each later
		// evaluation.
		double[] k1 = dydt.clone();
		
		dydt =  new double[y.length];
			for(int i=0;i<k1.length;i++){
				k2[i]=y[i]+k1[i]*h/2;
			}
			derivs.derivs(t, k2, dydt);
			// k2 first holds the probe state and is then replaced by the slope sampled there; k3
			// and k4 follow the same pattern.
			k2 = dydt.clone();
			dydt= new double[y.length];

			for(int i=0;i<k1.length;i++){
				k3[i]=y[i]+k2[i]*h/2;
			}
			derivs.derivs(t, k3, dydt);
			k3 = dydt.clone();
			dydt= new double[y.length];

			for(int i=0;i<k1.length;i++){
				k4[i]=y[i]+k3[i]*h;
			}
			derivs.derivs(t, k4, dydt);
			k4 = dydt.clone();
		for(int i = 0;i<k1.length;i++){
			// The weights sum to h, so a constant slope c gives yout = y + c·h.
			yout[i]= y[i] +k1[i]*h/6+k2[i]*h/3+k3[i]*h/3+k4[i]*h/6;
		}
	}

	
	/**
	 * Returns a new element-wise sum sized by first, so second must be at least as long.
	 */
	public double[] addArrays(double[] first, double[] second){
		double[] retArr = new double[first.length];
		for(int i=0;i<retArr.length;i++){
			retArr[i]= first[i]+ second[i];
		}
		return retArr;
	}
	
}
