package is.welrira.snabbit.world;

import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.andextensions.texturepacker.TexturePackTextureRegionLibrary;

import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * The block types: the id a track uses for each, its sprite on the sheet, and its hit points
 * (above 0 solid, below 0 an item that is picked up, 0 nothing).
 */
public enum TextureLib {
	NONE(0, null, 0), ROCK(1000, "rock.png", 2), DIRT(2000, "dirt.png", 1), METAL(3000, "metal.png", 10),
	LIFE(5000, "life.png", -1), BLUEGEM(4000, "bluegem.png", -1), STAR(6000, "star.png", -1),
	DIAMOND(7000, "diamond.png", -1), SPEEDUP(8000, "speedup.png", -1), SLOWDOWN(9000, "slowdown.png", -1),
	GOAL(10000, "goal.png", -1);

	public static ITexture spriteSheet;
	private static TexturePackTextureRegionLibrary library;

	public final int ID;
	public final int hp;
	private final String source;

	TextureLib(int id, String source, int hp) {
		this.ID = id;
		this.source = source;
		this.hp = hp;
	}

	public static void setTextureRegionLibrary(TexturePackTextureRegionLibrary lib) {
		library = lib;
	}

	public TextureRegion getTextureRegion() {
		return source == null ? null : library.get(source);
	}

	/** Unknown ids are empty cells */
	public static TextureLib getBlockType(int id) {
		if (GameVars.blockMap.isEmpty())
			for (TextureLib t : values())
				GameVars.blockMap.put(t.ID, t);
		TextureLib t = GameVars.blockMap.get(id);
		return t == null ? NONE : t;
	}
}
