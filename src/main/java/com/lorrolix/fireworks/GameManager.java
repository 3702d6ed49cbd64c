/*
 * Keeps one process-wide object with the session's game state: the current pack, level and shop
 * item, shop and user data, the billing service, a kids-mode flag and a count of levels played.
 * Scenes read and replace this state through getters and setters. performLevelProgression moves
 * the current position forward, unlocks levels and reports analytics events through
 * FireworksAnalytics. Several methods reach through GameSceneManager to the gameplay grid, and
 * isOnKidsMode and skipLevel dereference the shop data, so setShopData must run before either is
 * called.
 */
package com.lorrolix.fireworks;

import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.lorrolix.fireworks.grid.Grid;
import com.lorrolix.fireworks.grid.Level;
import com.lorrolix.fireworks.grid.LevelPack;
import com.lorrolix.fireworks.scenes.GameSceneManager;
import com.lorrolix.fireworks.scenes.ILevelPackUnlockedCallback;
import com.lorrolix.fireworks.scenes.LevelPackUnlockDialog;

public class GameManager
{
	private int mLevelsPlayedPerSession;
	IMarketBillingService mService;
	private boolean mKidsMode;
	private Level mCurrentLevel;
	private LevelPack mCurrentLevelPack;
	private Defaults.Items mCurrentItem;
	private ShopData mShopData;
	private UserData mUserData;

	private static GameManager instance = null;

