package com.gy.jaltenia.ui.model.type;

import java.io.Serializable;

/**
 * 印章类型
 */
public enum SealType implements Serializable {
    /**
     * Values are serialized by name, so renaming one breaks stored values.
     */
    ENTERPRISE, //公章
    PERSONAL, //个人签名
    PERSONALSEAL, //个人签章
    PERSONAL_AUTO, //个人自动签
    TIMESTAMP,    //时间戳
    LP,          //法定代表人
    ACROSS_PAGE,  //公章骑缝章
    ACROSS_PAGE_ODD, //法人骑缝章
}
