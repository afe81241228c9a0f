/*
 * Serializable holder pairing a list of exception records with one boolean permission flag, both
 * private and reached only through the getters and setters.
 */
package com.gy.jaltenia.frame.contract.bean;

import com.gy.jaltenia.dal.jsonbean.ExpRecordsBean;

import java.io.Serializable;
import java.util.List;

public class SealExceptionListBean implements Serializable {

    private List<ExpRecordsBean> records;
    private boolean canOperate;

    /**
     * Returns the stored list reference itself, so whatever a caller changes in it is seen by
     * every other holder of this bean.
     */
    public List<ExpRecordsBean> getRecords() {
        return records;
    }

    public boolean isCanOperate() {
        return canOperate;
    }

    public void setCanOperate(boolean canOperate) {
        this.canOperate = canOperate;
    }

    public void setRecords(List<ExpRecordsBean> records) {
        this.records = records;
    }
}
