/*
 * Shows a vertically scrolling credits screen: a container of logo images, credits text and a link
 * icon over a background picked by kids mode. The constructor builds and stacks the entities once,
 * and onEnter attaches them and starts a fade-in overlay. onExit takes them off again, so each
 * visit repeats the same enter/exit pairing. Each frame onManagedUpdate keeps the camera between a
 * top and a bottom limit and creeps it downward. Finger drags from the scroll detector move the
 * camera directly, and the mIsMoving flag tells a tap on the icon from a drag.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IButtonResponder;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

public class CreditsScene extends Scene implements IGameState,
		IEntityModifier.IEntityModifierListener, IButtonResponder, Scene.IOnSceneTouchListener,
		ScrollDetector.IScrollDetectorListener {

	/**
	 * Static, so it is read when the class is first used: the engine and its camera must already
	 * exist by then. The limits below are fractions of this camera's height.
	 */
	private static Camera mCamera = GameSceneManager.getInstance()
			.getBaseGame().getEngine().getCamera();
	
	/**
	 * Top limit for the camera, 3% of the camera height. With a 480-pixel-high camera it is 14.4.
	 */
	private static final float TOP_POSITION = 0.03f * mCamera.getHeight();
	/**
	 * Placeholders only: the constructor replaces both bottom limits, so they end up based on the
	 * laid-out content.
	 */
	private static float BOTTOM_POSITION_ADS = 1.3f * mCamera.getHeight();
	private static float BOTTOM_POSITION_NO_ADS = 0.91f * mCamera.getHeight();
	/**
	 * Step of the automatic scroll, 0.1% of the camera height. It is added once per update, not
	 * scaled by elapsed time, so the scroll speed follows the frame rate.
	 */
	private static final float DEFAULT_OFFSET_Y = 0.001f * mCamera.getHeight();
	
	private Sprite splash;

	DelayModifier delayModifier;
	FadeOutModifier fadeOutModifier;

	private Sprite bgNormal;
	private Sprite bgKids;

	private String creditsString;
	private Text creditsText;
	private Sprite creditsLogo;
	private Sprite creditsLogoImgBCFG;
	private Sprite iconGetMoreGames;

	private Rectangle rectContainer;

	private ParallaxBackground.ParallaxEntity parallaxEntityNormal;
	private ParallaxBackground.ParallaxEntity parallaxEntityKids;

	private FadeOutTransitionScene fadeOutTransitionScene = new FadeOutTransitionScene();

	private SurfaceScrollDetector mScrollDetector;
	/**
	 * Set by onScroll and cleared on each ACTION_DOWN, so a release after a drag does not count as
	 * a tap on the icon.
	 */
	private boolean mIsMoving = false;

	private HUD mDummyHud = new HUD();
	private CreditsSceneHudLayer hud;

	public CreditsScene() {

		float width = mCamera.getWidth();
		float height = mCamera.getHeight();

		TextureRegion bgNormalTextureRegion = ResourceManager.getInstance()
				.getTextureRegion("BGlevelselectNORMAL");
		bgNormal = new Sprite(0, 0, width, height, bgNormalTextureRegion);

		TextureRegion bgKidsTextureRegion = ResourceManager.getInstance()
				.getTextureRegion("BGlevelselectKIDS");
		bgKids = new Sprite(0, 0, width, height,
				bgKidsTextureRegion);

		// Each newline starts a new line of the left-aligned text. The text's height then sets
		// where the icon goes and how tall the container is.
		creditsString = "© Example Games Studio. 2011 "
				+ "\nwww.games.example\n\n" 
				+ "Executive Producer\n\n"
				+ "Alex Morgan\n\n"
				+ "Programming\n\n" 
				+ "Jamie Lee\n" 
				+ "Sam Carter\n"
				+ "Riley Brooks\n" 
				+ "Taylor Quinn\n"
				+ "Jordan Hayes\n\n" 
				+ "Art and animation\n\n" 
				+ "Casey Reed\n" 
				+ "Morgan Blake\n"
				+ "Avery Stone\n\n" 
				+ "Sound effects\n\n"
				+ "Drew Parker\n\n"
				+ "Check out our other games!";
		TextureRegion creditsLogoTextureRegion = ResourceManager.getInstance()
				.getTextureRegion("creditslogo");
		// The items are stacked top to bottom: logo, second image, text, icon. Each one's y is the
		// previous item's y plus its height, and the images are centred on Defaults.CAMERA_WIDTH.
		creditsLogo = new Sprite((Defaults.CAMERA_WIDTH / 2.0f) - creditsLogoTextureRegion.getWidth() / 2.0f, TOP_POSITION, 
				creditsLogoTextureRegion); 
		
		TextureRegion creditsLogoImgBCFGTextureRegion = ResourceManager.getInstance()
				.getTextureRegion("creditslogobcfg");
		creditsLogoImgBCFG = new Sprite((Defaults.CAMERA_WIDTH / 2.0f) - creditsLogoImgBCFGTextureRegion.getWidth() / 2.0f, TOP_POSITION 
				+ creditsLogo.getHeight(), 
				creditsLogoImgBCFGTextureRegion); 

		creditsText = new Text(Defaults.CAMERA_WIDTH * 0.25f,
				creditsLogoImgBCFG.getY() + creditsLogoImgBCFG.getHeight(),
				ResourceManager.getInstance().getFont("highscore"),
				creditsString, HorizontalAlign.LEFT);

		TextureRegion iconGetMoreGamesTextureRegion = ResourceManager.getInstance()
				.getTextureRegion("icongetmoregames");
		iconGetMoreGames = new Sprite((Defaults.CAMERA_WIDTH / 2.0f) - iconGetMoreGamesTextureRegion.getWidth() / 2.0f, creditsText.getY()
				+ creditsText.getHeight(), 
				iconGetMoreGamesTextureRegion){
						
			@Override 
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {

				// Only a release with no drag since the last press opens the page. Returning false
				// leaves the event unconsumed, so the scene touch listener and its scroll detector
				// still receive it.
				if (pSceneTouchEvent.isActionUp() && !mIsMoving) {
					GameSceneManager.getInstance().getBaseGame().openExternalPage("http://games.example/links/market.php"); 
				}
					
				return false;
			}
		};
		
		parallaxEntityNormal = new ParallaxBackground.ParallaxEntity(0.0f, bgNormal);
		parallaxEntityKids = new ParallaxBackground.ParallaxEntity(0.0f, bgKids);

		// Height is 5% more than the four children's heights added together.
		rectContainer = new Rectangle(0,
				TOP_POSITION, mCamera.getWidth(), 1.05f * 	(creditsLogo.getHeight()							
							+ iconGetMoreGames.getHeight() 
							+ creditsLogoImgBCFG.getHeight() 
							+ creditsText.getHeight())); 

		rectContainer.setColor(0.0f, 0.0f, 1.0f);
		
		rectContainer.attachChild(creditsLogo);
		rectContainer.attachChild(iconGetMoreGames);
		rectContainer.attachChild(creditsLogoImgBCFG); 
		rectContainer.attachChild(creditsText);
		
		mScrollDetector = new SurfaceScrollDetector(this);
		mScrollDetector.setEnabled(true);

		hud = new CreditsSceneHudLayer(this);
		hud.loadHud();

		// Both limits get the same value: 91% of the icon's bottom edge. For example, an icon at y
		// 900 with height 100 gives 910, whether or not ads are shown.
		BOTTOM_POSITION_NO_ADS = 0.91f * (iconGetMoreGames.getY() + iconGetMoreGames.getHeight());
		BOTTOM_POSITION_ADS = 0.91f * (iconGetMoreGames.getY() + iconGetMoreGames.getHeight());
	}

	@Override
	public void onLoadResources() {

	}

	@Override
	public void onEnter() {
		
		// The HUD supplies the back button. onExit swaps in an empty HUD so the button is not
		// carried over to other scenes.
		mCamera.setHUD(hud);

		mScrollDetector.setEnabled(true);
		setOnSceneTouchListener(this);

		// Exactly one of the two background entities is attached per visit. onExit detaches both,
		// so switching modes between visits works.
		if (!GameManager.getInstance().isOnKidsMode()) {
			mParallaxBg.attachParallaxEntity(parallaxEntityNormal);
		} else {
			mParallaxBg.attachParallaxEntity(parallaxEntityKids);
		}
		setBackground(mParallaxBg);
		
		registerTouchArea(iconGetMoreGames);
		
		rectContainer.setAlpha(0.0f);
		attachChild(rectContainer);
		
		fadeOutTransitionScene.reset();
		// The overlay is drawn on top of the scene, but update and touch are modal. While it
		// fades, this scene's own update (camera limits and auto-scroll) does not run and touches
		// go only to the overlay. The overlay must be reset before its onEnter restarts the fade.
		this.setChildScene(fadeOutTransitionScene, false, true, true);
		fadeOutTransitionScene.onEnter();
	}

	@Override
	public void onExit() {
		
		mCamera.setHUD(mDummyHud);
		// Removes the container, the icon's touch area and the background entity so the next
		// onEnter can add them again.
		detachChildren();		
		unregisterTouchArea(iconGetMoreGames);
		mParallaxBg.detachParallaxEntity(parallaxEntityNormal);
		mParallaxBg.detachParallaxEntity(parallaxEntityKids);

	}

	private ParallaxBackground mParallaxBg = new ParallaxBackground(0, 0, 0);

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		// Worked example with height 480: the camera centre can't go above 14.4 + 192 = 206.4.
		// Below the top limit it moves down one step per frame until centre − 96 reaches the
		// bottom limit. Past that it is pulled back to the bottom limit + 96.
		if (mCamera.getCenterY() - mCamera.getHeight() * 0.4f < TOP_POSITION) { // top boundary
			mCamera.setCenter(mCamera.getCenterX(),
					TOP_POSITION + mCamera.getHeight() * 0.4f);
		} 
		else if (mCamera.getCenterY() - mCamera.getHeight() * 0.2f < toggleBottomPosition()) { // slow auto-scroll towards the bottom
			mCamera.offsetCenter(0, DEFAULT_OFFSET_Y);
																							

		} else if (mCamera.getCenterY() - mCamera.getHeight() * 0.2f > toggleBottomPosition()) { // bottom boundary
			mCamera.setCenter(mCamera.getCenterX(), toggleBottomPosition()
							+ mCamera.getHeight() * 0.2f);
		}
	}
	
	private float toggleBottomPosition () {
		
		return Defaults.SHOW_ADS ? BOTTOM_POSITION_ADS : BOTTOM_POSITION_NO_ADS;
	}
	
	private boolean isOutOfBounds(final float pDistanceY) {

		// Tests where the centre would be after the drag step that onScroll applies (offset by
		// −pDistanceY). A step that would cross either limit is dropped whole, not shortened.
		return ( (mCamera.getCenterY() - 0.4f * mCamera.getHeight()
				- pDistanceY < TOP_POSITION)
				|| mCamera.getCenterY() - 0.2f * mCamera.getHeight()
				- pDistanceY > toggleBottomPosition() );
	}

	@Override
	public boolean onSceneTouchEvent(final Scene pScene,
			final TouchEvent pSceneTouchEvent) {
		
		// Every scene touch goes to the scroll detector and is reported as consumed. A new touch
		// starts with no drag in progress; onScroll marks one.
		mScrollDetector.onTouchEvent(pSceneTouchEvent);

		if (pSceneTouchEvent.isActionDown()) mIsMoving = false;

		return true;
	}

	@Override
	public void onModifierFinished(final IModifier<IEntity> pModifier,
			final IEntity pItem) {

		// Chain: when delayModifier ends, a 0.5-second fade-out starts on splash with this scene
		// as listener. When that fade-out ends, the main scene is shown. Any FadeInModifier ending
		// makes the second image and the icon fully opaque.
		if (pModifier.equals(delayModifier)) {
			fadeOutModifier = new FadeOutModifier(0.5f, this);
			splash.registerEntityModifier(fadeOutModifier);
		}
		
		if (pModifier instanceof FadeInModifier) {
			creditsLogoImgBCFG.setAlpha(1);
			iconGetMoreGames.setAlpha(1);
		}

		if (pModifier.equals(fadeOutModifier)) {

			GameSceneManager.getInstance().changeScene(
					Defaults.GameScenes.SCENE_MAIN);
			
		}
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		
	}

	@Override
	public boolean onTouchDown(AnimatedSprite buttonPressed) {
		return false;
	}

	@Override
	public boolean onTouchUp(AnimatedSprite buttonPressed) {
		return false;
	}

	@Override
	public void onScroll(ScrollDetector pScollDetector, TouchEvent pTouchEvent,
			float pDistanceX, float pDistanceY) {
		
		mIsMoving = true;
		// Dragging the finger up gives a negative distance, which moves the camera down.
		if ( !isOutOfBounds(pDistanceY) ) { 
			mCamera.offsetCenter(0, -pDistanceY); 
		}				
	}

}
