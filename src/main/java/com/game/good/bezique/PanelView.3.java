package com.game.good.bezique;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;

public class PanelView extends GeneralPanelView {
	Card selectedCard;
	int selectedCardIndex;
	boolean selectedIsMeld;
	Card motionCard;
	int motionCardIndex;
	boolean motionIsMeld;
	int motionSeq;
	int motionMeldType;
	Card[] motionCardList;
	Card[] motionHandList;
	Card[] motionHandMeldList;
	Card dragCard;
	int dragCardIndex;
	int dragDiffX;
	int dragDiffY;
	int dragMoveDiffX;
	int dragMoveDiffY;
	boolean dragIsMeld;
	int selectedMeldType;
	int opponentsIndex;
	int opponentsIndexCurrent;
	DrawBitmap bmpAreaCardS;
	DrawBitmap[] bmpAreaHandS;
	DrawBitmap[] bmpAreaHandMeldS;
	String netPlayerNameN;
	String netPlayerNameS;

	void clickCut() {
		try {
			// Outside replay, the layout is made here and sent to the peer. In replay, the
			// checkpoint is moved on instead, and the layout comes from the log in initDeal.
			if (!(main.context.isReplayMode())) {
				main.engine.initLayoutShuffle();

				if (checkNet()) {
					netWriteCut();
				}
			} else {
				setCheckpoint();
				nextCheckpoint();
			}

			main.engine.setState(1);
			motionSeq = 0;
			setAnimationCut();
		} catch (IOException e) {
			errorNet();
		}
	}

	void initDeal() {
		// The layout is written to the log during play and read back in the same order during
		// replay. That order must match, or a replay rebuilds the wrong deal.
		if (!(main.context.isReplayMode())) {
			// logに記録する
			main.log.data.addData("d:layout", main.engine.getCardLayout()); //$NON-NLS-1$
		} else {
			// logから現在のカード配置を再現する
			CardLayout cardLayout = (CardLayout)main.log.popLogValue();
			main.engine.setCardLayout(cardLayout);
		}

		main.engine.countDeal();
	}

	void clickDeal() {
		try {
			// カード配置をリプレイから復元した場合は、カード配置のロジックを実行しない
			if (!(main.context.isReplayMode())) {
				// カード配置を作成する
				main.engine.initLayoutShuffle();
				if (checkNet()) {
					netWriteDeal();
				} else {
					// ゲーム全体の初期化を行う
					brainInitGame();
				}
			}

			main.engine.setState(2);
			motionSeq = 0;
			setAnimationDeal();
		} catch (IOException e) {
			errorNet();
		}
	}

	void clickHand(Card card, int cardIndex, boolean isMeld) {
		if ((selectedCard != null) && selectedCard.equalKey(card)) {
			initSelectedCard();
		} else {
			selectedCard = card;
			selectedCardIndex = cardIndex;
			selectedIsMeld = isMeld;
		}

		forceDrawView();
	}

	void clickTrickCard(Card card, int cardIndex, boolean isMeld) {
		try {
			// カード配置をリプレイから復元した場合は、カード配置のロジックを実行しない
			if (!(main.context.isReplayMode())) {
				// 出したカードを記録する
				main.log.data.addData("d:int", card.getKey()); //$NON-NLS-1$

				// ネットの場合は相手に出したことを伝える
				if ((main.engine.getTurn() == 1) && checkNet()) {
					netWriteTrick(card, isMeld);
				}
			}

			initSelectedCard();
			motionCard = card;
			motionCardIndex = cardIndex;
			motionIsMeld = isMeld;
			
			main.engine.setState(4);
			motionSeq = 0;
			setAnimationTrick();
		} catch (IOException e) {
			errorNet();
		}
	}

