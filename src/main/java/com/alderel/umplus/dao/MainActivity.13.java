package com.alderel.umplus.dao;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import com.alderel.umplus.func.UniTrustFunc;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.sf.json.JSONObject;

/**
 * Each show method follows one pattern. A worker thread makes one UniTrustFunc call and builds a
 * JSON result with returnCode (0 on success), returnMsg and result. It saves that through Result
 * and then calls ShowResultDlg(operateState), on both success and failure.
 */
public class MainActivity extends Activity {
	private String strAccountName = "";// 用户账号
	private String strCertSN = "";
	private String strCertAppInfo = "";
	private String strTokenID = "";// -----------------------分配的TokenID
	private String strCommonName = "";// ----选中的证书主体公用名
	private String strCertID = "";// ----选中的证书CertID
	/**
	 * Only the progress dialog depends on this flag. closeProgDlg is posted whether or not a
	 * dialog was shown, so closeProgDlg must cope with no open dialog.
	 */
	private Boolean bNeedTip = true;// ---操作是否显示进度条
	private String strUserType = "";// ---用户类型
	private String strSealID = "";// ---电子印章的ID
	private String strSealStatus = "";// ---印章状态
	private String strAppOids = "";// -----------------------需要开通的应用类型
	private String strOrderUid = "";// -----------------------需要支付的订单号
	private String strAmount = "";// -----------------------需要支付的订单的金额
	/**
	 * This must be assigned before any show method runs. If it is still null, the call throws
	 * inside the try and is reported with that operation's failure code.
	 */
	private UniTrustFunc uniTrustFunc = null;

	/**
	 * This is passed unchanged to ShowResultDlg after every outcome, so it must be set before the
	 * operation starts.
	 */
	private int operateState;

