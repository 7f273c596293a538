/*
 * Chooses melds and trick cards for a computer bezique player by scoring cards with the engine and
 * settings held in main. initGame must run first: it loads remainingCardList, which memoryCard and
 * memoryCardList then thin out as cards are seen, and which the expected-value code counts from.
 * checkMeld saves candidate melds in meldList for the following getMeld call. checkTrickCard and
 * checkLastTrickCard each try a fixed chain of selectors and return the first non-null pick: an
 * end-game win first, then brisque or meld-keeping plays, then a fallback by expected value or
 * lowest card. Expected values weight each meld a card could still join by the chance of drawing
 * its missing cards, with random noise from getMissCount.
 */
package com.game.good.bezique;

import java.util.ArrayList;
import java.util.Random;

public class BrainLv2 implements Brain {
	
	// Expected value rate
	static double EXPECTED_VALUE_RATE				= 0.5;
	
	// Expected meld weight
	static double EXPECTED_MELD_WEIGHT				= 1.2;
	
	// Weight of brisque
	static double WEIGHT_BRISQUE					= 2.0;
	
	// Weight of value of the card
	static double WEIGHT_VALUE_CARD					= 3.0;
	
	// Weight of value of the hand
	static double WEIGHT_VALUE_HAND					= 3.0;
	
	/**
	 * Minimum number of the five sequence ranks that must count as held, the checked card's own
	 * rank included, before getExpectedValueSequence gives a sequence any value.
	 */
	static int VALID_SEQUENCE_LEN					= 4;
	
	/**
	 * The MISS_RANGE_ constants are the noise ranges handed to getMissCount for each meld kind; a
	 * wider range spreads the guessed number of unseen cards further.
	 */
	static int MISS_RANGE_SEQUENCE					= 4;
	
	static int MISS_RANGE_MARRIAGE					= 3;
	
	/**
	 * Zero turns the noise off, so bezique estimates use the exact unseen count.
	 */
	static int MISS_RANGE_BEZIQUE					= 0;
	
	static int MISS_RANGE_SET						= 4;
	
	/**
	 * Shifts every noise draw down by this many units, letting the guess fall below the true
	 * count.
	 */
	static int MISS_DIFF							= 1;
	
	/**
	 * Pile size below which leading looks for meld-keeping cards and checkWinFollow always allows
	 * winning a trick.
	 */
	static int FEW_REMAINING_PILE					= 10;

	/**
	 * Every game fact is read through this: the engine for cards, hand, pile and rule helpers, the
	 * settings for point values and rule options.
	 */
	Main main;
	
	/**
	 * Unseen cards, loaded by initGame; seen cards are set to null in place rather than removed,
	 * so the array keeps its length and every count skips nulls.
	 */
	Card[] remainingCardList;
	
	/**
	 * Written by checkMeld and read by getMeld, so getMeld relies on a checkMeld call before it in
	 * the same turn.
	 */
	ArrayList<Meld> meldList;
	
	public BrainLv2(Main main) {
		// Only stores the reference; remainingCardList stays null until initGame, and the counting
		// methods read it.
		this.main = main;
	}
	
	@Override
	public void initGame() {
		// Must run before any card choice, since the expected-value code counts unseen cards from
		// this list.
		this.remainingCardList = main.engine.getInitCardList();
	}
	
	@Override
	public boolean checkMeld() {
		// Melds are looked for over hand and already-melded cards together, since a new meld may
		// reuse cards on the table.
		Card[] cardList = main.engine.getHandAndMeld();
		meldList = main.engine.getMeldList(cardList);
		if (meldList.size() > 0) {
			return true;
		}else {
			return false;
		}
	}

	@Override
	public Card[] getMeld() {
		// Takes the best-scoring meld from the list checkMeld saved, then swaps its cards for the
		// player's actual card objects.
		Meld meld = main.engine.getMaxPointMeld(meldList);
		main.engine.getMeldPoint(meld);
		return getHandCardByList(meld.getList());
	}

	/**
	 * For each non-null card of cardList, finds the matching card first in the hand, then among
	 * melded cards, and adds that object to the result; cards found in neither are left out. The
	 * result has the length of cardList, with unfilled slots left null.
	 */
	public Card[] getHandCardByList(Card[] cardList) {
		Card[] handCardList = new Card[cardList.length];
		Card[] handList = main.engine.getHand();
		Card[] handMeldList = main.engine.getHandMeld();
		for (int i = 0; i < cardList.length; i++) {
			if (cardList[i] != null) {
				int index = main.engine.getListIndex(handList, cardList[i]);
				if (index >= 0) {
					main.engine.addCardToHand(handCardList, handList[index]);
				}else {
					index = main.engine.getListIndex(handMeldList, cardList[i]);
					if (index >= 0) {
						main.engine.addCardToHand(handCardList, handMeldList[index]);
					}
				}
			}
		}
		return handCardList;
	}

	@Override
	public Card checkTrickCard() {
		// Trick choice draws from hand and melded cards alike.
		Card[] handList = main.engine.getHandAndMeld();
		
		Card ret = checkTrickCardLastPoint(handList);
		if (ret != null) {
			return ret;
		}
		
		// Both arrays are indexed like handList and filled once here, so every selector below
		// reads the same values: the hand entry values what remains after playing card i, the card
		// entry values card i within the full hand.
		int[] expectedValueHandList = new int[handList.length];
		int[] expectedValueCardList = new int[handList.length];
		setExpectedValue(handList, expectedValueHandList, expectedValueCardList);
		
		// A null lead card means the opponent has not played yet, so this player leads.
		Card leadCard = getLeadCard();
		if (leadCard == null) {
			return checkTrickCardLead(handList, expectedValueHandList, expectedValueCardList);
		}
		
		// Follow selectors run in fixed order: a winning play on the last pile card, then a
		// brisque capture, then the general choice, which returns a card whenever the hand holds
		// one.
		ret = checkTrickCardFollowLastWin(leadCard, handList);
		if (ret != null) {
			return ret;
		}
		
		ret = checkTrickCardFollowBrisque(leadCard, handList, expectedValueHandList, expectedValueCardList);
		if (ret != null) {
			return ret;
		}
		
		return checkTrickCardFollow(leadCard, handList, expectedValueHandList, expectedValueCardList);
	}