	boolean clickLastTrick(Card card, int cardIndex) {
		try {
			// 出せないカードの場合は警告を表示する
			switch (main.engine.enableLastTrickCard(cardIndex)) {
			case 3:
				showToast(R.string.str_warning1);
				return false;

			case 4:
				showToast(R.string.str_warning2);
				return false;

			case 5:
				showToast(R.string.str_warning3);
				return false;
			}

			// カード配置をリプレイから復元した場合は、カード配置のロジックを実行しない
			if (!(main.context.isReplayMode())) {
				// 出したカードを記録する
				main.log.data.addData("d:int", card.getKey()); //$NON-NLS-1$

				// ネットの場合は相手に出したことを伝える
				if ((main.engine.getTurn() == 1) && checkNet()) {
					netWriteLastTrick(card);
				}
			}

			initSelectedCard();
			main.engine.setState(8);
			motionCard = card;
			motionCardIndex = cardIndex;
			motionIsMeld = false;
			motionSeq = 0;
			setAnimationTrick();
		} catch (IOException e) {
			errorNet();
			return false;
		}

		return true;
	}

	void clickTrickCheck() {
		main.engine.setState(6);
		motionSeq = 0;
		setAnimationTrickCheck();
	}

	void clickDraw() {
		try {
			// カード配置をリプレイから復元した場合は、カード配置のロジックを実行しない
			if (!(main.context.isReplayMode())) {
				// "draw" is logged only from state 10. A draw from another state records nothing
				// and moves to state 13 instead of 11.
				if (main.engine.getState() == 10) {
					main.log.data.addData("d:string", "draw"); //$NON-NLS-1$ //$NON-NLS-2$
				}

				// ネットの場合は相手にドローしたことを伝える
				if ((main.engine.getTurn() == 1) && checkNet()) {
					netWriteDraw();
				}
			}

			if (main.engine.getTurn() == 1) {
				if (main.settings.getControl() == 2) {
					initDragCard();
				} else {
					initSelectedCard();
				}
			}
			main.engine.initTrick();
			
			if (main.engine.getState() == 10) {
				main.engine.setState(11);
			} else {
				main.engine.setState(13);
			}
			
			motionSeq = 0;
			setAnimationDraw();
		} catch (IOException e) {
			errorNet();
		}
	}

	void clickLastDraw() {
		motionSeq = 0;
		setAnimationLastDraw();
	}

	void clickMeldHandCard(int cardListIndex, boolean isMeld) {
		if (isMeld) {
			main.engine.selectedHandMeldS[cardListIndex] = ! (main.engine.selectedHandMeldS[cardListIndex]);
		} else {
			main.engine.selectedHandS[cardListIndex] = ! (main.engine.selectedHandS[cardListIndex]);
		}

		updateSelectedMeldType();
		forceDrawView();
	}

	void clickMeld(Card[] meldCards) {
		try {
			// カード配置をリプレイから復元した場合は、カード配置のロジックを実行しない
			if (!(main.context.isReplayMode())) {
				// 配置したカードをログに記録する
				main.log.data.addData("d:string", "meld"); //$NON-NLS-1$ //$NON-NLS-2$
				main.log.data.addData("d:string", main.engine.getStringFromMeldList(meldCards)); //$NON-NLS-1$

				// ネットの場合は相手に配置したことを伝える
				if ((main.engine.getTurn() == 1) && checkNet()) {
					netWriteMeld(meldCards);
				}
			}

			initSelectedMeldType();
			main.engine.initSelectedHand();
			main.engine.setMeldFlg(false);

			motionMeldType = main.engine.getMeldType(meldCards);
			// Meld type 25 is the exchange: it runs the exchange animation on the first card of
			// the meld and does not lay the cards down.
			if (motionMeldType == 25) {
				// 交換の場合は交換のアニメーションを行う
				main.engine.setState(15);
				Card[] handList = main.engine.getHand();
				motionCard = meldCards[0];
				motionCardIndex = main.engine.getListIndex(handList, meldCards[0]);
				motionSeq = 0;
				setAnimationExchange();
			} else {
				main.engine.setState(14);
				motionCardList = meldCards;
				motionHandList = main.engine.getHandCardForCheckCard(meldCards);
				motionHandMeldList = main.engine.getHandMeldCardForCheckCard(meldCards);
				motionSeq = 0;
				setAnimationMeld();
			}
		} catch (IOException e) {
			errorNet();
		}
	}

