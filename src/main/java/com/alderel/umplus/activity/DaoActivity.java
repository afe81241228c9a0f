package com.alderel.umplus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alderel.jshcaucmstd.JShcaUcmStdRes;
import com.alderel.umplus.dao.AccountDao;
import com.alderel.umplus.dao.CertDao;
import com.alderel.umplus.dao.LogDao;
import com.alderel.umplus.dao.MResource;
import com.alderel.umplus.model.Cert;
import com.alderel.umplus.model.GeneralResponse;
import com.alderel.umplus.model.OperationLog;
import com.alderel.umplus.model.ShcaCciStd;
import com.alderel.umplus.util.JsonUtil;
import com.alderel.umplus.util.PKIUtil;
import com.alderel.umplus.util.SealSignUtil;
import com.alderel.umplus.util.WebClientUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.spongycastle.util.encoders.Base64;

/**
 * 证书登录/签名/解密/签章: the screen MainActivity (request codes 11 login, 12 sign, 17 batch sign)
 * and DaoScanActivity (scan) start with OperateState 1 login, 2 sign, 3 batch sign, 4 decrypt,
 * 5 seal. It takes the login account's certificate (CertID, else CertSN, else the newest), asks for
 * its password unless CertPwd is given, and signs or decrypts OriginInfo on a worker thread: SM2
 * certificates through the SM2 engine (login: $14, others: $16), the others with their keystore
 * ($15). The answer is RESULT_OK with Sign, Cert, CertSN, UniqueID, CertType, ContainerID and Code 0,
 * or RESULT_CANCELED with Code 1 and errMsg.
 */
public class DaoActivity extends Activity {

	// The request of the running screen; the worker threads read them.
	public static int operateState = 0;
	public static String strResult = "";
	public static String strServiecNo = "";
	public static String strAppName = "";
	public static String strCertSN = "";
	public static String strContainerID = "";
	public static String strMsgWrapper = "";
	public static ShcaCciStd sdk = null;
	/** When true, the signing threads upload the account's not yet uploaded logs; nothing in the tree sets it. */
	public static boolean bUploadRecord = false;
	/** Set by DaoScanActivity while it waits for this screen; bManualChecked makes it answer at once. */
	public static boolean bCreated = false;
	public static boolean bManualChecked = false;

	boolean bScanDao = false;
	/** Requests of a scanning SDK host; no caller in the tree sends one. */
	boolean bScanSDKDao = false;
	boolean isJSONDate = false;
	boolean isSignEx = false;
	/** This screen shows its layout, so a failed signing is told through checkErrorCode. */
	boolean isLayoutInVisible = false;
	int resState = 1;
	String strSign = null;
	String strCert = "";
	ShcaCciStd gUcmSdk = null;
	AccountDao mAccountDao = null;
	LogDao mLogDao = null;
	SharedPreferences sharedPrefs = null;

	private ProgressDialog progDialog = null;
	private String strErrMsg = "";
	private Cert mCert = null;

	/** 1: failed, 2: signed; either way the screen answers and finishes */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			closeProgDlg();
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putString("ServiecNo", strServiecNo);
			mBundle.putString("OriginInfo", strResult);
			mBundle.putString("AppID", strAppName);
			mBundle.putString("MsgWrapper", strMsgWrapper);
			if (msg.what == 2) {
				resState = 0;
				mBundle.putString("Sign", strSign);
				mBundle.putString("Cert", strCert);
				mBundle.putString("CertSN", strCertSN);
				mBundle.putString("UniqueID", mAccountDao.getLoginAccount().getIdentityCode());
				mBundle.putString("CertType", mCert.getCerttype());
				mBundle.putString("ContainerID", strContainerID);
				mBundle.putInt("Code", resState);
				mIntent.putExtras(mBundle);
				setResult(Activity.RESULT_OK, mIntent);
			} else {
				resState = 1;
				mBundle.putString("errMsg", strErrMsg);
				mBundle.putInt("Code", resState);
				mIntent.putExtras(mBundle);
				setResult(Activity.RESULT_CANCELED, mIntent);
			}
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
		((TextView) findViewById(MResource.getIdByName(this, "id", "loading_txt"))).setText("数据加载中,请耐心等待...");

		Bundle extras = getIntent().getExtras();
		operateState = Integer.parseInt(extras.getString("OperateState"));
		strResult = extras.getString("OriginInfo", "");
		strServiecNo = extras.getString("ServiecNo", "");
		strAppName = extras.getString("AppName", "");
		strCertSN = extras.getString("CertSN", "");
		strMsgWrapper = extras.getString("MsgWrapper", "");
		isJSONDate = extras.getString("IsJson") != null;
		isSignEx = extras.getString("IsSignEx") != null;
		bScanDao = extras.getString("ScanDao") != null;

