package nordaRex;

import comp599.a1.numerical.ForwardEuler;
import comp599.a1.numerical.Function;
import comp599.a1.numerical.Integrator;
import comp599.a1.numerical.Midpoint;
import comp599.a1.numerical.RK;
import comp599.a1.numerical.SymplecticEuler3D;
import comp599.a1.numerical.TwoThirds;
import comp599.tools.parameters.BooleanParameter;
import comp599.tools.parameters.DoubleParameter;
import comp599.tools.parameters.IntParameter;
import comp599.tools.swing.VerticalFlowPanel;
import comp599.tools.viewer.EasyViewer;
import comp599.tools.viewer.SceneGraphNode;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.swing.JPanel;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import dalsaZa.HEDS;
import dalsaZa.HalfEdge;
import dalsaZa.PolygonSoup;
import dalsaZa.Vertex;

import comp599.tools.viewer.Interactor;

import no.uib.cipr.matrix.DenseMatrix;
import no.uib.cipr.matrix.DenseVector;

/*************************************************************************************************************************************************************
 * The particle system is the "model" part of the simulation. It handles construction of the particles and constraints 
 * from the control parameters, computes forces, and handles time advancement with the use of a numerical integrator, 
 * the user can alter this in the class parameter while the simulation is running.
 * 
* ***********************************************************************************************************************************************************
 *  
*/
public class ParticleSystem implements SceneGraphNode, Function, Interactor {

	ConstraintList constraintList;

	private List<Particle> particles  = new LinkedList<Particle>();
	private List<Spring> springs      = new LinkedList<Spring>();

	private Boolean applyBaumgarte;								// in case you don't want to use baumgarte stabilization
	private Boolean applyPostStep;								// in case you don't want to use post step stabilization

	/**
	 * 1 ForwardEuler, 2 Midpoint, 3 TwoThirds, 4 RK, 5 SymplecticEuler3D; see advanceTime.
	 */
	public int intType          		= 5;					// gets passed in from viewer to determine how to evaluate the system when time is advanced
	public boolean subSteps				= false;				// use sub stepping?
	public int whichSystemType;									// 1: chain 2: cloth sheet 3: one mass on a fixed point 4: two masses joined by a spring 5: self-designed system
	public Sheet theSheet;										// the actual sheet structure

	/* Used to create the start configuration for the systems */ 
	public void createSystem(int which) {
		// Particle indices come from list position, and later code reads particles.get(0) and
		// get(1), so the particle list must be empty here (call clearParticles first). Every
		// branch except 4 replaces constraintList and sets three degrees of freedom per particle.
		whichSystemType = which; 

		// this is for rods
		if ( which ==  1 ) { 
			constraintList = new ConstraintList();						
			Particle p = createParticle(0,5,0, 0,0,0);			
			p.setIndex(particles.indexOf(p));
			Vector3d pOne = new Vector3d(0,5,0);
			Point3d pPrime = new Point3d(0,5,0);
			set3DPinnedConstraint(pOne, p); 
			p.pinned = true;

			int prevParticle = p.getIndex(); 
			// numLinks links give numLinks+1 particles, each one d further along -x. Each stretch
			// constraint joins a particle to the previous one at rest length d.
			for ( int i = 0; i < numLinks.getValue(); i++ ) {
				pPrime.x += - d.getValue();
				p =  createParticle(pPrime.x,pPrime.y,pPrime.z, 0,0,0);
				p.setIndex(particles.indexOf(p));
				StretchConstraint sc = new StretchConstraint(particles.get(prevParticle),p, d.getValue() );
				constraintList.theConstraints.add(sc);
				sc.setCLIndex(constraintList.theConstraints.indexOf(sc));
				prevParticle = p.getIndex();
			}
			// pin last one if that's what you want
			if ( pinChain.getValue() ) {
				p.pinned = true;
				Vector3d pOnePrime = new Vector3d(p.p.x,p.p.y,p.p.z);
				set3DPinnedConstraint(pOnePrime, p);

			}
			constraintList.setNumDofs(particles.size() * 3);					 

		}

		// this is for the in class cloth sheet
		else if ( which == 2 ) {
			theSheet = new Sheet(sheetHeight.getValue(), sheetWidth.getValue() );	
			createSheet();
			constraintList.setNumDofs(particles.size() * 3);
		}

		// this is for one mass attached to a fixed point
		else if ( which == 3 ) {
			constraintList = new ConstraintList();						
			Particle p = createParticle(0,5,0, 0,0,0);			
			p.setIndex(particles.indexOf(p));
			Vector3d pOne = new Vector3d(0,5,0);
			set3DPinnedConstraint(pOne, p); 

			// sin(pi/2) is 1 and cos(pi/2) is about 6e-17, so the mass sits d to the right at the
			// pin height; with d 0.6 that is (0.6,5,0).
			p =  createParticle(pOne.x + d.getValue()*Math.sin(Math.PI/2), pOne.y - d.getValue() * Math.cos(Math.PI/2), pOne.z,   0,0,0);
			p.setIndex(particles.indexOf(p));
			StretchConstraint sc = new StretchConstraint(particles.get(0),p, d.getValue() );
			constraintList.theConstraints.add(sc);
			sc.setCLIndex(constraintList.theConstraints.indexOf(sc));

			constraintList.setNumDofs(particles.size() * 3);	
		}

		// this is for one mass hanging on a spring from a pinned particle
		else if ( which == 4 ) {
			// This local d shadows the Link Spacing parameter, so the spring start distance is
			// fixed at 2.
			double d = 2.0;
			constraintList = new ConstraintList();						
			Particle p = createParticle(0,5,0, 0,0,0);		
			p.pinned = true;
			p.setIndex(particles.indexOf(p));

			p = createParticle(p.p.x+d,p.p.y,p.p.z,  0,0,0);
			p.setIndex(particles.indexOf(p));
			Spring spr = createSpring(particles.get(0), particles.get(1) );

		}

		// this is for the self-designed system
		else if ( which == 5 ) {

			// l = d*sqrt(1 - t*t) is the horizontal run of a link that drops t*d, so l*l +
			// (t*d)*(t*d) = d*d. With d 0.6 and t 0.25, l is about 0.581. For t above 1 the root
			// is of a negative number and gives NaN.
			double l = Math.sqrt(d.getValue()*d.getValue() - t.getValue()*t.getValue()*d.getValue()*d.getValue() );	

			constraintList = new ConstraintList();						
			Particle p = createParticle(0,5,0, 0,0,0);			
			p.setIndex(particles.indexOf(p));
			Vector3d pOne = new Vector3d(0,5,0);
			// The end particles are pinned in x and y only; z has no constraint.
			XPinnedConstraint pinX = new XPinnedConstraint(p, pOne.x);
			YPinnedConstraint pinY = new YPinnedConstraint(p, pOne.y);
			constraintList.theConstraints.add(pinX);
			pinX.setCLIndex(constraintList.theConstraints.indexOf(pinX));
			constraintList.theConstraints.add(pinY);
			pinY.setCLIndex(constraintList.theConstraints.indexOf(pinY));
			p.pinned = true;

			p =  createParticle(pOne.x + l,pOne.y - t.getValue()*d.getValue(), pOne.z,   0,0,0);
			p.setIndex(particles.indexOf(p));
			StretchConstraint sc = new StretchConstraint(p,particles.get(0), d.getValue() );
			constraintList.theConstraints.add(sc);
			sc.setCLIndex(constraintList.theConstraints.indexOf(sc));

			// The third particle mirrors the first at 2l, so particle 1 hangs between two pins
			// with both links at length d.
			p =  createParticle(pOne.x + 2*l,pOne.y, pOne.z,   0,0,0);
			p.pinned = true;
			pinX = new XPinnedConstraint(p, p.p.x);
			pinY = new YPinnedConstraint(p, p.p.y);
			constraintList.theConstraints.add(pinX);
			pinX.setCLIndex(constraintList.theConstraints.indexOf(pinX));
			constraintList.theConstraints.add(pinY);
			pinY.setCLIndex(constraintList.theConstraints.indexOf(pinY));

			p.setIndex(particles.indexOf(p));
			sc = new StretchConstraint(p,particles.get(1), d.getValue() );
			constraintList.theConstraints.add(sc);
			sc.setCLIndex(constraintList.theConstraints.indexOf(sc));

			// The fourth particle hangs d straight below particle 1.
			p =  createParticle(pOne.x + l,pOne.y - d.getValue() - t.getValue()*d.getValue(), pOne.z,   0,0,0);
			p.setIndex(particles.indexOf(p));
			sc = new StretchConstraint(p,particles.get(1), d.getValue() );
			constraintList.theConstraints.add(sc);
			sc.setCLIndex(constraintList.theConstraints.indexOf(sc));

			constraintList.setNumDofs(particles.size() * 3);

		}
	}


