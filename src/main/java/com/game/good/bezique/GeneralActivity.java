/*
 * Hosts the Main game view under a title bar it builds itself, and connects it to the settings
 * screen, replay and the network services. onCreate loads the settings before super.onCreate so
 * that language, theme, full screen and orientation are in place before any view exists; in replay
 * mode it loads the log and plays with the log's rules. The first layout pass with a real size
 * creates the game data and starts the panel thread, and later passes rebuild the data when the
 * size changes. Lifecycle calls go first to the subclass hooks, then to the panel thread and the
 * current net service. Activity and permission results are routed back to Main's Bluetooth
 * service, or through the Preferences ↔ replay round trip.
 */
package com.game.good.bezique;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * ゲーム全体の画面。Main (ゲーム画面) を表示し、設定画面・リプレイ・通信との間を取り持つ。
 * 広告などのフックはサブクラス (Bezique) が実装する。
 */
public abstract class GeneralActivity extends Activity {
	// インテントのキー
	public static final String INTENT_KEY_REPLAY = "replay";
	/**
	 * Used in both directions: in the request it names the log to replay, and in a result it names
	 * the log whose dialog should open again.
	 */
	public static final String INTENT_KEY_REPLAY_FILENAME = "replay_filename";
	/**
	 * A true value in the Preferences result makes it rebuild the activity at once, without
	 * calling doPreference.
	 */
	public static final String INTENT_KEY_RESTART = "restart";

	// startActivityForResult のリクエストコード
	static final int REQUEST_PREFERENCES = 1;
	/**
	 * Request codes 2 and 3 are answered by the system Bluetooth dialogs, and their results go to
	 * main.bluetooth.
	 */
	static final int REQUEST_ENABLE_BLUETOOTH = 2;
	static final int REQUEST_DISCOVERABLE = 3;
	static final int REQUEST_REPLAY = 4;

	// パーミッションのリクエストコード (NetBluetoothService で固定)
	static final int PERMISSION_SCANNING = 200;
	/**
	 * Dispatched in onRequestPermissionsResult; any other code goes to the superclass.
	 */
	static final int PERMISSION_CONNECT = 201;
	static final int PERMISSION_SCAN_SERVER = 202;
	static final int PERMISSION_ADVERTISE = 203;

	/**
	 * Null after onDestroy, so checkSize and startNet test it before use.
	 */
	Main main;							// ゲーム画面

	/**
	 * Lets other threads, such as the panel loop, post work to the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());	// UIスレッド用

	boolean isQuit;						// 終了処理中

	/**
	 * Read once from the launching intent and fixed for this activity's lifetime.
	 */
	boolean replayMode;					// リプレイモード

	String replayFileName;				// リプレイするログファイル

	/**
	 * Stays the stored preferences even in replay mode, where main.settings is swapped for the
	 * log's rules.
	 */
	GameSettings settings;				// Main 作成前に使う設定

	/**
	 * Set when the settings need a rebuild but a replay was launched first; the rebuild then waits
	 * for the replay's result.
	 */
	boolean pendingRedisplay;			// リプレイから戻ったら画面再表示する

	LinearLayout titleBar;				// タイトルバー
	TextView titleCenterText;
	TextView titleRightText;

	//--------------------------------------------------------------------------
	// サブクラスで実装するフック
	//--------------------------------------------------------------------------
	abstract void doCreate();

	abstract void doDestroy();

	abstract void doStart();

	abstract void doStop();

	abstract void doResume();

	abstract void doPause();

	/** true: 戻るキーを処理済み */
	abstract boolean doBackPressed();

	abstract void initAdView();

	public abstract void setShowBanner(boolean isShow);

	public abstract void checkAd();

	public abstract void loadInterstitial();

	public abstract void showInterstitial();

	/** 設定変更を反映する。false: 画面再表示が必要 */
	abstract boolean doPreference();

	abstract void initGame();

	abstract void setNet();

	//--------------------------------------------------------------------------
	// ライフサイクル
	//--------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isQuit = false;
		replayMode = getIntent().getBooleanExtra(INTENT_KEY_REPLAY, false);
		replayFileName = getIntent().getStringExtra(INTENT_KEY_REPLAY_FILENAME);

