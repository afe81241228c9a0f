/*
 * Runs a two-round fingerprint registration with a server, moving between network replies and the
 * device authenticator. start checks that IFAA is supported and a fingerprint is enrolled, then
 * sends a "request/register" message tagged REG_GETREQ, with this object as the HTTP callback.
 * When that reply arrives, onCompeleted decodes the server message and passes it to the
 * authenticator, which calls back into onStatus and onResult. On status 100, onResult sends a
 * "response/register" message tagged REG_SENDRESP; that reply makes onCompeleted store the token
 * and call onOK. The timer kpiBizServer is shared: each send starts it and each reply ends it.
 */
package com.valmeza.etas.implememt;

import android.util.Base64;

import com.a.a.b.AuthDataHelper;
import com.a.a.c.AuthCallback;
import com.a.a.c.a.AuthMessage;
import com.a.a.c.a.AuthResult;
import com.a.a.e.StringUtils;
import com.valmeza.etas.IfaaBaseInfo;
import com.valmeza.etas.IfaaCommon;
import com.valmeza.etas.IfaaCommon.AuthStatusCode;
import com.valmeza.etas.IfaaCommon.IFAAErrorCodeEnum;
import com.valmeza.etas.IfaaRequestBaseInfo;
import com.valmeza.etas.activity.FingerPrintAuthActivity;
import com.valmeza.etas.callback.IfaaHttpCallback;
import com.valmeza.etas.callback.IfaaRegisterCallback;
import com.valmeza.etas.model.json.Attestation;
import com.valmeza.etas.model.json.IfaaRequest;
import com.valmeza.etas.model.json.IfaaResponse;
import com.valmeza.etas.model.json.IfaaServerRequest;
import com.valmeza.etas.model.json.IfaaServerResponse;
import com.valmeza.etas.model.json.Tbs;
import com.valmeza.etas.model.json.Transaction;
import com.valmeza.etas.utils.IfaaClient;
import com.valmeza.etas.utils.IfaaClientImpl;
import com.valmeza.etas.utils.IfaaCommonUtils;
import com.valmeza.etas.utils.IfaaSharedPreferences;
import com.valmeza.etas.utils.KPI;
import com.valmeza.etas.utils.MyLog;

/**
 * Although it extends Thread, start is overridden and never calls super.start(), so the checks and
 * the first send run on whichever thread calls start.
 */
public class IfaaRegister extends Thread implements AuthCallback, IfaaHttpCallback {

    /**
     * Receives every status, error and final onOK; it is set only when the constructor's null
     * checks pass.
     */
    private IfaaRegisterCallback ifaaRegisterCallback = null;
    private IfaaBaseInfo ifaaBaseInfo = null;
    /**
     * Performs both HTTP sends; it is either the caller's client or a new IfaaClientImpl.
     */
    private IfaaClient ifaaClient = null;
    /**
     * Times one server round trip. start and onResult restart it, and each onCompeleted logs the
     * elapsed time.
     */
    private KPI kpiBizServer = new KPI("kpiBizServer");

    /**
     * If ifaaBaseInfo or the callback is null, this logs and returns before assigning any field. A
     * null ifaaClient only selects the default client.
     */
    public IfaaRegister(IfaaBaseInfo ifaaBaseInfo, IfaaRegisterCallback ifaaRegisterCallback, IfaaClient ifaaClient) {
        if (IfaaCommonUtils.isNull(ifaaBaseInfo)) {
            MyLog.error("传入参数错误, ifaaBaseInfo == null");
            return;
        }
        if (IfaaCommonUtils.isNull(ifaaRegisterCallback)) {
            MyLog.error("传入参数错误, ifaaRegisterCallback == null");
            return;
        }
        this.ifaaRegisterCallback = ifaaRegisterCallback;
        this.ifaaBaseInfo = ifaaBaseInfo;

        if (null == ifaaClient) {
            MyLog.debug("用 sdk 自带的 IfaaClientImpl");
            this.ifaaClient = new IfaaClientImpl();
        } else {
            MyLog.debug("用自定义的 IfaaClientImpl");
            this.ifaaClient = ifaaClient;
        }
    }

