/*
 * Runs a fingerprint authentication round trip in three steps that must be called in order.
 * authInit builds the request/auth JSON from the stored ifaaToken. auth takes the server's reply,
 * checks its code, Base64-decodes its message and hands it to the authenticator with this object
 * as listener. authFinish maps the server's answer to the response/auth JSON onto an EtasResult.
 * In between, the authenticator reports through onStatus and onResult, which forward statuses to
 * the caller's callback and, when enabled, to FingerPrintAuthActivity; on code 100 onResult builds
 * the response/auth JSON. The steps share ifaaToken, ifaaTemplateUdMessage, the callback and
 * verifyCount, so one instance serves one authentication at a time.
 */
package com.valmeza.etas.biz;

import android.util.Base64;

import com.a.a.b.a_2;
import com.a.a.c.c;
import com.a.a.e.b_2;
import com.valmeza.etas.EtasResult;
import com.valmeza.etas.IfaaBaseInfo;
import com.valmeza.etas.IfaaCommon.AuthStatusCode;
import com.valmeza.etas.IfaaCommon.IFAAErrorCodeEnum;
import com.valmeza.etas.activity.FingerPrintAuthActivity;
import com.valmeza.etas.implememt.Common;
import com.valmeza.etas.implememt.Common.IFAA_RESPONSE_CODES;
import com.valmeza.etas.model.json.IfaaRequest;
import com.valmeza.etas.model.json.IfaaResponse;
import com.valmeza.etas.model.json.IfaaServerRequest;
import com.valmeza.etas.model.json.IfaaServerResponse;
import com.valmeza.etas.model.json.Transaction;
import com.valmeza.etas.utils.IfaaCommonUtils;
import com.valmeza.etas.utils.IfaaSharedPreferences;
import com.valmeza.etas.utils.KPI;
import com.valmeza.etas.utils.MyLog;

public class EtasAuthentication implements c {
    private IfaaBaseInfo ifaaBaseInfo = null;
    // 认证相关
    public String ifaaTemplateUdMessage = null;
    private IfaaSharedPreferences ifaaSharedPreferences = null;
    // 回调
    private EtasAuthenticatorCallback ifaaAuthenticatorCallback = null; // 客户端，指纹认证回调
    /**
     * Cleared at the start of authInit and reloaded from preferences; authFinish returns it on
     * success and onResult returns it with the multi-fingerprint error.
     */
    private String ifaaToken = null;
    /**
     * Counts 103 no-match statuses seen by onStatus; auth sets it to 0 after the authenticator
     * call returns, and onResult compares it with 3.
     */
    private int verifyCount = 0; // 指纹不匹配的次数

    /**
     * Its end() output is logged as each server reply arrives in auth and authFinish.
     */
    private KPI kpiBizServer = new KPI("kpiBizServer");

    /**
     * With null input the method logs and returns, leaving ifaaBaseInfo and the preferences null,
     * while the later steps read both, so callers must pass a non-null value.
     */
    public EtasAuthentication(IfaaBaseInfo ifaaBaseInfo) {
        if (IfaaCommonUtils.isNull(ifaaBaseInfo)) {
            MyLog.error("传入参数错误, ifaaBaseInfo == null");
            return;
        }
        this.ifaaBaseInfo = ifaaBaseInfo;

        ifaaSharedPreferences = new IfaaSharedPreferences(ifaaBaseInfo);
    }

