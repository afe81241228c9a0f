/*
 * String constants for a user role's status, from unregistered through registration, real-name and
 * enterprise verification to deletion; each value equals its field name.
 */
package com.gy.jaltenia.ui.model.type;

import java.io.Serializable;

/**
 * 角色状态
 */
public class RoleStatusType implements Serializable {

    public static final String UNREGISTERED = "UNREGISTERED"; //未注册
    public static final String REGISTERED = "REGISTERED"; //注册成功
    public static final String REALNAMED = "REALNAMED"; //实名认证
    public static final String VERIFY = "VERIFY";  //企业认证
    public static final String REJECT = "REJECT"; //企业认证未通过
    public static final String BASIC = "BASIC"; //企业认证中/企业合法用户
    public static final String FULL = "FULL";  //高级
    public static final String DELETE = "DELETE"; //删除
}
