/*
 * Loads and releases every image the game draws, as BasicBitmap objects held in public fields that
 * drawing code reads directly. Each image is found by name: getPrefix picks one of three size
 * prefixes from main.getSize(), and getResId looks up prefix plus a base name among the app's
 * drawable resources. The constructor loads everything in one pass. loadBackground, loadButton,
 * loadCardFace and loadCardBack each reload a single group, choosing names from main.settings at
 * the time of the call. The recycle methods release those same groups and recycleAll releases
 * every field, but none clears a field, so after recycling a field still refers to the released
 * object until its load method replaces it.
 */
package com.game.good.bezique;

import android.content.res.Configuration;

public class BitmapManager {
	/**
	 * Source of everything the loaders read: getSize, getRatioX and getRatioY, getOrientation,
	 * width and height, settings and context. It is assigned in the constructor before any loading
	 * starts, and every loader and getResId goes through it.
	 */
	Main main;
	
	/**
	 * Size prefixes put in front of every base name, so with PREFIX_50 the base name "card1"
	 * becomes the drawable "s50_card1". A base name is looked up under whichever prefix is active,
	 * so a drawable has to exist under all three prefixes to be found at every size getPrefix can
	 * return.
	 */
	final static String PREFIX_25="s25_";
	final static String PREFIX_50="s50_";
	final static String PREFIX_100="s100_";
	
	/**
	 * Card faces indexed [suit][rank]. The first index 0..3 matches the resource letters s, h, d,
	 * c and the second index 0..12 matches the card numbers 1..13, so bmpCard[1][11] is the face
	 * whose name holds 12 and h. The constructor sizes it 4 by 13, loadCardFaceBitmap refills all
	 * 52 entries, and recycleFace walks the same fixed bounds.
	 */
	public BasicBitmap bmpCard[][];
	
	/**
	 * Loaded once in loadBitmap and released only by recycleAll. Like the faces and the back, they
	 * are built with the extra true argument that the button and message images leave out; the
	 * names used are card1, card2, card3, card5 and card7.
	 */
	public BasicBitmap bmpCard1, bmpCard2, bmpCard3, bmpCard5, bmpCard7;
	/**
	 * Back of a card, taken from the card back setting. It stays null when the setting matches
	 * none of the sixteen values loadCardBackBitmap knows at construction.
	 */
	public BasicBitmap bmpCardBack;
	/**
	 * Small in-game buttons, created only by loadBitmap with the four-argument BasicBitmap form.
	 * No single-group loader or recycler touches them; only the constructor and recycleAll do.
	 */
	public BasicBitmap bmpBtn1, bmpBtn2, bmpBtn4, bmpBtnX, bmpBtnCut, bmpBtnMeld, bmpBtnCarteBlanche, bmpBtnArrow, bmpBtnArrowN, bmpBtnArrowS, bmpBtnSquare, bmpBtnSquareSpade, bmpBtnSquareHeart, bmpBtnSquareDiamond, bmpBtnSquareClub;
	public BasicBitmap bmpBtnReplay;
	/**
	 * Message images loaded from names msg1_1 through msg3_3; the two digits in each field name
	 * match the two digits in its resource name.
	 */
	public BasicBitmap bmpMsg11, bmpMsg12, bmpMsg13, bmpMsg21, bmpMsg22, bmpMsg23, bmpMsg31, bmpMsg32, bmpMsg33;
	/**
	 * Meld message images, one field per drawable. They are loaded once by loadBitmap together
	 * with the other messages and released only by recycleAll.
	 */
	public BasicBitmap bmpMsgCarteBlanche, bmpMsgSequence, bmpMsgSequenceTrump, bmpMsgMarriage, bmpMsgRoyalMarriage, bmpMsgBezique, bmpMsgDoubleBezique, bmpMsgTrebleBezique, bmpMsgQuadrupleBezique, bmpMsgQuintupleBezique;
	public BasicBitmap bmpMsgFourAces, bmpMsgFourTens, bmpMsgFourKings, bmpMsgFourQueens, bmpMsgFourJacks;
	public BasicBitmap bmpMsgFourTrumpAces, bmpMsgFourTrumpTens, bmpMsgFourTrumpKings, bmpMsgFourTrumpQueens, bmpMsgFourTrumpJacks;
	public BasicBitmap bmpMsgFiveTrumpAces, bmpMsgFiveTrumpTens, bmpMsgFiveTrumpKings, bmpMsgFiveTrumpQueens, bmpMsgFiveTrumpJacks;
	public BasicBitmap bmpMsgTrumpSeven;
	/**
	 * Digit images: entry d holds the resource score_num<d>, so a digit value 0..9 can serve
	 * directly as the index. The constructor allocates the array of ten before loadBitmap fills
	 * it.
	 */
	public BasicBitmap[] bmpScoreNum;
	/**
	 * Score panel parts, loaded with the digits in loadBitmap and released only by recycleAll.
	 */
	public BasicBitmap bmpScoreDealer;
	public BasicBitmap bmpScoreBoard;
	public BasicBitmap bmpScoreDirectionS, bmpScoreDirectionN;
	/**
	 * Status icons, which belong to the same constructor-only group as the score images.
	 */
	public BasicBitmap bmpIconDisconnect, bmpIconWarning, bmpIconRematch, bmpIconRematchCancel;
	
	/**
	 * Menu buttons, part of the only group whose names depend on two settings at once.
	 * loadButtonBitmap assigns all thirteen of these and the next line's fields in every branch,
	 * and recycleButton releases exactly those thirteen.
	 */
	public BasicBitmap bmpBtnNewgame, bmpBtnOpponents, bmpBtnOptions, bmpBtnQuit, bmpBtnOnline, bmpBtnRules;
	/**
	 * Stop, back and next have separate disabled images but play has none. All seven are replaced
	 * together with the menu buttons whenever loadButtonBitmap runs.
	 */
	public BasicBitmap bmpBtnReplayPlay, bmpBtnReplayStop, bmpBtnReplayStopDisable, bmpBtnReplayBack, bmpBtnReplayBackDisable, bmpBtnReplayNext, bmpBtnReplayNextDisable;
	/**
	 * Full-screen background. It is sized from main's width and height, not from the ratios. It is
	 * null when the background setting is below BACKGROUND_IMAGE1, and every method here that uses
	 * it checks for null first.
	 */
	public BasicBitmap bmpBackground;
	
	/**
	 * Loads every image in one pass. The two arrays are created first because loadBitmap writes
	 * bmpScoreNum entries and loadCardFaceBitmap writes bmpCard entries by index, and either would
	 * fail on a null array. main has to be stored before getPrefix, which calls main.getSize().
	 */
	public BitmapManager(Main main) {
		bmpCard = new BasicBitmap[4][13];
		bmpScoreNum = new BasicBitmap[10];
		
		this.main = main;
		// The prefix is computed once and passed to all five loaders, so every group built at
		// construction comes from the same size family.
		String prefix = getPrefix();
		// loadBitmap runs first, then the four setting-driven groups. All five write separate
		// fields, so their order does not change which bitmaps end up where.
		loadBitmap(prefix);
		loadBackgroundBitmap(prefix);
		loadButtonBitmap(prefix);
		loadCardFaceBitmap(prefix);
		loadCardBackBitmap(prefix);
	}
	
	/**
	 * Reloads only the background, using the current prefix, orientation and background setting.
	 * It assigns a new object without recycling the old one; recycleBackground is the method that
	 * releases it.
	 */
	public void loadBackground() {
		loadBackgroundBitmap(getPrefix());
	}
	
