/*
 * Tests drive the table's bar buttons (Opponents, Rules, New game, Quit) and the back key through
 * OptionsTest's helpers. Dialogs are read as the latest alert dialog after the main looper idles,
 * and a tap counts as opening one only if that dialog changed. The sound test reads playbacks
 * recorded by the shadow of the sound manager's pool.
 */
package com.game.good.bezique;

import static com.game.good.bezique.OptionsTest.hand;
import static com.game.good.bezique.OptionsTest.options;
import static com.game.good.bezique.OptionsTest.play;
import static com.game.good.bezique.OptionsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;
import java.util.function.Function;

/** The table's bar: Opponents, Rules, New game, Quit (and the back key), and the sound effects */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableMenuTest {
	static AlertDialog dialog() {
		// Pending main-looper work runs first, so a dialog posted by the last action is the one
		// returned.
		AppDriver.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		AppDriver.idle();
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/** A tap on a bar button that must open a new dialog */
	static AlertDialog tapForDialog(GeneralActivity a, Function<PanelView, DrawBitmap> button) {
		AlertDialog before = dialog();
		tap(a, button);
		AlertDialog d = dialog();
		// Comparing with the dialog from before the tap fails the test if the tap opened nothing.
		assertNotSame(before, d);
		return d;
	}

	/** Opponents: the row picked and OK */
	static void chooseOpponent(GeneralActivity a, int row) {
		AlertDialog d = tapForDialog(a, p -> p.bmpBtnOpponents);
		shadowOf(d).clickOnItem(row);
		click(d, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void opponentsChoosesALevelOrANetworkOpponentAndStartsANewGame() throws Exception {
		AppDriver.settings("animation", "60");
		AppDriver app = AppDriver.start();
		final GeneralActivity a = app.activity;
		play(app, a);

		AlertDialog d = tapForDialog(a, p -> p.bmpBtnOpponents);
		// The list has 8 rows and row 1 is checked at first. Negative closes it without changing
		// the game.
		assertEquals(8, shadowOf(d).getItems().length);
		assertEquals(1, d.getListView().getCheckedItemPosition());
		click(d, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(a.main.engine.getPlaying());

		// Row 2 sets opponent 1 at AI level 3, and the new game waits at panel state 0 for the
		// cut.
		chooseOpponent(a, 2);
		assertTrue(app.runUntil(() -> a.main.vPanel.state == 0, 5000));
		assertFalse(a.main.engine.getPlaying());
		assertEquals(1, a.main.settings.getOpponent());
		assertEquals(3, a.main.settings.getAILevel());
		assertEquals(3, a.main.brain.aiLevel);

		// Row 5 sets opponent 3, switches the network to tcpip and opens a dialog with the TCP
		// title.
		chooseOpponent(a, 5);
		assertTrue(app.runUntil(() -> a.main.net == a.main.tcpip, 5000));
		assertEquals(3, a.main.settings.getOpponent());
		assertEquals(a.getString(R.string.tcp_title), shadowOf(dialog()).getTitle().toString());
	}

	@Test
	public void rulesShowTheCurrentVariantAndSettings() throws Exception {
		AppDriver app = AppDriver.start();
		GeneralActivity a = app.activity;
		String rules = message(tapForDialog(a, p -> p.bmpBtnRules));
		assertTrue(rules, rules.contains("Bezique (2 packs)"));
		assertFalse(rules, rules.contains(a.getString(R.string.p_pt_carte_blanche)));
		click(dialog(), AlertDialog.BUTTON_POSITIVE);

		OptionsTest.Options o = new OptionsTest.Options(app);
		o.change("variant", "3");
		// the variant's listener sets that variant's defaults before it is stored
		assertEquals(a.getResources().getStringArray(R.array.pe_end_game)[1], o.summary("end_game"));
		// The variant's defaults set carte blanche to 250, and "points" 3 then enables that entry.
		assertEquals("250", o.summary("pt_carte_blanche"));
		o.change("points", "3");
		assertTrue(o.get("pt_carte_blanche").isEnabled());
		o.change("pt_four_aces", "123");
		o.close();

		rules = message(tapForDialog(a, p -> p.bmpBtnRules));
		assertTrue(rules, rules.contains("Chinese bezique (6 packs)"));
		// The rules text puts each setting's title and its value on lines of their own.
		assertTrue(rules, rules.contains(a.getString(R.string.p_pt_carte_blanche) + "\n250\n"));
		assertTrue(rules, rules.contains(a.getString(R.string.p_pt_four_aces) + "\n123\n"));
	}

	@Test
	public void newGameAndBackKeyAskFirstWhenConfirmIsOn() throws Exception {
		AppDriver.settings("animation", "60");
		AppDriver app = AppDriver.start();
		GeneralActivity a = app.activity;
		play(app, a);
		String hand = hand(a);

		AlertDialog d = tapForDialog(a, p -> p.bmpBtnNewgame);
		assertEquals(a.getString(R.string.msg_newgame), message(d));
		// Negative keeps the game going with the same hand; positive ends it.
		click(d, AlertDialog.BUTTON_NEGATIVE);
		app.run(200);
		assertTrue(a.main.engine.getPlaying());
		assertEquals(hand, hand(a));

		click(tapForDialog(a, p -> p.bmpBtnNewgame), AlertDialog.BUTTON_POSITIVE);
		assertFalse(a.main.engine.getPlaying());

		play(app, a);
		// Both key-down and key-up are dispatched, and the activity finishes only after the quit
		// dialog's positive button.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		d = dialog();
		assertEquals(a.getString(R.string.msg_quit), message(d));
		assertFalse(a.isFinishing());
		click(d, AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void withConfirmOffNewGameAndQuitActAtOnce() throws Exception {
		AppDriver.settings("animation", "60");
		AppDriver app = AppDriver.start();
		GeneralActivity a = app.activity;
		options(app, "confirm", false);
		play(app, a);
		// With confirm off, the later assertSame shows that neither New game nor Quit opened a
		// dialog.
		AlertDialog before = dialog();

		tap(a, p -> p.bmpBtnNewgame);
		assertFalse(a.main.engine.getPlaying());
		assertEquals(0, a.main.vPanel.state);

		play(app, a);
		tap(a, p -> p.bmpBtnQuit);
		assertTrue(a.isFinishing());
		assertSame(before, dialog());
	}

	@Test
	public void soundPlaysBothEffectsAtTheSetVolumeAndOffIsSilent() throws Exception {
		AppDriver app = AppDriver.start();
		GeneralActivity a = app.activity;
		options(app, "sound_volume", "40");
		play(app, a);

		ShadowSoundPool pool = shadowOf(a.main.soundManager.pool);
		List<ShadowSoundPool.Playback> put = pool.getResourcePlaybacks(R.raw.card_put);
		List<ShadowSoundPool.Playback> slide = pool.getResourcePlaybacks(R.raw.card_slide);
		assertNotEquals(0, put.size());
		assertNotEquals(0, slide.size());
		// A volume setting of 40 gives 0.4 on each channel.
		assertEquals(0.4f, put.get(0).leftVolume, 0.001f);
		assertEquals(0.4f, slide.get(0).rightVolume, 0.001f);

		// Confirm is also turned off, so New game restarts at once. The old pool's shadow is
		// cleared, and its count stays at 0 because the sound manager drops its pool.
		options(app, "sound", false, "confirm", false);
		pool.clearPlayed();
		tap(a, p -> p.bmpBtnNewgame);
		play(app, a);
		assertNull(a.main.soundManager.pool);
		assertEquals(0, pool.getResourcePlaybacks(R.raw.card_put).size() + pool.getResourcePlaybacks(R.raw.card_slide).size());
	}
}
