package com.alderel.umplus.dao;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.alderel.umplus.activity.CertBizsListActivity;
import com.alderel.umplus.activity.DaoActivity;
import com.alderel.umplus.activity.GetSMSCodeActivity;
import com.alderel.umplus.activity.SetCertPwdActivity;
import com.alderel.umplus.func.UniTrustFunc;
import com.alderel.umplus.model.CertBizs;
import java.lang.reflect.Field;
import java.util.ArrayList;
import net.sf.json.JSONObject;
import org.spongycastle.util.encoders.Base64;

/**
 * Collects request parameters in fields; each show* method reports its outcome as JSON
 * {returnCode, returnMsg[, result]} via Result.setPayResult and then ShowResultDlg(operateState).
 * A returnCode of 0 means success.
 */
public class MainActivity extends Activity {

	private String strResult = "";
	private String strServiecNo = "";
	private String strCertType = "";		//证书类型
	private String strAppName = "";			//应用名
	private String strUniCode = "";			//统一身份标识
	private String strAccName = "";			//账户名
	private String strAccPwd = "";			//账户口令
	private String strAuthKeyID = "";			//认证密钥ID
	private String strSignAlg = "";				//签名算法
	private String strSignature = "";			//签名信息
	
	private String strTokenID = "";			//登录令牌
	private String strCommonName = "";			//用户名称
	private String strPaperType = "";			//证件类型
	private String strPaperNo = "";				//证件号
	private String strCreditNumber = "";		//统一信用代码
	private String strOrganizationCode = "";	//组织机构代码
	private String strIcRegistrationNumber = "";		//工商注册号
	private String strTaxationNumber = "";	//税务登记号
	private String strInstitutionsNumber = "";		//事业单位证书号
	private String strInsuranceNumber = "";		//社保证书号
	private String strAgentName = "";			//申请代理人名称
	private String strAgentMobile = "";			//申请代理人联系方式
	
	private String strAgentPaperType = "1";			//申请代理人证件类型
	private String strAgentPaperNO = "";			//申请代理人证件号
	private String strAgentEmail ="";				//申请代理人邮箱
	
	private String strValidity = "3";			//证书有效期
	private String strCertPwd = "";				//证书保护口令
	
	private String strDevType = "1";			//设备类型
	
	private String strCertID = "";				//证书ID
	private String strOldCertPwd = "";				//旧证书保护口令
	
	private String strNewCertPwd = "";				//新证书保护口令
	private String strOCRFlag = "";
	private String strOCRKey = "";
	private String strExtInfos = "";
	
	private Boolean bNeedTip = true;			//是否需要提示
	private Boolean bNeedFaceAuth = false;			//是否需要人脸识别
	private Boolean bIsDebug = false;			//是否是调试模式
	
	private String strBGColor = "";			//背景色
	private String strTextColor = "";		//前景字体色
	
	private String strPartnerReqNO = "";
	private String strCertLevel = "";
	
	private String strPersonNameEditFlag = "true";
	private String strPersonIDEditFlag = "true";
	
	private String strPersonIDDisplayFlag = "false";
	
	private UniTrustFunc uniTrustFunc = null;

	/**
	 * Passed unchanged to every ShowResultDlg call, so all outcomes report under the same state.
	 */
	private int operateState;
	