	/**
	 * Reloads the thirteen menu and replay buttons for the current button image and size settings.
	 * recycleButton releases the same fields.
	 */
	public void loadButton() {
		loadButtonBitmap(getPrefix());
	}
	
	/**
	 * Reloads all 52 faces for the current card face setting. recycleFace releases the same
	 * entries.
	 */
	public void loadCardFace() {
		loadCardFaceBitmap(getPrefix());
	}
	
	/**
	 * Reloads the card back for the current setting. If the setting matches none of the sixteen
	 * known values, the field keeps whatever object it held before.
	 */
	public void loadCardBack() {
		loadCardBackBitmap(getPrefix());
	}
	
	/**
	 * Maps main.getSize() to a resource prefix. SIZE_100 shares the default branch with any
	 * unlisted value, so an unknown size loads the s100_ images instead of failing.
	 */
	public String getPrefix() {
		// The size is read again on every call. The reload methods therefore pick up a size change
		// made after construction, while the images from loadBitmap keep the size they were built
		// with.
		switch (main.getSize()) {
		case BasicCanvas.SIZE_25:
			return PREFIX_25;
			
		case BasicCanvas.SIZE_50: 
			return PREFIX_50;
			
		case BasicCanvas.SIZE_100:
		default:
			return PREFIX_100;
		}
	}
	
	/**
	 * Loads the images that depend on no setting: the five card images, the small buttons,
	 * messages, meld messages, score digits, score panel parts and icons. In the shown code only
	 * the constructor calls it, so these keep the prefix and ratios in effect at construction.
	 */
	void loadBitmap(String prefix) {
		// The five card images pass a trailing true, as the faces and back do; everything from the
		// buttons onward in this method uses the four-argument form.
		bmpCard1 = new BasicBitmap(main, getResId(prefix, "card1"), main.getRatioX(), main.getRatioY(), true);
		bmpCard2 = new BasicBitmap(main, getResId(prefix, "card2"), main.getRatioX(), main.getRatioY(), true);
		bmpCard3 = new BasicBitmap(main, getResId(prefix, "card3"), main.getRatioX(), main.getRatioY(), true);
		bmpCard5 = new BasicBitmap(main, getResId(prefix, "card5"), main.getRatioX(), main.getRatioY(), true);
		bmpCard7 = new BasicBitmap(main, getResId(prefix, "card7"), main.getRatioX(), main.getRatioY(), true);
		
		// Every image in this method takes its two factors from main.getRatioX() and
		// main.getRatioY(), read again on each line. Because nothing reruns this method, later
		// changes to those values do not reach these images.
		bmpBtn1 = new BasicBitmap(main,  getResId(prefix, "btn1"), main.getRatioX(), main.getRatioY());
		bmpBtn2 = new BasicBitmap(main,  getResId(prefix, "btn2"), main.getRatioX(), main.getRatioY());
		bmpBtn4 = new BasicBitmap(main,  getResId(prefix, "btn4"), main.getRatioX(), main.getRatioY());
		bmpBtnX = new BasicBitmap(main,  getResId(prefix, "btn_x"), main.getRatioX(), main.getRatioY());
		bmpBtnCut = new BasicBitmap(main,  getResId(prefix, "btn_cut"), main.getRatioX(), main.getRatioY());
		bmpBtnMeld = new BasicBitmap(main,  getResId(prefix, "btn_meld"), main.getRatioX(), main.getRatioY());
		bmpBtnCarteBlanche = new BasicBitmap(main,  getResId(prefix, "btn_carte_blanche"), main.getRatioX(), main.getRatioY());
		bmpBtnArrow = new BasicBitmap(main,  getResId(prefix, "btn_arrow"), main.getRatioX(), main.getRatioY());
		// The S arrow is loaded before the N arrow here, while the fields are declared N then S;
		// the order does not matter because each line writes its own field.
		bmpBtnArrowS = new BasicBitmap(main,  getResId(prefix, "btn_arrow_s"), main.getRatioX(), main.getRatioY());
		bmpBtnArrowN = new BasicBitmap(main,  getResId(prefix, "btn_arrow_n"), main.getRatioX(), main.getRatioY());
		bmpBtnSquare = new BasicBitmap(main,  getResId(prefix, "btn_square"), main.getRatioX(), main.getRatioY());
		bmpBtnSquareSpade = new BasicBitmap(main,  getResId(prefix, "btn_square_spade"), main.getRatioX(), main.getRatioY());
		bmpBtnSquareHeart = new BasicBitmap(main,  getResId(prefix, "btn_square_heart"), main.getRatioX(), main.getRatioY());
		bmpBtnSquareDiamond = new BasicBitmap(main,  getResId(prefix, "btn_square_diamond"), main.getRatioX(), main.getRatioY());
		bmpBtnSquareClub = new BasicBitmap(main,  getResId(prefix, "btn_square_club"), main.getRatioX(), main.getRatioY());

		bmpBtnReplay = new BasicBitmap(main,  getResId(prefix, "btn_replay"), main.getRatioX(), main.getRatioY());
		
		// With PREFIX_25, for example, bmpMsg23 resolves to the drawable s25_msg2_3.
		bmpMsg11 = new BasicBitmap(main, getResId(prefix, "msg1_1"), main.getRatioX(), main.getRatioY());
		bmpMsg12 = new BasicBitmap(main, getResId(prefix, "msg1_2"), main.getRatioX(), main.getRatioY());
		bmpMsg13 = new BasicBitmap(main, getResId(prefix, "msg1_3"), main.getRatioX(), main.getRatioY());
		bmpMsg21 = new BasicBitmap(main, getResId(prefix, "msg2_1"), main.getRatioX(), main.getRatioY());
		bmpMsg22 = new BasicBitmap(main, getResId(prefix, "msg2_2"), main.getRatioX(), main.getRatioY());
		bmpMsg23 = new BasicBitmap(main, getResId(prefix, "msg2_3"), main.getRatioX(), main.getRatioY());
		bmpMsg31 = new BasicBitmap(main, getResId(prefix, "msg3_1"), main.getRatioX(), main.getRatioY());
		bmpMsg32 = new BasicBitmap(main, getResId(prefix, "msg3_2"), main.getRatioX(), main.getRatioY());
		bmpMsg33 = new BasicBitmap(main, getResId(prefix, "msg3_3"), main.getRatioX(), main.getRatioY());

		// These names all start with msg_ followed by the meld. bmpMsgSequenceTrump loads
		// msg_trump_sequence, which reverses the order of the words in its field name.
		bmpMsgCarteBlanche = new BasicBitmap(main, getResId(prefix, "msg_carte_blanche"), main.getRatioX(), main.getRatioY());
		bmpMsgSequence = new BasicBitmap(main, getResId(prefix, "msg_sequence"), main.getRatioX(), main.getRatioY());
		bmpMsgSequenceTrump = new BasicBitmap(main, getResId(prefix, "msg_trump_sequence"), main.getRatioX(), main.getRatioY());
		bmpMsgMarriage = new BasicBitmap(main, getResId(prefix, "msg_marriage"), main.getRatioX(), main.getRatioY());
		bmpMsgRoyalMarriage = new BasicBitmap(main, getResId(prefix, "msg_royal_marriage"), main.getRatioX(), main.getRatioY());
		bmpMsgBezique = new BasicBitmap(main, getResId(prefix, "msg_bezique"), main.getRatioX(), main.getRatioY());
		bmpMsgDoubleBezique = new BasicBitmap(main, getResId(prefix, "msg_double_bezique"), main.getRatioX(), main.getRatioY());
		bmpMsgTrebleBezique = new BasicBitmap(main, getResId(prefix, "msg_treble_bezique"), main.getRatioX(), main.getRatioY());
		bmpMsgQuadrupleBezique = new BasicBitmap(main, getResId(prefix, "msg_quadruple_bezique"), main.getRatioX(), main.getRatioY());
		bmpMsgQuintupleBezique = new BasicBitmap(main, getResId(prefix, "msg_quintuple_bezique"), main.getRatioX(), main.getRatioY());
		// The four-of-a-kind, four-trump and five-trump images are separate drawables, fifteen in
		// all across the three blocks, each matched by one field.
		bmpMsgFourAces = new BasicBitmap(main, getResId(prefix, "msg_four_aces"), main.getRatioX(), main.getRatioY());
		bmpMsgFourTens = new BasicBitmap(main, getResId(prefix, "msg_four_tens"), main.getRatioX(), main.getRatioY());
		bmpMsgFourKings = new BasicBitmap(main, getResId(prefix, "msg_four_kings"), main.getRatioX(), main.getRatioY());
		bmpMsgFourQueens = new BasicBitmap(main, getResId(prefix, "msg_four_queens"), main.getRatioX(), main.getRatioY());
		bmpMsgFourJacks = new BasicBitmap(main, getResId(prefix, "msg_four_jacks"), main.getRatioX(), main.getRatioY());
		bmpMsgFourTrumpAces = new BasicBitmap(main, getResId(prefix, "msg_four_trump_aces"), main.getRatioX(), main.getRatioY());
		bmpMsgFourTrumpTens = new BasicBitmap(main, getResId(prefix, "msg_four_trump_tens"), main.getRatioX(), main.getRatioY());
		bmpMsgFourTrumpKings = new BasicBitmap(main, getResId(prefix, "msg_four_trump_kings"), main.getRatioX(), main.getRatioY());
		bmpMsgFourTrumpQueens = new BasicBitmap(main, getResId(prefix, "msg_four_trump_queens"), main.getRatioX(), main.getRatioY());
		bmpMsgFourTrumpJacks = new BasicBitmap(main, getResId(prefix, "msg_four_trump_jacks"), main.getRatioX(), main.getRatioY());
		bmpMsgFiveTrumpAces = new BasicBitmap(main, getResId(prefix, "msg_five_trump_aces"), main.getRatioX(), main.getRatioY());
		bmpMsgFiveTrumpTens = new BasicBitmap(main, getResId(prefix, "msg_five_trump_tens"), main.getRatioX(), main.getRatioY());
		bmpMsgFiveTrumpKings = new BasicBitmap(main, getResId(prefix, "msg_five_trump_kings"), main.getRatioX(), main.getRatioY());
		bmpMsgFiveTrumpQueens = new BasicBitmap(main, getResId(prefix, "msg_five_trump_queens"), main.getRatioX(), main.getRatioY());
		bmpMsgFiveTrumpJacks = new BasicBitmap(main, getResId(prefix, "msg_five_trump_jacks"), main.getRatioX(), main.getRatioY());
		bmpMsgTrumpSeven = new BasicBitmap(main, getResId(prefix, "msg_trump_seven"), main.getRatioX(), main.getRatioY());
		
		// Entry d gets score_num<d>. With PREFIX_100, for example, entry 7 becomes
		// s100_score_num7.
		bmpScoreNum[0] = new BasicBitmap(main, getResId(prefix, "score_num0"), main.getRatioX(), main.getRatioY());
		bmpScoreNum[1] = new BasicBitmap(main, getResId(prefix, "score_num1"), main.getRatioX(), main.getRatioY());
		bmpScoreNum[2] = new BasicBitmap(main, getResId(prefix, "score_num2"), main.getRatioX(), main.getRatioY());
		bmpScoreNum[3] = new BasicBitmap(main, getResId(prefix, "score_num3"), main.getRatioX(), main.getRatioY());
		bmpScoreNum[4] = new BasicBitmap(main, getResId(prefix, "score_num4"), main.getRatioX(), main.getRatioY());
		bmpScoreNum[5] = new BasicBitmap(main, getResId(prefix, "score_num5"), main.getRatioX(), main.getRatioY());
		bmpScoreNum[6] = new BasicBitmap(main, getResId(prefix, "score_num6"), main.getRatioX(), main.getRatioY());
		bmpScoreNum[7] = new BasicBitmap(main, getResId(prefix, "score_num7"), main.getRatioX(), main.getRatioY());
		bmpScoreNum[8] = new BasicBitmap(main, getResId(prefix, "score_num8"), main.getRatioX(), main.getRatioY());
		bmpScoreNum[9] = new BasicBitmap(main, getResId(prefix, "score_num9"), main.getRatioX(), main.getRatioY());
		
		bmpScoreDealer = new BasicBitmap(main, getResId(prefix, "score_dealer"), main.getRatioX(), main.getRatioY());
		// The board field loads score_board1; no other board variant is loaded here.
		bmpScoreBoard = new BasicBitmap(main, getResId(prefix, "score_board1"), main.getRatioX(), main.getRatioY());
		bmpScoreDirectionS = new BasicBitmap(main, getResId(prefix, "score_direction_s"), main.getRatioX(), main.getRatioY());
		bmpScoreDirectionN = new BasicBitmap(main, getResId(prefix, "score_direction_n"), main.getRatioX(), main.getRatioY());
		// Icons come last in this method but depend on nothing loaded before them.
		bmpIconDisconnect = new BasicBitmap(main, getResId(prefix, "icon_disconnect"), main.getRatioX(), main.getRatioY());
		bmpIconWarning = new BasicBitmap(main, getResId(prefix, "icon_warning"), main.getRatioX(), main.getRatioY());
		bmpIconRematch = new BasicBitmap(main, getResId(prefix, "icon_rematch"), main.getRatioX(), main.getRatioY());
		bmpIconRematchCancel = new BasicBitmap(main, getResId(prefix, "icon_rematch_cancel"), main.getRatioX(), main.getRatioY());
	}
	
