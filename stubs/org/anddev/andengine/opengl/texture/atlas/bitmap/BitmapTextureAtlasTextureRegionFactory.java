// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sBasePath = "";

	public static void setAssetBasePath(String pPath) {
		if (!pPath.endsWith("/")) throw new IllegalArgumentException("asset base path must end with '/': " + pPath);
		sBasePath = pPath;
	}

	/**
	 * Only reads the image's size to build the region; unlike AndEngine, it adds no bitmap source
	 * to the atlas.
	 */
	public static TextureRegion createFromAsset(BitmapTextureAtlas pAtlas, Context pContext, String pPath, int pX, int pY) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(sBasePath + pPath)) {
			BitmapFactory.decodeStream(in, null, o);
		} catch (IOException e) {
			throw new IllegalArgumentException("missing asset: " + sBasePath + pPath, e);
		}
		return new TextureRegion(pAtlas, pX, pY, o.outWidth, o.outHeight);
	}
}
