package com.game.good.bezique;

public class PanelView extends GeneralPanelView {

	// アニメーション関連
	int motionSeq;
	// アニメーション関連 (meld)
	Card[] motionCardList;
	int motionMeldType;
	Card[] motionHandList;
	Card[] motionHandMeldList;
	int[] motionIndexList;
	// アニメーション関連 (exchange)
	int motionCardIndex;
	Card motionCard;
	
	/**
	 * Drives the south player's meld in three steps chosen by motionSeq. Step 0 moves the melded
	 * cards to the table, step 1 shows the meld message, and step 2 moves the table cards into the
	 * meld hand. Each step starts an animation, and the matching exit method advances motionSeq
	 * when it ends.
	 */
	void setAnimationMeldS() {
		if (motionSeq == 0) {
			// アニメーションデータを作成する
			// 手札と付合手札から場へ移動
			Card[] handMoveNew;	// 残り手札
			Card[] handMeldMoveNew;	// 残り付合手札
			Card[] handCurrent; // 編成前の手札
			int handCurrentCount;
			Card[] handMeldCurrent; // 編成前の付合手札
			int handMeldCurrentCount;
			int iHandCountMoveNew;
			int iHandMeldCountMoveNew;
			// 役の並び順にソート
			motionCardList = main.engine.getSortedMeldCard(motionCardList, motionMeldType);
			// 現在の手札
			handCurrent = main.engine.getHand();
			handCurrentCount = main.engine.getCardCount(handCurrent);
			handMeldCurrent = main.engine.getHandMeld();
			handMeldCurrentCount = main.engine.getCardCount(handMeldCurrent);
			// 移動後の手札
			handMoveNew = main.engine.copyHandWithRemovedList(handCurrent, motionHandList);
			iHandCountMoveNew = main.engine.getCardCount(handMoveNew);
			handMeldMoveNew = main.engine.copyHandWithRemovedList(handMeldCurrent, motionHandMeldList);
			iHandMeldCountMoveNew = main.engine.getCardCount(handMeldMoveNew);
			// アニメーションデータを作成
			int animCount = handCurrentCount + handMeldCurrentCount;
			Card[] card = new Card[animCount];
			DrawBitmap[] bitmapStart = new DrawBitmap[animCount];
			DrawBitmap[] bitmapEnd = new DrawBitmap[animCount];
			DrawBitmap[] bmpHandSCur = getBitmapAreaHandS(handCurrentCount, handMeldCurrentCount); // 現在の残り手札(移動開始)
			DrawBitmap[] bmpHandSNew = getBitmapAreaHandS(iHandCountMoveNew, iHandMeldCountMoveNew);	// 残り手札
			DrawBitmap[] bmpHandMeldSCur = getBitmapAreaHandMeldS(handMeldCurrentCount); // 現在の残り付合手札(移動開始)
			DrawBitmap[] bmpHandMeldSNew = getBitmapAreaHandMeldS(iHandMeldCountMoveNew);	// 残り付合手札
			DrawBitmap[] bmpMeldNew = getBitmapAreaMeld(motionCardList.length);	// 場の表示領域
			int index = 0;
			// 残り手札の処理
			if (handCurrentCount > 0) {
				// Returns the next free slot in the shared animation arrays, so the meld-hand
				// cards are appended after the hand cards instead of overwriting them.
				index = setAnimationDataHandMoveOut(card, bitmapStart, bitmapEnd, handCurrent, handMoveNew,
						bmpHandSCur, bmpHandSNew, motionCardList, bmpMeldNew, 0);
			}
			// 残り付合手札の処理
			if (handMeldCurrentCount > 0) {
				setAnimationDataHandMoveOut(card, bitmapStart, bitmapEnd, handMeldCurrent, handMeldMoveNew,
						bmpHandMeldSCur, bmpHandMeldSNew, motionCardList, bmpMeldNew, index);
			}

			// アニメーションデータを設定して実行
			setMotionMoveAll(card, bitmapStart, bitmapEnd, 2);
			main.soundManager.play(2);
			anmManager.init(6, 6);
		} else if (motionSeq == 1) {
			// 描画メッセージの設定
			int msgType = motionMeldType;
			setDrawMessage(getDrawBitmapMeld(msgType), getDrawMessageWidth(msgType));
			// ウェイト(吹き出し表示)の開始
			drawView();
			setMotionWait(getAnimationSpeedMessage());
			anmManager.init(6, 4);
		} else if (motionSeq == 2) {
			// アニメーションデータを作成する
			// 場のカードを付合手札へ移動
			Card[] handMeldMoveNew;	// 移動後の付合手札
			Card[] handCurrent; // 現在の手札
			int handCurrentCount;
			Card[] handMeldCurrent; // 現在の付合手札
			int handMeldCurrentCount;
			int iHandMeldCountMoveNew;
			CardLayout cardLayout = main.engine.getCardLayout();
			// 描画メッセージの停止(消去)
			initDrawMessage();
			handCurrent = main.engine.getHand();
			handCurrentCount = main.engine.getCardCount(handCurrent);
			handMeldCurrent = main.engine.getHandMeld();
			handMeldCurrentCount = main.engine.getCardCount(handMeldCurrent);
			// The meld hand after the move is the current meld hand plus every card on the table,
			// so the animation covers all of them.
			handMeldMoveNew = main.engine.copyHandWithAddedList(handMeldCurrent, cardLayout.meld);
			iHandMeldCountMoveNew = main.engine.getCardCount(handMeldMoveNew);
			// アニメーションデータを作成
			int animCount = handCurrentCount + iHandMeldCountMoveNew;
			Card[] card = new Card[animCount];
			DrawBitmap[] bitmapStart = new DrawBitmap[animCount];
			DrawBitmap[] bitmapEnd = new DrawBitmap[animCount];
			DrawBitmap[] bmpHandSCur = getBitmapAreaHandS(handCurrentCount, handMeldCurrentCount); // 現在の残り手札(移動開始)
			DrawBitmap[] bmpHandSNew = getBitmapAreaHandS(handCurrentCount, iHandMeldCountMoveNew);
			DrawBitmap[] bmpHandMeldSCur = getBitmapAreaHandMeldS(handMeldCurrentCount); // 現在の残り付合手札(移動開始)
			DrawBitmap[] bmpHandMeldSNew = getBitmapAreaHandMeldS(iHandMeldCountMoveNew);
			DrawBitmap[] bmpMeldNew = getBitmapAreaMeld(cardLayout.meld.length);	// 場の表示領域
			int indexAnim = 0;		// アニメーションデータの配列要素位置
			// 残り手札の処理
			if (handCurrentCount > 0) {
				// The same hand is passed as both start and end, since no hand card leaves in this
				// step; only its positions change.
				indexAnim = setAnimationDataHandMove(card, bitmapStart, bitmapEnd, handCurrent, handCurrent,
						bmpHandSCur, bmpHandSNew, 0);
			}
			// 付合手札の処理
			setAnimationDataHandMoveIn(card, bitmapStart, bitmapEnd, handMeldCurrent, handMeldMoveNew,
					bmpHandMeldSCur, bmpHandMeldSNew, cardLayout.meld, bmpMeldNew, indexAnim);

			// 場のカードを付合手札に設定
			main.engine.setCardListToHand(cardLayout.handMeldS, handMeldMoveNew);
			// Clearing the meld empties the table; any later use of cardLayout.meld in this
			// sequence would find null.
			cardLayout.meld = null;

			// アニメーションデータを設定して実行
			setMotionMoveAll(card, bitmapStart, bitmapEnd, 2);
			anmManager.init(6, 6);
		}
		startAnimation();
	}
	/**
	 * Runs when each animation step of setAnimationMeldS ends. It applies that step to the layout
	 * and engine, advances motionSeq and starts the next step. Returning early ends the sequence.
	 */
	void exitAnimationMeldS() {
		if (motionSeq == 0) {
			CardLayout cardLayout = main.engine.getCardLayout();
			if (main.settings.getOpponent() == 1) {
				// アニメーションデータ設定 (memory)
				brainMemoryCardList(motionCardList);
			}
			// The meld built here is what the next steps read: the meld object uses it at step 1,
			// and step 2 moves it back into the meld hand and then clears it.
			cardLayout.meld = main.engine.getMeldCard(motionCardList, motionMeldType);
			// 手札から消す
			main.engine.removeCardListFromHand(cardLayout.handS, motionCardList);
			main.engine.removeCardListFromHand(cardLayout.handMeldS, motionCardList);
			// 左詰め
			cardLayout.handS = main.engine.getLeftAlignedCardList(cardLayout.handS);
			cardLayout.handMeldS = main.engine.getLeftAlignedMeldList(cardLayout.handMeldS);
			motionSeq++;
		} else if (motionSeq == 1) {
			// engineのMeldPointを更新する
			CardLayout cardLayout = main.engine.getCardLayout();
			// Built from the meld on the table, so it must run after step 0 has set that meld and
			// before step 2 clears it.
			Meld meld = new Meld(cardLayout.meld, motionMeldType);

			main.engine.addMeldPoint(motionCardList, motionMeldType);
			main.engine.setFirstMarriage(meld);
			main.engine.addMeldToDeclaredMeldList(meld);

			// 終了条件を満たしているか判定
			if (checkAnimationGameEnd()) {
				return;
			}
			motionSeq++;
		} else if (motionSeq == 2) {
			// Once the meld is done the game moves to state 10. It draws at once only outside
			// replay mode and with auto-draw enabled; otherwise it waits for thinking or input.
			main.engine.setState(10);
			if (!main.context.isReplayMode()
			&& main.settings.getAutoDraw()) {
				clickDraw();
			}else {
				stopAnimation(getThinkState());
			}
			return;
		}
		setAnimationMeldS();
	}
	/**
	 * North's version of the meld sequence, with an extra first step that flips the cards to be
	 * used face up before they move.
	 */
	void setAnimationMeldN() {
		if (motionSeq == 0) {
			// アニメーションデータを作成する
			// 使用するカードを開く
			CardLayout cardLayout = main.engine.getCardLayout();
			// 役の並び順にソート
			motionCardList = main.engine.getSortedMeldCard(motionCardList, motionMeldType);
			// アニメーションなしの判定
			if (motionHandList.length == 0) {
				anmManager.init(6, 0);
				startAnimation();
				return;
			}

			Card[] handCurrent; // アニメーションに使用する手札
			DrawBitmap[] bmpHandNCur;	// 現在の残り手札(移動開始)
			handCurrent = new Card[motionHandList.length];
			bmpHandNCur = new DrawBitmap[motionHandList.length];
			// 現在の手札に合わせた表示領域取得
			DrawBitmap[] handNBitmap = getBitmapAreaHandN(main.engine.getHandCountN());
			// 使う予定のカードを右に移動
			motionIndexList = main.engine.moveCardToLastForHandN(motionHandList);
			// アニメーション用のデータ作成
			for (int i=0; i<motionIndexList.length; i++) {
				int j = motionIndexList[i];
				handCurrent[i] = cardLayout.handN[j];
				bmpHandNCur[i] = handNBitmap[j];
			}
			// アニメーションデータ設定
			setMotionFlipAll(handCurrent, bmpHandNCur, 2);
			anmManager.init(6, 3);
		} else if (motionSeq == 1) {
			// アニメーションデータを作成する
			// 手札と付合手札から場へ移動
			Card[] handMoveNew;	// 残り手札
			Card[] handMeldMoveNew;	// 残り付合手札
			Card[] handCurrent; // 編成前の手札
			int handCurrentCount;
			Card[] handMeldCurrent; // 編成前の付合手札
			int handMeldCurrentCount;
			int iHandCountMoveNew;
			int iHandMeldCountMoveNew;
			// 現在の手札
			handCurrent = main.engine.getHand();
			handCurrentCount = main.engine.getCardCount(handCurrent);
			handMeldCurrent = main.engine.getHandMeld();
			handMeldCurrentCount = main.engine.getCardCount(handMeldCurrent);
			// 移動後の手札
			handMoveNew = main.engine.copyHandWithRemovedList(handCurrent, motionHandList);
			iHandCountMoveNew = main.engine.getCardCount(handMoveNew);
			handMeldMoveNew = main.engine.copyHandWithRemovedList(handMeldCurrent, motionHandMeldList);
			iHandMeldCountMoveNew = main.engine.getCardCount(handMeldMoveNew);
			// アニメーションデータを作成
			int animCount = handCurrentCount + handMeldCurrentCount;
			Card[] card = new Card[animCount];
			DrawBitmap[] bitmapStart = new DrawBitmap[animCount];
			DrawBitmap[] bitmapEnd = new DrawBitmap[animCount];
			DrawBitmap[] bmpHandNCur = getBitmapAreaHandN(handCurrentCount, handMeldCurrentCount); // 現在の残り手札(移動開始)
			DrawBitmap[] bmpHandNNew = getBitmapAreaHandN(iHandCountMoveNew, iHandMeldCountMoveNew);	// 残り手札
			DrawBitmap[] bmpHandMeldNCur = getBitmapAreaHandMeldN(handMeldCurrentCount); // 現在の残り付合手札(移動開始)
			DrawBitmap[] bmpHandMeldNNew = getBitmapAreaHandMeldN(iHandMeldCountMoveNew);	// 残り付合手札
			DrawBitmap[] bmpMeldNew = getBitmapAreaMeld(motionCardList.length);	// 場の表示領域
			int index = 0;
			// 残り手札の処理
			if (handCurrentCount > 0) {
				index = setAnimationDataHandMoveOut(card, bitmapStart, bitmapEnd, handCurrent, handMoveNew,
						bmpHandNCur, bmpHandNNew, motionCardList, bmpMeldNew, 0);
			}
			// 残り付合手札の処理
			if (handMeldCurrentCount > 0) {
				setAnimationDataHandMoveOut(card, bitmapStart, bitmapEnd, handMeldCurrent, handMeldMoveNew,
						bmpHandMeldNCur, bmpHandMeldNNew, motionCardList, bmpMeldNew, index);
			}

			// アニメーションデータを設定して実行
			setMotionMoveAll(card, bitmapStart, bitmapEnd, 2);
			main.soundManager.play(2);
			anmManager.init(6, 6);
		} else if (motionSeq == 2) {
			// 描画メッセージの設定
			int msgType = motionMeldType;
			setDrawMessage(getDrawBitmapMeld(msgType), getDrawMessageWidth(msgType));
			// ウェイト(吹き出し表示)の開始
			drawView();
			setMotionWait(getAnimationSpeedMessage());
			anmManager.init(6, 4);
		} else if (motionSeq == 3) {
			// アニメーションデータを作成する
			// 場のカードを付合手札へ移動
			Card[] handMeldMoveNew;	// 移動後の付合手札
			Card[] handCurrent; // 現在の手札
			int handCurrentCount;
			Card[] handMeldCurrent; // 現在の付合手札
			int handMeldCurrentCount;
			int iHandMeldCountMoveNew;
			CardLayout cardLayout = main.engine.getCardLayout();
			// 描画メッセージの停止(消去)
			initDrawMessage();
			handCurrent = main.engine.getHand();
			handCurrentCount = main.engine.getCardCount(handCurrent);
			handMeldCurrent = main.engine.getHandMeld();
			handMeldCurrentCount = main.engine.getCardCount(handMeldCurrent);
			handMeldMoveNew = main.engine.copyHandWithAddedList(handMeldCurrent, cardLayout.meld);
			iHandMeldCountMoveNew = main.engine.getCardCount(handMeldMoveNew);
			// アニメーションデータを作成
			int animCount = handCurrentCount + iHandMeldCountMoveNew;
			Card[] card = new Card[animCount];
			DrawBitmap[] bitmapStart = new DrawBitmap[animCount];
			DrawBitmap[] bitmapEnd = new DrawBitmap[animCount];
			DrawBitmap[] bmpHandNCur = getBitmapAreaHandN(handCurrentCount, handMeldCurrentCount); // 現在の残り手札(移動開始)
			DrawBitmap[] bmpHandNNew = getBitmapAreaHandN(handCurrentCount, iHandMeldCountMoveNew);
			DrawBitmap[] bmpHandMeldNCur = getBitmapAreaHandMeldN(handMeldCurrentCount); // 現在の残り付合手札(移動開始)
			DrawBitmap[] bmpHandMeldNNew = getBitmapAreaHandMeldN(iHandMeldCountMoveNew);
			DrawBitmap[] bmpMeldNew = getBitmapAreaMeld(cardLayout.meld.length);	// 場の表示領域
			int indexAnim = 0;		// アニメーションデータの配列要素位置
			// 残り手札の処理
			if (handCurrentCount > 0) {
				indexAnim = setAnimationDataHandMove(card, bitmapStart, bitmapEnd, handCurrent, handCurrent,
						bmpHandNCur, bmpHandNNew, 0);
			}
			// 付合手札の処理
			setAnimationDataHandMoveIn(card, bitmapStart, bitmapEnd, handMeldCurrent, handMeldMoveNew,
					bmpHandMeldNCur, bmpHandMeldNNew, cardLayout.meld, bmpMeldNew, indexAnim);

			// 場のカードを付合手札に設定
			main.engine.setCardListToHand(cardLayout.handMeldN, handMeldMoveNew);
			cardLayout.meld = null;

			// アニメーションデータを設定して実行
			setMotionMoveAll(card, bitmapStart, bitmapEnd, 2);
			anmManager.init(6, 6);
		}
		startAnimation();
	}
	void exitAnimationMeldN() {
		if (motionSeq == 0) {
			// 開いたカードを表にする
			if (motionHandList.length > 0) {
				CardLayout cardLayout = main.engine.getCardLayout();
				for (int i=0; i<motionIndexList.length; i++) {
					int j = motionIndexList[i];
					// Turns the flipped cards face up in the layout itself, so they stay face up
					// after the flip animation ends.
					cardLayout.handN[j].setReverse(false);
				}
			}
			motionSeq++;
		} else if (motionSeq == 1) {
			CardLayout cardLayout = main.engine.getCardLayout();
			cardLayout.meld = main.engine.getMeldCard(motionCardList, motionMeldType);
			// 手札から消す
			main.engine.removeCardListFromHand(cardLayout.handN, motionCardList);
			main.engine.removeCardListFromHand(cardLayout.handMeldN, motionCardList);
			// 左詰め
			cardLayout.handN = main.engine.getLeftAlignedCardList(cardLayout.handN);
			cardLayout.handMeldN = main.engine.getLeftAlignedMeldList(cardLayout.handMeldN);
			motionSeq++;
		} else if (motionSeq == 2) {
			// engineのMeldPointを更新する
			CardLayout cardLayout = main.engine.getCardLayout();
			Meld meld = new Meld(cardLayout.meld, motionMeldType);
			main.engine.addMeldPoint(motionCardList, motionMeldType);
			main.engine.setFirstMarriage(meld);
			main.engine.addMeldToDeclaredMeldList(meld);

			// 終了条件を満たしているか判定
			if (checkAnimationGameEnd()) {
				return;
			}
			motionSeq++;
		} else if (motionSeq == 3) {
			// Unlike the south sequence, north never draws automatically here and always hands
			// control back through stopAnimation.
			main.engine.setState(10);
			stopAnimation(getThinkState());
			return;
		}
		setAnimationMeldN();
	}
	void setAnimationExchange() {
		// Turn 1 is south and turn 2 is north; any other turn value starts no animation.
		if (main.engine.getTurn() == 1) {
			setAnimationExchangeS();
		}else if (main.engine.getTurn() == 2) {
			setAnimationExchangeN();
		}
	}
	void exitAnimationExchange() {
		if (main.engine.getTurn() == 1) {
			exitAnimationExchangeS();
		}else if (main.engine.getTurn() == 2) {
			exitAnimationExchangeN();
		}
	}
	/**
	 * South trump-seven exchange. Step 0 moves the chosen card to the single-card spot, step 1
	 * shows the exchange message, step 2 swaps that card with the trump, and step 3 moves the old
	 * trump into the hand.
	 */
	void setAnimationExchangeS() {
		if (motionSeq == 0) {
			// アニメーションデータを作成する
			// 交換するカードを手札から場へ移動
			Card[] handCurrent; // 現在の手札
			int handCurrentCount;
			main.soundManager.play(2);
			handCurrent = main.engine.getHand();
			Card card = handCurrent[motionCardIndex];
			handCurrentCount = main.engine.getCardCount(handCurrent);
			// アニメーションデータ作成
			Card[] animCard = new Card[handCurrentCount];
			DrawBitmap[] bitmapStart = new DrawBitmap[handCurrentCount];
			DrawBitmap[] bitmapEnd = new DrawBitmap[handCurrentCount];
			setAnimationDataHandMoveOutSingle(animCard, bitmapStart, bitmapEnd, handCurrent, card,
					getBitmapAreaHandS(handCurrentCount), getBitmapAreaHandS(handCurrentCount - 1), getBitmapAreaMeldSingle(), 0);
			// アニメーション設定実行
			setMotionMoveAll(animCard, bitmapStart, bitmapEnd, 2);
			anmManager.init(8, 6);
		} else if (motionSeq == 1) {
			// 描画メッセージの設定
			int msgType = 25;
			setDrawMessage(getDrawBitmapMeld(msgType), getDrawMessageWidth(msgType));
			// ウェイト(吹き出し表示)の開始
			drawView();
			setMotionWait(getAnimationSpeedMessage());
			anmManager.init(8, 4);
		} else if (motionSeq == 2) {
			// アニメーションデータを作成する
			// 交換カードと切り札を入れ替える
			CardLayout cardLayout = main.engine.getCardLayout();
			Card[] exCard;
			DrawBitmap[] bitmapStart;
			DrawBitmap[] bitmapEnd;
			// 描画メッセージの停止(消去)
			initDrawMessage();
			// Index 0 is the exchanged card and index 1 is the trump. They trade places, which
			// exit step 2 relies on when it reads mMoveAll.card.
			exCard = new Card[2];
			bitmapStart = new DrawBitmap[2];
			bitmapEnd = new DrawBitmap[2];
			DrawBitmap bitmapMeldSingle = getBitmapAreaMeldSingle();
			DrawBitmap bitmapTrump = getBitmapAreaTrump();
			// アニメーションデータ作成
			exCard[0] = cardLayout.exchange;
			exCard[1] = cardLayout.trump;
			bitmapStart[0] = bitmapMeldSingle;
			bitmapStart[1] = bitmapTrump;
			bitmapEnd[0] = bitmapTrump;
			bitmapEnd[1] = bitmapMeldSingle;
			// 設定解除
			cardLayout.exchange = null;
			cardLayout.trump = null;
			// アニメーション設定実行
			setMotionMoveAll(exCard, bitmapStart, bitmapEnd, 1);
			anmManager.init(8, 6);
		} else if (motionSeq == 3) {
			// アニメーションデータを作成する
			// 交換カードを場から手札へ移動
			Card[] handMoveNew;	// 移動後の手札
			Card[] handCurrent; // 現在の手札
			int iHandCountMoveNew;
			CardLayout cardLayout = main.engine.getCardLayout();
			Card exCard;
			handCurrent = main.engine.getHand();
			exCard = cardLayout.exchange;
			handMoveNew = main.engine.copyHandWithAddedCard(handCurrent, cardLayout.exchange);
			// Unlike north, south re-sorts the new hand by the auto-sort setting before working
			// out where the new card lands.
			handMoveNew = main.engine.getSortedHand(handMoveNew, false, main.settings.getAutoSort());
			iHandCountMoveNew = main.engine.getCardCount(handMoveNew);
			// アニメーションデータ作成
			Card[] animCard = new Card[iHandCountMoveNew];
			DrawBitmap[] bitmapStart = new DrawBitmap[iHandCountMoveNew];
			DrawBitmap[] bitmapEnd = new DrawBitmap[iHandCountMoveNew];
			setAnimationDataHandMoveInSingle(animCard, bitmapStart, bitmapEnd, handCurrent, handMoveNew, exCard,
					getBitmapAreaHandS(iHandCountMoveNew - 1), getBitmapAreaHandS(iHandCountMoveNew), getBitmapAreaMeldSingle(), 0);
			// 手札に設定
			main.engine.setCardListToHand(cardLayout.handS, handMoveNew);
			// 設定解除
			cardLayout.exchange = null;
			// アニメーション設定実行
			setMotionMoveAll(animCard, bitmapStart, bitmapEnd, 2);
			anmManager.init(8, 6);
		}
		startAnimation();
	}
	void exitAnimationExchangeS() {
		if (motionSeq == 0) {
			// 交換するカードを手札から外す
			CardLayout cardLayout = main.engine.getCardLayout();
			// Takes the card out of the hand at motionCardIndex and holds it as the exchange card
			// until the swap.
			cardLayout.exchange = cardLayout.handS[motionCardIndex];
			cardLayout.handS[motionCardIndex] = null;
			cardLayout.handS = main.engine.getLeftAlignedCardList(cardLayout.handS);
			motionSeq++;
		} else if (motionSeq == 1) {
			// 点数を加算
			main.engine.addMeldPointTrumpSeven();
			// ゲーム終了判定
			if (checkAnimationGameEnd()) {
				return;
			}
			motionSeq++;
		} else if (motionSeq == 2) {
			CardLayout cardLayout = main.engine.getCardLayout();
			// 移動したカードで入れ替え
			cardLayout.exchange = mMoveAll.card[1];
			cardLayout.trump = mMoveAll.card[0];
			// Sets the new trump through the engine rather than using the moved card object
			// directly.
			cardLayout.trump = main.engine.getMeldTrumpCard(cardLayout.trump);
			motionSeq++;
		} else if (motionSeq == 3) {
			CardLayout cardLayout = main.engine.getCardLayout();
			if (main.settings.getOpponent() == 1) {
				brainMemoryCard(cardLayout.trump);
			}
			// With the trump-seven setting at 1 the turn goes on to state 10 and may draw
			// automatically; otherwise it goes back to state 3.
			if (main.settings.getNetTrumpSeven() == 1) {
				main.engine.setState(10);
				if (!main.context.isReplayMode()
				&& main.settings.getAutoDraw()) {
					clickDraw();
				}else {
					stopAnimation(getThinkState());
				}
			} else {
				main.engine.setState(3);
				stopAnimation(getThinkState());
			}
			return;
		}
		setAnimationExchangeS();
	}
	void setAnimationExchangeN() {
		if (motionSeq == 0) {
			// アニメーションデータを作成する
			// 「開く」
			Card[] handCurrent; // 現在の手札
			int handCurrentCount;
			DrawBitmap[] handNBitmap;
			handCurrent = main.engine.getHand();
			// 交換するカードを右に移動
			motionCardIndex = main.engine.moveCardToLastForHandN(motionCard);
			// アニメーションデータ作成
			handCurrentCount = main.engine.getCardCount(handCurrent);
			handNBitmap = getBitmapAreaHandN(handCurrentCount);
			DrawBitmap bitmapStart = handNBitmap[motionCardIndex];
			// アニメーション設定実行
			setMotionFlip(motionCard, bitmapStart, 2);
			anmManager.init(8, 2);
		} else if (motionSeq == 1) {
			// アニメーションデータを作成する
			// 交換するカードを手札から場へ移動
			Card[] handCurrent; // 現在の手札
			int handCurrentCount;
			main.soundManager.play(2);
			handCurrent = main.engine.getHand();
			Card card = motionCard;
			handCurrentCount = main.engine.getCardCount(handCurrent);
			// アニメーション作成
			Card[] animCard = new Card[handCurrentCount];
			DrawBitmap[] bitmapStart = new DrawBitmap[handCurrentCount];
			DrawBitmap[] bitmapEnd = new DrawBitmap[handCurrentCount];
			setAnimationDataHandMoveOutSingle(animCard, bitmapStart, bitmapEnd, handCurrent, card,
					getBitmapAreaHandN(handCurrentCount), getBitmapAreaHandN(handCurrentCount - 1), getBitmapAreaMeldSingle(), 0);
			// アニメーション設定実行
			setMotionMoveAll(animCard, bitmapStart, bitmapEnd, 2);
			anmManager.init(8, 6);
		} else if (motionSeq == 2) {
			// 描画メッセージの設定
			int msgType = 25;
			setDrawMessage(getDrawBitmapMeld(msgType), getDrawMessageWidth(msgType));
			// ウェイト(吹き出し表示)の開始
			drawView();
			setMotionWait(getAnimationSpeedMessage());
			anmManager.init(8, 4);
		} else if (motionSeq == 3) {
			// アニメーションデータを作成する
			// 交換カードと切り札を入れ替える
			CardLayout cardLayout = main.engine.getCardLayout();
			Card[] exCard;
			DrawBitmap[] bitmapStart;
			DrawBitmap[] bitmapEnd;
			// 描画メッセージの停止(消去)
			initDrawMessage();
			exCard = new Card[2];
			bitmapStart = new DrawBitmap[2];
			bitmapEnd = new DrawBitmap[2];
			DrawBitmap bitmapMeldSingle = getBitmapAreaMeldSingle();
			DrawBitmap bitmapTrump = getBitmapAreaTrump();
			// アニメーションデータ作成
			exCard[0] = cardLayout.exchange;
			exCard[1] = cardLayout.trump;
			bitmapStart[0] = bitmapMeldSingle;
			bitmapStart[1] = bitmapTrump;
			bitmapEnd[0] = bitmapTrump;
			bitmapEnd[1] = bitmapMeldSingle;
			// 設定解除
			cardLayout.exchange = null;
			cardLayout.trump = null;
			// アニメーション設定実行
			setMotionMoveAll(exCard, bitmapStart, bitmapEnd, 1);
			anmManager.init(8, 6);
		} else if (motionSeq == 4) {
			// 交換カードを裏返す
			CardLayout cardLayout = main.engine.getCardLayout();
			DrawBitmap bitmapStart = getBitmapAreaMeldSingle();
			// アニメーション設定実行
			setMotionFlip(cardLayout.exchange, bitmapStart, 2);
			anmManager.init(8, 2);
		} else if (motionSeq == 5) {
			// アニメーションデータを作成する
			// 交換カードを場から手札へ移動
			Card[] handMoveNew;	// 移動後の手札
			Card[] handCurrent; // 現在の手札
			int iHandCountMoveNew;
			CardLayout cardLayout = main.engine.getCardLayout();
			Card exCard;
			handCurrent = main.engine.getHand();
			exCard = cardLayout.exchange;
			// The north hand is not re-sorted, so the new card keeps the position the copy gives
			// it.
			handMoveNew = main.engine.copyHandWithAddedCard(handCurrent, cardLayout.exchange);
			iHandCountMoveNew = main.engine.getCardCount(handMoveNew);
			// アニメーションデータ作成
			Card[] animCard = new Card[iHandCountMoveNew];
			DrawBitmap[] bitmapStart = new DrawBitmap[iHandCountMoveNew];
			DrawBitmap[] bitmapEnd = new DrawBitmap[iHandCountMoveNew];
			setAnimationDataHandMoveInSingle(animCard, bitmapStart, bitmapEnd, handCurrent, handMoveNew, exCard,
					getBitmapAreaHandN(iHandCountMoveNew - 1), getBitmapAreaHandN(iHandCountMoveNew), getBitmapAreaMeldSingle(), 0);
			// 手札に設定
			main.engine.setCardListToHand(cardLayout.handN, handMoveNew);
			// 設定解除
			cardLayout.exchange = null;
			// アニメーション設定実行
			setMotionMoveAll(animCard, bitmapStart, bitmapEnd, 2);
			anmManager.init(8, 6);
		}
		startAnimation();
	}
}
