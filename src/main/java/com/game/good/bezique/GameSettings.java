/*
 * Holds every user setting for a Bezique card game on Android, read as a batch from the app's
 * default SharedPreferences, with defaults taken from string resources. A caller builds the object
 * with a Context and then calls load(); until then every field keeps its Java default of 0, false
 * or null. Rule settings exist twice: local fields filled by load(), and net* mirrors filled by
 * setNetValue() or by single setters. Each getNet* getter picks between the two, returning the
 * local value only for an AI opponent while netFlg is false. getDiscoverableDuration() turns a
 * stored code into seconds.
 */
package com.game.good.bezique;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Implements Cloneable so that clone() can take a field-by-field copy. All int, boolean and code
 * fields are copied by value, while the Context and String references are shared between the
 * original and the copy.
 */
public class GameSettings implements Cloneable {
	static final String APPLICATIN_NAME = "bezique";
	/**
	 * Opponent codes stored in `opponent`. Of these, only OPPONENT_AI is tested here, by the
	 * getNet* getters, to decide whether local or net rule values are returned.
	 */
	static final int OPPONENT_AI = 1;
	static final int OPPONENT_BLUETOOTH = 2;
	static final int OPPONENT_TCPIP = 3;
	static final int OPPONENT_ONLINE_PRIVATE = 4; 
	static final int OPPONENT_ONLINE_PUBLIC = 5; 
	static final int AI_LEVEL_1 = 1;
	static final int AI_LEVEL_2 = 2;
	static final int AI_LEVEL_3 = 3;
	static final int AI_LEVEL_X = 4;
	static final int FIRST_DEALER_CUT_HIGHER = 1;
	static final int FIRST_DEALER_CUT_LOWER = 2;
	/**
	 * Variant codes are selection codes, not counts: VARIANT_6 has the value 3. Anything that
	 * compares `variant` must use these constants rather than the number in the name.
	 */
	static final int VARIANT_2 = 1;
	static final int VARIANT_4 = 2;
	static final int VARIANT_6 = 3;
	static final int VARIANT_8 = 4;
	static final int END_GAME_POINTS = 1;
	static final int END_GAME_ONE_DEAL = 2;
	static final int POINTS_STANDARD = 1;
	static final int POINTS_STANDARD_TEN = 2;
	static final int POINTS_CUSTOM = 3;
	static final int RUBICON_DOUBLE = 1;
	static final int RUBICON_HALF = 2;
	static final int RUBICON_LOSER = 3;
	static final int RUBICON_DISABLE = 4;
	static final int TRUMP_SUIT_TURN_UP = 1;
	static final int TRUMP_MARRIAGE = 2;
	static final int TRUMP_SEVEN_ALWAYS = 3;
	/**
	 * The trump-seven codes reuse integers found in other groups, so TRUMP_SEVEN_LEAD equals
	 * TRUMP_MARRIAGE. Every group of codes has meaning only when compared against its own field,
	 * here `trumpSeven`.
	 */
	static final int TRUMP_SEVEN_LEAD = 2;
	static final int TRUMP_SEVEN_MELD = 1;
	static final int BEZIQUE_SUIT_TYPE_1 = 1;
	static final int BEZIQUE_SUIT_TYPE_2 = 2;
	static final int BEZIQUE_SUIT_TYPE_3 = 3;
	static final int FINAL_SCORE_ROUND = 1;
	static final int FINAL_SCORE_ACTUAL = 2;
	static final int BRISQUE_SCORE_IMMEDIATE = 1;
	static final int BRISQUE_SCORE_END = 2;
	static final int BRISQUE_TIE = 3; // Tie
	static final int BRISQUE_NOT_COUNT = 4; // Do not count
	static final int QUARTET_DOUBLE = 1; // Double
	static final int QUARTET_DOUBLE_DISABLE = 2; // Do not use the double rule
	static final int TRICK_FOLLOW_SUIT_1 = 1;
	static final int TRICK_FOLLOW_SUIT_2 = 2;
	static final int LAST_TRICKS_MUST_WIN = 1;
	static final int LAST_TRICKS_NEED_NOT_WIN = 2;
	static final int MELD_BROKEN = 1;
	static final int MELD_CATEGORY = 2;
	static final int MELD_POINT = 3;
	static final int MELD_NOT_USE = 4;
	/**
	 * SORT_DISABLE is 5, which keeps it apart from the four sort codes 1 to 4 declared below. All
	 * five share the `autoSort` field.
	 */
	static final int SORT_DISABLE = 5;
	static final int ASC_SORT_SUITS_RANKS = 1;
	static final int ASC_SORT_RANKS_SUITS = 2;
	static final int	DEC_SORT_SUITS_RANKS = 3;
	static final int DEC_SORT_RANKS_SUITS = 4;
	/**
	 * Animation codes step by ten, from 10 to 70, and are compared against the `animation` field.
	 * The separate animationRate, animationCut, animationMessage and animationTrick fields hold
	 * their own values read from preferences.
	 */
	static final int ANIMATION_VERY_SLOW = 10;
	static final int ANIMATION_SLOW = 20;
	static final int ANIMATION_MEDIUM = 30;
	static final int ANIMATION_FAST = 40;
	static final int ANIMATION_VERY_FAST = 50;
	static final int ANIMATION_DISABLE = 60;
	static final int ANIMATION_CUSTOM = 70;
	static final int BUTTON_POSITION_TOP = 1;
	static final int BUTTON_POSITION_BOTTOM = 2;
	static final int BUTTON_POSITION_DISABLE = 3;
	static final int BUTTON_SIZE_SMALL = 1;
	static final int BUTTON_SIZE_LARGE = 2;
	static final int BUTTON_IMAGE1 = 1;
	static final int BUTTON_IMAGE2 = 2;
	/**
	 * The control codes are not numbered in the order they are declared: CONTROL_TAP2 is 1 and
	 * CONTROL_TAP1 is 3.
	 */
	static final int CONTROL_TAP1 = 3;
	static final int CONTROL_TAP2 = 1;
	static final int CONTROL_TAP_AND_DRAG = 2;
	/**
	 * The background codes are not contiguous (1, 34, then 100 to 109), so a range test such as
	 * "code <= 10" would not cover them. Compare `bgColor` against the named constants.
	 */
	static final int BACKGROUND_DEFAULT = 1;
	static final int BACKGROUND_CUSTOM = 34;
	static final int BACKGROUND_IMAGE1 = 100;
	static final int BACKGROUND_IMAGE2 = 101;
	static final int BACKGROUND_IMAGE3 = 102;
	static final int BACKGROUND_IMAGE4 = 103;
	static final int BACKGROUND_IMAGE5 = 104;
	static final int BACKGROUND_IMAGE6 = 105;
	static final int BACKGROUND_IMAGE7 = 106;
	static final int BACKGROUND_IMAGE8 = 107;
	static final int BACKGROUND_IMAGE9 = 108;
	static final int BACKGROUND_IMAGE10 = 109;
	static final int CARD_BACK_IMAGE1 = 1;
	static final int CARD_BACK_IMAGE2 = 2;
	static final int CARD_BACK_IMAGE3 = 3;
	static final int CARD_BACK_IMAGE4 = 4;
	static final int CARD_BACK_IMAGE5 = 5;
	static final int CARD_BACK_IMAGE6 = 6;
	static final int CARD_BACK_IMAGE7 = 7;
	static final int CARD_BACK_IMAGE8 = 8;
	static final int CARD_BACK_IMAGE9 = 9;
	static final int CARD_BACK_IMAGE10 = 10;
	static final int CARD_BACK_IMAGE11 = 11;
	static final int CARD_BACK_IMAGE12 = 12;
	static final int CARD_BACK_IMAGE13 = 13;
	static final int CARD_BACK_IMAGE14 = 14;
	static final int CARD_BACK_IMAGE15 = 15;
	static final int CARD_BACK_IMAGE16 = 16;
	static final int CARD_FACE_IMAGE1 = 1;
	static final int CARD_FACE_IMAGE2 = 2;
	static final int CARD_FACE_IMAGE3 = 3;
	static final int CARD_FACE_IMAGE4 = 4;
	static final int GRAPHICS_QUALITY_HIGH = 1;
	static final int GRAPHICS_QUALITY_LOW = 2;
	/**
	 * Portrait and landscape codes interleave: the portrait codes are 2 and 4, and the landscape
	 * codes are 3 and 5. Orientation therefore cannot be decided by a simple threshold on
	 * `screenOrientation`.
	 */
	static final int SCREEN_AUTO = 1;
	static final int SCREEN_LANDSCAPE1 = 3;
	static final int SCREEN_LANDSCAPE2 = 5;
	static final int SCREEN_PORTRAIT1 = 2;
	static final int SCREEN_PORTRAIT2 = 4;
	static final int SCREEN_SIZE_AUTO_LAYOUT = 1;
	static final int SCREEN_SIZE_AUTO_DISPLAY = 2;
	static final int SCREEN_SIZE_AUTO_LAYOUT_2 = 3;
	static final int THEME_DEFAULT = 1;
	static final int THEME_DEFAULT_LIGHT = 2;
	static final int THEME_DEFAULT_DAYNIGHT = 3;
	static final int THEME_BASE = 4;
	static final int THEME_HOLO = 5;
	static final int THEME_HOLO_LIGHT = 6;
	static final int THEME_MATERIAL = 7;
	static final int THEME_MATERIAL_LIGHT = 8;
	static final int ZOOM_STRETCH1 = 1;
	static final int ZOOM_STRETCH2 = 2;
	static final int ZOOM_DISABLE = 3;
	static final int ZOOM_CUSTOM = 4;
	/**
	 * The discoverable codes are selection indices from 1 to 5, not durations.
	 * getDiscoverableDuration() converts them to seconds, for example DISCOVERABLE_240 (code 3)
	 * becomes 240.
	 */
	static final int DISCOVERABLE_120 = (1);
	static final int DISCOVERABLE_180 = (2);
	static final int DISCOVERABLE_240 = (3);
	static final int DISCOVERABLE_300 = (4);
	static final int DISCOVERABLE_DISABLE = (5);
	static final String ONLINE_START_HOST = "game-server.example";
	static final String ONLINE_GAME_NAME = "bezique";
	static final int ONLINE_START_PORT = (14438);
	static final int ONLINE_NOTIFY_INTERVAL = (15);
	static final int LANGUAGE_AUTO = 1;
	static final int LANGUAGE_DEFAULT = 2;
	static final int LANGUAGE_JAPANESE = 3;
	/**
	 * The Context is needed by all three preference helpers, both for the resource defaults and
	 * for the SharedPreferences lookup. load() can therefore only work if the constructor was
	 * given a non-null Context.
	 */
	Context context;
	/**
	 * Local settings start at Java defaults (0, false, null) and hold real values only after
	 * load(). For example, getPlayerName() returns null if it is called before load().
	 */
	int opponent;
	int aiLevel;
	String playerName;
	String aiName;
	boolean showingNames;
	int playerNameSize;
	int firstDealer;
	int variant;
	int endGame;
	int endGamePoints;
	int points;
	int ptCarteBlanche;
	int ptSequence;
	int ptSequenceTrump;
	int ptMarriage;
	int ptMarriageRoyal;
	int ptBezique;
	int ptBeziqueDouble;
	int ptBeziqueTreble;
	int ptBeziqueQuadruple;
	int ptBeziqueQuintuple;
	int ptFourAces;
	int ptFourTens;
	int ptFourKings;
	int ptFourQueens;
	int ptFourJacks;
	int ptFourTrumpAces;
	int ptFourTrumpTens;

