/*
 * Holds the rules and state of a two-player Bezique game between players S and N: the card layout,
 * the turn and dealer, per-deal and match scores, the trump suit and the melds declared in the
 * current deal. Every rule variant is read from main.settings. newgame resets the match totals,
 * builds the packs through initLayout, and resets per-deal and per-trick state through initGame
 * and initTrick; setDealer and changeDealer also run initGame. Tricks are judged by checkTrickCard
 * using checkRank's rank strengths. Melds are found by searchMeld's recursive enumeration,
 * validated by checkMeldType and checkValidMeld against MeldCard flags and declaredMeldList, and
 * scored through addPoint, setDealEndScore and setFinalScore.
 */
package com.game.good.bezique;

import com.game.good.common.Common;

import java.util.ArrayList;
import java.util.Random;

/**
 * A copy made by clone gets its own layout, declared-meld list and selection arrays. main stays
 * shared with the source, because Object.clone copies that reference, and every int and boolean
 * field is copied by value.
 */
public class GameEngine implements Cloneable {

static final int PLAYER_S                    = 1;		// プレイヤーS
static final int PLAYER_N                    = 2;		// プレイヤーN
/**
 * Returned by getCutWinner, checkTrickWinner and checkGameWinner for a tie. getOpponentPlayer maps
 * it, and any other non-player value, back to NO_PLAYER.
 */
static final int NO_PLAYER                   = 3;		// 誰のものでもない（同じスコアなど）

static final int MAX_PLAYER_NUMBER           = 2;		// プレイヤー数
/**
 * Equals MAX_HAND_SIZE_8, the largest of the per-variant sizes below, and sizes selectedHandS and
 * selectedHandMeldS.
 */
static final int MAX_HAND_SIZE               = 15;		// 最大ハンドサイズ

static final int CARD_SUIT_COUNT             = 4;		// スート数
/**
 * getInitCardList loops over ranks 1 to 13 and keeps rank 1 plus ranks 7 to 13. Eight ranks times
 * four suits gives the 32 of CARD_COUNT, and getInitCardList fills its array exactly only because
 * these two agree.
 */
static final int CARD_RANK_COUNT             = 13;		// ランク数（使用するのは 1, 7, 8, 9, 10, 11, 12, 13）
static final int CARD_COUNT                  = 32;		// 1パックのカード枚数

/**
 * Returned by getMeldType when no type fits. getMeldLength and getMeldPoint give 0 for it,
 * getCheckMeldFlg gives MELD_CHECK_NONE and setMeldFlg sets nothing, so it never scores or marks a
 * card.
 */
static final int MELD_NONE                   = 0;		// メルド未選択
static final int MELD_SEQUENCE               = 1;
static final int MELD_SEQUENCE_TRUMP         = 2;
static final int MELD_MARRIAGE               = 3;
static final int MELD_MARRIAGE_ROYAL         = 4;
static final int MELD_BEZIQUE                = 5;
static final int MELD_BEZIQUE_DOUBLE         = 6;
static final int MELD_BEZIQUE_TREBLE         = 7;
static final int MELD_BEZIQUE_QUADRUPLE      = 8;
static final int MELD_BEZIQUE_QUINTUPLE      = 9;
static final int MELD_FOUR_ACES              = 10;
static final int MELD_FOUR_TENS              = 11;
static final int MELD_FOUR_KINGS             = 12;
static final int MELD_FOUR_QUEENS            = 13;
static final int MELD_FOUR_JACKS             = 14;
static final int MELD_FOUR_TRUMP_ACES        = 15;
static final int MELD_FOUR_TRUMP_TENS        = 16;
static final int MELD_FOUR_TRUMP_KINGS       = 17;
static final int MELD_FOUR_TRUMP_QUEENS      = 18;
static final int MELD_FOUR_TRUMP_JACKS       = 19;
static final int MELD_FIVE_TRUMP_ACES        = 20;
static final int MELD_FIVE_TRUMP_TENS        = 21;
static final int MELD_FIVE_TRUMP_KINGS       = 22;
static final int MELD_FIVE_TRUMP_QUEENS      = 23;
static final int MELD_FIVE_TRUMP_JACKS       = 24;
static final int MELD_TRUMP_SEVEN            = 25;

/**
 * Each check value names a family of MeldCard flags. getCheckMeldFlg maps a meld type to one of
 * these and existMeldFlg tests the matching flag. Sequence and trump sequence share one flag, as
 * do marriage and royal marriage, while the bezique and set checks compare levels.
 */
static final int MELD_CHECK_NONE             = 0;		// no check
static final int MELD_CHECK_SEQUENCE         = 1;	// sequence and sequence trump
static final int MELD_CHECK_MARRIAGE         = 2;	// marriage and marriage royal
static final int MELD_CHECK_BEZIQUE          = 3;	// bezique
static final int MELD_CHECK_BEZIQUE_2        = 4;	// bezique double
static final int MELD_CHECK_BEZIQUE_3        = 5;	// bezique treble
static final int MELD_CHECK_BEZIQUE_4        = 6;	// bezique quadruple
static final int MELD_CHECK_BEZIQUE_5        = 7;	// bezique quintuple
static final int MELD_CHECK_SET_4            = 8;	// set 4
static final int MELD_CHECK_SET_5            = 9;	// set 5
static final int MELD_CHECK_SEVEN            = 10;	// trump seven

/**
 * In every variant the deal array sums to twice that variant's maximum hand size. Here 3+3+2+2+3+3
 * = 16 = 2 × 8; the four-pack array gives 18 = 2 × 9, six packs 24 = 2 × 12 and eight packs 30 = 2
 * × 15.
 */
static final int[] CARD_DEAL_2          = {3, 3, 2, 2, 3, 3};	// 2パックのカード配布枚数
static final int PACK_NUMBER_2          = 2;
static final int MAX_HAND_SIZE_2        = 8;

static final int[] CARD_DEAL_4          = {3, 3, 3, 3, 3, 3};	// 4パックのカード配布枚数
static final int PACK_NUMBER_4          = 4;
static final int MAX_HAND_SIZE_4        = 9;

static final int[] CARD_DEAL_6          = {3, 3, 3, 3, 3, 3, 3, 3};	// 6パックのカード配布枚数
static final int PACK_NUMBER_6          = 6;
static final int MAX_HAND_SIZE_6        = 12;

static final int[] CARD_DEAL_8          = {3, 3, 3, 3, 3, 3, 3, 3, 3, 3};	// 8パックのカード配布枚数
static final int PACK_NUMBER_8          = 8;
static final int MAX_HAND_SIZE_8        = 15;

/**
 * Written by setState and newgame and returned by getState; no other method in this class reads
 * it.
 */
static final int STATE_NONE                  = 0;		// 何も処理をしない状態。待ち時間など。
static final int STATE_CUT                   = 1;
static final int STATE_DEAL                  = 2;
static final int STATE_TRICK                 = 3;
static final int STATE_TRICK_MOVE            = 4;
static final int STATE_TRICK_CHECK           = 5;
static final int STATE_TRICK_CHECK_MOVE      = 6;
static final int STATE_LAST_TRICK            = 7;
static final int STATE_LAST_TRICK_MOVE       = 8;
static final int STATE_LAST_TRICK_CHECK      = 9;
static final int STATE_DRAW1                 = 10;
static final int STATE_DRAW1_MOVE            = 11;
static final int STATE_DRAW2                 = 12;
static final int STATE_DRAW2_MOVE            = 13;
static final int STATE_MELD                  = 14;
static final int STATE_EXCHANGE              = 15;
static final int STATE_CARTE_BLANCHE         = 16;
static final int STATE_CARTE_BLANCHE_MOVE    = 17;
static final int STATE_SCORE                 = 18;

/**
 * shuffleCard(list) passes the first pair of counts and shuffleCardLittle the second. Both give 60
 * interleaves among the random swaps, at iterations 0, 1000, …, 59000 or 0, 10, …, 590.
 */
static final int SHUFFLE_COUNT1        = 60000;
static final int SHUFFLE_COUNT1_LITTLE = 600;
static final int SHUFFLE_COUNT2        = 1000;
static final int SHUFFLE_COUNT2_LITTLE = 10;

/**
 * Results of enableLastTrickCard. TRICK_CHECK_NO means an empty hand slot, the three FOLLOW values
 * name the rule the chosen card breaks, and TRICK_CHECK_OK means the card may be played.
 */
static final int TRICK_CHECK_OK          = 1;
static final int TRICK_CHECK_NO          = 2;
static final int TRICK_FOLLOW_SUIT       = 3;
static final int TRICK_FOLLOW_HIGHER     = 4;
static final int TRICK_FOLLOW_TRUMP      = 5;

int state;							// 現在のゲーム状態
/**
 * Changed only by setMoves, countMoves and newgame.
 */
int moves;							// 合計の動作回数
/**
 * Incremented by countDeal; under END_GAME_ONE_DEAL, checkGameEnd ends the game once it reaches 1.
 */
int deal;							// ディールの合計回数
int dealer;							// 現在のディーラー
/**
 * newgame leaves this as NO_PLAYER until the turn is set. While it holds NO_PLAYER, the turn-keyed
 * methods return null, 0 or false, or do nothing.
 */
int turn;							// 現在の順番
int totalScoreS;					// プレイヤーSの合計得点
int totalScoreN;					// プレイヤーNの合計得点
/**
 * Suit 0 means no trump yet. Cards built by getInitCardList have suits 1 to 4, so while this is 0,
 * isTrumpSeven never matches and no card counts as trump in checkTrickCard.
 */
int trumpSuit;						// 切り札のスート（0は未決定）
boolean lastTrickFlg;				// set when before last trick
/**
 * Set true by initTrick; otherwise read and written only through getMeldFlg and setMeldFlg.
 */
boolean meldFlg;					// if false, not allowed to declare meld
/**
 * Brisque points are kept apart from the totals only when checkBrisqueCountAtDealEnd is true.
 * Otherwise addBrisquePoint adds them straight to totalScoreS or totalScoreN, and these two stay
 * 0.
 */
int brisqueScoreS;
int brisqueScoreN;
/**
 * Set, not added, by setLastTrickPoint, and folded into the totals by setDealEndScore.
 */
int lastTrickPointS;
int lastTrickPointN;
/**
 * The outcome fields from here through finalScoreN are written by setFinalScore. A win fills only
 * the winner's difference, game point, rubicon and final score; newgame zeroes them all.
 */
int gamePointS;
int gamePointN;
int rubiconS;
int rubiconN;
int roundedScoreS;
int roundedScoreN;
int diffScoreS;
int diffScoreN;
int finalScoreS;
int finalScoreN;
/**
 * Flags run parallel to slot positions in layout.handS and layout.handMeldS. Only player S has
 * selection arrays, and initSelectedHand clears both.
 */
boolean[] selectedHandS = new boolean[MAX_HAND_SIZE];
boolean[] selectedHandMeldS = new boolean[MAX_HAND_SIZE];
/**
 * Both start false in initGame. This class changes them only through setCarteBlancheFlg, and
 * checkCarteBlancheFlg only clears them.
 */
boolean carteBlancheFlgS;			// if false, not allowed to carte blanche
boolean carteBlancheFlgN;			// if false, not allowed to carte blanche
/**
 * Null until initGame runs. initGame and removeCardFromDeclaredMeldList assign a new list rather
 * than clearing the old one, so a list taken earlier from getDeclaredMeldList does not see those
 * changes.
 */
ArrayList<Meld> declaredMeldList;	// meld data declared in the hand
Main main;							// 親オブジェクト
CardLayout layout;					// レイアウトのデータ
/**
 * Only stored and returned, through setPlaying and getPlaying.
 */
boolean playing;					// 処理しているかどうか

/**
 * コンストラクタ
 */
public GameEngine(Main main) {
	super();
	// The layout starts as an empty CardLayout. declaredMeldList stays null until newgame or
	// initGame runs, and clone and the meld checks iterate it, so one of those must run first.
	this.main = main;
	layout = new CardLayout();
	playing = false;
}

/**
 * オブジェクトの複製を返す。
 * @return オブジェクトは GameEngine。これのフィールドの参照オブジェクトの一部はコピーではなく同じオブジェクトを設定している。
 */
public GameEngine clone() {

	GameEngine engine = null;
	try {
		// Object.clone copies every field, so main would stay shared, and so would the layout, the
		// meld list and the flag arrays until they are replaced below.
		engine = (GameEngine)super.clone();

		// The layout must be cloned before the meld list, because getCloneDeclaredMeldList looks
		// cards up in engine.layout, the new copy. That way the cloned melds point at the cloned
		// MeldCards.
		engine.layout = layout.clone();
		engine.declaredMeldList = getCloneDeclaredMeldList(engine.layout);
		engine.selectedHandS = getCloneBooleanArray(this.selectedHandS);
		engine.selectedHandMeldS = getCloneBooleanArray(this.selectedHandMeldS);
	}
	catch (CloneNotSupportedException e) {
		// Object.clone throws this only for classes that do not implement Cloneable, and this
		// class does.
		return null;
	}

	return engine;
}
	
/** 
 * 宣言済みメルドリストを複製する。
 * 新しいレイアウトのカードリストを参照する。
 */
ArrayList<Meld> getCloneDeclaredMeldList(CardLayout layout) {

	ArrayList<Meld> list = new ArrayList<Meld>();
	// Iterates this engine's declaredMeldList but resolves each card in the layout passed in.
	for (Meld m : declaredMeldList) {
		list.add(getCloneMeld(layout, m));
	}

	return list;
}
	
/** 
 * メルドを複製する。
 * 新しいレイアウトのカードリストを参照する。
 */
Meld getCloneMeld(CardLayout layout, Meld meld) {

	Meld newMeld = meld.clone();
	MeldCard[] mlist = newMeld.getList();
	MeldCard mcard;
	// Each non-null slot is replaced by the card with the same key in the new layout. Null slots
	// stay null, and a card found nowhere in that layout also becomes null through
	// getCloneMeldCardRef.
	for (int i = 0; i < mlist.length; i++) {
		mcard = mlist[i];
		if (mcard == null) {
			mlist[i] = null;
		}
		else {
			mlist[i] = getCloneMeldCardRef(layout, mcard);
		}
	}

	return newMeld;
}
	
/** 
 * 新しいレイアウトのメルドカードの参照を取得する。新しい場所に無い場合、nullを返す。
 */
MeldCard getCloneMeldCardRef(CardLayout layout, MeldCard meldCard) {
	
	// The card is looked up by key in both waste piles first, then in both meld areas. A card that
	// is now only in a hand, on the trick or in the pile yields null, and that null slot is left
	// in the cloned meld. A played card lies in the waste as a plain Card, so the meld keeps its
	// own copy of it.
	Card[] cards = layout.wasteS.getCardList();
	if (cards != null) {
		int idx = getListIndex(cards, meldCard);
		if (idx >= 0) {
			return cards[idx] instanceof MeldCard ? (MeldCard)cards[idx] : meldCard;
		}
	}
	cards = layout.wasteN.getCardList();
	if (cards != null) {
		int idx = getListIndex(cards, meldCard);
		if (idx >= 0) {
			return cards[idx] instanceof MeldCard ? (MeldCard)cards[idx] : meldCard;
		}
	}
	// The meld areas are MeldCard arrays, so a match there is returned as it stands in the cloned
	// layout, with that copy's flags.
	MeldCard[] mlist = layout.handMeldS;
	int idx = getListIndex(mlist, meldCard);
	if (idx >= 0) {
		return mlist[idx];
	}
	mlist = layout.handMeldN;
	idx = getListIndex(mlist, meldCard);
	if (idx >= 0) {
		return mlist[idx];
	}

	return null;
}
	
/** 
 * boolean配列の複製を返す。
 */
boolean[] getCloneBooleanArray(boolean[] arrayData) {

	// Copies element by element into an array of the same length, so selection indexes keep
	// matching the hand slots.
	int size = arrayData.length;
	boolean[] newData = new boolean[size];
	for (int i = 0; i < size; i++) {
		newData[i] = arrayData[i];
	}

	return newData;
}

//********** Misc **********

/** 
 * カードパック数を返す。
 */
public int getPackNumber() {

	// The variant is read from main.settings on each call, so a settings change applies on the
	// next call. An unknown variant gives 0.
	return getPackNumber(main.settings.getNetVariant());
}

/** 
 * 最大ハンドサイズを返す。
 */
public int getMaxHandSize() {

	// Same lookup as getPackNumber; an unknown variant gives 0.
	return getMaxHandSize(main.settings.getNetVariant());
}

/** 
 * カード配分を返す。
 */
public int[] getCardDeal() {

	return getCardDeal(main.settings.getNetVariant());
}

/** 
 * カード配分を返す。
 */
public int[] getCardDeal(int variant) {

	// Returns null for a variant matching none of the four cases; otherwise returns the static
	// array itself.
	int[] cardDeal = null;

	switch (variant) {
		case GameSettings.VARIANT_2:					// 2パック
			cardDeal = CARD_DEAL_2;
			break;
		case GameSettings.VARIANT_4:					// 4パック
			cardDeal = CARD_DEAL_4;
			break;
		case GameSettings.VARIANT_6:					// 6パック
			cardDeal = CARD_DEAL_6;
			break;
		case GameSettings.VARIANT_8:					// 8パック
			cardDeal = CARD_DEAL_8;
			break;
	}
	return cardDeal;
}

/** 
 * 設定のパック数のカードをすべて返す。
 */
public Card[] getInitCardList() {

	return getInitCardList(getPackNumber());
}

/** 
 * n組のカードパックをすべて返す。
 */
public Card[] getInitCardList(int packNumber) {

	// Keys run from 1 to packNumber × 32 in pack, suit, rank order, so the card with key k sits at
	// index k-1. With two packs the array holds 64 cards: key 1 is suit 1 rank 1, keys 2 to 8 are
	// ranks 7 to 13 of suit 1, key 9 is suit 2 rank 1, and key 33 starts the second pack. Cards
	// from different packs share suit and rank but never a key, which is why matching elsewhere
	// goes through equalKey.
	int cardMax = packNumber * CARD_COUNT;
	Card[] cardList = new Card[cardMax];
	Card card;
	int cardKeyNew = 0;

	for (int cardPack = 0; cardPack < packNumber; cardPack++) {
		for (int suit = 1; suit <= CARD_SUIT_COUNT; suit++) {
			for (int rank = 1; rank <= CARD_RANK_COUNT; rank++) {
				// Ranks 2 to 6 are skipped.
				if (rank == 1 || rank >= 7) {
					card = new Card();
					cardKeyNew++;
					card.setKey(cardKeyNew);
					card.setSuit(suit);
					card.setRank(rank);
					card.setReverse(true);
					cardList[cardKeyNew - 1] = card;
				}
			}
		}
	}

	return cardList;
}

/** 
 * レイアウトを初期化する。
 */
public void initLayout(boolean shuffleFlg) {

	// Without shuffling, the cards reach setLayoutData in key order; newgame uses this path.
	Card[] cardList = getInitCardList();

	if (shuffleFlg) {
		shuffleCard(cardList);
	}

	layout.setLayoutData(cardList);
	// The selection flags are cleared because their indexes refer to slots of the layout just
	// replaced.
	initSelectedHand();
}

/** 
 * レイアウトを初期化し、カードをシャッフルする。
 */
public void initLayoutShuffle() {

	initLayout(true);
}

/** 
 * 6万回のランダムなカード入れ替えと、1000回ごとのきれいな再配置を行う。
 */
public void shuffleCard(Card[] list) {

	shuffleCard(list, SHUFFLE_COUNT1, SHUFFLE_COUNT2);

	return;
}

/** 
 * 600回のランダムなカード入れ替えと、10回ごとのきれいな再配置を行う。
 */
public void shuffleCardLittle(Card[] list) {

	shuffleCard(list, SHUFFLE_COUNT1_LITTLE, SHUFFLE_COUNT2_LITTLE);

	return;
}

/** 
 * countAの回数だけ、ランダムなカード入れ替えを行う。
 * countBの回数ごとに、きれいな再配置を行う。
 */
public void shuffleCard(Card[] list, int countA, int countB) {

	// countB is used as a modulus, so it must be positive. A countA of 0 leaves the list
	// untouched.
	int num1;
	int num2;
	Card tempCard;
	for (int i = 0; i < countA; i++) {
		// The two positions are drawn independently. When they coincide the swap is skipped, so
		// fewer than countA swaps may happen.
		num1 = new Random().nextInt(list.length);
		num2 = new Random().nextInt(list.length);
		if (num1 != num2) {
			tempCard = list[num1];
			list[num1] = list[num2];
			list[num2] = tempCard;
		}
		// This test is also true at i = 0, so an interleave always happens on the first pass.
		if ((i % countB) == 0) {
			// The first half of the list, rounded up, moves to the even positions and the rest to
			// the odd positions. [a, b, c, d] becomes [a, c, b, d]. With five cards, list[0..2] go
			// to positions 0, 2 and 4, and list[3..4] go to positions 1 and 3.
			Card[] tempList = new Card[list.length];
			int count = 0;
			for (int j = 0; j < list.length; j += 2) {
				tempList[j] = list[count];
				count++;
			}
			for (int j = 1; j < list.length; j += 2) {
				tempList[j] = list[count];
				count++;
			}
			for (int j = 0; j < list.length; j++) {
				list[j] = tempList[j];
			}
		}
	}
}

/** 
 * レイアウトデータを元に戻し、最初からの状態にする。マルチスレッド対応していない。
 */
public void newgame() {

	// ゲームの状態
	state = STATE_NONE;
	moves = 0;
	deal = 0;
	// Player S deals first. The turn stays NO_PLAYER until setDealer, changeDealer, initTurn or
	// setTurn sets it.
	dealer = PLAYER_S;
	turn = NO_PLAYER;

	// 合計スコア
	totalScoreS = 0;
	totalScoreN = 0;

	// ゲームの結果
	gamePointS = 0;
	gamePointN = 0;
	rubiconS = 0;
	rubiconN = 0;
	roundedScoreS = 0;
	roundedScoreN = 0;
	diffScoreS = 0;
	diffScoreN = 0;
	finalScoreS = 0;
	finalScoreN = 0;

	// カード配置をリセット
	initLayout(false);

	// ディール初期化
	initGame();
}

/** 
 * ディール開始時のゲーム状態の初期化。マルチスレッド対応していない。
 */
public void initGame() {

	// 得点情報
	brisqueScoreS = 0;
	// Per-deal scores are zeroed here. Anything not yet added to the totals by setDealEndScore is
	// lost once a new deal starts.
	brisqueScoreN = 0;
	lastTrickPointS = 0;
	lastTrickPointN = 0;

	// Trump goes back to undecided, and checkFirstMarriage may then fix it from the first
	// qualifying meld of the deal.
	trumpSuit = 0;
	lastTrickFlg = false;

	// フラッグ
	carteBlancheFlgS = false;
	carteBlancheFlgN = false;

	// ディールの宣言カードデータを初期化
	declaredMeldList = new ArrayList<Meld>();

	// initTrick also sets meldFlg and clears the selection flags, so every deal starts with both
	// reset.
	initTrick();
}

/** 
 * ディール開始、トリック開始時のゲーム状態の初期化。マルチスレッド対応していない。
 */
public void initTrick() {
	
	// このトリックでメルドを出せるかどうか
	meldFlg = true;
	// 選択カードを初期化
	initSelectedHand();
}

/** 
 * 選択カードを初期化する。
 */
public void initSelectedHand() {

	for (int i = 0; i < selectedHandS.length; i++) selectedHandS[i] = false;
	for (int i = 0; i < selectedHandMeldS.length; i++) selectedHandMeldS[i] = false;
}

//********** Getter Setter **********

/** 
 * CardLayout を返す。クローンではない。
 */
public CardLayout getCardLayout() {

	return layout;
}

/** 
 * CardLayout を設定する。
 * 設定した CardLayout はクローンではない。
 */
public void setCardLayout(CardLayout cardLayout) {

	layout = cardLayout;
}

/** 
 * 処理中かどうかを返す。
 */
public boolean getPlaying() {

	return playing;
}

/** 
 * 処理中かどうかを設定する。
 */
public void setPlaying(boolean flag) {

	playing = flag;
}

/** 
 * 現在の状態を返す。
 */
public int getState() {

	return state;
}

/** 
 * 現在の状態を設定する。
 */
public void setState(int state) {

	this.state = state;
}

/** 
 * 現在の動作数を返す。
 */
public int getMoves() {

	return moves;
}

/** 
 * 現在の動作数を設定する。
 */
public void setMoves(int moves) {

	this.moves = moves;
}

/** 
 * 現在の動作数を1つ足す。
 */
public void countMoves() {	

	moves++;
}

/** 
 * 現在のディール数（０から始まる）を返す。
 */
public int getDeal() {

	return deal;
}

/** 
 * 現在のディール数を設定する。
 */
public void setDeal(int deal) {

	this.deal = deal;
}

/** 
 * 現在のディール数を1つ足す。
 */
public void countDeal() {	

	deal++;
}

/** 
 * 現在のディーラーを返す。
 */
public int getDealer() {

	return dealer;
}

/** 
 * 現在のディーラーを設定する。ターンとゲーム開始時情報を初期化する。
 */
public void setDealer(int dealer) {

	// Besides setting the dealer, this moves the turn to the dealer and runs initGame. initGame
	// clears per-deal scores, trump, carte blanche flags and declared melds, so this call belongs
	// at the start of a deal.
	this.dealer = dealer;
	initTurn();
	initGame();
}

/** 
 * ディーラーを変更する。ターンとゲーム開始時情報を初期化する。
 */
public void changeDealer() {

	// Makes the same resets as setDealer. The new dealer is the other player, or NO_PLAYER if the
	// dealer was neither S nor N.
	this.dealer = getOpponentPlayer(dealer);
	initTurn();
	initGame();
}

/** 
 * ターンをディーラーに変更する。
 */
public void initTurn() {
	
	this.turn = this.dealer;
}

/** 
 * 現在のターンを返す。
 */
public int getTurn() {

	return turn;
}

/** 
 * 現在のターンを設定する。
 */
public void setTurn(int turn) {

	this.turn = turn;
}

/** 
 * ターンを変更する。
 */
public void changeTurn() {

	this.turn = getOpponentPlayer(turn);
}

/** 
 * 対戦者を返す。
 */
public int getOpponentPlayer() {
	
	// Returns the opponent of the player whose turn it is.
	return getOpponentPlayer(this.turn);
}

/** 
 * トランプスートを返す。
 */
public int getTrumpSuit() {

	return trumpSuit;
}

/** 
 * トランプスートを設定する。
 */
public void setTrumpSuit(int trumpSuit) {

	this.trumpSuit = trumpSuit;
}

/** 
 * ラストトリックフラッグ(set when before last trick)を返す。
 */
public boolean getLastTrickFlg() {

	return this.lastTrickFlg;
}

/** 
 * ラストトリックフラッグを設定する。
 */
public void setLastTrickFlg(boolean lastTrickFlg) {

	this.lastTrickFlg = lastTrickFlg;
}

//********** Layout **********
		
/** 
 * 山札を返す。
 */
public CardPile getPile() {

	return layout.pile;
}

/** 
 * トランプを返す。
 */
public Card getTrump() {

	return layout.trump;
}

/** 
 * プレイヤーSまたはNの取り札置き場を返す。
 */
public CardPile getWaste(int player) {

	// Returns null for any value other than PLAYER_S or PLAYER_N.
	if (player == PLAYER_S) {
		return layout.wasteS;
	}
	else if (player == PLAYER_N) {
		return layout.wasteN;
	}
	else {
		return null;
	}
}

/** 
 * 現在のプレイヤーのハンド（メルド以外のカード）を返す。
 */
public Card[] getHand() {

	return getHand(this.turn);
}

/** 
 * 現在のプレイヤーのメルドカード、またはハンドを返す。
 */
public Card[] getHand(boolean forMeld) {

	// Both branches follow the current turn.
	if (forMeld) {
		return getHandMeld();
	}
	else {
		return getHand();
	}
}

/** 
 * プレイヤーSまたはNのハンド（メルド以外のカード）を返す。
 */
public Card[] getHand(int player) {

	if (player == PLAYER_S) {
		return layout.handS;
	}
	else if (player == PLAYER_N) {
		return layout.handN;
	}
	else {
		return null;
	}
}

/** 
 * 現在のプレイヤーのメルドカードを返す。
 */
public Card[] getHandMeld() {

	return getHandMeld(this.turn);
}

/** 
 * プレイヤーSまたはNのメルドカードを返す。
 */
public MeldCard[] getHandMeld(int player) {

	if (player == PLAYER_S) {
		return layout.handMeldS;
	}
	else if (player == PLAYER_N) {
		return layout.handMeldN;
	}
	else {
		return null;
	}
}

/** 
 * 現在のプレイヤーのハンドとメルドカードを合わせて返す。
 */
public Card[] getHandAndMeld() {

	return getHandAndMeld(this.turn);
}

/** 
 * プレイヤーSまたはNのハンドとメルドカードを合わせて返す。
 */
public Card[] getHandAndMeld(int player) {

	// Both arrays are compacted before joining, so the result holds no nulls and lists hand cards
	// before meld cards. Hand [A, null, B] and meld [null, C] give [A, B, C].
	Card[] hand = getCardListWithoutNull(getHand(player));
	Card[] handMeld = getCardListWithoutNull(getHandMeld(player));

	Card[] newList = new Card[hand.length + handMeld.length];
	int cnt = 0;
	for (int i = 0; i < hand.length; i++) {
		newList[cnt] = hand[i];
		cnt++;
	}
	for (int i = 0; i < handMeld.length; i++) {
		newList[cnt] = handMeld[i];
		cnt++;
	}

	return newList;
}

/**
 * nullでないカードだけを前から順に格納した配列を返す。
 */
public Card[] getCardListWithoutNull(Card[] arrayData) {

	// Counting first sizes the result to exactly the non-null cards; their order is kept.
	int size = getCardCount(arrayData);
	Card[] newArrayData = new Card[size];

	int cnt = 0;
	Card card;

	for (int i = 0; i < arrayData.length; i++) {
		card = arrayData[i];
		if (card != null) {
			newArrayData[cnt] = card;
			cnt++;
		}
	}
	
	return newArrayData;
}

/** 
 * カードリストを配列に設定する。
 * 残りはnullにする。
 */
public void setCardListToHand(Card[] cardList, Card[] addList) {

	// Clearing first leaves every slot past addList's length null. Entries of addList beyond
	// cardList's length are dropped: with a cardList of length 3 and an addList of length 5, only
	// addList[0..2] are copied.
	for (int i = 0; i < cardList.length; i++) {
		cardList[i] = null;
	}
	for (int i = 0, len = Math.min(cardList.length, addList.length); i < len; i++) {
		cardList[i] = addList[i];
	}
}

/** 
 * ハンドにカードを追加した新しいカードリストを返す。最初の空き位置に追加する。
 * 渡されたカードリストは変更されない。
 */
public Card[] copyHandWithAddedCard(Card[] handList, Card cardAdd) {

	// Only references are copied, so the Card objects are shared; only the slot changes stay
	// private to newList.
	Card[] newList = copyCardList(handList);
	addCardListToHand(newList, new Card[] {cardAdd});
	return newList;
}

/** 
 * ハンドにカードリストを追加した新しいカードリストを返す。空き位置に追加する。
 * 渡されたカードリストは変更されない。
 */
public Card[] copyHandWithAddedList(Card[] handList, Card[] addList) {

	Card[] newList = copyCardList(handList);
	addCardListToHand(newList, addList);
	return newList;
}

/** 
 * ハンドからカードを削除した新しいカードリストを返す。
 * 渡されたカードリストは変更されない。
 */
public Card[] copyHandWithRemovedCard(Card[] handList, Card cardRemove) {

	Card[] newList = copyCardList(handList);
	removeCardListFromHand(newList, new Card[] {cardRemove});
	return newList;
}

/** 
 * ハンドからカードリストを削除した新しいカードリストを返す。
 * 渡されたカードリストは変更されない。
 */
public Card[] copyHandWithRemovedList(Card[] handList, Card[] removeList) {

	Card[] newList = copyCardList(handList);
	removeCardListFromHand(newList, removeList);
	return newList;
}

/** 
 * カードリストにカードを追加する。
 * 空き位置（null）に追加する。空きがなければ、追加しない。
 */
public void addCardListToHand(Card[] cardList, Card[] addList) {

	// Each card fills the next free slot; cards beyond the free slots are dropped without notice.
	for (int i = 0; i < addList.length; i++) {
		addCardToHand(cardList, addList[i]);
	}
}

/** 
 * カードリストにカードを追加する。
 * 最初の空き位置（null）に追加する。空きがなければ、追加しない。
 */
public void addCardToHand(Card[] cardList, Card addCard) {

	// [A, null, null] with B added becomes [A, B, null]. A full array is left unchanged.
	for (int i = 0; i < cardList.length; i++) {
		if (cardList[i] == null) {
			cardList[i] = addCard;
			return;
		}
	}
}

/** 
 * カードリストのカードを削除する。
 * カードリストの指定カードをnullにする。
 */
public void removeCardListFromHand(Card[] cardList, Card[] removeList) {

	for (int i = 0; i < removeList.length; i++) {
		removeCardFromHand(cardList, removeList[i]);
	}
}

/** 
 * カードリストのカードを削除する。
 * カードリストの指定カードをnullにする。
 */
public void removeCardFromHand(Card[] cardList, Card removeCard) {

	// Matching is by key and stops at the first match, leaving a null gap rather than shifting the
	// cards. A card that is absent changes nothing.
	Card card;
	for (int i = 0; i < cardList.length; i++) {
		card = cardList[i];
		if (card != null && card.equalKey(removeCard)) {
			cardList[i] = null;
			return;
		}
	}
}

/**
 * 新しい配列に中身のカード参照を格納して返す。
 */
public Card[] copyCardList(Card[] arrayData) {

	Card[] newArrayData = new Card[arrayData.length];

	for (int i = 0; i < arrayData.length; i++) {
		newArrayData[i] = arrayData[i];
	}

	return newArrayData;
}

/**
 * 2つのカードリストを連結した新しい配列を返す。
 */
public Card[] mergeCardList(Card[] list1, Card[] list2) {

	// Nulls in either list are kept in place.
	Card[] newArrayData = new Card[list1.length + list2.length];

	int cnt = 0;
	for (int i = 0; i < list1.length; i++) {
		newArrayData[cnt] = list1[i];
		cnt++;
	}
	for (int i = 0; i < list2.length; i++) {
		newArrayData[cnt] = list2[i];
		cnt++;
	}

	return newArrayData;
}

/**
 * MeldCardの場合、Cardとして型変換して返す。
 */
public Card convertMeldCardToCard(Card card) {

	// A MeldCard is replaced by a new plain Card filled by copy, so the result is plain Card type
	// and holds no MeldCard fields. A plain Card is returned as it is.
	if (! (card instanceof MeldCard)) {
		return card;
	}

	Card newCard = new Card();
	newCard.copy(card);

	return newCard;
}

//********** Common Method **********

/**
 * カードの配列からカードキーが同じカードのインデックスを返す。
 * カードがない場合、-1を返す。
 */
public int getListIndex(Card[] cardList, Card card) {

	// Matching by key lets a MeldCard and a plain Card for the same physical card find each other;
	// null slots are skipped.
	Card c;
	for (int i = 0; i < cardList.length; i++) {
		c = cardList[i];
		if (c != null && c.equalKey(card)) {
			return i;
		}
	}

	return -1;
}

/**
 * カードの配列からカードキーが同じカードのインデックスを返す。
 * カードがない場合、-1を返す。
 */
public int getListIndexByKey(Card[] cardList, int cardKey) {

	Card card;
	for (int i = 0; i < cardList.length; i++) {
		card = cardList[i];
		if (card != null && card.getKey() == cardKey) {
			return i;
		}
	}

	return -1;
}

/** 
 * カードの配列の中に、カードと等しい（カードキーが等しい）ものがあればtrueを返す。
 */
public boolean containCardInList(Card[] cardList, Card card) { 

	Card c;
	for (int i = 0; i < cardList.length; i++) {
		c = cardList[i];
		if (c != null && c.equalKey(card)) return true;
	}
	return false;
}

/** 
 * カードの配列の中に、同じランクのカードがあればtrueを返す。
 */
public boolean containRankInList(Card[] cardList, int rank) { 

	Card c;
	for (int i = 0; i < cardList.length; i++) {
		c = cardList[i];
		if (c != null && c.getRank() == rank) return true;
	}
	return false;
}

/** 
 * カードの配列の中に、スートとランクが同じカードがあればtrueを返す。
 */
public boolean containSuitAndRankInList(Card[] cardList, int suit, int rank) { 

	Card c;
	for (int i = 0; i < cardList.length; i++) {
		c = cardList[i];
		if (c != null && c.equalSuitAndRank(suit, rank)) return true;
	}
	return false;
}

/** 
 * カードの配列の中に、同じランクのカードが何枚あるか返す。
 */
public int getCountByRankInList(Card[] cardList, int rank) { 

	int cnt = 0;
	Card c;
	for (int i = 0; i < cardList.length; i++) {
		c = cardList[i];
		if (c != null && c.getRank() == rank) cnt++;
	}
	return cnt;
}

/** 
 * カードの配列の中に、スートとランクが同じカードが何枚あるか返す。
 */
public int getCountBySuitAndRankInList(Card[] cardList, int suit, int rank) { 

	int cnt = 0;
	Card c;
	for (int i = 0; i < cardList.length; i++) {
		c = cardList[i];
		if (c != null && c.equalSuitAndRank(suit, rank)) cnt++;
	}
	return cnt;
}

/** 
 * カードの配列の中にあるトランプセブンの位置を返す。無ければ-1を返す。
 */
public int getIndexTrumpSeven(Card[] cardList) { 

	// With trumpSuit 0 no card matches, so -1 is returned.
	Card c;
	for (int i = 0; i < cardList.length; i++) {
		c = cardList[i];
		if (c != null && isTrumpSeven(c)) return i;
	}
	return -1;
}

/** 
 * PlayerSのハンドの枚数を返す。
 */
public int getHandCountS() {

	return getHandCount(PLAYER_S);
}

/** 
 * PlayerNのハンドの枚数を返す。
 */
public int getHandCountN() {

	return getHandCount(PLAYER_N);
}

/** 
 * ハンドの枚数を返す。
 */
public int getHandCount(int player) {

	return getCardCount(getHand(player));
}

/** 
 * PlayerSのハンドメルドの枚数を返す。
 */
public int getHandMeldCountS() {

	return getHandMeldCount(PLAYER_S);
}

/** 
 * PlayerNのハンドメルドの枚数を返す。
 */
public int getHandMeldCountN() {

	return getHandMeldCount(PLAYER_N);
}

/** 
 * ハンドメルドの枚数を返す。
 */
public int getHandMeldCount(int player) {

	return getCardCount(getHandMeld(player));
}

/** 
 * 配列の中のnullでないカード枚数を返す。
 */
public int getCardCount(Card[] list) {

	int cnt = 0;
	Card card;
	for (int i = 0; i < list.length; i++) {
		card = list[i];
		if (card != null) cnt++;
	}

	return cnt;
}

/** 
 * メルドカードかどうかをkeyから返す。
 */
public boolean isMeldCardKey(int key) {

	// Looks only in the current turn player's meld area.
	Card[] handMeld = getHandMeld();
	int idx = getListIndexByKey(handMeld, key);
	return idx >= 0;
}

/** 
 * カードキーからforMeldによってhandかhandMeldのインデックスを取得する。
 */
public int getHandIndexByKey(int key, boolean forMeld) {

	Card[] cards = getHand(forMeld);
	return getListIndexByKey(cards, key);
}

/** 
 * handかhandMeldのインデックスからカードを取得する。
 */
public Card getHandCardByIndex(int idx, boolean forMeld) {

	// There is no bounds check. idx must be a valid slot, so a -1 from getHandIndexByKey has to be
	// handled before this call.
	Card[] cards = getHand(forMeld);
	return cards[idx];
}

/** 
 * 選択カードフラグリストを返す。
 */
public boolean[] getSelectedHandS() {

	// Returns the live array, not a copy, so flags set through it change the engine's own
	// selection.
	return selectedHandS;
}

/** 
 * 選択メルドカードフラグリストを返す。
 */
public boolean[] getSelectedHandMeldS() {

	return selectedHandMeldS;
}

/**
 * 現在のプレイヤーのハンドの中にあるカードから、チェックカードを取り出す。
 */
public Card[] getHandCardForCheckCard(Card[] checkCards) {

	return getCardFromList(getHand(), checkCards);
}

/**
 * 現在のプレイヤーのハンドメルドの中にあるカードから、チェックカードを取り出す。
 */
public Card[] getHandMeldCardForCheckCard(Card[] checkCards) {

	return getCardFromList(getHandMeld(), checkCards);
}

/**
 * カードリストの中にあるカードから、チェックカードを取り出す。
 */
public Card[] getCardFromList(Card[] list, Card[] checkCards) {

	// The result keeps the order of checkCards and holds the checkCards objects themselves, not
	// the matching entries of list. Cards found in list by key are kept and the rest are dropped.
	ArrayList<Card> newList = new ArrayList<Card>();
	for (int i = 0; i < checkCards.length; i++) {
		if (containCardInList(list, checkCards[i])) {
			newList.add(checkCards[i]);
		}
	}

	return newList.toArray(new Card[0]);
}

/** 
 * PlayerSのハンドとハンドメルドの選択カードを返す。
 */
public Card[] getSelectedAllCardS() {

	// Hand selections come first, then meld-area selections.
	Card[] list1 = getSelectedHandCard(layout.handS, selectedHandS);
	Card[] list2 = getSelectedHandCard(layout.handMeldS, selectedHandMeldS);

	return mergeCardList(list1, list2);
}

/** 
 * 渡されたハンドの選択カードを返す。
 */
public Card[] getSelectedHandCard(Card[] handList, boolean[] selectedFlags) {

	// selectedFlags must be at least as long as handList. A flagged empty slot yields a null
	// entry.
	Card[] newArrayData = new Card[getSelectedCount(selectedFlags)];

	int cnt = 0;
	for (int i = 0; i < handList.length; i++) {
		if (selectedFlags[i]) {
			newArrayData[cnt] = handList[i];
			cnt++;
		}
	}
	
	return newArrayData;
}

/**
 * 選択枚数を返す。
 */
public int getSelectedCount(boolean[] selectedFlags) {

	int cardCount = 0;

	for (int i = 0; i < selectedFlags.length; i++) {
		if (selectedFlags[i]) {
			cardCount++;
		}
	}

	return cardCount;
}

//********** Game Method **********

/** 
 * カットの勝者を返す。同じランクの場合、NO_PLAYER を返す。
 */
public int getCutWinner(Card cardS, Card cardN) {

	// Only rank strength counts; suits are ignored. Under FIRST_DEALER_CUT_HIGHER the player with
	// the higher card is returned, otherwise the one with the lower card. If S cuts an ace
	// (strength 15) and N a ten (14), check is 1, so S is returned under that setting and N under
	// any other. Equal strength, such as two kings, gives NO_PLAYER.
	int check = checkRank(cardS, cardN);

	if (main.settings.getNetFirstDealer() == GameSettings.FIRST_DEALER_CUT_HIGHER) {
		if (check > 0) {
			return PLAYER_S;
		}
		else if (check < 0) {
			return PLAYER_N;
		}
	}
	else {
		if (check > 0) {
			return PLAYER_N;
		}
		else if (check < 0) {
			return PLAYER_S;
		}
	}

	return NO_PLAYER;
}

/** 
 * プレイヤーSまたはNのトリックカードを返す。
 */
public Card getTrickCard(int player) {

	if (player == PLAYER_S) {
		return layout.cardS;
	}
	else if (player == PLAYER_N) {
		return layout.cardN;
	}
	else {
		return null;
	}
}

/** 
 * プレイヤーSから見たNのトリックカード、プレイヤーNから見たSのトリックカードを返す。
 */
public Card getTrickCardOpponent(int player) {

	return getTrickCard(getOpponentPlayer(player));
}

/** 
 * トリックの勝者を返す。引き分けの場合、NO_PLAYERを返す。
 */
public int checkTrickWinner(int turn) {

	// The player passed in is the one whose card wins ties in checkTrickCard.
	int offPlayer = getOpponentPlayer(turn);

	int check = checkTrickCard(getTrickCard(turn), getTrickCard(offPlayer));

	if (check > 0) {
		return turn;
	}
	else if (check < 0) {
		return offPlayer;
	}
	else {
		return NO_PLAYER;
	}
}

/** 
 * トリックカードの勝ち負けを判定する。勝てば1、負ければ-1を返す。
 */
public int checkTrickCard(Card cardTurn, Card cardOff) {

	// Same suit: the turn card wins when its rank strength is equal or higher, so of two identical
	// cards from different packs, the turn card takes the trick. Different suits: a trump card
	// wins; with no trump involved, ranks decide only when the trick setting is 2, and otherwise
	// the turn card wins. With hearts as trump, a spade ace played by the turn player loses to a
	// heart seven, giving -1.
	if (cardTurn.getSuit() == cardOff.getSuit()) {
		// same suit
		if (checkRank(cardTurn, cardOff) == 0) {
			return 1;
		}
		else if (checkRank(cardTurn, cardOff) > 0) {
			return 1;
		}
		else if (checkRank(cardTurn, cardOff) < 0) {
			return -1;
		}
	}
	else {
		// different suit
		if (cardTurn.getSuit() == trumpSuit) {
			return 1;
		}
		else if (cardOff.getSuit() == trumpSuit) {
			return -1;
		}
		else if (main.settings.getNetTrick() == 2) {
			if (checkRank(cardTurn, cardOff) == 0) {
				return 1;
			}
			else if (checkRank(cardTurn, cardOff) > 0) {
				return 1;
			}
			else if (checkRank(cardTurn, cardOff) < 0) {
				return -1;
			}
		}
		else {
			return 1;
		}
	}

	return 0;
}

/**
 * ランクの強さを判定する。
 * cardSがcardNより強ければ1、弱ければ-1、同じなら0を返す。
 */
public int checkRank(Card cardS, Card cardN) {

	// The strengths put the ranks in the order 7, 8, 9, J (11), Q (12), K (13), 10 (14), A (15),
	// so a ten beats a king.
	int rankS = getCardRankStrength(cardS.getRank());
	int rankN = getCardRankStrength(cardN.getRank());

	if (rankS > rankN) {
		return 1;
	}
	else if (rankS < rankN) {
		return -1;
	}
	return 0;
}

/**
 * 選択したカードがforcedが成立するかチェックし、成立しなければ違反を返す。
 * 成立すればOKを返す。
 */
public int enableLastTrickCard(int handIndex) {

	// handIndex is an index into the current hand, not a card key.
	Card[] handS = getHand();
	// An empty slot is refused outright.
	if (handS[handIndex] == null) {
		return TRICK_CHECK_NO;
	}
	Card cardN = getTrickCardOpponent(this.turn);
	// With no opponent card on the table the player is leading, and any card may be led.
	if (cardN == null) {
		return TRICK_CHECK_OK;
	}

	return enableLastTrickCard(handS, handS[handIndex], cardN);
}

/**
 * 選択したカードがforcedが成立するかチェックし、成立しなければ違反を返す。
 * 成立すればOKを返す。
 */
public int enableLastTrickCard(Card[] handS, Card cardS, Card cardN) {

	// The chosen card itself is skipped by key when the other cards are checked. Same suit: the
	// card passes under LAST_TRICKS_NEED_NOT_WIN or when it beats the led card; otherwise holding
	// another card of that suit that beats the led card gives TRICK_FOLLOW_HIGHER. Different suit:
	// holding any card of the led suit gives TRICK_FOLLOW_SUIT. That check comes before the
	// setting is read, so suit must be followed under every setting. After it, a trump passes, and
	// a non-trump played while holding a trump gives TRICK_FOLLOW_TRUMP.
	if (cardS.getSuit() == cardN.getSuit()) {
		// 同じスートの場合
		if (main.settings.getNetLastTricks() == GameSettings.LAST_TRICKS_NEED_NOT_WIN) {
			return TRICK_CHECK_OK;
		}
		if (checkRank(cardS, cardN) > 0) {
			return TRICK_CHECK_OK;
		}
		// forcedのチェック
		for (int i = 0; i < handS.length; i++) {
			if (handS[i] == null || handS[i].equalKey(cardS)) continue;
			if (handS[i].getSuit() == cardN.getSuit()) {
				if (checkRank(handS[i], cardN) > 0) {
					return TRICK_FOLLOW_HIGHER;
				}
			}
		}
	}
	else {
		// 違うスートの場合
		// スートフォローのチェック
		for (int i = 0; i < handS.length; i++) {
			if (handS[i] == null || handS[i].equalKey(cardS)) continue;
			if (handS[i].getSuit() == cardN.getSuit()) {
				return TRICK_FOLLOW_SUIT;
			}
		}
		if (main.settings.getNetLastTricks() == GameSettings.LAST_TRICKS_NEED_NOT_WIN) {
			return TRICK_CHECK_OK;
		}
		if (cardS.getSuit() == trumpSuit) {
			return TRICK_CHECK_OK;
		}
		// trumpのチェック
		for (int i = 0; i < handS.length; i++) {
			if (handS[i] == null || handS[i].equalKey(cardS)) continue;
			if (handS[i].getSuit() == trumpSuit) {
				return TRICK_FOLLOW_TRUMP;
			}
		}
	}

	return TRICK_CHECK_OK;
}

/** 
 * 山札が尽きた状態かどうかを返す。
 */
public boolean checkExhaustedPile() {

	// Both the draw pile and the turn-up trump card must be gone.
	return layout.pile.size() == 0 && layout.trump == null;
}

/**
 * トランプセブンをトランプと交換可能かどうかを返す。
 */
boolean checkExchangeTrumpSeven() {

	// Refused when no turn-up card remains or when it is itself the trump seven. Under
	// TRUMP_SEVEN_MELD the exchange is refused here and isMeldTrumpSeven treats the seven as a
	// meld instead. Under TRUMP_SEVEN_LEAD it is allowed only while the opponent's trick slot is
	// empty; under TRUMP_SEVEN_ALWAYS it is allowed; any other setting refuses it.
	Card trump = getTrump();
	if (trump == null) return false;
	// トランプがセブンの場合
	if (isTrumpSeven(trump)) return false;
	int netTrumpSeven = main.settings.getNetTrumpSeven();
	// 交換不可の場合
	if (netTrumpSeven == GameSettings.TRUMP_SEVEN_MELD) return false;
	else if (netTrumpSeven == GameSettings.TRUMP_SEVEN_LEAD) {
		// ターンプレイヤーがリードの場合のみ
		Card trickCard = getTrickCard(getOpponentPlayer());
		return trickCard == null;
	}

	return netTrumpSeven == GameSettings.TRUMP_SEVEN_ALWAYS;
}

/**
 * ディール終了状態の場合、真を返す。
 */
public boolean checkDealEnd() {

	// getHandAndMeld already drops nulls, so any element left means a card is still held. The deal
	// is also unfinished while either trick slot holds a card.
	Card[] handS = getHandAndMeld(PLAYER_S);
	Card[] handN = getHandAndMeld(PLAYER_N);

	for (int i = 0; i < handS.length; i++) {
		if (handS[i] != null) return false;
	}
	for (int i = 0; i < handN.length; i++) {
		if (handN[i] != null) return false;
	}
	if (getTrickCard(PLAYER_S) != null) return false;
	if (getTrickCard(PLAYER_N) != null) return false;

	return true;
}

/**
 * 現在のコンディションから、ゲームが終わったかどうかを返す。
 */
public boolean checkGameEnd() {

	// Under END_GAME_POINTS, either total reaching the limit ends the game. Under
	// END_GAME_ONE_DEAL, the game ends once deal is at least 1. Any other setting never ends the
	// game here.
	if (main.settings.getNetEndGame() == GameSettings.END_GAME_POINTS) {
		int netEndGamePoint = main.settings.getNetEndGamePoints();
		// 上限得点以上の場合
		if (totalScoreS >= netEndGamePoint || totalScoreN >= netEndGamePoint) {
			return true;
		}
	}
	else if (main.settings.getNetEndGame() == GameSettings.END_GAME_ONE_DEAL) {
		// ディール数が1以上の場合
		if (deal >= 1) {
			return true;
		}
	}
	return false;
}

/**
 * 現在のコンディションから、ゲーム同点かどうかを返す。
 */
public boolean checkGameTie() {

	// Compares the running totals, not the final scores.
	if (totalScoreS == totalScoreN) {
		return true;
	}
	return false;
}

/**
 * 勝者を返す。同点の時、NO_PLAYERを返す。
 */
public int checkGameWinner() {

	// Relies on setFinalScore having run: only the winner's final score is filled, and a tie
	// leaves both at 0.
	if (finalScoreS > finalScoreN) {
		return PLAYER_S;
	}
	else if (finalScoreS < finalScoreN) {
		return PLAYER_N;
	}
	else {
		return NO_PLAYER;
	}
}

/**
 * スコア（合計精算前のスコア）を返す。
 */
public int getTotalScore() {

	int score = 0;

	// Returns 0 when the turn is neither S nor N.
	if (this.turn == PLAYER_S) {
		score = totalScoreS;
	}
	else if (this.turn == PLAYER_N) {
		score = totalScoreN;
	}
	return score;
}

/**
 * PlayerSのスコア（合計精算前のスコア）を返す。
 */
public int getTotalScoreS() {

	return totalScoreS;
}

/**
 * PlayerNのスコア（合計精算前のスコア）を返す。
 */
public int getTotalScoreN() {

	return totalScoreN;
}

/**
 * PlayerSのブリスク得点を返す。
 */
public int getBrisqueScoreS() {

	return brisqueScoreS;
}

/**
 * PlayerNのブリスク得点を返す。
 */
public int getBrisqueScoreN() {

	return brisqueScoreN;
}

/**
 * PlayerSのラストトリック得点を返す。
 */
public int getLastTrickPointS() {

	return lastTrickPointS;
}

/**
 * PlayerNのラストトリック得点を返す。
 */
public int getLastTrickPointN() {

	return lastTrickPointN;
}

/**
 * PlayerSのゲーム得点を返す。
 */
public int getGamePointS() {

	return gamePointS;
}

/**
 * PlayerNのゲーム得点を返す。
 */
public int getGamePointN() {

	return gamePointN;
}

/**
 * PlayerSのルビコン得点を返す。
 */
public int getRubiconS() {

	return rubiconS;
}

/**
 * PlayerNのルビコン得点を返す。
 */
public int getRubiconN() {

	return rubiconN;
}

/**
 * PlayerSの合計精算後のスコアを返す。
 */
public int getRoundedScoreS() {

	return roundedScoreS;
}

/**
 * PlayerNの合計精算後のスコアを返す。
 */
public int getRoundedScoreN() {

	return roundedScoreN;
}

/**
 * PlayerSの点差得点を返す。合計精算後に精算される。
 */
public int getDiffScoreS() {

	return diffScoreS;
}

/**
 * PlayerNの点差得点を返す。合計精算後に精算される。
 */
public int getDiffScoreN() {

	return diffScoreN;
}

/**
 * PlayerSの最終得点を返す。
 */
public int getFinalScoreS() {

	return finalScoreS;
}

/**
 * PlayerNの最終得点を返す。
 */
public int getFinalScoreN() {

	return finalScoreN;
}

/**
 * PlayerSのボーナス得点を返す。ブリスク得点とラストトリック得点。
 */
public int getBonusScoreS() {

	return brisqueScoreS + lastTrickPointS;
}

/**
 * PlayerNのボーナス得点を返す。ブリスク得点とラストトリック得点。
 */
public int getBonusScoreN() {

	return brisqueScoreN + lastTrickPointN;
}

/**
 * ディール終了時のスコアを足す。
 * ディール終了時のスコアとは、ラストトリック得点とブリスク得点。
 */
public void setDealEndScore() {

	// These additions accumulate, so the method must run once per deal. Last-trick points are
	// always added, but brisques only under BRISQUE_SCORE_END; under BRISQUE_TIE they stay
	// separate for setFinalScore.
	totalScoreS += lastTrickPointS;
	totalScoreN += lastTrickPointN;

	if (main.settings.getNetBrisqueScore() == GameSettings.BRISQUE_SCORE_END) {
		totalScoreS += brisqueScoreS;
		totalScoreN += brisqueScoreN;
	}
}

/**
 * 最終スコアを計算して、フィールドにセットする。
 */
public void setFinalScore() {

	boolean comp;

	// True only when every hand, meld area and trick slot is empty. An unfinished deal loses its
	// last-trick points below.
	comp = checkDealEnd();
	roundedScoreS = calcRoundedScore(totalScoreS);
	roundedScoreN = calcRoundedScore(totalScoreN);

	// ディール終了時のブリスクをカウントする場合
	if (checkBrisqueCountAtDealEnd()) {
		// 同点の場合のみブリスクをカウントする場合
		if (main.settings.getNetBrisqueScore() == GameSettings.BRISQUE_TIE) {
			// Under BRISQUE_TIE, brisques count only to break a rounded tie. Otherwise both are
			// zeroed, so the brisque getters report none.
			if (roundedScoreS == roundedScoreN) {
				roundedScoreS += brisqueScoreS;
				roundedScoreN += brisqueScoreN;
			}
			else {
				brisqueScoreS = 0;
				brisqueScoreN = 0;
			}
		}
		else if (main.settings.getNetBrisqueScore() == GameSettings.BRISQUE_SCORE_END) {
			// ディールが終了していない場合、ブリスク得点を0にする
			if (! comp) {
				// Under BRISQUE_SCORE_END, an unfinished deal reports no brisques.
				brisqueScoreS = 0;
				brisqueScoreN = 0;
			}
		}
	}

	// ディールが終了していない場合
	if (! comp) {
		lastTrickPointS = 0;
		lastTrickPointN = 0;
	}

	// 丸めたスコアが同じ場合、合計スコアとブリスク得点で比較する
	if (main.settings.getNetFinalScore() == GameSettings.FINAL_SCORE_ROUND) {
		// A rounded tie falls back to the unrounded totals plus brisques.
		if (roundedScoreS == roundedScoreN) {
			roundedScoreS = totalScoreS + brisqueScoreS;
			roundedScoreN = totalScoreN + brisqueScoreN;
		}
	}

	// Example, assuming a game point of 500, a rubicon limit of 1000, FINAL_SCORE_ROUND and
	// RUBICON_DOUBLE: totals 1480 and 730 round to 1400 and 700, and the difference is 700. The
	// loser's 700 is under 1000, so the rubicon penalty adds another 700, and S's final score is
	// 700 + 500 + 700 = 1900. The loser's outcome fields keep their earlier values.
	if (roundedScoreS > roundedScoreN) {
		diffScoreS = roundedScoreS - roundedScoreN;
		gamePointS = main.settings.getNetPtGamePoint();
		if (roundedScoreN < main.settings.getNetPtRubicon()) {
			rubiconS = getRubiconPenaltyPoint(diffScoreS, roundedScoreN);
		}
		finalScoreS = diffScoreS + gamePointS + rubiconS;
	}
	else if (roundedScoreS < roundedScoreN) {
		diffScoreN = roundedScoreN - roundedScoreS;
		gamePointN = main.settings.getNetPtGamePoint();
		if (roundedScoreS < main.settings.getNetPtRubicon()) {
			rubiconN = getRubiconPenaltyPoint(diffScoreN, roundedScoreS);
		}
		finalScoreN = diffScoreN + gamePointN + rubiconN;
	}
	else {
		// A tie zeroes every outcome field, which checkGameWinner reads as NO_PLAYER.
		diffScoreS = 0;
		gamePointS = 0;
		rubiconS = 0;
		finalScoreS = 0;
		diffScoreN = 0;
		gamePointN = 0;
		rubiconN = 0;
		finalScoreN = 0;
	}
}

/**
 * 丸め（精算）したスコアの計算。
 */
public int calcRoundedScore(int totalScore) {

	if (main.settings.getNetFinalScore() == GameSettings.FINAL_SCORE_ROUND) {
		// Integer division rounds toward zero: 1480 gives 1400 and 99 gives 0.
		return (totalScore / 100) * 100;
	}
	else {
		return totalScore;
	}
}

/**
 * ディール終了時のラストトリック得点をセットする。
 * ラストトリック得点0以下は設定しない。
 */
public void setLastTrickPoint(int player) {

	// Sets rather than adds, so a second call for the same player does not double the points. A
	// setting of 0 or less leaves both values as they were.
	int netPtLastTrickPoint = main.settings.getNetPtLastTrickPoint();

	if (netPtLastTrickPoint <= 0) return;

	if (player == PLAYER_S) {
		lastTrickPointS = netPtLastTrickPoint;
	}
	else if (player == PLAYER_N) {
		lastTrickPointN = netPtLastTrickPoint;
	}
}

/**
 * ルビコンペナルティ得点を返す。
 * @param diffScore : 合計精算後の点差得点。
 * @param roundedScore : 合計精算後の得点。
 */
public int getRubiconPenaltyPoint(int diffScore, int roundedScore) {

	// RUBICON_DOUBLE adds the difference once more. RUBICON_HALF adds half the rubicon limit by
	// integer division, so a limit of 1000 gives 500. RUBICON_LOSER adds the loser's rounded
	// score, and any other setting adds 0.
	int point = 0;
	int netRubicon = main.settings.getNetRubicon();

	if (netRubicon == GameSettings.RUBICON_DOUBLE) {
		point = diffScore;
	}
	else if (netRubicon == GameSettings.RUBICON_HALF) {
		point = main.settings.getNetPtRubicon() / 2;
	}
	else if (netRubicon == GameSettings.RUBICON_LOSER) {
		point = roundedScore;
	}
	return point;
}

/**
 * トランプセブンのメルド得点を足す。
 */
public void addMeldPointTrumpSeven() {

	addMeldPoint(null, MELD_TRUMP_SEVEN);
}

/**
 * メルド得点を足す。
 * @param meldType : メルドタイプ。定数の MELD_... を指定する。
 */
public void addMeldPoint(Card[] meldCards, int meldType) {

	// The points go to the current turn player. meldCards matters only for the four-suit doubling
	// of non-trump fours, and null gives the base points.
	int point = getMeldPoint(meldCards, meldType);

	addPoint(turn, point);
}

/**
 * カルトブランシュ得点を足す。
 */
public void addCarteBlanchePoint() {

	int point = main.settings.getNetPtCarteBlanche();

	addPoint(turn, point);
}

/** 
 * プレイヤーの合計得点に得点を足す。
 */
public void addPoint(int player, int point) {

	if (player == PLAYER_S) {
		totalScoreS += point;
	}
	else if (player == PLAYER_N) {
		totalScoreN += point;
	}
}

/** 
 * ブリスク得点を足す。
 */
public void addBrisquePoint(int player, Card card) {

	// No points are added when brisques are not counted, when the card is neither an ace nor a
	// ten, or when the setting is 0 or less.
	if (main.settings.getNetBrisqueScore() == GameSettings.BRISQUE_NOT_COUNT) return;
	if (! main.engine.isBrisque(card)) return;

	int point = main.settings.getNetPtBrisque();
	if (point <= 0) return;

	// 合計と別に、ブリスク得点を持つ場合
	if (checkBrisqueCountAtDealEnd()) {
		// Held apart here, then settled by setDealEndScore or setFinalScore.
		if (player == PLAYER_S) {
			brisqueScoreS += point;
		}
		else if (player == PLAYER_N) {
			brisqueScoreN += point;
		}
	}
	// 合計得点に足す場合
	else {
		addPoint(player, point);
	}
}

/** 
 * 合計と別に、ブリスク得点を持つ場合、trueを返す。
 */
public boolean checkBrisqueCountAtDealEnd() {
	
	// BRISQUE_SCORE_END always keeps brisques apart. BRISQUE_TIE does so only in a one-deal game;
	// in any other game addBrisquePoint adds them straight to the totals.
	if (main.settings.getNetBrisqueScore() == GameSettings.BRISQUE_SCORE_END) {
		return true;
	}
	else if (main.settings.getNetEndGame() == GameSettings.END_GAME_ONE_DEAL && main.settings.getNetBrisqueScore() == GameSettings.BRISQUE_TIE) {
		return true;
	}

	return false;
}

/** 
 * 最初に宣言したメルドの場合、そのクイーンのスートをトランプスートにする。
 */
public void setFirstMarriage(Meld meld) {

	if (! checkFirstMarriage(meld.getMeldType())) return;

	MeldCard[] mc = meld.getList();

	// Every meld type that checkFirstMarriage accepts contains a queen, and the first queen found
	// sets the trump suit.
	for (int i = 0; i < mc.length; i++) {
		if (mc[i].getRank() == 12) {
			trumpSuit = mc[i].getSuit();
			return;
		}
	}
}

/** 
 * トランプスートを決めるメルド（Marriage, Marriage Royal, Sequence など）に
 * 当てはまるかチェックする。
 */
public boolean checkFirstMarriage(int meldType) {

	// Never true under TRUMP_SUIT_TURN_UP, and only while trumpSuit is still 0. Beziques qualify
	// only when the bezique-suit setting is 3.
	if (main.settings.getNetTrumpSuit() == GameSettings.TRUMP_SUIT_TURN_UP) return false;
	if (trumpSuit != 0) return false;

	// Marriage, Marriage Royal, Sequence
	if (meldType == MELD_MARRIAGE
			|| meldType == MELD_MARRIAGE_ROYAL
			|| meldType == MELD_SEQUENCE) return true;
	// ビジークのスートがトランプで決まる場合
	else if (main.settings.getNetBeziqueSuit() == 3) {
		if (meldType == MELD_BEZIQUE
				|| meldType == MELD_BEZIQUE_DOUBLE
				|| meldType == MELD_BEZIQUE_TREBLE
				|| meldType == MELD_BEZIQUE_QUADRUPLE
				|| meldType == MELD_BEZIQUE_QUINTUPLE) return true;
	}

	return false;
}

/** 
 * メルド宣言が可能かどうかを設定する。
 */
public void setMeldFlg(boolean meldFlg) {

	this.meldFlg = meldFlg;
}

/** 
 * メルド宣言が可能かどうかを返す。
 */
public boolean getMeldFlg() {

	return meldFlg;
}

/** 
 * メルドタイプ（どのメルドか）を返す。
 * どのメルドにも当てはまらなければ、MELD_NONEを返す。
 */
public int getMeldType(Card[] cardList) {

	// Lengths 3, 7 and 9, and anything over 10, never match. Within one length the order matters.
	// Royal marriage is tried before plain marriage because, before trump is fixed under
	// TRUMP_MARRIAGE, isMeldMarriageRoyal also accepts a plain marriage. With hearts as trump, a
	// heart K and Q give MELD_MARRIAGE_ROYAL and a spade K and Q give MELD_MARRIAGE.
	if (cardList.length == 0) {
		return MELD_NONE;
	}
	else if (cardList.length == 1) {
		if (isMeldTrumpSeven(cardList)) return MELD_TRUMP_SEVEN;
	}
	else if (cardList.length == 2) {
		if (isMeldMarriageRoyal(cardList))		return MELD_MARRIAGE_ROYAL;
		else if (isMeldMarriage(cardList))		return MELD_MARRIAGE;
		else if (isMeldBezique(cardList))		return MELD_BEZIQUE;
	}
	else if (cardList.length == 4) {
		if (isMeldBeziqueDouble(cardList))		return MELD_BEZIQUE_DOUBLE;
		else if (isMeldFourTrumpAces(cardList))	return MELD_FOUR_TRUMP_ACES;
		else if (isMeldFourTrumpTens(cardList))	return MELD_FOUR_TRUMP_TENS;
		else if (isMeldFourTrumpKings(cardList))	return MELD_FOUR_TRUMP_KINGS;
		else if (isMeldFourTrumpQueens(cardList)) return MELD_FOUR_TRUMP_QUEENS;
		else if (isMeldFourTrumpJacks(cardList))	return MELD_FOUR_TRUMP_JACKS;
		else if (isMeldFourAces(cardList))			return MELD_FOUR_ACES;
		else if (isMeldFourTens(cardList))			return MELD_FOUR_TENS;
		else if (isMeldFourKings(cardList))		return MELD_FOUR_KINGS;
		else if (isMeldFourQueens(cardList))		return MELD_FOUR_QUEENS;
		else if (isMeldFourJacks(cardList))		return MELD_FOUR_JACKS;
	}
	else if (cardList.length == 5) {
		if (isMeldSequenceTrump(cardList))			return MELD_SEQUENCE_TRUMP;
		else if (isMeldSequence(cardList))			return MELD_SEQUENCE;
		else if (isMeldFiveTrumpAces(cardList))	return MELD_FIVE_TRUMP_ACES;
		else if (isMeldFiveTrumpTens(cardList))	return MELD_FIVE_TRUMP_TENS;
		else if (isMeldFiveTrumpKings(cardList))	return MELD_FIVE_TRUMP_KINGS;
		else if (isMeldFiveTrumpQueens(cardList))	return MELD_FIVE_TRUMP_QUEENS;
		else if (isMeldFiveTrumpJacks(cardList))	return MELD_FIVE_TRUMP_JACKS;
	}
	else if (cardList.length == 6) {
		if (isMeldBeziqueTreble(cardList))			return MELD_BEZIQUE_TREBLE;
	}
	else if (cardList.length == 8) {
		if (isMeldBeziqueQuadruple(cardList))		return MELD_BEZIQUE_QUADRUPLE;
	}
	else if (cardList.length == 10) {
		if (isMeldBeziqueQuintuple(cardList))		return MELD_BEZIQUE_QUINTUPLE;
	}

	return MELD_NONE;
}

/** 
 * メルドタイプと一致しているかチェックする。
 */
public boolean checkMeldType(Card[] cardList, int meldType) {

	// The length check runs first, so each isMeld method receives a list of its own size.
	if (cardList.length != getMeldLength(meldType)) return false;

	switch(meldType) {
		case MELD_SEQUENCE:					return isMeldSequence(cardList);
		case MELD_SEQUENCE_TRUMP:			return isMeldSequenceTrump(cardList);
		case MELD_MARRIAGE:					return isMeldMarriage(cardList);
		case MELD_MARRIAGE_ROYAL:			return isMeldMarriageRoyal(cardList);
		case MELD_BEZIQUE:					return isMeldBezique(cardList);
		case MELD_BEZIQUE_DOUBLE:			return isMeldBeziqueDouble(cardList);
		case MELD_BEZIQUE_TREBLE:			return isMeldBeziqueTreble(cardList);
		case MELD_BEZIQUE_QUADRUPLE:		return isMeldBeziqueQuadruple(cardList);
		case MELD_BEZIQUE_QUINTUPLE:		return isMeldBeziqueQuintuple(cardList);
		case MELD_FOUR_ACES:				return isMeldFourAces(cardList);
		case MELD_FOUR_TENS:				return isMeldFourTens(cardList);
		case MELD_FOUR_KINGS:				return isMeldFourKings(cardList);
		case MELD_FOUR_QUEENS:				return isMeldFourQueens(cardList);
		case MELD_FOUR_JACKS:				return isMeldFourJacks(cardList);
		case MELD_FOUR_TRUMP_ACES:			return isMeldFourTrumpAces(cardList);
		case MELD_FOUR_TRUMP_TENS:			return isMeldFourTrumpTens(cardList);
		case MELD_FOUR_TRUMP_KINGS:		return isMeldFourTrumpKings(cardList);
		case MELD_FOUR_TRUMP_QUEENS:		return isMeldFourTrumpQueens(cardList);
		case MELD_FOUR_TRUMP_JACKS:		return isMeldFourTrumpJacks(cardList);
		case MELD_FIVE_TRUMP_ACES:			return isMeldFiveTrumpAces(cardList);
		case MELD_FIVE_TRUMP_TENS:			return isMeldFiveTrumpTens(cardList);
		case MELD_FIVE_TRUMP_KINGS:		return isMeldFiveTrumpKings(cardList);
		case MELD_FIVE_TRUMP_QUEENS:		return isMeldFiveTrumpQueens(cardList);
		case MELD_FIVE_TRUMP_JACKS:		return isMeldFiveTrumpJacks(cardList);
		case MELD_TRUMP_SEVEN:				return isMeldTrumpSeven(cardList);
	}

	return false;
}

/** 
 * トランプ以外の同じスートのA、10、K、Q、Jの場合、trueを返す。
 */
public boolean isMeldSequence(Card[] cardList) {

	// Every isMeld check begins with checkValidMeld. It refuses melds worth 0 or less, lists
	// inside an already declared meld, and MeldCards whose reuse the meld setting forbids.
	if (! checkValidMeld(cardList, MELD_SEQUENCE)) return false;

	boolean returnValue = false;
	int[] suitList = Card.getAllSuitList();

	int suit;
	for (int i = 0; i < suitList.length; i++) {
		suit = suitList[i];
		// The trump suit is skipped; with trumpSuit 0, all four suits are tried.
		if (suit == trumpSuit) continue;
		if (isMeldSequenceSub(cardList, suit)) {
			returnValue = true;
			break;
		}
	}

	return returnValue;
}

/** 
 * トランプスートのA、10、K、Q、Jの場合、trueを返す。
 */
public boolean isMeldSequenceTrump(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_SEQUENCE_TRUMP)) return false;

	return isMeldSequenceSub(cardList, trumpSuit);
}

