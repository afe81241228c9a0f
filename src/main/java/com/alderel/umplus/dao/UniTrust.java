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

public class UniTrust {
	/**
	 * Shared by every instance. Each entry point starts MainActivity and then waits on this
	 * monitor, so whatever runs that flow must notify it or the caller stays blocked. Because the
	 * caller blocks, it cannot be the thread that has to run MainActivity.
	 */
	public static final Object sLock = new Object();

	private Activity			mContext = null;
	private String				mStrResValue = "";

	private boolean				mBNeedTip = true;
	private boolean				mBDebug = false;
	private boolean				mBFaceAuth = false;
	private String				mBGColor = "#000000";
	private String				mTextColor = "#ffffff";
	private String				mStrSignPri = "";
	private String				mStrPubKey = "";
	private int					actionNumber = 3;

	private String				mStrUMSPServerUrl = "";
	private String				mStrUCMServerUrl = "";
	private String				mStrUMSPServerUrlOld = "";
	private String				mStrUCMServerUrlOld = "";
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

}
