/*
 * Holds one account balance row as five mutable strings (id, name, balance, coupon and user type).
 * Each is set and read through plain accessors, with no checks or conversion.
 */
package com.gy.jaltenia.ui.model;

import java.io.Serializable;

public class BalanceItem implements Serializable {
    private String id;
    private String name;
    /**
     * The balance is kept as text, so any number formatting or parsing is left to whoever sets or
     * reads it.
     */
    private String balance;
    private String coupon;
    private String userType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
