/*
 * Serializable user details: contact, a real-name flag, name, and the ID card number, plus a form
 * with a split symbol and a list of lengths.
 */
package com.gy.jaltenia.frame.login.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SecurityUserInfo implements Serializable {
    public String contact;
    public boolean realname;
    public String name;
    public String idCardNo;
    public String idCardNoWithSymbol;
    public ArrayList<Integer> lengths;
    public String splitSymbol;
    public boolean containsSymbol;
}
