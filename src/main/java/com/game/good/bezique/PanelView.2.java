package com.game.good.bezique;

import android.app.AlertDialog;

public class PanelView extends GeneralPanelView {
	
	AlertDialog dialogScore;
	AlertDialog dialogScoreDetail;

	/** Dialog is showing */
	boolean isShowingDialog;

	/** Selected card in hand cards or pile block */
	Card selectedCard;

	/** Index for selected card in hand cards or pile block */
	int selectedCardIndex;

	/** Selected card is in hand meld */
	boolean selectedIsMeld;

	/** Dragging card */
	Card dragCard;

	/** Selected meld type */
	int selectedMeldType;

	boolean motionTrickArrowFlg;

	/** First dealer on net game */
	int netFirstDealer;

	/** Indicator for init on net game */
	int netInitStage;

	/** Message widths */
	int posMsgWidthSmall, posMsgWidthMedium, posMsgWidthLarge;

	/* Drawing messages */
	DrawBitmap[] bmpDrawMsgS;
	DrawBitmap[] bmpDrawMsgN;
	int drawMsgWidthS;
	int drawMsgWidthN;
	DrawBitmap bmpMsgCarteBlanche;
	DrawBitmap bmpMsgSequence;
	DrawBitmap bmpMsgSequenceTrump;
	DrawBitmap bmpMsgMarriage;
	DrawBitmap bmpMsgRoyalMarriage;
	DrawBitmap bmpMsgBezique;
	DrawBitmap bmpMsgDoubleBezique;
	DrawBitmap bmpMsgTrebleBezique;
	DrawBitmap bmpMsgQuadrupleBezique;
	DrawBitmap bmpMsgQuintupleBezique;
	DrawBitmap bmpMsgFourAces;
	DrawBitmap bmpMsgFourTens;
	DrawBitmap bmpMsgFourKings;
	DrawBitmap bmpMsgFourQueens;
	DrawBitmap bmpMsgFourJacks;
	DrawBitmap bmpMsgFourTrumpAces;
	DrawBitmap bmpMsgFourTrumpTens;
	DrawBitmap bmpMsgFourTrumpKings;
	DrawBitmap bmpMsgFourTrumpQueens;
	DrawBitmap bmpMsgFourTrumpJacks;
	DrawBitmap bmpMsgFiveTrumpAces;
	DrawBitmap bmpMsgFiveTrumpTens;
	DrawBitmap bmpMsgFiveTrumpKings;
	DrawBitmap bmpMsgFiveTrumpQueens;
	DrawBitmap bmpMsgFiveTrumpJacks;
	DrawBitmap bmpMsgTrumpSeven;

	/** Saved drawing message value for resize bitmap */
	int[] backupDrawMsgS;
	int backupDrawMsgWidthS;
	int[] backupDrawMsgN;
	int backupDrawMsgWidthN;

	/* Area bitmap */
	DrawBitmap bmpAreaHandS[];
	DrawBitmap bmpAreaHandMeldS[];
	DrawBitmap bmpAreaPile;
	DrawBitmap bmpAreaTrump;
	DrawBitmap bmpAreaBtn1;
	DrawBitmap bmpAreaBtn2;
	DrawBitmap bmpAreaBtn3;
	DrawBitmap bmpAreaCardS;

	/** Network play */
	boolean netSaveFlg = false;
	boolean netOnlineRematch;
	int netOnlineStateRematch;

	/** Game replay */
	ReplayData replayData;
	boolean replayNextCancelFlg;
	

	/**
	 * Captures which message bitmap each slot shows, and which width it uses, as small codes,
	 * because resizing replaces the bitmap objects and identity comparison against the old ones
	 * would fail afterwards.
	 */
	public void resizeBitmapPre() {
		backupDrawMsgS = encDrawBitmapMsg(bmpDrawMsgS);
		backupDrawMsgN = encDrawBitmapMsg(bmpDrawMsgN);

		backupDrawMsgWidthS = getValueFromWidth(drawMsgWidthS);
		backupDrawMsgWidthN = getValueFromWidth(drawMsgWidthN);
	}

