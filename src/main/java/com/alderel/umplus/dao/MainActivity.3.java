package com.alderel.umplus.dao;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.KeyEvent;
import com.alderel.umplus.func.UniTrustFunc;
import com.alderel.umplus.service.GetAppLicenceService;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.sf.json.JSONObject;
import org.spongycastle.util.encoders.Base64;

/**
 * Runs one TPA operation, stores a JSON result {returnCode, returnMsg, optional result} through
 * Result.setPayResult, then reports it. A returnCode of 0 means success. Each operation has its
 * own failure code, e.g. 10024 for certificates, 10025 for init and 10030 for cancel.
 */
public class MainActivity extends Activity {
	
	private String strAccountID  	= ""; //声明账户唯一标识
	private String strAccountName  	= ""; //声明账户名称
	/**
	 * Stays "1" unless the caller sets it. It is passed as the first argument of
	 * userRegisterFromTPA.
	 */
	private String strAccountType   = "1";//声明账户类型
	
	private String strResult = "";//声明反馈结果

	private String strCertType  	= "";//声明证书类型
	
	private String strAppName       = "";	   //声明TPA的appID
	
	private String strMobile  		= ""; //声明账户手机号码
	private String strPwd           = ""; //声明账户密码
	private String strEmail 		= ""; //声明账户邮箱
	private String strOrgName 		= ""; //声明账户所在单位名称
	private String strLicence 		= ""; //声明证书申请许可
	private String strLoginRequest 	= ""; //声明登录请求
	private String strAuthKeyID     = ""; 		//声明appInfoList列表对应的KeyID
	private String strSignAlg       = "";
	private String strSignature		= ""; //声明签名算法和签名值
	private String strTokenID 		= ""; //声明令牌口令

	private String strCommonName = "";          //声明用户姓名

	private String strPaperType = "";	  //声明证件类型
	private String strPaperNo = "";		  //声明证件号码
	private String strCreditNumber = ""; //声明社会信用代码
	private String strOrganizationCode = "";//声明组织机构代码
	private String strIcRegistrationNumber = "";//声明工商注册号

	private String strTaxationNumber = "";//声明税务登记代码
	private String strInstitutionsNumber = "";//声明事业单位代码
	private String strInsuranceNumber = "";//声明社会保险号码

	private String strAgentName = ""; //声明经办人姓名
	private String strAgentMobile = ""; //声明经办人手机
	private String strAgentPaperType = "1"; //声明经办人证件类型
	private String strAgentPaperNO = ""; //声明经办人证件号码
	private String strAgentEmail = ""; //声明经办人邮箱

	/**
	 * Passed to the certificate calls as a string, not a number.
	 */
	private String strValidity = "3";       //声明证书有效年限，默认3年
	private String strCertPwd = "";         //声明证书密码
	private String strDevType = "1";        //声明证书介质设备类型
	private String strPackageName = "";
	
	private String strExtInfos = "";//声明证书扩展信息集合，Key/Value集
	
	private Boolean bNeedTip = true;	   //声明是否需要进度提示框

	private String strSignPri    = "";
	private String strPubKey       = "";		  //声明TPA的公钥

	private String strUMSPServerUrl  	= ""; //声明UMSP网址
	private String strUCMServerUrl  	= ""; //声明UCM网址
	private String strUMSPServerUrlOld  = ""; //声明UMSP网址-老
	private String strUCMServerUrlOld	= ""; //声明UCM网址-老
	
	private String strPartnerReqNO = ""; //声明企业第三方请求流水号
	private String strCertLevel = ""; //声明企业证书类型

	private UniTrustFunc uniTrustFunc = null;
	
	private SharedPreferences sharedPrefs;
	
	/**
	 * Every operation hands this value to ShowResultDlg unchanged.
	 */
	private int operateState;
	
	/**
	 * Decides what back does: true hands over to DoResultActivity, false cancels with code 10030.
	 */
	private boolean bLock;
	
