/*
 * Runs the client side of a fingerprint registration in three steps with a server round trip
 * between each. regInit checks the device, then builds a "request/register" JSON for the server.
 * register takes the server's reply, decodes its Base64 message and hands it to the authenticator
 * with this object as the listener. The authenticator answers through onStatus and onResult, and
 * onResult sends a "response/register" JSON back through the stored callback. regFinish reads the
 * server's final reply, finds the token, saves it and returns it. All steps share the IfaaBaseInfo
 * and the callback stored in the fields.
 */
package com.valmeza.etas.biz;

import android.util.Base64;

import com.a.a.b.a_2;
import com.a.a.c.c;
import com.a.a.e.b_2;
import com.valmeza.etas.EtasResult;
import com.valmeza.etas.IfaaBaseInfo;
import com.valmeza.etas.IfaaCommon;
import com.valmeza.etas.activity.FingerPrintAuthActivity;
import com.valmeza.etas.implememt.Common;
import com.valmeza.etas.model.json.Attestation;
import com.valmeza.etas.model.json.IfaaRequest;
import com.valmeza.etas.model.json.IfaaResponse;
import com.valmeza.etas.model.json.IfaaServerRequest;
import com.valmeza.etas.model.json.IfaaServerResponse;
import com.valmeza.etas.model.json.Tbs;
import com.valmeza.etas.model.json.Transaction;
import com.valmeza.etas.utils.IfaaCommonUtils;
import com.valmeza.etas.utils.IfaaSharedPreferences;
import com.valmeza.etas.utils.MyLog;

/**
 * 描述: 注册业务类.
 */
public class EtasRegister implements c {

    /**
     * Stays null if the constructor got null, so every later method needs a non-null IfaaBaseInfo
     * from construction.
     */
    private IfaaBaseInfo ifaaBaseInfo = null;
    /**
     * Set only by register, and then used by onStatus, onResult, sendAuthStatusCodeComplete and
     * regFinish, so register must run before any of them.
     */
    private EtasAuthenticatorCallback ifaaAuthenticatorCallback = null;
    /**
     * Holds this instance, which is passed as the listener when register starts the authenticator
     * call.
     */
    private EtasRegister self = null;

    /**
     * 描述: 构造方法.
     *
     * @param _ifaaBaseInfo IfaaBaseInfo 参数
     */
    public EtasRegister(IfaaBaseInfo _ifaaBaseInfo) {
        // On null input the constructor logs and returns early, leaving both ifaaBaseInfo and self
        // null.
        if (IfaaCommonUtils.isNull(_ifaaBaseInfo)) {
            MyLog.error("传入参数错误, ifaaBaseInfo == null");
            return;
        }

        ifaaBaseInfo = _ifaaBaseInfo;
        self = this;
    }

