package com.alderel.umplus.dao;

import android.content.Intent;
import android.os.Bundle;
import com.alderel.umplus.util.CommonConst;
import com.alderel.umplus.util.WebUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds an extras bundle from a URL-style request string and opens MainActivity with it. It then
 * blocks the calling thread until sLock is notified and returns the string held by
 * Result.getPayResult(). A failed check or any exception returns JSON with returnCode 10001
 * instead.
 */
public class UniTrust
{
	private android.app.Activity mContext = null;
	/**
	 * Each call overwrites this with its latest result; nothing clears it between calls.
	 */
	private String mStrResValue = "";
	/**
	 * This is static, so every instance and every method here waits on the same monitor. Whatever
	 * finishes the launched screen has to notify this object before a waiting call can return.
	 */
	public static final Object sLock = new Object();
	private boolean mBNeedTip = true;//是否需要确定对话框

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
}
