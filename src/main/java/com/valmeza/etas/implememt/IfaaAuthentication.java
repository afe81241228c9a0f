/*
 * Runs the client side of a two-round fingerprint authentication against a server. start() checks
 * the device through the authenticator, reads the stored token and sends a "request/auth" message
 * through the IfaaClient, with this object as the HTTP callback. onCompeleted parses each reply;
 * for AUTH_GETREQ it passes the decoded server message to the authenticator, with this object as
 * the listener. The authenticator reports progress to onStatus and its outcome to onResult. On
 * code 100, onResult sends a "response/auth" message, whose reply returns to onCompeleted as
 * AUTH_SENDRESP. Results reach the caller only through IfaaAuthenticationCallback, and are
 * mirrored to FingerPrintAuthActivity when the default UI is enabled.
 */
package com.valmeza.etas.implememt;

import android.util.Base64;

import com.a.a.b.a_2;
import com.a.a.c.c;
import com.a.a.e.b_2;
import com.valmeza.etas.IfaaBaseInfo;
import com.valmeza.etas.IfaaCommon.AuthStatusCode;
import com.valmeza.etas.IfaaCommon.IFAAErrorCodeEnum;
import com.valmeza.etas.IfaaCommon.IFAAProcess;
import com.valmeza.etas.IfaaRequestBaseInfo;
import com.valmeza.etas.activity.FingerPrintAuthActivity;
import com.valmeza.etas.callback.IfaaAuthenticationCallback;
import com.valmeza.etas.callback.IfaaHttpCallback;
import com.valmeza.etas.model.json.IfaaRequest;
import com.valmeza.etas.model.json.IfaaResponse;
import com.valmeza.etas.model.json.IfaaServerRequest;
import com.valmeza.etas.model.json.IfaaServerResponse;
import com.valmeza.etas.model.json.Transaction;
import com.valmeza.etas.utils.IfaaClient;
import com.valmeza.etas.utils.IfaaClientImpl;
import com.valmeza.etas.utils.IfaaCommonUtils;
import com.valmeza.etas.utils.IfaaSharedPreferences;
import com.valmeza.etas.utils.KPI;
import com.valmeza.etas.utils.MyLog;

/**
 * start() is overridden below and never calls super.start(), so no new thread is launched; the
 * checks and the first request run on the thread that calls start().
 */
public class IfaaAuthentication extends Thread implements c, IfaaHttpCallback {
    private IfaaAuthenticationCallback ifaaAuthenticationCallback = null;
    private IfaaBaseInfo ifaaBaseInfo = null;
    private IfaaClient ifaaClient = null;
    /**
     * Base64 text of the last authenticator response, set in onResult on code 100. It is handed to
     * onTemplateMismatch if the server answers the second request with
     * IFAA_ERR_WRONG_AUTHDATAINDEX.
     */
    private String ifaaUpdateFingerMessage = null;
    private IfaaSharedPreferences ifaaSharedPreferences = null;
    /**
     * Started before each server request and ended at the top of onCompeleted, so each reply logs
     * the time since its own request.
     */
    private KPI kpiBizServer = new KPI("kpiBizServer");
    /**
     * Counts STATUS_NO_MATCH events (status 103) since the server message was passed to the
     * authenticator; onResult reads it to choose between two error codes.
     */
    private int verifyCount = 0;

    /**
     * Both ifaaBaseInfo and the callback are required: if either is null, the constructor logs and
     * returns before assigning any field. A null ifaaClient is accepted and replaced by the
     * bundled IfaaClientImpl.
     */
    public IfaaAuthentication(IfaaBaseInfo ifaaBaseInfo, IfaaAuthenticationCallback ifaaAuthenticationCallback, IfaaClient ifaaClient) {
        if (IfaaCommonUtils.isNull(ifaaBaseInfo)) {
            MyLog.error("传入参数错误, ifaaBaseInfo == null");
            return;
        }
        if (IfaaCommonUtils.isNull(ifaaAuthenticationCallback)) {
            MyLog.error("传入参数错误, ifaaAuthenticationCallback == null");
            return;
        }
        this.ifaaAuthenticationCallback = ifaaAuthenticationCallback;
        this.ifaaBaseInfo = ifaaBaseInfo;
        this.ifaaSharedPreferences = new IfaaSharedPreferences(ifaaBaseInfo);

        if (ifaaClient == null) {
            MyLog.debug("用 sdk 自带的 IfaaClientImpl");
            this.ifaaClient = new IfaaClientImpl();
        } else {
            MyLog.debug("用自定义的 IfaaClientImpl");
            this.ifaaClient = ifaaClient;
        }
    }

