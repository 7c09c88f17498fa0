// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.opengl.texture;

import java.util.HashSet;

public class TextureManager {
	private final HashSet<ITexture> mLoaded = new HashSet<ITexture>();

	public boolean loadTexture(ITexture pTexture) {
		if (pTexture instanceof Texture) ((Texture) pTexture).mLoaded = true;
		return mLoaded.add(pTexture);
	}

	public boolean isTextureLoaded(ITexture pTexture) {
		return mLoaded.contains(pTexture);
	}
}
