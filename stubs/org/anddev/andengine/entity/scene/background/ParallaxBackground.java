// Stand-in for the AndEngine (GLES1) engine: shapes drawn behind a scene, each shifted by its own
// factor of the parallax value.
package org.anddev.andengine.entity.scene.background;

import java.util.ArrayList;

import org.anddev.andengine.entity.shape.RectangularShape;

public class ParallaxBackground extends ColorBackground {
	private final ArrayList<ParallaxEntity> mParallaxEntities = new ArrayList<ParallaxEntity>();
	protected float mParallaxValue;

	public ParallaxBackground(final float pRed, final float pGreen, final float pBlue) { super(pRed, pGreen, pBlue); }

	public void attachParallaxEntity(final ParallaxEntity pEntity) { mParallaxEntities.add(pEntity); }
	public boolean detachParallaxEntity(final ParallaxEntity pEntity) { return mParallaxEntities.remove(pEntity); }
	public ArrayList<ParallaxEntity> getParallaxEntities() { return mParallaxEntities; }

	/**
	 * Shape and factor are only stored here, while AndEngine draws the shape repeated across the
	 * width, shifted by the factor times the parallax value.
	 */
	public static class ParallaxEntity {
		final float mParallaxFactor;
		final RectangularShape mShape;

		public ParallaxEntity(final float pParallaxFactor, final RectangularShape pShape) {
			mParallaxFactor = pParallaxFactor;
			mShape = pShape;
		}

		public RectangularShape getShape() { return mShape; }
	}
}
