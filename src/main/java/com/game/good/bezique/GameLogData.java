/*
 * Holds one game's settings, players' results and a list of typed entries, and converts them to
 * and from flat "key=value" text lines so a game record can be written out and read back.
 * setGameSettings copies rules out of a GameSettings, and getGameSettings builds a copy of a
 * GameSettings carrying those rules back. Writing walks getKeyList and calls getDataString(key)
 * for each key. Reading passes each line to setDataString, which either assigns the matching field
 * or appends a typed entry to dataList. During play addData appends typed entries (only when
 * logSize is nonzero), and getKey/getValue decode them by index; per-player arrays are addressed
 * by position 1 or 2 through getPlayerIndex.
 */
package com.game.good.bezique;

import com.game.good.common.Common;

import java.util.ArrayList;

public class GameLogData {
	/**
	 * Each KEY_ constant is the text before "=" on one header line; a new key round-trips only if
	 * getKeyList lists it and both getDataString(String) and setDataString handle it.
	 */
	static final String KEY_LOG_SIZE				= "log_size";
	
	static final String KEY_OPPONENT				= "opponent";
	static final String KEY_AI_LEVEL				= "ai_level";
	
	static final String KEY_FIRST_DEALER			= "firstDealer";
	
	static final String KEY_VARIANT					= "variant";
	
	static final String KEY_END_GAME				= "end_game";
	static final String KEY_END_GAME_POINTS			= "end_game_points";
	static final String KEY_POINTS					= "points";
	
	static final String KEY_PT_CARTE_BLANCHE		= "pt_carte_blanche";
	static final String KEY_PT_SEQUENCE				= "pt_sequence";
	static final String KEY_PT_SEQUENCE_TRUMP		= "pt_sequence_trump";
	static final String KEY_PT_MARRIAGE				= "pt_marriage";
	static final String KEY_PT_MARRIAGE_ROYAL		= "pt_marriage_royal";
	static final String KEY_PT_BEZIQUE				= "pt_bezique";
	static final String KEY_PT_BEZIQUE_DOUBLE		= "pt_bezique_double";
	static final String KEY_PT_BEZIQUE_TREBLE		= "pt_bezique_treble";
	static final String KEY_PT_BEZIQUE_QUADRUPLE	= "pt_bezique_quadruple";
	static final String KEY_PT_BEZIQUE_QUINTUPLE	= "pt_bezique_quintuple";
	static final String KEY_PT_FOUR_ACES			= "pt_four_aces";
	static final String KEY_PT_FOUR_TENS			= "pt_four_tens";
	static final String KEY_PT_FOUR_KINGS			= "pt_four_kings";
	static final String KEY_PT_FOUR_QUEENS			= "pt_four_queens";
	static final String KEY_PT_FOUR_JACKS			= "pt_four_jacks";
	static final String KEY_PT_FOUR_TRUMP_ACES		= "pt_four_trump_aces";
	static final String KEY_PT_FOUR_TRUMP_TENS		= "pt_four_trump_tens";
	static final String KEY_PT_FOUR_TRUMP_KINGS		= "pt_four_trump_kings";
	static final String KEY_PT_FOUR_TRUMP_QUEENS	= "pt_four_trump_queens";
	static final String KEY_PT_FOUR_TRUMP_JACKS		= "pt_four_trump_jacks";
	static final String KEY_PT_FIVE_TRUMP_ACES		= "pt_five_trump_aces";
	static final String KEY_PT_FIVE_TRUMP_TENS		= "pt_five_trump_tens";
	static final String KEY_PT_FIVE_TRUMP_KINGS		= "pt_five_trump_kings";
	static final String KEY_PT_FIVE_TRUMP_QUEENS	= "pt_five_trump_queens";
	static final String KEY_PT_FIVE_TRUMP_JACKS		= "pt_five_trump_jacks";
	static final String KEY_PT_TRUMP_SEVEN			= "pt_trump_seven";
	static final String KEY_PT_LAST_TRICK_POINT		= "pt_last_trick_point";
	static final String KEY_PT_GAME_POINT			= "pt_game_point";
	static final String KEY_PT_RUBICON				= "pt_rubicon";
	static final String KEY_PT_BRISQUE				= "pt_brisque";
	
	static final String KEY_RUBICON			= "rubicon";
	
	static final String KEY_TRUMP_SUIT		= "trump_suit";
	static final String KEY_MELD			= "meld";
	static final String KEY_FINAL_SCORE		= "final_score";
	
	static final String KEY_TRUMP_SEVEN		= "trump_seven";
	static final String KEY_BEZIQUE_SUIT	= "bezique_suit";
	static final String KEY_BRISQUE_SCORE	= "brisque_score";
	static final String KEY_QUARTET_DOUBLE	= "quartet_double";
	static final String KEY_TRICK			= "trick";
	static final String KEY_LAST_TRICKS		= "last_tricks";
	
	static final String KEY_MAX_MOVES		= "max_moves";
	
