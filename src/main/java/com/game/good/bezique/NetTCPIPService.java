/*
 * Sets up a two-player TCP link for the game. A chain of Android dialogs lets the user host or
 * join and keep a saved list of host and port entries. Hosting starts a ServerThread that accepts
 * one socket on the configured port; joining starts a ClientThread that connects to the chosen
 * entry. Either thread wraps its socket in a Connection thread, which queues length-prefixed
 * messages for read() and write() under objSync, and then hands control to context.startNet().
 * Worker threads report progress and failures by posting codes to msgHandler, which shows title
 * text or error dialogs. Each dialog step first calls closeDialog() and releaseConnection(), so
 * the new step replaces the old dialog and cancels any running socket thread.
 */
package com.game.good.bezique;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;

public class NetTCPIPService implements NetService {

	// 定数・列挙型
	final static String FILENAME = "tcpip";
	/**
	 * Connection.close sends this payload to the peer, and Connection.run treats a received
	 * message equal to it as the end of the session: the read loop stops and the message is never
	 * queued.
	 */
	final static String STR_END = "bye";
	/**
	 * Codes posted to msgHandler by worker threads or UI code. handleMessage maps each code to
	 * title-bar text or an error dialog.
	 */
	final static int MSG_CONNECTING = 1;
	final static int MSG_CONNECTED = 2;
	final static int MSG_FAILED_CONNECT_SERVER = 3;
	final static int MSG_FAILED_CONNECT_CLIENT = 4;
	final static int MSG_LOST_CONNECTION = 5;
	final static int MSG_SHOW_DEVICE_NAME = 6;
	
	// メンバー変数
	AlertDialog startDialog;					// スタートダイアログ
	AlertDialog serverResumeDialog;		// サーバー再開ダイアログ
	AlertDialog serverWaitingDialog;		// サーバー接続待ちダイアログ
	AlertDialog clientDeviceDialog;		// クライアントデバイスダイアログ
	AlertDialog clientEditDialog;			// クライアント編集ダイアログ
	AlertDialog clientAddDialog;			// クライアント追加ダイアログ
	AlertDialog clientModifyDialog;		// クライアント修正ダイアログ
	AlertDialog clientConnectingDialog;	// クライアント接続中ダイアログ
	AlertDialog errorDialog;			// エラーダイアログ
	/**
	 * Shared by whichever worker thread created it and by read() and write(). Both thread classes
	 * close it and set it to null under objSync.
	 */
	Connection connection;					// コネクション
	ClientThread clientThread;			// クライアントスレッド
	ServerThread serverThread;			// サーバースレッド

	/**
	 * This field is also the checked item of the start dialog, and the item clicked there is
	 * stored back into it. The item order, server first and client second, therefore has to match
	 * TYPE_SERVER and TYPE_CLIENT.
	 */
	int connectionType;						// 接続タイプ 0:サーバー 1:クライアント
	/**
	 * Holds the item index last clicked in the new-game/resume dialog. checkResume compares it
	 * with RESUME_YES, and init() resets it.
	 */
	int serverResumeIndex;					// サーバー再開選択位置
	/**
	 * Index into hostList. The connect and modify steps read the entry at this index, and deleting
	 * an entry resets it to 0.
	 */
	int clientDeviceIndex;					// クライアントデバイス選択位置
	/**
	 * Set true when a Connection is constructed. It turns false when that Connection's read loop
	 * ends or close() runs, and the loop also stops when it sees false.
	 */
	boolean isConnected;					// 接続状態
	/**
	 * clean() sets this once. After that, Connection.read and readMessage throw, and the read loop
	 * exits.
	 */
	boolean isCleaned;					// Clean済みフラグ
	/**
	 * Makes stop() act only once per session. init() clears it again.
	 */
	boolean isStopped;					// 停止済みフラグ
	
	/**
	 * Each entry has the form "host\tport", the same text written to and read from the private
	 * file FILENAME, one entry per line.
	 */
	ArrayList<String> hostList = new ArrayList<String>();	// ホストリスト
	GeneralActivity context;				// コンテキスト
	Main main;								// メイン
	/**
	 * Guards the connection field and calls through it. This lock is separate from the monitor on
	 * this, which guards the dialog and thread fields.
	 */
	Object objSync = new Object();			// 同期オブジェクト
	
	//--------------------------------------------------------------------------
	// コンストラクタ
	//--------------------------------------------------------------------------
	public NetTCPIPService(Main main) {
		this.main = main;
		this.context = main.context;
		connectionType = TYPE_SERVER;
		serverResumeIndex = RESUME_NO;
		clientDeviceIndex = 0;
		isConnected = false;
		isCleaned = false;
		// The service starts stopped, so stop() does nothing until init() has run.
		isStopped = true;
	}

	//--------------------------------------------------------------------------
	// 初期化
	//--------------------------------------------------------------------------
	public void init() {
		// Each session starts with the new-game choice selected and with stop() enabled again.
		serverResumeIndex = RESUME_NO;
		isStopped = false;
	}

