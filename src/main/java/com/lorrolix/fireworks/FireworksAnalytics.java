/*
 * Wraps one shared analytics tracker in static helpers and builds the page paths and labels that
 * describe where the player is. The start, page-view, event and stop calls each catch any
 * exception and log its message, so a tracker failure never propagates into the game. The path
 * helpers read the current level pack and level from GameManager and find their positions in the
 * pack lists. They render these positions as zero-padded segments such as "/pack_002/level_007",
 * optionally prefixed with ON_KIDS_MODE.
 */
package com.lorrolix.fireworks;

import android.content.Context;
import android.util.Log;

import com.lorrolix.fireworks.scenes.GameSceneManager;
import com.lorrolix.util.BcfgLogger;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class FireworksAnalytics {
	
	public static final String LEVELPACK_SELECT_SCENE_PATH = "/levelPackSelect";
	public static final String LEVEL_SELECT_SCENE_PATH = "/levelSelect";
	public static final String GAMEPLAY_SCENE_PATH = "/gameplay";
	public static final String RETRY_SCENE_PATH = GAMEPLAY_SCENE_PATH + "/retry";
	public static final String YOUWIN_SCENE_PATH = GAMEPLAY_SCENE_PATH + "/win";
	public static final String YOULOSE_SCENE_PATH = GAMEPLAY_SCENE_PATH + "/lose";
	public static final String MENU_SCENE_PATH = "/menu";
	public static final String SPLASH_SCENE_PATH = "/splash";
	public static final String SHOP_SCENE_PATH = "/shop";
	public static final String ON_KIDS_MODE = "/kidsMode";
	
	public static final String FIREWORKS_ROOT = "";
	
	public static final String EVENT_CATEGORY_MARKET = "Market";
	public static final String EVENT_CATEGORY_EXIT_GAME = "Exiting Game";
	public static final String EVENT_CATEGORY_LEVEL_FINISHED = "Level Finished";
	public static final String EVENT_CATEGORY_LEVELPACK_FINISHED = "Level Pack Finished";
	public static final String EVENT_CATEGORY_LEVELPACK_COMPLETED = "Level Pack Completed - All Stars";
	public static final String EVENT_CATEGORY_LEVEL_RESET = "Level Reset";
	public static final String EVENT_CATEGORY_SOCIAL = "Social";
	public static final String EVENT_CATEGORY_APPLICATION = "Application";
	public static final String EVENT_CATEGORY_INTERFACE = "Interface";
	public static final String EVENT_CATEGORY_CONTROL_GROUP = "Control Group";
	public static final String EVENT_CATEGORY_BOUGHT_CONTROL_GROUP = "User bought new pack";
	public static final String EVENT_ACTION_ADDED_TO_CONTROL_GROUP = "User was added to a control group";
	public static final String EVENT_ACTION_BOUGHT_FIRST_PACK_UNLOCK = "User bought the first level pack unlock";
	public static final String EVENT_RATING = "Rating";
	
	
	public static final String LABEL_YES = "yes";
	public static final String LABEL_NO = "no";
	public static final String LABEL_LATER = "later";
	public static final String LABEL_ELAPSED_TIME = "elapsed time";
	public static final String LABEL_SCORE = "score";
	public static final String LABEL_KIDS_MODE = "Kids Mode";
	public static final String LABEL_EXIT = "exit";
	public static final String LABEL_STARS = "stars";
	public static final String EVENT_LAST_LEVEL_PLAYED = "last level played";
	
	

	
	private static final String EVENT_CATEGORY_IAP = "In App Purchase";
	private static final String ACTION_ITEM_PURCHASED = "Item Purchased";
	private static final String TOUCHES_LEFT = "touches left: ";
	// Tracker dispatch interval, in seconds
	private static final int TRACKER_DISPATCH_INTERVAL = 30;
	/**
	 * Obtained once when the class loads and shared by every helper; start and stop act on this
	 * same object.
	 */
	private static final GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
	
	public static void startGoogleAnalyiticsTracking(Context ctx)
	{
		try{

			  // Both calls sit in one try block, so if starting the tracker throws,
			  // SendInfoIfNecessary is skipped and only the error message is logged.
			  tracker.start("UA-XXXXXXXX-X", TRACKER_DISPATCH_INTERVAL, ctx);
			  BcfgLogger.SendInfoIfNecessary(ctx);
			  Log.i("FIREWORKSANALYTICS", "Started google analytics tracker.");
		  }catch(Exception e){
			  Log.e("Fireworks", "Google Analytics Error: " + e.getMessage());
		  }
	}
		
	public static void trackPageView(String path)
	{
		try{
			tracker.trackPageView(path);
		} catch (Exception e){
			Log.e("Fireworks", "Google Analytics Error: " + e.getMessage());
		}
	}
	
	public static void trackEvent(String category, String action, String label, int value)
	{
		try{
			tracker.trackEvent(category, action, label, value);
		} catch (Exception e){
			Log.e("Fireworks", "Google Analytics Error: " + e.getMessage());
		}
	}
	
	/**
	 * The item's description becomes the event label and its price the integer value, under the
	 * in-app purchase category and the item-purchased action.
	 */
	public static void trackPurchaseEvent(Defaults.Items curItem)
	{
		trackEvent(EVENT_CATEGORY_IAP, ACTION_ITEM_PURCHASED, curItem.getDescription(), curItem.getPrice());
	}

	public static void stopGoogleAnalyiticsTracker()
	{
		try{
			tracker.stop();
		  }catch(Exception e){
			  Log.e("Fireworks", "Google Analytics Error: " + e.getMessage());
		  }
	}

	public static String fullLevelStringForCurrentLevel()
	{
		return levelPackStringForCurrentLevelPack() + levelStringForCurrentLevel();
	}
	
	/**
	 * indexOf gives the level's position in the current pack's list, not its level id, and returns
	 * -1 when the level is absent from that list. Position 7 yields "/level_007", while -1 yields
	 * "/level_00-1", because zerosToTheLeft pads by the digit count of the absolute value.
	 */
	private static String levelStringForCurrentLevel()
	{
		GameManager game = GameManager.getInstance();
		int idx = game.getCurrentLevelPack().getLevels().indexOf(game.getCurrentLevel());
		StringBuilder path = new StringBuilder();
		
		path.append("/level");
		path.append("_");
		path.append(zerosToTheLeft(idx));
		path.append(idx);
		
		return path.toString();
	}

	public static String levelPackStringForCurrentLevelPack()
	{
		GameManager game = GameManager.getInstance();
		ResourceManager rm = ResourceManager.getInstance();
		StringBuilder path = new StringBuilder();
		
		
		// isOnKidsMode reads the shop data held by GameManager, so that data must be set before
		// any path is built. In kids mode the result looks like "/kidsMode/pack_002".
		if(game.isOnKidsMode())
		{
			path.append(ON_KIDS_MODE);
		}
		
		path.append("/pack");
		path.append("_");
		int idx = rm.getLevelPacks().indexOf(game.getCurrentLevelPack());
		path.append(zerosToTheLeft(idx));
		path.append(idx);
		
		return path.toString();
	}
	
	public static String pathStringForCurrentLevelPack(String basePath)
	{
		return basePath + levelPackStringForCurrentLevelPack();
	}
	
	/**
	 * Prepends a scene path to the pack and level segments, so GAMEPLAY_SCENE_PATH yields, for
	 * example, "/gameplay/pack_000/level_003".
	 */
	public static String pathStringForCurrentLevel(String basePath)
	{
		return basePath + fullLevelStringForCurrentLevel();
	}

	/**
	 * Returns only the padding, and the caller appends the number itself. The digit count is
	 * floor(log10|n|) + 1, with zero treated as one digit because log10(0) is negative infinity.
	 * Padding fills up to three characters: 7 gives "00", 42 gives "0", and 123 or 1234 give "".
	 */
	private static String zerosToTheLeft(int number)
	{
		int digits;
		
		if(number == 0)
		{
			digits = 1;
		}
		else
		{
			digits =  (int) (Math.floor(Math.log10(Math.abs(number)))+1);
		}
		
		StringBuilder zttl = new StringBuilder();
		for(int zerosToTheLeft = 3 - digits; zerosToTheLeft>0 ; --zerosToTheLeft)
		{
			zttl.append('0');
		}
		
		return zttl.toString();
	}

	public static String labelForCurrentLevelTouchesLeft()
	{
		StringBuilder sb = new StringBuilder();
		
		int touchesLeft = 0;
		// A missing gameplay scene or grid anywhere in this chain throws NullPointerException,
		// which is caught here, so the label falls back to "touches left: 0".
		try{
			touchesLeft = GameSceneManager.getInstance().getGameplayScene().getGrid().getTouchesLeft();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		sb.append(TOUCHES_LEFT);
		sb.append(touchesLeft);

		return sb.toString();
	}
	
}
