package com.alderel.umplus.dao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import com.alderel.umplus.util.WebUtil;
import java.net.URLEncoder;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * Every public method follows one pattern. It checks the query-string parameters, packs them into
 * a Bundle for MainActivity with an OperateState code, and starts that activity. It then blocks on
 * sLock and returns Result.getPayResult(). Errors come back as JSON instead: returnCode 10001 when
 * a required parameter is absent or empty, and 10501 when launching or waiting throws. sLock is
 * static, so every instance waits on the same monitor. A notification cannot tell overlapping
 * calls apart, so calls should not run at the same time.
 */
public class UniTrust {
	/**
	 * 等待操作结果的同步锁对象
	 */
	public static final Object sLock = new Object();
	/**
	 * 程序调用环境
	 */
	private Activity mContext = null;
	/**
	 * 返回结果值
	 */
	private String mStrResValue = "";
	/**
	 * 是否需要提示
	 */
	private boolean mBNeedTip = true;
	
	/**
	 * 设置印章状态
	 * @param strUrlRequest  string  参数信息(tokenID:本次操作标识;certID:证书ID;sealState:印章状态),格式如下:tokenID=...&certID=...&sealState=...
	 * @return string   结果
	 */
	public String setSealState(String strUrlRequest) {
		// Requires tokenID, certID and sealState, and opens MainActivity with OperateState "127".
		try {
			//构建UniTrust主界面输入参数
			Map<String, String> maParams = WebUtil
					.getURLRequest(strUrlRequest);
			// The Intent is created before validation, but nothing is started until every required
			// parameter has passed.
			Intent intentUniTrustMain = new Intent(mContext, MainActivity.class);
			Bundle bundleUniTrustMain = new Bundle();
			
			// Keys are looked up in URL-encoded form. Letters and digits pass through URLEncoder
			// unchanged, so encode("tokenID") is still "tokenID" and the lookup matches the plain
			// name. A key with a space would not match: "a b" encodes to "a+b". The checks stop at
			// the first absent or empty value, so later parameters are not examined.
			if (maParams.get(URLEncoder.encode("tokenID")) == null || "".equals(maParams.get(URLEncoder.encode("tokenID")))) {
				JSONObject jsonRet = new JSONObject();
				jsonRet.put("returnCode", 10001);
				jsonRet.put("returnMsg", "请求参数格式错误");
				return jsonRet.toString();
			}
			else {
				bundleUniTrustMain.putString("tokenID", maParams.get(URLEncoder.encode("tokenID")));
			}
			
			if (maParams.get(URLEncoder.encode("certID")) == null || "".equals(maParams.get(URLEncoder.encode("certID")))) {
				JSONObject jsonRet = new JSONObject();
				jsonRet.put("returnCode", 10001);
				jsonRet.put("returnMsg", "请求参数格式错误");
				return jsonRet.toString();
			}
			else {
				bundleUniTrustMain.putString("certID", maParams.get(URLEncoder.encode("certID")));
			}
			
			if (maParams.get(URLEncoder.encode("sealState")) == null || "".equals(maParams.get(URLEncoder.encode("sealState")))) {
				JSONObject jsonRet = new JSONObject();
				jsonRet.put("returnCode", 10001);
				jsonRet.put("returnMsg", "请求参数格式错误");
				return jsonRet.toString();
			}
			else {
				bundleUniTrustMain.putString("sealState", maParams.get(URLEncoder.encode("sealState")));
			}
			
			//构建UniTrust主界面操作状态
			bundleUniTrustMain.putString("OperateState", "127");
			bundleUniTrustMain.putBoolean("NeedTip", mBNeedTip);
			intentUniTrustMain.putExtras(bundleUniTrustMain);
			// A null mContext fails here or in the Intent constructor above. The outer catch
			// reports that as 10501 rather than letting it reach the caller.
			mContext.startActivity(intentUniTrustMain);//以startActivity方式唤起
			synchronized (sLock)
			{
				try {
					// This waits with no timeout until another thread calls notify on sLock.
					// Activities start on the main thread, so this method must be called from a
					// different thread. If it runs on the main thread, the screen it just started
					// cannot run while this wait holds that thread.
					sLock.wait();
				} catch (Exception ex){
					// InterruptedException or IllegalMonitorStateException is rethrown with only
					// its message. The outer catch turns it into a 10501 result that carries that
					// text.
					ex.printStackTrace();
					throw new Exception(ex.getMessage());
				}
			}
		} catch (Exception ex) {
			JSONObject jsonRet = new JSONObject();
			jsonRet.put("returnCode", 10501);
			jsonRet.put("returnMsg", "调用操作异常,"  + ex.getMessage());
			return jsonRet.toString();
		}
		
		// The result is read only after the wait returns, and whatever Result holds at that moment
		// is returned unchanged. mStrResValue keeps the most recent result for this instance.
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}
	
