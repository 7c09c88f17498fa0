// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.audio.music;

import java.util.ArrayList;

public class MusicManager {
	public final ArrayList<Music> items = new ArrayList<Music>();
}
