/*
 * Runs the Bluetooth two-player link for the game as a chain of AlertDialogs. prepare checks the
 * adapter and permission, and the start dialog picks server or client. The server branch may offer
 * resuming before asking for discoverability, while the client branch lists, scans, pairs and
 * connects to a device. Blocking socket work runs on ServerThread, ClientThread and
 * DiscoveryThread, which report back by posting codes to msgHandler. Once a socket connects, a
 * Connection thread queues length-prefixed messages that read and write reach under objSync, while
 * a BroadcastReceiver feeds scan results and bond changes into the client branch and stop or clean
 * tears everything down.
 */
package com.game.good.bezique;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

public class NetBluetoothService implements NetService
{
    /**
     * Compared with Build.VERSION.SDK_INT: pairing through createBond and bond-state broadcasts
     * from the first, runtime permission checks from the second, and the BLUETOOTH_CONNECT,
     * BLUETOOTH_SCAN and BLUETOOTH_ADVERTISE permissions from the third.
     */
    static final int BUILD_VERSION_SUPPORTED_PAIRING = 19;
    static final int BUILD_VERSION_PERMISSION_CHECK = 23;
    static final int BUILD_VERSION_NEW_PERMISSION = 31;

    /**
     * Codes passed as Message.what to msgHandler, letting worker threads and the receiver ask for
     * dialog or title-bar changes.
     */
    static final int MSG_CONNECTING = 1;
    static final int MSG_CONNECTED = 2;
    static final int MSG_FAILED_CONNECT_SERVER = 3;
    static final int MSG_FAILED_CONNECT_CLIENT = 4;
    static final int MSG_LOST_CONNECTION = 5;
    static final int MSG_SHOW_DEVICE_NAME = 6;
    static final int MSG_DISABLE_BLUETOOTH = 7;

    /**
     * Payload Connection.close sends before closing; the reader thread treats any received payload
     * equal to it as the peer's end and stops reading.
     */
    static final String STR_END = "bye";

    GeneralActivity context;

    /**
     * Set by the start dialog from the chosen list position, where position 0 is the server item
     * and 1 the client item; the receiver and the lost-connection dialog branch on it.
     */
    int connectionType;
    Main main;
    BluetoothAdapter adapter;
    /**
     * Candidate peers for the client, kept one per address by addDevice; clientDeviceIndex indexes
     * this list, which has the same order as the labels in the device dialog.
     */
    ArrayList<BluetoothDevice> devicesList = new ArrayList<>();
    /**
     * Position picked in the new-game/resume list (0 new game, 1 resume); checkResume compares it
     * with RESUME_YES.
     */
    int serverResumeIndex;
    int clientDeviceIndex;

    /**
     * receiverFlg makes registerReceiver and unregisterReceiver idempotent. isConnected is raised
     * by the Connection constructor and dropped when its reader ends or it closes. isCleaned is
     * one-way; once set, clean returns early and Connection reads throw. isStopped makes the
     * receiver ignore broadcasts, and isBonding is true while a createBond request is pending.
     */
    boolean receiverFlg;
    boolean isConnected;
    boolean isCleaned;
    boolean isStopped;
    boolean isBonding;

    /**
     * Shared with the worker threads: ServerThread and ClientThread assign it on connect and null
     * it in close, so read and write take objSync and check for null first.
     */
    Connection        connection;
    Object            objSync = new Object();
    ServerThread      serverThread;
    ClientThread      clientThread;
    DiscoveryThread   discoveryThread;

    /**
     * References to the flow's dialogs, kept so closeDialog and clean can cancel whichever is
     * showing; the permission-explanation and disable-Bluetooth dialogs are not stored here, so
     * they are not cancelled that way.
     */
    AlertDialog startDialog;
    AlertDialog serverResumeDialog;
    AlertDialog serverWaitingDialog;
    AlertDialog clientDeviceDialog;
    AlertDialog clientScanningDialog;
    AlertDialog clientConnectingDialog;
    AlertDialog errorDialog;


    /**
     * Starts in server mode with "new game" selected and isStopped true, so broadcasts are ignored
     * until init runs.
     */
    public NetBluetoothService(Main main)
    {
        this.main = main;
        this.context = this.main.context;
        connectionType = TYPE_SERVER;
        serverResumeIndex = RESUME_NO;
        clientDeviceIndex = 0;
        receiverFlg = false;
        isConnected = false;
        isCleaned = false;
        isStopped = true;
        isBonding = false;
    }


    /**
     * Resets the resume choice to new game and lets the receiver act on broadcasts again.
     */
    public void init()
    {
        serverResumeIndex = RESUME_NO;
        isStopped = false;
    }


