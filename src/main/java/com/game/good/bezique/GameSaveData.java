/*
 * Root object written by GameSave.saveData; it bundles the panel state and AI level, and its
 * constructor creates the three empty sub-snapshots that GameSave fills in directly.
 */
package com.game.good.bezique;

import java.io.Serializable;

// save game data
class GameSaveData implements Serializable {
    private final static long serialVersionUID = 1L;

    int state;
    int aiLevel;
    GameSaveDataEngine engine;
    GameSaveBrain brain;
    GameSavePanel panel;

    public GameSaveData() {
        engine = new GameSaveDataEngine();
        brain = new GameSaveBrain();
        panel = new GameSavePanel();
    }
}
