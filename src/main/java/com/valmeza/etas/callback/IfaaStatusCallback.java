package com.valmeza.etas.callback;

import com.valmeza.etas.IfaaCommon;

/**
 * 状态查询回调: onOK with the token when the device is registered on the server and locally, else onError
 */
public interface IfaaStatusCallback {
    void onOK(String ifaaToken);

    void onError(IfaaCommon.IFAAErrorCodeEnum errorCode, String errorMsg);
}
