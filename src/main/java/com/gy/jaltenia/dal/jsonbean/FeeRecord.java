/*
 * Pairs a total fee with a date interval, both strings, read-only and null unless deserialized.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class FeeRecord implements Serializable {
    private String totalFee;
    private String dateInterval;

    public String getTotalFee() {
        return totalFee;
    }

    public String getDateInterval() {
        return dateInterval;
    }
}
