/*
 * Holds a physical seal's id and name; the class offers getters only, no setters.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class PhysicalSeal implements Serializable {
    private String id;
    private String sealName;

    public String getId() {
        return id;
    }

    public String getSealName() {
        return sealName;
    }
}