	/**
	 * Must run after the message bitmaps and widths have been rebuilt, since the stored codes
	 * resolve against the current fields. Null backups give null message lists.
	 */
	public void resizeBitmapPost() {
		bmpDrawMsgS = decDrawBitmapMsg(backupDrawMsgS);
		bmpDrawMsgN = decDrawBitmapMsg(backupDrawMsgN);

		drawMsgWidthS = getWidthFromValue(backupDrawMsgWidthS);
		drawMsgWidthN = getWidthFromValue(backupDrawMsgWidthN);
	}

	/**
	 * Returns null for a null list so decDrawBitmapMsg can give back null. Otherwise the result
	 * has one code per slot, in the same order.
	 */
	public int[] encDrawBitmapMsg(DrawBitmap[] bmpList) {
		if (bmpList == null) {
			return null;
		}

		int length = bmpList.length;
		int[] backupList = new int[length];
		for (int i = 0; i < length; i++) {
			backupList[i] = getDrawBitmapMsgValue(bmpList[i]);
		}

		return backupList;
	}

	public DrawBitmap[] decDrawBitmapMsg(int[] backupList) {
		if (backupList == null) {
			return null;
		}

		int length = backupList.length;
		DrawBitmap[] bmpList = new DrawBitmap[length];
		for (int i = 0; i < length; i++) {
			bmpList[i] = getDrawBitmapMsgBmp(backupList[i]);
		}

		return bmpList;
	}

	/**
	 * Maps a message bitmap to its code by reference identity. Null and any bitmap not listed map
	 * to 0, and 0 restores as null, so an unlisted bitmap is dropped by a resize. Codes must stay
	 * in step with getDrawBitmapMsgBmp.
	 */
	int getDrawBitmapMsgValue(DrawBitmap bmp) {
		if (bmp == null) {
			return 0;
		} else if (bmp == bmpMsgCarteBlanche) {
			return 1;
		} else if (bmp == bmpMsgSequence) {
			return 2;
		} else if (bmp == bmpMsgSequenceTrump) {
			return 3;
		} else if (bmp == bmpMsgMarriage) {
			return 4;
		} else if (bmp == bmpMsgRoyalMarriage) {
			return 5;
		} else if (bmp == bmpMsgBezique) {
			return 6;
		} else if (bmp == bmpMsgDoubleBezique) {
			return 7;
		} else if (bmp == bmpMsgTrebleBezique) {
			return 8;
		} else if (bmp == bmpMsgQuadrupleBezique) {
			return 9;
		} else if (bmp == bmpMsgQuintupleBezique) {
			return 10;
		} else if (bmp == bmpMsgFourAces) {
			return 11;
		} else if (bmp == bmpMsgFourTens) {
			return 12;
		} else if (bmp == bmpMsgFourKings) {
			return 13;
		} else if (bmp == bmpMsgFourQueens) {
			return 14;
		} else if (bmp == bmpMsgFourJacks) {
			return 15;
		} else if (bmp == bmpMsgFourTrumpAces) {
			return 16;
		} else if (bmp == bmpMsgFourTrumpTens) {
			return 17;
		} else if (bmp == bmpMsgFourTrumpKings) {
			return 18;
		} else if (bmp == bmpMsgFourTrumpQueens) {
			return 19;
		} else if (bmp == bmpMsgFourTrumpJacks) {
			return 20;
		} else if (bmp == bmpMsgFiveTrumpAces) {
			return 21;
		} else if (bmp == bmpMsgFiveTrumpTens) {
			return 22;
		} else if (bmp == bmpMsgFiveTrumpKings) {
			return 23;
		} else if (bmp == bmpMsgFiveTrumpQueens) {
			return 24;
		} else if (bmp == bmpMsgFiveTrumpJacks) {
			return 25;
		} else if (bmp == bmpMsgTrumpSeven) {
			return 26;
		}

		return 0;
	}

