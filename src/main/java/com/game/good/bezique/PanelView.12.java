package com.game.good.bezique;

/**
 * This class act as an graphic board of the game
 */
public class PanelView extends GeneralPanelView {
	// Message bitmap for carte blanche.
	DrawBitmap bmpMsgCarteBlanche;
	// Card moved in the current animation and its hand index.
	Card motionCard;
	int motionCardIndex;
	// Sequential step inside the current animation.
	int motionSeq;
	int posMsgWidthLarge;

	// ****************************************************
	// ***** Function area    *****************************
	// ****************************************************
	/**
	 * 
	 * End animation 
	 */
	void exitAnimationExchangeN() {		
		// Display real opponent's hand card
		if ( motionSeq == 0 ) {
			motionCard.setReverse( false );
			motionSeq++;
		}
		// Decrease opponent's card.
		else if ( motionSeq == 1 ) {
			CardLayout cardLayout = main.engine.getCardLayout();
			
			cardLayout.exchange = motionCard;
			
			// Remove trump card from hand.
			cardLayout.handN[motionCardIndex] = null;
			
			// Align hand card.
			cardLayout.handN = main.engine.getLeftAlignedCardList( cardLayout.handN );
			
			motionSeq++;
		}		
		else if ( motionSeq == 2 ) {
			// Get and add point for trump exchange 
			main.engine.addMeldPointTrumpSeven();
			// When the game ends here, motionSeq is not advanced and no further step is scheduled,
			// because checkAnimationGameEnd has already cancelled the animation.
			if ( checkAnimationGameEnd() == true ) return;
			
			motionSeq++;
		}
		else if ( motionSeq == 3 ) {
			CardLayout cardLayout = main.engine.getCardLayout();
						
			// The card data in mMoveAll is used here, so the move animation must have filled
			// card[0] and card[1] before this step runs.
			cardLayout.exchange = mMoveAll.card[1];
			cardLayout.trump    = mMoveAll.card[0];
			
			// Same meld check
			cardLayout.trump = main.engine.getMeldTrumpCard( cardLayout.trump );
			
			motionSeq++;
		}
		// Reverse the exchanged card.
		else if ( motionSeq == 4 ) {
			main.engine.getCardLayout().exchange.setReverse( true );
			motionSeq++;
		}
		// Set next turn.
		else if ( motionSeq == 5 ) {
			// This setting picks the next engine state after the exchange: state 10 when it is 1,
			// state 3 otherwise.
			if ( main.settings.getNetTrumpSeven() == 1 ) {
				main.engine.setState( 10 );
			}
			else {
				main.engine.setState( 3 );
			}
			stopAnimation( getThinkState() );
			return;
		}
		
		// Every step that does not return advances motionSeq and comes back here, so steps 0 to 5
		// run in order, one per animation end.
		setAnimationExchangeN();
	}
	
