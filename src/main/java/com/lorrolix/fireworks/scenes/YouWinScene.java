/*
 * Runs the level-complete screen. onEnter first plays a cloud-and-dragon transition. In normal
 * play it then fades in a score panel and counts each earned star into the score; in kids mode it
 * shows a panel without scores. It finally fades in retry, next and menu buttons. The constructor
 * builds the panel sprites and their delayed fade-in modifiers from the gameplay scene's current
 * level, and onEnter attaches them. Button taps are ignored until completedAnimations is set,
 * either when the menu button's fade-in finishes or when a tap jumps every animation to its end.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.AnimatedButton;
import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.FireworksAnalytics;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IButtonResponder;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.UserData;
import com.lorrolix.fireworks.grid.LevelPack;
import com.cyreza.fireworks.inapp.Offerings;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * The scene is its own modifier listener: onModifierFinished marks the animations as complete, and
 * it is registered on the menu button's fade-in and on the alpha modifiers created by
 * fastAnimateScene.
 */
public class YouWinScene extends Scene implements IGameState, IButtonResponder, IEntityModifier.IEntityModifierListener{
	/**
	 * Seconds before the star animations start. This matches the dragon's sequence, which is a
	 * 0.866 s move plus a 0.134 s delay, 1.0 s in all.
	 */
	private static final float DRAGON_ANIMATION_LENGTH = 1.0f;
	private static final float STAR_COUNT_ANIMATION_LENGTH = 1.5f;
	// ================================================
	// BUTTONS
	// ================================================
	private AnimatedButton mRestartGameButton;
	private AnimatedButton mNextLevelButton;
	private AnimatedButton mLevelSelectButton;
	
	/**
	 * Gates onTouchUp. Until it is true, a tap release skips the animations instead of pressing a
	 * button.
	 */
	private boolean completedAnimations;

	// ================================================
	// INSTANCES
	// ================================================
	private ResourceManager rm = ResourceManager.getInstance();
	private GameManager gm = GameManager.getInstance();
	private GameSceneManager gsm = GameSceneManager.getInstance();
	/**
	 * Resolved once at construction, so assignedStars, the score texts and the level label all
	 * describe the level that was current when this scene was built.
	 */
	private GameplayScene gameplayScene = gsm.getGameplayScene();
	private Camera mCamera = gsm.getBaseGame().getEngine().getCamera();

	// ================================================
	// FIELDS
	// ================================================
	final int assignedStars = gameplayScene.getGrid().getAssignedStars();
	/**
	 * Number of star slots the loop in animatedStarCount walks through. Only the first
	 * assignedStars slots are drawn.
	 */
	final int nMaxStars = 3;
	/**
	 * Points added by each star's pop text.
	 */
	final int plusPoints = Defaults.STAR_SCORE_MULTIPLIER;
	/**
	 * Running score shown in scoreText. animatedStarCount resets it to the grid's base score
	 * before the star bonuses are added.
	 */
	int updatedScore = 0;
	/**
	 * Counts updateScore calls. fastAnimateScene uses it to add the bonuses of stars whose pop
	 * text has not yet fired.
	 */
	int plusPointsCount = 0;
	UserData ud = gsm.getBaseGame().getUserData();

	// YouWinScene Panel
	TiledTextureRegion tiledTextureRegion;
	private TiledSprite bgWorldLevel;
	/**
	 * The modifiers are kept as fields because the constructor builds them and onEnter registers
	 * them. Their delays are 1.8 to 2 s, which makes the panel appear just after the dragon
	 * passes.
	 */
	private SequenceEntityModifier sequenceEntityModifier1;
	private TiledSprite levelClearedTitle;
	private SequenceEntityModifier sequenceEntityModifier2;
	private SequenceEntityModifier sequenceEntityModifier3;
	private TiledSprite bgScore;
	private TiledSprite bgScoreKids;
	private SequenceEntityModifier sequenceEntityModifier4;

	private Sprite kidsModeTitle;
	ChangeableText scoreText;
	ChangeableText highscoreText;
	private SequenceEntityModifier sequenceEntityModifier5;

