package com.alderel.umplus.dao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.alderel.umplus.model.Cert;
import com.alderel.umplus.util.WebUtil;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * Entry points that parse a URL-style request string, check required
 * parameters, launch MainActivity for the matching operation and block
 * on sLock until the result is available.
 */
public class UniTrust {

    /**
     * Shared by every entry point and every instance. Each call blocks on it after launching
     * MainActivity, and one notify on it releases a waiting call, whichever operation that call
     * started.
     */
    public static final Object sLock = new Object();

    /**
     * Used as the context for every Intent and startActivity call, so it must be set before any
     * entry point is called.
     */
    private Activity mContext = null;
    /**
     * Holds the result string of the most recent call that got past the wait; each such call
     * overwrites it.
     */
    private String mStrResValue = "";
    /**
     * Copied into every request as the NeedTip extra.
     */
    private boolean mBNeedTip = true;

    /**
     * Requires tokenID, mobile and notifyType. It returns a 10001 JSON string for the first one
     * that is missing or empty, and a 10501 JSON string if launching or waiting throws. Otherwise
     * it returns the string from Result.getPayResult().
     */
    public String SendSMSNotify(String sReq) {
        try {
            // Keys are looked up through URLEncoder.encode. For plain ASCII letter names this
            // returns the name unchanged (encode("tokenID") gives "tokenID"), so the lookup key is
            // the literal.
            Map<String, String> mapRequest = WebUtil.getURLRequest(sReq);
            Intent mIntent = new Intent(mContext, MainActivity.class);
            Bundle mBundle = new Bundle();
            // Checks run in this order and stop at the first missing or empty value, so later
            // parameters are not examined once one fails.
            if (mapRequest.get(URLEncoder.encode("tokenID")) == null || "".equals(mapRequest.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("tokenID", mapRequest.get(URLEncoder.encode("tokenID")));
            }
            if (mapRequest.get(URLEncoder.encode("mobile")) == null || "".equals(mapRequest.get(URLEncoder.encode("mobile")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("mobile", mapRequest.get(URLEncoder.encode("mobile")));
            }
            if (mapRequest.get(URLEncoder.encode("notifyType")) == null || "".equals(mapRequest.get(URLEncoder.encode("notifyType")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("notifyType", mapRequest.get(URLEncoder.encode("notifyType")));
            }
            // OperateState selects the operation MainActivity performs, and each entry point sends
            // its own value. All extras are put in the bundle before the Intent is built from it.
            mBundle.putString("OperateState", "119");
            mBundle.putBoolean("NeedTip", mBNeedTip);
            mIntent.putExtras(mBundle);
            mContext.startActivity(mIntent);
            // wait until MainActivity has finished the operation
            synchronized (sLock) {
                try {
                    // There is no timeout and no condition loop. The thread stays blocked until
                    // sLock is notified and returns on the first notify.
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rethrown so the outer catch turns an interrupted wait into the same 10501
                    // response as a failed launch.
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonRes = new JSONObject();
            jsonRes.put("returnCode", 10501);
            jsonRes.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonRes.toString();
        }
        // Read only after the wait returns. A validation failure returns earlier and never reaches
        // this line.
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    /**
     * Requires tokenID and tbrCertSN, and forwards validity only when it is present and non-empty.
     * The result contract is the same as SendSMSNotify.
     */
    public String RenewCertApply(String sReq) {
        try {
            Map<String, String> mapRequest = WebUtil.getURLRequest(sReq);
            Intent mIntent = new Intent(mContext, MainActivity.class);
            Bundle mBundle = new Bundle();
            if (mapRequest.get(URLEncoder.encode("tokenID")) == null || "".equals(mapRequest.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("tokenID", mapRequest.get(URLEncoder.encode("tokenID")));
            }
            if (mapRequest.get(URLEncoder.encode("tbrCertSN")) == null || "".equals(mapRequest.get(URLEncoder.encode("tbrCertSN")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("tbrCertSN", mapRequest.get(URLEncoder.encode("tbrCertSN")));
            }
            // optional parameter
            if (mapRequest.get(URLEncoder.encode("validity")) != null && !"".equals(mapRequest.get(URLEncoder.encode("validity")))) {
                // An empty validity is treated like a missing one, so the bundle then carries no
                // validity key at all.
                mBundle.putString("validity", mapRequest.get(URLEncoder.encode("validity")));
            }

            mBundle.putString("OperateState", "121");
            mBundle.putBoolean("NeedTip", mBNeedTip);
            mIntent.putExtras(mBundle);
            mContext.startActivity(mIntent);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonRes = new JSONObject();
            jsonRes.put("returnCode", 10501);
            jsonRes.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonRes.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    /**
     * Requires tokenID, requestNumber, tbrCertSN and certPWD, checked in that order. The result
     * contract is the same as SendSMSNotify.
     */
    public String RenewCertDownload(String sReq) {
        try {
            Map<String, String> mapRequest = WebUtil.getURLRequest(sReq);
            Intent mIntent = new Intent(mContext, MainActivity.class);
            Bundle mBundle = new Bundle();
            if (mapRequest.get(URLEncoder.encode("tokenID")) == null || "".equals(mapRequest.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("tokenID", mapRequest.get(URLEncoder.encode("tokenID")));
            }
            if (mapRequest.get(URLEncoder.encode("requestNumber")) == null || "".equals(mapRequest.get(URLEncoder.encode("requestNumber")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("requestNumber", mapRequest.get(URLEncoder.encode("requestNumber")));
            }
            if (mapRequest.get(URLEncoder.encode("tbrCertSN")) == null || "".equals(mapRequest.get(URLEncoder.encode("tbrCertSN")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("tbrCertSN", mapRequest.get(URLEncoder.encode("tbrCertSN")));
            }

            if (mapRequest.get(URLEncoder.encode("certPWD")) == null || "".equals(mapRequest.get(URLEncoder.encode("certPWD")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("certPWD", mapRequest.get(URLEncoder.encode("certPWD")));
            }

            mBundle.putString("OperateState", "122");
            mBundle.putBoolean("NeedTip", mBNeedTip);
            mIntent.putExtras(mBundle);
            mContext.startActivity(mIntent);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonRes = new JSONObject();
            jsonRes.put("returnCode", 10501);
            jsonRes.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonRes.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    /**
     * Requires tokenID, certID, certPWD, the four delegatee fields, commonName, paperType,
     * paperNO, certType and certLevel. partnerReqNO, validity and extInfos are optional. Optional
     * checks sit between required ones but never end the method.
     */
    public String AuthorizeCertApplication(String sReq) {
        try {
            Map<String, String> mapRequest = WebUtil.getURLRequest(sReq);
            Intent mIntent = new Intent(mContext, MainActivity.class);
            Bundle mBundle = new Bundle();
            if (mapRequest.get(URLEncoder.encode("tokenID")) == null || "".equals(mapRequest.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("tokenID", mapRequest.get(URLEncoder.encode("tokenID")));
            }
            if (mapRequest.get(URLEncoder.encode("certID")) == null || "".equals(mapRequest.get(URLEncoder.encode("certID")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("certID", mapRequest.get(URLEncoder.encode("certID")));
            }

            if (mapRequest.get(URLEncoder.encode("certPWD")) == null || "".equals(mapRequest.get(URLEncoder.encode("certPWD")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("certPWD", mapRequest.get(URLEncoder.encode("certPWD")));
            }
            // optional parameter
            if (mapRequest.get(URLEncoder.encode("partnerReqNO")) != null && !"".equals(mapRequest.get(URLEncoder.encode("partnerReqNO")))) {
                mBundle.putString("partnerReqNO", mapRequest.get(URLEncoder.encode("partnerReqNO")));
            }

            // The required checks resume here after the optional partnerReqNO, so an absent
            // partnerReqNO does not skip them.
            if (mapRequest.get(URLEncoder.encode("delegateeName")) == null || "".equals(mapRequest.get(URLEncoder.encode("delegateeName")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("delegateeName", mapRequest.get(URLEncoder.encode("delegateeName")));
            }

            if (mapRequest.get(URLEncoder.encode("delegateePaperType")) == null || "".equals(mapRequest.get(URLEncoder.encode("delegateePaperType")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("delegateePaperType", mapRequest.get(URLEncoder.encode("delegateePaperType")));
            }

            if (mapRequest.get(URLEncoder.encode("delegateePaperNO")) == null || "".equals(mapRequest.get(URLEncoder.encode("delegateePaperNO")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("delegateePaperNO", mapRequest.get(URLEncoder.encode("delegateePaperNO")));
            }

            if (mapRequest.get(URLEncoder.encode("delegateeMobile")) == null || "".equals(mapRequest.get(URLEncoder.encode("delegateeMobile")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("delegateeMobile", mapRequest.get(URLEncoder.encode("delegateeMobile")));
            }

            if (mapRequest.get(URLEncoder.encode("commonName")) == null || "".equals(mapRequest.get(URLEncoder.encode("commonName")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("commonName", mapRequest.get(URLEncoder.encode("commonName")));
            }

            if (mapRequest.get(URLEncoder.encode("paperType")) == null || "".equals(mapRequest.get(URLEncoder.encode("paperType")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("paperType", mapRequest.get(URLEncoder.encode("paperType")));
            }

            if (mapRequest.get(URLEncoder.encode("paperNO")) == null || "".equals(mapRequest.get(URLEncoder.encode("paperNO")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("paperNO", mapRequest.get(URLEncoder.encode("paperNO")));
            }
            if (mapRequest.get(URLEncoder.encode("certType")) == null || "".equals(mapRequest.get(URLEncoder.encode("certType")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("certType", mapRequest.get(URLEncoder.encode("certType")));
            }
            // optional parameter
            if (mapRequest.get(URLEncoder.encode("validity")) != null && !"".equals(mapRequest.get(URLEncoder.encode("validity")))) {
                mBundle.putString("validity", mapRequest.get(URLEncoder.encode("validity")));
            }
            // certLevel is still required even though the validity check just above is optional.
            if (mapRequest.get(URLEncoder.encode("certLevel")) == null || "".equals(mapRequest.get(URLEncoder.encode("certLevel")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("certLevel", mapRequest.get(URLEncoder.encode("certLevel")));
            }
            // optional parameter
            if (mapRequest.get(URLEncoder.encode("extInfos")) != null && !"".equals(mapRequest.get(URLEncoder.encode("extInfos")))) {
                mBundle.putString("extInfos", mapRequest.get(URLEncoder.encode("extInfos")));
            }

            mBundle.putString("OperateState", "123");
            mBundle.putBoolean("NeedTip", mBNeedTip);
            mIntent.putExtras(mBundle);
            mContext.startActivity(mIntent);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonRes = new JSONObject();
            jsonRes.put("returnCode", 10501);
            jsonRes.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonRes.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    /**
     * Requires tokenID and certID. The result contract is the same as SendSMSNotify.
     */
    public String GetAuthorizations(String sReq) {
        try {
            Map<String, String> mapRequest = WebUtil.getURLRequest(sReq);
            Intent mIntent = new Intent(mContext, MainActivity.class);
            Bundle mBundle = new Bundle();
            if (mapRequest.get(URLEncoder.encode("tokenID")) == null || "".equals(mapRequest.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("tokenID", mapRequest.get(URLEncoder.encode("tokenID")));
            }
            if (mapRequest.get(URLEncoder.encode("certID")) == null || "".equals(mapRequest.get(URLEncoder.encode("certID")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("certID", mapRequest.get(URLEncoder.encode("certID")));
            }

            mBundle.putString("OperateState", "124");
            mBundle.putBoolean("NeedTip", mBNeedTip);
            mIntent.putExtras(mBundle);
            mContext.startActivity(mIntent);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonRes = new JSONObject();
            jsonRes.put("returnCode", 10501);
            jsonRes.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonRes.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    /**
     * Unlike the other entry points, this one needs no tokenID. It requires accountName and appID.
     */
    public String IsPwdSet(String sReq) {
        try {
            Map<String, String> mapRequest = WebUtil.getURLRequest(sReq);
            Intent mIntent = new Intent(mContext, MainActivity.class);
            Bundle mBundle = new Bundle();

            if (mapRequest.get(URLEncoder.encode("accountName")) == null || "".equals(mapRequest.get(URLEncoder.encode("accountName")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("accountName", mapRequest.get(URLEncoder.encode("accountName")));
            }

            if (mapRequest.get(URLEncoder.encode("appID")) == null || "".equals(mapRequest.get(URLEncoder.encode("appID")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return jsonRes.toString();
            } else {
                mBundle.putString("appID", mapRequest.get(URLEncoder.encode("appID")));
            }

            mBundle.putString("OperateState", "125");
            mBundle.putBoolean("NeedTip", mBNeedTip);
            mIntent.putExtras(mBundle);
            mContext.startActivity(mIntent);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonRes = new JSONObject();
            jsonRes.put("returnCode", 10501);
            jsonRes.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonRes.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    /**
     * Requires tokenID, accountName and commonName. Every failure, whether validation or launch,
     * returns null, so a null result does not say which step failed. The JSON objects built on
     * those paths are not returned.
     */
    public List<Cert> getAcountCertsByCommonName(String sReq) {
        try {
            Map<String, String> mapRequest = WebUtil.getURLRequest(sReq);
            Intent mIntent = new Intent(mContext, MainActivity.class);
            Bundle mBundle = new Bundle();

            if (mapRequest.get(URLEncoder.encode("tokenID")) == null || "".equals(mapRequest.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return null;
            } else {
                mBundle.putString("tokenID", mapRequest.get(URLEncoder.encode("tokenID")));
            }

            // Here the value is fetched with the raw key and then encoded before the empty test.
            // Encoding keeps "" as "" and never empties a non-empty value, so this accepts the
            // same inputs as the checks above. The null test runs first, so encode is never given
            // null.
            if (mapRequest.get(URLEncoder.encode("accountName")) == null || "".equals(URLEncoder.encode(mapRequest.get("accountName")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return null;
            } else {
                mBundle.putString("accountName", mapRequest.get(URLEncoder.encode("accountName")));
            }

            // Same check as accountName above: the null test guards the encode call, and the
            // encoded value is empty only when the original is.
            if (mapRequest.get(URLEncoder.encode("commonName")) == null || "".equals(URLEncoder.encode(mapRequest.get("commonName")))) {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("returnCode", 10001);
                jsonRes.put("returnMsg", "请求参数格式错误");
                return null;
            } else {
                mBundle.putString("commonName", mapRequest.get(URLEncoder.encode("commonName")));
            }
            // The OperateState for this certificate-list lookup is sent like the string-returning
            // operations. Only the way the result is read afterwards differs.
            mBundle.putString("OperateState", "126");
            mBundle.putBoolean("NeedTip", mBNeedTip);
            mIntent.putExtras(mBundle);
            mContext.startActivity(mIntent);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonRes = new JSONObject();
            jsonRes.put("returnCode", 10501);
            jsonRes.put("returnMsg", "调用操作异常," + e.getMessage());
            return null;
        }
        // Reads the certificate list after the wait, instead of the string result used by the
        // other entry points. It is not cached in mStrResValue.
        return Result.getPayResultCertList();
    }

}
