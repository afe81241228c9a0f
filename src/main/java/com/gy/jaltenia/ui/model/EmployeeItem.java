/*
 * Holds one employee as fields that are only read: an id and a userId, name, email, mobile, a time
 * string, an EmployeeType, a list of Role objects and two flags.
 */
package com.gy.jaltenia.ui.model;

import com.gy.jaltenia.dal.jsonbean.Role;
import com.gy.jaltenia.ui.model.type.EmployeeType;
import java.io.Serializable;
import java.util.ArrayList;

public class EmployeeItem implements Serializable {
    private String id;
    private String userId;
    private String name;
    private String email;
    private String mobile;
    private String time;
    private EmployeeType type;
    /**
     * getRoles returns this same list, so changes a caller makes to it alter the item's roles.
     */
    private ArrayList<Role> roles;
    /**
     * Both the virtual and the legalPerson flags default to false.
     */
    private boolean virtual;
    private boolean legalPerson;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTime() {
        return time;
    }

    public EmployeeType getType() {
        return type;
    }

    public ArrayList<Role> getRoles() {
        return roles;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public boolean isLegalPerson() {
        return legalPerson;
    }
}
