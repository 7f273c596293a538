/*
 * Converts the local game settings to and from two compact strings used for online play.
 * getConditionString encodes only the variant as a key=value condition, and getConditionValue
 * turns such a condition into localized display text. getInfoString writes the full rule set as
 * comma-separated key=value pairs, and getInfoValue parses that list back into label and value
 * lines using GameRules lookups and getInfoItemString. The KEY_ constants are the shared
 * vocabulary of both directions, so renaming one changes the encoded format and breaks decoding of
 * any string produced before the change.
 */
package com.game.good.bezique;

import com.game.good.common.Common;

import java.util.ArrayList;

public class NetOnlineSettings
{
	/**
	 * Supplies both the current settings and the context used for resource strings and for
	 * building GameRules.
	 */
	Main main;
	
	public NetOnlineSettings(Main main)
	{
		this.main = main;
	}

	/**
	 * getInfoString writes these keys and getInfoValue matches them by exact string equality, so
	 * any new key needs an entry in both methods.
	 */
	final static String KEY_FIRST_DEALER = "first_dealer";
	final static String KEY_VARIANT = "variant";
	final static String KEY_END_GAME = "end_game";
	final static String KEY_END_GAME_POINTS = "end_game_points";
	final static String KEY_POINTS = "points";
	final static String KEY_PT_CARTE_BLANCHE = "pt_carte_blanche";
	final static String KEY_PT_SEQUENCE = "pt_sequence";
	final static String KEY_PT_SEQUENCE_TRUMP = "pt_sequence_trump";
	final static String KEY_PT_MARRIAGE = "pt_marriage";
	final static String KEY_PT_MARRIAGE_ROYAL = "pt_marriage_royal";
	final static String KEY_PT_BEZIQUE = "pt_bezique";
	final static String KEY_PT_BEZIQUE_DOUBLE = "pt_bezique_double";
	final static String KEY_PT_BEZIQUE_TREBLE = "pt_bezique_treble";
	final static String KEY_PT_BEZIQUE_QUADRUPLE = "pt_bezique_quadruple";
	final static String KEY_PT_BEZIQUE_QUINTUPLE = "pt_bezique_quintuple";
	final static String KEY_PT_FOUR_ACES = "pt_four_aces";
	final static String KEY_PT_FOUR_TENS = "pt_four_tens";
	final static String KEY_PT_FOUR_KINGS = "pt_four_kings";
	final static String KEY_PT_FOUR_QUEENS = "pt_four_queens";
	final static String KEY_PT_FOUR_JACKS = "pt_four_jacks";
	final static String KEY_PT_FOUR_TRUMP_ACES = "pt_four_trump_aces";
	final static String KEY_PT_FOUR_TRUMP_TENS = "pt_four_trump_tens";
	final static String KEY_PT_FOUR_TRUMP_KINGS = "pt_four_trump_kings";
	final static String KEY_PT_FOUR_TRUMP_QUEENS = "pt_four_trump_queens";
	final static String KEY_PT_FOUR_TRUMP_JACKS = "pt_four_trump_jacks";
	final static String KEY_PT_FIVE_TRUMP_ACES = "pt_five_trump_aces";
	final static String KEY_PT_FIVE_TRUMP_TENS = "pt_five_trump_tens";
	final static String KEY_PT_FIVE_TRUMP_KINGS = "pt_five_trump_kings";
	final static String KEY_PT_FIVE_TRUMP_QUEENS = "pt_five_trump_queens";
	final static String KEY_PT_FIVE_TRUMP_JACKS = "pt_five_trump_jacks";
	final static String KEY_PT_TRUMP_SEVEN = "pt_trump_seven";
	final static String KEY_PT_LAST_TRICK_POINT = "pt_last_trick_point";
	final static String KEY_PT_GAME_POINT = "pt_game_point";
	final static String KEY_PT_RUBICON = "pt_rubicon";
	final static String KEY_PT_BRISQUE = "pt_brisque";
	final static String KEY_RUBICON = "rubicon";
	final static String KEY_TRUMP_SUIT = "trump_suit";
	final static String KEY_MELD = "meld";
	final static String KEY_FINAL_SCORE = "final_score";
	final static String KEY_TRUMP_SEVEN = "trump_seven";
	final static String KEY_BEZIQUE_SUIT = "bezique_suit";
	final static String KEY_BRISQUE_SCORE = "brisque_score";
	final static String KEY_QUARTET_DOUBLE = "quartet_double";
	final static String KEY_TRICK = "trick";
	final static String KEY_LAST_TRICKS = "last_tricks";
		