	int ptFourTrumpKings;
	int ptFourTrumpQueens;
	int ptFourTrumpJacks;
	int ptFiveTrumpAces;
	int ptFiveTrumpTens;
	int ptFiveTrumpKings;
	int ptFiveTrumpQueens;
	int ptFiveTrumpJacks;
	
	int ptTrumpSeven;
	int ptLastTrickPoint;
	int ptGamePoint;
	int ptRubicon;
	int ptBrisque;
	int rubicon;
	int trumpSuit;
	int meld;
	int finalScore;
	int trumpSeven;
	int beziqueSuit;
	int brisqueScore;
	int quartetDouble;
	int trick;
	int lastTricks;

	/**
	 * The net* fields mirror the local rule fields one to one. They stay 0 until setNetValue() or
	 * the matching setNet* setter writes them. A getNet* getter returns them whenever the opponent
	 * is not the AI, or when netFlg is true.
	 */
	int netFirstDealer;
	int netVariant;
	int netEndGame;
	int netEndGamePoints;
	int netPoints;
	int netPtCarteBlanche;
	int netPtSequence;
	int netPtSequenceTrump;
	int netPtMarriage;
	int netPtMarriageRoyal;
	int netPtBezique;
	int netPtBeziqueDouble;
	int netPtBeziqueTreble;
	int netPtBeziqueQuadruple;
	int netPtBeziqueQuintuple;
	int netPtFourAces;
	int netPtFourTens;
	int netPtFourKings;
	int netPtFourQueens;
	int netPtFourJacks;
	int netPtFourTrumpAces;
	int netPtFourTrumpTens;

