package com.valmeza.etas.biz;

import com.valmeza.etas.EtasResult;
import com.valmeza.etas.IfaaCommon;

/**
 * 指纹认证回调 of EtasRegister, EtasAuthentication and EtasDeregister: the states while the fingerprint
 * is read, then the result (on SUCCESS its message is the data to send to the server).
 */
public interface EtasAuthenticatorCallback {
    void onStatus(IfaaCommon.AuthStatusCode statusCode);

    void onResult(EtasResult etasResult);
}
