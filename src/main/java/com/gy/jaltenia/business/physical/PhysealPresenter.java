package com.gy.jaltenia.business.physical;

import com.gy.jaltenia.dal.jsonbean.Document;

/**
 * Actions the physical seal screen forwards to its presenter.
 */
interface PhysealPresenter {
    void loadSealRequest();
    void onButtonClick(BtnType type);
    void selectImage(int index);
    void refresh();
    void dismissDialog();
    void reload();
    void recallContract(String reason);
    void startActivityWithIds(String contractId, String sealId);
    void onSealIdSelected(String sealId);
    void onRetry();
    void submitUsage(boolean sealSeperated, String sealSeperatedPage,
                     int sealSeperatedPosition, String attachmentList, boolean synchronize);
    void onDetailsClicked();
    void onDocumentLoaded(Document doc);
}