	/**
	 * 判断关联应用是否合法
	 * @param strUrlRequest  string  参数信息(tokenID:本次操作标识;appID:待检验的应用ID),格式如下:tokenID=...&appID=...
	 * @return string   结果
	 */
	public String IsValidApplication(String strUrlRequest) {
		// Requires tokenID and appID, and opens MainActivity with OperateState "128".
		try {
			//构建UniTrust主界面输入参数
			Map<String, String> maParams = WebUtil
					.getURLRequest(strUrlRequest);
			Intent intentUniTrustMain = new Intent(mContext, MainActivity.class);
			Bundle bundleUniTrustMain = new Bundle();
			
			if (maParams.get(URLEncoder.encode("tokenID")) == null || "".equals(maParams.get(URLEncoder.encode("tokenID")))) {
				JSONObject jsonRet = new JSONObject();
				jsonRet.put("returnCode", 10001);
				jsonRet.put("returnMsg", "请求参数格式错误");
				return jsonRet.toString();
			}
			else {
				bundleUniTrustMain.putString("tokenID", maParams.get(URLEncoder.encode("tokenID")));
			}
			
			if (maParams.get(URLEncoder.encode("appID")) == null || "".equals(maParams.get(URLEncoder.encode("appID")))) {
				JSONObject jsonRet = new JSONObject();
				jsonRet.put("returnCode", 10001);
				jsonRet.put("returnMsg", "请求参数格式错误");
				return jsonRet.toString();
			}
			else {
				bundleUniTrustMain.putString("appID", maParams.get(URLEncoder.encode("appID")));
			}
			
			//构建UniTrust主界面操作状态
			bundleUniTrustMain.putString("OperateState", "128");
			bundleUniTrustMain.putBoolean("NeedTip", mBNeedTip);
			intentUniTrustMain.putExtras(bundleUniTrustMain);
			mContext.startActivity(intentUniTrustMain);//以startActivity方式唤起
			synchronized (sLock)
			{
				try {
					sLock.wait();
				} catch (Exception ex){
					ex.printStackTrace();
					throw new Exception(ex.getMessage());
				}
			}
		} catch (Exception ex) {
			JSONObject jsonRet = new JSONObject();
			jsonRet.put("returnCode", 10501);
			jsonRet.put("returnMsg", "调用操作异常,"  + ex.getMessage());
			return jsonRet.toString();
		}
		
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}
	