	// 设置印章状态
	private void showSetSealStatusActivity() {
		// The handler is bound to the main looper so dialog work runs on the UI thread while the
		// blocking call runs on the worker.
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					// Show and close are posted to the same handler and run in posting order, so
					// the close can never run before the show.
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("设置印章状态中...");
						}
					});
				}
				try {
					// The fields are read when the worker runs, not when it starts. Changing them
					// while an operation is in flight can change what it sends.
					uniTrustFunc.setSealStatus(strTokenID, strUserType, strSealStatus, strSealID, strCertID);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 0);
					jsonObj.put("returnMsg", "设置印章状态成功");
					jsonObj.put("result", null);

					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonObj = new JSONObject();
					// 10082 and 10083 belong to the seal operations. Every app, query and payment
					// operation below fails with the same 10084, so the code alone does not say
					// which one failed.
					jsonObj.put("returnCode", 10082);
					jsonObj.put("returnMsg", "设置印章状态失败:" + e.getMessage());

					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);
				}
			}

		}.start();
	}

	// 撤销电子印章
	private void showRevokeSealActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("撤销电子印章中...");
						}
					});
				}
				try {
					// Revoking uses the same setSealStatus call with a fixed status, so
					// strSealStatus is ignored here.
					uniTrustFunc.setSealStatus(strTokenID, strUserType, "3", strSealID, strCertID);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 0);
					jsonObj.put("returnMsg", "撤销电子印章成功");
					jsonObj.put("result", null);

					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 10083);
					jsonObj.put("returnMsg", "撤销电子印章失败:" + e.getMessage());

					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);
				}
			}

		}.start();
	}

	// 查询所有应用列表
	private void showQueryAllCertAppActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("查询所有应用列表中...");
						}
					});
				}
				try {
					String appInfo = uniTrustFunc.queryAllCertApp(strTokenID);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					// Only an empty string counts as failure without an exception. Any other
					// value, null included, takes the success path.
					if (!"".equals(appInfo)) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("orgs", appInfo);
						JSONObject resObj = JSONObject.fromObject(map);

						JSONObject jsonObj = new JSONObject();
						jsonObj.put("returnCode", 0);
						jsonObj.put("returnMsg", "查询所有应用列表成功");
						jsonObj.put("result", resObj);

						// The local save runs before the result is stored. If it throws, the catch
						// replaces the success with 10084 and posts closeProgDlg a second time.
						uniTrustFunc.addCertAppInfo(strTokenID, resObj.toString());

						// 保存结果
						Result.setPayResult(jsonObj.toString());
					} else {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("returnCode", 10084);
						jsonObj.put("returnMsg", "查询所有应用列表失败");

						// 保存结果
						Result.setPayResult(jsonObj.toString());
					}
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 10084);
					jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());

					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);
				}
			}

		}.start();
	}

	// 查询证书已开通的应用列表
	private void showQueryCertAppActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("查询已开通应用列表中...");
						}
					});
				}
				try {
					// Unlike the all-apps query, there is no empty check here, so an empty appInfo
					// is still reported as success.
					String appInfo = uniTrustFunc.queryCertApp(strTokenID, strCertID);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					Map<String, String> map = new HashMap<String, String>();
					map.put("orgs", appInfo);
					JSONObject resObj = JSONObject.fromObject(map);

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 0);
					jsonObj.put("returnMsg", "查询所有应用列表成功");
					jsonObj.put("result", resObj);

					// If this local update throws, the success JSON is never saved. The catch
					// stores 10084 and posts closeProgDlg again.
					uniTrustFunc.updateCertAppInfoByCertID(strTokenID, resObj.toString(), strCertID);

					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 10084);
					jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());

					// 保存结果
					Result.setPayResult(jsonObj.toString());

					ShowResultDlg(operateState);
				}
			}

		}.start();
	}

	// 设置指定证书的开通的应用
	private void showSetCertAppInfoByCertSNActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("设置指定证书的开通应用中...");
						}
					});
				}
				try {
					// strCertAppInfo is sent as given, and success reports a null result.
					uniTrustFunc.updateCertAppInfoByCertSN(strTokenID, strCertAppInfo, strCertSN);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 0);
					jsonObj.put("returnMsg", "查询所有应用列表成功");
					jsonObj.put("result", null);
					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);

				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 10084);
					jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());

					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);
				}
			}

		}.start();
	}

	// 开通应用
	private void showApplyCertAppActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("开通应用中...");
						}
					});
				}
				try {
					// strAppOids is passed through unchanged. The apply, renew and revoke app
					// calls all take the same token, CertID and OIDs.
					uniTrustFunc.applyCertApp(strTokenID, strCertID, strAppOids);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 0);
					jsonObj.put("returnMsg", "查询所有应用列表成功");
					jsonObj.put("result", null);

					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);

				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 10084);
					jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());

					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);
				}
			}

		}.start();
	}

	// 更新应用
	private void showRenewCertAppActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("更新应用中...");
						}
					});
				}
				try {
					uniTrustFunc.renewCertApp(strTokenID, strCertID, strAppOids);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 0);
					jsonObj.put("returnMsg", "查询所有应用列表成功");
					jsonObj.put("result", null);
					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);

				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 10084);
					jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());

					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);
				}
			}

		}.start();
	}

	// 撤销应用
	private void showRevokeCertAppActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("撤销应用中...");
						}
					});
				}
				try {
					uniTrustFunc.revokeCertApp(strTokenID, strCertID, strAppOids);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 0);
					jsonObj.put("returnMsg", "查询所有应用列表成功");
					jsonObj.put("result", null);

					// 保存结果
					Result.setPayResult(jsonObj.toString());

					ShowResultDlg(operateState);

				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 10084);
					jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());

					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);
				}
			}

		}.start();
	}

	// 获取证书
	private void showGetAccountAllCertByOrgNameActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("获取账户所有证书中...");
						}
					});
				}
				try {
					List accountCertList = uniTrustFunc.getAccountAllCertByOrgName(strTokenID, strAccountName,
							strCommonName);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					// Only a null list counts as failure. An empty list takes this branch and logs
					// a count of 0.
					if (accountCertList != null) {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("returnCode", 0);
						jsonObj.put("returnMsg", "设置账户实名认证成功");
						Log.d("umsdk", "GetAccountAllCert:证书个数" + accountCertList.size());
						jsonObj.toString();
						// Results from this operation are stored through setPayResultCertList, not
						// setPayResult, together with strAccountName.
						Result.setPayResultCertList(accountCertList, strAccountName);
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("returnCode", 10055);
						jsonObj.put("returnMsg", "获取账户认证等级失败");
						Log.d("umsdk", "GetAccountAllCert:无证书");
						jsonObj.toString();
						// On failure a null list is stored with the account name, so a reader of
						// Result must handle null.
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

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 10055);
					jsonObj.put("returnMsg", "获取账户认证等级失败:" + e.getMessage());
					Log.d("umsdk", "GetAccountAllCert:" + e.getMessage());
					jsonObj.toString();
					Result.setPayResultCertList(null, strAccountName);
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

	private void showAliPayActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("支付宝支付中...");
						}
					});
				}
				try {
					// The order string from aliPay goes into result unchanged, for the caller to
					// use.
					String orderStr = uniTrustFunc.aliPay(strTokenID, strOrderUid, strAmount);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 0);
					jsonObj.put("returnMsg", "查询所有应用列表成功");
					jsonObj.put("result", orderStr);

					// 保存结果
					Result.setPayResult(jsonObj.toString());

					ShowResultDlg(operateState);

				} catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 10084);
					jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());

					// 保存结果
					Result.setPayResult(jsonObj.toString());

					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

	private void showWXPayActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("微信支付中...");
						}
					});
				}
				try {
					// The order string from wxPay goes into result unchanged, for the caller to
					// use.
					String orderStr = uniTrustFunc.wxPay(strTokenID, strOrderUid, strAmount);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 0);
					jsonObj.put("returnMsg", "查询所有应用列表成功");
					jsonObj.put("result", orderStr);

					// 保存结果
					Result.setPayResult(jsonObj.toString());

					ShowResultDlg(operateState);

				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 10084);
					jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);
				}
			}

		}.start();
	}
}
