/*
 * Builds the "request/addtemplateid" request that updates fingerprint position data on the
 * business server and interprets the server's reply. templateUpdaInit packs the caller's message,
 * user, app and transaction fields into JSON without contacting any server. templateUpdaFinish
 * takes the server's reply and maps its code to an EtasResult. On success it returns the token
 * already stored in preferences, which this class reads but never writes.
 */
package com.valmeza.etas.biz;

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
import com.valmeza.etas.utils.IfaaClient;
import com.valmeza.etas.utils.IfaaCommonUtils;
import com.valmeza.etas.utils.IfaaSharedPreferences;
import com.valmeza.etas.utils.KPI;
import com.valmeza.etas.utils.MyLog;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 指位数据更新接口
 *
 */
public class EtasTemplateUpdater {

	private IfaaClient ifaaClient = null;
	private IfaaBaseInfo ifaaBaseInfo;
	
	private ReentrantLock lock = new ReentrantLock();
	private Condition condResultGet = lock.newCondition();
	private String responseResult = null;

	/**
	 * templateUpdaFinish logs this timer's end() value each time it is called, before any checks
	 * on the reply.
	 */
	private KPI kpiBizServer = new KPI("kpiBizServer");
	
	/**
	 * 指位更新初始化
	 * <p>
	 * @param ifaaBaseInfo IFAA 基础信息
	 */
	public EtasTemplateUpdater(IfaaBaseInfo ifaaBaseInfo){
		// With null input ifaaBaseInfo stays null.
		if(IfaaCommonUtils.isNull(ifaaBaseInfo)){
			MyLog.error("传入参数错误, ifaaBaseInfo == null");
			return;
		}
		this.ifaaBaseInfo = ifaaBaseInfo;
	}
	
	/**
	 * 更新指纹初始化
	 * <p>
	 * @param message 请求中携带的 message
	 * @return 返回带说明的错误码
	 * <li>如果为 SUCCESS ，返回的infoString为发往业务服务器的更新指位请求串
	 */
	public EtasResult templateUpdaInit(String message) {
		IfaaServerRequest ifaaServerRequest = new IfaaServerRequest();
		ifaaServerRequest.setAction("request/addtemplateid");
		ifaaServerRequest.setVersion(ifaaBaseInfo.getRequestVersion());
		Transaction transaction = new Transaction();
        transaction.setId(ifaaBaseInfo.getTransactionID());
        transaction.setPayload(ifaaBaseInfo.getTransactionPayload());
        transaction.setType(ifaaBaseInfo.getTransactionType());
		ifaaServerRequest.setTransaction(transaction);
		IfaaRequest request = new IfaaRequest();
		request.setUserid(ifaaBaseInfo.getUserID());
		// The application ID here is taken from the application context, while EtasStatus passes
		// the context directly.
		request.setAppid(IfaaCommonUtils.getApplicationID(ifaaBaseInfo.getContext().getApplicationContext()));
		// The caller's message is inserted as given, with no Base64 encoding.
		request.setMessage(message);
		ifaaServerRequest.setIfaa(request);
		
		String ifaaRequestData = ifaaServerRequest.toJson();
		MyLog.debug("更新指位请求 ifaaRequestData is : \n" + ifaaRequestData);
		return new EtasResult(IFAAErrorCodeEnum.SUCCESS, ifaaRequestData);
	}

	/**
	 * 更新指纹最终解析
	 * <p>
	 * @param info 服务器返回结果
	 * <p>
	 * @return 返回带说明的错误码
	 */
	public EtasResult templateUpdaFinish(String info) {
		MyLog.info(kpiBizServer.end());
		MyLog.debug(" 服务器返回数据 ： " + info);
		
		// A null reply is rejected before parsing and mapped to SERVER_ERROR.
		if(null == info){
			String errorMsg = "返回数据 info 为空";
			MyLog.error(errorMsg);
			return new EtasResult(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, errorMsg);
		}
		
		IfaaServerResponse ifaaServerResponse = IfaaServerResponse.fromJson(info);
		if(null == ifaaServerResponse){
			String errorMsg = "服务器返回数据转换成 response 对象失败，返回数据如下 ： " + info;
			MyLog.error(errorMsg);
			return new EtasResult(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, errorMsg);
		}
		IfaaResponse ifaaResponse = ifaaServerResponse.getIfaa();
		if(null == ifaaResponse){
			MyLog.error("ifaaServerResponse.ifaa == null ");	
			return new EtasResult(IfaaCommon.IFAAErrorCodeEnum.SERVER_ERROR, "ifaaServerResponse.ifaa == null ");
		}
		MyLog.debug("ifaa.code = " + ifaaResponse.getCode());
		// The rejection codes are checked first so they keep their own result codes instead of the
		// generic SERVER_ERROR.
		if(ifaaResponse.getCode() == IFAA_RESPONSE_CODES.IFAA_ERR_POLICY_REJECTED.getValue()){
			String errorMsg = "请联系管理员，IFAA 已被风险策略禁用";
			MyLog.error(errorMsg);
			return new EtasResult(IFAAErrorCodeEnum.POLICY_REJECTED, errorMsg);
		}else if(ifaaResponse.getCode() == IFAA_RESPONSE_CODES.IFAA_ERR_USER_REJECTED.getValue()){  
			String errorMsg = "联系管理员，此用户已经被IFAA禁用";
			MyLog.error(errorMsg);
			return new EtasResult(IFAAErrorCodeEnum.USER_REJECTED, errorMsg);
		}else{
			if(Common.checkIfaaResponseCode(ifaaResponse.getCode())){
				MyLog.debug("指位更新操作 OK");
				// A fresh preferences object built from the base info reads the saved token. If
				// none has been saved, SUCCESS may carry that empty value.
				IfaaSharedPreferences ifaaSharedPreferences = new IfaaSharedPreferences(this.ifaaBaseInfo);
				return new EtasResult(IFAAErrorCodeEnum.SUCCESS, ifaaSharedPreferences.getIfaaToken());
			}else{
				String errorMsg = "指位更新失败： " + ifaaResponse.getMessage();
				MyLog.error(errorMsg); 
				// The result carries only the server's message, without the "指位更新失败" prefix used
				// in the log.
				return new EtasResult(IFAAErrorCodeEnum.SERVER_ERROR, ifaaResponse.getMessage());
			}
		}
	}
}
