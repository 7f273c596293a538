package com.game.good.bezique;
import android.content.res.Configuration;
import android.graphics.Canvas;

public class PanelView extends GeneralPanelView {
	//position
	int posPileX;
	int posPileY;
	int posScoreBoardX;
	int posScoreBoardY;
	int posScoreYS;
	int posScoreYN;
	int posTrumpX;
	int posTrumpY;
	int posTrumpMoveX;
	int posTrumpMoveY;
	int posTrumpSuitX;
	int posTrumpSuitY;
	int posWasteSX;
	int posWasteSY;
	int posWasteNX;
	int posWasteNY;
	int posCardSX;
	int posCardSY;
	int posCardNX;
	int posCardNY;
	int posHandSY;
	int posHandNY;
	int posHandMeldSX;
	int posHandMeldNX;
	int posCutSX;
	int posCutSY;
	int posCutNX;
	int posCutNY;
	int posMeldX;
	int posMeldY;
	int posBtnX;
	int posBtnY;
	int posBtn2X;
	int posBtn2Y;
	int posBtn3X;
	int posBtn3Y;
	int posBtnArrowSX;
	int posBtnArrowSY;
	int posBtnArrowNX;
	int posBtnArrowNY;
	//button
	DrawBitmap bmpBtn1;
	DrawBitmap bmpBtn2;
	DrawBitmap bmpBtn4;
	DrawBitmap bmpBtnMeld;
	DrawBitmap bmpBtnCut;
	DrawBitmap bmpBtnReplay;
	DrawBitmap bmpBtnCarteBlanche;
	DrawBitmap bmpBtnX;
	DrawBitmap bmpBtnArrow;
	DrawBitmap bmpBtnArrowS;
	DrawBitmap bmpBtnArrowN;
	boolean motionTrickArrowFlg;
	int motionTrickWinner;
	DrawBitmap bmpCard2;
	DrawBitmap bmpScoreBoard;
	DrawBitmap bmpAreaTrump;
	DrawBitmap bmpAreaPile;
	DrawBitmap bmpAreaCardS;
	DrawBitmap[] bmpAreaHandS;
	DrawBitmap[] bmpAreaHandMeldS;
	DrawBitmap bmpAreaBtn1;
	DrawBitmap bmpAreaBtn2;
	DrawBitmap bmpAreaBtn3;
	static int DRAW_MSG_PLAYER_S = 1;
	static int DRAW_MSG_PLAYER_N = 2;
	DrawBitmap[] bmpDrawMsgS;
	DrawBitmap[] bmpDrawMsgN;
	int drawMsgWidthS;
	int drawMsgWidthN;
	//replay
	ReplayData replayData;
	boolean replayNextCancelFlg;
	
	Card dragCard;
	int selectedMeldType;
	
	
	@Override
	void clickReplayPlay() {
		if (checkReplayPlay()) {
			if (replayStopFlg) {
				setReplayStopFlg(false);
			} else {
				setReplayStopFlg(true);
			}
		} else {
			setReplayStopFlg(false);
		}
		forceDrawView();
	}
	
