// Stand-in for the AndEngine (GLES1) engine: an entity with a size that can be touched and culled.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public abstract class RectangularShape extends Entity implements Scene.ITouchArea {
	protected float mWidth, mHeight;
	protected final float mBaseWidth;
	private boolean mCullingEnabled;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		mWidth = mBaseWidth = pWidth;
		mHeight = pHeight;
		mRotationCenterX = mScaleCenterX = pWidth / 2;
		mRotationCenterY = mScaleCenterY = pHeight / 2;
	}

	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
	public float getBaseWidth() { return mBaseWidth; }
	public float getWidthScaled() { return mWidth * mScaleX; }
	public float getHeightScaled() { return mHeight * mScaleY; }
	public void setWidth(final float pWidth) { mWidth = pWidth; }
	public void setHeight(final float pHeight) { mHeight = pHeight; }
	public void setSize(final float pWidth, final float pHeight) { mWidth = pWidth; mHeight = pHeight; }
	/**
	 * Ignored here, while AndEngine keeps the pair for drawing.
	 */
	public void setBlendFunction(final int pSource, final int pDestination) { }
	public void setCullingEnabled(final boolean pCullingEnabled) { mCullingEnabled = pCullingEnabled; }

	/** True when culling is on and the shape's bounds in scene coordinates lie outside the camera. */
	public boolean isCulled(final Camera pCamera) {
		// Two corners are mapped to scene coordinates here, while AndEngine's rectangular shape
		// tests only its x, y, width and height, ignoring scale, rotation and parents.
		if (!mCullingEnabled) return false;
		final float[] a = convertLocalToSceneCoordinates(0, 0);
		final float[] b = convertLocalToSceneCoordinates(mWidth, mHeight);
		return Math.max(a[0], b[0]) < pCamera.getMinX() || Math.min(a[0], b[0]) > pCamera.getMaxX()
				|| Math.max(a[1], b[1]) < pCamera.getMinY() || Math.min(a[1], b[1]) > pCamera.getMaxY();
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] local = convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] <= mWidth && local[1] >= 0 && local[1] <= mHeight;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}
}
