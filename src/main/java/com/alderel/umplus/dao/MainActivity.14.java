package com.alderel.umplus.dao;

import android.app.Activity;
import android.os.Handler;
import com.alderel.umplus.func.UniTrustFunc;
import net.sf.json.JSONObject;

/**
 * Activity that runs UniTrustFunc calls on a worker thread. Every operation follows the same
 * pattern: an optional progress dialog, one call, closing the dialog, then reporting a JSON string
 * through Result.setPayResult and ShowResultDlg. Success carries returnCode 0 and the call's
 * return string under "result". Any exception gives returnCode 10084 and no "result" key.
 */
public class MainActivity extends Activity {

    /**
     * Passed unchanged to ShowResultDlg by every operation; nothing in this class assigns it.
     */
    private int operateState;

    /**
     * The worker thread reads these request fields when it reaches the call, not when the
     * operation method is invoked, so values changed in between are the ones sent.
     */
    private String strCertSN = "";
    private String strMobile = "";
    private String strValiationCode = "";
    private String strPwd = "";
    private String strNotifyMode = "";

    private String strTokenID = "";
    private String strPaperType = "";
    private String strPaperNo = "";
    private String strRequestNumber = "";
    /**
     * This is a boxed Boolean that is unboxed on the worker thread outside the try, so a null here
     * ends that thread before any result is reported.
     */
    private Boolean bNeedTip = true;
    private String strSealID = "";

    private String strOrderUid = "";
    private String strAmount = "";
    private String strOrgBankName = "";
    private String strOrgBankNO = "";
    private String strBankID = "";
    private String strTxSN = "";

    /**
     * If this is still null when an operation runs, the call throws a NullPointerException, which
     * the catch reports as a 10084 result.
     */
    private UniTrustFunc uniTrustFunc = null;

