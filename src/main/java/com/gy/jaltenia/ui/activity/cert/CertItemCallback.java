package com.gy.jaltenia.ui.activity.cert;

import com.jaltenia.library.greendao.entities.CertDbEntity;

/**
 * Events from the certificate operator views: no cert, cancel, password or fingerprint confirmed,
 * signing result.
 */
public interface CertItemCallback {
    void onEmpty();

    void onCancel();

    void onPasswordConfirmed(CertDbEntity cert);

    void onFingerprintConfirm(CertDbEntity cert);

    /**
     * The signed file names, the cert alias and the number of signed files.
     */
    void onSignResult(String names, String certAlias, int signedCount);
}
