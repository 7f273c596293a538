/*
 * Drives the online lobby and the match connection for a two-player game. A chain of Android
 * dialogs collects a name, a server, a role and room credentials, and each step starts a fresh
 * RequestThread that opens a socket, sends one tab-separated request line and parses the reply.
 * Replies come back from the worker thread as MSG_* codes on msgHandler, which opens the next
 * dialog, so nearly every step begins with closeDialog and releaseConnection to keep one dialog
 * and one live request at a time. When a room is created or joined, the same thread stays in
 * runRoom reading server lines. On start it hands its streams to a DataConnection that queues
 * incoming game data for read and frames outgoing data for write. objSync guards the connection
 * state shared between threads, while this guards the dialog and request fields.
 */
package com.game.good.bezique;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * オンラインメニュー <br>
 */
public class NetOnlineService implements NetService {
	// スレッド関連の排他制御の為汎用syncオブジェクト
	final Object objSync = new Object();

	/**
	 * Initial list position for the role chooser in showConnectionTypeDialog;
	 * startConnectionTypeDialog resets connectionType to it each time a server is picked.
	 */
	final static int SERVER_USE_TYPE = 1; // 初期の接続タイプ
	/**
	 * Room size, sent in two consecutive fields of the create-room request and used as
	 * connectionCountMax for the creator, so the owner sends ready once the connection count
	 * reaches 2.
	 */
	final static int PLAYER_NUMBER = 2; // プレイヤー数
	/**
	 * Player slot of the room creator; it is also sent as a field of the room-list request.
	 */
	final static int OWNER_INDEX = 0; // ルーム作成者のインデックス
	/**
	 * Destination field of every outgoing data frame built by DataConnection.write, addressing the
	 * payload to all players in the room.
	 */
	final static String DATA_ALL_PLAYERS = "@"; // 全員に送信指定

	/**
	 * readData returns any reply line starting with this prefix as-is instead of parsing it as a
	 * byte length; the handlers below compare the whole line with the codes that follow.
	 */
	final static String ERR_PREFIX = "#"; // エラー応答の接頭辞
	/**
	 * Each code is the whole reply line for a failed request of the matching kind, compared with
	 * equals in the RequestThread handlers.
	 */
	final static String ERR_REQ_GET_SERVER = "#10";
	final static String ERR_REQ_GET_ROOM_COUNT = "#20";
	final static String ERR_REQ_GET_ROOM_LIST = "#30";
	final static String ERR_REQ_GET_ROOM_INFO = "#40";
	final static String ERR_REQ_CREATE_ROOM = "#50";
	final static String ERR_REQ_CONNECT_ROOM = "#60";

	/**
	 * Request verbs form the first tab-separated field of a request line; RequestThread.run picks
	 * its reply handler by testing which verb the stored request starts with.
	 */
	final static String REQ_GET_MESSAGE = "get message"; // メッセージ取得
	final static String REQ_GET_SERVER = "get server"; // サーバー一覧取得
	final static String REQ_GET_ROOM_LIST = "get room list"; // ルーム一覧取得
	final static String REQ_GET_ROOM_INFO = "get room info"; // ルーム情報取得
	final static String REQ_CREATE_ROOM = "create room"; // ルーム作成
	final static String REQ_CONNECT_ROOM = "connect room"; // ルーム接続
	final static String REQ_READY = "ready"; // 準備完了
	/**
	 * Prefix of outgoing game data frames; the destination, the byte length and a newline follow
	 * it, then the raw payload.
	 */
	final static String REQ_SEND_DATA = ">"; // データ送信
	final static String REQ_CHANGE_STATE = "change state"; // 状態(pause等)変更要求
	final static String REQ_CLOSE = "close"; // 閉じる
	/**
	 * RES_CHANGE_STATE and RES_CLOSE are the same strings as the matching requests; the RES_
	 * values are matched against lines read in runRoom.
	 */
	final static String RES_CHANGE_STATE = "change state"; // 状態変更受信
	final static String RES_CLOSE = "close"; // 閉じる
	final static String RES_START = "start"; // 開始
	final static String RES_CONNECTION = "connection"; // 接続人数
	/**
	 * Header prefix of incoming game data; the header line carries the sender index and the
	 * payload length, and the payload bytes follow with no terminator.
	 */
	final static String RES_SEND_DATA = "<"; // データ受信

	final static String RES_DISCONNECT = "disconnect"; // 切断

	/**
	 * roomType decides whether requests carry an empty id and password (public) or the entered
	 * credentials (private), and it also picks the dialog title.
	 */
	final static int ROOM_TYPE_PUBLIC = 0; // パブリック
	final static int ROOM_TYPE_PRIVATE = 1; // プライベート

	/**
	 * State codes sent with change state requests and passed on to the game panel: pause and
	 * resume send PAUSE and RUN, the rematch dialogs send the rematch codes, and a disconnect
	 * reply hands DISCONNECT to the panel.
	 */
	final static int STATE_NONE = 0;
	final static int STATE_RUN = 1;
	final static int STATE_PAUSE = 2;
	final static int STATE_DISCONNECT = 3;
	final static int STATE_REMATCH_NONE = 4;
	final static int STATE_REMATCH_OK = 5;
	final static int STATE_REMATCH_CANCEL = 6;

	// Main関連
	Main main;
	/**
	 * Activity used to build dialogs, read resources and start the networked game; the constructor
	 * takes it from main.
	 */
	GeneralActivity context;

	// サーバーに接続されているサーバーリストデータ
	NetOnlineServerData[] serverListData;
	// サーバーに接続されているルーム一覧データ
	NetOnlineRoomData[] roomListData;
	// サーバー(ホスト/サブ)/ルームデータ
	String host;
	/**
	 * host and port are copied from the chosen server entry by startConnectionTypeDialog and used
	 * for the create-room, room-list and room-info requests; joining a room connects to the entry
	 * returned by getServerDataByID instead.
	 */
	int port;
	/**
	 * Holds the list position picked in the role chooser, which is compared with TYPE_SERVER and
	 * TYPE_CLIENT to branch.
	 */
	int connectionType;
	/**
	 * Room id parsed from the create-room reply, or copied from the joined room's list entry.
	 */
	int roomID;
	/**
	 * This player's slot in the room: OWNER_INDEX after creating a room, or the first field of the
	 * connect-room reply when joining.
	 */
	int roomIndex;
	/**
	 * Number of players in the room so far; the creator starts at 1 and updates it from connection
	 * lines until it reaches connectionCountMax.
	 */
	int connectionCount;
	int connectionCountMax;
	/**
	 * Raw room-info reply, formatted for display by onlineSettings.getInfoValue.
	 */
	String roomInfo;
	int roomType;
	/**
	 * userID and userPassword come from the password dialog and are sent in private-room requests;
	 * they also prefill that dialog the next time it opens.
	 */
	String userID;
	String userPassword;
	/**
	 * Checkbox state kept from the password dialog and restored into it when the dialog reopens.
	 */
	boolean saveId;

	// サーバーから受け取ったメッセージ
	String messageData;

	// 各種画面データ
	int serverListIndex;
	/**
	 * Selected list positions that index serverListData and roomListData; the OK handlers check
	 * them against the array length before use.
	 */
	int roomListIndex;
	/**
	 * List position chosen in the new-game-or-resume dialog; checkResume compares it with
	 * RESUME_YES, and every reopening of the role chooser resets it to RESUME_NO.
	 */
	int serverResumeIndex;