	@Override
    public void onBackPressed() {
        if(bLock){
        	DoResultActivity();
        }else{
        	showExitFrame();
        }
    }
	
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event){
	    // Back key-downs are consumed here and never reach super.onKeyDown. All other keys get the
	    // default handling.
	    if (KeyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.onKeyDown(KeyCode, event);
	}
	
	//取消操作并退出
	private void showExitFrame() {
		JSONObject resultData = new JSONObject();
			
		resultData.put("returnCode", 10030);
		resultData.put("returnMsg", "操作取消");
			
		// The result must be stored before the notify below, because the woken caller picks it up
		// from Result.
		strResult = resultData.toString();
		Result.setPayResult(strResult);
			
		//唤醒等待结果的调用方
		synchronized(UniTrust.sLock) {
			try {
				UniTrust.sLock.notify();
			} catch (Exception e) {
			}
		}
		
		finish();//结束当前Activity
	}
	
	//初始化tpa
	private void showGetAppLicenceActivity()
	{
		// Bound to the main looper so the worker thread can post dialog calls onto the UI thread.
		final Handler handler = new Handler(getMainLooper());
		
		//取到当前顶部包名
		String _pkgName = "";
		try {
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			// Only the topmost task is requested. An empty list makes get(0) throw, which is
			// reported as 10025 like any other failure. In that case _pkgName stays empty.
			List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
		    ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
		    _pkgName = componentInfo.getPackageName();
		}catch(Exception e)
		{
			//获取不到顶部包名
			JSONObject resultData = new JSONObject();
			
			resultData.put("returnCode", 10025);
			resultData.put("returnMsg", "初始化应用失败:" + e.getMessage());
			
			Result.setPayResult(resultData.toString());
			
			//反馈结果
			ShowResultDlg(operateState);
		}
		
		final String pkgName = _pkgName;
		
		new Thread() {
			@Override
			public void run() {
				//显示进度提示框
				if(bNeedTip) {
					// The progress dialog is suppressed for this one calling package even when
					// bNeedTip is true.
					if(!"com.custle.credit".equals(pkgName)){
						handler.post(new Runnable() {
							@Override
							public void run() {
								showProgDlg("正在获取应用授权许可中...");
							}	
						});
					}
				}
				
				try {
					// commit() blocks until the server URLs and public key are written, so they
					// are stored before getAppLicence runs.
					SharedPreferences.Editor editor = sharedPrefs.edit();
				    editor.putString("UMSP_SERVER_URL", strUMSPServerUrl);
				    editor.putString("UMSP_SERVER_URL_OLD", strUMSPServerUrlOld);
				    editor.putString("UCM_SERVER_URL", strUCMServerUrl);
				    editor.putString("UCM_SERVER_URL_OLD", strUCMServerUrlOld);
				    
				    editor.putString("PUBLIC_KEY", strPubKey);
				    
					editor.commit();

					//向TPA获取appLicence
					int nLicState = -1;
					nLicState = uniTrustFunc.getAppLicence(strAppName, strAuthKeyID, strPackageName, strSignAlg, strSignature, strSignPri);									

					// The dialog is closed before any result dialog on both outcomes, so the two
					// never overlap.
					handler.post(new Runnable() {
	                @Override
	                public void run() {
	                	//关闭进度条
						closeProgDlg();
	                }
	            });
					
					// Only 1 counts as success. Any other value, including the initial -1, gives
					// 10025.
					if(1 == nLicState) {
						// Parameters are saved only while GET_APP_LICENCE is still empty, i.e. on
						// the first success. Later successes skip this block, so on this path the
						// counter only goes from 0 to 1.
						if("".equals(sharedPrefs.getString("GET_APP_LICENCE", "")))
						{
							GetAppLicenceService.mActivity = MainActivity.this;
								
					    	//保存应用授权参数
				    		SharedPreferences.Editor licenceEditor = sharedPrefs.edit();
				    		licenceEditor.putString("GET_APP_LICENCE", "1");
				    		licenceEditor.putString("appID", strAppName);
				    		licenceEditor.putString("authKeyID", strAuthKeyID);
				    		licenceEditor.putString("appPackageName", strPackageName);
				    		licenceEditor.putString("signAlg", strSignAlg);
				    		licenceEditor.putString("signature", strSignature);
				    		int count = sharedPrefs.getInt("GET_APP_LICENCE_COUNT", 0);
				    		licenceEditor.putInt("GET_APP_LICENCE_COUNT", ++count);
				    		licenceEditor.commit();
				    		
				    		//更新全局变量
							UniTrustFunc.m_Licence = sharedPrefs.getString("licence", "");
						}
							
						JSONObject resultData = new JSONObject();
						Map<String, Object> transObj = new HashMap<String, Object>();
						JSONObject transMap = new JSONObject();
						
						// Example: with a licence and isLicenseProperty 2, result is
						// {"hasLicense":true,"property":2}. Without one it is
						// {"hasLicense":false,"property":0}.
						if(!"".equals(UniTrustFunc.m_Licence)) {
							transObj.put("hasLicense", true);
							transMap = JSONObject.fromObject(transObj);
							transMap.put("property", sharedPrefs.getInt("isLicenseProperty",0));
						}
						else
						{
							transObj.put("hasLicense", false);
							transMap = JSONObject.fromObject(transObj);
							transMap.put("property", 0);
						}
							
						resultData.put("returnCode", 0);
						resultData.put("returnMsg", "获取应用授权许可成功");
						resultData.put("result", transMap);
						Result.setPayResult(resultData.toString());
							
						//反馈结果
						ShowResultDlg(operateState);
					}
					else {
						JSONObject resultData = new JSONObject();
						
						resultData.put("returnCode", 10025);
						resultData.put("returnMsg", "初始化应用失败");
						
						Result.setPayResult(resultData.toString());
							
						//反馈结果
						ShowResultDlg(operateState);
					}
				}catch(Exception e)
				{
					e.printStackTrace();
					
					handler.post(new Runnable() {
	                @Override
	                public void run() {
	                	//关闭进度条
						closeProgDlg();
	                }
	            });
					
					JSONObject resultData = new JSONObject();
					
					resultData.put("returnCode", 10025);
					resultData.put("returnMsg", "初始化应用失败:" + e.getMessage());
					
					Result.setPayResult(resultData.toString());
					
					//反馈结果
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}
	
	//用户注册
	private void showUserRegisterActivity() {
		
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
			@Override
			public void run() {
				//显示进度提示框
				if(bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在注册账户中...");
						}
					});
				}
				
				try {
					String strAccountUID = "";
					// Any exception here is reported as 10035 with the exception message appended.
					strAccountUID = uniTrustFunc.userRegisterFromTPA(strAccountType, strAccountName, strCommonName, strPaperType, strPaperNo, strAppName, strPwd, strAuthKeyID,
							strSignAlg, strSignature, strLicence, strMobile, strEmail, strOrgName);

					handler.post(new Runnable() {
		                @Override
		                public void run() {
		                	//关闭进度条
							closeProgDlg();
		                }
		            });
				
					// Success requires a non-empty account UID. The UID is returned as
					// result.accountUID.
					if(!"".equals(strAccountUID)) {
						Map<String, Object> transObj = new HashMap<String, Object>();				
						transObj.put("accountUID", strAccountUID);
					
						JSONObject transMap = JSONObject.fromObject(transObj);
						
						
						JSONObject resultData = new JSONObject();
					
						resultData.put("returnCode", 0);
						resultData.put("returnMsg", "注册账户成功");
						resultData.put("result", transMap);
					
						Result.setPayResult(resultData.toString());
					
						//反馈结果
						ShowResultDlg(operateState);
					}					
				} catch (Exception e) {
					e.printStackTrace();
					
					handler.post(new Runnable() {
		                @Override
		                public void run() {
		                	//关闭进度条
							closeProgDlg();
		                }
		            });
		            
					JSONObject resultData = new JSONObject();
					
					resultData.put("returnCode", 10035);
					resultData.put("returnMsg", "注册账户失败:" + e.getMessage());
					
					Result.setPayResult(resultData.toString());
					
					//反馈结果
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}	
	
	//获取当前登录请求
	private void showLoginRequestActivity() {
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
			@Override
			public void run() {
				//显示进度提示框
				if(bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在获取登录请求中...");
						}
					});
				}
				
				try {
					String strRequest = "";
					// Any exception here is reported as 10004. A non-empty request is returned as
					// result.loginRequest.
					strRequest = uniTrustFunc.getTPALoginRequest(strAccountID);
					
					handler.post(new Runnable() {
		                @Override
		                public void run() {
		                	//关闭进度条
							closeProgDlg();
		                }
		            });

					if(!"".equals(strRequest)) {
						Map<String, Object> transObj = new HashMap<String, Object>();				
						transObj.put("loginRequest", strRequest);				
						JSONObject transMap = JSONObject.fromObject(transObj);
					
						JSONObject resultData = new JSONObject();
					
						resultData.put("returnCode", 0);
						resultData.put("returnMsg", "获取登录请求成功");
						resultData.put("result", transMap);
					
						Result.setPayResult(resultData.toString());
					
						//反馈结果
						ShowResultDlg(operateState);
					}					
				} catch (Exception e) {
					e.printStackTrace();
					
					handler.post(new Runnable() {
		                @Override
		                public void run() {
		                	//关闭进度条
							closeProgDlg();
		                }
		            });
		            
					JSONObject resultData = new JSONObject();
					
					resultData.put("returnCode", 10004);
					resultData.put("returnMsg", "获取登录请求失败:" + e.getMessage());
									
					Result.setPayResult(resultData.toString());
					
					//反馈结果
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}
	
	//用户登录
	private void showUserLoginActivity(){
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
			@Override
			public void run() {
				//显示进度提示框
				if(bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在登录中...");
						}
					});
				}
				
				try {
					String strToken = "";
					// The trailing false is passed as is. Exceptions become 10005, and a non-empty
					// token is returned as result.tokenID.
					strToken = uniTrustFunc.loginFromTPA(strAccountID, strLoginRequest, strSignAlg, strSignature, strAuthKeyID, strSignPri,false);							

					handler.post(new Runnable() {
		                @Override
		                public void run() {
		                	//关闭进度条
							closeProgDlg();
		                }
		            });
			
					if(!"".equals(strToken)) {
						Map<String, Object> transObj = new HashMap<String, Object>();				
						transObj.put("tokenID", strToken);		
						JSONObject transMap = JSONObject.fromObject(transObj);
					
						JSONObject resultData = new JSONObject();
					
						resultData.put("returnCode", 0);
						resultData.put("returnMsg", "用户登录成功");
						resultData.put("result", transMap);
					
						Result.setPayResult(resultData.toString());
					
						//反馈结果
						ShowResultDlg(operateState);
					}						
				} catch (Exception e) {
					e.printStackTrace();
					
					handler.post(new Runnable() {
		                @Override
		                public void run() {
		                	//关闭进度条
							closeProgDlg();
		                }
		            });
		            
					JSONObject resultData = new JSONObject();
					
					resultData.put("returnCode", 10005);
					resultData.put("returnMsg", "用户登录失败:" + e.getMessage());
					
					Result.setPayResult(resultData.toString());
					
					//反馈结果
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}	
	
	//用户登出
	private void showUserLogoutActivity(){
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
			@Override
			public void run() {
				//显示进度提示框
				if(bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("账户正在退出中...");
						}
					});
				}
				
				try {
					String strRet = "";
					// Exceptions become 10006. Success carries no result field.
					strRet = uniTrustFunc.userLogout(strTokenID);
					
					handler.post(new Runnable() {
		                @Override
		                public void run() {
		                	//关闭进度条
							closeProgDlg();
		                }
		            });
					
					if(!"".equals(strRet)) {
						JSONObject resultData = new JSONObject();
					
						resultData.put("returnCode", 0);
						resultData.put("returnMsg", "用户退出成功");
	
						Result.setPayResult(resultData.toString());
					
						//反馈结果
						ShowResultDlg(operateState);
					}					
				} catch (Exception e) {
					e.printStackTrace();
					
					handler.post(new Runnable() {
		                @Override
		                public void run() {
		                	//关闭进度条
							closeProgDlg();
		                }
		            });
		            
					JSONObject resultData = new JSONObject();
					
					resultData.put("returnCode", 10006);
					resultData.put("returnMsg", "用户退出失败:" + e.getMessage());
					
					Result.setPayResult(resultData.toString());
					
					//反馈结果
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}	
	
	//申请证书
	private void showApplyCertActivity() {
		
		//令牌须含有"&"分隔的内容，否则抛出异常
		String strInfo = new String(Base64.decode(strTokenID));		
		// The substring result is discarded, since the call exists only as a check. Without '&',
		// indexOf returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException. A
		// malformed Base64 token throws at decode. Either way the exception leaves this method on
		// the calling thread, before any worker starts and without setting a result.
		strInfo.substring(0, strInfo.indexOf("&"));
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
			@Override
			public void run() {
				try {					
					// The worker thread only hands off. applyCert itself runs on the main thread,
					// so the outer catch sees only failures of post.
					handler.post(new Runnable() {
		                @Override
		                public void run() {
							try {
								// bNeedTip is forwarded, not handled here. On success this path
								// sets no result itself.
								uniTrustFunc.applyCert(strTokenID, strAuthKeyID, strCommonName, strPaperType, strPaperNo, strCertType, strSignAlg, strSignature, strValidity, strCertPwd, strDevType, bNeedTip, strExtInfos);
							} catch (Exception e) {
								e.printStackTrace();
								//关闭进度条
								closeProgDlg();
							
								JSONObject resultData = new JSONObject();
									
								resultData.put("returnCode", 10024);
								resultData.put("returnMsg", "申请证书失败:" + e.getMessage());
								
								Result.setPayResult(resultData.toString());
								
								//反馈结果
								ShowResultDlg(operateState);
							}
		                }
		            });
				} catch (Exception e) {
					e.printStackTrace();
					//关闭进度条
					closeProgDlg();
						
					JSONObject resultData = new JSONObject();
						
					resultData.put("returnCode", 10024);
					resultData.put("returnMsg", "申请证书失败:" + e.getMessage());
					
					Result.setPayResult(resultData.toString());
					
					//反馈结果
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}
	
	//申请证书（简版）
	private void showApplyCertLiteActivity() {

		//令牌须含有"&"分隔的内容，否则抛出异常
		String strInfo = new String(Base64.decode(strTokenID));		
		// Same token check as the full application: a token without '&' throws here on the calling
		// thread.
		strInfo.substring(0, strInfo.indexOf("&"));
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
			@Override
			public void run() {
				try {					
					// As with applyCert, the actual call runs on the main thread, and the worker
					// only posts it.
					handler.post(new Runnable() {
		          
						@Override
		                public void run() {
							try {
								//申请证书,返回申请证书流水号
								String strTransNO = "";
								// A failure is reported as 10024 with the exception message.
								// Success always reports code 0 with whatever string came back.
								strTransNO = uniTrustFunc.applyCertLite(strTokenID, strAuthKeyID, strCommonName, strPaperType, strPaperNo, strCertType, strSignAlg, strSignature, strValidity, strCertPwd, strDevType, bNeedTip, strExtInfos);
											
								JSONObject resultData = new JSONObject();				
								resultData.put("returnCode", 0);
								resultData.put("returnMsg", "申请证书成功");
								// result is the transaction number string itself, not an object
								// wrapping it.
								resultData.put("result", strTransNO);
								Result.setPayResult(resultData.toString());
						
								//反馈结果
								ShowResultDlg(operateState);
							} catch (Exception e) {
								e.printStackTrace();
								//关闭进度条
								closeProgDlg();
							
								JSONObject resultData = new JSONObject();
									
								resultData.put("returnCode", 10024);
								resultData.put("returnMsg", "申请证书失败:" + e.getMessage());
								Result.setPayResult(resultData.toString());
							
								//反馈结果
								ShowResultDlg(operateState);
							}
		                }
		            });
				} catch (Exception e) {
					e.printStackTrace();
					//关闭进度条
					closeProgDlg();
						
					JSONObject resultData = new JSONObject();
						
					resultData.put("returnCode", 10024);
					resultData.put("returnMsg", "申请证书失败:" + e.getMessage());
					
					Result.setPayResult(resultData.toString());
					
					//反馈结果
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

	//申请单位证书
	private void showApplyOrgCertActivity() {

		//令牌须含有"&"分隔的内容，否则抛出异常
		String strInfo = new String(Base64.decode(strTokenID));
		// Same token check as the personal certificate: decode, then require '&', or throw on the
		// calling thread.
		strInfo.substring(0, strInfo.indexOf("&"));

		final Handler handler = new Handler(getMainLooper());

		new Thread() {
			@Override
			public void run() {
				try {
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// Runs on the main thread like applyCert. Organization codes,
								// agent fields, strPartnerReqNO and strCertLevel are passed
								// through as set. strAgentPaperType defaults to "1" and strDevType
								// to "1".
								uniTrustFunc.applyOrgCert(strTokenID, strAuthKeyID, strCommonName, strPaperType,
										strPaperNo, strCertType, strCreditNumber, strOrganizationCode, strIcRegistrationNumber, strTaxationNumber, strInstitutionsNumber,
										strInsuranceNumber, strAgentPaperType, strAgentPaperNO, strAgentEmail, strAgentName, strAgentMobile,
										strSignAlg, strSignature, strValidity, strCertPwd, strDevType, bNeedTip, strExtInfos,
										strPartnerReqNO, strCertLevel);
							} catch (Exception e) {
								e.printStackTrace();
								//关闭进度条
								closeProgDlg();

								JSONObject resultData = new JSONObject();

								resultData.put("returnCode", 10024);
								resultData.put("returnMsg", "申请证书失败:" + e.getMessage());

								Result.setPayResult(resultData.toString());

								//反馈结果
								ShowResultDlg(operateState);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					//关闭进度条
					closeProgDlg();

					JSONObject resultData = new JSONObject();

					resultData.put("returnCode", 10024);
					resultData.put("returnMsg", "申请证书失败:" + e.getMessage());

					Result.setPayResult(resultData.toString());

					//反馈结果
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}
}