	/**
	 * 
	 * State for carte blanche.<br>
	 * 
	 * If the turn is player 1's, only a plain animation is started.<br>
	 * Otherwise the hand cards are flipped and the message is displayed.<br> 
	 */
	void setAnimationCarteBlanche() {
		if ( motionSeq == 0 ) {
			CardLayout cardLayout = main.engine.getCardLayout();
			
			int turn = main.engine.getTurn();
			// Player 1's hand is not flipped; only a plain animation runs, so the exit steps for
			// that player just advance.
			if ( turn == 1 ) {
				anmManager.init( 9, 0 );
				startAnimation();
				return;
			}
			
			// The hand is sorted before the layout is read, so the flip positions match the order
			// in which the cards are drawn.
			cardLayout.handN = main.engine.getSortedHand( cardLayout.handN, false, main.settings.getAutoSort() );
			Card[] cardList = main.engine.getHand( turn );
			int meldCount = main.engine.getHandMeldCount( turn );
			cardList = main.engine.getCardListWithoutNull( cardList );
			
			DrawBitmap[] fromBmpS = new DrawBitmap[cardList.length];
			DrawBitmap[] toBmpS   = getBitmapAreaHand( turn, cardList.length, meldCount );
			// Start and end bitmaps are the same, so the cards flip where they are and do not
			// move.
			for ( int i = 0; i < cardList.length; i++ ) {
				fromBmpS[i] = toBmpS[i];
			}
			
			setMotionFlipAll( cardList, fromBmpS, 2 );
			anmManager.init( 9, 3 );
		}
		// Display 'carte Blanche' 
		else if ( motionSeq == 1 ) {
			setDrawMessage( bmpMsgCarteBlanche, posMsgWidthLarge );
			drawView();
			
			setMotionWait( getAnimationSpeedMessage() );
			anmManager.init( 9, 4 );
		}
		// Display empty message
		else if ( motionSeq == 2 ) {
			initDrawMessage();

			int turn = main.engine.getTurn();
			if ( turn == 1 ) {
				anmManager.init( 9, 0 );
				startAnimation();
				return;
			}
			
			Card[] cardList = main.engine.getHand( turn );
			int meldCount = main.engine.getHandMeldCount( turn );
			cardList = main.engine.getCardListWithoutNull( cardList );
			
			DrawBitmap[] fromBmpS = new DrawBitmap[cardList.length];
			DrawBitmap[] toBmpS   = getBitmapAreaHand( turn, cardList.length, meldCount );
			for ( int i = 0; i < cardList.length; i++ ) {
				fromBmpS[i] = toBmpS[i];
			}
			
			setMotionFlipAll( cardList, fromBmpS, 2 );
			anmManager.init( 9, 3 );
		}
		
		startAnimation();
	}
	
	/**
	 * End animation 
	 */
	void exitAnimationCarteBlanche() {
		// Open the flipped cards.
		if ( motionSeq == 0 ) {
			int turn = main.engine.getTurn();
			if ( turn != 1 ) {
				for ( int i = 0; i < mFlipAll.card.length; i++ ) {
					mFlipAll.card[i].setReverse( false );
				}
			}
			motionSeq++;
		}
		// Get point.
		else if ( motionSeq == 1 ) {
			main.engine.addCarteBlanchePoint();
			// If the carte blanche points end the game, the sequence stops here and the cards stay
			// face up.
			if ( checkAnimationGameEnd() == true ) return;
			
			motionSeq++;
		}			
		// Close the flipped cards.
		else if ( motionSeq == 2 ) {	
			int turn = main.engine.getTurn();
			if ( turn != 1 ) {
				for ( int i = 0; i < mFlipAll.card.length; i++ ) {
					mFlipAll.card[i].setReverse( true );
				}
			}
			
			// The next state depends on whether this is the last trick: state 7 if so, state 3
			// otherwise.
			if ( main.engine.getLastTrickFlg() == false ) {
				main.engine.setState( 3 );						
			}
			else {
				main.engine.setState( 7 );	
			}
			stopAnimation( getThinkState() );
			return;
		}

		setAnimationCarteBlanche();
	}
	
	/**
	 * Check end of a game if that option apply.
	 */
	boolean checkAnimationGameEnd() {
		// Ending the game in the middle of an animation only happens when this setting is 1;
		// otherwise the animation always continues.
		if ( main.settings.getNetEndGame() != 1 ) return false;
		if ( main.engine.checkGameEnd() == false ) return false;
		
		cancelAnimation( 0 );
		setDealEnd();
		return true;
	}