	/**
	 * 現在のローカル設定を接続条件文字列に変換して返す
	 * @return 接続条件文字列
	 */
	public String getConditionString()
	{
		final String delimiter = "=";
		
		//接続条件
		final int variant = main.settings.getVariant();

		String condition = "";

		// Variant 1 yields an empty condition; any other variant, for example 2, yields
		// "variant=2".
		if(variant == 1)
		{
			condition += "";
		}
		else
		{
			condition += KEY_VARIANT + delimiter + variant;
		}
		
		return condition;
	}
	
	/**
	 * Only the variant key is recognized, which matches getConditionString emitting at most one
	 * pair. The variant's localized name replaces #variant# in the online_condition resource.
	 * Blank input, another key, an empty name from GameRules, or any exception all give an empty
	 * string. Null input throws on trim and a bare "variant" with no value throws on keyValue[1],
	 * and both are caught.
	 */
	public String getConditionValue(String condition)
	{
		String conditionString = "";

		try
		{
			// Returning here skips building GameRules for the common empty condition from variant
			// 1.
			if(condition.trim().equals("")) return conditionString;
			
			GameRules rules = new GameRules(main.context);
			
			String[] keyValue = condition.split("=");
			
			String v = "";
			
			if(keyValue[0].equals(KEY_VARIANT)){
				v = rules.getVariant(keyValue[1]);
			}
			
			// A non-empty name is required; an empty lookup result leaves the text empty instead
			// of showing the template with a blank in it.
			if(v.compareTo("") != 0)
				conditionString = main.context.getString(R.string.online_condition).replace("#variant#", v);
			else
				conditionString = "";

		}
		catch(Exception e)
		{
			conditionString = "";
		}
		
		return conditionString;
	}
	
