/*
 * Runs the game as an AndEngine activity. It builds a portrait, frame-capped engine, loads splash
 * resources and opens the splash scene through the scene manager singleton, and it wraps the
 * render surface in a frame layout when ads are on. Key presses, pause and resume become scene
 * changes, pause commands, music and modal dialogs, and scene work is posted to the engine's
 * update thread. Billing is set up on each start: purchases go out through the billing service,
 * and the inner observer applies the game manager's current item to the shop data and confirms it
 * with a dialog. User and shop data are read from two private preference files and handed to the
 * game manager, which the other methods read back.
 */
package com.lorrolix.fireworks.scenes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.lorrolix.adsclient.BCFGAds;
import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.FireworksAnalytics;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.ShopData;
import com.lorrolix.fireworks.UserData;
import com.cyreza.fireworks.inapp.BillingService;
import com.cyreza.fireworks.inapp.Consts;
import com.cyreza.fireworks.inapp.Offerings;
import com.cyreza.fireworks.inapp.PurchaseObserver;
import com.cyreza.fireworks.inapp.ResponseHandler;
import com.google.ads.AdSize;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.LimitedFPSEngine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.WakeLockOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class BaseGame extends BaseGameActivity{
	private GameManager   gm  = GameManager.getInstance();
	private UserData userData;
	/**
	 * Created in onSetContentView and read by setPurchaseInMemory; it stays null if building it
	 * from the preferences throws.
	 */
	private ShopData shopData;
	private BillingService mBillingService;
	private StorePurchaseObserver mStorePurchaseObserver;
	private Handler mHandler;
	/**
	 * Raised once a PURCHASED state has been applied; hasBoughtSomething reads it and
	 * resetHasBoughtSomething clears it.
	 */
	private boolean mPurchaseDone;
	private FrameLayout mFrameLayout;
	private AdSystem adSystem;
    
    /**
     * Confirmation texts passed to purchaseResponse; setPurchaseInMemory puts a two-digit count
     * such as "05 " in front of the coin and level-pack texts.
     */
    private final String NO_ADS_BOUGHT = "No Ads bought! Never again will you get another ad! Thanks for buying!";
    private final String KIDS_MODE_BOUGHT = "Kid's Mode bought! To activate it, press the upper right button on the Level Selection or Level Pack Selection menus. Thanks for buying!";
    private final String SKIP_COINS_BOUGHT = "Skip Coins bought! You can use coins to skip levels you haven't completed. Thanks for buying!";
    private final String UNLIMITED_SKIP_COINS_BOUGHT = "You bought Unlimited Skip Coins! You can use coins to skip levels you haven't completed. Thanks for buying!";
    private final String DELUXE_PACK_BOUGHT = "Congratulations! You now have the Kid's Mode, unlimited Skip Coins and no ads! Thanks for buying!";
    private final String LEVEL_PACK_UNLOCK_BOUGHT = "Level Pack Unlock Key(s) bought! Open new level packs at the Level Pack Selection menu! Thanks for buying!";

	
	private ResourceManager rm = ResourceManager.getInstance();
	private GameSceneManager gsm = GameSceneManager.getInstance();
	private GameplayScene gameplayScene;

	private boolean mEngineLoaded = false;
	
		
	@Override
	public Engine onLoadEngine() {
		//ensures we don't initialize the engine twice
		if(mEngineLoaded)
			return getEngine();
		
		float width = getWindowManager().getDefaultDisplay().getWidth();
	    float height = getWindowManager().getDefaultDisplay().getHeight(); 
		
		//give this to the gamescene manager
		GameSceneManager.getInstance().setBaseGame(this);
		ResourceManager.getInstance().setBaseGame(this);
		// The camera covers the fixed Defaults size in world units whatever the device; the
		// SmoothCamera arguments after it are the maximum horizontal and vertical speeds and a
		// zero zoom-change rate.
		Camera camera = new SmoothCamera(0, 0, Defaults.CAMERA_WIDTH, Defaults.CAMERA_HEIGHT, 2000, 2000, 0);
		// RatioResolutionPolicy uses only the ratio of its two arguments, here 1 to ASPECT_RATIO,
		// so the measured width cancels out; with a ratio of 1.5 a 480-pixel-wide screen asks for
		// 480 by 720.
		final EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT, 
				new RatioResolutionPolicy( width, Defaults.ASPECT_RATIO*width),
						camera);
		engineOptions.setNeedsMusic(true);
		engineOptions.setNeedsSound(true);
		engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
		
		
		// Touch events are handled on the engine's update thread, the same thread that runs the
		// Runnables posted with runOnUpdateThread below, so touch handlers and scene changes don't
		// run concurrently.
		engineOptions.getTouchOptions().enableRunOnUpdateThread();
		engineOptions.getRenderOptions().disableExtensionVertexBufferObjects();
		Engine eng =   new LimitedFPSEngine(engineOptions, Defaults.BASE_GAME_FPS);
		mEngineLoaded = true;
		return eng;
	}

	@Override
	public void onLoadResources() {
		// Only the splash assets are loaded here; onLoadScene then shows the splash scene.
		rm.loadSplashResources();
	}

	@Override
	public Scene onLoadScene() {
		// Kept so that onPauseGame can compare the current scene against the gameplay scene.
		gameplayScene = gsm.getGameplayScene();
		gsm.changeScene(Defaults.GameScenes.SCENE_SPLASH);
		return gsm.getCurrentScene();
	}

	@Override
	public void onLoadComplete() {

	}
	
	
    @Override
	protected void onStart() {
	    super.onStart();
	    
	    // Runs each time the activity starts. A new handler, observer and billing service are
	    // made, and the observer is registered with ResponseHandler so that purchase results reach
	    // setPurchaseInMemory.
	    mHandler = new Handler();
        mStorePurchaseObserver = new StorePurchaseObserver(mHandler);
        mBillingService = new BillingService();
        mBillingService.setContext(this);

	    ResponseHandler.register(mStorePurchaseObserver);
	    try {
	    	// If reading the preferences throws, the error is only printed and userData keeps its
	    	// previous value, which is null on the first start; trackFirstPackBought and
	    	// getUserData read it later.
	    	userData = new UserData(getSharedPreferences("fireworksPreferences", Context.MODE_PRIVATE));
			GameManager.getInstance().setUserData(userData);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	   
	    try {
			// A failing install registration is printed and ignored, so it can't stop the
			// start-up.
			BCFGAds.registerInstall(getApplicationContext());
		} catch (Exception e2) {
			e2.printStackTrace();
		}

	    FireworksAnalytics.startGoogleAnalyiticsTracking(this);
	}
    
    /**
     * Sends the purchase with an empty developer payload. The outcome arrives later through
     * StorePurchaseObserver, which applies gm.getCurrentItem() rather than the item id, so the
     * game manager's current item must be set to the same item before this call.
     */
    public boolean requestPurchase(String pCode) {
		return mBillingService.requestPurchase(pCode,"");
	}

    @Override
    protected void onStop() {
    	super.onStop();
    	// The exit event is sent only while a level is current; tracking is stopped on every stop.
    	if(GameManager.getInstance().getCurrentLevel() != null)
    	{
    		FireworksAnalytics.trackEvent(FireworksAnalytics.EVENT_CATEGORY_EXIT_GAME, FireworksAnalytics.EVENT_LAST_LEVEL_PLAYED, FireworksAnalytics.fullLevelStringForCurrentLevel(), 0);
    	}
    	FireworksAnalytics.stopGoogleAnalyiticsTracker();
    }
        
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the first press of back or menu is handled here; repeats from a held key and all
	    // other keys go to the superclass.
	    if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
	        && event.getRepeatCount() == 0) 
	    {	
	    	Scene curScene = gsm.getCurrentScene();
	    	
	    	// In gameplay, a visible win screen turns back into a return to level selection and
	    	// swallows menu. Retry and lose screens swallow both keys. Otherwise either key
	    	// presses the HUD pause button.
	    	if(curScene instanceof GameplayScene)
	    	{
	    		Scene childScene = curScene.getChildScene();
	    		if(childScene instanceof YouWinScene && childScene.isVisible()){
	    			if(keyCode == KeyEvent.KEYCODE_BACK)
	    			{
	    				ResourceManager.getInstance().playSound("menuBck");
	    				// The scene change is posted to the update thread instead of being made on
	    				// the UI thread that delivers key events.
	    				runOnUpdateThread(new Runnable() {
					        @Override
					        public void run() 
					        { 
					        	gsm.changeScene(Defaults.GameScenes.SCENE_LEVELSELECTION);
					        }
					    } );
	    			}
	    			return true;
	    		} else if(childScene instanceof RetryTransitionScene || childScene instanceof YouLoseScene)
	    		{	
	    			return true;
	    		}
	    		
    			GameplayScene gps = (GameplayScene) gsm.getCurrentScene();
    			gps.getHUD().pauseButtonPressed();

	    	}
	    	else if(curScene instanceof ShopScene)
	    	{
	    		//disable back key in the shop
	    		return true;
	    	}
	    	else if(keyCode == KeyEvent.KEYCODE_BACK)
	    	{
	    		// Back in any other scene plays the sound. The update thread then checks for an
	    		// open dialog, and after that it either asks to exit or steps to the previous
	    		// scene.
	    		ResourceManager.getInstance().playSound("menuBck");
				runOnUpdateThread(new Runnable() {
					        @Override
					        public void run() 
					        { 
					        	// This curScene is the enum value of the current scene, not the
					        	// Scene object that the outer method calls curScene.
					        	final Defaults.GameScenes curScene	 = gsm.getGameScene();
					        	Scene scene = gsm.getCurrentScene();
					        	Scene childScene = scene.getChildScene();
					        	// A back press while a dialog is showing is ignored, so exit
					        	// dialogs don't stack.
					        	if( (childScene instanceof FireworksDialog || childScene instanceof LevelPackUnlockDialog) && childScene.isVisible())
					        		return;
					            FireworksDialog confirmExit = new FireworksDialog(){
									@Override
									public void onResponseLater() {
										back(); 
										onExit();
									}
									@Override
									public void onResponseConfirm() {
										// Yes ends the whole process; No and the later response
										// only call back() and onExit() on the dialog.
										killMyself();
										back();
										onExit();
									}
									@Override
									public void onResponseCancel() {
										back();
										onExit();									
									}
					            };
					            confirmExit.setTitle("Really exit?").setMessage("Are you sure you want to quit?").setPositiveButton("Yes").setNegativeButton("No");
					        	// From the splash or main menu, or when previousScene() gives
					        	// null, back asks to quit; otherwise it changes to the previous
					        	// scene.
					        	if(curScene == null || curScene == Defaults.GameScenes.SCENE_SPLASH || curScene == Defaults.GameScenes.SCENE_MAIN)
					        	{
					        		gsm.presentModalScene(confirmExit);
				            		return;
					        	} else {
					        		Defaults.GameScenes prevScene = curScene.previousScene();
				            		if(prevScene == null)
				            		{
				            			gsm.presentModalScene(confirmExit);
				            			return;
				            		} else 
				            			gsm.changeScene(prevScene);
					        	}
					        }
					    });
	    	} //end back key
        } 
	    else
	    	return super.onKeyDown(keyCode, event);
	    // Menu in the other scenes, and every case that falls through above, is consumed here.
	    return true;
	}//end keydown
    
    
    @Override
	public void onResumeGame() {
		// Before resuming, it asks for a garbage collection and reloads the engine's textures and
		// fonts. It then picks the music: the theme for any MenuScene and the gameplay track for
		// any other scene.
		System.gc();
		this.mEngine.getTextureManager().reloadTextures();
		this.mEngine.getFontManager().reloadFonts();
		
		Scene currentScene = GameSceneManager.getInstance().getCurrentScene();
		if(currentScene instanceof MenuScene)
			ResourceManager.getInstance().playMusic("bgMusicTheme", false);
		else
			ResourceManager.getInstance().playMusic("bgMusicGameplay", false);

		super.onResumeGame();
	}

	@Override
	public void onPauseGame() {
		// The HUD pause command is sent only when the gameplay scene is on top with no child scene
		// and isn't already paused, so an interrupted level is paused; music and sounds are paused
		// for every scene.
		if(GameSceneManager.getInstance().getCurrentScene() == gameplayScene && !PauseLayer.paused && gameplayScene != null && gameplayScene.getHUD() != null && gameplayScene.getChildScene() == null)
			gameplayScene.getHUD().fastPauseCommand();
		stopSounds();
		super.onPauseGame();
	}
	
	public boolean hasBoughtSomething()
	{
		return mPurchaseDone;
	}
	
	public void resetHasBoughtSomething()
	{
		mPurchaseDone = false;
	}
	
	public void openExternalPage(String url)
	{
		// Hands the URL to whatever activity handles ACTION_VIEW; startActivity throws if none
		// does.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}
	
	private void stopSounds()   
	{
		ResourceManager rm = ResourceManager.getInstance();
		rm.pauseMusic();
		rm.pauseSounds();
	}
	
	//stops the activity and kills the whole process
	public void killMyself()
	{
		// onStop is called by hand first, so the exit analytics event is sent and tracking is
		// stopped before finish() and the process kill.
		onStop();
		finish();
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}
	
	public GameplayScene getGameplayScene() {
		return gameplayScene;
	}
	
	public UserData getUserData() {
		return userData;
	}

	/**
	 * Receives billing callbacks through the handler made in onStart; only the PURCHASED state
	 * changes game state.
	 */
	private class StorePurchaseObserver extends PurchaseObserver {
        public StorePurchaseObserver(Handler handler) {
            super(BaseGame.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
        	if(purchaseState == Consts.PurchaseState.PURCHASED)
        	{
                // The item is applied first and only then is the flag raised.
                setPurchaseInMemory();
        		mPurchaseDone = true;
        	} else if(purchaseState == Consts.PurchaseState.REFUNDED)
        	{


        	}
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                Consts.ResponseCode responseCode) {
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                Log.i("Billing", "Purchase successfully sent to server");
                
            }
            else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
            }
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
        		Consts.ResponseCode responseCode) {
            if (responseCode == Consts.ResponseCode.RESULT_OK) {

            }
        }
        
        // applies the bought item to the shop data
        void setPurchaseInMemory() {
         	
            // The item comes from the game manager and not from the itemId the callback passed, so
            // it is whatever item the game last marked as current.
            Defaults.Items curItem = gm.getCurrentItem();
            
        	switch(curItem)
            {
            case ITEM_KIDS_MODE:
            	shopData.setHasKidsMode(true);
            	purchaseResponse(KIDS_MODE_BOUGHT);
            	break;
            case ITEM_ADS_AWAY:
            	shopData.setHasNoAds(true);
            	purchaseResponse(NO_ADS_BOUGHT);
            	break;
            case ITEM_SKIP_COINS_05:
            	// Counts add to the current balance: 3 coins plus a 5-coin pack gives 8.
            	shopData.setHasSkipCoins(shopData.hasSkipCoins()+5);
            	purchaseResponse("05 " + SKIP_COINS_BOUGHT);
            	break;
            case ITEM_SKIP_COINS_25:
            	shopData.setHasSkipCoins(shopData.hasSkipCoins()+25);
            	purchaseResponse("25 " + SKIP_COINS_BOUGHT);
            	break;
            case ITEM_SKIP_COINS_UNLIMITED:
            	// Unlimited is stored as the ShopData.UNLIMITED_COINS value rather than as a
            	// count.
            	shopData.setHasSkipCoins(ShopData.UNLIMITED_COINS);
            	purchaseResponse(UNLIMITED_SKIP_COINS_BOUGHT);
            	break;
            case ITEM_LEVEL_PACK_UNLOCK_01:
            	// Pack unlocks add 1, 3 or 5 keys, and trackFirstPackBought reports the first such
            	// purchase.
            	shopData.addLevelPackUnlock(1);
            	purchaseResponse("01 " + LEVEL_PACK_UNLOCK_BOUGHT);
            	trackFirstPackBought();
            	
            	break;
            case ITEM_LEVEL_PACK_UNLOCK_03:
            	shopData.addLevelPackUnlock(3);
            	purchaseResponse("03 " + LEVEL_PACK_UNLOCK_BOUGHT);
            	trackFirstPackBought();
            	break;
            case ITEM_LEVEL_PACK_UNLOCK_05:
            	shopData.addLevelPackUnlock(5);
            	purchaseResponse("05 " + LEVEL_PACK_UNLOCK_BOUGHT);
            	trackFirstPackBought();
            	break;
            case ITEM_DELUXE_PACK:
            	shopData.setHasDeluxePack(true);
            	purchaseResponse(DELUXE_PACK_BOUGHT);
            	break;
            default:
            	break;
            }

        	// After any item other than the deluxe pack, and while that pack isn't owned, the
        	// deluxe offer is shown.
        	if(!curItem.equals(Defaults.Items.ITEM_DELUXE_PACK) && !shopData.hasDeluxePack())
        		Offerings.showOfferingDialog(Defaults.Items.ITEM_DELUXE_PACK, "SPECIAL OFFER!", "With the Deluxe Pack you get the Kid's mode, unlimited Skip Level Coins, and No Ads for a very SPECIAL PRICE! Get it right now!");
        	// Owning kid's mode and unlimited coins separately counts as owning the deluxe pack,
        	// so the check above won't show the offer again.
        	if(!shopData.hasDeluxePack() && shopData.hasKidsMode() && shopData.hasSkipCoins() == ShopData.UNLIMITED_COINS)
        	{
        		shopData.setHasDeluxePack(true);
        	}
        	
        	FireworksAnalytics.trackPurchaseEvent(curItem);
        	
        	//all these items make it so the user doesn't see advertising
        	if(!gm.getShopData().hasNoAds())
        	{
        		gm.getShopData().setHasNoAds(true);
        	}
            
        }
        
        private void trackFirstPackBought()
        {
        	// The first-pack flag in the shop data lets the control-group event fire only once;
        	// its label is "CG0" followed by the user's control group, for example CG02 for group
        	// 2.
        	if(gm.getShopData().isFirstPackBought() == false)
        	{
        		FireworksAnalytics.trackEvent(FireworksAnalytics.EVENT_CATEGORY_CONTROL_GROUP, FireworksAnalytics.EVENT_ACTION_BOUGHT_FIRST_PACK_UNLOCK, "CG0"+(userData.getControlGroup()), 0);
            	gm.getShopData().setFirstPackBought(true);
        	}
        }
    }
	
	public void purchaseResponse(final String pMessage)
	{
		// The dialog is built and presented on the engine's update thread, not on the thread that
		// runs the billing callback.
		runOnUpdateThread(new Runnable() { 
	           @Override 
	           public void run() 
	           { 
	   	            FireworksDialog pRespDialog = new FireworksDialog(){
						@Override
						public void onResponseLater() { }

						@Override
						public void onResponseConfirm() {
							// OK closes the dialog through back() and onExit(); the other
							// responses do nothing.
							back();
							onExit();
						}

						@Override
						public void onResponseCancel() {
						}
	   	            };
	   	            
	   	            pRespDialog.setTitle("Purchase successful!").setMessage(pMessage).setPositiveButton("OK");
					gsm.presentModalScene(pRespDialog);
	           } 
		});
	}

	public void changeAdPosition(int horizontalPos, int verticalPos, AdSize size, String id)
	{
		if(!Defaults.SHOW_ADS)
			return;

	}
	
	@Override
	protected void onSetContentView()
	{
    	try {
    		// Shop data must exist before shouldShowAds, which reads it through the game manager.
    		shopData = new ShopData(getSharedPreferences("fireworksShop", Context.MODE_PRIVATE));
			GameManager.getInstance().setShopData(shopData);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
    	// With ads on, the render surface goes inside a full-size frame layout so the ad system
    	// can place ad views over it; with ads off the superclass sets the default content view.
    	shouldShowAds();
		if(Defaults.SHOW_ADS)
		{
			if(adSystem == null)
				adSystem = new AdSystem(this);

		     // This is the layout that contains our surface view and an ad (frame layout so we can place the ad over the glsurfaceview).
		     this.mFrameLayout = new FrameLayout(this);

		     // Need to set the layout size because by default this will wrap our content which is the surface view.
		     final FrameLayout.LayoutParams frameLayoutLayoutParams = 
		       new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

		     // our surface view that gl draws onto.
		     this.mRenderSurfaceView = new RenderSurfaceView(this);
		     // The surface is made by hand here, so this method sets its EGL config and renderer
		     // itself.
		     this.mRenderSurfaceView.setEGLConfigChooser(false);
		     this.mRenderSurfaceView.setRenderer(this.mEngine);
		     
		     // add the surface view to the frame layout.
		     this.mFrameLayout.addView(this.mRenderSurfaceView, createSurfaceViewLayoutParams());

		     // activity set as the content view (with ad on top of the surface view).
		     this.setContentView(this.mFrameLayout, frameLayoutLayoutParams);
		     
		     adSystem.setFrameLayout(this.mFrameLayout);

		} else {
			super.onSetContentView();
		}
	}
	
	/**
     * Creates a billing request bundle for the given method.
     *
     * @param method
     * @return a bundle
     */
    protected Bundle makeRequestBundle(String method) {
        // Puts the method name, API version 1 and this app's package name into the request bundle.
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", getPackageName());
        return request;
    }
	
	public void autoAdPosition(String admobId)
	{
		if(!Defaults.SHOW_ADS)
			return;
		// Relies on adSystem having been built in onSetContentView while ads were on.
		adSystem.autoAdPosition(admobId);
	}
	
	public void alternateAd(float pSecondsElapsed)
	{
		// When ads are off, any ad view still held is removed instead of being alternated.
		if(!Defaults.SHOW_ADS)
		{
			if(adSystem != null)
			{
		    	adSystem.removeAdView();
			}
			return;
		}
		// Otherwise the elapsed seconds are passed on to the ad system's alternateAds.
		adSystem.alternateAds(pSecondsElapsed);

	}
	
	public void removeAdView()
	{
		if(adSystem != null)
		{
	    	adSystem.removeAdView();
		}
	}
	
	
	void makePreferencesFileWorldEditable()
	{
	try {
		Log.d("aa","------------------------------------------");
		Runtime.getRuntime().exec("chmod 777 /data/data/com.cyreza.fireworks/shared_prefs/fireworksPreferences.xml");
		Log.d("aa","xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
	} catch (Throwable t) {
		Log.d("ERROR: ",t.getMessage());
	}
	}
	
	public void shouldShowAds()
	{
		Log.i("Game", this.getApplicationContext().getPackageName());
		// SHOW_ADS is a shared static flag. It is false when no-ads has been bought or the package
		// name contains "paid", true otherwise, and it changes only when this method runs.
		if(gm.getShopData().hasNoAds() == true || getApplicationContext().getPackageName().contains("paid"))
			Defaults.SHOW_ADS = false;
		else 
			Defaults.SHOW_ADS = true;
	}
	
	public void reset()
	{
		gsm.resetScene();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the new-version install result is handled; other request codes are ignored.
		switch (requestCode) {
			case Defaults.INSTALL_NEW_VERSION_ACTIVITY_RESULT_CODE:
				// A successful install shows a thank-you dialog whose OK ends the process; any
				// other result asks again through Offerings.
				if (resultCode == RESULT_OK)
				{
					runOnUpdateThread(new Runnable() { 
				           @Override 
				           public void run() 
				           { 
				   	            FireworksDialog thankYouDialog = new FireworksDialog(){
									@Override
									public void onResponseLater() { }

									@Override
									public void onResponseConfirm() {
										killMyself();
									}

									@Override
									public void onResponseCancel() {	}
				   	            };
				   	            
				   	            thankYouDialog.setTitle("Thank you!").setMessage("Thanks for updating! You can uninstall this version from your phone if you wish. Fireworks will quit now| Have fun!").setPositiveButton("OK");
				   	            gsm.presentModalScene(thankYouDialog);
				           } 
					});
					
				}
				else
				{
					Offerings.askDownloadNewVersion();
				}
				
				break;
		}

	}

}
