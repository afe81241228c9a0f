package com.gy.jaltenia.business.physical;

import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.view.LoadingView;

/**
 * Actions the physical seal screen forwards to its presenter; loading display comes from
 * LoadingView.
 */
interface PhysealPresenter extends LoadingView {
    void loadSealRequest();
    void onButtonClick(BtnType type);
    void selectImage(int index);
    void refresh();
    void dismissDialog();
    void onSealIdChanged(String sealId);
    void startActivityWithIds(String contractId, String sealId);
    void onSealIdSelected(String sealId);
    void onRetry();
    void submitUsage(boolean sealSeperated, String sealSeperatedPage,
                     int sealSeperatedPosition, String attachmentList, boolean synchronize);
    void onDetailsClicked();
    void onDocumentLoaded(Document doc);
}
