package nordaRex;

/**
 * Conjugate gradients on G M^{-1} G^T lambda = b. The start guess is x = 0, so the first residual
 * equals b.
 */
public class ConjugateGradientSolver implements linearSolver {

//r_{0} := b - A x_{0}
	private arrayAsVector r;
	private arrayAsVector prev_r;
	private arrayAsVector prev_prev_r;
	private arrayAsVector x;
	private arrayAsVector prev_x;
	private arrayAsVector p;
	private arrayAsVector prev_p;
	private double alpha;
	private double beta;
	private arrayAsVector temp_dofs;
	private arrayAsVector temp_constr;
	
	// Iteration
	//1 repeat
	//2 alpha_{k} := <r_{k} , r_{k}> / <p_{k} , A p_{k}>
	//3 x_{k+1} := x_{k}+ alpha_{k} p_{k}
	//4 r_{k+1} := r_{k} - alpha_{k} A p_{k}
	//5 if r_{k+1} is sufficiently small then exit loop
	//6 beta_{k} := <r_{k+1} , r_{k+1}> / <r_{k} , r_{k}>
	//7 p_{k+1} := r_{k+1} + beta_{k} p_{k}
	//8 k := k + 1
	//9 end repeat
	
	
	@Override
	public String solverType() {
		return "ConjugateGradients";
	}

	/**
	 * Solves G M^{-1} G^T lambda = b and returns one Lagrange multiplier
	 * for each constraint.
	 */
	@Override
	public arrayAsVector solveLinearSystem(ConstraintList constraintList, arrayAsVector b) {
		
		//Set up the residual as b, everything else as vectors of zeros:
		r = new arrayAsVector(constraintList.theConstraints.size());
		r.set(b);
		prev_r= new arrayAsVector(constraintList.theConstraints.size());
		prev_prev_r= new arrayAsVector(constraintList.theConstraints.size());
		x= new arrayAsVector(constraintList.theConstraints.size());
		prev_x= new arrayAsVector(constraintList.theConstraints.size());
		p= new arrayAsVector(constraintList.theConstraints.size());
		prev_p= new arrayAsVector(constraintList.theConstraints.size());
		temp_dofs = new arrayAsVector(constraintList.getNumDofs());
		temp_constr = new arrayAsVector(constraintList.theConstraints.size());
		int k=0;
		
		// Ends when r.isZero() holds, or after the forced stop below.
		while (!r.isZero()  ){ //r is not sufficiently small
			k++;
			//Shift the variables along:
			prev_prev_r.set(prev_r);
			prev_r.set(r);
			prev_p.set(p);
			prev_x.set(x);
			
			//now compute p
			if (k==1){
				//p=r
				p.set(prev_r);
				
			}
			else{
				// After the shift above, this is beta = <r_{k-1},r_{k-1}> / <r_{k-2},r_{k-2}>.
				beta = prev_r.inner(prev_r)/prev_prev_r.inner(prev_prev_r); 
				
				//p = prev_p
				p.set(prev_p);
				//scale p by beta
				p.scaleVector(beta);
				//add r_i-1 to p.
				p.addVectors(prev_r);
		 	}
			
			//temp_dofs = M^{-1} G^T p
			temp_constr.set(p);
			temp_dofs = constraintList.multGTrans(temp_constr);
			constraintList.multMassMatrixInverse(temp_dofs);
			//temp_constr = G M^{-1} G^T p
			temp_constr = constraintList.multG(temp_dofs);
			
			// A zero <p, A p> gives an infinite or NaN alpha under double arithmetic.
			alpha =prev_r.inner(prev_r)/p.inner(temp_constr);
			// x_i = x_i-1 + alpha_i p_i
			x.set(p);
			x.scaleVector(alpha);
			x.addVectors(prev_x);
			
			// r_i=r_i-1 - alpha_i G M^{-1} G^T p_i
			r.set(p);
			temp_dofs = constraintList.multGTrans(r);
			constraintList.multMassMatrixInverse(temp_dofs);
			r=constraintList.multG(temp_dofs);
			r.scaleVector(-alpha);
			r.addVectors(prev_r);
				
			//give up after 100 iterations
			if (k>100){ r.set(new arrayAsVector(r.length()));}
		}    
		
		// Each call allocates a new x, so a returned vector is not overwritten by later solves.
		return x;
	}

	
}