	/**
	 * Only with end-game setting 1: looks for a play whose points reach the target score. Points
	 * are the brisques taken in the trick plus the best meld still in hand after the play; a lead
	 * is limited to the trump ace and a follow to cards not beaten. Brisque points come straight
	 * from settings, without the score-mode test in getPointBrisque. The highest qualifying point
	 * wins.
	 */
	Card checkTrickCardLastPoint(Card[] handList) {
		if (main.settings.getNetEndGame() != 1) {
			return null;
		}
		
		Card leadCard = getLeadCard();
		int point = 0;
		int basePoint = 0;
		int maxPoint = 0;
		Card ret = null;
		int pntBrisque = main.settings.getNetPtBrisque();
		if (leadCard != null && pntBrisque > 0) {
			if (main.engine.isBrisque(leadCard)) {
				basePoint = pntBrisque;
			}
		}
		
		for (int i = 0; i < handList.length; i++) {
			if (handList[i] == null) {
				continue;
			}
			
			if (leadCard == null) {
				// Lead
				if (!handList[i].equalSuitAndRank(main.engine.getTrumpSuit(), 1)) {
					// Only the trump ace is led.
					continue;
				}
			}else {
				// A positive checkTrickCard result is the case the code treats as the lead card
				// winning.
				if (main.engine.checkTrickCard(leadCard, handList[i]) > 0) {
					// Followed card can't win
					continue;
				}
			}
			
			// Starts from the lead card's brisque points, which the trick yields if this card
			// wins.
			point = basePoint;
			
			if (pntBrisque > 0) {
				if (main.engine.isBrisque(handList[i])) {
					point += pntBrisque;
				}
			}
			
			// Melds still available after the card leaves the hand are counted, as a won trick
			// allows a declaration.
			Card[] nextHandList = getNewHand(handList, handList[i]);
			ArrayList<Meld> nextMeldList = main.engine.getMeldList(nextHandList);
			if (nextMeldList.size() > 0) {
				point += main.engine.getMaxPoint(nextMeldList);
			}
			
			// Does the point reach the end game score?
			if (!checkLastPoint(point)) {
				continue;
			}
			
			// On equal points the candidate replaces the pick when compareCardRank ranks the pick
			// higher, so the lower card, and a non-trump over a trump, is spent.
			if (ret == null) {
				ret = handList[i];
				maxPoint = point;
			}else if (maxPoint < point) {
				ret = handList[i];
				maxPoint = point;
			}else if (maxPoint == point){
				int result = compareCardRank(ret, handList[i]); 
				if (result > 0) {
					ret = handList[i];
				}
			}
		}
		
		return ret;
	}

	/**
	 * When the pile is below FEW_REMAINING_PILE, scores each card by the best meld left in hand
	 * after leading it and takes the highest. Cards leaving no meld are dropped unless the pile is
	 * at its last card, where they stay with getMaxPoint of an empty list, except brisques other
	 * than the trump ace while brisques score. Otherwise falls through to the expected-value lead.
	 */
	Card checkTrickCardLead(Card[] handList, int[] expectedValueHandList, int[] expectedValueCardList) {
		int i;
		Card ret = null;
		
		// Consider for meld
		int maxPoint = 0;
		if (main.engine.getPile().size() < FEW_REMAINING_PILE) {
			for (i = 0; i < handList.length; i++) {
				if (handList[i] == null) {
					continue;
				}
				
				// Prefer a lead that still leaves a meld in hand
				Card[] nextHandList = getNewHand(handList, handList[i]);
				ArrayList<Meld> nextMeldList = main.engine.getMeldList(nextHandList);
				if (nextMeldList.size() == 0) {
					if (checkLastPileCard()) {
						// If last pile card
						if (getPointBrisque() > 0 && main.engine.isBrisque(handList[i])) {
							if (!handList[i].equalSuitAndRank(main.engine.getTrumpSuit(), 1)) {
								// Do not lead brisque except trump ace.
								continue;
							}
						}
					}else {
						continue;
					}
				}
				
				int point = main.engine.getMaxPoint(nextMeldList);
				if (ret == null) {
					ret = handList[i];
					maxPoint = point;
				}else if (maxPoint < point) {
					ret = handList[i];
					maxPoint = point;
				}else if (maxPoint == point){
					// Ties go the other way from the follow code: a candidate that compareCardRank
					// ranks higher than the current pick replaces it.
					int result = compareCardRank(ret, handList[i]);
					if (result < 0) {
						ret = handList[i];
					}
				}
			}
		}
		
		if (ret != null) {
			return ret;
		}
		
		// Check Max Expected Value
		int maxIndex = getMaxExpectedValueIndex(handList, expectedValueHandList, expectedValueCardList);
		ret = handList[maxIndex];
		return ret;
	}
	
	/**
	 * While brisques score, takes a trick for its brisques: each card not beaten scores the lead's
	 * brisque points plus its own. Zero-point plays are skipped, as are cards whose expected value
	 * exceeds the point times WEIGHT_BRISQUE; e.g. 10 points times 2 gives 20, so a card worth 25
	 * is kept back while one worth 15 may be played.
	 */
	Card checkTrickCardFollowBrisque(Card leadCard, Card[] handList, int[] expectedValueHandList, int[] expectedValueCardList) {
		int pntBrisque = getPointBrisque();
		if (pntBrisque == 0) {
			return null;
		}
		
		int i;
		Card ret = null;
		int maxIndex = 0;
		int point = 0;
		int basePoint = 0;
		int maxPoint = 0;

		if (main.engine.isBrisque(leadCard)) {
			basePoint = pntBrisque;
		}
		
		for (i = 0; i < handList.length; i++) {
			if (handList[i] == null) {
				continue;
			}
			
			if (main.engine.checkTrickCard(leadCard, handList[i]) > 0) {
				// Followed card can't win
				continue;
			}
			
			point = basePoint;
			
			if (main.engine.isBrisque(handList[i])) {
				point += pntBrisque;
			}
			
			if (point == 0) {
				continue;
			}
			
			if (point * WEIGHT_BRISQUE < expectedValueCardList[i]) {
				continue;
			}
			
			if (ret == null) {
				ret = handList[i];
				maxIndex = i;
				maxPoint = point;
			}else if (maxPoint < point) {
				ret = handList[i];
				maxIndex = i;
				maxPoint = point;
			}else if (maxPoint == point){
				// Equal points go to the card with the lower expected value, then the lower rank,
				// so the cheaper brisque taker is spent.
				int result = compareExpectedValue(handList, expectedValueHandList, expectedValueCardList, maxIndex, i);
				if (result < 0) {
					ret = handList[i];
					maxIndex = i;
				}
			}
		}
		
		return ret;
	}

	/**
	 * Only when the pile is at its last card: plays the non-losing card scoring most, counting the
	 * best meld left in hand plus its own brisque. Any card not beaten qualifies, so null means
	 * every card loses.
	 */
	Card checkTrickCardFollowLastWin
	(Card leadCard, Card[] handList) {
		if (!checkLastPileCard()) {
			return null;
		}
		
		int i;
		Card ret = null;
		int point = 0;
		int maxPoint = 0;

		int pntBrisque = getPointBrisque();
		
		for (i = 0; i < handList.length; i++) {
			if (handList[i] == null) {
				continue;
			}
			
			if (main.engine.checkTrickCard(leadCard, handList[i]) > 0) {
				// Followed card can't win
				continue;
			}
			
			Card[] cardListRemovedCard = getNewHand(handList, handList[i]);
			ArrayList<Meld> meldList = main.engine.getMeldList(cardListRemovedCard);
			point = main.engine.getMaxPoint(meldList);
			
			if (pntBrisque > 0) {
				if (main.engine.isBrisque(handList[i])) {
					point += pntBrisque;
				}
			}
			
			if (ret == null) {
				ret = handList[i];
				maxPoint = point;
				continue;
			}
			
			if (maxPoint < point) {
				ret = handList[i];
				maxPoint = point;
			}else if (maxPoint == point){
				// Equal points keep the lower card by compareCardRank.
				int result = compareCardRank(ret, handList[i]); 
				if (result > 0) {
					ret = handList[i];
				}
			}
		}
		
		return ret;
	}

