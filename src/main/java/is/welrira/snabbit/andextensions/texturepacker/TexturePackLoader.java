/*
 * Parses a sprite sheet XML asset with a pull parser, building a BitmapTextureAtlas from the
 * texture element and a TextureRegion for each textureregion element, keyed by its src attribute.
 * The image named by the texture is measured first and must match the declared size. Any IO or XML
 * error, missing or non-numeric attribute, or out-of-bounds region surfaces as
 * TexturePackParseException.
 */
package is.welrira.snabbit.andextensions.texturepacker;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Xml;

import is.welrira.snabbit.andextensions.texturepacker.exception.TexturePackParseException;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a sprite sheet description from the assets: a texture element naming the image and its
 * size, holding one textureregion element per sprite.
 */
public class TexturePackLoader {
	private final String basePath;

	/**
	 * The context is not kept; basePath is prefixed verbatim to file names, so a folder path needs
	 * its trailing slash.
	 */
	public TexturePackLoader(Context context, String basePath) {
		this.basePath = basePath;
	}

	public TexturePack loadFromAsset(Context context, String file) throws TexturePackParseException {
		BitmapTextureAtlas texture = null;
		TexturePackTextureRegionLibrary library = new TexturePackTextureRegionLibrary();
		try {
			InputStream in = context.getAssets().open(basePath + file);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, null);
				// Every event is visited until the document ends, but only start tags are acted
				// on; nesting is not checked, so a region belongs to whichever texture element
				// came last.
				for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
					if (e != XmlPullParser.START_TAG)
						continue;
					if (parser.getName().equals("texture")) {
						texture = new BitmapTextureAtlas(intAttr(parser, "width"), intAttr(parser, "height"), TextureOptions.BILINEAR_PREMULTIPLYALPHA);
						checkImage(context, attr(parser, "file"), texture);
					} else if (parser.getName().equals("textureregion")) {
						if (texture == null)
							throw new TexturePackParseException("textureregion outside of a texture");
						int x = intAttr(parser, "x"), y = intAttr(parser, "y");
						int w = intAttr(parser, "width"), h = intAttr(parser, "height");
						// A region must lie fully inside the texture: x 60 with width 10 on a
						// 64-wide texture ends at 70 and is rejected, as are zero or negative
						// sizes.
						if (x < 0 || y < 0 || w <= 0 || h <= 0 || x + w > texture.getWidth() || y + h > texture.getHeight())
							throw new TexturePackParseException("Region " + attr(parser, "src") + " lies outside the texture");
						// A repeated src replaces the earlier region in the library.
						library.put(attr(parser, "src"), new TextureRegion(texture, x, y, w, h));
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// IO and XML errors are wrapped with their cause kept.
			throw new TexturePackParseException(e);
		} catch (XmlPullParserException e) {
			throw new TexturePackParseException(e);
		}
		// A file without any texture element is rejected instead of yielding an empty pack.
		if (texture == null)
			throw new TexturePackParseException("No texture in " + file);
		return new TexturePack(texture, library);
	}

	private void checkImage(Context context, String file, BitmapTextureAtlas texture) throws IOException, TexturePackParseException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inJustDecodeBounds makes decodeStream fill only outWidth and outHeight, without
		// allocating the pixels.
		options.inJustDecodeBounds = true;
		InputStream in = context.getAssets().open(basePath + file);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		if (options.outWidth != texture.getWidth() || options.outHeight != texture.getHeight())
			throw new TexturePackParseException("Image " + file + " is not " + texture.getWidth() + "x" + texture.getHeight());
	}

	private static String attr(XmlPullParser parser, String name) throws TexturePackParseException {
		String value = parser.getAttributeValue(null, name);
		if (value == null)
			throw new TexturePackParseException("Missing attribute " + name + " on " + parser.getName());
		return value;
	}

	private static int intAttr(XmlPullParser parser, String name) throws TexturePackParseException {
		try {
			// A missing attribute throws from attr before any parsing; parseInt reads base 10.
			return Integer.parseInt(attr(parser, name));
		} catch (NumberFormatException e) {
			throw new TexturePackParseException("Attribute " + name + " is not a number");
		}
	}
}
