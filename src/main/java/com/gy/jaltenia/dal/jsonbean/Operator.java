/*
 * Carries one operator name string, which is read-only here.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class Operator implements Serializable {
    private String operatorName;

    public String getOperatorName() {
        return operatorName;
    }
}