	/**
	 * 上传关联应用记录
	 * @param strUrlRequest  string  参数信息(tokenID:本次操作标识;bizType:业务类型;bizTime:关联时间;message:关联记录(可为空);appID:被关联应用ID(可为空)),格式如下:tokenID=...&bizType=...&
	 * 																				  bizTime=...&message=...&appID=...
	 * @return string   结果
	 */
	public String UploadRecord(String strUrlRequest) {
		// Requires tokenID, bizType and bizTime. message and appID are optional. Opens
		// MainActivity with OperateState "129".
		try {
			//构建UniTrust主界面输入参数
			Map<String, String> maParams = WebUtil
					.getURLRequest(strUrlRequest);
			Intent intentUniTrustMain = new Intent(mContext, MainActivity.class);
			Bundle bundleUniTrustMain = new Bundle();
			
			if (maParams.get(URLEncoder.encode("tokenID")) == null || "".equals(maParams.get(URLEncoder.encode("tokenID")))) {
				JSONObject jsonRet = new JSONObject();
				jsonRet.put("returnCode", 10001);
				jsonRet.put("returnMsg", "请求参数格式错误");
				return jsonRet.toString();
			}
			else {
				bundleUniTrustMain.putString("tokenID", maParams.get(URLEncoder.encode("tokenID")));
			}
			
			if (maParams.get(URLEncoder.encode("bizType")) == null || "".equals(maParams.get(URLEncoder.encode("bizType")))) {
				JSONObject jsonRet = new JSONObject();
				jsonRet.put("returnCode", 10001);
				jsonRet.put("returnMsg", "请求参数格式错误");
				return jsonRet.toString();
			}
			else {
				bundleUniTrustMain.putString("bizType", maParams.get(URLEncoder.encode("bizType")));
			}
			
			if (maParams.get(URLEncoder.encode("bizTime")) == null || "".equals(maParams.get(URLEncoder.encode("bizTime")))) {
				JSONObject jsonRet = new JSONObject();
				jsonRet.put("returnCode", 10001);
				jsonRet.put("returnMsg", "请求参数格式错误");
				return jsonRet.toString();
			}
			else {
				bundleUniTrustMain.putString("bizTime", maParams.get(URLEncoder.encode("bizTime")));
			}
			
			// For an optional parameter, absent and empty are treated the same. The key is left
			// out of the Bundle, so MainActivity sees null in both cases.
			if (maParams.get(URLEncoder.encode("message")) != null && !"".equals(maParams.get(URLEncoder.encode("message")))) {
				bundleUniTrustMain.putString("message", maParams.get(URLEncoder.encode("message")));
			}
			
			if (maParams.get(URLEncoder.encode("appID")) != null && !"".equals(maParams.get(URLEncoder.encode("appID")))) {
				bundleUniTrustMain.putString("appID", maParams.get(URLEncoder.encode("appID")));
			}
			
			//构建UniTrust主界面操作状态
			bundleUniTrustMain.putString("OperateState", "129");
			bundleUniTrustMain.putBoolean("NeedTip", mBNeedTip);
			intentUniTrustMain.putExtras(bundleUniTrustMain);
			mContext.startActivity(intentUniTrustMain);//以startActivity方式唤起
			synchronized (sLock)
			{
				try {
					sLock.wait();
				} catch (Exception ex){
					ex.printStackTrace();
					throw new Exception(ex.getMessage());
				}
			}
		} catch (Exception ex) {
			JSONObject jsonRet = new JSONObject();
			jsonRet.put("returnCode", 10501);
			jsonRet.put("returnMsg", "调用操作异常,"  + ex.getMessage());
			return jsonRet.toString();
		}
		
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}
	
	/**
	 * 获取印章图片
	 * @param strUrlRequest  string  参数信息(tokenID:本次操作标识;paperType:证件类型;paperNO:证件号),格式如下:tokenID=...&paperType=...&paperNO=...
	 * @return string   结果
	 */
	public String GetSealPics(String strUrlRequest) {
		// Requires tokenID, paperType and paperNO, and opens MainActivity with OperateState "130".
		try {
			//构建UniTrust主界面输入参数
			Map<String, String> maParams = WebUtil
					.getURLRequest(strUrlRequest);
			Intent intentUniTrustMain = new Intent(mContext, MainActivity.class);
			Bundle bundleUniTrustMain = new Bundle();
			
			if (maParams.get(URLEncoder.encode("tokenID")) == null || "".equals(maParams.get(URLEncoder.encode("tokenID")))) {
				JSONObject jsonRet = new JSONObject();
				jsonRet.put("returnCode", 10001);
				jsonRet.put("returnMsg", "请求参数格式错误");
				return jsonRet.toString();
			}
			else {
				bundleUniTrustMain.putString("tokenID", maParams.get(URLEncoder.encode("tokenID")));
			}
			
			if (maParams.get(URLEncoder.encode("paperType")) == null || "".equals(maParams.get(URLEncoder.encode("paperType")))) {
				JSONObject jsonRet = new JSONObject();
				jsonRet.put("returnCode", 10001);
				jsonRet.put("returnMsg", "请求参数格式错误");
				return jsonRet.toString();
			}
			else {
				bundleUniTrustMain.putString("paperType", maParams.get(URLEncoder.encode("paperType")));
			}
			
			if (maParams.get(URLEncoder.encode("paperNO")) == null || "".equals(maParams.get(URLEncoder.encode("paperNO")))) {
				JSONObject jsonRet = new JSONObject();
				jsonRet.put("returnCode", 10001);
				jsonRet.put("returnMsg", "请求参数格式错误");
				return jsonRet.toString();
			}
			else {
				bundleUniTrustMain.putString("paperNO", maParams.get(URLEncoder.encode("paperNO")));
			}
			
			//构建UniTrust主界面操作状态
			bundleUniTrustMain.putString("OperateState", "130");
			bundleUniTrustMain.putBoolean("NeedTip", mBNeedTip);
			intentUniTrustMain.putExtras(bundleUniTrustMain);
			mContext.startActivity(intentUniTrustMain);//以startActivity方式唤起
			synchronized (sLock)
			{
				try {
					sLock.wait();
				} catch (Exception ex){
					ex.printStackTrace();
					throw new Exception(ex.getMessage());
				}
			}
		} catch (Exception ex) {
			JSONObject jsonRet = new JSONObject();
			jsonRet.put("returnCode", 10501);
			jsonRet.put("returnMsg", "调用操作异常,"  + ex.getMessage());
			return jsonRet.toString();
		}
		
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}
	
