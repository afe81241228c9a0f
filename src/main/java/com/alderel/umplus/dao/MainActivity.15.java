package com.alderel.umplus.dao;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import com.alderel.umplus.func.UniTrustFunc;
import java.util.List;
import net.sf.json.JSONObject;

/**
 * Each show*Activity method below follows one pattern. A worker thread makes a single blocking
 * uniTrustFunc call. Progress-dialog calls are posted to the main looper. A JSON result is stored
 * via Result, then ShowResultDlg runs with operateState.
 */
public class MainActivity extends Activity {

	private String			strAccountName			= "";					// 用户账号
	private String			strResult				= "";
	private String			strCertType				= "";
	private String			strAppName				= "";
	private String			strPwd					= "";					// 用户密码
	private String			strTokenID				= "";					// tokenID
	private String			strCommonName			= "";
	private String			strPaperType			= "";
	private String			strPaperNo				= "";
	/**
	 * Default validity passed to authorizeCertApplication when nothing else sets it; it is a
	 * String, not a number.
	 */
	private String			strValidity				= "3";
	private String			strCertID				= "";
	private String			strExtInfos				= "";
	/**
	 * Default true; when false, no progress dialog is shown, but the close calls are still posted.
	 */
	private Boolean			bNeedTip				= true;				// 是否需要提示框（默认有）

	private String			strIssuerName			= "";
	private String			strQRCodeSN				= "";
	private String			strSignBizNO			= "";

	// 授权证书申请相关的参数
	private String			strPartnerReqNO			= "";
	private String			strDelegateeName		= "";
	private String			strDelegateePaperType	= "";
	private String			strDelegateePaperNO		= "";
	private String			strDelegateeMobile		= "";
	private String			strCertLevel			= "";
	private String			strSealState			= "";					// 印章状态

	private String			strBizType				= "";
	private String			strBizTime				= "";

	private UniTrustFunc	uniTrustFunc			= null;
	
	/**
	 * Passed unchanged to every ShowResultDlg call; none of these methods modifies it.
	 */
	private int operateState;