	//--------------------------------------------------------------------------
	// 開始準備
	//--------------------------------------------------------------------------
	public void prepare() {
		// Removes any open dialog and running socket thread. It then offers the start dialog only
		// when the system reports an active, connected network. Otherwise, or if any step throws,
		// the user sees the connection error message instead.
		try {
			closeDialog();
			releaseConnection();
			ConnectivityManager cm = 
					(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni == null || !ni.isConnected()) {
				// 接続状態ではないとき
				context.showMessage(R.string.tcp_title, R.string.tcp_err_connection);
				return;
			}
			showStartDialog();
		} catch (Exception e) {
			context.showMessage(R.string.tcp_title, R.string.tcp_err_connection);
		}
	}

	//--------------------------------------------------------------------------
	// 終了
	//--------------------------------------------------------------------------
	public void end() {
		
	}

	//--------------------------------------------------------------------------
	// 一時停止
	//--------------------------------------------------------------------------
	public void pause() {
		
	}

	//--------------------------------------------------------------------------
	// 再開
	//--------------------------------------------------------------------------
	public void resume() {
		
	}

	//--------------------------------------------------------------------------
	// 状態変化
	//--------------------------------------------------------------------------
	public void changeState(int state) {
		
	}

	//--------------------------------------------------------------------------
	// 次へ
	//--------------------------------------------------------------------------
	public void next() {
		
	}

	//--------------------------------------------------------------------------
	// 接続タイプ取得
	//--------------------------------------------------------------------------
	public int getConnectionType() {
		return connectionType;
	}

	//--------------------------------------------------------------------------
	// 接続状態取得
	//--------------------------------------------------------------------------
	public boolean isConnected() {
		return isConnected;
	}

	//--------------------------------------------------------------------------
	// アプリCleaned取得
	//--------------------------------------------------------------------------
	public boolean isCleaned() {
		return isCleaned;
	}

	//--------------------------------------------------------------------------
	// サーバー再開かどうか判断
	//--------------------------------------------------------------------------
	public boolean checkResume() {
		// Reflects the item last clicked in the server resume dialog, not only a confirmed choice.
		return (serverResumeIndex == RESUME_YES);
	}

	//--------------------------------------------------------------------------
	// リード
	//--------------------------------------------------------------------------
	public String read() throws IOException {
		return read(true);
	}
	
	/**
	 * Runs under objSync so a concurrent close cannot set connection to null partway through. With
	 * no connection it throws IOException. It returns null while connected but with nothing
	 * queued, so callers poll. Passing false returns the oldest message without removing it.
	 */
	public String read(boolean clearBuffer) throws IOException {
		String ret;
		synchronized (objSync) {
			if (connection == null) {
				throw new IOException();
			}
			ret = connection.read(clearBuffer);
		}
		return ret;
	}

	//--------------------------------------------------------------------------
	// ライト
	//--------------------------------------------------------------------------
	public void write(String sdata) throws IOException {
		// Uses the same lock and null check as read. The message is framed by Connection.write.
		synchronized (objSync) {
			if (connection == null) {
				throw new IOException();
			}
			connection.write(sdata);
		}
	}

	//--------------------------------------------------------------------------
	// 停止
	//--------------------------------------------------------------------------
	public void stop() {
		// Only the first call after init() gets past this check. Later calls return before
		// touching dialogs or sockets. Closing runs outside the lock because both helpers take the
		// lock themselves.
		synchronized(this) {
			if (isStopped) {
				return;
			}
			isStopped = true;
		}
		// ダイアログをクローズ
		closeDialog();

		// コネクションを開放する
		releaseConnection();
	}

	//--------------------------------------------------------------------------
	// ダイアログクローズ
	//--------------------------------------------------------------------------
	public void closeDialog() {
		// Cancels and forgets each tracked dialog. Fields already null are skipped, so calling
		// this with nothing open does nothing.
		synchronized (this) {
			// スタートダイアログ
			if (startDialog != null) {
				startDialog.cancel();
				startDialog = null;
			}
			// サーバー再開ダイアログ
			if (serverResumeDialog != null) {
				serverResumeDialog.cancel();
				serverResumeDialog = null;
			}
			// サーバー接続待ちダイアログ
			if (serverWaitingDialog != null) {
				serverWaitingDialog.cancel();
				serverWaitingDialog = null;
			}
			// クライアントデバイスダイアログ
			if (clientDeviceDialog != null) {
				clientDeviceDialog.cancel();
				clientDeviceDialog = null;
			}
			// クライアント編集ダイアログ
			if (clientEditDialog != null) {
				clientEditDialog.cancel();
				clientEditDialog = null;
			}
			// クライアント追加ダイアログ
			if (clientAddDialog != null) {
				clientAddDialog.cancel();
				clientAddDialog = null;
			}
			// クライアント修正ダイアログ
			if (clientModifyDialog != null) {
				clientModifyDialog.cancel();
				clientModifyDialog = null;
			}
			// クライアント接続中ダイアログ
			if (clientConnectingDialog != null) {
				clientConnectingDialog.cancel();
				clientConnectingDialog = null;
			}
			// エラーダイアログ
			if (errorDialog != null) {
				errorDialog.cancel();
				errorDialog = null;
			}
		}
	}

	//--------------------------------------------------------------------------
	// コネクション開放
	//--------------------------------------------------------------------------
	public void releaseConnection() {
		// Cancelling closes each thread's sockets and the shared connection, which makes a blocked
		// accept() or connect() fail and ends an established session. The thread fields are not
		// cleared.
		synchronized(this) {
			// クライアントスレッドをキャンセルする
			if (clientThread != null) {
				clientThread.cancel();
			}
			// サーバースレッドをキャンセルする
			if (serverThread != null) {
				serverThread.cancel();
			}
		}
	}
	
