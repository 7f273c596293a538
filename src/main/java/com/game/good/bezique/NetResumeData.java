/*
 * Captures a two-player game's layout, engine and view state, turns it into text and back, and
 * writes it into a running game with the two seats swapped when needed. On the sending side,
 * setData copies the current references out of main's engine, layout, panel and log into fields,
 * then getDataString writes them as newline-separated key=value records. On the receiving side,
 * setDataString parses those records back into the same fields, then loadData(dir) writes them
 * into the engine. loadData uses the getActualDirection and convertDirection helpers to decide
 * whether each S/N pair stays in place or is exchanged. Both pairs of calls must run in that
 * order, since each reads the fields the one before it filled.
 */
package com.game.good.bezique;

import com.game.good.common.Common;

import java.util.ArrayList;

public class NetResumeData {
	/**
	 * Separates whole records in the text form, so no value written by the converters below may
	 * contain a newline, or setDataString would cut that record in two.
	 */
	static final String DELIM_DATA  = "\n";
	/**
	 * Joins a key to its value; setDataString splits each record on this string with a limit of 1
	 * and reads the key from the left and the value from the right.
	 */
	static final String DELIM_VALUE = "=";
	/**
	 * Separates log entries inside the single log_data value, so for a round trip a log entry may
	 * contain neither a tab nor a newline.
	 */
	static final String DELIM_LOG   = "\t";

	/**
	 * Record names written by getDataString and matched in setDataString; both sides must use the
	 * same strings, because setDataString ignores a key it does not recognise.
	 */
	static final String KEY_LAYOUT_PILE = "layout_pile";
	static final String KEY_LAYOUT_TRUMP = "layout_trump";
	static final String KEY_LAYOUT_MELD = "layout_meld";
	static final String KEY_LAYOUT_HAND_S = "layout_hand_s";
	static final String KEY_LAYOUT_HAND_N = "layout_hand_n";
	static final String KEY_LAYOUT_HAND_MELD_S = "layout_hand_meld_s";
	static final String KEY_LAYOUT_HAND_MELD_N = "layout_hand_meld_n";
	static final String KEY_LAYOUT_WASTE_S = "layout_waste_s";
	static final String KEY_LAYOUT_WASTE_N = "layout_waste_n";
	static final String KEY_LAYOUT_CARD_S = "layout_card_s";
	static final String KEY_LAYOUT_CARD_N = "layout_card_n";
	static final String KEY_LAYOUT_CUT_S = "layout_cut_s";
	static final String KEY_LAYOUT_CUT_N = "layout_cut_n";
	static final String KEY_LAYOUT_EXCHANGE = "layout_exchange";
	static final String KEY_PLAYING = "playing";
	static final String KEY_STATE = "state";
	static final String KEY_MOVES = "moves";
	static final String KEY_DEAL = "deal";
	static final String KEY_DEALER = "dealer";
	static final String KEY_TURN = "turn";
	static final String KEY_TOTAL_SCORE_S = "total_score_s";
	static final String KEY_TOTAL_SCORE_N = "total_score_n";
	static final String KEY_BRISQUE_SCORE_S = "brisque_score_s";
	static final String KEY_BRISQUE_SCORE_N = "brisque_score_n";
	static final String KEY_LAST_TRICK_POINT_S = "last_trick_point_s";
	static final String KEY_LAST_TRICK_POINT_N = "last_trick_point_n";
	static final String KEY_GAME_POINT_S = "game_point_s";
	static final String KEY_GAME_POINT_N = "game_point_n";
	static final String KEY_RUBICON_S = "rubicon_s";
	static final String KEY_RUBICON_N = "rubicon_n";
	static final String KEY_ROUNDED_SCORE_S = "rounded_score_s";
	static final String KEY_ROUNDED_SCORE_N = "rounded_score_n";
	static final String KEY_DIFF_SCORE_S = "diff_score_s";
	static final String KEY_DIFF_SCORE_N = "diff_score_n";
	static final String KEY_FINAL_SCORE_S = "final_score_s";
	static final String KEY_FINAL_SCORE_N = "final_score_n";
	static final String KEY_TRUMP_SUIT = "trump_suit";
	static final String KEY_LAST_TRICK_FLG = "last_trick_flg";
	static final String KEY_MELD_FLG = "meld_flg";
	static final String KEY_CARTE_BLANCHE_FLG_S = "carte_blanche_flg_s";
	static final String KEY_CARTE_BLANCHE_FLG_N = "carte_blanche_flg_n";
	static final String KEY_DECLARED_MELD_LIST = "declared_meld_list";
	static final String KEY_SELECTED_HAND_S = "selected_hand_s";
	static final String KEY_SELECTED_HAND_MELD_S = "selected_hand_meld_s";
	static final String KEY_MOTION_TRICK_WINNER = "motion_trick_winner";
	static final String KEY_MOTION_TRICK_ARROW_FLG = "motion_trick_arrow_flg";
	static final String KEY_LOG_DATA = "log_data";

