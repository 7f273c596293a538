package com.game.good.bezique;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.SurfaceHolder;
import android.widget.Toast;

/**
 * The game table's thread and framework: the run loop and its view states, the card animations,
 * drawing, the menu bar, touches, the network plumbing and save/restore. PanelView is the game
 * half and plugs in through the abstract hooks.
 *
 * Locks: everything the renderer reads is guarded by main.getHolder(), one loop step runs inside
 * synchronized(main), and the order is always main then holder.
 */
public abstract class GeneralPanelView extends Thread {
	// 1 枚の移動・反転の長さ (msec, アニメーション速度 100% のとき)
	static final int MOTION_TIME = 300;
	// 配るとき: 1 枚の移動の長さと、次の 1 枚までの間隔
	static final int MOTION_DEAL_TIME = 180;
	static final int MOTION_DEAL_DELAY = 60;
	// ネット接続の手順とリプレイのスキップ中は速く回す (msec)
	static final int FAST_TICK = 10;

	Main main;

	/**
	 * 0 idle, 4 animating, 5 the opponent's move, 6 the player's move, 7 the loop has ended,
	 * 9 a net connection is made (the loop calls doNet), 10 the net handshake.
	 */
	volatile int state;
	volatile boolean initFlg;
	volatile boolean pauseFlg;
	volatile boolean quitFlg;
	volatile boolean zoomFlg;
	volatile boolean initDrawViewFlg;
	volatile boolean newLevelFlg;
	volatile boolean saveFlg;
	volatile boolean stopFlg;
	boolean netFlg;
	volatile boolean errorNetFlg;
	volatile boolean replayStopFlg;
	boolean replayWaitFlg;
	volatile boolean skipReplayFlg;
	int runStop;

	NetOnlineNotify onlineNotify;
	long notifyTime;

	// 画像
	DrawBitmap[][] bmpCard = new DrawBitmap[4][13];
	DrawBitmap bmpCardBack;
	DrawBitmap bmpBackground;
	DrawBitmap bmpBtnNewgame;
	DrawBitmap bmpBtnOpponents;
	DrawBitmap bmpBtnOptions;
	DrawBitmap bmpBtnQuit;
	DrawBitmap bmpBtnOnline;
	DrawBitmap bmpBtnRules;
	DrawBitmap bmpBtnReplayPlay;
	DrawBitmap bmpBtnReplayStop;
	DrawBitmap bmpBtnReplayStopDisable;
	DrawBitmap bmpBtnReplayBack;
	DrawBitmap bmpBtnReplayBackDisable;
	DrawBitmap bmpBtnReplayNext;
	DrawBitmap bmpBtnReplayNextDisable;
	int canvasWidth;
	int cardWidth;
	int cardHeight;
	int menuBarHeight;
	int fontSizeName;

	// アニメーション
	AnimationManager anmManager = new AnimationManager();
	MotionCard mMove = new MotionCard();
	MotionCard mFlip = new MotionCard();
	MotionCard mFlipAndMove = new MotionCard();
	MotionCards mMoveAll = new MotionCards();
	MotionCards mMoveAllTypeB = new MotionCards();
	MotionCards mMoveAllTypeC = new MotionCards();
	MotionCards mFlipAll = new MotionCards();
	// The layouts are the motions themselves: the one of each kind set last
	MotionCard mMoveLayout = mMove;
	MotionCard mFlipLayout = mFlip;
	MotionCards mMoveAllLayout = mMoveAll;
	MotionCards mFlipAllLayout = mFlipAll;
	long waitTime;
	long anmStart;
	long anmTime;
	long replayWaitTime;
	/**
	 * The loop's clock (msec): it advances by the frame interval at each step, so it stands still
	 * while the loop is paused or stopped.
	 */
	volatile long clock;

	GeneralPanelView(Main main) {
		this.main = main;
	}

	//--------------------------------------------------------------------------
	// PanelView が実装する
	//--------------------------------------------------------------------------
	abstract void initComponent();

	abstract void setTitleBar();

	abstract void clickOpponents();

	abstract void clickRules();

	abstract void clickReplayPlay();

	abstract boolean checkReplayPlay();

	abstract void clickReplayBack();

	abstract boolean checkReplayBack();

	abstract void clickReplayNext();

	abstract boolean checkReplayNext();

	abstract void drawLayout(Canvas c);

	abstract void drawLayoutForeground(Canvas c);

	/** The current animation has ended */
	abstract void process();

	abstract void aiturn();

	abstract void myturn();

	abstract boolean clickEvent(int x, int y);

	abstract void doNet();

	abstract void doNetInit();

	abstract void doNetError();

	abstract void initNewgame(boolean replay);

	abstract void initNewgameEnd();

	abstract void doNewgame();

	abstract void initBrain();

