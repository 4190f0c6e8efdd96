/*
 * Sweeps the Baumgarte damping value c over square cloth sheets and logs the accumulated
 * constraint error for each value. For every c, main resets the simulation, sums the norm of the
 * constraint vector g once per frame while it runs, and hands the sum to recordError, which reads
 * the shared static c and sheetSize to write it.
 */
package nordaRex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class ClothSimExperiment1 {

		private static int integrateSteps;
		private static int sheetSize;
		private static double c;
		private static double k;
		
		
		public static void main(String[] args) {
			theSimulator = new clothSimulation();
			
			// Frame count for 8 time units; a step h of 0.01 gives 800 frames.
			integrateSteps = (int)Math.floor(8/theSimulator.h.getValue());
			
			for (sheetSize=10; sheetSize<12; sheetSize++){		//Size of square sheet, in particles.
				theSimulator.system.sheetWidth.setValue(sheetSize);
				theSimulator.system.sheetHeight.setValue(sheetSize);
				theSimulator.steprequest=false;
				theSimulator.play.setValue(false);
				try {Thread.sleep(50);} catch (Exception ex) {ex.printStackTrace();}
				
				theSimulator.newSystem(2);
			
				c=125.0;
				k=0;
				for (int j=0; j<BaumSteps; j++){
					totalError=0;
				//increase C
				
				c+=cStep;
				theSimulator.system.BGkd.setValue(c);
				// The spring constant is tied to the damping as c squared over four; the first
				// pass has c at 127, so k is 4032.25.
				k=c*c/4.0;
				theSimulator.system.BGks.setValue(k);
				theSimulator.play.setValue(false);
				try {
					Thread.sleep(200);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
				
				theSimulator.resetSystem();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				theSimulator.play.setValue(true);
				// get the accumulated error over the interval....
				
				theSimulator.play.setValue(true);	
				int currentFrame = -1;
				// Waits on the running simulation; comparing with currentFrame adds each frame's
				// error once, however often the loop spins.
				while (theSimulator.system.frame <integrateSteps){
					if (theSimulator.system.frame !=currentFrame){
						arrayAsVector gVector = theSimulator.system.constraintList.make_g_Vector();
						totalError += gVector.getAbsValNorm();
						currentFrame=theSimulator.system.frame;
					}
				}
				recordError(totalError);
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
			}
			theSimulator.steprequest=false;
			theSimulator.play.setValue(false);
			System.out.println("Done getting data");
		}

		
		private static double cStep = 2;
		private static int BaumSteps = 175;
		private static double totalError;
		public static Boolean TenSecondsDone = false;
		
			
		private static OutputStreamWriter out;
		private static clothSimulation theSimulator;	
		
	/**
	 * Appends one "c, error" line, to a per-size file under Experiment1 when Baumgarte is on, or
	 * to PostStepError.txt when post-step correction is on.
	 */
	public static void  recordError(double error){
		
		File distanceError = new File("");

		//Record the error for this step length to the correct file...
		
			
			if (theSimulator.get_applyBaumgarte()){
				distanceError = new File("Experiment1/BaumErr_"+ sheetSize +".txt");
			} else if (theSimulator.get_applyPostStep()){
				distanceError = new File("PostStepError.txt");
			}
		try {
			FileOutputStream dataOut = new FileOutputStream(distanceError, true);
			out = new OutputStreamWriter(dataOut);
			out.write(c + ", "+ error +" " + "\n");
			out.close();
		} catch (Exception e) {
			System.out.println("...couldn't write to file..");
		}
	}
}
