package nordaRex;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import no.uib.cipr.matrix.DenseMatrix;
import no.uib.cipr.matrix.DenseVector;
import no.uib.cipr.matrix.sparse.CG;
import no.uib.cipr.matrix.sparse.CompRowMatrix;
import no.uib.cipr.matrix.sparse.ICC;
import no.uib.cipr.matrix.sparse.IterativeSolver;
import no.uib.cipr.matrix.sparse.IterativeSolverNotConvergedException;
import no.uib.cipr.matrix.sparse.OutputIterationReporter;
import no.uib.cipr.matrix.sparse.Preconditioner;

/**
 * List order defines the rows of G. numberOfDofs is its column count and must be set through
 * setNumDofs before any product.
 */
public class ConstraintList {

	private int numberOfDofs;
	public List<Constraint> theConstraints = new LinkedList<Constraint>();
	private linearSolver theSolver;
	private arrayAsVector out;
	private double[] temp_b;
	private arrayAsVector b;
		
	private arrayAsVector lagrangeMults; // lambda in Witkin and Baraff
	private arrayAsVector constraintForces;
	
	
	/**
	 * for testing:
	 */
	private double[] Force_Diff_FromMTJ;
	
	/**
	 * Used to store intermediate values for calculation
	 */
	private arrayAsVector temp;
	
	private arrayAsVector temp_in;
	
	private arrayAsVector temp_out;
	
	
	private arrayAsVector the_g_Vector;
	private arrayAsVector a_g_Vector;

	
	/**
	 * multiply the input vector in by the matrix G
	 * @param in
	 * @return
	 */
	public arrayAsVector multG(arrayAsVector in){
		// A new out is made each call, so callers that keep a result are not affected by later
		// calls.
		out = new arrayAsVector(theConstraints.size());

		for (int i=0; i<theConstraints.size(); i++){
			out.theVector[i]= theConstraints.get(i).GiDot(in.theVector);
		}
		return out;
	}
	
	/**
	 * multiply the input vector in by the matrix G transpose
	 * @param in
	 * @return
	 */
	public arrayAsVector multGTrans(arrayAsVector in){
		// Starts from zeros and each constraint adds its column, giving a vector of length
		// numberOfDofs.
		out = new arrayAsVector(numberOfDofs);

		for (int i=0; i<theConstraints.size(); i++){
			theConstraints.get(i).GtransiDot(in.theVector, out.theVector);
		}
		return out;
	}
	
	/**
	 * Multiply the input vector in by the matrix Gdot
	 * @param in
	 * @return
	 */
	public arrayAsVector multGdot(arrayAsVector in){
		out = new arrayAsVector(theConstraints.size());

		for (int i=0; i<theConstraints.size(); i++){
			out.theVector[i]= theConstraints.get(i).GdotiDot(in.theVector);
		}
		return out;
		
	}
	
	//Multiply by Mass matrix Inverse
	public void multMassMatrixInverse(arrayAsVector theVector) {
		//TODO:
	}

	public void updateConstraints() {
		for (Constraint c : theConstraints){
			c.updateAll();
		}
	}
	
