package com.alderel.umplus.dao;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import com.alderel.umplus.func.UniTrustFunc;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Each show method below runs one UniTrustFunc call on a new worker thread. It posts the opening
 * and closing of the progress dialog to the main thread, stores a JSON string with returnCode (0
 * on success), returnMsg and sometimes result through Result.setPayResult, and then calls
 * ShowResultDlg(operateState).
 */
public class MainActivity extends Activity {
	private SharedPreferences sharedPrefs;
	
	/**
	 * These fields are read inside the worker thread's run(), not when the thread is started, so a
	 * value changed after the call but before the thread reaches the request is the one sent.
	 */
	private String strAccountName = "";//账户名
	private String strAppName = "";
	private String strAccName = "";
	private String strMobile = "";
	private String strValiationCode = "";
	private String strPwd = "";
	
	private String strTokenID = "";
	private String strCertPwd = "";
	private String strCertID = "";
	private String strNewCertPwd = "";
	private Boolean bNeedTip = true;
	
	private String strUserType = "";
	
	private String strUserName = "";
	
	private String strSealID= "";
	
	private String strSealName= "";
	
	private String strPicData= "";
	
	private String strPicType= "";
	
	
	/**
	 * Must be assigned before any show method runs; while null, every call throws inside the try,
	 * so the caller gets that operation's failure code with "null" appended as the message.
	 */
	private UniTrustFunc uniTrustFunc = null;
	
	private int operateState;
	
	/**
	 * 短信验证码登录
	 */
	private void showLoginByMacActivity() {
		// Bound to the main looper so the dialog calls posted through it run on the UI thread
		// while the blocking request stays on the worker thread.
		final Handler handler = new Handler(getMainLooper());
		new Thread() {		   		
	         public void run() {
		    		// The dialog is shown only when bNeedTip is true, but closeProgDlg is posted
		    		// on every path regardless.
		    		if (bNeedTip){
						handler.post(new Runnable() {
							public void run() {
								showProgDlg("正在短信验证码登录中...");
							}
						});
		    		}

		    		try {
		    			// The app name is reread from the "appID" preference on each login, with
		    			// an empty string when the key is absent; a null sharedPrefs throws here
		    			// and ends as code 10034.
		    			strAppName = sharedPrefs.getString("appID", "");
		    			strMobile = sharedPrefs.getString("mobile", "");
		    			// This local hides the field of the same name, so the token returned here
		    			// goes into the result but is not kept in the field used by the
		    			// certificate and seal methods.
		    			String strTokenID = uniTrustFunc.loginByMAC(strAccName, strValiationCode, strAppName);
		    			
		    			// Posted through the same handler after the show request, so the message
		    			// queue runs the close after the show, never before it.
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
    		    		
		    			// An empty token is the failure signal; success reports
		    			// {"returnCode":0,"returnMsg":...,"result":{"tokenID":...}}.
		    			if (!"".equals(strTokenID)){
		    				
		    				Map map1 = new HashMap();
		    				map1.put("tokenID", strTokenID);
		    				JSONObject jsObj1 = JSONObject.fromObject(map1);
		    				JSONObject jsonObject = new JSONObject();
		    				jsonObject.put("returnCode", 0);
		    				jsonObject.put("returnMsg", "用户短信验证码登录成功");
		    				jsonObject.put("result", jsObj1);
		    				Result.setPayResult(jsonObject.toString());
		    				
		    				ShowResultDlg(operateState);
	    				}
	    				else{
	    					JSONObject jsonObject = new JSONObject();
		    				jsonObject.put("returnCode", 10034);
		    				jsonObject.put("returnMsg", "短信验证码登录失败");
		    				Result.setPayResult(jsonObject.toString());
	    					
	    					ShowResultDlg(operateState);
	    				}

					} catch (Exception e) {
						e.printStackTrace();
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
		    			
		    			JSONObject jsonObject = new JSONObject();
	    				jsonObject.put("returnCode", 10034);
	    				// The exception message is appended as is; a null message appears as the
	    				// text "null".
	    				jsonObject.put("returnMsg", "短信验证码登录失败:"+e.getMessage());
	    				Result.setPayResult(jsonObject.toString());

    					ShowResultDlg(operateState);
					}
		         }
	    	}.start();
	}
	
