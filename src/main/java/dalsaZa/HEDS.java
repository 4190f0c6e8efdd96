package dalsaZa;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.vecmath.Vector3d;

/**
 * Half-edge data structure of a triangle mesh.
 */
public class HEDS {

	/**
	 * One half-edge of each face.
	 */
	public List<HalfEdge> faces = new LinkedList<HalfEdge>();

	/**
	 * An empty mesh, which Loop fills with faces.
	 */
	public HEDS() {
	}

	/**
	 * Builds the half-edges of the soup's triangles: one a side, next linking each face's three in
	 * order, and twins matched between faces that share a side.
	 */
	public HEDS(PolygonSoup soup) {
		// the half-edge from vertex a to vertex b, under the key a * count + b
		Map<Long, HalfEdge> edges = new HashMap<Long, HalfEdge>();
		long count = soup.vertexList.size();
		for (int[] face : soup.faceList) {
			HalfEdge[] sides = new HalfEdge[3];
			for (int i = 0; i < 3; i++) {
				sides[i] = new HalfEdge();
				sides[i].head = soup.vertexList.get(face[(i + 1) % 3]);
			}
			for (int i = 0; i < 3; i++) {
				sides[i].next = sides[(i + 1) % 3];
				int tail = face[i];
				int head = face[(i + 1) % 3];
				HalfEdge twin = edges.get(head * count + tail);
				if (twin != null) {
					sides[i].twin = twin;
					twin.twin = sides[i];
				}
				edges.put(tail * count + head, sides[i]);
			}
			faces.add(sides[0]);
		}
	}

	/**
	 * Draws the faces as triangles, each with its own normal, for the lighting that the caller sets.
	 */
	public void display(GLAutoDrawable drawable) {
		GL gl = drawable.getGL();
		Vector3d e0 = new Vector3d();
		Vector3d e1 = new Vector3d();
		Vector3d normal = new Vector3d();
		gl.glBegin(GL.GL_TRIANGLES);
		for (HalfEdge face : faces) {
			Vertex a = face.next.next.head;
			Vertex b = face.head;
			Vertex c = face.next.head;
			e0.sub(b.p, a.p);
			e1.sub(c.p, a.p);
			normal.cross(e0, e1);
			normal.normalize();
			gl.glNormal3d(normal.x, normal.y, normal.z);
			gl.glVertex3d(a.p.x, a.p.y, a.p.z);
			gl.glVertex3d(b.p.x, b.p.y, b.p.z);
			gl.glVertex3d(c.p.x, c.p.y, c.p.z);
		}
		gl.glEnd();
	}
}
