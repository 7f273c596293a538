/*
 * Hosts the game activity. Every lifecycle hook and ad call is forwarded to one AdManager built
 * with this activity, while doPreference reconciles a settings reload with the running game.
 * doPreference captures the relevant settings, reloads them, then refreshes only what changed:
 * fonts, selected-card display, bitmaps, sound, a new game for rule changes, and the title for a
 * name change. It returns false when a zoom, layout, theme or screen-size setting changed and true
 * otherwise, and it applies orientation only on the true path. initGame and setNet do nothing
 * while main is null.
 */
package com.game.good.bezique;

public class Bezique extends GeneralActivity {
	/**
	 * Created during field initialization with this activity, so it exists before doCreate calls
	 * init.
	 */
	AdManager adManager = new AdManager(this);

	@Override
	void doCreate() {
		adManager.init();
	}

	@Override
	void doDestroy() {
		adManager.destroy();
	}

	@Override
	void doStart() {
		adManager.start();
	}

	@Override
	void doStop() {
		adManager.stop();
	}

	@Override
	void doResume() {
		adManager.resume();
	}

	@Override
	void doPause() {
		adManager.pause();
	}

	@Override
	boolean doBackPressed() {
		// The AdManager result is passed straight through as the back-press outcome.
		return adManager.backPressed();
	}

	@Override
	void initAdView() {
		adManager.initAdView();
	}

	@Override
	public void setShowBanner(boolean isShow) {
		adManager.setShowBanner(isShow);
	}

	@Override
	public void checkAd() {
		adManager.checkAd();
	}

	@Override
	public void loadInterstitial() {
		adManager.loadInterstitial();
	}

	@Override
	public void showInterstitial() {
		adManager.showInterstitial();
	}

