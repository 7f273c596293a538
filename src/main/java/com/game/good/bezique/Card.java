/*
 * Holds one playing card as a key, suit number, rank number and face-down flag, with helpers that
 * compare two cards and convert a card to and from a comma-separated text form. Suits are the
 * constants 1 to 4, 0 means none, and a joker is marked by setting both suit and rank to -1.
 * Comparisons read the other card through its getters, so they work on any Card instance passed
 * in. getDataString and setDataString are inverses, which lets piles and layouts save and restore
 * cards as text.
 */
package com.game.good.bezique;

import java.io.Serializable;

//カード

public class Card implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	static public final int SUIT_NONE = 0;		//無し
	static public final int SUIT_SPADE = 1;		//スペード
	static public final int SUIT_HEART = 2;		//ハート
	static public final int SUIT_DIAMOND = 3;	//ダイヤ
	static public final int SUIT_CLUB = 4;		//クラブ
	static public final int JOKER = -1;			//ジョーカー
	/**
	 * Identifies one physical card; equalKey compares only this, so two cards of the same suit and
	 * rank stay distinct.
	 */
	int key;	//キー
	int suit;	//スート
	int rank;	//ランク
    boolean reverse;    //裏返し
	
	/**
	 * コンストラクタ
	 */
	public Card(){}

	/**
	 * All fields are primitives, so the field-by-field copy from Object.clone gives a fully
	 * independent card; the catch is not reached because the class implements Cloneable.
	 */
	public Card clone() {
		try {
			// スーパークラスのcloneメソッドを実行する。
			return (Card) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
	
	/**
	 * キーを設定する
	 * @param key キーNO
	 */
	public void setKey(int key){
		this.key = key;
	}
	
	/**
	 * スートを設定する
	 * @param suit スート
	 */
	public void setSuit(int suit){
		this.suit = suit;
	}
	
	/**
	 * ランクを設定する
	 * @param rank ランク
	 */
	public void setRank(int rank){
		this.rank = rank;
	}

    /**
     * 裏返す
     */
    public void setReverse(boolean reverse){
        this.reverse = reverse;
    }

	/**
	 * キーNOを取得
	 * @return キーNO
	 */
	public int getKey(){
		return key;
	}
	
	/**
	 * スートNOを取得
	 * @return スートNO
	 */
	public int getSuit(){
		return suit;
	}
	
	/**
	 * ランクNOを取得
	 * @return ランクNO
	 */
	public int getRank(){
		return rank;
	}

	/**
	 * 裏返し状態を取得
	 * @return 裏返し状態
	 */
	public boolean getReverse(){
        return reverse;
    }

	/**
	 * カードをジョーカーにする
	 */
	public void setJoker(){
		// Key and face-down flag are left as they were.
		suit = Card.JOKER;
		rank = Card.JOKER;
	}

	/**
	 * カードがジョーカーか
	 * @return bool
	 */
	public boolean isJoker(){
        // Both fields must hold -1; a card with only one of them set to -1 is not a joker.
        if ( suit == Card.JOKER && rank == Card.JOKER) return true;
        return false;
    }

    /**
     * カードデータをコピーする
     * @param card コピー元カード
     */
    public void copy(Card card) {
        key = card.getKey();
        suit = card.getSuit();
        rank = card.getRank();
        reverse = card.getReverse();
    }

	/**
	 * キーが一致するか
	 * @return bool
	 */
	public boolean equalKey(Card card){
        if (card.getKey() == getKey()) return true;
        return false;
	}

    /**
     * スート＆ランクが一致するか
     * @return bool
     */
    public boolean equalValue(Card card){
        if (card.getSuit() == getSuit() && card.getRank() == getRank()) return true;
        return false;
    }

    /**
     * スート＆ランクが一致するか
     * @return bool
     */
    public boolean equalSuitAndRank(int suit, int rank){
        if (suit == this.suit && rank == this.rank) return true;
        return false;
    }

    /**
     * スートが同じか
     * @return bool
     */
    public boolean isSameSuit(Card card){
		if (card.getSuit() == getSuit()) return true;
        return false;
	}

    /**
     * カラーが同じか
     * @return bool
     */
    public boolean isSameColor(Card card){
        // Plain negation of isAltColor, so it returns true for two jokers and for any two cards
        // that fall on the same side of the spade/club split.
        return !isAltColor(card);
    }

	/**
	 * 絵札か
	 * @return bool
	 */
	public boolean isFaceCard(){
		// Ranks 11, 12 and 13 count as face cards; no other value does.
		if (rank == 11 || rank == 12 || rank == 13) return true;
        return false;
	}

	/**
	 * 異色カードか
	 * @return bool
	 */
	public boolean isAltColor(Card card){
		// Two jokers are never of different colours, whatever their suit fields hold.
		if (card.getRank() == JOKER && getRank() == JOKER) return false;
		// Spade and club form one colour; any other suit value in the argument, including none or
		// -1, falls to the else branch and is treated like heart or diamond, so a spade against a
		// suit-less card returns true.
		if ((card.getSuit() == SUIT_SPADE || card.getSuit() == SUIT_CLUB)){
			if ((getSuit() == SUIT_HEART || getSuit() == SUIT_DIAMOND)) return true;
		}else if ((getSuit() == SUIT_SPADE || getSuit() == SUIT_CLUB)){
			return true;
		}
        return false;
	}
	
	/**
	 * 同じランクか
	 */
	public boolean isSameRank(Card card){
        if (card.getRank() == getRank()) return true;
        return false;
	}

    /**
     * 次のランクか
     * （原則カードが下の関係のときtrue）
     */
    public boolean isNextRank(Card card){
        // True when this card is exactly one rank above the argument, e.g. argument rank 9 and
        // this rank 10; the reverse pairing is false.
        if ((card.getRank() + 1) == getRank()) return true;
        return false;
    }

    /**
     * スートリストを取得
     */
    static public int[] getAllSuitList() {
        // A new array on each call, so callers can change it without affecting others; the none
        // suit is left out.
        return new int[]{Card.SUIT_SPADE, Card.SUIT_HEART, Card.SUIT_DIAMOND, Card.SUIT_CLUB};
    }

    /**
     * データ文字列取得
     * @return データ文字列
     */
    public String getDataString() {
        // Example: key 5, suit 2, rank 12, face down gives "5,2,12,1".
        int reverseValue = !reverse ? 0 : 1;
        return key + "," + suit + "," + rank + "," + reverseValue;
    }

    /**
     * データ文字列の設定
     * @param data データ文字列
     */
	public void setDataString(final String data) throws NumberFormatException {
        // Expects four comma-separated integers as written by getDataString; a non-number throws
        // NumberFormatException and fewer than four fields throws ArrayIndexOutOfBoundsException,
        // with the fields before the failing one already overwritten.
        String[] dataArray = data.split(",");
        key = Integer.parseInt(dataArray[0]);
        suit = Integer.parseInt(dataArray[1]);
        rank = Integer.parseInt(dataArray[2]);
        // Only 1 turns the card face down; 0 or any other number leaves it face up.
        if (Integer.parseInt(dataArray[3]) == 1) {
            reverse = true;
        } else {
            reverse = false;
        }
	}

    /**
     * データ文字列の設定
     * @param data データ文字列
     */
    public void setDataStringWithReverse(final String data, boolean isReverse) throws NumberFormatException {
        // Parses first and then overrides the stored flag, so the fourth field is still required
        // but its value is ignored.
        setDataString(data);
        reverse = isReverse;
    }

}
