// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.opengl.font;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.Texture;

public class Font {
	public final Texture texture;
	public final boolean antiAlias;
	public final int color;
	private final Typeface mTypeface;
	private final float mSize;

	public Font(Texture pTexture, Typeface pTypeface, float pSize, boolean pAntiAlias, int pColor) {
		texture = pTexture;
		mTypeface = pTypeface;
		mSize = pSize;
		antiAlias = pAntiAlias;
		color = pColor;
	}

	public float getSize() {
		return mSize;
	}

	public Typeface getTypeface() {
		return mTypeface;
	}
}
