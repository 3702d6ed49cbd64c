// Stand-in for the AndEngine (GLES1) engine: text sized by measuring it with its font.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class Text extends RectangularShape {
	protected final Font mFont;
	protected final HorizontalAlign mHorizontalAlign;
	protected String mText;

	public Text(final float pX, final float pY, final Font pFont, final String pText) { this(pX, pY, pFont, pText, HorizontalAlign.LEFT); }

	/**
	 * The alignment is only stored; the library uses it to place each line when building the text.
	 */
	public Text(final float pX, final float pY, final Font pFont, final String pText, final HorizontalAlign pHorizontalAlign) {
		super(pX, pY, 0, 0);
		mFont = pFont;
		mHorizontalAlign = pHorizontalAlign;
		updateText(pText);
	}

	protected void updateText(final String pText) {
		mText = pText;
		float width = 0;
		final String[] lines = pText.split("\n", -1);
		for (final String line : lines) width = Math.max(width, mFont.getStringWidth(line));
		setSize(width, lines.length * mFont.getLineHeight());
	}

	public String getText() { return mText; }
}
