/*
 * Serializable holder whose single field, a business id, is only read.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class TodoModel implements Serializable {
    private String businessId;

    public String getBusinessId() {
        return businessId;
    }
}