	/**
	 * 現在のローカル設定を規定化された文字列に変換して返す
	 * @return 規定化文字列
	 */
	public String getInfoString()
	{
		// Items go into the list in a fixed order and are joined at the end. For example, with
		// endGame 1 the end_game_points item follows end_game, and with points 3 the individual
		// scoring items follow the points item.
		ArrayList<String> infoList = new ArrayList<String>();
		
		GameSettings sets = main.settings;
		// rules is only consulted for per-variant default values, which decide which scoring items
		// are written.
		GameRules rules = new GameRules(main.context);
		
		//Dealer
		infoList.add(KEY_FIRST_DEALER + "=" + sets.getFirstDealer());

		//Variant
		int variant = sets.getVariant();
		infoList.add(KEY_VARIANT + "=" + variant);
		
		//End Game
		int endGame = sets.getEndGame();
		infoList.add(KEY_END_GAME + "=" + endGame);
		
		// The end-game points value is written only when endGame is 1; otherwise the string
		// carries no end_game_points key.
		if(endGame == 1)
		{
			infoList.add(KEY_END_GAME_POINTS + "=" + sets.getEndGamePoints()); 
		}

		//Scoring
		int points = sets.getPoints();
		infoList.add(KEY_POINTS + "=" + points);
		// Only when points is 3 are individual point values written; any other points setting
		// sends just the points key.
		if(points == 3)
		{
			// A negative default for the current variant leaves that item out, so the receiver
			// never sees a value for it. The same test guards each item down to the trump seven.
			if(rules.getDefaultPtCarteBlanche(variant) >= 0)
				infoList.add(KEY_PT_CARTE_BLANCHE + "=" + sets.getPtCarteBlanche());
			if(rules.getDefaultPtSequence(variant) >= 0)
				infoList.add(KEY_PT_SEQUENCE + "=" + sets.getPtSequence());
			if(rules.getDefaultPtSequenceTrump(variant) >= 0)
				infoList.add(KEY_PT_SEQUENCE_TRUMP + "=" + sets.getPtSequenceTrump());
			if(rules.getDefaultPtMarriage(variant) >= 0)
				infoList.add(KEY_PT_MARRIAGE + "=" + sets.getPtMarriage());
			if(rules.getDefaultPtMarriageRoyal(variant) >= 0)
				infoList.add(KEY_PT_MARRIAGE_ROYAL + "=" + sets.getPtMarriageRoyal());
			if(rules.getDefaultPtBezique(variant) >= 0)
				infoList.add(KEY_PT_BEZIQUE + "=" + sets.getPtBezique());
			if(rules.getDefaultPtBeziqueDouble(variant) >= 0)
				infoList.add(KEY_PT_BEZIQUE_DOUBLE + "=" + sets.getPtBeziqueDouble());
			if(rules.getDefaultPtBeziqueTreble(variant) >= 0)
				infoList.add(KEY_PT_BEZIQUE_TREBLE + "=" + sets.getPtBeziqueTreble());
			if(rules.getDefaultPtBeziqueQuadruple(variant) >= 0)
				infoList.add(KEY_PT_BEZIQUE_QUADRUPLE + "=" + sets.getPtBeziqueQuadruple());
			if(rules.getDefaultPtBeziqueQuintuple(variant) >= 0)
				infoList.add(KEY_PT_BEZIQUE_QUINTUPLE + "=" + sets.getPtBeziqueQuintuple());
			if(rules.getDefaultPtFourAces(variant) >= 0)
				infoList.add(KEY_PT_FOUR_ACES + "=" + sets.getPtFourAces());
			
			// This default lookup also takes the points setting, unlike the other lookups in this
			// block.
			if(rules.getDefaultPtFourTens(variant, sets.getPoints()) >= 0)
				infoList.add(KEY_PT_FOUR_TENS + "=" + sets.getPtFourTens());
				
			if(rules.getDefaultPtFourKings(variant) >= 0)
				infoList.add(KEY_PT_FOUR_KINGS + "=" + sets.getPtFourKings());
			if(rules.getDefaultPtFourQueens(variant) >= 0)
				infoList.add(KEY_PT_FOUR_QUEENS + "=" + sets.getPtFourQueens());
			if(rules.getDefaultPtFourJacks(variant) >= 0)
				infoList.add(KEY_PT_FOUR_JACKS + "=" + sets.getPtFourJacks());
			
			if(rules.getDefaultPtFourTrumpAces(variant) >= 0)
				infoList.add(KEY_PT_FOUR_TRUMP_ACES + "=" + sets.getPtFourTrumpAces());
			if(rules.getDefaultPtFourTrumpTens(variant) >= 0)
				infoList.add(KEY_PT_FOUR_TRUMP_TENS + "=" + sets.getPtFourTrumpTens());
			if(rules.getDefaultPtFourTrumpKings(variant) >= 0)
				infoList.add(KEY_PT_FOUR_TRUMP_KINGS + "=" + sets.getPtFourTrumpKings());
			if(rules.getDefaultPtFourTrumpQueens(variant) >= 0)
				infoList.add(KEY_PT_FOUR_TRUMP_QUEENS + "=" + sets.getPtFourTrumpQueens());
			if(rules.getDefaultPtFourTrumpJacks(variant) >= 0)
				infoList.add(KEY_PT_FOUR_TRUMP_JACKS + "=" + sets.getPtFourTrumpJacks());
			if(rules.getDefaultPtFiveTrumpAces(variant) >= 0)
				infoList.add(KEY_PT_FIVE_TRUMP_ACES + "=" + sets.getPtFiveTrumpAces());
			if(rules.getDefaultPtFiveTrumpTens(variant) >= 0)
				infoList.add(KEY_PT_FIVE_TRUMP_TENS + "=" + sets.getPtFiveTrumpTens());
			if(rules.getDefaultPtFiveTrumpKings(variant) >= 0)
				infoList.add(KEY_PT_FIVE_TRUMP_KINGS + "=" + sets.getPtFiveTrumpKings());
			if(rules.getDefaultPtFiveTrumpQueens(variant) >= 0)
				infoList.add(KEY_PT_FIVE_TRUMP_QUEENS + "=" + sets.getPtFiveTrumpQueens());
			if(rules.getDefaultPtFiveTrumpJacks(variant) >= 0)
				infoList.add(KEY_PT_FIVE_TRUMP_JACKS + "=" + sets.getPtFiveTrumpJacks());
			if(rules.getDefaultPtTrumpSeven(variant) >= 0)
				infoList.add(KEY_PT_TRUMP_SEVEN + "=" + sets.getPtTrumpSeven());

			// These four items have no default check and are written whenever points is 3.
			infoList.add(KEY_PT_LAST_TRICK_POINT + "=" + sets.getPtLastTrickPoint());
			infoList.add(KEY_PT_GAME_POINT + "=" + sets.getPtGamePoint());
			infoList.add(KEY_PT_RUBICON + "=" + sets.getPtRubicon());
			infoList.add(KEY_PT_BRISQUE + "=" + sets.getPtBrisque());
		}

		//Rubicon
		infoList.add(KEY_RUBICON + "=" + sets.getRubicon());
		
		// Held in a local because it also decides below whether trump_seven is written.
		int trumpSuit = sets.getTrumpSuit();
		infoList.add(KEY_TRUMP_SUIT + "=" + trumpSuit);

		//Meld
		infoList.add(KEY_MELD + "=" + sets.getMeld());
		
		//Final Score
		infoList.add(KEY_FINAL_SCORE + "=" + sets.getFinalScore());
		
		// trump_seven is included only when trumpSuit is 1.
		if(trumpSuit == 1)
			infoList.add(KEY_TRUMP_SEVEN + "=" + sets.getTrumpSeven());

		//Bezique Suit
		infoList.add(KEY_BEZIQUE_SUIT + "=" + sets.getBeziqueSuit());

		//Brisque Score
		infoList.add(KEY_BRISQUE_SCORE + "=" + sets.getBrisqueScore());

		//Quartet Double
		infoList.add(KEY_QUARTET_DOUBLE + "=" + sets.getQuartetDouble());
				
		//Trick
		infoList.add(KEY_TRICK + "=" + sets.getTrick());

		//Last Tricks
		infoList.add(KEY_LAST_TRICKS + "=" + sets.getLastTricks());
		
		// getInfoValue splits on "," and then on "=", so an item value containing either character
		// would not decode correctly.
		return Common.joinStringArray(infoList.toArray(new String[0]), ",");
	}
	
