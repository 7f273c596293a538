package com.game.good.bezique;

import android.app.AlertDialog;
import android.content.res.Configuration;

public class PanelView extends GeneralPanelView
{
	/**
	 * Opponent indexes are stored and compared as plain ints; the values from 0 upward are kept in
	 * this order, and -1 means no opponent chosen.
	 */
	public static final int OPPONENT_INDEX_NONE = -1;
	public static final int OPPONENT_INDEX_AI_LEVEL_1 = 0;
	public static final int OPPONENT_INDEX_AI_LEVEL_2 = 1;
	public static final int OPPONENT_INDEX_AI_LEVEL_3 = 2;
	public static final int OPPONENT_INDEX_AI_LEVEL_X = 3;
	public static final int OPPONENT_INDEX_BLUETOOTH = 4;
	public static final int OPPONENT_INDEX_TCPIP = 5;
	public static final int OPPONENT_INDEX_ONLINE_PRIVATE = 6;
	public static final int OPPONENT_INDEX_ONLINE_PUBLIC = 7;
	
	int netInitStage;
	int netFirstDealer;
	int netOnlineState;
	int netOnlineStateRematch;
	boolean netOnlineRematch;
	String netPlayerNameS;
	String netPlayerNameN;
	String netResumingData;
	boolean netSaveFlg = false;
	
	/**
	 * Flags naming which player's message is drawn.
	 */
	static int DRAW_MSG_PLAYER_S = 1;
	static int DRAW_MSG_PLAYER_N = 2;
	int drawMsgWidthS;
	int drawMsgWidthN;
	int backupDrawMsgWidthS;
	int backupDrawMsgWidthN;
	
	/**
	 * At most this many cards are drawn in the pile image.
	 */
	static final int MAX_DRAW_PILE = 6;
	/**
	 * Melded cards wrap to a new row after this many.
	 */
	static final int MELD_WRAP_SIZE = 6;

	
	/**
	 * Action codes for the game sequence; they start at 1 and are distinct so they can be told
	 * apart when stored.
	 */
	public static final int AC_CUT = 1;
	public static final int AC_DEAL = 2;
	public static final int AC_TRICK = 3;
	public static final int AC_TRICK_CHECK = 4;
	public static final int AC_DRAW = 5;
	public static final int AC_MELD = 6;
	public static final int AC_LAST_DRAW = 7;
	public static final int AC_EXCHANGE = 8;
	public static final int AC_CARTE_BLANCHE = 9;

	
	DrawBitmap bmpCard2;
	DrawBitmap bmpCard3;
	DrawBitmap bmpCard7;
	DrawBitmap bmpBtn1;
	DrawBitmap bmpBtn2;
	DrawBitmap bmpBtn4;
	DrawBitmap bmpBtnX;
	DrawBitmap bmpBtnCut;
	DrawBitmap bmpBtnMeld;
	DrawBitmap bmpBtnCarteBlanche;
	DrawBitmap bmpBtnArrow;
	DrawBitmap bmpBtnArrowS;
	DrawBitmap bmpBtnArrowN;
	DrawBitmap bmpBtnSquare;
	DrawBitmap bmpBtnSquareSpade;
	DrawBitmap bmpBtnSquareHeart;
	DrawBitmap bmpBtnSquareDiamond;
	DrawBitmap bmpBtnSquareClub;
	DrawBitmap bmpBtnReplay;
	DrawBitmap bmpMsg11;
	DrawBitmap bmpMsg12;
	DrawBitmap bmpMsg13;
	DrawBitmap bmpMsg21;
	DrawBitmap bmpMsg22;
	DrawBitmap bmpMsg23;
	DrawBitmap bmpMsg31;
	DrawBitmap bmpMsg32;
	DrawBitmap bmpMsg33;
	DrawBitmap bmpMsgCarteBlanche;
	DrawBitmap bmpMsgSequence;
	DrawBitmap bmpMsgSequenceTrump;
	DrawBitmap bmpMsgMarriage;
	DrawBitmap bmpMsgRoyalMarriage;
	DrawBitmap bmpMsgBezique;
	DrawBitmap bmpMsgDoubleBezique;
	DrawBitmap bmpMsgTrebleBezique;
	DrawBitmap bmpMsgQuadrupleBezique;
	DrawBitmap bmpMsgQuintupleBezique;
	DrawBitmap bmpMsgFourAces;
	DrawBitmap bmpMsgFourTens;
	DrawBitmap bmpMsgFourKings;
	DrawBitmap bmpMsgFourQueens;
	DrawBitmap bmpMsgFourJacks;
	DrawBitmap bmpMsgFourTrumpAces;
	DrawBitmap bmpMsgFourTrumpTens;
	DrawBitmap bmpMsgFourTrumpKings;
	DrawBitmap bmpMsgFourTrumpQueens;
	DrawBitmap bmpMsgFourTrumpJacks;
	DrawBitmap bmpMsgFiveTrumpAces;
	DrawBitmap bmpMsgFiveTrumpTens;
	DrawBitmap bmpMsgFiveTrumpKings;
	DrawBitmap bmpMsgFiveTrumpQueens;
	DrawBitmap bmpMsgFiveTrumpJacks;
	DrawBitmap bmpMsgTrumpSeven;
	DrawBitmap[] bmpDrawMsgS;
	DrawBitmap[] bmpDrawMsgN;
	/**
	 * Sized for ten digit bitmaps; initComponent fills it from the manager's array length, so a
	 * manager array longer than ten would overflow this one.
	 */
	DrawBitmap[] bmpScoreNum = new DrawBitmap[10];
	DrawBitmap bmpScoreDealer;
	DrawBitmap bmpScoreBoard;
	DrawBitmap bmpScoreDirectionS;
	DrawBitmap bmpScoreDirectionN;
	DrawBitmap bmpIconDisconnect;
	DrawBitmap bmpIconWarning;
	DrawBitmap bmpIconRematch;
	DrawBitmap bmpIconRematchCancel;
	DrawBitmap bmpAreaPile;
	DrawBitmap bmpAreaTrump;
	DrawBitmap bmpAreaCardS;
	DrawBitmap[] bmpAreaHandS;
	DrawBitmap[] bmpAreaHandMeldS;
	DrawBitmap bmpAreaBtn1;
	DrawBitmap bmpAreaBtn2;
	DrawBitmap bmpAreaBtn3;
	
