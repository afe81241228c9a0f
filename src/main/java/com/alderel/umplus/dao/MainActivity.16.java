package com.alderel.umplus.dao;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.alderel.umplus.func.UniTrustFunc;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class MainActivity extends Activity {
	private UniTrustFunc uniTrustFunc = null;
	private int operateState;
	private boolean bLock;
	private int resState;
	
    /**
     * Runs the upload on a worker thread. The progress dialog calls are posted through a handler
     * on the main looper so they run on the UI thread.
     */
    private void showUploadSignValueActivity() {	
		final Handler handler = new Handler(this.getMainLooper());		
		new Thread(){
			@Override
			public void run() {
				// bNeedTip is a Boolean and is unboxed here, so it must not be null. It defaults
				// to true.
				if (bNeedTip){
					handler.post(new Runnable(){
						public void run() {
							showProgDlg("验证法定代表人中...");
						}				
					});	
				}
				try {						
					// The progress dialog is closed on both the success and the failure path, so
					// it never stays up after the call returns or throws.
					String uploadTime=uniTrustFunc.uploadSignValue(strTokenID, strSignBizNO, strSignValue,strErrMsg);
					handler.post(new Runnable(){
						public void run() {
							closeProgDlg();
						}				
					});	
					JSONObject result = new JSONObject();		
					result.put("returnCode", 0);
					result.put("returnMsg", "查询所有应用列表成功");
					result.put("result", uploadTime);
					// The result is stored before ShowResultDlg, because ShowResultDlg wakes the
					// waiter on UniTrust.sLock, and the waiter must find the result already set.
					Result.setPayResult(result.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {		
					e.printStackTrace();
					handler.post(new Runnable(){
						public void run() {
							closeProgDlg();
						}				
					});	
					JSONObject result = new JSONObject();		
					result.put("returnCode", 10084);
					// Failures are reported as code 10084 with the exception message appended.
					result.put("returnMsg", "查询所有应用列表失败:"+e.getMessage());
					Result.setPayResult(result.toString());
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}
    
    /**
     * Same worker-thread pattern as showUploadSignValueActivity, but the success result carries no
     * "result" field.
     */
    private void showEBLManageActivity() {			
		final Handler handler = new Handler(this.getMainLooper());		
		new Thread(){
			@Override
			public void run() {
				if (bNeedTip){
					handler.post(new Runnable(){
						public void run() {
							showProgDlg("验证法定代表人中...");
						}				
					});	
				}
				try {
					uniTrustFunc.eBLManage(strTokenID,strBizType,strIsBar, strQRContent, strCreditNumber);
					handler.post(new Runnable(){
						public void run() {
							closeProgDlg();
						}				
					});	
					JSONObject result = new JSONObject();		
					result.put("returnCode", 0);
					result.put("returnMsg", "查询所有应用列表成功");
					Result.setPayResult(result.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {		
					e.printStackTrace();
					handler.post(new Runnable(){
						public void run() {
							closeProgDlg();
						}				
					});	
					JSONObject result = new JSONObject();		
					result.put("returnCode", 10084);
					result.put("returnMsg", "查询所有应用列表失败:"+e.getMessage());
					Result.setPayResult(result.toString());
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}
	
	/**
	 * Every branch ends the flow through DoResultActivity. Only type 12 also shows the signature
	 * and certificate serial and leaves a 完成 button visible.
	 */
	private void ShowResultDlg(int nType) {
		int id= -1;
		if (nType==12){
				// DoResultActivity runs before the views below are changed, so the waiter is
				// released first. The 完成 button calls it again.
				DoResultActivity();
				id = MResource.getIdByName(MainActivity.this, "id", "textSignLabel");
				((TextView) findViewById(id)).setVisibility(View.VISIBLE);
				id = MResource.getIdByName(MainActivity.this, "id", "textSignView");
				((TextView) findViewById(id)).setVisibility(View.VISIBLE);
				((TextView) findViewById(id)).setText(strSign);
				
				id = MResource.getIdByName(MainActivity.this, "id", "CertSnLabel");
				((TextView) findViewById(id)).setVisibility(View.VISIBLE);
				id = MResource.getIdByName(MainActivity.this, "id", "CertSnView");
				((TextView) findViewById(id)).setVisibility(View.VISIBLE);
				((TextView) findViewById(id)).setText(strCertSN);

				id = MResource.getIdByName(MainActivity.this, "id", "AppLabel");
				((TextView) findViewById(id)).setVisibility(View.GONE);
				id = MResource.getIdByName(MainActivity.this, "id", "AppView");
				((TextView) findViewById(id)).setVisibility(View.GONE);
				
				id = MResource.getIdByName(MainActivity.this, "id", "URLLabel");
				((TextView) findViewById(id)).setVisibility(View.GONE);
				id = MResource.getIdByName(MainActivity.this, "id", "URLView");
				((TextView) findViewById(id)).setVisibility(View.GONE);
				
				
				id = MResource.getIdByName(MainActivity.this, "id", "textOrgLabel");
				((TextView) findViewById(id)).setVisibility(View.GONE);
				id = MResource.getIdByName(MainActivity.this, "id", "textOrgView");
				((TextView) findViewById(id)).setVisibility(View.GONE);
				
				id = MResource.getIdByName(MainActivity.this, "id", "btn_ok");
				((Button) findViewById(id)).setVisibility(View.GONE);
				id = MResource.getIdByName(MainActivity.this, "id", "btn_back");
				((Button) findViewById(id)).setVisibility(View.GONE);
				id = MResource.getIdByName(MainActivity.this, "id", "btn_exit");
				Button btn = (Button)findViewById(id);
				btn.setVisibility(View.VISIBLE);
				btn.setText("完成");
				btn.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View view) {
						DoResultActivity();
					}
				});
		}else if (nType==13){
				DoResultActivity();
		}else{
				DoResultActivity();
		}
	}

	/**
	 * Every type is handled the same way: release the waiter and finish.
	 */
	private void ShowCancelDlg(int nType) {
		if (nType==12){	
				DoResultActivity();	
		}else if (nType==13){	
				DoResultActivity();
		}else{
				DoResultActivity();
		}
	}

	/**
	 * strResult holds the incoming message or random number until a result handler replaces it
	 * with the JSON response.
	 */
	private String strResult = "";
	private String strSign = "";
	private String strServiecNo = "";
	private String strCertSN = "";
	private String strCertType = "";
	private String strContainerID = "";
	private String strCert = "";
	private String strUniCode = "";
	private String strScanType = "";
	private String strQRContent="";
	private String strTokenID="";
	private String strCreditNumber = "";
	private String strCertPwd = "";
	private String strNewCertPwd = "";
	private Boolean bNeedTip = true;
	private String strSignBizNO="";
	private String strSignValue="";
	private String strErrMsg="";
	/**
	 * The bar flag is passed to eBLManage as "1" unless it is set elsewhere.
	 */
	private String strIsBar="1";
	private String strBizType="";
	
/**
 * notify() needs the monitor of sLock, hence the synchronized block. It wakes only one thread
 * waiting on sLock, and the activity always finishes afterwards.
 */
private void DoResultActivity(){
synchronized (UniTrust.sLock) {
try{
UniTrust.sLock.notify();
}catch (Exception e){
}
}
this.finish();
}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		
		// Each case reads data.getExtras(), so a null Intent on any handled path throws.
		switch(requestCode){
			case 14:{
				if(resultCode==RESULT_OK){
					Bundle bdl = data.getExtras();
					// "type" must be a numeric string, or parseInt throws NumberFormatException.
					int iType = Integer.parseInt(bdl.getString("type"));
					strCertPwd = bdl.getString("pwd");				
					if (iType == 8) {
						showCertLoginActivity();
					} else if (iType == 9) {
						showSignActivity();
					}else if (iType == 58) {
						showSignExActivity();
					} else if (iType == 10) {
						showScanActivity();
					} else if (iType == 4) {
						showApplyCertActivity();
					} else if (iType == 34) {
						showRenewCertActivity();
					} else if (iType == 35) {				
						showRevokeCertActivity();
					} else if (iType == 79) {
						showReissueCertActivity();
					} else if (iType == 46) {
						// For a password reset, the entered password is also used as the new
						// password.
						strNewCertPwd=strCertPwd;
						showResetCertPwdActivity();
					} 
					else {
						// Any type not listed falls back to certificate login.
						showCertLoginActivity();
					}					
				}else if(resultCode==RESULT_CANCELED){
					JSONObject result = new JSONObject();
					result.put("returnCode", 10402);
					result.put("returnMsg", "取消输入证书保护口令");
					Result.setPayResult(result.toString());
					ShowResultDlg(operateState);
				}	
				break;
			}
			case 15:{
				if(resultCode==RESULT_OK){
					Bundle bdl = data.getExtras();
					String mobile = bdl.getString("mobile");
					
					Map<String,String> map = new HashMap<String,String>();
					map.put("mobile", mobile);
					// The mobile number is wrapped as an object, e.g. {"mobile":"..."}, under
					// "result".
					JSONObject tokens = JSONObject.fromObject(map);					
					JSONObject result = new JSONObject();
					result.put("returnCode", 0);
					result.put("returnMsg", "获取账户手机号码成功");
					result.put("result", tokens);
					Result.setPayResult(result.toString());
					ShowResultDlg(operateState);
				}else if(resultCode==RESULT_CANCELED){
					JSONObject result = new JSONObject();
					result.put("returnCode", 10403);
					result.put("returnMsg", "取消输入手机验证码");
					Result.setPayResult(result.toString());
					ShowResultDlg(operateState);
				}	
				break;
			}
			case 16:{
				if (resultCode == RESULT_OK){	
					Bundle bdl = data.getExtras();
	
					JSONObject result = new JSONObject();
					result.put("returnCode", 0);
					result.put("returnMsg", "撤销证书成功");
					Result.setPayResult(result.toString());
					ShowResultDlg(operateState);
				}else if (resultCode==RESULT_CANCELED){
					Bundle bdl = data.getExtras();
					String errmsg = bdl.getString("errmsg");
					JSONObject result = new JSONObject();
					result.put("returnCode", 10042);
					// Only an empty errmsg gets the default cancel text.
					if("".equals(errmsg))
						result.put("returnMsg", "撤销证书失败,撤销操作取消");
					else
						result.put("returnMsg", "撤销证书失败," + errmsg);
					Result.setPayResult(result.toString());
					ShowResultDlg(operateState);
				}
				break;
			}
			case 17:{
				if(resultCode==RESULT_OK){
					bLock = true;
					Bundle bdl = data.getExtras();
					strSign = bdl.getString("Sign");
					strCert = bdl.getString("Cert");
					strCertSN = bdl.getString("CertSN");
					resState = bdl.getInt("Code");
					strUniCode = bdl.getString("UniqueID");
					strCertType = bdl.getString("CertType");
					strContainerID = bdl.getString("ContainerID");
					
					Date date = new Date();
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					String time = simpleDateFormat.format(date);
					
					// This rebuilds strSign, and String.split drops trailing empty pieces. For
					// example, "s1,s2,," becomes "s1,s2". An empty strSign gives "," and then "",
					// and the array holds one "" entry. A null strSign throws.
					String strtemp="";
					for(int i=0;i<strSign.split(",").length;i++){
						strtemp += new String(strSign.split(",")[i]) + ",";					
					}
					strSign=strtemp.substring(0,strtemp.lastIndexOf(","));
					JSONArray jsonArray=new JSONArray();
					for(int i=0;i<strSign.split(",").length;i++){
						jsonArray.add(new String(strSign.split(",")[i]));
					}
					
					// The algorithm is picked by a case-insensitive "SM2" match on the certificate
					// type. Every other type is reported as SHA256withRSA.
					if (strCertType.toUpperCase().contains("SM2")) {
						Map<String,String> map = new HashMap<String,String>();
						map.put("bizSN", strServiecNo);						
						// strResult is read here while it still holds the messages that were
						// signed. It is overwritten with the response only afterwards.
						map.put("messages", strResult);
						map.put("IDNumber", strUniCode);
						map.put("cert", strCert);
						map.put("certSN", strCertSN);
						map.put("sigAlg", "SM3WithSM2");
						JSONObject result = JSONObject.fromObject(map);
						result.put("signatures", jsonArray);
						JSONObject response = new JSONObject();
						response.put("returnCode", 0);
						response.put("returnMsg", "批量数字证书签名成功");
						response.put("result", result);
						strResult = response.toString();
					}else{
						Map<String,String> map = new HashMap<String,String>();
						map.put("bizSN", strServiecNo);						
						map.put("messages", strResult);
						map.put("IDNumber", strUniCode);
						map.put("cert", strCert);
						map.put("certSN", strCertSN);
						map.put("sigAlg", "SHA256withRSA");
						JSONObject result = JSONObject.fromObject(map);
						result.put("signatures", jsonArray);
						JSONObject response = new JSONObject();
						response.put("returnCode", 0);
						response.put("returnMsg", "批量数字证书签名成功");
						response.put("result", result);
						strResult = response.toString();
					}
					Result.setPayResult(strResult);
					ShowResultDlg(operateState);
				}else if (resultCode==0){
					Bundle bdl = data.getExtras();
					resState = bdl.getInt("Code");

					if (resState == 1) {
						JSONObject result = new JSONObject();		
						result.put("returnCode", 10058);
						// A null or empty errMsg falls back to the default cancel text. Otherwise
						// the callee's message is passed through.
						if (bdl.getString("errMsg") == null || "".equals(bdl.getString("errMsg")))
							result.put("returnMsg", "证书批量签名操作取消");
						else
							result.put("returnMsg", bdl.getString("errMsg"));

						strResult = result.toString();
						Result.setPayResult(strResult);
						ShowCancelDlg(operateState);
					}
				}	
				break;
			}
			case 11:{
				if(resultCode==RESULT_OK){
					
					bLock = true;
					Bundle bdl = data.getExtras();
					strSign = bdl.getString("Sign");
					strCert = bdl.getString("Cert");
					strCertSN = bdl.getString("CertSN");
					resState = bdl.getInt("Code");
					strUniCode = bdl.getString("UniqueID");
					strCertType = bdl.getString("CertType");
					strContainerID = bdl.getString("ContainerID");
				
					if (strCertType.toUpperCase().contains("SM2")) {
					Map<String,String> map = new HashMap<String,String>();
					map.put("bizSN", strServiecNo);						
					// The login challenge in strResult is echoed back as randomNumber before
					// strResult is replaced.
					map.put("randomNumber", strResult);
					map.put("IDNumber", strUniCode);
					map.put("cert", strCert);
					map.put("certSN", strCertSN);
					map.put("sigAlg", "SM3WithSM2");
					map.put("signature", strSign);

					JSONObject result = JSONObject.fromObject(map);
					JSONObject response = new JSONObject();
					response.put("returnCode", 0);
					response.put("returnMsg", "数字证书登录成功");
					response.put("result", result);
					strResult = response.toString();
					}else{
						Map<String,String> map = new HashMap<String,String>();
						map.put("bizSN", strServiecNo);						
						map.put("randomNumber", strResult);
						map.put("IDNumber", strUniCode);
						map.put("cert", strCert);
						map.put("certSN", strCertSN);
						map.put("sigAlg", "SHA256withRSA");
						map.put("signature", strSign);

						JSONObject result = JSONObject.fromObject(map);
						JSONObject response = new JSONObject();
						response.put("returnCode", 0);
						response.put("returnMsg", "数字证书登录成功");
						response.put("result", result);
						strResult = response.toString();
					}
					Result.setPayResult(strResult);
					ShowResultDlg(operateState);
				}else if (resultCode==0){
					Bundle bdl = data.getExtras();
					resState = bdl.getInt("Code");
					if (resState == 1){
						JSONObject result = new JSONObject();		
						result.put("returnCode", 10014);
						if (bdl.getString("errMsg") == null || "".equals(bdl.getString("errMsg")))
							result.put("returnMsg", "证书登录操作取消");
						else
							result.put("returnMsg", bdl.getString("errMsg"));

						strResult = result.toString();
						Result.setPayResult(strResult);
						ShowCancelDlg(operateState);
					}
				}			
				break;
			}
			case 12:{
				if(resultCode==RESULT_OK){
					bLock = true;
					Bundle bdl = data.getExtras();
					strSign = bdl.getString("Sign");
					strCert = bdl.getString("Cert");
					strCertSN = bdl.getString("CertSN");
					resState = bdl.getInt("Code");
					strUniCode = bdl.getString("UniqueID");
					strCertType = bdl.getString("CertType");
					strContainerID = bdl.getString("ContainerID");
					
					Date date = new Date();
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					String time = simpleDateFormat.format(date);

					if (strCertType.toUpperCase().contains("SM2")) {
						Map<String,String> map = new HashMap<String,String>();
						map.put("bizSN", strServiecNo);						
						// The single signed message is reported under "message", whereas batch
						// signing in case 17 uses "messages" and a signatures array.
						map.put("message", strResult);
						map.put("IDNumber", strUniCode);
						map.put("cert", strCert);
						map.put("certSN", strCertSN);
						map.put("sigAlg", "SM3WithSM2");
						map.put("signature", strSign);

						JSONObject result = JSONObject.fromObject(map);
						JSONObject response = new JSONObject();
						response.put("returnCode", 0);
						response.put("returnMsg", "数字证书签名成功");
						response.put("result", result);
						strResult = response.toString();
					}else{
						Map<String,String> map = new HashMap<String,String>();
						map.put("bizSN", strServiecNo);						
						map.put("message", strResult);
						map.put("IDNumber", strUniCode);
						map.put("cert", strCert);
						map.put("certSN", strCertSN);
						map.put("sigAlg", "SHA256withRSA");
						map.put("signature", strSign);

						JSONObject result = JSONObject.fromObject(map);
						JSONObject response = new JSONObject();
						response.put("returnCode", 0);
						response.put("returnMsg", "数字证书签名成功");
						response.put("result", result);
						strResult = response.toString();
					}
					Result.setPayResult(strResult);
					ShowResultDlg(operateState);
				}else if (resultCode==0){
					Bundle bdl = data.getExtras();
					resState = bdl.getInt("Code");
					if (resState == 1){
						JSONObject result = new JSONObject();		
						result.put("returnCode", 10015);
						if (bdl.getString("errMsg") == null || "".equals(bdl.getString("errMsg")))
							result.put("returnMsg", "证书签名操作取消");
						else
							result.put("returnMsg", bdl.getString("errMsg"));

						strResult = result.toString();
						Result.setPayResult(strResult);
						ShowCancelDlg(operateState);
					}
				}			
				break;
			}
			
			case 13:{	
				if(resultCode==RESULT_OK){
					bLock = true;
					Bundle bdl = data.getExtras();
					resState = bdl.getInt("Code");
					strCertSN = bdl.getString("CertSN");
					
					Map<String,String> map = new HashMap<String,String>();
					map.put("bizSN", strServiecNo);						
					map.put("certSN", strCertSN);
					map.put("message", bdl.getString("SignMsg"));
					JSONObject result = JSONObject.fromObject(map);
					JSONObject response = new JSONObject();

					// Code 0 means success. returnMsg is set only for the scan types listed, so
					// any other type yields a response without returnMsg.
					if (resState == 0) {						
						response.put("returnCode", 0);
						if ("Login".equals(strScanType)) 
							response.put("returnMsg","扫码数据提交成功");
						else if ("Sign".equals(strScanType)) 
							response.put("returnMsg","扫码数据提交成功");
						else if ("SignEx".equals(strScanType)) 
							response.put("returnMsg","扫码数据提交成功");
						else if ("EnvelopeDecrypt".equals(strScanType)) 
							response.put("returnMsg","扫码数据提交成功");
						else if ("Seal".equals(strScanType)) 
							response.put("returnMsg","扫码数据提交成功");
						else if ("SealEx".equals(strScanType)) 
							response.put("returnMsg","扫码数据提交成功");

					} else{
						// Any nonzero Code on an OK result is reported as 10016 with the result
						// still attached.
						response.put("returnCode", 10016);
						response.put("returnMsg", "扫一扫操作异常");
					}
					response.put("result", result);
					strResult = response.toString();
					Result.setPayResult(strResult);
		    		ShowResultDlg(operateState);
				}else if (resultCode==0){
					Bundle bdl = data.getExtras();
					resState = bdl.getInt("Code");
	        		Map<String,String> map = new HashMap<String,String>();
	        		map.put("bizSN", strServiecNo);	        		
	        		JSONObject result = JSONObject.fromObject(map);
	        		// As in the other cancel branches, only Code 1 reports anything. The response
	        		// always includes the bizSN.
	        		if (resState == 1){
	    				JSONObject response = new JSONObject();
	    				response.put("returnCode", 10016);
	    				if (bdl.getString("errMsg") == null || "".equals(bdl.getString("errMsg")))
	    					response.put("returnMsg", "扫一扫操作异常");
	    				else
	    					response.put("returnMsg", bdl.getString("errMsg"));
	    				response.put("result", result);
	    				strResult = response.toString();
	    				Result.setPayResult(strResult);
	            		ShowCancelDlg(operateState);
	        		}	        		
				}	
				break;
			}
		}
	}
}
