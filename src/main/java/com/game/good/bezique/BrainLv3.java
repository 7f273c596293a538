/*
 * A computer opponent for a Bezique game that melds whenever any meld is available, and picks
 * trick cards by running a fixed chain of checks. Trick choice starts in checkTrickCard or
 * checkLastTrickCard. It first looks for a card that reaches the end-game score, then tries
 * pile-end and brisque tactics, and finally falls back to an expected-value ranking. Expected
 * values estimate the meld points each card can still help score. They are computed from
 * remainingCardList, the cards not yet seen, which initGame fills and memoryCard and
 * memoryCardList shrink. Every game fact is read through main.engine and main.settings.
 */
package com.game.good.bezique;

import java.util.ArrayList;
import java.util.Random;

//必ずメルドするCPU

public class BrainLv3 implements Brain {
    /**
     * Shared game object; every hand, pile, trump and score query and every setting goes through
     * its engine and settings members.
     */
    Main main;
    /**
     * Cached by checkMeld and read by getMeld, so getMeld depends on checkMeld having run first
     * for the same position; otherwise it sees a stale list or null.
     */
    ArrayList<Meld> meldList;
    /**
     * Unseen cards. Seen entries are set to null instead of being removed, so the array keeps its
     * initial length and every counting loop has to skip nulls.
     */
    Card[] remainingCardList;

    /**
     * Used in checkTrickCardFollowBrisque: the capturable brisque points times 2.0 must be at
     * least the played card's expected value. For example, 10 points give way only to a card whose
     * expected value is above 20.
     */
    static double WEIGHT_BRISQUE = 2.0;
    /**
     * When the pile holds fewer than 10 cards, lead selection starts weighing the melds left after
     * the lead, and checkWinFollow always allows the alternative card.
     */
    static int FEW_REMAINING_PILE = 10;

    public BrainLv3(Main main) {
        this.main = main;
    }

    //ゲーム開始時の初期化を行う
    @Override
    public void initGame() {
        // Replaces the unseen-card list for a new game; it must run before memoryCard or any
        // expected-value method, because those dereference remainingCardList.
        this.remainingCardList = this.main.engine.getInitCardList();
    }

    //必ずメルドする
    @Override
    public boolean checkMeld() {
        // Hand and already melded cards are passed together, so melds that reuse cards already on
        // the table are found as well.
        Card[] cards = this.main.engine.getHandAndMeld();

        this.meldList = this.main.engine.getMeldList(cards);

        if (this.meldList.size() > 0) {
            return true;
        }
        return false;
    }

    //最大点のメルドを取得
    @Override
    public Card[] getMeld() {
        // Chooses from the list cached by checkMeld, then maps the meld's cards back to the
        // player's actual card objects.
        Meld meld = this.main.engine.getMaxPointMeld(this.meldList);

        //点数を取得
        this.main.engine.getMeldPoint(meld);

        //手札カードを取得
        return this.getHandCardByList(meld.getList());
    }

    //meld中のカードリストを手札カードリストに変換
    public Card[] getHandCardByList(Card[] meldList) {

        // Result has one slot per meld entry and is filled through engine.addCardToHand. An entry
        // found in neither the hand nor the melded cards leaves nothing added for it.
        Card[] retCardList = new Card[meldList.length];
        Card[] cardList, meldCardList;
        int index;

        cardList = this.main.engine.getHand();      //手札取得
        meldCardList = this.main.engine.getHandMeld();      //メルド済みカードリスト取得

        // Meld lists can contain null slots; those carry no card to resolve.
        for (int i = 0; i < meldList.length; i++) {
            if (meldList[i] == null) {
                continue;
            }

            //手札カードを取得
            index = this.main.engine.getListIndex(cardList, meldList[i]);
            // The hand is searched first and the continue stops a card that is in both lists from
            // being added twice.
            if (index >= 0) {
                //手札から取得
                this.main.engine.addCardToHand(retCardList, cardList[index]);
                continue;
            }

            //すでにメルド済みのカードを取得

            index = this.main.engine.getListIndex(meldCardList, meldList[i]);
            if (index >= 0) {
                this.main.engine.addCardToHand(retCardList, meldCardList[index]);
            }
        }
        return retCardList;
    }

    //トリックするカードを返す
    @Override
    public Card checkTrickCard() {
        // Full card set is evaluated, so cards lying in declared melds are also candidates. The
        // end-game check runs first because reaching the target score overrides every other
        // tactic.
        Card[] cards = this.main.engine.getHandAndMeld();
        Card lastCard = this.checkTrickCardLastPoint(cards);
        if (lastCard != null) {
            return lastCard;
        }

        // Parallel to cards by index and filled once by setExpectedValue, then shared by every
        // later check; slots for null cards stay 0.
        int[] expectedValueHand = new int[cards.length];
        int[] expectedValueCard = new int[cards.length];

        this.setExpectedValue(cards, expectedValueHand, expectedValueCard);
        // Null means the opponent has not played yet, so this player leads; otherwise the returned
        // card is the one to follow.
        Card leadCard = this.getLeadCard();

        if (leadCard == null) {
            return this.checkTrickCardLead(cards, expectedValueHand, expectedValueCard);
        } else {

            Card card;
            // Follow order: an all-in play at the pile's end, then brisque capture, then the
            // expected-value fallback, which always returns a card index.
            card = this.checkTrickCardFollowLastWin(leadCard, cards);
            if (card != null) {
                return card;
            }

            card = this.checkTrickCardFollowBrisque(leadCard, cards,
                    expectedValueHand, expectedValueCard);
            if (card != null) {
                return card;
            }
            return this.checkTrickCardFollow(leadCard, cards, expectedValueHand, expectedValueCard);
        }
    }

    //相手がこのトリックで勝った場合、終了条件に達するかどうかの場合分け(最後のカードで最大限の点数を集める
    Card checkTrickCardLastPoint(Card[] cardList) {
        //所定点数に達した場合はゲーム終了(ただし、最低このトリックだけは勝つ必要がある
        if (this.main.settings.getNetEndGame() != 1) {
            // The end-game rule applies only when the setting is 1; otherwise no card can end the
            // game and the chain moves on.
            return null;
        }

        //リードカード情報取得
        Card leadCard = this.getLeadCard();
        //色違いブリスクの点数
        int pt;
        int lastPt;
        // Read straight from settings, so unlike getPointBrisque this ignores the brisque score
        // mode setting.
        int ptBrisque = this.main.settings.getNetPtBrisque();

        // Winning the trick captures the lead card too, so a brisque lead adds its points to
        // whatever is played. With ptBrisque 10 and a brisque lead, lastPt is 10, and answering
        // with another brisque gives 20.
        if (leadCard != null && ptBrisque > 0 && this.main.engine.isBrisque(leadCard)) {
            lastPt = ptBrisque;
        } else {
            lastPt = 0;
        }

        Card lastCard = null;
        int lastCardPoint = 0;


        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == null) {
                continue;
            }

            Card card = cardList[i];

            // When leading, only the trump ace (rank 1 of the trump suit) is tried. When
            // following, cards for which engine.checkTrickCard returns a positive value are
            // skipped, leaving those the code treats as able to take the trick.
            if (leadCard == null) {
                //リードカードの場合、切札A
                if (!card.equalSuitAndRank(this.main.engine.getTrumpSuit(), 1)) {
                    continue;
                }
            } else {
                //フォローカードの場合、すべてのカードを出せるわけではない
                //勝つ or スロフの可能性がある場合のみ
                if (this.main.engine.checkTrickCard(leadCard, cardList[i]) > 0) {
                    continue;
                }
            }

            pt = lastPt;

            //色が違っても切り札でなくても、ブリスクであれば得点になる
            if (ptBrisque > 0 && this.main.engine.isBrisque(cardList[i])) {
                pt += ptBrisque;
            }

            // Also counts the best meld still available from the rest of the cards, since melding
            // after the won trick adds to the score that must reach the target.
            Card[] nCardList = this.getNewHand(cardList, cardList[i]);