	/**
	 * Inverse of getDrawBitmapMsgValue; it returns the bitmap field as it is when called, so after
	 * a resize it yields the new object. Unknown codes give null.
	 */
	DrawBitmap getDrawBitmapMsgBmp(int backupValue) {
		if (backupValue == 0) {
			return null;
		} else if (backupValue == 1) {
			return bmpMsgCarteBlanche;
		} else if (backupValue == 2) {
			return bmpMsgSequence;
		} else if (backupValue == 3) {
			return bmpMsgSequenceTrump;
		} else if (backupValue == 4) {
			return bmpMsgMarriage;
		} else if (backupValue == 5) {
			return bmpMsgRoyalMarriage;
		} else if (backupValue == 6) {
			return bmpMsgBezique;
		} else if (backupValue == 7) {
			return bmpMsgDoubleBezique;
		} else if (backupValue == 8) {
			return bmpMsgTrebleBezique;
		} else if (backupValue == 9) {
			return bmpMsgQuadrupleBezique;
		} else if (backupValue == 10) {
			return bmpMsgQuintupleBezique;
		} else if (backupValue == 11) {
			return bmpMsgFourAces;
		} else if (backupValue == 12) {
			return bmpMsgFourTens;
		} else if (backupValue == 13) {
			return bmpMsgFourKings;
		} else if (backupValue == 14) {
			return bmpMsgFourQueens;
		} else if (backupValue == 15) {
			return bmpMsgFourJacks;
		} else if (backupValue == 16) {
			return bmpMsgFourTrumpAces;
		} else if (backupValue == 17) {
			return bmpMsgFourTrumpTens;
		} else if (backupValue == 18) {
			return bmpMsgFourTrumpKings;
		} else if (backupValue == 19) {
			return bmpMsgFourTrumpQueens;
		} else if (backupValue == 20) {
			return bmpMsgFourTrumpJacks;
		} else if (backupValue == 21) {
			return bmpMsgFiveTrumpAces;
		} else if (backupValue == 22) {
			return bmpMsgFiveTrumpTens;
		} else if (backupValue == 23) {
			return bmpMsgFiveTrumpKings;
		} else if (backupValue == 24) {
			return bmpMsgFiveTrumpQueens;
		} else if (backupValue == 25) {
			return bmpMsgFiveTrumpJacks;
		} else if (backupValue == 26) {
			return bmpMsgTrumpSeven;
		}

		return null;
	}

	/**
	 * Widths are compared by value, so if two of the small, medium and large widths are equal the
	 * earlier one wins. For example, equal small and medium widths both encode as 1 and restore as
	 * small. A width matching none encodes as 0 and restores as 0.
	 */
	int getValueFromWidth(int width) {
		if (width == posMsgWidthSmall) {
			return 1;
		} else if (width == posMsgWidthMedium) {
			return 2;
		} else if (width == posMsgWidthLarge) {
			return 3;
		}

		return 0;
	}

	int getWidthFromValue(int value) {
		if (value == 1) {
			return posMsgWidthSmall;
		} else if (value == 2) {
			return posMsgWidthMedium;
		} else if (value == 3) {
			return posMsgWidthLarge;
		}

		return 0;
	}

	int getAnimationSpeedCut() {
		return main.settings.getAnimationCut();
	}

	int getAnimationSpeedMessage() {
		return main.settings.getAnimationMessage();
	}

	int getAnimationSpeedTrick() {
		return main.settings.getAnimationTrick();
	}

	/**
	 * Picks the base deal sound count from the net variant. Variants outside 1 to 4 give no loop.
	 */
	int getSoundDealLoopCount() {
		if (main.settings.getNetVariant() == 1) {
			return getSoundDealLoopCount(9);

		} else if (main.settings.getNetVariant() == 2) {
			return getSoundDealLoopCount(10);

		} else if (main.settings.getNetVariant() == 3) {
			return getSoundDealLoopCount(13);

		} else if (main.settings.getNetVariant() == 4) {
			return getSoundDealLoopCount(16);
		}

		return 0;
	}

