// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.audio.sound;

import java.util.ArrayList;

public class SoundManager {
	public final ArrayList<Sound> items = new ArrayList<Sound>();
}
