/*
 * Turns the numeric game settings into readable text and looks up each variant's default values in
 * string resources. getSettingInfo goes through the settings in a fixed order and adds a localized
 * label plus a display value for each one. Some display values are the number as text. Others come
 * from getEntryFromArray, which pairs an entries array with a values array by index. Defaults come
 * from getDefaultValue, which adds a variant suffix to a resource name, resolves it at runtime,
 * and hands the string to a getDefault* method that parses it as an int. getSettingInfo also calls
 * those defaults to decide which custom point rows to show.
 */
package com.game.good.bezique;

import android.content.Context;
import android.content.res.Resources;

/**
 * Holds only a Context. Every result is read from the app's resources at call time, so the text
 * follows the current locale and nothing is cached between calls.
 */
public class GameRules {

	/**
	 * Every lookup in this class goes through this field, so it must be set before any method
	 * other than the constructor is called.
	 */
	Context context;
	
	public GameRules(Context c) {
		context = c;
	}
	
	/**
	 * Builds a multi-line summary of the settings in gs. Each block is a label line followed by a
	 * value line and a blank line, because value lines end in "\n\n". Every value is read through
	 * the getNet* getters, and most blocks are always shown. End-game points, the custom point
	 * table and trump seven appear only when the setting they depend on has the matching value.
	 */
	public String getSettingInfo(GameSettings gs) {
		StringBuilder builder = new StringBuilder();
		int variant;
		
		// The Resources object is fetched once and reused for every label in this method. The
		// value helpers fetch their own.
		Resources res = context.getResources();
		
		// first dealer
		builder.append(res.getString(R.string.p_first_dealer) + "\n");
		builder.append(getFirstDealer(gs.getNetFirstDealer()) + "\n\n");
		
		// variant
		variant = gs.getNetVariant();
		builder.append(res.getString(R.string.p_variant) + "\n");
		builder.append(getVariant(variant) + "\n\n");
		
		// end game
		builder.append(res.getString(R.string.p_end_game) + "\n");
		builder.append(getEndGame(gs.getNetEndGame()) + "\n\n");
		
		// end game points
		if (gs.getNetEndGame() == GameSettings.END_GAME_POINTS) {
			builder.append(res.getString(R.string.p_end_game_points) + "\n");
			builder.append(getEndGamePoints(gs.getNetEndGamePoints()) + "\n\n");
		}
		
		// points
		builder.append(res.getString(R.string.p_points) + "\n");
		builder.append(getPoints(gs.getNetPoints()) + "\n\n");
		
		// The per-meld point values are listed only when the points mode is custom. In any other
		// mode they are not printed at all.
		if (gs.getNetPoints() == GameSettings.POINTS_CUSTOM) {
			// A negative default for the current variant hides that row, while a default of zero
			// or more shows it. For example, if getDefaultPtCarteBlanche(variant) returns -1, the
			// carte blanche label and value are skipped.
			if (getDefaultPtCarteBlanche(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_carte_blanche) + "\n");
				builder.append(getPtCarteBlanche(gs.getNetPtCarteBlanche()) + "\n\n");
			}
			
			if (getDefaultPtSequence(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_sequence) + "\n");
				builder.append(getPtSequence(gs.getNetPtSequence()) + "\n\n");
			}
			
