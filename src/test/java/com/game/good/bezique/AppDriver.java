package com.game.good.bezique;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric as Android would: starts the launcher activity, plays the
 * surface's part (Robolectric never calls SurfaceHolder.Callback), keeps the main looper turning
 * while the panel thread runs, taps the screen, and takes screenshots.
 */
class AppDriver {
	final ActivityController<? extends GeneralActivity> controller;
	final GeneralActivity activity;

	AppDriver(Intent intent) throws Exception {
		// Class.forName yields Class<?>, so this cast is unchecked: a launcher component that is
		// not a GeneralActivity fails only at controller.get() below.
		@SuppressWarnings("unchecked")
		Class<? extends GeneralActivity> cls = (Class<? extends GeneralActivity>) Class.forName(intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(cls, intent).setup();
		activity = controller.get();
		// Runs what setup() posted to the main looper before the surface callbacks, as on a device
		// where the surface comes after the first frame.
		idle();
		Main main = activity.main;
		SurfaceHolder holder = main.getHolder();
		// Robolectric never calls these, so each registered callback gets surfaceCreated and then
		// surfaceChanged, in Android's order, with the size the view was laid out at.
		for (SurfaceHolder.Callback callback : shadowOf(main).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, main.getWidth(), main.getHeight());
		}
	}

	/** The activity the manifest marks MAIN/LAUNCHER, as the home screen starts it */
	static Intent launchIntent() {
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when the manifest has no MAIN/LAUNCHER activity,
		// and the constructor then fails on getComponent().
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	static AppDriver start() throws Exception {
		return new AppDriver(launchIntent());
	}

	Main main() {
		return activity.main;
	}

	PanelView panel() {
		return activity.main.vPanel;
	}

	static void idle() {
		// Runs only the tasks due now; the main looper is paused, so nothing posted by the panel
		// thread runs unless a test idles it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app run for ms milliseconds, turning the main looper */
	void run(long ms) throws InterruptedException {
		// Wall-clock time: the panel thread runs in real time, and the 10 ms sleeps give it room
		// between looper turns.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(10);
		}
		// One more turn, so work posted during the last sleep is not left waiting.
		idle();
	}

	/** Runs the app until the condition holds; false when it never did */
	boolean runUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
		// A timeout of zero or less returns false without calling the condition; a condition
		// already true returns on the first pass without sleeping.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	/** Stores string settings (key, value, …) as the settings screen does */
	static void settings(String... keyValues) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// Pairs are read two at a time, so an odd count throws on the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			editor.putString(keyValues[i], keyValues[i + 1]);
		}
		// commit() writes at once, so settings stored before AppDriver.start() are there when the
		// activity reads them.
		editor.commit();
	}

	static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the button's listener posted, so callers see the dialog's effect right away.
		idle();
	}

	/** Picks a list item of the dialog, then OK */
	static void choose(AlertDialog dialog, int item) {
		shadowOf(dialog).clickOnItem(item);
		ok(dialog);
	}

	/**
	 * The player's move when it is theirs, through PanelView's click handlers as the table's taps
	 * call them: the trump seven exchanged when it may be, the first card it may play, the
	 * computer brain's meld or a draw, carte blanche shown.
	 */
	void movePlayer() {
		PanelView p = panel();
		Main m = main();
		GameEngine e = m.engine;
		// Holds Main's monitor, as drawPanel does, so the state checks and the click form one step
		// against other code that locks Main.
		synchronized (m) {
			// Does nothing unless panel state is 6 and it is turn 1, so it may be called on every
			// poll.
			if (p.state != 6 || e.getTurn() != 1) {
				return;
			}
			Card[] h = e.getHand();
			switch (e.getState()) {
			case 3:
				// When no exchange is made, the first card left in the hand is played.
				if (e.checkExchangeTrumpSeven() && p.clickExchangeTrumpSeven()) {
					break;
				}
				for (int i = 0; i < h.length; i++) {
					if (h[i] != null) {
						p.clickTrickCard(h[i], i, false);
						break;
					}
				}
				break;
			case 5:
			case 9:
				p.clickTrickCheck();
				break;
			case 7:
				// Cards are tried left to right until clickLastTrick accepts one; if none is
				// accepted, nothing is played on this call.
				for (int i = 0; i < h.length && !(h[i] != null && p.clickLastTrick(h[i], i)); i++) {
				}
				break;
			case 10:
				// A meld only when the engine allows one and the brain finds one; otherwise the
				// draw.
				if (e.getMeldFlg() && m.brain.checkMeld()) {
					p.clickMeld(m.brain.getMeld());
				} else {
					p.clickDraw();
				}
				break;
			case 12:
				p.clickDraw();
				break;
			case 16:
				p.clickCarteBlanche();
				break;
			}
		}
	}

	/** A finger down and up at the middle of the image, through the view's touch handling */
	void tap(DrawBitmap bmp) {
		// The centre of the clickable area, e.g. startX 10, posX 100, clickWidth 80 gives x 150.
		// Positions come from drawing, so tests call drawPanel() before tapping.
		tap(bmp.startX + bmp.posX + bmp.clickWidth / 2, bmp.startY + bmp.posY + bmp.clickHeight / 2);
	}

	void tap(int x, int y) {
		Main main = main();
		// Down time, event time and meta state are 0; only the coordinates matter to the handler.
		main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Has the panel draw one frame, as the surface would show it (lays out the on-table buttons) */
	Bitmap drawPanel() {
		Main main = main();
		// createBitmap throws when Main has zero width or height, so this needs the view laid out.
		Bitmap bmp = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
		synchronized (main) {
			panel().drawCanvas(new Canvas(bmp));
		}
		return bmp;
	}

	/** The window, with the panel's own drawing painted in where the SurfaceView is */
	void screenshot(File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// The decor view's drawing leaves the SurfaceView's area without the panel's content, so
		// the panel's frame is painted over it at Main's window position.
		decor.draw(canvas);
		int[] pos = new int[2];
		main().getLocationInWindow(pos);
		canvas.drawBitmap(drawPanel(), pos[0], pos[1], null);
		// getParentFile() is null for a bare file name, so the path must name a directory.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
