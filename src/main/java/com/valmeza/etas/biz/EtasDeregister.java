/*
 * Builds the deregistration request for a server and handles the server's reply. deregInit checks
 * device support and a locally stored token, keeps the token in a field, and returns the request
 * as JSON. dereg maps server error codes to EtasResult values; an accepted reply is decoded and
 * passed to the authenticator, with this object as its listener. onResult then clears the stored
 * token and reports through the callback saved by dereg, so the calls must run in the order
 * deregInit, dereg, onResult.
 */
package com.valmeza.etas.biz;

import android.util.Base64;

import com.a.a.b.a_2;
import com.a.a.c.c;
import com.a.a.e.b_2;
import com.valmeza.etas.EtasResult;
import com.valmeza.etas.IfaaBaseInfo;
import com.valmeza.etas.IfaaCommon.IFAAErrorCodeEnum;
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

public class EtasDeregister implements c {

	private IfaaBaseInfo ifaaBaseInfo = null;
	private IfaaSharedPreferences ifaaSharedPreferences = null;
	/**
	 * Filled by deregInit and returned as the success payload in onResult, so it holds the token
	 * that was just deregistered even after storage is cleared.
	 */
	private String ifaaToken = "";
	/**
	 * Set on each dereg call; onResult has no other way to reach the caller.
	 */
	private EtasAuthenticatorCallback ifaaAuthenticatorCallback = null;
	private KPI kpiBizServer = new KPI("kpiBizServer");

	/**
	 * On a null argument it logs and returns early, so both fields stay null.
	 */
	public EtasDeregister(IfaaBaseInfo ifaaBaseInfo) {
		if (IfaaCommonUtils.isNull(ifaaBaseInfo)) {
			MyLog.error("传入参数错误, ifaaBaseInfo == null");
			return;
		}
		this.ifaaBaseInfo = ifaaBaseInfo;
		ifaaSharedPreferences = new IfaaSharedPreferences(ifaaBaseInfo);
	}

	public EtasResult deregInit() {
		MyLog.debug("开始检查注册环境");
		MyLog.debug("开始检查是否支持IFAA");
		if (!ifaaBaseInfo.getAuthenticator().a()) {
			MyLog.error("当前系统不支持IFAA");
			return new EtasResult(IFAAErrorCodeEnum.STATUS_NOT_SUPPORT, "当前系统不支持IFAA");
		}

		// The token is cached here as well as placed in the request because onResult clears
		// storage before it reports.
		ifaaToken = ifaaSharedPreferences.getIfaaToken();
		if (b_2.a(ifaaToken)) {
			MyLog.error("ifaaToken 为空，本地为未注册状态，需要在注册后才能执行注销操作");
			return new EtasResult(IFAAErrorCodeEnum.STATUS_NOT_REGISTERED, "ifaaToken 为空，本地为未注册状态，需要在注册后才能执行注销操作");
		}

		IfaaServerRequest ifaaServerRequest = new IfaaServerRequest();
		ifaaServerRequest.setAction("request/unregister");
		ifaaServerRequest.setVersion(ifaaBaseInfo.getRequestVersion());
		Transaction transaction = new Transaction();
		transaction.setId(ifaaBaseInfo.getTransactionID());
		transaction.setPayload(ifaaBaseInfo.getTransactionPayload());
		transaction.setType(ifaaBaseInfo.getTransactionType());
		ifaaServerRequest.setTransaction(transaction);

		IfaaRequest ifaa = new IfaaRequest();
		ifaa.setVersion(ifaaBaseInfo.getIfaaVersion());
		ifaa.setToken(ifaaToken);
		ifaa.setUserid(ifaaBaseInfo.getUserID());
		ifaa.setAppid(IfaaCommonUtils.getApplicationID(ifaaBaseInfo.getContext().getApplicationContext()));
		byte[] ifaaMessage = a_2.a(ifaaBaseInfo.getContext(), null).getBytes();
		// Base64.DEFAULT inserts line breaks into long output, and the server side receives it in
		// that form.
		ifaa.setMessage(Base64.encodeToString(ifaaMessage, Base64.DEFAULT));
		// 请求数据写入请求报文类中
		ifaaServerRequest.setIfaa(ifaa);

		// 获取请求报文数据
		String ifaaRequestData = ifaaServerRequest.toJson();
		MyLog.debug("注销请求 ifaaRequestData is : " + "\n" + ifaaRequestData);
		// On success the result text is the request JSON itself, not a status message, for the
		// caller to send to the server.
		return new EtasResult(IFAAErrorCodeEnum.SUCCESS, ifaaRequestData);
	}

