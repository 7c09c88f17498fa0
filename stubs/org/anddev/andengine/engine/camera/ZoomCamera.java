// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.engine.camera;

/**
 * Zoom 2 halves the reported size and bounds around the center, so 800 wide becomes 400.
 */
public class ZoomCamera extends Camera {
	private float mZoom = 1;

	public ZoomCamera(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public void setZoomFactor(float pZoom) {
		mZoom = pZoom;
	}

	public float getZoomFactor() {
		return mZoom;
	}

	@Override
	public float getWidth() {
		return super.getWidth() / mZoom;
	}

	@Override
	public float getHeight() {
		return super.getHeight() / mZoom;
	}

	@Override
	public float getMinX() {
		return getCenterX() - getWidth() / 2;
	}

	@Override
	public float getMaxX() {
		return getCenterX() + getWidth() / 2;
	}

	@Override
	public float getMinY() {
		return getCenterY() - getHeight() / 2;
	}

	@Override
	public float getMaxY() {
		return getCenterY() + getHeight() / 2;
	}
}
