/*
 * Wraps one task result in a nested Data that holds a result flag, a comment and an auditor's
 * name.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class SealTaskData implements Serializable {
    private Data dataEntity;

    /**
     * Returns null if dataEntity was never set.
     */
    public Data getDataEntity() {
        return dataEntity;
    }

    public static class Data implements Serializable {
        /**
         * Primitive, so a missing result reads as false.
         */
        private boolean result;
        private String comment;
        private String auditorName;

        public boolean isResult() {
            return result;
        }

        public String getComment() {
            return comment;
        }

        public String getAuditorName() {
            return auditorName;
        }
    }
}
