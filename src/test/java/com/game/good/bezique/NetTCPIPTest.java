/*
 * Plays Bezique between two Robolectric copies of the app over TCP/IP. Each test starts its copies
 * with start(), picks the TCP/IP opponents row on each, has one copy serve and the other connect,
 * then lets both move through play() until a condition holds. fastTable fixes the port that serve,
 * connect and the raw sockets all use. Every copy is kept in apps so closeApps can destroy any
 * that are still alive. Since each side's hand 1 is the other's hand 2, the checks compare the two
 * engines mirrored.
 */
package com.game.good.bezique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.game.good.bezique.AppDriver.choose;
import static com.game.good.bezique.AppDriver.ok;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Two copies of the app in one Robolectric run play over TCP/IP (the address the server shows,
 * or 127.0.0.1, and the port setting). Both copies share one app's SharedPreferences and files here, so each copy's
 * own player name (and a rule the client has set otherwise) is put into its loaded settings after
 * the Opponents choice has reloaded them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetTCPIPTest {
	/**
	 * The same number goes into the "port" setting and into the test's own Socket and
	 * ServerSocket, so the stray peers meet the app on the port it listens or connects on.
	 */
	static final int PORT = 24641;

	/**
	 * Every copy made by start(), in start order; a copy a test destroys itself stays in the list
	 * and is skipped by closeApps.
	 */
	final List<AppDriver> apps = new ArrayList<AppDriver>();

	@Before
	public void fastTable() {
		// no animation, short waits; the seven of trumps may be exchanged and carte blanche declared
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("animation", "60").putString("animation_cut", "50")
				.putString("animation_message", "50").putString("animation_trick", "50")
				.putString("trump_seven", "3").putString("pt_carte_blanche", "50")
				.putString("port", String.valueOf(PORT)).commit();
	}

	@After
	public void closeApps() {
		for (AppDriver app : apps) {
			// savedNetGameResumesWhenTheServerComesBack destroys its first server mid-test, so
			// that controller is not driven through pause, stop and destroy a second time.
			if (!app.activity.isDestroyed()) {
				app.controller.pause().stop().destroy();
			}
		}
	}

	AppDriver start() throws Exception {
		AppDriver app = AppDriver.start();
		apps.add(app);
		// Lets the new copy run a short while (300) so its table is up before a test taps the menu
		// bar.
		app.run(300);
		return app;
	}

	/** Opponents on the menu bar, the network row (4 Bluetooth, 5 TCP/IP), OK */
	static void opponents(AppDriver app, int row) {
		app.drawPanel();
		app.tap(app.panel().bmpBtnOpponents);
		choose(ShadowAlertDialog.getLatestAlertDialog(), row);
	}

	static void opponentsTCPIP(AppDriver app, String name) {
		opponents(app, 5);
		// Both copies read the same preferences, so only this in-memory name tells the two players
		// apart; handPlayedBetweenTwoCopies checks that each side receives the other's name.
		app.main().settings.playerName = name;
	}

	/** The start dialog: Server, then New game (0) or Resume (1) when a game is being played */
	static void serve(AppDriver app, int resume) throws Exception {
		NetTCPIPService t = app.main().tcpip;
		// The start dialog is created asynchronously, so this polls for up to 5000 ms rather than
		// reading the field at once, and fails if it never appears.
		assertTrue(app.runUntil(() -> t.startDialog != null, 5000));
		choose(t.startDialog, 0);
		// A negative resume means no game is in progress and no resume dialog is expected;
		// otherwise 0 or 1 is chosen there.
		if (resume >= 0) {
			choose(t.serverResumeDialog, resume);
		}
		// The waiting dialog must exist when this returns, so a test only connects a client once
		// the server is listening.
		assertNotNull(t.serverWaitingDialog);
	}

	static void connect(AppDriver app) throws Exception {
		connect(app, "127.0.0.1");
	}

	/** The start dialog: Client; the first time Edit, Add the host (the port is filled in), Back; Connect */
	static void connect(AppDriver app, String host) throws Exception {
		NetTCPIPService t = app.main().tcpip;
		assertTrue(app.runUntil(() -> t.startDialog != null, 5000));
		choose(t.startDialog, 1);
		// With no saved host, the given host is added and saved first; once any host is saved, the
		// argument is ignored and Connect uses the saved entry.
		if (t.getHostList().length == 0) {
			ok(t.clientDeviceDialog);
			ok(t.clientEditDialog);
			((TextView) t.clientAddDialog.findViewById(R.id.text_host)).setText(host);
			ok(t.clientAddDialog);
			t.clientEditDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// Lets the Back click close the edit dialog before the device dialog's Connect is
			// pressed.
			AppDriver.idle();
		}
		t.clientDeviceDialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppDriver.idle();
	}

	static boolean thinking(AppDriver app) {
		return app.panel().state == 5 || app.panel().state == 6;
	}

	static boolean midHand(AppDriver app) {
		// True only with at least six moves made, panel state 6 and engine state 3, so the
		// connection tests break off a hand well under way rather than one at the cut.
		return app.main().engine.getMoves() >= 6 && app.panel().state == 6 && app.main().engine.getState() == 3;
	}

	/** Lets both copies run, each player moving when it is their turn */
	static boolean play(AppDriver a, AppDriver b, Callable<Boolean> until, long ms) throws Exception {
		// The condition is checked before any move in each round, so no player moves once it
		// holds; runUntil's result, which the tests assert on, tells whether it held within ms.
		return a.runUntil(() -> {
			if (until.call()) {
				return true;
			}
			a.movePlayer();
			b.movePlayer();
			return false;
		}, ms);
	}

	/**
	 * Null slots are skipped and the keys sorted, so two hands compare equal whatever their slot
	 * order; keys 12, null, 3 give "[3, 12]".
	 */
	static String keys(Card[] hand) {
		List<Integer> k = new ArrayList<Integer>();
		for (Card c : hand) {
			if (c != null) {
				k.add(c.getKey());
			}
		}
		Integer[] a = k.toArray(new Integer[0]);
		Arrays.sort(a);
		return Arrays.toString(a);
	}

	/** Each copy's hand is the other's opponent hand */
	static void assertSameTable(AppDriver server, AppDriver client) {
		GameEngine s = server.main().engine;
		GameEngine c = client.main().engine;
		assertEquals(s.getMoves(), c.getMoves());
		assertEquals(keys(s.getHand(1)), keys(c.getHand(2)));
		assertEquals(keys(s.getHand(2)), keys(c.getHand(1)));
		// Each copy numbers the players from its own side, so the same player to move must show as
		// different turn values.
		assertNotEquals(s.getTurn(), c.getTurn());
	}

	static String message(AlertDialog d) {
		return String.valueOf(shadowOf(d).getMessage());
	}

	void startHand(AppDriver server, AppDriver client) throws Exception {
		opponentsTCPIP(server, "Ann");
		serve(server, -1);
		opponentsTCPIP(client, "Bob");
		connect(client);
		// The server taps Cut only after both panels reach these states, that is, after the
		// handshake has finished on both sides.
		assertTrue(server.runUntil(() -> server.panel().state == 6 && client.panel().state == 5, 15000));
		server.drawPanel();
		server.tap(server.panel().bmpAreaBtn1); // Cut
	}

	@Test
	public void handPlayedBetweenTwoCopies() throws Exception {
		AppDriver server = start();
		AppDriver client = start();
		opponentsTCPIP(server, "Ann");
		serve(server, -1);
		String shown = server.activity.titleRightText.getText().toString(); // this device's address
		// An empty or loopback address would not exercise connecting to the server's real
		// interface address.
		assertFalse(shown.isEmpty() || shown.startsWith("127."));
		opponentsTCPIP(client, "Bob");
		// The client's own rule is changed so the check below proves the client plays with the
		// server's bezique points as its net rule, not its 999.
		client.main().settings.ptBezique = 999;
		connect(client, shown);
		assertTrue(server.runUntil(() -> server.panel().state == 6 && client.panel().state == 5, 15000));
		assertEquals("Bob", server.panel().netPlayerNameN);
		assertEquals("Ann", client.panel().netPlayerNameN);
		assertEquals(server.main().settings.getPtBezique(), client.main().settings.getNetPtBezique());

		server.drawPanel();
		server.tap(server.panel().bmpAreaBtn1); // Cut
		// Both score dialogs showing means the hand was finished on both sides; 120000 ms gives
		// room for a whole hand.
		assertTrue(play(server, client, () -> server.panel().dialogScore != null && client.panel().dialogScore != null, 120000));
		GameEngine s = server.main().engine;
		GameEngine c = client.main().engine;
		assertTrue(s.getTotalScoreS() + s.getTotalScoreN() > 0);
		// Scores are mirrored: the server's South is the client's North.
		assertEquals(s.getTotalScoreS(), c.getTotalScoreN());
		assertEquals(s.getTotalScoreN(), c.getTotalScoreS());
		assertFalse(server.panel().errorNetFlg || client.panel().errorNetFlg);
	}

	@Test
	public void lostConnectionServerResumesClientStartsAgain() throws Exception {
		AppDriver server = start();
		AppDriver client = start();
		startHand(server, client);
		assertTrue(play(server, client, () -> midHand(server), 60000));

		// Closing only the client's socket simulates a drop; both sides must detect the lost
		// connection on their own.
		client.main().tcpip.connection.socket.close(); // the network drops
		NetTCPIPService ts = server.main().tcpip;
		NetTCPIPService tc = client.main().tcpip;
		// play() keeps both copies running while their error dialogs appear.
		assertTrue(play(server, client, () -> ts.errorDialog != null && tc.errorDialog != null, 15000));
		String lost = server.activity.getString(R.string.tcp_err_lost_connection);
		assertEquals(lost, message(ts.errorDialog));
		assertEquals(lost, message(tc.errorDialog));
		ok(ts.errorDialog);
		serve(server, 1);
		ok(tc.errorDialog);
		// After its error the client holds no game, so the table it shows after reconnecting can
		// only have come from the server.
		assertFalse(client.main().engine.getPlaying());
		connect(client);
		assertTrue(server.runUntil(() -> thinking(server) && thinking(client), 15000));
		assertTrue(server.main().engine.getMoves() >= 6);
		assertSameTable(server, client);
	}

	@Test
	public void savedNetGameResumesWhenTheServerComesBack() throws Exception {
		AppDriver server = start();
		AppDriver client = start();
		startHand(server, client);
		assertTrue(play(server, client, () -> midHand(server), 60000));
		// Kept to check that the restarted server restores the game at this point.
		int moves = server.main().engine.getMoves();

		server.drawPanel();
		server.tap(server.panel().bmpBtnQuit);
		ok(ShadowAlertDialog.getLatestAlertDialog()); // Yes
		NetTCPIPService tc = client.main().tcpip;
		assertTrue(client.runUntil(() -> tc.errorDialog != null, 10000));
		// Destroyed only after the client has seen the error, so the copy started next must
		// restore the game from what the first server saved.
		server.controller.pause().stop().destroy();
		ok(tc.errorDialog);

		AppDriver again = start();
		assertEquals(moves, again.main().engine.getMoves());
		serve(again, 1);
		connect(client);
		assertTrue(again.runUntil(() -> thinking(again) && thinking(client), 15000));
		assertSameTable(again, client);
	}

	@Test
	public void wrongGreetingEndsTheHandshakeOnEitherSide() throws Exception {
		String lost = RuntimeEnvironment.getApplication().getString(R.string.tcp_err_lost_connection);
		AppDriver server = start();
		opponentsTCPIP(server, "Ann");
		serve(server, -1);
		// A raw socket stands in for a client that sends a greeting the server does not accept.
		Socket peer = new Socket("127.0.0.1", PORT);
		peer.getOutputStream().write("5:hello".getBytes());
		NetTCPIPService ts = server.main().tcpip;
		assertTrue(server.runUntil(() -> ts.errorDialog != null, 10000));
		assertEquals(lost, message(ts.errorDialog));
		peer.close();
		ok(ts.errorDialog);
		// After OK the server goes back to its start dialog.
		assertNotNull(ts.startDialog);

		AppDriver client = start();
		opponentsTCPIP(client, "Bob");
		NetTCPIPService tc = client.main().tcpip;
		// No server is listening now, so the connection attempt itself fails.
		connect(client); // nobody listens yet
		assertTrue(client.runUntil(() -> tc.errorDialog != null, 10000));
		assertEquals(client.activity.getString(R.string.tcp_err_failed_connect), message(tc.errorDialog));
		ok(tc.errorDialog);
		assertNotNull(tc.clientDeviceDialog);
		// Back out of the device dialog so the next connect() starts again from the start dialog.
		tc.clientDeviceDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.idle();

		// The test's own listener plays the server and answers with the same unaccepted greeting,
		// so the client's side of the check is tested too.
		ServerSocket listener = new ServerSocket(PORT);
		connect(client);
		Socket s = listener.accept();
		s.getOutputStream().write("5:hello".getBytes());
		assertTrue(client.runUntil(() -> tc.errorDialog != null, 10000));
		assertEquals(lost, message(tc.errorDialog));
		s.close();
		listener.close();
		ok(tc.errorDialog);
		assertTrue(client.runUntil(() -> tc.startDialog != null, 5000));
	}
}
