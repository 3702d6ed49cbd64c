/*
 * Draws a scrollbar thumb on the camera HUD, with up and down caps attached as its children, and
 * maps the camera's vertical center to the thumb's y. ShopScene passes its maxCameraCenterY as
 * pSceneHeight, calls loadHud once to attach the pieces, and calls updatePageIndicatorPosition on
 * every update.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.ResourceManager;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class ShopSceneHudLayer extends HUD {

	private final Camera mCamera = GameSceneManager.getInstance()
			.getBaseGame().getEngine().getCamera();
	private final float ORIGINAL_SCROLLBAR_Y = 0.05f * mCamera.getHeight();
	/**
	 * Lower limit for the thumb's y; it stops higher when ads are shown.
	 */
	private final float MAX_SCROLLBAR_Y = (!Defaults.SHOW_ADS) ? ((0.9f) * mCamera.getHeight())
			: ((0.83f) * mCamera.getHeight());
	private final float SCROLLBAR_X_POSITION = 0.95f * mCamera.getWidth();
	private final float SCROLLBAR_DEFAULT_HEIGHT = 0.8f * mCamera.getHeight();

	private float mDeltaY = 0;

	private float mSceneHeight;
	private Sprite mScrollBarIndicator;
	private Sprite mScrollBarUp;
	private Sprite mScrollBarDown;

	public ShopSceneHudLayer(float pSceneHeight) {

		mSceneHeight = pSceneHeight;
		mScrollBarIndicator = new Sprite(SCROLLBAR_X_POSITION * 1.0f,
				ORIGINAL_SCROLLBAR_Y,
				ResourceManager.getInstance().getTextureRegion(
						"scrollbar_middle"));
		// Thumb height shrinks as pSceneHeight grows: with a camera 800 high and pSceneHeight 940,
		// it is 0.2 × 640 × 800 / 940 ≈ 109.
		mScrollBarIndicator
				.setHeight(0.20f * SCROLLBAR_DEFAULT_HEIGHT
						* mCamera.getHeight() / pSceneHeight);

		TextureRegion scrollbarUpTextureRegion = ResourceManager.getInstance()
				.getTextureRegion("scrollbar_up");
		// Caps sit just above the thumb's top and near its bottom, using the thumb height fixed
		// above.
		mScrollBarUp = new Sprite(0.0f, 0.0f - 0.98f
				* scrollbarUpTextureRegion.getHeight(),
				scrollbarUpTextureRegion);

		mScrollBarDown = new Sprite(0.0f, 0.97f
				* mScrollBarIndicator.getHeight(), ResourceManager
				.getInstance().getTextureRegion("scrollbar_down"));

		// Scale from camera center to thumb y: with no ads, a camera 800 high and pSceneHeight
		// 940, this gives 720 / 540 ≈ 1.33.
		mDeltaY = MAX_SCROLLBAR_Y / (mSceneHeight - 0.5f * mCamera.getHeight());
	}

	@Override
	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void loadHud() {

		attachChild(mScrollBarIndicator);
		mScrollBarIndicator.attachChild(mScrollBarUp);
		mScrollBarIndicator.attachChild(mScrollBarDown);
	}

	/**
	 * Thumb y is the camera centerY times mDeltaY minus 0.15 of the height, then clamped between
	 * ORIGINAL_SCROLLBAR_Y and MAX_SCROLLBAR_Y. For example, centerY 400 gives 533 - 120 = 413.
	 */
	public void updatePageIndicatorPosition() {
		mScrollBarIndicator
				.setPosition(mScrollBarIndicator.getX(),
						mCamera.getCenterY() * mDeltaY - 0.15f
								* mCamera.getHeight());

		if (mScrollBarIndicator.getY() < ORIGINAL_SCROLLBAR_Y)
			mScrollBarIndicator.setPosition(mScrollBarIndicator.getX(),
					ORIGINAL_SCROLLBAR_Y);

		if (mScrollBarIndicator.getY() > MAX_SCROLLBAR_Y)
			mScrollBarIndicator.setPosition(mScrollBarIndicator.getX(),
					MAX_SCROLLBAR_Y);
	}

}
