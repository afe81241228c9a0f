/*
 * Serializable payment switches read and written through plain accessors; as primitive booleans
 * all three start false, so a config that was never set reports both pay options disabled and
 * hideBcPay off.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

/**
 * 支付配置
 */
public class OrderPayConfig implements Serializable {

    private boolean enableWxPay;  //微信支付是否开启
    private boolean enableAliPay;  //阿里支付是否开启
    private boolean hideBcPay;

    public boolean getEnableAliPay() {
        return enableAliPay;
    }

    public boolean getEnableWxPay() {
        return enableWxPay;
    }

    public boolean getHideBcPay() {
        return hideBcPay;
    }

    public void setEnableAliPay(boolean enableAliPay) {
        this.enableAliPay = enableAliPay;
    }

    public void setEnableWxPay(boolean enableWxPay) {
        this.enableWxPay = enableWxPay;
    }

    public void setHideBcPay(boolean hideBcPay) {
        this.hideBcPay = hideBcPay;
    }
}