	/**
	 * 获取证书链
	 * @param strUrlRequest  string  参数信息(tokenID:本次操作标识;issuerName:颁发者名称),格式如下:tokenID=...&issuerName=...
	 * @return string   结果
	 */
	public String GetCertChain(String strUrlRequest) {
		// Requires tokenID and issuerName, and opens MainActivity with OperateState "132".
		try {
			//构建UniTrust主界面输入参数
			Map<String, String> maParams = WebUtil
					.getURLRequest(strUrlRequest);
			Intent intentUniTrustMain = new Intent(mContext, MainActivity.class);
			Bundle bundleUniTrustMain = new Bundle();
			
			if (maParams.get(URLEncoder.encode("tokenID")) == null || "".equals(maParams.get(URLEncoder.encode("tokenID")))) {
				JSONObject jsonRet = new JSONObject();
				jsonRet.put("returnCode", 10001);
				jsonRet.put("returnMsg", "请求参数格式错误");
				return jsonRet.toString();
			}
			else {
				bundleUniTrustMain.putString("tokenID", maParams.get(URLEncoder.encode("tokenID")));
			}
			
			if (maParams.get(URLEncoder.encode("issuerName")) == null || "".equals(maParams.get(URLEncoder.encode("issuerName")))) {
				JSONObject jsonRet = new JSONObject();
				jsonRet.put("returnCode", 10001);
				jsonRet.put("returnMsg", "请求参数格式错误");
				return jsonRet.toString();
			}
			else {
				bundleUniTrustMain.putString("issuerName", maParams.get(URLEncoder.encode("issuerName")));
			}
			
			//构建UniTrust主界面操作状态
			bundleUniTrustMain.putString("OperateState", "132");
			bundleUniTrustMain.putBoolean("NeedTip", mBNeedTip);
			intentUniTrustMain.putExtras(bundleUniTrustMain);
			mContext.startActivity(intentUniTrustMain);//以startActivity方式唤起
			synchronized (sLock)
			{
				try {
					sLock.wait();
				} catch (Exception ex){
					ex.printStackTrace();
					throw new Exception(ex.getMessage());
				}
			}
		} catch (Exception ex) {
			JSONObject jsonRet = new JSONObject();
			jsonRet.put("returnCode", 10501);
			jsonRet.put("returnMsg", "调用操作异常,"  + ex.getMessage());
			return jsonRet.toString();
		}
		
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}