	/**
	 * Layout and engine fields below hold values in the sender's own S/N perspective; loadData
	 * decides per receiver whether each pair is exchanged.
	 */
	CardPile layoutPile;
	Card layoutTrump;
	MeldCard[] layoutMeld;
	Card[] layoutHandS;  // - own
	Card[] layoutHandN;  // - enemy
	MeldCard[] layoutHandMeldS;    // - own
	MeldCard[] layoutHandMeldN;    // - enemy
	CardPile layoutWasteS;  // - own
	CardPile layoutWasteN;  // - enemy
	Card layoutCardS;   // - own
	Card layoutCardN;   // - enemy
	Card layoutCutS;    // - own
	Card layoutCutN;    // - enemy
	Card layoutExchange;

	/**
	 * Primitive game values; setData copies them by value, so later engine changes are not seen
	 * until setData runs again.
	 */
	boolean playing;
	int state;
	int moves;
	int deal;
	int dealer;
	int turn;
	int totalScoreS;   // - own
	int totalScoreN;   // - enemy
	int brisqueScoreS; // - own
	int brisqueScoreN; // - enemy
	int lastTrickPointS; // - own
	int lastTrickPointN; // - enemy
	int gamePointS;    // - own
	int gamePointN;    // - enemy
	int rubiconS;      // - own
	int rubiconN;      // - enemy
	int roundedScoreS; // - own
	int roundedScoreN; // - enemy
	int diffScoreS;    // - own
	int diffScoreN;    // - enemy
	int finalScoreS;   // - own
	int finalScoreN;   // - enemy
	int trumpSuit;

	boolean lastTrickFlg;
	boolean meldFlg;
	boolean carteBlancheFlgS;   // - own
	boolean carteBlancheFlgN;   // - enemy
	ArrayList<Meld> declaredMeldList;
	/**
	 * Only the S-side selection arrays are carried; loadData assigns them but then calls
	 * initSelectedHand, which resets the selection.
	 */
	boolean selectedHandS[];
	boolean selectedHandMeldS[];
	int motionTrickWinner;
	boolean motionTrickArrowFlg;

	/**
	 * Replaced wholesale by setDataStringLog when parsing; on the sending side it is the same
	 * object held by main.log.
	 */
	GameLogData logData;

	Main main;

	/**
	 * Keeps main so setData and loadData can reach the engine, layout, panel and log at the time
	 * they are called rather than at construction.
	 */
	public NetResumeData(Main main) {
		this.main = main;
	}

	/**
	 * Assigns references, not copies, for every object field, so call this immediately before
	 * getDataString; if the engine replaces or mutates those objects in between, the text reflects
	 * the later state.
	 */
	public void setData() {
		PanelView vPanel = main.vPanel;
		GameEngine gEngine = main.engine;
		CardLayout layout = gEngine.layout;
		GameLog gLog = main.log;

		layoutPile = layout.pile;
		layoutTrump = layout.trump;
		layoutMeld = layout.meld;
		layoutHandS = layout.handS;
		layoutHandN = layout.handN;
		layoutHandMeldS = layout.handMeldS;
		layoutHandMeldN = layout.handMeldN;
		layoutWasteS = layout.wasteS;
		layoutWasteN = layout.wasteN;
		layoutCardS = layout.cardS;
		layoutCardN = layout.cardN;
		layoutCutS = layout.cutS;
		layoutCutN = layout.cutN;
		layoutExchange = layout.exchange;

		playing = gEngine.playing;
		state = gEngine.state;
		moves = gEngine.moves;
		deal = gEngine.deal;
		dealer = gEngine.dealer;
		turn = gEngine.turn;
		totalScoreS = gEngine.totalScoreS;
		totalScoreN = gEngine.totalScoreN;
		brisqueScoreS = gEngine.brisqueScoreS;
		brisqueScoreN = gEngine.brisqueScoreN;
		lastTrickPointS = gEngine.lastTrickPointS;
		lastTrickPointN = gEngine.lastTrickPointN;
		gamePointS = gEngine.gamePointS;
		gamePointN = gEngine.gamePointN;
		rubiconS = gEngine.rubiconS;
		rubiconN = gEngine.rubiconN;
		roundedScoreS = gEngine.roundedScoreS;
		roundedScoreN = gEngine.roundedScoreN;
		diffScoreS = gEngine.diffScoreS;
		diffScoreN = gEngine.diffScoreN;
		finalScoreS = gEngine.finalScoreS;
		finalScoreN = gEngine.finalScoreN;
		trumpSuit = gEngine.trumpSuit;

		lastTrickFlg = gEngine.lastTrickFlg;
		meldFlg = gEngine.meldFlg;
		carteBlancheFlgS = gEngine.carteBlancheFlgS;
		carteBlancheFlgN = gEngine.carteBlancheFlgN;
		declaredMeldList = gEngine.declaredMeldList;
		selectedHandS = gEngine.selectedHandS;
		selectedHandMeldS = gEngine.selectedHandMeldS;
		motionTrickWinner = vPanel.motionTrickWinner;
		motionTrickArrowFlg = vPanel.motionTrickArrowFlg;

		logData = gLog.data;
	}

