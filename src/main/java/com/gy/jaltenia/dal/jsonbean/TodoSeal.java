/*
 * Serializable holder exposing a single id string that is only read.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class TodoSeal implements Serializable {
    private String id;

    public String getId() {
        return id;
    }
}
