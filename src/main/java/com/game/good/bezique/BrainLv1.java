/*
 * Chooses melds and trick cards for a computer player in a Bezique game, through the Brain
 * callbacks the engine calls. initGame fills remainingCardList with every card, and memoryCard and
 * memoryCardList strike out each card seen. The unseen counts then drive a probability estimate of
 * how much each held card may still add to sequences, marriages, beziques, sets, the trump seven
 * and brisques. checkTrickCard uses those estimates to lead or follow, switching to point- and
 * meld-based rules when the stock runs low, while checkLastTrickCard plays the weakest allowed
 * card. checkMeld must run before getMeld because it stores the candidate melds in meldList.
 */
package com.game.good.bezique;

import java.util.ArrayList;
import java.util.Random;

public class BrainLv1 implements Brain{
    // 定数
    // 山札の残りが少ないと判断する枚数の境界
    static int FEW_REMAINING_PILE = 10;
    // 有効とみなすシーケンスの枚数
    static int VALID_SEQUENCE_LEN = 4;
    // 後攻時、ブリスクの得点を加味する係数
    // カードの期待値に対してブリスクの得点を加味するか否かの閾値にする
    static double WEIGHT_BRISQUE = 2.0;
    // カードの点数と期待値を比較するときの倍率
    static double WEIGHT_VALUE_CARD = 3.0;
    // ハンド全体の期待値と比較するときの倍率
    static double WEIGHT_VALUE_HAND = 3.0;
    // 期待値に達する確率　1-r^n
    static double EXPECTED_VALUE_RATE = 0.5;
    // 残り枚数に加算するランダム値の範囲　パック数/2 * MISS_RANGE
    static int MISS_RANGE_SEQUENCE = 4;
    static int MISS_RANGE_MARRIAGE = 3;
    /**
     * Zero makes getMissCount return 0, so bezique estimates use the exact unseen count with no
     * random offset.
     */
    static int MISS_RANGE_BEZIQUE = 0;
    static int MISS_RANGE_SET = 4;
    // 確定しているメルドに対する期待値の倍率
    static double EXPECTED_MELD_WEIGHT = 1.2;
    // 全体から引く値　パック数/2 * MISS_DIFF
    static int MISS_DIFF = 1;

    // メンバ変数
    // メイン
    Main main;
    // まだ見ていないカードのリスト
    Card[] remainingCardList;
    // メルド候補のリスト
    ArrayList<Meld> meldList;

    /**
     * remainingCardList stays null until initGame runs, so the memory and expected-value methods
     * need initGame to have been called first.
     */
    public BrainLv1(Main main) {
        this.main = main;
    }

    // 初期化
    @Override
    public void initGame() {
        // Every card starts as unseen; discardFromRemainingCardList nulls entries out as they are
        // revealed.
        remainingCardList = main.engine.getInitCardList();
    }

    // メルド判定
    @Override
    public boolean checkMeld() {
        Card[] hand = main.engine.getHandAndMeld();
        // Candidates are built from hand and meld cards together, and the list is kept for
        // getMeld, which must follow this call.
        meldList = main.engine.getMeldList(hand);
        return meldList.size() > 0;
    }

