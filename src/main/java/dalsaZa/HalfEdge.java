package dalsaZa;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;

/**
 * One side of a triangle, running to its head. On a triangle the tail is next.next.head.
 */
public class HalfEdge {
	public Vertex head;
	public HalfEdge next;
	/**
	 * The same side of the neighbouring face, running the other way; null on the boundary.
	 */
	public HalfEdge twin;
	/**
	 * Set by Loop: the edge this one is half of, and the two halves of this one (child1 ends at its
	 * new midpoint, child2 at its head's child).
	 */
	public HalfEdge parent;
	public HalfEdge child1;
	public HalfEdge child2;

	/**
	 * Draws this half-edge as a line from its tail to its head, with a point at the head.
	 */
	public void display(GLAutoDrawable drawable) {
		GL gl = drawable.getGL();
		gl.glDisable(GL.GL_LIGHTING);
		gl.glColor3f(1, 1, 1);
		gl.glLineWidth(3);
		gl.glBegin(GL.GL_LINES);
		gl.glVertex3d(next.next.head.p.x, next.next.head.p.y, next.next.head.p.z);
		gl.glVertex3d(head.p.x, head.p.y, head.p.z);
		gl.glEnd();
		gl.glPointSize(8);
		gl.glBegin(GL.GL_POINTS);
		gl.glVertex3d(head.p.x, head.p.y, head.p.z);
		gl.glEnd();
		gl.glEnable(GL.GL_LIGHTING);
	}
}
