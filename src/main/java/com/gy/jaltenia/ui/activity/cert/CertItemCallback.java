package com.gy.jaltenia.ui.activity.cert;

import com.jaltenia.library.greendao.entities.CertDbEntity;

/**
 * Events from certificate list items: empty, refresh, detail, removal, status change.
 */
public interface CertItemCallback {
    void onEmpty();

    void onCertRefresh();

    void onCertDetailLoaded(CertDbEntity cert);

    void onCertRemoved(CertDbEntity cert);

    /**
     * The server status arrives as text and the local status as an int.
     */
    void onCertStatusChanged(String serialNum, String serverStatus, int localStatus);
}
