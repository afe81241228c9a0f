package com.alderel.umplus.dao;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import com.alderel.umplus.func.UniTrustFunc;
import com.alderel.umplus.model.Account;
import com.alderel.umplus.model.Cert;
import java.util.List;
import net.sf.json.JSONObject;

/**
 * Activity that runs the account, certificate and seal queries. Each query runs on its own worker
 * thread and ends by calling ShowResultDlg with operateState.
 */
public class MainActivity extends Activity {

    //记录当前选择的账户以及证书信息
    private String strAccountName = "";
    /**
     * Workers read the current selection when they reach the call, not when they start, so a
     * change made in between is the one used.
     */
    private String strTokenID = "";
    /**
     * Used as the certificate ID, the envelope SN or the certificate SN, depending on which lookup
     * runs.
     */
    private String strCertID = "";

    /**
     * When false, no progress dialog is shown, but the worker still posts closeProgDlg.
     */
    private Boolean bNeedTip = true;  //是否使用对话框做提示

    private UniTrustFunc uniTrustFunc = null;  //sdk对外暴露的方法

    /**
     * Passed unchanged to ShowResultDlg on success, on null and on exception, so the dialog can
     * tell which operation finished.
     */
    private int operateState;

    /**
     * Loads personal info for strTokenID and strAccountName. Result code 0 means success; 10054
     * covers both a null account and an exception.
     */
    private void showGetAccountExActivity() {
        // Bound to the main looper so the dialog calls posted from the worker run on the UI
        // thread.
        final Handler handler = new Handler( getMainLooper() );

        // The SDK call blocks, so it runs off the UI thread.
        new Thread() {
            @Override
            public void run() {
                // This post is queued before any closeProgDlg post on the same handler, so the
                // main thread always shows the dialog before closing it.
                if(bNeedTip) {
                    handler.post( new Runnable() {
                        public void run() {
                            showProgDlg( "获取已登录账户信息中..." );
                        }
                    });
                }
                try {
                    final Account user = uniTrustFunc.getPersonalInfoEx(strTokenID, strAccountName);
                    // Closing is posted before the result is handled, so the progress dialog goes
                    // away whatever the outcome.
                    handler.post( new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    // A null return is treated as "account does not exist", not as an error.
                    if (user != null) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 0);
                        jsonObj.put("returnMsg", "设置账户实名认证成功");
                        jsonObj.toString();
                        Log.d("umsdk", "GetAccountEx:"+user.toString());
                        // The result is stored before ShowResultDlg is called, in that order, in
                        // every branch.
                        Result.setPayResultAccount( user, strAccountName);
                        ShowResultDlg(operateState);
                    }
                    else {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 10054);
                        jsonObj.put("returnMsg", "重置账户密码失败");
                        Log.d("umsdk", "GetAccountEx:账户不存在" );
                        jsonObj.toString();
                        // A null is stored, so anything reading the account result sees the same
                        // value for "not found" and for a failure.
                        Result.setPayResultAccount( null, strAccountName);
                        ShowResultDlg(operateState);
                    }

                } catch (Exception e) {
                    // The exception branch posts its own closeProgDlg because the post in the try
                    // block may not have run.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10054);
                    // The exception message is appended after the colon; it may be null.
                    jsonObj.put("returnMsg", "重置账户密码失败:"+ e.getMessage());
                    Log.d("umsdk", "GetAccountEx:" + e.getMessage());
                    jsonObj.toString();
                    Result.setPayResultAccount( null, strAccountName);
                    ShowResultDlg(operateState);
                }
            }
        }.start();
    }

    /**
     * Same flow as showGetAccountExActivity, but looked up by strTokenID alone. The result is
     * still stored under strAccountName.
     */
    private void showGetLoginAccountActivity() {
        final Handler handler = new Handler( getMainLooper() );

        new Thread() {
            @Override
            public void run() {
                if(bNeedTip) {
                    handler.post( new Runnable() {
                        public void run() {
                            showProgDlg( "获取已登录账户信息中..." );
                        }
                    });
                }
                try {
                    // Only the token is passed; strAccountName is not used for the lookup.
                    final Account user = uniTrustFunc.getLoginAccount(strTokenID);
                    handler.post( new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    if (user != null) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 0);
                        jsonObj.put("returnMsg", "设置账户实名认证成功");
                        jsonObj.toString();
                        Log.d("umsdk", "GetAccountEx:"+user.toString());
                        Result.setPayResultAccount( user, strAccountName);
                        ShowResultDlg(operateState);
                    }
                    else {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 10054);
                        jsonObj.put("returnMsg", "重置账户密码失败");
                        Log.d("umsdk", "GetAccountEx:账户不存在" );
                        jsonObj.toString();
                        Result.setPayResultAccount( null, strAccountName);
                        ShowResultDlg(operateState);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10054);
                    jsonObj.put("returnMsg", "重置账户密码失败:"+ e.getMessage());
                    Log.d("umsdk", "GetAccountEx:" + e.getMessage());
                    jsonObj.toString();
                    Result.setPayResultAccount( null, strAccountName);
                    ShowResultDlg(operateState);
                }
            }
        }.start();
    }

    /**
     * Loads every certificate of the account. Code 0 means success; 10055 covers a null list and
     * an exception.
     */
    private void showGetAccountAllCertActivity() {
        final Handler handler = new Handler( getMainLooper() );

        new Thread() {
            @Override
            public void run() {

                if(bNeedTip){
                    handler.post( new Runnable() {
                        public void run() {
                            showProgDlg( "获取账户所有证书中..." );
                        }
                    });
                }
                try {
                    // An empty list is not null, so it takes the success path and logs a count of
                    // 0.
                    final List<Cert> certList = uniTrustFunc.getAccountAllCert(strTokenID, strAccountName);

                    handler.post( new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    if (certList != null) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 0);
                        jsonObj.put("returnMsg", "设置账户实名认证成功");
                        Log.d("umsdk", "GetAccountAllCert:证书个数"+certList.size() );
                        jsonObj.toString();
                        // The list reference is stored as the SDK returned it.
                        Result.setPayResultCertList( certList, strAccountName);
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObj = new JSONObject();
                        // 10055 is shared by both certificate list queries, so the code alone does
                        // not tell which one failed.
                        jsonObj.put("returnCode", 10055);
                        jsonObj.put("returnMsg", "获取账户认证等级失败");
                        Log.d("umsdk", "GetAccountAllCert:无证书");
                        jsonObj.toString();
                        Result.setPayResultCertList( null, strAccountName);
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10055);
                    jsonObj.put("returnMsg", "获取账户认证等级失败:" + e.getMessage());
                    Log.d("umsdk", "GetAccountAllCert:" + e.getMessage());
                    jsonObj.toString();
                    Result.setPayResultCertList( null, strAccountName);
                    ShowResultDlg(operateState);
                }
            }
        }.start();
    }

    /**
     * Same flow as showGetAccountAllCertActivity, but uses getAccountAllCertNoSeal. The log tags
     * are the same, so the two queries cannot be told apart in the log.
     */
    private void showGetAccountAllCertNoSealActivity() {
        final Handler handler = new Handler( getMainLooper() );

        new Thread() {
            @Override
            public void run() {

                if(bNeedTip){
                    handler.post( new Runnable() {
                        public void run() {
                            showProgDlg( "获取账户所有证书中..." );
                        }
                    });
                }
                try {
                    // A null list and an exception both store null through setPayResultCertList.
                    final List<Cert> certList = uniTrustFunc.getAccountAllCertNoSeal(strTokenID, strAccountName);

                    handler.post( new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    if (certList != null) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 0);
                        jsonObj.put("returnMsg", "设置账户实名认证成功");
                        Log.d("umsdk", "GetAccountAllCert:证书个数"+certList.size() );
                        jsonObj.toString();
                        Result.setPayResultCertList( certList, strAccountName);
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 10055);
                        jsonObj.put("returnMsg", "获取账户认证等级失败");
                        Log.d("umsdk", "GetAccountAllCert:无证书");
                        jsonObj.toString();
                        Result.setPayResultCertList( null, strAccountName);
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10055);
                    jsonObj.put("returnMsg", "获取账户认证等级失败:" + e.getMessage());
                    Log.d("umsdk", "GetAccountAllCert:" + e.getMessage());
                    jsonObj.toString();
                    Result.setPayResultCertList( null, strAccountName);
                    ShowResultDlg(operateState);
                }
            }
        }.start();
    }

    /**
     * Loads every seal of the account. Code 0 means success; 10056 covers a null list and an
     * exception.
     */
    private void showGetAccountAllSealActivity() {
        final Handler handler = new Handler( getMainLooper() );

        new Thread() {
            @Override
            public void run() {
                if(bNeedTip){
                    handler.post( new Runnable() {
                        public void run() {
                            showProgDlg( "获取账户所有印章中..." );
                        }
                    });
                }
                try {

                    // Raw List type; the element type is not checked here, and it is passed on as
                    // is.
                    final List certSealList = uniTrustFunc.getAccountAllSealInfo(strTokenID, strAccountName);

                    handler.post( new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    // An empty list counts as success, and the log shows 0 seals.
                    if (certSealList != null) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 0);
                        jsonObj.put("returnMsg", "设置账户实名认证成功");
                        Log.d("umsdk", "GetAccountAllSeal:印章个数"+certSealList.size() );
                        jsonObj.toString();

                        Result.setPayResultSealInfoList( certSealList, strAccountName);
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObj = new JSONObject();
                        // 10056 is used only by the seal query in this class.
                        jsonObj.put("returnCode", 10056);
                        jsonObj.put("returnMsg", "设置账户认证等级失败");
                        Log.d("umsdk", "GetAccountAllSeal:无印章");
                        jsonObj.toString();
                        Result.setPayResultSealInfoList( null, strAccountName);
                        ShowResultDlg(operateState);
                    }
                 } catch (Exception e) {
                    e.printStackTrace();
                     handler.post(new Runnable() {
                         public void run() {
                             closeProgDlg();
                         }
                     });
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10056);
                    jsonObj.put("returnMsg", "设置账户认证等级失败:" + e.getMessage());
                    Log.d("umsdk", "GetAccountAllSeal:" + e.getMessage());
                    jsonObj.toString();
                     Result.setPayResultSealInfoList( null, strAccountName);
                     ShowResultDlg(operateState);
                }
            }
        }.start();
    }


    /**
     * Loads one certificate by strCertID. Code 0 means success; 10057 covers a null certificate
     * and an exception.
     */
    private void showGetAccountCertByIDActivity() {
        final Handler handler = new Handler( getMainLooper() );

        new Thread() {
            @Override
            public void run() {
                if(bNeedTip){
                    handler.post( new Runnable() {
                        public void run() {
                            showProgDlg( "获取账户指定证书中..." );
                        }
                    });
                }
                try {

                    // The token is passed along with the ID; strAccountName is used only as the
                    // key for the stored result.
                    final Cert benefitCert = uniTrustFunc.getAccountCert( strTokenID,  strCertID);

                    handler.post( new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    if (benefitCert != null) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 0);
                        jsonObj.put("returnMsg", "设置账户实名认证成功");
                        jsonObj.toString();
                        Result.setPayResultCert( benefitCert, strAccountName);

                        ShowResultDlg(operateState);

                    } else {
                        JSONObject jsonObj = new JSONObject();
                        // 10057 is shared by all three single certificate lookups.
                        jsonObj.put("returnCode", 10057);
                        jsonObj.put("returnMsg", "获取客户端最新信息失败");
                        jsonObj.toString();
                        Result.setPayResultCert( null, strAccountName);

                        ShowResultDlg(operateState);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10057);
                    jsonObj.put("returnMsg", "获取客户端最新信息失败:" + e.getMessage());
                    jsonObj.toString();
                    Result.setPayResultCert( null, strAccountName);

                    ShowResultDlg(operateState);

                }
            }
        }.start();
    }


    /**
     * Same flow as showGetAccountCertByIDActivity, but strCertID is used as an envelope SN.
     */
    private void showGetAccountCertByEnvSNActivity() {
        final Handler handler = new Handler( getMainLooper() );

        new Thread() {
            @Override
            public void run() {
                if(bNeedTip){
                    handler.post( new Runnable() {
                        public void run() {
                            showProgDlg( "获取账户指定证书中..." );
                        }
                    });
                }
                try {

                    // strCertID must hold an envelope SN for this call.
                    final Cert benefitCert = uniTrustFunc.getAccountCertByEnvSN( strTokenID,  strCertID);

                    handler.post( new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    if (benefitCert != null) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 0);
                        jsonObj.put("returnMsg", "设置账户实名认证成功");
                        jsonObj.toString();
                        Result.setPayResultCert( benefitCert, strAccountName);

                        ShowResultDlg(operateState);

                    } else {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 10057);
                        jsonObj.put("returnMsg", "获取客户端最新信息失败");
                        jsonObj.toString();
                        Result.setPayResultCert( null, strAccountName);

                        ShowResultDlg(operateState);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10057);
                    jsonObj.put("returnMsg", "获取客户端最新信息失败:" + e.getMessage());
                    jsonObj.toString();
                    Result.setPayResultCert( null, strAccountName);

                    ShowResultDlg(operateState);

                }
            }
        }.start();

    }

    /**
     * Same flow as showGetAccountCertByIDActivity, but strCertID is used as a certificate SN.
     */
    private void showGetAccountCertByCertSNActivity() {
        final Handler handler = new Handler( getMainLooper() );

        new Thread() {
            @Override
            public void run() {
                if(bNeedTip){
                    handler.post( new Runnable() {
                        public void run() {
                            showProgDlg( "获取账户指定证书中..." );
                        }
                    });
                }
                try {

                    // strCertID must hold a certificate SN here. All three single lookups store
                    // through setPayResultCert, so the last one to finish overwrites the others.
                    final Cert benefitCert = uniTrustFunc.getAccountCertByCertSN(strTokenID,  strCertID );

                    handler.post( new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    if (benefitCert != null) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 0);
                        jsonObj.put("returnMsg", "设置账户实名认证成功");
                        jsonObj.toString();
                        Result.setPayResultCert( benefitCert, strAccountName);
                        ShowResultDlg(operateState);

                    } else {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 10057);
                        jsonObj.put("returnMsg", "获取客户端最新信息失败");
                        jsonObj.toString();
                        Result.setPayResultCert( null, strAccountName);
                        ShowResultDlg(operateState);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10057);
                    jsonObj.put("returnMsg", "获取客户端最新信息失败:" + e.getMessage());
                    jsonObj.toString();
                    Result.setPayResultCert( null, strAccountName);
                    ShowResultDlg(operateState);

                }
            }
        }.start();

    }
}
