/*
 * Serializable license record with four read-only strings. The getter getReg_num keeps the
 * underscore of its field reg_num instead of using camel case.
 */
package com.gy.jaltenia.dal.jsonbean.authcompany;

import java.io.Serializable;

public class LicenseInfoPojo implements Serializable {
    private String id;
    private String name;
    private String reg_num;
    private String person;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReg_num() {
        return reg_num;
    }

    public String getPerson() {
        return person;
    }
}
