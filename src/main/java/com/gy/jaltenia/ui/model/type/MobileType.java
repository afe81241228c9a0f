package com.gy.jaltenia.ui.model.type;

import java.io.Serializable;

/**
 * 手机类型
 *
 */
public enum MobileType implements Serializable {
    TYPE_86, //大陆
    TYPE_HK, //香港
    TYPE_TW, //台湾
    /**
     * TYPE_EMAIL sits among the region types, so not every value is a phone.
     */
    TYPE_EMAIL, //邮件
    TYPE_MC; //澳门
}
