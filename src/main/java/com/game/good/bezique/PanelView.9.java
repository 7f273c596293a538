package com.game.good.bezique;

import com.game.good.common.Common;

import java.io.IOException;

public class PanelView extends GeneralPanelView {
	Card motionCard;
	int motionCardIndex;
	boolean motionIsMeld;
	int motionSeq;
	int motionTrickWinner;
	boolean motionTrickArrowFlg;
	// --- values for net
	int netFirstDealer;
	String netPlayerNameS;
	String netPlayerNameN;

	//---------------------------------------------------------------------------------------
	// --- read/write (for net)
	//---------------------------------------------------------------------------------------

	/** last trick */
	boolean netReadLastTrick() throws IOException {
		// Returns false without acting when read() yields null; any message other than "last
		// trick" is treated as a protocol error.
		String str = main.net.read();
		if (str == null) { return false; }
		if (!str.startsWith("last trick")) { throw new IOException(); }
		String[] dataList = str.split(":");
		// The number after the colon is a card key, not a hand position; it is mapped back to the
		// index in the north hand before replaying the click.
		int value = Integer.parseInt(dataList[1]);
		int index = main.engine.getHandIndexByKey(value, false);
		Card card = main.engine.getHandCardByIndex(index, false);
		clickLastTrick(card, index);
		return true;
	}

	/** meld */
	void netWriteMeld(Card[] meldCardList) throws IOException {
		String meldStr = main.engine.getStringFromMeldList(meldCardList);
		main.net.write("meld:"+meldStr);
	}

	/** draw */
	void netWriteDraw() throws IOException {
		main.net.write("draw");
	}

	/** draw */
	boolean netReadDraw() throws IOException {
		String str = main.net.read();
		if (str == null) { return false; }
		// The peer answers a draw turn with either "meld:<list>" or a bare "draw"; anything else
		// aborts the exchange with an IOException.
		if (str.startsWith("meld")) {
			String[] dataList = str.split(":");
			String meldStr = dataList[1];
			clickMeld(main.engine.getMeldListFromString(meldStr));
		} else if (str.equals("draw")) {
			clickDraw();
		} else {
			throw new IOException();
		}
		return true;
	}

	/** carte blanche */
	void netWriteCarteBlanche(boolean isDeclareCarteBlanche) throws IOException {
		Common.convertBooleanToString(isDeclareCarteBlanche);
		// The boolean is sent as Java's own text, "true" or "false"; the result of
		// convertBooleanToString above is discarded.
		main.net.write("carte blanche:"+isDeclareCarteBlanche);
	}

	/** carte blanche */
	boolean netReadCarteBlanche() throws IOException {
		String str = main.net.read();
		if (str == null) { return false; }
		if (!str.startsWith("carte blanche")) { throw new IOException(); }
		String[] dataList = str.split(":");
		// Field 1 must be a text that convertStringToBoolean accepts; a message with no colon
		// fails with an index error, not an IOException.
		boolean isDeclareCarteBlanche = Common.convertStringToBoolean(dataList[1]);
		if (isDeclareCarteBlanche) {
			clickCarteBlanche();
		} else {
			clickCarteBlancheCancel();
		}
		return true;
	}

	//---------------------------------------------------------------------------------------
	// --- get
	//---------------------------------------------------------------------------------------

	/** gets name */
	String netGetName() {
		if (checkNetOnline()) {
			return main.settings.getOnlineName();
		}
		return main.settings.getPlayerName();
	}

