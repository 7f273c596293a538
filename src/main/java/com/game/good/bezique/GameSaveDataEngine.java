/*
 * Flat serializable copy of GameEngine's play state: deal and turn counters, the paired S and N
 * scores, trump suit, flags, the declared melds and the S hand selections. saveData copies each
 * listed field from the engine, and loadData writes the same set back, one for one. A field added
 * to only one of the two methods would be saved but never restored, or restored as its default.
 */
package com.game.good.bezique;

import java.io.Serializable;
import java.util.ArrayList;

// save game engine
class GameSaveDataEngine implements Serializable {
    /**
     * Changing this id makes files written with the old id fail to deserialize.
     */
    private final static long serialVersionUID = 1L;

    /**
     * Object fields are stored by reference, and writeObject serializes their whole object graphs.
     * A CardLayout, Meld or Card that is not Serializable makes it throw NotSerializableException,
     * an IOException, so the save returns false.
     */
    CardLayout layout;
    boolean playing;
    int state;
    int moves;
    int deal;
    int dealer;
    int turn;
    int totalScoreS;
    int totalScoreN;
    int brisqueScoreS;
    int brisqueScoreN;
    int lastTrickPointS;
    int lastTrickPointN;
    int gamePointS;
    int gamePointN;
    int rubiconS;
    int rubiconN;
    int roundedScoreS;
    int roundedScoreN;
    int diffScoreS;
    int diffScoreN;
    int finalScoreS;
    int finalScoreN;
    int trumpSuit;
    boolean lastTrickFlg;
    boolean meldFlg;
    boolean carteBlancheFlgS;
    boolean carteBlancheFlgN;
    ArrayList<Meld> declaredMeldList;
    boolean[] selectedHandS;
    boolean[] selectedHandMeldS;

    public void saveData(GameEngine engine) {
        this.layout = engine.layout;
        this.playing = engine.playing;
        this.state = engine.state;
        this.moves = engine.moves;
        this.deal = engine.deal;
        this.dealer = engine.dealer;
        this.turn = engine.turn;
        this.totalScoreS = engine.totalScoreS;
        this.totalScoreN = engine.totalScoreN;
        this.brisqueScoreS = engine.brisqueScoreS;
        this.brisqueScoreN = engine.brisqueScoreN;
        this.lastTrickPointS = engine.lastTrickPointS;
        this.lastTrickPointN = engine.lastTrickPointN;
        this.gamePointS = engine.gamePointS;
        this.gamePointN = engine.gamePointN;
        this.rubiconS = engine.rubiconS;
        this.rubiconN = engine.rubiconN;
        this.roundedScoreS = engine.roundedScoreS;
        this.roundedScoreN = engine.roundedScoreN;
        this.diffScoreS = engine.diffScoreS;
        this.diffScoreN = engine.diffScoreN;
        this.finalScoreS = engine.finalScoreS;
        this.finalScoreN = engine.finalScoreN;
        this.trumpSuit = engine.trumpSuit;
        this.lastTrickFlg = engine.lastTrickFlg;
        this.meldFlg = engine.meldFlg;
        this.carteBlancheFlgS = engine.carteBlancheFlgS;
        this.carteBlancheFlgN = engine.carteBlancheFlgN;
        this.declaredMeldList = engine.declaredMeldList;
        this.selectedHandS = engine.selectedHandS;
        this.selectedHandMeldS = engine.selectedHandMeldS;
    }

    /**
     * The reverse of saveData; the engine receives the deserialized objects themselves, not
     * copies.
     */
    public void loadData(GameEngine engine) {
        engine.layout = this.layout;
        engine.playing = this.playing;
        engine.state = this.state;
        engine.moves = this.moves;
        engine.deal = this.deal;
        engine.dealer = this.dealer;
        engine.turn = this.turn;
        engine.totalScoreS = this.totalScoreS;
        engine.totalScoreN = this.totalScoreN;
        engine.brisqueScoreS = this.brisqueScoreS;
        engine.brisqueScoreN = this.brisqueScoreN;
        engine.lastTrickPointS = this.lastTrickPointS;
        engine.lastTrickPointN = this.lastTrickPointN;
        engine.gamePointS = this.gamePointS;
        engine.gamePointN = this.gamePointN;
        engine.rubiconS = this.rubiconS;
        engine.rubiconN = this.rubiconN;
        engine.roundedScoreS = this.roundedScoreS;
        engine.roundedScoreN = this.roundedScoreN;
        engine.diffScoreS = this.diffScoreS;
        engine.diffScoreN = this.diffScoreN;
        engine.finalScoreS = this.finalScoreS;
        engine.finalScoreN = this.finalScoreN;
        engine.trumpSuit = this.trumpSuit;
        engine.lastTrickFlg = this.lastTrickFlg;
        engine.meldFlg = this.meldFlg;
        engine.carteBlancheFlgS = this.carteBlancheFlgS;
        engine.carteBlancheFlgN = this.carteBlancheFlgN;
        engine.declaredMeldList = this.declaredMeldList;
        engine.selectedHandS = this.selectedHandS;
        engine.selectedHandMeldS = this.selectedHandMeldS;
    }
}