    /**
     * Queries the pay result for strOrderUid. Each call starts a new thread, so operations can run
     * at the same time and all write to the same result slot through Result.setPayResult.
     */
    private void showQueryPayActivity() {
        // Bound to the main looper so posted dialog work runs on the UI thread. Both posts go to
        // this one handler with no delay, so the show always runs before the close.
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                // The close is posted whatever this flag is, so closeProgDlg also runs when no
                // dialog was shown and has to cope with that.
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("查询支付结果中...");
                        }
                    });
                }

                try {

                    // The call runs here on the worker thread; only dialog work is posted to the
                    // UI thread.
                    String strResultXml = uniTrustFunc.queryPay(strTokenID, strOrderUid);
                    // The close is only queued here, so it may run after ShowResultDlg below has
                    // already been called.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 0);
                    jsonObj.put("returnMsg", "查询所有应用列表成功");
                    jsonObj.put("result", strResultXml);
                    Result.setPayResult(jsonObj.toString());
                    // Called directly on the worker thread, not through the handler.
                    ShowResultDlg(operateState);
                } catch (Exception e) {
                    // Any exception from the try lands here, including one thrown by setPayResult
                    // or ShowResultDlg after a success result. In that case the close is posted
                    // twice and a 10084 result follows the success one.
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    // getMessage() may be null, which concatenates as the text "null": an
                    // exception without a message gives "查询所有应用列表失败:null".
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }

    /**
     * Fetches the bank list using strTokenID alone, with the same pattern and codes as
     * showQueryPayActivity.
     */
    private void showGetBankListActivity() {
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("获取银行列表中...");
                        }
                    });
                }

                try {

                    String strResultXml = uniTrustFunc.getBankList(strTokenID);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 0);
                    jsonObj.put("returnMsg", "查询所有应用列表成功");
                    jsonObj.put("result", strResultXml);
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }

    //region 对公打款能力

    /**
     * 对公打款接口
     */
    private void showApplyOrgPayActivity() {
        // Sends strPaperType, strPaperNo, strOrgBankName, strOrgBankNO and strBankID with the
        // token; any field never set goes out as an empty string.
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("申请对公打款中...");
                        }
                    });
                }

                try {

                    String strResultXml = uniTrustFunc.applyOrgPay(strTokenID, strPaperType, strPaperNo, strOrgBankName, strOrgBankNO, strBankID);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 0);
                    jsonObj.put("returnMsg", "查询所有应用列表成功");
                    jsonObj.put("result", strResultXml);
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }

    /**
     * 支付验证对公打款接口
     */
    private void showAuthOrgPayActivity() {
        // strTxSN and strAmount are passed as strings as they stand; nothing here parses or
        // range-checks the amount.
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("查询支付结果中...");
                        }
                    });
                }

                try {

                    String strResultXml = uniTrustFunc.authOrgPay(strTokenID, strTxSN, strAmount);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 0);
                    jsonObj.put("returnMsg", "查询所有应用列表成功");
                    jsonObj.put("result", strResultXml);
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }

    /**
     * 查询对公打款结果接口
     */
    private void showQueryOrgPayActivity() {
        // Looks up the result by strPaperType and strPaperNo, not by strTxSN.
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("查询支付结果中...");
                        }
                    });
                }

                try {

                    String strResultXml = uniTrustFunc.queryOrgPay(strTokenID, strPaperType, strPaperNo);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 0);
                    jsonObj.put("returnMsg", "查询所有应用列表成功");
                    jsonObj.put("result", strResultXml);
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }
    //endregion

    //region 法定代表人身份验证能力

    /**
     * 法定代表人身份验证接口
     */
    private void showAuthLRByMACActivity() {
        // strValiationCode is sent as it stands; an empty value still reaches the call.
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("验证法定代表人中...");
                        }
                    });
                }

                try {

                    String strResultXml = uniTrustFunc.authLRByMAC(strTokenID, strPaperType, strPaperNo, strValiationCode);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 0);
                    jsonObj.put("returnMsg", "查询所有应用列表成功");
                    jsonObj.put("result", strResultXml);
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }
    //endregion

    /**
     * 验章接口
     */
    private void showVerifySealActivity() {
        // Uses strSealID and reports through the same result slot and codes as the pay operations.
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("验证法定代表人中...");
                        }
                    });
                }

                try {

                    String strResultXml = uniTrustFunc.verifySeal(strTokenID, strSealID);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 0);
                    jsonObj.put("returnMsg", "查询所有应用列表成功");
                    jsonObj.put("result", strResultXml);
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }

    //region 企业免证书接口
    /**
     * 查询是否申请过免证书接口
     */
    private void showIsOrgCertFreeActivity() {
        // Keyed by strPaperType and strPaperNo; the raw return string is reported without
        // interpretation.
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("验证法定代表人中...");
                        }
                    });
                }

                try {

                    String strResultXml = uniTrustFunc.isOrgCertFree(strTokenID, strPaperType, strPaperNo);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 0);
                    jsonObj.put("returnMsg", "查询所有应用列表成功");
                    jsonObj.put("result", strResultXml);
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }

    /**
     * 按证书序列号查询免证书更新接口
     */
    private void showIsOrgCertFreeUpdateActivity() {
        // Keyed by strCertSN rather than by paper type and number.
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("验证法定代表人中...");
                        }
                    });
                }

                try {

                    String strResultXml = uniTrustFunc.isOrgCertFreeUpdate(strTokenID, strCertSN);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 0);
                    jsonObj.put("returnMsg", "查询所有应用列表成功");
                    jsonObj.put("result", strResultXml);
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }
    //endregion

    //region 证书延期能力接口

    /**
     * 发送延期提示短信接口
     */
    private void showSendSMSNotifyActivity() {
        // strMobile and strNotifyMode go to the call unchecked; their allowed values are not
        // enforced here.
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("验证法定代表人中...");
                        }
                    });
                }

                try {

                    String strResultXml = uniTrustFunc.sendSMSNotify(strTokenID, strMobile, strNotifyMode);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 0);
                    jsonObj.put("returnMsg", "查询所有应用列表成功");
                    jsonObj.put("result", strResultXml);
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }

    /**
     * 延期申请接口
     */
    private void showRenewCertApplyActivity() {
        // Keyed by strCertSN; reads the same field as showIsOrgCertFreeUpdateActivity.
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("验证法定代表人中...");
                        }
                    });
                }

                try {

                    String strResultXml = uniTrustFunc.renewCertApply(strTokenID, strCertSN);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 0);
                    jsonObj.put("returnMsg", "查询所有应用列表成功");
                    jsonObj.put("result", strResultXml);
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }

    /**
     * 延期下载接口
     */
    private void showRenewCertDownloadActivity() {
        // Needs strRequestNumber and strPwd along with strCertSN.
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("验证法定代表人中...");
                        }
                    });
                }

                try {

                    // On success only the progress dialog is closed; no result is reported
                    uniTrustFunc.renewCertDownload(strTokenID, strRequestNumber, strCertSN, strPwd);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });
                } catch (Exception e) {
                    // Failure still reports 10084, so for this operation ShowResultDlg is called
                    // only when the download throws.
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }
    //endregion

}
