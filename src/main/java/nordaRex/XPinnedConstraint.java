/*
 * Pins a particle's x coordinate. g is x minus the pin position, and the Jacobian row is the unit
 * x vector, so GiDot and GtransiDot touch only the particle's x slot.
 */
package nordaRex;

public class XPinnedConstraint extends PinnedConstraint {

	double xPinPos;
	
	public XPinnedConstraint(Particle p, double pos) {
		super(p, pos);
		p1 = p;
		xPinPos = pos;
		
		ParticleList().add(p1);
	}

	@Override
	public void updateCurrent_g() {
		g = p1.p.x - xPinPos;
	}
	

	@Override
	public void updateCurrent_G() {
		// constant
		Gp1x = 1;
		Gp1y = 0;
		Gp1z = 0;
	}

	@Override
	public double GiDot(double[] in) {
		return in[p1.getIndex()*3];
	}

	@Override
	public void GtransiDot(double[] in, double[] out) {
		out[p1.getIndex()*3] += Gp1x * in[getCLIndex()];
	}

}
