package com.alderel.umplus.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.alderel.jshcaucmstd.JShcaUcmStdRes;
import com.alderel.umplus.model.Cert;
import com.alderel.umplus.model.GeneralResponse;
import com.alderel.umplus.model.OperationLog;
import com.alderel.umplus.model.ShcaCciStd;
import com.alderel.umplus.util.JsonUtil;
import com.alderel.umplus.util.SealSignUtil;

import java.net.URLDecoder;

import org.spongycastle.util.encoders.Base64;

class DaoActivity$16 extends Thread {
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
                    this.this$0.strSign = "";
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