	/**
	 * Scales a base count by the animation rate taken as a percent. For example, a rate of 50 with
	 * a base of 13 gives (int)(6.5) = 6. The result truncates toward zero.
	 */
	int getSoundDealLoopCount(int def) {
		float rate;
		rate = getAnimationRate();
		rate /= 100;
		return (int)((float)def * rate);
	}

	/**
	 * The replay flag means a rematch with the same first dealer, not replay mode. Only a fresh
	 * game tears down the network connection and resets the online state. In replay mode the
	 * dealer comes from the log instead of being written to it.
	 */
	void initNewgame(boolean replay) {
		if (!main.context.isReplayMode()) {
			main.log.initData(main.settings);
		}

		if (replay) {
			initAnimation();
		}
		dismissDialog();
		initFlg();
		main.engine.newgame();
		main.engine.setPlaying(false);
		setTitleBar();
		if (!replay) {
			if (netFlg) {
				if (main.net != null) {
					main.net.closeDialog();
					main.net.releaseConnection();
				}
				setNetFlg(false);
			}
			initNet();
			initNetOnlineState();
		}
		if (!main.context.isReplayMode()) {
			if (!replay) {
				main.log.data.setDealer(main.engine.getDealer());
			} else {
				main.log.data.setDealer(netFirstDealer);
			}
			main.context.setShowBanner(true);
		} else {
			// Initialize for replay
			replayData = new ReplayData(main);

			replayNextCancelFlg = false;
			replayStopFlg = false;
			replayWaitFlg = false;

			// The dealer is restored before the log index is reset, so replay begins from the
			// recorded deal.
			main.engine.setDealer(main.log.data.getDealer());
			main.log.resetDataIndex();

			// Don't use banner
			main.context.setShowBanner(false);
		}
	}

	void initFlg() {
		initSelectedCard();
		initSelectedMeldType();
		initDrawMessage();

		isShowingDialog = false;

		motionTrickArrowFlg = false;
	}

	void initNewgameEnd() {
		if (main.engine.getPlaying()) {
			main.context.loadInterstitial();
		}
	}

	void doNewgame() {
		if (!main.context.isReplayMode()) {
			if (main.engine.getPlaying()) {
				main.context.showInterstitial();
			}
		}
	}

	void initBrain() {
		if (main.context.isReplayMode()) {
			return;
		}

		int difficulty = main.settings.getAILevel();
		main.brain.initLevel(difficulty);
	}

	/**
	 * A game is saved only when saving is on, and then only against opponent 1 or when the network
	 * game has flagged itself as saved.
	 */
	boolean isSaved() {
		if (!main.settings.getSave()) {
			return false;
		}

		if (main.settings.getOpponent() == 1) {
			return true;
		}

		if (netSaveFlg) {
			return true;

		}

		return false;
	}

	/**
	 * Synchronized on the engine so a dismissal does not race other code that locks the engine
	 * while touching these dialogs.
	 */
	void dismissDialog() {
		synchronized (main.engine) {
			if (dialogScore != null) {
				dialogScore.dismiss();
				dialogScore = null;
			}
			if (dialogScoreDetail != null) {
				dialogScoreDetail.dismiss();
				dialogScoreDetail = null;
			}
		}
	}

	void process() {
		switch (anmManager.getCategory()) {
		case 1:
			exitAnimationCut();
			break;

		case 2:
			exitAnimationDeal();
			break;

		case 3:
			exitAnimationTrick();
			break;

		case 4:
			exitAnimationTrickCheck();
			break;

		case 5:
			exitAnimationDraw();
			break;

		case 6:
			exitAnimationMeld();
			break;

		case 7:
			exitAnimationLastDraw();
			break;

		case 8:
			exitAnimationExchange();
			break;

		case 9:
			exitAnimationCarteBlanche();
			break;
		}
	}