	static final String KEY_DEALER			= "dealer";
	
	static final String KEY_DATE			= "date";
	
	static final String KEY_PLAYER_NUMBER	= "player_number";
	static final String KEY_NAME_LIST		= "name_list";
	static final String KEY_SCORE_LIST		= "score_list";
	static final String KEY_FINAL_SCORE_LIST	= "final_score_list";
	static final String KEY_RANK_LIST			= "rank_list";
	static final String KEY_WINNER_LIST			= "winner_list";
	
	/**
	 * DELIM_PARAM splits a line into key and value; DELIM_NAME (tab) joins the two names, so a
	 * comma inside a name does not split it, while DELIM_VALUE (comma) joins the other two-slot
	 * lists.
	 */
	static final String DELIM_PARAM		= "=";
	static final String DELIM_NAME		= "\t";
	static final String DELIM_VALUE		= ",";
	
	/**
	 * Type tags used as the key part of dataList entries; the tag decides how addData encodes and
	 * getValue decodes the value, for example addData(DATA_INT, 7) stores "d:int=7" and getValue
	 * turns it back into Integer 7.
	 */
	static final String DATA_NULL		= "d:null";
	static final String DATA_LAYOUT		= "d:layout";
	static final String DATA_INT		= "d:int";
	static final String DATA_BOOL		= "d:bool";
	static final String DATA_STRING		= "d:string";
	static final String DATA_DEBUG		= "d:debug";
	
	static final String VALUE_DRAW		= "draw";
	static final String VALUE_EXCHANGE	= "exchange";
	static final String VALUE_MELD		= "meld";
	
	/**
	 * A logSize of 0 makes addData return without recording anything, so dataList stays empty for
	 * that game.
	 */
	int logSize = 0;
	
	int opponent = 0;
	int aiLevel = 0;
	
	int firstDealer = 0;
	
	int variant = 0;
	
	int endGame = 0;
	int endGamePoints = 0;
	int points = 0;
	
	int ptCarteBlanche = 0;
	int ptSequence = 0;
	int ptSequenceTrump = 0;
	int ptMarriage = 0;
	int ptMarriageRoyal = 0;
	int ptBezique = 0;
	int ptBeziqueDouble = 0;
	int ptBeziqueTreble = 0;
	int ptBeziqueQuadruple = 0;
	int ptBeziqueQuintuple = 0;
	int ptFourAces = 0;
	int ptFourTens = 0;
	int ptFourKings = 0;
	int ptFourQueens = 0;
	int ptFourJacks = 0;
	int ptFourTrumpAces = 0;
	int ptFourTrumpTens = 0;
	int ptFourTrumpKings = 0;
	int ptFourTrumpQueens = 0;
	int ptFourTrumpJacks = 0;
	int ptFiveTrumpAces = 0;
	int ptFiveTrumpTens = 0;
	int ptFiveTrumpKings = 0;
	int ptFiveTrumpQueens = 0;
	int ptFiveTrumpJacks = 0;
	int ptTrumpSeven = 0;
	int ptLastTrickPoint = 0;
	int ptGamePoint = 0;
	int ptRubicon = 0;
	int ptBrisque = 0;
	
	int rubicon = 0;
	
	int trumpSuit = 0;
	int meld = 0;
	int finalScore = 0;
	
	int trumpSeven = 0;
	int beziqueSuit = 0;
	int brisqueScore = 0;
	int quartetDouble = 0;
	int trick = 0;
	int lastTricks = 0;
	
	int maxMoves = 0;
	
	/**
	 * dealer starts at 3 while the other ints start at 0, so a record read without a dealer line
	 * still yields 3 from getDealer.
	 */
	int dealer = 3;
	
	/**
	 * Empty until setDate or a loaded date line sets it; getDataString writes it unchanged, with
	 * no number conversion.
	 */
	String date = "";
	
	/**
	 * The two-slot arrays below hold per-player data: slot 0 for position 1 and slot 1 for
	 * position 2, mapped by getPlayerIndex.
	 */
	int playerNumber = 0;
	/**
	 * setDataString replaces these arrays with whatever the split yields, so after loading their
	 * length follows the stored line rather than being fixed at 2.
	 */
	String[] nameList = new String[2];
	String[] scoreList = new String[2];
	String[] finalScoreList = new String[2];
	int[] rankList = new int[2];
	boolean[] winnerList = new boolean[2];
	
	/**
	 * Entries of the form "tag=value" in the order they were added or loaded; getKey, getValue and
	 * getData read them by that position.
	 */
	ArrayList<String> dataList;
	
	/**
	 * Fills every slot with an empty string, 0 or false so each slot has a value before any setter
	 * or join runs.
	 */
	public GameLogData() {
		for (int i = 0; i < 2; i++) {
			nameList[i] = "";
			scoreList[i] = "";
			finalScoreList[i] = "";
			rankList[i] = 0;
			winnerList[i] = false;
		}
		
		dataList = new ArrayList<String>();
	}
	
