package com.game.good.bezique;

public class PanelView extends GeneralPanelView {
	int motionSeq;
	boolean motionTrickArrowFlg;
	int motionTrickWinner;
	Card motionCard;
	int motionCardIndex;
	boolean motionIsMeld;

	void setAnimationTrickN() {
		if (motionSeq == 0) {
			CardLayout table = main.engine.getCardLayout();
			Card[] handN = table.handN;
			int handCount = main.engine.getHandCountN();
			MeldCard[] handMeldN = table.handMeldN;
			int meldCount = main.engine.getHandMeldCountN();
			Card motionCard = this.motionCard;
			int listCount = handCount + meldCount;
			if (motionIsMeld == false) {
				listCount--;
			}
			// A card played from the hand leaves the hand, so the moving list holds one fewer
			// card; a card played from the meld area moves to the trick alone, and the whole hand
			// stays in the list.
			Card[] moveCard = new Card[listCount];
			DrawBitmap[] moveBefore = new DrawBitmap[listCount];
			DrawBitmap[] moveAfter = new DrawBitmap[listCount];
			int idx;
			DrawBitmap[] handNBefore;
			DrawBitmap[] handNAfter;
			DrawBitmap[] handMeldNBefore;
			DrawBitmap[] handMeldNAfter;
			if (motionIsMeld == true) {
				handNBefore = getBitmapAreaHandN(handCount, meldCount);
				handNAfter = getBitmapAreaHandN(handCount, meldCount - 1);
				handMeldNBefore = getBitmapAreaHandMeldN(meldCount);
				handMeldNAfter = getBitmapAreaHandMeldN(meldCount - 1);
				idx = 0;
			} else {
				handNBefore = getBitmapAreaHandN(handCount, meldCount);
				handNAfter = getBitmapAreaHandN(handCount - 1, meldCount);
				handMeldNBefore = getBitmapAreaHandMeldN(meldCount);
				handMeldNAfter = getBitmapAreaHandMeldN(meldCount);
				idx = 0;
			}
			DrawBitmap trickCard = getBitmapAreaTrickCardN();
			if (motionIsMeld == true) {
				idx = setAnimationDataHandMoveOutSingle(moveCard, moveBefore, moveAfter, handN, motionCard, handNBefore, handNAfter, trickCard, idx);
				idx = setAnimationDataHandMoveOutSingle(moveCard, moveBefore, moveAfter, handMeldN, motionCard, handMeldNBefore, handMeldNAfter, trickCard, idx);
				setMotionMoveAll(moveCard, moveBefore, moveAfter, 2);
				anmManager.init(3, 6);
			} else {
				// The played card is moved to the last slot so it can be taken out of the hand
				// layout. The returned index is kept so exitAnimationTrickN can remove the card
				// from that slot.
				motionCardIndex = main.engine.moveCardToLastForHandN(motionCard);
				Card[] removeCard = main.engine.copyHandWithRemovedCard(handN, motionCard);
				// The flip starts at the card's position in the old layout, looked up before the
				// hand is redrawn one card shorter.
				DrawBitmap playCard = handNBefore[motionCardIndex];
				idx = setAnimationDataHandMove(moveCard, moveBefore, moveAfter, handN, removeCard, handNBefore, handNAfter, idx);
				idx = setAnimationDataHandMove(moveCard, moveBefore, moveAfter, handMeldN, handMeldN, handMeldNBefore, handMeldNAfter, idx);
				setMotionPlayCardFlip(motionCard, playCard, trickCard, 2, false, 0, 0, moveCard, moveBefore, moveAfter, false, 0);
				anmManager.init(3, 14);
			}
		}
		else if (motionSeq == 1) {
			CardLayout table = main.engine.getCardLayout();
			boolean isLastTrick = main.engine.getLastTrickFlg();
			// The trump-seven message is shown only before the last trick phase, and only if the
			// played card qualifies.
			if (isLastTrick == false && main.engine.isValidTrumpSeven(table.cardN) == true) {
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
	
	void exitAnimationTrickN() {
		if (motionSeq == 0) {
			main.soundManager.play(1);
			CardLayout table = main.engine.getCardLayout();
			if (motionIsMeld == true) {
				// The card moves from the hand arrays onto the table only after the animation
				// ends. The slot is nulled and the list left-aligned so the count-based layouts
				// stay in step with the arrays.
				table.cardN = table.handMeldN[motionCardIndex];
				table.handMeldN[motionCardIndex] = null;
				table.handMeldN = main.engine.getLeftAlignedMeldList(table.handMeldN);
			} else {
				table.cardN = table.handN[motionCardIndex];
				table.handN[motionCardIndex] = null;
				table.handN = main.engine.getLeftAlignedCardList(table.handN);
				table.cardN.setReverse(false);
			}
			motionSeq++;
		}
		else if (motionSeq == 1) {
			CardLayout table = main.engine.getCardLayout();
			initDrawMessage();
			// The trump-seven points are added before the game-end check, so those points alone
			// can end the game. In that case the method returns early and the turn and state are
			// left as they are.
			if (main.engine.isValidTrumpSeven(table.cardN)) {
				main.engine.addMeldPointTrumpSeven();
				boolean ret = checkAnimationGameEnd();
				if (ret == true) {
					return;
				}
			}
			boolean isLastTrick = main.engine.getLastTrickFlg();
			if (isLastTrick == false) {
				main.engine.removeCardFromDeclaredMeldList(table.cardN);
			} else {
				main.engine.setCarteBlancheFlgN(false);
			}
			// If both trick cards are down, the trick is decided here. Otherwise N led, and the
			// turn passes to S.
			if (table.cardS != null && table.cardN != null) {
				int checkResult = main.engine.checkTrickWinner(1);
				motionTrickWinner = checkResult;
				motionTrickArrowFlg = true;
				// With auto face-down on, the trick check animation starts right away and skips
				// waiting for a click. The return keeps the state changes below from running.
				if (main.settings.getAutoFaceDown() == true) {
					clickTrickCheck();
					return;
				}
				main.engine.setTurn(1);
				boolean isLastDraw = main.engine.getLastTrickFlg();
				if (isLastDraw == false) {
					main.engine.setState(5);
				} else {
					main.engine.setState(9);
				}
			} else {
				changeTurn();
				if (main.engine.getCarteBlancheFlg() == true) {
					main.engine.setState(16);
				} else {
					boolean isLastDraw = main.engine.getLastTrickFlg();
					if (isLastDraw == false) {
						main.engine.setState(3);
					} else {
						main.engine.setState(7);
					}
				}
			}
			stopAnimation(getThinkState());
			return;
		}
		setAnimationTrickN();
	}

	void setAnimationTrickCheck() {
		if (motionSeq == 0) {
			drawView();
			// In normal play, step 0 waits for the player's input. In replay mode or with auto
			// face-down, a timed wait takes its place.
			if (main.context.isReplayMode() == false && main.settings.getAutoFaceDown() == false) {
				anmManager.init(4, 0);
			} else {
				setMotionWait(getAnimationSpeedTrick());
				anmManager.init(4, 4);
			}
		}
		else if (motionSeq == 1) {
			CardLayout table = main.engine.getCardLayout();
			// flip down
			Card[] moveCard = new Card[2];
			DrawBitmap[] moveBefore = new DrawBitmap[2];
			moveCard[0] = table.cardS;
			moveCard[1] = table.cardN;
			moveBefore[0] = getBitmapAreaTrickCardS();
			moveBefore[1] = getBitmapAreaTrickCardN();
			setMotionFlipAll(moveCard, moveBefore, 2);
			anmManager.init(4, 3);
		}
		else {
			CardLayout table = main.engine.getCardLayout();
			Card[] moveCard = new Card[2];
			DrawBitmap[] moveBefore = new DrawBitmap[2];
			DrawBitmap[] moveAfter = new DrawBitmap[2];
			// Both cards fly to the winner's waste. A winner of 1 sends them to the S waste, and
			// any other value sends them to the N waste.
			if (motionTrickWinner == 1) {
				moveCard[0] = table.cardN;
				moveCard[1] = table.cardS;
				moveBefore[0] = getBitmapAreaTrickCardN();
				moveBefore[1] = getBitmapAreaTrickCardS();
				moveAfter[1] = moveAfter[0] = getBitmapAreaWasteS();
			} else {
				moveCard[0] = table.cardS;
				moveCard[1] = table.cardN;
				moveBefore[0] = getBitmapAreaTrickCardS();
				moveBefore[1] = getBitmapAreaTrickCardN();
				moveAfter[1] = moveAfter[0] = getBitmapAreaWasteN();
			}
			// The table slots are cleared before the move starts, so the cards are drawn only as
			// moving cards. The waste is filled from mMoveAll.card in exitAnimationTrickCheck.
			table.cardS = null;
			table.cardN = null;
			setMotionMoveAll(moveCard, moveBefore, moveAfter);
			anmManager.init(4, 6);
		}
		startAnimation();
	}
	
	void exitAnimationTrickCheck() {
		if (motionSeq == 0) {
			motionTrickArrowFlg = false;
			motionSeq++;
		}
		else if (motionSeq == 1) {
			CardLayout table = main.engine.getCardLayout();
			table.cardS.setReverse(true);
			table.cardN.setReverse(true);
			motionSeq++;
		}
		else {
			main.engine.getCardLayout();
			CardPile waste = main.engine.getWaste(motionTrickWinner);
			// Cards are pushed in move order, with the winner's card first, and brisque points are
			// counted from the same two cards.
			waste.pushCard(main.engine.convertMeldCardToCard(mMoveAll.card[0]));
			waste.pushCard(main.engine.convertMeldCardToCard(mMoveAll.card[1]));
			main.engine.addBrisquePoint(motionTrickWinner, mMoveAll.card[0]);
			main.engine.addBrisquePoint(motionTrickWinner, mMoveAll.card[1]);
			setTurn(motionTrickWinner);
			// The game-end check runs only while the deal goes on. When the deal is over,
			// setDealEnd handles the end of the deal.
			boolean dealEnd = main.engine.checkDealEnd();
			if (dealEnd == false) {
				boolean ret = checkAnimationGameEnd();
				if (ret == true) {
					return;
				}
			}
			boolean isLastDraw = main.engine.getLastTrickFlg();
			if (isLastDraw == false) {
				main.engine.setState(10);
				boolean replay = main.context.isReplayMode();
				if (replay == false && motionTrickWinner == 1) {
					Meld meld = null;
					// The best meld is looked up for auto draw as well. Auto draw fires only when
					// no meld is available, so an available meld is left for the player or for
					// auto meld to select.
					if (main.settings.getAutoMeld() == true || main.settings.getAutoDraw() == true) {
						meld = main.engine.getMaxPointMeld();
					}
					if (main.settings.getAutoMeld() == true && meld != null) {
						// Card selection is changed under the holder lock, the same lock that
						// guards the rendering side.
						synchronized (main.getHolder()) {
							initSelectedCard();
							main.engine.selectMeldCardS(meld.getList());
							updateSelectedMeldType();
						}
					}
					if (main.settings.getAutoDraw() == true && meld == null) {
						clickDraw();
						return;
					}
				}
			} else {
				if (dealEnd == false) {
					main.engine.setState(7);
					countTrickMove();
				} else {
					main.engine.setLastTrickPoint(motionTrickWinner);
				}
			}
			if (dealEnd == true) {
				cancelAnimation(0);
				setDealEnd();
			} else {
				stopAnimation(getThinkState());
			}
			return;
		}
		setAnimationTrickCheck();
	}
	
	void setAnimationDraw() {
		if (main.engine.getTurn() == 1) {
			setAnimationDrawS();
		}
		else if (main.engine.getTurn() == 2) {
			setAnimationDrawN();
		}
	}
	
	void exitAnimationDraw() {
		if (main.engine.getTurn() == 1) {
			exitAnimationDrawS();
		}
		else if (main.engine.getTurn() == 2) {
			exitAnimationDrawN();
		}
	}
	
	void setAnimationDrawS() {
		if (motionSeq == 0) {
			CardLayout table = main.engine.getCardLayout();
			CardPile pile = table.pile;
			// When the pile is empty, S draws the face-up trump. That card needs no flip, so step
			// 0 is an empty animation.
			if (pile.size() == 0) {
				Card trump = table.trump;
				motionCard = trump;
				anmManager.init(5, 0);
				startAnimation();
				return;
			}
			Card card = pile.popCard();
			motionCard = card;
			DrawBitmap cardBefore = getBitmapAreaPile();
			setMotionFlip(card, cardBefore);
			anmManager.init(5, 2);
		}
		else if (motionSeq == 1) {
			CardLayout table = main.engine.getCardLayout();
			Card[] addedHand = main.engine.copyHandWithAddedCard(table.handS, motionCard);
			boolean autoSort = main.settings.getAutoSort();
			Card[] sortedHand = main.engine.getSortedHand(addedHand, false, autoSort);
			int listCount = main.engine.getCardCount(sortedHand);
			Card[] moveCard = new Card[listCount];
			DrawBitmap[] moveBefore = new DrawBitmap[listCount];
			DrawBitmap[] moveAfter = new DrawBitmap[listCount];
			DrawBitmap[] handSBefore = getBitmapAreaHandS(listCount - 1);
			DrawBitmap[] handSAfter = getBitmapAreaHandS(listCount);
			DrawBitmap drawCard = null;
			Card trump = table.trump;
			// The trump is identified by key, and the table's trump slot is cleared once it is
			// drawn, so it is not drawn again.
			if (trump != null && motionCard.equalKey(trump)) {
				drawCard = getBitmapAreaTrump();
				table.trump = null;
			} else {
				drawCard = getBitmapAreaPile();
			}
			setAnimationDataHandMoveInSingle(moveCard, moveBefore, moveAfter, table.handS, sortedHand, motionCard, handSBefore, handSAfter, drawCard, 0);
			// The hand array is updated after the move data is built, because the before positions
			// come from the old hand.
			main.engine.setCardListToHand(table.handS, sortedHand);
			setMotionMoveAll(moveCard, moveBefore, moveAfter, 2);
			main.soundManager.play(2);
			anmManager.init(5, 6);
		}
		startAnimation();
	}
	
	void exitAnimationDrawS() {
		if (motionSeq == 0) {
			motionCard.setReverse(false);
			motionSeq++;
		}
		else if (motionSeq == 1) {
			main.engine.checkCarteBlancheFlg(1);
			boolean drawEnd = main.engine.checkExhaustedPile();
			if (drawEnd == true) {
				clickLastDraw();
				return;
			}
			changeTurn();
			// State 11 is turned into 12 with no trick-move count. Every other state gets the
			// usual next-turn state and a countTrickMove call.
			if (main.engine.getState() == 11) {
				main.engine.setState(12);
			} else {
				if (main.engine.getCarteBlancheFlg() == true) {
					main.engine.setState(16);
				} else {
					main.engine.setState(3);
				}
				countTrickMove();
			}
			stopAnimation(getThinkState());
			return;
		}
		setAnimationDrawS();
	}
	
	void setAnimationDrawN() {
		if (motionSeq == 0) {
			CardLayout table = main.engine.getCardLayout();
			CardPile pile = table.pile;
			// N draws pile cards without flipping them, since they stay hidden. Only the face-up
			// trump is flipped, turning face down in exitAnimationDrawN.
			if (pile.size() > 0) {
				Card card = pile.popCard();
				motionCard = card;
				anmManager.init(5, 0);
				startAnimation();
				return;
			}
			Card trump = table.trump;
			motionCard = trump;
			DrawBitmap cardBefore = getBitmapAreaTrump();
			setMotionFlip(trump, cardBefore, 2);
			anmManager.init(5, 2);
		}
		else if (motionSeq == 1) {
			CardLayout table = main.engine.getCardLayout();
			Card[] addedHand = main.engine.copyHandWithAddedCard(table.handN, motionCard);
			int listCount = main.engine.getCardCount(addedHand);
			Card[] moveCard = new Card[listCount];
			DrawBitmap[] moveBefore = new DrawBitmap[listCount];
			DrawBitmap[] moveAfter = new DrawBitmap[listCount];
			DrawBitmap[] handNBefore = getBitmapAreaHandN(listCount - 1);
			DrawBitmap[] handNAfter = getBitmapAreaHandN(listCount);
			DrawBitmap drawCard = null;
			Card trump = table.trump;
			if (trump != null && motionCard.equalKey(trump)) {
				drawCard = getBitmapAreaTrump();
				table.trump = null;
			} else {
				drawCard = getBitmapAreaPile();
			}
			setAnimationDataHandMoveInSingle(moveCard, moveBefore, moveAfter, table.handN, addedHand, motionCard, handNBefore, handNAfter, drawCard, 0);
			main.engine.setCardListToHand(table.handN, addedHand);
			setMotionMoveAll(moveCard, moveBefore, moveAfter, 2);
			main.soundManager.play(2);
			anmManager.init(5, 6);
		}
		startAnimation();
	}
	
	void exitAnimationDrawN() {
		if (motionSeq == 0) {
			motionCard.setReverse(true);
			motionSeq++;
		}
		else if (motionSeq == 1) {
			int opponent = main.settings.getOpponent();
			// With opponent setting 1, the drawn card is recorded by brainMemoryCard before the
			// turn changes.
			if (opponent == 1) {
				brainMemoryCard(motionCard);
			}
			main.engine.checkCarteBlancheFlg(2);
			// When the pile runs out, control passes to the last-draw sequence instead of the
			// normal turn change.
			boolean drawEnd = main.engine.checkExhaustedPile();
			if (drawEnd == true) {
				clickLastDraw();
				return;
			}
			changeTurn();
			if (main.engine.getState() == 11) {
				main.engine.setState(12);
				boolean replay = main.context.isReplayMode();
				if (replay == false && main.settings.getAutoDraw() == true) {
					clickDraw();
					return;
				}
			} else {
				if (main.engine.getCarteBlancheFlg() == true) {
					main.engine.setState(16);
				} else {
					main.engine.setState(3);
				}
				countTrickMove();
			}
			stopAnimation(getThinkState());
			return;
		}
		setAnimationDrawN();
	}

	void setAnimationLastDraw() {
		if (motionSeq == 0) {
			CardLayout table = main.engine.getCardLayout();
			MeldCard[] moveCardMeld = table.handMeldN;
			int listCount = main.engine.getCardCount(moveCardMeld);
			if (listCount == 0) {
				anmManager.init(7, 0);
				startAnimation();
				return;
			}
			Card[] moveCard = new Card[listCount];
			DrawBitmap[] moveBefore = new DrawBitmap[listCount];
			DrawBitmap[] handMeldNBefore = getBitmapAreaHandMeldN(listCount);
			int idx = 0;
			// moveBefore is filled with compacted indices, so null gaps in the meld array are
			// skipped and positions line up with the count-based layout.
			for (int i = 0; i < moveCardMeld.length; i++) {
				MeldCard mc = moveCardMeld[i];
				if (mc != null) {
					moveCard[idx] = mc;
					moveBefore[idx] = handMeldNBefore[idx];
					idx++;
				}
			}
			setMotionFlipAll(moveCard, moveBefore, 2);
			anmManager.init(7, 3);
		}
		else if (motionSeq == 1) {
			synchronized (main.getHolder()) {
				CardLayout table = main.engine.getCardLayout();
				Card[] handS = table.handS;
				int handSCnt = main.engine.getCardCount(handS);
				MeldCard[] handMeldS = table.handMeldS;
				int handMeldSCnt = main.engine.getCardCount(handMeldS);
				Card[] handN = table.handN;
				int handNCnt = main.engine.getCardCount(handN);
				MeldCard[] handMeldN = table.handMeldN;
				int handMeldNCnt = main.engine.getCardCount(handMeldN);
				int listCount = 0;
				// Each side's hand is included only if that side has cards in its meld area. A
				// side with no meld cards keeps its layout and does not animate.
				if (handMeldSCnt > 0) {
					listCount += handSCnt + handMeldSCnt;
				}
				if (handMeldNCnt > 0) {
					listCount += handNCnt + handMeldNCnt;
				}
				if (listCount == 0) {
					anmManager.init(7, 0);
					startAnimation();
					return;
				}
				Card[] moveCard = new Card[listCount];
				DrawBitmap[] moveBefore = new DrawBitmap[listCount];
				DrawBitmap[] moveAfter = new DrawBitmap[listCount];
				int idx = 0;
				if (handMeldSCnt > 0) {
					// S's combined hand is sorted, following the auto-sort setting. N's combined
					// hand keeps the order it was added in.
					Card[] addedHand = main.engine.copyHandWithAddedList(table.handS, handMeldS);
					boolean autoSort = main.settings.getAutoSort();
					Card[] sortedHand = main.engine.getSortedHand(addedHand, false, autoSort);
					DrawBitmap[] handMeldSBefore = getBitmapAreaHandMeldS(handMeldSCnt);
					DrawBitmap[] handSBefore = getBitmapAreaHandS(handSCnt, handMeldSCnt);
					DrawBitmap[] handSAfter = getBitmapAreaHandS(handSCnt + handMeldSCnt, 0);
					// The S moves fill the list from index 0, and the returned index is where the
					// N moves start in the same arrays.
					idx = setAnimationDataHandMoveIn(moveCard, moveBefore, moveAfter, table.handS, sortedHand, handSBefore, handSAfter, handMeldS, handMeldSBefore, 0);
					main.engine.setCardListToHand(table.handS, sortedHand);
					// The meld arrays are cleared inside the lock once their cards have moved into
					// the hand arrays, so no card is held in both places.
					for (int i = 0; i < table.handMeldS.length; i++) {
						table.handMeldS[i] = null;
					}
				}
				if (handMeldNCnt > 0) {
					Card[] addedHand = main.engine.copyHandWithAddedList(table.handN, handMeldN);
					DrawBitmap[] handMeldNBefore = getBitmapAreaHandMeldN(handMeldNCnt);
					DrawBitmap[] handNBefore = getBitmapAreaHandN(handNCnt, handMeldNCnt);
					DrawBitmap[] handNAfter = getBitmapAreaHandN(handNCnt + handMeldNCnt, 0);
					setAnimationDataHandMoveIn(moveCard, moveBefore, moveAfter, table.handN, addedHand, handNBefore, handNAfter, handMeldN, handMeldNBefore, idx);
					main.engine.setCardListToHand(table.handN, addedHand);
					for (int i = 0; i < table.handMeldN.length; i++) {
						table.handMeldN[i] = null;
					}
				}
				setMotionMoveAll(moveCard, moveBefore, moveAfter, 2);
				anmManager.init(7, 6);
			}
		}
		startAnimation();
	}
	
	void exitAnimationLastDraw() {
		if (motionSeq == 0) {
			CardLayout table = main.engine.getCardLayout();
			MeldCard[] handMeldN = table.handMeldN;
			int listCount = main.engine.getCardCount(handMeldN);
			if ((listCount) > 0) {
				for (int i = 0; i < handMeldN.length; i++) {
					MeldCard mc = handMeldN[i];
					if (mc != null) {
						mc.setReverse(true);
					}					
				}
			}
			motionSeq++;
		}
		else if (motionSeq == 1) {
			// The last trick flag is set only after both meld areas have been merged into the
			// hands.
			main.engine.setLastTrickFlg(true);
			changeTurn();
			if (main.engine.getCarteBlancheFlg() == true) {
				main.engine.setState(16);
			} else {
				main.engine.setState(7);
			}
			stopAnimation(getThinkState());
			return;
		}
		setAnimationLastDraw();
	}
	
	void setAnimationMeld() {
		if (main.engine.getTurn() == 1) {
			setAnimationMeldS();
		} else {
			setAnimationMeldN();
		}
	}
	
	void exitAnimationMeld() {
		if (main.engine.getTurn() == 1) {
			exitAnimationMeldS();
		} else {
			exitAnimationMeldN();
		}
	}

}