	abstract boolean isSaved();

	//--------------------------------------------------------------------------
	// スレッド
	//--------------------------------------------------------------------------
	@Override
	public void run() {
		try {
			while (!quitFlg) {
				long start = SystemClock.uptimeMillis();
				// For example, 30 fps gives a 33 ms step. The handshake and replay skipping run at
				// FAST_TICK (10 ms).
				long interval = (state == 10 || skipReplayFlg) ? FAST_TICK : 1000 / main.settings.getFrameRate();
				// Every game step runs under the main lock. touchEvent takes the same lock for
				// clickEvent, so touches and turns never interleave.
				synchronized (main) {
					if (initFlg) {
						// 保存の要求 (バックグラウンドへ行くとき)
						if (saveFlg) {
							saveFlg = false;
							saveGame();
						}
						// While paused or run-stopped the clock stands still, so animations and
						// replay waits freeze rather than jump ahead.
						if (!pauseFlg && runStop == 0) {
							// The clock moves by the nominal interval, not by elapsed time, so a
							// slow step slows the animation instead of skipping frames.
							clock += interval;
							tick();
						}
					}
				}
				// Sleep for the rest of the interval. A step that took longer than the interval
				// starts the next one at once.
				long wait = interval - (SystemClock.uptimeMillis() - start);
				if (wait > 0) {
					try {
						sleep(wait);
					} catch (InterruptedException e) {
					}
				}
			}
			// A save asked for after the last step (e.g. onStop while quitting) is done here,
			// outside the main lock.
			if (saveFlg) {
				saveGame();
			}
		} catch (Exception e) {
			// Any exception ends the loop. The finally block still sets state 7, so touchEvent
			// ignores later touches.
			main.error = true;
			e.printStackTrace();
		} finally {
			state = 7;
			stopFlg = true;
		}
	}

	/**
	 * One step of the loop, inside synchronized(main).
	 */
	void tick() {
		// Bitmaps are resized under the holder lock; the frame is then redrawn at the end of this
		// step.
		if (zoomFlg) {
			zoomFlg = false;
			synchronized (main.getHolder()) {
				main.resizeBitmap();
			}
			initDrawViewFlg = true;
		}
		if (newLevelFlg) {
			// 相手またはレベルが変わった
			newLevelFlg = false;
			// newgame takes the main lock again; Java locks are reentrant, so this is allowed from
			// inside the loop.
			newgame();
		}

		switch (state) {
		case 4:
			updateAnimation();
			break;
		case 5:
			if (checkReplayWait()) {
				aiturn();
			}
			break;
		case 6:
			if (checkReplayWait()) {
				myturn();
			}
			break;
		case 9:
			doNet();
			break;
		case 10:
			doNetInit();
			break;
		}

		checkOnlineNotify();

		if (initDrawViewFlg) {
			drawView();
		}
	}

	/**
	 * In replay mode each move waits the trick speed after the last one (none while skipping).
	 */
	boolean checkReplayWait() {
		if (!main.context.isReplayMode() || skipReplayFlg) {
			return true;
		}
		if (replayStopFlg) {
			return false;
		}
		// The first call only starts the wait. For example, with a trick speed of 1000 ms at 33 ms
		// steps, the move runs 31 steps later (1023 ms of clock).
		if (!replayWaitFlg) {
			replayWaitFlg = true;
			replayWaitTime = clock;
			return false;
		}
		if (clock - replayWaitTime < main.settings.getAnimationTrick()) {
			return false;
		}
		replayWaitFlg = false;
		return true;
	}

	/**
	 * While no net game is connected, asks the server for the room count every
	 * ONLINE_NOTIFY_INTERVAL seconds.
	 */
	void checkOnlineNotify() {
		if (main.context.isReplayMode() || checkNetConnection()) {
			return;
		}
		// No new request is made while the last one's getCheckFlg is true, or while fewer than
		// ONLINE_NOTIFY_INTERVAL seconds of loop clock have passed.
		if (onlineNotify != null
				&& (onlineNotify.getCheckFlg() || clock - notifyTime < GameSettings.ONLINE_NOTIFY_INTERVAL * 1000L)) {
			return;
		}
		notifyTime = clock;
		final NetOnlineNotify task = new NetOnlineNotify(main);
		onlineNotify = task;
		// AsyncTask は UI スレッドから実行する
		main.context.handler.post(new Runnable() {
			public void run() {
				task.execute();
			}
		});
	}

	void pausePanelView() {
		pauseFlg = true;
	}

	void resumePanelView() {
		pauseFlg = false;
		// Asks for a full redraw at the first step after resuming.
		initDrawViewFlg = true;
	}

	/** The loop skips its steps until resumeRunState (calls nest) */
	void stopRunState() {
		synchronized (main) {
			// runStop counts nested stops: each stopRunState needs its own resumeRunState before
			// the loop steps again.
			runStop++;
		}
	}

