// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.opengl.util;

import javax.microedition.khronos.opengles.GL10;

public class GLHelper {
	public static void disableCulling(GL10 pGL) {
		pGL.glDisable(GL10.GL_CULL_FACE);
	}

	public static void setProjectionIdentityMatrix(GL10 pGL) {
		pGL.glMatrixMode(GL10.GL_PROJECTION);
		pGL.glLoadIdentity();
	}
}
