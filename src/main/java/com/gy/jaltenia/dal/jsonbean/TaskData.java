/*
 * Holds a single comments string, read-only through this class.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class TaskData implements Serializable {
    private String comments;

    public String getComments() {
        return comments;
    }
}
