/*
 * Builds and refreshes the heads-up layer shown over the level selection scene: a back button, a
 * hint text or kids-mode title, a mode toggle and a row of page bullets. The constructor creates
 * every entity once. loadHud detaches what an earlier call attached, then reattaches the pieces
 * that fit the current kids-mode flag, restarts their slide-in modifiers and repositions the
 * bullets. Back-button presses reach onTouchDown and onTouchUp through the responder interface,
 * while the two toggle sprites handle their own touches. updatePageBullets reads the page count
 * and current page from the scene passed to the constructor.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.AnimatedButton;
import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IButtonResponder;
import com.lorrolix.fireworks.ResourceManager;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.SmartList;

public class LevelSelectHudLayer extends HUD implements	IButtonResponder {
	
	/**
	 * Read while fields are initialised, so the base game and its engine must already exist when
	 * this layer is constructed.
	 */
	private Camera mCamera = GameSceneManager.getInstance().getBaseGame().getEngine().getCamera();
	private ResourceManager rm = ResourceManager.getInstance(); 
	/**
	 * Holds exactly the five bullets made by createPageBullets and is indexed by page number, so
	 * the scene's page count and current page must stay below five.
	 */
	private ArrayList<AnimatedSprite> pageBulletList = new ArrayList<AnimatedSprite>();
	SmartList<AnimatedSprite> mFOSList = new SmartList<AnimatedSprite>();
	/**
	 * Cast to LevelSelectionScene in updatePageBullets, so the constructor must receive that type.
	 */
	private Scene mScene;
	
	@Override
	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public AnimatedButton mBack;
	
	private Text hintText;
	// Animation
	private MoveYModifier hintTextTransitionIn;
	public AnimatedSprite mToggleModeNormal;
	public AnimatedSprite mToggleModeKids;
	private Sprite kidsModeTitle;
	
	private MoveYModifier kidsModeTitleTransitionIn;
		
	public LevelSelectHudLayer(Scene pScene) {
		
		mScene = pScene;
		
		// This layer is passed as the responder, so the button's presses arrive at onTouchDown and
		// onTouchUp below.
		mBack = new AnimatedButton(mCamera.getWidth()/15, mCamera.getHeight() * 0.025f,
				rm.getTiledTextureRegion("buttonback"), this, this);
		mBack.setSize(mBack.getWidth() * 1.125f, mBack.getHeight() * 1.125f);

		
		hintText = new Text(mCamera.getWidth()/2, mCamera.getHeight() * 0.075f, rm.getFont("menuHint"), "Select Level", HorizontalAlign.CENTER);
		// The text is built at the target point and then shifted back by half its size, so its
		// centre sits there; for a 480-wide camera and 200-wide text, x becomes 240 − 100 = 140.
		hintText.setPosition(hintText.getX() - hintText.getWidth()/2 , hintText.getY() - hintText.getHeight()/2);

	
		// Created after the centring shift, so the slide runs from y 0 to the final centred y over
		// half a second.
		hintTextTransitionIn = new MoveYModifier(0.5f, 0, hintText.getY());
		
		// Kid mode buttons
		
		mToggleModeNormal = new AnimatedSprite(mCamera.getWidth() * 0.8f, mCamera.getHeight()/40,
				rm.getTiledTextureRegion("buttonkidsmode")) {
			
				// A press shows tile 1. If kids mode is owned, it flips the mode and rebuilds
				// level selection on the update thread. Otherwise it opens the shop with level
				// selection recorded as the scene to return to. A release restores tile 0.
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)  {

					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						this.setCurrentTileIndex(1);
						if (GameManager.getInstance().getShopData().hasKidsMode()) {
							GameManager.getInstance().setOnKidsMode(
									!GameManager.getInstance().isOnKidsMode());
							GameSceneManager.getInstance().getBaseGame().runOnUpdateThread(new Runnable() {

							       @Override
							       public void run() {
							            GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_LEVELSELECTION);
							       }

							  });
						} else {
							Defaults.GameScenes.SCENE_SHOP.setPreviousScene(Defaults.GameScenes.SCENE_LEVELSELECTION);
							GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_SHOP);
						}
					}
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						this.setCurrentTileIndex(0);
					}

					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
		};
		mToggleModeNormal.setSize(mToggleModeNormal.getWidth() * 1.125f, mToggleModeNormal.getHeight() * 1.125f);

		// Same position as the other toggle; loadHud attaches and registers only one of the two at
		// a time.
		mToggleModeKids = new AnimatedSprite(mCamera.getWidth() * 0.8f, mCamera.getHeight()/40,
				rm.getTiledTextureRegion("buttonnormalmode")) {
			
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)  {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					this.setCurrentTileIndex(1);
					// Switching back needs kids mode owned and the current level pack unlocked. If
					// only the pack check fails, the mode stays as it is and just the sound plays.
					// If kids mode isn't owned, the shop opens and the sound also plays.
					if (GameManager.getInstance().getShopData().hasKidsMode() && GameManager.getInstance().getCurrentLevelPack().isUnlocked()) {
						GameManager.getInstance().setOnKidsMode(
								!GameManager.getInstance().isOnKidsMode());
						GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_LEVELSELECTION);
					} else {
						if (!GameManager.getInstance().getShopData().hasKidsMode()) {
							Defaults.GameScenes.SCENE_SHOP.setPreviousScene(Defaults.GameScenes.SCENE_LEVELSELECTION);
							GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_SHOP);
						}
						ResourceManager.getInstance().playSound("menuBck");
					}
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setCurrentTileIndex(0);

				}

				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		mToggleModeKids.setSize(mToggleModeKids.getWidth() * 1.125f, mToggleModeKids.getHeight() * 1.125f);
		
		
		kidsModeTitle = new Sprite(0,0,rm.getTextureRegion("titlekids"));
		// Centred horizontally with an extra 10 pixels to the right, at 5% of the camera height.
		kidsModeTitle.setPosition(10 + mCamera.getWidth() / 2 - kidsModeTitle.getWidth() / 2, mCamera.getHeight() * 0.05f);
		kidsModeTitleTransitionIn = new MoveYModifier(0.5f, 0, kidsModeTitle.getY());
		
		// Bullets are positioned here too, so the row is correct even before the first loadHud.
		createPageBullets();
		updatePageBullets();
	}

	public void loadHud() {

		// A parent on mBack means an earlier loadHud ran, so its entities and touch areas are
		// removed first to avoid duplicate children or doubly registered toggles.
		if (this.mBack.hasParent()) {

			this.detachChild(this.mBack);
			unregisterTouchArea(mToggleModeNormal);
			unregisterTouchArea(mToggleModeKids);
			this.detachChild(mToggleModeNormal);
			this.detachChild(mToggleModeKids);
			this.detachChild(kidsModeTitle);
			this.detachChild(hintText);

		}

		mToggleModeNormal.setCurrentTileIndex(0);
		mToggleModeKids.setCurrentTileIndex(0);

		if (!GameManager.getInstance().isOnKidsMode()) {
			// Unregister, reset and register restart the slide from y 0 on every load without
			// stacking the same modifier twice.
			this.hintText.unregisterEntityModifier(hintTextTransitionIn);
			hintTextTransitionIn.reset();
			this.hintText.registerEntityModifier(hintTextTransitionIn);
			this.attachChild(hintText);
		}

		// Z index 1 puts the back button and toggles above the bullets at 0 once sortChildren runs
		// at the end.
		mBack.setZIndex(1);
		mBack.setCurrentTileIndex(0);
		this.attachChild(mBack);

		if (!GameManager.getInstance().isOnKidsMode()) {

			// Toggle Mode Normal
			mToggleModeNormal.setZIndex(1);
			this.registerTouchArea(mToggleModeNormal);
			this.attachChild(mToggleModeNormal);


		} else {//Toggle Mode Kids mode
			
			// Kids mode shows the title with its own slide-in in place of the hint text.
			this.kidsModeTitle.unregisterEntityModifier(kidsModeTitleTransitionIn);
			kidsModeTitleTransitionIn.reset();
			this.kidsModeTitle.registerEntityModifier(kidsModeTitleTransitionIn);
			this.attachChild(kidsModeTitle);
			mToggleModeKids.setZIndex(1);
			this.registerTouchArea(mToggleModeKids);
			this.attachChild(mToggleModeKids);
		}
		
		
		// Update z order
		
		updatePageBullets();
		this.sortChildren();

	}

	@Override
	public boolean onTouchDown(AnimatedSprite buttonPressed) {

		if (buttonPressed.equals(mBack)) {
			mBack.setCurrentTileIndex(1);
		}

		return false;
	}

	@Override
	public boolean onTouchUp(AnimatedSprite buttonPressed) {

		if (buttonPressed.equals(mBack)) {
			mBack.setCurrentTileIndex(0);
			ResourceManager.getInstance().playSound("menuBck");
			// The scene change is deferred to the update thread, and the target is whatever level
			// selection reports as its previous scene.
			GameSceneManager.getInstance().getBaseGame().runOnUpdateThread(new Runnable() {

			       @Override
			       public void run() {
			            GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_LEVELSELECTION.previousScene());
			       }

			  });
			
			return true;
		}

		return false;
	}

	public void createPageBullets() {

		
		// Each bullet starts hidden at z 0, and updatePageBullets shows only as many as there are
		// pages.
		for (int i = 0; i < 5; i++) {
			
			AnimatedSprite pageBullet = new AnimatedSprite(0, mCamera.getHeight() * 0.86f,
					rm.getTiledTextureRegion("pagebullet"));

			pageBullet.setSize(pageBullet.getWidth() * 1.125f, pageBullet.getHeight() * 1.125f);
			
			pageBullet.setCurrentTileIndex(0);
			pageBullet.setZIndex(0);
			pageBullet.setVisible(false);

			pageBulletList.add(pageBullet);
			this.attachChild(pageBullet);

		}
	}
	
	public void updatePageBullets() {

		for (AnimatedSprite bullet : pageBulletList) {

			bullet.setVisible(false);

		}

		LevelSelectionScene sc = (LevelSelectionScene) mScene;

		// Every bullet uses the same region and scale, so the first one's width serves for all.
		float bulletWidth = pageBulletList.get(0).getWidth();

		float totalBulletsWidth;
		float xOffset = 3;
		float bulletsStartingX;

		// Example: 3 pages, bullet width 20, camera width 480 gives a total of 3 × (20 + 3) = 69,
		// so the row starts at 240 − 34.5 = 205.5 and each bullet is 23 after the one before.
		totalBulletsWidth = sc.getTotalPages() * (bulletWidth + xOffset);
		bulletsStartingX = mCamera.getWidth() / 2 - totalBulletsWidth / 2;

		AnimatedSprite spr;
		// Bullets past the page count keep the hidden state set above. Each visible one is reset
		// to tile 0 before the current page is marked.
		for (int i = 0; i < sc.totalPages; i++) {
			spr = pageBulletList.get(i);
			togglePosition(spr);
			spr.setPosition(bulletsStartingX + xOffset + i * (bulletWidth + xOffset), spr.getY());
			spr.setCurrentTileIndex(0);
			spr.setVisible(true);
		}

		// Only the current page's bullet switches to tile 1.
		spr = pageBulletList.get(sc.getCurrentPage());
		spr.setCurrentTileIndex(1);

	}
	
	/**
	 * Changes only y: the row sits at 86% of the camera height when Defaults.SHOW_ADS is set, and
	 * at 94% otherwise.
	 */
	private void togglePosition(AnimatedSprite pSprite){
		
		if (Defaults.SHOW_ADS) {
			pSprite.setPosition(pSprite.getX(), mCamera.getHeight() * 0.86f);
		} else {
			pSprite.setPosition(pSprite.getX(), mCamera.getHeight() * 0.94f);
		}
		
	}

	
}
