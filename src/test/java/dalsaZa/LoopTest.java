package dalsaZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

import org.junit.Test;

import nordaRex.Particle;
import nordaRex.ParticleSystem;

/**
 * Loop subdivision of the cloth sheet as ParticleSystem.SheetToPolygonSoup gives it: a 5 x 5 grid of
 * particles in the plane y = 20, its columns sheared in z towards the middle one, so that the top and
 * bottom rows bend there.
 */
public class LoopTest {

	private static final int SIZE = 5;

	/**
	 * Particles (column * SIZE + row) whose neighbourhood is a regular grid, so that Loop's rules leave
	 * them where they are: an inner one, and those of the border away from its corners and bends.
	 */
	private static final int[] STAYING = { 7, 1, 2, 3, 21, 22, 23, 5, 15, 9, 19 };

	private static List<HalfEdge> sides(HalfEdge face) {
		List<HalfEdge> sides = new ArrayList<HalfEdge>();
		HalfEdge e = face;
		do {
			sides.add(e);
			e = e.next;
		} while (e != face && sides.size() < 4);
		return sides;
	}

	@Test
	public void subdivisionKeepsTheSheetAndItsBorder() {
		ParticleSystem system = new ParticleSystem();
		system.sheetHeight.setValue(SIZE);
		system.createSystem(2);
		List<Particle> particles = system.getParticles();
		double left = particles.get(0).p.x;
		double right = particles.get(particles.size() - 1).p.x;

		HEDS heds = new HEDS(system.SheetToPolygonSoup());
		int borderSides = 4 * (SIZE - 1);
		for (int level = 1; level <= 2; level++) {
			HEDS next = Loop.subdivide(heds);
			assertEquals(4 * heds.faces.size(), next.faces.size());
			heds = next;
			borderSides *= 2;

			int withoutTwin = 0;
			boolean[] found = new boolean[STAYING.length];
			for (HalfEdge face : heds.faces) {
				assertEquals(3, sides(face).size());
				for (HalfEdge e : sides(face)) {
					if (e.twin == null) {
						withoutTwin++;
						assertTrue(e.head.isOnBound);
					} else {
						assertSame(e, e.twin.twin);
						// the twin runs the other way (Loop gives each side its own copy of a midpoint)
						assertEquals(0, e.head.p.distance(e.twin.next.next.head.p), 1e-12);
					}
					Point3d p = e.head.p;
					assertEquals(20, p.y, 1e-12);
					assertTrue(p.x >= left - 1e-12 && p.x <= right + 1e-12);
					for (int i = 0; i < STAYING.length; i++) {
						found[i] |= p.distance(particles.get(STAYING[i]).p) < 1e-12;
					}
				}
			}
			assertEquals("sides on the border at level " + level, borderSides, withoutTwin);
			for (int i = 0; i < STAYING.length; i++) {
				assertTrue("level " + level + " moved particle " + STAYING[i], found[i]);
			}
		}

		Loop.compNormals(heds);
		for (HalfEdge face : heds.faces) {
			for (HalfEdge e : sides(face)) {
				assertEquals(1, Math.abs(e.head.n.y), 1e-9);
			}
		}
	}

	/**
	 * An inner particle of valence six lifted off the flat sheet keeps 1 - 6/16 of its lift.
	 */
	@Test
	public void innerVertexKeepsFiveEighthsOfItsLift() {
		ParticleSystem system = new ParticleSystem();
		system.sheetHeight.setValue(SIZE);
		system.createSystem(2);
		Point3d lifted = system.getParticles().get(7).p;
		lifted.y += 1;
		HEDS heds = Loop.subdivide(new HEDS(system.SheetToPolygonSoup()));
		int found = 0;
		for (HalfEdge face : heds.faces) {
			for (HalfEdge e : sides(face)) {
				if (Math.abs(e.head.p.x - lifted.x) < 1e-12 && Math.abs(e.head.p.z - lifted.z) < 1e-12) {
					assertEquals(20.625, e.head.p.y, 1e-12);
					found++;
				}
			}
		}
		assertEquals(6, found);
	}

	/**
	 * Two triangles folded along their shared side, mirror images of each other across x = 0: the
	 * normals at the ends of that side take both faces and lie in the mirror plane.
	 */
	@Test
	public void boundaryNormalsSumTheWholeFan() {
		PolygonSoup soup = new PolygonSoup();
		double[][] points = { { 0, 0, 0 }, { 0, 0, 1 }, { 1, 1, 0.5 }, { -1, 1, 0.5 } };
		for (double[] point : points) {
			Vertex v = new Vertex();
			v.p.set(point);
			v.isOnBound = true;
			soup.vertexList.add(v);
		}
		soup.faceList.add(new int[] { 0, 1, 2 });
		soup.faceList.add(new int[] { 1, 0, 3 });
		Loop.compNormals(new HEDS(soup));
		for (int i = 0; i < 2; i++) {
			assertEquals(0, soup.vertexList.get(i).n.x, 1e-12);
			assertEquals(1, Math.abs(soup.vertexList.get(i).n.y), 1e-12);
		}
	}
}