	/**
	 * 解析安全二维码
	 * @param strUrlRequest 参数信息(tokenID:本次操作标识;qrCodeSN:待解析二维码内容),格式如下:tokenID=...& qrCodeSN=...
	 * @return string   结果
	 */
	public String GetQRCodeInfo(String strUrlRequest) {
		// Requires tokenID and qrCodeSN, and opens MainActivity with OperateState "133".
		try {
			//构建UniTrust主界面输入参数
			Map<String, String> maParams = WebUtil
					.getURLRequest(strUrlRequest);
			Intent intentUniTrustMain = new Intent(mContext, MainActivity.class);
			Bundle bundleUniTrustMain = new Bundle();
			
			if (maParams.get(URLEncoder.encode("tokenID")) == null || "".equals(maParams.get(URLEncoder.encode("tokenID")))) {
				JSONObject jsonRet = new JSONObject();
				jsonRet.put("returnCode", 10001);
				jsonRet.put("returnMsg", "请求参数格式错误");
				return jsonRet.toString();
			}
			else {
				bundleUniTrustMain.putString("tokenID", maParams.get(URLEncoder.encode("tokenID")));
			}
			
			if (maParams.get(URLEncoder.encode("qrCodeSN")) == null || "".equals(maParams.get(URLEncoder.encode("qrCodeSN")))) {
				JSONObject jsonRet = new JSONObject();
				jsonRet.put("returnCode", 10001);
				jsonRet.put("returnMsg", "请求参数格式错误");
				return jsonRet.toString();
			}
			else {
				bundleUniTrustMain.putString("qrCodeSN", maParams.get(URLEncoder.encode("qrCodeSN")));
			}
			
			//构建UniTrust主界面操作状态
			bundleUniTrustMain.putString("OperateState", "133");
			bundleUniTrustMain.putBoolean("NeedTip", mBNeedTip);
			intentUniTrustMain.putExtras(bundleUniTrustMain);
			mContext.startActivity(intentUniTrustMain);//以startActivity方式唤起
			synchronized (sLock)
			{
				try {
					sLock.wait();
				} catch (Exception ex){
					ex.printStackTrace();
					throw new Exception(ex.getMessage());
				}
			}
		} catch (Exception ex) {
			JSONObject jsonRet = new JSONObject();
			jsonRet.put("returnCode", 10501);
			jsonRet.put("returnMsg", "调用操作异常,"  + ex.getMessage());
			return jsonRet.toString();
		}
		
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}

	/**
	 * 获取签名原文
	 * @param strUrlRequest 参数信息(tokenID:第三方系统生成的唯一标识; signBizNO:签名业务号,用来唯一指定本次签名交易),格式如下:tokenID=...& signBizNO=...
	 * @return string   结果
	 */
	public String GetSignBizData(String strUrlRequest) {
		// Requires tokenID and signBizNO, and opens MainActivity with OperateState "134".
		try {
			//构建UniTrust主界面输入参数
			Map<String, String> maParams = WebUtil
					.getURLRequest(strUrlRequest);
			Intent intentUniTrustMain = new Intent(mContext, MainActivity.class);
			Bundle bundleUniTrustMain = new Bundle();
			
			if (maParams.get(URLEncoder.encode("tokenID")) == null || "".equals(maParams.get(URLEncoder.encode("tokenID")))) {
				JSONObject jsonRet = new JSONObject();
				jsonRet.put("returnCode", 10001);
				jsonRet.put("returnMsg", "请求参数格式错误");
				return jsonRet.toString();
			}
			else {
				bundleUniTrustMain.putString("tokenID", maParams.get(URLEncoder.encode("tokenID")));
			}
			
			if (maParams.get(URLEncoder.encode("signBizNO")) == null || "".equals(maParams.get(URLEncoder.encode("signBizNO")))) {
				JSONObject jsonRet = new JSONObject();
				jsonRet.put("returnCode", 10001);
				jsonRet.put("returnMsg", "请求参数格式错误");
				return jsonRet.toString();
			}
			else {
				bundleUniTrustMain.putString("signBizNO", maParams.get(URLEncoder.encode("signBizNO")));
			}
			
			//构建UniTrust主界面操作状态
			bundleUniTrustMain.putString("OperateState", "134");
			bundleUniTrustMain.putBoolean("NeedTip", mBNeedTip);
			intentUniTrustMain.putExtras(bundleUniTrustMain);
			mContext.startActivity(intentUniTrustMain);//以startActivity方式唤起
			synchronized (sLock)
			{
				try {
					sLock.wait();
				} catch (Exception ex){
					ex.printStackTrace();
					throw new Exception(ex.getMessage());
				}
			}
		} catch (Exception ex) {
			JSONObject jsonRet = new JSONObject();
			jsonRet.put("returnCode", 10501);
			jsonRet.put("returnMsg", "调用操作异常,"  + ex.getMessage());
			return jsonRet.toString();
		}
		
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}


