/*
 * Receives an authentication flow's fingerprint states through onStatus and its outcome through
 * onOK, onTemplateMismatch or onError.
 */
package com.valmeza.etas.callback;

import com.valmeza.etas.IfaaCommon;
import com.valmeza.etas.model.json.IfaaServerResponse;

/**
 * 认证结果回调; onTemplateMismatch hands on the message for ETASManager.ifaaTemplateUpdate
 */
public interface IfaaAuthenticationCallback {
    void onStatus(IfaaCommon.AuthStatusCode statusCode);

    void onOK(IfaaServerResponse ifaaServerResponse);

    void onTemplateMismatch(String ifaaUpdateFingerMessage);

    /**
     * The error code comes from IfaaCommon, with a message.
     */
    void onError(IfaaCommon.IFAAErrorCodeEnum errorCode, String errorMsg);
}
