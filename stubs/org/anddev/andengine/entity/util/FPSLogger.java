// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.entity.util;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class FPSLogger implements IUpdateHandler {
	private int mFrames;

	public void onUpdate(float pSecondsElapsed) {
		mFrames++;
	}

	public void reset() {
		mFrames = 0;
	}
}
