/*
 * Shared stepper contract: step reads y and writes the advanced state into yout.
 */
package comp599.a1.numerical;

public interface Integrator {
	
	String getName();

	void step(double[] y, int n, double t, double h, 
						double[] yout,
						Function derivs);
	
}