    // 初始化
    public EtasResult authInit() {
        // Checks run in order: IFAA support, an enrolled fingerprint, then a stored token. The
        // first failing check returns its own error code and message. Only when all three pass is
        // the request JSON returned as the result's data.
        EtasResult result = null;
        ifaaToken = null; // 每次认证时先置 ifaaToken 为 null
        MyLog.debug("开始检查是否支持IFAA");
        if (!ifaaBaseInfo.getAuthenticator().a()) {
            MyLog.error("当前系统不支持IFAA");
            result = new EtasResult(IFAAErrorCodeEnum.STATUS_NOT_SUPPORT, "当前系统不支持IFAA");
            return result;
        }
        MyLog.debug("当前系统支持 IFAA :)");
        MyLog.debug("开始检查当前系统是否有录入指纹");
        if (!ifaaBaseInfo.getAuthenticator().e()) {
            MyLog.error("此设备没有录入指纹，请录入指纹后继续，可引导用户跳转到指纹录入界面");
            result = new EtasResult(IFAAErrorCodeEnum.STATUS_NOT_ENROLLED, "此设备没有录入指纹，请录入指纹后继续，可引导用户跳转到指纹录入界面");
            return result;
        }
        // 获取ifaaToken
        ifaaToken = ifaaSharedPreferences.getIfaaToken();
        // When b_2.a accepts the loaded token the caller gets STATUS_NOT_REGISTERED and no server
        // request is built.
        if (b_2.a(ifaaToken)) {
            MyLog.error("ifaaToken 为空，本地为未认证状态，需要在认证后才能执行认证操作");
            result = new EtasResult(IFAAErrorCodeEnum.STATUS_NOT_REGISTERED, "ifaaToken 为空，本地为未认证状态，需要在认证后才能执行认证操作");
            return result;
        }

        String ifaaRequestData = null; // 返回给 客户端的数据

        // The request/auth body combines the transaction fields from ifaaBaseInfo with an
        // IfaaRequest carrying the token, user ID and application ID.
        IfaaServerRequest ifaaServerRequest = new IfaaServerRequest();
        ifaaServerRequest.setAction("request/auth");
        ifaaServerRequest.setVersion(ifaaBaseInfo.getRequestVersion());

        Transaction transaction = new Transaction();
        transaction.setId(ifaaBaseInfo.getTransactionID());
        transaction.setPayload(ifaaBaseInfo.getTransactionPayload());
        transaction.setType(ifaaBaseInfo.getTransactionType());

        ifaaServerRequest.setTransaction(transaction);

        IfaaRequest ifaaRequest = new IfaaRequest();
        ifaaRequest.setVersion(ifaaBaseInfo.getIfaaVersion());
        ifaaRequest.setToken(ifaaToken);
        ifaaRequest.setUserid(ifaaBaseInfo.getUserID());
        ifaaRequest.setAppid(IfaaCommonUtils.getApplicationID(ifaaBaseInfo.getContext().getApplicationContext()));

        // The string from a_2.a is turned into bytes with the platform default charset and encoded
        // with Base64.DEFAULT, which wraps long output and ends with a newline.
        String message = a_2.a(ifaaBaseInfo.getContext(), null);
        ifaaRequest.setMessage(Base64.encodeToString(message.getBytes(), Base64.DEFAULT));

        ifaaServerRequest.setIfaa(ifaaRequest);

        ifaaRequestData = ifaaServerRequest.toJson();
        MyLog.debug("认证请求 ifaaRequestData is : \n" + ifaaRequestData);
        result = new EtasResult(IFAAErrorCodeEnum.SUCCESS, ifaaRequestData);
        return result;
    }

