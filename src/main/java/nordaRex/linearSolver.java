/*
 * solveLinearSystem returns an arrayAsVector computed from the constraint list and q_dot.
 */
package nordaRex;

public interface linearSolver {
	String solverType();
	arrayAsVector solveLinearSystem (ConstraintList C_list, arrayAsVector q_dot);
}