	/**
	 * 客户端把签名值传递给第三方系统的api
	 * @param strUrlRequest 参数信息(tokenID:第三方系统生成的唯一标识; signBizNO:签名业务号,用来唯一指定本次签名交易; signValue:签名值(可空); errMsg:错误描述(可空))
	 * @return string   结果
	 */
	public String UploadSignValue(String strUrlRequest) {
		// Requires tokenID and signBizNO. signValue and errMsg are optional, and both may be
		// absent together; the request still launches. Opens MainActivity with OperateState "135".
		try {
			//构建UniTrust主界面输入参数
			Map<String, String> maParams = WebUtil
					.getURLRequest(strUrlRequest);
			Intent intentUniTrustMain = new Intent(mContext, MainActivity.class);
			Bundle bundleUniTrustMain = new Bundle();
			
			if (maParams.get(URLEncoder.encode("tokenID")) == null || "".equals(maParams.get(URLEncoder.encode("tokenID")))) {
				JSONObject jsonRet = new JSONObject();
				jsonRet.put("returnCode", 10001);
				jsonRet.put("returnMsg", "请求参数格式错误");
				return jsonRet.toString();
			}
			else {
				bundleUniTrustMain.putString("tokenID", maParams.get(URLEncoder.encode("tokenID")));
			}

			if (maParams.get(URLEncoder.encode("signBizNO")) == null || "".equals(maParams.get(URLEncoder.encode("signBizNO")))) {
				JSONObject jsonRet = new JSONObject();
				jsonRet.put("returnCode", 10001);
				jsonRet.put("returnMsg", "请求参数格式错误");
				return jsonRet.toString();
			}
			else {
				bundleUniTrustMain.putString("signBizNO", maParams.get(URLEncoder.encode("signBizNO")));
			}

			// Each of these is copied only when it is non-empty. MainActivity therefore gets null,
			// never "", for a missing signature value or error text.
			if (maParams.get(URLEncoder.encode("signValue")) != null && !"".equals(maParams.get(URLEncoder.encode("signValue")))) {
				bundleUniTrustMain.putString("signValue", maParams.get(URLEncoder.encode("signValue")));
			}

			if (maParams.get(URLEncoder.encode("errMsg")) != null && !"".equals(maParams.get(URLEncoder.encode("errMsg")))) {
				bundleUniTrustMain.putString("errMsg", maParams.get(URLEncoder.encode("errMsg")));
			}
			
			//构建UniTrust主界面操作状态
			bundleUniTrustMain.putString("OperateState", "135");
			bundleUniTrustMain.putBoolean("NeedTip", mBNeedTip);
			intentUniTrustMain.putExtras(bundleUniTrustMain);
			mContext.startActivity(intentUniTrustMain);//以startActivity方式唤起
			synchronized (sLock)
			{
				try {
					sLock.wait();
				} catch (Exception ex){
					ex.printStackTrace();
					throw new Exception(ex.getMessage());
				}
			}
		} catch (Exception ex) {
			JSONObject jsonRet = new JSONObject();
			jsonRet.put("returnCode", 10501);
			jsonRet.put("returnMsg", "调用操作异常,"  + ex.getMessage());
			return jsonRet.toString();
		}
		
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}


