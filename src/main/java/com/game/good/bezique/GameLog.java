/*
 * Keeps one game's log record in memory, lets callers replay it through a cursor, and stores it in
 * app-private files. getGameLogData reads a file line by line into a new GameLogData through
 * setDataString. saveData writes the settings lines first (one per key from getKeyList) and then
 * the data entries. addGameLogData appends a header for the current record to the index file and
 * trims the index to the newest saveLimit headers. It then writes the record under that header's
 * new file name when saveLimit is positive, and deletes every data file the index no longer lists.
 */
package com.game.good.bezique;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

// game log data
public class GameLog {
    /**
     * Supplies the app-private files directory used for every open, existence check and delete in
     * this class.
     */
    Context context;

    final static String LOG_FILE_INDEX  = "log_bezique_index";
    final static String LOG_FILE_PREFIX = "log_bezique_";
    /**
     * deleteLogFile treats any private file starting with this prefix as a log data file; the
     * index and save names share only LOG_FILE_PREFIX, so they never match it.
     */
    final static String LOG_FILE_DATA   = LOG_FILE_PREFIX + "data_";
    final static String LOG_FILE_SAVE   = LOG_FILE_PREFIX + "save";

    /**
     * Upper bound on the counter that getNextFileName appends to make a file name unique.
     */
    final static int MAX_NUMBER = 100000000;

    /**
     * The current record; dataIndex is the replay cursor into its data list, moved only by
     * popLogValue and the index setters.
     */
    GameLogData data;
    int dataIndex;

    public GameLog(Context context) {
        this.context = context;
        data = new GameLogData();
        dataIndex = 0;
    }

    /**
     * Starts a fresh record that holds only the given settings; the cursor is left where it was.
     */
    public void initData(GameSettings settings) {
        data = new GameLogData();
        data.setGameSettings(settings);
    }

    public int getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(int index) {
        dataIndex = index;
    }

    public void resetDataIndex() {
        dataIndex = 0;
    }

    public int getDataSize() {
        return data.getDataList().size();
    }

    /**
     * Reads at the cursor without advancing it, so repeated calls return the same entry.
     */
    public String getLogKey() {
        return data.getKey(dataIndex);
    }

    public Object getLogValue() {
        return data.getValue(dataIndex);
    }

    /**
     * Returns the entry at the cursor, then advances it, e.g. at index 3 it returns entry 3 and
     * the next call returns entry 4.
     */
    public Object popLogValue() {
        Object obj = data.getValue(dataIndex);
        dataIndex++;
        return obj;
    }

    /**
     * The record becomes whatever getGameLogData returns, which is null when the save file is
     * absent or cannot be read.
     */
    public void loadData() {
        data = getGameLogData(LOG_FILE_SAVE);
    }

    public void loadDataByFileName(String fileName) {
        data = getGameLogData(fileName);
    }