/** 
 * A10KQJの判定。
 */
boolean isMeldSequenceSub(Card[] cardList, int suit) {

	if (cardList.length != 5) return false;

	// Five cards matching five different suit-rank pairs means the list is exactly the A, 10, K, Q
	// and J of the suit.
	return (containSuitAndRankInList(cardList, suit, 1)
	 && containSuitAndRankInList(cardList, suit, 10)
	 && containSuitAndRankInList(cardList, suit, 13)
	 && containSuitAndRankInList(cardList, suit, 12)
	 && containSuitAndRankInList(cardList, suit, 11));
}

/** 
 * トランプ以外のKとQの同じスートの場合、trueを返す。
 */
public boolean isMeldMarriage(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_MARRIAGE)) return false;

	boolean returnValue = false;
	int[] suitList = Card.getAllSuitList();

	int suit;
	for (int i = 0; i < suitList.length; i++) {
		suit = suitList[i];
		if (suit == trumpSuit) continue;
		if (isMeldMarriageSub(cardList, suit)) {
			returnValue = true;
			break;
		}
	}

	return returnValue;
}

/** 
 * トランプKとQの場合、trueを返す。
 */
public boolean isMeldMarriageRoyal(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_MARRIAGE_ROYAL)) return false;

	// Before trump is fixed under TRUMP_MARRIAGE, a plain marriage also counts as royal, and
	// setFirstMarriage then takes its queen's suit as trump.
	if (main.settings.getNetTrumpSuit() == GameSettings.TRUMP_MARRIAGE && trumpSuit == 0) {
		if (isMeldMarriage(cardList)) return true;
	}

	return isMeldMarriageSub(cardList, trumpSuit);
}