	//--------------------------------------------------------------------------
	// Clean処理
	//--------------------------------------------------------------------------
	public void clean() {
		// Does the work of closeDialog and releaseConnection together under one lock, and only
		// once. Setting isCleaned also stops the Connection loop and makes further reads throw.
		synchronized(this) {
			if (isCleaned) {
				return;
			}
			isCleaned = true;
			// ダイアログをクローズ
			// スタートダイアログ
			if (startDialog != null) {
				startDialog.cancel();
				startDialog = null;
			}
			// サーバー再開ダイアログ
			if (serverResumeDialog != null) {
				serverResumeDialog.cancel();
				serverResumeDialog = null;
			}
			// サーバー接続待ちダイアログ
			if (serverWaitingDialog != null) {
				serverWaitingDialog.cancel();
				serverWaitingDialog = null;
			}
			// クライアントデバイスダイアログ
			if (clientDeviceDialog != null) {
				clientDeviceDialog.cancel();
				clientDeviceDialog = null;
			}
			// クライアント編集ダイアログ
			if (clientEditDialog != null) {
				clientEditDialog.cancel();
				clientEditDialog = null;
			}
			// クライアント追加ダイアログ
			if (clientAddDialog != null) {
				clientAddDialog.cancel();
				clientAddDialog = null;
			}
			// クライアント修正ダイアログ
			if (clientModifyDialog != null) {
				clientModifyDialog.cancel();
				clientModifyDialog = null;
			}
			// クライアント接続中ダイアログ
			if (clientConnectingDialog != null) {
				clientConnectingDialog.cancel();
				clientConnectingDialog = null;
			}
			// エラーダイアログ
			if (errorDialog != null) {
				errorDialog.cancel();
				errorDialog = null;
			}
			// クライアントスレッドをキャンセルする
			if (clientThread != null) {
				clientThread.cancel();
			}
			// サーバースレッドをキャンセルする
			if (serverThread != null) {
				serverThread.cancel();
			}
		}
	}