	int netPtFourTrumpKings;
	int netPtFourTrumpQueens;
	int netPtFourTrumpJacks;
	int netPtFiveTrumpAces;
	int netPtFiveTrumpTens;
	int netPtFiveTrumpKings;
	int netPtFiveTrumpQueens;
	int netPtFiveTrumpJacks;
	
	int netPtTrumpSeven;
	int netPtLastTrickPoint;
	int netPtGamePoint;
	int netPtRubicon;
	int netPtBrisque;
	int netRubicon;
	int netTrumpSuit;
	int netMeld;
	int netFinalScore;
	int netTrumpSeven;
	int netBeziqueSuit;
	int netBrisqueScore;
	int netQuartetDouble;
	int netTrick;
	int netLastTricks;

	/**
	 * Selects which value the getNet* getters return for an AI opponent: false means the local
	 * rule field, true means the net* mirror. For any other opponent the mirror is returned
	 * whatever this flag holds.
	 */
	boolean netFlg;
	
	// **** Display
	boolean autoDraw;
	/**
	 * The display fields below are read by load() and exposed only through plain getters. None of
	 * them has a net* mirror, so they are never exchanged between players.
	 */
	boolean autoMeld;
	boolean autoFaceDown;
	int autoSort;
	int animation;
	int animationRate;
	int animationCut;
	int animationMessage;
	int animationTrick;
	int frameRate;
	int buttonPosition;
	int buttonSize;
	int buttonImage;
	boolean confirm;
	int control;
	int bgColor;
	int bgColorRed;
	int bgColorGreen;
	int bgColorBlue;
	int cardBack;
	int cardFace;
	int graphicsQuality;
	boolean save;

	// **** Sound
	boolean sound;
	int soundVolume;

	// **** Advanced
	int screenOrientation;
	int screenSize;
	boolean titleBar;
	int theme;
	boolean fullScreen;
	int zoom;
	/**
	 * The explicit zoom dimensions are parsed as integers like every other numeric setting. No
	 * bounds are checked here, so any stored integer, including 0 or a negative number, passes
	 * through unchanged.
	 */
	int zoomWidth;
	int zoomHeight;
	boolean zoomStretch;
	
	// **** Bluetooth
	boolean turningOn;
	/**
	 * Holds a DISCOVERABLE_* code, not a number of seconds. Use getDiscoverableDuration() when a
	 * duration is needed.
	 */
	int discoverable;

	// **** TCPIP
	int port;
	
	// **** Online
	String onlineName;

	// **** Extra
	int logSize;
	int replayInterval;
	int language;

	//-----------------------------------------
	// Constructor
	public GameSettings(Context context) {
		// The constructor only stores the Context and reads no preferences. load() must be called
		// before any getter returns stored values.
		this.context = context;
		// With netFlg false, an AI game makes every getNet* getter return the local rule values
		// until setNetFlg(true) is called.
		netFlg = false;
	}
	//-----------------------------------------
	// Set the network flag
	public void setNetFlg(boolean flg) {
		// Changes the source of every getNet* getter for an AI opponent at once. No net* value is
		// copied here, so for AI games with the flag true, setNetValue() or the setters must
		// already have filled the mirrors, or the getters return 0.
		netFlg = flg;
	}
	//-----------------------------------------
	// Copy
	@Override
	public GameSettings clone() {
		// super.clone() copies every field, including the net* mirrors and netFlg. A clone
		// therefore answers getNet* calls exactly as the original did at the moment of copying.
		try {
			return (GameSettings)super.clone();
		} catch (CloneNotSupportedException e) {
			// Because this class implements Cloneable, Object.clone() does not throw
			// CloneNotSupportedException, so this branch is never reached.
			return null;
		}
	}

