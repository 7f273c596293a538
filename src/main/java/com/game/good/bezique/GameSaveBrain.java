/*
 * Serializable holder for an AI brain's meldList and remainingCardList. saveData takes these
 * fields from whichever of BrainLv1, BrainLv2 or BrainLv3 it is given, and loadData assigns them
 * back to the same subtype. Any other Brain type leaves the fields unchanged.
 */
package com.game.good.bezique;

import java.io.Serializable;
import java.util.ArrayList;

// save brain data
class GameSaveBrain implements Serializable {
    /**
     * Fixed serialization id; changing it makes existing save files fail with
     * InvalidClassException, an IOException, so GameSave.loadData returns false.
     */
    private final static long serialVersionUID = 1L;

    ArrayList<Meld> meldList;
    Card[] remainingCardList;

    public void saveData(Brain brain) {
        if (brain instanceof BrainLv1) {
            BrainLv1 saveBrain = (BrainLv1)brain;

            // The reference is stored, not a copy, so the snapshot shares this list with the live
            // brain until it is written out.
            meldList = saveBrain.meldList;
            remainingCardList = saveBrain.remainingCardList;
        } else if (brain instanceof BrainLv2) {
            BrainLv2 saveBrain = (BrainLv2)brain;

            meldList = saveBrain.meldList;
            remainingCardList = saveBrain.remainingCardList;
        } else if (brain instanceof BrainLv3) {
            BrainLv3 saveBrain = (BrainLv3)brain;

            meldList = saveBrain.meldList;
            remainingCardList = saveBrain.remainingCardList;
        }
    }

    public void loadData(Brain brain) {
        if (brain instanceof BrainLv1) {
            BrainLv1 loadBrain = (BrainLv1)brain;

            loadBrain.meldList = meldList;
            loadBrain.remainingCardList = remainingCardList;
        } else if (brain instanceof BrainLv2) {
            BrainLv2 loadBrain = (BrainLv2)brain;

            loadBrain.meldList = meldList;
            loadBrain.remainingCardList = remainingCardList;
        } else if (brain instanceof BrainLv3) {
            BrainLv3 loadBrain = (BrainLv3)brain;

            loadBrain.meldList = meldList;
            loadBrain.remainingCardList = remainingCardList;
        }
    }
}
