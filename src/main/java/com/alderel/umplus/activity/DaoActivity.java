/*
 * Runs one certificate operation for a calling screen and hands the outcome back as an activity
 * result. onCreate copies the launch extras into static fields, finds a certificate of the
 * logged-in account and gets its password from the CertPwd extra or a dialog. startWorker then
 * starts one of three worker threads, chosen by certificate type and operation. Each thread posts
 * its progress dialog to the main looper, fills strSign, writes a local operation log and may
 * upload pending logs. It then posts a close of the shared SDK and sends message 2 to handler; any
 * failure sends message 1 instead. handler builds the result Intent and finishes the screen, and a
 * null strSign is how every worker tells that no result was made.
 */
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
 * certificates through the SM2 engine (login: Sm2LoginThread, others: Sm2SignThread), the others with their keystore
 * (KeystoreSignThread). The answer is RESULT_OK with Sign, Cert, CertSN, UniqueID, CertType, ContainerID and Code 0,
 * or RESULT_CANCELED with Code 1 and errMsg.
 */
public class DaoActivity extends Activity {

	// The request of the running screen; the worker threads read them.
	public static int operateState = 0;
	/**
	 * OriginInfo of the request: the data to sign, decrypt or seal, or the login challenge.
	 * handler echoes it back as OriginInfo.
	 */
	public static String strResult = "";
	/**
	 * Business serial number. handler echoes it back, and Sm2LoginThread puts it into the signed
	 * login string.
	 */
	public static String strServiecNo = "";
	/**
	 * Read from the AppName extra, returned as AppID and written to local logs as the invoker.
	 */
	public static String strAppName = "";
	/**
	 * Comes in as an optional certificate selector. Each worker that succeeds overwrites it with
	 * the serial number of the certificate it used, which handler then returns.
	 */
	public static String strCertSN = "";
	/**
	 * Set only by the SM2 threads. Being static, it otherwise keeps whatever value it last held in
	 * this process.
	 */
	public static String strContainerID = "";
	/**
	 * "1" means OriginInfo is Base64, so the workers decode it before signing. Any other value
	 * means it is signed as UTF-8 text. handler echoes it back.
	 */
	public static String strMsgWrapper = "";
	/**
	 * Same object as gUcmSdk. The worker threads close it through this static after each run.
	 */
	public static ShcaCciStd sdk = null;
	/** When true, the signing threads upload the account's not yet uploaded logs; nothing in the tree sets it. */
	public static boolean bUploadRecord = false;
	/** Set by DaoScanActivity while it waits for this screen; bManualChecked makes it answer at once. */
	public static boolean bCreated = false;
	/**
	 * Only these two flags are read by another screen; the other statics are read by this screen's
	 * own worker threads.
	 */
	public static boolean bManualChecked = false;

	/**
	 * True when the ScanDao extra is present. A scan request skips the local saveLog call in every
	 * worker.
	 */
	boolean bScanDao = false;
	/** Requests of a scanning SDK host; no caller in the tree sends one. */
	boolean bScanSDKDao = false;
	/**
	 * True when the IsJson extra is present. With MsgWrapper "1" the data is then Base64-decoded
	 * directly, without URL-decoding first.
	 */
	boolean isJSONDate = false;
	/**
	 * True when the IsSignEx extra is present. OriginInfo is then a comma-separated list, and each
	 * item is signed separately.
	 */
	boolean isSignEx = false;
	/** This screen shows its layout, so a failed signing is told through checkErrorCode. */
	boolean isLayoutInVisible = false;
	/**
	 * Code placed in the answer: 0 on success, 1 on failure.
	 */
	int resState = 1;
	/**
	 * Stays null until a worker has produced a signature or plaintext. The success blocks of all
	 * three threads test exactly this.
	 */
	String strSign = null;
	/**
	 * Certificate text copied from the used Cert on success and returned as Cert.
	 */
	String strCert = "";
	/**
	 * Shared SDK instance created in onCreate. The SM2 threads sign and decrypt through it.
	 */
	ShcaCciStd gUcmSdk = null;
	AccountDao mAccountDao = null;
	LogDao mLogDao = null;
	/**
	 * The "alderel_settings" store: it holds the upload server URL and the message wrapper
	 * setting.
	 */
	SharedPreferences sharedPrefs = null;

	/**
	 * The dialog shown while a worker runs. showProgDlg replaces it and closeProgDlg clears it.
	 */
	private ProgressDialog progDialog = null;
	/**
	 * Text returned as errMsg with Code 1. It is empty when the user pressed back.
	 */
	private String strErrMsg = "";
	/**
	 * Certificate chosen by findCert. Non-null once a worker is started, since onCreate answers
	 * with a failure when none is found.
	 */
	private Cert mCert = null;

