/*
 * Runs one deregistration round: start() checks the authenticator and the stored token, builds a
 * "request/unregister" JSON request and hands it to an IfaaClient, with this object as the reply
 * callback in onCompeleted. When the server accepts, its Base64 message is decoded and passed to
 * the local authenticator, and onResult clears the stored token and reports onOK or onError.
 * ifaaToken and ifaaServerResponse are shared across these steps, so start() must run before
 * onCompeleted, and onCompeleted before onResult.
 */
package com.valmeza.etas.implememt;

import android.util.Base64;

import com.a.a.b.a_2;
import com.a.a.c.c;
import com.a.a.e.b_2;
import com.valmeza.etas.IfaaBaseInfo;
import com.valmeza.etas.IfaaCommon;
import com.valmeza.etas.IfaaRequestBaseInfo;
import com.valmeza.etas.callback.IfaaDeregisterCallback;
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
 * Extends Thread but overrides start() without calling super.start(), so start() builds and sends
 * the request on the calling thread.
 */
public class IfaaDeregister extends Thread implements c, IfaaHttpCallback
{
	private IfaaDeregisterCallback ifaaDeregisterCallback = null;
	private IfaaBaseInfo ifaaBaseInfo = null;
	/**
	 * Set by onCompeleted from the server reply, then edited and returned by onResult.
	 */
	private IfaaServerResponse ifaaServerResponse = null;
	private IfaaClient ifaaClient = null;
	private IfaaSharedPreferences ifaaSharedPreferences = null;
	/**
	 * Read from preferences in start() and kept so onResult can put it back into the response
	 * after local storage is cleared.
	 */
	private String ifaaToken = "";
	/**
	 * Started just before the request is sent and ended first thing in onCompeleted.
	 */
	private KPI kpiBizServer = new KPI("kpiBizServer");
	
	public IfaaDeregister(IfaaBaseInfo ifaaBaseInfo, IfaaDeregisterCallback ifaaDeregisterCallback, IfaaClient ifaaClient)
	{
		// A null baseInfo or callback makes the constructor log and return before any field is
		// assigned.
		if(IfaaCommonUtils.isNull(ifaaBaseInfo))
		{
			MyLog.error("传入参数错误, ifaaBaseInfo == null");
			return;
		}
		if(IfaaCommonUtils.isNull(ifaaDeregisterCallback))
		{
			MyLog.error("传入参数错误, ifaaDeregisterCallback == null");
			return;
		}
		this.ifaaDeregisterCallback = ifaaDeregisterCallback;
		this.ifaaBaseInfo = ifaaBaseInfo;
		this.ifaaSharedPreferences = new IfaaSharedPreferences(ifaaBaseInfo);
		
		// A null client selects the built-in IfaaClientImpl; any other value is used as given.
		if(null == ifaaClient)
		{
			MyLog.debug("用 sdk 自带的 IfaaClientImpl");
			this.ifaaClient = new IfaaClientImpl();
		}
		else
		{
			MyLog.debug("用自定义的 IfaaClientImpl");
			this.ifaaClient = ifaaClient;
		}
	}
	
