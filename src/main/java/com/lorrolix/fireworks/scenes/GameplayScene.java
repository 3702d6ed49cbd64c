/*
 * Runs one level of play as an engine scene. On enter it builds a Grid for GameManager's current
 * level, attaches the background and HUD backdrop, fades in the HudLayer and overlays a fade
 * transition as a modal child. Each frame it updates the grid until a win or loss, then records
 * the result, runs progression and presents a result scene as a modal child. Fields are filled
 * from singletons at construction, so GameSceneManager must already hold a BaseGame with an
 * engine. onExit tears the level down, while resetLevel tears it down and rebuilds the same level
 * in place.
 */
package com.lorrolix.fireworks.scenes;

import android.graphics.Point;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.FireworksAnalytics;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.UserData;
import com.lorrolix.fireworks.grid.Grid;
import com.lorrolix.fireworks.grid.Level;
import com.lorrolix.fireworks.grid.LevelPack;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;

public class GameplayScene extends Scene implements IGameState {
	
	ResourceManager rm = ResourceManager.getInstance();

    GameManager gm = GameManager.getInstance();
	GameSceneManager gsm = GameSceneManager.getInstance();
    BaseGame bg = gsm.getBaseGame();
    UserData ud = bg.getUserData();

    /**
     * Set once a result scene is presented; it stops grid updates and further end checks, and
     * setupLevel clears it for the next attempt.
     */
    private boolean endGame;
	
	private Camera		mCamera = gsm.getBaseGame().getEngine().getCamera();	
	private Level		mCurrentLevel;
	private LevelPack	mCurrentLevelPack;
	private Grid 		mGrid;
	/**
	 * Kept within 0 to 3 by the increase and decrease methods, starting at the top.
	 */
	private int			mLevelOfDetail = 3;
	
	int[] curSolution;
	String[] solutions; //XXX Refactor this into a solution class
	
	int curSolutionIdx = 0;
	int curSolveTouch = 0;
	
	private HudLayer mHud = new HudLayer();
	/**
	 * An empty HUD swapped onto the camera while the real layer is hidden, so the real one is
	 * neither drawn nor touched.
	 */
	private HUD mDummyHud = new HUD();
	
	@Override
	public void onLoadResources() {
		mHud.setZIndex(110);
        rm.resetBackgroundSprite();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// The short-circuit skips isGameEnd once endGame is set, so level clearing and progression
		// cannot repeat after a result is shown.
		if ((!endGame) && (!isGameEnd())) {
			mGrid.update();
			mGrid.destroyRemovedElements();
		}
	}

	/**
	 * Returns true on a win or a loss. A result scene is presented only when no child scene is
	 * attached, for example the fade transition or the pause layer. A win waits for that, so the
	 * level is cleared and progression runs once.
	 */
	private boolean isGameEnd() {
		boolean isLevelDone = false;
		
		// A win is handled only with no child scene attached; while the fade or pause child is
		// present this returns false and the grid keeps updating.
		if(mGrid.getGridStatus().equals(Defaults.GridStatus.STATUS_GAMEOVERWIN) && mChildScene == null) {
            if (!gm.isOnKidsMode()) {
                mCurrentLevel.levelCleared(mGrid.getMultipliedScore(), mGrid.getAssignedStars());
            }

            // Progression runs in kids mode too; only the score and stars recording is skipped
            // there.
            gm.performLevelProgression(rm, ud, false);
			hideHUD();
            if(mChildScene == null) {
                gsm.presentModalScene(new YouWinScene());
                endGame = true;
            }

			isLevelDone = true;
		} else if(mGrid.getGridStatus().equals(Defaults.GridStatus.STATUS_GAMEOVERLOSE)) {
			hideHUD();
            if(mChildScene == null) {
                gsm.presentModalScene(new YouLoseScene());
                endGame = true;
            }
			isLevelDone =  true;
		}
		
		return isLevelDone;
	}

	@Override
	public void onEnter() {
        // Counted on every entry, including re-entering the same level.
        GameManager.getInstance().incrementLevelsPlayedThisSession();

        // Not pooling HUD as it'll only ever need a single instance.
        mHud.loadHud();
		rm.playMusic("bgMusicGameplay", false);
        mCamera.setCenter(mCamera.getWidth() / 2, mCamera.getHeight() / 2);

		// The level is built before the fade child is attached, so the transition plays over the
		// finished layout.
		setupLevel();

		setChildScene(new FadeGameplayTransitionScene(), false, true, true);
        gsm.getBaseGame().getEngine().getCamera().setHUD(mHud);
        gsm.getBaseGame().autoAdPosition("YOUR_AD_UNIT_ID");

        // Analytics view tracking
        FireworksAnalytics.trackPageView(FireworksAnalytics.pathStringForCurrentLevel(FireworksAnalytics.GAMEPLAY_SCENE_PATH));

        // Clears the static flag that makes pauseSwitch ignore toggles, so pausing works in the
        // new level.
        PauseLayer.animating = false;
    }