	/**
	 * dir tells which seat the receiver occupies relative to the sender: 1 keeps S and N as they
	 * are, 2 exchanges them, and any other value leaves the per-seat fields empty.
	 */
	public void loadData(int dir) {
		PanelView vPanel = main.vPanel;
		GameEngine gEngine = main.engine;
		CardLayout layout = main.engine.layout;
		GameLog gLog = main.log;

		// Example: dir=2 gives dirS=2 and dirN=1, so the receiver's S fields take the sender's N
		// values and its N fields take the sender's S values; dir=1 gives dirS=1 and dirN=2, which
		// changes nothing; dir=3 gives 3 for both, so the converters return null, 0 or false.
		int dirS = getActualDirection(dir, 1);
		int dirN = getActualDirection(dir, 2);

		// Pile, trump, table meld and exchange card are shared by both players, so they are
		// assigned without any seat conversion.
		layout.pile = layoutPile;
		layout.trump = layoutTrump;
		layout.meld = layoutMeld;
		layout.handS = (Card[])convertDirectionObject(dirS, layoutHandS, layoutHandN);
		layout.handN = (Card[])convertDirectionObject(dirN, layoutHandS, layoutHandN);
		layout.handMeldS = (MeldCard[])convertDirectionObject(dirS, layoutHandMeldS, layoutHandMeldN);
		layout.handMeldN = (MeldCard[])convertDirectionObject(dirN, layoutHandMeldS, layoutHandMeldN);
		layout.wasteS = (CardPile)convertDirectionObject(dirS, layoutWasteS, layoutWasteN);
		layout.wasteN = (CardPile)convertDirectionObject(dirN, layoutWasteS, layoutWasteN);
		layout.cardS = (Card)convertDirectionObject(dirS, layoutCardS, layoutCardN);
		layout.cardN = (Card)convertDirectionObject(dirN, layoutCardS, layoutCardN);
		layout.cutS = (Card)convertDirectionObject(dirS, layoutCutS, layoutCutN);
		layout.cutN = (Card)convertDirectionObject(dirN, layoutCutS, layoutCutN);
		layout.exchange = layoutExchange;

		gEngine.playing = playing;
		// convertState returns the state unchanged for every dir.
		gEngine.state = convertState(dir, state);
		gEngine.moves = moves;
		gEngine.deal = deal;
		// With dir=2, dealer 1 becomes 2 and 2 becomes 1; with dir=1 it is kept as it is.
		gEngine.dealer = convertDirection(dir, dealer);
		// Uses the stored state, not the converted one; because convertState is the identity, both
		// give the same result.
		gEngine.turn = convertDirectionForTurn(dir, turn, state);
		// Each score pair is picked by seat, e.g. with dir=2 totalScoreS gets the sender's
		// totalScoreN.
		gEngine.totalScoreS = convertDirectionInteger(dirS, totalScoreS, totalScoreN);
		gEngine.totalScoreN = convertDirectionInteger(dirN, totalScoreS, totalScoreN);
		gEngine.brisqueScoreS = convertDirectionInteger(dirS, brisqueScoreS, brisqueScoreN);
		gEngine.brisqueScoreN = convertDirectionInteger(dirN, brisqueScoreS, brisqueScoreN);
		gEngine.lastTrickPointS = convertDirectionInteger(dirS, lastTrickPointS, lastTrickPointN);
		gEngine.lastTrickPointN = convertDirectionInteger(dirN, lastTrickPointS, lastTrickPointN);
		gEngine.gamePointS = convertDirectionInteger(dirS, gamePointS, gamePointN);
		gEngine.gamePointN = convertDirectionInteger(dirN, gamePointS, gamePointN);
		gEngine.rubiconS = convertDirectionInteger(dirS, rubiconS, rubiconN);
		gEngine.rubiconN = convertDirectionInteger(dirN, rubiconS, rubiconN);
		gEngine.roundedScoreS = convertDirectionInteger(dirS, roundedScoreS, roundedScoreN);
		gEngine.roundedScoreN = convertDirectionInteger(dirN, roundedScoreS, roundedScoreN);
		gEngine.diffScoreS = convertDirectionInteger(dirS, diffScoreS, diffScoreN);
		gEngine.diffScoreN = convertDirectionInteger(dirN, diffScoreS, diffScoreN);
		gEngine.finalScoreS = convertDirectionInteger(dirS, finalScoreS, finalScoreN);
		gEngine.finalScoreN = convertDirectionInteger(dirN, finalScoreS, finalScoreN);
		// Trump suit and the two following flags describe the shared table, so they are not
		// swapped.
		gEngine.trumpSuit = trumpSuit;

		gEngine.lastTrickFlg = lastTrickFlg;
		gEngine.meldFlg = meldFlg;
		gEngine.carteBlancheFlgS = convertDirectionBoolean(dirS, carteBlancheFlgS, carteBlancheFlgN);
		gEngine.carteBlancheFlgN = convertDirectionBoolean(dirN, carteBlancheFlgS, carteBlancheFlgN);
		// The declared meld list is assigned as a single shared list, with no seat conversion.
		gEngine.declaredMeldList = declaredMeldList;
		gEngine.selectedHandS = selectedHandS;
		gEngine.selectedHandMeldS = selectedHandMeldS;
		// The view's trick-winner marker is converted like the dealer, so an arrow that pointed at
		// the sender's S now points at the receiver's N.
		vPanel.motionTrickWinner = convertDirection(dir, motionTrickWinner);
		vPanel.motionTrickArrowFlg = motionTrickArrowFlg;

		// These calls replace handS and handN with the arrays they return, so the hand references
		// assigned above are not the ones left in the layout afterwards.
		layout.handS = gEngine.getSortedHand(layout.handS, false, main.settings.getAutoSort());   // - correcting card position & data
		gEngine.shuffleCardLittle(layout.handN);                                         // - correcting card position & data
		layout.handN = gEngine.getLeftAlignedCardList(layout.handN);
		// Flags every S card with reverse false and every N card with reverse true, whatever flag
		// the card had in the text.
		setHandReverse(layout.handS, false);
		setHandReverse(layout.handN, true);
		gEngine.initSelectedHand();    // - initiating selectedHandS always, for correcting position

		// Copies only the entry list into the GameLogData object that gLog already holds, so any
		// other reference to gLog.data still sees the restored entries.
		gLog.data.dataList = logData.dataList;  // - correcting logData
	}

