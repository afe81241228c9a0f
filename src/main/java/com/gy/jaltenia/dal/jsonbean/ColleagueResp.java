/*
 * Wraps a list of Colleague passed to the constructor. The list is stored and returned as it is,
 * without copying.
 */
package com.gy.jaltenia.dal.jsonbean;

import com.gy.jaltenia.ui.model.Colleague;
import java.io.Serializable;
import java.util.List;

public class ColleagueResp implements Serializable {
    private List<Colleague> returnObj;

    public ColleagueResp(List<Colleague> returnObj) {
        this.returnObj = returnObj;
    }

    public List<Colleague> getReturnObj() {
        return returnObj;
    }
}
