/*
 * Builds the registration-status request for the business server, reads the server's answer and
 * then checks the local fingerprint state, keeping the saved token in step with each outcome. The
 * usual order is checkStatusInit, send its JSON, pass the reply to parseResult, then pass the
 * token from a SUCCESS result to checkLocalStatus. All three methods share the
 * IfaaSharedPreferences token. checkLocalStatus saves it only when the authenticator reports it is
 * registered locally. parseResult and checkLocalStatus clear it when the server or device says it
 * is not registered.
 */
package com.valmeza.etas.biz;

import android.util.Base64;

import com.a.a.b.MessageBuilder;
import com.a.a.e.StringUtils;
import com.valmeza.etas.EtasResult;
import com.valmeza.etas.IfaaBaseInfo;
import com.valmeza.etas.IfaaCommon;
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
import com.valmeza.etas.utils.MyLog;

/**
 * 查询状态
 *
 */
public class EtasStatus {

	private IfaaBaseInfo ifaaBaseInfo = null;
	private IfaaSharedPreferences ifaaSharedPreferences = null;
	
	/**
	 * 初始化查询状态
	 * <p>
	 * @param ifaaBaseInfo IFAA 基础信息
	 */
	public EtasStatus(IfaaBaseInfo ifaaBaseInfo){
		// On null input both fields stay null and nothing else is set up.
		if(IfaaCommonUtils.isNull(ifaaBaseInfo)){
			MyLog.error("传入参数错误, ifaaBaseInfo == null");
			return;
		}
		this.ifaaSharedPreferences = new IfaaSharedPreferences(ifaaBaseInfo);
		this.ifaaBaseInfo = ifaaBaseInfo;
	}
	
	/**
	 * 检查IFAA注册状态初始化
	 * <p>
	 * @return 返回带说明的错误码
	 * <li>如果为 {@link IfaaCommon.IFAAErrorCodeEnum#SUCCESS} ，返回的infoString为 biz 服务器的查询注册状态请求串，SDK调用者应该发送该请求串的HTTP请求到自己的业务服务器，并把服务器的返回作为 {@link #parseResult(String)} 的参数
	 * <li>如果为 {@link IfaaCommon.IFAAErrorCodeEnum#STATUS_REGISTERED} ，表示本地已保存 token，返回的infoString同样为查询注册状态请求串
	 */
	public EtasResult checkStatusInit(){
		// The stored token only decides the result code; the request JSON is the same whether or
		// not a token exists.
		String ifaaToken = ifaaSharedPreferences.getIfaaToken();
		
		IfaaServerRequest ifaaServerRequest = new IfaaServerRequest();
		ifaaServerRequest.setAction("request/cap");
		ifaaServerRequest.setVersion(ifaaBaseInfo.getRequestVersion());

		IfaaRequest request = new IfaaRequest();
		request.setVersion(ifaaBaseInfo.getIfaaVersion());
		request.setAuthType(ifaaBaseInfo.getAuthType().getValue());
		request.setDeviceid(ifaaBaseInfo.getAuthenticator().getDeviceId());
		request.setUserid(ifaaBaseInfo.getUserID());
		request.setAppid(IfaaCommonUtils.getApplicationID(ifaaBaseInfo.getContext()));
		// The message is built from the context alone, with null as the second argument, and then
		// Base64-encoded from the default-charset bytes; Base64.DEFAULT inserts line breaks into
		// the encoded text.
		String message = MessageBuilder.build(ifaaBaseInfo.getContext(), null);
		message = Base64.encodeToString(message.getBytes(), Base64.DEFAULT);
		request.setMessage(message);
		ifaaServerRequest.setIfaa(request);
        
		Transaction transaction = new Transaction();
        transaction.setId(ifaaBaseInfo.getTransactionID());
        transaction.setPayload(ifaaBaseInfo.getTransactionPayload());
        transaction.setType(ifaaBaseInfo.getTransactionType());
		ifaaServerRequest.setTransaction(transaction);
        
		String ifaaRequestData = ifaaServerRequest.toJson();
		MyLog.debug("查询状态 ifaaRequestData is : \n" + ifaaRequestData);
		// A saved token gives STATUS_REGISTERED, yet the caller still receives the same request
		// string to send.
		if (ifaaToken != null) {
			return new EtasResult(IfaaCommon.IFAAErrorCodeEnum.STATUS_REGISTERED, ifaaRequestData);
		}
		return new EtasResult(IfaaCommon.IFAAErrorCodeEnum.SUCCESS, ifaaRequestData);
	}