    /**
     * Every line, in file order, is handed to setDataString on a fresh GameLogData; returns null
     * when the file is missing or an I/O error occurs.
     */
    public GameLogData getGameLogData(String fileName) {
        BufferedReader reader = null;

        try {
            if (!existFile(fileName)) {
                // file not found, do nothing
                return null;
            }
            GameLogData newData = new GameLogData();

            reader = new BufferedReader(new InputStreamReader(context.openFileInput(fileName)));
            String buff;

            while((buff = reader.readLine()) != null) {
                newData.setDataString(buff);
            }
            reader.close();
            return newData;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    public boolean saveData() {
        return saveData(LOG_FILE_SAVE, data);
    }

    /**
     * Replaces any existing file of that name, writing the settings lines before the data lines;
     * returns true only when no IOException was thrown.
     */
    boolean saveData(String fileName, GameLogData data) {
        PrintWriter writer = null;

        try {
            if (existFile(fileName)) {
                deleteFile(fileName);
            }
            writer = new PrintWriter(context.openFileOutput(fileName, context.MODE_PRIVATE));
            // settings
            String[] keyArray = data.getKeyList();
            for (int i = 0; i < keyArray.length; i++) {
                writer.println(data.getDataString(keyArray[i]));
            }
            // data
            int dataSize = data.getDataList().size();
            for (int i = 0; i < dataSize; i++) {
                writer.println(data.getData(i));
            }
            writer.flush();
            writer.close();
            return true;
        } catch (IOException e) {
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        return false;
    }

    /**
     * A null header means the index could not be rewritten, so no data file is written and nothing
     * is deleted. With saveLimit 0, the index is rewritten empty, no data file is saved, and
     * deleteLogFile then removes every log data file.
     */
    public void addGameLogData(int saveLimit) {
        GameLogHeader addHeader = addGameLogIndex(data, saveLimit);
        if (addHeader == null) {
            return;
        }

        if (saveLimit > 0) {
            saveData(addHeader.fileName, data);
        }

        // delete no reference file
        deleteLogFile();
    }

    /**
     * Worked case: 5 stored headers plus the new one gives 6; with saveLimit 3 the copy starts at
     * 6 − 3 = 3, so only the three newest headers, the new one included, are kept.
     */
    GameLogHeader addGameLogIndex(GameLogData data, int saveLimit) {
        // append and get header list
        ArrayList<GameLogHeader> list = getGameLogHeaderList();
        GameLogHeader addHeader = getNextGameLogHeader(data);
        list.add(addHeader);
        int listSize = list.size() - saveLimit;
        // Fewer headers than the limit would give a negative start, so all headers are kept.
        if (listSize < 0) {
            listSize = 0;
        }

        // save header list
        PrintWriter writer = null;
        ArrayList<GameLogHeader> saveList = new ArrayList<GameLogHeader>();

        for (int i = listSize; i < list.size(); i++) {
            saveList.add(list.get(i));
        }
        try {
            // Rewrites the whole index file from saveList, so trimmed headers disappear from it.
            writer = new PrintWriter(context.openFileOutput(LOG_FILE_INDEX, context.MODE_PRIVATE));
            for (int i = 0; i < saveList.size(); i++) {
                writer.println(saveList.get(i).getDataString());
            }
            writer.flush();
            writer.close();
        } catch (IOException e) {
            return null;
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        return addHeader;
    }

    /**
     * The last line of the index is the most recently added header, because addGameLogIndex
     * appends at the end.
     */
    public GameLogHeader getGameLogHeaderLastData() {
        ArrayList<GameLogHeader> list = getGameLogHeaderList();
        if (list.size() == 0) {
            return null;
        }
        return list.get(list.size() - 1);
    }

    /**
     * Blank lines are skipped; a missing index gives an empty list, and a read error returns the
     * headers parsed so far.
     */
    public ArrayList<GameLogHeader> getGameLogHeaderList() {
        BufferedReader reader = null;
        ArrayList<GameLogHeader> list = new ArrayList<GameLogHeader>();

        try {
            if (!existFile(LOG_FILE_INDEX)) {
                // file not found, do nothing
                return list;
            }
            reader = new BufferedReader(new InputStreamReader(context.openFileInput(LOG_FILE_INDEX)));
            String buff;

            while((buff = reader.readLine()) != null) {
                if (buff.trim().equals("")) {
                    continue;
                }
                GameLogHeader header = new GameLogHeader();
                header.setDataString(buff);
                list.add(header);
            }
            reader.close();
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return list;
    }

    GameLogHeader getNextGameLogHeader(GameLogData data) {
        GameLogHeader header = new GameLogHeader();

        header.setDate(data.date);
        header.setWinner(data.getWinS());
        header.setRank(data.getRankS());
        header.setFileName(getNextFileName());
        return header;
    }

    /**
     * Builds names as the data prefix plus a seconds-resolution timestamp plus a counter starting
     * at 1, so two logs in the same second get suffixes _1 and _2; returns null only if every
     * counter up to MAX_NUMBER is taken.
     */
    String getNextFileName() {
        Date dt = new Date(System.currentTimeMillis());
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd_HHmmss_");
        for (int i = 1; i <= MAX_NUMBER; i++) {
            String checkName = LOG_FILE_DATA + f.format(dt) + i;
            if (! existFile(checkName)) {
                return checkName;
            }
        }
        return null;
    }

    /**
     * Run after the index is rewritten, so data files whose headers were trimmed out are the ones
     * removed.
     */
    void deleteLogFile() {
        ArrayList<GameLogHeader> list = getGameLogHeaderList();
        String[] fileList = context.fileList();
        for (int i = 0; i < fileList.length; i++) {
            String target = fileList[i];
            if (target.startsWith(LOG_FILE_DATA)) {
                if (! containsFileNameInHeaderList(list, target)) {
                    deleteFile(target);
                }
            }
        }
    }

    boolean containsFileNameInHeaderList(ArrayList<GameLogHeader> list, String targetFileName) {
        for (int i = 0; i < list.size(); i++) {
            // Exact string match against each header's stored file name.
            if (targetFileName.equals(list.get(i).getFileName())) {
                return true;
            }
        }
        return false;
    }

    public boolean existSaveFile() {
        return existFile(LOG_FILE_SAVE);
    }

    public boolean deleteSaveFile() {
        return deleteFile(LOG_FILE_SAVE);
    }

    public boolean existFile(String fileName) {
        String path = context.getFilesDir().getPath() + "/" + fileName;
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    boolean deleteFile(String fileName) {
        return context.deleteFile(fileName);
    }
}
