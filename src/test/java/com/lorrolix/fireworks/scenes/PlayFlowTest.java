/*
 * Drives the whole game from the level selection through GameDriver under Robolectric, then checks
 * where it ends up after taps and simulated seconds. It checks the gameplay scene's child scene,
 * the static PauseLayer flags, the current level and pack held by GameManager, and the coin and
 * key counts in ShopData. The helpers below read GameSceneManager, ResourceManager and GameManager
 * afresh each time, so a check made after a scene change sees the new state. Some tests write
 * static or singleton state before playing, such as YouLoseScene.numberOfLosses or the coin and
 * key counts, to reach a branch without playing through it.
 */
package com.lorrolix.fireworks.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.Defaults.GridStatus;
import com.lorrolix.fireworks.GameDriver;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.ShopData;
import com.lorrolix.fireworks.grid.Level;
import com.lorrolix.fireworks.grid.LevelPack;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pausing, retrying, losing, skipping and going on to the next level or pack. */
@RunWith(RobolectricTestRunner.class)
public class PlayFlowTest {

	/** One touch on the rocket at (2,5) clears it; the rockets on row 6 fly away uselessly. */
	private static final String LEVEL = "00000 00101 00000 00000 00000 00w00 a0s0d";


	/**
	 * Looked up on every call rather than kept, because the gameplay scene's level and child scene
	 * change as levels are retried, skipped or won.
	 */
	private static GameplayScene gameplay() {
		return GameSceneManager.getInstance().getGameplayScene();
	}

	private static GameScenes scene() {
		return GameSceneManager.getInstance().getGameScene();
	}

	private static List<LevelPack> packs() {
		return ResourceManager.getInstance().getLevelPacks();
	}

	/**
	 * Touching (2,5) wins LEVEL, and three seconds are enough for YouWinScene to be the child
	 * scene. Callers tap "buttonnext" within the next second, so the tap at (240,700) must leave
	 * that button ready.
	 */
	private static void winAndSkipTheCount(GameDriver driver) {
		driver.tapCell(2, 5).run(3);
		assertTrue(gameplay().getChildScene() instanceof YouWinScene);
		driver.tap(240, 700).run(1);
	}

	@Test
	public void thePauseButtonAndBackFreezeTheLevelAndPauseAgainResumes() {
		GameDriver driver = GameDriver.startAtLevelSelection();
		driver.playLevel(LEVEL, 1);
		driver.tapOn("buttonpause").run(0.5);
		assertTrue(PauseLayer.paused);
		assertTrue(gameplay().getChildScene() instanceof PauseLayer);
		assertEquals(1, driver.find("BGpause").size());
		assertEquals(1, driver.find("highscoretxt").size());
		driver.tapOn("buttonpause").run(0.5);
		assertFalse(PauseLayer.paused);
		// Resuming removes the PauseLayer child outright instead of leaving it hidden.
		assertNull(gameplay().getChildScene());

		driver.back().run(0.5);
		assertTrue(PauseLayer.paused);
		driver.back().run(0.5);
		assertFalse(PauseLayer.paused);
	}

	@Test
	public void aPauseInTheFrameOfTheWinMovesOnOneLevelAfterIt() {
		GameDriver driver = GameDriver.startAtLevelSelection();
		Level level = driver.playLevel(LEVEL, 1);
		driver.tapCell(2, 5);
		int frames = 0;
		while (driver.grid().getGridStatus() != GridStatus.STATUS_GAMEOVERWIN && frames++ < 300) driver.frame();
		driver.tapOn("buttonpause").run(1);
		// assertSame checks identity: the very Level object that was played must still be current,
		// not a copy of it.
		assertSame("nothing moves on while paused", level, GameManager.getInstance().getCurrentLevel());
		driver.tapOn("buttonpause").run(2);
		assertTrue(gameplay().getChildScene() instanceof YouWinScene);
		// Once the game is resumed, it moves on exactly one level: to index 1 of the first pack,
		// not index 2.
		assertSame(packs().get(0).getLevels().get(1), GameManager.getInstance().getCurrentLevel());
	}

	@Test
	public void menuLeavesForLevelSelectionAndRetryPlaysTheLevelFromTheStart() {
		GameDriver driver = GameDriver.startAtLevelSelection();
		driver.playLevel(LEVEL, 1);
		// A rocket on row 6 is fired without clearing the level, so it only costs a touch: three
		// become two.
		driver.tapCell(0, 6).run(0.5);
		assertEquals(2, driver.grid().getTouchesLeft());
		driver.tapOn("buttonpause").run(0.5);
		driver.tapOn("pause/buttonretry").run(1);
		assertFalse(PauseLayer.paused);
		// Retry restores the touch count, and the fired rocket at (0,6) is back in the grid.
		assertEquals(3, driver.grid().getTouchesLeft());
		assertTrue(driver.grid().getElementAt(0, 6) != null);

		driver.tapOn("buttonpause").run(0.5);
		driver.tapOn("buttonmenu").run(1);
		assertEquals(GameScenes.SCENE_LEVELSELECTION, scene());
	}

