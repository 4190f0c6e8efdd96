/*
 * Pins a particle's z coordinate. g is z minus the pin position, and the Jacobian row is the unit
 * z vector, so GiDot and GtransiDot touch only the particle's z slot.
 */
package nordaRex;

public class ZPinnedConstraint extends PinnedConstraint {
	
double zPinPos;

	public ZPinnedConstraint(Particle p, double pos) {
		super(p, pos);
		p1 = p;
		zPinPos = pos;
		
		ParticleList().add(p1);
	}

	@Override
	public void updateCurrent_g() {
		g = p1.p.z - zPinPos;

	}
	

	@Override
	public void updateCurrent_G() {
		// constant
		Gp1x = 0;
		Gp1y = 0;
		Gp1z = 1;
	}

	@Override
	public double GiDot(double[] in) {
		return in[p1.getIndex()*3+2];
	}

	@Override
	public void GtransiDot(double[] in, double[] out) {
		out[p1.getIndex()*3+2] += Gp1z * in[getCLIndex()];
	}

}
