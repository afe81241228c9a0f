/*
 * Forms a tree in which each Department may hold child departments in children.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;
import java.util.ArrayList;

public class Department implements Serializable {
    private String id;
    private String name;
    /**
     * Level, child and children are public and can be written directly; child has no getter.
     */
    public int level;
    public boolean child;
    public ArrayList<Department> children;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public ArrayList<Department> getChildren() {
        return children;
    }
}
