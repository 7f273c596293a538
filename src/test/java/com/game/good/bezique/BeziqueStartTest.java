package com.game.good.bezique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher activity: it starts the table with its menu bar, and a hand against the computer is
 * played to its score.
 */
@RunWith(RobolectricTestRunner.class)
public class BeziqueStartTest {
	@Test
	public void aHandAgainstTheComputerIsPlayedToTheScoreDialog() throws Exception {
		AppDriver.settings("animation", "60", "animation_cut", "0", "animation_message", "0", "animation_trick", "0");
		final AppDriver app = AppDriver.start();
		final PanelView panel = app.panel();
		assertTrue(app.main().threadStart);
		assertNotNull(panel.bmpBtnNewgame.bmp);
		assertNotNull(panel.bmpBtnRules.bmp);

		app.drawPanel();
		app.tap(panel.bmpAreaBtn1);
		// The player's moves are made through the panel's own handlers until the hand's score
		// dialog opens
		assertTrue(app.runUntil(() -> {
			app.movePlayer();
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
}
