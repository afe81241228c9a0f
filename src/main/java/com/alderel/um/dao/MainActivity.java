/*
 * Connects a calling app to an external certificate app for three operations: login, signing, and
 * a scan that either logs in or signs. onCreate reads the OperateState extra, picks a layout and
 * starts the matching activity of the external package with startActivityForResult.
 * onActivityResult turns that reply into a query-style string and stores it with
 * Result.setPayResult. The paths that publish a result, and the back key, end in a notify on
 * UniTrust.sLock followed by finish, which wakes one thread waiting on that monitor. The fields
 * carry request data into the outgoing bundle and reply data into the result string, so one
 * activity instance holds the state of one operation.
 */
package com.alderel.um.dao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alderel.javasafeengine;

import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.spongycastle.util.encoders.Base64;

import com.alderel.umplus.dao.MResource;
import com.alderel.umplus.dao.Result;

public class MainActivity extends Activity
{
	/**
	 * Used as request codes: 1 for the login launch and 2 for the sign launch, matched by the same
	 * values in the onActivityResult switch.
	 */
	private static final int LOGIN_SIGN_FAILURE = 1;
	private static final int LOGIN_SIGN_SUCCESS = 2;

	/**
	 * Operation taken from the OperateState extra: 2 is sign, 3 is scan, and any other value is
	 * login.
	 */
	private int operateState = 0;
	//从UniTrust传递过来的请求结构类
	private String strResult = "";	
	//需要给UniTrust传递的结构
	private String strSign = "";
	private String strServiecNo ="";
	private String strCertSN = "";
	private String strCertType = "";  //证书算法类型
	private String strSaveType = ""; //证书保存方式
	private String strContainerID = "";      //证书容器ID
	private String strCert = "";
	private String strAppName = "";
	private String strAppURL = "";
	private String strUniCode = "";
	private String strAccName = "";
	private String strAccPwd = "";
	private String strMsgWrapper = "";
	
	//扫码登录时需要给UniTrust传递的结构
	private String strCallbackURL = "";
	private String strScanMode = "";
	private String strScanType = "";
	
	/**
	 * The numbers match the OperateState strings "1" to "3" sent to the external activity, and
	 * LOG_TYPE_SCAN is also the request code for the scan launch.
	 */
	public final int LOG_TYPE_LOGIN = 1;
	public final int LOG_TYPE_SIGN = 2;
	public final int LOG_TYPE_SCAN = 3;
	
	//每次请求的结果代码
	private int resState = 1;
	
	//登录回调结果error的描述
	private final String LOGIN_RESULT_OK_DESC = "数字证书登录成功";
	//签名回调结果error的描述
	private final String SIGN_RESULT_OK_DESC = "数字证书签名成功";
	private final String LOGIN_RESULT_NO_CERT_DESC = "数字证书登录失败,无证书,请先下载证书";
	private final String SIGN_RESULT_NO_CERT_DESC = "数字证书签名失败,无证书,请先下载证书";
	
	private final String SCAN_LOGIN_RESULT_OK_DESC = "扫码登录成功";
	private final String SCAN_LOGIN_RESULT_NO_CERT_DESC = "扫码登录失败,无证书,请先下载证书";
	private final String SCAN_SIGN_RESULT_OK_DESC = "扫码签名成功";
	private final String SCAN_SIGN_RESULT_NO_CERT_DESC = "扫码签名失败,无证书,请先下载证书";
	
	private final String SUBMIT_MAN_CHECK_DESC = "该证书申请已提交人工审核，请打开移证通查询审核状态";
	
	//UniTrust 包名及要调用的Activity类名
	private final String UM_PACKAGE_NAME = "com.alderel.umandroid";
	/**
	 * Explicit component names; if the package is not installed, starting either one throws, and
	 * the show methods catch that.
	 */
	private final String UM_CLASS_NAME = "com.alderel.umandroid.DaoActivity";
	private final String UM_SCAN_CLASS_NAME = "com.alderel.umandroid.DaoScanActivity";
	
	//界面是否加锁,加锁后返回键直接返回结果而不是取消
	private boolean bLock = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //从上一个Activity接收数据
        Intent data = getIntent();
        
        // The extra must be a decimal string, otherwise parseInt throws NumberFormatException
        // before any layout is set.
        operateState = Integer.parseInt(data.getExtras().getString("OperateState"));

