/*
 * Holds four fee amounts as strings: cost, usedFee, balance and remianFee. Nothing here checks
 * that they are numbers or that they add up.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class FeeInfo implements Serializable {
    private String cost;
    private String usedFee;
    private String balance;
    private String remianFee;

    public String getCost() {
        return cost;
    }

    public String getUsedFee() {
        return usedFee;
    }

    public String getBalance() {
        return balance;
    }

    public String getRemianFee() {
        return remianFee;
    }
}