	void clickCarteBlanche() {
		try {
			// カード配置をリプレイから復元した場合は、カード配置のロジックを実行しない
			if (!(main.context.isReplayMode())) {
				// カルテブランシュしたことをログに記録する
				main.log.data.addData("d:bool", true); //$NON-NLS-1$

				// ネットの場合は相手にカルテブランシュしたことを伝える
				if ((main.engine.getTurn() == 1) && checkNet()) {
					netWriteCarteBlanche(true);
				}
			}

			main.engine.setState(17);
			motionSeq = 0;
			setAnimationCarteBlanche();
		} catch (IOException e) {
			errorNet();
		}
	}

	void clickCarteBlancheCancel() {
		try {
			// カード配置をリプレイから復元した場合は、カード配置のロジックを実行しない
			if (!(main.context.isReplayMode())) {
				// カルテブランシュしなかったことをログに記録する
				main.log.data.addData("d:bool", false); //$NON-NLS-1$

				// ネットの場合は相手にカルテブランシュしていないことを伝える
				if ((main.engine.getTurn() == 1) && checkNet()) {
					netWriteCarteBlanche(false);
				}
			}

			main.engine.setCarteBlancheFlg(false);
			// After the cancel, play goes back to state 3, or to state 7 once the last-trick phase
			// has started.
			if (!(main.engine.getLastTrickFlg())) {
				main.engine.setState(3);
			} else {
				main.engine.setState(7);
			}
			drawView();
		} catch (IOException e) {
			errorNet();
		}
	}

	boolean clickExchangeTrumpSeven() {
		// Returns false when the hand has no trump seven, which getIndexTrumpSeven signals with a
		// negative index.
		Card[] list = main.engine.getHand();
		int cardIndex = main.engine.getIndexTrumpSeven(list);

		if (cardIndex < 0) {
			return false;
		}

		clickExchangeTrumpSeven(list[cardIndex], cardIndex);
		return true;
	}

	void clickExchangeTrumpSeven(Card card, int index) {
		try {
			// カード配置をリプレイから復元した場合は、カード配置のロジックを実行しない
			if (!(main.context.isReplayMode())) {
				// 交換したカードをログに記録する
				main.log.data.addData("d:string", "exchange"); //$NON-NLS-1$ //$NON-NLS-2$
				main.log.data.addData("d:int", card.getKey()); //$NON-NLS-1$

				// ネットの場合は相手にトランプの7を交換したことを伝える
				if ((main.engine.getTurn() == 1) && checkNet()) {
					netWriteExchangeTrumpSeven(card);
				}
			}

			initSelectedCard();
			main.engine.setState(15);
			motionCard = card;
			motionCardIndex = index;
			motionSeq = 0;
			setAnimationExchange();
		} catch (IOException e) {
			errorNet();
		}
	}

	// ロングプレスで手札を操作できる状態か判定する
	boolean checkMoveableCardLongPress() {
		int state = main.engine.getState();

		if (state == 10) {
			return true;
		}

		return false;
	}

	// 現在選択できる手札カードか判定する
	boolean checkMoveableCard(boolean isLongPress) {
		int state = main.engine.getState();

		switch (state) {
		case 3:
		case 5:
		case 6:
		case 7:
		case 9:
		case 12:
		case 16:
		case 17:
			return true;

		case 4:
		case 8:
		case 11:
		case 13:
		case 14:
		case 15:
			// In these states only the opponent's turn (turn 2) lets the player handle cards; on
			// turn 1 an animation or action is still running.
			if (main.engine.getTurn() == 2) {
				return true;
			}
			break;

		case 10:
			if (main.engine.getTurn() == 2) {
				return true;
			}
			// In state 10 on turn 1, cards may be handled only while no meld is being made.
			if (!(main.engine.getMeldFlg())) {
				return true;
			}
			break;
		}

		if (isLongPress && checkMoveableCardLongPress()) {
			return true;
		}

		return false;
	}