	/*****************************************************************************************************************************************
	 * This method creates a sheet of particles from the control parameters: sheetHeight and sheetWidth
	 * Then it creates stretch constraints over every link and adds the cross springs.
	******************************************************************************************************************************************/

	private void createSheet () {
		// Particles are laid out column by column: index i = column*height + row, with h = row*d
		// and w = column*d. The sheet lies in the plane y = 20; x grows with the column and z
		// falls with the row. Index i must equal the list position, so the list has to start
		// empty.
		Particle p;
		constraintList = new ConstraintList();						
		Vector3d pOne = new Vector3d(-3,20,0);
		double h = 0;
		double w = 0;
		int verticalRow = 0;

		for ( int i = 0; i < sheetWidth.getValue() * sheetHeight.getValue(); i++ ) {
			if ( i != 0){
				if ( i % sheetHeight.getValue() == 0 ) {
					verticalRow++;
					w = w + d.getValue();
					h = 0;
				}
				else {
					h = h + d.getValue();
				}
				p = new Particle(0,0,0, 0,0,0);

				if ( sheetWidth.getValue() < 3) {
					p = new Particle(pOne.x + verticalRow*d.getValue(), pOne.y, pOne.z - h,   0,0,0);
				}
				else if ( sheetWidth.getValue() % 2 != 0 ) {
					// Columns are tilted toward -z by alpha so the sheet folds into a V. Adjacent
					// columns are d*cos(alpha) apart in x and d*sin(alpha) in z, which is still a
					// distance of d, so the horizontal constraints start at rest length. For odd
					// width the middle column sits t back: (W-1)/2 * d * 2t/(d(W-1)) = t. For
					// example, width 11, d 0.6 and t 0.25 give sin(alpha) = 0.5/6, about 0.083. If
					// 2t exceeds d(W-1), asin returns NaN.
					double alpha = Math.asin( 2.0*t.getValue() / (d.getValue()*(sheetWidth.getValue() - 1)));

					// Columns past the middle mirror the earlier ones, counting back from the last
					// column.
					if (verticalRow > (sheetWidth.getValue() - 1) /2) {
						p = new Particle(pOne.x + verticalRow*d.getValue()*Math.cos(alpha), pOne.y,
								pOne.z - h - (sheetWidth.getValue() - 1 - verticalRow)*d.getValue()*Math.sin(alpha),   0,0,0);
					}
					else {
						p = new Particle(pOne.x + verticalRow*d.getValue()*Math.cos(alpha), pOne.y,
								pOne.z - h - verticalRow*d.getValue()*Math.sin(alpha),   0,0,0);
					}
				}


				else {
					// For even width the two middle columns share the same offset,
					// (W/2-1)*d*sin(alpha).
					double alpha = Math.asin(2*t.getValue()/(d.getValue()*sheetWidth.getValue()));
					if (verticalRow > sheetWidth.getValue()/2) {
						p = new Particle(pOne.x + verticalRow*d.getValue()*Math.cos(alpha), pOne.y,
								pOne.z - h - (sheetWidth.getValue() - 1 - verticalRow)*d.getValue()*Math.sin(alpha),   0,0,0);
					}
					if (verticalRow == sheetWidth.getValue()/2) {
						p = new Particle(pOne.x + verticalRow*d.getValue()*Math.cos(alpha), pOne.y,
								pOne.z - h - (verticalRow-1)*d.getValue()*Math.sin(alpha),   0,0,0);
					}
					if (verticalRow <= sheetWidth.getValue()/2 -1) {
						p = new Particle(pOne.x + verticalRow*d.getValue()*Math.cos(alpha), pOne.y,
								pOne.z - h - verticalRow*d.getValue()*Math.sin(alpha),   0,0,0);
					}
				}



				particles.add(p);
				p.setIndex(particles.indexOf(p));	

				/***** pins the first particle of the last column of the sheet *********/
				if ( i ==  (sheetWidth.getValue() -  1)*sheetHeight.getValue() && h == 0 ) {
					set3DPinnedConstraint(new Vector3d(p.p.x, p.p.y, p.p.z)  , p);
					p.pinned = true;
				}

				// Vertical link to the particle above in the same column; the next block adds the
				// horizontal link to the same row in the previous column.
				if ( h > 0.0 )   {
					StretchConstraint sc = new StretchConstraint(particles.get(i),particles.get(i-1), d.getValue() );
					constraintList.theConstraints.add(sc);
					sc.setCLIndex(constraintList.theConstraints.indexOf(sc));
				}
				if ( w > 0.0 ) {
					StretchConstraint sc = new StretchConstraint(particles.get(i), particles.get(i-sheetHeight.getValue()), d.getValue() );
					constraintList.theConstraints.add(sc);
					sc.setCLIndex(constraintList.theConstraints.indexOf(sc));					
				}
			} else {
				p = createParticle(pOne.x,pOne.y,pOne.z, 0,0,0);			
				p.setIndex(particles.indexOf(p));
				set3DPinnedConstraint(pOne, p); 
				p.pinned = true;

			}

		}
		addCrossSprings();
		constraintList.setNumDofs(particles.size() * 3);	
	}


	Spring crossSpring;

	/*****************************************************************************************************************************************
	 * This function adds cross springs between diagonal neighbours of the sheet, they are used to compute spring forces
	 * and are not part of the constraint list.
	 ******************************************************************************************************************************************/


	private void addCrossSprings ( ) {
		// Skips the last column (the loop stops H before the end) and the last row, then adds both
		// diagonals of each cell: i to i+H+1 and i+1 to i+H. With height 3, i = 0 links 0-4 and
		// 1-3. An 11 by 11 sheet gets 2*10*10 = 200 springs. These springs never enter the
		// constraint list.
		int verticalRow = 0;
		for (int i = 0; i < (particles.size() - sheetHeight.getValue()); i++) {
			if ( i % sheetHeight.getValue() == 0 ) {
				verticalRow++;
			}
			if (i % sheetHeight.getValue() != sheetHeight.getValue()-1 ) {
				crossSpring = createSpring( particles.get(i), particles.get(i+sheetHeight.getValue()+1) );
				crossSpring = createSpring( particles.get(i+1), particles.get(i+sheetHeight.getValue() ) );
			}
		}	
	}

	/*****************************************************************************************************************************************
	 * simple function to set pinned constraints in 3 dimensions
	 ******************************************************************************************************************************************/

	private void set3DPinnedConstraint(Vector3d pinPosition, Particle p) {
		// Each constraint records its own list index right after being added; since nothing here
		// removes from the list, that index stays equal to its position.
		XPinnedConstraint pinX = new XPinnedConstraint(p, pinPosition.x);
		YPinnedConstraint pinY = new YPinnedConstraint(p, pinPosition.y);
		ZPinnedConstraint pinZ = new ZPinnedConstraint(p, pinPosition.z);
		constraintList.theConstraints.add(pinX);
		pinX.setCLIndex(constraintList.theConstraints.indexOf(pinX));
		constraintList.theConstraints.add(pinY);
		pinY.setCLIndex(constraintList.theConstraints.indexOf(pinY));
		constraintList.theConstraints.add(pinZ);
		pinZ.setCLIndex(constraintList.theConstraints.indexOf(pinZ));
	}

	/*****************************************************************************************************************************************
	 * Fields used when computing forces, then some getters as well as a few utilities to reset the system
	 * and clear the particles and springs
	 *****************************************************************************************************************************************/

	public Vector3d pinnedPos                       = new Vector3d();

