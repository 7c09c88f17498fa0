// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.audio.sound;

import java.io.IOException;

import android.content.Context;

public class SoundFactory {
	private static String sBasePath = "";

	public static void setAssetBasePath(String pPath) {
		sBasePath = pPath;
	}

	public static Sound createSoundFromAsset(SoundManager pManager, Context pContext, String pPath) throws IOException {
		pContext.getAssets().open(sBasePath + pPath).close();
		Sound s = new Sound();
		pManager.items.add(s);
		return s;
	}
}
