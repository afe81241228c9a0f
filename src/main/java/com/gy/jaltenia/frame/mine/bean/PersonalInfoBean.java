/*
 * Serializable wrapper that pairs a User object with a unique hash string. Both fields are private
 * and are read and written only through plain getters and setters.
 */
package com.gy.jaltenia.frame.mine.bean;

import com.gy.jaltenia.dal.jsonbean.User;

import java.io.Serializable;

public class PersonalInfoBean implements Serializable {

    private User user;
    private String uniqueHash;

    public String getUniqueHash() {
        return uniqueHash;
    }

    public User getUser() {
        return user;
    }

    public void setUniqueHash(String uniqueHash) {
        this.uniqueHash = uniqueHash;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