	/**
	 * Builds the background at screen size from the background setting. Only landscape drawables
	 * are named. In portrait the method swaps the target dimensions, loads the landscape image at
	 * that swapped size, and then rotates it.
	 */
	void loadBackgroundBitmap(String prefix) {
		int width=0;
		int height=0;
		// In portrait, width takes main.height and height takes main.width. For example,
		// main.width 720 and main.height 1280 give a 1280 by 720 landscape image, which the
		// 90-degree rotation at the end then turns on its side.
		if (main.getOrientation()==Configuration.ORIENTATION_PORTRAIT) {
			width = main.height;
			height = main.width;
		} else {
			width = main.width;
			height = main.height;
		}
		// Compares the setting with BACKGROUND_IMAGE1 through BACKGROUND_IMAGE5 in turn;
		// getBackgroundColor is called again for each test.
		if (main.settings.getBackgroundColor()==GameSettings.BACKGROUND_IMAGE1) {
			bmpBackground = new BasicBitmap(main, getResId(prefix, "background01_landscape"), width, height);
		} else if (main.settings.getBackgroundColor()==GameSettings.BACKGROUND_IMAGE2) {
			bmpBackground = new BasicBitmap(main, getResId(prefix, "background02_landscape"), width, height);
		} else if (main.settings.getBackgroundColor()==GameSettings.BACKGROUND_IMAGE3) {
			bmpBackground = new BasicBitmap(main, getResId(prefix, "background03_landscape"), width, height);
		} else if (main.settings.getBackgroundColor()==GameSettings.BACKGROUND_IMAGE4) {
			bmpBackground = new BasicBitmap(main, getResId(prefix, "background04_landscape"), width, height);
		} else if (main.settings.getBackgroundColor()==GameSettings.BACKGROUND_IMAGE5) {
			bmpBackground = new BasicBitmap(main, getResId(prefix, "background05_landscape"), width, height);
		} else if (main.settings.getBackgroundColor()>=GameSettings.BACKGROUND_IMAGE1) {
			bmpBackground = new BasicBitmap(main, getResId(prefix, "background01_landscape"), width, height);
		} else {
			bmpBackground = null;
		}
		// The null check is needed because the branch above can leave no bitmap. Rotation happens
		// only in portrait, which matches the dimension swap at the top.
		if (bmpBackground!=null && main.getOrientation()==Configuration.ORIENTATION_PORTRAIT) {
			bmpBackground.rotate(90.0f);
		}
	}
	
