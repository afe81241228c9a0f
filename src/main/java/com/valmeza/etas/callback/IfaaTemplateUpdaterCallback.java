package com.valmeza.etas.callback;

import com.valmeza.etas.IfaaCommon;

/**
 * 指位更新回调: onOK with the saved token, else onError
 */
public interface IfaaTemplateUpdaterCallback {
    void onOK(String ifaaToken);

    void onError(IfaaCommon.IFAAErrorCodeEnum errorCode, String errorMsg);
}