	/**
	 * Set when the server sends start and cleared by RequestThread.close; it decides whether a
	 * failure in runRoom is reported as a failed join or as a lost connection, and whether
	 * changeState writes anything.
	 */
	boolean isConnected; // 接続済みか？
	/**
	 * One-shot guard for clean; in this class only the constructor sets it false.
	 */
	boolean isCleaned; // クリーンアップ済みか
	/**
	 * Makes stop run its teardown once per init; it is true from construction, so stop before init
	 * does nothing.
	 */
	boolean isStopped; // stop済みか
	/**
	 * True while a RequestThread is inside its runRoom loop; closeRoom and showRematchDialog check
	 * it.
	 */
	boolean isRunningRoom; // ルーム内処理中か

	/**
	 * The request currently in flight; each dialog step replaces it with a new thread, because a
	 * Thread can only be started once.
	 */
	RequestThread requestConnection;
	/**
	 * Created by requestStart when the match begins and shared by read and write under objSync; it
	 * is null until then, which makes those methods throw.
	 */
	DataConnection dataConnection;

	// オンラインプロパティ
	NetOnlineSettings onlineSettings;

	/**
	 * Leaves the service stopped and uncleaned; init must run before stop has any effect.
	 */
	public NetOnlineService(Main main) {
		this.main = main;
		context = main.context;
		isCleaned = isConnected = isRunningRoom = saveId = false;
		isStopped = true;
		serverResumeIndex = RESUME_NO;

		onlineSettings = new NetOnlineSettings(main);
	}

	/**
	 * Re-arms stop and clears any earlier resume choice for a new session.
	 */
	public void init() {
		serverResumeIndex = RESUME_NO;
		isStopped = false;
	}

