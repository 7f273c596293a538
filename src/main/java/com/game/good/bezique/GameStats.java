/*
 * Keeps win, game and placing counters for each of 20 game types and stores them in two private
 * app files. getGameTypeID turns a variant and an opponent or AI level into an index, and
 * setGameStatsData adds one finished game at that index. The getters add up or divide these
 * counters for display. save writes the wins file and then the rank file, and load reads them back
 * in the same order. Row i of each file and of each array always belongs to game type i.
 */
package com.game.good.bezique;

import android.content.Context;

import com.game.good.common.Common;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class GameStats {
	static final String FILENAME_WINS = "stats";
	
	static final String DELIM_WINS = ":";
	
	static final String FILENAME_RANK = "rank";
	
	static final String DELIM_RANK = ",";
	
	Context context;
	
	/**
	 * Number of opponent and AI-level slots per variant; the four variants in getGameTypeID times
	 * this give ALL_GAME_TYPE_NUMBER.
	 */
	static final int GAME_TYPE_NUMBER = 5;
	
	static final int ALL_GAME_TYPE_NUMBER = 20;
	
	long[] wins = new long[GameStats.ALL_GAME_TYPE_NUMBER];
	
	long[] total = new long[GameStats.ALL_GAME_TYPE_NUMBER];
	
	/**
	 * Three placing counters per game type, indexed by GameStatsData's rank, so a rank must be 0,
	 * 1 or 2.
	 */
	long[][] rank = new long[GameStats.ALL_GAME_TYPE_NUMBER][3];
	
	public GameStats(Context context) {
		this.context = context;
	}
	
	/**
	 * Java already creates the arrays zeroed, so this is only needed to reset counters that have
	 * been loaded or counted.
	 */
	public void initData() {
		for (int i = 0; i < wins.length; i++) {
			wins[i] = 0;
		}
		
		for (int i = 0; i < total.length; i++) {
			total[i] = 0;
		}
		
		for (int i = 0; i < rank.length; i++) {
			for (int j = 0; j < rank[i].length; j++) {
				rank[i][j] = 0;
			}
		}
	}
	
	public long getWins() {
		int wins = 0;
		
		for (int i = 0; i < this.wins.length; i++) {
			wins = (int)(wins + this.wins[i]);
		}
		
		return wins;
	}
	
	/**
	 * Sums only the listed types; a repeated ID is counted twice, and an empty array gives 0.
	 */
	public long getWins(int[] gameTypeID) {
		long wins = 0;
		
		for (int i = 0; i < gameTypeID.length; i++) {
			wins = wins + this.wins[gameTypeID[i]];
		}
		
		return wins;
	}
	
	public long getWins(int gameTypeID) {
		return this.wins[gameTypeID];
	}
	
	public long getTotal() {
		int total = 0;
		
		for (int i = 0; i < this.total.length; i++) {
			total = (int)(total + this.total[i]);
		}
		
		return total;
	}
	
	public long getTotal(int[] gameTypeID) {
		long total = 0;
		
		for (int i = 0; i < gameTypeID.length; i++) {
			total = total + this.total[gameTypeID[i]];
		}
		
		return total;
	}
	
	public long getTotal(int gameTypeID) {
		return this.total[gameTypeID];
	}
	
	/**
	 * Rate over all game types together, e.g. 7 wins in 10 games gives 70.
	 */
	public int getWinsRate() {
		return getWinsRate(getWins(), getTotal());
	}
	
	public int getWinsRate(int[] gameTypeID) {
		return getWinsRate(getWins(gameTypeID), getTotal(gameTypeID));
	}
	
	public int getWinsRate(int gameTypeID) {
		return getWinsRate(wins[gameTypeID], total[gameTypeID]);
	}
	
	public long[] getRank(int gameTypeID) {
		return rank[gameTypeID];
	}
	
	/**
	 * Counts one game in memory: total always rises, wins only for a winner, and one placing slot;
	 * save must be called to keep it on disk.
	 */
	public void setGameStatsData(GameStatsData data) {
		int gameTypeID = data.getGameTypeID();
		
		if (data.getWinner()) {
			wins[gameTypeID] = wins[gameTypeID] + 1;
		}
		
		total[gameTypeID] = total[gameTypeID] + 1;
		
		rank[gameTypeID][data.getRank()] = rank[gameTypeID][data.getRank()] + 1;
	}
	
	public void save() {
		saveWins();
		saveRank();
	}
	
	void saveWins() {
		PrintWriter fileOut = null;
		
		try {
			if (existFile(FILENAME_WINS)) {
				deleteFile(FILENAME_WINS);
			}

			fileOut = new PrintWriter(context.openFileOutput(FILENAME_WINS, Context.MODE_PRIVATE));
			
			// Writes one line per game type in index order, e.g. 3 wins of 5 games writes "3:5";
			// loadWins reads the lines back by this order.
			for (int i = 0; i < wins.length; i++) {
				fileOut.println(Long.toString(wins[i])+ DELIM_WINS+ Long.toString(total[i]));
			}
			
			fileOut.flush();
			fileOut.close();
			
		} catch (IOException e) {
			// A failed write keeps the counters held in memory, so the next save writes them again;
			// the file on disk may already be gone.
		} finally {
	        if (fileOut != null) {
	        	fileOut.close();
	        }
	    }
	}
	
	void saveRank() {
		PrintWriter fileOut = null;
		
		try {
			if (existFile(FILENAME_RANK)) {
				deleteFile(FILENAME_RANK);
			}

			fileOut = new PrintWriter(context.openFileOutput(FILENAME_RANK, Context.MODE_PRIVATE));
			
			for (int i = 0; i < rank.length; i++) {
				// Each line holds the three placing counts of one type, joined with DELIM_RANK,
				// which loadRank splits on again.
				fileOut.println(Common.joinLongArray(rank[i], DELIM_RANK));
			}
			
			fileOut.flush();
			fileOut.close();
			
		} catch (IOException e) {
		} finally {
	        if (fileOut != null) {
	        	fileOut.close();
	        }
	    }
	}
	
	public void load() {
		loadWins();
		loadRank();
	}
	
	void loadWins() {
		BufferedReader br = null;
		
		try {
			if (!existFile(FILENAME_WINS)) {
				return;
			}
			br = new BufferedReader(new InputStreamReader(context.openFileInput(FILENAME_WINS)));
			
			String line = "";
			
			// Reads at most 20 lines; a shorter file leaves the remaining types with the values
			// they already had.
			for (int i = 0; i < wins.length; i++) {
				line = br.readLine();
				if(line == null){
					break;
				}
				// A line without ":" leaves data with one element and data[1] throws; the total is
				// read first so that a line cut short changes nothing.
				String[] data = line.split(DELIM_WINS);
				total[i] = Long.parseLong(data[1]);
				wins[i] = Long.parseLong(data[0]);
			}
			
			br.close();
		} catch (IOException e) {
			// Clears every array, including rank; load calls loadRank afterwards, which can fill
			// rank again.
			initData();
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			// A damaged line ends the read like the end of the file.
		} finally {
	        if (br != null) {
	            try {
	            	br.close();
	            } catch (IOException e) {}
	        }
	    }
	}
	
	void loadRank() {
		BufferedReader br = null;
		
		try {
			if (!existFile(FILENAME_RANK)) {
				return;
			}
			br = new BufferedReader(new InputStreamReader(context.openFileInput(FILENAME_RANK)));
			
			String line = "";
			
			for (int i = 0; i < rank.length; i++) {
				line = br.readLine();
				if(line == null){
					break;
				}
				String[] data = line.split(DELIM_RANK);
				// Fields past the third are skipped and missing ones keep their value, e.g. a line
				// "4,1" sets only the first two slots.
				for (int j = 0; j < data.length; j++) {
					if (j < rank[i].length) {
						rank[i][j] = Long.parseLong(data[j]);
					}
				}
			}
			
			br.close();
		} catch (IOException e) {
			// Like loadWins, this clears all counters, so an error here also drops the wins just
			// loaded.
			initData();
		} catch (NumberFormatException e) {
			// A damaged line ends the read like the end of the file.
		} finally {
	        if (br != null) {
	            try {
	            	br.close();
	            } catch (IOException e) {}
	        }
	    }
	}
	
	boolean existFile(String filename) {
		// Looks in the app's private files directory, the same place openFileOutput and
		// openFileInput use.
		String filepath = context.getFilesDir().getPath() + "/" + filename;
		File file = new File(filepath);

		return file.exists();
	}
	
	boolean deleteFile(String filename) {
		return context.deleteFile(filename);
	}
	
	/**
	 * Builds an index from 0 to 19 as type0 * 5 + type1, e.g. variant 3 with AI level 2 gives 2 * 5
	 * + 2 = 12; unmatched values fall back to 0.
	 */
	public int getGameTypeID(int variant, int opponent, int aiLevel) {
		int type0 = 0;
		
		switch(variant) {
		case GameSettings.VARIANT_2:
			type0 = 0;
			break;
			
		case GameSettings.VARIANT_4:
			type0 = 1;
			break;
			
		case GameSettings.VARIANT_6:
			type0 = 2;
			break;
			
		case GameSettings.VARIANT_8:
			type0 = 3;
			break;
		}
		
		// Slot 0 is shared by every networked game and by any AI level that none of the checks
		// below matches.
		int type1 = 0;
		
		// Any opponent value from 2 to 5 takes precedence over the AI level setting.
		if (opponent == GameSettings.OPPONENT_BLUETOOTH
				|| opponent == GameSettings.OPPONENT_TCPIP
				|| opponent == GameSettings.OPPONENT_ONLINE_PRIVATE
				|| opponent == GameSettings.OPPONENT_ONLINE_PUBLIC) {
			type1 = 0;
		} else if (aiLevel == GameSettings.AI_LEVEL_1) {
			type1 = 1;
		} else if (aiLevel == GameSettings.AI_LEVEL_2) {
			type1 = 2;
		} else if (aiLevel == GameSettings.AI_LEVEL_3) {
			type1 = 3;
		} else if (aiLevel == GameSettings.AI_LEVEL_X) {
			type1 = 4;
		}

		// e.g. VARIANT_8 against AI_LEVEL_X gives 3 * 5 + 4 = 19, the highest index.
		return type0 * GAME_TYPE_NUMBER + type1;
	}
	
	public int getWinsRate(long wins, long total) {
		if (total == 0) {
			return 0;
		}
		// The float result is cut toward zero, e.g. 2 wins of 3 gives 66.66 and returns 66; with
		// no games it returns 0 instead of dividing by zero.
		return (int)((float)wins / total * 100);
	}
}
