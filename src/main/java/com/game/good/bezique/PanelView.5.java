package com.game.good.bezique;
import android.content.res.Configuration;
import android.graphics.Canvas;

import com.game.good.common.Common;

public class PanelView extends GeneralPanelView {

	DrawBitmap bmpCard2;
	DrawBitmap bmpCard3;
	DrawBitmap bmpCard7;

	DrawBitmap bmpMsg11;
	DrawBitmap bmpMsg12;
	DrawBitmap bmpMsg13;
	DrawBitmap bmpMsg21;
	DrawBitmap bmpMsg22;
	DrawBitmap bmpMsg23;
	DrawBitmap bmpMsg31;
	DrawBitmap bmpMsg32;
	DrawBitmap bmpMsg33;

	DrawBitmap bmpScoreDirectionS;
	DrawBitmap bmpScoreDirectionN;

	DrawBitmap bmpBtnSquareSpade;
	DrawBitmap bmpBtnSquareHeart;
	DrawBitmap bmpBtnSquareDiamond;
	DrawBitmap bmpBtnSquareClub;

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
	DrawBitmap bmpMsgFiveTrumpAces;
	DrawBitmap bmpMsgFiveTrumpTens;
	DrawBitmap bmpMsgFiveTrumpKings;
	DrawBitmap bmpMsgFiveTrumpQueens;
	DrawBitmap bmpMsgFiveTrumpJacks;
	DrawBitmap bmpMsgFourTrumpAces;
	DrawBitmap bmpMsgFourTrumpTens;
	DrawBitmap bmpMsgFourTrumpKings;
	DrawBitmap bmpMsgFourTrumpQueens;
	DrawBitmap bmpMsgFourTrumpJacks;
	DrawBitmap bmpMsgFourTens;
	DrawBitmap bmpMsgFourKings;
	DrawBitmap bmpMsgFourQueens;
	DrawBitmap bmpMsgFourJacks;
	DrawBitmap bmpMsgTrumpSeven;

	DrawBitmap[] bmpScoreNum = new DrawBitmap[10];

	static int DRAW_MSG_PLAYER_S = 1;
	static int DRAW_MSG_PLAYER_N = 2;

	DrawBitmap[] bmpDrawMsgS;
	DrawBitmap[] bmpDrawMsgN;

	int drawMsgWidthS;
	int drawMsgWidthN;

	int posScoreX;
	int posScoreDirectionX;
	int posCountCard1X;
	int posCountCard2X;
	int posCountCard3X;
	int posCountCardY;
	int posCardSX;
	int posCardSY;
	int posMsgYS;
	int posMsgYN;
	int posMsgWidthSmall;
	int posMsgWidthMedium;
	int posMsgWidthLarge;
	int posMsgXSmall;
	int posMsgXMedium;
	int posMsgXLarge;

	int dragMoveDiffX;
	int dragMoveDiffY;

	DrawBitmap bmpBtnSquare;

	Card selectedCard;
	Card dragCard;

	void drawInformationScore(Canvas canvas, int dir, int score, int pos,
			int posY, float anchorX, float anchorY) {
		if (score >= 100000) {
			// Only five digits can be shown
			score = 99999;
		}
		int[] iScore = Common.getNumberArray(score);
		if (dir == 1) {
			main.drawBitmap(canvas, bmpScoreDirectionS, (pos + posScoreDirectionX),
					posY, anchorX, anchorY);
		}
		else if (dir == 2) {
			main.drawBitmap(canvas, bmpScoreDirectionN, (pos + posScoreDirectionX),
					posY, anchorX, anchorY);
		}
		// The position is already scaled, so the digits are drawn without ratio and step left by
		// each bitmap's own width; for 345 the 5 lands at the base position, then 4 and 3 to its
		// left.
		int mulPos = getMulRatioX(pos + posScoreX);
		int mulPosY = getMulRatioY(posY);
		// Score render, from the last digit leftwards
		for (int i = (iScore.length - 1); i >= 0; i--) {
			DrawBitmap bmpScore = bmpScoreNum[iScore[i]];

			main.drawBitmapWithoutRatio(canvas, bmpScore, mulPos, mulPosY, anchorX, anchorY);

			mulPos -= bmpScore.getWidth();
		}
	}

