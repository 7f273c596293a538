package com.game.good.bezique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The Bluetooth game between two copies of the app on Robolectric's Bluetooth shadows, the stand-in
 * for the adapter: permissions, the enable and discoverable requests, the server/client choice,
 * the scan's device list and pairing. The RFCOMM link itself is the only part played here: the
 * server socket's shadow accepts the client phone, and what each shadow socket writes is copied
 * into the other's input. One adapter and one permission table serve both copies in this run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetBluetoothTest {
	AppDriver server;
	AppDriver client;

	@Before
	public void startApps() throws Exception {
		// Both copies share one app and so one SharedPreferences; this value serves both.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("animation", "60").commit();
		server = AppDriver.start();
		client = AppDriver.start();
		server.run(300);
	}

	@After
	public void closeApps() {
		// Pause, stop and destroy in lifecycle order, for both copies after every test.
		server.controller.pause().stop().destroy();
		client.controller.pause().stop().destroy();
	}

	static Application app() {
		return (Application) RuntimeEnvironment.getApplication();
	}

	/** Answers the copy's permission request as the system dialog would */
	static void permission(AppDriver app, int code, boolean grant) {
		// Needs a request already made; getLastRequestedPermission is null otherwise. The request
		// code is checked so answers cannot go to the wrong request.
		ShadowActivity.PermissionsRequest req = shadowOf(app.activity).getLastRequestedPermission();
		assertEquals(code, req.requestCode);
		if (grant) {
			// Granting goes into the one permission table both copies read; a denial only reports
			// DENIED and leaves the table as it is.
			shadowOf(app()).grantPermissions(req.requestedPermissions);
		}
		app.activity.onRequestPermissionsResult(code, req.requestedPermissions,
				new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
		AppDriver.idle();
	}

	/** Hands the started system activity (enable, discoverable) its answer */
	static void answer(AppDriver app, String action, int result) {
		// Takes the next intent started for a result, so answers must come in the order the app
		// started them.
		Intent intent = shadowOf(app.activity).getNextStartedActivityForResult().intent;
		assertEquals(action, intent.getAction());
		shadowOf(app.activity).receiveResult(intent, result, null);
		AppDriver.idle();
	}

	/** Opponents: Bluetooth; BLUETOOTH_CONNECT asked and granted, the adapter turned on at the request */
	static void turnOn(AppDriver app, BluetoothAdapter adapter) throws Exception {
		NetTCPIPTest.opponents(app, 4);
		// The permission request can come only after the looper turns, hence the wait.
		assertTrue(app.runUntil(() -> shadowOf(app.activity).getLastRequestedPermission() != null, 5000));
		permission(app, 201, true);
		// The shared adapter is on before RESULT_OK arrives, as the system would have turned it
		// on.
		shadowOf(adapter).setEnabled(true);
		answer(app, BluetoothAdapter.ACTION_REQUEST_ENABLE, Activity.RESULT_OK);
	}

	/** The copies' dialogs come up in any order: the one on screen with this message */
	static AlertDialog shown(int messageId) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d instanceof AlertDialog
					&& app().getString(messageId).equals(NetTCPIPTest.message((AlertDialog) d))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	static void relay(final InputStream from, final OutputStream to) {
		Thread t = new Thread() {
			public void run() {
				try {
					// One byte at a time with a flush, so each byte reaches the other side at
					// once; the loop ends at end of stream or on any exception, which is dropped.
					for (int b; (b = from.read()) != -1;) {
						to.write(b);
						to.flush();
					}
				} catch (Exception e) {
				}
			}
		};
		// A daemon thread, so a relay still blocked in read() does not keep the JVM running.
		t.setDaemon(true);
		t.start();
	}

	@Test
	public void hostClosesTheLinkItAccepted() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Starts off, so turnOn goes through the enable request.
		shadowOf(adapter).setEnabled(false);
		turnOn(server, adapter);
		NetBluetoothService bs = server.main().bluetooth;
		AppDriver.choose(bs.startDialog, 0); // Server
		permission(server, 202, true);
		permission(server, 203, true);
		// For the discoverable request, the result code is the duration in seconds.
		answer(server, BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, 120);
		// The server socket's shadow hands out a socket for this device, as an accepted RFCOMM
		// link.
		BluetoothSocket near = shadowOf(bs.serverThread.serverSocket).deviceConnected(
				ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB"));
		near.connect(); // the link is up
		assertTrue(server.runUntil(() -> bs.isConnected(), 5000));

		// the host picks the computer as opponent: the link it accepted is closed
		NetTCPIPTest.opponents(server, 1);
		assertFalse(near.isConnected());
	}

	@Test
	public void gameOnTheShadows() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(false);

		turnOn(server, adapter);
		NetBluetoothService bs = server.main().bluetooth;
		AppDriver.choose(bs.startDialog, 0); // Server
		permission(server, 202, true);
		// Denying 203 brings back the start dialog; the choice is made again and this time
		// granted.
		permission(server, 203, false);
		AppDriver.choose(bs.startDialog, 0);
		permission(server, 203, true);
		answer(server, BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, 120);
		assertNotNull(bs.serverWaitingDialog);

		// the other phone: Bluetooth off, nothing granted
		shadowOf(app()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		shadowOf(adapter).setEnabled(false);
		turnOn(client, adapter);
		NetBluetoothService bc = client.main().bluetooth;
		AppDriver.choose(bc.startDialog, 1); // Client
		AppDriver.ok(bc.clientDeviceDialog); // Scan
		permission(client, 200, true);
		assertTrue(client.runUntil(() -> adapter.isDiscovering(), 5000));
		BluetoothDevice phone = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(phone).setName("Ann");
		// createBond then reports success; it is turned back off once the bond broadcast has been
		// sent.
		shadowOf(phone).setCreatedBond(true);
		app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
		app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		AppDriver.idle();
		assertEquals("Ann(00:11:22:33:44:55)", shadowOf(bc.clientDeviceDialog).getItems()[0].toString());
		// The neutral button connects, which starts pairing first.
		bc.clientDeviceDialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // Connect: pairing
		AppDriver.idle();
		assertTrue(bc.isBonding);
		shadowOf(phone).setCreatedBond(false);
		app().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
				.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
		AppDriver.idle();
		assertFalse(bc.isBonding);
		assertNotNull(bc.clientThread);

		BluetoothSocket near = shadowOf(bs.serverThread.serverSocket).deviceConnected(
				ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB"));
		BluetoothSocket far = bc.clientThread.clientSocket;
		// Each side's writes are copied into the other's input, both ways, for the rest of the
		// test.
		relay(shadowOf(near).getOutputStreamSink(), shadowOf(far).getInputStreamFeeder());
		relay(shadowOf(far).getOutputStreamSink(), shadowOf(near).getInputStreamFeeder());
		assertTrue(server.runUntil(() -> server.panel().state == 6 && client.panel().state == 5, 15000));

		// cut and deal travel
		server.drawPanel();
		server.tap(server.panel().bmpAreaBtn1);
		assertTrue(server.runUntil(() -> NetTCPIPTest.thinking(server) && NetTCPIPTest.thinking(client)
				&& server.main().engine.getState() == 3 && client.main().engine.getState() == 3, 15000));
		NetTCPIPTest.assertSameTable(server, client);

		// the client quits and turns Bluetooth off; the server hears the connection is lost
		client.drawPanel();
		client.tap(client.panel().bmpBtnQuit);
		AppDriver.ok(shown(R.string.msg_quit)); // Yes
		assertTrue(client.runUntil(() -> shown(R.string.bt_msg_disable) != null, 5000));
		AppDriver.ok(shown(R.string.bt_msg_disable)); // Yes
		// One adapter serves both copies, so the client's "Yes" turns it off for the server too.
		assertFalse(adapter.isEnabled());
		assertTrue(client.activity.isFinishing());
		assertTrue(NetTCPIPTest.play(server, server, () -> bs.errorDialog != null, 10000));
		assertEquals(server.activity.getString(R.string.bt_err_lost_connection), NetTCPIPTest.message(bs.errorDialog));
	}
}
