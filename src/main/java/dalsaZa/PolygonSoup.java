package dalsaZa;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertices and triangles that index into them, as ParticleSystem.SheetToPolygonSoup fills them.
 */
public class PolygonSoup {
	public List<Vertex> vertexList = new ArrayList<Vertex>();
	/**
	 * Three vertex indices a face, counter-clockwise seen from its front.
	 */
	public List<int[]> faceList = new ArrayList<int[]>();
}