    @Override
    public synchronized void start() {
        MyLog.debug("开始检查注册环境");

        MyLog.debug("开始检查是否支持IFAA");
        // Support is checked before enrollment, so a device without IFAA reports
        // STATUS_NOT_SUPPORT and is never asked about enrolled fingerprints.
        if (!ifaaBaseInfo.getAuthenticator().isSupported()) {
            MyLog.error("当前系统不支持IFAA");
            ifaaRegisterCallback.onError(IFAAErrorCodeEnum.STATUS_NOT_SUPPORT, "当前系统不支持IFAA");
            return;
        }
        MyLog.debug("当前系统支持 IFAA :)");

        MyLog.debug("开始检查当前系统是否有录入指纹");
        if (!ifaaBaseInfo.getAuthenticator().isEnrolled()) {
            MyLog.error("此设备没有录入指纹，请录入指纹后继续，可引导用户跳转到指纹录入界面");
            ifaaRegisterCallback.onError(IFAAErrorCodeEnum.STATUS_NOT_ENROLLED, "此设备没有录入指纹，请录入指纹后继续，可引导用户跳转到指纹录入界面");
            return;
        }

        // The auth data from the helper is Base64-encoded with the DEFAULT flag, which wraps lines
        // in the encoded text, and is placed in the ifaa message field.
        String authData = AuthDataHelper.create(this.ifaaBaseInfo.getContext(), null);
        MyLog.debug("authData = " + authData);
        String authDataBase64 = Base64.encodeToString(authData.getBytes(), Base64.DEFAULT);

        //组装发给服务器的信息
        IfaaServerRequest ifaaServerRequest = new IfaaServerRequest();
        // This action string marks the first round. The second round in onResult uses
        // "response/register" with the same transaction fields.
        ifaaServerRequest.setAction("request/register");
        ifaaServerRequest.setVersion(this.ifaaBaseInfo.getRequestVersion());

        Transaction transaction = new Transaction();
        transaction.setId(this.ifaaBaseInfo.getTransactionID());
        transaction.setPayload(this.ifaaBaseInfo.getTransactionPayload());
        transaction.setType(this.ifaaBaseInfo.getTransactionType());
        ifaaServerRequest.setTransaction(transaction);

        IfaaRequest ifaa = new IfaaRequest();
        ifaa.setVersion(this.ifaaBaseInfo.getIfaaVersion());
        ifaa.setAuthType(this.ifaaBaseInfo.getAuthType().getValue());
        ifaa.setUserid(this.ifaaBaseInfo.getUserID());
        ifaa.setAppid(IfaaCommonUtils.getApplicationID(this.ifaaBaseInfo.getContext()));
        ifaa.setMessage(authDataBase64);
        ifaaServerRequest.setIfaa(ifaa);

        String ifaawsRequestStr = ifaaServerRequest.toJson();
        MyLog.debug("注册请求 ifaawsRequestStr is : \n" + ifaawsRequestStr);

        // The REG_GETREQ tag is handed back to onCompeleted and chooses which branch handles the
        // reply.
        IfaaRequestBaseInfo ifaaRequest = new IfaaRequestBaseInfo(ifaawsRequestStr, IfaaCommon.IFAAProcess.REG_GETREQ);
        ifaaRequest.setUrl(this.ifaaBaseInfo.getUrl());

        kpiBizServer.start("注册请求 ");//从将数据发送给服务器到收到服务器回应一次认证过程消耗的时间
        // Passes this as the IfaaHttpCallback, so the reply arrives in onCompeleted.
        IfaaCommonUtils.ifaaClientExcute(ifaaClient, ifaaRequest, this);
    }

