/*
 * Builds and runs the main menu scene: a scrolling parallax background, a centred logo, a spinning
 * dragon the player can flick, and a row of buttons along the bottom. The extras button slides and
 * fades four side buttons (the two share buttons, credits and sound) up out of that row and back
 * down. The constructor builds every sprite and the reusable animation modifiers once. onEnter
 * re-attaches them, re-aligns them to the layout with or without ads, and starts a fade
 * transition; onExit detaches everything. The scene listens to its own modifiers, and
 * onModifierFinished both triggers the delayed play transition and sets the mIsMoving and
 * mIsHidden flags that decide whether the side buttons accept taps.
 */
package com.lorrolix.fireworks.scenes;

import android.view.MotionEvent;

import com.lorrolix.fireworks.AnimatedButton;
import com.lorrolix.fireworks.AsyncTaskLoader;
import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.FireworksAnalytics;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IAsyncCallback;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.UserData;
import com.lorrolix.fireworks.enginemod.MutableMoveModifier;
import com.cyreza.fireworks.Facebook;
import com.cyreza.fireworks.Twitter;
import com.cyreza.fireworks.inapp.Offerings;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.AutoParallaxBackground;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class MenuScene extends Scene implements IGameState, IEntityModifier.IEntityModifierListener {

    AnimatedSprite spinningDragon;
    Sprite fireworksLogo;
    private Sprite cloudsBkg;
    private Sprite cityBkg;
    private Sprite skyBkg;
    private Sprite bgLevelPack;
    private AutoParallaxBackground autoParallaxBackground;
    private AnimatedSprite creditsButton;
    private AnimatedSprite storeButton;
    private AnimatedSprite moreGames;
    private Thread twitterThread;
    private Thread fbThread;
    private Facebook fbWindow;
    private Twitter twitterWindow;
    private AnimatedSprite twitterButton;
    private AnimatedSprite fbButton;
    public AnimatedButton mPlayGame;
    protected AnimatedSprite playButton;
    private AnimatedSprite extrasButton;
    /**
     * These chained initialisers depend on their textual order: gsm must be set before bg reads
     * it, and bg before ud reads it.
     */
    ResourceManager rm = ResourceManager.getInstance();
    GameManager gm = GameManager.getInstance();
    GameSceneManager gsm = GameSceneManager.getInstance();
    BaseGame bg = gsm.getBaseGame();
    UserData ud = bg.getUserData();
    AnimatedSprite soundButton;
    /**
     * Java runs field initialisers in textual order, and the layout fields below read this camera,
     * so it must stay declared above them or they would be computed from a null reference.
     */
    private Camera mCamera = GameSceneManager.getInstance().getBaseGame().getEngine().getCamera();
    /**
     * Button row Y with and without ads. With the 800 px high camera these are 648 and 704, and
     * yOffset below is 88. The sound button then rises four steps, to 296 in the ad layout.
     */
    private final float mButtonsYAds = 0.81f * mCamera.getHeight();
    private final float mButtonsYNoAds = 0.88f * mCamera.getHeight();
    public boolean firstTimeOpenedFBWindow = true;
    public boolean firstTimeOpenedTwitterWindow = true;
    private final float mRightButtonsX = 0.82f * mCamera.getWidth();

    /**
     * Vertical step between stacked side buttons; the n-th button rises n steps above the row when
     * expanded.
     */
    private final float yOffset = 0.11f * mCamera.getHeight(); //Delta Y between them
    /**
     * Mirrors the extras toggle: true while the side buttons are expanded or expanding. onEnter
     * resets it to false to match the collapsed, invisible buttons it sets up.
     */
    private boolean mToggleButtonsUp = false; //False because they start down
    /**
     * False only from the end of the Twitter button's expand move to the end of its collapse move.
     * It starts true, so the side buttons ignore taps until the first expand has finished.
     */
    private boolean mIsMoving = true;
    /**
     * True until the shared fade-in finishes and again once the fade-out finishes. Together with
     * mIsMoving it gates taps on the share, credits and sound buttons.
     */
    private boolean mIsHidden = true;

    private MutableMoveModifier mutableMoveModifierTwitter;
    private MutableMoveModifier mutableMoveModifierFB;
    private MutableMoveModifier mutableMoveModifierCredits;
    private MutableMoveModifier mutableMoveModifierSoundButton;
    private MutableMoveModifier mutableRemoveModifierTwitter;
    private MutableMoveModifier mutableRemoveModifierFB;
    private MutableMoveModifier mutableRemoveModifierCredits;
    private MutableMoveModifier mutableRemoveModifierSoundButton;
    FadeInModifier fadeInModifier;
    FadeOutModifier fadeOutModifier;
    private FadeOutTransitionScene fadeOutTransitionScene;


    public MenuScene() {
        createBackground();
        createControls();


        // Expand moves keep x fixed and raise each button a different number of steps. With ads
        // this is 648 to 560 for Twitter, 472 for Facebook and 384 for credits. toggleModifiers
        // overwrites these endpoints on each entry to match the current ad setting.
        mutableMoveModifierTwitter = new MutableMoveModifier(0.5f, mRightButtonsX, mRightButtonsX, mButtonsYAds, mButtonsYAds - yOffset*1, this);
        mutableMoveModifierFB = new MutableMoveModifier(0.5f, mRightButtonsX, mRightButtonsX, mButtonsYAds, mButtonsYAds - yOffset*2, this);
        mutableMoveModifierCredits = new MutableMoveModifier(0.5f, mRightButtonsX, mRightButtonsX, mButtonsYAds, mButtonsYAds - yOffset*3, this);
        mutableMoveModifierSoundButton = new MutableMoveModifier(0.5f, mRightButtonsX, mRightButtonsX, mButtonsYAds, mButtonsYAds - yOffset*4, this);

        // Collapse moves are the exact reverse of the expand moves, returning each button to the
        // row Y.
        mutableRemoveModifierTwitter = new MutableMoveModifier(0.5f, mRightButtonsX, mRightButtonsX, mButtonsYAds - yOffset*1, mButtonsYAds, this);
        mutableRemoveModifierFB = new MutableMoveModifier(0.5f, mRightButtonsX, mRightButtonsX, mButtonsYAds - yOffset*2, mButtonsYAds, this);
        mutableRemoveModifierCredits = new MutableMoveModifier(0.5f, mRightButtonsX, mRightButtonsX, mButtonsYAds - yOffset*3, mButtonsYAds, this);
        mutableRemoveModifierSoundButton = new MutableMoveModifier(0.5f, mRightButtonsX, mRightButtonsX, mButtonsYAds - yOffset*4, mButtonsYAds, this);
        // One fade-in and one fade-out instance are each shared by all four side buttons; the
        // scene is their listener, so their completion updates mIsHidden.
        fadeInModifier = new FadeInModifier(0.5f, this);
        fadeOutModifier = new FadeOutModifier(0.5f, this);
        fadeOutTransitionScene = new FadeOutTransitionScene();
    }

    @Override
    public void onEnter() {
        // Prompts for a newer version unless the stored version history contains either of the two
        // listed entries.
        if ( !ud.getVersionHistory().contains("1.1.0") && !ud.getVersionHistory().contains("1.1.1")){
            Offerings.askDownloadNewVersion();
        }
        // Records the main menu as the shop's previous scene on every entry, so the shop goes back
        // here whichever way it was reached.
        Defaults.GameScenes.SCENE_SHOP.setPreviousScene(Defaults.GameScenes.SCENE_MAIN);
        // Centres the camera on the area from 0 to width and 0 to height, which is where every
        // sprite in this scene is laid out.
        mCamera.setCenter(mCamera.getWidth() / 2, mCamera.getHeight() / 2);
        mToggleButtonsUp = false;
        // Moves the bottom row and all eight move modifiers to the ad or no-ad Y before the
        // buttons are attached.
        toggleModifiers();

        mCamera.setCenter(mCamera.getWidth() / 2, mCamera.getHeight() / 2);
        // Replaces any HUD left by another scene with an empty one.
        GameSceneManager.getInstance().getBaseGame().getEngine().getCamera().setHUD(new HUD());
        // Side buttons start invisible and hidden, matching mToggleButtonsUp being false; the
        // extras button shows its collapsed tile below.
        fbButton.setAlpha(0.0f);
        twitterButton.setAlpha(0.0f);
        creditsButton.setAlpha(0.0f);
        soundButton.setAlpha(0.0f);
        mIsHidden = true;


        // onExit detaches every child and clears every touch area, so all of these attach and
        // register calls must be repeated on each entry. The play, store and credits touch areas
        // are not registered here; the loader callbacks in onLoadResources register them.
        attachChild(bgLevelPack);
        attachChild(fireworksLogo);
        attachChild(playButton);
        // Tile 1 is the muted look and tile 0 the unmuted one; the sound button's handler flips
        // between them.
        soundButton.setCurrentTileIndex((rm.isMuted()) ? 1 : 0);
        registerTouchArea(soundButton);
        attachChild(soundButton);
        attachChild(spinningDragon);
        registerTouchArea(spinningDragon);
        registerTouchArea(fbButton);
        registerTouchArea(twitterButton);
        registerTouchArea(extrasButton);
        registerTouchArea(moreGames);
        attachChild(twitterButton);
        attachChild(fbButton);
        attachChild(extrasButton);
        attachChild(moreGames);
        attachChild(creditsButton);
        attachChild(storeButton);
        extrasButton.setCurrentTileIndex(1);
        if (Defaults.SHOW_ADS) {
            GameSceneManager.getInstance().getBaseGame().autoAdPosition("YOUR_AD_UNIT_ID");
        }
        // Re-sorts the freshly attached children by z index so that lower values are drawn first.
        sortChildren();
        // Resetting before attaching makes the transition play from its start on every entry. The
        // three flags are modal draw, update and touch, so while the transition is the child scene
        // this scene's own entities neither update nor take touches.
        fadeOutTransitionScene.reset();
        setChildScene(fadeOutTransitionScene, false, true, true);
        fadeOutTransitionScene.onEnter();
        ResourceManager.getInstance().playMusic("bgMusicTheme", false);
    }

    @Override
    public void onExit() {
        // Puts back the play button's normal tile, which the press delay leaves on the pressed
        // frame, before everything is detached.
        playButton.setCurrentTileIndex(0);
        detachChildren();
        clearTouchAreas();
    }

    @Override
    public void onLoadResources() {
        // Each loader prepares a destination scene. Its completion callback enables the matching
        // button's touch area, so play, store and credits cannot be tapped before the scene they
        // open is ready. Play and store also become opaque; credits keeps the alpha the extras
        // toggle gives it.
        ResourceManager.SceneLoaderAsyncCallback creditsLoader = rm.getSceneLoader(Defaults.GameScenes.SCENE_CREDITS, gsm.getBaseGame());
        creditsLoader.setOnCompletionListener(new ResourceManager.ISceneLoadCompletedCallback() {
            @Override
            public void onSceneLoadCompleted() {
                registerTouchArea(creditsButton);
            }
        });
        ResourceManager.SceneLoaderAsyncCallback storeLoader = rm.getSceneLoader(Defaults.GameScenes.SCENE_SHOP, gsm.getBaseGame());
        storeLoader.setOnCompletionListener(new ResourceManager.ISceneLoadCompletedCallback() {
            @Override
            public void onSceneLoadCompleted() {
                storeButton.setAlpha(1);
                registerTouchArea(storeButton);
            }
        });
        ResourceManager.SceneLoaderAsyncCallback levelPackSelectionLoader = rm.getSceneLoader(Defaults.GameScenes.SCENE_LEVELPACKSELECTION, gsm.getBaseGame());
        levelPackSelectionLoader.setOnCompletionListener(new ResourceManager.ISceneLoadCompletedCallback() {
            @Override
            public void onSceneLoadCompleted() {
                playButton.setAlpha(1);
                registerTouchArea(playButton);
            }
        });
        // All three loaders are handed to one background task, with the level pack selection
        // loader first.
        new AsyncTaskLoader().execute(new IAsyncCallback[]{levelPackSelectionLoader, storeLoader, creditsLoader});
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // Passes each frame's elapsed seconds to the ad rotation logic, alongside the normal
        // entity updates.
        GameSceneManager.getInstance().getBaseGame().alternateAd(pSecondsElapsed);
    }

    /**
     * Replaced on every press of the play button. onModifierFinished compares against this field,
     * so only the newest press delay leads to a scene change.
     */
    DelayModifier delayModifier;
    private void createBackground() {

        bgLevelPack = new Sprite( 0, 0, mCamera.getWidth(), mCamera.getHeight(),
                ResourceManager.getInstance().getTextureRegion("BGlevelselectNORMAL"));
        // The level-select backdrop is attached fully transparent, at the lowest z index.
        bgLevelPack.setAlpha(0);
        bgLevelPack.setZIndex(0);

        skyBkg = new Sprite(0, 0, rm.getTextureRegion("BGsky"));
        skyBkg.setSize(Defaults.CAMERA_WIDTH, Defaults.CAMERA_HEIGHT);
        skyBkg.setZIndex(1);

        TextureRegion cityTextureRegion = rm.getTextureRegion("BGcity");
        // The city's top edge sits one unscaled region height above the bottom of the screen. Its
        // height then grows by 1.5635 from that edge, and its width is forced to the camera width.
        cityBkg = new Sprite(0f, Defaults.CAMERA_HEIGHT - cityTextureRegion.getHeight(), cityTextureRegion);
        cityBkg.setSize(cityBkg.getWidth() * 1.5635f, cityBkg.getHeight() * 1.5635f);
        cityBkg.setWidth(Defaults.CAMERA_WIDTH);
        cityBkg.setZIndex(1);

        TextureRegion cloudsTextureRegion = rm.getTextureRegion("BGclouds");
        cloudsBkg = new Sprite(0, Defaults.CAMERA_HEIGHT - cloudsTextureRegion.getHeight(), cloudsTextureRegion);
        cloudsBkg.setSize(cloudsBkg.getWidth() * 1.5635f, cloudsBkg.getHeight() * 1.5635f);
        cloudsBkg.setWidth(Defaults.CAMERA_WIDTH);
        cloudsBkg.setZIndex(1);

        // Black clear colour, with the parallax offset advancing 7.5 units per second. Each entity
        // shifts by that offset times its factor, so only the clouds (factor -5) scroll; the sky
        // and city (factor 0) stay still.
        autoParallaxBackground = new AutoParallaxBackground(0, 0, 0, 7.5f);
        autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0f, skyBkg));
        autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(-5f, cloudsBkg));
        autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0f, cityBkg));

        setBackground(autoParallaxBackground);

        TextureRegion fireworksLogoTextureRegion = rm.getTextureRegion("fireworkslogo");
        // 0.815 is half of the 1.63 scale applied next. Since setSize keeps the top-left corner,
        // the enlarged logo ends up horizontally centred: a region 200 wide starts at W/2 - 163
        // and becomes 326 wide.
        fireworksLogo = new Sprite(Defaults.CAMERA_WIDTH/2f - .815f * fireworksLogoTextureRegion.getWidth(), Defaults.CAMERA_HEIGHT * .03f, fireworksLogoTextureRegion);
        fireworksLogo.setSize(fireworksLogo.getWidth() * 1.63f, fireworksLogo.getHeight() * 1.63f);
        fireworksLogo.setZIndex(1);
    }

    private void createControls() {
        TiledTextureRegion mainMenuPlayButtonTextureRegion = rm.getTiledTextureRegion("buttonplay");
        // The offset uses the region size times the same 1.71875 factor that setSize applies
        // afterward, so the offset is measured against the enlarged button.
        playButton = new AnimatedSprite(Defaults.CAMERA_WIDTH / 2f - 1.71875f * mainMenuPlayButtonTextureRegion.getWidth()/4,
                Defaults.CAMERA_HEIGHT / 2f - 1.71875f * mainMenuPlayButtonTextureRegion.getHeight()/2,
                mainMenuPlayButtonTextureRegion) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){
                // A press does not switch scenes at once. It starts a 0.2 s delay whose start
                // plays the sound and shows the pressed tile; its finish, reported to
                // onModifierFinished, changes to level pack selection.
                if(pSceneTouchEvent.getAction() ==  MotionEvent.ACTION_DOWN) {
                    delayModifier = new DelayModifier(0.2f, MenuScene.this) {
                        @Override
                        protected void onModifierStarted(IEntity pItem) {
                            rm.playSound("menuFwd");
                            setCurrentTileIndex(1);
                            super.onModifierStarted(pItem);
                        }
                    };
                    playButton.registerEntityModifier(delayModifier);

                    spinningDragon.registerEntityModifier(new DelayModifier(0.2f, MenuScene.this));
                }

                if(pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP){
                    setCurrentTileIndex(0);
                }
                return true;
            }
        };
        playButton.setSize(1.71875f * playButton.getWidth(), 1.71875f * playButton.getHeight());

        TiledTextureRegion spinningDragonTextureRegion = rm.getTiledTextureRegion("spindragon");
        // The dragon starts one tile width and height left of and above the centre, then doubles
        // in size below, so it ends up centred on the screen.
        spinningDragon = new AnimatedSprite(Defaults.CAMERA_WIDTH / 2f - spinningDragonTextureRegion.getTileWidth(),
                Defaults.CAMERA_HEIGHT / 2f - spinningDragonTextureRegion.getTileHeight(),
                spinningDragonTextureRegion) {
            // Spin rates are in degrees per frame. The resting rate is 1.2, touches can push it up
            // to plus or minus 6, and it eases back at 0.05 per frame when high and 0.1 per frame
            // when negative.
            private float minRotationRate = 1.2f;
            private float maxRotationRate = 6f;
            private float rotationRate = minRotationRate;
            private float rotationRateStepDown = 0.05f;
            private float rotationRateStepUp = 0.1f;
            private float touchDeltaDampening = 0.0075f;

            @Override
            protected void onManagedUpdate(float pSecondsElapsed){
                super.onManagedUpdate(pSecondsElapsed);
                // The rate is added once per frame, not scaled by pSecondsElapsed, so the spin
                // speed follows the frame rate.
                mRotation += rotationRate;
                // Decay toward the resting rate. From 6 it takes (6 - 1.2) / 0.05 = 96 frames.
                // From -6 it climbs about 60 frames to near zero, and any value between 0 and 1.2
                // snaps straight to 1.2.
                if (rotationRate > minRotationRate) {
                    rotationRate -= rotationRateStepDown;
                } else if (rotationRate < 0) {
                    rotationRate += rotationRateStepUp;
                } else if (rotationRate < minRotationRate) {
                    rotationRate = minRotationRate;
                }
            }

            float touchDownX;
            float touchDownY;
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if(pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = pSceneTouchEvent.getX();
                    touchDownY = pSceneTouchEvent.getY();
                }
                // Deltas are measured from the touch-down point, not from the previous event, so
                // every move event adds the whole displacement so far. On the down event itself
                // both deltas are 0 and the rate is unchanged.
                float deltaX = pSceneTouchEvent.getX() - touchDownX;
                float deltaY = pSceneTouchEvent.getY() - touchDownY;
                // The sign is flipped depending on where the touch went down relative to the
                // sprite's centre, all in scene coordinates. A drag then turns the dragon in a
                // consistent direction on either side.
                if (touchDownY > mY + mHeight/2) deltaX = -deltaX;
                if (touchDownX < mX + mWidth/2) deltaY = -deltaY;

                // Only the dominant axis counts; a drag of 30 right and 80 down uses 80 (or -80
                // once flipped).
                float delta = (Math.abs(deltaX) > Math.abs(deltaY)) ? deltaX : deltaY;

                // Example: a touch above the centre dragged 100 px right gives delta 100, adding
                // 0.75 per move event, so from 1.2 two events give 2.7.
                rotationRate += touchDeltaDampening * delta;

                // Clamps the rate to the range -6 to 6, keeping its sign.
                if (rotationRate > 0.0f) {
                    rotationRate = Math.min(rotationRate, maxRotationRate);
                } else if (rotationRate < 0.0f) {
                    rotationRate = Math.max(rotationRate, -maxRotationRate);
                }
                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };

        // Doubling the size first means the rotation centre set next is the middle of the enlarged
        // sprite.
        spinningDragon.setSize(2f * spinningDragon.getWidth(), 2f * spinningDragon.getHeight());
        spinningDragon.setRotationCenter(spinningDragon.getWidth()/2, spinningDragon.getHeight()/2);
        long[] frameDurations = {333, 333, 333};
        // Loops frames 0 to 2, each shown for 333 ms, for a cycle of about one second.
        spinningDragon.animate(frameDurations, 0, 2, true);

        // These runnables are posted to the UI thread by the share buttons. They clear the
        // first-time flag before building the window, so isOpen*Window then checks the window
        // reference, which stays null until construction finishes.
        fbThread = new Thread() {
            @Override
            public void run() {
                firstTimeOpenedFBWindow = false;
                String msg = "Check out Fireworks, an awesome FREE Android Game by Acme Studio @ http://bit.ly/fireworksgame";
                fbWindow = new Facebook(GameSceneManager.getInstance().getBaseGame(), msg);
            }
        };
        twitterThread = new Thread() {
            @Override
            public void run() {
                firstTimeOpenedTwitterWindow = false;
                String msg = "Check out #Fireworks, an awesome FREE Android Game by Acme Studio @ http://bit.ly/fireworksgame";
                twitterWindow = new Twitter(GameSceneManager.getInstance().getBaseGame(), msg);

            }
        };


        TiledTextureRegion twitterIconTexture  = ResourceManager.getInstance().getTiledTextureRegion("buttontwitter");
        TiledTextureRegion fbIconTexture = ResourceManager.getInstance().getTiledTextureRegion("buttonfacebook");
        TiledTextureRegion creditsIconTexture = ResourceManager.getInstance().getTiledTextureRegion("buttonbcfg");
        fbButton = new AnimatedSprite(mRightButtonsX, toggleYPosition(), fbIconTexture){
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Sharing acts only on release, and only when the buttons are expanded and still,
                // and no share window is showing. Returning false lets the touch reach other
                // areas.
                if ((pSceneTouchEvent.isActionUp())) {
                    if (!isOpenFbWindow() && !mIsMoving && !mIsHidden) {
                        ResourceManager.getInstance().playSound("menuFwd");
                        FireworksAnalytics.trackEvent(FireworksAnalytics.EVENT_CATEGORY_SOCIAL, "facebook", "share_game_url", 0);
                        GameSceneManager.getInstance().getBaseGame().runOnUiThread(fbThread);
                    }
                }
                return false;
            }
        };
        fbButton.setSize(1.125f * fbButton.getWidth(), 1.125f * fbButton.getHeight());

        twitterButton = new AnimatedSprite(mRightButtonsX, toggleYPosition(), twitterIconTexture){
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Same gating as the Facebook button, checked against the Twitter window.
                if ((pSceneTouchEvent.isActionUp())) {
                    if (!isOpenTwitterWindow() && !mIsMoving && !mIsHidden) {
                        ResourceManager.getInstance().playSound("menuFwd");
                        FireworksAnalytics.trackEvent(FireworksAnalytics.EVENT_CATEGORY_SOCIAL, "twitter", "share_game_url", 0);
                        GameSceneManager.getInstance().getBaseGame().runOnUiThread(twitterThread);
                    }
                }
                return false;
            }
        };
        twitterButton.setSize(1.125f * twitterButton.getWidth(), 1.125f * twitterButton.getHeight());


        TiledTextureRegion storeTextureRegion = rm.getTiledTextureRegion("buttonstore");
        // As with the play button, the offset is taken from the region width times the 1.273 scale
        // that setSize applies below.
        storeButton = new AnimatedSprite(mCamera.getWidth() / 2 - 1.273f * storeTextureRegion.getWidth()/4,
                toggleYPosition(),
                storeTextureRegion) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if ((pSceneTouchEvent.isActionDown()) ) {
                    this.setCurrentTileIndex(1);
                }
                // Unlike the side buttons, the store button has no moving or hidden check, because
                // it sits in the always-visible bottom row.
                if ((pSceneTouchEvent.isActionUp())) {
                    this.setCurrentTileIndex(0);
                    ResourceManager.getInstance().playSound("menuFwd");
                    // Posts the scene change to the engine's update thread rather than switching
                    // scenes inside this touch handler.
                    GameSceneManager.getInstance().getBaseGame().runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_SHOP);
                        }
                    });
                }
                return false;
            }
        };
        storeButton.setSize(1.273f * storeButton.getWidth(), 1.273f * storeButton.getHeight());

        TiledTextureRegion mainMenuSoundButtonTextureRegion = rm.getTiledTextureRegion("buttonsound");
        soundButton = new AnimatedSprite(mRightButtonsX, toggleYPosition(), mainMenuSoundButtonTextureRegion) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Acts only on release and only when the side buttons are expanded and still; 1
                // minus the tile index flips between 0 and 1 in step with the mute toggle.
                if ((pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP)) {
                    if (!mIsMoving && !mIsHidden) {
                        setCurrentTileIndex(1 - this.getCurrentTileIndex());
                        rm.toggleMute();
                    }
                }
                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        soundButton.setZIndex(1);
        soundButton.setSize(1.125f * soundButton.getWidth(), 1.125f * soundButton.getHeight());


        TiledTextureRegion moreGamesTexture = rm.getTiledTextureRegion("buttonmoregames");
        // Placed at 3% of the camera width, on the left end of the bottom row.
        moreGames = new AnimatedSprite(0.03f * mCamera.getWidth(), toggleYPosition(), moreGamesTexture) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if ((pSceneTouchEvent.isActionDown())) {
                    this.setCurrentTileIndex(1);
                }
                if ((pSceneTouchEvent.isActionUp())) {
                    this.setCurrentTileIndex(0);
                    ResourceManager.getInstance().playSound("menuFwd");
                    GameSceneManager.getInstance().getBaseGame().openExternalPage("http://acmestudio.example/links/market.php");
                }



                return false;
            }
        };
        moreGames.setSize(1.125f * moreGames.getWidth(), 1.125f * moreGames.getHeight());

        TiledTextureRegion extrasTexture = rm.getTiledTextureRegion("buttonextras");
        extrasButton = new AnimatedSprite(mRightButtonsX, toggleYPosition(), extrasTexture) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if ((pSceneTouchEvent.isActionUp() )) {
                    // Each release flips the toggle. Tile 0 is shown while expanded and tile 1
                    // while collapsed, matching the tile onEnter sets.
                    mToggleButtonsUp = !mToggleButtonsUp;
                    if (mToggleButtonsUp) {
                        this.setCurrentTileIndex(0);
                        twitterButton.registerEntityModifier(fadeInModifier);
                        fbButton.registerEntityModifier(fadeInModifier);
                        soundButton.registerEntityModifier(fadeInModifier);
                        creditsButton.registerEntityModifier(fadeInModifier);
                        // The shared fade-in is registered on all four buttons, then reset once so
                        // it restarts from zero; this is what lets the same instance be reused on
                        // every toggle.
                        fadeInModifier.reset();
                        twitterButton.registerEntityModifier(mutableMoveModifierTwitter);
                        fbButton.registerEntityModifier(mutableMoveModifierFB);
                        soundButton.registerEntityModifier(mutableMoveModifierSoundButton);
                        creditsButton.registerEntityModifier(mutableMoveModifierCredits);
                        // Resetting each move modifier restarts it from its start Y, so a repeat
                        // toggle animates the full distance again.
                        mutableMoveModifierCredits.reset();
                        mutableMoveModifierFB.reset();
                        mutableMoveModifierSoundButton.reset();
                        mutableMoveModifierTwitter.reset();
                    } else {
                        this.setCurrentTileIndex(1);
                        twitterButton.registerEntityModifier(fadeOutModifier);
                        fbButton.registerEntityModifier(fadeOutModifier);
                        soundButton.registerEntityModifier(fadeOutModifier);
                        creditsButton.registerEntityModifier(fadeOutModifier);
                        // The collapse path mirrors the expand path, using the fade-out and the
                        // reverse moves.
                        fadeOutModifier.reset();
                        twitterButton.registerEntityModifier(mutableRemoveModifierTwitter);
                        fbButton.registerEntityModifier(mutableRemoveModifierFB);
                        soundButton.registerEntityModifier(mutableRemoveModifierSoundButton);
                        creditsButton.registerEntityModifier(mutableRemoveModifierCredits);
                        mutableRemoveModifierCredits.reset();
                        mutableRemoveModifierFB.reset();
                        mutableRemoveModifierSoundButton.reset();
                        mutableRemoveModifierTwitter.reset();
                    }
                }

                return false;
            }
        };
        extrasButton.setSize(1.125f * extrasButton.getWidth(), 1.125f * extrasButton.getHeight());

        creditsButton = new AnimatedSprite(mRightButtonsX, toggleYPosition(), creditsIconTexture) {

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // A touch outside the button still shows the pressed tile.
                if (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionOutside() ) {
                    setCurrentTileIndex(1);
                }
                // Opens credits only when the side buttons are expanded and still, with the scene
                // change deferred to the update thread.
                if (pSceneTouchEvent.isActionUp() && !mIsMoving && !mIsHidden) {
                    this.setCurrentTileIndex(0);

                    GameSceneManager.getInstance().getBaseGame().runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_CREDITS);
                        }
                    });
                }
                return false;
            }
        };
        creditsButton.setSize(1.125f * creditsButton.getWidth(), 1.125f * creditsButton.getHeight());

        sortChildren();
    }

    /**
     * Required by the listener interface; nothing happens when a modifier starts. The play sound
     * is played by the delay modifier's own onModifierStarted override instead.
     */
    @Override
    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

    }

    @Override
    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
        // Only the newest play-button delay matches. It keeps the pressed tile shown and posts the
        // change to level pack selection.
        if (pModifier.equals(delayModifier)) {
            playButton.setCurrentTileIndex(1);
            GameSceneManager.getInstance().getBaseGame().runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_LEVELPACKSELECTION);
                }
            });
        }
        // All four move modifiers share the same 0.5 s duration, so only the Twitter one sets the
        // flags and forces the final alpha of all four buttons. Full opacity at the end of the
        // expand, and zero at the end of the collapse, fixes the final state whatever the fades
        // left.
        if (pModifier.equals(mutableMoveModifierTwitter)) {
            mIsMoving = false;
            soundButton.setAlpha(1.0f);
            creditsButton.setAlpha(1.0f);
            twitterButton.setAlpha(1.0f);
            fbButton.setAlpha(1.0f);
        }
        if (pModifier.equals(mutableRemoveModifierTwitter)) {
            mIsMoving = true;
            soundButton.setAlpha(0.0f);
            creditsButton.setAlpha(0.0f);
            twitterButton.setAlpha(0.0f);
            fbButton.setAlpha(0.0f);
        }
        // mIsHidden follows the shared fades, so taps are also blocked while a fade is still
        // running.
        if (pModifier.equals(fadeInModifier)) {
            mIsHidden = false;
        }
        if (pModifier.equals(fadeOutModifier)) {
            mIsHidden = true;
        }
    }

    /**
     * This reports false until the share action has run once. After that it reports whether the
     * share window it opened is still showing (none yet while it is being built).
     */
    private boolean isOpenFbWindow(){
        return firstTimeOpenedFBWindow ? false : fbWindow != null && fbWindow.isShowing();
    }

    /**
     * Same rule as isOpenFbWindow, applied to the Twitter share window.
     */
    private boolean isOpenTwitterWindow(){
        return firstTimeOpenedTwitterWindow ? false : twitterWindow != null && twitterWindow.isShowing();
    }

    private float toggleYPosition() {
        // Reads Defaults.SHOW_ADS on each call. Without ads the row sits at 704 instead of 648 on
        // the 800 px camera.
        return Defaults.SHOW_ADS ? mButtonsYAds : mButtonsYNoAds;
    }

    /**
     * Realigns the bottom row and re-targets all eight move modifiers to the current row Y.
     * Without ads the expanded targets become 616, 528, 440 and 352, with the collapse moves
     * running the same way in reverse. The X of each button is left unchanged.
     */
    private void toggleModifiers() {
        storeButton.setPosition(storeButton.getX(), toggleYPosition());
        moreGames.setPosition(moreGames.getX(), toggleYPosition());
        extrasButton.setPosition(extrasButton.getX(), toggleYPosition());

        mutableMoveModifierTwitter.setValues(mRightButtonsX, mRightButtonsX, toggleYPosition(), toggleYPosition() - yOffset*1);
        mutableMoveModifierFB.setValues(mRightButtonsX, mRightButtonsX, toggleYPosition(), toggleYPosition() - yOffset*2);
        mutableMoveModifierCredits.setValues(mRightButtonsX, mRightButtonsX, toggleYPosition(), toggleYPosition() - yOffset*3);
        mutableMoveModifierSoundButton.setValues(mRightButtonsX, mRightButtonsX, toggleYPosition(), toggleYPosition() - yOffset*4);

        mutableRemoveModifierTwitter.setValues(mRightButtonsX, mRightButtonsX, toggleYPosition() - yOffset*1, toggleYPosition());
        mutableRemoveModifierFB.setValues(mRightButtonsX, mRightButtonsX, toggleYPosition() - yOffset*2, toggleYPosition());
        mutableRemoveModifierCredits.setValues(mRightButtonsX, mRightButtonsX, toggleYPosition() - yOffset*3, toggleYPosition());
        mutableRemoveModifierSoundButton.setValues(mRightButtonsX, mRightButtonsX, toggleYPosition() - yOffset*4, toggleYPosition());
    }
}
