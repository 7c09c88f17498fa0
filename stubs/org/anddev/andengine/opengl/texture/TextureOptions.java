// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions DEFAULT = new TextureOptions(false, false);
	public static final TextureOptions BILINEAR = new TextureOptions(true, false);
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions(true, true);

	public final boolean bilinear, premultiplyAlpha;

	private TextureOptions(boolean pBilinear, boolean pPremultiply) {
		bilinear = pBilinear;
		premultiplyAlpha = pPremultiply;
	}
}