	/**
	 * Skips null slots, because hand arrays can hold empty positions, for example after
	 * left-aligning.
	 */
	void setHandReverse(Card[] hand, boolean isReverse) {
		int len = hand.length;
		for(int i = 0; i < len; i++) {
			Card card = hand[i];
			if(card == null) continue;
			card.setReverse(isReverse);
		}
	}

	/**
	 * Outside states 5 and 9 the turn is swapped like the dealer; for example dir=2, turn=1,
	 * state=3 gives 2, while state=5 gives 1 for any dir.
	 */
	int convertDirectionForTurn(int dir, int turn, int state) {
		return (state == 5 || state == 9)  // in these states the turn is always the local player's
			? 1
			: convertDirection(dir, turn);
	}

	/**
	 * Writes one record per key in a fixed order and joins them with newlines. Null objects are
	 * written as the literal "null", and every reader checks for that literal first.
	 */
	public String getDataString() {
		ArrayList<String> dataList = new ArrayList<String>();

		dataList.add(getDataValue(KEY_LAYOUT_PILE, convertCardPileToString(layoutPile)));
		dataList.add(getDataValue(KEY_LAYOUT_TRUMP, convertCardToString(layoutTrump)));
		dataList.add(getDataValue(KEY_LAYOUT_MELD, convertCardArrayToString(layoutMeld)));
		dataList.add(getDataValue(KEY_LAYOUT_HAND_S, convertCardArrayToString(layoutHandS)));
		dataList.add(getDataValue(KEY_LAYOUT_HAND_N, convertCardArrayToString(layoutHandN)));
		dataList.add(getDataValue(KEY_LAYOUT_HAND_MELD_S, convertCardArrayToString(layoutHandMeldS)));
		dataList.add(getDataValue(KEY_LAYOUT_HAND_MELD_N, convertCardArrayToString(layoutHandMeldN)));
		dataList.add(getDataValue(KEY_LAYOUT_WASTE_S, convertCardPileToString(layoutWasteS)));
		dataList.add(getDataValue(KEY_LAYOUT_WASTE_N, convertCardPileToString(layoutWasteN)));
		dataList.add(getDataValue(KEY_LAYOUT_CARD_S, convertCardToString(layoutCardS)));
		dataList.add(getDataValue(KEY_LAYOUT_CARD_N, convertCardToString(layoutCardN)));
		dataList.add(getDataValue(KEY_LAYOUT_CUT_S, convertCardToString(layoutCutS)));
		dataList.add(getDataValue(KEY_LAYOUT_CUT_N, convertCardToString(layoutCutN)));
		dataList.add(getDataValue(KEY_LAYOUT_EXCHANGE, convertCardToString(layoutExchange)));
		dataList.add(getDataValue(KEY_PLAYING, Common.convertBooleanToString(playing)));
		dataList.add(getDataValue(KEY_STATE, String.valueOf(state)));
		dataList.add(getDataValue(KEY_MOVES, String.valueOf(moves)));
		dataList.add(getDataValue(KEY_DEAL, String.valueOf(deal)));
		dataList.add(getDataValue(KEY_DEALER, String.valueOf(dealer)));
		dataList.add(getDataValue(KEY_TURN, String.valueOf(turn)));
		dataList.add(getDataValue(KEY_TOTAL_SCORE_S, String.valueOf(totalScoreS)));
		dataList.add(getDataValue(KEY_TOTAL_SCORE_N, String.valueOf(totalScoreN)));
		dataList.add(getDataValue(KEY_BRISQUE_SCORE_S, String.valueOf(brisqueScoreS)));
		dataList.add(getDataValue(KEY_BRISQUE_SCORE_N, String.valueOf(brisqueScoreN)));
		dataList.add(getDataValue(KEY_LAST_TRICK_POINT_S, String.valueOf(lastTrickPointS)));
		dataList.add(getDataValue(KEY_LAST_TRICK_POINT_N, String.valueOf(lastTrickPointN)));
		dataList.add(getDataValue(KEY_GAME_POINT_S, String.valueOf(gamePointS)));
		dataList.add(getDataValue(KEY_GAME_POINT_N, String.valueOf(gamePointN)));
		dataList.add(getDataValue(KEY_RUBICON_S, String.valueOf(rubiconS)));
		dataList.add(getDataValue(KEY_RUBICON_N, String.valueOf(rubiconN)));
		dataList.add(getDataValue(KEY_ROUNDED_SCORE_S, String.valueOf(roundedScoreS)));
		dataList.add(getDataValue(KEY_ROUNDED_SCORE_N, String.valueOf(roundedScoreN)));
		dataList.add(getDataValue(KEY_DIFF_SCORE_S, String.valueOf(diffScoreS)));
		dataList.add(getDataValue(KEY_DIFF_SCORE_N, String.valueOf(diffScoreN)));
		dataList.add(getDataValue(KEY_FINAL_SCORE_S, String.valueOf(finalScoreS)));
		dataList.add(getDataValue(KEY_FINAL_SCORE_N, String.valueOf(finalScoreN)));
		dataList.add(getDataValue(KEY_TRUMP_SUIT, String.valueOf(trumpSuit)));
		dataList.add(getDataValue(KEY_LAST_TRICK_FLG, Common.convertBooleanToString(lastTrickFlg)));
		dataList.add(getDataValue(KEY_MELD_FLG, Common.convertBooleanToString(meldFlg)));
		dataList.add(getDataValue(KEY_CARTE_BLANCHE_FLG_S, Common.convertBooleanToString(carteBlancheFlgS)));
		dataList.add(getDataValue(KEY_CARTE_BLANCHE_FLG_N, Common.convertBooleanToString(carteBlancheFlgN)));
		dataList.add(getDataValue(KEY_DECLARED_MELD_LIST, convertMeldListToString(declaredMeldList)));
		dataList.add(getDataValue(KEY_SELECTED_HAND_S, convertBooleanArrayToString(selectedHandS)));
		dataList.add(getDataValue(KEY_SELECTED_HAND_MELD_S, convertBooleanArrayToString(selectedHandMeldS)));
		dataList.add(getDataValue(KEY_MOTION_TRICK_WINNER, String.valueOf(motionTrickWinner)));
		dataList.add(getDataValue(KEY_MOTION_TRICK_ARROW_FLG, Common.convertBooleanToString(motionTrickArrowFlg)));
		// The log goes last as one record whose value holds all log entries joined by tabs.
		dataList.add(getDataValue(KEY_LOG_DATA, getDataStringLog()));

		return Common.joinStringArray(dataList.toArray(new String[0]), DELIM_DATA);
	}

