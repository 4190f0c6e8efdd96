/*
 * Wraps a double array with in-place vector arithmetic: scaling, adding and inner product. It also
 * offers a zero test, a largest-magnitude search, a sum of absolute values and conversion to an
 * MTJ DenseVector. Binary operations loop over this vector's own array, so the other vector must
 * be at least as long.
 */
package nordaRex;

import no.uib.cipr.matrix.DenseVector;

// Fixed-length double array with basic vector operations

public class arrayAsVector {
	
	private int theLength;
	public double[] theVector;
	private double theInner;
	private double epsilon;
	private double max;
	public int maxLoc;
	private double AbsValNorm;
	
	public arrayAsVector(int length) {
		theVector = new double[length];
		theLength = length;	
	}
	
	/**
	 * Builds a new array and copies each element, so later changes to aVector do not affect this
	 * one.
	 */
	public void set(arrayAsVector aVector) {
		theVector = new double[aVector.length()];
		theLength = aVector.length();
		for (int i=0; i < theVector.length; i++) {
			theVector[i] = aVector.theVector[i];
		}
	}
	
	public int length() {
		return theLength;
	}
	
	public void scaleVector(double scalar) {
		for (int i=0; i < theVector.length; i++) {
			theVector[i] = (theVector[i] * scalar);
		}
	}
	
	public void addVectors(arrayAsVector inVector2) {
		for (int i=0;i < theVector.length; i++) {
			theVector[i] = (theVector[i] + inVector2.theVector[i]);
		}
	}
	
	public double inner(arrayAsVector vector2) {
		theInner = 0;
		for (int i=0; i < theVector.length; i++) {
			theInner = theInner + (theVector[i]*vector2.theVector[i]);
		}
		return theInner;
	}
	
	public Boolean isZero() {
		epsilon = 1e-15;
		Boolean theBool = true;
		for (int i=0; i < theVector.length; i++) {
			if (Math.abs(theVector[i]) > epsilon) {
				theBool = false;
			}
		}
		return theBool;
	}
	
	public DenseVector convertToMTJVector() {
		DenseVector x = new DenseVector(theLength);
		for (int i=0;i < theLength; i++) {
			x.set(i, theVector[i]);
		}
		return x;
	}
	
	/**
	 * Starts from 0, so maxLoc keeps its previous value when every entry is zero. For {1,-3,2} it
	 * returns 3 and sets maxLoc to 1.
	 */
	public double findMax() {
		max = 0;
		for (int i=0; i < theLength; i++) {
			if (max < Math.abs(theVector[i])) {
				max = Math.abs(theVector[i]);
				maxLoc = i;
			}
		}
		return max;
	}

	double tempAVN;
	public double getAbsValNorm() {
		tempAVN = 0;
		for (int i = 0;i< theVector.length; i++) {
			tempAVN += Math.abs(theVector[i]);
		}
		AbsValNorm = tempAVN;
		return AbsValNorm;
		
	}

}