	/** sets name */
	void netSetName(String name1, String name2, boolean isLocal1) {
		int maxNameLength = main.getResources().getInteger(R.integer.max_length_net_name);
		if (name1.length() >= maxNameLength) {
			name1 = name1.substring(0, maxNameLength);
		}
		if (name2.length() >= maxNameLength) {
			name2 = name2.substring(0, maxNameLength);
		}
		// Equal names get suffixes "1" and "2" so the two players stay distinguishable; isLocal1
		// decides which side gets which, so both peers label the same player alike.
		if (name1.equals(name2)) {
			if (isLocal1) {
				netPlayerNameS = name1 + "1";
				netPlayerNameN = name2 + "2";
			} else {
				netPlayerNameS = name1 + "2";
				netPlayerNameN = name2 + "1";
			}
		} else {
			netPlayerNameS = name1;
			netPlayerNameN = name2;
		}
	}

	//---------------------------------------------------------------------------------------
	// --- animation
	//---------------------------------------------------------------------------------------

	void setAnimationCut() {
		if (motionSeq == 0) {
			initCut();
			
			CardLayout layout = main.engine.getCardLayout();
			
			Card[] card = new Card[2];
			DrawBitmap[] fromBitmap = new DrawBitmap[2];
			DrawBitmap[] toBitmap = new DrawBitmap[2];
			Card cardS;
			Card cardN;
			int indexS;
			int indexN;
			
			// Cards are popped in a fixed order by dealer so both peers, sharing the pile order,
			// give the same cut card to the same side.
			if (main.engine.getDealer() == 1) {
				cardN = layout.pile.popCard();
				cardS = layout.pile.popCard();
				indexS = 1;
				indexN = 0;
			} else {
				cardS = layout.pile.popCard();
				cardN = layout.pile.popCard();
				indexS = 0;
				indexN = 1;
			}
			
			card[indexS] = cardS;
			fromBitmap[indexS] = getBitmapAreaPile();
			toBitmap[indexS] = getBitmapAreaCutS();
			
			card[indexN] = cardN;
			fromBitmap[indexN] = getBitmapAreaPile();
			toBitmap[indexN] = getBitmapAreaCutN();

			
			setMotionMoveAllTypeC(card, fromBitmap, toBitmap, 0);
			main.soundManager.play(2);
			
			// Sequence 0 moves the two cut cards out, 1 flips them face up, 2 waits;
			// exitAnimationCut advances motionSeq between steps.
			anmManager.init(1, 8);
			
		} else if (motionSeq == 1) {
			CardLayout layout = main.engine.getCardLayout();
			
			Card[] card = new Card[2];
			DrawBitmap[] bitmap = new DrawBitmap[2];
			
			card[0] = layout.cutS;
			card[1] = layout.cutN;
			bitmap[0] = getBitmapAreaCutS();
			bitmap[1] = getBitmapAreaCutN();
			
			setMotionFlipAll(card, bitmap, 2);
			anmManager.init(1, 3);
			
		} else if (motionSeq == 2) {
			drawView();
			setMotionWait(getAnimationSpeedCut());
			animationWait();
			
			anmManager.init(1, 4);
		}
		startAnimation();
	}

	void exitAnimationCut() {
		if (motionSeq == 0) {
			CardLayout layout = main.engine.getCardLayout();
			int indexS;
			int indexN;
			if (main.engine.getDealer() == 1) {
				indexS = 1;
				indexN = 0;
			} else {
				indexS = 0;
				indexN = 1;
			}
			// The slot indices must match the ones chosen in setAnimationCut step 0, or the cut
			// cards end up on the wrong sides.
			layout.cutS = mMoveAllTypeC.card[indexS];
			layout.cutN = mMoveAllTypeC.card[indexN];
			motionSeq++;
		} else if (motionSeq == 1) {
			main.soundManager.play(1);
			CardLayout layout = main.engine.getCardLayout();
			layout.cutS.setReverse(false);
			layout.cutN.setReverse(false);
			motionSeq++;
		} else if (motionSeq == 2) {
			CardLayout layout = main.engine.getCardLayout();
			int winner = main.engine.getCutWinner(layout.cutS, layout.cutN);
			// A winner of 3 means a tie: the cut is repeated, or restarted when the pile is empty.
			if (winner != 3) {
				main.engine.setDealer(winner);
				main.engine.setState(2);
				if (checkNet()) {
					// Online, only the side with netFirstDealer == 1 drives the next step; the
					// other stops at state 5 and waits for the peer.
					if (netFirstDealer == 1) {
						clickDeal();
					} else {
						stopAnimation(5);
					}
				} else {
					clickDeal();
				}
				return;
			}
			if (main.engine.layout.pile.size() == 0) {
				if (checkNet()) {
					if (netFirstDealer == 1) {
						clickCut();
					} else {
						stopAnimation(5);
					}
				} else {
					clickCut();
				}
				return;
			}
			// Clearing the cut cards and resetting motionSeq to 0 recuts from the remaining pile.
			layout.cutS = null;
			layout.cutN = null;
			motionSeq = 0;
			setAnimationCut();
			return;
		}
		setAnimationCut();
	}

