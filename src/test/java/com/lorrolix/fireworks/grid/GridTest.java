/*
 * Plays levels through GameDriver and asserts on the Grid, the HUD sprites and the child scene. A
 * level is either the shipped first one, reached by tapping through the menus, or one built from a
 * layout string and a touch count by playLevel. The tests tap cells and run frames. They expect
 * elements to move one cell per sCellTravelTime and each explosion to score 100 times its place in
 * the chain. The level should end in a win once no bomb is left, or in a loss when the touches run
 * out with bombs still standing.
 */
package com.lorrolix.fireworks.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.GameDriver;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.scenes.GameSceneManager;
import com.lorrolix.fireworks.scenes.YouLoseScene;
import com.lorrolix.fireworks.scenes.YouWinScene;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The grid: playing levels, and the rules that movers, boxes, chains, wins and losses follow. */
@RunWith(RobolectricTestRunner.class)
public class GridTest {

	/** The shipped first level: bombs on (2,1) and (4,1), rockets up on (2,5), and left, down, right on row 6. */
	private static final String FIRST_LEVEL = "00000 00101 00000 00000 00000 00w00 a0s0d";

	/**
	 * Reaches play the way a player would: the play button, the "pack_all" pack, then the first
	 * level lamp. It waits one second after each tap for the scene to change, and the assert fails
	 * early if a tap did not land.
	 */
	private static GameDriver startFirstLevelFromTheMenu() {
		GameDriver driver = GameDriver.startAtMenu();
		driver.tapOn("buttonplay").run(1);
		driver.tapOn("pack_all").run(1);
		driver.tapOn("levellamp").run(1);
		assertEquals(GameScenes.SCENE_PLAY, GameSceneManager.getInstance().getGameScene());
		return driver;
	}

	/**
	 * Returns the asset path of the element's last child, which the box test treats as the picture
	 * now drawn. The cast expects that child to be an AnimatedSprite.
	 */
	private static String picture(GridElement element) {
		return ((AnimatedSprite) element.getChild(element.getChildCount() - 1)).getTextureRegion().getAssetPath();
	}

	/**
	 * The win and lose results appear as child scenes of the gameplay scene, so the tests check
	 * the class of this object.
	 */
	private static Object childScene() {
		return GameSceneManager.getInstance().getGameplayScene().getChildScene();
	}

	@Test
	public void theFirstLevelShowsItsElementsOnTheirCellsAndTheHud() {
		GameDriver driver = startFirstLevelFromTheMenu();
		Grid grid = driver.grid();
		assertTrue(grid.getElementAt(2, 1) instanceof Bomb);
		assertTrue(grid.getElementAt(2, 5) instanceof Rocket);
		// An element's x is its cell point minus half a cell, to within one pixel.
		assertEquals(grid.pointForElement(2, 5).x - grid.getCellSize().getWidth() / 2, grid.getElementAt(2, 5).getX(), 1);
		assertEquals(3, driver.find("hudfire").size());
		assertFalse(driver.find("text \"0\"").isEmpty());
		assertEquals(3, grid.getTouchesLeft());
	}

	@Test
	public void aTouchedRocketFliesCellByCellAndSetsOffAChain() {
		GameDriver driver = startFirstLevelFromTheMenu();
		Grid grid = driver.grid();
		GridElement rocket = grid.getElementAt(2, 5);
		// The left rocket on (0,6) flies off the edge and uses a touch. After the touch on (2,5),
		// one of the three touches is left.
		driver.tapCell(0, 6).run(0.5);
		driver.tapCell(2, 5);
		assertEquals(1, grid.getTouchesLeft());
		assertEquals("the first fire stands for the last touch", 1, driver.find("hudfire").size());
		assertEquals(193, driver.find("hudfire").get(0).getX(), 0.5);
		int frames = 0;
		while (rocket.getGridPositionY() == 5 && frames++ < 30) driver.frame();
		assertEquals(4, rocket.getGridPositionY());
		frames = 0;
		while (rocket.getGridPositionY() == 4 && frames++ < 30) driver.frame();
		assertEquals(3, rocket.getGridPositionY());
		// The frames spent on row 4, times FRAME_MILLIS / 1000, give the seconds spent on one
		// cell.
		assertEquals("one cell each travel time", Defaults.sCellTravelTime, frames * GameDriver.FRAME_MILLIS / 1000f, 0.02f);
		driver.run(2);
		assertNull(grid.getElementAt(2, 1));
		assertNull(grid.getElementAt(4, 1));
		assertNull("a projectile set off the waiting rocket below", grid.getElementAt(2, 6));
		// The two bombs score 100 and 200, as first and second in the chain.
		assertEquals(100 + 200, grid.getBaseScore());
	}

