// Stand-in for the AndEngine (GLES1) engine: a plain rectangle.
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.RectangularShape;

public class BaseRectangle extends RectangularShape {
	public BaseRectangle(final float pX, final float pY, final float pWidth, final float pHeight) { super(pX, pY, pWidth, pHeight); }
}
