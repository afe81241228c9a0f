package com.alderel.umplus.dao;

import android.app.Activity;
import android.os.Handler;
import com.alderel.umplus.func.UniTrustFunc;
import com.alderel.umplus.model.CertAppInfo;
import net.sf.json.JSONObject;

/**
 * Each operation below follows the same pattern: an optional progress dialog, a blocking
 * uniTrustFunc call on a new thread, closing the dialog on the main looper, then publishing the
 * outcome through Result and ShowResultDlg(operateState). The str* fields are the request inputs,
 * and the org operations write back into them from the worker thread.
 */
public class MainActivity extends Activity {
	private int operateState;

	private String strAccountName = "";
	private String strCertSN = "";

	private String strOrgName = "";
	private String strTokenID = "";
	private String strPaperType = "";
	private String strPaperNo = "";
	private String strLRName = "";
	private String strLRPaperType = "";
	private String strLRPaperNO = "";
	private String strLRMobile = "";
	private String strOrgType = "";
	private String strCertID = "";

	private Boolean bNeedTip = true;
	private String strCertification = "";

	private UniTrustFunc uniTrustFunc = null;

	/**
	 * 用证书序列号获取证书关联应用
	 */
	private void showGetCertAppInfoByCertSNActivity() {
		// The Handler is bound to the main looper, so the dialog calls run on the UI thread while
		// the uniTrustFunc call stays on the worker thread.
		final Handler handler = new Handler(getMainLooper());
		Thread thread = new Thread() {
			public void run() {
				if (bNeedTip) {
					// Posts go through one FIFO queue, so this show always runs before the close
					// posted after the call. Dropping the post or reordering it could leave a
					// dialog open.
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("获取证书对应的开通应用中...");
						}
					});
				}

