/*
 * String constants telling company accounts from personal ones.
 */
package com.gy.jaltenia.ui.model.type;

/**
 * 用户类型
 */
public class UserType {
    public static final String COMPANY = "COMPANY";
    public static final String PERSONAL = "PERSONAL";


}