	/**
	 * 用户账户密码登录
	 */
	private void showUserLoginByPwdActivity() {
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
		         public void run() {
		    		if (bNeedTip){
						handler.post(new Runnable() {
							public void run() {
								showProgDlg("正在账户登录中...");
							}
						});
		    		}
		    		try {
		    			String strTokenID = uniTrustFunc.userLoginByPwd(strAccName, strAppName, strPwd, false);
		    			
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
    		    		
		    			if (!"".equals(strTokenID)){
		    				
		    				Map map1 = new HashMap();
		    				map1.put("tokenID", strTokenID);
		    				JSONObject jsObj1 = JSONObject.fromObject(map1);
		    				
		    				JSONObject jsObj2 = new JSONObject();
		    				jsObj2.put("returnCode", 0);
		    				jsObj2.put("returnMsg", "用户登录成功");
		    				jsObj2.put("result", jsObj1);
		    				Result.setPayResult(jsObj2.toString());
	    				
		    				ShowResultDlg(operateState);
	    				}
	    				
					} catch (Exception e) {
						e.printStackTrace();
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
		    			
		    			
		    			JSONObject jsObj2 = new JSONObject();
	    				jsObj2.put("returnCode", 10005);
	    				jsObj2.put("returnMsg", "用户登录失败:"+e.getMessage());
	    				Result.setPayResult(jsObj2.toString());
    					ShowResultDlg(operateState);
    					return;
					}
		         }
	    	}.start();
		
	}

	/**
	 * 更新证书
	 */
	private void showRenewCertActivity() {
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
		         public void run() {
		    		if (bNeedTip){
						handler.post(new Runnable() {
							public void run() {
								showProgDlg("更新证书中...");
							}
						});
		    		}
		    		try {
		    			uniTrustFunc.renewCert(strTokenID, strCertID, strCertPwd, bNeedTip);
		    			
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
    		    		
	    				
					} catch (Exception e) {
						e.printStackTrace();
						
		    			
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
		    			
		    			JSONObject jsObj2 = new JSONObject();
	    				jsObj2.put("returnCode", 10041);
	    				jsObj2.put("returnMsg", "更新证书失败:"+e.getMessage());
	    				Result.setPayResult(jsObj2.toString());
    					ShowResultDlg(operateState);
    					return;
					}
		         }
	    	}.start();
		
	}
	
	/**
	 * 撤销证书
	 */
	private void showRevokeCertActivity() {
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
		         public void run() {
		    		if (bNeedTip){
						handler.post(new Runnable() {
							public void run() {
								showProgDlg("撤销证书中...");
							}
						});
		    		}
		    		try {
		    			String strResult = uniTrustFunc.revokeCert(strTokenID, strCertID, strCertPwd, bNeedTip);
		    			
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
		    			
		    			if (!"".equals(strResult)){
		    				// "2" maps to 10009, any other non-empty result counts as success, and
		    				// an empty one gives 10042.
		    				if("2".equals(strResult))//证书不存在
		    				{
		    					JSONObject jsObj2 = new JSONObject();
			    				jsObj2.put("returnCode", 10009);
			    				jsObj2.put("returnMsg", "证书不存在");
			    				Result.setPayResult(jsObj2.toString());
		    					
		    					ShowResultDlg(operateState);
		    				}
		    				else{
			    				JSONObject jsObj2 = new JSONObject();
			    				jsObj2.put("returnCode", 0);
			    				jsObj2.put("returnMsg", "撤销证书成功");
			    				Result.setPayResult(jsObj2.toString());
		    		    		
			    				ShowResultDlg(operateState);
		    				}
		    			}
		    			
		    			else{
			    			JSONObject jsObj2 = new JSONObject();
		    				jsObj2.put("returnCode", 10042);
		    				jsObj2.put("returnMsg", "撤销证书失败");
		    				Result.setPayResult(jsObj2.toString());
	    					
	    					ShowResultDlg(operateState);
		    			}
					} catch (Exception e) {
						e.printStackTrace();
						
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
		    			
		    			
		    			JSONObject jsObj2 = new JSONObject();
	    				jsObj2.put("returnCode", 10042);
	    				jsObj2.put("returnMsg", "撤销证书失败:"+e.getMessage());
	    				Result.setPayResult(jsObj2.toString());
    					ShowResultDlg(operateState);
    					return;
					}
		         }
	    	}.start();
		
	}
	
	/**
	 * 变更证书
	 */
	private void showModifyCertActivity() {
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
		         public void run() {
		    		if (bNeedTip){
						handler.post(new Runnable() {
							public void run() {
								showProgDlg("变更证书中...");
							}
						});
		    		}
		    		try {
						// Here renewCert runs inside a Runnable on the main thread, not on the
						// worker thread; its exceptions are handled by the inner catch, so the
						// outer catch only sees failures raised while posting.
						handler.post(new Runnable() {
							public void run() {
								try {
									uniTrustFunc.renewCert(strTokenID, strCertID, strCertPwd, bNeedTip);
									// Already on the main thread, this close is queued and runs
									// after the current Runnable returns.
									handler.post(new Runnable() {
										public void run() {
											closeProgDlg();
										}
									});

								} catch (Exception e) {
									e.printStackTrace();

									handler.post(new Runnable() {
										public void run() {
											closeProgDlg();
										}
									});

									JSONObject jsObj2 = new JSONObject();
									jsObj2.put("returnCode", 10080);
									jsObj2.put("returnMsg", "变更证书失败:" + e.getMessage());
									Result.setPayResult(jsObj2.toString());
									ShowResultDlg(operateState);
									return;
								}

							}
						});

					} catch (Exception e) {
						e.printStackTrace();
						
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
		    			
		    			
		    			JSONObject jsObj2 = new JSONObject();
	    				jsObj2.put("returnCode", 10080);
	    				jsObj2.put("returnMsg", "变更证书失败:"+e.getMessage());
	    				Result.setPayResult(jsObj2.toString());
    					ShowResultDlg(operateState);
    					return;
					}
		         }
	    	}.start();
		
	}


	private void showMakeSeal() {
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
		         public void run() {
		    		if (bNeedTip){
						handler.post(new Runnable() {
							public void run() {
								showProgDlg("申请制章中...");
							}
						});
		    		}
		    		try {
		    			String strNewSealID = uniTrustFunc.makeSeal(strTokenID, strUserType, strUserName, 
		    					strSealID, strSealName, strPicData, strPicType, strCertID, strCertPwd);
		    			
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
	    				
		    			// An empty seal ID gives 10051, the same code used when the call throws,
		    			// where the exception message is added.
		    			if (!"".equals(strNewSealID)){
		    				Map map1 = new HashMap();
		    				map1.put("sealID", strNewSealID);
		    				JSONObject jsObj1 = JSONObject.fromObject(map1);
		    				JSONObject jsonObject = new JSONObject();
		    				jsonObject.put("returnCode", 0);
		    				jsonObject.put("returnMsg", "申请制章成功");
		    				jsonObject.put("result", jsObj1);
		    				Result.setPayResult(jsonObject.toString());
		    				
							ShowResultDlg(operateState);
							}
		    			else{
		    				JSONObject jsObj2 = new JSONObject();
		    				jsObj2.put("returnCode", 10051);
		    				jsObj2.put("returnMsg", "申请制章失败");
		    				Result.setPayResult(jsObj2.toString());
	    					
	    					ShowResultDlg(operateState);
	    				}
					} catch (Exception e) {
						e.printStackTrace();
						
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
		    			
		    			JSONObject jsObj2 = new JSONObject();
	    				jsObj2.put("returnCode", 10051);
	    				jsObj2.put("returnMsg", "申请制章失败:"+e.getMessage());
	    				Result.setPayResult(jsObj2.toString());
    					ShowResultDlg(operateState);
    					return;
					}
		         }
	    	}.start();
		
	}
	
	private void showApplySeal() {
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
		         public void run() {
		    		if (bNeedTip){
						handler.post(new Runnable() {
							public void run() {
								showProgDlg("申请印章中...");
							}
						});
		    		}
		    		try {
		    			String strNewSealID = uniTrustFunc.applySeal(strTokenID, strUserType, strUserName, 
		    					strSealID, strSealName, strPicData, strPicType, strCertID, strCertPwd);
		    			
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
	    				
		    			// An empty seal ID gives 10038, the same code used when the call throws,
		    			// where the exception message is added.
		    			if (!"".equals(strNewSealID)){
		    				Map map1 = new HashMap();
		    				map1.put("sealID", strNewSealID);
		    				JSONObject jsObj1 = JSONObject.fromObject(map1);
		    				JSONObject jsonObject = new JSONObject();
		    				jsonObject.put("returnCode", 0);
		    				jsonObject.put("returnMsg", "申请印章成功");
		    				jsonObject.put("result", jsObj1);
		    				Result.setPayResult(jsonObject.toString());
		    				
							ShowResultDlg(operateState);
							}
		    			else{
		    				JSONObject jsObj2 = new JSONObject();
		    				jsObj2.put("returnCode", 10038);
		    				jsObj2.put("returnMsg", "申请印章失败");
		    				Result.setPayResult(jsObj2.toString());
	    					
	    					ShowResultDlg(operateState);
	    				}
					} catch (Exception e) {
						e.printStackTrace();
						
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
		    			
		    			JSONObject jsObj2 = new JSONObject();
	    				jsObj2.put("returnCode", 10038);
	    				jsObj2.put("returnMsg", "申请印章失败:"+e.getMessage());
	    				Result.setPayResult(jsObj2.toString());
    					ShowResultDlg(operateState);
    					return;
					}
		         }
	    	}.start();
		
	}
	
	/**
	 * 枚举印章
	 */
	private void showEnumSealIDsActivity() {
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
		         public void run() {
		    		if (bNeedTip){
						handler.post(new Runnable() {
							public void run() {
								showProgDlg("枚举印章中...");
							}
						});
		    		}
		    		try {
		    			String strSealIDs = uniTrustFunc.enumSealIDs(strTokenID);
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
    		    		
		    			// No seal IDs is reported as 10039, distinct from 10040 used when the call
		    			// throws.
		    			if (!"".equals(strSealIDs)){
		    				
		    				JSONObject jsonObject = new JSONObject();
	    					jsonObject.put("returnCode", 0);
	    					jsonObject.put("returnMsg", "枚举印章成功");
	    					
    						ArrayList list = new ArrayList();
    						JSONArray jsonArray=new JSONArray();
    						
    						// The IDs arrive comma separated; "s1,s2" yields sealInfos
    						// ["s1","s2"]. String.split drops trailing empty pieces, so "s1,s2,"
    						// also yields two entries, while a leading comma yields an empty first
    						// entry.
    						for(int i=0;i<strSealIDs.split(",").length;i++)
    						{
    							list.add(i, (strSealIDs.split(",")[i]));
    							
    							JSONObject jsonSingleObject=new JSONObject();
    							jsonSingleObject.put("certID", strSealIDs.split(",")[i]);
    							jsonArray.element(jsonSingleObject);
    						}
	    					
	    					JSONObject jsonObject_result=new JSONObject();
    						// The collected IDs are written as a JSON array under "sealInfos" in
    						// the result object.
    						jsonObject_result.element("sealInfos", list);
    						
    						jsonObject.put("result", jsonObject_result);
    		    		
	    					Result.setPayResult(jsonObject.toString());
	    					ShowResultDlg(operateState);
							}
		    			else{
		    				JSONObject jsObj2 = new JSONObject();
		    				jsObj2.put("returnCode", 10039);
		    				jsObj2.put("returnMsg", "印章不存在");
		    				Result.setPayResult(jsObj2.toString());
	    					
	    					ShowResultDlg(operateState);
	    				}
					} catch (Exception e) {
						e.printStackTrace();
						
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
		    			
		    			JSONObject jsObj2 = new JSONObject();
	    				jsObj2.put("returnCode", 10040);
	    				jsObj2.put("returnMsg", "枚举印章失败:"+e.getMessage());
	    				Result.setPayResult(jsObj2.toString());
    					ShowResultDlg(operateState);
    					return;
					}
		         }
	    	}.start();
		
	}
	
	/**
	 * 获取账户是否存在
	 */
	private void showIsAccountExistedActivity() {
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
		         public void run() {
		    		if (bNeedTip){
						handler.post(new Runnable() {
							public void run() {
								showProgDlg("获取账户是否存在中...");
							}
						});
		    		}
		    		try {
		    			String strAccount = uniTrustFunc.getIsAccountExisted(strAccountName, strAppName);
		    			
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
    		    		
		    			// An empty answer and an exception both give 10047.
		    			if (!"".equals(strAccount)){

    						JSONObject jsObj2 = new JSONObject();
    						jsObj2.put("returnCode", 0);
    						jsObj2.put("returnMsg", "获取账户是否存在成功");
    						// Boolean.valueOf is true only for "true" in any letter case; "TRUE"
    						// gives true, while "1" or "yes" give false.
    						jsObj2.put("result", Boolean.valueOf(strAccount));
    						Result.setPayResult(jsObj2.toString());
	    					
    						ShowResultDlg(operateState);
	    				}
		    			else{

		    				JSONObject jsObj2 = new JSONObject();
		    				jsObj2.put("returnCode", 10047);
		    				jsObj2.put("returnMsg", "获取账户是否存在失败");
    						Result.setPayResult(jsObj2.toString());
	    					
	    					ShowResultDlg(operateState);
	    				}
					} catch (Exception e) {
						e.printStackTrace();
						
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
		    			
		    			JSONObject jsObj2 = new JSONObject();
	    				jsObj2.put("returnCode", 10047);
	    				jsObj2.put("returnMsg", "获取账户是否存在失败:"+e.getMessage());
    					Result.setPayResult(jsObj2.toString());
    					
    					ShowResultDlg(operateState);
    					return;
					}
		         }
	    	}.start();
		
	}
	
	/**
	 * 重置证书保护口令
	 */
	private void showResetCertPwdActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
		         public void run() {
		    		if (bNeedTip){
						handler.post(new Runnable() {
							public void run() {
								showProgDlg("重置证书口令中...");
							}
						});
		    		}
		    		try {
		    			String strResult = uniTrustFunc.resetCertPwd(strTokenID, strCertID, strNewCertPwd);
		    			
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
    		    		
		    			// Three outcomes: empty means a wrong protection password (10008), "2"
		    			// means the certificate is missing (10009), and anything else is success;
		    			// an exception gives 10049.
		    			if (!"".equals(strResult)){
		    				if("2".equals(strResult))//证书不存在
		    				{
		    					JSONObject jsObj2 = new JSONObject();
			    				jsObj2.put("returnCode", 10009);
			    				jsObj2.put("returnMsg", "证书不存在");
			    				Result.setPayResult(jsObj2.toString());
		    					
		    					ShowResultDlg(operateState);
		    				}
		    				else{
		    					JSONObject jsObj2 = new JSONObject();
			    				jsObj2.put("returnCode", 0);
			    				jsObj2.put("returnMsg", "重置证书保护口令成功");
			    				Result.setPayResult(jsObj2.toString());
		    		    		
			    				ShowResultDlg(operateState);
		    				}
		    			}
		    			
		    			else{
		    				JSONObject jsObj2 = new JSONObject();
		    				jsObj2.put("returnCode", 10008);
		    				jsObj2.put("returnMsg", "证书保护口令错误");
		    				Result.setPayResult(jsObj2.toString());
	    					
	    					ShowResultDlg(operateState);
		    			}
					} catch (Exception e) {
						e.printStackTrace();
						
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
		    			
		    			JSONObject jsObj2 = new JSONObject();
	    				jsObj2.put("returnCode", 10049);
	    				jsObj2.put("returnMsg", "重置证书保护口令失败:"+e.getMessage());
	    				Result.setPayResult(jsObj2.toString());
    					ShowResultDlg(operateState);
    					return;
					}
		         }
	    	}.start();
		
	}
	
}
