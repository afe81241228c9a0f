package com.alderel.umplus.dao;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import com.alderel.umplus.func.UniTrustFunc;
import java.util.HashMap;
import java.util.Map;
import net.sf.json.JSONObject;
import org.spongycastle.util.encoders.Base64;

/**
 * Each show* operation reports its outcome as JSON {returnCode, returnMsg[, result]} through
 * Result.setPayResult and then ShowResultDlg(operateState). returnCode 0 means success; each
 * operation has its own failure code, and exception messages are appended after a colon.
 */
public class MainActivity extends Activity {
	private String strSignature = "";
	private String strCertID = "";
	private String strRequestNumber = "";
	private int operateState = 0;
	private UniTrustFunc uniTrustFunc = null;
	private SharedPreferences sharedPrefs;
	private String strTokenID = "";
	private String strCertPwd = "";
	private String strResult = "";
	private String strCertType = "";
	private String strAppName = "";
	private String strUniCode = "";
	private String strAccName = "";
	private String strMsgWrapper = "";
	private String strMobile = "";
	private String strValiationCode = "";
	private String strMACType = "2";
	private String strSignAlg = "";
	private String strCommonName = "";
	private String strValidity = "3";
	private String strDevType = "1";
	private String strOCRFlag = "";
	private String strOCRKey = "";
	private String strAuthFlag = "true";
	private String strCopyIDPhoto = "";
	private Boolean bNeedTip = true;
	private Boolean bNeedFaceAuth = false;
	private String strBGColor = "";
	private String strTextColor = "";
	/**
	 * 3 selects faceAuth in showFaceAuthActivity; any other value selects faceAuthLogin.
	 */
	private int actionNumber = 3;
	private Boolean bPwdHash = false;
	private String strCertLevel = "";