	// 手札カードを選択もしくは移動もしくはロングプレスで動かすことができる
	boolean clickExchangeHandCard(int x, int y, boolean isLongPress, boolean isDrag) {
		// リプレイ中は手札を移動しない
		if (main.context.isReplayMode()) {
			return false;
		}

		if (main.settings.getControl() == 3) {
			return false;
		}

		// ドラッグアンドドロップ設定の場合はドラッグで移動し、そのほかはロングプレスで移動する設定の場合のみロングプレスで移動する
		if (isDrag) {
			if (main.settings.getControl() != 2) {
				return false;
			}
		} else {
			// Without drag, cards are reordered only with control mode 1 and auto sort 5; other
			// sort settings would reorder the hand on their own.
			if ((main.settings.getControl() != 1) || (main.settings.getAutoSort() != 5)) {
				return false;
			}
		}

		Card card = null;
		int cardIndex = 0;
		boolean isMeld = false;
		if (!isDrag) {
			card = selectedCard;
			cardIndex = selectedCardIndex;
			isMeld = selectedIsMeld;
		} else {
			card = dragCard;
			cardIndex = dragCardIndex;
			isMeld = dragIsMeld;
		}

		// Once a card is picked, it may still be moved even when the current state would not let a
		// new card be picked.
		if ((card == null) && !(checkMoveableCard(isLongPress))) {
			return false;
		}

		// 手札のエリアをタッチした場合は、カード順を変える
		Card[] handCards = main.engine.getHand(1);
		boolean[] isSelectedHands = main.engine.getSelectedHandS();
		// The hand is scanned from the last index down, so where card images overlap the one drawn
		// on top (the higher index) takes the touch. Null slots are skipped because they have no
		// card to move.
		for (int i = handCards.length - 1; i >= 0; -- i) {
			if (handCards[i] == null) {
				continue;
			}

			if (bmpAreaHandS[i].containsPos(x, y)) {
				// ロングプレスの場合のみカード選択状態を解除する
				if (isLongPress) {
					// 選択解除
					isSelectedHands[i] = false;
					updateSelectedMeldType();
				}

				// With nothing picked yet, or with the touched card being the picked one, this
				// touch only picks a card. Otherwise the picked card is moved to the touched slot,
				// but only within the same area: a hand card never goes into the meld area.
				if ((card == null) || (cardIndex == i)) {
					// 移動するカードがない場合はタッチしたカードを移動するカードとして登録する
					if (isDrag) {
						setDragCard(bmpAreaHandS[i], handCards[i], x, y);
						dragCardIndex = i;
						dragIsMeld = false;
					} else {
						clickHand(handCards[i], i, false);
					}
				} else if (!isMeld) {
					// 選択したカードをタッチした位置に移動する
					synchronized (main.getHolder()) {
						exchangeHandCard(handCards, isSelectedHands, cardIndex, i);

						// 選択状態を解除する
						if (isDrag) {
							initDragCard();
						} else {
							initSelectedCard();
						}
					}

					forceDrawView();
				}
				return true;
			}
		}

		// 手札の配置エリアをタッチした場合は、カード順を変える
		handCards = main.engine.getHandMeld(1);
		isSelectedHands = main.engine.getSelectedHandMeldS();
		for (int i = handCards.length - 1; i >= 0; -- i) {
			if (handCards[i] == null) {
				continue;
			}

			if (bmpAreaHandMeldS[i].containsPos(x, y)) {
				// ロングプレスの場合のみカード選択状態を解除する
				if (isLongPress) {
					// 選択解除
					isSelectedHands[i] = false;
					updateSelectedMeldType();
				}

				if ((card == null) || (cardIndex == i)) {
					// 移動するカードがない場合はタッチしたカードを移動するカードとして登録する
					if (isDrag) {
						setDragCard(bmpAreaHandMeldS[i], handCards[i], x, y);
						dragCardIndex = i;
						dragIsMeld = true;
					} else {
						clickHand(handCards[i], i, true);
					}
				} else if (isMeld) {
					// 選択した配置カードをタッチした位置に移動する
					synchronized (main.getHolder()) {
						exchangeHandCard(handCards, isSelectedHands, cardIndex, i);

						// 選択状態を解除する
						if (isDrag) {
							initDragCard();
						} else {
							initSelectedCard();
						}
					}

					forceDrawView();
				}
				return true;
			}
		}

		return false;
	}

