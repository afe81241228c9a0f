/*
 * Holds an amount, an AccountStep, a refund flag and a note, all read-only here.
 */
package com.gy.jaltenia.dal.jsonbean;

import com.gy.jaltenia.ui.model.type.AccountStep;
import java.io.Serializable;

public class BankAccount implements Serializable {
    /**
     * A float keeps about seven significant digits, so 123456.78 is stored as 123456.78125.
     */
    private float money;
    private AccountStep step;
    private boolean refund;
    private String note;

    public float getMoney() {
        return money;
    }

    public AccountStep getStep() {
        return step;
    }

    public boolean getRefund() {
        return refund;
    }

    public String getNote() {
        return note;
    }
}
