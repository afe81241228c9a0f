/*
 * Wraps a list of Employee with only a getter; the list is null unless deserialized.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;
import java.util.List;

public class EmployeeResp implements Serializable {
    private List<Employee> returnObj;

    public List<Employee> getReturnObj() {
        return returnObj;
    }
}
