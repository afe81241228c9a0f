package com.gy.jaltenia.ui.activity.cert;

import com.gy.jaltenia.frame.mine.bean.CompanyAuthStatusBean;
import com.gy.jaltenia.view.ResultView;
import com.jaltenia.library.greendao.entities.CertDbEntity;

import java.util.ArrayList;

/**
 * List screen contract that the presenter's listView works with: seal board, company dialogs,
 * password prompt, toasts and refresh state.
 */
public interface CertApplyListView extends ResultView<CertApplyView> {

    void openSealBoard(CertDbEntity entity);

    void showSealResourceChooser(CertDbEntity entity);

    void showCompanyDialog(ArrayList<CompanyAuthStatusBean> companies);

    void showCertPwdDialog();

    boolean isFaceVerified();

    void updateCompanyView(boolean showCompanyTips, boolean showHasNoAuth, ArrayList<CompanyAuthStatusBean> companies);

    void showEmptyState();

    void showWarning(String s);

    void showTopToast(String s);

    void notifyDataChanged();

    void onDataUpdated(Object d);

    boolean isLoggedIn();

    void setShowFaceVerify(boolean b);

    void stopRefreshing();

    void setRefreshing(boolean b);
}
