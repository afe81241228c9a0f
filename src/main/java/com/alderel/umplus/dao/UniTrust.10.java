package com.alderel.umplus.dao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alderel.umplus.model.Account;
import com.alderel.umplus.model.Cert;
import com.alderel.umplus.util.WebUtil;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * Each public method follows the same pattern: it parses strParam into a map, checks the required
 * keys, starts MainActivity with a Bundle, then blocks on sLock until woken and reads the outcome
 * from Result.
 */
public class UniTrust 
{
	/**
	 * Static, so every instance and every call waits on the same monitor. A call resumes only when
	 * another thread calls notify or notifyAll on this object, and a single notify wakes just one
	 * of several concurrent waiters.
	 */
	public static final Object sLock = new Object();
	private Activity mContext = null; // 启动Activity
	private String  mStrResValue = ""; // 操作结果
	private boolean mBNeedTip = true;  // 是否需要弹出提示对话框
	
	//---------------------------------------------账户管理---------------------------------------------
	/**
	 * 注册个人账户
	 * @param strParam
	 * @return
	 */
	public String RegisterPersonalAccount(String strParam) 
	{
		try {
			// Required keys are accountName, MAC and appID. Each one that is missing or empty
			// returns returnCode 10001 before any activity is started. The mobile key is optional.
			Map<String, String> urlRequest = WebUtil.getURLRequest(strParam);
			Intent intent = new Intent(mContext, MainActivity.class);
			
			Bundle bundle = new Bundle();
			// Keys are looked up by their URL-encoded form. For these plain ASCII letter names the
			// encoding is the name itself, e.g. "accountName" stays "accountName".
			if(null == urlRequest.get(URLEncoder.encode("accountName")) || "".equals(urlRequest.get(URLEncoder.encode("accountName"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return nObject.toString();
			}
			else
			{
				bundle.putString("accountName", urlRequest.get(URLEncoder.encode("accountName")));
			}
			
			if(null == urlRequest.get(URLEncoder.encode("MAC")) || "".equals(urlRequest.get(URLEncoder.encode("MAC"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return nObject.toString();
			}
			else
			{
				bundle.putString("MAC", urlRequest.get(URLEncoder.encode("MAC")));
			}
			
			if(null == urlRequest.get(URLEncoder.encode("appID")) || "".equals(urlRequest.get(URLEncoder.encode("appID"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return nObject.toString();
			}
			else
			{
				bundle.putString("appID", urlRequest.get(URLEncoder.encode("appID")));
			}
			
			if(null != urlRequest.get(URLEncoder.encode("mobile")) && !"".equals(urlRequest.get(URLEncoder.encode("mobile"))))
				bundle.putString("mobile", urlRequest.get(URLEncoder.encode("mobile")));
			
			// The operation code is sent as a string, and each method in this class sends its own
			// value, here "53".
			bundle.putString("OperateState", "53");
			bundle.putBoolean("NeedTip", mBNeedTip);
			
			intent.putExtras(bundle);
			// The activity is started before the wait, so its work proceeds while this thread is
			// blocked.
			mContext.startActivity(intent);
			
			// There is no condition loop, so any wake-up ends the wait. An interrupt is only
			// logged here, and the method then goes on to read whatever result Result currently
			// holds.
			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (InterruptedException e){
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			JSONObject nObject = new JSONObject();
		    nObject.put("returnCode", 10001);  
		    nObject.put("returnMsg", "请求参数格式错误");
			return nObject.toString();
		}
		
		// The result comes from static state in Result, read after the wait. It is expected to be
		// stored before the notify that woke this thread.
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}
	
	/**
	 * 账户实名认证
	 * @param strParam
	 * @return
	 */
	public String GetAccountCertification(String strParam) 
	{
		try {
			// Requires non-empty tokenID, accountName and appID. The operation code is "54".
			Map<String, String> urlRequest = WebUtil.getURLRequest(strParam);
			Intent intent = new Intent(mContext, MainActivity.class);
			
			Bundle bundle = new Bundle();
			if(null == urlRequest.get(URLEncoder.encode("tokenID")) || "".equals(urlRequest.get(URLEncoder.encode("tokenID"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return nObject.toString();
			}
			else
			{
				bundle.putString("tokenID", urlRequest.get(URLEncoder.encode("tokenID")));
			}
			
			if(null == urlRequest.get(URLEncoder.encode("accountName")) || "".equals(urlRequest.get(URLEncoder.encode("accountName"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return nObject.toString();
			}
			else
			{
				bundle.putString("accountName", urlRequest.get(URLEncoder.encode("accountName")));
			}
			
			if(null == urlRequest.get(URLEncoder.encode("appID")) || "".equals(urlRequest.get(URLEncoder.encode("appID"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return nObject.toString();
			}
			else
			{
				bundle.putString("appID", urlRequest.get(URLEncoder.encode("appID")));
			}
			
			bundle.putString("OperateState", "54");
			bundle.putBoolean("NeedTip", mBNeedTip);
			
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			
			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (InterruptedException e){
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			JSONObject nObject = new JSONObject();
		    nObject.put("returnCode", 10001);  
		    nObject.put("returnMsg", "请求参数格式错误");
			return nObject.toString();
		}
		
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}
	
	/**
	 * 添加账户实名认证
	 * @param strParam
	 * @return
	 */
	public String SetAccountCertification(String strParam) 
	{
		try {
			// Requires non-empty tokenID, commonName, paperType, paperNO and certification. The
			// operation code is "55".
			Map<String, String> urlRequest = WebUtil.getURLRequest(strParam);
			Intent intent = new Intent(mContext, MainActivity.class);
			
			Bundle bundle = new Bundle();
			if(null == urlRequest.get(URLEncoder.encode("tokenID")) || "".equals(urlRequest.get(URLEncoder.encode("tokenID"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return nObject.toString();
			}
			else
			{
				bundle.putString("tokenID", urlRequest.get(URLEncoder.encode("tokenID")));
			}
			
			if(null == urlRequest.get(URLEncoder.encode("commonName")) || "".equals(urlRequest.get(URLEncoder.encode("commonName"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return nObject.toString();
			}
			else
			{
				bundle.putString("commonName", urlRequest.get(URLEncoder.encode("commonName")));
			}
			
			if(null == urlRequest.get(URLEncoder.encode("paperType")) || "".equals(urlRequest.get(URLEncoder.encode("paperType"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return nObject.toString();
			}
			else
			{
				bundle.putString("paperType", urlRequest.get(URLEncoder.encode("paperType")));
			}
			
			if(null == urlRequest.get(URLEncoder.encode("paperNO")) || "".equals(urlRequest.get(URLEncoder.encode("paperNO"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return nObject.toString();
			}
			else
			{
				bundle.putString("paperNO", urlRequest.get(URLEncoder.encode("paperNO")));
			}
			
			if(null == urlRequest.get(URLEncoder.encode("certification")) || "".equals(urlRequest.get(URLEncoder.encode("certification"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return nObject.toString();
			}
			else
			{
				bundle.putString("certification", urlRequest.get(URLEncoder.encode("certification")));
			}
			
			bundle.putString("OperateState", "55");
			bundle.putBoolean("NeedTip", mBNeedTip);
			
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			
			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (InterruptedException e){
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			JSONObject nObject = new JSONObject();
		    nObject.put("returnCode", 10001);  
		    nObject.put("returnMsg", "请求参数格式错误");
			return nObject.toString();
		}
		
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}
	
	/**
	 * 获得客户端最新版本信息
	 * @param strParam
	 * @return
	 */
	public String GetClientLatestInfo(String strParam)
	{
		try {
			// Requires non-empty clientName and currentVersion. The operation code is "57".
			Map<String, String> urlRequest = WebUtil.getURLRequest(strParam);
			Intent intent = new Intent(mContext, MainActivity.class);
			
			Bundle bundle = new Bundle();
			if(null == urlRequest.get(URLEncoder.encode("clientName")) || "".equals(urlRequest.get(URLEncoder.encode("clientName"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return nObject.toString();
			}
			else
			{
				bundle.putString("clientName", urlRequest.get(URLEncoder.encode("clientName")));
			}
			
			if(null == urlRequest.get(URLEncoder.encode("currentVersion")) || "".equals(urlRequest.get(URLEncoder.encode("currentVersion"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return nObject.toString();
			}
			else
			{
				bundle.putString("currentVersion", urlRequest.get(URLEncoder.encode("currentVersion")));
			}
			
			bundle.putString("OperateState", "57");
			bundle.putBoolean("NeedTip", mBNeedTip);
			
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			
			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (InterruptedException e){
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			JSONObject nObject = new JSONObject();
		    nObject.put("returnCode", 10001);  
		    nObject.put("returnMsg", "请求参数格式错误");
			return nObject.toString();
		}
		
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}
	
	/**
	 * 账户重置PIN口令
	 * @param strParam
	 * @return
	 */
	public String ResetAccountPassword(String strParam) 
	{
		try {
			// Requires non-empty tokenID, accountName, PWD and appID. The operation code is "33".
			Map<String, String> urlRequest = WebUtil.getURLRequest(strParam);
			Intent intent = new Intent(mContext, MainActivity.class);
			
			Bundle bundle = new Bundle();
			if(null == urlRequest.get(URLEncoder.encode("tokenID")) || "".equals(urlRequest.get(URLEncoder.encode("tokenID"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return nObject.toString();
			}
			else
			{
				bundle.putString("tokenID", urlRequest.get(URLEncoder.encode("tokenID")));
			}
			
			if(null == urlRequest.get(URLEncoder.encode("accountName")) || "".equals(urlRequest.get(URLEncoder.encode("accountName"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return nObject.toString();
			}
			else
			{
				bundle.putString("accountName", urlRequest.get(URLEncoder.encode("accountName")));
			}
			
			if(null == urlRequest.get(URLEncoder.encode("PWD")) || "".equals(urlRequest.get(URLEncoder.encode("PWD"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return nObject.toString();
			}
			else
			{
				bundle.putString("PWD", urlRequest.get(URLEncoder.encode("PWD")));
			}
			
			if(null == urlRequest.get(URLEncoder.encode("appID")) || "".equals(urlRequest.get(URLEncoder.encode("appID"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return nObject.toString();
			}
			else
			{
				bundle.putString("appID", urlRequest.get(URLEncoder.encode("appID")));
			}
			
			bundle.putString("OperateState", "33");
			bundle.putBoolean("NeedTip", mBNeedTip);
			
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			
			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (InterruptedException e){
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			JSONObject nObject = new JSONObject();
		    nObject.put("returnCode", 10001);  
		    nObject.put("returnMsg", "请求参数格式错误");
			return nObject.toString();
		}
		
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}


	/**
	 * 获取用户基本信息
	 * @param strParam
	 * @return
	 */
	public String getPersonalInfo(String strParam) 
	{
		try {
			// Only tokenID is required. The operation code is "58".
			Map<String, String> urlRequest = WebUtil.getURLRequest(strParam);
			Intent intent = new Intent(mContext, MainActivity.class);
			
			Bundle bundle = new Bundle();
			if(null == urlRequest.get(URLEncoder.encode("tokenID")) || "".equals(urlRequest.get(URLEncoder.encode("tokenID"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return nObject.toString();
			}
			else
			{
				bundle.putString("tokenID", urlRequest.get(URLEncoder.encode("tokenID")));
			}
			
			bundle.putString("OperateState", "58");
			bundle.putBoolean("NeedTip", mBNeedTip);
			
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			
			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (Exception e){
					e.printStackTrace();
					throw new Exception(e.getMessage());
				}
			}
		} catch (Exception e) {
			JSONObject nObject = new JSONObject();
		    nObject.put("returnCode", 10501);  
		    nObject.put("returnMsg", "调用操作异常," + e.getMessage());
			return nObject.toString();
		}
		
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}
	
	/**
	 * 获取用户账户信息
	 * @param strParam
	 * @return
	 */
	public Account getAcount(String strParam) 
	{
		// Stays null on every failure path, so a caller sees null both for bad parameters and for
		// an exception.
		Account sAccount = null;
		try {
			// Requires non-empty tokenID and accountName. The operation code is "59".
			Map<String, String> urlRequest = WebUtil.getURLRequest(strParam);
			Intent intent = new Intent(mContext, MainActivity.class);
			
			Bundle bundle = new Bundle();
			if(null == urlRequest.get(URLEncoder.encode("tokenID")) || "".equals(urlRequest.get(URLEncoder.encode("tokenID"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return sAccount;
			}
			else
			{
				bundle.putString("tokenID", urlRequest.get(URLEncoder.encode("tokenID")));
			}
			
			// This empty check encodes the value rather than the key. An empty value still encodes
			// to an empty string, so it is rejected the same way as a missing one.
			if(null == urlRequest.get(URLEncoder.encode("accountName")) || "".equals(URLEncoder.encode(urlRequest.get("accountName"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return sAccount;
			}
			else
			{
				bundle.putString("accountName", urlRequest.get(URLEncoder.encode("accountName")));
			}
			
			bundle.putString("OperateState", "59");
			bundle.putBoolean("NeedTip", mBNeedTip);
			
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			
			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (Exception e){
					e.printStackTrace();
					throw new Exception(e.getMessage());
				}
			}
		} catch (Exception e) {
			JSONObject nObject = new JSONObject();
		    nObject.put("returnCode", 10501);  
		    nObject.put("returnMsg", "调用操作异常," + e.getMessage());
			return sAccount;
		}
		
		// The Account is read from Result after the wait and returned as-is, which may itself be
		// null.
		sAccount = Result.getPayResultAccount();
		return sAccount;
	}

	/**
	 * 获取用户账户信息(参数中tokenID可省略,OperateState=64)
	 * @param strParam
	 * @return
	 */
	public Account getAcountEx(String strParam) 
	{
		// Stays null on every failure path, as in getAcount.
		Account sAccount = null;
		try {
			// tokenID is optional here and is put into the bundle only when it is present and
			// non-empty. accountName is still required. The operation code is "64".
			Map<String, String> urlRequest = WebUtil.getURLRequest(strParam);
			Intent intent = new Intent(mContext, MainActivity.class);
			
			Bundle bundle = new Bundle();
			if(null != urlRequest.get(URLEncoder.encode("tokenID")) && !"".equals(urlRequest.get(URLEncoder.encode("tokenID"))))
			{
				bundle.putString("tokenID", urlRequest.get(URLEncoder.encode("tokenID")));
			}
			
			if(null == urlRequest.get(URLEncoder.encode("accountName")) || "".equals(URLEncoder.encode(urlRequest.get("accountName"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return sAccount;
			}
			else
			{
				bundle.putString("accountName", urlRequest.get(URLEncoder.encode("accountName")));
			}
			
			bundle.putString("OperateState", "64");
			bundle.putBoolean("NeedTip", mBNeedTip);
			
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			
			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (Exception e){
					e.printStackTrace();
					throw new Exception(e.getMessage());
				}
			}
		} catch (Exception e) {
			JSONObject nObject = new JSONObject();
		    nObject.put("returnCode", 10501);  
		    nObject.put("returnMsg", "调用操作异常," + e.getMessage());
			return sAccount;
		}
		
		sAccount = Result.getPayResultAccount();
		return sAccount;
	}
	
	/**
	 * 获取登录账户信息
	 * @param strParam
	 * @return
	 */
	public Account getLoginAccount(String strParam)
	{
		// Stays null on every failure path, so bad parameters and exceptions look the same to the
		// caller.
		Account sAccount = null;
		try {
			// Takes the same parameters as getAcount, but sends operation code "77".
			Map<String, String> urlRequest = WebUtil.getURLRequest(strParam);
			Intent intent = new Intent(mContext, MainActivity.class);
			
			Bundle bundle = new Bundle();
			if(null == urlRequest.get(URLEncoder.encode("tokenID")) || "".equals(urlRequest.get(URLEncoder.encode("tokenID"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return sAccount;
			}
			else
			{
				bundle.putString("tokenID", urlRequest.get(URLEncoder.encode("tokenID")));
			}
			
			if(null == urlRequest.get(URLEncoder.encode("accountName")) || "".equals(URLEncoder.encode(urlRequest.get("accountName"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return sAccount;
			}
			else
			{
				bundle.putString("accountName", urlRequest.get(URLEncoder.encode("accountName")));
			}
			
			bundle.putString("OperateState", "77");
			bundle.putBoolean("NeedTip", mBNeedTip);
			
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			
			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (Exception e){
					e.printStackTrace();
					throw new Exception(e.getMessage());
				}
			}
		} catch (Exception e) {
			JSONObject nObject = new JSONObject();
		    nObject.put("returnCode", 10501);  
		    nObject.put("returnMsg", "调用操作异常," + e.getMessage());
			return sAccount;
		}
		
		sAccount = Result.getPayResultAccount();
		return sAccount;
	}
	
	/**
	 * 获取用户所有的证书
	 * @param strParam
	 * @return
	 */
	public List<Cert> getAcountAllCerts(String strParam)
	{
		// Stays null when a parameter is bad or an exception occurs. Otherwise it holds whatever
		// list Result returns.
		List<Cert> sCertList = null;
		try {
			// Requires non-empty tokenID and accountName. The operation code is "60".
			Map<String, String> urlRequest = WebUtil.getURLRequest(strParam);
			Intent intent = new Intent(mContext, MainActivity.class);
			
			Bundle bundle = new Bundle();
			if(null == urlRequest.get(URLEncoder.encode("tokenID")) || "".equals(urlRequest.get(URLEncoder.encode("tokenID"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return sCertList;
			}
			else
			{
				bundle.putString("tokenID", urlRequest.get(URLEncoder.encode("tokenID")));
			}
			
			if(null == urlRequest.get(URLEncoder.encode("accountName")) || "".equals(URLEncoder.encode(urlRequest.get("accountName"))))
			{
				JSONObject nObject = new JSONObject();
			    nObject.put("returnCode", 10001);  
			    nObject.put("returnMsg", "请求参数格式错误");
				return sCertList;
			}
			else
			{
				bundle.putString("accountName", urlRequest.get(URLEncoder.encode("accountName")));
			}
			
			bundle.putString("OperateState", "60");
			bundle.putBoolean("NeedTip", mBNeedTip);
			
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			
			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (Exception e){
					e.printStackTrace();
					throw new Exception(e.getMessage());
				}
			}
		} catch (Exception e) {
			JSONObject nObject = new JSONObject();
		    nObject.put("returnCode", 10501);  
		    nObject.put("returnMsg", "调用操作异常," + e.getMessage());
			return sCertList;
		}
		
		sCertList = Result.getPayResultCertList();
		return sCertList;
	}
	
}