/** 
 * KとQの判定。
 */
boolean isMeldMarriageSub(Card[] cardList, int suit) { 

	if (cardList.length != 2) return false;

	return (containSuitAndRankInList(cardList, suit, 13)
	 && containSuitAndRankInList(cardList, suit, 12));
}

/** 
 * ビジーク（QとJ）の場合、trueを返す。
 */
public boolean isMeldBezique(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_BEZIQUE)) return false;

	return isMeldBeziqueSub(cardList, 1);
}

public boolean isMeldBeziqueDouble(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_BEZIQUE_DOUBLE)) return false;

	return isMeldBeziqueSub(cardList, 2);
}

public boolean isMeldBeziqueTreble(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_BEZIQUE_TREBLE)) return false;

	return isMeldBeziqueSub(cardList, 3);
}

public boolean isMeldBeziqueQuadruple(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_BEZIQUE_QUADRUPLE)) return false;

	return isMeldBeziqueSub(cardList, 4);
}

public boolean isMeldBeziqueQuintuple(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_BEZIQUE_QUINTUPLE)) return false;

	return isMeldBeziqueSub(cardList, 5);
}

boolean isMeldBeziqueSub(Card[] cardList, int count) {

	// The queen count and the jack count must each equal count, and the list length is 2 × count,
	// so no other card can be present. For count 2 with the default suits, spade Q, spade Q,
	// diamond J, diamond J passes.
	if (cardList.length != count * 2) return false;

	int suitQueen;
	int suitJack;
	// トランプ未決定で、ビジークのスートがトランプで決まる場合
	if (main.settings.getNetBeziqueSuit() == 3 && trumpSuit == 0) {
		int[] suitList = Card.getAllSuitList();
		for (int i = 0; i < suitList.length; i++) {
			suitQueen = suitList[i];
			suitJack = getBeziqueOppositeColor(suitQueen);
			if (getCountBySuitAndRankInList(cardList, suitQueen, 12) == count
					&& getCountBySuitAndRankInList(cardList, suitJack, 11) == count) {
				return true;
			}
		}
	}
	else {
		// With setting 2 and no trump yet, there is no bezique.
		if (main.settings.getNetBeziqueSuit() == 2 && trumpSuit == 0) {
			return false;
		}
		suitQueen = getBeziqueSuit12();
		suitJack = getBeziqueSuit11();
		
		if (getCountBySuitAndRankInList(cardList, suitQueen, 12) == count
				&& getCountBySuitAndRankInList(cardList, suitJack, 11) == count) {
			return true;
		}
	}

	return false;
}

