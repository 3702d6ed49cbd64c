/*
 * Builds a vertically scrolling shop screen and handles purchases from it. The constructor stacks
 * product sprites in a column that starts above the screen, places buy buttons and a back button
 * relative to them, and builds the scrollbar HUD. onEnter attaches everything, sets button touch
 * areas from ShopData ownership, and resets the camera and scroll state; onExit detaches it all
 * and swaps in an empty HUD. Drags move the camera through SurfaceScrollDetector and onScroll.
 * onSceneTouchEvent and onManagedUpdate turn the last drag into a decaying glide, and
 * offSetCameraY clamps every move between minCameraCenterY and maxCameraCenterY.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.FireworksAnalytics;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.ShopData;

import java.util.HashMap;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class ShopScene extends Scene implements IGameState,
		ScrollDetector.IScrollDetectorListener {

	private ResourceManager rm = ResourceManager.getInstance();
	private GameSceneManager gsm = GameSceneManager.getInstance();
	private GameManager gm = GameManager.getInstance();

	private final Camera mCamera = gsm.getBaseGame().getEngine().getCamera();
	private final int TOTAL_PRODUCTS = 4;

	// Smooth scroll
	private static final float SCROLL_IMPULSE_SPEED_THRESHOLD = 150f;
	/**
	 * Applied once per update frame, not per second, so the glide length depends on frame rate: at
	 * 60 updates a second the speed falls to about 0.086 of its start after one second.
	 */
	private static final float SCROLL_SPEED_DECAY = 0.96f;
	/**
	 * Once the glide speed is at or below this value, onManagedUpdate sets it to zero.
	 */
	private static final float MIN_SCROLL_SPEED = 10;
	/**
	 * Minimum finger movement the SurfaceScrollDetector needs before it reports a scroll.
	 */
	private static final float SCROLL_SENSITIVITY = 6f;

	// Positions
	int centerX = (int) (mCamera.getWidth() / 2);
	int initialY = (int) (mCamera.getHeight() * 0.1f);

	private final float mCenterX = mCamera.getWidth() / 2;
	/**
	 * Half the camera height, the starting term of maxCameraCenterY.
	 */
	private final float mCenterY = mCamera.getHeight() / 2;

	// transitions
	private FadeOutTransitionScene fadeOutTransitionScene = new FadeOutTransitionScene();

	// Scrolling
	boolean scrolled = false;
	/**
	 * onScroll stores the latest drag distance here and onManagedUpdate stores the last frame's
	 * seconds in scrollDuration; at release their ratio becomes scrollSpeedY.
	 */
	float scrollMoveY = 0;
	float scrollSpeedY = 0;
	float scrollDuration = 0;

	// Purchase code hashmap
	private HashMap<Defaults.Items, String> mBuyCode = gm.getShopData().getBuyCodes();

	// Sprites
	private Sprite mEmptyShelfUp, mShopOffer, mKidsMode, mCoins, mKeys,
			mAdsAway, mDeluxe, mShopBack, mEmptyShelfDown;

	// Buttons
	private AnimatedSprite mButtonBuyAds, mButtonBuyKidsMode,
			mButtonBuyDeluxe, mButtonBuyCoins, mButtonBuyKeys;

	// Button vars
	private float buttonHeight;

	// Scrolling directions
	private final float minCameraCenterY = mCamera.getHeight() / 2;
	/**
	 * Set in the constructor, because it depends on sprite heights that are only known once the
	 * sprites exist.
	 */
	private final float maxCameraCenterY;

	private AnimatedSprite mBack;
	private SurfaceScrollDetector verticalSlidingScroll;

	// Huds
	private ShopSceneHudLayer mHud;
	/**
	 * Empty HUD swapped onto the shared camera in onExit, so the shop scrollbar does not show on
	 * other scenes.
	 */
	private HUD mDummyHud;

	public ShopScene() {

		// Running y coordinate: each sprite is placed at it and then it advances by that sprite's
		// height, stacking the panels with no gaps.
		float offset;

		// create products

		// Shelf (Up)
		offset = 0.00f * mCamera.getHeight() - 0.675f * mCamera.getHeight();
		// The column starts 0.675 camera heights above the top edge, for example at y = -540 with
		// an 800-pixel-high camera.
		mEmptyShelfUp = new Sprite(0f, offset, rm.getTextureRegion("shelf"));
		offset += mEmptyShelfUp.getHeight();

		// Offer
		mShopOffer = new Sprite(0f, offset, rm.getTextureRegion("shopoffer"));
		offset += mShopOffer.getHeight();

		// Kids Mode
		mKidsMode = new Sprite(0f, offset,
				rm.getTextureRegion("new_kidsmode"));
		offset += mKidsMode.getHeight();

		// Coins
		mCoins = new Sprite(0f, offset, rm.getTextureRegion("new_coins"));
		offset += mCoins.getHeight();

		// Keys
		mKeys = new Sprite(0f, offset, rm.getTextureRegion("shopkeys"));
		offset += mKeys.getHeight();

		// Ads Away
		mAdsAway = new Sprite(0f, offset,
				rm.getTextureRegion("new_adsaway"));
		offset += mAdsAway.getHeight();

		// Deluxe
		mDeluxe = new Sprite(0f, offset, rm.getTextureRegion("new_deluxe"));
		offset += mDeluxe.getHeight();

		// Back
		mShopBack = new Sprite(0f, offset, rm.getTextureRegion("shopback"));
		offset += mShopBack.getHeight() - 0.00f;

		// Shelf Down
		mEmptyShelfDown = new Sprite(0f, offset, rm.getTextureRegion("shelf"));

		// buttons

		// Ads
		mButtonBuyAds = createBuyButton(Defaults.Items.ITEM_ADS_AWAY, mAdsAway, 0.40f);

		// Kids Mode
		mButtonBuyKidsMode = createBuyButton(Defaults.Items.ITEM_KIDS_MODE, mKidsMode, 0.40f);

		// Deluxe
		mButtonBuyDeluxe = createBuyButton(Defaults.Items.ITEM_DELUXE_PACK, mDeluxe, 0.40f);

		// coins
		mButtonBuyCoins = createRedirectBuyButton(Defaults.Items.ITEM_SKIP_COINS,
				mCoins, 0.40f);

		// keys
		mButtonBuyKeys = createRedirectBuyButton(Defaults.Items.ITEM_LEVEL_PACK_UNLOCK,
				mKeys, 0.40f);

		// maxCameraCenterY is half the height, plus the offer height, plus six ads-away heights,
		// minus 1.2 camera heights. For example, with a camera 800 high, an offer 300 high and an
		// ads-away sprite 200 high: 400 + 300 + 1200 - 960 = 940, so the camera center can travel
		// from 400 to 940.
		buttonHeight = mAdsAway.getHeight();
		maxCameraCenterY = mCenterY + mShopOffer.getHeight()
				+ buttonHeight * 6.0f - 1.20f * mCamera.getHeight();

		// Buttons
		TiledTextureRegion buttonBackTextureRegion = rm
				.getTiledTextureRegion("buttonbackbig");

		// Centered horizontally by offsetting 0.3 of the region width left of mid-screen, and set
		// slightly below the top of the shopback panel.
		mBack = new AnimatedSprite(mCamera.getWidth() * 0.50f
				- buttonBackTextureRegion.getWidth() * 0.30f, mShopBack.getY()
				+ buttonBackTextureRegion.getHeight() * 0.30f,
				buttonBackTextureRegion) {

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Acts on release: shows the pressed frame and waits 0.2 s on the button before
				// changing scene.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setCurrentTileIndex(1);
					rm.playSound("menuFwd");

					registerEntityModifier(new DelayModifier(0.2f) {
						@Override
						protected void onModifierFinished(IEntity pItem) {
							super.onModifierFinished(pItem);

							// The scene change is queued to the update thread rather than made
							// inside the modifier callback.
							gsm.getBaseGame()
									.getEngine()
									.runOnUpdateThread(new Runnable() {
										@Override
										public void run() {
											gsm.changeScene(Defaults.GameScenes.SCENE_SHOP
													.previousScene());
										}
									});
						}
					});
				}
				return true;
			}
		};

		// scroll
		verticalSlidingScroll = new SurfaceScrollDetector(
				SCROLL_SENSITIVITY, this);
		verticalSlidingScroll.setEnabled(true);

		// hud
		mHud = new ShopSceneHudLayer(maxCameraCenterY);
		mDummyHud = new HUD();

		// The scrollbar pieces are attached to the HUD only once, here; onExit only swaps the
		// camera's HUD, so they stay attached for the next visit.
		mHud.loadHud();
	}

	@Override
	public void onLoadResources() {
	}

	@Override
	public void onEnter() {

		// Children are re-attached on every entry because onExit detaches them all; attach order
		// is draw order, so buttons added later are drawn over the panels.
		attachChild(mEmptyShelfUp);
		attachChild(mShopOffer);
		attachChild(mAdsAway);
		attachChild(mCoins);
		attachChild(mKeys);
		attachChild(mKidsMode);
		attachChild(mDeluxe);
		attachChild(mShopBack);
		attachChild(mEmptyShelfDown);

		// Only changes touch registration and alpha, so it can run before the buttons are
		// attached.
		toggleTouchArea();

		// attach products buttons
		attachChild(mButtonBuyAds);
		attachChild(mButtonBuyCoins);
		attachChild(mButtonBuyKeys);
		attachChild(mButtonBuyKidsMode);
		attachChild(mButtonBuyDeluxe);

		// reset button states
		mButtonBuyKeys.setCurrentTileIndex(0);
		// A button may have been left on its pressed tile 1 when the scene was last left.
		mButtonBuyAds.setCurrentTileIndex(0);
		mButtonBuyCoins.setCurrentTileIndex(0);
		mButtonBuyKidsMode.setCurrentTileIndex(0);
		mButtonBuyDeluxe.setCurrentTileIndex(0);
		mBack.setCurrentTileIndex(0);
		// show scroll bar hud
		mCamera.setHUD(mHud);

		// add effect
		registerEntityModifier(new FadeInModifier(0.5f));

		// register and attach
		registerTouchArea(mBack);
		// Attached last so the back button draws above everything else.
		attachChild(mBack);

		FireworksAnalytics
				.trackPageView(FireworksAnalytics
						.pathStringForCurrentLevel(FireworksAnalytics.SHOP_SCENE_PATH));

		// reset positions
		mCamera.setCenter(centerX, mCamera.getHeight() / 2);
		((SmoothCamera) mCamera).setMaxVelocity(2000f, 4000f);

		// scroll
		scrolled = false;
		// Clears the scroll state so a glide from the last visit does not continue.
		scrollMoveY = 0.0f;
		scrollDuration = 0.0f;
		scrollSpeedY = 0.0f;

		// reset transition and show
		fadeOutTransitionScene.reset();
		// With modal update and touch set, this scene's own updates and touches are suspended
		// while the transition child scene is present, but it is still drawn beneath it.
		setChildScene(fadeOutTransitionScene, false, true, true);
		fadeOutTransitionScene.onEnter();
	}

	/**
	 * Items already owned are dimmed to half alpha and lose their touch area. A hasSkipCoins
	 * result of ShopData.UNLIMITED_COINS disables the coins button.
	 */
	private void toggleTouchArea() {
		// remove the ads button if we have already bought the no ads
		if (!gm.getShopData().hasNoAds()) {
			registerTouchArea(mButtonBuyAds);
		} else {
			mButtonBuyAds.setAlpha(0.5f);
			unregisterTouchArea(mButtonBuyAds);
		}
		// disable the coins button depending on the skip coins status
		if (gm.getShopData().hasSkipCoins() != ShopData.UNLIMITED_COINS) {
			registerTouchArea(mButtonBuyCoins);
		} else {
			mButtonBuyCoins.setAlpha(0.5f);
			unregisterTouchArea(mButtonBuyCoins);
		}
		// keys never goes away
		registerTouchArea(mButtonBuyKeys);

		// check kids mode as well
		if (!gm.getShopData().hasKidsMode()) {
			registerTouchArea(mButtonBuyKidsMode);
		} else {
			mButtonBuyKidsMode.setAlpha(0.5f);
			unregisterTouchArea(mButtonBuyKidsMode);
		}

		// check deluxe as well
		if (!gm.getShopData().hasDeluxePack()) {
			registerTouchArea(mButtonBuyDeluxe);
		} else {
			mButtonBuyDeluxe.setAlpha(0.5f);
			unregisterTouchArea(mButtonBuyDeluxe);
		}
	}

	@Override
	public void onExit() {

		// Later entries return to the main menu unless a caller sets another previous scene first.
		Defaults.GameScenes.SCENE_SHOP.setPreviousScene(Defaults.GameScenes.SCENE_MAIN);

		registerEntityModifier(new FadeOutModifier(0.5f));

		detachChildren();
		clearTouchAreas();

		// Removes the scrollbar from the shared camera.
		mCamera.setHUD(mDummyHud);

		((SmoothCamera) mCamera).setMaxVelocity(2000f, 2000f);
	}

	/**
	 * Buy button that starts an in-app purchase at once. It sits at 67% of the width, with y equal
	 * to the reference y plus pYOffset times the reference height: a reference at y 200 that is
	 * 300 high with offset 0.4 gives y 320. It fires on ACTION_DOWN and stores the item in
	 * GameManager. The queued task reads gm.getCurrentItem() back when it runs, then looks up the
	 * buy code for that item in mBuyCode.
	 */
	private AnimatedSprite createBuyButton(final Defaults.Items pCurrentItem,
			Sprite pReference, float pYOffset) {

		float buyX = mCamera.getWidth() * 0.67f;

		float buyY = pReference.getY() + pReference.getHeight() * pYOffset;
		TiledTextureRegion tiledTextureRegion = rm
				.getTiledTextureRegion("buttonbuy");

		return new AnimatedSprite(buyX, buyY,
				tiledTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					this.setCurrentTileIndex(1);
					rm.playSound("menuFwd");

					// save current item before requesting the purchase
					gm.setCurrentItem(pCurrentItem);

					// enter the game thread
					gsm.getBaseGame().getEngine()
							.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									gsm.getBaseGame().requestPurchase(
											mBuyCode.get(gm.getCurrentItem()));
								}
							});
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setCurrentTileIndex(0);
				}
				return true;
			}
		};
	}

	/**
	 * Buy button that leaves the shop instead of buying. On release it stores the item in
	 * GameManager, fades the whole shop scene out over 0.5 s, and then switches to SCENE_ITEM on
	 * the update thread.
	 */
	private AnimatedSprite createRedirectBuyButton(final Defaults.Items pCurrentItem,
			Sprite pReference, float pYOffset) {

		float buyX = mCamera.getWidth() * 0.68f;

		float buyY = pReference.getY() + pReference.getHeight() * pYOffset;
		TiledTextureRegion tiledTextureRegion = rm
				.getTiledTextureRegion("buttonbuy");

		return new AnimatedSprite(buyX, buyY,
				tiledTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setCurrentTileIndex(1);
					rm.playSound("menuFwd");

					gm.setCurrentItem(pCurrentItem);
					ShopScene.this.registerEntityModifier(new FadeOutModifier(0.5f) {
						@Override
						protected void onModifierFinished(IEntity pItem) {
							super.onModifierFinished(pItem);

							gsm.getBaseGame()
									.getEngine()
									.runOnUpdateThread(new Runnable() {
										@Override
										public void run() {
											gsm.changeScene(Defaults.GameScenes.SCENE_ITEM);
										}
									});
						}
					});
				}
				return true;
			}
		};
	}

	// smooth slide
	@Override
	public void onScroll(ScrollDetector pScrollDetector,
			TouchEvent pTouchEvent, float pDistanceX, float pDistanceY) {

		// Keeps only the latest per-event distance, which becomes the release speed; the camera
		// moves opposite to the drag so the content follows the finger.
		scrolled = true;
		scrollMoveY = pDistanceY;
		offSetCameraY(-pDistanceY);
	}

	// smooth slide
	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		// A new touch cancels any glide by clearing the speed, distance and duration.
		if (pSceneTouchEvent.isActionDown()) {
			if (scrollSpeedY == 0)
				scrolled = false;

			scrollMoveY = 0;
			scrollSpeedY = 0;
			scrollDuration = 0;
		}

		super.onSceneTouchEvent(pSceneTouchEvent);

		if (pSceneTouchEvent.isActionUp()) {
			// Release speed is the last drag step divided by the last frame time: 20 px over 0.016
			// s gives 1250 px/s, which is above the threshold, so the view glides.
			scrollSpeedY = scrollMoveY / scrollDuration;
			if (Math.abs(scrollSpeedY) < SCROLL_IMPULSE_SPEED_THRESHOLD) {
				scrollSpeedY = 0;
			}
		}
		// Every event is fed to the detector after the scene's own handling, and the event is
		// always reported as consumed.
		verticalSlidingScroll.onTouchEvent(pSceneTouchEvent);
		return true;
	}

	// smooth slide
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {

		// scrollDuration keeps only this frame's elapsed time, which the next release divides by.
		super.onManagedUpdate(pSecondsElapsed);

		// scrolling
		scrollDuration = pSecondsElapsed;

		// smooth scroll
		if (Math.abs(scrollSpeedY) > MIN_SCROLL_SPEED) {

			// Distance uses the speed before decay: 1250 px/s times 0.016 s moves 20 px, and the
			// speed then drops to 1200.
			float sign = Math.signum(scrollSpeedY);
			float distance = Math.abs(scrollSpeedY) * pSecondsElapsed;
			scrollSpeedY *= SCROLL_SPEED_DECAY;
			offSetCameraY(-sign * distance);
		} else
			scrollSpeedY = 0.0f;

		// The purchase result is polled each frame; on a purchase the buttons are refreshed once
		// and the flag is reset.
		if (gsm.getBaseGame().hasBoughtSomething()) {
			toggleTouchArea();
			gsm.getBaseGame().resetHasBoughtSomething();
		}

		// hud
		mHud.updatePageIndicatorPosition();
	}

	/**
	 * If the camera already sits within 0.01 of the bound it is moving toward, the glide speed is
	 * zeroed and nothing moves. Otherwise the move is clamped to the bound: at center 930 with max
	 * 940, an offset of +25 targets 955, so the camera moves only 10. The next positive call then
	 * hits the bound and stops the glide.
	 */
	private void offSetCameraY(float offsetY) {
		float centerY = mCamera.getCenterY();
		float target = centerY + offsetY;

		if ((offsetY < 0 && Math.abs(centerY - minCameraCenterY) < .01)
				|| (offsetY > 0 && Math.abs(centerY - maxCameraCenterY) < .01))

			scrollSpeedY = 0;

		else {

			if (target < minCameraCenterY)
				mCamera.offsetCenter(0, minCameraCenterY - centerY);

			else if (target > maxCameraCenterY)
				mCamera.offsetCenter(0, maxCameraCenterY - centerY);
			else
				mCamera.offsetCenter(0, offsetY);

		}
	}

}
