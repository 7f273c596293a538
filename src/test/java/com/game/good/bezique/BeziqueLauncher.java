package com.game.good.bezique;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command: runs the app in Robolectric, its host here, as a phone would.
 *   mvn -q test -Dtest=BeziqueLauncher
 * Starts the launcher activity, taps Cut to begin a game against the computer, lets it play, and
 * writes screenshots to target/ while printing what the title strip says.
 * (Not matched by surefire's default includes, so the plain test run leaves it out.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeziqueLauncher {
	@Test
	public void launch() throws Exception {
		AppDriver app = AppDriver.start();
		// Half a second for the first frames and the title strip before the first report.
		app.run(500);
		print(app, "started");
		app.screenshot(new File("target/bezique-start.png"));

		// The frame lays out bmpAreaBtn1; without it the tap lands where the button has not yet
		// been placed.
		app.drawPanel();
		app.tap(app.panel().bmpAreaBtn1);
		// The result is not checked: after 15 s the second screenshot is taken whatever the state.
		app.runUntil(() -> app.panel().state == 6, 15000);
		print(app, "game under way");
		app.screenshot(new File("target/bezique-game.png"));
		System.out.println("screenshots: target/bezique-start.png, target/bezique-game.png");
	}

	static void print(AppDriver app, String when) {
		GeneralActivity a = app.activity;
		System.out.println("[" + when + "] title: " + text(a.titleCenterText) + " | " + text(a.titleRightText)
				+ " | panel state " + app.panel().state + ", engine state " + app.main().engine.getState()
				+ ", turn " + app.main().engine.getTurn());
	}

	static String text(TextView v) {
		return v.getText().toString();
	}
}