	void setAnimationDeal() {
		if (motionSeq == 0) {
			initDeal();
			CardLayout layout = main.engine.getCardLayout();
			int maxHandSize = main.engine.getMaxHandSize();
			DrawBitmap[] bitmapHandS = getBitmapAreaHandS(maxHandSize);
			DrawBitmap[] bitmapHandN = getBitmapAreaHandN(maxHandSize);

			Card[] card = new Card[maxHandSize * 2];
			DrawBitmap[] fromBitmap = new DrawBitmap[maxHandSize * 2];
			DrawBitmap[] toBitmap = new DrawBitmap[maxHandSize * 2];

			// 1 = south receives, 0 = north receives
			int turn;
			if (main.engine.getDealer() == 1) {
				turn = 0;
			} else {
				turn = 1;
			}

			int[] cardCount = main.engine.getCardDeal();
			int countCount = 0;
			int countIndex = 0;
			int indexS = 0;
			int indexN = 0;
			for (int cardIndex = 0; cardIndex < card.length; cardIndex++) {
				// The batch sizes must add up to at least maxHandSize * 2, or cardCount is read
				// past its end.
				if (countCount == cardCount[countIndex]) {
					countIndex++;
					turn ^= 1;
					countCount = 0;
				}
				if (turn == 1) {
					fromBitmap[cardIndex] = getBitmapAreaPile();
					toBitmap[cardIndex] = bitmapHandS[indexS];
					indexS++;
				} else {
					fromBitmap[cardIndex] = getBitmapAreaPile();
					toBitmap[cardIndex] = bitmapHandN[indexN];
					indexN++;
				}
				// Cards are popped in loop order; exitAnimationDeal repeats the same batch walk so
				// each card lands in the hand slot chosen here.
				card[cardIndex] = layout.pile.popCard();
				
				countCount++;
			}
			
			setMotionMoveAllTypeC(card, fromBitmap, toBitmap, 0);
			main.soundManager.play(2, getSoundDealLoopCount());
			
			anmManager.init(2, 8);
		} else if (motionSeq == 1) {
			CardLayout layout = main.engine.getCardLayout();
			setMotionMove(layout.pile.popCard(), getBitmapAreaPile(), getBitmapAreaTrumpMove());
			anmManager.init(2, 5);
		} else if (motionSeq == 2) {
			DrawBitmap bitmapTrump = getBitmapAreaTrumpMove();
			setMotionFlip(mMove.card, bitmapTrump);
			anmManager.init(2, 2);
		} else if (motionSeq == 3) {
			DrawBitmap bitmapTrump = getBitmapAreaTrumpMove();
			DrawBitmap bitmapTrumpMove = getBitmapAreaTrump();
			setMotionMove(mFlip.card, bitmapTrump, bitmapTrumpMove, 1);
			anmManager.init(2, 5);
		} else if (motionSeq == 4) {
			setDrawMessage(getDrawBitmapMeld(25), getDrawMessageWidth(25));
			drawView();
			setMotionWait(getAnimationSpeedMessage());
			anmManager.init(2, 4);
		} else if (motionSeq == 5) {
			CardLayout layout = main.engine.getCardLayout();
			
			Card[] cardList = main.engine.getCardListWithoutNull(layout.handS);
			DrawBitmap[] bitmapList = getBitmapAreaHandS(cardList.length);
			setMotionFlipAll(cardList, bitmapList, 2);
			anmManager.init(2, 3);
		} else if (motionSeq == 6) {
			CardLayout layout = main.engine.getCardLayout();

			Card[] card = main.engine.getSortedHandS(main.settings.getAutoSort());
			DrawBitmap[] before = getBitmapAreaHandS(card.length);
			// fromList takes each sorted card's current slot and toList its sorted slot, so each
			// card slides from old to new place.
			DrawBitmap[] fromList = new DrawBitmap[card.length];
			DrawBitmap[] toList = new DrawBitmap[card.length];

			for (int cnt = 0; cnt < card.length; cnt++) {
				fromList[cnt] = before[main.engine.getListIndex(layout.handS, card[cnt])];
				toList[cnt] = before[cnt];
			}
			// The hand is emptied while sorted cards are in motion; exitAnimationDeal step 6
			// writes them back.
			for (int cnt = 0; cnt < layout.handS.length; cnt++) {
				layout.handS[cnt] = null;
			}
			setMotionMoveAll(card, fromList, toList);
			
			anmManager.init(2, 6);
		}
		startAnimation();
	}

