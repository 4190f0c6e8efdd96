/*
 * Writes the derivative of state y at time t into caller-supplied dydt.
 */
package comp599.a1.numerical;

public interface Function {
	void derivs(double t, double[] y, double[] dydt);
	
}
