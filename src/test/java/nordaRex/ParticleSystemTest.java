/*
 * Builds each particle system outside the viewer with createSystem and steps it through
 * advanceTime under the three switch fields, then checks what stepping must keep. The checks cover
 * pinned particles that stay put, the largest constraint error staying under 0.1, exact
 * restoration by resetParticles, post-step projection, the integrator chosen by intType,
 * constraint forces that cancel the constraints' acceleration, spanning trees over the particles
 * and tree stabilization. Private fields of ParticleSystem are read by reflection through field.
 */
package nordaRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.Test;

import comp599.a1.numerical.ForwardEuler;
import comp599.a1.numerical.Midpoint;
import comp599.a1.numerical.RK;
import comp599.a1.numerical.SymplecticEuler3D;
import comp599.a1.numerical.TwoThirds;
import comp599.tools.parameters.BooleanParameter;

import no.uib.cipr.matrix.DenseVector;

/**
 * The particle systems as clothSimulation builds and steps them, without the viewer.
 */
public class ParticleSystemTest {

	/**
	 * Time step of every advanceTime call here except in postStepStopsAfterItsMaximumPasses, which
	 * uses 0.05; 200 steps of it cover 1.2 units of time.
	 */
	private static final double H = 0.006;

	/**
	 * JUnit makes a new test instance for each test method, so setting postStep to true in one
	 * test leaves it false in the next.
	 */
	private BooleanParameter constraints = new BooleanParameter("constraints", true);
	private BooleanParameter baumgarte = new BooleanParameter("baumgarte", true);
	private BooleanParameter postStep = new BooleanParameter("post step", false);

	/**
	 * As clothSimulation.newSystem builds a system.
	 */
	private static ParticleSystem createSystem(int type, int sheetSize) {
		ParticleSystem system = new ParticleSystem();
		// The sheet size is set before createSystem so the sheet is built at that size; a size of
		// 5 gives the 5 x 5 sheet whose last particle is index 24.
		system.sheetHeight.setValue(sheetSize);
		system.createSystem(type);
		system.resetMST();
		// advanceTime may replace this integrator: intTypePicksTheIntegrator reads the class only
		// after stepping.
		system.integrator = new SymplecticEuler3D(false);
		return system;
	}

	private static List<Point3d> positions(ParticleSystem system) {
		List<Point3d> positions = new ArrayList<Point3d>();
		for (Particle p : system.getParticles()) {
			// A copy of each point, so the snapshot keeps the start even though later steps move
			// the particles' own points.
			positions.add(new Point3d(p.p));
		}
		return positions;
	}

