package com.alderel.umplus.dao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.alderel.umplus.util.CommonConst;
import com.alderel.umplus.util.WebUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import net.sf.json.JSONObject;
import com.alderel.umplus.model.Account;
import com.alderel.umplus.model.Cert;
import java.util.List;
import com.alderel.umplus.model.SealInfo;
import com.alderel.umplus.model.CertAppInfo;
import com.alderel.umplus.model.OrgInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UniTrust {
	/**
	 * Shared by every instance. Each entry point starts MainActivity and then waits on this
	 * monitor, so whatever runs that flow must notify it or the caller stays blocked. Because the
	 * caller blocks, it cannot be the thread that has to run MainActivity.
	 */
    /**
     * Static, so every instance and every call waits on the same monitor. A call resumes only when
     * another thread calls notify or notifyAll on this object, and a single notify wakes just one
     * of several concurrent waiters.
     */
    /**
     * One lock is shared by all instances and all methods, so whatever signals a result must
     * notify this same object. A wakeup carries no request identity, and results come from static
     * Result getters, so the value read after waking is not tied to a particular call.
     */
    /**
     * Shared monitor for every blocking call in this class. A caller parks on it after starting
     * MainActivity and resumes only when some thread calls notify or notifyAll on this same
     * object. Because all methods share it, one notify can wake a waiter from any of them.
     */
    /**
     * Static, so every instance shares this one monitor. The side that finishes an operation must
     * notify on this exact object, or the caller stays blocked in wait().
     */
    /**
     * Static, so it is shared by every instance and every method here. A single notify() wakes
     * only one of possibly several waiting callers, whichever operation each one started.
     */
    /**
     * This lock is static, so every instance and every method waits on the same monitor. A notify
     * on it can wake a call from any of them, and notify() wakes only one waiter when several are
     * blocked.
     */
    /**
     * One static monitor shared by every instance and every operation. Each method blocks on it
     * after launching MainActivity, and a notify on it wakes a waiter no matter which operation
     * that waiter started.
     */
    /**
     * Shared by every entry point and every instance. Each call blocks on it after launching
     * MainActivity, and one notify on it releases a waiting call, whichever operation that call
     * started.
     */
    /**
     * 等待操作结果的同步锁对象
     */
    /**
     * This object is shared by every UniTrust instance and by all three apply methods. A notify on
     * it can wake a call waiting in any of them.
     */
    /**
     * Static, so every instance and every method waits on this one monitor.
     */
    /**
     * Shared by every instance because it is static. Each call parks on this monitor after
     * launching MainActivity and reads Result.getPayResult() only once woken. The result therefore
     * has to be stored before the monitor is notified.
     */
    /**
     * This is static, so every instance and every method here waits on the same monitor. Whatever
     * finishes the launched screen has to notify this object before a waiting call can return.
     */
    /**
     * The lock is public and static so the started activity can notify it. Every UniTrust instance
     * waits on this one monitor, so two operations in flight at once wait on the same object.
     */
    /**
     * Shared by every instance, so only one waiting call can be told apart from another by whoever
     * calls notify; a notify meant for one pending request wakes whichever thread is waiting here.
     */
    /**
     * One lock is shared by every instance and every operation, so a notify on it wakes whichever
     * request thread is waiting.
     */
    /**
     * Every instance and every method here shares this one lock. A notify wakes one waiting call
     * whatever request it made, and notifyAll wakes every waiting call.
     */
	public static final Object sLock = new Object();

    /**
     * This context builds each Intent and starts MainActivity, so every query depends on it being
     * non-null.
     */
    /**
     * Used both as the Intent's context and to start MainActivity, so it must be set to a live
     * Activity before any method is called.
     */
    //定义同步等待锁对象
    /**
     * Must hold a live Activity before any operation is called; every method builds its Intent
     * from it and starts MainActivity through it.
     */
    /**
     * Used as the context for every Intent and startActivity call, so it must be set before any
     * entry point is called.
     */
    /**
     * 程序调用环境
     */
    /**
     * Used to build the Intent and to start MainActivity in every apply method, so it must refer
     * to a usable Activity before any call.
     */
    /**
     * Starts as null. While it is null, building the intent or starting the activity throws, and
     * the request ends in the 10001 reply from the catch.
     */
    /**
     * Used both to build the Intent and to call overridePendingTransition, so it has to be an
     * Activity, not a plain Context.
     */
    /**
     * Must be set to a running activity before any request. If it is still null, the Intent or
     * startActivity call throws, and the outer catch turns that into the 10001 reply.
     */
	private Activity			mContext = null;
    // 启动Activity
    /**
     * Last result string handed back. It is overwritten only on the success paths, not on early
     * 10001, 10061 or 10501 returns.
     */
    /**
     * Holds the last string result read from Result. Only the paths that get past the wait assign
     * it.
     */
    /**
     * Holds the string most recently returned by a successful wait-and-read, not the 10001 or
     * 10501 error JSON.
     */
    /**
     * This keeps only the most recent result string; every successful call overwrites it.
     */
    /**
     * Holds the last string result returned by any operation on this instance.
     */
    /**
     * Holds the result string of the most recent call that got past the wait; each such call
     * overwrites it.
     */
    /**
     * 返回结果值
     */
    /**
     * Holds the reply of the most recent call; each call overwrites it.
     */
    //公共参数：Activity context
    /**
     * Each call overwrites this with its latest result; nothing clears it between calls.
     */
    /**
     * This holds only the most recent result. Each call overwrites it, and calls sharing an
     * instance also share this field.
     */
    /**
     * Overwritten by every request and shared across threads, so it only holds the result of the
     * most recent call.
     */
    /**
     * Holds the result string read after the activity finishes; each call overwrites it.
     */
	private String				mStrResValue = "";

    // 操作结果
    /**
     * Sent to MainActivity as NeedTip with every request; it is true unless changed.
     */
    /**
     * Sent as NeedTip with every request that starts MainActivity.
     */
    /**
     * Never changed in this class, so every bundle built here carries NeedTip as true.
     */
    /**
     * Forwarded as the NeedTip extra in every request this class sends.
     */
    /**
     * Sent to MainActivity as "NeedTip" on every call; it starts as true.
     */
    /**
     * Copied into every request as the NeedTip extra.
     */
    /**
     * 是否需要提示
     */
    /**
     * Forwarded unchanged as the NeedTip extra on every apply call. It is true unless changed.
     */
    /**
     * Sent to the activity as NeedTip by every method.
     */
    /**
     * Forwarded as the "NeedTip" extra on every request this instance launches.
     */
    /**
     * Copied into every request as "NeedTip", so changing it affects all later operations, not
     * one.
     */
    /**
     * Every operation in this class sends this flag to the activity under the key "NeedTip".
     */
    /**
     * These defaults travel with each request: NeedTip with every method, and NeedFaceAuth, the
     * colours and actionNumber with IDAuth only. No method in this class assigns them, so the
     * defaults are what is sent.
     */
	private boolean				mBNeedTip = true;
    /**
     * Sent as IsDebug, and only by getApplyCertRequest.
     */
    /**
     * Sent as IsDebug, and only by applyCertByFace.
     */
	private boolean				mBDebug = false;
	private boolean				mBFaceAuth = false;
    /**
     * Sent only by applyCertByFace, as bgcolor and textcolor. The defaults give a black background
     * with white text.
     */
    /**
     * Colours are "#RRGGBB" hex strings; the defaults are black background and white text.
     */
	private String				mBGColor = "#000000";
	private String				mTextColor = "#ffffff";
	private String				mStrSignPri = "";
	private String				mStrPubKey = "";
    /**
     * This is sent as ActionNumber by FaceAuth only.
     */
	private int					actionNumber = 3;

	private String				mStrUMSPServerUrl = "";
	private String				mStrUCMServerUrl = "";
	private String				mStrUMSPServerUrlOld = "";
	private String				mStrUCMServerUrlOld = "";
    /**
     * Read only by DownloadCert, where it is passed as "IsPwdHash".
     */
	private boolean				mBPwdHash = false;

	/**
	 * needTip keeps its default of true. Face auth stays off until setFaceAuth(true).
	 */
	public UniTrust(Activity context){
		mContext = context;
	}

	public UniTrust(Activity context, boolean needTip){
		mContext = context;
		mBNeedTip = needTip;
	}

	public void setFaceAuthBGColor(String bgColor) {
		this.mBGColor = bgColor;
	}

	public void setFaceAuthTextColor(String textColor) {
		this.mTextColor = textColor;
	}

	public void setIsDebug(boolean bDebug) {
		this.mBDebug = bDebug;
	}

	/**
	 * Nothing is stored on this instance; the name goes straight to MResource.
	 */
	public void setPackageName(String packageName) {
		MResource.setPackageNamet(packageName);
	}

	public boolean isFaceAuth() {
		return mBFaceAuth;
	}

	public void setFaceAuth(boolean bFaceAuth) {
		mBFaceAuth = bFaceAuth;
	}

	public String getSignPri() {
		return mStrSignPri;
	}

	public void setSignPri(String strSignPri) {
		this.mStrSignPri = strSignPri;
	}

	public String getStrPubKey() {
		return mStrPubKey;
	}

	public void setStrPubKey(String strPubKey) {
		this.mStrPubKey = strPubKey;
	}

	public void setFaceAuthActionNumber(int actionNumber) {
		this.actionNumber = actionNumber;
	}

	public String getUMSPServerUrl() {
		return mStrUMSPServerUrl;
	}

	/**
	 * Argument order is old URL first, then current. Swapping them sends each URL under the other
	 * bundle key.
	 */
	public void setUMSPServerUrl(String strUMSPServerUrlOld, String strUMSPServerUrl) {
		this.mStrUMSPServerUrl = strUMSPServerUrl;
		this.mStrUMSPServerUrlOld = strUMSPServerUrlOld;
	}

	public String getUCMServerUrl() {
		return mStrUCMServerUrl;
	}

	public void setUCMServerUrl(String strUCMServerUrlOld, String strUCMServerUrl) {
		this.mStrUCMServerUrl = strUCMServerUrl;
		this.mStrUCMServerUrlOld = strUCMServerUrlOld;
	}

	public boolean isPwdHash() {
		return mBPwdHash;
	}

	public void setPwdHash(boolean bPwdHash) {
		this.mBPwdHash = bPwdHash;
	}

	/**
	 * Checks that appID, authKeyID, appPackageName, sigAlg and signature are all present, starts
	 * MainActivity and blocks until it reports back. Returns Result's string, or a 10001 error
	 * JSON.
	 */
	public String LoadLicense(String url){
		try{
			Map<String, String> mapRequest = WebUtil.getURLRequest(url); 

			Intent intent = new Intent(mContext, MainActivity.class);    
			Bundle bundle = new Bundle();

			// Keys are looked up through URLEncoder.encode. For plain ASCII names like "appID" the
			// encoded form equals the name, so a literal key matches. A missing or empty value
			// returns code 10001 without starting any activity.
			if(mapRequest.get(URLEncoder.encode("appID")) == null || "".equals(mapRequest.get(URLEncoder.encode("appID")))){		
				JSONObject res = new JSONObject();
				res.put("returnCode", 10001);
				res.put("returnMsg", "请求参数格式错误");
				return res.toString();
			}
			bundle.putString("appID", mapRequest.get(URLEncoder.encode("appID")));
			// Written before the remaining parameters are checked, so a request that later fails
			// with 10001 still leaves this appID stored globally. Only this copy is URL-decoded;
			// the bundle gets the value exactly as getURLRequest returned it.
			CommonConst.JSHECACCISTD_SM2_APPID = URLDecoder.decode(mapRequest.get(URLEncoder.encode("appID")));

			if(mapRequest.get(URLEncoder.encode("authKeyID")) == null || "".equals(mapRequest.get(URLEncoder.encode("authKeyID")))){		
				JSONObject res = new JSONObject();
				res.put("returnCode", 10001);
				res.put("returnMsg", "请求参数格式错误");
				return res.toString();
			}
			bundle.putString("authKeyID", mapRequest.get(URLEncoder.encode("authKeyID")));

			if(mapRequest.get(URLEncoder.encode("appPackageName")) == null || "".equals(mapRequest.get(URLEncoder.encode("appPackageName")))){				
				JSONObject res = new JSONObject();
				res.put("returnCode", 10001);
				res.put("returnMsg", "请求参数格式错误");
				return res.toString();
			}
			bundle.putString("appPackageName", mapRequest.get(URLEncoder.encode("appPackageName")));

			if(mapRequest.get(URLEncoder.encode("sigAlg")) == null || "".equals(mapRequest.get(URLEncoder.encode("sigAlg")))){				
				JSONObject res = new JSONObject();
				res.put("returnCode", 10001);
				res.put("returnMsg", "请求参数格式错误");
				return res.toString();
			}
			bundle.putString("sigAlg", mapRequest.get(URLEncoder.encode("sigAlg")));

			if(mapRequest.get(URLEncoder.encode("signature")) == null || "".equals(mapRequest.get(URLEncoder.encode("signature")))){				
				JSONObject res = new JSONObject();
				res.put("returnCode", 10001);
				res.put("returnMsg", "请求参数格式错误");
				return res.toString();
			}
			bundle.putString("signature", mapRequest.get(URLEncoder.encode("signature")));
			// Each entry point sends its own OperateState: 20 here, 1 for getLoginRequest, 31 for
			// registration, 2 for userLogin and 3 for logout.
			bundle.putString("OperateState", "20");
			bundle.putBoolean("NeedTip", mBNeedTip);
			bundle.putBoolean("NeedFaceAuth", mBFaceAuth);
			// These values are whatever the setters last stored, or empty strings if they were
			// never called.
			bundle.putString("SignPri", mStrSignPri);
			bundle.putString("PubKey", mStrPubKey);
			bundle.putString("UMSPServer", mStrUMSPServerUrl);
			bundle.putString("UMSPServerOld", mStrUMSPServerUrlOld);
			bundle.putString("UCMServer", mStrUCMServerUrl);
			bundle.putString("UCMServerOld", mStrUCMServerUrlOld);
			intent.putExtras(bundle);
			mContext.startActivity(intent);	

			// block until the started activity publishes its result and notifies sLock
			synchronized(sLock) {
				try {
					sLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		catch(Exception e){
			JSONObject res = new JSONObject();
			res.put("returnCode", 10001);
			// Unlike the other entry points, this appends the exception message, so the caller can
			// see why parsing or launching failed.
			res.put("returnMsg", "请求参数格式错误"+ ","+  e.getMessage());
			return res.toString();
		}

		// Read only after the wait ends, by notify or by interrupt. An interrupt is only logged,
		// so the method still returns whatever Result holds at that moment.
		mStrResValue = Result.getPayResult();
		return mStrResValue;		
	}

	private String getLoginRequest(String url) {
		try{
			Map<String, String> mapRequest = WebUtil.getURLRequest(url); 

			Intent intent = new Intent(mContext, MainActivity.class);    
			Bundle bundle = new Bundle();

			// accountUID is the only required parameter for this flow.
			if(mapRequest.get(URLEncoder.encode("accountUID")) == null || "".equals(mapRequest.get(URLEncoder.encode("accountUID")))){		
				JSONObject res = new JSONObject();
				res.put("returnCode", 10001);
				res.put("returnMsg", "请求参数格式错误");
				return res.toString();
			}
			bundle.putString("accountUID", mapRequest.get(URLEncoder.encode("accountUID")));
			bundle.putString("OperateState", "1");
			bundle.putBoolean("NeedTip", mBNeedTip);
			bundle.putBoolean("NeedFaceAuth", mBFaceAuth);
			intent.putExtras(bundle);
			mContext.startActivity(intent);	

			synchronized(sLock) {
				try {
					sLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		catch(Exception e){
			JSONObject res = new JSONObject();
			res.put("returnCode", 10001);
			res.put("returnMsg", "请求参数格式错误");
			return res.toString();
		}

		mStrResValue = Result.getPayResult();
		return mStrResValue;		
	}
	
	/**
	 * Same blocking pattern as LoadLicense. Required fields are checked in order before anything
	 * optional is copied.
	 */
	public String RegisterAccount(String url){
		try{
			Map<String, String> mapRequest = WebUtil.getURLRequest(url); 

			Intent intent = new Intent(mContext, MainActivity.class);    
			Bundle bundle = new Bundle();

			// Optional fields like this one are copied only when present and non-empty, and never
			// cause a rejection.
			if(mapRequest.get(URLEncoder.encode("accountType")) != null && !"".equals(mapRequest.get(URLEncoder.encode("accountType")))){				
				bundle.putString("accountType", mapRequest.get(URLEncoder.encode("accountType")));
			}

			// accountName, commonName, paperType, paperNO and appID are required. The first one
			// missing ends the call with 10001.
			if(mapRequest.get(URLEncoder.encode("accountName")) == null || "".equals(mapRequest.get(URLEncoder.encode("accountName")))){				
					
				JSONObject res = new JSONObject();
				res.put("returnCode", 10001);
				res.put("returnMsg", "请求参数格式错误");
				return res.toString();
			}
			bundle.putString("accountName", mapRequest.get(URLEncoder.encode("accountName")));
			if(mapRequest.get(URLEncoder.encode("commonName")) == null || "".equals(mapRequest.get(URLEncoder.encode("commonName")))){				
				JSONObject res = new JSONObject();
				res.put("returnCode", 10001);
				res.put("returnMsg", "请求参数格式错误");
				return res.toString();
			}
			bundle.putString("commonName", mapRequest.get(URLEncoder.encode("commonName")));
			if(mapRequest.get(URLEncoder.encode("paperType")) == null || "".equals(mapRequest.get(URLEncoder.encode("paperType")))){				
				JSONObject res = new JSONObject();
				res.put("returnCode", 10001);
				res.put("returnMsg", "请求参数格式错误");
				return res.toString();
			}
			bundle.putString("paperType", mapRequest.get(URLEncoder.encode("paperType")));
			if(mapRequest.get(URLEncoder.encode("paperNO")) == null || "".equals(mapRequest.get(URLEncoder.encode("paperNO")))){				
				JSONObject res = new JSONObject();
				res.put("returnCode", 10001);
				res.put("returnMsg", "请求参数格式错误");
				return res.toString();
			}
			bundle.putString("paperNO", mapRequest.get(URLEncoder.encode("paperNO")));
			if(mapRequest.get(URLEncoder.encode("appID")) == null || "".equals(mapRequest.get(URLEncoder.encode("appID")))){				
				JSONObject res = new JSONObject();
				res.put("returnCode", 10001);
				res.put("returnMsg", "请求参数格式错误");
				return res.toString();
			}
			bundle.putString("appID", mapRequest.get(URLEncoder.encode("appID")));
			if(mapRequest.get(URLEncoder.encode("PWD")) != null && !"".equals(mapRequest.get(URLEncoder.encode("PWD")))){
				// A supplied PWD shorter than 8 characters is rejected with its own message. An
				// absent or empty PWD is simply not passed on.
				if(mapRequest.get(URLEncoder.encode("PWD")).length() < 8){
					JSONObject res = new JSONObject();
					res.put("returnCode", 10001);
					res.put("returnMsg", "证书保护口令长度错误");
					return res.toString();
				}
				bundle.putString("PWD", mapRequest.get(URLEncoder.encode("PWD")));
			}
			if(mapRequest.get(URLEncoder.encode("mobile")) != null && !"".equals(mapRequest.get(URLEncoder.encode("mobile")))){				
				bundle.putString("mobile", mapRequest.get(URLEncoder.encode("mobile")));
			}
			if(mapRequest.get(URLEncoder.encode("email")) != null && !"".equals(mapRequest.get(URLEncoder.encode("email")))){				
				bundle.putString("email", mapRequest.get(URLEncoder.encode("email")));
			}
			if(mapRequest.get(URLEncoder.encode("orgName")) != null && !"".equals(mapRequest.get(URLEncoder.encode("orgName")))){				
				bundle.putString("orgName", mapRequest.get(URLEncoder.encode("orgName")));
			}
			if(mapRequest.get(URLEncoder.encode("licence")) != null && !"".equals(mapRequest.get(URLEncoder.encode("licence")))){				
				bundle.putString("licence", mapRequest.get(URLEncoder.encode("licence")));
			}
			if(mapRequest.get(URLEncoder.encode("authKeyID")) != null && !"".equals(mapRequest.get(URLEncoder.encode("authKeyID")))){				
				bundle.putString("authKeyID", mapRequest.get(URLEncoder.encode("authKeyID")));
			}
			if(mapRequest.get(URLEncoder.encode("sigAlg")) != null && !"".equals(mapRequest.get(URLEncoder.encode("sigAlg")))){				
				bundle.putString("sigAlg", mapRequest.get(URLEncoder.encode("sigAlg")));
			}
			if(mapRequest.get(URLEncoder.encode("signature")) != null && !"".equals(mapRequest.get(URLEncoder.encode("signature")))){				
				bundle.putString("signature", mapRequest.get(URLEncoder.encode("signature")));
			}
			bundle.putString("OperateState", "31");
			bundle.putBoolean("NeedTip", mBNeedTip);
			bundle.putBoolean("NeedFaceAuth", mBFaceAuth);
			intent.putExtras(bundle);
			mContext.startActivity(intent);	

			synchronized(sLock) {
				try {
					sLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		catch(Exception e){
			JSONObject res = new JSONObject();
			res.put("returnCode", 10001);
			res.put("returnMsg", "请求参数格式错误");
			return res.toString();
		}

		mStrResValue = Result.getPayResult();
		return mStrResValue;		
	}

	private String userLogin(String url) {
		try{
			Map<String, String> mapRequest = WebUtil.getURLRequest(url); 

			Intent intent = new Intent(mContext, MainActivity.class);    
			Bundle bundle = new Bundle();

			// A missing accountUID, loginRequest, authKeyID, sigAlg or signature ends the call
			// with 10001 before MainActivity is started.
			if(mapRequest.get(URLEncoder.encode("accountUID")) == null || "".equals(URLEncoder.encode(mapRequest.get("accountUID")))){	
				
				JSONObject res = new JSONObject();
				res.put("returnCode", 10001);
				res.put("returnMsg", "请求参数格式错误");
				return res.toString();
			}
			bundle.putString("accountUID", mapRequest.get(URLEncoder.encode("accountUID")));
			if(mapRequest.get(URLEncoder.encode("loginRequest")) == null || "".equals(URLEncoder.encode(mapRequest.get("loginRequest")))){				
				JSONObject res = new JSONObject();
				res.put("returnCode", 10001);
				res.put("returnMsg", "请求参数格式错误");
				return res.toString();
			}
			bundle.putString("loginRequest", mapRequest.get(URLEncoder.encode("loginRequest")));
			if(mapRequest.get(URLEncoder.encode("authKeyID")) == null || "".equals(mapRequest.get(URLEncoder.encode("authKeyID")))){				
				JSONObject res = new JSONObject();
				res.put("returnCode", 10001);
				res.put("returnMsg", "请求参数格式错误");
				return res.toString();
			}
			bundle.putString("authKeyID", mapRequest.get(URLEncoder.encode("authKeyID")));
			if(mapRequest.get(URLEncoder.encode("sigAlg")) == null || "".equals(mapRequest.get(URLEncoder.encode("sigAlg")))){				
				JSONObject res = new JSONObject();
				res.put("returnCode", 10001);
				res.put("returnMsg", "请求参数格式错误");
				return res.toString();
			}
			bundle.putString("sigAlg", mapRequest.get(URLEncoder.encode("sigAlg")));
			if(mapRequest.get(URLEncoder.encode("signature")) == null || "".equals(mapRequest.get(URLEncoder.encode("signature")))){				
				JSONObject res = new JSONObject();
				res.put("returnCode", 10001);
				res.put("returnMsg", "请求参数格式错误");
				return res.toString();
			}
			bundle.putString("signature", mapRequest.get(URLEncoder.encode("signature")));
			bundle.putString("OperateState", "2");
			bundle.putBoolean("NeedTip", mBNeedTip);
			bundle.putBoolean("NeedFaceAuth", mBFaceAuth);
			// Only the signing key is forwarded here; the public key and server URLs are not.
			bundle.putString("SignPri", mStrSignPri);
			intent.putExtras(bundle);
			mContext.startActivity(intent);	

			synchronized(sLock) {
				try {
					sLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		catch(Exception e){
			JSONObject res = new JSONObject();
			res.put("returnCode", 10001);
			res.put("returnMsg", "请求参数格式错误");
			return res.toString();
		}

		mStrResValue = Result.getPayResult();
		return mStrResValue;		
	}
	
	/**
	 * Requires tokenID. Like the other entry points, it blocks the caller until sLock is notified.
	 */
	public String Logout(String url){
		try{
			Map<String, String> mapRequest = WebUtil.getURLRequest(url); 

			Intent intent = new Intent(mContext, MainActivity.class);    
			Bundle bundle = new Bundle();

			if(mapRequest.get(URLEncoder.encode("tokenID")) == null || "".equals(mapRequest.get(URLEncoder.encode("tokenID")))){				
				JSONObject res = new JSONObject();
				res.put("returnCode", 10001);
				res.put("returnMsg", "请求参数格式错误");
				return res.toString();
			}
			bundle.putString("tokenID", mapRequest.get(URLEncoder.encode("tokenID")));

			bundle.putString("OperateState", "3");

			// Logout passes only the token and NeedTip, with no face-auth flag, keys or server
			// URLs.
			bundle.putBoolean("NeedTip", mBNeedTip);
			intent.putExtras(bundle);

			// The no-animation flag plus overridePendingTransition(0,0) keeps the logout screen
			// from visibly sliding in. The override has to follow startActivity to apply.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			mContext.startActivity(intent);	
			mContext.overridePendingTransition(0,0);

			synchronized(sLock) {
				try {
					sLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
		catch(Exception e){
			JSONObject res = new JSONObject();
			res.put("returnCode", 10001);
			res.put("returnMsg", "请求参数格式错误");
			return res.toString();
		}

		mStrResValue = Result.getPayResult();
		return mStrResValue;		
	}

    /**
     * Entry point that turns a request URL into extras for MainActivity, starts it, and then blocks
     * until a result can be read through Result. Every failure before the activity starts is reported
     * as the same JSON object with returnCode 10001.
     */


    /**
     * 生成证书
     * <p>
     * 参数说明：<br/>
     * <p>
     * ${tokenID} 	用户身份认证令牌凭证ID <br>
     * ${commonName} 用户姓名 <br>
     * ${paperType} 证件类型 <br>
     * ${paperNO}  证件号码 <br>
     * ${certType} 证书类型ID <br>
     * ${validity} 证书有效期,单位为天 <br>
     * ${certPWD} 证书密码[可为空] <br>
     * ${devType} 存储介质代号[可为空] <br>
     * ${extInfos} 扩展信息 <br>
     * </p>
     *
     * @param strURL 调用url字符串
     * @return 返回结果
     */
    public String ApplyCert(String strURL) {
        try {
            // Parameter names are looked up through URLEncoder.encode. For these plain ASCII names
            // the encoded key equals the name, e.g. encode("tokenID") is "tokenID".
            Map<String, String> mapTemp = WebUtil.getURLRequest(strURL);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();

            //******* required params *******//
            String strtokenid = URLEncoder.encode("tokenID");
            // Required: a missing or empty tokenID returns 10001 before MainActivity is started,
            // so no wait happens. Encoding the value first does not change the empty test, since
            // only an empty string encodes to an empty string.
            if (mapTemp.get(strtokenid) != null &&  !"".equals(URLEncoder.encode(mapTemp.get(strtokenid)))) {
                bundle.putString("tokenID", mapTemp.get(strtokenid));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strCommonName = URLEncoder.encode("commonName");
            if (mapTemp.get(strCommonName) != null &&  !"".equals(URLEncoder.encode(mapTemp.get(strCommonName)))) {
                bundle.putString("commonName", mapTemp.get(strCommonName));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strCardType = URLEncoder.encode("paperType");
            if (mapTemp.get(strCardType) != null &&  !"".equals(mapTemp.get(URLEncoder.encode("paperType")))) {
                bundle.putString("paperType", mapTemp.get(strCardType));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strPaperNO = URLEncoder.encode("paperNO");
            if (mapTemp.get(strPaperNO) != null &&  !"".equals(mapTemp.get(URLEncoder.encode("paperNO")))) {
                bundle.putString("paperNO", mapTemp.get(strPaperNO));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strCertType = URLEncoder.encode("certType");
            if (mapTemp.get(strCertType) != null &&  !"".equals(mapTemp.get(strCertType))) {
                bundle.putString("certType", mapTemp.get(strCertType));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }


            //******* param as option *******//

            String strValidity = URLEncoder.encode("validity");
            // Optional parameters are copied only when present and non-empty. An empty value
            // leaves the extra absent rather than set to an empty string.
            if (mapTemp.get(strValidity) != null &&  !"".equals(mapTemp.get(strValidity))) {
                bundle.putString("validity", mapTemp.get(strValidity));
            }

            String strCertPwd = URLEncoder.encode("certPWD");
            if (mapTemp.get(strCertPwd) != null &&  !"".equals(mapTemp.get(strCertPwd))) {
                bundle.putString("certPWD", mapTemp.get(strCertPwd));
            }

            String strDeviceType = URLEncoder.encode("devType");
            if (mapTemp.get(strDeviceType) != null &&  !"".equals(mapTemp.get(strDeviceType))) {
                bundle.putString("devType", mapTemp.get(strDeviceType));
            }

            String strExtend = URLEncoder.encode("extInfos");
            if (mapTemp.get(strExtend) != null &&  !"".equals(mapTemp.get(strExtend))) {
                bundle.putString("extInfos", mapTemp.get(strExtend));
            }

            // The three apply methods send different OperateState values: "4" here, "95" in
            // ApplyPersonCertLite and "82" in ApplyOrgCert.
            bundle.putString("OperateState", "4");
            //******* extension parameter *******//
            bundle.putBoolean("NeedTip", mBNeedTip);

            //******* Call MainActivty *******//
            intent.putExtras(bundle);
            // Start MainActivity, then block this thread on the shared sLock until another thread
            // calls notify on it. The result is read only after that wake-up, so this method
            // cannot be called on the thread that would deliver the notify. Nothing here limits
            // how long the wait lasts.
            mContext.startActivity(intent);
            // 等待线程返回结果
            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    // An interrupt only ends the wait. Execution still goes on to
                    // Result.getPayResult(), so whatever that holds at that moment is returned.
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            // Any exception while parsing the URL, filling the bundle or starting the activity
            // gives the same 10001 response as a missing required parameter. Callers cannot tell
            // the two cases apart.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode",10001);
            jsonObject.put("returnMsg","请求参数格式错误");
            return jsonObject.toString();
        }

        // The returned value comes from Result, not from the Intent or Bundle. It is also kept in
        // mStrResValue before being returned.
        mStrResValue = Result.getPayResult();
        return  mStrResValue;
    }


    /**
     * 生成个人实名轻证书
     * <p>
     * 参数说明：<br/>
     * <p>
     * ${tokenID} 用户身份认证令牌凭证ID <br>
     * ${commonName} 用户姓名 <br>
     * ${paperType} 证件类型 <br>
     * ${paperNO} 证件号码 <br>
     * ${certType} 证书类型ID <br>
     * ${validity} 证书有效期,单位为天 <br>
     * ${certPWD} 证书密码[可为空] <br>
     * ${devType} 存储介质代号[可为空] <br>
     * ${extInfos} 扩展信息 <br>
     */
    public String ApplyPersonCertLite(String strURL) {
        // Uses the same parameter rules and the same blocking flow as ApplyCert. Only the
        // OperateState value differs.
        try {
            Map<String, String> mapTemp = WebUtil.getURLRequest(strURL);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();

            //******* required params *******//
            String strtokenid = URLEncoder.encode("tokenID");
            if (mapTemp.get(strtokenid) != null &&  !"".equals(URLEncoder.encode(mapTemp.get(strtokenid)))) {
                bundle.putString("tokenID", mapTemp.get(strtokenid));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strCommonName = URLEncoder.encode("commonName");
            if (mapTemp.get(strCommonName) != null &&  !"".equals(URLEncoder.encode(mapTemp.get(strCommonName)))) {
                bundle.putString("commonName", mapTemp.get(strCommonName));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strCardType = URLEncoder.encode("paperType");
            if (mapTemp.get(strCardType) != null &&  !"".equals(mapTemp.get(URLEncoder.encode("paperType")))) {
                bundle.putString("paperType", mapTemp.get(strCardType));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strPaperNO = URLEncoder.encode("paperNO");
            if (mapTemp.get(strPaperNO) != null &&  !"".equals(mapTemp.get(URLEncoder.encode("paperNO")))) {
                bundle.putString("paperNO", mapTemp.get(strPaperNO));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strCertType = URLEncoder.encode("certType");
            if (mapTemp.get(strCertType) != null &&  !"".equals(mapTemp.get(strCertType))) {
                bundle.putString("certType", mapTemp.get(strCertType));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            //******* param as option *******//

            String strValidity = URLEncoder.encode("validity");
            if (mapTemp.get(strValidity) != null &&  !"".equals(mapTemp.get(strValidity))) {
                bundle.putString("validity", mapTemp.get(strValidity));
            }

            String strCertPwd = URLEncoder.encode("certPWD");
            if (mapTemp.get(strCertPwd) != null &&  !"".equals(mapTemp.get(strCertPwd))) {
                bundle.putString("certPWD", mapTemp.get(strCertPwd));
            }

            String strDeviceType = URLEncoder.encode("devType");
            if (mapTemp.get(strDeviceType) != null &&  !"".equals(mapTemp.get(strDeviceType))) {
                bundle.putString("devType", mapTemp.get(strDeviceType));
            }

            String strExtend = URLEncoder.encode("extInfos");
            if (mapTemp.get(strExtend) != null &&  !"".equals(mapTemp.get(strExtend))) {
                bundle.putString("extInfos", mapTemp.get(strExtend));
            }
            // "95" marks this request apart from ApplyCert, which sends the same set of extras.
            bundle.putString("OperateState", "95");
            //******* extension parameter *******//
            bundle.putBoolean("NeedTip", mBNeedTip);

            //******* Call MainActivty *******//
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            // 等待线程返回结果
            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode",10001);
            jsonObject.put("returnMsg","请求参数格式错误");
            return jsonObject.toString();
        }

        mStrResValue = Result.getPayResult();
        return  mStrResValue;

    }


    /**
     * 生成企业证书
     * <p>
     * 参数说明：<br/>
     * <p>
     * ${tokenID} 用户身份认证令牌凭证ID <br>
     * ${partnerReqNO} 第三方请求流水号[可为空] <br>
     * ${commonName} 企业/单位名称，用来标明证书使用者身份 <br>
     * ${paperType} 组织类型 <br>
     * ${paperNO} 证件号码 <br>
     * ${certType} 证书类型ID <br>
     * ${creditNumber} 统一信用编码 <br>
     * ${organizationCode} 组织机构代码 <br>
     * ${icRegistrationNumber} 工商注册登记号 <br>
     * ${taxationNumber} 税务登记号 <br>
     * ${institutionsNumber} 事业单位证书号 <br>
     * ${insuranceNumber} 社会保险号 <br>
     * ${agentName} 经办人姓名 <br>
     * ${agentMobile} 经办人手机 <br>
     * ${agentPaperType} 经办人证件类型 <br>
     * ${agentPaperNO} 经办人证件号码 <br>
     * ${agentEmail} 经办人邮箱 <br>
     * ${certLevel} 证书级别 <br>
     * ${validity} 证书有效期,单位为天 <br>
     * ${certPWD} 证书密码[可为空] <br>
     * ${devType} 存储介质代号[可为空] <br>
     * ${extInfos} 扩展信息 <br>
     */
    public String ApplyOrgCert(String strURL) {
        // Required here: tokenID, commonName, paperType, paperNO, certType, agentName, agentMobile
        // and certLevel. Every other parameter is optional.
        try {
            Map<String, String> mapTemp = WebUtil.getURLRequest(strURL);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();

            //******* required params *******//
            String strtokenid = URLEncoder.encode("tokenID");
            if (mapTemp.get(strtokenid) != null &&  !"".equals(URLEncoder.encode(mapTemp.get(strtokenid)))) {
                bundle.putString("tokenID", mapTemp.get(strtokenid));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            // partnerReqNO has no else branch even though it sits among the required checks. If it
            // is missing or empty, the extra is simply omitted.
            String strReqNo = URLEncoder.encode("partnerReqNO");
            if (mapTemp.get(strReqNo) != null &&  !"".equals(URLEncoder.encode(mapTemp.get(strReqNo)))) {
                bundle.putString("partnerReqNO", mapTemp.get(strReqNo));
            }

            String strCommonName = URLEncoder.encode("commonName");
            if (mapTemp.get(strCommonName) != null &&  !"".equals(URLEncoder.encode(mapTemp.get(strCommonName)))) {
                bundle.putString("commonName", mapTemp.get(strCommonName));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strCardType = URLEncoder.encode("paperType");
            if (mapTemp.get(strCardType) != null &&  !"".equals(mapTemp.get(URLEncoder.encode("paperType")))) {
                bundle.putString("paperType", mapTemp.get(strCardType));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strPaperNO = URLEncoder.encode("paperNO");
            if (mapTemp.get(strPaperNO) != null &&  !"".equals(mapTemp.get(URLEncoder.encode("paperNO")))) {
                bundle.putString("paperNO", mapTemp.get(strPaperNO));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strCertType = URLEncoder.encode("certType");
            if (mapTemp.get(strCertType) != null &&  !"".equals(mapTemp.get(strCertType))) {
                bundle.putString("certType", mapTemp.get(strCertType));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            // The organisation numbers from creditNumber to insuranceNumber are all optional. No
            // check here requires at least one of them.
            String strCreditNumber = URLEncoder.encode("creditNumber");
            if (mapTemp.get(strCreditNumber) != null &&  !"".equals(mapTemp.get(strCreditNumber))) {
                bundle.putString("creditNumber", mapTemp.get(strCreditNumber));
            }

            String strOrgNumber = URLEncoder.encode("organizationCode");
            if (mapTemp.get(strOrgNumber) != null &&  !"".equals(mapTemp.get(strOrgNumber))) {
                bundle.putString("organizationCode", mapTemp.get(strOrgNumber));
            }

            String strRegNumber = URLEncoder.encode("icRegistrationNumber");
            if (mapTemp.get(strRegNumber) != null &&  !"".equals(mapTemp.get(strRegNumber))) {
                bundle.putString("icRegistrationNumber", mapTemp.get(strRegNumber));
            }

            String strTaxNumber = URLEncoder.encode("taxationNumber");
            if (mapTemp.get(strTaxNumber) != null &&  !"".equals(mapTemp.get(strTaxNumber))) {
                bundle.putString("taxationNumber", mapTemp.get(strTaxNumber));
            }

            String strInsNumber = URLEncoder.encode("institutionsNumber");
            if (mapTemp.get(strInsNumber) != null &&  !"".equals(mapTemp.get(strInsNumber))) {
                bundle.putString("institutionsNumber", mapTemp.get(strInsNumber));
            }

            String strSoc = URLEncoder.encode("insuranceNumber");
            if (mapTemp.get(strSoc) != null &&  !"".equals(mapTemp.get(strSoc))) {
                bundle.putString("insuranceNumber", mapTemp.get(strSoc));
            }

            // Of the agent fields, only agentName and agentMobile are required. agentPaperType,
            // agentPaperNO and agentEmail below are optional.
            String strOperName = URLEncoder.encode("agentName");
            if (mapTemp.get(strOperName) != null &&  !"".equals(mapTemp.get(strOperName))) {
                bundle.putString("agentName", mapTemp.get(strOperName));
            }else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strOperMobile = URLEncoder.encode("agentMobile");
            if (mapTemp.get(strOperMobile) != null &&  !"".equals(mapTemp.get(strOperMobile))) {
                bundle.putString("agentMobile", mapTemp.get(strOperMobile));
            }else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strOperPaperType = URLEncoder.encode("agentPaperType");
            if (mapTemp.get(strOperPaperType) != null &&  !"".equals(mapTemp.get(strOperPaperType))) {
                bundle.putString("agentPaperType", mapTemp.get(strOperPaperType));
            }

            String strOperPaperNO = URLEncoder.encode("agentPaperNO");
            if (mapTemp.get(strOperPaperNO) != null &&  !"".equals(mapTemp.get(strOperPaperNO))) {
                bundle.putString("agentPaperNO", mapTemp.get(strOperPaperNO));
            }

            String strOperEmail = URLEncoder.encode("agentEmail");
            if (mapTemp.get(strOperEmail) != null &&  !"".equals(mapTemp.get(strOperEmail))) {
                bundle.putString("agentEmail", mapTemp.get(strOperEmail));
            }

            // certLevel is required even though it follows a run of optional fields. If it is
            // missing or empty, the method returns 10001 before the activity starts.
            String strLevel = URLEncoder.encode("certLevel");
            if (mapTemp.get(strLevel) != null &&  !"".equals(mapTemp.get(strLevel))) {
                bundle.putString("certLevel", mapTemp.get(strLevel));
            }else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }


            //******* param as option *******//

            String strValidity = URLEncoder.encode("validity");
            if (mapTemp.get(strValidity) != null &&  !"".equals(mapTemp.get(strValidity))) {
                bundle.putString("validity", mapTemp.get(strValidity));
            }

            String strCertPwd = URLEncoder.encode("certPWD");
            if (mapTemp.get(strCertPwd) != null &&  !"".equals(mapTemp.get(strCertPwd))) {
                bundle.putString("certPWD", mapTemp.get(strCertPwd));
            }

            String strDeviceType = URLEncoder.encode("devType");
            if (mapTemp.get(strDeviceType) != null &&  !"".equals(mapTemp.get(strDeviceType))) {
                bundle.putString("devType", mapTemp.get(strDeviceType));
            }

            String strExtend = URLEncoder.encode("extInfos");
            if (mapTemp.get(strExtend) != null &&  !"".equals(mapTemp.get(strExtend))) {
                bundle.putString("extInfos", mapTemp.get(strExtend));
            }

            // "82" is the OperateState for this request; the other apply methods send "4" and
            // "95".
            bundle.putString("OperateState", "82");
            //******* extension parameter *******//
            bundle.putBoolean("NeedTip", mBNeedTip);


            //******* Call MainActivty *******//
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            // 等待线程返回结果
            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode",10001);
            jsonObject.put("returnMsg","请求参数格式错误");
            return jsonObject.toString();
        }

        mStrResValue = Result.getPayResult();
        return  mStrResValue;
    }

    /**
     * Methods that parse a request string, check its required parameters, pass
     * them to an activity through a bundle, and wait for the result.
     */


    /**
     * Checks tokenID, commonName, paperType, paperNO, certType, agentName, agentMobile and
     * certLevel as required fields. The others are forwarded only when present and non-empty. On
     * the first missing required field it returns a 10001 JSON reply without starting the
     * activity. Otherwise it blocks until sLock is notified and then returns
     * Result.getPayResult().
     */
    public String ApplyOrgCertLite(String strReqValue) {
        try {
            // Any exception in this block, whether from parsing or from starting the activity,
            // ends in the catch at the bottom. That catch sends the same 10001 reply as a missing
            // parameter, so callers cannot tell the two cases apart.
            Map<String, String> tokenMap = WebUtil.getURLRequest(strReqValue);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle mBundle = new Bundle();
            // URLEncoder.encode leaves plain ASCII letters unchanged, so each encoded key equals
            // the literal key. Encoding the value does not change whether it is empty.
            if (tokenMap.get(URLEncoder.encode("tokenID")) == null || "".equals(URLEncoder.encode(tokenMap.get("tokenID")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("tokenID", tokenMap.get(URLEncoder.encode("tokenID")));
            }
            // Optional fields are left out of the bundle when absent or empty, so the activity
            // sees no key rather than an empty string.
            if (tokenMap.get(URLEncoder.encode("partnerReqNO")) != null &&
                    !"".equals(URLEncoder.encode(tokenMap.get("partnerReqNO")))) {
                mBundle.putString("partnerReqNO", tokenMap.get(URLEncoder.encode("partnerReqNO")));
            }
            if (tokenMap.get(URLEncoder.encode("commonName")) == null || "".equals(URLEncoder.encode(tokenMap.get("commonName")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("commonName", tokenMap.get(URLEncoder.encode("commonName")));
            }
            if (tokenMap.get(URLEncoder.encode("paperType")) == null || "".equals(tokenMap.get(URLEncoder.encode("paperType")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("paperType", tokenMap.get(URLEncoder.encode("paperType")));
            }
            if (tokenMap.get(URLEncoder.encode("paperNO")) == null || "".equals(tokenMap.get(URLEncoder.encode("paperNO")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("paperNO", tokenMap.get(URLEncoder.encode("paperNO")));
            }
            if (tokenMap.get(URLEncoder.encode("certType")) == null || "".equals(tokenMap.get(URLEncoder.encode("certType")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("certType", tokenMap.get(URLEncoder.encode("certType")));
            }
            if (tokenMap.get(URLEncoder.encode("creditNumber")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("creditNumber")))) {
                mBundle.putString("creditNumber", tokenMap.get(URLEncoder.encode("creditNumber")));
            }
            if (tokenMap.get(URLEncoder.encode("organizationCode")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("organizationCode")))) {
                mBundle.putString("organizationCode", tokenMap.get(URLEncoder.encode("organizationCode")));
            }
            if (tokenMap.get(URLEncoder.encode("icRegistrationNumber")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("icRegistrationNumber")))) {
                mBundle.putString("icRegistrationNumber", tokenMap.get(URLEncoder.encode("icRegistrationNumber")));
            }
            if (tokenMap.get(URLEncoder.encode("taxationNumber")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("taxationNumber")))) {
                mBundle.putString("taxationNumber", tokenMap.get(URLEncoder.encode("taxationNumber")));
            }
            if (tokenMap.get(URLEncoder.encode("institutionsNumber")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("institutionsNumber")))) {
                mBundle.putString("institutionsNumber", tokenMap.get(URLEncoder.encode("institutionsNumber")));
            }
            if (tokenMap.get(URLEncoder.encode("insuranceNumber")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("insuranceNumber")))) {
                mBundle.putString("insuranceNumber", tokenMap.get(URLEncoder.encode("insuranceNumber")));
            }
            if (tokenMap.get(URLEncoder.encode("agentName")) == null || "".equals(tokenMap.get(URLEncoder.encode("agentName")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("agentName", tokenMap.get(URLEncoder.encode("agentName")));
            }
            if (tokenMap.get(URLEncoder.encode("agentMobile")) == null || "".equals(tokenMap.get(URLEncoder.encode("agentMobile")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("agentMobile", tokenMap.get(URLEncoder.encode("agentMobile")));
            }
            if (tokenMap.get(URLEncoder.encode("agentPaperType")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("agentPaperType")))) {
                mBundle.putString("agentPaperType", tokenMap.get(URLEncoder.encode("agentPaperType")));
            }
            if (tokenMap.get(URLEncoder.encode("agentPaperNO")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("agentPaperNO")))) {
                mBundle.putString("agentPaperNO", tokenMap.get(URLEncoder.encode("agentPaperNO")));
            }
            if (tokenMap.get(URLEncoder.encode("agentEmail")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("agentEmail")))) {
                mBundle.putString("agentEmail", tokenMap.get(URLEncoder.encode("agentEmail")));
            }
            if (tokenMap.get(URLEncoder.encode("certLevel")) == null || "".equals(tokenMap.get(URLEncoder.encode("certLevel")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("certLevel", tokenMap.get(URLEncoder.encode("certLevel")));
            }
            if (tokenMap.get(URLEncoder.encode("validity")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("validity")))) {
                mBundle.putString("validity", tokenMap.get(URLEncoder.encode("validity")));
            }
            if (tokenMap.get(URLEncoder.encode("certPWD")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("certPWD")))) {
                mBundle.putString("certPWD", tokenMap.get(URLEncoder.encode("certPWD")));
            }
            if (tokenMap.get(URLEncoder.encode("devType")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("devType")))) {
                mBundle.putString("devType", tokenMap.get(URLEncoder.encode("devType")));
            }
            if (tokenMap.get(URLEncoder.encode("extInfos")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("extInfos")))) {
                mBundle.putString("extInfos", tokenMap.get(URLEncoder.encode("extInfos")));
            }
            // 96 is this method's OperateState. ChangeCertPWD sends 6, DeleteCert sends 7 and
            // applyCertByFace sends 5, so each request is tagged with its own value.
            mBundle.putString("OperateState", "96");
            mBundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(mBundle);
            mContext.startActivity(intent);
            // The activity is started before waiting. The calling thread then stays blocked here
            // until another thread calls notify or notifyAll on sLock.
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early. The trace is printed and the result below
                    // is still read.
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            JSONObject Json = new JSONObject();
            Json.put("returnCode", 10001);
            Json.put("returnMsg", "请求参数格式错误");
            return Json.toString();
        }
        // This is read only after the wait returns, and it is whatever Result holds at that
        // moment. The same string is kept in mStrResValue.
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    /**
     * tokenID, certID, oldCertPWD and newCertPWD are all required. A missing or empty one returns
     * the 10001 reply before any activity is started; otherwise it blocks on sLock like the other
     * methods.
     */
    public String ChangeCertPWD(String strReqValue) {
        try {
            Map<String, String> tokenMap = WebUtil.getURLRequest(strReqValue);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle mBundle = new Bundle();
            if (tokenMap.get(URLEncoder.encode("tokenID")) == null
                    || "".equals(tokenMap.get(URLEncoder.encode("tokenID")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("tokenID",
                        tokenMap.get(URLEncoder.encode("tokenID")));
            }
            if (tokenMap.get(URLEncoder.encode("certID")) == null
                    || "".equals(tokenMap.get(URLEncoder.encode("certID")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("certID",
                        tokenMap.get(URLEncoder.encode("certID")));
            }
            if (tokenMap.get(URLEncoder.encode("oldCertPWD")) == null
                    || "".equals(tokenMap.get(URLEncoder.encode("oldCertPWD")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("oldCertPWD",
                        tokenMap.get(URLEncoder.encode("oldCertPWD")));
            }
            if (tokenMap.get(URLEncoder.encode("newCertPWD")) == null
                    || "".equals(tokenMap.get(URLEncoder.encode("newCertPWD")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("newCertPWD",
                        tokenMap.get(URLEncoder.encode("newCertPWD")));
            }
            mBundle.putString("OperateState", "6");
            mBundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(mBundle);
            mContext.startActivity(intent);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            JSONObject Json = new JSONObject();
            Json.put("returnCode", 10001);
            Json.put("returnMsg", "请求参数格式错误");
            return Json.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    /**
     * 删除证书
     */
    public String DeleteCert(String strReqValue) {
        // tokenID, certID and certPWD are all required here, whereas ApplyOrgCertLite treats
        // certPWD as optional.
        try {
            Map<String, String> tokenMap = WebUtil.getURLRequest(strReqValue);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle mBundle = new Bundle();
            if (tokenMap.get(URLEncoder.encode("tokenID")) == null
                    || "".equals(tokenMap.get(URLEncoder.encode("tokenID")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("tokenID",
                        tokenMap.get(URLEncoder.encode("tokenID")));
            }
            if (tokenMap.get(URLEncoder.encode("certID")) == null
                    || "".equals(tokenMap.get(URLEncoder.encode("certID")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("certID",
                        tokenMap.get(URLEncoder.encode("certID")));
            }
            if (tokenMap.get(URLEncoder.encode("certPWD")) == null
                    || "".equals(tokenMap.get(URLEncoder.encode("certPWD")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("certPWD",
                        tokenMap.get(URLEncoder.encode("certPWD")));
            }
            mBundle.putString("OperateState", "7");
            mBundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(mBundle);
            mContext.startActivity(intent);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            JSONObject Json = new JSONObject();
            Json.put("returnCode", 10001);
            Json.put("returnMsg", "请求参数格式错误");
            return Json.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    /**
     * tokenID, certType and OCRFlag are required; every other field is forwarded only when present
     * and non-empty. This is the only method that also sends the colours and the debug flag.
     */
    private String applyCertByFace(String strReqValue) {
        try {
            Map<String, String> tokenMap = WebUtil.getURLRequest(strReqValue);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle mBundle = new Bundle();
            // The value is encoded before the empty check, which gives the same result as checking
            // it unencoded.
            if (tokenMap.get(URLEncoder.encode("tokenID")) == null
                    || "".equals(URLEncoder.encode(tokenMap
                    .get("tokenID")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("tokenID",
                        tokenMap.get(URLEncoder.encode("tokenID")));
            }
            // authKeyID is optional here.
            if (tokenMap.get(URLEncoder.encode("authKeyID")) != null
                    && !"".equals(tokenMap
                    .get(URLEncoder.encode("authKeyID")))) {
                mBundle.putString("authKeyID",
                        tokenMap.get(URLEncoder.encode("authKeyID")));
            }
            if (tokenMap.get(URLEncoder.encode("certType")) == null
                    || "".equals(tokenMap
                    .get(URLEncoder.encode("certType")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("certType",
                        tokenMap.get(URLEncoder.encode("certType")));
            }
            if (tokenMap.get(URLEncoder.encode("OCRFlag")) == null
                    || "".equals(tokenMap.get(URLEncoder.encode("OCRFlag")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("OCRFlag",
                        tokenMap.get(URLEncoder.encode("OCRFlag")));
            }
            if (tokenMap.get(URLEncoder.encode("validity")) != null
                    && !"".equals(tokenMap.get(URLEncoder
                    .encode("validity")))) {
                mBundle.putString("validity",
                        tokenMap.get(URLEncoder.encode("validity")));
            }
            if (tokenMap.get(URLEncoder.encode("certPWD")) != null
                    && !"".equals(tokenMap.get(URLEncoder
                    .encode("certPWD")))) {
                mBundle.putString("certPWD",
                        tokenMap.get(URLEncoder.encode("certPWD")));
            }
            if (tokenMap.get(URLEncoder.encode("devType")) != null
                    && !"".equals(tokenMap.get(URLEncoder
                    .encode("devType")))) {
                mBundle.putString("devType",
                        tokenMap.get(URLEncoder.encode("devType")));
            }
            if (tokenMap.get(URLEncoder.encode("OCRKey")) != null
                    && !"".equals(tokenMap.get(URLEncoder.encode("OCRKey")))) {
                mBundle.putString("OCRKey",
                        tokenMap.get(URLEncoder.encode("OCRKey")));
            }
            if (tokenMap.get(URLEncoder.encode("personName")) != null
                    && !"".equals(tokenMap.get(URLEncoder.encode("personName")))) {
                mBundle.putString("personName",
                        tokenMap.get(URLEncoder.encode("personName")));
            }
            if (tokenMap.get(URLEncoder.encode("personID")) != null
                    && !"".equals(tokenMap.get(URLEncoder.encode("personID")))) {
                mBundle.putString("personID",
                        tokenMap.get(URLEncoder.encode("personID")));
            }
            if (tokenMap.get(URLEncoder.encode("personNameEditFlag")) != null
                    && !"".equals(tokenMap.get(URLEncoder.encode("personNameEditFlag")))) {
                mBundle.putString("personNameEditFlag",
                        tokenMap.get(URLEncoder.encode("personNameEditFlag")));
            }
            if (tokenMap.get(URLEncoder.encode("personIDEditFlag")) != null
                    && !"".equals(tokenMap.get(URLEncoder.encode("personIDEditFlag")))) {
                mBundle.putString("personIDEditFlag",
                        tokenMap.get(URLEncoder.encode("personIDEditFlag")));
            }
            if (tokenMap.get(URLEncoder.encode("personIDDisplayFlag")) != null
                    && !"".equals(tokenMap.get(URLEncoder.encode("personIDDisplayFlag")))) {
                mBundle.putString("personIDDisplayFlag",
                        tokenMap.get(URLEncoder.encode("personIDDisplayFlag")));
            }
            mBundle.putString("OperateState", "5");
            mBundle.putBoolean("NeedTip", mBNeedTip);
            // The colours and IsDebug come from this object's fields, not from the request string.
            mBundle.putString("bgcolor", mBGColor);
            mBundle.putString("textcolor", mTextColor);
            mBundle.putBoolean("IsDebug", mBDebug);
            intent.putExtras(mBundle);
            mContext.startActivity(intent);
            // Blocks as in the other methods, and the result is read the same way after wakeup.
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            JSONObject Json = new JSONObject();
            Json.put("returnCode", 10001);
            Json.put("returnMsg", "请求参数格式错误");
            return Json.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    /**
     * Bridges URL-style requests to MainActivity. Each public method checks the query parameters and
     * copies them into the launch Intent. It then blocks the calling thread until the shared lock is
     * notified and returns Result.getPayResult().
     */
 //for synchronous

	/**
	 * deal with x.509 authentication's request.
	 * @param StrURLRequest request URL holding the parameters
	 * @return JSON result string
	 */
	public String CertLogin(String StrURLRequest) {
		// Required: appID, bizSN, randomNumber and certID. tokenID and certPWD are optional. A
		// required key that is missing or empty returns returnCode 10001 without launching
		// anything.
		String strPay = "";
		try {
			// Parameter names are looked up in their URL-encoded form. These names are plain ASCII
			// letters, so encoding leaves them unchanged, e.g. "tokenID" stays "tokenID".
			Map<String, String> mapRequest = WebUtil.getURLRequest(StrURLRequest);
			Intent myIntent = new Intent(mContext, MainActivity.class);
			Bundle mBundle = new Bundle();
			// An optional key that is missing or empty is left out of the Bundle entirely, not
			// stored as "".
			if (mapRequest.get(URLEncoder.encode("tokenID")) == null || "".equals(mapRequest.get(URLEncoder.encode("tokenID")))) {
			} else {
				mBundle.putString("tokenID", mapRequest.get(URLEncoder.encode("tokenID")));
			}
			if (mapRequest.get(URLEncoder.encode("appID")) == null || "".equals(mapRequest.get(URLEncoder.encode("appID")))) {
				JSONObject returnResult = new JSONObject();
				returnResult.put("returnCode", 10001);
				returnResult.put("returnMsg","请求参数格式错误");
				return returnResult.toString();
			} else {
				mBundle.putString("appID", mapRequest.get(URLEncoder.encode("appID")));
				// This global is overwritten before the remaining checks run. A request later
				// rejected for a missing bizSN or certID has still replaced it. Only this copy
				// goes through URLDecoder; the Bundle gets the value exactly as read from the map.
				CommonConst.JSHECACCISTD_SM2_APPID = URLDecoder.decode(mapRequest.get(URLEncoder.encode("appID"))) ;
			}
			if (mapRequest.get(URLEncoder.encode("bizSN")) == null || "".equals(mapRequest.get(URLEncoder.encode("bizSN")))) {
				JSONObject returnResult = new JSONObject();
				returnResult.put("returnCode", 10001);
				returnResult.put("returnMsg","请求参数格式错误");
				return returnResult.toString();
			} else {
				mBundle.putString("bizSN", mapRequest.get(URLEncoder.encode("bizSN")));
			}
			if (mapRequest.get(URLEncoder.encode("randomNumber")) == null || "".equals(mapRequest.get(URLEncoder.encode("randomNumber")))) {
				JSONObject returnResult = new JSONObject();
				returnResult.put("returnCode", 10001);
				returnResult.put("returnMsg","请求参数格式错误");
				return returnResult.toString();
			} else {
				mBundle.putString("randomNumber", mapRequest.get(URLEncoder.encode("randomNumber")));
			}
			if (mapRequest.get(URLEncoder.encode("certID")) == null || "".equals(mapRequest.get(URLEncoder.encode("certID")))) {
				JSONObject returnResult = new JSONObject();
				returnResult.put("returnCode", 10001);
				returnResult.put("returnMsg","请求参数格式错误");
				return returnResult.toString();
			} else {
				mBundle.putString("certID", mapRequest.get(URLEncoder.encode("certID")));
			}
			if (mapRequest.get(URLEncoder.encode("certPWD")) == null || "".equals(mapRequest.get(URLEncoder.encode("certPWD")))) {
			} else {
				mBundle.putString("certPWD", mapRequest.get(URLEncoder.encode("certPWD")));
			}
			// "8" is shared with CertLoginUI; the signing methods send "9" and BatchSign sends
			// "58". Keep each method's value unchanged, since it is all that tells MainActivity
			// which request this is.
			mBundle.putString("OperateState", "8");
			mBundle.putBoolean("NeedTip", mBNeedTip);  //是否需要小对话框提示等待信息
			myIntent.putExtras(mBundle);
			// Together with overridePendingTransition(0, 0) this suppresses the transition, both
			// from the flag and from the Activity's pending animation.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			mContext.startActivity(myIntent);
			mContext.overridePendingTransition(0, 0);
			// wait() has no timeout, so the caller stays blocked until the lock is notified or the
			// thread is interrupted. Blocking here on the main thread would also stall the
			// Activity just started, so call this from a worker thread.
			synchronized (UniTrust.sLock) {
				try
				{
					UniTrust.sLock.wait();  //wait for pay result
				} catch (InterruptedException e)
				{
					// After an interrupt, execution still falls through and returns whatever
					// Result.getPayResult() holds at that moment.
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Any exception in the block, not only a bad parameter, produces the same 10001
			// format-error result. A failure from startActivity is reported this way too.
			JSONObject returnResult = new JSONObject();
			returnResult.put("returnCode", 10001);
			returnResult.put("returnMsg","请求参数格式错误");
			return returnResult.toString();
		}
		// Read after leaving the synchronized block, so the value reflects whatever was stored
		// when the lock was released.
		mStrResValue = Result.getPayResult();
		strPay =  mStrResValue;
		return strPay;
	}


	/**
	 * deal with x.509 authentication's request(with ui).
	 * @param StrURLRequest request URL holding the parameters
	 * @return JSON result string
	 */
	public String CertLoginUI(String StrURLRequest) {
		// Same flow as CertLogin, but tokenID is required and certID becomes optional. Required:
		// tokenID, appID, bizSN, randomNumber. Optional: certID, certPWD.
		String strPay = "";
		try {
			Map<String, String> mapRequest = WebUtil.getURLRequest(StrURLRequest);
			Intent myIntent = new Intent(mContext, MainActivity.class);
			Bundle mBundle = new Bundle();
			if (mapRequest.get(URLEncoder.encode("tokenID")) == null || "".equals(mapRequest.get(URLEncoder.encode("tokenID")))) {
				JSONObject returnResult = new JSONObject();
				returnResult.put("returnCode", 10001);
				returnResult.put("returnMsg","请求参数格式错误");
				return returnResult.toString();
			} else {
				mBundle.putString("tokenID", mapRequest.get(URLEncoder.encode("tokenID")));
			}
			if (mapRequest.get(URLEncoder.encode("appID")) == null || "".equals(mapRequest.get(URLEncoder.encode("appID")))) {
				JSONObject returnResult = new JSONObject();
				returnResult.put("returnCode", 10001);
				returnResult.put("returnMsg","请求参数格式错误");
				return returnResult.toString();
			} else {
				mBundle.putString("appID", mapRequest.get(URLEncoder.encode("appID")));
				CommonConst.JSHECACCISTD_SM2_APPID = URLDecoder.decode(mapRequest.get(URLEncoder.encode("appID"))) ;

			}
			if (mapRequest.get(URLEncoder.encode("bizSN")) == null || "".equals(mapRequest.get(URLEncoder.encode("bizSN")))) {
				JSONObject returnResult = new JSONObject();
				returnResult.put("returnCode", 10001);
				returnResult.put("returnMsg","请求参数格式错误");
				return returnResult.toString();
			} else {
				mBundle.putString("bizSN", mapRequest.get(URLEncoder.encode("bizSN")));
			}
			if (mapRequest.get(URLEncoder.encode("randomNumber")) == null || "".equals(mapRequest.get(URLEncoder.encode("randomNumber")))) {
				JSONObject returnResult = new JSONObject();
				returnResult.put("returnCode", 10001);
				returnResult.put("returnMsg","请求参数格式错误");
				return returnResult.toString();
			} else {
				mBundle.putString("randomNumber", mapRequest.get(URLEncoder.encode("randomNumber")));
			}
			// Unlike CertLogin, a missing or empty certID is accepted here and simply left out of
			// the Bundle.
			if (mapRequest.get(URLEncoder.encode("certID")) == null || "".equals(mapRequest.get(URLEncoder.encode("certID")))) {
			} else {
				mBundle.putString("certID", mapRequest.get(URLEncoder.encode("certID")));
			}
			if (mapRequest.get(URLEncoder.encode("certPWD")) == null || "".equals(mapRequest.get(URLEncoder.encode("certPWD")))) {
			} else {
				mBundle.putString("certPWD", mapRequest.get(URLEncoder.encode("certPWD")));
			}
			mBundle.putString("OperateState", "8");
			mBundle.putBoolean("NeedTip", mBNeedTip);  //是否需要小对话框提示等待信息
			myIntent.putExtras(mBundle);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			mContext.startActivity(myIntent);
			mContext.overridePendingTransition(0, 0);
			synchronized (UniTrust.sLock) {
				try
				{
					UniTrust.sLock.wait();  //wait for pay result
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			JSONObject returnResult = new JSONObject();
			returnResult.put("returnCode", 10001);
			returnResult.put("returnMsg","请求参数格式错误");
			return returnResult.toString();
		}
		mStrResValue = Result.getPayResult();
		strPay =  mStrResValue;
		return strPay;
	}



	/**
	 * deal with x.509 signature's request.
	 * @param StrURLRequest request URL holding the parameters
	 * @return JSON result string
	 */
	public String Sign(String StrURLRequest) {
		// Required: appID, bizSN, message and certID. tokenID and certPWD are optional. msgWrapper
		// defaults to "0".
		String strPay = "";
		try {
			Map<String, String> mapRequest = WebUtil.getURLRequest(StrURLRequest);
			Intent myIntent = new Intent(mContext, MainActivity.class);
			Bundle mBundle = new Bundle();
			if (mapRequest.get(URLEncoder.encode("tokenID")) == null || "".equals(mapRequest.get(URLEncoder.encode("tokenID")))) {
			} else {
				mBundle.putString("tokenID", mapRequest.get(URLEncoder.encode("tokenID")));
			}
			if (mapRequest.get(URLEncoder.encode("appID")) == null || "".equals(mapRequest.get(URLEncoder.encode("appID")))) {
				JSONObject returnResult = new JSONObject();
				returnResult.put("returnCode", 10001);
				returnResult.put("returnMsg","请求参数格式错误");
				return returnResult.toString();
			} else {
				mBundle.putString("appID", mapRequest.get(URLEncoder.encode("appID")));
				CommonConst.JSHECACCISTD_SM2_APPID = URLDecoder.decode(mapRequest.get(URLEncoder.encode("appID"))) ;
			}
			if (mapRequest.get(URLEncoder.encode("bizSN")) == null || "".equals(mapRequest.get(URLEncoder.encode("bizSN")))) {
				JSONObject returnResult = new JSONObject();
				returnResult.put("returnCode", 10001);
				returnResult.put("returnMsg","请求参数格式错误");
				return returnResult.toString();
			} else {
				mBundle.putString("bizSN", mapRequest.get(URLEncoder.encode("bizSN")));
			}
			if (mapRequest.get(URLEncoder.encode("message")) == null || "".equals(mapRequest.get(URLEncoder.encode("message")))) {
				JSONObject returnResult = new JSONObject();
				returnResult.put("returnCode", 10001);
				returnResult.put("returnMsg","请求参数格式错误");
				return returnResult.toString();
			} else {
				mBundle.putString("message", mapRequest.get(URLEncoder.encode("message")));
			}
			// Only absence is checked here. An empty msgWrapper is passed through as "", and only
			// a missing one becomes "0".
			if (mapRequest.get(URLEncoder.encode("msgWrapper")) != null) {
				mBundle.putString("msgWrapper", mapRequest.get(URLEncoder.encode("msgWrapper")));
			} else {
				mBundle.putString("msgWrapper", "0");
			}
			if (mapRequest.get(URLEncoder.encode("certID")) == null || "".equals(mapRequest.get(URLEncoder.encode("certID")))) {
				JSONObject returnResult = new JSONObject();
				returnResult.put("returnCode", 10001);
				returnResult.put("returnMsg","请求参数格式错误");
				return returnResult.toString();
			} else {
				mBundle.putString("certID", mapRequest.get(URLEncoder.encode("certID")));
			}
			if (mapRequest.get(URLEncoder.encode("certPWD")) == null || "".equals(mapRequest.get(URLEncoder.encode("certPWD")))) {
			} else {
				mBundle.putString("certPWD", mapRequest.get(URLEncoder.encode("certPWD")));
			}
			// "9" is shared with SignUI.
			mBundle.putString("OperateState", "9");
			mBundle.putBoolean("NeedTip", mBNeedTip);  //是否需要小对话框提示等待信息
			myIntent.putExtras(mBundle);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			mContext.startActivity(myIntent);
			mContext.overridePendingTransition(0, 0);
			synchronized (UniTrust.sLock) {
				try
				{
					UniTrust.sLock.wait();  //wait for pay result
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			JSONObject returnResult = new JSONObject();
			returnResult.put("returnCode", 10001);
			returnResult.put("returnMsg","请求参数格式错误");
			return returnResult.toString();
		}
		mStrResValue = Result.getPayResult();
		strPay =  mStrResValue;
		return strPay;
	}


	/**
	 * deal with x.509 signature's request(with ui).
	 * @param StrURLRequest request URL holding the parameters
	 * @return JSON result string
	 */
	public String SignUI(String StrURLRequest) {
		// Same as Sign, but tokenID is required and certID is optional.
		String strPay = "";
		try {
			Map<String, String> mapRequest = WebUtil.getURLRequest(StrURLRequest);
			Intent myIntent = new Intent(mContext, MainActivity.class);
			Bundle mBundle = new Bundle();
			if (mapRequest.get(URLEncoder.encode("tokenID")) == null || "".equals(mapRequest.get(URLEncoder.encode("tokenID")))) {
				JSONObject returnResult = new JSONObject();
				returnResult.put("returnCode", 10001);
				returnResult.put("returnMsg","请求参数格式错误");
				return returnResult.toString();
			} else {
				mBundle.putString("tokenID", mapRequest.get(URLEncoder.encode("tokenID")));
			}
			if (mapRequest.get(URLEncoder.encode("appID")) == null || "".equals(mapRequest.get(URLEncoder.encode("appID")))) {
				JSONObject returnResult = new JSONObject();
				returnResult.put("returnCode", 10001);
				returnResult.put("returnMsg","请求参数格式错误");
				return returnResult.toString();
			} else {
				mBundle.putString("appID", mapRequest.get(URLEncoder.encode("appID")));
				CommonConst.JSHECACCISTD_SM2_APPID = URLDecoder.decode(mapRequest.get(URLEncoder.encode("appID"))) ;
			}
			if (mapRequest.get(URLEncoder.encode("bizSN")) == null || "".equals(mapRequest.get(URLEncoder.encode("bizSN")))) {
				JSONObject returnResult = new JSONObject();
				returnResult.put("returnCode", 10001);
				returnResult.put("returnMsg","请求参数格式错误");
				return returnResult.toString();
			} else {
				mBundle.putString("bizSN", mapRequest.get(URLEncoder.encode("bizSN")));
			}
			if (mapRequest.get(URLEncoder.encode("message")) == null || "".equals(mapRequest.get(URLEncoder.encode("message")))) {
				JSONObject returnResult = new JSONObject();
				returnResult.put("returnCode", 10001);
				returnResult.put("returnMsg","请求参数格式错误");
				return returnResult.toString();
			} else {
				mBundle.putString("message", mapRequest.get(URLEncoder.encode("message")));
			}
			if (mapRequest.get(URLEncoder.encode("msgWrapper")) != null) {
				mBundle.putString("msgWrapper", mapRequest.get(URLEncoder.encode("msgWrapper")));
			} else {
				mBundle.putString("msgWrapper", "0");
			}
			// Unlike Sign, a missing or empty certID is allowed and omitted from the Bundle.
			if (mapRequest.get(URLEncoder.encode("certID")) == null || "".equals(mapRequest.get(URLEncoder.encode("certID")))) {
			} else {
				mBundle.putString("certID", mapRequest.get(URLEncoder.encode("certID")));
			}
			if (mapRequest.get(URLEncoder.encode("certPWD")) == null || "".equals(mapRequest.get(URLEncoder.encode("certPWD")))) {
			} else {
				mBundle.putString("certPWD", mapRequest.get(URLEncoder.encode("certPWD")));
			}
			mBundle.putString("OperateState", "9");
			mBundle.putBoolean("NeedTip", mBNeedTip);  //是否需要小对话框提示等待信息
			myIntent.putExtras(mBundle);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			mContext.startActivity(myIntent);
			mContext.overridePendingTransition(0, 0);
			synchronized (UniTrust.sLock) {
				try
				{
					UniTrust.sLock.wait();  //wait for pay result
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			JSONObject returnResult = new JSONObject();
			returnResult.put("returnCode", 10001);
			returnResult.put("returnMsg","请求参数格式错误");
			return returnResult.toString();
		}
		mStrResValue = Result.getPayResult();
		strPay =  mStrResValue;
		return strPay;
	}


	/**
	 * deal with x.509 batch signature's request.
	 * @param StrURLRequest request URL holding the parameters
	 * @return JSON result string
	 */
	public String BatchSign(String StrURLRequest) {
		// Required: tokenID, appID, bizSN, messages and certID. Only certPWD is optional, and
		// msgWrapper defaults to "0".
		String strPay = "";
		try {
			Map<String, String> mapRequest = WebUtil.getURLRequest(StrURLRequest);
			Intent myIntent = new Intent(mContext, MainActivity.class);
			Bundle mBundle = new Bundle();
			if (mapRequest.get(URLEncoder.encode("tokenID")) == null || "".equals(mapRequest.get(URLEncoder.encode("tokenID")))) {
				JSONObject returnResult = new JSONObject();
				returnResult.put("returnCode", 10001);
				returnResult.put("returnMsg","请求参数格式错误");
				return returnResult.toString();
			} else {
				mBundle.putString("tokenID", mapRequest.get(URLEncoder.encode("tokenID")));
			}
			if (mapRequest.get(URLEncoder.encode("appID")) == null || "".equals(mapRequest.get(URLEncoder.encode("appID")))) {
				JSONObject returnResult = new JSONObject();
				returnResult.put("returnCode", 10001);
				returnResult.put("returnMsg","请求参数格式错误");
				return returnResult.toString();
			} else {
				mBundle.putString("appID", mapRequest.get(URLEncoder.encode("appID")));
				CommonConst.JSHECACCISTD_SM2_APPID = URLDecoder.decode(mapRequest.get(URLEncoder.encode("appID"))) ;
			}
			if (mapRequest.get(URLEncoder.encode("bizSN")) == null || "".equals(mapRequest.get(URLEncoder.encode("bizSN")))) {
				JSONObject returnResult = new JSONObject();
				returnResult.put("returnCode", 10001);
				returnResult.put("returnMsg","请求参数格式错误");
				return returnResult.toString();
			} else {
				mBundle.putString("bizSN", mapRequest.get(URLEncoder.encode("bizSN")));
			}
			// The whole batch arrives as a single "messages" string and is forwarded unchanged
			// under that key, not under "message".
			if (mapRequest.get(URLEncoder.encode("messages")) == null || "".equals(mapRequest.get(URLEncoder.encode("messages")))) {
				JSONObject returnResult = new JSONObject();
				returnResult.put("returnCode", 10001);
				returnResult.put("returnMsg","请求参数格式错误");
				return returnResult.toString();
			} else {
				mBundle.putString("messages", mapRequest.get(URLEncoder.encode("messages")));
			}
			// As in Sign, an empty msgWrapper is kept as "" and only a missing one becomes "0".
			if (mapRequest.get(URLEncoder.encode("msgWrapper")) != null) {
				mBundle.putString("msgWrapper", mapRequest.get(URLEncoder.encode("msgWrapper")));
			} else {
				mBundle.putString("msgWrapper", "0");
			}
			if (mapRequest.get(URLEncoder.encode("certID")) == null || "".equals(mapRequest.get(URLEncoder.encode("certID")))) {
				JSONObject returnResult = new JSONObject();
				returnResult.put("returnCode", 10001);
				returnResult.put("returnMsg","请求参数格式错误");
				return returnResult.toString();
			} else {
				mBundle.putString("certID", mapRequest.get(URLEncoder.encode("certID")));
			}
			if (mapRequest.get(URLEncoder.encode("certPWD")) == null || "".equals(mapRequest.get(URLEncoder.encode("certPWD")))) {
			} else {
				mBundle.putString("certPWD", mapRequest.get(URLEncoder.encode("certPWD")));
			}
			mBundle.putString("OperateState", "58");
			mBundle.putBoolean("NeedTip", mBNeedTip);  //是否需要小对话框提示等待信息
			myIntent.putExtras(mBundle);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			mContext.startActivity(myIntent);
			mContext.overridePendingTransition(0, 0);
			synchronized (UniTrust.sLock) {
				try
				{
					UniTrust.sLock.wait();  //wait for pay result
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			JSONObject returnResult = new JSONObject();
			returnResult.put("returnCode", 10001);
			returnResult.put("returnMsg","请求参数格式错误");
			return returnResult.toString();
		}
		mStrResValue = Result.getPayResult();
		strPay =  mStrResValue;
		return strPay;
	}

    /**
     * Builds an extras bundle from a URL-style request string and opens MainActivity with it. It then
     * blocks the calling thread until sLock is notified and returns the string held by
     * Result.getPayResult(). A failed check or any exception returns JSON with returnCode 10001
     * instead.
     */
//是否需要确定对话框

	/*****************************************************
	 * 描述 : 字符串结果返回
	 * 函数 : BatchSignUI
	 * 输入 : string strReq
	 * 输出 : string
	 * 返回 : 处理结果
	 */
	public String BatchSignUI(String strReq)
	{
		// Call this off the Android main thread. The started activity runs on that thread, so
		// waiting there leaves nothing to notify sLock.
		try
		{
			String strtokenID;
			String strappID;
			String strbizSN;
			String strmessages;
			// Keys are looked up in URL-encoded form. For these plain ASCII names the encoded form
			// is the name itself, e.g. "tokenID" stays "tokenID".
			Map<String, String> Map = WebUtil.getURLRequest(strReq);
			Intent Intent = new Intent(mContext, MainActivity.class);
			Bundle mBundle = new Bundle();

			// tokenID, appID, bizSN and messages are required. A null or empty value returns 10001
			// before the screen is launched.
			if (null == Map.get(URLEncoder.encode("tokenID")) || "".equals(Map.get(URLEncoder.encode("tokenID"))))
			{
				net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
				jsonobj.put("returnCode", 10001);
				jsonobj.put("returnMsg", "请求参数格式错误");
				return jsonobj.toString();
			}
			else
			{
				strtokenID = Map.get(URLEncoder.encode("tokenID"));
				mBundle.putString("tokenID", strtokenID);
			}

			if (null == Map.get(URLEncoder.encode("appID")) || "".equals(Map.get(URLEncoder.encode("appID"))))
			{
				net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
				jsonobj.put("returnCode", 10001);
				jsonobj.put("returnMsg", "请求参数格式错误");
				return jsonobj.toString();
			}
			else
			{
				strappID = Map.get(URLEncoder.encode("appID"));
				mBundle.putString("appID", strappID);
				// This replaces the process-wide app ID before bizSN and messages are checked. A
				// request rejected for a later missing field still leaves it changed. The bundle
				// keeps the raw value, but this copy is URL-decoded, so "a%2Bb" becomes "a+b" here
				// only.
				CommonConst.JSHECACCISTD_SM2_APPID = URLDecoder.decode(Map.get(URLEncoder.encode("appID")));
			}

			if (null == Map.get(URLEncoder.encode("bizSN")) || "".equals(Map.get(URLEncoder.encode("bizSN"))))
			{
				net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
				jsonobj.put("returnCode", 10001);
				jsonobj.put("returnMsg", "请求参数格式错误");
				return jsonobj.toString();
			}
			else
			{
				strbizSN = Map.get(URLEncoder.encode("bizSN"));
				mBundle.putString("bizSN", strbizSN);
			}

			if (null == Map.get(URLEncoder.encode("messages")) || "".equals(Map.get(URLEncoder.encode("messages"))))
			{
				net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
				jsonobj.put("returnCode", 10001);
				jsonobj.put("returnMsg", "请求参数格式错误");
				return jsonobj.toString();
			}
			else
			{
				strmessages = Map.get(URLEncoder.encode("messages"));
				mBundle.putString("messages", strmessages);
			}

			// msgWrapper is optional. A missing one defaults to "0"; an empty one is forwarded as
			// is.
			if (null != Map.get(URLEncoder.encode("msgWrapper")))
			{
				mBundle.putString("msgWrapper", Map.get(URLEncoder.encode("msgWrapper")));
			}
			else
			{
				mBundle.putString("msgWrapper", "0");
			}
			
			mBundle.putString("OperateState", "58");
			mBundle.putBoolean("NeedTip", mBNeedTip);
			Intent.putExtras(mBundle);
			// NO_ANIMATION together with overridePendingTransition(0, 0) opens the screen with no
			// transition in either direction.
			Intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);				
			mContext.startActivity(Intent);
			mContext.overridePendingTransition(0, 0);	
			// There is no timeout and no condition recheck, so the first notify on sLock releases
			// this call. An interrupt is only printed, and the method still goes on to read the
			// result.
			synchronized(sLock)
			{
				try
				{
					sLock.wait();
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			// Any exception lands here with the same 10001 reply as a missing field, including a
			// failure in WebUtil.getURLRequest or a null mContext.
			net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
			jsonobj.put("returnCode", 10001);
			jsonobj.put("returnMsg", "请求参数格式错误");
			return jsonobj.toString();
		}
		// The reply is not built here. It is whatever the launched screen left in Result by the
		// time the wait ended.
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}


	public String Scan(String strReq)
	{
		// This follows the same flow as ScanUI and sends the same OperateState "10". The only
		// difference is that certID is required here.
		try
		{
			String strtokenID;
			String strappID;
			String strQRContent;
			String strbizSN;
			Map<String, String> Map = WebUtil.getURLRequest(strReq);
			Intent Intent = new Intent(mContext, MainActivity.class);
			Bundle mBundle = new Bundle();
			if (null == Map.get(URLEncoder.encode("tokenID")) || "".equals(Map.get(URLEncoder.encode("tokenID"))))
			{
				net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
				jsonobj.put("returnCode", 10001);
				jsonobj.put("returnMsg", "请求参数格式错误");
				return jsonobj.toString();
			}
			else
			{
				strtokenID = Map.get(URLEncoder.encode("tokenID"));
				mBundle.putString("tokenID", strtokenID);
			}


			if (null == Map.get(URLEncoder.encode("appID")) || "".equals(Map.get(URLEncoder.encode("appID"))))
			{
				net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
				jsonobj.put("returnCode", 10001);
				jsonobj.put("returnMsg", "请求参数格式错误");
				return jsonobj.toString();
			}
			else
			{
				strappID = Map.get(URLEncoder.encode("appID"));
				mBundle.putString("appID", strappID);
				// As in BatchSignUI, the decoded app ID is stored globally before the later checks
				// run.
				CommonConst.JSHECACCISTD_SM2_APPID = URLDecoder.decode(Map.get(URLEncoder.encode("appID")));
			}


			if (null == Map.get(URLEncoder.encode("QRContent")) || "".equals(Map.get(URLEncoder.encode("QRContent"))))
			{
				net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
				jsonobj.put("returnCode", 10001);
				jsonobj.put("returnMsg", "请求参数格式错误");
				return jsonobj.toString();
			}
			else
			{
				strQRContent = Map.get(URLEncoder.encode("QRContent"));
				mBundle.putString("QRContent", strQRContent);
			}

			// bizSN is optional here; a missing value and an empty value both forward "".
			if (null != Map.get(URLEncoder.encode("bizSN"))&&!("".equals(Map.get(URLEncoder.encode("bizSN")))))
			{
				strbizSN = Map.get(URLEncoder.encode("bizSN"));
				mBundle.putString("bizSN", strbizSN);
			}
			else
			{
				strbizSN = "";
				mBundle.putString("bizSN", strbizSN);
			}

			String strmode;
			if (null == Map.get(URLEncoder.encode("scanMode")) || "".equals(Map.get(URLEncoder.encode("scanMode"))))
			{
				net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
				jsonobj.put("returnCode", 10001);
				jsonobj.put("returnMsg", "请求参数格式错误");
				return jsonobj.toString();
			}
			else
			{
				// Matching ignores case. A non-empty scanMode other than explicit or implicit
				// passes the check but puts no scanMode key in the bundle.
				if ("explicit".equals(Map.get(URLEncoder.encode("scanMode")).toLowerCase()))
				{
					strmode = "1";
					mBundle.putString("scanMode", strmode);
				}
				if ("implicit".equals(Map.get(URLEncoder.encode("scanMode")).toLowerCase()))
				{
					strmode = "0";
					mBundle.putString("scanMode", strmode);
				}
			}
			
			if (null != Map.get(URLEncoder.encode("message")))
			{
				mBundle.putString("message", Map.get(URLEncoder.encode("message")));
			}
			else
			{
				mBundle.putString("message", "");
			}
			
			if (null != Map.get(URLEncoder.encode("encryptData")))
			{
				mBundle.putString("encryptData", Map.get(URLEncoder.encode("encryptData")));
			}
			else
			{
				mBundle.putString("encryptData", "");
			}
			
			if (null != Map.get(URLEncoder.encode("callbackURL")))
			{
				mBundle.putString("callbackURL", Map.get(URLEncoder.encode("callbackURL")));
			}
			else
			{
				mBundle.putString("callbackURL", "");
			}
			
			// An unrecognised scanType leaves the key out entirely. Only a missing scanType sends
			// "", and an empty one also leaves the key out.
			if (null != Map.get(URLEncoder.encode("scanType")))
			{
				if ("login".equals(Map.get(URLEncoder.encode("scanType")).toLowerCase()))
				{
					mBundle.putString("scanType", "login");
				}
				if ("sign".equals(Map.get(URLEncoder.encode("scanType")).toLowerCase()))
				{
					mBundle.putString("scanType", "sign");
				}
				if ("decrypt".equals(Map.get(URLEncoder.encode("scanType")).toLowerCase()))
				{
					mBundle.putString("scanType", "decrypt");
				}
			}
			else
			{
				mBundle.putString("scanType", "");
			}
			
			// There is no "0" default here, unlike BatchSignUI, so a missing msgWrapper leaves the
			// key absent.
			if (null != Map.get(URLEncoder.encode("msgWrapper")))
			{
				mBundle.putString("msgWrapper", Map.get(URLEncoder.encode("msgWrapper")));
			}			
			
			// In this method a missing or empty certID rejects the request with 10001.
			if (null == Map.get(URLEncoder.encode("certID")) || "".equals(Map.get(URLEncoder.encode("certID"))))
			{
				net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
				jsonobj.put("returnCode", 10001);
				jsonobj.put("returnMsg", "请求参数格式错误");
				return jsonobj.toString();
			}
			else
			{
				mBundle.putString("certID", Map.get(URLEncoder.encode("certID")));
			}

			// certPWD is forwarded only when it is non-empty; otherwise the key is absent.
			if (null != Map.get(URLEncoder.encode("certPWD")) && !"".equals(Map.get(URLEncoder.encode("certPWD"))))
			{
				mBundle.putString("certPWD", Map.get(URLEncoder.encode("certPWD")));
			}
			mBundle.putString("OperateState", "10");
			mBundle.putBoolean("NeedTip", mBNeedTip);
			Intent.putExtras(mBundle);
			mContext.startActivity(Intent);
			synchronized(sLock)
			{
				try
				{
					sLock.wait();
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}

		}
		catch (Exception e)
		{
			net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
			jsonobj.put("returnCode", 10001);
			jsonobj.put("returnMsg", "请求参数格式错误");
			return jsonobj.toString();
		}
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}


	/*****************************************************
	 * 描述 : 字符串结果返回
	 * 函数 : ScanUI
	 * 输入 : string strReq
	 * 输出 : string
	 * 返回 : 处理结果
	 */
	public String ScanUI(String strReq)
	{
		// The checks and bundle keys mirror Scan, including the scanMode and scanType rules. The
		// only difference is that certID is optional.
		try
		{
			String strtokenID;
			String strappID;
			String strQRContent;
			String strbizSN;
			Map<String, String> Map = WebUtil.getURLRequest(strReq);
			Intent Intent = new Intent(mContext, MainActivity.class);
			Bundle mBundle = new Bundle();
			if (null == Map.get(URLEncoder.encode("tokenID")) || "".equals(Map.get(URLEncoder.encode("tokenID"))))
			{
				net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
				jsonobj.put("returnCode", 10001);
				jsonobj.put("returnMsg", "请求参数格式错误");
				return jsonobj.toString();
			}
			else
			{
				strtokenID = Map.get(URLEncoder.encode("tokenID"));
				mBundle.putString("tokenID", strtokenID);
			}


			if (null == Map.get(URLEncoder.encode("appID")) || "".equals(Map.get(URLEncoder.encode("appID"))))
			{
				net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
				jsonobj.put("returnCode", 10001);
				jsonobj.put("returnMsg", "请求参数格式错误");
				return jsonobj.toString();
			}
			else
			{
				strappID = Map.get(URLEncoder.encode("appID"));
				mBundle.putString("appID", strappID);
				CommonConst.JSHECACCISTD_SM2_APPID = URLDecoder.decode(Map.get(URLEncoder.encode("appID")));
			}


			if (null == Map.get(URLEncoder.encode("QRContent")) || "".equals(Map.get(URLEncoder.encode("QRContent"))))
			{
				net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
				jsonobj.put("returnCode", 10001);
				jsonobj.put("returnMsg", "请求参数格式错误");
				return jsonobj.toString();
			}
			else
			{
				strQRContent = Map.get(URLEncoder.encode("QRContent"));
				mBundle.putString("QRContent", strQRContent);
			}

			if (null != Map.get(URLEncoder.encode("bizSN"))&&!("".equals(Map.get(URLEncoder.encode("bizSN")))))
			{
				strbizSN = Map.get(URLEncoder.encode("bizSN"));
				mBundle.putString("bizSN", strbizSN);
			}
			else
			{
				strbizSN = "";
				mBundle.putString("bizSN", strbizSN);
			}

			String strmode;
			if (null == Map.get(URLEncoder.encode("scanMode")) || "".equals(Map.get(URLEncoder.encode("scanMode"))))
			{
				net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
				jsonobj.put("returnCode", 10001);
				jsonobj.put("returnMsg", "请求参数格式错误");
				return jsonobj.toString();
			}
			else
			{
				if ("explicit".equals(Map.get(URLEncoder.encode("scanMode")).toLowerCase()))
				{
					strmode = "1";
					mBundle.putString("scanMode", strmode);
				}
				if ("implicit".equals(Map.get(URLEncoder.encode("scanMode")).toLowerCase()))
				{
					strmode = "0";
					mBundle.putString("scanMode", strmode);
				}
			}
			
			if (null != Map.get(URLEncoder.encode("message")))
			{
				mBundle.putString("message", Map.get(URLEncoder.encode("message")));
			}
			else
			{
				mBundle.putString("message", "");
			}
			
			if (null != Map.get(URLEncoder.encode("encryptData")))
			{
				mBundle.putString("encryptData", Map.get(URLEncoder.encode("encryptData")));
			}
			else
			{
				mBundle.putString("encryptData", "");
			}
			
			if (null != Map.get(URLEncoder.encode("callbackURL")))
			{
				mBundle.putString("callbackURL", Map.get(URLEncoder.encode("callbackURL")));
			}
			else
			{
				mBundle.putString("callbackURL", "");
			}
			
			if (null != Map.get(URLEncoder.encode("scanType")))
			{
				if ("login".equals(Map.get(URLEncoder.encode("scanType")).toLowerCase()))
				{
					mBundle.putString("scanType", "login");
				}
				if ("sign".equals(Map.get(URLEncoder.encode("scanType")).toLowerCase()))
				{
					mBundle.putString("scanType", "sign");
				}
				if ("decrypt".equals(Map.get(URLEncoder.encode("scanType")).toLowerCase()))
				{
					mBundle.putString("scanType", "decrypt");
				}
			}
			else
			{
				mBundle.putString("scanType", "");
			}
			
			if (null != Map.get(URLEncoder.encode("msgWrapper")))
			{
				mBundle.putString("msgWrapper", Map.get(URLEncoder.encode("msgWrapper")));
			}			
			
			// certID is forwarded only when non-empty. Without it the request still launches.
			if (null != Map.get(URLEncoder.encode("certID")) && !"".equals(Map.get(URLEncoder.encode("certID"))))
			{
				mBundle.putString("certID", Map.get(URLEncoder.encode("certID")));
			}

			if (null != Map.get(URLEncoder.encode("certPWD")) && !"".equals(Map.get(URLEncoder.encode("certPWD"))))
			{
				mBundle.putString("certPWD", Map.get(URLEncoder.encode("certPWD")));
			}
			mBundle.putString("OperateState", "10");
			mBundle.putBoolean("NeedTip", mBNeedTip);
			Intent.putExtras(mBundle);
			mContext.startActivity(Intent);
			synchronized(sLock)
			{
				try
				{
					sLock.wait();
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}

		}
		catch (Exception e)
		{
			net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
			jsonobj.put("returnCode", 10001);
			jsonobj.put("returnMsg", "请求参数格式错误");
			return jsonobj.toString();
		}
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}


	/*****************************************************
	 * 描述 : 字符串结果返回
	 * 函数 : QRLogin
	 * 输入 : string strReq
	 * 输出 : string
	 * 返回 : 处理结果
	 */
	private String QRLogin(String strReq)
	{
		try
		{
			// Requires tokenID, appID and QRContent and sends OperateState "26". No bizSN,
			// scanMode or scanType is added.
			String strtokenID;
			String strappID;
			String strQRContent;
			Map<String, String> Map = WebUtil.getURLRequest(strReq);
			Intent Intent = new Intent(mContext, MainActivity.class);
			Bundle mBundle = new Bundle();
			if (null == Map.get(URLEncoder.encode("tokenID")) || "".equals(Map.get(URLEncoder.encode("tokenID"))))
			{
				net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
				jsonobj.put("returnCode", 10001);
				jsonobj.put("returnMsg", "请求参数格式错误");
				return jsonobj.toString();
			}
			else
			{
				strtokenID = Map.get(URLEncoder.encode("tokenID"));
				mBundle.putString("tokenID", strtokenID);
			}

			if (null == Map.get(URLEncoder.encode("appID")) || "".equals(Map.get(URLEncoder.encode("appID"))))
			{
				net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
				jsonobj.put("returnCode", 10001);
				jsonobj.put("returnMsg", "请求参数格式错误");
				return jsonobj.toString();
			}
			else
			{
				strappID = Map.get(URLEncoder.encode("appID"));
				mBundle.putString("appID", strappID);
				CommonConst.JSHECACCISTD_SM2_APPID = URLDecoder.decode(Map.get(URLEncoder.encode("appID")));
			}

			if (null == Map.get(URLEncoder.encode("QRContent")) || "".equals(Map.get(URLEncoder.encode("QRContent"))))
			{
				net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
				jsonobj.put("returnCode", 10001);
				jsonobj.put("returnMsg", "请求参数格式错误");
				return jsonobj.toString();
			}
			else
			{
				strQRContent = Map.get(URLEncoder.encode("QRContent"));
				mBundle.putString("QRContent", strQRContent);
			}

			// Unlike the scan methods, certID and certPWD are checked only for null, so an empty
			// value is still forwarded.
			if (null != Map.get(URLEncoder.encode("certID")))
			{
				mBundle.putString("certID", Map.get(URLEncoder.encode("certID")));
			}

			if (null != Map.get(URLEncoder.encode("certPWD")))
			{
				mBundle.putString("certPWD", Map.get(URLEncoder.encode("certPWD")));
			}

			mBundle.putString("OperateState", "26");
			mBundle.putBoolean("NeedTip", mBNeedTip);
			Intent.putExtras(mBundle);
			mContext.startActivity(Intent);
			synchronized(sLock)
			{
				try
				{
					sLock.wait();
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}

		}
		catch (Exception e)
		{
			net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
			jsonobj.put("returnCode", 10001);
			jsonobj.put("returnMsg", "请求参数格式错误");
			return jsonobj.toString();
		}
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}


	/*****************************************************
	 * 描述 : 字符串结果返回
	 * 函数 : QRSign
	 * 输入 : string strReq
	 * 输出 : string
	 * 返回 : 处理结果
	 */
	private String QRSign(String strReq)
	{
		try
		{
			// This mirrors QRLogin field for field. Only the OperateState differs, "27" here
			// against "26" there.
			String strtokenID;
			String strappID;
			String strQRContent;
			Map<String, String> Map = WebUtil.getURLRequest(strReq);
			Intent Intent = new Intent(mContext, MainActivity.class);
			Bundle mBundle = new Bundle();
			if (null == Map.get(URLEncoder.encode("tokenID")) || "".equals(Map.get(URLEncoder.encode("tokenID"))))
			{
				net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
				jsonobj.put("returnCode", 10001);
				jsonobj.put("returnMsg", "请求参数格式错误");
				return jsonobj.toString();
			}
			else
			{
				strtokenID = Map.get(URLEncoder.encode("tokenID"));
				mBundle.putString("tokenID", strtokenID);
			}

			if (null == Map.get(URLEncoder.encode("appID")) || "".equals(Map.get(URLEncoder.encode("appID"))))
			{
				net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
				jsonobj.put("returnCode", 10001);
				jsonobj.put("returnMsg", "请求参数格式错误");
				return jsonobj.toString();
			}
			else
			{
				strappID = Map.get(URLEncoder.encode("appID"));
				mBundle.putString("appID", strappID);
				CommonConst.JSHECACCISTD_SM2_APPID = URLDecoder.decode(Map.get(URLEncoder.encode("appID")));
			}

			if (null == Map.get(URLEncoder.encode("QRContent")) || "".equals(Map.get(URLEncoder.encode("QRContent"))))
			{
				net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
				jsonobj.put("returnCode", 10001);
				jsonobj.put("returnMsg", "请求参数格式错误");
				return jsonobj.toString();
			}
			else
			{
				strQRContent = Map.get(URLEncoder.encode("QRContent"));
				mBundle.putString("QRContent", strQRContent);
			}

			if (null != Map.get(URLEncoder.encode("certID")))
			{
				mBundle.putString("certID", Map.get(URLEncoder.encode("certID")));
			}

			if (null != Map.get(URLEncoder.encode("certPWD")))
			{
				mBundle.putString("certPWD", Map.get(URLEncoder.encode("certPWD")));
			}

			mBundle.putString("OperateState", "27");
			mBundle.putBoolean("NeedTip", mBNeedTip);
			Intent.putExtras(mBundle);
			mContext.startActivity(Intent);
			synchronized(sLock)
			{
				try
				{
					sLock.wait();
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}

		}
		catch (Exception e)
		{
			net.sf.json.JSONObject jsonobj = new net.sf.json.JSONObject();
			jsonobj.put("returnCode", 10001);
			jsonobj.put("returnMsg", "请求参数格式错误");
			return jsonobj.toString();
		}
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}

    /**
     * Each public method turns one query-string request into an OperateState code plus parameters,
     * starts MainActivity with them, then blocks until sLock is notified and returns the JSON text
     * that Result holds. The calling thread is held for the whole operation.
     */



    /**
     * The required keys are tokenID, appID and QRContent, and each must be non-null and non-empty.
     * certID and certPWD only have to be non-null, so an empty value is still forwarded.
     */
    private String QREnvelopeDecrypt(String strQRRequest)
    {

        try{
            // Keys are looked up through URLEncoder.encode. For plain ASCII letter names like
            // these the encoding leaves the name unchanged, so "tokenID" matches a raw tokenID
            // key.
            Map<String,String> m = WebUtil.getURLRequest(strQRRequest);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            // A missing or empty required value returns code 10001 before any activity is started,
            // so nothing blocks on the lock.
            if(m.get(URLEncoder.encode("tokenID")) != null && !"".equals(m.get(URLEncoder.encode("tokenID")))) {
                bundle.putString("tokenID", m.get(URLEncoder.encode("tokenID")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            if(m.get(URLEncoder.encode("appID")) != null && !"".equals(m.get(URLEncoder.encode("appID")))) {
                bundle.putString("appID", m.get(URLEncoder.encode("appID")));

                // This writes a global that later calls see as well. The global gets the
                // URL-decoded value, while the bundle above keeps the value exactly as the map
                // returned it.
                CommonConst.JSHECACCISTD_SM2_APPID = URLDecoder.decode(m.get(URLEncoder.encode("appID")));

            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            if(m.get(URLEncoder.encode("QRContent")) != null && !"".equals(m.get(URLEncoder.encode("QRContent")))) {
                bundle.putString("QRContent", m.get(URLEncoder.encode("QRContent")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            // Only null is rejected here, so an empty certID is passed through as "".
            if(m.get(URLEncoder.encode("certID")) != null) {
                bundle.putString("certID", m.get(URLEncoder.encode("certID")));
            }
            if(m.get(URLEncoder.encode("certPWD")) != null) {
                bundle.putString("certPWD", m.get(URLEncoder.encode("certPWD")));
            }



            // The activity receives the operation as a string code. Each method sends its own
            // value, and this one sends 28.
            bundle.putString("OperateState", "28");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            // The activity's lifecycle runs on the main thread. Calling this method from the main
            // thread would block that thread in the wait below, so the activity could not run to
            // send the notify.
            mContext.startActivity(intent);




            // Block until the started activity signals that the result is ready
            synchronized (sLock){
                try {
                    // There is no condition flag. The wait ends on the first wake-up of sLock,
                    // whichever operation caused it.
                    sLock.wait();
                } catch (InterruptedException e) {
                    // After an interrupt the method does not return early. It falls through and
                    // returns whatever Result currently holds.
                    e.printStackTrace();
                }
            }

        }catch (Exception e)
        {
            // Any exception inside the try is reported as the same 10001 parameter-format error as
            // a missing key. That includes a failure while parsing or starting the activity.
            JSONObject jsObj = new JSONObject();
            jsObj.put("returnCode", 10001);
            jsObj.put("returnMsg", "请求参数格式错误");
            return jsObj.toString();
        }
        // This is read only after the wait returns, so it depends on Result being filled in before
        // sLock is notified.
        mStrResValue = Result.getPayResult();


        return mStrResValue;

    }






    /*设备证书枚举*/
    public String EnumCerts(String strQRRequest)
    {

        // This enumerates the device certificates. tokenID is optional: when it is missing or
        // empty the activity is still started, just without tokenID in the bundle.
        try{
            Map<String,String> m = WebUtil.getURLRequest(strQRRequest);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if(m.get(URLEncoder.encode("tokenID")) != null && !"".equals(m.get(URLEncoder.encode("tokenID")))) {
                bundle.putString("tokenID", m.get(URLEncoder.encode("tokenID")));
            }



            // Code 14 is sent with no other required parameters.
            bundle.putString("OperateState", "14");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);




            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e)
        {
            JSONObject jsObj = new JSONObject();
            jsObj.put("returnCode", 10001);
            jsObj.put("returnMsg", "请求参数格式错误");
            return jsObj.toString();
        }
        mStrResValue = Result.getPayResult();


        return mStrResValue;

    }





    /*根据ID获取证书*/
    public String GetCertByID(String strQRRequest)
    {

        // This fetches a certificate by ID. certID must be non-null and non-empty, otherwise 10001
        // is returned before anything blocks.
        try{
            Map<String,String> m = WebUtil.getURLRequest(strQRRequest);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if(m.get(URLEncoder.encode("certID")) != null && !"".equals(m.get(URLEncoder.encode("certID")))) {
                bundle.putString("certID", m.get(URLEncoder.encode("certID")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }



            bundle.putString("OperateState", "15");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);




            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e)
        {
            JSONObject jsObj = new JSONObject();
            jsObj.put("returnCode", 10001);
            jsObj.put("returnMsg", "请求参数格式错误");
            return jsObj.toString();
        }
        mStrResValue = Result.getPayResult();


        return mStrResValue;

    }






    /*获取证书项值*/
    public String GetCertItem(String strQRRequest)
    {

        // This reads one item of a certificate. Both cert and itemNo are required and must be
        // non-empty. The cert value is forwarded as the map holds it, not URL-decoded here.
        try{
            Map<String,String> m = WebUtil.getURLRequest(strQRRequest);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if(m.get(URLEncoder.encode("cert")) != null && !"".equals(m.get(URLEncoder.encode("cert")))) {
                bundle.putString("cert", m.get(URLEncoder.encode("cert")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            if(m.get(URLEncoder.encode("itemNo")) != null && !"".equals(m.get(URLEncoder.encode("itemNo")))) {
                bundle.putString("itemNo", m.get(URLEncoder.encode("itemNo")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }



            bundle.putString("OperateState", "16");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);




            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e)
        {
            JSONObject jsObj = new JSONObject();
            jsObj.put("returnCode", 10001);
            jsObj.put("returnMsg", "请求参数格式错误");
            return jsObj.toString();
        }
        mStrResValue = Result.getPayResult();


        return mStrResValue;

    }





    /*获取证书扩展项值*/
    public String GetCertExt(String strQRRequest)
    {

        // This reads a certificate extension. cert and oid are both required, and a missing oid
        // fails with the same 10001 as a missing cert.
        try{
            Map<String,String> m = WebUtil.getURLRequest(strQRRequest);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if(m.get(URLEncoder.encode("cert")) != null && !"".equals(m.get(URLEncoder.encode("cert")))) {
                bundle.putString("cert", m.get(URLEncoder.encode("cert")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            if(m.get(URLEncoder.encode("oid")) != null && !"".equals(m.get(URLEncoder.encode("oid")))) {
                bundle.putString("oid", m.get(URLEncoder.encode("oid")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }



            bundle.putString("OperateState", "17");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);




            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e)
        {
            JSONObject jsObj = new JSONObject();
            jsObj.put("returnCode", 10001);
            jsObj.put("returnMsg", "请求参数格式错误");
            return jsObj.toString();
        }
        mStrResValue = Result.getPayResult();


        return mStrResValue;

    }


    /*验证证书*/
    public String VerifyCert(String strQRRequest)
    {

        // This verifies a certificate. certID is the only parameter and is required.
        try{
            Map<String,String> m = WebUtil.getURLRequest(strQRRequest);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if(m.get(URLEncoder.encode("certID")) != null && !"".equals(m.get(URLEncoder.encode("certID")))) {
                bundle.putString("certID", m.get(URLEncoder.encode("certID")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }



            bundle.putString("OperateState", "18");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);




            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e)
        {
            JSONObject jsObj = new JSONObject();
            jsObj.put("returnCode", 10001);
            jsObj.put("returnMsg", "请求参数格式错误");
            return jsObj.toString();
        }
        mStrResValue = Result.getPayResult();


        return mStrResValue;

    }



    /*验证签名*/
    public String VerifySign(String strQRRequest)
    {

        // This verifies a signature. message, sigAlg, signature and certID are all required and
        // must be non-empty. msgWrapper is optional.
        try{
            Map<String,String> m = WebUtil.getURLRequest(strQRRequest);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if(m.get(URLEncoder.encode("message")) != null && !"".equals(m.get(URLEncoder.encode("message")))) {
                bundle.putString("message", m.get(URLEncoder.encode("message")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            if(m.get(URLEncoder.encode("sigAlg")) != null && !"".equals(m.get(URLEncoder.encode("sigAlg")))) {
                bundle.putString("sigAlg", m.get(URLEncoder.encode("sigAlg")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            if(m.get(URLEncoder.encode("signature")) != null && !"".equals(m.get(URLEncoder.encode("signature")))) {
                bundle.putString("signature", m.get(URLEncoder.encode("signature")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            if(m.get(URLEncoder.encode("certID")) != null && !"".equals(m.get(URLEncoder.encode("certID")))) {
                bundle.putString("certID", m.get(URLEncoder.encode("certID")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            // The rule here is null-only, unlike the required keys. An absent msgWrapper becomes
            // "0", but a present empty value is forwarded as "".
            if(m.get(URLEncoder.encode("msgWrapper")) != null) {
                bundle.putString("msgWrapper", m.get(URLEncoder.encode("msgWrapper")));
            }else
            {
                bundle.putString("msgWrapper", "0");
            }


            bundle.putString("OperateState", "19");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);




            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e)
        {
            JSONObject jsObj = new JSONObject();
            jsObj.put("returnCode", 10001);
            jsObj.put("returnMsg", "请求参数格式错误");
            return jsObj.toString();
        }
        mStrResValue = Result.getPayResult();


        return mStrResValue;

    }




    /*加密*/
    public String encrypt(String strQRRequest)
    {

        // This encrypts. message and certID are required, and nothing else from the request is
        // forwarded.
        try{
            Map<String,String> m = WebUtil.getURLRequest(strQRRequest);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if(m.get(URLEncoder.encode("message")) != null && !"".equals(m.get(URLEncoder.encode("message")))) {
                bundle.putString("message", m.get(URLEncoder.encode("message")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            if(m.get(URLEncoder.encode("certID")) != null && !"".equals(m.get(URLEncoder.encode("certID")))) {
                bundle.putString("certID", m.get(URLEncoder.encode("certID")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }




            bundle.putString("OperateState", "21");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);




            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e)
        {
            JSONObject jsObj = new JSONObject();
            jsObj.put("returnCode", 10001);
            jsObj.put("returnMsg", "请求参数格式错误");
            return jsObj.toString();
        }
        mStrResValue = Result.getPayResult();


        return mStrResValue;

    }




    /*解密*/
    public String decrypt(String strQRRequest)
    {

        // This decrypts. encryptData, certID and certPWD are all required. Unlike
        // QREnvelopeDecrypt, an empty certPWD is rejected here.
        try{
            Map<String,String> m = WebUtil.getURLRequest(strQRRequest);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if(m.get(URLEncoder.encode("encryptData")) != null && !"".equals(m.get(URLEncoder.encode("encryptData")))) {
                bundle.putString("encryptData", m.get(URLEncoder.encode("encryptData")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            if(m.get(URLEncoder.encode("certID")) != null && !"".equals(m.get(URLEncoder.encode("certID")))) {
                bundle.putString("certID", m.get(URLEncoder.encode("certID")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            if(m.get(URLEncoder.encode("certPWD")) != null && !"".equals(m.get(URLEncoder.encode("certPWD")))) {
                bundle.putString("certPWD", m.get(URLEncoder.encode("certPWD")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }




            bundle.putString("OperateState", "22");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);




            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e)
        {
            JSONObject jsObj = new JSONObject();
            jsObj.put("returnCode", 10001);
            jsObj.put("returnMsg", "请求参数格式错误");
            return jsObj.toString();
        }
        mStrResValue = Result.getPayResult();


        return mStrResValue;

    }


    /*人脸识别*/
    public String FaceAuth(String strQRRequest)
    {

        // This runs face recognition. Only OCRFlag is required. OCRKey, copyIDPhoto, personName,
        // personID and authFlag are forwarded only when they are non-empty, so an empty value
        // reaches the activity as an absent key.
        try{
            Map<String,String> m = WebUtil.getURLRequest(strQRRequest);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if(m.get(URLEncoder.encode("OCRFlag")) != null && !"".equals(m.get(URLEncoder.encode("OCRFlag")))) {
                bundle.putString("OCRFlag", m.get(URLEncoder.encode("OCRFlag")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            if(m.get(URLEncoder.encode("OCRKey")) != null && !"".equals(m.get(URLEncoder.encode("OCRKey")))) {
                bundle.putString("OCRKey", m.get(URLEncoder.encode("OCRKey")));
            }
            if(m.get(URLEncoder.encode("copyIDPhoto")) != null && !"".equals(m.get(URLEncoder.encode("copyIDPhoto")))) {
                bundle.putString("copyIDPhoto", m.get(URLEncoder.encode("copyIDPhoto")));
            }
            if(m.get(URLEncoder.encode("personName")) != null && !"".equals(m.get(URLEncoder.encode("personName")))) {
                bundle.putString("personName", m.get(URLEncoder.encode("personName")));
            }
            if(m.get(URLEncoder.encode("personID")) != null && !"".equals(m.get(URLEncoder.encode("personID")))) {
                bundle.putString("personID", m.get(URLEncoder.encode("personID")));
            }
            if(m.get(URLEncoder.encode("authFlag")) != null && !"".equals(m.get(URLEncoder.encode("authFlag")))) {
                bundle.putString("authFlag", m.get(URLEncoder.encode("authFlag")));
            }


            bundle.putString("OperateState", "23");
            bundle.putBoolean("NeedTip",mBNeedTip);
            // Only this method sends the face-auth flag, the colours and ActionNumber. The values
            // come from the instance fields, which default to false, "#000000", "#ffffff" and 3.
            bundle.putBoolean("NeedFaceAuth",mBFaceAuth);
            bundle.putString("bgcolor", mBGColor);
            bundle.putString("textcolor", mTextColor);
            bundle.putInt("ActionNumber",actionNumber);   //活体检测头部动作参数
            intent.putExtras(bundle);
            mContext.startActivity(intent);




            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e)
        {
            JSONObject jsObj = new JSONObject();
            jsObj.put("returnCode", 10001);
            jsObj.put("returnMsg", "请求参数格式错误");
            return jsObj.toString();
        }
        mStrResValue = Result.getPayResult();


        return mStrResValue;

    }

    /**
     * The methods here parse a URL-style request string, check its required parameters,
     * and pass them through an Intent to an activity, then wait for the result.
     */


	// Get certificate information list.
	public String GetCertInfoList(String strURLReq) {
		// Any exception inside this block gives the same 10001 reply as a missing parameter. That
		// includes a malformed request string and a failed startActivity.
		try {
			Map<String, String> maps = WebUtil.getURLRequest(strURLReq);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();

			// Keys are looked up in URL-encoded form. For plain ASCII names like "tokenID" the
			// encoded key is the same text, so "tokenID" still matches. A missing key and an empty
			// value are both rejected.
			if(maps.get(URLEncoder.encode("tokenID")) == null || "".equals(maps.get(URLEncoder.encode("tokenID")))) {
				JSONObject jsonObject = new JSONObject();
				// 10001 with the fixed message is the only error reply these methods build. On
				// this path the activity is never started and the thread never waits.
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("tokenID", maps.get(URLEncoder.encode("tokenID")));

			// "OperateState" tells MainActivity which operation to run. Each method sends its own
			// fixed value, and it must match what MainActivity expects.
			bundle.putString("OperateState", "24");
			bundle.putBoolean("NeedTip", mBNeedTip);

			intent.putExtras(bundle);
			mContext.startActivity(intent);

			// Blocks the calling thread until sLock is notified. If this runs on the main thread,
			// that thread stays blocked until the notify arrives.
			synchronized (sLock) {
				try {
					// There is no timeout. The call returns only on notify, notifyAll or
					// interrupt. An interrupt is only printed, and execution goes on to read
					// whatever result is stored.
					sLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("returnCode", 10001);
			jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			return jsonObject.toString();
		}

		// Get the stored result.
		mStrResValue = Result.getPayResult();
		// Read only after the wait returns, so the activity has had the chance to store its
		// result. Reading it earlier would return the previous operation's value.
		return mStrResValue;
	}


	// Download certificate.
	public String DownloadCert(String strURLReq) {
		try {
			Map<String, String> maps = WebUtil.getURLRequest(strURLReq);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();

			// Encoding the value before comparing still treats an empty value as missing, because
			// an empty string encodes to an empty string.
			if(maps.get(URLEncoder.encode("tokenID")) == null || "".equals(URLEncoder.encode(maps.get("tokenID")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("tokenID", maps.get(URLEncoder.encode("tokenID")));

			// Required parameters are checked in order and the first missing one returns at once.
			// Parameters after it are not examined.
			if(maps.get(URLEncoder.encode("requestNumber")) == null || "".equals(URLEncoder.encode(maps.get("requestNumber")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("requestNumber", maps.get(URLEncoder.encode("requestNumber")));

			if(maps.get(URLEncoder.encode("commonName")) == null || "".equals(URLEncoder.encode(maps.get("commonName")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("commonName", maps.get(URLEncoder.encode("commonName")));

			if(maps.get(URLEncoder.encode("certType")) == null || "".equals(maps.get(URLEncoder.encode("certType")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("certType", maps.get(URLEncoder.encode("certType")));

			// Optional parameters: the bundle key is added only when the value is present and
			// non-empty. Otherwise MainActivity sees no such key at all.
			if(maps.get(URLEncoder.encode("certLevel")) == null || "".equals(maps.get(URLEncoder.encode("certLevel")))) {
			}else {
				bundle.putString("certLevel", maps.get(URLEncoder.encode("certLevel")));
			}

			if(maps.get(URLEncoder.encode("validity")) == null || "".equals(maps.get(URLEncoder.encode("validity")))) {
			}else {
				bundle.putString("validity", maps.get(URLEncoder.encode("validity")));
			}

			if(maps.get(URLEncoder.encode("certPWD")) == null || "".equals(maps.get(URLEncoder.encode("certPWD")))) {
			}else {
				bundle.putString("certPWD", maps.get(URLEncoder.encode("certPWD")));
			}

			if(maps.get(URLEncoder.encode("devType")) == null || "".equals(maps.get(URLEncoder.encode("devType")))) {
			}else {
				bundle.putString("devType", maps.get(URLEncoder.encode("devType")));
			}

			bundle.putString("OperateState", "25");
			bundle.putBoolean("NeedTip", mBNeedTip);
			// Only this operation passes the password-hash flag.
			bundle.putBoolean("IsPwdHash", mBPwdHash);

			intent.putExtras(bundle);
			mContext.startActivity(intent);

			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("returnCode", 10001);
			jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			return jsonObject.toString();
		}

		// Get the stored result.
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}


	// Get login validation code.
	private String getLoginValidationCode(String strURLReq) {
		try {
			Map<String, String> maps = WebUtil.getURLRequest(strURLReq);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();

			// Same check as the other methods: a missing or empty "mobile" returns 10001 before
			// any activity is started.
			if(maps.get(URLEncoder.encode("mobile")) == null || "".equals(URLEncoder.encode(maps.get("mobile")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("mobile", maps.get(URLEncoder.encode("mobile")));

			// Uses the same wait on sLock and the same stored-result read as the public methods.
			bundle.putString("OperateState", "29");
			bundle.putBoolean("NeedTip", mBNeedTip);

			intent.putExtras(bundle);
			mContext.startActivity(intent);

			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("returnCode", 10001);
			jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			return jsonObject.toString();
		}

		// Get the stored result.
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}


	// User login by login validation code.
	private String userLoginByValidationCode(String strURLReq) {
		try {
			Map<String, String> maps = WebUtil.getURLRequest(strURLReq);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();

			if(maps.get(URLEncoder.encode("accountName")) == null || "".equals(URLEncoder.encode(maps.get("accountName")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("accountName", maps.get(URLEncoder.encode("accountName")));

			// The key name is read and written with this exact spelling. MainActivity must use the
			// same spelling to find the value.
			if(maps.get(URLEncoder.encode("valiationCode")) == null || "".equals(URLEncoder.encode(maps.get("valiationCode")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("valiationCode", maps.get(URLEncoder.encode("valiationCode")));

			bundle.putString("OperateState", "30");
			bundle.putBoolean("NeedTip", mBNeedTip);

			intent.putExtras(bundle);
			mContext.startActivity(intent);

			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("returnCode", 10001);
			jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			return jsonObject.toString();
		}

		// Get the stored result.
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}


	// Make seal.
	public String MakeSeal(String strURLReq) {
		try {
			Map<String, String> maps = WebUtil.getURLRequest(strURLReq);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();

			// MakeSeal and ApplySeal need the same nine parameters and differ only in
			// OperateState.
			if(maps.get(URLEncoder.encode("tokenID")) == null || "".equals(URLEncoder.encode(maps.get("tokenID")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("tokenID", maps.get(URLEncoder.encode("tokenID")));

			if(maps.get(URLEncoder.encode("userType")) == null || "".equals(URLEncoder.encode(maps.get("userType")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("userType", maps.get(URLEncoder.encode("userType")));

			if(maps.get(URLEncoder.encode("userName")) == null || "".equals(URLEncoder.encode(maps.get("userName")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("userName", maps.get(URLEncoder.encode("userName")));

			if(maps.get(URLEncoder.encode("id")) == null || "".equals(URLEncoder.encode(maps.get("id")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("id", maps.get(URLEncoder.encode("id")));

			if(maps.get(URLEncoder.encode("sealName")) == null || "".equals(URLEncoder.encode(maps.get("sealName")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("sealName", maps.get(URLEncoder.encode("sealName")));

			if(maps.get(URLEncoder.encode("picData")) == null || "".equals(URLEncoder.encode(maps.get("picData")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("picData", maps.get(URLEncoder.encode("picData")));

			if(maps.get(URLEncoder.encode("picType")) == null || "".equals(URLEncoder.encode(maps.get("picType")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("picType", maps.get(URLEncoder.encode("picType")));

			// certID and certPWD are compared without encoding the value. An empty value is still
			// rejected the same way.
			if(maps.get(URLEncoder.encode("certID")) == null || "".equals(maps.get(URLEncoder.encode("certID")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("certID", maps.get(URLEncoder.encode("certID")));

			if(maps.get(URLEncoder.encode("certPWD")) == null || "".equals(maps.get(URLEncoder.encode("certPWD")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("certPWD", maps.get(URLEncoder.encode("certPWD")));

			// Differs from ApplySeal only in this value.
			bundle.putString("OperateState", "48");
			bundle.putBoolean("NeedTip", mBNeedTip);

			intent.putExtras(bundle);
			mContext.startActivity(intent);

			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("returnCode", 10001);
			jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			return jsonObject.toString();
		}

		// Get the stored result.
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}


	// Apply seal.
	public String ApplySeal(String strURLReq) {
		try {
			Map<String, String> maps = WebUtil.getURLRequest(strURLReq);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();

			if(maps.get(URLEncoder.encode("tokenID")) == null || "".equals(URLEncoder.encode(maps.get("tokenID")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("tokenID", maps.get(URLEncoder.encode("tokenID")));

			if(maps.get(URLEncoder.encode("userType")) == null || "".equals(URLEncoder.encode(maps.get("userType")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("userType", maps.get(URLEncoder.encode("userType")));

			if(maps.get(URLEncoder.encode("userName")) == null || "".equals(URLEncoder.encode(maps.get("userName")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("userName", maps.get(URLEncoder.encode("userName")));

			if(maps.get(URLEncoder.encode("id")) == null || "".equals(URLEncoder.encode(maps.get("id")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("id", maps.get(URLEncoder.encode("id")));

			if(maps.get(URLEncoder.encode("sealName")) == null || "".equals(URLEncoder.encode(maps.get("sealName")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("sealName", maps.get(URLEncoder.encode("sealName")));

			if(maps.get(URLEncoder.encode("picData")) == null || "".equals(URLEncoder.encode(maps.get("picData")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("picData", maps.get(URLEncoder.encode("picData")));

			if(maps.get(URLEncoder.encode("picType")) == null || "".equals(URLEncoder.encode(maps.get("picType")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("picType", maps.get(URLEncoder.encode("picType")));

			if(maps.get(URLEncoder.encode("certID")) == null || "".equals(maps.get(URLEncoder.encode("certID")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("certID", maps.get(URLEncoder.encode("certID")));

			if(maps.get(URLEncoder.encode("certPWD")) == null || "".equals(maps.get(URLEncoder.encode("certPWD")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("certPWD", maps.get(URLEncoder.encode("certPWD")));

			// Differs from MakeSeal only in this value.
			bundle.putString("OperateState", "39");
			bundle.putBoolean("NeedTip", mBNeedTip);

			intent.putExtras(bundle);
			mContext.startActivity(intent);

			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("returnCode", 10001);
			jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			return jsonObject.toString();
		}

		// Get the stored result.
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}


	// Query seal status.
	public String QuerySealStatus(String strURLReq) {
		try {
			Map<String, String> maps = WebUtil.getURLRequest(strURLReq);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();

			if(maps.get(URLEncoder.encode("tokenID")) == null || "".equals(URLEncoder.encode(maps.get("tokenID")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("tokenID", maps.get(URLEncoder.encode("tokenID")));

			// All three parameters are required. Any missing one stops the request before the
			// activity starts.
			if(maps.get(URLEncoder.encode("sealType")) == null || "".equals(URLEncoder.encode(maps.get("sealType")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("sealType", maps.get(URLEncoder.encode("sealType")));

			if(maps.get(URLEncoder.encode("sealID")) == null || "".equals(URLEncoder.encode(maps.get("sealID")))) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10001);
				jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				return jsonObject.toString();
			}
			bundle.putString("sealID", maps.get(URLEncoder.encode("sealID")));

			// The result is read from the same shared store as every other operation.
			bundle.putString("OperateState", "49");
			bundle.putBoolean("NeedTip", mBNeedTip);

			intent.putExtras(bundle);
			mContext.startActivity(intent);

			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("returnCode", 10001);
			jsonObject.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			return jsonObject.toString();
		}

		// Get the stored result.
		mStrResValue = Result.getPayResult();
		return mStrResValue;
	}

    /**
     * Methods that parse a URL-style request string, check required parameters, pass them to an
     * activity through a bundle, wait for the activity to finish, and then return its result.
     */


	/**
	 * tokenID, sealType, sealID and certID must all be present and non-empty. If any is missing,
	 * the 10001 JSON error is returned before the activity starts. Otherwise the call blocks until
	 * the activity side releases sLock.
	 */
	public String GetSeal(String strRequestValue)
	{
		try
		{
			// Any exception thrown from here on, including a parse failure on a malformed request
			// string, is caught below and turned into the same 10001 error.
			Map<String,String> tmpMap=WebUtil.getURLRequest(strRequestValue);
			
			// mContext must refer to an Activity before any call, because it is used both to build
			// the intent and to start it.
			Intent intent=new Intent(mContext, MainActivity.class);
			Bundle bundle=new Bundle();
			
			// URLEncoder.encode leaves ASCII letters and digits unchanged, so the encoded key
			// "tokenID" is the same map key as the plain "tokenID" used in the value lookup.
			if( tmpMap.get(URLEncoder.encode("tokenID"))!=null 
				   && !"".equals(URLEncoder.encode(tmpMap.get("tokenID"))) )
			{
				bundle.putString("tokenID", tmpMap.get(URLEncoder.encode("tokenID")));
			}
			else
			{
				// The error reply has the shape {"returnCode":10001,"returnMsg":...}. Every
				// validation failure and every caught exception in this class returns this same
				// object.
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			if( tmpMap.get(URLEncoder.encode("sealType"))!=null 
				   && !"".equals(URLEncoder.encode(tmpMap.get("sealType"))) )
			{
				bundle.putString("sealType", tmpMap.get(URLEncoder.encode("sealType")));
	        }
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			if( tmpMap.get(URLEncoder.encode("sealID"))!=null 
				   && !"".equals(URLEncoder.encode(tmpMap.get("sealID"))) )
			{
				bundle.putString("sealID", tmpMap.get(URLEncoder.encode("sealID")));
	        }
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			// This check compares the raw value, while the three above compare its encoded form.
			// Encoding a non-empty string never yields "", so both forms reject exactly the empty
			// value.
			if( tmpMap.get(URLEncoder.encode("certID"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("certID"))) )
			{
				bundle.putString("certID", tmpMap.get(URLEncoder.encode("certID")));
	        }
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }			
			
			// All required parameters are checked before this point, so the activity is started
			// only when the bundle is complete. Each public method sends its own fixed
			// OperateState value.
			bundle.putString("OperateState", "50");
		    bundle.putBoolean("NeedTip", mBNeedTip);
		    intent.putExtras(bundle);
		    mContext.startActivity(intent);
		    // wait() must be called while holding the monitor, which is why it sits inside the
		    // synchronized block. There is no timeout, so the calling thread stays blocked until
		    // some code calls notify or notifyAll on sLock.
		    synchronized (sLock)
		    {
		        try {
		        	sLock.wait();
		    	} catch (InterruptedException e) {
		    		e.printStackTrace();
		    	}
		    }    
	    }
		catch(Exception ex)
		{
			net.sf.json.JSONObject jsonObj=new JSONObject();
			jsonObj.put("returnCode", 10001);
			jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			
			return jsonObj.toString();
		}
		
		// This is reached only after the wait returns. The reply comes from Result, not from the
		// intent.
		mStrResValue = Result.getPayResult();
		
		return mStrResValue;
	}


	/**
	 * Only tokenID is required; it is sent with OperateState "43" and follows the same
	 * start-then-wait sequence as GetSeal.
	 */
	public String EnumSeals(String strRequestValue)
	{
		try
		{
			Map<String,String> tmpMap=WebUtil.getURLRequest(strRequestValue);
			
			Intent intent=new Intent(mContext, MainActivity.class);
			Bundle bundle=new Bundle();
			
			if( tmpMap.get(URLEncoder.encode("tokenID"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("tokenID"))) )
			{
				bundle.putString("tokenID", tmpMap.get(URLEncoder.encode("tokenID")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }	

			bundle.putString("OperateState", "43");
	        bundle.putBoolean("NeedTip", mBNeedTip);
	        intent.putExtras(bundle);
	        mContext.startActivity(intent);
	        
            synchronized (sLock)
            {
		        try {
		    				sLock.wait();
				    	} catch (InterruptedException e) {
				    		e.printStackTrace();
				    	}
		        }
	    }
		catch(Exception ex)
		{
			net.sf.json.JSONObject jsonObj=new JSONObject();
			jsonObj.put("returnCode", 10001);
			jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			
			return jsonObj.toString();
		}

		mStrResValue = Result.getPayResult();
		
		return mStrResValue;
	}
	

	/**
	 * accountName and pwdHash are required, and the request is sent with OperateState "37".
	 */
	private String userPreLogin(String strRequestValue)
	{
		try
		{
			Map<String,String> tmpMap=WebUtil.getURLRequest(strRequestValue);
			
			Intent intent=new Intent(mContext, MainActivity.class);
			Bundle bundle=new Bundle();
			
			if( tmpMap.get(URLEncoder.encode("accountName"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("accountName"))) )
			{
				bundle.putString("accountName", tmpMap.get(URLEncoder.encode("accountName")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }	
			
			if( tmpMap.get(URLEncoder.encode("pwdHash"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("pwdHash"))) )
			{
				bundle.putString("pwdHash", tmpMap.get(URLEncoder.encode("pwdHash")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }	
			
			bundle.putString("OperateState", "37");
	        bundle.putBoolean("NeedTip", mBNeedTip);
	        intent.putExtras(bundle);
	        mContext.startActivity(intent);
	        
            synchronized (sLock)
            {
		        try {
		    				sLock.wait();
				    	} catch (InterruptedException e) {
				    		e.printStackTrace();
				    	}
	        }
	    }
		catch(Exception ex)
		{
			net.sf.json.JSONObject jsonObj=new JSONObject();
			jsonObj.put("returnCode", 10001);
			jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			
			return jsonObj.toString();
		}

		mStrResValue = Result.getPayResult();
		
		return mStrResValue;
	}
	

	/**
	 * accountName, PWD and appID are required; a missing or empty one returns the 10001 error
	 * before the activity starts.
	 */
	public String LoginByPWD(String strRequestValue)
	{
		try
		{
			Map<String,String> tmpMap=WebUtil.getURLRequest(strRequestValue);
			
			Intent intent=new Intent(mContext, MainActivity.class);
			Bundle bundle=new Bundle();
			
			if( tmpMap.get(URLEncoder.encode("accountName"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("accountName"))) )
			{
				bundle.putString("accountName", tmpMap.get(URLEncoder.encode("accountName")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }

			if( tmpMap.get(URLEncoder.encode("PWD"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("PWD"))) )
			{
				bundle.putString("PWD", tmpMap.get(URLEncoder.encode("PWD")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }

			if( tmpMap.get(URLEncoder.encode("appID"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("appID"))) )
			{
				bundle.putString("appID", tmpMap.get(URLEncoder.encode("appID")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			bundle.putString("OperateState", "38");
		    bundle.putBoolean("NeedTip", mBNeedTip);
	        intent.putExtras(bundle);
	        mContext.startActivity(intent);
		    
	        synchronized (sLock)
	        {
		        try {
	        			sLock.wait();
			    	} catch (InterruptedException e) {
			    		e.printStackTrace();
			    	}
	        }
        }
		catch(Exception ex)
		{
			net.sf.json.JSONObject jsonObj=new JSONObject();
			jsonObj.put("returnCode", 10001);
			jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			
			return jsonObj.toString();
		}

		mStrResValue = Result.getPayResult();
		
		return mStrResValue;
	}


	/**
	 * tokenID, oldPwd, newPwd and appID are required, and the request is sent with OperateState
	 * "32".
	 */
	public String ChangeUserPwd(String strRequestValue)
	{
		try
		{
			Map<String,String> tmpMap=WebUtil.getURLRequest(strRequestValue);
			
			Intent intent=new Intent(mContext, MainActivity.class);
			Bundle bundle=new Bundle();
			
			if( tmpMap.get(URLEncoder.encode("tokenID"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("tokenID"))) )
			{
				bundle.putString("tokenID", tmpMap.get(URLEncoder.encode("tokenID")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			if( tmpMap.get(URLEncoder.encode("oldPwd"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("oldPwd"))) )
			{
				bundle.putString("oldPwd", tmpMap.get(URLEncoder.encode("oldPwd")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			if( tmpMap.get(URLEncoder.encode("newPwd"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("newPwd"))) )
			{
				bundle.putString("newPwd", tmpMap.get(URLEncoder.encode("newPwd")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			if( tmpMap.get(URLEncoder.encode("appID"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("appID"))) )
			{
				bundle.putString("appID", tmpMap.get(URLEncoder.encode("appID")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			bundle.putString("OperateState", "32");
	        bundle.putBoolean("NeedTip", mBNeedTip);
	        intent.putExtras(bundle);
	        mContext.startActivity(intent);
		    
	        synchronized (sLock)
	        {
		        try {
	        			sLock.wait();
			    	} catch (InterruptedException e) {
			    		e.printStackTrace();
			    	}
	        }
        }
		catch(Exception ex)
		{
			net.sf.json.JSONObject jsonObj=new JSONObject();
			jsonObj.put("returnCode", 10001);
			jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			
			return jsonObj.toString();
		}

		mStrResValue = Result.getPayResult();
		
		return mStrResValue;
	}


	/**
	 * tokenID and certID are required. certPWD is optional and is copied only when it is present
	 * and non-empty; otherwise the bundle has no certPWD key.
	 */
	public String RenewCert(String strRequestValue)
	{
		try
		{
			Map<String,String> tmpMap=WebUtil.getURLRequest(strRequestValue);
			
			Intent intent=new Intent(mContext, MainActivity.class);
			Bundle bundle=new Bundle();
			
			if( tmpMap.get(URLEncoder.encode("tokenID"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("tokenID"))) )
			{
				bundle.putString("tokenID", tmpMap.get(URLEncoder.encode("tokenID")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			if( tmpMap.get(URLEncoder.encode("certID"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("certID"))) )
			{
				bundle.putString("certID", tmpMap.get(URLEncoder.encode("certID")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }	

			// Leaving out this value is not an error; the activity then receives no certPWD key at
			// all.
			if( tmpMap.get(URLEncoder.encode("certPWD"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("certPWD"))) )
			{
				bundle.putString("certPWD", tmpMap.get(URLEncoder.encode("certPWD")));
			}
			
			bundle.putString("OperateState", "34");
	        bundle.putBoolean("NeedTip", mBNeedTip);
	        intent.putExtras(bundle);
	        mContext.startActivity(intent);
		    
	        synchronized (sLock)
	        {
		        try {
	        			sLock.wait();
			    	} catch (InterruptedException e) {
			    		e.printStackTrace();
			    	}
	        }
        }
		catch(Exception ex)
		{
			net.sf.json.JSONObject jsonObj=new JSONObject();
			jsonObj.put("returnCode", 10001);
			jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			
			return jsonObj.toString();
		}

		mStrResValue = Result.getPayResult();
		
		return mStrResValue;
	}


	/**
	 * Only tokenID is required. certID and certPWD are optional and are absent from the bundle
	 * when missing or empty.
	 */
	public String RevokeCert(String strRequestValue)
	{
		try
		{
			Map<String,String> tmpMap=WebUtil.getURLRequest(strRequestValue);
			
			Intent intent=new Intent(mContext, MainActivity.class);
			Bundle bundle=new Bundle();
			
			if(tmpMap.get(URLEncoder.encode("tokenID"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("tokenID"))) )
			{
				bundle.putString("tokenID", tmpMap.get(URLEncoder.encode("tokenID")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }	
			
			// A missing certID does not stop the request here, so the activity must cope with a
			// bundle that has no certID key.
			if( tmpMap.get(URLEncoder.encode("certID"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("certID"))) )
			{
				bundle.putString("certID", tmpMap.get(URLEncoder.encode("certID")));
			}	
			
			if( tmpMap.get(URLEncoder.encode("certPWD"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("certPWD"))) )
			{
				bundle.putString("certPWD", tmpMap.get(URLEncoder.encode("certPWD")));
			}	
			
			bundle.putString("OperateState", "35");
	        bundle.putBoolean("NeedTip", mBNeedTip);
	        intent.putExtras(bundle);
	        mContext.startActivity(intent);
	        
	        synchronized (sLock)
	        {
		        try {
	        			sLock.wait();
			    	} catch (InterruptedException e) {
			    		e.printStackTrace();
			    	}
	        }
	    }
		catch(Exception ex)
		{
			net.sf.json.JSONObject jsonObj=new JSONObject();
			jsonObj.put("returnCode", 10001);
			jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			
			return jsonObj.toString();
		}

		mStrResValue = Result.getPayResult();
		
		return mStrResValue;
	}

	
	/**
	 * tokenID, tbrCertSN, commonName, paperType, paperNO and certType are required. certPWD,
	 * devType and extInfos are optional.
	 */
	public String ReissueCert(String strRequestValue)
	{
		try
		{
			Map<String,String> tmpMap=WebUtil.getURLRequest(strRequestValue);
			
			Intent intent=new Intent(mContext, MainActivity.class);
			Bundle bundle=new Bundle();
			
			if( tmpMap.get(URLEncoder.encode("tokenID"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("tokenID"))) )
			{
				bundle.putString("tokenID", tmpMap.get(URLEncoder.encode("tokenID")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			if( tmpMap.get(URLEncoder.encode("tbrCertSN"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("tbrCertSN"))) )
			{
				bundle.putString("tbrCertSN", tmpMap.get(URLEncoder.encode("tbrCertSN")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			if( tmpMap.get(URLEncoder.encode("commonName"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("commonName"))) )
			{
				bundle.putString("commonName", tmpMap.get(URLEncoder.encode("commonName")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			if( tmpMap.get(URLEncoder.encode("paperType"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("paperType"))) )
			{
				bundle.putString("paperType", tmpMap.get(URLEncoder.encode("paperType")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			if( tmpMap.get(URLEncoder.encode("paperNO"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("paperNO"))) )
			{
				bundle.putString("paperNO", tmpMap.get(URLEncoder.encode("paperNO")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			if( tmpMap.get(URLEncoder.encode("certType"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("certType"))) )
			{
				bundle.putString("certType", tmpMap.get(URLEncoder.encode("certType")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }

			// From here on, a missing or empty value is skipped rather than rejected.
			if( tmpMap.get(URLEncoder.encode("certPWD"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("certPWD"))) )
			{
				bundle.putString("certPWD", tmpMap.get(URLEncoder.encode("certPWD")));
			}
			
			if( tmpMap.get(URLEncoder.encode("devType"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("devType"))) )
			{
				bundle.putString("devType", tmpMap.get(URLEncoder.encode("devType")));
			}
			
			if( tmpMap.get(URLEncoder.encode("extInfos"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("extInfos"))) )
			{
				bundle.putString("extInfos", tmpMap.get(URLEncoder.encode("extInfos")));
			}

			// This is the last bundle entry before launch; the checks above have already returned
			// for any missing required key.
			bundle.putString("OperateState", "79");
	        bundle.putBoolean("NeedTip", mBNeedTip);
	        intent.putExtras(bundle);
	        mContext.startActivity(intent);
		    
	        synchronized (sLock)
	        {
		        try {
	        			sLock.wait();
			    	} catch (InterruptedException e) {
			    		e.printStackTrace();
			    	}
	        }
        }
		catch(Exception ex)
		{
			net.sf.json.JSONObject jsonObj=new JSONObject();
			jsonObj.put("returnCode", 10001);
			jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			
			return jsonObj.toString();
		}

		mStrResValue = Result.getPayResult();
		
		return mStrResValue;
	}

    /**
     * Holds the shared lock and settings fields, and a set of methods that parse a
     * request URL, build an intent with the matching extras, start the main
     * activity, and wait on the lock for the result.
     */


    /**
     * Requires tokenID, authType, commonName and IDNumber, checked in that order; identityType is
     * optional. Returns the error JSON on a missing parameter or any exception, otherwise the
     * stored result once the wait on sLock ends.
     */
    public String IDAuth(String payInfo) {

        try {
            Intent intent = new Intent(this.mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            Map<String, String> map = WebUtil.getURLRequest(payInfo);

            // The lookup key is the URL-encoded parameter name. For names made only of ASCII
            // letters and digits, like these, encoding returns the name unchanged, so "tokenID" is
            // looked up as "tokenID". A value that is null or empty fails the check. The first
            // failing required parameter ends the call with returnCode 10001 before any activity
            // is started.
            if (map.get(URLEncoder.encode("tokenID")) == null || "".equals(map.get(URLEncoder.encode("tokenID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("tokenID", map.get(URLEncoder.encode("tokenID")));


            if (map.get(URLEncoder.encode("authType")) == null || "".equals(map.get(URLEncoder.encode("authType")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("authType", map.get(URLEncoder.encode("authType")));


            // identityType is optional. When it is absent or empty it is left out of the bundle
            // entirely rather than stored as an empty string.
            if (map.get(URLEncoder.encode("identityType")) != null && !"".equals(map.get(URLEncoder.encode("identityType")))) {

                bundle.putString("identityType", map.get(URLEncoder.encode("identityType")));
            }


            if (map.get(URLEncoder.encode("commonName")) == null || "".equals(map.get(URLEncoder.encode("commonName")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("commonName", map.get(URLEncoder.encode("commonName")));


            if (map.get(URLEncoder.encode("IDNumber")) == null || "".equals(map.get(URLEncoder.encode("IDNumber")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("IDNumber", map.get(URLEncoder.encode("IDNumber")));


            // Each method sends its own fixed OperateState, here "42". It is stored as a String,
            // not an int, so the receiver has to read it with getString.
            bundle.putString("OperateState", "42");
            bundle.putBoolean("NeedTip", mBNeedTip);

            // Only IDAuth adds NeedFaceAuth, the two colour strings and ActionNumber. The other
            // methods send just NeedTip beside their own parameters and OperateState.
            bundle.putBoolean("NeedFaceAuth", mBFaceAuth);

            bundle.putString("bgcolor", mBGColor);
            bundle.putString("textcolor", mTextColor);
            bundle.putInt("ActionNumber", actionNumber);
            intent.putExtras(bundle);
            // startActivity returns at once without waiting for the activity. The outcome reaches
            // this method only through the wait on sLock below.
            mContext.startActivity(intent);

            // The calling thread blocks here until another thread calls notify or notifyAll on
            // sLock, or until it is interrupted. The result is read only after this wait returns,
            // so whatever finishes the started activity must store its result before it notifies.
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            JSONObject json = new JSONObject();
            json.put("returnCode", 10001);
            json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
            return json.toString();
        }


        // The result is read after the wait and kept in mStrResValue, so a later call on the same
        // instance overwrites it.
        mStrResValue = Result.getPayResult();

        return mStrResValue;
    }


    /**
     * Requires only tokenID and sends OperateState "36". The error handling and the wait on sLock
     * work as in IDAuth.
     */
    private String fingerAuth(String payInfo) {

        try {
            Intent intent = new Intent(this.mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            Map<String, String> map = WebUtil.getURLRequest(payInfo);

            if (map.get(URLEncoder.encode("tokenID")) == null || "".equals(map.get(URLEncoder.encode("tokenID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("tokenID", map.get(URLEncoder.encode("tokenID")));

            bundle.putString("OperateState", "36");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            JSONObject json = new JSONObject();
            json.put("returnCode", 10001);
            json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
            return json.toString();
        }


        mStrResValue = Result.getPayResult();

        return mStrResValue;
    }


    /**
     * Requires tokenID, sealType and sealID, checked in that order, and sends OperateState "40".
     */
    private String querySeal(String payInfo) {

        try {
            Intent intent = new Intent(this.mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            Map<String, String> map = WebUtil.getURLRequest(payInfo);

            if (map.get(URLEncoder.encode("tokenID")) == null || "".equals(map.get(URLEncoder.encode("tokenID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("tokenID", map.get(URLEncoder.encode("tokenID")));


            if (map.get(URLEncoder.encode("sealType")) == null || "".equals(map.get(URLEncoder.encode("sealType")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("sealType", map.get(URLEncoder.encode("sealType")));


            if (map.get(URLEncoder.encode("sealID")) == null || "".equals(map.get(URLEncoder.encode("sealID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("sealID", map.get(URLEncoder.encode("sealID")));
            bundle.putString("OperateState", "40");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            JSONObject json = new JSONObject();
            json.put("returnCode", 10001);
            json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
            return json.toString();
        }


        mStrResValue = Result.getPayResult();

        return mStrResValue;
    }


    /**
     * Requires tokenID and sealID and sends OperateState "117". Unlike querySeal it does not check
     * for sealType.
     */
    public String verifySeal(String payInfo) {

        try {
            Intent intent = new Intent(this.mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            Map<String, String> map = WebUtil.getURLRequest(payInfo);

            if (map.get(URLEncoder.encode("tokenID")) == null || "".equals(map.get(URLEncoder.encode("tokenID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("tokenID", map.get(URLEncoder.encode("tokenID")));


            if (map.get(URLEncoder.encode("sealID")) == null || "".equals(map.get(URLEncoder.encode("sealID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("sealID", map.get(URLEncoder.encode("sealID")));
            bundle.putString("OperateState", "117");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            JSONObject json = new JSONObject();
            json.put("returnCode", 10001);
            json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
            return json.toString();
        }


        mStrResValue = Result.getPayResult();

        return mStrResValue;
    }


    /**
     * Requires accountName and appID and sends OperateState "44". No tokenID is needed here.
     */
    public String IsAccountExisted(String payInfo) {

        try {
            Intent intent = new Intent(this.mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            Map<String, String> map = WebUtil.getURLRequest(payInfo);

            if (map.get(URLEncoder.encode("accountName")) == null || "".equals(map.get(URLEncoder.encode("accountName")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("accountName", map.get(URLEncoder.encode("accountName")));


            if (map.get(URLEncoder.encode("appID")) == null || "".equals(map.get(URLEncoder.encode("appID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("appID", map.get(URLEncoder.encode("appID")));

            bundle.putString("OperateState", "44");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            JSONObject json = new JSONObject();
            json.put("returnCode", 10001);
            json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
            return json.toString();
        }


        mStrResValue = Result.getPayResult();

        return mStrResValue;
    }


    /**
     * Requires only appID and sends OperateState "45". No tokenID is needed here.
     */
    public String GetMobile(String payInfo) {

        try {
            Intent intent = new Intent(this.mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            Map<String, String> map = WebUtil.getURLRequest(payInfo);


            if (map.get(URLEncoder.encode("appID")) == null || "".equals(map.get(URLEncoder.encode("appID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("appID", map.get(URLEncoder.encode("appID")));

            bundle.putString("OperateState", "45");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            JSONObject json = new JSONObject();
            json.put("returnCode", 10001);
            json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
            return json.toString();
        }


        mStrResValue = Result.getPayResult();

        return mStrResValue;
    }


    /**
     * Requires tokenID and certID and sends OperateState "46". newCertPWD is passed on only when
     * present and non-empty.
     */
    public String ResetCertPWD(String payInfo) {

        try {
            Intent intent = new Intent(this.mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            Map<String, String> map = WebUtil.getURLRequest(payInfo);

            if (map.get(URLEncoder.encode("tokenID")) == null || "".equals(map.get(URLEncoder.encode("tokenID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("tokenID", map.get(URLEncoder.encode("tokenID")));


            if (map.get(URLEncoder.encode("certID")) == null || "".equals(map.get(URLEncoder.encode("certID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("certID", map.get(URLEncoder.encode("certID")));


            // newCertPWD is optional. When it is absent or empty the bundle has no such key at
            // all.
            if (map.get(URLEncoder.encode("newCertPWD")) != null && !"".equals(map.get(URLEncoder.encode("newCertPWD")))) {

                bundle.putString("newCertPWD", map.get(URLEncoder.encode("newCertPWD")));
            }


            bundle.putString("OperateState", "46");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            JSONObject json = new JSONObject();
            json.put("returnCode", 10001);
            json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
            return json.toString();
        }


        mStrResValue = Result.getPayResult();

        return mStrResValue;
    }


    /**
     * Requires tokenID and mobile and sends OperateState "47".
     */
    public String SetMobile(String payInfo) {

        try {
            Intent intent = new Intent(this.mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            Map<String, String> map = WebUtil.getURLRequest(payInfo);

            if (map.get(URLEncoder.encode("tokenID")) == null || "".equals(map.get(URLEncoder.encode("tokenID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("tokenID", map.get(URLEncoder.encode("tokenID")));


            if (map.get(URLEncoder.encode("mobile")) == null || "".equals(map.get(URLEncoder.encode("mobile")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("mobile", map.get(URLEncoder.encode("mobile")));


            bundle.putString("OperateState", "47");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            JSONObject json = new JSONObject();
            json.put("returnCode", 10001);
            json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
            return json.toString();
        }


        mStrResValue = Result.getPayResult();

        return mStrResValue;
    }


    /**
     * Requires mobile, MACType and appID, checked in that order, and sends OperateState "51". No
     * tokenID is needed here.
     */
    public String GetMAC(String payInfo) {

        try {
            Intent intent = new Intent(this.mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            Map<String, String> map = WebUtil.getURLRequest(payInfo);

            if (map.get(URLEncoder.encode("mobile")) == null || "".equals(map.get(URLEncoder.encode("mobile")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("mobile", map.get(URLEncoder.encode("mobile")));


            if (map.get(URLEncoder.encode("MACType")) == null || "".equals(map.get(URLEncoder.encode("MACType")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("MACType", map.get(URLEncoder.encode("MACType")));


            if (map.get(URLEncoder.encode("appID")) == null || "".equals(map.get(URLEncoder.encode("appID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("appID", map.get(URLEncoder.encode("appID")));


            bundle.putString("OperateState", "51");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            JSONObject json = new JSONObject();
            json.put("returnCode", 10001);
            json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
            return json.toString();
        }


        mStrResValue = Result.getPayResult();

        return mStrResValue;
    }


    /**
     * Requires accountName, MAC and appID, checked in that order, and sends OperateState "52". No
     * tokenID is needed here.
     */
    public String LoginByMAC(String payInfo) {

        try {
            Intent intent = new Intent(this.mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            Map<String, String> map = WebUtil.getURLRequest(payInfo);

            if (map.get(URLEncoder.encode("accountName")) == null || "".equals(map.get(URLEncoder.encode("accountName")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("accountName", map.get(URLEncoder.encode("accountName")));


            if (map.get(URLEncoder.encode("MAC")) == null || "".equals(map.get(URLEncoder.encode("MAC")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("MAC", map.get(URLEncoder.encode("MAC")));


            if (map.get(URLEncoder.encode("appID")) == null || "".equals(map.get(URLEncoder.encode("appID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("appID", map.get(URLEncoder.encode("appID")));


            bundle.putString("OperateState", "52");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            JSONObject json = new JSONObject();
            json.put("returnCode", 10001);
            json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
            return json.toString();
        }


        mStrResValue = Result.getPayResult();

        return mStrResValue;
    }

    /**
     * Each public method follows the same pattern: it parses strParam into a map, checks the required
     * keys, starts MainActivity with a Bundle, then blocks on sLock until woken and reads the outcome
     * from Result.
     */
  // 是否需要弹出提示对话框
	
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

    /**
     * Turns a URL-style request string into a MainActivity launch and blocks the caller until a result
     * is ready. Every query follows the same steps: parse the parameters, return null for a missing or
     * empty one, pack them into a Bundle with an OperateState code, start the activity, wait on sLock,
     * then read the matching static getter on Result.
     */



	/**
	 * 查询用户的所有证书,无印章图片
	 *
	 * @param strURL
	 *            请求信息 <br/>
	 *            tokenID =UniTrust Token的tokenID <br/>
	 *            accountName = Account Name <br/>
	 * @return Cert证书列表，失败时返回null
	 */
	public List<Cert> getAcountAllCertsNoSeal(String strURL){
		// Any exception from parsing, launching or waiting reaches the outer catch, and the method
		// returns null.
		try{
			// The lookups below pass each key through URLEncoder.encode. For plain ASCII letters
			// such as "tokenID", the encoded form equals the name, so the map must hold the keys
			// exactly as written.
			Map<String, String> params = WebUtil.getURLRequest(strURL);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();
			// tokenID is checked first. A missing or empty value returns null before any Bundle
			// entry is used or any activity is started.
			if (params.get(URLEncoder.encode("tokenID")) == null
					|| "".equals(params
					.get(URLEncoder.encode("tokenID")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("tokenID", params.get(URLEncoder.encode("tokenID")));

			if (params.get(URLEncoder.encode("accountName")) == null
					|| "".equals(URLEncoder.encode(params
					.get("accountName")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("accountName", params.get(URLEncoder.encode("accountName")));

			// All methods here target MainActivity, and this code is the only Bundle field that
			// tells this query (73) apart from the others.
			bundle.putString("OperateState", "73");
			bundle.putBoolean("NeedTip", this.mBNeedTip);

			intent.putExtras(bundle);
			// startActivity returns at once and the result arrives later, which is why the thread
			// waits below.
			mContext.startActivity(intent);
			// wait until the started activity has stored the result and notifies sLock
			synchronized (sLock) {
				try {
					// wait() needs the sLock monitor, hence the synchronized block. With no
					// timeout, the thread stays blocked until something notifies sLock or the
					// thread is interrupted.
					sLock.wait();
				} catch (Exception e) {
					e.printStackTrace();
					// The rethrow keeps only the message, so an interrupt here ends in the outer
					// catch and a null return.
					throw new Exception(e.getMessage());
				}
			}
		}catch (Exception e){
			JSONObject returnInfo = new JSONObject();
			returnInfo.put("returnCode", 10501);
			returnInfo.put("returnMsg", "调用操作异常," + e.getMessage());
			return null;
		}
		// This is read only after the wait ends and returns whatever Result holds at that moment.
		return Result.getPayResultCertList();
	}


	/**
	 * 查询用户的所有印章
	 *
	 * @param strURL
	 *            请求信息 <br/>
	 *            tokenID =UniTrust Token的tokenID <br/>
	 *            accountName = Account Name <br/>
	 * @return SealInfo印章列表，失败时返回null
	 */
	public List<SealInfo> getAcountAllSealInfos(String strURL){
		// This method follows the same flow as getAcountAllCertsNoSeal, requiring tokenID and
		// accountName. It sends OperateState 61 and reads the seal-list getter.
		try{
			Map<String, String> params = WebUtil.getURLRequest(strURL);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();
			if (params.get(URLEncoder.encode("tokenID")) == null
					|| "".equals(params
					.get(URLEncoder.encode("tokenID")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("tokenID", params.get(URLEncoder.encode("tokenID")));

			if (params.get(URLEncoder.encode("accountName")) == null
					|| "".equals(URLEncoder.encode(params
					.get("accountName")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("accountName", params.get(URLEncoder.encode("accountName")));

			bundle.putString("OperateState", "61");
			bundle.putBoolean("NeedTip", this.mBNeedTip);

			intent.putExtras(bundle);
			mContext.startActivity(intent);
			// This wait has the same rules as above: the monitor must be held, there is no
			// timeout, and an interrupt leads to a null return.
			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception(e.getMessage());
				}
			}
		}catch (Exception e){
			JSONObject returnInfo = new JSONObject();
			returnInfo.put("returnCode", 10501);
			returnInfo.put("returnMsg", "调用操作异常," + e.getMessage());
			return null;
		}
		return Result.getPayResultSealInfoList();
	}


	/**
	 * 查询用户的指定印章
	 *
	 * @param strURL
	 *            请求信息 <br/>
	 *            tokenID =UniTrust Token的tokenID <br/>
	 *            accountName = Account Name <br/>
	 *            sealID =印章ID
	 *            <br/>
	 * @return SealInfo印章类，失败时返回null
	 */
	public SealInfo getAccountSealInfoByID(String strURL){
		// tokenID, sealID and accountName are all required, and they are checked in that order.
		// The first one that is missing or empty returns null.
		try{
			Map<String, String> params = WebUtil.getURLRequest(strURL);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();
			if (params.get(URLEncoder.encode("tokenID")) == null
					|| "".equals(params
					.get(URLEncoder.encode("tokenID")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("tokenID", params.get(URLEncoder.encode("tokenID")));

			if (params.get(URLEncoder.encode("sealID")) == null
					|| "".equals(params
					.get(URLEncoder.encode("sealID")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("sealID", params.get(URLEncoder.encode("sealID")));

			if (params.get(URLEncoder.encode("accountName")) == null
					|| "".equals(URLEncoder.encode(params
					.get("accountName")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("accountName", params.get(URLEncoder.encode("accountName")));

			// Code 63 selects the lookup by seal ID. The single SealInfo getter is shared with the
			// sealSN and certSN lookups.
			bundle.putString("OperateState", "63");
			bundle.putBoolean("NeedTip", this.mBNeedTip);

			intent.putExtras(bundle);
			mContext.startActivity(intent);
			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception(e.getMessage());
				}
			}
		}catch (Exception e){
			JSONObject returnInfo = new JSONObject();
			returnInfo.put("returnCode", 10501);
			returnInfo.put("returnMsg", "调用操作异常," + e.getMessage());
			return null;
		}
		return Result.getPayResultSealInfo();
	}


	/**
	 * 查询用户的指定印章
	 *
	 * @param strURL
	 *            请求信息 <br/>
	 *            tokenID =UniTrust Token的tokenID <br/>
	 *            accountName = Account Name <br/>
	 *            sealSN =印章序列号
	 *            <br/>
	 * @return SealInfo印章类，失败时返回null
	 */
	public SealInfo getAccountSealInfoBySealSN(String strURL){
		// tokenID, sealSN and accountName are required, checked in that order, and OperateState 65
		// is sent. The result is read from the same single-SealInfo getter as the sealID lookup.
		try{
			Map<String, String> params = WebUtil.getURLRequest(strURL);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();
			if (params.get(URLEncoder.encode("tokenID")) == null
					|| "".equals(params
					.get(URLEncoder.encode("tokenID")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("tokenID", params.get(URLEncoder.encode("tokenID")));

			if (params.get(URLEncoder.encode("sealSN")) == null
					|| "".equals(params
					.get(URLEncoder.encode("sealSN")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("sealSN", params.get(URLEncoder.encode("sealSN")));

			if (params.get(URLEncoder.encode("accountName")) == null
					|| "".equals(URLEncoder.encode(params
					.get("accountName")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("accountName", params.get(URLEncoder.encode("accountName")));

			bundle.putString("OperateState", "65");
			bundle.putBoolean("NeedTip", this.mBNeedTip);

			intent.putExtras(bundle);
			mContext.startActivity(intent);
			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception(e.getMessage());
				}
			}
		}catch (Exception e){
			JSONObject returnInfo = new JSONObject();
			returnInfo.put("returnCode", 10501);
			returnInfo.put("returnMsg", "调用操作异常," + e.getMessage());
			return null;
		}
		return Result.getPayResultSealInfo();
	}


	/**
	 * 查询用户的指定印章
	 *
	 * @param strURL
	 *            请求信息 <br/>
	 *            tokenID =UniTrust Token的tokenID <br/>
	 *            accountName = Account Name <br/>
	 *            certSN =证书序列号
	 *            <br/>
	 * @return SealInfo印章类，失败时返回null
	 */
	public SealInfo getAccountSealInfoByCertSN(String strURL){
		// tokenID, certSN and accountName are required, and OperateState 72 is sent. Although the
		// key is a certificate serial, the result is a SealInfo, not a Cert.
		try{
			Map<String, String> params = WebUtil.getURLRequest(strURL);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();
			if (params.get(URLEncoder.encode("tokenID")) == null
					|| "".equals(params
					.get(URLEncoder.encode("tokenID")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("tokenID", params.get(URLEncoder.encode("tokenID")));

			if (params.get(URLEncoder.encode("certSN")) == null
					|| "".equals(params
					.get(URLEncoder.encode("certSN")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("certSN", params.get(URLEncoder.encode("certSN")));

			if (params.get(URLEncoder.encode("accountName")) == null
					|| "".equals(URLEncoder.encode(params
					.get("accountName")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("accountName", params.get(URLEncoder.encode("accountName")));

			bundle.putString("OperateState", "72");
			bundle.putBoolean("NeedTip", this.mBNeedTip);

			intent.putExtras(bundle);
			mContext.startActivity(intent);
			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception(e.getMessage());
				}
			}
		}catch (Exception e){
			JSONObject returnInfo = new JSONObject();
			returnInfo.put("returnCode", 10501);
			returnInfo.put("returnMsg", "调用操作异常," + e.getMessage());
			return null;
		}
		return Result.getPayResultSealInfo();
	}


	/**
	 * 查询用户的指定证书
	 *
	 * @param strURL
	 *            请求信息 <br/>
	 *            tokenID =UniTrust Token的tokenID <br/>
	 *            accountName = Account Name <br/>
	 *            certID =证书ID
	 *            <br/>
	 * @return Cert证书类，失败时返回null
	 */
	public Cert getAccountCertByID(String strURL){
		// tokenID, certID and accountName are required, checked in that order, and OperateState 62
		// is sent. The result comes from the single-Cert getter, which the envSN, certSN and
		// deviceSN lookups share.
		try{
			Map<String, String> params = WebUtil.getURLRequest(strURL);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();
			if (params.get(URLEncoder.encode("tokenID")) == null
					|| "".equals(params
					.get(URLEncoder.encode("tokenID")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("tokenID", params.get(URLEncoder.encode("tokenID")));

			if (params.get(URLEncoder.encode("certID")) == null
					|| "".equals(params
					.get(URLEncoder.encode("certID")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("certID", params.get(URLEncoder.encode("certID")));

			if (params.get(URLEncoder.encode("accountName")) == null
					|| "".equals(URLEncoder.encode(params
					.get("accountName")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("accountName", params.get(URLEncoder.encode("accountName")));

			bundle.putString("OperateState", "62");
			bundle.putBoolean("NeedTip", this.mBNeedTip);

			intent.putExtras(bundle);
			mContext.startActivity(intent);
			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception(e.getMessage());
				}
			}
		}catch (Exception e){
			JSONObject returnInfo = new JSONObject();
			returnInfo.put("returnCode", 10501);
			returnInfo.put("returnMsg", "调用操作异常," + e.getMessage());
			return null;
		}
		return Result.getPayResultCert();
	}


	/**
	 * 根据环境标识查询用户的证书
	 *
	 * @param strURL
	 *            请求信息 <br/>
	 *            tokenID =UniTrust Token的tokenID <br/>
	 *            accountName = Account Name <br/>
	 *            envSN =环境标识
	 *            <br/>
	 * @return Cert证书类，失败时返回null
	 */
	public Cert getAccountCertByEnvSN(String strURL){
		// tokenID, envSN and accountName are required, and OperateState 74 is sent. The result
		// comes from the same single-Cert getter as getAccountCertByID.
		try{
			Map<String, String> params = WebUtil.getURLRequest(strURL);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();
			if (params.get(URLEncoder.encode("tokenID")) == null
					|| "".equals(params
					.get(URLEncoder.encode("tokenID")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("tokenID", params.get(URLEncoder.encode("tokenID")));

			if (params.get(URLEncoder.encode("envSN")) == null
					|| "".equals(params
					.get(URLEncoder.encode("envSN")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("envSN", params.get(URLEncoder.encode("envSN")));

			if (params.get(URLEncoder.encode("accountName")) == null
					|| "".equals(URLEncoder.encode(params
					.get("accountName")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("accountName", params.get(URLEncoder.encode("accountName")));

			bundle.putString("OperateState", "74");
			bundle.putBoolean("NeedTip", this.mBNeedTip);

			intent.putExtras(bundle);
			mContext.startActivity(intent);
			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception(e.getMessage());
				}
			}
		}catch (Exception e){
			JSONObject returnInfo = new JSONObject();
			returnInfo.put("returnCode", 10501);
			returnInfo.put("returnMsg", "调用操作异常," + e.getMessage());
			return null;
		}
		return Result.getPayResultCert();
	}


	/**
	 * 根据证书序列号查询用户的证书
	 *
	 * @param strURL
	 *            请求信息 <br/>
	 *            tokenID =UniTrust Token的tokenID <br/>
	 *            accountName = Account Name <br/>
	 *            certSN =证书序列号
	 *            <br/>
	 * @return Cert证书类，失败时返回null
	 */
	public Cert getAccountCertByCertSN(String strURL){
		// tokenID, certSN and accountName are required, and OperateState 75 is sent. This lookup
		// returns a Cert, while getAccountSealInfoByCertSN uses the same key to return a SealInfo.
		try{
			Map<String, String> params = WebUtil.getURLRequest(strURL);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();
			if (params.get(URLEncoder.encode("tokenID")) == null
					|| "".equals(params
					.get(URLEncoder.encode("tokenID")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("tokenID", params.get(URLEncoder.encode("tokenID")));

			if (params.get(URLEncoder.encode("certSN")) == null
					|| "".equals(params
					.get(URLEncoder.encode("certSN")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("certSN", params.get(URLEncoder.encode("certSN")));

			if (params.get(URLEncoder.encode("accountName")) == null
					|| "".equals(URLEncoder.encode(params
					.get("accountName")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("accountName", params.get(URLEncoder.encode("accountName")));

			bundle.putString("OperateState", "75");
			bundle.putBoolean("NeedTip", this.mBNeedTip);

			intent.putExtras(bundle);
			mContext.startActivity(intent);
			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception(e.getMessage());
				}
			}
		}catch (Exception e){
			JSONObject returnInfo = new JSONObject();
			returnInfo.put("returnCode", 10501);
			returnInfo.put("returnMsg", "调用操作异常," + e.getMessage());
			return null;
		}
		return Result.getPayResultCert();
	}


	/**
	 * 查询用户的指定签名类型和设备下的证书
	 *
	 * @param strURL
	 *            请求信息 <br/>
	 *            tokenID =UniTrust Token的tokenID <br/>
	 *            accountName = Account Name <br/>
	 *            deviceSN =设备环境标识
	 *            certType =签名证书类型
	 *            <br/>
	 * @return Cert证书类，失败时返回null
	 */
	public Cert getAccountCertByDeviceSN(String strURL){
		// This is the only query with four required fields: tokenID, deviceSN, certType and
		// accountName, checked in that order. An empty value for any of them returns null.
		try{
			Map<String, String> params = WebUtil.getURLRequest(strURL);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();
			if (params.get(URLEncoder.encode("tokenID")) == null
					|| "".equals(params
					.get(URLEncoder.encode("tokenID")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("tokenID", params.get(URLEncoder.encode("tokenID")));

			if (params.get(URLEncoder.encode("deviceSN")) == null
					|| "".equals(params
					.get(URLEncoder.encode("deviceSN")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("deviceSN", params.get(URLEncoder.encode("deviceSN")));

			// certType is passed on as the raw string, with no check beyond being non-empty.
			if (params.get(URLEncoder.encode("certType")) == null
					|| "".equals(params
					.get(URLEncoder.encode("certType")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("certType", params.get(URLEncoder.encode("certType")));

			if (params.get(URLEncoder.encode("accountName")) == null
					|| "".equals(URLEncoder.encode(params
					.get("accountName")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("accountName", params.get(URLEncoder.encode("accountName")));

			// Code 76 selects the lookup by device and certificate type. The result comes from the
			// same single-Cert getter as the other certificate lookups.
			bundle.putString("OperateState", "76");
			bundle.putBoolean("NeedTip", this.mBNeedTip);

			intent.putExtras(bundle);
			mContext.startActivity(intent);
			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception(e.getMessage());
				}
			}
		}catch (Exception e){
			JSONObject returnInfo = new JSONObject();
			returnInfo.put("returnCode", 10501);
			returnInfo.put("returnMsg", "调用操作异常," + e.getMessage());
			return null;
		}
		return Result.getPayResultCert();
	}


    /**
     * 微信支付统一下单
     *
     * @param stringvalue 传入参数
     * @return return 是这统一下单返回结果返回参数列表
     * @Title: weChatPayUnifiedorder
     * @Description: 微信支付统一下单
     */
    public String weChatPayUnifiedorder(String stringvalue) {
        try {
            // The request arrives as URL-style parameters, parsed into a name-to-value map.
            Map<String, String> param = WebUtil.getURLRequest(stringvalue);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            // Keys are looked up in URL-encoded form. For plain names such as tokenID the encoding
            // changes nothing, so the lookup uses the name as written. A missing or empty required
            // value returns 10001 at once; nothing is started and sLock is never waited on.
            if (param.get(URLEncoder.encode("tokenID")) == null
                    || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("tokenID",
                        param.get(URLEncoder.encode("tokenID")));
            }
            if (param.get(URLEncoder.encode("requestNumber")) == null
                    || "".equals(param.get(URLEncoder.encode("requestNumber")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("requestNumber",
                        param.get(URLEncoder.encode("requestNumber")));
            }
            // Separates this request from the others that launch the same MainActivity. Each
            // method here sends its own value.
            bundle.putString("OperateState", "66");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            // Blocks the calling thread until sLock is notified. startActivity only queues the
            // launch, so waiting here on the main thread would stop the activity from ever
            // running; call these methods from a worker thread.
            synchronized (sLock) {
                try {
                    // No condition is checked around this wait. The method carries on as soon as
                    // it is woken and reads whatever Result holds at that moment.
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    // An interrupt lands here. Rethrowing sends it to the outer catch, which
                    // reports it as 10501 with the exception message.
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            // Any failure after parsing starts, including an interrupted wait, becomes 10501 with
            // the exception message appended after the comma.
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("returnCode", 10501);
            jsonobject.put("returnMsg", "\u8c03\u7528\u64cd\u4f5c\u5f02\u5e38,"
                    + e.getMessage());// 调用操作异常,
            return jsonobject.toString();
        }
        // Reached only after the wait returns. For every blocking method here the reply comes from
        // Result.getPayResult, not only for payments, and it is also kept in mStrResValue.
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    /**
     * 微信支付订单查询
     *
     * @param stringvalue 传入参数
     * @return return 是这查询微信支付订单返回结果返回参数列表
     * @Title: weChatPayQueryOrder
     * @Description: 微信支付订单查询
     */
    public String weChatPayQueryOrder(String stringvalue) {
        try {
            Map<String, String> param = WebUtil.getURLRequest(stringvalue);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (param.get(URLEncoder.encode("tokenID")) == null
                    || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("tokenID",
                        param.get(URLEncoder.encode("tokenID")));
            }
            // URLEncoder leaves underscore unescaped, so the encoded key is still out_trade_no.
            if (param.get(URLEncoder.encode("out_trade_no")) == null
                    || "".equals(param.get(URLEncoder.encode("out_trade_no")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("out_trade_no",
                        param.get(URLEncoder.encode("out_trade_no")));
            }
            // Same handoff as weChatPayUnifiedorder: tokenID and out_trade_no are required, then
            // the call blocks on sLock until notified.
            bundle.putString("OperateState", "67");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("returnCode", 10501);
            jsonobject.put("returnMsg", "\u8c03\u7528\u64cd\u4f5c\u5f02\u5e38,"
                    + e.getMessage());// 调用操作异常,
            return jsonobject.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    /**
     * 将印章列表保存到本地
     *
     * @param seallist 印章列表
     * @return
     */
    public String setAllSealInfos(List<SealInfo> seallist) {
        // One object serves the early-exit, error and success paths, and each path writes its own
        // returnCode and returnMsg.
        JSONObject jsonobject = new JSONObject();
        try {
            // Without a context, 10061 is returned and no seals are written.
            if (mContext == null) {
                jsonobject.put("returnCode", 10061);
                jsonobject
                        .put("returnMsg", "\u83b7\u53d6\u5df2\u767b\u5f55\u8d26\u6237\u4fe1\u606f\u5931\u8d25");// 获取已登录账户信息失败
                return jsonobject.toString();
            } else {
                SealInfoDao sealinfodao = new SealInfoDao(mContext);

                // A null or empty list writes nothing and still reports success with code 0.
                if (seallist != null) {
                    for (SealInfo seal : seallist) {
                        // Each entry is copied field by field into a new SealInfo. Only the fields
                        // set below reach storage.
                        SealInfo sealinfo = new SealInfo();
                        sealinfo.setAccountname(seal.getAccountname());
                        sealinfo.setCert(seal.getCert());
                        sealinfo.setCertsn(seal.getCertsn());
                        sealinfo.setExtensions(seal.getExtensions());
                        sealinfo.setIssuercert(seal.getIssuercert());
                        sealinfo.setNotafter(seal.getNotafter());
                        sealinfo.setNotbefore(seal.getNotbefore());
                        sealinfo.setPicdata(seal.getPicdata());
                        sealinfo.setPicheight(seal.getPicheight());
                        sealinfo.setPictype(seal.getPictype());
                        sealinfo.setPicwidth(seal.getPicwidth());
                        sealinfo.setSealname(seal.getSealname());
                        sealinfo.setSealsn(seal.getSealsn());
                        sealinfo.setSignal(seal.getSignal());
                        sealinfo.setVid(seal.getVid());
                        sealinfo.setId(seal.getId());
                        // sdkid takes the source id, the same value that id received above.
                        sealinfo.setSdkid(seal.getId());
                        // Each seal is stored under its own account name, so one list may cover
                        // several accounts. Seals are stored one at a time, so an exception midway
                        // keeps the earlier ones and returns 10501.
                        sealinfodao.addSeal(sealinfo, seal.getAccountname());
                    }
                }
            }
        } catch (Exception e) {
            // Unlike the blocking methods, this path does not append the exception message; the
            // text ends at the comma.
            jsonobject.put("returnCode", 10501);
            jsonobject.put("returnMsg", "\u8c03\u7528\u64cd\u4f5c\u5f02\u5e38,");// 调用操作异常,
            return jsonobject.toString();
        }
        jsonobject.put("returnCode", 0);
        jsonobject.put("returnMsg", "\u83b7\u53d6\u6240\u6709\u5370\u7ae0\u6210\u529f");// 获取所有印章成功
        mStrResValue = jsonobject.toString();
        return mStrResValue;
    }


    /**
     * 将证书列表保存到本地
     *
     * @param Certlist 证书列表
     * @return
     */
    public String setAllCerts(List<Cert> Certlist) {
        JSONObject jsonobject = new JSONObject();
        try {
            // Without a context, 10061 is returned and no certificates are written.
            if (mContext == null) {
                jsonobject.put("returnCode", 10061);
                jsonobject
                        .put("returnMsg", "\u83b7\u53d6\u5df2\u767b\u5f55\u8d26\u6237\u4fe1\u606f\u5931\u8d25");// 获取已登录账户信息失败
                return jsonobject.toString();
            } else {
                CertDao certdao = new CertDao(mContext);
                // A null or empty list writes nothing and still reports success.
                if (Certlist != null) {
                    for (Cert cert : Certlist) {
                        // The source id is not copied as id here, only as sdkid below.
                        Cert cert1 = new Cert();
                        cert1.setAccountname(cert.getAccountname());
                        cert1.setAlgtype(cert.getAlgtype());
                        cert1.setCertchain(cert.getCertchain());
                        cert1.setCerthash(cert.getCerthash());
                        cert1.setCertificate(cert.getCertificate());
                        cert1.setCertname(cert.getCertname());
                        cert1.setCertsn(cert.getCertsn());
                        cert1.setCerttype(cert.getCerttype());
                        cert1.setContainerid(cert.getContainerid());
                        cert1.setDevicesn(cert.getDevicesn());
                        cert1.setEnccertificate(cert.getEnccertificate());
                        cert1.setEnckeystore(cert.getEnckeystore());
                        cert1.setEnvsn(cert.getEnvsn());
                        cert1.setFingertype(cert.getFingertype());
                        cert1.setKeystore(cert.getKeystore());
                        cert1.setNotbeforetime(cert.getNotbeforetime());
                        cert1.setPrivatekey(cert.getPrivatekey());
                        cert1.setSavetype(cert.getSavetype());
                        cert1.setSealsn(cert.getSealsn());
                        cert1.setSealstate(cert.getSealstate());
                        cert1.setSignalg(cert.getSignalg());
                        cert1.setStatus(cert.getStatus());
                        cert1.setUploadstatus(cert.getUploadstatus());
                        cert1.setValidtime(cert.getValidtime());
                        cert1.setSdkid(cert.getId());
                        // Certificates are stored one at a time under each entry's account name. A
                        // failure partway keeps those already added and returns 10501.
                        certdao.addCert(cert1, cert.getAccountname());
                    }
                }
            }
        } catch (Exception e) {
            jsonobject.put("returnCode", 10501);
            jsonobject.put("returnMsg", "\u8c03\u7528\u64cd\u4f5c\u5f02\u5e38,");// 调用操作异常,
            return jsonobject.toString();
        }
        jsonobject.put("returnCode", 0);
        jsonobject.put("returnMsg", "\u83b7\u53d6\u6240\u6709\u8bc1\u4e66\u6210\u529f");// 获取所有证书成功
        mStrResValue = jsonobject.toString();
        return mStrResValue;
    }


    /**
     * 复制账户列表（复制结果不写入数据库）
     *
     * @param acountlist 账户列表
     * @return
     */
    public String setAllAcounts(List<Account> acountlist) {
        JSONObject jsonobject = new JSONObject();
        try {
            if (mContext == null) {
                jsonobject.put("returnCode", 10061);
                jsonobject
                        .put("returnMsg", "\u83b7\u53d6\u5df2\u767b\u5f55\u8d26\u6237\u4fe1\u606f\u5931\u8d25");// 获取已登录账户信息失败
                return jsonobject.toString();
            } else {
                new AccountDao(mContext);
                if (acountlist != null) {
                    for (Account account : acountlist) {
                        // As the method description says, these copies are not written to the
                        // database. Success is reported whenever a context is set.
                        Account acount = new Account();
                        acount.setAppIDInfo(account.getAppIDInfo());
                        acount.setCertType(account.getCertType());
                        acount.setCopyIDPhoto(account.getCopyIDPhoto());
                        acount.setCountryName(account.getCountryName());
                        acount.setEmail(account.getEmail());
                        acount.setIdentityCode(account.getIdentityCode());
                        acount.setIdentityName(account.getIdentityName());
                        acount.setIdentityType(account.getIdentityType());
                        acount.setIsValid(account.getIsValid());
                        acount.setLocalityName(account.getLocalityName());
                        acount.setLoginType(account.getLoginType());
                        acount.setMobile(account.getMobile());
                        acount.setName(account.getName());
                        acount.setNotifyMode(account.getNotifyMode());
                        acount.setOrgName(account.getOrgName());
                        acount.setOrgUnitName(account.getOrgUnitName());
                        acount.setPassword(account.getPassword());
                        acount.setPostalAddress(account.getPostalAddress());
                        acount.setPostalCode(account.getPostalCode());
                        acount.setProvinceName(account.getProvinceName());
                        acount.setRegisterTime(account.getRegisterTime());
                        acount.setSaveType(account.getSaveType());
                        acount.setSource(account.getSource());
                        // Every copy gets status -1, whatever the source status is.
                        acount.setStatus(-1);
                        acount.setType(account.getType());
                        acount.setWeChatNo(account.getWeChatNo());
                        // accountuid is taken from the account name.
                        acount.setAccountuid(account.getName());
                    }
                }
            }
        } catch (Exception e) {
            jsonobject.put("returnCode", 10501);
            jsonobject.put("returnMsg", "\u8c03\u7528\u64cd\u4f5c\u5f02\u5e38,");// 调用操作异常,
            return jsonobject.toString();
        }
        jsonobject.put("returnCode", 0);
        jsonobject.put("returnMsg", "\u83b7\u53d6\u6240\u6709\u8d26\u6237\u6210\u529f");// 获取所有账户成功
        mStrResValue = jsonobject.toString();
        return mStrResValue;
    }


    /**
     * 申请证书
     *
     * @param stringvalue URL参数格式的请求字符串：tokenID、authKeyID、commonName、
     *                    paperType、paperNo、certType 必填，validity 可选
     * @return JSON 结果字符串
     */
    public String getApplyCertRequest(String stringvalue) {
        try {
            Map<String, String> param = WebUtil.getURLRequest(stringvalue);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (param.get(URLEncoder.encode("tokenID")) == null
                    || "".equals(URLEncoder.encode(param.get("tokenID")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("tokenID",
                        param.get(URLEncoder.encode("tokenID")));
            }
            if (param.get(URLEncoder.encode("authKeyID")) == null
                    || "".equals(param.get(URLEncoder.encode("authKeyID")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("authKeyID",
                        param.get(URLEncoder.encode("authKeyID")));
            }

            if (param.get(URLEncoder.encode("commonName")) == null
                    || "".equals(URLEncoder.encode(param.get("commonName")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("commonName",
                        param.get(URLEncoder.encode("commonName")));
            }

            if (param.get(URLEncoder.encode("paperType")) == null
                    || "".equals(param.get(URLEncoder.encode("paperType")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("paperType",
                        param.get(URLEncoder.encode("paperType")));
            }
            if (param.get(URLEncoder.encode("paperNo")) == null
                    || "".equals(param.get(URLEncoder.encode("paperNo")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("paperNo",
                        param.get(URLEncoder.encode("paperNo")));
            }

            if (param.get(URLEncoder.encode("certType")) == null
                    || "".equals(param.get(URLEncoder.encode("certType")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("certType",
                        param.get(URLEncoder.encode("certType")));
            }
            // validity 为可选参数
            if (param.get(URLEncoder.encode("validity")) != null
                    && !"".equals(param.get(URLEncoder.encode("validity")))) {
                bundle.putString("validity",
                        param.get(URLEncoder.encode("validity")));
            }
            bundle.putString("OperateState", "71");
            bundle.putBoolean("NeedTip", mBNeedTip);
            // The only request here that also forwards the debug flag.
            bundle.putBoolean("IsDebug", mBDebug);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            // Blocks until sLock is notified, as in weChatPayUnifiedorder. The certificate result
            // is then read through Result.getPayResult.
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("returnCode", 10501);
            jsonobject.put("returnMsg", "\u8c03\u7528\u64cd\u4f5c\u5f02\u5e38,"
                    + e.getMessage());// 调用操作异常,
            return jsonobject.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    /**
     * 修改证书别名
     *
     * @param stringvalue
     * @return
     */
    public String ChangeCertAlias(String stringvalue) {
        try {
            Map<String, String> param = WebUtil.getURLRequest(stringvalue);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (param.get(URLEncoder.encode("tokenID")) == null
                    || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("tokenID",
                        param.get(URLEncoder.encode("tokenID")));
            }
            // certID and newCertAlias are both required alongside tokenID. Any one missing or
            // empty returns 10001 before anything starts.
            if (param.get(URLEncoder.encode("certID")) == null
                    || "".equals(param.get(URLEncoder.encode("certID")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("certID",
                        param.get(URLEncoder.encode("certID")));
            }
            if (param.get(URLEncoder.encode("newCertAlias")) == null
                    || "".equals(param.get(URLEncoder.encode("newCertAlias")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("newCertAlias",
                        param.get(URLEncoder.encode("newCertAlias")));
            }
            bundle.putString("OperateState", "78");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            // Same blocking handoff as the other started requests.
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("returnCode", 10501);
            jsonobject.put("returnMsg", "\u8c03\u7528\u64cd\u4f5c\u5f02\u5e38,"
                    + e.getMessage());// 调用操作异常,
            return jsonobject.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    /**
     * 修改证书
     *
     * @param stringvalue
     * @return
     */
    public String ModifyCert(String stringvalue) {
        try {
            Map<String, String> param = WebUtil.getURLRequest(stringvalue);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (param.get(URLEncoder.encode("tokenID")) == null
                    || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("tokenID",
                        param.get(URLEncoder.encode("tokenID")));
            }
            if (param.get(URLEncoder.encode("certID")) == null
                    || "".equals(param.get(URLEncoder.encode("certID")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("certID",
                        param.get(URLEncoder.encode("certID")));
            }
            // tbrCertSN is required, like tokenID and certID.
            if (param.get(URLEncoder.encode("tbrCertSN")) == null
                    || "".equals(param.get(URLEncoder.encode("tbrCertSN")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("tbrCertSN",
                        param.get(URLEncoder.encode("tbrCertSN")));
            }
            // extensions 与 certPWD 为可选参数
            if (param.get(URLEncoder.encode("extensions")) != null
                    && !"".equals(param.get(URLEncoder.encode("extensions")))) {
                bundle.putString("extensions",
                        param.get(URLEncoder.encode("extensions")));
            }

            // certPWD follows the same optional rule as extensions.
            if (param.get(URLEncoder.encode("certPWD")) != null
                    && !"".equals(param.get(URLEncoder.encode("certPWD")))) {
                bundle.putString("certPWD",
                        param.get(URLEncoder.encode("certPWD")));
            }

            bundle.putString("OperateState", "80");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            // Same blocking handoff as the other started requests.
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("returnCode", 10501);
            jsonobject.put("returnMsg", "\u8c03\u7528\u64cd\u4f5c\u5f02\u5e38,"
                    + e.getMessage());// 调用操作异常,
            return jsonobject.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    /**
     * 用户自动登录
     *
     * @param stringvalue URL参数格式的请求字符串，需含 tokenID
     * @return return JSON 结果字符串
     * @Title: userAutoLogin
     * @Description: 用户自动登录
     */
    public String userAutoLogin(String stringvalue) {
        try {
            Map<String, String> param = WebUtil.getURLRequest(stringvalue);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();

            // tokenID is the only required value for this request.
            if (param.get(URLEncoder.encode("tokenID")) == null
                    || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("tokenID",
                        param.get(URLEncoder.encode("tokenID")));
            }
            bundle.putString("OperateState", "81");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            // Same blocking handoff. The login result is read through Result.getPayResult after
            // waking.
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("returnCode", 10501);
            jsonobject.put("returnMsg", "\u8c03\u7528\u64cd\u4f5c\u5f02\u5e38,"
                    + e.getMessage());// 调用操作异常,
            return jsonobject.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    /**
     * Bridges each call to MainActivity. Request values go in as Intent extras, the calling thread
     * then blocks on sLock, and the answer is read from Result once the thread is woken. Every public
     * method takes a URL query string, not the bare value its parameter name suggests.
     */


    //ifaa注册
    public String IFAARegister(String ifaaReq) {
        try {
            Map<String, String> mapUrlParam = WebUtil.getURLRequest(ifaaReq);
            Intent action = new Intent(mContext, MainActivity.class);
            Bundle b = new Bundle();
            // Keys are looked up in their URL-encoded form. Plain ASCII names such as "tokenID"
            // come out of encoding unchanged, so the lookup is for "tokenID" itself. A missing or
            // empty tokenID returns 10001 before any activity is started.
            if ((mapUrlParam.get(URLEncoder.encode("tokenID")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("tokenID"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return retJson.toString();
            }
            b.putString("tokenID", mapUrlParam.get(URLEncoder.encode("tokenID")));
            // ifaaReq is optional. When it is absent or empty, the extra is left out of the
            // bundle.
            if ((mapUrlParam.get(URLEncoder.encode("ifaaReq")) != null) &&
                    !"".equals(mapUrlParam.get(URLEncoder.encode("ifaaReq")))) {
                b.putString("ifaaReq", mapUrlParam.get(URLEncoder.encode("ifaaReq")));
            }

            // The four IFAA methods build identical bundles and differ only in this OperateState
            // value.
            b.putString("OperateState", "83");
            //初始是否需要做出提示的值
            b.putBoolean("NeedTip", mBNeedTip);
            action.putExtras(b);
            mContext.startActivity(action);
            synchronized (sLock) {
                try {
                    // Blocks until something notifies on sLock. Call these methods off the main
                    // thread: MainActivity runs its lifecycle there, so waiting on the main thread
                    // would keep the activity from starting.
                    sLock.wait();
                } catch (Exception err) {
                    err.printStackTrace();
                    // Rethrown as a plain Exception with the same message, so the outer catch
                    // turns an interrupted wait into returnCode 10501 like any other failure.
                    throw (new Exception(err.getMessage()));
                }
            }
        } catch (Exception e) {
            JSONObject retJson = new JSONObject();
            retJson.put("returnCode", 10501);
            retJson.put("returnMsg", "调用操作异常," + e.getMessage());
            return retJson.toString();
        }
        // Read only after the wait returns. The early returns above leave mStrResValue as it was.
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    //ifaa认证
    public String IFAAAuth(String ifaaReq) {
        try {
            Map<String, String> mapUrlParam = WebUtil.getURLRequest(ifaaReq);
            Intent action = new Intent(mContext, MainActivity.class);
            Bundle b = new Bundle();
            if ((mapUrlParam.get(URLEncoder.encode("tokenID")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("tokenID"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return retJson.toString();
            }
            b.putString("tokenID", mapUrlParam.get(URLEncoder.encode("tokenID")));
            if ((mapUrlParam.get(URLEncoder.encode("ifaaReq")) != null) &&
                    !"".equals(mapUrlParam.get(URLEncoder.encode("ifaaReq")))) {
                b.putString("ifaaReq", mapUrlParam.get(URLEncoder.encode("ifaaReq")));
            }
            // Same request shape as IFAARegister; only this OperateState value differs.
            b.putString("OperateState", "84");
            //初始是否需要做出提示的值
            b.putBoolean("NeedTip", mBNeedTip);
            action.putExtras(b);
            mContext.startActivity(action);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception err) {
                    err.printStackTrace();
                    throw (new Exception(err.getMessage()));
                }
            }
        } catch (Exception e) {
            JSONObject retJson = new JSONObject();
            retJson.put("returnCode", 10501);
            retJson.put("returnMsg", "调用操作异常," + e.getMessage());
            return retJson.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    //ifaa反注册
    public String IFAADeRegister(String ifaaReq) {
        try {
            Map<String, String> mapUrlParam = WebUtil.getURLRequest(ifaaReq);
            Intent action = new Intent(mContext, MainActivity.class);
            Bundle b = new Bundle();
            if ((mapUrlParam.get(URLEncoder.encode("tokenID")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("tokenID"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return retJson.toString();
            }
            b.putString("tokenID", mapUrlParam.get(URLEncoder.encode("tokenID")));
            if ((mapUrlParam.get(URLEncoder.encode("ifaaReq")) != null) &&
                    !"".equals(mapUrlParam.get(URLEncoder.encode("ifaaReq")))) {
                b.putString("ifaaReq", mapUrlParam.get(URLEncoder.encode("ifaaReq")));
            }
            // Same request shape as IFAARegister; only this OperateState value differs.
            b.putString("OperateState", "85");
            //初始是否需要做出提示的值
            b.putBoolean("NeedTip", mBNeedTip);
            action.putExtras(b);
            mContext.startActivity(action);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception err) {
                    err.printStackTrace();
                    throw (new Exception(err.getMessage()));
                }
            }
        } catch (Exception e) {
            JSONObject retJson = new JSONObject();
            retJson.put("returnCode", 10501);
            retJson.put("returnMsg", "调用操作异常," + e.getMessage());
            return retJson.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    //ifaa状态检查
    public String IFAACheckStatus(String ifaaReq) {
        try {
            Map<String, String> mapUrlParam = WebUtil.getURLRequest(ifaaReq);
            Intent action = new Intent(mContext, MainActivity.class);
            Bundle b = new Bundle();
            if ((mapUrlParam.get(URLEncoder.encode("tokenID")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("tokenID"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return retJson.toString();
            }
            b.putString("tokenID", mapUrlParam.get(URLEncoder.encode("tokenID")));

            if ((mapUrlParam.get(URLEncoder.encode("ifaaReq")) != null) &&
                    !"".equals(mapUrlParam.get(URLEncoder.encode("ifaaReq")))) {
                b.putString("ifaaReq", mapUrlParam.get(URLEncoder.encode("ifaaReq")));
            }
            // Same request shape as IFAARegister; only this OperateState value differs.
            b.putString("OperateState", "86");
            //初始是否需要做出提示的值
            b.putBoolean("NeedTip", mBNeedTip);
            action.putExtras(b);
            mContext.startActivity(action);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception err) {
                    err.printStackTrace();
                    throw (new Exception(err.getMessage()));
                }
            }
        } catch (Exception e) {
            JSONObject retJson = new JSONObject();
            retJson.put("returnCode", 10501);
            retJson.put("returnMsg", "调用操作异常," + e.getMessage());
            return retJson.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    //判断是否支持ifaa
    public String isSupportIFAA(String ifaaReq) {
        try {
            // No tokenID is required here. The bundle carries only OperateState and NeedTip.
            WebUtil.getURLRequest(ifaaReq);
            Intent action = new Intent(mContext, MainActivity.class);
            Bundle b = new Bundle();
            b.putString("OperateState", "87");
            //初始是否需要做出提示的值
            b.putBoolean("NeedTip", mBNeedTip);
            action.putExtras(b);
            mContext.startActivity(action);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception err) {
                    err.printStackTrace();
                    throw (new Exception(err.getMessage()));
                }
            }
        } catch (Exception e) {
            JSONObject retJson = new JSONObject();
            retJson.put("returnCode", 10501);
            retJson.put("returnMsg", "调用操作异常," + e.getMessage());
            return retJson.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    //根据AccountName获取全部相关联的机构信息
    public List<OrgInfo> getAcountAllOrgInfos(String accountName) {
        try {
            // The argument is a full query string that must carry both tokenID and accountName.
            Map<String, String> mapUrlParam = WebUtil.getURLRequest(accountName);
            Intent action = new Intent(mContext, MainActivity.class);
            Bundle b = new Bundle();
            if ((mapUrlParam.get(URLEncoder.encode("tokenID")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("tokenID"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                // Returns null for a missing parameter, the same as for an exception, so callers
                // cannot tell the two apart.
                return null;
            }
            b.putString("tokenID", mapUrlParam.get(URLEncoder.encode("tokenID")));
            // Required. It is checked only after tokenID has passed.
            if ((mapUrlParam.get(URLEncoder.encode("accountName")) == null) ||
                    ("".equals(URLEncoder.encode(mapUrlParam.get("accountName"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("accountName", mapUrlParam.get(URLEncoder.encode("accountName")));
            b.putString("OperateState", "88");
            //初始是否需要做出提示的值
            b.putBoolean("NeedTip", mBNeedTip);
            action.putExtras(b);
            mContext.startActivity(action);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception err) {
                    err.printStackTrace();
                    throw (new Exception(err.getMessage()));
                }
            }
        } catch (Exception e) {
            JSONObject retJson = new JSONObject();
            retJson.put("returnCode", 10501);
            retJson.put("returnMsg", "调用操作异常," + e.getMessage());
            return null;
        }
        // Reached only after a completed wait. The list comes from Result, not from this call's
        // own code.
        return Result.getPayResultOrgInfoList();
    }


    //根据AccountName获取全部具有鉴权相关联的机构信息
    public List<OrgInfo> getAcountAllAuthOrgInfos(String accountName) {
        try {
            Map<String, String> mapUrlParam = WebUtil.getURLRequest(accountName);
            Intent action = new Intent(mContext, MainActivity.class);
            Bundle b = new Bundle();
            if ((mapUrlParam.get(URLEncoder.encode("tokenID")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("tokenID"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("tokenID", mapUrlParam.get(URLEncoder.encode("tokenID")));
            if ((mapUrlParam.get(URLEncoder.encode("accountName")) == null) ||
                    ("".equals(URLEncoder.encode(mapUrlParam.get("accountName"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("accountName", mapUrlParam.get(URLEncoder.encode("accountName")));
            // Same request shape as getAcountAllOrgInfos; only this OperateState value differs.
            b.putString("OperateState", "106");
            //初始是否需要做出提示的值
            b.putBoolean("NeedTip", mBNeedTip);
            action.putExtras(b);
            mContext.startActivity(action);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception err) {
                    err.printStackTrace();
                    throw (new Exception(err.getMessage()));
                }
            }
        } catch (Exception e) {
            JSONObject retJson = new JSONObject();
            retJson.put("returnCode", 10501);
            retJson.put("returnMsg", "调用操作异常," + e.getMessage());
            return null;
        }
        return Result.getPayResultOrgInfoList();
    }


    //根据CommonName获取机构信息
    public OrgInfo getOrgInfoByCommonName(String accountName) {
        try {
            // The argument must carry tokenID, commonName and accountName. They are checked in
            // that order, and the first missing or empty one returns null without starting the
            // activity.
            Map<String, String> mapUrlParam = WebUtil.getURLRequest(accountName);
            Intent action = new Intent(mContext, MainActivity.class);
            Bundle b = new Bundle();
            if ((mapUrlParam.get(URLEncoder.encode("tokenID")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("tokenID"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("tokenID", mapUrlParam.get(URLEncoder.encode("tokenID")));
            if ((mapUrlParam.get(URLEncoder.encode("commonName")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("commonName"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("commonName", mapUrlParam.get(URLEncoder.encode("commonName")));
            if ((mapUrlParam.get(URLEncoder.encode("accountName")) == null) ||
                    ("".equals(URLEncoder.encode(mapUrlParam.get("accountName"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("accountName", mapUrlParam.get(URLEncoder.encode("accountName")));
            b.putString("OperateState", "89");
            //初始是否需要做出提示的值
            b.putBoolean("NeedTip", mBNeedTip);
            action.putExtras(b);
            mContext.startActivity(action);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception err) {
                    err.printStackTrace();
                    throw (new Exception(err.getMessage()));
                }
            }
        } catch (Exception e) {
            JSONObject retJson = new JSONObject();
            retJson.put("returnCode", 10501);
            retJson.put("returnMsg", "调用操作异常," + e.getMessage());
            return null;
        }
        return Result.getPayResultOrgInfo();
    }


    //根据CommonName删除机构信息
    public String deleteOrgInfoByCommonName(String commonName) {
        try {
            // Needs tokenID, commonName and accountName. A missing or empty one returns 10001 as a
            // JSON string, unlike the lookup methods, which return null.
            Map<String, String> mapUrlParam = WebUtil.getURLRequest(commonName);
            Intent action = new Intent(mContext, MainActivity.class);
            Bundle b = new Bundle();
            if ((mapUrlParam.get(URLEncoder.encode("tokenID")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("tokenID"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return retJson.toString();
            }
            b.putString("tokenID", mapUrlParam.get(URLEncoder.encode("tokenID")));
            if ((mapUrlParam.get(URLEncoder.encode("commonName")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("commonName"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return retJson.toString();
            }
            b.putString("commonName", mapUrlParam.get(URLEncoder.encode("commonName")));
            if ((mapUrlParam.get(URLEncoder.encode("accountName")) == null) ||
                    ("".equals(URLEncoder.encode(mapUrlParam.get("accountName"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return retJson.toString();
            }
            b.putString("accountName", mapUrlParam.get(URLEncoder.encode("accountName")));
            b.putString("OperateState", "90");
            //初始是否需要做出提示的值
            b.putBoolean("NeedTip", mBNeedTip);
            action.putExtras(b);
            mContext.startActivity(action);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception err) {
                    err.printStackTrace();
                    throw (new Exception(err.getMessage()));
                }
            }
        } catch (Exception e) {
            JSONObject retJson = new JSONObject();
            retJson.put("returnCode", 10501);
            retJson.put("returnMsg", "调用操作异常," + e.getMessage());
            return retJson.toString();
        }
        // Assigned only after the wait returns.
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    //根据证书序列号获取证书应用信息
    public CertAppInfo getCertAppInfoByCertSN(String accountName) {
        try {
            // Needs tokenID, certSN and accountName, checked in that order. Any missing or empty
            // value returns null without starting the activity.
            Map<String, String> mapUrlParam = WebUtil.getURLRequest(accountName);
            Intent action = new Intent(mContext, MainActivity.class);
            Bundle b = new Bundle();
            if ((mapUrlParam.get(URLEncoder.encode("tokenID")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("tokenID"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("tokenID", mapUrlParam.get(URLEncoder.encode("tokenID")));
            if ((mapUrlParam.get(URLEncoder.encode("certSN")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("certSN"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("certSN", mapUrlParam.get(URLEncoder.encode("certSN")));
            if ((mapUrlParam.get(URLEncoder.encode("accountName")) == null) ||
                    ("".equals(URLEncoder.encode(mapUrlParam.get("accountName"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("accountName", mapUrlParam.get(URLEncoder.encode("accountName")));
            b.putString("OperateState", "91");
            //初始是否需要做出提示的值
            b.putBoolean("NeedTip", mBNeedTip);
            action.putExtras(b);
            mContext.startActivity(action);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception err) {
                    err.printStackTrace();
                    throw (new Exception(err.getMessage()));
                }
            }
        } catch (Exception e) {
            JSONObject retJson = new JSONObject();
            retJson.put("returnCode", 10501);
            retJson.put("returnMsg", "调用操作异常," + e.getMessage());
            return null;
        }
        return Result.getPayResultCertAppInfo();
    }


    //根据证书ID获取证书应用信息
    public CertAppInfo getCertAppInfoByID(String ifaaReq) {
        try {
            // Needs tokenID, certID and accountName, checked in that order. The activity is
            // started only if all three are present.
            Map<String, String> mapUrlParam = WebUtil.getURLRequest(ifaaReq);
            Intent action = new Intent(mContext, MainActivity.class);
            Bundle b = new Bundle();
            if ((mapUrlParam.get(URLEncoder.encode("tokenID")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("tokenID"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("tokenID", mapUrlParam.get(URLEncoder.encode("tokenID")));
            if ((mapUrlParam.get(URLEncoder.encode("certID")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("certID"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("certID", mapUrlParam.get(URLEncoder.encode("certID")));
            if ((mapUrlParam.get(URLEncoder.encode("accountName")) == null) ||
                    ("".equals(URLEncoder.encode(mapUrlParam.get("accountName"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("accountName", mapUrlParam.get(URLEncoder.encode("accountName")));
            b.putString("OperateState", "92");
            //初始是否需要做出提示的值
            b.putBoolean("NeedTip", mBNeedTip);
            action.putExtras(b);
            mContext.startActivity(action);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception err) {
                    err.printStackTrace();
                    throw (new Exception(err.getMessage()));
                }
            }
        } catch (Exception e) {
            JSONObject retJson = new JSONObject();
            retJson.put("returnCode", 10501);
            retJson.put("returnMsg", "调用操作异常," + e.getMessage());
            return null;
        }
        return Result.getPayResultCertAppInfo();
    }

    /**
     * Bridges URL-style requests to MainActivity. Each public method parses the query parameters and
     * rejects any missing or empty required one with returnCode 10001. It then passes the values in a
     * Bundle with an OperateState string and blocks the calling thread on sLock until another thread
     * notifies it. Only then does it read the outcome from Result.
     */

	
    /**
     * 查询证书应用接口
     *
     * @return CertAppInfo
     */
	public CertAppInfo getAllCertAppInfo(String strURL)
	{
	    try {
	        // The parameter map comes from the query part of strURL. Every lookup below goes
	        // through this map.
	        Map<String, String> param = WebUtil.getURLRequest(strURL);

	        Intent intent = new Intent(this.mContext, MainActivity.class);
	        Bundle b = new Bundle();

	        // Keys are looked up in URL-encoded form. For plain letters and digits, as in
	        // "tokenID", encoding leaves the name unchanged, so the map must hold encoded keys
	        // only if a name ever gains spaces or symbols.
	        if(param.get(URLEncoder.encode("tokenID")) == null || "".equals(param.get(URLEncoder.encode("tokenID"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            
	            // A missing or empty tokenID returns before MainActivity is started, so no wait
	            // happens on this path.
	            return null;
	        }
	        else
	        {
	            b.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
	        }

	        if(param.get(URLEncoder.encode("accountName")) == null || "".equals(URLEncoder.encode(param.get("accountName"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            
                return null;
	        }
	        else
	        {
	            b.putString("accountName", param.get(URLEncoder.encode("accountName")));
	        }

	        // Each method sends its own OperateState string: "93" here, then "94", "109", "131",
	        // "113", "110" and "111" in the methods below.
	        b.putString("OperateState", "93");
	        b.putBoolean("NeedTip", mBNeedTip);
	        
	        intent.putExtras(b);

	        // startActivity returns at once. The result is only available after the wait below
	        // ends.
	        mContext.startActivity(intent);

	        // 等待操作完成
	        synchronized (sLock)
	        {
	            try {
	                // Returns only after notify or notifyAll on sLock, an interrupt, or a spurious
	                // wakeup. Because it blocks, the caller must not be the thread that runs the
	                // launched activity.
	                sLock.wait();
	            } catch(Exception e)
	            {
	                e.printStackTrace();
	                // Rewraps the failure, including an InterruptedException, so it reaches the
	                // outer catch and becomes returnCode 10501.
	                throw new Exception(e.getMessage());
	            }
	        }
	    }catch (Exception ex) {
	        JSONObject jsonstr = new JSONObject();
	        jsonstr.put("returnCode", 10501);
	        jsonstr.put("returnMsg", "调用操作异常," + ex.getMessage());
	        
            return null;
	    }

	    // Read only after the wait. Reading earlier would return whatever a previous operation
	    // left in Result.
	    return Result.getPayResultCertAppInfo();
	}

	
	/**
	 * 企业认证接口
	 *
	 * @return String
	 */
	public String AuthOrg(String strURL)
	{
	    try {
	        Map<String, String> param = WebUtil.getURLRequest(strURL);

	        Intent intent = new Intent(this.mContext, MainActivity.class);
	        Bundle b = new Bundle();

	        if(param.get(URLEncoder.encode("tokenID")) == null || "".equals(param.get(URLEncoder.encode("tokenID"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            // The error is returned as a JSON string, for example
	            // {"returnCode":10001,"returnMsg":"请求参数格式错误"}, instead of being thrown.
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
	        }

	        if(param.get(URLEncoder.encode("orgName")) == null || "".equals(param.get(URLEncoder.encode("orgName"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("orgName", param.get(URLEncoder.encode("orgName")));
	        }

	        if(param.get(URLEncoder.encode("paperType")) == null || "".equals(param.get(URLEncoder.encode("paperType"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("paperType", param.get(URLEncoder.encode("paperType")));
	        }

	        if(param.get(URLEncoder.encode("paperNO")) == null || "".equals(param.get(URLEncoder.encode("paperNO"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("paperNO", param.get(URLEncoder.encode("paperNO")));
	        }

	        if(param.get(URLEncoder.encode("LRName")) == null || "".equals(param.get(URLEncoder.encode("LRName"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("LRName", param.get(URLEncoder.encode("LRName")));
	        }

	        if(param.get(URLEncoder.encode("LRPaperType")) == null || "".equals(param.get(URLEncoder.encode("LRPaperType"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("LRPaperType", param.get(URLEncoder.encode("LRPaperType")));
	        }

	        if(param.get(URLEncoder.encode("LRPaperNO")) == null || "".equals(param.get(URLEncoder.encode("LRPaperNO"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("LRPaperNO", param.get(URLEncoder.encode("LRPaperNO")));
	        }

	        b.putString("OperateState", "94");
	        b.putBoolean("NeedTip", mBNeedTip);
	        
	        intent.putExtras(b);

	        mContext.startActivity(intent);

	        // 等待操作完成
	        synchronized (sLock) 
	        {
	            try {
	                sLock.wait();
	            } catch(Exception e)
	            {
	                e.printStackTrace();
	                throw new Exception(e.getMessage());
	            }
	        }
	    }catch (Exception ex) {
	        // The message is the prefix plus the exception text. With no exception message it
	        // reads "调用操作异常,null".
	        JSONObject jsonstr = new JSONObject();
	        jsonstr.put("returnCode", 10501);
	        jsonstr.put("returnMsg", "调用操作异常," + ex.getMessage());

	        return jsonstr.toString();
	    }

	    // Stored in mStrResValue as well as returned.
	    mStrResValue = Result.getPayResult();

	    return mStrResValue;
	}

	
	/**
	 * 企业认证校验接口（法人信息可选）
	 *
	 * @return String
	 */
	public String VerifyOrg(String strURL)
	{
	    try {
	        Map<String, String> param = WebUtil.getURLRequest(strURL);

	        Intent intent = new Intent(this.mContext, MainActivity.class);
	        Bundle b = new Bundle();

	        if(param.get(URLEncoder.encode("tokenID")) == null || "".equals(param.get(URLEncoder.encode("tokenID"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
	        }

	        if(param.get(URLEncoder.encode("orgName")) == null || "".equals(param.get(URLEncoder.encode("orgName"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("orgName", param.get(URLEncoder.encode("orgName")));
	        }

	        if(param.get(URLEncoder.encode("paperType")) == null || "".equals(param.get(URLEncoder.encode("paperType"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("paperType", param.get(URLEncoder.encode("paperType")));
	        }

	        if(param.get(URLEncoder.encode("paperNO")) == null || "".equals(param.get(URLEncoder.encode("paperNO"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("paperNO", param.get(URLEncoder.encode("paperNO")));
	        }

	        // Optional fields are put in the Bundle only when present and non-empty. Otherwise the
	        // key is left out entirely rather than sent as an empty string.
	        if(param.get(URLEncoder.encode("LRName")) != null && !"".equals(param.get(URLEncoder.encode("LRName"))))
	        {
	            b.putString("LRName", param.get(URLEncoder.encode("LRName")));
	        }

	        if(param.get(URLEncoder.encode("LRPaperType")) != null && !"".equals(param.get(URLEncoder.encode("LRPaperType"))))
	        {
	            b.putString("LRPaperType", param.get(URLEncoder.encode("LRPaperType")));
	        }

	        if(param.get(URLEncoder.encode("LRPaperNO")) != null && !"".equals(param.get(URLEncoder.encode("LRPaperNO"))))
	        {
	            b.putString("LRPaperNO", param.get(URLEncoder.encode("LRPaperNO")));
	        }

	        b.putString("OperateState", "109");
	        b.putBoolean("NeedTip", mBNeedTip);

	        intent.putExtras(b);

	        mContext.startActivity(intent);

	        // 等待操作完成
	        synchronized (sLock) 
	        {
	            try {
	                sLock.wait();
	            } catch(Exception e)
	            {
	                e.printStackTrace();
	                throw new Exception(e.getMessage());
	            }
	        }
	    }catch (Exception ex) {
	        JSONObject jsonstr = new JSONObject();
	        jsonstr.put("returnCode", 10501);
	        jsonstr.put("returnMsg", "调用操作异常," + ex.getMessage());

	        return jsonstr.toString();
	    }

	    mStrResValue = Result.getPayResult();

	    return mStrResValue;
	}

	
	/**
	 * 获取企业认证信息:
	 *
	 * @return String
	 */
	public String GetOrgInfo(String strURL)
	{
	    try {
	        Map<String, String> param = WebUtil.getURLRequest(strURL);

	        Intent intent = new Intent(this.mContext, MainActivity.class);
	        Bundle b = new Bundle();

	        if(param.get(URLEncoder.encode("tokenID")) == null || "".equals(param.get(URLEncoder.encode("tokenID"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
	        }

	        if(param.get(URLEncoder.encode("paperType")) == null || "".equals(param.get(URLEncoder.encode("paperType"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("paperType", param.get(URLEncoder.encode("paperType")));
	        }

	        if(param.get(URLEncoder.encode("paperNO")) == null || "".equals(param.get(URLEncoder.encode("paperNO"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("paperNO", param.get(URLEncoder.encode("paperNO")));
	        }

	        b.putString("OperateState", "131");
	        b.putBoolean("NeedTip", mBNeedTip);
	        
	        intent.putExtras(b);

	        mContext.startActivity(intent);

	        // 等待操作完成
	        synchronized (sLock) 
	        {
	            try {
	                sLock.wait();
	            } catch(Exception e)
	            {
	                e.printStackTrace();
	                throw new Exception(e.getMessage());
	            }
	        }
	    }catch (Exception ex) {
	        JSONObject jsonstr = new JSONObject();
	        jsonstr.put("returnCode", 10501);
	        jsonstr.put("returnMsg", "调用操作异常," + ex.getMessage());

	        return jsonstr.toString();
	    }

	    mStrResValue = Result.getPayResult();

	    return mStrResValue;
	}


	/**
	 * 获取银行列表:
	 *
	 * @return String
	 */
	public String GetBankList(String strURL)
	{
	    try {
	        Map<String, String> param = WebUtil.getURLRequest(strURL);

	        Intent intent = new Intent(this.mContext, MainActivity.class);
	        Bundle b = new Bundle();

	        if(param.get(URLEncoder.encode("tokenID")) == null || "".equals(param.get(URLEncoder.encode("tokenID"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
	        }

	        b.putString("OperateState", "113");
	        b.putBoolean("NeedTip", mBNeedTip);
	        
	        intent.putExtras(b);

	        mContext.startActivity(intent);

	        // 等待操作完成
	        synchronized (sLock) 
	        {
	            try {
	                sLock.wait();
	            } catch(Exception e)
	            {
	                e.printStackTrace();
	                throw new Exception(e.getMessage());
	            }
	        }
	    }catch (Exception ex) {
	        JSONObject jsonstr = new JSONObject();
	        jsonstr.put("returnCode", 10501);
	        jsonstr.put("returnMsg", "调用操作异常," + ex.getMessage());

	        return jsonstr.toString();
	    }

	    mStrResValue = Result.getPayResult();

	    return mStrResValue;
	}

	
	/**
	 * 提交企业银行账户信息申请支付:
	 *
	 * @return String
	 */
	public String ApplyOrgPay(String strURL)
	{
	    try {
	        Map<String, String> param = WebUtil.getURLRequest(strURL);

	        Intent intent = new Intent(this.mContext, MainActivity.class);
	        Bundle b = new Bundle();

	        if(param.get(URLEncoder.encode("tokenID")) == null || "".equals(param.get(URLEncoder.encode("tokenID"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
	        }

	        if(param.get(URLEncoder.encode("paperType")) == null || "".equals(param.get(URLEncoder.encode("paperType"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("paperType", param.get(URLEncoder.encode("paperType")));
	        }

	        if(param.get(URLEncoder.encode("paperNO")) == null || "".equals(param.get(URLEncoder.encode("paperNO"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("paperNO", param.get(URLEncoder.encode("paperNO")));
	        }

	        if(param.get(URLEncoder.encode("orgBankName")) == null || "".equals(param.get(URLEncoder.encode("orgBankName"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("orgBankName", param.get(URLEncoder.encode("orgBankName")));
	        }

	        if(param.get(URLEncoder.encode("orgBankNO")) == null || "".equals(param.get(URLEncoder.encode("orgBankNO"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("orgBankNO", param.get(URLEncoder.encode("orgBankNO")));
	        }

	        if(param.get(URLEncoder.encode("bankID")) == null || "".equals(param.get(URLEncoder.encode("bankID"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("bankID", param.get(URLEncoder.encode("bankID")));
	        }

	        b.putString("OperateState", "110");
	        b.putBoolean("NeedTip", mBNeedTip);
	        
	        intent.putExtras(b);

	        mContext.startActivity(intent);

	        // 等待操作完成
	        synchronized (sLock) 
	        {
	            try {
	                sLock.wait();
	            } catch(Exception e)
	            {
	                e.printStackTrace();
	                throw new Exception(e.getMessage());
	            }
	        }
	    }catch (Exception ex) {
	        JSONObject jsonstr = new JSONObject();
	        jsonstr.put("returnCode", 10501);
	        jsonstr.put("returnMsg", "调用操作异常," + ex.getMessage());

	        return jsonstr.toString();
	    }

	    mStrResValue = Result.getPayResult();

	    return mStrResValue;
	}

	
	/**
	 * 按交易流水号和金额进行企业支付认证:
	 *
	 * @return String
	 */
	public String AuthOrgPay(String strURL)
	{
	    try {
	        Map<String, String> param = WebUtil.getURLRequest(strURL);

	        Intent intent = new Intent(this.mContext, MainActivity.class);
	        Bundle b = new Bundle();

	        if(param.get(URLEncoder.encode("tokenID")) == null || "".equals(param.get(URLEncoder.encode("tokenID"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
	        }

	        if(param.get(URLEncoder.encode("txSN")) == null || "".equals(param.get(URLEncoder.encode("txSN"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("txSN", param.get(URLEncoder.encode("txSN")));
	        }

	        if(param.get(URLEncoder.encode("amount")) == null || "".equals(param.get(URLEncoder.encode("amount"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("amount", param.get(URLEncoder.encode("amount")));
	        }

	        b.putString("OperateState", "111");
	        b.putBoolean("NeedTip", mBNeedTip);
	        
	        intent.putExtras(b);

	        mContext.startActivity(intent);

	        // 等待操作完成
	        synchronized (sLock) 
	        {
	            try {
	                sLock.wait();
	            } catch(Exception e)
	            {
	                e.printStackTrace();
	                throw new Exception(e.getMessage());
	            }
	        }
	    }catch (Exception ex) {
	        JSONObject jsonstr = new JSONObject();
	        jsonstr.put("returnCode", 10501);
	        jsonstr.put("returnMsg", "调用操作异常," + ex.getMessage());

	        return jsonstr.toString();
	    }

	    mStrResValue = Result.getPayResult();

	    return mStrResValue;
	}

    /**
     * Each public method turns a URL-style query string into Bundle extras, launches MainActivity and
     * blocks the calling thread until sLock is notified. It then returns whatever
     * Result.getPayResult() holds. Failures come back as JSON text instead: returnCode 10001 for a
     * missing or empty parameter, 10501 for an exception during the call.
     */


    /**
     * QueryOrgPay requires tokenID, paperType and paperNO, in that order, and sends OperateState
     * 114. The first missing or empty key returns 10001 at once.
     */
    public String QueryOrgPay(String strParam) {
        try {
            //解析请求参数
            Map<String, String> queryMap = WebUtil.getURLRequest(strParam);
            //对请求参数进行必要验证
            Intent intent=new Intent(mContext, MainActivity.class);
            // Keys are looked up in their URL-encoded form. For these plain ASCII letter names
            // encoding changes nothing, so "tokenID" is still looked up as "tokenID".
            Bundle bundle=new Bundle();
            //请求参数格式错误
            if (queryMap.get(URLEncoder.encode("tokenID")) == null || "".equals(queryMap.get(URLEncoder.encode("tokenID")))) {
                // An empty value is rejected the same way as an absent one. This return happens
                // before startActivity, so no activity is opened and the thread never waits.
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("tokenID",queryMap.get(URLEncoder.encode("tokenID")));

            if (queryMap.get(URLEncoder.encode("paperType")) == null || "".equals(queryMap.get(URLEncoder.encode("paperType")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("paperType",queryMap.get(URLEncoder.encode("paperType")));

            if (queryMap.get(URLEncoder.encode("paperNO")) == null || "".equals(queryMap.get(URLEncoder.encode("paperNO")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("paperNO",queryMap.get(URLEncoder.encode("paperNO")));

            // Each method sends its own OperateState value (114 here; 112, 97, 107, 101, 102, 108
            // and 103 in the others). Two methods sharing a value would send indistinguishable
            // extras apart from their parameters.
            bundle.putString("OperateState","114");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            // startActivity only queues the launch and returns immediately. The wait below is what
            // makes this method return a result synchronously.
            this.mContext.startActivity(intent);

            //同步等待
            synchronized (UniTrust.sLock) {
                // There is no timeout and no condition flag, so the thread stays here until some
                // code calls notify on sLock. Activity callbacks run on the main thread, so
                // waiting on the main thread would keep MainActivity from running while this call
                // blocks.
                try {
                    UniTrust.sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    // An interrupted wait ends up here. It is rethrown with only the message kept,
                    // so the outer catch reports it as 10501.
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            // Any exception in the block, from parsing the query, building the intent, launching
            // or waiting, becomes returnCode 10501. Its message is appended after the comma in
            // returnMsg.
            JSONObject obj = new JSONObject();
            obj.put("returnCode", 10501);
            obj.put("returnMsg", "调用操作异常," + e.getMessage());
            return obj.toString();
        }
        // This line is reached only after the wait returns normally. Every method in this class
        // reads its result from Result.getPayResult(), whatever operation it started.
        mStrResValue=Result.getPayResult();
        return  mStrResValue;
    }


    /**
     * AddOrgInfo requires tokenID, orgName, paperType, paperNO, certification, LRName, LRPaperType
     * and LRPaperNO, checked in that order. It sends OperateState 112.
     */
    public String AddOrgInfo(String strParam){
        try {
            //解析请求参数
            Map<String, String> queryMap = WebUtil.getURLRequest(strParam);
            //对请求参数进行必要验证
            Intent intent=new Intent(mContext, MainActivity.class);
            Bundle bundle=new Bundle();
            //请求参数格式错误
            if (queryMap.get(URLEncoder.encode("tokenID")) == null || "".equals(queryMap.get(URLEncoder.encode("tokenID")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("tokenID",queryMap.get(URLEncoder.encode("tokenID")));

            if (queryMap.get(URLEncoder.encode("orgName")) == null || "".equals(queryMap.get(URLEncoder.encode("orgName")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("orgName",queryMap.get(URLEncoder.encode("orgName")));

            if (queryMap.get(URLEncoder.encode("paperType")) == null || "".equals(queryMap.get(URLEncoder.encode("paperType")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("paperType",queryMap.get(URLEncoder.encode("paperType")));

            if (queryMap.get(URLEncoder.encode("paperNO")) == null || "".equals(queryMap.get(URLEncoder.encode("paperNO")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("paperNO",queryMap.get(URLEncoder.encode("paperNO")));

            if (queryMap.get(URLEncoder.encode("certification")) == null || "".equals(queryMap.get(URLEncoder.encode("certification")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("certification",queryMap.get(URLEncoder.encode("certification")));

            if (queryMap.get(URLEncoder.encode("LRName")) == null || "".equals(queryMap.get(URLEncoder.encode("LRName")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("LRName",queryMap.get(URLEncoder.encode("LRName")));

            if (queryMap.get(URLEncoder.encode("LRPaperType")) == null || "".equals(queryMap.get(URLEncoder.encode("LRPaperType")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("LRPaperType",queryMap.get(URLEncoder.encode("LRPaperType")));

            if (queryMap.get(URLEncoder.encode("LRPaperNO")) == null || "".equals(queryMap.get(URLEncoder.encode("LRPaperNO")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("LRPaperNO",queryMap.get(URLEncoder.encode("LRPaperNO")));
            bundle.putString("OperateState","112");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            // Launching and blocking follow the same rules as in QueryOrgPay: the method returns
            // only after sLock is notified.
            mContext.startActivity(intent);
            //同步等待
            synchronized (UniTrust.sLock) {
                try {
                    UniTrust.sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject obj = new JSONObject();
            obj.put("returnCode", 10501);
            obj.put("returnMsg", "调用操作异常," + e.getMessage());
            return obj.toString();
        }
        mStrResValue=Result.getPayResult();
        return  mStrResValue;
    }


    /**
     * SetSealStatus requires tokenID, sealID, sealType, certID and sealStatus, checked in that
     * order. It sends OperateState 97.
     */
    public String SetSealStatus(String strParam){
        try {
            //解析请求参数
            Map<String, String> queryMap = WebUtil.getURLRequest(strParam);
            //对请求参数进行必要验证
            Intent intent=new Intent(mContext, MainActivity.class);
            Bundle bundle=new Bundle();
            //请求参数格式错误
            if (queryMap.get(URLEncoder.encode("tokenID")) == null || "".equals(queryMap.get(URLEncoder.encode("tokenID")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("tokenID",queryMap.get(URLEncoder.encode("tokenID")));

            if (queryMap.get(URLEncoder.encode("sealID")) == null || "".equals(queryMap.get(URLEncoder.encode("sealID")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("sealID",queryMap.get(URLEncoder.encode("sealID")));

            if (queryMap.get(URLEncoder.encode("sealType")) == null || "".equals(URLEncoder.encode(queryMap.get("sealType")))){
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("sealType",queryMap.get(URLEncoder.encode("sealType")));

            if (queryMap.get(URLEncoder.encode("certID")) == null || "".equals(URLEncoder.encode(queryMap.get("certID")))){
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("certID",queryMap.get(URLEncoder.encode("certID")));

            if (queryMap.get(URLEncoder.encode("sealStatus")) == null || "".equals(URLEncoder.encode(queryMap.get("sealStatus")))){
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("sealStatus",queryMap.get(URLEncoder.encode("sealStatus")));
            // sealStatus is passed through as the string received. No range or format is checked
            // beyond being non-empty.
            bundle.putString("OperateState","97");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            //同步等待
            synchronized (UniTrust.sLock) {
                try {
                    UniTrust.sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject obj = new JSONObject();
            obj.put("returnCode", 10501);
            obj.put("returnMsg", "调用操作异常," + e.getMessage());
            return obj.toString();
        }
        mStrResValue=Result.getPayResult();
        return  mStrResValue;
    }

    /**
     * RevokeSeal requires tokenID, sealID, sealType and certID, checked in that order. It sends
     * OperateState 107.
     */
    public String RevokeSeal(String strParam){
        try {
            //解析请求参数
            Map<String, String> queryMap = WebUtil.getURLRequest(strParam);
            //对请求参数进行必要验证
            Intent intent=new Intent(mContext, MainActivity.class);
            Bundle bundle=new Bundle();
            //请求参数格式错误
            if (queryMap.get(URLEncoder.encode("tokenID")) == null || "".equals(queryMap.get(URLEncoder.encode("tokenID")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("tokenID",queryMap.get(URLEncoder.encode("tokenID")));

            if (queryMap.get(URLEncoder.encode("sealID")) == null || "".equals(queryMap.get(URLEncoder.encode("sealID")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("sealID",queryMap.get(URLEncoder.encode("sealID")));

            if (queryMap.get(URLEncoder.encode("sealType")) == null || "".equals(URLEncoder.encode(queryMap.get("sealType")))){
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("sealType",queryMap.get(URLEncoder.encode("sealType")));

            if (queryMap.get(URLEncoder.encode("certID")) == null || "".equals(URLEncoder.encode(queryMap.get("certID")))){
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("certID",queryMap.get(URLEncoder.encode("certID")));
            bundle.putString("OperateState","107");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            //同步等待
            synchronized (UniTrust.sLock) {
                try {
                    UniTrust.sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject obj = new JSONObject();
            obj.put("returnCode", 10501);
            obj.put("returnMsg", "调用操作异常," + e.getMessage());
            return obj.toString();
        }
        mStrResValue=Result.getPayResult();
        return  mStrResValue;
    }

    /**
     * QueryAllCertApp needs only tokenID and sends OperateState 101. Any other parameters in the
     * query are ignored.
     */
    public String QueryAllCertApp(String strParam){
        try {
            //解析请求参数
            Map<String, String> queryMap = WebUtil.getURLRequest(strParam);
            //对请求参数进行必要验证
            Intent intent=new Intent(mContext, MainActivity.class);
            Bundle bundle=new Bundle();
            //请求参数格式错误
            if (queryMap.get(URLEncoder.encode("tokenID")) == null || "".equals(queryMap.get(URLEncoder.encode("tokenID")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("tokenID",queryMap.get(URLEncoder.encode("tokenID")));

            // Only tokenID and NeedTip accompany the operation code here.
            bundle.putString("OperateState","101");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            //同步等待
            synchronized (UniTrust.sLock) {
                try {
                    UniTrust.sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject obj = new JSONObject();
            obj.put("returnCode", 10501);
            obj.put("returnMsg", "调用操作异常," + e.getMessage());
            return obj.toString();
        }
        mStrResValue=Result.getPayResult();
        return  mStrResValue;
    }

    /**
     * QueryCertApp requires tokenID and then certID, and sends OperateState 102.
     */
    public String QueryCertApp(String strParam){
        try {
            //解析请求参数
            Map<String, String> queryMap = WebUtil.getURLRequest(strParam);
            //对请求参数进行必要验证
            Intent intent=new Intent(mContext, MainActivity.class);
            Bundle bundle=new Bundle();
            //请求参数格式错误
            if (queryMap.get(URLEncoder.encode("tokenID")) == null || "".equals(queryMap.get(URLEncoder.encode("tokenID")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("tokenID",queryMap.get(URLEncoder.encode("tokenID")));

            if (queryMap.get(URLEncoder.encode("certID")) == null || "".equals(queryMap.get(URLEncoder.encode("certID")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("certID",queryMap.get(URLEncoder.encode("certID")));

            bundle.putString("OperateState","102");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            //同步等待
            synchronized (UniTrust.sLock) {
                try {
                    UniTrust.sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject obj = new JSONObject();
            obj.put("returnCode", 10501);
            obj.put("returnMsg", "调用操作异常," + e.getMessage());
            return obj.toString();
        }
        mStrResValue=Result.getPayResult();
        return  mStrResValue;
    }

    /**
     * setCertAppInfoByCertSN requires tokenID, certSN and certAPPInfo, checked in that order. It
     * sends OperateState 108.
     */
    public String setCertAppInfoByCertSN(String strParam){
        try {
            //解析请求参数
            Map<String, String> queryMap = WebUtil.getURLRequest(strParam);
            //对请求参数进行必要验证
            Intent intent=new Intent(mContext, MainActivity.class);
            Bundle bundle=new Bundle();
            //请求参数格式错误
            if (queryMap.get(URLEncoder.encode("tokenID")) == null || "".equals(queryMap.get(URLEncoder.encode("tokenID")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("tokenID",queryMap.get(URLEncoder.encode("tokenID")));

            if (queryMap.get(URLEncoder.encode("certSN")) == null || "".equals(queryMap.get(URLEncoder.encode("certSN")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("certSN",queryMap.get(URLEncoder.encode("certSN")));

            // certAPPInfo is forwarded as a single string exactly as decoded from the query. No
            // structure is checked here.
            if (queryMap.get(URLEncoder.encode("certAPPInfo")) == null || "".equals(queryMap.get(URLEncoder.encode("certAPPInfo")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("certAPPInfo",queryMap.get(URLEncoder.encode("certAPPInfo")));

            bundle.putString("OperateState","108");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            //同步等待
            synchronized (UniTrust.sLock) {
                try {
                    UniTrust.sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject obj = new JSONObject();
            obj.put("returnCode", 10501);
            obj.put("returnMsg", "调用操作异常," + e.getMessage());
            return obj.toString();
        }
        mStrResValue=Result.getPayResult();
        return  mStrResValue;
    }

    /**
     * ApplyCertAPP requires tokenID, certID and appOIDs, checked in that order. It sends
     * OperateState 103.
     */
    public String ApplyCertAPP(String strParam){
        try {
            //解析请求参数
            Map<String, String> queryMap = WebUtil.getURLRequest(strParam);
            //对请求参数进行必要验证
            Intent intent=new Intent(mContext, MainActivity.class);
            Bundle bundle=new Bundle();
            //请求参数格式错误
            if (queryMap.get(URLEncoder.encode("tokenID")) == null || "".equals(queryMap.get(URLEncoder.encode("tokenID")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("tokenID",queryMap.get(URLEncoder.encode("tokenID")));

            if (queryMap.get(URLEncoder.encode("certID")) == null || "".equals(queryMap.get(URLEncoder.encode("certID")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("certID",queryMap.get(URLEncoder.encode("certID")));

            // appOIDs is forwarded as one string. Any list inside it is not split or validated
            // here, only required to be non-empty.
            if (queryMap.get(URLEncoder.encode("appOIDs")) == null || "".equals(queryMap.get(URLEncoder.encode("appOIDs")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("appOIDs",queryMap.get(URLEncoder.encode("appOIDs")));
            bundle.putString("OperateState","103");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            //同步等待
            synchronized (UniTrust.sLock) {
                try {
                    UniTrust.sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject obj = new JSONObject();
            obj.put("returnCode", 10501);
            obj.put("returnMsg", "调用操作异常," + e.getMessage());
            return obj.toString();
        }
        mStrResValue=Result.getPayResult();
        return  mStrResValue;
    }

    /**
     * Bridges string requests to MainActivity. Each public method checks its required parameters, then
     * starts MainActivity with them in a Bundle plus an OperateState code. It then blocks on sLock
     * until the outcome can be read from Result.
     */



    /**
     * 续期证书申请
     */
    public String RenewCertApp(final String strParam) {
        try {
            // Only the keys checked below are copied into the Bundle; any other key in the request
            // is not forwarded.
            Map<String, String> param = WebUtil.getURLRequest(strParam);
            Intent newIntent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            // URLEncoder leaves letters unchanged, so encode("tokenID") is just "tokenID". A
            // missing or empty value returns code 10001 before any activity is started.
            if (null == param.get(URLEncoder.encode("tokenID")) || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
            }
            if (null == param.get(URLEncoder.encode("certID")) || "".equals(param.get(URLEncoder.encode("certID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("certID", param.get(URLEncoder.encode("certID")));
            }
            if (null == param.get(URLEncoder.encode("appOIDs")) || "".equals(param.get(URLEncoder.encode("appOIDs")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("appOIDs", param.get(URLEncoder.encode("appOIDs")));
            }
            // Tells MainActivity which operation to run; each method here sends its own value, so
            // two methods must never share one.
            bundle.putString("OperateState", "104");
            bundle.putBoolean("NeedTip", mBNeedTip);
            newIntent.putExtras(bundle);
            mContext.startActivity(newIntent);

            // 等待处理结果
            synchronized (sLock) {
                try {
                    // Blocks the calling thread until sLock is notified, with no timeout. Call
                    // these methods off the main thread, because the activity just started needs
                    // that thread to run and produce its result.
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rethrowing lets the outer catch turn an interrupted wait into a 10501 reply.
                    throw new Exception(e.getMessage());
                }
            }


        } catch (Exception e) {
            // Code 10501 covers any exception from parsing, launching or waiting; the exception
            // message is appended to the fixed text.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode", 10501);
            jsonObject.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonObject.toString();
        }

        // The result is read only after the wait returns, so it has to be stored in Result before
        // sLock is notified.
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    /**
     * 注销证书申请
     */
    public String RevokeCertApp(final String strParam) {
        // Same flow and same three required parameters as RenewCertApp; only the OperateState
        // value differs.
        try {
            Map<String, String> param = WebUtil.getURLRequest(strParam);
            Intent newIntent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (null == param.get(URLEncoder.encode("tokenID")) || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
            }
            if (null == param.get(URLEncoder.encode("certID")) || "".equals(param.get(URLEncoder.encode("certID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("certID", param.get(URLEncoder.encode("certID")));
            }
            if (null == param.get(URLEncoder.encode("appOIDs")) || "".equals(param.get(URLEncoder.encode("appOIDs")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("appOIDs", param.get(URLEncoder.encode("appOIDs")));
            }
            bundle.putString("OperateState", "105");
            bundle.putBoolean("NeedTip", mBNeedTip);
            newIntent.putExtras(bundle);
            mContext.startActivity(newIntent);

            // 等待处理结果
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }


        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode", 10501);
            jsonObject.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonObject.toString();
        }

        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }



    /**
     * 根据组织名称获取账户所有证书
     */
    public List<Cert> getAcountAllCertsByOrgName(final String strParam) {
        // Unlike the other operations, this one returns null both for a missing parameter and for
        // an exception. The codes put into the JSON objects below are not returned, so callers see
        // only null in either case.
        try {
            Map<String, String> param = WebUtil.getURLRequest(strParam);
            Intent newIntent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (null == param.get(URLEncoder.encode("tokenID")) || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return null;
            } else {
                bundle.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
            }
            // This check encodes the value rather than the key. Encoding keeps an empty string
            // empty, so empty values are still rejected. The null test runs first, so encode is
            // never given null. param.get("accountName") and
            // param.get(URLEncoder.encode("accountName")) read the same entry.
            if (null == param.get(URLEncoder.encode("accountName")) || "".equals(URLEncoder.encode(param.get("accountName")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return null;
            } else {
                bundle.putString("accountName", param.get(URLEncoder.encode("accountName")));
            }
            // Same pattern as the accountName check; the encoded and plain keys are identical.
            if (null == param.get(URLEncoder.encode("commonName")) || "".equals(URLEncoder.encode(param.get("commonName")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return null;
            } else {
                bundle.putString("commonName", param.get(URLEncoder.encode("commonName")));
            }
            bundle.putString("OperateState", "115");
            bundle.putBoolean("NeedTip", mBNeedTip);
            newIntent.putExtras(bundle);
            mContext.startActivity(newIntent);

            // 等待处理结果
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }


        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode", 10501);
            jsonObject.put("returnMsg", "调用操作异常," + e.getMessage());
            return null;
        }

        // The certificate list is read from Result after the wait and handed back unchanged.
        return Result.getPayResultCertList();
    }



    /**
     * 支付宝支付
     */
    public String AliPay(final String paramString) {
        // Requires tokenID, orderUID and amount, checked in that order; the first missing or empty
        // one ends the call with 10001.
        try {
            Map<String, String> param = WebUtil.getURLRequest(paramString);
            Intent newIntent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (null == param.get(URLEncoder.encode("tokenID")) || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
            }
            if (null == param.get(URLEncoder.encode("orderUID")) || "".equals(param.get(URLEncoder.encode("orderUID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("orderUID", param.get(URLEncoder.encode("orderUID")));
            }
            // Only presence is checked; amount is forwarded as the original string without
            // parsing, so any format reaches MainActivity.
            if (null == param.get(URLEncoder.encode("amount")) || "".equals(param.get(URLEncoder.encode("amount")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("amount", param.get(URLEncoder.encode("amount")));
            }
            bundle.putString("OperateState", "98");
            bundle.putBoolean("NeedTip", mBNeedTip);
            newIntent.putExtras(bundle);
            mContext.startActivity(newIntent);
            // 等待处理结果
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }


        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode", 10501);
            jsonObject.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonObject.toString();
        }

        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }



    /**
     * 微信支付
     */
    public String WXPay(final String paramString) {
        // Same required parameters and checks as AliPay; only the OperateState value differs.
        try {
            Map<String, String> param = WebUtil.getURLRequest(paramString);
            Intent newIntent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (null == param.get(URLEncoder.encode("tokenID")) || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
            }
            if (null == param.get(URLEncoder.encode("orderUID")) || "".equals(param.get(URLEncoder.encode("orderUID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("orderUID", param.get(URLEncoder.encode("orderUID")));
            }
            if (null == param.get(URLEncoder.encode("amount")) || "".equals(param.get(URLEncoder.encode("amount")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("amount", param.get(URLEncoder.encode("amount")));
            }
            bundle.putString("OperateState", "99");
            bundle.putBoolean("NeedTip", mBNeedTip);
            newIntent.putExtras(bundle);
            mContext.startActivity(newIntent);
            // 等待处理结果
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }


        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode", 10501);
            jsonObject.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonObject.toString();
        }

        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    /**
     * 查询支付结果
     */
    public String QueryPay(final String paramString) {
        // Needs only tokenID and orderUID; no amount is sent.
        try {
            Map<String, String> param = WebUtil.getURLRequest(paramString);
            Intent newIntent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (null == param.get(URLEncoder.encode("tokenID")) || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
            }
            if (null == param.get(URLEncoder.encode("orderUID")) || "".equals(param.get(URLEncoder.encode("orderUID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("orderUID", param.get(URLEncoder.encode("orderUID")));
            }
            bundle.putString("OperateState", "100");
            bundle.putBoolean("NeedTip", mBNeedTip);
            newIntent.putExtras(bundle);
            mContext.startActivity(newIntent);
            // 等待处理结果
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }


        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode", 10501);
            jsonObject.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonObject.toString();
        }

        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    /**
     * 通过MAC标识认证
     */
    public String AuthLRByMAC(final String strParam) {
   // Requires tokenID, MAC, paperType and paperNO, checked in that order; the first missing or
   // empty one ends the call with 10001 before MainActivity is started.
   try {
       Map<String, String> param = WebUtil.getURLRequest(strParam);
       Intent newIntent = new Intent(mContext, MainActivity.class);
       Bundle bundle = new Bundle();
       if (null == param.get(URLEncoder.encode("tokenID")) || "".equals(param.get(URLEncoder.encode("tokenID")))) {
           JSONObject jsonObject = new JSONObject();
           jsonObject.put("returnCode", 10001);
           jsonObject.put("returnMsg", "请求参数格式错误");
           return jsonObject.toString();
       } else {
           bundle.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
       }
       if (null == param.get(URLEncoder.encode("MAC")) || "".equals(param.get(URLEncoder.encode("MAC")))) {
           JSONObject jsonObject = new JSONObject();
           jsonObject.put("returnCode", 10001);
           jsonObject.put("returnMsg", "请求参数格式错误");
           return jsonObject.toString();
       } else {
           bundle.putString("MAC", param.get(URLEncoder.encode("MAC")));
       }

       if (null == param.get(URLEncoder.encode("paperType")) || "".equals(param.get(URLEncoder.encode("paperType")))) {
           JSONObject jsonObject = new JSONObject();
           jsonObject.put("returnCode", 10001);
           jsonObject.put("returnMsg", "请求参数格式错误");
           return jsonObject.toString();
       } else {
           bundle.putString("paperType", param.get(URLEncoder.encode("paperType")));
       }

       if (null == param.get(URLEncoder.encode("paperNO")) || "".equals(param.get(URLEncoder.encode("paperNO")))) {
           JSONObject jsonObject = new JSONObject();
           jsonObject.put("returnCode", 10001);
           jsonObject.put("returnMsg", "请求参数格式错误");
           return jsonObject.toString();
       } else {
           bundle.putString("paperNO", param.get(URLEncoder.encode("paperNO")));
       }
       bundle.putString("OperateState", "116");
       bundle.putBoolean("NeedTip", mBNeedTip);
       newIntent.putExtras(bundle);
       mContext.startActivity(newIntent);
       // 等待处理结果
       synchronized (sLock) {
           try {
               sLock.wait();
           } catch (Exception e) {
               e.printStackTrace();
               throw new Exception(e.getMessage());
           }
       }


   } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode", 10501);
            jsonObject.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonObject.toString();
        }

        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }



    /**
     * 查询企业证书是否免费
     */
    public String IsOrgCertFree(final String paramString) {
        // Requires tokenID, paperType and paperNO, the same identity fields as AuthLRByMAC without
        // MAC.
        try {
            Map<String, String> param = WebUtil.getURLRequest(paramString);
            Intent newIntent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (null == param.get(URLEncoder.encode("tokenID")) || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
            }
            if (null == param.get(URLEncoder.encode("paperType")) || "".equals(param.get(URLEncoder.encode("paperType")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("paperType", param.get(URLEncoder.encode("paperType")));
            }
            if (null == param.get(URLEncoder.encode("paperNO")) || "".equals(param.get(URLEncoder.encode("paperNO")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("paperNO", param.get(URLEncoder.encode("paperNO")));
            }
            bundle.putString("OperateState", "118");
            bundle.putBoolean("NeedTip", mBNeedTip);
            newIntent.putExtras(bundle);
            mContext.startActivity(newIntent);

            // 等待处理结果
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode", 10501);
            jsonObject.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonObject.toString();
        }

        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    /**
     * 查询企业证书更新是否免费
     */
    public String IsOrgCertFreeUpdate(final String paramString) {
        // Needs only tokenID and tbrCertSN; the value of tbrCertSN is forwarded as received.
        try {
            Map<String, String> param = WebUtil.getURLRequest(paramString);
            Intent newIntent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (null == param.get(URLEncoder.encode("tokenID")) || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
            }
            if (null == param.get(URLEncoder.encode("tbrCertSN")) || "".equals(param.get(URLEncoder.encode("tbrCertSN")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("tbrCertSN", param.get(URLEncoder.encode("tbrCertSN")));
            }
            bundle.putString("OperateState", "120");
            bundle.putBoolean("NeedTip", mBNeedTip);
            newIntent.putExtras(bundle);
            mContext.startActivity(newIntent);

            // 等待处理结果
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode", 10501);
            jsonObject.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonObject.toString();
        }

        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    /**
     * Entry points that parse a URL-style request string, check required
     * parameters, launch MainActivity for the matching operation and block
     * on sLock until the result is available.
     */


    /**
     * Requires tokenID, mobile and notifyType. It returns a 10001 JSON string for the first one
     * that is missing or empty, and a 10501 JSON string if launching or waiting throws. Otherwise
     * it returns the string from Result.getPayResult().
     */
    public String SendSMSNotify(String sReq) {
        try {
            // Keys are looked up through URLEncoder.encode. For plain ASCII letter names this
            // returns the name unchanged (encode("tokenID") gives "tokenID"), so the lookup key is
            // the literal.
            Map<String, String> mapRequest = WebUtil.getURLRequest(sReq);
            Intent mIntent = new Intent(mContext, MainActivity.class);
            Bundle mBundle = new Bundle();
            // Checks run in this order and stop at the first missing or empty value, so later
            // parameters are not examined once one fails.
            if (mapRequest.get(URLEncoder.encode("tokenID")) == null || "".equals(mapRequest.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("tokenID", mapRequest.get(URLEncoder.encode("tokenID")));
            }
            if (mapRequest.get(URLEncoder.encode("mobile")) == null || "".equals(mapRequest.get(URLEncoder.encode("mobile")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("mobile", mapRequest.get(URLEncoder.encode("mobile")));
            }
            if (mapRequest.get(URLEncoder.encode("notifyType")) == null || "".equals(mapRequest.get(URLEncoder.encode("notifyType")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("notifyType", mapRequest.get(URLEncoder.encode("notifyType")));
            }
            // OperateState selects the operation MainActivity performs, and each entry point sends
            // its own value. All extras are put in the bundle before the Intent is built from it.
            mBundle.putString("OperateState", "119");
            mBundle.putBoolean("NeedTip", mBNeedTip);
            mIntent.putExtras(mBundle);
            mContext.startActivity(mIntent);
            // wait until MainActivity has finished the operation
            synchronized (sLock) {
                try {
                    // There is no timeout and no condition loop. The thread stays blocked until
                    // sLock is notified and returns on the first notify.
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rethrown so the outer catch turns an interrupted wait into the same 10501
                    // response as a failed launch.
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonRes = new JSONObject();
            jsonRes.put("returnCode", 10501);
            jsonRes.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonRes.toString();
        }
        // Read only after the wait returns. A validation failure returns earlier and never reaches
        // this line.
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    /**
     * Requires tokenID and tbrCertSN, and forwards validity only when it is present and non-empty.
     * The result contract is the same as SendSMSNotify.
     */
    public String RenewCertApply(String sReq) {
        try {
            Map<String, String> mapRequest = WebUtil.getURLRequest(sReq);
            Intent mIntent = new Intent(mContext, MainActivity.class);
            Bundle mBundle = new Bundle();
            if (mapRequest.get(URLEncoder.encode("tokenID")) == null || "".equals(mapRequest.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("tokenID", mapRequest.get(URLEncoder.encode("tokenID")));
            }
            if (mapRequest.get(URLEncoder.encode("tbrCertSN")) == null || "".equals(mapRequest.get(URLEncoder.encode("tbrCertSN")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("tbrCertSN", mapRequest.get(URLEncoder.encode("tbrCertSN")));
            }
            // optional parameter
            if (mapRequest.get(URLEncoder.encode("validity")) != null && !"".equals(mapRequest.get(URLEncoder.encode("validity")))) {
                // An empty validity is treated like a missing one, so the bundle then carries no
                // validity key at all.
                mBundle.putString("validity", mapRequest.get(URLEncoder.encode("validity")));
            }

            mBundle.putString("OperateState", "121");
            mBundle.putBoolean("NeedTip", mBNeedTip);
            mIntent.putExtras(mBundle);
            mContext.startActivity(mIntent);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonRes = new JSONObject();
            jsonRes.put("returnCode", 10501);
            jsonRes.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonRes.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    /**
     * Requires tokenID, requestNumber, tbrCertSN and certPWD, checked in that order. The result
     * contract is the same as SendSMSNotify.
     */
    public String RenewCertDownload(String sReq) {
        try {
            Map<String, String> mapRequest = WebUtil.getURLRequest(sReq);
            Intent mIntent = new Intent(mContext, MainActivity.class);
            Bundle mBundle = new Bundle();
            if (mapRequest.get(URLEncoder.encode("tokenID")) == null || "".equals(mapRequest.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("tokenID", mapRequest.get(URLEncoder.encode("tokenID")));
            }
            if (mapRequest.get(URLEncoder.encode("requestNumber")) == null || "".equals(mapRequest.get(URLEncoder.encode("requestNumber")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("requestNumber", mapRequest.get(URLEncoder.encode("requestNumber")));
            }
            if (mapRequest.get(URLEncoder.encode("tbrCertSN")) == null || "".equals(mapRequest.get(URLEncoder.encode("tbrCertSN")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("tbrCertSN", mapRequest.get(URLEncoder.encode("tbrCertSN")));
            }

            if (mapRequest.get(URLEncoder.encode("certPWD")) == null || "".equals(mapRequest.get(URLEncoder.encode("certPWD")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("certPWD", mapRequest.get(URLEncoder.encode("certPWD")));
            }

            mBundle.putString("OperateState", "122");
            mBundle.putBoolean("NeedTip", mBNeedTip);
            mIntent.putExtras(mBundle);
            mContext.startActivity(mIntent);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonRes = new JSONObject();
            jsonRes.put("returnCode", 10501);
            jsonRes.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonRes.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    /**
     * Requires tokenID, certID, certPWD, the four delegatee fields, commonName, paperType,
     * paperNO, certType and certLevel. partnerReqNO, validity and extInfos are optional. Optional
     * checks sit between required ones but never end the method.
     */
    public String AuthorizeCertApplication(String sReq) {
        try {
            Map<String, String> mapRequest = WebUtil.getURLRequest(sReq);
            Intent mIntent = new Intent(mContext, MainActivity.class);
            Bundle mBundle = new Bundle();
            if (mapRequest.get(URLEncoder.encode("tokenID")) == null || "".equals(mapRequest.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("tokenID", mapRequest.get(URLEncoder.encode("tokenID")));
            }
            if (mapRequest.get(URLEncoder.encode("certID")) == null || "".equals(mapRequest.get(URLEncoder.encode("certID")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("certID", mapRequest.get(URLEncoder.encode("certID")));
            }

            if (mapRequest.get(URLEncoder.encode("certPWD")) == null || "".equals(mapRequest.get(URLEncoder.encode("certPWD")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("certPWD", mapRequest.get(URLEncoder.encode("certPWD")));
            }
            // optional parameter
            if (mapRequest.get(URLEncoder.encode("partnerReqNO")) != null && !"".equals(mapRequest.get(URLEncoder.encode("partnerReqNO")))) {
                mBundle.putString("partnerReqNO", mapRequest.get(URLEncoder.encode("partnerReqNO")));
            }

            // The required checks resume here after the optional partnerReqNO, so an absent
            // partnerReqNO does not skip them.
            if (mapRequest.get(URLEncoder.encode("delegateeName")) == null || "".equals(mapRequest.get(URLEncoder.encode("delegateeName")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("delegateeName", mapRequest.get(URLEncoder.encode("delegateeName")));
            }

            if (mapRequest.get(URLEncoder.encode("delegateePaperType")) == null || "".equals(mapRequest.get(URLEncoder.encode("delegateePaperType")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("delegateePaperType", mapRequest.get(URLEncoder.encode("delegateePaperType")));
            }

            if (mapRequest.get(URLEncoder.encode("delegateePaperNO")) == null || "".equals(mapRequest.get(URLEncoder.encode("delegateePaperNO")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("delegateePaperNO", mapRequest.get(URLEncoder.encode("delegateePaperNO")));
            }

            if (mapRequest.get(URLEncoder.encode("delegateeMobile")) == null || "".equals(mapRequest.get(URLEncoder.encode("delegateeMobile")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("delegateeMobile", mapRequest.get(URLEncoder.encode("delegateeMobile")));
            }

            if (mapRequest.get(URLEncoder.encode("commonName")) == null || "".equals(mapRequest.get(URLEncoder.encode("commonName")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("commonName", mapRequest.get(URLEncoder.encode("commonName")));
            }

            if (mapRequest.get(URLEncoder.encode("paperType")) == null || "".equals(mapRequest.get(URLEncoder.encode("paperType")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("paperType", mapRequest.get(URLEncoder.encode("paperType")));
            }

            if (mapRequest.get(URLEncoder.encode("paperNO")) == null || "".equals(mapRequest.get(URLEncoder.encode("paperNO")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("paperNO", mapRequest.get(URLEncoder.encode("paperNO")));
            }
            if (mapRequest.get(URLEncoder.encode("certType")) == null || "".equals(mapRequest.get(URLEncoder.encode("certType")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("certType", mapRequest.get(URLEncoder.encode("certType")));
            }
            // optional parameter
            if (mapRequest.get(URLEncoder.encode("validity")) != null && !"".equals(mapRequest.get(URLEncoder.encode("validity")))) {
                mBundle.putString("validity", mapRequest.get(URLEncoder.encode("validity")));
            }
            // certLevel is still required even though the validity check just above is optional.
            if (mapRequest.get(URLEncoder.encode("certLevel")) == null || "".equals(mapRequest.get(URLEncoder.encode("certLevel")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("certLevel", mapRequest.get(URLEncoder.encode("certLevel")));
            }
            // optional parameter
            if (mapRequest.get(URLEncoder.encode("extInfos")) != null && !"".equals(mapRequest.get(URLEncoder.encode("extInfos")))) {
                mBundle.putString("extInfos", mapRequest.get(URLEncoder.encode("extInfos")));
            }

            mBundle.putString("OperateState", "123");
            mBundle.putBoolean("NeedTip", mBNeedTip);
            mIntent.putExtras(mBundle);
            mContext.startActivity(mIntent);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonRes = new JSONObject();
            jsonRes.put("returnCode", 10501);
            jsonRes.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonRes.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    /**
     * Requires tokenID and certID. The result contract is the same as SendSMSNotify.
     */
    public String GetAuthorizations(String sReq) {
        try {
            Map<String, String> mapRequest = WebUtil.getURLRequest(sReq);
            Intent mIntent = new Intent(mContext, MainActivity.class);
            Bundle mBundle = new Bundle();
            if (mapRequest.get(URLEncoder.encode("tokenID")) == null || "".equals(mapRequest.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("tokenID", mapRequest.get(URLEncoder.encode("tokenID")));
            }
            if (mapRequest.get(URLEncoder.encode("certID")) == null || "".equals(mapRequest.get(URLEncoder.encode("certID")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("certID", mapRequest.get(URLEncoder.encode("certID")));
            }

            mBundle.putString("OperateState", "124");
            mBundle.putBoolean("NeedTip", mBNeedTip);
            mIntent.putExtras(mBundle);
            mContext.startActivity(mIntent);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonRes = new JSONObject();
            jsonRes.put("returnCode", 10501);
            jsonRes.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonRes.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    /**
     * Unlike the other entry points, this one needs no tokenID. It requires accountName and appID.
     */
    public String IsPwdSet(String sReq) {
        try {
            Map<String, String> mapRequest = WebUtil.getURLRequest(sReq);
            Intent mIntent = new Intent(mContext, MainActivity.class);
            Bundle mBundle = new Bundle();

            if (mapRequest.get(URLEncoder.encode("accountName")) == null || "".equals(mapRequest.get(URLEncoder.encode("accountName")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("accountName", mapRequest.get(URLEncoder.encode("accountName")));
            }

            if (mapRequest.get(URLEncoder.encode("appID")) == null || "".equals(mapRequest.get(URLEncoder.encode("appID")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("appID", mapRequest.get(URLEncoder.encode("appID")));
            }

            mBundle.putString("OperateState", "125");
            mBundle.putBoolean("NeedTip", mBNeedTip);
            mIntent.putExtras(mBundle);
            mContext.startActivity(mIntent);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonRes = new JSONObject();
            jsonRes.put("returnCode", 10501);
            jsonRes.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonRes.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    /**
     * Requires tokenID, accountName and commonName. Every failure, whether validation or launch,
     * returns null, so a null result does not say which step failed. The JSON objects built on
     * those paths are not returned.
     */
    public List<Cert> getAcountCertsByCommonName(String sReq) {
        try {
            Map<String, String> mapRequest = WebUtil.getURLRequest(sReq);
            Intent mIntent = new Intent(mContext, MainActivity.class);
            Bundle mBundle = new Bundle();

            if (mapRequest.get(URLEncoder.encode("tokenID")) == null || "".equals(mapRequest.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return null;
            } else {
                mBundle.putString("tokenID", mapRequest.get(URLEncoder.encode("tokenID")));
            }

            // Here the value is fetched with the raw key and then encoded before the empty test.
            // Encoding keeps "" as "" and never empties a non-empty value, so this accepts the
            // same inputs as the checks above. The null test runs first, so encode is never given
            // null.
            if (mapRequest.get(URLEncoder.encode("accountName")) == null || "".equals(URLEncoder.encode(mapRequest.get("accountName")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return null;
            } else {
                mBundle.putString("accountName", mapRequest.get(URLEncoder.encode("accountName")));
            }

            // Same check as accountName above: the null test guards the encode call, and the
            // encoded value is empty only when the original is.
            if (mapRequest.get(URLEncoder.encode("commonName")) == null || "".equals(URLEncoder.encode(mapRequest.get("commonName")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return null;
            } else {
                mBundle.putString("commonName", mapRequest.get(URLEncoder.encode("commonName")));
            }
            // The OperateState for this certificate-list lookup is sent like the string-returning
            // operations. Only the way the result is read afterwards differs.
            mBundle.putString("OperateState", "126");
            mBundle.putBoolean("NeedTip", mBNeedTip);
            mIntent.putExtras(mBundle);
            mContext.startActivity(mIntent);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonRes = new JSONObject();
            jsonRes.put("returnCode", 10501);
            jsonRes.put("returnMsg", "调用操作异常," + e.getMessage());
            return null;
        }
        // Reads the certificate list after the wait, instead of the string result used by the
        // other entry points. It is not cached in mStrResValue.
        return Result.getPayResultCertList();
    }

    /**
     * Every public method follows one pattern. It checks the query-string parameters, packs them into
     * a Bundle for MainActivity with an OperateState code, and starts that activity. It then blocks on
     * sLock and returns Result.getPayResult(). Errors come back as JSON instead: returnCode 10001 when
     * a required parameter is absent or empty, and 10501 when launching or waiting throws. sLock is
     * static, so every instance waits on the same monitor. A notification cannot tell overlapping
     * calls apart, so calls should not run at the same time.
     */

	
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
