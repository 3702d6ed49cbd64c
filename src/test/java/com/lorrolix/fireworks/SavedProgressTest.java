/*
 * Checks what the game writes to its preferences and reads back on the next start. A fresh install
 * records one version and a control group. Older preference keys are turned into unlocked levels,
 * packs and purchases. Changes made during play must still be there after GameDriver quits and
 * starts again. Each test seeds the preferences before startAtMenu, because they are read during
 * that start.
 */
package com.lorrolix.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorrolix.fireworks.grid.LevelPack;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the game keeps in its preferences, how it converts older ones, and that it survives a restart. */
@RunWith(RobolectricTestRunner.class)
public class SavedProgressTest {

	/**
	 * Asks the ResourceManager singleton on every call, so each assert sees what it holds at that
	 * moment, including after a restart.
	 */
	private static List<LevelPack> packs() {
		return ResourceManager.getInstance().getLevelPacks();
	}

	@Test
	public void aNewPlayerJoinsAControlGroupAndProgressAndPurchasesSurviveARestart() {
		GameDriver driver = GameDriver.startAtMenu();
		UserData ud = GameManager.getInstance().getUserData();
		assertEquals(new HashSet<String>(Arrays.asList("1.2.0")), ud.getVersionHistory());
		assertEquals(1, ud.getControlGroup());
		assertEquals(120, ud.getPreferencesVersion());
		assertEquals(48 - 12, packs().get(0).getLevels().size());
		assertFalse(packs().get(1).isUnlocked());
		GameManager.getInstance().getShopData().setHasSkipCoins(5);
		packs().get(1).unlock();
		packs().get(0).getLevels().get(3).unlock();
		packs().get(0).getLevels().get(3).levelCleared(2500, 2);
		// quit ends the first run. The second startAtMenu has only what was saved, so each assert
		// below checks one value written during play.
		driver.quit();

		GameDriver.startAtMenu();
		ud = GameManager.getInstance().getUserData();
		assertEquals(1, ud.getControlGroup());
		assertEquals(5, GameManager.getInstance().getShopData().hasSkipCoins());
		assertTrue(packs().get(1).isUnlocked());
		assertTrue(packs().get(0).getLevels().get(3).isUnlocked());
		assertEquals(2500, packs().get(0).getLevels().get(3).getHighScore());
		assertEquals(2, packs().get(0).getLevels().get(3).getHighStars());
		assertEquals(new HashSet<String>(Arrays.asList("1.2.0")), ud.getVersionHistory());
	}

	@Test
	public void aPlayerOfVersion106KeepsTheLevelsClearedThenAndJoinsNoControlGroup() {
		// Seeds the keys an older install left behind: the rating flag and level 5 of pack 0 as
		// the last one cleared.
		GameDriver.preferences().edit().putBoolean(UserData.RATING_KEY, false).putInt("lastLevelPackCleared", 0)
				.putInt(UserData.LAST_LEVEL_CLEARED_KEY, 5).commit();
		GameDriver.startAtMenu();
		UserData ud = GameManager.getInstance().getUserData();
		assertEquals(new HashSet<String>(Arrays.asList("1.0.6", "1.2.0")), ud.getVersionHistory());
		assertEquals(-1, ud.getControlGroup());
		assertEquals("Fireworks Pack One", packs().get(0).getName());
		// Level index 5 was cleared, so indexes 0 through 6 open. Index 6, the next unplayed one,
		// becomes the current level, and index 7 stays locked.
		for (int i = 0; i <= 6; i++) assertTrue("level " + i, packs().get(0).getLevels().get(i).isUnlocked());
		assertFalse(packs().get(0).getLevels().get(7).isUnlocked());
		assertSame(packs().get(0).getLevels().get(6), GameManager.getInstance().getCurrentLevel());
	}

	@Test
	public void aPlayerWhoHadVersion111HasEveryPackOpen() {
		// A version history of "1.1.1" alone is enough to open the second pack and its first
		// level, and to set the first-pack purchase.
		GameDriver.preferences().edit().putString("appVersionHistory", "1.1.1").commit();
		GameDriver.startAtMenu();
		assertEquals("Fireworks Pack One", packs().get(0).getName());
		assertTrue(packs().get(1).isUnlocked());
		assertTrue(packs().get(1).getLevels().get(0).isUnlocked());
		assertTrue(GameManager.getInstance().getShopData().isFirstPackBought());
	}
}
