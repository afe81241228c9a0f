/*
 * Serializable event that pairs a uid string with a certificate database entity; both are set once
 * in the constructor and are read only through getters.
 */
package com.gy.jaltenia.frame.event;

import com.jaltenia.library.greendao.entities.CertDbEntity;

import java.io.Serializable;

public class CertScanEvent implements Serializable {
    private String uid;
    private CertDbEntity certDbEntity;

    public CertScanEvent(String uid, CertDbEntity certDbEntity) {
        this.uid = uid;
        this.certDbEntity = certDbEntity;
    }

    public CertDbEntity getCertDbEntity() {
        return certDbEntity;
    }

    public String getUid() {
        return uid;
    }
}
