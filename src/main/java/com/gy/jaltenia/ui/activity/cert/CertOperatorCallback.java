/*
 * Callbacks for submitting a cert password and serial, choosing a listed cert, or cancelling.
 */
package com.gy.jaltenia.ui.activity.cert;

import com.gy.jaltenia.ui.model.QysItemCertInfo;

public interface CertOperatorCallback {
    void onCertSubmitted(String certPwd, String certSN);
    void onCertSelected(QysItemCertInfo item);
    void onCancel();
}