    /**
     * Clears any earlier flow and worker threads and registers the receiver before checking the
     * adapter, so the client branch can get broadcasts once the start dialog appears. An adapter
     * that is already held and enabled skips the lookup and permission check. Otherwise each early
     * return leaves the start dialog unshown: no adapter; a missing permission, where adapter is
     * nulled so the next call repeats the check; or Bluetooth off, where the setting decides
     * between asking to turn it on and a plain message. Any exception is reported as Bluetooth
     * unavailable.
     */
    public void prepare()
    {
        try
        {
            closeDialog();
            releaseConnection();
            registerReceiver();

            if (adapter != null && adapter.isEnabled())
                isBonding = false;
            else {
                adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null)
                {
                    context.showMessage(R.string.bt_title, R.string.bt_err_available);
                    return;
                }
                else if (! checkConnectPermission())
                {
                    adapter = null;
                    return;
                }
                else if (! adapter.isEnabled())
                {
                    if (context.getSettings().getTurningOn())
                        context.showEnableBluetooth();
                    else
                        context.showMessage(R.string.bt_title, R.string.bt_err_turn_on);
                    return;
                }
                isBonding = false;
            }
            showStartDialog();
        }
        catch (Exception ex)
        {
            context.showMessage(R.string.bt_title, R.string.bt_err_available);
        }
    }


    /**
     * BLUETOOTH_CONNECT is checked only from the third version threshold; earlier versions return
     * true. When it is missing, either the explanation dialog is shown or the system request
     * starts with PERMISSION_CONNECT, and false stops the caller; connectPermissionGrant later
     * re-enters prepare.
     */
    boolean checkConnectPermission()
    {
        if (Build.VERSION.SDK_INT >= BUILD_VERSION_NEW_PERMISSION) {
            if (ContextCompat.checkSelfPermission(main.context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(main.context, Manifest.permission.BLUETOOTH_CONNECT))
                    showConnectPermissionDialog();
                else
                    ActivityCompat.requestPermissions(main.context,
                            new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                            GeneralActivity.PERMISSION_CONNECT);
                return false;
            }
        }
        return true;
    }

    /**
     * Dismissing does nothing further; the flow restarts only through another prepare.
     */
    void showConnectPermissionDialog()
    {
        closeDialog();
        releaseConnection();
        new AlertDialog.Builder(context)
                .setTitle(R.string.permission_error_title)
                .setMessage(R.string.permission_error_bt_connect)
                .setCancelable(false)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Reruns prepare from the top; adapter was nulled on the denied pass, so the lookup and
     * enabled check happen again.
     */
    public void connectPermissionGrant()
    {
        prepare();
    }

    /**
     * Nulling adapter makes isEnabled false and forces the next prepare to look the adapter up and
     * check the permission again.
     */
    public void connectPermissionDeny()
    {
        adapter = null;
    }


    /**
     * Calling this or pause more than once is harmless because receiverFlg tracks the
     * registration.
     */
    public void resume()
    {
        registerReceiver();
    }


    public void pause()
    {
        unregisterReceiver();
    }


    public BluetoothAdapter getAdapter()
    {
        return adapter;
    }


    public boolean isEnabled()
    {
        return (adapter != null && adapter.isEnabled());
    }


    public int getConnectionType()
    {
        return connectionType;
    }

    public boolean isConnected()
    {
        return isConnected;
    }

    public boolean isCleaned()
    {
        return isCleaned;
    }


    public void changeState(int state)
    {
    }


    /**
     * True only when the resume item was the last pick in the server's resume dialog.
     */
    public boolean checkResume()
    {
        return (serverResumeIndex == RESUME_YES);
    }


    public String read() throws IOException
    {
        return read(true);
    }


    /**
     * Holding objSync keeps a worker thread's close from nulling or replacing connection during
     * the call. A null connection throws IOException and an empty queue yields null. With remove
     * false, the oldest message is returned but stays queued.
     */
    public String read(boolean remove) throws IOException
    {
        synchronized(objSync)
        {
            if (connection == null)
                throw new IOException();

            return connection.read(remove);
        }
    }


    /**
     * Same locking and null rule as read; the length framing is added by Connection.write.
     */
    public void write(String str) throws IOException
    {
        synchronized (objSync)
        {
            if (connection == null)
                throw new IOException();

            connection.write(str);
        }
    }


    public void end()
    {
    }


    public void next()
    {
    }


    /**
     * Checking and setting isStopped under the object lock makes the teardown run once until init
     * clears the flag; from then on the receiver also ignores broadcasts.
     */
    public void stop()
    {
        synchronized (this)
        {
            if (isStopped)
                return;

            isStopped = true;
        }
        unregisterReceiver();
        closeDialog();
        releaseConnection();
    }


    /**
     * Cancels each tracked dialog and clears its field, so a later call does not cancel it twice.
     */
    public void closeDialog()
    {
        synchronized (this)
        {
            if (startDialog != null)
            {
                startDialog.cancel();
                startDialog = null;
            }
            if (serverResumeDialog != null)
            {
                serverResumeDialog.cancel();
                serverResumeDialog = null;
            }
            if (serverWaitingDialog != null)
            {
                serverWaitingDialog.cancel();
                serverWaitingDialog = null;
            }
            if (clientDeviceDialog != null)
            {
                clientDeviceDialog.cancel();
                clientDeviceDialog = null;
            }
            if (clientScanningDialog != null)
            {
                clientScanningDialog.cancel();
                clientScanningDialog = null;
            }
            if (clientConnectingDialog != null)
            {
                clientConnectingDialog.cancel();
                clientConnectingDialog = null;
            }
            if (errorDialog != null)
            {
                errorDialog.cancel();
                errorDialog = null;
            }
        }
    }


    /**
     * Discovery is stopped and its thread dropped. The client and server threads are cancelled,
     * which closes their sockets and any Connection, but their fields keep pointing at the
     * finished threads.
     */
    public void releaseConnection()
    {
        synchronized (this)
        {
            if (discoveryThread != null)
            {
                discoveryThread.cancel();
                discoveryThread = null;
            }
            if (clientThread != null)
                clientThread.cancel();
            if (serverThread != null)
                serverThread.cancel();
        }
    }


    /**
     * One-shot teardown: the same dialog and thread cleanup as closeDialog plus releaseConnection,
     * done under one lock, then the receiver is removed. Because isCleaned stays true, later calls
     * return at once and Connection.read and the reader loop stop for good.
     */
    public void clean()
    {
        synchronized (this)
        {
            if (isCleaned)
                return;

            isCleaned = true;

            if (startDialog != null)
            {
                startDialog.cancel();
                startDialog = null;
            }
            if (serverResumeDialog != null)
            {
                serverResumeDialog.cancel();
                serverResumeDialog = null;
            }
            if (serverWaitingDialog != null)
            {
                serverWaitingDialog.cancel();
                serverWaitingDialog = null;
            }
            if (clientDeviceDialog != null)
            {
                clientDeviceDialog.cancel();
                clientDeviceDialog = null;
            }
            if (clientScanningDialog != null)
            {
                clientScanningDialog.cancel();
                clientScanningDialog = null;
            }
            if (clientConnectingDialog != null)
            {
                clientConnectingDialog.cancel();
                clientConnectingDialog = null;
            }
            if (errorDialog != null)
            {
                errorDialog.cancel();
                errorDialog = null;
            }
            if (discoveryThread != null)
            {
                discoveryThread.cancel();
                discoveryThread = null;
            }
            if (clientThread != null)
                clientThread.cancel();
            if (serverThread != null)
                serverThread.cancel();
        }
        unregisterReceiver();
    }


    /**
     * Worker threads and the receiver post to this through the show* methods and direct sends, so
     * dialog and title changes run in handleMessage on the handler's looper instead of in the
     * sender.
     */
    Handler msgHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_CONNECTING:
                    context.showTitleBarRightText(context.getString(R.string.bt_title_connecting));
                    break;

                // A finished connection closes the flow's remaining dialogs before the title shows
                // the connected state.
                case MSG_CONNECTED:
                    closeDialog();
                    context.showTitleBarRightText(context.getString(R.string.bt_title_connected));
                    break;

                case MSG_FAILED_CONNECT_SERVER:
                    errorFailedServerDialog();
                    break;

                case MSG_FAILED_CONNECT_CLIENT:
                    errorFailedClientDialog();
                    break;

                // Skipped when context.isQuit is set, so no lost-connection error is raised then.
                case MSG_LOST_CONNECTION:
                    if (context.isQuit)
                        break;
                    errorLostConnectionDialog();
                    break;

                // Not shown once connected, so the device name never overwrites the connection
                // status; any failure reading the name, including a null adapter, is ignored.
                case MSG_SHOW_DEVICE_NAME:
                    if (isConnected)
                        break;
                    try
                    {
                        context.showTitleBarRightText(adapter.getName());
                    }
                    catch (Exception ex)
                    {
                    }
                    break;

                case MSG_DISABLE_BLUETOOTH:
                    disableBluetoothDialog();
                    break;
            }
        }
    };


    BroadcastReceiver receiver = new BroadcastReceiver()
    {
        // Only the client branch uses broadcasts, so server mode and the stopped state return at
        // once. A found device replaces an older entry with the same address, and the end of
        // discovery reopens the device list.
        public void onReceive(Context context, Intent intent)
        {
            if (isStopped)
                return;
            else if (connectionType == TYPE_SERVER)
                return;

            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action))
            {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                addDevice(device, true);
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
            {
                showClientDeviceDialog();
            }
            // Handled only while this service has a bond request pending. Bonded reopens
            // showClientConnectingDialog, whose createBond call, if it returns false, clears
            // isBonding and starts the ClientThread. BOND_NONE clears isBonding and reports a
            // client failure. A missing extra reads as BluetoothDevice.ERROR and matches no case.
            if (Build.VERSION.SDK_INT >= BUILD_VERSION_SUPPORTED_PAIRING)
            {
                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action) && isBonding)
                {
                    int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                    switch (state)
                    {
                        case BluetoothDevice.BOND_BONDING:
                            break;

                        case BluetoothDevice.BOND_BONDED:
                            showClientConnectingDialog();
                            break;

                        case BluetoothDevice.BOND_NONE:
                            isBonding = false;
                            msgHandler.sendEmptyMessage(MSG_FAILED_CONNECT_CLIENT);
                            break;
                    }
                }
            }
        }
    };


    /**
     * The bond-state action is added only where pairing is supported, matching the receiver's
     * version check.
     */
    void registerReceiver()
    {
        synchronized (this)
        {
            if (receiverFlg)
                return;

            receiverFlg = true;

            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            if (Build.VERSION.SDK_INT >= BUILD_VERSION_SUPPORTED_PAIRING)
                filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

            context.registerReceiver(receiver, filter);
        }
    }


    /**
     * Guarded by receiverFlg because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    void unregisterReceiver()
    {
        synchronized (this)
        {
            if (! receiverFlg)
                return;

            receiverFlg = false;

            context.unregisterReceiver(receiver);
        }
    }


    /**
     * Matches devices by address. With replace true, older matches are removed and the new object
     * appended: [A, B] plus a fresh B gives [A, B']. With replace false, an existing match ends
     * the call, so [A, B] plus B stays [A, B]. Removals are collected first because removing while
     * iterating devicesList would throw ConcurrentModificationException.
     */
    void addDevice(BluetoothDevice device, boolean replace)
    {
        ArrayList<BluetoothDevice> delList = new ArrayList<>();
        for (BluetoothDevice item : devicesList)
        {
            if (item.getAddress().equals(device.getAddress()))
            {
                if (replace)
                    delList.add(item);
                else
                    return;
            }
        }
        for (BluetoothDevice item : delList)
            devicesList.remove(item);

        devicesList.add(device);
    }


    /**
     * Resets dialogs and threads and shows the device name in the title; the list preselects
     * connectionType. On OK, the server branch asks about resuming only while a game is being
     * played and otherwise goes straight to the discoverability request. The client branch opens
     * the device list, and Cancel just dismisses.
     */
    void showStartDialog()
    {
        closeDialog();
        releaseConnection();
        showDeviceNameMessage();
        CharSequence[] items = {
                context.getString(R.string.bt_item_server), context.getString(R.string.bt_item_client)
        };
        startDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.bt_title)
                .setCancelable(false)
                .setSingleChoiceItems(items, connectionType, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored on each tap, so the last choice survives a cancel and is
                        // preselected next time.
                        connectionType = which;
                    }
                })
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (connectionType == TYPE_SERVER) {
                            if (main.engine.getPlaying())
                                showServerResumeDialog();
                            else
                                context.showDiscoverable();
                        }
                        else if (connectionType == TYPE_CLIENT)
                            showClientDeviceDialog();
                    }
                })
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }


    /**
     * Same pattern as checkConnectPermission, for BLUETOOTH_SCAN with request code
     * PERMISSION_SCAN_SERVER; its grant handler moves on to showDiscoverable and its deny handler
     * returns to the start dialog.
     */
    public boolean checkScanServerPermission()
    {
        if (Build.VERSION.SDK_INT >= BUILD_VERSION_NEW_PERMISSION)
        {
            if (ContextCompat.checkSelfPermission(main.context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED)
            {
                if (ActivityCompat.shouldShowRequestPermissionRationale(main.context, Manifest.permission.BLUETOOTH_SCAN))
                    showScanServerPermissionDialog();
                else
                    ActivityCompat.requestPermissions(main.context,
                            new String[]{Manifest.permission.BLUETOOTH_SCAN},
                            GeneralActivity.PERMISSION_SCAN_SERVER);
                return false;
            }
        }
        return true;
    }

    /**
     * OK goes back to the start dialog instead of repeating the request.
     */
    void showScanServerPermissionDialog()
    {
        closeDialog();
        releaseConnection();
        new AlertDialog.Builder(context)
                .setTitle(R.string.permission_error_title)
                .setMessage(R.string.permission_error_bt_scan)
                .setCancelable(false)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showStartDialog();
                    }
                })
                .show();
    }

    public void scanServerPermissionGrant()
    {
        context.showDiscoverable();
    }

    public void scanServerPermissionDeny()
    {
        showStartDialog();
    }


    /**
     * Same pattern for BLUETOOTH_ADVERTISE with PERMISSION_ADVERTISE; grant continues to the
     * discoverability request and deny returns to the start dialog.
     */
    public boolean checkAdvertisePermission()
    {
        if (Build.VERSION.SDK_INT >= BUILD_VERSION_NEW_PERMISSION)
        {
            if (ContextCompat.checkSelfPermission(main.context, Manifest.permission.BLUETOOTH_ADVERTISE) != PackageManager.PERMISSION_GRANTED)
            {
                if (ActivityCompat.shouldShowRequestPermissionRationale(main.context, Manifest.permission.BLUETOOTH_ADVERTISE))
                    showAdvertisePermissionDialog();
                else
                    ActivityCompat.requestPermissions(main.context,
                            new String[]{Manifest.permission.BLUETOOTH_ADVERTISE},
                            GeneralActivity.PERMISSION_ADVERTISE);
                return false;
            }
        }
        return true;
    }

    void showAdvertisePermissionDialog()
    {
        closeDialog();
        releaseConnection();
        new AlertDialog.Builder(context)
            .setTitle(R.string.permission_error_title)
            .setMessage(R.string.permission_error_bt_advertise)
            .setCancelable(false)
            .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showStartDialog();
                }
            })
            .show();
    }

    public void advertisePermissionGrant()
    {
        context.showDiscoverable();
    }

    public void advertisePermissionDeny()
    {
        showStartDialog();
    }


    /**
     * The list writes serverResumeIndex on each tap and the value survives Cancel, so checkResume
     * later sees the last pick. OK moves to the discoverability request and Cancel returns to the
     * start dialog.
     */
    void showServerResumeDialog()
    {
        closeDialog();
        releaseConnection();
        CharSequence[] items = {
                context.getString(R.string.bt_item_new_game), context.getString(R.string.bt_item_resume)
        };
        serverResumeDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.bt_title)
                .setCancelable(false)
                .setSingleChoiceItems(items, serverResumeIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        serverResumeIndex = which;
                    }
                })
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.showDiscoverable();
                    }
                })
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showStartDialog();
                    }
                })
                .show();
    }


    /**
     * ServerThread's constructor opens the listening socket, so an IOException there posts
     * MSG_FAILED_CONNECT_SERVER instead of showing this dialog. The thread is started and the
     * dialog stored under the lock, so releaseConnection and closeDialog see both. Cancel closes
     * the server socket, which makes the blocking accept throw, then returns to the resume dialog
     * during a game or else to the start dialog.
     */
    void showServerWaitingDialog()
    {
        try
        {
            closeDialog();
            releaseConnection();

            synchronized (this)
            {
                serverThread = new ServerThread();
                serverThread.start();

                serverWaitingDialog = new AlertDialog.Builder(context)
                        .setTitle(R.string.bt_title)
                        .setMessage(R.string.bt_msg_waiting)
                        .setCancelable(false)
                        .setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                serverThread.cancel();
                                if (main.engine.getPlaying())
                                    showServerResumeDialog();
                                else
                                    showStartDialog();
                            }
                        })
                        .show();
            }
        }
        catch (IOException ex)
        {
            msgHandler.sendEmptyMessage(MSG_FAILED_CONNECT_SERVER);
        }
    }


    /**
     * While a bond is pending nothing is shown, so a discovery-finished broadcast cannot override
     * the pairing step. Bonded devices are merged without replacing scanned entries, and each
     * entry is labelled name(address). With an empty list only Scan and Cancel are offered, since
     * Connect would index devicesList. Scan resets the selection to 0 and starts scanning only
     * once the permission check passes.
     */
    void showClientDeviceDialog()
    {
        closeDialog();
        releaseConnection();
        showDeviceNameMessage();

        if (isBonding)
            return;

        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        for (BluetoothDevice device : devices)
            addDevice(device, false);

        CharSequence[] items = new CharSequence[devicesList.size()];
        int cnt = 0;
        for (BluetoothDevice device : devicesList)
            items[cnt++] = device.getName() + "(" + device.getAddress() + ")";

        if (devicesList.size() == 0)
            clientDeviceDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.bt_title)
                .setCancelable(false)
                .setSingleChoiceItems(items, clientDeviceIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clientDeviceIndex = which;
                    }
                })
                .setPositiveButton(R.string.str_scan, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clientDeviceIndex = 0;
                        if (checkScanningPermission())
                            showClientScanningDialog();
                    }
                })
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showStartDialog();
                    }
                })
                .show();
        else {
            clientDeviceDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.bt_title)
                .setCancelable(false)
                .setSingleChoiceItems(items, clientDeviceIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clientDeviceIndex = which;
                    }
                })
                .setPositiveButton(R.string.str_scan, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clientDeviceIndex = 0;
                        if (checkScanningPermission())
                            showClientScanningDialog();
                    }
                })
                .setNeutralButton(R.string.str_connect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showClientConnectingDialog();
                    }
                })
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showStartDialog();
                    }
                })
                .show();
        }
    }


    /**
     * The version picks the permission: below the second threshold none is needed, below the third
     * ACCESS_FINE_LOCATION, and from it BLUETOOTH_SCAN. For example, SDK 28 asks for location and
     * SDK 31 for BLUETOOTH_SCAN. Both requests share PERMISSION_SCANNING.
     */
    boolean checkScanningPermission()
    {
        if (Build.VERSION.SDK_INT < BUILD_VERSION_PERMISSION_CHECK)
            return true;

        if (Build.VERSION.SDK_INT < BUILD_VERSION_NEW_PERMISSION)
        {
            if (ContextCompat.checkSelfPermission(main.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                if (ActivityCompat.shouldShowRequestPermissionRationale(main.context, Manifest.permission.ACCESS_FINE_LOCATION))
                    showScanningPermissionDialog();
                else
                    ActivityCompat.requestPermissions(main.context,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        GeneralActivity.PERMISSION_SCANNING);
                return false;
            }
        }
        else if (Build.VERSION.SDK_INT >= BUILD_VERSION_NEW_PERMISSION)
        {
            if (ContextCompat.checkSelfPermission(main.context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED)
            {
                if (ActivityCompat.shouldShowRequestPermissionRationale(main.context, Manifest.permission.BLUETOOTH_SCAN))
                    showScanningPermissionDialog();
                else
                    ActivityCompat.requestPermissions(main.context,
                            new String[]{Manifest.permission.BLUETOOTH_SCAN},
                            GeneralActivity.PERMISSION_SCANNING);
                return false;
            }
        }
        return true;
    }

    /**
     * OK goes back to the device list rather than repeating the request.
     */
    void showScanningPermissionDialog()
    {
        closeDialog();
        releaseConnection();
        new AlertDialog.Builder(context)
                .setTitle(R.string.permission_error_title)
                .setMessage(R.string.permission_error_bt_scan)
                .setCancelable(false)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showClientDeviceDialog();
                    }
                })
                .show();
    }

    /**
     * Grant starts scanning; scanningPermissionDeny returns to the device list.
     */
    public void scanningPermissionGrant()
    {
        showClientScanningDialog();
    }

    public void scanningPermissionDeny()
    {
        showClientDeviceDialog();
    }


    /**
     * Discovery starts on DiscoveryThread and results arrive through the receiver, whose
     * discovery-finished branch replaces this dialog with the device list. On Cancel, a running
     * discovery is only cancelled, leaving the list to that broadcast; if discovery has already
     * stopped, the list is shown directly.
     */
    void showClientScanningDialog()
    {
        closeDialog();
        releaseConnection();

        discoveryThread = new DiscoveryThread();
        discoveryThread.start();

        clientScanningDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.bt_title)
                .setMessage(R.string.bt_msg_scanning)
                .setCancelable(false)
                .setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (adapter.isDiscovering())
                        {
                            discoveryThread.cancel();
                            discoveryThread = null;
                        }
                        else
                        {
                            showClientDeviceDialog();
                        }
                    }
                })
                .show();
    }


    /**
     * Connects to the device at clientDeviceIndex in devicesList. Where pairing is supported, a
     * true createBond sets isBonding and shows nothing, leaving the receiver to continue on a
     * bond-state change. A false result, or an older version, starts ClientThread and the
     * connecting dialog. ClientThread's constructor creates the socket, so an IOException posts
     * MSG_FAILED_CONNECT_CLIENT. Cancel marks the thread cancelled so its failure path posts no
     * error, then reopens the device list.
     */
    void showClientConnectingDialog()
    {
        try
        {
            closeDialog();
            releaseConnection();

            synchronized (this)
            {
                BluetoothDevice device = devicesList.get(clientDeviceIndex);
                boolean bondRequested = false;

                if (Build.VERSION.SDK_INT >= BUILD_VERSION_SUPPORTED_PAIRING)
                {
                    if (! device.createBond())
                        isBonding = false;
                    else
                    {
                        isBonding = true;
                        bondRequested = true;
                    }
                }
                if (! bondRequested)
                {
                    clientThread = new ClientThread(device);
                    clientThread.start();
                    clientConnectingDialog = new AlertDialog.Builder(context)
                            .setTitle(R.string.bt_title)
                            .setMessage(R.string.bt_msg_connecting)
                            .setCancelable(false)
                            .setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    clientThread.cancel();
                                    showClientDeviceDialog();
                                }
                            })
                            .show();
                }
            }
        }
        catch (IOException ex)
        {
            msgHandler.sendEmptyMessage(MSG_FAILED_CONNECT_CLIENT);
        }
    }


    /**
     * Each failure dialog tears down first; a server failure returns to the start dialog, a client
     * failure to the device list.
     */
    void errorFailedServerDialog()
    {
        closeDialog();
        releaseConnection();
        errorDialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.bt_title)
                .setMessage(R.string.bt_err_failed_connect)
                .setCancelable(false)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showStartDialog();
                    }
                })
                .show();
    }


    void errorFailedClientDialog()
    {
        closeDialog();
        releaseConnection();
        errorDialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.bt_title)
                .setMessage(R.string.bt_err_failed_connect)
                .setCancelable(false)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showClientDeviceDialog();
                    }
                })
                .show();
    }


    /**
     * After OK, a server re-enters setNet on the context and a client calls initGame.
     */
    void errorLostConnectionDialog()
    {
        closeDialog();
        releaseConnection();
        errorDialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.bt_title)
                .setMessage(R.string.bt_err_lost_connection)
                .setCancelable(false)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (connectionType == TYPE_SERVER)
                            context.setNet();
                        else if (connectionType == TYPE_CLIENT)
                            context.initGame();
                    }
                })
                .show();
    }


    /**
     * Yes turns the adapter off when one is held and then finishes; No only finishes.
     */
    void disableBluetoothDialog()
    {
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.bt_title)
                .setMessage(R.string.bt_msg_disable)
                .setCancelable(false)
                .setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (adapter != null)
                            adapter.disable();
                        context.finishMain();
                    }
                })
                .setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.finishMain();
                    }
                })
                .show();
    }


    /**
     * These senders only post a code, so worker threads can call them; the work happens in
     * msgHandler.
     */
    public void showDeviceNameMessage()
    {
        msgHandler.sendEmptyMessage(MSG_SHOW_DEVICE_NAME);
    }


    public void showConnected()
    {
        msgHandler.sendEmptyMessage(MSG_CONNECTED);
    }


    public void showLostConnectionMessage()
    {
        msgHandler.sendEmptyMessage(MSG_LOST_CONNECTION);
    }


    public void showDisableBluetoothMessage()
    {
        msgHandler.sendEmptyMessage(MSG_DISABLE_BLUETOOTH);
    }


    /**
     * Owns the connected socket and, as a thread, reads framed messages into readDataList for read
     * to hand out in arrival order. The constructor raises the outer isConnected flag, and close
     * or the end of run clears it.
     */
    class Connection extends Thread
    {
        BluetoothSocket socket;
        InputStream inStream;
        OutputStream outStream;
        ArrayList<String> readDataList;
        boolean isClosed;

        /**
         * A null socket is rejected with IOException, which reaches the worker thread's catch and
         * its close path.
         */
        public Connection(BluetoothSocket socket) throws IOException
        {
            if (socket == null)
                throw new IOException();

            this.socket = socket;
            inStream = socket.getInputStream();
            outStream = socket.getOutputStream();
            readDataList = new ArrayList<>();
            isClosed = false;
            isConnected = true;
        }


        /**
         * Loops until the peer's STR_END, a disconnect, clean, or an IOException from readMessage,
         * then clears isConnected so read throws once the queue is empty. Adding to the queue
         * under the Connection lock keeps it consistent with read.
         */
        public void run()
        {
            try
            {
                while (true)
                {
                    String str = readMessage();

                    synchronized (this) {
                        if ((str != null) && str.equals(STR_END)) {
                            isClosed = true;
                            break;
                        }
                        if (str != null)
                            readDataList.add(str);

                        if ((! isConnected) || isCleaned)
                            break;
                    }
                }
            }
            catch (IOException ex)
            {
            }
            isConnected = false;
        }


        public String read() throws IOException
        {
            return read(true);
        }


        /**
         * Throws after clean, or when disconnected with nothing queued, so messages that arrived
         * before the peer left are still returned. Otherwise null means nothing has arrived yet,
         * and remove false leaves the message at the head.
         */
        public String read(boolean remove) throws IOException
        {
            if (((! isConnected) && (readDataList.size() == 0)) || (isCleaned))
                throw new IOException();

            synchronized (this)
            {
                if (readDataList.size() == 0)
                    return null;
                String str = readDataList.get(0);
                if (remove)
                    readDataList.remove(0);
                return str;
            }
        }


        // Reads one message framed as "<byte length>:<payload>"
        String readMessage() throws IOException
        {
            // Digits are collected until ':' and parsed as the byte count, then exactly that many
            // bytes are read and decoded with the default charset: "5:hello" gives size 5 and
            // returns "hello", and "0:" returns "". A non-numeric or negative prefix, end of
            // stream, a null stream, or the connection dropping or being cleaned ends in
            // IOException, so null is never returned.
            StringBuilder sb = new StringBuilder();

            while (isConnected && (! isCleaned))
            {
                if (inStream == null)
                    throw new IOException();

                int iTemp = inStream.read();
                if (iTemp == -1)
                    throw new IOException();

                byte bTemp = (byte)(iTemp);
                if (bTemp == ':')
                {
                    int size;
                    try
                    {
                        size = Integer.parseInt(sb.toString());
                    }
                    catch (NumberFormatException e)
                    {
                        throw new IOException();
                    }
                    if (size < 0)
                        throw new IOException();
                    if (size == 0)
                        return "";
                    ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                    int count =0;

                    while (isConnected && (! isCleaned))
                    {
                        if (inStream == null)
                            throw new IOException();

                        iTemp = inStream.read();
                        if (iTemp == -1)
                            throw new IOException();

                        bTemp = (byte) iTemp;
                        byteBuffer.write(bTemp);
                        count++;
                        // Checked after each byte, so reading stops at exactly size bytes and
                        // leaves the next frame's prefix in the stream.
                        if (size <= count)
                            return new String(byteBuffer.toByteArray(), 0, size);
                    }
                    throw new IOException();
                }
                else
                    sb.append((char)bTemp);
            }
            throw new IOException();
        }


        /**
         * The prefix counts the bytes of str's default-charset encoding, the same measure
         * readMessage uses: "hello" goes out as "5:hello", and a character that encodes to two
         * bytes counts as 2. Prefix and payload go out in one write followed by flush.
         */
        public void write(String str) throws IOException
        {
            if (outStream == null)
                throw new IOException();
            int size = str.getBytes().length;
            String temp = size + ":";
            outStream.write((temp + str).getBytes());
            outStream.flush();
        }


        /**
         * STR_END is sent first so the peer's reader stops on it. Each close failure is ignored so
         * the remaining streams and the socket still get closed, and isConnected is cleared so
         * this side's read loops exit.
         */
        public void close()
        {
            try
            {
                write(STR_END);
            }
            catch (IOException ex)
            {
            }

            if (outStream != null)
            {
                try
                {
                    outStream.close();
                }
                catch (IOException ex)
                {
                }
                outStream = null;
            }
            if (inStream != null)
            {
                try
                {
                    inStream.close();
                }
                catch (IOException ex)
                {
                }
                inStream = null;
            }
            if (socket != null)
            {
                try
                {
                    socket.close();
                }
                catch (IOException ex)
                {
                }
                socket = null;
            }
            isConnected = false;
        }


        /**
         * Empty when the socket has already been closed.
         */
        public String getRemoteName()
        {
            String str = "";
            if (socket != null)
                str = socket.getRemoteDevice().getName();
            return str;
        }
    }


    /**
     * Server side: listens for one incoming peer, then hands its socket to a Connection.
     */
    class ServerThread extends Thread
    {
        BluetoothServerSocket serverSocket;

        /**
         * The service name and UUID come from resources; the UUID is the same one ClientThread
         * connects to. A failure propagates so showServerWaitingDialog can report it.
         */
        public ServerThread() throws IOException
        {
            try
            {
                String bt_name = main.getResources().getString(R.string.bt_name);
                UUID bt_uuid = UUID.fromString(main.getResources().getString(R.string.bt_uuid));
                serverSocket = adapter.listenUsingRfcommWithServiceRecord(bt_name, bt_uuid);
            }
            catch (IOException ex)
            {
                throw ex;
            }
        }


        /**
         * accept blocks until a peer arrives or the listening socket is closed. After connecting,
         * the listening socket is closed so no second peer is taken, the title shows connecting,
         * the flow dialogs close and context.startNet takes over. Any IOException, including one
         * caused by cancel, goes to close.
         */
        public void run()
        {
            try
            {
                BluetoothSocket socket = serverSocket.accept();
                connection = new Connection(socket);
                connection.start();
                serverSocket.close();
                serverSocket = null;
                msgHandler.sendEmptyMessage(MSG_CONNECTING);
                closeDialog();
                context.startNet();
            }
            catch (IOException ex)
            {
                close();
            }
        }


        public void cancel()
        {
            close();
        }


        /**
         * Runs under objSync so read and write never use a connection while it is being closed;
         * closes the Connection, which sends STR_END, and the listening socket, nulling both.
         */
        void close()
        {
            synchronized (objSync)
            {
                if (connection != null)
                {
                    connection.close();
                    connection = null;
                }
                if (serverSocket != null)
                {
                    try
                    {
                        serverSocket.close();
                    }
                    catch (IOException ex)
                    {
                    }
                    serverSocket = null;
                }
            }
        }
    }


    /**
     * Client side: connects to the chosen device's service UUID; the cancel flag tells a user
     * abort apart from a real failure.
     */
    class ClientThread extends Thread
    {
        BluetoothSocket clientSocket;
        boolean cancel;

        public ClientThread(BluetoothDevice device) throws IOException
        {
            try
            {
                clientSocket = device.createRfcommSocketToServiceRecord(UUID.fromString(main.getResources().getString(R.string.bt_uuid)));
            }
            catch (IOException ex)
            {
                throw ex;
            }
            cancel = false;
        }


        /**
         * Discovery is stopped first because a running discovery slows the connection attempt.
         * connect blocks; on success the Connection starts and the context begins networking. On
         * failure the socket and connection are closed under objSync, and the failure message is
         * posted only when cancel was not called.
         */
        public void run()
        {
            if (adapter.isDiscovering())
                adapter.cancelDiscovery();

            try
            {
                clientSocket.connect();
                connection = new Connection(clientSocket);
                connection.start();
                msgHandler.sendEmptyMessage(MSG_CONNECTING);
                closeDialog();
                context.startNet();
            }
            catch (IOException ex)
            {
                synchronized (objSync)
                {
                    close();
                    if (! cancel)
                        msgHandler.sendEmptyMessage(MSG_FAILED_CONNECT_CLIENT);
                }
            }
        }


        /**
         * Sets the flag before closing, so the connect that fails because of this close does not
         * report an error.
         */
        public void cancel()
        {
            synchronized (objSync)
            {
                cancel = true;
                close();
            }
        }


        /**
         * Both callers hold objSync. The socket stays referenced after closing, while any
         * Connection is closed and cleared.
         */
        void close()
        {
            if (clientSocket != null)
            {
                try
                {
                    clientSocket.close();
                }
                catch (IOException ex)
                {
                }
            }
            if (connection != null)
            {
                connection.close();
                connection = null;
            }
        }
    }


    /**
     * Runs discovery on its own thread; found devices and the finish event arrive through the
     * receiver.
     */
    class DiscoveryThread extends Thread
    {
        public DiscoveryThread()
        {
        }


        /**
         * A running discovery is cancelled before restarting so each scan begins anew;
         * startDiscovery returns at once and the scan continues in the adapter.
         */
        public void run()
        {
            if (adapter.isDiscovering())
                adapter.cancelDiscovery();
            adapter.startDiscovery();
        }


        /**
         * Stops discovery only when one is running.
         */
        public void cancel()
        {
            if (adapter.isDiscovering())
                adapter.cancelDiscovery();
        }
    }
}
