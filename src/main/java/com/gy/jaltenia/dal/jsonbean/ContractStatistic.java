/*
 * Holds four contract counts that Gson maps to and from JSON through plain getters and setters. It
 * implements Serializable so it can travel by Java serialization, for example as an Intent extra.
 */
package com.gy.jaltenia.dal.jsonbean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContractStatistic implements Serializable {


    private int draft;
    private int complete;
    /**
     * Gson reads and writes this count under the JSON key "required" rather than "signing". The
     * other three fields use their own names as keys.
     */
    @SerializedName("required")
    private int signing;
    private int waiting;

    public int getDraft() {
        return draft;
    }

    public int getWaiting() {
        return waiting;
    }

    public void setWaiting(int waiting) {
        this.waiting = waiting;
    }

    public void setDraft(int draft) {
        this.draft = draft;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public int getSigning() {
        return signing;
    }

    public void setSigning(int signing) {
        this.signing = signing;
    }



    @Override
    public String toString() {
        return "ContractStatistic{" +
                "draft=" + draft +
                ", complete=" + complete +
                ", signing=" + signing +
                '}';
    }
}
