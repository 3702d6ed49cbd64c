// Stand-in for the AndEngine (GLES1) engine: a line from one point to another.
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.RectangularShape;

public class Line extends RectangularShape {
	public Line(final float pX1, final float pY1, final float pX2, final float pY2, final float pLineWidth) {
		super(pX1, pY1, pX2 - pX1, pY2 - pY1);
	}
}