	// ドラッグアンドドロップ処理
	boolean clickEventDragMove(int x, int y, boolean isLongPress) {
		if (main.context.isReplayMode()) {
			return false;
		}

		// 移動設定でドラッグアンドドロップ処理を行う
		if (main.settings.getControl() != 2) {
			return false;
		}

		// 現在移動できるカードの判定をする
		if ((dragCard == null) && !(checkMoveableCard(isLongPress))) {
			return false;
		}

		// In states 5 and 9, any drag touch goes on to the trick check instead of moving a card.
		if ((main.engine.getState() == 5) || (main.engine.getState() == 9)) {
			clickTrickCheck();
			return true;
		}

		// 手札移動処理
		if (clickExchangeHandCard(x, y, isLongPress, true)) {
			return true;
		}

		if (main.engine.getTurn() != 1) {
			return false;
		}

		if (dragCard == null) {
			return false;
		}

		if (main.engine.getState() == 3) {
			if (bmpAreaCardS.containsPos(x, y)) {
				clickTrickCard(dragCard, dragCardIndex, dragIsMeld);
				initDragCard();
				return true;
			}
		} else if (main.engine.getState() == 7) {
			if (bmpAreaCardS.containsPos(x, y)) {
				// The drag is cleared only when the last-trick play is allowed; after a refused
				// card the card stays dragged.
				if (clickLastTrick(dragCard, dragCardIndex)) {
					initDragCard();
					return true;
				}
			}
		}

		return false;
	}

	// 手札カードをカードリスト上で移動位置を交換する
	void exchangeHandCard(Card[] cardList, boolean[] isSelectedList, int fromIndex, int toIndex) {
		if (fromIndex < toIndex) {
			Card fromCard = cardList[fromIndex];
			boolean fromSelected = isSelectedList[fromIndex];
			for (int i = fromIndex; i < toIndex; ++ i) {
				cardList[i] = cardList[ i + 1 ];
				isSelectedList[i] = isSelectedList[ i + 1 ];
			}
			cardList[toIndex] = fromCard;
			isSelectedList[toIndex] = fromSelected;
		} else {
			Card fromCard = cardList[fromIndex];
			boolean fromSelected = isSelectedList[fromIndex];

			for (int i = fromIndex; i > toIndex; -- i) {
				cardList[i] = cardList[ i - 1 ];
				isSelectedList[i] = isSelectedList[ i - 1 ];
			}

			cardList[toIndex] = fromCard;
			isSelectedList[toIndex] = fromSelected;
		}
	}

	void initDragCard() {
		dragCard = null;
	}

	void setDragCard(DrawBitmap bmpArea, Card card, int x, int y) {
		this.dragCard = card;
		this.dragDiffX = x - bmpArea.getPosX();
		this.dragDiffY = y - bmpArea.getPosY();
		// This is the card's top-left corner. The touch offset is kept so the card follows the
		// finger without jumping; e.g. a touch at (130,420) on a card at (100,400) gives an offset
		// of (30,20).
		this.dragMoveDiffX = x - this.dragDiffX;
		this.dragMoveDiffY = y - this.dragDiffY;
	}

	public void touchEventMove(int x, int y) {
		if (dragCard == null) {
			return;
		}

		dragMoveDiffX = x - dragDiffX;
		dragMoveDiffY = y - dragDiffY;
		initDrawViewFlg = true;
	}

	public void touchEventUp(int x, int y) {
		if (dragCard == null) {
			return;
		}

		// The drop is handled first and the drag is cleared after, so the drop still sees the
		// dragged card. The card is cleared under the holder lock so drawing never reads a
		// half-reset drag.
		clickEventDragMove(x, y, false);
		synchronized (main.getHolder()) {
			initDragCard();
		}

		// ドラッグされたカードを再描画する
		forceDrawView();
	}

	public void touchLongPress(int x, int y) {
		if (main.settings.getControl() == 1) {
			clickExchangeHandCard(x, y, true, false);
		} else if (main.settings.getControl() == 2) {
			clickEventDragMove(x, y, true);
		}

		forceDrawView();
	}

	void initSelectedCard() {
		selectedCard = null;
	}

	void initSelectedMeldType() {
		selectedMeldType = 0;
	}

	void updateSelectedMeldType() {
		Card[] selectedCards = main.engine.getSelectedAllCardS();
		selectedMeldType = main.engine.getMeldType(selectedCards);
	}

	void setTurn(int turn) {
		main.engine.setTurn(turn);
		setTitleBar();
	}