	public void dereg(String serverIfaaMsg, EtasAuthenticatorCallback etasAuthenticatorCallback) {

		ifaaAuthenticatorCallback = etasAuthenticatorCallback;

		MyLog.info(kpiBizServer.end());
		MyLog.debug("服务器返回数据 ： " + serverIfaaMsg);
		// Stays null only on the path that goes to the authenticator, where the callback fires
		// later from onResult instead of at the end of this method.
		EtasResult etasResult = null;
		if (null == serverIfaaMsg) {
			MyLog.error("返回数据 ifaaMsg 为空");
			etasResult = new EtasResult(IFAAErrorCodeEnum.SERVER_ERROR, "返回数据 ifaaMsg 为空");
		} else {
			IfaaServerResponse ifaaServerResponse = IfaaServerResponse.fromJson(serverIfaaMsg);
			if (ifaaServerResponse == null) {
				MyLog.error("服务器返回数据转换成 response 对象失败，返回数据如下 ： " + serverIfaaMsg);
				etasResult = new EtasResult(IFAAErrorCodeEnum.SERVER_ERROR, "服务器返回数据转换成 response 对象失败，返回数据如下 ： " + serverIfaaMsg);
			} else {
				IfaaResponse ifaa = ifaaServerResponse.getIfaa();

				if (ifaa == null) {
					MyLog.error("ifaaServerResponse.ifaa == null ");
					etasResult = new EtasResult(IFAAErrorCodeEnum.SERVER_ERROR, "ifaaServerResponse.ifaa == null ");
				} else {
					MyLog.debug("ifaa.code = " + ifaa.getCode());
					// The policy and user rejection codes are checked before the general code
					// check, so they get their own error enums and not SERVER_ERROR.
					if (ifaa.getCode() == IFAA_RESPONSE_CODES.IFAA_ERR_POLICY_REJECTED.getValue()) {
						String msg = "请联系管理员，IFAA 已被风险策略禁用";
						MyLog.error(msg);
						etasResult = new EtasResult(IFAAErrorCodeEnum.POLICY_REJECTED, msg);
					} else if (ifaa.getCode() == IFAA_RESPONSE_CODES.IFAA_ERR_USER_REJECTED.getValue()) {
						String msg = "联系管理员，此用户已经被IFAA禁用";
						MyLog.error(msg);
						etasResult = new EtasResult(IFAAErrorCodeEnum.USER_REJECTED, msg);
					} else if (!Common.checkIfaaResponseCode(ifaa.getCode())) {
						String msg = ifaa.getMessage();
						// Token not found on the server clears the local token, so the next
						// deregInit reports STATUS_NOT_REGISTERED and does not send a request
						// again.
						if (ifaa.getCode() == IFAA_RESPONSE_CODES.IFAA_ERR_TOKEN_NOT_FOUND.getValue()) {
							msg = "服务器端尚未注册，请注册后再发起注销操作 (清空token)";
							MyLog.error(msg);
							IfaaSharedPreferences ifaaSharedPreferences = new IfaaSharedPreferences(ifaaBaseInfo);
							ifaaSharedPreferences.saveIfaaToken(null);
						}
						MyLog.error("服务器错误 ： " + msg);
						etasResult = new EtasResult(IFAAErrorCodeEnum.SERVER_ERROR, msg);
					} else {

						String ifaaMessageBase64 = ifaa.getMessage();
						MyLog.debug("ifaaMessageBase64 = " + ifaaMessageBase64);
						if (ifaaMessageBase64 == null) {
							MyLog.error("ifaaMessageBase64 == null ");
							etasResult = new EtasResult(IFAAErrorCodeEnum.SERVER_ERROR, "ifaaMessageBase64 == null ");
						} else {
							// The String constructor here decodes the bytes with the platform
							// default charset.
							String ifaaMessage = new String(Base64.decode(ifaaMessageBase64, Base64.DEFAULT));
							MyLog.debug("ifaaMessage : " + ifaaMessage);
							if (ifaaMessage == null) {
								MyLog.error("ifaaMessage == null ");
								etasResult = new EtasResult(IFAAErrorCodeEnum.SERVER_ERROR, "ifaaMessage == null ");
							} else {
								com.a.a.c.a.a_2 request = new com.a.a.c.a.a_2(4, 2);
								request.a(ifaaMessage);
								// No result is set on this path; the authenticator reports back
								// through onStatus and onResult of this instance.
								ifaaBaseInfo.getAuthenticator().a(request, EtasDeregister.this);
							}
						}
					}
				}
			}
		}

		if (null != etasResult) {
			etasAuthenticatorCallback.onResult(etasResult);
		}

	}

	@Override
	public void onStatus(int s) {
		MyLog.debug("注销 status : " + s);

	}

	@Override
	public void onResult(com.a.a.c.a.b_2 authResult) {
		// 注销客户端本地保存的token
		ifaaSharedPreferences.saveIfaaToken(null);
		EtasResult etasResult = null;
		// A status of 100 gives SUCCESS carrying the cached token; any other value gives
		// CLIENT_ERROR, with the text from the result in the message.
		if (authResult.g() == 100) {
			etasResult = new EtasResult(IFAAErrorCodeEnum.SUCCESS, ifaaToken);
			MyLog.debug("注销成功 ：）");
		} else {
			String msg = "注销失败 ： " + authResult.f();
			MyLog.error(msg);
			etasResult = new EtasResult(IFAAErrorCodeEnum.CLIENT_ERROR, msg);
		}
		// Uses the callback stored by dereg; it is still null if dereg was never called.
		ifaaAuthenticatorCallback.onResult(etasResult);
	}

}
