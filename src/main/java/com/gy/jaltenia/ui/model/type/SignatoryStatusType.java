/*
 * String constants for a signing node's status across a contract's life, from draft and waiting
 * through signing, rejection, recall and voiding; each value equals its field name.
 */
package com.gy.jaltenia.ui.model.type;

import java.io.Serializable;

/**
 * 签署节点状态
 */
public class SignatoryStatusType implements Serializable {
    /**
     * These are plain strings rather than an enum, so comparisons with values from elsewhere must
     * use equals, not ==.
     */
    public static final String DRAFT = "DRAFT";  //草稿
    public static final String PREPARING = "PREPARING";  //待发起
    public static final String REQUIRED = "REQUIRED";    //待办，在生成合同的时候使用
    public static final String WAITING = "WAITING";     //未接收
    public static final String NOTRECEIVED ="NOTRECEIVED"; //等待接收，在未发起的情况下
    public static final String SIGNING = "SIGNING";     //签署中
    public static final String REJECTED = "REJECTED";   //已拒签
    public static final String SIGNED = "SIGNED";       //已签署
    public static final String RECALLED = "RECALLED";   //已撤回
    public static final String END ="END";               //结束
    public static final String PUBLISHED = "PUBLISHED";   //已发布
    public static final String INVALIDING = "INVALIDING"; //作废中
    public static final String INVALIDED = "INVALIDED";   //已作废
    public static final String FILLING = "FILLING";
}
