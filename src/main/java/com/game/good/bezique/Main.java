/*
 * Hosts the game on a SurfaceView. The constructor loads settings and stats and builds the network
 * services, sound, save, panel view, engine and AI, then registers for surface callbacks.
 * createData sizes the canvas and bitmaps, and startThread starts the panel thread once. Surface,
 * draw and touch events reach vPanel only while viewState is VIEW_PANEL and neither destroy nor
 * error is set. quit stops the network sessions, and finish runs clean and ends the activity;
 * clean stops and joins the panel thread and frees bitmaps and sound a single time.
 */
package com.game.good.bezique;

import android.graphics.PixelFormat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class Main extends BasicCanvas 
		implements SurfaceHolder.Callback, GestureDetector.OnGestureListener {
	public static final int VIEW_NONE = 0;
	
	public static final int VIEW_FINISH = -1;
	
	public static final int VIEW_PANEL = 1;
	
	public static final int VIEW_SETTINGS = 2;
	
	GeneralActivity context;			// ゲーム全体の画面
	
	GameSettings settings;				// 設定画面の情報
	
	GameStats stats;
	
	GameLog log;
	
	NetBluetoothService bluetooth;

	NetTCPIPService tcpip;

	NetOnlineServicePrivate onlinePrivate;

	NetOnlineServicePublic onlinePublic;
	
	BitmapManager bmpManager;			// 全ての画像クラス
	
	SoundManager soundManager;			// サウンド情報
	
	GameSave save;
	
	PanelView vPanel;					// パネル画面
	
	/**
	 * Only VIEW_PANEL lets drawing and touch reach vPanel; quit sets VIEW_FINISH.
	 */
	int viewState = VIEW_PANEL;		// プログラムの画面状態
	
	GameEngine engine;					// Beziqueゲームエンジン
	
	BrainManager brain;					// コンピュータの頭脳
	
	NetService net;
	
	boolean threadStart = false;		// スレッドの起動フラグ
	
	boolean destroy = false;			// onDestroyイベント起動フラグ
	
	boolean error = false;				// エラーフラグ
	
	/**
	 * Set at the end of clean so that a second call returns at once.
	 */
	boolean isCleaned = false;
	
	public Main(GeneralActivity context) {
		super(context);

		this.context = context;

		settings = new GameSettings(this.context);
		settings.load();

		stats = new GameStats(this.context);
		stats.load();

		log = new GameLog(this.context);

		bluetooth = new NetBluetoothService(this);

		tcpip = new NetTCPIPService(this);

		onlinePrivate = new NetOnlineServicePrivate(this);

		onlinePublic = new NetOnlineServicePublic(this);

		net = null;

		soundManager = new SoundManager(this);

		save = new GameSave(this);

		vPanel = new PanelView(this);

		engine = new GameEngine(this);

		brain = new BrainManager(this);

		destroy = false;
		error = false;
		isCleaned = false;

		gestureDetector = new GestureDetector(context, this);

		// RGB_565 stores 16 bits per pixel, which lowers bitmap memory on the low-quality setting.
		if (settings.getGraphicsQuality() == GameSettings.GRAPHICS_QUALITY_LOW) {
			getHolder().setFormat(PixelFormat.RGB_565);
		}

		// Registered last, so surface callbacks arrive only after every field above is set.
		getHolder().addCallback(this);
	}
	
	/**
	 * 初期データ作成処理
	 */
	public void createData(int width, int height, float density) {
		setSize(width, height, settings.getButtonPosition(), settings.getButtonSize());
		resizeBitmap();
	}
	
	/**
	 * プログラム実行
	 */
	public void startThread() {
		// threadStart makes a second call do nothing, so the panel is initialised and started
		// once.
		if (!threadStart) {
			threadStart = true;
			vPanel.initState();
			vPanel.start();
		}
	}
	
	/**
	 * 画像情報セットアップ
	 */
	public void resizeBitmap() {
		vPanel.resizeBitmapPre();
		setZoom();
		// Old bitmaps are recycled before the new manager is built, so the two sets are not held
		// at once.
		if (bmpManager != null) {
			bmpManager.recycleAll();
		}
		bmpManager = new BitmapManager(this);
		vPanel.initBitmap();
		vPanel.resizeBitmapPost();
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (destroy) {
			
		} else if (error) {
			
		} else if (vPanel.initFlg) {
			// Redraws with surfaceFlg true between stopRunState and resumeRunState; before
			// vPanel.initFlg is set, a surface change is ignored.
			vPanel.stopRunState();
			drawView(true);
			vPanel.resumeRunState();
		}
	}
	
	public void surfaceCreated(SurfaceHolder holder) {
		if (destroy) {
			
		} else if (error) {
			
		} else {
			vPanel.resumePanelView();
		}
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	public void drawView() {
		drawView(false);
	}
	
	/**
	 * キャンバス描画
	 */
	public void drawView(boolean surfaceFlg) {
		if (destroy) {
			
		} else if (error) {
			
		} else if (width == 0 || height == 0) {
			// サイズ未確定の間は描画しない
		} else if (viewState == VIEW_PANEL) {
			// surfaceFlg is passed on so the panel can tell a redraw forced by a surface change
			// from a normal one.
			vPanel.drawView(surfaceFlg);
		}
	}
	
	/**
	 * タッチイベント
	 */
	public boolean onTouchEvent(MotionEvent e) {
		// Always consumes the event by returning true; while destroyed or paused it returns before
		// the gesture detector is fed, so no long press fires then.
		if (destroy) {
			// メモリ解放の場合　
			return true;
		} else if (vPanel.pauseFlg) {
			// ゲーム結果の画面および再起動　ぬ場合　
			return true;
		} else if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// A press before the canvas has a size is dropped and also skips the gesture detector.
			if (width == 0 || height == 0) {
				return true;
			} else if (viewState == VIEW_PANEL) {
				vPanel.touchEvent((int) e.getX(), (int) e.getY());
			}
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			if (viewState == VIEW_PANEL) {
				vPanel.touchEventMove((int) e.getX(), (int) e.getY());
			}
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			if (viewState == VIEW_PANEL) {
				vPanel.touchEventUp((int) e.getX(), (int) e.getY());
			}
		}
		
		// Move and up events, and down events once a size is known, also reach the gesture
		// detector, which calls onLongPress below.
		gestureDetector.onTouchEvent(e);
		
		return true;
	}
	
	public void quit() {
		context.isQuit = true;
		
		viewState = VIEW_FINISH;
		
		if (soundManager != null) {
			soundManager.stop();
		}
		
		// Each stop call runs only when its service exists; the constructor creates all four.
		if (tcpip != null) {
			vPanel.stopTCPIP();
		}
		
		if (onlinePrivate != null) {
			vPanel.stopOnlinePrivate();
		}
		
		if (onlinePublic != null) {
			vPanel.stopOnlinePublic();
		}
		
		// finish is called here only when there is no Bluetooth service; otherwise this method
		// does not end the activity.
		if (bluetooth != null) {
			vPanel.stopBluetooth();
		} else {
			finish();
		}
	}
	
	/**
	 * リソースを解放してアクティビティを終了
	 */
	public void finish() {
		vPanel.initFlg = false;
		clean();
		context.finish();
	}
	
	/**
	 * メモリ解放
	 */
	public void clean() {
		if (isCleaned) {
			return;
		}
		
		// データ保存
		vPanel.setSaveFlg();
		
		// SurfaceViewのスレッドを停止
		vPanel.quitFlg = true;
		
		// The join is skipped only when an error occurred and the panel already reports itself
		// stopped; that path sets destroy, which blocks further drawing and touch.
		boolean retry = true;
		
		if (error && vPanel.isStop()) {
			destroy = true;
			retry = false;
		}
		
		// Tries the join again after an interrupt, so clean waits until the panel thread has
		// ended.
		while (retry) {
			try {
				vPanel.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
		
		if (bmpManager != null) {
			bmpManager.recycleAll();
			bmpManager = null;
		}
		
		if (soundManager != null) {
			soundManager.release();
			soundManager = null;
		}
		
		// Removing the callback stops surface events from reaching this view once its resources
		// are released.
		getHolder().removeCallback(this);
		
		isCleaned = true;
		
	}
	
	public boolean isCleaned() {
		return isCleaned;
	}
	
	public boolean isFinished() {
		// True once the panel is in state 7 or clean has set destroy.
		if (vPanel.state == 7 || destroy) {
			return true;
		} else {
			return false;
		}
	}
	
	public void setZoom() {
		int buttonPosition = settings.getButtonPosition();
		int buttonSize = settings.getButtonSize();
		
		setSize(width, height, buttonPosition, buttonSize);
		
		int zoom = settings.getZoom();
		
		if (zoom == GameSettings.ZOOM_DISABLE) {
			
		} else if (zoom == GameSettings.ZOOM_STRETCH1) {
			
		} else if (zoom == GameSettings.ZOOM_STRETCH2) {
			// Stretches over the side margin, e.g. width 1000 with startPosX 100 multiplies ratioX
			// by 1000 / 800 = 1.25, and the offset is then dropped.
			if (startPosX > 0) {
				ratioX = ratioX * (width / (width - startPosX * 2f));
			}
			if (startPosY > 0) {
				ratioY = ratioY * (height / (height - startPosY * 2f));
			}
			startPosX = 0;
			startPosY = 0;
		} else if (zoom == GameSettings.ZOOM_CUSTOM) {
 			// Zoom width and height are percentages, e.g. 80 scales ratioX by 0.8; the offsets
 			// then centre the scaled base size, so a base width of 800 at ratio 1.0 on a 1000-wide
 			// screen starts at 100.
 			float zoomWidthRatio = settings.getZoomWidth() / 100f;
			float zoomHeightRatio = settings.getZoomHeight() / 100f;
			ratioX = ratioX * zoomWidthRatio;
			ratioY = ratioY * zoomHeightRatio;
			startPosX = (int)((width - baseWidth * ratioX) / 2f);
			startPosY = (int)((height - baseHeight * ratioY) / 2f);
		}
	}
	
	// y座標の固定を確認⇒すべてのボタンが見える。
	public boolean checkStretchPosition() {
		// True for ZOOM_STRETCH1, and for a custom zoom with the stretch option turned on.
		if (settings.getZoom() == GameSettings.ZOOM_STRETCH1
					|| (settings.getZoom() == GameSettings.ZOOM_CUSTOM 
								&& settings.getZoomStretch())) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * About gesture events
	 */
	GestureDetector gestureDetector;
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Long press is the only gesture handled; every other gesture callback returns false or
		// does nothing.
		vPanel.touchLongPress((int) e.getX(), (int) e.getY());
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
