/*
 * Picks the AI implementation for a level and forwards every game query to it. initLevel must run
 * first: it creates the brain and calls its initGame. Each other method delegates to that brain
 * without checks.
 */
package com.game.good.bezique;

import java.util.Random;

/**
 * 脳クラスを管理する。
 */
public class BrainManager {
	Main main;

	int aiLevel;
	Brain brain;
	
	public BrainManager(Main main) {
		this.main = main;
	}

	/**
	 * AIレベルに応じた脳を設定する。
	 */
	public void initLevel(int aiLevel){
		
		// Level 4 is replaced by a random 1, 2 or 3 before it is stored, so aiLevel never keeps 4.
		// Callers must pass 1 to 4; other values create no brain and leave the previous one in
		// place.
		if (aiLevel == 4) {
			// ランダムでレベル決定
			aiLevel = getRandomLevel();
		}
		
		this.aiLevel = aiLevel;
		switch(aiLevel) {
			case 1:
				brain = new BrainLv1(main);
				break;
			case 2:
				brain = new BrainLv2(main);
				break;
			case 3:
				brain = new BrainLv3(main);
				break;
		}
		brain.initGame();
	}
	
	/**
	 * ランダムでレベル決定したとき。
	 */
	int getRandomLevel() {
        // nextInt(3) yields 0 to 2, mapped to levels 1 to 3 with equal chance.
        int i = (new Random()).nextInt(3);
		int aiLevel = 1;
		switch (i) {
        case 0:
        	aiLevel = 1;
            break;
        case 1:
        	aiLevel = 2;
            break;
        case 2:
        	aiLevel = 3;
            break;
        }
		return aiLevel;
	}

	/**
	 * ゲーム開始時の初期化処理。
	 */
	public void initGame() {
		brain.initGame();
	}

	/**
	 * メルドの有無をチェックする。
	 */
	public boolean checkMeld() {
		return brain.checkMeld();
	}

	/**
	 * メルドするカードを取得する。
	 */
	public Card[] getMeld() {
		return brain.getMeld();
	}

	/**
	 * トリックするカードを取得する。
	 * （最初に出題者としてカードを出す場合。
	 *   トリックカード無しの時は手札のどれかを出す）
	 */
	public Card checkTrickCard() {
		return brain.checkTrickCard();
	}
	
	/**
	 * 残り２枚のトリックするカードを取得する。
	 * （異なるスートから対象カードを選択する）
	 */
	public Card checkLastTrickCard() {
		return brain.checkLastTrickCard();
	}
	
	/**
	 * カルテブランシュが出来るかチェックする。
	 * (実行した場合は true を返却する)
	 */
	public boolean checkCarteBlanche() {
		return brain.checkCarteBlanche();
	}

	/**
	 * トランプ７の交換が可能かチェックする。
	 * (実行した場合は true を返却する)
	 */
	public boolean checkExchangeTrumpSeven() {
		return brain.checkExchangeTrumpSeven();
	}

	/**
	 * 起動したカードの登録を行う。
	 */
	public void memoryCard(Card mCard) {
		brain.memoryCard(mCard);
	}
	
	/**
	 * 起動したカードの登録を行う。
	 */
	public void memoryCardList(Card[] mCardList) {
		brain.memoryCardList(mCardList);
	}
	
}
