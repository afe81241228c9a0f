/*
 * Lists three certificate operations, each carrying a display string read from Android string
 * resources through MyApp's application context when the enum is first loaded.
 */
package com.gy.jaltenia.dal.jsonbean;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;

public enum CertOperatorEnum {
    APPLYCERT(MyApp.getAppContext().getString(R.string.qys_cert_record_apply_cert)),
    SIGN(MyApp.getAppContext().getString(R.string.qys_cert_record_local_sign)),
    CHANGESEAL(MyApp.getAppContext().getString(R.string.qys_cert_change_seal));

    private String value;

    /**
     * Each text is fetched once when its constant is created, so getValue keeps returning that
     * string for the life of the process.
     */
    CertOperatorEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