	void drawTrumpSuit(Canvas canvas, int x, int y, float anchorX, float anchorY) {
		int trumpSuit = main.engine.getTrumpSuit();
		// Suit 0 means no trump is set, so neither the base nor the suit square is drawn.
		if (trumpSuit == 0) {
			return;
		}
		DrawBitmap bmpSquare = null;
		if (trumpSuit == 1) {
			bmpSquare = bmpBtnSquareSpade;
		}
		else if (trumpSuit == 2) {
			bmpSquare = bmpBtnSquareHeart;
		}
		else if (trumpSuit == 3) {
			bmpSquare = bmpBtnSquareDiamond;
		}
		else if (trumpSuit == 4) {
			bmpSquare = bmpBtnSquareClub;
		}
		// The base square is drawn first so the suit square sits on top of it.
		main.drawBitmap(canvas, bmpBtnSquare, x, y, anchorX, anchorY);
		main.drawBitmap(canvas, bmpSquare, x, y, anchorX, anchorY);
	}

	void drawCardCounter(Canvas canvas) {
		int state = main.engine.getState();
		if (state == 0 || state == 1 || state == 2) {
			// The counter is hidden in engine states 0, 1 and 2.
			return;
		}
		// Nothing to count once the pile is exhausted
		if (main.engine.checkExhaustedPile()) {
			return;
		}
		CardPile pile = main.engine.layout.pile;
		int counter = pile.size();
		if (main.settings.getNetTrumpSuit() == 1) {
			// When the net trump suit setting is 1, one extra card is counted on top of the pile
			// size.
			counter++;
		}
		DrawBitmap bmpScore;
		// Capped at three digits, so the count uses only the one-, two- or three-digit position;
		// for example 1200 is shown as 999.
		int[] iNum = Common.getNumberArray(counter >= 1000 ? 999 : counter);
		int x;
		if (iNum.length == 1) {
			x = posCountCard1X;
		}
		else if (iNum.length == 2) {
			x = posCountCard2X;
		}
		else {
			x = posCountCard3X;
		}
		int mulX = getMulRatioX(x);
		int mulY = getMulRatioY(posCountCardY);
		for (int i = 0; i < iNum.length; i++) {
			bmpScore = bmpScoreNum[iNum[i]];
			main.drawBitmapWithoutRatio(canvas, bmpScore, mulX, mulY, -1, 0);
			mulX += bmpScore.getWidth();
		}
	}

	void drawPile(Canvas canvas, CardPile pile, int x, int y) {
		int width = getMulRatioX(x);
		int height = getMulRatioY(y);
		drawPileWithoutRatio(canvas, pile, width, height, 0, 0);
	}

	void drawPileByDrawBitmap(Canvas canvas, CardPile pile, DrawBitmap area) {
		drawPileWithoutRatio(canvas, pile, area.getPosX(), area.getPosY(), 0, 0);
	}

	void drawPileWithoutRatio(Canvas canvas, CardPile pile, int x, int y,
			float anchorX, float anchorY) {
		Card[] cardList = pile.getCardList();
		// Only the top six cards are drawn
		int startIndex = 0;
		// For example, a pile of 10 draws cards 4 to 9, all at the same position, so the last card
		// ends on top.
		if (cardList.length > 6) {
			startIndex = cardList.length - 6;
		}
		for (int i = startIndex; i < cardList.length; i++) {
			drawCardWithoutRatio(canvas, cardList[i], x, y, anchorX, anchorY);
		}
	}

	void drawCard(Canvas canvas, Card card, int x, int y) {
		drawCard(canvas, card, x, y, 0, 0, false);
	}

	void drawCard(Canvas canvas, Card card, int x, int y, float anchorX,
			float anchorY) {
		drawCard(canvas, card, x, y, anchorX, anchorY, false);
	}

	void drawCard(Canvas canvas, Card card, int x, int y, float anchorX,
			float anchorY, boolean isForce) {
		int width = getMulRatioX(x);
		int height = getMulRatioY(y);
		drawCardWithoutRatio(canvas, card, width, height, anchorX, anchorY,
				isForce);
	}

	void drawCardByDrawBitmap(Canvas canvas, Card card, DrawBitmap area) {
		drawCardWithoutRatio(canvas, card, area.getPosX(), area.getPosY(), 0, 0, false);
	}

	void drawCardByDrawBitmap(Canvas canvas, Card card, DrawBitmap area,
			boolean isForce) {
		drawCardWithoutRatio(canvas, card, area.getPosX(), area.getPosY(), 0, 0, isForce);
	}

	void drawCardWithoutRatio(Canvas canvas, Card card, int x, int y) {
		drawCardWithoutRatio(canvas, card, x, y, 0, 0, false);
	}