	/**
	 * Reads entries by index through getData, so logData must not be null when getDataString runs.
	 */
	String getDataStringLog() {
		ArrayList<String> dataList = new ArrayList<String>();
		int len = logData.getDataList().size();
		for (int i = 0; i < len; i++) {
			dataList.add(logData.getData(i));
		}
		return Common.joinStringArray(dataList.toArray(new String[0]), DELIM_LOG);
	}

	/**
	 * For example, key "deal" and data "3" give "deal=3".
	 */
	String getDataValue(String key, String data) {
		return key + DELIM_VALUE + data;
	}

	/**
	 * Splits with limit -1, so empty records are kept rather than dropped. Fields whose key is
	 * missing keep their earlier values, and a non-numeric integer value makes Integer.parseInt
	 * throw NumberFormatException, which stops the parse part way with earlier fields already
	 * overwritten.
	 */
	public void setDataString(String dataString) {
		String[] dataList = dataString.split(DELIM_DATA, -1);
		int len = dataList.length;
		for (int i = 0; i < len; i++) {
			String record = dataList[i];
			String[] keyValue = Common.splitString(record, DELIM_VALUE, 1);
			String key = keyValue[0];
			String data = keyValue[1];

			// Every key is compared in turn; the first match assigns its field, and a record
			// matching none is skipped without error.
			if (key.equals(KEY_LAYOUT_PILE)) layoutPile = convertStringToCardPile(data);
			else if (key.equals(KEY_LAYOUT_TRUMP)) layoutTrump = convertStringToCard(data);
			else if (key.equals(KEY_LAYOUT_MELD)) layoutMeld = convertStringToMeldCardArray(data);
			else if (key.equals(KEY_LAYOUT_HAND_S)) layoutHandS = convertStringToCardArray(data);
			else if (key.equals(KEY_LAYOUT_HAND_N)) layoutHandN = convertStringToCardArray(data);
			else if (key.equals(KEY_LAYOUT_HAND_MELD_S)) layoutHandMeldS = convertStringToMeldCardArray(data);
			else if (key.equals(KEY_LAYOUT_HAND_MELD_N)) layoutHandMeldN = convertStringToMeldCardArray(data);
			else if (key.equals(KEY_LAYOUT_WASTE_S)) layoutWasteS = convertStringToCardPile(data);
			else if (key.equals(KEY_LAYOUT_WASTE_N)) layoutWasteN = convertStringToCardPile(data);
			else if (key.equals(KEY_LAYOUT_CARD_S)) layoutCardS = convertStringToCard(data);
			else if (key.equals(KEY_LAYOUT_CARD_N)) layoutCardN = convertStringToCard(data);
			else if (key.equals(KEY_LAYOUT_CUT_S)) layoutCutS = convertStringToCard(data);
			else if (key.equals(KEY_LAYOUT_CUT_N)) layoutCutN = convertStringToCard(data);
			else if (key.equals(KEY_LAYOUT_EXCHANGE)) layoutExchange = convertStringToCard(data);
			else if (key.equals(KEY_PLAYING)) playing = Common.convertStringToBoolean(data);
			else if (key.equals(KEY_STATE)) state = Integer.parseInt(data);
			else if (key.equals(KEY_MOVES)) moves = Integer.parseInt(data);
			else if (key.equals(KEY_DEAL)) deal = Integer.parseInt(data);
			else if (key.equals(KEY_DEALER)) dealer = Integer.parseInt(data);
			else if (key.equals(KEY_TURN)) turn = Integer.parseInt(data);
			else if (key.equals(KEY_TOTAL_SCORE_S)) totalScoreS = Integer.parseInt(data);
			else if (key.equals(KEY_TOTAL_SCORE_N)) totalScoreN = Integer.parseInt(data);
			else if (key.equals(KEY_BRISQUE_SCORE_S)) brisqueScoreS = Integer.parseInt(data);
			else if (key.equals(KEY_BRISQUE_SCORE_N)) brisqueScoreN = Integer.parseInt(data);
			else if (key.equals(KEY_LAST_TRICK_POINT_S)) lastTrickPointS = Integer.parseInt(data);
			else if (key.equals(KEY_LAST_TRICK_POINT_N)) lastTrickPointN = Integer.parseInt(data);
			else if (key.equals(KEY_GAME_POINT_S)) gamePointS = Integer.parseInt(data);
			else if (key.equals(KEY_GAME_POINT_N)) gamePointN = Integer.parseInt(data);
			else if (key.equals(KEY_RUBICON_S)) rubiconS = Integer.parseInt(data);
			else if (key.equals(KEY_RUBICON_N)) rubiconN = Integer.parseInt(data);
			else if (key.equals(KEY_ROUNDED_SCORE_S)) roundedScoreS = Integer.parseInt(data);
			else if (key.equals(KEY_ROUNDED_SCORE_N)) roundedScoreN = Integer.parseInt(data);
			else if (key.equals(KEY_DIFF_SCORE_S)) diffScoreS = Integer.parseInt(data);
			else if (key.equals(KEY_DIFF_SCORE_N)) diffScoreN = Integer.parseInt(data);
			else if (key.equals(KEY_FINAL_SCORE_S)) finalScoreS = Integer.parseInt(data);
			else if (key.equals(KEY_FINAL_SCORE_N)) finalScoreN = Integer.parseInt(data);
			else if (key.equals(KEY_TRUMP_SUIT)) trumpSuit = Integer.parseInt(data);
			else if (key.equals(KEY_LAST_TRICK_FLG)) lastTrickFlg = Common.convertStringToBoolean(data);
			else if (key.equals(KEY_MELD_FLG)) meldFlg = Common.convertStringToBoolean(data);
			else if (key.equals(KEY_CARTE_BLANCHE_FLG_S)) carteBlancheFlgS = Common.convertStringToBoolean(data);
			else if (key.equals(KEY_CARTE_BLANCHE_FLG_N)) carteBlancheFlgN = Common.convertStringToBoolean(data);
			else if (key.equals(KEY_DECLARED_MELD_LIST)) declaredMeldList = convertStringToMeldList(data);
			else if (key.equals(KEY_SELECTED_HAND_S)) selectedHandS = convertStringToBooleanArray(data);
			else if (key.equals(KEY_SELECTED_HAND_MELD_S)) selectedHandMeldS = convertStringToBooleanArray(data);
			else if (key.equals(KEY_MOTION_TRICK_WINNER)) motionTrickWinner = Integer.parseInt(data);
			else if (key.equals(KEY_MOTION_TRICK_ARROW_FLG)) motionTrickArrowFlg = Common.convertStringToBoolean(data);
			else if (key.equals(KEY_LOG_DATA)) setDataStringLog(data);
		}
	}