	/**
	 * Reads every persisted setting into its field, one preference at a time, grouped the way the
	 * settings screens are. If a numeric value fails to parse, the NumberFormatException escapes
	 * partway through and leaves the earlier fields updated and the later ones unchanged. The net*
	 * mirrors are not touched, so call setNetValue() afterwards if they must match.
	 */
	public void load() {
		//-----------------------------------------
		// Game Setup
		opponent = getIntegerPreference("opponent", R.string.pd_opponent);
		aiLevel = getIntegerPreference("ai_level", R.string.pd_ai_level);
		playerName = getStringPreference("player_name", R.string.pd_player_name);
		aiName = getStringPreference("ai_name", R.string.pd_ai_name);
		showingNames = getBooleanPreference("showing_names", R.string.pd_showing_names);
		// Like every integer setting, this one is stored as a string and parsed by
		// getIntegerPreference. A stored value such as "12" becomes 12.
		playerNameSize = getIntegerPreference("player_name_size", R.string.pd_player_name_size);

		//-----------------------------------------
		// Rule
		firstDealer = getIntegerPreference("first_dealer", R.string.pd_first_dealer);
		variant = getIntegerPreference("variant", R.string.pd_variant);
		endGame = getIntegerPreference("end_game",R.string.pd_end_game);
		endGamePoints = getIntegerPreference("end_game_points", R.string.pd_end_game_points);
		points = getIntegerPreference("points", R.string.pd_points);
		ptCarteBlanche = getIntegerPreference("pt_carte_blanche", R.string.pd_pt_carte_blanche);
		ptSequence = getIntegerPreference("pt_sequence", R.string.pd_pt_sequence);
		ptSequenceTrump = getIntegerPreference("pt_sequence_trump", R.string.pd_pt_sequence_trump);
		ptMarriage = getIntegerPreference("pt_marriage", R.string.pd_pt_marriage);
		ptMarriageRoyal = getIntegerPreference("pt_marriage_royal",R.string.pd_pt_marriage_royal);
		ptBezique = getIntegerPreference("pt_bezique", R.string.pd_pt_bezique);
		ptBeziqueDouble = getIntegerPreference("pt_bezique_double", R.string.pd_pt_bezique_double);
		ptBeziqueTreble = getIntegerPreference("pt_bezique_treble", R.string.pd_pt_bezique_treble);
		ptBeziqueQuadruple = getIntegerPreference("pt_bezique_quadruple", R.string.pd_pt_bezique_quadruple);
		ptBeziqueQuintuple = getIntegerPreference("pt_bezique_quintuple", R.string.pd_pt_bezique_quintuple);
		ptFourAces = getIntegerPreference("pt_four_aces", R.string.pd_pt_four_aces);
		ptFourTens = getIntegerPreference("pt_four_tens", R.string.pd_pt_four_tens);
		ptFourKings = getIntegerPreference("pt_four_kings", R.string.pd_pt_four_kings);
		ptFourQueens = getIntegerPreference("pt_four_queens", R.string.pd_pt_four_queens);
		ptFourJacks = getIntegerPreference("pt_four_jacks", R.string.pd_pt_four_jacks);
		ptFourTrumpAces = getIntegerPreference("pt_four_trump_aces", R.string.pd_pt_four_trump_aces);
		ptFourTrumpTens = getIntegerPreference("pt_four_trump_tens", R.string.pd_pt_four_trump_tens);
		ptFourTrumpKings = getIntegerPreference("pt_four_trump_kings", R.string.pd_pt_four_trump_kings);
		ptFourTrumpQueens = getIntegerPreference("pt_four_trump_queens", R.string.pd_pt_four_trump_queens);
		ptFourTrumpJacks = getIntegerPreference("pt_four_trump_jacks", R.string.pd_pt_four_trump_jacks);
		ptFiveTrumpAces = getIntegerPreference("pt_five_trump_aces", R.string.pd_pt_five_trump_aces);
		ptFiveTrumpTens = getIntegerPreference("pt_five_trump_tens", R.string.pd_pt_five_trump_tens);
		ptFiveTrumpKings = getIntegerPreference("pt_five_trump_kings", R.string.pd_pt_five_trump_kings);
		ptFiveTrumpQueens= getIntegerPreference("pt_five_trump_queens", R.string.pd_pt_five_trump_queens);
		ptFiveTrumpJacks = getIntegerPreference("pt_five_trump_jacks", R.string.pd_pt_five_trump_jacks);
		ptTrumpSeven = getIntegerPreference("pt_trump_seven", R.string.pd_pt_trump_seven);
		ptLastTrickPoint = getIntegerPreference("pt_last_trick_point", R.string.pd_pt_last_trick_point);
		ptGamePoint = getIntegerPreference("pt_game_point", R.string.pd_pt_game_point);
		ptRubicon = getIntegerPreference("pt_rubicon", R.string.pd_pt_rubicon);
		ptBrisque = getIntegerPreference("pt_brisque", R.string.pd_pt_brisque);
		rubicon = getIntegerPreference("rubicon",R.string.pd_rubicon);
		trumpSuit = getIntegerPreference("trump_suit", R.string.pd_trump_suit);
		// The preference key "meld_type" differs from the field name `meld`. Renaming either one
		// does not rename the other.
		meld = getIntegerPreference("meld_type", R.string.pd_meld_type);
		finalScore = getIntegerPreference("final_score", R.string.pd_final_score);
		trumpSeven = getIntegerPreference("trump_seven", R.string.pd_trump_seven);
		beziqueSuit = getIntegerPreference("bezique_suit", R.string.pd_bezique_suit);
		brisqueScore = getIntegerPreference("brisque_score", R.string.pd_brisque_score);
		quartetDouble = getIntegerPreference("quartet_double", R.string.pd_quartet_double);
		trick = getIntegerPreference("trick", R.string.pd_trick);
		lastTricks = getIntegerPreference("last_tricks", R.string.pd_last_tricks);

		//-----------------------------------------
		// Display
		autoDraw = getBooleanPreference("auto_draw",R.string.pd_auto_draw);
		autoMeld = getBooleanPreference("auto_meld", R.string.pd_auto_meld);
		// The key "face_down" feeds the autoFaceDown field, and "sort" on the next line feeds
		// autoSort.
		autoFaceDown = getBooleanPreference("face_down",R.string.pd_face_down);
		autoSort = getIntegerPreference("sort", R.string.pd_sort);
		animation = getIntegerPreference("animation",R.string.pd_animation);
		animationRate = getIntegerPreference("animation_rate", R.string.pd_animation_rate);
		animationCut = getIntegerPreference("animation_cut", R.string.pd_animation_cut);
		animationMessage = getIntegerPreference("animation_message", R.string.pd_animation_message);
		animationTrick = getIntegerPreference("animation_trick", R.string.pd_animation_trick);
		frameRate = getIntegerPreference("frame_rate",R.string.pd_frame_rate);
		buttonPosition = getIntegerPreference("button_position",R.string.pd_button_position);
		buttonSize = getIntegerPreference("button_size", R.string.pd_button_size);
		buttonImage = getIntegerPreference("button_image", R.string.pd_button_image);
		confirm = getBooleanPreference("confirm",R.string.pd_confirm);
		control = getIntegerPreference("control",R.string.pd_control);
		// bgColor holds a BACKGROUND_* code. The three channel fields after it are separate
		// integers parsed from their own keys, so a colour has to be built from them elsewhere.
		bgColor = getIntegerPreference("bg_color", R.string.pd_bg_color);
		bgColorRed = getIntegerPreference("bg_color_red", R.string.pd_bg_color_red);
		bgColorGreen = getIntegerPreference("bg_color_green", R.string.pd_bg_color_green);
		bgColorBlue = getIntegerPreference("bg_color_blue", R.string.pd_bg_color_blue);
		cardBack = getIntegerPreference("card_back", R.string.pd_card_back);
		cardFace = getIntegerPreference("card_face", R.string.pd_card_face);
		graphicsQuality = getIntegerPreference("graphics_quality", R.string.pd_graphics_quality);
		save = getBooleanPreference("save",R.string.pd_save);

		//-----------------------------------------
		// Advanced
		screenOrientation = getIntegerPreference("screen_orientation",R.string.pd_screen_orientation);
		screenSize = getIntegerPreference("screen_size",R.string.pd_screen_size);
		// The sound settings are read inside the Advanced block, but they sit in the Sound section
		// of the fields. The order of reads has no effect, because each read is independent.
		sound = getBooleanPreference("sound", R.string.pd_sound);
		soundVolume = getIntegerPreference("sound_volume", R.string.pd_sound_volume);
		titleBar = getBooleanPreference("title_bar", R.string.pd_title_bar);
		theme = getIntegerPreference("theme", R.string.pd_theme);
		fullScreen = getBooleanPreference("full_screen", R.string.pd_full_screen);
		zoom = getIntegerPreference("zoom",R.string.pd_zoom);
		zoomWidth = getIntegerPreference("zoom_width", R.string.pd_zoom_width);
		zoomHeight = getIntegerPreference("zoom_height",R.string.pd_zoom_height);
		zoomStretch = getBooleanPreference("zoom_stretch", R.string.pd_zoom_stretch);

		
		//-----------------------------------------
		// Bluetooth
		turningOn     = getBooleanPreference("turning_on", R.string.pd_turning_on);
		discoverable = getIntegerPreference("discoverable", R.string.pd_discoverable);
		
		//-----------------------------------------
		// Tcpip
		port = getIntegerPreference("port", R.string.pd_port);
		
		//-----------------------------------------
		// Online
		onlineName = getStringPreference("online_name", R.string.pd_online_name);
		
		//-----------------------------------------
		// Extra
		logSize = getIntegerPreference("log_size",R.string.pd_log_size);
		replayInterval = getIntegerPreference("replay_interval",R.string.pd_replay_interval);
		// The language holds one of the LANGUAGE_* codes. Nothing here applies it; it is only
		// stored.
		language = getIntegerPreference("language",R.string.pd_language);


	}