	private Vector3d grav, Vdrag;
	private Point3d pos1;															/** store positions and velocities when computing the forces **/ 
	private double[] constraintForces;

	public List<Particle> getParticles () {
		return particles;
	}	

	public void resetParticles() {	
		// Resets time but not the frame counter; resetFrame does that.
		for (Particle p: particles ) 
			p.reset();
		time = 0;
	}	

	public void clearParticles() {
		// Leaves constraintList and the cached MST graph as they are; createSystem replaces the
		// former and resetMST clears the latter.
		particles.clear();
		springs.clear();
	}

	private void setPinnedParticles2(double[] y, double[] dydt) {
		// This writes into the caller's state array: the velocity slots of pinned particles are
		// zeroed in place, so the integrator's own copy of the state changes too. i steps by 6 to
		// stay on each particle's first slot. When the name check against Symplectic3D passes, all
		// six derivative slots are zeroed as well; otherwise the acceleration slots keep their
		// computed values.
		int i = 0; 
		for (Particle p : particles ) {
			if (p.pinned ) { 
				y[3+i] = 0.0;	
				y[4+i] = 0.0;	
				y[5+i] = 0.0;	
				if ( integrator.getName() == "Symplectic3D") {
					dydt[i] = 0;
					dydt[1+i] = 0;
					dydt[2+i] = 0;
					dydt[3+i] = 0;
					dydt[4+i] = 0;
					dydt[5+i] = 0;
				}
			}
			i += 6;
		}

	}
	/*****************************************************************************************************************************************
	 * Implement the method from the function class to compute the derivatives to pass to the numerical integrator
	 ******************************************************************************************************************************************/

	@Override
	public void derivs(double t, double[] y, double[] dydt) {

		// State layout is six doubles per particle, in list order: position x,y,z then velocity
		// x,y,z. Forces are computed first, then setPinnedParticles2, then the velocity copy. The
		// copy has to come last so that a pinned particle, whose velocity slots in y were just
		// zeroed, also gets a zero position derivative.
		clearForces();
		computeForces2(y, dydt);
		setPinnedParticles2(y,dydt);
		// The position derivative is the velocity taken from y, which for a pinned particle is the
		// zero written just above.
		for (int i = 0; i < y.length; i += 6) {
			dydt[i]   = y[i+3];
			dydt[i+1] = y[i+4];
			dydt[i+2] = y[i+5];

		}
	}

	// Clear accumulated forces for every particle
	private void clearForces() { 
		for (Particle p: particles)
			p.f = new Vector3d();
	}	

	private Point3d pos2 = new Point3d();					// use as temporary variables to compute forces
	private Vector3d v1 = new Vector3d();
	private Vector3d v2 = new Vector3d();
	private Vector3d fSpr = new Vector3d();;
	private arrayAsVector velocityVector, forceVector;

	/*****************************************************************************************************************************************
	 * This function computes the spring and damping forces for every particle, it also computes the gravitational forces
	 * It stores the V and F in an arrayAsVector object so that the contraint forces can be solved for
	 * Which are in turn loaded into the particles and the derivatives are set for derivs to update.
	 ******************************************************************************************************************************************/

	private void computeForces2(double[] y, double[] dydt) {
		// Accumulate forces for springs
		int i = 0;
		int j = 0;
		grav = new Vector3d();
		grav.set(0, useg.getValue()?g.getValue():0, 0 );			// Formulate the gravity vector
		Vdrag = new Vector3d();
		pos1 = new Point3d();
		pos2 = new Point3d();
		v1 = new Vector3d();
		v2 = new Vector3d();
		fSpr = new Vector3d();



		// Particle i's partner j is whichever spring endpoint is not i. Positions and velocities
		// come from y, so the springs see the state the integrator is probing, not the stored
		// particle state.
		for (Particle p: particles) {				// loop over all particles and compute forces needed to solve Ax = b
			fSpr = new Vector3d();
			for (Spring spr: p.springs) {			// accumulate all spring forces on force accumulator
				if ( particles.indexOf(spr.p2) != i) 
					j = particles.indexOf(spr.p2);
				else 
					j = particles.indexOf(spr.p1);

				pos1.set(y[6*i],y[6*i+1] ,y[6*i+2]);
				pos2.set(y[6*j], y[6*j+1], y[6*j+2]);
				v1.set(y[6*i+3], y[6*i+4], y[6*i+5]);
				v2.set(y[6*j+3], y[6*j+4], y[6*j+5]);
				fSpr.add(spr.compSpringForce2(pos1, pos2));
				fSpr.add(spr.compDampForce2(v1, v2, pos1, pos2));
			}
			// Drag reads the stored particle velocity p.v, not the velocity in y.
			Vdrag.set(-c.getValue() * p.v.x, -c.getValue() * p.v.y, -c.getValue()* p.v.z);
			fSpr.add(Vdrag);
			// Gravity enters the force sum as the constant g on the y axis, and the division by
			// mass below applies to it too. With mass 2 and g of -9.8, the acceleration is -4.9.
			fSpr.add(grav);
			p.f.set(fSpr);
			i++;
		}
		// Constraint forces are solved from the stored velocities and the forces just accumulated,
		// then added on top. When constraints are off or the list is empty they are skipped, and
		// constraintForces keeps its old contents.
		if ( applyConstraints && !(constraintList.theConstraints.size() == 0) ) {
			computeXVandF();
			constraintForces = constraintList.computeConstraintForces(velocityVector,forceVector, BGks.getValue(), BGkd.getValue(), applyBaumgarte, applyPostStep);
			loadConstraintForces();
		}

		// Only the acceleration slots are written here; derivs fills the position slots
		// afterwards.
		i = 0;
		for (Particle p : particles ) {
			dydt[6*i+3] = p.f.x/p.mass;
			dydt[6*i+4] = p.f.y/p.mass;
			dydt[6*i+5] = p.f.z/p.mass;
			i++;
		}
	}
	/*********	Function to move the solved contraint forces into the particle force accumulator	***********/
	private void loadConstraintForces () {
		// constraintForces holds three entries per particle in list order, so it needs at least
		// three times the particle count.
		for ( int i = 0; i < particles.size(); i++ ) {
			particles.get(i).f.x += constraintForces[i*3];
			particles.get(i).f.y += constraintForces[i*3+1];
			particles.get(i).f.z += constraintForces[i*3+2];
		}	
	}
	/********
	 * Initialize arrayAsVector objects each time a force is asked to be computed
	 * Then put V and F into said vectors. 
	 ***********************************************************************************************************/
	private void computeXVandF() {
		// Fresh vectors with three entries per particle are built on every force evaluation,
		// packed x,y,z per particle in list order.
		velocityVector = new arrayAsVector(particles.size()*3);
		forceVector = new arrayAsVector(particles.size()*3);
		for ( int i = 0; i < particles.size(); i++ ) {
			velocityVector.theVector[i*3] = particles.get(i).v.x;
			velocityVector.theVector[i*3+1] = particles.get(i).v.y;
			velocityVector.theVector[i*3+2] = particles.get(i).v.z;
			forceVector.theVector[i*3] = particles.get(i).f.x;
			forceVector.theVector[i*3+1] = particles.get(i).f.y;
			forceVector.theVector[i*3+2] = particles.get(i).f.z;
		}
	}
	/*******************************************************************************************************************************************
	 * The advance time method, this gets set numerical integrator that is going to be used to advance time by checking what the 
	 * user changed to be the value in the particles system parameter intType.
	 */

	double time = 0;						// keep track of time in the particle system
	public Integrator integrator;			// store a numerical integrator to use
	private double[] systemState = null;	// initialize a system state vector

	public void getState(double[] y) {		// set the system state from the particles -- initialize this outside of this function
		// y must hold at least six entries per particle; see particlDim.
		int i = 0;
		for (Particle p : particles) {
			y[i+0] = p.p.x;
			y[i+1] = p.p.y;
			y[i+2] = p.p.z;
			y[i+3] = p.v.x;
			y[i+4] = p.v.y;
			y[i+5] = p.v.z;
			i += 6;
		}
	}