/**
 * ビジークのQのスートを返す。
 */
public int getBeziqueSuit12() {

	// Under setting 2, a spade or diamond trump gives a club queen, and any other trump, including
	// none, a spade queen. Setting 3 takes the trump suit, and any other setting a spade queen.
	// getBeziqueSuit11 pairs club with heart and spade with diamond.
	if (main.settings.getNetBeziqueSuit() == 2) {
		if (trumpSuit == Card.SUIT_SPADE || trumpSuit == Card.SUIT_DIAMOND) {
			return Card.SUIT_CLUB;
		}
		else {
			return Card.SUIT_SPADE;
		}
	}
	else if (main.settings.getNetBeziqueSuit() == 3) {
		return trumpSuit;
	}

	return Card.SUIT_SPADE;
}

/**
 * ビジークのJのスートを返す。
 */
public int getBeziqueSuit11() {

	if (main.settings.getNetBeziqueSuit() == 2) {
		if (trumpSuit == Card.SUIT_SPADE || trumpSuit == Card.SUIT_DIAMOND) {
			return Card.SUIT_HEART;
		}
		else {
			return Card.SUIT_DIAMOND;
		}
	}
	else if (main.settings.getNetBeziqueSuit() == 3) {
		return getBeziqueOppositeColor(trumpSuit);
	}

	return Card.SUIT_DIAMOND;
}

