/*
 * Serializable update notice with a title, a message (toast), a version number and a remind flag;
 * the strings default to empty, so an unset field shows as blank text.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class AppUpdateInfo implements Serializable {

    private String toast = "";

    private String title = "";

    /**
     * 版本
     */
    private String number = "";

    /**
     * Boxed; UpdateAppDialog unboxes it in an if, so null there throws.
     */
    private Boolean isRemind = false;

    public String getNumber() {
        return number;
    }

    public Boolean getRemind() {
        return isRemind;
    }

    public String getTitle() {
        return title;
    }

    public String getToast() {
        return toast;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRemind(Boolean remind) {
        isRemind = remind;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }
}
