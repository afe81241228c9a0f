/*
 * String constants for signatory kinds: company, personal, and each kind without a receiver.
 */
package com.gy.jaltenia.frame.bean.type;

public class SignatoryType {
    public static final String COMPANY = "COMPANY";//企业
    public static final String PERSONAL = "PERSONAL";//个人

    public static final String P_NO_RECEIVER = "P_NO_RECEIVER";//个人无接受人
    public static final String C_NO_RECEIVER = "C_NO_RECEIVER";//企业无接受人
}