	@Test
	public void clearingTheLevelShowsStarsKeepsThemAndUnlocksTheNextLevel() {
		GameDriver driver = startFirstLevelFromTheMenu();
		Level level = GameManager.getInstance().getCurrentLevel();
		// A single touch clears the level and leaves two touches, which earns three stars. The
		// 3300 below is the base 300 plus the star bonus.
		driver.tapCell(2, 5).run(3);
		assertTrue(childScene() instanceof YouWinScene);
		driver.tap(240, 700).run(1);
		assertEquals(3, driver.find("bigstar").size());
		assertFalse(driver.find("text \"3300\"").isEmpty());
		assertEquals(3, level.getHighStars());
		assertEquals(3300, level.getHighScore());
		assertTrue(ResourceManager.getInstance().getLevelPacks().get(0).getLevels().get(1).isUnlocked());

		driver.tapOn("buttonmenu").run(1);
		assertEquals(GameScenes.SCENE_LEVELSELECTION, GameSceneManager.getInstance().getGameScene());
		// The lamp's tile index follows the stars kept, 3 here. It is still 3 after the restart
		// below, so the stars were saved.
		assertEquals(3, ((AnimatedSprite) driver.find("levellamp").get(0)).getCurrentTileIndex());

		driver.quit();
		driver = GameDriver.startAtMenu();
		driver.tapOn("buttonplay").run(1);
		driver.tapOn("pack_all").run(1);
		assertEquals(3, ((AnimatedSprite) driver.find("levellamp").get(0)).getCurrentTileIndex());
		assertEquals(1, driver.find("text \"2\"").size());
	}

	@Test
	public void aWinBelowTheHighScoreKeepsShowingTheHighScore() {
		GameDriver driver = GameDriver.startAtMenu();
		// playLevel returns the level; its stored high score is set above the 3300 this win earns.
		driver.playLevel(FIRST_LEVEL, 3).setHighScore(9999);
		driver.tapCell(2, 5).run(3);
		driver.tap(240, 700).run(1);
		assertEquals("the high score", 1, driver.find("text \"9999\"").size());
		assertEquals("the score", 1, driver.find("text \"3300\"").size());
	}

	@Test
	public void runningOutOfTouchesWithBombsLeftPlaysTheLevelAgain() {
		GameDriver driver = startFirstLevelFromTheMenu();
		// Each row 6 rocket flies off without hitting a bomb, so all three touches are spent and
		// both bombs are left.
		driver.tapCell(0, 6).run(0.5).tapCell(2, 6).run(0.5).tapCell(4, 6);
		int frames = 0;
		while (YouLoseScene.numberOfLosses == 0 && frames++ < 300) driver.frame();
		assertFalse("the lose scene leaves with the old level", childScene() instanceof YouLoseScene);
		driver.run(2);
		assertEquals(1, YouLoseScene.numberOfLosses);
		Grid grid = driver.grid();
		// After the loss the level is rebuilt from its layout: all touches are back, and the
		// rocket and bomb are on their cells again.
		assertEquals(3, grid.getTouchesLeft());
		assertTrue(grid.getElementAt(0, 6) instanceof Rocket);
		assertTrue(grid.getElementAt(2, 1) instanceof Bomb);
	}