	/**
	 * Plays the least-valued card at once when checkTrickCard gives it a negative result, the
	 * opposite sign of the losing case. Otherwise picks, among the other non-losing cards that
	 * checkWinFollow allows and that leave a meld in hand, the one with the best remaining meld.
	 * If none qualifies, the least-valued card is played anyway.
	 */
	Card checkTrickCardFollow(Card leadCard, Card[] handList, int[] expectedValueHandList, int[] expectedValueCardList) {
		int i;
		Card ret = null;
		int maxIndex = 0;
		int point = 0;
		int maxPoint = 0;

		int index = getMaxExpectedValueIndex(handList, expectedValueHandList, expectedValueCardList);
		Card standardCard = handList[index];
		if (main.engine.checkTrickCard(leadCard, standardCard) < 0) {
			return standardCard;
		}
		
		for (i = 0; i < handList.length; i++) {
			// The least-valued card was already judged above.
			if (i == index) {
				continue;
			}
			
			if (handList[i] == null) {
				continue;
			}
			
			// Followed card can't win
			if (main.engine.checkTrickCard(leadCard, handList[i]) > 0) {
				continue;
			}
			
			// Check win follow
			if (!checkWinFollow
					(handList[i]
					, expectedValueHandList[i]
					, expectedValueCardList[i]
					, expectedValueHandList[index]
					, expectedValueCardList[index])
				) {
				continue;
			}

			// A winning card is only worth spending here if a meld can be declared afterward.
			Card[] cardListRemovedCard = getNewHand(handList, handList[i]);
			ArrayList<Meld> meldList = main.engine.getMeldList(cardListRemovedCard);
			if (meldList.size() == 0) {
				continue;
			}
			
			point = main.engine.getMaxPoint(meldList);
			
			if (ret == null) {
				ret = handList[i];
				maxIndex = i;
				maxPoint = point;
				continue;
			}
			
			if (maxPoint < point) {
				ret = handList[i];
				maxIndex = i;
				maxPoint = point;
			}else if (maxPoint == point){
				// Equal meld points favour the card of lower expected value, then lower rank.
				int result = compareExpectedValue(handList, expectedValueHandList, expectedValueCardList, maxIndex, i);
				if (result < 0) {
					ret = handList[i];
					maxIndex = i;
				}
			}
		}
		
		if (ret != null) {
			return ret;
		}
		
		return standardCard;
	}