	/**
	 * Replay and network turns are handled before any AI decision, so the brain acts only in local
	 * games.
	 */
	void aiturn() {
		closeBanner();

		// Check replay
		if (main.context.isReplayMode()) {
			aiturnLog();
			return;
		}

		// Check network
		if (checkNet()) {
			doNetRead();
			return;
		}

		if (main.engine.getState() == 3) {
			// Check exchange trump 7
			if (main.engine.checkExchangeTrumpSeven()) {
				// If the exchange is carried out, this turn ends here; otherwise the AI still
				// plays a trick card.
				if (clickExchangeTrumpSeven()) {
					return;
				}
			}

			// Get ai trick card
			Card card = main.brain.checkTrickCard();
			boolean isMeld = main.engine.isMeldCardKey(card.getKey());

			// Trick card
			clickTrickCard(card, main.engine.getHandIndexByKey(card.getKey(),
					isMeld), isMeld);
		} else if (main.engine.getState() == 7) {
			// Get last trick card
			Card card = main.brain.checkLastTrickCard();
			clickLastTrick(card, main.engine.getHandIndexByKey(card.getKey(),
					false));
		} else if (main.engine.getState() == 10) {
			// AI meld
			if (main.engine.getMeldFlg()) {
				// If ai meld then click meld
				if (main.brain.checkMeld()) {
					clickMeld(main.brain.getMeld());
					return;
				}
			}

			// Click ai draw cards block
			clickDraw();
		} else if (main.engine.getState() == 12) {
			// Click ai draw last card
			clickDraw();
		} else if (main.engine.getState() == 16) {
			// Carte blanche
			if (main.brain.checkCarteBlanche()) {
				clickCarteBlanche();
			} else {
				clickCarteBlancheCancel();
			}
		}
	}

	void myturn() {
		closeBanner();

		// Check replay
		if (main.context.isReplayMode()) {
			myturnLog();
			return;
		}
	}

	/**
	 * Replays one logged action for whichever side is to move. Values are popped in the order they
	 * were logged, so each engine state must pop exactly the types it recorded, or the later casts
	 * will fail.
	 */
	void aiturnLog() {
		if (replayStopFlg) {
			return;
		}

		if (main.engine.getState() == 3) {
			int key;
			Object obj;

			obj = main.log.popLogValue();
			// An exchange of the trump seven is logged as the marker string followed by the card
			// key. Any other value in this state is the key of a trick card.
			if (obj instanceof String && ((String) obj).equals("exchange")) {
				key = (Integer) main.log.popLogValue();
				int index = main.engine.getHandIndexByKey(key, false);
				clickExchangeTrumpSeven(
						main.engine.getHandCardByIndex(index, false), index);

				return;
			}

			key = (Integer) obj;

			// Trick card
			boolean isMeld = main.engine.isMeldCardKey(key);
			int index = main.engine.getHandIndexByKey(key, isMeld);
			clickTrickCard(main.engine.getHandCardByIndex(index, isMeld), index,
					isMeld);
		} else if (main.engine.getState() == 7) {
			int key = (Integer) main.log.popLogValue();
			int index = main.engine.getHandIndexByKey(key, false);
			clickLastTrick(main.engine.getHandCardByIndex(index, false), index);
		} else if (main.engine.getState() == 5
				|| main.engine.getState() == 9) {
			clickTrickCheck();
		} else if (main.engine.getState() == 10) {
			Object obj;
			String str;

			obj = main.log.popLogValue();
			// In this state the first logged value is always a string: "meld" followed by the meld
			// string, or anything else, meaning a draw.
			str = (String) obj;
			if (str.equals("meld")) {
				// Meld
				str = (String) main.log.popLogValue();
				Card[] list = main.engine.getMeldListFromString(str);
				clickMeld(list);
			} else {
				// Draw
				clickDraw();
			}
		} else if (main.engine.getState() == 12) {
			// Ai click draw cards block
			clickDraw();
		} else if (main.engine.getState() == 16) {
			boolean flg = (Boolean) main.log.popLogValue();
			if (flg) {
				// Carte blanche
				clickCarteBlanche();
			} else {
				// Carte blanche cancel
				clickCarteBlancheCancel();
			}
		}
	}

	/**
	 * Both sides replay from the same log, so the human turn uses the AI path.
	 */
	void myturnLog() {
		aiturnLog();
	}