	void changeTurn() {
		main.engine.changeTurn();
		setTitleBar();
	}

	void setPlaying() {
		if (main.engine.getPlaying()) {
			return;
		}

		// ゲームプレイ中はバナーを非表示にする
		main.context.setShowBanner(false);

		main.engine.setPlaying(true);
	}

	@Override
	void setTitleBar() {
		// リプレイモードでスキップ中は何もしない
		if ((main.context.isReplayMode()) && (skipReplayFlg)) {
			return;
		}

		// タイトルバーを更新する
		Thread thread = new Thread(
			new Runnable() {
				public void run() {
					main.context.handler.post(
						new Runnable() {
							public void run() {
								showTitleBarText();
							}
						});
				}
			});
		thread.start();
	}

	// タイトルバー更新
	void showTitleBarText() {
		int turn = main.engine.getTurn();

		main.context.showTitleBarCenterText(getTitleBarCenterText());

		if (turn == 1) {
			main.context.showTitleBarRightText(getTitleBarRightText(1));
		} else {
			// With animation setting 60 and no live net game, the title always shows player S,
			// even on the opponent's turn. Turn 3 sets no text.
			if ((main.settings.getAnimation() != 60) || (checkNet() && checkNetConnection())) {
				if (turn != 3) {
					main.context.showTitleBarRightText(getTitleBarRightText(turn));
				}
			} else {
				// Sの名前を表示する
				main.context.showTitleBarRightText(getTitleBarRightText(1));
			}
		}
	}

	// タイトルバーの中央情報
	String getTitleBarCenterText() {
		if (main.engine.getState() == 0) {
			return ""; //$NON-NLS-1$
		}

		if (main.context.isReplayMode()) {
			return main.context.getString(R.string.title_bar_center_replay
					).replace("#moves#", String.valueOf(main.engine.getMoves()) //$NON-NLS-1$
					).replace("#max_moves#", String.valueOf(main.log.data.getMaxMoves())); //$NON-NLS-1$
		}

		return ""; //$NON-NLS-1$
	}

	// タイトルバーの右側情報
	String getTitleBarRightText(int turn) {
		if (main.engine.getState() == 0) {
			return ""; //$NON-NLS-1$
		}

		String name = getPlayerName(turn);
		String arrow = getPlayerArrow(turn);
		if (name == null) {
			return ""; //$NON-NLS-1$
		}

		return main.context.getString(R.string.title_bar_name
				).replace("#name#", name //$NON-NLS-1$
				).replace("#arrow#", arrow); //$NON-NLS-1$
	}

	// タイトルバーの名前を取得
	String getPlayerName(int turn) {
		if (main.engine.getState() == 0) {
			return ""; //$NON-NLS-1$
		} else if (main.context.isReplayMode()) {
			return main.log.data.getName(turn);
		} else if (checkNet()) {
			// Before a connection is made, the net names are empty.
			if (!(netFlg) && !(checkNetConnection())) {
				return ""; //$NON-NLS-1$
			} else if (turn == 1) {
				return netPlayerNameS;
			} else if (turn == 2) {
				return netPlayerNameN;
			}

			return ""; //$NON-NLS-1$
		}

		// アプリ設定から名前を取得する
		return getPlayerNameFromSettings(turn);
	}

	// アプリ設定から名前を取得
	String getPlayerNameFromSettings(int turn) {
		if (turn == 1) {
			return main.settings.getPlayerName();
		} else if (turn == 2) {
			return main.settings.getAIName();
		}

		return ""; //$NON-NLS-1$
	}

	// アロー記号を取得する
	String getPlayerArrow(int turn) {
		if (turn == 1) {
			return main.context.getResources().getString(R.string.arrow_s);
		} else if (turn == 2) {
			return main.context.getResources().getString(R.string.arrow_n);
		}

		return ""; //$NON-NLS-1$
	}