	/**
	 * Copies logSize, opponent and aiLevel from the public fields and every scoring rule through
	 * the getNet accessors rather than the raw fields; only these values end up in the written
	 * header.
	 */
	public void setGameSettings(GameSettings gs) {
		logSize = gs.logSize;
		
		opponent = gs.opponent;
		aiLevel = gs.aiLevel;
		
		firstDealer = gs.getNetFirstDealer();
		
		variant = gs.getNetVariant();
		
		endGame = gs.getNetEndGame();
		endGamePoints = gs.getNetEndGamePoints();
		points = gs.getNetPoints();
		
		ptCarteBlanche = gs.getNetPtCarteBlanche();
		ptSequence = gs.getNetPtSequence();
		ptSequenceTrump = gs.getNetPtSequenceTrump();
		ptMarriage = gs.getNetPtMarriage();
		ptMarriageRoyal = gs.getNetPtMarriageRoyal();
		ptBezique = gs.getNetPtBezique();
		ptBeziqueDouble = gs.getNetPtBeziqueDouble();
		ptBeziqueTreble = gs.getNetPtBeziqueTreble();
		ptBeziqueQuadruple = gs.getNetPtBeziqueQuadruple();
		ptBeziqueQuintuple = gs.getNetPtBeziqueQuintuple();
		ptFourAces = gs.getNetPtFourAces();
		ptFourTens = gs.getNetPtFourTens();
		ptFourKings = gs.getNetPtFourKings();
		ptFourQueens = gs.getNetPtFourQueens();
		ptFourJacks = gs.getNetPtFourJacks();
		ptFourTrumpAces = gs.getNetPtFourTrumpAces();
		ptFourTrumpTens = gs.getNetPtFourTrumpTens();
		ptFourTrumpKings = gs.getNetPtFourTrumpKings();
		ptFourTrumpQueens = gs.getNetPtFourTrumpQueens();
		ptFourTrumpJacks = gs.getNetPtFourTrumpJacks();
		ptFiveTrumpAces = gs.getNetPtFiveTrumpAces();
		ptFiveTrumpTens = gs.getNetPtFiveTrumpTens();
		ptFiveTrumpKings = gs.getNetPtFiveTrumpKings();
		ptFiveTrumpQueens = gs.getNetPtFiveTrumpQueens();
		ptFiveTrumpJacks = gs.getNetPtFiveTrumpJacks();
		ptTrumpSeven = gs.getNetPtTrumpSeven();
		ptLastTrickPoint = gs.getNetPtLastTrickPoint();
		ptGamePoint = gs.getNetPtGamePoint();
		ptRubicon = gs.getNetPtRubicon();
		ptBrisque = gs.getNetPtBrisque();
		
		rubicon = gs.getNetRubicon();
		
		trumpSuit = gs.getNetTrumpSuit();
		meld = gs.getNetMeld();
		finalScore = gs.getNetFinalScore();
		
		trumpSeven = gs.getNetTrumpSeven();
		beziqueSuit = gs.getNetBeziqueSuit();
		brisqueScore = gs.getNetBrisqueScore();
		quartetDouble = gs.getNetQuartetDouble();
		trick = gs.getNetTrick();
		lastTricks = gs.getNetLastTricks();
	}
	
	/**
	 * Writes into the object returned by gs.clone(), not into gs; fields not assigned here keep
	 * the values of gs, and logSize is not copied back. opponent is set to 1 whatever value was
	 * logged.
	 */
	public GameSettings getGameSettings(GameSettings gs) {
		GameSettings ngs = gs.clone();
		
		ngs.opponent = 1;
		ngs.aiLevel = aiLevel;
		
		ngs.firstDealer = firstDealer;
		
		ngs.variant = variant;
		
		ngs.endGame = endGame;
		ngs.endGamePoints = endGamePoints;
		ngs.points = points;
		
		ngs.ptCarteBlanche = ptCarteBlanche;
		ngs.ptSequence = ptSequence;
		ngs.ptSequenceTrump = ptSequenceTrump;
		ngs.ptMarriage = ptMarriage;
		ngs.ptMarriageRoyal = ptMarriageRoyal;
		ngs.ptBezique = ptBezique;
		ngs.ptBeziqueDouble = ptBeziqueDouble;
		ngs.ptBeziqueTreble = ptBeziqueTreble;
		ngs.ptBeziqueQuadruple = ptBeziqueQuadruple;
		ngs.ptBeziqueQuintuple = ptBeziqueQuintuple;
		ngs.ptFourAces = ptFourAces;
		ngs.ptFourTens = ptFourTens;
		ngs.ptFourKings = ptFourKings;
		ngs.ptFourQueens = ptFourQueens;
		ngs.ptFourJacks = ptFourJacks;
		ngs.ptFourTrumpAces = ptFourTrumpAces;
		ngs.ptFourTrumpTens = ptFourTrumpTens;
		ngs.ptFourTrumpKings = ptFourTrumpKings;
		ngs.ptFourTrumpQueens = ptFourTrumpQueens;
		ngs.ptFourTrumpJacks = ptFourTrumpJacks;
		ngs.ptFiveTrumpAces = ptFiveTrumpAces;
		ngs.ptFiveTrumpTens = ptFiveTrumpTens;
		ngs.ptFiveTrumpKings = ptFiveTrumpKings;
		ngs.ptFiveTrumpQueens = ptFiveTrumpQueens;
		ngs.ptFiveTrumpJacks = ptFiveTrumpJacks;
		ngs.ptTrumpSeven = ptTrumpSeven;
		ngs.ptLastTrickPoint = ptLastTrickPoint;
		ngs.ptGamePoint = ptGamePoint;
		ngs.ptRubicon = ptRubicon;
		ngs.ptBrisque = ptBrisque;
		
		ngs.rubicon = rubicon;
		
		ngs.trumpSuit = trumpSuit;
		ngs.meld = meld;
		ngs.finalScore = finalScore;
		
		ngs.trumpSeven = trumpSeven;
		ngs.beziqueSuit = beziqueSuit;
		ngs.brisqueScore = brisqueScore;
		ngs.quartetDouble = quartetDouble;
		ngs.trick = trick;
		ngs.lastTricks = lastTricks;
		
		// Applied after the logged values: control is set to 1, and an autoSort of 5 becomes 4
		// while every other autoSort value is left as cloned.
		ngs.control = 1;
		if (ngs.autoSort == 5) {
			ngs.autoSort = 4;
		}
		
		return ngs;
	}
	
