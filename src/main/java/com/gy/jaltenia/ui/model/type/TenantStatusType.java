package com.gy.jaltenia.ui.model.type;

//"租户状态，REGISTERED-注册成功,REALNAMED-实名认证,VERIFY-审核中,REJECT-未通过,BASIC-基础工商认证(部分内容留空),FULL-企业账户开通"

public enum  TenantStatusType {
    REGISTERED, //注册成功
    REALNAMED, //实名认证
    VERIFY,    //审核中
    REJECT,    //未通过
    /**
     * BASIC means basic business verification with some fields left blank.
     */
    BASIC,     //基础
    FULL       //高级
}
