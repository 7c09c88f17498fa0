/*
 * Pairs a texture with the library of named regions cut from it, as TexturePackLoader returns
 * them; both are fixed at construction and handed out as they are.
 */
package is.welrira.snabbit.andextensions.texturepacker;

import org.anddev.andengine.opengl.texture.ITexture;

/** A sprite sheet: its texture and the regions on it */
public class TexturePack {
	private final ITexture texture;
	private final TexturePackTextureRegionLibrary library;

	public TexturePack(ITexture texture, TexturePackTextureRegionLibrary library) {
		this.texture = texture;
		this.library = library;
	}

	public ITexture getTexture() {
		return texture;
	}

	public TexturePackTextureRegionLibrary getTexturePackTextureRegionLibrary() {
		return library;
	}
}
