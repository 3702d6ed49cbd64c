/*
 * Keeps the shop's purchase state in SharedPreferences: kids mode, ad removal, deluxe pack, skip
 * coins and level pack unlock credits. Each getter returns a default when its key is absent, and
 * each setter writes with a synchronous commit. Enabling the deluxe pack calls the kids mode,
 * no-ads and skip coin setters in turn. Adding unlock credits also marks the first pack as bought.
 * The constructor fills the item-to-store-code map once, and getBuyCodes returns that same map
 * object.
 */
package com.lorrolix.fireworks;

import android.content.SharedPreferences;

import com.lorrolix.fireworks.scenes.GameSceneManager;

import java.util.HashMap;

public class ShopData {

	// Preferences
	private final SharedPreferences mPreferences;

	// Preferences keys
	private static final String KIDS_MODE = "kidsMode";
	private static final String NO_ADS = "noAds";
	private static final String DELUXE_PACK = "deluxePack";
	private static final String LEVELPACK_UNLOCK_KEY = "levelPackUnlock";
	private static final String SKIP_COINS = "skipCoins";

	private static final String FIRST_PACK_BOUGHT = "firstPackBought";

	/**
	 * Negative marker written as the skip coin count when the deluxe pack is enabled, so it cannot
	 * be confused with a real count of zero or more.
	 */
	public static final int UNLIMITED_COINS = -100;
	private HashMap<Defaults.Items, String> mBuyCode;

	public ShopData(SharedPreferences preferences) {
		mPreferences = preferences;
		setBuyCodes();
	}

	// Getters and Setters
	public boolean hasKidsMode() {
		return mPreferences.getBoolean(KIDS_MODE, false);
	}

	public void setHasKidsMode(boolean pValue) {
		mPreferences.edit().putBoolean(KIDS_MODE, pValue).commit();
	}

	public boolean hasNoAds() {
		// Ads count as removed if the purchase flag is set or the game manager reports the paid
		// version.
		return (mPreferences.getBoolean(NO_ADS, false) || GameManager
				.getInstance().isPaidVersion());
	}

	public void setHasNoAds(boolean pValue) {
		mPreferences.edit().putBoolean(NO_ADS, pValue).commit();
		// Runs after the commit, so the preference already holds the new value when the base game
		// is told to re-check ads.
		GameSceneManager.getInstance().getBaseGame().shouldShowAds();
	}

	/**
	 * Returns 0 if nothing was stored, and UNLIMITED_COINS after a deluxe purchase.
	 */
	public int hasSkipCoins() {
		return mPreferences.getInt(SKIP_COINS, 0);
	}

	public void setHasSkipCoins(int pNumCoins) {
		mPreferences.edit().putInt(SKIP_COINS, pNumCoins).commit();
	}

	public boolean hasDeluxePack() {
		return mPreferences.getBoolean(DELUXE_PACK, false);
	}

	public void setHasDeluxePack(boolean pValue) {
		mPreferences.edit().putBoolean(DELUXE_PACK, pValue).commit();
		// Enable and set deluxe options
		if (pValue) {
			setHasKidsMode(true);
			setHasNoAds(true);
			setHasSkipCoins(UNLIMITED_COINS);
		}
	}

	///////////////////////
	// Level pack unlocking
	///////////////////////
	/**
	 * Adds a number of unlock credits
	 * 
	 * @param amount
	 *            The amout that should be added to the current number
	 */
	public void addLevelPackUnlock(int amount) {
		// Read-add-write with no bounds check, for example 2 stored plus 3 gives 5. A negative
		// amount subtracts.
		mPreferences
				.edit()
				.putInt(LEVELPACK_UNLOCK_KEY,
						mPreferences.getInt(LEVELPACK_UNLOCK_KEY, 0) + amount)
				.commit();
		// Any credit purchase also records the first pack as bought; the guard skips rewriting it
		// once set.
		if (!isFirstPackBought()) {
			setFirstPackBought(true);
		}
	}
	
	

	/**
	 * @return Number of unused levelpack unlock credits
	 */
	public int getLevelPackUnlockKeysLeft() {
		return (mPreferences.getInt(LEVELPACK_UNLOCK_KEY, 0));
	}

	/**
	 * Uses unlock credits to unlock a level pack
	 * 
	 * @return true if a credit was used, false if no credits available
	 */
	public boolean unlockLevelPack() {
		int lpUnlockCredits = mPreferences.getInt(LEVELPACK_UNLOCK_KEY, 0);
		// With 1 credit, 0 is stored and true returned. With 0 or fewer, nothing is written and
		// false is returned.
		if (lpUnlockCredits > 0) {
			mPreferences.edit()
					.putInt(LEVELPACK_UNLOCK_KEY, lpUnlockCredits - 1)
					.commit();
			return (true);
		} else {
			return (false);
		}
	}

	/////////////////////
	// Special Items
	/////////////////////

	public void setFirstPackBought(boolean pValue) {
		mPreferences.edit().putBoolean(FIRST_PACK_BOUGHT, pValue).commit();
	}

	public boolean isFirstPackBought() {
		return mPreferences.getBoolean(FIRST_PACK_BOUGHT, false);
	}

	// Setups
	private void setBuyCodes() {
		// Items without an entry give null from get.
		mBuyCode = new HashMap<Defaults.Items, String>();
		mBuyCode.put(Defaults.Items.ITEM_ADS_AWAY, "com.bcfg.fireworks.noads");
		mBuyCode.put(Defaults.Items.ITEM_DELUXE_PACK, "com.bcfg.fireworks.deluxepack");
		mBuyCode.put(Defaults.Items.ITEM_KIDS_MODE, "com.bcfg.fireworks.kidsmode");
		mBuyCode.put(Defaults.Items.ITEM_SKIP_COINS_05,
				"com.bcfg.fireworks.skipcoins05");
		mBuyCode.put(Defaults.Items.ITEM_SKIP_COINS_25,
				"com.bcfg.fireworks.skipcoins025");
		mBuyCode.put(Defaults.Items.ITEM_SKIP_COINS_UNLIMITED,
				"com.bcfg.fireworks.skipcoinsunlimited");
		mBuyCode.put(Defaults.Items.ITEM_LEVEL_PACK_UNLOCK_01,
				"com.bcfg.fireworks.levelpackunlock01");
		mBuyCode.put(Defaults.Items.ITEM_LEVEL_PACK_UNLOCK_03,
				"com.bcfg.fireworks.levelpackunlock03");
		mBuyCode.put(Defaults.Items.ITEM_LEVEL_PACK_UNLOCK_05,
				"com.bcfg.fireworks.levelpackunlock05");
	}

	////////////
	// Helpers
	////////////

	public HashMap<Defaults.Items, String> getBuyCodes() {
		return mBuyCode;
	}

}
