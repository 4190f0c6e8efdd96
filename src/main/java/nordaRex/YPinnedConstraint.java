/*
 * Pins a particle's y coordinate. g is y minus the pin position, and the Jacobian row is the unit
 * y vector, so GiDot and GtransiDot touch only the particle's y slot.
 */
package nordaRex;

public class YPinnedConstraint extends PinnedConstraint {

double yPinPos;
	
	public YPinnedConstraint(Particle p, double pos) {
		super(p, pos);
		p1 = p;
		yPinPos = pos;
		
		ParticleList().add(p1);
	}

	@Override
	public void updateCurrent_g() {
		g = p1.p.y - yPinPos;
		

	}
	

	@Override
	public void updateCurrent_G() {
		// constant
		Gp1x = 0;
		Gp1y = 1;
		Gp1z = 0;
	}

	@Override
	public double GiDot(double[] in) {
		return in[p1.getIndex()*3+1];
	}

	@Override
	public void GtransiDot(double[] in, double[] out) {
		out[p1.getIndex()*3+1] += Gp1y * in[getCLIndex()];
	}

}
