/*
 * Runs a QR-code driven certificate operation for a calling app and reports the outcome back
 * through setResult; the operations are login, signing, batch signing, envelope decryption and two
 * sealing flows. onCreate reads the caller's extras, checks the app id against a whitelist and the
 * stored account, then checkCert either forwards the caller's data straight to DaoActivity or
 * opens CaptureActivity, whose scanned text is normalised into a URL with a query string and
 * routed by its path. DaoActivity returns the signature, doScan posts it to the server on a worker
 * thread, and the worker reports through handler, which sets the result and finishes. Sealing
 * first submits seal data through doSealScan or doSealScanEx, gets back a hash wrapped in a
 * QR-style URL, signs it through DaoActivity and re-enters doScan while the server keeps returning
 * hashes within the limits checked there. Many fields, several of them static, carry state between
 * these steps, so the order of calls matters.
 */
package com.alderel.umplus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alderel.javasafeengine;
import com.alderel.umplus.dao.AccountDao;
import com.alderel.umplus.dao.CertDao;
import com.alderel.umplus.dao.LogDao;
import com.alderel.umplus.dao.MResource;
import com.alderel.umplus.model.Account;
import com.alderel.umplus.model.Cert;
import com.alderel.umplus.model.CertApplyInfoLite;
import com.alderel.umplus.model.GeneralResponse;
import com.alderel.umplus.model.GetCertApplyListResponse;
import com.alderel.umplus.model.OperationLog;
import com.alderel.umplus.util.JsonUtil;
import com.alderel.umplus.util.PKIUtil;
import com.alderel.umplus.util.SealSignUtil;
import com.alderel.umplus.util.WebClientUtil;
import com.alderel.umplus.util.WebUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.util.encoders.Base64;

/**
 * Each finish() call in this class follows a setResult whose Bundle carries ServiecNo and Code: 0
 * for success, 1 for an error, and 2 when DaoActivity.bManualChecked is seen in onResume. Error
 * results add errMsg, and success results add CertSN and SignMsg.
 */
public class DaoScanActivity extends Activity
{
	/**
	 * Request code for CaptureActivity; onActivityResult treats its result as raw scanned text
	 * stored under the "result" extra.
	 */
	private static final int CAPTURE_CODE = 0; // 扫描
	/**
	 * Request code for DaoActivity; both showScanCert overloads use it, and its result carries the
	 * signature fields that are passed on to doScan.
	 */
	private static final int SCAN_CODE = 1; //扫码签名
	private boolean bChecked = false;
	private boolean bScanDao = false;
	
	private CertDao certDao = null;
	private LogDao mLogDao = null;
	private AccountDao mAccountDao = null;
	private final int LOG_TYPE_SCAN = 3;

	/**
	 * Registers the BouncyCastle provider from the SpongyCastle package at position 1, once when
	 * the class loads, so JCA lookups that name no provider prefer it over the platform providers.
	 */
	static
	{
		Security.insertProviderAt(new BouncyCastleProvider(), 1);
	}

	private List<Cert> mData = null;
	private javasafeengine jse = null;
	
	private SharedPreferences sharedPrefs;
	/**
	 * Decides the request layout and endpoint in doScan and the progress text in the do* methods.
	 * It is set in onCreate from ScanType and overwritten by the showScan* methods from the
	 * scanned URL path, so the value doScan sees is the last one written.
	 */
	private int operatorType = 0; // 6：扫码登录 7：扫码签名 9：批量签名 10：扫码解密 11：扫码签章 12：扫码签章高级版
	/**
	 * Static; onCreate goes on to checkCert only when this is 3 and backs out on any other value,
	 * while onResume skips checkCert unless it is 3.
	 */
	public static int operateState = 0; // 3：扫码初始化
	public static String strAppName ="";
	public static String strServiecNo = "";
	private String strCallbackURL = "";
	private String strMessage = "";
	private String strScanResult = "";
	private String strCertSN = "";
	public static boolean bUploadRecord = true;
	/**
	 * Turned on by an IsJson extra or by a successful parseJSONScanResult, and turned off when the
	 * scanned text contains '?'. It selects how doScan derives the callback URL, the casing of the
	 * RSA algorithm name, and whether logged messages are URL- and Base64-decoded first.
	 */
	private boolean isJSONDate = false; //是否JSON数据格式
	private boolean isSignEx = false; //是否批量签名，可多个原文做签名
	public static String strAPPID ="";
	private boolean isSealEx = false; //是否扫码签章高级版
	private String strScanAppName = "";
	/**
	 * showScanCert passes this on as AlgType only when it differs from "0"; parseJSONScanResult
	 * may reset it from appAlg.
	 */
	private String strScanAlgType = "0"; //0：默认 1：RSA 2：SM2
	public static String strIsJason = "0"; //1：JSON数据格式
	public static String strMsgWrapper = "0";
	private String strSignMsg = "";
	private String strPrint =""; 
	/**
	 * Set from CallbackURL in checkCert, from the JSON serviceUrl in parseJSONScanResult, or from
	 * the server's SignUrl or signUrl in the seal responses; doScan uses it instead of the
	 * callback URL for operator types 11 and 12.
	 */
	private String strScanSealResult =""; //扫码签章请求地址
	/**
	 * Besides error text, after a seal submission this carries the QR-style URL built in
	 * doSealScan or doSealScanEx, which the SEALINFO_SCAN_SUCCESS case feeds to showScanCert.
	 */
	private String strScanErr =""; //扫码错误信息，签章时也用于传递签章二维码内容
	
	public static String strQRContent ="";
	public static String strAccountName="";
	public static String strAccountPwd="";
	public static String strCertID = "";
	public static String strCertPwd = "";
	public static String strScanErrMsg = "";
	
	public static int mCertCount = 0;
	
	/**
	 * handler sets 0 and 1, and onResume sets 2 before returning to the caller.
	 */
	private int resState = 1; // 0：签名成功 1：签名异常
	/**
	 * Read from the ScanMode extra. 0 uses the caller's data and CallbackURL; any other value
	 * opens the scanner and takes the callback base from the scanned URL.
	 */
	private int scanMode = 0; //0：接口进入 1:手动进入 默认0
	
	/**
	 * Filled from SignCount in doSealScan or from index in doSealScanEx. In doScan a negative
	 * value aborts with SEAL_SCAN_FAILURE, and for type 11 it caps how many hashes get signed.
	 */
	private int scanSignCount = 0; //服务端返回的签章次数或序号
	/**
	 * Counts the hashes handed out for signing in type 11. With scanSignCount 2, the first two
	 * hashes raise it to 1 and 2 and are signed; the third raises it to 3, which exceeds 2, so the
	 * loop ends.
	 */
	private int scanSealNum = 0; ///签章的次数
	private boolean isSealSign = false; //是否需要继续上传签章
	private boolean isComplete = false; //签章是否已完成
	private static final int SEAL_SIGN_SCAN_SUCCESS = 15;
	private static final int SEAL_SCAN_SUCCESS = 14;
	private static final int SEAL_SCAN_FAILURE = 12;
	private static final int SEALINFO_SCAN_FAILURE = 11;
	private static final int SEALINFO_SCAN_SUCCESS = 13;
	private static final int LOGIN_SIGN_SUCCESS = 2;
	private static final int LOGIN_SIGN_FAILURE = 1;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the activity, so
	 * these cases run on the UI thread even though worker threads send them. Every case except
	 * SEALINFO_SCAN_SUCCESS and SEAL_SIGN_SCAN_SUCCESS sets a result and finishes.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case LOGIN_SIGN_SUCCESS:
				{
					resState = 0;
					
					Intent mIntent = new Intent();
					Bundle mBundle = new Bundle();
					// SignMsg is the message doScan last stored, so the caller gets back what was
					// signed together with the certificate serial.
					mBundle.putString("ServiecNo", strServiecNo);
					mBundle.putString("CertSN", strCertSN);
					mBundle.putString("SignMsg", strSignMsg);
					mBundle.putInt("Code", resState);
					mIntent.putExtras(mBundle);
					setResult(Activity.RESULT_OK, mIntent);
					
					DaoScanActivity.this.finish();
				}
				break;
				case LOGIN_SIGN_FAILURE:
				{
					resState = 1;
					// A non-empty strScanErr wins, so worker-thread text such as an exception
					// message reaches the caller; otherwise the fixed signature-error text is
					// sent.
					strScanErrMsg = "数字签名错误";
					
					Intent mIntent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putString("ServiecNo", strServiecNo);
					mBundle.putInt("Code", resState);
					
					if("".equals(strScanErr))
					{
						mBundle.putString("errMsg", strScanErrMsg);
					}
					else
					{
						mBundle.putString("errMsg", strScanErr);
					}
					
					mIntent.putExtras(mBundle);
					setResult(Activity.RESULT_CANCELED, mIntent);
					
					DaoScanActivity.this.finish();
				}
				break;
				case SEALINFO_SCAN_FAILURE: //签章数据提交失败
				{
					if(progDialog != null)
					{
						progDialog.dismiss();
					}
					
					// Seal data submission in doSealScan or doSealScanEx failed; the server
					// message, if there is one, is appended to the fixed prefix.
					if(!"".equals(strScanErr))
					{
						strScanErrMsg = "提交印章数据错误,"+strScanErr;
					}
					else
					{
						strScanErrMsg = "提交印章数据错误";
					}
					resState = 1;
					
					Intent mIntent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putString("ServiecNo", strServiecNo);
					mBundle.putInt("Code", resState);
					mBundle.putString("errMsg", strScanErrMsg);
					mIntent.putExtras(mBundle);
					setResult(Activity.RESULT_CANCELED, mIntent);
					
					DaoScanActivity.this.finish();
				}
				break;
				case SEAL_SCAN_FAILURE://扫码签章错误
				{
					if(progDialog != null)
					{
						progDialog.dismiss();
					}
					
					if(!"".equals(strScanErr))
					{
						strScanErrMsg = "扫码签章错误,"+strScanErr;
					}
					else
					{
						strScanErrMsg = "扫码签章数据提交错误";
					}
					resState = 1;
					
					Intent mIntent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putString("ServiecNo", strServiecNo);
					mBundle.putInt("Code", resState);
					mBundle.putString("errMsg", strScanErrMsg);
					mIntent.putExtras(mBundle);
					setResult(Activity.RESULT_CANCELED, mIntent);
					
					DaoScanActivity.this.finish();
				}
				break;
				case SEALINFO_SCAN_SUCCESS://提交签章数据成功，返回签章二维码
				{
					if(progDialog != null)
					{
						progDialog.dismiss();
					}
					// strScanErr holds a URL such as "srv/QRSeal?bizSN=b1&message=h&certsn=c".
					// showScanCert parses it like a scanned code and sends it to DaoActivity with
					// OperateState 5 so the hash gets signed.
					showScanCert(strScanErr);
				}
				break;
				case SEAL_SCAN_SUCCESS://扫码签章成功
				{
					if(progDialog != null)
					{
						progDialog.dismiss();
					}
					
					resState = 0;
					
					Intent mIntent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putString("ServiecNo", strServiecNo);
					mBundle.putString("CertSN", strCertSN);
					mBundle.putString("SignMsg", strSignMsg);
					mBundle.putInt("Code", resState);
					mIntent.putExtras(mBundle);
					setResult(Activity.RESULT_OK, mIntent);
					
					DaoScanActivity.this.finish();
				}
				break;
				case SEAL_SIGN_SCAN_SUCCESS://扫码签章二维码识别成功，将PDF上传到签章平台
				{
					if(progDialog != null)
					{
						progDialog.dismiss();
					}
					
					// sealPdfSign runs on the UI thread using the SealSignUtil statics that doScan
					// filled. doScan is then re-entered with strBizSN, strOrgDate and strSignDate
					// in its service number, message and signature slots, which continues the
					// signing loop for the current operatorType.
					SealSignUtil.sealPdfSign();
					doScan(SealSignUtil.strBizSN, SealSignUtil.strOrgDate, SealSignUtil.strSignDate, SealSignUtil.strCert, SealSignUtil.strCertSN, SealSignUtil.strUniID, SealSignUtil.strCertType, SealSignUtil.strAppID, SealSignUtil.strMsgWrapper);
				}
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(MResource
				.getIdByName(DaoScanActivity.this, "layout", "alderel_launch_activity"));

		// Setting DaoActivity.bCreated makes the first onResume skip its restart path, and
		// clearing bManualChecked keeps onResume from reporting code 2 straight away.
		DaoActivity.bCreated = true;
		DaoActivity.bManualChecked= false;
		
		Intent intent = this.getIntent();
		// These private preferences supply PUBLIC_KEY to doScan and the app list to getAppInfo.
		sharedPrefs = getSharedPreferences("alderel_settings", MODE_PRIVATE);
		
		// Extras must exist. Without OperateState the activity backs out with the cancel result
		// from showExitFrame.
		if (intent.getExtras().getString("OperateState") == null)
		{
			onBackPressed();
			return;
		}
		