	void exitAnimationDeal() {
		if (motionSeq == 0) { // deal
			CardLayout layout = main.engine.getCardLayout();
			int maxHandSize = main.engine.getMaxHandSize();
			Card[] card = new Card[maxHandSize * 2];

			// 1 = south receives, 0 = north receives
			int turn;
			if (main.engine.getDealer() == 1) {
				turn = 0;
			} else {
				turn = 1;
			}
			int[] cardCount = main.engine.getCardDeal();
			int countCount = 0;
			int countIndex = 0;
			int indexS = 0;
			int indexN = 0;
			// This loop must match the one in setAnimationDeal step 0 exactly; any change there
			// must be made here too.
			for (int cardIndex = 0; cardIndex < card.length; cardIndex++) {
				if (countCount == cardCount[countIndex]) {
					turn ^= 1;
					countIndex++;
					countCount = 0;
				}
				if (turn == 1) {
					layout.handS[indexS] = mMoveAllTypeC.card[cardIndex];
					indexS++;
				} else {
					layout.handN[indexN] = mMoveAllTypeC.card[cardIndex];
					indexN++;
				}
				countCount++;
			}
			// When the net trump-suit setting is 2, the trump draw, flip and seven-check steps are
			// skipped and the deal goes straight to opening the hand.
			if (main.settings.getNetTrumpSuit() == 2) {
				motionSeq = 5;
			} else {
				motionSeq++;
			}
		} else if (motionSeq == 1) { // draw trump
			motionSeq++;
		} else if (motionSeq == 2) { // flip trump
			mFlip.card.setReverse(false);
			motionSeq++;
		} else if (motionSeq == 3) { // draw sound
			main.soundManager.play(1);
			CardLayout layout = main.engine.getCardLayout();
			layout.trump = mMove.card;
			main.engine.setTrumpSuit(layout.trump.getSuit());
			if (main.settings.getOpponent() == 1) {
				brainMemoryCard(layout.trump);
			}
			// Step 4 runs only when the turned trump is a seven; otherwise motionSeq jumps by 2 to
			// the hand-opening step.
			if (main.engine.isTrumpSeven(layout.trump)) {
				motionSeq++;
			} else {
				motionSeq += 2;
			}
		} else if (motionSeq == 4) { // check trump seven
			CardLayout layout = main.engine.getCardLayout();
			initDrawMessage();
			// The trump seven meld replaces the up-card with what getMeldTrumpCard returns and
			// adds its meld points.
			layout.trump = main.engine.getMeldTrumpCard(layout.trump);
			main.engine.addMeldPointTrumpSeven();
			motionSeq++;
		} else if (motionSeq == 5) { // open hand
			CardLayout layout = main.engine.getCardLayout();
			if (main.settings.getOpponent() == 1) {
				brainMemoryCardList(layout.handN);
			}
			
			for (int cnt = 0; cnt < mFlipAll.card.length; cnt++) {
				mFlipAll.card[cnt].setReverse(false);
			}
			motionSeq++;
		} else if (motionSeq == 6) { // sort hand
			CardLayout layout = main.engine.getCardLayout();
			for (int cnt = 0; cnt < mMoveAll.card.length; cnt++) {
				layout.handS[cnt] = mMoveAll.card[cnt];
			}
			if (main.engine.checkCarteBlanche(layout.handS)) {
				main.engine.setCarteBlancheFlgS(true);
			}
			if (main.engine.checkCarteBlanche(layout.handN)) {
				main.engine.setCarteBlancheFlgN(true);
			}
			
			changeTurn();
			// If either hand qualifies for carte blanche, state 16 takes over before normal play
			// in state 3.
			if (main.engine.getCarteBlancheFlg()) {
				main.engine.setState(16);
			} else {
				main.engine.setState(3);
			}
			countTrickMove();
			stopAnimation(getThinkState());
			return;
		}
		setAnimationDeal();
	}