				try {
					final CertAppInfo certAppInfo = uniTrustFunc.getCertAppInfoByCertSN(strTokenID, strCertSN);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The close is posted even when bNeedTip is false, so closeProgDlg
							// must tolerate having no dialog showing.
							closeProgDlg();
						}
					});

					if (certAppInfo != null) {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 0);
						jsonobject.put("returnMsg", "设置账户实名认证成功");

						jsonobject.toString();

						// Callers tell success from failure by whether certAppInfo is null. The
						// null and exception paths both pass null with the same account name and
						// serial number.
						Result.setPayResultCertAppInfo(certAppInfo, strAccountName, strCertSN);
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10058);
						jsonobject.put("returnMsg", "批量数字签名失败");

						jsonobject.toString();

						Result.setPayResultCertAppInfo(null, strAccountName, strCertSN);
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

					// Code 10058 covers both a null lookup and an exception. Only the exception
					// path appends the exception message.
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10058);
					jsonobject.put("returnMsg", "批量数字签名失败:" + e.getMessage());

					jsonobject.toString();

					Result.setPayResultCertAppInfo(null, strAccountName, strCertSN);
					ShowResultDlg(operateState);
				}
			}
		};

		thread.start();
	}

	/**
	 * 用证书ID获取证书关联应用
	 */
	private void showGetCertAppInfoByCertIDActivity() {
		final Handler handler = new Handler(getMainLooper());
		Thread thread = new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("获取证书对应的开通应用中...");
						}
					});
				}

				try {
					final CertAppInfo certAppInfo = uniTrustFunc.getCertAppInfoByCertID(strTokenID, strCertID);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					if (certAppInfo != null) {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 0);
						jsonobject.put("returnMsg", "设置账户实名认证成功");

						jsonobject.toString();

						Result.setPayResultCertAppInfo(certAppInfo, strAccountName, strCertSN);
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10058);
						jsonobject.put("returnMsg", "批量数字签名失败");

						jsonobject.toString();

						Result.setPayResultCertAppInfo(null, strAccountName, strCertSN);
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

					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10058);
					jsonobject.put("returnMsg", "批量数字签名失败:" + e.getMessage());

					jsonobject.toString();

					Result.setPayResultCertAppInfo(null, strAccountName, strCertSN);
					ShowResultDlg(operateState);
				}
			}
		};

		thread.start();
	}

	/**
	 * 获取所有证书开通应用
	 */
	private void showGetAllCertAppInfoActivity() {
		final Handler handler = new Handler(getMainLooper());
		Thread thread = new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("获取所有证书开通应用中...");
						}
					});
				}

				try {
					// This lookup uses only the token, yet strCertSN is still passed to Result
					// below.
					final CertAppInfo certAppInfo = uniTrustFunc.getAllCertAppInfo(strTokenID);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					if (certAppInfo != null) {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 0);
						jsonobject.put("returnMsg", "设置账户实名认证成功");

						jsonobject.toString();

						Result.setPayResultCertAppInfo(certAppInfo, strAccountName, strCertSN);
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10058);
						jsonobject.put("returnMsg", "批量数字签名失败");

						jsonobject.toString();

						Result.setPayResultCertAppInfo(null, strAccountName, strCertSN);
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

					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10058);
					jsonobject.put("returnMsg", "批量数字签名失败:" + e.getMessage());

					jsonobject.toString();

					Result.setPayResultCertAppInfo(null, strAccountName, strCertSN);
					ShowResultDlg(operateState);
				}
			}
		};

		thread.start();
	}

	/**
	 * 单位信息认证
	 */
	private void showAuthOrgActivity() {
		final Handler handler = new Handler(getMainLooper());
		Thread thread = new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("单位信息认证中...");
						}
					});
				}

				try {
					boolean result = uniTrustFunc.authOrg(strTokenID, strOrgName, strPaperType, strPaperNo, strLRName,
							strLRPaperType, strLRPaperNO);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					// The authOrg outcome is stored in the same slot that verifyOrg and getOrgInfo
					// fill with bLegal. It is recorded whether it is true or false, with an empty
					// mobile number and org type "1".
					uniTrustFunc.addAuthOrg(strOrgName, strPaperType, strPaperNo, result, strLRName, strLRPaperType,
							strLRPaperNO, "", "1");

					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 0);
					jsonobject.put("returnMsg", "单位信息认证成功");
					jsonobject.put("result", result);

					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);

				} catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					// Any failure here, including one from addAuthOrg, reports 10081 with the
					// exception message appended.
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10081);
					jsonobject.put("returnMsg", "单位信息认证失败:" + e.getMessage());

					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		};

		thread.start();
	}

	/**
	 * 校验单位信息
	 */
	private void showVerifyOrgActivity() {
		final Handler handler = new Handler(getMainLooper());
		Thread thread = new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("单位信息认证中...");
						}
					});
				}

				try {
					String result = uniTrustFunc.verifyOrg(strTokenID, strOrgName, strPaperType, strPaperNo, strLRName,
							strLRPaperType, strLRPaperNO);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					// result must be JSON object text. Otherwise fromObject throws, and the outer
					// catch reports 10081 after the dialog is already closed.
					JSONObject obj = JSONObject.fromObject(result);

					// Absent keys leave the caller-supplied field values in place. Present keys
					// overwrite them for the addAuthOrg call and any later operation.
					if (obj.containsKey("LRName")) {
						strLRName = obj.getString("LRName");
					}
					if (obj.containsKey("LRPaperType")) {
						strLRPaperType = obj.getString("LRPaperType");
					}
					if (obj.containsKey("LRPaperNO")) {
						strLRPaperNO = obj.getString("LRPaperNO");
					}
					if (obj.containsKey("LRMobile")) {
						strLRMobile = obj.getString("LRMobile");
					}
					if (obj.containsKey("orgType")) {
						strOrgType = obj.getString("orgType");
					} else {
						// A missing orgType always becomes "1" rather than keeping the earlier
						// value.
						strOrgType = "1";
					}

					if (strLRName == null) {
						strLRName = "";
					}
					if (strLRPaperNO == null) {
						strLRPaperNO = "";
					}
					if (strLRMobile == null) {
						strLRMobile = "";
					}
					if (strOrgType == null) {
						strOrgType = "1";
					}
					if (strLRPaperType == null) {
						strLRPaperType = "1";
					}
					// A JSON null read through getString arrives as the text "null". It is treated
					// the same as an empty value and defaults to "1".
					if ("".equals(strLRPaperType) || "null".equals(strLRPaperType)) {
						strLRPaperType = "1";
					}
					if ("".equals(strPaperType) || "null".equals(strPaperType)) {
						strPaperType = "1";
					}
					if ("".equals(strOrgType) || "null".equals(strOrgType)) {
						strOrgType = "1";
					}

					// 101 marks the logged-in account as the legal representative
					int m = 0;
					try {
						String LoginActIDName = uniTrustFunc.getLoginActIDName();

						// If getLoginActIDName throws or returns null, the inner catch keeps m at
						// 0. An unknown login name marks the account as not the legal
						// representative instead of failing the whole verification.
						if (LoginActIDName.equals(strLRName)) {
							m = 101;
						}
					} catch (Exception e) {
					}

					boolean bLegal = m == 101;
					uniTrustFunc.addAuthOrg(strOrgName, strPaperType, strPaperNo, bLegal, strLRName, strLRPaperType,
							strLRPaperNO, strLRMobile, strOrgType);

					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 0);
					jsonobject.put("returnMsg", "单位信息认证成功");
					// The reply carries the raw verifyOrg string, not the normalized field values.
					jsonobject.put("result", result);

					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);

				} catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10081);
					jsonobject.put("returnMsg", "单位信息认证失败:" + e.getMessage());

					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		};

		thread.start();
	}

	/**
	 * 获取单位信息
	 */
	private void showGetOrgInfoActivity() {
		final Handler handler = new Handler(getMainLooper());
		Thread thread = new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("单位信息认证中...");
						}
					});
				}

				try {
					String result = uniTrustFunc.getOrgInfo(strTokenID, strPaperType, strPaperNo);

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					// Same rules as showVerifyOrgActivity. In addition, orgName is read from the
					// reply and falls back to "测试企业" when it is absent, null, empty or the text
					// "null".
					JSONObject obj = JSONObject.fromObject(result);

					if (obj.containsKey("orgName")) {
						strOrgName = obj.getString("orgName");
					}
					if (obj.containsKey("LRName")) {
						strLRName = obj.getString("LRName");
					}
					if (obj.containsKey("LRPaperType")) {
						strLRPaperType = obj.getString("LRPaperType");
					}
					if (obj.containsKey("LRPaperNO")) {
						strLRPaperNO = obj.getString("LRPaperNO");
					}
					if (obj.containsKey("LRMobile")) {
						strLRMobile = obj.getString("LRMobile");
					}
					if (obj.containsKey("orgType")) {
						strOrgType = obj.getString("orgType");
					} else {
						strOrgType = "1";
					}

					if (strOrgName == null) {
						strOrgName = "测试企业";
					}
					if (strLRName == null) {
						strLRName = "";
					}
					if (strLRPaperNO == null) {
						strLRPaperNO = "";
					}
					if (strLRMobile == null) {
						strLRMobile = "";
					}
					if (strOrgType == null) {
						strOrgType = "1";
					}
					if (strLRPaperType == null) {
						strLRPaperType = "1";
					}
					if ("".equals(strLRPaperType) || "null".equals(strLRPaperType)) {
						strLRPaperType = "1";
					}
					if ("".equals(strPaperType) || "null".equals(strPaperType)) {
						strPaperType = "1";
					}
					if ("".equals(strOrgType) || "null".equals(strOrgType)) {
						strOrgType = "1";
					}
					if ("".equals(strOrgName) || "null".equals(strOrgName)) {
						strOrgName = "测试企业";
					}

					// 101 marks the logged-in account as the legal representative
					int m = 0;
					try {
						String LoginActIDName = uniTrustFunc.getLoginActIDName();

						if (LoginActIDName.equals(strLRName)) {
							m = 101;
						}
					} catch (Exception e) {
					}

					boolean bLegal = m == 101;
					uniTrustFunc.addAuthOrg(strOrgName, strPaperType, strPaperNo, bLegal, strLRName, strLRPaperType,
							strLRPaperNO, strLRMobile, strOrgType);

					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 0);
					jsonobject.put("returnMsg", "单位信息认证成功");
					jsonobject.put("result", result);

					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);

				} catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10081);
					jsonobject.put("returnMsg", "单位信息认证失败:" + e.getMessage());

					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		};

		thread.start();
	}

	/**
	 * 添加单位信息
	 */
	private void showAddOrgInfoActivity() {
		final Handler handler = new Handler(getMainLooper());
		Thread thread = new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("添加单位信息中...");
						}
					});
				}

				try {
					// strCertification is used only by this operation. No reply is parsed, so
					// success means only that addOrgInfo did not throw.
					uniTrustFunc.addOrgInfo(strTokenID, strOrgName, strPaperType, strPaperNo, strCertification,
							strLRName, strLRPaperType, strLRPaperNO);

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 0);
					jsonobject.put("returnMsg", "单位信息认证成功");
					jsonobject.put("result", null);

					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);

				} catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10081);
					jsonobject.put("returnMsg", "单位信息认证失败:" + e.getMessage());

					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		};

		thread.start();
	}
}
