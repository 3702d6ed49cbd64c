/*
 * Builds and runs the in-game shop screen for buying either skip coins or level pack keys. Which
 * of the two it shows depends on the current item held by GameManager. The constructor creates
 * three buy buttons, a back button, two full-screen backgrounds and a count text once. onEnter
 * attaches the parts that match the current item, and onExit detaches them again. A buy button
 * picks a specific tier on touch down, then on touch up requests the purchase code mapped to that
 * tier. The count text is rebuilt on every frame from ShopData.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.Defaults.Items;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.ShopData;

import java.util.ArrayList;
import java.util.HashMap;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;

public class ItemScene extends Scene implements IGameState {

	/**
	 * Read once when the scene is built, so the engine and camera must already exist; every size
	 * and position below is derived from this camera's width and height.
	 */
	private final Camera mCamera = GameSceneManager.getInstance()
			.getBaseGame().getEngine().getCamera();
	/**
	 * Used only as the list's initial capacity; the constructor adds exactly three buttons.
	 */
	private final int MAX_BUTTONS = 3;
	/**
	 * Loop counter for the attach loops in onEnter.
	 */
	private int mButtonIndex;
	private ChangeableText mHowManyLeftText;
	private FadeOutTransitionScene fadeOutTransitionScene = new FadeOutTransitionScene();
	/**
	 * Maps each item tier to its purchase code; it is read when a purchase runs, not when a button
	 * is built.
	 */
	private HashMap<Items, String> mBuyCode = GameManager.getInstance()
			.getShopData().getBuyCodes();
	/**
	 * An empty HUD installed on enter, so the camera shows no HUD entities over this screen.
	 */
	private HUD mDummyHud;
	private Sprite mBGCoins;
	private Sprite mBGKeys;
	private AnimatedSprite mBack;
	private ArrayList<AnimatedSprite> mButtonsList;
	private ParallaxBackground mParallaxBG;
	private ParallaxBackground.ParallaxEntity mParallaxEntityCoins,
			mParallaxEntityKeys;

	public ItemScene() {
		mDummyHud = new HUD();
		mButtonsList = new ArrayList<AnimatedSprite>(MAX_BUTTONS);
		// The background starts black; one of the two parallax entities is attached in onEnter,
		// depending on the current item.
		mParallaxBG = new ParallaxBackground(0, 0, 0);

		mBGKeys = new Sprite(0, 0, ResourceManager.getInstance()
				.getTextureRegion("keys"));
		// Both background images are stretched to fill the camera exactly.
		mBGKeys.setSize(mCamera.getWidth(), mCamera.getHeight());
		mBGCoins = new Sprite(0, 0, ResourceManager.getInstance()
				.getTextureRegion("coins"));
		mBGCoins.setSize(mCamera.getWidth(), mCamera.getHeight());

		AnimatedSprite button = new AnimatedSprite(0, 0, ResourceManager
				.getInstance().getTiledTextureRegion("buttonbuy")) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// On touch down the button picks its tier from the current item's family:
				// ITEM_SKIP_COINS_05 for skip coins, ITEM_LEVEL_PACK_UNLOCK_01 for keys. The
				// second check reads the item the first may have just set, but that item stays in
				// the same family, so at most one branch applies.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					if (checkIfSkipCoin()) {
						GameManager.getInstance().setCurrentItem(
								Items.ITEM_SKIP_COINS_05);
					}
					if (checkIfUnlockPack()) {
						GameManager.getInstance().setCurrentItem(
								Items.ITEM_LEVEL_PACK_UNLOCK_01);
					}

					setCurrentTileIndex(1);
				}
				// The purchase is posted to the update thread, and the code is looked up inside
				// run(), so it uses whatever item is current when the runnable executes.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setCurrentTileIndex(0);
					ResourceManager.getInstance().playSound("menuFwd");
					GameSceneManager
							.getInstance()
							.getBaseGame()
							.getEngine()
							.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									GameSceneManager
											.getInstance()
											.getBaseGame()
											.requestPurchase(
													mBuyCode.get(GameManager
															.getInstance()
															.getCurrentItem()));
								}
							});
				}
				// Returning true consumes the touch for this button.
				return true;
			}
		};
		// The 1.43 enlargement, combined with the 0.7 scale set in onEnter, gives about the
		// texture's own size (1.43 × 0.7 = 1.001).
		button.setSize(button.getWidth() * 1.43f, button.getHeight() * 1.43f);
		mButtonsList.add(button);

		// Second button: picks ITEM_SKIP_COINS_25 or ITEM_LEVEL_PACK_UNLOCK_03.
		button = new AnimatedSprite(0, 0, ResourceManager.getInstance()
				.getTiledTextureRegion("buttonbuy")) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					if (checkIfSkipCoin()) {
						GameManager.getInstance().setCurrentItem(
								Items.ITEM_SKIP_COINS_25);
					}
					if (checkIfUnlockPack()) {
						GameManager.getInstance().setCurrentItem(
								Items.ITEM_LEVEL_PACK_UNLOCK_03);
					}
					setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setCurrentTileIndex(0);
					ResourceManager.getInstance().playSound("menuFwd");
					GameSceneManager
							.getInstance()
							.getBaseGame()
							.getEngine()
							.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									GameSceneManager
											.getInstance()
											.getBaseGame()
											.requestPurchase(
													mBuyCode.get(GameManager
															.getInstance()
															.getCurrentItem()));
								}
							});
				}
				return true;
			}
		};
		button.setSize(button.getWidth() * 1.43f, button.getHeight() * 1.43f);
		mButtonsList.add(button);

		// Third button: picks ITEM_SKIP_COINS_UNLIMITED or ITEM_LEVEL_PACK_UNLOCK_05.
		button = new AnimatedSprite(0, 0, ResourceManager.getInstance()
				.getTiledTextureRegion("buttonbuy")) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					if (checkIfSkipCoin()) {
						GameManager.getInstance().setCurrentItem(
								Items.ITEM_SKIP_COINS_UNLIMITED);
					}
					if (checkIfUnlockPack()) {
						GameManager.getInstance().setCurrentItem(
								Items.ITEM_LEVEL_PACK_UNLOCK_05);
					}
					setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setCurrentTileIndex(0);
					ResourceManager.getInstance().playSound("menuFwd");
					GameSceneManager
							.getInstance()
							.getBaseGame()
							.getEngine()
							.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									GameSceneManager
											.getInstance()
											.getBaseGame()
											.requestPurchase(
													mBuyCode.get(GameManager
															.getInstance()
															.getCurrentItem()));
								}
							});
				}
				return true;
			}
		};
		button.setSize(button.getWidth() * 1.43f, button.getHeight() * 1.43f);
		mButtonsList.add(button);

		// The back button sits at 1% of the width and 1/40 of the height. On the 480x800 camera
		// that is (4.8, 20).
		mBack = new AnimatedSprite(0.01f * mCamera.getWidth(), mCamera
				.getHeight() / 40, ResourceManager.getInstance()
				.getTiledTextureRegion("buttonback")) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setCurrentTileIndex(0);
					ResourceManager.getInstance().playSound("menuFwd");
					GameSceneManager
							.getInstance()
							.getBaseGame()
							.getEngine()
							.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									// The target comes from SCENE_ITEM.previousScene(), which
									// onExit sets back to SCENE_SHOP.
									GameSceneManager
											.getInstance()
											.changeScene(
													GameScenes.SCENE_ITEM
															.previousScene());

								}
							});
				}
				return true;
			}
		};
		mBack.setSize(mBack.getWidth() * 1.125f, mBack.getHeight() * 1.125f);

		// A parallax factor of 0 keeps the background image still.
		mParallaxEntityCoins = new ParallaxBackground.ParallaxEntity(
				0.0f, mBGCoins);
		mParallaxEntityKeys = new ParallaxBackground.ParallaxEntity(
				0.0f, mBGKeys);
		
		// The 120 is the text's character capacity. The start text follows the current item, and
		// onEnter recomputes the position once the text is known.
		mHowManyLeftText = new ChangeableText(mCamera.getWidth() * 0.5f, 0.85f*mCamera.getHeight(),
				ResourceManager.getInstance().getFont("menuHint"),
				howManyString(), 120);
		

	}

	/**
	 * True for the base skip-coin item and for any of its tiers, so a second tap can switch tiers.
	 */
	private boolean checkIfSkipCoin() {
		return GameManager.getInstance().getCurrentItem()
				.equals(Items.ITEM_SKIP_COINS)
				|| GameManager.getInstance().getCurrentItem()
						.equals(Items.ITEM_SKIP_COINS_05)
				|| GameManager.getInstance().getCurrentItem()
						.equals(Items.ITEM_SKIP_COINS_25)
				|| GameManager.getInstance().getCurrentItem()
						.equals(Items.ITEM_SKIP_COINS_UNLIMITED);
	}

	/**
	 * Same test for the level pack family; no item is in both groups.
	 */
	private boolean checkIfUnlockPack() {
		return GameManager.getInstance().getCurrentItem()
				.equals(Items.ITEM_LEVEL_PACK_UNLOCK)
				|| GameManager.getInstance().getCurrentItem()
						.equals(Items.ITEM_LEVEL_PACK_UNLOCK_01)
				|| GameManager.getInstance().getCurrentItem()
						.equals(Items.ITEM_LEVEL_PACK_UNLOCK_03)
				|| GameManager.getInstance().getCurrentItem()
						.equals(Items.ITEM_LEVEL_PACK_UNLOCK_05);
	}

	@Override
	public void onEnter() {

		this.registerEntityModifier(new FadeInModifier(0.5f));
		mCamera.setHUD(mDummyHud);
		// Re-registered and re-attached on every entry, because onExit clears children and touch
		// areas.
		this.registerTouchArea(mBack);
		this.attachChild(mBack);

		// Default centred spot for the first button, y = 520 on an 800-high camera. The scale is
		// reset because an earlier visit may have left it at 0.7.
		mButtonsList.get(0).setPosition(mCamera.getWidth() / 2 - mButtonsList.get(0).getWidth()/2, mCamera.getHeight() * 0.65f);
		mButtonsList.get(0).setScale(1.0f);
		// Only the two base items choose a layout. Any other value, a tier item included, leaves
		// just the back button over a black background.
		switch (GameManager.getInstance().getCurrentItem()) {
		case ITEM_SKIP_COINS:
			mParallaxBG.attachParallaxEntity(mParallaxEntityCoins);
			mHowManyLeftText.setText(skipCoinsCountString());
			// Centring uses the width after setText, so the text must be set first; y = 0.91 × 800
			// = 728.
			mHowManyLeftText.setPosition(mCamera.getWidth()*0.5f - mHowManyLeftText.getWidth()*0.5f, 0.91f*mCamera.getHeight());
			this.attachChild(mHowManyLeftText);
			mButtonsList.get(0).setScale(0.7f);
			// Three buttons sit side by side. On the 480-wide camera they start at x = 9.6, 163.2 and
			// 321.6.
			mButtonsList.get(0).setPosition(0.02f * mCamera.getWidth(), 0.55f * mCamera.getHeight());
			mButtonsList.get(1).setScale(0.7f);
			mButtonsList.get(1).setPosition(0.34f * mCamera.getWidth(), 0.55f * mCamera.getHeight());
			mButtonsList.get(2).setScale(0.7f);
			mButtonsList.get(2).setPosition(0.67f * mCamera.getWidth(), 0.55f * mCamera.getHeight());
			for (mButtonIndex = 0; mButtonIndex < mButtonsList.size(); mButtonIndex++) {
				this.registerTouchArea(mButtonsList.get(mButtonIndex));
				this.attachChild(mButtonsList.get(mButtonIndex));
			}
			break;
		case ITEM_LEVEL_PACK_UNLOCK:
			mParallaxBG.attachParallaxEntity(mParallaxEntityKeys);
			mHowManyLeftText.setText(keyCountString());
			mHowManyLeftText.setPosition(mCamera.getWidth()*0.5f - mHowManyLeftText.getWidth()*0.5f, 0.85f*mCamera.getHeight());
			mButtonsList.get(0).setScale(0.7f);
			// One column at x = 312 on a 480-wide camera, with rows at y = 144, 304 and 464 for an
			// 800-high one.
			mButtonsList.get(0).setPosition(mCamera.getWidth() * 0.65f, 0.18f * mCamera.getHeight());
			mButtonsList.get(1).setScale(0.7f);
			mButtonsList.get(1).setPosition(mCamera.getWidth() * 0.65f, 0.38f * mCamera.getHeight());
			mButtonsList.get(2).setScale(0.7f);
			mButtonsList.get(2).setPosition(mCamera.getWidth() * 0.65f, 0.58f * mCamera.getHeight());
			for (mButtonIndex = 0; mButtonIndex < mButtonsList.size(); mButtonIndex++) {
				this.registerTouchArea(mButtonsList.get(mButtonIndex));
				this.attachChild(mButtonsList.get(mButtonIndex));
			}
			// Here the text is attached after the buttons; in the coin case it is attached before
			// them.
			this.attachChild(mHowManyLeftText);
			break;
		default:
			break;
		}

		this.setBackground(mParallaxBG);

		// Reset so the transition replays on each entry. It is set as a child scene with the
		// update and touch modal flags on, so while it runs this scene does not update or take
		// touches but is still drawn.
		fadeOutTransitionScene.reset();
		setChildScene(fadeOutTransitionScene, false, true, true);
		fadeOutTransitionScene.onEnter();

	}

	@Override
	public void onExit() {

		// Leaving always restores the shop as the back target for the next visit.
		GameScenes.SCENE_ITEM.setPreviousScene(GameScenes.SCENE_SHOP);
		this.registerEntityModifier(new FadeOutModifier(0.5f));
		// Children, touch areas and the background entity are dropped here so that onEnter can
		// attach and register them again without duplicates.
		this.detachChildren();
		this.clearTouchAreas();
		// Both entities are detached because either one may have been attached on entry.
		mParallaxBG.detachParallaxEntity(mParallaxEntityCoins);
		mParallaxBG.detachParallaxEntity(mParallaxEntityKeys);
	}

	@Override
	public void onLoadResources() {

	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Rebuilt every frame, so the displayed count follows ShopData after a purchase without
		// re-entering the scene.
		mHowManyLeftText.setText(howManyString());

	}

	private String howManyString() {
		Items item = GameManager.getInstance().getCurrentItem();
		if (item.equals(Items.ITEM_LEVEL_PACK_UNLOCK)
				|| item.equals(Items.ITEM_LEVEL_PACK_UNLOCK_01)
				|| item.equals(Items.ITEM_LEVEL_PACK_UNLOCK_03)
				|| item.equals(Items.ITEM_LEVEL_PACK_UNLOCK_05)) {
			return keyCountString();
		}
		if (item.equals(Items.ITEM_SKIP_COINS)
				|| item.equals(Items.ITEM_SKIP_COINS_05)
				|| item.equals(Items.ITEM_SKIP_COINS_25)
				|| item.equals(Items.ITEM_SKIP_COINS_UNLIMITED)) {
			return skipCoinsCountString();
		}
		// An item from neither family gets an empty text.
		return "";
	}

	private String keyCountString() {
		return "You have "
				+ GameManager.getInstance().getShopData()
						.getLevelPackUnlockKeysLeft() + " level pack keys";
	}

	private String skipCoinsCountString() {
		// The count is compared with the ShopData.UNLIMITED_COINS value, which is shown as the
		// word "unlimited" instead of a number.
		int num = GameManager.getInstance().getShopData().hasSkipCoins();
		return "You have "
				+ (num == ShopData.UNLIMITED_COINS ? "unlimited" : Integer.toString(num))
				+ " skip coins";
	}

}
