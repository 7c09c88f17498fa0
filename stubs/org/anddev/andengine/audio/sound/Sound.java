// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.audio.sound;

public class Sound {
	private float mRate = 1;
	private int mPlayCount;

	public void play() {
		mPlayCount++;
	}

	public void stop() {
	}

	public void setRate(float pRate) {
		mRate = pRate;
	}

	public float getRate() {
		return mRate;
	}

	public int getPlayCount() {
		return mPlayCount;
	}
}
