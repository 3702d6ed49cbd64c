// Stand-in for the AndEngine (GLES1) engine: reads a TrueType font from the assets.
package org.anddev.andengine.opengl.font;

import android.content.Context;

import java.io.InputStream;

import org.anddev.andengine.opengl.texture.ITexture;

public class FontFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) { sAssetBasePath = pAssetBasePath; }

	/**
	 * Ignores texture, anti-aliasing and color, which the library uses to draw glyphs.
	 */
	public static Font createFromAsset(final ITexture pTexture, final Context pContext, final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor) {
		final String path = sAssetBasePath + pAssetPath;
		try (InputStream in = pContext.getAssets().open(path)) {
			return new Font(java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, in).deriveFont(pSize));
		} catch (final Exception e) {
			throw new IllegalArgumentException("Could not load font " + path, e);
		}
	}
}