			if (getDefaultPtSequenceTrump(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_sequence_trump) + "\n");
				builder.append(getPtSequenceTrump(gs.getNetPtSequenceTrump()) + "\n\n");
			}
			
			if (getDefaultPtMarriage(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_marriage) + "\n");
				builder.append(getPtMarriage(gs.getNetPtMarriage()) + "\n\n");
			}
			
			if (getDefaultPtMarriageRoyal(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_marriage_royal) + "\n");
				builder.append(getPtMarriageRoyal(gs.getNetPtMarriageRoyal()) + "\n\n");
			}
			
			if (getDefaultPtBezique(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_bezique) + "\n");
				builder.append(getPtBezique(gs.getNetPtBezique()) + "\n\n");
			}
			
			if (getDefaultPtBeziqueDouble(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_bezique_double) + "\n");
				builder.append(getPtBeziqueDouble(gs.getNetPtBeziqueDouble()) + "\n\n");
			}
			
			if (getDefaultPtBeziqueTreble(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_bezique_treble) + "\n");
				builder.append(getPtBeziqueTreble(gs.getNetPtBeziqueTreble()) + "\n\n");
			}
			
			if (getDefaultPtBeziqueQuadruple(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_bezique_quadruple) + "\n");
				builder.append(getPtBeziqueQuadruple(gs.getNetPtBeziqueQuadruple()) + "\n\n");
			}
			
			if (getDefaultPtBeziqueQuintuple(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_bezique_quintuple) + "\n");
				builder.append(getPtBeziqueQuintuple(gs.getNetPtBeziqueQuintuple()) + "\n\n");
			}
			
			if (getDefaultPtFourAces(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_four_aces) + "\n");
				builder.append(getPtFourAces(gs.getNetPtFourAces()) + "\n\n");
			}
			
			// Unlike the other checks, this one also passes the points mode, which picks between
			// the two four-tens default keys. Because this block only runs in custom mode, the
			// mode passed here is POINTS_CUSTOM.
			if (getDefaultPtFourTens(variant, gs.getNetPoints()) >= 0) {
				builder.append(res.getString(R.string.p_pt_four_tens) + "\n");
				builder.append(getPtFourTens(gs.getNetPtFourTens()) + "\n\n");
			}
			
			if (getDefaultPtFourKings(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_four_kings) + "\n");
				builder.append(getPtFourKings(gs.getNetPtFourKings()) + "\n\n");
			}
			
			if (getDefaultPtFourQueens(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_four_queens) + "\n");
				builder.append(getPtFourQueens(gs.getNetPtFourQueens()) + "\n\n");
			}
			
			if (getDefaultPtFourJacks(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_four_jacks) + "\n");
				builder.append(getPtFourJacks(gs.getNetPtFourJacks()) + "\n\n");
			}
			
			if (getDefaultPtFourTrumpAces(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_four_trump_aces) + "\n");
				builder.append(getPtFourTrumpAces(gs.getNetPtFourTrumpAces()) + "\n\n");
			}
			
			if (getDefaultPtFourTrumpTens(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_four_trump_tens) + "\n");
				builder.append(getPtFourTrumpTens(gs.getNetPtFourTrumpTens()) + "\n\n");
			}
			
			if (getDefaultPtFourTrumpKings(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_four_trump_kings) + "\n");
				builder.append(getPtFourTrumpKings(gs.getNetPtFourTrumpKings()) + "\n\n");
			}
			
			if (getDefaultPtFourTrumpQueens(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_four_trump_queens) + "\n");
				builder.append(getPtFourTrumpQueens(gs.getNetPtFourTrumpQueens()) + "\n\n");
			}
			
			if (getDefaultPtFourTrumpJacks(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_four_trump_jacks) + "\n");
				builder.append(getPtFourTrumpJacks(gs.getNetPtFourTrumpJacks()) + "\n\n");
			}
			
			if (getDefaultPtFiveTrumpAces(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_five_trump_aces) + "\n");
				builder.append(getPtFiveTrumpAces(gs.getNetPtFiveTrumpAces()) + "\n\n");
			}
			
			if (getDefaultPtFiveTrumpTens(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_five_trump_tens) + "\n");
				builder.append(getPtFiveTrumpTens(gs.getNetPtFiveTrumpTens()) + "\n\n");
			}
			
			if (getDefaultPtFiveTrumpKings(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_five_trump_kings) + "\n");
				builder.append(getPtFiveTrumpKings(gs.getNetPtFiveTrumpKings()) + "\n\n");
			}
			
			if (getDefaultPtFiveTrumpQueens(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_five_trump_queens) + "\n");
				builder.append(getPtFiveTrumpQueens(gs.getNetPtFiveTrumpQueens()) + "\n\n");
			}
			
			if (getDefaultPtFiveTrumpJacks(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_five_trump_jacks) + "\n");
				builder.append(getPtFiveTrumpJacks(gs.getNetPtFiveTrumpJacks()) + "\n\n");
			}
			
			if (getDefaultPtTrumpSeven(variant) >= 0) {
				builder.append(res.getString(R.string.p_pt_trump_seven) + "\n");
				builder.append(getPtTrumpSeven(gs.getNetPtTrumpSeven()) + "\n\n");
			}
			
			// The last trick, game point, rubicon and brisque values have no default check, so
			// they are always printed when points are custom.
			builder.append(res.getString(R.string.p_pt_last_trick_point) + "\n");
			builder.append(getPtLastTrickPoint(gs.getNetPtLastTrickPoint()) + "\n\n");
			
			builder.append(res.getString(R.string.p_pt_game_point) + "\n");
			builder.append(getPtGamePoint(gs.getNetPtGamePoint()) + "\n\n");
			
			builder.append(res.getString(R.string.p_pt_rubicon) + "\n");
			builder.append(getPtRubicon(gs.getNetPtRubicon()) + "\n\n");
			
			builder.append(res.getString(R.string.p_pt_brisque) + "\n");
			builder.append(getPtBrisque(gs.getNetPtBrisque()) + "\n\n");
		}
		
		// rubicon
		builder.append(res.getString(R.string.p_rubicon) + "\n");
		builder.append(getRubicon(gs.getNetRubicon()) + "\n\n");
		
		// trump suit
		builder.append(res.getString(R.string.p_trump_suit) + "\n");
		builder.append(getTrumpSuit(gs.getNetTrumpSuit()) + "\n\n");
		
		// meld
		builder.append(res.getString(R.string.p_meld_type) + "\n");
		builder.append(getMeld(gs.getNetMeld()) + "\n\n");
		
		// final score
		builder.append(res.getString(R.string.p_final_score) + "\n");
		builder.append(getFinalScore(gs.getNetFinalScore()) + "\n\n");
		
		// trump seven
		if (gs.getNetTrumpSuit() == GameSettings.TRUMP_SUIT_TURN_UP) {
			builder.append(res.getString(R.string.p_trump_seven) + "\n");
			builder.append(getTrumpSeven(gs.getNetTrumpSeven()) + "\n\n");
		}
		
		// bezique suit
		builder.append(res.getString(R.string.p_bezique_suit) + "\n");
		builder.append(getBeziqueSuit(gs.getNetBeziqueSuit()) + "\n\n");
		
		// brisque score
		builder.append(res.getString(R.string.p_brisque_score) + "\n");
		builder.append(getBrisqueScore(gs.getNetBrisqueScore()) + "\n\n");
		
		// quartet double
		builder.append(res.getString(R.string.p_quartet_double) + "\n");
		builder.append(getQuartetDouble(gs.getNetQuartetDouble()) + "\n\n");
		
		// trick
		builder.append(res.getString(R.string.p_trick) + "\n");
		builder.append(getTrick(gs.getNetTrick()) + "\n\n");
		
		// last tricks
		builder.append(res.getString(R.string.p_last_tricks) + "\n");
		builder.append(getLastTricks(gs.getNetLastTricks()) + "\n\n");
		
		// Because every block ends with "\n\n", the returned text ends with a blank line.
		return builder.toString();
	}
	
	/**
	 * Each int overload in this class turns the number into decimal text with String.valueOf and
	 * delegates to the String overload. For example, 1 becomes "1", so the int and String forms
	 * always give the same result.
	 */
	public String getFirstDealer(int value) {
		return getFirstDealer(String.valueOf(value));
	}
	
	public String getFirstDealer(String value) {
		// The value is matched against the pv_ array and the label at the same position in the pe_
		// array is returned. An unmatched value gives an empty string.
		return getEntryFromArray(R.array.pe_first_dealer, R.array.pv_first_dealer, value);
	}
	
	public String getVariant(int value) {
		return getVariant(String.valueOf(value));
	}
	
	public String getVariant(String value) {
		return getEntryFromArray(R.array.pe_variant, R.array.pv_variant, value);
	}
	
	public String getEndGame(int value) {
		return getEndGame(String.valueOf(value));
	}
	
	public String getEndGame(String value) {
		return getEntryFromArray(R.array.pe_end_game, R.array.pv_end_game, value);
	}
	
	public String getEndGamePoints(int value) {
		return getEndGamePoints(String.valueOf(value));
	}
	
	/**
	 * End-game points is a free number and not a choice from a list, so the text is returned
	 * unchanged with no resource lookup.
	 */
	public String getEndGamePoints(String value) {
		return value;
	}
	
	public String getPoints(int value) {
		return getPoints(String.valueOf(value));
	}
	
	public String getPoints(String value) {
		return getEntryFromArray(R.array.pe_points, R.array.pv_points, value);
	}
	
	public String getPtCarteBlanche(int value) {
		return getPtCarteBlanche(String.valueOf(value));
	}
	
	/**
	 * Every point-value String overload from here on returns its argument as is, because these
	 * settings are plain numbers with no labels. Only the list-based settings go through
	 * getEntryFromArray.
	 */
	public String getPtCarteBlanche(String value) {
		return value;
	}
	
	public String getPtSequence(int value) {
		return getPtSequence(String.valueOf(value));
	}
	
	public String getPtSequence(String value) {
		return value;
	}
	
	public String getPtSequenceTrump(int value) {
		return getPtSequenceTrump(String.valueOf(value));
	}
	
	public String getPtSequenceTrump(String value) {
		return value;
	}
	
	public String getPtMarriage(int value) {
		return getPtMarriage(String.valueOf(value));
	}
	
	public String getPtMarriage(String value) {
		return value;
	}
	
	public String getPtMarriageRoyal(int value) {
		return getPtMarriageRoyal(String.valueOf(value));
	}
	
	public String getPtMarriageRoyal(String value) {
		return value;
	}
	
	public String getPtBezique(int value) {
		return getPtBezique(String.valueOf(value));
	}
	
	public String getPtBezique(String value) {
		return value;
	}
	
	public String getPtBeziqueDouble(int value) {
		return getPtBeziqueDouble(String.valueOf(value));
	}
	
	public String getPtBeziqueDouble(String value) {
		return value;
	}
	
	public String getPtBeziqueTreble(int value) {
		return getPtBeziqueTreble(String.valueOf(value));
	}
	
	public String getPtBeziqueTreble(String value) {
		return value;
	}
	
	public String getPtBeziqueQuadruple(int value) {
		return getPtBeziqueQuadruple(String.valueOf(value));
	}
	
	public String getPtBeziqueQuadruple(String value) {
		return value;
	}
	
	public String getPtBeziqueQuintuple(int value) {
		return getPtBeziqueQuintuple(String.valueOf(value));
	}
	
	public String getPtBeziqueQuintuple(String value) {
		return value;
	}
	
	public String getPtFourAces(int value) {
		return getPtFourAces(String.valueOf(value));
	}
	
	public String getPtFourAces(String value) {
		return value;
	}
	
	public String getPtFourTens(int value) {
		return getPtFourTens(String.valueOf(value));
	}
	
	public String getPtFourTens(String value) {
		return value;
	}
	
	public String getPtFourKings(int value) {
		return getPtFourKings(String.valueOf(value));
	}
	
	public String getPtFourKings(String value) {
		return value;
	}
	
	public String getPtFourQueens(int value) {
		return getPtFourQueens(String.valueOf(value));
	}
	
	public String getPtFourQueens(String value) {
		return value;
	}
	
	public String getPtFourJacks(int value) {
		return getPtFourJacks(String.valueOf(value));
	}
	
	public String getPtFourJacks(String value) {
		return value;
	}
	
	public String getPtFourTrumpAces(int value) {
		return getPtFourTrumpAces(String.valueOf(value));
	}
	
	public String getPtFourTrumpAces(String value) {
		return value;
	}
	
	public String getPtFourTrumpTens(int value) {
		return getPtFourTrumpTens(String.valueOf(value));
	}
	
	public String getPtFourTrumpTens(String value) {
		return value;
	}
	
	public String getPtFourTrumpKings(int value) {
		return getPtFourTrumpKings(String.valueOf(value));
	}
	
	public String getPtFourTrumpKings(String value) {
		return value;
	}
	
	public String getPtFourTrumpQueens(int value) {
		return getPtFourTrumpQueens(String.valueOf(value));
	}
	
	public String getPtFourTrumpQueens(String value) {
		return value;
	}
	
	public String getPtFourTrumpJacks(int value) {
		return getPtFourTrumpJacks(String.valueOf(value));
	}
	
	public String getPtFourTrumpJacks(String value) {
		return value;
	}
	
	public String getPtFiveTrumpAces(int value) {
		return getPtFiveTrumpAces(String.valueOf(value));
	}
	
	public String getPtFiveTrumpAces(String value) {
		return value;
	}
	
	public String getPtFiveTrumpTens(int value) {
		return getPtFiveTrumpTens(String.valueOf(value));
	}
	
	public String getPtFiveTrumpTens(String value) {
		return value;
	}
	
	public String getPtFiveTrumpKings(int value) {
		return getPtFiveTrumpKings(String.valueOf(value));
	}
	
	public String getPtFiveTrumpKings(String value) {
		return value;
	}
	
	public String getPtFiveTrumpQueens(int value) {
		return getPtFiveTrumpQueens(String.valueOf(value));
	}
	
	public String getPtFiveTrumpQueens(String value) {
		return value;
	}
	
	public String getPtFiveTrumpJacks(int value) {
		return getPtFiveTrumpJacks(String.valueOf(value));
	}
	
	public String getPtFiveTrumpJacks(String value) {
		return value;
	}
	
	public String getPtTrumpSeven(int value) {
		return getPtTrumpSeven(String.valueOf(value));
	}
	
	public String getPtTrumpSeven(String value) {
		return value;
	}
	
	public String getPtLastTrickPoint(int value) {
		return getPtLastTrickPoint(String.valueOf(value));
	}
	
	public String getPtLastTrickPoint(String value) {
		return value;
	}
	
	public String getPtGamePoint(int value) {
		return getPtGamePoint(String.valueOf(value));
	}
	
	public String getPtGamePoint(String value) {
		return value;
	}
	
	public String getPtRubicon(int value) {
		return getPtRubicon(String.valueOf(value));
	}
	
	public String getPtRubicon(String value) {
		return value;
	}
	
	public String getPtBrisque(int value) {
		return getPtBrisque(String.valueOf(value));
	}
	
	public String getPtBrisque(String value) {
		return value;
	}
	
	public String getRubicon(int value) {
		return getRubicon(String.valueOf(value));
	}
	
	/**
	 * The rubicon mode goes through the label arrays, unlike the numeric rubicon points in
	 * getPtRubicon, which are shown as the raw number.
	 */
	public String getRubicon(String value) {
		return getEntryFromArray(R.array.pe_rubicon, R.array.pv_rubicon, value);
	}
	
	public String getTrumpSuit(int value) {
		return getTrumpSuit(String.valueOf(value));
	}
	
	/**
	 * The result here names the trump rule. getSettingInfo compares the raw value with
	 * TRUMP_SUIT_TURN_UP, not this label, to decide whether to show trump seven.
	 */
	public String getTrumpSuit(String value) {
		return getEntryFromArray(R.array.pe_trump_suit, R.array.pv_trump_suit, value);
	}
	
	public String getMeld(int value) {
		return getMeld(String.valueOf(value));
	}
	
	public String getMeld(String value) {
		return getEntryFromArray(R.array.pe_meld_type, R.array.pv_meld_type, value);
	}
	
	public String getFinalScore(int value) {
		return getFinalScore(String.valueOf(value));
	}
	
	public String getFinalScore(String value) {
		return getEntryFromArray(R.array.pe_final_score, R.array.pv_final_score, value);
	}
	
	public String getTrumpSeven(int value) {
		return getTrumpSeven(String.valueOf(value));
	}
	
	public String getTrumpSeven(String value) {
		return getEntryFromArray(R.array.pe_trump_seven, R.array.pv_trump_seven, value);
	}
	
	public String getBeziqueSuit(int value) {
		return getBeziqueSuit(String.valueOf(value));
	}
	
	public String getBeziqueSuit(String value) {
		return getEntryFromArray(R.array.pe_bezique_suit, R.array.pv_bezique_suit, value);
	}

	public String getBrisqueScore(int value) {
		return getBrisqueScore(String.valueOf(value));
	}
	
	public String getBrisqueScore(String value) {
		return getEntryFromArray(R.array.pe_brisque_score, R.array.pv_brisque_score, value);
	}
	
	public String getQuartetDouble(int value) {
		return getQuartetDouble(String.valueOf(value));
	}
	
	public String getQuartetDouble(String value) {
		return getEntryFromArray(R.array.pe_quartet_double, R.array.pv_quartet_double, value);
	}
	
	public String getTrick(int value) {
		return getTrick(String.valueOf(value));
	}
	
	public String getTrick(String value) {
		return getEntryFromArray(R.array.pe_trick, R.array.pv_trick, value);
	}
	
	public String getLastTricks(int value) {
		return getLastTricks(String.valueOf(value));
	}
	
	public String getLastTricks(String value) {
		return getEntryFromArray(R.array.pe_last_tricks, R.array.pv_last_tricks, value);
	}
	
	/**
	 * Returns the string for resTrue when value is true and the string for resFalse otherwise.
	 * Both arguments are resource ids read through the stored context.
	 */
	String getEntryFromBoolean(int resTrue, int resFalse, boolean value) {
		if (value) {
			return context.getResources().getString(resTrue);
		}
		return context.getResources().getString(resFalse);
	}
	
	/**
	 * Treats the two arrays as parallel lists: values holds the stored setting codes and entries
	 * holds the matching labels. For example, with values {"0","1"} and entries
	 * {"Player","Computer"}, the value "1" matches at index 1 and returns "Computer". entries must
	 * be at least as long as values, or a match near the end reads past its end. A null value
	 * throws when equals is called on it.
	 */
	String getEntryFromArray(int resEntries, int resValues, String value) {
		String[] entries, values;
		Resources res;
		
		res = context.getResources();
		
		entries = res.getStringArray(resEntries);
		values = res.getStringArray(resValues);
		
		// The scan goes front to back, so if a code appears twice in values, the label for the
		// first copy is used.
		for (int i = 0; i < values.length; ++i) {
			if (value.equals(values[i])) {
				return entries[i];
			}
		}
		
		// A value found nowhere in the array gives an empty string instead of an exception, so
		// that setting's value line in the summary is blank.
		return "";
	}
	
	/**
	 * Each getDefault* method reads a per-variant string through getDefaultValue and parses it
	 * with Integer.parseInt. Text that is not a plain integer throws NumberFormatException.
	 * Negative numbers parse normally, which lets getSettingInfo use them to hide rows.
	 */
	public int getDefaultEndGame(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_end_game", gameType));
	}
	
	/**
	 * The four-tens default has its own two-key version below. The other getDefault* methods each
	 * read a single key through getDefaultValue.
	 */
	public int getDefaultPtCarteBlanche(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_carte_blanche", gameType));
	}
	
	public int getDefaultPtSequence(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_sequence", gameType));
	}
	
	public int getDefaultPtSequenceTrump(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_sequence_trump", gameType));
	}
	
	public int getDefaultPtMarriage(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_marriage", gameType));
	}
	
	public int getDefaultPtMarriageRoyal(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_marriage_royal", gameType));
	}
	
	public int getDefaultPtBezique(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_bezique", gameType));
	}
	
	public int getDefaultPtBeziqueDouble(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_bezique_double", gameType));
	}
	
	public int getDefaultPtBeziqueTreble(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_bezique_treble", gameType));
	}
	
	public int getDefaultPtBeziqueQuadruple(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_bezique_quadruple", gameType));
	}
	
	public int getDefaultPtBeziqueQuintuple(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_bezique_quintuple", gameType));
	}
	
	public int getDefaultPtFourAces(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_four_aces", gameType));
	}
	
	/**
	 * Chooses between two resource keys based on the points mode. For example, POINTS_STANDARD_TEN
	 * with VARIANT_2 reads pd_pt_four_tens_2_2, and any other mode with VARIANT_2 reads
	 * pd_pt_four_tens_1_2.
	 */
	public int getDefaultPtFourTens(int gameType, int points) {
		if (points == GameSettings.POINTS_STANDARD_TEN) {
			return getDefaultPtFourTens2(gameType);
		}
		return getDefaultPtFourTens1(gameType);
	}
	
	/**
	 * Get the value for 10-rule of type 1
	 */
	public int getDefaultPtFourTens1(int gameType) {
		// Reads the key ending in _1 plus the variant suffix. It is used for every points mode
		// except POINTS_STANDARD_TEN.
		return Integer.parseInt(getDefaultValue("pd_pt_four_tens_1", gameType));
	}
	
	/**
	 * Get the value for 10-rule of type 2
	 */
	public int getDefaultPtFourTens2(int gameType) {
		// Reads the key ending in _2 plus the variant suffix. It is used only when the points mode
		// is POINTS_STANDARD_TEN.
		return Integer.parseInt(getDefaultValue("pd_pt_four_tens_2", gameType));
	}
	
	public int getDefaultPtFourKings(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_four_kings", gameType));
	}
	
	public int getDefaultPtFourQueens(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_four_queens", gameType));
	}
	
	public int getDefaultPtFourJacks(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_four_jacks", gameType));
	}
	
	public int getDefaultPtFourTrumpAces(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_four_trump_aces", gameType));
	}
	
	public int getDefaultPtFourTrumpTens(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_four_trump_tens", gameType));
	}
	
	public int getDefaultPtFourTrumpKings(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_four_trump_kings", gameType));
	}
	
	public int getDefaultPtFourTrumpQueens(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_four_trump_queens", gameType));
	}
	
	public int getDefaultPtFourTrumpJacks(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_four_trump_jacks", gameType));
	}
	
	public int getDefaultPtFiveTrumpAces(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_five_trump_aces", gameType));
	}
	
	public int getDefaultPtFiveTrumpTens(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_five_trump_tens", gameType));
	}
	
	public int getDefaultPtFiveTrumpKings(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_five_trump_kings", gameType));
	}
	
	public int getDefaultPtFiveTrumpQueens(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_five_trump_queens", gameType));
	}
	
	public int getDefaultPtFiveTrumpJacks(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_five_trump_jacks", gameType));
	}
	
	public int getDefaultPtTrumpSeven(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_trump_seven", gameType));
	}
	
	/**
	 * The last trick, game point, rubicon and brisque defaults come from the same per-variant keys
	 * as the meld values, although getSettingInfo never checks them for being negative.
	 */
	public int getDefaultPtLastTrickPoint(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_last_trick_point", gameType));
	}
	
	public int getDefaultPtGamePoint(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_game_point", gameType));
	}
	
	public int getDefaultPtRubicon(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_rubicon", gameType));
	}
	
	public int getDefaultPtBrisque(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_pt_brisque", gameType));
	}
	
	public int getDefaultRubicon(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_rubicon", gameType));
	}
	
	public int getDefaultTrumpSuit(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_trump_suit", gameType));
	}
	
	public int getDefaultMeld(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_meld_type", gameType));
	}
	
	public int getDefaultFinalScore(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_final_score", gameType));
	}
	
	public int getDefaultBrisqueScore(int gameType) {
		return Integer.parseInt(getDefaultValue("pd_brisque_score", gameType));
	}
	
	/**
	 * Builds the resource name by adding a suffix for the variant, then returns the raw string.
	 * For example, key "pd_rubicon" with VARIANT_4 becomes "pd_rubicon_4". The caller's key is not
	 * changed, because the += only rebinds this method's local copy of the parameter.
	 */
	public String getDefaultValue(String key, int gameType) {
		if (gameType == GameSettings.VARIANT_2) {
			key += "_2";
		} else if (gameType == GameSettings.VARIANT_4) {
			key += "_4";
		} else if (gameType == GameSettings.VARIANT_6) {
			key += "_6";
		} else if (gameType == GameSettings.VARIANT_8) {
			// A gameType that matches none of the four variant constants gets no suffix, so the
			// bare key is looked up instead.
			key += "_8";
		}
		// getIdentifier resolves the name at runtime in this app's package and gives 0 when no
		// string resource has that name. getString(0) then throws Resources.NotFoundException, so
		// each key and variant pair a caller uses needs a matching string resource.
		int res = context.getResources().getIdentifier(key, "string", context.getPackageName());
		// The string is returned unparsed. Turning it into a number is left to the getDefault*
		// callers.
		return context.getResources().getString(res);
	}
}