	public void setMaxMoves(int max) {
		maxMoves = max;
	}
	
	public int getMaxMoves() {
		return maxMoves;
	}
	
	public void setDealer(int d) {
		dealer = d;
	}
	
	public int getDealer() {
		return dealer;
	}
	
	public void setDate(String d) {
		date = d;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setPlayerNumber(int num) {
		playerNumber = num;
	}
	
	public int getPlayerNumber() {
		return playerNumber;
	}
	
	/**
	 * Shortcut for position 1, which getPlayerIndex maps to slot 0 of rankList; getRankS, setWinS
	 * and getWinS use the same slot.
	 */
	public void setRankS(int rank) {
		int index = getPlayerIndex(1);
		
		rankList[index] = rank;
	}
	
	public int getRankS() {
		int index = getPlayerIndex(1);
		
		return rankList[index];
	}
	
	public void setWinS(boolean win) {
		int index = getPlayerIndex(1);
		
		winnerList[index] = win;
	}
	
	public boolean getWinS() {
		int index = getPlayerIndex(1);
		
		return winnerList[index];
	}
	
	/**
	 * pos must be 1 or 2; any other value makes getPlayerIndex return -1, and the array access
	 * then throws ArrayIndexOutOfBoundsException. The same holds for every per-position getter and
	 * setter below.
	 */
	public void setName(int pos, String name) {
		int index = getPlayerIndex(pos);
		
		nameList[index] = name;
	}
	
	public String getName(int pos) {
		int index = getPlayerIndex(pos);
		
		return nameList[index];
	}
	
	public void setScore(int pos, String score) {
		int index = getPlayerIndex(pos);
		
		scoreList[index] = score;
	}
	
	public String getScore(int pos) {
		int index = getPlayerIndex(pos);
		
		return scoreList[index];
	}
	
	public void setFinalScore(int pos, String score) {
		int index = getPlayerIndex(pos);
		
		finalScoreList[index] = score;
	}
	
	public String getFinalScore(int pos) {
		int index = getPlayerIndex(pos);
		
		return finalScoreList[index];
	}
	
	public void setRank(int pos, int rank) {
		int index = getPlayerIndex(pos);
		
		rankList[index] = rank;
	}
	
	public int getRank(int pos) {
		int index = getPlayerIndex(pos);
		
		return rankList[index];
	}
	
	public void setWinner(int pos, boolean win) {
		int index = getPlayerIndex(pos);
		
		winnerList[index] = win;
	}
	
	public boolean getWinner(int pos) {
		int index = getPlayerIndex(pos);
		
		return winnerList[index];
	}
	
	/**
	 * Keeps the caller's list by reference, so later addData or setDataString calls append to that
	 * same list.
	 */
	public void setDataList(ArrayList<String> dataList) {
		this.dataList = dataList;
	}
	
	/**
	 * Returns the live list, not a copy; changes made through it are seen by getKey, getValue and
	 * getData.
	 */
	public ArrayList<String> getDataList() {
		return dataList;
	}
	
	/**
	 * Encodes o according to the tag and appends "tag=value". A tag not matched by any branch
	 * still appends, with an empty value. A mismatched object type throws ClassCastException from
	 * the cast; with DATA_STRING a null o is stored as the text "null", while DATA_DEBUG with null
	 * throws NullPointerException.
	 */
	public void addData(String key, Object o) {
		if (logSize == 0) {
			return;
		}
		
		String value = "";
		if (key.equals(DATA_NULL)) {
			value = "";
		}
		else if (key.equals(DATA_LAYOUT)) {
			value = ((CardLayout)o).getDataString();
		}
		else if (key.equals(DATA_INT)) {
			value = String.valueOf(((Integer)o).intValue());
		}
		else if (key.equals(DATA_BOOL)) {
			value = Common.convertBooleanToString((Boolean)o);
		}
		else if (key.equals(DATA_STRING)) {
			value = String.valueOf(o);
		}
		else if (key.equals(DATA_DEBUG)) {
			value = o.toString();
		}
		dataList.add(getDataString(key, value));
	}
	
	/**
	 * Returns the raw stored line; an index outside 0..size-1 throws IndexOutOfBoundsException, as
	 * in getKey and getValue.
	 */
	public String getData(int index) {
		return dataList.get(index);
	}
	
	/**
	 * Returns only the tag part, element 0 of the split line, for example "d:int" for the entry
	 * "d:int=7".
	 */
	public String getKey(int index) {
		String[] data = getDataArray(dataList.get(index));
		return data[0];
	}
	
	/**
	 * Reverses addData: the tag at element 0 picks the decoder for the text at element 1. A layout
	 * is rebuilt into a new CardLayout through setDataString, an int goes through Integer.valueOf
	 * (non-numeric text throws NumberFormatException), and both DATA_NULL and any unrecognised tag
	 * give null. A string stored from a null object comes back as the text "null", not as null.
	 */
	public Object getValue(int index) {
		String[] data = getDataArray(dataList.get(index));
		
		String key = data[0];
		String value = data[1];
		
		if (key.equals(DATA_NULL)) {
			return null;
		}
		else if (key.equals(DATA_LAYOUT)) {
			CardLayout layout = new CardLayout();
			layout.setDataString(value);
			return layout;
		}
		else if (key.equals(DATA_INT)) {
			return Integer.valueOf(value);
		}
		else if (key.equals(DATA_BOOL)) {
			return Common.convertStringToBoolean(value);
		}
		else if (key.equals(DATA_STRING)) {
			return value;
		}
		else if (key.equals(DATA_DEBUG)) {
			return data[1];
		}
		return null;
	}
	
	/**
	 * Builds a new array on each call; its order is the order in which header lines are written,
	 * and each entry must be handled by getDataString(String) and setDataString.
	 */
	public String[] getKeyList() {
		String keyList[] = {
			KEY_LOG_SIZE,
			
			KEY_OPPONENT,
			KEY_AI_LEVEL,
			
			KEY_FIRST_DEALER,
			
			KEY_VARIANT,
			
			KEY_END_GAME,
			KEY_END_GAME_POINTS,
			KEY_POINTS,
			
			KEY_PT_CARTE_BLANCHE,
			KEY_PT_SEQUENCE,
			KEY_PT_SEQUENCE_TRUMP,
			KEY_PT_MARRIAGE,
			KEY_PT_MARRIAGE_ROYAL,
			KEY_PT_BEZIQUE,
			KEY_PT_BEZIQUE_DOUBLE,
			KEY_PT_BEZIQUE_TREBLE,
			KEY_PT_BEZIQUE_QUADRUPLE,
			KEY_PT_BEZIQUE_QUINTUPLE,
			KEY_PT_FOUR_ACES,
			KEY_PT_FOUR_TENS,
			KEY_PT_FOUR_KINGS,
			KEY_PT_FOUR_QUEENS,
			KEY_PT_FOUR_JACKS,
			KEY_PT_FOUR_TRUMP_ACES,
			KEY_PT_FOUR_TRUMP_TENS,
			KEY_PT_FOUR_TRUMP_KINGS,
			KEY_PT_FOUR_TRUMP_QUEENS,
			KEY_PT_FOUR_TRUMP_JACKS,
			KEY_PT_FIVE_TRUMP_ACES,
			KEY_PT_FIVE_TRUMP_TENS,
			KEY_PT_FIVE_TRUMP_KINGS,
			KEY_PT_FIVE_TRUMP_QUEENS,
			KEY_PT_FIVE_TRUMP_JACKS,
			KEY_PT_TRUMP_SEVEN,
			KEY_PT_LAST_TRICK_POINT,
			KEY_PT_GAME_POINT,
			KEY_PT_RUBICON,
			KEY_PT_BRISQUE,
			
			KEY_RUBICON,
			
			KEY_TRUMP_SUIT,
			KEY_MELD,
			KEY_FINAL_SCORE,
			
			KEY_TRUMP_SEVEN,
			KEY_BEZIQUE_SUIT,
			KEY_BRISQUE_SCORE,
			KEY_QUARTET_DOUBLE,
			KEY_TRICK,
			KEY_LAST_TRICKS,
			
			KEY_MAX_MOVES,
			
			KEY_DEALER,
			
			KEY_DATE,
			
			KEY_PLAYER_NUMBER,
			KEY_NAME_LIST,
			KEY_SCORE_LIST,
			KEY_FINAL_SCORE_LIST,
			KEY_RANK_LIST,
			KEY_WINNER_LIST,
		};
		return keyList;
	}
	
	/**
	 * The chained conditionals test keys in order and the first match supplies the value, for
	 * example a logSize of 50 gives "log_size=50". A key that matches none still produces "key="
	 * with an empty value. The list keys are joined with DELIM_NAME or DELIM_VALUE through Common
	 * before the pair is built.
	 */
	public String getDataString(String key) {
		String value;
		
		value = 
			key.equals(KEY_LOG_SIZE)? String.valueOf(logSize):
			
			key.equals(KEY_OPPONENT)? String.valueOf(opponent):
			key.equals(KEY_AI_LEVEL)? String.valueOf(aiLevel):
			
			key.equals(KEY_FIRST_DEALER)? String.valueOf(firstDealer):
			
			key.equals(KEY_VARIANT)? String.valueOf(variant):
			
			key.equals(KEY_END_GAME)? String.valueOf(endGame):
			key.equals(KEY_END_GAME_POINTS)? String.valueOf(endGamePoints):
			key.equals(KEY_POINTS)? String.valueOf(points):
			
			key.equals(KEY_PT_CARTE_BLANCHE)? String.valueOf(ptCarteBlanche):
			key.equals(KEY_PT_SEQUENCE)? String.valueOf(ptSequence):
			key.equals(KEY_PT_SEQUENCE_TRUMP)? String.valueOf(ptSequenceTrump):
			key.equals(KEY_PT_MARRIAGE)? String.valueOf(ptMarriage):
			key.equals(KEY_PT_MARRIAGE_ROYAL)? String.valueOf(ptMarriageRoyal):
			key.equals(KEY_PT_BEZIQUE)? String.valueOf(ptBezique):
			key.equals(KEY_PT_BEZIQUE_DOUBLE)? String.valueOf(ptBeziqueDouble):
			key.equals(KEY_PT_BEZIQUE_TREBLE)? String.valueOf(ptBeziqueTreble):
			key.equals(KEY_PT_BEZIQUE_QUADRUPLE)? String.valueOf(ptBeziqueQuadruple):
			key.equals(KEY_PT_BEZIQUE_QUINTUPLE)? String.valueOf(ptBeziqueQuintuple):
			key.equals(KEY_PT_FOUR_ACES)? String.valueOf(ptFourAces):
			key.equals(KEY_PT_FOUR_TENS)? String.valueOf(ptFourTens):
			key.equals(KEY_PT_FOUR_KINGS)? String.valueOf(ptFourKings):
			key.equals(KEY_PT_FOUR_QUEENS)? String.valueOf(ptFourQueens):
			key.equals(KEY_PT_FOUR_JACKS)? String.valueOf(ptFourJacks):
			key.equals(KEY_PT_FOUR_TRUMP_ACES)? String.valueOf(ptFourTrumpAces):
			key.equals(KEY_PT_FOUR_TRUMP_TENS)? String.valueOf(ptFourTrumpTens):
			key.equals(KEY_PT_FOUR_TRUMP_KINGS)? String.valueOf(ptFourTrumpKings):
			key.equals(KEY_PT_FOUR_TRUMP_QUEENS)? String.valueOf(ptFourTrumpQueens):
			key.equals(KEY_PT_FOUR_TRUMP_JACKS)? String.valueOf(ptFourTrumpJacks):
			key.equals(KEY_PT_FIVE_TRUMP_ACES)? String.valueOf(ptFiveTrumpAces):
			key.equals(KEY_PT_FIVE_TRUMP_TENS)? String.valueOf(ptFiveTrumpTens):
			key.equals(KEY_PT_FIVE_TRUMP_KINGS)? String.valueOf(ptFiveTrumpKings):
			key.equals(KEY_PT_FIVE_TRUMP_QUEENS)? String.valueOf(ptFiveTrumpQueens):
			key.equals(KEY_PT_FIVE_TRUMP_JACKS)? String.valueOf(ptFiveTrumpJacks):
			key.equals(KEY_PT_TRUMP_SEVEN)? String.valueOf(ptTrumpSeven):
			key.equals(KEY_PT_LAST_TRICK_POINT)? String.valueOf(ptLastTrickPoint):
			key.equals(KEY_PT_GAME_POINT)? String.valueOf(ptGamePoint):
			key.equals(KEY_PT_RUBICON)? String.valueOf(ptRubicon):
			key.equals(KEY_PT_BRISQUE)? String.valueOf(ptBrisque):
			
			key.equals(KEY_RUBICON)? String.valueOf(rubicon):
			
			key.equals(KEY_TRUMP_SUIT)? String.valueOf(trumpSuit):
			key.equals(KEY_MELD)? String.valueOf(meld):
			key.equals(KEY_FINAL_SCORE)? String.valueOf(finalScore):
			
			key.equals(KEY_TRUMP_SEVEN)? String.valueOf(trumpSeven):
			key.equals(KEY_BEZIQUE_SUIT)? String.valueOf(beziqueSuit):
			key.equals(KEY_BRISQUE_SCORE)? String.valueOf(brisqueScore):
			key.equals(KEY_QUARTET_DOUBLE)? String.valueOf(quartetDouble):
			key.equals(KEY_TRICK)? String.valueOf(trick):
			key.equals(KEY_LAST_TRICKS)? String.valueOf(lastTricks):
			
			key.equals(KEY_MAX_MOVES)? String.valueOf(maxMoves):
			
			key.equals(KEY_DEALER)? String.valueOf(dealer):
			
			key.equals(KEY_DATE)? date:
			
			key.equals(KEY_PLAYER_NUMBER)? String.valueOf(playerNumber):
			key.equals(KEY_NAME_LIST)? Common.joinStringArray(nameList, DELIM_NAME):
			key.equals(KEY_SCORE_LIST)? Common.joinStringArray(scoreList, DELIM_VALUE):
			key.equals(KEY_FINAL_SCORE_LIST)? Common.joinStringArray(finalScoreList, DELIM_VALUE):
			key.equals(KEY_RANK_LIST)? Common.joinIntegerArray(rankList, DELIM_VALUE):
			key.equals(KEY_WINNER_LIST)? Common.joinBooleanArray(winnerList, DELIM_VALUE):
			
			"";
		return getDataString(key, value);
	}
	
	/**
	 * Plain concatenation with DELIM_PARAM between key and value; neither part is escaped.
	 */
	public String getDataString(String key, String value) {
		return key + DELIM_PARAM + value;
	}
	
	/**
	 * Handles one line; lines may arrive in any order, and a later line for the same key
	 * overwrites the earlier value. Numeric fields use Integer.parseInt, which throws
	 * NumberFormatException on non-numeric text before the field changes, and keys not matched by
	 * any branch are ignored. The name, score and final-score lists split with limit -1 so
	 * trailing empty fields are kept: "A\t" gives two entries, "A" and an empty string, so an
	 * empty second name survives the round trip.
	 */
	public void setDataString(String s) {
		String[] param = getDataArray(s);
		String key = param[0];
		String value = param[1];
		
		if (key.equals(KEY_LOG_SIZE)) logSize = Integer.parseInt(value);
		
		else if (key.equals(KEY_OPPONENT)) opponent = Integer.parseInt(value);
		else if (key.equals(KEY_AI_LEVEL)) aiLevel = Integer.parseInt(value);
		
		else if (key.equals(KEY_FIRST_DEALER)) firstDealer = Integer.parseInt(value);
		
		else if (key.equals(KEY_VARIANT)) variant = Integer.parseInt(value);
		
		else if (key.equals(KEY_END_GAME)) endGame = Integer.parseInt(value);
		else if (key.equals(KEY_END_GAME_POINTS)) endGamePoints = Integer.parseInt(value);
		else if (key.equals(KEY_POINTS)) points = Integer.parseInt(value);
		
		else if (key.equals(KEY_PT_CARTE_BLANCHE)) ptCarteBlanche = Integer.parseInt(value);
		else if (key.equals(KEY_PT_SEQUENCE)) ptSequence = Integer.parseInt(value);
		else if (key.equals(KEY_PT_SEQUENCE_TRUMP)) ptSequenceTrump = Integer.parseInt(value);
		else if (key.equals(KEY_PT_MARRIAGE)) ptMarriage = Integer.parseInt(value);
		else if (key.equals(KEY_PT_MARRIAGE_ROYAL)) ptMarriageRoyal = Integer.parseInt(value);
		else if (key.equals(KEY_PT_BEZIQUE)) ptBezique = Integer.parseInt(value);
		else if (key.equals(KEY_PT_BEZIQUE_DOUBLE)) ptBeziqueDouble = Integer.parseInt(value);
		else if (key.equals(KEY_PT_BEZIQUE_TREBLE)) ptBeziqueTreble = Integer.parseInt(value);
		else if (key.equals(KEY_PT_BEZIQUE_QUADRUPLE)) ptBeziqueQuadruple = Integer.parseInt(value);
		else if (key.equals(KEY_PT_BEZIQUE_QUINTUPLE)) ptBeziqueQuintuple = Integer.parseInt(value);
		else if (key.equals(KEY_PT_FOUR_ACES)) ptFourAces = Integer.parseInt(value);
		else if (key.equals(KEY_PT_FOUR_TENS)) ptFourTens = Integer.parseInt(value);
		else if (key.equals(KEY_PT_FOUR_KINGS)) ptFourKings = Integer.parseInt(value);
		else if (key.equals(KEY_PT_FOUR_QUEENS)) ptFourQueens = Integer.parseInt(value);
		else if (key.equals(KEY_PT_FOUR_JACKS)) ptFourJacks = Integer.parseInt(value);
		else if (key.equals(KEY_PT_FOUR_TRUMP_ACES)) ptFourTrumpAces = Integer.parseInt(value);
		else if (key.equals(KEY_PT_FOUR_TRUMP_TENS)) ptFourTrumpTens = Integer.parseInt(value);
		else if (key.equals(KEY_PT_FOUR_TRUMP_KINGS)) ptFourTrumpKings = Integer.parseInt(value);
		else if (key.equals(KEY_PT_FOUR_TRUMP_QUEENS)) ptFourTrumpQueens = Integer.parseInt(value);
		else if (key.equals(KEY_PT_FOUR_TRUMP_JACKS)) ptFourTrumpJacks = Integer.parseInt(value);
		else if (key.equals(KEY_PT_FIVE_TRUMP_ACES)) ptFiveTrumpAces = Integer.parseInt(value);
		else if (key.equals(KEY_PT_FIVE_TRUMP_TENS)) ptFiveTrumpTens = Integer.parseInt(value);
		else if (key.equals(KEY_PT_FIVE_TRUMP_KINGS)) ptFiveTrumpKings = Integer.parseInt(value);
		else if (key.equals(KEY_PT_FIVE_TRUMP_QUEENS)) ptFiveTrumpQueens = Integer.parseInt(value);
		else if (key.equals(KEY_PT_FIVE_TRUMP_JACKS)) ptFiveTrumpJacks = Integer.parseInt(value);
		else if (key.equals(KEY_PT_TRUMP_SEVEN)) ptTrumpSeven = Integer.parseInt(value);
		else if (key.equals(KEY_PT_LAST_TRICK_POINT)) ptLastTrickPoint = Integer.parseInt(value);
		else if (key.equals(KEY_PT_GAME_POINT)) ptGamePoint = Integer.parseInt(value);
		else if (key.equals(KEY_PT_RUBICON)) ptRubicon = Integer.parseInt(value);
		else if (key.equals(KEY_PT_BRISQUE)) ptBrisque = Integer.parseInt(value);
		
		else if (key.equals(KEY_RUBICON)) rubicon = Integer.parseInt(value);
		
		else if (key.equals(KEY_TRUMP_SUIT)) trumpSuit = Integer.parseInt(value);
		else if (key.equals(KEY_MELD)) meld = Integer.parseInt(value);
		else if (key.equals(KEY_FINAL_SCORE)) finalScore = Integer.parseInt(value);
		
		else if (key.equals(KEY_TRUMP_SEVEN)) trumpSeven = Integer.parseInt(value);
		else if (key.equals(KEY_BEZIQUE_SUIT)) beziqueSuit = Integer.parseInt(value);
		else if (key.equals(KEY_BRISQUE_SCORE)) brisqueScore = Integer.parseInt(value);
		else if (key.equals(KEY_QUARTET_DOUBLE)) quartetDouble = Integer.parseInt(value);
		else if (key.equals(KEY_TRICK)) trick = Integer.parseInt(value);
		else if (key.equals(KEY_LAST_TRICKS)) lastTricks = Integer.parseInt(value);
		
		else if (key.equals(KEY_MAX_MOVES)) maxMoves = Integer.parseInt(value);
		
		else if (key.equals(KEY_DEALER)) dealer = Integer.parseInt(value);
		
		else if (key.equals(KEY_DATE)) date = value;
		
		else if (key.equals(KEY_PLAYER_NUMBER)) playerNumber = Integer.parseInt(value);
		else if (key.equals(KEY_NAME_LIST)) nameList = value.split(DELIM_NAME, -1);
		else if (key.equals(KEY_SCORE_LIST)) scoreList = value.split(DELIM_VALUE, -1);
		else if (key.equals(KEY_FINAL_SCORE_LIST)) finalScoreList = value.split(DELIM_VALUE, -1);
		else if (key.equals(KEY_RANK_LIST)) rankList = Common.splitToIntegerArray(value, DELIM_VALUE);
		else if (key.equals(KEY_WINNER_LIST)) winnerList = Common.splitToBooleanArray(value, DELIM_VALUE);
		
		else if (key.equals(DATA_NULL) || key.equals(DATA_LAYOUT) || key.equals(DATA_INT) || key.equals(DATA_BOOL) ||key.equals(DATA_STRING)) {
			// Appends the whole original line s without re-encoding it, so loaded entries appear
			// in file order and read back through getKey and getValue.
			dataList.add(s);
		}
	}
	
	/**
	 * Delegates to Common.splitString with DELIM_PARAM and a limit argument of 1; every caller
	 * reads element 0 as the key and element 1 as the value.
	 */
	public String[] getDataArray(String s) {
		return Common.splitString(s, DELIM_PARAM, 1);
	}
	
	/**
	 * Maps position 1 to slot 0 and position 2 to slot 1; every other position leaves the initial
	 * -1, which the per-player getters and setters pass straight to the array index.
	 */
	int getPlayerIndex(int pos) {
		int index = -1;
		switch (pos) {
		case 1:
			index = 0;
			break;
		case 2:
			index = 1;
			break;
		}
		return index;
	}
}
