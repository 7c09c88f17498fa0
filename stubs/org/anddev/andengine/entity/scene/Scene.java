// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.entity.scene;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private Scene mChildScene;
	private ColorBackground mBackground;
	private IOnSceneTouchListener mListener;

	public interface IOnSceneTouchListener {
		boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
	}

	public void setChildScene(Scene pScene) {
		mChildScene = pScene;
	}

	public Scene getChildScene() {
		return mChildScene;
	}

	public void setBackground(ColorBackground pBackground) {
		mBackground = pBackground;
	}

	public ColorBackground getBackground() {
		return mBackground;
	}

	public void setOnSceneTouchListener(IOnSceneTouchListener pListener) {
		mListener = pListener;
	}

	/**
	 * There are no touch areas here. AndEngine's Scene offers the event to its registered touch
	 * areas before its own listener, while this stub passes straight from the child scene to the
	 * listener.
	 */
	public boolean onSceneTouchEvent(TouchEvent pEvent) {
		if (mChildScene != null && mChildScene.onSceneTouchEvent(pEvent)) return true;
		return mListener != null && mListener.onSceneTouchEvent(this, pEvent);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (mChildScene != null) mChildScene.onUpdate(pSecondsElapsed);
	}

	@Override
	protected void onManagedDraw(Camera pCamera) {
		super.onManagedDraw(pCamera);
		if (mChildScene != null) mChildScene.onDraw(pCamera);
	}
}