            ArrayList<Meld> nMeldList = this.main.engine.getMeldList(nCardList);
            if (nMeldList.size() > 0) {
                pt += this.main.engine.getMaxPoint(nMeldList);
            }

            //ゲーム終了条件を満たす場合だけ処理を継続
            if (!this.checkLastPoint(pt)) {
                // checkLastPoint adds pt to the current total score and compares the sum with the
                // end-game points setting.
                continue;
            }

            // Highest reaching score wins. On a tie the weaker card is kept (compareCardRank > 0
            // means the current pick is stronger), so two 20-point candidates leave the stronger
            // one in hand.
            if (lastCard == null || lastCardPoint < pt || (lastCardPoint == pt && this.compareCardRank(lastCard, cardList[i]) > 0)) {
                lastCard = cardList[i];
                lastCardPoint = pt;
            }
        }
        return lastCard;
    }

    //自分がリードの場合 -> リードカードでメルドできない場合, メルドできる場合、ゲーム終了条件一致の場合
    Card checkTrickCardLead(Card[] cardList, int[] expectedValueHand, int[] expectedValueCard) {
        // Lead choice. Only with a short pile does it try to keep the best meld for the remaining
        // cards; otherwise, or if nothing qualifies, it plays the card with the best expected
        // value.
        Card trickCard;
        Card[] newCardList;
        ArrayList<Meld> meldList;

        //メルド確認（譲っても苦しくないカードの場合、
        trickCard = null;

        int maxPt;

        // With 10 or more cards in the pile this loop is skipped and trickCard stays null, so the
        // lead always comes from expected value.
        if (this.main.engine.getPile().size() < FEW_REMAINING_PILE) {
            maxPt = 0;

            //カードがかなり無い場合、メルドを取るか迷う
            for (int i = 0; i < cardList.length; i++) {
                if (cardList[i] == null) {
                    continue;
                }

                // The hand as it would stand after leading this card; indices stay aligned because
                // removed slots become null.
                newCardList = this.getNewHand(cardList, cardList[i]);        //手札に対象カードがない場合の手札を取得

                meldList = this.main.engine.getMeldList(newCardList);    //メルド取得

                // A card that leaves no meld is a candidate only at the pile's last card(s). Even
                // then brisques other than the trump ace are held back, so scoring cards are not
                // led away.
                if (meldList.size() == 0) {
                    if (!this.checkLastPileCard()) {
                        //山札がなくなる場合のみ
                        continue;
                    }
                    //ブリスクは切札A以外リードしない
                    if (this.getPointBrisque() > 0
                            && this.main.engine.isBrisque(cardList[i])
                            && !cardList[i].equalSuitAndRank(this.main.engine.getTrumpSuit(), 1)) {
                        continue;
                    }
                }

                int p = this.main.engine.getMaxPoint(meldList);
                // The null check lets the first candidate win even with 0 points. On a tie the
                // stronger card replaces the current one (compareCardRank < 0), the opposite of
                // the follow methods, which keep the weaker card.
                if (trickCard == null || maxPt < p) {
                    trickCard = cardList[i];
                    maxPt = p;
                } else if (maxPt == p) {
                    if (this.compareCardRank(trickCard, cardList[i]) < 0) {
                        trickCard = cardList[i];
                        maxPt = p;
                    }
                }
            }
        }

        if (trickCard != null) {
            return trickCard;
        }

        //メルドできない場合は期待値が最高のカードを出していくスタイルへ移行

        int maxHand = this.getMaxExpectedValueIndex(cardList, expectedValueHand, expectedValueCard);

        // getMaxExpectedValueIndex returns 0 when every slot is null, so an empty list yields null
        // here.
        return cardList[maxHand];
    }

    //フォロー時にブリスクの点数を取りにいく場合の処理
    Card checkTrickCardFollowBrisque(Card leadCard, Card[] cardList, int[] ehList, int[] ecList) {
        Card trickCard = null;

        // 0 means brisques do not score under the current settings, so there is nothing to capture
        // and the next check runs.
        int ptBrisque = this.getPointBrisque();
        if (ptBrisque == 0) {
            return null;
        }

        int leadPoint;
        // A brisque lead is worth its points to whoever takes the trick, whatever card wins it.
        if (this.main.engine.isBrisque(leadCard)) {
            leadPoint = ptBrisque;
        } else {
            leadPoint = 0;
        }


        int trickCardPoint = 0;
        int trickCardIndex = 0;

        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == null) {
                continue;
            }

            // Only cards that can take the trick are considered; a losing card would hand the
            // brisque points to the opponent.
            if (this.main.engine.checkTrickCard(leadCard, cardList[i]) > 0) {
                continue;
            }

            int point;
            if (this.main.engine.isBrisque(cardList[i])) {
                point = leadPoint + ptBrisque;
            } else {
                point = leadPoint;
            }

            // Neither the lead nor this card is a brisque, so winning with it gains no brisque
            // points.
            if (point == 0) {
                continue;
            }

            // Example: 10 capturable points weigh 20, so a card whose own expected value is 25 is
            // kept back for melds instead.
            if ((point * WEIGHT_BRISQUE) < ecList[i]) {
                //出すカードの期待値が高いのであきらめ
                continue;
            }

            // Ties go to the card whose removal leaves the best remaining hand, per
            // compareExpectedValue (< 0 means candidate i ranks higher).
            if (trickCard == null
                    || trickCardPoint < point
                    || (trickCardPoint == point && this.compareExpectedValue(cardList, ehList, ecList, trickCardIndex, i) < 0)) {
                trickCard = cardList[i];
                trickCardPoint = point;
                trickCardIndex = i;
            }
        }
        return trickCard;
    }

    //山札がかなり無い場合、最後の勝負を賭ける
    Card checkTrickCardFollowLastWin(Card leadCard, Card[] cardList
    ) {
        Card trickCard = null;
        int trickCardPoint = 0;

        // Applies only while the pile is at its last card(s) as judged by checkLastPileCard;
        // earlier in the game it returns null.
        if (!this.checkLastPileCard()) {
            return null;
        }

        int ptBrisque = this.getPointBrisque();
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == null) {
                continue;
            }

            if (this.main.engine.checkTrickCard(leadCard, cardList[i]) > 0) {
                continue;
            }

            Card[] nCardList = this.getNewHand(cardList, cardList[i]);
            ArrayList<Meld> meldList = this.main.engine.getMeldList(nCardList);
            // Score for playing this card is the best meld left in the rest of the hand plus its
            // own brisque value. The lead's brisque value is not added here.
            int p = this.main.engine.getMaxPoint(meldList);

            //フォローのブリスクの場合、見ると得点になる
            if (ptBrisque > 0 && this.main.engine.isBrisque(cardList[i])) {
                p += ptBrisque;
            }

            // Highest score wins; on equal scores the weaker card replaces the current pick,
            // keeping stronger cards for the last tricks.
            if (trickCard == null || trickCardPoint < p) {
                trickCard = cardList[i];
                trickCardPoint = p;
            } else if (trickCardPoint == p) {
                if (this.compareCardRank(trickCard, cardList[i]) > 0) {
                    //トリックカードより安いランクの方がいい
                    trickCard = cardList[i];
                    trickCardPoint = p;
                }
            }
        }

        return trickCard;
    }

    //自分がフォローの場合 -> 期待値考慮＜＞ブリスク高値 ＜＞最後は勝負を賭ける(ゲーム終了近い
    Card checkTrickCardFollow(Card leadCard, Card[] cardList, int[] ehList, int[] ecList) {
        Card trickCard = null;

        // Index of the card whose play costs least in expected value; if it also takes the trick
        // (checkTrickCard < 0) it is played at once.
        int maxIndex = this.getMaxExpectedValueIndex(cardList, ehList, ecList);

        trickCard = cardList[maxIndex];

        if (this.main.engine.checkTrickCard(leadCard, trickCard) < 0) {
            return trickCard;
        }

        //期待値最大のカードで勝てない場合、メルドできる点数が高いカードを探す
        trickCard = null;
        int trickCardPoint = 0;
        int trickCardIndex = 0;

        for (int i = 0; i < cardList.length; i++) {
            if (i == maxIndex) {
                continue;
            }

            if (cardList[i] == null) {
                continue;
            }

            // Skips cards that cannot take the trick, and the top card itself, which is already
            // known to lose.
            if (this.main.engine.checkTrickCard(leadCard, cardList[i]) > 0) {
                continue;
            }


            // Gate against sacrificing a valuable card merely to win; the candidate's values are
            // compared with the top card's values.
            if (!this.checkWinFollow(cardList[i], ehList[i], ecList[i], ehList[maxIndex], ecList[maxIndex])) {
                continue;
            }

            Card[] nCardList = this.getNewHand(cardList, cardList[i]);

            ArrayList<Meld> meldList = this.main.engine.getMeldList(nCardList);
            // Winning is pointless here unless the remaining cards can still meld, so candidates
            // that leave no meld are skipped.
            if (meldList.size() == 0) {
                continue;
            }

            int p = this.main.engine.getMaxPoint(meldList);

            // Highest meld points wins, with ties settled by compareExpectedValue just as in the
            // brisque follow.
            if (trickCard == null
                    || trickCardPoint < p
                    || (trickCardPoint == p && this.compareExpectedValue(cardList, ehList, ecList, trickCardIndex, i) < 0)) {
                trickCard = cardList[i];
                trickCardPoint = p;
                trickCardIndex = i;
            }

        }

        if (trickCard != null) {
            return trickCard;
        }

        // No winning card passed the gates, so the cheapest card is played and the trick is
        // conceded.
        return cardList[maxIndex];
    }

    /**
     * nCard and its hand and card values are checked against the top expected-value card's values
     * (tExpectedValueHand and tExpectedValueCard).
     */
    boolean checkWinFollow(Card nCard, int nCardEH, int nCardEC, int tExpectedValueHand, int tExpectedValueCard) {
        // With fewer than 10 cards in the pile, winning tricks is favoured and any winning card
        // passes.
        if (this.main.engine.getPile().size() < FEW_REMAINING_PILE) {
            //勝負をかける
            return true;
        }

        boolean isPoint;
        // Under meld setting 1 the card is judged with its meld flags cleared, since playing it
        // breaks the melds it belongs to.
        if (this.main.settings.getNetMeld() == 1) {
            isPoint = this.isPointCardForBrokenMeld(nCard);
        } else {
            isPoint = this.isPointCard(nCard);
        }

        // A card that cannot score any more costs nothing to play, so it passes.
        if (!isPoint) {
            //出しても点数を失わないカード
            return true;
        }

        // Both tests use the 1.2 weights. If the top card's values are eh 60 and ec 10, the
        // candidate passes only with eh above 50 and ec below 12.
        if ((tExpectedValueHand / WEIGHT_VALUE_HAND) < nCardEH) {
            //出された手札に対してはそこまで悪いわけでもない
            if ((tExpectedValueCard * WEIGHT_VALUE_CARD) > nCardEC) {
                //出すカードはかなり悪い
                return true;
            }
        }
        return false;
    }

    // 期待値トップのカードを取得
    int getMaxExpectedValueIndex(Card[] cardList, int[] ehList, int[] ecList) {
        // Linear scan keeping the best index by compareExpectedValue; the first non-null card
        // seeds it and the result is 0 when no card exists.
        Card maxCard = null;
        int maxIndex = 0;

        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == null) {
                continue;
            }

            if (maxCard == null) {
                maxCard = cardList[i];
                maxIndex = i;
            } else {
                if (this.compareExpectedValue(cardList, ehList, ecList, maxIndex, i) < 0) {
                    maxCard = cardList[i];
                    maxIndex = i;
                }
            }
        }
        return maxIndex;
    }

    //期待値比較
    int compareExpectedValue(Card[] cardList, int[] ehList, int[] ecList, int index1, int index2) {
        // Ordering: a larger remaining-hand value ranks higher. On a tie, a smaller value of the
        // played card ranks higher; then the lower-ranked card. For example, eh 30/30 and ec 5/12
        // make index1 rank higher (result 1).
        int eh1 = ehList[index1];
        int eh2 = ehList[index2];

        if (eh1 > eh2) {
            return 1;
        } else if (eh1 < eh2) {
            return -1;
        } else {
            int ec1 = ecList[index1];
            int ec2 = ecList[index2];
            if (ec1 < ec2) {
                return 1;
            } else if (ec1 > ec2) {
                return -1;
            } else {
                //手札期待値も出すカードの期待値も変わらないなら、安い方を
                int comp = this.compareCardRank(cardList[index1], cardList[index2]);
                if (comp < 0) {
                    return 1;
                } else if (comp > 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    //除外カードの場合の手札を取得
    Card[] getNewHand(Card[] oldCardList, Card ecCard) {
        // Every kept card is cloned, so meld-flag changes below never touch the real hand. Removed
        // and null slots become null at the same index, keeping arrays parallel with the original.
        Card[] newCardList = new Card[oldCardList.length];

        Card card;
        for (int i = 0; i < oldCardList.length; i++) {
            card = oldCardList[i];
            // Each slot whose card matches ecCard by equalKey is cleared.
            if (card == null || card.equalKey(ecCard)) {
                newCardList[i] = null;
                continue;
            } else {
                if (oldCardList[i] instanceof MeldCard) {
                    newCardList[i] = ((MeldCard) oldCardList[i]).clone();
                } else {
                    newCardList[i] = oldCardList[i].clone();
                }
            }
        }

        // Under meld setting 1, a removed card breaks every declared meld it belongs to. The meld
        // type flag is therefore cleared on that meld's cloned cards, so they count as free for
        // new melds again.
        if (this.main.settings.getNetMeld() == 1) {
            ArrayList<Meld> declaredMeldList = this.main.engine.getDeclaredMeldList();

            for (Meld meld : declaredMeldList) {
                //除外カードがそのメルドに含まれていれば、メルドを解除
                if (this.main.engine.containCardInList(meld.getList(), ecCard)) {
                    this.unsetMeldFlg(meld, newCardList);
                }
            }
        }
        return newCardList;
    }

    //特定のメルドを解除
    void unsetMeldFlg(Meld meld, Card[] cardList) {
        //新たに崩れるメルドを解除する必要がある

        MeldCard[] declaredMeldCardList = meld.getList();
        // Only MeldCard clones that appear in this meld's card list lose the flag; other cards
        // keep theirs.
        for (int j = 0; j < cardList.length; j++) {
            if (cardList[j] == null
                    || !(cardList[j] instanceof MeldCard)
                    || !this.main.engine.containCardInList(declaredMeldCardList, cardList[j])) {
                continue;
            }
            this.main.engine.unsetMeldFlg((MeldCard) cardList[j], meld.getMeldType());
        }
    }

    //期待値を計算
    void setExpectedValue(Card[] cardList,
                          int[] expectedValueHandList, int[] expectedValueCardList
    ) {
        // For each card i, the hand value is the summed value of the other cards once i is gone,
        // and the card value is i's value inside the full set. Both are truncated to int.
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == null) {
                continue;
            }

            //出すカード以外の手札リストを作成
            Card[] nCardList = this.getNewHand(cardList, cardList[i]);

            //手札期待値を設定
            expectedValueHandList[i] = (int) this.getExpectedValueHand(nCardList);
            //出すカードの期待値を設定
            expectedValueCardList[i] = (int) this.getExpectedValueCard(cardList, cardList[i]);
        }
    }

    //手札期待値の算出
    double getExpectedValueHand(Card[] cardList) {
        // Sum of getExpectedValueCard for every non-null card, each evaluated within this same
        // card set.
        double expectedValue = 0;

        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == null) {
                continue;
            }
            expectedValue += this.getExpectedValueCard(cardList, cardList[i]);
        }

        return expectedValue;
    }

    //出すカードの期待値を算出
    double getExpectedValueCard(Card[] cardList, Card card) {
        // Adds up the expected contribution of every meld kind the card can still join (sequence,
        // marriage, bezique of 1 to 5, sets, trump seven) plus its brisque value.
        double ret = 0;

        int cardRank = card.getRank();

        // Ranks 8 and 9 return 0 before any meld or brisque check.
        if (cardRank == 8 || cardRank == 9) {
            return ret;
        }

        if (this.checkCardSequence(card)) {
            ret += this.getExpectedValueSequence(cardList, card);
        }
        if (this.checkCardMarriage(card)) {
            ret += this.getExpectedValueMarriage(cardList, card);
        }
        if (this.checkCardBezique(card, 1)) {
            ret += this.getExpectedValueBezique(cardList, card, 1);
        }
        if (this.checkCardBezique(card, 2)) {
            ret += this.getExpectedValueBezique(cardList, card, 2);
        }
        if (this.checkCardBezique(card, 3)) {
            ret += this.getExpectedValueBezique(cardList, card, 3);
        }
        if (this.checkCardBezique(card, 4)) {
            ret += this.getExpectedValueBezique(cardList, card, 4);
        }
        if (this.checkCardBezique(card, 5)) {
            ret += this.getExpectedValueBezique(cardList, card, 5);
        }
        if (this.checkCardSet(card, 4, false)) {
            ret += this.getExpectedValueSet(cardList, card, 4, false);
        }
        if (this.checkCardSet(card, 5, false)) {
            ret += this.getExpectedValueSet(cardList, card, 5, false);
        }
        if (this.checkCardSet(card, 4, true)) {
            ret += this.getExpectedValueSet(cardList, card, 4, true);
        }
        if (this.checkCardSet(card, 5, true)) {
            ret += this.getExpectedValueSet(cardList, card, 5, true);
        }

        if (this.checkCardTrumpSeven(card)) {
            ret += this.getExpectedValueTrumpSeven(cardList, card);
        }

        if (this.checkCardBrisque(card)) {
            ret += this.getExpectedValueBrisque();
        }
        return ret;
    }

    //カードの組み合わせの場合の期待値を算出（シーケンス
    double getExpectedValueSequence(Card[] cardList, Card card) {
        // Sequence points come from settings, with the trump suit using its own value; a
        // non-positive value means no sequence contribution.
        int score = this.getPointSequence(card);
        if (score <= 0) {
            return 0;
        }

        int cardSuit = card.getSuit();
        int[] rankList = {1, 10, 13, 12, 11};

        ArrayList<Card[]> cardListList = this.getExpectedMeldSequence(cardList, cardSuit, rankList);

        Card[] selectCardList;
        int selectRecord = 0;
        double possibility = 1;
        int cardCount = 0;

        // Under meld setting 1 the first group is used and selectRecord stays 0. Otherwise the
        // group containing this card is used, and its index is subtracted from the unseen counts
        // below because earlier groups are assumed to claim those copies first.
        if (this.main.settings.getNetMeld() == 1) {
            //同じメルドに入っているカードは出ない前提（山札に出ない
            selectCardList = cardListList.get(0);
        } else {
            selectRecord = this.getExpectedCardIndex(cardListList, card);
            selectCardList = cardListList.get(selectRecord);
        }

        for (int j = 0; j < rankList.length; j++) {
            if (rankList[j] == card.getRank()) {
                cardCount++;
                continue;
            }

            // Each missing rank multiplies possibility by 1 - 0.5^unseen. With two missing ranks
            // having 2 and 1 unseen copies: 0.75 * 0.5 = 0.375, and a 250-point sequence gives
            // (int)(250*0.375/5) = 18.
            if (!this.main.engine.containRankInList(selectCardList, rankList[j])) {
                //入っていない場合は、そのカードが山札に居るパターンを加味

                int leftCardCount = this.getRemainingCardCount(cardSuit, rankList[j]) - selectRecord;
                if (leftCardCount <= 0) {
                    //多分ここに入ることはないが一応加味
                    return 0;
                }

                double leftPossibility = Math.pow(EXPECTED_VALUE_RATE, leftCardCount);
                possibility *= 1 - leftPossibility;
            } else {
                cardCount++;
            }
        }

        // Divided by 5, so each of the sequence's five cards carries one share of the estimated
        // points.
        int retScore = (int) (score * possibility / 5);

        // All five ranks are already held, so playing this card surely breaks a ready meld and the
        // share is raised by EXPECTED_MELD_WEIGHT.
        if (cardCount == 5) {
            //すでに5枚揃ったので、これは確実に失う重要メルドになる
            return retScore * EXPECTED_MELD_WEIGHT;
        } else {
            return retScore;
        }
    }

    //シーケンスを構成しうるカードリストを記録
    ArrayList<Card[]> getExpectedMeldSequence(Card[] cardList, int cardSuit, int[] rankList) {
        this.main.engine.copyCardList(cardList);
        // Cards of the suit with sequence ranks are grouped so that each group holds at most one
        // card per rank. Outside meld setting 1, cards already flagged as sequence are left out.
        ArrayList<Card[]> cardListList = new ArrayList<Card[]>();

        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == null) {
                continue;
            }

            if (cardList[i].getSuit() != cardSuit) {
                continue;
            }

            if (!this.containCardRankForRankList(rankList, cardList[i].getRank())) {
                continue;
            }

            if (this.main.settings.getNetMeld() != 1) {
                if (this.checkSequenceFlg(cardList[i])) {
                    //すでに登録済みだった場合、登録しない
                    continue;
                }
            }
            this.addCardToExpectedCardListForRank(cardListList, rankList.length, cardList[i]);
        }
        return cardListList;
    }

    //すべてのカードリストの中にカードのランクが無い → カードリストに追加
    void addCardToExpectedCardListForRank(ArrayList<Card[]> cardListList, int rankListLength, Card card) {
        // The card goes into the first group lacking its rank; if every group has it, a new group
        // is started. Two kings and one queen for a marriage give groups [K,Q] and [K].
        for (Card[] cList : cardListList) {
            if (this.main.engine.containRankInList(cList, card.getRank())) {
                continue;
            }

            this.main.engine.addCardToHand(cList, card);
            return;
        }

        Card[] nCardList = new Card[rankListLength];
        this.main.engine.addCardToHand(nCardList, card);

        cardListList.add(nCardList);
    }

    //対象カードのカードリストインデックスを取得
    int getExpectedCardIndex(ArrayList<Card[]> cardListList, Card card) {
        // Position of the first group containing the card by engine.containCardInList, or -1 when
        // none does.
        int index = 0;

        for (Card[] cardList : cardListList) {
            if (this.main.engine.containCardInList(cardList, card)) {
                return index;
            } else {
                index++;
            }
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

    //カードの組み合わせの場合の期待値を算出（マリアージュ）
    double getExpectedValueMarriage(Card[] cardList, Card card) {
        // Marriage points come from settings, using the royal value for the trump suit.
        int score = this.getPointMarriage(card);
        if (score <= 0) {
            return 0;
        }

        int cardSuit = card.getSuit();
        int[] rankList = {13, 12};

        ArrayList<Card[]> cardListList = this.getExpectedMeldMarriage(cardList, cardSuit, rankList);

        Card[] selectCardList;

        int selectRecord = 0;
        double possibility = 1;
        int cardCount = 0;

        if (this.main.settings.getNetMeld() == 1) {
            //同じメルドに入っているカードは出ない前提（山札に出ない
            selectCardList = cardListList.get(0);

        } else {
            // Same group selection as for sequences; selectRecord lowers the unseen counts for
            // cards claimed by earlier groups.
            selectRecord = this.getExpectedCardIndex(cardListList, card);
            selectCardList = cardListList.get(selectRecord);
        }


        for (int j = 0; j < rankList.length; j++) {
            if (rankList[j] == card.getRank()) {
                cardCount++;
                continue;
            }

            // A missing partner multiplies possibility by 1 - 0.5^unseen; with 3 unseen copies
            // that is 0.875.
            if (!this.main.engine.containRankInList(selectCardList, rankList[j])) {
                //入っていない場合は、そのカードが山札に居るパターンを加味

                int leftCardCount = this.getRemainingCardCount(cardSuit, rankList[j]) - selectRecord;
                if (leftCardCount <= 0) {
                    //多分ここに入ることはないが一応加味
                    return 0;
                }

                double rPossibility = Math.pow(EXPECTED_VALUE_RATE, leftCardCount);

                possibility = possibility * (1.0 - rPossibility);
            } else {
                cardCount++;
            }
        }

        // Split over the two cards of the marriage. Example: 40 points with one unseen partner at
        // 0.5 gives (int)(40*0.5/2) = 10.
        int tScore = (int) (score * possibility / 2);
        // Both cards already held means the marriage is ready, so its share is weighted up by 1.2.
        if (cardCount == 2) {
            //すでに2枚揃ったので、これは確実に失う重要メルドになる
            return tScore * EXPECTED_MELD_WEIGHT;
        } else {
            return tScore;
        }

    }

    //マリアージュを構成しうるカードリストを記録
    ArrayList<Card[]> getExpectedMeldMarriage(Card[] cardList, int cardSuit, int[] rankList) {
        this.main.engine.copyCardList(cardList);
        ArrayList<Card[]> cardListList = new ArrayList<Card[]>();

        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == null) {
                continue;
            }

            if (cardList[i].getSuit() != cardSuit) {
                continue;
            }

            if (!this.containCardRankForRankList(rankList, cardList[i].getRank())) {
                continue;
            }

            if (this.main.settings.getNetMeld() != 1) {
                if (this.checkMarriageFlg(cardList[i])) {
                    //すでに登録済みだった場合、登録しない
                    continue;
                }
            }
            this.addCardToExpectedCardListForRank(cardListList, rankList.length, cardList[i]);
        }
        return cardListList;
    }

    //カードの組み合わせの場合の期待値を算出（bezique)
    double getExpectedValueBezique(Card[] cardList, Card card, int meldCount) {
        // meldCount 1 to 5 selects the single through quintuple bezique score; any count outside
        // that range scores 0 and contributes nothing.
        int score = this.getPointBezique(meldCount);
        if (score <= 0) {
            return 0;
        }

        // Suits that the engine uses for the bezique queen (rank 12) and jack (rank 11).
        int queenSuit = this.main.engine.getBeziqueSuit12();
        int jackSuit = this.main.engine.getBeziqueSuit11();

        ArrayList<Card[]> cardListList = this.getExpectedMeldBezique(cardList, meldCount);

        Card[] selectCardList;

        int selectRecord = 0;

        if (this.main.settings.getNetMeld() == 1) {
            //同じメルドに入っているカードは出ない前提（山札に出ない
            selectCardList = cardListList.get(0);

        } else {
            selectRecord = this.getExpectedCardIndex(cardListList, card);
            selectCardList = cardListList.get(selectRecord);
        }

        int queenCount = this.main.engine.getCountByRankInList(selectCardList, 12);
        int jackCount = this.main.engine.getCountByRankInList(selectCardList, 11);

        int queenRemaining = this.getRemainingCardCount(queenSuit, 12) - selectRecord;
        // Even with every unseen queen drawn, this bezique size cannot be reached, so it
        // contributes 0; the jack test below works the same way.
        if (queenCount + queenRemaining < meldCount) {
            //このカードを出した時点でQの数でこのbeziqueに届かない場合
            return 0;
        }

        int jackRemaining = this.getRemainingCardCount(jackSuit, 11) - selectRecord;
        if (jackCount + jackRemaining < meldCount) {
            //このカードを出した時点でjackの数でこのbeziqueに届かない場合
            return 0;
        }

        // Each queen still needed multiplies possibility by 1 - 0.5^remaining, decrementing
        // remaining per draw. Needing 2 with 3 unseen gives 0.875 * 0.75 = 0.65625.
        int pQueen = meldCount - queenCount;
        if (pQueen < 0) {
            pQueen = 0;
        }


        double possibility = 1;
        for (int j = 0; j < pQueen; j++) {


            double rPossibility = Math.pow(EXPECTED_VALUE_RATE, queenRemaining);
            queenRemaining--;

            possibility = possibility * (1.0 - rPossibility);
        }

        // A surplus of jacks ends with pJack at 0, so no jack factor is applied.
        int pJack = meldCount - jackCount;
        if (pJack < 0) {
            pJack -= 1;
            jackRemaining--;
            if (pJack < 0) {
                pJack = 0;
            }
        }

        for (int j = 0; j < pJack; j++) {

            double rPossibility = Math.pow(EXPECTED_VALUE_RATE, jackRemaining);
            jackRemaining--;

            possibility = possibility * (1.0 - rPossibility);
        }

        // Divided by meldCount*2, the number of cards in this bezique, so each card carries one
        // share.
        int tScore = (int) (score * possibility / (meldCount * 2));
        if (queenCount >= meldCount && jackCount >= meldCount) {
            //すでに揃ったので、これは確実に失う重要メルドになる
            return tScore * EXPECTED_MELD_WEIGHT;
        } else {
            return tScore;
        }
    }

    //beziqueを構成しうるカードリストを記録
    ArrayList<Card[]> getExpectedMeldBezique(Card[] cardList, int meldCount) {
        // Groups hold up to meldCount queens and meldCount jacks of the bezique suits. Outside
        // meld setting 1, cards already flagged for a bezique of this size or larger are left out.
        int queenSuit = this.main.engine.getBeziqueSuit12();
        int jackSuit = this.main.engine.getBeziqueSuit11();

        this.main.engine.copyCardList(cardList);
        ArrayList<Card[]> cardListList = new ArrayList<Card[]>();

        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == null) {
                continue;
            }

            if (this.main.settings.getNetMeld() != 1) {
                if (this.checkBeziqueFlg(cardList[i], meldCount)) {
                    //すでに登録済みだった場合、登録しない
                    continue;
                }
            }

            if (!cardList[i].equalSuitAndRank(queenSuit, 12) && !cardList[i].equalSuitAndRank(jackSuit, 11)) {
                continue;
            }
            this.addCardToExpectedCardListForBezique(cardListList, meldCount, cardList[i]);
        }
        return cardListList;
    }

    //カードリスト中に対象カードが無い場合、カードリストに追加
    void addCardToExpectedCardListForBezique(ArrayList<Card[]> cardListList, int arrayCount, Card card) {
        //対象カードを入れられるカードリストを探す
        for (Card[] cardList : cardListList) {
            // A group already holding meldCount cards of this rank is full for it, so the search
            // moves to the next group.
            if (this.main.engine.getCountByRankInList(cardList, card.getRank()) >= arrayCount) {
                continue;
            }
            //このカードリストには対象カードと同じランクのカードがまだ足りない → Meldの可能性あり
            this.main.engine.addCardToHand(cardList, card);
            //追加したので、ループを抜ける
            return;
        }

        //対象カードを入れられるカードリストが無かった場合、新たに作成
        Card[] nCardList = new Card[arrayCount * 2];
        this.main.engine.addCardToHand(nCardList, card);

        cardListList.add(nCardList);
    }


    //カードの組み合わせの場合の期待値を算出(Set)
    double getExpectedValueSet(Card[] cardList, Card card, int meldCount, boolean isTrump) {
        // Set points depend on rank, count and trump flag; ranks or counts without a setting give
        // 0 and skip the estimate.
        int score = this.getPointSet(card, meldCount, isTrump);
        if (score <= 0) {
            return 0;
        }

        int trumpSuit = this.main.engine.getTrumpSuit();
        int cardRank = card.getRank();
        int selectCardCount = 0;

        //すでに持っている同じ点数の組み合わせのカードの数
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == null) {
                continue;
            }

            if (this.main.settings.getNetMeld() != 1) {
                if (this.checkSetFlg(cardList[i], meldCount)) {
                    //すでにMeld済みのカードはカウントしない
                    continue;
                }
            }

            if (isTrump) {
                if (cardList[i].equalSuitAndRank(trumpSuit, cardRank)) {
                    selectCardCount++;
                }
            } else {
                if (cardList[i].getRank() == cardRank) {
                    selectCardCount++;
                }
            }
        }

        //山札にあるカード
        int leftCardCount;
        // Unseen copies, counted for the trump suit only or across all suits, to match the
        // counting above.
        if (isTrump) {
            leftCardCount = this.getRemainingCardCount(trumpSuit, cardRank);
        } else {
            leftCardCount = this.getRemainingCardCountRank(cardRank);
        }

        if (selectCardCount + leftCardCount < meldCount) {
            //このメルドに必要な枚数が残っていない
            return 0;
        }

        int pSelect = meldCount - selectCardCount;
        if (pSelect < 0) {
            pSelect = 0;
        }

        double possibility = 1;
        // Each missing card multiplies possibility by 1 - 0.5^unseen, decrementing unseen per
        // draw. Needing 2 of 4 unseen gives 0.9375 * 0.875 ≈ 0.82.
        for (int j = 0; j < pSelect; j++) {
            double rPossibility = Math.pow(EXPECTED_VALUE_RATE, leftCardCount);
            leftCardCount--;

            possibility = possibility * (1 - rPossibility);
        }

        int divisor;
        // Holding more than enough cards spreads the points over all of them. Five aces for a
        // 100-point four-aces set give 100/5 = 20 each, then 24 after the 1.2 weight.
        if (this.main.settings.getNetMeld() == 1 || selectCardCount < meldCount) {
            divisor = meldCount;
        } else {
            divisor = selectCardCount;
        }

        int tScore = (int) (score * possibility / divisor);
        //すでにメルドできるSetを持っている場合は重み付けする
        if (selectCardCount >= meldCount) {
            return tScore * EXPECTED_MELD_WEIGHT;
        } else {
            return tScore;
        }
    }

    double getExpectedValueTrumpSeven(Card[] cardList, Card card) {
        // The seven's worth is what the face-up trump card would be worth after exchanging it into
        // the hand minus the seven.
        Card[] nCardList = this.getNewHand(cardList, card);
        Card trumpCard = this.main.engine.getTrump();

        this.main.engine.addCardToHand(nCardList, trumpCard);
        return this.getExpectedValueCard(nCardList, trumpCard);
    }

    double getExpectedValueBrisque() {
        // A brisque's value is simply its configured points, with no probability applied.
        return this.getPointBrisque();
    }

    //--------------------------------------------
    //------ メルドフラグを外しても得点になるカードかどうかの判断 ----
    //--------------------------------------------

    boolean isPointCardForBrokenMeld(Card c) {
        if (!(c instanceof MeldCard)) {
            return this.isPointCard(c);
        }

        // Cloned so clearing every meld flag does not change the real card; the clone is then
        // judged as if it belonged to no meld.
        MeldCard mCard = (((MeldCard) c).clone());
        this.main.engine.unsetMeldFlgAll(mCard);
        return this.isPointCard(mCard);
    }

    //--------------------------------------------
    //------ 得点確認（この先に得点があるカードかどうかの判断） ------
    //--------------------------------------------

    boolean isPointCard(Card c) {
        // True as soon as the card can still join any unflagged meld kind or scores as a brisque,
        // checked in the same order as getExpectedValueCard.
        int rank = c.getRank();
        if (rank == 8 || rank == 9) {
            return false;
        }

        if (this.checkCardSequence(c)) {
            return true;
        }
        if (this.checkCardMarriage(c)) {
            return true;
        }
        if (this.checkCardBezique(c, 1)) {
            return true;
        }
        if (this.checkCardBezique(c, 2)) {
            return true;
        }
        if (this.checkCardBezique(c, 3)) {
            return true;
        }
        if (this.checkCardBezique(c, 4)) {
            return true;
        }
        if (this.checkCardBezique(c, 5)) {
            return true;
        }
        if (this.checkCardSet(c, 4, false)) {
            return true;
        }
        if (this.checkCardSet(c, 5, false)) {
            return true;
        }

        if (this.checkCardSet(c, 4, true)) {
            return true;
        }

        if (this.checkCardSet(c, 5, true)) {
            return true;
        }

        if (this.checkCardTrumpSeven(c)) {
            return true;
        }

        if (this.checkCardBrisque(c)) {
            return true;
        }

        return false;
    }

    //シーケンス構成カードがあるか
    boolean checkCardSequence(Card c) {
        //シーケンス対象外のカード
        if (this.getPointSequence(c) <= 0) {
            return false;
        }

        //シーケンス構成
        int rank = c.getRank();

        // Only ranks 1, 10, 13, 12 and 11 build a sequence; any other rank is rejected even when
        // sequence points are set.
        if (rank != 1 && rank != 10 && rank != 13 && rank != 12 && rank != 11) {
            return false;
        }
        if (this.checkSequenceFlg(c)) {
            return false;
        }
        return true;
    }

    //シーケンスの点数を取得
    int getPointSequence(Card c) {
        if (c.getSuit() == this.main.engine.getTrumpSuit()) {
            //切り札のシーケンスの点数
            return this.main.settings.getNetPtSequenceTrump();
        } else {
            return this.main.settings.getNetPtSequence();
        }
    }

    //シーケンスのメルドフラグが設定されているか
    boolean checkSequenceFlg(Card c) {
        // Plain cards carry no meld flags, so only MeldCard instances can report a flag.
        if (!(c instanceof MeldCard)) {
            return false;
        }

        MeldCard mc = (MeldCard) c;

        if (mc.sequence) {
            return true;
        }
        return false;
    }

    //マリアージュ構成カードがあるか
    boolean checkCardMarriage(Card c) {
        //マリアージュ対象外のカード
        if (this.getPointMarriage(c) <= 0) {
            return false;
        }

        //マリアージュ構成
        int rank = c.getRank();
        // Only ranks 13 and 12 build a marriage, and a card already flagged for a marriage cannot
        // join another.
        if (rank == 13 || rank == 12) {
            if (!this.checkMarriageFlg(c)) {
                return true;
            }
        }
        return false;
    }

    //Marriageの得点を取得
    int getPointMarriage(Card c) {
        if (c.getSuit() == this.main.engine.getTrumpSuit()) {
            //切り札MarriageRoyalの点数
            return this.main.settings.getNetPtMarriageRoyal();
        } else {
            return this.main.settings.getNetPtMarriage();
        }
    }

    //マリアージュのメルドフラグが設定されているか
    boolean checkMarriageFlg(Card c) {
        if (!(c instanceof MeldCard)) {
            return false;
        }

        MeldCard mc = (MeldCard) c;

        if (mc.marriage) {
            return true;
        }
        return false;
    }

    //bezique構成カードがあるか
    boolean checkCardBezique(Card c, int meldCount) {
        //bezique対象外のカード
        if (this.getPointBezique(meldCount) <= 0) {
            return false;
        }

        //bezique構成
        int rank = c.getRank();
        int suit = c.getSuit();

        // Only the queen of one engine-defined suit and the jack of another qualify. A bezique
        // flag equal to or above meldCount means the card is already used at that size.
        if ((rank == 12 && suit == this.main.engine.getBeziqueSuit12()) || (rank == 11 && suit == this.main.engine.getBeziqueSuit11())) {
            if (this.checkBeziqueFlg(c, meldCount)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    //指定したBeziqueの得点を取得
    int getPointBezique(int count) {

        int pt;

        // Counts outside 1 to 5 fall to the default 0, which callers treat as no bezique.
        switch (count) {
            case 1:
                pt = this.main.settings.getNetPtBezique();
                break;
            case 2:
                pt = this.main.settings.getNetPtBeziqueDouble();
                break;
            case 3:
                pt = this.main.settings.getNetPtBeziqueTreble();
                break;
            case 4:
                pt = this.main.settings.getNetPtBeziqueQuadruple();
                break;
            case 5:
                pt = this.main.settings.getNetPtBeziqueQuintuple();
                break;
            default:
                pt = 0;
        }
        return pt;
    }

    //指定したカウント数のBeziqueのメルドフラグが設定されているか
    boolean checkBeziqueFlg(Card c, int count) {
        if (!(c instanceof MeldCard)) {
            return false;
        }

        MeldCard mc = (MeldCard) c;

        // Counts the card as used for this size when its flag is at or above it, so a card in a
        // double bezique also blocks the single.
        if (mc.bezique >= count) {
            return true;
        }
        return false;
    }

    //同じランクのカードが組み合わさると得点になる可能性があるかどうかの判断
    boolean checkCardSet(Card c, int count, boolean trump) {
        //set対象カードかどうか
        if (this.getPointSet(c, count, trump) <= 0) {
            // A trump set needs a trump-suit card, while a plain set takes any suit; either way a
            // card already flagged for a set of this count or larger is rejected.
            return false;
        }

        //切り札指定の場合は切り札のスーツかどうか
        if (!trump || c.getSuit() == this.main.engine.getTrumpSuit()) {
            //指定の数のsetのメルドフラグが設定されていない
            if (this.checkSetFlg(c, count)) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    //Setのポイントを取得
    int getPointSet(Card c, int count, boolean trump) {

        // Stays 0 for ranks missing from the switches and for a non-trump set of five, which has
        // no setting.
        int pt = 0;

        if (trump) {
            if (count == 4) {
                switch (c.getRank()) {
                    case 1:
                        pt = this.main.settings.getNetPtFourTrumpAces();
                        break;
                    case 10:
                        pt = this.main.settings.getNetPtFourTrumpTens();
                        break;
                    case 13:
                        pt = this.main.settings.getNetPtFourTrumpKings();
                        break;
                    case 12:
                        pt = this.main.settings.getNetPtFourTrumpQueens();
                        break;
                    case 11:
                        pt = this.main.settings.getNetPtFourTrumpJacks();
                        break;
                }
            } else if (count == 5) {
                switch (c.getRank()) {
                    case 1:
                        pt = this.main.settings.getNetPtFiveTrumpAces();
                        break;
                    case 10:
                        pt = this.main.settings.getNetPtFiveTrumpTens();
                        break;
                    case 13:
                        pt = this.main.settings.getNetPtFiveTrumpKings();
                        break;
                    case 12:
                        pt = this.main.settings.getNetPtFiveTrumpQueens();
                        break;
                    case 11:
                        pt = this.main.settings.getNetPtFiveTrumpJacks();
                        break;
                }
            }
        } else {
            if (count == 4) {
                switch (c.getRank()) {
                    case 1:
                        pt = this.main.settings.getNetPtFourAces();
                        break;
                    case 10:
                        pt = this.main.settings.getNetPtFourTens();
                        break;
                    case 13:
                        pt = this.main.settings.getNetPtFourKings();
                        break;
                    case 12:
                        pt = this.main.settings.getNetPtFourQueens();
                        break;
                    case 11:
                        pt = this.main.settings.getNetPtFourJacks();
                        break;
                }
            } //count=5は存在しない
        }
        return pt;
    }

    //指定したカウント数のsetのメルドフラグが設定されているか
    boolean checkSetFlg(Card c, int count) {
        if (!(c instanceof MeldCard)) {
            return false;
        }

        MeldCard mc = (MeldCard) c;
        if (mc.set >= count) {
            return true;
        }
        return false;
    }

    //切り札７のメルドで得点になる可能性があるカードか
    boolean checkCardTrumpSeven(Card c) {
        // Four conditions must all hold: a trump card exists, it is not itself the trump seven,
        // trump-seven points are positive, and this card is an unflagged trump seven.
        Card trumpCard = this.main.engine.getTrump();
        if (trumpCard == null) {
            //切り札カードが存在しない
            return false;
        }

        //切り札自体が７でないこと
        if (this.main.engine.isTrumpSeven(trumpCard)) {
            return false;
        }

        //trumpsevenの点数
        if (this.main.settings.getNetPtTrumpSeven() <= 0) {
            return false;
        }

        //対象のカードが切り札７であること
        if (!this.main.engine.isTrumpSeven(c)) {
            return false;
        }

        //すでにtrumpSevenのmeld済みか否か
        if (this.checkTrumpSevenFlg(c)) {
            return false;
        }

        return true;
    }

    //trumpSevenのメルドフラグが設定されているか
    boolean checkTrumpSevenFlg(Card c) {
        if (!(c instanceof MeldCard)) {
            return false;
        }

        MeldCard mc = (MeldCard) c;

        if (mc.seven) {
            return true;
        }
        return false;
    }

    //Brisqueとして得点になるカードかどうかの判断
    boolean checkCardBrisque(Card c) {
        //brisquescoreの点数計算ありか否か
        if (this.getPointBrisque() == 0) {
            return false;
        }

        if (!this.main.engine.isBrisque(c)) {
            return false;
        }
        return true;
    }

    //Brisqueの点数を取得
    int getPointBrisque() {
        //brisquescoreの点数計算ありか否か
        if (this.main.settings.getNetBrisqueScore() != 1
                && this.main.settings.getNetBrisqueScore() != 2) {
            // Brisques score only under score modes 1 or 2; a non-positive point value is also
            // treated as 0.
            return 0;
        }

        int pt = this.main.settings.getNetPtBrisque();
        if (pt <= 0) {
            return 0;
        }
        return pt;
    }

    //最後のトリックのトリックカード
    @Override
    public Card checkLastTrickCard() {
        // Only the hand is used here, not melded cards, and the checks run in order: end-game
        // score, brisque capture, then the cheapest playable card.
        Card[] cardList;

        //手札取得
        cardList = this.main.engine.getHand();

        Card lastCard = this.checkLastTrickLastPoint(cardList);
        if (lastCard != null) {
            return lastCard;
        }

        Card card = this.checkLastTrickBrisque(cardList);
        if (card != null) {
            return card;
        }

        //それ以外の場合は出せるカードの中で最小のカードを出す
        return this.checkLastTrickMinCard(cardList);
    }

    //最後のトリックでBrisqueの点数を取れるカードを選択
    Card checkLastTrickBrisque(Card[] cardList) {
        //brisquescoreの点数計算ありか否か
        int ptBrisque = this.getPointBrisque();
        if (ptBrisque == 0) {
            return null;
        }

        Card leadCard = this.getLeadCard();
        if (leadCard == null) {
            return null;
        }

        Card trickCard = null;
        int trickCardPoint = 0;

        //リードカードがBrisqueならその点数
        int lastPoint;
        if (this.main.engine.isBrisque(leadCard)) {
            lastPoint = ptBrisque;
        } else {
            lastPoint = 0;
        }

        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == null) {
                continue;
            }

            // engine.enableLastTrickCard is queried by index, so cardList must keep the engine's
            // hand indexing; only a result of 1 means the card may be played.
            if (this.main.engine.enableLastTrickCard(i) != 1) {
                continue;
            }

            if (this.main.engine.checkTrickCard(leadCard, cardList[i]) > 0) {
                continue;
            }

            // The trump ace is never spent on brisque capture here.
            if (cardList[i].equalSuitAndRank(this.main.engine.getTrumpSuit(), 1)) {
                //切り札Aは出さない
                continue;
            }

            int score;
            if (this.main.engine.isBrisque(cardList[i])) {
                score = lastPoint + ptBrisque;
            } else {
                score = lastPoint;
            }

            // A zero score means nothing can be captured; ties keep the weaker card.
            if (score != 0) {
                if (trickCard == null
                        || trickCardPoint < score
                        || (trickCardPoint == score && this.compareCardRank(trickCard, cardList[i]) > 0)) {
                    trickCard = cardList[i];
                    trickCardPoint = score;
                }
            }

        }
        return trickCard;
    }

    //最後のトリックの点数が目の前の場合のカードを選択
    Card checkLastTrickLastPoint(Card[] cardList) {
        //所定点数に達した場合はゲーム終了(ただし、最低このトリックだけは勝つ必要がある
        if (this.main.settings.getNetEndGame() != 1) {
            // Mirrors the earlier end-game check, but it also checks playability by index and adds
            // no meld points, so only brisque points count toward the target.
            return null;
        }

        //リードカード情報取得
        Card leadCard = this.getLeadCard();
        //色違いブリスクの点数
        int pt;
        int lastPt;
        int ptBrisque = this.main.settings.getNetPtBrisque();

        if (leadCard != null && ptBrisque > 0 && this.main.engine.isBrisque(leadCard)) {
            lastPt = ptBrisque;
        } else {
            lastPt = 0;
        }

        Card lastCard = null;
        int lastCardPoint = 0;

        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == null) {
                continue;
            }

            Card card = cardList[i];

            if (leadCard == null) {
                //リードカードの場合、切り札A

                if (!card.equalSuitAndRank(this.main.engine.getTrumpSuit(), 1)) {
                    continue;
                }
            } else {
                //フォローカードの場合、出せるカードのみ
                if (this.main.engine.enableLastTrickCard(i) != 1) {
                    continue;
                }

                if (this.main.engine.checkTrickCard(leadCard, cardList[i]) > 0) {
                    continue;
                }
            }
            pt = lastPt;

            //色が違っても切り札でなくても、ブリスクであれば得点になる
            if (ptBrisque > 0 && this.main.engine.isBrisque(cardList[i])) {
                pt += ptBrisque;
            }

            //ゲーム終了条件を満たす場合だけ処理を継続
            if (!this.checkLastPoint(pt)) {
                continue;
            }

            if (lastCard == null || lastCardPoint < pt || (lastCardPoint == pt && this.compareCardRank(lastCard, cardList[i]) > 0)) {
                lastCard = cardList[i];
                lastCardPoint = pt;
            }
        }
        return lastCard;
    }

    //最後のトリックで出せるカードの中から最小のカードを選ぶ
    Card checkLastTrickMinCard(Card[] cardList) {
        //出せるカードだけのリストを作成
        Card[] nCardList = new Card[cardList.length];
        // Non-playable slots become null at the same index, so getMinCard sees only legal cards;
        // with none playable the result is null.
        for (int i = 0; i < cardList.length; i++) {
            if (this.main.engine.enableLastTrickCard(i) == 1) {
                nCardList[i] = cardList[i];
            } else {
                nCardList[i] = null;
            }
        }

        //その中で一番小さいものを出す
        return this.getMinCard(nCardList);
    }

    //リードカード取得
    Card getLeadCard() {
        // The opponent of the player whose turn it is holds the lead card; its trick card is null
        // while that player has not played.
        int turn = this.main.engine.getTurn();
        int opponent = this.main.engine.getOpponentPlayer(turn);
        return this.main.engine.getTrickCard(opponent);
    }

    //指定したカードリスト中で一番ランクの低いカードを取得する
    Card getMinCard(Card[] cardList) {
        // Linear scan keeping the weakest card by compareCardRank; returns null for a list of only
        // nulls.
        Card minCard = null;

        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == null) {
                continue;
            }

            if (minCard == null || this.compareCardRank(minCard, cardList[i]) > 0) {
                minCard = cardList[i];
            }
        }
        return minCard;
    }

    //カードの強さを比較 a<b = -1   a>b=1
    int compareCardRank(Card a, Card b) {
        // Between different suits, a trump beats a non-trump. Otherwise, including two non-trumps
        // of different suits, engine.checkRank decides.
        if (a.getSuit() != b.getSuit()) {
            //スートが違う場合は切り札を強くする
            int trumpSuit = this.main.engine.getTrumpSuit();
            if (a.getSuit() == trumpSuit) {
                return 1;
            } else if (b.getSuit() == trumpSuit) {
                return -1;
            }
        }

        //カードランクの強さで判断
        return this.main.engine.checkRank(a, b);
    }

    //カードリストからランダムに1枚選ぶ
    Card getRandomCard(Card[] cardList) {
        // Needs at least one non-null card, since Random.nextInt throws for a bound of 0. The
        // chosen ordinal is then matched by skipping nulls.
        int count = this.main.engine.getCardCount(cardList);
        int selectRecord = new Random().nextInt(count);

        int record = 0;
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == null) {
                continue;
            }

            if (selectRecord == record) {
                return cardList[i];
            }
            record++;
        }
        return null;
    }

    //終了条件が自分に達するかどうかをチェック
    boolean checkLastPoint(int gamePt) {
        if (this.main.settings.getNetEndGame() != 1) {
            return false;
        }

        // Reached when the current total score plus the points of this trick reaches the end-game
        // target.
        if (this.main.engine.getTotalScore() + gamePt >= this.main.settings.getNetEndGamePoints()) {
            return true;
        } else {
            return false;
        }
    }

    //最後の一枚（の可能性がある）のカードが山札に入るかどうかをチェック
    boolean checkLastPileCard() {
        CardPile pile = this.main.engine.getPile();

        // With trump suit setting 1 the end is at one pile card or fewer, otherwise at two or
        // fewer.
        if (this.main.settings.getTrumpSuit() == 1) {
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

    //一枚カードを記憶
    @Override
    public void memoryCard(Card card) {
        //配列の中から当該カードを無くす
        this.discardFromRemainingCardList(card);
    }

    //複数カードを記憶
    @Override
    public void memoryCardList(Card[] cardList) {
        // Null entries are skipped; each card removes one matching unseen entry.
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == null) {
                continue;
            }

            this.discardFromRemainingCardList(cardList[i]);
        }
    }

    //残りカードリストから特定のカードを削除
    void discardFromRemainingCardList(Card card) {
        // Stops at the first match, so when the list holds several cards with the same key, one
        // call clears only one of them.
        for (int i = 0; i < this.remainingCardList.length; i++) {
            if (this.remainingCardList[i] == null) {
                continue;
            }

            if (this.remainingCardList[i].equalKey(card)) {
                this.remainingCardList[i] = null;
                break;
            }
        }
    }

    //指定スーツとランクのカードの山札の残り枚数を取得
    int getRemainingCardCount(int suit, int rank) {
        // Counts unseen cards of this exact suit and rank; the expected-value methods subtract
        // group indices from it and test for 0 or less.
        int count = 0;

        for (int i = 0; i < this.remainingCardList.length; i++) {
            if (this.remainingCardList[i] == null) {
                continue;
            }

            if (this.remainingCardList[i].equalSuitAndRank(suit, rank)) {
                count++;
            }
        }
        return count;
    }

    //ランクのみの山札の残り枚数
    int getRemainingCardCountRank(int rank) {
        // Suit-independent count, used for non-trump sets.
        int count = 0;

        for (int i = 0; i < this.remainingCardList.length; i++) {
            if (this.remainingCardList[i] == null) {
                continue;
            }

            if (this.remainingCardList[i].getRank() == rank) {
                count++;
            }
        }
        return count;
    }

    //期待値計算用パラメータ
    static double EXPECTED_VALUE_RATE = 0.5;
    /**
     * EXPECTED_VALUE_RATE is the base raised to the unseen count, giving 1 - 0.5^n per needed
     * card; this weight multiplies the share of a meld already fully held.
     */
    static double EXPECTED_MELD_WEIGHT = 1.2;
    /**
     * Multiplies the top card's value into the upper limit that a replacement card's value must
     * stay under in checkWinFollow.
     */
    static double WEIGHT_VALUE_CARD = 1.2;
    /**
     * Divides the top card's remaining-hand value to set the floor that the replacement's hand
     * value must exceed in checkWinFollow.
     */
    static double WEIGHT_VALUE_HAND = 1.2;

    /**
     * Carte blanche is always accepted, regardless of the hand.
     */
    @Override
    public boolean checkCarteBlanche() {

        //カルトブランシュは常に選択する
        return true;
    }

    //切り札と７は常に交換する
    @Override
    public boolean checkExchangeTrumpSeven() {
        // Always exchanges the trump seven for the trump card, with no evaluation of the hand.
        return true;
    }
}
