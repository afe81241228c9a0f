package com.gy.jaltenia.ui.activity.cert;

import com.gy.jaltenia.ui.model.QysItemCertInfo;
import com.gy.jaltenia.ui.model.type.CertApplyType;
import com.jaltenia.library.greendao.entities.CertDbEntity;

/**
 * Screen contract for a single certificate: binding it, its seal name, its upload path and the
 * apply button; refreshData reloads the list, release drops the pending requests.
 */
public interface CertApplyView {

    void refreshData();

    void release();

    void bindCert(CertDbEntity entity);

    void showUploadPath(String fileKey);

    CertDbEntity getSelectedCert();

    void refreshCertList();

    void showCertDetail(CertApplyType type, CertDbEntity cert);

    void dismissLoading();

    void setEnableApply(boolean b);

    void showCertInfo(QysItemCertInfo info);

    void showSealName(String enterSealContent);

}
