/*
 * Builds the heads-up display over the level pack selection scene: a back button, plus either a
 * hint text with a toggle into kids mode or a kids-mode title with a toggle back to normal mode.
 * The constructor creates every entity once, sized and placed from the camera size. loadHud must
 * then be called each time the scene is shown; it detaches the earlier children and reattaches
 * only the set that matches GameManager's kids-mode flag. Tapping a toggle either flips the flag
 * and reloads the selection scene or opens the shop, and the back button reports through the
 * IButtonResponder touch callbacks.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.AnimatedButton;
import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IButtonResponder;
import com.lorrolix.fireworks.ResourceManager;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.HorizontalAlign;

public class LevelPackSelectHudLayer extends HUD implements IButtonResponder{
	
	/**
	 * The camera is read at field initialisation, so GameSceneManager must already hold a base
	 * game with an engine when this layer is built.
	 */
	private Camera mCamera = GameSceneManager.getInstance().getBaseGame().getEngine().getCamera();
	private ResourceManager rm = ResourceManager.getInstance();
	GameManager gm = GameManager.getInstance();
	private Scene mScene;
	
	// Buttons
	public AnimatedButton mBack;
	
	private Text hintText;
	MoveYModifier hintTextTransitionIn;
	
	public AnimatedSprite mToggleModeNormal;
	public AnimatedSprite mToggleModeKids;
	
	private Sprite kidsModeTitle;
	MoveYModifier kidsModeTitleTransitionIn;	
	
	public LevelPackSelectHudLayer(LevelPackSelectionScene levelPackSelectionScene) {
		this.mScene = levelPackSelectionScene;
		
		mBack = new AnimatedButton(mCamera.getWidth()/15.0f  ,mCamera.getHeight()*0.025f ,
				rm.getTiledTextureRegion("buttonback"), this, this);
		// Each button is enlarged by 12.5% after creation, e.g. a 64-pixel-wide tile becomes 72
		// pixels.
		mBack.setSize(mBack.getWidth()*1.125f, mBack.getHeight()*1.125f);
		
		hintText = new Text(mCamera.getWidth()/2.0f  ,mCamera.getHeight()*0.075f ,
				rm.getFont("menuHint"), "Select Level Pack", HorizontalAlign.CENTER);
		// The Text is created with its top-left at the given point; shifting it back by half its
		// width and height centres it on the screen's middle at 7.5% of the camera height.
		hintText.setPosition(hintText.getX()-hintText.getWidth()/2.0f, hintText.getY()-hintText.getHeight()/2.0f);
		// Slides the hint from y = 0 down to its resting y over half a second.
		hintTextTransitionIn = new MoveYModifier(0.5f,0,hintText.getY());
	
		mToggleModeNormal = new AnimatedSprite(mCamera.getWidth()*0.8f ,mCamera.getHeight()*0.025f ,
				rm.getTiledTextureRegion("buttonkidsmode")) {
			@Override
			public boolean onAreaTouched(
					org.anddev.andengine.input.touch.TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// If kids mode is owned, the flag is flipped and the selection scene is changed to
				// itself so the HUD is rebuilt for the new mode; otherwise the shop opens with
				// this scene recorded as the one to return to.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					this.setCurrentTileIndex(1);
					if(GameManager.getInstance().getShopData().hasKidsMode()){
						GameManager.getInstance().setOnKidsMode(!GameManager.getInstance().isOnKidsMode());
						GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_LEVELPACKSELECTION);	
					}else{
						Defaults.GameScenes.SCENE_SHOP.setPreviousScene(Defaults.GameScenes.SCENE_LEVELPACKSELECTION);
						GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_SHOP);	
					}
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setCurrentTileIndex(0);
				}
				return super
						.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		
		mToggleModeNormal.setSize(mToggleModeNormal.getWidth()*1.125f, mToggleModeNormal.getHeight()*1.125f);
	
		// Shares the normal toggle's position; loadHud attaches only one of the two at a time.
		mToggleModeKids = new AnimatedSprite(mCamera.getWidth()*0.8f ,mCamera.getHeight()*0.025f ,
				rm.getTiledTextureRegion("buttonnormalmode")) {
			@Override
			public boolean onAreaTouched(
					org.anddev.andengine.input.touch.TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					this.setCurrentTileIndex(1);
					// Here the flag is flipped before the ownership check, so the mode changes
					// whether the selection scene or the shop opens next.
					GameManager.getInstance().setOnKidsMode(!GameManager.getInstance().isOnKidsMode());
					
					if(GameManager.getInstance().getShopData().hasKidsMode()){
						GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_LEVELPACKSELECTION);	
					}else{
						Defaults.GameScenes.SCENE_SHOP.setPreviousScene(Defaults.GameScenes.SCENE_LEVELPACKSELECTION);
						GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_SHOP);	
					}
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setCurrentTileIndex(0);
				}
				return super
						.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		
		mToggleModeKids.setSize(mToggleModeKids.getWidth()*1.125f, mToggleModeKids.getHeight()*1.125f);
		
		kidsModeTitle = new Sprite(0.0f, 0.0f, rm.getTextureRegion("titlekids"));
		// Centres the title horizontally, nudged 10 pixels right, at 5% of the camera height.
		kidsModeTitle.setPosition(10.0f+mCamera.getWidth()/2.0f-kidsModeTitle.getWidth()/2.0f,  mCamera.getHeight()*0.05f);
		kidsModeTitleTransitionIn = new MoveYModifier(0.5f,0,kidsModeTitle.getY());
	}
	
	@Override
	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}	
	
	public void loadHud(){
		// loadHud always attaches mBack, so a parent means an earlier load left its entities
		// attached; they are detached and both toggles unregistered so nothing is attached twice
		// or stays touchable in the wrong mode.
		if(this.mBack.hasParent()){
			this.detachChild(this.mBack);
			this.unregisterTouchArea(mToggleModeNormal);
			this.unregisterTouchArea(mToggleModeKids);
			this.detachChild(mToggleModeNormal);
			this.detachChild(mToggleModeKids);
			this.detachChild(kidsModeTitle);
			this.detachChild(hintText);
		}
		
		mBack.setCurrentTileIndex(0);
		
		// Unregistering before the reset keeps the modifier from being registered twice, and the
		// reset replays the slide on every load.
		hintText.unregisterEntityModifier(hintTextTransitionIn);
		hintTextTransitionIn.reset();
		hintText.registerEntityModifier(hintTextTransitionIn);
	
		this.attachChild(mBack);
		
		if(!GameManager.getInstance().isOnKidsMode()){
			this.attachChild(hintText);
			mToggleModeNormal.setZIndex(1);
			this.registerTouchArea(mToggleModeNormal);
				
			this.attachChild(mToggleModeNormal);
		}else{
			kidsModeTitle.unregisterEntityModifier(kidsModeTitleTransitionIn);
			kidsModeTitleTransitionIn.reset();
			kidsModeTitle.registerEntityModifier(kidsModeTitleTransitionIn);
			
			this.attachChild(kidsModeTitle);
			
			mToggleModeKids.setZIndex(1);
			this.registerTouchArea(mToggleModeKids);
					
			this.attachChild(mToggleModeKids);
		}
	}

	@Override
	public boolean onTouchDown(AnimatedSprite buttonPressed) {
// Start Press
		if (buttonPressed.equals(mBack)) {
			mBack.setCurrentTileIndex(1);
		}

		return false;
	}

	@Override
	public boolean onTouchUp(AnimatedSprite buttonPressed) {
// Release Button Code
		if (buttonPressed.equals(this.mBack)) {
			this.mBack.setCurrentTileIndex(0);
			
			// go back to the previous scene
			rm.playSound("menuBck");
			
			// Plays the back sound, then changes to the scene the game scene reports as previous;
			// only the back button returns true.
			GameSceneManager.getInstance().changeScene(
					GameSceneManager.getInstance().getGameScene().previousScene());
			
			return true;
		}
		
		return false;
	}

}
