package nordaRex;

import annas.graph.ArcInterface;

import java.util.List;

/**
 * Each constraint is an arc between particles and supplies one row of G.
 */
public interface Constraint extends ArcInterface<Particle>{
	
	public enum ConstraintType {
		/*
	     * The type of constraint, as reported by each Constraint.
	     */
		STRETCH,
		PINNED,
		};
		
		/**
		 * Must equal the constraint's position in ConstraintList.theConstraints; graph nodes use
		 * it with theConstraints.get.
		 */
		public int getCLIndex();
		public void setCLIndex(int index);
		public ConstraintType constraintType();
		public void updateCurrent_g();
		public void updateCurrent_G();
		/**
		 * Vector first derivative of vector of scalar first derivs
		 * G dot
		 */		
		public void updateCurrent_Gdot();
		public void updateAll();
		double GdotiDot (double[] in);
		public double GiDot(double[] in);
		/**
		 * multGTrans passes the same out array to every constraint, so each must add into it
		 * rather than overwrite it.
		 */
		public void GtransiDot(double[] in, double[] out);
		public List<Particle> ParticleList();		
		public double get_g();
		public double[] get_G(int sizeOfDofs);
		public double[] get_GDot(int sizeOfDofs);
		public double setPoint();

}