	// Copy the local rule settings into the network settings
	public void setNetValue() {
		// Takes a snapshot of the local rule fields into the net* mirrors. Later changes from
		// load() or elsewhere are not carried over until this runs again. Only rule settings are
		// copied: names, display, sound and connection fields have no mirror.
		netFirstDealer     = firstDealer;
		netVariant         = variant;
		netEndGame         = endGame;
		netEndGamePoints   = endGamePoints;
		netPoints          = points;
		netPtCarteBlanche   = ptCarteBlanche;
		netPtSequence      = ptSequence;
		netPtSequenceTrump = ptSequenceTrump;
		netPtMarriage      = ptMarriage;
		netPtMarriageRoyal = ptMarriageRoyal;
		netPtBezique       = ptBezique;
		netPtBeziqueDouble  = ptBeziqueDouble;
		netPtBeziqueTreble = ptBeziqueTreble;
		netPtBeziqueQuadruple  = ptBeziqueQuadruple;
		netPtBeziqueQuintuple = ptBeziqueQuintuple;
		netPtFourAces = ptFourAces;
		netPtFourTens = ptFourTens;
		netPtFourKings = ptFourKings;
		netPtFourQueens = ptFourQueens;
		netPtFourJacks = ptFourJacks;
		netPtFourTrumpAces = ptFourTrumpAces;
		netPtFourTrumpTens = ptFourTrumpTens;
		netPtFourTrumpKings = ptFourTrumpKings;
		netPtFourTrumpQueens = ptFourTrumpQueens;
		netPtFourTrumpJacks = ptFourTrumpJacks;
		netPtFiveTrumpAces = ptFiveTrumpAces;
		netPtFiveTrumpTens = ptFiveTrumpTens;
		netPtFiveTrumpKings = ptFiveTrumpKings;
		netPtFiveTrumpQueens = ptFiveTrumpQueens;
		netPtFiveTrumpJacks = ptFiveTrumpJacks;
		netPtTrumpSeven    = ptTrumpSeven;
		netPtLastTrickPoint = ptLastTrickPoint;
		netPtGamePoint     = ptGamePoint;
		netPtRubicon       = ptRubicon;
		netPtBrisque      = ptBrisque;
		netRubicon         = rubicon;
		netTrumpSuit       = trumpSuit;
		netMeld            = meld;
		netFinalScore      = finalScore;
		netTrumpSeven      = trumpSeven;
		netBeziqueSuit     = beziqueSuit;
		netBrisqueScore  = brisqueScore;
		netQuartetDouble   = quartetDouble;
		netTrick           = trick;
		netLastTricks      = lastTricks;

	}

	//-----------------------------------------
	// Preference retrieval
	int getIntegerPreference(String key, int resourceId) {
		// The default is the text of a string resource, so numeric defaults are kept as text. For
		// example, a resource reading "2" yields 2 when the key is absent.
		String defaultValue = context.getResources().getString(resourceId);

		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		// The stored value is read with getString and then parsed. A preference saved under this
		// key as a non-String type makes getString throw ClassCastException, and a non-numeric
		// string or default makes parseInt throw NumberFormatException.
		return Integer.parseInt(preference.getString(key, defaultValue));
	}
	
	boolean getBooleanPreference(String key, int resourceId) {
		String defaultText = context.getResources().getString(resourceId);

		// Boolean.parseBoolean returns true only for "true" in any letter case. A default resource
		// of "yes", "1" or "" therefore gives false.
		boolean defaultValue = Boolean.parseBoolean(defaultText);
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		// Unlike the integer helper, this one reads a real boolean preference, so the key must
		// have been stored with putBoolean or the call throws ClassCastException.
		return preference.getBoolean(key, defaultValue);
	}
	
	String getStringPreference(String key, int resourceId) {
		String defaultValue = context.getResources().getString(resourceId);

		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns the stored string, or the resource text when the key is absent. The result is
		// returned as stored, without trimming or a null check.
		return preference.getString(key, defaultValue);
	}
	
	//*****************************************
	// Method for acquiring settings
	//*****************************************
	//-----------------------------------------
	// Game Setup
	public int getOpponent() {
		// Returns an OPPONENT_* code. The same field also decides, inside every getNet* getter,
		// whether the local or the net rule values apply.
		return opponent;
	}
	
	public int getAILevel() {
		return aiLevel;
	}
	
	public String getPlayerName() {
		return playerName;
	}
	
	public String getAIName() {
		return aiName;
	}
	
	public boolean getShowingNames() {
		return showingNames;
	}
	
	public int getPlayerNameSize() {
		return playerNameSize;
	}
  
	//-----------------------------------------
	// Rule
	public int getFirstDealer() {
		return firstDealer;
	}
	
	public int getVariant() {
		return variant;
	}
	
	public int getEndGame() {
		return endGame;
	}
	
	public int getEndGamePoints() {
		return endGamePoints;
	}
	
	public int getPoints() {
		return points;
	}
	
	public int getPtCarteBlanche() {
		return ptCarteBlanche;
	}
	
	public int getPtSequence() {
		return ptSequence;
	}
	
	public int getPtSequenceTrump() {
		return ptSequenceTrump;
	}
	
	public int getPtMarriage() {
		return ptMarriage;
	}
	
	public int getPtMarriageRoyal() {
		return ptMarriageRoyal;
	}
	
	public int getPtBezique() {
		return ptBezique;
	}
	
	public int getPtBeziqueDouble() {
		return ptBeziqueDouble;
	}
	
