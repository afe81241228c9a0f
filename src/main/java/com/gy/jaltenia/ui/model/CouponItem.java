/*
 * Serializable holder for one coupon row: its CouponType plus code, title, time, usage text and
 * money amounts, all kept as strings. Every field stays null until its setter is called, and
 * setters store values without checks or formatting.
 */
package com.gy.jaltenia.ui.model;

import java.io.Serializable;

public class CouponItem implements Serializable {
    /**
     * Null by default, so code switching on getType must handle null before the enum cases.
     */
    private CouponType type;
    private String couponTime;
    private String couponCode;
    private String couponTitle;
    private String moneyUsed;
    private String usedMsg;
    private String moneyInt;
    private String moneyPart;

    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponTime() {
        return couponTime;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public String getMoneyInt() {
        return moneyInt;
    }

    public String getMoneyPart() {
        return moneyPart;
    }

    public String getMoneyUsed() {
        return moneyUsed;
    }

    public CouponType getType() {
        return type;
    }

    public String getUsedMsg() {
        return usedMsg;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setCouponTime(String couponTime) {
        this.couponTime = couponTime;
    }

    public void setCouponTitle(String couponTitle) {
        this.couponTitle = couponTitle;
    }

    public void setMoneyInt(String moneyInt) {
        this.moneyInt = moneyInt;
    }

    public void setMoneyPart(String moneyPart) {
        this.moneyPart = moneyPart;
    }

    public void setMoneyUsed(String moneyUsed) {
        this.moneyUsed = moneyUsed;
    }

    public void setType(CouponType type) {
        this.type = type;
    }

    public void setUsedMsg(String usedMsg) {
        this.usedMsg = usedMsg;
    }
}
