package com.game.good.bezique;

import static com.game.good.bezique.StatsLogTest.playUntil;
import static com.game.good.bezique.StatsLogTest.scoreDialogShowing;
import static com.game.good.bezique.StatsLogTest.start;
import static com.game.good.bezique.StatsLogTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A game in progress left and started again (the activity destroyed and a new one launched) */
@RunWith(RobolectricTestRunner.class)
public class SaveResumeTest {

	/** What a player sees of the game: moves, turn, scores, the cards in hand, on the table and in the stock */
	static String table(AppDriver app) {
		// Read under main's lock, as step() does, so every field comes from the same moment of
		// play.
		synchronized (app.main()) {
			GameEngine e = app.main().engine;
			CardLayout l = e.layout;
			StringBuilder sb = new StringBuilder();
			sb.append(e.getMoves()).append(' ').append(e.getState()).append(' ').append(e.getTurn())
					.append(' ').append(e.getTotalScoreS()).append(':').append(e.getTotalScoreN())
					.append(' ').append(l.pile.size()).append(' ').append(l.wasteS.size()).append(' ').append(l.wasteN.size());
			for (Card[] cards : new Card[][] {{l.trump}, l.handS, l.handN, l.handMeldS, l.handMeldN, l.meld}) {
				for (int i = 0; cards != null && i < cards.length; i++) {
					// An empty slot is written as -1, so each card keeps its position and two
					// tables with different empty slots never match.
					sb.append(',').append(cards[i] == null ? -1 : cards[i].getKey());
				}
			}
			return sb.toString();
		}
	}

	/** Leaves the app as Android does when it is closed, then launches it again */
	static AppDriver restart(AppDriver app) throws Exception {
		// The whole closing order, so the app saves as it does when Android closes it.
		app.controller.pause().stop().destroy();
		AppDriver.idle();
		AppDriver again = AppDriver.start();
		// Lets the new activity load the save before the test compares anything.
		again.run(300);
		return again;
	}

	@Test
	public void gameInProgressResumesAfterRestart() throws Exception {
		AppDriver app = start();
		playUntil(app, () -> app.main().engine.getMoves() >= 10 && app.panel().state == 6);
		String before = table(app);
		// A copy, so the expected moves stay fixed whatever later happens to the list it came
		// from.
		List<String> logged = new ArrayList<String>(app.main().log.data.getDataList());

		AppDriver again = restart(app);
		assertTrue(again.main().engine.getPlaying());
		assertEquals(6, again.panel().state);
		assertEquals(before, table(again));
		assertEquals(logged, again.main().log.data.getDataList());

		// and it plays on to its end, which is recorded once and clears the save
		playUntil(again, () -> again.main().stats.getTotal() == 1);
		// A finished game leaves neither save data nor a save file behind.
		assertFalse(again.main().save.existData());
		assertFalse(again.main().log.existSaveFile());
		GameLogData log = again.main().log.getGameLogData(again.main().log.getGameLogHeaderLastData().getFileName());
		// The moves logged before the restart must open the finished game's log, in the same
		// order.
		assertEquals(logged, log.getDataList().subList(0, logged.size()));
	}

	@Test
	public void scoreDialogOpenAtSaveKeepsTheScore() throws Exception {
		// brisques counted into the score as well as the last trick
		AppDriver app = start("brisque_score", "2");
		playUntil(app, () -> scoreDialogShowing(app));
		String before = table(app);
		String s = String.valueOf(app.main().engine.getTotalScoreS());

		AppDriver again = restart(app);
		// The restarted app reopens the score dialog on its own, so the test waits up to 5000 for
		// it.
		again.runUntil(() -> scoreDialogShowing(again), 5000);
		assertEquals(before, table(again));
		assertEquals(s, text(again.panel().dialogScore, R.id.score_s));

		playUntil(again, () -> again.main().stats.getTotal() == 1);
		// The logged score must equal the one shown before the restart, so brisques are not lost
		// or counted twice across the save.
		assertEquals(s, again.main().log.getGameLogData(again.main().log.getGameLogHeaderLastData().getFileName()).getScore(1));
	}

	@Test
	public void saveOffStartsAFreshGame() throws Exception {
		// commit writes at once, so the app launched next already sees save turned off.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("save", false).commit();
		AppDriver app = start();
		playUntil(app, () -> app.main().engine.getMoves() >= 3 && app.panel().state == 6);

		AppDriver again = restart(app);
		assertFalse(again.main().save.existData());
		assertFalse(again.main().engine.getPlaying());
		assertEquals(0, again.main().engine.getState());
	}
}
