// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.audio.music;

import java.io.IOException;

import android.content.Context;

public class MusicFactory {
	private static String sBasePath = "";

	public static void setAssetBasePath(String pPath) {
		sBasePath = pPath;
	}

	public static Music createMusicFromAsset(MusicManager pManager, Context pContext, String pPath) throws IOException {
		pContext.getAssets().open(sBasePath + pPath).close();
		Music m = new Music();
		pManager.items.add(m);
		return m;
	}
}