	@Override
	void clickOpponents() {
		pausePanelView();

		final Context context = main.context;
		int opponent = main.settings.getOpponent();
		int aiLevel = main.settings.getAILevel();

		// Dialog rows 0 to 3 are AI levels 1 to 4; an unknown level falls back to row 1. Rows 4 to
		// 7 are opponent types 2 to 5. Any other opponent leaves -1, so no row is checked.
		int checkItem = -1;
		if (opponent == 1) {
			if (aiLevel == 1) {
				checkItem = 0;
			} else if (aiLevel == 2) {
				checkItem = 1;
			} else if (aiLevel == 3) {
				checkItem = 2;
			} else if (aiLevel == 4) {
				checkItem = 3;
			} else {
				checkItem = 1;
			}
		} else if (opponent == 2) {
			checkItem = 4;
		} else if (opponent == 3) {
			checkItem = 5;
		} else if (opponent == 4) {
			checkItem = 6;
		} else if (opponent == 5) {
			checkItem = 7;
		}

		opponentsIndex = -1;
		opponentsIndexCurrent = checkItem;
		CharSequence[] items = {context.getString(R.string.str_game_difficulty_1)+" "+context.getString(R.string.str_game_difficulty_weak), //$NON-NLS-1$
				context.getString(R.string.str_game_difficulty_2),
				context.getString(R.string.str_game_difficulty_3)+" "+context.getString(R.string.str_game_difficulty_strong), //$NON-NLS-1$
				context.getString(R.string.str_game_difficulty_random),
				context.getString(R.string.bt_title), 
				context.getString(R.string.tcp_title), 
				context.getString(R.string.online_title_private), 
				context.getString(R.string.online_title_public)};
		new AlertDialog.Builder(context)
			.setTitle(R.string.menu_opponents)
			.setCancelable(false)
			.setSingleChoiceItems(items, checkItem,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						opponentsIndex = item;
					}
				})
			.setPositiveButton(R.string.str_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// opponentsIndex stays -1 until the user taps a row. Pressing OK on an
						// already checked network row still applies it, so the connection is set
						// up again. An AI level is applied only when it was changed.
						if ((opponentsIndex == 4) || ((opponentsIndex == -1) && (opponentsIndexCurrent == 4))) {
							setOpponents(2, 0);
						} else if ((opponentsIndex == 5) || ((opponentsIndex == -1) && (opponentsIndexCurrent == 5))) {
							setOpponents(3, 0);
						} else if ((opponentsIndex == 6) || ((opponentsIndex == -1) && (opponentsIndexCurrent == 6))) {
							setOpponents(4, 0);
						} else if ((opponentsIndex == 7) || ((opponentsIndex == -1) && (opponentsIndexCurrent == 7))) {
							setOpponents(5, 0);
						} else if ((opponentsIndex != -1) && (opponentsIndex != opponentsIndexCurrent)) {
							if (opponentsIndex == 0) {
								setOpponents(1, 1);
							} else if (opponentsIndex == 1) {
								setOpponents(1, 2);
							} else if (opponentsIndex == 2) {
								setOpponents(1, 3);
							} else if (opponentsIndex == 3) {
								setOpponents(1, 4);
							}
						}

						resumePanelView();
					}
				})
			.setNegativeButton(R.string.str_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						resumePanelView();
					}
				})
			.show();
	}

	void setOpponents(int opponent, int aiLevel) {
		// 通信が接続されている場合は切断する
		if (main.net != null) {
			main.net.stop();
		}

		// 設定を保存する
		SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(main.context);
		SharedPreferences.Editor editor = prefsPrivate.edit();
		// Values are stored as strings, because the preference screen reads them as strings. The
		// AI level is saved only for opponent 1.
		editor.putString("opponent", String.valueOf(opponent)); //$NON-NLS-1$
		if (opponent == 1) {
			editor.putString("ai_level", String.valueOf(aiLevel)); //$NON-NLS-1$
		}
		// commit is synchronous, so settings.load right after it reads the new values.
		editor.commit();

		// 設定を反映する
		main.settings.load();

		// レベル変更フラグを立てる
		newLevelFlg = true;
	}

	@Override
	void clickRules() {
		GameRules rules = new GameRules(main.context);
		new AlertDialog.Builder(main.context)
			.setTitle(R.string.menu_rules)
			.setMessage(rules.getSettingInfo(main.settings))
			.setCancelable(false)
			.setPositiveButton(R.string.str_close,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {}
				})
			.show();
	}
}
