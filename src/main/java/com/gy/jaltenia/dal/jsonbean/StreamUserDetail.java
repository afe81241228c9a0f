/*
 * Holds a user id and name, readable only through getters.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class StreamUserDetail implements Serializable {
    private String userId;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
