// Stand-in for the AndEngine (GLES1) engine: a camera that moves toward its target centre at no
// more than its maximum velocity.
package org.anddev.andengine.engine.camera;

public class SmoothCamera extends Camera {
	private float mMaxVelocityX, mMaxVelocityY;
	private float mTargetCenterX, mTargetCenterY;

	/**
	 * pMaxZoomFactorChange is ignored. AndEngine's SmoothCamera also eases zoom toward a target at
	 * that rate, and this stub has no zoom.
	 */
	public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight, final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
		super(pX, pY, pWidth, pHeight);
		mMaxVelocityX = pMaxVelocityX;
		mMaxVelocityY = pMaxVelocityY;
		mTargetCenterX = getCenterX();
		mTargetCenterY = getCenterY();
	}

	public void setMaxVelocity(final float pMaxVelocityX, final float pMaxVelocityY) {
		mMaxVelocityX = pMaxVelocityX;
		mMaxVelocityY = pMaxVelocityY;
	}

	@Override
	public void setCenter(final float pCenterX, final float pCenterY) {
		mTargetCenterX = pCenterX;
		mTargetCenterY = pCenterY;
	}

	/**
	 * Moves at once and also moves the target, so the next onUpdate does not pull the camera back.
	 */
	public void setCenterDirect(final float pCenterX, final float pCenterY) {
		super.setCenter(pCenterX, pCenterY);
		mTargetCenterX = pCenterX;
		mTargetCenterY = pCenterY;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		final float dx = mTargetCenterX - getCenterX(), dy = mTargetCenterY - getCenterY();
		final float maxX = mMaxVelocityX * pSecondsElapsed, maxY = mMaxVelocityY * pSecondsElapsed;
		super.setCenter(getCenterX() + Math.max(-maxX, Math.min(maxX, dx)), getCenterY() + Math.max(-maxY, Math.min(maxY, dy)));
	}
}