    public synchronized void start() {
        MyLog.debug("开始检查注册环境");
        MyLog.debug("开始检查是否支持IFAA");
        // A false result from the authenticator's a() ends the flow with STATUS_NOT_SUPPORT before
        // anything is sent.
        boolean isSupport = ifaaBaseInfo.getAuthenticator().a();
        if (!isSupport) {
            String status = "当前系统不支持IFAA";
            MyLog.error(status);
            ifaaAuthenticationCallback.onError(IFAAErrorCodeEnum.STATUS_NOT_SUPPORT, status);
            return;
        }
        MyLog.debug("当前系统支持 IFAA :)");

        MyLog.debug("开始检查当前系统是否有录入指纹");
        // A false result from e() ends the flow with STATUS_NOT_ENROLLED; this check runs only
        // after the support check has passed.
        boolean result = ifaaBaseInfo.getAuthenticator().e();
        if (!result) {
            String errorMsg = "此设备没有录入指纹，请录入指纹后继续，可引导用户跳转到指纹录入界面";
            MyLog.error(errorMsg);
            ifaaAuthenticationCallback.onError(IFAAErrorCodeEnum.STATUS_NOT_ENROLLED, errorMsg);
            return;
        }

        String ifaaToken = this.ifaaSharedPreferences.getIfaaToken();
        // The token saved at registration is required. When b_2.a accepts it, the flow stops with
        // STATUS_NOT_REGISTERED and no network call is made.
        if (b_2.a(ifaaToken)) {
            MyLog.error("ifaaToken 为空，本地为未注册状态，需要在注册后才能执行认证操作");
            ifaaAuthenticationCallback.onError(IFAAErrorCodeEnum.STATUS_NOT_REGISTERED, "ifaaToken 为空，本地为未注册状态，需要在注册后才能执行认证操作");
            return;
        }

        // The first request carries action "request/auth", the transaction fields from
        // ifaaBaseInfo, and an inner request with version, token, user id and app id.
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

        String authRequestOriginData = a_2.a(ifaaBaseInfo.getContext(), null);
        // The string from a_2.a is sent as Base64 of its platform-default bytes; Base64.DEFAULT
        // wraps long output with newlines.
        authRequestOriginData = Base64.encodeToString(authRequestOriginData.getBytes(), android.util.Base64.DEFAULT);
        ifaaRequest.setMessage(authRequestOriginData);
        ifaaServerRequest.setIfaa(ifaaRequest);
        String ifaaRequestData = ifaaServerRequest.toJson();
        MyLog.debug("认证请求 ifaaRequestData is : \n" + ifaaRequestData);

        IfaaRequestBaseInfo ifaaRequestBaseInfo = new IfaaRequestBaseInfo(ifaaRequestData, IFAAProcess.AUTH_GETREQ);
        ifaaRequestBaseInfo.setUrl(ifaaBaseInfo.getUrl());

        kpiBizServer.start("认证请求");
        // The reply arrives in onCompeleted tagged AUTH_GETREQ, which selects the first-round
        // branch there.
        IfaaCommonUtils.ifaaClientExcute(ifaaClient, ifaaRequestBaseInfo, this);
    }

