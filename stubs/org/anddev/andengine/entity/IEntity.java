// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.entity;

import org.anddev.andengine.engine.camera.Camera;

public interface IEntity {
	IEntity getParent();

	void onUpdate(float pSecondsElapsed);

	void onDraw(Camera pCamera);

	void reset();
}
