/*
 * Loop subdivision of a triangle half-edge mesh, giving four triangles per input triangle, plus a
 * pass that fills per-vertex normals. subdivide runs its steps in a fixed order: evenVertices
 * stores each old vertex's smoothed copy in Vertex.child, oddVertices reads those copies while
 * splitting every half-edge into child1 and child2 around a new edge point, connectUp links the
 * children into triangles, and loadFaces collects them. A missing twin marks a boundary edge.
 */
package dalsaZa;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class Loop {
	
	/**
	 * Adds child links to the input mesh in place; the new faces appear only in the returned HEDS.
	 */
	public static HEDS subdivide(HEDS heds) {
		heds = evenVertices(heds);
		heds = oddVertices(heds);
		heds = connectUp(heds);
		HEDS divSurf = loadFaces(heds);
		return divSurf;
	}
	
	/**
	 * Each vertex is handled once, at the first incoming half-edge whose head has no normal yet.
	 * Because the edges are unit length, each cross product has length equal to the sine of the
	 * corner angle, so a 90 degree corner adds 1 and a 30 degree corner adds 0.5.
	 */
	public static HEDS compNormals(HEDS heds) {		//compute vertex normals by summing cross products of the normalized edges around each vertex
		Vector3d e0 = new Vector3d();
		Vector3d e1 = new Vector3d();
		Vector3d nInput = new Vector3d();
		
		for (HalfEdge aFace:heds.faces){
			HalfEdge currentFaceEdge = aFace;
			do {
				if (currentFaceEdge.head.n == null	 ){
					HalfEdge currentVertEdge = currentFaceEdge;
					double numTri = 0;
					e0 = new Vector3d();
					e1 = new Vector3d();
					Vector3d normal = new Vector3d();
					
					if(currentFaceEdge.head.isOnBound){
						// twin leaves the vertex and twin.next.next enters it again, so this
						// rotates to the incoming edge that has no twin.
						while(currentVertEdge.twin!=null){
							currentVertEdge = (currentVertEdge.twin.next.next);
						}
						
						if (currentVertEdge.next.twin!=null){
							// Every face of the fan is summed, up to the one whose next edge
							// leaves the mesh. A corner with only one triangle goes to the else
							// branch instead.
							while(currentVertEdge!=null){
								// scaleAdd(s, t1, t2) sets s·t1 + t2, so e0 and e1 run from the
								// vertex to the previous and to the next vertex.
								e0.scaleAdd(-1, currentVertEdge.head.p, currentVertEdge.next.next.head.p);
								e0.normalize();
								
								e1.scaleAdd(-1, currentVertEdge.head.p, currentVertEdge.next.head.p);
								e1.normalize();
								
								nInput.cross(e0, e1);
								normal.add(nInput);
								
								// next leaves the vertex and its twin enters it in the
								// neighbouring face; null means the other boundary end has been
								// reached.
								currentVertEdge=currentVertEdge.next.twin;
							}
						}
						
						else {
							e0.scaleAdd(-1, currentVertEdge.head.p, currentVertEdge.next.next.head.p);
							e0.normalize();
								
							e1.scaleAdd(-1, currentVertEdge.head.p, currentVertEdge.next.head.p);
							e1.normalize();
								
							nInput.cross(e0, e1);
							normal.add(nInput);
							
						}
						
						normal.normalize();
						currentFaceEdge.head.n = normal;
					}
						
					else {
						do {
							currentVertEdge = (currentVertEdge.twin);
							e0.set(currentVertEdge.head.p.x,currentVertEdge.head.p.y,currentVertEdge.head.p.z);
							// The two-argument scaleAdd gives -this + v, so both edges point
							// toward the vertex; flipping both leaves their cross product
							// unchanged.
							e0.scaleAdd(-1, currentFaceEdge.head.p);
							e0.normalize();
								
							currentVertEdge = currentVertEdge.next;
							e1.set(currentVertEdge.head.p);
							e1.scaleAdd(-1, currentFaceEdge.head.p);
							e1.normalize();
								
							nInput.cross(e0, e1);
							normal.add(nInput);
								
							currentVertEdge = currentVertEdge.next;
							++numTri;
							
						} while(currentVertEdge!= currentFaceEdge);
						
						normal.normalize();
						currentFaceEdge.head.n = normal;
					} 
				} 
				currentFaceEdge = currentFaceEdge.next;
			} while(currentFaceEdge != aFace);
		}
		return heds;
	}

	/**
	 * Uses the same twin.next.next rotation, which needs a twin on every edge around the vertex,
	 * so it fits only interior vertices.
	 */
	private static double getValence(HalfEdge e0) {
		double valence = 0.0;
		HalfEdge e1 = e0;
		do {
			e1 = e1.twin;
			valence++ ;
			e1 = e1.next.next;
		} while(e1!=e0);
		return valence;
	}

	/**
	 * For each old face it lists the center triangle through child1.next.twin and, for each edge,
	 * child1, which lies in the corner triangle at that edge's tail, so n input triangles give 4n
	 * faces.
	 */
	private static HEDS loadFaces(HEDS heds) {		//Creates new faces from calculated children
		HEDS newHEDS = new HEDS();
		HalfEdge currentOldEdge;
		
		for(HalfEdge trace:heds.faces) {
			currentOldEdge = trace;
			newHEDS.faces.add(trace.child1.next.twin);
			do {
				newHEDS.faces.add(currentOldEdge.child1);
				currentOldEdge = currentOldEdge.next;
			} while(currentOldEdge != trace);
		}
		return newHEDS;
	}

	/**
	 * child1 runs from the tail's child to the edge point, and child2 from there to the head's
	 * child. child2.next and a new inner edge after child1 close the corner triangles; the inner
	 * edges' twins, chained below, form the center triangle.
	 */
	private static HEDS connectUp(HEDS heds) {		//connect children
		HalfEdge currentOldEdge;
		
		for(HalfEdge aFace:heds.faces) {
			currentOldEdge = aFace;
			do {
				if(currentOldEdge.child2.next==null) currentOldEdge.child2.next=currentOldEdge.next.child1;
				if(currentOldEdge.child1.next==null) {
					currentOldEdge.child1.next = new HalfEdge();
					// In a triangle next.next is the previous edge, so this inner edge goes from
					// this edge point to the previous one.
					currentOldEdge.child1.next.head = currentOldEdge.next.next.child1.head;
					currentOldEdge.child1.next.next = currentOldEdge.next.next.child2;
					currentOldEdge.child1.next.twin = new HalfEdge();
					currentOldEdge.child1.next.twin.head = currentOldEdge.child1.head;
					currentOldEdge.child1.next.twin.twin = currentOldEdge.child1.next;
				}
				currentOldEdge = currentOldEdge.next;
			} while(currentOldEdge != aFace);
			
			aFace.child1.next.twin.next = aFace.next.child1.next.twin;
			aFace.next.child1.next.twin.next = aFace.next.next.child1.next.twin;
			aFace.next.next.child1.next.twin.next = aFace.child1.next.twin;
		}
		return heds;
	}

	private static HEDS evenVertices(HEDS heds) {			//update position of even vertices
		HalfEdge nextEdge;
		Vertex childVert;
		HalfEdge currentVertEdge;
		Vertex tempVert;
		double valence = 0;
		
		for(HalfEdge trace:heds.faces) {
			currentVertEdge= null;
			do {
				childVert = new Vertex();
				tempVert = new Vertex();
				if(currentVertEdge==null) currentVertEdge= trace;
				double numTri = 0;
				nextEdge=null;
				
				// Boundary rule: 3/4 of the vertex plus 1/8 of each boundary neighbour, found by
				// rotating each way to the edge with no twin; interior neighbours are ignored.
				if(currentVertEdge.head.isOnBound) {
					nextEdge=currentVertEdge;
					
					tempVert.p.set(currentVertEdge.head.p);
					tempVert.p.scale(0.75);
					
					while(nextEdge.twin != null) nextEdge=nextEdge.twin.next.next;
					tempVert.p.scaleAdd(.125, nextEdge.next.next.head.p, tempVert.p);
					
					while(nextEdge.next.twin != null) nextEdge=nextEdge.next.twin;
					
					tempVert.p.scaleAdd(.125, nextEdge.next.head.p, tempVert.p);
					tempVert.isOnBound = true;
					nextEdge.head.child = tempVert;
				}
				else if(currentVertEdge.head.child==null) {
					// twin's head is a neighbour and next.next re-enters the vertex, so each
					// neighbour is added once and numTri ends as the valence.
					while(nextEdge!=currentVertEdge) {
						if(nextEdge == null) nextEdge = currentVertEdge.twin;
						else nextEdge = nextEdge.twin;
						childVert.p.add((Point3d) nextEdge.head.p.clone());
						nextEdge = nextEdge.next.next;
						++numTri;
					}
					
					double PI=Math.PI;
					valence=getValence(currentVertEdge);
					
					//weight the neighbour sum by beta and the vertex itself by 1 - n*beta
					double beta = 1.0/numTri * (0.625 - Math.pow(.375 + .25*Math.cos(2*PI/numTri),2));
					
					// Example for valence 6: cos(2π/6)=0.5, and (0.375+0.25·0.5)²=0.25. So
					// beta=(0.625-0.25)/6=1/16, and the vertex keeps 1-6/16=0.625.
					childVert.p.scale(beta);
					tempVert.p = (Point3d) currentVertEdge.head.p.clone();
					tempVert.p.scale(1-numTri*beta);
					childVert.p.add(tempVert.p);
					childVert.isOnBound = false;
					currentVertEdge.head.child = childVert;
				}
				currentVertEdge=currentVertEdge.next;
			} while(currentVertEdge!= trace);
		}
		return heds;
	}

	/**
	 * child2.head is the head's child from evenVertices, so that pass must run first.
	 */
	private static HEDS oddVertices(HEDS heds) {		//Create and connect odd vertices
		//trace each halfedge of every face, creating the children of its twin as well
		Vertex childVert = new Vertex();
		Vertex tempVert = new Vertex();
		
		for(HalfEdge trace:heds.faces) {
			HalfEdge currentVertEdge= null;
			do {
				if(currentVertEdge==null) currentVertEdge= trace;
				// On a boundary edge, which has no twin, the new point is the plain midpoint.
				if(currentVertEdge.twin == null) {
					// For example, endpoints (0,0,0) and (2,0,0) give (1,0,0).
					tempVert.p = (Point3d) currentVertEdge.head.p.clone();
					tempVert.p.scale(.5);	
					tempVert.p.scaleAdd(.5, currentVertEdge.next.next.head.p, tempVert.p);
					childVert.p.set(tempVert.p);
					
					currentVertEdge.child1=new HalfEdge();
					currentVertEdge.child1.head=new Vertex();
					currentVertEdge.child2=new HalfEdge();
					currentVertEdge.child2.head=new Vertex();
					
					currentVertEdge.child1.head.isOnBound = true;
					currentVertEdge.child2.head.isOnBound = true;
					
					currentVertEdge.child1.head.p.set(childVert.p);
					currentVertEdge.child1.head.isOnBound = true;
					currentVertEdge.child1.parent = currentVertEdge;
					
					currentVertEdge.child2.head= currentVertEdge.head.child;
					currentVertEdge.child2.parent = currentVertEdge;
					currentVertEdge.child2.head.isOnBound = true;
				}	
				else {
					// Both sides of an edge are split together below, so a set child1 means the
					// twin has already handled this edge.
					if (currentVertEdge.child1==null) {
						childVert = new Vertex();
						// Interior rule: 3/8 of each endpoint plus 1/8 of each opposite vertex
						// (next.head in this face, twin.next.head across the edge). Example:
						// endpoints (0,0,0) and (1,0,0) with opposites (0.5,1,0) and (0.5,-1,0)
						// give (0.5,0,0).
						tempVert.p = (Point3d) currentVertEdge.head.p.clone();		//odd vertices weights
						tempVert.p.scale(0.375);	
						childVert.p.add(tempVert.p);
						
						tempVert.p = (Point3d) currentVertEdge.next.head.p.clone();		
						tempVert.p.scale(0.125);
						childVert.p.add(tempVert.p);
		
						tempVert.p=(Point3d) currentVertEdge.next.next.head.p.clone();		
						tempVert.p.scale(0.375);
						childVert.p.add(tempVert.p);	
		
						tempVert.p=(Point3d) currentVertEdge.twin.next.head.p.clone();		
						tempVert.p.scale(0.125);
						childVert.p.add(tempVert.p);
						
						
								/*******************************************Set edge and vertex PROPERTIES for the edge, its twin and their children **************************************************/
						currentVertEdge.child1=new HalfEdge();
						currentVertEdge.child1.head=new Vertex();
						currentVertEdge.child2=new HalfEdge();
						currentVertEdge.child2.head=new Vertex();
							
						currentVertEdge.child1.head.isOnBound = false;
						currentVertEdge.child2.head.isOnBound = false;
						
						// Each side gets its own Vertex for the edge point, at an equal position.
						currentVertEdge.child1.head.p=(Point3d) childVert.p.clone();
						currentVertEdge.child1.parent = currentVertEdge;
						
						currentVertEdge.child2.head= currentVertEdge.head.child;
						currentVertEdge.child2.parent = currentVertEdge;
						
						currentVertEdge.twin.child1=new HalfEdge();
						currentVertEdge.twin.child1.head=new Vertex();
						currentVertEdge.twin.child2=new HalfEdge();
						currentVertEdge.twin.child2.head=new Vertex();
						
						currentVertEdge.twin.child1.head.isOnBound = false;
						
						if (currentVertEdge.next.next.head.isOnBound==true){
							currentVertEdge.twin.child2.head.isOnBound = true;					//boundary vertex
						}
						else{
							currentVertEdge.twin.child2.head.isOnBound = false;					//standard internal vertex
						}			
						
						currentVertEdge.twin.child1.head.p=(Point3d) childVert.p.clone();
						currentVertEdge.twin.child1.parent = currentVertEdge.twin;
						
						currentVertEdge.twin.child2.head= currentVertEdge.twin.head.child;
						currentVertEdge.twin.child2.parent = currentVertEdge.twin;
						
						/*******************************************Connect Children of Odd Vertices **************************************************/
						currentVertEdge.child1.twin=currentVertEdge.twin.child2;
						currentVertEdge.child2.twin=currentVertEdge.twin.child1;
						currentVertEdge.twin.child1.twin=currentVertEdge.child2;
						currentVertEdge.twin.child2.twin=currentVertEdge.child1;
						
					}
				}	
				currentVertEdge=currentVertEdge.next;
			}while(currentVertEdge!=trace);
		}
		return heds;
	}
}
