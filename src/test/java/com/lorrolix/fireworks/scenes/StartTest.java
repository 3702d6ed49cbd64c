/*
 * Starts the game fresh through GameDriver and follows it through the splash, the player form, the
 * form's help page and the choice to skip the form, stepping simulated seconds between taps. The
 * scene is compared by its enum name. Saved answers are read back from the preferences, and calls
 * to the stubbed ads client are read back from log lines captured by ShadowLog. Several tests quit
 * and start again to show what a second start does with the form answer or skip saved by the
 * first.
 */
package com.lorrolix.fireworks.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.GameDriver;
import com.lorrolix.fireworks.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Start, splash and the player form. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * String.valueOf turns a missing scene into "null" instead of throwing, so such an assert
	 * fails with a readable value.
	 */
	private static String currentScene() {
		return String.valueOf(GameSceneManager.getInstance().getGameScene());
	}

	/**
	 * Looks through every captured log line under the tag and matches on a substring, so any extra
	 * text around the message does not matter.
	 */
	private static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(message)) return true;
		}
		return false;
	}

	@Test
	public void firstRunShowsBothLogosThenTheForm() {
		GameDriver driver = GameDriver.start();
		// The runs add up: the splash_bcfg logo at 1 s, the splash image by 4 s, the form by 8 s.
		driver.run(1);
		assertEquals("SCENE_SPLASH", currentScene());
		assertEquals(1, driver.find("splash_bcfg").size());
		driver.run(3);
		assertEquals(1, driver.find("splash/splash.png").size());
		driver.run(4);
		assertEquals("SCENE_FORM", currentScene());
	}

	@Test
	public void theGameStartsWhereWorldReadableFilesAreRefused() {
		// Apps that target Android N or later get a SecurityException when they ask for
		// world-readable files. The start must still reach the form here.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		GameDriver.start().run(8);
		assertEquals("SCENE_FORM", currentScene());
	}

	@Test
	public void submittingTheFormSavesTheAnswerAndTellsTheAdsClient() {
		GameDriver driver = GameDriver.start().run(8);
		driver.tapOn("form_female.png");
		// Dragging the year wheel 70 pixels down ends on 2003, the year the confirm text and the
		// preferences must show.
		driver.drag(240, 530, 240, 600);
		driver.run(1);
		driver.tapOn("form_button_submit").run(0.5);
		assertEquals(1, driver.find("Verify information").size());
		assertEquals(1, driver.find("Female").size());
		assertEquals("a word that would pass the line's room starts the next line", 1, driver.find("your\\ninformation:").size());
		assertEquals(1, driver.find("birth -\\n2003").size());
		// "Edit" closes the confirm dialog and goes back to the form without saving anything.
		driver.tapOn("\"Edit\"").run(0.5);
		assertEquals(0, driver.find("Verify information").size());

		driver.tapOn("form_button_submit").run(0.5);
		driver.tapOn("\"OK\"").run(0.5);
		assertEquals(1, driver.find("Thank You Very Much!").size());
		driver.tapOn("\"OK!\"").run(2);
		assertEquals("SCENE_MAIN", currentScene());
		assertTrue(GameManager.getInstance().getUserData().hasAnsweredForm());
		assertEquals(2003, GameDriver.preferences().getInt("yearOfBirth", 0));
		// The stubbed BCFGAds writes this line under its own tag, and logged() finds it there.
		assertTrue(logged("BCFGAds", "setGender FEMALE"));
	}

	@Test
	public void draggingTheWheelChangesTheYearThatIsSubmitted() {
		GameDriver driver = GameDriver.start().run(8);
		driver.drag(240, 530, 240, 560).run(2);
		driver.tapOn("form_button_submit").run(0.5);
		assertEquals("the wheel settles back on the year nearest its rest", 1, driver.find("birth -\\n2001").size());
	}

	@Test
	public void whyShowsTheHelpAndBackReturnsToTheForm() {
		GameDriver driver = GameDriver.start().run(8);
		// The loop goes twice, so the form's touch areas must come back as exactly six each time
		// rather than piling up.
		for (int visit = 0; visit < 2; visit++) {
			driver.tapOn("form_button_why").run(0.5);
			assertEquals("SCENE_FORMHELP", currentScene());
			assertEquals(1, driver.find("Privacy Policy").size());
			assertEquals("one back button to touch", 1, driver.scene().getTouchAreas().size());
			driver.tapOn("buttonback").run(0.5);
			assertEquals("SCENE_FORM", currentScene());
			assertEquals("each of the form's six controls once", 6, driver.scene().getTouchAreas().size());
		}
	}

	@Test
	public void skipYesAsksAgainNextStartAndNoNeverAgain() {
		GameDriver driver = GameDriver.start().run(8);
		driver.tapOn("buttonskip").run(0.5);
		driver.tapOn("\"Yes\"").run(2);
		assertEquals("SCENE_MAIN", currentScene());
		assertFalse(GameManager.getInstance().getUserData().hasAnsweredForm());

		driver.quit();
		driver = GameDriver.start().run(8);
		assertEquals("SCENE_FORM", currentScene());
		driver.tapOn("buttonskip").run(0.5);
		driver.tapOn("\"No\"").run(2);
		assertEquals("SCENE_MAIN", currentScene());

		driver.quit();
		GameDriver.start().run(8);
		assertEquals("SCENE_MAIN", currentScene());
	}

	@Test
	public void startedAgainAfterAnsweringGoesStraightToTheMenu() {
		GameDriver.startAtMenu();
		assertEquals("SCENE_MAIN", currentScene());
	}
}
