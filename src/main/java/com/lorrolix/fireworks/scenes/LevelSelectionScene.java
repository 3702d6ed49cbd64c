/*
 * Shows a paged grid of lamp buttons for the current level pack, lets the player swipe between
 * pages, and starts play on an unlocked level that is tapped. The constructor builds a button for
 * every possible slot once. onEnter picks the background and lamp art by kids mode, binds the
 * pack's levels to the leading buttons, jumps to a page and runs a fade transition; onExit undoes
 * those attachments. Drags go through a scroll detector to onScroll, which either drags the camera
 * or flips a page. onSceneTouchEvent snaps the camera back on release and manages the pageFlipped
 * and nudged flags, which also block taps that end a swipe.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.UserData;
import com.lorrolix.fireworks.grid.Level;
import com.lorrolix.fireworks.grid.LevelPack;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.HorizontalAlign;

public class LevelSelectionScene extends Scene implements IGameState, ScrollDetector.IScrollDetectorListener {
	/**
	 * With three per row this gives four rows per page, matching the "% 4" in the button layout.
	 */
	public static final int LEVELS_PER_PAGE = 12;
	/**
	 * onEnter reads buttons by level position, so a pack larger than this would run past the end
	 * of the list.
	 */
	public static final int MAX_LEVELS_PER_PACK = 60;
	private static final int LEVELS_PER_ROW = 3;
	private static final float SCROLL_SENSITIVITY = 18;
	/**
	 * A drag must add up to 72 pixels (18 * 4) in one direction before a page flips.
	 */
	private static final float PAGE_FLIP_SENSITIVITY = SCROLL_SENSITIVITY * 4;
	
	ResourceManager rm = ResourceManager.getInstance();
	GameManager	gm = GameManager.getInstance();
	GameSceneManager gsm = GameSceneManager.getInstance();
	BaseGame bg = gsm.getBaseGame();
	Camera mCamera = bg.getEngine().getCamera();
	UserData ud = bg.getUserData();
	
	ArrayList<LevelSelectButton> buttons = new ArrayList<LevelSelectButton>();
	
	int initialX = (int) (mCamera.getWidth() * 0.025f);
	int initialYAds = (int) (mCamera.getHeight() * 0.10f);
	int initialYNoAds = (int) (mCamera.getHeight() * 0.14f);
	/**
	 * Each page is one camera width wide: page p's buttons are shifted p widths right, and
	 * changePage centers the camera there.
	 */
	float pageWidth = mCamera.getWidth();
    int totalPages;
    int currentPage = 0;
	
	private final float mCenterX = mCamera.getWidth() / 2;
	private final float mCenterY = mCamera.getHeight() / 2;
    
	private FadeOutTransitionScene fadeOutTransitionScene;
	/**
	 * Horizontal drag summed by onScroll; it is zeroed after a flip.
	 */
	int totalMoveX = 0;
	/**
	 * Set when a drag flips a page; it blocks further flips and button taps until a non-move event
	 * finds the camera resting on a page.
	 */
	boolean pageFlipped = false;
	/**
	 * Set when a release snaps an off-page camera back; it blocks drag scrolling and taps until
	 * the camera settles.
	 */
	boolean nudged = false;
	
	FadeOutModifier fadeOutModifier;
	private HUD mDummyHud;
    FadeInModifier fadeInModifier = new FadeInModifier(1);
    private Sprite bgNormal;
    private Sprite bgKids;
	private ParallaxBackground mParallaxBg;
	private ParallaxBackground.ParallaxEntity parallaxEntityNormal;
	private ParallaxBackground.ParallaxEntity parallaxEntityKids;
	private LevelPack currentLevelPack;
	private SurfaceScrollDetector horizontalPagingScroll;
	private LevelSelectHudLayer hud;
    
	public LevelSelectionScene() {
		fadeOutTransitionScene = new FadeOutTransitionScene();
		mParallaxBg = new ParallaxBackground(0.0f, 0.0f, 0.0f);
        mDummyHud = new HUD();
        
        bgNormal = new Sprite(0, 0, mCamera.getWidth(), mCamera.getHeight(), rm.getTextureRegion("BGlevelselectNORMAL"));
        bgKids = new Sprite(0, 0, mCamera.getWidth(), mCamera.getHeight(), rm.getTextureRegion("BGlevelselectKIDS"));
        bgNormal.setZIndex(0);
        bgKids.setZIndex(0);

		parallaxEntityNormal = new ParallaxBackground.ParallaxEntity(0.0f, bgNormal);
		parallaxEntityKids = new ParallaxBackground.ParallaxEntity(0.0f, bgKids);
        
        // Buttons are built once and reused on every entry; only as many as the pack has levels
        // get attached.
        for (int i=0;i<MAX_LEVELS_PER_PACK;i++ ) {
        	buttons.add(new LevelSelectButton(i));
        }
        
        horizontalPagingScroll = new SurfaceScrollDetector(SCROLL_SENSITIVITY, this);
		horizontalPagingScroll.setEnabled(true);
		
		hud = new LevelSelectHudLayer(this);
	}

	@Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		
		GameSceneManager.getInstance().getBaseGame().alternateAd(pSecondsElapsed);
	}
	
	@Override
	public void onLoadResources() {}
	
	@Override
	public void onEnter() {
		hud.loadHud();
		mCamera.setCenter(mCamera.getWidth() / 2f, mCamera.getHeight() / 2f);
		
		hud.registerEntityModifier(fadeInModifier);
		// Resetting lets the fade-in replay on each entry.
		fadeInModifier.reset();
		
	    mCamera.setHUD(hud);
	
	    if (gm.isOnKidsMode()) {
	    	mParallaxBg.attachParallaxEntity(parallaxEntityKids);
	    } else {
	    	mParallaxBg.attachParallaxEntity(parallaxEntityNormal);
	    }
	    
    	currentLevelPack = gm.getCurrentLevelPack();
    	
		totalPages = (int) Math.ceil((double) currentLevelPack.getLevels().size() / LEVELS_PER_PAGE);
    	
		// Walks the leading run of unlocked levels and stops at the first locked one. Example:
		// levels 0–14 unlocked and 15 locked gives idx 14, so currentPage 14 / 12 = 1. If the
		// first level is locked, idx stays 0.
		int idx = 0;
		for (Level l: currentLevelPack.getLevels()) {
			if (l.isUnlocked()) {
				idx = l.getIndex();
			} else {
				break;
			}
		}
		
		currentPage = idx / LEVELS_PER_PAGE;
		
		hud.updatePageBullets();
		
	    changePage(currentPage);
        for (int i=0;i<currentLevelPack.getLevels().size();i++) {
        	LevelSelectButton b = buttons.get(i);
        	b.setLevel(currentLevelPack.getLevels().get(i));
        	// Must follow setLevel, because it reads mLevel to choose the tile and number
        	// visibility.
        	b.initializeStateFromUserdata();
	    	this.attachChild(b.mButton);
	    	this.registerTouchArea(b.mButton);
        }
		
		this.setBackground(mParallaxBg);
		// Applies the z indices set on the buttons and their children.
		this.sortChildren();
		
		fadeOutTransitionScene.reset();
		// The transition draws over this scene and takes its updates and touches until it
		// finishes.
		setChildScene(fadeOutTransitionScene, false, true, true);
		
		fadeOutTransitionScene.onEnter();
	}
	
	@Override
	public void onExit() {
        // Uses the same pack as onEnter, so exactly the touch areas registered there are removed.
        for (int i=0;i<currentLevelPack.getLevels().size();i++) {
        	this.unregisterTouchArea(buttons.get(i).mButton);
	    }
		
		// Swaps in an empty HUD so the level-select HUD does not carry into the next scene.
		mCamera.setHUD(mDummyHud);
		detachChildren();
		// Both entities are detached, since either one may have been attached depending on the
		// mode at entry.
		mParallaxBg.detachParallaxEntity(parallaxEntityNormal);
		mParallaxBg.detachParallaxEntity(parallaxEntityKids);
	}
	
	/**
	 * Clamps the page to 0..totalPages-1, then centers the camera on it. Example: with an 800-wide
	 * camera, page 2 gives center x 400 + 2 * 800 = 2000.
	 */
	private void changePage(int page) {
		// clamp
		if (page < 0) page = 0;
		if (page > totalPages - 1) { page = totalPages - 1; }
		
		currentPage = page;
		mCamera.setCenter(mCenterX + page*pageWidth, mCenterY);
		
		hud.updatePageBullets();
	}
	
	/**
	 * Camera center x the current page should rest at; the touch handler compares it with the
	 * actual center.
	 */
	private float currentCenterX() { return mCenterX + currentPage*pageWidth; }

	@Override
	public void onScroll(ScrollDetector dt, TouchEvent evt, float dX, float dY) {
		// Accumulates even after a flip, so leftover drag is discarded when the flag clears.
		totalMoveX += dX;
		
		if (pageFlipped)
			return;
		
		if (Math.abs(totalMoveX) >= PAGE_FLIP_SENSITIVITY) {
			// A leftward swipe gives a negative total, so the page goes up by one; a rightward
			// swipe goes down. changePage clamps the result at either end.
			currentPage -= Math.signum(totalMoveX);
			changePage(currentPage);
			pageFlipped = true;
			totalMoveX = 0;
		} else {
			// don't scroll offscreen
			if ((currentPage == 0 && dX > 0) || (currentPage == totalPages - 1 && dX < 0) || nudged)
				return;
			
			// The camera moves opposite to the finger, so the content follows it.
			mCamera.offsetCenter(-dX, 0);
		}
	}

	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {		
		// if finger lifted, scroll back to page bounds if necessary
		if (pSceneTouchEvent.isActionUp() &&
				!pageFlipped &&
				!(Math.abs(mCamera.getCenterX() - currentCenterX()) < 0.0001f)) {
			nudged = true;
			changePage(currentPage);
		}
		
		// Buttons get the event only after the flags above are set, so a release that causes a
		// snap-back is not taken as a tap.
		super.onSceneTouchEvent(pSceneTouchEvent);
		
		// Once the camera rests on a page, both flags are cleared for the next gesture.
		if (!pSceneTouchEvent.isActionMove() &&
				(Math.abs(mCamera.getCenterX() - currentCenterX()) < 0.0001f)) {
			if (pageFlipped) {
				totalMoveX = 0;
				pageFlipped = false;
			}
			
			if (nudged) nudged = false;
		}
		
		// The detector runs after the flag handling. Returning true consumes every event.
		horizontalPagingScroll.onTouchEvent(pSceneTouchEvent);
		
		return true;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPages() {
		return totalPages;
	}
	
	/**
	 * Holds both the normal and kids lamp sprites for one slot; mButton points at the one chosen
	 * on each entry.
	 */
	private class LevelSelectButton {
		private final int mLevelIndex;
	    private final int xPadding;
		private final int yPadding;
		private final AnimatedSprite mButtonNormal;
	    private final AnimatedSprite mButtonKids;
		private AnimatedSprite mButton;
		final TiledTextureRegion ttrNormal = rm.getTiledTextureRegion("levellamp");
		final TiledTextureRegion ttrKids = rm.getTiledTextureRegion("levellampkids");
		private final Text levelNumber;
		private final Sprite selectedOverlay;
		private Level mLevel;
	    
	    /**
	     * After 0.333 s it hides the overlay, unregisters and resets itself so it can run again,
	     * and switches to the play scene with this level only if the play scene loader has
	     * completed; the switch runs on the update thread.
	     */
	    private final IEntityModifier overlayDisappearModifier =
    			new DelayModifier(0.333f) {
	    	@Override
	    	protected void onModifierFinished(IEntity pItem) {
	    		pItem.setVisible(false);
	    		pItem.unregisterEntityModifier(this);
	    		this.reset();

  				if (rm.getSceneLoader(Defaults.GameScenes.SCENE_PLAY, bg).completed) {	    		
	    			bg.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {	
				    		gm.setCurrentLevel(mLevel);
		    	    		gsm.changeScene(Defaults.GameScenes.SCENE_PLAY);
						}
	    			});
	    		}

	    	}
		};
		
		public LevelSelectButton(int pLevelIndex) {
			mLevelIndex = pLevelIndex;
			xPadding = (int) (0.00f * ttrNormal.getTileWidth());
			yPadding = (int) (0.00f * ttrNormal.getTileHeight());
			
			// Example: index 17 gives page 1, row (17 / 3) % 4 = 1, col 2, so x = initialX +
			// camera width + 2 * w.
			int page = mLevelIndex / LEVELS_PER_PAGE;
			int row = (mLevelIndex / LEVELS_PER_ROW) % 4;
			int col = (mLevelIndex % LEVELS_PER_ROW);
			float spacingModifier = 1.173f;
			float spacingModifierY = 1.173f;
			float w = spacingModifier * ttrNormal.getTileWidth();
			float h = spacingModifierY * ttrNormal.getTileHeight();
			
			int x = (int) (initialX + (int) mCamera.getWidth() * page + xPadding + col * w);
			int y = (int) (toggleInitialY() + yPadding + row * h);
			
		    mButtonNormal = new AnimatedSprite(x, y, ttrNormal) {
				@Override
				public boolean onAreaTouched(
						final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
		    		buttonTouched(pSceneTouchEvent);
					return true;
				}
			};
			// The sprite is scaled by the same factor as the grid pitch, so lamps fill their
			// cells.
			mButtonNormal.setSize(spacingModifier*mButtonNormal.getWidth(), spacingModifierY*mButtonNormal.getHeight());

		    mButtonKids = new AnimatedSprite(x, y, ttrKids) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		    		buttonTouched(pSceneTouchEvent);
					return true;
				}
			};
			mButtonKids.setSize(spacingModifier*mButtonKids.getWidth(), spacingModifierY*mButtonKids.getHeight());
			
			Font levelFont = rm.getFont("level");
			float fw;
			float fh = .320f;
			// A smaller x fraction is used once labels reach two digits (index 9 shows "10"). The
			// text sits in the button's local space because it is attached as a child.
			if (mLevelIndex < 9) {
				fw = .43f;
			} else {
				fw = .37f;
			}
			levelNumber = new Text(fw * w, fh * h, levelFont, "" + (mLevelIndex+1), HorizontalAlign.CENTER);
			
			selectedOverlay = new Sprite(0, 0, rm.getTextureRegion("levellampselect"));
			selectedOverlay.setSize(spacingModifier*selectedOverlay.getWidth(), spacingModifierY*selectedOverlay.getHeight());
	
			mButtonNormal.setZIndex(11);
			mButtonKids.setZIndex(11);
			levelNumber.setZIndex(11);
			selectedOverlay.setZIndex(11);
			selectedOverlay.setVisible(false); 
		}
		
		private int toggleInitialY() {
			return Defaults.SHOW_ADS ? initialYAds : initialYNoAds;
		}

		protected void buttonTouched(TouchEvent pSceneTouchEvent) {
			// A tap counts only on release, outside a flip or snap-back. Locked levels ignore it.
			if (pSceneTouchEvent.isActionUp() && !pageFlipped && !nudged) {
				if (mLevel.isUnlocked()) {
					selectedOverlay.setVisible(true);
					selectedOverlay.registerEntityModifier(overlayDisappearModifier);
					ResourceManager.getInstance().playSound("menuFwd");
				}
			}
		}
		
		private void initializeStateFromUserdata() {
	        if (gm.isOnKidsMode()) {
	        	mButton = mButtonKids;
	        } else {
		        mButton = mButtonNormal;
	        }
	        
			// Tile 0 shows the lock and tile 1 an unlocked lamp; in normal mode the tile index is
			// then set to the level's high star count.
			if (!mLevel.isUnlocked()) {			
				// show the lock image
				mButton.setCurrentTileIndex(0);
				levelNumber.setVisible(false);
				
			} else {
				mButton.setCurrentTileIndex(1);
				levelNumber.setVisible(true);
				
				if (!gm.isOnKidsMode()) {
					// how many stars did the player get for this level? set that many lights
					mButton.setCurrentTileIndex(mLevel.getHighStars());
				}
			}

			// The overlay and number may still hang on the other mode's sprite from an earlier
			// entry, so they are detached before being attached to the active one.
			if(selectedOverlay.hasParent()) {
				selectedOverlay.getParent().detachChild(selectedOverlay);
			}
			
			if (levelNumber.hasParent()) {
				levelNumber.getParent().detachChild(levelNumber);
			}
			
	    	mButton.attachChild(selectedOverlay);
			mButton.attachChild(levelNumber);
		}

		public void setLevel(Level pLevel) {
			mLevel = pLevel;
		}
	}

}
