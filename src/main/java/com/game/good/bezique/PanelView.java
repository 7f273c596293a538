/*
 * Draws and drives a two-player Bezique table on an Android canvas, with the user in the south
 * seat and the opponent (AI, network peer or replay log) in the north seat. Taps, drags and long
 * presses become click* actions. Each action logs the move unless replaying, sends the user's own
 * moves to a network peer, sets an engine *_MOVE state, resets motionSeq to 0 and calls a
 * setAnimation* method. When an animation ends, process() uses its AC_* category to pick the
 * matching exitAnimation* method, which writes the finished step into the CardLayout, advances
 * motionSeq and starts the next step until the chain stops or a score dialog opens. AI turns,
 * replay logs and network reads all go through the same click* methods, so every mode updates the
 * board the same way. The network handshake advances one step per call, counted by netInitStage.
 */
package com.game.good.bezique;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.game.good.common.Common;

import java.io.IOException;

public class PanelView extends GeneralPanelView
{
	/**
	 * Positions of the items in the opponents dialog built by clickOpponents. The order must match
	 * the items array there, and OPPONENT_INDEX_NONE means no item was tapped yet.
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
	
	/** Indicator for init on net game */
	int netInitStage;
	/** First dealer on net game */
	int netFirstDealer;
	// net online
	int netOnlineState;
	/**
	 * Last rematch state from the online service (NONE, OK or CANCEL). doNetOnlineChangeState
	 * stores those three values here and every other state in netOnlineState, and
	 * drawNetOnlineState draws an icon from each.
	 */
	int netOnlineStateRematch;
	/**
	 * Set when this side asks for a rematch at game end. While it is set, checkGameStateNone keeps
	 * the cut button hidden until the rematch state is OK, and initNetGame clears it at the next
	 * cut.
	 */
	boolean netOnlineRematch;
	/**
	 * Names shown for the south (local) and north seats in a net game. netSetName sets them during
	 * the handshake, making them differ when both players use the same name.
	 */
	String netPlayerNameS;
	String netPlayerNameN;
	/**
	 * Decrypted resume string the client receives at handshake stage 97. Null means a fresh game;
	 * otherwise netReadSettings loads it through NetResumeData as player 2.
	 */
	String netResumingData;
	/** Network play */
	boolean netSaveFlg = false;
	
	/**
	 * Side ids for drawMessage. They equal the turn values 1 (south) and 2 (north) that
	 * setDrawMessage uses to choose a side.
	 */
	static int DRAW_MSG_PLAYER_S = 1;
	static int DRAW_MSG_PLAYER_N = 2;
	/**
	 * Frame width of the meld bubble shown on each side. It must equal one of the posMsgWidth*
	 * values, because drawMessage picks the frame by comparing against them.
	 */
	int drawMsgWidthS;
	int drawMsgWidthN;
	/**
	 * Width codes 1 to 3 saved over a bitmap resize, because the scaled pixel widths are not
	 * stable across it.
	 */
	int backupDrawMsgWidthS;
	int backupDrawMsgWidthN;
	
	/**
	 * Cap on the number of cards drawPileWithoutRatio paints. All pile cards sit at the same spot,
	 * so only the top ones are painted.
	 */
	static final int MAX_DRAW_PILE = 6;
	/**
	 * In portrait, a meld of this many cards or more is split into two rows by getBitmapAreaMeld.
	 * Landscape never wraps.
	 */
	static final int MELD_WRAP_SIZE = 6;

	/**
	 * Animation categories passed to anmManager.init. process() maps each one back to its
	 * exitAnimation* method when the animation finishes, so a new category needs a case there too.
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

	/**
	 * Overlays: bmpCard2 marks the south trick slot, bmpCard3 highlights a selected card, and
	 * bmpCard7 marks a card that may only be moved by long press.
	 */
	DrawBitmap bmpCard2;
	DrawBitmap bmpCard3;
	DrawBitmap bmpCard7;
	//button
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
	/**
	 * Message frames. The first digit picks the use (1 south, 2 north, 3 the frame drawn instead
	 * of either in landscape), and the second the width (1 small, 2 medium, 3 large), matching
	 * drawMessage.
	 */
	DrawBitmap bmpMsg11;
	DrawBitmap bmpMsg12;
	DrawBitmap bmpMsg13;
	DrawBitmap bmpMsg21;
	DrawBitmap bmpMsg22;
	DrawBitmap bmpMsg23;
	DrawBitmap bmpMsg31;
	DrawBitmap bmpMsg32;
	DrawBitmap bmpMsg33;
	// Message bitmap for carte blanche.
	DrawBitmap bmpMsgCarteBlanche;
	/**
	 * Meld message images. Their order matches codes 2 to 26 in getDrawBitmapMsgValue and meld
	 * kinds 1 to 25 in getDrawBitmapMeldMsg.
	 */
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
	/* Drawing messages */
	DrawBitmap[] bmpDrawMsgS;
	/**
	 * Message images shown for each side. Null hides that side's bubble; initDrawMessage clears
	 * both.
	 */
	DrawBitmap[] bmpDrawMsgN;
	/**
	 * Digit images 0 to 9, indexed by digit value. They are used for the score board and the pile
	 * counter.
	 */
	DrawBitmap[] bmpScoreNum = new DrawBitmap[10];
	DrawBitmap bmpScoreDealer;
	DrawBitmap bmpScoreBoard;
	DrawBitmap bmpScoreDirectionS;
	DrawBitmap bmpScoreDirectionN;
	/**
	 * Icons drawn centred at the top of the screen during online play by drawNetOnlineState.
	 */
	DrawBitmap bmpIconDisconnect;
	DrawBitmap bmpIconWarning;
	// bitmaps
	DrawBitmap bmpIconRematch;
	DrawBitmap bmpIconRematchCancel;
	/**
	 * Hit areas, not images to draw. The draw methods rebuild them each frame at the current
	 * layout, and clickEvent tests taps against them with containsPos.
	 */
	DrawBitmap bmpAreaPile;
	DrawBitmap bmpAreaTrump;
	DrawBitmap bmpAreaCardS;
	/* Area bitmap */
	DrawBitmap[] bmpAreaHandS;
	/**
	 * Fifteen slots per row, indexed by the card's position in the engine's hand array rather than
	 * by on-screen order. initComponent fills every slot with a dummy area, so the click loops
	 * never meet a null slot.
	 */
	DrawBitmap[] bmpAreaHandMeldS;
	/**
	 * Button hit areas. drawLayoutButton replaces each with the button image that drawButton
	 * returns for the button it drew.
	 */
	DrawBitmap bmpAreaBtn1;
	DrawBitmap bmpAreaBtn2;
	DrawBitmap bmpAreaBtn3;
	
	/**
	 * Item tapped in the opponents dialog (NONE until a tap), and the item that was checked when
	 * the dialog opened.
	 */
	int opponentsIndex;
	int opponentsIndexCurrent;
	
	/** Saved drawing message value for resize bitmap */
	int[] backupDrawMsgS;
	int[] backupDrawMsgN;

	/** Selected card in hand cards or pile block */
	Card selectedCard;
	/** Index for selected card in hand cards or pile block */
	int selectedCardIndex;
	/** Selected card is in hand meld */
	boolean selectedIsMeld;
	/** Selected meld type */
	int selectedMeldType;

	/**
	 * Hand indexes of the north cards used in a meld after they are moved to the right end.
	 * setAnimationMeldN sets it at step 0, and exitAnimationMeldN uses it to turn the same cards
	 * face up.
	 */
	int[] motionIndexList;
	// アニメーション関連 (exchange)
	int motionCardIndex;
	/**
	 * Meld type, from the engine, of the meld being animated. It selects the message bubble and
	 * the sort order of the meld cards.
	 */
	int motionMeldType;
	int motionNextState;
	boolean motionChangeTurn;
	/**
	 * Whether motionCard comes from the meld row rather than the plain hand. The trick animations
	 * use it to choose which row loses the card.
	 */
	boolean motionIsMeld;
	/**
	 * Shows the trick winner's arrow from the moment both trick cards are down until the trick
	 * check begins. motionTrickWinner is 1 (south) or 2 (north) and also names the waste the cards
	 * go to.
	 */
	boolean motionTrickArrowFlg;
	int motionTrickWinner;
	// アニメーション関連
	int motionSeq;
	// Dragging motion.
	Card dragCard;
	/**
	 * Index of dragCard in its row's array. dragIsMeld says which row.
	 */
	int dragCardIndex;
	/**
	 * Offset of the touch point inside the dragged card, kept so the card stays under the finger
	 * at the same spot. dragMoveDiff* is the top-left corner to draw the card at.
	 */
	int dragDiffX;
	int dragDiffY;
	int dragMoveDiffX;
	int dragMoveDiffY;
	boolean dragIsMeld;
	// Button and meld motions.
	Card[] motionCardList;
	/**
	 * Cards of the meld being declared that come from the hand and from the meld row. clickMeld
	 * gets them from the engine, and the meld animation uses them to build the before and after
	 * layouts.
	 */
	Card[] motionHandList;
	Card[] motionHandMeldList;
	// Card moved in the current animation and its hand index.
	Card motionCard;
	
	/** Game replay */
	ReplayData replayData;
	/**
	 * Set when setReplayData restarts from checkpoint 0. The cut it triggers then calls
	 * nextCheckpoint, which reads the flag, skips one replayData.next() and clears it, so the
	 * index is not advanced twice.
	 */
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
	//position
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
	/** Message widths */
	int posMsgWidthSmall;
	int posMsgWidthMedium;
	int posMsgWidthLarge;
	int posScoreBoardX;
	int posScoreBoardY;
	int posScoreYS;
	int posScoreYN;
	int posScoreDirectionX;
	/**
	 * x of the rightmost score digit, relative to the board. drawInformationScore paints the
	 * digits leftwards from here.
	 */
	int posScoreX;
	/**
	 * Start x values of the pile counter for one, two and three digits. Each extra digit moves the
	 * start further left, so a longer number grows leftwards.
	 */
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
	
	// main dialog
	AlertDialog dialogScore;
	/**
	 * Open score and detail dialogs. Their button handlers return at once when the field is null,
	 * so a dialog already closed by dismissDialog ignores a late tap.
	 */
	AlertDialog dialogScoreDetail;
	/** Dialog is showing */
	boolean isShowingDialog;
	
	/**
	 * Key passed to Common.encrypt and Common.decrypt for card layouts and resume data sent to the
	 * peer. Both sides must use the same key or the decrypted data will not load.
	 */
	static final String ENCRYPT_KEY = "$+!%(+*!/(%-*$";
	
	// score stats
	GameStatsData statsData = new GameStatsData();
	
	/**
	 * Runs after GeneralPanelView's constructor. It resets the online and rematch states so no
	 * connection icons show before a net game starts.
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
		// Base coordinates are design units chosen per orientation. Only when the screen size is
		// not SIZE_100 are they then scaled into the current screen's units.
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
			// Each x is chosen so its width is centred: 395 + 410/2, 319 + 562/2 and 213 + 774/2
			// all give 600.
			posMsgXSmall = 395;
			posMsgXMedium = 319;
			posMsgXLarge = 213;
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
			posMsgYN = -27;
			posMsgXSmall = 755;
			posMsgXMedium = 679;
			posMsgXLarge = 573;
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
		
		if(main.getSize() != BasicCanvas.SIZE_100)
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
	
	/**
	 * Scales a design coordinate by main.getRate() and rounds half up for positive values: at rate
	 * 0.75, 837 gives 627.75 + 0.5 = 628.25, which the cast cuts to 628. Casting truncates toward
	 * zero, so a negative value such as -27 gives -20.25 + 0.5 = -19.75, which becomes -19.
	 */
	int mulRateToPos(int pos)
	{
		return (int)((pos * main.getRate()) + 0.5f);
	}
	
	@Override
	void initComponent()
	{
		int i;
		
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
		
		// Copies as many digit images as BitmapManager holds. bmpScoreNum has ten slots, so the
		// manager must hold at most ten.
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
		
		bmpAreaPile = new DrawBitmap(main, bmp.bmpCard1);	// Dummy bitmap for creating area.
		bmpAreaTrump = new DrawBitmap(main, bmp.bmpCard1);
		bmpAreaCardS = new DrawBitmap(main, bmp.bmpCard1);
		// Fifteen hit areas per row. The click loops index them by hand array position, so the
		// engine's hand arrays must not be longer than fifteen.
		bmpAreaHandS = new DrawBitmap[15];
		for(i=0; i<bmpAreaHandS.length; i++)
			bmpAreaHandS[i] = new DrawBitmap(main, bmp.bmpCard1);
		bmpAreaHandMeldS = new DrawBitmap[15];
		for(i=0; i<bmpAreaHandMeldS.length; i++)
			bmpAreaHandMeldS[i] = new DrawBitmap(main, bmp.bmpCard1);
		// Start-up hit areas for the three buttons. drawLayoutButton replaces them once a button
		// is actually drawn.
		bmpAreaBtn1 = new DrawBitmap(main, bmp.bmpBtn1);
		bmpAreaBtn2 = new DrawBitmap(main, bmp.bmpBtn2);
		bmpAreaBtn3 = new DrawBitmap(main, bmp.bmpBtn4);
	}



	/**
	 * Called before the shared bitmaps are resized. The message arrays hold references to this
	 * view's message fields and the widths hold scaled pixel values, so both are saved in a form
	 * that does not depend on them: message codes and width codes 1 to 3.
	 */
	public void resizeBitmapPre() {
		backupDrawMsgS = encDrawBitmapMsg(bmpDrawMsgS);
		backupDrawMsgN = encDrawBitmapMsg(bmpDrawMsgN);

		backupDrawMsgWidthS = getValueFromWidth(drawMsgWidthS);
		backupDrawMsgWidthN = getValueFromWidth(drawMsgWidthN);
	}

	/**
	 * Counterpart of resizeBitmapPre. It maps the saved codes back to the current message fields
	 * and the width codes back to the current scaled widths. For example, a south Bezique bubble
	 * saved as code 6 with width code 1 comes back as bmpMsgBezique with posMsgWidthSmall.
	 */
	public void resizeBitmapPost() {
		bmpDrawMsgS = decDrawBitmapMsg(backupDrawMsgS);
		bmpDrawMsgN = decDrawBitmapMsg(backupDrawMsgN);

		drawMsgWidthS = getWidthFromValue(backupDrawMsgWidthS);
		drawMsgWidthN = getWidthFromValue(backupDrawMsgWidthN);
	}

	/**
	 * Turns a message array into codes one element at a time. A null array stays null, and null
	 * entries or unknown bitmaps both become 0.
	 */
	public int[] encDrawBitmapMsg(DrawBitmap[] bmpList) {
		if (bmpList == null) {
			return null;
		}

		int length = bmpList.length;
		int[] backupList = new int[length];
		for (int i = 0; i < length; i++) {
			backupList[i] = getDrawBitmapMsgValue(bmpList[i]);
		}

		return backupList;
	}

	/**
	 * Inverse of encDrawBitmapMsg. Code 0 and any unknown code give null entries, which
	 * drawMessage skips when measuring and drawing.
	 */
	public DrawBitmap[] decDrawBitmapMsg(int[] backupList) {
		if (backupList == null) {
			return null;
		}

		int length = backupList.length;
		DrawBitmap[] bmpList = new DrawBitmap[length];
		for (int i = 0; i < length; i++) {
			bmpList[i] = getDrawBitmapMsgBmp(backupList[i]);
		}

		return bmpList;
	}

	/**
	 * Codes are matched by identity against this view's fields. Each code is one more than the
	 * meld kind used by getDrawBitmapMeldMsg (kind 5, Bezique, is code 6), and carte blanche is
	 * code 1.
	 */
	int getDrawBitmapMsgValue(DrawBitmap bmp) {
		if (bmp == null) {
			return 0;
		} else if (bmp == bmpMsgCarteBlanche) {
			return 1;
		} else if (bmp == bmpMsgSequence) {
			return 2;
		} else if (bmp == bmpMsgSequenceTrump) {
			return 3;
		} else if (bmp == bmpMsgMarriage) {
			return 4;
		} else if (bmp == bmpMsgRoyalMarriage) {
			return 5;
		} else if (bmp == bmpMsgBezique) {
			return 6;
		} else if (bmp == bmpMsgDoubleBezique) {
			return 7;
		} else if (bmp == bmpMsgTrebleBezique) {
			return 8;
		} else if (bmp == bmpMsgQuadrupleBezique) {
			return 9;
		} else if (bmp == bmpMsgQuintupleBezique) {
			return 10;
		} else if (bmp == bmpMsgFourAces) {
			return 11;
		} else if (bmp == bmpMsgFourTens) {
			return 12;
		} else if (bmp == bmpMsgFourKings) {
			return 13;
		} else if (bmp == bmpMsgFourQueens) {
			return 14;
		} else if (bmp == bmpMsgFourJacks) {
			return 15;
		} else if (bmp == bmpMsgFourTrumpAces) {
			return 16;
		} else if (bmp == bmpMsgFourTrumpTens) {
			return 17;
		} else if (bmp == bmpMsgFourTrumpKings) {
			return 18;
		} else if (bmp == bmpMsgFourTrumpQueens) {
			return 19;
		} else if (bmp == bmpMsgFourTrumpJacks) {
			return 20;
		} else if (bmp == bmpMsgFiveTrumpAces) {
			return 21;
		} else if (bmp == bmpMsgFiveTrumpTens) {
			return 22;
		} else if (bmp == bmpMsgFiveTrumpKings) {
			return 23;
		} else if (bmp == bmpMsgFiveTrumpQueens) {
			return 24;
		} else if (bmp == bmpMsgFiveTrumpJacks) {
			return 25;
		} else if (bmp == bmpMsgTrumpSeven) {
			return 26;
		}

		return 0;
	}

	/**
	 * Exact inverse of getDrawBitmapMsgValue for codes 1 to 26. The two tables must be changed
	 * together.
	 */
	DrawBitmap getDrawBitmapMsgBmp(int backupValue) {
		if (backupValue == 0) {
			return null;
		} else if (backupValue == 1) {
			return bmpMsgCarteBlanche;
		} else if (backupValue == 2) {
			return bmpMsgSequence;
		} else if (backupValue == 3) {
			return bmpMsgSequenceTrump;
		} else if (backupValue == 4) {
			return bmpMsgMarriage;
		} else if (backupValue == 5) {
			return bmpMsgRoyalMarriage;
		} else if (backupValue == 6) {
			return bmpMsgBezique;
		} else if (backupValue == 7) {
			return bmpMsgDoubleBezique;
		} else if (backupValue == 8) {
			return bmpMsgTrebleBezique;
		} else if (backupValue == 9) {
			return bmpMsgQuadrupleBezique;
		} else if (backupValue == 10) {
			return bmpMsgQuintupleBezique;
		} else if (backupValue == 11) {
			return bmpMsgFourAces;
		} else if (backupValue == 12) {
			return bmpMsgFourTens;
		} else if (backupValue == 13) {
			return bmpMsgFourKings;
		} else if (backupValue == 14) {
			return bmpMsgFourQueens;
		} else if (backupValue == 15) {
			return bmpMsgFourJacks;
		} else if (backupValue == 16) {
			return bmpMsgFourTrumpAces;
		} else if (backupValue == 17) {
			return bmpMsgFourTrumpTens;
		} else if (backupValue == 18) {
			return bmpMsgFourTrumpKings;
		} else if (backupValue == 19) {
			return bmpMsgFourTrumpQueens;
		} else if (backupValue == 20) {
			return bmpMsgFourTrumpJacks;
		} else if (backupValue == 21) {
			return bmpMsgFiveTrumpAces;
		} else if (backupValue == 22) {
			return bmpMsgFiveTrumpTens;
		} else if (backupValue == 23) {
			return bmpMsgFiveTrumpKings;
		} else if (backupValue == 24) {
			return bmpMsgFiveTrumpQueens;
		} else if (backupValue == 25) {
			return bmpMsgFiveTrumpJacks;
		} else if (backupValue == 26) {
			return bmpMsgTrumpSeven;
		}

		return null;
	}

	/**
	 * Compares against the current scaled widths. A width that matches none of them, such as 0 for
	 * a side that never showed a message, gives 0.
	 */
	int getValueFromWidth(int width) {
		if (width == posMsgWidthSmall) {
			return 1;
		} else if (width == posMsgWidthMedium) {
			return 2;
		} else if (width == posMsgWidthLarge) {
			return 3;
		}

		return 0;
	}

	/**
	 * Code 0 or an unknown code gives width 0, which leaves the restored width at 0 for a side
	 * without a message.
	 */
	int getWidthFromValue(int value) {
		if (value == 1) {
			return posMsgWidthSmall;
		} else if (value == 2) {
			return posMsgWidthMedium;
		} else if (value == 3) {
			return posMsgWidthLarge;
		}

		return 0;
	}

	/**
	 * Wait lengths for the cut result, the message bubbles and the trick check come from the
	 * user's animation settings.
	 */
	int getAnimationSpeedCut() {
		return main.settings.getAnimationCut();
	}

	int getAnimationSpeedMessage() {
		return main.settings.getAnimationMessage();
	}

	int getAnimationSpeedTrick() {
		return main.settings.getAnimationTrick();
	}

	/**
	 * Deal sound repetitions per net variant, scaled by the animation rate. Variants other than 2,
	 * 4, 6 and 8 give 0 loops.
	 */
	int getSoundDealLoopCount() {
		if (main.settings.getNetVariant() == GameSettings.VARIANT_2) {
			return getSoundDealLoopCount(9);

		} else if (main.settings.getNetVariant() == GameSettings.VARIANT_4) {
			return getSoundDealLoopCount(10);

		} else if (main.settings.getNetVariant() == GameSettings.VARIANT_6) {
			return getSoundDealLoopCount(13);

		} else if (main.settings.getNetVariant() == GameSettings.VARIANT_8) {
			return getSoundDealLoopCount(16);
		}

		return 0;
	}

	/**
	 * getAnimationRate is a percentage: at 50, a base of 13 loops gives (int)(13 * 0.5) = 6, and
	 * the cast drops the fraction.
	 */
	int getSoundDealLoopCount(int def) {
		float rate;
		rate = getAnimationRate();
		rate /= 100;
		return (int)(def * rate);
	}

	/**
	 * Resets the board for a new game. With replay true (a net restart or rematch), animations are
	 * cleared and the net connection is kept. With replay false, any net session is closed and the
	 * net and online states are reset. Outside replay mode the play log is restarted; in replay
	 * mode a new ReplayData is created and the dealer is taken from the log.
	 */
	void initNewgame(boolean replay) {
		if (!main.context.isReplayMode()) {
			main.log.initData(main.settings);
		}

		if (replay) {
			initAnimation();
		}
		dismissDialog();
		initFlg();
		main.engine.newgame();
		main.engine.setPlaying(false);
		setTitleBar();
		// A fresh start closes the net dialog and connection before clearing the handshake stage,
		// so a later doNet starts the handshake from stage 0.
		if (!replay) {
			if (netFlg) {
				if (main.net != null) {
					main.net.closeDialog();
					main.net.releaseConnection();
				}
				setNetFlg(false);
			}
			initNet();
			initNetOnlineState();
		}
		if (!main.context.isReplayMode()) {
			if (!replay) {
				// The log records the engine's dealer for a fresh game, or netFirstDealer when a
				// net game restarts, so a replay cuts and deals from the same side.
				main.log.data.setDealer(main.engine.getDealer());
			} else {
				main.log.data.setDealer(netFirstDealer);
			}
			main.context.setShowBanner(true);
		} else {
			// Initialize for replay
			replayData = new ReplayData(main);

			// Replay starts unpaused and not skipping, so playback runs from the first move.
			replayNextCancelFlg = false;
			replayStopFlg = false;
			replayWaitFlg = false;

			// The engine dealer is restored from the log so the replayed cut and deal match the
			// recorded game. The log read position is reset to the start.
			main.engine.setDealer(main.log.data.getDealer());
			main.log.resetDataIndex();

			// Don't use banner
			main.context.setShowBanner(false);
		}
	}

	/**
	 * Clears the card selection, the selected meld type, both bubbles, the dialog flag and the
	 * trick arrow. It runs when a game starts, when a replay jumps and when net settings arrive.
	 */
	void initFlg() {
		initSelectedCard();
		initSelectedMeldType();
		initDrawMessage();

		isShowingDialog = false;

		motionTrickArrowFlg = false;
	}

	/**
	 * The interstitial is only loaded while a game is marked as playing. doNewgame shows it under
	 * the same condition, and never in replay.
	 */
	void initNewgameEnd() {
		if (main.engine.getPlaying()) {
			main.context.loadInterstitial();
		}
	}

	void doNewgame() {
		if (!main.context.isReplayMode()) {
			if (main.engine.getPlaying()) {
				main.context.showInterstitial();
			}
		}
	}

	/**
	 * Applies the AI level from settings. Replay skips this because all moves come from the log.
	 */
	void initBrain() {
		if (main.context.isReplayMode()) {
			return;
		}

		int difficulty = main.settings.getAILevel();
		main.brain.initLevel(difficulty);
	}

	/**
	 * A game counts as saved only when saving is on and either the opponent is the AI or, in a net
	 * game, this side sent the settings. netWriteSettings sets netSaveFlg and netReadSettings
	 * clears it.
	 */
	boolean isSaved() {
		if (!main.settings.getSave()) {
			return false;
		}

		if (main.settings.getOpponent() == GameSettings.OPPONENT_AI) {
			return true;
		}

		if (netSaveFlg) {
			return true;

		}

		return false;
	}

	/**
	 * Closes both score dialogs while holding the engine lock and nulls the fields. Their button
	 * handlers return on null, so a tap arriving later does nothing.
	 */
	void dismissDialog() {
		synchronized (main.engine) {
			if (dialogScore != null) {
				dialogScore.dismiss();
				dialogScore = null;
			}
			if (dialogScoreDetail != null) {
				dialogScoreDetail.dismiss();
				dialogScoreDetail = null;
			}
		}
	}

	/**
	 * Called when an animation finishes. The category given to anmManager.init picks the exit
	 * method that commits the finished step; a category not listed here is ignored and the chain
	 * stops.
	 */
	void process() {
		switch (anmManager.getCategory()) {
		case AC_CUT:
			exitAnimationCut();
			break;

		case AC_DEAL:
			exitAnimationDeal();
			break;

		case AC_TRICK:
			exitAnimationTrick();
			break;

		case AC_TRICK_CHECK:
			exitAnimationTrickCheck();
			break;

		case AC_DRAW:
			exitAnimationDraw();
			break;

		case AC_MELD:
			exitAnimationMeld();
			break;

		case AC_LAST_DRAW:
			exitAnimationLastDraw();
			break;

		case AC_EXCHANGE:
			exitAnimationExchange();
			break;

		case AC_CARTE_BLANCHE:
			exitAnimationCarteBlanche();
			break;
		}
	}

	/**
	 * Plays the north side's move. Replay reads it from the log, a net game polls the peer, and
	 * otherwise the AI brain chooses an action for the current engine state. Each path ends in the
	 * same click* method that a user tap would reach.
	 */
	void aiturn() {
		closeBanner();

		// Check replay
		if (main.context.isReplayMode()) {
			aiturnLog();
			return;
		}

		// Check network
		if (checkNet()) {
			doNetRead();
			return;
		}

		// In a trick the AI first exchanges the trump seven if it can. When that happens the
		// method returns, and the trick card is chosen on a later call after the exchange
		// animation.
		if (main.engine.getState() == GameEngine.STATE_TRICK) {
			// Check exchange trump 7
			if (main.engine.checkExchangeTrumpSeven()) {
				if (clickExchangeTrumpSeven()) {
					return;
				}
			}

			// Get ai trick card
			Card card = main.brain.checkTrickCard();
			// The card's key tells whether it lies in the meld row or the plain hand. The hand
			// index is then looked up in that row.
			boolean isMeld = main.engine.isMeldCardKey(card.getKey());

			// Trick card
			clickTrickCard(card, main.engine.getHandIndexByKey(card.getKey(),
					isMeld), isMeld);
		} else if (main.engine.getState() == GameEngine.STATE_LAST_TRICK) {
			// Get last trick card
			Card card = main.brain.checkLastTrickCard();
			clickLastTrick(card, main.engine.getHandIndexByKey(card.getKey(),
					false));
		} else if (main.engine.getState() == GameEngine.STATE_DRAW1) {
			// AI meld
			if (main.engine.getMeldFlg()) {
				// If ai meld then click meld
				if (main.brain.checkMeld()) {
					// clickMeld clears the engine's meld flag, so once the meld animation returns
					// to STATE_DRAW1 the next call skips the meld check and draws.
					clickMeld(main.brain.getMeld());
					return;
				}
			}

			// Click ai draw cards block
			clickDraw();
		} else if (main.engine.getState() == GameEngine.STATE_DRAW2) {
			// Click ai draw last card
			clickDraw();
		} else if (main.engine.getState() == GameEngine.STATE_CARTE_BLANCHE) {
			// Carte blanche
			if (main.brain.checkCarteBlanche()) {
				// The brain decides whether to show a carte blanche hand. Declining returns
				// straight to the trick or last-trick state without any animation.
				clickCarteBlanche();
			} else {
				clickCarteBlancheCancel();
			}
		}
	}

	/**
	 * On the user's own turn nothing happens here, except in replay mode, where the user's
	 * recorded moves are replayed the same way as the opponent's.
	 */
	void myturn() {
		closeBanner();

		// Check replay
		if (main.context.isReplayMode()) {
			myturnLog();
			return;
		}
	}

	/**
	 * Replays one logged move for whichever side is to act. Entries are popped in the order the
	 * click* methods wrote them, so any change to what those methods log must be matched here. A
	 * paused replay consumes nothing.
	 */
	void aiturnLog() {
		if (replayStopFlg) {
			return;
		}

		if (main.engine.getState() == GameEngine.STATE_TRICK) {
			int key;
			Object obj;

			// A trick entry is either an Integer card key or the string "exchange" followed by the
			// Integer key of the trump seven.
			obj = main.log.popLogValue();
			if (obj instanceof String && ((String) obj).equals("exchange")) {
				key = (Integer) main.log.popLogValue();
				int index = main.engine.getHandIndexByKey(key, false);
				clickExchangeTrumpSeven(
						main.engine.getHandCardByIndex(index, false), index);

				return;
			}

			key = (Integer) obj;

			// Trick card
			boolean isMeld = main.engine.isMeldCardKey(key);
			int index = main.engine.getHandIndexByKey(key, isMeld);
			clickTrickCard(main.engine.getHandCardByIndex(index, isMeld), index,
					isMeld);
		} else if (main.engine.getState() == GameEngine.STATE_LAST_TRICK) {
			int key = (Integer) main.log.popLogValue();
			int index = main.engine.getHandIndexByKey(key, false);
			clickLastTrick(main.engine.getHandCardByIndex(index, false), index);
		} else if (main.engine.getState() == GameEngine.STATE_TRICK_CHECK
				|| main.engine.getState() == GameEngine.STATE_LAST_TRICK_CHECK) {
			// Trick checks are not logged, so nothing is popped; the check is simply performed
			// again.
			clickTrickCheck();
		} else if (main.engine.getState() == GameEngine.STATE_DRAW1) {
			// A first-draw entry is "draw", or "meld" followed by the string from
			// getStringFromMeldList. The second draw in STATE_DRAW2 writes no entry, so nothing is
			// popped for it.
			Object obj;
			String str;

			obj = main.log.popLogValue();
			str = (String) obj;
			if (str.equals("meld")) {
				// Meld
				str = (String) main.log.popLogValue();
				Card[] list = main.engine.getMeldListFromString(str);
				clickMeld(list);
			} else {
				// Draw
				clickDraw();
			}
		} else if (main.engine.getState() == GameEngine.STATE_DRAW2) {
			// Ai click draw cards block
			clickDraw();
		} else if (main.engine.getState() == GameEngine.STATE_CARTE_BLANCHE) {
			// A carte blanche entry is the Boolean written by clickCarteBlanche (true) or
			// clickCarteBlancheCancel (false).
			boolean flg = (Boolean) main.log.popLogValue();
			if (flg) {
				// Carte blanche
				clickCarteBlanche();
			} else {
				// Carte blanche cancel
				clickCarteBlancheCancel();
			}
		}
	}

	/**
	 * The user's recorded moves use the same log format as the opponent's.
	 */
	void myturnLog() {
		aiturnLog();
	}

	/**
	 * Marks the game as playing on the first turn after a game has begun and hides the banner. It
	 * does nothing once playing, or while the engine is in STATE_NONE.
	 */
	void closeBanner() {
		if (main.engine.getPlaying()) {
			return;
		}

		if (main.engine.getState() != GameEngine.STATE_NONE) {
			main.engine.setPlaying(true);
			main.context.setShowBanner(false);
		}
	}

	/**
	 * The brain is only used in a live game against the AI. Replays and net games skip every brain
	 * call.
	 */
	void brainInitGame() {
		if (main.context.isReplayMode()) {
			return;
		}

		if (main.settings.getOpponent() != GameSettings.OPPONENT_AI) {
			return;
		}

		main.brain.initGame();
	}