	/**
	 * Initalize Bitmap movement data.
	 *  Consider only case of same cards.
	 */
	int setAnimationDataHandMoveInSingle( Card[] toCardS, DrawBitmap[] baAll, DrawBitmap[] baAllDraw,
											Card[] fromCardS, Card[] toTmpCardS, Card inCard, DrawBitmap[] fromBaS, 
											DrawBitmap[] toBaS, DrawBitmap inBa, int baAllSeq ) {		
		Card[] inCardS;
		DrawBitmap[] inBaS;
		// A null bitmap means no in-card motion; the card is then passed as null and only the
		// cards staying in the hand are moved.
		if ( inBa != null ) {
			inCardS = new Card[] { inCard };
			inBaS   = new DrawBitmap[] { inBa };
		}
		else {
			inCardS = null;
			inBaS   = null;
		}
		
		baAllSeq = setAnimationDataHandMove( toCardS, baAll, baAllDraw, 
											 fromCardS, toTmpCardS, fromBaS, toBaS, 
									  		 inCardS, null, inBaS, null, baAllSeq );
		
		return baAllSeq;
	}
	
	/**
	 * Initalize Bitmap movement data.
	 *  Consider only case of same cards.
	 */
	int setAnimationDataHandMoveIn( Card[] toCardS, DrawBitmap[] baAll, DrawBitmap[] baAllDraw,
								  Card[] fromCardS, Card[] toTmpCardS, DrawBitmap[] fromBaS, 
								  DrawBitmap[] toBaS, Card[] inCardS, DrawBitmap[] inBaS, int baAllSeq ) {		
		baAllSeq = setAnimationDataHandMove( toCardS, baAll, baAllDraw, 
										     fromCardS, toTmpCardS, fromBaS, toBaS, 
										     inCardS, null, inBaS, null, baAllSeq );
		return baAllSeq;
	}
	
	/**
	 * Initalize Bitmap movement data.
	 *  Consider only case of same cards.
	 */
	int setAnimationDataHandMoveOutSingle( Card[] toCardS, DrawBitmap[] baAll, DrawBitmap[] baAllDraw,
								  Card[] fromCardS, Card outCard, DrawBitmap[] fromBaS, 
								  DrawBitmap[] toBaS, DrawBitmap outBa, int baAllSeq ) {		
		// Create working card lists.
		Card[] toCardSWork = main.engine.copyCardList( fromCardS );
		
		// Get index to remove.
		int toIdx = main.engine.getListIndex( toCardSWork, outCard );
		if ( toIdx >= 0 ) toCardSWork[toIdx] = null;
		
		Card[] outCardS;
		DrawBitmap[] outBaS;
		// As with in cards, a null bitmap suppresses the out-card motion entirely.
		if ( outBa != null ) {
			outCardS = new Card[] { outCard };
			outBaS   = new DrawBitmap[] { outBa };
		}
		else {
			outCardS = null;
			outBaS   = null;
		}
		
		baAllSeq = setAnimationDataHandMove( toCardS, baAll, baAllDraw, 
										     fromCardS, toCardSWork, fromBaS, toBaS, 
									  		 null, outCardS, null, outBaS, baAllSeq );

		
		return baAllSeq;
	}

	/**
	 * Initalize Bitmap movement data.
	 *  Consider only case of same cards.
	 */
	int setAnimationDataHandMoveOut( Card[] toCardS, DrawBitmap[] baAll, DrawBitmap[] baAllDraw,
								  Card[] fromCardS, Card[] toCardSWork, DrawBitmap[] fromBaS, 
								  DrawBitmap[] toBaS, Card[] outCardS, DrawBitmap[] outBaS, int baAllSeq ) {		
		baAllSeq = setAnimationDataHandMove( toCardS, baAll, baAllDraw, 
										     fromCardS, toCardSWork, fromBaS, toBaS, 
										     null, outCardS, null, outBaS, baAllSeq );

		return baAllSeq;
	}
	
	/**
	 * Initalize Bitmap movement data.
	 *  Consider only case of same cards.
	 */
	int setAnimationDataHandMove( Card[] toCardS, DrawBitmap[] baAll, DrawBitmap[] baAllDraw,
								  Card[] fromCardS, Card[] toTmpCardS, DrawBitmap[] fromBaS, 
								  DrawBitmap[] toBaS, int baAllSeq ) {		
		baAllSeq = setAnimationDataHandMove( toCardS, baAll, baAllDraw, 
										     fromCardS, toTmpCardS, fromBaS, toBaS, 
										     null, null, null, null, baAllSeq );
		return baAllSeq;
	}

