package com.game.good.bezique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.game.good.common.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A game's play log, as the panel records it, written to its file and index by GameLog and read
 * back for the log list and a replay.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLogTest {
	@Test
	public void playLogIsWrittenAndReadBackInOrder() {
		Context context = RuntimeEnvironment.getApplication();
		GameSettings settings = new GameSettings(context);
		settings.load();
		GameLog log = new GameLog(context);
		log.initData(settings);

		CardLayout layout = new CardLayout();
		for (int key = 1; key <= 3; key++) {
			Card card = new Card();
			card.setKey(key);
			card.setSuit(key);
			card.setRank(6 + key);
			card.setReverse(key == 2);
			layout.pile.pushCard(card);
		}
		log.data.addData("d:layout", layout);
		log.data.addData("d:int", 7);
		log.data.addData("d:string", "meld");
		log.data.addData("d:string", "3&12&40");
		log.data.addData("d:bool", false);
		String date = Common.getDateTimeString();
		log.data.setDate(date);
		log.data.setWinS(true);
		log.data.setRankS(1);
		log.addGameLogData(settings.getLogSize());

		GameLogHeader header = log.getGameLogHeaderLastData();
		assertEquals(date, header.getDate());
		assertTrue(header.getWinner());

		GameLog read = new GameLog(context);
		read.loadDataByFileName(header.getFileName());
		assertEquals(5, read.getDataSize());
		assertEquals(layout.getDataString(), ((CardLayout) read.popLogValue()).getDataString());
		assertEquals(7, read.popLogValue());
		assertEquals("meld", read.popLogValue());
		assertEquals("3&12&40", read.popLogValue());
		assertEquals(false, read.popLogValue());
		assertEquals(date, read.data.getDate());
		assertEquals(settings.getVariant(), read.data.getGameSettings(settings).getVariant());
	}
}