	void drawCardWithoutRatio(Canvas canvas, Card card, int x, int y,
			float anchorX, float anchorY) {
		drawCardWithoutRatio(canvas, card, x, y, anchorX, anchorY, false);
	}

	void drawCardWithoutRatio(Canvas canvas, Card card, int x, int y,
			float anchorX, float anchorY, boolean isForce) {
		if (card == null) {
			return;
		}
		// The anchor offset is added before any animation lookup, and an animated position
		// replaces it completely.
		int width = x + main.getDiffPosXWithoutRatio(anchorX);
		int height = y + main.getDiffPosYWithoutRatio(anchorY);
		float logParam = 0;
		boolean isFlip = false;
		boolean isBack = false;
		boolean selected = false;
		int selecteType = 0;
		// While animating, a moving or flipping card is drawn at its animated position
		if (state == 4 && main.settings.getAnimation() != 60) {
			// Cards are matched by key, so the card drawn here picks up the animated position of
			// the layout card with the same key.
			if (mMoveLayout != null && mMoveLayout.card != null && ((anmManager.getType() == 5 &&
					mMove.type == 2) || (anmManager.getType() ==
					13 && mMove.type == 2))) {
				if (card.getKey() == mMoveLayout.card.getKey()) {
					width = mMoveLayout.posX;
					height = mMoveLayout.posY;
				}
			}
			if (mMoveAllLayout != null && mMoveAllLayout.card != null &&
					((anmManager.getType() == 6 &&
					mMoveAll.type == 2) ||
					(anmManager.getType() == 7 &&
					mMoveAllTypeB.type == 2) ||
					(anmManager.getType() == 8 &&
					mMoveAllTypeC.type == 2) ||
					(anmManager.getType() == 13 &&
					mMoveAll.type == 2) ||
					(anmManager.getType() == 14 &&
					mMoveAll.type == 2))) {
				// The card array is read only up to its first null; later slots are never checked.
				for (int i = 0; i < mMoveAllLayout.card.length; i++) {
					if (mMoveAllLayout.card[i] == null) {
						break;
					}
					else if (card.getKey() == mMoveAllLayout.card[i].getKey()) {
						width = mMoveAllLayout.posX[i];
						height = mMoveAllLayout.posY[i];
						break;
					}
				}
			}
			// A flip match also sets the resize rate and which face shows, so it must come after
			// the move checks to win when both apply.
			if (mFlipLayout != null && mFlipLayout.card != null &&
					((anmManager.getType() == 2 &&
					mFlip.type == 2) ||
					(anmManager.getType() == 10 &&
					mFlipAndMove.type == 2) ||
					(anmManager.getType() == 14
					&& mFlipAndMove.type == 2))) {
				if (card.getKey() == mFlipLayout.card.getKey()) {
					width = mFlipLayout.posX;
					height = mFlipLayout.posY;
					logParam = mFlipLayout.rate;
					isBack = mFlipLayout.reverse;
					isFlip = true;
				}
			}
			if (mFlipAllLayout != null && mFlipAllLayout.card != null &&
					anmManager.getType() == 3 &&
					mFlipAll.type == 2) {
				for (int i = 0; i < mFlipAllLayout.card.length; i++) {
					if (mFlipAllLayout.card[i] == null) {
						break;
					}
					else if (card.getKey() == mFlipAllLayout.card[i].getKey()) {
						width = mFlipAllLayout.posX[i];
						height = mFlipAllLayout.posY[i];
						logParam = mFlipAllLayout.rate;
						isBack = mFlipAllLayout.reverse;
						isFlip = true;
						break;
					}
				}
			}
		}
		// Selection highlighting is off in replay mode, even when isForce is set.
		if (!main.context.isReplayMode()) {
			if (selectedCard != null && selectedCard.equalKey(card)) {
				selected = true;
				// Overlay type 1 is used only when the card cannot move normally but can move by
				// long press.
				if (checkMoveableCard(false) || !checkMoveableCardLongPress()) {
					selecteType = 0;
				}
				else {
					selecteType = 1;
				}
			}
			else if (isForce) {
				selected = true;
			}
		}
		if (isFlip) {
			if (isBack) {
				main.drawBitmapResizeWithoutRatio(canvas, bmpCardBack, width, height,
						logParam, 1);
			}
			else {
				DrawBitmap bmpCard = getDrawBitmapCard(card);
				main.drawBitmapResizeWithoutRatio(canvas, bmpCard, width, height,
						logParam, 1);
			}
		}
		else {
			if (card.getReverse()) {
				main.drawBitmapWithoutRatio(canvas, bmpCardBack, width, height);
			}
			else {
				DrawBitmap bmpCard = getDrawBitmapCard(card);
				main.drawBitmapWithoutRatio(canvas, bmpCard, width, height);
			}
			// Flipping cards never get the selection overlay.
			if (selected) {
				if (selecteType == 1) {
					main.drawBitmapWithoutRatio(canvas, bmpCard7, width, height);
				}
				else {
					main.drawBitmapWithoutRatio(canvas, bmpCard3, width, height);
				}
			}
		}
	}

