package com.game.good.bezique;

import com.game.good.common.Common;

import java.io.IOException;

public class PanelView extends GeneralPanelView {
	int motionSeq;
	boolean netSaveFlg = false; //true->server, false->client
	int netInitStage;
	int netFirstDealer;
	String netResumingData;

	// Client side of the connection setup: each call performs one step, a read step
	// returns without advancing while no data has arrived.
	void netClient() throws IOException {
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
			main.engine.setDealer(2);
			if( s.equals("disable") ) {
			} else if( s.equals("none") ) {
				netResumingData=null;
			} else {
				netResumingData = Common.decrypt(s,"$+!%(+*!/(%-*$");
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
			main.net.write("ok");
			netReadSettings();
		}
	}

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
			main.engine.setState(0);
			state = 6;
			main.net.showConnected();
		} else {
			state=getThinkState();
			setTitleBar();
		}
		drawView();
	}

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
			main.engine.setState(0);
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

	void netWriteCut() throws IOException {
		String s = main.engine.getCardLayout().pile.getDataString();
		main.net.write(Common.encrypt(s,"$+!%(+*!/(%-*$"));
	}

	boolean netReadCut() throws IOException {
		String s=main.net.read();
		if( s==null ) return false;
		main.engine.setState(1);
		setTitleBar();
		main.engine.getCardLayout().setDataString(Common.decrypt(s,"$+!%(+*!/(%-*$"));
		motionSeq=0;
		setAnimationCut();
		return true;
	}

	void netWriteDeal() throws IOException {
		String s = main.engine.getCardLayout().getDataString();
		main.net.write(Common.encrypt(s,"$+!%(+*!/(%-*$"));
	}

	boolean netReadDeal() throws IOException {
		String s=main.net.read();
		if( s==null ) return false;
		main.engine.setState(2);
		setTitleBar();
		main.engine.getCardLayout().setDataString(Common.decrypt(s,"$+!%(+*!/(%-*$"));
		motionSeq=0;
		setAnimationDeal();
		return true;
	}

	void netWriteTrick(Card card, boolean isMeld) throws IOException {
		String s = Common.convertBooleanToString(isMeld);
		main.net.write("trick:"+card.getKey()+","+s);
	}

	void netWriteExchangeTrumpSeven(Card card) throws IOException {
		main.net.write("exchange:"+card.getKey());
	}

	boolean netReadTrick() throws IOException {
		String s=main.net.read();
		if( s==null ) return false;
		if( s.startsWith("trick")==true ) {
			String[] ss = s.split(":");
			if( ss.length < 2 ) throw new IOException();
			String[] tt = ss[1].split(",");
			if( tt.length < 2 ) throw new IOException();
			int key = netParseKey(tt[0]);
			boolean isMeld = Common.convertStringToBoolean(tt[1]);
			int act = main.engine.getHandIndexByKey(key,isMeld);
			if( act < 0 ) throw new IOException();
			Card card = main.engine.getHandCardByIndex(act,isMeld);
			if( card == null ) throw new IOException();
			clickTrickCard(card,act,isMeld);
		} else if( s.startsWith("exchange")==true ) {
			String[] ss = s.split(":");
			if( ss.length < 2 ) throw new IOException();
			String[] tt = ss[1].split(",");
			int key = netParseKey(tt[0]);
			int act = main.engine.getHandIndexByKey(key,false);
			if( act < 0 ) throw new IOException();
			Card card = main.engine.getHandCardByIndex(act,false);
			if( card == null ) throw new IOException();
			clickExchangeTrumpSeven(card,act);
		} else throw new IOException();
		return true;
	}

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
	
}
