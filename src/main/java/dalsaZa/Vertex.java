/*
 * Mesh point holding a position, an optional normal, a boundary flag and a subdivided copy.
 */
package dalsaZa;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class Vertex {
	public Point3d p = new Point3d();
	public Vector3d n;
	public Boolean isOnBound;
	Vertex child;
}
