/*
 * Holds an operator's id, name and type, all settable; id and name also have getters.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class SignatoryOperator implements Serializable {
    /**
     * Fields start null until set, since nothing here gives them defaults.
     */
    private String operatorId;
    private String operatorName;
    private String operatorType;

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }
}
