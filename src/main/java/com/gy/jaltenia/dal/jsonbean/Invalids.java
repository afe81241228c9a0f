/*
 * Carries one reject reason string, which is read-only here.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class Invalids implements Serializable {
    private String rejectReason;

    public String getRejectReason() {
        return rejectReason;
    }
}
