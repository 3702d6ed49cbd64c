// Stand-in for the AndEngine (GLES1) engine: keeps the loaded fonts.
package org.anddev.andengine.opengl.font;

import java.util.ArrayList;

public class FontManager {
	private final ArrayList<Font> mFonts = new ArrayList<Font>();

	public void loadFont(final Font pFont) { if (!mFonts.contains(pFont)) mFonts.add(pFont); }

	public void reloadFonts() { }
}
