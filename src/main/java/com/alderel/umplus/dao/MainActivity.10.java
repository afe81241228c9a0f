package com.alderel.umplus.dao;

import android.app.Activity;
import android.os.Handler;
import com.alderel.umplus.func.UniTrustFunc;
import com.alderel.umplus.model.Cert;
import com.alderel.umplus.model.SealInfo;
import java.util.HashMap;
import java.util.Map;
import net.sf.json.JSONObject;
import org.spongycastle.util.encoders.Base64;

// Background tasks that call the UniTrust service for certificate, seal, WeChat pay and
// reissue operations, then report the outcome. The helpers used here are declared
// elsewhere in the class:
//   private void ShowResultDlg(int i)
//   private void showProgDlg(String s)
//   private void closeProgDlg()
public class MainActivity extends Activity {

	/**
	 * This is passed unchanged to every ShowResultDlg call, so it must be set before a task
	 * starts.
	 */
	private int operateState;
	private String strAccountName = "";
	private String strCertSN = "";
	private String strCertType = "";
	private String strCertAlias = "";
	private String strAuthKeyID = "";
	private String strTokenID = "";
	private String strCommonName = "";
	private String strPaperType = "";
	private String strPaperNo = "";
	/**
	 * It is passed as-is to getApplyCertReq when no other validity has been set.
	 */
	private String strValidity = "3";
	private String strCertPwd = "";
	private String strCertID = "";
	/**
	 * Only the unified-order call reads this.
	 */
	private String strRequestNumber = "";	
	/**
	 * This gates the progress dialog in every task and is also forwarded to reissueCert.
	 */
	private Boolean bNeedTip = true;
	/**
	 * This is forwarded only to getApplyCertReq.
	 */
	private Boolean bIsDebug = false;
		
	//印章参数
	private String strSealID = "";
	/**
	 * Only the order query reads this.
	 */
	private String strOutTradeNo = "";

	/**
	 * This must be assigned before any show method runs. Otherwise the call inside try throws, and
	 * the method reports its failure code.
	 */
	private UniTrustFunc uniTrustFunc = null;