	/**
	 * Solves G M^{-1} G^T lambda = b for the Lagrange multipliers
	 * and returns the constraint forces G^T lambda.
	 * @param xdot 
	 * @param F 
	 * @param BG_spring_const 
	 * @param BG_damp_const 
	 */
	public double[] computeConstraintForces(arrayAsVector xdot, arrayAsVector F, double BG_spring_const,  double BG_damp_const, Boolean applyBaumgarte, Boolean applyPostStep) {
		theSolver = new ConjugateGradientSolver();	
		
		// Must run before the solve, because it fills the field b that is passed in.
		compute_b(xdot, F, BG_spring_const, BG_damp_const, applyBaumgarte);
		
		lagrangeMults = theSolver.solveLinearSystem(this, b);
		//x = G^T lambda
		constraintForces = multGTrans(lagrangeMults);
		return constraintForces.theVector;
	}


	
	/**
	 * Solves the system with MTJ, compares the resulting forces
	 * and returns the multipliers.
	 * @param b
	 * @return
	 */
	public DenseVector computeWithMTJCompare(DenseVector b) {
		DenseVector lambda;
		DenseVector forces = new DenseVector(numberOfDofs);
		DenseMatrix GT = new DenseMatrix(numberOfDofs, theConstraints.size());
		DenseMatrix GMGT = new DenseMatrix(theConstraints.size(), theConstraints.size());
		
		DenseMatrix G = getG_AsMTJMatrix();
		// Writes the transpose into GT, which must be numberOfDofs by constraint count.
		G.transpose(GT);
		
		// GMGT = G G^T, sized constraints by constraints.
		G.mult(GT, GMGT);
		
		lambda = doConjGrad(GMGT, b);

		//compute the forces from the lambdas
		GT.mult(lambda,forces);
		compareForces(forces);
		return lambda;
	}
	
	
	public void compareForces(DenseVector forces) {
		Force_Diff_FromMTJ = new double[numberOfDofs];
		for (int i = 0; i< numberOfDofs; i++){
			Force_Diff_FromMTJ[i]= 
				constraintForces.theVector[i] - forces.get(i);
		}
		
	}
	
	/**
	 * A conjugate gradient solver for A x = b
	 * @param theTrix
	 */
	public DenseVector doConjGrad(DenseMatrix theTrix, DenseVector b) {
		// Starts from zero and writes the solution into x. If it does not converge, the message is
		// printed and the last iterate is returned.
		DenseVector x = new DenseVector(b.size()); // an initial guess.
		CompRowMatrix A = new CompRowMatrix(theTrix); //Compressed_Row_Matrix

		IterativeSolver solver = new CG(x);// Conjugate Gradients Method
		// ICC keeps the copy as its work matrix and factors A on setMatrix, leaving A unchanged.
		// It needs A symmetric positive definite; G G^T qualifies when G has full row rank.
		Preconditioner M = new ICC(A.copy()); // Copy of A - not modifying it here.
		M.setMatrix(A);
		solver.setPreconditioner(M);
		// Prints the residual of every iteration.
		solver.getIterationMonitor().setIterationReporter(new OutputIterationReporter());
		try {
		    solver.solve(A, b, x);
		} catch (IterativeSolverNotConvergedException e) {
		    System.err.println("Iterative solver failed to converge");
		}
		return x;
	}

	/**
	 * b = -Gdot xdot - G M^{-1} F, with the Baumgarte terms
	 * -ks g - kd G xdot added when applyBaumgarte is set.
	 */
	private void compute_b(arrayAsVector xdot, arrayAsVector F, double BG_spring_const, double BG_damp_const, Boolean applyBaumgarte){
	
		b = new arrayAsVector (theConstraints.size());
		//b is a vector with the size of the number of constraints
		temp_in = new arrayAsVector(numberOfDofs);
		temp_in.set(xdot);
		// Negating before the product makes b receive -Gdot xdot.
		temp_in.scaleVector(-1.0);

		temp_out = multGdot(temp_in);
		b.addVectors(temp_out);
		
		temp_in.set(F);
		// temp_in can be reused because the Gdot product is already in b.
		temp_in.scaleVector(-1.0);
		
		
		multMassMatrixInverse (temp_in);
		temp_out = multG(temp_in);
		b.addVectors(temp_out);
		

		if (applyBaumgarte){
			the_g_Vector = make_g_Vector();
			//spring term: g vector times the spring constant
			temp_out.set(the_g_Vector);
			
			temp_out.scaleVector(-BG_spring_const);
			b.addVectors(temp_out);
			
			//damping term: G xdot times the damping constant
			temp_in.set(xdot);
			temp_out = multG(temp_in);
			temp_out.scaleVector(-BG_damp_const);
			b.addVectors(temp_out);
			}
	}
	