    // メルド選択
    @Override
    public Card[] getMeld() {
        // Picks the highest-scoring candidate from the list stored by checkMeld, then maps its
        // cards back to the objects actually held through getHandCardByList.
        Meld meld = main.engine.getMaxPointMeld(meldList);
        main.engine.getMeldPoint(meld);
        return getHandCardByList(meld.getList());
    }
    /**
     * Resolves each requested card to the matching object in the hand first and then in the meld
     * area, so the engine receives the instances it holds. Null entries and cards found in neither
     * place are not added, so the result has the input's length but may have fewer filled slots.
     */
    public Card[] getHandCardByList(Card[] list) {    
        // 指定されたカードリストをもとに本物のカードの配列を取り出す
        Card[] cardList = new Card[list.length];
        Card[] hand = main.engine.getHand();
        Card[] meld = main.engine.getHandMeld();
        for (int i = 0; i < list.length; i++) {
            if (list[i] == null) { continue; }
            // The hand is searched before the meld area, so a card present in both is taken from
            // the hand.
            int index = main.engine.getListIndex(hand, list[i]);
            if (index >= 0) {
                main.engine.addCardToHand(cardList, hand[index]);
            } else {
                index = main.engine.getListIndex(meld, list[i]);
                if (index >= 0) {
                    main.engine.addCardToHand(cardList, meld[index]);
                }
            }
        }
        return cardList;
    }
    // トリックカード選択
    @Override
    public Card checkTrickCard() {
        Card[] list = main.engine.getHandAndMeld();
        // Expected values are computed once per call for every held card and passed down to the
        // lead and follow routines, which index them in step with list.
        int[] expectedValueHand = new int[list.length];
        int[] expectedValueCard = new int[list.length];
        setExpectedValue(list, expectedValueHand, expectedValueCard);
        // getLeadCard returns the opponent's trick card; null means nothing has been led yet, so
        // this player leads.
        Card lastCard = getLeadCard();
        if (lastCard == null) {
            // 先攻
            return checkTrickCardLead(list, expectedValueHand, expectedValueCard);
        } else {
            // 後攻
            // 山札が残りわずかなら先に判断する
            Card trickCard = checkTrickCardFollowLastWin(lastCard, list);
            // checkTrickCardFollowLastWin returns null unless the stock is down to its last cards;
            // in that case its choice overrides the expected-value rule.
            if (trickCard != null) { return trickCard; }
            // 通常の後攻
            return checkTrickCardFollow(lastCard, list, expectedValueHand, expectedValueCard);
        }
    }
    /**
     * When the end-game setting is 1, looks for a card whose points would lift the total score to
     * the end-game target. Those points are its brisque point plus the best meld still possible
     * without it. Leading, only a trump ace qualifies; following, only cards that checkTrickCard
     * does not rate above zero against the lead. When the lead is a brisque, the brisque point is
     * the base for every candidate. The highest total wins, with ties going to the card
     * compareCardRank rates lower; null means no card reaches the target.
     */
    Card checkTrickCardLastPoint(Card[] list) {
        // 終盤の得点を優先して判断する
        if (main.settings.getNetEndGame() != 1) { return null; }
        Card lastCard = getLeadCard();
        int brisquePoint = main.settings.getNetPtBrisque();
        int baseTotal = 0;
        if (lastCard != null && brisquePoint > 0
                && main.engine.isBrisque(lastCard)) {
            // 基準はブリスクの得点
            baseTotal = brisquePoint;
        }
        int maxTotal = 0;
        Card trickCard = null;
        for (int i = 0; i < list.length; i++) {
            if (list[i] == null) { continue; }
            if (lastCard == null) {
                // 切り札のAがあるなら狙う
                if (!list[i].equalSuitAndRank(
                     main.engine.getTrumpSuit(), 1)) {
                    continue;
                }
            } else {
                // 勝てるカード以外は無視する
                if (main.engine.checkTrickCard(lastCard, list[i]) > 0) {
                    continue;
                }
            }
            int total = baseTotal;
            if (brisquePoint > 0 && main.engine.isBrisque(list[i])) {
                total += brisquePoint;
            }
            // 取り込むメルドの点数を計算する
            Card[] newHand = getNewHand(list, list[i]);
            ArrayList<Meld> meldList = main.engine.getMeldList(newHand);
            if (meldList.size() > 0) {
                total += main.engine.getMaxPoint(meldList);
            }
            // checkLastPoint keeps only totals that reach the target; for example, a score of 950
            // and a target of 1000 keep a total of 60 (1010) but skip 40 (990).
            if (!checkLastPoint(total)) { continue; }
            // 得点が現在の最大より高いなら更新する
            // 同じ得点の時は、カードの優劣で比較する
            if (trickCard == null || maxTotal < total
                || maxTotal == total && compareCardRank(trickCard, list[i]) > 0) 
            {
                maxTotal = total;
                trickCard = list[i];
            }
        }
        return trickCard;
    }
    /**
     * With fewer than FEW_REMAINING_PILE cards in the stock, each card is rated by the best meld
     * score of the hand left after playing it. A card that leaves no meld is rated only when
     * checkLastPileCard holds and it is not a brisque that brisque scoring rewards, the trump ace
     * excepted. The highest score wins, with ties going to the card compareCardRank rates higher.
     * Otherwise, or if every card was skipped, the card picked by getMaxExpectedValueIndex is led.
     */
    Card checkTrickCardLead(Card[] list, int[] expectedValueHand, int[] expectedValueCard) {
        Card trickCard = null;
        // 山札の残りが少ない時の特殊ルール
        if (main.engine.getPile().size() < FEW_REMAINING_PILE) {
            int maxValue = 0;
            for (int i = 0; i < list.length; i++) {
                if (list[i] == null) { continue; }
                // このカードが出た場合の手札を仮作成
                Card[] newList = getNewHand(list, list[i]);
                // このカードが出た場合のメルド点数を調べる
                ArrayList<Meld> meldList = main.engine.getMeldList(newList);
                if (meldList.size() == 0) {
                    // メルド出来るカードがない時は、以下の例外の場合のみ使う
                    // ブリスクは残しておく方が得
                    // 切り札のAは使う価値がある
                    if (!checkLastPileCard()
                         || getPointBrisque() > 0
                            && main.engine.isBrisque(list[i])
                            && !list[i].equalSuitAndRank(
                                 main.engine.getTrumpSuit(), 1))
                    {
                        continue;
                    }
                }
                int value = main.engine.getMaxPoint(meldList);
                // Unlike the follow routines, a tie here replaces the current choice with the
                // stronger card, since compareCardRank below zero means list[i] ranks higher.
                if (trickCard == null || maxValue < value
                    || maxValue == value && compareCardRank(trickCard, list[i]) < 0) 
                {
                    maxValue = value;
                    trickCard = list[i];
                }             
            }
        }
        if (trickCard != null) { return trickCard; }
        // 最も期待値の高いカードを選択する
        int index = getMaxExpectedValueIndex(list, expectedValueHand, expectedValueCard);
        // Reached when the stock is not low or no card qualified above.
        return list[index];
    }
    /**
     * When following, rates each card that checkTrickCard does not rate above zero by the brisque
     * points the trick would take: the point once for a brisque lead and once more for a brisque
     * played. Returns null when brisques score nothing. A card is passed over when its own
     * expected value exceeds WEIGHT_BRISQUE times that gain. For example, a brisque point of 10
     * with both cards brisques gives 20, so the card is kept only if its expected value is at most
     * 40. The highest gain wins, with ties going to the card compareExpectedValue prefers.
     */
    Card checkTrickCardFollowBrisque(Card lastCard, Card[] list, int[] expectedValueHand, int[] expectedValueCard) {
        // ブリスクの得点を狙う判定
        int total = getPointBrisque();
        if (total == 0) { return null; }
        int point = 0;
        if (main.engine.isBrisque(lastCard)) {
            point = total;
        }
        int maxValue = 0;
        Card trickCard = null;
        int targetIndex = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i] == null) { continue; }
            // 勝てるカード以外は無視する
            if (main.engine.checkTrickCard(lastCard, list[i]) > 0) {
                continue;
            }
            int value = point;
            if (main.engine.isBrisque(list[i])) {
                value += total;
            }
            // ブリスクが無い時は通常ルートの処理
            if (value == 0) { continue; }
            if (expectedValueCard[i] > value * WEIGHT_BRISQUE) {
                // 手札の期待値が高いならブリスクの取得を見送る
                // 例えばメルド構成を崩すカードだったりする
                continue;
            }
            // 得点が現在の最大より高いなら更新する
            // 同じ得点の時は、カードの期待値で比較する
            if (trickCard == null || maxValue < value
                || maxValue == value && compareExpectedValue(list, expectedValueHand, expectedValueCard, targetIndex, i) < 0) 
            {
                maxValue = value;
                trickCard = list[i];
                targetIndex = i;
            }
        }
        return trickCard;
    }

    /**
     * Applies only when checkLastPileCard says the stock is nearly exhausted. Among cards that
     * checkTrickCard does not rate above zero, it picks the one with the highest best-meld score
     * for the hand left after playing it, plus the card's brisque point. Ties go to the lower card
     * by compareCardRank. Returns null when no card qualifies, letting checkTrickCard fall back to
     * checkTrickCardFollow.
     */
    Card checkTrickCardFollowLastWin(Card lastCard, Card[] list) {
        // 山札が残りわずかの時の後攻
        if (!checkLastPileCard()) { return null; }
        // 勝った後に出せるメルドとブリスクの得点で選ぶ
        int brisquePoint = getPointBrisque();
        Card trickCard = null;
        int maxValue = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i] == null) { continue; }
            // 勝てるカード以外は無視する
            if (main.engine.checkTrickCard(lastCard, list[i]) > 0) {
                continue;
            }
            Card[] newList = getNewHand(list, list[i]);
            ArrayList<Meld> meldList = main.engine.getMeldList(newList);
            // There is no size check on meldList here, unlike checkTrickCardFollow, so every card
            // that passed the trick test is rated.
            int value = main.engine.getMaxPoint(meldList);
            if (brisquePoint > 0 && main.engine.isBrisque(list[i])) {
                // ブリスクがあるルールのとき、ここで加算する
                value += brisquePoint;
            }
            // 現在の最大より得点が高いか、同じ得点でカードが弱い時
            if (trickCard == null || maxValue < value
                || maxValue == value && compareCardRank(trickCard, list[i]) > 0) 
            {
                maxValue = value;
                trickCard = list[i];
            }
        }
        return trickCard;
    }
    /**
     * Starts from the card getMaxExpectedValueIndex picks, and plays it at once if checkTrickCard
     * rates it below zero against the lead. Otherwise the other cards that checkTrickCard does not
     * rate above zero are rated by the best meld score of the hand left after playing them, and
     * those that leave no meld are skipped. The highest score wins, with ties going to the card
     * compareExpectedValue prefers. With no such card, the first pick is played anyway.
     */
    Card checkTrickCardFollow(Card lastCard, Card[] list, int[] expectedValueHand, int[] expectedValueCard) {
        // 通常の後攻
        // 最も期待値の高いカードを選択する
        int maxIndex = getMaxExpectedValueIndex(list, expectedValueHand, expectedValueCard);
        Card trickCard = list[maxIndex];
        // 期待値の高いカードが負けるなら以降の処理を行う
        if (main.engine.checkTrickCard(lastCard, trickCard) < 0) {
            return trickCard;
        }
        // 勝てるカードの中でメルド参加点数が一番高いカードを選ぶ
        trickCard = null;
        int maxValue = 0;
        int targetIndex = 0;
        for (int i = 0; i < list.length; i++) {
            if (i == maxIndex) { continue; }
            if (list[i] == null) { continue; }
            // 勝てるカード以外は無視する
            if (main.engine.checkTrickCard(lastCard, list[i]) > 0) {
                continue;
            }
            Card[] newList = getNewHand(list, list[i]);
            ArrayList<Meld> meldList = main.engine.getMeldList(newList);
            // このカードでメルドを出す価値が無い時は見送る
            if (meldList.size() == 0) { continue; }
            int value = main.engine.getMaxPoint(meldList);
            // 現在の最大より得点が高いか、同じ得点で期待値が低い時
            if (trickCard == null || maxValue < value
                || maxValue == value && compareExpectedValue(list, expectedValueHand, expectedValueCard, targetIndex, i) < 0) 
            {
                maxValue = value;
                trickCard = list[i];
                targetIndex = i;
            }
        }
        if (trickCard != null) {
            return trickCard;
        }
        return list[maxIndex];
    }
    /**
     * Decides whether to play for the trick. It returns true when the stock has fewer than
     * FEW_REMAINING_PILE cards, when the card is not a point card, or when value times
     * WEIGHT_VALUE_CARD exceeds maxValue. For example, value 20 and maxValue 50 give 60 > 50, so
     * the result is true.
     */
    boolean checkWinFollow(Card card, int index, int maxValue, int targetIndex, int value) {
        // 山札の残りが少ない時は勝ちに行く
        if (main.engine.getPile().size() < FEW_REMAINING_PILE) {
            return true;
        }
        // 点数カードでなければ勝ちに行く
        // Meld制の場合メルドに使用されていない状態でチェックする
        boolean pointCard = false;
        // Under meld setting 1, a melded card is re-checked as if its melds were broken, so its
        // remaining meld chances still count.
        if (main.settings.getNetMeld() == 1) {
            pointCard = isPointCardForBrokenMeld(card);
        } else {
            pointCard = isPointCard(card);
        }
        if (!pointCard) {
            return true;
        }
        if (value * WEIGHT_VALUE_CARD > maxValue) {
            return true;
        }
        return false;
    }

    /**
     * Returns the index of the card compareExpectedValue ranks first: the lowest
     * expectedValueCard, with ties going to the card compareCardRank rates lower. For example,
     * values 30, 0, 0 with the second card weaker than the third give index 1. If list holds only
     * nulls, 0 is returned.
     */
    int getMaxExpectedValueIndex(Card[] list, int[] expectedValueHand, int[] expectedValueCard) {
        Card maxCard = null;
        int maxIndex = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i] == null) { continue; }
            if (maxCard == null
                || compareExpectedValue(list, expectedValueHand, expectedValueCard, maxIndex, i) < 0) 
            {
                maxCard = list[i];
                maxIndex = i;
            }
        }
        return maxIndex;
    }

    /**
     * Returns 1 when card i takes priority over card j and -1 for the reverse. A lower
     * expectedValueCard takes priority, then a lower rank by compareCardRank; 0 comes only when
     * both compare equal.
     */
    int compareExpectedValue(Card[] list, int[] expectedValueHand, int[] expectedValueCard, int i, int j) {
        int valueCard1 = expectedValueCard[i];
        int valueCard2 = expectedValueCard[j];
        if (valueCard1 < valueCard2) {
            // 優先
            return 1;
        } else if (valueCard1 > valueCard2) {
            // 以下
            return -1;
        }
        // カードの優劣比較
        int result = compareCardRank(list[i], list[j]);
        if (result < 0) {
            // 優先
            return 1;
        } else if (result > 0) {
            // 以下
            return -1;
        } else {
            // 同一カード
            return 0;
        }
    }

    /**
     * Builds a list of the same length without card: every entry that is equalKey to it becomes
     * null, and the rest are cloned in place so positions stay aligned with list. Under meld
     * setting 1, each declared meld that contains the removed card has its flags cleared on the
     * new entries, since that meld no longer holds once the card leaves.
     */
    Card[] getNewHand(Card[] list, Card card) {
        Card[] newList = new Card[list.length];
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null && !list[i].equalKey(card)) {
                // The cast makes the MeldCard clone run, so the entry stays a MeldCard that
                // unsetMeldFlg below can act on.
                if (list[i] instanceof MeldCard) {
                    newList[i] = ((MeldCard)list[i]).clone();
                } else {
                    newList[i] = list[i].clone();
                }
            } else {
                newList[i] = null;
            }
        }
        // 取り出したカードを含む宣言済みメルドのフラグを外す
        if (main.settings.getNetMeld() == 1) {
            ArrayList<Meld> meldList = main.engine.getDeclaredMeldList();
            for (Meld meld : meldList) {
                if (main.engine.containCardInList(meld.getList(), card)) {
                    unsetMeldFlg(meld, newList);
                }
            }
        }
        return newList;
    }

    /**
     * Clears the meld's type flag on each MeldCard in list that also appears in the meld's card
     * list; plain Card entries carry no flags and are skipped.
     */
    void unsetMeldFlg(Meld meld, Card[] list) {
        MeldCard[] meldCardList = meld.getList();
        for (int i = 0; i < list.length; i++) {
            if (list[i] == null) { continue; }
            if (list[i] instanceof MeldCard
                && main.engine.containCardInList(meldCardList, list[i]))
            {
                main.engine.unsetMeldFlg((MeldCard)list[i], meld.getMeldType());
            }
        }
    }

    // 期待値算出
    void setExpectedValue(Card[] list, int[] expectedValueHand, int[] expectedValueCard) {
        // Fills both arrays index by index. expectedValueHand gets the summed value of the hand
        // left after playing card i, and expectedValueCard gets the value card i adds to the full
        // hand. Values are truncated to int, and null slots keep 0.
        for (int i = 0; i < list.length; i++) {
            if (list[i] == null) { continue; }
            expectedValueHand[i] = (int)getExpectedValueHand(getNewHand(list, list[i]));
            expectedValueCard[i] = (int)getExpectedValueCard(list, list[i]);
        }
    }
    /**
     * Sums getExpectedValueCard over every non-null card, each judged against this same list.
     */
    double getExpectedValueHand(Card[] list) {
        double value = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i] == null) { continue; }
            value += getExpectedValueCard(list, list[i]);
        }
        return value;
    }
    /**
     * Adds up every meld the card could still join, each weighted by its estimated chance; ranks 8
     * and 9 return 0 at once. Each check call also returns false when that meld scores nothing
     * under the settings or when the card's flags show it already counts there, so only open
     * chances are added. Bezique is tried for one to five pairs, and sets for four and five cards,
     * plain and trump.
     */
    double getExpectedValueCard(Card[] list, Card card) {
        double value = 0;
        if (card.getRank() == 8 || card.getRank() == 9) {
            return value;
        }
        if (checkCardSequence(card)) {
            value += getExpectedValueSequence(list, card);
        }
        if (checkCardMarriage(card)) {
            value += getExpectedValueMarriage(list, card);
        }
        if (checkCardBezique(card, 1)) {
            value += getExpectedValueBezique(list, card, 1);
        }
        if (checkCardBezique(card, 2)) {
            value += getExpectedValueBezique(list, card, 2);
        }
        if (checkCardBezique(card, 3)) {
            value += getExpectedValueBezique(list, card, 3);
        }
        if (checkCardBezique(card, 4)) {
            value += getExpectedValueBezique(list, card, 4);
        }
        if (checkCardBezique(card, 5)) {
            value += getExpectedValueBezique(list, card, 5);
        }
        if (checkCardSet(card, 4, false)) {
            value += getExpectedValueSet(list, card, 4, false);
        }
        if (checkCardSet(card, 5, false)) {
            value += getExpectedValueSet(list, card, 5, false);
        }
        if (checkCardSet(card, 4, true)) {
            value += getExpectedValueSet(list, card, 4, true);
        }
        if (checkCardSet(card, 5, true)) {
            value += getExpectedValueSet(list, card, 5, true);
        }
        if (checkCardTrumpSeven(card)) {
            value += getExpectedValueTrumpSeven(list, card);
        }
        if (checkCardBrisque(card)) {
            value += getExpectedValueBrisque();
        }
        return value;
    }
    /**
     * Estimates the card's share of a sequence in its suit over ranks 1, 10, 13, 12 and 11. Held
     * cards are split into groups with one card per rank. The card's group, or the first group
     * under meld setting 1, is the target. Each rank missing from it multiplies in 1 - 0.5^remain,
     * where remain is the unseen copies minus the group index plus a random miss. For example,
     * four ranks held and one missing with remain 3 give 0.875, and a 250-point sequence yields
     * (int)(250 * 0.875 / 5) = 43.
     */
    double getExpectedValueSequence(Card[] list, Card card) {
        int point = getPointSequence(card);
        if (point <= 0) { return 0; }
        // card自身以外のカードの有無で調べる
        int suit = card.getSuit();
        int[] rankList = {1, 10, 13, 12, 11};
        ArrayList<Card[]> expectedList = getExpectedMeldSequence(list, suit, rankList);
        // メルドの設定で分岐する
        int targetIndex = 0;
        Card[] targetList;
        if (main.settings.getNetMeld() == 1) {
            targetList = expectedList.get(targetIndex);
        } else {
            targetIndex = getExpectedCardIndex(expectedList, card);
            targetList = expectedList.get(targetIndex);
        }
        // 揃っている枚数を数えながら、不足分の確率を計算する
        int count = 0;
        double value = 1;
        for (int i = 0; i < rankList.length; i++) {
            if (rankList[i] == card.getRank()) { count++; continue; }
            if (main.engine.containRankInList(targetList, rankList[i])) {
                count++;
                continue;
            }
            // Subtracting targetIndex makes a second or later group need copies beyond those the
            // earlier groups claim; getMissCount shifts the count randomly, so estimates vary
            // between calls.
            int remain = getRemainingCardCount(suit, rankList[i]) - targetIndex
                + getMissCount(MISS_RANGE_SEQUENCE);
            // With no copy left to draw, the sequence cannot complete and the card adds nothing.
            if (remain <= 0) { return 0; }
            value *= 1 - Math.pow(EXPECTED_VALUE_RATE, remain);
        }
        // Four of the five ranks, this card's among them, must already be held. Fewer return 0
        // after the probability loop has run.
        if (count < VALID_SEQUENCE_LEN) { return 0; }
        value = (int)(point * value / rankList.length);
        // All five ranks held: the sequence is complete, so its value is raised.
        if (count == rankList.length) {
            value *= EXPECTED_MELD_WEIGHT;
        }
        return value;
    }
    /**
     * Collects held cards of the suit that have sequence ranks, grouped by
     * addCardToExpectedCardListForRank. Unless meld setting is 1, cards already flagged as in a
     * sequence are left out, so only new sequences are counted.
     */
    ArrayList<Card[]> getExpectedMeldSequence(Card[] list, int suit, int[] rankList) {
        main.engine.copyCardList(list);
        ArrayList<Card[]> expectedList = new ArrayList();
        for (int i = 0; i < list.length; i++) {
            if (list[i] == null) { continue; }
            if (list[i].getSuit() != suit) { continue; }
            if (!containCardRankForRankList(rankList, list[i].getRank())) {
                continue;
            }
            // 新しいメルドのみを調べるか
            if (main.settings.getNetMeld() != 1
                && checkSequenceFlg(list[i]))
            {
                continue;
            }
            addCardToExpectedCardListForRank(expectedList, rankList.length, list[i]);
        }
        return expectedList;
    }
    /**
     * Places card in the first group that lacks its rank, or opens a new group of listLen slots.
     * For example, cards of rank 13, 12 and 13 end up as groups {13, 12} and {13}.
     */
    void addCardToExpectedCardListForRank(ArrayList<Card[]> expectedList, int listLen, Card card) {
        // 指定のリストに単一のランクを登録する
        for (Card[] list : expectedList) {
            if (!main.engine.containRankInList(list, card.getRank())) {
                main.engine.addCardToHand(list, card);
                return;
            }
        }
        Card[] list = new Card[listLen];
        main.engine.addCardToHand(list, card);
        expectedList.add(list);
    }
    /**
     * Returns the position of the group holding card, or -1 when none does.
     */
    int getExpectedCardIndex(ArrayList<Card[]> expectedList, Card card) {
        int index = 0;
        for (Card[] list : expectedList) {
            if (main.engine.containCardInList(list, card)) {
                return index;
            }
            index++;
        }
        return -1;
    }
    boolean containCardRankForRankList(int[] rankList, int rank) {
        // 指定リストのランクの中に該当ランクがあるか
        for (int i = 0; i < rankList.length; i++) {
            if (rank == rankList[i]) {
                return true;
            }
        }
        return false;
    }
    /**
     * Uses the same scheme as the sequence estimate, over ranks 13 and 12 of the card's suit with
     * MISS_RANGE_MARRIAGE as the miss range. There is no minimum count, so a card alone still
     * scores through its partner's chance. For example, a missing partner with remain 2 gives
     * 0.75, and 40 points yield (int)(40 * 0.75 / 2) = 15.
     */
    double getExpectedValueMarriage(Card[] list, Card card) {
        int point = getPointMarriage(card);
        if (point <= 0) { return 0; }
        int suit = card.getSuit();
        int[] rankList = {13, 12};
        ArrayList<Card[]> expectedList = getExpectedMeldMarriage(list, suit, rankList);
        // メルドの設定で分岐する
        int targetIndex = 0;
        Card[] targetList;
        if (main.settings.getNetMeld() == 1) {
            targetList = expectedList.get(targetIndex);
        } else {
            targetIndex = getExpectedCardIndex(expectedList, card);
            targetList = expectedList.get(targetIndex);
        }
        // 揃っている枚数を数えながら、不足分の確率を計算する
        int count = 0;
        double value = 1;
        for (int i = 0; i < rankList.length; i++) {
            if (rankList[i] == card.getRank()) { count++; continue; }
            if (main.engine.containRankInList(targetList, rankList[i])) {
                count++;
                continue;
            }
            int remain = getRemainingCardCount(suit, rankList[i]) - targetIndex
                + getMissCount(MISS_RANGE_MARRIAGE);
            if (remain <= 0) { return 0; }
            value *= 1 - Math.pow(EXPECTED_VALUE_RATE, remain);
        }
        // Marriage has two ranks, so the point is halved. With both held, count is 2 and the
        // bonus applies.
        value = (int)(point * value / rankList.length);
        if (count == rankList.length) {
            value *= EXPECTED_MELD_WEIGHT;
        }
        return value;
    }
    /**
     * Gathers the suit's held cards of ranks 13 and 12 into groups with one card per rank; outside
     * meld setting 1, cards already flagged for a marriage are excluded.
     */
    ArrayList<Card[]> getExpectedMeldMarriage(Card[] list, int suit, int[] rankList) {
        main.engine.copyCardList(list);
        ArrayList<Card[]> expectedList = new ArrayList();
        for (int i = 0; i < list.length; i++) {
            if (list[i] == null) { continue; }
            if (list[i].getSuit() != suit) { continue; }
            if (!containCardRankForRankList(rankList, list[i].getRank())) {
                continue;
            }
            // 新しいメルドのみを調べるか
            if (main.settings.getNetMeld() != 1
                && checkMarriageFlg(list[i]))
            {
                continue;
            }
            addCardToExpectedCardListForRank(expectedList, rankList.length, list[i]);
        }
        return expectedList;
    }
    /**
     * Estimates a bezique of beziqueCount pairs, taking the suits for rank 12 and rank 11 from
     * getBeziqueSuit12 and getBeziqueSuit11. It returns 0 when the held plus unseen copies of
     * either rank fall short. Otherwise each missing rank-12 card multiplies in 1 - 0.5^remain,
     * with remain dropping by one per draw, and then the same is done for rank 11. For example, a
     * double bezique with one 12 and two 11s held and queenRemain 3 gives 0.875, and 500 points
     * yield (int)(500 * 0.875 / 4) = 109.
     */
    double getExpectedValueBezique(Card[] list, Card card, int beziqueCount) {
        int point = getPointBezique(beziqueCount);
        if (point <= 0) { return 0; }
        int queenSuit = main.engine.getBeziqueSuit12();
        int jackSuit = main.engine.getBeziqueSuit11();
        int count = beziqueCount;

        ArrayList<Card[]> expectedList = getExpectedMeldBezique(list, beziqueCount);
        Card[] targetList;
        int targetIndex = 0;
        if (main.settings.getNetMeld() == 1) {
            targetList = expectedList.get(targetIndex);
        } else {
            targetIndex = getExpectedCardIndex(expectedList, card);
            targetList = expectedList.get(targetIndex);
        }
        // 枚数チェック
        int queenCount = main.engine.getCountByRankInList(targetList, 12);
        int jackCount = main.engine.getCountByRankInList(targetList, 11);
        int queenRemain = getRemainingCardCount(queenSuit, 12) - targetIndex
            + getMissCount(MISS_RANGE_BEZIQUE);
        if (queenCount + queenRemain < count) { return 0; }
        int jackRemain = getRemainingCardCount(jackSuit, 11) - targetIndex
            + getMissCount(MISS_RANGE_BEZIQUE);
        if (jackCount + jackRemain < count) { return 0; }
        // count now holds how many rank-12 cards are still needed, clamped at zero when more are
        // held.
        count = count - queenCount;
        count = count < 0 ? 0 : count;
        double value = 1;
        for (int i = 0; i < count; i++) {
            value *= 1 - Math.pow(EXPECTED_VALUE_RATE, queenRemain);
            queenRemain--;
        }
        count = beziqueCount - jackCount;
        if (count < 0) {
            jackRemain--;
            count = 0;
        }
        for (int i = 0; i < count; i++) {
            value *= 1 - Math.pow(EXPECTED_VALUE_RATE, jackRemain);
            jackRemain--;
        }
        // Dividing by the 2 * beziqueCount cards of the meld gives this card's share; the bonus
        // applies only when both ranks are already held in full.
        value = (int)((point * value) / (beziqueCount * 2.0));
        if (queenCount >= beziqueCount && jackCount >= beziqueCount) {
            value *= EXPECTED_MELD_WEIGHT;
        }
        return value;
    }

    /**
     * Collects held cards that match the rank-12 or rank-11 bezique suit into groups of up to
     * beziqueCount per rank. Outside meld setting 1, cards whose bezique flag already covers
     * beziqueCount are skipped.
     */
    ArrayList<Card[]> getExpectedMeldBezique(Card[] list, int beziqueCount) {
        int queenSuit = main.engine.getBeziqueSuit12();
        int jackSuit = main.engine.getBeziqueSuit11();
        main.engine.copyCardList(list);
        ArrayList<Card[]> expectedList = new ArrayList();
        for (int i = 0; i < list.length; i++) {
            if (list[i] == null) { continue; }
            // 新しいメルドのみを調べるか
            if (main.settings.getNetMeld() != 1
                && checkBeziqueFlg(list[i], beziqueCount))
            {
                continue;
            }
            if (!list[i].equalSuitAndRank(queenSuit, 12)
                && !list[i].equalSuitAndRank(jackSuit, 11))
            {
                continue;
            }
            addCardToExpectedCardListForBezique(expectedList, beziqueCount, list[i]);
        }
        return expectedList;
    }
    /**
     * Adds card to the first group with fewer than beziqueCount cards of its rank, or else opens a
     * group of 2 * beziqueCount slots, enough for both ranks.
     */
    void addCardToExpectedCardListForBezique(ArrayList<Card[]> expectedList, int beziqueCount, Card card) {
        // 指定リストに同一ランクが最大枚数まで来ているか
        for (Card[] list : expectedList) {
            if (main.engine.getCountByRankInList(list, card.getRank()) < beziqueCount) {
                main.engine.addCardToHand(list, card);
                return;
            }
        }
        Card[] list = new Card[beziqueCount * 2];
        main.engine.addCardToHand(list, card);
        expectedList.add(list);
    }

    /**
     * Estimates a set of setCount cards of the card's rank, counted in any suit, or only in the
     * trump suit when trump is true. Held matches plus unseen copies must reach setCount; outside
     * meld setting 1, cards whose set flag covers setCount are not counted. Each missing card
     * multiplies in 1 - 0.5^remain, with remain dropping by one. For example, a set of four with
     * two held and remain 5 gives 0.96875 * 0.9375 = 0.908, so 100 points yield (int)(100 * 0.908
     * / 4) = 22.
     */
    double getExpectedValueSet(Card[] list, Card card, int setCount, boolean trump) {
        int point = getPointSet(card, setCount, trump);
        if (point <= 0) { return 0; }
        int suit = main.engine.getTrumpSuit();
        int rank = card.getRank();

        // 手札とメルドの同一ランクカードを数える
        int count = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i] == null) { continue; }
            // 新しいメルドのみを調べるか
            if (main.settings.getNetMeld() != 1
                && checkSetFlg(list[i], setCount))
            {
                continue;
            }
            if (trump) {
                // 切り札の場合、スートとランクの一致
                if (!list[i].equalSuitAndRank(suit, rank)) { continue; }
            } else {
                if (list[i].getRank() != rank) { continue; }
            }
            count++;
        }

        int remain;
        if (trump) {
            remain = getRemainingCardCount(suit, rank)
                + getMissCount(MISS_RANGE_SET);
        } else {
            remain = getRemainingCardCountRank(rank)
                + getMissCount(MISS_RANGE_SET);
        }
        if (count + remain < setCount) { return 0; }
        // セットに必要な枚数から
        // 現在持っている分を引いて不足分を新たに取得する回数を求める
        int time = setCount - count;
        time = time < 0 ? 0 : time;
        // 不足分1枚ごとに残り枚数を1ずつ減らして確率を掛ける
        double value = 1;
        for (int i = 0; i < time; i++) {
            value *= 1 - Math.pow(EXPECTED_VALUE_RATE, remain);
            remain--;
        }
        // 必要枚数を超えて持っている場合はその枚数で割る
        int totalCount = setCount;
        // Outside meld setting 1, holding more than setCount spreads the point over every copy
        // held; for example, five held toward a set of four divide by 5.
        if (main.settings.getNetMeld() != 1 && count > setCount) {
            totalCount = count;
        }
        value = (int)(point * value / totalCount);
        if (count >= setCount) {
            value *= EXPECTED_MELD_WEIGHT;
        }
        return value;
    }

    /**
     * Values the trump seven as what the turned-up trump card would add if it replaced the seven
     * in the hand. Recursion stops after one level because checkCardTrumpSeven on the trump card
     * returns false whether or not that card passes isTrumpSeven.
     */
    double getExpectedValueTrumpSeven(Card[] list, Card card) {
        Card[] newList = getNewHand(list, card);
        Card trump = main.engine.getTrump();
        // The trump card is added to newList, the new array from getNewHand, not to list.
        main.engine.addCardToHand(newList, trump);
        return getExpectedValueCard(newList, trump);
    }
    /**
     * Every brisque is credited the full brisque point, with no probability factor.
     */
    double getExpectedValueBrisque() {
        return getPointBrisque();
    }

    /**
     * For a MeldCard, tests a clone with all meld flags cleared, so melds it already belongs to
     * count as open again.
     */
    boolean isPointCardForBrokenMeld(Card card) {
        // カードがMeldCardの場合、そのカードのメルドをクリアして計算する
        if (!(card instanceof MeldCard)) {
            return isPointCard(card);
        }
        MeldCard newCard = ((MeldCard)card).clone();
        main.engine.unsetMeldFlgAll(newCard);
        return isPointCard(newCard);
    }
    /**
     * True when any of the checks used by getExpectedValueCard finds an open chance; ranks 8 and 9
     * are never point cards.
     */
    boolean isPointCard(Card card) {
        if (card.getRank() == 8 || card.getRank() == 9) {
            return false;
        }
        if (checkCardSequence(card)) { return true; }
        if (checkCardMarriage(card)) { return true; }
        if (checkCardBezique(card, 1)) { return true; }
        if (checkCardBezique(card, 2)) { return true; }
        if (checkCardBezique(card, 3)) { return true; }
        if (checkCardBezique(card, 4)) { return true; }
        if (checkCardBezique(card, 5)) { return true; }
        if (checkCardSet(card, 4, false)) { return true; }
        if (checkCardSet(card, 5, false)) { return true; }
        if (checkCardSet(card, 4, true)) { return true; }
        if (checkCardSet(card, 5, true)) { return true; }
        if (checkCardTrumpSeven(card)) { return true; }
        if (checkCardBrisque(card)) { return true; }
        return false;
    }

    /**
     * Requires a nonzero sequence point for the card's suit, one of the five sequence ranks, and
     * no sequence flag already set.
     */
    boolean checkCardSequence(Card card) {
        if (getPointSequence(card) <= 0) { return false; }
        int rank = card.getRank();
        if (rank != 1 && rank != 10 && rank != 13 && rank != 12 && rank != 11) {
            return false;
        }
        if (checkSequenceFlg(card)) { return false; }
        return true;
    }
    /**
     * Trump-suit cards use the trump sequence point, and all others the plain one.
     */
    int getPointSequence(Card card) {
        if (card.getSuit() == main.engine.getTrumpSuit()) {
            return main.settings.getNetPtSequenceTrump();
        } else {
            return main.settings.getNetPtSequence();
        }
    }
    boolean checkSequenceFlg(Card card) {
        return ((card instanceof MeldCard) && ((MeldCard)card).sequence);
    }
    /**
     * Requires a nonzero marriage point for the suit, rank 13 or 12, and no marriage flag already
     * set.
     */
    boolean checkCardMarriage(Card card) {
        if (getPointMarriage(card) <= 0) { return false; }
        int rank = card.getRank();
        if (rank != 13 && rank != 12) {
            return false;
        }
        if (checkMarriageFlg(card)) { return false; }
        return true;
    }
    /**
     * Trump-suit cards use the royal marriage point, and all others the plain marriage point.
     */
    int getPointMarriage(Card card) {
        if (card.getSuit() == main.engine.getTrumpSuit()) {
            return main.settings.getNetPtMarriageRoyal();
        } else {
            return main.settings.getNetPtMarriage();
        }
    }
    boolean checkMarriageFlg(Card card) {
        return ((card instanceof MeldCard) && ((MeldCard)card).marriage);
    }
    /**
     * True for a rank-12 card of the getBeziqueSuit12 suit or a rank-11 card of the
     * getBeziqueSuit11 suit, when a bezique of beziqueCount pairs scores and the card's bezique
     * flag is below beziqueCount.
     */
    boolean checkCardBezique(Card card, int beziqueCount) {
        if (getPointBezique(beziqueCount) <= 0) { return false; }

        int rank = card.getRank();
        int suit = card.getSuit();
        if (!(rank == 12 && suit == main.engine.getBeziqueSuit12()
            || rank == 11 && suit == main.engine.getBeziqueSuit11()))
        {
            return false;
        }
        if (checkBeziqueFlg(card, beziqueCount)) { return false; }
        return true; // 成立可能
    }
    /**
     * Maps one to five pairs to their settings; any other count gives 0, which callers treat as no
     * chance.
     */
    int getPointBezique(int beziqueCount) {
        int point = 0;
        switch (beziqueCount) {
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
    boolean checkBeziqueFlg(Card card, int beziqueCount) {
        // The flag is a count compared with >=, so a card already in a larger bezique also reports
        // every smaller one as taken.
        return (card instanceof MeldCard && ((MeldCard)card).bezique >= beziqueCount);
    }
    boolean checkCardSet(Card card, int setCount, boolean trump) {
        if (getPointSet(card, setCount, trump) <= 0) { return false; }
        if (trump) {
            if (card.getSuit() != main.engine.getTrumpSuit()) { return false; }
        }
        if (checkSetFlg(card, setCount)) { return false; }
        return true;
    }

    /**
     * Reads the set point for rank 1, 10, 11, 12 or 13. Plain sets exist only for four cards, so
     * setCount 5 with trump false gives 0 and that chance is never counted.
     */
    int getPointSet(Card card, int setCount, boolean trump) {
        int point = 0;
        if (trump) {
            if (setCount == 4) {
                switch (card.getRank()) {
                case 1:
                    point = main.settings.getNetPtFourTrumpAces();
                    break;
                case 10:
                    point = main.settings.getNetPtFourTrumpTens();
                    break;
                case 11:
                    point = main.settings.getNetPtFourTrumpJacks();
                    break;
                case 12:
                    point = main.settings.getNetPtFourTrumpQueens();
                    break;
                case 13:
                    point = main.settings.getNetPtFourTrumpKings();
                    break;
                default:
                    break;
                }
            } else if (setCount == 5) {
                switch (card.getRank()) {
                case 1:
                    point = main.settings.getNetPtFiveTrumpAces();
                    break;
                case 10:
                    point = main.settings.getNetPtFiveTrumpTens();
                    break;
                case 11:
                    point = main.settings.getNetPtFiveTrumpJacks();
                    break;
                case 12:
                    point = main.settings.getNetPtFiveTrumpQueens();
                    break;
                case 13:
                    point = main.settings.getNetPtFiveTrumpKings();
                    break;
                default:
                    break;
                }
            }
        } else if (setCount == 4) {
            switch (card.getRank()) {
            case 1:
                point = main.settings.getNetPtFourAces();
                break;
            case 10:
                point = main.settings.getNetPtFourTens();
                break;
            case 11:
                point = main.settings.getNetPtFourJacks();
                break;
            case 12:
                point = main.settings.getNetPtFourQueens();
                break;
            case 13:
                point = main.settings.getNetPtFourKings();
                break;
            default:
                break;
            }
        }
        return point;
    }
    boolean checkSetFlg(Card card, int setCount) {
        // Like the bezique flag, set is a count, so a card in a five-card set also reports the
        // four-card set as taken.
        return (card instanceof MeldCard && ((MeldCard)card).set >= setCount);
    }
    boolean checkCardTrumpSeven(Card card) {
        Card trump = main.engine.getTrump();
        // 切り札が無い
        if (trump == null) { return false; }
        // 切り札カード自体が7
        if (main.engine.isTrumpSeven(trump)) { return false; }
        // ポイントが加算されないルール
        if (main.settings.getNetPtTrumpSeven() <= 0) { return false; }
        // 手札の切り札7
        if (!main.engine.isTrumpSeven(card)) { return false; }
        // すでに組み込み済み
        if (checkTrumpSevenFlg(card)) { return false; }
        return true;
    }
    boolean checkTrumpSevenFlg(Card card) {
        return (card instanceof MeldCard && ((MeldCard)card).seven);
    }
    boolean checkCardBrisque(Card card) {
        int point = getPointBrisque();
        if (point == 0) { return false; }
        return main.engine.isBrisque(card);
    }
    /**
     * Brisque points count only when the brisque-score setting is 1 or 2 and the point is
     * positive; otherwise 0 is returned, which callers read as brisques earning nothing.
     */
    int getPointBrisque() {
        if (main.settings.getNetBrisqueScore() != 1
            && main.settings.getNetBrisqueScore() != 2) 
        {
            return 0;
        }
        int point = main.settings.getNetPtBrisque();
        if (point <= 0) { return 0; }
        return point;
    }

    // ラストトリック時のトリックカード選択
    @Override
    public Card checkLastTrickCard() {
        // 出せるカードの中で最弱のカードを出す
        return checkLastTrickMinCard(main.engine.getHand());
    }

    /**
     * Counterpart of checkTrickCardLastPoint for the last tricks, using the same end-game target
     * test but without meld points. When following, only cards that enableLastTrickCard allows are
     * considered.
     */
    Card checkLastTrickLastPoint(Card[] list) {
        // 終盤の得点を優先して判断する
        if (main.settings.getNetEndGame() != 1) { return null; }
        Card lastCard = getLeadCard();
        int brisquePoint = main.settings.getNetPtBrisque();
        int baseTotal = 0;
        if (lastCard != null && brisquePoint > 0
                && main.engine.isBrisque(lastCard)) {
            // 基準はブリスクの得点
            baseTotal = brisquePoint;
        }
        int maxTotal = 0;
        Card trickCard = null;

        for (int i = 0; i < list.length; i++) {
            if (list[i] == null) { continue; }
            if (lastCard == null) {
                // 切り札のAがあるなら狙う
                if (!list[i].equalSuitAndRank(
                     main.engine.getTrumpSuit(), 1)) {
                    continue;
                }
            } else {
                // 出せないカードは無視する
                if (main.engine.enableLastTrickCard(i) != 1) {
                    continue;
                }
                // 勝てるカード以外は無視する
                if (main.engine.checkTrickCard(lastCard, list[i]) > 0) {
                    continue;
                }
            }
            int total = baseTotal;
            if (brisquePoint > 0 && main.engine.isBrisque(list[i])) {
                total += brisquePoint;
            }
            // Leading, the total is just the trump ace's own brisque point.
            if (!checkLastPoint(total)) { continue; }
            // 得点が現在の最大より高いなら更新する
            // 同じ得点の時は、カードの優劣で比較する
            if (trickCard == null || maxTotal < total
                || maxTotal == total && compareCardRank(trickCard, list[i]) > 0) 
            {
                maxTotal = total;
                trickCard = list[i];
            }
        }
        return trickCard;
    }

    /**
     * Following on a last trick, picks the allowed card that checkTrickCard does not rate above
     * zero and that takes the largest brisque gain (lead brisque plus its own). The trump ace is
     * never used, and ties go to the lower card. Returns null when leading, when brisques score
     * nothing, or when no card gains.
     */
    Card checkLastTrickBrisque(Card[] list) {
        int total = getPointBrisque();
        if (total == 0) { return null; }
        Card lastCard = getLeadCard();
        if (lastCard == null) { return null; } // 後攻のみ
        int point = 0;
        if (main.engine.isBrisque(lastCard)) {
            point = total;
        }
        // 勝てるカードの中でブリスクがあれば出す
        Card trickCard = null;
        int maxValue = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i] == null) { continue; }
            // 出せないカードは無視する
            if (main.engine.enableLastTrickCard(i) != 1) {
                continue;
            }
            // 勝てるカード以外は無視する
            if (main.engine.checkTrickCard(lastCard, list[i]) > 0) {
                continue;
            }
            // 切り札のAは使わない
            if (list[i].equalSuitAndRank(main.engine.getTrumpSuit(), 1)) {
                continue;
            }
            int value = point;
            if (main.engine.isBrisque(list[i])) {
                value += total;
            }
            if (value == 0) { continue; }
            // 得点が現在の最大より高いなら更新する
            // 同じ得点の時はカードの優劣で比較する
            if (trickCard == null || maxValue < value
                || maxValue == value && compareCardRank(trickCard, list[i]) > 0) 
            {
                maxValue = value;
                trickCard = list[i];
            }
        }
        return trickCard;
    }


    // ラストトリック時のトリックカード選択
    Card checkLastTrickMinCard(Card[] list) {
        // Cards the engine refuses by position are masked to null, so getMinCard chooses only
        // among allowed cards and returns null if none is allowed.
        Card[] newList = new Card[list.length];
        for (int i = 0; i < list.length; i++) {
            // 出せないカードは無視する
            if (main.engine.enableLastTrickCard(i) == 1) {
                newList[i] = list[i];
            } else {
                newList[i] = null;
            }
        }
        return getMinCard(newList);
    }

    /**
     * The trick card of the opponent of the player whose turn it is; null when that opponent has
     * not played to the trick.
     */
    Card getLeadCard() {
        int turn = main.engine.getTurn();
        int player = main.engine.getOpponentPlayer(turn);
        return main.engine.getTrickCard(player);
    }

    /**
     * Keeps the card that compareCardRank rates lowest; only a strictly lower card replaces the
     * current one, so on equal rank the earlier card stays.
     */
    Card getMinCard(Card[] list) {
        // 最弱のカードを選択する
        Card trickCard = null;
        for (int i = 0; i < list.length; i++) {
            if (list[i] == null) { continue; }
            if (trickCard == null
                || compareCardRank(trickCard, list[i]) > 0) {
                trickCard = list[i];
            }
        }
        return trickCard;
    }

    /**
     * A trump beats a card of another suit, giving 1 when card1 is the trump and -1 when card2 is;
     * all other cases go to engine.checkRank. A positive result means card1 is the stronger, which
     * getMinCard relies on.
     */
    int compareCardRank(Card card1, Card card2) {
        if (card1.getSuit() != card2.getSuit()) {
            int trump = main.engine.getTrumpSuit();
            if (card1.getSuit() == trump) {
                return 1;
            }
            if (card2.getSuit() == trump) {
                return -1;
            }
        }
        return main.engine.checkRank(card1, card2);
    }

    /**
     * Picks evenly among the non-null entries: nextInt(count) gives a position among the filled
     * slots, and the loop walks to it.
     */
    Card getRandomCard(Card[] list) {
        // ランダムにカードを選ぶ
        int count = main.engine.getCardCount(list);
        int index = new Random().nextInt(count);
        int selectedCount = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i] == null) { continue; }
            if (index == selectedCount) {
                return list[i];
            }
            selectedCount++;
        }
        return null;
    }

    // ラストトリックチェック
    boolean checkLastPoint(int point) {
        if (main.settings.getNetEndGame() != 1) { return false; }
        return (main.engine.getTotalScore() + point
                >= main.settings.getNetEndGamePoints());
    }
    /**
     * The stock counts as down to its last cards at size 1 or less when the trump-suit setting is
     * 1, and at 2 or less otherwise.
     */
    boolean checkLastPileCard(){
        CardPile pile = main.engine.getPile();
        if (main.settings.getTrumpSuit() == 1) {
            if (pile.size() <= 1) {
                return true;
            }
        } else {
            if (pile.size() <= 2) {
                return true;
            }
        }
        return false;
    }

    // 見えたカードを残りカードリストから除く
    @Override
    public void memoryCard(Card card) {
        discardFromRemainingCardList(card);
    }

    @Override
    public void memoryCardList(Card[] cardList) {
        // Each non-null card removes one unseen copy.
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == null) { continue; }
            discardFromRemainingCardList(cardList[i]);
        }
    }

    /**
     * Only the first entry matching by equalKey is nulled, so with several packs each reveal
     * removes a single copy; a card not in the list leaves it unchanged.
     */
    void discardFromRemainingCardList(Card card) {
        // 指定されたカードを除去する
        int index;
        for (index = 0; index < remainingCardList.length; index++) {
            if (remainingCardList[index] == null) { continue; }
            if (remainingCardList[index].equalKey(card)) {
                break;
            }
        }
        // 見つからなければ何もしない
        if (index >= remainingCardList.length) { return; }
        remainingCardList[index] = null;
    }

    /**
     * Counts unseen copies of one suit and rank, which drop as cards are reported through
     * memoryCard.
     */
    int getRemainingCardCount(int suit, int rank) {
        int count = 0;
        for (int i = 0; i < remainingCardList.length; i++) {
            if (remainingCardList[i] == null) { continue; }
            if (remainingCardList[i].equalSuitAndRank(suit, rank)) {
                count++;
            }
        }
        return count;
    }
    /**
     * Counts the same over all suits, as used for plain sets.
     */
    int getRemainingCardCountRank(int rank) {
        int count = 0;
        for (int i = 0; i < remainingCardList.length; i++) {
            if (remainingCardList[i] == null) { continue; }
            if (remainingCardList[i].getRank() == rank) {
                count++;
            }
        }
        return count;
    }
    /**
     * Returns a random offset from -MISS_DIFF * half up to (missRange - MISS_DIFF) * half - 1,
     * where half is the pack number divided by 2 in integer division. For example, 4 packs and a
     * range of 4 give nextInt(8) - 2, so -2 to 5. A range of 0 returns 0 without drawing.
     */
    int getMissCount(int missRange) {
        if (missRange == 0) { return 0; }
        // パック数の半分を単位にする
        int count = main.engine.getPackNumber() / 2;
        return new Random().nextInt(missRange * count) - MISS_DIFF * count;
    }

    // Carte blancheは常に宣言する
    @Override
    public boolean checkCarteBlanche() {
        return true;
    }

    // 切り札7は常に交換する
    @Override
    public boolean checkExchangeTrumpSeven() {
        return true;
    }
}