		// 設定 (Main 作成前に言語・テーマ・画面に使う)
		settings = new GameSettings(this);
		// Must be loaded here, because setLanguage, setTheme and the window flags below all read
		// it.
		settings.load();

		setLanguage();
		// Both must run before super.onCreate and before any view is inflated, or the views keep
		// the old theme and strings.
		setTheme(getThemeId());

		// requestWindowFeature below must come before setContentView.
		super.onCreate(savedInstanceState);

		// タイトルバーはレイアウト内に自前で持つ
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// フルスクリーン
		if (settings.getFullScreen()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setScreenOrientation();

		main = new Main(this);

		// リプレイするログを読み込む
		if (replayMode) {
			// A file that cannot be read leaves data null; the activity then finishes before any
			// content view or hook is set up.
			main.log.loadDataByFileName(replayFileName);
			if (main.log.data == null) {
				finish();
				return;
			}
			// 記録したゲームのルールで再生する
			main.settings = main.log.data.getGameSettings(main.settings);
			// 戻った先でこのログのダイアログを開けるように
			Intent result = new Intent();
			// The result is set now, so it is delivered however the replay ends.
			result.putExtra(INTENT_KEY_REPLAY_FILENAME, replayFileName);
			setResult(RESULT_OK, result);
		}

		// 画面 (R.id.layout_root は使わない: ダイアログのレイアウトが null を期待する)
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = createTitleBar();
		titleBar.setVisibility(settings.getTitleBar() ? View.VISIBLE : View.GONE);
		root.addView(titleBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the game view all the height the title bar leaves.
		root.addView(main, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);

		doCreate();
		initAdView();

		// サイズが決まったらデータ作成・スレッド開始、以後はサイズ変更に追従
		main.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						checkSize();
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		doStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		doResume();
		checkAd();
		// net is only set once an opponent's service has been chosen; against the AI it stays
		// null.
		if (main.net != null) {
			main.net.resume();
		}
		main.vPanel.resumePanelView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		doPause();
		main.vPanel.pausePanelView();
		if (main.net != null) {
			main.net.pause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		doStop();
		// バックグラウンドで終了される場合に備えて保存を要求
		if (!replayMode) {
			main.vPanel.setSaveFlg();
		}
	}

	@Override
	protected void onDestroy() {
		doDestroy();
		if (main != null) {
			if (main.net != null) {
				main.net.stop();
			}
			// Each service is cleaned before main.clean, which saves the game and stops the
			// thread.
			main.bluetooth.clean();
			main.tcpip.clean();
			main.onlinePrivate.clean();
			main.onlinePublic.clean();
			// 保存してスレッド停止 (終了処理で済んでいれば何もしない)
			main.clean();
			main = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The subclass gets the back key first; true means it consumed the key.
		if (doBackPressed()) {
			return;
		}
		if (replayMode) {
			// リプレイを抜けるだけ
			main.finish();
		} else {
			main.vPanel.clickQuit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The restart extra takes priority: no other preference is applied, because the rebuilt
		// activity reads them all again.
		if (requestCode == REQUEST_PREFERENCES) {
			// 言語変更: 再起動
			if (data != null && data.getBooleanExtra(INTENT_KEY_RESTART, false)) {
				redisplay();
				return;
			}
			// False from doPreference means the change needs the screen rebuilt.
			boolean result = doPreference();
			String fileName = data == null ? null : data.getStringExtra(INTENT_KEY_REPLAY_FILENAME);
			if (data != null && data.getBooleanExtra(INTENT_KEY_REPLAY, false) && fileName != null) {
				// If a replay is launched now, the rebuild waits until REQUEST_REPLAY returns, so
				// the replay activity is not left above a recreated one.
				pendingRedisplay = !result;
				startReplay(fileName);
			} else if (!result) {
				// 画面再表示処理
				redisplay();
			}
		} else if (requestCode == REQUEST_REPLAY) {
			// A pending rebuild wins over reopening the log's dialog; the dialog is not shown
			// again in that case.
			if (pendingRedisplay) {
				pendingRedisplay = false;
				redisplay();
			} else if (data != null && data.getStringExtra(INTENT_KEY_REPLAY_FILENAME) != null) {
				// リプレイしたログのダイアログに戻る
				Intent intent = new Intent(this, Preferences.class);
				intent.putExtra(INTENT_KEY_REPLAY, true);
				intent.putExtra(INTENT_KEY_REPLAY_FILENAME, data.getStringExtra(INTENT_KEY_REPLAY_FILENAME));
				startActivityForResult(intent, REQUEST_PREFERENCES);
			}
		} else if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
			if (resultCode == RESULT_OK) {
				main.bluetooth.prepare();
			} else {
				showMessage(R.string.bt_title, R.string.bt_err_turn_on);
			}
		} else if (requestCode == REQUEST_DISCOVERABLE) {
			// 許可されたときは秒数が返る (RESULT_OK ではない)
			if (resultCode != RESULT_CANCELED) {
				main.bluetooth.showServerWaitingDialog();
			} else if (main.engine.getPlaying()) {
				main.bluetooth.showServerResumeDialog();
			} else {
				main.bluetooth.showStartDialog();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is checked; an empty array, as from a cancelled request, counts as
		// denied.
		boolean granted = grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED;
		switch (requestCode) {
		case PERMISSION_SCANNING:
			if (granted) {
				main.bluetooth.scanningPermissionGrant();
			} else {
				main.bluetooth.scanningPermissionDeny();
			}
			break;
		case PERMISSION_CONNECT:
			if (granted) {
				main.bluetooth.connectPermissionGrant();
			} else {
				main.bluetooth.connectPermissionDeny();
			}
			break;
		case PERMISSION_SCAN_SERVER:
			if (granted) {
				main.bluetooth.scanServerPermissionGrant();
			} else {
				main.bluetooth.scanServerPermissionDeny();
			}
			break;
		case PERMISSION_ADVERTISE:
			if (granted) {
				main.bluetooth.advertisePermissionGrant();
			} else {
				main.bluetooth.advertisePermissionDeny();
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	//--------------------------------------------------------------------------
	// 画面
	//--------------------------------------------------------------------------
	/**
	 * 画面サイズを確認し、初回はデータ作成とスレッド開始、サイズが変わったらデータを作り直す。
	 */
	void checkSize() {
		// Layout passes can arrive before Main has data or after it has been cleaned.
		if (main == null || main.isCleaned()) {
			return;
		}
		int width;
		int height;
		int screenSize = main.settings.getScreenSize();
		// Three ways to size the canvas: the whole display, the content area minus a visible title
		// bar, or the game view itself.
		if (screenSize == GameSettings.SCREEN_SIZE_AUTO_DISPLAY) {
			// ディスプレイのサイズ
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
			height = dm.heightPixels;
		} else if (screenSize == GameSettings.SCREEN_SIZE_AUTO_LAYOUT_2) {
			// コンテンツ領域からタイトルバーを除いたサイズ
			View content = findViewById(android.R.id.content);
			width = content.getWidth();
			height = content.getHeight();
			if (titleBar.getVisibility() == View.VISIBLE) {
				height -= titleBar.getHeight();
			}
		} else {
			// ビューのサイズ
			width = main.getWidth();
			height = main.getHeight();
		}
		// Sizes are 0 until the first layout completes; the next pass retries.
		if (width <= 0 || height <= 0) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		// The first real size creates the data and starts the thread exactly once, because
		// threadStart stays true afterwards.
		if (!main.threadStart) {
			main.createData(width, height, density);
			main.startThread();
		} else if (width != main.getCanvasWidth() || height != main.getCanvasHeight()) {
			// The loop skips its steps while the data is rebuilt. The holder lock keeps the
			// renderer from drawing half-built bitmaps.
			main.vPanel.stopRunState();
			synchronized (main.getHolder()) {
				main.createData(width, height, density);
			}
			// true forces a frame even while a replay is being skipped, so the new size is shown
			// at once.
			main.drawView(true);
			main.vPanel.resumeRunState();
		}
	}

	/**
	 * 画面再表示 (ゲームを保存してアクティビティを作り直す)。
	 */
	void redisplay() {
		// main.clean saves the game and stops the thread before the activity is destroyed;
		// onDestroy's later main.clean then finds nothing to do.
		main.clean();
		recreate();
	}

	/**
	 * 画面の向きを設定する。
	 */
	void setScreenOrientation() {
		// Called in onCreate before Main exists, so it reads the activity's own settings there.
		switch (getSettings().getScreenOrientation()) {
		case GameSettings.SCREEN_PORTRAIT1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case GameSettings.SCREEN_LANDSCAPE1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case GameSettings.SCREEN_PORTRAIT2:
			// The 2 variants follow the sensor, allowing either way up; the 1 variants are fixed.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			break;
		case GameSettings.SCREEN_LANDSCAPE2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			break;
		default:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		}
	}

	/**
	 * 言語を設定する (Preferences.setLanguage と同じ規則)。
	 */
	@SuppressWarnings("deprecation")
	void setLanguage() {
		Locale locale;
		switch (settings.getLanguage()) {
		case GameSettings.LANGUAGE_AUTO:
			// Any Japanese system locale is reduced to plain Japanese; other system locales are
			// used as they are.
			locale = Resources.getSystem().getConfiguration().locale;
			if (locale.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
				locale = Locale.JAPANESE;
			}
			break;
		case GameSettings.LANGUAGE_DEFAULT:
			locale = Locale.ENGLISH;
			break;
		case GameSettings.LANGUAGE_JAPANESE:
			locale = Locale.JAPANESE;
			break;
		default:
			// An unknown setting leaves the language unchanged.
			return;
		}
		Configuration config = new Configuration(getResources().getConfiguration());
		// すでに該当言語の場合はスキップ
		if (locale.getLanguage().equals(config.locale.getLanguage())
				&& locale.getLanguage().equals(Locale.getDefault().getLanguage())) {
			return;
		}
		Locale.setDefault(locale);
		config.locale = locale;
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
	}

	/**
	 * 設定のテーマ。
	 */
	int getThemeId() {
		switch (settings.getTheme()) {
		case GameSettings.THEME_DEFAULT_LIGHT:
			return android.R.style.Theme_DeviceDefault_Light;
		case GameSettings.THEME_DEFAULT_DAYNIGHT:
			// DayNight needs API 29 (Q); older devices fall back to the plain device default
			// theme.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				return android.R.style.Theme_DeviceDefault_DayNight;
			}
			return android.R.style.Theme_DeviceDefault;
		case GameSettings.THEME_BASE:
			return android.R.style.Theme;
		case GameSettings.THEME_HOLO:
			return android.R.style.Theme_Holo;
		case GameSettings.THEME_HOLO_LIGHT:
			return android.R.style.Theme_Holo_Light;
		case GameSettings.THEME_MATERIAL:
			return android.R.style.Theme_Material;
		case GameSettings.THEME_MATERIAL_LIGHT:
			return android.R.style.Theme_Material_Light;
		default:
			return android.R.style.Theme_DeviceDefault;
		}
	}

	/**
	 * タイトルバー (左: アプリ名、中央・右: ゲームからの表示)。
	 */
	LinearLayout createTitleBar() {
		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		// 4 dp converted to px; at density 2.0 that gives pad 8, so the bar has 16 px sides and 8
		// px top and bottom.
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		bar.setPadding(pad * 2, pad, pad * 2, pad);
		bar.addView(createTitleText(getString(R.string.app_name), Gravity.START));
		titleCenterText = createTitleText("", Gravity.CENTER);
		bar.addView(titleCenterText);
		titleRightText = createTitleText("", Gravity.END);
		bar.addView(titleRightText);
		return bar;
	}

	@SuppressWarnings("deprecation")
	TextView createTitleText(String text, int gravity) {
		TextView tv = new TextView(this);
		tv.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setGravity(gravity | Gravity.CENTER_VERTICAL);
		tv.setText(text);
		// With width 0 and weight 1 on all three texts, each gets a third of the bar, whatever its
		// text length.
		tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		return tv;
	}

	/**
	 * タイトルバー中央の表示 (タイトルバー非表示のときは見えない)。
	 */
	void showTitleBarCenterText(final String text) {
		// Called from the panel thread, so the view change is posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				titleCenterText.setText(text);
			}
		});
	}

	/**
	 * タイトルバー右側の表示 (タイトルバー非表示のときは見えない)。
	 */
	void showTitleBarRightText(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				titleRightText.setText(text);
			}
		});
	}

	/**
	 * メッセージダイアログ (どのスレッドからでも可)。
	 */
	void showMessage(final int titleId, final int messageId) {
		runOnUiThread(new Runnable() {
			public void run() {
				// No dialog is shown once the activity is finishing, since its window may already
				// be gone.
				if (isFinishing()) {
					return;
				}
				new AlertDialog.Builder(GeneralActivity.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(titleId)
						.setMessage(messageId)
						.setCancelable(false)
						.setPositiveButton(R.string.str_ok, null)
						.show();
			}
		});
	}

	//--------------------------------------------------------------------------
	// 設定画面・リプレイ
	//--------------------------------------------------------------------------
	/**
	 * 設定画面を開く (Options ボタン)。結果は onActivityResult で受ける。
	 */
	void showPreferences() {
		runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent(GeneralActivity.this, Preferences.class);
				intent.putExtra(INTENT_KEY_REPLAY, false);
				startActivityForResult(intent, REQUEST_PREFERENCES);
			}
		});
	}

	/**
	 * リプレイモードで自分と同じ画面を開く。
	 */
	void startReplay(String fileName) {
		// getClass opens the concrete subclass, so the replay has the same hooks as this screen.
		Intent intent = new Intent(this, getClass());
		intent.putExtra(INTENT_KEY_REPLAY, true);
		intent.putExtra(INTENT_KEY_REPLAY_FILENAME, fileName);
		if (replayMode) {
			// リプレイ中なら入れ替える (結果は元の画面へ)
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(intent);
			main.finish();
		} else {
			startActivityForResult(intent, REQUEST_REPLAY);
		}
	}

	boolean isReplayMode() {
		return replayMode;
	}

	//--------------------------------------------------------------------------
	// 通信
	//--------------------------------------------------------------------------
	/**
	 * 接続できたら呼ばれる (通信スレッドから)。パネルのスレッドが doNet() を行う。
	 */
	void startNet() {
		if (main != null) {
			// state is volatile, so the panel thread sees 9 at its next step and calls doNet
			// there.
			main.vPanel.state = 9;
		}
	}

	void showEnableBluetooth() {
		startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
	}

	/**
	 * Bluetooth サーバー: 検出可能にしてから接続待ち。
	 */
	void showDiscoverable() {
		NetBluetoothService bt = main.bluetooth;
		// Each permission check returning false ends the request here.
		if (!bt.checkScanServerPermission()) {
			return;
		}
		if (!bt.checkAdvertisePermission()) {
			return;
		}
		int sec = main.settings.getDiscoverableDuration();
		// With a duration of 0, or if the adapter is already discoverable, the system request is
		// skipped and it goes straight to waiting.
		if (sec == 0 || bt.getAdapter().getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			bt.showServerWaitingDialog();
		} else {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, sec);
			startActivityForResult(intent, REQUEST_DISCOVERABLE);
		}
	}

	/**
	 * 終了 (Bluetooth 無効化の確認後)。
	 */
	void finishMain() {
		main.finish();
	}

	//--------------------------------------------------------------------------
	// 情報
	//--------------------------------------------------------------------------
	GameSettings getSettings() {
		// Once Main exists its settings are returned, which in replay mode are the log's rules.
		if (main != null) {
			return main.settings;
		}
		return settings;
	}

	String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Used only if the package manager cannot find this package.
			return BuildConfig.VERSION_NAME;
		}
	}

	/**
	 * 表示言語のコード ("en", "ja" など)。
	 */
	@SuppressWarnings("deprecation")
	String getLanguage() {
		// Reads the locale that setLanguage put into the resource configuration.
		return getResources().getConfiguration().locale.getLanguage();
	}
}
