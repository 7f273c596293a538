package com.game.good.bezique;

/**
 * 脳クラス。
 */
interface Brain {

	/**
	 * ゲーム開始時の初期化処理。
	 */
	void initGame();

	/**
	 * メルドの有無をチェックする。
	 */
	boolean checkMeld();

	/**
	 * メルドするカードを取得する。
	 */
	Card[] getMeld();

	/**
	 * トリックするカードを取得する。
	 * （最初に出題者としてカードを出す場合。
	 *   トリックカード無しの時は手札のどれかを出す）
	 */
	Card checkTrickCard();

	/**
	 * 残り２枚のトリックするカードを取得する。
	 * （異なるスートから対象カードを選択する）
	 */
	Card checkLastTrickCard();

	/**
	 * カルテブランシュが出来るかチェックする。
	 * (実行した場合は true を返却する)
	 */
	boolean checkCarteBlanche();

	/**
	 * トランプ７の交換が可能かチェックする。
	 * (実行した場合は true を返却する)
	 */
	boolean checkExchangeTrumpSeven();

	/**
	 * 起動したカードの登録を行う。
	 */
	void memoryCard(Card mCard);
	
	/**
	 * 起動したカードの登録を行う。
	 */
	void memoryCardList(Card[] mCardList);
	
}
