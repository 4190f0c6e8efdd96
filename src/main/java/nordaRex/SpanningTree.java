/*
 * Adds nothing to ConstraintGraph; its constructor forwards both arguments unchanged.
 */
package nordaRex;

import java.util.List;

public class SpanningTree extends ConstraintGraph {
	
	public SpanningTree(ConstraintList theCList, List<Particle> theParticles) {
		super(theCList, theParticles);
		
	}

}