	@Test
	public void kidsModeHasNoTouchLimitAndShowsNoScore() {
		GameDriver driver = GameDriver.startAtMenu();
		// Kids mode needs both the purchase flag and the switch.
		GameManager.getInstance().getShopData().setHasKidsMode(true);
		GameManager.getInstance().setOnKidsMode(true);
		driver.playLevel(FIRST_LEVEL, 1);
		// Three missing touches would lose a normal level, but here the grid is still idle
		// afterwards, so no touch limit applied.
		driver.tapCell(0, 6).run(0.5).tapCell(2, 6).run(0.5).tapCell(4, 6).run(0.5);
		assertEquals(Defaults.GridStatus.STATUS_IDLE, driver.grid().getGridStatus());
		assertEquals(0, driver.find("hudfire").size());
		assertEquals(1, driver.find("titlekids").size());
		driver.tapCell(2, 5).run(3);
		assertTrue(childScene() instanceof YouWinScene);
		assertEquals(0, driver.find("bigstar").size());
	}

	@Test
	public void wallsStopOnlyWhatTheyBlock() {
		GameDriver driver = GameDriver.startAtMenu();
		// Layout strings list seven rows of five cells, from y 0 at the top to y 6. Each character
		// is one cell, starting at x 0. "1" is a bomb and "w", "a", "s", "d" are rockets moving
		// up, left, down and right. Here "H" puts a horizontal wall on (2,2), right above the up
		// rocket.
		driver.playLevel("00000 00100 00H00 00000 00w00 00000 00000", 1);
		GridElement rocket = driver.grid().getElementAt(2, 4);
		driver.tapCell(2, 4).run(1.5);
		// The rocket is gone from the scene while the bomb remains, so the wall removed the
		// rocket.
		assertFalse("the horizontal wall took the rocket", rocket.hasParent());
		assertTrue(driver.grid().getElementAt(2, 1) instanceof Bomb);

		driver.playLevel("00000 00100 00V00 00000 00w00 00000 00000", 1);
		driver.tapCell(2, 4).run(1.5);
		assertNull("the rocket passed the vertical wall", driver.grid().getElementAt(2, 1));

		// A right-moving rocket on (1,2) meets the "V" on (2,2), and the bomb on (3,2) must
		// survive.
		driver.playLevel("00000 00000 0dV10 00000 00000 00000 00100", 1);
		driver.tapCell(1, 2).run(1.5);
		assertTrue(driver.grid().getElementAt(3, 2) instanceof Bomb);
	}

	@Test
	public void moversLeaveAtTheEdgeAndLaunchWaitingRockets() {
		GameDriver driver = GameDriver.startAtMenu();
		// The left rocket on (0,6) starts at the edge. The up rocket on (1,4) rises to the right
		// rocket waiting on (1,1), which then flies to the only bomb, on (4,1).
		driver.playLevel("00000 0d001 00000 00000 0w000 00000 a0000", 1);
		Grid grid = driver.grid();
		GridElement left = grid.getElementAt(0, 6);
		driver.tapCell(0, 6).run(0.5);
		// Leaving the grid detaches the element and sets off nothing, so the grid is back to idle.
		assertFalse(left.hasParent());
		assertEquals(Defaults.GridStatus.STATUS_IDLE, grid.getGridStatus());
		driver.tapCell(1, 4).run(3);
		// Both cells are empty: the waiting rocket left its cell and the level's only bomb
		// exploded, which wins.
		assertNull(grid.getElementAt(1, 1));
		assertNull(grid.getElementAt(4, 1));
		assertEquals(Defaults.GridStatus.STATUS_GAMEOVERWIN, grid.getGridStatus());
	}

