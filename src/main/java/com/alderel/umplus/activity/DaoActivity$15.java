package com.alderel.umplus.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.alderel.umplus.model.Cert;
import com.alderel.umplus.model.GeneralResponse;
import com.alderel.umplus.model.OperationLog;
import com.alderel.umplus.util.JsonUtil;
import com.alderel.umplus.util.PKIUtil;
import com.alderel.umplus.util.SealSignUtil;

import java.net.URLDecoder;

import org.spongycastle.util.encoders.Base64;

class DaoActivity$15 extends Thread {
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
                    this.this$0.strSign = "";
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
