/*
 * Replays a logged game. A game is first played against the computer with StatsLogTest's helpers,
 * which also writes its log. A Bezique activity is then started in replay mode with the log file
 * name, its start button is tapped, and the game is stepped through with the replay bar.
 * playAndLog builds the replay intent, startReplay starts it and taps the start button, and
 * nextToEnd fast-forwards until the final score dialog. The tests compare the replayed scores with
 * the logged ones, step back across checkpoints, and check that the replay keeps the logged rules.
 */
package com.game.good.bezique;

import static com.game.good.bezique.StatsLogTest.click;
import static com.game.good.bezique.StatsLogTest.openOptions;
import static com.game.good.bezique.StatsLogTest.playUntil;
import static com.game.good.bezique.StatsLogTest.start;
import static com.game.good.bezique.StatsLogTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A logged game replayed from the settings screen's Replay button, stepped with the replay bar */
@RunWith(RobolectricTestRunner.class)
public class ReplayTest {

	/** Plays one game against the computer; returns its replay intent, as startReplay makes it */
	static Intent playAndLog(AppDriver app) throws Exception {
		// A stats total of 1 means exactly one game has been finished and logged.
		playUntil(app, () -> app.main().stats.getTotal() == 1);
		return new Intent(app.activity, Bezique.class)
				.putExtra(GeneralActivity.INTENT_KEY_REPLAY, true)
				.putExtra(GeneralActivity.INTENT_KEY_REPLAY_FILENAME, app.main().log.getGameLogHeaderLastData().getFileName());
	}

	/** Taps the replay's start button */
	static AppDriver startReplay(Intent intent) throws Exception {
		AppDriver rep = new AppDriver(intent);
		rep.run(100);
		rep.drawPanel();
		rep.tap(rep.panel().bmpAreaBtn1);
		return rep;
	}

	/** Taps Next (fast forward) whenever it is enabled, until the final score dialog shows */
	static AlertDialog nextToEnd(AppDriver rep) throws Exception {
		assertTrue(rep.runUntil(() -> {
			// Asserted on every round, so an error fails the test at once instead of ending in a
			// timeout.
			assertFalse(rep.main().error);
			if (StatsLogTest.scoreDialogShowing(rep)) {
				return true;
			}
			// Next is tapped only while the panel reports it enabled.
			if (rep.panel().checkReplayNext()) {
				rep.tap(rep.panel().bmpBtnReplayNext);
			}
			return false;
		}, 60000));
		return rep.panel().dialogScore;
	}

	@Test
	public void replayButtonPlaysTheLoggedGame() throws Exception {
		AppDriver app = start("meld_type", "1", "replay_interval", "5");
		playAndLog(app);
		Preferences pref = openOptions(app);
		AlertDialog list = click(pref, "log");
		// The first entry is the game just played, the only one logged in this run.
		shadowOf(list).clickOnItem(0);
		AlertDialog data = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		String s = text(data, R.id.score_s);
		String n = text(data, R.id.score_n);
		// This button closes the data dialog and finishes the settings screen with a result, as
		// the next assert checks.
		data.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppDriver.idle();
		assertTrue(pref.isFinishing());
		// The result is delivered by hand; the table then starts the replay activity, which is
		// taken from its next started intent.
		shadowOf(app.activity).receiveResult(pref.getIntent(), shadowOf(pref).getResultCode(), shadowOf(pref).getResultIntent());
		AppDriver rep = new AppDriver(shadowOf(app.activity).getNextStartedActivityForResult().intent);
		assertTrue(rep.activity.isReplayMode());

		rep.run(100);
		rep.drawPanel();
		rep.tap(rep.panel().bmpAreaBtn1);
		assertTrue(rep.runUntil(() -> rep.main().engine.getMoves() >= 2, 20000));
		// stop holds the replay where it is, play lets it go on
		rep.tap(rep.panel().bmpBtnReplayStop);
		assertTrue(rep.panel().replayStopFlg);
		rep.run(100);
		int moves = rep.main().engine.getMoves();
		rep.run(300);
		// While stopped, the move count must not change across the extra run time.
		assertEquals(moves, rep.main().engine.getMoves());
		rep.tap(rep.panel().bmpBtnReplayPlay);
		assertTrue(rep.runUntil(() -> rep.main().engine.getMoves() > moves, 20000));

		AlertDialog end = nextToEnd(rep);
		assertNotNull(end.getWindow().getDecorView().findViewById(R.id.final_score_s));
		assertEquals(s, text(end, R.id.score_s));
		assertEquals(n, text(end, R.id.score_n));

		// leaving the replay reopens that game's log in the settings screen
		rep.activity.onBackPressed();
		assertTrue(rep.activity.isFinishing());
		// The replay's result goes back to the table, which starts the settings screen again.
		shadowOf(app.activity).receiveResult(rep.activity.getIntent(), shadowOf(rep.activity).getResultCode(), shadowOf(rep.activity).getResultIntent());
		Intent again = shadowOf(app.activity).getNextStartedActivityForResult().intent;
		assertEquals(Preferences.class.getName(), again.getComponent().getClassName());
		Robolectric.buildActivity(Preferences.class, again).setup();
		// When it is set up, the settings screen shows the data dialog of the same game, with the
		// same South score.
		assertEquals(s, text((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), R.id.score_s));
	}

	@Test
	public void backPastCheckpointsReplaysTheSameGame() throws Exception {
		AppDriver rep = startReplay(playAndLog(start("replay_interval", "4")));
		AlertDialog end = nextToEnd(rep);
		String s = text(end, R.id.score_s);
		int max = rep.main().log.data.getMaxMoves();
		ReplayData data = rep.panel().replayData;
		int size = data.getSize();
		// At the end of the replay the index equals the number of checkpoints.
		assertEquals(size, data.getIndex());
		assertTrue(size > 3);

		rep.tap(rep.panel().bmpBtnReplayBack);
		rep.tap(rep.panel().bmpBtnReplayBack);
		// Each Back step lowers the index by one, so two taps leave size - 2.
		assertEquals(size - 2, data.getIndex());
		assertFalse(end.isShowing());
		assertTrue(data.getGameEngine().getMoves() < max);
		// back stops at the first checkpoint, which deals again from the cut
		for (int i = 0; i < size; i++) {
			rep.tap(rep.panel().bmpBtnReplayBack);
		}
		assertEquals(1, data.getIndex());
		assertEquals(size, data.getSize());
		// The log is rewound to its start, so the replay deals again from the cut.
		assertEquals(0, data.getLogIndex());

		end = nextToEnd(rep);
		assertEquals(s, text(end, R.id.score_s));
		// Replaying again reaches the same final move count as the logged game.
		assertEquals(max, rep.main().engine.getMoves());
	}

	@Test
	public void replayKeepsTheLoggedRules() throws Exception {
		AppDriver app = start("meld_type", "1");
		Intent intent = playAndLog(app);
		// The log is read before the settings change, so it holds the rules the game was played
		// with.
		GameLogData log = app.main().log.getGameLogData(intent.getStringExtra(GeneralActivity.INTENT_KEY_REPLAY_FILENAME));
		// the player has since changed the rules
		AppDriver.settings("end_game", "1", "meld_type", "4");
		AppDriver rep = startReplay(intent);
		AlertDialog end = nextToEnd(rep);
		assertNotNull(end.getWindow().getDecorView().findViewById(R.id.final_score_s));
		assertEquals(log.getScore(1), text(end, R.id.score_s));
		assertEquals(log.getScore(2), text(end, R.id.score_n));
	}
}
