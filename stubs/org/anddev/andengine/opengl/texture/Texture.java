// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.opengl.texture;

public abstract class Texture implements ITexture {
	private final int mWidth, mHeight;
	public final TextureOptions textureOptions;
	boolean mLoaded;

	protected Texture(int pWidth, int pHeight, TextureOptions pOptions) {
		mWidth = pWidth;
		mHeight = pHeight;
		textureOptions = pOptions;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public boolean isLoadedToHardware() {
		return mLoaded;
	}
}