	void resumeRunState() {
		synchronized (main) {
			runStop--;
		}
		initDrawViewFlg = true;
	}

	boolean isStop() {
		return stopFlg;
	}

	/** Asks the loop to save the game (done at once, or when the loop ends) */
	void setSaveFlg() {
		saveFlg = true;
	}

	int getThinkState() {
		// 6 when PLAYER_S is to move, otherwise 5.
		return main.engine.getTurn() == GameEngine.PLAYER_S ? 6 : 5;
	}

	//--------------------------------------------------------------------------
	// 開始・新規ゲーム・保存
	//--------------------------------------------------------------------------
	/**
	 * Before the loop starts: restores the saved game, or starts a new one.
	 */
	void initState() {
		initAnimation();
		boolean restored = false;
		if (!main.context.isReplayMode()) {
			main.save.loadSystemData();
			if (main.settings.getSave()) {
				// 保存データは main.brain.brain へ読み込まれる
				initBrain();
				// A game is restored only when the save and its log both load and the engine then
				// reports a game being played.
				if (main.save.loadData() && main.log.existSaveFile()) {
					main.log.loadData();
					restored = main.engine.getPlaying();
				}
			}
		}
		if (!restored) {
			newgame();
		} else {
			setTitleBar();
			if (checkNet()) {
				// 接続し直してから再開する
				state = 0;
				setNet();
			}
		}
		initNewgameEnd();
		// Set last: until now the loop skips its steps and drawView draws nothing.
		initFlg = true;
		initDrawViewFlg = true;
	}

	void newgame() {
		// Also called from the UI thread (the confirm dialog), so the game is reset under the main
		// lock.
		synchronized (main) {
			doNewgame();
			initAnimation();
			initNewgame(false);
			initBrain();
			state = 0;
			skipReplayFlg = false;
		}
		// Outside the lock: setNet stops the old service and posts prepare to the UI thread.
		if (checkNet()) {
			setNet();
		}
		forceDrawView();
	}

	/**
	 * Saves a game in progress (never in replay mode), or deletes the save.
	 */
	void saveGame() {
		if (main.context.isReplayMode()) {
			return;
		}
		// アニメーションの途中からは再開できないので、残りを一度に進める
		for (int i = 0; i < 100 && state == 4; i++) {
			if (anmManager.getCategory() == 0) {
				state = getThinkState();
			} else {
				process();
			}
		}
		// A finished game, or one isSaved rejects, removes the save and its log, so nothing stale
		// is restored.
		if (isSaved() && main.engine.getPlaying()) {
			main.save.saveData();
			main.log.saveData();
		} else {
			main.save.deleteData();
			main.log.deleteSaveFile();
		}
	}

	//--------------------------------------------------------------------------
	// アニメーション
	//--------------------------------------------------------------------------
	void initAnimation() {
		// The renderer reads the motions under the holder lock, so they are reset under it too.
		synchronized (main.getHolder()) {
			anmManager.init(0, 0);
			mMove.init();
			mFlip.init();
			mFlipAndMove.init();
			mMoveAll.init();
			mMoveAllTypeB.init();
			mMoveAllTypeC.init();
			mFlipAll.init();
			waitTime = 0;
		}
	}

	/** Percent; 0 when animation is off */
	int getAnimationRate() {
		if (main.settings.getAnimation() == GameSettings.ANIMATION_DISABLE) {
			return 0;
		}
		return main.settings.getAnimationRate();
	}

	/** A motion length scaled by the animation speed (0 when off or skipping a replay) */
	long getMotionTime(int time) {
		int rate = getAnimationRate();
		if (rate <= 0 || skipReplayFlg) {
			return 0;
		}
		// For example, 300 ms at rate 150 gives 450 ms. The long product keeps a large rate from
		// overflowing int.
		return (long) time * rate / 100;
	}

	void setMotionMove(Card card, DrawBitmap from, DrawBitmap to) {
		setMotionMove(card, from, to, 0);
	}

	void setMotionMove(Card card, DrawBitmap from, DrawBitmap to, int type) {
		synchronized (main.getHolder()) {
			mMove.set(card, from, to, type, false, getMotionTime(MOTION_TIME));
		}
	}

	void setMotionFlip(Card card, DrawBitmap at) {
		setMotionFlip(card, at, 0);
	}

	void setMotionFlip(Card card, DrawBitmap at, int type) {
		synchronized (main.getHolder()) {
			mFlip.set(card, at, at, type, true, getMotionTime(MOTION_TIME));
			mFlipLayout = mFlip;
		}
	}

