/*
 * Receives a deregistration's outcome: the parsed server reply, or an error code with its message.
 */
package com.valmeza.etas.callback;

import com.valmeza.etas.IfaaCommon;
import com.valmeza.etas.model.json.IfaaServerResponse;

/**
 * 注销结果回调
 */
public interface IfaaDeregisterCallback {
    void onOK(IfaaServerResponse ifaaServerResponse);

    void onError(IfaaCommon.IFAAErrorCodeEnum errorCode, String errorMsg);
}
