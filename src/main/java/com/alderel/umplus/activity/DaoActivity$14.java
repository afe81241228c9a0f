package com.alderel.umplus.activity;

import android.os.Handler;
import android.widget.Toast;

import com.alderel.jshcaucmstd.JShcaUcmStdRes;
import com.alderel.umplus.model.Cert;
import com.alderel.umplus.model.GeneralResponse;
import com.alderel.umplus.model.OperationLog;
import com.alderel.umplus.util.JsonUtil;

class DaoActivity$14 extends Thread {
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