    @Override
    public void onCompeleted(int httpCode, String info, IFAAProcess ifaaProcess) {
        MyLog.info(kpiBizServer.end());
        // For the second round, RESULT_COMPLETED is reported before httpCode is checked, so
        // callers see it even when the reply then leads to onError.
        if (ifaaProcess == IFAAProcess.AUTH_SENDRESP) {
            MyLog.debug("认证结束");
            AuthStatusCode authStatusCode = AuthStatusCode.RESULT_COMPLETED;
            ifaaAuthenticationCallback.onStatus(authStatusCode);
            if (ifaaBaseInfo.getUsingDefaultFPAuthUI()) {
                FingerPrintAuthActivity.onStatus(ifaaBaseInfo, authStatusCode, false);
            }
        }
        MyLog.debug(ifaaProcess + " 服务器返回数据 ： " + info);
        MyLog.debug(ifaaProcess + " 服务器返回status ： " + httpCode);

        if (httpCode == 200) {
            if (info == null) {
                String errorMessage = "返回数据 info 为空";
                MyLog.error(errorMessage);
                ifaaAuthenticationCallback.onError(IFAAErrorCodeEnum.SERVER_ERROR, errorMessage);
                return;
            }
            IfaaServerResponse ifaaServerResponse = IfaaServerResponse.fromJson(info);
            if (ifaaServerResponse == null) {
                String errorMessage = "服务器返回数据转换成 response 对象失败，返回数据如下 ： " + info;
                MyLog.error(errorMessage);
                ifaaAuthenticationCallback.onError(IFAAErrorCodeEnum.SERVER_ERROR, errorMessage);
                return;
            }

            // First round: the response codes are tested in a fixed order. Policy rejection comes
            // first, then user rejection, then checkIfaaResponseCode, then token not found. Any
            // other code falls through to SERVER_ERROR.
            if (ifaaProcess == IFAAProcess.AUTH_GETREQ) {
                IfaaResponse ifaa = ifaaServerResponse.getIfaa();
                if (ifaa == null) {
                    String errorMessage = "ifaaServerResponse.ifaa == null ";
                    MyLog.error(errorMessage);
                    ifaaAuthenticationCallback.onError(IFAAErrorCodeEnum.SERVER_ERROR, errorMessage);
                    return;
                }

                MyLog.debug("ifaa.code = " + ifaa.getCode());
                if (ifaa.getCode() == Common.IFAA_RESPONSE_CODES.IFAA_ERR_POLICY_REJECTED.getValue()) {
                    String errorMessage = "请联系管理员，IFAA 已被风险策略禁用";
                    MyLog.error(errorMessage);
                    ifaaAuthenticationCallback.onError(IFAAErrorCodeEnum.POLICY_REJECTED, errorMessage);
                    return;
                } else if (ifaa.getCode() == Common.IFAA_RESPONSE_CODES.IFAA_ERR_USER_REJECTED.getValue()) {
                    String errorMessage = "联系管理员，此用户已经被IFAA禁用";
                    MyLog.error(errorMessage);
                    ifaaAuthenticationCallback.onError(IFAAErrorCodeEnum.USER_REJECTED, errorMessage);
                    return;
                } else if (Common.checkIfaaResponseCode(ifaa.getCode())) {


                    // Only here does the flow continue to the fingerprint sensor; the server
                    // message must be present and is Base64-decoded with platform-default charset.
                    String ifaaMessageBase64 = ifaa.getMessage();
                    MyLog.debug("ifaaMessageBase64 = " + ifaaMessageBase64);
                    if (ifaaMessageBase64 == null) {
                        String errorMessage = "ifaaMessageBase64 == null ";
                        MyLog.error(errorMessage);
                        ifaaAuthenticationCallback.onError(IFAAErrorCodeEnum.SERVER_ERROR, errorMessage);
                        return;
                    }
                    String ifaaMessage = new String(Base64.decode(ifaaMessageBase64, Base64.DEFAULT));
                    MyLog.debug("ifaaMessage : " + ifaaMessage);
                    if (ifaaMessage == null) {
                        String errorMessage = "ifaaMessage == null ";
                        MyLog.error(errorMessage);
                        ifaaAuthenticationCallback.onError(IFAAErrorCodeEnum.SERVER_ERROR, errorMessage);
                        return;
                    }
                    com.a.a.c.a.a_2 authData = new com.a.a.c.a.a_2(3, 2);
                    authData.a(ifaaMessage);
                    // This object is passed as the authenticator's listener, so progress comes
                    // back through onStatus and the outcome through onResult.
                    ifaaBaseInfo.getAuthenticator().a(authData, this);
                    // The count restarts for each new server challenge, after the hand-off to the
                    // authenticator.
                    verifyCount = 0;
                } else if (ifaa.getCode() == Common.IFAA_RESPONSE_CODES.IFAA_ERR_TOKEN_NOT_FOUND.getValue()) {
                    String errorMessage = "服务器端尚未注册，请注册后再发起认证操作 (清空token)";
                    MyLog.error(errorMessage);
                    // The server no longer knows the token, so a null token is saved locally
                    // before STATUS_NOT_REGISTERED is reported.
                    new IfaaSharedPreferences(ifaaBaseInfo).saveIfaaToken(null);
                    ifaaAuthenticationCallback.onError(IFAAErrorCodeEnum.STATUS_NOT_REGISTERED, errorMessage);
                } else {
                    String errorMessage = "服务器错误 ： " + ifaa.getMessage();
                    MyLog.error(errorMessage);
                    ifaaAuthenticationCallback.onError(IFAAErrorCodeEnum.SERVER_ERROR, ifaa.getMessage());
                }
            } else if (ifaaProcess == IFAAProcess.AUTH_SENDRESP) {
                // Second round: success passes the whole parsed response to onOK. A wrong finger
                // index passes the saved response message to onTemplateMismatch so the caller can
                // update the finger. Anything else is SERVER_ERROR.
                IfaaResponse ifaa = ifaaServerResponse.getIfaa();
                if (ifaa == null) {
                    String errorMessage = "ifaaServerResponse.ifaa == null ";
                    MyLog.error(errorMessage);
                    ifaaAuthenticationCallback.onError(IFAAErrorCodeEnum.SERVER_ERROR, errorMessage);
                    return;
                }
                MyLog.debug("ifaa.code = " + ifaa.getCode());
                if (Common.checkIfaaResponseCode(ifaa.getCode())) {
                    MyLog.debug("bizServer认证成功");
                    ifaaAuthenticationCallback.onOK(ifaaServerResponse);
                } else if (ifaa.getCode() == Common.IFAA_RESPONSE_CODES.IFAA_ERR_WRONG_AUTHDATAINDEX.getValue()) {
                    MyLog.info("此指位服务器端尚未注册，可以做指位更新操作了：");
                    ifaaAuthenticationCallback.onTemplateMismatch(ifaaUpdateFingerMessage);
                } else {
                    String errorMessage = "服务器错误 ： " + ifaa.getMessage();
                    MyLog.error(errorMessage);
                    ifaaAuthenticationCallback.onError(IFAAErrorCodeEnum.SERVER_ERROR, ifaa.getMessage());
                }

            } else {
                // Reached only when ifaaProcess is neither AUTH_GETREQ nor AUTH_SENDRESP; that is
                // reported as CLIENT_ERROR.
                String errorMessage = "错误 ： 传入的 ifaaProcess 有误， ifaaProcess = " + ifaaProcess;
                MyLog.error(errorMessage);
                ifaaAuthenticationCallback.onError(IFAAErrorCodeEnum.CLIENT_ERROR, errorMessage);
            }
        } else {
            String errorMessage = "错误信息如下 ： \n" + info;
            MyLog.error(ifaaProcess + " 错误，" + errorMessage);
            ifaaAuthenticationCallback.onError(IFAAErrorCodeEnum.NETWORK_ERROR, info);
        }
    }

