/*
 * Carries one string code, which is read-only and null unless deserialized.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class ErrorResp implements Serializable {
    private String code;

    public String getCode() {
        return code;
    }
}