	/**
	 * Tells the AI about a card it has seen, such as the turned trump, a card played to a trick or
	 * a drawn card.
	 */
	void brainMemoryCard(Card card) {
		if (main.context.isReplayMode()) {
			return;
		}

		if (main.settings.getOpponent() != GameSettings.OPPONENT_AI) {
			return;
		}

		main.brain.memoryCard(card);
	}

	void brainMemoryCardList(Card[] cardList) {
		if (main.context.isReplayMode()) {
			return;
		}

		if (main.settings.getOpponent() != GameSettings.OPPONENT_AI) {
			return;
		}

		main.brain.memoryCardList(cardList);
	}

	/**
	 * Handles a user tap and returns true when it was consumed. The order matters: drag handling
	 * and hand reordering go first, a finished drag only clears dragCard, then the cut button is
	 * checked. After that, only the user's turn (turn 1) in view state 6 allows game actions,
	 * which are chosen by engine state.
	 */
	boolean clickEvent(int x, int y) {
		// Ignore clicks in these view states
		if (state == 9) {
			return false;
		} else if (state == 10) {
			return false;
		}

		// Check replay
		if (main.context.isReplayMode()) {
			return clickEventLog(x, y);
		}

		if (clickEventDragMove(x, y, false)) {
			return true;
		}

		if (clickExchangeHandCard(x, y, false, false)) {
			return true;
		}

		if (dragCard != null) {
			dragCard = null;

			// Need to update selected card, so return false here
			return false;
		}

		// View state 4 is the animating state, as drawCardWithoutRatio also assumes, so taps
		// during an animation are dropped.
		if (state == 4) {
			return false;
		}

		// Start new game
		if (checkGameStateNone() && bmpAreaBtn1.containsPos(x, y)) {
			clickCut();
			return true;
		}

		// Check player turn
		if (main.engine.getTurn() != 1) {
			return false;
		}

		// Check playing state
		if (state != 6) {
			return false;
		}

		// Rows are scanned from the highest index down because later cards overlap earlier ones,
		// so the card drawn on top under the finger wins. A slot whose card is null is passed
		// over.
		if (main.engine.getState() == GameEngine.STATE_TRICK) {
			// Get hand cards
			Card[] list = main.engine.getHand();

			// Hand card
			for (int i = bmpAreaHandS.length - 1; i >= 0; i--) {
				if (bmpAreaHandS[i].containsPos(x, y)) {
					if (list[i] != null) {
						// Control mode 3 plays a card with a single tap. The other modes select it
						// first, and a tap on the south trick slot then plays the selected card.
						if (main.settings.getControl() == 3) {
							clickTrickCard(list[i], i, false);
						} else {
							clickHand(list[i], i, false);
						}
						return true;
					}
				}
			}

			// Hand meld card
			list = main.engine.getHandMeld();
			for (int i = bmpAreaHandMeldS.length - 1; i >= 0; i--) {
				if (bmpAreaHandMeldS[i].containsPos(x, y)) {
					if (list[i] != null) {
						if (main.settings.getControl() == 3) {
							clickTrickCard(list[i], i, true);
						} else {
							clickHand(list[i], i, true);
						}
						return true;
					}
				}
			}

			// Trick card
			if (bmpAreaCardS.containsPos(x, y) && selectedCard != null) {
				clickTrickCard(selectedCard, selectedCardIndex, selectedIsMeld);
				return true;
			}

			// Exchange trump 7
			if (main.engine.checkExchangeTrumpSeven()) {
				if (bmpAreaTrump.containsPos(x, y)) {
					if (clickExchangeTrumpSeven()) {
						return true;
					}
				}
			}
		} else if (main.engine.getState() == GameEngine.STATE_LAST_TRICK) {
			// Get hand cards
			Card[] list = main.engine.getHand();

			// Hand card
			for (int i = bmpAreaHandS.length - 1; i >= 0; i--) {
				if (bmpAreaHandS[i].containsPos(x, y)) {
					if (list[i] != null) {
						if (main.settings.getControl() == 3) {
							clickLastTrick(list[i], i);
						} else {
							clickHand(list[i], i, false);
						}
						return true;
					}
				}
			}

			// Trick card
			if (bmpAreaCardS.containsPos(x, y) && selectedCard != null) {
				clickLastTrick(selectedCard, selectedCardIndex);
				return true;
			}
		} else if (main.engine.getState() == GameEngine.STATE_TRICK_CHECK
				|| main.engine.getState() == GameEngine.STATE_LAST_TRICK_CHECK) {
			// Normal trick/last trick check state
			clickTrickCheck();
			return true;
		} else if (main.engine.getState() == GameEngine.STATE_DRAW1
				|| main.engine.getState() == GameEngine.STATE_DRAW2) {
			// On meld type
			if (main.engine.getState() == GameEngine.STATE_DRAW1
					&& main.engine.getMeldFlg()) {
				// Get hand cards
				Card[] list = main.engine.getHand();

				// Hand card
				for (int i = bmpAreaHandS.length - 1; i >= 0; i--) {
					if (bmpAreaHandS[i].containsPos(x, y)) {
						if (list[i] != null) {
							// While a meld may be made after winning a trick, taps toggle cards in
							// and out of the meld selection instead of playing them.
							clickMeldHandCard(i, false);
							return true;
						}
					}
				}

				// Hand meld card
				list = main.engine.getHandMeld();
				for (int i = bmpAreaHandMeldS.length - 1; i >= 0; i--) {
					if (bmpAreaHandMeldS[i].containsPos(x, y)) {
						if (list[i] != null) {
							clickMeldHandCard(i, true);
							return true;
						}
					}
				}

				// Meld button
				if (selectedMeldType != 0) {
					if (bmpAreaBtn1.containsPos(x, y)) {
						clickMeld(main.engine.getSelectedAllCardS());
						return true;
					}
				}
			}

			// Draw pile
			if (main.engine.layout.pile.size() > 0) {
				if (bmpAreaPile.containsPos(x, y)) {
					clickDraw();
					return true;
				}
			} else {
				if (bmpAreaTrump.containsPos(x, y)) {
					clickDraw();
					return true;
				}
			}
		} else if (main.engine.getState() == GameEngine.STATE_CARTE_BLANCHE) {
			if (bmpAreaBtn2.containsPos(x, y)) {
				clickCarteBlanche();
				return true;
			}

			if (bmpAreaBtn3.containsPos(x, y)) {
				clickCarteBlancheCancel();
				return true;
			}
		}

		return false;
	}