    @Override
    public void onStatus(int status) {
        MyLog.debug("认证 status : " + status);
        AuthStatusCode authStatus = AuthStatusCode.STATUS_WAITING_FOR_INPUT;
        if (status == 1) { //表示当前可以读取指纹了
            authStatus = AuthStatusCode.STATUS_WAITING_FOR_INPUT;
        } else if (status == 2) { //表示手指已经放到传感器上了，指纹读取中
            authStatus = AuthStatusCode.STATUS_INPUTTING;
        } else if (status == 103) {
            authStatus = AuthStatusCode.STATUS_NO_MATCH;
            // Each non-matching touch adds one; after three failed touches, verifyCount is 3.
            verifyCount++;
        } else if (status == 100) {
            authStatus = AuthStatusCode.RESULT_SUCCESS;
        } else {
            // Unknown codes are logged and dropped, so neither the callback nor the activity hears
            // about them.
            MyLog.error("未知状态码 ： " + status);
            return;
        }
        ifaaAuthenticationCallback.onStatus(authStatus);
        if (ifaaBaseInfo.getUsingDefaultFPAuthUI()) {
            FingerPrintAuthActivity.onStatus(ifaaBaseInfo, authStatus, false);
        }
    }

    @Override
    public void onResult(com.a.a.c.a.b_2 authResult) {
        MyLog.debug("认证 AUTH Result : " + authResult.g());
        AuthStatusCode authStatusCode = AuthStatusCode.RESULT_FAIL;
        String errorMsg = "";
        if (authResult.g() == 103) {//验证失败
            authStatusCode = AuthStatusCode.RESULT_FAIL;
            ifaaAuthenticationCallback.onStatus(authStatusCode);
            if (ifaaBaseInfo.getUsingDefaultFPAuthUI()) {
                FingerPrintAuthActivity.onStatus(ifaaBaseInfo, authStatusCode, false);
            }
            errorMsg = "系统指纹验证失败";
        } else if (authResult.g() == 102) {//取消
            authStatusCode = AuthStatusCode.RESULT_CANCELED;
            errorMsg = "认证操作已被取消";
            if (ifaaBaseInfo.getUsingDefaultFPAuthUI()) {
                if (FingerPrintAuthActivity.isfailback) {
                    authStatusCode = AuthStatusCode.RESULT_FALLBACK;
                    FingerPrintAuthActivity.isfailback = false;
                    errorMsg = "认证操作已被取消并跳转到其他操作";
                }
            }
            ifaaAuthenticationCallback.onStatus(authStatusCode);

        } else if (authResult.g() == 129) {//连续错误次数过多，硬件已锁
            authStatusCode = AuthStatusCode.RESULT_SYSTEMBLOCK;
            ifaaAuthenticationCallback.onStatus(authStatusCode);
            if (ifaaBaseInfo.getUsingDefaultFPAuthUI()) {
                FingerPrintAuthActivity.onStatus(ifaaBaseInfo, authStatusCode, false);
            }
            errorMsg = "连续多次校验失败，指纹校验被暂时锁定";
        } else if (authResult.g() == 113) { //超时
            authStatusCode = AuthStatusCode.RESULT_TIMEOUT;
            ifaaAuthenticationCallback.onStatus(authStatusCode);
            if (ifaaBaseInfo.getUsingDefaultFPAuthUI()) {
                FingerPrintAuthActivity.onStatus(ifaaBaseInfo, authStatusCode, false);
            }
            errorMsg = "认证超时";
        } else if (authResult.g() == 405) { //TEE中调用返回null
            MyLog.error("错误 ： RESULT_TEE_INVOKE_RETURN_NULL");
            errorMsg = "TEE调用返回空";
        } else {
            errorMsg = "错误 : TEE 认证失败. 错误信息为 " + authResult.f();
        }

        // Every non-100 code, including 101, which has no branch above, takes this path. In the
        // else case its message comes from authResult.f().
        if (authResult.g() != 100) {
            MyLog.error(errorMsg);

            authStatusCode = AuthStatusCode.RESULT_COMPLETED;
            ifaaAuthenticationCallback.onStatus(authStatusCode);
            if (ifaaBaseInfo.getUsingDefaultFPAuthUI()) {
                FingerPrintAuthActivity.onStatus(ifaaBaseInfo, authStatusCode, false);
            }
            //验证次数小于3次 说明不支持多指纹认证
            if (authResult.g() == 101 && verifyCount < 3) {
                errorMsg = "此手机不支持多指位， 请用注册的那根手指进行认证";
                ifaaAuthenticationCallback.onError(IFAAErrorCodeEnum.CLIENT_ERROR_MULTI_FP_NOT_SUPPORT, errorMsg);
            } else {
                ifaaAuthenticationCallback.onError(IFAAErrorCodeEnum.CLIENT_ERROR, errorMsg);
            }
            return;
        }

        //第二次请求
        IfaaServerRequest ifaaServerRequest = new IfaaServerRequest();
        // The second request repeats the action pattern and transaction fields of the first. The
        // inner request carries only user id, app id and the encoded authenticator response; token
        // and version are not set here.
        ifaaServerRequest.setAction("response/auth");
        ifaaServerRequest.setVersion(ifaaBaseInfo.getRequestVersion());

        Transaction transaction = new Transaction();
        transaction.setId(ifaaBaseInfo.getTransactionID());
        transaction.setPayload(ifaaBaseInfo.getTransactionPayload());
        transaction.setType(ifaaBaseInfo.getTransactionType());
        ifaaServerRequest.setTransaction(transaction);
        IfaaRequest ifaaRequest = new IfaaRequest();
        // authResult.c() supplies the response text, which is Base64-encoded the same way as the
        // first request's message.
        String responseData = authResult.c();
        MyLog.debug("responseData = " + responseData);

        String ifaaMessage = Base64.encodeToString(responseData.getBytes(), android.util.Base64.DEFAULT);
        // Kept so that a WRONG_AUTHDATAINDEX reply to this request can return the same message to
        // onTemplateMismatch.
        ifaaUpdateFingerMessage = ifaaMessage;

        ifaaRequest.setUserid(ifaaBaseInfo.getUserID());
        ifaaRequest.setAppid(IfaaCommonUtils.getApplicationID(ifaaBaseInfo.getContext().getApplicationContext()));
        ifaaRequest.setMessage(ifaaMessage);
        ifaaServerRequest.setIfaa(ifaaRequest);
        String ifaaRequestData = ifaaServerRequest.toJson();
        MyLog.debug("认证响应 ifaaRequestData is : \n" + ifaaRequestData);

        IfaaRequestBaseInfo ifaaRequestBaseInfo = new IfaaRequestBaseInfo(ifaaRequestData, IFAAProcess.AUTH_SENDRESP);
        ifaaRequestBaseInfo.setUrl(ifaaBaseInfo.getUrl());
        // kpiBizServer 第二次
        kpiBizServer.start("认证响应 ");
        // The reply arrives in onCompeleted tagged AUTH_SENDRESP, where RESULT_COMPLETED is
        // reported first, then onOK, onTemplateMismatch or onError.
        IfaaCommonUtils.ifaaClientExcute(ifaaClient, ifaaRequestBaseInfo, this);
    }
}
