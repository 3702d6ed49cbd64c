/*
 * Drives the menu scenes with taps, drags and the Back key. It checks scene changes, camera
 * positions and sprite state, and what Robolectric recorded: started activities, the latest dialog
 * and its web view, the analytics tracker's log entries, and the ad banner in the window. Opened
 * pages are read with getNextStartedActivity, which removes each one, so a later null means no
 * further page was started.
 */
package com.lorrolix.fireworks.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyreza.fireworksgame.R;
import com.google.ads.AdView;
import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.GameDriver;
import com.lorrolix.fireworks.ResourceManager;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** The main menu, sharing, ads, credits, the Back key and analytics. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static GameScenes scene() {
		return GameSceneManager.getInstance().getGameScene();
	}

	/**
	 * Takes the next started activity off the queue. With none started, the call on the null
	 * result throws NullPointerException.
	 */
	private static String openedPage(GameDriver driver) {
		return shadowOf(driver.game).getNextStartedActivity().getDataString();
	}

	/**
	 * True when any tracker log message starts with the given text, so expected strings may leave
	 * out whatever follows.
	 */
	private static boolean tracked(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
			if (item.msg.startsWith(message)) return true;
		}
		return false;
	}

	/**
	 * Searches the view tree depth first and returns the first AdView found, or null.
	 */
	private static AdView banner(View view) {
		if (view instanceof AdView) return (AdView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AdView found = banner(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Fails unless the latest dialog is still showing, then returns the address its web view
	 * loaded last.
	 */
	private static String sharedPage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void playStoreAndMoreGamesLeadOnAndABannerShows() {
		GameDriver driver = GameDriver.startAtMenu();
		assertEquals("no new-version prompt under the new package", 0, driver.find("New version!").size());
		AdView banner = banner(driver.game.getWindow().getDecorView());
		assertNotNull(banner);
		// The banner asked for at least one ad.
		assertTrue(banner.getRequestCount() >= 1);
		driver.tapOn("buttonmoregames").run(0.5);
		assertEquals("http://acmestudio.example/links/market.php", openedPage(driver));
		driver.tapOn("buttonstore").run(1);
		assertEquals(GameScenes.SCENE_SHOP, scene());
		driver.go(GameScenes.SCENE_MAIN);
		driver.tapOn("buttonplay").run(1);
		assertEquals(GameScenes.SCENE_LEVELPACKSELECTION, scene());
	}

	@Test
	public void extrasSlideOutSoundCreditsAndSharingAndSlideThemBack() {
		GameDriver driver = GameDriver.startAtMenu();
		RectangularShape sound = driver.find("buttonsound").get(0);
		float rowY = sound.getY();
		// Opening the extras raises the sound button above its row and makes it opaque. Closing
		// them puts it back on the row with alpha 0.
		driver.tapOn("buttonextras").run(1);
		assertTrue(sound.getY() < rowY);
		assertEquals(1f, sound.getAlpha(), 0);

		// Each tap toggles mute.
		driver.tapOn("buttonsound").run(0.2);
		assertTrue(ResourceManager.getInstance().isMuted());
		driver.tapOn("buttonsound").run(0.2);
		assertFalse(ResourceManager.getInstance().isMuted());

		driver.tapOn("buttonfacebook").run(0.2);
		assertTrue(sharedPage().startsWith("https://www.facebook.com/sharer/sharer.php?t=Check%20out%20Fireworks"));
		// Back closes the share dialog and is not passed on to the game, as the missing exit
		// prompt shows.
		driver.back().run(0.5);
		assertFalse("Back closes the share page", ShadowDialog.getLatestDialog().isShowing());
		assertEquals("and does not reach the game", 0, driver.find("Really exit?").size());
		driver.tapOn("buttontwitter").run(0.2);
		assertTrue(sharedPage().startsWith("https://twitter.com/intent/tweet?text=Check%20out%20%23Fireworks"));
		ShadowDialog.getLatestDialog().dismiss();

		driver.tapOn("buttonextras").run(1);
		assertEquals(rowY, sound.getY(), 0.01);
		assertEquals(0f, sound.getAlpha(), 0);
	}

	@Test
	public void draggingTheDragonSpeedsUpItsSpin() {
		GameDriver driver = GameDriver.startAtMenu();
		AnimatedSprite dragon = (AnimatedSprite) driver.find("spindragon").get(0);
		float before = dragon.getRotation();
		driver.run(0.5);
		// The turn over half a second before the drag is the baseline. After the drag, the same
		// time must turn more than 1.5 times as far.
		float slow = dragon.getRotation() - before;
		driver.drag(280, 465, 200, 465);
		before = dragon.getRotation();
		driver.run(0.5);
		assertTrue(dragon.getRotation() - before > slow * 1.5f);
		assertEquals(GameScenes.SCENE_MAIN, scene());
	}

	@Test
	public void creditsScrollByThemselvesCanBeDraggedAndLeadToMoreGames() {
		GameDriver driver = GameDriver.startAtMenu();
		driver.tapOn("buttonextras").run(1);
		driver.tapOn("buttonbcfg").run(1);
		assertEquals(GameScenes.SCENE_CREDITS, scene());
		Camera camera = driver.game.getEngine().getCamera();
		float start = camera.getCenterY();
		driver.run(2);
		// The credits scroll on their own, by more than 50 units in 2 s.
		assertTrue(camera.getCenterY() > start + 50);
		// Four upward drags reach the end. A fifth may move the camera by 60 units at most.
		for (int i = 0; i < 4; i++) driver.drag(240, 700, 240, 100).run(0.5);
		float bottom = camera.getCenterY();
		driver.drag(240, 700, 240, 100).run(0.5);
		assertEquals("no drag past the end", bottom, camera.getCenterY(), 60);
		float[] icon = driver.centreOnCamera(driver.find("icongetmoregames").get(0));
		// A drag that starts 110 units below the icon and ends on it counts as a scroll, not a
		// tap.
		driver.drag(icon[0], icon[1] + 110, icon[0], icon[1]).run(0.5);
		assertNull("a drag that ends on the icon opens nothing", shadowOf(driver.game).getNextStartedActivity());
		driver.tapOn("icongetmoregames").run(0.5);
		assertEquals("http://games.example/links/market.php", openedPage(driver));
		driver.tapOn("buttonback").run(1);
		assertEquals(GameScenes.SCENE_MAIN, scene());

		driver.tapOn("buttonextras").run(1);
		driver.tapOn("buttonbcfg").run(1);
		// On a second visit, five drags and one tap on the icon must start exactly one page.
		for (int i = 0; i < 5; i++) driver.drag(240, 700, 240, 100).run(0.5);
		driver.tapOn("icongetmoregames").run(0.5);
		assertEquals("http://games.example/links/market.php", openedPage(driver));
		assertNull("one tap, one page", shadowOf(driver.game).getNextStartedActivity());
	}

	@Test
	public void packSelectionScrollsAndLevelSelectionFlipsPagesWithItsBullets() {
		GameDriver driver = GameDriver.startAtMenu();
		driver.tapOn("buttonplay").run(1);
		Camera camera = driver.game.getEngine().getCamera();
		driver.drag(240, 600, 240, 400).run(0.5);
		// Dragging up scrolls the list so the camera passes 400. Dragging down stops at 400 and no
		// further.
		assertTrue(camera.getCenterY() > 400);
		driver.drag(240, 200, 240, 700).run(1);
		assertEquals(400, camera.getCenterY(), 0.01);
		// A flick moves the camera by the 40 units dragged and nothing more.
		driver.flick(240, 600, 240, 560).run(1);
		assertEquals("a flick within one frame does not glide", 440, camera.getCenterY(), 1);
		driver.drag(240, 200, 240, 700).run(1);

		driver.tapOn("pack_all").run(1);
		LevelSelectionScene levels = (LevelSelectionScene) GameSceneManager.getInstance().getCurrentScene();
		assertEquals(3, levels.getTotalPages());
		// A leftward drag turns to page 1. The second bullet shows tile 1 and the first drops back
		// to 0.
		driver.drag(400, 400, 150, 400).run(1);
		assertEquals(1, levels.getCurrentPage());
		assertEquals(720, camera.getCenterX(), 0.01);
		assertEquals(1, ((AnimatedSprite) driver.find("pagebullet").get(1)).getCurrentTileIndex());
		assertEquals(0, ((AnimatedSprite) driver.find("pagebullet").get(0)).getCurrentTileIndex());
		driver.tapOn("buttonback").run(1);
		assertEquals(GameScenes.SCENE_LEVELPACKSELECTION, scene());
		driver.tapOn("buttonback").run(1);
		assertEquals(GameScenes.SCENE_MAIN, scene());
	}

	@Test
	public void backGoesToThePreviousSceneDoesNothingInTheShopAndAsksOnTheMenu() {
		GameDriver driver = GameDriver.startAtMenu();
		driver.tapOn("buttonplay").run(1);
		driver.back().run(1);
		assertEquals(GameScenes.SCENE_MAIN, scene());
		driver.tapOn("buttonstore").run(1);
		// Back does nothing in the shop, so go returns to the main scene directly.
		driver.back().run(1);
		assertEquals(GameScenes.SCENE_SHOP, scene());
		driver.go(GameScenes.SCENE_MAIN);

		driver.back().run(0.5);
		assertEquals(1, driver.find("Really exit?").size());
		driver.tapOn("\"No\"").run(0.5);
		assertEquals(0, driver.find("Really exit?").size());
		assertFalse(driver.game.isFinishing());
		driver.back().run(0.5);
		// "Yes" finishes the activity and kills the process.
		driver.tapOn("\"Yes\"").run(0.5);
		assertTrue(driver.game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void leavingTheMenuStopsTheMusicAndComingBackPlaysTheTheme() {
		GameDriver driver = GameDriver.startAtMenu();
		assertTrue(ResourceManager.getInstance().getMusic("bgMusicTheme").isPlaying());
		driver.leave();
		assertFalse(ResourceManager.getInstance().getMusic("bgMusicTheme").isPlaying());
		driver.comeBack();
		assertTrue(ResourceManager.getInstance().getMusic("bgMusicTheme").isPlaying());
	}

	@Test
	public void thePageViewsAndEventsOfPlayedLevelsReachTheTracker() {
		GameDriver driver = GameDriver.startAtLevelSelection();
		driver.playLevel("00000 00101 00000 00000 00000 00w00 a0s0d", 1);
		// Page views name the pack and level by index, and the finished-level event carries the
		// score, 3300 for this win.
		assertTrue(tracked("pageView /gameplay/pack_000/level_000"));
		driver.tapCell(2, 5).run(3);
		assertTrue(tracked("pageView /gameplay/win/pack_000/level_001"));
		assertTrue(tracked("event Level Finished | /pack_000/level_000 | score | 3300"));

		driver.playLevel("00000 00101 00000 00000 00000 00w00 a0s0d", 1);
		driver.tapCell(0, 6).run(0.5).tapCell(2, 6).run(0.5).tapCell(4, 6).run(1);
		assertTrue(tracked("pageView /gameplay/lose/pack_000/level_000"));
	}
}