	/**
	 * 检查IFAA注册状态最终解析
	 * <p>
	 * @param ifaaServerResult 服务器端结果
	 * @return 返回带说明的错误码
	 */
	public EtasResult parseResult(String ifaaServerResult){
		MyLog.debug("parseResult msg = " + ifaaServerResult);
		// A reply that cannot be parsed into a response object becomes SERVER_ERROR, and the raw
		// reply is included in the message.
		IfaaServerResponse ifaaServerResponse = IfaaServerResponse.fromJson(ifaaServerResult);
		if(null == ifaaServerResponse){
			String errorMsg = "服务器返回数据转换成 response 对象失败，返回数据如下 ： " + ifaaServerResult;
			MyLog.error(errorMsg);
			return new EtasResult(IFAAErrorCodeEnum.SERVER_ERROR,  errorMsg);
		}
		IfaaResponse ifaaResponse = ifaaServerResponse.getIfaa();
		if(null == ifaaResponse){
			MyLog.error("ifaaServerResponse.ifaa == null ");	
			return new EtasResult(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "ifaaServerResponse.ifaa == null ");
		}
		MyLog.debug("ifaa.code = " + ifaaResponse.getCode());
		// The two rejection codes are tested before the generic success check, so each maps to its
		// own result code instead of falling into STATUS_NOT_REGISTERED.
		if(ifaaResponse.getCode() == IFAA_RESPONSE_CODES.IFAA_ERR_POLICY_REJECTED.getValue()){
			String errorMsg = "请联系管理员，IFAA 已被风险策略禁用";
			MyLog.error(errorMsg);
			return new EtasResult(IFAAErrorCodeEnum.POLICY_REJECTED, errorMsg);
		}else if(ifaaResponse.getCode() == IFAA_RESPONSE_CODES.IFAA_ERR_USER_REJECTED.getValue()){  
			String errorMsg = "联系管理员，此用户已经被IFAA禁用";
			MyLog.error(errorMsg);
			return new EtasResult(IFAAErrorCodeEnum.USER_REJECTED, errorMsg);
		}else{
			boolean bSucess = Common.checkIfaaResponseCode(ifaaResponse.getCode());
            if(!bSucess){
                String errorMsg = ifaaResponse.getMessage();
                MyLog.error("错误，错误信息为 ： " + errorMsg); 
				// A token-not-found reply also erases the local token, so the next checkStatusInit
				// returns SUCCESS instead of STATUS_REGISTERED.
				if(ifaaResponse.getCode() == IFAA_RESPONSE_CODES.IFAA_ERR_TOKEN_NOT_FOUND.getValue()){
					ifaaSharedPreferences.saveIfaaToken(null);
					return new EtasResult(IFAAErrorCodeEnum.STATUS_NOT_REGISTERED,  "您的设备尚未注册 :(");
				}
				return new EtasResult(IFAAErrorCodeEnum.STATUS_NOT_REGISTERED, errorMsg);
            }else{
                String ifaaToken = ifaaResponse.getToken();
				// A success code without a token is treated as a server fault, not as registered.
				if(StringUtils.isEmpty(ifaaToken)){
					String errorMsg = "token 字段为空，参数异常";
					MyLog.error(errorMsg);
					return new EtasResult(IFAAErrorCodeEnum.SERVER_ERROR, errorMsg);
				}else{
					MyLog.debug("账号服务器已经注册，注册的 TOKEN 为 ： " + ifaaToken); 
				}
                // The token is returned but not saved here; it reaches storage only through
                // checkLocalStatus when the local status is 2.
                return new EtasResult(IFAAErrorCodeEnum.SUCCESS, ifaaToken);
            }
		}
	}
	
	/**
	 * 检查本地IFAA注册状态
	 * <p>
	 * 在登录服务器检测结束之后，需要调用此函数进行本地的状态检测
	 * <p>
	 * @param ifaaServerToken 服务器返回的 token
	 * @return 返回带说明的错误码
	 */
	public EtasResult checkLocalStatus(String ifaaServerToken){
		EtasResult retStatus;
		MyLog.debug("开始检查本地注册状态：token = " + ifaaServerToken);
		// The authenticator compares the server token with local data; status 2 means registered,
		// 1 and -1 mean the fingerprint data was removed, 0 means not registered, and anything
		// else is treated as an error.
		int status = ifaaBaseInfo.getAuthenticator().getLocalStatus(ifaaServerToken);

		MyLog.debug("本地注册状态： status = " + status);
		switch(status){
			case 0:
				MyLog.info("本地指纹尚未注册");
				retStatus = new EtasResult(IFAAErrorCodeEnum.STATUS_NOT_REGISTERED, "本地指纹尚未注册");
				break;
			case 2:
				//将TOKEN进行本地保存
				ifaaSharedPreferences.saveIfaaToken(ifaaServerToken);
				MyLog.info("账号本地已经注册，注册的 TOKEN 为 ： " + ifaaServerToken); 
				retStatus = new EtasResult(IFAAErrorCodeEnum.SUCCESS, ifaaServerToken);
				break;
			case 1:
			case -1:
				MyLog.info("本地指纹已经注册，但是注册的指纹模组数据已经被删除"); 
				retStatus = new EtasResult(IFAAErrorCodeEnum.STATUS_DELETED, "本地指纹已经注册，但是注册的指纹模组数据已经被删除");	
				break;
			default:
				retStatus = new EtasResult(IFAAErrorCodeEnum.CLIENT_ERROR, "错误 ： 本地注册状态异常");
		}
		// The token is cleared for 0 and for unknown values. For example, status 0 gives
		// STATUS_NOT_REGISTERED and clears it, while status -1 gives STATUS_DELETED and leaves any
		// stored token untouched.
		if(status != 2 && status != 1 && status != -1){
			MyLog.info("清除本地保存的 token 信息, token = " + ifaaServerToken);
			ifaaSharedPreferences.saveIfaaToken(null);
		}
		return retStatus;
	}
}
