package com.gy.jaltenia.business.physical;

import android.content.Intent;

import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.SealAuth;
import com.gy.jaltenia.dal.jsonbean.SealRequest;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.contract.bean.ContractNextActivityBean;
import com.gy.jaltenia.frame.contract.bean.SealExceptionListBean;

import java.util.ArrayList;

/**
 * Display callbacks driven by the physical seal presenter, which hands itself over with
 * setPresenter; onFinish shows the progress dialog before a request and hideProgressDialog hides
 * it when the answer is in.
 */
interface PhysealView {
    void setPresenter(PhysealPresenter presenter);
    void onFinish();
    void hideProgressDialog();
    void toast(String message);
    void startIntent(Intent intent);
    void showNextActivity(ContractNextActivityBean bean);
    void hideLoading();
    void setFilterVisible(boolean visible);
    void showSealRequest(SealRequest sealRequest);
    void showEmpty();
    /**
     * The helper passed here already holds the primary, secondary and more buttons computed for
     * the current seal request.
     */
    void showButtons(boolean ifUseMore , boolean ifUseSeparator , boolean ifUseSeparatorTop, PhysealActionHelper actionHelper);
    void setEnabledState(boolean enabled);
    void showProgress();
    void hideProgress();
    void showError();
    void showMessage(String message);
    void showUserInfo(UserInfo userInfo);
    void showSealUser();
    void showSealDetail(PhysealActionHelper actionHelper);
    void showTitle(String title, String seal);
    void showButtonList(ArrayList<BtnType> buttons);


    void showSealAuth(SealAuth sealAuth);
    void showAddress(String address);
    void showCheckResult(Boolean result, String message);
    void clearSelection();
    void showExceptionList(SealExceptionListBean beans);
    void showDocuments(ArrayList<Document> documents, int curPage);
    void showSealNotice(String sealNotice);
    /**
     * Shows two buttons side by side; BtnType.NONE marks an empty slot.
     */
    void showButtonPair(BtnType button1, BtnType button2);
    void showWarning(String warning);
}
