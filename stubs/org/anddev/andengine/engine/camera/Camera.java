// Stand-in for the AndEngine (GLES1) engine: the visible part of the scene and its HUD.
package org.anddev.andengine.engine.camera;

import org.anddev.andengine.engine.camera.hud.HUD;

public class Camera {
	protected float mMinX, mMaxX, mMinY, mMaxY;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		mMinX = pX;
		mMaxX = pX + pWidth;
		mMinY = pY;
		mMaxY = pY + pHeight;
	}

	public float getMinX() { return mMinX; }
	public float getMaxX() { return mMaxX; }
	public float getMinY() { return mMinY; }
	public float getMaxY() { return mMaxY; }
	public float getWidth() { return mMaxX - mMinX; }
	public float getHeight() { return mMaxY - mMinY; }
	public float getCenterX() { return (mMinX + mMaxX) / 2; }
	public float getCenterY() { return (mMinY + mMaxY) / 2; }

	public void setCenter(final float pCenterX, final float pCenterY) {
		final float dx = pCenterX - getCenterX(), dy = pCenterY - getCenterY();
		mMinX += dx;
		mMaxX += dx;
		mMinY += dy;
		mMaxY += dy;
	}

	public void offsetCenter(final float pX, final float pY) { setCenter(getCenterX() + pX, getCenterY() + pY); }

	public HUD getHUD() { return mHUD; }
	public boolean hasHUD() { return mHUD != null; }

	public void setHUD(final HUD pHUD) {
		mHUD = pHUD;
		if (pHUD != null) pHUD.setCamera(this);
	}

	/**
	 * AndEngine's Camera also follows a chase entity here. This stub has none, so only the HUD is
	 * updated.
	 */
	public void onUpdate(final float pSecondsElapsed) {
		if (mHUD != null) mHUD.onUpdate(pSecondsElapsed);
	}
}
