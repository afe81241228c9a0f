/*
 * Holds a name and a raw card number as strings, read-only, with no formatting or checks here.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class IdCardInfo implements Serializable {
    private String name;
    private String rawCardNo;

    public String getName() {
        return name;
    }

    public String getRawCardNo() {
        return rawCardNo;
    }
}