        // Until a reply arrives, strResult holds the caller's OriginInfo, and the login success
        // branch sends it back as randomNumber before overwriting it.
        strResult = data.getExtras().getString("OriginInfo");
        strServiecNo = data.getExtras().getString("ServiecNo");
        strAppName = data.getExtras().getString("AppName");
        // Cleared here and refilled from the external reply in onActivityResult.
        strCertType = "";
        strSaveType = "";
        strContainerID = "";
        // Account name and password stay empty unless supplied, and showLoginActivity forwards
        // them only when they are non-empty.
        if (data.getExtras().getString("AccountName") != null)
        {
        	strAccName = data.getExtras().getString("AccountName");
        }
        if (data.getExtras().getString("AccountPwd") != null)
        {
        	strAccPwd = data.getExtras().getString("AccountPwd");
        }
        
        // Sign has its own layout while scan and login share the login layout, so the dialog
        // methods look up different view ids per operation.
        if (operateState == LOG_TYPE_SIGN)
        {
        	strCertSN = data.getExtras().getString("CertSN");
        	strMsgWrapper = data.getExtras().getString("MsgWrapper");
        	
        	setContentView(MResource.getIdByName(this, "layout", "alderel_sign_activity"));
        	showSignActivity();
        }
        else if (operateState == LOG_TYPE_SCAN)
        {
        	strCallbackURL = data.getExtras().getString("CallbackURL");
        	strScanMode = data.getExtras().getString("ScanMode");
        	strScanType = data.getExtras().getString("ScanType");
        	strMsgWrapper = data.getExtras().getString("MsgWrapper");
        	
        	setContentView(MResource.getIdByName(this, "layout", "alderel_login_activity"));
        	showScanActivity();
        }
        else
        {
        	setContentView(MResource.getIdByName(this, "layout", "alderel_login_activity"));
        	showLoginActivity();
        }
    }

	@Override
	public void onBackPressed()
	{
		// bLock becomes true once an OK reply has been handled and its result stored, so Back then
		// only releases the waiter and closes, leaving that result in place.
		if (bLock)
		{
			DoResultActivity();
		}
		else
		{
			showExitFrame();
		}
	}
	
    private void showExitFrame()
    {     
        // Uses the current resState, which is still its initial 1 unless a reply changed it; after
        // a cancel reply with Code 4, for example, a back press reports resultStatus=4 with the
        // cancel text.
        strResult = String.format("resultStatus=%s&result=%s",resState+"", "操作取消");
        Result.setPayResult(strResult);
        
    	// notify may only be called while holding the monitor, hence the synchronized block; it
    	// wakes one thread waiting on UniTrust.sLock after the result has been stored.
    	synchronized(UniTrust.sLock)
		{
    		try
    		{
    			UniTrust.sLock.notify();
    		}
    		catch(Exception e){}
		}
    	finish();
    }
	
    private void showLoginActivity()
    {
    	try
        {
        	// Forwards origin info, service number and app name with OperateState "1", and the
        	// reply returns to onActivityResult under request code 1.
        	Intent intent = new Intent();      
            intent.setClassName(UM_PACKAGE_NAME, UM_CLASS_NAME);      
            Bundle bundle = new Bundle();           
            bundle.putString("OriginInfo", strResult);
            bundle.putString("ServiecNo", strServiecNo);  
            bundle.putString("AppName", strAppName);
            bundle.putString("OperateState", "1");
            
            if(!"".equals(strAccName))
            	bundle.putString("AccountName", strAccName);
            
            if(!"".equals(strAccPwd))
            	bundle.putString("AccountPwd", strAccPwd);
            
            intent.putExtras(bundle); 
            this.startActivityForResult(intent, LOGIN_SIGN_FAILURE);
        }
        catch (Exception err)
        {
            // Reached when the external component cannot be started; the toast asks the user to
            // install it, and nothing is published and no waiter is released on this path.
            err.printStackTrace();
            Toast.makeText(this, "请先安装UniTrust Mobile应用", Toast.LENGTH_SHORT).show();
        }    
    }	
    
    private void showSignActivity()
    {
    	try
        {
          	// Adds CertSN and MsgWrapper to the login fields and sends OperateState "2" under
          	// request code 2.
          	Intent intent = new Intent();      
            intent.setClassName(UM_PACKAGE_NAME, UM_CLASS_NAME);      
            Bundle bundle = new Bundle();           
            bundle.putString("OriginInfo", strResult);
    		bundle.putString("ServiecNo", strServiecNo);
    		bundle.putString("AppName", strAppName);
    		bundle.putString("CertSN", strCertSN);
    		bundle.putString("MsgWrapper", strMsgWrapper);
    		
            bundle.putString("OperateState", "2");
            
            intent.putExtras(bundle); 
            this.startActivityForResult(intent, LOGIN_SIGN_SUCCESS);
        }
        catch (Exception err)
        {
            err.printStackTrace();
            Toast.makeText(this, "请先安装UniTrust Mobile应用", Toast.LENGTH_SHORT).show();
        }    
    }
    
    private void showScanActivity()
    {
    	try
        {
          	Intent intent = new Intent();      
            // Targets the scan activity and adds ScanMode, CallbackURL and ScanType; request code
            // 3 equals LOG_TYPE_SCAN.
            intent.setClassName(UM_PACKAGE_NAME, UM_SCAN_CLASS_NAME);      
            Bundle bundle = new Bundle();
            
            bundle.putString("ServiecNo", strServiecNo);
    		bundle.putString("AppName", strAppName);
    		bundle.putString("OriginInfo", strResult);
            bundle.putString("ScanMode", strScanMode);
            bundle.putString("CallbackURL", strCallbackURL);
            bundle.putString("ScanType", strScanType);
            bundle.putString("MsgWrapper", strMsgWrapper);    
            bundle.putString("OperateState", "3");
               
            intent.putExtras(bundle); 
            this.startActivityForResult(intent, LOG_TYPE_SCAN);
        }
        catch (Exception err)
        {
            err.printStackTrace();
            Toast.makeText(this, "请先安装UniTrust Mobile应用", Toast.LENGTH_SHORT).show();
        }    
    }
    
    /**
     * Called only after Result.setPayResult, it first releases the waiter and requests finish,
     * then fills the views of the current layout for the given operation.
     */
    private void ShowResultDlg(int iOpState)
    {
    	// On the sign layout, this shows the signature and certificate serial and hides the app,
    	// URL and origin rows and the ok and back buttons.
    	if(iOpState == LOG_TYPE_SIGN)
    	{
    		DoResultActivity();
    		
            ((TextView)findViewById(MResource.getIdByName(this, "id", "textSignLabel"))).setVisibility(View.VISIBLE);
            ((TextView)findViewById(MResource.getIdByName(this, "id", "textSignView"))).setVisibility(View.VISIBLE);
            ((TextView)findViewById(MResource.getIdByName(this, "id", "textSignView"))).setText(strSign);

    		((TextView)findViewById(MResource.getIdByName(this, "id", "CertSnLabel"))).setVisibility(View.VISIBLE);
    		((TextView)findViewById(MResource.getIdByName(this, "id", "CertSnView"))).setVisibility(View.VISIBLE);
    		((TextView)findViewById(MResource.getIdByName(this, "id", "CertSnView"))).setText(strCertSN);

    		((TextView)findViewById(MResource.getIdByName(this, "id", "AppLabel"))).setVisibility(View.GONE);
    		((TextView)findViewById(MResource.getIdByName(this, "id", "AppView"))).setVisibility(View.GONE);

    		((TextView)findViewById(MResource.getIdByName(this, "id", "URLLabel"))).setVisibility(View.GONE);
    		((TextView)findViewById(MResource.getIdByName(this, "id", "URLView"))).setVisibility(View.GONE);        	
    		
    		((TextView)findViewById(MResource.getIdByName(this, "id", "textOrgLabel"))).setVisibility(View.GONE);
    		((TextView)findViewById(MResource.getIdByName(this, "id", "textOrgView"))).setVisibility(View.GONE);	  		    		
    		
    		((Button)findViewById(MResource.getIdByName(this, "id", "btn_ok"))).setVisibility(View.GONE);
            ((Button)findViewById(MResource.getIdByName(this, "id", "btn_back"))).setVisibility(View.GONE);
    		
            // The exit button is reused as a "done" button that runs DoResultActivity again.
            Button btnCancel = (Button)findViewById(MResource.getIdByName(this, "id", "btn_exit"));
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText("完成");
            btnCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                	DoResultActivity();
                }
            });
    	}
    	else if(iOpState == LOG_TYPE_SCAN)
    	{
    		// Scan results get no on-screen details; the waiter is released and the activity
    		// closes.
    		DoResultActivity();
    	}
    	else
    	{
    		// Login writes the signature into sign_text and relabels the exit button as "done" in
    		// the same way as sign.
    		DoResultActivity();
    		
    		((TextView)findViewById(MResource.getIdByName(this, "id", "sign_text"))).setText(strSign);
    		
    		Button btnCancel = (Button)findViewById(MResource.getIdByName(this, "id", "btn_exit"));
            btnCancel.setText("完成");
            btnCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                	DoResultActivity();
                }
            });
    	}       
    }   
    
    /**
     * Runs only after a Code 1 cancel has been published; it releases the waiter, then turns the
     * exit button into a retry that starts the external activity again.
     */
    private void ShowCancelDlg(int iOpState)
    {
    	DoResultActivity();
    	
    	// Only sign gets the "签名" retry; every other operation, scan included, gets the "登陆"
    	// button that relaunches login.
    	if(iOpState == LOG_TYPE_SIGN)
    	{
    		((Button)findViewById(MResource.getIdByName(this, "id", "btn_ok"))).setVisibility(View.GONE);
            ((Button)findViewById(MResource.getIdByName(this, "id", "btn_back"))).setVisibility(View.GONE);
    		
    	    ((TextView)findViewById(MResource.getIdByName(this, "id", "AppLabel"))).setVisibility(View.GONE);
    	    ((TextView)findViewById(MResource.getIdByName(this, "id", "AppView"))).setVisibility(View.GONE);
    	    
    	    ((TextView)findViewById(MResource.getIdByName(this, "id", "URLLabel"))).setVisibility(View.GONE);
    	    ((TextView)findViewById(MResource.getIdByName(this, "id", "URLView"))).setVisibility(View.GONE);  

    		((TextView)findViewById(MResource.getIdByName(this, "id", "textOrgLabel"))).setVisibility(View.GONE);
    		((TextView)findViewById(MResource.getIdByName(this, "id", "textOrgView"))).setVisibility(View.GONE);	
    		
    		Button btnCancel = (Button)findViewById(MResource.getIdByName(this, "id", "btn_exit"));
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText("签名");
            btnCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                	showSignActivity();
                }
            });
    	}
    	else
    	{
    		Button btnCancel = (Button)findViewById(MResource.getIdByName(this, "id", "btn_exit"));
            btnCancel.setText("登陆");
            btnCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                	showLoginActivity();
                }
            });
    	}      	
    }
    
    /**
     * Common ending for the result paths: it stores nothing itself, so callers must call
     * Result.setPayResult before this wakes the waiter.
     */
    private void DoResultActivity()
    {
    	synchronized(UniTrust.sLock)
		{
    		try
    		{
    			UniTrust.sLock.notify();
    		}
    		catch(Exception e){}
		}
    	finish();
    }
    
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on request codes 1 (login), 2 (sign) and 3 (scan) as set by the show methods.
        switch (requestCode)
        {
        	case LOGIN_SIGN_FAILURE:        		
        		if (resultCode == RESULT_OK)
        		{
        			// From here on Back no longer writes a cancel result.
        			bLock = true;

        			String strResultCode = "0";
        			Bundle bundle = data.getExtras();
        			strSign = bundle.getString("Sign");
        			strCert = bundle.getString("Cert");
        			// Code chooses the branch below: 3 means no certificate, 2 means submitted for
        			// manual review, and anything else is success; getInt returns 0 when the key
        			// is missing.
        			resState = bundle.getInt("Code");
        			strUniCode = bundle.getString("UniqueID");
        			strCertType = bundle.getString("CertType");
        			// When the reply has no SaveType, the earlier value is kept, which is empty
        			// after onCreate.
        			if(bundle.getString("SaveType") != null)
        			{
        				strSaveType = bundle.getString("SaveType");
        			}
        			strContainerID = bundle.getString("ContainerID");
        			
        			if(resState == 3)
        			{
        				// Code 3 is reported as resultStatus=1 rather than 3.
        				strResultCode = "1";
        				
            			strResult = String.format("resultStatus=%s&result=%s",strResultCode, LOGIN_RESULT_NO_CERT_DESC);
        			}
        			else if(resState == 2)
        			{
        				strResult = String.format("resultStatus=%s&result=%s",resState+"", SUBMIT_MAN_CHECK_DESC);
        			}
        			else
        			{
        				// Either of the two SM2 certificate type names selects SM3withSM2, and
        				// every other type, null included, takes the RSA branch.
        				if("个人移动证书_ALDEREL_SM2".equals(strCertType) || "单位移动证书_ALDEREL_SM2".equals(strCertType))
        				{
        					String signatureAlgorithm = "SM3withSM2";     					
                 			// randomNumber takes strResult while it still holds the outgoing
                 			// OriginInfo; with Code 0 the output begins
                 			// resultStatus=0&result=…&bizSN=<ServiecNo>&randomNumber=<OriginInfo>.
                 			strResult = String.format("resultStatus=%s&result=%s&bizSN=%s&randomNumber=%s&idNumber=%s&Cert=%s&signatureAlgorithm=%s&signatureValue=%s",
                 					resState, LOGIN_RESULT_OK_DESC, strServiecNo, strResult, strUniCode, strCert, signatureAlgorithm, strSign);
        				}
        				else
        				{
        					// RSA defaults to SHA256withRSA, and SaveType "2" switches it to
        					// SHA1withRSA; a non-SM2 type with SaveType "2" therefore gives
        					// signatureAlgorithm=SHA1withRSA.
        					String signatureAlgorithm = "SHA256withRSA";
        					if("2".equals(strSaveType)){
        						signatureAlgorithm = "SHA1withRSA";
        					}
	                 		strResult = String.format("resultStatus=%s&result=%s&bizSN=%s&randomNumber=%s&idNumber=%s&Cert=%s&signatureAlgorithm=%s&signatureValue=%s",
		                 					resState, LOGIN_RESULT_OK_DESC, strServiecNo, strResult, strUniCode, strCert, signatureAlgorithm, strSign);
        				}
        			}
        			
        			// Stored before ShowResultDlg, because that method releases the waiting thread
        			// straight away.
        			Result.setPayResult(strResult);
        			ShowResultDlg(operateState);
        		}
        		if (resultCode == RESULT_CANCELED)
        		{
        			// A cancel reply that carries no Intent counts as Code 1; any other Code
        			// publishes nothing and leaves this activity open.
        			resState = (data == null) ? 1 : data.getExtras().getInt("Code");
        			if(resState == 1)
        			{
	        			strResult = String.format("resultStatus=%s&result=%s",resState+"", "操作取消");
	                    Result.setPayResult(strResult);
	                    
        				ShowCancelDlg(operateState);
        			}
        		}
        	break;
        	case LOGIN_SIGN_SUCCESS:     		
        		if (resultCode == RESULT_OK)
        		{
        			bLock = true;

        			String strResultCode = "0";
        			Bundle bundle = data.getExtras();
        			strSign = bundle.getString("Sign");
        			strCert = bundle.getString("Cert");
        			// The reply's CertSN replaces the one passed in, so the sign result screen
        			// shows the serial returned with the signature.
        			strCertSN = bundle.getString("CertSN");
        			resState = bundle.getInt("Code");
        			strUniCode = bundle.getString("UniqueID");
        			strCertType = bundle.getString("CertType");
        			if(bundle.getString("SaveType") != null)
        			{
        				strSaveType = bundle.getString("SaveType");
        			}
        			strContainerID = bundle.getString("ContainerID");
        			 
        			// The formatted time is computed from the current clock but is not placed in
        			// any result string below.
        			Date curDate = new Date(System.currentTimeMillis());   				    
    				SimpleDateFormat   sDateFormat   =   new  SimpleDateFormat("yyyy-MM-dd hh:mm:ss");       
    				String strTime = sDateFormat.format(curDate);
					
        			// Same Code mapping as login; the success string uses the key cert in
        			// lowercase and carries no randomNumber.
        			if(resState == 3)
        			{
        				strResultCode = "1";
            			strResult = String.format("resultStatus=%s&result=%s",strResultCode, SIGN_RESULT_NO_CERT_DESC);
        			}
        			else if(resState == 2)
        			{
        				strResult = String.format("resultStatus=%s&result=%s",resState+"", SUBMIT_MAN_CHECK_DESC);      				
        			}
        			else
        			{
        				if("个人移动证书_ALDEREL_SM2".equals(strCertType) || "单位移动证书_ALDEREL_SM2".equals(strCertType))
        				{
        					String signatureAlgorithm = "SM3withSM2";
	            			strResult = String.format("resultStatus=%s&result=%s&bizSN=%s&idNumber=%s&cert=%s&signatureAlgorithm=%s&signatureValue=%s",
	        					resState, SIGN_RESULT_OK_DESC, strServiecNo, strUniCode, strCert, signatureAlgorithm, strSign);
        				}
        				else
        				{
        					String signatureAlgorithm = "SHA256withRSA";
        					if("2".equals(strSaveType)){
        						signatureAlgorithm = "SHA1withRSA";
        					}
	            			strResult = String.format("resultStatus=%s&result=%s&bizSN=%s&idNumber=%s&cert=%s&signatureAlgorithm=%s&signatureValue=%s",
	        					resState, SIGN_RESULT_OK_DESC, strServiecNo, strUniCode, strCert, signatureAlgorithm, strSign);
        				}
        			}
        			
        			Result.setPayResult(strResult);
        			ShowResultDlg(operateState);
        		}
        		if (resultCode == RESULT_CANCELED)
        		{
        			resState = (data == null) ? 1 : data.getExtras().getInt("Code");
        			if(resState == 1)
        			{
	        			strResult = String.format("resultStatus=%s&result=%s",resState+"", "操作取消");
	                    Result.setPayResult(strResult);
	                    
        				ShowCancelDlg(operateState);
        			}
        		}
        	break;
        	case LOG_TYPE_SCAN:
        		if (resultCode == RESULT_OK)
        		{
        			bLock = true;

        			Bundle bundle = data.getExtras();
        			// Scans read only Code; no signature, certificate or serial is copied from the
        			// reply.
        			resState = bundle.getInt("Code");
        			
        			// ScanType "login" selects the login messages, and any other value, null
        			// included, is treated as a signing scan.
        			if("login".equals(strScanType))
        			{
        				if(resState == 3)
    	    			{
	    					strResult = String.format("resultStatus=%s&result=%s","1", SCAN_LOGIN_RESULT_NO_CERT_DESC);
    	    			}
        				else if(resState == 2)
        				{
        					strResult = String.format("resultStatus=%s&result=%s",resState+"", SUBMIT_MAN_CHECK_DESC);
        				}
    	    			else
    	    			{
    	    				// A successful scan reports only status, message and bizSN.
    	    				strResult = String.format("resultStatus=%s&result=%s&bizSN=%s", resState, SCAN_LOGIN_RESULT_OK_DESC, strServiecNo);
    	    			}     
        			}
        			else
        			{
        				if(resState == 3)
    	    			{
	    					strResult = String.format("resultStatus=%s&result=%s","1", SCAN_SIGN_RESULT_NO_CERT_DESC);
    	    			}
        				else if(resState == 2)
        				{
        					strResult = String.format("resultStatus=%s&result=%s",resState+"", SUBMIT_MAN_CHECK_DESC);
        				}
    	    			else
    	    			{
    	    				strResult = String.format("resultStatus=%s&result=%s&bizSN=%s", resState, SCAN_SIGN_RESULT_OK_DESC, strServiecNo);
    	    			}        				
        			}
        			
        			Result.setPayResult(strResult);
        			ShowResultDlg(operateState);
        		}
        		if (resultCode == RESULT_CANCELED)
        		{
        			// As for login and sign, a reply with no data counts as Code 1 and only Code 1
        			// produces a cancel result.
        			resState = (data == null) ? 1 : data.getExtras().getInt("Code");
        			if(resState == 1)
        			{
	        			strResult = String.format("resultStatus=%s&result=%s",resState+"", "操作取消");
	                    Result.setPayResult(strResult);
	                    
        				ShowCancelDlg(operateState);
        			}
        		}  
        	break;
        }
    }
    
    /**
     * Decodes the Base64 certificate, parses it with javasafeengine and reads a string extension:
     * the first OID is tried, and the fallback OID is used when that gives null or an empty
     * string.
     */
    private String getPersonID(String strCert){

    	javasafeengine objEngine = new javasafeengine();
    	Object objCert = null;
    	byte[] objRawCert = Base64.decode(strCert);
    	
    	objCert = objEngine.getCertFromBuffer(objRawCert);
    	
    	//证书扩展中的身份证号
		String sOid = "1.2.156.10260.4.1.1";
		String strPersionID = objEngine.getCertExtInfo(sOid, (X509Certificate)objCert);
		
		if("".equals(strPersionID) || null == strPersionID){
			
			//未取到时尝试备用OID
			sOid = "1.2.156.1.8888.148";
			strPersionID = objEngine.getCertExtInfo(sOid, (X509Certificate)objCert);			
		}
		
		// If "SF" occurs anywhere, the first two characters are dropped; for example "SF1234"
		// becomes "1234".
		if(strPersionID.indexOf("SF") != -1){
			strPersionID = strPersionID.substring(2);
		}
		
		return strPersionID;
    }
}
