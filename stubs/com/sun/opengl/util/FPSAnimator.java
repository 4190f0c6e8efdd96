// Stand-in for JOGL 1's com.sun.opengl.util.FPSAnimator: JOGL 2's animator driving the JOGL 2 canvas under GLCanvas.
package com.sun.opengl.util;

import javax.media.opengl.GLCanvas;

public class FPSAnimator extends com.jogamp.opengl.util.FPSAnimator {

	public FPSAnimator(GLCanvas canvas, int fps) {
		super(canvas, fps);
	}
}
