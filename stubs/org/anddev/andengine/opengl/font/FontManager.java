// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.opengl.font;

import java.util.ArrayList;

public class FontManager {
	public final ArrayList<Font> fonts = new ArrayList<Font>();

	public void loadFont(Font pFont) {
		fonts.add(pFont);
	}
}
