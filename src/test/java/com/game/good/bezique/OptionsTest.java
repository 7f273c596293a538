/*
 * Tests the settings screen opened from the table's Options button and each change's effect once
 * the table is back in front. Options drives the activity lifecycle by hand: its constructor taps
 * Options, takes the started intent, builds Preferences from it and stops the table. change runs a
 * preference's listener before storing the value. close finishes the screen, restarts the table,
 * delivers the result, and resumes the table only if that activity instance is still current. When
 * a change replaces the activity, recreated() fetches the new one and feeds it the surface
 * callbacks a real device would give.
 */
package com.game.good.bezique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.function.Function;

/** Options: the settings screen opened from the table, and each change's effect on return */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsTest {
	/** The settings screen as Bezique starts it from the Options button, the table stopped under it */
	static class Options {
		final AppDriver app;
		final GeneralActivity table;
		/**
		 * Kept so close() can hand the screen's result back against the same intent the table
		 * started it with.
		 */
		final Intent request;
		final ActivityController<Preferences> controller;
		final Preferences screen;

		Options(AppDriver app) {
			this.app = app;
			// Captured before the tap; close() compares the controller's current activity with it
			// to tell whether the table was recreated.
			table = app.controller.get();
			tap(table, p -> p.bmpBtnOptions);
			ShadowActivity.IntentForResult started = shadowOf(table).getNextStartedActivityForResult();
			// The request code must match, or the table would not treat the result as the settings
			// screen's.
			assertEquals(GeneralActivity.REQUEST_PREFERENCES, started.requestCode);
			request = started.intent;
			controller = Robolectric.buildActivity(Preferences.class, request).setup();
			// The screen is set up first, then the table is paused and stopped, leaving it stopped
			// underneath while the screen is in front.
			app.controller.pause().stop();
			screen = controller.get();
			AppDriver.idle();
		}

		Preference get(String key) {
			return screen.getPreference(key);
		}

		String summary(String key) {
			return String.valueOf(get(key).getSummary());
		}

		/** A tap on a row of the screen's top list */
		void tapRow(String key) {
			// The preference list lives in the fragment placed in android.R.id.content, so the row
			// is looked up there.
			ListView list = (ListView) screen.getFragmentManager().findFragmentById(android.R.id.content)
					.getView().findViewById(android.R.id.list);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// Rows are matched by identity with the keyed preference; a key that is not on the
				// top list clicks nothing, so the call silently does nothing.
				if (list.getAdapter().getItem(i) == get(key)) {
					list.performItemClick(null, i, list.getAdapter().getItemId(i));
				}
			}
			AppDriver.idle();
		}

		/** As the preference's dialog does: the change listener first, the value only when it agrees */
		boolean change(String key, Object value) {
			Preference p = get(key);
			Preference.OnPreferenceChangeListener listener = p.getOnPreferenceChangeListener();
			// A refusing listener leaves the stored value untouched and returns false, which
			// listenersRefuseOutOfRangeValues relies on.
			if (listener != null && !listener.onPreferenceChange(p, value)) {
				return false;
			}
			// The value must match the preference type (a String for list and text, a Boolean
			// otherwise); any other type is cast as a checkbox and a mismatch throws
			// ClassCastException.
			if (p instanceof ListPreference) {
				((ListPreference) p).setValue((String) value);
			} else if (p instanceof EditTextPreference) {
				((EditTextPreference) p).setText((String) value);
			} else {
				((CheckBoxPreference) p).setChecked((Boolean) value);
			}
			AppDriver.idle();
			return true;
		}

		/** Back from the settings screen: the table restarts and gets the result before it resumes */
		void close() {
			screen.finish();
			controller.pause();
			app.controller.restart();
			// The result is delivered after restart() and before resume(), matching the order
			// Android uses when returning from an activity started for a result.
			shadowOf(table).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
			AppDriver.idle();
			// A change that recreates the activity leaves a new instance, which this skips;
			// recreated() is used to pick it up instead.
			if (app.controller.get() == table) {
				app.controller.resume();
			}
			controller.stop().destroy();
			AppDriver.idle();
		}
	}

	/** Opens Options, makes the changes (key, value, …) and goes back to the table */
	static void options(AppDriver app, Object... changes) {
		Options o = new Options(app);
		// The arguments are key-value pairs; an odd count throws at changes[i + 1]. A refused
		// change fails the test, with the key as the message.
		for (int i = 0; i < changes.length; i += 2) {
			assertTrue(String.valueOf(changes[i]), o.change((String) changes[i], changes[i + 1]));
		}
		o.close();
	}

	/** A tap on a table image of this activity (a frame is drawn first so the bar is laid out) */
	static void tap(GeneralActivity a, Function<PanelView, DrawBitmap> image) {
		Main main = a.main;
		synchronized (main) {
			// A frame is drawn into an off-screen bitmap the size of the view while holding main's
			// lock.
			main.vPanel.drawCanvas(new Canvas(Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888)));
		}
		DrawBitmap b = image.apply(main.vPanel);
		// Taps the centre of the clickable area, for example startX 10, posX 100 and clickWidth 60
		// give x 140.
		int x = b.startX + b.posX + b.clickWidth / 2;
		int y = b.startY + b.posY + b.clickHeight / 2;
		main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		AppDriver.idle();
	}

	/** Cuts and waits for the player's first move */
	static void play(final AppDriver app, final GeneralActivity a) throws Exception {
		tap(a, p -> p.bmpAreaBtn1);
		assertTrue(app.runUntil(() -> a.main.vPanel.state == 6, 20000));
	}

	static String hand(GeneralActivity a) {
		StringBuilder b = new StringBuilder();
		for (Card c : a.main.engine.getHand(1)) {
			// An empty slot shows as "-", so the string also records where the gaps are, for
			// example "12 - 7 ".
			b.append(c == null ? "-" : String.valueOf(c.getKey())).append(' ');
		}
		return b.toString();
	}

	/** The activity after a redisplay (recreate), with the surface played as Android would */
	static GeneralActivity recreated(AppDriver app) {
		// Idle first, so a pending recreate has finished before the controller's current activity
		// is read.
		AppDriver.idle();
		GeneralActivity a = app.controller.get();
		SurfaceHolder holder = a.main.getHolder();
		// Robolectric's fake holder has no real surface, so each registered callback is given
		// created and changed with the view's size.
		for (SurfaceHolder.Callback callback : shadowOf(a.main).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, a.main.getWidth(), a.main.getHeight());
		}
		return a;
	}

	@Test
	public void displayChangesTakeEffectOnTheTableAndKeepTheGame() throws Exception {
		AppDriver.settings("animation", "60");
		AppDriver app = AppDriver.start();
		GeneralActivity a = app.activity;
		play(app, a);
		String hand = hand(a);
		PanelView panel = a.main.vPanel;
		// References are kept so the checks below can tell, by identity, that each image was
		// reloaded.
		DrawBitmap face = panel.bmpCard[0][0], back = panel.bmpCardBack, button = panel.bmpBtnNewgame;
		int fontSize = panel.fontSizeName;

		Options o = new Options(app);
		assertEquals("Standard", o.summary("card_face"));
		assertTrue(o.change("card_face", "2"));
		assertEquals("Design 2", o.summary("card_face"));
		o.change("card_back", "5");
		o.change("bg_color", "101");
		o.change("button_image", "2");
		o.change("player_name_size", "60");
		o.change("screen_orientation", "3");
		o.close();
		app.run(200);

		// The same instance means these display changes did not recreate the activity.
		assertSame(a, app.controller.get());
		assertTrue(a.main.engine.getPlaying());
		assertEquals(hand, hand(a));
		assertNotSame(face, panel.bmpCard[0][0]);
		assertNotSame(back, panel.bmpCardBack);
		assertNotSame(button, panel.bmpBtnNewgame);
		assertNotNull(panel.bmpBackground);
		assertTrue(panel.fontSizeName > fontSize);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
	}

	@Test
	public void ruleChangeStartsANewGame() throws Exception {
		AppDriver.settings("animation", "60");
		AppDriver app = AppDriver.start();
		GeneralActivity a = app.activity;
		play(app, a);

		options(app, "trump_suit", "2");

		assertEquals(2, a.main.settings.getTrumpSuit());
		// A rule change drops the game in progress, so the hand kept by display changes is gone
		// here.
		assertFalse(a.main.engine.getPlaying());
		assertEquals(0, a.main.vPanel.state);
	}

	@Test
	public void screenChangesRebuildTheTableAndKeepTheGame() throws Exception {
		AppDriver.settings("animation", "60");
		AppDriver app = AppDriver.start();
		GeneralActivity a = app.activity;
		assertEquals(View.VISIBLE, a.titleBar.getVisibility());
		play(app, a);
		String hand = hand(a);

		// Hiding the title bar and changing zoom recreate the activity, unlike the display changes
		// above.
		options(app, "title_bar", false, "zoom", "3");
		GeneralActivity b = recreated(app);
		app.run(300);

		assertNotSame(a, b);
		assertEquals(View.GONE, b.titleBar.getVisibility());
		assertEquals(3, b.main.settings.getZoom());
		assertTrue(b.main.engine.getPlaying());
		// The game survives the recreate with the same hand.
		assertEquals(hand, hand(b));
	}

	/** The language's listener closes the screen and the table restarts in that language (values-ja) */
	@Test
	public void languageJapaneseShowsTheJapaneseTexts() throws Exception {
		AppDriver app = AppDriver.start();
		options(app, "language", "3");
		GeneralActivity a = recreated(app);
		String rules = TableMenuTest.message(TableMenuTest.tapForDialog(a, p -> p.bmpBtnRules));
		assertTrue(rules, rules.contains("ベジーク (2組)"));
		TableMenuTest.click(TableMenuTest.dialog(), AlertDialog.BUTTON_POSITIVE);

		Options o = new Options(app);
		assertEquals("日本語", o.summary("language"));
		o.change("language", "2");
		o.close();
		GeneralActivity b = recreated(app);
		rules = TableMenuTest.message(TableMenuTest.tapForDialog(b, p -> p.bmpBtnRules));
		assertTrue(rules, rules.contains("Bezique (2 packs)"));
	}

	@Test
	public void resetRestoresTheDefaults() throws Exception {
		AppDriver app = AppDriver.start();
		Options o = new Options(app);
		o.change("card_face", "3");
		o.change("variant", "2");
		o.change("sound_volume", "30");
		// The summary follows the stored value at once, before the screen is closed.
		assertEquals("30%", o.summary("sound_volume"));

		o.tapRow("reset");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(o.screen.getString(R.string.msg_reset), shadowOf(dialog).getMessage().toString());
		// Confirming the reset dialog puts every value back at its default while the screen is
		// still open.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals("Standard", o.summary("card_face"));
		assertEquals("Bezique (2 packs)", o.summary("variant"));
		assertEquals("100%", o.summary("sound_volume"));
		o.close();

		// No recreate happens here, so app.activity is still the table that received the result.
		GameSettings s = app.activity.main.settings;
		assertEquals(1, s.getCardFace());
		assertEquals(1, s.getVariant());
		assertEquals(100, s.getSoundVolume());
	}

	/** Preferences.changeValue/changeValueRange: what each checked setting refuses and accepts */
	@Test
	public void listenersRefuseOutOfRangeValues() throws Exception {
		AppDriver app = AppDriver.start();
		Options o = new Options(app);
		// Each pair fails its key's check: out of range, not a number ("abc"), refused format
		// ("05"), negative port or a blank name.
		String[][] refused = {{"sound_volume", "101"}, {"zoom_width", "49"}, {"zoom_height", "101"},
				{"bg_color_red", "256"}, {"animation_rate", "0"}, {"player_name_size", "0"},
				{"frame_rate", "abc"}, {"log_size", "05"}, {"port", "-1"}, {"player_name", " "}};
		for (String[] r : refused) {
			String before = ((EditTextPreference) o.get(r[0])).getText();
			assertFalse(Arrays.toString(r), o.change(r[0], r[1]));
			// A refused value must leave the stored text exactly as it was.
			assertEquals(r[0], before, ((EditTextPreference) o.get(r[0])).getText());
		}
		String[][] accepted = {{"sound_volume", "0"}, {"zoom_width", "50"}, {"bg_color_red", "255"},
				{"animation_rate", "500"}, {"animation_message", "0"}, {"player_name", "Ann"}};
		for (String[] r : accepted) {
			assertTrue(Arrays.toString(r), o.change(r[0], r[1]));
		}
		assertEquals("0%", o.summary("sound_volume"));
		assertEquals("Ann", o.summary("player_name"));
		o.close();
		assertEquals(0, app.activity.main.settings.getSoundVolume());
		assertEquals("Ann", app.activity.main.settings.getPlayerName());
	}

	/** A number too long for an int in a range-checked field is refused like any out-of-range value */
	@Test
	public void rangeFieldRefusesANumberTooLongForAnInt() throws Exception {
		Options o = new Options(AppDriver.start());
		assertFalse(o.change("zoom_width", "99999999999"));
		// The refused value leaves the field at its default string resource.
		assertEquals(o.screen.getString(R.string.pd_zoom_width), ((EditTextPreference) o.get("zoom_width")).getText());
	}
}
