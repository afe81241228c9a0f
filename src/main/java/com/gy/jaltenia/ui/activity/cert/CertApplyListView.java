/*
 * Declares the callbacks a certificate list screen implements so a controller can drive it:
 * loading state, messages, certificate and company-authorization display, face and real-name
 * verification prompts, and list refresh. It holds no logic of its own.
 */
package com.gy.jaltenia.ui.activity.cert;

import com.gy.jaltenia.frame.mine.bean.CompanyAuthStatusBean;
import com.jaltenia.library.greendao.entities.CertDbEntity;

import java.util.ArrayList;

/**
 * List screen contract that CertListPresenter works with: progress, cert details, company auth
 * state, face verification, toasts and refresh state.
 */
public interface CertApplyListView {

    /**
     * The object passed here is typed as CertApplyView, the single-certificate screen contract,
     * not as a presenter class.
     */
    void setPresenter(CertApplyView presenter);

    void showProgress();

    void hideProgress();

    void toast(String message);

    void showTips(String message);

    void setShowFaceVerify(boolean showFaceVerify);

    void promptSetCertPwd();

    void showCompanyCertDetail(CertDbEntity entity);

    void showPersonalCertDetail(CertDbEntity entity);

    void showCompanyAuthList(ArrayList<CompanyAuthStatusBean> companies);

    void showAuthStatus(boolean allAssigned, boolean hasDescription, ArrayList<CompanyAuthStatusBean> companies);

    void showCertResult(Object cert);

    boolean isApplying();

    boolean isVerified();

    void setVerified(boolean verified);

    void startRealNameAuth();

    void openUrl(String url);

    void refreshList();

    void finishRefresh();
}