	private void showVerifyCertActivity() {
		// The handler is bound to the main looper, so dialog calls posted from the worker thread
		// run on the UI thread.
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("验证证书中...");
						}
					});
				}
				try {
					// This local shadows the strResult field, which verifySign, encryptDate and
					// decryptDate take as their input data.
					String strResult = uniTrustFunc.verifyCert(strCertID);
					// Close is posted even when no dialog was shown. Both posts go through one
					// handler to the main looper, so they run in FIFO order and close cannot
					// overtake show.
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					// verifyCert codes: "-1" missing (10009), "1" valid (0), "0" expired (10021);
					// anything else is 10022.
					if ("-1".equals(strResult)) {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10009);
						jsonobject.put("returnMsg", "证书不存在");
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					} else if ("1".equals(strResult)) {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 0);
						jsonobject.put("returnMsg", "验证证书成功");
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					} else if ("0".equals(strResult)) {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10021);
						jsonobject.put("returnMsg", "证书已过期");
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10022);
						jsonobject.put("returnMsg", "验证证书失败");
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					}
				} catch (Exception ex) {
					// A thrown exception gets the same code as a non-matching result (10022), with
					// the message appended.
					ex.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10022);
					jsonobject.put("returnMsg", "验证证书失败:" + ex.getMessage());
					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

	// 调用验证签名
	private void showVerifySignActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("验证签名中...");
						}
					});
				}
				try {
					String strVerifyResult = uniTrustFunc.verifySign(strResult, strMsgWrapper, strSignAlg, strSignature, strCertID);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					// verifySign uses the opposite sense from verifyCert: "0" is success and "1"
					// is failure, and any other value is reported as a missing certificate
					// (10009).
					if ("0".equals(strVerifyResult)) {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 0);
						jsonobject.put("returnMsg", "验证签名成功");
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					} else if ("1".equals(strVerifyResult)) {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10023);
						jsonobject.put("returnMsg", "验证签名失败");
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10009);
						jsonobject.put("returnMsg", "证书不存在");
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10023);
					jsonobject.put("returnMsg", "验证签名失败:" + ex.getMessage());
					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

	// 调用数据加密
	private void showEncryptActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("数据加密中...");
						}
					});
				}
				try {
					String strEncryptData = uniTrustFunc.encryptDate(strResult, strCertID);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					// An empty string from encryptDate means failure (10027). On success the
					// ciphertext is returned under result.encryptData.
					if (!"".equals(strEncryptData)) {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 0);
						jsonobject.put("returnMsg", "数据加密成功");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("encryptData", strEncryptData);
						jsonobject.put("result", JSONObject.fromObject(map));
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10027);
						jsonobject.put("returnMsg", "数据加密失败");
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10027);
					jsonobject.put("returnMsg", "数据加密失败:" + ex.getMessage());
					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

	// 调用数据解密
	private void showDecryptActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("数据解密中...");
						}
					});
				}
				try {
					String strDecryptData = uniTrustFunc.decryptDate(strResult,
							strCertID, strCertPwd);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					// An empty string from decryptDate means failure (10028). On success the
					// plaintext is returned under result.message.
					if (!"".equals(strDecryptData)) {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 0);
						jsonobject.put("returnMsg", "数据解密成功");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("message", strDecryptData);
						jsonobject.put("result", JSONObject.fromObject(map));
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10028);
						jsonobject.put("returnMsg", "数据解密失败");
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10028);
					jsonobject.put("returnMsg", "数据解密失败:" + ex.getMessage());
					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

	//调用人脸识别审核
	private void showFaceAuthActivity() {
		// Runs on the calling thread with no progress dialog. Only the disabled and exception
		// paths set a result here; nothing is reported after faceAuth or faceAuthLogin returns.
		try {
			if (bNeedFaceAuth) {
				if (actionNumber == 3) {
					uniTrustFunc.faceAuth(strOCRFlag, strOCRKey, strCopyIDPhoto, strAccName, strUniCode, strAuthFlag, strBGColor, strTextColor);
				} else {
					uniTrustFunc.faceAuthLogin(strAccName, strUniCode, strBGColor, strTextColor);
				}
			} else {
				// Face auth turned off is reported as failure 10029, not skipped.
				JSONObject jsonobject = new JSONObject();
				jsonobject.put("returnCode", 10029);
				jsonobject.put("returnMsg", "人脸识别审核失败");
				Result.setPayResult(jsonobject.toString());
				ShowResultDlg(operateState);
			}
		} catch (Exception ex) {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("returnCode", 10029);
			jsonobject.put("returnMsg", "人脸识别审核失败:" + ex.getMessage());
			Result.setPayResult(jsonobject.toString());
			ShowResultDlg(operateState);
		}
	}

	// 调用获取证书下载列表时
	private void showGetCertInfoListActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在获取证书列表中...");
						}
					});
				}
				try {
					String strCertInfoList = uniTrustFunc
							.getCertInfoList(strTokenID);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					if (!"".equals(strCertInfoList)) {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 0);
						jsonobject.put("returnMsg", "获取证书下载列表成功");
						// The list string is parsed as a JSON object; non-JSON text throws and is
						// reported as 10031 with the parser message.
						jsonobject.put("result",
								JSONObject.fromObject(strCertInfoList));
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10031);
						jsonobject.put("returnMsg", "获取证书列表失败");
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10031);
					jsonobject.put("returnMsg", "获取证书列表失败:" + ex.getMessage());
					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

	// 调用下载证书
	private void showDownloadCertActivity() {
		String strAuthCode = new String(Base64.decode(strTokenID));
		int index = strAuthCode.indexOf("&");
		strAuthCode = strAuthCode.substring(0, index);
		// The worker thread only posts, so downloadCertByList runs on the main looper and gets
		// bNeedTip itself; no progress dialog is opened here, unlike the other operations.
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				try {
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								uniTrustFunc.downloadCertByList(strTokenID, strCommonName, strRequestNumber,
										strCertType, strCertPwd, strDevType, bNeedTip, strCertLevel, strValidity,
										bPwdHash);
							} catch (Exception ex) {
								ex.printStackTrace();
								closeProgDlg();
								JSONObject jsonobject = new JSONObject();
								jsonobject.put("returnCode", 10032);
								jsonobject.put("returnMsg",
										"下载证书失败:" + ex.getMessage());
								Result.setPayResult(jsonobject.toString());
								ShowResultDlg(operateState);
							}
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
					closeProgDlg();
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10032);
					jsonobject.put("returnMsg", "下载证书失败:" + ex.getMessage());
					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

	// 调用获取登录短信验证码
	private void showGetLoginValidationCodeActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在获取登录短信验证码中...");
						}
					});
				}
				try {
					// This local shadows the strValiationCode field, so the field used for login
					// is not updated here.
					String strValiationCode = uniTrustFunc.getLoginValidationCode(strMobile, 2);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					// An empty code reports nothing and shows no dialog; only an exception
					// produces 10033.
					if (!"".equals(strValiationCode)) {
						// The mobile is saved only on success, for the later SMS login to read
						// back.
						SharedPreferences.Editor editor = sharedPrefs.edit();
						editor.putString("mobile", strMobile);
						editor.commit();

						Map<String, Object> map = new HashMap<String, Object>();
						map.put("valiationCode", strValiationCode);

						JSONObject valiationCodeObject = JSONObject
								.fromObject(map);

						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 0);
						jsonobject.put("returnMsg", "获取登录短信验证码成功");
						jsonobject.put("result", valiationCodeObject);
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10033);
					jsonobject.put("returnMsg",
							"获取登录短信验证码失败:" + ex.getMessage());
					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

	// 调用短信验证码登录
	private void showUserLoginByValidationCodeActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在短信验证码登录中...");
						}
					});
				}
				try {
					// Mobile and app ID come from preferences, not the fields, so this depends on
					// a prior getLoginValidationCode or getMAC call having stored "mobile".
					strAppName = sharedPrefs.getString("appID", "");
					strMobile = sharedPrefs.getString("mobile", "");
					// This local shadows the strTokenID field, which stays unchanged.
					String strTokenID = uniTrustFunc
							.userLoginByValidationCode(strAccName, strAppName,
									strValiationCode, strMobile);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					// An empty token reports nothing; only an exception produces 10034.
					if (!"".equals(strTokenID)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("tokenID", strTokenID);

						JSONObject tokenObject = JSONObject.fromObject(map);

						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 0);
						jsonobject.put("returnMsg", "用户短信验证码登录成功");
						jsonobject.put("result", tokenObject);
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10034);
					jsonobject.put("returnMsg",
							"短信验证码登录失败:" + ex.getMessage());
					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

	//调用获取短信验证码
	private void showGetMacActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在获取短信验证码中...");
						}
					});
				}
				try {
					String strMAC = uniTrustFunc.getMAC(strMobile, strMACType, strAppName);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					// This shares failure code 10033 and its message with the login validation
					// code request.
					if (!"".equals(strMAC)) {
						// The mobile is saved on success so the SMS login can read it back.
						SharedPreferences.Editor editor = sharedPrefs.edit();
						editor.putString("mobile", strMobile);
						editor.commit();
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("MAC", strMAC);

						JSONObject valiationCodeObject = JSONObject
								.fromObject(map);

						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 0);
						jsonobject.put("returnMsg", "获取短信验证码成功");
						jsonobject.put("result", valiationCodeObject);
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10033);
						jsonobject.put("returnMsg", "获取登录短信验证码失败");
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10033);
					jsonobject.put("returnMsg",
							"获取登录短信验证码失败:" + ex.getMessage());
					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

}