	/**
	 * The first action after leaving state 0 marks the game as playing and hides the banner. It
	 * only acts once per game.
	 */
	void closeBanner() {
		if (main.engine.getPlaying()) {
			return;
		}

		if (main.engine.getState() != 0) {
			main.engine.setPlaying(true);
			main.context.setShowBanner(false);
		}
	}

	/**
	 * Brain calls are skipped in replay mode and unless the opponent setting is 1, which isPaused
	 * treats as the saved local game. These three guards must stay the same.
	 */
	void brainInitGame() {
		if (main.context.isReplayMode()) {
			return;
		}

		if (main.settings.getOpponent() != 1) {
			return;
		}

		main.brain.initGame();
	}

	void brainMemoryCard(Card card) {
		if (main.context.isReplayMode()) {
			return;
		}

		if (main.settings.getOpponent() != 1) {
			return;
		}

		main.brain.memoryCard(card);
	}

	void brainMemoryCardList(Card[] cardList) {
		if (main.context.isReplayMode()) {
			return;
		}

		if (main.settings.getOpponent() != 1) {
			return;
		}

		main.brain.memoryCardList(cardList);
	}

	/**
	 * Handlers are tried in order. A drag or exchange gesture takes priority, and a finished drag
	 * returns false so the selection is redrawn.
	 */
	boolean clickEvent(int x, int y) {
		// Ignore clicks in these view states
		if (state == 9) {
			return false;
		} else if (state == 10) {
			return false;
		}

		// Check replay
		if (main.context.isReplayMode()) {
			return clickEventLog(x, y);
		}

		if (clickEventDragMove(x, y, false)) {
			return true;
		}

		if (clickExchangeHandCard(x, y, false, false)) {
			return true;
		}

		if (dragCard != null) {
			dragCard = null;

			// Need to update selected card, so return false here
			return false;
		}

		if (state == 4) {
			return false;
		}

		// Start new game
		if (checkGameStateNone() && bmpAreaBtn1.containsPos(x, y)) {
			clickCut();
			return true;
		}

		// Check player turn
		if (main.engine.getTurn() != 1) {
			return false;
		}

		// Check playing state
		if (state != 6) {
			return false;
		}

		if (main.engine.getState() == 3) {
			// Get hand cards
			Card[] list = main.engine.getHand();

			// Hand card
			for (int i = bmpAreaHandS.length - 1; i >= 0; i--) {
				if (bmpAreaHandS[i].containsPos(x, y)) {
					if (list[i] != null) {
						// Control mode 3 plays the card on a single tap; other modes select it
						// first and play it by tapping the card area.
						if (main.settings.getControl() == 3) {
							clickTrickCard(list[i], i, false);
						} else {
							clickHand(list[i], i, false);
						}
						return true;
					}
				}
			}

			// Hand meld card
			list = main.engine.getHandMeld();
			for (int i = bmpAreaHandMeldS.length - 1; i >= 0; i--) {
				if (bmpAreaHandMeldS[i].containsPos(x, y)) {
					if (list[i] != null) {
						if (main.settings.getControl() == 3) {
							clickTrickCard(list[i], i, true);
						} else {
							clickHand(list[i], i, true);
						}
						return true;
					}
				}
			}

			// Trick card
			if (bmpAreaCardS.containsPos(x, y) && selectedCard != null) {
				clickTrickCard(selectedCard, selectedCardIndex, selectedIsMeld);
				return true;
			}

			// Exchange trump 7
			if (main.engine.checkExchangeTrumpSeven()) {
				if (bmpAreaTrump.containsPos(x, y)) {
					if (clickExchangeTrumpSeven()) {
						return true;
					}
				}
			}
		} else if (main.engine.getState() == 7) {
			// Get hand cards
			Card[] list = main.engine.getHand();

			// Hand card
			for (int i = bmpAreaHandS.length - 1; i >= 0; i--) {
				if (bmpAreaHandS[i].containsPos(x, y)) {
					if (list[i] != null) {
						if (main.settings.getControl() == 3) {
							clickLastTrick(list[i], i);
						} else {
							clickHand(list[i], i, false);
						}
						return true;
					}
				}
			}

			// Trick card
			if (bmpAreaCardS.containsPos(x, y) && selectedCard != null) {
				clickLastTrick(selectedCard, selectedCardIndex);
				return true;
			}
		} else if (main.engine.getState() == 5
				|| main.engine.getState() == 9) {
			// Normal trick/last trick check state
			clickTrickCheck();
			return true;
		} else if (main.engine.getState() == 10
				|| main.engine.getState() == 12) {
			// On meld type
			if (main.engine.getState() == 10
					&& main.engine.getMeldFlg()) {
				// Get hand cards
				Card[] list = main.engine.getHand();

				// Hand card
				for (int i = bmpAreaHandS.length - 1; i >= 0; i--) {
					if (bmpAreaHandS[i].containsPos(x, y)) {
						if (list[i] != null) {
							clickMeldHandCard(i, false);
							return true;
						}
					}
				}

				// Hand meld card
				list = main.engine.getHandMeld();
				for (int i = bmpAreaHandMeldS.length - 1; i >= 0; i--) {
					if (bmpAreaHandMeldS[i].containsPos(x, y)) {
						if (list[i] != null) {
							clickMeldHandCard(i, true);
							return true;
						}
					}
				}

				// Meld button
				if (selectedMeldType != 0) {
					if (bmpAreaBtn1.containsPos(x, y)) {
						clickMeld(main.engine.getSelectedAllCardS());
						return true;
					}
				}
			}

			// Draw pile
			if (main.engine.layout.pile.size() > 0) {
				if (bmpAreaPile.containsPos(x, y)) {
					clickDraw();
					return true;
				}
			} else {
				if (bmpAreaTrump.containsPos(x, y)) {
					clickDraw();
					return true;
				}
			}
		} else if (main.engine.getState() == 16) {
			if (bmpAreaBtn2.containsPos(x, y)) {
				clickCarteBlanche();
				return true;
			}

			if (bmpAreaBtn3.containsPos(x, y)) {
				clickCarteBlancheCancel();
				return true;
			}
		}

		return false;
	}