    @Override
    public void onCompeleted(int statusCode, String info, IfaaCommon.IFAAProcess ifaaProcess) {
        MyLog.info(kpiBizServer.end());

        // For the second round, RESULT_COMPLETED is reported before the HTTP status is checked.
        // The caller therefore sees completion before onOK or onError, even when the reply fails.
        if (ifaaProcess == IfaaCommon.IFAAProcess.REG_SENDRESP) {
            MyLog.debug("认证结束");
            this.ifaaRegisterCallback.onStatus(AuthStatusCode.RESULT_COMPLETED);
            // ↓ 更新通知栏状态：认证完成 ↓
            if (this.ifaaBaseInfo.getUsingDefaultFPAuthUI()) {
                FingerPrintAuthActivity.onStatus(this.ifaaBaseInfo, AuthStatusCode.RESULT_COMPLETED, true);
            }
        }

        MyLog.debug(ifaaProcess + " 服务器返回数据 ： " + info);
        MyLog.debug(ifaaProcess + " 服务器返回status ： " + statusCode);

        if (statusCode == 200) {
            if (info == null) {
                MyLog.error("返回数据 info 为空");
                this.ifaaRegisterCallback.onError(IFAAErrorCodeEnum.SERVER_ERROR, "返回数据 info 为空");
                return;
            }

            // A null result means the JSON could not be turned into a response object.
            IfaaServerResponse ifaaServerResponse = IfaaServerResponse.fromJson(info);
            if (ifaaServerResponse == null) {
                String errMsg = "服务器返回数据转换成 response 对象失败，返回数据如下 ： " + info;
                MyLog.error(errMsg);
                this.ifaaRegisterCallback.onError(IFAAErrorCodeEnum.SERVER_ERROR, errMsg);
                return;
            }

            if (ifaaProcess == IfaaCommon.IFAAProcess.REG_GETREQ) {
                IfaaResponse ifaa = ifaaServerResponse.getIfaa();
                if (ifaa == null) {
                    MyLog.error("ifaaServerResponse.ifaa == null ");
                    this.ifaaRegisterCallback.onError(IFAAErrorCodeEnum.SERVER_ERROR, "ifaaServerResponse.ifaa == null ");
                    return;
                }

                MyLog.debug("ifaa.code = " + ifaa.getCode());
                // The two rejection codes are tested before the general success check, so each of
                // them maps to its own error enum and not to SERVER_ERROR.
                if (ifaa.getCode() == Common.IFAA_RESPONSE_CODES.IFAA_ERR_POLICY_REJECTED.getValue()) {
                    MyLog.error("请联系管理员，IFAA 已被风险策略禁用");
                    this.ifaaRegisterCallback.onError(IFAAErrorCodeEnum.POLICY_REJECTED, "请联系管理员，IFAA 已被风险策略禁用");
                    return;
                } else if (ifaa.getCode() == Common.IFAA_RESPONSE_CODES.IFAA_ERR_USER_REJECTED.getValue()) {
                    MyLog.error("联系管理员，此用户已经被IFAA禁用");
                    this.ifaaRegisterCallback.onError(IFAAErrorCodeEnum.USER_REJECTED, "联系管理员，此用户已经被IFAA禁用");
                    return;
                } else if (Common.checkIfaaResponseCode(ifaa.getCode())) {
                    String ifaaMessageBase64 = ifaa.getMessage();
                    MyLog.debug("ifaaMessageBase64 = " + ifaaMessageBase64);
                    if (null == ifaaMessageBase64) {
                        MyLog.error("ifaaMessageBase64 == null ");
                        this.ifaaRegisterCallback.onError(IFAAErrorCodeEnum.SERVER_ERROR, "ifaaMessageBase64 == null ");
                        return;
                    }

                    // The server message is Base64 text, and the authenticator receives it as a
                    // decoded string.
                    String ifaaMessage = new String(Base64.decode(ifaaMessageBase64, Base64.DEFAULT));
                    MyLog.debug("ifaaMessage : " + ifaaMessage);
                    if (null == ifaaMessage) {
                        MyLog.error("ifaaMessage == null ");
                        this.ifaaRegisterCallback.onError(IFAAErrorCodeEnum.SERVER_ERROR, "ifaaMessage == null ");
                        return;
                    }

                    AuthMessage authMessage = new AuthMessage(2, 2);
                    authMessage.setMessage(ifaaMessage);

                    // Starts the fingerprint step. Its progress comes back through onStatus, and
                    // its outcome comes back through onResult, which sends the second round.
                    this.ifaaBaseInfo.getAuthenticator().authenticate(authMessage, this);
                } else {
                    MyLog.error("服务器错误 ： " + ifaa.getMessage());
                    this.ifaaRegisterCallback.onError(
                            IFAAErrorCodeEnum.SERVER_ERROR, ifaaServerResponse.getIfaa().getMessage());
                }
            } else if (ifaaProcess == IfaaCommon.IFAAProcess.REG_SENDRESP) {
                IfaaResponse ifaa = ifaaServerResponse.getIfaa();
                if (ifaa == null) {
                    MyLog.error("ifaaServerResponse.ifaa == null ");
                    this.ifaaRegisterCallback.onError(IFAAErrorCodeEnum.SERVER_ERROR, "ifaaServerResponse.ifaa == null ");
                    return;
                }

                MyLog.debug("code = " + ifaa.getCode());
                // On success, the token is taken from ifaa.token first. Only when that is empty
                // does the code look inside the attestation.
                if (Common.checkIfaaResponseCode(ifaa.getCode())) {
                    //保存 token
                    IfaaSharedPreferences ifaaSharedPreferences = new IfaaSharedPreferences(this.ifaaBaseInfo);
                    //token 为空时从 attestation 的 tbs 中获取
                    String ifaaToken = ifaa.getToken();
                    // StringUtils.isEmpty covers both a null token and an empty one. In either
                    // case the fallback path through attestation.tbs is used.
                    if (StringUtils.isEmpty(ifaaToken)) {
                        MyLog.debug("从 attestation 中获取 token");
                        Attestation acceptation = ifaa.getAttestation();
                        if (null == acceptation) {
                            MyLog.error("ifaa.attestation == null ");
                            this.ifaaRegisterCallback.onError(IFAAErrorCodeEnum.SERVER_ERROR, "ifaa.attestation == null ");
                            return;
                        }
                        String ifaa_tbs = acceptation.getTbs();
                        String baseTbs = ifaa_tbs;

                        if (StringUtils.isEmpty(baseTbs)) {
                            MyLog.error("tbs 字段内容为空");
                            this.ifaaRegisterCallback.onError(IFAAErrorCodeEnum.SERVER_ERROR, "tbs 字段内容为空");
                            return;
                        }

                        // The tbs is Base64 JSON: it is decoded, then parsed into a Tbs, and a
                        // null result means parsing failed.
                        Tbs tbs = Tbs.fromJson(new String(Base64.decode(baseTbs.getBytes(), Base64.DEFAULT)));
                        if (null == tbs) {
                            MyLog.error("反序列化 tbs 失败");
                            this.ifaaRegisterCallback.onError(IFAAErrorCodeEnum.SERVER_ERROR, "反序列化 tbs 失败");
                            return;
                        }

                        ifaaToken = tbs.getIfaa().getToken();
                        if (null == ifaaToken) {
                            MyLog.error("tbs.ifaa.token 字段内容为空");
                            this.ifaaRegisterCallback.onError(IFAAErrorCodeEnum.SERVER_ERROR, "tbs.ifaa.token 字段内容为空");
                            return;
                        }
                    }
                    MyLog.debug("ifaaToken = ***");
                    // The token is written to shared preferences before onOK is called.
                    ifaaSharedPreferences.saveIfaaToken(ifaaToken);

                    // 通知用户认证过程完全结束.
                    this.ifaaRegisterCallback.onOK(ifaaServerResponse);
                } else {
                    this.ifaaRegisterCallback.onError(IFAAErrorCodeEnum.SERVER_ERROR, ifaaServerResponse.getIfaa().getMessage());
                }
            } else {
                // Any tag other than the two registration tags is reported as CLIENT_ERROR.
                String errMsg = "传入的 ifaaProcess 有误， ifaaProcess = " + ifaaProcess;
                MyLog.error(errMsg);
                this.ifaaRegisterCallback.onError(IFAAErrorCodeEnum.CLIENT_ERROR, errMsg);
            }
        } else {//statusCode != 200
            MyLog.error(ifaaProcess + " 错误，错误信息如下 ： \n" + info);
            this.ifaaRegisterCallback.onError(IFAAErrorCodeEnum.NETWORK_ERROR, info);
        }
    }