	/**
	 * Starts from a new GameLogData and passes each tab-separated piece to it in order; an empty
	 * value still yields one empty piece, because "".split("\t", -1) returns [""].
	 */
	void setDataStringLog(String dataString) {
		String[] dataList = dataString.split(DELIM_LOG, -1);
		logData = new GameLogData();

		int len = dataList.length;
		for (int i = 0; i < len; i++) {
			String data = dataList[i];
			logData.setDataString(data);
		}
	}

	/**
	 * A null card becomes "null"; a MeldCard and a plain Card both write their own getDataString
	 * form.
	 */
	String convertCardToString(Card card) {
		if(card == null) return "null";
		else if(card instanceof MeldCard) return ((MeldCard)card).getDataString();
		else return card.getDataString();
	}

	/**
	 * MeldCard.isMeldCardDataString chooses the class, so a card written as a MeldCard comes back
	 * as a MeldCard, which convertStringToMeldCardArray depends on when it casts.
	 */
	Card convertStringToCard(String dataString) {
		if(dataString.equals("null")) return null;
		Card card;
		if(MeldCard.isMeldCardDataString(dataString)) {
			card = new MeldCard();
			card.setDataString(dataString);
		}
		else {
			card = new Card();
			card.setDataString(dataString);
		}
		return card;
	}

