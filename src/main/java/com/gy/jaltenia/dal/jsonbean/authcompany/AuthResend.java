/*
 * Serializable reply holding an expire-time string; this class keeps it as text and never parses
 * it.
 */
package com.gy.jaltenia.dal.jsonbean.authcompany;

import java.io.Serializable;

public class AuthResend implements Serializable {
    private String expireTime;

    public String getExpireTime() {
        return expireTime;
    }
}