    /**
     * 描述: 注册初始化，组装发送到服务器的数据.
     *
     * @return EtasResult
     */
    public EtasResult regInit() {
        String resultReason = "";
        IfaaCommon.IFAAErrorCodeEnum errorCode = IfaaCommon.IFAAErrorCodeEnum.SUCCESS;

        MyLog.debug("开始检查是否支持IFAA");
        // The checks run in order and stop at the first failure: if a() on the authenticator
        // returns false, the result is STATUS_NOT_SUPPORT and no request is built.
        if (!ifaaBaseInfo.getAuthenticator().a()) {
            resultReason = "当前系统不支持IFAA";
            MyLog.error(resultReason);
            errorCode = IfaaCommon.IFAAErrorCodeEnum.STATUS_NOT_SUPPORT;
            return new EtasResult(errorCode, resultReason);
        }

        MyLog.debug("开始检查当前系统是否有录入指纹");
        // Only reached after the first check passes; if e() returns false, the result is
        // STATUS_NOT_ENROLLED.
        if (!ifaaBaseInfo.getAuthenticator().e()) {
            resultReason = "此设备没有录入指纹，请录入指纹后继续，可引导用户跳转到指纹录入界面";
            MyLog.error(resultReason);
            errorCode = IfaaCommon.IFAAErrorCodeEnum.STATUS_NOT_ENROLLED;
            return new EtasResult(errorCode, resultReason);
        }

        // The string returned here becomes the message of the request; a null return would fail at
        // getBytes below.
        String authData = a_2.a(ifaaBaseInfo.getContext(), null);
        MyLog.debug("authData = " + authData);
        // Base64.DEFAULT adds line breaks, so "abc" encodes as "YWJj" followed by a newline; the
        // server has to accept the wrapped form.
        String authDataBase64 = Base64.encodeToString(authData.getBytes(), Base64.DEFAULT);

        IfaaServerRequest ifaawsRequest = new IfaaServerRequest();
        // The action tells the server which registration step this is; onResult sends
        // "response/register" for the second step.
        ifaawsRequest.setAction("request/register");
        ifaawsRequest.setVersion(ifaaBaseInfo.getRequestVersion());

        Transaction transact = new Transaction();
        transact.setId(ifaaBaseInfo.getTransactionID());
        transact.setPayload(ifaaBaseInfo.getTransactionPayload());
        transact.setType(ifaaBaseInfo.getTransactionType());
        ifaawsRequest.setTransaction(transact);

        // Version and auth type are sent only in this first request; the second request built in
        // onResult carries only user id, app id and message.
        IfaaRequest ifaaRequest = new IfaaRequest();
        ifaaRequest.setVersion(ifaaBaseInfo.getIfaaVersion());
        ifaaRequest.setAuthType(ifaaBaseInfo.getAuthType().getValue());
        ifaaRequest.setUserid(ifaaBaseInfo.getUserID());
        ifaaRequest.setAppid(IfaaCommonUtils.getApplicationID(ifaaBaseInfo.getContext()));
        ifaaRequest.setMessage(authDataBase64);

        ifaawsRequest.setIfaa(ifaaRequest);

        // On success the result's text is the full JSON for the server, not a readable message,
        // and the caller sends it on.
        String ifaawsRequestStr = ifaawsRequest.toJson();
        MyLog.debug("注册请求 ifaawsRequestStr is : \n" + ifaawsRequestStr);

        return new EtasResult(errorCode, ifaawsRequestStr);
    }

