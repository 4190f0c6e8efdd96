package nordaRex;

import comp599.a1.numerical.Integrator;
import comp599.a1.numerical.SymplecticEuler3D;
import comp599.tools.parameters.BooleanParameter;
import comp599.tools.parameters.DoubleParameter;
import comp599.tools.swing.CollapsiblePanel;
import comp599.tools.swing.VerticalFlowPanel;
import comp599.tools.viewer.BoxRoom;
import comp599.tools.viewer.EasyViewer;
import comp599.tools.viewer.Interactor;
import comp599.tools.viewer.SceneGraphNode;
import comp599.tools.viewer.ShadowMap;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.vecmath.Vector3d;

import dalsaZa.HEDS;
import dalsaZa.HalfEdge;
import dalsaZa.Loop;
import dalsaZa.PolygonSoup;

import comp599.tools.parameters.IntParameter;

/**
 * This is the  base class of my animator application.
 */
public class clothSimulation implements Interactor, SceneGraphNode {

	/**
	 * Run the simulation.
	 * 
	 * @param args -- command line arguments, not used
	 */
	public static void main(String[] args) {
		// The constructor builds the particle system and opens the viewer window.
		new clothSimulation();
	}

	/**
	 * The EasyViewer instance provides the application window and graphics
	 * display onto which our particle and graphics systems are drawn.
	 */
	private EasyViewer ev;

	/**
	 * The particle system holds and manages all particle information
	 * dynamically.
	 */
	public ParticleSystem system;
	
	/**
	 * Integrator used to advance the particle system.
	 */
	private Integrator theIntegrator = new SymplecticEuler3D(false);
	/**
	 * Type 2 is the "2-D Grid" system (see getControls), the only type drawn as a shaded cloth
	 * surface when springs and constraints are hidden.
	 */
	private int systemType = 2;
	private ShadowMap shadowMap = new ShadowMap(1024);

