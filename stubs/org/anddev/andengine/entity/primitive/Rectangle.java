// Stand-in for the AndEngine (GLES1) engine: a solid rectangle.
package org.anddev.andengine.entity.primitive;

public class Rectangle extends BaseRectangle {
	public Rectangle(final float pX, final float pY, final float pWidth, final float pHeight) { super(pX, pY, pWidth, pHeight); }
}
