package com.game.good.bezique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.game.good.bezique.AppDriver.choose;
import static com.game.good.bezique.AppDriver.ok;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import stubs.OnlineServer;

/**
 * Online rooms: two copies of the app meet through the stand-in server (stubs/OnlineServer).
 * Both copies run in one Robolectric app and so share its SharedPreferences: the online name one
 * copy saves is cleared before the other picks its opponent, so each asks for its own name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetOnlineTest {
	OnlineServer server;

	@Before
	public void setUp() throws Exception {
		// A fixed port; noRoomsReplyToTheFirstRoomList rebinds it after closing this server.
		server = new OnlineServer(14438);
		server.start();
		// A static count, so it is reset here, not carried over from an earlier test.
		NetOnlineNotify.roomCount = 0;
		// control 3: a tap on a hand card plays it
		prefs().putString("animation", "60").putString("control", "3").commit();
	}

	@After
	public void tearDown() {
		server.close();
	}

	static android.content.SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	/** Taps a bar button, picks an online row (6 private, 7 public) of the Opponents dialog, types a name */
	static NetOnlineService pick(AppDriver app, DrawBitmap button, int item, String name) throws Exception {
		// The copies share preferences, so the name one copy saved is cleared here and each copy
		// shows its own name dialog.
		prefs().putString("online_name", "").commit();
		app.drawPanel();
		app.tap(button);
		// The Opponents dialog the tap just opened.
		choose(ShadowAlertDialog.getLatestAlertDialog(), item);
		// Any item other than 6 uses the public service.
		final NetOnlineService s = item == 6 ? app.main().onlinePrivate : app.main().onlinePublic;
		assertTrue(app.runUntil(() -> s.inputNameDialog != null, 5000));
		((TextView) s.inputNameDialog.findViewById(R.id.text_name)).setText(name);
		ok(s.inputNameDialog);
		assertTrue(app.runUntil(() -> s.connectionTypeDialog != null, 5000));
		return s;
	}

	/** Create (0) or join (1) a private room "table1" */
	static void privateRoom(AppDriver app, NetOnlineService s, int type) throws Exception {
		choose(s.connectionTypeDialog, type);
		((TextView) s.inputPasswordDialog.findViewById(R.id.text_id)).setText("table1");
		((TextView) s.inputPasswordDialog.findViewById(R.id.text_password)).setText("pw");
		ok(s.inputPasswordDialog);
		if (type == 0) {
			assertTrue(app.runUntil(() -> s.waitingDialog != null, 5000));
		} else {
			assertTrue(app.runUntil(() -> s.roomListDialog != null, 5000));
		}
	}

	/** From the room list: OK on the first room, then OK on its info */
	static void join(AppDriver app, NetOnlineService s) throws Exception {
		assertEquals(1, shadowOf(s.roomListDialog).getItems().length);
		// The first OK asks for the room's info, which shows in roomListDialog too; the second OK
		// answers it.
		ok(s.roomListDialog);
		assertTrue(app.runUntil(() -> s.roomListDialog != null, 5000));
		ok(s.roomListDialog);
	}

	static boolean started(AppDriver a, AppDriver b) throws Exception {
		// Either copy may be in panel state 5 or 6, depending on which side the hand's handshake
		// leaves to move first.
		return b.runUntil(() -> a.main().net.isConnected() && b.main().net.isConnected()
				&& a.panel().state >= 5 && a.panel().state <= 6 && b.panel().state >= 5 && b.panel().state <= 6, 10000);
	}

	/** Two copies in one private room, the hand's handshake done */
	static AppDriver[] privatePair() throws Exception {
		AppDriver a = AppDriver.start();
		AppDriver b = AppDriver.start();
		NetOnlineService sa = pick(a, a.panel().bmpBtnOpponents, 6, "Anna");
		privateRoom(a, sa, 0);
		NetOnlineService sb = pick(b, b.panel().bmpBtnOpponents, 6, "Bert");
		privateRoom(b, sb, 1);
		join(b, sb);
		assertTrue(started(a, b));
		return new AppDriver[] {a, b};
	}

	@Test
	public void privateRoomHandThenRematchCancel() throws Exception {
		// Set before privatePair so both copies start with it.
		prefs().putString("end_game", "2").commit(); // one hand is the game
		AppDriver[] ab = privatePair();
		final AppDriver a = ab[0], b = ab[1];
		final NetOnlineService sa = a.main().onlinePrivate, sb = b.main().onlinePrivate;
		// the server list came from the server's reply
		assertEquals("Local", sa.serverListData[0].getName());

		// pause and resume reach the other copy
		a.controller.pause();
		assertTrue(b.runUntil(() -> b.panel().netOnlineState == NetOnlineService.STATE_PAUSE, 5000));
		a.controller.resume();
		assertTrue(b.runUntil(() -> b.panel().netOnlineState == NetOnlineService.STATE_RUN, 5000));

		// Not runUntil, because both copies act on each pass; one looper serves both, so a.run(20)
		// turns it for b as well.
		long end = System.currentTimeMillis() + 120000;
		while (System.currentTimeMillis() < end && (a.panel().dialogScore == null || b.panel().dialogScore == null)) {
			act(a);
			act(b);
			a.run(20);
		}
		assertNotNull(a.panel().dialogScore);
		assertNotNull(b.panel().dialogScore);
		GameEngine ea = a.main().engine, eb = b.main().engine;
		// Each copy counts itself as S, so the totals come out mirrored.
		assertEquals(ea.getTotalScoreS(), eb.getTotalScoreN());
		assertEquals(ea.getTotalScoreN(), eb.getTotalScoreS());
		assertTrue(ea.getTotalScoreS() + ea.getTotalScoreN() > 0);

		// game over: both are asked for a rematch; A's yes shows on B, B's no closes A's room
		ok(a.panel().dialogScore);
		ok(b.panel().dialogScore);
		assertTrue(a.runUntil(() -> sa.rematchDialog != null && sb.rematchDialog != null, 5000));
		ok(sa.rematchDialog);
		assertTrue(b.runUntil(() -> b.panel().netOnlineStateRematch == NetOnlineService.STATE_REMATCH_OK, 5000));
		// The negative button declines the rematch.
		sb.rematchDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(a.runUntil(() -> sa.closeDialog != null, 5000));
		assertEquals(NetOnlineService.STATE_REMATCH_CANCEL, a.panel().netOnlineStateRematch);
	}

	/** One move by this copy's player when it is their turn, tapping as a person would */
	static void act(AppDriver app) {
		PanelView p = app.panel();
		GameEngine e = app.main().engine;
		app.drawPanel();
		// Between hands, Btn1 starts the next one.
		if (p.checkGameStateNone()) {
			app.tap(p.bmpAreaBtn1);
			return;
		}
		if (p.state != 6 || e.getTurn() != 1) {
			return;
		}
		int st = e.getState();
		if (st == 3 || st == 7) {
			Card[] hand = e.getHand();
			for (int i = 0; i < hand.length; i++) {
				// With control 3 a tap on a hand card plays it; in state 7 only a card
				// enableLastTrickCard accepts is tapped, in state 3 any card.
				if (hand[i] != null && (st == 3 || e.enableLastTrickCard(i) == GameEngine.TRICK_CHECK_OK)) {
					app.tap(p.bmpAreaHandS[i]);
					return;
				}
			}
		} else if (st == 5 || st == 9) {
			app.tap(p.bmpAreaCardS);
		} else if (st == 10 || st == 12) {
			// The pile while it has cards, after that the trump card's area.
			app.tap(e.layout.pile.size() > 0 ? p.bmpAreaPile : p.bmpAreaTrump);
		} else if (st == 16) {
			app.tap(p.bmpAreaBtn3);
		}
	}

	@Test
	public void publicRoomJoin() throws Exception {
		AppDriver a = AppDriver.start();
		AppDriver b = AppDriver.start();
		// the Online button, with the computer as opponent, opens the Opponents dialog
		NetOnlineService sa = pick(a, a.panel().bmpBtnOnline, 7, "Anna");
		choose(sa.connectionTypeDialog, 0);
		assertTrue(a.runUntil(() -> sa.waitingDialog != null, 5000));
		NetOnlineService sb = pick(b, b.panel().bmpBtnOnline, 7, "Bert");
		choose(sb.connectionTypeDialog, 1);
		assertTrue(b.runUntil(() -> sb.roomListDialog != null, 5000));
		assertEquals("Anna", sb.roomListData[0].getOwnerName());
		join(b, sb);
		assertTrue(started(a, b));
		assertEquals("Anna", b.panel().netPlayerNameN);
		assertEquals("Bert", a.panel().netPlayerNameN);
	}

	@Test
	public void noRoomsReplyToTheFirstRoomList() throws Exception {
		AppDriver b = AppDriver.start();
		NetOnlineService sb = pick(b, b.panel().bmpBtnOpponents, 7, "Bert");
		// The port is freed and taken by a plain socket that answers as told.
		server.close();
		// a server that answers the room list with its "no rooms" reply
		try (ServerSocket ss = new ServerSocket()) {
			// Set before bind, so the port can be bound again right after the closed server
			// released it.
			ss.setReuseAddress(true);
			ss.bind(new InetSocketAddress(14438));
			// Chosen after bind, so the app's connection reaches this socket.
			choose(sb.connectionTypeDialog, 1);
			try (Socket s = ss.accept()) {
				// Only the reply line is sent; what the app sends is never read.
				s.getOutputStream().write((NetOnlineService.ERR_REQ_GET_ROOM_LIST + "\n").getBytes());
				assertTrue(b.runUntil(() -> sb.roomListDialog != null, 5000));
			}
		}
		assertEquals(0, shadowOf(sb.roomListDialog).getItems().length);
		ok(sb.roomListDialog);
		// After OK on the empty list, the connection type dialog comes back.
		assertNotNull(sb.connectionTypeDialog);
	}

	/** The surface's holder draws on a bitmap, so what the panel puts on screen can be seen */
	@Implements(SurfaceView.class)
	public static class ShadowScreen extends ShadowSurfaceView {
		Bitmap screen;
		final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				// Null until the test sets a bitmap, as lockCanvas is on a device whose surface is
				// not ready.
				return screen == null ? null : new Canvas(screen);
			}
		};

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}

		/**
		 * AppDriver fires the callbacks through getFakeSurfaceHolder, so it must return the same
		 * holder the app gets from getHolder.
		 */
		@Override
		public FakeSurfaceHolder getFakeSurfaceHolder() {
			return holder;
		}
	}

	@Test
	@Config(shadows = ShadowScreen.class)
	public void roomCountOnTable() throws Exception {
		final AppDriver b = AppDriver.start();
		ShadowScreen screen = Shadow.extract(b.main());
		screen.screen = Bitmap.createBitmap(b.main().getWidth(), b.main().getHeight(), Bitmap.Config.ARGB_8888);
		// Waits for the first poll to finish, so the "none" frame shows no rooms.
		assertTrue(b.runUntil(() -> b.panel().onlineNotify != null && !b.panel().onlineNotify.getCheckFlg(), 5000));
		b.panel().forceDrawView();
		Bitmap none = screen.screen.copy(Bitmap.Config.ARGB_8888, false);

		AppDriver a = AppDriver.start();
		NetOnlineService sa = pick(a, a.panel().bmpBtnOpponents, 7, "Anna");
		choose(sa.connectionTypeDialog, 0);
		assertTrue(a.runUntil(() -> sa.waitingDialog != null, 5000));
		// B's next poll now, not in ONLINE_NOTIFY_INTERVAL seconds
		b.panel().notifyTime -= GameSettings.ONLINE_NOTIFY_INTERVAL * 1000L;
		assertTrue(b.runUntil(() -> NetOnlineNotify.getRoomCount() == 1 && !b.panel().onlineNotify.getCheckFlg(), 5000));
		// the screen changed by itself and shows the table with the count
		assertFalse(none.sameAs(screen.screen));
		// What the panel drew by itself matches a frame drawn now.
		assertTrue(b.drawPanel().sameAs(screen.screen));
	}

	@Test
	public void errorReplies() throws Exception {
		final AppDriver a = AppDriver.start();
		final AppDriver b = AppDriver.start();
		final NetOnlineService sa = pick(a, a.panel().bmpBtnOpponents, 6, "Anna");
		final NetOnlineService sb = pick(b, b.panel().bmpBtnOpponents, 6, "Bert");
		// #40: the room went between the list and its info; #60: between the info and connecting
		for (int step = 0; step < 2; step++) {
			privateRoom(a, sa, 0);
			privateRoom(b, sb, 1);
			if (step == 1) {
				ok(sb.roomListDialog);
				assertTrue(b.runUntil(() -> sb.roomListDialog != null, 5000));
			}
			// The waiting dialog's positive button is its Cancel.
			ok(sa.waitingDialog); // its button is Cancel
			// Time for the cancel to reach the server before B asks for the room.
			a.run(500);
			ok(sb.roomListDialog);
			assertTrue(b.runUntil(() -> sb.errorDialog != null, 5000));
			assertEquals(b.activity.getString(R.string.online_err_failed_connect), shadowOf(sb.errorDialog).getMessage());
			ok(sb.errorDialog);
			assertNotNull(sb.connectionTypeDialog);
			assertFalse(b.main().net.isConnected());
		}
		// A leaves a started room: B shows the disconnect icon and the lost connection
		privateRoom(a, sa, 0);
		privateRoom(b, sb, 1);
		join(b, sb);
		assertTrue(started(a, b));
		a.drawPanel();
		a.tap(a.panel().bmpBtnOpponents);
		choose(ShadowAlertDialog.getLatestAlertDialog(), 1);
		assertTrue(b.runUntil(() -> sb.errorDialog != null, 5000));
		assertEquals(NetOnlineService.STATE_DISCONNECT, b.panel().netOnlineState);
		assertEquals(b.activity.getString(R.string.online_err_lost_connection), shadowOf(sb.errorDialog).getMessage());
		ok(sb.errorDialog);
		assertNotNull(sb.connectionTypeDialog);
		// B's panel is back at state 0 after the lost connection.
		assertEquals(0, b.panel().state);
		// the server itself goes: a started room is lost, then a new request fails
		pick(a, a.panel().bmpBtnOpponents, 6, "Anna");
		privateRoom(a, sa, 0);
		privateRoom(b, sb, 1);
		join(b, sb);
		assertTrue(started(a, b));
		// With nothing listening, the started room is lost on both copies and B's next request
		// cannot connect.
		server.close();
		assertTrue(b.runUntil(() -> sa.errorDialog != null && sb.errorDialog != null, 5000));
		assertEquals(b.activity.getString(R.string.online_err_lost_connection), shadowOf(sb.errorDialog).getMessage());
		ok(sb.errorDialog);
		choose(sb.connectionTypeDialog, 1);
		ok(sb.inputPasswordDialog);
		assertTrue(b.runUntil(() -> sb.errorDialog != null, 5000));
		assertEquals(b.activity.getString(R.string.online_err_failed_connect), shadowOf(sb.errorDialog).getMessage());
	}
}
