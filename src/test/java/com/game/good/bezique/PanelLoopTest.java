package com.game.good.bezique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The panel thread's loop as the running app drives it: the animations of the cut and the deal,
 * each ending in PanelView.process(), then the first trick against the computer; and the save the
 * loop makes on the way out.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelLoopTest {
	static int wasteCount(CardLayout table) {
		// Either player can win the trick, so both waste piles are counted.
		return table.wasteS.getCardList().length + table.wasteN.getCardList().length;
	}

	@Test
	public void cutAndDealAnimateThenTheFirstTrickIsPlayed() throws Exception {
		// The category is sampled only while the panel is in state 4, so each animation must
		// outlast at least one poll.
		AppDriver.settings("animation_cut", "100");
		AppDriver.settings("animation_message", "100");
		AppDriver.settings("animation_trick", "100");
		AppDriver.settings("control", "3");
		final AppDriver app = AppDriver.start();
		final PanelView panel = app.panel();
		assertEquals(0, panel.state);

		app.drawPanel();
		app.tap(panel.bmpAreaBtn1);
		// Categories in the order the loop runs them: cut (1), deal (2), then trick play
		final Set<Integer> categories = new LinkedHashSet<Integer>();
		assertTrue(app.runUntil(() -> {
			if (panel.state == 4) {
				categories.add(panel.anmManager.getCategory());
			}
			return panel.state == 5 || panel.state == 6;
		}, 20000));
		// The set keeps first-seen order, so this checks that the cut ran before the deal and that
		// no other category ran.
		assertEquals("[1, 2]", categories.toString());
		assertEquals(3, app.main().engine.getState());
		assertEquals(8, app.main().engine.getCardCount(app.main().engine.getCardLayout().handS));

		// The player leads or answers with the first card of the hand, the computer plays its own,
		// and the trick is taken: both cards lie on its winner's waste pile
		assertTrue(app.runUntil(() -> {
			// A null cardS means the player has not played to this trick, so each pass taps at
			// most one card.
			if (panel.state == 6 && app.main().engine.getCardLayout().cardS == null) {
				app.drawPanel();
				app.tap(panel.bmpAreaHandS[0]);
			}
			// Two cards in all means exactly one trick was taken.
			return wasteCount(app.main().engine.getCardLayout()) == 2;
		}, 20000));
	}

	@Test
	public void withAnimationOffTheDealStillEndsInAPlayersTurn() throws Exception {
		AppDriver.settings("animation", "60");
		final AppDriver app = AppDriver.start();
		app.drawPanel();
		app.tap(app.panel().bmpAreaBtn1);
		assertTrue(app.runUntil(() -> app.main().engine.getState() == 3
				&& (app.panel().state == 5 || app.panel().state == 6), 10000));
		assertEquals(0, app.panel().getAnimationRate());
	}

	@Test
	public void quitDuringTheDealSavesAndTheNextStartRestoresTheGame() throws Exception {
		final AppDriver app = AppDriver.start();
		app.drawPanel();
		app.tap(app.panel().bmpAreaBtn1);
		// Quit comes while the deal animation is running.
		assertTrue(app.runUntil(() -> app.panel().anmManager.getCategory() == 2, 10000));
		app.main().quit();
		app.idle();
		assertTrue(app.activity.isFinishing());
		assertEquals(7, app.panel().state);

		// The deal was run to its end before the save, so the restored game goes on to the player
		final AppDriver again = AppDriver.start();
		GameEngine engine = again.main().engine;
		assertTrue(engine.getPlaying());
		assertEquals(8, engine.getCardCount(engine.getCardLayout().handS));
		assertTrue(again.runUntil(() -> again.panel().state == 6, 10000));
	}
}
