package com.game.good.bezique;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.game.good.common.Common;

import java.io.IOException;

public class PanelView extends GeneralPanelView {

	// main dialog
	AlertDialog dialogScore;
	AlertDialog dialogScoreDetail;

	// score stats
	GameStatsData statsData = new GameStatsData();;

	// flag for redrawing
	boolean isShowingDialog;

	// net
	int netFirstDealer;

	// net init
	int netInitStage;

	// net online
	int netOnlineState;
	int netOnlineStateRematch;
	boolean netOnlineRematch;
	
	// bitmaps
	DrawBitmap bmpIconRematch;
	DrawBitmap bmpIconRematchCancel;
	DrawBitmap bmpIconWarning;
	DrawBitmap bmpIconDisconnect;



	// multiply height and width with specified ratio
	int getMulRatioX(int val){
		return (int)(val*main.getRatioX());
	}
	int getMulRatioY(int val){
		return (int)(val*main.getRatioY());
	}

	
	//////////////////////////////////////////////////////////////////////////

	// deal result
	void setDealEnd(){
		setTurn(3);
		main.engine.setState(18);

		main.engine.setDealEndScore();

		drawView();

		if (main.engine.checkGameEnd()) {

			// final score
			main.engine.setFinalScore();

		}else{
			// In replay mode with skipping on, a finished deal that does not end the game moves
			// straight to the next deal with no score dialog; a game end still shows the final
			// dialog.
			if (main.context.isReplayMode() && skipReplayFlg){
				main.engine.changeDealer();
				this.clickDeal();
            	return;
            }
		}

		// Set before the dialog is posted; the close button clears it again, so drawing can tell
		// that a score dialog is on screen.
		isShowingDialog = true;

		// The dialog is posted to the UI handler from a fresh thread, so it opens after the
		// current call stack and the drawView() above have returned, not in the middle of them.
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
					// Guards against a second click after the dialog has already been handled,
					// since the field is cleared on every exit path.
					if (dialogScore==null)return;

					isShowingDialog = false;

					// The dealer changes before the next deal starts, so clickDeal() and the net
					// check below both see the new dealer.
					main.engine.changeDealer();

					// Over a network connection, only the side that becomes dealer after
					// changeDealer() deals; the other side goes to engine state 2 and waits for
					// the opponent's deal.
					if (checkNet()){
						if (main.engine.getDealer()==1){
							clickDeal();

						}else{
							main.engine.setState(2);
							state = getThinkState();
						}
					}else{
						clickDeal();
					}

					// The dialog is dismissed only after the next deal is started; the reference
					// is then cleared so the guard above rejects any late click.
					dialog.dismiss();
					dialogScore = null;
				}
			})
			.setNeutralButton(R.string.str_detail, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (dialogScore==null)return;

					// The detail dialog reopens the score dialog when it closes, so this dismissal
					// is not the end of the score step.
					showDetailDialog();

					dialog.dismiss();
					dialogScore = null;
				}
			})
			.show();

	}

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

		// Log and stats fields are filled here, while the dialog is built, but they are saved only
		// when Close is pressed; a replay never writes them.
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

		// Detail followed by Close rebuilds this dialog, so the log fields above are filled again
		// with the same values.
		dialogScore = new AlertDialog.Builder(main.context)
			.setView(viewDialog)
			.setTitle(R.string.str_score)
			.setCancelable(false)
			.setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (dialogScore==null)return;

					isShowingDialog = false;

					// Must run before setGameEnd(), because setGameEnd() may start a new game or a
					// rematch.
					savePlayLogAndStats();

					// Both engine state and panel state go back to 0 before the game-end handling.
					main.engine.setState(0);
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

		if (main.engine.checkDealEnd()) {
			s = main.engine.getBrisqueScoreS();
			n = main.engine.getBrisqueScoreN();
			// The brisque row is shown only when at least one side scored more than 0.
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

		// The game-total rows are kept only once the game has ended; otherwise all of them are
		// removed below.
		if (main.engine.checkGameEnd()) {
			// The rounded-score row is shown only when the net final-score setting is 1.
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

			// The game-point row is removed when the game-point setting is 0 or less.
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
					// Closing the detail view reopens the final or the normal score dialog, so the
					// flow always returns to a dialog that has a Close button that moves on.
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
	 * Gives the winner label only to the matching player; for the other player it gives an empty
	 * string.
	 */
	String getWinnerString(int player, int winner){
		if (player==winner){
			return main.context.getResources().getString(R.string.str_winner);
		}
		return "";
	}

	/**
	 * Positive values get a leading '+', e.g. 30 becomes "+30"; zero and negative values show as
	 * an empty string.
	 */
	String getPointStringWithPlusSign(int num){
		if (num>0){
			return "+"+String.valueOf(num);
		}
		return "";
	}

	/**
	 * Zero and negative values show as an empty string, e.g. 0 gives "".
	 */
	String getPointString(int num){
		if (num>0){
			return String.valueOf(num);
		}
		return "";
	}

	/**
	 * The winner's value is always shown, even 0 or a negative number; the other player's value is
	 * shown only when it is positive. For example, num=0 gives "0" for the winner and "" for the
	 * loser.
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
		// A replay goes straight to a new game, with no interstitial and no net handling.
		if (main.context.isReplayMode()){
			newgame();
			return;
		}

		// interstitial
		main.context.showInterstitial();

		if (checkNet()){
			// For an online game the rematch request goes out through the net layer. The new game
			// starts later, in setOnlineRematch(), when the reply arrives.
			if (checkNetOnline()){

				// send rematch
				netOnlineRematch = true;
				main.net.next();

				return;
			}

			// init game
			initNewgame(true);
			main.engine.setDealer(netFirstDealer);
			// Dealer 1 starts in state 6, any other dealer in state 5, just as in
			// setOnlineRematch().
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
		state=0;
		drawView();
	}


	//////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////

	// stats
	void savePlayLogAndStats(){
		if (main.context.isReplayMode())return;

		// opponent/level
		int opponent = main.settings.getOpponent();
		// A net game against opponent 1 is stored as opponent 5, so it gets its own stats
		// category.
		if (opponent==1 && netFlg)opponent=5;
		int netVariant = main.settings.getNetVariant();
		int level = main.settings.getAILevel();

		int gameTypeID = main.stats.getGameTypeID(netVariant,opponent,level);
		statsData.setGameTypeID(gameTypeID);

		main.stats.setGameStatsData(statsData);
		main.stats.save();
		// The game is over, so the resume data and the log save file are deleted after the stats
		// and the log have been written.
		main.save.deleteData();

		// play log
		int size = main.settings.getLogSize();
		main.log.addGameLogData(size);
		main.log.deleteSaveFile();
	}

	//////////////////////////////////////////////////////////////////////////

	// draw name
	void drawPlayerName(Canvas canvas){
		if (main.engine.getState()==0)return;

		int x1,y1,x2,y2;

		int player=2;

		int w,h;
		String str;
		str = getPlayerName(player);
		if (str==null || str.equals(""))return;

		TextPaint p = getInfoLineTextPaint(getFontSizeName());
		w = getInfoLineTextWidth(p, str);
		h = getInfoLineTextHeight(p);

		// Centred horizontally, then shifted by the drawing offset; e.g. a canvas 800 wide, text
		// 200 wide and an offset of 0 give x1=300.
		x1 = canvasWidth/2-w/2+main.getDiffX();
		y1 = main.getDiffY();
		x2 = x1 + w;
		y2 = y1;

		drawInfoLineText(canvas, p, str, w, h, x1, y1, x2, y2);
	}

	// draw online state
	void drawNetOnlineState(Canvas canvas){
		if (!checkNetOnline())return;
		if (main.net==null)return;
		if (!checkNet())return;

		int x,y;

		// rematch
		if (netOnlineStateRematch!=4){
			x = (canvasWidth-bmpIconRematch.getWidth())/2;
			y = main.getDiffY();

			if (netOnlineStateRematch==5){
				main.drawBitmapWithoutStart(canvas, bmpIconRematch, x, y);
			}else if (netOnlineStateRematch==6){
				main.drawBitmapWithoutStart(canvas, bmpIconRematchCancel, x, y);
			}
		}

		// disconnect
		if (netOnlineState==0 || netOnlineState==1)return;

		x = (canvasWidth-bmpIconDisconnect.getWidth())/2;
		y = main.getDiffY();

		if (netOnlineState==2){
			main.drawBitmapWithoutStart(canvas, bmpIconWarning, x, y);
		}else if (netOnlineState==3){
			main.drawBitmapWithoutStart(canvas, bmpIconDisconnect, x, y);
		}
	}

	void drawNetNotification(Canvas canvas){
		if (main.context.isReplayMode())return;

		// States 9 and 10 are net setup; doNet() sets state 10.
		if (state==9 || state==10){
			drawNotification(canvas,main.context.getString(R.string.net_msg_init));

		}else{

			// The room count is shown only while no net connection is active, and only when it is
			// above 0.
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
		// A first dealer of 3 matches neither player, and a first dealer other than 1 leads to
		// state 5 in setGameEnd().
		netFirstDealer = 3;
		netInitStage = 0;
		main.settings.setNetValue();
	}

	void initNetOnlineState(){
		netOnlineState = 0;
		initNetOnlineStateRematch();
	}

	void initNetOnlineStateRematch(){
		// 4 is the idle rematch state that drawNetOnlineState() does not draw.
		netOnlineStateRematch = 4;
		netOnlineRematch = false;
	}

	void initNetGame(){
		// The rematch flag is used once: the net state changes to 4 and the flag is cleared.
		if (checkNetOnline() && netOnlineRematch){
			main.net.changeState(4);
			netOnlineRematch = false;
		}
	}

	// do net
	void doNet(){
		state = 10;
		errorNetFlg = false;
		setNetFlg(true);

		// init settings
		initNet();

		// init notify
		initNetOnlineState();

		drawView();
	}

	void doNetInit(){
		// get socket
		try{
			// Connection type 0 sets this side up as the server; any other value makes it a
			// client. An IOException from either one goes to errorNet().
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

	void doNetOnlineChangeState(int state){
		// Values 4 to 6 belong to the rematch display and all other values to the connection
		// display, so the two states can be shown side by side.
		if (state==4 || state==5 || state==6){
			netOnlineStateRematch = state;
		}else{
			netOnlineState = state;
		}
		forceDrawView();
	}

	void doNetOnlineDisconnect(int reson, int type){
		errorNet();
		// The game is reset only for reason 0 or type 1; in every other case the board stays as it
		// was after errorNet().
		if (reson==0 || type==1){
			main.vPanel.initNewgame(false);
		}
		forceDrawView();
	}

	// read data
	boolean doNetRead(){
		boolean flg = false;

        try {
        	// The incoming message is read according to the engine state; states 10 and 12 are
        	// both read as draws, and any state not listed here reads nothing and returns false.
        	if (main.engine.getState()==0){
        		flg = netReadCut();
        	}else if (main.engine.getState()==2){
        		flg = netReadDeal();
        	}else if (main.engine.getState()==3){
        		flg = netReadTrick();
        	}else if (main.engine.getState()==7){
        		flg = netReadLastTrick();
        	}else if (main.engine.getState()==10){
        		flg = netReadDraw();
        	}else if (main.engine.getState()==12){
        		flg = netReadDraw();
        	}else if (main.engine.getState()==16){
        		flg = netReadCarteBlanche();
        	}

        } catch (IOException e) {errorNet();}

        return flg;
	}


}