	public void setState(double[] yout) {	// set the particles from the system state -- used for feed back after integration step
		int i = 0;

		for (Particle p : particles) {
			p.p.x = yout[i];
			p.p.y = yout[i+1];
			p.p.z = yout[i+2];
			p.v.x = yout[i+3];
			p.v.y = yout[i+4];
			p.v.z = yout[i+5];
			i += 6;
		}
	}



	public int particlDim() {
		int dim = 6 * particles.size();
		return dim;
	}

	private double[] systemStateOut = null; 
	/**
	 * Boxed and null until the first advanceTime; computeForces2 and display read it only after
	 * that call has set it.
	 */
	private Boolean applyConstraints;
	double maxError;
	int numGraphFixIters;

	public void advanceTime(double h,BooleanParameter imposeConstraints, BooleanParameter applyBaumgarte, BooleanParameter applyPostStep) {	
		// Each step runs in this order: copy the flags, refresh constraint state, copy spring
		// constants, integrate, write back, then post-step projection and the MST fix. Spring.k
		// and Spring.b are static, so every spring shares the values set here.
		frame++;

		this.applyBaumgarte		= applyBaumgarte.getValue();
		this.applyPostStep		= applyPostStep.getValue();
		this.applyConstraints	= imposeConstraints.getValue();
		constraintList.updateConstraints();

		Spring.k = k.getValue();						// get the spring info from the particle system parameters 
		Spring.b = b.getValue();

		// systemState is reset to length 1 on each call. With at least one particle both arrays
		// are reallocated every step; with none, systemStateOut stays null.
		systemState = new double[ 1 ];
		if ( systemState.length < particles.size()*6 ) {
			systemState = new double[ particles.size()*6];
			systemStateOut = new double[particles.size()*6];
		}

		getState( systemState );
		// An unknown intType keeps the previous integrator. Case 4 builds RK without the subSteps
		// flag.
		switch ( intType ) {			// get an integrator based on the user's selection of one.
		case 1: integrator = new ForwardEuler(subSteps); break;
		case 2: integrator = new Midpoint(subSteps); break;
		case 3: integrator = new TwoThirds(subSteps); break;
		case 4: integrator = new RK(); break;
		case 5: integrator = new SymplecticEuler3D( subSteps); break;
		default: break;
		}

		// The integrator may call derivs several times, and each call can overwrite the velocity
		// slots of pinned particles in systemState.
		integrator.step( systemState, systemState.length, time, h, systemStateOut, this );

		setState( systemStateOut );
		// Projection runs after setState because it moves the particle positions directly.
		if ( applyPostStep.getValue() ) {
			applyPostStep();
		}

		int whichCorner=0;
		if ( graphFix.getValue() ) {	
			constraintList.updateConstraints();
			arrayAsVector gVec = constraintList.make_g_Vector();	
			double error = gVec.getAbsValNorm();
			maxError = gVec.findMax();
			numGraphFixIters = 0;
			// numGraphFixIters < 1 allows at most one fix pass per step. Since whichCorner starts
			// at 0 on every call, the root is always particle 0 in practice.
			while ( error > MSTError.getValue() &&  numGraphFixIters < 1 ) {

				numGraphFixIters++;
				constraintList.updateConstraints();
				gVec = constraintList.make_g_Vector();
				error = gVec.getAbsValNorm();
				theRoot = particles.get(0); 

				switch (whichCorner) {

				case 0: theRoot = particles.get(0);
				break;
				// Corner indices follow the column-major layout: (width-1)*height is the top of
				// the last column and height-1 the bottom of the first. Case 3 uses
				// height*height-1, the last particle, which matches because sheetWidth is the same
				// parameter object as sheetHeight.
				case 1: theRoot = particles.get((sheetWidth.getValue()-1)*sheetHeight.getValue());
				break;
				case 2: theRoot = particles.get(sheetHeight.getValue()-1);  
				break;
				case 3: theRoot = particles.get(sheetHeight.getValue()*sheetHeight.getValue()-1);  
				break;		
				}
				doGraphFix();
				constraintList.updateConstraints();
				gVec = constraintList.make_g_Vector();	
				error = gVec.getAbsValNorm();	
				maxError = gVec.findMax();
				if ( whichCorner > 3 ) {
					whichCorner = 0;
				}
				else {
					whichCorner++;
				}
			}

		}
		// Time advances by h only after every correction has run.
		time = time + h;

	}
	/**
	 * Used to determine the date for the file names of the recorded timings
	 */
	private Calendar cal = Calendar.getInstance();
	private Particle theRoot;

	/********
	 * Based on the kruskalNotPrim parameter, compute the MST with Prim (timing Kruskal as well) or Kruskal alone
	 * and append the timings to a file. If usetToFix is set, fix the constraints down from the root.
	 **************************************************************/
	private ConstraintGraph theBigGraph;
	String theTime;
	double aTime;
	File aFile;