	void drawDragCard(Canvas canvas) {
		if (main.settings.getControl() == 2) {
			int state = main.engine.getState();
			int turn = main.engine.getTurn();
			// In control mode 2, the card slot highlight shows only in states 3 or 7 on player 1's
			// turn.
			if ((state == 3 || state == 7) && turn == 1) {
				main.drawBitmap(canvas, bmpCard2, posCardSX, posCardSY);
			}
		}
		Card card = dragCard;
		if (card == null) {
			return;
		}
		int drawX = dragMoveDiffX;
		int drawY = dragMoveDiffY;
		if (card.getReverse()) {
			main.drawBitmapWithoutRatio(canvas, bmpCardBack, drawX, drawY);
		}
		else {
			DrawBitmap bmpCard = getDrawBitmapCard(card);
			main.drawBitmapWithoutRatio(canvas, bmpCard, drawX, drawY);
		}
		// Same long-press-only rule as the selection overlay, so a dragged card shows the same
		// marker.
		if (!checkMoveableCard(false) && checkMoveableCardLongPress()) {
			main.drawBitmapWithoutRatio(canvas, bmpCard7, drawX, drawY);
		}
	}

	/**
	 * Wraps one meld image in a one-element array for the array form of the message setters.
	 */
	DrawBitmap[] getDrawBitmapMeld(int meldKind) {
		DrawBitmap[] bmpMeld = new DrawBitmap[1];
		bmpMeld[0] = getDrawBitmapMeldMsg(meldKind);
		return bmpMeld;
	}

	DrawBitmap getDrawBitmapMeldMsg(int meldKind) {
		if (meldKind == 1) {
			return bmpMsgSequence;
		}
		else if (meldKind == 2) {
			return bmpMsgSequenceTrump;
		}
		else if (meldKind == 3) {
			return bmpMsgMarriage;
		}
		else if (meldKind == 4) {
			return bmpMsgRoyalMarriage;
		}
		else if (meldKind == 5) {
			return bmpMsgBezique;
		}
		else if (meldKind == 6) {
			return bmpMsgDoubleBezique;
		}
		else if (meldKind == 7) {
			return bmpMsgTrebleBezique;
		}
		else if (meldKind == 8) {
			return bmpMsgQuadrupleBezique;
		}
		else if (meldKind == 9) {
			return bmpMsgQuintupleBezique;
		}
		else if (meldKind == 10) {
			return bmpMsgFourAces;
		}
		else if (meldKind == 11) {
			return bmpMsgFourTens;
		}
		else if (meldKind == 12) {
			return bmpMsgFourKings;
		}
		else if (meldKind == 13) {
			return bmpMsgFourQueens;
		}
		else if (meldKind == 14) {
			return bmpMsgFourJacks;
		}
		else if (meldKind == 15) {
			return bmpMsgFourTrumpAces;
		}
		else if (meldKind == 16) {
			return bmpMsgFourTrumpTens;
		}
		else if (meldKind == 17) {
			return bmpMsgFourTrumpKings;
		}
		else if (meldKind == 18) {
			return bmpMsgFourTrumpQueens;
		}
		else if (meldKind == 19) {
			return bmpMsgFourTrumpJacks;
		}
		else if (meldKind == 20) {
			return bmpMsgFiveTrumpAces;
		}
		else if (meldKind == 21) {
			return bmpMsgFiveTrumpTens;
		}
		else if (meldKind == 22) {
			return bmpMsgFiveTrumpKings;
		}
		else if (meldKind == 23) {
			return bmpMsgFiveTrumpQueens;
		}
		else if (meldKind == 24) {
			return bmpMsgFiveTrumpJacks;
		}
		else if (meldKind == 25) {
			return bmpMsgTrumpSeven;
		}
		// Kinds outside 1 to 25 give null; drawMessage skips null entries, so such a message draws
		// only the frame.
		return null;
	}