	public int getPtBeziqueTreble() {
		return ptBeziqueTreble;
	}
	
	public int getPtBeziqueQuadruple() {
		return ptBeziqueQuadruple;
	}
	
	public int getPtBeziqueQuintuple() {
		return ptBeziqueQuintuple;
	}
	
	public int getPtFourAces() {
		return ptFourAces;
	}
	
	public int getPtFourTens() {
		return ptFourTens;
	}
	
	public int getPtFourKings() {
		return ptFourKings;
	}
	
	public int getPtFourQueens() {
		return ptFourQueens;
	}
	
	public int getPtFourJacks() {
		return ptFourJacks;
	}
	
	public int getPtFourTrumpAces() {
		return ptFourTrumpAces;
	}
	
	public int getPtFourTrumpTens() {
		return ptFourTrumpTens;
	}
	
	public int getPtFourTrumpKings() {
		return ptFourTrumpKings;
	}
	
	public int getPtFourTrumpQueens() {
		return ptFourTrumpQueens;
	}
	
	public int getPtFourTrumpJacks() {
		return ptFourTrumpJacks;
	}
	
	public int getPtFiveTrumpAces() {
		return ptFiveTrumpAces;
	}
	
	public int getPtFiveTrumpTens() {
		return ptFiveTrumpTens;
	}
	
	public int getPtFiveTrumpKings() {
		return ptFiveTrumpKings;
	}
	
	public int getPtFiveTrumpQueens() {
		return ptFiveTrumpQueens;
	}
	
	public int getPtFiveTrumpJacks() {
		return ptFiveTrumpJacks;
	}
	
	public int getPtTrumpSeven() {
		return ptTrumpSeven;
	}
	
	public int getPtLastTrickPoint() {
		return ptLastTrickPoint;
	}
	
	public int getPtGamePoint() {
		return ptGamePoint;
	}
	
	public int getPtRubicon() {
		return ptRubicon;
	}
	
	public int getPtBrisque() {
		return ptBrisque;
	}
	
	public int getRubicon() {
		return rubicon;
	}
	
	public int getTrumpSuit() {
		return trumpSuit;
	}
	
	public int getMeld() {
		return meld;
	}
	
	public int getFinalScore() {
		return finalScore;
	}
	
	public int getTrumpSeven() {
		return trumpSeven;
	}
	
	public int getBeziqueSuit() {
		return beziqueSuit;
	}
	
	public int getBrisqueScore() {
		return brisqueScore;
	}
	
	public int getQuartetDouble() {
		return quartetDouble;
	}
	
	public int getTrick() {
		return trick;
	}
	
	public int getLastTricks() {
		return lastTricks;
	}

	//-----------------------------------------
	// Display
	public boolean getAutoDraw() {
		return autoDraw;
	}
	
	public boolean getAutoMeld() {
		return autoMeld;
	}
	
	public boolean getAutoFaceDown() {
		return autoFaceDown;
	}
	
	public int getAutoSort() {
		return autoSort;
	}
	
	public int getAnimation() {
		return animation;
	}
	
	public int getAnimationRate() {
		return animationRate;
	}
	
	public int getAnimationCut() {
		return animationCut;
	}
	
	public int getAnimationMessage() {
		return animationMessage;
	}
	
	public int getAnimationTrick() {
		return animationTrick;
	}
	
	public int getFrameRate() {
		return frameRate;
	}
	
	public int getButtonPosition() {
		return buttonPosition;
	}
	
	public int getButtonSize() {
		return buttonSize;
	}
	
	public int getButtonImage() {
		return buttonImage;
	}
	
	public boolean getConfirm() {
		return confirm;
	}
	
	public int getControl() {
		return control;
	}
	
	/**
	 * Returns a BACKGROUND_* code rather than a colour value. The red, green and blue getters
	 * below give the separate channel integers.
	 */
	public int getBackgroundColor() {
		return bgColor;
	}

	public int getBackgroundColorRed() {
		return bgColorRed;
	}
	
	public int getBackgroundColorGreen() {
		return bgColorGreen;
	}
	
	public int getBackgroundColorBlue() {
		return bgColorBlue;
	}
	
	public int getCardBack() {
		return cardBack;
	}
	
	public int getCardFace() {
		return cardFace;
	}
	
	public int getGraphicsQuality() {
		return graphicsQuality;
	}


	/**
	 * Mirrors the boolean read from the "save" key. This class does not act on it.
	 */
	public boolean getSave() {
		return save;
	}

	//-----------------------------------------
	// Advanced
	public int getScreenOrientation() {
		return screenOrientation;
	}
	
	public int getScreenSize() {
		return screenSize;
	}
	
	public boolean getSound() {
		return sound;
	}
	
	public int getSoundVolume() {
		return soundVolume;
	}
	
 	public boolean getTitleBar() {
		return titleBar;
	}
  
 	public int getTheme() {
		return theme;
	}
  
	public boolean getFullScreen() {
		return fullScreen;
	}
	
 	public int getZoom() {
		return zoom;
	}
  
	public int getZoomWidth() {
		return zoomWidth;
	}
	
	public int getZoomHeight() {
		return zoomHeight;
	}
	
	public boolean getZoomStretch() {
		return zoomStretch;
	}

	//-----------------------------------------
	// Bluetooth
	public boolean getTurningOn() {
		return turningOn;
	}
	
	public int getDiscoverable() {
		return discoverable;
	}
	
	public int getDiscoverableDuration() {
		
		// Maps each known code to seconds, for example DISCOVERABLE_180 (code 2) gives 180.
		// DISCOVERABLE_DISABLE, and any code outside 1 to 4 such as the 0 that remains before
		// load(), falls to the default and gives 0.
		switch(discoverable) {
			case DISCOVERABLE_120:
				return 120;
			case DISCOVERABLE_180:
				return 180;
			case DISCOVERABLE_240:
				return 240;
			case DISCOVERABLE_300:
				return 300;
			default:
				return 0;
		}
	}
	
	//-----------------------------------------
	// Tcpip
	public int getPort() {
		return port;
	}
	
	//-----------------------------------------
	// Online
	public String getOnlineName() {
		// This is the only getter that replaces null with an empty string, so callers of
		// getOnlineName() do not need a null check even before load() runs.
		if (onlineName == null) return "";
		return onlineName;
	}
	
	public void setOnlineName(String name) {
		// Only the in-memory field changes; nothing is written back to SharedPreferences. The next
		// load() replaces the name with the persisted value.
		onlineName = name;
	}

	
	//-----------------------------------------
	// Extra
	public int getLogSize() {
		return logSize;
	}
	
