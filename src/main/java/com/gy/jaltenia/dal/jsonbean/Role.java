/*
 * Holds a role's key, name and i18nName, each read-only through this class since no setters exist.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class Role implements Serializable {
    private String key;
    private String name;
    private String i18nName;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getI18nName() {
        return i18nName;
    }
}