	/**
	 * True when the cut button may be shown and used. No game may be running. In a net game the
	 * handshake must also have started, this side must be dealer 1, the first dealer must be
	 * agreed (netFirstDealer is no longer 3), and an online rematch must have been accepted.
	 */
	boolean checkGameStateNone() {
		if (main.engine.getState() != GameEngine.STATE_NONE) {
			return false;
		}

		if (checkNet()) {
			// Check rematch
			if (checkNetOnline() && netOnlineRematch
					&& netOnlineStateRematch != NetOnlineService.STATE_REMATCH_OK) {
				return false;
			}

			// Check connection, dealer and init stage
			if (!checkNetConnection() || main.engine.getDealer() != 1
					|| netFirstDealer == 3 || netInitStage == 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * In replay only the start button works, and only while no game is loaded. Other replay
	 * controls are handled by the replay button methods.
	 */
	boolean clickEventLog(int x, int y) {
		if (state == 4) {
			return false;
		}

		// Check game state
		if (main.engine.getState() == GameEngine.STATE_NONE) {
			// Click new game
			if (bmpAreaBtn1.containsPos(x, y)) {
				clickCut();
				return true;
			}

			return false;
		}

		return false;
	}

	/**
	 * Counts one move. In replay, the engine is saved as a checkpoint every replay interval: with
	 * an interval of 5, moves 1, 6, 11 and so on give (moves - 1) % 5 == 0.
	 */
	void countTrickMove() {
		main.engine.countMoves();

		// Check checkpoint
		if (main.context.isReplayMode()) {
			if ((main.engine.getMoves() - 1) % main.settings
					.getReplayInterval() == 0) {
				setCheckpoint();
				nextCheckpoint();
			}
		}
	}

	/**
	 * Runs at the start of each cut attempt. It marks the game as playing, finishes an online
	 * rematch, and either logs the shuffled layout or, in replay, restores the logged one so the
	 * cut uses the same cards.
	 */
	void initCut() {
		setPlaying();

		setTitleBar();

		if (checkNet()) {
			initNetGame();
		}

		if (!main.context.isReplayMode()) {
			main.log.data.addData("d:layout", main.engine.getCardLayout());

			main.context.loadInterstitial();
		} else {
			Object obj = main.log.popLogValue();
			CardLayout cardLayout = (CardLayout) obj;
			main.engine.setCardLayout(cardLayout);
		}
	}



	/**
	 * Starts the cut. Live play shuffles a new layout and, in a net game, sends the pile to the
	 * peer first. Replay records a checkpoint instead. If the network write fails, errorNet runs
	 * and no animation starts.
	 */
	void clickCut() {
		try {
			if (!(main.context.isReplayMode())) {
				main.engine.initLayoutShuffle();

				if (checkNet()) {
					netWriteCut();
				}
			} else {
				setCheckpoint();
				nextCheckpoint();
			}

			main.engine.setState(GameEngine.STATE_CUT);
			motionSeq = 0;
			setAnimationCut();
		} catch (IOException e) {
			errorNet();
		}
	}

	/**
	 * Repeats the log handling of initCut for the deal, because clickDeal shuffles a new layout.
	 * It then counts the deal.
	 */
	void initDeal() {
		if (!(main.context.isReplayMode())) {
			// logに記録する
			main.log.data.addData("d:layout", main.engine.getCardLayout()); //$NON-NLS-1$
		} else {
			// logから現在のカード配置を再現する
			CardLayout cardLayout = (CardLayout)main.log.popLogValue();
			main.engine.setCardLayout(cardLayout);
		}

		main.engine.countDeal();
	}

	/**
	 * Starts a deal. Live play reshuffles; a net game sends the whole layout to the peer, and a
	 * local game resets the AI's memory. Replay skips both because initDeal restores the logged
	 * layout.
	 */
	void clickDeal() {
		try {
			// カード配置をリプレイから復元した場合は、カード配置のロジックを実行しない
			if (!(main.context.isReplayMode())) {
				// カード配置を作成する
				main.engine.initLayoutShuffle();
				if (checkNet()) {
					netWriteDeal();
				} else {
					// ゲーム全体の初期化を行う
					brainInitGame();
				}
			}

			main.engine.setState(GameEngine.STATE_DEAL);
			motionSeq = 0;
			setAnimationDeal();
		} catch (IOException e) {
			errorNet();
		}
	}

	/**
	 * Toggles the selection. Tapping the selected card again clears it, and tapping any other card
	 * replaces it.
	 */
	void clickHand(Card card, int cardIndex, boolean isMeld) {
		if ((selectedCard != null) && selectedCard.equalKey(card)) {
			initSelectedCard();
		} else {
			selectedCard = card;
			selectedCardIndex = cardIndex;
			selectedIsMeld = isMeld;
		}

		forceDrawView();
	}

	/**
	 * Plays a card to the trick. The move is logged for either side so a replay can reproduce it,
	 * but only the user's move (turn 1) is sent to the peer; the opponent's move came from the
	 * peer and is not echoed back.
	 */
	void clickTrickCard(Card card, int cardIndex, boolean isMeld) {
		try {
			// カード配置をリプレイから復元した場合は、カード配置のロジックを実行しない
			if (!(main.context.isReplayMode())) {
				// 出したカードを記録する
				main.log.data.addData("d:int", card.getKey()); //$NON-NLS-1$

				// ネットの場合は相手に出したことを伝える
				if ((main.engine.getTurn() == 1) && checkNet()) {
					netWriteTrick(card, isMeld);
				}
			}

			// Card, index and row are kept for the trick animation, which removes the card from
			// its row when the move ends.
			initSelectedCard();
			motionCard = card;
			motionCardIndex = cardIndex;
			motionIsMeld = isMeld;
			
			main.engine.setState(GameEngine.STATE_TRICK_MOVE);
			motionSeq = 0;
			setAnimationTrick();
		} catch (IOException e) {
			errorNet();
		}
	}

	/**
	 * During the last tricks the engine checks the card first. Results 3 to 5 show a warning toast
	 * and return false without playing, so callers can tell the card stayed in the hand. Logging
	 * and sending follow the same rules as clickTrickCard.
	 */
	boolean clickLastTrick(Card card, int cardIndex) {
		try {
			// 出せないカードの場合は警告を表示する
			switch (main.engine.enableLastTrickCard(cardIndex)) {
			case 3:
				showToast(R.string.str_warning1);
				return false;

			case 4:
				showToast(R.string.str_warning2);
				return false;

			case 5:
				showToast(R.string.str_warning3);
				return false;
			}

			// カード配置をリプレイから復元した場合は、カード配置のロジックを実行しない
			if (!(main.context.isReplayMode())) {
				// 出したカードを記録する
				main.log.data.addData("d:int", card.getKey()); //$NON-NLS-1$

				// ネットの場合は相手に出したことを伝える
				if ((main.engine.getTurn() == 1) && checkNet()) {
					netWriteLastTrick(card);
				}
			}

			initSelectedCard();
			main.engine.setState(GameEngine.STATE_LAST_TRICK_MOVE);
			motionCard = card;
			motionCardIndex = cardIndex;
			motionIsMeld = false;
			motionSeq = 0;
			setAnimationTrick();
		} catch (IOException e) {
			errorNet();
			return false;
		}

		return true;
	}

	/**
	 * Clears a finished trick in three animation steps: the winner arrow is removed, both cards
	 * are turned down, and both move to the winner's waste.
	 */
	void clickTrickCheck() {
		main.engine.setState(GameEngine.STATE_TRICK_CHECK_MOVE);
		motionSeq = 0;
		setAnimationTrickCheck();
	}

	/**
	 * Starts a draw. Only the first draw (STATE_DRAW1) is logged, matching aiturnLog, but both of
	 * the user's draws are sent to the peer. The engine state after the animation depends on which
	 * draw this was.
	 */
	void clickDraw() {
		try {
			// カード配置をリプレイから復元した場合は、カード配置のロジックを実行しない
			if (!(main.context.isReplayMode())) {
				if (main.engine.getState() == GameEngine.STATE_DRAW1) {
					main.log.data.addData("d:string", "draw"); //$NON-NLS-1$ //$NON-NLS-2$
				}

				// ネットの場合は相手にドローしたことを伝える
				if ((main.engine.getTurn() == 1) && checkNet()) {
					netWriteDraw();
				}
			}

			// The user's drag or selection is dropped because the hand is about to change shape.
			if (main.engine.getTurn() == 1) {
				if (main.settings.getControl() == 2) {
					initDragCard();
				} else {
					initSelectedCard();
				}
			}
			main.engine.initTrick();
			
			if (main.engine.getState() == GameEngine.STATE_DRAW1) {
				main.engine.setState(GameEngine.STATE_DRAW1_MOVE);
			} else {
				main.engine.setState(GameEngine.STATE_DRAW2_MOVE);
			}
			
			motionSeq = 0;
			setAnimationDraw();
		} catch (IOException e) {
			errorNet();
		}
	}

	/**
	 * Starts the last-draw animation once the pile is exhausted. That animation returns meld-row
	 * cards to both hands before the last tricks.
	 */
	void clickLastDraw() {
		motionSeq = 0;
		setAnimationLastDraw();
	}

	/**
	 * Flips the selection of one card in the hand or meld row and recomputes the meld type, which
	 * shows or hides the meld button.
	 */
	void clickMeldHandCard(int cardListIndex, boolean isMeld) {
		if (isMeld) {
			main.engine.selectedHandMeldS[cardListIndex] = ! (main.engine.selectedHandMeldS[cardListIndex]);
		} else {
			main.engine.selectedHandS[cardListIndex] = ! (main.engine.selectedHandS[cardListIndex]);
		}

		updateSelectedMeldType();
		forceDrawView();
	}

	/**
	 * Declares a meld. Logging and sending follow the trick rules. The meld flag is cleared, so
	 * the next action in STATE_DRAW1 is the draw.
	 */
	void clickMeld(Card[] meldCards) {
		try {
			// カード配置をリプレイから復元した場合は、カード配置のロジックを実行しない
			if (!(main.context.isReplayMode())) {
				// 配置したカードをログに記録する
				main.log.data.addData("d:string", "meld"); //$NON-NLS-1$ //$NON-NLS-2$
				main.log.data.addData("d:string", main.engine.getStringFromMeldList(meldCards)); //$NON-NLS-1$

				// ネットの場合は相手に配置したことを伝える
				if ((main.engine.getTurn() == 1) && checkNet()) {
					netWriteMeld(meldCards);
				}
			}

			initSelectedMeldType();
			main.engine.initSelectedHand();
			main.engine.setMeldFlg(false);

			// The trump seven exchange counts as a meld type, but it runs the exchange animation
			// with its single card; every other meld moves its cards to the table through the meld
			// animation.
			motionMeldType = main.engine.getMeldType(meldCards);
			if (motionMeldType == GameEngine.MELD_TRUMP_SEVEN) {
				// 交換の場合は交換のアニメーションを行う
				main.engine.setState(GameEngine.STATE_EXCHANGE);
				Card[] handList = main.engine.getHand();
				motionCard = meldCards[0];
				motionCardIndex = main.engine.getListIndex(handList, meldCards[0]);
				motionSeq = 0;
				setAnimationExchange();
			} else {
				main.engine.setState(GameEngine.STATE_MELD);
				motionCardList = meldCards;
				// The engine splits the meld into the cards coming from the hand and those coming
				// from the meld row. The meld animation uses the split to lay out both rows before
				// and after.
				motionHandList = main.engine.getHandCardForCheckCard(meldCards);
				motionHandMeldList = main.engine.getHandMeldCardForCheckCard(meldCards);
				motionSeq = 0;
				setAnimationMeld();
			}
		} catch (IOException e) {
			errorNet();
		}
	}

	/**
	 * Shows a carte blanche hand. The points are added in the animation's exit steps.
	 */
	void clickCarteBlanche() {
		try {
			// カード配置をリプレイから復元した場合は、カード配置のロジックを実行しない
			if (!(main.context.isReplayMode())) {
				// カルテブランシュしたことをログに記録する
				main.log.data.addData("d:bool", true); //$NON-NLS-1$

				// ネットの場合は相手にカルテブランシュしたことを伝える
				if ((main.engine.getTurn() == 1) && checkNet()) {
					netWriteCarteBlanche(true);
				}
			}

			main.engine.setState(GameEngine.STATE_CARTE_BLANCHE_MOVE);
			motionSeq = 0;
			setAnimationCarteBlanche();
		} catch (IOException e) {
			errorNet();
		}
	}

	/**
	 * Declining carte blanche needs no animation. The flag is cleared and play returns to the
	 * trick or last-trick state, redrawn at once.
	 */
	void clickCarteBlancheCancel() {
		try {
			// カード配置をリプレイから復元した場合は、カード配置のロジックを実行しない
			if (!(main.context.isReplayMode())) {
				// カルテブランシュしなかったことをログに記録する
				main.log.data.addData("d:bool", false); //$NON-NLS-1$

				// ネットの場合は相手にカルテブランシュしていないことを伝える
				if ((main.engine.getTurn() == 1) && checkNet()) {
					netWriteCarteBlanche(false);
				}
			}

			main.engine.setCarteBlancheFlg(false);
			if (!(main.engine.getLastTrickFlg())) {
				main.engine.setState(GameEngine.STATE_TRICK);
			} else {
				main.engine.setState(GameEngine.STATE_LAST_TRICK);
			}
			drawView();
		} catch (IOException e) {
			errorNet();
		}
	}

	/**
	 * Finds the trump seven in the hand. It returns false when there is none, so callers go on to
	 * play a normal card.
	 */
	boolean clickExchangeTrumpSeven() {
		Card[] list = main.engine.getHand();
		int cardIndex = main.engine.getIndexTrumpSeven(list);

		if (cardIndex < 0) {
			return false;
		}

		clickExchangeTrumpSeven(list[cardIndex], cardIndex);
		return true;
	}

	/**
	 * Exchange with a card the caller already knows, used by log replay and network reads. The log
	 * writes "exchange" before the key so aiturnLog can tell it apart from a plain trick key.
	 */
	void clickExchangeTrumpSeven(Card card, int index) {
		try {
			// カード配置をリプレイから復元した場合は、カード配置のロジックを実行しない
			if (!(main.context.isReplayMode())) {
				// 交換したカードをログに記録する
				main.log.data.addData("d:string", "exchange"); //$NON-NLS-1$ //$NON-NLS-2$
				main.log.data.addData("d:int", card.getKey()); //$NON-NLS-1$

				// ネットの場合は相手にトランプの7を交換したことを伝える
				if ((main.engine.getTurn() == 1) && checkNet()) {
					netWriteExchangeTrumpSeven(card);
				}
			}

			initSelectedCard();
			main.engine.setState(GameEngine.STATE_EXCHANGE);
			motionCard = card;
			motionCardIndex = index;
			motionSeq = 0;
			setAnimationExchange();
		} catch (IOException e) {
			errorNet();
		}
	}

	// ロングプレスで手札を操作できる状態か判定する
	boolean checkMoveableCardLongPress() {
		int state = main.engine.getState();

		if (state == GameEngine.STATE_DRAW1) {
			return true;
		}

		return false;
	}

	// 現在選択できる手札カードか判定する
	boolean checkMoveableCard(boolean isLongPress) {
		int state = main.engine.getState();

		// Reordering is allowed while the user's hand is not about to change: in waiting states of
		// either side, and in move states only while north is acting. In STATE_DRAW1 on the user's
		// own turn it is allowed only when no meld may be made, because otherwise taps select meld
		// cards.
		switch (state) {
		case GameEngine.STATE_TRICK:
		case GameEngine.STATE_TRICK_CHECK:
		case GameEngine.STATE_TRICK_CHECK_MOVE:
		case GameEngine.STATE_LAST_TRICK:
		case GameEngine.STATE_LAST_TRICK_CHECK:
		case GameEngine.STATE_DRAW2:
		case GameEngine.STATE_CARTE_BLANCHE:
		case GameEngine.STATE_CARTE_BLANCHE_MOVE:
			return true;

		case GameEngine.STATE_TRICK_MOVE:
		case GameEngine.STATE_LAST_TRICK_MOVE:
		case GameEngine.STATE_DRAW1_MOVE:
		case GameEngine.STATE_DRAW2_MOVE:
		case GameEngine.STATE_MELD:
		case GameEngine.STATE_EXCHANGE:
			if (main.engine.getTurn() == 2) {
				return true;
			}
			break;

		case GameEngine.STATE_DRAW1:
			if (main.engine.getTurn() == 2) {
				return true;
			}
			if (!(main.engine.getMeldFlg())) {
				return true;
			}
			break;
		}

		if (isLongPress && checkMoveableCardLongPress()) {
			return true;
		}

		return false;
	}

	// 手札カードを選択もしくは移動もしくはロングプレスで動かすことができる
	boolean clickExchangeHandCard(int x, int y, boolean isLongPress, boolean isDrag) {
		// リプレイ中は手札を移動しない
		if (main.context.isReplayMode()) {
			return false;
		}

		// One-tap control (mode 3) has no reordering at all.
		if (main.settings.getControl() == 3) {
			return false;
		}

		// ドラッグアンドドロップ設定の場合はドラッグで移動し、そのほかはロングプレスで移動する設定の場合のみロングプレスで移動する
		if (isDrag) {
			if (main.settings.getControl() != 2) {
				return false;
			}
		} else {
			if ((main.settings.getControl() != 1) || (main.settings.getAutoSort() != GameSettings.SORT_DISABLE)) {
				return false;
			}
		}

		Card card = null;
		int cardIndex = 0;
		boolean isMeld = false;
		// Tap mode moves the current selection; drag mode moves the card being dragged.
		if (!isDrag) {
			card = selectedCard;
			cardIndex = selectedCardIndex;
			isMeld = selectedIsMeld;
		} else {
			card = dragCard;
			cardIndex = dragCardIndex;
			isMeld = dragIsMeld;
		}

		// With no card picked up yet, the state must allow moving cards before a touched card can
		// be picked up.
		if ((card == null) && !(checkMoveableCard(isLongPress))) {
			return false;
		}

		// 手札のエリアをタッチした場合は、カード順を変える
		Card[] handCards = main.engine.getHand(1);
		boolean[] isSelectedHands = main.engine.getSelectedHandS();
		for (int i = handCards.length - 1; i >= 0; -- i) {
			if (handCards[i] == null) {
				continue;
			}

			// Scanned from the top card down, as in clickEvent. A tap that hits any hand card is
			// consumed even when nothing moves.
			if (bmpAreaHandS[i].containsPos(x, y)) {
				// ロングプレスの場合のみカード選択状態を解除する
				if (isLongPress) {
					// 選択解除
					isSelectedHands[i] = false;
					updateSelectedMeldType();
				}

				if ((card == null) || (cardIndex == i)) {
					// 移動するカードがない場合はタッチしたカードを移動するカードとして登録する
					if (isDrag) {
						setDragCard(bmpAreaHandS[i], handCards[i], x, y);
						dragCardIndex = i;
						dragIsMeld = false;
					} else {
						clickHand(handCards[i], i, false);
					}
				} else if (!isMeld) {
					// 選択したカードをタッチした位置に移動する
					synchronized (main.getHolder()) {
						// A card only moves within its own row. A hand card dropped on the meld
						// row, or the reverse, is ignored but the tap still counts as handled. The
						// shift runs under the SurfaceHolder lock, so code drawing under the same
						// lock never sees a half-shifted row.
						exchangeHandCard(handCards, isSelectedHands, cardIndex, i);

						// 選択状態を解除する
						if (isDrag) {
							initDragCard();
						} else {
							initSelectedCard();
						}
					}

					forceDrawView();
				}
				return true;
			}
		}

		// 手札の配置エリアをタッチした場合は、カード順を変える
		handCards = main.engine.getHandMeld(1);
		isSelectedHands = main.engine.getSelectedHandMeldS();
		for (int i = handCards.length - 1; i >= 0; -- i) {
			if (handCards[i] == null) {
				continue;
			}

			if (bmpAreaHandMeldS[i].containsPos(x, y)) {
				// ロングプレスの場合のみカード選択状態を解除する
				if (isLongPress) {
					// 選択解除
					isSelectedHands[i] = false;
					updateSelectedMeldType();
				}

				if ((card == null) || (cardIndex == i)) {
					// 移動するカードがない場合はタッチしたカードを移動するカードとして登録する
					if (isDrag) {
						setDragCard(bmpAreaHandMeldS[i], handCards[i], x, y);
						dragCardIndex = i;
						dragIsMeld = true;
					} else {
						clickHand(handCards[i], i, true);
					}
				} else if (isMeld) {
					// 選択した配置カードをタッチした位置に移動する
					synchronized (main.getHolder()) {
						exchangeHandCard(handCards, isSelectedHands, cardIndex, i);

						// 選択状態を解除する
						if (isDrag) {
							initDragCard();
						} else {
							initSelectedCard();
						}
					}

					forceDrawView();
				}
				return true;
			}
		}

		return false;
	}

	// ドラッグアンドドロップ処理
	boolean clickEventDragMove(int x, int y, boolean isLongPress) {
		if (main.context.isReplayMode()) {
			return false;
		}

		// 移動設定でドラッグアンドドロップ処理を行う
		if (main.settings.getControl() != 2) {
			return false;
		}

		// 現在移動できるカードの判定をする
		if ((dragCard == null) && !(checkMoveableCard(isLongPress))) {
			return false;
		}

		// Trick check needs no card, so it comes before the check for a picked-up card.
		if ((main.engine.getState() == GameEngine.STATE_TRICK_CHECK) || (main.engine.getState() == GameEngine.STATE_LAST_TRICK_CHECK)) {
			clickTrickCheck();
			return true;
		}

		// 手札移動処理
		if (clickExchangeHandCard(x, y, isLongPress, true)) {
			return true;
		}

		if (main.engine.getTurn() != 1) {
			return false;
		}

		if (dragCard == null) {
			return false;
		}

		if (main.engine.getState() == GameEngine.STATE_TRICK) {
			if (bmpAreaCardS.containsPos(x, y)) {
				clickTrickCard(dragCard, dragCardIndex, dragIsMeld);
				initDragCard();
				return true;
			}
		} else if (main.engine.getState() == GameEngine.STATE_LAST_TRICK) {
			if (bmpAreaCardS.containsPos(x, y)) {
				if (clickLastTrick(dragCard, dragCardIndex)) {
					initDragCard();
					return true;
				}
			}
		}

		return false;
	}

	// 手札カードをカードリスト上で移動位置を交換する
	void exchangeHandCard(Card[] cardList, boolean[] isSelectedList, int fromIndex, int toIndex) {
		if (fromIndex < toIndex) {
			Card fromCard = cardList[fromIndex];
			boolean fromSelected = isSelectedList[fromIndex];
			for (int i = fromIndex; i < toIndex; ++ i) {
				cardList[i] = cardList[ i + 1 ];
				isSelectedList[i] = isSelectedList[ i + 1 ];
			}
			cardList[toIndex] = fromCard;
			isSelectedList[toIndex] = fromSelected;
		} else {
			Card fromCard = cardList[fromIndex];
			boolean fromSelected = isSelectedList[fromIndex];

			for (int i = fromIndex; i > toIndex; -- i) {
				cardList[i] = cardList[ i - 1 ];
				isSelectedList[i] = isSelectedList[ i - 1 ];
			}

			cardList[toIndex] = fromCard;
			isSelectedList[toIndex] = fromSelected;
		}
	}

	void initDragCard() {
		dragCard = null;
	}

	/**
	 * Stores where inside the card the finger touched. The first draw position works out to the
	 * card's own top-left (x - (x - posX) = posX), so the card does not jump when the drag starts.
	 */
	void setDragCard(DrawBitmap bmpArea, Card card, int x, int y) {
		this.dragCard = card;
		this.dragDiffX = x - bmpArea.getPosX();
		this.dragDiffY = y - bmpArea.getPosY();
		this.dragMoveDiffX = x - this.dragDiffX;
		this.dragMoveDiffY = y - this.dragDiffY;
	}

	/**
	 * Moves the dragged card with the finger and asks for a redraw through initDrawViewFlg.
	 * Without a dragged card the move is ignored.
	 */
	public void touchEventMove(int x, int y) {
		if (dragCard == null) {
			return;
		}

		dragMoveDiffX = x - dragDiffX;
		dragMoveDiffY = y - dragDiffY;
		initDrawViewFlg = true;
	}

	/**
	 * On release the drop is tried first. The drag is then cleared under the holder lock even if
	 * the drop was refused, so the redraw shows the card back in its hand slot, since drawHandS
	 * skips only the dragged card.
	 */
	public void touchEventUp(int x, int y) {
		if (dragCard == null) {
			return;
		}

		clickEventDragMove(x, y, false);
		synchronized (main.getHolder()) {
			initDragCard();
		}

		// ドラッグされたカードを再描画する
		forceDrawView();
	}

	/**
	 * Long press reorders in control 1 and picks up a card in control 2. Control 3 only redraws.
	 */
	public void touchLongPress(int x, int y) {
		if (main.settings.getControl() == 1) {
			clickExchangeHandCard(x, y, true, false);
		} else if (main.settings.getControl() == 2) {
			clickEventDragMove(x, y, true);
		}

		forceDrawView();
	}

	void initSelectedCard() {
		selectedCard = null;
	}

	void initSelectedMeldType() {
		selectedMeldType = 0;
	}

	/**
	 * Meld type of all cards now selected in the hand and meld row. 0 means they form no meld,
	 * which keeps the meld button hidden.
	 */
	void updateSelectedMeldType() {
		Card[] selectedCards = main.engine.getSelectedAllCardS();
		selectedMeldType = main.engine.getMeldType(selectedCards);
	}

	/**
	 * Turn changes refresh the title bar, which names the player to act.
	 */
	void setTurn(int turn) {
		main.engine.setTurn(turn);
		setTitleBar();
	}

	void changeTurn() {
		main.engine.changeTurn();
		setTitleBar();
	}

	/**
	 * Hides the banner and marks the engine as playing the first time a game starts; later calls
	 * do nothing.
	 */
	void setPlaying() {
		if (main.engine.getPlaying()) {
			return;
		}

		// ゲームプレイ中はバナーを非表示にする
		main.context.setShowBanner(false);

		main.engine.setPlaying(true);
	}

	/**
	 * Posts the title bar update to the UI thread through the context handler and skips it while a
	 * replay is fast-forwarding. The caller returns at once, and the text is read when the post
	 * runs, so it reflects the engine state at that moment.
	 */
	@Override
	void setTitleBar() {
		// リプレイモードでスキップ中は何もしない
		if ((main.context.isReplayMode()) && (skipReplayFlg)) {
			return;
		}

		// タイトルバーを更新する
		Thread thread = new Thread(
			new Runnable() {
				public void run() {
					main.context.handler.post(
						new Runnable() {
							public void run() {
								showTitleBarText();
							}
						});
				}
			});
		thread.start();
	}

	// タイトルバー更新
	void showTitleBarText() {
		// On the user's turn the right side shows the user's name. On any other turn it names that
		// player only when animation is on or a net game is connected; otherwise the user's name
		// stays. With animation on, turn 3 (between deals) leaves the text as it was.
		int turn = main.engine.getTurn();

		main.context.showTitleBarCenterText(getTitleBarCenterText());

		if (turn == 1) {
			main.context.showTitleBarRightText(getTitleBarRightText(1));
		} else {
			if ((main.settings.getAnimation() != GameSettings.ANIMATION_DISABLE) || (checkNet() && checkNetConnection())) {
				if (turn != 3) {
					main.context.showTitleBarRightText(getTitleBarRightText(turn));
				}
			} else {
				// Sの名前を表示する
				main.context.showTitleBarRightText(getTitleBarRightText(1));
			}
		}
	}

	// タイトルバーの中央情報
	String getTitleBarCenterText() {
		// Only replay shows centre text: the template with #moves# and #max_moves# replaced by the
		// current move and the game's total moves.
		if (main.engine.getState() == GameEngine.STATE_NONE) {
			return ""; //$NON-NLS-1$
		}

		if (main.context.isReplayMode()) {
			return main.context.getString(R.string.title_bar_center_replay
					).replace("#moves#", String.valueOf(main.engine.getMoves()) //$NON-NLS-1$
					).replace("#max_moves#", String.valueOf(main.log.data.getMaxMoves())); //$NON-NLS-1$
		}

		return ""; //$NON-NLS-1$
	}

	// タイトルバーの右側情報
	String getTitleBarRightText(int turn) {
		// Fills #name# and #arrow# into the name template. A null name gives an empty string. An
		// unknown turn still fills the template, with an empty name and arrow.
		if (main.engine.getState() == GameEngine.STATE_NONE) {
			return ""; //$NON-NLS-1$
		}

		String name = getPlayerName(turn);
		String arrow = getPlayerArrow(turn);
		if (name == null) {
			return ""; //$NON-NLS-1$
		}

		return main.context.getString(R.string.title_bar_name
				).replace("#name#", name //$NON-NLS-1$
				).replace("#arrow#", arrow); //$NON-NLS-1$
	}

	// タイトルバーの名前を取得
	String getPlayerName(int turn) {
		// Name source depends on the mode: the log in replay, the handshake names in a net game,
		// and settings otherwise. A net game shows no name while neither the net flag nor a
		// connection is set.
		if (main.engine.getState() == GameEngine.STATE_NONE) {
			return ""; //$NON-NLS-1$
		} else if (main.context.isReplayMode()) {
			return main.log.data.getName(turn);
		} else if (checkNet()) {
			if (!(netFlg) && !(checkNetConnection())) {
				return ""; //$NON-NLS-1$
			} else if (turn == 1) {
				return netPlayerNameS;
			} else if (turn == 2) {
				return netPlayerNameN;
			}

			return ""; //$NON-NLS-1$
		}

		// アプリ設定から名前を取得する
		return getPlayerNameFromSettings(turn);
	}

	// アプリ設定から名前を取得
	String getPlayerNameFromSettings(int turn) {
		if (turn == 1) {
			return main.settings.getPlayerName();
		} else if (turn == 2) {
			return main.settings.getAIName();
		}

		return ""; //$NON-NLS-1$
	}

	// アロー記号を取得する
	String getPlayerArrow(int turn) {
		// Direction arrow text for seats 1 and 2; any other turn gives an empty string.
		if (turn == 1) {
			return main.context.getResources().getString(R.string.arrow_s);
		} else if (turn == 2) {
			return main.context.getResources().getString(R.string.arrow_n);
		}

		return ""; //$NON-NLS-1$
	}

	/**
	 * Shows the opponent chooser with the current opponent checked and pauses the view until
	 * either button is tapped.
	 */
	@Override
	void clickOpponents() {
		pausePanelView();

		final Context context = main.context;
		int opponent = main.settings.getOpponent();
		int aiLevel = main.settings.getAILevel();

		// An AI level outside the four known ones is shown as level 2.
		int checkItem = OPPONENT_INDEX_NONE;
		if (opponent == GameSettings.OPPONENT_AI) {
			if (aiLevel == GameSettings.AI_LEVEL_1) {
				checkItem = OPPONENT_INDEX_AI_LEVEL_1;
			} else if (aiLevel == GameSettings.AI_LEVEL_2) {
				checkItem = OPPONENT_INDEX_AI_LEVEL_2;
			} else if (aiLevel == GameSettings.AI_LEVEL_3) {
				checkItem = OPPONENT_INDEX_AI_LEVEL_3;
			} else if (aiLevel == GameSettings.AI_LEVEL_X) {
				checkItem = OPPONENT_INDEX_AI_LEVEL_X;
			} else {
				checkItem = OPPONENT_INDEX_AI_LEVEL_2;
			}
		} else if (opponent == GameSettings.OPPONENT_BLUETOOTH) {
			checkItem = OPPONENT_INDEX_BLUETOOTH;
		} else if (opponent == GameSettings.OPPONENT_TCPIP) {
			checkItem = OPPONENT_INDEX_TCPIP;
		} else if (opponent == GameSettings.OPPONENT_ONLINE_PRIVATE) {
			checkItem = OPPONENT_INDEX_ONLINE_PRIVATE;
		} else if (opponent == GameSettings.OPPONENT_ONLINE_PUBLIC) {
			checkItem = OPPONENT_INDEX_ONLINE_PUBLIC;
		}

		opponentsIndex = OPPONENT_INDEX_NONE;
		opponentsIndexCurrent = checkItem;
		// The order of these items must match the OPPONENT_INDEX_* values, because the tapped
		// position is compared against them.
		CharSequence[] items = {context.getString(R.string.str_game_difficulty_1)+" "+context.getString(R.string.str_game_difficulty_weak), //$NON-NLS-1$
				context.getString(R.string.str_game_difficulty_2),
				context.getString(R.string.str_game_difficulty_3)+" "+context.getString(R.string.str_game_difficulty_strong), //$NON-NLS-1$
				context.getString(R.string.str_game_difficulty_random),
				context.getString(R.string.bt_title), 
				context.getString(R.string.tcp_title), 
				context.getString(R.string.online_title_private), 
				context.getString(R.string.online_title_public)};
		new AlertDialog.Builder(context)
			.setTitle(R.string.menu_opponents)
			.setCancelable(false)
			.setSingleChoiceItems(items, checkItem,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						opponentsIndex = item;
					}
				})
			.setPositiveButton(R.string.str_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// A network opponent is applied when tapped, or on OK with no tap if it
						// was already current, so its setup runs again. An AI level is applied
						// only when a different item was tapped, so OK on the current level
						// changes nothing.
						if ((opponentsIndex == OPPONENT_INDEX_BLUETOOTH) || ((opponentsIndex == OPPONENT_INDEX_NONE) && (opponentsIndexCurrent == OPPONENT_INDEX_BLUETOOTH))) {
							setOpponents(GameSettings.OPPONENT_BLUETOOTH, 0);
						} else if ((opponentsIndex == OPPONENT_INDEX_TCPIP) || ((opponentsIndex == OPPONENT_INDEX_NONE) && (opponentsIndexCurrent == OPPONENT_INDEX_TCPIP))) {
							setOpponents(GameSettings.OPPONENT_TCPIP, 0);
						} else if ((opponentsIndex == OPPONENT_INDEX_ONLINE_PRIVATE) || ((opponentsIndex == OPPONENT_INDEX_NONE) && (opponentsIndexCurrent == OPPONENT_INDEX_ONLINE_PRIVATE))) {
							setOpponents(GameSettings.OPPONENT_ONLINE_PRIVATE, 0);
						} else if ((opponentsIndex == OPPONENT_INDEX_ONLINE_PUBLIC) || ((opponentsIndex == OPPONENT_INDEX_NONE) && (opponentsIndexCurrent == OPPONENT_INDEX_ONLINE_PUBLIC))) {
							setOpponents(GameSettings.OPPONENT_ONLINE_PUBLIC, 0);
						} else if ((opponentsIndex != OPPONENT_INDEX_NONE) && (opponentsIndex != opponentsIndexCurrent)) {
							if (opponentsIndex == OPPONENT_INDEX_AI_LEVEL_1) {
								setOpponents(GameSettings.OPPONENT_AI, GameSettings.AI_LEVEL_1);
							} else if (opponentsIndex == OPPONENT_INDEX_AI_LEVEL_2) {
								setOpponents(GameSettings.OPPONENT_AI, GameSettings.AI_LEVEL_2);
							} else if (opponentsIndex == OPPONENT_INDEX_AI_LEVEL_3) {
								setOpponents(GameSettings.OPPONENT_AI, GameSettings.AI_LEVEL_3);
							} else if (opponentsIndex == OPPONENT_INDEX_AI_LEVEL_X) {
								setOpponents(GameSettings.OPPONENT_AI, GameSettings.AI_LEVEL_X);
							}
						}

						resumePanelView();
					}
				})
			.setNegativeButton(R.string.str_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						resumePanelView();
					}
				})
			.show();
	}

	/**
	 * Stops any network session, saves the opponent (and the AI level for the AI) as strings in
	 * the default preferences, reloads settings and sets newLevelFlg.
	 */
	void setOpponents(int opponent, int aiLevel) {
		// 通信が接続されている場合は切断する
		if (main.net != null) {
			main.net.stop();
		}

		// 設定を保存する
		SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(main.context);
		SharedPreferences.Editor editor = prefsPrivate.edit();
		editor.putString("opponent", String.valueOf(opponent)); //$NON-NLS-1$
		if (opponent == GameSettings.OPPONENT_AI) {
			editor.putString("ai_level", String.valueOf(aiLevel)); //$NON-NLS-1$
		}
		// commit writes synchronously, so settings.load below reads the new values.
		editor.commit();

		// 設定を反映する
		main.settings.load();

		// レベル変更フラグを立てる
		newLevelFlg = true;
	}

	/**
	 * Shows the current rule settings as text. The only button just closes the dialog.
	 */
	@Override
	void clickRules() {
		GameRules rules = new GameRules(main.context);
		new AlertDialog.Builder(main.context)
			.setTitle(R.string.menu_rules)
			.setMessage(rules.getSettingInfo(main.settings))
			.setCancelable(false)
			.setPositiveButton(R.string.str_close,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {}
				})
			.show();
	}



	/**
	 * Toggles pause while a replay game is loaded. With no game loaded, checkReplayPlay has
	 * already cleared any pause.
	 */
	@Override
	void clickReplayPlay() {
		if (checkReplayPlay()) {
			if (replayStopFlg) {
				setReplayStopFlg(false);
			} else {
				setReplayStopFlg(true);
			}
		} else {
			setReplayStopFlg(false);
		}
		forceDrawView();
	}
	
	/**
	 * Reports whether play and pause apply. As a side effect it clears a pause left over when no
	 * game is loaded.
	 */
	@Override
	boolean checkReplayPlay() {
		if (main.engine.getState() == GameEngine.STATE_NONE) {
			if (replayStopFlg) {
				setReplayStopFlg(false);
			}
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Stops sounds, steps the replay back one checkpoint and restores that board.
	 */
	@Override
	void clickReplayBack() {
		main.soundManager.stop();
		replayData.back();
		setReplayData();
	}
	
	/**
	 * Back is allowed only while playing (not paused) and after the first checkpoint.
	 */
	@Override
	boolean checkReplayBack() {
		if (replayStopFlg) {
			return false;
		} else {
			int index = replayData.getIndex();
			if (index > 0)	return true;
			else			return false;
		}
	}
	
	/**
	 * At the last checkpoint, next fast-forwards by setting skipReplayFlg instead of jumping;
	 * otherwise it jumps to the next checkpoint and restores that board.
	 */
	@Override
	void clickReplayNext() {
		main.soundManager.stop();
		
		if (replayData.getIndex() == replayData.getSize()) {
			skipReplayFlg = true;
		} else {
			replayData.next();
			setReplayData();
		}
	}
	
	/**
	 * Next is offered while not paused and past the start, when the next interval boundary comes
	 * before the game's last move. For example, with interval 10 at move 23 the boundary is 23 - 3
	 * + 10 = 30, allowed if the game had more than 30 moves. At move 0 it is always offered.
	 */
	@Override
	boolean checkReplayNext() {
		if (replayStopFlg) {
			return false;
		}
		if (replayData.getIndex() == 0) {
			return false;
		}
		int moves = main.engine.getMoves();
		if (moves == 0) {
			return true;
		} else {
			int interval = main.settings.getReplayInterval();
			// start of the next replay interval
			int moves2 = moves - (moves % interval) + interval;
			if (moves2 < main.log.data.getMaxMoves()) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Restores the board from the current checkpoint. Under the main lock it stops the run loop,
	 * clears animations, dialogs and selection, swaps in a clone of the saved engine so later play
	 * cannot alter the checkpoint, and moves the log reader to the matching entry.
	 */
	void setReplayData() {
		synchronized(main) {
			stopRunState();
			skipReplayFlg = false;
			replayWaitFlg = false;
			initAnimation();
			dismissDialog();
			initFlg();
			main.engine = replayData.getGameEngine().clone();
			main.log.setDataIndex(replayData.getLogIndex());
			setTitleBar();
			state = getThinkState();
			resumeRunState();
		}
		// Checkpoint 0 lies before the cut, so play restarts with a new cut. The flag stops that
		// cut's checkpoint step from moving the index past 0.
		if (replayData.getLogIndex() == 0) {
			replayNextCancelFlg = true;
			clickCut();
		}
	}
	
	/**
	 * Stores a clone of the engine keyed by the log position. A position already stored is kept,
	 * so replaying over it adds no duplicates.
	 */
	void setCheckpoint() {
		int index = main.log.getDataIndex();
		if (replayData.containLogIndex(index)) {
			return;
		}
		GameEngine engine = main.engine.clone();
		replayData.addData(engine, index);
	}
	
	/**
	 * Advances the replay index unless a restart asked to skip once. It also ends fast-forwarding
	 * at each checkpoint and refreshes the move counter.
	 */
	void nextCheckpoint() {
		if (!replayNextCancelFlg) {
			replayData.next();
		}
		replayNextCancelFlg = false;
		skipReplayFlg = false;
		setTitleBar();
	}
	
	/**
	 * Paints the table in layer order, later calls drawing on top: counter and frame, pile and
	 * trump, wastes, trick cards, both hands with their meld rows, table meld, exchange card, cut
	 * cards, arrow, bubbles and buttons. Drawing the pile, trump, trick slot and south rows also
	 * rebuilds their hit areas.
	 */
	@Override
	void drawLayout(Canvas c) {
		CardLayout data = main.engine.getCardLayout();
		drawCardCounter(c);
		drawCardFrame(c);
		drawStockPile(c, data.trump, data.pile);
		drawWaste(c, data.wasteS, data.wasteN);
		drawTrickCard(c, data.cardS, data.cardN);
		drawHandMeldS(c, data.handMeldS);
		drawHandS(c, data.handS);
		drawHandMeldN(c, data.handMeldN);
		drawHandN(c, data.handN);
		drawMeldCard(c, data.meld);
		drawExchangeCard(c, data.exchange);
		drawCutCard(c, data.cutS, data.cutN);
		drawArrow(c);
		drawLayoutMessage(c);
		drawLayoutButton(c);
	}
	
	/**
	 * Drawn above the table: score board, the dragged card, notices, the north name and the online
	 * icons.
	 */
	@Override
	void drawLayoutForeground(Canvas c) {
		drawInformation(c);
		drawDragCard(c);
		drawNetNotification(c);
		if (main.settings.getShowingNames()) {
			drawPlayerName(c);
		}
		if (checkNet()) {
			drawNetOnlineState(c);
		}
	}
	
	void drawLayoutMessage(Canvas c) {
		if (bmpDrawMsgS != null) {
			drawMessage(c, bmpDrawMsgS, drawMsgWidthS, DRAW_MSG_PLAYER_S);
		}
		if (bmpDrawMsgN != null) {
			drawMessage(c, bmpDrawMsgN, drawMsgWidthN, DRAW_MSG_PLAYER_N);
		}
	}
	
	/**
	 * The cut or replay button appears whenever allowed. Game buttons appear only on the user's
	 * turn and never in replay. Each drawn button becomes the hit area for its tap.
	 */
	void drawLayoutButton(Canvas c) {
		if (main.engine.getState() == GameEngine.STATE_NONE) {
			drawButtonCut(c);
		}
		if (main.engine.getTurn() != 1)		return;
		if (main.context.isReplayMode())	return;
		if (main.engine.getState() == GameEngine.STATE_DRAW1) {
			if (main.engine.getMeldFlg() && selectedMeldType != 0) {
				bmpAreaBtn1 = drawButton(c, bmpBtn1, bmpBtnMeld, posBtnX, posBtnY);
			}
		} else if (main.engine.getState() == GameEngine.STATE_CARTE_BLANCHE){
			bmpAreaBtn2 = drawButton(c, bmpBtn2, bmpBtnCarteBlanche, posBtn2X, posBtn2Y);
			bmpAreaBtn3 = drawButton(c, bmpBtn4, bmpBtnX, posBtn3X, posBtn3Y);
		}
	}

	/**
	 * The same slot holds the cut button in play and the start button in replay, and both are
	 * hidden when checkGameStateNone forbids starting.
	 */
	void drawButtonCut(Canvas c) {
		if (!checkGameStateNone())		return;
		if (!main.context.isReplayMode()) {
			bmpAreaBtn1 = drawButton(c, bmpBtn1, bmpBtnCut, posBtnX, posBtnY);
		} else {
			bmpAreaBtn1 = drawButton(c, bmpBtn1, bmpBtnReplay, posBtnX, posBtnY);
		}
	}
	
	/**
	 * Draws the turned trump and then the pile over it, refreshing both hit areas from the areas
	 * just used.
	 */
	void drawStockPile(Canvas c, Card trump, CardPile pile) {
		DrawBitmap bmpArea = getBitmapAreaTrump();
		drawCardByDrawBitmap(c, trump, bmpArea);
		bmpAreaTrump = bmpArea;
		
		bmpArea = getBitmapAreaPile();
		drawPileByDrawBitmap(c, pile, bmpArea);
		bmpAreaPile = bmpArea;
	}
	
	DrawBitmap getBitmapAreaTrump() {
		return getBitmapAreaCard(posTrumpX, posTrumpY, -1f, 0f);
	}
	
	/**
	 * Spot where the turned trump is flipped during the deal before sliding to its resting place.
	 */
	DrawBitmap getBitmapAreaTrumpMove() {
		return getBitmapAreaCard(posTrumpMoveX, posTrumpMoveY, -1f, 0f);
	}
	
	DrawBitmap getBitmapAreaPile() {
		return getBitmapAreaCard(posPileX, posPileY, -1f, 0f);
	}
		
	void drawWaste(Canvas c, CardPile pileS, CardPile pileN) {
		drawPileByDrawBitmap(c, pileS, getBitmapAreaWasteS());
		drawPileByDrawBitmap(c, pileN, getBitmapAreaWasteN());
	}
	
	/**
	 * Anchors differ by orientation to match each layout's design coordinates. Both wastes share
	 * the same anchors in portrait and mirror their vertical anchor in landscape.
	 */
	DrawBitmap getBitmapAreaWasteS() {
		float mh = 1;
		float mv = 1;
		if (main.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			mh = 1f;
			mv = 0f;
		} else {
			mh = -1f;
			mv = 1f;
		}
		return getBitmapAreaCard(posWasteSX, posWasteSY, mh, mv);
	}
	
	DrawBitmap getBitmapAreaWasteN() {
		float mh = -1;
		float mv = -1;
		if (main.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			mh = 1f;
			mv = 0f;
		} else {
			mh = -1f;
			mv = -1f;
		}
		return getBitmapAreaCard(posWasteNX, posWasteNY, mh, mv);
	}
	
	/**
	 * Only the south trick slot is a hit area, since only the user drops or plays cards onto it.
	 */
	void drawTrickCard(Canvas c, Card cardS, Card cardN) {
		DrawBitmap bmp = getBitmapAreaTrickCardS();
		drawCardByDrawBitmap(c, cardS, bmp);
		bmpAreaCardS = bmp;
		drawCardByDrawBitmap(c, cardN, getBitmapAreaTrickCardN());
	}
	
	DrawBitmap getBitmapAreaTrickCardS() {
		return getBitmapAreaCard(posCardSX, posCardSY, 0f, 0f);
	}
	
	DrawBitmap getBitmapAreaTrickCardN() {
		return getBitmapAreaCard(posCardNX, posCardNY, 0f, 0f);
	}
	
	/**
	 * Places the non-null cards left to right and stores each hit area under the card's array
	 * index, so indexes from clicks match engine indexes despite gaps. The dragged card is not
	 * painted here; drawDragCard paints it at the finger.
	 */
	void drawHandS(Canvas c, Card[] hand) {
		boolean[] selectedHand = main.engine.getSelectedHandS();
		DrawBitmap[] bmpArea = getBitmapAreaHandS(main.engine.getCardCount(hand));
		int index = 0;
		DrawBitmap bmp;
		for (int i = 0; i < hand.length; i ++) {
			if (hand[i] != null) {
				bmp = bmpArea[index];
				if (dragCard == null || !hand[i].equalKey(dragCard)) {
					if (selectedHand != null) {
						drawCardByDrawBitmap(c, hand[i], bmp, selectedHand[i]);
					} else {
						drawCardByDrawBitmap(c, hand[i], bmp);
					}	
				}
				bmpAreaHandS[i] = bmp;
				index ++;
			}
		}
	}
	
	/**
	 * Same as drawHandS for the south meld row, with the meld-row selection flags shown as
	 * highlights.
	 */
	void drawHandMeldS(Canvas c, Card[] handMeldS) {
		boolean[] selectedHandMeldS = main.engine.getSelectedHandMeldS();
		DrawBitmap[] bmpArea = getBitmapAreaHandMeldS(main.engine.getCardCount(handMeldS));
		int index = 0;
		DrawBitmap bmp;
		for (int i = 0; i < handMeldS.length; i ++) {
			if (handMeldS[i] != null) {
				bmp = bmpArea[index];
				if (dragCard == null || !handMeldS[i].equalKey(dragCard)) {
					if (selectedHandMeldS != null) {
						drawCardByDrawBitmap(c, handMeldS[i], bmp, selectedHandMeldS[i]);
					} else {
						drawCardByDrawBitmap(c, handMeldS[i], bmp);
					}				
				}
				bmpAreaHandMeldS[i] = bmp;
				index ++;
			}
		}
	}
	
	/**
	 * North cards get no hit areas, since the user never taps them.
	 */
	void drawHandN(Canvas c, Card[] hand) {
		DrawBitmap[] bmpArea = getBitmapAreaHandN(main.engine.getCardCount(hand));
		int index = 0;
		for (int i = 0; i < hand.length; i ++) {
			if (hand[i] != null) {
				drawCardByDrawBitmap(c, hand[i], bmpArea[index]);
				index ++;
			}
		}
	}
	
	void drawHandMeldN(Canvas c, Card[] handMeldN) {
		DrawBitmap[] bmpArea = getBitmapAreaHandMeldN(main.engine.getCardCount(handMeldN));
		int index = 0;
		for (int i = 0; i < handMeldN.length; i ++) {
			if (handMeldN[i] != null) {
				drawCardByDrawBitmap(c, handMeldN[i], bmpArea[index]);
				index ++;
			}
		}
	}
	
	DrawBitmap[] getBitmapAreaHandS(int handCount) {
		int handMeldCount = main.engine.getHandMeldCountS();
		return getBitmapAreaHandS(handCount, handMeldCount);
	}

	DrawBitmap[] getBitmapAreaHandS(int handCount, int handMeldCount) {
		return getBitmapAreaHand(1, handCount, handMeldCount);
	}

	DrawBitmap[] getBitmapAreaHandN(int handCount) {
		int handMeldCount = main.engine.getHandMeldCountN();
		return getBitmapAreaHandN(handCount, handMeldCount);
	}

	DrawBitmap[] getBitmapAreaHandN(int handCount, int handMeldCount) {
		return getBitmapAreaHand(2, handCount, handMeldCount);
	}

	/**
	 * Card areas for one hand row, stepped by getHandMargin from a start x that depends on how
	 * many cards are in the meld row. Turn 1 uses the south y, turn 2 the north y, and any other
	 * value y 0.
	 */
	DrawBitmap[] getBitmapAreaHand(int turn, int handCount, int handMeldCount) {
		int posY = 0;
		float pv = 0;
		if (turn == 1) {
			posY = posHandSY;
			pv = 1f;
		} else if (turn == 2) {
			posY = posHandNY;
			pv = -1f;
		}
		int handMargin;
		DrawBitmap[] bmpArea = new DrawBitmap[handCount];
		int x0 = getHandStartPosX(turn, handCount, handMeldCount);
		int y = getMulRatioY(posY);
		handMargin = getHandMargin();
		for (int j = 0; j < handCount; j ++) {
			bmpArea[j] = getBitmapAreaCardWithoutRatio(x0 + handMargin * j, y, 0f, pv);
		}
		return bmpArea;
	}

	/**
	 * Portrait centres the row on the canvas: canvas 1200, card 170, margin 80 and 8 cards give a
	 * length of 170 + 560 = 730 and a start of (1200 - 730) / 2 = 235, less the start offset.
	 * Landscape centres it between the south waste and the meld row, whose left edge moves left
	 * one margin for each meld card after the first.
	 */
	int getHandStartPosX(int turn, int handCount, int handMeldCount) {
		if (main.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			int handMargin = getHandMargin();
			int length = cardWidth + handMargin * (handCount - 1);
			return (canvasWidth - length) / 2 - main.getStartPosX();
		} else {
			int handMargin = getHandMargin();
			DrawBitmap bmpAreaWasteS = getBitmapAreaCard(posWasteSX, posWasteSY, -1f, 1f);
			DrawBitmap bmpAreaHandMeldS = getBitmapAreaCard(posHandMeldSX, posHandSY, 1f, 1f);
			int left = bmpAreaWasteS.getPosX() + cardWidth;
			int right = bmpAreaHandMeldS.getPosX();
			if (handMeldCount >= 2) {
				right -= handMargin * (handMeldCount - 1);
			}
			int emptyWidth = right - left;
			int handLength = cardWidth + handMargin * (handCount - 1);
			int startX = left + (emptyWidth - handLength) / 2;
			return startX;
		}
	}

	/**
	 * Portrait places the meld row one card height above the south hand. Landscape places it at
	 * the right, on the hand's own line.
	 */
	DrawBitmap[] getBitmapAreaHandMeldS(int handMeldCount) {
		if (main.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			return getBitmapAreaHandMeld(handMeldCount, getMulRatioX(posHandMeldSX), 
					getMulRatioY(posHandSY) - cardHeight, -1f, 1f);
		} else {
			return getBitmapAreaHandMeld(handMeldCount, getMulRatioX(posHandMeldSX), 
					getMulRatioY(posHandSY), 1f, 1f);
		}
	}
	
	DrawBitmap[] getBitmapAreaHandMeldN(int handMeldCount) {
		if (main.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			return getBitmapAreaHandMeld(handMeldCount, getMulRatioX(posHandMeldNX), 
					getMulRatioY(posHandNY) + cardHeight, -1f, -1f);
		} else {
			return getBitmapAreaHandMeld(handMeldCount, getMulRatioX(posHandMeldNX), 
					getMulRatioY(posHandNY), 1f, -1f);
		}
	}
	
	/**
	 * Portrait lays the cards left to right from startX. Landscape lays them right to left so the
	 * last card ends at startX: 3 cards with margin 80 sit at startX - 160, startX - 80 and
	 * startX.
	 */
	DrawBitmap[] getBitmapAreaHandMeld(int cardCount, int startX, int y, 
			float mh, float mv) {
		DrawBitmap[] bmpArea = new DrawBitmap[cardCount];
		int index;
		
		int handMargin = getHandMargin();
		if (main.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			for (int j = 0; j < cardCount; j ++) {
				index = j;
				bmpArea[index] = getBitmapAreaCardWithoutRatio(startX + handMargin * j, y, mh, mv);
			}
		} else {
			for (int j =cardCount - 1; j >= 0; j --) {
				index = j;
				bmpArea[index] = getBitmapAreaCardWithoutRatio(startX - (cardCount - j - 1) * handMargin, y, mh, mv);
			}
		}
		
		return bmpArea;
	}
	
	/**
	 * Overlap step that lets the largest possible hand fit. Portrait spreads it over the canvas
	 * width and landscape over the gap between the waste and the meld row, and the step is capped
	 * at one card width. For example, canvas 1080, card 150 and 9 cards give (1080 - 150) / 8 =
	 * 116. getMaxHandSize must be above 1.
	 */
	int getHandMargin() {
		int handMargin;
		
		if (main.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			int maxHandSize = main.engine.getMaxHandSize();
			handMargin = (canvasWidth - cardWidth) / (maxHandSize - 1);
		} else {
			int maxHandSize = main.engine.getMaxHandSize();
			DrawBitmap bmpAreaWasteS = getBitmapAreaCard(posWasteSX, posWasteSY, -1f, 1f);
			DrawBitmap bmpAreaHandMeldS = getBitmapAreaCard(posHandMeldSX, posHandSY, 1f, 1f);
			int left = bmpAreaWasteS.getPosX() + cardWidth;
			int right = bmpAreaHandMeldS.getPosX();
			int emptyWidth = right - left - cardWidth;
			handMargin = emptyWidth / (maxHandSize - 1);
		}
		
		if (handMargin > cardWidth)		handMargin = cardWidth;
		
		return handMargin;
	}
	
	void drawMeldCard(Canvas c, MeldCard[] meldCard) {
		if (meldCard == null)		return;
		DrawBitmap[] bmpArea = getBitmapAreaMeld(meldCard.length);
		for (int i = 0; i < meldCard.length; i ++) {
			drawCardByDrawBitmap(c, meldCard[i], bmpArea[i]);
		}
	}
	
	void drawExchangeCard(Canvas c, Card card) {
		if (card == null)		return;
		drawCardByDrawBitmap(c, card, getBitmapAreaMeldSingle());
	}
	
	DrawBitmap getBitmapAreaMeldSingle() {
		return getBitmapAreaCardWithoutRatio(getMulRatioX(posMeldX), getMulRatioY(posMeldY));
	}

	/**
	 * A single card sits at the meld point. More cards form a row centred on it, which wraps in
	 * portrait from MELD_WRAP_SIZE: 7 cards give a top row of (7 + 1) / 2 = 4 and a bottom row of
	 * 3, both starting at the same x.
	 */
	DrawBitmap[] getBitmapAreaMeld(int meldCount) {
		DrawBitmap[] bmpArea = new DrawBitmap[meldCount];
		int index;
		if (meldCount == 1) {
			bmpArea[0] = getBitmapAreaMeldSingle();
		} else {
			int x0 = getMeldStartPosX(meldCount);
			int y0 = getMeldStartPosY(meldCount);
			int x = x0;
			int y = y0;
			for (int i = 0; i < meldCount; i ++) {
				if (checkMeldWrap(meldCount)) {
					if (i < (meldCount + 1) / 2) {
						index = i;
						x = x0 + cardWidth * index;
						y = y0;
					} else {
						index = i - (meldCount + 1) / 2;
						x = x0 + cardWidth * index;
						y = y0 + cardHeight;
					}
				} else {
					index = i;
					x = x0 + cardWidth * index;
					y = y0;
				}
				bmpArea[i] = getBitmapAreaCardWithoutRatio(x, y);
			}
		}
		return bmpArea;
	}
	
	/**
	 * Shifts left by half the row's span: 4 cards of width 100 span 300, so the start lies 150
	 * left of the meld point.
	 */
	int getMeldStartPosX(int meldCount) {
		int x0 = getMulRatioX(posMeldX);
		int n;
		if (checkMeldWrap(meldCount)) {
			n = (meldCount + 1) / 2;
		} else {
			n = meldCount;
		}
		int totalWidth = cardWidth * (n - 1);
		x0 -= totalWidth / 2;
		return x0;
	}
	
	/**
	 * Two rows move up half a card so the pair is centred vertically on the meld point.
	 */
	int getMeldStartPosY(int meldCount) {
		int y0 = getMulRatioY(posMeldY);
		if (checkMeldWrap(meldCount)) {
			y0 -= cardHeight / 2;
		}
		return y0;
	}
	
	/**
	 * Only portrait wraps a long meld into two rows.
	 */
	boolean checkMeldWrap(int meldCount) {
		if (main.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			if (meldCount >= MELD_WRAP_SIZE)		return true;
			else					return false;
		} else {
			return false;
		}
	}
	
	void drawCutCard(Canvas c, Card cardS, Card cardN) {
		if (cardS != null) {
			drawCardByDrawBitmap(c, cardS, getBitmapAreaCutS());
		}
		
		if (cardN != null) {
			drawCardByDrawBitmap(c, cardN, getBitmapAreaCutN());
		}
	}
	
	DrawBitmap getBitmapAreaCutS() {
		return getBitmapAreaCard(posCutSX, posCutSY);
	}
	
	DrawBitmap getBitmapAreaCutN() {
		return getBitmapAreaCard(posCutNX, posCutNY);
	}
	
	/**
	 * Marks the south trick slot only on the user's turn while a card may still be played to it.
	 */
	void drawCardFrame(Canvas c) {
		if (main.engine.getTurn() != 1)		return;
		if (main.engine.getState() == GameEngine.STATE_TRICK ||
				main.engine.getState() == GameEngine.STATE_TRICK_MOVE ||
				main.engine.getState() == GameEngine.STATE_LAST_TRICK ||
				main.engine.getState() == GameEngine.STATE_LAST_TRICK_MOVE) {
			main.drawBitmap(c, bmpCard2, posCardSX, posCardSY);
		}
	}
	
	/**
	 * The arrow points at the trick winner's side; drawArrow paints nothing when the flag is off.
	 */
	void drawArrow(Canvas c) {
		if (!motionTrickArrowFlg)	return;
		
		if (motionTrickWinner == 1) {
			main.drawBitmap(c, bmpBtnArrow, posBtnArrowSX, posBtnArrowSY);
			main.drawBitmap(c, bmpBtnArrowS, posBtnArrowSX, posBtnArrowSY);
		} else if (motionTrickWinner == 2) {
			main.drawBitmap(c, bmpBtnArrow, posBtnArrowNX, posBtnArrowNY);
			main.drawBitmap(c, bmpBtnArrowN, posBtnArrowNX, posBtnArrowNY);
		}
	}
	
	/**
	 * The score board and trump suit are hidden before a game starts and during the cut.
	 */
	void drawInformation(Canvas c) {
		if (main.engine.getState() != GameEngine.STATE_NONE &&
				main.engine.getState() != GameEngine.STATE_CUT) {
			main.drawBitmap(c, bmpScoreBoard, posScoreBoardX, posScoreBoardY, -1f, -1f);
			drawInformationScore(c, 1, main.engine.getTotalScoreS(), 
					posScoreBoardX, posScoreBoardY + posScoreYS, -1f, -1f);
			drawInformationScore(c, 2, main.engine.getTotalScoreN(), 
					posScoreBoardX, posScoreBoardY + posScoreYN, -1f, -1f);
			drawTrumpSuit(c, posTrumpSuitX, posTrumpSuitY, -1f, -1f);
		}
	}



	/**
	 * Draws a direction marker, then the score right-aligned: digits are taken from the array's
	 * last entry and painted leftwards, each step moving left by that digit's width.
	 */
	void drawInformationScore(Canvas canvas, int dir, int score, int pos,
			int posY, float anchorX, float anchorY) {
		if (score >= 100000) {
			// Only five digits can be shown
			score = 99999;
		}
		int[] iScore = Common.getNumberArray(score);
		if (dir == 1) {
			main.drawBitmap(canvas, bmpScoreDirectionS, (pos + posScoreDirectionX),
					posY, anchorX, anchorY);
		}
		else if (dir == 2) {
			main.drawBitmap(canvas, bmpScoreDirectionN, (pos + posScoreDirectionX),
					posY, anchorX, anchorY);
		}
		int mulPos = getMulRatioX(pos + posScoreX);
		int mulPosY = getMulRatioY(posY);
		// Score render, from the last digit leftwards
		for (int i = (iScore.length - 1); i >= 0; i--) {
			DrawBitmap bmpScore = bmpScoreNum[iScore[i]];

			main.drawBitmapWithoutRatio(canvas, bmpScore, mulPos, mulPosY, anchorX, anchorY);

			mulPos -= bmpScore.getWidth();
		}
	}

	/**
	 * Suit 0 means no trump yet and draws nothing. Suits 1 to 4 pick the spade, heart, diamond or
	 * club overlay on top of the square.
	 */
	void drawTrumpSuit(Canvas canvas, int x, int y, float anchorX, float anchorY) {
		int trumpSuit = main.engine.getTrumpSuit();
		if (trumpSuit == 0) {
			return;
		}
		DrawBitmap bmpSquare = null;
		if (trumpSuit == 1) {
			bmpSquare = bmpBtnSquareSpade;
		}
		else if (trumpSuit == 2) {
			bmpSquare = bmpBtnSquareHeart;
		}
		else if (trumpSuit == 3) {
			bmpSquare = bmpBtnSquareDiamond;
		}
		else if (trumpSuit == 4) {
			bmpSquare = bmpBtnSquareClub;
		}
		main.drawBitmap(canvas, bmpBtnSquare, x, y, anchorX, anchorY);
		main.drawBitmap(canvas, bmpSquare, x, y, anchorX, anchorY);
	}

	/**
	 * Shows how many cards are left to draw. With trump-suit setting 1 the turned trump is counted
	 * too, since it is the last card drawn. Counts over 999 show as 999, and the start x moves
	 * left for two and three digits.
	 */
	void drawCardCounter(Canvas canvas) {
		int state = main.engine.getState();
		if (state == GameEngine.STATE_NONE || state == GameEngine.STATE_CUT || state == GameEngine.STATE_DEAL) {
			return;
		}
		// Nothing to count once the pile is exhausted
		if (main.engine.checkExhaustedPile()) {
			return;
		}
		CardPile pile = main.engine.layout.pile;
		int counter = pile.size();
		if (main.settings.getNetTrumpSuit() == 1) {
			counter++;
		}
		DrawBitmap bmpScore;
		int[] iNum = Common.getNumberArray(counter >= 1000 ? 999 : counter);
		int x;
		if (iNum.length == 1) {
			x = posCountCard1X;
		}
		else if (iNum.length == 2) {
			x = posCountCard2X;
		}
		else {
			x = posCountCard3X;
		}
		int mulX = getMulRatioX(x);
		int mulY = getMulRatioY(posCountCardY);
		for (int i = 0; i < iNum.length; i++) {
			bmpScore = bmpScoreNum[iNum[i]];
			main.drawBitmapWithoutRatio(canvas, bmpScore, mulX, mulY, -1, 0);
			mulX += bmpScore.getWidth();
		}
	}

	void drawPile(Canvas canvas, CardPile pile, int x, int y) {
		int mulX = getMulRatioX(x);
		int mulY = getMulRatioY(y);
		drawPileWithoutRatio(canvas, pile, mulX, mulY, 0, 0);
	}

	void drawPileByDrawBitmap(Canvas canvas, CardPile pile, DrawBitmap area) {
		drawPileWithoutRatio(canvas, pile, area.getPosX(), area.getPosY(), 0, 0);
	}

	/**
	 * Cards are painted bottom to top at one spot. With 20 cards only indexes 14 to 19 are drawn.
	 */
	void drawPileWithoutRatio(Canvas canvas, CardPile pile, int x, int y,
			float anchorX, float anchorY) {
		Card[] cardList = pile.getCardList();
		// Only the top six cards are drawn
		int startIndex = 0;
		if (cardList.length > MAX_DRAW_PILE) {
			startIndex = cardList.length - MAX_DRAW_PILE;
		}
		for (int i = startIndex; i < cardList.length; i++) {
			drawCardWithoutRatio(canvas, cardList[i], x, y, anchorX, anchorY);
		}
	}

	void drawCard(Canvas canvas, Card card, int x, int y) {
		drawCard(canvas, card, x, y, 0, 0, false);
	}

	void drawCard(Canvas canvas, Card card, int x, int y, float anchorX,
			float anchorY) {
		drawCard(canvas, card, x, y, anchorX, anchorY, false);
	}

	/**
	 * Scales design coordinates by the X and Y ratios, then draws. The WithoutRatio forms take
	 * screen pixels.
	 */
	void drawCard(Canvas canvas, Card card, int x, int y, float anchorX,
			float anchorY, boolean isForce) {
		int mulX = getMulRatioX(x);
		int mulY = getMulRatioY(y);
		drawCardWithoutRatio(canvas, card, mulX, mulY, anchorX, anchorY,
				isForce);
	}

	void drawCardByDrawBitmap(Canvas canvas, Card card, DrawBitmap area) {
		drawCardWithoutRatio(canvas, card, area.getPosX(), area.getPosY(), 0, 0, false);
	}

	void drawCardByDrawBitmap(Canvas canvas, Card card, DrawBitmap area,
			boolean isForce) {
		drawCardWithoutRatio(canvas, card, area.getPosX(), area.getPosY(), 0, 0, isForce);
	}

	void drawCardWithoutRatio(Canvas canvas, Card card, int x, int y) {
		drawCardWithoutRatio(canvas, card, x, y, 0, 0, false);
	}

	void drawCardWithoutRatio(Canvas canvas, Card card, int x, int y,
			float anchorX, float anchorY) {
		drawCardWithoutRatio(canvas, card, x, y, anchorX, anchorY, false);
	}

	/**
	 * Paints one card. While an animation runs (view state 4), a card in the current move or flip
	 * is drawn at its animated position, matched by card key, and a flipping card is squeezed by
	 * flipRate, showing its back while reversed. Otherwise the face or back is drawn, plus a
	 * highlight: bmpCard7 when the card can only move by long press, bmpCard3 otherwise.
	 */
	void drawCardWithoutRatio(Canvas canvas, Card card, int x, int y,
			float anchorX, float anchorY, boolean isForce) {
		if (card == null) {
			return;
		}
		int drawX = x + main.getDiffPosXWithoutRatio(anchorX);
		int drawY = y + main.getDiffPosYWithoutRatio(anchorY);
		float flipRate = 0;
		boolean isFlip = false;
		boolean isBack = false;
		boolean selected = false;
		int selecteType = 0;
		// While animating, a moving or flipping card is drawn at its animated position
		if (state == 4 && main.settings.getAnimation() != GameSettings.ANIMATION_DISABLE) {
			// Each block first checks that the running animation type uses that motion object, so
			// a stale layout from an earlier motion is not applied.
			if (mMoveLayout != null && mMoveLayout.card != null && ((anmManager.getType() == 5 &&
					mMove.type == 2) || (anmManager.getType() ==
					13 && mMove.type == 2))) {
				if (card.getKey() == mMoveLayout.card.getKey()) {
					drawX = mMoveLayout.posX;
					drawY = mMoveLayout.posY;
				}
			}
			if (mMoveAllLayout != null && mMoveAllLayout.card != null &&
					((anmManager.getType() == 6 &&
					mMoveAll.type == 2) ||
					(anmManager.getType() == 7 &&
					mMoveAllTypeB.type == 2) ||
					(anmManager.getType() == 8 &&
					mMoveAllTypeC.type == 2) ||
					(anmManager.getType() == 13 &&
					mMoveAll.type == 2) ||
					(anmManager.getType() == 14 &&
					mMoveAll.type == 2))) {
				// A null entry ends the card list, so cards after it are never matched.
				for (int i = 0; i < mMoveAllLayout.card.length; i++) {
					if (mMoveAllLayout.card[i] == null) {
						break;
					}
					else if (card.getKey() == mMoveAllLayout.card[i].getKey()) {
						drawX = mMoveAllLayout.posX[i];
						drawY = mMoveAllLayout.posY[i];
						break;
					}
				}
			}
			if (mFlipLayout != null && mFlipLayout.card != null &&
					((anmManager.getType() == 2 &&
					mFlip.type == 2) ||
					(anmManager.getType() == 10 &&
					mFlipAndMove.type == 2) ||
					(anmManager.getType() == 14
					&& mFlipAndMove.type == 2))) {
				if (card.getKey() == mFlipLayout.card.getKey()) {
					drawX = mFlipLayout.posX;
					drawY = mFlipLayout.posY;
					flipRate = mFlipLayout.rate;
					isBack = mFlipLayout.reverse;
					isFlip = true;
				}
			}
			if (mFlipAllLayout != null && mFlipAllLayout.card != null &&
					anmManager.getType() == 3 &&
					mFlipAll.type == 2) {
				for (int i = 0; i < mFlipAllLayout.card.length; i++) {
					if (mFlipAllLayout.card[i] == null) {
						break;
					}
					else if (card.getKey() == mFlipAllLayout.card[i].getKey()) {
						drawX = mFlipAllLayout.posX[i];
						drawY = mFlipAllLayout.posY[i];
						flipRate = mFlipAllLayout.rate;
						isBack = mFlipAllLayout.reverse;
						isFlip = true;
						break;
					}
				}
			}
		}
		// Replay shows no highlights.
		if (!main.context.isReplayMode()) {
			if (selectedCard != null && selectedCard.equalKey(card)) {
				selected = true;
				if (checkMoveableCard(false) || !checkMoveableCardLongPress()) {
					selecteType = 0;
				}
				else {
					selecteType = 1;
				}
			}
			else if (isForce) {
				// isForce carries the engine's meld selection flag from drawHandS, so cards chosen
				// for a meld are highlighted too.
				selected = true;
			}
		}
		if (isFlip) {
			if (isBack) {
				main.drawBitmapResizeWithoutRatio(canvas, bmpCardBack, drawX, drawY,
						flipRate, 1);
			}
			else {
				DrawBitmap bmpCard = getDrawBitmapCard(card);
				main.drawBitmapResizeWithoutRatio(canvas, bmpCard, drawX, drawY,
						flipRate, 1);
			}
		}
		else {
			if (card.getReverse()) {
				main.drawBitmapWithoutRatio(canvas, bmpCardBack, drawX, drawY);
			}
			else {
				DrawBitmap bmpCard = getDrawBitmapCard(card);
				main.drawBitmapWithoutRatio(canvas, bmpCard, drawX, drawY);
			}
			if (selected) {
				if (selecteType == 1) {
					main.drawBitmapWithoutRatio(canvas, bmpCard7, drawX, drawY);
				}
				else {
					main.drawBitmapWithoutRatio(canvas, bmpCard3, drawX, drawY);
				}
			}
		}
	}

	/**
	 * In drag mode the south trick slot frame is drawn again in the foreground layer during the
	 * user's trick. The dragged card is then drawn at the finger, with the long-press overlay when
	 * it may only move that way.
	 */
	void drawDragCard(Canvas canvas) {
		if (main.settings.getControl() == 2) {
			int state = main.engine.getState();
			int turn = main.engine.getTurn();
			if ((state == GameEngine.STATE_TRICK || state == GameEngine.STATE_LAST_TRICK) && turn == 1) {
				main.drawBitmap(canvas, bmpCard2, posCardSX, posCardSY);
			}
		}
		Card card = dragCard;
		if (card == null) {
			return;
		}
		int drawX = dragMoveDiffX;
		int drawY = dragMoveDiffY;
		if (card.getReverse()) {
			main.drawBitmapWithoutRatio(canvas, bmpCardBack, drawX, drawY);
		}
		else {
			DrawBitmap bmpCard = getDrawBitmapCard(card);
			main.drawBitmapWithoutRatio(canvas, bmpCard, drawX, drawY);
		}
		if (!checkMoveableCard(false) && checkMoveableCardLongPress()) {
			main.drawBitmapWithoutRatio(canvas, bmpCard7, drawX, drawY);
		}
	}

	/**
	 * Wraps one meld message in an array, the form used by setDrawMessage and drawMessage.
	 */
	DrawBitmap[] getDrawBitmapMeld(int meldKind) {
		DrawBitmap[] bmpMeld = new DrawBitmap[1];
		bmpMeld[0] = getDrawBitmapMeldMsg(meldKind);
		return bmpMeld;
	}

	/**
	 * Meld kinds 1 to 25, with kind 25 the trump seven message. Any other kind gives null, which
	 * drawMessage skips.
	 */
	DrawBitmap getDrawBitmapMeldMsg(int meldKind) {
		if (meldKind == 1) {
			return bmpMsgSequence;
		}
		else if (meldKind == 2) {
			return bmpMsgSequenceTrump;
		}
		else if (meldKind == 3) {
			return bmpMsgMarriage;
		}
		else if (meldKind == 4) {
			return bmpMsgRoyalMarriage;
		}
		else if (meldKind == 5) {
			return bmpMsgBezique;
		}
		else if (meldKind == 6) {
			return bmpMsgDoubleBezique;
		}
		else if (meldKind == 7) {
			return bmpMsgTrebleBezique;
		}
		else if (meldKind == 8) {
			return bmpMsgQuadrupleBezique;
		}
		else if (meldKind == 9) {
			return bmpMsgQuintupleBezique;
		}
		else if (meldKind == 10) {
			return bmpMsgFourAces;
		}
		else if (meldKind == 11) {
			return bmpMsgFourTens;
		}
		else if (meldKind == 12) {
			return bmpMsgFourKings;
		}
		else if (meldKind == 13) {
			return bmpMsgFourQueens;
		}
		else if (meldKind == 14) {
			return bmpMsgFourJacks;
		}
		else if (meldKind == 15) {
			return bmpMsgFourTrumpAces;
		}
		else if (meldKind == 16) {
			return bmpMsgFourTrumpTens;
		}
		else if (meldKind == 17) {
			return bmpMsgFourTrumpKings;
		}
		else if (meldKind == 18) {
			return bmpMsgFourTrumpQueens;
		}
		else if (meldKind == 19) {
			return bmpMsgFourTrumpJacks;
		}
		else if (meldKind == 20) {
			return bmpMsgFiveTrumpAces;
		}
		else if (meldKind == 21) {
			return bmpMsgFiveTrumpTens;
		}
		else if (meldKind == 22) {
			return bmpMsgFiveTrumpKings;
		}
		else if (meldKind == 23) {
			return bmpMsgFiveTrumpQueens;
		}
		else if (meldKind == 24) {
			return bmpMsgFiveTrumpJacks;
		}
		else if (meldKind == 25) {
			return bmpMsgTrumpSeven;
		}
		return null;
	}

	/**
	 * Frame width for each meld kind: small for kinds 1, 3 and 5, medium for 10 to 14 and 25, and
	 * large for the rest, including any unknown kind.
	 */
	int getDrawMessageWidth(int index) {
		if (index == 1) {
			return posMsgWidthSmall;
		}
		else if (index == 2) {
			return posMsgWidthLarge;
		}
		else if (index == 3) {
			return posMsgWidthSmall;
		}
		else if (index == 4) {
			return posMsgWidthLarge;
		}
		else if (index == 5) {
			return posMsgWidthSmall;
		}
		else if (index == 6) {
			return posMsgWidthLarge;
		}
		else if (index == 7) {
			return posMsgWidthLarge;
		}
		else if (index == 8) {
			return posMsgWidthLarge;
		}
		else if (index == 9) {
			return posMsgWidthLarge;
		}
		else if (index == 10) {
			return posMsgWidthMedium;
		}
		else if (index == 11) {
			return posMsgWidthMedium;
		}
		else if (index == 12) {
			return posMsgWidthMedium;
		}
		else if (index == 13) {
			return posMsgWidthMedium;
		}
		else if (index == 14) {
			return posMsgWidthMedium;
		}
		else if (index == 15) {
			return posMsgWidthLarge;
		}
		else if (index == 16) {
			return posMsgWidthLarge;
		}
		else if (index == 17) {
			return posMsgWidthLarge;
		}
		else if (index == 18) {
			return posMsgWidthLarge;
		}
		else if (index == 19) {
			return posMsgWidthLarge;
		}
		else if (index == 20) {
			return posMsgWidthLarge;
		}
		else if (index == 21) {
			return posMsgWidthLarge;
		}
		else if (index == 22) {
			return posMsgWidthLarge;
		}
		else if (index == 23) {
			return posMsgWidthLarge;
		}
		else if (index == 24) {
			return posMsgWidthLarge;
		}
		else if (index == 25) {
			return posMsgWidthMedium;
		}
		return posMsgWidthLarge;
	}

	void initDrawMessage() {
		bmpDrawMsgS = null;
		bmpDrawMsgN = null;
	}

	/**
	 * The two-argument forms show the bubble on the side whose turn it is.
	 */
	void setDrawMessage(DrawBitmap bmpMeld, int msgWidth) {
		int turn = main.engine.getTurn();
		setDrawMessage(bmpMeld, msgWidth, turn);
	}

	void setDrawMessage(DrawBitmap bmpMeld, int msgWidth, int playerIndex) {
		DrawBitmap[] bmpList = new DrawBitmap[1];
		bmpList[0] = bmpMeld;
		setDrawMessage(bmpList, msgWidth, playerIndex);
	}

	void setDrawMessage(DrawBitmap[] bmpDrawMsg, int msgWidth) {
		int turn = main.engine.getTurn();
		setDrawMessage(bmpDrawMsg, msgWidth, turn);
	}

	/**
	 * Sets the bubble for one side, where 1 is south and 2 is north; any other value changes
	 * nothing.
	 */
	void setDrawMessage(DrawBitmap[] bmpDrawMsg, int msgWidth, int playerIndex) {
		if (playerIndex == 1) {
			drawMsgWidthS = msgWidth;
			bmpDrawMsgS = bmpDrawMsg;
		}
		else if (playerIndex == 2) {
			drawMsgWidthN = msgWidth;
			bmpDrawMsgN = bmpDrawMsg;
		}
	}

	void drawMessage(Canvas canvas, DrawBitmap bmpMeld, int msgWidth, int playerIndex) {
		DrawBitmap[] bmpList = {bmpMeld};
		drawMessage(canvas, bmpList, msgWidth, playerIndex);
	}

	/**
	 * Picks the frame and x from the side and width, then centres the message images inside the
	 * frame. For example, a frame 562 wide holding images totalling 400 gives x = left + (562 -
	 * 400) / 2 = left + 81.
	 */
	void drawMessage(Canvas canvas, DrawBitmap[] bmpDrawMsg, int msgWidth, int playerIndex) {
		// Frame, position and direction depend on the player's side
		float anchorY = 0;
		int y = 0;
		int x = 0;
		DrawBitmap bmp = null;
		if (playerIndex == DRAW_MSG_PLAYER_S) {
			anchorY = 1;
			y = posMsgYS;
			if (msgWidth == posMsgWidthSmall) {
				bmp = bmpMsg11;
				x = posMsgXSmall;
			}
			else if (msgWidth == posMsgWidthMedium) {
				bmp = bmpMsg12;
				x = posMsgXMedium;
			}
			else {
				bmp = bmpMsg13;
				x = posMsgXLarge;
			}
		}
		else if (playerIndex == DRAW_MSG_PLAYER_N) {
			anchorY = -1;
			y = posMsgYN;
			if (msgWidth == posMsgWidthSmall) {
				bmp = bmpMsg21;
				x = posMsgXSmall;
			}
			else if (msgWidth == posMsgWidthMedium) {
				bmp = bmpMsg22;
				x = posMsgXMedium;
			}
			else {
				bmp = bmpMsg23;
				x = posMsgXLarge;
			}
		}
		// In landscape the bmpMsg3* frame replaces the side's frame, so the side only sets y and
		// the vertical anchor.
		DrawBitmap msgLeft = bmp;
		if (main.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			if (msgWidth == posMsgWidthSmall) {
				msgLeft = bmpMsg31;
			}
			else if (msgWidth == posMsgWidthMedium) {
				msgLeft = bmpMsg32;
			}
			else {
				msgLeft = bmpMsg33;
			}
		}
		int mulX = getMulRatioX(x);
		int mulY = getMulRatioY(y);
		int centerX = getMulRatioX(msgWidth);
		// Total width of the meld images
		int diff = 0;
		for (int i = 0; i < bmpDrawMsg.length; i++) {
			if (bmpDrawMsg[i] != null) {
				diff += bmpDrawMsg[i].getWidth();
			}
		}

		// Center the meld images inside the frame
		x = mulX + (int)(((float)centerX - (float)diff) / 2f);

		drawBitmapFrame:
		{
			main.drawBitmapWithoutRatio(canvas, msgLeft, mulX, mulY, 0, anchorY);
		}

		// Draw the meld images side by side
		for (int i = 0; i < bmpDrawMsg.length; i++) {
			if (bmpDrawMsg[i] != null) {
				main.drawBitmapWithoutRatio(canvas, bmpDrawMsg[i], x, mulY, 0, anchorY);
				x += bmpDrawMsg[i].getWidth();
			}
		}
	}

	DrawBitmap drawButton(Canvas canvas, DrawBitmap bmpBase, DrawBitmap bmpButton,
			int x, int y) {
		return drawButton(canvas, bmpBase, bmpButton, x, y, 0, 0);
	}

	/**
	 * Draws the base and then the face, and returns the face bitmap for use as the button's hit
	 * area.
	 */
	DrawBitmap drawButton(Canvas canvas, DrawBitmap bmpBase, DrawBitmap bmpButton,
			int x, int y, float anchorX, float anchorY) {
		main.drawBitmap(canvas, bmpBase, x, y, anchorX, anchorY);
		main.drawBitmap(canvas, bmpButton, x, y, anchorX, anchorY);
		return bmpButton;
	}

	DrawBitmap getBitmapAreaCard(int x, int y) {
		return getBitmapAreaCard(x, y, 0, 0);
	}

	DrawBitmap getBitmapAreaCard(int x, int y, float anchorX, float anchorY) {
		return getBitmapArea(main.bmpManager.bmpCard1, x, y, anchorX, anchorY);
	}

	DrawBitmap getBitmapAreaCardWithoutRatio(int x, int y) {
		return getBitmapAreaCardWithoutRatio(x, y, 0, 0);
	}

	DrawBitmap getBitmapAreaCardWithoutRatio(int x, int y, float anchorX, float anchorY) {
		return getBitmapAreaWithoutRatio(main.bmpManager.bmpCard1, x, y, anchorX, anchorY);
	}

	DrawBitmap getBitmapArea(BasicBitmap bmp, int x, int y) {
		return getBitmapArea(bmp, x, y, 0, 0);
	}

	/**
	 * Creates a new positioned DrawBitmap used only as a rectangle. setPosition takes design
	 * coordinates and scales them; setPositionWithoutRatio takes pixels.
	 */
	DrawBitmap getBitmapArea(BasicBitmap bmp, int x, int y, float anchorX, float anchorY) {
		DrawBitmap area = new DrawBitmap(main, bmp);
		main.setPosition(area, x, y, anchorX, anchorY);
		return area;
	}

	DrawBitmap getBitmapAreaWithoutRatio(BasicBitmap bmp, int x, int y) {
		return getBitmapAreaWithoutRatio(bmp, x, y, 0, 0);
	}

	DrawBitmap getBitmapAreaWithoutRatio(BasicBitmap bmp, int x, int y, float anchorX, float anchorY) {
		DrawBitmap area = new DrawBitmap(main, bmp);
		main.setPositionWithoutRatio(area, x, y, anchorX, anchorY);
		return area;
	}



	// multiply height and width with specified ratio
	int getMulRatioX(int val){
		// The cast truncates: at ratio 0.75, 101 gives 75.75 and becomes 75.
		return (int)(val*main.getRatioX());
	}
	int getMulRatioY(int val){
		return (int)(val*main.getRatioY());
	}

	//////////////////////////////////////////////////////////////////////////

	// deal result
	void setDealEnd(){
		// Ends a deal. Turn 3 means neither player acts. The deal score is added unless a restored
		// dialog already added it. The result dialog is then posted to the UI thread, except that
		// a fast-forwarding replay skips the dialog between deals and deals again at once.
		setTurn(3);
		main.engine.setState(GameEngine.STATE_SCORE);

		// A deal restored with its score dialog open (GameSavePanel) already has its score added.
		if (!isShowingDialog) {
			main.engine.setDealEndScore();
		}

		drawView();

		if (main.engine.checkGameEnd()) {

			// final score
			main.engine.setFinalScore();

		}else{
			if (main.context.isReplayMode() && skipReplayFlg){
				main.engine.changeDealer();
				this.clickDeal();
            	return;
            }
		}

		isShowingDialog = true;

		new Thread(new Runnable() {
			public void run() {
				main.context.handler.post(new Runnable() {
					public void run() {
						if (main.engine.checkGameEnd()){
							showFinalScoreDialog();
						}else{
							showScoreDialog();
						}

					}
				});
			}
		}).start();
	}

	// show dialog
	void showScoreDialog(){
		// inflate via xml
		LayoutInflater inflater = LayoutInflater.from(main.context);
		// Deal result dialog with names, meld bonus and totals. A bonus of 0 or less shows as
		// empty and a positive one with a plus sign.
		View viewDialog = inflater.inflate(R.layout.score,(ViewGroup)main.context.findViewById(R.id.layout_root));

		TextView nameS=(TextView)viewDialog.findViewById(R.id.name_s);
		TextView nameN=(TextView)viewDialog.findViewById(R.id.name_n);

		TextView dialogMelds_s=(TextView)viewDialog.findViewById(R.id.bonus_s);
		TextView dialogMelds_n=(TextView)viewDialog.findViewById(R.id.bonus_n);

		TextView dialogScore_s=(TextView)viewDialog.findViewById(R.id.score_s);
		TextView dialogScore_n=(TextView)viewDialog.findViewById(R.id.score_n);

		String playerName_s = getPlayerName(1);
		String playerName_n = getPlayerName(2);

		String dialogMelds_s_point = getPointStringWithPlusSign(main.engine.getBonusScoreS());
		String dialogMelds_n_point = getPointStringWithPlusSign(main.engine.getBonusScoreN());

		String total_s_point = String.valueOf(main.engine.getTotalScoreS());
		String total_n_point = String.valueOf(main.engine.getTotalScoreN());

		// name
		nameS.setText(playerName_s);
		nameN.setText(playerName_n);

		// meld point
		dialogMelds_s.setText(dialogMelds_s_point);
		dialogMelds_n.setText(dialogMelds_n_point);

		// score
		dialogScore_s.setText(total_s_point);
		dialogScore_n.setText(total_n_point);

		dialogScore = new AlertDialog.Builder(main.context)
			.setView(viewDialog)
			.setTitle(R.string.str_score)
			.setCancelable(false)
			.setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Handlers return at once if dismissDialog already closed this dialog.
					if (dialogScore==null)return;

					// Close passes the deal to the other player. In a net game only the side that
					// now deals starts it; the other side waits in STATE_DEAL for the peer's
					// layout.
					isShowingDialog = false;

					main.engine.changeDealer();

					if (checkNet()){
						if (main.engine.getDealer()==1){
							clickDeal();

						}else{
							main.engine.setState(GameEngine.STATE_DEAL);
							state = getThinkState();
						}
					}else{
						clickDeal();
					}

					dialog.dismiss();
					dialogScore = null;
				}
			})
			.setNeutralButton(R.string.str_detail, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (dialogScore==null)return;

					showDetailDialog();

					dialog.dismiss();
					dialogScore = null;
				}
			})
			.show();

	}

	/**
	 * Final result dialog. Outside replay it also writes names, scores, ranks and winners into the
	 * play log and stats before the user closes it. Close saves the log and stats, returns to
	 * STATE_NONE with view state 0 and runs the game-end path; Detail swaps in the detail dialog.
	 */
	void showFinalScoreDialog(){
		// inflate via xml
		LayoutInflater inflater = LayoutInflater.from(main.context);
		View viewDialog = inflater.inflate(R.layout.score_final,(ViewGroup)main.context.findViewById(R.id.layout_root));

		String dialogString_name_s;
		String dialogString_name_n;
		String dialogString_score_s;
		String dialogString_score_n;
		String dialogString_final_score_s;
		String dialogString_final_score_n;
		String dialogString_winner_s;
		String dialogString_winner_n;

		int num,winner;
		int player = 1;
		dialogString_name_s = getPlayerName(player);

		player = 2;
		dialogString_name_n = getPlayerName(player);

		num = main.engine.getTotalScoreS();
		dialogString_score_s = String.valueOf(num);
		num = main.engine.getTotalScoreN();
		dialogString_score_n = String.valueOf(num);

		num = main.engine.getFinalScoreS();
		dialogString_final_score_s = getPointString(num);
		num = main.engine.getFinalScoreN();
		dialogString_final_score_n = getPointString(num);

		winner = main.engine.checkGameWinner();
		dialogString_winner_s = getWinnerString(1, winner);
		dialogString_winner_n = getWinnerString(2, winner);

		((TextView)viewDialog.findViewById(R.id.name_s)).setText(dialogString_name_s);
		((TextView)viewDialog.findViewById(R.id.name_n)).setText(dialogString_name_n);
		((TextView)viewDialog.findViewById(R.id.score_s)).setText(dialogString_score_s);
		((TextView)viewDialog.findViewById(R.id.score_n)).setText(dialogString_score_n);
		((TextView)viewDialog.findViewById(R.id.final_score_s)).setText(dialogString_final_score_s);
		((TextView)viewDialog.findViewById(R.id.final_score_n)).setText(dialogString_final_score_n);
		((TextView)viewDialog.findViewById(R.id.winner_s)).setText(dialogString_winner_s);
		((TextView)viewDialog.findViewById(R.id.winner_n)).setText(dialogString_winner_n);

		if (!main.context.isReplayMode()){
			// for log
			main.log.data.setMaxMoves(main.engine.getMoves());
			main.log.data.setDate(Common.getDateTimeString());
			main.log.data.setPlayerNumber(2);

			main.log.data.setName(1, dialogString_name_s);
			main.log.data.setName(2, dialogString_name_n);

			main.log.data.setScore(1, dialogString_score_s);
			main.log.data.setScore(2, dialogString_score_n);

			main.log.data.setFinalScore(1, dialogString_final_score_s);
			main.log.data.setFinalScore(2, dialogString_final_score_n);

			int rank_s = getGameRank(1, winner);
			int rank_n = getGameRank(2, winner);
			boolean winner_s = getGameWinner(1, winner);
			boolean winner_n = getGameWinner(2, winner);

			main.log.data.setRank(1, rank_s);
			main.log.data.setRank(2, rank_n);
			main.log.data.setWinner(1, winner_s);
			main.log.data.setWinner(2, winner_n);

			// for stats
			statsData.setRank(rank_s);
			statsData.setWinner(winner_s);
		}

		dialogScore = new AlertDialog.Builder(main.context)
			.setView(viewDialog)
			.setTitle(R.string.str_score)
			.setCancelable(false)
			.setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Handlers return at once if dismissDialog already closed this dialog.
					if (dialogScore==null)return;

					isShowingDialog = false;

					savePlayLogAndStats();

					main.engine.setState(GameEngine.STATE_NONE);
					state = 0;

					setGameEnd();

					dialog.dismiss();
					dialogScore = null;
				}
			})
			.setNeutralButton(R.string.str_detail, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (dialogScore==null)return;

					showDetailDialog();

					dialog.dismiss();
					dialogScore = null;
				}
			})
			.show();
	}

	// show score details
	void showDetailDialog(){
		// inflate via xml
		LayoutInflater inflater = LayoutInflater.from(main.context);
		// Builds the detail table and removes rows that do not apply. Brisque is removed when both
		// sides scored 0 or less, brisque and last trick before the deal ends, rounded score when
		// final-score setting is not 1, game points when they are worth 0, and every final row
		// before the game ends.
		View viewDialog = inflater.inflate(R.layout.score_detail,(ViewGroup)main.context.findViewById(R.id.layout_root));

		TableLayout tblScore=(TableLayout)viewDialog.findViewById(R.id.tbl_score);

		String str_brisque_s;
		String str_brisque_n;
		String str_last_trick_s;
		String str_last_trick_n;
		String str_diff_score_s;
		String str_diff_score_n;
		String str_game_point_s = null;
		String str_game_point_n = null;
		String str_rubicon_s;
		String str_rubicon_n;
		String str_final_score_s;
		String str_final_score_n;

		int num,s,n,winner;
		int player;

		winner = main.engine.checkGameWinner();

		// Brisque and last-trick rows only make sense once the deal is over.
		if (main.engine.checkDealEnd()) {
			s = main.engine.getBrisqueScoreS();
			n = main.engine.getBrisqueScoreN();
			if (s<=0 && n<=0){
				tblScore.removeView((TableRow)viewDialog.findViewById(R.id.tr_brisque));
			}else{
				str_brisque_s = getPointString(s);
				str_brisque_n = getPointString(n);

				((TextView)viewDialog.findViewById(R.id.brisque_s)).setText(str_brisque_s);
				((TextView)viewDialog.findViewById(R.id.brisque_n)).setText(str_brisque_n);
			}

			player = 1;
			num = main.engine.getLastTrickPointS();
			str_last_trick_s = getPointString(num, winner, player);

			player = 2;
			num = main.engine.getLastTrickPointN();
			str_last_trick_n = getPointString(num, winner, player);

			((TextView)viewDialog.findViewById(R.id.last_trick_s)).setText(str_last_trick_s);
			((TextView)viewDialog.findViewById(R.id.last_trick_n)).setText(str_last_trick_n);
		}else{
			tblScore.removeView((TableRow)viewDialog.findViewById(R.id.tr_brisque));
			tblScore.removeView((TableRow)viewDialog.findViewById(R.id.tr_last_trick));
		}

		num = main.engine.getTotalScoreS();
		((TextView)viewDialog.findViewById(R.id.score_s)).setText(String.valueOf(num));
		num = main.engine.getTotalScoreN();
		((TextView)viewDialog.findViewById(R.id.score_n)).setText(String.valueOf(num));

		if (main.engine.checkGameEnd()) {
			if (main.settings.getNetFinalScore()==1){
				num = main.engine.getRoundedScoreS();
				((TextView)viewDialog.findViewById(R.id.rounded_score_s)).setText(String.valueOf(num));
				num = main.engine.getRoundedScoreN();
				((TextView)viewDialog.findViewById(R.id.rounded_score_n)).setText(String.valueOf(num));
			}else{
				tblScore.removeView((TableRow)viewDialog.findViewById(R.id.tr_rounded_score));
			}

			player = 1;
			num = main.engine.getDiffScoreS();
			str_diff_score_s = getPointString(num, winner, player);

			player = 2;
			num = main.engine.getDiffScoreN();
			str_diff_score_n = getPointString(num, winner, player);

			((TextView)viewDialog.findViewById(R.id.diff_score_s)).setText(str_diff_score_s);
			((TextView)viewDialog.findViewById(R.id.diff_score_n)).setText(str_diff_score_n);

			if (main.settings.getNetPtGamePoint()>0){
				player = 1;
				num = main.engine.getGamePointS();
				str_game_point_s = getPointString(num, winner, player);

				player = 2;
				num = main.engine.getGamePointN();
				str_game_point_n = getPointString(num, winner, player);

				((TextView)viewDialog.findViewById(R.id.game_point_s)).setText(str_game_point_s);
				((TextView)viewDialog.findViewById(R.id.game_point_n)).setText(str_game_point_n);
			}else{
				tblScore.removeView((TableRow)viewDialog.findViewById(R.id.tr_game_point));
			}

			num = main.engine.getRubiconS();
			str_rubicon_s = getPointString(num);
			num = main.engine.getRubiconN();
			str_rubicon_n = getPointString(num);

			num = main.engine.getFinalScoreS();
			str_final_score_s = getPointString(num, winner, 1);
			num = main.engine.getFinalScoreN();
			str_final_score_n = getPointString(num, winner, 2);

			((TextView)viewDialog.findViewById(R.id.rubicon_s)).setText(str_rubicon_s);
			((TextView)viewDialog.findViewById(R.id.rubicon_n)).setText(str_rubicon_n);

			((TextView)viewDialog.findViewById(R.id.final_score_s)).setText(str_final_score_s);
			((TextView)viewDialog.findViewById(R.id.final_score_n)).setText(str_final_score_n);
		}else{
			tblScore.removeView((TableRow)viewDialog.findViewById(R.id.tr_rounded_score));

			tblScore.removeView((TableRow)viewDialog.findViewById(R.id.tr_diff_score));
			tblScore.removeView((TableRow)viewDialog.findViewById(R.id.tr_game_point));
			tblScore.removeView((TableRow)viewDialog.findViewById(R.id.tr_rubicon));
			tblScore.removeView((TableRow)viewDialog.findViewById(R.id.tr_final_score));
		}

		dialogScoreDetail = new AlertDialog.Builder(main.context)
			.setView(viewDialog)
			.setTitle(R.string.str_score)
			.setCancelable(false)
			.setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Closing the detail view reopens the score or final dialog, so the user
					// returns to where they came from.
					if (dialogScoreDetail==null)return;

					if (main.engine.checkGameEnd()){
						showFinalScoreDialog();
					}else{
						showScoreDialog();
					}

					dialogScoreDetail = null;
				}
			})
			.show();

	}

	/**
	 * The winner text shows only for the winning player; a draw (winner 3) shows it for neither.
	 */
	String getWinnerString(int player, int winner){
		if (player==winner){
			return main.context.getResources().getString(R.string.str_winner);
		}
		return "";
	}

	/**
	 * Positive values get a plus sign; 0 and negatives show as empty.
	 */
	String getPointStringWithPlusSign(int num){
		if (num>0){
			return "+"+String.valueOf(num);
		}
		return "";
	}

	String getPointString(int num){
		if (num>0){
			return String.valueOf(num);
		}
		return "";
	}

	/**
	 * The winner's value always shows, even 0 or negative; others show only when positive. Winner
	 * 1 with 0 gives "0", and player 2 with 0 gives "".
	 */
	String getPointString(int num, int winner, int player){
		String str = "";
		if (winner==player || num>0){
			str = String.valueOf(num);
		}
		return str;
	}

	// game end
	void setGameEnd(){
		// After the final dialog, replay and local games start over with newgame. Online games
		// send a rematch request and wait. Other net games restart at once with the agreed first
		// dealer, whose side gets view state 6 and the other view state 5.
		if (main.context.isReplayMode()){
			newgame();
			return;
		}

		// interstitial
		main.context.showInterstitial();

		if (checkNet()){
			if (checkNetOnline()){

				// send rematch
				netOnlineRematch = true;
				main.net.next();

				return;
			}

			// init game
			initNewgame(true);
			main.engine.setDealer(netFirstDealer);
			if (netFirstDealer==1){
				state=6;
			}else{
				state=5;
			}

			drawView();

		}else{
			newgame();
		}
	}

	// new game of online
	void setOnlineRematch(){

		// init game
		initNewgame(true);
		// Called when the online rematch is accepted. It restarts exactly like a direct net game,
		// keeping the connection.
		main.engine.setDealer(netFirstDealer);
		if (netFirstDealer==1){
			state=6;
		}else{
			state=5;
		}

		drawView();
	}

	// cancel of online
	void setOnlineRematchCancel(){

		// net disconnect
		main.net.end();

		// init
		initNewgame(false);
		// The online session is ended before the reset, so initNewgame finds no open connection to
		// close.
		state=0;
		drawView();
	}

	//////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////

	// stats
	void savePlayLogAndStats(){
		// Stores the game stats under a type id built from variant, opponent and level, deletes
		// the saved game, and adds the game to the play log limited to the log size setting.
		// Opponent 1 while the net flag is set is recorded as 5.
		if (main.context.isReplayMode())return;

		// opponent/level
		int opponent = main.settings.getOpponent();
		if (opponent==1 && netFlg)opponent=5;
		int netVariant = main.settings.getNetVariant();
		int level = main.settings.getAILevel();

		int gameTypeID = main.stats.getGameTypeID(netVariant,opponent,level);
		statsData.setGameTypeID(gameTypeID);

		main.stats.setGameStatsData(statsData);
		main.stats.save();
		main.save.deleteData();

		// play log
		int size = main.settings.getLogSize();
		main.log.addGameLogData(size);
		main.log.deleteSaveFile();
	}

	//////////////////////////////////////////////////////////////////////////

	// draw name
	void drawPlayerName(Canvas canvas){
		// Draws the north name centred at the top of the canvas. An empty or null name is skipped.
		if (main.engine.getState()==GameEngine.STATE_NONE)return;

		int x1,y1,x2,y2;

		int player=2;

		int w,h;
		String str;
		str = getPlayerName(player);
		if (str==null || str.equals(""))return;

		TextPaint p = getInfoLineTextPaint(getFontSizeName());
		w = getInfoLineTextWidth(p, str);
		h = getInfoLineTextHeight(p);

		x1 = canvasWidth/2-w/2+main.getDiffX();
		y1 = main.getDiffY();
		x2 = x1 + w;
		y2 = y1;

		drawInfoLineText(canvas, p, str, w, h, x1, y1, x2, y2);
	}

	// draw online state
	void drawNetOnlineState(Canvas canvas){
		// Draws the rematch icon for OK or cancel, then the warning icon for a paused connection
		// or the disconnect icon for a lost one. All are centred at the same top spot, so a
		// connection icon covers a rematch icon.
		if (!checkNetOnline())return;
		if (main.net==null)return;
		if (!checkNet())return;

		int x,y;

		// rematch
		if (netOnlineStateRematch!=NetOnlineService.STATE_REMATCH_NONE){
			x = (canvasWidth-bmpIconRematch.getWidth())/2;
			y = main.getDiffY();

			if (netOnlineStateRematch==NetOnlineService.STATE_REMATCH_OK){
				main.drawBitmapWithoutStart(canvas, bmpIconRematch, x, y);
			}else if (netOnlineStateRematch==NetOnlineService.STATE_REMATCH_CANCEL){
				main.drawBitmapWithoutStart(canvas, bmpIconRematchCancel, x, y);
			}
		}

		// disconnect
		if (netOnlineState==NetOnlineService.STATE_NONE || netOnlineState==NetOnlineService.STATE_RUN)return;

		x = (canvasWidth-bmpIconDisconnect.getWidth())/2;
		y = main.getDiffY();

		if (netOnlineState==NetOnlineService.STATE_PAUSE){
			main.drawBitmapWithoutStart(canvas, bmpIconWarning, x, y);
		}else if (netOnlineState==NetOnlineService.STATE_DISCONNECT){
			main.drawBitmapWithoutStart(canvas, bmpIconDisconnect, x, y);
		}
	}

	/**
	 * While connecting (view states 9 and 10) shows the init notice. Otherwise, when not connected
	 * and online notices exist, shows the number of open rooms.
	 */
	void drawNetNotification(Canvas canvas){
		if (main.context.isReplayMode())return;

		if (state==9 || state==10){
			drawNotification(canvas,main.context.getString(R.string.net_msg_init));

		}else{

			if (!checkNetConnection() && onlineNotify!=null){
				int room_num = NetOnlineNotify.getRoomCount();
				if (room_num>0){
					String str = main.context.getString(R.string.online_notify);
					str = str.replace("#count#",String.valueOf(room_num));
					drawNotification(canvas,str);
				}
			}
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////

	void initNet(){
		// netFirstDealer 3 means no first dealer is agreed yet, and stage 0 restarts the
		// handshake. The settings' net values are then reset.
		netFirstDealer = 3;
		netInitStage = 0;
		main.settings.setNetValue();
	}

	/**
	 * Online state NONE shows no connection icon; the rematch state is reset with it.
	 */
	void initNetOnlineState(){
		netOnlineState = NetOnlineService.STATE_NONE;
		initNetOnlineStateRematch();
	}

	void initNetOnlineStateRematch(){
		netOnlineStateRematch = NetOnlineService.STATE_REMATCH_NONE;
		netOnlineRematch = false;
	}

	/**
	 * At the first cut after an online rematch, tells the service the rematch is finished and
	 * clears the local request.
	 */
	void initNetGame(){
		if (checkNetOnline() && netOnlineRematch){
			main.net.changeState(NetOnlineService.STATE_REMATCH_NONE);
			netOnlineRematch = false;
		}
	}

	// do net
	void doNet(){
		// Enters net mode in view state 10, with a fresh handshake and online state.
		state = 10;
		errorNetFlg = false;
		setNetFlg(true);

		// init settings
		initNet();

		// init notify
		initNetOnlineState();

		drawView();
	}

	/**
	 * Runs one handshake step for this side: connection type 0 acts as server and any other type
	 * as client. It is called repeatedly until the settings are exchanged, and a failed read or
	 * write ends in errorNet.
	 */
	void doNetInit(){
		// get socket
		try{
			if (main.net.getConnectionType()==0){
				netServer();
			}else{
				netClient();
			}
		}catch(IOException e){errorNet();}
	}

	void doNetError(){
		initNet();
		forceDrawView();
	}

	/**
	 * Rematch states update netOnlineStateRematch. Every other state updates the connection state
	 * drawn by drawNetOnlineState.
	 */
	void doNetOnlineChangeState(int state){
		if (state==NetOnlineService.STATE_REMATCH_NONE || state==NetOnlineService.STATE_REMATCH_OK || state==NetOnlineService.STATE_REMATCH_CANCEL){
			netOnlineStateRematch = state;
		}else{
			netOnlineState = state;
		}
		forceDrawView();
	}

	void doNetOnlineDisconnect(int roomType, int connectionType){
		errorNet();
		// The game is reset only for room type 0 or connection type 1; in every other case the
		// board stays as it was after errorNet().
		if (roomType==0 || connectionType==1){
			main.vPanel.initNewgame(false);
		}
		forceDrawView();
	}

	// read data
	boolean doNetRead(){
		// Polls the peer for the move expected in the current engine state. It returns false when
		// nothing has arrived yet, so the caller tries again later. Protocol and connection errors
		// end in errorNet.
		boolean flg = false;

        try {
        	if (main.engine.getState()==GameEngine.STATE_NONE){
        		flg = netReadCut();
        	}else if (main.engine.getState()==GameEngine.STATE_DEAL){
        		flg = netReadDeal();
        	}else if (main.engine.getState()==GameEngine.STATE_TRICK){
        		flg = netReadTrick();
        	}else if (main.engine.getState()==GameEngine.STATE_LAST_TRICK){
        		flg = netReadLastTrick();
        	}else if (main.engine.getState()==GameEngine.STATE_DRAW1){
        		flg = netReadDraw();
        	}else if (main.engine.getState()==GameEngine.STATE_DRAW2){
        		flg = netReadDraw();
        	}else if (main.engine.getState()==GameEngine.STATE_CARTE_BLANCHE){
        		flg = netReadCarteBlanche();
        	}

        } catch (IOException e) {errorNet();}

        return flg;
	}



	/**
	 * Handles the server side of the network handshake: it reads each message from the client,
	 * answers it, and sends back the matching game setting.
	 */
	void netServer() throws IOException {
		// Each call does one step, and read steps return without advancing while no message is
		// waiting. Stages: 0 reads hello, 1 replies, 2 reads the peer's name, 3 sends its own, 4
		// reads "position", 5 answers "non-dealer", 6 answers option queries until "end options",
		// and 7 waits for "ok".
		if (netInitStage == 0) {
			String inData = main.net.read();
			if (inData == null) {
				return;
			}
			if (inData.equals("hello bezique")) {
				netInitStage++;
			} else {
				throw new IOException();
			}
		} else if (netInitStage == 1) {
			main.net.write("hello bezique");
			netInitStage++;
		} else if (netInitStage == 2) {
			String inData = main.net.read();
			if (inData == null) {
				return;
			}
			netSetName(netGetName(), inData, true);
			netInitStage++;
		} else if (netInitStage == 3) {
			String outData= netGetName();
			main.net.write(outData);
			netInitStage++;
		} else if (netInitStage == 4) {
			String inData = main.net.read();
			if (inData == null) {
				return;
			}
			if (inData.equals("position")) {
				netInitStage++;
			} else {
				throw new IOException();
			}
		} else if (netInitStage == 5) {
			// The client is told it is the non-dealer. The server takes first dealer 1 in
			// netWriteSettings.
			main.net.write("non-dealer");
			netInitStage++;
		} else if (netInitStage == 6) {
			String inData = main.net.read();
			if (inData == null) {
				return;
			}
			// Every option query is answered with this side's own setting, which is also stored as
			// the net value, so both sides play under the server's rules.
			if (inData.equals("first dealer")) {
				int data = main.settings.getFirstDealer();
				main.settings.setNetFirstDealer(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("variant")) {
				int data = main.settings.getVariant();
				main.settings.setNetVariant(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("end game")) {
				int data = main.settings.getEndGame();
				main.settings.setNetEndGame(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("end game points")) {
				int data = main.settings.getEndGamePoints();
				main.settings.setNetEndGamePoints(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("points")) {
				int data = main.settings.getPoints();
				main.settings.setNetPoints(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt carte blanche")) {
				int data = main.settings.getPtCarteBlanche();
				main.settings.setNetPtCarteBlanche(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt sequence")) {
				int data = main.settings.getPtSequence();
				main.settings.setNetPtSequence(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt sequence trump")) {
				int data = main.settings.getPtSequenceTrump();
				main.settings.setNetPtSequenceTrump(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt marriage")) {
				int data = main.settings.getPtMarriage();
				main.settings.setNetPtMarriage(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt marriage royal")) {
				int data = main.settings.getPtMarriageRoyal();
				main.settings.setNetPtMarriageRoyal(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt bezique")) {
				int data = main.settings.getPtBezique();
				main.settings.setNetPtBezique(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt bezique double")) {
				int data = main.settings.getPtBeziqueDouble();
				main.settings.setNetPtBeziqueDouble(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt bezique treble")) {
				int data = main.settings.getPtBeziqueTreble();
				main.settings.setNetPtBeziqueTreble(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt bezique quadruple")) {
				int data = main.settings.getPtBeziqueQuadruple();
				main.settings.setNetPtBeziqueQuadruple(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt bezique quintuple")) {
				int data = main.settings.getPtBeziqueQuintuple();
				main.settings.setNetPtBeziqueQuintuple(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt four aces")) {
				int data = main.settings.getPtFourAces();
				main.settings.setNetPtFourAces(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt four tens")) {
				int data = main.settings.getPtFourTens();
				main.settings.setNetPtFourTens(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt four kings")) {
				int data = main.settings.getPtFourKings();
				main.settings.setNetPtFourKings(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt four queens")) {
				int data = main.settings.getPtFourQueens();
				main.settings.setNetPtFourQueens(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt four jacks")) {
				int data = main.settings.getPtFourJacks();
				main.settings.setNetPtFourJacks(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt four trump aces")) {
				int data = main.settings.getPtFourTrumpAces();
				main.settings.setNetPtFourTrumpAces(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt four trump tens")) {
				int data = main.settings.getPtFourTrumpTens();
				main.settings.setNetPtFourTrumpTens(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt four trump kings")) {
				int data = main.settings.getPtFourTrumpKings();
				main.settings.setNetPtFourTrumpKings(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt four trump queens")) {
				int data = main.settings.getPtFourTrumpQueens();
				main.settings.setNetPtFourTrumpQueens(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt four trump jacks")) {
				int data = main.settings.getPtFourTrumpJacks();
				main.settings.setNetPtFourTrumpJacks(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt five trump aces")) {
				int data = main.settings.getPtFiveTrumpAces();
				main.settings.setNetPtFiveTrumpAces(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt five trump tens")) {
				int data = main.settings.getPtFiveTrumpTens();
				main.settings.setNetPtFiveTrumpTens(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt five trump kings")) {
				int data = main.settings.getPtFiveTrumpKings();
				main.settings.setNetPtFiveTrumpKings(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt five trump queens")) {
				int data = main.settings.getPtFiveTrumpQueens();
				main.settings.setNetPtFiveTrumpQueens(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt five trump jacks")) {
				int data = main.settings.getPtFiveTrumpJacks();
				main.settings.setNetPtFiveTrumpJacks(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt trump seven")) {
				int data = main.settings.getPtTrumpSeven();
				main.settings.setNetPtTrumpSeven(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt last trick point")) {
				int data = main.settings.getPtLastTrickPoint();
				main.settings.setNetPtLastTrickPoint(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt game point")) {
				int data = main.settings.getPtGamePoint();
				main.settings.setNetPtGamePoint(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt rubicon")) {
				int data = main.settings.getPtRubicon();
				main.settings.setNetPtRubicon(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("pt brisque")) {
				int data = main.settings.getPtBrisque();
				main.settings.setNetPtBrisque(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("rubicon")) {
				int data = main.settings.getRubicon();
				main.settings.setNetRubicon(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("trump suit")) {
				int data = main.settings.getTrumpSuit();
				main.settings.setNetTrumpSuit(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("meld")) {
				int data = main.settings.getMeld();
				main.settings.setNetMeld(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("final score")) {
				int data = main.settings.getFinalScore();
				main.settings.setNetFinalScore(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("trump seven")) {
				int data = main.settings.getTrumpSeven();
				main.settings.setNetTrumpSeven(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("bezique suit")) {
				int data = main.settings.getBeziqueSuit();
				main.settings.setNetBeziqueSuit(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("brisque score")) {
				int data = main.settings.getBrisqueScore();
				main.settings.setNetBrisqueScore(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("quartet double")) {
				int data = main.settings.getQuartetDouble();
				main.settings.setNetQuartetDouble(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("trick")) {
				int data = main.settings.getTrick();
				main.settings.setNetTrick(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("last tricks")) {
				int data = main.settings.getLastTricks();
				main.settings.setNetLastTricks(data);
				main.net.write(String.valueOf(data));
			} else if (inData.equals("resuming")) {
				String data;
				// Resume data carries this side's saved game, encrypted. Without a resumable game
				// the reply is "none" and the server becomes dealer 1.
				if (main.net.checkResume()) {
					NetResumeData resumeData = new NetResumeData(main);
					resumeData.setData();
					data = resumeData.getDataString();
					data = Common.encrypt(data, ENCRYPT_KEY);
				} else {
					data = "none";
					main.engine.setDealer(1);
				}
				main.net.write(data);				
			} else if (inData.equals("end options")) {
				main.net.write("ok");
				netInitStage++;
			} else {
				// Unknown queries get "disable", which the client treats as keeping its own value.
				main.net.write("disable");
			}
		} else if (netInitStage == 7) {
			String inData = main.net.read();
			if (inData == null) {
				return;
			}
			if (inData.equals("ok")) {
				// After the client's final ok the server applies the settings and play can start.
				netWriteSettings();
			} else {
				throw new IOException();
			}
		}
	}



	// Client side of the connection setup: each call performs one step, a read step
	// returns without advancing while no data has arrived.
	void netClient() throws IOException {
		// Stages alternate between writing and reading. Stages 0 to 5 exchange greeting, names and
		// position; each pair from 6 to 95 asks for one option and stores the server's answer; 96
		// and 97 fetch resume data; 98 to 100 close the option exchange.
		if( netInitStage == 0 ) {
			main.net.write("hello bezique");
			netInitStage++;
		} else if( netInitStage == 1 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("hello bezique")==false ) throw new IOException(); 
			netInitStage++;
		} else if( netInitStage == 2 ) {
			String s=netGetName();
			main.net.write(s);
			netInitStage++;		
		} else if( netInitStage == 3 ) {
			String s=main.net.read();
			if( s==null) return; 
			netSetName(netGetName(),s,false);
			netInitStage++;
		} else if( netInitStage == 4 ) {
			main.net.write("position");
			netInitStage++;		
		} else if( netInitStage == 5 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("non-dealer")==false ) throw new IOException();
			netInitStage++;				
		} else if( netInitStage == 6 ) {
			main.net.write("first dealer");
			netInitStage++;		
		} else if( netInitStage == 7 ) {
			String s=main.net.read();
			if( s==null) return; 
			// "disable" leaves the local net value unchanged; any other reply is parsed as an
			// integer.
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetFirstDealer(d);
			}
			netInitStage++;		
		} else if( netInitStage == 8 ) {
			main.net.write("variant");
			netInitStage++;		
		} else if( netInitStage == 9 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetVariant(d);
			}
			netInitStage++;		
		} else if( netInitStage == 10 ) {
			main.net.write("end game");
			netInitStage++;		
		} else if( netInitStage == 11 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetEndGame(d);
			}
			netInitStage++;		
		} else if( netInitStage == 12 ) {
			main.net.write("end game points");
			netInitStage++;		
		} else if( netInitStage == 13 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetEndGamePoints(d);
			}
			netInitStage++;		
		} else if( netInitStage == 14 ) {
			main.net.write("points");
			netInitStage++;		
		} else if( netInitStage == 15 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPoints(d);
			}
			netInitStage++;		
		} else if( netInitStage == 16 ) {
			main.net.write("pt carte blanche");
			netInitStage++;		
		} else if( netInitStage == 17 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtCarteBlanche(d);
			}
			netInitStage++;		
		} else if( netInitStage == 18 ) {
			main.net.write("pt sequence");
			netInitStage++;		
		} else if( netInitStage == 19 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtSequence(d);
			}
			netInitStage++;		
		} else if( netInitStage == 20 ) {
			main.net.write("pt sequence trump");
			netInitStage++;		
		} else if( netInitStage == 21 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtSequenceTrump(d);
			}
			netInitStage++;		
		} else if( netInitStage == 22 ) {
			main.net.write("pt marriage");
			netInitStage++;		
		} else if( netInitStage == 23 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtMarriage(d);
			}
			netInitStage++;		
		} else if( netInitStage == 24 ) {
			main.net.write("pt marriage royal");
			netInitStage++;		
		} else if( netInitStage == 25 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtMarriageRoyal(d);
			}
			netInitStage++;		
		} else if( netInitStage == 26 ) {
			main.net.write("pt bezique");
			netInitStage++;		
		} else if( netInitStage == 27 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtBezique(d);
			}
			netInitStage++;		
		} else if( netInitStage == 28 ) {
			main.net.write("pt bezique double");
			netInitStage++;		
		} else if( netInitStage == 29 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtBeziqueDouble(d);
			}
			netInitStage++;		
		} else if( netInitStage == 30 ) {
			main.net.write("pt bezique treble");
			netInitStage++;		
		} else if( netInitStage == 31 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtBeziqueTreble(d);
			}
			netInitStage++;		
		} else if( netInitStage == 32 ) {
			main.net.write("pt bezique quadruple");
			netInitStage++;		
		} else if( netInitStage == 33 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtBeziqueQuadruple(d);
			}
			netInitStage++;		
		} else if( netInitStage == 34 ) {
			main.net.write("pt bezique quintuple");
			netInitStage++;		
		} else if( netInitStage == 35 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtBeziqueQuintuple(d);
			}
			netInitStage++;		
		} else if( netInitStage == 36 ) {
			main.net.write("pt four aces");
			netInitStage++;		
		} else if( netInitStage == 37 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtFourAces(d);
			}
			netInitStage++;		
		} else if( netInitStage == 38 ) {
			main.net.write("pt four tens");
			netInitStage++;		
		} else if( netInitStage == 39 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtFourTens(d);
			}
			netInitStage++;		
		} else if( netInitStage == 40 ) {
			main.net.write("pt four kings");
			netInitStage++;		
		} else if( netInitStage == 41 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtFourKings(d);
			}
			netInitStage++;		
		} else if( netInitStage == 42 ) {
			main.net.write("pt four queens");
			netInitStage++;		
		} else if( netInitStage == 43 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtFourQueens(d);
			}
			netInitStage++;		
		} else if( netInitStage == 44 ) {
			main.net.write("pt four jacks");
			netInitStage++;		
		} else if( netInitStage == 45 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtFourJacks(d);
			}
			netInitStage++;		
		} else if( netInitStage == 46 ) {
			main.net.write("pt four trump aces");
			netInitStage++;		
		} else if( netInitStage == 47 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtFourTrumpAces(d);
			}
			netInitStage++;		
		} else if( netInitStage == 48 ) {
			main.net.write("pt four trump tens");
			netInitStage++;		
		} else if( netInitStage == 49 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtFourTrumpTens(d);
			}
			netInitStage++;		
		} else if( netInitStage == 50 ) {
			main.net.write("pt four trump kings");
			netInitStage++;		
		} else if( netInitStage == 51 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtFourTrumpKings(d);
			}
			netInitStage++;		
		} else if( netInitStage == 52 ) {
			main.net.write("pt four trump queens");
			netInitStage++;		
		} else if( netInitStage == 53 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtFourTrumpQueens(d);
			}
			netInitStage++;		
		} else if( netInitStage == 54 ) {
			main.net.write("pt four trump jacks");
			netInitStage++;		
		} else if( netInitStage == 55 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtFourTrumpJacks(d);
			}
			netInitStage++;		
		} else if( netInitStage == 56 ) {
			main.net.write("pt five trump aces");
			netInitStage++;		
		} else if( netInitStage == 57 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtFiveTrumpAces(d);
			}
			netInitStage++;		
		} else if( netInitStage == 58 ) {
			main.net.write("pt five trump tens");
			netInitStage++;		
		} else if( netInitStage == 59 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtFiveTrumpTens(d);
			}
			netInitStage++;		
		} else if( netInitStage == 60 ) {
			main.net.write("pt five trump kings");
			netInitStage++;		
		} else if( netInitStage == 61 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtFiveTrumpKings(d);
			}
			netInitStage++;		
		} else if( netInitStage == 62 ) {
			main.net.write("pt five trump queens");
			netInitStage++;		
		} else if( netInitStage == 63 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtFiveTrumpQueens(d);
			}
			netInitStage++;		
		} else if( netInitStage == 64 ) {
			main.net.write("pt five trump jacks");
			netInitStage++;		
		} else if( netInitStage == 65 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtFiveTrumpJacks(d);
			}
			netInitStage++;		
		} else if( netInitStage == 66 ) {
			main.net.write("pt trump seven");
			netInitStage++;		
		} else if( netInitStage == 67 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtTrumpSeven(d);
			}
			netInitStage++;		
		} else if( netInitStage == 68 ) {
			main.net.write("pt last trick point");
			netInitStage++;		
		} else if( netInitStage == 69 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtLastTrickPoint(d);
			}
			netInitStage++;		
		} else if( netInitStage == 70 ) {
			main.net.write("pt game point");
			netInitStage++;		
		} else if( netInitStage == 71 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtGamePoint(d);
			}
			netInitStage++;		
		} else if( netInitStage == 72 ) {
			main.net.write("pt rubicon");
			netInitStage++;		
		} else if( netInitStage == 73 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtRubicon(d);
			}
			netInitStage++;		
		} else if( netInitStage == 74 ) {
			main.net.write("pt brisque");
			netInitStage++;		
		} else if( netInitStage == 75 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetPtBrisque(d);
			}
			netInitStage++;		
		} else if( netInitStage == 76 ) {
			main.net.write("rubicon");
			netInitStage++;		
		} else if( netInitStage == 77 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetRubicon(d);
			}
			netInitStage++;		
		} else if( netInitStage == 78 ) {
			main.net.write("trump suit");
			netInitStage++;		
		} else if( netInitStage == 79 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetTrumpSuit(d);
			}
			netInitStage++;		
		} else if( netInitStage == 80 ) {
			main.net.write("meld");
			netInitStage++;		
		} else if( netInitStage == 81 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetMeld(d);
			}
			netInitStage++;		
		} else if( netInitStage == 82 ) {
			main.net.write("final score");
			netInitStage++;		
		} else if( netInitStage == 83 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetFinalScore(d);
			}
			netInitStage++;		
		} else if( netInitStage == 84 ) {
			main.net.write("trump seven");
			netInitStage++;		
		} else if( netInitStage == 85 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetTrumpSeven(d);
			}
			netInitStage++;		
		} else if( netInitStage == 86 ) {
			main.net.write("bezique suit");
			netInitStage++;		
		} else if( netInitStage == 87 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetBeziqueSuit(d);
			}
			netInitStage++;		
		} else if( netInitStage == 88 ) {
			main.net.write("brisque score");
			netInitStage++;		
		} else if( netInitStage == 89 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetBrisqueScore(d);
			}
			netInitStage++;		
		} else if( netInitStage == 90 ) {
			main.net.write("quartet double");
			netInitStage++;		
		} else if( netInitStage == 91 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetQuartetDouble(d);
			}
			netInitStage++;		
		} else if( netInitStage == 92 ) {
			main.net.write("trick");
			netInitStage++;		
		} else if( netInitStage == 93 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetTrick(d);
			}
			netInitStage++;		
		} else if( netInitStage == 94 ) {
			main.net.write("last tricks");
			netInitStage++;		
		} else if( netInitStage == 95 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("disable") ) {
			} else {
				int d = Integer.parseInt(s);
				main.settings.setNetLastTricks(d);
			}
			netInitStage++;		
		} else if( netInitStage == 96 ) {
			main.net.write("resuming");
			netInitStage++;		
		} else if( netInitStage == 97 ) {
			String s=main.net.read();
			if( s==null) return; 
			// The client deals second, so its dealer is set to 2 whatever the reply says.
			main.engine.setDealer(2);
			if( s.equals("disable") ) {
			} else if( s.equals("none") ) {
				netResumingData=null;
			} else {
				netResumingData = Common.decrypt(s,ENCRYPT_KEY);
			}
			netInitStage++;		
		} else if( netInitStage == 98 ) {
			main.net.write("end options");
			netInitStage++;
		} else if( netInitStage == 99 ) {
			String s=main.net.read();
			if( s==null) return; 
			if( s.equals("ok")==false ) throw new IOException();
			netInitStage++;
		} else if( netInitStage == 100 ) {
			// The final ok tells the server to apply its settings, and the client then applies its
			// own side.
			main.net.write("ok");
			netReadSettings();
		}
	}

	/**
	 * Server-side end of the handshake. It marks the game as saved on this side with first dealer
	 * 1. A fresh game resets the log and engine with dealer 1 and waits in STATE_NONE for the
	 * user's cut in view state 6; a resumed game keeps the current engine.
	 */
	void netWriteSettings() throws IOException {
		netSaveFlg=true;
		netFirstDealer=1;
		if( main.net.checkResume()==false ) {
			dismissDialog();
			initFlg();
			main.log.initData(main.settings);
			main.log.data.setDealer(1);
			main.log.data.setGameSettings(main.settings);
			main.engine.newgame();
			main.engine.setDealer(1);
			main.engine.setState(GameEngine.STATE_NONE);
			state = 6;
			main.net.showConnected();
		} else {
			state=getThinkState();
			setTitleBar();
		}
		drawView();
	}

	/**
	 * Client-side end of the handshake. It sets first dealer 2 and no local save. A fresh game
	 * waits for the server's cut in view state 5; a resumed game loads the received data as player
	 * 2 and hides the banner.
	 */
	void netReadSettings() throws IOException {
		netSaveFlg=false;
		netFirstDealer=2;
		main.log.initData(main.settings);
		main.log.data.setDealer(2);
		main.log.data.setGameSettings(main.settings);
		dismissDialog();
		initFlg();
		if( netResumingData==null ) {
			main.engine.newgame();
			main.engine.setDealer(2);
			main.engine.setState(GameEngine.STATE_NONE);
			state = 5;
			main.net.showConnected();
		} else {
			NetResumeData data = new NetResumeData(main);
			data.setDataString(netResumingData);
			data.loadData(2);
			state=getThinkState();
			setTitleBar();
			main.context.setShowBanner(false);
		}
		drawView();
	}

	/**
	 * Only the pile goes out for the cut, encrypted. The peer takes it so both sides cut the same
	 * cards.
	 */
	void netWriteCut() throws IOException {
		String s = main.engine.getCardLayout().pile.getDataString();
		main.net.write(Common.encrypt(s,ENCRYPT_KEY));
	}

	/**
	 * Applies the peer's encrypted data and runs the same cut animation. It returns false while no
	 * message has arrived.
	 */
	boolean netReadCut() throws IOException {
		String s=main.net.read();
		if( s==null ) return false;
		main.engine.setState(GameEngine.STATE_CUT);
		setTitleBar();
		main.engine.getCardLayout().setDataString(Common.decrypt(s,ENCRYPT_KEY));
		motionSeq=0;
		setAnimationCut();
		return true;
	}

	/**
	 * The whole layout goes out for each deal, encrypted, so both hands and the pile match on both
	 * sides.
	 */
	void netWriteDeal() throws IOException {
		String s = main.engine.getCardLayout().getDataString();
		main.net.write(Common.encrypt(s,ENCRYPT_KEY));
	}

	boolean netReadDeal() throws IOException {
		String s=main.net.read();
		if( s==null ) return false;
		main.engine.setState(GameEngine.STATE_DEAL);
		setTitleBar();
		main.engine.getCardLayout().setDataString(Common.decrypt(s,ENCRYPT_KEY));
		motionSeq=0;
		setAnimationDeal();
		return true;
	}

	/**
	 * Format is trick:<key>,<flag>, with the flag text from Common.convertBooleanToString telling
	 * whether the card came from the meld row.
	 */
	void netWriteTrick(Card card, boolean isMeld) throws IOException {
		String s = Common.convertBooleanToString(isMeld);
		main.net.write("trick:"+card.getKey()+","+s);
	}

	void netWriteExchangeTrumpSeven(Card card) throws IOException {
		main.net.write("exchange:"+card.getKey());
	}

	/**
	 * Accepts a trick or exchange message. A missing field, a bad key or a card not in the north
	 * rows raises IOException, which doNetRead passes to errorNet. Any other prefix is a protocol
	 * error too.
	 */
	boolean netReadTrick() throws IOException {
		String s=main.net.read();
		if( s==null ) return false;
		if( s.startsWith("trick")==true ) {
			String[] dataList = s.split(":");
			if( dataList.length < 2 ) throw new IOException();
			String[] valueList = dataList[1].split(",");
			if( valueList.length < 2 ) throw new IOException();
			int key = netParseKey(valueList[0]);
			boolean isMeld = Common.convertStringToBoolean(valueList[1]);
			int index = main.engine.getHandIndexByKey(key,isMeld);
			if( index < 0 ) throw new IOException();
			Card card = main.engine.getHandCardByIndex(index,isMeld);
			if( card == null ) throw new IOException();
			clickTrickCard(card,index,isMeld);
		} else if( s.startsWith("exchange")==true ) {
			String[] dataList = s.split(":");
			if( dataList.length < 2 ) throw new IOException();
			String[] valueList = dataList[1].split(",");
			int key = netParseKey(valueList[0]);
			int index = main.engine.getHandIndexByKey(key,false);
			if( index < 0 ) throw new IOException();
			Card card = main.engine.getHandCardByIndex(index,false);
			if( card == null ) throw new IOException();
			clickExchangeTrumpSeven(card,index);
		} else throw new IOException();
		return true;
	}

	/**
	 * Turns a bad number into IOException so it takes the same error path as other protocol
	 * errors.
	 */
	private int netParseKey(String s) throws IOException {
		try {
			return Integer.parseInt(s);
		} catch( NumberFormatException e ) {
			throw new IOException();
		}
	}

	void netWriteLastTrick(Card card) throws IOException {
		main.net.write("last trick:"+card.getKey());
	}



	//---------------------------------------------------------------------------------------
	// --- read/write (for net)
	//---------------------------------------------------------------------------------------

	/** last trick */
	boolean netReadLastTrick() throws IOException {
		// Reads last trick:<key> and looks the key up only in the plain hand, since the meld rows
		// were merged into the hands before the last tricks.
		String str = main.net.read();
		if (str == null) { return false; }
		if (!str.startsWith("last trick")) { throw new IOException(); }
		String[] dataList = str.split(":");
		int value = Integer.parseInt(dataList[1]);
		int index = main.engine.getHandIndexByKey(value, false);
		Card card = main.engine.getHandCardByIndex(index, false);
		clickLastTrick(card, index);
		return true;
	}

	/** meld */
	void netWriteMeld(Card[] meldCardList) throws IOException {
		// Sends meld:<string>, with the string from getStringFromMeldList; netReadDraw decodes it
		// with getMeldListFromString.
		String meldStr = main.engine.getStringFromMeldList(meldCardList);
		main.net.write("meld:"+meldStr);
	}

	/** draw */
	void netWriteDraw() throws IOException {
		main.net.write("draw");
	}

	/** draw */
	boolean netReadDraw() throws IOException {
		// Either draw state accepts "meld:..." or "draw"; any other message is a protocol error.
		String str = main.net.read();
		if (str == null) { return false; }
		if (str.startsWith("meld")) {
			String[] dataList = str.split(":");
			String meldStr = dataList[1];
			clickMeld(main.engine.getMeldListFromString(meldStr));
		} else if (str.equals("draw")) {
			clickDraw();
		} else {
			throw new IOException();
		}
		return true;
	}

	/** carte blanche */
	void netWriteCarteBlanche(boolean isDeclareCarteBlanche) throws IOException {
		Common.convertBooleanToString(isDeclareCarteBlanche);
		// The flag is appended as the boolean's text, giving carte blanche:true or carte
		// blanche:false.
		main.net.write("carte blanche:"+isDeclareCarteBlanche);
	}

	/** carte blanche */
	boolean netReadCarteBlanche() throws IOException {
		// Reads carte blanche:<flag> and replays the peer's decision through the same click
		// methods.
		String str = main.net.read();
		if (str == null) { return false; }
		if (!str.startsWith("carte blanche")) { throw new IOException(); }
		String[] dataList = str.split(":");
		boolean isDeclareCarteBlanche = Common.convertStringToBoolean(dataList[1]);
		if (isDeclareCarteBlanche) {
			clickCarteBlanche();
		} else {
			clickCarteBlancheCancel();
		}
		return true;
	}

	//---------------------------------------------------------------------------------------
	// --- get
	//---------------------------------------------------------------------------------------

	/** gets name */
	String netGetName() {
		// Online games use the online name and other net games the player name.
		if (checkNetOnline()) {
			return main.settings.getOnlineName();
		}
		return main.settings.getPlayerName();
	}

	/** sets name */
	void netSetName(String name1, String name2, boolean isLocal1) {
		// Cuts both names to the resource length limit. When they match, 1 is appended to the
		// server's name and 2 to the client's, so the seats differ the same way on both screens:
		// two players named "Player" see Player1 for the server and Player2 for the client.
		int maxNameLength = main.getResources().getInteger(R.integer.max_length_net_name);
		if (name1.length() >= maxNameLength) {
			name1 = name1.substring(0, maxNameLength);
		}
		if (name2.length() >= maxNameLength) {
			name2 = name2.substring(0, maxNameLength);
		}
		if (name1.equals(name2)) {
			if (isLocal1) {
				netPlayerNameS = name1 + "1";
				netPlayerNameN = name2 + "2";
			} else {
				netPlayerNameS = name1 + "2";
				netPlayerNameN = name2 + "1";
			}
		} else {
			netPlayerNameS = name1;
			netPlayerNameN = name2;
		}
	}

	//---------------------------------------------------------------------------------------
	// --- animation
	//---------------------------------------------------------------------------------------

	void setAnimationCut() {
		// Cut animation in three steps: 0 moves one pile card to each cut spot, 1 turns both face
		// up, and 2 waits to show the result. initCut runs at every step 0, so each cut attempt,
		// including a repeat after a tie, logs or restores its layout.
		if (motionSeq == 0) {
			initCut();
			
			CardLayout layout = main.engine.getCardLayout();
			
			Card[] card = new Card[2];
			DrawBitmap[] fromBitmap = new DrawBitmap[2];
			DrawBitmap[] toBitmap = new DrawBitmap[2];
			Card cardS;
			Card cardN;
			int indexS;
			int indexN;
			
			// The non-dealer's card is taken from the pile first and comes first in the motion
			// list; the index pair keeps each card paired with its own target.
			if (main.engine.getDealer() == 1) {
				cardN = layout.pile.popCard();
				cardS = layout.pile.popCard();
				indexS = 1;
				indexN = 0;
			} else {
				cardS = layout.pile.popCard();
				cardN = layout.pile.popCard();
				indexS = 0;
				indexN = 1;
			}
			
			card[indexS] = cardS;
			fromBitmap[indexS] = getBitmapAreaPile();
			toBitmap[indexS] = getBitmapAreaCutS();
			
			card[indexN] = cardN;
			fromBitmap[indexN] = getBitmapAreaPile();
			toBitmap[indexN] = getBitmapAreaCutN();

			setMotionMoveAllTypeC(card, fromBitmap, toBitmap, 0);
			main.soundManager.play(2);
			
			anmManager.init(AC_CUT, 8);
			
		} else if (motionSeq == 1) {
			CardLayout layout = main.engine.getCardLayout();
			
			Card[] card = new Card[2];
			DrawBitmap[] bitmap = new DrawBitmap[2];
			
			card[0] = layout.cutS;
			card[1] = layout.cutN;
			bitmap[0] = getBitmapAreaCutS();
			bitmap[1] = getBitmapAreaCutN();
			
			setMotionFlipAll(card, bitmap, 2);
			anmManager.init(AC_CUT, 3);
			
		} else if (motionSeq == 2) {
			drawView();
			setMotionWait(getAnimationSpeedCut());
			animationWait();
			
			anmManager.init(AC_CUT, 4);
		}
		startAnimation();
	}

	/**
	 * Commits each cut step. After the wait a winner becomes dealer and the deal starts; in a net
	 * game only the first-dealer side starts it, while the other stops animating and waits for the
	 * peer's deal. A tie (winner 3) cuts again from the remaining pile, or reshuffles through
	 * clickCut when the pile is empty.
	 */
	void exitAnimationCut() {
		if (motionSeq == 0) {
			CardLayout layout = main.engine.getCardLayout();
			int indexS;
			int indexN;
			if (main.engine.getDealer() == 1) {
				indexS = 1;
				indexN = 0;
			} else {
				indexS = 0;
				indexN = 1;
			}
			layout.cutS = mMoveAllTypeC.card[indexS];
			layout.cutN = mMoveAllTypeC.card[indexN];
			motionSeq++;
		} else if (motionSeq == 1) {
			main.soundManager.play(1);
			CardLayout layout = main.engine.getCardLayout();
			layout.cutS.setReverse(false);
			layout.cutN.setReverse(false);
			motionSeq++;
		} else if (motionSeq == 2) {
			CardLayout layout = main.engine.getCardLayout();
			int winner = main.engine.getCutWinner(layout.cutS, layout.cutN);
			if (winner != 3) {
				main.engine.setDealer(winner);
				main.engine.setState(GameEngine.STATE_DEAL);
				if (checkNet()) {
					if (netFirstDealer == 1) {
						clickDeal();
					} else {
						stopAnimation(5);
					}
				} else {
					clickDeal();
				}
				return;
			}
			if (main.engine.layout.pile.size() == 0) {
				if (checkNet()) {
					if (netFirstDealer == 1) {
						clickCut();
					} else {
						stopAnimation(5);
					}
				} else {
					clickCut();
				}
				return;
			}
			layout.cutS = null;
			layout.cutN = null;
			motionSeq = 0;
			setAnimationCut();
			return;
		}
		setAnimationCut();
	}

	/**
	 * Deal animation steps: 0 deals alternating packets to both hands, 1 moves the next pile card
	 * to the trump flip spot, 2 flips it, 3 slides it to the trump spot, 4 shows the trump seven
	 * message, 5 turns the south hand face up, and 6 sorts it.
	 */
	void setAnimationDeal() {
		if (motionSeq == 0) {
			initDeal();
			CardLayout layout = main.engine.getCardLayout();
			int maxHandSize = main.engine.getMaxHandSize();
			DrawBitmap[] bitmapHandS = getBitmapAreaHandS(maxHandSize);
			DrawBitmap[] bitmapHandN = getBitmapAreaHandN(maxHandSize);

			Card[] card = new Card[maxHandSize * 2];
			DrawBitmap[] fromBitmap = new DrawBitmap[maxHandSize * 2];
			DrawBitmap[] toBitmap = new DrawBitmap[maxHandSize * 2];

			// 1 = south receives, 0 = north receives
			int turn;
			if (main.engine.getDealer() == 1) {
				turn = 0;
			} else {
				turn = 1;
			}

			// getCardDeal gives the packet sizes, and the dealer's opponent receives first. With
			// packets 3, 2, 3 and dealer 1, north gets 3, south 2, north 3, and so on.
			// exitAnimationDeal must repeat the same walk.
			int[] cardCount = main.engine.getCardDeal();
			int countCount = 0;
			int countIndex = 0;
			int indexS = 0;
			int indexN = 0;
			for (int cardIndex = 0; cardIndex < card.length; cardIndex++) {
				if (countCount == cardCount[countIndex]) {
					countIndex++;
					turn ^= 1;
					countCount = 0;
				}
				if (turn == 1) {
					fromBitmap[cardIndex] = getBitmapAreaPile();
					toBitmap[cardIndex] = bitmapHandS[indexS];
					indexS++;
				} else {
					fromBitmap[cardIndex] = getBitmapAreaPile();
					toBitmap[cardIndex] = bitmapHandN[indexN];
					indexN++;
				}
				card[cardIndex] = layout.pile.popCard();
				
				countCount++;
			}
			
			setMotionMoveAllTypeC(card, fromBitmap, toBitmap, 0);
			main.soundManager.play(2, getSoundDealLoopCount());
			
			anmManager.init(AC_DEAL, 8);
		} else if (motionSeq == 1) {
			CardLayout layout = main.engine.getCardLayout();
			setMotionMove(layout.pile.popCard(), getBitmapAreaPile(), getBitmapAreaTrumpMove());
			anmManager.init(AC_DEAL, 5);
		} else if (motionSeq == 2) {
			DrawBitmap bitmapTrump = getBitmapAreaTrumpMove();
			setMotionFlip(mMove.card, bitmapTrump);
			anmManager.init(AC_DEAL, 2);
		} else if (motionSeq == 3) {
			DrawBitmap bitmapTrump = getBitmapAreaTrumpMove();
			DrawBitmap bitmapTrumpMove = getBitmapAreaTrump();
			setMotionMove(mFlip.card, bitmapTrump, bitmapTrumpMove, 1);
			anmManager.init(AC_DEAL, 5);
		} else if (motionSeq == 4) {
			setDrawMessage(getDrawBitmapMeld(GameEngine.MELD_TRUMP_SEVEN), getDrawMessageWidth(GameEngine.MELD_TRUMP_SEVEN));
			drawView();
			setMotionWait(getAnimationSpeedMessage());
			anmManager.init(AC_DEAL, 4);
		} else if (motionSeq == 5) {
			CardLayout layout = main.engine.getCardLayout();
			
			Card[] cardList = main.engine.getCardListWithoutNull(layout.handS);
			DrawBitmap[] bitmapList = getBitmapAreaHandS(cardList.length);
			setMotionFlipAll(cardList, bitmapList, 2);
			anmManager.init(AC_DEAL, 3);
		} else if (motionSeq == 6) {
			CardLayout layout = main.engine.getCardLayout();

			// Each card moves from its current slot to its sorted slot. The hand array is cleared
			// so only the moving copies show until the exit step refills it in sorted order.
			Card[] card = main.engine.getSortedHandS(main.settings.getAutoSort());
			DrawBitmap[] before = getBitmapAreaHandS(card.length);
			DrawBitmap[] fromList = new DrawBitmap[card.length];
			DrawBitmap[] toList = new DrawBitmap[card.length];

			for (int cnt = 0; cnt < card.length; cnt++) {
				fromList[cnt] = before[main.engine.getListIndex(layout.handS, card[cnt])];
				toList[cnt] = before[cnt];
			}
			for (int cnt = 0; cnt < layout.handS.length; cnt++) {
				layout.handS[cnt] = null;
			}
			setMotionMoveAll(card, fromList, toList);
			
			anmManager.init(AC_DEAL, 6);
		}
		startAnimation();
	}

	/**
	 * Commits the deal steps. The packet walk repeats the one in setAnimationDeal, so each
	 * animated card lands in the hand slot it flew to.
	 */
	void exitAnimationDeal() {
		if (motionSeq == 0) { // deal
			CardLayout layout = main.engine.getCardLayout();
			int maxHandSize = main.engine.getMaxHandSize();
			Card[] card = new Card[maxHandSize * 2];

			// 1 = south receives, 0 = north receives
			int turn;
			if (main.engine.getDealer() == 1) {
				turn = 0;
			} else {
				turn = 1;
			}
			int[] cardCount = main.engine.getCardDeal();
			int countCount = 0;
			int countIndex = 0;
			int indexS = 0;
			int indexN = 0;
			for (int cardIndex = 0; cardIndex < card.length; cardIndex++) {
				if (countCount == cardCount[countIndex]) {
					turn ^= 1;
					countIndex++;
					countCount = 0;
				}
				if (turn == 1) {
					layout.handS[indexS] = mMoveAllTypeC.card[cardIndex];
					indexS++;
				} else {
					layout.handN[indexN] = mMoveAllTypeC.card[cardIndex];
					indexN++;
				}
				countCount++;
			}
			// Trump-suit setting 2 skips the turned trump steps and goes straight to opening the
			// hand.
			if (main.settings.getNetTrumpSuit() == 2) {
				motionSeq = 5;
			} else {
				motionSeq++;
			}
		} else if (motionSeq == 1) { // draw trump
			motionSeq++;
		} else if (motionSeq == 2) { // flip trump
			mFlip.card.setReverse(false);
			motionSeq++;
		} else if (motionSeq == 3) { // draw sound
			main.soundManager.play(1);
			CardLayout layout = main.engine.getCardLayout();
			layout.trump = mMove.card;
			main.engine.setTrumpSuit(layout.trump.getSuit());
			if (main.settings.getOpponent() == GameSettings.OPPONENT_AI) {
				brainMemoryCard(layout.trump);
			}
			// A turned trump seven scores at once in step 4; otherwise step 4 is skipped.
			if (main.engine.isTrumpSeven(layout.trump)) {
				motionSeq++;
			} else {
				motionSeq += 2;
			}
		} else if (motionSeq == 4) { // check trump seven
			CardLayout layout = main.engine.getCardLayout();
			initDrawMessage();
			layout.trump = main.engine.getMeldTrumpCard(layout.trump);
			main.engine.addMeldPointTrumpSeven();
			motionSeq++;
		} else if (motionSeq == 5) { // open hand
			CardLayout layout = main.engine.getCardLayout();
			if (main.settings.getOpponent() == GameSettings.OPPONENT_AI) {
				brainMemoryCardList(layout.handN);
			}
			
			for (int cnt = 0; cnt < mFlipAll.card.length; cnt++) {
				mFlipAll.card[cnt].setReverse(false);
			}
			motionSeq++;
		} else if (motionSeq == 6) { // sort hand
			CardLayout layout = main.engine.getCardLayout();
			for (int cnt = 0; cnt < mMoveAll.card.length; cnt++) {
				layout.handS[cnt] = mMoveAll.card[cnt];
			}
			// Carte blanche is checked in both hands. The turn then passes, and play opens with a
			// carte blanche prompt or the first trick.
			if (main.engine.checkCarteBlanche(layout.handS)) {
				main.engine.setCarteBlancheFlgS(true);
			}
			if (main.engine.checkCarteBlanche(layout.handN)) {
				main.engine.setCarteBlancheFlgN(true);
			}
			
			changeTurn();
			if (main.engine.getCarteBlancheFlg()) {
				main.engine.setState(GameEngine.STATE_CARTE_BLANCHE);
			} else {
				main.engine.setState(GameEngine.STATE_TRICK);
			}
			countTrickMove();
			stopAnimation(getThinkState());
			return;
		}
		setAnimationDeal();
	}

	//---------------------------------------------------------------------------------------
	// --- trick
	//---------------------------------------------------------------------------------------

	void setAnimationTrick() {
		// Each side's animation shows the trick card coming from its own seat.
		if (main.engine.getTurn() == 1) {
			setAnimationTrickS();
		} else if (main.engine.getTurn() == 2) {
			setAnimationTrickN();
		}
	}

	void exitAnimationTrick() {
		if (main.engine.getTurn() == 1) {
			exitAnimationTrickS();
		} else if (main.engine.getTurn() == 2) {
			exitAnimationTrickN();
		}
	}

	//---------------------------------------------------------------------------------------
	
	void setAnimationTrickS() {
		// Step 0 moves the played south card to the trick slot while its row closes up. With drag
		// control the card was already dropped, so the step runs no motion. Step 1 shows the trump
		// seven message when the seven of trumps is played before the last tricks.
		if (motionSeq == 0) { // play out card
			CardLayout layout = main.engine.getCardLayout();
			if (main.settings.getControl() == 2) {
				// direct click
				anmManager.init(AC_TRICK, 0);
				startAnimation();
				return;
			}
			
			Card[] handSList = layout.handS;
			int maxIndex = main.engine.getHandCountS();
			MeldCard[] handMeldSList = layout.handMeldS;
			int maxMeldIndex = main.engine.getHandMeldCountS();
			Card card = motionCard;

			Card[] cardList = new Card[maxIndex + maxMeldIndex];
			DrawBitmap[] fromList = new DrawBitmap[cardList.length];
			DrawBitmap[] toList = new DrawBitmap[cardList.length];

			DrawBitmap[] bitmapMeldS;
			DrawBitmap[] bitmapMeldS2;
			DrawBitmap[] bitmapS;
			DrawBitmap[] bitmapS2;
			// Row layouts before and after removal. Only the row losing the card shrinks, but the
			// hand row is recomputed either way because its start x depends on the meld-row count.
			if (motionIsMeld) {
				bitmapS = getBitmapAreaHandS(maxIndex, maxMeldIndex);
				bitmapS2 = getBitmapAreaHandS(maxIndex, maxMeldIndex - 1);
				bitmapMeldS = getBitmapAreaHandMeldS(maxMeldIndex);
				bitmapMeldS2 = getBitmapAreaHandMeldS(maxMeldIndex - 1);
			} else {
				bitmapS = getBitmapAreaHandS(maxIndex, maxMeldIndex);
				bitmapS2 = getBitmapAreaHandS(maxIndex - 1, maxMeldIndex);
				bitmapMeldS = getBitmapAreaHandMeldS(maxMeldIndex);
				bitmapMeldS2 = getBitmapAreaHandMeldS(maxMeldIndex);
			}
			DrawBitmap bitmapTrickS = getBitmapAreaTrickCardS();
			
			// hand
			int index = 0;
			index = setAnimationDataHandMoveOutSingle(cardList, fromList, toList, handSList, card, bitmapS, bitmapS2, bitmapTrickS, index);
			// hand meld
			index = setAnimationDataHandMoveOutSingle(cardList, fromList, toList, handMeldSList, card, bitmapMeldS, bitmapMeldS2, bitmapTrickS, index);
			
			setMotionMoveAll(cardList, fromList, toList, 2);
			anmManager.init(AC_TRICK, 6);
			
		} else {
			CardLayout layout = main.engine.getCardLayout();
			if (!main.engine.getLastTrickFlg() && main.engine.isValidTrumpSeven(layout.cardS)) {
				setDrawMessage(getDrawBitmapMeld(GameEngine.MELD_TRUMP_SEVEN), getDrawMessageWidth(GameEngine.MELD_TRUMP_SEVEN));
				drawView();
				setMotionWait(getAnimationSpeedMessage());
				anmManager.init(AC_TRICK, 4);
			} else {
				anmManager.init(AC_TRICK, 0);
			}
		}
		startAnimation();
	}

	/**
	 * Step 0 removes the card from its row and left-aligns the row. Then the card is shown to the
	 * AI, a trump seven scores and may end the game, the card leaves the declared melds (or carte
	 * blanche ends in the last tricks), and either the full trick is settled or the turn passes.
	 */
	void exitAnimationTrickS() {
		if (motionSeq == 0) {
			main.soundManager.play(1);
			CardLayout layout = main.engine.getCardLayout();
			if (motionIsMeld) {
				layout.cardS = layout.handMeldS[motionCardIndex];
				layout.handMeldS[motionCardIndex] = null;
				layout.handMeldS = main.engine.getLeftAlignedMeldList(layout.handMeldS);
			} else {
				layout.cardS = layout.handS[motionCardIndex];
				layout.handS[motionCardIndex] = null;
				layout.handS = main.engine.getLeftAlignedCardList(layout.handS);
			}
			motionSeq++;
			setAnimationTrickS();
			return;
		}
		
		CardLayout layout = main.engine.getCardLayout();
		if (main.settings.getOpponent() == GameSettings.OPPONENT_AI) {
			brainMemoryCard(layout.cardS);
		}
		
		initDrawMessage();
		if (!main.engine.getLastTrickFlg() && main.engine.isValidTrumpSeven(layout.cardS)) {
			main.engine.addMeldPointTrumpSeven();
			if (checkAnimationGameEnd()) { return; }
		}
		
		if (!main.engine.getLastTrickFlg()) {
			main.engine.removeCardFromDeclaredMeldList(layout.cardS);
		} else {
			main.engine.setCarteBlancheFlgS(false);
		}

		// checkTrickWinner gets the other side (2 here, 1 in the north handler), whose card was
		// already down. Without auto face-down, the user's tap triggers the trick check.
		if (layout.cardS != null && layout.cardN != null) {
			motionTrickWinner = main.engine.checkTrickWinner(2);
			motionTrickArrowFlg = true;
			if (main.settings.getAutoFaceDown()) {
				clickTrickCheck();
			} else {
				main.engine.setTurn(1);
				if (!main.engine.getLastTrickFlg()) {
					main.engine.setState(GameEngine.STATE_TRICK_CHECK);
				} else {
					main.engine.setState(GameEngine.STATE_LAST_TRICK_CHECK);
				}
				stopAnimation(getThinkState());
			}
		} else {
			changeTurn();
			if (main.engine.getCarteBlancheFlg()) {
				main.engine.setState(GameEngine.STATE_CARTE_BLANCHE);
			} else if (!main.engine.getLastTrickFlg()) {
				main.engine.setState(GameEngine.STATE_TRICK);
			} else {
				main.engine.setState(GameEngine.STATE_LAST_TRICK);
			}
			stopAnimation(getThinkState());
		}
	}



	/**
	 * A north card from the meld row just moves to the trick slot. A hidden hand card is first
	 * moved to the end of the hand, then flipped while moving (type 14) as the rest of the row
	 * closes up.
	 */
	void setAnimationTrickN() {
		if (motionSeq == 0) {
			CardLayout table = main.engine.getCardLayout();
			Card[] handN = table.handN;
			int handCount = main.engine.getHandCountN();
			MeldCard[] handMeldN = table.handMeldN;
			int meldCount = main.engine.getHandMeldCountN();
			Card motionCard = this.motionCard;
			int listCount = handCount + meldCount;
			// A hand card is animated by the flip-and-move motion, so it is left out of the plain
			// move list.
			if (motionIsMeld == false) {
				listCount--;
			}
			Card[] moveCard = new Card[listCount];
			DrawBitmap[] moveBefore = new DrawBitmap[listCount];
			DrawBitmap[] moveAfter = new DrawBitmap[listCount];
			int idx;
			DrawBitmap[] handNBefore;
			DrawBitmap[] handNAfter;
			DrawBitmap[] handMeldNBefore;
			DrawBitmap[] handMeldNAfter;
			if (motionIsMeld == true) {
				handNBefore = getBitmapAreaHandN(handCount, meldCount);
				handNAfter = getBitmapAreaHandN(handCount, meldCount - 1);
				handMeldNBefore = getBitmapAreaHandMeldN(meldCount);
				handMeldNAfter = getBitmapAreaHandMeldN(meldCount - 1);
				idx = 0;
			} else {
				handNBefore = getBitmapAreaHandN(handCount, meldCount);
				handNAfter = getBitmapAreaHandN(handCount - 1, meldCount);
				handMeldNBefore = getBitmapAreaHandMeldN(meldCount);
				handMeldNAfter = getBitmapAreaHandMeldN(meldCount);
				idx = 0;
			}
			DrawBitmap trickCard = getBitmapAreaTrickCardN();
			if (motionIsMeld == true) {
				idx = setAnimationDataHandMoveOutSingle(moveCard, moveBefore, moveAfter, handN, motionCard, handNBefore, handNAfter, trickCard, idx);
				idx = setAnimationDataHandMoveOutSingle(moveCard, moveBefore, moveAfter, handMeldN, motionCard, handMeldNBefore, handMeldNAfter, trickCard, idx);
				setMotionMoveAll(moveCard, moveBefore, moveAfter, 2);
				anmManager.init(AC_TRICK, 6);
			} else {
				// moveCardToLastForHandN returns the card's new index, so the layout before the
				// play already shows it at the right end.
				motionCardIndex = main.engine.moveCardToLastForHandN(motionCard);
				Card[] removeCard = main.engine.copyHandWithRemovedCard(handN, motionCard);
				DrawBitmap playCard = handNBefore[motionCardIndex];
				idx = setAnimationDataHandMove(moveCard, moveBefore, moveAfter, handN, removeCard, handNBefore, handNAfter, idx);
				idx = setAnimationDataHandMove(moveCard, moveBefore, moveAfter, handMeldN, handMeldN, handMeldNBefore, handMeldNAfter, idx);
				setMotionPlayCardFlip(motionCard, playCard, trickCard, 2, false, 0, 0, moveCard, moveBefore, moveAfter, false, 0);
				anmManager.init(AC_TRICK, 14);
			}
		}
		else if (motionSeq == 1) {
			CardLayout table = main.engine.getCardLayout();
			boolean isLastTrick = main.engine.getLastTrickFlg();
			if (isLastTrick == false && main.engine.isValidTrumpSeven(table.cardN) == true) {
				setDrawMessage(getDrawBitmapMeld(GameEngine.MELD_TRUMP_SEVEN), getDrawMessageWidth(GameEngine.MELD_TRUMP_SEVEN));
				drawView();
				setMotionWait(getAnimationSpeedMessage());
				anmManager.init(AC_TRICK, 4);
			} else {
				anmManager.init(AC_TRICK, 0);
			}
		}
		startAnimation();
	}
	
	/**
	 * Mirror of exitAnimationTrickS for north. A hand card is also turned face up when it reaches
	 * the trick slot.
	 */
	void exitAnimationTrickN() {
		if (motionSeq == 0) {
			main.soundManager.play(1);
			CardLayout table = main.engine.getCardLayout();
			if (motionIsMeld == true) {
				table.cardN = table.handMeldN[motionCardIndex];
				table.handMeldN[motionCardIndex] = null;
				table.handMeldN = main.engine.getLeftAlignedMeldList(table.handMeldN);
			} else {
				table.cardN = table.handN[motionCardIndex];
				table.handN[motionCardIndex] = null;
				table.handN = main.engine.getLeftAlignedCardList(table.handN);
				table.cardN.setReverse(false);
			}
			motionSeq++;
		}
		else if (motionSeq == 1) {
			CardLayout table = main.engine.getCardLayout();
			initDrawMessage();
			// Before the last trick phase, the trump-seven points are added before the game-end
			// check, so those points alone can end the game. In that case the method returns early
			// and the turn and state are left as they are.
			if (!main.engine.getLastTrickFlg() && main.engine.isValidTrumpSeven(table.cardN)) {
				main.engine.addMeldPointTrumpSeven();
				boolean ret = checkAnimationGameEnd();
				if (ret == true) {
					return;
				}
			}
			boolean isLastTrick = main.engine.getLastTrickFlg();
			if (isLastTrick == false) {
				main.engine.removeCardFromDeclaredMeldList(table.cardN);
			} else {
				main.engine.setCarteBlancheFlgN(false);
			}
			if (table.cardS != null && table.cardN != null) {
				int checkResult = main.engine.checkTrickWinner(1);
				motionTrickWinner = checkResult;
				motionTrickArrowFlg = true;
				if (main.settings.getAutoFaceDown() == true) {
					clickTrickCheck();
					return;
				}
				main.engine.setTurn(1);
				boolean isLastDraw = main.engine.getLastTrickFlg();
				if (isLastDraw == false) {
					main.engine.setState(GameEngine.STATE_TRICK_CHECK);
				} else {
					main.engine.setState(GameEngine.STATE_LAST_TRICK_CHECK);
				}
			} else {
				changeTurn();
				if (main.engine.getCarteBlancheFlg() == true) {
					main.engine.setState(GameEngine.STATE_CARTE_BLANCHE);
				} else {
					boolean isLastDraw = main.engine.getLastTrickFlg();
					if (isLastDraw == false) {
						main.engine.setState(GameEngine.STATE_TRICK);
					} else {
						main.engine.setState(GameEngine.STATE_LAST_TRICK);
					}
				}
			}
			stopAnimation(getThinkState());
			return;
		}
		setAnimationTrickN();
	}

	/**
	 * Step 0 runs no motion in live play without auto face-down, since the user's tap already
	 * asked for the check, and waits a set time otherwise. Step 1 turns both trick cards down.
	 * Step 2 moves both to the winner's waste, clearing the trick slots first so the cards show
	 * only as moving copies.
	 */
	void setAnimationTrickCheck() {
		if (motionSeq == 0) {
			drawView();
			if (main.context.isReplayMode() == false && main.settings.getAutoFaceDown() == false) {
				anmManager.init(AC_TRICK_CHECK, 0);
			} else {
				setMotionWait(getAnimationSpeedTrick());
				anmManager.init(AC_TRICK_CHECK, 4);
			}
		}
		else if (motionSeq == 1) {
			CardLayout table = main.engine.getCardLayout();
			// flip down
			Card[] moveCard = new Card[2];
			DrawBitmap[] moveBefore = new DrawBitmap[2];
			moveCard[0] = table.cardS;
			moveCard[1] = table.cardN;
			moveBefore[0] = getBitmapAreaTrickCardS();
			moveBefore[1] = getBitmapAreaTrickCardN();
			setMotionFlipAll(moveCard, moveBefore, 2);
			anmManager.init(AC_TRICK_CHECK, 3);
		}
		else {
			CardLayout table = main.engine.getCardLayout();
			Card[] moveCard = new Card[2];
			DrawBitmap[] moveBefore = new DrawBitmap[2];
			DrawBitmap[] moveAfter = new DrawBitmap[2];
			// Index 0 holds the loser's card, and the exit step pushes index 0 then 1 onto the
			// winner's waste, so the winner's own card ends on top.
			if (motionTrickWinner == 1) {
				moveCard[0] = table.cardN;
				moveCard[1] = table.cardS;
				moveBefore[0] = getBitmapAreaTrickCardN();
				moveBefore[1] = getBitmapAreaTrickCardS();
				moveAfter[1] = moveAfter[0] = getBitmapAreaWasteS();
			} else {
				moveCard[0] = table.cardS;
				moveCard[1] = table.cardN;
				moveBefore[0] = getBitmapAreaTrickCardS();
				moveBefore[1] = getBitmapAreaTrickCardN();
				moveAfter[1] = moveAfter[0] = getBitmapAreaWasteN();
			}
			table.cardS = null;
			table.cardN = null;
			setMotionMoveAll(moveCard, moveBefore, moveAfter);
			anmManager.init(AC_TRICK_CHECK, 6);
		}
		startAnimation();
	}
	
	/**
	 * Settles the trick: both cards go to the winner's waste with brisque points, and the winner
	 * leads next. Outside the last tricks the draw phase starts, with optional auto meld selection
	 * or auto draw for the user. In the last tricks play continues, or at deal end the last-trick
	 * point is added and the deal ends.
	 */
	void exitAnimationTrickCheck() {
		if (motionSeq == 0) {
			motionTrickArrowFlg = false;
			motionSeq++;
		}
		else if (motionSeq == 1) {
			CardLayout table = main.engine.getCardLayout();
			table.cardS.setReverse(true);
			table.cardN.setReverse(true);
			motionSeq++;
		}
		else {
			main.engine.getCardLayout();
			CardPile waste = main.engine.getWaste(motionTrickWinner);
			waste.pushCard(main.engine.convertMeldCardToCard(mMoveAll.card[0]));
			waste.pushCard(main.engine.convertMeldCardToCard(mMoveAll.card[1]));
			main.engine.addBrisquePoint(motionTrickWinner, mMoveAll.card[0]);
			main.engine.addBrisquePoint(motionTrickWinner, mMoveAll.card[1]);
			setTurn(motionTrickWinner);
			boolean dealEnd = main.engine.checkDealEnd();
			if (dealEnd == false) {
				boolean ret = checkAnimationGameEnd();
				if (ret == true) {
					return;
				}
			}
			boolean isLastDraw = main.engine.getLastTrickFlg();
			if (isLastDraw == false) {
				main.engine.setState(GameEngine.STATE_DRAW1);
				boolean replay = main.context.isReplayMode();
				if (replay == false && motionTrickWinner == 1) {
					Meld meld = null;
					// The highest meld is looked up when either auto option is on. Auto draw then
					// fires only when there is no meld to make.
					if (main.settings.getAutoMeld() == true || main.settings.getAutoDraw() == true) {
						meld = main.engine.getMaxPointMeld();
					}
					if (main.settings.getAutoMeld() == true && meld != null) {
						synchronized (main.getHolder()) {
							initSelectedCard();
							main.engine.selectMeldCardS(meld.getList());
							updateSelectedMeldType();
						}
					}
					if (main.settings.getAutoDraw() == true && meld == null) {
						clickDraw();
						return;
					}
				}
			} else {
				if (dealEnd == false) {
					main.engine.setState(GameEngine.STATE_LAST_TRICK);
					countTrickMove();
				} else {
					main.engine.setLastTrickPoint(motionTrickWinner);
				}
			}
			if (dealEnd == true) {
				cancelAnimation(0);
				setDealEnd();
			} else {
				stopAnimation(getThinkState());
			}
			return;
		}
		setAnimationTrickCheck();
	}
	
	/**
	 * Dispatches to the animation for the side that is drawing.
	 */
	void setAnimationDraw() {
		if (main.engine.getTurn() == 1) {
			setAnimationDrawS();
		}
		else if (main.engine.getTurn() == 2) {
			setAnimationDrawN();
		}
	}
	
	void exitAnimationDraw() {
		if (main.engine.getTurn() == 1) {
			exitAnimationDrawS();
		}
		else if (main.engine.getTurn() == 2) {
			exitAnimationDrawN();
		}
	}
	
	/**
	 * Step 0 flips the top pile card. With an empty pile it takes the turned trump instead, which
	 * is already face up, so no flip runs. Step 1 inserts the card into the sorted hand while the
	 * rest slide to their new places.
	 */
	void setAnimationDrawS() {
		if (motionSeq == 0) {
			CardLayout table = main.engine.getCardLayout();
			CardPile pile = table.pile;
			if (pile.size() == 0) {
				Card trump = table.trump;
				motionCard = trump;
				anmManager.init(AC_DRAW, 0);
				startAnimation();
				return;
			}
			Card card = pile.popCard();
			motionCard = card;
			DrawBitmap cardBefore = getBitmapAreaPile();
			setMotionFlip(card, cardBefore);
			anmManager.init(AC_DRAW, 2);
		}
		else if (motionSeq == 1) {
			CardLayout table = main.engine.getCardLayout();
			Card[] addedHand = main.engine.copyHandWithAddedCard(table.handS, motionCard);
			int autoSort = main.settings.getAutoSort();
			Card[] sortedHand = main.engine.getSortedHand(addedHand, false, autoSort);
			int listCount = main.engine.getCardCount(sortedHand);
			Card[] moveCard = new Card[listCount];
			DrawBitmap[] moveBefore = new DrawBitmap[listCount];
			DrawBitmap[] moveAfter = new DrawBitmap[listCount];
			DrawBitmap[] handSBefore = getBitmapAreaHandS(listCount - 1);
			DrawBitmap[] handSAfter = getBitmapAreaHandS(listCount);
			DrawBitmap drawCard = null;
			Card trump = table.trump;
			// Drawing the trump empties the trump spot, so it is not drawn twice.
			if (trump != null && motionCard.equalKey(trump)) {
				drawCard = getBitmapAreaTrump();
				table.trump = null;
			} else {
				drawCard = getBitmapAreaPile();
			}
			setAnimationDataHandMoveInSingle(moveCard, moveBefore, moveAfter, table.handS, sortedHand, motionCard, handSBefore, handSAfter, drawCard, 0);
			main.engine.setCardListToHand(table.handS, sortedHand);
			setMotionMoveAll(moveCard, moveBefore, moveAfter, 2);
			main.soundManager.play(2);
			anmManager.init(AC_DRAW, 6);
		}
		startAnimation();
	}
	
	/**
	 * After south draws, an exhausted pile starts the last draw. Otherwise the turn passes: after
	 * the first draw the other player draws in STATE_DRAW2, and after the second a new trick or
	 * carte blanche prompt starts.
	 */
	void exitAnimationDrawS() {
		if (motionSeq == 0) {
			motionCard.setReverse(false);
			motionSeq++;
		}
		else if (motionSeq == 1) {
			main.engine.checkCarteBlancheFlg(1);
			boolean drawEnd = main.engine.checkExhaustedPile();
			if (drawEnd == true) {
				clickLastDraw();
				return;
			}
			changeTurn();
			if (main.engine.getState() == GameEngine.STATE_DRAW1_MOVE) {
				main.engine.setState(GameEngine.STATE_DRAW2);
			} else {
				if (main.engine.getCarteBlancheFlg() == true) {
					main.engine.setState(GameEngine.STATE_CARTE_BLANCHE);
				} else {
					main.engine.setState(GameEngine.STATE_TRICK);
				}
				countTrickMove();
			}
			stopAnimation(getThinkState());
			return;
		}
		setAnimationDrawS();
	}
	
	/**
	 * North draws face down. A pile card needs no flip step, but the turned trump is face up and
	 * is flipped down.
	 */
	void setAnimationDrawN() {
		if (motionSeq == 0) {
			CardLayout table = main.engine.getCardLayout();
			CardPile pile = table.pile;
			if (pile.size() > 0) {
				Card card = pile.popCard();
				motionCard = card;
				anmManager.init(AC_DRAW, 0);
				startAnimation();
				return;
			}
			Card trump = table.trump;
			motionCard = trump;
			DrawBitmap cardBefore = getBitmapAreaTrump();
			setMotionFlip(trump, cardBefore, 2);
			anmManager.init(AC_DRAW, 2);
		}
		else if (motionSeq == 1) {
			CardLayout table = main.engine.getCardLayout();
			// North's hand is not sorted when the card is added.
			Card[] addedHand = main.engine.copyHandWithAddedCard(table.handN, motionCard);
			int listCount = main.engine.getCardCount(addedHand);
			Card[] moveCard = new Card[listCount];
			DrawBitmap[] moveBefore = new DrawBitmap[listCount];
			DrawBitmap[] moveAfter = new DrawBitmap[listCount];
			DrawBitmap[] handNBefore = getBitmapAreaHandN(listCount - 1);
			DrawBitmap[] handNAfter = getBitmapAreaHandN(listCount);
			DrawBitmap drawCard = null;
			Card trump = table.trump;
			if (trump != null && motionCard.equalKey(trump)) {
				drawCard = getBitmapAreaTrump();
				table.trump = null;
			} else {
				drawCard = getBitmapAreaPile();
			}
			setAnimationDataHandMoveInSingle(moveCard, moveBefore, moveAfter, table.handN, addedHand, motionCard, handNBefore, handNAfter, drawCard, 0);
			main.engine.setCardListToHand(table.handN, addedHand);
			setMotionMoveAll(moveCard, moveBefore, moveAfter, 2);
			main.soundManager.play(2);
			anmManager.init(AC_DRAW, 6);
		}
		startAnimation();
	}
	
	/**
	 * After north's first draw the user draws next, at once if auto draw is on. After north's
	 * second draw a new trick starts.
	 */
	void exitAnimationDrawN() {
		if (motionSeq == 0) {
			motionCard.setReverse(true);
			motionSeq++;
		}
		else if (motionSeq == 1) {
			int opponent = main.settings.getOpponent();
			if (opponent == GameSettings.OPPONENT_AI) {
				brainMemoryCard(motionCard);
			}
			main.engine.checkCarteBlancheFlg(2);
			boolean drawEnd = main.engine.checkExhaustedPile();
			if (drawEnd == true) {
				clickLastDraw();
				return;
			}
			changeTurn();
			if (main.engine.getState() == GameEngine.STATE_DRAW1_MOVE) {
				main.engine.setState(GameEngine.STATE_DRAW2);
				boolean replay = main.context.isReplayMode();
				// Auto draw is suppressed in replay, where the user's draw comes from the log.
				if (replay == false && main.settings.getAutoDraw() == true) {
					clickDraw();
					return;
				}
			} else {
				if (main.engine.getCarteBlancheFlg() == true) {
					main.engine.setState(GameEngine.STATE_CARTE_BLANCHE);
				} else {
					main.engine.setState(GameEngine.STATE_TRICK);
				}
				countTrickMove();
			}
			stopAnimation(getThinkState());
			return;
		}
		setAnimationDrawN();
	}

	/**
	 * Before the last tricks, meld-row cards go back into the hands. Step 0 turns north's meld row
	 * face down; step 1 merges each side's meld row into its hand (south's sorted), moving cards
	 * from both rows.
	 */
	void setAnimationLastDraw() {
		if (motionSeq == 0) {
			CardLayout table = main.engine.getCardLayout();
			MeldCard[] moveCardMeld = table.handMeldN;
			int listCount = main.engine.getCardCount(moveCardMeld);
			if (listCount == 0) {
				anmManager.init(AC_LAST_DRAW, 0);
				startAnimation();
				return;
			}
			Card[] moveCard = new Card[listCount];
			DrawBitmap[] moveBefore = new DrawBitmap[listCount];
			DrawBitmap[] handMeldNBefore = getBitmapAreaHandMeldN(listCount);
			int idx = 0;
			for (int i = 0; i < moveCardMeld.length; i++) {
				MeldCard mc = moveCardMeld[i];
				if (mc != null) {
					moveCard[idx] = mc;
					moveBefore[idx] = handMeldNBefore[idx];
					idx++;
				}
			}
			setMotionFlipAll(moveCard, moveBefore, 2);
			anmManager.init(AC_LAST_DRAW, 3);
		}
		else if (motionSeq == 1) {
			// Runs under the holder lock because the layout arrays are changed here while a frame
			// may be drawn.
			synchronized (main.getHolder()) {
				CardLayout table = main.engine.getCardLayout();
				Card[] handS = table.handS;
				int handSCnt = main.engine.getCardCount(handS);
				MeldCard[] handMeldS = table.handMeldS;
				int handMeldSCnt = main.engine.getCardCount(handMeldS);
				Card[] handN = table.handN;
				int handNCnt = main.engine.getCardCount(handN);
				MeldCard[] handMeldN = table.handMeldN;
				int handMeldNCnt = main.engine.getCardCount(handMeldN);
				int listCount = 0;
				// Only a side with meld-row cards takes part. Its hand cards are included because
				// the hand's start x shifts once the meld row empties.
				if (handMeldSCnt > 0) {
					listCount += handSCnt + handMeldSCnt;
				}
				if (handMeldNCnt > 0) {
					listCount += handNCnt + handMeldNCnt;
				}
				if (listCount == 0) {
					anmManager.init(AC_LAST_DRAW, 0);
					startAnimation();
					return;
				}
				Card[] moveCard = new Card[listCount];
				DrawBitmap[] moveBefore = new DrawBitmap[listCount];
				DrawBitmap[] moveAfter = new DrawBitmap[listCount];
				int idx = 0;
				if (handMeldSCnt > 0) {
					Card[] addedHand = main.engine.copyHandWithAddedList(table.handS, handMeldS);
					int autoSort = main.settings.getAutoSort();
					Card[] sortedHand = main.engine.getSortedHand(addedHand, false, autoSort);
					DrawBitmap[] handMeldSBefore = getBitmapAreaHandMeldS(handMeldSCnt);
					DrawBitmap[] handSBefore = getBitmapAreaHandS(handSCnt, handMeldSCnt);
					DrawBitmap[] handSAfter = getBitmapAreaHandS(handSCnt + handMeldSCnt, 0);
					idx = setAnimationDataHandMoveIn(moveCard, moveBefore, moveAfter, table.handS, sortedHand, handSBefore, handSAfter, handMeldS, handMeldSBefore, 0);
					main.engine.setCardListToHand(table.handS, sortedHand);
					for (int i = 0; i < table.handMeldS.length; i++) {
						table.handMeldS[i] = null;
					}
				}
				if (handMeldNCnt > 0) {
					Card[] addedHand = main.engine.copyHandWithAddedList(table.handN, handMeldN);
					DrawBitmap[] handMeldNBefore = getBitmapAreaHandMeldN(handMeldNCnt);
					DrawBitmap[] handNBefore = getBitmapAreaHandN(handNCnt, handMeldNCnt);
					DrawBitmap[] handNAfter = getBitmapAreaHandN(handNCnt + handMeldNCnt, 0);
					setAnimationDataHandMoveIn(moveCard, moveBefore, moveAfter, table.handN, addedHand, handNBefore, handNAfter, handMeldN, handMeldNBefore, idx);
					main.engine.setCardListToHand(table.handN, addedHand);
					for (int i = 0; i < table.handMeldN.length; i++) {
						table.handMeldN[i] = null;
					}
				}
				setMotionMoveAll(moveCard, moveBefore, moveAfter, 2);
				anmManager.init(AC_LAST_DRAW, 6);
			}
		}
		startAnimation();
	}
	
	/**
	 * Enters the last tricks with the turn passed. A pending carte blanche is offered first.
	 */
	void exitAnimationLastDraw() {
		if (motionSeq == 0) {
			CardLayout table = main.engine.getCardLayout();
			MeldCard[] handMeldN = table.handMeldN;
			int listCount = main.engine.getCardCount(handMeldN);
			if ((listCount) > 0) {
				for (int i = 0; i < handMeldN.length; i++) {
					MeldCard mc = handMeldN[i];
					if (mc != null) {
						mc.setReverse(true);
					}					
				}
			}
			motionSeq++;
		}
		else if (motionSeq == 1) {
			main.engine.setLastTrickFlg(true);
			changeTurn();
			if (main.engine.getCarteBlancheFlg() == true) {
				main.engine.setState(GameEngine.STATE_CARTE_BLANCHE);
			} else {
				main.engine.setState(GameEngine.STATE_LAST_TRICK);
			}
			stopAnimation(getThinkState());
			return;
		}
		setAnimationLastDraw();
	}
	
	/**
	 * Dispatches to the meld animation for the side on turn; any turn other than 1 is treated as
	 * north.
	 */
	void setAnimationMeld() {
		if (main.engine.getTurn() == 1) {
			setAnimationMeldS();
		} else {
			setAnimationMeldN();
		}
	}
	
	void exitAnimationMeld() {
		if (main.engine.getTurn() == 1) {
			exitAnimationMeldS();
		} else {
			exitAnimationMeldN();
		}
	}



	/**
	 * South meld steps: 0 moves the meld cards from the hand and meld row to the table in meld
	 * order while the rest close up, 1 shows the meld message, and 2 moves the table cards into
	 * the meld row.
	 */
	void setAnimationMeldS() {
		if (motionSeq == 0) {
			// アニメーションデータを作成する
			// 手札と付合手札から場へ移動
			Card[] handMoveNew;	// 残り手札
			Card[] handMeldMoveNew;	// 残り付合手札
			Card[] handCurrent; // 編成前の手札
			int handCurrentCount;
			Card[] handMeldCurrent; // 編成前の付合手札
			int handMeldCurrentCount;
			int iHandCountMoveNew;
			int iHandMeldCountMoveNew;
			// 役の並び順にソート
			motionCardList = main.engine.getSortedMeldCard(motionCardList, motionMeldType);
			// 現在の手札
			handCurrent = main.engine.getHand();
			handCurrentCount = main.engine.getCardCount(handCurrent);
			handMeldCurrent = main.engine.getHandMeld();
			handMeldCurrentCount = main.engine.getCardCount(handMeldCurrent);
			// 移動後の手札
			handMoveNew = main.engine.copyHandWithRemovedList(handCurrent, motionHandList);
			iHandCountMoveNew = main.engine.getCardCount(handMoveNew);
			handMeldMoveNew = main.engine.copyHandWithRemovedList(handMeldCurrent, motionHandMeldList);
			iHandMeldCountMoveNew = main.engine.getCardCount(handMeldMoveNew);
			// アニメーションデータを作成
			int animCount = handCurrentCount + handMeldCurrentCount;
			Card[] card = new Card[animCount];
			DrawBitmap[] bitmapStart = new DrawBitmap[animCount];
			DrawBitmap[] bitmapEnd = new DrawBitmap[animCount];
			DrawBitmap[] bmpHandSCur = getBitmapAreaHandS(handCurrentCount, handMeldCurrentCount); // 現在の残り手札(移動開始)
			DrawBitmap[] bmpHandSNew = getBitmapAreaHandS(iHandCountMoveNew, iHandMeldCountMoveNew);	// 残り手札
			DrawBitmap[] bmpHandMeldSCur = getBitmapAreaHandMeldS(handMeldCurrentCount); // 現在の残り付合手札(移動開始)
			DrawBitmap[] bmpHandMeldSNew = getBitmapAreaHandMeldS(iHandMeldCountMoveNew);	// 残り付合手札
			DrawBitmap[] bmpMeldNew = getBitmapAreaMeld(motionCardList.length);	// 場の表示領域
			int index = 0;
			// 残り手札の処理
			if (handCurrentCount > 0) {
				index = setAnimationDataHandMoveOut(card, bitmapStart, bitmapEnd, handCurrent, handMoveNew,
						bmpHandSCur, bmpHandSNew, motionCardList, bmpMeldNew, 0);
			}
			// 残り付合手札の処理
			if (handMeldCurrentCount > 0) {
				setAnimationDataHandMoveOut(card, bitmapStart, bitmapEnd, handMeldCurrent, handMeldMoveNew,
						bmpHandMeldSCur, bmpHandMeldSNew, motionCardList, bmpMeldNew, index);
			}

			// アニメーションデータを設定して実行
			setMotionMoveAll(card, bitmapStart, bitmapEnd, 2);
			main.soundManager.play(2);
			anmManager.init(AC_MELD, 6);
		} else if (motionSeq == 1) {
			// 描画メッセージの設定
			int msgType = motionMeldType;
			setDrawMessage(getDrawBitmapMeld(msgType), getDrawMessageWidth(msgType));
			// ウェイト(吹き出し表示)の開始
			drawView();
			setMotionWait(getAnimationSpeedMessage());
			anmManager.init(AC_MELD, 4);
		} else if (motionSeq == 2) {
			// アニメーションデータを作成する
			// 場のカードを付合手札へ移動
			Card[] handMeldMoveNew;	// 移動後の付合手札
			Card[] handCurrent; // 現在の手札
			int handCurrentCount;
			Card[] handMeldCurrent; // 現在の付合手札
			int handMeldCurrentCount;
			int iHandMeldCountMoveNew;
			CardLayout cardLayout = main.engine.getCardLayout();
			// 描画メッセージの停止(消去)
			initDrawMessage();
			handCurrent = main.engine.getHand();
			handCurrentCount = main.engine.getCardCount(handCurrent);
			handMeldCurrent = main.engine.getHandMeld();
			handMeldCurrentCount = main.engine.getCardCount(handMeldCurrent);
			handMeldMoveNew = main.engine.copyHandWithAddedList(handMeldCurrent, cardLayout.meld);
			iHandMeldCountMoveNew = main.engine.getCardCount(handMeldMoveNew);
			// アニメーションデータを作成
			int animCount = handCurrentCount + iHandMeldCountMoveNew;
			Card[] card = new Card[animCount];
			DrawBitmap[] bitmapStart = new DrawBitmap[animCount];
			DrawBitmap[] bitmapEnd = new DrawBitmap[animCount];
			DrawBitmap[] bmpHandSCur = getBitmapAreaHandS(handCurrentCount, handMeldCurrentCount); // 現在の残り手札(移動開始)
			DrawBitmap[] bmpHandSNew = getBitmapAreaHandS(handCurrentCount, iHandMeldCountMoveNew);
			DrawBitmap[] bmpHandMeldSCur = getBitmapAreaHandMeldS(handMeldCurrentCount); // 現在の残り付合手札(移動開始)
			DrawBitmap[] bmpHandMeldSNew = getBitmapAreaHandMeldS(iHandMeldCountMoveNew);
			DrawBitmap[] bmpMeldNew = getBitmapAreaMeld(cardLayout.meld.length);	// 場の表示領域
			int indexAnim = 0;		// アニメーションデータの配列要素位置
			// 残り手札の処理
			if (handCurrentCount > 0) {
				indexAnim = setAnimationDataHandMove(card, bitmapStart, bitmapEnd, handCurrent, handCurrent,
						bmpHandSCur, bmpHandSNew, 0);
			}
			// 付合手札の処理
			setAnimationDataHandMoveIn(card, bitmapStart, bitmapEnd, handMeldCurrent, handMeldMoveNew,
					bmpHandMeldSCur, bmpHandMeldSNew, cardLayout.meld, bmpMeldNew, indexAnim);

			// 場のカードを付合手札に設定
			main.engine.setCardListToHand(cardLayout.handMeldS, handMeldMoveNew);
			cardLayout.meld = null;

			// アニメーションデータを設定して実行
			setMotionMoveAll(card, bitmapStart, bitmapEnd, 2);
			anmManager.init(AC_MELD, 6);
		}
		startAnimation();
	}
	/**
	 * Step 0 puts the meld on the table and removes its cards from both rows. Step 1 scores it,
	 * records it as declared and may end the game. Step 2 returns to STATE_DRAW1 and draws at once
	 * when auto draw is on outside replay.
	 */
	void exitAnimationMeldS() {
		if (motionSeq == 0) {
			CardLayout cardLayout = main.engine.getCardLayout();
			if (main.settings.getOpponent() == GameSettings.OPPONENT_AI) {
				// アニメーションデータ設定 (memory)
				brainMemoryCardList(motionCardList);
			}
			cardLayout.meld = main.engine.getMeldCard(motionCardList, motionMeldType);
			// 手札から消す
			main.engine.removeCardListFromHand(cardLayout.handS, motionCardList);
			main.engine.removeCardListFromHand(cardLayout.handMeldS, motionCardList);
			// 左詰め
			cardLayout.handS = main.engine.getLeftAlignedCardList(cardLayout.handS);
			cardLayout.handMeldS = main.engine.getLeftAlignedMeldList(cardLayout.handMeldS);
			motionSeq++;
		} else if (motionSeq == 1) {
			// engineのMeldPointを更新する
			CardLayout cardLayout = main.engine.getCardLayout();
			Meld meld = new Meld(cardLayout.meld, motionMeldType);

			main.engine.addMeldPoint(motionCardList, motionMeldType);
			main.engine.setFirstMarriage(meld);
			main.engine.addMeldToDeclaredMeldList(meld);

			// 終了条件を満たしているか判定
			if (checkAnimationGameEnd()) {
				return;
			}
			motionSeq++;
		} else if (motionSeq == 2) {
			main.engine.setState(GameEngine.STATE_DRAW1);
			if (!main.context.isReplayMode()
			&& main.settings.getAutoDraw()) {
				clickDraw();
			}else {
				stopAnimation(getThinkState());
			}
			return;
		}
		setAnimationMeldS();
	}
	/**
	 * North's meld adds a first step that moves the meld's hidden hand cards to the right end and
	 * turns them up. With no hand cards in the meld, that step runs no motion.
	 */
	void setAnimationMeldN() {
		if (motionSeq == 0) {
			// アニメーションデータを作成する
			// 使用するカードを開く
			CardLayout cardLayout = main.engine.getCardLayout();
			// 役の並び順にソート
			motionCardList = main.engine.getSortedMeldCard(motionCardList, motionMeldType);
			// アニメーションなしの判定
			if (motionHandList.length == 0) {
				anmManager.init(AC_MELD, 0);
				startAnimation();
				return;
			}

			Card[] handCurrent; // アニメーションに使用する手札
			DrawBitmap[] bmpHandNCur;	// 現在の残り手札(移動開始)
			handCurrent = new Card[motionHandList.length];
			bmpHandNCur = new DrawBitmap[motionHandList.length];
			// 現在の手札に合わせた表示領域取得
			DrawBitmap[] handNBitmap = getBitmapAreaHandN(main.engine.getHandCountN());
			// 使う予定のカードを右に移動
			motionIndexList = main.engine.moveCardToLastForHandN(motionHandList);
			// アニメーション用のデータ作成
			for (int i=0; i<motionIndexList.length; i++) {
				int j = motionIndexList[i];
				handCurrent[i] = cardLayout.handN[j];
				bmpHandNCur[i] = handNBitmap[j];
			}
			// アニメーションデータ設定
			setMotionFlipAll(handCurrent, bmpHandNCur, 2);
			anmManager.init(AC_MELD, 3);
		} else if (motionSeq == 1) {
			// アニメーションデータを作成する
			// 手札と付合手札から場へ移動
			Card[] handMoveNew;	// 残り手札
			Card[] handMeldMoveNew;	// 残り付合手札
			Card[] handCurrent; // 編成前の手札
			int handCurrentCount;
			Card[] handMeldCurrent; // 編成前の付合手札
			int handMeldCurrentCount;
			int iHandCountMoveNew;
			int iHandMeldCountMoveNew;
			// 現在の手札
			handCurrent = main.engine.getHand();
			handCurrentCount = main.engine.getCardCount(handCurrent);
			handMeldCurrent = main.engine.getHandMeld();
			handMeldCurrentCount = main.engine.getCardCount(handMeldCurrent);
			// 移動後の手札
			handMoveNew = main.engine.copyHandWithRemovedList(handCurrent, motionHandList);
			iHandCountMoveNew = main.engine.getCardCount(handMoveNew);
			handMeldMoveNew = main.engine.copyHandWithRemovedList(handMeldCurrent, motionHandMeldList);
			iHandMeldCountMoveNew = main.engine.getCardCount(handMeldMoveNew);
			// アニメーションデータを作成
			int animCount = handCurrentCount + handMeldCurrentCount;
			Card[] card = new Card[animCount];
			DrawBitmap[] bitmapStart = new DrawBitmap[animCount];
			DrawBitmap[] bitmapEnd = new DrawBitmap[animCount];
			DrawBitmap[] bmpHandNCur = getBitmapAreaHandN(handCurrentCount, handMeldCurrentCount); // 現在の残り手札(移動開始)
			DrawBitmap[] bmpHandNNew = getBitmapAreaHandN(iHandCountMoveNew, iHandMeldCountMoveNew);	// 残り手札
			DrawBitmap[] bmpHandMeldNCur = getBitmapAreaHandMeldN(handMeldCurrentCount); // 現在の残り付合手札(移動開始)
			DrawBitmap[] bmpHandMeldNNew = getBitmapAreaHandMeldN(iHandMeldCountMoveNew);	// 残り付合手札
			DrawBitmap[] bmpMeldNew = getBitmapAreaMeld(motionCardList.length);	// 場の表示領域
			int index = 0;
			// 残り手札の処理
			if (handCurrentCount > 0) {
				index = setAnimationDataHandMoveOut(card, bitmapStart, bitmapEnd, handCurrent, handMoveNew,
						bmpHandNCur, bmpHandNNew, motionCardList, bmpMeldNew, 0);
			}
			// 残り付合手札の処理
			if (handMeldCurrentCount > 0) {
				setAnimationDataHandMoveOut(card, bitmapStart, bitmapEnd, handMeldCurrent, handMeldMoveNew,
						bmpHandMeldNCur, bmpHandMeldNNew, motionCardList, bmpMeldNew, index);
			}

			// アニメーションデータを設定して実行
			setMotionMoveAll(card, bitmapStart, bitmapEnd, 2);
			main.soundManager.play(2);
			anmManager.init(AC_MELD, 6);
		} else if (motionSeq == 2) {
			// 描画メッセージの設定
			int msgType = motionMeldType;
			setDrawMessage(getDrawBitmapMeld(msgType), getDrawMessageWidth(msgType));
			// ウェイト(吹き出し表示)の開始
			drawView();
			setMotionWait(getAnimationSpeedMessage());
			anmManager.init(AC_MELD, 4);
		} else if (motionSeq == 3) {
			// アニメーションデータを作成する
			// 場のカードを付合手札へ移動
			Card[] handMeldMoveNew;	// 移動後の付合手札
			Card[] handCurrent; // 現在の手札
			int handCurrentCount;
			Card[] handMeldCurrent; // 現在の付合手札
			int handMeldCurrentCount;
			int iHandMeldCountMoveNew;
			CardLayout cardLayout = main.engine.getCardLayout();
			// 描画メッセージの停止(消去)
			initDrawMessage();
			handCurrent = main.engine.getHand();
			handCurrentCount = main.engine.getCardCount(handCurrent);
			handMeldCurrent = main.engine.getHandMeld();
			handMeldCurrentCount = main.engine.getCardCount(handMeldCurrent);
			handMeldMoveNew = main.engine.copyHandWithAddedList(handMeldCurrent, cardLayout.meld);
			iHandMeldCountMoveNew = main.engine.getCardCount(handMeldMoveNew);
			// アニメーションデータを作成
			int animCount = handCurrentCount + iHandMeldCountMoveNew;
			Card[] card = new Card[animCount];
			DrawBitmap[] bitmapStart = new DrawBitmap[animCount];
			DrawBitmap[] bitmapEnd = new DrawBitmap[animCount];
			DrawBitmap[] bmpHandNCur = getBitmapAreaHandN(handCurrentCount, handMeldCurrentCount); // 現在の残り手札(移動開始)
			DrawBitmap[] bmpHandNNew = getBitmapAreaHandN(handCurrentCount, iHandMeldCountMoveNew);
			DrawBitmap[] bmpHandMeldNCur = getBitmapAreaHandMeldN(handMeldCurrentCount); // 現在の残り付合手札(移動開始)
			DrawBitmap[] bmpHandMeldNNew = getBitmapAreaHandMeldN(iHandMeldCountMoveNew);
			DrawBitmap[] bmpMeldNew = getBitmapAreaMeld(cardLayout.meld.length);	// 場の表示領域
			int indexAnim = 0;		// アニメーションデータの配列要素位置
			// 残り手札の処理
			if (handCurrentCount > 0) {
				indexAnim = setAnimationDataHandMove(card, bitmapStart, bitmapEnd, handCurrent, handCurrent,
						bmpHandNCur, bmpHandNNew, 0);
			}
			// 付合手札の処理
			setAnimationDataHandMoveIn(card, bitmapStart, bitmapEnd, handMeldCurrent, handMeldMoveNew,
					bmpHandMeldNCur, bmpHandMeldNNew, cardLayout.meld, bmpMeldNew, indexAnim);

			// 場のカードを付合手札に設定
			main.engine.setCardListToHand(cardLayout.handMeldN, handMeldMoveNew);
			cardLayout.meld = null;

			// アニメーションデータを設定して実行
			setMotionMoveAll(card, bitmapStart, bitmapEnd, 2);
			anmManager.init(AC_MELD, 6);
		}
		startAnimation();
	}
	/**
	 * Same commits as the south version, one step later because of the opening flip. North never
	 * auto draws; the next aiturn draws.
	 */
	void exitAnimationMeldN() {
		if (motionSeq == 0) {
			// 開いたカードを表にする
			if (motionHandList.length > 0) {
				CardLayout cardLayout = main.engine.getCardLayout();
				for (int i=0; i<motionIndexList.length; i++) {
					int j = motionIndexList[i];
					cardLayout.handN[j].setReverse(false);
				}
			}
			motionSeq++;
		} else if (motionSeq == 1) {
			CardLayout cardLayout = main.engine.getCardLayout();
			cardLayout.meld = main.engine.getMeldCard(motionCardList, motionMeldType);
			// 手札から消す
			main.engine.removeCardListFromHand(cardLayout.handN, motionCardList);
			main.engine.removeCardListFromHand(cardLayout.handMeldN, motionCardList);
			// 左詰め
			cardLayout.handN = main.engine.getLeftAlignedCardList(cardLayout.handN);
			cardLayout.handMeldN = main.engine.getLeftAlignedMeldList(cardLayout.handMeldN);
			motionSeq++;
		} else if (motionSeq == 2) {
			// engineのMeldPointを更新する
			CardLayout cardLayout = main.engine.getCardLayout();
			Meld meld = new Meld(cardLayout.meld, motionMeldType);
			main.engine.addMeldPoint(motionCardList, motionMeldType);
			main.engine.setFirstMarriage(meld);
			main.engine.addMeldToDeclaredMeldList(meld);

			// 終了条件を満たしているか判定
			if (checkAnimationGameEnd()) {
				return;
			}
			motionSeq++;
		} else if (motionSeq == 3) {
			main.engine.setState(GameEngine.STATE_DRAW1);
			stopAnimation(getThinkState());
			return;
		}
		setAnimationMeldN();
	}
	/**
	 * Dispatches to the exchange animation for the side on turn.
	 */
	void setAnimationExchange() {
		if (main.engine.getTurn() == 1) {
			setAnimationExchangeS();
		}else if (main.engine.getTurn() == 2) {
			setAnimationExchangeN();
		}
	}
	void exitAnimationExchange() {
		if (main.engine.getTurn() == 1) {
			exitAnimationExchangeS();
		}else if (main.engine.getTurn() == 2) {
			exitAnimationExchangeN();
		}
	}
	/**
	 * South trump seven exchange steps: 0 moves the seven to the table, 1 shows the message, 2
	 * swaps the seven and the trump, and 3 brings the old trump into the sorted hand.
	 */
	void setAnimationExchangeS() {
		if (motionSeq == 0) {
			// アニメーションデータを作成する
			// 交換するカードを手札から場へ移動
			Card[] handCurrent; // 現在の手札
			int handCurrentCount;
			main.soundManager.play(2);
			handCurrent = main.engine.getHand();
			Card card = handCurrent[motionCardIndex];
			handCurrentCount = main.engine.getCardCount(handCurrent);
			// アニメーションデータ作成
			Card[] animCard = new Card[handCurrentCount];
			DrawBitmap[] bitmapStart = new DrawBitmap[handCurrentCount];
			DrawBitmap[] bitmapEnd = new DrawBitmap[handCurrentCount];
			setAnimationDataHandMoveOutSingle(animCard, bitmapStart, bitmapEnd, handCurrent, card,
					getBitmapAreaHandS(handCurrentCount), getBitmapAreaHandS(handCurrentCount - 1), getBitmapAreaMeldSingle(), 0);
			// アニメーション設定実行
			setMotionMoveAll(animCard, bitmapStart, bitmapEnd, 2);
			anmManager.init(AC_EXCHANGE, 6);
		} else if (motionSeq == 1) {
			// 描画メッセージの設定
			int msgType = GameEngine.MELD_TRUMP_SEVEN;
			setDrawMessage(getDrawBitmapMeld(msgType), getDrawMessageWidth(msgType));
			// ウェイト(吹き出し表示)の開始
			drawView();
			setMotionWait(getAnimationSpeedMessage());
			anmManager.init(AC_EXCHANGE, 4);
		} else if (motionSeq == 2) {
			// アニメーションデータを作成する
			// 交換カードと切り札を入れ替える
			CardLayout cardLayout = main.engine.getCardLayout();
			Card[] exCard;
			DrawBitmap[] bitmapStart;
			DrawBitmap[] bitmapEnd;
			// 描画メッセージの停止(消去)
			initDrawMessage();
			exCard = new Card[2];
			bitmapStart = new DrawBitmap[2];
			bitmapEnd = new DrawBitmap[2];
			DrawBitmap bitmapMeldSingle = getBitmapAreaMeldSingle();
			DrawBitmap bitmapTrump = getBitmapAreaTrump();
			// アニメーションデータ作成
			exCard[0] = cardLayout.exchange;
			exCard[1] = cardLayout.trump;
			bitmapStart[0] = bitmapMeldSingle;
			bitmapStart[1] = bitmapTrump;
			bitmapEnd[0] = bitmapTrump;
			bitmapEnd[1] = bitmapMeldSingle;
			// 設定解除
			cardLayout.exchange = null;
			cardLayout.trump = null;
			// アニメーション設定実行
			setMotionMoveAll(exCard, bitmapStart, bitmapEnd, 1);
			anmManager.init(AC_EXCHANGE, 6);
		} else if (motionSeq == 3) {
			// アニメーションデータを作成する
			// 交換カードを場から手札へ移動
			Card[] handMoveNew;	// 移動後の手札
			Card[] handCurrent; // 現在の手札
			int iHandCountMoveNew;
			CardLayout cardLayout = main.engine.getCardLayout();
			Card exCard;
			handCurrent = main.engine.getHand();
			exCard = cardLayout.exchange;
			handMoveNew = main.engine.copyHandWithAddedCard(handCurrent, cardLayout.exchange);
			handMoveNew = main.engine.getSortedHand(handMoveNew, false, main.settings.getAutoSort());
			iHandCountMoveNew = main.engine.getCardCount(handMoveNew);
			// アニメーションデータ作成
			Card[] animCard = new Card[iHandCountMoveNew];
			DrawBitmap[] bitmapStart = new DrawBitmap[iHandCountMoveNew];
			DrawBitmap[] bitmapEnd = new DrawBitmap[iHandCountMoveNew];
			setAnimationDataHandMoveInSingle(animCard, bitmapStart, bitmapEnd, handCurrent, handMoveNew, exCard,
					getBitmapAreaHandS(iHandCountMoveNew - 1), getBitmapAreaHandS(iHandCountMoveNew), getBitmapAreaMeldSingle(), 0);
			// 手札に設定
			main.engine.setCardListToHand(cardLayout.handS, handMoveNew);
			// 設定解除
			cardLayout.exchange = null;
			// アニメーション設定実行
			setMotionMoveAll(animCard, bitmapStart, bitmapEnd, 2);
			anmManager.init(AC_EXCHANGE, 6);
		}
		startAnimation();
	}
	/**
	 * Step 1 scores the exchange and may end the game. With trump-seven setting 1 play then goes
	 * to the draw phase, where the exchange happens; otherwise it returns to the trick.
	 */
	void exitAnimationExchangeS() {
		if (motionSeq == 0) {
			// 交換するカードを手札から外す
			CardLayout cardLayout = main.engine.getCardLayout();
			cardLayout.exchange = cardLayout.handS[motionCardIndex];
			cardLayout.handS[motionCardIndex] = null;
			cardLayout.handS = main.engine.getLeftAlignedCardList(cardLayout.handS);
			motionSeq++;
		} else if (motionSeq == 1) {
			// 点数を加算
			main.engine.addMeldPointTrumpSeven();
			// ゲーム終了判定
			if (checkAnimationGameEnd()) {
				return;
			}
			motionSeq++;
		} else if (motionSeq == 2) {
			// The swap moved exchange (index 0) to the trump spot and the trump (index 1) to the
			// table, so the indexes are read crosswise.
			CardLayout cardLayout = main.engine.getCardLayout();
			// 移動したカードで入れ替え
			cardLayout.exchange = mMoveAll.card[1];
			cardLayout.trump = mMoveAll.card[0];
			cardLayout.trump = main.engine.getMeldTrumpCard(cardLayout.trump);
			motionSeq++;
		} else if (motionSeq == 3) {
			CardLayout cardLayout = main.engine.getCardLayout();
			if (main.settings.getOpponent() == GameSettings.OPPONENT_AI) {
				brainMemoryCard(cardLayout.trump);
			}
			if (main.settings.getNetTrumpSeven() == 1) {
				main.engine.setState(GameEngine.STATE_DRAW1);
				if (!main.context.isReplayMode()
				&& main.settings.getAutoDraw()) {
					clickDraw();
				}else {
					stopAnimation(getThinkState());
				}
			} else {
				main.engine.setState(GameEngine.STATE_TRICK);
				stopAnimation(getThinkState());
			}
			return;
		}
		setAnimationExchangeS();
	}
	/**
	 * North adds a flip of the seven at the start and a flip of the received trump before it joins
	 * the hand, so the north hand stays hidden.
	 */
	void setAnimationExchangeN() {
		if (motionSeq == 0) {
			// アニメーションデータを作成する
			// 「開く」
			Card[] handCurrent; // 現在の手札
			int handCurrentCount;
			DrawBitmap[] handNBitmap;
			handCurrent = main.engine.getHand();
			// 交換するカードを右に移動
			motionCardIndex = main.engine.moveCardToLastForHandN(motionCard);
			// アニメーションデータ作成
			handCurrentCount = main.engine.getCardCount(handCurrent);
			handNBitmap = getBitmapAreaHandN(handCurrentCount);
			DrawBitmap bitmapStart = handNBitmap[motionCardIndex];
			// アニメーション設定実行
			setMotionFlip(motionCard, bitmapStart, 2);
			anmManager.init(AC_EXCHANGE, 2);
		} else if (motionSeq == 1) {
			// アニメーションデータを作成する
			// 交換するカードを手札から場へ移動
			Card[] handCurrent; // 現在の手札
			int handCurrentCount;
			main.soundManager.play(2);
			handCurrent = main.engine.getHand();
			Card card = motionCard;
			handCurrentCount = main.engine.getCardCount(handCurrent);
			// アニメーション作成
			Card[] animCard = new Card[handCurrentCount];
			DrawBitmap[] bitmapStart = new DrawBitmap[handCurrentCount];
			DrawBitmap[] bitmapEnd = new DrawBitmap[handCurrentCount];
			setAnimationDataHandMoveOutSingle(animCard, bitmapStart, bitmapEnd, handCurrent, card,
					getBitmapAreaHandN(handCurrentCount), getBitmapAreaHandN(handCurrentCount - 1), getBitmapAreaMeldSingle(), 0);
			// アニメーション設定実行
			setMotionMoveAll(animCard, bitmapStart, bitmapEnd, 2);
			anmManager.init(AC_EXCHANGE, 6);
		} else if (motionSeq == 2) {
			// 描画メッセージの設定
			int msgType = GameEngine.MELD_TRUMP_SEVEN;
			setDrawMessage(getDrawBitmapMeld(msgType), getDrawMessageWidth(msgType));
			// ウェイト(吹き出し表示)の開始
			drawView();
			setMotionWait(getAnimationSpeedMessage());
			anmManager.init(AC_EXCHANGE, 4);
		} else if (motionSeq == 3) {
			// アニメーションデータを作成する
			// 交換カードと切り札を入れ替える
			CardLayout cardLayout = main.engine.getCardLayout();
			Card[] exCard;
			DrawBitmap[] bitmapStart;
			DrawBitmap[] bitmapEnd;
			// 描画メッセージの停止(消去)
			initDrawMessage();
			exCard = new Card[2];
			bitmapStart = new DrawBitmap[2];
			bitmapEnd = new DrawBitmap[2];
			DrawBitmap bitmapMeldSingle = getBitmapAreaMeldSingle();
			DrawBitmap bitmapTrump = getBitmapAreaTrump();
			// アニメーションデータ作成
			exCard[0] = cardLayout.exchange;
			exCard[1] = cardLayout.trump;
			bitmapStart[0] = bitmapMeldSingle;
			bitmapStart[1] = bitmapTrump;
			bitmapEnd[0] = bitmapTrump;
			bitmapEnd[1] = bitmapMeldSingle;
			// 設定解除
			cardLayout.exchange = null;
			cardLayout.trump = null;
			// アニメーション設定実行
			setMotionMoveAll(exCard, bitmapStart, bitmapEnd, 1);
			anmManager.init(AC_EXCHANGE, 6);
		} else if (motionSeq == 4) {
			// 交換カードを裏返す
			CardLayout cardLayout = main.engine.getCardLayout();
			DrawBitmap bitmapStart = getBitmapAreaMeldSingle();
			// アニメーション設定実行
			setMotionFlip(cardLayout.exchange, bitmapStart, 2);
			anmManager.init(AC_EXCHANGE, 2);
		} else if (motionSeq == 5) {
			// アニメーションデータを作成する
			// 交換カードを場から手札へ移動
			Card[] handMoveNew;	// 移動後の手札
			Card[] handCurrent; // 現在の手札
			int iHandCountMoveNew;
			CardLayout cardLayout = main.engine.getCardLayout();
			Card exCard;
			handCurrent = main.engine.getHand();
			exCard = cardLayout.exchange;
			handMoveNew = main.engine.copyHandWithAddedCard(handCurrent, cardLayout.exchange);
			iHandCountMoveNew = main.engine.getCardCount(handMoveNew);
			// アニメーションデータ作成
			Card[] animCard = new Card[iHandCountMoveNew];
			DrawBitmap[] bitmapStart = new DrawBitmap[iHandCountMoveNew];
			DrawBitmap[] bitmapEnd = new DrawBitmap[iHandCountMoveNew];
			setAnimationDataHandMoveInSingle(animCard, bitmapStart, bitmapEnd, handCurrent, handMoveNew, exCard,
					getBitmapAreaHandN(iHandCountMoveNew - 1), getBitmapAreaHandN(iHandCountMoveNew), getBitmapAreaMeldSingle(), 0);
			// 手札に設定
			main.engine.setCardListToHand(cardLayout.handN, handMoveNew);
			// 設定解除
			cardLayout.exchange = null;
			// アニメーション設定実行
			setMotionMoveAll(animCard, bitmapStart, bitmapEnd, 2);
			anmManager.init(AC_EXCHANGE, 6);
		}
		startAnimation();
	}



	// ****************************************************
	// ***** Function area    *****************************
	// ****************************************************
	/**
	 * 
	 * End animation 
	 */
	void exitAnimationExchangeN() {		
		// Display real opponent's hand card
		if ( motionSeq == 0 ) {
			motionCard.setReverse( false );
			motionSeq++;
		}
		// Decrease opponent's card.
		else if ( motionSeq == 1 ) {
			CardLayout cardLayout = main.engine.getCardLayout();
			
			// The seven leaves the north hand for the table slot before the points are added.
			cardLayout.exchange = motionCard;
			
			// Remove trump card from hand.
			cardLayout.handN[motionCardIndex] = null;
			
			// Align hand card.
			cardLayout.handN = main.engine.getLeftAlignedCardList( cardLayout.handN );
			
			motionSeq++;
		}		
		else if ( motionSeq == 2 ) {
			// Get and add point for trump exchange 
			main.engine.addMeldPointTrumpSeven();
			if ( checkAnimationGameEnd() == true ) return;
			
			motionSeq++;
		}
		else if ( motionSeq == 3 ) {
			// As on the south side, index 0 is now at the trump spot and index 1 on the table.
			CardLayout cardLayout = main.engine.getCardLayout();
						
			cardLayout.exchange = mMoveAll.card[1];
			cardLayout.trump    = mMoveAll.card[0];
			
			// Same meld check
			cardLayout.trump = main.engine.getMeldTrumpCard( cardLayout.trump );
			
			motionSeq++;
		}
		// Reverse the exchanged card.
		else if ( motionSeq == 4 ) {
			main.engine.getCardLayout().exchange.setReverse( true );
			motionSeq++;
		}
		// Set next turn.
		else if ( motionSeq == 5 ) {
			if ( main.settings.getNetTrumpSeven() == 1 ) {
				main.engine.setState( GameEngine.STATE_DRAW1 );
			}
			else {
				main.engine.setState( GameEngine.STATE_TRICK );
			}
			stopAnimation( getThinkState() );
			return;
		}
		
		setAnimationExchangeN();
	}
	
	/**
	 * 
	 * State for carte blanche.<br>
	 * 
	 * If the turn is player 1's, only a plain animation is started.<br>
	 * Otherwise the hand cards are flipped and the message is displayed.<br> 
	 */
	void setAnimationCarteBlanche() {
		if ( motionSeq == 0 ) {
			CardLayout cardLayout = main.engine.getCardLayout();
			
			int turn = main.engine.getTurn();
			if ( turn == 1 ) {
				anmManager.init( AC_CARTE_BLANCHE, 0 );
				startAnimation();
				return;
			}
			
			// North's hand is sorted before being shown, and the areas match the current hand and
			// meld-row counts, so the cards flip where they lie.
			cardLayout.handN = main.engine.getSortedHand( cardLayout.handN, false, main.settings.getAutoSort() );
			Card[] cardList = main.engine.getHand( turn );
			int meldCount = main.engine.getHandMeldCount( turn );
			cardList = main.engine.getCardListWithoutNull( cardList );
			
			DrawBitmap[] fromBmpS = new DrawBitmap[cardList.length];
			DrawBitmap[] toBmpS   = getBitmapAreaHand( turn, cardList.length, meldCount );
			for ( int i = 0; i < cardList.length; i++ ) {
				fromBmpS[i] = toBmpS[i];
			}
			
			setMotionFlipAll( cardList, fromBmpS, 2 );
			anmManager.init( AC_CARTE_BLANCHE, 3 );
		}
		// Display 'carte Blanche' 
		else if ( motionSeq == 1 ) {
			// Carte blanche always uses the large frame, set directly rather than through
			// getDrawMessageWidth.
			setDrawMessage( bmpMsgCarteBlanche, posMsgWidthLarge );
			drawView();
			
			setMotionWait( getAnimationSpeedMessage() );
			anmManager.init( AC_CARTE_BLANCHE, 4 );
		}
		// Display empty message
		else if ( motionSeq == 2 ) {
			initDrawMessage();

			int turn = main.engine.getTurn();
			if ( turn == 1 ) {
				anmManager.init( AC_CARTE_BLANCHE, 0 );
				startAnimation();
				return;
			}
			
			Card[] cardList = main.engine.getHand( turn );
			int meldCount = main.engine.getHandMeldCount( turn );
			cardList = main.engine.getCardListWithoutNull( cardList );
			
			DrawBitmap[] fromBmpS = new DrawBitmap[cardList.length];
			DrawBitmap[] toBmpS   = getBitmapAreaHand( turn, cardList.length, meldCount );
			for ( int i = 0; i < cardList.length; i++ ) {
				fromBmpS[i] = toBmpS[i];
			}
			
			setMotionFlipAll( cardList, fromBmpS, 2 );
			anmManager.init( AC_CARTE_BLANCHE, 3 );
		}
		
		startAnimation();
	}
	
	/**
	 * End animation 
	 */
	void exitAnimationCarteBlanche() {
		// Open the flipped cards.
		if ( motionSeq == 0 ) {
			// Points are added between showing and hiding the hand. A game ended by those points
			// returns before the cards are hidden again.
			int turn = main.engine.getTurn();
			if ( turn != 1 ) {
				for ( int i = 0; i < mFlipAll.card.length; i++ ) {
					mFlipAll.card[i].setReverse( false );
				}
			}
			motionSeq++;
		}
		// Get point.
		else if ( motionSeq == 1 ) {
			main.engine.addCarteBlanchePoint();
			if ( checkAnimationGameEnd() == true ) return;
			
			motionSeq++;
		}			
		// Close the flipped cards.
		else if ( motionSeq == 2 ) {	
			int turn = main.engine.getTurn();
			if ( turn != 1 ) {
				for ( int i = 0; i < mFlipAll.card.length; i++ ) {
					mFlipAll.card[i].setReverse( true );
				}
			}
			
			if ( main.engine.getLastTrickFlg() == false ) {
				main.engine.setState( GameEngine.STATE_TRICK );						
			}
			else {
				main.engine.setState( GameEngine.STATE_LAST_TRICK );	
			}
			stopAnimation( getThinkState() );
			return;
		}

		setAnimationCarteBlanche();
	}
	
	/**
	 * Check end of a game if that option apply.
	 */
	boolean checkAnimationGameEnd() {
		// Only with end-game setting 1 can a game end in the middle of a deal. Then the running
		// animation is cancelled and the deal result shown, and callers return at once on true.
		if ( main.settings.getNetEndGame() != 1 ) return false;
		if ( main.engine.checkGameEnd() == false ) return false;
		
		cancelAnimation( 0 );
		setDealEnd();
		return true;
	}

	/**
	 * Initalize Bitmap movement data.
	 *  Consider only case of same cards.
	 */
	int setAnimationDataHandMoveInSingle( Card[] toCardS, DrawBitmap[] baAll, DrawBitmap[] baAllDraw,
											Card[] fromCardS, Card[] toTmpCardS, Card inCard, DrawBitmap[] fromBaS, 
											DrawBitmap[] toBaS, DrawBitmap inBa, int baAllSeq ) {		
		// One incoming card from inBa. A null inBa means there is no incoming card, so only the
		// staying cards are added.
		Card[] inCardS;
		DrawBitmap[] inBaS;
		if ( inBa != null ) {
			inCardS = new Card[] { inCard };
			inBaS   = new DrawBitmap[] { inBa };
		}
		else {
			inCardS = null;
			inBaS   = null;
		}
		
		baAllSeq = setAnimationDataHandMove( toCardS, baAll, baAllDraw, 
											 fromCardS, toTmpCardS, fromBaS, toBaS, 
									  		 inCardS, null, inBaS, null, baAllSeq );
		
		return baAllSeq;
	}
	
	/**
	 * Initalize Bitmap movement data.
	 *  Consider only case of same cards.
	 */
	int setAnimationDataHandMoveIn( Card[] toCardS, DrawBitmap[] baAll, DrawBitmap[] baAllDraw,
								  Card[] fromCardS, Card[] toTmpCardS, DrawBitmap[] fromBaS, 
								  DrawBitmap[] toBaS, Card[] inCardS, DrawBitmap[] inBaS, int baAllSeq ) {		
		// Incoming cards fly from inBaS to their slots in the new row.
		baAllSeq = setAnimationDataHandMove( toCardS, baAll, baAllDraw, 
										     fromCardS, toTmpCardS, fromBaS, toBaS, 
										     inCardS, null, inBaS, null, baAllSeq );
		return baAllSeq;
	}
	
	/**
	 * Initalize Bitmap movement data.
	 *  Consider only case of same cards.
	 */
	int setAnimationDataHandMoveOutSingle( Card[] toCardS, DrawBitmap[] baAll, DrawBitmap[] baAllDraw,
								  Card[] fromCardS, Card outCard, DrawBitmap[] fromBaS, 
								  DrawBitmap[] toBaS, DrawBitmap outBa, int baAllSeq ) {		
		// Create working card lists.
		Card[] toCardSWork = main.engine.copyCardList( fromCardS );
		
		// Get index to remove.
		int toIdx = main.engine.getListIndex( toCardSWork, outCard );
		// The after-row is the hand with outCard removed, and outCard itself flies to outBa. A
		// card not in the hand leaves the row unchanged.
		if ( toIdx >= 0 ) toCardSWork[toIdx] = null;
		
		Card[] outCardS;
		DrawBitmap[] outBaS;
		if ( outBa != null ) {
			outCardS = new Card[] { outCard };
			outBaS   = new DrawBitmap[] { outBa };
		}
		else {
			outCardS = null;
			outBaS   = null;
		}
		
		baAllSeq = setAnimationDataHandMove( toCardS, baAll, baAllDraw, 
										     fromCardS, toCardSWork, fromBaS, toBaS, 
									  		 null, outCardS, null, outBaS, baAllSeq );

		return baAllSeq;
	}

	/**
	 * Initalize Bitmap movement data.
	 *  Consider only case of same cards.
	 */
	int setAnimationDataHandMoveOut( Card[] toCardS, DrawBitmap[] baAll, DrawBitmap[] baAllDraw,
								  Card[] fromCardS, Card[] toCardSWork, DrawBitmap[] fromBaS, 
								  DrawBitmap[] toBaS, Card[] outCardS, DrawBitmap[] outBaS, int baAllSeq ) {		
		// Leaving cards fly from their old slots to outBaS.
		baAllSeq = setAnimationDataHandMove( toCardS, baAll, baAllDraw, 
										     fromCardS, toCardSWork, fromBaS, toBaS, 
										     null, outCardS, null, outBaS, baAllSeq );

		return baAllSeq;
	}
	
	/**
	 * Initalize Bitmap movement data.
	 *  Consider only case of same cards.
	 */
	int setAnimationDataHandMove( Card[] toCardS, DrawBitmap[] baAll, DrawBitmap[] baAllDraw,
								  Card[] fromCardS, Card[] toTmpCardS, DrawBitmap[] fromBaS, 
								  DrawBitmap[] toBaS, int baAllSeq ) {		
		// Only cards present in both rows move, each from its old slot to its new slot.
		baAllSeq = setAnimationDataHandMove( toCardS, baAll, baAllDraw, 
										     fromCardS, toTmpCardS, fromBaS, toBaS, 
										     null, null, null, null, baAllSeq );
		return baAllSeq;
	}

	/**
	 * Initalize Bitmap movement data.
	 *  Consider only case of same cards.
	 */
	int setAnimationDataHandMove( Card[] toCardS, DrawBitmap[] baAll, DrawBitmap[] baAllDraw,
								  Card[] fromCardS, Card[] toTmpCardS, DrawBitmap[] fromBaS, 
								  DrawBitmap[] toBaS, Card[] inCardS, Card[] outCardS, 
								  DrawBitmap[] inBaS, DrawBitmap[] outBaS, int baAllSeq ) {
		// Fills the shared motion arrays from baAllSeq onwards and returns the next free index.
		// Nulls are removed first so positions match the area arrays, which hold one entry per
		// card. Staying cards go from old to new slot, incoming cards from their source to the new
		// slot, and leaving cards from the old slot to their target; cards not found are skipped.
		// For example, [A,B,C] playing B gives A 0 to 0, C 2 to 1, and B 1 to the trick.
		fromCardS = main.engine.getCardListWithoutNull( fromCardS );
		toTmpCardS = main.engine.getCardListWithoutNull( toTmpCardS );
		
		// Cards staying in the hand.
		for ( int i = 0; i < fromCardS.length; i++ ) {
			int idx = main.engine.getListIndex( toTmpCardS, fromCardS[i] );
			if ( idx < 0 ) continue;
			
			toCardS[baAllSeq] = fromCardS[i];
			baAll[baAllSeq] = fromBaS[i];
			baAllDraw[baAllSeq] = toBaS[idx];
			
			baAllSeq++;
		}
		
		// Add in card data.
		if ( inCardS != null ) {
			Card[] cardSWork = main.engine.getCardListWithoutNull( inCardS );
		
			for ( int i = 0; i < cardSWork.length; i++ ) {
				int idx = main.engine.getListIndex( toTmpCardS, cardSWork[i] );
				if ( idx < 0 ) continue;
				
				toCardS[baAllSeq] = cardSWork[i];
				baAll[baAllSeq] = inBaS[i];
				baAllDraw[baAllSeq] = toBaS[idx];
				
				baAllSeq++;
			}
		}
		
		// Add out card data.
		if ( outCardS != null ) {
			Card[] cardSWork = main.engine.getCardListWithoutNull( outCardS );
		
			for ( int i = 0; i < cardSWork.length; i++ ) {
				int idx = main.engine.getListIndex( fromCardS, cardSWork[i] );
				if ( idx < 0 ) continue;
				
				toCardS[baAllSeq] = cardSWork[i];
				baAll[baAllSeq] = fromBaS[idx];
				baAllDraw[baAllSeq] = outBaS[i];
				
				baAllSeq++;
			}
		}
		return baAllSeq;
	}

	// Get game state.
	// Win, Lose, Draw.
	int getGameRank( int player, int winState ) {
		// Rank 0 is a draw (winner 3), 1 the winner and 2 the loser.
		if ( winState == 3 ) {
			return 0;
		}
		else if ( player == winState ) {
			return 1;
		}
		else {
			return 2;
		}
	}
	
	// Get winner which user have a game state as 'Win' or 'Lose'.
	boolean getGameWinner( int player, int winState ) {
		if ( player == winState ) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Empty hook called by the constructor.
	 */
	void initLanguage() {
	}
}
