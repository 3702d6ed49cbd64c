/*
 * Camera HUD for gameplay: retry and pause buttons, a centred score, a row of up to five animated
 * fire sprites, and a skip-coin button with a count, all built on the first loadHud and reattached
 * on later calls. GameplayScene calls loadHud on each entry, then createHudMatches and
 * updateHudScore, and removeSkipCoinButton on hide detaches the score and coin elements so the
 * next loadHud can reattach them. Presses arrive through the IButtonResponder callbacks: pause
 * flips the static PauseLayer.paused flag and attaches or releases a PauseLayer on the current
 * gameplay scene, and retry presents a RetryTransitionScene. In kids mode a title replaces the
 * score and fires.
 */
package com.lorrolix.fireworks.scenes;

import android.util.Log;
import android.view.MotionEvent;

import com.lorrolix.fireworks.AnimatedButton;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IButtonResponder;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.ShopData;
import com.lorrolix.fireworks.ToggleButton;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.SmartList;

public class HudLayer extends HUD implements IButtonResponder {
	
	ResourceManager rm = ResourceManager.getInstance();
	GameSceneManager gsm = GameSceneManager.getInstance();
    GameManager gm = GameManager.getInstance();
	
	public AnimatedButton	mRetry;
	PauseLayer 		pauseLayer;
	public ToggleButton		mPause;
	
	/**
	 * A pool of MAX_FOS sprites built once; createHudMatches shows the first n and updateTouches
	 * hides them one at a time.
	 */
	SmartList<IEntity> mFOSList = new SmartList<IEntity>();
	
	private ChangeableText mScoreText;
	private ChangeableText mCoinsLeft;
	private Font mScoreFont;
	private Sprite mKidsModeTitle;
	private AnimatedSprite mSkipCoinButton;
	private AnimatedSprite mSkipCoinUnlimitedButton;

	private Camera mCamera = gsm.getBaseGame().getEngine().getCamera();
	static final int MAX_FOS = 5;
		
	/**
	 * Separates the one-time build from the reattach path on later loads.
	 */
	private boolean loaded = false;
    private boolean mSkippedLevel = false;

    private boolean mShowSkipCoin = true;