	/**
	 * Picks one of four name families from two settings. BUTTON_IMAGE2 adds "2_" after "btn_" and
	 * BUTTON_SIZE_LARGE adds "l_", giving btn_2_l_, btn_2_, btn_l_ or btn_. Any other image value
	 * and any other size take the plain forms, so image 2 with a non-large size loads
	 * btn_2_newgame. Every branch assigns the same thirteen fields, so no button is left over from
	 * an earlier choice.
	 */
	void loadButtonBitmap(String prefix) {
		if (main.settings.getButtonImage()==GameSettings.BUTTON_IMAGE2) {
			// The size is checked inside each image branch, so both settings are needed to pick a
			// name.
			if (main.settings.getButtonSize()==GameSettings.BUTTON_SIZE_LARGE) {
				bmpBtnNewgame = new BasicBitmap(main, getResId(prefix, "btn_2_l_newgame"), main.getRatioX(), main.getRatioY());
				bmpBtnOpponents = new BasicBitmap(main, getResId(prefix, "btn_2_l_opponents"), main.getRatioX(), main.getRatioY());
				bmpBtnOptions = new BasicBitmap(main, getResId(prefix, "btn_2_l_options"), main.getRatioX(), main.getRatioY());
				bmpBtnQuit = new BasicBitmap(main, getResId(prefix, "btn_2_l_quit"), main.getRatioX(), main.getRatioY());
				bmpBtnOnline = new BasicBitmap(main, getResId(prefix, "btn_2_l_online"), main.getRatioX(), main.getRatioY());
				bmpBtnRules = new BasicBitmap(main, getResId(prefix, "btn_2_l_rules"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayPlay = new BasicBitmap(main, getResId(prefix, "btn_2_l_replay_play"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayStop = new BasicBitmap(main, getResId(prefix, "btn_2_l_replay_stop"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayStopDisable = new BasicBitmap(main, getResId(prefix, "btn_2_l_replay_stop_disable"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayBack = new BasicBitmap(main, getResId(prefix, "btn_2_l_replay_back"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayBackDisable = new BasicBitmap(main, getResId(prefix, "btn_2_l_replay_back_disable"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayNext = new BasicBitmap(main, getResId(prefix, "btn_2_l_replay_next"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayNextDisable = new BasicBitmap(main, getResId(prefix, "btn_2_l_replay_next_disable"), main.getRatioX(), main.getRatioY());
			} else {
				bmpBtnNewgame = new BasicBitmap(main, getResId(prefix, "btn_2_newgame"), main.getRatioX(), main.getRatioY());
				bmpBtnOpponents = new BasicBitmap(main, getResId(prefix, "btn_2_opponents"), main.getRatioX(), main.getRatioY());
				bmpBtnOptions = new BasicBitmap(main, getResId(prefix, "btn_2_options"), main.getRatioX(), main.getRatioY());
				bmpBtnQuit = new BasicBitmap(main, getResId(prefix, "btn_2_quit"), main.getRatioX(), main.getRatioY());
				bmpBtnOnline = new BasicBitmap(main, getResId(prefix, "btn_2_online"), main.getRatioX(), main.getRatioY());
				bmpBtnRules = new BasicBitmap(main, getResId(prefix, "btn_2_rules"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayPlay = new BasicBitmap(main, getResId(prefix, "btn_2_replay_play"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayStop = new BasicBitmap(main, getResId(prefix, "btn_2_replay_stop"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayStopDisable = new BasicBitmap(main, getResId(prefix, "btn_2_replay_stop_disable"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayBack = new BasicBitmap(main, getResId(prefix, "btn_2_replay_back"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayBackDisable = new BasicBitmap(main, getResId(prefix, "btn_2_replay_back_disable"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayNext = new BasicBitmap(main, getResId(prefix, "btn_2_replay_next"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayNextDisable = new BasicBitmap(main, getResId(prefix, "btn_2_replay_next_disable"), main.getRatioX(), main.getRatioY());
			}  
		} else {
			if (main.settings.getButtonSize()==GameSettings.BUTTON_SIZE_LARGE) {
				// For example, large buttons with the first image set at size prefix s50_ resolve
				// to s50_btn_l_newgame.
				bmpBtnNewgame = new BasicBitmap(main, getResId(prefix, "btn_l_newgame"), main.getRatioX(), main.getRatioY());
				bmpBtnOpponents = new BasicBitmap(main, getResId(prefix, "btn_l_opponents"), main.getRatioX(), main.getRatioY());
				bmpBtnOptions = new BasicBitmap(main, getResId(prefix, "btn_l_options"), main.getRatioX(), main.getRatioY());
				bmpBtnQuit = new BasicBitmap(main, getResId(prefix, "btn_l_quit"), main.getRatioX(), main.getRatioY());
				bmpBtnOnline = new BasicBitmap(main, getResId(prefix, "btn_l_online"), main.getRatioX(), main.getRatioY());
				bmpBtnRules = new BasicBitmap(main, getResId(prefix, "btn_l_rules"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayPlay = new BasicBitmap(main, getResId(prefix, "btn_l_replay_play"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayStop = new BasicBitmap(main, getResId(prefix, "btn_l_replay_stop"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayStopDisable = new BasicBitmap(main, getResId(prefix, "btn_l_replay_stop_disable"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayBack = new BasicBitmap(main, getResId(prefix, "btn_l_replay_back"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayBackDisable = new BasicBitmap(main, getResId(prefix, "btn_l_replay_back_disable"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayNext = new BasicBitmap(main, getResId(prefix, "btn_l_replay_next"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayNextDisable = new BasicBitmap(main, getResId(prefix, "btn_l_replay_next_disable"), main.getRatioX(), main.getRatioY());
			} else {
				bmpBtnNewgame = new BasicBitmap(main, getResId(prefix, "btn_newgame"), main.getRatioX(), main.getRatioY());
				bmpBtnOpponents = new BasicBitmap(main, getResId(prefix, "btn_opponents"), main.getRatioX(), main.getRatioY());
				bmpBtnOptions = new BasicBitmap(main, getResId(prefix, "btn_options"), main.getRatioX(), main.getRatioY());
				bmpBtnQuit = new BasicBitmap(main, getResId(prefix, "btn_quit"), main.getRatioX(), main.getRatioY());
				bmpBtnOnline = new BasicBitmap(main, getResId(prefix, "btn_online"), main.getRatioX(), main.getRatioY());
				bmpBtnRules = new BasicBitmap(main, getResId(prefix, "btn_rules"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayPlay = new BasicBitmap(main, getResId(prefix, "btn_replay_play"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayStop = new BasicBitmap(main, getResId(prefix, "btn_replay_stop"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayStopDisable = new BasicBitmap(main, getResId(prefix, "btn_replay_stop_disable"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayBack = new BasicBitmap(main, getResId(prefix, "btn_replay_back"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayBackDisable = new BasicBitmap(main, getResId(prefix, "btn_replay_back_disable"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayNext = new BasicBitmap(main, getResId(prefix, "btn_replay_next"), main.getRatioX(), main.getRatioY());
				bmpBtnReplayNextDisable = new BasicBitmap(main, getResId(prefix, "btn_replay_next_disable"), main.getRatioX(), main.getRatioY());
			}
			
		}
	}
	
	/**
	 * Fills all 52 entries of bmpCard for the card face setting. CARD_FACE_IMAGE2, IMAGE3 and
	 * IMAGE4 use a family marker and a two-digit rank (card2_, card3_, card_p_). Every other value
	 * takes the default names, which have no padding. Each branch writes every entry, so no face
	 * from a previous family remains.
	 */
	void loadCardFaceBitmap(String prefix) {
		if (main.settings.getCardFace()==GameSettings.CARD_FACE_IMAGE2) {
			// Ranks 01..13 run along the second index and suits s, h, d, c down the first. For
			// example, bmpCard[2][9] in this branch is card2_10d.
			bmpCard[0][0] = new BasicBitmap(main, getResId(prefix, "card2_01s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][1] = new BasicBitmap(main, getResId(prefix, "card2_02s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][2] = new BasicBitmap(main, getResId(prefix, "card2_03s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][3] = new BasicBitmap(main, getResId(prefix, "card2_04s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][4] = new BasicBitmap(main, getResId(prefix, "card2_05s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][5] = new BasicBitmap(main, getResId(prefix, "card2_06s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][6] = new BasicBitmap(main, getResId(prefix, "card2_07s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][7] = new BasicBitmap(main, getResId(prefix, "card2_08s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][8] = new BasicBitmap(main, getResId(prefix, "card2_09s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][9] = new BasicBitmap(main, getResId(prefix, "card2_10s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][10] = new BasicBitmap(main, getResId(prefix, "card2_11s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][11] = new BasicBitmap(main, getResId(prefix, "card2_12s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][12] = new BasicBitmap(main, getResId(prefix, "card2_13s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][0] = new BasicBitmap(main, getResId(prefix, "card2_01h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][1] = new BasicBitmap(main, getResId(prefix, "card2_02h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][2] = new BasicBitmap(main, getResId(prefix, "card2_03h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][3] = new BasicBitmap(main, getResId(prefix, "card2_04h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][4] = new BasicBitmap(main, getResId(prefix, "card2_05h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][5] = new BasicBitmap(main, getResId(prefix, "card2_06h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][6] = new BasicBitmap(main, getResId(prefix, "card2_07h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][7] = new BasicBitmap(main, getResId(prefix, "card2_08h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][8] = new BasicBitmap(main, getResId(prefix, "card2_09h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][9] = new BasicBitmap(main, getResId(prefix, "card2_10h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][10] = new BasicBitmap(main, getResId(prefix, "card2_11h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][11] = new BasicBitmap(main, getResId(prefix, "card2_12h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][12] = new BasicBitmap(main, getResId(prefix, "card2_13h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][0] = new BasicBitmap(main, getResId(prefix, "card2_01d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][1] = new BasicBitmap(main, getResId(prefix, "card2_02d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][2] = new BasicBitmap(main, getResId(prefix, "card2_03d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][3] = new BasicBitmap(main, getResId(prefix, "card2_04d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][4] = new BasicBitmap(main, getResId(prefix, "card2_05d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][5] = new BasicBitmap(main, getResId(prefix, "card2_06d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][6] = new BasicBitmap(main, getResId(prefix, "card2_07d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][7] = new BasicBitmap(main, getResId(prefix, "card2_08d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][8] = new BasicBitmap(main, getResId(prefix, "card2_09d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][9] = new BasicBitmap(main, getResId(prefix, "card2_10d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][10] = new BasicBitmap(main, getResId(prefix, "card2_11d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][11] = new BasicBitmap(main, getResId(prefix, "card2_12d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][12] = new BasicBitmap(main, getResId(prefix, "card2_13d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][0] = new BasicBitmap(main, getResId(prefix, "card2_01c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][1] = new BasicBitmap(main, getResId(prefix, "card2_02c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][2] = new BasicBitmap(main, getResId(prefix, "card2_03c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][3] = new BasicBitmap(main, getResId(prefix, "card2_04c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][4] = new BasicBitmap(main, getResId(prefix, "card2_05c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][5] = new BasicBitmap(main, getResId(prefix, "card2_06c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][6] = new BasicBitmap(main, getResId(prefix, "card2_07c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][7] = new BasicBitmap(main, getResId(prefix, "card2_08c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][8] = new BasicBitmap(main, getResId(prefix, "card2_09c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][9] = new BasicBitmap(main, getResId(prefix, "card2_10c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][10] = new BasicBitmap(main, getResId(prefix, "card2_11c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][11] = new BasicBitmap(main, getResId(prefix, "card2_12c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][12] = new BasicBitmap(main, getResId(prefix, "card2_13c"), main.getRatioX(), main.getRatioY(),true);
		} else if (main.settings.getCardFace()==GameSettings.CARD_FACE_IMAGE3) {
			// Same layout with the card3_ family; bmpCard[0][12] here is card3_13s.
			bmpCard[0][0] = new BasicBitmap(main, getResId(prefix, "card3_01s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][1] = new BasicBitmap(main, getResId(prefix, "card3_02s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][2] = new BasicBitmap(main, getResId(prefix, "card3_03s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][3] = new BasicBitmap(main, getResId(prefix, "card3_04s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][4] = new BasicBitmap(main, getResId(prefix, "card3_05s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][5] = new BasicBitmap(main, getResId(prefix, "card3_06s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][6] = new BasicBitmap(main, getResId(prefix, "card3_07s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][7] = new BasicBitmap(main, getResId(prefix, "card3_08s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][8] = new BasicBitmap(main, getResId(prefix, "card3_09s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][9] = new BasicBitmap(main, getResId(prefix, "card3_10s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][10] = new BasicBitmap(main, getResId(prefix, "card3_11s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][11] = new BasicBitmap(main, getResId(prefix, "card3_12s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][12] = new BasicBitmap(main, getResId(prefix, "card3_13s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][0] = new BasicBitmap(main, getResId(prefix, "card3_01h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][1] = new BasicBitmap(main, getResId(prefix, "card3_02h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][2] = new BasicBitmap(main, getResId(prefix, "card3_03h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][3] = new BasicBitmap(main, getResId(prefix, "card3_04h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][4] = new BasicBitmap(main, getResId(prefix, "card3_05h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][5] = new BasicBitmap(main, getResId(prefix, "card3_06h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][6] = new BasicBitmap(main, getResId(prefix, "card3_07h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][7] = new BasicBitmap(main, getResId(prefix, "card3_08h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][8] = new BasicBitmap(main, getResId(prefix, "card3_09h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][9] = new BasicBitmap(main, getResId(prefix, "card3_10h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][10] = new BasicBitmap(main, getResId(prefix, "card3_11h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][11] = new BasicBitmap(main, getResId(prefix, "card3_12h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][12] = new BasicBitmap(main, getResId(prefix, "card3_13h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][0] = new BasicBitmap(main, getResId(prefix, "card3_01d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][1] = new BasicBitmap(main, getResId(prefix, "card3_02d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][2] = new BasicBitmap(main, getResId(prefix, "card3_03d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][3] = new BasicBitmap(main, getResId(prefix, "card3_04d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][4] = new BasicBitmap(main, getResId(prefix, "card3_05d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][5] = new BasicBitmap(main, getResId(prefix, "card3_06d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][6] = new BasicBitmap(main, getResId(prefix, "card3_07d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][7] = new BasicBitmap(main, getResId(prefix, "card3_08d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][8] = new BasicBitmap(main, getResId(prefix, "card3_09d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][9] = new BasicBitmap(main, getResId(prefix, "card3_10d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][10] = new BasicBitmap(main, getResId(prefix, "card3_11d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][11] = new BasicBitmap(main, getResId(prefix, "card3_12d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][12] = new BasicBitmap(main, getResId(prefix, "card3_13d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][0] = new BasicBitmap(main, getResId(prefix, "card3_01c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][1] = new BasicBitmap(main, getResId(prefix, "card3_02c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][2] = new BasicBitmap(main, getResId(prefix, "card3_03c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][3] = new BasicBitmap(main, getResId(prefix, "card3_04c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][4] = new BasicBitmap(main, getResId(prefix, "card3_05c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][5] = new BasicBitmap(main, getResId(prefix, "card3_06c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][6] = new BasicBitmap(main, getResId(prefix, "card3_07c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][7] = new BasicBitmap(main, getResId(prefix, "card3_08c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][8] = new BasicBitmap(main, getResId(prefix, "card3_09c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][9] = new BasicBitmap(main, getResId(prefix, "card3_10c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][10] = new BasicBitmap(main, getResId(prefix, "card3_11c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][11] = new BasicBitmap(main, getResId(prefix, "card3_12c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][12] = new BasicBitmap(main, getResId(prefix, "card3_13c"), main.getRatioX(), main.getRatioY(),true);
		} else if (main.settings.getCardFace()==GameSettings.CARD_FACE_IMAGE4) {
			// Same layout with the card_p_ family; bmpCard[3][0] here is card_p_01c.
			bmpCard[0][0] = new BasicBitmap(main, getResId(prefix, "card_p_01s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][1] = new BasicBitmap(main, getResId(prefix, "card_p_02s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][2] = new BasicBitmap(main, getResId(prefix, "card_p_03s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][3] = new BasicBitmap(main, getResId(prefix, "card_p_04s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][4] = new BasicBitmap(main, getResId(prefix, "card_p_05s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][5] = new BasicBitmap(main, getResId(prefix, "card_p_06s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][6] = new BasicBitmap(main, getResId(prefix, "card_p_07s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][7] = new BasicBitmap(main, getResId(prefix, "card_p_08s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][8] = new BasicBitmap(main, getResId(prefix, "card_p_09s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][9] = new BasicBitmap(main, getResId(prefix, "card_p_10s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][10] = new BasicBitmap(main, getResId(prefix, "card_p_11s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][11] = new BasicBitmap(main, getResId(prefix, "card_p_12s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][12] = new BasicBitmap(main, getResId(prefix, "card_p_13s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][0] = new BasicBitmap(main, getResId(prefix, "card_p_01h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][1] = new BasicBitmap(main, getResId(prefix, "card_p_02h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][2] = new BasicBitmap(main, getResId(prefix, "card_p_03h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][3] = new BasicBitmap(main, getResId(prefix, "card_p_04h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][4] = new BasicBitmap(main, getResId(prefix, "card_p_05h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][5] = new BasicBitmap(main, getResId(prefix, "card_p_06h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][6] = new BasicBitmap(main, getResId(prefix, "card_p_07h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][7] = new BasicBitmap(main, getResId(prefix, "card_p_08h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][8] = new BasicBitmap(main, getResId(prefix, "card_p_09h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][9] = new BasicBitmap(main, getResId(prefix, "card_p_10h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][10] = new BasicBitmap(main, getResId(prefix, "card_p_11h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][11] = new BasicBitmap(main, getResId(prefix, "card_p_12h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][12] = new BasicBitmap(main, getResId(prefix, "card_p_13h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][0] = new BasicBitmap(main, getResId(prefix, "card_p_01d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][1] = new BasicBitmap(main, getResId(prefix, "card_p_02d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][2] = new BasicBitmap(main, getResId(prefix, "card_p_03d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][3] = new BasicBitmap(main, getResId(prefix, "card_p_04d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][4] = new BasicBitmap(main, getResId(prefix, "card_p_05d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][5] = new BasicBitmap(main, getResId(prefix, "card_p_06d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][6] = new BasicBitmap(main, getResId(prefix, "card_p_07d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][7] = new BasicBitmap(main, getResId(prefix, "card_p_08d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][8] = new BasicBitmap(main, getResId(prefix, "card_p_09d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][9] = new BasicBitmap(main, getResId(prefix, "card_p_10d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][10] = new BasicBitmap(main, getResId(prefix, "card_p_11d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][11] = new BasicBitmap(main, getResId(prefix, "card_p_12d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][12] = new BasicBitmap(main, getResId(prefix, "card_p_13d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][0] = new BasicBitmap(main, getResId(prefix, "card_p_01c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][1] = new BasicBitmap(main, getResId(prefix, "card_p_02c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][2] = new BasicBitmap(main, getResId(prefix, "card_p_03c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][3] = new BasicBitmap(main, getResId(prefix, "card_p_04c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][4] = new BasicBitmap(main, getResId(prefix, "card_p_05c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][5] = new BasicBitmap(main, getResId(prefix, "card_p_06c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][6] = new BasicBitmap(main, getResId(prefix, "card_p_07c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][7] = new BasicBitmap(main, getResId(prefix, "card_p_08c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][8] = new BasicBitmap(main, getResId(prefix, "card_p_09c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][9] = new BasicBitmap(main, getResId(prefix, "card_p_10c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][10] = new BasicBitmap(main, getResId(prefix, "card_p_11c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][11] = new BasicBitmap(main, getResId(prefix, "card_p_12c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][12] = new BasicBitmap(main, getResId(prefix, "card_p_13c"), main.getRatioX(), main.getRatioY(),true);
		} else { // default
			// Default names carry neither zero padding nor a family marker. bmpCard[0][0] is
			// card1s and bmpCard[0][9] is card10s, which with PREFIX_100 resolves to s100_card10s.
			bmpCard[0][0] = new BasicBitmap(main, getResId(prefix, "card1s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][1] = new BasicBitmap(main, getResId(prefix, "card2s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][2] = new BasicBitmap(main, getResId(prefix, "card3s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][3] = new BasicBitmap(main, getResId(prefix, "card4s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][4] = new BasicBitmap(main, getResId(prefix, "card5s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][5] = new BasicBitmap(main, getResId(prefix, "card6s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][6] = new BasicBitmap(main, getResId(prefix, "card7s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][7] = new BasicBitmap(main, getResId(prefix, "card8s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][8] = new BasicBitmap(main, getResId(prefix, "card9s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][9] = new BasicBitmap(main, getResId(prefix, "card10s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][10] = new BasicBitmap(main, getResId(prefix, "card11s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][11] = new BasicBitmap(main, getResId(prefix, "card12s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[0][12] = new BasicBitmap(main, getResId(prefix, "card13s"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][0] = new BasicBitmap(main, getResId(prefix, "card1h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][1] = new BasicBitmap(main, getResId(prefix, "card2h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][2] = new BasicBitmap(main, getResId(prefix, "card3h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][3] = new BasicBitmap(main, getResId(prefix, "card4h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][4] = new BasicBitmap(main, getResId(prefix, "card5h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][5] = new BasicBitmap(main, getResId(prefix, "card6h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][6] = new BasicBitmap(main, getResId(prefix, "card7h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][7] = new BasicBitmap(main, getResId(prefix, "card8h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][8] = new BasicBitmap(main, getResId(prefix, "card9h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][9] = new BasicBitmap(main, getResId(prefix, "card10h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][10] = new BasicBitmap(main, getResId(prefix, "card11h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][11] = new BasicBitmap(main, getResId(prefix, "card12h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[1][12] = new BasicBitmap(main, getResId(prefix, "card13h"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][0] = new BasicBitmap(main, getResId(prefix, "card1d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][1] = new BasicBitmap(main, getResId(prefix, "card2d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][2] = new BasicBitmap(main, getResId(prefix, "card3d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][3] = new BasicBitmap(main, getResId(prefix, "card4d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][4] = new BasicBitmap(main, getResId(prefix, "card5d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][5] = new BasicBitmap(main, getResId(prefix, "card6d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][6] = new BasicBitmap(main, getResId(prefix, "card7d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][7] = new BasicBitmap(main, getResId(prefix, "card8d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][8] = new BasicBitmap(main, getResId(prefix, "card9d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][9] = new BasicBitmap(main, getResId(prefix, "card10d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][10] = new BasicBitmap(main, getResId(prefix, "card11d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][11] = new BasicBitmap(main, getResId(prefix, "card12d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[2][12] = new BasicBitmap(main, getResId(prefix, "card13d"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][0] = new BasicBitmap(main, getResId(prefix, "card1c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][1] = new BasicBitmap(main, getResId(prefix, "card2c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][2] = new BasicBitmap(main, getResId(prefix, "card3c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][3] = new BasicBitmap(main, getResId(prefix, "card4c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][4] = new BasicBitmap(main, getResId(prefix, "card5c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][5] = new BasicBitmap(main, getResId(prefix, "card6c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][6] = new BasicBitmap(main, getResId(prefix, "card7c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][7] = new BasicBitmap(main, getResId(prefix, "card8c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][8] = new BasicBitmap(main, getResId(prefix, "card9c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][9] = new BasicBitmap(main, getResId(prefix, "card10c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][10] = new BasicBitmap(main, getResId(prefix, "card11c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][11] = new BasicBitmap(main, getResId(prefix, "card12c"), main.getRatioX(), main.getRatioY(),true);
			bmpCard[3][12] = new BasicBitmap(main, getResId(prefix, "card13c"), main.getRatioX(), main.getRatioY(),true);
		}
	}

	/**
	 * Chooses the card back from sixteen setting values, mapped in order to back01 through back16.
	 * There is no final else, so a value matching none leaves bmpCardBack unchanged: null at
	 * construction, and the previously loaded object on a reload.
	 */
	void loadCardBackBitmap(String prefix) {
		// getCardBack is called again for each test. The first constant that equals the value
		// decides the name.
		if (main.settings.getCardBack()==GameSettings.CARD_BACK_IMAGE1) {
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back01"), main.getRatioX(), main.getRatioY(),true);
		} else if (main.settings.getCardBack()==GameSettings.CARD_BACK_IMAGE2) {
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back02"), main.getRatioX(), main.getRatioY(),true);
		} else if (main.settings.getCardBack()==GameSettings.CARD_BACK_IMAGE3) {
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back03"), main.getRatioX(), main.getRatioY(),true);
		} else if (main.settings.getCardBack()==GameSettings.CARD_BACK_IMAGE4) {
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back04"), main.getRatioX(), main.getRatioY(),true);
		} else if (main.settings.getCardBack()==GameSettings.CARD_BACK_IMAGE5) {
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back05"), main.getRatioX(), main.getRatioY(),true);
		} else if (main.settings.getCardBack()==GameSettings.CARD_BACK_IMAGE6) {
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back06"), main.getRatioX(), main.getRatioY(),true);
		} else if (main.settings.getCardBack()==GameSettings.CARD_BACK_IMAGE7) {
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back07"), main.getRatioX(), main.getRatioY(),true);
		} else if (main.settings.getCardBack()==GameSettings.CARD_BACK_IMAGE8) {
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back08"), main.getRatioX(), main.getRatioY(),true);
		} else if (main.settings.getCardBack()==GameSettings.CARD_BACK_IMAGE9) {
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back09"), main.getRatioX(), main.getRatioY(),true);
		} else if (main.settings.getCardBack()==GameSettings.CARD_BACK_IMAGE10) {
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back10"), main.getRatioX(), main.getRatioY(),true);
		} else if (main.settings.getCardBack()==GameSettings.CARD_BACK_IMAGE11) {
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back11"), main.getRatioX(), main.getRatioY(),true);
		} else if (main.settings.getCardBack()==GameSettings.CARD_BACK_IMAGE12) {
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back12"), main.getRatioX(), main.getRatioY(),true);
		} else if (main.settings.getCardBack()==GameSettings.CARD_BACK_IMAGE13) {
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back13"), main.getRatioX(), main.getRatioY(),true);
		} else if (main.settings.getCardBack()==GameSettings.CARD_BACK_IMAGE14) {
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back14"), main.getRatioX(), main.getRatioY(),true);
		} else if (main.settings.getCardBack()==GameSettings.CARD_BACK_IMAGE15) {
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back15"), main.getRatioX(), main.getRatioY(),true);
		} else if (main.settings.getCardBack()==GameSettings.CARD_BACK_IMAGE16) {
			bmpCardBack = new BasicBitmap(main, getResId(prefix, "back16"), main.getRatioX(), main.getRatioY(),true);
		}
	}

	// recycle
	public void recycleBackground() {
		// The null check covers a background setting below BACKGROUND_IMAGE1, for which
		// loadBackgroundBitmap stores no bitmap.
		if (bmpBackground!=null) bmpBackground.recycle();
	}
	/**
	 * Releases exactly the thirteen fields that loadButtonBitmap assigns. They still hold the
	 * released objects until loadButton replaces them.
	 */
	public void recycleButton() {
		if (bmpBtnNewgame!=null) bmpBtnNewgame.recycle();
		if (bmpBtnOpponents!=null) bmpBtnOpponents.recycle();
		if (bmpBtnOptions!=null) bmpBtnOptions.recycle();
		if (bmpBtnQuit!=null) bmpBtnQuit.recycle();
		if (bmpBtnOnline!=null) bmpBtnOnline.recycle();
		if (bmpBtnRules!=null) bmpBtnRules.recycle();
		if (bmpBtnReplayPlay!=null) bmpBtnReplayPlay.recycle();
		if (bmpBtnReplayStop!=null) bmpBtnReplayStop.recycle();
		if (bmpBtnReplayStopDisable!=null) bmpBtnReplayStopDisable.recycle();
		if (bmpBtnReplayBack!=null) bmpBtnReplayBack.recycle();
		if (bmpBtnReplayBackDisable!=null) bmpBtnReplayBackDisable.recycle();
		if (bmpBtnReplayNext!=null) bmpBtnReplayNext.recycle();
		if (bmpBtnReplayNextDisable!=null) bmpBtnReplayNextDisable.recycle();
	}
	public void recycleFace() {
		// The bounds 4 and 13 are fixed to match the array the constructor allocates. The null
		// checks only matter if a load has not yet filled an entry.
		for(int i=0; i<4; i++) {
			for (int j=0; j<13; j++) {
				if (bmpCard[i][j]!=null) bmpCard[i][j].recycle();
			}
		}
	}
	public void recycleBack() {
		// The null check matters when the card back setting matched none of the sixteen values at
		// construction.
		if (bmpCardBack!=null) bmpCardBack.recycle();
	}
	/**
	 * Releases every BasicBitmap field the class declares. That covers the groups the other
	 * recycle methods handle, plus everything loadBitmap created, which no other method releases.
	 * Each release has its own null check, so a missing background or card back does not stop the
	 * rest, and no field is cleared afterwards.
	 */
	public void recycleAll() {
		if (bmpBackground!=null) bmpBackground.recycle();

		if (bmpBtnNewgame!=null) bmpBtnNewgame.recycle();
		if (bmpBtnOpponents!=null) bmpBtnOpponents.recycle();
		if (bmpBtnOptions!=null) bmpBtnOptions.recycle();
		if (bmpBtnQuit!=null) bmpBtnQuit.recycle();
		if (bmpBtnOnline!=null) bmpBtnOnline.recycle();
		if (bmpBtnRules!=null) bmpBtnRules.recycle();
		if (bmpBtnReplayPlay!=null) bmpBtnReplayPlay.recycle();
		if (bmpBtnReplayStop!=null) bmpBtnReplayStop.recycle();
		if (bmpBtnReplayStopDisable!=null) bmpBtnReplayStopDisable.recycle();
		if (bmpBtnReplayBack!=null) bmpBtnReplayBack.recycle();
		if (bmpBtnReplayBackDisable!=null) bmpBtnReplayBackDisable.recycle();
		if (bmpBtnReplayNext!=null) bmpBtnReplayNext.recycle();
		if (bmpBtnReplayNextDisable!=null) bmpBtnReplayNextDisable.recycle();

		// Unlike recycleFace, this loop uses the array's own lengths, which come to the same 4 by
		// 13 here.
		for(int i=0; i<bmpCard.length; i++) {
			for (int j=0; j<bmpCard[i].length; j++) {
				if (bmpCard[i][j]!=null) bmpCard[i][j].recycle();
			}
		}
		
		// The five card images and everything after them belong to the constructor-only group from
		// loadBitmap.
		if (bmpCard1!=null) bmpCard1.recycle();
		if (bmpCard2!=null) bmpCard2.recycle();
		if (bmpCard3!=null) bmpCard3.recycle();
		if (bmpCard5!=null) bmpCard5.recycle();
		if (bmpCard7!=null) bmpCard7.recycle();
		
		if (bmpCardBack!=null) bmpCardBack.recycle();
		
		if (bmpBtn1!=null) bmpBtn1.recycle();
		if (bmpBtn2!=null) bmpBtn2.recycle();
		if (bmpBtn4!=null) bmpBtn4.recycle();
		if (bmpBtnX!=null) bmpBtnX.recycle();
		if (bmpBtnCut!=null) bmpBtnCut.recycle();
		if (bmpBtnMeld!=null) bmpBtnMeld.recycle();
		if (bmpBtnCarteBlanche!=null) bmpBtnCarteBlanche.recycle();
		if (bmpBtnArrow!=null) bmpBtnArrow.recycle();
		if (bmpBtnArrowS!=null) bmpBtnArrowS.recycle();
		if (bmpBtnArrowN!=null) bmpBtnArrowN.recycle();
		if (bmpBtnSquare!=null) bmpBtnSquare.recycle();
		if (bmpBtnSquareSpade!=null) bmpBtnSquareSpade.recycle();
		if (bmpBtnSquareHeart!=null) bmpBtnSquareHeart.recycle();
		if (bmpBtnSquareDiamond!=null) bmpBtnSquareDiamond.recycle();
		if (bmpBtnSquareClub!=null) bmpBtnSquareClub.recycle();

		if (bmpBtnReplay!=null) bmpBtnReplay.recycle();
		
		if (bmpMsg11!=null) bmpMsg11.recycle();
		if (bmpMsg12!=null) bmpMsg12.recycle();
		if (bmpMsg13!=null) bmpMsg13.recycle();
		if (bmpMsg21!=null) bmpMsg21.recycle();
		if (bmpMsg22!=null) bmpMsg22.recycle();
		if (bmpMsg23!=null) bmpMsg23.recycle();
		if (bmpMsg31!=null) bmpMsg31.recycle();
		if (bmpMsg32!=null) bmpMsg32.recycle();
		if (bmpMsg33!=null) bmpMsg33.recycle();

		if (bmpMsgCarteBlanche!=null) bmpMsgCarteBlanche.recycle();
		if (bmpMsgSequence!=null) bmpMsgSequence.recycle();
		if (bmpMsgSequenceTrump!=null) bmpMsgSequenceTrump.recycle();
		if (bmpMsgMarriage!=null) bmpMsgMarriage.recycle();
		if (bmpMsgRoyalMarriage!=null) bmpMsgRoyalMarriage.recycle();
		if (bmpMsgBezique!=null) bmpMsgBezique.recycle();
		if (bmpMsgDoubleBezique!=null) bmpMsgDoubleBezique.recycle();
		if (bmpMsgTrebleBezique!=null) bmpMsgTrebleBezique.recycle();
		if (bmpMsgQuadrupleBezique!=null) bmpMsgQuadrupleBezique.recycle();
		if (bmpMsgQuintupleBezique!=null) bmpMsgQuintupleBezique.recycle();
		
		if (bmpMsgFourAces!=null) bmpMsgFourAces.recycle();
		if (bmpMsgFourTens!=null) bmpMsgFourTens.recycle();
		if (bmpMsgFourKings!=null) bmpMsgFourKings.recycle();
		if (bmpMsgFourQueens!=null) bmpMsgFourQueens.recycle();
		if (bmpMsgFourJacks!=null) bmpMsgFourJacks.recycle();
		
		if (bmpMsgFourTrumpAces!=null) bmpMsgFourTrumpAces.recycle();
		if (bmpMsgFourTrumpTens!=null) bmpMsgFourTrumpTens.recycle();
		if (bmpMsgFourTrumpKings!=null) bmpMsgFourTrumpKings.recycle();
		if (bmpMsgFourTrumpQueens!=null) bmpMsgFourTrumpQueens.recycle();
		if (bmpMsgFourTrumpJacks!=null) bmpMsgFourTrumpJacks.recycle();

		if (bmpMsgFiveTrumpAces!=null) bmpMsgFiveTrumpAces.recycle();
		if (bmpMsgFiveTrumpTens!=null) bmpMsgFiveTrumpTens.recycle();
		if (bmpMsgFiveTrumpKings!=null) bmpMsgFiveTrumpKings.recycle();
		if (bmpMsgFiveTrumpQueens!=null) bmpMsgFiveTrumpQueens.recycle();
		if (bmpMsgFiveTrumpJacks!=null) bmpMsgFiveTrumpJacks.recycle();
		
		if (bmpMsgTrumpSeven!=null) bmpMsgTrumpSeven.recycle();

		// Covers all ten digit slots in order and skips any slot that is null.
		for(BasicBitmap b : bmpScoreNum) {
			if (b!=null) b.recycle();
		}
		
		// Score panel parts and icons come last; the order carries no dependency between releases.
		if (bmpScoreDealer!=null) bmpScoreDealer.recycle();
		if (bmpScoreBoard!=null) bmpScoreBoard.recycle();
		if (bmpScoreDirectionS!=null) bmpScoreDirectionS.recycle();
		if (bmpScoreDirectionN!=null) bmpScoreDirectionN.recycle();
		
		if (bmpIconDisconnect!=null) bmpIconDisconnect.recycle();
		if (bmpIconWarning!=null) bmpIconWarning.recycle();
		if (bmpIconRematch!=null) bmpIconRematch.recycle();
		if (bmpIconRematchCancel!=null) bmpIconRematchCancel.recycle();
		
	}

	/**
	 * Turns a prefix plus a base name into a drawable id in the app's own package through
	 * Resources.getIdentifier, which returns 0 when no such resource exists. For example, ("s25_",
	 * "back03") looks up s25_back03. The lookup is done by name on every call, so each loader runs
	 * one search per image.
	 */
	int getResId(String prefix, String id) {
		return main.context.getResources().getIdentifier(prefix + id, "drawable", main.context.getPackageName()); 
	}

}
