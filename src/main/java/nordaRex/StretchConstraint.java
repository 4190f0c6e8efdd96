package nordaRex;

import annas.graph.WeightedInterface;

import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Vector3d;

public class StretchConstraint implements Constraint, Comparable<StretchConstraint> {
	/**
	 * @param dist the dist to set
	 */
	public void setDist(double dist) {
		this.dist = dist;
	}

	/**
	 * @return the dist
	 */
	public double getDist() {
		return dist;
	}

	Particle p1,p2;
	private double dist;
	private List<Particle> theParticles = new LinkedList<Particle>();
	
	int cLIndex;
	
	public StretchConstraint(Particle p1, Particle p2,double length){
		this.dist = length;
		this.p1 = p1;
		this.p2 = p2;
		
		theParticles.add(p1);
		theParticles.add(p2);
	}
	
	@Override
	public ConstraintType constraintType() {
		
		return ConstraintType.STRETCH;
	}

	Vector3d deltaX = new Vector3d();
	double magDeltaX;
	Vector3d deltaV = new Vector3d();
	
	@Override
	public void updateAll() {
		//update permanent variables
		deltaX.scaleAdd(-1, p1.p,p2.p);
		magDeltaX = deltaX.length();	
		deltaV.scaleAdd(-1,p1.v, p2.v);
		//update dynamic variables
		updateCurrent_G();
		updateCurrent_Gdot();
		updateCurrent_g();
	}
	
	/*
	 * components of the linearization of the constraint
	 * for each of the two particles
	 */
	double Gp1x, Gp1y, Gp1z;
	double Gp2x, Gp2y, Gp2z;
	@Override
	public void updateCurrent_G() {
		Gp1x = (deltaX.x)/magDeltaX;
		Gp1y = (deltaX.y)/magDeltaX;
		Gp1z = (deltaX.z)/magDeltaX;
		Gp2x = (-deltaX.x)/magDeltaX;
		Gp2y = (-deltaX.y)/magDeltaX;
		Gp2z = (-deltaX.z)/magDeltaX;
	}
	
	
	/*
	 * these are the individual components of the derivative
	 * of the linearization of the constraint
	 */
	double GdotP1x, GdotP1y, GdotP1z;
	double GdotP2x, GdotP2y, GdotP2z;
	@Override
	public void updateCurrent_Gdot() {
		// Time derivative of deltaX/|deltaX|: deltaV/|d| minus deltaX(deltaX·deltaV)/|d|^3. P2
		// takes the negation.
		GdotP1x = (deltaV.x)/magDeltaX- deltaX.x * deltaX.dot(deltaV)/(magDeltaX*magDeltaX*magDeltaX);
		GdotP1y = (deltaV.y)/magDeltaX- deltaX.y * deltaX.dot(deltaV)/(magDeltaX*magDeltaX*magDeltaX);
		GdotP1z = (deltaV.z)/magDeltaX- deltaX.z * deltaX.dot(deltaV)/(magDeltaX*magDeltaX*magDeltaX);
		GdotP2x = -((deltaV.x)/magDeltaX- deltaX.x * deltaX.dot(deltaV)/(magDeltaX*magDeltaX*magDeltaX));
		GdotP2y = -((deltaV.y)/magDeltaX- deltaX.y * deltaX.dot(deltaV)/(magDeltaX*magDeltaX*magDeltaX));
		GdotP2z = -((deltaV.z)/magDeltaX- deltaX.z * deltaX.dot(deltaV)/(magDeltaX*magDeltaX*magDeltaX));
	}
	
	double g;

	@Override
	public void updateCurrent_g() {
		// g is positive when the particles are closer than dist.
		g = dist-magDeltaX;
	}
	
	@Override
	public double GiDot(double[] in) {
		// partial  dot answer for a Matrix * iterm dot product
		return Gp1x*in[p1.getIndex()*3]+Gp1y*in[p1.getIndex()*3+1]+Gp1z*in[p1.getIndex()*3+2]+
				Gp2x*in[p2.getIndex()*3]+Gp2y*in[p2.getIndex()*3+1]+Gp2z*in[p2.getIndex()*3+2];
	}

	@Override
	public void GtransiDot(double[] in, double[] out) {
		// addition method, meant to be used from outside the loop
		out[p1.getIndex()*3] += Gp1x * in[getCLIndex()];
		out[p1.getIndex()*3+1] += Gp1y * in[getCLIndex()];
		out[p1.getIndex()*3+2] += Gp1z * in[getCLIndex()];
		
		out[p2.getIndex()*3] += Gp2x * in[getCLIndex()];
		out[p2.getIndex()*3+1] += Gp2y * in[getCLIndex()];
		out[p2.getIndex()*3+2] += Gp2z * in[getCLIndex()];
	}

	@Override
	public double GdotiDot(double[] in){
		// works directly with N*3x1 to make parti dot product
		return GdotP1x*in[p1.getIndex()*3]+GdotP1y*in[p1.getIndex()*3+1]+GdotP1z*in[p1.getIndex()*3+2]+
				GdotP2x*in[p2.getIndex()*3]+GdotP2y*in[p2.getIndex()*3+1]+GdotP2z*in[p2.getIndex()*3+2];		
	}

	@Override
	public int getCLIndex() {
		return cLIndex;
	}

	@Override
	public void setCLIndex(int cLIndex) {
		this.cLIndex = cLIndex;
	}

	@Override
	public List<Particle> ParticleList() {
		return theParticles;
	}

	@Override
	public double get_g() {
		// direct access to g, not for modification
		return g;
	}

	@Override
	public double[] get_G(int length) {
		// this is for the vector dot method
		// makes a vector representation in M^n N*3
		// takes length
		double[] Grow = new double[length];
		Grow[p1.getIndex()*3] = Gp1x;
		Grow[p1.getIndex()*3+1] = Gp1y;
		Grow[p1.getIndex()*3+2] = Gp1z;
		Grow[p2.getIndex()*3] = Gp2x;
		Grow[p2.getIndex()*3+1] = Gp2y;
		Grow[p2.getIndex()*3+2] = Gp2z;
		// get dense nx1 
		return Grow;
	}

	@Override
	public double[] get_GDot(int length) {
		// this is for the vector dot method
		// makes a vector representation in M^n N*3
		// takes length
		double[] Grow = new double[length];
		Grow[p1.getIndex()*3] = GdotP1x;
		Grow[p1.getIndex()*3+1] = GdotP1y;
		Grow[p1.getIndex()*3+2] = GdotP1z;
		Grow[p2.getIndex()*3] = GdotP2x;
		Grow[p2.getIndex()*3+1] = GdotP2y;
		Grow[p2.getIndex()*3+2] = GdotP2z;
		return Grow;
	}

	@Override
	public Particle getHead() {
		return p1;
	}

	@Override
	public Particle getTail() {
		return p2;
	}

	@Override
	public Double getWeight() {
		// g is refreshed before computing the weight
		updateCurrent_g();
		double weight =  -Math.abs(g);
		return weight;
	}

	public void setWeight(WeightedInterface wi) {
		// not used
	}

	public WeightedInterface getWeightedInterface() {
		// not used
		return null;
	}

	@Override
	public double setPoint() {
		return dist;
	}

	@Override
	public int compareTo(StretchConstraint o) {
		// Orders by signed g, not by weight; a NaN g compares equal to everything.
		if(this.g<o.g){
			return -1;
		}
		if(this.g>o.g){
			return 1;
		}
		return 0;
	}

}