		sharedPrefs = getSharedPreferences("alderel_settings", MODE_PRIVATE);
		mAccountDao = new AccountDao(this);
		mLogDao = new LogDao(this);
		if (ShcaCciStd.gSdk == null) {
			ShcaCciStd.gSdk = new ShcaCciStd(getApplication());
		}
		gUcmSdk = ShcaCciStd.gSdk;
		sdk = gUcmSdk;

		mCert = findCert(extras.getString("CertID"));
		if (mCert == null) {
			strErrMsg = "未找到可用的数字证书";
			handler.sendEmptyMessage(1);
			return;
		}
		String strCertPwd = extras.getString("CertPwd");
		if (strCertPwd != null) {
			startWorker(strCertPwd);
		} else {
			showCertPwdDlg();
		}
	}

	@Override
	public void onBackPressed() {
		strErrMsg = "";
		handler.sendEmptyMessage(1);
	}

	private Cert findCert(String strCertID) {
		if (mAccountDao.count() == 0) {
			return null;
		}
		String strAccountName = mAccountDao.getLoginAccount().getName();
		CertDao certDao = new CertDao(this);
		if (strCertID != null) {
			return certDao.getCertByID(Integer.parseInt(strCertID));
		}
		if (!"".equals(strCertSN)) {
			return certDao.getCertByCertsn(strCertSN, strAccountName);
		}
		List<Cert> certs = certDao.getAllCerts(strAccountName);
		return certs.isEmpty() ? null : certs.get(0);
	}

	private void showCertPwdDlg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入证书密码");
		builder.setCancelable(false);
		View dlg_pri_pwd = LayoutInflater.from(this).inflate(MResource.getIdByName(this, "layout", "set_prikey_pwd"), null);
		dlg_pri_pwd.findViewById(MResource.getIdByName(this, "id", "et_prikey_password2")).setVisibility(View.GONE);
		dlg_pri_pwd.findViewById(MResource.getIdByName(this, "id", "btn_set_password")).setVisibility(View.GONE);
		final EditText prikeyPasswordView = (EditText) dlg_pri_pwd.findViewById(MResource.getIdByName(this, "id", "et_prikey_password"));
		builder.setView(dlg_pri_pwd);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startWorker(prikeyPasswordView.getText().toString());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				strErrMsg = "取消输入证书保护口令";
				handler.sendEmptyMessage(1);
			}
		});
		builder.show();
	}

	private void startWorker(String strCertPwd) {
		Handler handlerWork = new Handler(Looper.getMainLooper());
		String strCertType = mCert.getCerttype() == null ? "" : mCert.getCerttype();
		if (!strCertType.toUpperCase().contains("SM2")) {
			new DaoActivity$15(this, handlerWork, mCert, strCertPwd, mCert.getKeystore()).start();
		} else if (operateState == 1) {
			new DaoActivity$14(this, handlerWork, mCert, strCertPwd).start();
		} else {
			new DaoActivity$16(this, handlerWork, mCert, strCertPwd).start();
		}
	}

	/** A signing with the certificate failed: the screen tells it and answers Code 1. */
	void checkErrorCode(Cert cert) {
		strErrMsg = "数字证书" + cert.getCertsn() + "操作失败,请检查证书密码";
		Toast.makeText(getApplicationContext(), strErrMsg, Toast.LENGTH_SHORT).show();
		handler.sendEmptyMessage(1);
	}

	void saveLog(int type, String certSN, String message, String invoker, String sign, int signalg) {
		OperationLog log = new OperationLog();
		log.setType(type);
		log.setCertsn(certSN);
		log.setMessage(message);
		log.setInvoker(invoker);
		log.setSign(sign);
		log.setSignalg(signalg);
		log.setCreatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		log.setInvokerid("");
		mLogDao.addLog(log, mAccountDao.getLoginAccount().getName());
	}

	/** Posts one operation log to the UM server the app licence stored; its JSON answer, null when it fails. */
	String uploadCertRecord(String invokerID, String certSN, String type, String createTime, String message,
			String sign, String signAlg) throws Exception {
		String postData = "invokerID=" + URLEncoder.encode(invokerID, "UTF-8")
				+ "&certSN=" + URLEncoder.encode(certSN, "UTF-8")
				+ "&type=" + URLEncoder.encode(type, "UTF-8")
				+ "&createTime=" + URLEncoder.encode(createTime, "UTF-8")
				+ "&message=" + URLEncoder.encode(message, "UTF-8")
				+ "&sign=" + URLEncoder.encode(sign, "UTF-8")
				+ "&signAlg=" + URLEncoder.encode(signAlg, "UTF-8");
		return WebClientUtil.getHttpClientPost(sharedPrefs.getString("UMSP_SERVER_URL", ""), postData, 5000);
	}

	void showProgDlg(String msg) {
		progDialog = new ProgressDialog(this);
		progDialog.setMessage(msg);
		progDialog.setCancelable(false);
		progDialog.show();
	}

	private void closeProgDlg() {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
			progDialog = null;
		}
	}

	static class DaoActivity$14 extends Thread {
	    final DaoActivity this$0;
	    private final Cert val$cert;
	    private final Handler val$handlerLogin;
	    private final String val$sPwd;

	    DaoActivity$14(DaoActivity daoActivity, Handler handler, Cert cert, String str) {
	        this.this$0 = daoActivity;
	        this.val$handlerLogin = handler;
	        this.val$cert = cert;
	        this.val$sPwd = str;
	    }

	    public void run() {
	        this.val$handlerLogin.post(new Runnable() {
	            public void run() {
	                if (DaoActivity.operateState == 4) {
	                    DaoActivity$14.this.this$0.showProgDlg("正在解密中...");
	                } else if (DaoActivity.operateState == 5) {
	                    DaoActivity$14.this.this$0.showProgDlg("正在签章中...");
	                } else if (DaoActivity.operateState == 3) {
	                    DaoActivity$14.this.this$0.showProgDlg("正在批量签名中...");
	                } else {
	                    DaoActivity$14.this.this$0.showProgDlg("正在签名中...");
	                }
	            }
	        });
	        String strSign = String.format("%s=%s&%s=%s", new Object[]{"bizSN", DaoActivity.strServiecNo, "randomNumber", DaoActivity.strResult});
	        try {
	            JShcaUcmStdRes response = this.this$0.gUcmSdk.doSM2SignatureWithCID(this.val$cert.getContainerid(), this.val$sPwd, strSign.getBytes("UTF-8"), 2);
	            if (response.response == null || "".equals(response.response)) {
	                this.this$0.resState = 1;
	                if (this.this$0.isLayoutInVisible) {
	                    this.this$0.handler.sendEmptyMessage(1);
	                } else {
	                    this.val$handlerLogin.post(new Runnable() {
	                        public void run() {
	                            DaoActivity$14.this.this$0.gUcmSdk.close();
	                            DaoActivity$14.this.this$0.checkErrorCode(DaoActivity$14.this.val$cert);
	                        }
	                    });
	                }
	                return;
	            }
	            this.this$0.strSign = response.response;
	        } catch (Exception e) {
	            this.this$0.resState = 1;
	            this.val$handlerLogin.post(new Runnable() {
	                public void run() {
	                    DaoActivity$14.this.this$0.checkErrorCode(DaoActivity$14.this.val$cert);
	                }
	            });
	            this.this$0.handler.sendEmptyMessage(1);
	        }
	        if (this.this$0.strSign != null) {
	            this.this$0.strCert = this.val$cert.getCertificate();
	            DaoActivity.strCertSN = this.val$cert.getCertsn();
	            DaoActivity.strContainerID = this.val$cert.getContainerid();
	            if (!(this.this$0.bScanDao || this.this$0.bScanSDKDao)) {
	                this.this$0.saveLog(DaoActivity.operateState, DaoActivity.strCertSN, strSign, DaoActivity.strAppName, this.this$0.strSign, 2);
	            }
	            if (DaoActivity.bUploadRecord) {
	                for (OperationLog log : this.this$0.mLogDao.getAllLogs(this.this$0.mAccountDao.getLoginAccount().getName())) {
	                    try {
	                        if (log.getIsupload() == 0) {
	                            String type;
	                            if (log.getType() == OperationLog.LOG_TYPE_DAO_LOGIN) {
	                                type = "1";
	                            } else if (log.getType() == OperationLog.LOG_TYPE_DAO_SIGN) {
	                                type = "2";
	                            } else if (log.getType() == OperationLog.LOG_TYPE_LOGIN) {
	                                type = "1";
	                            } else if (log.getType() != OperationLog.LOG_TYPE_SIGN) {
	                                continue;
	                            } else {
	                                type = "2";
	                            }
	                            String invokerid = log.getInvokerid();
	                            if (invokerid == null) {
	                                continue;
	                            }
	                            // Logs without an invoker id get one derived from the invoker name
	                            if ("".equals(invokerid)) {
	                                if ("上海市公共信用信息服务平台".equals(log.getInvoker())) {
	                                    invokerid = "YOUR_CREDIT_PLATFORM_INVOKER_ID";
	                                } else if ("UTest".equals(log.getInvoker())) {
	                                    invokerid = "YOUR_UTEST_INVOKER_ID";
	                                } else if ("AlderelUM".equals(log.getInvoker())) {
	                                    invokerid = "YOUR_SHECAUM_INVOKER_ID";
	                                } else if ("扫码签名".equals(log.getInvoker())) {
	                                    invokerid = "YOUR_DEFAULT_INVOKER_ID";
	                                } else if ("扫码登录".equals(log.getInvoker())) {
	                                    invokerid = "YOUR_DEFAULT_INVOKER_ID";
	                                } else {
	                                    invokerid = "YOUR_DEFAULT_INVOKER_ID";
	                                }
	                            }
	                            GeneralResponse generalResponse = JsonUtil.parseJson(this.this$0.uploadCertRecord(invokerid, log.getCertsn(), type, log.getCreatetime(), log.getMessage(), log.getSign(), new StringBuilder(String.valueOf(log.getSignalg())).toString()), GeneralResponse.class);
	                            String result = generalResponse.getResult();
	                            generalResponse.getReturn();
	                            if ("0".equals(result)) {
	                                log.setIsupload(1);
	                                this.this$0.mLogDao.updateLog(log, this.this$0.mAccountDao.getLoginAccount().getName());
	                            }
	                        }
	                    } catch (Exception e2) {
	                        e2.printStackTrace();
	                        this.val$handlerLogin.post(new Runnable() {
	                            public void run() {
	                                Toast.makeText(DaoActivity$14.this.this$0.getApplicationContext(), "本地操作日志上传失败！", 0).show();
	                            }
	                        });
	                        break;
	                    }
	                }
	            }
	            this.val$handlerLogin.post(new Runnable() {
	                public void run() {
	                    DaoActivity$14.this.this$0.gUcmSdk.close();
	                }
	            });
	            this.this$0.handler.sendEmptyMessage(2);
	        }
	    }
	}

	static class DaoActivity$15 extends Thread {
	    final DaoActivity this$0;
	    private final Cert val$cert;
	    private final Handler val$handlerSign;
	    private final String val$sKeyStore;
	    private final String val$sPwd;

	    DaoActivity$15(DaoActivity daoActivity, Handler handler, Cert cert, String str, String str2) {
	        this.this$0 = daoActivity;
	        this.val$handlerSign = handler;
	        this.val$cert = cert;
	        this.val$sPwd = str;
	        this.val$sKeyStore = str2;
	    }

	    public void run() {
	        this.val$handlerSign.post(new DaoActivity$15$1(this));
	        String strResult = DaoActivity.strResult;
	        try {
	            String decData;
	            String tmp;
	            if (DaoActivity.operateState == 4) {
	                try {
	                    this.this$0.strSign = PKIUtil.envelopeDecrypt(strResult, this.val$cert.getKeystore(), this.val$sPwd);
	                } catch (Exception e) {
	                    throw e;
	                }
	            } else {
	                String message;
	                if (this.this$0.isSignEx) {
	                    if (strResult.endsWith(",")) {
	                        strResult = strResult.substring(0, strResult.lastIndexOf(","));
	                    }
	                    decData = "";
	                    for (int i = 0; i < strResult.split(",").length; i++) {
	                        if ("1".equals(DaoActivity.strMsgWrapper)) {
	                            if (this.this$0.isJSONDate) {
	                                tmp = PKIUtil.sign(Base64.decode(strResult.split(",")[i]), this.val$cert.getKeystore(), this.val$sPwd);
	                            } else {
	                                tmp = PKIUtil.sign(Base64.decode(URLDecoder.decode(strResult.split(",")[i], "UTF-8")), this.val$sKeyStore, this.val$sPwd);
	                            }
	                        } else if ("0".equals(DaoActivity.strMsgWrapper)) {
	                            tmp = PKIUtil.sign(strResult.split(",")[i].getBytes("UTF-8"), this.val$sKeyStore, this.val$sPwd);
	                        } else {
	                            tmp = PKIUtil.sign(strResult.split(",")[i].getBytes("UTF-8"), this.val$sKeyStore, this.val$sPwd);
	                        }
	                        decData = String.valueOf(decData) + tmp + ",";
	                    }
	                    message = decData.substring(0, decData.lastIndexOf(","));
	                    this.this$0.strSign = message;
	                } else {
	                    SealSignUtil.strMsgWrapper = DaoActivity.strMsgWrapper;
	                    SharedPreferences.Editor localEditor1 = this.this$0.sharedPrefs.edit();
	                    localEditor1.putString("SETTINGS_CERT_PWD", this.val$sPwd);
	                    localEditor1.putString("SETTINGS_MSG_WRAPPER", DaoActivity.strMsgWrapper);
	                    localEditor1.commit();
	                    if ("1".equals(DaoActivity.strMsgWrapper)) {
	                        if (DaoActivity.operateState == 5) {
	                            decData = PKIUtil.sign(Base64.decode(strResult), this.val$cert.getKeystore(), this.val$sPwd);
	                            SealSignUtil.strCertPwd = this.val$sPwd;
	                        } else if (this.this$0.isJSONDate) {
	                            decData = PKIUtil.sign(Base64.decode(strResult), this.val$sKeyStore, this.val$sPwd);
	                        } else {
	                            decData = PKIUtil.sign(Base64.decode(URLDecoder.decode(strResult, "UTF-8")), this.val$cert.getKeystore(), this.val$sPwd);
	                        }
	                    } else if ("0".equals(DaoActivity.strMsgWrapper)) {
	                        if (DaoActivity.operateState == 5) {
	                            decData = PKIUtil.sign(Base64.decode(strResult), this.val$cert.getKeystore(), this.val$sPwd);
	                        } else {
	                            decData = PKIUtil.sign(strResult.getBytes("UTF-8"), this.val$sKeyStore, this.val$sPwd);
	                        }
	                    } else if (DaoActivity.operateState == 5) {
	                        decData = PKIUtil.sign(Base64.decode(strResult), this.val$cert.getKeystore(), this.val$sPwd);
	                    } else {
	                        decData = PKIUtil.sign(strResult.getBytes("UTF-8"), this.val$sKeyStore, this.val$sPwd);
	                    }
	                    this.this$0.strSign = decData;
	                }
	            }
	        } catch (Exception e2) {
	            this.this$0.resState = 1;
	            this.val$handlerSign.post(new Runnable() {
	                public void run() {
	                    DaoActivity.sdk.close();
	                    DaoActivity$15.this.this$0.checkErrorCode(DaoActivity$15.this.val$cert);
	                }
	            });
	            Log.e("alderel", e2.getMessage(), e2);
	            this.this$0.handler.sendEmptyMessage(1);
	        }
	        if (this.this$0.strSign != null) {
	            this.this$0.strCert = this.val$cert.getCertificate();
	            DaoActivity.strCertSN = this.val$cert.getCertsn();
	            if (!(this.this$0.bScanDao || this.this$0.bScanSDKDao)) {
	                this.this$0.saveLog(DaoActivity.operateState, DaoActivity.strCertSN, strResult, DaoActivity.strAppName, this.this$0.strSign, 1);
	            }
	            if (DaoActivity.bUploadRecord) {
	                for (OperationLog log : this.this$0.mLogDao.getAllLogs(this.this$0.mAccountDao.getLoginAccount().getName())) {
	                    try {
	                        if (log.getIsupload() == 0) {
	                            String type;
	                            if (log.getType() == OperationLog.LOG_TYPE_DAO_LOGIN) {
	                                type = "1";
	                            } else if (log.getType() == OperationLog.LOG_TYPE_DAO_SIGN) {
	                                type = "2";
	                            } else if (log.getType() == OperationLog.LOG_TYPE_LOGIN) {
	                                type = "1";
	                            } else if (log.getType() != OperationLog.LOG_TYPE_SIGN) {
	                                continue;
	                            } else {
	                                type = "2";
	                            }
	                            String invokerid = log.getInvokerid();
	                            // Logs without an invoker id get one derived from the invoker name
	                            if ("".equals(invokerid)) {
	                                if ("上海市公共信用信息服务平台".equals(log.getInvoker())) {
	                                    invokerid = "YOUR_CREDIT_PLATFORM_INVOKER_ID";
	                                } else if ("UTest".equals(log.getInvoker())) {
	                                    invokerid = "YOUR_UTEST_INVOKER_ID";
	                                } else if ("AlderelUM".equals(log.getInvoker())) {
	                                    invokerid = "YOUR_SHECAUM_INVOKER_ID";
	                                } else if ("扫码签名".equals(log.getInvoker())) {
	                                    invokerid = "YOUR_DEFAULT_INVOKER_ID";
	                                } else if ("扫码登录".equals(log.getInvoker())) {
	                                    invokerid = "YOUR_DEFAULT_INVOKER_ID";
	                                } else {
	                                    invokerid = "YOUR_DEFAULT_INVOKER_ID";
	                                }
	                            }
	                            GeneralResponse generalResponse = JsonUtil.parseJson(this.this$0.uploadCertRecord(invokerid, log.getCertsn(), type, log.getCreatetime(), log.getMessage(), log.getSign(), new StringBuilder(String.valueOf(log.getSignalg())).toString()), GeneralResponse.class);
	                            String result = generalResponse.getResult();
	                            generalResponse.getReturn();
	                            if ("0".equals(result)) {
	                                log.setIsupload(1);
	                                this.this$0.mLogDao.updateLog(log, this.this$0.mAccountDao.getLoginAccount().getName());
	                            }
	                        }
	                    } catch (Exception e3) {
	                        this.val$handlerSign.post(new Runnable() {
	                            public void run() {
	                                Toast.makeText(DaoActivity$15.this.this$0.getApplicationContext(), "本地操作日志上传失败！", 0).show();
	                            }
	                        });
	                        e3.printStackTrace();
	                        break;
	                    }
	                }
	            }
	            this.val$handlerSign.post(new Runnable() {
	                public void run() {
	                    DaoActivity.sdk.close();
	                }
	            });
	            this.this$0.handler.sendEmptyMessage(2);
	        }
	    }
	}

	static class DaoActivity$15$1 implements Runnable {
	    final DaoActivity$15 this$1;

	    DaoActivity$15$1(DaoActivity$15 this$1) {
	        this.this$1 = this$1;
	    }

	    public void run() {
	        if (DaoActivity.operateState == 4) {
	            this.this$1.this$0.showProgDlg("正在解密中...");
	        } else if (DaoActivity.operateState == 5) {
	            this.this$1.this$0.showProgDlg("正在签章中...");
	        } else if (DaoActivity.operateState == 3) {
	            this.this$1.this$0.showProgDlg("正在批量签名中...");
	        } else {
	            this.this$1.this$0.showProgDlg("正在签名中...");
	        }
	    }
	}

	static class DaoActivity$16 extends Thread {
	    final DaoActivity this$0;
	    private final Cert val$cert;
	    private final Handler val$handlerSign;
	    private final String val$sPwd;

	    DaoActivity$16(DaoActivity daoActivity, Handler handler, Cert cert, String str) {
	        this.this$0 = daoActivity;
	        this.val$handlerSign = handler;
	        this.val$cert = cert;
	        this.val$sPwd = str;
	    }

	    public void run() {
	        this.val$handlerSign.post(new DaoActivity$16$1(this));
	        String strsrc = DaoActivity.strResult;
	        JShcaUcmStdRes response = new JShcaUcmStdRes();
	        try {
	            if (DaoActivity.operateState == 4) {
	                try {
	                    byte[] decEnv = ShcaCciStd.gSdk.doDecSM2Enveloper(this.val$cert.getContainerid(), this.val$sPwd, Base64.decode(strsrc));
	                    this.this$0.strSign = new String(decEnv, "UTF-8");
	                } catch (Exception e) {
	                    throw e;
	                }
	            } else {
	                String str2;
	                StringBuilder stringBuilder;
	                if (this.this$0.isSignEx) {
	                    if (strsrc.endsWith(",")) {
	                        strsrc = strsrc.substring(0, strsrc.lastIndexOf(","));
	                    }
	                    str2 = "";
	                    for (int i = 0; i < strsrc.split(",").length; i++) {
	                        if ("1".equals(DaoActivity.strMsgWrapper)) {
	                            if (this.this$0.isJSONDate) {
	                                response = this.this$0.gUcmSdk.doSM2SignatureWithCID(this.val$cert.getContainerid(), this.val$sPwd, Base64.decode(strsrc.split(",")[i]), 2);
	                            } else {
	                                response = this.this$0.gUcmSdk.doSM2SignatureWithCID(this.val$cert.getContainerid(), this.val$sPwd, Base64.decode(URLDecoder.decode(strsrc.split(",")[i], "UTF-8")), 2);
	                            }
	                        } else if ("0".equals(DaoActivity.strMsgWrapper)) {
	                            response = this.this$0.gUcmSdk.doSM2SignatureWithCID(this.val$cert.getContainerid(), this.val$sPwd, strsrc.split(",")[i].getBytes("UTF-8"), 2);
	                        } else {
	                            response = this.this$0.gUcmSdk.doSM2SignatureWithCID(this.val$cert.getContainerid(), this.val$sPwd, strsrc.split(",")[i].getBytes("UTF-8"), 2);
	                        }
	                        if (response.response == null || "".equals(response.response)) {
	                            this.this$0.resState = 1;
	                            if (this.this$0.isLayoutInVisible) {
	                                this.this$0.handler.sendEmptyMessage(1);
	                            } else {
	                                this.val$handlerSign.post(new Runnable() {
	                                    public void run() {
	                                        DaoActivity.sdk.close();
	                                        DaoActivity$16.this.this$0.checkErrorCode(DaoActivity$16.this.val$cert);
	                                    }
	                                });
	                            }
	                            return;
	                        }
	                        stringBuilder = new StringBuilder(String.valueOf(str2));
	                        str2 = response.response;
	                        str2 = stringBuilder.append(str2).append(",").toString();
	                    }
	                    str2 = str2.substring(0, str2.lastIndexOf(","));
	                    this.this$0.strSign = str2;
	                } else {
	                    SealSignUtil.strMsgWrapper = DaoActivity.strMsgWrapper;
	                    SharedPreferences.Editor localEditor1 = this.this$0.sharedPrefs.edit();
	                    localEditor1.putString("SETTINGS_CERT_PWD", this.val$sPwd);
	                    localEditor1.putString("SETTINGS_MSG_WRAPPER", DaoActivity.strMsgWrapper);
	                    localEditor1.commit();
	                    if ("1".equals(DaoActivity.strMsgWrapper)) {
	                        if (DaoActivity.operateState == 5) {
	                            response = this.this$0.gUcmSdk.doSM2SignatureWithCID(this.val$cert.getContainerid(), this.val$sPwd, Base64.decode(strsrc), 2);
	                            SealSignUtil.strCertPwd = this.val$sPwd;
	                        } else if (this.this$0.isJSONDate) {
	                            response = this.this$0.gUcmSdk.doSM2SignatureWithCID(this.val$cert.getContainerid(), this.val$sPwd, Base64.decode(strsrc), 2);
	                        } else {
	                            response = this.this$0.gUcmSdk.doSM2SignatureWithCID(this.val$cert.getContainerid(), this.val$sPwd, Base64.decode(URLDecoder.decode(strsrc, "UTF-8")), 2);
	                        }
	                    } else if ("0".equals(DaoActivity.strMsgWrapper)) {
	                        if (DaoActivity.operateState == 5) {
	                            response = this.this$0.gUcmSdk.doSM2SignatureWithCID(this.val$cert.getContainerid(), this.val$sPwd, Base64.decode(strsrc), 2);
	                        } else {
	                            response = this.this$0.gUcmSdk.doSM2SignatureWithCID(this.val$cert.getContainerid(), this.val$sPwd, strsrc.getBytes("UTF-8"), 2);
	                        }
	                    } else if (DaoActivity.operateState == 5) {
	                        response = this.this$0.gUcmSdk.doSM2SignatureWithCID(this.val$cert.getContainerid(), this.val$sPwd, Base64.decode(strsrc), 2);
	                    } else {
	                        response = this.this$0.gUcmSdk.doSM2SignatureWithCID(this.val$cert.getContainerid(), this.val$sPwd, strsrc.getBytes("UTF-8"), 2);
	                    }
	                    if (response.response == null || "".equals(response.response)) {
	                        this.this$0.resState = 1;
	                        if (this.this$0.isLayoutInVisible) {
	                            this.this$0.handler.sendEmptyMessage(1);
	                        } else {
	                            this.val$handlerSign.post(new Runnable() {
	                                public void run() {
	                                    DaoActivity.sdk.close();
	                                    DaoActivity$16.this.this$0.checkErrorCode(DaoActivity$16.this.val$cert);
	                                }
	                            });
	                        }
	                        return;
	                    }
	                    this.this$0.strSign = response.response;
	                }
	            }
	        } catch (Exception e2) {
	            this.val$handlerSign.post(new Runnable() {
	                public void run() {
	                    DaoActivity.sdk.close();
	                    DaoActivity$16.this.this$0.checkErrorCode(DaoActivity$16.this.val$cert);
	                }
	            });
	            this.this$0.resState = 1;
	            Log.e("alderel", e2.getMessage(), e2);
	            this.this$0.handler.sendEmptyMessage(1);
	        }
	        if (this.this$0.strSign != null) {
	            this.this$0.strCert = this.val$cert.getCertificate();
	            DaoActivity.strCertSN = this.val$cert.getCertsn();
	            DaoActivity.strContainerID = this.val$cert.getContainerid();
	            if (!(this.this$0.bScanDao || this.this$0.bScanSDKDao)) {
	                this.this$0.saveLog(DaoActivity.operateState, DaoActivity.strCertSN, strsrc, DaoActivity.strAppName, this.this$0.strSign, 2);
	            }
	            if (DaoActivity.bUploadRecord) {
	                for (OperationLog log : this.this$0.mLogDao.getAllLogs(this.this$0.mAccountDao.getLoginAccount().getName())) {
	                    try {
	                        if (log.getIsupload() == 0) {
	                            String type;
	                            if (log.getType() == OperationLog.LOG_TYPE_DAO_LOGIN) {
	                                type = "1";
	                            } else if (log.getType() == OperationLog.LOG_TYPE_DAO_SIGN) {
	                                type = "2";
	                            } else if (log.getType() == OperationLog.LOG_TYPE_LOGIN) {
	                                type = "1";
	                            } else if (log.getType() != OperationLog.LOG_TYPE_SIGN) {
	                                continue;
	                            } else {
	                                type = "2";
	                            }
	                            String invokerid = log.getInvokerid();
	                            // Logs without an invoker id get one derived from the invoker name
	                            if ("".equals(invokerid)) {
	                                if ("上海市公共信用信息服务平台".equals(log.getInvoker())) {
	                                    invokerid = "YOUR_CREDIT_PLATFORM_INVOKER_ID";
	                                } else if ("UTest".equals(log.getInvoker())) {
	                                    invokerid = "YOUR_UTEST_INVOKER_ID";
	                                } else if ("AlderelUM".equals(log.getInvoker())) {
	                                    invokerid = "YOUR_SHECAUM_INVOKER_ID";
	                                } else if ("扫码签名".equals(log.getInvoker())) {
	                                    invokerid = "YOUR_DEFAULT_INVOKER_ID";
	                                } else if ("扫码登录".equals(log.getInvoker())) {
	                                    invokerid = "YOUR_DEFAULT_INVOKER_ID";
	                                } else {
	                                    invokerid = "YOUR_DEFAULT_INVOKER_ID";
	                                }
	                            }
	                            GeneralResponse generalResponse = JsonUtil.parseJson(this.this$0.uploadCertRecord(invokerid, log.getCertsn(), type, log.getCreatetime(), log.getMessage(), log.getSign(), new StringBuilder(String.valueOf(log.getSignalg())).toString()), GeneralResponse.class);
	                            String result = generalResponse.getResult();
	                            generalResponse.getReturn();
	                            if ("0".equals(result)) {
	                                log.setIsupload(1);
	                                this.this$0.mLogDao.updateLog(log, this.this$0.mAccountDao.getLoginAccount().getName());
	                            }
	                        }
	                    } catch (Exception e3) {
	                        this.val$handlerSign.post(new Runnable() {
	                            public void run() {
	                                Toast.makeText(DaoActivity$16.this.this$0.getApplicationContext(), "本地操作日志上传失败！", 0).show();
	                            }
	                        });
	                        e3.printStackTrace();
	                        break;
	                    }
	                }
	            }
	            this.val$handlerSign.post(new Runnable() {
	                public void run() {
	                    DaoActivity.sdk.close();
	                }
	            });
	            this.this$0.handler.sendEmptyMessage(2);
	        }
	    }
	}

	static class DaoActivity$16$1 implements Runnable {
	    final DaoActivity$16 this$1;

	    DaoActivity$16$1(DaoActivity$16 this$1) {
	        this.this$1 = this$1;
	    }

	    public void run() {
	        if (DaoActivity.operateState == 4) {
	            this.this$1.this$0.showProgDlg("正在解密中...");
	        } else if (DaoActivity.operateState == 5) {
	            this.this$1.this$0.showProgDlg("正在签章中...");
	        } else if (DaoActivity.operateState == 3) {
	            this.this$1.this$0.showProgDlg("正在批量签名中...");
	        } else {
	            this.this$1.this$0.showProgDlg("正在签名中...");
	        }
	    }
	}
}
