/*
 * Parses each level pack file straight from the assets with LevelParser. For every level it checks
 * the ID, size and solution data, then plays the level's solution on the real gameplay scene and
 * expects a win. Each level is put in place of the first level of the first loaded pack and made
 * current, so the game's own play scene runs it.
 */
package com.lorrolix.fireworks.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.GameDriver;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every shipped level is won by touching its solution's cells, in its number of touches. */
@RunWith(RobolectricTestRunner.class)
public class LevelDataTest {

	@Test
	public void everyShippedLevelIsSolvedByItsSolution() throws Exception {
		GameDriver driver = GameDriver.startAtLevelSelection();
		String[] files = { "control_group_levels/ControlGroupLevelPack.json", "levels/LevelPack01.json", "levels/LevelPack02.json" };
		int[] sizes = { 48, 12, 12 };
		// Collects every level ID across all three files. Set.add returns false on a repeat, which
		// fails the assert.
		Set<String> ids = new HashSet<String>();
		LevelPack firstPack = ResourceManager.getInstance().getLevelPacks().get(0);
		for (int f = 0; f < files.length; f++) {
			LevelPack pack = LevelParser.parseLevelPackFromJSONFile(driver.game.getAssets().open(files[f]),
					GameSceneManager.getInstance().getGameplayScene());
			assertEquals(files[f], sizes[f], pack.getLevels().size());
			for (Level level : pack.getLevels()) {
				assertEquals(level.getLevelId(), true, ids.add(level.getLevelId()));
				assertNotEquals(pack.getName(), level.getLevelId());
				// Each solution entry is one touch, so there must be exactly as many entries as
				// the minimum number of touches.
				assertEquals(level.getLevelId(), level.getMinTouches(), level.getSolutions().length);
				// Overwrites level 0 of the loaded first pack, so that pack's list stays changed
				// for the rest of the test.
				firstPack.getLevels().set(0, level);
				level.unlock();
				GameManager.getInstance().setCurrentLevelPack(firstPack);
				GameManager.getInstance().setCurrentLevel(level);
				driver.go(Defaults.GameScenes.SCENE_PLAY);
				for (String cell : level.getSolutions()) {
					// Each entry is an "x,y" cell.
					String[] at = cell.split(",");
					driver.tapCell(Integer.parseInt(at[0]), Integer.parseInt(at[1]));
					// Runs 0.2 s at a time while the grid is acting, for at most 100 steps (20 s),
					// so each touch comes only after the previous chain has settled.
					for (int frames = 0; frames < 100 && driver.grid().getGridStatus() == Defaults.GridStatus.STATUS_ACTING; frames++) driver.run(0.2);
				}
				assertEquals(level.getLevelId(), Defaults.GridStatus.STATUS_GAMEOVERWIN, driver.grid().getGridStatus());
			}
		}
	}
}
