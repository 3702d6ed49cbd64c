package com.cyreza.fireworks.inapp;

import android.content.Intent;
import android.net.Uri;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.FireworksAnalytics;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.scenes.BaseGame;
import com.lorrolix.fireworks.scenes.FireworksDialog;
import com.lorrolix.fireworks.scenes.GameSceneManager;
import com.lorrolix.fireworks.scenes.LevelPackUnlockDialog;

/**
 * The game's offers, each a dialog over the current scene whose buttons do the work. Dialogs are
 * shown at an update, over whatever scene is current by then, after any dialog already open.
 */
public class Offerings {

	private static final String MARKET_DETAILS_URL = "market://details?id=";

	private static boolean sRunningOldPackage;

	/** Works out, once a session, whether this is an old package that should be replaced. */
	public static void init() {
		BaseGame game = GameSceneManager.getInstance().getBaseGame();
		sRunningOldPackage = !game.getPackageName().equals(Defaults.NEW_PACKAGE_NAME);
	}

	public static void showSkipCoinOffering() {
		showItemScreenOffer(Defaults.Items.ITEM_SKIP_COINS, "Out of skip coins!",
				"Stuck on this level? Get skip coins and jump to the next one!");
	}

	public static void showFirstLevelPackOffering() {
		showItemScreenOffer(Defaults.Items.ITEM_LEVEL_PACK_UNLOCK, "More levels!",
				"Get a level pack key and unlock the next level pack now!");
	}

	/** Yes opens the item screen for the item; its back button returns to the scene of now. */
	private static void showItemScreenOffer(final Defaults.Items item, String title, String message) {
		askYesNo(title, message, new Runnable() {
			@Override
			public void run() {
				GameSceneManager gsm = GameSceneManager.getInstance();
				GameManager.getInstance().setCurrentItem(item);
				Defaults.GameScenes.SCENE_ITEM.setPreviousScene(gsm.getGameScene());
				gsm.changeScene(Defaults.GameScenes.SCENE_ITEM);
			}
		});
	}

	/** Yes asks the store to sell the item. */
	public static void showOfferingDialog(final Defaults.Items item, String title, String message) {
		askYesNo(title, message, new Runnable() {
			@Override
			public void run() {
				GameManager gm = GameManager.getInstance();
				gm.setCurrentItem(item);
				GameSceneManager.getInstance().getBaseGame().requestPurchase(gm.getShopData().getBuyCodes().get(item));
			}
		});
	}

	/** Yes opens the game's store page; Yes and No are not asked again, Later is. */
	public static void askUserRating() {
		present(new FireworksDialog() {
			@Override
			public void onResponseConfirm() {
				close(this);
				BaseGame game = GameSceneManager.getInstance().getBaseGame();
				answerRating(FireworksAnalytics.LABEL_YES);
				game.openExternalPage(MARKET_DETAILS_URL + game.getPackageName());
			}

			@Override
			public void onResponseCancel() {
				close(this);
				answerRating(FireworksAnalytics.LABEL_NO);
			}

			@Override
			public void onResponseLater() {
				close(this);
				FireworksAnalytics.trackEvent(FireworksAnalytics.EVENT_RATING, FireworksAnalytics.EVENT_RATING, FireworksAnalytics.LABEL_LATER, 0);
			}
		}.setTitle("Rate Fireworks!").setMessage("Enjoying the game? Please rate it!")
				.setPositiveButton("Yes").setNegativeButton("No").setAnswerLaterButton("Later"));
	}

	private static void answerRating(String label) {
		GameManager.getInstance().getUserData().setRatingAnswered(true);
		FireworksAnalytics.trackEvent(FireworksAnalytics.EVENT_RATING, FireworksAnalytics.EVENT_RATING, label, 0);
	}

	/** Yes opens the studio's page. */
	public static void showCrossAd() {
		askYesNo("More games!", "Want to see more games from our studio?", new Runnable() {
			@Override
			public void run() {
				GameSceneManager.getInstance().getBaseGame().openExternalPage(Defaults.BCFG_SITE_URL);
			}
		});
	}

	/** Only under an old package: Yes opens the new package's store page for a result. */
	public static void askDownloadNewVersion() {
		if (!sRunningOldPackage) return;
		askYesNo("New version!", "A new version of Fireworks is available. Get it now?", new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DETAILS_URL + Defaults.NEW_PACKAGE_NAME));
				GameSceneManager.getInstance().getBaseGame().startActivityForResult(intent, Defaults.INSTALL_NEW_VERSION_ACTIVITY_RESULT_CODE);
			}
		});
	}

	/** A Yes / No dialog: both close it, and Yes then does the work. */
	private static void askYesNo(String title, String message, final Runnable onYes) {
		present(new FireworksDialog() {
			@Override
			public void onResponseConfirm() {
				close(this);
				onYes.run();
			}

			@Override
			public void onResponseCancel() {
				close(this);
			}

			@Override
			public void onResponseLater() {
			}
		}.setTitle(title).setMessage(message).setPositiveButton("Yes").setNegativeButton("No"));
	}

	/** Shows the dialog once no other dialog is open over the current scene. */
	private static void present(final FireworksDialog dialog) {
		final BaseGame game = GameSceneManager.getInstance().getBaseGame();
		game.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				GameSceneManager gsm = GameSceneManager.getInstance();
				Object open = gsm.getCurrentScene().getChildScene();
				if (open instanceof FireworksDialog || open instanceof LevelPackUnlockDialog) {
					game.runOnUpdateThread(this);
				} else {
					gsm.presentModalScene(dialog);
				}
			}
		});
	}

	private static void close(FireworksDialog dialog) {
		dialog.back();
		dialog.onExit();
	}
}
