/*
 * Helpers start the app with fixed animation and game-length settings plus the test's own, then
 * play the player's side one step at a time: closing a score dialog if one is showing, cutting at
 * the start of a deal, or making a move. Each round of that loop checks for a panel-thread error
 * and a 90-second limit. Tests reach the settings screen through the Options button's intent and
 * check what the stats and log entries show, how damaged stats files are read, and how the log
 * list is trimmed.
 */
package com.game.good.bezique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Statistics and play logs, as the settings screen shows them after games against the computer */
@RunWith(RobolectricTestRunner.class)
public class StatsLogTest {

	// ---- playing helpers (also used by ReplayTest and SaveResumeTest) ----

	/** Starts the app with animation off, one deal a game and the given settings */
	static AppDriver start(String... kv) throws Exception {
		AppDriver.settings("animation", "60", "animation_trick", "0", "frame_rate", "100", "end_game", "2");
		// The caller's key/value pairs come after the fixed ones; for example, start("ai_level",
		// "3") adds one pair.
		AppDriver.settings(kv);
		AppDriver app = AppDriver.start();
		app.run(200);
		return app;
	}

	/** One move of the player's (see AppDriver.movePlayer), or the cut, or Close on a score dialog */
	static void step(AppDriver app) {
		PanelView p = app.panel();
		AlertDialog d = p.dialogScore;
		// While a score dialog is showing, a step only presses its Close button and returns, so
		// the next step acts on the table behind it.
		if (d != null && d.isShowing()) {
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			return;
		}
		synchronized (app.main()) {
			// The cut is made only when both the panel and the engine are at state 0, and both are
			// read while holding app.main(), the same object table() locks.
			if (p.state == 0 && app.main().engine.getState() == 0) {
				p.clickCut();
			}
		}
		app.movePlayer();
	}

	/** Plays the player's side until the condition holds */
	static void playUntil(AppDriver app, Callable<Boolean> done) throws Exception {
		// The limit is wall-clock time, so a game that stops advancing fails as "timed out"
		// instead of looping forever.
		long end = System.currentTimeMillis() + 90000;
		while (!done.call()) {
			// The panel-thread error is checked before the time limit, so a crash is reported as a
			// crash, not as a timeout.
			assertFalse("panel thread failed", app.main().error);
			assertTrue("timed out", System.currentTimeMillis() < end);
			step(app);
			app.run(5);
		}
	}

	static boolean scoreDialogShowing(AppDriver app) {
		AlertDialog d = app.panel().dialogScore;
		return d != null && d.isShowing();
	}

	/** Taps Options and opens the settings screen with the intent the app started */
	static Preferences openOptions(AppDriver app) {
		app.drawPanel();
		app.tap(app.panel().bmpBtnOptions);
		// Robolectric records the activity started for result without launching it, so the
		// settings screen is built here from that recorded intent.
		Intent intent = shadowOf(app.activity).getNextStartedActivityForResult().intent;
		ActivityController<Preferences> c = Robolectric.buildActivity(Preferences.class, intent).setup();
		AppDriver.idle();
		return c.get();
	}

	/** Clicks a settings entry as its screen passes the click on; returns the dialog it opened */
	static AlertDialog click(Preferences pref, String key) {
		Preferences.MyPreferenceFragment f = (Preferences.MyPreferenceFragment) pref.getFragmentManager().findFragmentById(android.R.id.content);
		// The fragment's onPreferenceTreeClick is called directly, and the latest alert dialog is
		// returned, so the caller gets whatever that click opened.
		f.onPreferenceTreeClick(f.getPreferenceScreen(), pref.getPreference(key));
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static String text(AlertDialog d, int id) {
		// The view is looked up in the dialog's decor view, which only works while the dialog has
		// a window.
		return ((TextView) d.getWindow().getDecorView().findViewById(id)).getText().toString();
	}

	// ---- tests ----

	@Test
	public void finishedGameShowsInGamesPlayedAndWon() throws Exception {
		AppDriver app = start("ai_level", "3");
		playUntil(app, () -> app.main().stats.getTotal() == 1);
		GameLogHeader game = app.main().log.getGameLogHeaderLastData();
		boolean won = game.getWinner();

		Preferences pref = openOptions(app);
		assertEquals("1", pref.getPreference("games_played").getSummary().toString());
		AlertDialog played = click(pref, "games_played");
		assertEquals("1", text(played, R.id.game_total));
		// A rank of 1 counts as first, 2 as second and 0 as a tie, so exactly one of these three
		// rows shows "1".
		assertEquals(game.getRank() == 1 ? "1" : "0", text(played, R.id.game_first));
		assertEquals(game.getRank() == 2 ? "1" : "0", text(played, R.id.game_second));
		assertEquals(game.getRank() == 0 ? "1" : "0", text(played, R.id.game_tie));
		played.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		AlertDialog wins = click(pref, "games_won");
		// A won single game gives "1/1 (100%)" and a lost one "0/1 (0%)".
		String row = (won ? "1" : "0") + "/1 (" + (won ? 100 : 0) + "%)";
		// The game was played at ai_level 3, so only the level-3 row counts it and level 2 stays
		// "0/0 (0%)".
		assertEquals(row, text(wins, R.id.game_difficulty_3));
		assertEquals("0/0 (0%)", text(wins, R.id.game_difficulty_2));
		assertEquals(row, text(wins, R.id.game_total));
	}

	/** Stats files cut short in a line (the app killed while rewriting them): the app starts with the lines before it */
	@Test
	public void damagedStatsLineDoesNotStopTheStart() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The wins file's second line breaks off after the colon, and the rank file has one line.
		// The asserts expect the values from the complete lines: 3 wins out of 5, and rank(0)[2]
		// equal to 2.
		for (String[] f : new String[][] {{GameStats.FILENAME_WINS, "3:5\n1:"}, {GameStats.FILENAME_RANK, "2,1,2\n"}}) {
			try (PrintWriter out = new PrintWriter(context.openFileOutput(f[0], Context.MODE_PRIVATE))) {
				out.print(f[1] + "\n");
			}
		}
		AppDriver app = start();
		assertEquals(3, app.main().stats.getWins());
		assertEquals(5, app.main().stats.getTotal());
		assertEquals(2, app.main().stats.getRank(0)[2]);
	}