	@Override
	boolean doPreference() {
		// With no main there is nothing to compare, so this returns true without reading or
		// reloading settings.
		if (main == null) return true;
		
		// 設定変更前の情報
		int oldPlayerNameSize = main.settings.getPlayerNameSize();
		int oldButtonPosition = main.settings.getButtonPosition();
		int oldButtonSize = main.settings.getButtonSize();
		int oldButtonImage = main.settings.getButtonImage();
		int oldControl = main.settings.getControl();
		int oldScreenOrientation = main.settings.getScreenOrientation();
		int oldScreenSize = main.settings.getScreenSize();
		int oldZoom = main.settings.getZoom();
		int oldZoomWidth = main.settings.getZoomWidth();
		int oldZoomHeight = main.settings.getZoomHeight();
		boolean oldZoomStretch = main.settings.getZoomStretch();
		int oldBackgroundColor = main.settings.getBackgroundColor();
		int oldCardBack = main.settings.getCardBack();
		int oldCardFace = main.settings.getCardFace();
		int oldGraphicsQuality = main.settings.getGraphicsQuality();
		boolean oldSound = main.settings.getSound();
		int oldSoundVolume = main.settings.getSoundVolume();
		boolean oldTitleBar = main.settings.getTitleBar();
		int oldTheme = main.settings.getTheme();
		boolean oldFullScreen = main.settings.getFullScreen();
		int oldOpponent = main.settings.getOpponent();
		int oldAILevel = main.settings.getAILevel();
		int oldFirstDealer = main.settings.getFirstDealer();
		int oldVariant = main.settings.getVariant();
		int oldEndGame = main.settings.getEndGame();
		int oldEndGamePoints = main.settings.getEndGamePoints();
		int oldPoints = main.settings.getPoints();
		int oldPtCarteBlanche = main.settings.getPtCarteBlanche();
		int oldPtSequence = main.settings.getPtSequence();
		int oldPtSequenceTrump = main.settings.getPtSequenceTrump();
		int oldPtMarriage = main.settings.getPtMarriage();
		int oldPtMarriageRoyal = main.settings.getPtMarriageRoyal();
		int oldPtBezique = main.settings.getPtBezique();
		int oldPtBeziqueDouble = main.settings.getPtBeziqueDouble();
		int oldPtBeziqueTreble = main.settings.getPtBeziqueTreble();
		int oldPtBeziqueQuadruple = main.settings.getPtBeziqueQuadruple();
		int oldPtBeziqueQuintuple = main.settings.getPtBeziqueQuintuple();
		int oldPtFourAces = main.settings.getPtFourAces();
		int oldPtFourTens = main.settings.getPtFourTens();
		int oldPtFourKings = main.settings.getPtFourKings();
		int oldPtFourQueens = main.settings.getPtFourQueens();
		int oldPtFourJacks = main.settings.getPtFourJacks();
		int oldPtFourTrumpAces = main.settings.getPtFourTrumpAces();
		int oldPtFourTrumpTens = main.settings.getPtFourTrumpTens();
		int oldPtFourTrumpKings = main.settings.getPtFourTrumpKings();
		int oldPtFourTrumpQueens = main.settings.getPtFourTrumpQueens();
		int oldPtFourTrumpJacks = main.settings.getPtFourTrumpJacks();
		int oldPtFiveTrumpAces = main.settings.getPtFiveTrumpAces();
		int oldPtFiveTrumpTens = main.settings.getPtFiveTrumpTens();
		int oldPtFiveTrumpKings = main.settings.getPtFiveTrumpKings();
		int oldPtFiveTrumpQueens = main.settings.getPtFiveTrumpQueens();
		int oldPtFiveTrumpJacks = main.settings.getPtFiveTrumpJacks();
		int oldPtTrumpSeven = main.settings.getPtTrumpSeven();
		int oldPtLastTrickPoint = main.settings.getPtLastTrickPoint();
		int oldPtGamePoint = main.settings.getPtGamePoint();
		int oldPtRubicon = main.settings.getPtRubicon();
		int oldPtBrisque = main.settings.getPtBrisque();
		int oldRubicon = main.settings.getRubicon();
		int oldTrumpSuit = main.settings.getTrumpSuit();
		int oldMeld = main.settings.getMeld();
		int oldFinalScore = main.settings.getFinalScore();
		int oldTrumpSeven = main.settings.getTrumpSeven();
		int oldBeziqueSuit = main.settings.getBeziqueSuit();
		int oldBrisqueScore = main.settings.getBrisqueScore();
		int oldQuartetDouble = main.settings.getQuartetDouble();
		int oldTrick = main.settings.getTrick();
		int oldLastTricks = main.settings.getLastTricks();
		int oldLogSize = main.settings.getLogSize();
		String oldPlayerName = main.settings.getPlayerName();
		// 設定変更を反映
		main.settings.load();
		
		// Each check compares the snapshot with the reloaded value and runs only its own refresh,
		// so unrelated parts keep their current bitmaps and state.
		if (oldPlayerNameSize != main.settings.getPlayerNameSize()) {
			// フォントの設定変更したときのみ
			main.vPanel.initFontSize();
		}
		if (oldControl != main.settings.getControl()) {
			// 選択カード表示の設定変更したときのみ
			main.vPanel.initSelectedCard();
		}
		if (oldBackgroundColor != main.settings.getBackgroundColor()) {
			// 背景画像を変更したときのみ
			main.vPanel.changeBitmapBackground();
		}
		if (oldButtonImage != main.settings.getButtonImage()) {
			// ボタン画像を変更したときのみ
			main.vPanel.changeBitmapButton();
		}
		if (oldCardBack != main.settings.getCardBack()) {
			// カードバックを変更したときのみ
			main.vPanel.changeBitmapCardBack();
		}
		if (oldCardFace != main.settings.getCardFace()) {
			// カードフェイスを変更したときのみ
			main.vPanel.changeBitmapCardFace();
		}
		// Toggling sound reinitializes the sound manager, while a volume change only updates the
		// volume. Either change also reaches the ad sound step below.
		if (oldSound != main.settings.getSound()) {
			main.soundManager.init();
		}
		if (oldSoundVolume != main.settings.getSoundVolume()) {
			// 効果音を変更したときのみ
			main.soundManager.setVolume();
		}
		
		// 広告
		if (oldSound != main.settings.getSound() || oldSoundVolume != main.settings.getSoundVolume()) {
			// 効果音の変更があったとき
			adManager.initAdSoundVolume();
		}
		
		// Any change to opponent, AI, dealer, variant, end-game, scoring, rule or log-size
		// settings stops a network session if one exists, before a new game starts.
		if (oldOpponent != main.settings.getOpponent()
				|| oldAILevel != main.settings.getAILevel()
				|| oldFirstDealer != main.settings.getFirstDealer()
				|| oldVariant != main.settings.getVariant()
				|| oldEndGame != main.settings.getEndGame()
				|| oldEndGamePoints != main.settings.getEndGamePoints()
				|| oldPoints != main.settings.getPoints()
				
				|| oldPtCarteBlanche != main.settings.getPtCarteBlanche()
				|| oldPtSequence != main.settings.getPtSequence()
				|| oldPtSequenceTrump != main.settings.getPtSequenceTrump()
				|| oldPtMarriage != main.settings.getPtMarriage()
				|| oldPtMarriageRoyal != main.settings.getPtMarriageRoyal()
				|| oldPtBezique != main.settings.getPtBezique()
				|| oldPtBeziqueDouble != main.settings.getPtBeziqueDouble()
				|| oldPtBeziqueTreble != main.settings.getPtBeziqueTreble()
				|| oldPtBeziqueQuadruple != main.settings.getPtBeziqueQuadruple()
				|| oldPtBeziqueQuintuple != main.settings.getPtBeziqueQuintuple()
				|| oldPtFourAces != main.settings.getPtFourAces()
				|| oldPtFourTens != main.settings.getPtFourTens()
				|| oldPtFourKings != main.settings.getPtFourKings()
				|| oldPtFourQueens != main.settings.getPtFourQueens()
				|| oldPtFourJacks != main.settings.getPtFourJacks()
				|| oldPtFourTrumpAces != main.settings.getPtFourTrumpAces()
				|| oldPtFourTrumpTens != main.settings.getPtFourTrumpTens()
				|| oldPtFourTrumpKings != main.settings.getPtFourTrumpKings()
				|| oldPtFourTrumpQueens != main.settings.getPtFourTrumpQueens()
				|| oldPtFourTrumpJacks != main.settings.getPtFourTrumpJacks()
				|| oldPtFiveTrumpAces != main.settings.getPtFiveTrumpAces()
				|| oldPtFiveTrumpTens != main.settings.getPtFiveTrumpTens()
				|| oldPtFiveTrumpKings != main.settings.getPtFiveTrumpKings()
				|| oldPtFiveTrumpQueens != main.settings.getPtFiveTrumpQueens()
				|| oldPtFiveTrumpJacks != main.settings.getPtFiveTrumpJacks()
				|| oldPtTrumpSeven != main.settings.getPtTrumpSeven()
				|| oldPtLastTrickPoint != main.settings.getPtLastTrickPoint()
				|| oldPtGamePoint != main.settings.getPtGamePoint()
				|| oldPtRubicon != main.settings.getPtRubicon()
				|| oldPtBrisque != main.settings.getPtBrisque()
				|| oldRubicon != main.settings.getRubicon()
				|| oldTrumpSuit != main.settings.getTrumpSuit()
				|| oldMeld != main.settings.getMeld()
				|| oldFinalScore != main.settings.getFinalScore()
				|| oldTrumpSeven != main.settings.getTrumpSeven()
				|| oldBeziqueSuit != main.settings.getBeziqueSuit()
				|| oldBrisqueScore != main.settings.getBrisqueScore()
				|| oldQuartetDouble != main.settings.getQuartetDouble()
				|| oldTrick != main.settings.getTrick()
				|| oldLastTricks != main.settings.getLastTricks()
				|| oldLogSize != main.settings.getLogSize()
				) {
			// 何れかの設定変更があったときのみ
			if (main.net != null) main.net.stop();
			// When rule settings and the player name both changed, only newgame runs here.
			// setTitleBar is reached only for a name-only change.
			main.vPanel.newgame();
		} else if (!oldPlayerName.equals(main.settings.getPlayerName())) {
			// プレイヤー名を変更したときのみ
			main.vPanel.setTitleBar();
		}
		
		// Zoom counts as changed when the mode changed, or when custom mode was in use and its
		// width or height changed. This path sets zoomFlg and returns false at once, so the later
		// checks, including orientation, are skipped on this call.
		if (oldZoom != main.settings.getZoom()
				|| (oldZoom == GameSettings.ZOOM_CUSTOM && (oldZoomWidth != main.settings.getZoomWidth() || oldZoomHeight != main.settings.getZoomHeight()))
				) {
			// 画面表示設定を変更したときのみ
			main.vPanel.zoomFlg = true;
			return false;
		}
		
		// Layout-affecting settings return false without touching zoomFlg.
		if (oldGraphicsQuality != main.settings.getGraphicsQuality()
				|| oldButtonPosition != main.settings.getButtonPosition()
				|| oldButtonSize != main.settings.getButtonSize()
				|| oldTitleBar != main.settings.getTitleBar()
				|| oldTheme != main.settings.getTheme()
				|| oldFullScreen != main.settings.getFullScreen()
				|| oldScreenSize != main.settings.getScreenSize()
				|| oldZoomStretch != main.settings.getZoomStretch()
				) {
			// 画面再表示処理
			return false;
		}
		
		// Reached only when no zoom or layout setting changed; the orientation is applied in
		// place.
		if (oldScreenOrientation != main.settings.getScreenOrientation()) {
			// スクリーンの向きを変更したときのみ
			setScreenOrientation();
		}
		return true;
	}

	@Override
	void initGame() {
		// Both hooks can arrive before main exists; they are ignored until then.
		if (main != null) {
			main.vPanel.newgame();
		}
	}

	@Override
	void setNet() {
		if (main != null) {
			main.vPanel.setNet();
		}
	}
}