	//--------------------------------------------------------------------------
	// サーバー接続エラーダイアログ表示
	//--------------------------------------------------------------------------
	void errorFailedServerDialog() {
		// ダイアログをクローズ
		closeDialog();
		// Tears down everything before showing a dialog that cannot be cancelled. Its OK button
		// returns to the start dialog so the user can choose again.
		releaseConnection();
		
		// エラーダイアログ表示
		errorDialog = new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert) 
				.setTitle(R.string.tcp_title) 
				.setMessage(R.string.tcp_err_failed_connect) 
				.setCancelable(false)
				.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						showStartDialog();
					}
				})
				.show();
	}

	//--------------------------------------------------------------------------
	// クライアント接続エラーダイアログ表示
	//--------------------------------------------------------------------------
	void errorFailedClientDialog() {
		// ダイアログをクローズ
		closeDialog();
		// Same teardown as the server case, but OK returns to the host list so the user can pick
		// another entry or edit it.
		releaseConnection();
		
		// エラーダイアログ表示
		errorDialog = new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert) 
				.setTitle(R.string.tcp_title) 
				.setMessage(R.string.tcp_err_failed_connect) 
				.setCancelable(false)
				.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						showClientDeviceDialog();
					}
				})
				.show();
	}

	//--------------------------------------------------------------------------
	// 接続途中切断エラーダイアログ表示
	//--------------------------------------------------------------------------
	void errorLostConnectionDialog() {
		// ダイアログをクローズ
		closeDialog();
		// コネクションを開放
		releaseConnection();
		
		// エラーダイアログ表示
		errorDialog = new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert) 
				.setTitle(R.string.tcp_title) 
				.setMessage(R.string.tcp_err_lost_connection) 
				.setCancelable(false)
				.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
					// After a lost session, the server side goes back through context.setNet() and
					// the client side restarts through context.initGame().
					public void onClick(DialogInterface dialog, int whichButton) {
						if (connectionType == TYPE_SERVER) {
							context.setNet();
						} else if (connectionType == TYPE_CLIENT) {
							context.initGame();
						}
					}
				})
				.show();
	}

	//--------------------------------------------------------------------------
	// メッセージハンドラ
	//--------------------------------------------------------------------------
	Handler msgHandler = new Handler() {
		// Built without a Looper argument, so the handler runs on the thread that constructed the
		// service. That lets the worker threads trigger dialog and title updates from their own
		// threads.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CONNECTING:
				context.showTitleBarRightText(context.getString(R.string.tcp_title_connecting));
				break;
			case MSG_CONNECTED:
				context.showTitleBarRightText(context.getString(R.string.tcp_title_connected));
				break;
			case MSG_FAILED_CONNECT_SERVER:
				errorFailedServerDialog();
				break;
			case MSG_FAILED_CONNECT_CLIENT:
				errorFailedClientDialog();
				break;
			case MSG_LOST_CONNECTION:
				// A lost connection while the activity is quitting is expected, so no error dialog
				// is shown.
				if (context.isQuit) {
					return;
				}
				errorLostConnectionDialog();
				break;
			case MSG_SHOW_DEVICE_NAME:
				// Once connected, a late device-name message would overwrite the connected status,
				// so it is dropped.
				if (isConnected) {
					return;
				}
				context.showTitleBarRightText(getHostName());
				break;
			}
		}
	};
	
	//--------------------------------------------------------------------------
	// 接続状態メッセージ表示
	//--------------------------------------------------------------------------
	public void showConnected() {
		msgHandler.sendEmptyMessage(MSG_CONNECTED);
	}

	//--------------------------------------------------------------------------
	// 途中切断エラーメッセージ表示
	//--------------------------------------------------------------------------
	public void showLostConnectionMessage() {
		msgHandler.sendEmptyMessage(MSG_LOST_CONNECTION);
	}

	//--------------------------------------------------------------------------
	// デバイス名表示
	//--------------------------------------------------------------------------
	public void showDeviceNameMessage() {
		msgHandler.sendEmptyMessage(MSG_SHOW_DEVICE_NAME);
	}

	//--------------------------------------------------------------------------
	// スタートダイアログ表示
	//--------------------------------------------------------------------------
	void showStartDialog() {
		// ダイアログをクローズ
		closeDialog();
		releaseConnection();
		// Shows this device's IPv4 address in the title bar so the other player can enter it as a
		// host.
		showDeviceNameMessage();
		
		// スタートダイアログ表示
		CharSequence[] cItems = {
			context.getString(R.string.tcp_item_server),
			context.getString(R.string.tcp_item_client)
		};
		startDialog = new AlertDialog.Builder(context)
				.setTitle(R.string.tcp_title) 
				.setCancelable(false)
				.setSingleChoiceItems(cItems, connectionType,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						connectionType = which;
					}
				})
				.setPositiveButton(R.string.str_ok, 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// A server with a game already in progress first asks whether to resume it
						// or start a new one.
						if (connectionType == TYPE_SERVER) {
							if (main.engine.getPlaying()) {
								showServerResumeDialog();
							} else {
								showServerWaitingDialog();
							}
						} else if (connectionType == TYPE_CLIENT) {
							showClientDeviceDialog();
						}
					}
				})
				.setNegativeButton(R.string.str_cancel, 
						new DialogInterface.OnClickListener() {
					// Cancel only dismisses the dialog and leaves the service idle.
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.show();
	}

	//--------------------------------------------------------------------------
	// サーバー再開ダイアログ表示
	//--------------------------------------------------------------------------
	void showServerResumeDialog() {
		// ダイアログをクローズ
		closeDialog();
		releaseConnection();
		
		// サーバー再開ダイアログ表示
		CharSequence[] cItems = {
			context.getString(R.string.tcp_item_new_game),
			context.getString(R.string.tcp_item_resume)
		};
		// Opens with the previous choice checked, because serverResumeIndex keeps its value across
		// visits until init().
		serverResumeDialog = new AlertDialog.Builder(context)
				.setTitle(R.string.tcp_title) 
				.setCancelable(false)
				.setSingleChoiceItems(cItems, serverResumeIndex,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						serverResumeIndex = which;
					}
				})
				.setPositiveButton(R.string.str_ok, 
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						showServerWaitingDialog();
					}
				})
				.setNegativeButton(R.string.str_cancel, 
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						showStartDialog();
					}
				})
				.show();
	}

	//--------------------------------------------------------------------------
	// サーバー接続待ちダイアログ表示
	//--------------------------------------------------------------------------
	void showServerWaitingDialog() {
		// The ServerThread constructor binds the port and can throw IOException, for example when
		// the port is already in use. In that case no waiting dialog appears and
		// MSG_FAILED_CONNECT_SERVER is posted instead.
		try {
			// ダイアログをクローズ
			closeDialog();
			releaseConnection();
			
			// Creating the thread and the dialog under the this lock keeps releaseConnection and
			// clean from seeing the new fields half assigned.
			synchronized(this) {
				// サーバースレッド開始
				serverThread = new ServerThread();
				serverThread.start();
				
				// サーバー接続待ちダイアログ表示
				serverWaitingDialog = new AlertDialog.Builder(context)
						.setTitle(R.string.tcp_title) 
						.setMessage(R.string.tcp_msg_waiting) 
						.setCancelable(false)
						.setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
							// Cancelling closes the listening socket, so accept() fails.
							// ServerThread.run handles that failure quietly, and this handler
							// picks the next dialog.
							public void onClick(DialogInterface dialog, int whichButton) {
								// サーバースレッドをキャンセルする
								serverThread.cancel();
								if (main.engine.getPlaying()) {
									showServerResumeDialog();
								} else {
									showStartDialog();
								}
							}
						})
						.show();
				
			}
		} catch (IOException e) {
			msgHandler.sendEmptyMessage(MSG_FAILED_CONNECT_SERVER);
		}
	}

	//--------------------------------------------------------------------------
	// クライアントデバイスダイアログ表示
	//--------------------------------------------------------------------------
	void showClientDeviceDialog() {
		// ダイアログをクローズ
		closeDialog();
		releaseConnection();
		showDeviceNameMessage();
		
		// Reloads the list from the file each time, so it shows what add, modify and delete last
		// saved.
		CharSequence[] cItems = getHostList();
		// With no saved entries there is nothing to connect to, so this variant offers only Edit
		// and Cancel.
		if (cItems.length == 0) {
			clientDeviceDialog = new AlertDialog.Builder(context)
					.setTitle(R.string.tcp_title) 
					.setCancelable(false)
					.setSingleChoiceItems(cItems, clientDeviceIndex,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							clientDeviceIndex = which;
						}
					})
					.setPositiveButton(R.string.str_edit, 
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton){
							showClientEditDialog();
						}
					})
					.setNegativeButton(R.string.str_cancel, 
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							showStartDialog();
						}
					})
					.show();
		} else {
			clientDeviceDialog = new AlertDialog.Builder(context)
					.setTitle(R.string.tcp_title) 
					.setCancelable(false)
					.setSingleChoiceItems(cItems, clientDeviceIndex,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							clientDeviceIndex = which;
						}
					})
					.setPositiveButton(R.string.str_edit, 
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton){
							showClientEditDialog();
						}
					})
					.setNeutralButton(R.string.str_connect, 
							new DialogInterface.OnClickListener() {
						// Connects to the entry at clientDeviceIndex, which matches the checked
						// item.
						public void onClick(DialogInterface dialog, int whichButton) {
							showClientConnectingDialog();
						}
					})
					.setNegativeButton(R.string.str_cancel, 
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							showStartDialog();
						}
					})
					.show();
		}
	}
	
	//--------------------------------------------------------------------------
	// クライアント編集ダイアログ表示
	//--------------------------------------------------------------------------
	void showClientEditDialog() {
		// ダイアログをクローズ
		closeDialog();
		releaseConnection();
		
		// The same list is shown so the user can pick the entry that Modify will open.
		CharSequence[] cItems = getHostList();
		AlertDialog.Builder abuilder = new AlertDialog.Builder(context)
				.setTitle(R.string.tcp_title) 
				.setCancelable(false)
				.setSingleChoiceItems(cItems, clientDeviceIndex,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						clientDeviceIndex = which;
					}
				})
				.setPositiveButton(R.string.str_add, 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						showClientAddDialog();
					}
				})
				.setNegativeButton(R.string.str_back, 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						showClientDeviceDialog();
					}
				});
		// Modify reads hostList at clientDeviceIndex, so the button is added only when at least
		// one entry exists.
		if (cItems.length > 0) {
			abuilder.setNeutralButton(R.string.str_modify, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						showClientModifyDialog();
					}
				});
		}
		clientEditDialog = abuilder.show();
	}
	
	//--------------------------------------------------------------------------
	// クライアント追加ダイアログ表示
	//--------------------------------------------------------------------------
	void showClientAddDialog() {
		// ダイアログをクローズ
		closeDialog();
		releaseConnection();
		
		// カスタムレイアウトの読み込み
		AlertDialog.Builder abuilder;
		LayoutInflater factory = context.getLayoutInflater();
		View textEntryView = factory.inflate(R.layout.tcp_input_host,null);
		
		// クライアント追加ダイアログ表示
		abuilder = new AlertDialog.Builder(context)
				.setTitle(R.string.tcp_title) 
				.setCancelable(false)
				.setPositiveButton(R.string.str_add, null)
				.setNegativeButton(R.string.str_cancel, 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						showClientEditDialog();
					}
				});
		abuilder.setView(textEntryView);
		clientAddDialog = abuilder.show();
		// ポートをデフォルト値にする
		TextView tviewPort = clientAddDialog.findViewById(R.id.text_port);
		tviewPort.setText(String.valueOf(main.settings.getPort()));
		
		// 追加ボタン処理
		Button addBtn = clientAddDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TextView tviewHost = clientAddDialog.findViewById(R.id.text_host);
				TextView tviewPort = clientAddDialog.findViewById(R.id.text_port);
				String host = String.valueOf(tviewHost.getText());
				String port = String.valueOf(tviewPort.getText());
				// An empty or all-blank host or port leaves the dialog open and saves nothing.
				if (host.trim().equals("") || port.trim().equals("")) {
					return;
				}
				int ipport;
				try {
					// A port that is not an integer, for example "80a", is rejected the same way.
					ipport = Integer.parseInt(port);
				} catch (NumberFormatException e) {
					return;
				}
				// ホストリストに追加
				addHost(host, ipport);
				// ホストリストを保存する
				saveHostList();
				// After saving, the edit list is rebuilt from the file so the new entry appears.
				showClientEditDialog();
			}
	    });
	}

	//--------------------------------------------------------------------------
	// クライアント修正ダイアログ表示
	//--------------------------------------------------------------------------
	void showClientModifyDialog() {
		// ダイアログをクローズ
		closeDialog();
		releaseConnection();
		
		// 選択情報の取得
		String host;
		String port;
		// Splitting with limit -1 keeps trailing empty fields. For example, "host1\t5000" gives
		// host "host1" and port "5000".
		String[] sData = hostList.get(clientDeviceIndex).split("\t", -1);
		host = sData[0];
		port = sData[1];
		
		// カスタムレイアウトの読み込み
		AlertDialog.Builder abuilder;
		LayoutInflater factory = context.getLayoutInflater();
		View textEntryView = factory.inflate(R.layout.tcp_input_host,null);
		
		// クライアント修正ダイアログ表示
		abuilder = new AlertDialog.Builder(context)
				.setTitle(R.string.tcp_title) 
				.setCancelable(false)
				.setPositiveButton(R.string.str_update, null)
				.setNeutralButton(R.string.str_delete, null)
				.setNegativeButton(R.string.str_cancel, 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						showClientEditDialog();
					}
				});
		abuilder.setView(textEntryView);
		clientModifyDialog = abuilder.show();
		TextView tviewHost = clientModifyDialog.findViewById(R.id.text_host);
		TextView tviewPort = clientModifyDialog.findViewById(R.id.text_port);
		tviewHost.setText(host);
		tviewPort.setText(port);
		
		// 更新ボタン処理
		Button modifyBtn = clientModifyDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		// Same validation as the add dialog. An accepted edit overwrites the entry in place at the
		// selected index.
		modifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TextView tviewHost = clientModifyDialog.findViewById(R.id.text_host);
				TextView tviewPort = clientModifyDialog.findViewById(R.id.text_port);
				String host = String.valueOf(tviewHost.getText());
				String port = String.valueOf(tviewPort.getText());
				if (host.trim().equals("") || port.trim().equals("")) {
					return;
				}
				int ipport;
				try {
					ipport = Integer.parseInt(port);
				} catch (NumberFormatException e) {
					return;
				}
				// ホストリストを更新
				modifyHost(clientDeviceIndex, host, ipport);
				// ホストリストを保存する
				saveHostList();
				showClientEditDialog();
			}
	    });
		
		// 削除ボタン処理
	    Button deleteBtn = clientModifyDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
	    deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteHost(clientDeviceIndex);
				// The selection resets after a removal. For example, deleting index 1 from a
				// two-entry list would otherwise leave an index past the end for the next Modify
				// or Connect.
				clientDeviceIndex = 0;
				// ホストリストを保存する
				saveHostList();
				showClientEditDialog();
			}
	    });
	}

	//--------------------------------------------------------------------------
	// クライアント接続中ダイアログ表示
	//--------------------------------------------------------------------------
	void showClientConnectingDialog() {
		try {
			// ダイアログをクローズ
			closeDialog();
			releaseConnection();
			
			synchronized (this) {
				// クライアントスレッド開始
				clientThread = new ClientThread(hostList.get(clientDeviceIndex));
				clientThread.start();
				
				// クライアント接続中ダイアログ表示
				clientConnectingDialog = new AlertDialog.Builder(context)
						.setTitle(R.string.tcp_title) 
						.setMessage(R.string.tcp_msg_connecting) 
						.setCancelable(false)
						.setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// クライアントスレッドをキャンセルする
								clientThread.cancel();
								showClientDeviceDialog();
							}
						})
						.show();
				
			}
		} catch (IOException e) {
			msgHandler.sendEmptyMessage(MSG_FAILED_CONNECT_CLIENT);
		}
	}

	//--------------------------------------------------------------------------
	// ホストリスト初期化
	//--------------------------------------------------------------------------
	void initHostList() {
		hostList = new ArrayList<String>();
	}
	
	//--------------------------------------------------------------------------
	// ホストリスト追加
	//--------------------------------------------------------------------------
	void addHost(String host, int port) {
		hostList.add(host + "\t" + port);
	}
	
	//--------------------------------------------------------------------------
	// ホストリスト修正
	//--------------------------------------------------------------------------
	void modifyHost(int pos, String host, int port) {
		hostList.set(pos, host + "\t" + port);
	}
	
	//--------------------------------------------------------------------------
	// ホストリスト削除
	//--------------------------------------------------------------------------
	void deleteHost(int pos) {
		hostList.remove(pos);
	}
	
	//--------------------------------------------------------------------------
	// ホストリスト取得
	//--------------------------------------------------------------------------
	CharSequence[] getHostList() {
		CharSequence[] ret;
		// Always reloads from the file, then formats each entry for display. For example,
		// "host1\t5000" is shown as "host1:5000".
		loadHostList();
		ret = new CharSequence[hostList.size()];
		int i = 0;
		for (String ip : hostList) {
			String[] sData = ip.split("\t", -1);
			ret[i++] = sData[0] + ":" + sData[1];
		}
		return ret;
	}

	//--------------------------------------------------------------------------
	// ホストリストの保存
	//--------------------------------------------------------------------------
	void saveHostList() {
		PrintWriter writer = null;
		try {
			// MODE_PRIVATE replaces the file's previous contents, so the file always mirrors
			// hostList exactly.
			writer = new PrintWriter(context.openFileOutput(FILENAME, Context.MODE_PRIVATE));
			for (String s : hostList) {
				writer.println(s);
			}
			writer.flush();
			writer.close();
		} catch (IOException e) {
			if (writer != null) {
				writer.close();
			}
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}

	//--------------------------------------------------------------------------
	// ホストリストの読込
	//--------------------------------------------------------------------------
	void loadHostList() {
		BufferedReader reader = null;
		try {
			// The list is cleared before reading, so a failed open leaves it empty rather than
			// holding stale entries.
			initHostList();
			reader = new BufferedReader(new InputStreamReader(context.openFileInput(FILENAME)));
			String str;
			while ((str = reader.readLine()) != null) {
				// Reading stops at the first blank line, so any lines after it are not loaded.
				if (str.trim().equals("")) {
					break;
				}
				hostList.add(str);
			}
			reader.close();
		} catch (IOException e) {
			// On the first run the file does not exist and openFileInput throws, so this path
			// yields an empty list.
			initHostList();
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	//--------------------------------------------------------------------------
	// クライアント処理クラス
	//--------------------------------------------------------------------------
	class ClientThread extends Thread {

		// メンバー変数
		String host;
		Socket clientSocket;
		/**
		 * Set by cancel() to tell run's failure path that the failure came from the user, not the
		 * network.
		 */
		boolean cancel;
		
		//--------------------------------------------------------------------------
		// コンストラクタ
		//--------------------------------------------------------------------------
		public ClientThread(String host) throws IOException {
			this.host = host;
			clientSocket = new Socket();
			cancel = false;
		}

		//--------------------------------------------------------------------------
		// スレッド処理
		//--------------------------------------------------------------------------
		public void run() {
			try {
				// Name resolution can block, so it happens on this worker thread. An unresolvable
				// host throws UnknownHostException, which is an IOException and takes the failure
				// path.
				InetSocketAddress ipaddr = getSocketAddress(host);

				// Binding to null picks any free local address and port before connecting.
				clientSocket.bind(null);
				clientSocket.connect(ipaddr);

				// The reader thread starts before startNet so messages from the peer are already
				// being queued.
				connection = new Connection(clientSocket);
				connection.start();
				
				// メッセージ表示
				msgHandler.sendEmptyMessage(MSG_CONNECTING);
				closeDialog();
				
// ---ここからメイン画面クラスへ
				context.startNet();
			} catch (IOException e) {
				// Under objSync, close() drops any half-built connection. The failure dialog is
				// posted only when the user did not cancel.
				synchronized (objSync) {
					close();
					if (!cancel) {
						msgHandler.sendEmptyMessage(MSG_FAILED_CONNECT_CLIENT);
					}
				}
			}
		}
		
		//--------------------------------------------------------------------------
		// キャンセル
		//--------------------------------------------------------------------------
		public void cancel() {
			// Taking objSync orders this with run's failure path, so the flag is set before that
			// path checks it.
			synchronized (objSync) {
				cancel = true;
				close();
			}
		}
		
		//--------------------------------------------------------------------------
		// クローズ
		//--------------------------------------------------------------------------
		void close() {
			// Closes this thread's socket and also the shared connection, whichever thread created
			// it.
			if (clientSocket != null) {
				try {
					clientSocket.close();
				} catch (IOException e) {
				}
			}
			if (connection != null) {
				connection.close();
				connection = null;
			}
		}

		//--------------------------------------------------------------------------
		// ソケットアドレス取得
		//--------------------------------------------------------------------------
		InetSocketAddress getSocketAddress(String host) throws UnknownHostException {
			// Expects the stored form "host\tport". For example, "host1\t5000" resolves host1 and
			// connects on port 5000.
			String[] sData = host.split("\t", -1);
			InetAddress ipaddr = InetAddress.getByName(sData[0]);
			int port = Integer.parseInt(sData[1]);
			return new InetSocketAddress(ipaddr, port);
		}
	}

	//--------------------------------------------------------------------------
	// サーバー処理クラス
	//--------------------------------------------------------------------------
	class ServerThread extends Thread {

		// メンバー変数
		ServerSocket serverSocket;
		
		//--------------------------------------------------------------------------
		// コンストラクタ
		//--------------------------------------------------------------------------
		public ServerThread() throws IOException {
			// Binds at construction, on the port from the settings, so a bind failure reaches
			// showServerWaitingDialog as an IOException.
			int port = main.settings.getPort();
			serverSocket = new ServerSocket(port);
		}

		//--------------------------------------------------------------------------
		// スレッド処理を行う
		//--------------------------------------------------------------------------
		public void run() {
			try {
				// Blocks until one peer connects, or until cancel() closes the socket and accept()
				// throws.
				Socket socket = serverSocket.accept();

				connection = new Connection(socket);
				connection.start();

				// The listening socket is closed right after the first accept, so only one peer
				// can join per session.
				serverSocket.close();
				serverSocket = null;
				
				// メッセージ表示
				msgHandler.sendEmptyMessage(MSG_CONNECTING);
				closeDialog();
				
// ---ここからメイン画面クラスへ
				context.startNet();
			} catch (IOException e) {
				// Failures here, including the one a cancel causes, are only cleaned up.
				// MSG_FAILED_CONNECT_SERVER is never posted from this thread.
				close();
			}
		}
		
		//--------------------------------------------------------------------------
		// キャンセル
		//--------------------------------------------------------------------------
		public void cancel() {
			close();
		}
		
		//--------------------------------------------------------------------------
		// クローズ
		//--------------------------------------------------------------------------
		void close() {
			// Clears the shared connection and the listening socket under objSync so read() and
			// write() cannot use them while they are being closed.
			synchronized (objSync) {
				if (connection != null) {
					connection.close();
					connection = null;
				}
				if (serverSocket != null) {
					try {
						serverSocket.close();
					} catch (IOException e) {
					}
					serverSocket = null;
				}
			}
		}
	}

	//--------------------------------------------------------------------------
	// コネクション処理クラス
	//--------------------------------------------------------------------------
	class Connection extends Thread {

		// メンバー変数
		Socket socket;
		InputStream inStream;
		OutputStream outStream;
		/**
		 * Queue of received messages, oldest first. Guarded by this Connection's own monitor,
		 * which the read loop and read() share.
		 */
		ArrayList<String> readDataList;
		/**
		 * Set when the peer's end marker arrives.
		 */
		boolean isClosed;
		
		//--------------------------------------------------------------------------
		// コンストラクタ
		//--------------------------------------------------------------------------
		public Connection(Socket socket) throws IOException {
			if (socket == null) {
				throw new IOException();
			}
			this.socket = socket;
			inStream = socket.getInputStream();
			outStream = socket.getOutputStream();
			readDataList = new ArrayList<String>();
			isClosed = false;
			// Constructing a Connection is what marks the service as connected.
			isConnected = true;
		}

		//--------------------------------------------------------------------------
		// スレッド処理
		//--------------------------------------------------------------------------
		public void run() {
			// Reads one framed message per pass and queues it. It stops on the peer's end marker,
			// on any read error, or when the service disconnects or is cleaned.
			try {
				while (true) {
					// データ取り込み
					String s = readMessage();
					synchronized (this) { 
						if (s != null && s.equals(STR_END)) {
							isClosed = true;
							break;
						}
						if (s != null) {
							readDataList.add(s);
						}
					}
					if (!isConnected || isCleaned) {
						break;
					}
				}
			} catch (IOException e) {
			}
			// read() keeps returning queued messages after this, and throws only once the queue is
			// empty.
			isConnected = false;
		}

		//--------------------------------------------------------------------------
		// リード
		//--------------------------------------------------------------------------
		public String read() throws IOException {
			return read(true);
		}
		
		public String read(boolean clearBuffer) throws IOException {
			// Messages that arrived before a disconnect can still be drained. Once clean() has
			// run, every read throws.
			if ((!isConnected && readDataList.size() == 0) || isCleaned) {
				throw new IOException();
			}
			synchronized (this) {
				if (readDataList.size() == 0) {
					return null;
				}
				String ret = readDataList.get(0);
				// Passing false peeks at the head of the queue without consuming it.
				if (clearBuffer) {
					readDataList.remove(0);
				}
				return ret;
			}
		}

		//--------------------------------------------------------------------------
		// リード（"サイズ:データ" 形式の1件を受信）
		//--------------------------------------------------------------------------
		String readMessage() throws IOException {
			// サイズを取得
			StringBuilder sbuf = new StringBuilder();
			while (true) {
				if (!isConnected || isCleaned) {
					throw new IOException();
				}
				if (inStream == null) {
					throw new IOException();
				}
				// The header is read one byte at a time until ':'. The bytes before it are the
				// payload length in decimal.
				int data = inStream.read();
				if (data == -1) {
					throw new IOException();
				}
				byte sByte = (byte)data;
				if (sByte == (byte)':') {
					int size;
					try {
						// A header that is not a number, such as "ab:", or a negative one, ends
						// the connection with IOException.
						size = Integer.parseInt(sbuf.toString());
					} catch (NumberFormatException e) {
						throw new IOException();
					}
					if (size < 0) {
						throw new IOException();
					}
					ByteArrayOutputStream array = new ByteArrayOutputStream();
					// Reads exactly size bytes. For example, "3:bye" yields "bye", and "0:" yields
					// an empty string.
					while (array.size() < size) {
						if (!isConnected || isCleaned) {
							throw new IOException();
						}
						if (inStream == null) {
							throw new IOException();
						}
						int data2 = inStream.read();
						if (data2 == -1) {
							throw new IOException();
						}
						array.write(data2);
					}
					// バイナリをユニコード文字列に変換
					return new String(array.toByteArray());
				} else {
					// Caps the header at the length of Integer.MAX_VALUE in decimal, which is ten
					// characters. An eleventh character that is not ':' throws, so a stream with
					// no ':' cannot grow the buffer without limit.
					if (sbuf.length() >= String.valueOf(Integer.MAX_VALUE).length()) {
						throw new IOException();
					}
					sbuf.append((char)data);
				}
			}
		}

		//--------------------------------------------------------------------------
		// ライト
		//--------------------------------------------------------------------------
		public void write(String sdata) throws IOException {
			if (outStream == null) {
				throw new IOException();
			}
			// ユニコード文字列をバイナリに変換
			int size = sdata.getBytes().length;
			String dataStr = Integer.toString(size) + ":";
			outStream.write((dataStr + sdata).getBytes());
			outStream.flush();
		}

		//--------------------------------------------------------------------------
		// クローズ
		//--------------------------------------------------------------------------
		public void close() {
			try {
				// Sends the end marker first so the peer's read loop stops cleanly. It fails
				// silently when the stream is already gone.
				write(STR_END);
			} catch (IOException e) {
			}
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
			// Clearing the flag also ends this Connection's read loop and the service's connected
			// state.
			isConnected = false;
		}
	}
	//--------------------------------------------------------------------------
	// ホスト名取得
	//--------------------------------------------------------------------------
	String getHostName() {
		try {
			// Returns the first IPv4 address found on an interface that is up and not loopback,
			// skipping IPv6 addresses. If there is none, or enumeration throws, it returns an
			// empty string.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!nif.isUp() || nif.isLoopback()) {
					continue;
				}
				for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
					if (addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (IOException e) {
		}
		return "";
	}
}