	/**
	 * Comma-joins the ints; a null array is written as "null" so it can be told apart on reading.
	 */
	String convertIntegerArrayToString(int[] intArray) {
		if(intArray == null) return "null";
		return Common.joinIntegerArray(intArray, ",");
	}

	int[] convertStringToIntegerArray(String dataString) {
		if(dataString.equals("null")) return null;
		return Common.splitToIntegerArray(dataString, ",");
	}

	/**
	 * Same scheme for booleans, used for the selection arrays.
	 */
	String convertBooleanArrayToString(boolean[] booleanArray) {
		if(booleanArray == null) return "null";
		return Common.joinBooleanArray(booleanArray, ",");
	}

	boolean[] convertStringToBooleanArray(String dataString) {
		if(dataString.equals("null")) return null;
		return Common.splitToBooleanArray(dataString, ",");
	}

	/**
	 * The pile writes its own format; null is written as "null".
	 */
	String convertCardPileToString(CardPile pile) {
		if(pile == null) return "null";
		return pile.getDataString();
	}

	/**
	 * Builds a fresh CardPile and fills it from the text, so the receiver never shares the pile
	 * object with the sender.
	 */
	CardPile convertStringToCardPile(String dataString) {
		if(dataString.equals("null")) return null;
		CardPile pile = new CardPile();
		pile.setDataString(dataString);
		return pile;
	}

	/**
	 * Every slot, including null slots, becomes its own "&"-separated token; for example [A, null,
	 * B] becomes "a&null&b", which keeps the positions of gaps in a hand.
	 */
	String convertCardArrayToString(Card[] cardArray) {
		if(cardArray == null) return "null";

		int len = cardArray.length;
		String[] strArray = new String[len];
		for(int i = 0; i < len; i++) {
			strArray[i] = convertCardToString(cardArray[i]);
		}
		return Common.joinStringArray(strArray, "&");
	}

	/**
	 * Limit -1 keeps empty tokens, so the array length equals the token count; for example
	 * "a&null&b" gives three slots with null in the middle.
	 */
	Card[] convertStringToCardArray(String dataString) {
		if(dataString.equals("null")) return null;

		String[] strArray = dataString.split("&", -1);
		Card[] cardArray = new Card[strArray.length];
		for(int i = 0; i < strArray.length; i++) {
			cardArray[i] = convertStringToCard(strArray[i]);
		}
		return cardArray;
	}

