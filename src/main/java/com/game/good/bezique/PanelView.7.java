package com.game.good.bezique;

import com.game.good.common.Common;

import java.io.IOException;

public class PanelView extends GeneralPanelView {
	int netInitStage;

	/**
	 * Handles the server side of the network handshake: it reads each message from the client,
	 * answers it, and sends back the matching game setting.
	 */
	void netServer() throws IOException {
		// Each call performs at most one step of the handshake, chosen by netInitStage. Stages
		// alternate between reading from the client and writing to it, so the order of the stages
		// must match the client's order exactly.
		if (netInitStage == 0) {
			String inData = main.net.read();
			// A null read means no message has arrived yet. The method returns without changing
			// the stage, and the same read is retried on the next call.
			if (inData == null) {
				return;
			}
			if (inData.equals("hello bezique")) {
				netInitStage++;
			} else {
				// Any text other than the expected greeting ends the handshake with an
				// IOException, and netInitStage is left unchanged.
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
			// The name received from the client is paired with this side's own name. The third
			// argument is passed as true on this server path.
			netSetName(netGetName(), inData, true);
			netInitStage++;
		} else if (netInitStage == 3) {
			// This side's name is sent only after the client's name has been received in stage 2.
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
			// The server always answers the position query with "non-dealer" and never offers
			// another role.
			main.net.write("non-dealer");
			netInitStage++;
		} else if (netInitStage == 6) {
			String inData = main.net.read();
			if (inData == null) {
				return;
			}
			if (inData.equals("first dealer")) {
				// Each option reply also stores the value as the network copy of that setting, so
				// both ends play with the value this side sent rather than the client's own
				// setting.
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
				// Only a "resuming" request can change the engine's dealer during this exchange.
				String data;
				if (main.net.checkResume()) {
					NetResumeData resumeData = new NetResumeData(main);
					resumeData.setData();
					data = resumeData.getDataString();
					// The resume state is encrypted as one string before it is sent, so the client
					// must decrypt it with the same key to read it.
					data = Common.encrypt(data, "$+!%(+*!/(%-*$");
				} else {
					data = "none";
					main.engine.setDealer(1);
				}
				main.net.write(data);				
			} else if (inData.equals("end options")) {
				main.net.write("ok");
				netInitStage++;
			} else {
				main.net.write("disable");
			}
		} else if (netInitStage == 7) {
			String inData = main.net.read();
			if (inData == null) {
				return;
			}
			// On "ok" the settings are written but netInitStage is not incremented, so every later
			// call stays in stage 7 and reads again.
			if (inData.equals("ok")) {
				netWriteSettings();
			} else {
				throw new IOException();
			}
		}
	}
}