	@Test
	public void boxesLoseALayerAHitAndOnlyThePlainBombExplodes() {
		GameDriver driver = GameDriver.startAtMenu();
		driver.playLevel("00000 00300 00000 00000 00000 00000 01000", 3);
		Grid grid = driver.grid();
		Bomb bomb = (Bomb) grid.getElementAt(2, 1);
		assertEquals("gfx/grid_elements/vaso2.png", picture(bomb));
		// Each tap peels one layer: the two-layer box, then the one-layer box, then the plain
		// bomb. All three stay the same Bomb object on the same cell.
		driver.tapCell(2, 1).run(0.3);
		assertEquals(Defaults.BombType.BOMB_WOODENBOX, bomb.getBombType());
		assertEquals("gfx/grid_elements/vaso1.png", picture(bomb));
		driver.tapCell(2, 1).run(0.3);
		assertEquals("gfx/grid_elements/bomb_normal.png", picture(bomb));
		assertSame(bomb, grid.getElementAt(2, 1));
		driver.tapCell(2, 1).run(0.3);
		assertNull(grid.getElementAt(2, 1));
		// Only the final explosion scores, 100 as the first of its chain. Three taps leave two of
		// three touches, so only one of them used a touch.
		assertEquals(100, grid.getBaseScore());
		assertEquals(2, grid.getTouchesLeft());
	}

	@Test
	public void eachExplosionScoresItsPlaceInTheChainAndTheChainEndsWhenIdle() {
		GameDriver driver = GameDriver.startAtMenu();
		driver.playLevel("11100 00000 00000 00000 00000 00000 00001", 2);
		Grid grid = driver.grid();
		driver.tapCell(0, 0).run(3);
		// The touch on (0,0) sets off the three bombs along row 0, which score 100, 200 and 300 by
		// their places in the chain. The chain also starts the "combo2" music.
		assertEquals(100 + 200 + 300, grid.getBaseScore());
		assertTrue(ResourceManager.getInstance().getMusic("combo2").isPlaying());
		driver.tapCell(4, 6).run(1);
		// The grid went idle in between, so the next touch starts a new chain. The lone bomb on
		// (4,6) scores 100 again, not 400.
		assertEquals(600 + 100, grid.getBaseScore());
	}

	@Test
	public void starsAndScoreFollowTheTouchesLeft() {
		GameDriver driver = GameDriver.startAtMenu();
		driver.playLevel("00000 00000 00000 0w010 00000 00000 00000", 1);
		Grid grid = driver.grid();
		// Stars follow the touches left: 2 left gives 3 stars, 1 gives 2, and the touch below
		// spends the last one, which gives 1.
		grid.setTouchesLeft(2);
		assertEquals(3, grid.getAssignedStars());
		grid.setTouchesLeft(1);
		assertEquals(2, grid.getAssignedStars());
		driver.tapCell(3, 3).run(0.1);
		assertEquals(1, grid.getAssignedStars());
		// The multiplied score is the single bomb's base 100 plus STAR_SCORE_MULTIPLIER for the
		// one star.
		assertEquals(100 + Defaults.STAR_SCORE_MULTIPLIER, grid.getMultipliedScore());
		driver.run(2);
		assertEquals(Defaults.GridStatus.STATUS_GAMEOVERWIN, grid.getGridStatus());
	}

	@Test
	public void theLastTouchMissingTheBombsLoses() {
		GameDriver driver = GameDriver.startAtMenu();
		driver.playLevel("00000 00000 00000 a0010 00000 00000 00000", 1);
		Grid grid = driver.grid();
		grid.setTouchesLeft(1);
		// This spends the only touch, so the tap on the bomb right after it is ignored.
		driver.tapCell(0, 3);
		driver.tapCell(3, 3);
		assertTrue("a touch with none left does nothing", grid.getElementAt(3, 3) instanceof Bomb);
		driver.run(0.2);
		// With no touches and a bomb left, the grid settles to a loss within 0.2 s.
		assertEquals(Defaults.GridStatus.STATUS_GAMEOVERLOSE, grid.getGridStatus());
	}

	@Test
	public void nothingMovesWhilePaused() {
		GameDriver driver = GameDriver.startAtMenu();
		driver.playLevel("00000 00100 00000 00000 00000 00w00 00000", 1);
		GridElement rocket = driver.grid().getElementAt(2, 5);
		driver.tapCell(2, 5);
		// The rocket was tapped just before pausing. Two seconds of frames while paused leave it
		// on row 5, and half a second after resuming moves it up.
		driver.tapOn("buttonpause").run(2);
		assertEquals(5, rocket.getGridPositionY());
		driver.tapOn("buttonpause").run(0.5);
		assertTrue(rocket.getGridPositionY() < 5);
	}
}