	int opponentsIndex;
	int opponentsIndexCurrent;
	
	int[] backupDrawMsgS;
	int[] backupDrawMsgN;

	Card selectedCard;
	int selectedCardIndex;
	boolean selectedIsMeld;
	int selectedMeldType;

	
	int[] motionIndexList;
	int motionCardIndex;
	int motionMeldType;
	int motionNextState;
	boolean motionChangeTurn;
	boolean motionIsMeld;
	boolean motionTrickArrowFlg;
	int motionTrickWinner;
	int motionSeq;
	// Dragging motion.
	Card dragCard;
	int dragCardIndex;
	int dragDiffX;
	int dragDiffY;
	int dragMoveDiffX;
	int dragMoveDiffY;
	boolean dragIsMeld;
	// Button and meld motions.
	Card[] motionCardList;
	Card[] motionHandList;
	Card[] motionHandMeldList;
	Card motionCard;
	
	ReplayData replayData;
	boolean replayNextCancelFlg;
	
	// Layout of the game.
	int posCutSX;
	int posCutSY;
	int posCutNX;
	int posCutNY;
	int posHandSY;
	int posHandNY;
	int posHandMeldSX;
	int posHandMeldNX;
	int posPileX;
	int posPileY;
	int posTrumpX;
	int posTrumpY;
	int posTrumpMoveX;
	int posTrumpMoveY;
	int posCardSX;
	int posCardSY;
	int posCardNX;
	int posCardNY;
	int posWasteSX;
	int posWasteSY;
	int posWasteNX;
	int posWasteNY;
	int posMeldX;
	int posMeldY;
	int posBtnX;
	int posBtnY;
	int posBtn2X;
	int posBtn2Y;
	int posBtn3X;
	int posBtn3Y;
	int posMsgYS;
	int posMsgYN;
	int posMsgXSmall;
	int posMsgXMedium;
	int posMsgXLarge;
	int posMsgWidthSmall;
	int posMsgWidthMedium;
	int posMsgWidthLarge;
	int posScoreBoardX;
	int posScoreBoardY;
	int posScoreYS;
	int posScoreYN;
	int posScoreDirectionX;
	int posScoreX;
	int posCountCardY;
	int posCountCard1X;
	int posCountCard2X;
	int posCountCard3X;
	int posTrumpSuitX;
	int posTrumpSuitY;
	int posBtnArrowSX;
	int posBtnArrowSY;
	int posBtnArrowNX;
	int posBtnArrowNY;
	
