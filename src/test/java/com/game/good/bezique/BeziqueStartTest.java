package com.game.good.bezique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
		// Stored before start() so the activity reads them; gameUnderWay stores the same values.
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
		// The south hand is empty once the score dialog shows.
		assertEquals(0, engine.getCardCount(engine.getCardLayout().handS));
	}

	/**
	 * Each computer level counts the card it weighs among the meld's held cards, so a complete
	 * trump sequence or marriage gets the complete-meld weight; level 3 follows to win with a
	 * point card only when its hand keeps its value.
	 */
	@Test
	public void theComputerWeighsCompleteMeldsAndWhatAWinCosts() throws Exception {
		Main main = gameUnderWay().main();
		int trump = main.engine.getTrumpSuit();
		Card[] hand = new Card[9];
		// Five trump cards with these ranks fill hand[0] to hand[4]; the other four slots stay
		// null, so each level must skip empty slots.
		int[] ranks = { 1, 10, 13, 12, 11 };
		for (int i = 0; i < ranks.length; i++) {
			hand[i] = new Card();
			hand[i].setKey(i + 1);
			hand[i].setSuit(trump);
			hand[i].setRank(ranks[i]);
		}
		// The meld's points shared among its cards, then weighted by 1.2: a sequence of 250 would
		// give 250 / 5 * 1.2 = 60, a marriage of 40 would give 40 / 2 * 1.2 = 24.
		double sequence = main.settings.getNetPtSequenceTrump() / 5 * 1.2;
		double marriage = main.settings.getNetPtMarriageRoyal() / 2 * 1.2;
		// initLevel replaces main.brain.brain, so the swap is done under Main's lock, away from
		// the panel thread.
		synchronized (main) {
			main.brain.initLevel(1);
			BrainLv1 lv1 = (BrainLv1) main.brain.brain;
			assertEquals(sequence, lv1.getExpectedValueSequence(hand, hand[0]), 0.001);
			assertEquals(marriage, lv1.getExpectedValueMarriage(hand, hand[2]), 0.001);
			main.brain.initLevel(2);
			BrainLv2 lv2 = (BrainLv2) main.brain.brain;
			assertEquals(sequence, lv2.getExpectedValueSequence(hand, hand[0]), 0.001);
			assertEquals(marriage, lv2.getExpectedValueMarriage(hand, hand[2]), 0.001);
			main.brain.initLevel(3);
			BrainLv3 lv3 = (BrainLv3) main.brain.brain;
			assertEquals(sequence, lv3.getExpectedValueSequence(hand, hand[0]), 0.001);
			assertEquals(marriage, lv3.getExpectedValueMarriage(hand, hand[2]), 0.001);
			// checkWinFollow's results below hold only while the pile has at least
			// FEW_REMAINING_PILE cards.
			assertTrue(main.engine.getPile().size() >= BrainLv3.FEW_REMAINING_PILE);
			// The two calls differ only in the second argument, 0 against 90.
			assertFalse(lv3.checkWinFollow(hand[0], 0, 0, 100, 100));
			assertTrue(lv3.checkWinFollow(hand[0], 90, 0, 100, 100));
		}
	}

	/** A trump seven played in the last tricks scores nothing for either player, as no message shows it */
	@Test
	public void aTrumpSevenPlayedInTheLastTricksScoresNothing() throws Exception {
		AppDriver app = gameUnderWay();
		Main main = app.main();
		GameEngine engine = main.engine;
		PanelView panel = app.panel();
		synchronized (main) {
			Card seven = new Card();
			seven.setKey(1000);
			seven.setSuit(engine.getTrumpSuit());
			seven.setRank(7);
			assertTrue(engine.isValidTrumpSeven(seven));
			engine.setLastTrickFlg(true);
			CardLayout layout = engine.getCardLayout();
			int scoreS = engine.getTotalScoreS();
			int scoreN = engine.getTotalScoreN();
			// Each half sets only the card of the player whose trick ending runs, with that
			// player's turn and motionSeq 1 before the call.
			layout.cardN = null;
			layout.cardS = seven;
			engine.setTurn(1);
			panel.motionSeq = 1;
			panel.exitAnimationTrickS();
			layout.cardS = null;
			layout.cardN = seven;
			engine.setTurn(2);
			panel.motionSeq = 1;
			panel.exitAnimationTrickN();
			// Neither total moves for a trump seven in the last tricks, whichever side played it.
			assertEquals(scoreS, engine.getTotalScoreS());
			assertEquals(scoreN, engine.getTotalScoreN());
		}
	}

	/** The launcher's app with a game against the computer begun and the player to move */
	static AppDriver gameUnderWay() throws Exception {
		AppDriver.settings("animation", "60", "animation_cut", "0", "animation_message", "0", "animation_trick", "0");
		AppDriver app = AppDriver.start();
		app.drawPanel();
		app.tap(app.panel().bmpAreaBtn1);
		assertTrue(app.runUntil(() -> app.panel().state == 6, 60000));
		return app;
	}

	static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
