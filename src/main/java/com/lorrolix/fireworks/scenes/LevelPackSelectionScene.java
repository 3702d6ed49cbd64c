/*
 * Shows the level packs as a vertical list of buttons that the player scrolls by dragging; after a
 * fast release the list glides on and slows each frame until it stops. onEnter builds the list and
 * refreshes each button from saved progress, and onExit tears it down, so the two calls must
 * alternate. Touches go from onSceneTouchEvent to the buttons and the scroll detector, which moves
 * the camera within fixed limits. onManagedUpdate carries on the glide and fades buttons near the
 * top. Tapping an unlocked pack changes scene once onLoadResources has finished loading the next
 * scene's resources; tapping a locked one asks for an unlock.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.AsyncTaskLoader;
import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.UserData;
import com.lorrolix.fireworks.grid.Level;
import com.lorrolix.fireworks.grid.LevelPack;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.HorizontalAlign;

public class LevelPackSelectionScene extends Scene implements IGameState, ScrollDetector.IScrollDetectorListener {

    /**
     * Lowest alpha a button reaches once its top edge passes above the screen top; see
     * changePackAlpha.
     */
    private static final float MIN_BUTTON_ALPHA = 0.3666f;

    ResourceManager rm = ResourceManager.getInstance();
    GameManager gm = GameManager.getInstance();
    GameSceneManager gsm = GameSceneManager.getInstance();
    BaseGame bg = gsm.getBaseGame();
    FadeOutModifier fadeOutModifier;
    // Camera info
    Camera mCamera = bg.getEngine().getCamera();

    UserData ud = bg.getUserData();
    /**
     * Horizontal center for the buttons and the camera; buttons start 10% of the camera height
     * below the top.
     */
    int centerX = (int) (mCamera.getWidth() / 2);
    int initialY = (int) (mCamera.getHeight() * 0.10f);

    ArrayList<LevelPackSelectButton> buttons = new ArrayList<LevelPackSelectButton>();
    /**
     * Placeholder slots that fill the list up to seven entries when fewer packs exist; they are
     * drawn but never registered for touch.
     */
    ArrayList<DummyLevelPackButton> dummyButtons = new ArrayList<DummyLevelPackButton>();
    private FadeOutTransitionScene fadeOutTransitionScene = new FadeOutTransitionScene();
    private boolean nextSceneReady = false;
    /**
     * Set by any drag; buttons ignore a release while it is true, so a drag never selects a pack.
     */
    boolean scrolled = false;

    private static final float SCROLL_SENSITIVITY = 12f;

    /**
     * Last drag delta, last frame time and current glide speed in pixels per second, shared by the
     * touch handler and onManagedUpdate.
     */
    float scrollMoveY = 0f;
    float scrollSpeedY = 0f;
    float scrollDuration = 0f;

    /**
     * Each frame the glide speed is multiplied by SCROLL_SPEED_DECAY and dropped to zero below
     * MIN_SCROLL_SPEED; releases slower than SCROLL_IMPULSE_SPEED_THRESHOLD don't glide at all.
     */
    private static final float SCROLL_SPEED_DECAY = 0.96f;
    private static final float MIN_SCROLL_SPEED = 10;
    private static final float SCROLL_IMPULSE_SPEED_THRESHOLD = 150.0f;
    /**
     * Empty HUD set on the camera in onExit, so the pack HUD is replaced when this scene is left.
     */
    private HUD mDummyHud = new HUD();

    FadeInModifier fadeInModifier = new FadeInModifier(1.0f);
    private LevelPackSelectHudLayer hud = new LevelPackSelectHudLayer(this);

    // Backgrounds
    private Sprite bgNormal, bgKids;
    private ParallaxBackground mParallaxBg;
    private ParallaxBackground.ParallaxEntity parallaxEntityNormal, parallaxEntityKids;
    private SurfaceScrollDetector verticalSlidingScroll;
    private float buttonHeight;
    private final float minCameraCenterY, maxCameraCenterY;
    
    public LevelPackSelectionScene() {
        // HUD
        this.hud.registerEntityModifier(fadeInModifier);

        // Background
        this.bgNormal =
            new Sprite(0, 0, this.mCamera.getWidth(), this.mCamera.getHeight(), this.rm
                    .getTextureRegion("BGlevelselectNORMAL"));
        this.bgKids =
            new Sprite(0, 0, this.mCamera.getWidth(), this.mCamera.getHeight(), this.rm
                    .getTextureRegion("BGlevelselectKIDS"));
        this.mParallaxBg = new ParallaxBackground(0, 0, 0);
        this.parallaxEntityNormal = new ParallaxBackground.ParallaxEntity(0.0f, bgNormal);
        this.parallaxEntityKids = new ParallaxBackground.ParallaxEntity(0.0f, bgKids);
        this.bgNormal.setZIndex(0);
        this.bgKids.setZIndex(0);
        
        // Real packs take slots 0 onward in the order the resource manager returns them; i carries
        // on so the dummies follow them.
        int i = 0;
        for (LevelPack p : this.rm.getLevelPacks()) {
            this.buttons.add(new LevelPackSelectButton(i++, p));
        }
        
        // With seven or more packs no dummy is created.
        for (; i < 7; i++) {
            this.dummyButtons.add(new DummyLevelPackButton(i));
        }
        
        // Reads the first button, so at least one pack must exist; this height is used only for
        // the scroll limit.
        buttonHeight = this.buttons.get(0).mButton.getHeightScaled() + this.buttons.get(0).yPadding;
        
        this.minCameraCenterY = mCamera.getHeight() / 2f;
        // The camera center is held between minCameraCenterY and maxCameraCenterY, so the lowest
        // screen edge it can reach is buttonHeight * (packs + 2). For example, with buttonHeight
        // 200, 5 packs and the 800 high camera, min is 400, max is 400 + 1400 - 800 = 1000, and
        // the bottom edge stops at 1400. A list shorter than the camera does not scroll.
        this.maxCameraCenterY = Math.max(this.minCameraCenterY, this.minCameraCenterY + this.buttonHeight * (this.buttons.size() + 2) - this.mCamera.getHeight());
        
        // The detector only starts reporting a drag to onScroll once it has moved more than
        // SCROLL_SENSITIVITY pixels.
        this.verticalSlidingScroll = new SurfaceScrollDetector(SCROLL_SENSITIVITY, this);
        this.verticalSlidingScroll.setEnabled(true); 
    }

    @Override
    public void onLoadResources() {
        // Loads the level selection scene's resources in the background. The completion flag is
        // read when a pack is tapped, so a tap before it is set only shows the overlay and plays
        // the sound.
        ResourceManager.SceneLoaderAsyncCallback levelSelectLoader =
            this.rm.getSceneLoader(Defaults.GameScenes.SCENE_LEVELSELECTION, GameSceneManager.getInstance()
                    .getBaseGame());

        levelSelectLoader.setOnCompletionListener(new ResourceManager.ISceneLoadCompletedCallback() {
            @Override
            public void onSceneLoadCompleted() {
                LevelPackSelectionScene.this.nextSceneReady = true;
            }
        });

        // Load the level selection resources asynchronously
        new AsyncTaskLoader().execute(levelSelectLoader);

    }

    @Override
    public void onEnter() {

        // The camera is put back at the top of the list on each entry, and the HUD is loaded
        // before it is handed to the camera.
        this.hud.loadHud();

        this.mCamera.setCenter(centerX, this.mCamera.getHeight() / 2f);
        this.mCamera.setHUD(hud);
        ((SmoothCamera) this.mCamera).setMaxVelocity(2000f, 4000f);
        // Only one of the two background entities is attached, picked by the kids mode flag at
        // entry; onExit detaches both.
        if (this.gm.isOnKidsMode())
			this.mParallaxBg.attachParallaxEntity(parallaxEntityKids);
        else
			this.mParallaxBg.attachParallaxEntity(parallaxEntityNormal);
        // Refreshes lock state, tile and totals before the buttons are shown, since progress may
        // have changed while another scene was active.
        for (LevelPackSelectButton b : this.buttons) {
            b.initializeStateFromUserdata();
        }
        this.setBackground(this.mParallaxBg);
        for (LevelPackSelectButton b : this.buttons) {
            this.attachChild(b.mButton);
            this.registerTouchArea(b.mButton);
        }
        for (DummyLevelPackButton b : this.dummyButtons) {
            this.attachChild(b.mSprite);
        }
        // Clears scroll state left from the last visit so the list starts still.
        this.scrolled = false;
        this.scrollMoveY = 0.0f;
        this.scrollDuration = 0.0f;
        this.scrollSpeedY = 0.0f;
        // Sorting applies the z indices the buttons and dummies were given in their constructors.
        this.sortChildren();

        this.fadeOutTransitionScene.reset();
        // The fade transition is reset and attached as a child scene on each entry; in AndEngine
        // the three flags make it modal for update and touch but not for draw.
        this.setChildScene(fadeOutTransitionScene, false, true, true);

        this.fadeOutTransitionScene.onEnter();
    }

    @Override
    public void onExit() {
        for (LevelPackSelectButton b : this.buttons) {
            this.unregisterTouchArea(b.mButton);
        }
        // Swapping in the empty HUD and restoring the vertical speed limit undo what onEnter set
        // on the shared camera.
        this.mCamera.setHUD(mDummyHud);
        ((SmoothCamera) this.mCamera).setMaxVelocity(2000f, 2000f);

        // This removes the buttons, dummies and background entity that onEnter attaches, so every
        // onEnter must follow an onExit or they are attached twice.
        this.detachChildren();
        this.mParallaxBg.detachParallaxEntity(parallaxEntityNormal);
        this.mParallaxBg.detachParallaxEntity(parallaxEntityKids);
    }

    @Override
    public void onScroll(ScrollDetector dt, TouchEvent evt, float dX, float dY) {
        // The stored delta feeds the release speed computed in onSceneTouchEvent; the camera moves
        // opposite to the finger so the content follows it.
        scrolled = true;
        scrollMoveY = dY;
        
        this.offSetCameraY(-dY);
    }

    @Override
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        if (pSceneTouchEvent.isActionDown()) {
            // A press that stops a gliding list keeps scrolled set, so that press cannot select a
            // button on release; a press on a still list clears it.
            if (this.scrollSpeedY == 0) {
                this.scrolled = false;
            }

            this.scrollMoveY = 0;
            this.scrollSpeedY = 0;
            this.scrollDuration = 0;
        }

        // Buttons see the event before the scroll detector does, so on release they read scrolled
        // as the earlier moves left it.
        super.onSceneTouchEvent(pSceneTouchEvent);

        if (pSceneTouchEvent.isActionUp()) {
            // The release speed is the last drag delta divided by the last frame time. For
            // example, 10 px over 0.016 s gives 625 px/s, which is above the 150 threshold, so the
            // list keeps gliding. With no frame since the touch went down there is no time span,
            // and the list does not glide.
            this.scrollSpeedY = scrollDuration > 0 ? this.scrollMoveY / scrollDuration : 0;
            // Give slow scrolls a speed of zero
            if (Math.abs(this.scrollSpeedY) < SCROLL_IMPULSE_SPEED_THRESHOLD) {
                this.scrollSpeedY = 0f;
            }
        }

		// Every event is consumed, whether or not a button or the detector used it.
		this.verticalSlidingScroll.onTouchEvent(pSceneTouchEvent);
        return true;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        // Keeps the last frame's duration for the release speed in onSceneTouchEvent.
        this.scrollDuration = pSecondsElapsed;

        // The glide decays per frame, not per second. For example, 625 px/s over a 0.016 s frame
        // moves 10 px and leaves 600; after about 100 frames it falls below MIN_SCROLL_SPEED and
        // stops.
        if (Math.abs(this.scrollSpeedY) > MIN_SCROLL_SPEED) {
            float sig = Math.signum(this.scrollSpeedY);
            float dS = Math.abs(this.scrollSpeedY) * pSecondsElapsed;
            this.scrollSpeedY *= SCROLL_SPEED_DECAY;
            this.offSetCameraY(-sig * dS);
        } else {
            this.scrollSpeedY = 0;
        }

        this.changePackAlpha();

        super.onManagedUpdate(pSecondsElapsed);
        GameSceneManager.getInstance().getBaseGame().alternateAd(pSecondsElapsed);
    }
    
    /**
     * Moves the camera center by offsetY, clamped to minCameraCenterY and maxCameraCenterY;
     * negative values move toward the top of the list.
     */
    private void offSetCameraY(float offsetY) {
        float cY = this.mCamera.getCenterY();
        float target = cY + offsetY;
        // The 0.01 tolerance treats a center that has landed on a limit as being at it, and
        // zeroing the speed there ends any glide at once.
        if ((offsetY < 0 && Math.abs(cY - this.minCameraCenterY) < 0.01) || 
            (offsetY > 0 && Math.abs(cY - this.maxCameraCenterY) < 0.01)) {
            // We are already at the bottom/top, don't scroll anymore
            this.scrollSpeedY = 0;
        } else if (target < this.minCameraCenterY) {
            // Clamping moves exactly onto the limit, which the check above then recognizes on the
            // next call.
            this.mCamera.offsetCenter(0f, this.minCameraCenterY - cY);
        } else if (target > this.maxCameraCenterY) {
            this.mCamera.offsetCenter(0f, this.maxCameraCenterY - cY);
        } else {
            this.mCamera.offsetCenter(0f, offsetY);
        }
    }

    /**
     * Fades each button whose top edge lies in the band between the screen top and 10% of the
     * camera height below it, and takes such buttons out of touch so a half hidden pack can't be
     * tapped. Buttons below the band are at full alpha and touchable again.
     */
    private void changePackAlpha() {
        // Calculate the starting and ending point where the button starts
        // fading
        float buttonAlphaYThresholdStart = this.mCamera.getCenterY() - 0.4f * this.mCamera.getHeight();
        float buttonAlphaYThresholdEnd = this.mCamera.getCenterY() - 0.5f * this.mCamera.getHeight();

        float bY;
        float nAlpha;
        for (LevelPackSelectButton lp : this.buttons) {
            bY = lp.mButton.getY();
            // For example, with an 800 high camera centered at 400 the band runs from 0 to 80, and
            // a button top at 40 gets 0.3666 + 0.6334 * 40 / 80, about 0.683.
            if (bY < buttonAlphaYThresholdStart && bY > buttonAlphaYThresholdEnd) {
                // In the fading alpha region.
                // Map bY linearly from the threshold range onto
                // [MIN_BUTTON_ALPHA, 1.0f]
                nAlpha =
                    MIN_BUTTON_ALPHA
                            + ((1.0f - MIN_BUTTON_ALPHA) * (bY - buttonAlphaYThresholdEnd) / (buttonAlphaYThresholdStart - buttonAlphaYThresholdEnd));
                this.unregisterTouchArea(lp.mButton);
            } else if (bY < buttonAlphaYThresholdEnd) {
                // Past the fading alpha region
                nAlpha = MIN_BUTTON_ALPHA;
            } else {
                // Before or on the fading alpha region
                nAlpha = 1.0f;
                lp.mButton.setAlpha(1.0f);
                // Make sure button is registered for touch detection
                if (!this.getTouchAreas().contains(lp.mButton)) {
                    this.registerTouchArea(lp.mButton);
                }
            }
            lp.mButton.setAlpha(nAlpha);
        }
    }

    /**
     * Placeholder drawn in an unused slot, using the same tile sheet and spacing as a real button,
     * showing tile 0 and a centered label; it has no touch handling.
     */
    private class DummyLevelPackButton {
        private static final String comingSoonString = "Coming Soon!";
        TiledTextureRegion ttr = LevelPackSelectionScene.this.rm.getTiledTextureRegion("pack all");

        private TiledSprite mSprite;

        private Text comingSoon;

        public DummyLevelPackButton(int packIndex) {
            int yPadding = (int) (0.03f * ttr.getTileHeight());
            int w = ttr.getTileWidth();
            int h = ttr.getTileHeight();
            int x = centerX - w / 2;
            // Same formula as LevelPackSelectButton, so slot n lines up with where pack n would
            // be.
            int y = initialY + yPadding + packIndex * h;

            this.mSprite = new TiledSprite(x, y, ttr);
            this.mSprite.setCurrentTileIndex(0);

            Font comingSoonFont = LevelPackSelectionScene.this.rm.getFont("scoreNumberLevelPack");
            // Centered horizontally by half the text width and placed at 45% of the tile height,
            // relative to the sprite.
            comingSoon = new Text(w / 2 - comingSoonFont.getStringWidth(comingSoonString) / 2, 0.45f * h,
                    comingSoonFont, comingSoonString);
      
            this.mSprite.attachChild(comingSoon);
            
            this.mSprite.setZIndex(10);
            
            comingSoon.setZIndex(11);
            
        }
    }

    /**
     * One pack's button: a tiled sprite whose tile shows the locked, unlocked or fully starred
     * look, with the pack number, score and star texts and a selection overlay as children.
     */
    private class LevelPackSelectButton {
        Font scoreFont = LevelPackSelectionScene.this.rm.getFont("highscoreLevelPack");

        private final LevelPack mLevelPack;
        private final int mPackIndex;
        private final int yPadding;

        private final TiledSprite mButton;
        private final Text packNumber;
        private final Sprite selectedOverlay;
        private final ChangeableText starCount;
        private final Text scoreLabel;
        private final ChangeableText scoreSum;
        /**
         * Runs 0.333 s after a tap on an unlocked pack, so the overlay is seen before the scene
         * changes.
         */
        private final IEntityModifier overlayDisappearModifier = new DelayModifier(0.333f) {

            @Override
            protected void onModifierFinished(IEntity pItem) {
                pItem.setVisible(false);
                // Unregisters and resets itself so the same instance can be registered again on
                // the next tap.
                pItem.unregisterEntityModifier(this);
                this.reset();
                // Without loaded resources the tap ends here with no scene change; the change
                // itself is posted to the update thread rather than run inside the modifier
                // callback.
                if (nextSceneReady) {
                    LevelPackSelectionScene.this.bg.runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            gm.setCurrentLevelPack(mLevelPack);
                            gsm.changeScene(Defaults.GameScenes.SCENE_LEVELSELECTION);
                        }
                    });
                }
            }
        };

        public LevelPackSelectButton(int packIndex, LevelPack pack) {
            this.mLevelPack = pack;
            this.mPackIndex = packIndex;

            TiledTextureRegion ttr = LevelPackSelectionScene.this.rm.getTiledTextureRegion("pack all");
            this.yPadding = (int) (0.03f * ttr.getTileHeight());
            int w = ttr.getTileWidth();
            int h = ttr.getTileHeight();
            int x = centerX - w / 2;
            int y = initialY + yPadding + mPackIndex * h;

            this.mButton = new TiledSprite(x, y, ttr) {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
                        float pTouchAreaLocalY) {

                    // Only a release that followed no drag counts; presses and moves return false.
                    if (!pSceneTouchEvent.isActionUp() || scrolled) {

                        return false;
                    }
                    if (mLevelPack.isUnlocked()) {
                        if (pSceneTouchEvent.isActionUp()) {
                            selectedOverlay.setVisible(true);
                            selectedOverlay.registerEntityModifier(overlayDisappearModifier);

                            ResourceManager.getInstance().playSound("menuFwd");
                        }
                    } else {
                        // The refresh is posted to the update thread and only runs if the unlock
                        // callback fires, so the button changes only after a reported unlock.
                        gm.askForLevelPackUnlock(mLevelPack, new ILevelPackUnlockedCallback() {

                            @Override
                            public void onLevelPackUnlocked(LevelPack lp) {
                                gsm.getBaseGame().runOnUpdateThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        initializeStateFromUserdata();
                                    }
                                });
                            }
                        }, GameManager.UNLOCK_LEVEL_PACK_TITLE, GameManager.UNLOCK_LEVEL_PACK_MESSAGE);
                    }
                    return true;
                }

            };

            Font levelFont = LevelPackSelectionScene.this.rm.getFont("level");

            // The pack number is one based and placed at 10% of the tile width.
            this.packNumber =
                new Text(0.1f * w, h / 2 - levelFont.getLineHeight() / 4, levelFont, "" + (mPackIndex + 1),
                        HorizontalAlign.CENTER);

            this.selectedOverlay =
                new Sprite(0, 0, LevelPackSelectionScene.this.rm.getTextureRegion("packselected"));

            // The star text starts as 0 out of three stars per level and, like scoreSum, holds up
            // to 9 characters; initializeStateFromUserdata rewrites and repositions both.
            this.starCount =
                new ChangeableText(0.72f * w, 0.60f * h, LevelPackSelectionScene.this.rm
                        .getFont("scoreNumberLevelPack"), "0/" + 3 * mLevelPack.getLevels().size(),
                        HorizontalAlign.CENTER, 9);
            this.scoreLabel =
                new Text(w / 2 - scoreFont.getStringWidth("AAAAAA") / 2, h / 2 - scoreFont.getLineHeight() / 2, scoreFont,
                        "Score", HorizontalAlign.CENTER);
            this.scoreSum =
                new ChangeableText(0.4f * w, 0.60f * h, LevelPackSelectionScene.this.rm
                        .getFont("scoreNumberLevelPack"), "0", HorizontalAlign.CENTER, 9);

            mButton.attachChild(packNumber);
            mButton.attachChild(this.selectedOverlay);
            mButton.attachChild(this.scoreLabel);
            mButton.attachChild(this.starCount);
            mButton.attachChild(this.scoreSum);

            this.packNumber.setZIndex(11);
            this.scoreLabel.setZIndex(11);
            this.selectedOverlay.setZIndex(11);
            this.starCount.setZIndex(11);
            this.scoreSum.setZIndex(11);
            // Children at 11 draw above the tile sprite at 10.
            this.mButton.setZIndex(10);

            this.selectedOverlay.setVisible(false);
        }

        /**
         * Shows the score label, star count and score sum outside kids mode and hides them in kids
         * mode; the label's visibility stands for all three.
         */
        private void toggleRemoveFromButton() {
            if (!GameManager.getInstance().isOnKidsMode()) {
                if (!this.scoreLabel.isVisible()) {
                    this.scoreLabel.setVisible(true);
                    this.starCount.setVisible(true);
                    this.scoreSum.setVisible(true);
                }
            } else {
                // Kids mode, hide what we don't need if it is visible
                if (this.scoreLabel.isVisible()) {
                    this.scoreLabel.setVisible(false);
                    this.starCount.setVisible(false);
                    this.scoreSum.setVisible(false);
                }
            }
        }

        /**
         * Sets the tile and texts from the pack's lock state and the saved high scores and stars
         * of its levels; called on each entry and after an unlock.
         */
        private void initializeStateFromUserdata() {
            if (this.mLevelPack.isUnlocked()) {
                // Everything is made visible first, then toggleRemoveFromButton hides the score
                // texts again in kids mode.
                this.mButton.getTextureRegion().setCurrentTileIndex(1);
                this.packNumber.setVisible(true);
                this.scoreLabel.setVisible(true);
                this.starCount.setVisible(true);
                this.scoreSum.setVisible(true);

                this.toggleRemoveFromButton();

                int highScoreTotal = 0;
                int userStars = 0;
                Level thisLevel;
                // Sums each level's saved high score and stars, looked up by level id.
                for (int j = 0; j < this.mLevelPack.getLevels().size(); j++) {
                    thisLevel = this.mLevelPack.getLevels().get(j);
                    highScoreTotal += ud.getHighScore(thisLevel.getLevelId());
                    userStars += ud.getStars(thisLevel.getLevelId());
                }
                // Tile 2 marks a pack with every star. For example, 10 levels with 30 stars show
                // 30/30 on tile 2, while 24 stars show 24/30 on tile 1.
                if (userStars >= 3 * this.mLevelPack.getLevels().size()) {
                    this.mButton.getTextureRegion().setCurrentTileIndex(2);
                }
                this.scoreSum.setText("" + highScoreTotal);
                // Centers the score on the button using the text width plus one letter's width.
                this.scoreSum.setPosition(this.mButton.getWidth() / 2 - scoreFont.getStringWidth(scoreSum.getText() + "A") / 2, this.scoreSum.getY());

                this.starCount.setText(userStars + "/" + 3 * this.mLevelPack.getLevels().size());
                // Right aligns the star count, leaving a margin four letters wide.
                this.starCount.setPosition(this.mButton.getWidth() - scoreFont.getStringWidth(starCount.getText() + "AAAA"), 
                        this.starCount.getY());
            } else {
                // Pack still locked, hide its details
                this.mButton.getTextureRegion().setCurrentTileIndex(0);
                this.packNumber.setVisible(false);
                this.scoreLabel.setVisible(false);
                this.starCount.setVisible(false);
                this.scoreSum.setVisible(false);
            }
        }
    }
}
