/*
 * Holds an int code with a getter and a setter, and a public message that has only a setter.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class ExitCompanyBean implements Serializable {
    private int code;
    public String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