	private void doGraphFix() {
		// The Prim path builds the ConstraintGraph once and reuses it until resetMST clears it, so
		// a rebuilt system needs resetMST. It times Prim and then Kruskal and appends
		// "width,nanoseconds" lines to two files.
		if ( !kruskalNotPrim.getValue() ) {
			if ( theBigGraph == null ) {
				theBigGraph = new ConstraintGraph( constraintList, particles );
			}					
			aTime = System.nanoTime();
			theBigGraph.mstByPrim(theRoot, constraintList);
			aTime = (System.nanoTime() - aTime);
			try {
				theTime = sheetWidth.getValue() +","+aTime;
				// File names come from cal, captured once when this object is built;
				// Calendar.MONTH is zero based. The output directory has to exist, or the
				// IOException is printed and that timing is lost.
				writeToFile("output/PrimNumbers"+cal.get(Calendar.MONTH)+"-"+cal.get(Calendar.DAY_OF_MONTH)+ "-"+".txt", theTime);
			} catch (IOException e) {
				e.printStackTrace();
			}

			aTime = System.nanoTime();
			this.mstByKruskal(theRoot,constraintList);
			aTime = (System.nanoTime() - aTime);
			try {
				theTime = sheetWidth.getValue() +","+aTime;
				writeToFile("output/KruskalNumbers"+cal.get(Calendar.MONTH)+"-"+cal.get(Calendar.DAY_OF_MONTH)+ "-"+".txt", theTime);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else {
			aTime = System.nanoTime();
			this.mstByKruskal(theRoot,constraintList);
			aTime = (System.nanoTime() - aTime);
			try {
				theTime = sheetWidth.getValue() +","+aTime;
				// This name adds the current epoch time in milliseconds, so each call writes to a
				// new file.
				writeToFile("output/KruskalNumbers"+cal.get(Calendar.MONTH)+"-"+cal.get(Calendar.DAY_OF_MONTH)+ "-"							+ new Date().getTime()+             ".txt", theTime);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The Kruskal path builds theBigGraph when there is none and turns its tree into the
		// node tree that fixConstraints walks.
		if ( this.usetToFix.getValue() ) {							
			if ( kruskalNotPrim.getValue() ) {
				if ( theBigGraph == null ) {
					theBigGraph = new ConstraintGraph( constraintList, particles );
				}
				theBigGraph.root = theBigGraph.nodeFromParticle(theRoot);
				theBigGraph.graphFromKruskal(kruskalTree);
			}
			for ( ConstraintGraphNode n : theBigGraph.theNodeList ) {
				if (n.p == theRoot) {
					rootNode = n;
					break;
				} 
			}
			fixConstraints(rootNode);	
		}

	}
	/**
	 *********** Appends a line of data to a file *********************************/
	public void writeToFile(String fileNameNPath,  String data) throws IOException{
		// The file is opened in append mode, so repeated runs add lines. The text is encoded with
		// the platform default charset.
		aFile = new File(fileNameNPath);
		FileOutputStream pwdOut=new FileOutputStream(aFile,true);
		
		data += "\n";
		pwdOut.write(data.getBytes());
		pwdOut.close();

	}


	private ConstraintGraphNode rootNode;
	private List<Constraint> kruskalTree;

	/********************************************************************************************************************
	 * Beginning at the root, walk down the resulting mst and fix each child against its parent,
	 * recursing wherever a node has more than one child. The actual fix is implemented in fixChild.
	 *  
	 * @param root
	 */


	public void fixConstraints ( ConstraintGraphNode root ) { 	
		// This follows single-child chains in a loop and recurses only at branches. The return
		// after a branch is needed because every child subtree has already been handled. Each
		// child is fixed after its parent, so corrections spread outward from the root. A node
		// with no children ends the walk at once.
		ConstraintGraphNode currNode = root; 
		while ( currNode.children.size() != 0 ) {

			if ( currNode.children.size() > 1 ) {
				for ( ConstraintGraphNode cgn : currNode.children) {
					fixChild(currNode, cgn );
					fixConstraints ( cgn );
				}
				return; 
			}						
			else {
				fixChild(currNode, currNode.children.get(0) );
			}

			currNode = currNode.children.get(0);
		}
	}

	/********************************************************************************************************************
	 * Using the position of the parent and the child, fix the position of the one that is in error:
	 * scale a vector in the direction from the parent to the child and add it to the parent position,
	 * giving a point at the constraint length. If the child is pinned, the parent is moved instead.
	 *********************************************************************************************************************/

	private void fixChild(ConstraintGraphNode parent, ConstraintGraphNode child) {
		// When the two nodes share no constraint, findCommonConstr throws and the pair is left
		// untouched.
		double constraintLength;
		try {
			constraintLength = constraintList.theConstraints.get(findCommonConstr(parent.CListLocations,child.CListLocations)).setPoint(); 

		} catch (Exception e) {
			return;
		}
		if ( constraintLength < 10000000 ) {
			// fixDir ends up as the unit vector from parent to child, so the child is placed
			// exactly constraintLength from the parent along its current direction. For example, a
			// parent at (0,0,0), a child at (0,-1,0) and length 0.6 put the child at (0,-0.6,0).
			Vector3d fixDir = new Vector3d();
			fixDir.scaleAdd(-1, child.p.p, parent.p.p);
			fixDir.normalize();
			fixDir.scale(-1.0);
			Point3d temp = new Point3d();
			temp.set(parent.p.p);
			if ( !child.p.pinned ) { 
				child.p.p.scaleAdd(constraintLength, fixDir, temp);
			}
			else {
				// A pinned child stays where it is; the parent is moved instead, to the same
				// distance along the child-to-parent direction.
				temp.set(child.p.p);
				fixDir.scale(-1.0);
				parent.p.p.scaleAdd(constraintLength, fixDir, temp);
			}


		}
		else System.out.println("hello");

	}		

	/***********************************************
	 * Finds the common constraint in two lists
	 * 
	 * @param cLLoc1
	 * @param cLLoc2
	 * @return
	 * @throws Exception
	 */
	private int findCommonConstr(List<Integer> cLLoc1, List<Integer> cLLoc2 )	throws Exception {	

		// Returns the first constraint index found in both lists, scanning cLLoc1 in order.
		// Throwing is how fixChild learns that the nodes share none.
		for ( int i = 0; i < cLLoc1.size();  i++ ) {
			for ( int j = 0; j < cLLoc2.size(); j++ ) {
				if ( Math.floor( cLLoc1.get(i) ) == Math.floor( cLLoc2.get(j) ) ) {	// if the constraint is in both lists then return that position
					return cLLoc1.get(i);
				}
			}	
		}
		throw new Exception(); 

	}


	/********************************************************************************************************************
	 * This is how Kruskal runs, Q is a Priority Queue so that the smaller edges are added first
	 * The connectivity is easily known by the set of particles. etc. 
	 * 
	 *********************************************************************************************************************/

	public void mstByKruskal(Particle rootParticle, ConstraintList theCList) {

		// StretchConstraint must be Comparable for this queue, and its ordering decides which
		// edges are taken first. The result is a spanning forest over stretch constraints only;
		// pins are not edges.
		PriorityQueue<StretchConstraint> Q = new PriorityQueue<StretchConstraint>();
		kruskalTree = new LinkedList<Constraint>();
		int i = 0;		

		for ( Particle p : particles ) {
			// Every particle starts in its own set, replacing any set left from an earlier call.
			Set<Particle> s = new HashSet<Particle>();	//sets for connectivity tracking every particle starts in its own set.
			s.add(p);

			p.setSet(s);
			i++;
		}
		i = 0;		
		for ( Constraint c: theCList.theConstraints) {		// add every stretch constraint to the queue
			if ( c.constraintType() == Constraint.ConstraintType.STRETCH ) {
				Q.add((StretchConstraint)c);
			}
		}	

		while ( !Q.isEmpty() ) {	
			Constraint uv = Q.poll();	// pop off node in priority queue
			Particle u = uv.ParticleList().get(0);
			Particle v = uv.ParticleList().get(1);

			Set<Particle> s1 = u.getSet();
			Set<Particle> s2 = v.getSet();

			// Sets are compared by reference, which works because all members of a merged set
			// point at the same set object.
			if ( s1 != s2 ) {		// if they are not equal
				kruskalTree.add(uv);
				// The smaller set is relabelled into the larger, so each particle changes set
				// O(log n) times in total.
				if ( s1.size() < s2.size() ) {
					for ( Particle p : s1 ) {
						p.theSet = s2;
					}
					s2.addAll(s1);
				}
				else {
					for ( Particle p : s2 ) {
						p.theSet = s1;
					}
					s1.addAll(s2);
				}
			}
		}
	}

	arrayAsVector the_g_Vector;
	double currPSError;
	arrayAsVector dp, dpPrime;

	/********************************************************************************************************************
	 * This is the way the multistep position correction is done, it is simple and loops until the
	 * constraint error is small enough.
	 * 
	 *********************************************************************************************************************/
	private void applyPostStep() {
		// Repeats a linear projection: solve with the constraint list and the error vector g, map
		// the result back through G transpose, and subtract it from the positions. Velocities are
		// not changed. The loop ends when the error norm drops to 1e-6 or below, or after
		// maxPostStepIters passes; past 15 passes it prints a message on each pass.
		constraintList.updateConstraints();
		ConjugateGradientSolver theSolver = new ConjugateGradientSolver();
		the_g_Vector = constraintList.make_g_Vector();

		currPSError = the_g_Vector.getAbsValNorm();
		int psIters = 0;
		while (currPSError > 1.0e-6 && psIters < maxPostStepIters.getValue() ) {

			dpPrime = theSolver.solveLinearSystem(constraintList, the_g_Vector);
			dp = constraintList.multGTrans(dpPrime);
			for ( int i = 0; i < particles.size(); i++ ) {
				particles.get(i).p.x = particles.get(i).p.x + (-dp.theVector[i*3] ); 
				particles.get(i).p.y = particles.get(i).p.y + (-dp.theVector[i*3+1] );
				particles.get(i).p.z = particles.get(i).p.z + (-dp.theVector[i*3+2] );

			}
			constraintList.updateConstraints();
			the_g_Vector = constraintList.make_g_Vector();	 
			currPSError = the_g_Vector.getAbsValNorm();
			psIters++;
			if ( psIters > 15 ) {
				System.out.println("2 many iters");
			}
		}
	}
	private double E;
	Vector3d aTempNorm, bTempNorm, cTempNorm, dTempNorm, n1, n2, n3, n4,vec0,vec1,vec2, normal;
	private HalfEdge currentHE;
	private PolygonSoup theSoup;
	HEDS[] heds;
	private int height, width;


	/* computes the post step position change with MTJ matrices */
	private void postSTepMTJCompare() {
		DenseVector gMTJ = the_g_Vector.convertToMTJVector();
		DenseVector dpPrime = constraintList.computeWithMTJCompare(gMTJ);
		DenseMatrix GT = new DenseMatrix(particles.size()*3, constraintList.theConstraints.size() );
		DenseMatrix G = constraintList.getG_AsMTJMatrix();
		G.transpose(GT);
		DenseVector dp =  new DenseVector(particles.size()*3);
		GT.mult(dpPrime, dp);
		GT.mult(dpPrime, dp);
	}

	/**
	 * clear the console by printing 300 newlines
	 */
	public void clearConsole() {
		int i = 0;
		for ( i = 0; i < 300; i++ ) {
			System.out.println("\n");
		}
	}

	/***********************************************************************
	 * Creates a particle based on the position and velocity given as parameters.
	 * 
	 * @param x
	 * @param y
	 * @param z
	 * @param vx
	 * @param vy
	 * @param vz
	 * @return p, the particle
	 */
	public Particle createParticle(double x, double y, double z, double vx, double vy, double vz) {
		Particle p = new Particle(x, y, z, vx, vy, vz);
		particles.add(p);
		return p;
	}

	/********************************************************
	 * Creates a spring based on two particle objects p1 and p2  
	 * 
	 * @param p1
	 * @param p2
	 * @return
	 *******************************************************/
	public Spring createSpring(Particle p1, Particle p2) {
		Spring s = new Spring(p1, p2);
		springs.add(s);
		return s;
	}
	@Override
	public void init(GLAutoDrawable drawable) {}

	public void fixClothNormals() {
		// Assumes a square sheet of height*height particles, as theSheet was built; the size
		// sliders take effect when the sheet is built again. Each branch uses only the neighbours
		// present at that boundary position, with i±1 in the same column and i±H in the same row
		// of the next or previous column. Interior normals sum four cross products of unit edge
		// vectors and are then normalized.
		aTempNorm = new Vector3d();
		bTempNorm = new Vector3d();
		cTempNorm = new Vector3d();
		dTempNorm = new Vector3d();
		n1 = new Vector3d(); n2 = new Vector3d(); n3 = new Vector3d(); n4 = new Vector3d();
		int temp;
		for ( int pnum = 0; pnum < theSheet.getSheetHeight()*theSheet.getSheetHeight(); pnum++ ) {					// across the sheet
			temp = ((pnum+1) % theSheet.getSheetHeight());
			if ( pnum == 0 )     {
				aTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum+1).p);	
				bTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum+theSheet.getSheetHeight()).p);
				aTempNorm.normalize();
				bTempNorm.normalize();
				particles.get(pnum).n.cross(aTempNorm,bTempNorm);
			}
			else if ( pnum ==  theSheet.getSheetHeight()*theSheet.getSheetHeight() - theSheet.getSheetHeight() ) {
				aTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum-theSheet.getSheetHeight()).p);
				bTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum+1).p);
				aTempNorm.normalize();
				bTempNorm.normalize();
				particles.get(pnum).n.cross(aTempNorm,bTempNorm);
			}
			else if ( pnum == theSheet.getSheetHeight() -1 ) {
				aTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum-1).p);
				bTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum+theSheet.getSheetHeight()).p);
				aTempNorm.normalize();
				bTempNorm.normalize();
				particles.get(pnum).n.cross(bTempNorm,aTempNorm);
			}
			else if ( pnum == theSheet.getSheetHeight()*theSheet.getSheetHeight() - 1 ) {
				aTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum-1).p);
				bTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum-theSheet.getSheetHeight()).p);
				aTempNorm.normalize();
				bTempNorm.normalize();
				particles.get(pnum).n.cross(aTempNorm,bTempNorm);
			}
			else if ( pnum > 0 &&  pnum < theSheet.getSheetWidth()-1 ) {
				aTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum-1).p);
				bTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum+1).p);
				cTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum+theSheet.getSheetHeight()).p);
				aTempNorm.normalize();
				bTempNorm.normalize();
				cTempNorm.normalize();
				n1.cross(cTempNorm, aTempNorm);
				n2.cross(bTempNorm, cTempNorm);

				n1.add(n2);
				n1.normalize();
				particles.get(pnum).n.set(n1);
			}
			else if ( pnum > theSheet.getSheetHeight()*theSheet.getSheetHeight() - theSheet.getSheetHeight() -1 && 
					pnum !=  (theSheet.getSheetHeight()*theSheet.getSheetHeight() - 1)	) {
				aTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum-1).p);
				bTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum+1).p);
				cTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum-theSheet.getSheetHeight()).p);
				aTempNorm.normalize();
				bTempNorm.normalize();
				cTempNorm.normalize();
				n1.cross(aTempNorm, cTempNorm);
				n2.cross(cTempNorm, bTempNorm);

				n1.add(n2);
				n1.normalize();
				particles.get(pnum).n.set(n1);
			}

			else if ( ( (pnum+1) % theSheet.getSheetHeight() == 0) && pnum >theSheet.getSheetHeight() && pnum < theSheet.getSheetHeight()*theSheet.getSheetHeight() - theSheet.getSheetHeight() ) {
				aTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum-1).p);
				bTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum-theSheet.getSheetHeight()).p);
				cTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum+theSheet.getSheetHeight()).p);
				aTempNorm.normalize();
				bTempNorm.normalize();
				cTempNorm.normalize();
				n1.cross(aTempNorm,bTempNorm);
				n2.cross(cTempNorm,aTempNorm);
				n1.add(n2);
				n1.normalize();
				particles.get(pnum).n.set(n1);
			}
			else if ( pnum % theSheet.getSheetHeight() == 0 && pnum > 0  && pnum < theSheet.getSheetHeight()*theSheet.getSheetHeight() - theSheet.getSheetHeight()) {
				aTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum+1).p);
				bTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum-theSheet.getSheetHeight()).p);
				cTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum+theSheet.getSheetHeight()).p);
				aTempNorm.normalize();
				bTempNorm.normalize();
				cTempNorm.normalize();
				n1.cross(bTempNorm,aTempNorm);
				n2.cross(aTempNorm,cTempNorm);
				n1.add(n2);
				n1.normalize();
				particles.get(pnum).n.set(n1);

			}
			else {
				aTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum+1).p);
				bTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum-1).p);
				cTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum+theSheet.getSheetHeight()).p);
				dTempNorm.scaleAdd(-1, particles.get(pnum).p, particles.get(pnum-theSheet.getSheetHeight()).p);
				aTempNorm.normalize();
				bTempNorm.normalize();
				cTempNorm.normalize();
				dTempNorm.normalize();
				n1.cross(cTempNorm,bTempNorm);
				n2.cross(bTempNorm,dTempNorm);
				n3.cross(dTempNorm,aTempNorm);
				n4.cross(aTempNorm,cTempNorm);
				n1.add(n2);
				n1.add(n3);
				n1.add(n4);
				n1.normalize();
				particles.get(pnum).n.set(n1);
			}

		}

	}

	public volatile int frame=0;	// read by ClothSimExperiment1 while the viewer advances it
	/************************************************************************************************************************
	 * Display all the elements, also has textual diplay. These functions can be used to display text in the opengl viewer.
	 ************************************************************************************************************************/
	@Override
	public void display(GLAutoDrawable drawable) {

		// The overlay reads particles 0 and 1 by fixed index, and constraints 3 to 9, 13 to 14,
		// and 15 and 17 when particle 6 is pinned, where the system has them.
		constraintList.updateConstraints();
		String text = "";  
		GL gl = drawable.getGL();

		DecimalFormat df = new DecimalFormat("#.##");

		// Energy per unit mass of particle 1, using a fixed 9.8 and measured from its start
		// height. For example, v = 2 and a drop of 0.5 give 2 - 4.9 = -2.9.
		E = 0.5 * particles.get(1).v.length()*particles.get(1).v.length() +  9.8 * (particles.get(1).p.y - particles.get(1).p0.y); 

		Vector3d length = new Vector3d(particles.get(0).p);
		length.scaleAdd(-1,particles.get(1).p);
		double theLength = length.length();

		if ( frame > 0 ) {
			int particleNum = Math.min(obsWhichParticle.getValue(), particles.size() - 1);
			text="\n \n \n fx="+particles.get(particleNum).f.x+"\n fy="+particles.get(particleNum).f.y+"\n fz="+particles.get(particleNum).f.z+"\n px "+
					particles.get(particleNum).p.x+ "\n py "+particles.get(particleNum).p.y+"\n pz "+particles.get(particleNum).p.z;
			if ( constraintList.theConstraints.size() > 0 ) {
				// constraintForces is filled only while constraints are applied, so it is read
				// only then.
				if ( applyConstraints ) {
					text = text +"\n \n   Consfx: "+constraintForces[particleNum*3]+"\n Consfy: "+constraintForces[particleNum*3+1]+"\n Consfz: "
							+constraintForces[particleNum*3+2];
					text = text + "\n g"+constraintList.theConstraints.get(constraintList.theConstraints.size()-1).get_g();
				}
			}
			text  = text + "\n \n \n BGks:"+BGks.getValue()+ "\n BGkd:" + BGkd.getValue();
			text  = text + "\n  Total Energy: "+E;
			text  = text + "\n  error on rod Length: "+(theLength - d.getValue());
			text  = text + "\n \n \n frame number:"+frame;
		}
		EasyViewer.beginOverlay(drawable);
		text  = text + "\n \n \n frame number:"+frame;

		if ( constraintList.theConstraints.size() > 9 ) {
		text  = text + "\n  constraint Loc 3:  "+constraintList.theConstraints.get(3).get_g();	// can be used to check error at a specific location
		text  = text + "\n  constraint Loc 4:  "+constraintList.theConstraints.get(4).get_g();
		text  = text + "\n  constraint Loc 5:  "+constraintList.theConstraints.get(5).get_g();
		text  = text + "\n  constraint Loc 6:  "+constraintList.theConstraints.get(6).get_g();
		text  = text + "\n  constraint Loc 7:  "+constraintList.theConstraints.get(7).get_g();
		text  = text + "\n  constraint Loc 8:  "+constraintList.theConstraints.get(8).get_g();
		text  = text + "\n  constraint Loc 9:  "+constraintList.theConstraints.get(9).get_g();
		}
		if ( constraintList.theConstraints.size() > 14 ) {
		text  = text + "\n  constraint Loc 13:  "+constraintList.theConstraints.get(13).get_g();
		text  = text + "\n  constraint Loc 14:  "+constraintList.theConstraints.get(14).get_g();
		}

		if ( particles.size() > 6 && particles.get(6).pinned && constraintList.theConstraints.size() > 17 ) {	text  = text + "\n  constraint Loc 15:  "+constraintList.theConstraints.get(15).get_g();	
		text  = text + "\n  constraint Loc 16:  "+constraintList.theConstraints.get(17).get_g(); 
		}

		arrayAsVector g = constraintList.make_g_Vector();
		text  = text + "\n  \n  Total Error:  "+g.getAbsValNorm();
		text  = text + "\n  \n  Max Error :  "+ g.findMax()+"     Occurs at ConstLoc"+g.maxLoc;

		EasyViewer.printTextLines(drawable, text);
		EasyViewer.endOverlay(drawable);
		height = drawable.getHeight();
		width = drawable.getWidth();
		
		// if user wants triangle drawing, draw the sheet as a naive triangle list
		if ( triangles.getValue() && whichSystemType == 2 ) {
			// Two-sided lighting with different front and back colours shows which side of each
			// triangle faces the viewer. Each cell gives triangles (i, i-H, i-H+1) and (i, i-H+1,
			// i+1); the first column and the last row start no cell. Normals come from each
			// particle's n.
			gl.glDisable(GL.GL_CULL_FACE);
			gl.glEnable(GL.GL_LIGHTING);

			float[] frontColor = { 1, 1, 0, 1.0f }; 
			float[] backColor = { 1, 0,1, 1.0f }; 
			float[] black = { 0, 0, 0, 1.0f }; 
			gl.glLightModeli( GL.GL_LIGHT_MODEL_TWO_SIDE, 1 );
			gl.glMaterialfv( GL.GL_FRONT, GL.GL_AMBIENT_AND_DIFFUSE, frontColor ,0 );
			gl.glMaterialfv( GL.GL_BACK, GL.GL_AMBIENT_AND_DIFFUSE, backColor ,0 );
			gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL );


			gl.glBegin(GL.GL_TRIANGLES);
			for ( int i = theSheet.getSheetHeight(); i < particles.size(); i++ ) {		// this could be condensed much much further 
				// go clear across the list of particle and grab three at a time from the previous two rows
				if ( i % theSheet.getSheetHeight() != theSheet.getSheetHeight() -1  ) {	
					gl.glNormal3d(particles.get(i).n.x, particles.get(i).n.y,particles.get(i).n.z);
					gl.glVertex3d(particles.get(i).p.x, particles.get(i).p.y,particles.get(i).p.z);

					gl.glNormal3d(particles.get(i-theSheet.getSheetHeight()).n.x, particles.get(i-theSheet.getSheetHeight()).n.y,particles.get(i-theSheet.getSheetHeight()).n.z);					
					gl.glVertex3d(particles.get(i-theSheet.getSheetHeight()).p.x, particles.get(i-theSheet.getSheetHeight()).p.y,particles.get(i-theSheet.getSheetHeight()).p.z);

					gl.glNormal3d(particles.get(i-theSheet.getSheetHeight()+1).n.x, particles.get(i-theSheet.getSheetHeight()+1).n.y,particles.get(i-theSheet.getSheetHeight()+1).n.z);
					gl.glVertex3d(particles.get(i-theSheet.getSheetHeight()+1).p.x, particles.get(i-theSheet.getSheetHeight()+1).p.y,particles.get(i-theSheet.getSheetHeight()+1).p.z);

					gl.glNormal3d(particles.get(i).n.x, particles.get(i).n.y,particles.get(i).n.z);
					gl.glVertex3d(particles.get(i).p.x, particles.get(i).p.y,particles.get(i).p.z);

					gl.glNormal3d(particles.get(i-theSheet.getSheetHeight()+1).n.x, particles.get(i-theSheet.getSheetHeight()+1).n.y,particles.get(i-theSheet.getSheetHeight()+1).n.z);
					gl.glVertex3d(particles.get(i-theSheet.getSheetHeight()+1).p.x, particles.get(i-theSheet.getSheetHeight()+1).p.y,particles.get(i-theSheet.getSheetHeight()+1).p.z);

					gl.glNormal3d(particles.get(i+1).n.x, particles.get(i+1).n.y,particles.get(i+1).n.z);
					gl.glVertex3d(particles.get(i+1).p.x, particles.get(i+1).p.y,particles.get(i+1).p.z);
				}

			}
			gl.glEnd();
		}
		else {							// default draw, these are used to draw constraints and spring etc. based on control parameters

			gl.glDisable(GL.GL_LIGHTING);

			gl.glPointSize(5f);
			gl.glColor3f(1,0,0);
			gl.glBegin(GL.GL_POINTS);
			for( Particle p : particles ) {
				double alpha = 0.5;
				if ( p.pinned ) { 
					gl.glColor4d(1, 0, 0,alpha);
				}
				else { 
					gl.glColor4d(0.0, 0.95, 0.00, alpha);
				}

				gl.glVertex3d(p.p.x, p.p.y, p.p.z);
			}
			gl.glEnd();

			if ( graphFix.getValue() && drawMST.getValue() ) {
				gl.glColor4d(1.0, 0.5, 0.0, 0.5);
				gl.glLineWidth(6f);
				if ( !kruskalNotPrim.getValue() ) { 

					if ( theBigGraph != null ) {
						if (theBigGraph.root != null ) {
							theBigGraph.root.drawChildren(gl);			
			               
						}
					}
				}
				else {
					if ( kruskalTree != null) {
						for (Constraint c : kruskalTree ) {
							gl.glBegin(GL.GL_LINES);
							gl.glVertex3d(c.ParticleList().get(0).p.x, c.ParticleList().get(0).p.y, c.ParticleList().get(0).p.z);
							gl.glVertex3d(c.ParticleList().get(1).p.x, c.ParticleList().get(1).p.y, c.ParticleList().get(1).p.z);
							gl.glEnd();

						}
					}
				}
			}

			gl.glColor4d(0.0, 0.5, 0.5, 0.5);
			gl.glLineWidth( 2 ); 
			gl.glBegin( GL.GL_LINES );
			for ( Spring s : springs ){
				gl.glVertex3d( s.p1.p.x, s.p1.p.y, s.p1.p.z );
				gl.glVertex3d( s.p2.p.x, s.p2.p.y, s.p2.p.z );
			}
			gl.glEnd();

			gl.glColor4d(0.2, 0.0, 1.0, 0.5);
			gl.glBegin(GL.GL_LINES);
			for (Constraint c : constraintList.theConstraints) {
				if (c.constraintType() == Constraint.ConstraintType.STRETCH) {
					gl.glVertex3d(c.ParticleList().get(0).p.x, c.ParticleList().get(0).p.y, c.ParticleList().get(0).p.z);
					gl.glVertex3d(c.ParticleList().get(1).p.x, c.ParticleList().get(1).p.y, c.ParticleList().get(1).p.z);
				}
			}
			gl.glEnd();
		}
	}
	/************************************************************************************************************
	 * This is how the polygon soup is set up: one vertex per particle, marked when on the boundary of the sheet,
	 * and two triangle faces per grid cell.
	 * 
	 * @return
	 *************************************************************************************************************/
	public PolygonSoup SheetToPolygonSoup () {
		// Vertices share each particle's Point3d, so the soup follows the particles as they move.
		// The boundary test marks the first column, the top row, the bottom row and the last
		// column.
		PolygonSoup theSoup = new PolygonSoup();
		int height = theSheet.getSheetHeight();
		for ( Particle p : particles ) {
			Vertex theVert = new Vertex();
			theVert.p = p.p;
			theVert.n = new Vector3d();
			if ( p.getIndex() < sheetHeight.getValue() || p.getIndex() % sheetHeight.getValue() == 0 || 
					p.getIndex() % sheetHeight.getValue() == sheetHeight.getValue() -1 || 
					p.getIndex() >= sheetHeight.getValue()*(sheetWidth.getValue()-1) ) { 
				theVert.isOnBound = true;
			}
			else {
				theVert.isOnBound = false;
			}
			theSoup.vertexList.add(theVert);
		}		
		// Same face layout as the triangle drawing in display.
		for ( int i = height; i < particles.size(); i++ ) {								// build the face list for triangles
			if ( i % theSheet.getSheetHeight() != theSheet.getSheetHeight() -1   ) {	// add the faces to draw
				int[] aFace = new int[3];
				aFace[0]= i;
				aFace[1] = i-height;
				aFace[2] = i-height + 1;
				theSoup.faceList.add(aFace);
				aFace = new int[3];
				aFace[0] = i;
				aFace[1] = i-height + 1;
				aFace[2] = i + 1;
				theSoup.faceList.add(aFace);
			}
		}
		return theSoup;
	}


	/********************************************************************************************************************	
	 * Control Parameters for what is set in the GUI
	 **************************************************************************************************************/

	// the maximum number of times to apply post-step stabilization.
	public IntParameter maxPostStepIters = new IntParameter("Maximum post step iterations", 1, 1, 300);
	// the minimum distance a particle can be from the constraint manifold?
	public DoubleParameter minPostStepDelta = new DoubleParameter("Min. distance to constraint manifold",0.1,1e-16, 10);

	// use a minimum spanning tree post-step stabilization algorithm? 
	public BooleanParameter usetToFix = new BooleanParameter("Stabilize with an MST?", false);
	public DoubleParameter MSTError = new DoubleParameter("MST Error",1e-16,1e-16,1);
	public BooleanParameter drawMST = new BooleanParameter("Draw the MST?", true);
	public BooleanParameter graphFix = new BooleanParameter("Compute the MST?", true);
	public BooleanParameter kruskalNotPrim = new BooleanParameter("Use the Kruskal and not the Prim", false);

	private BooleanParameter triangles = new BooleanParameter("Draw Simple Triangles?", true);
	private DoubleParameter t = new DoubleParameter("Sheet relaxation parameter:", 0.25, 0, 3);

	private IntParameter obsWhichParticle = new IntParameter("Observe Which Particle?",0,0,100);
	private BooleanParameter pinChain = new BooleanParameter("Pin chain?",false);
	private DoubleParameter d = new DoubleParameter("Link Spacing", 0.6, 0.01, 10);

	public IntParameter sheetHeight = new IntParameter("Sheet Height" , 11, 3, 100);
	/**
	 * This is the same parameter object, so width always equals height, and its slider is added to
	 * the panel twice.
	 */
	public IntParameter sheetWidth = sheetHeight;

	private IntParameter numLinks = new IntParameter("Number of Links in Chain", 38, 1,  50);

	private BooleanParameter useg = new BooleanParameter ("use gravity", true);
	private DoubleParameter g = new DoubleParameter ("gravity", -9.8,-20,20);	

	/**
	 * k and b are copied into the static Spring fields on every advanceTime.
	 */
	public DoubleParameter k = new DoubleParameter("spring stiffness",100, 0.01, 100000);
	private DoubleParameter b = new DoubleParameter("spring damping",20, 0.0, 10);
	private DoubleParameter c = new DoubleParameter("viscous damping",1e-9, 1e-9, 10);

	public DoubleParameter BGks = new DoubleParameter("Baumgarte spring constant", 57,0, 250000);
	public DoubleParameter BGkd = new DoubleParameter("Baumgarte damping constant", 4, .1, 1000); 
	private BooleanParameter recordError = new BooleanParameter("Record the Error", false);   

	@Override
	public JPanel getControls() {
		VerticalFlowPanel vfp = new VerticalFlowPanel();

		vfp.add(usetToFix.getControls());			
		vfp.add(MSTError.getSliderControls(true));
		vfp.add(drawMST.getControls());
		vfp.add(kruskalNotPrim.getControls());
		vfp.add(graphFix.getControls());
		vfp.add(triangles.getControls());
		vfp.add(obsWhichParticle.getSliderControls());
		vfp.add(pinChain.getControls());
		vfp.add( c.getSliderControls(true) );
		vfp.add( useg.getControls() );
		vfp.add(recordError.getControls());
		vfp.add(t.getSliderControls(false));
		vfp.add( g.getSliderControls(false) );
		vfp.add( k.getSliderControls(true) );		
		vfp.add( b.getSliderControls(false) );
		vfp.add( BGks.getSliderControls(false) );
		vfp.add( BGkd.getSliderControls(true) );	
		vfp.add( numLinks.getSliderControls() );
		vfp.add( sheetHeight.getSliderControls());
		vfp.add( sheetWidth.getSliderControls());
		vfp.add( d.getSliderControls(true) );
		return vfp.getPanel();
	}

	@Override
	public String toString() {
		return "Jordan Tester\n";
	}

	public void resetFrame() {
		frame = 0; 
	}

	public void resetMST() {
		theBigGraph = null;
	}

	/********************************************************************************************************************
	 * Key bindings to walk the current half edge:
	 * 
	 * 	t moves to the twin, the up arrow to the parent, n to the next,
	 *	the left arrow to child1, the right arrow to child2,
	 *	s takes a fixed sequence of next and twin steps.
	 *
	 *********************************************************************************************************************/

	public void attach( Component component ) {

		// Each move is taken only when its target is non-null, so navigation alone never sets
		// currentHE to null. The s key applies next, next, twin, next, twin, skipping any step
		// whose target is null.
		component.addKeyListener( new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if( e.getKeyCode() == KeyEvent.VK_T ) {
					if ( currentHE.twin != null )
						currentHE = currentHE.twin;
				}	else if ( e.getKeyCode() == KeyEvent.VK_UP ) {
					if ( currentHE.parent != null ) 
						currentHE = currentHE.parent;
				} else if ( e.getKeyCode() == KeyEvent.VK_N ) {
					if ( currentHE.next != null )
						currentHE = currentHE.next;
				}  else if ( e.getKeyCode() == KeyEvent.VK_LEFT ) {
					if (currentHE.child1 != null )
						currentHE = currentHE.child1;
				} else if ( e.getKeyCode() == KeyEvent.VK_RIGHT ) {
					if ( currentHE.child2 != null )
						currentHE = currentHE.child2;

				} else if ( e.getKeyCode() == KeyEvent.VK_S )  {
					if ( currentHE.next != null )
						currentHE = currentHE.next;
					if ( currentHE.next != null )
						currentHE = currentHE.next;
					if ( currentHE.twin != null )
						currentHE = currentHE.twin;
					if ( currentHE.next != null )
						currentHE = currentHE.next;
					if ( currentHE.twin != null )
						currentHE = currentHE.twin;
				} 
			}
		});
	} 
}