    @Override
    protected void finalize(){
        try {
            super.finalize();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
	public void loadHud() {
        pauseLayer = new PauseLayer();
        mSkippedLevel =  false;
        // A fresh PauseLayer and a cleared paused flag on each load mean a level starts unpaused.
        PauseLayer.paused = false;

        // Reattaches what removeSkipCoinButton detached; the coin condition here is
        // ShouldShowSkipCoin, while the first build checks last-level-unlocked and not kids mode.
        if (loaded) {
            // Check if skip coin exists, register and attach
            mCoinsLeft.setText(  Integer.toString( gm.getShopData().hasSkipCoins() ));
            if (gm.ShouldShowSkipCoin()) {
                // UNLIMITED_COINS selects the unlimited button, which is shown without a count.
                if(gm.getShopData().hasSkipCoins() != ShopData.UNLIMITED_COINS) {
                    Log.i("Game", "hasSkipCoins = ");
                    registerTouchArea(mSkipCoinButton);
                    attachChild(mSkipCoinButton);

                    attachChild(mCoinsLeft);
                } else {
                    registerTouchArea(mSkipCoinUnlimitedButton);
                    attachChild(mSkipCoinUnlimitedButton);
                }
            }
            if (!gm.isOnKidsMode()) {
                attachChild(mScoreText);
            }
        }


        if (!loaded){
			loaded = true;
            mCamera.setCenter(mCamera.getWidth()/2, mCamera.getHeight()/2);
            // Positions are fractions of the camera size; on 480 by 800, retry sits at (7.2, 18.4)
            // and pause at (404.64, 18.4), and both are then enlarged by 1.125.
            mRetry = new AnimatedButton(mCamera.getWidth() * 0.015f, mCamera.getHeight() * 0.023f, rm.getTiledTextureRegion("buttonretry"), this, this);
            mRetry.setSize(mRetry.getWidth() * 1.125f, mRetry.getHeight() * 1.125f);
            mRetry.setResponder(this);
            mRetry.setCurrentTileIndex(0);
            attachChild(mRetry);

            mPause = new ToggleButton(mCamera.getWidth() * 0.843f, mCamera.getHeight() * 0.023f,  rm.getTiledTextureRegion("buttonpause"), this, this);
            mPause.setSize(mPause.getWidth() * 1.125f, mPause.getHeight() * 1.125f);
            mPause.setResponder(this);
            attachChild(mPause);

            // Titles
            mKidsModeTitle = new Sprite(0,0, rm.getTextureRegion("titlekids"));

            createHudScore();

            // Creating HUD Sprites
            // Initializing (freeze FOS) list of FOS
            mFOSList.clear();
            TiledTextureRegion tiledTextureRegion = rm.getTiledTextureRegion("hudFire");
            for (int i = 0; i< MAX_FOS; i++) {
                AnimatedSprite hudFire = new AnimatedSprite(0, 0, tiledTextureRegion);
                hudFire.setSize(hudFire.getWidth()*1.1875f, hudFire.getHeight()*1.1875f);
                mFOSList.add(hudFire);
                // All sprites are attached once; createHudMatches only toggles their visibility.
                attachChild(mFOSList.get(i)); // Attach all the FOS to HUD
            }

            mSkipCoinButton = createSkipCoin(rm.getTiledTextureRegion("skip_coin"));
            mSkipCoinButton.setSize(
                    1.048f * mSkipCoinButton.getWidth(), 1.048f  * mSkipCoinButton.getHeight()
            );

            mSkipCoinUnlimitedButton = createSkipCoin(rm.getTiledTextureRegion("skip_coin_unlimited"));
            // The unlimited button takes the regular button's enlarged size so both occupy the
            // same spot.
            mSkipCoinUnlimitedButton.setSize(
                    mSkipCoinButton.getWidth(),
                    mSkipCoinButton.getHeight()
            );

            // The count is placed 0.6 button widths right and half a height down from the button's
            // origin, with room for 6 characters.
            mCoinsLeft = new ChangeableText(
                    (mSkipCoinButton.getX()+0.6f*mSkipCoinButton.getWidth()), // Moves the text * width to the right
                    mSkipCoinButton.getY() + mSkipCoinButton.getHeight()*0.5f, rm.getFont("score"),  Integer.toString( gm.getShopData().hasSkipCoins() ),6
            );

            // Scaling happens after mCoinsLeft's position was worked out from the unscaled size.
            mSkipCoinButton.setScale(0.5f);
            mSkipCoinUnlimitedButton.setScale(0.5f);
            if(gm.isLastLevelUnlocked() && !gm.isOnKidsMode()) { //If last level is unlocked then coins are unlocked too
                if(gm.getShopData().hasSkipCoins() != ShopData.UNLIMITED_COINS) {
                    registerTouchArea(mSkipCoinButton);
                    attachChild(mSkipCoinButton);

                    attachChild(mCoinsLeft);
                }else {
                    registerTouchArea(mSkipCoinUnlimitedButton);
                    attachChild(mSkipCoinUnlimitedButton);
                }
            }

            new FPSDisplay(this,mCamera);
		} else {
            // On later loads the pause button tile is synced to the flag: tile 1 for paused, 0 for
            // running.
            if (PauseLayer.paused) {
                mPause.setCurrentTileIndex(1);
            } else {
                mPause.setCurrentTileIndex(0);
            }
        }
	}

    /**
     * Both skip-coin buttons share this handler; it shows tile 1 while pressed and on release
     * opens the pause layer with mShowSkipCoin cleared, and it consumes every touch it receives.
     */
    private AnimatedSprite createSkipCoin(TiledTextureRegion pTiledTextureRegion) {
        return new AnimatedSprite(  (mCamera.getWidth()*0.64f),
                (mCamera.getHeight()*0.01f),
                pTiledTextureRegion) {

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if(pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    setCurrentTileIndex(1);
                }
                if(pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
                    setCurrentTileIndex(0);
                    mShowSkipCoin = false;
                    pauseCommand();
                }
                return true;
            }
        };
    }

    /**
     * The score is detached only outside kids mode, matching where it was attached, while both
     * coin buttons are detached and unregistered whichever one was shown.
     */
    public void removeSkipCoinButton(){
        if(!gm.isOnKidsMode())
            detachChild(mScoreText);
        detachChild(mCoinsLeft);
        detachChild(mSkipCoinButton);
        unregisterTouchArea(mSkipCoinButton);
        detachChild(mSkipCoinUnlimitedButton);
        unregisterTouchArea(mSkipCoinUnlimitedButton);
    }


	/**
	 * Hides the whole pool and removes the kids title, then shows the first min(n, 5) fires
	 * centred; with a tile width of 32 the size is 38, and for n = 3 on a 480-wide camera the
	 * start is (480 - 114) / 2 = 183, so fires sit at x 193, 231 and 269 after the 10 margin.
	 */
	public void createHudMatches(int numberOfInitialMatches) {
		//XXX: Dynamically size based on initial touches allowed
		for(IEntity matches : mFOSList) {	//Clean old matches from HUD
			matches.setVisible(false);
		}
		detachChild(mKidsModeTitle);

        if(!gm.isOnKidsMode()) {
            // Create HUD FOS
            float size = 1.1875f * rm.getTiledTextureRegion("hudFire").getTileWidth();
            // The centring uses n even above MAX_FOS, so a larger n shifts the five shown fires to
            // the left.
            float initialXPos = (mCamera.getWidth()-(numberOfInitialMatches * (size)))/2;
            float margin = 10;
            for (int i = 0; (i<numberOfInitialMatches) && (i<MAX_FOS); i++) {
                IEntity fos = mFOSList.get(i);
                fos.setPosition(margin+initialXPos+(i*size),0.010f*mCamera.getHeight());
                ((AnimatedSprite)fos).animate(100);     // Animates the FOS
                fos.setVisible(true);
            }
        } else {
            mKidsModeTitle.setScale(0.7f);
            mKidsModeTitle.setPosition((mCamera.getWidth() / 2) - (mKidsModeTitle.getWidth() / 2),  (mCamera.getHeight() / 40));
            attachChild(mKidsModeTitle);
        }
	}
	
	public void createHudScore() {
        mScoreFont = rm.getFont("score");
        // Starts centred on the width of "0", with room for 15 characters.
        mScoreText = new ChangeableText((mCamera.getWidth()-mScoreFont.getStringWidth("0"))/2, // Moves scoreText to X-Axis centre.
                (mCamera.getHeight()*0.0742f), mScoreFont, "0", HorizontalAlign.CENTER, 15);

        if(!gm.isOnKidsMode())
		    attachChild(mScoreText);
	}
	
	public void updateHudScore(int score) {
        if(!gm.isOnKidsMode())  {
            mScoreText.setText(String.format("%d", score)); //TODO convert this String.format to something better
            // Recentred after each change: x = (camera width - text width) / 2, keeping the same
            // y.
            mScoreText.setPosition((mCamera.getWidth()-mScoreFont.getStringWidth(mScoreText.getText()))/2,mScoreText.getY());
        }
	}
	
	public void updateTouches(int pTouches) {
        // Only values from 1 to MAX_FOS act, hiding the sprite at index pTouches - 1; 0 and larger
        // counts are ignored.
        if ((pTouches>0) && (pTouches<=MAX_FOS) && (!gm.isOnKidsMode()))
            mFOSList.get(pTouches-1).setVisible(false);
	}

    public void updateSkipCoins(){
        // Acts only once mSkippedLevel is set; loadHud clears it.
        if(mSkippedLevel) {
            mSkipCoinButton.setVisible(true);
            mCoinsLeft.setVisible(true);
            registerTouchArea(mSkipCoinButton);
        }
    }

	public void pauseCommand() { pauseSwitch(false); }

    private void pauseSwitch(boolean noAnimations) {
        // Toggles are ignored while the pause layer is animating.
        if (!PauseLayer.animating) {
            // The cast requires gameplay to be the current scene whenever pause is toggled.
            GameplayScene gScene = (GameplayScene)gsm.getCurrentScene();
            PauseLayer.paused = !PauseLayer.paused;
            if (PauseLayer.paused) {
                rm.playSound("menuFwd");
                mPause.setCurrentTileIndex(1);
                // A new layer is built for each pause; noAnimations picks fastLoadHud over the
                // animated load, which gets the skip-coin choice.
                pauseLayer = new PauseLayer();
                if(noAnimations) {
                    pauseLayer.fastLoadHud();
                } else {
                    pauseLayer.loadHud( mShowSkipCoin );
                }
                pauseLayer.setCamera(  gsm.getBaseGame().getEngine().getCamera()  );
                gScene.setChildScene(pauseLayer,false,true,true);
            } else {
                rm.playSound("menuBck");
                mPause.setCurrentTileIndex(0);
                // Releases the layer created by the last pause, or by loadHud if none was created
                // since.
                pauseLayer.unpause();
            }
        }
    }

    public void fastPauseCommand() {
        pauseSwitch(true);
    }

    public void pauseButtonPressed() {
        // The pause button sets mShowSkipCoin, while the skip-coin button clears it before
        // pausing.
        mShowSkipCoin = true;
        pauseCommand();
    }

    @Override
    public boolean onTouchDown(AnimatedSprite buttonPressed){
        boolean result = false;
        // Pause reacts on touch down, whereas retry waits for touch up.
        if (buttonPressed.equals(mPause)){
            pauseButtonPressed();
            result = true;
        }
        return result;
    }

    @Override
    public boolean onTouchUp(AnimatedSprite buttonPressed){
        boolean result = false;

        if (buttonPressed.equals(mRetry)){
            rm.stopMusic("combo1");
            rm.stopMusic("combo2");
            rm.stopMusic("combo3");
		    rm.playSound("menuBck");
            // Clears the pause state before the retry transition, so the rebuilt level starts
            // unpaused.
            PauseLayer.paused = false;
            mRetry.setCurrentTileIndex(0);
            mPause.setCurrentTileIndex(0);
            GameSceneManager.getInstance().presentModalScene(new RetryTransitionScene());
            // An empty HUD replaces this layer while the retry transition runs.
            gsm.getBaseGame().getEngine().getCamera().setHUD(new HUD());
            result = true;
        }
        return result;
    }

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
	}
}