	/**
	 * Builds a new vector each call, holding each constraint's current g in list order.
	 */
	public arrayAsVector make_g_Vector(){
		a_g_Vector = new arrayAsVector(theConstraints.size());
		for (int i = 0; i<theConstraints.size(); i++){
			a_g_Vector.theVector[i] = theConstraints.get(i).get_g();
		}
		return a_g_Vector;
	}
	
	
	/**
	 * outVector may be the same array as the input, since each element is read before it is
	 * written.
	 */
	private void scaleArray(double[] inVector, double[] outVector, double scalar) {
		for (int i=0; i<inVector.length; i++){
			outVector[i] = inVector[i]*scalar;
		}
		
	}

	private void addArrays(double[] inVector1, double[] inVector2, double[] outVector) {
		for (int i=0; i<inVector1.length; i++){
			outVector[i] = inVector1[i] + inVector2[i];
		}
		
	}
	
	
	public void setNumDofs(int numDofs){
		numberOfDofs = numDofs;
	}
	
	public int getNumDofs(){
		return numberOfDofs;
		
	}
	
	
	/**
	 * For debugging  
	 */
	private DecimalFormat df = new DecimalFormat("#.###");
	Constraint commonConstr;
	
	/**
	 * "#.###" rounds to three decimals and drops trailing zeros; 1.23456 prints as 1.235 and 0.5
	 * as 0.5.
	 */
	public void printGmatrix() {
		String text = ("\n  G: \n \n");
		for (int i=0; i<theConstraints.size(); i++){
			double[] aRow = theConstraints.get(i).get_G(numberOfDofs);
			for (int j=0; j<numberOfDofs; j++){
			text= text + "   " + df.format(aRow[j]);
			}
			text= text + "\n";
		}

		System.out.println(text);
		
	}
	
	public void printGDotmatrix() {
		String text = ("\n  Gdot: \n \n");
		for (int i=0; i<theConstraints.size(); i++){
			double[] aRow = theConstraints.get(i).get_GDot(numberOfDofs);
			for (int j=0; j<numberOfDofs; j++){
			text= text + "   " + df.format(aRow[j]);
			}
			text= text + "\n";
		}

		System.out.println(text);
		
	}
	

	/**
	 * for debugging reasons
	 */
	public void print_g() {
		String text = ("\n  g: \n \n");
		for (int i=0; i<theConstraints.size(); i++){
			text= text + "\n " + theConstraints.get(i).get_g();
		}
		System.out.println(text);
		
	}

	/**
	 * b is only set by compute_b, which must have run first.
	 */
	public void print_b() {
		String text = ("\n  b: \n \n");
		for (int i=0; i<theConstraints.size(); i++){
			text= text + "\n " + b.theVector[i];
		}
		System.out.println(text);
		
	}
	
	
	/**
	 * Converts array form of G to MTJMatrix form of G 
	 * @return
	 */
	public DenseMatrix getG_AsMTJMatrix() {
		// Dense, constraints by dofs; for example 200 constraints and 300 dofs give 60000 entries.
		DenseMatrix A = new DenseMatrix(theConstraints.size(), numberOfDofs);
		
		for (int i=0; i<theConstraints.size(); i++){
			double[] Grow = theConstraints.get(i).get_G(numberOfDofs);
			for (int j=0; j<numberOfDofs; j++){
				A.set(i, j, Grow[j]);
			}
		}
		return A;
	}
	
	/**
	 * Converts array form of G_Dot to MTJMatrix form of G_Dot 
	 * @return
	 */
	public DenseMatrix getGdot_AsMTJMatrix() {
		DenseMatrix A = new DenseMatrix(theConstraints.size(), numberOfDofs);
		
		for (int i=0; i<theConstraints.size(); i++){
			double[] Grow = theConstraints.get(i).get_GDot(numberOfDofs);
			for (int j=0; j<numberOfDofs; j++){
				A.set(i, j, Grow[j]);
			}
		}
		return A;
	}

	/**
	 * Returns the constraint between two particles.
	 */
	public Constraint getConstForParticles(Particle p1, Particle p2) 
	{
		//To do this, we have to loop through the constraints and return the constraint.		
		return commonConstr;
	}
	
	}
