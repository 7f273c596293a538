/*
 * Keeps an ordered stack of cards in a list whose index 0 is the bottom and whose last element is
 * the top. Push and pop work at the top end, while the index-based methods read or cut off
 * everything from a given position upward. The data string joins each card's own comma form with
 * colons, and setDataString rebuilds the list from it, so the two round-trip. clone and copy make
 * new Card objects, whereas the getters and pops hand out the stored instances themselves.
 */
package com.game.good.bezique;

import java.io.Serializable;
import java.util.ArrayList;

//カード積み上げデータ

public class CardPile implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	ArrayList<Card> data = new ArrayList<Card>();

	public CardPile clone() {
		try {
			// Object.clone would share the list, so a new list of cloned cards is built.
			CardPile cloneDeck = (CardPile) super.clone();
			cloneDeck.data = new ArrayList<Card>();
			for (int i = 0; i < data.size(); i++) {
				cloneDeck.data.add(data.get(i).clone());
			}
            return cloneDeck;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	/**
	 * トップカード取得
	 * @return カード
	 */
	public Card getTopCard(){
		// An empty pile yields null rather than throwing, here and in getBottomCard and popCard.
		if (data.size() == 0) return null;
		return data.get(data.size() - 1);
	}

	/**
	 * ボトムカード取得
	 * @return カード
	 */
	public Card getBottomCard(){
		if (data.size() == 0) return null;
		return data.get(0);
	}

	/**
	 * カード配列取得
	 * @return カード配列
	 */
	public Card[] getCardList(){
		return data.toArray(new Card[0]);
	}

	/**
	 * 指定位置以降カードリスト取得
	 * @return カードリスト
	 */
	public Card[] getCardListByIndex(int index){
        // An index at or past the size gives an empty array; a negative index makes data.get
        // throw.
        ArrayList<Card> list = new ArrayList<Card>();
        for (int i=index;i<data.size();i++) {
            list.add(data.get(i));
        }
		return list.toArray(new Card[0]);
	}

	/**
	 * *カードピール（トップ/ポップ）
	 * @return カード
	 */
	public Card popCard(){
		if (data.size() == 0) return null;
		Card card = data.get(data.size() - 1);
		data.remove(data.size() - 1);
		return card;
	}

	/**
	 * カード配列ピール（ポップ）
	 * @return カード配列
	 */
	public Card[] popCardList(){
		Card[] card_list = data.toArray(new Card[0]);
		data.clear();
		return card_list;
	}

    /**
     * index以降カード配列ピール（ポップ）
     * @return カード配列
     */
    public Card[] popCardListByIndex(int index){
        Card[] list = getCardListByIndex(index);
        // Removes from the top down so each remaining index stays valid; e.g. size 5 and index 2
        // removes positions 4, 3 and 2 and returns them bottom first.
        for (int i=data.size()-1;i>=index;i--) {
            data.remove(i);
        }
        return list;
    }

	/**
	 * カードプッシュ（トップ）
	 * @param card カード
	 */
	public void pushCard(Card card){
		data.add(card);
	}

	/**
	 * カード配列プッシュ
	 * @param card_list カード配列
	 */
	public void pushCardList(Card[] card_list){
		for (int i = 0; i < card_list.length; i++) {
			data.add(card_list[i]);
		}
	}

    /**
     * カード削除
     * @param position 削除したい位置
     */
    public void removeCard(int position) {
        data.remove(position);
    }

	/**
	 * サイズ取得
	 * @return サイズ
	 */
	public int size(){
		return data.size();
	}

    /**
     * クリア
     */
    public void clear(){
		data.clear();
	}

	/**
	 * カードピールをコピーする
	 * @param copy コピーするカードピール
	 */
	public void copy(CardPile copy){
		// Appends copies after any cards already here instead of replacing them; each copy takes
		// key, suit, rank and face-down flag but is a plain Card.
		Card[] copy_pile = copy.getCardList();
		for (int i = 0; i < copy_pile.length; i++) {
			Card c = new Card();
			c.copy(copy_pile[i]);
			pushCard(c);
		}
	}

	/**
	 * カードピールが同じか
	 * @param cp カードピール
	 * @return true 一致、false 不一致
	 */
	public boolean equal(CardPile cp){
		if (cp.size() != size()) return false;
		Card[] copy_pile = cp.getCardList();
		Card[] pile = getCardList();
		for (int i = 0; i < copy_pile.length; i++) {
			// Only keys are compared, position by position, so the same cards in a different order
			// are unequal.
			if (!copy_pile[i].equalKey(pile[i])) return false;
		}
		return true;
	}

	/**
	 * データ文字列取得
	 * @return データ文字列
	 */
	public String getDataString(){
		final String str_moji = ":";
		StringBuffer data_string = new StringBuffer();
		for (int i = 0; i < data.size(); i++) {
			data_string.append(data.get(i).getDataString());
			// The colon goes between cards only, e.g. two cards give "1,1,9,0:2,3,12,1" and an
			// empty pile gives an empty string.
			if (i != data.size() - 1) {
				data_string.append(str_moji);
			}
		}
		return data_string.toString();
	}
	
	/**
	 * データ文字列の設定
	 * @param data データ文字列
	 */
	public void setDataString(final String data) throws NumberFormatException {
		// The list is replaced before parsing, so a blank string leaves an empty pile and a parse
		// error part-way leaves only the cards read before it.
		this.data = new ArrayList<Card>();
		if (data.trim().equals("") == true) return;
		final String str_moji = ":";
		String[] data_string_list = data.split(str_moji);
		for (int i = 0; i < data_string_list.length; i++) {
			Card card = new Card();
			card.setDataString(data_string_list[i]);
			this.data.add(card);
		}
	}
}
