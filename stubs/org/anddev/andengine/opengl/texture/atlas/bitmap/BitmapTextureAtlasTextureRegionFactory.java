// Stand-in for the AndEngine (GLES1) engine: makes regions sized from the asset image they name.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Regions here only record the image's size and path, and the atlas gets nothing; the library adds
 * each image to the atlas as a source.
 */
public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) { sAssetBasePath = pAssetBasePath; }

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath) {
		final String path = sAssetBasePath + pAssetPath;
		final int[] size = imageSize(pContext, path);
		return new TextureRegion(pAtlas, size[0], size[1], path);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pTileColumns, final int pTileRows) {
		final String path = sAssetBasePath + pAssetPath;
		final int[] size = imageSize(pContext, path);
		return new TiledTextureRegion(pAtlas, size[0], size[1], path, pTileColumns, pTileRows);
	}

	private static int[] imageSize(final Context pContext, final String pPath) {
		try (InputStream in = pContext.getAssets().open(pPath); ImageInputStream image = ImageIO.createImageInputStream(in)) {
			final Iterator<ImageReader> readers = ImageIO.getImageReaders(image);
			if (!readers.hasNext()) throw new IOException("Not an image: " + pPath);
			final ImageReader reader = readers.next();
			reader.setInput(image);
			try {
				return new int[] { reader.getWidth(0), reader.getHeight(0) };
			} finally {
				reader.dispose();
			}
		} catch (final IOException e) {
			throw new IllegalArgumentException("Could not read image asset " + pPath, e);
		}
	}
}