	void setMotionFlipAll(Card[] card, DrawBitmap[] at, int type) {
		synchronized (main.getHolder()) {
			mFlipAll.set(card, at, at, type, true, getMotionTime(MOTION_TIME), 0);
		}
	}

	void setMotionMoveAll(Card[] card, DrawBitmap[] from, DrawBitmap[] to) {
		setMotionMoveAll(card, from, to, 0);
	}

	void setMotionMoveAll(Card[] card, DrawBitmap[] from, DrawBitmap[] to, int type) {
		synchronized (main.getHolder()) {
			mMoveAll.set(card, from, to, type, false, getMotionTime(MOTION_TIME), 0);
			mMoveAllLayout = mMoveAll;
		}
	}

	/** Cards leave one after another, as when dealing */
	void setMotionMoveAllTypeC(Card[] card, DrawBitmap[] from, DrawBitmap[] to, int type) {
		synchronized (main.getHolder()) {
			mMoveAllTypeC.set(card, from, to, type, false,
					getMotionTime(MOTION_DEAL_TIME), getMotionTime(MOTION_DEAL_DELAY));
			mMoveAllLayout = mMoveAllTypeC;
		}
	}

	/**
	 * A played card turns over on its way (from, to) while the rest of the hand moves up (before,
	 * after); type applies to both. The boolean and int arguments are not used (the only caller
	 * passes false and 0).
	 */
	void setMotionPlayCardFlip(Card card, DrawBitmap from, DrawBitmap to, int type,
			boolean flg1, int value1, int value2,
			Card[] cardList, DrawBitmap[] before, DrawBitmap[] after, boolean flg2, int value3) {
		synchronized (main.getHolder()) {
			mFlipAndMove.set(card, from, to, type, true, getMotionTime(MOTION_TIME));
			mFlipLayout = mFlipAndMove;
			mMoveAll.set(cardList, before, after, type, false, getMotionTime(MOTION_TIME), 0);
			mMoveAllLayout = mMoveAll;
		}
	}

	/** A wait (animation type 4) of the given msec, not scaled by the animation speed */
	void setMotionWait(int time) {
		// Read only by startAnimation for animation type 4.
		waitTime = skipReplayFlg ? 0 : time;
	}

	/** Starts the wait now (startAnimation starts it as well) */
	void animationWait() {
		anmStart = clock;
	}

	/** The motions that move in the current animation type */
	Motion[] getMotions() {
		switch (anmManager.getType()) {
		case 2:
			return new Motion[] {mFlip};
		case 3:
			return new Motion[] {mFlipAll};
		case 5:
			return new Motion[] {mMove};
		case 6:
			return new Motion[] {mMoveAll};
		case 7:
			return new Motion[] {mMoveAllTypeB};
		case 8:
			return new Motion[] {mMoveAllTypeC};
		case 10:
			return new Motion[] {mFlipAndMove};
		case 13:
			return new Motion[] {mMove, mMoveAll};
		case 14:
			return new Motion[] {mFlipAndMove, mMoveAll};
		}
		return new Motion[0];
	}

	/**
	 * Starts the animation set with anmManager.init; the loop calls process() when it has ended
	 * (a type 0 animation ends at the next step). Takes no lock but main.getHolder's.
	 */
	void startAnimation() {
		// The animation lasts as long as its longest motion. Types with no motions (e.g. 0) get 0
		// and end at the next step.
		long time = (anmManager.getType() == 4) ? waitTime : 0;
		for (Motion m : getMotions()) {
			time = Math.max(time, m.time);
		}
		anmTime = time;
		anmStart = clock;
		state = 4;
		initDrawViewFlg = true;
	}

	/** Normal end of an animation sequence */
	void stopAnimation(int next) {
		state = next;
		initDrawViewFlg = true;
	}

	/** Ends a sequence early; nothing of it is drawn any more */
	void cancelAnimation(int next) {
		// Category 0 also makes updateAnimation and saveGame skip process() for the cancelled
		// sequence.
		anmManager.init(0, 0);
		state = next;
		initDrawViewFlg = true;
	}

	void updateAnimation() {
		if (anmManager.getCategory() == 0) {
			// 進行中のアニメーションがない (途中で保存されたなど)
			state = getThinkState();
			return;
		}
		// Measured in loop clock, so a pause in the middle of an animation resumes from where it
		// stopped.
		long t = clock - anmStart;
		if (t >= anmTime) {
			process();
			return;
		}
		// Motions are updated under the holder lock, so a frame never shows some cards moved and
		// others not.
		synchronized (main.getHolder()) {
			for (Motion m : getMotions()) {
				m.update(t);
			}
		}
		drawView();
	}

	void setReplayStopFlg(boolean flg) {
		replayStopFlg = flg;
		replayWaitFlg = false;
	}

	//--------------------------------------------------------------------------
	// 描画
	//--------------------------------------------------------------------------
	void drawView() {
		drawView(false);
	}

