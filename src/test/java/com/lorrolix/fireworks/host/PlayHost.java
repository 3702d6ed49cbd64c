/*
 * Keeps one GameDriver running and turns each line read into a driver call. After each command,
 * report prints only what is new since the last report. mLogsShown and mDialogShown carry over
 * between reports, so each log line and each dialog is printed once. A command that throws a
 * RuntimeException is printed as an error, and reading goes on.
 */
package com.lorrolix.fireworks.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.lorrolix.fireworks.GameDriver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the game under Robolectric and reads typed commands from standard input until
 * "quit" or the end of input; "restart" closes the game and starts it again with what it saved.
 * After each command it prints what the stand-ins logged, pages the game opened and share dialogs
 * it showed.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayHost {

	/**
	 * Only log entries with one of these tags are printed; all other entries are passed over.
	 */
	private static final Set<String> STAND_IN_TAGS = new HashSet<String>(Arrays.asList(
			"GoogleAnalyticsTracker", "BCFGAds", "BcfgLogger", "AdView", "UnpaidMarket"));

	/**
	 * Index in ShadowLog's list of the first entry not yet looked at. It is kept across "restart",
	 * so older entries are not printed again.
	 */
	private int mLogsShown;
	/**
	 * The last dialog printed, compared by identity, so a dialog that stays on screen is printed
	 * only once.
	 */
	private Dialog mDialogShown;

	@Test
	public void play() throws Exception {
		GameDriver driver = GameDriver.start();
		report(driver);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("ready: tap X Y | drag X1 Y1 X2 Y2 | wait SECONDS | key back | pause | resume | restart | screen | quit");
		String line;
		while ((line = in.readLine()) != null) {
			// Splits on runs of whitespace after trimming. An empty line gives one empty word, and
			// it is skipped along with comment lines that begin with "#".
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#")) continue;
			System.out.println("> " + line.trim());
			try {
				switch (w[0]) {
				case "quit":
					return;
				case "tap":
					driver.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
					break;
				case "drag":
					driver.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
					break;
				case "wait":
					driver.run(Double.parseDouble(w[1]));
					break;
				case "key":
					// A missing second word compares as "" and is rejected like any word other
					// than "back".
					if (!"back".equals(w.length > 1 ? w[1] : "")) throw new IllegalArgumentException("only: key back");
					driver.back();
					break;
				case "pause":
					driver.leave();
					break;
				case "resume":
					driver.comeBack();
					break;
				case "restart":
					driver.quit();
					driver = GameDriver.start();
					break;
				case "screen":
					System.out.print(driver.screen());
					break;
				default:
					System.out.println("unknown command: " + w[0]);
				}
			} catch (RuntimeException e) {
				// Bad numbers and missing arguments show up here as runtime exceptions and end
				// only that command.
				System.out.println("error: " + e);
			}
			report(driver);
			// Once an exit has been confirmed in the game, the activity is finishing and the loop
			// stops.
			if (driver.game.isFinishing()) {
				System.out.println("the game has finished");
				return;
			}
		}
	}

	private void report(GameDriver driver) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; mLogsShown < logs.size(); mLogsShown++) {
			ShadowLog.LogItem item = logs.get(mLogsShown);
			if (STAND_IN_TAGS.contains(item.tag)) System.out.println("log " + item.tag + ": " + item.msg);
		}
		Intent started;
		// getNextStartedActivity removes each intent it returns, so this loop empties the queue
		// and prints each page once.
		while ((started = shadowOf(driver.game).getNextStartedActivity()) != null) {
			System.out.println("opened page: " + started.getData());
		}
		Dialog dialog = driver.dialog();
		if (dialog != null && dialog != mDialogShown) {
			mDialogShown = dialog;
			System.out.println("dialog shown: " + GameDriver.pageOf(dialog));
		}
	}
}
