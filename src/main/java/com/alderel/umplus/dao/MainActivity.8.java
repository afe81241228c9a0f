package com.alderel.umplus.dao;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import com.alderel.umplus.func.UniTrustFunc;
import com.alderel.umplus.model.Account;
import java.util.HashMap;
import java.util.Map;
import net.sf.json.JSONObject;

/**
 * Each show...Activity method makes one UniTrustFunc call on a new worker thread. It reports the
 * outcome as JSON through Result.setPayResult, with returnCode 0 on success and an
 * operation-specific code on failure, then calls ShowResultDlg with operateState.
 */
public class MainActivity extends Activity{
	private int operateState; 
	private String strPwd = "";
	
	private String strMobile = "";
	private String strValiationCode = "";
	private String strTokenID = "";
	private String strCertID = "";
	/**
	 * When false, no progress dialog is shown, yet closeProgDlg is still posted on every path of
	 * every operation.
	 */
	private Boolean bNeedTip = true;
	private String strSealID = "";
	
	/**
	 * Must be assigned before any operation starts. While it is null, each call throws
	 * NullPointerException inside the try, and that operation's failure code is reported.
	 */
	private UniTrustFunc  uniTrustFunc = null;
	
	
	private void showSetMobileActivity(){	
		
		final Handler mainHandler = new Handler(this.getMainLooper());
		// The SDK call runs off the main thread; only showing and closing the progress dialog go
		// through mainHandler.
		new Thread() {
			public void run() {
				// 等待对话框
				if(bNeedTip){
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在重置手机号中...");
						}
					});
				}