	/**
	 * 規定化された設定文字列を表示用の文字列に変換して返す
	 * @param info 規定化された設定文字列
	 * @return 表示用文字列
	 */
	public String getInfoValue(String info)
	{
		// Each known key adds a label line and a value line from getInfoItemString, followed by a
		// blank line. Unknown keys are skipped. Any exception discards all earlier items and
		// returns an empty string, for example on null info or on a throwing GameRules lookup.
		String infoString = "";
		
		try
		{
			GameRules rules = new GameRules(main.context);
			
			StringBuilder sb = new StringBuilder();
			
			String[] itemsString = info.split(",");
			
			for (int i = 0; i < itemsString.length; i++) {
				String itemString = itemsString[i];
				
				// split drops trailing empty strings, so an item like "meld=" gives a one-element
				// array. keyValue[1] then throws, and the whole result becomes empty.
				String[] keyValue = itemString.split("=");
							
				// Each branch pairs a label resource with the GameRules method that formats the
				// raw value. For example, "variant=2" appends the p_variant label, a newline,
				// rules.getVariant("2"), a newline, and the caller's extra newline.
				if(keyValue[0].equals(KEY_FIRST_DEALER)){
					sb.append(getInfoItemString(R.string.p_first_dealer, rules.getFirstDealer(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_VARIANT)){
					sb.append(getInfoItemString(R.string.p_variant, rules.getVariant(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_END_GAME)){
					sb.append(getInfoItemString(R.string.p_end_game, rules.getEndGame(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_END_GAME_POINTS)){
					sb.append(getInfoItemString(R.string.p_end_game_points, rules.getEndGamePoints(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_POINTS)){
					sb.append(getInfoItemString(R.string.p_points, rules.getPoints(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_CARTE_BLANCHE)){
					sb.append(getInfoItemString(R.string.p_pt_carte_blanche, rules.getPtCarteBlanche(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_SEQUENCE)){
					sb.append(getInfoItemString(R.string.p_pt_sequence, rules.getPtSequence(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_SEQUENCE_TRUMP)){
					sb.append(getInfoItemString(R.string.p_pt_sequence_trump, rules.getPtSequenceTrump(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_MARRIAGE)){
					sb.append(getInfoItemString(R.string.p_pt_marriage, rules.getPtMarriage(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_MARRIAGE_ROYAL)){
					sb.append(getInfoItemString(R.string.p_pt_marriage_royal, rules.getPtMarriageRoyal(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_BEZIQUE)){
					sb.append(getInfoItemString(R.string.p_pt_bezique, rules.getPtBezique(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_BEZIQUE_DOUBLE)){
					sb.append(getInfoItemString(R.string.p_pt_bezique_double, rules.getPtBeziqueDouble(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_BEZIQUE_TREBLE)){
					sb.append(getInfoItemString(R.string.p_pt_bezique_treble, rules.getPtBeziqueTreble(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_BEZIQUE_QUADRUPLE)){
					sb.append(getInfoItemString(R.string.p_pt_bezique_quadruple, rules.getPtBeziqueQuadruple(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_BEZIQUE_QUINTUPLE)){
					sb.append(getInfoItemString(R.string.p_pt_bezique_quintuple, rules.getPtBeziqueQuintuple(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_FOUR_ACES)){
					sb.append(getInfoItemString(R.string.p_pt_four_aces, rules.getPtFourAces(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_FOUR_TENS)){
					sb.append(getInfoItemString(R.string.p_pt_four_tens, rules.getPtFourTens(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_FOUR_KINGS)){
					sb.append(getInfoItemString(R.string.p_pt_four_kings, rules.getPtFourKings(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_FOUR_QUEENS)){
					sb.append(getInfoItemString(R.string.p_pt_four_queens, rules.getPtFourQueens(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_FOUR_JACKS)){
					sb.append(getInfoItemString(R.string.p_pt_four_jacks, rules.getPtFourJacks(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_FOUR_TRUMP_ACES)){
					sb.append(getInfoItemString(R.string.p_pt_four_trump_aces, rules.getPtFourTrumpAces(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_FOUR_TRUMP_TENS)){
					sb.append(getInfoItemString(R.string.p_pt_four_trump_tens, rules.getPtFourTrumpTens(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_FOUR_TRUMP_KINGS)){
					sb.append(getInfoItemString(R.string.p_pt_four_trump_kings, rules.getPtFourTrumpKings(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_FOUR_TRUMP_QUEENS)){
					sb.append(getInfoItemString(R.string.p_pt_four_trump_queens, rules.getPtFourTrumpQueens(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_FOUR_TRUMP_JACKS)){
					sb.append(getInfoItemString(R.string.p_pt_four_trump_jacks, rules.getPtFourTrumpJacks(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_FIVE_TRUMP_ACES)){
					sb.append(getInfoItemString(R.string.p_pt_five_trump_aces, rules.getPtFiveTrumpAces(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_FIVE_TRUMP_TENS)){
					sb.append(getInfoItemString(R.string.p_pt_five_trump_tens, rules.getPtFiveTrumpTens(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_FIVE_TRUMP_KINGS)){
					sb.append(getInfoItemString(R.string.p_pt_five_trump_kings, rules.getPtFiveTrumpKings(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_FIVE_TRUMP_QUEENS)){
					sb.append(getInfoItemString(R.string.p_pt_five_trump_queens, rules.getPtFiveTrumpQueens(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_FIVE_TRUMP_JACKS)){
					sb.append(getInfoItemString(R.string.p_pt_five_trump_jacks, rules.getPtFiveTrumpJacks(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_TRUMP_SEVEN)){
					sb.append(getInfoItemString(R.string.p_pt_trump_seven, rules.getPtTrumpSeven(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_LAST_TRICK_POINT)){
					sb.append(getInfoItemString(R.string.p_pt_last_trick_point, rules.getPtLastTrickPoint(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_GAME_POINT)){
					sb.append(getInfoItemString(R.string.p_pt_game_point, rules.getPtGamePoint(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_RUBICON)){
					sb.append(getInfoItemString(R.string.p_pt_rubicon, rules.getPtRubicon(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_PT_BRISQUE)){
					sb.append(getInfoItemString(R.string.p_pt_brisque, rules.getPtBrisque(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_RUBICON)){
					sb.append(getInfoItemString(R.string.p_rubicon, rules.getRubicon(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_TRUMP_SUIT)){
					sb.append(getInfoItemString(R.string.p_trump_suit, rules.getTrumpSuit(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_MELD)){
					// The meld key is labelled with the p_meld_type resource.
					sb.append(getInfoItemString(R.string.p_meld_type, rules.getMeld(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_FINAL_SCORE)){
					sb.append(getInfoItemString(R.string.p_final_score, rules.getFinalScore(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_TRUMP_SEVEN)){
					sb.append(getInfoItemString(R.string.p_trump_seven, rules.getTrumpSeven(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_BEZIQUE_SUIT)){
					sb.append(getInfoItemString(R.string.p_bezique_suit, rules.getBeziqueSuit(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_BRISQUE_SCORE)){
					sb.append(getInfoItemString(R.string.p_brisque_score, rules.getBrisqueScore(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_QUARTET_DOUBLE)){
					sb.append(getInfoItemString(R.string.p_quartet_double, rules.getQuartetDouble(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_TRICK)){
					sb.append(getInfoItemString(R.string.p_trick, rules.getTrick(keyValue[1])) + "\n");
				}else if(keyValue[0].equals(KEY_LAST_TRICKS)){
					sb.append(getInfoItemString(R.string.p_last_tricks, rules.getLastTricks(keyValue[1])) + "\n");
				}
			}
			
			// Item order follows the input string, so output from getInfoString lists items in the
			// order that method adds them.
			infoString = sb.toString();
		}
		catch(Exception e)
		{
			infoString = "";
		}
		
		return infoString;
	}
	
	/**
	 * Returns "label\nvalue\n"; with the caller's added "\n", each item ends in a blank line that
	 * separates it from the next.
	 */
	String getInfoItemString(int resId, String value)
	{
		return main.context.getResources().getString(resId) + "\n" + value + "\n";
	}
}
