package com.gy.jaltenia.ui.model.type;

import java.io.Serializable;

/**
 * CA相关待办类型
 */
public enum CertTodoEnum implements Serializable {
    APPLY_CERT, //申请证书
    LP_AUTH,    //代表人授权书
    COMPANY_AUTH,    //企业授权书
    DISPLAY_CERT,    //展示证书
    NO_PERMISSION,   //无权限
}
