// Stand-in for the AndEngine (GLES1) engine: a font that measures text with its TrueType file.
package org.anddev.andengine.opengl.font;

import java.awt.font.FontRenderContext;

public class Font {
	private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);
	private final java.awt.Font mAwtFont;

	public Font(final java.awt.Font pAwtFont) {
		mAwtFont = pAwtFont;
	}

	public int getStringWidth(final String pText) {
		return (int) Math.ceil(mAwtFont.getStringBounds(pText, CONTEXT).getWidth());
	}

	public int getLineHeight() {
		return (int) Math.ceil(mAwtFont.getLineMetrics("Hg", CONTEXT).getHeight());
	}
}