	private Font worldLevelFont;
	private String worldLevelString;
	private ChangeableText worldLevelText;
	private SequenceEntityModifier sequenceEntityModifier6;

	public YouWinScene() {
		super();
		setBackgroundEnabled(false);

		this.tiledTextureRegion = rm.getTiledTextureRegion("BGworldlevel");
		// The x value uses the width after scaling by 1.453, so the scaled panel is centered. For
		// a 480 px camera and a 200 px tile, the width is 290.6 and x is 94.7.
		bgWorldLevel = new TiledSprite((mCamera.getWidth() - 1.453f * this.tiledTextureRegion.getTileWidth()) / 2,
				10, this.tiledTextureRegion);

		bgWorldLevel.setSize(1.453f * bgWorldLevel.getWidth(), 1.453f
				* bgWorldLevel.getHeight());
		sequenceEntityModifier1 = new SequenceEntityModifier(
				new DelayModifier(2f), new FadeInModifier(0.8f));

		this.tiledTextureRegion = rm.getTiledTextureRegion("levelcleartitle");
		// The y value is the scaled background height plus 20. Because the background starts at y
		// 10, the title sits 10 px below the background's bottom edge.
		levelClearedTitle = new TiledSprite((mCamera.getWidth() - this.tiledTextureRegion.getTileWidth()) / 2,
				bgWorldLevel.getHeight() + 20, this.tiledTextureRegion);
		sequenceEntityModifier2 = new SequenceEntityModifier(
				new DelayModifier(1.9f), new FadeInModifier(0.8f));

		sequenceEntityModifier3 = new SequenceEntityModifier(
				new DelayModifier(1.8f), new FadeInModifier(0.8f));
		
		// This local variable shadows the field, so the field still holds the title's region after
		// this point.
		TiledTextureRegion tiledTextureRegion = rm.getTiledTextureRegion("BGscore");
		bgScore = new TiledSprite((mCamera.getWidth() - 1.018f	* tiledTextureRegion.getTileWidth()) / 2, 
				(mCamera.getHeight()/4)+ 30, tiledTextureRegion);

		bgScore.setSize(1.018f * bgScore.getWidth(), 1.018f* bgScore.getHeight());
		
		// Its x value is derived from the BGscore tile width, not from its own region.
		bgScoreKids = new TiledSprite((mCamera.getWidth() - tiledTextureRegion.getTileWidth()) / 2,
				(mCamera.getHeight()/4) + 30, rm.getTiledTextureRegion("BGscoreblank"));
		bgScoreKids.setSize(1.018f * bgScoreKids.getWidth(), 1.018f* bgScoreKids.getHeight());
		
		sequenceEntityModifier4 = new SequenceEntityModifier(
				new DelayModifier(2f), new FadeInModifier(0.8f));

		TextureRegion titleKids = rm.getTextureRegion("titlekids");
		// Centered horizontally at one sixth of the way down the score panel. drawKidsMode
		// recomputes the position from the sprite's width.
		kidsModeTitle = new Sprite(0.5f*mCamera.getWidth() - 0.5f*titleKids.getWidth(), 
				bgScore.getY() + (bgScore.getHeight()/6), titleKids);
		
		// Up to 15 characters, 280 px into the panel. The initial text is GameManager's base
		// assigned score, which updateScore later overwrites.
		scoreText = new ChangeableText( 
				bgScore.getX()+280, bgScore.getY()+18, rm.getFont("score"), gm.getBaseAssignedScore() + "" ,15);
		// Starts as the level's stored high score. updateScore raises it whenever the running
		// score exceeds that value.
		highscoreText = new ChangeableText( 
				bgScore.getX()+280, bgScore.getY()+54, rm.getFont("score"), gameplayScene.getCurrentLevel().getHighScore() + "" ,15);
		sequenceEntityModifier5 = new SequenceEntityModifier(
				new DelayModifier(1.9f), new FadeInModifier(0.8f));

		worldLevelFont = rm.getFont("worldLevel");
		// One-based pack and level numbers. Concatenation runs left to right, so the integer
		// addition happens first: pack index 0 and level index 4 give "1-5".
		worldLevelString = gameplayScene.getLevelPack().getIndex()+1+"-"+(gameplayScene.getCurrentLevel().getIndex()+1);
		// Centered inside the scaled world-level background using the font's measured string
		// width.
		worldLevelText = new ChangeableText( 
				bgWorldLevel.getX()+(bgWorldLevel.getWidth()-worldLevelFont.getStringWidth(worldLevelString))/2,
				bgWorldLevel.getY()+18, worldLevelFont, worldLevelString, 15);
		sequenceEntityModifier6 = new SequenceEntityModifier(
				new DelayModifier(1.8f), new FadeInModifier(0.8f));
	}
	