	private void showAuthorizeCertApplicationActivity() {
		// The Handler is bound to getMainLooper() explicitly, so posted dialog calls run on the UI
		// thread even if this method is entered from another thread.
		Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				// bNeedTip only gates showing the dialog. closeProgDlg is still posted on both
				// success and failure, so it must tolerate being called when nothing was shown.
				if (bNeedTip) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgDlg("\u9a8c\u8bc1\u6cd5\u5b9a\u4ee3\u8868\u4eba\u4e2d...");
						}
					});
				}

				// This first JSONObject is never used; every branch builds a fresh one.
				JSONObject json = new JSONObject();
				// The empty default is only put into the result on the success path, after the
				// call has returned, so it never reaches the output.
				String str = "";
				try {
					str = uniTrustFunc.authorizeCertApplication(strTokenID, strCertID, strPwd, strPartnerReqNO,
							strDelegateeName, strDelegateePaperType, strDelegateePaperNO, strDelegateeMobile,
							strCommonName, strPaperType, strPaperNo, strCertType, strCertLevel, strValidity,
							strExtInfos);
					// Posts go to one looper and run in order, so this close always runs after the
					// show posted above it.
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 0);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u6210\u529f");
					json.put("result", str);
					// The result is stored before ShowResultDlg is called on the worker thread.
					// Both steps always run, with the same operateState, whether the call
					// succeeded or threw.
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					// 10085 is used only for the authorize-cert path; most other failures below
					// share 10084.
					json.put("returnCode", 10085);
					// getMessage() may be null, in which case the text ends in the literal "null".
					json.put("returnMsg", "\u6388\u6743\u8bc1\u4e66\u7533\u8bf7\u5931\u8d25:" + e.getMessage());
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				}

			}
		}.start();
	}

	private void showGetAuthorizationsActivity() {
		Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgDlg("\u9a8c\u8bc1\u6cd5\u5b9a\u4ee3\u8868\u4eba\u4e2d...");
						}
					});
				}

				JSONObject json = new JSONObject();
				String str = "";
				try {
					str = uniTrustFunc.getAuthorizations(strTokenID, strCertID);
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 0);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u6210\u529f");
					json.put("result", str);
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					// This failure code is the same as in the isPwdSet, setSealState,
					// isValidApplication, uploadRecord, getSealPics, getCertChain, getQRCodeSN and
					// getSignBizData paths. The code alone does not tell which call failed; only
					// the message text does.
					json.put("returnCode", 10084);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u5931\u8d25:" + e.getMessage());
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				}

			}
		}.start();
	}

	private void showIsPwdSetActivity() {
		Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgDlg("\u9a8c\u8bc1\u6cd5\u5b9a\u4ee3\u8868\u4eba\u4e2d...");
						}
					});
				}

				JSONObject json = new JSONObject();
				String str = "";
				try {
					// This call takes the account name and app name rather than the token, so it
					// does not depend on strTokenID being set.
					str = uniTrustFunc.isPwdSet(strAccountName, strAppName);
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 0);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u6210\u529f");
					json.put("result", str);
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 10084);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u5931\u8d25:" + e.getMessage());
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				}

			}
		}.start();
	}

	/**
	 * Unlike the other methods, this one stores a certificate list through
	 * Result.setPayResultCertList rather than a JSON string. The JSON built here is never passed
	 * to Result.
	 */
	private void showGetAccountCertsByCommonNameActivity() {
		Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgDlg("\u83b7\u53d6\u8d26\u6237\u6240\u6709\u8bc1\u4e66\u4e2d...");
						}
					});
				}

				JSONObject json = new JSONObject();
				try {
					List cs = uniTrustFunc.getAccountCertsByCommonName(strTokenID, strAccountName, strCommonName);

					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					// A non-null list, even an empty one, takes the success branch. In that case
					// the log shows a count of 0.
					if (cs != null) {
						json = new JSONObject();
						json.put("returnCode", 0);
						json.put("returnMsg", "\u8bbe\u7f6e\u8d26\u6237\u5b9e\u540d\u8ba4\u8bc1\u6210\u529f");

						// The count is logged with cs.size(), which is safe here only because cs
						// was checked for null.
						Log.d("umsdk", "GetAccountAllCert:\u8bc1\u4e66\u4e2a\u6570" + cs.size());
						json.toString();
						Result.setPayResultCertList(cs, strAccountName);
						ShowResultDlg(operateState);
					} else {
						json = new JSONObject();
						json.put("returnCode", 10055);
						json.put("returnMsg", "\u83b7\u53d6\u8d26\u6237\u8ba4\u8bc1\u7b49\u7ea7\u5931\u8d25");
						Log.d("umsdk", "GetAccountAllCert:\u65e0\u8bc1\u4e66");
						json.toString();
						Result.setPayResultCertList(null, strAccountName);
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

					json = new JSONObject();
					json.put("returnCode", 10055);
					json.put("returnMsg", "\u83b7\u53d6\u8d26\u6237\u8ba4\u8bc1\u7b49\u7ea7\u5931\u8d25:" + e.getMessage());
					Log.d("umsdk", "GetAccountAllCert:" + e.getMessage());
					json.toString();
					Result.setPayResultCertList(null, strAccountName);
					ShowResultDlg(operateState);
				}

			}
		}.start();
	}

	/**
	 * 设置印章状态
	 */
	private void showSetSealStateActivity() {
		Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgDlg("\u9a8c\u8bc1\u6cd5\u5b9a\u4ee3\u8868\u4eba\u4e2d...");
						}
					});
				}

				JSONObject json = new JSONObject();
				try {
					// setSealState returns nothing used here, so the success JSON below carries no
					// "result" key.
					uniTrustFunc.setSealState(strTokenID, strCertID, strSealState);
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					// Success is reported as code 0 with the same returnMsg text used by most
					// other methods, so callers must tell operations apart by operateState.
					json = new JSONObject();
					json.put("returnCode", 0);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u6210\u529f");
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 10084);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u5931\u8d25:" + e.getMessage());
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				}

			}
		}.start();
	}

	private void showIsValidApplicationActivity() {
		Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgDlg("\u9a8c\u8bc1\u6cd5\u5b9a\u4ee3\u8868\u4eba\u4e2d...");
						}
					});
				}

				JSONObject json = new JSONObject();
				String str = "";
				try {
					// The returned string is stored as-is under "result"; it is not parsed or
					// checked here.
					str = uniTrustFunc.isValidApplication(strTokenID, strAppName);

					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 0);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u6210\u529f");
					json.put("result", str);
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 10084);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u5931\u8d25:" + e.getMessage());
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				}

			}
		}.start();
	}

	private void showUploadRecordActivity() {
		Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgDlg("\u9a8c\u8bc1\u6cd5\u5b9a\u4ee3\u8868\u4eba\u4e2d...");
						}
					});
				}

				JSONObject json = new JSONObject();
				try {
					// strResult is sent as an input to uploadRecord; it is not filled from the
					// response. As with setSealState, success stores JSON without a "result" key.
					uniTrustFunc.uploadRecord(strTokenID, strBizType, strBizTime, strResult, strAppName);
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 0);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u6210\u529f");
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 10084);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u5931\u8d25:" + e.getMessage());
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				}

			}
		}.start();
	}

	private void showGetSealPicsActivity() {
		Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgDlg("\u9a8c\u8bc1\u6cd5\u5b9a\u4ee3\u8868\u4eba\u4e2d...");
						}
					});
				}

				JSONObject json = new JSONObject();
				String str = "";
				try {
					// Both paper fields are sent as given; empty defaults are not rejected before
					// the call.
					str = uniTrustFunc.getSealPics(strTokenID, strPaperType, strPaperNo);
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 0);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u6210\u529f");
					json.put("result", str);
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 10084);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u5931\u8d25:" + e.getMessage());
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				}

			}
		}.start();
	}

	private void showGetCertChainActivity() {
		Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgDlg("\u9a8c\u8bc1\u6cd5\u5b9a\u4ee3\u8868\u4eba\u4e2d...");
						}
					});
				}

				JSONObject json = new JSONObject();
				String str = "";
				try {
					// strIssuerName defaults to empty and is sent as-is if nothing sets it.
					str = uniTrustFunc.getCertChain(strTokenID, strIssuerName);

					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 0);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u6210\u529f");
					json.put("result", str);
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 10084);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u5931\u8d25:" + e.getMessage());
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				}

			}
		}.start();
	}

	private void showGetQRCodeSNActivity() {
		Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgDlg("\u9a8c\u8bc1\u6cd5\u5b9a\u4ee3\u8868\u4eba\u4e2d...");
						}
					});
				}

				JSONObject json = new JSONObject();
				String str = "";
				try {
					// strQRCodeSN is the input; the returned string replaces nothing in the field
					// and is only placed in the result JSON.
					str = uniTrustFunc.getQRCodeSN(strTokenID, strQRCodeSN);

					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 0);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u6210\u529f");
					json.put("result", str);
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 10084);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u5931\u8d25:" + e.getMessage());
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				}

			}
		}.start();
	}

	private void showGetSignBizDataActivity() {
		Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgDlg("\u9a8c\u8bc1\u6cd5\u5b9a\u4ee3\u8868\u4eba\u4e2d...");
						}
					});
				}

				JSONObject json = new JSONObject();
				String str = "";
				try {
					// Only the token and strSignBizNO are sent; the returned business data is
					// passed through unchanged as "result".
					str = uniTrustFunc.getSignBizData(strTokenID, strSignBizNO);

					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 0);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u6210\u529f");
					json.put("result", str);
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 10084);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u5931\u8d25:" + e.getMessage());
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				}

			}
		}.start();
	}
}