    // 认证
    public void auth(String info, EtasAuthenticatorCallback ifaaAuthenticatorCallback) {
        // The callback is stored first so every error exit below, and the later onStatus and
        // onResult calls, report to it; errors arrive only through onResult since this method
        // returns nothing.
        this.ifaaAuthenticatorCallback = ifaaAuthenticatorCallback;
        EtasResult result = null;

        String kpiTime = kpiBizServer.end();
        MyLog.info(kpiTime);

        MyLog.debug(" 服务器返回数据 ： " + info);

        if (info == null) {
            MyLog.error("返回数据 ifaaMsg 为空");
            result = new EtasResult(IFAAErrorCodeEnum.SERVER_ERROR, "返回数据 ifaaMsg 为空");
            ifaaAuthenticatorCallback.onResult(result);
            return;
        }
        // 解析Json
        IfaaServerResponse ifaaServerResponse = IfaaServerResponse.fromJson(info);
        if (ifaaServerResponse == null) {
            String tmp = "服务器返回数据转换成 response 对象失败，返回数据如下 ： " + info;
            MyLog.error(tmp);
            result = new EtasResult(IFAAErrorCodeEnum.SERVER_ERROR, tmp);
            ifaaAuthenticatorCallback.onResult(result);
            return;
        }
        IfaaResponse ifaaResponse = ifaaServerResponse.getIfaa();
        if (ifaaResponse == null) {
            MyLog.error("ifaaServerResponse.ifaa == null ");
            result = new EtasResult(IFAAErrorCodeEnum.SERVER_ERROR, "ifaaServerResponse.ifaa == null ");
            ifaaAuthenticatorCallback.onResult(result);
            return;
        }

        MyLog.debug("ifaa.code = " + ifaaResponse.getCode());
        // The two rejection codes are tested before checkIfaaResponseCode so they get their own
        // error codes rather than the generic SERVER_ERROR.
        if (ifaaResponse.getCode() == IFAA_RESPONSE_CODES.IFAA_ERR_POLICY_REJECTED.getValue()) {
            MyLog.error("请联系管理员，IFAA 已被风险策略禁用");
            result = new EtasResult(IFAAErrorCodeEnum.POLICY_REJECTED, "请联系管理员，IFAA 已被风险策略禁用");
            ifaaAuthenticatorCallback.onResult(result);
            return;
        } else if (ifaaResponse.getCode() == IFAA_RESPONSE_CODES.IFAA_ERR_USER_REJECTED.getValue()) {
            MyLog.error("联系管理员，此用户已经被IFAA禁用");
            result = new EtasResult(IFAAErrorCodeEnum.USER_REJECTED, "联系管理员，此用户已经被IFAA禁用");
            ifaaAuthenticatorCallback.onResult(result);
            return;
        } else if (!Common.checkIfaaResponseCode(ifaaResponse.getCode())) {
            String tmp = ifaaResponse.getMessage();
            // A token-not-found reply overwrites the stored token with null, so the next authInit
            // does not send a token the server no longer knows.
            if (ifaaResponse.getCode() == IFAA_RESPONSE_CODES.IFAA_ERR_TOKEN_NOT_FOUND.getValue()) {
                tmp = "服务器端尚未注册，请注册后再发起认证操作 (清空token)";
                MyLog.error(tmp);
                IfaaSharedPreferences ifaaSharedPreferences1 = new IfaaSharedPreferences(ifaaBaseInfo);
                ifaaSharedPreferences1.saveIfaaToken(null);
            }
            MyLog.error("服务器错误 ： " + tmp);
            result = new EtasResult(IFAAErrorCodeEnum.SERVER_ERROR, tmp);
            ifaaAuthenticatorCallback.onResult(result);
            return;
        }

        String ifaaMessageBase64 = ifaaResponse.getMessage();
        MyLog.debug("ifaaMessageBase64 = " + ifaaMessageBase64);
        if (ifaaMessageBase64 == null) {
            MyLog.error("ifaaMessageBase64 == null ");
            result = new EtasResult(IFAAErrorCodeEnum.SERVER_ERROR, "ifaaMessageBase64 == null ");
            ifaaAuthenticatorCallback.onResult(result);
            return;
        }

        // Base64.decode throws IllegalArgumentException on malformed input rather than returning
        // null.
        String ifaaMessage = new String(Base64.decode(ifaaMessageBase64, Base64.DEFAULT));
        MyLog.debug("ifaaMessage : " + ifaaMessage);
        if (ifaaMessage == null) {
            MyLog.error("ifaaMessage == null ");
            result = new EtasResult(IFAAErrorCodeEnum.SERVER_ERROR, "ifaaMessage == null ");
            ifaaAuthenticatorCallback.onResult(result);
            return;
        }

        // 调用认证
        com.a.a.c.a.a_2 ar = new com.a.a.c.a.a_2(3, 2);

        ar.a(ifaaMessage);
        // On this path the outcome reaches the caller only through the listener methods of this
        // object.
        ifaaBaseInfo.getAuthenticator().a(ar, this); // calls onStatus() + onResult()
        verifyCount = 0;
    }