/** 
 * フォー Aces
 */
public boolean isMeldFourAces(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_FOUR_ACES)) return false;

	return isMeldSetSubNonTrump(cardList, 1, 4);
}

/** 
 * フォー 10s
 */
public boolean isMeldFourTens(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_FOUR_TENS)) return false;

	return isMeldSetSubNonTrump(cardList, 10, 4);
}

/** 
 * フォー Kings
 */
public boolean isMeldFourKings(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_FOUR_KINGS)) return false;

	return isMeldSetSubNonTrump(cardList, 13, 4);
}

/** 
 * フォー Queens
 */
public boolean isMeldFourQueens(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_FOUR_QUEENS)) return false;

	return isMeldSetSubNonTrump(cardList, 12, 4);
}

/** 
 * フォー Jacks
 */
public boolean isMeldFourJacks(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_FOUR_JACKS)) return false;

	return isMeldSetSubNonTrump(cardList, 11, 4);
}

/** 
 * トランプスートのフォー Aces
 */
public boolean isMeldFourTrumpAces(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_FOUR_TRUMP_ACES)) return false;

	return isMeldSetSub(cardList, trumpSuit, 1, 4);
}

/** 
 * トランプスートのフォー 10s
 */
public boolean isMeldFourTrumpTens(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_FOUR_TRUMP_TENS)) return false;

	return isMeldSetSub(cardList, trumpSuit, 10, 4);
}

/** 
 * トランプスートのフォー Kings
 */
public boolean isMeldFourTrumpKings(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_FOUR_TRUMP_KINGS)) return false;

	return isMeldSetSub(cardList, trumpSuit, 13, 4);
}

/** 
 * トランプスートのフォー Queens
 */
public boolean isMeldFourTrumpQueens(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_FOUR_TRUMP_QUEENS)) return false;

	return isMeldSetSub(cardList, trumpSuit, 12, 4);
}

/** 
 * トランプスートのフォー Jacks
 */
public boolean isMeldFourTrumpJacks(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_FOUR_TRUMP_JACKS)) return false;

	return isMeldSetSub(cardList, trumpSuit, 11, 4);
}

/** 
 * トランプスートのファイブ Aces
 */
public boolean isMeldFiveTrumpAces(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_FIVE_TRUMP_ACES)) return false;

	return isMeldSetSub(cardList, trumpSuit, 1, 5);
}

/** 
 * トランプスートのファイブ 10s
 */
public boolean isMeldFiveTrumpTens(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_FIVE_TRUMP_TENS)) return false;

	return isMeldSetSub(cardList, trumpSuit, 10, 5);
}

/** 
 * トランプスートのファイブ Kings
 */
public boolean isMeldFiveTrumpKings(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_FIVE_TRUMP_KINGS)) return false;

	return isMeldSetSub(cardList, trumpSuit, 13, 5);
}

/** 
 * トランプスートのファイブ Queens
 */
public boolean isMeldFiveTrumpQueens(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_FIVE_TRUMP_QUEENS)) return false;

	return isMeldSetSub(cardList, trumpSuit, 12, 5);
}

/** 
 * トランプスートのファイブ Jacks
 */
public boolean isMeldFiveTrumpJacks(Card[] cardList) {

	if (! checkValidMeld(cardList, MELD_FIVE_TRUMP_JACKS)) return false;

	return isMeldSetSub(cardList, trumpSuit, 11, 5);
}

/** 
 * 同じランクのセットで、すべてがトランプスートではない場合、trueを返す。
 */
boolean isMeldSetSubNonTrump(Card[] cardList, int rank, int compareCount) {

	// All-trump lists are refused here because they form the trump sets; a mix that includes trump
	// cards still passes. With hearts as trump, spade A, spade A, heart A and club A make four
	// aces, while four heart aces do not.
	if (cardList.length != compareCount) return false;
	if (isMeldSetSub(cardList, trumpSuit, rank, compareCount)) return false;

	for (int i = 0; i < cardList.length; i++) {
		if (cardList[i].getRank() != rank) return false;
	}
	return true;
}

/** 
 * すべてが指定したスートとランクのセットの場合、trueを返す。
 */
boolean isMeldSetSub(Card[] cardList, int suit, int rank, int compareCount) {

	if (cardList.length != compareCount) return false;

	for (int i = 0; i < cardList.length; i++) {
		if (! cardList[i].equalSuitAndRank(suit, rank)) return false;
	}
	return true;
}

/**
 * トランプセブンをメルドとして宣言できる場合、trueを返す。
 */
public boolean isMeldTrumpSeven(Card[] cardList) {

	// Passes only under TRUMP_SEVEN_MELD, with a turn-up card still present that is not itself the
	// trump seven.
	if (main.settings.getNetTrumpSeven() != GameSettings.TRUMP_SEVEN_MELD) return false;

	if (! checkValidMeld(cardList, MELD_TRUMP_SEVEN)) return false;

	if (layout.trump == null) return false;
	if (cardList.length != 1) return false;
	if (! isTrumpSeven(cardList[0])) return false;
	if (isTrumpSeven(layout.trump)) return false;

	return true;
}

/** 
 * トランプセブンが選択可能かどうか。Card、MeldCardのどちらの場合も処理可能。
 * 得点ゼロの場合は選択不可。
 */
public boolean isValidTrumpSeven(Card card) {
	
	// Refused when the trump seven scores 0 or less, when the card is not the trump seven, or when
	// the card is a MeldCard already flagged seven.
	if (getMeldPoint(MELD_TRUMP_SEVEN) <= 0) return false;

	// トランプセブンでない場合
	if (! isTrumpSeven(card)) return false;
	// すでにset済みの場合
	if (card instanceof MeldCard && ((MeldCard)card).seven) return false;

	return true;
}

/**
 * トランプスートの7である場合、trueを返す。
 */
public boolean isTrumpSeven(Card card) {

	return card.equalSuitAndRank(trumpSuit, 7);
}

/**
 * ブリスク（Aまたは10）である場合、trueを返す。
 */
public boolean isBrisque(Card card) {

	return card.getRank() == 1 || card.getRank() == 10;
}

/** 
 * メルドとして有効かどうかを返す。
 * 得点が0以下、宣言済みメルドの一部、またはメルドカードのフラグ・ルールにより使えない場合、falseを返す。
 */
boolean checkValidMeld(Card[] cardList, int meldType) {

	int meldPoint = getMeldPoint(cardList, meldType);
	// 得点ゼロは無効。
	if (meldPoint <= 0) return false;

	if (checkDeclaredMeld(cardList)) return false;

	int checkMeldFlg = getCheckMeldFlg(meldType);

	MeldCard mcard;
	for (int i = 0; i < cardList.length; i++) {
		if (! (cardList[i] instanceof MeldCard)) continue;
		mcard = (MeldCard)cardList[i];
		// Under MELD_BROKEN and MELD_CATEGORY, a MeldCard cannot join a second meld of a flag
		// family it already has. Under MELD_POINT the new meld must also score more than the point
		// stored on the card: with bezique worth 40 and marriage 20, a queen from a declared
		// bezique cannot form a marriage. Under MELD_NOT_USE any MeldCard refuses the meld. Plain
		// hand cards skip these checks.
		if (main.settings.getNetMeld() == GameSettings.MELD_BROKEN || main.settings.getNetMeld() == GameSettings.MELD_CATEGORY) {
			// not allowed to use same card for same kind of meld
			if (existMeldFlg(mcard, checkMeldFlg)) return false;
		}
		else if (main.settings.getNetMeld() == GameSettings.MELD_POINT) {
			// 同じ種類のメルド、または得点がより高くないメルドには使えない
			if (existMeldFlg(mcard, checkMeldFlg) || mcard.point >= meldPoint) return false;
		}
		else if (main.settings.getNetMeld() == GameSettings.MELD_NOT_USE) {
			// メルドカードは再利用できない
			return false;
		}
	}

	return true;
}

/**
 * ディール中に宣言されたメルドリストを返す。ディールはじまりで初期化される。
 */
public ArrayList<Meld> getDeclaredMeldList() {

	return declaredMeldList;
}

/**
 * 宣言されたメルドを宣言済みメルドリストに追加する。
 */
public void addMeldToDeclaredMeldList(Meld meld) {

	// Under MELD_NOT_USE melds are not recorded; getMeldCard sets every flag on their cards
	// instead.
	if (main.settings.getNetMeld() == GameSettings.MELD_NOT_USE) return;

	declaredMeldList.add(meld);
}

/**
 * 宣言済みメルドから指定カードを削除する。
 * カードが1枚だけのメルドはリストから外す。
 */
public void removeCardFromDeclaredMeldList(Card card) {

	// Only MELD_BROKEN trims declared melds, and only for MeldCards. A one-card meld holding the
	// card is dropped from the list, and a larger one is shrunk and marked broken. The field
	// receives a new list rather than being edited in place.
	if (main.settings.getNetMeld() != GameSettings.MELD_BROKEN) return;
	if (! (card instanceof MeldCard)) return;

	MeldCard[] mlist;
	ArrayList<Meld> ndmList = new ArrayList<Meld>();
	for (Meld meld : declaredMeldList) {
		mlist = meld.getList();
		if (containCardInList(mlist, card)) {
			if (mlist.length <= 1) continue;
			removeCardFromDeclaredMeld(meld, card);
		}
		ndmList.add(meld);
	}
	declaredMeldList = ndmList;
}

/**
 * 宣言済みのメルドから指定カードを削除する。
 */
