package is.welrira.snabbit.andextensions.texturepacker;

import java.util.HashMap;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

/** The regions of a sprite sheet by their source image name */
public class TexturePackTextureRegionLibrary {
	private final HashMap<String, TextureRegion> regions = new HashMap<String, TextureRegion>();

	void put(String source, TextureRegion region) {
		regions.put(source, region);
	}

	public TextureRegion get(String source) {
		return regions.get(source);
	}
}
