package com.gy.jaltenia.frame.login.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The pre-login reply: its code tells which way the login goes (a password, an SMS code, a
 * second check), and sid/SID carry the session id the next step sends.
 */
public class PreLoginBean {
    private int code;
    private String message;
    @SerializedName("captcha")
    private boolean needCaptcha;
    public String sid;
    public String SID;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isNeedCaptcha() {
        return needCaptcha;
    }

    public void setNeedCaptcha(boolean needCaptcha) {
        this.needCaptcha = needCaptcha;
    }
}