	@Override
	boolean checkReplayPlay() {
		// State 0 has no replay to play, so a stopped flag is cleared here and play reports
		// unavailable.
		if (main.engine.getState() == 0) {
			if (replayStopFlg) {
				setReplayStopFlg(false);
			}
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	void clickReplayBack() {
		main.soundManager.stop();
		replayData.back();
		setReplayData();
	}
	
	@Override
	boolean checkReplayBack() {
		if (replayStopFlg) {
			return false;
		} else {
			int index = replayData.getIndex();
			if (index > 0)	return true;
			else			return false;
		}
	}
	
	@Override
	void clickReplayNext() {
		main.soundManager.stop();
		
		// Stepping past the last checkpoint does not move the index; it sets skipReplayFlg so the
		// running replay skips ahead instead.
		if (replayData.getIndex() == replayData.getSize()) {
			skipReplayFlg = true;
		} else {
			replayData.next();
			setReplayData();
		}
	}
	
	@Override
	boolean checkReplayNext() {
		if (replayStopFlg) {
			return false;
		}
		// Index 0 means the replay has not passed its first checkpoint yet, so next stays disabled
		// until it has.
		if (replayData.getIndex() == 0) {
			return false;
		}
		int moves = main.engine.getMoves();
		if (moves == 0) {
			return true;
		} else {
			int interval = main.settings.getReplayInterval();
			// start of the next replay interval
			int moves2 = moves - (moves % interval) + interval;
			if (moves2 < main.log.data.getMaxMoves()) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	void setReplayData() {
		// The whole engine swap runs under the main lock between stopRunState and resumeRunState,
		// so the run loop never sees a half-reset view or the old engine with the new log index.
		synchronized(main) {
			stopRunState();
			skipReplayFlg = false;
			replayWaitFlg = false;
			initAnimation();
			dismissDialog();
			initFlg();
			// A clone is installed so that replay play never changes the engine stored in the
			// checkpoint, and stepping back to it again starts from the same state.
			main.engine = replayData.getGameEngine().clone();
			main.log.setDataIndex(replayData.getLogIndex());
			setTitleBar();
			state = getThinkState();
			resumeRunState();
		}
		// Log index 0 is the start of the deal, so the cut is replayed at once;
		// replayNextCancelFlg stops the following nextCheckpoint from advancing the index a second
		// time.
		if (replayData.getLogIndex() == 0) {
			replayNextCancelFlg = true;
			clickCut();
		}
	}
	
	/**
	 * Checkpoints are keyed by log index; a position already stored is not added again, so
	 * repeated calls at the same point add no duplicate.
	 */
	void setCheckpoint() {
		int index = main.log.getDataIndex();
		if (replayData.containLogIndex(index)) {
			return;
		}
		GameEngine engine = main.engine.clone();
		replayData.addData(engine, index);
	}
	
	/**
	 * The cancel flag holds for one call only and is cleared here whether or not it was set.
	 */
	void nextCheckpoint() {
		if (!replayNextCancelFlg) {
			replayData.next();
		}
		replayNextCancelFlg = false;
		skipReplayFlg = false;
		setTitleBar();
	}
	
	@Override
	void drawLayout(Canvas c) {
		CardLayout data = main.engine.getCardLayout();
		drawCardCounter(c);
		drawCardFrame(c);
		drawStockPile(c, data.trump, data.pile);
		drawWaste(c, data.wasteS, data.wasteN);
		drawTrickCard(c, data.cardS, data.cardN);
		drawHandMeldS(c, data.handMeldS);
		drawHandS(c, data.handS);
		drawHandMeldN(c, data.handMeldN);
		drawHandN(c, data.handN);
		drawMeldCard(c, data.meld);
		drawExchangeCard(c, data.exchange);
		drawCutCard(c, data.cutS, data.cutN);
		drawArrow(c);
		drawLayoutMessage(c);
		drawLayoutButton(c);
	}
	
	@Override
	void drawLayoutForeground(Canvas c) {
		drawInformation(c);
		drawDragCard(c);
		drawNetNotification(c);
		if (main.settings.getShowingNames()) {
			drawPlayerName(c);
		}
		if (checkNet()) {
			drawNetOnlineState(c);
		}
	}
	
	void drawLayoutMessage(Canvas c) {
		if (bmpDrawMsgS != null) {
			drawMessage(c, bmpDrawMsgS, drawMsgWidthS, DRAW_MSG_PLAYER_S);
		}
		if (bmpDrawMsgN != null) {
			drawMessage(c, bmpDrawMsgN, drawMsgWidthN, DRAW_MSG_PLAYER_N);
		}
	}
	
	void drawLayoutButton(Canvas c) {
		if (main.engine.getState() == 0) {
			drawButtonCut(c);
		}
		// Action buttons other than the cut are shown only on south's turn and never in replay
		// mode.
		if (main.engine.getTurn() != 1)		return;
		if (main.context.isReplayMode())	return;
		if (main.engine.getState() == 10) {
			// The meld button needs both a meld allowed by the engine and a meld type already
			// picked.
			if (main.engine.getMeldFlg() && selectedMeldType != 0) {
				bmpAreaBtn1 = drawButton(c, bmpBtn1, bmpBtnMeld, posBtnX, posBtnY);
			}
		} else if (main.engine.getState() == 16){
			bmpAreaBtn2 = drawButton(c, bmpBtn2, bmpBtnCarteBlanche, posBtn2X, posBtn2Y);
			bmpAreaBtn3 = drawButton(c, bmpBtn4, bmpBtnX, posBtn3X, posBtn3Y);
		}
	}

	void drawButtonCut(Canvas c) {
		if (!checkGameStateNone())		return;
		if (!main.context.isReplayMode()) {
			bmpAreaBtn1 = drawButton(c, bmpBtn1, bmpBtnCut, posBtnX, posBtnY);
		} else {
			bmpAreaBtn1 = drawButton(c, bmpBtn1, bmpBtnReplay, posBtnX, posBtnY);
		}
	}
	
	void drawStockPile(Canvas c, Card tramp, CardPile pile) {
		DrawBitmap bmpArea = getBitmapAreaTrump();
		drawCardByDrawBitmap(c, tramp, bmpArea);
		bmpAreaTrump = bmpArea;
		
		bmpArea = getBitmapAreaPile();
		drawPileByDrawBitmap(c, pile, bmpArea);
		bmpAreaPile = bmpArea;
	}
	
	DrawBitmap getBitmapAreaTrump() {
		return getBitmapAreaCard(posTrumpX, posTrumpY, -1f, 0f);
	}
	
	DrawBitmap getBitmapAreaTrumpMove() {
		return getBitmapAreaCard(posTrumpMoveX, posTrumpMoveY, -1f, 0f);
	}
	
	DrawBitmap getBitmapAreaPile() {
		return getBitmapAreaCard(posPileX, posPileY, -1f, 0f);
	}
		
	void drawWaste(Canvas c, CardPile pileS, CardPile pileN) {
		drawPileByDrawBitmap(c, pileS, getBitmapAreaWasteS());
		drawPileByDrawBitmap(c, pileN, getBitmapAreaWasteN());
	}
	
	DrawBitmap getBitmapAreaWasteS() {
		float mh = 1;
		float mv = 1;
		if (main.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			mh = 1f;
			mv = 0f;
		} else {
			mh = -1f;
			mv = 1f;
		}
		return getBitmapAreaCard(posWasteSX, posWasteSY, mh, mv);
	}
	
	DrawBitmap getBitmapAreaWasteN() {
		float mh = -1;
		float mv = -1;
		if (main.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			mh = 1f;
			mv = 0f;
		} else {
			mh = -1f;
			mv = -1f;
		}
		return getBitmapAreaCard(posWasteNX, posWasteNY, mh, mv);
	}
	
	void drawTrickCard(Canvas c, Card cardS, Card cardN) {
		DrawBitmap bmp = getBitmapAreaTrickCardS();
		drawCardByDrawBitmap(c, cardS, bmp);
		// Only the south trick area is kept as a hit area; the north card is drawn but not
		// tracked.
		bmpAreaCardS = bmp;
		drawCardByDrawBitmap(c, cardN, getBitmapAreaTrickCardN());
	}
	
	DrawBitmap getBitmapAreaTrickCardS() {
		return getBitmapAreaCard(posCardSX, posCardSY, 0f, 0f);
	}
	
	DrawBitmap getBitmapAreaTrickCardN() {
		return getBitmapAreaCard(posCardNX, posCardNY, 0f, 0f);
	}
	
	void drawHandS(Canvas c, Card[] hand) {
		boolean[] selectedHand = main.engine.getSelectedHandS();
		DrawBitmap[] bmpArea = getBitmapAreaHandS(main.engine.getCardCount(hand));
		int index = 0;
		DrawBitmap bmp;
		// i walks every slot of the hand, while index counts only the filled ones, so the layout
		// rectangles stay packed with no gaps for empty slots.
		for (int i = 0; i < hand.length; i ++) {
			if (hand[i] != null) {
				bmp = bmpArea[index];
				// The dragged card is skipped here because drawDragCard draws it in the foreground
				// at the touch point.
				if (dragCard == null || !hand[i].equalKey(dragCard)) {
					if (selectedHand != null) {
						drawCardByDrawBitmap(c, hand[i], bmp, selectedHand[i]);
					} else {
						drawCardByDrawBitmap(c, hand[i], bmp);
					}	
				}
				// The hit area is stored under the slot index i, not the packed index, so touch
				// lookup maps straight back to the hand slot; the dragged card keeps its area even
				// though it is not drawn here.
				bmpAreaHandS[i] = bmp;
				index ++;
			}
		}
	}
	
	void drawHandMeldS(Canvas c, Card[] handMeldS) {
		boolean[] selectedHandMeldS = main.engine.getSelectedHandMeldS();
		DrawBitmap[] bmpArea = getBitmapAreaHandMeldS(main.engine.getCardCount(handMeldS));
		int index = 0;
		DrawBitmap bmp;
		for (int i = 0; i < handMeldS.length; i ++) {
			if (handMeldS[i] != null) {
				bmp = bmpArea[index];
				if (dragCard == null || !handMeldS[i].equalKey(dragCard)) {
					if (selectedHandMeldS != null) {
						drawCardByDrawBitmap(c, handMeldS[i], bmp, selectedHandMeldS[i]);
					} else {
						drawCardByDrawBitmap(c, handMeldS[i], bmp);
					}				
				}
				bmpAreaHandMeldS[i] = bmp;
				index ++;
			}
		}
	}
	
	void drawHandN(Canvas c, Card[] hand) {
		DrawBitmap[] bmpArea = getBitmapAreaHandN(main.engine.getCardCount(hand));
		int index = 0;
		for (int i = 0; i < hand.length; i ++) {
			if (hand[i] != null) {
				drawCardByDrawBitmap(c, hand[i], bmpArea[index]);
				index ++;
			}
		}
	}
	
	void drawHandMeldN(Canvas c, Card[] handMeldN) {
		DrawBitmap[] bmpArea = getBitmapAreaHandMeldN(main.engine.getCardCount(handMeldN));
		int index = 0;
		for (int i = 0; i < handMeldN.length; i ++) {
			if (handMeldN[i] != null) {
				drawCardByDrawBitmap(c, handMeldN[i], bmpArea[index]);
				index ++;
			}
		}
	}
	
	DrawBitmap[] getBitmapAreaHandS(int handCount) {
		int handMeldCount = main.engine.getHandMeldCountS();
		return getBitmapAreaHandS(handCount, handMeldCount);
	}

	DrawBitmap[] getBitmapAreaHandS(int handCount, int handMeldCount) {
		return getBitmapAreaHand(1, handCount, handMeldCount);
	}

	DrawBitmap[] getBitmapAreaHandN(int handCount) {
		int handMeldCount = main.engine.getHandMeldCountN();
		return getBitmapAreaHandN(handCount, handMeldCount);
	}

	DrawBitmap[] getBitmapAreaHandN(int handCount, int handMeldCount) {
		return getBitmapAreaHand(2, handCount, handMeldCount);
	}

	DrawBitmap[] getBitmapAreaHand(int turn, int handCount, int handMeldCount) {
		int posY = 0;
		float pv = 0;
		if (turn == 1) {
			posY = posHandSY;
			pv = 1f;
		} else if (turn == 2) {
			posY = posHandNY;
			pv = -1f;
		}
		int handMargin;
		DrawBitmap[] bmpArea = new DrawBitmap[handCount];
		// All positions come from the start X plus a fixed step, so an empty hand yields an empty
		// array and nothing is drawn.
		int x0 = getHandStartPosX(turn, handCount, handMeldCount);
		int y = getMulRatioY(posY);
		handMargin = getHandMargin();
		for (int j = 0; j < handCount; j ++) {
			bmpArea[j] = getBitmapAreaCardWithoutRatio(x0 + handMargin * j, y, 0f, pv);
		}
		return bmpArea;
	}

	int getHandStartPosX(int turn, int handCount, int handMeldCount) {
		if (main.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			int handMargin = getHandMargin();
			// Example: cardWidth 100, margin 40, 12 cards: 100 + 40*11 = 540 wide, centred on the
			// canvas and shifted by the view start offset.
			int length = cardWidth + handMargin * (handCount - 1);
			return (canvasWidth - length) / 2 - main.getStartPosX();
		} else {
			int handMargin = getHandMargin();
			DrawBitmap bmpAreaWasteS = getBitmapAreaCard(posWasteSX, posWasteSY, -1f, 1f);
			DrawBitmap bmpAreaHandMeldS = getBitmapAreaCard(posHandMeldSX, posHandSY, 1f, 1f);
			int left = bmpAreaWasteS.getPosX() + cardWidth;
			int right = bmpAreaHandMeldS.getPosX();
			// In landscape the meld row grows leftward from its anchor, so each meld card past the
			// first narrows the space left for the hand.
			if (handMeldCount >= 2) {
				right -= handMargin * (handMeldCount - 1);
			}
			int emptyWidth = right - left;
			int handLength = cardWidth + handMargin * (handCount - 1);
			// The hand is centred in the gap between the right edge of the south waste and the
			// left edge of the meld row.
			int startX = left + (emptyWidth - handLength) / 2;
			return startX;
		}
	}

	DrawBitmap[] getBitmapAreaHandMeldS(int handMeldCount) {
		if (main.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			return getBitmapAreaHandMeld(handMeldCount, getMulRatioX(posHandMeldSX), 
					getMulRatioY(posHandSY) - cardHeight, -1f, 1f);
		} else {
			return getBitmapAreaHandMeld(handMeldCount, getMulRatioX(posHandMeldSX), 
					getMulRatioY(posHandSY), 1f, 1f);
		}
	}
	
	DrawBitmap[] getBitmapAreaHandMeldN(int handMeldCount) {
		if (main.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			return getBitmapAreaHandMeld(handMeldCount, getMulRatioX(posHandMeldNX), 
					getMulRatioY(posHandNY) + cardHeight, -1f, -1f);
		} else {
			return getBitmapAreaHandMeld(handMeldCount, getMulRatioX(posHandMeldNX), 
					getMulRatioY(posHandNY), 1f, -1f);
		}
	}
	
	DrawBitmap[] getBitmapAreaHandMeld(int cardCount, int startX, int y, 
			float mh, float mv) {
		DrawBitmap[] bmpArea = new DrawBitmap[cardCount];
		int index;
		
		int handMargin = getHandMargin();
		if (main.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			for (int j = 0; j < cardCount; j ++) {
				index = j;
				bmpArea[index] = getBitmapAreaCardWithoutRatio(startX + handMargin * j, y, mh, mv);
			}
		} else {
			// In landscape the last meld card sits at startX and earlier ones step left, so the
			// row is right-aligned to its anchor.
			for (int j =cardCount - 1; j >= 0; j --) {
				index = j;
				bmpArea[index] = getBitmapAreaCardWithoutRatio(startX - (cardCount - j - 1) * handMargin, y, mh, mv);
			}
		}
		
		return bmpArea;
	}
	
	int getHandMargin() {
		int handMargin;
		
		if (main.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			int maxHandSize = main.engine.getMaxHandSize();
			// The step is sized so that a full hand of getMaxHandSize cards exactly spans the
			// canvas width; a max hand size of 1 would divide by zero.
			handMargin = (canvasWidth - cardWidth) / (maxHandSize - 1);
		} else {
			int maxHandSize = main.engine.getMaxHandSize();
			DrawBitmap bmpAreaWasteS = getBitmapAreaCard(posWasteSX, posWasteSY, 1f, 1f);
			DrawBitmap bmpAreaHandMeldS = getBitmapAreaCard(posHandMeldSX, posHandSY, 1f, 1f);
			int left = bmpAreaWasteS.getPosX() + cardWidth;
			int right = bmpAreaHandMeldS.getPosX();
			int emptyWidth = right - left - cardWidth;
			handMargin = emptyWidth / (maxHandSize - 1);
		}
		
		// The step is never wider than a card, so small hands sit edge to edge instead of
		// spreading apart.
		if (handMargin > cardWidth)		handMargin = cardWidth;
		
		return handMargin;
	}
	
	void drawMeldCard(Canvas c, MeldCard[] meldCard) {
		if (meldCard == null)		return;
		DrawBitmap[] bmpArea = getBitmapAreaMeld(meldCard.length);
		for (int i = 0; i < meldCard.length; i ++) {
			drawCardByDrawBitmap(c, meldCard[i], bmpArea[i]);
		}
	}
	
	void drawExchangeCard(Canvas c, Card card) {
		if (card == null)		return;
		drawCardByDrawBitmap(c, card, getBitmapAreaMeldSingle());
	}
	
	DrawBitmap getBitmapAreaMeldSingle() {
		return getBitmapAreaCardWithoutRatio(getMulRatioX(posMeldX), getMulRatioY(posMeldY));
	}

	DrawBitmap[] getBitmapAreaMeld(int meldCount) {
		DrawBitmap[] bmpArea = new DrawBitmap[meldCount];
		int index;
		if (meldCount == 1) {
			bmpArea[0] = getBitmapAreaMeldSingle();
		} else {
			int x0 = getMeldStartPosX(meldCount);
			int y0 = getMeldStartPosY(meldCount);
			int x = x0;
			int y = y0;
			for (int i = 0; i < meldCount; i ++) {
				if (checkMeldWrap(meldCount)) {
					// When wrapped, the first row holds the larger half: 7 melds give 4 on top and
					// 3 below.
					if (i < (meldCount + 1) / 2) {
						index = i;
						x = x0 + cardWidth * index;
						y = y0;
					} else {
						index = i - (meldCount + 1) / 2;
						x = x0 + cardWidth * index;
						y = y0 + cardHeight;
					}
				} else {
					index = i;
					x = x0 + cardWidth * index;
					y = y0;
				}
				bmpArea[i] = getBitmapAreaCardWithoutRatio(x, y);
			}
		}
		return bmpArea;
	}
	
	int getMeldStartPosX(int meldCount) {
		int x0 = getMulRatioX(posMeldX);
		int n;
		if (checkMeldWrap(meldCount)) {
			n = (meldCount + 1) / 2;
		} else {
			n = meldCount;
		}
		int totalWidth = cardWidth * (n - 1);
		// Example: 3 cards of width 100 give a span of 200, so x0 moves 100 left and the middle
		// card is centred on posMeldX.
		x0 -= totalWidth / 2;
		return x0;
	}
	
	int getMeldStartPosY(int meldCount) {
		int y0 = getMulRatioY(posMeldY);
		if (checkMeldWrap(meldCount)) {
			// A wrapped meld takes two rows, so it is raised by half a card height to stay
			// vertically centred.
			y0 -= cardHeight / 2;
		}
		return y0;
	}
	
	boolean checkMeldWrap(int meldCount) {
		if (main.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			// Only portrait wraps, and only from 6 meld cards upward; landscape always keeps one
			// row.
			if (meldCount >= 6)		return true;
			else					return false;
		} else {
			return false;
		}
	}
	
	void drawCutCard(Canvas c, Card cardS, Card cardN) {
		if (cardS != null) {
			drawCardByDrawBitmap(c, cardS, getBitmapAreaCutS());
		}
		
		if (cardN != null) {
			drawCardByDrawBitmap(c, cardN, getBitmapAreaCutN());
		}
	}
	
	DrawBitmap getBitmapAreaCutS() {
		return getBitmapAreaCard(posCutSX, posCutSY);
	}
	
	DrawBitmap getBitmapAreaCutN() {
		return getBitmapAreaCard(posCutNX, posCutNY);
	}
	
	void drawCardFrame(Canvas c) {
		if (main.engine.getTurn() != 1)		return;
		// The empty trick slot is outlined for the south player only in states 3, 4, 7 and 8.
		if (main.engine.getState() == 3 ||
				main.engine.getState() == 4 ||
				main.engine.getState() == 7 ||
				main.engine.getState() == 8) {
			main.drawBitmap(c, bmpCard2, posCardSX, posCardSY);
		}
	}
	
	void drawArrow(Canvas c) {
		if (!motionTrickArrowFlg)	return;
		
		if (motionTrickWinner == 1) {
			main.drawBitmap(c, bmpBtnArrow, posBtnArrowSX, posBtnArrowSY);
			main.drawBitmap(c, bmpBtnArrowS, posBtnArrowSX, posBtnArrowSY);
		} else if (motionTrickWinner == 2) {
			main.drawBitmap(c, bmpBtnArrow, posBtnArrowNX, posBtnArrowNY);
			main.drawBitmap(c, bmpBtnArrowN, posBtnArrowNX, posBtnArrowNY);
		}
	}
	
	void drawInformation(Canvas c) {
		if (main.engine.getState() != 0 &&
				main.engine.getState() != 1) {
			main.drawBitmap(c, bmpScoreBoard, posScoreBoardX, posScoreBoardY, -1f, -1f);
			drawInformationScore(c, 1, main.engine.getTotalScoreS(), 
					posScoreBoardX, posScoreBoardY + posScoreYS, -1f, -1f);
			drawInformationScore(c, 2, main.engine.getTotalScoreN(), 
					posScoreBoardX, posScoreBoardY + posScoreYN, -1f, -1f);
			drawTrumpSuit(c, posTrumpSuitX, posTrumpSuitY, -1f, -1f);
		}
	}
}