	@Test
	public void eachGameIsLoggedAndListed() throws Exception {
		AppDriver app = start();
		playUntil(app, () -> scoreDialogShowing(app));
		// The scores are read while the score dialog is up, before Close ends the game, so they
		// can be compared with what the log shows later.
		String s = String.valueOf(app.main().engine.getTotalScoreS());
		String n = String.valueOf(app.main().engine.getTotalScoreN());
		playUntil(app, () -> app.main().stats.getTotal() == 1);

		Preferences pref = openOptions(app);
		AlertDialog list = click(pref, "log");
		assertEquals(1, shadowOf(list).getItems().length);
		shadowOf(list).clickOnItem(0);
		AlertDialog data = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Picking the list's only row must open a different dialog, which shows that game's logged
		// scores.
		assertTrue(data != list && data.isShowing());
		assertEquals(s, text(data, R.id.score_s));
		assertEquals(n, text(data, R.id.score_n));
	}

	@Test
	public void emptyLogListAndMissingLogFile() throws Exception {
		AppDriver app = start();
		Preferences pref = openOptions(app);
		// With no games logged yet, the log entry's summary is empty and its list has no rows.
		assertEquals("", pref.getPreference("log").getSummary().toString());
		AlertDialog list = click(pref, "log");
		assertTrue(list.isShowing());
		assertEquals(0, shadowOf(list).getItems().length);
		list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// a log whose file is gone opens nothing, and its replay ends at once
		pref.showDialogLogData("log_bezique_data_gone");
		// The latest dialog is still the list, which shows that no dialog opened for the missing
		// file.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == list);
		Intent replay = new Intent(app.activity, Bezique.class)
				.putExtra(GeneralActivity.INTENT_KEY_REPLAY, true)
				.putExtra(GeneralActivity.INTENT_KEY_REPLAY_FILENAME, "log_bezique_data_gone");
		ActivityController<Bezique> c = Robolectric.buildActivity(Bezique.class, replay).setup();
		// The replay activity for a missing log finishes during setup.
		assertTrue(c.get().isFinishing());
		c.destroy();
	}

	@Test
	public void logSizeKeepsTheNewestGames() throws Exception {
		AppDriver app = start();
		GameLog log = app.main().log;
		String[] names = new String[3];
		for (int i = 0; i < 3; i++) {
			// Three logs are added with a size of 2, so adding the third drops the first, both
			// from the header list and from the stored files.
			log.initData(app.main().settings);
			log.data.setDate("d" + i);
			log.addGameLogData(2);
			names[i] = log.getGameLogHeaderLastData().getFileName();
		}
		assertEquals(2, log.getGameLogHeaderList().size());
		assertEquals("d1", log.getGameLogHeaderList().get(0).getDate());
		assertFalse(log.existFile(names[0]));
		assertTrue(log.existFile(names[1]) && log.existFile(names[2]));
		Context context = RuntimeEnvironment.getApplication();
		// The data files are counted by name prefix, which checks that dropping a header also
		// deletes its file.
		long files = Arrays.stream(context.fileList()).filter(f -> f.startsWith(GameLog.LOG_FILE_DATA)).count();
		assertEquals(2, files);

		// a size of 0 keeps none
		log.addGameLogData(0);
		assertEquals(0, log.getGameLogHeaderList().size());
		assertEquals(0, Arrays.stream(context.fileList()).filter(f -> f.startsWith(GameLog.LOG_FILE_DATA)).count());
	}
}