		// OperateState and ScanMode are parsed with Integer.parseInt, so a missing or non-numeric
		// ScanMode throws here.
		operateState = Integer.parseInt(intent.getExtras().getString("OperateState")) ;
		strAppName = intent.getExtras().getString("AppName");
		strServiecNo = intent.getExtras().getString("ServiecNo");
		scanMode = Integer.parseInt(intent.getExtras().getString("ScanMode"));
		strSignMsg = "";
		
		TextView Descriptionview = (TextView) findViewById(MResource.getIdByName(
				DaoScanActivity.this, "id", "loading_txt"));
		Descriptionview.setText("");
		
		// The AppName extra serves both as the app id checked by getAppInfo and as the name
		// DaoActivity receives; parseJSONScanResult may later replace strScanAppName.
		strAPPID = strAppName;
		strScanAppName = strAPPID;
		
		// 扫码
		if(scanMode == 0) //接口进入
		{
			strCallbackURL = intent.getExtras().getString("CallbackURL");
			strMessage = intent.getExtras().getString("OriginInfo");
			
			strMsgWrapper = intent.getExtras().getString("MsgWrapper");
			// A null or empty MsgWrapper both become "0".
			if(strMsgWrapper == null)
			{
				strMsgWrapper = "0";
			}
			if("".equals(strMsgWrapper))
			{
				strMsgWrapper = "0";
			}
			
			strIsJason = intent.getExtras().getString("isjason");
			if(strIsJason == null)
			{
				strIsJason = "0";
			}
			
			//支持扫码登录、扫码交易、批量数字签名、扫码解密、扫码签章
			if("Login".toLowerCase().equals(intent.getExtras().getString("ScanType").toLowerCase()))
			{
				operatorType = 6;
			}
			else if("SignEx".toLowerCase().equals(intent.getExtras().getString("ScanType").toLowerCase())) //批量数字签名
			{
				operatorType = 9;
				isSignEx = true;
			}
			else if("EnvelopeDecrypt".toLowerCase().equals(intent.getExtras().getString("ScanType").toLowerCase())) //扫码解密
			{
				operatorType = 10;
				strCertSN = intent.getExtras().getString("CertSN");
			}
			else if("Sign".toLowerCase().equals(intent.getExtras().getString("ScanType").toLowerCase())) //扫码交易
			{
				operatorType = 7;
				isSignEx = false;
			}
			else if("Seal".toLowerCase().equals(intent.getExtras().getString("ScanType").toLowerCase())) //扫码签章
			{
				operatorType = 11;
				strCertSN = intent.getExtras().getString("CertSN"); 
				isSealEx = false;
			}
			else if("SealEx".toLowerCase().equals(intent.getExtras().getString("ScanType").toLowerCase())) //扫码签章
			{
				operatorType = 12;
				strCertSN = intent.getExtras().getString("CertSN");
				isSealEx = true;
			}
			
			//是否JSON数据格式
			if(intent.getExtras().getString("IsJson") != null)
			{
				isJSONDate = true;
			}
			
			if(intent.getExtras().getString("AlgType") != null)
			{
				strScanAlgType = intent.getExtras().getString("AlgType");
			}
		}
		
		
		// The app id must appear in the list getAppInfo reads; otherwise a toast is shown and the
		// activity backs out before any account work.
		if(!getAppInfo(strAPPID))
		{
			Toast.makeText(DaoScanActivity.this, "非法应用", Toast.LENGTH_SHORT).show();
			onBackPressed();
			return;
		}
		
		// A missing network only produces a warning, and the flow continues.
		if(!isNetworkAvailable(DaoScanActivity.this))
		{
			Toast.makeText(DaoScanActivity.this, "网络连接或访问服务异常", Toast.LENGTH_SHORT).show();
		}
		
		
		// 判断登录的帐号与要登录的帐号一致
		String strTmpName = intent.getExtras().getString("AccountName");
		// These four values are static and are overwritten only when the extra is present, so a
		// value from an earlier launch in the same process stays in place otherwise.
		if(strTmpName != null)
		{
			strAccountName = intent.getExtras().getString("AccountName");
		}
		
		String strTmpPwd = intent.getExtras().getString("AccountPwd");
		if(strTmpPwd != null)
		{
			strAccountPwd = intent.getExtras().getString("AccountPwd");
		}
		
		String strTmpCertID = intent.getExtras().getString("CertID");
		if(strTmpCertID != null)
		{
			strCertID = intent.getExtras().getString("CertID");
		}
		
		String strTmpCertPwd = intent.getExtras().getString("CertPwd");
		if(strTmpCertPwd != null)
		{
			strCertPwd = intent.getExtras().getString("CertPwd");
		}
		
		// The DAOs must exist before checkCert and the showScan* methods, which look up
		// certificates by the logged-in account's name.
		jse = new javasafeengine();
		certDao = new CertDao(DaoScanActivity.this);
		mLogDao = new LogDao(DaoScanActivity.this);

		// The chain list in WebClientUtil is static, so it is read from assets only while it is
		// empty.
		if(WebClientUtil.mCertChainList.size() == 0)
		{
			getCertChain();
		}
		
		mAccountDao = new AccountDao(DaoScanActivity.this);
		
		// With no stored account, or when ckeckLogin logged out a different account, ShowLogin is
		// called and creation stops before checkCert.
		if(mAccountDao.count() == 0)
		{
			ShowLogin();
			return;
		}
		else {
			if(ckeckLogin())
			{
				ShowLogin();
				return;
			}
		}
		
		try
		{
			// The whitelist check runs again inside a try, so any exception it throws also rejects
			// the app.
			Boolean flag = getAppInfo(strAPPID);
			if(!flag)
			{
				Toast.makeText(DaoScanActivity.this, "非法应用", Toast.LENGTH_SHORT).show();
				onBackPressed();
				return;
			}
		}
		catch (Exception ex)
		{
			Toast.makeText(DaoScanActivity.this, "非法应用", Toast.LENGTH_SHORT).show();
			onBackPressed();
			return;
		}
		