	private GameManager(){
		mKidsMode = false;
		mLevelsPlayedPerSession = 0;
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards; the private
	 * constructor stops other code from making a second one.
	 */
	public static GameManager getInstance()
	{
		if (instance == null)
		{
			instance = new GameManager();
		}

		return instance;
	}
	
	public int getLevelsPlayedThisSession()
	{
		return mLevelsPlayedPerSession;
	}

	public void incrementLevelsPlayedThisSession()
	{
		++mLevelsPlayedPerSession;
	}
	
	public Defaults.Items getCurrentItem()
	{
		return mCurrentItem;
	}

	public void setCurrentItem(Defaults.Items pCurrentItem)
	{
		this.mCurrentItem = pCurrentItem;
	}

	public boolean isOnKidsMode()
	{
		// Reports kids mode only while the shop data says it is owned; otherwise a stored true
		// flag reads as false.
		return ( (mShopData.hasKidsMode()) ? mKidsMode : false );
	}

	public void setOnKidsMode(boolean onKidsMode)
	{
		this.mKidsMode = onKidsMode;
	}

	public IMarketBillingService getMarketBillingService()
	{
		return mService;
	}

	public void setMarketBillingService(IMarketBillingService pService)
	{
		this.mService = pService;
	}

	public UserData getUserData() {
		return mUserData;
	}

	public void setUserData(UserData userData) {
		this.mUserData = userData;
	}

	public LevelPack getCurrentLevelPack() {
		return mCurrentLevelPack;
	}

	public void setCurrentLevelPack(LevelPack currentLevelPack) {
		this.mCurrentLevelPack = currentLevelPack;
	}

	public Level getCurrentLevel() {
		return mCurrentLevel;
	}

	public void setCurrentLevel(Level currentLevel) {
		this.mCurrentLevel = currentLevel;
	}		

	public int getAssignedStars()
	{
		return GameSceneManager.getInstance().getGameplayScene().getGrid().getAssignedStars();
	}
	
	public int getBaseAssignedScore()
	{
		return GameSceneManager.getInstance().getGameplayScene().getGrid().getBaseScore();
	}

	public void setShopData(ShopData pShopData)
	{
		mShopData = pShopData;
	}

	public ShopData getShopData() {
		return mShopData;
	}

	/**
	 * A positive count spends one coin, so 3 becomes 2 and the method returns true. The unlimited
	 * branch is reached only when the count is zero or negative, and it returns true without
	 * decrementing. Any other count returns false and changes nothing.
	 */
	public boolean skipLevel()
	{
		boolean canSkip = false;
		
		if(GameManager.getInstance().getShopData().hasSkipCoins() > 0)
		{
			GameManager.getInstance().getShopData().setHasSkipCoins(GameManager.getInstance().getShopData().hasSkipCoins() - 1);
			canSkip = true;
		}
		else if (GameManager.getInstance().getShopData().hasSkipCoins() == ShopData.UNLIMITED_COINS)
		{
			canSkip = true;
		}
	
		return canSkip;
	}

	public void performLevelProgression(ResourceManager rm, UserData ud, boolean isLevelSkip) 
	{
		// The getIndex values of the level and pack are used as positions in their lists. For
		// index 4 in a five-level pack, 5 equals the size, so the position wraps to 0 and the pack
		// advances, for example from 1 to 2 when at least three packs exist.
		int nextLevelIdx = getCurrentLevel().getIndex() + 1;

		// If it's end of level pack
		if(nextLevelIdx == getCurrentLevelPack().getLevels().size())
		{
			nextLevelIdx = 0;
			int nextLevelPackIdx = getCurrentLevelPack().getIndex() + 1;
			
			// If there is a next level pack
			if(nextLevelPackIdx < rm.getLevelPacks().size())
			{
				LevelPack nextLevelPack = rm.getLevelPacks().get(nextLevelPackIdx);
				// The pack-cleared event is sent only when the next pack is still locked and the
				// level was not skipped. It is sent before setCurrentLevelPack, so it reports the
				// pack just finished.
				if( !nextLevelPack.isUnlocked() && !isLevelSkip)
				{
					trackLevelPackClearedEvent(rm, ud);
				}
				setCurrentLevelPack(nextLevelPack);
			}
		}

		// When there is no next pack, the current pack is kept and position 0 selects its first
		// level.
		Level nextLevel = getCurrentLevelPack().getLevels().get(nextLevelIdx);
		
		// The level-finished event fires only when a level is unlocked for the first time, so
		// moving on to an already unlocked level, or skipping, records nothing.
		if( !nextLevel.isUnlocked() )
		{
			nextLevel.unlock();
			
			if(!isLevelSkip)
			{
				trackLevelEndEvents(FireworksAnalytics.EVENT_CATEGORY_LEVEL_FINISHED);
			}
		}

		setCurrentLevel(nextLevel);

	}
	
	public void trackLevelEndEvents(String eventCategory)
	{
		// The gameplay scene itself must exist, but a null grid is tolerated and reported as a
		// score and elapsed time of 0. Kids mode sends one labelled event, other modes send
		// touches left and score, and elapsed time is sent in both cases.
		Grid grid = GameSceneManager.getInstance().getGameplayScene().getGrid();
		
		Log.i("FIREWORKSANALYTICS", "TRACKING LEVEL END EVENT FOR " + FireworksAnalytics.fullLevelStringForCurrentLevel());
		
		if(isOnKidsMode())
		{
			FireworksAnalytics.trackEvent(eventCategory, FireworksAnalytics.fullLevelStringForCurrentLevel(), FireworksAnalytics.LABEL_KIDS_MODE, 0);
		}
		else
		{
			FireworksAnalytics.trackEvent(eventCategory, FireworksAnalytics.fullLevelStringForCurrentLevel(), FireworksAnalytics.labelForCurrentLevelTouchesLeft(), 0);
			FireworksAnalytics.trackEvent(eventCategory, FireworksAnalytics.fullLevelStringForCurrentLevel(), FireworksAnalytics.LABEL_SCORE, (grid != null ? grid.getMultipliedScore() : 0));
		}

		FireworksAnalytics.trackEvent(eventCategory, FireworksAnalytics.fullLevelStringForCurrentLevel(), FireworksAnalytics.LABEL_ELAPSED_TIME, (grid != null ? grid.getElapsedPlayTime() : 0));
	}
	
	private void trackLevelPackClearedEvent(ResourceManager rm, UserData ud)
	{
		Level thisLevel;
		int userStars = 0;
		int highScoreTotal = 0;
		LevelPack thisLevelPack;
		
		Log.i("FIREWORKSANALYTICS", "TRACKING LEVEL PACK END EVENT FOR " + FireworksAnalytics.levelPackStringForCurrentLevelPack());
		
		// Sums the high scores and stars of every level in the current pack by level id; star
		// counts of 3, 2 and 1, for example, give 6.
		thisLevelPack = getCurrentLevelPack();
		
		// For each level in the level pack
		for(int j = 0; j < thisLevelPack.getLevels().size(); ++j)
		{
			// Get the level
			thisLevel = thisLevelPack.getLevels().get(j);
			
			// Add score and stars to total
			highScoreTotal += ud.getHighScore(thisLevel.getLevelId());
			userStars += ud.getStars(thisLevel.getLevelId());
		}
		
		FireworksAnalytics.trackEvent(FireworksAnalytics.EVENT_CATEGORY_LEVELPACK_FINISHED, FireworksAnalytics.levelPackStringForCurrentLevelPack(), FireworksAnalytics.LABEL_STARS, userStars);
		FireworksAnalytics.trackEvent(FireworksAnalytics.EVENT_CATEGORY_LEVELPACK_FINISHED, FireworksAnalytics.levelPackStringForCurrentLevelPack(), FireworksAnalytics.LABEL_SCORE, highScoreTotal);
	}
	
	/**
	 * Returns true only when a following level exists and is still locked. It returns false for
	 * the last level of the last pack, and also when the following level is already unlocked.
	 */
	public boolean isLastLevelUnlocked()
	{
		boolean isLastLevelUnlocked = true;
		
		int nextLevelIdx = getCurrentLevel().getIndex() + 1;
		int nextLevelPackIdx = getCurrentLevelPack().getIndex();

		// If it's end of level pack
		if(nextLevelIdx == getCurrentLevelPack().getLevels().size())
		{
			nextLevelIdx = 0;
			nextLevelPackIdx++;
			
			// If it's end of levels
			if(nextLevelPackIdx == ResourceManager.getInstance().getLevelPacks().size())
			{
				isLastLevelUnlocked = false;
			}
		}

		if(isLastLevelUnlocked)
		{
			Level nextLevel = ResourceManager.getInstance().getLevelPacks().get(nextLevelPackIdx).getLevels().get(nextLevelIdx);
			isLastLevelUnlocked = !nextLevel.isUnlocked();
		}
		
		return isLastLevelUnlocked;
	}

	public boolean isPaidVersion() 
	{
		// A package name that contains "paid" anywhere counts as the paid build.
		return (GameSceneManager.getInstance().getBaseGame().getApplicationContext().getPackageName().contains("paid"));
	}

	public void askForLevelPackUnlock(LevelPack pLevelPack, ILevelPackUnlockedCallback iLevelPackUnlockedCallback, String dialogTitle, String dialogMessage)
	{
		GameSceneManager gsm = GameSceneManager.getInstance();

		LevelPackUnlockDialog lpUnlockDialog = new LevelPackUnlockDialog(pLevelPack, iLevelPackUnlockedCallback);
		
		gsm.presentModalScene(lpUnlockDialog);
	}

	public static final String UNLOCK_LEVEL_PACK_TITLE = "Unlock level pack?";
	public static final String UNLOCK_LEVEL_PACK_MESSAGE = "Unlock level pack? 01 key will be used.";
	
	
	public static final String UNLOCK_NEXT_LEVEL_PACK_TITLE = "Unlock the next level pack?";
	public static final String UNLOCK_NEXT_LEVEL_PACK_MESSAGE = "Unlock the next level pack? 01 key will be used.";

	public boolean ShouldShowSkipCoin()
	{
		// In a ten-level pack, index 9 fails the second test even when the next pack's first level
		// is locked, so the skip coin is only offered within a pack, and kids mode always hides
		// it.
		return (isLastLevelUnlocked() && getCurrentLevel().getIndex() < getCurrentLevelPack().getLevels().size()-1 && !isOnKidsMode());
	}

}
