/*
 * Shows a static help page with a sky image as the background, a block of explanatory text and a
 * back button that returns to the form scene. Everything is built once in the constructor but only
 * attached in onEnter, and onExit detaches it all again, so the scene can be entered repeatedly.
 * Scene-level touches and modifier callbacks do nothing.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

public class FormHelpScene extends Scene implements IGameState,
		IEntityModifier.IEntityModifierListener, Scene.IOnSceneTouchListener {

	/**
	 * Being static, this is resolved when the class is first loaded, so the scene manager's base
	 * game and engine must already exist by then.
	 */
	private static Camera mCamera = GameSceneManager.getInstance()
			.getBaseGame().getEngine().getCamera();

	// font of information
	Font parametersFont = ResourceManager.getInstance().getFont("helpscene");

	// parallax background with the sky sprite
	private ParallaxBackground mParallaxBg = new ParallaxBackground(0.0f, 0.0f,
			0.0f);
	private Sprite mFormBG = new Sprite(0.0f, 0.0f, mCamera.getWidth(),
			mCamera.getHeight(), ResourceManager.getInstance()
					.getTextureRegion("BGsky"));
	/**
	 * A parallax factor of 0 keeps the sky from shifting as the parallax value changes.
	 */
	private ParallaxBackground.ParallaxEntity mParallaxEntityFormBg = new ParallaxBackground.ParallaxEntity(0.0f,
			mFormBG);

	// buttons
	private AnimatedSprite mButtonBack;

	// field for user-info
	private Text mExplanation;

	public FormHelpScene() {
		this.mParallaxBg.attachParallaxEntity(this.mParallaxEntityFormBg);

		// button back
		this.mButtonBack = new AnimatedSprite(mCamera.getWidth() * 0.05f,
				mCamera.getHeight() * 0.05f, ResourceManager.getInstance()
						.getTiledTextureRegion("buttonback")) {

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Tile 1 is the pressed look while the finger is down.
				if (pSceneTouchEvent.isActionDown()) {
					this.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.isActionUp()) {
					// The normal tile is restored before switching, so the button looks unpressed
					// when this scene is shown again.
					this.setCurrentTileIndex(0);
					GameSceneManager.getInstance().changeScene(
							Defaults.GameScenes.SCENE_FORM);
				}
				return false;
			}
		};
		
		// explanation of data
		String explanationText = "In accordance with our Privacy Policy, \n available at \nhttp://www.games.example/legal/\ncontracts/PrivacyPolicy.html, \nyour information is kept confidential \nand anonymous.  We only ask these \nquestions to help us make our future \ngames more relevant to you.";
		// The line breaks are embedded in the string, so the layout is fixed and nothing wraps it
		// to the screen width.
		mExplanation = new Text(mCamera.getWidth() * .08f, mCamera.getHeight() * .25f, parametersFont,
				explanationText, HorizontalAlign.CENTER);
	}

	@Override
	public void onEnter() {
		this.setOnSceneTouchListener(this);
		this.setBackground(this.mParallaxBg);
		this.attachChild(this.mExplanation);
		this.registerTouchArea(this.mButtonBack);
		this.attachChild(this.mButtonBack);
	}

	@Override
	public void onExit() {
		this.detachChildren();
		// Touch areas are kept apart from children, so detaching alone would leave the button
		// touchable after leaving the scene.
		this.unregisterTouchArea(this.mButtonBack);
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Scene-wide touches are ignored; only the back button's touch area reacts.
		return false;
	}

	
	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
	
	}
	
	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		
	}

	@Override
	public void onLoadResources() {
		
	}
	
}
