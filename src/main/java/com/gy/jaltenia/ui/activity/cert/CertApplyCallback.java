/*
 * Callback contract for the certificate apply flow: it signals that an apply has started, a cert
 * was selected with its apply type and an int type, a cert was deleted, an error message, and that
 * the selected cert info is ready.
 */
package com.gy.jaltenia.ui.activity.cert;

import com.gy.jaltenia.ui.model.QysItemCertInfo;
import com.gy.jaltenia.ui.model.type.CertApplyType;
import com.jaltenia.library.greendao.entities.CertDbEntity;

public interface CertApplyCallback {
    void onApplyStarted();

    void onCertSelected(CertApplyType applyType, int type, CertDbEntity cert);

    void onCertDeleted(CertDbEntity cert);

    void onError(String msg);

    void onCertInfoReady(QysItemCertInfo selectedCertInfo);

}