	@Override
	public synchronized void start()
	{
		MyLog.debug("开始检查注册环境");
		
		MyLog.debug("开始检查是否支持IFAA");
		// When the authenticator's a() returns false, the flow stops with STATUS_NOT_SUPPORT
		// before the token is read.
		if(!ifaaBaseInfo.getAuthenticator().a())
		{
			MyLog.error("当前系统不支持IFAA");
			ifaaDeregisterCallback.onError(IfaaCommon.IFAAErrorCodeEnum.STATUS_NOT_SUPPORT, "当前系统不支持IFAA");
			return;
		}
		
		// 获取 ifaaToken, ifaaToken 不为空，则认为是已注册成功，可以进行注销操作
		ifaaToken = ifaaSharedPreferences.getIfaaToken();
		// When b_2.a(ifaaToken) is true the flow ends with STATUS_NOT_REGISTERED and no request is
		// sent.
		if(b_2.a(ifaaToken))
		{
			MyLog.error("ifaaToken 为空，本地为未注册状态，需要在注册后才能执行注销操作");
			ifaaDeregisterCallback.onError(IfaaCommon.IFAAErrorCodeEnum.STATUS_NOT_REGISTERED, "ifaaToken 为空，本地为未注册状态，需要在注册后才能执行注销操作");
			return;
		}
		
		// 生成请求服务器数据
		IfaaServerRequest ifaaServerRequest = new IfaaServerRequest();
		ifaaServerRequest.setAction("request/unregister");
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
		// The message field is the Base64 form of the string from a_2.a, turned into bytes with
		// the platform default charset.
		ifaaRequest.setMessage(Base64.encodeToString(a_2.a(ifaaBaseInfo.getContext(), null).getBytes(), Base64.DEFAULT));
		ifaaServerRequest.setIfaa(ifaaRequest);
		String dataFromServer = ifaaServerRequest.toJson();
		MyLog.debug("注销请求 ifaaRequestData is : \n" + dataFromServer);
		
		// Tagging the request DEREG_REQ is what onCompeleted checks; a reply carrying any other
		// process value ends in CLIENT_ERROR.
		IfaaRequestBaseInfo requestInfo = new IfaaRequestBaseInfo(dataFromServer, IfaaCommon.IFAAProcess.DEREG_REQ);
		requestInfo.setUrl(ifaaBaseInfo.getUrl());
		kpiBizServer.start("注销请求");
		IfaaCommonUtils.ifaaClientExcute(ifaaClient, requestInfo, this);
	}
	