	/**
	 * Casts each parsed card; a token that MeldCard.isMeldCardDataString rejects becomes a plain
	 * Card, and the cast then throws ClassCastException. Null slots cast without error.
	 */
	MeldCard[] convertStringToMeldCardArray(String dataString) {
		Card[] cardArray = convertStringToCardArray(dataString);
		if(cardArray == null) return null;

		int len = cardArray.length;
		MeldCard[] meldCardArray = new MeldCard[len];
		for(int i = 0; i < len; i++) {
			meldCardArray[i] = (MeldCard)cardArray[i];
		}
		return meldCardArray;
	}

	/**
	 * Writes Integer lists with "&" between elements and "null" for null elements; setDataString
	 * never calls this or its reader.
	 */
	String convertArrayListToString(ArrayList<Integer> arrayList) {
		if(arrayList == null) return "null";

		int len = arrayList.size();
		String[] strArray = new String[len];
		for(int i = 0; i < len; i++) {
			Integer intValue = arrayList.get(i);
			if(intValue == null) {
				strArray[i] = "null";
			} else {
				strArray[i] = String.valueOf(intValue);
			}
		}
		return Common.joinStringArray(strArray, "&");
	}

	/**
	 * Reverse of the list writer: the "null" token becomes a null element, and any other token is
	 * parsed as an int.
	 */
	ArrayList<Integer> convertStringToArrayList(String dataString) {
		if(dataString.equals("null")) return null;
		String[] strArray = dataString.split("&", -1);
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		for(int i = 0; i < strArray.length; i++) {
			if(strArray[i].equals("null")) {
				arrayList.add(null);
			} else {
				arrayList.add(Integer.parseInt(strArray[i]));
			}
		}
		return arrayList;
	}

	/**
	 * An empty list is written as "" and a null list as "null", so the reader can tell them apart;
	 * melds are joined with "#".
	 */
	String convertMeldListToString(ArrayList<Meld> meldList) {
		if(meldList == null) return "null";
		if (meldList.size() == 0) return "";

		String[] strArray = new String[meldList.size()];
		int i = 0;
		for(Meld meld : meldList) {
			if(meld == null) {
				strArray[i] = "null";
			} else {
				strArray[i] = meld.getDataString();
			}
			i++;
		}
		return Common.joinStringArray(strArray, "#");
	}

	/**
	 * The blank check comes before the split because "".split("#", -1) yields [""], which would
	 * otherwise become a single Meld built from an empty string.
	 */
	ArrayList<Meld> convertStringToMeldList(String dataString) {
		if(dataString.equals("null")) return null;

		ArrayList<Meld> meldList = new ArrayList<Meld>();
		if (dataString.trim().equals("")) return meldList;

		String[] strArray = dataString.split("#", -1);
		for(int i = 0; i < strArray.length; i++) {
			if(strArray[i].equals("null")) {
				meldList.add(null);
			} else {
				Meld meld = new Meld();
				meld.setDataString(strArray[i]);
				meldList.add(meld);
			}
		}
		return meldList;
	}

	/**
	 * With dir 1 the player ID is returned as given; with dir 2, IDs 1 and 2 are exchanged and any
	 * other ID becomes 3; any other dir gives 3. For example, dir=2 and player=2 gives 1.
	 */
	int convertDirection(int dir, int player) {
		return dir == 1 ? player :
			dir == 2 ? (
				player == 1 ? 2 :
				player == 2 ? 1 : 3) :
			3;
	}

	/**
	 * Picks the S value for dir 1 and the N value for dir 2; any other dir gives false.
	 */
	boolean convertDirectionBoolean(int dir, boolean valueS, boolean valueN) {
		switch(dir) {
		case 1:  return valueS;
		case 2:  return valueN;
		default: return false;
		}
	}

	/**
	 * Same choice for ints, with 0 for any other dir.
	 */
	int convertDirectionInteger(int dir, int valueS, int valueN) {
		switch(dir) {
		case 1:  return valueS;
		case 2:  return valueN;
		default: return 0;
		}
	}

	/**
	 * Same choice for objects, with null for any other dir; callers cast the result to the field's
	 * type.
	 */
	Object convertDirectionObject(int dir, Object valueS, Object valueN) {
		switch(dir) {
		case 1:  return valueS;
		case 2:  return valueN;
		default: return null;
		}
	}

	/**
	 * Returns the game state unchanged; dir is not used.
	 */
	int convertGameState(int dir, int gameState) {
		return gameState;
	}

	int convertState(int dir, int playState) {
		return playState;
	}

	/**
	 * Gives the seat number a player ID takes on the receiver: player 1 maps to dir itself, and
	 * player 2 maps to the other seat (dir 1 gives 2, dir 2 gives 1, anything else gives 3). Any
	 * other player ID gives 3.
	 */
	int getActualDirection(int dir, int playerId) {
		return playerId == 1 ? dir :
			playerId == 2 ? (
				dir == 1 ? 2 :
				dir == 2 ? 1 : 3) :
			3;
	}
}
