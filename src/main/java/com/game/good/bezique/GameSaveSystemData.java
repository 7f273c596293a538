/*
 * Serializable snapshot of the online service settings, read from and written back to a
 * NetOnlineServicePrivate. The saveId flag decides whether the user ID and password are kept. When
 * the flag is false, saveData stores empty strings and loadData sets empty strings on the service
 * object.
 */
package com.game.good.bezique;

import java.io.Serializable;

// save system data
class GameSaveSystemData implements Serializable {
    private final static long serialVersionUID = 1L;

    boolean netOnlineSaveID;
    String netOnlineID;
    String netOnlinePassword;

    public GameSaveSystemData() {
    }

    /**
     * The ID and password are copied only when saveId is true.
     */
    public void saveData(NetOnlineServicePrivate onlinePrivate) {
        this.netOnlineSaveID = onlinePrivate.saveId;
        if (this.netOnlineSaveID) {
            this.netOnlineID = onlinePrivate.userID;
            this.netOnlinePassword = onlinePrivate.userPassword;
        } else {
            this.netOnlineID = "";
            this.netOnlinePassword = "";
        }
    }

    /**
     * Empty strings replace the ID and password whenever the loaded flag is false, whatever the
     * file holds.
     */
    public void loadData(NetOnlineServicePrivate onlinePrivate) {
        onlinePrivate.saveId = this.netOnlineSaveID;
        if (onlinePrivate.saveId) {
            onlinePrivate.userID = this.netOnlineID;
            onlinePrivate.userPassword = this.netOnlinePassword;
        } else {
            onlinePrivate.userID = "";
            onlinePrivate.userPassword = "";
        }
    }
}