				try {

					String bMobileRets;
					bMobileRets = uniTrustFunc.setMobile(strTokenID, strMobile);
					
					// Posted through the same Handler as the show, so the main looper runs the
					// close after the show even when setMobile returns at once.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					// Apart from an exception, an empty string is the only failure signal; any
					// other returned text counts as success and is not read further.
					if(!"".equals(bMobileRets)){
						
						JSONObject obj = new JSONObject();
						obj.put("returnCode", 0);
						obj.put("returnMsg", "重置账户手机号码成功");
						
						Result.setPayResult(obj.toString());

						ShowResultDlg(operateState);
					}
					else{
						
						JSONObject obj = new JSONObject();
						obj.put("returnCode", 10050);
						obj.put("returnMsg", "重置账户手机号码失败");
						
						Result.setPayResult(obj.toString());
						ShowResultDlg(operateState);
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 10050);
					// e.getMessage() may be null, in which case the message ends in "失败:null".
					obj.put("returnMsg", "重置账户手机号码失败:" + e.getMessage());
					Result.setPayResult(obj.toString());
					
					ShowResultDlg(operateState);
				}
			}
		}.start();	
			
	}
	
	private void showQuerySealStatusActivity(){
		
		final Handler mainHandler = new Handler(this.getMainLooper());
		new Thread() {
			public void run() {
				// 等待对话框
				if(bNeedTip){
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("查询电子印章状态中...");
						}
					});
				}
			

				try {
					String szResult;
					
					szResult = uniTrustFunc.querySealStatus(strTokenID, strUserType, strSealID);
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					if(!"".equals(szResult)){
						
						JSONObject obj = new JSONObject();
						obj.put("returnCode", 0);
						obj.put("returnMsg", "查询电子印章状态成功");
				
						Map<String, String> mapRet = new HashMap<String, String>();
						mapRet.put("sealStatus", szResult);
						// The raw status string is wrapped as a map, e.g. status "1" becomes
						// result {"sealStatus":"1"}.
						obj.put("result", JSONObject.fromObject(mapRet));
						
						Result.setPayResult(obj.toString());

						ShowResultDlg(operateState);					
					}
					else{
						
						JSONObject obj = new JSONObject();
						obj.put("returnCode", 10052);
						obj.put("returnMsg", "查询电子印章状态失败");
						
						Result.setPayResult(obj.toString());
						
						ShowResultDlg(operateState);	
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 10052);
					obj.put("returnMsg", "查询电子印章状态失败:" + e.getMessage());
					
					Result.setPayResult(obj.toString());
					
					ShowResultDlg(operateState);	
				}
			}
		}.start();
		
	}
	
	
	private void showGetSealActivity(){	
		
		final Handler mainHandler = new Handler(this.getMainLooper());
		new Thread() {
			public void run() {
				// 等待对话框
				if(bNeedTip){
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("获取电子印章中...");
						}
					});
				}

				try {
					String szRets;
					
					szRets = uniTrustFunc.getSeal(strTokenID, strUserType, strSealID, strCertID);
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					

					if(!"".equals(szRets)){
						JSONObject obj = new JSONObject();
						obj.put("returnCode", 0);
						obj.put("returnMsg", "获取电子印章成功");
						// The seal data must be JSON object text. Anything else makes fromObject
						// throw, which reaches the catch and reports 10053 instead of 0.
						obj.put("result", JSONObject.fromObject(szRets));
											
						Result.setPayResult(obj.toString());
						ShowResultDlg(operateState);
					}
					else{
						JSONObject obj = new JSONObject();
						obj.put("returnCode", 10053);
						obj.put("returnMsg", "获取电子印章失败");
						
						Result.setPayResult(obj.toString());
						ShowResultDlg(operateState);
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 10053);
					obj.put("returnMsg", "获取电子印章失败:" + e.getMessage());
					Result.setPayResult(obj.toString());
					
					ShowResultDlg(operateState);
				}
			}
		}.start();

					
	}
	
	private void showResetUserPasswordActivity(){
		
		final Handler mainHandler = new Handler(this.getMainLooper());
		new Thread() {
			public void run() {
				// 等待对话框
				if(bNeedTip){
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("重置账户密码中...");
						}
					});
				}

				try {
					
					// Any return value is not read; success is reported whenever this call does
					// not throw.
					uniTrustFunc.setAccountPassword(strTokenID, strAccountName, strPwd, strAppName);
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 0);
					obj.put("returnMsg", "重置账户密码成功");
					
					Result.setPayResult(obj.toString());
					ShowResultDlg(operateState);
					
				} 
				catch (Exception e){
					e.printStackTrace();
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
									
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 10054);
					obj.put("returnMsg", "重置账户密码失败:" + e.getMessage());
					
					Result.setPayResult(obj.toString());
					ShowResultDlg(operateState);
				}
			}		
		
		}.start();
		
	}
	
	
	
	private void showRegisterPersonalAccountActivity(){
		
		final Handler mainHandler = new Handler(this.getMainLooper());
		new Thread() {
			public void run() {
				// 等待对话框
				if(bNeedTip){
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在账户短信验证码注册中...");
						}
					});
				}
				
				try {
					String userUID = "";
					userUID = uniTrustFunc.userRegisterPersonalAccount(strAccountName, strAppName, strValiationCode, strMobile);
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					// With an empty UID, no result is set and ShowResultDlg is not called; only
					// the progress dialog is closed.
					if(!"".equals(userUID)){

						 Map<String, String> mapRet = new HashMap<String, String>();
						 mapRet.put("accountUID", userUID);
						 									
						 JSONObject json = JSONObject.fromObject(mapRet);
						 	 
						 JSONObject obj = new JSONObject();
						 obj.put("returnCode", 0);
						 obj.put("returnMsg", "注册账户成功");
						 obj.put("result", json);
						 
						 Result.setPayResult(obj.toString());
						 ShowResultDlg(operateState);
					}
				} 
				catch (Exception e){
					e.printStackTrace();
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
									
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 10035);
					obj.put("returnMsg", "注册账户失败:" + e.getMessage());
					
					Result.setPayResult(obj.toString());
					ShowResultDlg(operateState);
				}
				
				
				
			}
		}.start();	
					
	}

	
	
	
	private void showGetAccountCertificationActivity(){
		
		final Handler mainHandler = new Handler(this.getMainLooper());
		new Thread() {
			public void run() {
				// 等待对话框
				if(bNeedTip){
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在获取账户认证等级中...");
						}
					});
				}
								
				try {
					String szRets = "";
					// Appending "" turns the SDK result into text, e.g. 2 becomes "2" and a null
					// reference becomes "null". So the empty check below only fails when the SDK
					// itself returns an empty string.
					szRets = uniTrustFunc.getAccountCertification(strTokenID, strAccountName, strAppName)+"";
				
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					// As with registration, an empty result sets nothing and shows no result
					// dialog.
					if(!"".equals(szRets)){

						 Map<String, String> mapRet = new HashMap<String, String>();
						 mapRet.put("certification", szRets);
						 									
						 JSONObject json = JSONObject.fromObject(mapRet);
						 	 
						 JSONObject obj = new JSONObject();
						 obj.put("returnCode", 0);
						 obj.put("returnMsg", "获取账户认证等级成功");
						 obj.put("result", json);
						 
						 Result.setPayResult(obj.toString());
						 ShowResultDlg(operateState);
					}
				} 
				catch (Exception e){
					e.printStackTrace();
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
									
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 10055);
					obj.put("returnMsg", "获取账户认证等级失败:" + e.getMessage());
					
					Result.setPayResult(obj.toString());
					ShowResultDlg(operateState);
				}	
			}	
		}.start();
		
	}

	
	
	private void showSetAccountCertificationActivity(){
		
		final Handler mainHandler = new Handler(this.getMainLooper());
		new Thread() {
			public void run() {
				// 等待对话框
				if(bNeedTip){
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在设置账户认证等级中...");
						}
					});
				}
				
				try {					
					// Arguments are evaluated before the call, so an empty or non-numeric
					// strCertification such as "" or "A" throws NumberFormatException before the
					// SDK is reached. It is caught and reported as 10056.
					uniTrustFunc.setAccountCertification(strTokenID, strCommonName, strPaperType, strPaperNo,  Integer.parseInt(strCertification));
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 0);
					obj.put("returnMsg", "设置账户认证等级成功");
					
					Result.setPayResult(obj.toString());
					ShowResultDlg(operateState);
				} 
				catch (Exception e){
					e.printStackTrace();
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
									
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 10056);
					obj.put("returnMsg", "设置账户认证等级失败:" + e.getMessage());
					
					Result.setPayResult(obj.toString());
					ShowResultDlg(operateState);
				}	
			}
		}.start();
		
	}
	
	
	
	
	private void showGetClientLatestInfoActivity() {
		
		final Handler mainHandler = new Handler(this.getMainLooper());
		new Thread() {
			public void run() {
				// 等待对话框
				if(bNeedTip){
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在获取客户端最新信息中...");
						}
					});
				}
				
				try {					
					String szRets;
					szRets = uniTrustFunc.getClientLatestInfo(strCientName, strCurrentVersion);
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					// An empty result sets nothing and shows no result dialog; only a non-empty
					// string is reported, under "result".
					if (!"".equals(szRets)) {
						
						JSONObject obj = new JSONObject();
						obj.put("returnCode", 0);
						obj.put("returnMsg", "获取客户端最新信息成功");
						obj.put("result", szRets);
											
						Result.setPayResult(obj.toString());
						ShowResultDlg(operateState);
					}
				} 
				catch (Exception e){
					e.printStackTrace();
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
									
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 10057);
					obj.put("returnMsg", "获取客户端最新信息失败:" + e.getMessage());
					
					Result.setPayResult(obj.toString());
					ShowResultDlg(operateState);
				}	
			}
		}.start();
		
	}
	

	private void showGetPersonalInfoActivity() {
		
		final Handler mainHandler = new Handler(this.getMainLooper());
		new Thread() {
			public void run() {
				// 等待对话框
				if(bNeedTip){
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("获取账户信息中...");
						}
					});
				}
				
				try {					
					String personalInfo = "";
					
					//调用SDK函数，获取账户信息
					personalInfo = uniTrustFunc.getPersonalInfo(strTokenID);
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					// Success is decided by a non-empty string only; the text is stored under
					// "result" without being parsed here.
					if(!"".equals(personalInfo)){
						
						JSONObject obj = new JSONObject();
						obj.put("returnCode", 0);
						obj.put("returnMsg", "获取账户信息成功");
						obj.put("result", personalInfo);
												
						Result.setPayResult(obj.toString());
						ShowResultDlg(operateState);
					}
					else{
						JSONObject obj = new JSONObject();
						obj.put("returnCode", 10052);
						obj.put("returnMsg", "查询电子印章状态失败");
						
						Result.setPayResult(obj.toString());
						ShowResultDlg(operateState);	
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 10052);
					obj.put("returnMsg", "查询电子印章状态失败:" + e.getMessage());
					
					Result.setPayResult(obj.toString());
					
					ShowResultDlg(operateState);	
				}
			}
		}.start();
	
	}
	
	
	private void showGetAccountActivity(){
		
		final Handler mainHandler = new Handler(this.getMainLooper());
		new Thread() {
			public void run() {
				// 等待对话框
				if(bNeedTip){
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("获取已登录账户信息中...");
						}
					});
				}

				try {
					
					Account accountRet = uniTrustFunc.getAccount(strTokenID) ;
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					// This operation reports through setPayResultAccount rather than setPayResult.
					// A null account is passed both when the SDK returns none and when it throws.
					if(accountRet != null)
					{
						JSONObject obj = new JSONObject();
						obj.put("returnCode", 0);
						obj.put("returnMsg", "设置账户实名认证成功");
						
						obj.toString();
						Log.d("umsdk", "GetAccount:"+accountRet.toString());
						Result.setPayResultAccount(accountRet, strAccountName);
						ShowResultDlg(operateState);
						
					}
					else
					{
						JSONObject obj = new JSONObject();
						obj.put("returnCode", 10054);
						obj.put("returnMsg", "重置账户密码失败");	
						Log.d("umsdk", "GetAccount:"+strAccountName+"账户不存在");
						
						obj.toString();
						Result.setPayResultAccount(null, strAccountName);
						ShowResultDlg(operateState);
						
					}
					
				} 
				catch (Exception e){
					e.printStackTrace();
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
									
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 10054);
					obj.put("returnMsg", "重置账户密码失败:" + e.getMessage());
					Log.d("umsdk", "GetAccount:"+e.getMessage());
					
					obj.toString();
					Result.setPayResultAccount(null, strAccountName);
					ShowResultDlg(operateState);
				}
				
				
				
			}
		}.start();	
					
	}

	
	
	
	
	/**
	 * Request parameters for the operations above. They start empty and are passed to the SDK as
	 * they stand, except strCertification, which is parsed to an int, so each must be set before
	 * its operation runs.
	 */
	private String strAccountName = "";
	private String strAppName = "";
	private String strPaperType = "";
	private String strPaperNo = "";
	private String strCommonName = "";
	private String strCertification = "";
	private String strCientName = "";
	private String strCurrentVersion = "";
	private String strUserType = "";	
}
