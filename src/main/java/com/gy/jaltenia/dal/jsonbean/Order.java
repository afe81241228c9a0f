/*
 * Holds an id and a title, both read-only and null unless deserialized.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class Order implements Serializable {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