	/**
	 * Must return one of the three width fields exactly, because drawMessage picks the frame by
	 * identity with them; unknown indexes fall back to the large width.
	 */
	int getDrawMessageWidth(int index) {
		if (index == 1) {
			return posMsgWidthSmall;
		}
		else if (index == 2) {
			return posMsgWidthLarge;
		}
		else if (index == 3) {
			return posMsgWidthSmall;
		}
		else if (index == 4) {
			return posMsgWidthLarge;
		}
		else if (index == 5) {
			return posMsgWidthSmall;
		}
		else if (index == 6) {
			return posMsgWidthLarge;
		}
		else if (index == 7) {
			return posMsgWidthLarge;
		}
		else if (index == 8) {
			return posMsgWidthLarge;
		}
		else if (index == 9) {
			return posMsgWidthLarge;
		}
		else if (index == 10) {
			return posMsgWidthMedium;
		}
		else if (index == 11) {
			return posMsgWidthMedium;
		}
		else if (index == 12) {
			return posMsgWidthMedium;
		}
		else if (index == 13) {
			return posMsgWidthMedium;
		}
		else if (index == 14) {
			return posMsgWidthMedium;
		}
		else if (index == 15) {
			return posMsgWidthLarge;
		}
		else if (index == 16) {
			return posMsgWidthLarge;
		}
		else if (index == 17) {
			return posMsgWidthLarge;
		}
		else if (index == 18) {
			return posMsgWidthLarge;
		}
		else if (index == 19) {
			return posMsgWidthLarge;
		}
		else if (index == 20) {
			return posMsgWidthLarge;
		}
		else if (index == 21) {
			return posMsgWidthLarge;
		}
		else if (index == 22) {
			return posMsgWidthLarge;
		}
		else if (index == 23) {
			return posMsgWidthLarge;
		}
		else if (index == 24) {
			return posMsgWidthLarge;
		}
		else if (index == 25) {
			return posMsgWidthMedium;
		}
		return posMsgWidthLarge;
	}

	void initDrawMessage() {
		bmpDrawMsgS = null;
		bmpDrawMsgN = null;
	}

	void setDrawMessage(DrawBitmap bmpMeld, int msgWidth) {
		int turn = main.engine.getTurn();
		setDrawMessage(bmpMeld, msgWidth, turn);
	}

	/**
	 * Player indexes other than 1 and 2 are ignored, leaving both stored messages unchanged.
	 */
	void setDrawMessage(DrawBitmap bmpMeld, int msgWidth, int playerIndex) {
		DrawBitmap[] bmpList = new DrawBitmap[1];
		bmpList[0] = bmpMeld;
		setDrawMessage(bmpList, msgWidth, playerIndex);
	}

	void setDrawMessage(DrawBitmap[] bmpDrawMsg, int msgWidth) {
		int turn = main.engine.getTurn();
		setDrawMessage(bmpDrawMsg, msgWidth, turn);
	}

	void setDrawMessage(DrawBitmap[] bmpDrawMsg, int msgWidth, int playerIndex) {
		if (playerIndex == 1) {
			drawMsgWidthS = msgWidth;
			bmpDrawMsgS = bmpDrawMsg;
		}
		else if (playerIndex == 2) {
			drawMsgWidthN = msgWidth;
			bmpDrawMsgN = bmpDrawMsg;
		}
	}

	void drawMessage(Canvas canvas, DrawBitmap bmpMeld, int msgWidth, int playerIndex) {
		DrawBitmap[] bmpList = {bmpMeld};
		drawMessage(canvas, bmpList, msgWidth, playerIndex);
	}