	//===========================================================
	// PRIVATE METHODS
	//===========================================================
	private void drawKidsMode(){
		// The kids-mode panel attaches the same header as scoreCount but uses the blank score
		// background and the kids title, with no score texts or stars. Alpha is zeroed so each
		// element stays hidden while its DelayModifier runs.
		bgWorldLevel.registerEntityModifier(sequenceEntityModifier1);
		bgWorldLevel.setAlpha(0);
		attachChild(bgWorldLevel);
		
		worldLevelText.setAlpha(0);
		worldLevelText.registerEntityModifier(sequenceEntityModifier2);
		attachChild(worldLevelText);
		
		levelClearedTitle.registerEntityModifier(sequenceEntityModifier3);	
		levelClearedTitle.setAlpha(0);
		attachChild(levelClearedTitle);
		
		bgScoreKids.setAlpha(0);
		bgScoreKids.registerEntityModifier(sequenceEntityModifier4);
		attachChild(bgScoreKids);
		
		kidsModeTitle.registerEntityModifier(sequenceEntityModifier5);
		kidsModeTitle.setAlpha(0);
		// The title is repositioned from its real width so it is centered over the panel.
		kidsModeTitle.setPosition((mCamera.getWidth() - kidsModeTitle.getWidth()) / 2,
				bgScore.getY() + (bgScore.getHeight()/6));
		attachChild(kidsModeTitle);
	}
	
	/**
	 * Adds points and refreshes both texts, with the high score showing the larger of the two
	 * values. Example: with a base of 500, a stored high score of 600 and a bonus of 200, both
	 * texts show 700.
	 */
	public void updateScore(int pPlusPoints){
		updatedScore+=pPlusPoints;
		plusPointsCount++;
		scoreText.setText(updatedScore+"");
		highscoreText.setText(Math.max(updatedScore, gameplayScene.getCurrentLevel().getHighScore())+"");
	}
	
	@Override
	public void onEnter() {
		// 100 is passed as adHeight, which is subtracted from the star and button y positions.
		// initialTransition runs first, so the clouds and dragon are attached, and therefore
		// drawn, beneath the panel.
		float width = gsm.getBaseGame().getEngine().getCamera().getWidth();
		float height = gsm.getBaseGame().getEngine().getCamera().getHeight();
		FireworksAnalytics.trackPageView(FireworksAnalytics.pathStringForCurrentLevel(FireworksAnalytics.YOUWIN_SCENE_PATH));
		initialTransition();
		//Kids Mode
		if(!gm.isOnKidsMode()){
			// Normal mode attaches the score panel and starts the star count. Kids mode shows only
			// the blank panel.
			scoreCount(100, width, height);
		}else{
			drawKidsMode();
		}
		// The buttons are created in both modes and fade in 2.5 s after entry.
		createButtons(100, width, height);
	}

	private void scoreCount(float adHeight, float width, float height) {
		
		tiledTextureRegion = rm.getTiledTextureRegion("BGworldlevel");
		// Same header sequence as drawKidsMode, plus the score and high-score texts, each hidden
		// until its delayed fade-in starts.
		bgWorldLevel.setAlpha(0);
		bgWorldLevel.registerEntityModifier(sequenceEntityModifier1);
		attachChild(bgWorldLevel);
		
		worldLevelText.setAlpha(0);
		worldLevelText.registerEntityModifier(sequenceEntityModifier2);
		attachChild(worldLevelText);
		
		levelClearedTitle.setAlpha(0);
		levelClearedTitle.registerEntityModifier(sequenceEntityModifier3);
		attachChild(levelClearedTitle);
		
		bgScore.setAlpha(0);
		bgScore.registerEntityModifier(sequenceEntityModifier4);
		attachChild(bgScore);
		
		scoreText.setAlpha(0);
		scoreText.registerEntityModifier(sequenceEntityModifier5);
		attachChild(scoreText);
		
		highscoreText.setAlpha(0);
		highscoreText.registerEntityModifier(sequenceEntityModifier6);
		attachChild(highscoreText);
		
		animatedStarCount(adHeight, width, height, scoreText);
	}


