package nordaRex;

import java.util.Comparator;

/**
 * Orders graph nodes by their Prim key, for the priority queue.
 */

public class ConstraintEdgeComparator implements Comparator<ConstraintGraphNode>
{

	/**
	 * Ascending by primKey, so the queue polls the smallest key first; POSITIVE_INFINITY sorts
	 * last.
	 */
	public int compare(ConstraintGraphNode n1, ConstraintGraphNode n2)
	{
		if (n1.primKey.compareTo(n2.primKey)<0) return -1;
		if (n1.primKey.compareTo(n2.primKey)==0) return 0;
		return 1;
	}	
}