    /**
     * 描述: 执行注册.
     *
     * @param ifaaMsg                  String 参数
     * @param ifaaAuthenticatorCallback EtasAuthenticatorCallback 参数
     */
    public void register(String ifaaMsg, EtasAuthenticatorCallback ifaaAuthenticatorCallback) {
        // The callback is stored before the checks, so both the early errors here and the later
        // authenticator events reach the same listener.
        this.ifaaAuthenticatorCallback = ifaaAuthenticatorCallback;
        EtasResult errorEtasResult = null;
        MyLog.debug("服务器返回数据 ： " + ifaaMsg);
        // Each failed check sets errorEtasResult and skips the rest; the single check at the end
        // then reports it through the callback.
        if (ifaaMsg == null) {
            MyLog.error("返回数据 ifaaMsg 为空");
            errorEtasResult = new EtasResult(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "返回数据 ifaaMsg 为空");
        } else {
            String ifaaMessage = "";
            String ifaaMessageBase64 = "";
            // A null from fromJson means the reply could not be parsed, and the raw reply is put
            // in the error text.
            IfaaServerResponse ifaaServerResponse = IfaaServerResponse.fromJson(ifaaMsg);
            if (ifaaServerResponse == null) {
                ifaaMessage = "服务器返回数据转换成 response 对象失败，返回数据如下 ： " + ifaaMsg;
                errorEtasResult = new EtasResult(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, ifaaMessage);
                MyLog.error(ifaaMessage);
            } else {
                IfaaResponse ifaa = ifaaServerResponse.getIfaa();
                if (ifaa == null) {
                    MyLog.error("ifaaServerResponse.ifaa == null ");
                    errorEtasResult = new EtasResult(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "ifaaServerResponse.ifaa == null ");
                } else {
                    MyLog.debug("ifaa.code = " + ifaa.getCode());
                    // The policy and user rejection codes are tested before checkIfaaResponseCode,
                    // so they get their own error codes instead of the general SERVER_ERROR of the
                    // last branch.
                    if (ifaa.getCode() == Common.IFAA_RESPONSE_CODES.IFAA_ERR_POLICY_REJECTED.getValue()) {
                        MyLog.error("请联系管理员，IFAA 已被风险策略禁用");
                        errorEtasResult = new EtasResult(IfaaCommon.IFAAErrorCodeEnum.POLICY_REJECTED, "请联系管理员，IFAA 已被风险策略禁用");
                    } else if (ifaa.getCode() == Common.IFAA_RESPONSE_CODES.IFAA_ERR_USER_REJECTED.getValue()) {
                        MyLog.error("联系管理员，此用户已经被IFAA禁用");
                        errorEtasResult = new EtasResult(IfaaCommon.IFAAErrorCodeEnum.USER_REJECTED, "联系管理员，此用户已经被IFAA禁用");

                    } else if (Common.checkIfaaResponseCode(ifaa.getCode())) {
                        // The server's message is Base64 text; it is decoded with DEFAULT flags,
                        // which match the wrapped form made in regInit.
                        ifaaMessageBase64 = ifaa.getMessage();
                        MyLog.debug("ifaaMessageBase64 = " + ifaaMessageBase64);
                        if (ifaaMessageBase64 == null) {
                            MyLog.error("ifaaMessageBase64 == null ");
                            errorEtasResult = new EtasResult(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "ifaaMessageBase64 == null ");
                        } else {
                            // The decoded bytes become a string in the platform default charset,
                            // which on Android is UTF-8.
                            String ifaaMessageByte = new String(Base64.decode(ifaaMessageBase64, Base64.DEFAULT));
                            ifaaMessage = ifaaMessageByte;
                            MyLog.debug("ifaaMessage : " + ifaaMessage);
                            if (ifaaMessage == null) {
                                MyLog.error("ifaaMessage == null ");
                                errorEtasResult = new EtasResult(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "ifaaMessage == null ");
                            } else {
                                // The request object gets the decoded server message and goes to
                                // the authenticator together with self, which receives the outcome
                                // through onStatus and onResult.
                                com.a.a.c.a.a_2 authRequest = new com.a.a.c.a.a_2(2, 2);
                                authRequest.a(ifaaMessage);
                                // The result comes later and asynchronously through the listener
                                // methods, not as a return value.
                                ifaaBaseInfo.getAuthenticator().a(authRequest, self);
                                // Cleared so that the check below does not report an error on the
                                // path that started the authenticator.
                                errorEtasResult = null;
                            }
                        }
                    } else {
                        errorEtasResult = new EtasResult(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, ifaaServerResponse.getIfaa().getMessage());
                        MyLog.error("服务器错误 ： " + ifaa.getMessage());
                    }
                }
            }
        }
        // At most one error result is sent per call; on the success path the only report comes
        // later from onResult.
        if (errorEtasResult != null) {
            ifaaAuthenticatorCallback.onResult(errorEtasResult);
        }
    }