void removeCardFromDeclaredMeld(Meld meld, Card card) {

	int cnt = 0;
	// The new array is one shorter, so the card must appear in the meld exactly once. Flags on the
	// remaining cards are cleared only the first time a meld is broken, which frees them to form
	// that family again; later removals from the same meld only shrink it.
	MeldCard[] newList = new MeldCard[meld.getList().length - 1];
	for (MeldCard mc : meld.getList()) {
		if (mc.equalKey(card)) continue;
		if (! meld.getBroken()) {
			unsetMeldFlg(mc, meld.getMeldType());
			// 実際の手札のメルドカードのフラグも解除する
			unsetActualMeldCardFlg(mc, meld.getMeldType());
		}
		newList[cnt] = mc;
		cnt++;
	}
	meld.setBroken(true);
	meld.setList(newList);
}

/**
 * 実際のメルドカードリスト（SまたはN）のカードのフラグも解除する。
 */
void unsetActualMeldCardFlg(Card card, int meldType) {

	MeldCard[] mlist;

	// Player S's meld area is searched first, then N's. A card in neither is left alone.
	mlist = getHandMeld(PLAYER_S);
	int idxS = getListIndex(mlist, card);
	if (idxS >= 0) {
		unsetMeldFlg(mlist[idxS], meldType);
	}
	else {
		mlist = getHandMeld(PLAYER_N);
		int idxN = getListIndex(mlist, card);
		if (idxN >= 0) {
			unsetMeldFlg(mlist[idxN], meldType);
		}
	}
}

/**
 * カードリストがいずれかの宣言済みメルドに含まれている場合（サブセット）、trueを返す。
 */
public boolean checkDeclaredMeld(Card[] cardList) {

	// Blocks a meld whose cards all lie inside one declared meld. After a trump sequence is
	// declared, its trump K and Q cannot be declared as a royal marriage.
	for (Meld meld : declaredMeldList) {
		if (checkSubsetForCardList(meld.getList(), cardList)) {
			return true;
		}
	}

	return false;
}

/**
 * カードSuperのリストにカードSubのリストが含まれる場合、trueを返す。
 */
public boolean checkSubsetForCardList(Card[] cardSuper, Card[] cardSub) {

	// A longer sub list cannot fit. Matching is by key, so two entries of cardSub with the same
	// key are both matched by the same card.
	if (cardSuper.length < cardSub.length) return false;

	for (int i = 0; i < cardSub.length; i++) {
		if (! containCardInList(cardSuper, cardSub[i])) {
			return false;
		}
	}
	return true;
}

/**
 * トランプセブンのMeldCardを作成する。
 */
public MeldCard getMeldTrumpCard(Card card) {

	return getMeldCard(null, card, MELD_TRUMP_SEVEN);
}

/**
 * MeldCardを作成する。点数などもセットされる。
 * Meldを構成しているすべてのカードを渡す必要がある。
 */
public MeldCard[] getMeldCard(Card[] meldCards, int meldType) {

	MeldCard[] meldCardList = new MeldCard[meldCards.length];

	for (int i = 0; i < meldCards.length; i++) {
		meldCardList[i] = getMeldCard(meldCards, meldCards[i], meldType);
	}
	return meldCardList;
}

/**
 * MeldCardを作成する。点数などもセットされる。
 * Meldを構成しているすべてのカードを渡す必要がある。
 */
public MeldCard getMeldCard(Card[] meldCards, Card card, int meldType) {

	// An existing MeldCard is updated in place and keeps its earlier flags; a plain card is copied
	// into a new MeldCard. point is overwritten with this meld's points, computed from the whole
	// meldCards list so that four-suit doubling applies to each card.
	MeldCard meldCard;
	if (card instanceof MeldCard) {
		meldCard = (MeldCard)card;
	}
	else {
		meldCard = new MeldCard();
		meldCard.copy(card);
	}

	meldCard.point = getMeldPoint(meldCards, meldType);

	if (main.settings.getNetMeld() == GameSettings.MELD_NOT_USE) {
		setMeldFlgAll(meldCard);
	}
	else {
		setMeldFlg(meldCard, meldType);
	}

	return meldCard;
}

/** 
 * 指定したフラッグがMeldCardでONになっているかどうかをチェックする。
 */
boolean existMeldFlg(MeldCard mc, int checkMeldFlg) {
	
	// チェックなし
	if (checkMeldFlg == MELD_CHECK_NONE) {
		// nothing
	}
	// シーケンスとトランプシーケンス
	else if (checkMeldFlg == MELD_CHECK_SEQUENCE) {
		if (mc.sequence) {
			return true;
		}
	}
	// マリッジとロイヤルマリッジ
	else if (checkMeldFlg == MELD_CHECK_MARRIAGE) {
		if (mc.marriage) {
			return true;
		}
	}
	// bezique:1、double:2、treble:3、quadruple:4、quintuple:5
	else if (checkMeldFlg == MELD_CHECK_BEZIQUE) {
		// The bezique flag holds the highest level reached, and the check for level k refuses a
		// card at level k or above. A card from a double bezique (level 2) is refused for a single
		// or double bezique but accepted for a treble (3). The set checks work the same way with
		// levels 4 and 5.
		if (mc.bezique >= 1) {
			return true;
		}
	}
	else if (checkMeldFlg == MELD_CHECK_BEZIQUE_2) {
		if (mc.bezique >= 2) {
			return true;
		}
	}
	else if (checkMeldFlg == MELD_CHECK_BEZIQUE_3) {
		if (mc.bezique >= 3) {
			return true;
		}
	}
	else if (checkMeldFlg == MELD_CHECK_BEZIQUE_4) {
		if (mc.bezique >= 4) {
			return true;
		}
	}
	else if (checkMeldFlg == MELD_CHECK_BEZIQUE_5) {
		if (mc.bezique >= 5) {
			return true;
		}
	}
	// set:4、5
	else if (checkMeldFlg == MELD_CHECK_SET_4) {
		if (mc.set >= 4) {
			return true;
		}
	}
	else if (checkMeldFlg == MELD_CHECK_SET_5) {
		if (mc.set >= 5) {
			return true;
		}
	}
	else if (checkMeldFlg == MELD_CHECK_SEVEN) {
		if (mc.seven) {
			return true;
		}
	}
	return false;
}

/**
 * メルドタイプに対応するフラグを設定する。
 */
void setMeldFlg(MeldCard mc, int meldType) {

	// Levels only rise: a card already at bezique level 3 keeps 3 when a single bezique is added.
	switch(meldType){
		case MELD_SEQUENCE:
		case MELD_SEQUENCE_TRUMP:
			mc.sequence = true;
			break;
		case MELD_MARRIAGE:
		case MELD_MARRIAGE_ROYAL:
			mc.marriage = true;
			break;
		case MELD_BEZIQUE:
			// 値が大きい時、さらにつける必要がない
			if (mc.bezique < 1) mc.bezique = 1;
			break;
		case MELD_BEZIQUE_DOUBLE:
			if (mc.bezique < 2) mc.bezique = 2;
			break;
		case MELD_BEZIQUE_TREBLE:
			if (mc.bezique < 3) mc.bezique = 3;
			break;
		case MELD_BEZIQUE_QUADRUPLE:
			if (mc.bezique < 4) mc.bezique = 4;
			break;
		case MELD_BEZIQUE_QUINTUPLE:
			if (mc.bezique < 5) mc.bezique = 5;
			break;
		case MELD_FOUR_ACES:
		case MELD_FOUR_TENS:
		case MELD_FOUR_KINGS:
		case MELD_FOUR_QUEENS:
		case MELD_FOUR_JACKS:
		case MELD_FOUR_TRUMP_ACES:
		case MELD_FOUR_TRUMP_TENS:
		case MELD_FOUR_TRUMP_KINGS:
		case MELD_FOUR_TRUMP_QUEENS:
		case MELD_FOUR_TRUMP_JACKS:
			if (mc.set < 4) mc.set = 4;
			break;
		case MELD_FIVE_TRUMP_ACES:
		case MELD_FIVE_TRUMP_TENS:
		case MELD_FIVE_TRUMP_KINGS:
		case MELD_FIVE_TRUMP_QUEENS:
		case MELD_FIVE_TRUMP_JACKS:
			if (mc.set < 5) mc.set = 5;
			break;
		case MELD_TRUMP_SEVEN:
			mc.seven = true;
			break;
	}
}

void setMeldFlgAll(MeldCard mc) {

	// Maximum values make every existMeldFlg check report true, so such a card is refused for any
	// further meld.
	mc.sequence = true;
	mc.marriage = true;
	mc.bezique = 5;
	mc.set = 5;
	mc.seven = true;
}

/**
 * メルドタイプに対応するフラグを解除する。
 */
void unsetMeldFlg(MeldCard mc, int meldType) {

	switch(meldType){
		case MELD_SEQUENCE:
		case MELD_SEQUENCE_TRUMP:
			mc.sequence = false;
			break;
		case MELD_MARRIAGE:
		case MELD_MARRIAGE_ROYAL:
			mc.marriage = false;
			break;
		case MELD_BEZIQUE:
		case MELD_BEZIQUE_DOUBLE:
		case MELD_BEZIQUE_TREBLE:
		case MELD_BEZIQUE_QUADRUPLE:
		case MELD_BEZIQUE_QUINTUPLE:
			// All bezique levels are cleared together, whichever level was recorded.
			mc.bezique = 0;
			break;
		case MELD_FOUR_ACES:
		case MELD_FOUR_TENS:
		case MELD_FOUR_KINGS:
		case MELD_FOUR_QUEENS:
		case MELD_FOUR_JACKS:
		case MELD_FOUR_TRUMP_ACES:
		case MELD_FOUR_TRUMP_TENS:
		case MELD_FOUR_TRUMP_KINGS:
		case MELD_FOUR_TRUMP_QUEENS:
		case MELD_FOUR_TRUMP_JACKS:
		case MELD_FIVE_TRUMP_ACES:
		case MELD_FIVE_TRUMP_TENS:
		case MELD_FIVE_TRUMP_KINGS:
		case MELD_FIVE_TRUMP_QUEENS:
		case MELD_FIVE_TRUMP_JACKS:
			mc.set = 0;
			break;
		case MELD_TRUMP_SEVEN:
			mc.seven = false;
			break;
	}
}

void unsetMeldFlgAll(MeldCard mc) {

	mc.sequence = false;
	mc.marriage = false;
	mc.bezique = 0;
	mc.set = 0;
	mc.seven = false;
}
	
/** 
 * メルド得点を返す。
 */
public int getMeldPoint(Meld meld) {

	return getMeldPoint(meld.getList(), meld.getMeldType());
}

public int getMeldPoint(int meldType) {

	// Null cards give the base points for non-trump fours, with no doubling.
	return getMeldPoint(null, meldType);
}

/**
 * 設定からメルド得点を返す。
 */
public int getMeldPoint(Card[] meldCards, int meldType) {

	switch(meldType){
		case MELD_SEQUENCE:				return main.settings.getNetPtSequence();
		case MELD_SEQUENCE_TRUMP:		return main.settings.getNetPtSequenceTrump();
		case MELD_MARRIAGE:				return main.settings.getNetPtMarriage();
		case MELD_MARRIAGE_ROYAL:		return main.settings.getNetPtMarriageRoyal();
		case MELD_BEZIQUE:				return main.settings.getNetPtBezique();
		case MELD_BEZIQUE_DOUBLE:		return main.settings.getNetPtBeziqueDouble();
		case MELD_BEZIQUE_TREBLE:		return main.settings.getNetPtBeziqueTreble();
		case MELD_BEZIQUE_QUADRUPLE:	return main.settings.getNetPtBeziqueQuadruple();
		case MELD_BEZIQUE_QUINTUPLE:	return main.settings.getNetPtBeziqueQuintuple();
		// Only non-trump fours can be doubled; trump fours and fives use their settings unchanged.
		case MELD_FOUR_ACES:			return checkQuartetDouble(meldCards, main.settings.getNetPtFourAces());
		case MELD_FOUR_TENS:			return checkQuartetDouble(meldCards, main.settings.getNetPtFourTens());
		case MELD_FOUR_KINGS:			return checkQuartetDouble(meldCards, main.settings.getNetPtFourKings());
		case MELD_FOUR_QUEENS:			return checkQuartetDouble(meldCards, main.settings.getNetPtFourQueens());
		case MELD_FOUR_JACKS:			return checkQuartetDouble(meldCards, main.settings.getNetPtFourJacks());
		case MELD_FOUR_TRUMP_ACES:		return main.settings.getNetPtFourTrumpAces();
		case MELD_FOUR_TRUMP_TENS:		return main.settings.getNetPtFourTrumpTens();
		case MELD_FOUR_TRUMP_KINGS:		return main.settings.getNetPtFourTrumpKings();
		case MELD_FOUR_TRUMP_QUEENS:	return main.settings.getNetPtFourTrumpQueens();
		case MELD_FOUR_TRUMP_JACKS:		return main.settings.getNetPtFourTrumpJacks();
		case MELD_FIVE_TRUMP_ACES:		return main.settings.getNetPtFiveTrumpAces();
		case MELD_FIVE_TRUMP_TENS:		return main.settings.getNetPtFiveTrumpTens();
		case MELD_FIVE_TRUMP_KINGS:		return main.settings.getNetPtFiveTrumpKings();
		case MELD_FIVE_TRUMP_QUEENS:	return main.settings.getNetPtFiveTrumpQueens();
		case MELD_FIVE_TRUMP_JACKS:		return main.settings.getNetPtFiveTrumpJacks();
		case MELD_TRUMP_SEVEN:			return main.settings.getNetPtTrumpSeven();
	}
	return 0;
}

/**
 * 4つのスートがすべて揃っている場合、得点を2倍にする。
 */
int checkQuartetDouble(Card[] meldCards, int netPtRank) {

	// Doubles only when the cards hold one of each of the four suits. If four aces are worth 100,
	// spade, heart, diamond and club aces give 200, while two spades with a heart and a club stay
	// at 100. Null cards, a disabled setting, or points of 0 or less return the points unchanged.
	if (main.settings.getNetQuartetDouble() == GameSettings.QUARTET_DOUBLE_DISABLE) return netPtRank;

	if (meldCards == null) return netPtRank;
	if (netPtRank <= 0) return netPtRank;

	int suit1 = 0;
	int suit2 = 0;
	int suit3 = 0;
	int suit4 = 0;

	int suit;
	for(int i = 0; i < meldCards.length; i++) {
		if (meldCards[i] != null) {
			suit = meldCards[i].getSuit();
			if (suit == Card.SUIT_SPADE) {
				suit1 = 1;
			}
			else if (suit == Card.SUIT_HEART) {
				suit2 = 1;
			}
			else if (suit == Card.SUIT_DIAMOND) {
				suit3 = 1;
			}
			else if (suit == Card.SUIT_CLUB) {
				suit4 = 1;
			}
		}
	}
	if (suit1 == 1 && suit2 == 1 && suit3 == 1 && suit4 == 1) {
		netPtRank = netPtRank * 2;
	}
	return netPtRank;
}

/** 
 * PlayerSのハンドとハンドメルドで、cardListにあるカードを選択状態にする。
 */
public void selectMeldCardS(Card[] cardList) {

		selectMeldCard(layout.handS, layout.handMeldS, selectedHandS, selectedHandMeldS, cardList);
}

/**
 * cardListにあるカードのうち、handにあるものはselectedHandを、
 * handMeldにあるものはselectedHandMeldをtrueにする。
 */
public void selectMeldCard(Card[] hand, Card[] handMeld, boolean[] selectedHand, boolean[] selectedHandMeld, Card[] cardList) {

	int idx;
	// Each card is looked for first in the hand, then in the meld area. Cards found in neither
	// leave the flags untouched.
	for (int i = 0; i < cardList.length; i++) {
		idx = getListIndex(hand, cardList[i]);
		if (idx >= 0) {
			selectedHand[idx] = true;
		}
		else {
			idx = getListIndex(handMeld, cardList[i]);
			if (idx >= 0) {
				selectedHandMeld[idx] = true;
			}
		}
	}
}

/** 
 * 与えられたメルドリストのうち、最大得点を返す。
 */
public int getMaxPoint(ArrayList<Meld> meldList) {

	// An empty list gives 0 without searching.
	if (meldList.size() == 0) return 0;

	Meld meld = getMaxPointMeld(meldList);
	return getMeldPoint(meld);
}

/** 
 * 現在のプレイヤーの最大得点のメルドを返す。
 */
public Meld getMaxPointMeld() {

	return getMaxPointMeld(turn);
}

/** 
 * プレイヤーの最大得点のメルドを返す。メルドがなければnullを返す。
 */
public Meld getMaxPointMeld(int player) {

	Card[] cardList = getHandAndMeld(player);
	ArrayList<Meld> meldList = getMeldList(cardList);
	if (meldList.size() == 0) return null;

	return getMaxPointMeld(meldList);
}

/** 
 * 最大得点のメルドを返す。得点が同じ場合、枚数の少ないメルドを優先する。
 */
public Meld getMaxPointMeld(ArrayList<Meld> meldList) {

	// The highest point wins. Among equal points the meld with fewer cards wins, and among equal
	// points and lengths the earliest one in the list stays. A 2-card meld and a 4-card meld both
	// worth 40 give the 2-card meld.
	Meld maxMeld = null;
	int maxPoint = 0;
	int maxLen = 0;

	int point;
	int len;
	for (Meld meld : meldList) {
		point = getMeldPoint(meld);
		len = meld.getList().length;
		if (maxMeld == null || maxPoint < point || (maxPoint == point && maxLen > len)) {
			maxMeld = meld;
			maxPoint = point;
			maxLen = len;
		}
	}
	return maxMeld;
}

/**
 * プレイヤーのハンドとメルドカードで作れるメルドのリストを返す。
 */
public ArrayList<Meld> getMeldList(int player) {

	Card[] cardList = getHandAndMeld(player);

	return getMeldList(cardList);
}

/**
 * 得点が設定されたメルドタイプについて、指定したカードで作れるメルドのリストを返す。
 */
