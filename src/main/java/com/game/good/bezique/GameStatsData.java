/*
 * Carries one finished game's result into GameStats.setGameStatsData: the game type index, whether
 * the player won, and a placing slot from 0 to 2.
 */
package com.game.good.bezique;

public class GameStatsData {
	int gameTypeID;
	
	boolean winner;
	
	int rank;
	
	public void setGameTypeID(int gameTypeID) {
		this.gameTypeID = gameTypeID;
	}
	
	public int getGameTypeID() {
		return gameTypeID;
	}
	
	public void setWinner(boolean winner) {
		this.winner = winner;
	}
	
	public boolean getWinner() {
		return winner;
	}
	
	public void setRank(int rank) {
		this.rank = rank;
	}
	
	public int getRank() {
		return rank;
	}
}
