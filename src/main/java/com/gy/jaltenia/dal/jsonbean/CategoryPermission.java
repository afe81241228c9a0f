/*
 * Holds one user's id and name with four separate role flags. Nothing here keeps the flags
 * consistent, so a user may have any mix of them, including none.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class CategoryPermission implements Serializable {
    private String userId;
    private String userName;
    private boolean admin;
    private boolean sender;
    private boolean signer;
    private boolean viewer;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isSender() {
        return sender;
    }

    public boolean isSigner() {
        return signer;
    }

    public boolean isViewer() {
        return viewer;
    }
}
