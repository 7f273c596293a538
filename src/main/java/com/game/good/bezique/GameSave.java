/*
 * Saves and restores two Java-serialized snapshots in app-private storage: the online account
 * settings, and the game in progress (panel state, AI level, engine, brain and panel). Each save
 * builds a fresh snapshot, writes it under the ".new" name and returns the result of renaming it
 * over the live file. Each load checks that the file exists, deserializes it, and copies its
 * fields into the live objects held by main. Every caught exception is reported as false.
 */
package com.game.good.bezique;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

// game save file
public class GameSave {
    static final String FILENAME = "save";
    static final String FILENAME_SYSTEM = "save_system";
    // a save is written under its name with this suffix, then renamed over the previous one
    static final String SUFFIX_NEW = ".new";

    /**
     * Supplies the Context and the live objects that are snapshotted and restored.
     */
    Main main;

    public GameSave(Main main) {
        this.main = main;
    }

    /**
     * If writing throws, the live file is not touched and false is returned.
     */
    public boolean saveSystemData() {
        ObjectOutputStream oos = null;
        try {
            // serialize
            GameSaveSystemData saveData = new GameSaveSystemData();
            saveData.saveData(main.onlinePrivate);
            // save
            oos = new ObjectOutputStream(main.context.openFileOutput(FILENAME_SYSTEM + SUFFIX_NEW, Context.MODE_PRIVATE));
            oos.writeObject(saveData);
            // Closed before the rename so that the whole stream has been written under the
            // temporary name.
            oos.close();
            return main.context.getFileStreamPath(FILENAME_SYSTEM + SUFFIX_NEW).renameTo(main.context.getFileStreamPath(FILENAME_SYSTEM));
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * Returns true only after the snapshot has been copied into main.onlinePrivate.
     */
    public boolean loadSystemData() {
        ObjectInputStream ois = null;
        FileInputStream in = null;
        try {
            if (!existSystemData()) {
                // file not found, do nothing
                return false;
            }
            // read
            in = main.context.openFileInput(FILENAME_SYSTEM);
            ois = new ObjectInputStream(in);
            GameSaveSystemData loadData = (GameSaveSystemData)ois.readObject();
            loadData.loadData(main.onlinePrivate);
            return true;
        } catch (StreamCorruptedException e) {
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (ClassNotFoundException e) {
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            } else if (in != null) {
                // the header could not be read, so the file stream is closed by itself
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    public boolean existSystemData() {
        return existFile(FILENAME_SYSTEM);
    }

    public boolean deleteSystemData() {
        return deleteFile(FILENAME_SYSTEM);
    }

    /**
     * The snapshot parts are filled from the live objects before any file is opened, and the
     * current AI level is recorded so loadData can compare it.
     */
    public boolean saveData() {
        ObjectOutputStream oos = null;
        try {
            // serialize
            GameSaveData saveData = new GameSaveData();
            saveData.state = main.vPanel.state;
            saveData.aiLevel = main.settings.getAILevel();
            saveData.engine.saveData(main.engine);
            saveData.brain.saveData(main.brain.brain);
            saveData.panel.saveData(main.vPanel);

            // save
            oos = new ObjectOutputStream(main.context.openFileOutput(FILENAME + SUFFIX_NEW, Context.MODE_PRIVATE));
            oos.writeObject(saveData);
            oos.close();
            return main.context.getFileStreamPath(FILENAME + SUFFIX_NEW).renameTo(main.context.getFileStreamPath(FILENAME));
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * Returns false when the file is missing or cannot be deserialized. When the AI level differs,
     * nothing is applied but true is still returned.
     */
    public boolean loadData() {
        ObjectInputStream ois = null;
        FileInputStream in = null;
        try {
            if (!existData()) {
                // file not found, do nothing
                return false;
            }

            // read
            in = main.context.openFileInput(FILENAME);
            ois = new ObjectInputStream(in);
            GameSaveData loadData = (GameSaveData)ois.readObject();

            // E.g. a game saved at level 2 while settings now say level 3 leaves the engine, brain
            // and panel as they are.
            if (main.settings.getAILevel() == loadData.aiLevel) {
                main.vPanel.state = loadData.state;
                loadData.engine.loadData(main.engine);
                loadData.brain.loadData(main.brain.brain);
                loadData.panel.loadData(main.vPanel);
            }
            return true;
        } catch (StreamCorruptedException e) {
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (ClassNotFoundException e) {
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            } else if (in != null) {
                // the header could not be read, so the file stream is closed by itself
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    public boolean existData() {
        return existFile(FILENAME);
    }

    public boolean deleteData() {
        return deleteFile(FILENAME);
    }

    /**
     * Checks the path directly under the app's files directory, where openFileOutput creates these
     * files.
     */
    boolean existFile(String fileName) {
        String path = main.context.getFilesDir().getPath() + "/" + fileName;
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    boolean deleteFile(String fileName) {
        return main.context.deleteFile(fileName);
    }
}