	/**
	 * Any retCode other than 200, for example 500, goes straight to NETWORK_ERROR with info as the
	 * message; with 200 the body is parsed and checked step by step, and each failed check ends
	 * the flow with SERVER_ERROR.
	 */
	@Override
	public void onCompeleted(int retCode, String info, IfaaCommon.IFAAProcess ifaaProcess)
	{
		MyLog.info(kpiBizServer.end());
		MyLog.debug(ifaaProcess + " 服务器返回数据 ： " + info);
		MyLog.debug(ifaaProcess + " 服务器返回status ： " + retCode);
		
		// invoke bis server return 200, OK
		if(retCode == 200)
		{
			if(null == info)
			{
				MyLog.error("返回数据 info 为空");
				ifaaDeregisterCallback.onError(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "返回数据 info 为空");
				return;
			}
			
			ifaaServerResponse = IfaaServerResponse.fromJson(info);
			if(null == ifaaServerResponse)
			{
				String error = "服务器返回数据转换成 response 对象失败，返回数据如下 ： " + info;
				MyLog.error(error);
				ifaaDeregisterCallback.onError(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, error);
				return;
			}
			
			if(ifaaProcess == IfaaCommon.IFAAProcess.DEREG_REQ)
			{
				IfaaResponse ifaaResponse = ifaaServerResponse.getIfaa();
				if(null == ifaaResponse)
				{
					MyLog.error("ifaaServerResponse.ifaa == null ");
					ifaaDeregisterCallback.onError(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "ifaaServerResponse.ifaa == null ");
					return;
				}
				
				MyLog.debug("ifaa.code = " + ifaaResponse.getCode());
				// The two rejection codes are tested first, so they take precedence over
				// checkIfaaResponseCode, and the token-not-found code is reached only when
				// checkIfaaResponseCode returns false.
				if(ifaaResponse.getCode() == Common.IFAA_RESPONSE_CODES.IFAA_ERR_POLICY_REJECTED.getValue())
				{
					MyLog.error("请联系管理员，IFAA 已被风险策略禁用");
					ifaaDeregisterCallback.onError(IfaaCommon.IFAAErrorCodeEnum.POLICY_REJECTED, "请联系管理员，IFAA 已被风险策略禁用");
				}
				else if(ifaaResponse.getCode() == Common.IFAA_RESPONSE_CODES.IFAA_ERR_USER_REJECTED.getValue())
				{
					MyLog.error("联系管理员，此用户已经被IFAA禁用");
					ifaaDeregisterCallback.onError(IfaaCommon.IFAAErrorCodeEnum.USER_REJECTED, "联系管理员，此用户已经被IFAA禁用");
				}
				else if(Common.checkIfaaResponseCode(ifaaResponse.getCode()))
				{
					String ifaaMessageBase64 = ifaaResponse.getMessage();
					MyLog.debug("ifaaMessageBase64 = " +  ifaaMessageBase64);
					if(null == ifaaMessageBase64)
					{
						MyLog.error("ifaaMessageBase64 == null ");
						ifaaDeregisterCallback.onError(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "ifaaMessageBase64 == null ");
						return;
					}
					// Decoded bytes become a string with the default charset before reaching the
					// authenticator.
					String ifaaMessage = new String(Base64.decode(ifaaMessageBase64, Base64.DEFAULT));
					MyLog.debug("ifaaMessage : " + ifaaMessage);
					if(null == ifaaMessage)
					{
						MyLog.error("ifaaMessage == null ");
						ifaaDeregisterCallback.onError(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "ifaaMessage == null ");
						return;
					}
					
					// 交给本地 IFAA 认证器处理服务器下发的注销消息
					com.a.a.c.a.a_2 authData = new com.a.a.c.a.a_2(4, 2);
					authData.a(ifaaMessage);
					// Passing this lets the authenticator answer through this object's callback
					// methods; onResult reads the ifaaServerResponse stored above.
					ifaaBaseInfo.getAuthenticator().a(authData, this);
				}
				else if(ifaaResponse.getCode() == Common.IFAA_RESPONSE_CODES.IFAA_ERR_TOKEN_NOT_FOUND.getValue())
				{
					MyLog.error("服务器端尚未注册，请注册后再发起注销操作(清空token)");
					// 服务器端未注册，重置本地 ifaa token 为空
					IfaaSharedPreferences ifaaSharedPreferences = new IfaaSharedPreferences(ifaaBaseInfo);
					ifaaSharedPreferences.saveIfaaToken(null);
					
					ifaaDeregisterCallback.onError(IfaaCommon.IFAAErrorCodeEnum.STATUS_NOT_REGISTERED, "服务器端尚未注册，请注册后再发起注销操作(清空token)");
				}
				else
				{
					MyLog.error("服务器错误 ： " + ifaaResponse.getMessage());
					ifaaDeregisterCallback.onError(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, ifaaResponse.getMessage());
				}
			}
			else
			{
				String error = "传入的 ifaaProcess 有误， ifaaProcess = " + ifaaProcess;
				MyLog.error(error);
				ifaaDeregisterCallback.onError(IfaaCommon.IFAAErrorCodeEnum.CLIENT_ERROR, error);
			}
		}
		// other abnormal situation
		else
		{
			MyLog.error(ifaaProcess + " 错误，错误信息如下 ： \n" + info);
			ifaaDeregisterCallback.onError(IfaaCommon.IFAAErrorCodeEnum.NETWORK_ERROR, info);
		}
	}
	
	/**
	 * Status values are only logged and do not change the flow.
	 */
	@Override
	public void onStatus(int status)
	{
		MyLog.debug("注销 status : " + status);
	}
	
	@Override
	public void onResult(com.a.a.c.a.b_2 result)
	{
		// The stored token is cleared before the result is checked, so it is also gone after a
		// failed local deregistration.
		ifaaSharedPreferences.saveIfaaToken(null);
		// 调用本地 IFAA 注销成功
		if(result.g() == 100)
		{
			// 清空消息并带回本次注销的 ifaaToken
			ifaaServerResponse.getIfaa().setMessage("");
			ifaaServerResponse.getIfaa().setToken(this.ifaaToken);
			MyLog.debug("注销成功 ifaaServerResponse : " + ifaaServerResponse.toJson());
			ifaaDeregisterCallback.onOK(ifaaServerResponse);
		}
		// 调用本地 IFAA 注销失败
		else
		{
			String error = "注销失败 ： " + result.f();
			MyLog.error(error);
			ifaaDeregisterCallback.onError(IfaaCommon.IFAAErrorCodeEnum.CLIENT_ERROR, error);
		}
	}
}
