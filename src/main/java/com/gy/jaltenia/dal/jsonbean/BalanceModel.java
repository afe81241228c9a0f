/*
 * Pairs a list of Company entries with one User. Both are read-only and null unless filled by
 * deserialization or reflection.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;
import java.util.List;

public class BalanceModel implements Serializable {
    private List<Company> companies;
    private User user;

    public List<Company> getCompanies() {
        return companies;
    }

    public User getUser() {
        return user;
    }
}