	/**
	 * Says whether spending handCard to win is acceptable: true while the pile is below
	 * FEW_REMAINING_PILE, when the card has no meld or brisque value left, or when
	 * WEIGHT_VALUE_CARD times the least-valued card's value exceeds this card's value, e.g. 10
	 * times 3 is 30, above 25.
	 */
	boolean checkWinFollow
	(Card handCard
	, int expectedValueHandCard
	, int expectedValueCard
	, int expectedValueHand
	, int expectedValueStandard) {
		
		// Check in order to win even few pile card remained
		if (main.engine.getPile().size() < FEW_REMAINING_PILE) {
			return true;
		}
		
		// With meld setting 1, melded cards are judged with their flags cleared, since their cards
		// can meld again.
		if (main.settings.getNetMeld() == 1) {
			if (!isPointCardForBrokenMeld(handCard)) {
				return true;
			}			
		}else {
			if (!isPointCard(handCard)) {
				return true;
			}
		}
		
		// One next card is prior to sum of following card
		if (expectedValueStandard * WEIGHT_VALUE_CARD > expectedValueCard) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the index of the non-null card with the smallest expectedValueCardList entry, ties
	 * going to the card compareCardRank ranks lower; e.g. values 30, 0, 12 give index 1. A hand of
	 * nulls returns 0.
	 */
	int getMaxExpectedValueIndex(Card[] handList, int[] expectedValueHandList, int[] expectedValueCardList) {
		Card ret = null;
		int maxIndex = 0;
		
		for (int i = 0; i < handList.length; i++) {
			if (handList[i] == null) {
				continue;
			}
			if (ret == null) {
				ret = handList[i];
				maxIndex = i;
			}else{
				// Compare expected value
				int result = compareExpectedValue(handList, expectedValueHandList, expectedValueCardList, maxIndex, i);
				if (result < 0) {
					ret = handList[i];
					maxIndex = i;
				}
			}
		}
		
		return maxIndex;
	}

	/**
	 * Returns 1 when index1 has the lower card value and -1 when it has the higher; equal values
	 * fall to rank, 1 when compareCardRank ranks index1 lower. Callers replace their pick on -1,
	 * so repeated calls settle on the lowest value, then lowest rank.
	 */
	int compareExpectedValue(Card[] handList, int[] expectedValueHandList, int[] expectedValueCardList, int index1, int index2) {
		int val1 = expectedValueCardList[index1];
		int val2 = expectedValueCardList[index2];
		if (val1 < val2) {
			return 1;
		}else if (val1 > val2) {
			return -1;
		}else {
			int result = compareCardRank(handList[index1], handList[index2]);
			if (result < 0) {
				return 1;
			}else if (result > 0) {
				return -1;
			}else {
				return 0;
			}
		}
	}

	/**
	 * Builds a same-length copy of the hand with each card equal by key to card set to null and
	 * every other entry replaced by its clone; MeldCard entries go through the MeldCard clone.
	 */
	Card[] getNewHand(Card[] handList, Card card) {
		Card[] ret = new Card[handList.length];
		for (int i = 0; i < handList.length; i++) {
			if (handList[i] == null || handList[i].equalKey(card)) {
				ret[i] = null;
			}else {
				if (handList[i] instanceof MeldCard) {
					ret[i] = ((MeldCard)handList[i]).clone();
				}else {
					ret[i] = handList[i].clone();
				}
			}
		}
		
		// Unset meld flg when broken meld
		if (main.settings.getNetMeld() == 1) {
			ArrayList<Meld> meldList = main.engine.getDeclaredMeldList();
			for (Meld meld : meldList) {
				// Unset meld flg
				if (main.engine.containCardInList(meld.getList(), card)) {
					unsetMeldFlg(meld, ret);
				}
			}
		}
		return ret;
	}

	/**
	 * Clears the given meld type's flag on each MeldCard of handList that the meld contains; plain
	 * cards are skipped.
	 */
	void unsetMeldFlg(Meld meld, Card[] handList) {
		MeldCard[] meldCardList = meld.getList();
		for (int i = 0; i < handList.length; i++) {
			if (handList[i] == null || !(handList[i] instanceof MeldCard)) {
				continue;
			}
			if (!main.engine.containCardInList(meldCardList, handList[i])) {
				continue;
			}
			main.engine.unsetMeldFlg((MeldCard)handList[i], meld.getMeldType());
		}
	}

	/**
	 * Values are truncated to int here; the hand entry scores the hand minus card i, the card
	 * entry scores card i inside the full hand.
	 */
	void setExpectedValue(Card[] handList, int[] expectedValueHandList, int[] expectedValueCardList) {
		for (int i = 0; i < handList.length; i++) {
			if (handList[i] != null) {
				expectedValueHandList[i] = (int)getExpectedValueHand(getNewHand(handList, handList[i]));
				expectedValueCardList[i] = (int)getExpectedValueCard(handList, handList[i]);
			}
		}
	}

	/**
	 * Sums each card's value within the same list, so a meld chance is counted once per member
	 * card.
	 */
	double getExpectedValueHand(Card[] cardList) {
		double ret = 0;
		for (int i = 0; i < cardList.length; i++) {
			if (cardList[i] != null) {
				ret += getExpectedValueCard(cardList, cardList[i]);
			}
		}
		return ret;
	}

	/**
	 * Adds the estimated value of every meld the card can still join, plus its brisque points;
	 * ranks 8 and 9 score nothing. Each check test drops melds worth no points or already flagged
	 * on the card.
	 */
	double getExpectedValueCard(Card[] cardList, Card checkCard) {
		double ret = 0;
		int rank = checkCard.getRank();
		
		if (rank == 8 || rank == 9) {
			return 0;
		}
		
		if (checkCardSequence(checkCard)) {
			ret += getExpectedValueSequence(cardList, checkCard);
		}
		
		if (checkCardMarriage(checkCard)) {
			ret += getExpectedValueMarriage(cardList, checkCard);
		}
		
		if (checkCardBezique(checkCard, 1)) {
			ret += getExpectedValueBezique(cardList, checkCard, 1);
		}
		
		if (checkCardBezique(checkCard, 2)) {
			ret += getExpectedValueBezique(cardList, checkCard, 2);
		}
		
		if (checkCardBezique(checkCard, 3)) {
			ret += getExpectedValueBezique(cardList, checkCard, 3);
		}
		
		if (checkCardBezique(checkCard, 4)) {
			ret += getExpectedValueBezique(cardList, checkCard, 4);
		}
		
		if (checkCardBezique(checkCard, 5)) {
			ret += getExpectedValueBezique(cardList, checkCard, 5);
		}
		
		if (checkCardSet(checkCard, 4, false)) {
			ret += getExpectedValueSet(cardList, checkCard, 4, false);
		}
		if (checkCardSet(checkCard, 5, false)) {
			ret += getExpectedValueSet(cardList, checkCard, 5, false);
		}
		if (checkCardSet(checkCard, 4, true)) {
			ret += getExpectedValueSet(cardList, checkCard, 4, true);
		}
		if (checkCardSet(checkCard, 5, true)) {
			ret += getExpectedValueSet(cardList, checkCard, 5, true);
		}
		if (checkCardTrumpSeven(checkCard)) {
			ret += getExpectedValueTrumpSeven(cardList, checkCard);
		}
		
		if (checkCardBrisque(checkCard)) {
			ret += getExpectedValueBrisque();
		}
		return ret;
	}

	double getExpectedValueSequence(Card[] cardList, Card checkCard) {
		double ret = 0;
		int point = getPointSequence(checkCard);
		if (point <= 0) {
			return 0;
		}
		
		int suit = checkCard.getSuit();
		// Sequence ranks, with 1 as the ace.
		int[] rankList = { 1, 10, 13, 12, 11 };
		ArrayList<Card[]> expectedCardListList = getExpectedMeldSequence(cardList, suit, rankList);
		Card[] expectedCardList;
		int index;
		// With meld setting 1 the first group is used; otherwise the group holding this card,
		// whose position index is subtracted from each unseen count below.
		if (main.settings.getNetMeld() == 1) {
			index = 0;
		}else {
			index = getExpectedCardIndex(expectedCardListList, checkCard);
		}
		expectedCardList = expectedCardListList.get(index);
		
		int heldCount = 0;
		double expectedPercentage = 1;
		// For each rank missing from the group, multiplies by 1 - EXPECTED_VALUE_RATE^n, n being
		// unseen copies minus index plus noise; an n of zero or less makes the sequence worthless.
		// Example: ace checked, group holds A, K, Q, J, one unseen ten, index 0, noise 0: n = 1,
		// factor 0.5, heldCount 4.
		for (int i = 0; i < rankList.length; i++) {
			if (rankList[i] == checkCard.getRank()) {
				heldCount++;
				continue;
			}
			
			if (!main.engine.containRankInList(expectedCardList, rankList[i])) {
				int remainingMax = getRemainingCardCount(suit, rankList[i]) - index + getMissCount(MISS_RANGE_SEQUENCE);
				if (remainingMax <= 0) {
					return 0;
				}
				expectedPercentage = expectedPercentage * (1 - Math.pow(EXPECTED_VALUE_RATE, remainingMax));
			}else {
				heldCount++;
			}
		}
		// heldCount counts ranks already held, including the checked card's rank
		// group. Fewer than VALID_SEQUENCE_LEN held ranks means the sequence is too far off to
		// value.
		if (heldCount < VALID_SEQUENCE_LEN) {
			return 0;
		}
		// The value is shared over the five ranks and truncated before weighting; e.g. 250 points
		// times 0.5 over 5 gives 25, while a full group gives 50, then 60.
		ret = (int)(point * expectedPercentage / rankList.length);
		if (heldCount == 5) {
			ret = ret * EXPECTED_MELD_WEIGHT;
		}
		return ret;
	}
	
	/**
	 * Groups the hand's cards of this suit and the sequence ranks into arrays holding one card per
	 * rank; sequence-flagged cards are skipped unless meld setting is 1.
	 */
	ArrayList<Card[]> getExpectedMeldSequence(Card[] cardList, int suit, int[] rankList) {
		// Copy card list
		main.engine.copyCardList(cardList);
		
		ArrayList<Card[]> expectedCardListList = new ArrayList<Card[]>();
		for (int i = 0; i < cardList.length; i++) {
			if (cardList[i] == null) {
				continue;
			}
			if (cardList[i].getSuit() != suit) {
				continue;
			}
			if (!containCardRankForRankList(rankList, cardList[i].getRank())) {
				continue;
			}
			if (main.settings.getNetMeld() != 1) {
				if (checkSequenceFlg(cardList[i])) {
					continue;
				}
			}
			addCardToExpectedCardListForRank(expectedCardListList, rankList.length, cardList[i]);
		}
		return expectedCardListList;
	}

	/**
	 * Puts card into the first group lacking its rank, else opens a new group of num slots; e.g.
	 * two queens of one suit land in groups 0 and 1.
	 */
	void addCardToExpectedCardListForRank(ArrayList<Card[]> expectedCardListList, int num, Card card) {
		for (Card[] expectedCardList : expectedCardListList) {
			if (!main.engine.containRankInList(expectedCardList, card.getRank())) {
				main.engine.addCardToHand(expectedCardList, card);
				return;
			}
		}
		Card[] expectedCardList = new Card[num];
		main.engine.addCardToHand(expectedCardList, card);
		expectedCardListList.add(expectedCardList);
	}

	/**
	 * Position of the first group holding checkCard, or -1.
	 */
	int getExpectedCardIndex(ArrayList<Card[]> expectedCardListList, Card checkCard) {
		int i = 0;
		for (Card[] expectedCardList : expectedCardListList) {
			if (main.engine.containCardInList(expectedCardList, checkCard)) {
				return i;
			}
			i++;
		}
		return -1;
	}

	boolean containCardRankForRankList(int[] rankList, int rank) {
		for (int i = 0; i < rankList.length; i++) {
			if (rank == rankList[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same scheme as the sequence estimate over king and queen, without a minimum held count; e.g.
	 * 40 points, king checked, queen missing with one unseen copy and no noise: factor 0.5, value
	 * 10; holding both gives 20 times EXPECTED_MELD_WEIGHT, 24.
	 */
	double getExpectedValueMarriage(Card[] cardList, Card checkCard) {
		double ret = 0;
		int point = getPointMarriage(checkCard);
		if (point <= 0) {
			return 0;
		}
		int suit = checkCard.getSuit();
		int[] rankList = { 13, 12 };
		ArrayList<Card[]> expectedCardListList = getExpectedMeldMarriage(cardList, suit, rankList);
		Card[] expectedCardList;
		int index;
		if (main.settings.getNetMeld() == 1) {
			index = 0;
		}else {
			index = getExpectedCardIndex(expectedCardListList, checkCard);
		}
		expectedCardList = expectedCardListList.get(index);
		
		double expectedPercentage = 1;
		int heldCount = 0;
		for (int i = 0; i < rankList.length; i++) {
			if (rankList[i] == checkCard.getRank()) {
				heldCount++;
				continue;
			}
			
			if (!main.engine.containRankInList(expectedCardList, rankList[i])) {
				int remainingMax = getRemainingCardCount(suit, rankList[i]) - index + getMissCount(MISS_RANGE_MARRIAGE);
				if (remainingMax <= 0) {
					return 0;
				}
				expectedPercentage = expectedPercentage * (1 - Math.pow(EXPECTED_VALUE_RATE, remainingMax));
			}else {
				heldCount++;
			}
		}
		ret = (int)(point * expectedPercentage / rankList.length);
		if (heldCount == 2) {
			ret = ret * EXPECTED_MELD_WEIGHT;
		}
		return ret;
	}
	
	/**
	 * Groups this suit's kings and queens one per rank, skipping marriage-flagged cards unless
	 * meld setting is 1.
	 */
	ArrayList<Card[]> getExpectedMeldMarriage(Card[] cardList, int suit, int[] rankList) {
		// Copy card list
		main.engine.copyCardList(cardList);
		
		ArrayList<Card[]> expectedCardListList = new ArrayList<Card[]>();
		for (int i = 0; i < cardList.length; i++) {
			if (cardList[i] == null) {
				continue;
			}
			if (cardList[i].getSuit() != suit) {
				continue;
			}
			if (!containCardRankForRankList(rankList, cardList[i].getRank())) {
				continue;
			}
			if (main.settings.getNetMeld() != 1) {
				if (checkMarriageFlg(cardList[i])) {
					continue;
				}
			}
			addCardToExpectedCardListForRank(expectedCardListList, rankList.length, cardList[i]);
		}
		return expectedCardListList;
	}

	/**
	 * count 1 to 5 picks single up to quintuple bezique. Returns 0 if held plus unseen queens or
	 * jacks fall short of count. Each missing queen multiplies the chance by 1 - rate^n, n
	 * dropping by one per further missing card, and likewise for jacks. Example: double, 500
	 * points, one queen held, two unseen, both jacks held, index 0: factor 0.75, value (int)(500 *
	 * 0.75 / 4) = 93.
	 */
	double getExpectedValueBezique(Card[] cardList, Card checkCard, int count) {
		double ret = 0;
		int point = getPointBezique(count);
		if (point <= 0) {
			return 0;
		}

		int suit12 = main.engine.getBeziqueSuit12();
		int suit11 = main.engine.getBeziqueSuit11();
		int rank12 = 12;
		int rank11 = 11;
		ArrayList<Card[]> expectedCardListList = getExpectedMeldBezique(cardList, count);
		Card[] expectedCardList;
		int index;
		if (main.settings.getNetMeld() == 1) {
			index = 0;
		}else {
			index = getExpectedCardIndex(expectedCardListList, checkCard);
		}
		expectedCardList = expectedCardListList.get(index);
		int count12 = main.engine.getCountByRankInList(expectedCardList, rank12);
		int count11 = main.engine.getCountByRankInList(expectedCardList, rank11);
		
		// Check count queen
		int remainingMax = getRemainingCardCount(suit12, rank12) - index + getMissCount(MISS_RANGE_BEZIQUE);
		if (count12 + remainingMax < count) {
			return 0;
		}
		
		// Check count jack
		int remainingMax11 = getRemainingCardCount(suit11, rank11) - index + getMissCount(MISS_RANGE_BEZIQUE);
		if (count11 + remainingMax11 < count) {
			return 0;
		}
		
		double expectedPercentage = 1;
		
		// Calculate expected percentage for Queen
		int missCount = count - count12;
		if (missCount < 0) {
			missCount = 0;
		}
		for (int i = 0; i < missCount; i++) {
			expectedPercentage = expectedPercentage * (1 - Math.pow(EXPECTED_VALUE_RATE, remainingMax));
			remainingMax--;
		}

		// Calculate expected percentage for Jack
		missCount = count - count11;
		if (missCount < 0) {
			missCount = 0;
		}
		for (int i = 0; i < missCount; i++) {
			expectedPercentage = expectedPercentage * (1 - Math.pow(EXPECTED_VALUE_RATE, remainingMax11));
			remainingMax11--;
		}
		ret = (int)(point * expectedPercentage / (count * 2));
		if (count12 >= count && count11 >= count) {
			ret = ret * EXPECTED_MELD_WEIGHT;
		}
		return ret;
	}
	
	/**
	 * Groups bezique queens and jacks into arrays of count * 2 slots; cards whose bezique flag
	 * already reaches count are skipped unless meld setting is 1.
	 */
	ArrayList<Card[]> getExpectedMeldBezique(Card[] cardList, int count) {
		// Suits of the bezique queen and jack
		int suit12 = main.engine.getBeziqueSuit12();
		int suit11 = main.engine.getBeziqueSuit11();
		
		// Copy card list
		main.engine.copyCardList(cardList);
		
		ArrayList<Card[]> expectedCardListList = new ArrayList<Card[]>();
		for (int i = 0; i < cardList.length; i++) {
			if (cardList[i] == null) {
				continue;
			}
			if (main.settings.getNetMeld() != 1) {
				if (checkBeziqueFlg(cardList[i], count)) {
					continue;
				}
			}
			if (!cardList[i].equalSuitAndRank(suit12, 12) && !cardList[i].equalSuitAndRank(suit11, 11)) {
				continue;
			}
			addCardToExpectedCardListForBezique(expectedCardListList, count, cardList[i]);
		}
		return expectedCardListList;
	}

	/**
	 * Adds card to the first group holding fewer than count of its rank, else opens a new one;
	 * with count 1 a second queen starts group 1.
	 */
	void addCardToExpectedCardListForBezique(ArrayList<Card[]> expectedCardListList, int count, Card card) {
		for (Card[] expectedCardList : expectedCardListList) {
			if (main.engine.getCountByRankInList(expectedCardList, card.getRank()) < count) {
				main.engine.addCardToHand(expectedCardList, card);
				return;
			}
		}
		Card[] expectedCardList = new Card[count * 2];
		main.engine.addCardToHand(expectedCardList, card);
		expectedCardListList.add(expectedCardList);
	}

	/**
	 * Counts held cards of the checked rank, trump suit only when inSuit, skipping set-flagged
	 * ones unless meld setting is 1, then estimates the chance of reaching kind cards. Example:
	 * four kings for 100, three held, two unseen, no noise: missCount 1, factor 0.75, value
	 * (int)(100 * 0.75 / 4) = 18.
	 */
	double getExpectedValueSet(Card[] cardList, Card checkCard, int kind, boolean inSuit) {
		double ret = 0;
		int point = getPointSet(checkCard, kind, inSuit);
		if (point <= 0) {
			return 0;
		}
		
		int standardSuit = main.engine.getTrumpSuit();
		int standardRank = checkCard.getRank();
		int count = 0;
		for (int i = 0; i < cardList.length; i++) {
			if (cardList[i] == null) {
				continue;
			}
			if (main.settings.getNetMeld() != 1) {
				if (checkSetFlg(cardList[i], kind)) {
					continue;
				}
			}
			if (inSuit) {
				if (cardList[i].equalSuitAndRank(standardSuit, standardRank)) {
					count++;
				}
			}else {
				if (cardList[i].getRank() == standardRank) {
					count++;
				}
			}
		}

		int remainingMax;
		if (inSuit) {
			remainingMax = getRemainingCardCount(standardSuit, standardRank) + getMissCount(MISS_RANGE_SET);
		}else {
			remainingMax = getRemainingCardCountRank(standardRank) + getMissCount(MISS_RANGE_SET);
		}
		if (count + remainingMax < kind) {
			return 0;
		}
		
		int missCount = kind - count;
		if (missCount < 0) {
			missCount = 0;
		}
		double expectedPercentage = 1;
		for (int i = 0; i < missCount; i++) {
			expectedPercentage = expectedPercentage * (1 - Math.pow(EXPECTED_VALUE_RATE, remainingMax));
			remainingMax--;
		}
		// Holding more than kind spreads the value over every held copy, except with meld setting
		// 1.
		int div = kind;
		if (main.settings.getNetMeld() != 1) {
			if (count > kind) {
				div = count;
			}
		}
		ret = (int)(point * expectedPercentage / div);
		if (count >= kind) {
			ret = ret * EXPECTED_MELD_WEIGHT;
		}
		return ret;
	}

	/**
	 * Values the trump seven as the turned-up trump it could be exchanged for: the seven is
	 * removed from a copy, the trump card added, and the trump card valued in that hand.
	 */
	double getExpectedValueTrumpSeven(Card[] cardList, Card checkCard) {
		cardList = getNewHand(cardList, checkCard);
		Card trumpCard = main.engine.getTrump();
		main.engine.addCardToHand(cardList, trumpCard);
		return getExpectedValueCard(cardList, trumpCard);
	}
	
	double getExpectedValueBrisque() {
		return getPointBrisque();
	}
	
	/**
	 * Judges a melded card as if none of its meld flags were set, working on a clone.
	 */
	boolean isPointCardForBrokenMeld(Card checkCard) {
		if (!(checkCard instanceof MeldCard)) {
			return isPointCard(checkCard);
		}
		MeldCard meldCard = (MeldCard)checkCard;
		meldCard = meldCard.clone();
		main.engine.unsetMeldFlgAll(meldCard);
		return isPointCard(meldCard);
	}

	/**
	 * Runs the same checks as getExpectedValueCard but stops at the first meld or brisque the card
	 * can still score in.
	 */
	boolean isPointCard(Card checkCard) {
		int rank = checkCard.getRank();
		
		if (rank == 8 || rank == 9) {
			return false;
		}
			
		if (checkCardSequence(checkCard)) {
			return true;
		}
		
		if (checkCardMarriage(checkCard)) {
			return true;
		}
		
		if (checkCardBezique(checkCard, 1)) {
			return true;
		}
		
		if (checkCardBezique(checkCard, 2)) {
			return true;
		}
		
		if (checkCardBezique(checkCard, 3)) {
			return true;
		}
		
		if (checkCardBezique(checkCard, 4)) {
			return true;
		}
		
		if (checkCardBezique(checkCard, 5)) {
			return true;
		}
		
		if (checkCardSet(checkCard, 4, false)) {
			return true;
		}
		
		if (checkCardSet(checkCard, 5, false)) {
			return true;
		}
		
		if (checkCardSet(checkCard, 4, true)) {
			return true;
		}
		
		if (checkCardSet(checkCard, 5, true)) {
			return true;
		}
		
		if (checkCardTrumpSeven(checkCard)) {
			return true;
		}
		
		if (checkCardBrisque(checkCard)) {
			return true;
		}
		return false;
	}

	/**
	 * True when sequences in this suit score, the card has a sequence rank and it is not already
	 * flagged as in a sequence.
	 */
	boolean checkCardSequence(Card checkCard) {
		int point = getPointSequence(checkCard);
		if (point <= 0) {
			return false;
		}
		if (checkCard.getRank() == 1
			|| checkCard.getRank() == 10
			|| checkCard.getRank() == 13
			|| checkCard.getRank() == 12
			|| checkCard.getRank() == 11) {
			if (!checkSequenceFlg(checkCard)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Trump-suit sequences read their own point setting.
	 */
	int getPointSequence(Card checkCard) {
		int point;
		if (checkCard.getSuit() == main.engine.getTrumpSuit()) {
			point = main.settings.getNetPtSequenceTrump();
		}else {
			point = main.settings.getNetPtSequence();
		}
		return point;
	}

	boolean checkSequenceFlg(Card checkCard) {
		if (!(checkCard instanceof MeldCard)) {
			return false;
		}
		MeldCard checkCardEx = (MeldCard)checkCard;
		if (checkCardEx.sequence) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * True for a king or queen with positive marriage points and no marriage flag.
	 */
	boolean checkCardMarriage(Card checkCard) {
		int point = getPointMarriage(checkCard);
		if (point <= 0) {
			return false;
		}
		if (checkCard.getRank() == 13
			|| checkCard.getRank() == 12) {
			if (!checkMarriageFlg(checkCard)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A marriage in trumps uses the royal marriage points.
	 */
	int getPointMarriage(Card checkCard) {
		int point;
		if (checkCard.getSuit() == main.engine.getTrumpSuit()) {
			point = main.settings.getNetPtMarriageRoyal();
		}else {
			point = main.settings.getNetPtMarriage();
		}
		return point;
	}
	
	boolean checkMarriageFlg(Card checkCard) {
		if (!(checkCard instanceof MeldCard)) {
			return false;
		}
		MeldCard checkCardEx = (MeldCard)checkCard;
		if (checkCardEx.marriage) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * True for the bezique queen or jack, by the engine's bezique suits, when that bezique level
	 * scores and the card's flag is below count.
	 */
	boolean checkCardBezique(Card checkCard, int count) {
		int point = getPointBezique(count);
		if (point <= 0) {
			return false;
		}
		
		// Check the bezique queen and jack
		int rank = checkCard.getRank();
		int suit = checkCard.getSuit();
		if ((rank == 12 && suit == main.engine.getBeziqueSuit12())
			|| (rank == 11 && suit == main.engine.getBeziqueSuit11())
		) {
			if (!checkBeziqueFlg(checkCard, count)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts outside 1 to 5 give 0, which callers treat as not scoring.
	 */
	int getPointBezique(int count) {
		int point = 0;
		switch (count) {
		case 1:
			point = main.settings.getNetPtBezique();
			break;
		case 2:
			point = main.settings.getNetPtBeziqueDouble();
			break;
		case 3:
			point = main.settings.getNetPtBeziqueTreble();
			break;
		case 4:
			point = main.settings.getNetPtBeziqueQuadruple();
			break;
		case 5:
			point = main.settings.getNetPtBeziqueQuintuple();
			break;
		default:
			break;
		}
		return point;
	}

	/**
	 * The flag holds a level, so a card flagged 2 blocks counts 1 and 2 but not 3.
	 */
	boolean checkBeziqueFlg(Card checkCard, int count) {
		if (!(checkCard instanceof MeldCard)) {
			return false;
		}
		MeldCard checkCardEx = (MeldCard)checkCard;
		if (checkCardEx.bezique >= count) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Any rank passes here; getPointSet returns 0 for ranks without set points and for five of a
	 * kind outside trumps, which rules them out.
	 */
	boolean checkCardSet(Card checkCard, int kind, boolean inSuit) {
		int point = getPointSet(checkCard, kind, inSuit);
		if (point <= 0) {
			return false;
		}
		if (inSuit && (checkCard.getSuit() != main.engine.getTrumpSuit())) {
			return false;
		}
		if (!checkSetFlg(checkCard, kind)) {
			return true;
		}

		return false;
	}

	/**
	 * kind 4 or 5 with inSuit reads trump-set points; kind 5 without inSuit, other kinds and other
	 * ranks yield 0.
	 */
	int getPointSet(Card checkCard, int kind, boolean inSuit) {
		int point = 0;
		if (inSuit) {
			if (kind == 4) {
				switch (checkCard.getRank()) {
				case 13:
					point = main.settings.getNetPtFourTrumpKings();
					break;
				case 12:
					point = main.settings.getNetPtFourTrumpQueens();
					break;
				case 11:
					point = main.settings.getNetPtFourTrumpJacks();
					break;
				case 10:
					point = main.settings.getNetPtFourTrumpTens();
					break;
				case 1:
					point = main.settings.getNetPtFourTrumpAces();
					break;
				default:
					break;
				}
			}else if (kind == 5) {
				switch (checkCard.getRank()) {
				case 13:
					point = main.settings.getNetPtFiveTrumpKings();
					break;
				case 12:
					point = main.settings.getNetPtFiveTrumpQueens();
					break;
				case 11:
					point = main.settings.getNetPtFiveTrumpJacks();
					break;
				case 10:
					point = main.settings.getNetPtFiveTrumpTens();
					break;
				case 1:
					point = main.settings.getNetPtFiveTrumpAces();
					break;
				default:
					break;
				}
			}
		}else {
			if (kind == 4) {
				switch (checkCard.getRank()) {
				case 13:
					point = main.settings.getNetPtFourKings();
					break;
				case 12:
					point = main.settings.getNetPtFourQueens();
					break;
				case 11:
					point = main.settings.getNetPtFourJacks();
					break;
				case 10:
					point = main.settings.getNetPtFourTens();
					break;
				case 1:
					point = main.settings.getNetPtFourAces();
					break;
				default:
					break;
				}
			}
		}
		return point;
	}

	/**
	 * As with bezique, the set flag stores a level compared against kind.
	 */
	boolean checkSetFlg(Card checkCard, int kind) {
		if (!(checkCard instanceof MeldCard)) {
			return false;
		}
		MeldCard checkCardEx = (MeldCard)checkCard;
		if (checkCardEx.set >= kind) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * True for an unflagged trump seven when a trump card exists, is not itself a seven, and
	 * trump-seven points are positive.
	 */
	boolean checkCardTrumpSeven(Card checkCard) {
		Card trumpCard = main.engine.getTrump();
		if (trumpCard == null) {
			return false;
		}
		
		// In case trump is Seven, both check card and trump card return false
		if (main.engine.isTrumpSeven(trumpCard)) {
			return false;
		}
		
		if (main.settings.getNetPtTrumpSeven() <= 0) {
			return false;
		}
		if (main.engine.isTrumpSeven(checkCard)) {
			if (!checkTrumpSevenFlg(checkCard)) {
				return true;
			}
		}
		return false;
	}

	boolean checkTrumpSevenFlg(Card checkCard) {
		if (!(checkCard instanceof MeldCard)) {
			return false;
		}
		MeldCard checkCardEx = (MeldCard)checkCard;
		if (checkCardEx.seven) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Brisque value counts only when getPointBrisque is positive.
	 */
	boolean checkCardBrisque(Card checkCard) {
		if (getPointBrisque() == 0) {
			return false;
		}
		return main.engine.isBrisque(checkCard);
	}

	/**
	 * Only brisque score modes 1 and 2 award points; other modes and non-positive settings give 0.
	 */
	int getPointBrisque() {
		if (main.settings.getNetBrisqueScore() != 1 && main.settings.getNetBrisqueScore() != 2) {
			return 0;
		}
		
		int point = main.settings.getNetPtBrisque();
		if (point <= 0) {
			return 0;
		}
		
		return point;
	}

	@Override
	public Card checkLastTrickCard() {
		// The last trick draws only from the hand, not melded cards.
		Card[] cardList = main.engine.getHand();
		
		Card ret = checkLastTrickLastPoint(cardList);
		if (ret != null) {
			return ret;
		}
		
		ret = checkLastTrickBrisque(cardList);
		if (ret != null) {
			return ret;
		}
		
		return checkLastTrickMinCard(cardList);
	}
	
	/**
	 * Same search as checkTrickCardLastPoint, but without meld points and with enableLastTrickCard
	 * applied to each index of the hand array.
	 */
	Card checkLastTrickLastPoint(Card[] cardList) {
		if (main.settings.getNetEndGame() != 1) {
			return null;
		}
		
		Card leadCard = getLeadCard();
		int point = 0;
		int basePoint = 0;
		int maxPoint = 0;
		Card ret = null;
		int pntBrisque = main.settings.getNetPtBrisque();
		if (leadCard != null && pntBrisque > 0) {
			if (main.engine.isBrisque(leadCard)) {
				basePoint = pntBrisque;
			}
		}
		
		for (int i = 0; i < cardList.length; i++) {
			if (cardList[i] == null) {
				continue;
			}
			
			if (leadCard == null) {
				// Lead
				if (!cardList[i].equalSuitAndRank(main.engine.getTrumpSuit(), 1)) {
					// Only the trump ace is led.
					continue;
				}
			}else {
				if (main.engine.enableLastTrickCard(i) != 1) {
					// Card can't be played in the last trick
					continue;
				}
				if (main.engine.checkTrickCard(leadCard, cardList[i]) > 0) {
					// Followed card can't win
					continue;
				}
			}
			
			point = basePoint;
			
			if (pntBrisque > 0) {
				if (main.engine.isBrisque(cardList[i])) {
					point += pntBrisque;
				}
			}
			
			// Does the point reach the end game score?
			if (!checkLastPoint(point)) {
				continue;
			}
			
			if (ret == null) {
				ret = cardList[i];
				maxPoint = point;
			}else if (maxPoint < point) {
				ret = cardList[i];
				maxPoint = point;
			}else if (maxPoint == point){
				int result = compareCardRank(ret, cardList[i]); 
				if (result > 0) {
					ret = cardList[i];
				}
			}
		}
		
		return ret;
	}

	/**
	 * While brisques score and this player follows, takes the highest brisque total with a
	 * playable, non-losing card other than the trump ace; ties keep the lower card.
	 */
	Card checkLastTrickBrisque(Card[] cardList) {
		int pntBrisque = getPointBrisque();
		if (pntBrisque == 0) {
			return null;
		}
		
		Card leadCard = getLeadCard();
		if (leadCard == null) {
			return null;
		}
		
		Card ret = null;
		int point = 0;
		int basePoint = 0;
		int maxPoint = 0;

		if (main.engine.isBrisque(leadCard)) {
			basePoint = pntBrisque;
		}
		
		for (int i = 0; i < cardList.length; i++) {
			if (cardList[i] == null) {
				continue;
			}
			
			if (main.engine.enableLastTrickCard(i) != 1) {
				// Card can't be played in the last trick
				continue;
			}
			
			if (main.engine.checkTrickCard(leadCard, cardList[i]) > 0) {
				// Followed card can't win
				continue;
			}

			// Keep the trump ace.
			if (cardList[i].equalSuitAndRank(main.engine.getTrumpSuit(), 1)) {
				continue;
			}
			
			point = basePoint;
			
			if (main.engine.isBrisque(cardList[i])) {
				point += pntBrisque;
			}
			
			if (point == 0) {
				continue;
			}
			
			if (ret == null) {
				ret = cardList[i];
				maxPoint = point;
			}else if (maxPoint < point) {
				ret = cardList[i];
				maxPoint = point;
			}else if (maxPoint == point){
				int result = compareCardRank(ret, cardList[i]); 
				if (result > 0) {
					ret = cardList[i];
				}
			}
		}
		
		return ret;
	}

	/**
	 * Masks unplayable cards to null by position, then plays the lowest remaining card.
	 */
	Card checkLastTrickMinCard(Card[] cardList) {
		Card[] targetList = new Card[cardList.length];
		for (int i = 0; i < cardList.length; i++) {
			if (main.engine.enableLastTrickCard(i) == 1) {
				targetList[i] = cardList[i];
			}else {
				targetList[i] = null;
			}
		}
		return getMinCard(targetList);
	}
	
	/**
	 * The opponent's trick card; callers read null as this player leading.
	 */
	Card getLeadCard() {
		int turn = main.engine.getTurn();
		int leadTurn = main.engine.getOpponentPlayer(turn);
		return main.engine.getTrickCard(leadTurn);
	}
	
	/**
	 * Returns the lowest non-null card: a candidate replaces the pick when compareCardRank ranks
	 * the pick higher; null for a list of nulls.
	 */
	Card getMinCard(Card[] cardList) {
		Card ret = null;
		for (int i = 0; i < cardList.length; i++) {
			if (cardList[i] == null) {
				continue;
			}
			
			if (ret == null) {
				ret = cardList[i];
			}else if (compareCardRank(ret, cardList[i]) > 0) {
				ret = cardList[i];
			}
		}
		return ret;
	}
	
	/**
	 * Different suits compare by trump first, 1 when only card1 is trump and -1 when only card2
	 * is; every other pair, different non-trump suits included, goes to checkRank.
	 */
	int compareCardRank(Card card1, Card card2) {
		// Check in suit
		if (card1.getSuit() != card2.getSuit()) {
			int trumpSuit = main.engine.getTrumpSuit();
			if (card1.getSuit() == trumpSuit) {
				return 1;
			}else if (card2.getSuit() == trumpSuit) {
				return -1;
			}
		}

		return main.engine.checkRank(card1, card2);
	}
	
	/**
	 * Returns the index-th non-null card for a random index below the card count; Random.nextInt
	 * throws on 0, so the list needs at least one card.
	 */
	Card getRandomCard(Card[] cardList) {
		int count = main.engine.getCardCount(cardList);
		Random rnd = new Random();
		int index = rnd.nextInt(count);
		int i = 0;
		for (int j = 0; j < cardList.length; j++) {
			if (cardList[j] != null) {
				if (index == i) {
					return cardList[j];
				}
				i++;
			}
		}
		return null;
	}
	
	/**
	 * False unless end-game setting is 1; otherwise true when total score plus point reaches the
	 * target, e.g. 950 plus 60 against 1000.
	 */
	boolean checkLastPoint(int point) {
		if (main.settings.getNetEndGame() != 1) {
			return false;
		}
		
		if ((main.engine.getTotalScore() + point) >= main.settings.getNetEndGamePoints()) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * The threshold depends on the trump suit setting: at most 1 pile card when it is 1, else at
	 * most 2.
	 */
	boolean checkLastPileCard() {
		CardPile pile = main.engine.getPile();
		if (main.settings.getTrumpSuit() == 1) {
			if (pile.size() <= 1) {
				return true;
			}
		}else {
			if (pile.size() <= 2) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Always accepts.
	 */
	@Override
	public boolean checkCarteBlanche() {
		return true;
	}

	/**
	 * Always accepts.
	 */
	@Override
	public boolean checkExchangeTrumpSeven() {
		return true;
	}

	@Override
	public void memoryCard(Card card) {
		discardFromRemainingCardList(card);
	}
	
	/**
	 * Nulls the first unseen entry equal by key; an unknown card changes nothing, and each call
	 * removes one copy, so duplicates need one call each.
	 */
	void discardFromRemainingCardList(Card card) {
		int i;
		for (i = 0; i < remainingCardList.length; i++) {
			if (remainingCardList[i] != null && remainingCardList[i].equalKey(card)) {
				break;
			}
		}
		if (i >= remainingCardList.length) {
			return;
		}
		remainingCardList[i] = null;
	}

	@Override
	public void memoryCardList(Card[] cardList) {
		for (int i = 0; i < cardList.length; i++) {
			if (cardList[i] != null) {
				discardFromRemainingCardList(cardList[i]);
			}
		}
	}

	/**
	 * Counts unseen copies of one suit and rank.
	 */
	int getRemainingCardCount(int suit, int rank) {
		int count = 0;
		for (int i = 0; i < remainingCardList.length; i++) {
			if (remainingCardList[i] != null && remainingCardList[i].equalSuitAndRank(suit, rank)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Counts unseen copies of a rank in any suit.
	 */
	int getRemainingCardCountRank(int rank) {
		int count = 0;
		for (int i = 0; i < remainingCardList.length; i++) {
			if (remainingCardList[i] != null && remainingCardList[i].getRank() == rank) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Adds random noise to remaining-card counts so estimates are not exact. Result lies in
	 * [-MISS_DIFF*unit, (missRange-MISS_DIFF)*unit); e.g. range 4, pack number 4 gives unit 2 and
	 * a value in -2..5. A range of 0 returns 0 with no randomness, which keeps the bezique
	 * estimate deterministic.
	 */
	int getMissCount(int missRange) {
		if (missRange == 0) {
			return 0;
		}
		
		// Integer halving, so 5 packs also give a unit of 2.
		int unit = main.engine.getPackNumber() / 2;
		Random rnd = new Random();
		// nextInt throws if missRange * unit is not positive, so a pack number below 2 fails here
		// for any non-zero range.
		return rnd.nextInt(missRange * unit) - MISS_DIFF * unit;
	}
}