	void drawView(boolean surfaceFlg) {
		if (!initFlg) {
			return;
		}
		// リプレイのスキップ中は描画しない
		if (skipReplayFlg && !surfaceFlg) {
			return;
		}
		// Cleared before drawing, so a request made during this frame causes another draw at the
		// next step.
		initDrawViewFlg = false;
		SurfaceHolder holder = main.getHolder();
		synchronized (holder) {
			Canvas c = holder.lockCanvas();
			// lockCanvas gives null while the surface is not ready; the request is already
			// cleared, so the next draw waits for a new one.
			if (c == null) {
				return;
			}
			try {
				drawCanvas(c);
			} finally {
				holder.unlockCanvasAndPost(c);
			}
		}
	}

	void forceDrawView() {
		drawView(true);
	}

	/**
	 * Draws one frame of the table on c (the surface's canvas, or any other canvas of the same
	 * size).
	 */
	void drawCanvas(Canvas c) {
		// Reentrant with drawView's lock. Order: background, draw mode 1 motions under the layout,
		// the layout, draw mode 0 motions over it, the foreground, then the bar on top.
		synchronized (main.getHolder()) {
			drawBackground(c);
			drawMotion(c, 1);
			drawLayout(c);
			drawMotion(c, 0);
			drawLayoutForeground(c);
			drawMenuBar(c);
		}
	}

	void drawBackground(Canvas c) {
		if (bmpBackground != null) {
			main.drawBitmapWithoutStart(c, bmpBackground, 0, 0);
		} else {
			c.drawColor(Color.rgb(main.settings.getBackgroundColorRed(),
					main.settings.getBackgroundColorGreen(), main.settings.getBackgroundColorBlue()));
		}
	}

	/** The moving cards that are not in the layout (draw mode 0 or 1) */
	void drawMotion(Canvas c, int type) {
		// With animation off no moving card is drawn, even while a sequence is in state 4.
		if (state != 4 || main.settings.getAnimation() == GameSettings.ANIMATION_DISABLE) {
			return;
		}
		for (Motion m : getMotions()) {
			if (m.type == type) {
				m.draw(c, this);
			}
		}
	}

	void drawMotionCard(Canvas c, Card card, int x, int y, float rate, boolean back) {
		DrawBitmap bmp = back ? bmpCardBack : getDrawBitmapCard(card);
		if (rate < 1f) {
			main.drawBitmapResizeWithoutRatio(c, bmp, x, y, rate, 1);
		} else {
			main.drawBitmapWithoutRatio(c, bmp, x, y);
		}
	}

	void drawMenuBar(Canvas c) {
		if (main.settings.getButtonPosition() == GameSettings.BUTTON_POSITION_DISABLE) {
			return;
		}
		if (main.context.isReplayMode()) {
			// The play/stop slot shows its disabled image when checkReplayPlay is false; otherwise
			// it shows play while stopped and stop while running.
			if (!checkReplayPlay()) {
				bmpBtnReplayStopDisable.drawBitmap(c);
			} else if (replayStopFlg) {
				bmpBtnReplayPlay.drawBitmap(c);
			} else {
				bmpBtnReplayStop.drawBitmap(c);
			}
			(checkReplayBack() ? bmpBtnReplayBack : bmpBtnReplayBackDisable).drawBitmap(c);
			(checkReplayNext() ? bmpBtnReplayNext : bmpBtnReplayNextDisable).drawBitmap(c);
		} else {
			for (DrawBitmap b : getMenuButtons()) {
				b.drawBitmap(c);
			}
		}
	}

	DrawBitmap[] getMenuButtons() {
		return new DrawBitmap[] {bmpBtnNewgame, bmpBtnOpponents, bmpBtnOptions, bmpBtnQuit, bmpBtnOnline, bmpBtnRules};
	}

