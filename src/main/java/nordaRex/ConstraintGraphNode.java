package nordaRex;

import java.util.LinkedList;
import java.util.List;

import javax.media.opengl.GL;

/**
 * One graph node per particle, holding its neighbours and its spanning-tree links.
 */
public class ConstraintGraphNode {
		//p is a Particle
		public Particle p;
		// An array of pointers to nodes directly connected
		//	to this node by a Constraint between them
		public List<ConstraintGraphNode> neighbours = new LinkedList<ConstraintGraphNode> ();
		//an array of Constraint Objects corresponding to the neighbours list above in sequence
		public List<Constraint> branches = new LinkedList<Constraint>();
		// Array of integers that have the constraint list values for 
		//	all constraints this particle is a part of
		public List<Integer> CListLocations = new LinkedList<Integer>();

		/**
		 * Stays null until mstByPrim sets it, and the comparator needs it set.
		 */
		public Double primKey;
		

		public ConstraintGraphNode parent;
		public List<ConstraintGraphNode> children = new LinkedList<ConstraintGraphNode>();
		
		public int theSet;

		public boolean isInQ;
		
		private int sharedConstLocation;
		
		ConstraintGraphNode prevNode;
		
		/**
		 * Records the list positions of every stretch constraint containing the particle. Pinned
		 * constraints are left out, so graph edges are stretch constraints only.
		 */
		public ConstraintGraphNode (Particle thePart, ConstraintList theCList){
			p=thePart;
			//only stretch constraints are used to build the graph
			for (Constraint c : theCList.theConstraints){
				if (c.ParticleList().contains(p) 
								&& 	c.constraintType() == Constraint.ConstraintType.STRETCH
						) 	
				{
					CListLocations.add(c.getCLIndex());
				}
				
			}
		}
		
		/**
		 * Leaves CListLocations empty, so this node finds no shared constraints.
		 */
		public ConstraintGraphNode (ConstraintList theCList, Particle thePart) {
			p=thePart;
			
		}
		
		/**
		 * Returns the weight of the constraint shared by this node and u.
		 * @param u
		 * @param theCList
		 * @return
		 */
		public double getSharedConstraintValue(ConstraintGraphNode u, ConstraintList theCList) {
				
				for (int cLocU : this.CListLocations){
					for (int cLocV : u.CListLocations)
					{
					if (cLocU == cLocV){
						sharedConstLocation = cLocU;
					}
				}
				}
			return theCList.theConstraints.get(sharedConstLocation).getWeight();
	}
		
		/**
		 * Walks single-child chains in a loop and recurses only where a node branches, drawing one
		 * line per parent-child edge.
		 */
		public void drawChildren(GL gl){
			ConstraintGraphNode currNode = this;
			//for here - the first node is drawn, so its children are next
			while (currNode.children.size()!=0){// stop at a leaf node
				
			
				if (currNode.children.size()>1){
					//Multiple Children - recurse
					//take this node, recurse to its children
					for (ConstraintGraphNode cgn : currNode.children){
						gl.glBegin(GL.GL_LINES);
						//draw this point to this child
						gl.glVertex3d(currNode.p.p.x, currNode.p.p.y, currNode.p.p.z);
						gl.glVertex3d(cgn.p.p.x, cgn.p.p.y, cgn.p.p.z);
						gl.glEnd();
						//Recurse down to next level
						cgn.drawChildren(gl);
					}
					// Each child's recursion has drawn its own subtree, so nothing is left here.
					return;
				} else { 
						prevNode=currNode;
						currNode = currNode.children.get(0);
						if (currNode != null){
							gl.glBegin(GL.GL_LINES);
							//draw this point to this child
							gl.glVertex3d(prevNode.p.p.x, prevNode.p.p.y, prevNode.p.p.z);
							gl.glVertex3d(currNode.p.p.x, currNode.p.p.y, currNode.p.p.z);
							gl.glEnd();
							}
					
				}
			}
		}
		
		

}