public ArrayList<Meld> getMeldList(Card[] cardList) {

	// Types are tried in this order, which sets the order of the returned melds. A type worth 0 or
	// less is not searched at all.
	int[] meldTypeList = {
		MELD_SEQUENCE,
		MELD_SEQUENCE_TRUMP,
		MELD_MARRIAGE,
		MELD_MARRIAGE_ROYAL,
		MELD_BEZIQUE,
		MELD_BEZIQUE_DOUBLE,
		MELD_BEZIQUE_TREBLE,
		MELD_BEZIQUE_QUADRUPLE,
		MELD_BEZIQUE_QUINTUPLE,
		MELD_FOUR_ACES,
		MELD_FOUR_TENS,
		MELD_FOUR_KINGS,
		MELD_FOUR_QUEENS,
		MELD_FOUR_JACKS,
		MELD_FOUR_TRUMP_ACES,
		MELD_FOUR_TRUMP_TENS,
		MELD_FOUR_TRUMP_KINGS,
		MELD_FOUR_TRUMP_QUEENS,
		MELD_FOUR_TRUMP_JACKS,
		MELD_FIVE_TRUMP_ACES,
		MELD_FIVE_TRUMP_TENS,
		MELD_FIVE_TRUMP_KINGS,
		MELD_FIVE_TRUMP_QUEENS,
		MELD_FIVE_TRUMP_JACKS,
		MELD_TRUMP_SEVEN,
	};

	ArrayList<Meld> meldList = new ArrayList<Meld>();
	int meldType;
	ArrayList<Meld> sMeldList;
	for (int i = 0; i < meldTypeList.length; i++) {
		meldType = meldTypeList[i];
		int point = getMeldPoint(meldType);
		if (point > 0) {
			sMeldList = searchMeld(cardList, meldType);
			if (sMeldList == null) continue;
			for (Meld meld : sMeldList) {
				meldList.add(meld);
			}
		}
	}
	return meldList;
}

/**
 * 指定したメルドタイプについて、カードの組み合わせから作れるメルドをすべて返す。
 */
public ArrayList<Meld> searchMeld(Card[] meldCards, int meldType) {

	ArrayList<Meld> meldList = new ArrayList<Meld>();
	// Nulls are removed first, so selectedFlags indexes line up with the compacted list.
	Card[] checkCardList = getCardListWithoutNull(meldCards);
	boolean[] selectedFlags = new boolean[checkCardList.length];
	for (int i = 0; i < selectedFlags.length; i++) {
		selectedFlags[i] = false;
	}
	int requiredCount = getMeldLength(meldType);

	searchMeldSub(meldList, checkCardList, selectedFlags, meldType, requiredCount, 0, 0);

	return meldList;
}

/**
 * カードの組み合わせを再帰的に列挙し、メルドの条件に一致するものをmeldListに追加する。
 */
void searchMeldSub(ArrayList<Meld> meldList, Card[] checkCardList, boolean[] selectedFlags, int meldType, int requiredCount, int selectedCount, int index) {

	// 必要な枚数を選択したらチェック
	if (requiredCount == selectedCount) {
		// Each full selection goes through checkMeldType, which applies every rule including
		// checkValidMeld, so the per-card filter only has to prune.
		Card[] hand = searchMeldGetCheckCard(checkCardList, selectedFlags, selectedCount);
		// メルドの条件に一致するかどうかチェック
		if (checkMeldType(hand, meldType)) {
			Meld meld = new Meld(hand, meldType);
			meldList.add(meld);
		}
		return;
	}

	// Past the end of the list nothing more can be chosen. The next test also stops a branch that
	// cannot fill the meld: with 3 cards still needed and only 2 left, it returns.
	if (index >= checkCardList.length) {
		return;
	}

	// 残りのカードをすべて選択しても必要な枚数に届かない場合は打ち切り
	if (requiredCount - selectedCount > checkCardList.length - index) {
		return;
	}

	// メルドの条件に合わないカードは選択しない
	if (searchMeldValidCard(checkCardList[index], checkCardList, selectedFlags, selectedCount, meldType)) {
		// Each card is either taken, if the filter allows it, or skipped, and taking is tried
		// first. Separate physical copies give separate melds: two heart kings and one heart
		// queen, with hearts not trump, yield two marriages.
		selectedFlags[index] = true; 	                                    // 選択
		searchMeldSub(meldList, checkCardList, selectedFlags, meldType, requiredCount, selectedCount+1, index+1); 	// 次のインデックスのカードを選択
	}
	// selectedFlags is shared by every level of the recursion, so the slot must be cleared before
	// the skip branch.
	selectedFlags[index] = false;			                                   // 選択解除
	searchMeldSub(meldList, checkCardList, selectedFlags, meldType, requiredCount, selectedCount, index+1); 	     // 次のインデックスのカードを選択しない
}

/**
 * Collects the chosen cards in list order. selectedCount must equal the number of set flags.
 */
Card[] searchMeldGetCheckCard(Card[] checkCardList, boolean[] selectedFlags, int selectedCount) {

	int cnt = 0;
	Card[] hand = new Card[selectedCount];
	for (int i = 0; i < checkCardList.length; i++) {
		if (selectedFlags[i]) {
			hand[cnt] = checkCardList[i];
			cnt++;
		}
	}
	return hand;
}

/**
 * チェック中のカードが、選択済みのカードと合わせてメルドの条件を満たし得るかどうかを返す。
 */
boolean searchMeldValidCard(Card checkCard, Card[] checkCardList, boolean[] selectedFlags, int selectedCount, int meldType) {

	// Fives use the same per-card filter as fours; the meld length comes from requiredCount.
	if (meldType == MELD_SEQUENCE) {
		return searchMeldValidSequence(checkCard, checkCardList, selectedFlags, selectedCount, false);
	}
	else if (meldType == MELD_SEQUENCE_TRUMP) {
		return searchMeldValidSequence(checkCard, checkCardList, selectedFlags, selectedCount, true);
	}
	else if (meldType == MELD_MARRIAGE) {
		return searchMeldValidMarriage(checkCard, checkCardList, selectedFlags, selectedCount, false);
	}
	else if (meldType == MELD_MARRIAGE_ROYAL) {
		return searchMeldValidMarriage(checkCard, checkCardList, selectedFlags, selectedCount, true);
	}
	else if (meldType == MELD_BEZIQUE) {
		return searchMeldValidBezique(checkCard, checkCardList, selectedFlags, selectedCount, 1);
	}
	else if (meldType == MELD_BEZIQUE_DOUBLE) {
		return searchMeldValidBezique(checkCard, checkCardList, selectedFlags, selectedCount, 2);
	}
	else if (meldType == MELD_BEZIQUE_TREBLE) {
		return searchMeldValidBezique(checkCard, checkCardList, selectedFlags, selectedCount, 3);
	}
	else if (meldType == MELD_BEZIQUE_QUADRUPLE) {
		return searchMeldValidBezique(checkCard, checkCardList, selectedFlags, selectedCount, 4);
	}
	else if (meldType == MELD_BEZIQUE_QUINTUPLE) {
		return searchMeldValidBezique(checkCard, checkCardList, selectedFlags, selectedCount, 5);
	}
	else if (meldType == MELD_FOUR_ACES) {
		return searchMeldValidSet(checkCard, 1, false);
	}
	else if (meldType == MELD_FOUR_TENS) {
		return searchMeldValidSet(checkCard, 10, false);
	}
	else if (meldType == MELD_FOUR_KINGS) {
		return searchMeldValidSet(checkCard, 13, false);
	}
	else if (meldType == MELD_FOUR_QUEENS) {
		return searchMeldValidSet(checkCard, 12, false);
	}
	else if (meldType == MELD_FOUR_JACKS) {
		return searchMeldValidSet(checkCard, 11, false);
	}
	else if (meldType == MELD_FOUR_TRUMP_ACES) {
		return searchMeldValidSet(checkCard, 1, true);
	}
	else if (meldType == MELD_FOUR_TRUMP_TENS) {
		return searchMeldValidSet(checkCard, 10, true);
	}
	else if (meldType == MELD_FOUR_TRUMP_KINGS) {
		return searchMeldValidSet(checkCard, 13, true);
	}
	else if (meldType == MELD_FOUR_TRUMP_QUEENS) {
		return searchMeldValidSet(checkCard, 12, true);
	}
	else if (meldType == MELD_FOUR_TRUMP_JACKS) {
		return searchMeldValidSet(checkCard, 11, true);
	}
	else if (meldType == MELD_FIVE_TRUMP_ACES) {
		return searchMeldValidSet(checkCard, 1, true);
	}
	else if (meldType == MELD_FIVE_TRUMP_TENS) {
		return searchMeldValidSet(checkCard, 10, true);
	}
	else if (meldType == MELD_FIVE_TRUMP_KINGS) {
		return searchMeldValidSet(checkCard, 13, true);
	}
	else if (meldType == MELD_FIVE_TRUMP_QUEENS) {
		return searchMeldValidSet(checkCard, 12, true);
	}
	else if (meldType == MELD_FIVE_TRUMP_JACKS) {
		return searchMeldValidSet(checkCard, 11, true);
	}
	else if (meldType == MELD_TRUMP_SEVEN) {
		return searchMeldValidTrumpSeven(checkCard);
	}

	return false;
}

/**
 * シーケンスの候補として有効なカードかどうかを返す。
 */
boolean searchMeldValidSequence(Card checkCard, Card[] checkCardList, boolean[] selectedFlags, int selectedCount, boolean flgTrump) {

	// Aと10とKとQとJ以外の場合は false
	if (checkCard.getRank() != 1
	 && checkCard.getRank() != 10
	 && checkCard.getRank() != 13
	 && checkCard.getRank() != 12
	 && checkCard.getRank() != 11) {
		return false;
	}
	// With trumpSuit 0 no card passes for a trump sequence, since suits run 1 to 4.
	if (flgTrump) {
		// トランプ以外は false
		if (checkCard.getSuit() != trumpSuit) return false;
	}
	else {
		// トランプは false
		if (checkCard.getSuit() == trumpSuit) return false;
	}
	// After the first card, each card must share that card's suit and bring a rank not yet taken.
	if (selectedCount > 0) {
		// 選択されているカードリスト
		Card[] seqList = searchMeldGetCheckCard(checkCardList, selectedFlags, selectedCount);
		// １番目のカードとスートが違う場合は false
		if (seqList[0].getSuit() != checkCard.getSuit()) return false;
		// 同じランクが存在する場合は false
		if (containRankInList(seqList, checkCard.getRank())) return false;
	}

	return true;
}

/**
 * マリッジの候補として有効なカードかどうかを返す。
 */
boolean searchMeldValidMarriage(Card checkCard, Card[] checkCardList, boolean[] selectedFlags, int selectedCount, boolean flgTrump) {

	// KとQ以外の場合は false
	if (checkCard.getRank() != 13
	 && checkCard.getRank() != 12) {
		return false;
	}
	if (flgTrump) {
		// トランプ以外は false
		if (checkCard.getSuit() != trumpSuit) return false;
	}
	else {
		// トランプは false
		if (checkCard.getSuit() == trumpSuit) return false;
	}
	if (selectedCount > 0) {
		// 選択されているカードリスト
		Card[] seqList = searchMeldGetCheckCard(checkCardList, selectedFlags, selectedCount);
		// １番目のカードとスートが違う場合は false
		if (seqList[0].getSuit() != checkCard.getSuit()) return false;
		// 同じランクが存在する場合は false
		if (containRankInList(seqList, checkCard.getRank())) return false;
	}

	return true;
}

/**
 * ビジークの候補として有効なカードかどうかを返す。
 */
boolean searchMeldValidBezique(Card checkCard, Card[] checkCardList, boolean[] selectedFlags, int selectedCount, int count) {

	// --------------- checkCard 判定 ---------------
	if (main.settings.getNetBeziqueSuit() == 3 && trumpSuit == 0) {
		// QとJ以外は false
		if (checkCard.getRank() != 12 && checkCard.getRank() != 11) {
			return false;
		}
		// Under setting 3 with no trump yet, cards of one rank must share a suit, and a queen and
		// a jack must be of paired suits from getBeziqueOppositeColor.
		if (selectedCount > 0) {
			Card[] seqList = searchMeldGetCheckCard(checkCardList, selectedFlags, selectedCount);
			for(int i = 0; i < seqList.length; i++) {
				// 同じランクが存在する場合、同じスートでなければ false
				if (checkCard.getRank() == seqList[i].getRank()
					&& checkCard.getSuit() != seqList[i].getSuit()) {
					return false;
				}
				// QとJの組み合わせで、対になるスートでなければ false
				if ((checkCard.getRank() == 12 && seqList[i].getRank() == 11)
					|| (checkCard.getRank() == 11 && seqList[i].getRank() == 12)) {
					if(getBeziqueOppositeColor(checkCard.getSuit()) != seqList[i].getSuit()) {
						return false;
					}
				}
			}
		}
	}
	else {
		// Otherwise the card must be the fixed bezique queen or jack given by getBeziqueSuit12 or
		// getBeziqueSuit11.
		if (main.settings.getNetBeziqueSuit() == 2 && trumpSuit == 0) {
			// トランプ未決定の場合はビジークにならない
			return false;
		}
		if (checkCard.getRank() == 12) {
			if (checkCard.getSuit() != getBeziqueSuit12()) return false;
		}
		else if (checkCard.getRank() == 11) {
			if (checkCard.getSuit() != getBeziqueSuit11()) return false;
		}
		else {
			return false;
		}
	}

	// --------------- selectedHand 判定 ---------------
	if (selectedCount > 0) {
		// No more than count cards of one rank are allowed: for a double bezique with two queens
		// already chosen, a third queen is refused.
		Card[] seqList = searchMeldGetCheckCard(checkCardList, selectedFlags, selectedCount);
		// 同じランクがcount枚以上存在する場合は false
		if (getCountByRankInList(seqList, checkCard.getRank()) >= count) return false;
	}

	return true;
}

/**
 * セット（同じランク）の候補として有効なカードかどうかを返す。
 */
boolean searchMeldValidSet(Card checkCard, int rank, boolean flgTrump) {

	// 指定以外のランクは false
	if (checkCard.getRank() != rank) {
		return false;
	}
	// The non-trump case lets trump cards through; checkMeldType later refuses an all-trump four.
	if (flgTrump) {
		// トランプ以外は false
		if (checkCard.getSuit() != trumpSuit) return false;
	}

	return true;
}

/**
 * トランプセブンの候補として有効なカードかどうかを返す。
 */
boolean searchMeldValidTrumpSeven(Card checkCard) {

	// トランプセブン以外は false
	if (! isTrumpSeven(checkCard)) return false;

	return true;
}

/**
 * 現在のプレイヤーのカルトブランシュフラッグを返す。
 */
public boolean getCarteBlancheFlg() {

	return getCarteBlancheFlg(turn);
}

/**
 * プレイヤーのカルトブランシュフラッグを返す。
 */
public boolean getCarteBlancheFlg(int player) {

	// NO_PLAYER or any other value gives false.
	if (player == PLAYER_S) {
		return carteBlancheFlgS;
	}
	else if (player == PLAYER_N) {
		return carteBlancheFlgN;
	}
	else {
		return false;
	}
}

/**
 * PlayerSのカルトブランシュフラッグを設定する。
 */
public void setCarteBlancheFlgS(boolean flag) {

	setCarteBlancheFlg(PLAYER_S, flag);
}

/**
 * PlayerNのカルトブランシュフラッグを設定する。
 */
public void setCarteBlancheFlgN(boolean flag) {

	setCarteBlancheFlg(PLAYER_N, flag);
}

/**
 * 現在のプレイヤーのカルトブランシュフラッグを設定する。
 */
public void setCarteBlancheFlg(boolean flag) {

	setCarteBlancheFlg(turn, flag);
}

/**
 * プレイヤーのカルトブランシュフラッグを設定する。
 */
public void setCarteBlancheFlg(int player, boolean flag) {

	if (player == PLAYER_S) {
		carteBlancheFlgS = flag;
	}
	else if (player == PLAYER_N) {
		carteBlancheFlgN = flag;
	}
}

/**
 * カルトブランシュでなくなった場合、フラッグにfalseを設定する。
 */
public void checkCarteBlancheFlg(int player) {

	// すでにフラッグがfalseの場合はなにもしない。
	if (! getCarteBlancheFlg(player)) return;

	// Only clears the flag and never sets it; a player holding a J, Q or K loses it.
	if (! checkCarteBlanche(getHandAndMeld(player))) {
		setCarteBlancheFlg(player, false);
	}
}

/**
 * カードリストの中に絵札（J,Q,K）があれば、falseを返す。
 */
public boolean checkCarteBlanche(Card[] cardList) {

	// カルトブランシュ得点が０以下の場合、trueは返さない
	if (main.settings.getNetPtCarteBlanche() <= 0) return false;

	// Null slots are skipped, so an empty list passes when the setting is positive.
	for (int i = 0; i < cardList.length; i++) {
		if (cardList[i] != null
		 && (cardList[i].getRank() == 11
		 || cardList[i].getRank() == 12
		 || cardList[i].getRank() == 13)) {
			return false;
		}
	}
	return true;
}

/**
 * カードをPlayerNのハンドの末尾に移動させる。
 */
public int moveCardToLastForHandN(Card card) {

	Card[] arrayData = {card};
	int[] newIndexes = moveCardToLastForHandN(arrayData);

	return newIndexes[0];
}

/**
 * カードをPlayerNのハンドの末尾に移動させ、移動先のインデックスを返す。
 */
