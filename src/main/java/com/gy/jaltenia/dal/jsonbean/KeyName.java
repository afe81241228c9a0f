/*
 * A key paired with a name, both read-only; Coupon uses it for its status.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class KeyName implements Serializable {
    private String key;
    private String name;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
