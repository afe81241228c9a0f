/*
 * Lists the calls the screen makes into its presenter, from button taps to audit submission and
 * document opening.
 */
package com.gy.jaltenia.business.physical;

import com.gy.jaltenia.dal.jsonbean.Document;

/**
 * Actions the physical seal screen forwards to its presenter.
 */
interface PhysealPresenter {
    void onHelpClick();
    /**
     * Receives a BtnType that PhysealActionHelper chose for display.
     */
    void onButtonClick(BtnType type);
    void onPairButtonClick(int which);
    void deleteDraft();
    void completeSealUse();
    void reload();
    void revokeSealUsage(String reason);
    void submitException(String exceptionId, String reason);
    void onSealIdSelected(String sealId);
    void startSealUse();
    void submitAudit(boolean result, String sealId, int count, String comment,
                     boolean requestVertify);
    void cancelSealUse();
    void openDocument(Document doc);
}