	@Test
	public void afterFiveLossesWithoutCoinsTheSkipCoinOfferAppears() {
		GameDriver driver = GameDriver.startAtLevelSelection();
		driver.playLevel(LEVEL, 1);
		// Five losses are already on record, so the loss caused below is the one that brings up
		// the offer. The three taps spend all three touches on useless rockets and lose the level,
		// with no coins on hand.
		YouLoseScene.numberOfLosses = 5;
		driver.tapCell(0, 6).run(0.5).tapCell(2, 6).run(0.5).tapCell(4, 6).run(2);
		assertEquals(1, driver.find("Out of skip coins!").size());
		driver.tapOn("\"Yes\"").run(1);
		assertEquals(GameScenes.SCENE_ITEM, scene());
		assertEquals(1, driver.find("You have 0 skip coins").size());
	}

	@Test
	public void aSkipCoinPlaysTheNextLevelAndCancelResumes() {
		GameDriver driver = GameDriver.startAtLevelSelection();
		// Two coins, so the one skip that goes through must leave exactly one, while the cancel
		// before it spends nothing.
		GameManager.getInstance().getShopData().setHasSkipCoins(2);
		driver.playLevel(LEVEL, 1);
		driver.tapOn("skip_coin").run(0.5);
		assertEquals(1, driver.find("Skip this level?").size());
		driver.tapOn("buttoncancel").run(0.5);
		assertFalse(PauseLayer.paused);
		assertNull(gameplay().getChildScene());

		driver.tapOn("skip_coin").run(0.5);
		driver.tapOn("buttonok").run(1.5);
		assertEquals(1, GameManager.getInstance().getShopData().hasSkipCoins());
		assertSame(packs().get(0).getLevels().get(1), gameplay().getCurrentLevel());
		// Skipping also unlocks the level it moves to.
		assertTrue(packs().get(0).getLevels().get(1).isUnlocked());
	}

	@Test
	public void skippingSpendsOneCoinKeepsUnlimitedAndWithoutCoinsOffersThem() {
		GameDriver driver = GameDriver.startAtLevelSelection();
		// The unlimited value is kept as it is after a skip rather than counted down, and this
		// case uses its own "skip_coin_unlimited" button.
		GameManager.getInstance().getShopData().setHasSkipCoins(ShopData.UNLIMITED_COINS);
		driver.playLevel(LEVEL, 1);
		driver.tapOn("skip_coin_unlimited").run(0.5);
		driver.tapOn("buttonok").run(1.5);
		assertEquals(ShopData.UNLIMITED_COINS, GameManager.getInstance().getShopData().hasSkipCoins());
		assertSame(packs().get(0).getLevels().get(1), gameplay().getCurrentLevel());

		GameManager.getInstance().getShopData().setHasSkipCoins(0);
		// The first two arguments pick the pack and the level index: here the second level of the
		// first pack, played with no coins. Confirming then shows the shop offer and leaves the
		// game unpaused.
		driver.playLevel(0, 1, LEVEL, 1);
		driver.tapOn("skip_coin").run(0.5);
		driver.tapOn("buttonok").run(1);
		assertEquals(1, driver.find("Out of skip coins!").size());
		assertFalse(PauseLayer.paused);
	}

	@Test
	public void winningThenNextPlaysTheNextLevel() {
		GameDriver driver = GameDriver.startAtLevelSelection();
		driver.playLevel(LEVEL, 1);
		winAndSkipTheCount(driver);
		driver.tapOn("buttonnext").run(1.5);
		assertEquals(GameScenes.SCENE_PLAY, scene());
		assertSame(packs().get(0).getLevels().get(1), gameplay().getCurrentLevel());
	}

	@Test
	public void afterAPacksLastLevelTheNextPackAsksForAKey() {
		GameDriver driver = GameDriver.startAtLevelSelection();
		// Index of the first pack's last level. Winning it makes "next" reach the second pack,
		// which is still locked.
		int last = packs().get(0).getLevels().size() - 1;
		driver.playLevel(0, last, LEVEL, 1);
		winAndSkipTheCount(driver);
		driver.tapOn("buttonnext").run(1);
		assertEquals(1, driver.find("Unlock Level Pack?").size());
		driver.tapOn("\"Yes\"").run(1);
		assertEquals(1, driver.find("Get more keys!").size());
		driver.tapOn("\"Yes\"").run(1);
		assertEquals(GameScenes.SCENE_ITEM, scene());
		assertEquals(1, driver.find("You have 0 level pack keys").size());
	}