	private void animatedStarCount(float adHeight, float width, float height, ChangeableText scoreText) {
		
		// The star bonuses are added on top of the grid's base score, not on top of scoreText's
		// initial value.
		updatedScore	=	gameplayScene.getGrid().getBaseScore();
		AnimatedSprite bigFire;
		AnimatedSprite bigStar;
		ChangeableText popText;
		//fire and star
		int widthOffset = 0;

		// Stars are packed from the left by widthOffset. With assignedStars 2, only slots 0 and 1
		// are built.
		for (int i = 0; i < nMaxStars; i++) {
			if (i < assignedStars) { // we only animate the stars that we got assigned
				TiledTextureRegion tiledTextureRegion = rm.getTiledTextureRegion("bigfire");
				bigFire = new AnimatedSprite(widthOffset, (height/2)-adHeight+25,
						tiledTextureRegion);
				bigFire.setSize(1.195f * bigFire.getWidth(),
						1.195f * bigFire.getHeight());
				bigFire.setUserData("bigFire");
				bigFire.setAlpha(0);
				// Drawn at 0.8 scale, with frames advancing every 100 ms.
				bigFire.setScale(0.8f);
				bigFire.animate(100);
				// The first slot's fire gets no modifier, so it stays at alpha 0. For later slots
				// the fire waits 1.0 + 0.3i s, fades in over 0.2 s, waits 0.2 s per assigned star,
				// plays an explosion and then fades out. With 3 stars and i = 1, the explosion
				// sounds at 2.1 s and the fire is gone by 2.3 s.
				if (i != 0 ){
					bigFire.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(DRAGON_ANIMATION_LENGTH+0.3f*i), new FadeInModifier(0.2f),
							new DelayModifier(0.2f*assignedStars){
								@Override
								protected void onModifierFinished(
										IEntity pItem) {
									rm.playSound(rm.getRandomExplosionSound());
									super.onModifierFinished(pItem);
								}
					}, new FadeOutModifier(0.2f)));
				}
				attachChild(bigFire);
				
				//Star
				tiledTextureRegion = rm.getTiledTextureRegion("bigstar");
				// The star is centered over its fire, nudged by the 0.95 x factor and a 5 px drop.
				bigStar = new AnimatedSprite(0.95F * bigFire.getX() + (bigFire.getWidth()-tiledTextureRegion.getTileWidth())/2, 
						 bigFire.getY()+(1.1f * bigFire.getHeight()-tiledTextureRegion.getTileHeight())/2 + 5, tiledTextureRegion);
				bigStar.setAlpha(0);
				if (i != 0 ){
					// Later stars wait 1.0 + 0.3(assignedStars + i) s. With 3 stars, the stars
					// appear at 1.0, 2.2 and 2.5 s.
					bigStar.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(DRAGON_ANIMATION_LENGTH+0.3f*(assignedStars+i)), new FadeInModifier(0.2f)));
				}else{
					bigStar.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(DRAGON_ANIMATION_LENGTH+0.3f*i), new FadeInModifier(0.2f)));
				}
				attachChild(bigStar);
				//+ 1000
				popText = new ChangeableText(
						0, -100, 
						rm.getFont("score"), "+"+plusPoints );
			
				popText.setPosition(bigStar.getX()+(bigStar.getWidth()-popText.getWidth())/2, -100);
				// After the same delay as the later stars, the text rises from 10 to 50 px above
				// the star over 1.4 s. Meanwhile a 0.2 s delay fires updateScoreListener to add
				// the bonus, and then a 0.4 s fade hides the text well before the rise ends.
				popText.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(DRAGON_ANIMATION_LENGTH+0.3f*(assignedStars+i)),
						new ParallelEntityModifier(new SequenceEntityModifier(new DelayModifier(0.2f, new updateScoreListener(plusPoints)),new FadeOutModifier(0.4f)),
								new MoveYModifier(1.4f, bigStar.getY()-10, bigStar.getY()-50))));
				attachChild(popText);
				
				// widthOffset is an int, so the compound assignment truncates. A base width of 100
				// gives offsets of 0, 129 and 258.
				widthOffset += 1.295f * bigFire.getBaseWidth();
			}
		}
	}

	//===========================================================

	class updateScoreListener implements IEntityModifier.IEntityModifierListener {
		/**
		 * Inner listener, so it can call updateScore on this scene. It is attached to each pop
		 * text's short delay so that the score rises as the text appears.
		 */
		private int mPlusPoints;

		
		public updateScoreListener(
				int plusPoints) {
			mPlusPoints = plusPoints;
		}
		
		@Override
		public void onModifierStarted(
				IModifier<IEntity> pModifier, final IEntity pItem) {
		}

		@Override
		public void onModifierFinished(
				IModifier<IEntity> pModifier, final IEntity pItem) {
			// Kids mode attaches no score texts, so the update is skipped there.
			if (!gm.isOnKidsMode()) {
				updateScore(mPlusPoints);
			}
		}
	}
	
	//=========================================================== 
	private void createButtons(float adHeight, float width, float height) {
		TiledTextureRegion tiledTextureRegion = rm.getTiledTextureRegion("buttonretry");
		// All three buttons share the row at 3/4 of the height minus adHeight: retry on the right,
		// next centered at 1.422 scale, and menu 20 px from the left.
		mRestartGameButton = new AnimatedButton(width - tiledTextureRegion.getTileWidth() - 20,  3*height/4 - adHeight , tiledTextureRegion,
				this, this);
		mRestartGameButton.setSize(1.125f * mRestartGameButton.getWidth(), 1.125f * mRestartGameButton.getHeight());
		
		mRestartGameButton.setAlpha(0);
		mRestartGameButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(2.5f), new FadeInModifier(0.2f)));
		attachChild(mRestartGameButton);
		//Next level button
		tiledTextureRegion = rm.getTiledTextureRegion("buttonnext");
		mNextLevelButton = new AnimatedButton((width-1.422f*tiledTextureRegion.getTileWidth())/2, 3*height/4 - adHeight, tiledTextureRegion,
				this, this);
		mNextLevelButton.setSize(1.422f * mNextLevelButton.getWidth(), 1.422f * mNextLevelButton.getHeight());
		mNextLevelButton.setAlpha(0);
		mNextLevelButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(2.5f), new FadeInModifier(0.2f)));
		attachChild(mNextLevelButton);

		//menu button
		tiledTextureRegion = rm.getTiledTextureRegion("buttonmenu");
		mLevelSelectButton = new AnimatedButton(20, 3*height/4 - adHeight , tiledTextureRegion,
				this, this);
		mLevelSelectButton.setSize(1.125f * mLevelSelectButton.getWidth(), 1.125f * mLevelSelectButton.getHeight());
		mLevelSelectButton.setAlpha(0);
		// Only this fade-in has the scene as its listener. Its end, about 2.7 s after entry, sets
		// completedAnimations and enables the buttons.
		mLevelSelectButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(2.5f), new FadeInModifier(0.2f, this)));
		attachChild(mLevelSelectButton);
	}

	//=========================================================== 
	private void initialTransition() {
		float width = gsm.getBaseGame().getEngine().getCamera().getWidth();
		float height = gsm.getBaseGame().getEngine().getCamera().getHeight();
		TiledSprite cloudRight, cloudLeft;
		AnimatedSprite dragonAnimation;
		
		// CloudRight
		TiledTextureRegion tiledTextureRegion = rm.getTiledTextureRegion("BGcloudright");
		// The rest y is -2/5 of the tile height, computed in integer arithmetic, minus 15. A tile
		// height of 100 gives -55, so the cloud hangs partly above the top edge.
		cloudRight = new TiledSprite(width-tiledTextureRegion.getTileWidth()*2, (tiledTextureRegion.getTileHeight()*(-2))/5-15, tiledTextureRegion);
		cloudRight.setSize(2 * cloudRight.getWidth(), 2 * cloudRight.getHeight());
		cloudRight.setPosition(width-tiledTextureRegion.getTileWidth()*2, cloudRight.getHeight());
		// The cloud starts lower by its scaled height and slides up to its constructor y.
		// getInitialY still returns that y after the setPosition call.
		cloudRight.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.2f), 
				new MoveYModifier(1f, cloudRight.getHeight(), cloudRight.getInitialY()),
				new DelayModifier(0.5f)));
		attachChild(cloudRight);

		// cloudLeft
		tiledTextureRegion = rm.getTiledTextureRegion("BGcloudleft");
		cloudLeft = new TiledSprite(0, (tiledTextureRegion.getTileHeight()*(-2))/5-15, tiledTextureRegion);
		cloudLeft.setSize(2 * cloudLeft.getWidth(), 2 * cloudLeft.getHeight());
		cloudLeft.setPosition(0, cloudLeft.getHeight());
		cloudLeft.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.3f), 
				new MoveYModifier(1f, cloudLeft.getHeight(), cloudLeft.getInitialY()),
				new DelayModifier(0.2f)));
		attachChild(cloudLeft);

		// Dragon Animation
		tiledTextureRegion = rm.getTiledTextureRegion("wavedragon");
		// The dragon starts below the screen. Its move runs from its scaled height plus the screen
		// height to minus its height, so it crosses the whole screen in 0.866 s.
		dragonAnimation = new AnimatedSprite(width/2 - (tiledTextureRegion.getTileWidth() * 2)/2,
				tiledTextureRegion.getTileHeight() * 2 + height,
				tiledTextureRegion);
		dragonAnimation .setSize(2 * dragonAnimation.getWidth(), 2 * dragonAnimation.getHeight());
		dragonAnimation.animate(100);
		
		dragonAnimation.registerEntityModifier(new SequenceEntityModifier(new MoveYModifier(0.866f, dragonAnimation.getHeight()+height,
				-dragonAnimation.getHeight()){
					@Override
					protected void onModifierStarted(
							IEntity pItem) {
						// The level-end sound and the silencing of the combo sounds and gameplay
						// music happen when the fly-up starts, not when the scene is entered.
						rm.playSound("levelEnd");
						
						rm.stopSound("combo1Loop");
						rm.stopSound("combo1End");
						rm.stopSound("combo2Loop");
						rm.stopSound("combo2End");
						rm.stopSound("combo3Loop");
						rm.stopSound("combo3End");
						
						rm.stopMusic("bgMusicGameplay");
						super.onModifierStarted(pItem);
					}
			}, 
				new DelayModifier(0.134f)));
		attachChild(dragonAnimation);
	}

	//=========================================================== 
	@Override
	public void onExit() {
		// Every sprite is detached on exit, because onEnter attaches the sprites again.
		detachChildren();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		// Forwards the frame time to the base game's alternateAd on every update.
		GameSceneManager.getInstance().getBaseGame()
				.alternateAd(pSecondsElapsed);
	}

	@Override
	public void onLoadResources() {

	}

	@Override
	public boolean onTouchDown(AnimatedSprite buttonPressed) {
		// Buttons act only on release.
		return false;
	}

	@Override
	public boolean onTouchUp(AnimatedSprite buttonPressed) {
		boolean resolvedTouch = false;
		// Button releases are ignored until the entry animations have finished or been skipped.
		if(completedAnimations){
			if (buttonPressed.equals(mRestartGameButton)) {
				// Retry sets the just-played pack and level as current, so SCENE_PLAY reloads the
				// same level.
				gm.setCurrentLevelPack(gsm.getGameplayScene().getLevelPack());
				gm.setCurrentLevel(gsm.getGameplayScene().getCurrentLevel());
				rm.playSound("menuBck");
				gsm.changeScene(Defaults.GameScenes.SCENE_PLAY);
				resolvedTouch = true;
			} else if (buttonPressed.equals(mNextLevelButton)) {
				rm.playSound("menuFwd");
				// The pack checked is whichever one GameManager currently holds, not the gameplay
				// scene's pack.
				final LevelPack goToLevelPack = gm.getCurrentLevelPack();
				// After the last level of the last pack, Next leads to the credits instead of a
				// level.
				if (gameplayScene.getCurrentLevel().getIndex() == (gameplayScene.getLevelPack().getLevels().size()-1) && 
						gameplayScene.getLevelPack().getIndex() == (rm.getLevelPacks().size()-1)) {
					gsm.changeScene(Defaults.GameScenes.SCENE_CREDITS);
				} else if (!goToLevelPack.isUnlocked()) {
					// For a locked pack, the unlock dialog is offered only if the first pack was
					// bought. Otherwise the first-pack offering is shown. If the unlock succeeds,
					// play starts at the pack's first level.
					if (gm.getShopData().isFirstPackBought()) {
						gm.askForLevelPackUnlock(goToLevelPack,
								new ILevelPackUnlockedCallback() {

									@Override
									public void onLevelPackUnlocked(
											LevelPack pLevelPack) {
										gm.setCurrentLevelPack(goToLevelPack);
										gm.setCurrentLevel(goToLevelPack.getLevels().get(0));
										gsm.changeScene(Defaults.GameScenes.SCENE_PLAY);
									}
								}, GameManager.UNLOCK_NEXT_LEVEL_PACK_TITLE,
								GameManager.UNLOCK_NEXT_LEVEL_PACK_MESSAGE);
					} else {
						Offerings.showFirstLevelPackOffering();
					}
				} else {
					// The rating prompt, shown only if the user has not rated yet, takes priority
					// when the session count is a multiple of 10. Otherwise multiples of 8 show a
					// cross ad. At 40 levels with no rating, only the prompt appears.
					if(GameManager.getInstance().getLevelsPlayedThisSession() % 10 == 0 && 
							!GameManager.getInstance().getUserData().getSharedPreferences().getBoolean(UserData.RATING_KEY, false))
							Offerings.askUserRating();
					else if(GameManager.getInstance().getLevelsPlayedThisSession() % 8 == 0){
						Offerings.showCrossAd();
					}
					gsm.changeScene(Defaults.GameScenes.SCENE_PLAY);
				}
				resolvedTouch = true;
			} else if (buttonPressed.equals(mLevelSelectButton)) {
				rm.playSound("menuBck");
				gm.setCurrentLevelPack(gameplayScene.getLevelPack());
				gsm.changeScene(Defaults.GameScenes.SCENE_LEVELSELECTION);
				resolvedTouch = true;
			}
		}
		return resolvedTouch;
	}

	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		// Before completion, any release skips the animations and is consumed, so buttons cannot
		// react to that same tap.
		if(!completedAnimations) {
			if(pSceneTouchEvent.isActionUp()){
				fastAnimateScene();
				return true;
			}
		}
		return super.onSceneTouchEvent(pSceneTouchEvent);
	}

	private void fastAnimateScene() {
		// Each child loses its pending modifiers and snaps to its constructor position: clouds
		// land at rest and pop texts return to y -100. Cleared pop-text listeners can no longer
		// fire, so no bonus is counted twice.
		for(IEntity child : mChildren){
			child.clearEntityModifiers();
			child.setInitialPosition();
			// Fires are hidden. Every other child fades from its current alpha to full over 0.5 s.
			if(child.getUserData() != null && child.getUserData() instanceof String &&
					((String)(child.getUserData())).compareTo("bigFire") == 0)
				child.setAlpha(0);
			else
				child.registerEntityModifier(new AlphaModifier(0.5f, child.getAlpha() , 1, this));
		}
		if(!gm.isOnKidsMode())
			updateScore((assignedStars-plusPointsCount)*plusPoints);
		// Set at once so the buttons respond immediately, without waiting for the 0.5 s fades.
		completedAnimations = true;
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

	}

	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		// Reached when the menu button's fade-in ends or when any fastAnimateScene fade ends.
		// Either one enables the buttons.
		completedAnimations = true;
	}


}