    /**
     * 描述: 完成注册.
     *
     * @param ifaaMsg String 参数
     * @return EtasResult 执行结果对象
     */
    public EtasResult regFinish(String ifaaMsg) {
        MyLog.debug("服务器返回数据 ： " + ifaaMsg);
        // The complete status goes out before the reply is parsed, so the listener and the default
        // UI see it whether or not the parse succeeds.
        sendAuthStatusCodeComplete();
        IfaaCommon.IFAAErrorCodeEnum errorCode = IfaaCommon.IFAAErrorCodeEnum.SUCCESS;
        EtasResult result = null;
        if (ifaaMsg == null) {
            errorCode = IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR;
            MyLog.error("返回数据 ifaaMsg 为空");
            result = new EtasResult(errorCode, "返回数据 ifaaMsg 为空");
        } else {
            String ifaaToken = "";
            IfaaServerResponse ifaaServerResponse = IfaaServerResponse.fromJson(ifaaMsg);
            if (ifaaServerResponse == null) {
                errorCode = IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR;
                ifaaToken = "服务器返回数据转换成 response 对象失败，返回数据如下 ： " + ifaaMsg;
                result = new EtasResult(errorCode, ifaaToken);
                MyLog.error(ifaaToken);
            } else {
                IfaaResponse ifaa = ifaaServerResponse.getIfaa();
                if (ifaa == null) {
                    errorCode = IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR;
                    MyLog.error("ifaaServerResponse.ifaa == null ");
                    result = new EtasResult(errorCode, "ifaaServerResponse.ifaa == null ");
                } else {
                    MyLog.debug("code = " + ifaa.getCode());

                    if (ifaa.getCode() == Common.IFAA_RESPONSE_CODES.IFAA_ERR_POLICY_REJECTED.getValue()) {
                        MyLog.error("请联系管理员，IFAA 已被风险策略禁用");
                        errorCode = IfaaCommon.IFAAErrorCodeEnum.POLICY_REJECTED;
                        result = new EtasResult(errorCode, "请联系管理员，IFAA 已被风险策略禁用");
                    } else if (ifaa.getCode() == Common.IFAA_RESPONSE_CODES.IFAA_ERR_USER_REJECTED.getValue()) {
                        MyLog.error("联系管理员，此用户已经被IFAA禁用");
                        errorCode = IfaaCommon.IFAAErrorCodeEnum.USER_REJECTED;
                        result = new EtasResult(errorCode, "联系管理员，此用户已经被IFAA禁用");
                    } else if (Common.checkIfaaResponseCode(ifaa.getCode())) {
                        // The preferences object is built from the same IfaaBaseInfo, so the token
                        // is stored under that setup.
                        IfaaSharedPreferences ifaaSharedPreferences = new IfaaSharedPreferences(ifaaBaseInfo);
                        ifaaToken = ifaa.getToken();
                        // If b_2.a is true for the top-level token, the token is taken from the
                        // attestation instead: its tbs field is Base64-decoded, parsed as Tbs, and
                        // tbs.ifaa.token is used.
                        if (b_2.a(ifaaToken)) {
                            MyLog.debug("从 attestation 中获取 token");
                            Attestation attestation = ifaa.getAttestation();
                            if (attestation == null) {
                                MyLog.error("ifaa.attestation == null ");
                                // These early returns skip the save below, so no token is stored
                                // on any of these failures.
                                return new EtasResult(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "ifaa.attestation == null ");
                            }

                            String tbs = attestation.getTbs();
                            if (b_2.a(tbs)) {
                                MyLog.error("tbs 字段内容为空");
                                return new EtasResult(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "tbs 字段内容为空");
                            }

                            // The tbs text is decoded with DEFAULT flags and read as a string in
                            // the default charset before it is parsed as JSON.
                            tbs = new String(Base64.decode(tbs.getBytes(), Base64.DEFAULT));
                            Tbs tbsObj = Tbs.fromJson(tbs);
                            if (tbsObj == null) {
                                MyLog.error("反序列化 tbs 失败");
                                return new EtasResult(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "反序列化 tbs 失败");
                            }

                            // Assumes the parsed Tbs has a non-null ifaa part; only the token
                            // itself is checked for null.
                            ifaaToken = tbsObj.getIfaa().getToken();
                            if (ifaaToken == null) {
                                MyLog.error("tbs.ifaa.token 字段内容为空");
                                return new EtasResult(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "tbs.ifaa.token 字段内容为空");
                            }
                        }
                        MyLog.debug("获取 ifaaToken 成功");
                        // The token is saved before it is returned, so it is stored even if the
                        // caller ignores the result.
                        ifaaSharedPreferences.saveIfaaToken(ifaaToken);
                        // errorCode is still SUCCESS here, so on success the result's text is the
                        // token itself.
                        result = new EtasResult(errorCode, ifaaToken);
                    } else {
                        errorCode = IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR;
                        // For any other code the server's own message becomes the error text, for
                        // example when checkIfaaResponseCode rejects the code.
                        result = new EtasResult(errorCode, ifaaServerResponse.getIfaa().getMessage());
                        MyLog.error("服务器错误 ： " + ifaa.getMessage());
                    }
                }
            }
        }
        return result;
    }

