// Stand-in for the AndEngine (GLES1) engine: a font that measures text with its TrueType file.
package org.anddev.andengine.opengl.font;

import java.awt.font.FontRenderContext;

import org.anddev.andengine.opengl.texture.ITexture;

public class Font {
	private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);
	private final ITexture mTexture;
	private final java.awt.Font mAwtFont;
	private final String mAssetPath;
	private final int mColor;

	public Font(final ITexture pTexture, final java.awt.Font pAwtFont, final String pAssetPath, final int pColor) {
		mTexture = pTexture;
		mAwtFont = pAwtFont;
		mAssetPath = pAssetPath;
		mColor = pColor;
	}

	public int getStringWidth(final String pText) {
		return (int) Math.ceil(mAwtFont.getStringBounds(pText, CONTEXT).getWidth());
	}

	public int getLineHeight() {
		return (int) Math.ceil(mAwtFont.getLineMetrics("Hg", CONTEXT).getHeight());
	}

	public float getSize() { return mAwtFont.getSize2D(); }
	public String getAssetPath() { return mAssetPath; }
	public int getColor() { return mColor; }
	public ITexture getTexture() { return mTexture; }
}
