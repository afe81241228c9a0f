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

/**
 * Bridges URL-style requests to MainActivity. Each public method checks the query parameters and
 * copies them into the launch Intent. It then blocks the calling thread until the shared lock is
 * notified and returns Result.getPayResult().
 */
public class UniTrust
{
	/**
	 * Used both to build the Intent and to call overridePendingTransition, so it has to be an
	 * Activity, not a plain Context.
	 */
	private Activity mContext= null;		   //公共参数：Activity context

	private String mStrResValue = "";
	/**
	 * Forwarded as the "NeedTip" extra on every request this instance launches.
	 */
	private boolean mBNeedTip = true;
	/**
	 * Shared by every instance because it is static. Each call parks on this monitor after
	 * launching MainActivity and reads Result.getPayResult() only once woken. The result therefore
	 * has to be stored before the monitor is notified.
	 */
	public static final Object sLock = new Object(); //for synchronous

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

}
