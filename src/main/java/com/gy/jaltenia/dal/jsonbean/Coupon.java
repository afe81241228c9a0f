/*
 * Describes a coupon by id and name, with fee, balance, dates and a deduction description held as
 * strings, plus a KeyName status.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class Coupon implements Serializable {
    private String id;
    private String name;
    /**
     * Since fee and balance are strings, any arithmetic on them needs parsing first, and parsing
     * throws NumberFormatException on text that is not a number.
     */
    private String fee;
    private String balance;
    private String createTime;
    private String validDate;
    private String deductDesc;
    private KeyName status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFee() {
        return fee;
    }

    public String getBalance() {
        return balance;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getValidDate() {
        return validDate;
    }

    public String getDeductDesc() {
        return deductDesc;
    }

    public KeyName getStatus() {
        return status;
    }
}
