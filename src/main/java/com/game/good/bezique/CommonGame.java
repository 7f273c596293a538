/*
 * Turns cards, hands, suits and seat directions into short text labels, such as a suit letter
 * followed by the rank number.
 */
package com.game.good.bezique;

//共通定義

public class CommonGame {

	// 手札をテキスト形式で表示する
	public static String getHandString(Card[] hand) {
		StringBuffer sb = new StringBuffer();
		// Null slots are skipped.
		for (int i = 0; i < hand.length; i++) {
            Card card = hand[i];
            if (card != null) {
                sb.append(getCardString(card));
                if (i != hand.length - 1) {
                    sb.append(",");
                }
            }
		}
		return sb.toString();
	}

	// カードの情報からテキスト形式に変換する
	public static String getCardString(Card card) {
		// Example: suit 2, rank 12 gives "H12"; a suit with no letter, such as a joker's -1, gives
		// just the rank, "-1".
		return getSuitString(card.getSuit()) + card.getRank();
	}

    // 方向をテキスト形式に変換する
    public static String getDirectionString(int direction) {
        String str_direcdtion = "";
        // 1 maps to S and 2 to N; any other value gives an empty string.
        switch (direction) {
            case 1:
                str_direcdtion = "S";
                break;
            case 2:
                str_direcdtion = "N";
                break;
        }
        return str_direcdtion;
    }

    // スートをテキスト形式に変換する
    public static String getSuitString(int suit) {
        String suit_string = "";
        switch (suit) {
            case Card.SUIT_SPADE:
                suit_string = "S";
                break;
            case Card.SUIT_CLUB:
                suit_string = "C";
                break;
            case Card.SUIT_HEART:
                suit_string = "H";
                break;
            case Card.SUIT_DIAMOND:
                suit_string = "D";
                break;
        }
        return suit_string;
    }
}
