/*
 * Declares what the physical seal presenter can ask the screen to show: dialogs, toasts, lists,
 * button layouts and navigation to other screens.
 */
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
 * setPresenter; showProgressDialog shows the progress dialog before a request and
 * hideProgressDialog hides it when the answer is in.
 */
interface PhysealView {
    void setPresenter(PhysealPresenter presenter);
    void showProgressDialog();
    void hideProgressDialog();
    void toast(String message);
    void startPassBack(Intent intent);
    void showNextActivity(ContractNextActivityBean bean);
    void showDeleteDraftDialog();
    void setEmptyViewVisible(boolean visible);
    void openSealUse(SealRequest sealRequest);
    void stopRefreshing();
    /**
     * Receives the PhysealActionHelper so the dialog can use its request data and location
     * helpers.
     */
    void showLicenseDialog(boolean hasCheck, boolean hasVerify, boolean isNewShouGao, PhysealActionHelper helper);
    void showHelp(boolean enabled);
    void showConnectError();
    void requestSealUsePermissions();
    void showCancelSealDialog();
    void openRestart(String contractId);
    void showUserInfo(UserInfo userInfo);
    void showRevokeDialog();
    /**
     * Receives the PhysealActionHelper, whose primary, secondary and "more" slots say which
     * buttons to show for the request.
     */
    void showSealDetail(PhysealActionHelper actionHelper);
    void openDraftEdit(String id, String bizType);
    /**
     * Receives the list from PhysealActionHelper.getMoreButtons, which the helper refills on each
     * setSealRequest.
     */
    void showMoreButtons(ArrayList<BtnType> buttons);


    void showSealAuth(SealAuth sealAuth);
    void showVerifyCode(String verifyCode);
    /**
     * The result is a boxed Boolean, so callers can pass null as well as true or false.
     */
    void showCheckResult(Boolean result, String message);
    void showBluetoothHint();
    void showExceptionList(SealExceptionListBean beans);
    void showDocuments(ArrayList<Document> documents, int curPage);
    void setProgressMessage(String message);
    /**
     * Shows two BtnType buttons side by side. A NONE value marks a slot with no action.
     */
    void showButtonPair(BtnType left, BtnType right);
    void showCompleteSealDialog(String subject);
}