	/** 1: failed, 2: signed; either way the screen answers and finishes */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// After the first answer the screen is finishing, so any later message returns here
			// and cannot replace the result already set.
			if (isFinishing()) {
				return;
			}
			// Dismisses the worker's progress dialog before the screen finishes.
			closeProgDlg();
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putString("ServiecNo", strServiecNo);
			mBundle.putString("OriginInfo", strResult);
			mBundle.putString("AppID", strAppName);
			mBundle.putString("MsgWrapper", strMsgWrapper);
			// Only what == 2 counts as success. Any other value, in practice 1, builds the failure
			// answer.
			if (msg.what == 2) {
				resState = 0;
				mBundle.putString("Sign", strSign);
				mBundle.putString("Cert", strCert);
				mBundle.putString("CertSN", strCertSN);
				// The unique id is the login account's identity code, not a value taken from the
				// certificate.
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
			// Finishing hands the result Intent set above back to the starting screen.
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launch layout with its loading text stays visible behind the password and progress
		// dialogs.
		setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
		((TextView) findViewById(MResource.getIdByName(this, "id", "loading_txt"))).setText("数据加载中,请耐心等待...");

		Bundle extras = getIntent().getExtras();
		// OperateState must be present and numeric, because Integer.parseInt throws on a null or
		// non-numeric string.
		operateState = Integer.parseInt(extras.getString("OperateState"));
		// Missing string extras default to "". That matters later: an empty CertSN makes findCert
		// fall back to the certificate list.
		strResult = extras.getString("OriginInfo", "");
		strServiecNo = extras.getString("ServiecNo", "");
		strAppName = extras.getString("AppName", "");
		strCertSN = extras.getString("CertSN", "");
		strMsgWrapper = extras.getString("MsgWrapper", "");
		// These three flags test only whether the extra exists. Any value, even "false", switches
		// them on.
		isJSONDate = extras.getString("IsJson") != null;
		isSignEx = extras.getString("IsSignEx") != null;
		bScanDao = extras.getString("ScanDao") != null;

		sharedPrefs = getSharedPreferences("alderel_settings", MODE_PRIVATE);
		mAccountDao = new AccountDao(this);
		mLogDao = new LogDao(this);
		// The SDK is created once per process with the application context, so later screens reuse
		// the same instance.
		if (ShcaCciStd.gSdk == null) {
			ShcaCciStd.gSdk = new ShcaCciStd(getApplication());
		}
		gUcmSdk = ShcaCciStd.gSdk;
		sdk = gUcmSdk;

		// findCert reads strCertSN, so it must run after the extras have been copied above.
		mCert = findCert(extras.getString("CertID"));
		if (mCert == null) {
			strErrMsg = "未找到可用的数字证书";
			// Answers Code 1 at once. No dialog and no worker is started.
			handler.sendEmptyMessage(1);
			return;
		}
		// A CertPwd extra skips the dialog. An empty string is still taken as the password.
		String strCertPwd = extras.getString("CertPwd");
		if (strCertPwd != null) {
			startWorker(strCertPwd);
		} else {
			showCertPwdDlg();
		}
	}

	@Override
	public void onBackPressed() {
		// Back gives Code 1 with an empty errMsg, which lets the caller tell a back press from a
		// signing error.
		strErrMsg = "";
		handler.sendEmptyMessage(1);
	}

	private Cert findCert(String strCertID) {
		// Without any stored account there is nothing to choose from.
		if (mAccountDao.count() == 0) {
			return null;
		}
		String strAccountName = mAccountDao.getLoginAccount().getName();
		CertDao certDao = new CertDao(this);
		// CertID takes precedence over CertSN and is looked up by id alone. A non-numeric CertID
		// throws NumberFormatException.
		if (strCertID != null) {
			return certDao.getCertByID(Integer.parseInt(strCertID));
		}
		if (!"".equals(strCertSN)) {
			// Looks up by serial number within the login account's certificates.
			return certDao.getCertByCertsn(strCertSN, strAccountName);
		}
		List<Cert> certs = certDao.getAllCerts(strAccountName);
		// With neither selector, the first certificate of the account is used. An empty list gives
		// null.
		return certs.isEmpty() ? null : certs.get(0);
	}

