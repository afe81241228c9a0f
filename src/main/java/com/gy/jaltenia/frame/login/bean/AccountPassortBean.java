/*
 * Serializable holder for a stateless token, a user id and a contact.
 */
package com.gy.jaltenia.frame.login.bean;

import java.io.Serializable;

public class AccountPassortBean implements Serializable {
    public String statelessToken;
    public String userId;
    public String contact;
}
