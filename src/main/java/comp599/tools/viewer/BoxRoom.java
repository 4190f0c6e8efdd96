package comp599.tools.viewer;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.vecmath.Vector3d;

/**
 * The floor and four walls of a box, facing inward, so that from outside the box the near walls are
 * culled and the inside shows. Each face is a grid of quads, so that a light close to it lights it
 * unevenly.
 */
public class BoxRoom {

	private static final int GRID = 10;

	private Vector3d min = new Vector3d(-1, -1, -1);
	private Vector3d max = new Vector3d(1, 1, 1);

	/**
	 * Nothing to prepare: the room is drawn anew each frame.
	 */
	public void init(GLAutoDrawable drawable) {
	}

	public void setBoundingBox(Vector3d min, Vector3d max) {
		this.min.set(min);
		this.max.set(max);
	}

	public void display(GLAutoDrawable drawable) {
		GL gl = drawable.getGL();
		float[] colour = { 0.8f, 0.8f, 0.8f, 1 };
		gl.glMaterialfv(GL.GL_FRONT, GL.GL_AMBIENT_AND_DIFFUSE, colour, 0);
		gl.glEnable(GL.GL_LIGHTING);
		gl.glEnable(GL.GL_CULL_FACE);

		Vector3d size = new Vector3d();
		size.sub(max, min);
		Vector3d x = new Vector3d(size.x, 0, 0);
		Vector3d y = new Vector3d(0, size.y, 0);
		Vector3d z = new Vector3d(0, 0, size.z);
		Vector3d farX = new Vector3d(max.x, min.y, min.z);
		Vector3d farZ = new Vector3d(min.x, min.y, max.z);

		gl.glBegin(GL.GL_QUADS);
		face(gl, min, z, x);	// floor
		face(gl, min, y, z);	// wall at min x
		face(gl, farX, z, y);	// wall at max x
		face(gl, min, x, y);	// wall at min z
		face(gl, farZ, y, x);	// wall at max z
		gl.glEnd();

		gl.glDisable(GL.GL_CULL_FACE);
	}

	/**
	 * Draws the parallelogram from corner spanned by u and v, counter-clockwise seen from the side u x v
	 * points to, which is its normal.
	 */
	private void face(GL gl, Vector3d corner, Vector3d u, Vector3d v) {
		Vector3d normal = new Vector3d();
		normal.cross(u, v);
		normal.normalize();
		gl.glNormal3d(normal.x, normal.y, normal.z);
		for (int i = 0; i < GRID; i++) {
			for (int j = 0; j < GRID; j++) {
				vertex(gl, corner, u, v, i, j);
				vertex(gl, corner, u, v, i + 1, j);
				vertex(gl, corner, u, v, i + 1, j + 1);
				vertex(gl, corner, u, v, i, j + 1);
			}
		}
	}

	private void vertex(GL gl, Vector3d corner, Vector3d u, Vector3d v, int i, int j) {
		double s = (double) i / GRID;
		double t = (double) j / GRID;
		gl.glVertex3d(corner.x + s * u.x + t * v.x, corner.y + s * u.y + t * v.y, corner.z + s * u.z + t * v.z);
	}
}
