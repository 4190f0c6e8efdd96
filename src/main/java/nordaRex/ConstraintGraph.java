package nordaRex;

import annas.graph.UndirectedGraph;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Graph with particles as nodes and stretch constraints as edges, used to build a spanning tree.
 */
public class ConstraintGraph {
	
	public List<ConstraintGraphNode> theNodeList = new LinkedList<ConstraintGraphNode>(); 
	public UndirectedGraph<Particle, Constraint> theAnnasGraph = new UndirectedGraph<Particle, Constraint>(); 
	ConstraintGraphNode tempNode;
	
	//For Prim:
	
	//Queue
	private PriorityQueue<ConstraintGraphNode> theQueue;
	//Comparator
	private ConstraintEdgeComparator theComparator;
	//Integer
	private int theQueueCapacity;
	public ConstraintGraphNode root;
	
	public ConstraintGraph(){}
	
	public ConstraintGraph (ConstraintList theCList, List<Particle> theParticles){
		// Nodes must exist first: setNeighbours looks them up by CGraphIndex.
		buildNodeList(theCList, theParticles);
		setNeighbours(theCList, this);
		buildEdgeList(theCList );
	}
	
	private void buildEdgeList(ConstraintList theCList ){
	}
	
	
	private void buildNodeList(ConstraintList theCList, List<Particle> theParticles){
		for (Particle p : theParticles){
			tempNode = new ConstraintGraphNode (p, theCList);
			theNodeList.add(tempNode);
			// Each node is newly added, so its index is its list position, size - 1.
			p.CGraphIndex= theNodeList.indexOf(tempNode);
		}
	}
	private void setNeighbours(ConstraintList theCList, ConstraintGraph theGraph) {
		//get all the constraints:
		for (ConstraintGraphNode n1 : theGraph.theNodeList){
			for(int constLoc : n1.CListLocations){
				for (Particle p1 : theCList.theConstraints.get(constLoc).ParticleList()){
					if (p1 != n1.p){
						//Then this should be a neighbour
						if (!(n1.neighbours.contains(theNodeList.get(p1.CGraphIndex)))){
							
							n1.neighbours.add(theNodeList.get(p1.CGraphIndex));
						}
					}
				}
			}
			
		}
		
	}
	
	/**
	 * Builds a minimum spanning tree with Prim's algorithm,
	 * starting at the root node.
	 * @param rootParticle
	 * @param theCList 
	 */
	public void mstByPrim(Particle rootParticle, ConstraintList theCList){

		ConstraintGraphNode u = null;
		for (ConstraintGraphNode n : theNodeList ){
			if (n.p==rootParticle){ 
				root= n;
				break;
			}
		}
		//create the queue....
		theQueueCapacity= theNodeList.size();
		theComparator = new ConstraintEdgeComparator();
		theQueue = new PriorityQueue<ConstraintGraphNode>(theQueueCapacity, theComparator);
				
		//for each node do following
		for (ConstraintGraphNode cGN : theNodeList){
			
			//make the key of this particle infinite
			cGN.primKey = Double.POSITIVE_INFINITY;
			
			//Unless it is the root, when we make it 0
			
			if (cGN == this.root) {cGN.primKey = 0.0;}
			//make its parent null
			cGN.parent = null;
			// Children are rebuilt so repeated calls do not accumulate old tree edges.
			cGN.children = new LinkedList<ConstraintGraphNode>();
			//insert into the queue
			theQueue.add(cGN);
			cGN.isInQ = true; 
		}
	    //while the queue is not empty
		while (!theQueue.isEmpty()){
			//u = a node from the queue with the smallest key 
			u = theQueue.poll();
			
			// mark this node as no longer in the queue
			u.isInQ = false;
			
			//for each node v in u.neighbours
			for (ConstraintGraphNode v : u.neighbours){
				
				double wUV = v.getSharedConstraintValue(u, theCList);
				
				// Only nodes still in the queue may be relaxed; a polled node is already in the
				// tree.
				if ((v.isInQ)&&(wUV < v.primKey))
				{
					//parent[v] = u
					if(v.parent != null){v.parent.children.remove(v);}
					v.parent = u;
					u.children.add(v);
					//re-insert v with its updated key
					theQueue.remove(v);
					v.primKey = wUV;
					theQueue.add(v);
				}
			} 
		} 

	}
	
	private void parentsToNeighbours(){
		for (ConstraintGraphNode n : theNodeList){
			if (n != root ){
				n.neighbours.add(n.parent);
				n.parent.neighbours.add(n);
			}
			
		}
	}
	
	
	/**
	 * Turns the Kruskal tree into children of the nodes, down from the root, which must be set first.
	 * The children are built anew on each call.
	 */
	public void graphFromKruskal(List<Constraint> kTree
			) {
		for (ConstraintGraphNode n : theNodeList){
			n.children = new LinkedList<ConstraintGraphNode>();
		}
		//focus on the nodes off  root:
		traverseCLTree(root, null, kTree);
	
	}
	
	/**
	 * Linear scan; returns null when no node holds the particle.
	 */
	public ConstraintGraphNode nodeFromParticle(Particle thePart){
		//TODO: optmise to use a hash table.
		ConstraintGraphNode cgn ;
		for ( Iterator<ConstraintGraphNode> iterator = theNodeList.iterator(); iterator.hasNext();){
			cgn = iterator.next();
			if (cgn.p == thePart){

				return cgn; 
			}
		}
		//If we cant find it, return nothing....
		return null;
	}

	/**
	 * Adds to the node, as its children, the far ends of its tree constraints other than c, the one it
	 * was reached by, and goes on from each.
	 */
	private void traverseCLTree(ConstraintGraphNode node, Constraint c, List<Constraint> kTree
			) {
		for (Constraint branch : kTree){
			if (branch != c && branch.ParticleList().contains(node.p)){
				Particle other = (branch.getHead() == node.p) ? branch.getTail() : branch.getHead();
				ConstraintGraphNode child = nodeFromParticle(other);
				child.parent = node;
				node.children.add(child);
				traverseCLTree(child, branch, kTree);
			}
		}
	}
}