    // 认证结束
    public EtasResult authFinish(String info) {
        // RESULT_COMPLETED is sent before parsing, so the status is closed even when the reply is
        // null or unparsable. Success returns ifaaToken, WRONG_AUTHDATAINDEX returns
        // ifaaTemplateUdMessage, and everything else returns an error.
        EtasResult result = null;

        ifaaAuthenticatorCallback = ifaaAuthenticatorCallback;
        MyLog.debug("认证结束");
        sendAuthStatusCodeComplete();

        String kpiTime = kpiBizServer.end();
        MyLog.info(kpiTime);

        MyLog.debug(" 服务器返回数据 ： " + info);

        if (info == null) {
            MyLog.error("返回数据 info 为空");
            result = new EtasResult(IFAAErrorCodeEnum.SERVER_ERROR, "返回数据 info 为空");
            return result;
        }
        // 解析Json
        IfaaServerResponse ifaaServerResponse = IfaaServerResponse.fromJson(info);
        if (ifaaServerResponse == null) {
            String tmp = "服务器返回数据转换成 response 对象失败，返回数据如下 ： " + info;
            MyLog.error(tmp);
            result = new EtasResult(IFAAErrorCodeEnum.SERVER_ERROR, tmp);
            return result;
        }
        IfaaResponse ifaaResponse = ifaaServerResponse.getIfaa();
        if (ifaaResponse == null) {
            MyLog.error("ifaaServerResponse.ifaa == null ");
            result = new EtasResult(IFAAErrorCodeEnum.SERVER_ERROR, "ifaaServerResponse.ifaa == null ");
            return result;
        }

        MyLog.debug("ifaa.code = " + ifaaResponse.getCode());
        if (ifaaResponse.getCode() == IFAA_RESPONSE_CODES.IFAA_ERR_POLICY_REJECTED.getValue()) {
            MyLog.error("请联系管理员，IFAA 已被风险策略禁用");
            result = new EtasResult(IFAAErrorCodeEnum.POLICY_REJECTED, "请联系管理员，IFAA 已被风险策略禁用");
            return result;
        } else if (ifaaResponse.getCode() == IFAA_RESPONSE_CODES.IFAA_ERR_USER_REJECTED.getValue()) {
            MyLog.error("联系管理员，此用户已经被IFAA禁用");
            result = new EtasResult(IFAAErrorCodeEnum.USER_REJECTED, "联系管理员，此用户已经被IFAA禁用");
            return result;
        } else if (Common.checkIfaaResponseCode(ifaaResponse.getCode())) {
            MyLog.debug("bizServer认证成功");
            result = new EtasResult(IFAAErrorCodeEnum.SUCCESS, ifaaToken); // 返回 token
            return result;
        } else if (ifaaResponse.getCode() == IFAA_RESPONSE_CODES.IFAA_ERR_WRONG_AUTHDATAINDEX.getValue()) {
            MyLog.info("此指位服务器端尚未注册，可以做指位更新操作了：");
            result = new EtasResult(IFAAErrorCodeEnum.WRONG_AUTHDATAINDEX, ifaaTemplateUdMessage); // 返回 ifaaTemplateUdMessage
            return result;
        } else {
            MyLog.error("服务器错误 ： " + ifaaResponse.getMessage());
            result = new EtasResult(IFAAErrorCodeEnum.SERVER_ERROR, ifaaResponse.getMessage());
            return result;
        }
    }

    /**
     * Maps four authenticator codes: 1 waiting, 2 inputting, 103 no match (which also counts a
     * mismatch), and 100 success. Any other code is logged and forwarded to neither the callback
     * nor the UI.
     */
    @Override
    public void onStatus(int statusCode) {
        MyLog.debug("认证 status : " + statusCode);
        AuthStatusCode status;
        if (statusCode == 1) {
            status = AuthStatusCode.STATUS_WAITING_FOR_INPUT;
        } else if (statusCode == 2) {
            status = AuthStatusCode.STATUS_INPUTTING; // 获取指纹
        } else if (statusCode == 103) {
            status = AuthStatusCode.STATUS_NO_MATCH;
            verifyCount++;
        } else if (statusCode == 100) {
            status = AuthStatusCode.RESULT_SUCCESS;
        } else {
            MyLog.error("未知状态码 ： " + statusCode);
            return;
        }
        // 回调
        ifaaAuthenticatorCallback.onStatus(status);
        if (ifaaBaseInfo.getUsingDefaultFPAuthUI()) { // 使用默认的指纹界面
            FingerPrintAuthActivity.onStatus(ifaaBaseInfo, status, false);
        }
    }