public int[] moveCardToLastForHandN(Card[] cardList) {

	// The given cards are removed from a copy of N's hand, the rest are shifted left, and the
	// given cards are placed, in order, in the first free slots after them. The copy is then
	// written into layout.handN. Every card must be in the hand, since a missing one gives index
	// -1. With hand [A, B, C, null], moving B gives [A, C, B, null] and returns [2].
	Card[] cardListCp = copyCardList(getHand(PLAYER_N));
	for (int i = 0; i < cardList.length; i++) {
		int idx = getListIndex(cardListCp, cardList[i]);
		cardListCp[idx] = null;
	}

	cardListCp = getLeftAlignedCardList(cardListCp);
	int[] arrayData = new int[cardList.length];

	int cnt = 0;
	for (int i = 0; i < cardListCp.length; i++) {
		if (cardListCp[i] == null) {
			cardListCp[i] = cardList[cnt];
			arrayData[cnt] = i;
			cnt++;
			if (cnt >= cardList.length) break;
		}
	}

	setCardListToHand(layout.handN, cardListCp);

	return arrayData;
}

/**
 * カードデータを左詰めにする。
 */
public Card[] getLeftAlignedCardList(Card[] arrayData) {

	// The result keeps the input length, with the non-null cards first in their original order and
	// nulls after.
	Card[] newArrayData = new Card[arrayData.length];

	int cnt = 0;
	for (int i = 0; i < newArrayData.length; i++) {
		newArrayData[i] = null;
	}

	Card c;
	for (int i = 0; i < arrayData.length; i++) {
		c = arrayData[i];
		if (c != null) {
			newArrayData[cnt] = c;
			cnt++;
		}
	}

	return newArrayData;
}

/**
 * MELDカードデータを左詰めにする。
 */
public MeldCard[] getLeftAlignedMeldList(MeldCard[] arrayData) {

	MeldCard[] newArrayData = new MeldCard[arrayData.length];

	int cnt = 0;
	for (int i = 0; i < newArrayData.length; i++) {
		newArrayData[i] = null;
	}

	MeldCard c;
	for (int i = 0; i < arrayData.length; i++) {
		c = arrayData[i];
		if (c != null) {
			newArrayData[cnt] = c;
			cnt++;
		}
	}

	return newArrayData;
}
	
/**
 * 指定したメルドタイプに合わせた配列に並び替える。
 */
public Card[] getSortedMeldCard(Card[] meldCardList, int meldType) {

	Card[] newCardList;

	// Sequences, marriages and beziques are put in rank order; sets and the trump seven come back
	// unchanged.
	if (meldType == MELD_SEQUENCE
		|| meldType == MELD_SEQUENCE_TRUMP
		|| meldType == MELD_MARRIAGE
		|| meldType == MELD_MARRIAGE_ROYAL
		|| meldType == MELD_BEZIQUE
		|| meldType == MELD_BEZIQUE_DOUBLE
		|| meldType == MELD_BEZIQUE_TREBLE
		|| meldType == MELD_BEZIQUE_QUADRUPLE
		|| meldType == MELD_BEZIQUE_QUINTUPLE) {
		newCardList = main.engine.getSortedMeldCardByRank(meldCardList, meldType);
	}
	else {
		newCardList = meldCardList;
	}

	return newCardList;
}

/**
 * 指定したメルドタイプのランク順に並び替える。並べきれないカードがあればnullを返す。
 */
public Card[] getSortedMeldCardByRank(Card[] meldCardList, int meldType) {

	// Each template rank takes the first unused card of that rank. If any card is left unplaced,
	// null is returned. A marriage given as [Q, K] comes back as [K, Q].
	Card[] newCardList;
	boolean[] flg = new boolean[meldCardList.length];
	for (int i = 0; i < flg.length; i++) {
		flg[i] = false;
	}

	int[] rankData = getSortedMeldRankSeq(meldType);
	newCardList = new Card[meldCardList.length];
	for (int i = 0; i < rankData.length; i++) {
		for (int j = 0; j < meldCardList.length; j++) {
			if (flg[j]) continue;
			if (rankData[i] == meldCardList[j].getRank()) {
				newCardList[i] = meldCardList[j];
				flg[j] = true;
				break;
			}
		}
	}

	for (int i = 0; i < flg.length; i++) {
		if (! flg[i]) {
			return null;
		}
	}
	return newCardList;
}

/**
 * 並び替え定義。
 */
public int[] getSortedMeldRankSeq(int meldType) {

	int[] rankData = null;

	// Sequences are laid out A, 10, K, Q, J, and beziques put all queens before jacks; other types
	// get an empty template.
	if (meldType == MELD_SEQUENCE || meldType == MELD_SEQUENCE_TRUMP) {
		rankData = new int[] {
			1,
			10,
			13,
			12,
			11,
		};
	}
	else if (meldType == MELD_MARRIAGE || meldType == MELD_MARRIAGE_ROYAL) {
		rankData = new int[] {
			13,
			12,
		};
	}
	else if (meldType == MELD_BEZIQUE) {
		rankData = new int[] {
			12,
			11,
		};
	}
	else if (meldType == MELD_BEZIQUE_DOUBLE) {
		rankData = new int[] {
			12, 12,
			11, 11,
		};
	}
	else if (meldType == MELD_BEZIQUE_TREBLE) {
		rankData = new int[] {
			12, 12, 12,
			11, 11, 11,
		};
	}
	else if (meldType == MELD_BEZIQUE_QUADRUPLE) {
		rankData = new int[] {
			12, 12, 12, 12,
			11, 11, 11, 11,
		};
	}
	else if (meldType == MELD_BEZIQUE_QUINTUPLE) {
		rankData = new int[] {
			12, 12, 12, 12, 12,
			11, 11, 11, 11, 11,
		};
	}

	if (rankData == null) {
		rankData = new int[0];
	}
	return rankData;
}

/**
 * PlayerSのソートされたカードリストを返す。レイアウトは変更しない。
 */
public Card[] getSortedHandS(int sortType) {

	return getSortedHand(getHand(PLAYER_S), true, sortType);
}

/**
 * ソートされたカードリストを返す。渡された配列は変更しない。
 * sortTypeが5の場合は並び替えない。
 */
public Card[] getSortedHand(Card[] arrayData, boolean flgLeftAlign, int sortType) {

	// SORT_DISABLE keeps the hand order. With left alignment just the cards are returned;
	// otherwise the result keeps the input length with trailing nulls.
	Card[] newCardList = getCardListWithoutNull(arrayData);
	if (sortType != GameSettings.SORT_DISABLE) {
		sortCard(newCardList, sortType);
	}

	Card[] newArrayData;
	if (flgLeftAlign) {
		newArrayData = newCardList;
	}
	else {
		newArrayData = new Card[arrayData.length];
		for (int i = 0; i < newArrayData.length; i++) {
			newArrayData[i] = null;
		}
		for (int i = 0; i < newCardList.length; i++) {
			newArrayData[i] = newCardList[i];
		}
	}

	return newArrayData;
}

/**
 * カードリストを指定ソートで並び替える。
 * 1:スート・ランク順、2:ランク・スート順、3:スート・ランク降順、4:ランク降順・スート順
 */
void sortCard(Card[] arrayData, int sortType) {

	// Insertion sort that swaps only when the left card compares greater, so equal cards keep
	// their order. An unknown sortType never swaps and leaves the list as it is.
	int idxS;
	int idxN;
	Card cardS;
	Card cardN;
	for(int i = 1; i < arrayData.length; i++) {
		for (int j = i; j > 0; j--) {
			idxS = j - 1;
			idxN = j;
			cardS = arrayData[idxS];
			cardN = arrayData[idxN];
			boolean swap = false;
			if (sortType == GameSettings.ASC_SORT_SUITS_RANKS) {
				if (compareSuitAndRank(cardS, cardN) > 0) {
					swap = true;
				}
			}
			else if (sortType == GameSettings.ASC_SORT_RANKS_SUITS) {
				if (compareRankAndSuit(cardS, cardN) > 0) {
					swap = true;
				}
			}
			else if (sortType == GameSettings.DEC_SORT_SUITS_RANKS) {
				if (compareSuitAndRankDec(cardS, cardN) > 0) {
					swap = true;
				}
			}
			else if (sortType == GameSettings.DEC_SORT_RANKS_SUITS) {
				if (compareRankAndSuitDec(cardS, cardN) > 0) {
					swap = true;
				}
			}
			if (swap) {
				arrayData[idxS] = arrayData[idxN];
				arrayData[idxN] = cardS;
			}
			else {
				break;
			}
		}
	}
}

/**
 * Orders by suit number ascending, then by rank strength ascending, so an ace comes last within
 * its suit.
 */
int compareSuitAndRank(Card cardS, Card cardN) {

	if (cardS.getSuit() == cardN.getSuit()) {
		if (checkRank(cardS, cardN) > 0) {
			return 1;
		}
		else if(checkRank(cardS, cardN) < 0) {
			return -1;
		}
	}
	else if (cardS.getSuit() > cardN.getSuit()) {
		return 1;
	}
	else {
		return -1;
	}
	return 0;
}

/**
 * Orders by rank strength ascending, then by suit number. Testing raw ranks for equality agrees
 * with testing strengths, since each rank in use has its own strength.
 */
int compareRankAndSuit(Card cardS, Card cardN) {

	if (cardS.getRank() == cardN.getRank()) {
		if (cardS.getSuit() > cardN.getSuit()) {
			return 1;
		}
		else if(cardS.getSuit() < cardN.getSuit()) {
			return -1;
		}
	}
	else if (checkRank(cardS, cardN) > 0) {
		return 1;
	}
	else {
		return -1;
	}
	return 0;
}

/**
 * Suits still ascend, but ranks descend within a suit.
 */
int compareSuitAndRankDec(Card cardS, Card cardN) {

	if (cardS.getSuit() == cardN.getSuit()) {
		if (checkRank(cardS, cardN) > 0) {
			return -1;
		}
		else if(checkRank(cardS, cardN) < 0) {
			return 1;
		}
	}
	else if (cardS.getSuit() > cardN.getSuit()) {
		return 1;
	}
	else {
		return -1;
	}
	return 0;
}

/**
 * Orders by rank strength descending, then by suit number ascending within a rank.
 */
int compareRankAndSuitDec(Card cardS, Card cardN) {

	if (cardS.getRank() == cardN.getRank()) {
		if (cardS.getSuit() > cardN.getSuit()) {
			return 1;
		}
		else if(cardS.getSuit() < cardN.getSuit()) {
			return -1;
		}
	}
	else if (checkRank(cardS, cardN) > 0) {
		return -1;
	}
	else {
		return 1;
	}
	return 0;
}

/**
 * カードリストのカードキーを"&"で連結した文字列を返す。
 */
public String getStringFromMeldList(Card[] list) {

	// Keys 3 and 17 give "3&17", the form getMeldListFromString reads back.
	ArrayList<String> keyList = new ArrayList<String>();
	for (int i = 0; i < list.length; i++) {
		keyList.add(String.valueOf(list[i].getKey()));
	}

	return Common.joinStringArray(keyList.toArray(new String[0]), "&");
}

/**
 * 文字列のカードキーから、現在のプレイヤーのハンドまたはメルドカードを取得する。
 * @throws NumberFormatException 数字に変換できなかった場合
 */
public Card[] getMeldListFromString(String listData) throws NumberFormatException {

	// Each key is looked up in the current turn player's hand, then in the meld area. Unknown keys
	// are skipped, but the array keeps one slot per key, so the unfilled slots at the end stay
	// null: "3&17" with card 17 not held gives [card 3, null].
	String[] list = listData.split("&");
	Card[] cardList = new Card[list.length];
	Card[] hand = getHand();
	Card[] handMeld = getHandMeld();

	int cnt = 0;
	for(int i = 0; i < list.length; i++){
		int key = Integer.parseInt(list[i]);
		int idx = getListIndexByKey(hand, key);
		if(idx >= 0){
			cardList[cnt] = hand[idx];
			cnt++;
		}
		else {
			idx = getListIndexByKey(handMeld, key);
			if(idx >= 0){
				cardList[cnt] = handMeld[idx];
				cnt++;
			}
			else {
				continue;
			}
		}
	}
	return cardList;
}

/**
 * ビジークでQのスートに対応するJのスートを返す。
 */
public int getBeziqueOppositeColor(int suit) {

	// Spade pairs with diamond and heart with club, in both directions; any other suit gives 0.
	if(suit == Card.SUIT_SPADE){
		return Card.SUIT_DIAMOND;
	}
	else if(suit == Card.SUIT_HEART){
		return Card.SUIT_CLUB;
	}
	else if(suit == Card.SUIT_DIAMOND){
		return Card.SUIT_SPADE;
	}
	else if(suit == Card.SUIT_CLUB){
		return Card.SUIT_HEART;
	}
	return 0;
}

/**
 * ランクの強さを取得する。Aは15、10は14、その他はランク値。
 */
public int getCardRankStrength(int rank) {

	int rankValue;
	// Only the ace and the ten are raised above the king; ranks 7 to 13 keep their own values.
	if(rank == 1){
		rankValue = 15;
	}
	else if(rank == 10){
		rankValue = 14;
	}
	else {
		rankValue = rank;
	}

	return rankValue;
}

/** 
 * メルドタイプに対応するチェックフラグの種類を返す。
 */
int getCheckMeldFlg(int meldType) {

	switch(meldType){
		case MELD_SEQUENCE:
		case MELD_SEQUENCE_TRUMP:
			return MELD_CHECK_SEQUENCE;
		case MELD_MARRIAGE:
		case MELD_MARRIAGE_ROYAL:
			return MELD_CHECK_MARRIAGE;
		case MELD_BEZIQUE:
			return MELD_CHECK_BEZIQUE;
		case MELD_BEZIQUE_DOUBLE:
			return MELD_CHECK_BEZIQUE_2;
		case MELD_BEZIQUE_TREBLE:
			return MELD_CHECK_BEZIQUE_3;
		case MELD_BEZIQUE_QUADRUPLE:
			return MELD_CHECK_BEZIQUE_4;
		case MELD_BEZIQUE_QUINTUPLE:
			return MELD_CHECK_BEZIQUE_5;
		case MELD_FOUR_ACES:
		case MELD_FOUR_TENS:
		case MELD_FOUR_KINGS:
		case MELD_FOUR_QUEENS:
		case MELD_FOUR_JACKS:
		case MELD_FOUR_TRUMP_ACES:
		case MELD_FOUR_TRUMP_TENS:
		case MELD_FOUR_TRUMP_KINGS:
		case MELD_FOUR_TRUMP_QUEENS:
		case MELD_FOUR_TRUMP_JACKS:
			return MELD_CHECK_SET_4;
		case MELD_FIVE_TRUMP_ACES:
		case MELD_FIVE_TRUMP_TENS:
		case MELD_FIVE_TRUMP_KINGS:
		case MELD_FIVE_TRUMP_QUEENS:
		case MELD_FIVE_TRUMP_JACKS:
			return MELD_CHECK_SET_5;
		case MELD_TRUMP_SEVEN:
			return MELD_CHECK_SEVEN;
	}

	return MELD_CHECK_NONE;
}

/**
 * カードパック数を返す。
 */
public int getPackNumber(int variant) {

	// An unknown variant gives 0, as does getMaxHandSize below.
	int result = 0;

	switch (variant) {
		case GameSettings.VARIANT_2:					// 2パック
			result = PACK_NUMBER_2;
			break;
		case GameSettings.VARIANT_4:					// 4パック
			result = PACK_NUMBER_4;
			break;
		case GameSettings.VARIANT_6:					// 6パック
			result = PACK_NUMBER_6;
			break;
		case GameSettings.VARIANT_8:					// 8パック
			result = PACK_NUMBER_8;
			break;
	}
	return result;
}

/**
 * 最大ハンドサイズを返す。
 */
public int getMaxHandSize(int variant) {

	int result = 0;

	switch (variant) {
		case GameSettings.VARIANT_2:					// 2パック
			result = MAX_HAND_SIZE_2;
			break;
		case GameSettings.VARIANT_4:					// 4パック
			result = MAX_HAND_SIZE_4;
			break;
		case GameSettings.VARIANT_6:					// 6パック
			result = MAX_HAND_SIZE_6;
			break;
		case GameSettings.VARIANT_8:					// 8パック
			result = MAX_HAND_SIZE_8;
			break;
	}
	return result;
}

/**
 * メルドの長さ（枚数）を返す。
 */
public int getMeldLength(int meldType) {

	// These lengths match the size checks inside the isMeld methods, and searchMeld uses them as
	// the number of cards to choose.
	switch(meldType){
		case MELD_SEQUENCE:
		case MELD_SEQUENCE_TRUMP:
			return 5;
		case MELD_MARRIAGE:
		case MELD_MARRIAGE_ROYAL:
		case MELD_BEZIQUE:
			return 2;
		case MELD_BEZIQUE_DOUBLE:
			return 4;
		case MELD_BEZIQUE_TREBLE:
			return 6;
		case MELD_BEZIQUE_QUADRUPLE:
			return 8;
		case MELD_BEZIQUE_QUINTUPLE:
			return 10;
		case MELD_FOUR_ACES:
		case MELD_FOUR_TENS:
		case MELD_FOUR_KINGS:
		case MELD_FOUR_QUEENS:
		case MELD_FOUR_JACKS:
		case MELD_FOUR_TRUMP_ACES:
		case MELD_FOUR_TRUMP_TENS:
		case MELD_FOUR_TRUMP_KINGS:
		case MELD_FOUR_TRUMP_QUEENS:
		case MELD_FOUR_TRUMP_JACKS:
			return 4;
		case MELD_FIVE_TRUMP_ACES:
		case MELD_FIVE_TRUMP_TENS:
		case MELD_FIVE_TRUMP_KINGS:
		case MELD_FIVE_TRUMP_QUEENS:
		case MELD_FIVE_TRUMP_JACKS:
			return 5;
		case MELD_TRUMP_SEVEN:
			return 1;
	}

	return 0;
}

/**
 * ターンプレイヤーの対戦者を返す。
 */
public int getOpponentPlayer(int turn) {

	if(turn == PLAYER_S) {
		return PLAYER_N;
	}
	else if(turn == PLAYER_N) {
		return PLAYER_S;
	}
	return NO_PLAYER;
}

}