	void drawMessage(Canvas canvas, DrawBitmap[] bmpDrawMsg, int msgWidth, int playerIndex) {
		// Frame, position and direction depend on the player's side
		float anchorY = 0;
		int y = 0;
		int x = 0;
		DrawBitmap bmp = null;
		// South messages anchor at the bottom and north at the top, so each frame grows away from
		// its player's edge.
		if (playerIndex == DRAW_MSG_PLAYER_S) {
			anchorY = 1;
			y = posMsgYS;
			// Any width not equal to small or medium selects the large frame.
			if (msgWidth == posMsgWidthSmall) {
				bmp = bmpMsg11;
				x = posMsgXSmall;
			}
			else if (msgWidth == posMsgWidthMedium) {
				bmp = bmpMsg12;
				x = posMsgXMedium;
			}
			else {
				bmp = bmpMsg13;
				x = posMsgXLarge;
			}
		}
		else if (playerIndex == DRAW_MSG_PLAYER_N) {
			anchorY = -1;
			y = posMsgYN;
			if (msgWidth == posMsgWidthSmall) {
				bmp = bmpMsg21;
				x = posMsgXSmall;
			}
			else if (msgWidth == posMsgWidthMedium) {
				bmp = bmpMsg22;
				x = posMsgXMedium;
			}
			else {
				bmp = bmpMsg23;
				x = posMsgXLarge;
			}
		}
		DrawBitmap msgLeft = bmp;
		// In landscape, the third frame set replaces both players' frames; the side still sets y
		// and the anchor.
		if (main.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			if (msgWidth == posMsgWidthSmall) {
				msgLeft = bmpMsg31;
			}
			else if (msgWidth == posMsgWidthMedium) {
				msgLeft = bmpMsg32;
			}
			else {
				msgLeft = bmpMsg33;
			}
		}
		int mulX = getMulRatioX(x);
		int mulY = getMulRatioY(y);
		// The frame width is scaled here, while the meld widths are already in screen pixels.
		int centerX = getMulRatioX(msgWidth);
		// Total width of the meld images
		int diff = 0;
		for (int i = 0; i < bmpDrawMsg.length; i++) {
			if (bmpDrawMsg[i] != null) {
				diff += bmpDrawMsg[i].getWidth();
			}
		}

		// Center the meld images inside the frame
		x = mulX + (int)(((float)centerX - (float)diff) / 2f);

		// Labeled block; nothing breaks out of it, so it runs exactly once and only scopes the
		// frame draw.
		drawBitmapFrame:
		{
			main.drawBitmapWithoutRatio(canvas, msgLeft, mulX, mulY, 0, anchorY);
		}

		// Draw the meld images side by side
		for (int i = 0; i < bmpDrawMsg.length; i++) {
			if (bmpDrawMsg[i] != null) {
				main.drawBitmapWithoutRatio(canvas, bmpDrawMsg[i], x, mulY, 0, anchorY);
				x += bmpDrawMsg[i].getWidth();
			}
		}
	}

	DrawBitmap drawButton(Canvas canvas, DrawBitmap bmpBase, DrawBitmap bmpButton,
			int x, int y) {
		return drawButton(canvas, bmpBase, bmpButton, x, y, 0, 0);
	}

	DrawBitmap drawButton(Canvas canvas, DrawBitmap bmpBase, DrawBitmap bmpButton,
			int x, int y, float anchorX, float anchorY) {
		main.drawBitmap(canvas, bmpBase, x, y, anchorX, anchorY);
		main.drawBitmap(canvas, bmpButton, x, y, anchorX, anchorY);
		// Returns the button bitmap so a caller can keep it, for example as a touch area.
		return bmpButton;
	}

	DrawBitmap getBitmapAreaCard(int x, int y) {
		return getBitmapAreaCard(x, y, 0, 0);
	}

	DrawBitmap getBitmapAreaCard(int x, int y, float anchorX, float anchorY) {
		return getBitmapArea(main.bmpManager.bmpCard1, x, y, anchorX, anchorY);
	}

	DrawBitmap getBitmapAreaCardWithoutRatio(int x, int y) {
		return getBitmapAreaCardWithoutRatio(x, y, 0, 0);
	}

	DrawBitmap getBitmapAreaCardWithoutRatio(int x, int y, float anchorX, float anchorY) {
		return getBitmapAreaWithoutRatio(main.bmpManager.bmpCard1, x, y, anchorX, anchorY);
	}

	DrawBitmap getBitmapArea(BasicBitmap bmp, int x, int y) {
		return getBitmapArea(bmp, x, y, 0, 0);
	}

	DrawBitmap getBitmapArea(BasicBitmap bmp, int x, int y, float anchorX, float anchorY) {
		// Each call builds a new positioned area from the card bitmap; the area is not drawn.
		DrawBitmap area = new DrawBitmap(main, bmp);
		main.setPosition(area, x, y, anchorX, anchorY);
		return area;
	}

	DrawBitmap getBitmapAreaWithoutRatio(BasicBitmap bmp, int x, int y) {
		return getBitmapAreaWithoutRatio(bmp, x, y, 0, 0);
	}

	DrawBitmap getBitmapAreaWithoutRatio(BasicBitmap bmp, int x, int y, float anchorX, float anchorY) {
		DrawBitmap area = new DrawBitmap(main, bmp);
		main.setPositionWithoutRatio(area, x, y, anchorX, anchorY);
		return area;
	}

}