	public int getReplayInterval() {
		return replayInterval;
	}
	
	public int getLanguage() {
		return language;
	}

	//*****************************************
	// Network Configuration Settings
	//*****************************************
	//-----------------------------------------
	// Game Setup
	public void setNetFirstDealer(int v) {
		// Each setNet* setter writes only its mirror field and leaves the local value unchanged.
		// In an AI game with netFlg false, the value it sets is stored but not returned by the
		// matching getter.
		netFirstDealer = v;
	}
	
	public int getNetFirstDealer() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			// This getter uses an early return instead of an else branch. It behaves the same way
			// as the other getNet* getters.
			return firstDealer;
		}
		return netFirstDealer;
	}
	

	public void setNetVariant(int v) {
		netVariant = v;
	}
	
	/**
	 * Example: with netFlg false, an opponent of OPPONENT_AI (1) returns `variant`. An opponent of
	 * OPPONENT_BLUETOOTH (2) returns `netVariant`, which is 0 unless it was set.
	 */
	public int getNetVariant() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return variant;
		} else {
			return netVariant;
		}
	}
	
	public void setNetEndGame(int v) {
		netEndGame = v;
	}
	
	public int getNetEndGame() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return endGame;
		} else {
			return netEndGame;
		}
	}
	
	public void setNetEndGamePoints(int v) {
		netEndGamePoints = v;
	}
	
	/**
	 * endGamePoints is used alongside endGame. When both are set across a network, set them
	 * together so the getters never mix a local mode with a remote threshold.
	 */
	public int getNetEndGamePoints() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return endGamePoints;
		} else {
			return netEndGamePoints;
		}
	}
	
	public void setNetPoints(int v) {
		netPoints = v;
	}
	
	public int getNetPoints() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return points;
		} else {
			return netPoints;
		}
	}
	
	public void setNetPtCarteBlanche(int v) {
		netPtCarteBlanche = v;
	}
	
	/**
	 * The points values from here down to getNetPtBrisque all follow the same local or net choice.
	 * A scoring routine that reads them through these getters sees one consistent table for the
	 * whole game.
	 */
	public int getNetPtCarteBlanche() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptCarteBlanche;
		} else {
			return netPtCarteBlanche;
		}
	}
	
	public void setNetPtSequence(int v) {
		netPtSequence = v;
	}
	
	public int getNetPtSequence() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptSequence;
		} else {
			return netPtSequence;
		}
	}
	
	public void setNetPtSequenceTrump(int v) {
		netPtSequenceTrump = v;
	}
	
	public int getNetPtSequenceTrump() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptSequenceTrump;
		} else {
			return netPtSequenceTrump;
		}
	}
	
	public void setNetPtMarriage(int v) {
		netPtMarriage = v;
	}
	
	public int getNetPtMarriage() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptMarriage;
		} else {
			return netPtMarriage;
		}
	}
	
	public void setNetPtMarriageRoyal(int v) {
		netPtMarriageRoyal = v;
	}
	
	public int getNetPtMarriageRoyal() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptMarriageRoyal;
		} else {
			return netPtMarriageRoyal;
		}
	}
	
	public void setNetPtBezique(int v) {
		netPtBezique = v;
	}
	
	public int getNetPtBezique() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptBezique;
		} else {
			return netPtBezique;
		}
	}
	
	public void setNetPtBeziqueDouble(int v) {
		netPtBeziqueDouble = v;
	}
	
	/**
	 * Suppose setNetValue() ran while ptBeziqueDouble was 500, and a later load() changed the
	 * local value to 600. A networked game then still gets 500 here, while an AI game without
	 * netFlg gets 600.
	 */
	public int getNetPtBeziqueDouble() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptBeziqueDouble;
		} else {
			return netPtBeziqueDouble;
		}
	}
	
	public void setNetPtBeziqueTreble(int v) {
		netPtBeziqueTreble = v;
	}
	
	public int getNetPtBeziqueTreble() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptBeziqueTreble;
		} else {
			return netPtBeziqueTreble;
		}
	}
	
	public void setNetPtBeziqueQuadruple(int v) {
		netPtBeziqueQuadruple = v;
	}
	
	public int getNetPtBeziqueQuadruple() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptBeziqueQuadruple;
		} else {
			return netPtBeziqueQuadruple;
		}
	}
	
	public void setNetPtBeziqueQuintuple(int v) {
		netPtBeziqueQuintuple = v;
	}
	
	public int getNetPtBeziqueQuintuple() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptBeziqueQuintuple;
		} else {
			return netPtBeziqueQuintuple;
		}
	}
	
	public void setNetPtFourAces(int v) {
		netPtFourAces = v;
	}
	
	public int getNetPtFourAces() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptFourAces;
		} else {
			return netPtFourAces;
		}
	}
	
	public void setNetPtFourTens(int v) {
		netPtFourTens = v;
	}
	
	public int getNetPtFourTens() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptFourTens;
		} else {
			return netPtFourTens;
		}
	}
	
	public void setNetPtFourKings(int v) {
		netPtFourKings = v;
	}
	
	public int getNetPtFourKings() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptFourKings;
		} else {
			return netPtFourKings;
		}
	}
	
	public void setNetPtFourQueens(int v) {
		netPtFourQueens = v;
	}
	
	public int getNetPtFourQueens() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptFourQueens;
		} else {
			return netPtFourQueens;
		}
	}
	
	public void setNetPtFourJacks(int v) {
		netPtFourJacks = v;
	}
	
	public int getNetPtFourJacks() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptFourJacks;
		} else {
			return netPtFourJacks;
		}
	}
	
	public void setNetPtFourTrumpAces(int v) {
		netPtFourTrumpAces = v;
	}
	
	/**
	 * The trump-quartet values are kept apart from the plain quartet values above. Each pair of
	 * fields is copied by setNetValue() and returned by its own getter.
	 */
	public int getNetPtFourTrumpAces() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptFourTrumpAces;
		} else {
			return netPtFourTrumpAces;
		}
	}
	
	public void setNetPtFourTrumpTens(int v) {
		netPtFourTrumpTens = v;
	}
	
	public int getNetPtFourTrumpTens() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptFourTrumpTens;
		} else {
			return netPtFourTrumpTens;
		}
	}
	
	public void setNetPtFourTrumpKings(int v) {
		netPtFourTrumpKings = v;
	}
	
	public int getNetPtFourTrumpKings() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptFourTrumpKings;
		} else {
			return netPtFourTrumpKings;
		}
	}
	
	public void setNetPtFourTrumpQueens(int v) {
		netPtFourTrumpQueens = v;
	}
	
	public int getNetPtFourTrumpQueens() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptFourTrumpQueens;
		} else {
			return netPtFourTrumpQueens;
		}
	}
	
	public void setNetPtFourTrumpJacks(int v) {
		netPtFourTrumpJacks = v;
	}
	
	public int getNetPtFourTrumpJacks() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptFourTrumpJacks;
		} else {
			return netPtFourTrumpJacks;
		}
	}
	
	public void setNetPtFiveTrumpAces(int v) {
		netPtFiveTrumpAces = v;
	}
	
	/**
	 * The five-trump values follow the same pattern. An unset mirror returns 0 for a non-AI
	 * opponent, and that counts as zero points, not as a missing value.
	 */
	public int getNetPtFiveTrumpAces() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptFiveTrumpAces;
		} else {
			return netPtFiveTrumpAces;
		}
	}
	
	public void setNetPtFiveTrumpTens(int v) {
		netPtFiveTrumpTens = v;
	}
	
	public int getNetPtFiveTrumpTens() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptFiveTrumpTens;
		} else {
			return netPtFiveTrumpTens;
		}
	}
	
	public void setNetPtFiveTrumpKings(int v) {
		netPtFiveTrumpKings = v;
	}
	
	public int getNetPtFiveTrumpKings() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptFiveTrumpKings;
		} else {
			return netPtFiveTrumpKings;
		}
	}
	
	public void setNetPtFiveTrumpQueens(int v) {
		netPtFiveTrumpQueens = v;
	}
	
	public int getNetPtFiveTrumpQueens() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptFiveTrumpQueens;
		} else {
			return netPtFiveTrumpQueens;
		}
	}
	
	public void setNetPtFiveTrumpJacks(int v) {
		netPtFiveTrumpJacks = v;
	}
	
	public int getNetPtFiveTrumpJacks() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptFiveTrumpJacks;
		} else {
			return netPtFiveTrumpJacks;
		}
	}
	
	public void setNetPtTrumpSeven(int v) {
		netPtTrumpSeven = v;
	}
	
	public int getNetPtTrumpSeven() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptTrumpSeven;
		} else {
			return netPtTrumpSeven;
		}
	}
	
	public void setNetPtLastTrickPoint(int v) {
		netPtLastTrickPoint = v;
	}
	
	public int getNetPtLastTrickPoint() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptLastTrickPoint;
		} else {
			return netPtLastTrickPoint;
		}
	}
	
	public void setNetPtGamePoint(int v) {
		netPtGamePoint = v;
	}
	
	/**
	 * The game-point value is reached through this getter like every other rule value. An AI game
	 * with netFlg true reads the net mirror, not the local field.
	 */
	public int getNetPtGamePoint() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptGamePoint;
		} else {
			return netPtGamePoint;
		}
	}
	
	public void setNetPtRubicon(int v) {
		netPtRubicon = v;
	}
	
	public int getNetPtRubicon() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptRubicon;
		} else {
			return netPtRubicon;
		}
	}
	
	public void setNetPtBrisque(int v) {
		netPtBrisque = v;
	}
	
	public int getNetPtBrisque() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return ptBrisque;
		} else {
			return netPtBrisque;
		}
	}
	
	public void setNetRubicon(int v) {
		netRubicon = v;
	}
	
	/**
	 * Returns a RUBICON_* code, not a number of points. The rubicon points are held separately and
	 * returned by getNetPtRubicon().
	 */
	public int getNetRubicon() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return rubicon;
		} else {
			return netRubicon;
		}
	}
	
	public void setNetTrumpSuit(int v) {
		netTrumpSuit = v;
	}
	
	public int getNetTrumpSuit() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return trumpSuit;
		} else {
			return netTrumpSuit;
		}
	}
	
	public void setNetMeld(int v) {
		netMeld = v;
	}
	
	/**
	 * Returns a MELD_* code. MELD_NOT_USE is 4, and SORT_DISABLE uses the value 5, which is
	 * outside the meld codes.
	 */
	public int getNetMeld() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return meld;
		} else {
			return netMeld;
		}
	}
	
	public void setNetFinalScore(int v) {
		netFinalScore = v;
	}
	
	public int getNetFinalScore() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return finalScore;
		} else {
			return netFinalScore;
		}
	}
	
	public void setNetTrumpSeven(int v) {
		netTrumpSeven = v;
	}
	
	/**
	 * Returns a TRUMP_SEVEN_* code. These values overlap with the TRUMP_* suit codes, so compare
	 * the result only with the trump-seven constants.
	 */
	public int getNetTrumpSeven() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return trumpSeven;
		} else {
			return netTrumpSeven;
		}
	}
	
	public void setNetBeziqueSuit(int v) {
		netBeziqueSuit = v;
	}
	
	public int getNetBeziqueSuit() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return beziqueSuit;
		} else {
			return netBeziqueSuit;
		}
	}
	
	public void setNetBrisqueScore(int v) {
		netBrisqueScore = v;
	}
	
	/**
	 * Returns a BRISQUE_* code that chooses how brisques are scored. The point value per brisque
	 * comes from getNetPtBrisque().
	 */
	public int getNetBrisqueScore() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return brisqueScore;
		} else {
			return netBrisqueScore;
		}
	}
	
	public void setNetQuartetDouble(int v) {
		netQuartetDouble = v;
	}
	
	public int getNetQuartetDouble() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return quartetDouble;
		} else {
			return netQuartetDouble;
		}
	}
	
	public void setNetTrick(int v) {
		netTrick = v;
	}
	
	/**
	 * Returns a TRICK_FOLLOW_SUIT_* code. When the opponent is the AI and netFlg is false, it
	 * returns the local `trick` field instead.
	 */
	public int getNetTrick() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return trick;
		} else {
			return netTrick;
		}
	}
	
	public void setNetLastTricks(int v) {
		netLastTricks = v;
	}
	
	/**
	 * Returns a LAST_TRICKS_* code. For an AI opponent the result depends on whether
	 * setNetFlg(true) was called before the game read the rules.
	 */
	public int getNetLastTricks() {
		// AI with network flag false
		if (!netFlg && opponent == OPPONENT_AI) {
			return lastTricks;
		} else {
			return netLastTricks;
		}
	}
	
}