	/**
	 * Places the bar's buttons in a centred row at the top or bottom edge of the canvas. A bar on
	 * top moves the table down by its height through the drawing offset diffY (PanelView places
	 * the names and net icons at diffY too, and edge-anchored items are moved by the margin only).
	 */
	void initMenuBar() {
		int position = main.settings.getButtonPosition();
		int w = bmpBtnNewgame.getWidth();
		int h = bmpBtnNewgame.getHeight();
		int y = (position == GameSettings.BUTTON_POSITION_BOTTOM) ? main.getCanvasHeight() - h : 0;
		if (main.context.isReplayMode()) {
			// Three buttons, centred. For example, a 720 px canvas with 96 px buttons gives x =
			// 216.
			int x = (canvasWidth - w * 3) / 2;
			main.setPositionWithoutStart(bmpBtnReplayPlay, x, y);
			main.setPositionWithoutStart(bmpBtnReplayStop, x, y);
			main.setPositionWithoutStart(bmpBtnReplayStopDisable, x, y);
			main.setPositionWithoutStart(bmpBtnReplayBack, x + w, y);
			main.setPositionWithoutStart(bmpBtnReplayBackDisable, x + w, y);
			main.setPositionWithoutStart(bmpBtnReplayNext, x + w * 2, y);
			main.setPositionWithoutStart(bmpBtnReplayNextDisable, x + w * 2, y);
		} else {
			DrawBitmap[] list = getMenuButtons();
			// Six buttons, centred. For example, 720 px with 96 px buttons gives x = 72.
			int x = (canvasWidth - w * list.length) / 2;
			for (int i = 0; i < list.length; i++) {
				main.setPositionWithoutStart(list[i], x + w * i, y);
			}
		}
		// The buttons are placed even when the bar is off; only its height and offset are 0 then.
		menuBarHeight = (position == GameSettings.BUTTON_POSITION_DISABLE) ? 0 : h;
		main.setDiffY((position == GameSettings.BUTTON_POSITION_TOP) ? h : 0);
	}

	TextPaint getInfoLineTextPaint(int size) {
		TextPaint p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(size);
		p.setColor(Color.WHITE);
		return p;
	}

	int getInfoLineTextWidth(TextPaint p, String s) {
		return (int) Math.ceil(p.measureText(s));
	}

