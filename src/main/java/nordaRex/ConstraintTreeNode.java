/*
 * A graph node that stores only its particle; its own primKey, parent and children hide the
 * inherited fields of the same names.
 */
package nordaRex;

import java.util.LinkedList;
import java.util.List;

public class ConstraintTreeNode extends ConstraintGraphNode{
	
	//Prims algorithm
	public Double primKey;
	public ConstraintGraphNode parent;
	public List<ConstraintTreeNode> children = new LinkedList<ConstraintTreeNode>();

	public ConstraintTreeNode(ConstraintList theCList, Particle thePart){
		super (theCList, thePart );
	}
	public void set (ConstraintGraphNode sourceNode){
		p = sourceNode.p; 
	}
	
	
	
}
