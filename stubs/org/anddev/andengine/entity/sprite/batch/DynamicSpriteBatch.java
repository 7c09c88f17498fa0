// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.entity.sprite.batch;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public abstract class DynamicSpriteBatch extends Entity {
	private final ITexture mTexture;
	private final int mCapacity;
	private int mDrawCount;

	public DynamicSpriteBatch(ITexture pTexture, int pCapacity) {
		mTexture = pTexture;
		mCapacity = pCapacity;
	}

	protected abstract boolean onUpdateSpriteBatch();

	/**
	 * Only counts draws, stopping silently at capacity, where AndEngine's batch writes each sprite
	 * into its vertex buffer.
	 */
	protected void draw(TextureRegion r, float x, float y, float w, float h) {
		if (mDrawCount < mCapacity) mDrawCount++;
	}

	protected void drawWithoutChecks(TextureRegion r, float x, float y, float w, float h, float scaleX, float scaleY) {
		draw(r, x, y, w, h);
	}

	public int getDrawCount() {
		return mDrawCount;
	}

	public ITexture getTexture() {
		return mTexture;
	}

	@Override
	protected void onManagedDraw(Camera pCamera) {
		mDrawCount = 0;
		onUpdateSpriteBatch();
		super.onManagedDraw(pCamera);
	}
}