	private void showGetAccountCertByDeviceSNActivity() {
		// A handler on the main looper lets this worker hand dialog calls to the UI thread.
		// ShowResultDlg, however, is called directly from the worker.
		final Handler handler = new Handler(this.getMainLooper());
		Thread thread = new Thread() {
			@Override
			public void run() {				
				if (bNeedTip) {
					handler.post(new Runnable() {
						public void run() {
							showProgDlg("获取账户指定证书中...");
						}
					});
				}

				//获取证书
				Cert info = null;
				try {
					info = uniTrustFunc.getAccountCertByDeviceSN(strTokenID, strCertID, strCertType);						
					// Both the show and the close are posted to the same handler from this thread,
					// so they run in FIFO order. The close never overtakes the show. It is posted
					// even when bNeedTip is false, so closeProgDlg must cope with no open dialog.
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					// A null cert and a thrown exception both report 10057 and store a null cert.
					// Only the exception path appends the message.
					if (null != info) {
						JSONObject json = new JSONObject();
						json.put("returnCode", 0);
						json.put("returnMsg", "设置账户实名认证成功");
						String jsonString = json.toString();

						Result.setPayResultCert(info, strAccountName);
						//显示结果
						ShowResultDlg(operateState);
					}
					else {
						JSONObject json = new JSONObject();
						json.put("returnCode", 10057);
						json.put("returnMsg", "获取客户端最新信息失败");
						String jsonString = json.toString();

						Result.setPayResultCert(null, strAccountName);
						//显示结果
						ShowResultDlg(operateState);
					}
				}
				catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject json = new JSONObject();
					json.put("returnCode", 10057);
					// If getMessage() returns null, string concatenation yields a message ending
					// in ":null".
					json.put("returnMsg", "获取客户端最新信息失败:" + e.getMessage());
					String jsonString = json.toString();

					Result.setPayResultCert(null, strAccountName);
					//显示结果
					ShowResultDlg(operateState);
				}
			}
		};
		thread.start();
	}
	
	private void showGetAccountSealByIDActivity() {
		final Handler handler = new Handler(this.getMainLooper());
		Thread thread = new Thread() {
			@Override
			public void run() {				
				if (bNeedTip) {
					handler.post(new Runnable() {
						public void run() {
							showProgDlg("获取账户指定印章中...");
						}
					});
				}

				//获取印章信息
				SealInfo info = null;
				try {
					// Failure here, whether a null seal or an exception, stores a null SealInfo
					// under code 10058.
					info = uniTrustFunc.getAccountSealInfo(strTokenID, strSealID);						
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					if (null != info) {
						JSONObject json = new JSONObject();
						json.put("returnCode", 0);
						json.put("returnMsg", "设置账户实名认证成功");
						String jsonString = json.toString();
						
						Result.setPayResultSealInfo(info, strAccountName);
						//显示结果
						ShowResultDlg(operateState);
					}
					else {
						JSONObject json = new JSONObject();
						json.put("returnCode", 10058);
						json.put("returnMsg", "批量数字签名失败");
						String jsonString = json.toString();
						
						Result.setPayResultSealInfo(null, strAccountName);
						//显示结果
						ShowResultDlg(operateState);
					}
				}
				catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject json = new JSONObject();
					json.put("returnCode", 10058);
					json.put("returnMsg", "批量数字签名失败:" + e.getMessage());
					String jsonString = json.toString();
					
					Result.setPayResultSealInfo(null, strAccountName);
					//显示结果
					ShowResultDlg(operateState);
				}
			}
		};
		thread.start();
	}
	
	private void showGetAccountSealBySealSNActivity() {
		final Handler handler = new Handler(this.getMainLooper());
		Thread thread = new Thread() {
			@Override
			public void run() {				
				if (bNeedTip) {
					handler.post(new Runnable() {
						public void run() {
							showProgDlg("获取账户指定印章中...");
						}
					});
				}

				//获取印章信息
				SealInfo info = null;
				try {
					// strSealID is passed here as a seal SN. The same field serves as a seal ID or
					// cert SN in the sibling methods, so it must be set to whichever one the
					// chosen method expects.
					info = uniTrustFunc.getAccountSealInfoBySealSN(strTokenID, strSealID);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					if (null != info) {
						JSONObject json = new JSONObject();
						json.put("returnCode", 0);
						json.put("returnMsg", "设置账户实名认证成功");
						String jsonString = json.toString();
						
						Result.setPayResultSealInfo(info, strAccountName);
						//显示结果
						ShowResultDlg(operateState);
					}
					else {
						JSONObject json = new JSONObject();
						json.put("returnCode", 10058);
						json.put("returnMsg", "批量数字签名失败");
						String jsonString = json.toString();
						
						Result.setPayResultSealInfo(null, strAccountName);
						//显示结果
						ShowResultDlg(operateState);
					}
				}
				catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject json = new JSONObject();
					json.put("returnCode", 10058);
					json.put("returnMsg", "批量数字签名失败:" + e.getMessage());
					String jsonString = json.toString();
					
					Result.setPayResultSealInfo(null, strAccountName);
					//显示结果
					ShowResultDlg(operateState);
				}
			}
		};
		thread.start();
	}
	
	private void showGetAccountSealByCertSNActivity() {
		final Handler handler = new Handler(this.getMainLooper());
		Thread thread = new Thread() {
			@Override
			public void run() {				
				if (bNeedTip) {
					handler.post(new Runnable() {
						public void run() {
							showProgDlg("获取账户指定印章中...");
						}
					});
				}

				//获取印章信息
				SealInfo info = null;
				try {
					// strSealID is forwarded as the certificate SN for this lookup.
					info = uniTrustFunc.getAccountSealInfoByCertSN(strTokenID, strSealID);						
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					if (null != info) {
						JSONObject json = new JSONObject();
						json.put("returnCode", 0);
						json.put("returnMsg", "设置账户实名认证成功");
						String jsonString = json.toString();
						
						Result.setPayResultSealInfo(info, strAccountName);
						//显示结果
						ShowResultDlg(operateState);
					}
					else {
						JSONObject json = new JSONObject();
						json.put("returnCode", 10058);
						json.put("returnMsg", "批量数字签名失败");
						String jsonString = json.toString();
						
						Result.setPayResultSealInfo(null, strAccountName);
						//显示结果
						ShowResultDlg(operateState);
					}
				}
				catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject json = new JSONObject();
					json.put("returnCode", 10058);
					json.put("returnMsg", "批量数字签名失败:" + e.getMessage());
					String jsonString = json.toString();
					
					Result.setPayResultSealInfo(null, strAccountName);
					//显示结果
					ShowResultDlg(operateState);
				}
			}
		};
		thread.start();
	}
		
	private void showWeChatPayUnifiedorderActivity() {
		final Handler handler = new Handler(this.getMainLooper());
		Thread thread = new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						public void run() {
							showProgDlg("微信支付统一下单中...");
						}
					});
				}

				//微信支付统一下单
				String strReturn = "";
				try {
					// strRequestNumber is sent as the order reference. A non-empty reply is stored
					// raw under "result".
					strReturn = uniTrustFunc.weChatPayUnifiedorder(strTokenID, strRequestNumber);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();

						}
					});
					// Only an empty string counts as failure. A null return is not equal to "" and
					// takes the success branch with a null result.
					if (!("".equals(strReturn))) {
						JSONObject json = new JSONObject();
						json.put("returnCode", 0);
						json.put("returnMsg", "微信支付统一下单成功");
						json.put("result", strReturn);
						Result.setPayResult(json.toString());
						//显示结果
						ShowResultDlg(operateState);
					}
					else {
						JSONObject json = new JSONObject();
						json.put("returnCode", 10059);
						json.put("returnMsg", "证书批量签名操作取消");
						Result.setPayResult(json.toString());
						//显示结果
						ShowResultDlg(operateState);
					}
				}
				catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject json = new JSONObject();
					json.put("returnCode", 10059);
					json.put("returnMsg", "证书批量签名操作取消:" + e.getMessage());
					Result.setPayResult(json.toString());
					//显示结果
					ShowResultDlg(operateState);
				}
			}
		};
		thread.start();
	}
	
	private void showWeChatPayQueryOrderActivity() {
		final Handler handler = new Handler(this.getMainLooper());
		Thread thread = new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						public void run() {
							showProgDlg("微信支付查询订单中...");
						}
					});
				}

				//微信支付查询订单
				String strReturn = "";
				try {
					// strOutTradeNo must identify the order to query. Results use code 10060 on
					// empty return or exception.
					strReturn = uniTrustFunc.weChatPayQueryOrder(strTokenID, strOutTradeNo);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					if (!("".equals(strReturn))) {
						JSONObject json = new JSONObject();
						json.put("returnCode", 0);
						json.put("returnMsg", "微信支付查询订单成功");
						json.put("result", strReturn);
						Result.setPayResult(json.toString());
						//显示结果
						ShowResultDlg(operateState);
					}
					else {
						JSONObject json = new JSONObject();
						json.put("returnCode", 10060);
						json.put("returnMsg", "获取账户信息失败");
						Result.setPayResult(json.toString());
						//显示结果
						ShowResultDlg(operateState);
					}
				}
				catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject json = new JSONObject();
					json.put("returnCode", 10060);
					json.put("returnMsg", "获取账户信息失败:" + e.getMessage());
					Result.setPayResult(json.toString());
					//显示结果
					ShowResultDlg(operateState);
				}
			}
		};
		thread.start();
	}
	
	private void showGetApplyCertRequestActivity() {
		// The bytes are turned into text with the platform default charset.
		String strAccountIDTemp = new String(Base64.decode(strTokenID));
		// The token must Base64-decode to text containing '&'. The part before the first '&' is
		// kept, so "abc&xyz" gives "abc". With no '&', indexOf returns -1 and substring throws
		// here, on the caller's thread, before any worker starts and outside every catch below.
		final String strAccountID = strAccountIDTemp.substring(0, strAccountIDTemp.indexOf("&"));
		final Handler handler = new Handler(this.getMainLooper());
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// The whole request runs inside a runnable posted to the main looper, so
					// getApplyCertReq executes on the UI thread. The outer try only covers the
					// post call itself; failures inside the runnable reach the inner catch.
					handler.post(new Runnable() {
						public void run() {
							// 获取申请证书请求
							String strRequestString = "";
							try {
								strRequestString = uniTrustFunc.getApplyCertReq(strTokenID, strCommonName, strPaperType, strPaperNo, strCertType, strAuthKeyID, strValidity, bIsDebug);
								if (!("".equals(strRequestString))) {
									Map<String, String> map = new HashMap<String, String>();
									map.put("requestNumber", strRequestString);
									// The result is nested, e.g.
									// {"returnCode":0,"returnMsg":"...","result":{"requestNumber":"REQ1"}}.
									JSONObject json = JSONObject.fromObject(map);

									JSONObject jsonObject = new JSONObject();
									jsonObject.put("returnCode", 0);
									jsonObject.put("returnMsg", "获取申请证书请求成功");
									jsonObject.put("result", json);
									Result.setPayResult(jsonObject.toString());
									// 显示结果
									ShowResultDlg(operateState);
								}
								else {
									JSONObject json = new JSONObject();
									json.put("returnCode", 10064);
									json.put("returnMsg", "获取账户指定证书失败,数据为空");
									Result.setPayResult(json.toString());
									//显示结果
									ShowResultDlg(operateState);
								}
							}
							catch (Exception e) {
								e.printStackTrace();
								// This runs on the main thread already, so the dialog is closed
								// directly. This method never shows a progress dialog, so
								// closeProgDlg must tolerate none being open.
								closeProgDlg();
								
								JSONObject json = new JSONObject();
								json.put("returnCode", 10064);
								json.put("returnMsg", "获取账户指定证书失败:" + e.getMessage());
								String jsonString = json.toString();
								Result.setPayResult(jsonString);
								//显示结果
								ShowResultDlg(operateState);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					closeProgDlg();
					
					JSONObject json = new JSONObject();
					json.put("returnCode", 10064);
					json.put("returnMsg", "获取账户指定证书失败:" + e.getMessage());
					String jsonString = json.toString();
					Result.setPayResult(jsonString);
					//显示结果
					ShowResultDlg(operateState);
				}
			}
		};
		thread.start();
	}

	private void showChangeCertAliasActivity() {
		final Handler handler = new Handler(this.getMainLooper());
		Thread thread = new Thread() {
			@Override
			public void run() {				
				if (bNeedTip) {
					handler.post(new Runnable() {
						public void run() {
							showProgDlg("修改证书别名中中...");
						}
					});
				}

				// 修改证书别名
				try {
					// A non-empty return is taken as the MAC. An empty one reports 10072, while an
					// exception reports a separate code.
					String strMAC = uniTrustFunc.changeCertAlias(strTokenID, strCertID, strCertAlias);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					if (!("".equals(strMAC))) {
						// As in the request method, the MAC is nested under "result", e.g.
						// {"result":{"MAC":"..."}}.
						Map<String, String> map = new HashMap<String, String>();
						map.put("MAC", strMAC);
						JSONObject json = JSONObject.fromObject(map);

						JSONObject jsonObject = new JSONObject();
						jsonObject.put("returnCode", 0);
						jsonObject.put("returnMsg", "修改证书别名成功");
						jsonObject.put("result", json);
						Result.setPayResult(jsonObject.toString());
						//显示结果
						ShowResultDlg(operateState);
					}
					else {
						JSONObject json = new JSONObject();
						json.put("returnCode", 10072);
						json.put("returnMsg", "修改证书别名失败");
						Result.setPayResult(json.toString());
						//显示结果
						ShowResultDlg(operateState);
					}
				}
				catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject json = new JSONObject();
					json.put("returnCode", 10033);
					json.put("returnMsg", "获取登录短信验证码失败:" + e.getMessage());
					Result.setPayResult(json.toString());
					//显示结果
					ShowResultDlg(operateState);
				}
			}
		};
		thread.start();
	}

	private void showReissueCertActivity() {
		final Handler handler = new Handler(this.getMainLooper());
		Thread thread = new Thread() {
			@Override
			public void run() {				
				if (bNeedTip) {
					handler.post(new Runnable() {
						public void run() {
							showProgDlg("证书重签中...");
						}
					});
				}

				//证书重签
				try {
					// reissueCert runs on the UI thread inside this posted runnable. On success
					// nothing is written to Result and ShowResultDlg is not called; only a thrown
					// exception reports 10073.
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								uniTrustFunc.reissueCert(strTokenID, strCertSN, strCommonName, strPaperType, strPaperNo, strCertType, strCertPwd, bNeedTip);
								
								// Posting from the main thread queues the close until this
								// runnable has returned, rather than running it immediately.
								handler.post(new Runnable() {
									@Override
									public void run() {
										closeProgDlg();
									}
								});
							}
							catch (Exception e) {
								e.printStackTrace();
								
								handler.post(new Runnable() {
									@Override
									public void run() {
										closeProgDlg();
									}
								});
								
								JSONObject json = new JSONObject();
								json.put("returnCode", 10073);
								json.put("returnMsg", "证书重签失败:" + e.getMessage());
								Result.setPayResult(json.toString());
								//显示结果
								ShowResultDlg(operateState);
							}
						}
					});
				}
				catch (Exception e) {
					e.printStackTrace();
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					JSONObject json = new JSONObject();
					json.put("returnCode", 10073);
					json.put("returnMsg", "证书重签失败:" + e.getMessage());
					Result.setPayResult(json.toString());
					//显示结果
					ShowResultDlg(operateState);
				}
			}
		};
		thread.start();
	}
}