	/**
	 * Creates the particle system and the viewer.
	 */
	public clothSimulation() {
		// The system is created before the viewer, because getControls and display both
		// dereference it.
		system = new ParticleSystem();
		system.createSystem(systemType);
		system.integrator = theIntegrator;

		ev = new EasyViewer("KBTest",
				this,
				new Dimension(640, 480),
				new Dimension(640, 640),
				new Vector3d(0, 10, 10),
				new Vector3d(0, 10, -10)
				);

		ev.addInteractor(this);
		ev.controlFrame.add("Shadow", shadowMap.getControls());
		
	}

	
	@Override
	public void init(GLAutoDrawable drawable) {
		GL gl = drawable.getGL();
		// enable alpha blending
		gl.glEnable(GL.GL_BLEND);
		// Standard alpha blending, result = src*alpha + dst*(1-alpha), so alpha 0.5 mixes both
		// colours equally.
		gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL.GL_LINE_SMOOTH);
        gl.glEnable(GL.GL_POINT_SMOOTH);
        shadowMap.init( drawable );
		// initialize the box room
		boxRoom.init( drawable );
		// The room spans 60 units on each axis with its floor at y = 0. It is drawn at 0.15 scale,
		// so it appears 9 units wide.
		boxRoom.setBoundingBox( new Vector3d( -30, 0, -30 ), new Vector3d( 30, 60, 30 ) );
	}
	private BoxRoom boxRoom = new BoxRoom();
	private DoubleParameter markerSize = new DoubleParameter("marker size", 10, 1, 100);
	public BooleanParameter play = new BooleanParameter("play animation", false);

	private HalfEdge currentHE;
	  HEDS[]  heds;
	  int  maxSubLevels= 0 ;               //maximum number of supported levels of subdivision


	  // source polygon soup mesh
	  PolygonSoup theSoup;

	/**
	 * Synchronized with newSystem and resetSystem, which ClothSimExperiment1 calls from its own thread
	 * while the viewer draws.
	 */
	@Override
	public synchronized void display(GLAutoDrawable drawable) {

		// advance time only if the play button is checked
		// or a single step was requested
		if(play.getValue()||steprequest) {
			// The request is cleared before advancing, so an S key press gives exactly one step
			// while play is off.
			steprequest=false;
			// advance the particle system using the current GUI settings
			system.advanceTime(h.getValue(),     // timestep size
					imposeConstraints,  // should constraints be applied?
					applyBaumgarte,     // should baumgarte stabilization be applied
					applyPostStep

			);

			// Normals are recomputed after the positions move and before anything is drawn. Only
			// the sheet has them.
			if ( system.whichSystemType == 2 )
				system.fixClothNormals();
			// This flag lets the frame grabber below record a frame produced by a single step.
			stepped = true;
		}

		// draw all of the objects, in several passes when shadows are on
		if(!drawWithShadows.getValue())
			drawAllObjects(drawable);
		else {
			GL gl = drawable.getGL();

			gl.glDisable( GL.GL_LIGHT0 );
			gl.glDisable(  GL.GL_LIGHT1 );
			
			// The scene is drawn once per pass, in the order light, ambient, shadow mapping. Each
			// begin must be closed by its end before the next pass starts.
			shadowMap.beginLightPass(drawable);
			
			drawAllObjects(drawable);
			
			shadowMap.endLightPass(drawable);
			
			shadowMap.beginAmbientPass(drawable);
			
			drawAllObjects(drawable);
			
			shadowMap.endAmbientPass(drawable);
			
			shadowMap.beginShadowMapping(drawable);
			
			drawAllObjects(drawable);
			
			shadowMap.endShadowMapping(drawable);
			
			//show the lighting information
			shadowMap.displayDebug( drawable );
			
		}

		// show some help text
		EasyViewer.beginOverlay(drawable);
		{
			String text = "\nJane Doe 000000000  \n time step:" + h.getValue();
			EasyViewer.printTextLines(drawable, text);
		}
		EasyViewer.endOverlay(drawable);

		// grab frames if we are recording
		if (play.getValue()|| stepped){
			// Clearing the flag means one single step records only one frame.
			stepped = false;
			if (record.getValue()) {
				// Frames go to stills/ in the working directory. Frame numbers are padded to five
				// digits, so frame 42 is saved as dump00042.png and files sort in frame order.
				File file = new File("stills/"+dumpName+format.format(nextFrameNum) + ".png");
				nextFrameNum++;
				file = new File(file.getAbsolutePath().trim());
				ev.snapshot(drawable, file);
			}
		}

	}

	private void drawAllObjects( GLAutoDrawable drawable ) {
		GL gl = drawable.getGL();
		// drawing the box room or planes stuff
		gl.glPushMatrix();

		// The room is scaled inside its own push/pop, so this scale never reaches the cloth
		// transform.
		gl.glScaled(.15,.15,.15);
		if(drawBoxRoom.getValue())
			boxRoom.display(drawable);
		gl.glPopMatrix();


		gl.glPushMatrix();

		double t = clothTranslatey.getValue();
		// The translation comes before the scale, so the offset is in unscaled units: -6 moves the
		// cloth down 6 units whatever the cloth scale.
		gl.glTranslated(0, t, 0);

		double s = clothScale.getValue();
		gl.glScaled(s, s, s);
		// drawing all the particle stuff
		if(displayConstraintsNSprings.getValue()){
			system.display( drawable );


		}else  if(systemType==2){

			// Culling is off and two-sided lighting is on so both faces of the cloth are lit, each
			// with its own diffuse colour.
			gl.glDisable(GL.GL_CULL_FACE);
			gl.glEnable(GL.GL_LIGHTING);


			float front_diffuse[] = { 1.0f, 1.0f, 0.0f, 1.0f };
			float back_diffuse[]  = { 1.0f, 0.0f, 1.0f, 1.0f };

			gl.glLightModeli( GL.GL_LIGHT_MODEL_TWO_SIDE, GL.GL_TRUE );

			gl.glMaterialfv( GL.GL_FRONT, GL.GL_DIFFUSE, front_diffuse, 0 );
			gl.glMaterialfv( GL.GL_BACK,  GL.GL_DIFFUSE, back_diffuse,  0 );

			gl.glPolygonMode( GL.GL_FRONT_AND_BACK, GL.GL_FILL );

			//draw subdivision


			  int levels = 1;

			  // The half-edge structure is rebuilt from theSoup on every frame.
			  heds = new HEDS[levels];    // create array for the master soup and its subdivisions
			  heds[0] = new HEDS( theSoup );     // create the master
			  currentHE = null;
			  if (heds[0].faces.size()>0) currentHE = heds[0].faces.get(0);
			  if (drawCurrentHE.getValue())
			   currentHE.display( drawable );

			  // compute the entire subdivision hierarchy above the master
			  for ( int i = 1 ; i < levels ; i++ ) {
				// With levels = 1 this loop body does not run, and only the master mesh is
				// displayed.
				heds[i] = Loop.subdivide( heds[i-1] );
			  }

			  // display
			  currentHE = null;
			  if (heds[0].faces.size()>0) currentHE = heds[0].faces.get(0);
			    heds[levels-1].display( drawable );


		}

		gl.glPopMatrix();

	}
	private BooleanParameter drawCurrentHE = new BooleanParameter( "Draw Current Half Edge?", false );
	private BooleanParameter displayConstraintsNSprings = new BooleanParameter( "Display Constraints and Springs?", true);
	/**
	 * The upper bound is read from maxSubLevels when fields are initialised, so the slider range
	 * is 0 to 0.
	 */
	private IntParameter drawWhichSubdivLevel = new IntParameter("Draw which Subdivision level?", 0, 0, maxSubLevels );
	private boolean stepped = false;
	public boolean steprequest = false;
	private BooleanParameter record = new BooleanParameter("record (press ENTER in canvas to toggle)", false);
	private String dumpName = "dump";
	private int nextFrameNum = 0;
	private NumberFormat format = new DecimalFormat("00000");
	private JTextArea comments = new JTextArea( "Constraint Based Animation with Stabilization:  Single and Double Pendulum");
	private BooleanParameter imposeConstraints = new BooleanParameter("Apply constraints", true);
	private BooleanParameter applyBaumgarte = new BooleanParameter("Apply  baumgarte stabilization", true);
	private BooleanParameter applyPostStep = new BooleanParameter("Apply post step stabilization", false);
	private BooleanParameter drawBoxRoom = new BooleanParameter("Draw the box room?", true);
	private BooleanParameter drawWithShadows = new BooleanParameter("draw with shadows", true);
	private DoubleParameter clothScale = new DoubleParameter("cloth scale", 0.5, .01, 1);
	private DoubleParameter clothTranslatey = new DoubleParameter("cloth translate y", -6,-25, 25);

	/**
	 * Default 0.006, adjustable from 0.001 to 1.
	 */
	public DoubleParameter h = new DoubleParameter( "Time Step", 0.006, 0.001, 1 );
	JLabel savedTrajectorySize = new JLabel("count = 0");

	@Override
	public JPanel getControls() {
		VerticalFlowPanel vfp = new VerticalFlowPanel();
		vfp.add(record.getControls());
		vfp.add( savedTrajectorySize );
		vfp.add( play.getControls() );
		vfp.add(drawWithShadows.getControls());
		
		vfp.add(clothScale.getSliderControls( true));
		vfp.add(clothTranslatey.getSliderControls( false));
			JButton create1 = new JButton( "Simple, Spring Pendulum" );
			vfp.add( create1 );
			create1.addActionListener( new ActionListener() {
				@Override
				public void actionPerformed( ActionEvent e ){
					newSystem( 4 );
				}
			} );

			JButton create2 = new JButton( "Simple, Constraints Pendulum" );
			vfp.add( create2 );
			create2.addActionListener( new ActionListener() {
				@Override
				public void actionPerformed( ActionEvent e ) {
					newSystem( 3 );
				}
			} );
			JButton create3 = new JButton( "n-Link chain" );
			vfp.add( create3 );
			create3.addActionListener( new ActionListener() {
				@Override
				public void actionPerformed( ActionEvent e ) {
					newSystem( 1 );
				}
			} );
			JButton create4 = new JButton( "2-D Grid" );
			vfp.add( create4 );
			create4.addActionListener( new ActionListener() {
				@Override
				public void actionPerformed( ActionEvent e ) {
					newSystem( 2 );
				}
			} );
	
			JButton create5 = new JButton( "T tester" );
			vfp.add( create5 );
			create5.addActionListener( new ActionListener() {
				@Override
				public void actionPerformed( ActionEvent e ) {
					newSystem( 5 );
				}
			} );

			VerticalFlowPanel vfpScale = new VerticalFlowPanel();
			vfpScale.add( markerSize.getSliderControls(true) );
			vfpScale.setBorder( new TitledBorder( "Data scaling controls" ) );
			CollapsiblePanel cp1 = new CollapsiblePanel( vfpScale.getPanel() );
			cp1.collapse(); // comment this line to have vfpScale displayed uncollapsed
			vfp.add( cp1 );
			
			vfp.add( drawWhichSubdivLevel.getSliderControls() );
			// This needs system to exist, which the constructor guarantees before the viewer is
			// built.
			vfp.add( system.getControls() );
			vfp.add( comments );

			vfp.add( imposeConstraints.getControls());
			vfp.add( applyBaumgarte.getControls());
			vfp.add( applyPostStep.getControls());
			vfp.add( h.getSliderControls( true ) );

			vfp.add(drawBoxRoom.getControls());

		return vfp.getPanel();
	}

	/**
	 * Key handling so we can potentially pause/resume the application.
	 */
	@Override
	public void attach(Component component) {
		component.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {

				// Space toggles play, R resets the system, S requests a single step, ENTER toggles
				// recording.
				if (e.getKeyCode() == KeyEvent.VK_SPACE) {
					play.setValue( ! play.getValue() );
				}

				if (e.getKeyCode() == KeyEvent.VK_R) {
					resetSystem();
				} else if(e.getKeyCode()==KeyEvent.VK_S){
					steprequest =true;
				}
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					ev.stop();
				}
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					record.setValue( ! record.getValue() );
				}
				// No redisplay after Escape, since the viewer is stopping.
				if ( e.getKeyCode() != KeyEvent.VK_ESCAPE ){
					ev.redisplay();
				}


			}

		});

	}
	/**
	 * Resets the currently loaded particle system.
	 */
	public synchronized void resetSystem() {
		// latch off saved frame states
		system.resetFrame();

		// reset particle forces and positions in current system
		system.resetParticles();
		
		system.resetMST();
	}
	
	/**
	 * Creates a new particle system.
	 * @param whichType the kind of system to create
	 */
	public synchronized void newSystem(int whichType) {
			// latch off currently saved frame states
			system.resetFrame();

			// clear the particle from current particle system
			// all particle and constraints on current system are destroyed
			system.clearParticles();

			// setup a new particle system of desired type
			system.createSystem(whichType);
			system.resetMST();
			// The shared integrator is reattached after every createSystem call, as in the
			// constructor.
			system.integrator = theIntegrator;
	}
	public Boolean get_applyBaumgarte(){
		return applyBaumgarte.getValue();
	}
	public Boolean get_applyPostStep(){
		return applyPostStep.getValue();
	}

}
