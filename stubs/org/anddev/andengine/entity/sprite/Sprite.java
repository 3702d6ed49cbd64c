// Stand-in for the AndEngine (GLES1) engine: a rectangle showing a texture region.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;

public class Sprite extends RectangularShape {
	protected final BaseTextureRegion mTextureRegion;

	public Sprite(final float pX, final float pY, final BaseTextureRegion pTextureRegion) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion);
	}

	public Sprite(final float pX, final float pY, final float pWidth, final float pHeight, final BaseTextureRegion pTextureRegion) {
		super(pX, pY, pWidth, pHeight);
		mTextureRegion = pTextureRegion;
	}

	public BaseTextureRegion getTextureRegion() { return mTextureRegion; }
}