	/**
	 * 企业签章二维码或工商码业务
	 * @param strUrlRequest 参数信息(tokenID:第三方系统生成的唯一标识; bizType:业务类型; isBar:是否工商码(可空); QRContent:二维码或工商码原文内容(可空); creditNumber:工商码号码(可空))
	 * @return string   结果
	 */
	public String EBLManage(String strUrlRequest) {
		// Requires tokenID and bizType. isBar, QRContent and creditNumber are each optional and
		// are passed through only when non-empty. Opens MainActivity with OperateState "136".
		try {
			//构建UniTrust主界面输入参数
			Map<String, String> maParams = WebUtil
					.getURLRequest(strUrlRequest);
			Intent intentUniTrustMain = new Intent(mContext, MainActivity.class);
			Bundle bundleUniTrustMain = new Bundle();
			
			if (maParams.get(URLEncoder.encode("tokenID")) == null || "".equals(maParams.get(URLEncoder.encode("tokenID")))) {
				JSONObject jsonRet = new JSONObject();
				jsonRet.put("returnCode", 10001);
				jsonRet.put("returnMsg", "请求参数格式错误");
				return jsonRet.toString();
			}
			else {
				bundleUniTrustMain.putString("tokenID", maParams.get(URLEncoder.encode("tokenID")));
			}

			if (maParams.get(URLEncoder.encode("bizType")) == null || "".equals(maParams.get(URLEncoder.encode("bizType")))) {
				JSONObject jsonRet = new JSONObject();
				jsonRet.put("returnCode", 10001);
				jsonRet.put("returnMsg", "请求参数格式错误");
				return jsonRet.toString();
			}
			else {
				bundleUniTrustMain.putString("bizType", maParams.get(URLEncoder.encode("bizType")));
			}

			if (maParams.get(URLEncoder.encode("isBar")) != null && !"".equals(maParams.get(URLEncoder.encode("isBar")))) {
				bundleUniTrustMain.putString("isBar", maParams.get(URLEncoder.encode("isBar")));
			}

			if (maParams.get(URLEncoder.encode("QRContent")) != null && !"".equals(maParams.get(URLEncoder.encode("QRContent")))) {
				bundleUniTrustMain.putString("QRContent", maParams.get(URLEncoder.encode("QRContent")));
			}

			if (maParams.get(URLEncoder.encode("creditNumber")) != null && !"".equals(maParams.get(URLEncoder.encode("creditNumber")))) {
				bundleUniTrustMain.putString("creditNumber", maParams.get(URLEncoder.encode("creditNumber")));
			}
			
			//构建UniTrust主界面操作状态
			bundleUniTrustMain.putString("OperateState", "136");
			bundleUniTrustMain.putBoolean("NeedTip", mBNeedTip);
			intentUniTrustMain.putExtras(bundleUniTrustMain);
			mContext.startActivity(intentUniTrustMain);//以startActivity方式唤起
			synchronized (sLock)
			{
				try {
					sLock.wait();
				} catch (Exception ex){
					ex.printStackTrace();
					throw new Exception(ex.getMessage());
				}
			}
		} catch (Exception ex) {
			JSONObject jsonRet = new JSONObject();
			jsonRet.put("returnCode", 10501);
			jsonRet.put("returnMsg", "调用操作异常,"  + ex.getMessage());
			return jsonRet.toString();
		}
		
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}
	/**
	 * 判断应用程序是否已安装
	 * @param strPackageName
	 * @return    true表示已安装
	 */
	private boolean isAppInstalled(String strPackageName) {
		// mContext must be non-null, or this throws before any lookup happens.
		PackageManager packageManager = mContext.getPackageManager();
	    boolean bAppInstalled = true;
	 
	    try {
	    	// The call is made only to see whether it throws. Only NameNotFoundException maps to
	    	// false; any other exception reaches the caller.
	    	packageManager.getPackageInfo(strPackageName,
	    			PackageManager.GET_ACTIVITIES);  
	    }
	    catch (PackageManager.NameNotFoundException e) {
	    	bAppInstalled = false;
	    }
	 
	    return bAppInstalled;
	}
	
	/**
	 * 判断当前网络是否可用
	 * @param context
	 * @return    true表示网络可用
	 */
	private boolean isNetworkAvailable(Context context) {
		boolean bNetworkAvailable = true;
		try {
			// Any exception in this block, including a SecurityException when the network-state
			// permission is not granted, is reported as "no network".
			ConnectivityManager connectivityManager = (ConnectivityManager)context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when there is no default network, and that counts
			// as unavailable.
			bNetworkAvailable = (networkInfo != null && networkInfo
					.isAvailable());
		} catch (Exception ex) {
			ex.printStackTrace();
			bNetworkAvailable = false;
		}
	    return bNetworkAvailable;
	}
}