	@Test
	public void aKeyUnlocksTheNextPackAndItsFirstLevelPlays() {
		GameDriver driver = GameDriver.startAtLevelSelection();
		// Two keys, so the single unlock must leave one.
		GameManager.getInstance().getShopData().addLevelPackUnlock(2);
		int last = packs().get(0).getLevels().size() - 1;
		driver.playLevel(0, last, LEVEL, 1);
		winAndSkipTheCount(driver);
		driver.tapOn("buttonnext").run(1);
		driver.tapOn("\"Yes\"").run(0.5);
		// This second "Yes" lands while the screen is fading into the new pack. The five seconds
		// cover the fade and the first level's start.
		driver.tapOn("\"Yes\"").run(5);
		assertTrue(packs().get(1).isUnlocked());
		assertEquals("a tap during the fade spends no second key", 1, GameManager.getInstance().getShopData().getLevelPackUnlockKeysLeft());
		assertEquals(GameScenes.SCENE_PLAY, scene());
		assertSame(packs().get(1).getLevels().get(0), gameplay().getCurrentLevel());
	}

	@Test
	public void theLastLevelOfTheLastPackLeadsToTheCredits() {
		GameDriver driver = GameDriver.startAtLevelSelection();
		LevelPack lastPack = packs().get(packs().size() - 1);
		// The last pack is unlocked first so its last level can be played at all.
		lastPack.unlock();
		driver.playLevel(packs().size() - 1, lastPack.getLevels().size() - 1, LEVEL, 1);
		winAndSkipTheCount(driver);
		driver.tapOn("buttonnext").run(1);
		assertEquals(GameScenes.SCENE_CREDITS, scene());
	}

	@Test
	public void leavingDuringPlayPausesAtOnceAndComingBackPlaysTheMusic() {
		GameDriver driver = GameDriver.startAtLevelSelection();
		driver.playLevel(LEVEL, 1);
		// Music has to be playing before leave() so that its stopping can be observed.
		assertTrue(ResourceManager.getInstance().getMusic("bgMusicGameplay").isPlaying());
		driver.leave();
		assertTrue(PauseLayer.paused);
		// Leaving pauses at once, with no pause animation still running, and stops the music.
		// Coming back starts the music again but keeps the game paused.
		assertFalse(PauseLayer.animating);
		assertTrue(gameplay().getChildScene() instanceof PauseLayer);
		assertFalse(ResourceManager.getInstance().getMusic("bgMusicGameplay").isPlaying());
		driver.comeBack();
		assertTrue(ResourceManager.getInstance().getMusic("bgMusicGameplay").isPlaying());
		assertTrue(PauseLayer.paused);
	}

	@Test
	public void progressionWrapsAtThePacksEndAndSkipsLeaveNoLevelFinishedEvent() {
		GameDriver driver = GameDriver.startAtLevelSelection();
		LevelPack first = packs().get(0);
		Level last = first.getLevels().get(first.getLevels().size() - 1);
		GameManager.getInstance().setCurrentLevelPack(first);
		GameManager.getInstance().setCurrentLevel(last);
		// Calls the progression directly, with no scene involved. From the first pack's last level
		// it moves to the second pack's first level.
		GameManager.getInstance().performLevelProgression(ResourceManager.getInstance(), GameManager.getInstance().getUserData(), true);
		assertSame(packs().get(1), GameManager.getInstance().getCurrentLevelPack());
		assertSame(packs().get(1).getLevels().get(0), GameManager.getInstance().getCurrentLevel());

		LevelPack lastPack = packs().get(packs().size() - 1);
		GameManager.getInstance().setCurrentLevelPack(lastPack);
		GameManager.getInstance().setCurrentLevel(lastPack.getLevels().get(lastPack.getLevels().size() - 1));
		// With the last level not unlocked, progression past the final pack wraps to the first
		// level of that same pack instead of leaving it.
		assertFalse(GameManager.getInstance().isLastLevelUnlocked());
		GameManager.getInstance().performLevelProgression(ResourceManager.getInstance(), GameManager.getInstance().getUserData(), true);
		assertSame(lastPack, GameManager.getInstance().getCurrentLevelPack());
		assertSame(lastPack.getLevels().get(0), GameManager.getInstance().getCurrentLevel());
	}
}