	//---------------------------------------------------------------------------------------
	// --- trick
	//---------------------------------------------------------------------------------------

	void setAnimationTrick() {
		if (main.engine.getTurn() == 1) {
			setAnimationTrickS();
		} else if (main.engine.getTurn() == 2) {
			setAnimationTrickN();
		}
	}

	void exitAnimationTrick() {
		if (main.engine.getTurn() == 1) {
			exitAnimationTrickS();
		} else if (main.engine.getTurn() == 2) {
			exitAnimationTrickN();
		}
	}

	//---------------------------------------------------------------------------------------
	
	void setAnimationTrickS() {
		if (motionSeq == 0) { // play out card
			CardLayout layout = main.engine.getCardLayout();
			// With control setting 2 the card was placed by a direct click, so no move animation
			// runs; a zero-length animation just advances the sequence.
			if (main.settings.getControl() == 2) {
				// direct click
				anmManager.init(3, 0);
				startAnimation();
				return;
			}
			
			Card[] handSList = layout.handS;
			int maxIndex = main.engine.getHandCountS();
			MeldCard[] handMeldSList = layout.handMeldS;
			int maxMeldIndex = main.engine.getHandMeldCountS();
			Card card = motionCard;

			Card[] cardList = new Card[maxIndex + maxMeldIndex];
			DrawBitmap[] fromList = new DrawBitmap[cardList.length];
			DrawBitmap[] toList = new DrawBitmap[cardList.length];

			DrawBitmap[] bitmapMeldS;
			DrawBitmap[] bitmapMeldS2;
			DrawBitmap[] bitmapS;
			DrawBitmap[] bitmapS2;
			// Layouts are computed before (bitmapS) and after (bitmapS2) removing the played card,
			// taken from the meld row or the hand row.
			if (motionIsMeld) {
				bitmapS = getBitmapAreaHandS(maxIndex, maxMeldIndex);
				bitmapS2 = getBitmapAreaHandS(maxIndex, maxMeldIndex - 1);
				bitmapMeldS = getBitmapAreaHandMeldS(maxMeldIndex);
				bitmapMeldS2 = getBitmapAreaHandMeldS(maxMeldIndex - 1);
			} else {
				bitmapS = getBitmapAreaHandS(maxIndex, maxMeldIndex);
				bitmapS2 = getBitmapAreaHandS(maxIndex - 1, maxMeldIndex);
				bitmapMeldS = getBitmapAreaHandMeldS(maxMeldIndex);
				bitmapMeldS2 = getBitmapAreaHandMeldS(maxMeldIndex);
			}
			DrawBitmap bitmapTrickS = getBitmapAreaTrickCardS();
			
			// hand
			int index = 0;
			index = setAnimationDataHandMoveOutSingle(cardList, fromList, toList, handSList, card, bitmapS, bitmapS2, bitmapTrickS, index);
			// hand meld
			index = setAnimationDataHandMoveOutSingle(cardList, fromList, toList, handMeldSList, card, bitmapMeldS, bitmapMeldS2, bitmapTrickS, index);
			
			setMotionMoveAll(cardList, fromList, toList, 2);
			anmManager.init(3, 6);
			
		} else {
			CardLayout layout = main.engine.getCardLayout();
			// The trump seven message is shown only before the last-trick phase, matching the
			// point check in exitAnimationTrickS.
			if (!main.engine.getLastTrickFlg() && main.engine.isValidTrumpSeven(layout.cardS)) {
				setDrawMessage(getDrawBitmapMeld(25), getDrawMessageWidth(25));
				drawView();
				setMotionWait(getAnimationSpeedMessage());
				anmManager.init(3, 4);
			} else {
				anmManager.init(3, 0);
			}
		}
		startAnimation();
	}

