package com.alderel.umplus.dao;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import com.alderel.umplus.func.UniTrustFunc;
import com.alderel.umplus.model.OrgInfo;
import com.alderel.umplus.util.WebClientUtil;
import java.util.List;
import net.sf.json.JSONObject;

/**
 * Runs UniTrustFunc account and IFAA operations off the main thread. Each outcome is reported as a
 * JSON string or org-info payload through Result, followed by ShowResultDlg(operateState). Success
 * always carries returnCode 0, and each operation has its own failure code.
 */
public class MainActivity extends Activity {
    private String strAccountName = "";
    private String strTokenID = "";
    private String strCommonName = "";

    /**
     * Controls only whether a progress dialog is shown. closeProgDlg is posted in every outcome
     * whether or not this is set.
     */
    private Boolean bNeedTip = true;
    /**
     * Passed unchanged to the IFAA register, auth, deregister and status calls. isSupportIFAA does
     * not use it.
     */
    private String strIFAAReq = "";


    /**
     * Every worker thread dereferences this inside its try block. If it is still null, the
     * NullPointerException is caught and reported as that operation's failure code.
     */
    private UniTrustFunc uniTrustFunc = null;


    /**
     * Handed to ShowResultDlg after every result, success or failure, so it must be set before any
     * of these methods start.
     */
    private int operateState;


