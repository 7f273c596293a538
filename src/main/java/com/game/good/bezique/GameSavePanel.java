/*
 * Snapshot of PanelView's animation, message and selection state. Most fields are copied directly.
 * The two message images go through encDrawBitmapMsg and decDrawBitmapMsg as int arrays, and the
 * widths through getValueFromWidth and getWidthFromValue. After restoring, loadData calls
 * setDealEnd when a dialog was showing and always calls setTitleBar.
 */
package com.game.good.bezique;

import java.io.Serializable;

// save panel data
class GameSavePanel implements Serializable {
    /**
     * Changing this id makes files written with the old id fail to deserialize.
     */
    private final static long serialVersionUID = 1L;

    /**
     * State of the animation that was running when the game was saved.
     */
    boolean motionChangeTurn;
    int motionNextState;
    Card motionCard;
    int motionCardIndex;
    boolean motionIsMeld;
    int motionMeldType;
    Card[] motionCardList;
    Card[] motionHandList;
    Card[] motionHandMeldList;
    int[] motionIndexList;
    int motionTrickWinner;
    boolean motionTrickArrowFlg;

    /**
     * Message state kept in encoded form: int arrays for the images and int values for the widths.
     */
    boolean netSaveFlg;
    int[] valueDrawMsgS;
    int[] valueDrawMsgN;
    int drawMsgWidthS;
    int drawMsgWidthN;

    Card selectedCard;
    int selectedCardIndex;
    boolean selectedIsMeld;
    int selectedMeldType;

    boolean isShowingDialog;

    public void saveData(PanelView vPanel) {
        this.motionChangeTurn = vPanel.motionChangeTurn;
        this.motionNextState = vPanel.motionNextState;
        this.motionCard = vPanel.motionCard;
        this.motionCardIndex = vPanel.motionCardIndex;
        this.motionIsMeld = vPanel.motionIsMeld;
        this.motionMeldType = vPanel.motionMeldType;
        this.motionCardList = vPanel.motionCardList;
        this.motionHandList = vPanel.motionHandList;
        this.motionHandMeldList = vPanel.motionHandMeldList;
        this.motionIndexList = vPanel.motionIndexList;
        this.motionTrickWinner = vPanel.motionTrickWinner;
        this.motionTrickArrowFlg = vPanel.motionTrickArrowFlg;

        this.netSaveFlg = vPanel.netSaveFlg;
        // Stored in encoded form; loadData decodes it with decDrawBitmapMsg.
        this.valueDrawMsgS = vPanel.encDrawBitmapMsg(vPanel.bmpDrawMsgS);
        this.valueDrawMsgN = vPanel.encDrawBitmapMsg(vPanel.bmpDrawMsgN);
        this.drawMsgWidthS = vPanel.getValueFromWidth(vPanel.drawMsgWidthS);
        this.drawMsgWidthN = vPanel.getValueFromWidth(vPanel.drawMsgWidthN);

        this.selectedCard = vPanel.selectedCard;
        this.selectedCardIndex = vPanel.selectedCardIndex;
        this.selectedIsMeld = vPanel.selectedIsMeld;
        this.selectedMeldType = vPanel.selectedMeldType;

        this.isShowingDialog = vPanel.isShowingDialog;
    }

    public void loadData(PanelView vPanel) {
        vPanel.motionChangeTurn = this.motionChangeTurn;
        vPanel.motionNextState = this.motionNextState;
        vPanel.motionCard = this.motionCard;
        vPanel.motionCardIndex = this.motionCardIndex;
        vPanel.motionIsMeld = this.motionIsMeld;
        vPanel.motionMeldType = this.motionMeldType;
        vPanel.motionCardList = this.motionCardList;
        vPanel.motionHandList = this.motionHandList;
        vPanel.motionHandMeldList = this.motionHandMeldList;
        vPanel.motionIndexList = this.motionIndexList;
        vPanel.motionTrickWinner = this.motionTrickWinner;
        vPanel.motionTrickArrowFlg = this.motionTrickArrowFlg;

        vPanel.netSaveFlg = this.netSaveFlg;
        // Decoded back into the panel's own form, the reverse of the encoding in saveData.
        vPanel.bmpDrawMsgS = vPanel.decDrawBitmapMsg(valueDrawMsgS);
        vPanel.bmpDrawMsgN = vPanel.decDrawBitmapMsg(valueDrawMsgN);
        vPanel.drawMsgWidthS = vPanel.getWidthFromValue(drawMsgWidthS);
        vPanel.drawMsgWidthN = vPanel.getWidthFromValue(drawMsgWidthN);

        vPanel.selectedCard = this.selectedCard;
        vPanel.selectedCardIndex = this.selectedCardIndex;
        vPanel.selectedIsMeld = this.selectedIsMeld;
        vPanel.selectedMeldType = this.selectedMeldType;

        vPanel.isShowingDialog = this.isShowingDialog;
        // A dialog that was showing at save time is brought back by re-entering the deal-end
        // state (which then leaves the deal's score as it was).
        if (vPanel.isShowingDialog) {
            vPanel.main.vPanel.setDealEnd();
        }
        // Runs on every load, whether or not a dialog was restored.
        vPanel.main.vPanel.setTitleBar();
    }
}