	private void showCertPwdDlg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入证书密码");
		// Not cancelable, so the only ways out of the dialog are its two buttons.
		builder.setCancelable(false);
		View dlg_pri_pwd = LayoutInflater.from(this).inflate(MResource.getIdByName(this, "layout", "set_prikey_pwd"), null);
		// Reuses the set-password layout: the confirm field and its button are hidden, leaving a
		// single password field.
		dlg_pri_pwd.findViewById(MResource.getIdByName(this, "id", "et_prikey_password2")).setVisibility(View.GONE);
		dlg_pri_pwd.findViewById(MResource.getIdByName(this, "id", "btn_set_password")).setVisibility(View.GONE);
		final EditText prikeyPasswordView = (EditText) dlg_pri_pwd.findViewById(MResource.getIdByName(this, "id", "et_prikey_password"));
		builder.setView(dlg_pri_pwd);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The text is passed as typed, empty or not. A wrong password shows up later as a
				// failed signing.
				startWorker(prikeyPasswordView.getText().toString());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				strErrMsg = "取消输入证书保护口令";
				// Cancelling gives Code 1 with this message.
				handler.sendEmptyMessage(1);
			}
		});
		builder.show();
	}

	private void startWorker(String strCertPwd) {
		// Main-looper handler. The workers use it to run dialogs, toasts and the SDK close on the
		// UI thread.
		Handler handlerWork = new Handler(Looper.getMainLooper());
		// A null type becomes "", which then takes the keystore path.
		String strCertType = mCert.getCerttype() == null ? "" : mCert.getCerttype();
		// The check ignores case: "sm2" becomes "SM2" and goes to an SM2 thread, while "RSA" uses
		// the keystore.
		if (!strCertType.toUpperCase().contains("SM2")) {
			new KeystoreSignThread(this, handlerWork, mCert, strCertPwd, mCert.getKeystore()).start();
		} else if (operateState == 1) {
			new Sm2LoginThread(this, handlerWork, mCert, strCertPwd).start();
		} else {
			new Sm2SignThread(this, handlerWork, mCert, strCertPwd).start();
		}
	}

	/** A signing with the certificate failed: the screen tells it and answers Code 1. */
	void checkErrorCode(Cert cert) {
		// Toast and the answer must run on the main thread, so workers call this through a post.
		strErrMsg = "数字证书" + cert.getCertsn() + "操作失败,请检查证书密码";
		Toast.makeText(getApplicationContext(), strErrMsg, Toast.LENGTH_SHORT).show();
		handler.sendEmptyMessage(1);
	}

	/**
	 * type is the current operateState. signalg is 1 from the keystore thread and 2 from the SM2
	 * threads.
	 */
	void saveLog(int type, String certSN, String message, String invoker, String sign, int signalg) {
		OperationLog log = new OperationLog();
		log.setType(type);
		log.setCertsn(certSN);
		log.setMessage(message);
		log.setInvoker(invoker);
		log.setSign(sign);
		log.setSignalg(signalg);
		// Local time as text, 24-hour clock, to the second. This string is later sent as
		// createTime.
		log.setCreatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// The empty invoker id is what later makes the upload loops derive an id from the invoker
		// name.
		log.setInvokerid("");
		// Logs are stored per login account name, and the upload loops read them back by the same
		// name.
		mLogDao.addLog(log, mAccountDao.getLoginAccount().getName());
	}

	/** Posts one operation log to the UM server the app licence stored; its JSON answer, null when it fails. */
	String uploadCertRecord(String invokerID, String certSN, String type, String createTime, String message,
			String sign, String signAlg) throws Exception {
		// Form body with each value URL-encoded as UTF-8: "a b" becomes "a+b" and "&" becomes
		// "%26". URLEncoder throws on a null value.
		String postData = "invokerID=" + URLEncoder.encode(invokerID, "UTF-8")
				+ "&certSN=" + URLEncoder.encode(certSN, "UTF-8")
				+ "&type=" + URLEncoder.encode(type, "UTF-8")
				+ "&createTime=" + URLEncoder.encode(createTime, "UTF-8")
				+ "&message=" + URLEncoder.encode(message, "UTF-8")
				+ "&sign=" + URLEncoder.encode(sign, "UTF-8")
				+ "&signAlg=" + URLEncoder.encode(signAlg, "UTF-8");
		// The server URL comes from the settings store and is "" when it was never stored.
		return WebClientUtil.getHttpClientPost(sharedPrefs.getString("UMSP_SERVER_URL", ""), postData, 5000);
	}

	void showProgDlg(String msg) {
		// Each call makes a new dialog. Only the latest is kept for closeProgDlg to dismiss.
		progDialog = new ProgressDialog(this);
		progDialog.setMessage(msg);
		// Not cancelable, so the user cannot dismiss it while the worker is still running.
		progDialog.setCancelable(false);
		progDialog.show();
	}

	private void closeProgDlg() {
		// Safe to call when no dialog was ever shown, for example when the first answer is a
		// missing certificate.
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
			progDialog = null;
		}
	}

	/**
	 * SM2 login: signs a challenge built from the serial number and OriginInfo with the
	 * certificate's container, then logs, uploads and answers.
	 */
	static class Sm2LoginThread extends Thread {
	    final DaoActivity activity;
	    private final Cert cert;
	    private final Handler handlerLogin;
	    private final String certPwd;

	    Sm2LoginThread(DaoActivity activity, Handler handlerLogin, Cert cert, String certPwd) {
	        this.activity = activity;
	        this.handlerLogin = handlerLogin;
	        this.cert = cert;
	        this.certPwd = certPwd;
	    }

	    public void run() {
	        // Dialogs must be created on the UI thread, so the progress dialog is posted rather
	        // than shown from this thread.
	        this.handlerLogin.post(new Runnable() {
	            public void run() {
	                if (DaoActivity.operateState == 4) {
	                    Sm2LoginThread.this.activity.showProgDlg("正在解密中...");
	                } else if (DaoActivity.operateState == 5) {
	                    Sm2LoginThread.this.activity.showProgDlg("正在签章中...");
	                } else if (DaoActivity.operateState == 3) {
	                    Sm2LoginThread.this.activity.showProgDlg("正在批量签名中...");
	                } else {
	                    Sm2LoginThread.this.activity.showProgDlg("正在签名中...");
	                }
	            }
	        });
	        // Example: ServiecNo "A1" and OriginInfo "123" give the signed text
	        // "bizSN=A1&randomNumber=123".
	        String strSign = String.format("%s=%s&%s=%s", new Object[]{"bizSN", DaoActivity.strServiecNo, "randomNumber", DaoActivity.strResult});
	        try {
	            // Signs the UTF-8 bytes with the key in the certificate's container, unlocked by
	            // the entered password.
	            JShcaUcmStdRes response = this.activity.gUcmSdk.doSM2SignatureWithCID(this.cert.getContainerid(), this.certPwd, strSign.getBytes("UTF-8"), 2);
	            // A null or empty response counts as failure, for example after a wrong password.
	            if (response.response == null || "".equals(response.response)) {
	                this.activity.resState = 1;
	                // This screen keeps isLayoutInVisible false, so the branch that posts the
	                // close and error report runs.
	                if (this.activity.isLayoutInVisible) {
	                    this.activity.handler.sendEmptyMessage(1);
	                } else {
	                    this.handlerLogin.post(new Runnable() {
	                        public void run() {
	                            Sm2LoginThread.this.activity.gUcmSdk.close();
	                            Sm2LoginThread.this.activity.checkErrorCode(Sm2LoginThread.this.cert);
	                        }
	                    });
	                }
	                // Returning leaves strSign null and skips the success block.
	                return;
	            }
	            this.activity.strSign = response.response;
	        } catch (Exception e) {
	            // After an exception strSign is still null, so the success block below does not
	            // run.
	            this.activity.resState = 1;
	            this.handlerLogin.post(new Runnable() {
	                public void run() {
	                    Sm2LoginThread.this.activity.checkErrorCode(Sm2LoginThread.this.cert);
	                }
	            });
	            this.activity.handler.sendEmptyMessage(1);
	        }
	        // Reached only when signing set strSign.
	        if (this.activity.strSign != null) {
	            this.activity.strCert = this.cert.getCertificate();
	            // These statics become CertSN and ContainerID in the answer.
	            DaoActivity.strCertSN = this.cert.getCertsn();
	            DaoActivity.strContainerID = this.cert.getContainerid();
	            if (!(this.activity.bScanDao || this.activity.bScanSDKDao)) {
	                // For login, the logged message is the built challenge string, not the raw
	                // OriginInfo.
	                this.activity.saveLog(DaoActivity.operateState, DaoActivity.strCertSN, strSign, DaoActivity.strAppName, this.activity.strSign, 2);
	            }
	            if (DaoActivity.bUploadRecord) {
	                for (OperationLog log : this.activity.mLogDao.getAllLogs(this.activity.mAccountDao.getLoginAccount().getName())) {
	                    try {
	                        // Only logs not yet uploaded are sent. Upload state is 0 or 1.
	                        if (log.getIsupload() == 0) {
	                            String type;
	                            // Both login log types upload as type "1" and both sign types as
	                            // "2". Any other type is skipped.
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
	                            // Logs with a null invoker id are skipped.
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
	                            // The numeric signalg is sent as text, so 2 becomes "2".
	                            GeneralResponse generalResponse = JsonUtil.parseJson(this.activity.uploadCertRecord(invokerid, log.getCertsn(), type, log.getCreatetime(), log.getMessage(), log.getSign(), new StringBuilder(String.valueOf(log.getSignalg())).toString()), GeneralResponse.class);
	                            String result = generalResponse.getResult();
	                            generalResponse.getReturn();
	                            // Only a result of "0" marks the log uploaded and saves it, so any
	                            // other result leaves it pending.
	                            if ("0".equals(result)) {
	                                log.setIsupload(1);
	                                this.activity.mLogDao.updateLog(log, this.activity.mAccountDao.getLoginAccount().getName());
	                            }
	                        }
	                    } catch (Exception e) {
	                        // The first failure stops the loop. The remaining logs stay at 0 and
	                        // are tried on a later run.
	                        e.printStackTrace();
	                        this.handlerLogin.post(new Runnable() {
	                            public void run() {
	                                Toast.makeText(Sm2LoginThread.this.activity.getApplicationContext(), "本地操作日志上传失败！", Toast.LENGTH_SHORT).show();
	                            }
	                        });
	                        break;
	                    }
	                }
	            }
	            // Queued on the main looper before message 2, so the SDK is closed before the
	            // answer is built.
	            this.handlerLogin.post(new Runnable() {
	                public void run() {
	                    Sm2LoginThread.this.activity.gUcmSdk.close();
	                }
	            });
	            this.activity.handler.sendEmptyMessage(2);
	        }
	    }
	}

	/**
	 * Signs, batch-signs, seals or decrypts with the certificate's stored keystore, for
	 * certificates whose type does not contain SM2.
	 */
	static class KeystoreSignThread extends Thread {
	    final DaoActivity activity;
	    private final Cert cert;
	    private final Handler handlerSign;
	    /**
	     * startWorker passes mCert.getKeystore(), so this is the same value as cert.getKeystore().
	     */
	    private final String keyStore;
	    private final String certPwd;

	    KeystoreSignThread(DaoActivity activity, Handler handlerSign, Cert cert, String certPwd, String keyStore) {
	        this.activity = activity;
	        this.handlerSign = handlerSign;
	        this.cert = cert;
	        this.certPwd = certPwd;
	        this.keyStore = keyStore;
	    }

	    public void run() {
	        // Queues the progress dialog, chosen by operation, on the main thread.
	        this.handlerSign.post(new KeystoreSignProgress(this));
	        // Local copy, so trimming for a batch does not change the OriginInfo echoed back in
	        // the answer.
	        String strResult = DaoActivity.strResult;
	        try {
	            String decData;
	            String tmp;
	            // Decrypt: the plaintext is returned through strSign as Sign.
	            if (DaoActivity.operateState == 4) {
	                try {
	                    this.activity.strSign = PKIUtil.envelopeDecrypt(strResult, this.cert.getKeystore(), this.certPwd);
	                } catch (Exception e) {
	                    throw e;
	                }
	            } else {
	                String message;
	                if (this.activity.isSignEx) {
	                    // Only one trailing comma is removed: "a,b," becomes "a,b".
	                    if (strResult.endsWith(",")) {
	                        strResult = strResult.substring(0, strResult.lastIndexOf(","));
	                    }
	                    decData = "";
	                    // Each item is signed in order. Example: "a,b" gives "s1,s2,", and the
	                    // last comma is cut below to give "s1,s2". An empty input still yields one
	                    // item.
	                    for (int i = 0; i < strResult.split(",").length; i++) {
	                        // With MsgWrapper "1" each item is Base64, first URL-decoded unless
	                        // IsJson was given. Otherwise the item's UTF-8 bytes are signed.
	                        if ("1".equals(DaoActivity.strMsgWrapper)) {
	                            if (this.activity.isJSONDate) {
	                                tmp = PKIUtil.sign(Base64.decode(strResult.split(",")[i]), this.cert.getKeystore(), this.certPwd);
	                            } else {
	                                tmp = PKIUtil.sign(Base64.decode(URLDecoder.decode(strResult.split(",")[i], "UTF-8")), this.keyStore, this.certPwd);
	                            }
	                        } else if ("0".equals(DaoActivity.strMsgWrapper)) {
	                            tmp = PKIUtil.sign(strResult.split(",")[i].getBytes("UTF-8"), this.keyStore, this.certPwd);
	                        } else {
	                            tmp = PKIUtil.sign(strResult.split(",")[i].getBytes("UTF-8"), this.keyStore, this.certPwd);
	                        }
	                        decData = String.valueOf(decData) + tmp + ",";
	                    }
	                    // Drops the comma added after the last signature.
	                    message = decData.substring(0, decData.lastIndexOf(","));
	                    this.activity.strSign = message;
	                } else {
	                    // Single signing: the message wrapper is handed to SealSignUtil and stored
	                    // in the settings.
	                    SealSignUtil.strMsgWrapper = DaoActivity.strMsgWrapper;
	                    SharedPreferences.Editor editor = this.activity.sharedPrefs.edit();
	                    // Any stored certificate password is removed from the settings.
	                    editor.remove("SETTINGS_CERT_PWD");
	                    editor.putString("SETTINGS_MSG_WRAPPER", DaoActivity.strMsgWrapper);
	                    // commit writes synchronously, which is acceptable here because this is
	                    // not the UI thread.
	                    editor.commit();
	                    if ("1".equals(DaoActivity.strMsgWrapper)) {
	                        // Sealing always Base64-decodes OriginInfo, whatever the wrapper.
	                        if (DaoActivity.operateState == 5) {
	                            decData = PKIUtil.sign(Base64.decode(strResult), this.cert.getKeystore(), this.certPwd);
	                            // With wrapper "1", a seal also leaves the password in
	                            // SealSignUtil for later use.
	                            SealSignUtil.strCertPwd = this.certPwd;
	                        } else if (this.activity.isJSONDate) {
	                            decData = PKIUtil.sign(Base64.decode(strResult), this.keyStore, this.certPwd);
	                        } else {
	                            // URL-decoding comes before Base64 because this data came in
	                            // URL-encoded.
	                            decData = PKIUtil.sign(Base64.decode(URLDecoder.decode(strResult, "UTF-8")), this.cert.getKeystore(), this.certPwd);
	                        }
	                    } else if ("0".equals(DaoActivity.strMsgWrapper)) {
	                        if (DaoActivity.operateState == 5) {
	                            decData = PKIUtil.sign(Base64.decode(strResult), this.cert.getKeystore(), this.certPwd);
	                        } else {
	                            decData = PKIUtil.sign(strResult.getBytes("UTF-8"), this.keyStore, this.certPwd);
	                        }
	                    } else if (DaoActivity.operateState == 5) {
	                        decData = PKIUtil.sign(Base64.decode(strResult), this.cert.getKeystore(), this.certPwd);
	                    } else {
	                        decData = PKIUtil.sign(strResult.getBytes("UTF-8"), this.keyStore, this.certPwd);
	                    }
	                    this.activity.strSign = decData;
	                }
	            }
	        } catch (Exception e) {
	            // strSign stays null, so the success block below is skipped.
	            this.activity.resState = 1;
	            this.handlerSign.post(new Runnable() {
	                public void run() {
	                    // DaoActivity.sdk is the same shared SDK that the SM2 threads use.
	                    DaoActivity.sdk.close();
	                    KeystoreSignThread.this.activity.checkErrorCode(KeystoreSignThread.this.cert);
	                }
	            });
	            Log.e("alderel", e.getMessage(), e);
	            this.activity.handler.sendEmptyMessage(1);
	        }
	        if (this.activity.strSign != null) {
	            this.activity.strCert = this.cert.getCertificate();
	            // ContainerID is not set on this path.
	            DaoActivity.strCertSN = this.cert.getCertsn();
	            if (!(this.activity.bScanDao || this.activity.bScanSDKDao)) {
	                // Logs the possibly trimmed input with signalg 1.
	                this.activity.saveLog(DaoActivity.operateState, DaoActivity.strCertSN, strResult, DaoActivity.strAppName, this.activity.strSign, 1);
	            }
	            // Same upload rules as in Sm2LoginThread: pending logs only, login and sign types
	            // mapped to "1" and "2", and a stop at the first failure.
	            if (DaoActivity.bUploadRecord) {
	                for (OperationLog log : this.activity.mLogDao.getAllLogs(this.activity.mAccountDao.getLoginAccount().getName())) {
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
	                            GeneralResponse generalResponse = JsonUtil.parseJson(this.activity.uploadCertRecord(invokerid, log.getCertsn(), type, log.getCreatetime(), log.getMessage(), log.getSign(), new StringBuilder(String.valueOf(log.getSignalg())).toString()), GeneralResponse.class);
	                            String result = generalResponse.getResult();
	                            generalResponse.getReturn();
	                            if ("0".equals(result)) {
	                                log.setIsupload(1);
	                                this.activity.mLogDao.updateLog(log, this.activity.mAccountDao.getLoginAccount().getName());
	                            }
	                        }
	                    } catch (Exception e) {
	                        this.handlerSign.post(new Runnable() {
	                            public void run() {
	                                Toast.makeText(KeystoreSignThread.this.activity.getApplicationContext(), "本地操作日志上传失败！", Toast.LENGTH_SHORT).show();
	                            }
	                        });
	                        e.printStackTrace();
	                        // Remaining logs stay pending for a later run.
	                        break;
	                    }
	                }
	            }
	            // The close is queued ahead of the success answer on the main looper.
	            this.handlerSign.post(new Runnable() {
	                public void run() {
	                    DaoActivity.sdk.close();
	                }
	            });
	            this.activity.handler.sendEmptyMessage(2);
	        }
	    }
	}

	/**
	 * Main-thread task that shows the keystore thread's progress dialog, with text chosen by
	 * operateState.
	 */
	static class KeystoreSignProgress implements Runnable {
	    final KeystoreSignThread thread;

	    KeystoreSignProgress(KeystoreSignThread thread) {
	        this.thread = thread;
	    }

	    /**
	     * 4 decrypt, 5 seal, 3 batch sign; every other state shows the signing text.
	     */
	    public void run() {
	        if (DaoActivity.operateState == 4) {
	            this.thread.activity.showProgDlg("正在解密中...");
	        } else if (DaoActivity.operateState == 5) {
	            this.thread.activity.showProgDlg("正在签章中...");
	        } else if (DaoActivity.operateState == 3) {
	            this.thread.activity.showProgDlg("正在批量签名中...");
	        } else {
	            this.thread.activity.showProgDlg("正在签名中...");
	        }
	    }
	}

	/**
	 * Signs, batch-signs, seals or decrypts with an SM2 certificate through the shared SDK and the
	 * certificate's container.
	 */
	static class Sm2SignThread extends Thread {
	    final DaoActivity activity;
	    private final Cert cert;
	    private final Handler handlerSign;
	    private final String certPwd;

	    Sm2SignThread(DaoActivity activity, Handler handlerSign, Cert cert, String certPwd) {
	        this.activity = activity;
	        this.handlerSign = handlerSign;
	        this.cert = cert;
	        this.certPwd = certPwd;
	    }

	    public void run() {
	        this.handlerSign.post(new Sm2SignProgress(this));
	        String strsrc = DaoActivity.strResult;
	        // Starts as an empty result, so the empty-response checks below also cover an unset
	        // response.
	        JShcaUcmStdRes response = new JShcaUcmStdRes();
	        try {
	            if (DaoActivity.operateState == 4) {
	                try {
	                    // OriginInfo must be Base64. The decrypted bytes are read as UTF-8 and
	                    // returned as Sign.
	                    byte[] decEnv = ShcaCciStd.gSdk.doDecSM2Enveloper(this.cert.getContainerid(), this.certPwd, Base64.decode(strsrc));
	                    this.activity.strSign = new String(decEnv, "UTF-8");
	                } catch (Exception e) {
	                    throw e;
	                }
	            } else {
	                String signs;
	                StringBuilder stringBuilder;
	                if (this.activity.isSignEx) {
	                    if (strsrc.endsWith(",")) {
	                        strsrc = strsrc.substring(0, strsrc.lastIndexOf(","));
	                    }
	                    signs = "";
	                    // Each comma-separated item is signed in turn, with the same wrapper rules
	                    // as the keystore batch.
	                    for (int i = 0; i < strsrc.split(",").length; i++) {
	                        if ("1".equals(DaoActivity.strMsgWrapper)) {
	                            if (this.activity.isJSONDate) {
	                                response = this.activity.gUcmSdk.doSM2SignatureWithCID(this.cert.getContainerid(), this.certPwd, Base64.decode(strsrc.split(",")[i]), 2);
	                            } else {
	                                response = this.activity.gUcmSdk.doSM2SignatureWithCID(this.cert.getContainerid(), this.certPwd, Base64.decode(URLDecoder.decode(strsrc.split(",")[i], "UTF-8")), 2);
	                            }
	                        } else if ("0".equals(DaoActivity.strMsgWrapper)) {
	                            response = this.activity.gUcmSdk.doSM2SignatureWithCID(this.cert.getContainerid(), this.certPwd, strsrc.split(",")[i].getBytes("UTF-8"), 2);
	                        } else {
	                            response = this.activity.gUcmSdk.doSM2SignatureWithCID(this.cert.getContainerid(), this.certPwd, strsrc.split(",")[i].getBytes("UTF-8"), 2);
	                        }
	                        // One failing item ends the whole batch as a failure, and signatures
	                        // already made are not returned.
	                        if (response.response == null || "".equals(response.response)) {
	                            this.activity.resState = 1;
	                            if (this.activity.isLayoutInVisible) {
	                                this.activity.handler.sendEmptyMessage(1);
	                            } else {
	                                this.handlerSign.post(new Runnable() {
	                                    public void run() {
	                                        DaoActivity.sdk.close();
	                                        Sm2SignThread.this.activity.checkErrorCode(Sm2SignThread.this.cert);
	                                    }
	                                });
	                            }
	                            return;
	                        }
	                        // Appends this signature plus a comma to what came before. "s1," then
	                        // becomes "s1,s2,".
	                        stringBuilder = new StringBuilder(String.valueOf(signs));
	                        signs = response.response;
	                        signs = stringBuilder.append(signs).append(",").toString();
	                    }
	                    // Drops the final comma: "s1,s2," becomes "s1,s2".
	                    signs = signs.substring(0, signs.lastIndexOf(","));
	                    this.activity.strSign = signs;
	                } else {
	                    // Single signing stores the wrapper in SealSignUtil and the settings, and
	                    // removes any stored certificate password, as the keystore thread does.
	                    SealSignUtil.strMsgWrapper = DaoActivity.strMsgWrapper;
	                    SharedPreferences.Editor editor = this.activity.sharedPrefs.edit();
	                    editor.remove("SETTINGS_CERT_PWD");
	                    editor.putString("SETTINGS_MSG_WRAPPER", DaoActivity.strMsgWrapper);
	                    editor.commit();
	                    if ("1".equals(DaoActivity.strMsgWrapper)) {
	                        // A seal Base64-decodes OriginInfo whatever the wrapper.
	                        if (DaoActivity.operateState == 5) {
	                            response = this.activity.gUcmSdk.doSM2SignatureWithCID(this.cert.getContainerid(), this.certPwd, Base64.decode(strsrc), 2);
	                            // A seal with wrapper "1" keeps the password in SealSignUtil.
	                            SealSignUtil.strCertPwd = this.certPwd;
	                        } else if (this.activity.isJSONDate) {
	                            response = this.activity.gUcmSdk.doSM2SignatureWithCID(this.cert.getContainerid(), this.certPwd, Base64.decode(strsrc), 2);
	                        } else {
	                            // URL-decodes, then Base64-decodes before signing.
	                            response = this.activity.gUcmSdk.doSM2SignatureWithCID(this.cert.getContainerid(), this.certPwd, Base64.decode(URLDecoder.decode(strsrc, "UTF-8")), 2);
	                        }
	                    } else if ("0".equals(DaoActivity.strMsgWrapper)) {
	                        if (DaoActivity.operateState == 5) {
	                            response = this.activity.gUcmSdk.doSM2SignatureWithCID(this.cert.getContainerid(), this.certPwd, Base64.decode(strsrc), 2);
	                        } else {
	                            response = this.activity.gUcmSdk.doSM2SignatureWithCID(this.cert.getContainerid(), this.certPwd, strsrc.getBytes("UTF-8"), 2);
	                        }
	                    } else if (DaoActivity.operateState == 5) {
	                        response = this.activity.gUcmSdk.doSM2SignatureWithCID(this.cert.getContainerid(), this.certPwd, Base64.decode(strsrc), 2);
	                    } else {
	                        response = this.activity.gUcmSdk.doSM2SignatureWithCID(this.cert.getContainerid(), this.certPwd, strsrc.getBytes("UTF-8"), 2);
	                    }
	                    // An empty response after a single signing is a failure, answered the same
	                    // way as in the batch loop.
	                    if (response.response == null || "".equals(response.response)) {
	                        this.activity.resState = 1;
	                        if (this.activity.isLayoutInVisible) {
	                            this.activity.handler.sendEmptyMessage(1);
	                        } else {
	                            this.handlerSign.post(new Runnable() {
	                                public void run() {
	                                    DaoActivity.sdk.close();
	                                    Sm2SignThread.this.activity.checkErrorCode(Sm2SignThread.this.cert);
	                                }
	                            });
	                        }
	                        return;
	                    }
	                    this.activity.strSign = response.response;
	                }
	            }
	        } catch (Exception e) {
	            // Posts the close and the error report, then sends message 1. strSign stays null,
	            // so the success block is skipped.
	            this.handlerSign.post(new Runnable() {
	                public void run() {
	                    DaoActivity.sdk.close();
	                    Sm2SignThread.this.activity.checkErrorCode(Sm2SignThread.this.cert);
	                }
	            });
	            this.activity.resState = 1;
	            Log.e("alderel", e.getMessage(), e);
	            this.activity.handler.sendEmptyMessage(1);
	        }
	        if (this.activity.strSign != null) {
	            this.activity.strCert = this.cert.getCertificate();
	            DaoActivity.strCertSN = this.cert.getCertsn();
	            // Unlike the keystore thread, this one also returns the container id.
	            DaoActivity.strContainerID = this.cert.getContainerid();
	            if (!(this.activity.bScanDao || this.activity.bScanSDKDao)) {
	                // Logs the possibly trimmed input with signalg 2.
	                this.activity.saveLog(DaoActivity.operateState, DaoActivity.strCertSN, strsrc, DaoActivity.strAppName, this.activity.strSign, 2);
	            }
	            // Same pending-log upload as the other threads: it stops at the first failure and
	            // leaves the rest pending.
	            if (DaoActivity.bUploadRecord) {
	                for (OperationLog log : this.activity.mLogDao.getAllLogs(this.activity.mAccountDao.getLoginAccount().getName())) {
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
	                            GeneralResponse generalResponse = JsonUtil.parseJson(this.activity.uploadCertRecord(invokerid, log.getCertsn(), type, log.getCreatetime(), log.getMessage(), log.getSign(), new StringBuilder(String.valueOf(log.getSignalg())).toString()), GeneralResponse.class);
	                            String result = generalResponse.getResult();
	                            generalResponse.getReturn();
	                            if ("0".equals(result)) {
	                                log.setIsupload(1);
	                                this.activity.mLogDao.updateLog(log, this.activity.mAccountDao.getLoginAccount().getName());
	                            }
	                        }
	                    } catch (Exception e) {
	                        this.handlerSign.post(new Runnable() {
	                            public void run() {
	                                Toast.makeText(Sm2SignThread.this.activity.getApplicationContext(), "本地操作日志上传失败！", Toast.LENGTH_SHORT).show();
	                            }
	                        });
	                        e.printStackTrace();
	                        break;
	                    }
	                }
	            }
	            // Queued before message 2, so the SDK is closed before the answer is built.
	            this.handlerSign.post(new Runnable() {
	                public void run() {
	                    DaoActivity.sdk.close();
	                }
	            });
	            this.activity.handler.sendEmptyMessage(2);
	        }
	    }
	}

	/**
	 * Main-thread task that shows the SM2 signing thread's progress dialog.
	 */
	static class Sm2SignProgress implements Runnable {
	    final Sm2SignThread thread;

	    Sm2SignProgress(Sm2SignThread thread) {
	        this.thread = thread;
	    }

	    public void run() {
	        // 4 decrypt, 5 seal, 3 batch sign; states 1 and 2 show the signing text.
	        if (DaoActivity.operateState == 4) {
	            this.thread.activity.showProgDlg("正在解密中...");
	        } else if (DaoActivity.operateState == 5) {
	            this.thread.activity.showProgDlg("正在签章中...");
	        } else if (DaoActivity.operateState == 3) {
	            this.thread.activity.showProgDlg("正在批量签名中...");
	        } else {
	            this.thread.activity.showProgDlg("正在签名中...");
	        }
	    }
	}
}
