/*
 * One entry of the log index, stored as a single line of four tab-separated fields: date, winner
 * flag, rank and data file name. getDataString joins them in that order with
 * Common.joinStringArray, and setDataString splits a line back into the same fields.
 */
package com.game.good.bezique;

import com.game.good.common.Common;

// log header data
public class GameLogHeader {
    final static String DELIM = "\t";

    String date;  // date
    boolean winner; // true:user win,false:opponent win
    int rank; // rank(user)
    String fileName; // log data file name

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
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

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * A limit of -1 keeps trailing empty fields, so an empty file name still yields four elements.
     * A line with fewer fields throws ArrayIndexOutOfBoundsException, a non-numeric rank throws
     * NumberFormatException, and any winner text other than "true" (any case) parses as false.
     */
    public void setDataString(String line) {
        String[] split = line.split(DELIM, -1);
        date = split[0];
        winner = Boolean.parseBoolean(split[1]);
        rank = Integer.parseInt(split[2]);
        fileName = split[3];
    }

    /**
     * Field order must match setDataString, which reads the fields back by position.
     */
    public String getDataString() {
        String[] array = new String[4];
        array[0] = date;
        array[1] = String.valueOf(winner);
        array[2] = String.valueOf(rank);
        array[3] = fileName;
        return Common.joinStringArray(array, DELIM);
    }
}