    /**
     * TEE处理过程中回调.
     *
     * @param status int TEE 状态码
     */
    @Override
    public void onStatus(int status) {
        IfaaCommon.AuthStatusCode initialStatus = IfaaCommon.AuthStatusCode.STATUS_WAITING_FOR_INPUT;
        IfaaCommon.AuthStatusCode authStatus = initialStatus;

        MyLog.debug("注册 status : " + status);
        // Four codes are mapped: 1 to STATUS_WAITING_FOR_INPUT, 2 to STATUS_INPUTTING, 103 to
        // STATUS_NO_MATCH, 100 to RESULT_SUCCESS.
        if (status == 1) {
            authStatus = IfaaCommon.AuthStatusCode.STATUS_WAITING_FOR_INPUT;
        } else if (status == 2) {
            authStatus = IfaaCommon.AuthStatusCode.STATUS_INPUTTING;
        } else if (status == 103) {
            authStatus = IfaaCommon.AuthStatusCode.STATUS_NO_MATCH;
        } else if (status == 100) {
            authStatus = IfaaCommon.AuthStatusCode.RESULT_SUCCESS;
        } else {
            MyLog.error("未知状态码 ： " + status);
            // Any other code is only logged; neither the callback nor the default UI hears about
            // it.
            return;
        }

        // The app callback always hears a mapped status first, and the built-in fingerprint screen
        // is told afterwards only if it is in use.
        ifaaAuthenticatorCallback.onStatus(authStatus);

        if (ifaaBaseInfo.getUsingDefaultFPAuthUI()) {
            FingerPrintAuthActivity.onStatus(ifaaBaseInfo, authStatus, true);
        }
    }