	void exitAnimationTrickS() {
		if (motionSeq == 0) {
			main.soundManager.play(1);
			CardLayout layout = main.engine.getCardLayout();
			// The played card is taken out and its list left-aligned so no gaps remain for later
			// index lookups.
			if (motionIsMeld) {
				layout.cardS = layout.handMeldS[motionCardIndex];
				layout.handMeldS[motionCardIndex] = null;
				layout.handMeldS = main.engine.getLeftAlignedMeldList(layout.handMeldS);
			} else {
				layout.cardS = layout.handS[motionCardIndex];
				layout.handS[motionCardIndex] = null;
				layout.handS = main.engine.getLeftAlignedCardList(layout.handS);
			}
			motionSeq++;
			setAnimationTrickS();
			return;
		}
		
		CardLayout layout = main.engine.getCardLayout();
		if (main.settings.getOpponent() == 1) {
			brainMemoryCard(layout.cardS);
		}
		
		initDrawMessage();
		if (main.engine.isValidTrumpSeven(layout.cardS)) {
			main.engine.addMeldPointTrumpSeven();
			// Adding the trump seven points can end the game; if it does, the rest of the trick
			// handling is skipped.
			if (checkAnimationGameEnd()) { return; }
		}
		
		// Before the last trick a played card leaves the declared meld list; in the last trick
		// south's carte blanche flag is cleared.
		if (!main.engine.getLastTrickFlg()) {
			main.engine.removeCardFromDeclaredMeldList(layout.cardS);
		} else {
			main.engine.setCarteBlancheFlgS(false);
		}

		// Both trick cards present means the trick is complete and its winner is decided;
		// otherwise the turn passes to north.
		if (layout.cardS != null && layout.cardN != null) {
			motionTrickWinner = main.engine.checkTrickWinner(2);
			motionTrickArrowFlg = true;
			if (main.settings.getAutoFaceDown()) {
				clickTrickCheck();
			} else {
				// Without auto face-down, the trick stays on the table with south to act: state 5
				// before the last trick, state 9 during it.
				main.engine.setTurn(1);
				if (!main.engine.getLastTrickFlg()) {
					main.engine.setState(5);
				} else {
					main.engine.setState(9);
				}
				stopAnimation(getThinkState());
			}
		} else {
			changeTurn();
			if (main.engine.getCarteBlancheFlg()) {
				main.engine.setState(16);
			} else if (!main.engine.getLastTrickFlg()) {
				main.engine.setState(3);
			} else {
				main.engine.setState(7);
			}
			stopAnimation(getThinkState());
		}
	}
}
