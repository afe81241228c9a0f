/*
 * Carries three strings (key, type, name) and a LicenseInfoPojo; the strings have getters and
 * setters, while info has only a getter.
 */
package com.gy.jaltenia.dal.jsonbean;

import com.gy.jaltenia.dal.jsonbean.authcompany.LicenseInfoPojo;
import java.io.Serializable;

public class ApproveUpload implements Serializable {
    private String key;
    private String type;
    private String name;
    private LicenseInfoPojo info;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * With no setter, info is null unless filled by deserialization or reflection, and serializing
     * an instance needs LicenseInfoPojo to be Serializable too.
     */
    public LicenseInfoPojo getInfo() {
        return info;
    }
}