    /**
     * Codes 103, 129 and 113 send a failure status to the callback and the default UI, and 102
     * sends one to the callback only. Code 405 and unknown codes set just the message. Any code
     * but 100 then ends the session with RESULT_COMPLETED and an error result.
     */
    @Override
    public void onResult(com.a.a.c.a.b_2 authresult) {
        MyLog.debug("认证 AUTH Result : " + authresult.g());
        //  返回给自己服务器的信息
        EtasResult result = null;
        String tmp = "";
        AuthStatusCode status = AuthStatusCode.RESULT_FAIL;
        if (authresult.g() == 103) {
            status = AuthStatusCode.RESULT_FAIL;
            tmp = "系统指纹验证失败";
            // 回调
            ifaaAuthenticatorCallback.onStatus(status);
            if (ifaaBaseInfo.getUsingDefaultFPAuthUI()) { // 使用默认的指纹界面
                FingerPrintAuthActivity.onStatus(ifaaBaseInfo, status, false);
            }
        } else if (authresult.g() == 102) {
            status = AuthStatusCode.RESULT_CANCELED;
            tmp = "认证操作已被取消";

            // If the default UI set isfailback before the cancel, the cancel is reported as
            // RESULT_FALLBACK and the flag is cleared, so the next cancel reads as a plain one.
            if (ifaaBaseInfo.getUsingDefaultFPAuthUI() && FingerPrintAuthActivity.isfailback) {
                status = AuthStatusCode.RESULT_FALLBACK;
                tmp = "认证操作已被取消并跳转到其他操作";
                FingerPrintAuthActivity.isfailback = false;
            }
            // 回调
            ifaaAuthenticatorCallback.onStatus(status);
        } else if (authresult.g() == 129) {
            status = AuthStatusCode.RESULT_SYSTEMBLOCK;
            tmp = "连续多次校验失败，指纹校验被暂时锁定";
            // 回调
            ifaaAuthenticatorCallback.onStatus(status);
            if (ifaaBaseInfo.getUsingDefaultFPAuthUI()) { // 使用默认的指纹界面
                FingerPrintAuthActivity.onStatus(ifaaBaseInfo, status, false);
            }
        } else if (authresult.g() == 113) {
            status = AuthStatusCode.RESULT_TIMEOUT;
            tmp = "认证超时";
            // 回调
            ifaaAuthenticatorCallback.onStatus(status);
            if (ifaaBaseInfo.getUsingDefaultFPAuthUI()) { // 使用默认的指纹界面
                FingerPrintAuthActivity.onStatus(ifaaBaseInfo, status, false);
            }
        } else if (authresult.g() == 405) {
            MyLog.error("错误 ： RESULT_TEE_INVOKE_RETURN_NULL");
            tmp = "TEE调用返回空";
        } else {
            // Unlisted codes, 101 among them, put the text from authresult.f() into the message.
            tmp = "错误 : TEE 认证失败. 错误信息为 " + authresult.f();
        }

        // Example: two 103 statuses followed by result 101 leave verifyCount at 2, below 3, so the
        // caller gets CLIENT_ERROR_MULTI_FP_NOT_SUPPORT carrying ifaaToken. After three mismatches
        // the same 101 yields CLIENT_ERROR with the f() message.
        if (authresult.g() != 100) {
            MyLog.error(tmp);
            sendAuthStatusCodeComplete();
            // 结果码 101 且不匹配次数少于 3 次时，提示不支持多指纹
            if (authresult.g() == 101 && verifyCount < 3) {
                result = new EtasResult(IFAAErrorCodeEnum.CLIENT_ERROR_MULTI_FP_NOT_SUPPORT, ifaaToken);
            } else {
                result = new EtasResult(IFAAErrorCodeEnum.CLIENT_ERROR, tmp);
            }
            // 回调
            ifaaAuthenticatorCallback.onResult(result);
            return;
        }

        // 组 request 报文
        String ifaaMsg = null;
        // The response/auth body repeats the transaction fields used in authInit's request/auth
        // body.
        IfaaServerRequest ifaaServerRequest = new IfaaServerRequest();
        ifaaServerRequest.setAction("response/auth");
        ifaaServerRequest.setVersion(ifaaBaseInfo.getRequestVersion());

        Transaction transaction = new Transaction();
        transaction.setId(ifaaBaseInfo.getTransactionID());
        transaction.setPayload(ifaaBaseInfo.getTransactionPayload());
        transaction.setType(ifaaBaseInfo.getTransactionType());

        ifaaServerRequest.setTransaction(transaction);

        IfaaRequest ifaaRequest = new IfaaRequest();
        String message = authresult.c();
        MyLog.debug("responseData = " + message);
        // Stored in the field rather than a local because authFinish may need this same string
        // later.
        ifaaTemplateUdMessage = Base64.encodeToString(message.getBytes(), Base64.DEFAULT);
        ifaaRequest.setUserid(ifaaBaseInfo.getUserID());
        ifaaRequest.setAppid(IfaaCommonUtils.getApplicationID(ifaaBaseInfo.getContext().getApplicationContext()));
        ifaaRequest.setMessage(ifaaTemplateUdMessage);
        ifaaServerRequest.setIfaa(ifaaRequest);

        ifaaMsg = ifaaServerRequest.toJson();
        MyLog.debug("认证响应 ifaaRequestData is : \n" + ifaaMsg);

        // authFinish takes the server's reply to this JSON.
        result = new EtasResult(IFAAErrorCodeEnum.SUCCESS, ifaaMsg);
        ifaaAuthenticatorCallback.onResult(result);
    }


    /**
     * Reports RESULT_COMPLETED to the callback and, when enabled, to the default UI. It runs after
     * every failed onResult and at the start of authFinish, and needs the callback that auth sets.
     */
    public void sendAuthStatusCodeComplete() {
        MyLog.debug("sendAuthStatusCodeComplete");
        // 回调
        AuthStatusCode status = AuthStatusCode.RESULT_COMPLETED;
        ifaaAuthenticatorCallback.onStatus(status);
        if (ifaaBaseInfo.getUsingDefaultFPAuthUI()) { // 使用默认的指纹界面
            FingerPrintAuthActivity.onStatus(ifaaBaseInfo, status, false);
        }
    }

}