	private void showApplyOrgCertLiteActivity()
	{
		String strUserID = "";
		// The decoded token must contain '&'. If it does not, indexOf gives -1 and substring(0,
		// -1) throws before the thread starts, outside any catch here.
		String strTokenID = new String(Base64.decode(this.strTokenID));
		int nPos = strTokenID.indexOf("&");
		strUserID = strTokenID.substring(0, nPos);
		
		Handler handler = new Handler(this.getMainLooper());
		
		Thread thread = new Thread(){
			@Override
			public void run() {
				try {
					// The whole call is posted back to the main looper, so applyOrgCertLite runs
					// on the UI thread, not on this thread. The outer catch only sees failures of
					// post itself.
					handler.post(new Runnable(){
						@Override
							public void run() {
							try {
								String certID = uniTrustFunc.applyOrgCertLite(MainActivity.this.strTokenID,strAuthKeyID,strCommonName,
										strPaperType, strPaperNo, strCertType,strCreditNumber,strOrganizationCode,strIcRegistrationNumber,
										strTaxationNumber,strInstitutionsNumber,strInsuranceNumber, strAgentPaperType, strAgentPaperNO, strAgentEmail, strAgentName, strAgentMobile,
										strSignAlg,strSignature,strValidity,strCertPwd,strDevType, bNeedTip, strExtInfos, 
										strPartnerReqNO,strCertLevel);
								
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("returnCode", 0);
								jsonObject.put("returnMsg", "申请证书成功");
								jsonObject.put("result", certID);
								
								Result.setPayResult(jsonObject.toString());
								// On success the new certificate ID is returned in "result".
								ShowResultDlg(operateState);
					        } catch (Exception e) {
								e.printStackTrace();
								closeProgDlg();
								
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("returnCode", 10024);
								jsonObject.put("returnMsg", "申请证书失败:" + e.getMessage());
								Result.setPayResult(jsonObject.toString());
								ShowResultDlg(operateState);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					closeProgDlg();
					
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("returnCode", 10024);
					jsonObject.put("returnMsg", "申请证书失败:" + e.getMessage());
					Result.setPayResult(jsonObject.toString());
					ShowResultDlg(operateState);
				}
			}
		};
		
		thread.start();
	}
	
	
	private void showApplyCertByFaceActivity()
	{
		try {
			// With face auth off, this fails with 10026 and applyCertByFace is never called.
			if (bNeedFaceAuth.booleanValue() == true)
			{
				uniTrustFunc.applyCertByFace(strTokenID,strAuthKeyID,strCertType, strOCRFlag, strOCRKey,
						strValidity,strCertPwd,strDevType, strAccName, strUniCode, strBGColor, strTextColor ,
						strPersonNameEditFlag,strPersonIDEditFlag,strPersonIDDisplayFlag,bIsDebug);
			} else {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10026);
				jsonObject.put("returnMsg", "人脸识别申请证书失败:");
				
				Result.setPayResult(jsonObject.toString());
				ShowResultDlg(operateState);
			}
		} catch (Exception e) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("returnCode", 10026);
			jsonObject.put("returnMsg", "人脸识别申请证书失败:" + e.getMessage());
			
			Result.setPayResult(jsonObject.toString());
			ShowResultDlg(operateState);
		}
	}
	
	private void showChangeCertPwdActivity()
	{
		
		// The handler is bound to the main looper so that dialog show and close run on the UI
		// thread while the password change runs on the worker thread.
		Handler handler = new Handler(this.getMainLooper());
		
		Thread thread = new Thread(){
			@Override
			public void run() {
				if (bNeedTip == true)
				{
					handler.post(new Runnable(){
						@Override
						public void run() {
							showProgDlg("修改证书口令中...");
						}
					});
				}
				
				try {
					String bRes = "";
					
					// Result mapping: "" means wrong protection password (10008), "2" means
					// certificate not found (10009), anything else is success. An exception gives
					// 10007.
					bRes = uniTrustFunc.changeCertPwd(strTokenID, strCertID, strOldCertPwd, strNewCertPwd);
					
					// Posted whether or not the progress dialog was shown, because bNeedTip may
					// have been false.
					handler.post(new Runnable(){
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					if ("".equals(bRes))
					{				
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("returnCode", 10008);
						jsonObject.put("returnMsg", "证书保护口令错误");
						
						Result.setPayResult(jsonObject.toString());
						ShowResultDlg(operateState);
					} else if ("2".equals(bRes)) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("returnCode", 10009);
						jsonObject.put("returnMsg", "证书不存在");
						
						Result.setPayResult(jsonObject.toString());
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("returnCode", 0);
						jsonObject.put("returnMsg", "修改证书保护口令成功");
						
						Result.setPayResult(jsonObject.toString());
						ShowResultDlg(operateState);
						
					}

				}catch (final Exception e){
					e.printStackTrace();
					
					handler.post(new Runnable(){
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("returnCode", 10007);
					jsonObject.put("returnMsg", "修改证书保护口令失败:" + e.getMessage());
					
					Result.setPayResult(jsonObject.toString());
					ShowResultDlg(operateState);
				}
			}
		};
		
		thread.start();
	}				

	
	private void showDeleteCertActivity()
	{
		
		Handler handler = new Handler(this.getMainLooper());
		
		Thread thread = new Thread(){
			@Override
			public void run() {
				if (bNeedTip == true)
				{
					handler.post(new Runnable(){
						@Override
						public void run() {
							showProgDlg("删除证书中...");
						}
					});
				}
				
				try {
					String bRes = "";
					
					// Same mapping as the password change: "" gives 10008, "2" gives 10009, any
					// other value is success, and an exception gives 10010.
					bRes = uniTrustFunc.deleteCert(strTokenID, strCertID, strCertPwd);
					
					handler.post(new Runnable(){
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					if ("".equals(bRes))
					{				
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("returnCode", 10008);
						jsonObject.put("returnMsg", "证书保护口令错误");
						
						Result.setPayResult(jsonObject.toString());
						ShowResultDlg(operateState);
					} else if ("2".equals(bRes)) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("returnCode", 10009);
						jsonObject.put("returnMsg", "证书不存在");
						
						Result.setPayResult(jsonObject.toString());
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("returnCode", 0);
						jsonObject.put("returnMsg", "删除证书成功");
						
						Result.setPayResult(jsonObject.toString());
						ShowResultDlg(operateState);
						
					}
					
				}catch (final Exception e){
					e.printStackTrace();
					
					handler.post(new Runnable(){
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("returnCode", 10010);
					jsonObject.put("returnMsg", "删除证书失败:" + e.getMessage());
					
					Result.setPayResult(jsonObject.toString());
					ShowResultDlg(operateState);
				}
			}
		};
		
		thread.start();
	}		
	
	private void showCertPwdActivity(final int pwdTpye) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, MResource.getIdByName(this, "style", "dialogNoBg"));

		builder.setTitle("请输入证书密码");
		builder.setCancelable(false);
		View dlg_pri_pwd = LayoutInflater.from(this).inflate(
				MResource.getIdByName(this, "layout", "set_prikey_pwd"), null);
		builder.setView(dlg_pri_pwd);
		final EditText prikeyPasswordView = (EditText) dlg_pri_pwd.findViewById(MResource.getIdByName(this, "id",  "et_prikey_password"));
		final EditText prikeyPasswordView2 = (EditText) dlg_pri_pwd.findViewById(MResource.getIdByName(this, "id",  "et_prikey_password2"));
		prikeyPasswordView2.setText("");
		prikeyPasswordView.setText("");
		SpannableString ss = new SpannableString("请输入CA证书密码(6-16位数字或字母)"); // 定义hint的值
		AbsoluteSizeSpan spSize = new AbsoluteSizeSpan(12, true);
		// 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE. The span covers the whole hint, and 12 with
		// dip=true means 12dp.
		ss.setSpan(spSize, 0, ss.length(), 33);
		prikeyPasswordView.setHint(new SpannedString(ss)); // 设置hint

		SpannableString ss2 = new SpannableString("再次输入CA证书密码(6-16位数字或字母)"); // 定义hint的值
		AbsoluteSizeSpan spSize2 = new AbsoluteSizeSpan(12, true);
		ss2.setSpan(spSize2, 0, ss2.length(), 33);
		prikeyPasswordView2.setHint(new SpannedString(ss2)); // 设置hint

		prikeyPasswordView.requestFocus();
		prikeyPasswordView.setFocusable(true);
		prikeyPasswordView.setFocusableInTouchMode(true);
		
		// The confirmation field is hidden by default and only shown for apply (type 4), the only
		// type that requires both entries to match.
		prikeyPasswordView2.setVisibility(View.GONE);
		if(pwdTpye==4){
			prikeyPasswordView2.setVisibility(View.VISIBLE);
		}
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 输入不合法时阻止对话框关闭
				try {
					// Clearing the dialog's mShowing makes the dismiss that follows this click do
					// nothing. Every early return below therefore leaves the dialog open for
					// another try.
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, false);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				try {
					// Trimmed length must be within 6..16 inclusive. Empty input is reported
					// separately from too short.
					String priKeyPwd = prikeyPasswordView.getText().toString().trim();
					if (TextUtils.isEmpty(priKeyPwd)) {
						Toast.makeText(MainActivity.this, "证书密码不能为空", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					if (priKeyPwd.length() < 6) {
						Toast.makeText(MainActivity.this, "证书密码不能小于6位", Toast.LENGTH_SHORT).show();
						return;
					}
					if (priKeyPwd.length() > 16) {
						Toast.makeText(MainActivity.this, "证书密码不能大于16位", Toast.LENGTH_SHORT).show();
						return;
					}
					if(pwdTpye==4){
						if (!priKeyPwd.equals(prikeyPasswordView2.getText().toString().trim())) {
							Toast.makeText(MainActivity.this, "2次输入的证书密码不一致", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// 恢复对话框的正常关闭
					try {
						// Must be reset to true before dispatching. Otherwise the dialog would
						// never close, even on valid input.
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, true);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					strCertPwd = priKeyPwd;

					// Dispatch by type: 8 login, 9 sign, 10 scan, 4 apply, 34 renew, 35 revoke.
					// Any other value falls back to login.
					if (pwdTpye == 8) {//登录
						showCertLoginActivity();
					} else if (pwdTpye == 9) {//签名
						showSignActivity();
					} else if (pwdTpye == 10) {//扫码
						showScanActivity();
					} else if (pwdTpye == 4) {//申请
						showApplyCertActivity();
					} else if (pwdTpye == 34) {//更新
						showRenewCertActivity();
					} else if (pwdTpye == 35) {
						showRevokeCertActivity();
					} else {
						showCertLoginActivity();
					}
				} catch (Exception ex) {
					// Any exception thrown by the dispatched method also lands here and is
					// reported only as an invalid password. No JSON result is set on this path.
					Toast.makeText(MainActivity.this, "无效的证书密码", Toast.LENGTH_SHORT).show();
					dialog.dismiss();

					return;
				}
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling always reports 10402 before closing.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10402);
				jsonObject.put("returnMsg", "取消输入证书保护口令");

				Result.setPayResult(jsonObject.toString());
				ShowResultDlg(operateState);
				dialog.dismiss();
			}
		});

		builder.show();
	}
	
	private void showGetCertBizs()
	{
		
		Handler handler = new Handler(this.getMainLooper());
		
		Thread thread = new Thread(){
			@Override
			public void run() {
				
				try {
					
					handler.post(new Runnable(){
						@Override
						public void run() {
							try{
								Intent intent;
								// Runs on the main thread because it is posted to the handler. A
								// null list throws here and is reported as 10042 by the catch
								// below.
								ArrayList<CertBizs> arrCertList = uniTrustFunc.getCertBizs(strTokenID);
								// An empty list is treated as a revoke failure (10042) and the
								// list screen is not opened.
								if (arrCertList.size() <= 0)
								{
									JSONObject jsonObject = new JSONObject();
									jsonObject.put("returnCode", 10042);
									jsonObject.put("returnMsg", "撤销证书失败:无有效撤销证书列表数据");
									
									Result.setPayResult(jsonObject.toString());
									ShowResultDlg(operateState);
								} else {
									intent = new Intent(MainActivity.this,CertBizsListActivity.class);
									intent.putExtra("CertBizsList", arrCertList);
									intent.putExtra("appid", strAppName);
									// Request code 16 is what onActivityResult receives for this
									// list.
									startActivityForResult(intent, 16);
								}
							} catch (Exception e) {
								e.printStackTrace();
								closeProgDlg();
								
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("returnCode", 10042);
								jsonObject.put("returnMsg", "撤销证书失败:" + e.getMessage());
								Result.setPayResult(jsonObject.toString());
								ShowResultDlg(operateState);
							}
						}
					});
					
				} catch (Exception e) {
					e.printStackTrace();
					closeProgDlg();
					
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("returnCode", 10042);
					jsonObject.put("returnMsg", "撤销证书失败:" + e.getMessage());
					Result.setPayResult(jsonObject.toString());
					ShowResultDlg(operateState);
				}
			}
		};
		
		thread.start();
	}
	
	private void showSetCertPwdActivity(int type) {
		Intent intent;
		intent = new Intent(MainActivity.this,SetCertPwdActivity.class);
		Bundle bundle = new Bundle();
		// The type is sent as a string extra, not an int.
		bundle.putString("type", type + "");
		intent.putExtras(bundle);
		// Request code 14 identifies this result in onActivityResult.
		startActivityForResult(intent, 14);
	}

	/**
	 * 获取手机号
     */
	private void showGetMobileActivity() {

		Intent intent = new Intent(MainActivity.this, GetSMSCodeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("appid", strAppName);
		intent.putExtras(bundle);
		// Request code 15 identifies this result in onActivityResult.
		startActivityForResult(intent, 15);
	}

	private void showCertLoginActivity()
	{
		Intent intent;
		String strUserID = "";
		String strTokenID = "";
		int nPos = 0;
		
		// With an empty token, decoding, token validation and the licence check are all skipped,
		// and the login screen opens anyway.
		if ("".equals(this.strTokenID) == false)
		{
			strTokenID = new String(Base64.decode(this.strTokenID));
		}
		
		try {
			
			if ("".equals(strTokenID) == false )
			{
				// An invalid token or licence throws into the catch below and is reported as
				// 10011.
				if (uniTrustFunc.checkUserTokenIDValid(strTokenID) == false)
				{
					throw new Exception("登录令牌非法,无法操作");
				}
				
				nPos = strTokenID.indexOf("&");
				// Requires '&' in the decoded token. Without it substring throws and the error is
				// reported as 10011.
				strUserID = strTokenID.substring(0, nPos);
				
				boolean bRes = uniTrustFunc.checkAppLicence();
				if (bRes == false)
				{
					throw new Exception("应用授权许可码非法或已过期，请联系商务重新申请");
				}
			}
		
			intent = new Intent(MainActivity.this,DaoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("OriginInfo", strResult);
			bundle.putString("ServiecNo", strServiecNo);
			bundle.putString("AppName", strAppName);
			bundle.putString("OperateState", "1");
			bundle.putBoolean("NeedFaceAuth", bNeedFaceAuth);
			// Optional values are only added when non-empty, so the receiver sees a missing key
			// rather than "".
			if ("".equals(this.strAccName) == false)
			{
				bundle.putString("AccountName", this.strAccName);
			}
			if ("".equals(this.strAccPwd) == false)
			{
				bundle.putString("AccountPwd", this.strAccPwd);
			}
			
			if ("".equals(this.strCertID) == false)
			{
				bundle.putString("CertID", this.strCertID);
			}
			
			if ("".equals(this.strCertPwd) == false)
			{
				bundle.putString("CertPwd", this.strCertPwd);
			}
			intent.putExtras(bundle);
			// The no-animation flag and overridePendingTransition(0, 0) together suppress the
			// transition into DaoActivity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 11);
			overridePendingTransition(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("returnCode", 10011);
			jsonObject.put("returnMsg", "证书登录失败:" + e.getMessage());
			
			Result.setPayResult(jsonObject.toString());
			ShowResultDlg(operateState);
		}
	}
}