	/**
	 * Entry point of the online menu: it checks for an active network, then either asks for a
	 * player name or goes straight to the role chooser. With a saved name the server-list request
	 * is skipped and a one-entry list built from the start host and port is used. Entering a new
	 * name instead goes through startConnection, which fetches the server message and list first.
	 * Any exception shows the connection error.
	 */
	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	public void prepare() {
		try {
			closeDialog();
			releaseConnection();

			// Uses the deprecated NetworkInfo API, hence the suppression; no active network, or
			// one that is not connected, ends here with an error message.
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork == null || !activeNetwork.isConnected()) {
				context.showMessage(getDialogTitleID(), R.string.online_err_connection);
				return;
			}
			// A blank or whitespace-only stored name forces the name dialog first.
			if (main.settings.getOnlineName().trim().equals("")) {
				showInputNameDialog();
			} else {
				// サーバー一覧取得を省略しローカルで作成
				serverListData = new NetOnlineServerData[1];
				serverListData[0] = new NetOnlineServerData();
				serverListData[0].setAddress(GameSettings.ONLINE_START_HOST);
				serverListData[0].setPort(GameSettings.ONLINE_START_PORT);
				startConnectionTypeDialog(0);
			}
		} catch (Exception e) {
			context.showMessage(getDialogTitleID(), R.string.online_err_connection);
		}
	}

	/**
	 * Tells the server the match is running again; nothing is sent unless a room has started.
	 */
	public void resume() {
		changeState(STATE_RUN);
	}

	/**
	 * Tells the server the match is paused; nothing is sent unless a room has started.
	 */
	public void pause() {
		changeState(STATE_PAUSE);
	}

	/**
	 * Sends close to the server if the current request thread is still in its room loop.
	 */
	public void end() {
		if (requestConnection != null) {
			requestConnection.closeRoom();
		}
	}

	/**
	 * After a match, asks whether to play again, or reports the room closed if the room loop has
	 * already ended.
	 */
	public void next() {
		showRematchDialog();
	}

	// サーバー側に状況切り替え要求
	public void changeState(int state) {
		// Writes the verb, a tab and the code; for example, pause sends "change state\t2". It
		// writes only while connected, and any write error is ignored.
		try {
			if (isConnected) {
				requestConnection.writeRequest(REQ_CHANGE_STATE + "\t" + state);
			}
		} catch (Exception e) {
		}
	}

	public int getConnectionType() {
		return connectionType;
	}

	public boolean isConnected() {
		return isConnected;
	}

	public boolean isCleaned() {
		return isCleaned;
	}

	/**
	 * True only after the resume item was chosen in showServerResumeDialog.
	 */
	public boolean checkResume() {
		return serverResumeIndex == RESUME_YES;
	}

	public String read() throws IOException {
		return read(true);
	}

	/**
	 * Delegates to the DataConnection queue: it returns the oldest received payload, removing it
	 * when remove is true, or null when nothing is queued. It throws IOException before the match
	 * has started.
	 */
	public String read(boolean remove) throws IOException {
		synchronized (objSync) {
			if (dataConnection == null) {
				throw new IOException();
			}
			return dataConnection.read(remove);
		}
	}

	/**
	 * Sends one payload to all players through DataConnection.write; it throws IOException before
	 * the match has started.
	 */
	public void write(String data) throws IOException {
		synchronized (objSync) {
			if (dataConnection == null) {
				throw new IOException();
			}
			dataConnection.write(data);
		}
	}

	/**
	 * The check and the set happen under the lock, so concurrent callers tear down only once; the
	 * dialogs and the request thread are released after the lock is dropped.
	 */
	public void stop() {
		synchronized (this) {
			if (isStopped) {
				return;
			}
			isStopped = true;
		}

		closeDialog();
		releaseConnection();
	}

	/**
	 * Cancels every tracked dialog and clears its field, so the next step can show exactly one. It
	 * is called at the start of nearly every dialog step, and also from requestStart on the worker
	 * thread.
	 */
	public void closeDialog() {
		synchronized (this) {
			if (messageDialog != null) {
				messageDialog.cancel();
				messageDialog = null;
			}
			if (serverListDialog != null) {
				serverListDialog.cancel();
				serverListDialog = null;
			}
			if (roomListDialog != null) {
				roomListDialog.cancel();
				roomListDialog = null;
			}
			if (connectionTypeDialog != null) {
				connectionTypeDialog.cancel();
				connectionTypeDialog = null;
			}
			if (inputPasswordDialog != null) {
				inputPasswordDialog.cancel();
				inputPasswordDialog = null;
			}
			if (inputNameDialog != null) {
				inputNameDialog.cancel();
				inputNameDialog = null;
			}
			if (serverResumeDialog != null) {
				serverResumeDialog.cancel();
				serverResumeDialog = null;
			}
			if (waitingDialog != null) {
				waitingDialog.cancel();
				waitingDialog = null;
			}
			if (connectingDialog != null) {
				connectingDialog.cancel();
				connectingDialog = null;
			}
			if (errorDialog != null) {
				errorDialog.cancel();
				errorDialog = null;
			}
			if (rematchDialog != null) {
				rematchDialog.cancel();
				rematchDialog = null;
			}
			if (closeDialog != null) {
				closeDialog.cancel();
				closeDialog = null;
			}
		}
	}

	/**
	 * Cancels the current request thread, which closes its socket and sets its cancel flag so the
	 * resulting exception is not reported as a failure; the field still refers to the old thread
	 * afterwards.
	 */
	public void releaseConnection() {
		synchronized (this) {
			if (requestConnection != null) {
				requestConnection.cancel();
			}
		}
	}

	public void showLostConnectionMessage() {
	}

	/**
	 * Posts to msgHandler so the title bar text changes on the handler's thread rather than on the
	 * caller's.
	 */
	public void showConnected() {
		msgHandler.sendEmptyMessage(MSG_CONNECTED);
	}

	/**
	 * One-time final teardown: it cancels all dialogs and the request thread like stop does, but
	 * it is guarded by isCleaned, which init does not reset.
	 */
	public void clean() {
		synchronized (this) {
			if (isCleaned) {
				return;
			}
			isCleaned = true;

			if (messageDialog != null) {
				messageDialog.cancel();
				messageDialog = null;
			}
			if (serverListDialog != null) {
				serverListDialog.cancel();
				serverListDialog = null;
			}
			if (roomListDialog != null) {
				roomListDialog.cancel();
				roomListDialog = null;
			}
			if (connectionTypeDialog != null) {
				connectionTypeDialog.cancel();
				connectionTypeDialog = null;
			}
			if (inputPasswordDialog != null) {
				inputPasswordDialog.cancel();
				inputPasswordDialog = null;
			}
			if (inputNameDialog != null) {
				inputNameDialog.cancel();
				inputNameDialog = null;
			}
			if (serverResumeDialog != null) {
				serverResumeDialog.cancel();
				serverResumeDialog = null;
			}
			if (waitingDialog != null) {
				waitingDialog.cancel();
				waitingDialog = null;
			}
			if (connectingDialog != null) {
				connectingDialog.cancel();
				connectingDialog = null;
			}
			if (errorDialog != null) {
				errorDialog.cancel();
				errorDialog = null;
			}
			if (rematchDialog != null) {
				rematchDialog.cancel();
				rematchDialog = null;
			}
			if (closeDialog != null) {
				closeDialog.cancel();
				closeDialog = null;
			}

			if (requestConnection != null) {
				requestConnection.cancel();
			}
		}
	}

	/**
	 * Failure to reach the server: after OK no further dialog opens, leaving the user outside the
	 * online flow.
	 */
	void errorFailedServerDialog() {
		closeDialog();
		releaseConnection();

		errorDialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getDialogTitleID()).setMessage(R.string.online_err_failed_connect).setCancelable(false)
				.setPositiveButton(R.string.str_ok, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Failure to create, join or inspect a room: OK returns to the role chooser on the same
	 * server.
	 */
	void errorFailedRoomDialog() {
		closeDialog();
		releaseConnection();

		errorDialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getDialogTitleID()).setMessage(R.string.online_err_failed_connect).setCancelable(false)
				.setPositiveButton(R.string.str_ok, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showConnectionTypeDialog();
					}
				}).show();
	}

	/**
	 * Connection lost after the match started: OK informs the game panel with the current room
	 * type and role, then returns to the role chooser.
	 */
	void errorDisconnectDialog() {
		closeDialog();
		releaseConnection();

		errorDialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getDialogTitleID()).setMessage(R.string.online_err_lost_connection).setCancelable(false)
				.setPositiveButton(R.string.str_ok, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						main.vPanel.doNetOnlineDisconnect(roomType, connectionType);
						showConnectionTypeDialog();
					}
				}).show();
	}

	/**
	 * Codes posted by RequestThread to msgHandler; each one selects the UI step to run next.
	 */
	static final int MSG_CONNECTED = 1; // ... 接続済み表示
	static final int MSG_FAILED_CONNECT_SERVER = 2; // ... サーバー接続失敗
	static final int MSG_FAILED_CONNECT_ROOM = 3; // ... ルーム接続失敗
	static final int MSG_GET_MESSAGE = 4; // ... メッセージ受け取りサーバー一覧に接続
	static final int MSG_GET_SERVER = 5; // ... サーバー一覧受け取り接続再開
	static final int MSG_GET_ROOM_LIST = 6; // ... ルーム一覧復帰
	static final int MSG_GET_ROOM_INFO = 7; // ... ルーム情報表示へ
	static final int MSG_CREATE_ROOM = 8; // ... ルーム待機画面
	static final int MSG_CONNECT_ROOM = 9; // ... ルーム待機画面
	static final int MSG_DISCONNECT = 10; // ... 切断メッセージ
	static final int MSG_CLOSE = 11; // ... ルームが閉じられた

	/**
	 * Created without a Looper argument, so it runs messages on the thread that constructs this
	 * service; the worker threads use it to move most dialog changes onto that thread.
	 */
	Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CONNECTED: // ... 接続済み表示
				context.showTitleBarRightText(context.getString(R.string.online_title_connected));
				break;
			case MSG_FAILED_CONNECT_SERVER: // ... サーバー接続失敗
				errorFailedServerDialog();
				break;
			case MSG_FAILED_CONNECT_ROOM: // ... ルーム接続失敗
				errorFailedRoomDialog();
				break;
			// The message reply has been stored; a second request now fetches the server list.
			case MSG_GET_MESSAGE: // ... メッセージ受け取りサーバー一覧に接続
				startGetServer();
				break;
			// The server list has arrived; the pending message from get message is shown first,
			// then the list.
			case MSG_GET_SERVER: // ... サーバー一覧受け取り接続再開
				showMessageDialog();
				break;
			case MSG_GET_ROOM_LIST: // ... ルーム一覧復帰
				showRoomListDialog();
				break;
			case MSG_GET_ROOM_INFO: // ... ルーム情報表示へ
				showRoomInfoDialog();
				break;
			case MSG_CREATE_ROOM: // ... ルーム待機画面
			case MSG_CONNECT_ROOM: // ... ルーム待機画面
				showWaitingDialog();
				break;
			case MSG_DISCONNECT: // ... 切断メッセージ
				errorDisconnectDialog();
				break;
			case MSG_CLOSE: // ... ルームが閉じられた
				showCloseDialog();
				break;
			}
		};
	};

	/**
	 * Each dialog has its own field so closeDialog and clean can cancel whatever is open;
	 * roomListDialog is also reused for the room-info dialog.
	 */
	AlertDialog messageDialog;
	AlertDialog serverListDialog;
	AlertDialog roomListDialog;
	AlertDialog connectionTypeDialog;
	AlertDialog inputPasswordDialog;
	AlertDialog inputNameDialog;
	AlertDialog serverResumeDialog;
	AlertDialog waitingDialog;
	AlertDialog connectingDialog;
	AlertDialog errorDialog;
	AlertDialog rematchDialog;
	AlertDialog closeDialog;

	/**
	 * Checks isRunningRoom under the lock: if the room loop has already ended, the close notice is
	 * shown instead of the rematch question. Yes sends STATE_REMATCH_OK and marks the rematch on
	 * the panel. No sends STATE_REMATCH_CANCEL, cancels on the panel and returns to the role
	 * chooser.
	 */
	void showRematchDialog() {
		closeDialog();

		synchronized (this) {
			if (!isRunningRoom) {
				showCloseDialog();
			} else {
				rematchDialog = new AlertDialog.Builder(context).setTitle(getDialogTitleID())
						.setMessage(R.string.online_msg_rematch).setCancelable(false)
						.setPositiveButton(R.string.str_yes, new OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								changeState(STATE_REMATCH_OK);
								main.vPanel.setOnlineRematch();
							}
						}).setNegativeButton(R.string.str_no, new OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								changeState(STATE_REMATCH_CANCEL);
								main.vPanel.setOnlineRematchCancel();
								showConnectionTypeDialog();
							}
						}).show();
			}
		}
	}

	/**
	 * Releases the connection first, then shows the closed notice only while the panel's
	 * netOnlineRematch flag is set; otherwise no dialog is left open.
	 */
	void showCloseDialog() {
		closeDialog();
		releaseConnection();

		synchronized (this) {
			if (!main.vPanel.netOnlineRematch) {
				return;
			}

			closeDialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getDialogTitleID()).setMessage(R.string.online_msg_closed).setCancelable(false)
					.setPositiveButton(R.string.str_ok, new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							changeState(STATE_REMATCH_CANCEL);
							main.vPanel.setOnlineRematchCancel();
							showConnectionTypeDialog();
						}
					}).show();
		}
	}

	/**
	 * Fetches the server message. The request line is get message, the game name, the app version
	 * and the language, separated by tabs. Cancel only stops the thread, so the user is left with
	 * no dialog.
	 */
	void startConnection() {
		closeDialog();
		releaseConnection();

		synchronized (this) {
			// name holds the version plus its trailing tab, so the language becomes the last
			// field.
			String name = main.context.getVersionName() + "\t";
			String language = main.context.getLanguage();

			requestConnection = new RequestThread(GameSettings.ONLINE_START_HOST, GameSettings.ONLINE_START_PORT);
			requestConnection.request(REQ_GET_MESSAGE + "\t" + GameSettings.ONLINE_GAME_NAME + "\t" + name + language);

			connectingDialog = new AlertDialog.Builder(context).setTitle(getDialogTitleID())
					.setMessage(R.string.online_msg_connecting).setCancelable(false)
					.setPositiveButton(R.string.str_cancel, new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							requestConnection.cancel();
						}
					}).show();
		}
	}

	/**
	 * Called from msgHandler after the message reply; the previous thread has already closed its
	 * socket in requestGetMessage, so the field is simply replaced. The server list is emptied
	 * before the request, so an error reply leaves no stale entries. Dialogs are not closed here,
	 * so the connecting dialog from startConnection stays up until the list arrives.
	 */
	void startGetServer() {
		synchronized (this) {
			serverListData = new NetOnlineServerData[0];

			String name = main.context.getVersionName() + "\t";
			String language = main.context.getLanguage();

			requestConnection = new RequestThread(GameSettings.ONLINE_START_HOST, GameSettings.ONLINE_START_PORT);
			requestConnection.request(REQ_GET_SERVER + "\t" + GameSettings.ONLINE_GAME_NAME + "\t" + name + language);
		}
	}

	/**
	 * Resets the server selection, then shows the server message if one was received, with OK
	 * leading to the server list; a null or blank message goes straight to the list.
	 */
	void showMessageDialog() {
		serverListIndex = 0;

		if (messageData == null || messageData.trim().equals("")) {
			showServerListDialog();
			return;
		}

		closeDialog();
		releaseConnection();

		messageDialog = new AlertDialog.Builder(context).setTitle(getDialogTitleID()).setMessage(messageData)
				.setCancelable(false).setPositiveButton(R.string.str_ok, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showServerListDialog();
					}
				}).show();
	}

	/**
	 * With no servers nothing is shown. With exactly one, the list is skipped and that server is
	 * used directly. Otherwise a single-choice list is built by filling the #name# and #count#
	 * placeholders of the item template for each server.
	 */
	void showServerListDialog() {
		closeDialog();
		releaseConnection();

		if (serverListData.length == 0) {
			// 選択なし
			return;
		}
		if (serverListData.length == 1) {
			// 1個ならそれを使う
			serverListIndex = 0;
			startConnectionTypeDialog(0);
			return;
		}

		CharSequence[] items = new CharSequence[serverListData.length];
		String msg = main.context.getString(R.string.online_server_list_item);
		for (int i = 0; i < serverListData.length; i++) {
			items[i] = msg.replace("#name#", serverListData[i].getName()).replace("#count#",
					String.valueOf(serverListData[i].getRoomCount()));
		}

		serverListDialog = new AlertDialog.Builder(context).setTitle(getDialogTitleID()).setCancelable(false)
				.setSingleChoiceItems(items, serverListIndex, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						serverListIndex = which;
					}
				}).setPositiveButton(R.string.str_ok, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Guards against a selection index left over from a longer list.
						if (serverListIndex >= serverListData.length) {
							return;
						}

						startConnectionTypeDialog(serverListIndex);
					}
				}).setNegativeButton(R.string.str_cancel, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Copies the chosen server's address and port into host and port and resets the role chooser
	 * to SERVER_USE_TYPE before showing it; index must be valid for serverListData.
	 */
	void startConnectionTypeDialog(int index) {
		host = serverListData[index].getAddress();
		port = serverListData[index].getPort();
		connectionType = SERVER_USE_TYPE;
		showConnectionTypeDialog();
	}

	/**
	 * Role chooser: its two items are the server and client choices, and the checked item follows
	 * connectionType. OK branches on roomType and role: a private server with a game in progress
	 * first asks new or resume, other private choices go to the id and password dialog, a public
	 * server creates a room and a public client lists rooms.
	 */
	void showConnectionTypeDialog() {
		closeDialog();
		releaseConnection();

		CharSequence[] items = { context.getString(R.string.online_item_server),
				context.getString(R.string.online_item_client) };

		// Any earlier resume choice is dropped whenever the chooser reopens.
		serverResumeIndex = RESUME_NO;
		connectionTypeDialog = new AlertDialog.Builder(context).setTitle(getDialogTitleID()).setCancelable(false)
				.setSingleChoiceItems(items, connectionType, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						connectionType = which;
					}
				}).setPositiveButton(R.string.str_ok, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (roomType == ROOM_TYPE_PRIVATE) {
							// プライベートの時
							if (connectionType == TYPE_SERVER) {
								if (main.engine.getPlaying()) {
									// 継続の場合resume選択へ
									showServerResumeDialog();
								} else {
									// 継続でない場合
									showInputPasswordDialog();
								}
							} else {
								// 待っている(クライアント)場合新規も継続も関係なし
								showInputPasswordDialog();
							}
						} else {
							// パブリックの時
							if (connectionType == TYPE_SERVER) {
								// サーバー選択ならば新規
								serverResumeIndex = RESUME_NO;
								startCreateRoom();
							} else if (connectionType == TYPE_CLIENT) {
								// 接続待ち(クライアント)ならばルーム一覧
								startGetRoomList();
							}
						}
					}
				}).setNegativeButton(R.string.str_cancel, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	// プライベート、サーバーの新規ゲーム、新規にオンライン対戦する
	void startCreateRoom() {
		closeDialog();
		releaseConnection();

		synchronized (this) {
			// Builds create room, name, game, room type, id, password, player count twice,
			// condition and info, all tab-separated. The public branch appends only a tab and an
			// empty string, so the id and password fields are empty but the field count matches
			// the private form.
			StringBuilder request = new StringBuilder();
			request.append(REQ_CREATE_ROOM + "\t");
			request.append(main.settings.getOnlineName() + "\t");
			request.append(GameSettings.ONLINE_GAME_NAME + "\t");
			request.append(roomType + "\t");
			if (roomType == ROOM_TYPE_PUBLIC) {
				// パブリック
				request.append("\t");
				request.append("");
			} else {
				// プライベート
				request.append(userID + "\t");
				request.append(userPassword);
			}
			request.append("\t" + PLAYER_NUMBER + "\t" + PLAYER_NUMBER + "\t");
			request.append(onlineSettings.getConditionString() + "\t");
			request.append(onlineSettings.getInfoString());

			// The reply is the new room id; on success this thread goes on into runRoom and keeps
			// the socket open while the player waits.
			requestConnection = new RequestThread(host, port);
			requestConnection.request(request.toString());

			// Cancel stops the request, which suppresses the failure message, and returns to the
			// role chooser.
			connectingDialog = new AlertDialog.Builder(context).setTitle(getDialogTitleID())
					.setMessage(R.string.online_msg_connecting).setCancelable(false)
					.setPositiveButton(R.string.str_cancel, new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							requestConnection.cancel();
							showConnectionTypeDialog();
						}
					}).show();
		}
	}

	/**
	 * Sends the game name, OWNER_INDEX and the room type, followed by the same id and password
	 * tail as startCreateRoom; the selection is reset to the first entry.
	 */
	void startGetRoomList() {
		closeDialog();
		releaseConnection();

		synchronized (this) {
			roomListIndex = 0;

			StringBuilder request = new StringBuilder();
			request.append(REQ_GET_ROOM_LIST + "\t");
			request.append(GameSettings.ONLINE_GAME_NAME + "\t");
			request.append(OWNER_INDEX + "\t");
			request.append(roomType + "\t");
			if (roomType == ROOM_TYPE_PUBLIC) {
				// パブリック
				request.append("\t");
				request.append("");
			} else {
				// プライベート
				request.append(userID + "\t");
				request.append(userPassword);
			}

			requestConnection = new RequestThread(host, port);
			requestConnection.request(request.toString());

			connectingDialog = new AlertDialog.Builder(context).setTitle(getDialogTitleID())
					.setMessage(R.string.online_msg_connecting).setCancelable(false)
					.setPositiveButton(R.string.str_cancel, new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							requestConnection.cancel();
							showConnectionTypeDialog();
						}
					}).show();
		}
	}

	/**
	 * Builds each item from the room's owner name and its condition string as formatted by
	 * onlineSettings, filling #name# and #condition#. With no rooms the list is empty and
	 * roomListIndex stays 0, so OK fails the length check and returns to the role chooser.
	 */
	void showRoomListDialog() {
		closeDialog();
		releaseConnection();

		CharSequence[] items = new CharSequence[roomListData.length];
		String msg = main.context.getString(R.string.online_room_list_item);
		for (int i = 0; i < roomListData.length; i++) {
			String name = roomListData[i].getOwnerName();
			String condition = onlineSettings.getConditionValue(roomListData[i].getCondition());

			items[i] = msg.replace("#name#", name).replace("#condition#", condition);
		}

		roomListDialog = new AlertDialog.Builder(context).setTitle(getDialogTitleID()).setCancelable(false)
				.setSingleChoiceItems(items, roomListIndex, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						roomListIndex = which;
					}
				}).setPositiveButton(R.string.str_ok, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (roomListIndex >= roomListData.length) {
							showConnectionTypeDialog();
						} else {
							startGetRoomInfo();
						}
					}
				}).setNegativeButton(R.string.str_cancel, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showConnectionTypeDialog();
					}
				}).show();
	}

	/**
	 * Requests details for the selected room by id and room code, with the usual room-type, id and
	 * password tail; cancel returns to the room list.
	 */
	void startGetRoomInfo() {
		closeDialog();
		releaseConnection();

		synchronized (this) {
			NetOnlineRoomData selectData = roomListData[roomListIndex];

			StringBuilder request = new StringBuilder();
			request.append(REQ_GET_ROOM_INFO + "\t");
			request.append(selectData.getID() + "\t");
			request.append(selectData.getRoomCode() + "\t");
			request.append(roomType + "\t");
			if (roomType == ROOM_TYPE_PUBLIC) {
				// パブリック
				request.append("\t");
				request.append("");
			} else {
				// プライベート
				request.append(userID + "\t");
				request.append(userPassword);
			}

			requestConnection = new RequestThread(host, port);
			requestConnection.request(request.toString());

			connectingDialog = new AlertDialog.Builder(context).setTitle(getDialogTitleID())
					.setMessage(R.string.online_msg_connecting).setCancelable(false)
					.setPositiveButton(R.string.str_cancel, new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							requestConnection.cancel();
							showRoomListDialog();
						}
					}).show();
		}

	}

	/**
	 * Shows the formatted room info in roomListDialog's field; OK joins the room, and cancel
	 * returns to the room list without a new request because roomListData is kept.
	 */
	void showRoomInfoDialog() {
		closeDialog();
		releaseConnection();

		roomListDialog = new AlertDialog.Builder(context).setTitle(getDialogTitleID())
				.setMessage(onlineSettings.getInfoValue(roomInfo)).setCancelable(false)
				.setPositiveButton(R.string.str_ok, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startConnectRoom();
					}
				}).setNegativeButton(R.string.str_cancel, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showRoomListDialog();
					}
				}).show();
	}

	/**
	 * Joins the selected room and records its id, connecting to the server entry found for the
	 * room's server id rather than to host and port. On success the thread stays in runRoom.
	 */
	void startConnectRoom() {
		closeDialog();
		releaseConnection();
		synchronized (this) {
			NetOnlineRoomData selectData = roomListData[roomListIndex];
			roomID = selectData.getID();

			StringBuilder request = new StringBuilder();
			request.append(REQ_CONNECT_ROOM + "\t");
			request.append(roomID + "\t");
			request.append(selectData.getRoomCode() + "\t");
			request.append(roomType + "\t");
			if (roomType == ROOM_TYPE_PUBLIC) {
				// パブリック
				request.append("\t");
				request.append("");
			} else {
				// プライベート
				request.append(userID + "\t");
				request.append(userPassword);
			}

			// A null entry stops here, before any request is made or a connecting dialog is shown,
			// so no dialog remains open.
			NetOnlineServerData server = getServerDataByID(selectData.getServerID());
			if (server == null) {
				return;
			}

			requestConnection = new RequestThread(server.getAddress(), server.getPort());
			requestConnection.request(request.toString());

			connectingDialog = new AlertDialog.Builder(context).setTitle(getDialogTitleID())
					.setMessage(R.string.online_msg_connecting).setCancelable(false)
					.setPositiveButton(R.string.str_cancel, new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							requestConnection.cancel();
							showRoomInfoDialog();
						}
					}).show();

		}
	}

	/**
	 * Shown for both create and join replies. The handler can run after the server has already
	 * sent start, so it checks isConnected under objSync and skips the dialog once the match has
	 * begun.
	 */
	void showWaitingDialog() {
		closeDialog();

		synchronized (objSync) {
			if (isConnected) {
				// 既に接続済みの場合
				return;
			}

			waitingDialog = new AlertDialog.Builder(context).setTitle(getDialogTitleID())
					.setMessage(R.string.online_msg_waiting).setCancelable(false)
					.setPositiveButton(R.string.str_cancel, new OnClickListener() {
						// Cancelling the thread ends the room loop without an error; a private
						// server with a game in progress returns to the new-or-resume choice, and
						// every other case returns to the role chooser.
						public void onClick(DialogInterface dialog, int which) {
							requestConnection.cancel();

							if (roomType == ROOM_TYPE_PRIVATE) {
								if (connectionType == TYPE_SERVER && main.engine.getPlaying()) {
									showServerResumeDialog();
								} else {
									showConnectionTypeDialog();
								}
							} else {
								showConnectionTypeDialog();
							}
						}
					}).show();
		}
	}

	/**
	 * Two items, new game then resume; the checked item and later checkResume follow
	 * serverResumeIndex. OK continues to the id and password dialog.
	 */
	void showServerResumeDialog() {
		closeDialog();
		releaseConnection();

		CharSequence[] items = { context.getString(R.string.online_item_new_game),
				context.getString(R.string.online_item_resume) };

		serverResumeDialog = new AlertDialog.Builder(context).setTitle(getDialogTitleID()).setCancelable(false)
				.setSingleChoiceItems(items, serverResumeIndex, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						serverResumeIndex = which;
					}
				}).setPositiveButton(R.string.str_ok, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showInputPasswordDialog();
					}
				}).setNegativeButton(R.string.str_cancel, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showConnectionTypeDialog();
					}
				}).show();
	}

	/**
	 * Dialog for the private-room id and password, prefilled from the last entry. The OK listener
	 * is attached to the button after show, replacing AlertDialog's auto-dismiss, so a blank id or
	 * password keeps the dialog open. A filled form creates a room when acting as server, or lists
	 * rooms when acting as client.
	 */
	@SuppressLint("InflateParams")
	void showInputPasswordDialog() {
		closeDialog();
		releaseConnection();

		final View inputView = context.getLayoutInflater().inflate(R.layout.online_input_password, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(getDialogTitleID())
				.setCancelable(false).setPositiveButton(R.string.str_ok, null)
				.setNegativeButton(R.string.str_cancel, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (connectionType == TYPE_SERVER && main.engine.getPlaying()) {
							showServerResumeDialog();
						} else {
							showConnectionTypeDialog();
						}
					}
				});
		builder.setView(inputView);

		inputPasswordDialog = builder.show();
		((TextView) inputPasswordDialog.findViewById(R.id.text_id)).setText(userID);
		((TextView) inputPasswordDialog.findViewById(R.id.text_password)).setText(userPassword);
		((CheckBox) inputPasswordDialog.findViewById(R.id.checkbox_save_id)).setChecked(saveId);

		inputPasswordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView textID = inputPasswordDialog.findViewById(R.id.text_id);
				TextView textPassword = inputPasswordDialog.findViewById(R.id.text_password);
				CheckBox checkSaveID = inputPasswordDialog.findViewById(R.id.checkbox_save_id);

				// The values are stored before validation, so even a rejected entry is kept for
				// the next prefill.
				userID = String.valueOf(textID.getText());
				userPassword = String.valueOf(textPassword.getText());

				saveId = checkSaveID.isChecked();

				if (userID.trim().equals("")) {
					return;
				}
				if (userPassword.trim().equals("")) {
					return;
				}

				if (connectionType == TYPE_SERVER) {
					// IDのもと新規をサーバーに立てる
					startCreateRoom();
				} else if (connectionType == TYPE_CLIENT) {
					// IDのもとリストを見て接続を待つ
					startGetRoomList();
				}
			}
		});

	}

	/**
	 * Asks for the player name, using the same keep-open OK button. A non-blank trimmed name is
	 * stored in the settings object and in the default shared preferences under online_name, and
	 * then the full message and server-list sequence starts.
	 */
	void showInputNameDialog() {
		closeDialog();
		releaseConnection();

		// 名前入力画面
		final View inputView = context.getLayoutInflater().inflate(R.layout.online_input_name, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(getDialogTitleID())
				.setCancelable(false).setPositiveButton(R.string.str_ok, null)
				.setNegativeButton(R.string.str_cancel, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setView(inputView);

		inputNameDialog = builder.show();
		((TextView) inputNameDialog.findViewById(R.id.text_name)).setText(main.settings.getOnlineName());

		inputNameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView textName = inputNameDialog.findViewById(R.id.text_name);

				String name = String.valueOf(textName.getText()).trim();
				if (name.equals("")) {
					return;
				}

				// SharedPreferencesに保存
				main.settings.setOnlineName(name);
				SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
				Editor editor = spf.edit();
				editor.putString("online_name", name);
				// commit writes synchronously on this thread before the connection starts.
				editor.commit();

				startConnection();
			}
		});
	}

	/**
	 * Returns the first server entry whatever id is passed; serverListData must hold at least one
	 * entry.
	 */
	NetOnlineServerData getServerDataByID(int id) {
		return serverListData[0];
	}

	/**
	 * Title used by every dialog here; any roomType other than public gets the private title.
	 */
	int getDialogTitleID() {
		if (roomType == ROOM_TYPE_PUBLIC) {
			return R.string.online_title_public;
		} else {
			return R.string.online_title_private;
		}
	}

	/**
	 * Worker for one request: request stores the line and starts the thread, and run connects,
	 * sends the line, reads one framed reply and dispatches on the request verb. Create and join
	 * replies keep the socket open for the room loop; the other replies close it and post a MSG_*
	 * code. The cancel flag, read under objSync, separates failures caused by cancel from real
	 * ones.
	 */
	class RequestThread extends Thread {
		String host;
		int port;

		String req;

		boolean cancel;

		public RequestThread(String host, int port) {
			this.host = host;
			this.port = port;

			cancel = false;
		}

		public void request(String req) {
			this.req = req;
			// Thread.start can be called only once, so a RequestThread cannot be reused for a
			// second request.
			start();
		}

		Socket socket;
		OutputStream outStream;
		InputStream inStream;

		/**
		 * Resolves the host, binds to any free local port and connects with no timeout argument,
		 * so the call blocks until the connection succeeds or fails.
		 */
		void connect() throws IOException {
			InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(host), port);
			socket = new Socket();
			socket.bind(null);
			socket.connect(address);
			outStream = socket.getOutputStream();
			inStream = socket.getInputStream();
		}

		/**
		 * Any exception, including a parse error or an error reply turned into an IOException,
		 * closes the socket and posts a server failure unless the thread was cancelled; the check
		 * runs under objSync so it cannot interleave with cancel.
		 */
		@Override
		public void run() {
			try {
				connect();
				writeRequest(req);
				// The reply is either an error-code line, or a length line followed by that many
				// bytes; see readData.
				String res = readData();

				// システム
				if (req.startsWith(REQ_GET_MESSAGE)) {
					requestGetMessage(res);
				} else if (req.startsWith(REQ_GET_SERVER)) {
					requestGetServer(res);
				}
				// ロビー
				else if (req.startsWith(REQ_GET_ROOM_LIST)) {
					requestGetRoomList(res);
				} else if (req.startsWith(REQ_GET_ROOM_INFO)) {
					requestGetRoomInfo(res);
				} else if (req.startsWith(REQ_CREATE_ROOM)) {
					if (requestCreateRoom(res)) {
						// 作成された場合下記へ
						runRoom();
					}
				} else if (req.startsWith(REQ_CONNECT_ROOM)) {
					if (requestConnectRoom(res)) {
						// 接続された場合下記へ
						runRoom();
					}
				}
			} catch (Exception e) {
				// 接続失敗
				close();
				synchronized (objSync) {
					if (!cancel) {
						msgHandler.sendEmptyMessage(MSG_FAILED_CONNECT_SERVER);
					}
				}
			}
		}

		/**
		 * Reads newline-terminated lines from the room until close or disconnect, and skips lines
		 * that match no verb. Data headers pull their payload bytes inline, so the next read
		 * starts right after the payload. A read failure, such as the server closing the socket,
		 * is reported as a failed join before start or as a lost connection after it, unless
		 * cancel was requested.
		 */
		void runRoom() throws Exception {
			String res;

			isRunningRoom = true;

			try {
				while (true) {
					res = read();
					if (res.startsWith(RES_SEND_DATA)) {
						requestSendData(res);
					} else if (res.startsWith(RES_START)) {
						requestStart();
					} else if (res.startsWith(RES_CONNECTION)) {
						requestConnection(res);
					} else if (res.startsWith(RES_CHANGE_STATE)) {
						requestChangeState(res);
					} else if (res.startsWith(RES_CLOSE)) {
						requestClose();
						break;
					} else if (res.startsWith(RES_DISCONNECT)) {
						requestDisconnect(res);
						break;
					}
				}
			} catch (Exception e) {
				// ルーム接続失敗
				synchronized (objSync) {
					if (!cancel) {
						if (!isConnected) {
							msgHandler.sendEmptyMessage(MSG_FAILED_CONNECT_ROOM);
						}
						// 切断メッセージ(connected以後)
						else {
							msgHandler.sendEmptyMessage(MSG_DISCONNECT);
						}
					}
				}

			}

			// Reached after close, after disconnect, or after a caught failure.
			isRunningRoom = false;
		}

		/**
		 * Sends close only while the room loop runs, under objSync so it does not interleave with
		 * requestStart or cancel; a write failure is ignored, and the flag is cleared either way.
		 */
		public void closeRoom() {
			synchronized (objSync) {
				if (isRunningRoom) {
					try {
						writeRequest(REQ_CLOSE);
					} catch (IOException e) {
					}

					isRunningRoom = false;
				}
			}
		}

		/**
		 * Stores the whole reply as the message text and closes the socket before posting;
		 * startGetServer then opens a new one.
		 */
		void requestGetMessage(String res) {
			messageData = res;
			close();
			msgHandler.sendEmptyMessage(MSG_GET_MESSAGE);
		}

		/**
		 * An exact #10 reply becomes an IOException, which run reports as a server failure.
		 */
		void requestGetServer(String res) throws Exception {
			if (res.equals(ERR_REQ_GET_SERVER)) {
				throw new IOException();
			}
			setServerList(res);
			close();
			msgHandler.sendEmptyMessage(MSG_GET_SERVER);
		}

		/**
		 * An exact #30 reply means there are no rooms, so an empty list is shown rather than an
		 * error.
		 */
		void requestGetRoomList(String res) throws Exception {
			if (res.equals(ERR_REQ_GET_ROOM_LIST)) {
				// ルームなし
				roomListData = new NetOnlineRoomData[0];
				msgHandler.sendEmptyMessage(MSG_GET_ROOM_LIST);
				return;
			}

			setRoomList(res);
			close();
			msgHandler.sendEmptyMessage(MSG_GET_ROOM_LIST);
		}

		/**
		 * A #40 reply reports a room failure; otherwise the raw text is kept for the info dialog.
		 */
		void requestGetRoomInfo(String res) throws Exception {
			if (res.equals(ERR_REQ_GET_ROOM_INFO)) {
				msgHandler.sendEmptyMessage(MSG_FAILED_CONNECT_ROOM);
				return;
			}
			roomInfo = res;
			close();
			msgHandler.sendEmptyMessage(MSG_GET_ROOM_INFO);
		}

		/**
		 * The reply is the new room id; for example, "17" sets roomID 17, roomIndex 0,
		 * connectionCount 1 and connectionCountMax 2. A non-number throws, and run reports a
		 * server failure. Returning true keeps the socket open for runRoom.
		 */
		boolean requestCreateRoom(String res) throws Exception {
			if (res.equals(ERR_REQ_CREATE_ROOM)) {
				msgHandler.sendEmptyMessage(MSG_FAILED_CONNECT_ROOM);
				return false;
			}
			roomID = Integer.parseInt(res);
			roomIndex = OWNER_INDEX;
			connectionCount = 1;
			connectionCountMax = PLAYER_NUMBER;
			msgHandler.sendEmptyMessage(MSG_CREATE_ROOM);
			return true;
		}

		/**
		 * The reply holds three tab-separated numbers: slot, current count and maximum. For
		 * example, "1\t2\t2" sets roomIndex 1, connectionCount 2 and connectionCountMax 2.
		 */
		boolean requestConnectRoom(String res) throws Exception {
			if (res.equals(ERR_REQ_CONNECT_ROOM)) {
				msgHandler.sendEmptyMessage(MSG_FAILED_CONNECT_ROOM);
				return false;
			}
			String[] data = res.split("\t", -1);
			int index = 0;
			roomIndex = Integer.parseInt(data[index++]);
			connectionCount = Integer.parseInt(data[index++]);
			connectionCountMax = Integer.parseInt(data[index++]);
			msgHandler.sendEmptyMessage(MSG_CONNECT_ROOM);
			return true;
		}

		/**
		 * Runs on this worker thread. Under objSync the dialogs are closed, a DataConnection is
		 * built on this thread's open streams and the activity is told to start the networked
		 * game; isConnected is set last, after dataConnection exists.
		 */
		void requestStart() throws Exception {
			synchronized (objSync) {
				// アクティブ変更
				closeDialog();

				dataConnection = new DataConnection(this);

				context.startNet();

				isConnected = true;
			}
		}

		/**
		 * Ignored once the match has started or the thread is cancelled. The count is the second
		 * field, as in "connection\t2"; when it reaches connectionCountMax this side sends ready.
		 * A joiner's maximum comes from the connect-room reply.
		 */
		void requestConnection(String res) throws Exception {
			synchronized (objSync) {
				if (isConnected || cancel) {
					return;
				}

				String[] data = res.split("\t", -1);
				connectionCount = Integer.parseInt(data[1]);

				if (connectionCount == connectionCountMax) {
					writeRequest(REQ_READY);
				}
			}
		}

		/**
		 * The new state is the third tab-separated field, so "change state\t0\t2" gives 2, which
		 * is passed straight to the game panel.
		 */
		void requestChangeState(String res) throws Exception {
			String[] data = res.split("\t", -1);
			int state = Integer.parseInt(data[2]);

			context.main.vPanel.doNetOnlineChangeState(state);
		}

		void requestClose() throws Exception {
			if (!isConnected) {
				// closed before the start: the room could not be joined (see runRoom's catch)
				throw new IOException();
			}

			// Once the match has started, the socket is closed before MSG_CLOSE is posted, and
			// runRoom then leaves its loop.
			close();

			msgHandler.sendEmptyMessage(MSG_CLOSE);
		}

		/**
		 * Closes first, which clears isConnected and isRunningRoom, then tells the panel
		 * STATE_DISCONNECT and posts the disconnect dialog; the runRoom loop breaks after this
		 * returns.
		 */
		void requestDisconnect(String res) throws Exception {
			close();

			context.main.vPanel.doNetOnlineChangeState(STATE_DISCONNECT);

			// 切断メッセージ(connected以後)
			msgHandler.sendEmptyMessage(MSG_DISCONNECT);
		}

		/**
		 * Reads the payload that follows this header from the shared stream and queues it; see
		 * DataConnection.readData.
		 */
		void requestSendData(String res) throws Exception {
			dataConnection.readData(res);
		}

		/**
		 * Each line holds seven tab-separated fields: id, name, address, port, state, comment and
		 * room count. A blank reply gives an empty list; a line with too few fields or a
		 * non-number throws, which run reports as a server failure.
		 */
		void setServerList(String res) {
			if (res.trim().equals("")) {
				serverListData = new NetOnlineServerData[0];
				return;
			}

			ArrayList<NetOnlineServerData> list = new ArrayList<NetOnlineServerData>();
			String[] dataSet = res.split("\n");
			for (int i = 0; i < dataSet.length; i++) {
				String[] data = dataSet[i].split("\t", -1);

				NetOnlineServerData server = new NetOnlineServerData();
				int index = 0;
				server.setID(Integer.parseInt(data[index++]));
				server.setName(data[index++]);
				server.setAddress(data[index++]);
				server.setPort(Integer.parseInt(data[index++]));
				server.setState(Integer.parseInt(data[index++]));
				server.setComment(data[index++]);
				server.setRoomCount(Integer.parseInt(data[index++]));

				list.add(server);
			}

			serverListData = list.toArray(new NetOnlineServerData[0]);
		}

		/**
		 * Seven tab-separated fields per line: id, room code, owner name, player count, connection
		 * count, condition and server id; blank lines are skipped.
		 */
		void setRoomList(String res) {
			ArrayList<NetOnlineRoomData> list = new ArrayList<NetOnlineRoomData>();

			String[] dataSet = res.split("\n");
			for (int i = 0; i < dataSet.length; i++) {
				if (dataSet[i].trim().equals("")) {
					continue;
				}

				String[] data = dataSet[i].split("\t", -1);

				NetOnlineRoomData room = new NetOnlineRoomData();
				int index = 0;
				room.setID(Integer.parseInt(data[index++]));
				room.setRoomCode(data[index++]);
				room.setOwnerName(data[index++]);
				room.setPlayerNumber(Integer.parseInt(data[index++]));
				room.setConnectionNumber(Integer.parseInt(data[index++]));
				room.setCondition(data[index++]);
				room.setServerID(Integer.parseInt(data[index++]));

				list.add(room);
			}
			roomListData = list.toArray(new NetOnlineRoomData[0]);
		}

		/**
		 * Reads one line byte by byte, up to but excluding the newline, turning each byte into one
		 * char; end of stream throws.
		 */
		String read() throws IOException {
			StringBuilder sb = new StringBuilder();

			while (true) {
				int b = inStream.read();
				if (b == -1) {
					throw new IOException();
				}
				if ((byte) b == '\n') {
					break;
				}
				sb.append((char) b);
			}

			return sb.toString();
		}

		/**
		 * Reply framing: an error line is returned as-is; otherwise the line is a byte count and
		 * that many bytes follow. For example, "5" and then five bytes returns those bytes decoded
		 * with the platform charset. A zero count returns an empty string, a negative count throws
		 * an IOException and a non-number throws NumberFormatException.
		 */
		String readData() throws Exception {
			String s = read();
			if (s.startsWith(ERR_PREFIX)) {
				return s;
			}

			int len = Integer.parseInt(s);
			if (len < 0) {
				throw new IOException();
			}
			if (len == 0) {
				return "";
			}

			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			int index = 0;

			while (true) {
				if (inStream == null) {
					throw new IOException();
				}
				int b = inStream.read();
				if (b == -1) {
					throw new IOException();
				}
				buf.write(b);
				index++;

				if (len <= index) {
					break;
				}
			}

			return new String(buf.toByteArray(), 0, len);
		}

		/**
		 * Appends the newline that ends every request line.
		 */
		void writeRequest(String req) throws IOException {
			write(req + "\n");
		}

		/**
		 * Encodes with the platform default charset and flushes at once, so each request leaves
		 * the buffer immediately.
		 */
		void write(String data) throws IOException {
			outStream.write(data.getBytes());
			outStream.flush();
		}

		/**
		 * Called from other threads; the flag is set before the socket is closed, so the worker's
		 * catch, which checks the flag under the same lock, posts nothing.
		 */
		public void cancel() {
			synchronized (objSync) {
				cancel = true;
				close();
			}
		}

		/**
		 * Closes the streams and the socket, ignoring errors, and nulls them so a second call
		 * skips them. It also clears the service-wide isConnected and isRunningRoom flags, not
		 * just this thread's state.
		 */
		void close() {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
				}
				outStream = null;
			}

			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
				}
				inStream = null;
			}

			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
				}
				socket = null;
			}

			isConnected = false;
			isRunningRoom = false;
		}
	}

	/**
	 * Match-phase framing on the room socket: it borrows the request thread's streams, queues the
	 * incoming payloads that the room loop hands it, and writes outgoing payloads directly. The
	 * queue is guarded by this object's lock, because it is filled on the worker thread and
	 * drained by callers of the service's read.
	 */
	class DataConnection extends Thread {
		InputStream inStream;
		OutputStream outStream;

		ArrayList<ConnectionData> readDataList;

		/**
		 * Shares the request thread's open streams instead of opening a new connection, so game
		 * data travels on the room socket.
		 */
		public DataConnection(RequestThread requestSender) throws IOException {
			inStream = requestSender.inStream;
			outStream = requestSender.outStream;

			readDataList = new ArrayList<ConnectionData>();
		}

		public String read() throws IOException {
			return read(true);
		}

		/**
		 * Never waits: it returns null when the queue is empty, and with delete false the oldest
		 * payload stays queued, giving a peek.
		 */
		public String read(boolean delete) throws IOException {
			synchronized (this) {
				if (readDataList.size() == 0) {
					return null;
				}

				String s = readDataList.get(0).getData();

				if (delete) {
					readDataList.remove(0);
				}

				return s;
			}
		}

		/**
		 * The header looks like "<\tuserIndex\tlength", and exactly length bytes are then read
		 * from the stream; for example, "<\t1\t5" followed by five bytes queues that text from
		 * player 1. A length of 0 queues an empty string, while a negative length or end of stream
		 * throws, ending the room loop.
		 */
		public void readData(String res) throws IOException {
			String[] data = res.split("\t", -1);

			// 先頭は受信コマンド
			int index = 1;
			int userIndex = Integer.parseInt(data[index++]);
			int len = Integer.parseInt(data[index++]);
			if (len < 0) {
				throw new IOException();
			}

			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			int i = 0;

			while (i < len) {
				if (inStream == null) {
					throw new IOException();
				}
				int b = inStream.read();
				if (b == -1) {
					throw new IOException();
				}
				buf.write(b);
				i++;
			}

			ConnectionData c = new ConnectionData();
			c.setUserIndex(userIndex);
			c.setData(new String(buf.toByteArray(), 0, len));

			synchronized (this) {
				readDataList.add(c);
			}
		}

		/**
		 * Frames a payload as ">\t@\t", the byte count and a newline, followed by the bytes with
		 * no trailing newline; for example, "hello" becomes ">\t@\t5\nhello". The count comes from
		 * the same default-charset encoding that is written.
		 */
		public void write(String data) throws IOException {
			if (outStream == null) {
				throw new IOException();
			}

			String len = String.valueOf(data.getBytes().length) + "\n";

			String msg = REQ_SEND_DATA + "\t" + DATA_ALL_PLAYERS + "\t" + len + data;

			outStream.write(msg.getBytes());
			outStream.flush();
		}

	}

	/**
	 * Queued payload together with the room slot of the player who sent it.
	 */
	class ConnectionData {
		int userIndex;
		String data;

		public ConnectionData() {
		}

		public ConnectionData(int userIndex, String data) {
			this.userIndex = userIndex;
			this.data = data;
		}

		public void setUserIndex(int userIndex) {
			this.userIndex = userIndex;
		}

		public void setData(String data) {
			this.data = data;
		}

		public int getUserIndex() {
			return userIndex;
		}

		public String getData() {
			return data;
		}

	}

}
