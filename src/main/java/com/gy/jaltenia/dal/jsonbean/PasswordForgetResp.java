/*
 * Carries one signupId string, which is read-only and null unless deserialized.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class PasswordForgetResp implements Serializable {
    private String signupId;

    public String getSignupId() {
        return signupId;
    }
}
