// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

/**
 * Holds the constructor settings plus the music and sound flags, whose setters return this so
 * calls can chain.
 */
public class EngineOptions {
	public enum ScreenOrientation { LANDSCAPE, PORTRAIT }

	public final boolean fullscreen;
	public final ScreenOrientation orientation;
	public final IResolutionPolicy resolutionPolicy;
	private final Camera mCamera;
	private boolean mMusic, mSound;

	public EngineOptions(boolean pFullscreen, ScreenOrientation pOrientation, IResolutionPolicy pPolicy, Camera pCamera) {
		fullscreen = pFullscreen;
		orientation = pOrientation;
		resolutionPolicy = pPolicy;
		mCamera = pCamera;
	}

	public EngineOptions setNeedsMusic(boolean pNeeds) {
		mMusic = pNeeds;
		return this;
	}

	public EngineOptions setNeedsSound(boolean pNeeds) {
		mSound = pNeeds;
		return this;
	}

	public boolean needsMusic() {
		return mMusic;
	}

	public boolean needsSound() {
		return mSound;
	}

	public Camera getCamera() {
		return mCamera;
	}
}
