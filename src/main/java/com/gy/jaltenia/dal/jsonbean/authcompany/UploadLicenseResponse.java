/*
 * Serializable reply wrapping one ApproveUpload in the field license, which getLicense exposes
 * read-only.
 */
package com.gy.jaltenia.dal.jsonbean.authcompany;

import com.gy.jaltenia.dal.jsonbean.ApproveUpload;
import java.io.Serializable;

public class UploadLicenseResponse implements Serializable {
    private ApproveUpload license;

    public ApproveUpload getLicense() {
        return license;
    }
}
