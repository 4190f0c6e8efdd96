package nordaRex;

import annas.graph.WeightedInterface;

import java.util.LinkedList;
import java.util.List;

/**
 * Base for single-axis pins; only particle p1 takes part. The constructor ignores its arguments,
 * so subclasses must set p1 and add it to the particle list.
 */
public class PinnedConstraint implements Constraint {
	Particle p1;
	private List<Particle> theParticles = new LinkedList<Particle>();
	private int cLIndex;

	public PinnedConstraint(Particle p, double pos) {
		// the particle and pin position are stored by the derived classes
	}

	double g;
	@Override
	public ConstraintType constraintType() {
		return ConstraintType.PINNED;
	}

	@Override
	public void updateAll() {
		updateCurrent_G();
		updateCurrent_Gdot();
		updateCurrent_g();
	}

	double Gp1x, Gp1y, Gp1z;
	@Override
	public void updateCurrent_G() {
		// nothing to update
		// should be overridden
	}

	/**
	 * The pin's gradient is constant, so its time derivative stays zero.
	 */
	double GdotP1x, GdotP1y, GdotP1z;
	@Override
	public void updateCurrent_Gdot() {
		GdotP1x = 0;
		GdotP1y = 0;
		GdotP1z = 0;
	}

	@Override
	public void updateCurrent_g() {
		// to be defined in derived classes
	}

	@Override
	public double GiDot(double[] in) {
		// to be defined in derived classes
		return 0;
	}

	@Override
	public void GtransiDot(double[] in, double[] out) {
		// to be defined in derived classes
	}

	@Override
	public double GdotiDot(double[] in) {
		// the derivative of a pinned constraint is zero
		return 0;
	}

	@Override
	public void setCLIndex(int cLIndex) {
		this.cLIndex = cLIndex;
	}

	@Override
	public int getCLIndex() {
		return cLIndex;
	}

	@Override
	public List<Particle> ParticleList() {
		return theParticles ;
	}

	@Override
	public double get_g() {
		return g;
	}

	@Override
	public double[] get_G(int length) {
		// get dense Nx1 N*3=length
		double[] Grow = new double[length];
		// Particle i owns entries 3i, 3i+1, 3i+2 (x, y, z); length must cover the highest index.
		Grow[p1.getIndex()*3] = Gp1x;
		Grow[p1.getIndex()*3+1] = Gp1y;
		Grow[p1.getIndex()*3+2] = Gp1z;
		return Grow;
	}

	@Override
	public double[] get_GDot(int length) {
		// get dense nx1 N*3 = length
		double[] Grow = new double[length];
		Grow[p1.getIndex()*3] = GdotP1x;
		Grow[p1.getIndex()*3+1] = GdotP1y;
		Grow[p1.getIndex()*3+2] = GdotP1z;
		return Grow;
	}

	/**
	 * A pin joins no two particles, so it has no head, tail or weight for the spanning tree.
	 */
	@Override
	public Particle getHead() {
		// not weighted in spanning tree
		return null;
	}

	@Override
	public Particle getTail() {
		// not weighted in spanning tree
		return null;
	}

	@Override
	public Double getWeight() {
		// not weighted in spanning tree
		return null;
	}

	public void setWeight(WeightedInterface wi) {
		// not weighted in spanning tree
	}

	public WeightedInterface getWeightedInterface() {
		// not weighted in spanning tree
		return null;
	}

	@Override
	public double setPoint() {
		return 0;
	}

	

}
