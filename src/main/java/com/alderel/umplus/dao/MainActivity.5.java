package com.alderel.umplus.dao;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import com.alderel.umplus.activity.DaoActivity;
import com.alderel.umplus.activity.DaoScanActivity;
import com.alderel.umplus.func.UniTrustFunc;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import org.spongycastle.util.encoders.Base64;

/**
 * Entry activity that validates the caller's inputs, then either starts a signing or scan activity
 * or runs a certificate query. Every outcome is written as a JSON string with returnCode/returnMsg
 * through Result.setPayResult, followed by ShowResultDlg(operateState).
 */
public class MainActivity extends Activity {
	//所有入参数据
	private String strResult = "";
	private String strServiecNo = "";
	private String strCertSN = "";
	private String strCert = "";
	private String strAppName = "";
	private String strMsgWrapper = "";
	private String strCallbackURL = "";

	private String strScanMode = "";
	private String strScanType = "";
	private String strQRContent = "";

	private String strTokenID = "";
	private String strCertPwd = "";
	private String strCertID = "";
	private String strItemNo = "";

	private Boolean bNeedTip = true;
	private Boolean bNeedFaceAuth = false;      // 是否需要人脸识别

	private boolean isJSONDate = false;        // 扫码结果是否以JSON形式返回
	private String strScanAlgType = "0";       //用于扫码签名使用的密钥算法 0：不设置 1：RSA 2：SM2
	private UniTrustFunc uniTrustFunc = null;

	private int operateState ;
	private boolean isSealEx=false;

	// ----------------------------------------------------------------	

