/*
 * Holds one coupon's display text (title, date, amount and month), all as strings that are set and
 * read without checks or parsing.
 */
package com.gy.jaltenia.ui.model;

import java.io.Serializable;

public class CouponModel implements Serializable {
    private String title;
    private String date;
    /**
     * The amount is text, so any currency sign or decimal format is whatever the caller set.
     */
    private String amount;
    private String month;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getMonth() {
        return month;
    }
}