    private void setupLevel() {
        Camera camera = gsm.getBaseGame().getEngine().getCamera();

        mCurrentLevelPack = gm.getCurrentLevelPack();
        mCurrentLevel = gm.getCurrentLevel();

        // This is triggered every time the scene is changed to Gameplay
        mGrid = new Grid(
                mCurrentLevel,
                new Point(10, 85),
                new Point((int)camera.getWidth()-10, (int)camera.getHeight()-80));

        // HUD Stuff
        Sprite hudBkg = new Sprite(0,0,rm.getTextureRegion("hudbackground"));
        hudBkg.setSize(mCamera.getWidth(), mCamera.getHeight());
        hudBkg.setZIndex(120);
        hudBkg.setIgnoreUpdate(false);


        // Grab reference to background sprite
        Sprite bkg = ResourceManager.getInstance().getBackgroundSprite();
        bkg.setSize(mCamera.getWidth(), mCamera.getHeight());
        // The background is attached before the level is populated, and sortChildren later places
        // hudBkg (z 120) above children with a lower z-index.
        this.attachChild(bkg);

        // Setup Grid and level
        this.mCurrentLevel.populateScene();
        this.mHud.createHudMatches(mGrid.getTouchesLeft());
        this.mHud.updateHudScore(0);

        this.attachChild(hudBkg);
        this.sortChildren();

        endGame = false;
        // The start time is stamped only after the level and HUD are built.
        mGrid.mStartTimeMillis = System.currentTimeMillis();

        this.showHUD();
    }

    @Override
	public void onExit() {
		// The grid is cleaned before its children are detached from this scene.
		mGrid.cleanGrid();
		
		this.detachChildren();
        this.clearChildScene();
        this.clearTouchAreas();
        this.hideHUD();
	}
	
	/**
	 * The grid is null before the first setupLevel, so the reset event is tracked and the grid
	 * cleaned only when a level exists.
	 */
	public void resetLevel() {
        if(mGrid != null) {
            GameManager.getInstance().trackLevelEndEvents(FireworksAnalytics.EVENT_CATEGORY_LEVEL_RESET); // track if player reset
            mGrid.cleanGrid();
        }

		this.detachChildren();

        // Clearn Scene
        this.clearTouchAreas();
        // Unlike onExit, this also drops update handlers and entity modifiers registered on the
        // scene, but it leaves any child scene attached.
        this.clearUpdateHandlers();
        this.clearEntityModifiers();

		// Recreate level
		setupLevel();

        System.gc();
	}
	
	public void onElementTouched() {
        mHud.updateTouches(mGrid.getTouchesLeft());
        mHud.updateSkipCoins();
	}
	
	public void updateScore(int score) {
		mHud.updateHudScore(score);
	}
	
	public void showHUD() {
		// Alpha is reset to 0 so each show fades in over 0.5 seconds, even after an earlier
		// fade-out.
		mHud.setAlpha(0);
		mHud.registerEntityModifier(new FadeInModifier(0.5f));
		gsm.getBaseGame().getEngine().getCamera().setHUD(mHud);
	}
	
	public void hideHUD() {
		mHud.registerEntityModifier(new FadeOutModifier(0.5f));
        mHud.removeSkipCoinButton();
		// Removing the skip coin and swapping in the dummy HUD take effect at once, while the 0.5
		// second fade-out runs on a layer that is no longer shown.
		gsm.getBaseGame().getEngine().getCamera().setHUD(mDummyHud);
	}

	public void increaseLevelOfDetail() {
		mLevelOfDetail++;
		if(mLevelOfDetail > 3) { mLevelOfDetail = 3; }
	}
	
	public void decreaseLevelOfDetail() {
		mLevelOfDetail--;
		if(mLevelOfDetail < 0) { mLevelOfDetail = 0; }
	}
	
	public int getLevelOfDetail() { return mLevelOfDetail; }

	public Grid getGrid() { return mGrid; }
	public HudLayer getHUD() { return mHud; } 
	public Level getCurrentLevel() { return mCurrentLevel; }
	public LevelPack getLevelPack() { return mCurrentLevelPack; } 

    @Override
    protected void finalize(){
        try {
            super.finalize();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