		// Only operateState 3 starts the operation; any other value backs out with the cancel
		// result.
		if (operateState == 3)
		{
			setContentView(MResource
					.getIdByName(DaoScanActivity.this, "layout", "alderel_launch_activity"));
			
			checkCert();
		}
		else
		{
			onBackPressed();
		}
	}

	//是否登录同一帐户
	private boolean ckeckLogin()
	{
		if(! "".equals(strAccountName))
		{
			if(strAccountName.equals(mAccountDao.getLoginAccount().getName()))
			{
				return false;
			}
			else
			{
				logoutAccount();
				return true;
			}
		}
		return false;
	}
		
	/**
	 * Handles returns to this activity. A manual check in DaoActivity ends with code 2, a set
	 * bCreated skips everything, and otherwise the account is re-checked and checkCert restarts
	 * the operation when operateState is 3.
	 */
	protected void onResume()
	{
		super.onResume();
		if(DaoActivity.bManualChecked)
		{
			resState = 2;
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putString("ServiecNo", strServiecNo);
			mBundle.putInt("Code", resState);
			mIntent.putExtras(mBundle);
			setResult(Activity.RESULT_OK, mIntent);
			finish();
			return;
		}
		else
		{
			// onCreate and onActivityResult set bCreated, so the resumes that follow them,
			// including returns from CaptureActivity and DaoActivity, do not restart the flow.
			if(DaoActivity.bCreated == true)
			{
				return;
			}
			
			if(mAccountDao.count() == 0)
			{
				ShowLogin();
				return;
			}
			else
			{
				try
				{
					mData = getData();
			 	}
				catch (Exception e)
				{
					e.printStackTrace();
			 	}
				
				if (operateState == 3)
				{
					checkCert();
				}
			}			 
		}		
	}
	
	/**
	 * Back ends the activity with RESULT_CANCELED, Code 1 and a generic scan-error message, and
	 * the code also calls it as its standard error exit.
	 */
	public void onBackPressed()
	{	
		showExitFrame();
	}
	
	private void showExitFrame()
	{
		Intent mIntent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putString("ServiecNo", strServiecNo);
		mBundle.putString("errMsg", "扫码操作异常");
		mBundle.putInt("Code", 1);
		mIntent.putExtras(mBundle);
		setResult(Activity.RESULT_CANCELED, mIntent);
		
		finish();
	}


	/**
	 * The "scan" extra with value "dao" goes to CaptureActivity; the scanned text returns to
	 * onActivityResult under CAPTURE_CODE.
	 */
	private void showScanDlg()
	{
		Intent intent = new Intent(DaoScanActivity.this,CaptureActivity.class);
		intent.putExtra("scan","dao");
		startActivityForResult(intent, CAPTURE_CODE);
	}
	
	/**
	 * Returns the certificates certDao stores for the logged-in account's name.
	 */
	private List<Cert> getData() throws Exception
	{	
		List<Cert> list = new ArrayList<Cert>();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		sdf.setTimeZone(TimeZone.getTimeZone("UTC+8"));

		list = certDao.getAllCerts(mAccountDao.getLoginAccount().getName());
		return list;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Set first so the onResume that follows this result does not restart checkCert.
		DaoActivity.bCreated = true;
		
		if (requestCode == CAPTURE_CODE)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");
				
				// Text without '?' is treated as JSON: parseJSONScanResult wraps it in braces if
				// needed and turns it into a URL such as
				// "srv/QRLogin?bizSN=b1&randomNumber=r&appAlg=0". Text with '?' is used as a URL
				// as it stands, and JSON mode is turned off.
				if(scanResult.indexOf("?") == -1)
				{
					scanResult = parseJSONScanResult(scanResult);
				}
				else
				{
					isJSONDate = false;
				}
				
				// Kept so that doScan, in scanner mode, can derive the callback base from this
				// URL's path.
				strScanResult = scanResult; 
				
				try
				{
					String urlPath = WebUtil.getUrlPath(scanResult);
					if("".equals(urlPath))
					{
						throw new Exception("二维码格式错误"); 
					}
					
					Map<String, String> mapRe = WebUtil.getParamURLRequest(scanResult);
					if(mapRe.containsKey("type") == true)
					{
						String strType = mapRe.get("type");
					}
					
					// Matching is by lowercase substring, so order matters. "qrsignex" contains
					// "qrsign", so QRSignEx is tested before QRSign, and the seal test excludes
					// QRSealEx paths explicitly.
					if(urlPath.toLowerCase().indexOf("QRLogin".toLowerCase()) != -1)
					{
						showScanCert(scanResult);
					}
					else if(urlPath.toLowerCase().indexOf("QRSignEx".toLowerCase()) != -1)
					{
						showScanCert(scanResult);
					}
					else if(urlPath.toLowerCase().indexOf("QREnvelopeDecrypt".toLowerCase()) != -1)
					{
						showScanCert(scanResult);
					}
					else if(urlPath.toLowerCase().indexOf("QRSign".toLowerCase()) != -1)
					{
						showScanCert(scanResult);
			 		}
					else if(urlPath.toLowerCase().indexOf("QRSeal".toLowerCase()) != -1 && urlPath.toLowerCase().indexOf("QRSealEx".toLowerCase()) == -1)
					{
			 			showScanSeal(scanResult);
					}
					else if(urlPath.toLowerCase().indexOf("QRSealEx".toLowerCase()) != -1)
					{
			 			showScanSealEx(scanResult);
					}
					else
					{
						throw new Exception("二维码内容错误"); 
					}
				}
				catch (Exception ex)
				{
					// Any error above, including the two format errors thrown here, opens a dialog
					// that can show the raw scanned text and copy it to the clipboard; the
					// activity stays open.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							DaoScanActivity.this);
					builder.setMessage(ex.getMessage());
					builder.setIcon(MResource.getIdByName(DaoScanActivity.this,
							"drawable", "warning"));
					builder.setTitle("异常");
					
					// A final copy lets the nested listeners capture the scanned text.
					final String scanResult1 = scanResult; 
					builder.setNegativeButton("二维码内容",
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int which)
								{
									dialog.dismiss();
									
									AlertDialog.Builder builder1 = new AlertDialog.Builder(
											DaoScanActivity.this);
									builder1.setMessage(scanResult1);
									builder1.setIcon(MResource.getIdByName(
											DaoScanActivity.this, "drawable",
											"alert"));
									builder1.setTitle("二维码内容");
									builder1.setNegativeButton(
											"复制",
											new DialogInterface.OnClickListener()
											{
												public void onClick(
														DialogInterface dialog,
														int which)
												{
													ClipboardManager clip = (ClipboardManager) getSystemService(DaoScanActivity.CLIPBOARD_SERVICE);
													clip.setPrimaryClip(ClipData.newPlainText("scanResult",scanResult1));
												}
											});
									builder1.setPositiveButton(
											"关闭",
											new DialogInterface.OnClickListener()
											{
												public void onClick(
														DialogInterface dialog,
														int which)
												{
													dialog.dismiss();
												}
											});
									builder1.show();
								}
							});
					builder.setPositiveButton("关闭",
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int which)
								{
									dialog.dismiss();
								}
							});
					builder.show();
				}
			}
		}
		else if (requestCode == SCAN_CODE)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				Bundle b = data.getExtras();
				// DaoActivity's result fields go straight into doScan in its parameter order, and
				// doScan then posts them according to operatorType.
				String strServiceNo = b.getString("ServiecNo");
				String strMessage = b.getString("OriginInfo");
				String strSign = b.getString("Sign");
				String strCert = b.getString("Cert");
				String strCertSN = b.getString("CertSN");
				String strIDNumber = b.getString("UniqueID");
				String strCertType = b.getString("CertType");
				String strAPPID = b.getString("AppID");
				String strMsgWrapper = b.getString("MsgWrapper");
				
				doScan(strServiceNo, strMessage, strSign, strCert, strCertSN, strIDNumber, strCertType, strAPPID, strMsgWrapper);
			}
			
			// A canceled DaoActivity ends through SEAL_SCAN_FAILURE. With Code 1, a non-empty
			// errMsg replaces strScanErr and an empty one is replaced by a fixed seal-error text;
			// any other Code leaves strScanErr as it was.
			if (resultCode == Activity.RESULT_CANCELED)
			{
				Bundle b = data.getExtras();
				if (b != null)
				{
					int retCode = b.getInt("Code");
					if (retCode == 1)
					{
						if(!"".equals(b.getString("errMsg")))
						{
							strScanErr = b.getString("errMsg");
						}
						else
						{
							strScanErr = "扫码签章异常";
						}
					}
				}
				handler.sendEmptyMessage(SEAL_SCAN_FAILURE);
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Converts a scanned or server-built URL into the extras DaoActivity receives. bizSN becomes
	 * ServiecNo, and certsn or certSN gives the certificate serial, with certSN winning when both
	 * are present. OperateState is 1 for login, 3 for batch signing, 4 for decryption, 2 for
	 * signing and 5 for seals.
	 */
	private void showScanCert(String qrCode)
	{
	 	Intent intent = new Intent(DaoScanActivity.this,DaoActivity.class);
	 	Bundle bundle = new Bundle();
	 	
	 	Map<String, String> mapRe = WebUtil.getParamURLRequest(qrCode);
	 	String urlPath = WebUtil.getUrlPath(qrCode);
	 	String strCert = "";
	 	if(mapRe.get("certsn") != null)
	 	{
	 		strCert = mapRe.get("certsn");
	 	}
	 	if(mapRe.get("certSN") != null)
	 	{
	 		strCert = mapRe.get("certSN");
	 	}
	 	
	 	// This overload marks the bundle with ScanDao, while the interface overload uses
	 	// ScanSDKDao.
	 	bundle.putString("ScanDao", "scan"); 
	 	
	 	bundle.putString("ServiecNo", mapRe.get("bizSN"));
	 	if(isJSONDate == true)
	 	{
		 	bundle.putString("IsJson", "IsJson");
	 	}
	 	
	 	if(! ("".equals(strCertID)))
	 	{
		 	bundle.putString("CertID", strCertID);
	 	}
	 	if(! ("".equals(strCertPwd)))
	 	{
		 	bundle.putString("CertPwd", strCertPwd);
	 	}
	 	
	 	if(! ("0".equals(strScanAlgType)))
	 	{
		 	bundle.putString("AlgType", strScanAlgType);
	 	}
	 	
		if(urlPath.toLowerCase().indexOf("QRLogin".toLowerCase()) != -1)
		{
			bundle.putString("OriginInfo", mapRe.get("randomNumber"));
			if("".equals(strScanAppName))
			{
				bundle.putString("AppName", "扫码登录");
			}
			else
			{
				bundle.putString("AppName", strScanAppName);
			}
		 	bundle.putString("OperateState", "1");
		 	
		 	operatorType = 6;
		}
		else if(urlPath.toLowerCase().indexOf("QRSignEx".toLowerCase()) != -1)
		{
			// In batch mode the messages query value becomes OriginInfo, and a msgWrapper in the
			// query wins over the caller's setting. When isSignEx is false, only operatorType
			// changes.
			if(isSignEx)
			{
				try
				{
					bundle.putString("OriginInfo", mapRe.get("messages"));
			 	}
				catch (Exception e)
				{
					bundle.putString("OriginInfo", mapRe.get("messages"));
			 	}
				
				if("".equals(strScanAppName))
				{
					bundle.putString("AppName", "批量签名");
					
				}
				else
				{
					bundle.putString("AppName", strScanAppName);
				}
				
			 	bundle.putString("OperateState", "3");
			 	
			 	if(mapRe.get("msgWrapper") != null)
			 	{
			 		bundle.putString("MsgWrapper", mapRe.get("msgWrapper"));
			 	}
			 	else
			 	{
			 		bundle.putString("MsgWrapper", strMsgWrapper);
			 	}
			}
			
			if(isSignEx)
			{ //明文
				bundle.putString("IsSignEx", "isSignEx");
			}
			
		 	operatorType = 9;
		}
		else if(urlPath.toLowerCase().indexOf("QREnvelopeDecrypt".toLowerCase()) != -1)
		{
			try
			{
				bundle.putString("OriginInfo", mapRe.get("encryptData"));
		 	}
			catch (Exception e)
			{
				bundle.putString("OriginInfo", mapRe.get("encryptData"));
		 	}
			
			bundle.putString("CertSN", strCert);
			
			if("".equals(strScanAppName))
			{
				bundle.putString("AppName", "扫码解密");
				
			}
			else
			{
				bundle.putString("AppName", strScanAppName);
			}
			
		 	bundle.putString("OperateState", "4");
		 	
		 	operatorType = 10;
		}
		else if(urlPath.toLowerCase().indexOf("QRSign".toLowerCase()) != -1)
		{
			// A plain QRSign path is handled only when batch mode is off. With isSignEx set,
			// nothing is added and operatorType keeps its earlier value.
			if(!isSignEx)
			{
				try
				{
					bundle.putString("OriginInfo", mapRe.get("message"));
			 	}
				catch (Exception e)
				{
					bundle.putString("OriginInfo", mapRe.get("message"));
			 	}
				bundle.putString("CertSN", strCert);
				
				if("".equals(strScanAppName))
				{
					bundle.putString("AppName", "扫码签名");
					
				}
				else
				{
					bundle.putString("AppName", strScanAppName);
				}
				
			 	bundle.putString("OperateState", "2");
			 	
			 	if(mapRe.get("msgWrapper") != null)
			 	{
			 		bundle.putString("MsgWrapper", mapRe.get("msgWrapper"));
			 	}
			 	else
			 	{
			 		bundle.putString("MsgWrapper", strMsgWrapper);
			 	}
			 	
			 	operatorType = 7; 
			}
		}
		else if(urlPath.toLowerCase().indexOf("QRSeal".toLowerCase()) != -1)
		{
		 	// This branch also matches QRSealEx paths, since "qrsealex" contains "qrseal".
		 	// isSealEx then chooses between type 11, using the query's msgWrapper with a default
		 	// of "0", and type 12, with MsgWrapper forced to "1".
		 	bundle.putString("OriginInfo", mapRe.get("message"));
		 	if("".equals(strScanAppName))
			{
				bundle.putString("AppName", "扫码签章");
				
			}
			else
			{
				bundle.putString("AppName", strScanAppName);
			}
		 	
		 	bundle.putString("OperateState", "5");
		 	bundle.putString("CertSN", strCert);
		 	
		 	if(mapRe.get("msgWrapper") != null)
		 	{
		 		bundle.putString("MsgWrapper", mapRe.get("msgWrapper"));
		 	}
		 	else
		 	{
		 		bundle.putString("MsgWrapper", "0");
		 	}
		 	
		 	if( ! isSealEx )
		 	{
		 		operatorType = 11; 
		 	}
		 	else
		 	{
		 		bundle.putString("MsgWrapper", "1");
		 		operatorType = 12; 
		 	}
		}
		else if(urlPath.toLowerCase().indexOf("QRSealEx".toLowerCase()) != -1)
		{
			bundle.putString("OriginInfo", mapRe.get("message"));
			if("".equals(strScanAppName))
			{
				bundle.putString("AppName", "扫码签章");
				
			}
			else
			{
				bundle.putString("AppName", strScanAppName);
			}
			
			bundle.putString("OperateState", "5");
			bundle.putString("CertSN", strCert);
			
			if(mapRe.get("msgWrapper") != null)
			{
				bundle.putString("MsgWrapper", mapRe.get("msgWrapper"));
			}
			else
			{
				bundle.putString("MsgWrapper", "1");
			}
			
			operatorType = 12; 
		}
	 	
	 	intent.putExtras(bundle); 
	 	intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	 	
	 	// The result comes back to onActivityResult under SCAN_CODE.
	 	startActivityForResult(intent, SCAN_CODE); 
	}
	
	/**
	 * Handles scanned QRSeal paths. It copies bizSN, message and msgWrapper (default "0") into the
	 * shared fields, looks up the stored certificate by its lowercased serial for the logged-in
	 * account to get the seal serial, and starts doSealScan. Other path kinds only set
	 * operatorType.
	 */
	private void showScanSeal(String qrCode)
	{
		Map<String, String> mapRe = WebUtil.getParamURLRequest(qrCode);
	 	String urlPath = WebUtil.getUrlPath(qrCode);
	 	String strCert = "";
	 	if(mapRe.get("certsn") != null)
	 	{
	 		strCert = mapRe.get("certsn");
	 	}
	 	if(mapRe.get("certSN") != null)
	 	{
	 		strCert = mapRe.get("certSN");
	 	}
	 	
		if(urlPath.toLowerCase().indexOf("QRLogin".toLowerCase()) != -1)
		{
		 	operatorType = 6;
		}
		else if(urlPath.toLowerCase().indexOf("QRSignEx".toLowerCase()) != -1)
		{
		 	operatorType = 9;
		}
		else if(urlPath.toLowerCase().indexOf("QREnvelopeDecrypt".toLowerCase()) != -1)
		{
		 	operatorType = 10;
		}
		else if(urlPath.toLowerCase().indexOf("QRSign".toLowerCase()) != -1)
		{
		 	operatorType = 7;
		}
		else if(urlPath.toLowerCase().indexOf("QRSeal".toLowerCase()) != -1)
		{
			strServiecNo = mapRe.get("bizSN");
			strMessage = mapRe.get("message");
			if("".equals(strScanAppName))
			{
				// When no app name is known, a fixed label is sent as the app id.
				strAPPID = "扫码签章";
				
			}
			else
			{
				strAPPID = strScanAppName;
			}
			
			if(mapRe.get("msgWrapper") != null)
		 	{
		 		strMsgWrapper = mapRe.get("msgWrapper");
		 	}
		 	else
		 	{
		 		strMsgWrapper = "0";
		 	}
			
			strCertSN = strCert;
		 	operatorType = 11; 
		 	
		 	// If no certificate matches, the seal serial stays empty and doSealScan still submits.
		 	Cert mCert = certDao.getCertByCertsn(strCertSN.toLowerCase(),mAccountDao.getLoginAccount().getName());
		 	String strSealSN = "";
		 	if(mCert != null)
		 	{
		 		strSealSN = mCert.getSealsn();
		 	}
		 	
		 	doSealScan(strServiecNo, strMessage, strCertSN, strSealSN, strAPPID, strMsgWrapper);
		}
		else if(urlPath.toLowerCase().indexOf("QRSealEx".toLowerCase()) != -1)
		{
			strServiecNo = mapRe.get("bizSN");
			strMessage = mapRe.get("message");
			if("".equals(strScanAppName))
			{
				strAPPID = "扫码签章";
				
			}
			else
			{
				strAPPID = strScanAppName;
			}
			
			if(mapRe.get("msgWrapper") != null)
		 	{
		 		strMsgWrapper = mapRe.get("msgWrapper");
		 	}
		 	else
		 	{
		 		strMsgWrapper = "0";
		 	}
			
			strCertSN = strCert;
		 	operatorType = 12; 
		 	
		 	Cert mCert = certDao.getCertByCertsn(strCertSN.toLowerCase(),mAccountDao.getLoginAccount().getName());
		 	String strSealSN = "";
		 	if(mCert != null)
		 	{
		 		strSealSN = mCert.getSealsn();
		 	}
		 	
		 	doSealScan(strServiecNo, strMessage, strCertSN, strSealSN, strAPPID, strMsgWrapper);
		}
	}
	
	/**
	 * Works like showScanSeal, but for QRSealEx paths the certificate must be stored for the
	 * logged-in account; otherwise a toast is shown and the activity backs out. doSealScanEx takes
	 * the certificate serial instead of a seal serial.
	 */
	private void showScanSealEx(String qrCode)
	{
		Map<String, String> mapRe = WebUtil.getParamURLRequest(qrCode);
	 	String urlPath = WebUtil.getUrlPath(qrCode);
	 	String strCert = "";
	 	if(mapRe.get("certsn") != null)
	 	{
	 		strCert = mapRe.get("certsn");
	 	}
	 	if(mapRe.get("certSN") != null)
	 	{
	 		strCert = mapRe.get("certSN");
	 	}
	 	
		if(urlPath.toLowerCase().indexOf("QRLogin".toLowerCase()) != -1)
		{
		 	operatorType = 6;
		}
		else if(urlPath.toLowerCase().indexOf("QRSignEx".toLowerCase()) != -1)
		{
		 	operatorType = 9;
		}
		else if(urlPath.toLowerCase().indexOf("QREnvelopeDecrypt".toLowerCase()) != -1)
		{
		 	operatorType = 10;
		}
		else if(urlPath.toLowerCase().indexOf("QRSign".toLowerCase()) != -1)
		{
		 	operatorType = 7;
		}
		else if(urlPath.toLowerCase().indexOf("QRSeal".toLowerCase()) != -1 && urlPath.toLowerCase().indexOf("QRSealEx".toLowerCase()) == -1)
		{
			strServiecNo = mapRe.get("bizSN");
			strMessage = mapRe.get("message");
			if("".equals(strScanAppName))
			{
				strAPPID = "扫码签章";
				
			}
			else
			{
				strAPPID = strScanAppName;
			}
			
			if(mapRe.get("msgWrapper") != null)
		 	{
		 		strMsgWrapper = mapRe.get("msgWrapper");
		 	}
		 	else
		 	{
		 		strMsgWrapper = "0";
		 	}
			
			strCertSN = strCert;
		 	operatorType = 11; 
		 	
		 	Cert mCert = certDao.getCertByCertsn(strCertSN.toLowerCase(),mAccountDao.getLoginAccount().getName());
		 	String strSealSN = "";
		 	if(mCert != null)
		 	{
		 		strSealSN = mCert.getSealsn();
		 	}
		 	
		 	doSealScan(strServiecNo, strMessage, strCertSN, strSealSN, strAPPID, strMsgWrapper);
		}
		else if(urlPath.toLowerCase().indexOf("QRSealEx".toLowerCase()) != -1)
		{
			strServiecNo = mapRe.get("bizSN");
			strMessage = mapRe.get("message");
			if("".equals(strScanAppName))
			{
				strAPPID = "扫码签章";
				
			}
			else
			{
				strAPPID = strScanAppName;
			}
			
			if(mapRe.get("msgWrapper") != null)
		 	{
		 		strMsgWrapper = mapRe.get("msgWrapper");
		 	}
		 	else
		 	{
		 		strMsgWrapper = "0";
		 	}
			
			strCertSN = strCert;
		 	operatorType = 12; 
		 	
		 	Cert mCert = certDao.getCertByCertsn(strCertSN.toLowerCase(),mAccountDao.getLoginAccount().getName());
		 	if(mCert == null)
		 	{
		 		Toast.makeText(DaoScanActivity.this, "指定证书不存在", Toast.LENGTH_SHORT).show();
				onBackPressed();
				return;
		 	}
		 	
		 	doSealScanEx(strServiecNo, strMessage, strCertSN, strAPPID, strMsgWrapper);
		}
	}
	
	// 扫码
	private void showScanCert(int operateType, String url, String bizSN, String info)
	{
	 	Intent intent = new Intent(DaoScanActivity.this,DaoActivity.class);
	 	Bundle bundle = new Bundle();
	 	bundle.putString("ScanSDKDao", "scan"); 
	 	
	 	bundle.putString("ServiecNo", bizSN);
	 	bundle.putString("OriginInfo", info);
	 	bundle.putString("AppName", strAppName);
	 	// Either an isjason extra of "1" or JSON mode adds IsJson.
	 	if("1".equals(strIsJason))
	 	{
		 	bundle.putString("IsJson", "IsJson");
	 	}
	 	
	 	if(isJSONDate == true)
	 	{
		 	bundle.putString("IsJson", "IsJson");
	 	}
	 	
	 	if(! ("".equals(strCertID)))
	 	{
		 	bundle.putString("CertID", strCertID);
	 	}
	 	if(! ("".equals(strCertPwd)))
	 	{
		 	bundle.putString("CertPwd", strCertPwd);
	 	}
	 	
	 	if(! ("0".equals(strScanAlgType)))
	 	{
		 	bundle.putString("AlgType", strScanAlgType);
	 	}
	 	
		if(operateType == 6)
		{
		 	bundle.putString("OperateState", "1");
		}
		else if(operateType == 7)
		{
		 	bundle.putString("OperateState", "2");
		 	bundle.putString("MsgWrapper", strMsgWrapper);
		}
		else if(operateType == 9)
		{
		 	bundle.putString("OperateState", "3");
		 	bundle.putString("MsgWrapper", strMsgWrapper);
		 	
		 	if(isSignEx)
			{ //批量签名是明文
		 		bundle.putString("IsSignEx", "isSignEx");
			}
		}
		else if(operateType == 10)
		{
		 	bundle.putString("OperateState", "4");
		 	bundle.putString("CertSN", strCertSN);
		}
	 	
	 	intent.putExtras(bundle); 
	 	intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	 	
	 	startActivityForResult(intent, SCAN_CODE); 
	}
	
	/**
	 * On the UI thread, acquires a screen-bright wake lock and shows a non-cancelable progress
	 * dialog, then sends the signed result from a worker thread. The worker builds the request for
	 * operatorType, picks the URL, posts it with a timeout argument of 5000, reads seal responses,
	 * stores CertSN and SignMsg, and reports through handler. A null signature sends nothing and
	 * posts no message; the worker only dismisses the dialog and releases the lock.
	 */
	private void doScan(final String strServiceNo, final String strMessage, final String strSign, final String strCert, final String strCertSN, final String strIDNumber, final String strCertType, final String strAPPID, final String strMsgWrapper)
	{
		wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
			    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Login");
		
		wakeLock.acquire();
		
		progDialog = new ProgressDialog(DaoScanActivity.this);
		if(operatorType == 7)
		{
			progDialog.setMessage("正在签名...");
		}
		else if(operatorType == 6)
		{
			progDialog.setMessage("正在登录...");
		}
		else if(operatorType == 10)
		{
			progDialog.setMessage("正在解密...");
		}
		else if (operatorType == 9)
		{
			progDialog.setMessage("正在批量签名...");
		}
		else if (operatorType == 11)
		{
			progDialog.setMessage("正在签章...");
		}
		else if (operatorType == 12)
		{
			progDialog.setMessage("正在签章...");
		}
		
		progDialog.setCancelable(false);
		progDialog.show();
		
		new Thread()
		{
			public void run()
			{
				if(strSign != null)
				{
					Map<String, String> map = new HashMap<String, String>();
					String postData = "";
					JSONObject resJson = null;
					
					if(operatorType == 7)
					{
						map.put("bizSN", strServiceNo);
						map.put("appID", strAPPID);
						
						try
						{
							// The id number is enveloped with the PUBLIC_KEY preference when one
							// is stored. Any failure falls back to the plain value, so the request
							// is still sent.
							if(!"".equals(sharedPrefs.getString("PUBLIC_KEY", "")))
							{
								map.put("idNumber", PKIUtil.envelopeByPublicKey(strIDNumber, sharedPrefs.getString("PUBLIC_KEY", "")));
							}
							else
							{
								map.put("idNumber", strIDNumber);
							}
		            	}
						catch (Exception e)
						{
							map.put("idNumber", strIDNumber);
			            }
						
						map.put("cert",strCert);
						map.put("message", strMessage);
						map.put("signature",strSign);
						// The signature is sent under both signature and signatureValue.
						map.put("signatureValue",strSign);
						map.put("msgWrapper",strMsgWrapper);
						map.put("certSN",strCertSN);
						
						// The JSON and non-JSON variants differ only in the casing of the RSA
						// name: "SHA256WithRSA" against "SHA256withRSA". SM2 certificate types get
						// SM3WithSM2, the two enterprise type names get certType "2", and all
						// other types get "1".
						if(isJSONDate)
						{
							if("个人移动证书_ALDEREL_SM2".equals(strCertType))
							{
								map.put("sigAlg", "SM3WithSM2");
								map.put("signatureAlgorithm", "SM3WithSM2");
								map.put("certType", "1");
							}
							else if("一证通企业身份证书_SM2".equals(strCertType))
							{
								map.put("sigAlg", "SM3WithSM2");
								map.put("signatureAlgorithm", "SM3WithSM2");
								map.put("certType", "2");
							}
							else if("一证通企业身份证书".equals(strCertType))
							{
								map.put("sigAlg", "SHA256WithRSA");
								map.put("signatureAlgorithm", "SHA256WithRSA");
								map.put("certType", "2");
							}
							else
							{
								map.put("sigAlg", "SHA256WithRSA");
								map.put("signatureAlgorithm", "SHA256WithRSA");
								map.put("certType", "1");
							}
						}
						else
						{
							if("个人移动证书_ALDEREL_SM2".equals(strCertType))
							{
								map.put("sigAlg", "SM3WithSM2");
								map.put("signatureAlgorithm", "SM3WithSM2");
								map.put("certType", "1");
							}
							else if("一证通企业身份证书_SM2".equals(strCertType))
							{
								map.put("sigAlg", "SM3WithSM2");
								map.put("signatureAlgorithm", "SM3WithSM2");
								map.put("certType", "2");
							}
							else if("一证通企业身份证书".equals(strCertType))
							{
								map.put("sigAlg", "SHA256withRSA");
								map.put("signatureAlgorithm", "SHA256withRSA");
								map.put("certType", "2");
							}
							else
							{
								map.put("sigAlg", "SHA256withRSA");
								map.put("signatureAlgorithm", "SHA256withRSA");
								map.put("certType", "1");
							}
						}
					}
					else if(operatorType == 6)
					{
						map.put("bizSN", strServiceNo);
						map.put("appID", strAPPID);
		            	
		            	try
						{
		            		if(!"".equals(sharedPrefs.getString("PUBLIC_KEY", "")))
		            		{
		            			map.put("idNumber", PKIUtil.envelopeByPublicKey(strIDNumber, sharedPrefs.getString("PUBLIC_KEY", "")));
		            		}
		            		else
		            		{
		            			map.put("idNumber", strIDNumber);
		            		}
		            	}
						catch (Exception e)
						{
							map.put("idNumber", strIDNumber);
			            }
		            	
						map.put("randomNumber",strMessage);
						map.put("cert",strCert);
						map.put("message",strMessage);
						map.put("signature",strSign);
						map.put("signatureValue",strSign);
						map.put("certSN",strCertSN);
						
						// Login also sends the logged-in account's accountUID, and message and
						// randomNumber carry the same value.
						map.put("accountUID", mAccountDao.getLoginAccount().getAccountuid());
						
						if(isJSONDate)
						{
							if("个人移动证书_ALDEREL_SM2".equals(strCertType))
							{
								map.put("sigAlg", "SM3WithSM2");
								map.put("signatureAlgorithm", "SM3WithSM2");
								map.put("certType", "1");
							}
							else if("一证通企业身份证书_SM2".equals(strCertType))
							{
								map.put("sigAlg", "SM3WithSM2");
								map.put("signatureAlgorithm", "SM3WithSM2");
								map.put("certType", "2");
							}
							else if("一证通企业身份证书".equals(strCertType))
							{
								map.put("sigAlg", "SHA256WithRSA");
								map.put("signatureAlgorithm", "SHA256WithRSA");
								map.put("certType", "2");
							}
							else
							{
								map.put("sigAlg", "SHA256WithRSA");
								map.put("signatureAlgorithm", "SHA256WithRSA");
								map.put("certType", "1");
							}
						}
						else
						{
							if("个人移动证书_ALDEREL_SM2".equals(strCertType))
							{
								map.put("sigAlg", "SM3WithSM2");
								map.put("signatureAlgorithm", "SM3WithSM2");
								map.put("certType", "1");
							}
							else if("一证通企业身份证书_SM2".equals(strCertType))
							{
								map.put("sigAlg", "SM3WithSM2");
								map.put("signatureAlgorithm", "SM3WithSM2");
								map.put("certType", "2");
							}
							else if("一证通企业身份证书".equals(strCertType))
							{
								map.put("sigAlg", "SHA256withRSA");
								map.put("signatureAlgorithm", "SHA256withRSA");
								map.put("certType", "2");
							}
							else
							{
								map.put("sigAlg", "SHA256withRSA");
								map.put("signatureAlgorithm", "SHA256withRSA");
								map.put("certType", "1");
							}
						}
					}
					else if (operatorType == 9)
					{
						try
						{
							// Batch requests are a JSON object with every value URL-encoded. The
							// comma-joined messages lose one trailing comma and become a list, so
							// "m1,m2," gives ["m1","m2"]; the signatures are split on commas the
							// same way.
							resJson = new JSONObject();
							resJson.put("bizSN",URLEncoder.encode(strServiceNo, "UTF-8"));
							resJson.put("appID", URLEncoder.encode(strAPPID, "UTF-8"));
							
							try
							{
								if(!"".equals(sharedPrefs.getString("PUBLIC_KEY", "")))
								{
									// The one-argument URLEncoder.encode uses the platform default
									// charset, unlike the UTF-8 calls around it.
									resJson.put("idNumber", URLEncoder.encode(PKIUtil.envelopeByPublicKey(strIDNumber, sharedPrefs.getString("PUBLIC_KEY", ""))));
			            		}
			            		else
								{
			            			resJson.put("idNumber",URLEncoder.encode(strIDNumber, "UTF-8"));
			            		}
			            	}
							catch (Exception e)
							{
								resJson.put("idNumber",URLEncoder.encode(strIDNumber, "UTF-8"));
				            }
							
							resJson.put("cert",URLEncoder.encode(strCert,"UTF-8"));
							// certType is fixed at "1" here, and the algorithm name depends only
							// on whether the upper-cased certificate type contains SM2.
							resJson.put("certType",URLEncoder.encode("1","UTF-8"));
							resJson.put("msgWrapper",URLEncoder.encode(strMsgWrapper,"UTF-8"));
							resJson.put("certSN",URLEncoder.encode(strCertSN,"UTF-8"));
							
							String tmpMessage = strMessage;
							
							if(tmpMessage.endsWith(",") == true)
							{
								tmpMessage = tmpMessage.substring(0, tmpMessage.lastIndexOf(","));
							}
							
							List list = new ArrayList();
							for(int i=0; i< tmpMessage.split(",").length;i++)
							{
								list.add(i, URLEncoder.encode(tmpMessage.split(",")[i].toString(), "UTF-8"));
							}
							
							resJson.element("messages", list);
							
							String tmpSign = strSign;
							List signlist = new ArrayList();
							for(int i=0; i< tmpSign.split(",").length;i++)
							{
								signlist.add(i, URLEncoder.encode(tmpSign.split(",")[i].toString(), "UTF-8"));
							}
							
							resJson.element("signature", signlist);
							resJson.element("signatureValues", signlist);
							
							if(isJSONDate)
							{
								if(strCertType.toUpperCase().contains("SM2"))
								{
									resJson.put("sigAlg",URLEncoder.encode("SM3WithSM2","UTF-8"));
									resJson.put("signatureAlgorithm",URLEncoder.encode("SM3WithSM2","UTF-8"));
								}
								else
								{
									resJson.put("sigAlg",URLEncoder.encode("SHA256WithRSA", "UTF-8"));
									resJson.put("signatureAlgorithm",URLEncoder.encode("SHA256WithRSA","UTF-8"));
								}
							}
							else
							{
								if(strCertType.toUpperCase().contains("SM2"))
								{
									resJson.put("sigAlg",URLEncoder.encode("SM3WithSM2","UTF-8"));
									resJson.put("signatureAlgorithm",URLEncoder.encode("SM3WithSM2","UTF-8"));
								}
								else
								{
									resJson.put("sigAlg",URLEncoder.encode("SHA256withRSA", "UTF-8"));
									resJson.put("signatureAlgorithm",URLEncoder.encode("SHA256withRSA","UTF-8"));
								}
							}
							
						}
						catch (Exception e)
						{
							strScanErr = "请求数据格式错误";
							handler.sendEmptyMessage(LOGIN_SIGN_FAILURE);
						}
					}
					else if (operatorType == 10)
					{
						// For type 10, strSign is sent as message, and the original input goes out
						// as encryptData, enveloped with PUBLIC_KEY when that works.
						map.put("bizSN", strServiceNo);
						map.put("appID", strAPPID);
						map.put("message", strSign);
						map.put("certSN", strCertSN);
		            	
		            	try
						{
		            		if(!"".equals(sharedPrefs.getString("PUBLIC_KEY", "")))
		            		{
		            			map.put("encryptData", PKIUtil.envelopeByPublicKey(strMessage, sharedPrefs.getString("PUBLIC_KEY", "")));
		            		}
		            		else
		            		{
		            			map.put("encryptData", strMessage);
		            		}
		            	}
						catch (Exception e)
						{
							map.put("encryptData", strMessage);
			            }
					}
					else if (operatorType == 11)
					{
						 // The seal signature value is a SHA-256 digest, computed with the SUN
						 // provider, over five '&'-joined fields: the two configured literals
						 // around the business number, the signed hash and the certificate serial.
						 // The form body in postData is what gets posted.
						 String newOriginData = String.format("%s&%s&%s&%s&%s", "YOUR_APP_CODE", strServiceNo, strSign, strCertSN, "YOUR_APP_SECRET");
						 
						try
						{
							String shaDigest = PKIUtil.getSHADigest(newOriginData, "SHA-256", "SUN");
							
							 postData = "AppCode="+URLEncoder.encode("YOUR_APP_CODE", "UTF-8")+
	            			 "&BizSN="+URLEncoder.encode(strServiceNo, "UTF-8")+
	            			 "&HashSign="+URLEncoder.encode(strSign, "UTF-8")+
	            			 "&CertSN="+URLEncoder.encode(strCertSN, "UTF-8")+
	            			 "&SignatureValue="+URLEncoder.encode(shaDigest, "UTF-8");
	            			 
							 map.put("AppCode", "YOUR_APP_CODE");
							 map.put("BizSN", strServiceNo);
							 map.put("HashSign", strSign);
							 map.put("CertSN", strCertSN); 
							 map.put("SignatureValue", shaDigest);
							 
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else if (operatorType == 12)
					{
						// The advanced seal posts a JSON object with key (the business number),
						// index (scanSignCount as text) and base64SignedData (the signature).
						resJson = new JSONObject();
						
						try
						{
							resJson.put("key", strServiceNo);
							resJson.put("index", scanSignCount + "");
							resJson.put("base64SignedData", strSign);
						} catch (Exception e)
						{
							handler.sendEmptyMessage(SEAL_SCAN_FAILURE);
						}
					}
					
		        	try
					{
		        		String strUrlPath = "";
		        		String url;
						// For example, CallbackURL "srv/api/QRSign" outside JSON mode posts to
						// "srv/api", while JSON mode posts to the callback as it stands. Scanner
						// mode cuts the scanned URL's path the same way, and seal types then use
						// strScanSealResult instead. A path without '/' makes substring throw,
						// which ends in LOGIN_SIGN_FAILURE.
						if(scanMode == 0)
						{
							if(isJSONDate)
							{
								url = strCallbackURL;
							}
							else
							{
								url = strCallbackURL.substring(0, strCallbackURL.lastIndexOf("/"));
							}
						}
						else
						{
							strUrlPath = WebUtil.getUrlPath(strScanResult);
							url = strUrlPath.substring(0, strUrlPath.lastIndexOf("/"));
						}
						
						if(operatorType == 11) //签章请求使用签章地址
						{
							url = strScanSealResult;
						}
						else if(operatorType == 12) //签章请求使用签章地址
						{
							url = strScanSealResult;
						}
		        		
						String result;
						if (operatorType == 9)
						{
							// mBScanPost is raised before the batch and generic posts and lowered
							// after each post returns; seal posts do not raise it.
							WebClientUtil.mBScanPost = true; 
							result = WebClientUtil.postJsonArray(url,resJson.toString(),5000,"");
						}
						else if (operatorType == 11)
						{
							result = WebClientUtil.postHttpClientJson(url,postData,5000,"");
						}
						else if (operatorType == 12)
						{
							result = WebClientUtil.postJsonArray(url,resJson.toString(),5000,"");
						}
						else
						{
							WebClientUtil.mBScanPost = true; 
							result = WebClientUtil.postJson(url,map,5000);
						}
		        		
		        		strPrint = result;
			        	WebClientUtil.mBScanPost = false; 
			        	
			        	// For type 11, RetCode "1" means accepted, and a non-empty PdfHash is the
			        	// next hash to sign. Each hash raises scanSealNum, and while that stays
			        	// within scanSignCount the hash and identifiers go into SealSignUtil and
			        	// SEAL_SIGN_SCAN_SUCCESS restarts signing. The return skips the dialog
			        	// cleanup at the end, which handler does instead.
			        	if(operatorType == 11)
						{
							if(!"".equals(strPrint) && strPrint != null && !"null".equals(strPrint))
				        	{
								JSONObject mJson = JSONObject.fromObject(strPrint);
								String strRetCode = "";
								String strRetMsg = "";
								String strBizSN = "";
								String strHashData = "";
								String signUrl = "";
								
								if(mJson.containsKey("RetCode"))
									strRetCode = mJson.getString("RetCode");
								if(mJson.containsKey("RetMsg"))
									strRetMsg = mJson.getString("RetMsg");
								
								if("1".equals(strRetCode)) 
								{
									if(mJson.containsKey("BizSN"))
										strBizSN = mJson.getString("BizSN");
									if(mJson.containsKey("PdfHash"))
										strHashData = mJson.getString("PdfHash");
									if(mJson.containsKey("CertSN"))
										mJson.getString("CertSN");
									if(mJson.containsKey("SignUrl"))
										signUrl = mJson.getString("SignUrl");
									
									if(null != strHashData && !"null".equals(strHashData))
									{
										if("".equals(strHashData))
										{
											isSealSign = false;
										}
										else
										{
											if(scanSignCount < 0)
											{
												if(wakeLock != null)
												{
													wakeLock.release();
												}
												handler.sendEmptyMessage(SEAL_SCAN_FAILURE);
				                            	return;
											}
											else
											{
												scanSealNum++;
												if(scanSealNum <= scanSignCount)
												{
													if(wakeLock != null)
													{
														wakeLock.release();
													}
													isSealSign = true;
													SealSignUtil.context = DaoScanActivity.this;
													// The next submission goes to the SignUrl returned
													// with this hash.
													DaoScanActivity.this.strScanSealResult = signUrl;
													
													SealSignUtil.strBizSN = strBizSN;
													SealSignUtil.strOrgDate = strHashData;
													
													SealSignUtil.strCertSN = strCertSN;
													SealSignUtil.strUniID = strIDNumber;
													SealSignUtil.strAccountName = mAccountDao.getLoginAccount().getName();
													SealSignUtil.strAppID = strAPPID;
													
													handler.sendEmptyMessage(SEAL_SIGN_SCAN_SUCCESS);
					                            	return;
												}
												else
												{
													isSealSign = false;
												}
											}
										}
									}
									else
									{
										handler.sendEmptyMessage(SEAL_SCAN_FAILURE);
									}
								}
								else
								{
									strScanErr = strRetMsg;
									handler.sendEmptyMessage(SEAL_SCAN_FAILURE);
								}
				        	}
							else
							{
								handler.sendEmptyMessage(SEAL_SCAN_FAILURE);
							}
						}
		        		else if(operatorType == 12)
		        		{
		        			// Type 12 responses use code "0" for success and keep supplying a
		        			// digest to sign until complete is true. The flow mirrors type 11 but
		        			// has no count check.
		        			if(!"".equals(strPrint) && strPrint != null && !"null".equals(strPrint))
				        	{
								JSONObject mJson = new JSONObject();
								try
								{
									mJson = JSONObject.fromObject(strPrint);
								} catch (Exception e) {
									strScanErr = "数据格式错误";
									handler.sendEmptyMessage(SEAL_SCAN_FAILURE);
								}
								
								String strRetCode = "";
								String strRetMsg = "";
								String strBizSN = "";
								String strHashData = "";
								String signUrl = "";
								
								if(mJson.containsKey("code"))
									strRetCode = mJson.getString("code");
								if(mJson.containsKey("message"))
									strRetMsg = mJson.getString("message");
								
								if("0".equals(strRetCode)) 
								{
									if(mJson.containsKey("key"))
										strBizSN = mJson.getString("key");
									if(mJson.containsKey("complete"))
										isComplete = mJson.getBoolean("complete");
									if(mJson.containsKey("digest"))
										strHashData = mJson.getString("digest");
									if(mJson.containsKey("certSn"))
										mJson.getString("certSn");
									if(mJson.containsKey("signUrl"))
										signUrl = mJson.getString("signUrl");
									
									if(null != strHashData && !"null".equals(strHashData))
									{
										if("".equals(strHashData))
										{
											isSealSign = false;
										}
										else
										{
											if(scanSignCount < 0)
											{
												if(wakeLock != null)
												{
													wakeLock.release();
												}
												handler.sendEmptyMessage(SEAL_SCAN_FAILURE);
				                            	return;
											}
											else
											{
												if(!isComplete)
												{
													if(wakeLock != null)
													{
														wakeLock.release();
													}
													isSealSign = true;
													SealSignUtil.context = DaoScanActivity.this;
													DaoScanActivity.this.strScanSealResult = signUrl;
													
													SealSignUtil.strBizSN = strBizSN;
													SealSignUtil.strOrgDate = strHashData;
													
													SealSignUtil.strCertSN = strCertSN;
													SealSignUtil.strUniID = strIDNumber;
													SealSignUtil.strAccountName = mAccountDao.getLoginAccount().getName();
													SealSignUtil.strAppID = strAPPID;
													
													handler.sendEmptyMessage(SEAL_SIGN_SCAN_SUCCESS);
					                            	return;
												}
												else
												{
													isSealSign = false;
												}
											}
										}
									}
									else
									{
										handler.sendEmptyMessage(SEAL_SCAN_FAILURE);
									}
								}
								else
								{
									strScanErr = strRetMsg;
									handler.sendEmptyMessage(SEAL_SCAN_FAILURE);
								}
				        	}
							else
							{
								handler.sendEmptyMessage(SEAL_SCAN_FAILURE);
							}
		        		}
		        		
		        		// The parameters are copied into the activity fields that handler's
		        		// success cases read.
		        		DaoScanActivity.this.strCertSN = strCertSN;
		        		strSignMsg = strMessage;
		        		
		        		// In interface mode the log uses the caller's OriginInfo, and in scanner
		        		// mode it uses the parameter. Outside JSON mode the text is URL-decoded
		        		// and then Base64-decoded first, and a decoding error ends in
		        		// LOGIN_SIGN_FAILURE.
		        		if(operatorType == 7)
		        		{
			            	if(scanMode == 0)
							{
			            		if(isJSONDate)
								{
			            			saveLog(OperationLog.LOG_TYPE_SIGN, strCertSN, DaoScanActivity.this.strMessage, DaoScanActivity.this.strMessage, strSign);
								}
								else
								{
									saveLog(OperationLog.LOG_TYPE_SIGN, strCertSN, new String(Base64.decode(URLDecoder.decode(DaoScanActivity.this.strMessage,"UTF-8"))), new String(Base64.decode(URLDecoder.decode(DaoScanActivity.this.strMessage,"UTF-8"))), strSign);
								}
							}
			            	else
			            	{
			            		if(isJSONDate)
			            		{
			            			saveLog(OperationLog.LOG_TYPE_SIGN, strCertSN, strMessage, strMessage, strSign);
			            		}
			            		else
			            		{
			            			saveLog(OperationLog.LOG_TYPE_SIGN, strCertSN, new String(Base64.decode(URLDecoder.decode(strMessage,"UTF-8"))), new String(Base64.decode(URLDecoder.decode(strMessage,"UTF-8"))), strSign);
			            		}
			            	}
			            	
			            	handler.sendEmptyMessage(LOGIN_SIGN_SUCCESS);
		        		}
			        	else if(operatorType == 6)
			            {
		        			if(scanMode == 0)
							{
		        				saveLog(OperationLog.LOG_TYPE_LOGIN, strCertSN, strServiceNo, strCallbackURL, strSign);
			            	}
			            	else
			            	{
			            		saveLog(OperationLog.LOG_TYPE_LOGIN, strCertSN, strServiceNo, strUrlPath, strSign);
			            	}
			            	handler.sendEmptyMessage(LOGIN_SIGN_SUCCESS);
			            }
			        	else if(operatorType == 9)
			            {
			            	if(scanMode == 0)
							{
			            		if(isJSONDate)
			            		{
			            			// Batch logs drop everything from the last comma, so "m1,m2,"
			            			// is logged as "m1,m2".
			            			saveLog(OperationLog.LOG_TYPE_SIGNEX, strCertSN, DaoScanActivity.this.strMessage.substring(0,DaoScanActivity.this.strMessage.lastIndexOf(",")), DaoScanActivity.this.strMessage.substring(0,DaoScanActivity.this.strMessage.lastIndexOf(",")), strSign);
			            		}
			            		else
			            		{
			            			saveLog(OperationLog.LOG_TYPE_SIGNEX, strCertSN, new String(Base64.decode(URLDecoder.decode(DaoScanActivity.this.strMessage.substring(0,DaoScanActivity.this.strMessage.lastIndexOf(",")),"UTF-8"))), new String(Base64.decode(URLDecoder.decode(DaoScanActivity.this.strMessage.substring(0,DaoScanActivity.this.strMessage.lastIndexOf(",")),"UTF-8"))), strSign);
			            		}
			            	}
			            	else
			            	{
			            		if(isJSONDate)
			            		{
			            			saveLog(OperationLog.LOG_TYPE_SIGNEX, strCertSN, strMessage.substring(0,strMessage.lastIndexOf(",")), strMessage.substring(0,strMessage.lastIndexOf(",")), strSign);
			            		}
			            		else
			            		{
			            			saveLog(OperationLog.LOG_TYPE_SIGNEX, strCertSN, new String(Base64.decode(URLDecoder.decode(strMessage.substring(0,strMessage.lastIndexOf(",")),"UTF-8"))), new String(Base64.decode(URLDecoder.decode(strMessage.substring(0,strMessage.lastIndexOf(",")),"UTF-8"))), strSign);
			            		}
			            	}
			            	
			            	handler.sendEmptyMessage(LOGIN_SIGN_SUCCESS);
			            }
			        	else if(operatorType == 10)
			        	{
			        		if(scanMode == 0)
							{
			        			saveLog(OperationLog.LOG_TYPE_ENVELOP_DECRYPT, strCertSN, strMessage, strMessage, strSign);
			            	}
			            	else
			            	{
			            		saveLog(OperationLog.LOG_TYPE_ENVELOP_DECRYPT, strCertSN, strMessage, strMessage, strSign);
			            	}
			            	handler.sendEmptyMessage(LOGIN_SIGN_SUCCESS);
			        	}
			        	else if(operatorType == 11)
			            {
			        		handler.sendEmptyMessage(SEAL_SCAN_SUCCESS);
			            }
			        	else if(operatorType == 12)
			            {
			        		handler.sendEmptyMessage(SEAL_SCAN_SUCCESS);
			            }
	        			else if(isSealEx) //扫码签章高级版
	            		{
	        				handler.sendEmptyMessage(SEAL_SCAN_SUCCESS);
	            		}
	        			else
	        			{
	        				handler.sendEmptyMessage(LOGIN_SIGN_SUCCESS);
	        			}
					}
					catch (Exception e)
					{
						strScanErr = e.getMessage();
						handler.sendEmptyMessage(LOGIN_SIGN_FAILURE);
					}
				}
				
				// Reached on every path except the early returns in the seal branches, which
				// release the lock themselves and leave the dialog to handler.
				if (progDialog.isShowing())
	    		{	
					progDialog.dismiss();
				}
				
				if(wakeLock != null)
				{
					wakeLock.release();
				}
			}
		}.start();
	}
	
	/**
	 * doScan, doSealScan, doSealScanEx and handler share these, and each do* call replaces both.
	 */
	private ProgressDialog progDialog = null;
	private PowerManager.WakeLock wakeLock = null;
	
	/**
	 * First step of a standard seal. It posts the business number, the seal serial and a SHA-256
	 * signature value as a form to strScanSealResult, then turns a RetCode "1" response into a
	 * QRSeal URL carrying the PDF hash and hands it to the UI thread through
	 * SEALINFO_SCAN_SUCCESS. A null seal serial sends nothing.
	 */
	private void doSealScan(final String strServiceNo, final String strMessage, final String strCertSN, final String strSealSN, final String strAPPID, final String strMsgWrapper)
	{
		wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
			    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Login");
		
		wakeLock.acquire();
		
		progDialog = new ProgressDialog(DaoScanActivity.this);
		if(operatorType == 7)
		{
			progDialog.setMessage("正在签名...");
		}
		else if(operatorType == 6)
		{
			progDialog.setMessage("正在登录...");
		}
		else if(operatorType == 10)
		{
			progDialog.setMessage("正在解密...");
		}
		else if (operatorType == 9)
		{
			progDialog.setMessage("正在批量签名...");
		}
		else if (operatorType == 11)
		{
			progDialog.setMessage("正在提交签章数据...");
		}
		else if (operatorType == 12)
		{
			progDialog.setMessage("正在提交签章数据...");
		}
		
		progDialog.setCancelable(false);
		progDialog.show();
		
		new Thread()
		{
			public void run()
			{
				if(strSealSN != null)
				{
					String postData = "";
					
					try
					{
						if (operatorType == 11)
						{
							// The digest covers four '&'-joined fields: the two configured
							// literals around the business number and the seal serial. postData
							// stays empty for any other operator type.
							String newOriginData = String.format("%s&%s&%s&%s", "YOUR_APP_CODE", strServiceNo, strSealSN, "YOUR_APP_SECRET");
							String shaDigest = PKIUtil.getSHADigest(newOriginData, "SHA-256", "SUN");
							String postData1 = "";
							
							 postData1 = "AppCode="+URLEncoder.encode("YOUR_APP_CODE", "UTF-8")+
	            			 "&BizSN="+URLEncoder.encode(strServiceNo, "UTF-8")+
	            			 "&SealSN="+URLEncoder.encode(strSealSN, "UTF-8")+
	            			 "&SignatureValue="+URLEncoder.encode(shaDigest, "UTF-8");
	            			 
							 postData += postData1;
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(SEALINFO_SCAN_FAILURE);
					}
					
		        	try
					{
		        		String strPostUrl = WebUtil.getUrlPath(strScanResult);
		        		String url = strScanSealResult;
		        		// The test and the replace use lowercase text, so "srv/qrseal" becomes
		        		// "srv" while a mixed-case segment is kept.
		        		if(url.indexOf("QRSeal".toLowerCase()) != -1)
			    		{
		        			url = url.replace("/"+"QRSeal".toLowerCase(), "");
			    		}
						String result;
						if (operatorType == 9)
						{
							JSONObject resJson = null;
							WebClientUtil.mBScanPost = true; 
							result = WebClientUtil.postJsonArray(url,resJson.toString(),5000,"");
						}
						else
						{
							WebClientUtil.mBScanPost = true; 
							result = WebClientUtil.postHttpClientJson(url,postData,5000,"");
						}
		        		
		        		strPrint = result;
			        	WebClientUtil.mBScanPost = false; 
			        	
						if(!"".equals(strPrint) && strPrint != null && !"null".equals(strPrint))
			        	{
							// RetCode "1" is success here, as in doScan's type 11; any other code
							// passes RetMsg on as the error.
							JSONObject mJson = JSONObject.fromObject(strPrint);
							String strRetCode = "";
							String strRetMsg = "";
							String strBizSN = "";
							String strHashData = "";
							String signUrl = ""; 
							String strScanSealErr = "";
							
							if(mJson.containsKey("RetCode"))
								strRetCode = mJson.getString("RetCode");
							if(mJson.containsKey("RetMsg"))
								strRetMsg = mJson.getString("RetMsg");
							
							if("1".equals(strRetCode)) 
							{
								if(mJson.containsKey("BizSN"))
									strBizSN = mJson.getString("BizSN");
								if(mJson.containsKey("PdfHash"))
									strHashData = mJson.getString("PdfHash");
								if(mJson.containsKey("CertSN"))
									mJson.getString("CertSN");
								if(mJson.containsKey("SignUrl"))
									signUrl = mJson.getString("SignUrl");
								// SignCount sets the limit doScan compares scanSealNum against,
								// and a non-empty SignUrl becomes the next request target.
								if(mJson.containsKey("SignCount"))
									scanSignCount = mJson.getInt("SignCount");
								
								if(!"".equals(signUrl))
								{
									strScanSealResult = signUrl;
								}
								
								// With signUrl "srv", BizSN "b1", PdfHash "h", certificate "c" and
								// msgWrapper "1", the URL is
								// "srv/QRSeal?bizSN=b1&message=h&msgWrapper=1&certsn=c". Any other
								// msgWrapper leaves that parameter out.
								if("1".equals(strMsgWrapper))
								{
									strScanSealErr = String.format("%s/%s?bizSN=%s&message=%s&msgWrapper=%s&certsn=%s", signUrl, "QRSeal", strBizSN, strHashData, strMsgWrapper, strCertSN);
								}
								else
								{
									strScanSealErr = String.format("%s/%s?bizSN=%s&message=%s&certsn=%s", signUrl, "QRSeal", strBizSN, strHashData, strCertSN);
								}
								
								strScanErr = strScanSealErr;
								handler.sendEmptyMessage(SEALINFO_SCAN_SUCCESS);
							}
							else
							{
								strScanErr = strRetMsg;
								handler.sendEmptyMessage(SEALINFO_SCAN_FAILURE);
							}
			        	}
						else
						{
							handler.sendEmptyMessage(SEALINFO_SCAN_FAILURE);
						}
					}
					catch (Exception e)
					{
						handler.sendEmptyMessage(SEALINFO_SCAN_FAILURE);
					}
				}
				
				if (progDialog.isShowing())
	    		{	
					progDialog.dismiss();
				}
				
				if(wakeLock != null)
				{
					wakeLock.release();
				}
			}
		}.start();
	}
	
	/**
	 * Advanced-seal counterpart of doSealScan. For type 12 it sends zwdt_access_token carrying the
	 * message through getHttpClientJson, which also gets the message as its last argument, and
	 * reads a response with code "0", key, digest, certSn, signUrl and index. On success it builds
	 * a QRSealEx URL with the server's certificate serial, sets isSealEx and posts
	 * SEALINFO_SCAN_SUCCESS.
	 */
	private void doSealScanEx(final String strServiceNo, final String strMessage, final String strCertSN, final String strAPPID, final String strMsgWrapper)
	{
		wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
			    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Login");
		
		wakeLock.acquire();
		
		progDialog = new ProgressDialog(DaoScanActivity.this);
		if(operatorType == 7)
		{
			progDialog.setMessage("正在签名...");
		}
		else if(operatorType == 6)
		{
			progDialog.setMessage("正在登录...");
		}
		else if(operatorType == 10)
		{
			progDialog.setMessage("正在解密...");
		}
		else if (operatorType == 9)
		{
			progDialog.setMessage("正在批量签名...");
		}
		else if (operatorType == 11)
		{
			progDialog.setMessage("正在提交签章数据...");
		}
		else if (operatorType == 12)
		{
			progDialog.setMessage("正在提交签章数据...");
		}
		
		progDialog.setCancelable(false);
		progDialog.show();
		
		new Thread()
		{
			public void run()
			{
				if(strCertSN != null)
				{
					String postData = "";
					
					try
					{
						if (operatorType == 11)
						{
							// For type 11 the body matches doSealScan's, except that the
							// certificate serial is sent as SealSN.
							String newOriginData = String.format("%s&%s&%s&%s", "YOUR_APP_CODE", strServiceNo, strCertSN, "YOUR_APP_SECRET");
							String shaDigest = PKIUtil.getSHADigest(newOriginData, "SHA-256", "SUN");
							String postData1 = "";
							
							 postData1 = "AppCode="+URLEncoder.encode("YOUR_APP_CODE", "UTF-8")+
	            			 "&BizSN="+URLEncoder.encode(strServiceNo, "UTF-8")+
	            			 "&SealSN="+URLEncoder.encode(strCertSN, "UTF-8")+
	            			 "&SignatureValue="+URLEncoder.encode(shaDigest, "UTF-8");
	            			 
							 postData += postData1;
						}
						else if (operatorType == 12)
						{
							String zwdt_access_token = strMessage;
							String postData1 = "";
								
							postData1 = "zwdt_access_token="+URLEncoder.encode(zwdt_access_token, "UTF-8");
							postData += postData1;
						}
					} catch (Exception e)
					{
						handler.sendEmptyMessage(SEALINFO_SCAN_FAILURE);
					}
					
		        	try
					{
		        		String strPostUrl = WebUtil.getUrlPath(strScanResult);
		        		String url = strScanSealResult;
						String result;
						if (operatorType == 9)
						{
							JSONObject resJson = null;
							WebClientUtil.mBScanPost = true; 
							result = WebClientUtil.postJsonArray(url,resJson.toString(),5000,"");
						}
						else if (operatorType == 12)
						{
							result = WebClientUtil.getHttpClientJson(url,postData,5000,strMessage);
						}
						else
						{
							WebClientUtil.mBScanPost = true; 
							result = WebClientUtil.postHttpClientJson(url,postData,5000,"");
						}
		        		
		        		strPrint = result;
			        	WebClientUtil.mBScanPost = false; 
			        	
						if(!"".equals(strPrint) && strPrint != null && !"null".equals(strPrint))
			        	{
							JSONObject mJson = new JSONObject();
							try
							{
								mJson = JSONObject.fromObject(strPrint);
							}
							catch (Exception e)
							{
								strScanErr = "数据格式错误";
								handler.sendEmptyMessage(SEALINFO_SCAN_FAILURE);
							}
							
							String strRetCode = "";
							String strRetMsg = "";
							String strBizSN = "";
							String strHashData = "";
							String strRetCertSN = "";
							String signUrl = ""; 
							String strScanSealErr = "";
							
							if(mJson.containsKey("code"))
								strRetCode = mJson.getString("code");
							if(mJson.containsKey("message"))
								strRetMsg = mJson.getString("message");
							
							if("0".equals(strRetCode)) 
							{
								if(mJson.containsKey("key"))
									strBizSN = mJson.getString("key");
								if(mJson.containsKey("digest"))
									strHashData = mJson.getString("digest");
								if(mJson.containsKey("certSn"))
									strRetCertSN = mJson.getString("certSn");
								if(mJson.containsKey("signUrl"))
									signUrl = mJson.getString("signUrl");
								// index becomes scanSignCount, which doScan sends back as index
								// and checks for a negative value.
								if(mJson.containsKey("index"))
									scanSignCount = mJson.getInt("index");
								
								if(!"".equals(signUrl))
								{
									strScanSealResult = signUrl;
								}
								
								if("1".equals(strMsgWrapper))
								{
									strScanSealErr = String.format("%s/%s?bizSN=%s&message=%s&msgWrapper=%s&certsn=%s", signUrl, "QRSealEx", strBizSN, strHashData, strMsgWrapper, strRetCertSN);
								}
								else
								{
									strScanSealErr = String.format("%s/%s?bizSN=%s&message=%s&certsn=%s", signUrl, "QRSealEx", strBizSN, strHashData, strRetCertSN);
								}
								
				        		isSealEx = true;
				        		strScanErr = strScanSealErr;
				        		handler.sendEmptyMessage(SEALINFO_SCAN_SUCCESS);
							}
							else
							{
								strScanErr = strRetMsg;
								handler.sendEmptyMessage(SEALINFO_SCAN_FAILURE);
							}
			        	}
						else
						{
							handler.sendEmptyMessage(SEALINFO_SCAN_FAILURE);
						}
					} catch (Exception e)
					{
						handler.sendEmptyMessage(SEALINFO_SCAN_FAILURE);
					}
				}
				
				if (progDialog.isShowing())
	    		{	
					progDialog.dismiss();
				}
				
				if(wakeLock != null)
				{
					wakeLock.release();
				}
			}
		}.start();
	}
	
	/**
	 * Starts the operation after onCreate or onResume. In interface mode, seal types go to
	 * doSealScan or doSealScanEx with CallbackURL as the seal target, and all others go straight
	 * to DaoActivity; scanner mode opens CaptureActivity. Exceptions, such as a missing CertSN
	 * extra for seal types, are only printed and leave the activity open.
	 */
	private void checkCert()
	{
		try
		{
			mData = getData();
			
			if(scanMode == 0)
			{
				if(operatorType == 11)
				{
					strScanSealResult = strCallbackURL;
					
					// The seal serial comes from the stored certificate; when none matches,
					// doSealScan still runs with an empty serial.
					Cert mCert = certDao.getCertByCertsn(strCertSN.toLowerCase(),mAccountDao.getLoginAccount().getName());
					String strSealSN = "";
					if(mCert != null)
					{
						strSealSN = mCert.getSealsn();
					}
					
					doSealScan(strServiecNo, strMessage, strCertSN, strSealSN, strAPPID, strMsgWrapper);
				}
				else if(operatorType == 12)
				{
					strScanSealResult = strCallbackURL;
					
					Cert mCert = certDao.getCertByCertsn(strCertSN.toLowerCase(),mAccountDao.getLoginAccount().getName());
					// The advanced seal refuses to run without a stored certificate matching the
					// caller's CertSN.
					if(mCert == null)
					{
						Toast.makeText(DaoScanActivity.this, "指定证书不存在", Toast.LENGTH_SHORT).show();
						onBackPressed();
						return;
					}
					
					doSealScanEx(strServiecNo, strMessage, strCertSN, strAPPID, strMsgWrapper);
				}
				else
				{
					isSealEx = false;
					showScanCert(operatorType, strCallbackURL, strServiecNo, strMessage);
				}
			}
			else
			{
				showScanDlg();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts the account name and getPWDHash of the stored password as a form to the
	 * UMSP_Service_LoginEx resource URL, using the WebService_Timeout resource as the timeout. It
	 * returns false on any exception and true once the response parses, whatever its result code.
	 */
	private Boolean loginUMSPService(String strAccountName) throws Exception
	{
		try
		{
			String strTimeout = getString(MResource.getIdByName(DaoScanActivity.this, "string",
					"WebService_Timeout"));
			String strAcctWSUrl = getString(MResource.getIdByName(DaoScanActivity.this, "string",
					"UMSP_Service_LoginEx"));
			String strPwdHash = getPWDHash(mAccountDao.getLoginAccount().getPassword());
			
			String postData = "";
			Map<String, String> map = new HashMap<String, String>();
			
			map.put("AccountName",strAccountName);
		 	map.put("PwdHash",strPwdHash);
		 	
		 	String result;
			try
			{
				postData = "AccountName=" + URLEncoder.encode(strAccountName, "UTF-8") + "&PwdHash="
						+ URLEncoder.encode(strPwdHash, "UTF-8");
				result = WebClientUtil.getHttpClientPost(strAcctWSUrl, postData,Integer.parseInt(strTimeout));
			}
			catch (Exception e)
			{
				// Network errors are rethrown with a retry hint, and the outer catch then turns
				// them into false.
				if (e.getMessage() == null)
				{
					throw new Exception("用户登录失败：连接服务异常,请重新点击登录");
				}
				else
				{
					throw new Exception("用户登录失败：" + e.getMessage() + " 请重新点击登录");
				}
			}

			GeneralResponse response = JsonUtil.parseJson(result,
					GeneralResponse.class);
			String strRet = response.getResult();
			String strMsg = response.getReturn();
		}
		catch (Exception ex)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Posts an empty form to the logout resource URL, then sets the logged-in account's status to
	 * -1 and saves it, whatever the server returns and also when the request throws. It runs on
	 * the caller's thread.
	 */
	private void logoutAccount()
	{
		String strTimeout = getString(MResource.getIdByName(DaoScanActivity.this, "string",
				"WebService_Timeout"));
		String strAcctWSUrl = getString(MResource.getIdByName(DaoScanActivity.this, "string",
				"UMSP_Service_LogoutEx"));
		
		String postData = "";
		Map<String, String> map = new HashMap<String, String>();
		
		try
		{
			String result = WebClientUtil.getHttpClientPost(strAcctWSUrl,postData,Integer.parseInt(strTimeout));
			
			GeneralResponse response = JsonUtil.parseJson(result,
					GeneralResponse.class);
			String strRet = response.getResult();
			String strMsg = response.getReturn();
			if(strRet.equals("0"))
			{
				Account tmpAccont = mAccountDao.getLoginAccount();
				tmpAccont.setStatus(-1);
				mAccountDao.update(tmpAccont);
				
			}
			else if(strRet.equals("1016"))
			{
				Account tmpAccont = mAccountDao.getLoginAccount();
				tmpAccont.setStatus(-1);
				mAccountDao.update(tmpAccont);
			}
			else
			{
	         	Account tmpAccont = mAccountDao.getLoginAccount();
				tmpAccont.setStatus(-1);
				mAccountDao.update(tmpAccont);
			}
		}
		catch (Exception e)
		{
			Account tmpAccont = mAccountDao.getLoginAccount();
			tmpAccont.setStatus(-1);
			mAccountDao.update(tmpAccont);
		}
	}
	
	/**
	 * Returns the number of certificate applications the server lists, or 0 when the call or the
	 * parsing fails or the list is missing.
	 */
	private int getCertListCount()
	{
	 	List<CertApplyInfoLite> certApplyInfoList = null;
        
        try
		{
			String result = GetCertApplyListEx();
			
			GetCertApplyListResponse response = JsonUtil.parseJson(result,GetCertApplyListResponse.class);
		 	String Result = response.getResult();
		 	String ErrMsg = response.getReturn();     	
		 	certApplyInfoList = response.getCertApplyInfoList();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			certApplyInfoList = null;
		}

    	if (certApplyInfoList == null)
    	{
			return 0;
		}
    	else
    	{
			return certApplyInfoList.size();
		}
	}

	/**
	 * Posts an empty form to the UMSP_Service_GetCertApplyListExEx1 resource URL and returns the
	 * raw response; failures propagate to the caller.
	 */
	private String GetCertApplyListEx() throws Exception
	{
		String strTimeout = getString(MResource.getIdByName(DaoScanActivity.this, "string",
				"WebService_Timeout"));
		String strAcctWSUrl = getString(MResource.getIdByName(DaoScanActivity.this, "string",
				"UMSP_Service_GetCertApplyListExEx1"));
		
		String postData = "";
		Map<String, String> map = new HashMap<String, String>();
		
		return WebClientUtil.getHttpClientPost(strAcctWSUrl,postData,Integer.parseInt(strTimeout));
	}

	/**
	 * Rebuilds the static chain list from CertChain.properties in assets. CertChainNum gives the
	 * count and keys CertChain0 to CertChain(n-1) give the entries, so CertChainNum=2 reads
	 * CertChain0 and CertChain1. A missing entry adds null, an error stops reading and keeps what
	 * was added, and the stream is closed in both cases.
	 */
	private void getCertChain()
	{
		Properties prop = new Properties();
		WebClientUtil.mCertChainList.clear();
		
		InputStream input = null;
	
		try
		{
			input = getAssets().open("CertChain.properties");
			prop.load(input);
			
			int nCertChainNum = Integer.parseInt(prop.getProperty("CertChainNum"));
			
			for (int i = 0; i < nCertChainNum; i++)
			{
				String strCertChain = "";
				strCertChain = prop.getProperty(String.format("%s%s", "CertChain",
						i + ""));
				
				WebClientUtil.mCertChainList.add(strCertChain);
			}
		}
		catch (Exception ex)
		{
			String strMsg = ex.getMessage();
		}
		finally
		{
			if(input != null)
			{
				try
				{
					input.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Accepts an app id when, with hyphens removed, it equals one element of the '-'-separated
	 * list in the all-app-info preference, or in the built-in list when that preference is empty.
	 * For example, "ab-cd" becomes "abcd" and matches the list "abcd-ef".
	 */
	private Boolean getAppInfo(String strAPPID)
	{
		strAPPID = strAPPID.replace("-","");
		
		String[] strAllArray;
		if("".equals(sharedPrefs.getString("ALDEREL_SETTINGS_ALL_APP_INFO", "")))
		{
			String baseAppID = "YOUR_APP_ID_LIST";
			strAllArray = baseAppID.split("-");
		}
		else
		{
			strAllArray = sharedPrefs.getString("ALDEREL_SETTINGS_ALL_APP_INFO", "").split("-");
		}
		
		for (int i = 0; i < strAllArray.length; i++)
		{
			if (strAPPID.equals(strAllArray[i]))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Turns JSON QR text into the URL form onActivityResult routes on. As side effects it sets
	 * isJSONDate, strScanAlgType, strScanAppName, isSignEx and, for seals, strScanSealResult. Text
	 * that does not parse as JSON comes back with the braces added above.
	 */
	private String parseJSONScanResult(String qrCode)
	{
		String strRet = "";

		String strScanUrl = strRet;
		String strDecoded = null;
		
		if(qrCode.startsWith("{") == false)
		{
			qrCode = "{"+qrCode;
		}
		if(qrCode.endsWith("}") == false)
		{
			qrCode +="}";
		}
		
		try
		{
			JSONObject infoDecode = JSONObject.fromObject(qrCode);
			String infoDecodeServerURL = ""; //服务URL
        	String infoDecodeActionName = ""; //服务actionName: QRLogin/QRSign/QRSignEx/QREnvelopeDecrypt/QRSeal/QRSealEx
        	String infoDecodeActionServiceNo = ""; //服务号
        	String infoDecodeRandomNumber = ""; //登录时才传
        	String infoDecodeMessages = "";
        	String infoDecodeEncryptData = "";
        	String infoDecodeCertSN = "";
        	int boolQRSignMsgWrapper = 0; //msgWrapper为1时置1
        	
        	if(infoDecode.containsKey("type"))
        	{
        		// A type key switches to the digest schema. Only "DIGEST", in any case, is
        		// handled, and it becomes a QRSealEx request to infoUrl with a random UUID as the
        		// business number; other type values leave the action and the returned string
        		// empty.
        		if("DIGEST".equals(infoDecode.getString("type").toUpperCase()))
        		{
        			infoDecodeServerURL = infoDecode.getString("infoUrl"); //服务URL
                	infoDecodeActionName = "QRSealEx";
                	infoDecodeActionServiceNo = UUID.randomUUID().toString().toLowerCase(); //服务号
        		}
        	}
        	else
        	{
        		infoDecodeServerURL = infoDecode.getString("serviceUrl"); //服务URL
            	infoDecodeActionName = infoDecode.getString("actionName");
            	// Underscores are stripped, so an actionName of "QR_Login" is treated as QRLogin.
            	// An appAlg of SM2 or RSA, in any case, sets 2 or 1, and anything else sets 0.
            	infoDecodeActionName = infoDecodeActionName.replace("_", "");
            	infoDecodeActionServiceNo = infoDecode.getString("bizSN"); //服务号 
            	
        		if(infoDecode.containsKey("appAlg"))
            	{
            		if("SM2".equals(infoDecode.getString("appAlg").toUpperCase()))
            		{
            			strScanAlgType = "2";
            		}
            		else if("RSA".equals(infoDecode.getString("appAlg").toUpperCase()))
            		{
            			strScanAlgType = "1";
            		}
            		else
            		{
            			strScanAlgType = "0";
            		}
            	}
            	else
            	{
            		strScanAlgType = "0";
            	}
        	}
            
        	// A present but empty appID keeps the current app name, and a missing one sets a
        	// built-in default.
        	if(infoDecode.containsKey("appID"))
        	{
        		if(infoDecode.getString("appID") == null ||"".equals(infoDecode.getString("appID")))
        		{
        			
        		}
        		else
        		{
        			strScanAppName = infoDecode.getString("appID");
        		}
        	}
        	else
        	{
        		strScanAppName = "YOUR_APP_ID";
        	}
        	
        	if (infoDecodeActionName.toLowerCase().equals("QRLogin".toLowerCase()))
        	{
        		infoDecodeRandomNumber = infoDecode.getString("randomNumber");
            }
            else if(infoDecodeActionName.toLowerCase().equals("QRSignEx".toLowerCase()))
            {
            	JSONArray mJsonArray = infoDecode.getJSONArray("messages"); 
            	infoDecodeMessages = "";
            	for(int i=0; i< mJsonArray.size();i++)
            	{
            		String tmpMessage = mJsonArray.getString(i); 
            		// Messages are joined with a trailing comma, so ["m1","m2"] becomes "m1,m2,";
            		// doScan and the batch log strip that comma again.
            		infoDecodeMessages += tmpMessage +",";
            	}
            	
            	isSignEx = true;
            }
            else if(infoDecodeActionName.toLowerCase().equals("QREnvelopeDecrypt".toLowerCase()))
            {
            	infoDecodeEncryptData = infoDecode.getString("encryptData");
            	infoDecodeCertSN = infoDecode.getString("certSN");
            }
            else if(infoDecodeActionName.toLowerCase().equals("QRSign".toLowerCase()))
            {
            	// isSignEx may already be true from the SignEx ScanType, in which case a QRSign
            	// payload produces no URL.
            	if(!isSignEx)
            	{
            		infoDecodeMessages = infoDecode.getString("message");
            	}
            }
            else if(infoDecodeActionName.toLowerCase().equals("QRSeal".toLowerCase()))
            {
            	if(infoDecode.containsKey("randomNumber"))
            	{
            		infoDecodeMessages = infoDecode.getString("randomNumber");
            	}
            	
            	if(infoDecode.containsKey("msgWrapper"))
            	{
            		String tmpMsgWrapper = infoDecode.getString("msgWrapper");
            		// msgWrapper is compared as a number, so "01" counts as 1. Non-numeric text
            		// throws, and the whole payload is then returned without conversion.
            		String nTmp = Integer.parseInt(tmpMsgWrapper)+"";
            		if (nTmp.equals("1")) 
            		{
                        boolQRSignMsgWrapper = 1;
                    } 
            	}
            	
            	if(infoDecode.containsKey("certSN"))
            	{
            		infoDecodeCertSN = infoDecode.getString("certSN"); //设置证书序列号
            	}
            }
            else if(infoDecodeActionName.toLowerCase().equals("QRSealEx".toLowerCase()))
            {
            	if(infoDecode.containsKey("randomNumber"))
            	{
            		infoDecodeMessages = infoDecode.getString("randomNumber");
            	}
            	
            	if(infoDecode.containsKey("zwdtAccessToken"))
            	{
            		// When present, zwdtAccessToken replaces randomNumber as the message.
            		infoDecodeMessages = infoDecode.getString("zwdtAccessToken");
            	}
            	
            	if(infoDecode.containsKey("msgWrapper"))
            	{
            		String tmpMsgWrapper = infoDecode.getString("msgWrapper");
            		String nTmp = Integer.parseInt(tmpMsgWrapper)+"";
            		if (nTmp.equals("1")) 
            		{
                        boolQRSignMsgWrapper = 1;
                    } 
            	}
            	
            	if(infoDecode.containsKey("certSN"))
            	{
            		infoDecodeCertSN = infoDecode.getString("certSN"); //设置证书序列号
            	}
            	if(infoDecode.containsKey("certSn"))
            	{
            		// When present, certSn overrides certSN.
            		infoDecodeCertSN = infoDecode.getString("certSn"); //设置证书序列号
            	}
            }
            
            if (infoDecodeActionName.toLowerCase().equals("QRLogin".toLowerCase()))
            {
            	// The action name in the URL uses the canonical spelling, whatever case the
            	// payload used.
            	strScanUrl = String.format("%s/%s?bizSN=%s&randomNumber=%s&appAlg=%s", infoDecodeServerURL, "QRLogin", infoDecodeActionServiceNo, infoDecodeRandomNumber, strScanAlgType);
            }
            else if(infoDecodeActionName.toLowerCase().equals("QRSignEx".toLowerCase()))
            {
            	strScanUrl = String.format("%s/%s?bizSN=%s&messages=%s&appAlg=%s", infoDecodeServerURL, "QRSignEx", infoDecodeActionServiceNo, infoDecodeMessages, strScanAlgType);
            }
            else if(infoDecodeActionName.toLowerCase().equals("QREnvelopeDecrypt".toLowerCase()))
            {
            	strScanUrl = String.format("%s/%s?bizSN=%s&encryptData=%s&certSN=%s&appAlg=%s", infoDecodeServerURL, "QREnvelopeDecrypt", infoDecodeActionServiceNo, infoDecodeEncryptData, infoDecodeCertSN, strScanAlgType);
            }
            else if(infoDecodeActionName.toLowerCase().equals("QRSign".toLowerCase()))
            {
            	if(!isSignEx)
            	{
            		strScanUrl = String.format("%s/%s?bizSN=%s&message=%s&appAlg=%s", infoDecodeServerURL, "QRSign", infoDecodeActionServiceNo, infoDecodeMessages, strScanAlgType);
            	}
            }
            else if(infoDecodeActionName.toLowerCase().equals("QRSeal".toLowerCase()))
            {
            	if(!isSignEx)
            	{
            		if(boolQRSignMsgWrapper == 1)
            		{
            			strScanUrl = String.format("%s/%s?bizSN=%s&message=%s&msgWrapper=%s&certSN=%s&appAlg=%s", infoDecodeServerURL, "QRSeal", infoDecodeActionServiceNo, infoDecodeMessages, boolQRSignMsgWrapper+"", infoDecodeCertSN, strScanAlgType);
            		}
            		else
            		{
            			strScanUrl = String.format("%s/%s?bizSN=%s&message=%s&certSN=%s&appAlg=%s", infoDecodeServerURL, "QRSeal", infoDecodeActionServiceNo, infoDecodeMessages, infoDecodeCertSN, strScanAlgType);
            		}
            	}
            	
            	strScanSealResult = infoDecodeServerURL; //签章请求地址为二维码中的服务URL
            }
            else if(infoDecodeActionName.toLowerCase().equals("QRSealEx".toLowerCase()))
            {
            	strScanUrl = String.format("%s/%s?bizSN=%s&message=%s&certSN=%s&appAlg=%s", infoDecodeServerURL, "QRSealEx", infoDecodeActionServiceNo, infoDecodeMessages, infoDecodeCertSN, strScanAlgType);
            	
            	strScanSealResult = infoDecodeServerURL; //签章请求地址为二维码中的服务URL
            }
            
            strDecoded = strScanUrl;
            // Set only after the whole payload has been converted.
            isJSONDate = true;
		}
		catch (Exception ex)
		{
			strDecoded = qrCode; //非JSON格式串，返回原内容
		}
		
		return strDecoded;
	}
	
	/**
	 * Returns the Base64 text of a SHA-1 digest, computed with the SUN provider, of the password's
	 * bytes in the platform default charset.
	 */
	private String getPWDHash(String pwd)
	{
		String pwdHash = null;
		javasafeengine jse = new javasafeengine();
		
		byte[] newSign1 = jse.digest(pwd.getBytes(), "SHA-1", "SUN");
		pwdHash = new String(Base64.encode(newSign1));
		return pwdHash;
	}
	
	/**
	 * True only when an active network exists and reports itself available; any exception counts
	 * as unavailable.
	 */
	private boolean isNetworkAvailable(Context context)
	{
		boolean isNetworkAvailable =true;
		try
		{
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		    isNetworkAvailable =networkInfo != null && networkInfo.isAvailable();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			isNetworkAvailable = false;
		}

		return isNetworkAvailable;
	}
   
	private void saveLog(int type, String certSN,String origianlData, String signedData, String signatureData)
	{
	}
	
	/**
	 * Replaces progDialog with a new non-cancelable dialog showing the given message.
	 */
	private void showProgDlg(String message)
	{
		Activity context = DaoScanActivity.this;
		progDialog = new ProgressDialog(context);
		progDialog.setMessage(message);
		progDialog.setCancelable(false);
		progDialog.show();
	}
  
	/**
	 * Dismisses and clears progDialog only when it is showing, and releases the wake lock whenever
	 * one is set.
	 */
	private void closeProgDlg()
	{
		if (progDialog != null && progDialog.isShowing())
		{
			progDialog.dismiss();
			progDialog = null;
		}
		
		if(wakeLock != null)
		{
			wakeLock.release();
		}
	}
	
	private void ShowLogin()
	{
	}
}