	/**
	 * Initalize Bitmap movement data.
	 *  Consider only case of same cards.
	 */
	int setAnimationDataHandMove( Card[] toCardS, DrawBitmap[] baAll, DrawBitmap[] baAllDraw,
								  Card[] fromCardS, Card[] toTmpCardS, DrawBitmap[] fromBaS, 
								  DrawBitmap[] toBaS, Card[] inCardS, Card[] outCardS, 
								  DrawBitmap[] inBaS, DrawBitmap[] outBaS, int baAllSeq ) {
		// Nulls are stripped so positions in fromCardS and toTmpCardS index fromBaS and toBaS
		// directly; these bitmap arrays must line up with the compacted, null-free lists, not with
		// the raw hand slots.
		fromCardS = main.engine.getCardListWithoutNull( fromCardS );
		toTmpCardS = main.engine.getCardListWithoutNull( toTmpCardS );
		
		// Cards staying in the hand.
		for ( int i = 0; i < fromCardS.length; i++ ) {
			// A card missing from the target list is not staying; it is skipped here and is
			// expected to come through the out-card list instead.
			int idx = main.engine.getListIndex( toTmpCardS, fromCardS[i] );
			if ( idx < 0 ) continue;
			
			// All three output arrays are written at baAllSeq and it is returned advanced, so
			// callers can chain several hand moves into one shared buffer; the arrays must have
			// room for every card moved.
			toCardS[baAllSeq] = fromCardS[i];
			baAll[baAllSeq] = fromBaS[i];
			baAllDraw[baAllSeq] = toBaS[idx];
			
			baAllSeq++;
		}
		
		// Add in card data.
		if ( inCardS != null ) {
			Card[] cardSWork = main.engine.getCardListWithoutNull( inCardS );
		
			for ( int i = 0; i < cardSWork.length; i++ ) {
				// In cards have no place in the old hand, so they start from inBaS and end at
				// their slot in the new hand; one not found there is dropped.
				int idx = main.engine.getListIndex( toTmpCardS, cardSWork[i] );
				if ( idx < 0 ) continue;
				
				toCardS[baAllSeq] = cardSWork[i];
				baAll[baAllSeq] = inBaS[i];
				baAllDraw[baAllSeq] = toBaS[idx];
				
				baAllSeq++;
			}
		}
		
		// Add out card data.
		if ( outCardS != null ) {
			Card[] cardSWork = main.engine.getCardListWithoutNull( outCardS );
		
			for ( int i = 0; i < cardSWork.length; i++ ) {
				// Out cards start at their old position, so they are looked up in fromCardS, and
				// they end at the given outBaS bitmap instead of a slot in the new hand.
				int idx = main.engine.getListIndex( fromCardS, cardSWork[i] );
				if ( idx < 0 ) continue;
				
				toCardS[baAllSeq] = cardSWork[i];
				baAll[baAllSeq] = fromBaS[idx];
				baAllDraw[baAllSeq] = outBaS[i];
				
				baAllSeq++;
			}
		}
		return baAllSeq;
	}

	// Get game state.
	// Win, Lose, Draw.
	int getGameRank( int tri, int winState ) {
		// A winState of 3 means a draw and gives rank 0. Otherwise rank 1 goes to the seat that
		// matches winState and rank 2 to the others.
		if ( winState == 3 ) {
			return 0;
		}
		else if ( tri == winState ) {
			return 1;
		}
		else {
			return 2;
		}
	}
	
	// Get winner which user have a game state as 'Win' or 'Lose'.
	boolean getGameWinner( int tri, int winState ) {
		if ( tri == winState ) {
			return true;
		}
		else {
			return false;
		}
	}
	
	void initLanguage() {
	}
}