    //TEE的onStatus
    @Override//认证过程中TEE获取指纹过程中的状态回调
    public void onStatus(int statusCode) {
        MyLog.debug("注册 status : " + statusCode);
        AuthStatusCode realStatusCode = AuthStatusCode.STATUS_WAITING_FOR_INPUT;  // default value, in case of 1
        if (statusCode == 1) {//STATUS_WAITING_FOR_INPUT
            realStatusCode = AuthStatusCode.STATUS_WAITING_FOR_INPUT;
        } else if (statusCode == 2) {//STATUS_INPUTTING
            realStatusCode = AuthStatusCode.STATUS_INPUTTING;
        } else if (statusCode == 100) {//STATUS_AUTHED
            realStatusCode = AuthStatusCode.RESULT_SUCCESS;
        } else if (statusCode == 103) {//STATUS_NO_MATCH
            realStatusCode = AuthStatusCode.STATUS_NO_MATCH;
        } else {
            MyLog.error("未知状态码 ： " + statusCode);
            return;
        }

        this.ifaaRegisterCallback.onStatus(realStatusCode);
        // ↓ 更新通知栏状态 ↓
        if (this.ifaaBaseInfo.getUsingDefaultFPAuthUI()) {
            FingerPrintAuthActivity.onStatus(this.ifaaBaseInfo, realStatusCode, true);
        }
    }