	int getInfoLineTextHeight(TextPaint p) {
		Paint.FontMetrics fm = p.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	/**
	 * A line of text on a dark band, in canvas px: (x1,y1)-(x2,y2) is the band's top edge, w and
	 * h the text's size.
	 */
	void drawInfoLineText(Canvas c, TextPaint p, String s, int w, int h, int x1, int y1, int x2, int y2) {
		// Padding is a quarter of the text height, on the left and right only. Because ascent is
		// negative, the baseline y1 - ascent puts the top of the text at y1.
		int pad = h / 4;
		Paint band = new Paint();
		band.setColor(0x80000000);
		c.drawRect(x1 - pad, y1, x2 + pad, y2 + h, band);
		c.drawText(s, x1, y1 - p.getFontMetrics().ascent, p);
	}

	/** A notice on a band at the bottom of the table */
	void drawNotification(Canvas c, String s) {
		TextPaint p = getInfoLineTextPaint(fontSizeName);
		int w = getInfoLineTextWidth(p, s);
		int h = getInfoLineTextHeight(p);
		int x1 = (canvasWidth - w) / 2;
		// Kept above the menu bar when the bar is at the bottom.
		int y1 = main.getCanvasHeight() - h;
		if (main.settings.getButtonPosition() == GameSettings.BUTTON_POSITION_BOTTOM) {
			y1 -= menuBarHeight;
		}
		drawInfoLineText(c, p, s, w, h, x1, y1, x1 + w, y1);
	}

	int getFontSizeName() {
		return fontSizeName;
	}

	/** The name size setting is in the units of the full-size layout */
	void initFontSize() {
		// For example, size 20, rate 1.5 and ratioY 0.5 give 15 px. Fractions are truncated.
		fontSizeName = (int) (main.settings.getPlayerNameSize() * main.getRate() * main.getRatioY());
	}

	void showToast(final int resId) {
		// A Toast needs a looper thread, so it is posted to the UI thread.
		main.context.handler.post(new Runnable() {
			public void run() {
				Toast.makeText(main.context, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	//--------------------------------------------------------------------------
	// 画像
	//--------------------------------------------------------------------------
	void initBitmap() {
		synchronized (main.getHolder()) {
			BitmapManager bmp = main.bmpManager;
			canvasWidth = main.getCanvasWidth();
			// The card size comes from the small card image; initComponent uses it for layout.
			DrawBitmap card = new DrawBitmap(main, bmp.bmpCard1);
			cardWidth = card.getWidth();
			cardHeight = card.getHeight();
			initBitmapBackground();
			initBitmapButton();
			initBitmapCardFace();
			bmpCardBack = new DrawBitmap(main, bmp.bmpCardBack);
			initFontSize();
			// Last, because the layout needs the sizes, bitmaps and font size set above.
			initComponent();
		}
	}

	void initBitmapBackground() {
		if (main.bmpManager.bmpBackground != null) {
			bmpBackground = new DrawBitmap(main, main.bmpManager.bmpBackground);
		} else {
			bmpBackground = null;
		}
	}

	void initBitmapButton() {
		BitmapManager bmp = main.bmpManager;
		bmpBtnNewgame = new DrawBitmap(main, bmp.bmpBtnNewgame);
		bmpBtnOpponents = new DrawBitmap(main, bmp.bmpBtnOpponents);
		bmpBtnOptions = new DrawBitmap(main, bmp.bmpBtnOptions);
		bmpBtnQuit = new DrawBitmap(main, bmp.bmpBtnQuit);
		bmpBtnOnline = new DrawBitmap(main, bmp.bmpBtnOnline);
		bmpBtnRules = new DrawBitmap(main, bmp.bmpBtnRules);
		bmpBtnReplayPlay = new DrawBitmap(main, bmp.bmpBtnReplayPlay);
		bmpBtnReplayStop = new DrawBitmap(main, bmp.bmpBtnReplayStop);
		bmpBtnReplayStopDisable = new DrawBitmap(main, bmp.bmpBtnReplayStopDisable);
		bmpBtnReplayBack = new DrawBitmap(main, bmp.bmpBtnReplayBack);
		bmpBtnReplayBackDisable = new DrawBitmap(main, bmp.bmpBtnReplayBackDisable);
		bmpBtnReplayNext = new DrawBitmap(main, bmp.bmpBtnReplayNext);
		bmpBtnReplayNextDisable = new DrawBitmap(main, bmp.bmpBtnReplayNextDisable);
		// Needs the new button sizes, so the bar is placed after they are loaded.
		initMenuBar();
	}

	void initBitmapCardFace() {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 13; j++) {
				bmpCard[i][j] = new DrawBitmap(main, main.bmpManager.bmpCard[i][j]);
			}
		}
	}

	/** Faces by suit s,h,d,c and rank */
	DrawBitmap getDrawBitmapCard(Card card) {
		// Suit and rank are 1-based; values outside 1 to 4 and 1 to 13 throw
		// ArrayIndexOutOfBoundsException.
		return bmpCard[card.getSuit() - 1][card.getRank() - 1];
	}

	void changeBitmapBackground() {
		synchronized (main.getHolder()) {
			main.bmpManager.recycleBackground();
			main.bmpManager.loadBackground();
			initBitmapBackground();
		}
		forceDrawView();
	}

	void changeBitmapButton() {
		synchronized (main.getHolder()) {
			main.bmpManager.recycleButton();
			main.bmpManager.loadButton();
			initBitmapButton();
		}
		forceDrawView();
	}

	void changeBitmapCardBack() {
		synchronized (main.getHolder()) {
			// 読み込まない設定値のときは今の画像を残す
			BasicBitmap old = main.bmpManager.bmpCardBack;
			main.bmpManager.loadCardBack();
			// Recycled and replaced under the same holder lock, so the renderer never draws the
			// freed image.
			if (main.bmpManager.bmpCardBack != old) {
				old.recycle();
			}
			bmpCardBack = new DrawBitmap(main, main.bmpManager.bmpCardBack);
		}
		forceDrawView();
	}

	void changeBitmapCardFace() {
		synchronized (main.getHolder()) {
			main.bmpManager.recycleFace();
			main.bmpManager.loadCardFace();
			initBitmapCardFace();
		}
		forceDrawView();
	}

	//--------------------------------------------------------------------------
	// タッチ・メニュー
	//--------------------------------------------------------------------------
	/**
	 * A touch down (UI thread): the bar's buttons, else the game.
	 */
	void touchEvent(int x, int y) {
		if (!initFlg || state == 7) {
			return;
		}
		// ボタンの処理は main をロックしない (終了はこのスレッドを待つ)
		if (touchMenuBar(x, y)) {
			return;
		}
		boolean flg;
		synchronized (main) {
			flg = clickEvent(x, y);
		}
		// A false result from clickEvent redraws at once instead of waiting for the loop.
		if (!flg) {
			forceDrawView();
		}
	}

	boolean touchMenuBar(int x, int y) {
		if (main.settings.getButtonPosition() == GameSettings.BUTTON_POSITION_DISABLE) {
			return false;
		}
		if (main.context.isReplayMode()) {
			if (bmpBtnReplayPlay.containsPos(x, y)) {
				clickReplayPlay();
			} else if (bmpBtnReplayBack.containsPos(x, y)) {
				if (checkReplayBack()) {
					clickReplayBack();
				}
			} else if (bmpBtnReplayNext.containsPos(x, y)) {
				if (checkReplayNext()) {
					clickReplayNext();
				}
			} else {
				return false;
			}
		} else if (bmpBtnNewgame.containsPos(x, y)) {
			clickNewgame();
		} else if (bmpBtnOpponents.containsPos(x, y)) {
			clickOpponents();
		} else if (bmpBtnOptions.containsPos(x, y)) {
			main.context.showPreferences();
		} else if (bmpBtnQuit.containsPos(x, y)) {
			clickQuit();
		} else if (bmpBtnOnline.containsPos(x, y)) {
			clickOnline();
		} else if (bmpBtnRules.containsPos(x, y)) {
			clickRules();
		} else {
			return false;
		}
		return true;
	}

	/** New game, asking first when a game is being played and the confirm setting is on */
	void clickNewgame() {
		confirm(R.string.msg_newgame, new Runnable() {
			public void run() {
				newgame();
			}
		});
	}

	/** Quit, asking first like clickNewgame */
	void clickQuit() {
		confirm(R.string.msg_quit, new Runnable() {
			public void run() {
				main.quit();
			}
		});
	}

	/** Online: against an online opponent a new game (which connects), else the opponent choice */
	void clickOnline() {
		if (checkNetOnline()) {
			clickNewgame();
		} else {
			clickOpponents();
		}
	}

	/** Runs action, after a yes/no dialog (UI thread) when a game is being played and confirm is on */
	void confirm(int messageId, final Runnable action) {
		// With confirm off, or no game being played, the action runs at once on the calling
		// thread.
		if (!main.settings.getConfirm() || !main.engine.getPlaying()) {
			action.run();
			return;
		}
		// The loop is paused while the dialog is up. Both buttons resume it before anything else;
		// yes then runs the action on the UI thread.
		pausePanelView();
		new AlertDialog.Builder(main.context)
			.setMessage(messageId)
			.setCancelable(false)
			.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					resumePanelView();
					action.run();
				}
			})
			.setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					resumePanelView();
				}
			})
			.show();
	}

	//--------------------------------------------------------------------------
	// 通信
	//--------------------------------------------------------------------------
	/** The opponent is on the network (never in replay mode) */
	boolean checkNet() {
		// A replay never connects, even when the log's opponent was on the network.
		return !main.context.isReplayMode() && main.settings.getOpponent() != GameSettings.OPPONENT_AI;
	}

	boolean checkNetOnline() {
		return checkNet() && (main.settings.getOpponent() == GameSettings.OPPONENT_ONLINE_PRIVATE || main.settings.getOpponent() == GameSettings.OPPONENT_ONLINE_PUBLIC);
	}

	boolean checkNetConnection() {
		return main.net != null && main.net.isConnected();
	}

	void setNetFlg(boolean flg) {
		netFlg = flg;
		main.settings.setNetFlg(flg);
	}

	/**
	 * A lost connection: reported once per session, the game stops (state 0) and stays for a
	 * resume.
	 */
	void errorNet() {
		// Only the first loss is reported. Nothing here clears errorNetFlg.
		if (errorNetFlg) {
			return;
		}
		errorNetFlg = true;
		cancelAnimation(0);
		main.net.showLostConnectionMessage();
		doNetError();
	}

	/**
	 * Picks the service for the opponent setting and opens its connect dialogs; the service calls
	 * GeneralActivity.startNet once connected.
	 */
	void setNet() {
		NetService net = null;
		switch (main.settings.getOpponent()) {
		case GameSettings.OPPONENT_BLUETOOTH:
			net = main.bluetooth;
			break;
		case GameSettings.OPPONENT_TCPIP:
			net = main.tcpip;
			break;
		case GameSettings.OPPONENT_ONLINE_PRIVATE:
			net = main.onlinePrivate;
			break;
		case GameSettings.OPPONENT_ONLINE_PUBLIC:
			net = main.onlinePublic;
			break;
		}
		// The old service is stopped only when the opponent type changed; the same service is
		// reused through init.
		if (main.net != null && main.net != net) {
			main.net.stop();
		}
		main.net = net;
		// An AI opponent leaves main.net null, which checkNetConnection and the lifecycle
		// callbacks expect.
		if (net == null) {
			return;
		}
		net.init();
		final NetService service = net;
		// ダイアログを出すので UI スレッドで
		main.context.handler.post(new Runnable() {
			public void run() {
				service.prepare();
			}
		});
	}

	void stopTCPIP() {
		main.tcpip.stop();
		main.tcpip.clean();
	}

	void stopOnlinePrivate() {
		// 個室の ID とパスワード (stop で消える)
		if (!main.context.isReplayMode()) {
			// Must come before stop, which clears the private room's ID and password.
			main.save.saveSystemData();
		}
		main.onlinePrivate.stop();
		main.onlinePrivate.clean();
	}

	void stopOnlinePublic() {
		main.onlinePublic.stop();
		main.onlinePublic.clean();
	}

	/**
	 * The last step of quitting: ends in main.finish(), after asking whether to turn Bluetooth
	 * off when the app may have turned it on.
	 */
	void stopBluetooth() {
		main.bluetooth.stop();
		main.bluetooth.clean();
		// Asks only when the app may have turned Bluetooth on and it is still on.
		if (main.settings.getTurningOn() && main.bluetooth.isEnabled()) {
			// どちらのボタンも context.finishMain() へ
			main.bluetooth.showDisableBluetoothMessage();
		} else {
			main.finish();
		}
	}
}