    /**
     * Auto-logs in with strTokenID. On success the result carries WebClientUtil.mAuthToken, and on
     * failure or exception it carries 10074. The method returns at once, and the outcome arrives
     * later from the worker thread.
     */
    private void showUserAutoLoginActivity() {
        // Bound to the main looper, so the dialog calls posted through it run on the UI thread
        // rather than the worker.
        final Handler handler = new Handler(getMainLooper());
        Thread thread = new Thread() {

            @Override
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgDlg("账户自动登录中...");
                        }
                    });
                }

                // The progress post is queued before this blocking call, and the close post after
                // it. Both go through the same handler onto one looper, so the close always runs
                // after the show, even if the call returns at once.
                try {
                    // Auto-unboxed in the if below. A null return throws NullPointerException,
                    // which lands in the catch and is reported as 10074 with the exception message
                    // appended.
                    final Boolean bResult = uniTrustFunc.userAutoLogin(strTokenID);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    if (bResult) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 0);
                        jsonObject.put("returnMsg", "账户自动登录成功");
                        // Read only after userAutoLogin returned true, so the token placed in the
                        // result is whatever that call left in the static field.
                        jsonObject.put("result", WebClientUtil.mAuthToken); // 自动登录成功后返回mAuthToken
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 10074);
                        jsonObject.put("returnMsg", "账户自动登录失败");
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("returnCode", 10074);
                    jsonObject.put("returnMsg", "账户自动登录失败:" + e.getMessage());
                    Result.setPayResult(jsonObject.toString());
                    ShowResultDlg(operateState);
                }
            }
        };
        // The thread is not kept or joined, and nothing here cancels it. Calling this method twice
        // starts two independent requests that each report a result.
        thread.start();
    }

    /**
     * Registers IFAA for strTokenID using strIFAAReq. A false return and an exception both report
     * 10075; only the exception path appends a message.
     */
    private void showIFAARegisterActivity() {
        final Handler handler = new Handler(getMainLooper());
        Thread thread = new Thread() {

            @Override
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgDlg("ifaa注册中...");
                        }
                    });
                }

                try {
                    // A null Boolean here is unboxed in the if and ends in the catch as 10075.
                    final Boolean bResult = uniTrustFunc.ifaaRegister(strTokenID, strIFAAReq);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    if (bResult) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 0);
                        jsonObject.put("returnMsg", "ifaa注册成功");
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 10075);
                        jsonObject.put("returnMsg", "ifaa注册失败");
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("returnCode", 10075);
                    jsonObject.put("returnMsg", "ifaa注册失败:" + e.getMessage());
                    Result.setPayResult(jsonObject.toString());
                    ShowResultDlg(operateState);
                }
            }
        };
        thread.start();
    }

    /**
     * Same flow as registration, but calls ifaaAuth and uses failure code 10076.
     */
    private void showIFAAAuthActivity() {
        final Handler handler = new Handler(getMainLooper());
        Thread thread = new Thread() {

            @Override
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgDlg("ifaa认证中...");
                        }
                    });
                }

                try {
                    final Boolean bResult = uniTrustFunc.ifaaAuth(strTokenID, strIFAAReq);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    if (bResult) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 0);
                        jsonObject.put("returnMsg", "ifaa认证成功");
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 10076);
                        jsonObject.put("returnMsg", "ifaa认证失败");
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("returnCode", 10076);
                    jsonObject.put("returnMsg", "ifaa认证失败:" + e.getMessage());
                    Result.setPayResult(jsonObject.toString());
                    ShowResultDlg(operateState);
                }
            }
        };
        thread.start();
    }

    /**
     * Same flow as registration, but calls ifaaDeRegister and uses failure code 10077.
     */
    private void showIFAADeRegisterActivity() {
        final Handler handler = new Handler(getMainLooper());
        Thread thread = new Thread() {

            @Override
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgDlg("ifaa注销中...");
                        }
                    });
                }

                try {
                    final Boolean bResult = uniTrustFunc.ifaaDeRegister(strTokenID, strIFAAReq);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    if (bResult) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 0);
                        jsonObject.put("returnMsg", "ifaa注销成功");
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 10077);
                        jsonObject.put("returnMsg", "ifaa注销失败");
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("returnCode", 10077);
                    jsonObject.put("returnMsg", "ifaa注销失败:" + e.getMessage());
                    Result.setPayResult(jsonObject.toString());
                    ShowResultDlg(operateState);
                }
            }
        };
        thread.start();
    }

    /**
     * Calls ifaaCheckStatus. Only true gives 0; false and exceptions both give 10078, so a caller
     * cannot tell "not registered" from a failed query by code alone.
     */
    private void showCheckIFAAStatusActivity() {
        final Handler handler = new Handler(getMainLooper());
        Thread thread = new Thread() {

            @Override
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgDlg("查询ifaa注册状态中...");
                        }
                    });
                }

                try {
                    final Boolean bResult = uniTrustFunc.ifaaCheckStatus(strTokenID, strIFAAReq);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    if (bResult) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 0);
                        jsonObject.put("returnMsg", "查询ifaa注册状态成功");
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 10078);
                        jsonObject.put("returnMsg", "查询ifaa注册状态失败");
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("returnCode", 10078);
                    jsonObject.put("returnMsg", "查询ifaa注册状态失败:" + e.getMessage());
                    Result.setPayResult(jsonObject.toString());
                    ShowResultDlg(operateState);
                }
            }
        };
        thread.start();
    }

    /**
     * Needs neither token nor request string. An unsupported device (false) and a thrown exception
     * both come back as 10079.
     */
    private void showIsSupportIFAAActivity() {
        final Handler handler = new Handler(getMainLooper());
        Thread thread = new Thread() {

            @Override
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgDlg("检测设备是否支持ifaa中...");
                        }
                    });
                }

                try {
                    // Unlike the other IFAA calls, this takes no arguments, so it works before
                    // strTokenID is set.
                    final Boolean bResult = uniTrustFunc.isSupportIFAA();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    if (bResult) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 0);
                        jsonObject.put("returnMsg", "检测设备是否支持ifaa成功");
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 10079);
                        jsonObject.put("returnMsg", "检测设备是否支持ifaa失败");
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("returnCode", 10079);
                    jsonObject.put("returnMsg", "检测设备是否支持ifaa失败:" + e.getMessage());
                    Result.setPayResult(jsonObject.toString());
                    ShowResultDlg(operateState);
                }
            }
        };
        thread.start();
    }

    /**
     * Fetches every org entry for strAccountName. The payload given to Result is the list itself
     * plus the account name, not the JSON object built alongside it.
     */
    private void showGetAccountAllOrgInfoActivity() {
        final Handler handler = new Handler(getMainLooper());
        Thread thread = new Thread() {

            @Override
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgDlg("获取账户所有单位信息中...");
                        }
                    });
                }

                try {
                    // Both strTokenID and strAccountName are passed; strAccountName is also
                    // attached to the result.
                    final List<OrgInfo> orgInfoList = uniTrustFunc.getAccountAllOrgInfo(strTokenID, strAccountName);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    // Only null counts as failure. An empty list is a success and is passed
                    // through with size 0 in the log.
                    if (orgInfoList != null)
                    {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 0);
                        jsonObject.put("returnMsg", "设置账户实名认证成功");
                        Log.d("umsdk", "GetAccountAllOrgInfo:证书个数" + orgInfoList.size());
                        String str = jsonObject.toString();

                        Result.setPayResultOrgInfoList(orgInfoList, strAccountName);
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 10055);
                        jsonObject.put("returnMsg", "获取账户认证等级失败");
                        Log.d("umsdk", "GetAccountAllCert:无证书");
                        String str = jsonObject.toString();

                        // Failure is signalled to Result by a null list. The 10055 code built here
                        // is only logged via the JSON object and is not passed on.
                        Result.setPayResultOrgInfoList(null, strAccountName);
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("returnCode", 10055);
                    jsonObject.put("returnMsg", "获取账户认证等级失败:" + e.getMessage());
                    Log.d("umsdk", "GetAccountAllOrgInfo:" + e.getMessage());
                    String str = jsonObject.toString();

                    // The exception path also hands a null list, so callers see it the same way as
                    // a null return.
                    Result.setPayResultOrgInfoList(null, strAccountName);
                    ShowResultDlg(operateState);
                }
            }
        };
        thread.start();
    }

    /**
     * Same flow and codes as the all-org query above, but calls getAccountAllAuthOrgInfo.
     */
    private void showGetAccountAllAuthOrgInfoActivity() {
        final Handler handler = new Handler(getMainLooper());
        Thread thread = new Thread() {

            @Override
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgDlg("获取账户所有单位信息中...");
                        }
                    });
                }

                try {
                    // Same arguments as getAccountAllOrgInfo; only the lookup differs, and the
                    // null/empty handling below is identical.
                    final List<OrgInfo> orgInfoList = uniTrustFunc.getAccountAllAuthOrgInfo(strTokenID, strAccountName);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    if (orgInfoList != null)
                    {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 0);
                        jsonObject.put("returnMsg", "设置账户实名认证成功");
                        Log.d("umsdk", "GetAccountAllOrgInfo:证书个数" + orgInfoList.size());
                        String str = jsonObject.toString();

                        Result.setPayResultOrgInfoList(orgInfoList, strAccountName);
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 10055);
                        jsonObject.put("returnMsg", "获取账户认证等级失败");
                        Log.d("umsdk", "GetAccountAllCert:无证书");
                        String str = jsonObject.toString();

                        Result.setPayResultOrgInfoList(null, strAccountName);
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("returnCode", 10055);
                    jsonObject.put("returnMsg", "获取账户认证等级失败:" + e.getMessage());
                    Log.d("umsdk", "GetAccountAllOrgInfo:" + e.getMessage());
                    String str = jsonObject.toString();

                    Result.setPayResultOrgInfoList(null, strAccountName);
                    ShowResultDlg(operateState);
                }
            }
        };
        thread.start();
    }

    /**
     * Looks up one org entry by strCommonName. Result receives the entry, or null on a missing
     * entry or an exception, together with strAccountName.
     */
    private void showGetAccountOrgInfoByNameActivity() {
        final Handler handler = new Handler(getMainLooper());
        Thread thread = new Thread() {

            @Override
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgDlg("获取账户指定单位信息中...");
                        }
                    });
                }

                try {
                    // The lookup key is strCommonName, while the account name attached to the
                    // result below is strAccountName.
                    final OrgInfo orgInfo = uniTrustFunc.getAccountOrgInfoByCommonName(strTokenID, strCommonName);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    // A null entry is the only failure signal. The JSON built in each branch is
                    // not passed to Result.
                    if (orgInfo != null)
                    {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 0);
                        jsonObject.put("returnMsg", "设置账户实名认证成功");
                        String str = jsonObject.toString();

                        Result.setPayResultOrgInfo(orgInfo, strAccountName);
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 10058);
                        jsonObject.put("returnMsg", "批量数字签名失败");
                        String str = jsonObject.toString();

                        Result.setPayResultOrgInfo(null, strAccountName);
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("returnCode", 10058);
                    jsonObject.put("returnMsg", "批量数字签名失败:" + e.getMessage());
                    String str = jsonObject.toString();

                    Result.setPayResultOrgInfo(null, strAccountName);
                    ShowResultDlg(operateState);
                }
            }
        };
        thread.start();
    }

    /**
     * Deletes the org entry matching strCommonName. This reports through setPayResult with the
     * JSON string, unlike the org lookups, which pass objects.
     */
    private void showDeleteOrgInfoByNameActivity() {
        final Handler handler = new Handler(getMainLooper());
        Thread thread = new Thread() {

            @Override
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgDlg("删除账户指定单位信息中...");
                        }
                    });
                }

                try {
                    // Held as a primitive boolean, so the branch below tests it directly.
                    final boolean bResult = uniTrustFunc.deleteOrgInfoByCommonName(strTokenID, strCommonName);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    if (bResult)
                    {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 0);
                        jsonObject.put("returnMsg", "设置账户实名认证成功");
                        String str = jsonObject.toString();

                        // Here the JSON string itself is the payload, so its returnCode reaches
                        // the caller: 0 on success, 10058 otherwise.
                        Result.setPayResult(str);
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 10058);
                        jsonObject.put("returnMsg", "批量数字签名失败");
                        String str = jsonObject.toString();

                        Result.setPayResult(str);
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("returnCode", 10058);
                    jsonObject.put("returnMsg", "批量数字签名失败:" + e.getMessage());
                    String str = jsonObject.toString();

                    // The exception message is appended to returnMsg. It may be null, in which
                    // case the text ends in "null".
                    Result.setPayResult(str);
                    ShowResultDlg(operateState);
                }
            }
        };
        thread.start();
    }

}
