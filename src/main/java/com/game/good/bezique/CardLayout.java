/*
 * Gathers the whole table state of one game: the draw pile, the trump card, table melds, each
 * side's hand and hand melds, each side's waste pile, and single slots for drawn, cut and
 * exchanged cards. clone makes a deep copy by replacing every reference with a fresh copy through
 * the getClone helpers, so a cloned layout can be changed without touching the source. initLayout
 * empties everything in place, and setLayoutData and setDataString both call it before filling
 * only the pile, so any earlier hands or slots are discarded. Only the pile takes part in the text
 * form.
 */
package com.game.good.bezique;

import java.io.Serializable;

//配置

public class CardLayout implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	CardPile pile = new CardPile();		//捨て山
	Card trump = null;					//トランプ
	MeldCard[] meld = null;     		//場のミルドカード
	/**
	 * Fixed-size slot arrays; an empty slot holds null rather than being removed, so cards keep
	 * their index.
	 */
	Card[] handS = new Card[GameEngine.MAX_HAND_SIZE];		//手札（S）
	Card[] handN = new Card[GameEngine.MAX_HAND_SIZE];		//手札（N）
    MeldCard[] handMeldS = new MeldCard[GameEngine.MAX_HAND_SIZE];    //手札のミルドカード（S）
    MeldCard[] handMeldN = new MeldCard[GameEngine.MAX_HAND_SIZE];    //手札のミルドカード（N）
	CardPile wasteS = new CardPile();	//ワーストカード（S）
    CardPile wasteN = new CardPile();   //ワーストカード（N）
    Card cardS = null;					//引くカード（S）
    Card cardN = null;					//引くカード（N）
    Card cutS = null;					//カットされたカード（S）
	Card cutN = null;					//カットされたカード（N）
	Card exchange = null;				//見せ合いされたカード

	public CardLayout clone() {
		try {
			// スーパークラスのcloneメソッドを実行する。
			CardLayout cloneLayout = (CardLayout) super.clone();
			
			cloneLayout.pile = getCloneCardPile(pile);		//捨て山
			cloneLayout.trump = getCloneCard(trump);		//トランプ
			cloneLayout.meld = getCloneMeldCardList(meld);     //場のミルドカード
			cloneLayout.handS = getCloneCardList(handS);	//手札（S）
			cloneLayout.handN = getCloneCardList(handN);	//手札（N）
			cloneLayout.handMeldS = getCloneMeldCardList(handMeldS);//手札のミルドカード（S）
			cloneLayout.handMeldN = getCloneMeldCardList(handMeldN);//手札のミルドカード（N）
			cloneLayout.wasteS = getCloneWaste(wasteS);		//ワーストカード（S）
			cloneLayout.wasteN = getCloneWaste(wasteN);		//ワーストカード（N）
			cloneLayout.cardS = getCloneCard(cardS);		//引くカード（S）
			cloneLayout.cardN = getCloneCard(cardN);		//引くカード（N）
			cloneLayout.cutS = getCloneCard(cutS);			//カットされたカード（S）
			cloneLayout.cutN = getCloneCard(cutN);			//カットされたカード（N）
			cloneLayout.exchange = getCloneCard(exchange);	//見せ合いされたカード
			
			return cloneLayout;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
	
	//ワースト取得
	public CardPile getCloneWaste(CardPile wastePile){
		if (wastePile == null) return null;
		Card[] wasteCards = wastePile.getCardList();
		CardPile wasteCloneList = new CardPile();
		for (int i = 0; i < wasteCards.length; i++) {
			Card c = wasteCards[i];
			// A MeldCard is cloned through its own clone so the copy keeps that type and whatever
			// that clone copies.
			if (c instanceof MeldCard) {
				wasteCloneList.pushCard(((MeldCard) c).clone());
			} else {
				wasteCloneList.pushCard(c.clone());
			}
		}
		return wasteCloneList;
	}
	
	//カードを取得
	public Card getCloneCard(Card card){
		if (card == null) return null;
		return card.clone();
	}
	
	//カードピールを取得
	public CardPile getCloneCardPile(CardPile pile){
		if (pile == null) return null;
		return pile.clone();
	}
	
	//カード配列を取得
	public Card[] getCloneCardList(Card[] hand){
		if (hand == null) return null;
		// Same length as the source with nulls kept in their slots, e.g. [A, null, B] becomes [A',
		// null, B'].
		Card[] handClone = new Card[hand.length];
		for (int i = 0; i < hand.length; i++) {
			Card c = hand[i];
			if (c != null) {
				handClone[i] = c.clone();
			}else{
			    handClone[i] = null;
            }
		}
		return handClone;
	}
	
	//ミルドカードの配列を取得
	public MeldCard[] getCloneMeldCardList(MeldCard[] meld){
		if (meld == null) return null;
		MeldCard[] handClone = new MeldCard[meld.length];
		for (int i = 0; i < meld.length; i++) {
			MeldCard c = meld[i];
			if (c != null) {
				handClone[i] = c.clone();
			}else{
                handClone[i] = null;
            }
		}
		return handClone;
	}

	public void initLayout(){
		// Piles are cleared in place and arrays keep their length, so references held elsewhere to
		// these objects see the empty state; meld, in contrast, goes back to null.
		pile.clear();
		trump = null;
		meld = null;
		for (int i = 0; i < handS.length; i++) {
			handS[i] = null;
		}
		for (int i = 0; i < handN.length; i++) {
			handN[i] = null;
        }
        for (int i = 0; i < handMeldS.length; i++) {
            handMeldS[i] = null;
        }
        for (int i = 0; i < handMeldN.length; i++) {
            handMeldN[i] = null;
        }
		wasteS.clear();
        wasteN.clear();
		cardS = null;
        cardN = null;
		cutS = null;
        cutN = null;
		exchange = null;
	}
	
	//カード情報をセット
	public void setLayoutData(Card[] data_list){
		initLayout();
		for (int i = 0; i < data_list.length; i++) {
			// Cards are pushed in array order, so the last element becomes the top of the pile.
			pile.pushCard(data_list[i]);
		}
	}

	//データ文字列取得
	public String getDataString(){
		// Hands, melds, wastes, trump and the single-card slots are not written, so a layout
		// restored from this text has only its pile.
		return pile.getDataString();
	}
	
	//データ文字列の設定
	public void setDataString(final String data){
        initLayout();
        pile.setDataString(data);
	}
}
