package com.alderel.umplus.dao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.alderel.umplus.util.WebUtil;
import java.net.URLEncoder;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * The methods here parse a URL-style request string, check its required parameters,
 * and pass them through an Intent to an activity, then wait for the result.
 */
public class UniTrust {
	/**
	 * Shared by every instance, so only one waiting call can be told apart from another by whoever
	 * calls notify; a notify meant for one pending request wakes whichever thread is waiting here.
	 */
	public static final Object sLock = new Object();
	/**
	 * Must be set to a running activity before any request. If it is still null, the Intent or
	 * startActivity call throws, and the outer catch turns that into the 10001 reply.
	 */
	private Activity mContext = null;
	/**
	 * Overwritten by every request and shared across threads, so it only holds the result of the
	 * most recent call.
	 */
	private String mStrResValue = "";
	/**
	 * Copied into every request as "NeedTip", so changing it affects all later operations, not
	 * one.
	 */
	private boolean mBNeedTip = true;
	/**
	 * Read only by DownloadCert, where it is passed as "IsPwdHash".
	 */
	private boolean mBPwdHash = false;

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
}
