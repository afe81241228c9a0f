/*
 * Receives a registration's fingerprint states through onStatus, and its outcome as the parsed
 * server reply or an error code with message.
 */
package com.valmeza.etas.callback;

import com.valmeza.etas.IfaaCommon;
import com.valmeza.etas.model.json.IfaaServerResponse;

/**
 * 注册结果回调
 */
public interface IfaaRegisterCallback {
    void onStatus(IfaaCommon.AuthStatusCode statusCode);

    void onOK(IfaaServerResponse ifaaServerResponse);

    void onError(IfaaCommon.IFAAErrorCodeEnum errorCode, String errorMsg);
}
