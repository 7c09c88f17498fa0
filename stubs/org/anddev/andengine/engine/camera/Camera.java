// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.engine.camera;

import javax.microedition.khronos.opengles.GL10;

public class Camera {
	private float mMinX, mMinY, mMaxX, mMaxY, mZNear = -1, mZFar = 1;

	public Camera(float pX, float pY, float pWidth, float pHeight) {
		mMinX = pX;
		mMinY = pY;
		mMaxX = pX + pWidth;
		mMaxY = pY + pHeight;
	}

	public float getMinX() {
		return mMinX;
	}

	public float getMaxX() {
		return mMaxX;
	}

	public float getMinY() {
		return mMinY;
	}

	public float getMaxY() {
		return mMaxY;
	}

	public float getWidth() {
		return mMaxX - mMinX;
	}

	public float getHeight() {
		return mMaxY - mMinY;
	}

	public float getCenterX() {
		return (mMinX + mMaxX) / 2;
	}

	public float getCenterY() {
		return (mMinY + mMaxY) / 2;
	}

	public void setCenter(float pX, float pY) {
		float dx = pX - getCenterX(), dy = pY - getCenterY();
		mMinX += dx;
		mMaxX += dx;
		mMinY += dy;
		mMaxY += dy;
	}

	public void setZClippingPlanes(float pNear, float pFar) {
		mZNear = pNear;
		mZFar = pFar;
	}

	public float getZNear() {
		return mZNear;
	}

	public float getZFar() {
		return mZFar;
	}

	public void onUpdate(float pSecondsElapsed) {
	}

	/**
	 * Empty here, whereas AndEngine's Camera sets the orthographic projection from its bounds and
	 * clipping planes.
	 */
	public void onApplySceneMatrix(GL10 pGL) {
	}
}
