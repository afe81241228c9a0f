/*
 * Pairs an id and a name with a list of Category. All are read-only and null unless filled by
 * deserialization or reflection.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyCategory implements Serializable {
    private String id;
    private String name;
    private ArrayList<Category> categories;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }
}