	// 显示数字签名Activity
	private void showSignActivity() {
		String strOid = "";
		// An empty token skips both the token check and the licence check, so signing proceeds
		// without either.
		if (!"".equals(strTokenID)) {
			strOid = new String(Base64.decode(strTokenID));
		}

		try {
			if (!"".equals(strOid)) {
				if (!uniTrustFunc.checkUserTokenIDValid(strOid)) {
					throw new Exception("登录令牌非法,无法操作");
				}

				// 令牌中须含有"&"分隔符
				int nPos = strOid.indexOf("&");
				// With no "&" in the decoded token, indexOf returns -1 and substring throws. The
				// catch below turns that into a 10012 result.
				strOid = strOid.substring(0, nPos);

				if (!uniTrustFunc.checkAppLicence()) {
					throw new Exception("应用授权许可码非法或已过期，请联系商务重新申请");
				}
			}

			Intent intent = new Intent(this, DaoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("OriginInfo", strResult);
			bundle.putString("ServiecNo", strServiecNo);
			bundle.putString("AppName", strAppName);
			bundle.putString("CertSN", strCertSN);
			bundle.putString("MsgWrapper", strMsgWrapper);
			bundle.putString("OperateState", "2");
			bundle.putBoolean("NeedFaceAuth", bNeedFaceAuth);

			if ("1".equals(strMsgWrapper)) {
				bundle.putString("IsJson", "IsJson");
			}

			if (!"".equals(strCertID)) {
				bundle.putString("CertID", strCertID);
			}

			if (!"".equals(strCertPwd)) {
				bundle.putString("CertPwd", strCertPwd);
			}
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// Each flow starts its child with its own request code (12 sign, 17 batch sign, 13
			// scan).
			startActivityForResult(intent, 12);

			//去除Activity间跳转无动画效果
			overridePendingTransition(0, 0);//动画从空到空
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject result = new JSONObject();
			result.put("returnCode", 10012);
			result.put("returnMsg", "数字签名失败:" + e.getMessage());
			Result.setPayResult(result.toString());

			ShowResultDlg(operateState);

		}

	}
	
	// 显示批量数字签名Activity
	private void showSignExActivity() {
		// The token is decoded outside the try and unconditionally, unlike the sign and scan
		// flows. A decode exception therefore leaves this method instead of producing the 10058
		// result.
		String strOid = new String(Base64.decode(strTokenID));

		try {
			if (!uniTrustFunc.checkUserTokenIDValid(strOid)) {
				throw new Exception("登录令牌非法,无法操作");
			}

			// 令牌中须含有"&"分隔符
			int nPos = strOid.indexOf("&");
			strOid = strOid.substring(0, nPos);

			if (!uniTrustFunc.checkAppLicence()) {
				throw new Exception("应用授权许可码非法或已过期，请联系商务重新申请");
			}
			
			//如果工作流的消息摘要数组里面带有消息主题，则进行数据格式的转换
			JSONObject obj = JSONObject.fromObject(strResult); 
			 if(obj.has("messages")){
				 JSONArray jsonArray=obj.getJSONArray("messages");
				 String temp2 ="";
				 // Flattens the array into a comma-joined string with a trailing comma, e.g.
				 // ["a","b"] becomes "a,b,". Without a "messages" key, strResult is passed through
				 // unchanged.
				 for(int i=0;i<jsonArray.size();i++){
						temp2=temp2+jsonArray.getString(i)+",";
				 }
				strResult = temp2;
			}

			Intent intent = new Intent(this, DaoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("OriginInfo", strResult);
			bundle.putString("ServiecNo", strServiecNo);
			bundle.putString("AppName", strAppName);
			bundle.putString("CertSN", strCertSN);
			bundle.putString("MsgWrapper", strMsgWrapper);

			if ("1".equals(strMsgWrapper)) {
				bundle.putString("IsJson", "IsJson");
			}

			bundle.putString("OperateState", "3");
			bundle.putString("IsSignEx", "isSignEx");
			bundle.putBoolean("NeedFaceAuth", bNeedFaceAuth);

			if (!"".equals(strCertID)) {
				bundle.putString("CertID", strCertID);
			}

			if (!"".equals(strCertPwd)) {
				bundle.putString("CertPwd", strCertPwd);
			}
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 17);

			//去除Activity间跳转无动画效果
			overridePendingTransition(0, 0);//动画从空到空
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject result = new JSONObject();
			result.put("returnCode", 10058);
			result.put("returnMsg", "批量数字签名失败:" + e.getMessage());
			Result.setPayResult(result.toString());

			ShowResultDlg(operateState);

		}

	}

	// 显示扫一扫Activity
	private void showScanActivity() {
		String strOid = "";
		if (!"".equals(strTokenID)) {
			strOid = new String(Base64.decode(strTokenID));
		}

		try {
			if (!"".equals(strOid)) {
				if (!uniTrustFunc.checkUserTokenIDValid(strOid)) {
					throw new Exception("登录令牌非法,无法操作");
				}

				// 令牌中须含有"&"分隔符
				int nPos = strOid.indexOf("&");
				strOid = strOid.substring(0, nPos);

				if (!uniTrustFunc.checkAppLicence()) {
					throw new Exception("应用授权许可码非法或已过期，请联系商务重新申请");
				}
			}

			// A non-numeric scan mode, including the empty default, makes parseInt throw, which
			// reports 10013. Modes other than 0 skip QR parsing and forward the fields as already
			// set.
			if(Integer.parseInt(strScanMode)==0) {
				// Wraps bare content in braces so it parses as a JSON object, e.g. "a":1 becomes
				// {"a":1}.
				if(!strQRContent.startsWith("{")) {
					strQRContent = "{"+strQRContent;
				}
				if(!strQRContent.endsWith("}")) {
					strQRContent += "}";
				}
				
				JSONObject obj=JSONObject.fromObject(strQRContent);
				if(obj.containsKey("type")) {
					// A DIGEST QR gets a fresh lowercase UUID as its service number.
					// strScanAlgType is not touched here, so it keeps its earlier value.
					if("DIGEST".equals(obj.getString("type").toUpperCase())) {
						strScanType = "QRSealEx";
						strServiecNo=UUID.randomUUID().toString().toLowerCase();
						strCallbackURL=obj.getString("infoUrl");
						this.isSealEx = true;
					}
				}else {
					// Underscores are removed from actionName so "QR_Login" matches "QRLogin". The
					// comparisons below ignore case.
					strScanType = getScanParam(strQRContent, "actionName", false).replace("_", "");
					strServiecNo = getScanParam(strQRContent, "bizSN", false);
					strCallbackURL = getScanParam(strQRContent, "serviceUrl", false);
					this.isSealEx = false;
					// A missing or unrecognised appAlg maps to "0", which keeps AlgType out of the
					// bundle.
					if(obj.containsKey("appAlg")) {
						if("SM2".equals(obj.getString("appAlg").toUpperCase())) {
							strScanAlgType = "2";
						}else if("RSA".equals(obj.getString("appAlg").toUpperCase())) {
							strScanAlgType = "1";
						}else {
							strScanAlgType = "0";
						}
					}else {
						strScanAlgType = "0";
					}
				}

				// Each recognised type is rewritten to the short name that DaoScanActivity
				// receives in "ScanType". Unrecognised types are forwarded unchanged.
				if ("QRLogin".toLowerCase().equals(strScanType.toLowerCase())) {
					strScanType = "Login";
					strResult = getScanParam(strQRContent, "randomNumber", false);
				} else if ("QRSignEx".toLowerCase().equals(strScanType.toLowerCase())) {
					strScanType = "SignEx";
					strResult = getScanParam(strQRContent, "messages", true);
					strMsgWrapper = getScanParam(strQRContent, "msgWrapper", false);
				} else if ("QREnvelopeDecrypt".toLowerCase().equals(strScanType.toLowerCase())) {
					strScanType = "EnvelopeDecrypt";
					strResult = getScanParam(strQRContent, "encryptData", false);
					strCertSN = getScanParam(strQRContent, "certSN", false);
				} else if ("QRSign".toLowerCase().equals(strScanType.toLowerCase())) {
					strScanType = "Sign";
					strResult = getScanParam(strQRContent, "message", false);
					strMsgWrapper = getScanParam(strQRContent, "msgWrapper", false);
				} else if ("QRSeal".toLowerCase().equals(strScanType.toLowerCase())) {
					//单个签章
					if(!this.isSealEx) {
						strScanType = "Seal";
						JSONObject obj1=JSONObject.fromObject(strQRContent);
						// If randomNumber is absent, strResult keeps whatever value it already
						// held.
						if(obj1.containsKey("randomNumber")) {
							strResult = getScanParam(strQRContent, "randomNumber", false);
						}
						strMsgWrapper = getScanParam(strQRContent, "msgWrapper", false);
						strCertSN = getScanParam(strQRContent, "certSN", false);
					}else {
						//批量签章
						strScanType = "SealEx";
						JSONObject obj1 = JSONObject.fromObject(strQRContent);
						// getString throws when zwdtAccessToken or certSn is missing, and that
						// ends in the 10013 result.
						strResult = obj1.getString("zwdtAccessToken");
						strMsgWrapper = "1";
						strCertSN = obj1.getString("certSn");
					}
				} else if ("QRSealEx".toLowerCase().equals(strScanType.toLowerCase())) {
					strScanType = "SealEx";
					JSONObject obj1 = JSONObject.fromObject(strQRContent);
					strResult = obj1.getString("zwdtAccessToken");
					strMsgWrapper = "1";
					strCertSN = obj1.getString("certSn");
				}
			}

			Intent intent = new Intent(this, DaoScanActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("ServiecNo", strServiecNo);
			bundle.putString("AppName", strAppName);
			bundle.putString("OriginInfo", strResult);
			bundle.putString("ScanMode", strScanMode);
			bundle.putString("CallbackURL", strCallbackURL);
			bundle.putString("ScanType", strScanType);

			// MsgWrapper and CertSN are added only for the types that use them; Login carries
			// neither.
			if (strScanType.equals("Sign")) {
				bundle.putString("MsgWrapper", strMsgWrapper);
			} else if (strScanType.equals("SignEx")) {
				bundle.putString("MsgWrapper", strMsgWrapper);
			} else if (strScanType.equals("EnvelopeDecrypt")) {
				bundle.putString("CertSN", strCertSN);
			} else if (strScanType.equals("Seal")) {
				if (!this.isSealEx) {
					bundle.putString("CertSN", strCertSN);
					bundle.putString("MsgWrapper", strMsgWrapper);
				} else {
					bundle.putString("CertSN", strCertSN);
					bundle.putString("MsgWrapper", strMsgWrapper);
				}
			} else if (strScanType.equals("SealEx")) {
				bundle.putString("CertSN", strCertSN);
				bundle.putString("MsgWrapper", strMsgWrapper);
			}

			if (!"".equals(strCertID)) {
				bundle.putString("CertID", strCertID);
			}

			if (!"".equals(strCertPwd)) {
				bundle.putString("CertPwd", strCertPwd);
			}

			if (!"0".equals(strScanAlgType)) {
				bundle.putString("AlgType", strScanAlgType);
			}

			bundle.putString("OperateState", "3");

			// Unlike the sign flows, IsJson here depends on isJSONDate rather than on MsgWrapper
			// being "1".
			if (isJSONDate) {
				bundle.putString("IsJson", "IsJson");
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, 13);
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject result = new JSONObject();
			result.put("returnCode", 10013);
			result.put("returnMsg", "扫一扫操作失败:" + e.getMessage());
			Result.setPayResult(result.toString());

			ShowResultDlg(operateState);
		}
	}

	// ----------------------------------------------------------------
	
	// 枚举证书信息Activity
	private void showEnumCertIDsActivity() {
		final Handler handler = new Handler(getMainLooper());
		// The query runs off the main thread. The progress dialog is shown and closed only through
		// the main-looper handler.
		new Thread() {
			@Override
			public void run() {
				// The progress dialog is shown only when bNeedTip is set, but the close is posted
				// on every path.
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("枚举证书中...");
						}
					});
				}

				try {
					String strRet = uniTrustFunc.enumCertIDs(strTokenID);

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					// An empty return means no certificates and reports 10009. Otherwise the
					// comma-separated IDs become objects, e.g. "a,b" becomes
					// {"certs":[{"certID":"a"},{"certID":"b"}]}.
					if (!"".equals(strRet)) {
						JSONObject result = new JSONObject();
						result.put("returnCode", 0);
						result.put("returnMsg", "枚举证书成功");
						ArrayList<String> certList = new ArrayList<String>();
						JSONArray jsonArray = new JSONArray();
						for (int i = 0; i < strRet.split(",").length; i++) {
							certList.add(i, strRet.split(",")[i]);

							JSONObject obj = new JSONObject();
							obj.put("certID", strRet.split(",")[i]);
							jsonArray.element(obj);
						}
						JSONObject obj1 = new JSONObject();
						obj1.put("certs", jsonArray);
						result.put("result", obj1);

						Result.setPayResult(result.toString());

						ShowResultDlg(operateState);
					} else {
						JSONObject result = new JSONObject();
						result.put("returnCode", 10009);
						result.put("returnMsg", "证书不存在");
						Result.setPayResult(result.toString());

						ShowResultDlg(operateState);
					}
				} catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject result = new JSONObject();
					result.put("returnCode", 10017);
					result.put("returnMsg", "枚举证书失败:" + e.getMessage());
					Result.setPayResult(result.toString());

					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

	// 获取证书Activity
	private void showGetCertByIDActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("获取证书中...");
						}
					});
				}

				try {
					// An empty return is treated as not found (10009). Exceptions report 10018
					// instead.
					String strRet = uniTrustFunc.getCertByID(strCertID);

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					if (!"".equals(strRet)) {
						JSONObject result = new JSONObject();
						result.put("returnCode", 0);
						result.put("returnMsg", "获取证书成功");
						Map<String, String> map = new HashMap<String, String>();
						map.put("cert", strRet);
						result.put("result", JSONObject.fromObject(map));

						Result.setPayResult(result.toString());

						ShowResultDlg(operateState);
					} else {
						JSONObject result = new JSONObject();
						result.put("returnCode", 10009);
						result.put("returnMsg", "证书不存在");
						Result.setPayResult(result.toString());

						ShowResultDlg(operateState);
					}
				} catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject result = new JSONObject();
					result.put("returnCode", 10018);
					result.put("returnMsg", "获取证书失败:" + e.getMessage());
					Result.setPayResult(result.toString());

					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

	// 获取证书基本项Activity
	private void showGetCertItemActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("获取证书基本项中...");
						}
					});
				}

				try {
					String strRet = uniTrustFunc.getCertItem(strCert, strItemNo);

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					// Only "-1" means not found here, so an empty string is reported as success.
					if (!"-1".equals(strRet)) {
						JSONObject result = new JSONObject();
						result.put("returnCode", 0);
						result.put("returnMsg", "获取证书基本项成功");
						Map<String, String> map = new HashMap<String, String>();
						map.put("certItem", strRet);
						result.put("result", JSONObject.fromObject(map));

						Result.setPayResult(result.toString());

						ShowResultDlg(operateState);
					} else {
						JSONObject result = new JSONObject();
						result.put("returnCode", 10009);
						result.put("returnMsg", "证书不存在");
						Result.setPayResult(result.toString());

						ShowResultDlg(operateState);
					}
				} catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject result = new JSONObject();
					result.put("returnCode", 10019);
					result.put("returnMsg", "获取证书基本项失败:" + e.getMessage());
					Result.setPayResult(result.toString());

					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

	// 获取证书扩展项Activity
	private void showGetCertExtActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("获取证书扩展项中...");
						}
					});
				}

				try {
					String strRet = uniTrustFunc.getCertExt(strCert, strItemNo);

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					// As with base items, "-1" is the not-found marker; any other value, including
					// empty, is returned as certExt.
					if (!"-1".equals(strRet)) {
						JSONObject result = new JSONObject();
						result.put("returnCode", 0);
						result.put("returnMsg", "获取证书扩展项成功");
						Map<String, String> map = new HashMap<String, String>();
						map.put("certExt", strRet);
						result.put("result", JSONObject.fromObject(map));

						Result.setPayResult(result.toString());

						ShowResultDlg(operateState);
					} else {
						JSONObject result = new JSONObject();
						result.put("returnCode", 10009);
						result.put("returnMsg", "证书不存在");
						Result.setPayResult(result.toString());

						ShowResultDlg(operateState);
					}
				} catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject result = new JSONObject();
					result.put("returnCode", 10020);
					result.put("returnMsg", "获取证书扩展项失败:" + e.getMessage());
					Result.setPayResult(result.toString());

					ShowResultDlg(operateState);
				}
			}
		}.start();
	}
}