	/**
	 * The largest constraint error.
	 */
	private static double error(ParticleSystem system) {
		// Constraints are updated first, as in every check here, so the error belongs to the
		// positions left by the last step.
		system.constraintList.updateConstraints();
		return system.constraintList.make_g_Vector().findMax();
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(ParticleSystem system, String name) throws Exception {
		Field field = ParticleSystem.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(system);
	}

	@Test
	public void everySystemRunsKeepsItsPinsAndResets() {
		for (int type = 1; type <= 5; type++) {
			ParticleSystem system = createSystem(type, 11);
			List<Point3d> start = positions(system);
			Set<Particle> held = new HashSet<Particle>();
			// Every particle of a PINNED constraint may stay where it is, so the "did not move"
			// check skips them, while a particle whose own pinned flag is set must not move at
			// all.
			for (Constraint c : system.constraintList.theConstraints) {
				if (c.constraintType() == Constraint.ConstraintType.PINNED) {
					held.addAll(c.ParticleList());
				}
			}
			for (int i = 0; i < 200; i++) {
				system.advanceTime(H, constraints, baumgarte, postStep);
			}
			List<Particle> particles = system.getParticles();
			for (int i = 0; i < particles.size(); i++) {
				double moved = particles.get(i).p.distance(start.get(i));
				if (particles.get(i).pinned) {
					// A tolerance of 1e-12 demands an exact hold, not just a small drift.
					assertEquals("type " + type + ", pinned particle " + i, 0, moved, 1e-12);
				} else if (type == 5) {
					// the T hangs in balance from its two pins
					assertEquals("type 5, particle " + i, 0, moved, 1e-6);
				} else if (!held.contains(particles.get(i))) {
					assertTrue("type " + type + ", particle " + i + " did not move", moved > 1e-3);
				}
			}
			// error is called twice, and each call updates the constraints again before it reads
			// g.
			assertTrue("type " + type + ", error " + error(system), error(system) < 0.1);

			system.resetParticles();
			// List equality compares each Point3d exactly, so the reset must give back the very
			// coordinates of the start.
			assertEquals(start, positions(system));
		}
	}

	@Test
	public void postStepStabilizationProjectsOntoTheConstraints() {
		ParticleSystem system = createSystem(2, 11);
		postStep.setValue(true);
		for (int i = 0; i < 20; i++) {
			system.advanceTime(H, constraints, baumgarte, postStep);
			system.constraintList.updateConstraints();
			// The bound is checked after each of the 20 steps, not only at the end.
			assertTrue(system.constraintList.make_g_Vector().getAbsValNorm() <= 1e-6);
		}
	}

	/**
	 * At a time step of 0.05 the sheet's projection settles slower with each step, for thousands of
	 * passes; each step stops after maxPostStepIters passes.
	 */
	@Test(timeout = 20000)
	public void postStepStopsAfterItsMaximumPasses() {
		ParticleSystem system = createSystem(2, 11);
		postStep.setValue(true);
		for (int i = 0; i < 10; i++) {
			// The timeout of 20 seconds fails the test if a step's passes do not stop.
			system.advanceTime(0.05, constraints, baumgarte, postStep);
		}
	}

	@Test
	public void intTypePicksTheIntegrator() {
		// Indexed by intType - 1: intType 1 expects ForwardEuler and intType 5 expects
		// SymplecticEuler3D.
		Class<?>[] expected = { ForwardEuler.class, Midpoint.class, TwoThirds.class, RK.class, SymplecticEuler3D.class };
		for (int intType = 1; intType <= 5; intType++) {
			ParticleSystem system = createSystem(2, 5);
			// Set after createSystem has installed SymplecticEuler3D, so every choice but intType
			// 5 shows that advanceTime swaps the integrator.
			system.intType = intType;
			Point3d corner = new Point3d(system.getParticles().get(24).p);
			for (int i = 0; i < 50; i++) {
				system.advanceTime(H, constraints, baumgarte, postStep);
			}
			assertEquals(expected[intType - 1], system.integrator.getClass());
			assertTrue("intType " + intType, system.getParticles().get(24).p.distance(corner) > 1e-3);
			assertTrue("intType " + intType + ", error " + error(system), error(system) < 0.1);
		}
	}

	/**
	 * Baumgarte off, the constraint forces make G a = -Gdot v for unit masses, a = F + the constraint
	 * forces, and MTJ finds the same multipliers as the conjugate gradient solver.
	 */
	@Test
	public void constraintForcesKeepTheConstraintsAcceleratingAtZero() {
		// A 3 x 3 sheet keeps the systems small: 9 particles give 27 degrees of freedom.
		ParticleSystem system = createSystem(2, 3);
		List<Particle> particles = system.getParticles();
		ConstraintList list = system.constraintList;
		int dofs = 3 * particles.size();
		arrayAsVector v = new arrayAsVector(dofs);
		arrayAsVector f = new arrayAsVector(dofs);
		for (int i = 0; i < particles.size(); i++) {
			if (!particles.get(i).pinned) {
				// Only free particles get a velocity and an x offset, so the constraints start
				// violated and moving; for i = 1 the velocity is (sin 1, cos 3, 0.5).
				particles.get(i).v.set(Math.sin(i), Math.cos(3 * i), 0.5 * i);
				particles.get(i).p.x += 0.05 * Math.cos(i);
			}
			v.theVector[3 * i] = particles.get(i).v.x;
			v.theVector[3 * i + 1] = particles.get(i).v.y;
			v.theVector[3 * i + 2] = particles.get(i).v.z;
			// An arbitrary force for each degree of freedom: x = i, y = -9.8 and z = 1 - i, so
			// particle 2 gets (2, -9.8, -1).
			f.theVector[3 * i] = i;
			f.theVector[3 * i + 1] = -9.8;
			f.theVector[3 * i + 2] = 1 - i;
		}
		list.updateConstraints();

		double[] constraintForces = list.computeConstraintForces(v, f, 57, 4, false, false);
		arrayAsVector a = new arrayAsVector(dofs);
		// The forces are cloned so that adding f into a leaves constraintForces intact for the
		// comparison with MTJ at the end.
		a.theVector = constraintForces.clone();
		a.addVectors(f);
		arrayAsVector gDotDot = list.multG(a);
		// G a + Gdot v is the constraints' second time derivative, and it must vanish for each
		// constraint.
		gDotDot.addVectors(list.multGdot(v));
		for (int i = 0; i < gDotDot.length(); i++) {
			assertEquals("constraint " + i, 0, gDotDot.theVector[i], 1e-6);
		}

		// b = -Gdot v - G F
		arrayAsVector b = list.multGdot(v);
		b.addVectors(list.multG(f));
		b.scaleVector(-1);
		// b is built in place from Gdot v, G f is added and the sum is negated; MTJ solves for the
		// multipliers, which multGTrans maps back onto the degrees of freedom.
		DenseVector lambda = list.computeWithMTJCompare(b.convertToMTJVector());
		arrayAsVector lambdaMTJ = new arrayAsVector(lambda.size());
		for (int i = 0; i < lambda.size(); i++) {
			lambdaMTJ.theVector[i] = lambda.get(i);
		}
		arrayAsVector forcesMTJ = list.multGTrans(lambdaMTJ);
		for (int i = 0; i < dofs; i++) {
			assertEquals("dof " + i, constraintForces[i], forcesMTJ.theVector[i], 1e-6);
		}
	}

	@Test
	public void spanningTreesReachEveryParticleOnce() throws Exception {
		ParticleSystem system = createSystem(2, 5);
		List<Particle> particles = system.getParticles();
		Particle root = particles.get(0);
		system.constraintList.updateConstraints();

		ConstraintGraph graph = new ConstraintGraph(system.constraintList, particles);
		graph.mstByPrim(root, system.constraintList);
		int edges = 0;
		for (ConstraintGraphNode n : graph.theNodeList) {
			if (n.p == root) {
				assertNull(n.parent);
			} else {
				assertNotNull(n.parent);
				assertTrue(n.parent.children.contains(n));
			}
			edges += n.children.size();
		}
		// The root alone has no parent and every other node is listed among its parent's children,
		// so 24 edges for 25 particles makes a tree that spans the sheet.
		assertEquals(particles.size() - 1, edges);

		system.mstByKruskal(root, system.constraintList);
		List<Constraint> kruskalTree = field(system, "kruskalTree");
		assertEquals(particles.size() - 1, kruskalTree.size());
		// After Kruskal the root's set holds every particle, that is, a single component.
		assertEquals(particles.size(), root.getSet().size());
	}

	private static boolean hasPinnedChild(ConstraintGraphNode node) {
		for (ConstraintGraphNode child : node.children) {
			if (child.p.pinned) {
				return true;
			}
		}
		return false;
	}

	/**
	 * "Stabilize with an MST?" with either tree: a step walks the tree from its root and puts each
	 * child at its constraint's length from its parent.
	 */
	@Test
	public void stabilizingWithEitherTreeFixesEachChild() throws Exception {
		for (boolean kruskal : new boolean[] { false, true }) {
			ParticleSystem system = createSystem(2, 5);
			system.usetToFix.setValue(true);
			system.kruskalNotPrim.setValue(kruskal);
			for (int i = 0; i < 30; i++) {
				system.advanceTime(H, constraints, baumgarte, postStep);
			}
			// Read after the steps have built and used the tree.
			ConstraintGraph graph = field(system, "theBigGraph");
			int children = 0;
			for (ConstraintGraphNode n : graph.theNodeList) {
				for (ConstraintGraphNode child : n.children) {
					children++;
					// a pinned child moves its parent instead, away from the parent's other edges
					if (!hasPinnedChild(n) && !hasPinnedChild(child)) {
						// 0.6 is the constraint length on this sheet, and the tolerance of 1e-12
						// requires the child to be placed exactly at it.
						assertEquals("kruskal " + kruskal, 0.6, n.p.p.distance(child.p.p), 1e-12);
					}
				}
			}
			// Each particle but the root is the child of exactly one node.
			assertEquals(system.getParticles().size() - 1, children);
		}
	}

	/**
	 * The normals of the flat sheet as it was built, also once the size slider has moved on.
	 */
	@Test
	public void clothNormalsAreThoseOfTheSheetAsBuilt() {
		ParticleSystem system = createSystem(2, 5);
		// The slider moves to 6 after the sheet was built at 5, so fixClothNormals must work from
		// the built sheet; n.y < -0.9 means each normal points down along y.
		system.sheetHeight.setValue(6);
		system.fixClothNormals();
		for (Particle p : system.getParticles()) {
			assertEquals(0, p.n.x, 1e-9);
			assertEquals(0, p.n.z, 1e-9);
			assertTrue(p.n.y < -0.9);
		}
	}
}
