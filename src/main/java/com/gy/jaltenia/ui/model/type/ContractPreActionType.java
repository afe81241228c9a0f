/*
 * String constants for prerequisite actions such as applying for a certificate or real-name
 * verification; each value matches its field name.
 */
package com.gy.jaltenia.ui.model.type;

import java.io.Serializable;

/**
 * 前置的动作类型
 */
public class ContractPreActionType  implements Serializable {

    public static final String APPLY = "APPLY";         //申请证书
    public static final String JOIN = "JOIN";           //加入企业
    public static final String REGESTER = "REGESTER";   //注册
    public static final String REALNAME = "REALNAME";   //去实名
}
