package com.game.good.bezique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher activity: it starts the table with its menu bar, a hand against the computer is
 * played to its score, and the settings screen's answer is handled.
 */
@RunWith(RobolectricTestRunner.class)
public class BeziqueStartTest {
	@Test
	public void aHandAgainstTheComputerIsPlayedToTheScoreDialog() throws Exception {
		PanelLoopTest.set("animation", "60");
		PanelLoopTest.set("animation_cut", "0");
		PanelLoopTest.set("animation_message", "0");
		PanelLoopTest.set("animation_trick", "0");
		final AppDriver app = AppDriver.start();
		final PanelView panel = app.panel();
		assertTrue(app.main().threadStart);
		assertNotNull(panel.bmpBtnNewgame.bmp);
		assertNotNull(panel.bmpBtnRules.bmp);

		app.drawPanel();
		app.tap(panel.bmpAreaBtn1);
		// The player's moves are made through the panel's own handlers, as the computer makes its
		// moves, until the hand's score dialog opens
		assertTrue(app.runUntil(() -> {
			synchronized (app.main()) {
				if (panel.state == 6) {
					panel.aiturn();
				}
			}
			return panel.dialogScore != null && panel.dialogScore.isShowing();
		}, 120000));
		AlertDialog dialog = panel.dialogScore;
		GameEngine engine = app.main().engine;
		assertEquals(String.valueOf(engine.getTotalScoreS()), text(dialog, R.id.score_s));
		assertEquals(String.valueOf(engine.getTotalScoreN()), text(dialog, R.id.score_n));
		assertTrue(engine.getTotalScoreS() + engine.getTotalScoreN() > 0);
		assertEquals(0, engine.getCardCount(engine.getCardLayout().handS));
	}

	static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void theSettingsScreensAnswerIsHandled() throws Exception {
		AppDriver app = AppDriver.start();
		app.tap(app.panel().bmpBtnOptions);
		Intent prefs = shadowOf(app.activity).getNextStartedActivityForResult().intent;
		assertEquals(Preferences.class.getName(), prefs.getComponent().getClassName());

		// Nothing changed: the table stays as it is
		Main main = app.main();
		shadowOf(app.activity).receiveResult(prefs, Activity.RESULT_OK, new Intent());
		assertSame(main, app.main());

		// The log dialog's Replay button: that game opens in a replay copy of the activity
		Intent replay = new Intent();
		replay.putExtra(GeneralActivity.INTENT_KEY_REPLAY, true);
		replay.putExtra(GeneralActivity.INTENT_KEY_REPLAY_FILENAME, "log_bezique_data_x");
		shadowOf(app.activity).receiveResult(prefs, Activity.RESULT_OK, replay);
		Intent started = shadowOf(app.activity).getNextStartedActivityForResult().intent;
		assertTrue(started.getBooleanExtra(GeneralActivity.INTENT_KEY_REPLAY, false));
		assertEquals("log_bezique_data_x", started.getStringExtra(GeneralActivity.INTENT_KEY_REPLAY_FILENAME));

		// A display change that needs the screen rebuilt (the title bar): a new table
		android.preference.PreferenceManager.getDefaultSharedPreferences(app.activity).edit()
				.putBoolean("title_bar", false).commit();
		shadowOf(app.activity).receiveResult(prefs, Activity.RESULT_OK, new Intent());
		app.idle();
		assertTrue(main.isCleaned());
		assertNotSame(main, app.controller.get().main);
	}
}