    //TEE的onResult回调，认证的结果：成功或失败；成功后将结果发给服务器注册验证接口
    @Override//给TEE的回调
    public void onResult(AuthResult authResult) {
        MyLog.debug("注册 AUTH Result : " + authResult.getStatus());
        AuthStatusCode realStatusCode = AuthStatusCode.RESULT_FAIL;  // default value, in case of 103
        String errMsg = "";
        if (authResult.getStatus() == 103) {
            realStatusCode = AuthStatusCode.RESULT_FAIL;
            this.ifaaRegisterCallback.onStatus(realStatusCode);
            // ↓ 更新通知栏状态 ↓
            if (this.ifaaBaseInfo.getUsingDefaultFPAuthUI()) {
                FingerPrintAuthActivity.onStatus(this.ifaaBaseInfo, realStatusCode, true);
            }
            errMsg = "系统指纹验证失败";
        } else if (authResult.getStatus() == 102) {//STATUS_CANCELED
            realStatusCode = AuthStatusCode.RESULT_CANCELED;

            errMsg = "认证操作已被取消";
            if (this.ifaaBaseInfo.getUsingDefaultFPAuthUI() && FingerPrintAuthActivity.isfailback) {
                realStatusCode = AuthStatusCode.RESULT_FALLBACK;
                FingerPrintAuthActivity.isfailback = false;
                errMsg = "认证操作已被取消并跳转到其他操作";
            }
            this.ifaaRegisterCallback.onStatus(realStatusCode);
        } else if (authResult.getStatus() == 129) {//连续多次错误后，指纹模块会锁住
            realStatusCode = AuthStatusCode.RESULT_SYSTEMBLOCK;
            this.ifaaRegisterCallback.onStatus(realStatusCode);
            // ↓ 更新通知栏状态 ↓
            if (this.ifaaBaseInfo.getUsingDefaultFPAuthUI()) {
                FingerPrintAuthActivity.onStatus(this.ifaaBaseInfo, realStatusCode, true);
            }
            errMsg = "连续多次校验失败，指纹校验被暂时锁定";

        } else if (authResult.getStatus() == 113) {//等待录入指纹，超时了
            realStatusCode = AuthStatusCode.RESULT_TIMEOUT;
            this.ifaaRegisterCallback.onStatus(realStatusCode);
            // ↓ 更新通知栏状态 ↓
            if (this.ifaaBaseInfo.getUsingDefaultFPAuthUI()) {
                FingerPrintAuthActivity.onStatus(this.ifaaBaseInfo, realStatusCode, true);
            }
            errMsg = "认证超时";
        } else if (authResult.getStatus() == 405) {//RESULT_TEE_INVOKE_RETURN_NULL
            MyLog.error("错误 ： RESULT_TEE_INVOKE_RETURN_NULL");
            errMsg = "TEE调用返回空";
        } else {
            // For unlisted statuses, the authenticator's own error message is included in the
            // error text.
            errMsg = "错误 : TEE 认证失败. 错误信息为 " + authResult.getErrorMessage();
        }

        // Every branch above handles a status other than 100, so each of them ends here. Only
        // status 100 goes on to build the second request.
        if (authResult.getStatus() != 100) {
            MyLog.error(errMsg);
            realStatusCode = AuthStatusCode.RESULT_COMPLETED;
            this.ifaaRegisterCallback.onStatus(realStatusCode);
            // ↓ 更新通知栏状态 ↓
            if (this.ifaaBaseInfo.getUsingDefaultFPAuthUI()) {
                FingerPrintAuthActivity.onStatus(this.ifaaBaseInfo, realStatusCode, true);
            }
            // ↑ 更新通知栏状态 ↑
            this.ifaaRegisterCallback.onError(IFAAErrorCodeEnum.CLIENT_ERROR, errMsg);
            return;
        }

        // ↓ 执行至此, 说明 authResult.getStatus() 为 100 ↓
        String message = authResult.getMessage();//从TEE得到的响应数据
        MyLog.debug("responseData : " + message);

        String ifaaResponse = Base64.encodeToString(message.getBytes(), Base64.DEFAULT);

        //组装发给服务器的信息
        IfaaServerRequest ifaaServerRequest = new IfaaServerRequest();
        ifaaServerRequest.setAction("response/register");
        ifaaServerRequest.setVersion(this.ifaaBaseInfo.getRequestVersion());

        Transaction transaction = new Transaction();
        transaction.setId(this.ifaaBaseInfo.getTransactionID());
        transaction.setPayload(this.ifaaBaseInfo.getTransactionPayload());
        transaction.setType(this.ifaaBaseInfo.getTransactionType());
        ifaaServerRequest.setTransaction(transaction);

        // Unlike the first round, this ifaa part carries only the user id, the app id and the
        // message. No version and no auth type are set.
        IfaaRequest ifaaRequest = new IfaaRequest();
        ifaaRequest.setUserid(this.ifaaBaseInfo.getUserID());
        ifaaRequest.setAppid(IfaaCommonUtils.getApplicationID(this.ifaaBaseInfo.getContext()));
        ifaaRequest.setMessage(ifaaResponse);
        ifaaServerRequest.setIfaa(ifaaRequest);

        String ifaaRequestData = ifaaServerRequest.toJson();//待发送给服务器的信息
        MyLog.info("注册响应 ifaaRequestData is : \n" + ifaaRequestData);

        // The REG_SENDRESP tag sends the reply to the branch that stores the token and calls onOK.
        IfaaRequestBaseInfo ifaaRequest1 = new IfaaRequestBaseInfo(ifaaRequestData, IfaaCommon.IFAAProcess.REG_SENDRESP);
        ifaaRequest1.setUrl(this.ifaaBaseInfo.getUrl());

        // Restarts the shared timer for the second round trip, and onCompeleted ends it.
        kpiBizServer.start("注册响应 ");//从将数据发送给服务器到收到服务器回应一次认证过程消耗的时间
        IfaaCommonUtils.ifaaClientExcute(ifaaClient, ifaaRequest1, this);
    }
}