	/**
	 * In a network game only the side whose dealer value is 1 may start, and only once the
	 * connection is up, the first dealer is known and init has begun. A pending online rematch
	 * must also have reached state 5.
	 */
	boolean checkGameStateNone() {
		if (main.engine.getState() != 0) {
			return false;
		}

		if (checkNet()) {
			// Check rematch
			if (checkNetOnline() && netOnlineRematch
					&& netOnlineStateRematch != 5) {
				return false;
			}

			// Check connection, dealer and init stage
			if (!checkNetConnection() || main.engine.getDealer() != 1
					|| netFirstDealer == 3 || netInitStage == 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * In replay mode the only input accepted is the new game button in state 0.
	 */
	boolean clickEventLog(int x, int y) {
		if (state == 4) {
			return false;
		}

		// Check game state
		if (main.engine.getState() == 0) {
			// Click new game
			if (bmpAreaBtn1.containsPos(x, y)) {
				clickCut();
				return true;
			}

			return false;
		}

		return false;
	}

	void countTrickMove() {
		main.engine.countMoves();

		// Check checkpoint
		if (main.context.isReplayMode()) {
			// In replay a checkpoint is taken on moves 1, 1 + interval, 1 + 2*interval and so on.
			// An interval of 0 would throw an arithmetic exception here.
			if ((main.engine.getMoves() - 1) % main.settings
					.getReplayInterval() == 0) {
				setCheckpoint();
				nextCheckpoint();
			}
		}
	}

	void initCut() {
		setPlaying();

		setTitleBar();

		if (checkNet()) {
			initNetGame();
		}

		// The card layout is logged when playing and read back when replaying. The log order must
		// match aiturnLog.
		if (!main.context.isReplayMode()) {
			main.log.data.addData("d:layout", main.engine.getCardLayout());

			main.context.loadInterstitial();
		} else {
			Object obj = main.log.popLogValue();
			CardLayout cardLayout = (CardLayout) obj;
			main.engine.setCardLayout(cardLayout);
		}
	}

}
