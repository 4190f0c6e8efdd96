package nordaRex;

/**
 * This class is made to connect any CGraph Nodes
*/ 

public class ConstraintGraphEdge {
	
	/**
	 * The two nodes this edge joins.
	 */
	ConstraintGraphNode n1;
	ConstraintGraphNode n2;
		
}
