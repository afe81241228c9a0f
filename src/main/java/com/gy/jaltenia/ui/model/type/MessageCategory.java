package com.gy.jaltenia.ui.model.type;

/**
 * 消息类型
 *
 */
public enum MessageCategory {
    /**
     * ALL sits beside the specific categories as one more constant.
     */
    ALL,       //所有
    CONTRACT,  //合同
    OTHER,     //其它
    NOTICE,    //通知中心
    TEAM,      //团队管理
    ENTERPRISE,//开户信息变更
    CHARGE,    //充值通知
    BILL,      //账单
    OPEN,      //开户通知
    SEAL,      //印控
    PHYSICAL;  //实体合同保存
}