    /**
     * TEE计算结果.
     *
     * @param authResult 计算结果
     */
    @Override
    public void onResult(com.a.a.c.a.b_2 authResult) {
        IfaaCommon.AuthStatusCode initialStatus = IfaaCommon.AuthStatusCode.RESULT_FAIL;
        IfaaCommon.IFAAErrorCodeEnum errorCode = IfaaCommon.IFAAErrorCodeEnum.SUCCESS;
        EtasResult etasResult = null;
        // The first chain turns failure codes into a status, an error code and a message; the
        // second test on 100 decides whether these are used or a server request is built.
        MyLog.debug("注册 AUTH Result : " + authResult.g());
        IfaaCommon.AuthStatusCode authStatus = initialStatus;
        String errMsg = "";
        // Code 103 here means the final result failed, shown as RESULT_FAIL, while the same number
        // in onStatus gives STATUS_NO_MATCH.
        if (authResult.g() == 103) {
            authStatus = IfaaCommon.AuthStatusCode.RESULT_FAIL;
            ifaaAuthenticatorCallback.onStatus(authStatus);
            if (ifaaBaseInfo.getUsingDefaultFPAuthUI()) {
                FingerPrintAuthActivity.onStatus(ifaaBaseInfo, authStatus, true);
            }

            errorCode = IfaaCommon.IFAAErrorCodeEnum.CLIENT_ERROR;
            errMsg = "系统指纹验证失败";
        } else if (authResult.g() == 102) {
            // A cancel is normally reported as RESULT_CANCELED; it becomes RESULT_FALLBACK only
            // when the default UI is in use and its static isfailback flag is set.
            authStatus = IfaaCommon.AuthStatusCode.RESULT_CANCELED;
            errorCode = IfaaCommon.IFAAErrorCodeEnum.CLIENT_ERROR;
            errMsg = "认证操作已被取消";
            if (ifaaBaseInfo.getUsingDefaultFPAuthUI() && FingerPrintAuthActivity.isfailback) {
                authStatus = IfaaCommon.AuthStatusCode.RESULT_FALLBACK;
                errMsg = "认证操作已被取消并跳转到其他操作";
                // The static flag is reset after use, so a later cancel is not also reported as a
                // fallback.
                FingerPrintAuthActivity.isfailback = false;
            }
            // Unlike the other branches, a cancel is sent only to the app callback and not to the
            // default UI.
            ifaaAuthenticatorCallback.onStatus(authStatus);
        } else if (authResult.g() == 129) {
            authStatus = IfaaCommon.AuthStatusCode.RESULT_SYSTEMBLOCK;
            ifaaAuthenticatorCallback.onStatus(authStatus);
            if (ifaaBaseInfo.getUsingDefaultFPAuthUI()) {
                FingerPrintAuthActivity.onStatus(ifaaBaseInfo, authStatus, true);
            }

            errorCode = IfaaCommon.IFAAErrorCodeEnum.CLIENT_ERROR;
            errMsg = "连续多次校验失败，指纹校验被暂时锁定";
        } else if (authResult.g() == 113) {
            authStatus = IfaaCommon.AuthStatusCode.RESULT_TIMEOUT;
            ifaaAuthenticatorCallback.onStatus(authStatus);
            if (ifaaBaseInfo.getUsingDefaultFPAuthUI()) {
                FingerPrintAuthActivity.onStatus(ifaaBaseInfo, authStatus, true);
            }

            errorCode = IfaaCommon.IFAAErrorCodeEnum.CLIENT_ERROR;
            errMsg = "认证超时";
        } else if (authResult.g() == 405) {
            // Code 405 only logs and sets the error; no status goes to the callback or the UI.
            MyLog.error("错误 ： RESULT_TEE_INVOKE_RETURN_NULL");
            errorCode = IfaaCommon.IFAAErrorCodeEnum.CLIENT_ERROR;
            errMsg = "TEE调用返回空";
        } else {
            errorCode = IfaaCommon.IFAAErrorCodeEnum.CLIENT_ERROR;
            // Code 100 also falls into this last branch, but its error code and message are used
            // only when the code is not 100.
            errMsg = "错误 : TEE 认证失败. 错误信息为 " + authResult.f();
        }

        if (authResult.g() == 100) {
            // 认证成功，组装服务器请求数据
            String authData = authResult.c();
            MyLog.debug("responseData : " + authData);
            byte[] byteAuthData = authData.getBytes();
            String authDataBase64 = Base64.encodeToString(byteAuthData, Base64.DEFAULT);

            IfaaServerRequest ifaawsRequest = new IfaaServerRequest();
            // The caller sends this JSON to the server and passes the server's answer to
            // regFinish.
            ifaawsRequest.setAction("response/register");
            ifaawsRequest.setVersion(ifaaBaseInfo.getRequestVersion());
            Transaction transact = new Transaction();
            transact.setId(ifaaBaseInfo.getTransactionID());
            transact.setPayload(ifaaBaseInfo.getTransactionPayload());
            transact.setType(ifaaBaseInfo.getTransactionType());

            ifaawsRequest.setTransaction(transact);

            IfaaRequest ifaaRequest = new IfaaRequest();
            ifaaRequest.setUserid(ifaaBaseInfo.getUserID());
            ifaaRequest.setAppid(IfaaCommonUtils.getApplicationID(ifaaBaseInfo.getContext()));
            ifaaRequest.setMessage(authDataBase64);

            ifaawsRequest.setIfaa(ifaaRequest);

            String ifaaRequestData = ifaawsRequest.toJson();
            MyLog.info("注册响应 ifaaRequestData is : \n" + ifaaRequestData);
            etasResult = new EtasResult(IfaaCommon.IFAAErrorCodeEnum.SUCCESS, ifaaRequestData);
            ifaaAuthenticatorCallback.onResult(etasResult);
        } else {
            // The complete status is sent before the error result, so the listener sees the flow
            // end first; on success it is sent later by regFinish.
            sendAuthStatusCodeComplete();
            etasResult = new EtasResult(errorCode, errMsg);
            ifaaAuthenticatorCallback.onResult(etasResult);
        }
    }

    /**
     * 描述: 完成.
     */
    public void sendAuthStatusCodeComplete() {
        MyLog.debug("sendAuthStatusCodeComplete");
        // Sent to the app callback and, if it is in use, to the default fingerprint screen; the
        // stored callback must already be set by register.
        IfaaCommon.AuthStatusCode authStatus = IfaaCommon.AuthStatusCode.RESULT_COMPLETED;
        ifaaAuthenticatorCallback.onStatus(authStatus);
        if (ifaaBaseInfo.getUsingDefaultFPAuthUI()) {
            FingerPrintAuthActivity.onStatus(ifaaBaseInfo, authStatus, true);
        }
    }
}
