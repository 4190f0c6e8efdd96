package nordaRex;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * A point mass of the particle system. Its index is its place in ParticleSystem's list, which gives
 * its three entries (x, y, z) in G and in the force and velocity vectors.
 */
public class Particle {

	public Point3d p = new Point3d();			// position
	public Vector3d v = new Vector3d();			// velocity
	public Vector3d f = new Vector3d();			// force accumulator
	public Vector3d n = new Vector3d();			// normal, set by fixClothNormals

	/**
	 * The start position and velocity, which reset returns to; springs take their rest length from p0.
	 */
	public Point3d p0 = new Point3d();
	private Vector3d v0 = new Vector3d();

	/**
	 * Every mass is 1, which is why ConstraintList.multMassMatrixInverse leaves vectors unchanged.
	 */
	public double mass = 1;
	public boolean pinned = false;
	public List<Spring> springs = new LinkedList<Spring>();

	/**
	 * Place in ConstraintGraph's node list.
	 */
	public int CGraphIndex;

	/**
	 * The set of particles this one is connected to, while Kruskal's algorithm runs.
	 */
	Set<Particle> theSet;

	private int index;

	public Particle(double x, double y, double z, double vx, double vy, double vz) {
		p0.set(x, y, z);
		v0.set(vx, vy, vz);
		reset();
	}

	/**
	 * Back to the start position and velocity, with the force cleared.
	 */
	public void reset() {
		p.set(p0);
		v.set(v0);
		f.set(0, 0, 0);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Set<Particle> getSet() {
		return theSet;
	}

	public void setSet(Set<Particle> theSet) {
		this.theSet = theSet;
	}
}