	AlertDialog dialogScore;
	AlertDialog dialogScoreDetail;
	boolean isShowingDialog;
	
	/**
	 * Kept as stated; changing it alters how any data written with it is read back.
	 */
	static final String ENCRYPT_KEY = "$+!%(+*!/(%-*$";
	
	GameStatsData statsData = new GameStatsData();
	
	/**
	 * The network online state is reset before the language is set up, so both are ready before
	 * any component is created.
	 */
	public PanelView(Main parent)
	{
		super(parent);
		
		initNetOnlineState();
		initLanguage();
	}
	
	// Position data of components.
	void initComponentPos()
	{
		// Portrait and landscape share the score board, counter and trump-suit positions but place
		// the play area differently; in landscape the cut and played-card positions differ between
		// the two players.
		if(main.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
		{	// Portrait.
			posCutSX = 518;
			posCutSY = 837;
			posCutNX = 518;
			posCutNY = 548;
			
			posHandSY = 1380;
			posHandNY = 5;
			posHandMeldSX = 8;
			posHandMeldNX = 8;
			
			posPileX = 8;
			posPileY = 692;
			posTrumpX = 8;
			posTrumpY = 576;
			posTrumpMoveX = 8;
			posTrumpMoveY = 409;
			
			posCardSX = 518;
			posCardSY = 837;
			posCardNX = 518;
			posCardNY = 548;
			posWasteSX = 1029;
			posWasteSY = 837;
			posWasteNX = 1029;
			posWasteNY = 548;
			posMeldX = 518;
			posMeldY = 692;
			
			posBtnX = 373;
			posBtnY = 743;
			posBtn2X = 194;
			posBtn2Y = 743;
			posBtn3X = 1037;
			posBtn3Y = 743;
			
			posMsgYS = 1073;
			posMsgYN = 246;
			// Each x is chosen so its width is centred: 395 + 410/2, 319 + 562/2 and 209 + 774/2
			// all give 600.
			posMsgXSmall = 395;
			posMsgXMedium = 319;
			posMsgXLarge = 209;
			posMsgWidthSmall = 410;
			posMsgWidthMedium = 562;
			posMsgWidthLarge = 774;
			
			posScoreBoardX = 0;
			posScoreBoardY = 0;
			posScoreYS = 117;
			posScoreYN = 37;
			posScoreDirectionX = 34;
			posScoreX = 284;
			posCountCardY = 936;
			posCountCard1X = 67;
			posCountCard2X = 43;
			posCountCard3X = 18;
			posTrumpSuitX = 368;
			posTrumpSuitY = 52;
			posBtnArrowSX = 529;
			posBtnArrowSY = 1101;
			posBtnArrowNX = 529;
			posBtnArrowNY = 381;
		}
		else
		{	// Landscape.
			posCutSX = 298;
			posCutSY = 476;
			posCutNX = 298;
			posCutNY = 187;
			
			posHandSY = 658;
			posHandNY = 5;
			posHandMeldSX = 1750;
			posHandMeldNX = 1750;
			
			posPileX = 8;
			posPileY = 331;
			posTrumpX = 8;
			posTrumpY = 259;
			posTrumpMoveX = 8;
			posTrumpMoveY = 48;
			
			posCardSX = 1003;
			posCardSY = 331;
			posCardNX = 756;
			posCardNY = 331;
			posWasteSX = 8;
			posWasteSY = 658;
			posWasteNX = 8;
			posWasteNY = 5;
			posMeldX = 880;
			posMeldY = 331;
			
			posBtnX = 733;
			posBtnY = 380;
			posBtn2X = 554;
			posBtn2Y = 380;
			posBtn3X = 1397;
			posBtn3Y = 380;
			
			posMsgYS = 627;
			// Negative so the north message sits partly above the top edge in landscape.
			posMsgYN = -27;
			posMsgXSmall = 755;
			posMsgXMedium = 679;
			posMsgXLarge = 573;
			// Message widths are the same in both orientations; only the left positions change,
			// keeping each width centred at the same x.
			posMsgWidthSmall = 410;
			posMsgWidthMedium = 562;
			posMsgWidthLarge = 774;
			
			posScoreBoardX = 0;
			posScoreBoardY = 0;
			posScoreYS = 117;
			posScoreYN = 37;
			posScoreDirectionX = 34;
			posScoreX = 284;
			posCountCardY = 575;
			posCountCard1X = 67;
			posCountCard2X = 43;
			posCountCard3X = 18;
			posTrumpSuitX = 368;
			posTrumpSuitY = 52;
			posBtnArrowSX = 890;
			posBtnArrowSY = 595;
			posBtnArrowNX = 890;
			posBtnArrowNY = 164;
		}
		
		// The coordinates above are authored for screen size 2, so only other sizes are rescaled
		// by the rate; every position field must be listed here or it stays unscaled on those
		// screens.
		if(main.getSize() != 2)
		{	// Scale the layout by the screen rate.
			posCutSX = mulRateToPos(posCutSX);
			posCutSY = mulRateToPos(posCutSY);
			posCutNX = mulRateToPos(posCutNX);
			posCutNY = mulRateToPos(posCutNY);
			posHandSY = mulRateToPos(posHandSY);
			posHandNY = mulRateToPos(posHandNY);
			posHandMeldSX = mulRateToPos(posHandMeldSX);
			posHandMeldNX = mulRateToPos(posHandMeldNX);
			posPileX = mulRateToPos(posPileX);
			posPileY = mulRateToPos(posPileY);
			posTrumpX = mulRateToPos(posTrumpX);
			posTrumpY = mulRateToPos(posTrumpY);
			posTrumpMoveX = mulRateToPos(posTrumpMoveX);
			posTrumpMoveY = mulRateToPos(posTrumpMoveY);
			posCardSX = mulRateToPos(posCardSX);
			posCardSY = mulRateToPos(posCardSY);
			posCardNX = mulRateToPos(posCardNX);
			posCardNY = mulRateToPos(posCardNY);
			posWasteSX = mulRateToPos(posWasteSX);
			posWasteSY = mulRateToPos(posWasteSY);
			posWasteNX = mulRateToPos(posWasteNX);
			posWasteNY = mulRateToPos(posWasteNY);
			posMeldX = mulRateToPos(posMeldX);
			posMeldY = mulRateToPos(posMeldY);
			posBtnX = mulRateToPos(posBtnX);
			posBtnY = mulRateToPos(posBtnY);
			posBtn2X = mulRateToPos(posBtn2X);
			posBtn2Y = mulRateToPos(posBtn2Y);
			posBtn3X = mulRateToPos(posBtn3X);
			posBtn3Y = mulRateToPos(posBtn3Y);
			posMsgYS = mulRateToPos(posMsgYS);
			posMsgYN = mulRateToPos(posMsgYN);
			posMsgXSmall = mulRateToPos(posMsgXSmall);
			posMsgXMedium = mulRateToPos(posMsgXMedium);
			posMsgXLarge = mulRateToPos(posMsgXLarge);
			posMsgWidthSmall = mulRateToPos(posMsgWidthSmall);
			posMsgWidthMedium = mulRateToPos(posMsgWidthMedium);
			posMsgWidthLarge = mulRateToPos(posMsgWidthLarge);
			posScoreBoardX = mulRateToPos(posScoreBoardX);
			posScoreBoardY = mulRateToPos(posScoreBoardY);
			posScoreYS = mulRateToPos(posScoreYS);
			posScoreYN = mulRateToPos(posScoreYN);
			posScoreDirectionX = mulRateToPos(posScoreDirectionX);
			posScoreX = mulRateToPos(posScoreX);
			posCountCardY = mulRateToPos(posCountCardY);
			posCountCard1X = mulRateToPos(posCountCard1X);
			posCountCard2X = mulRateToPos(posCountCard2X);
			posCountCard3X = mulRateToPos(posCountCard3X);
			posTrumpSuitX = mulRateToPos(posTrumpSuitX);
			posTrumpSuitY = mulRateToPos(posTrumpSuitY);
			posBtnArrowSX = mulRateToPos(posBtnArrowSX);
			posBtnArrowSY = mulRateToPos(posBtnArrowSY);
			posBtnArrowNX = mulRateToPos(posBtnArrowNX);
			posBtnArrowNY = mulRateToPos(posBtnArrowNY);
		}
	}
	
	int mulRateToPos(int pos)
	{
		// Rounds to the nearest pixel instead of truncating, so 837 at a rate of 0.5 gives 419
		// rather than 418; this assumes non-negative positions, since a negative value such as
		// posMsgYN = -27 is rounded toward zero by the cast.
		return (int)(((float)pos * main.getRate()) + 0.5f);
	}
	
	@Override
	void initComponent()
	{
		int i;
		
		// Positions must be computed before the bitmaps are created, since later layout reads
		// these fields.
		initComponentPos();
		
		BitmapManager bmp = main.bmpManager;
		
		bmpCard2 = new DrawBitmap(main, bmp.bmpCard2);
		bmpCard3 = new DrawBitmap(main, bmp.bmpCard3);
		bmpCard7 = new DrawBitmap(main, bmp.bmpCard7);
		bmpBtn1 = new DrawBitmap(main, bmp.bmpBtn1);
		bmpBtn2 = new DrawBitmap(main, bmp.bmpBtn2);
		bmpBtn4 = new DrawBitmap(main, bmp.bmpBtn4);
		bmpBtnX = new DrawBitmap(main, bmp.bmpBtnX);
		bmpBtnCut = new DrawBitmap(main, bmp.bmpBtnCut);
		bmpBtnMeld = new DrawBitmap(main, bmp.bmpBtnMeld);
		bmpBtnCarteBlanche = new DrawBitmap(main, bmp.bmpBtnCarteBlanche);
		bmpBtnArrow = new DrawBitmap(main, bmp.bmpBtnArrow);
		bmpBtnArrowS = new DrawBitmap(main, bmp.bmpBtnArrowS);
		bmpBtnArrowN = new DrawBitmap(main, bmp.bmpBtnArrowN);
		bmpBtnSquare = new DrawBitmap(main, bmp.bmpBtnSquare);
		bmpBtnSquareSpade = new DrawBitmap(main, bmp.bmpBtnSquareSpade);
		bmpBtnSquareHeart = new DrawBitmap(main, bmp.bmpBtnSquareHeart);
		bmpBtnSquareDiamond = new DrawBitmap(main, bmp.bmpBtnSquareDiamond);
		bmpBtnSquareClub = new DrawBitmap(main, bmp.bmpBtnSquareClub);
		bmpBtnReplay = new DrawBitmap(main, bmp.bmpBtnReplay);
		bmpMsg11 = new DrawBitmap(main, bmp.bmpMsg11);
		bmpMsg12 = new DrawBitmap(main, bmp.bmpMsg12);
		bmpMsg13 = new DrawBitmap(main, bmp.bmpMsg13);
		bmpMsg21 = new DrawBitmap(main, bmp.bmpMsg21);
		bmpMsg22 = new DrawBitmap(main, bmp.bmpMsg22);
		bmpMsg23 = new DrawBitmap(main, bmp.bmpMsg23);
		bmpMsg31 = new DrawBitmap(main, bmp.bmpMsg31);
		bmpMsg32 = new DrawBitmap(main, bmp.bmpMsg32);
		bmpMsg33 = new DrawBitmap(main, bmp.bmpMsg33);
		bmpMsgCarteBlanche = new DrawBitmap(main, bmp.bmpMsgCarteBlanche);
		bmpMsgSequence = new DrawBitmap(main, bmp.bmpMsgSequence);
		bmpMsgSequenceTrump = new DrawBitmap(main, bmp.bmpMsgSequenceTrump);
		bmpMsgMarriage = new DrawBitmap(main, bmp.bmpMsgMarriage);
		bmpMsgRoyalMarriage = new DrawBitmap(main, bmp.bmpMsgRoyalMarriage);
		bmpMsgBezique = new DrawBitmap(main, bmp.bmpMsgBezique);
		bmpMsgDoubleBezique = new DrawBitmap(main, bmp.bmpMsgDoubleBezique);
		bmpMsgTrebleBezique = new DrawBitmap(main, bmp.bmpMsgTrebleBezique);
		bmpMsgQuadrupleBezique = new DrawBitmap(main, bmp.bmpMsgQuadrupleBezique);
		bmpMsgQuintupleBezique = new DrawBitmap(main, bmp.bmpMsgQuintupleBezique);
		bmpMsgFourAces = new DrawBitmap(main, bmp.bmpMsgFourAces);
		bmpMsgFourTens = new DrawBitmap(main, bmp.bmpMsgFourTens);
		bmpMsgFourKings = new DrawBitmap(main, bmp.bmpMsgFourKings);
		bmpMsgFourQueens = new DrawBitmap(main, bmp.bmpMsgFourQueens);
		bmpMsgFourJacks = new DrawBitmap(main, bmp.bmpMsgFourJacks);
		bmpMsgFourTrumpAces = new DrawBitmap(main, bmp.bmpMsgFourTrumpAces);
		bmpMsgFourTrumpTens = new DrawBitmap(main, bmp.bmpMsgFourTrumpTens);
		bmpMsgFourTrumpKings = new DrawBitmap(main, bmp.bmpMsgFourTrumpKings);
		bmpMsgFourTrumpQueens = new DrawBitmap(main, bmp.bmpMsgFourTrumpQueens);
		bmpMsgFourTrumpJacks = new DrawBitmap(main, bmp.bmpMsgFourTrumpJacks);
		bmpMsgFiveTrumpAces = new DrawBitmap(main, bmp.bmpMsgFiveTrumpAces);
		bmpMsgFiveTrumpTens = new DrawBitmap(main, bmp.bmpMsgFiveTrumpTens);
		bmpMsgFiveTrumpKings = new DrawBitmap(main, bmp.bmpMsgFiveTrumpKings);
		bmpMsgFiveTrumpQueens = new DrawBitmap(main, bmp.bmpMsgFiveTrumpQueens);
		bmpMsgFiveTrumpJacks = new DrawBitmap(main, bmp.bmpMsgFiveTrumpJacks);
		bmpMsgTrumpSeven = new DrawBitmap(main, bmp.bmpMsgTrumpSeven);
		
		for(i=0; i<bmp.bmpScoreNum.length; i++)
			bmpScoreNum[i] = new DrawBitmap(main, bmp.bmpScoreNum[i]);
		bmpScoreDealer = new DrawBitmap(main, bmp.bmpScoreDealer);
		bmpScoreBoard = new DrawBitmap(main, bmp.bmpScoreBoard);
		bmpScoreDirectionS = new DrawBitmap(main, bmp.bmpScoreDirectionS);
		bmpScoreDirectionN = new DrawBitmap(main, bmp.bmpScoreDirectionN);
		bmpIconDisconnect = new DrawBitmap(main, bmp.bmpIconDisconnect);
		bmpIconWarning = new DrawBitmap(main, bmp.bmpIconWarning);
		bmpIconRematch = new DrawBitmap(main, bmp.bmpIconRematch);
		bmpIconRematchCancel = new DrawBitmap(main, bmp.bmpIconRematchCancel);
		
		// These area bitmaps only supply a card-sized rectangle for hit testing and placement, so
		// any card bitmap of the right size will do.
		bmpAreaPile = new DrawBitmap(main, bmp.bmpCard1);	// Dummy bitmap for creating area.
		bmpAreaTrump = new DrawBitmap(main, bmp.bmpCard1);
		bmpAreaCardS = new DrawBitmap(main, bmp.bmpCard1);
		// Fifteen slots set the ceiling on hand and meld positions that can be hit-tested; a
		// larger hand would index past the end.
		bmpAreaHandS = new DrawBitmap[15];
		for(i=0; i<bmpAreaHandS.length; i++)
			bmpAreaHandS[i] = new DrawBitmap(main, bmp.bmpCard1);
		bmpAreaHandMeldS = new DrawBitmap[15];
		for(i=0; i<bmpAreaHandMeldS.length; i++)
			bmpAreaHandMeldS[i] = new DrawBitmap(main, bmp.bmpCard1);
		bmpAreaBtn1 = new DrawBitmap(main, bmp.bmpBtn1);
		bmpAreaBtn2 = new DrawBitmap(main, bmp.bmpBtn2);
		// The third button area borrows the size of button bitmap 4, not 3.
		bmpAreaBtn3 = new DrawBitmap(main, bmp.bmpBtn4);
	}

}
