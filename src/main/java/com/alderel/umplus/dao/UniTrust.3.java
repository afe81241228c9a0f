package com.alderel.umplus.dao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.alderel.umplus.util.WebUtil;
import java.net.URLEncoder;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * Methods that parse a request string, check its required parameters, pass
 * them to an activity through a bundle, and wait for the result.
 */
public class UniTrust {

    /**
     * Starts as null. While it is null, building the intent or starting the activity throws, and
     * the request ends in the 10001 reply from the catch.
     */
    private Activity mContext = null;
    /**
     * Holds the reply of the most recent call; each call overwrites it.
     */
    private String mStrResValue = "";
    /**
     * Sent to the activity as NeedTip by every method.
     */
    private boolean mBNeedTip = true;
    /**
     * Sent as IsDebug, and only by applyCertByFace.
     */
    private boolean mBDebug = false;
    /**
     * Sent only by applyCertByFace, as bgcolor and textcolor. The defaults give a black background
     * with white text.
     */
    private String mBGColor = "#000000";
    private String mTextColor = "#ffffff";

    /**
     * Static, so every instance and every method waits on this one monitor.
     */
    public final static Object sLock = new Object();

    /**
     * Checks tokenID, commonName, paperType, paperNO, certType, agentName, agentMobile and
     * certLevel as required fields. The others are forwarded only when present and non-empty. On
     * the first missing required field it returns a 10001 JSON reply without starting the
     * activity. Otherwise it blocks until sLock is notified and then returns
     * Result.getPayResult().
     */
    public String ApplyOrgCertLite(String strReqValue) {
        try {
            // Any exception in this block, whether from parsing or from starting the activity,
            // ends in the catch at the bottom. That catch sends the same 10001 reply as a missing
            // parameter, so callers cannot tell the two cases apart.
            Map<String, String> tokenMap = WebUtil.getURLRequest(strReqValue);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle mBundle = new Bundle();
            // URLEncoder.encode leaves plain ASCII letters unchanged, so each encoded key equals
            // the literal key. Encoding the value does not change whether it is empty.
            if (tokenMap.get(URLEncoder.encode("tokenID")) == null || "".equals(URLEncoder.encode(tokenMap.get("tokenID")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("tokenID", tokenMap.get(URLEncoder.encode("tokenID")));
            }
            // Optional fields are left out of the bundle when absent or empty, so the activity
            // sees no key rather than an empty string.
            if (tokenMap.get(URLEncoder.encode("partnerReqNO")) != null &&
                    !"".equals(URLEncoder.encode(tokenMap.get("partnerReqNO")))) {
                mBundle.putString("partnerReqNO", tokenMap.get(URLEncoder.encode("partnerReqNO")));
            }
            if (tokenMap.get(URLEncoder.encode("commonName")) == null || "".equals(URLEncoder.encode(tokenMap.get("commonName")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("commonName", tokenMap.get(URLEncoder.encode("commonName")));
            }
            if (tokenMap.get(URLEncoder.encode("paperType")) == null || "".equals(tokenMap.get(URLEncoder.encode("paperType")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("paperType", tokenMap.get(URLEncoder.encode("paperType")));
            }
            if (tokenMap.get(URLEncoder.encode("paperNO")) == null || "".equals(tokenMap.get(URLEncoder.encode("paperNO")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("paperNO", tokenMap.get(URLEncoder.encode("paperNO")));
            }
            if (tokenMap.get(URLEncoder.encode("certType")) == null || "".equals(tokenMap.get(URLEncoder.encode("certType")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("certType", tokenMap.get(URLEncoder.encode("certType")));
            }
            if (tokenMap.get(URLEncoder.encode("creditNumber")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("creditNumber")))) {
                mBundle.putString("creditNumber", tokenMap.get(URLEncoder.encode("creditNumber")));
            }
            if (tokenMap.get(URLEncoder.encode("organizationCode")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("organizationCode")))) {
                mBundle.putString("organizationCode", tokenMap.get(URLEncoder.encode("organizationCode")));
            }
            if (tokenMap.get(URLEncoder.encode("icRegistrationNumber")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("icRegistrationNumber")))) {
                mBundle.putString("icRegistrationNumber", tokenMap.get(URLEncoder.encode("icRegistrationNumber")));
            }
            if (tokenMap.get(URLEncoder.encode("taxationNumber")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("taxationNumber")))) {
                mBundle.putString("taxationNumber", tokenMap.get(URLEncoder.encode("taxationNumber")));
            }
            if (tokenMap.get(URLEncoder.encode("institutionsNumber")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("institutionsNumber")))) {
                mBundle.putString("institutionsNumber", tokenMap.get(URLEncoder.encode("institutionsNumber")));
            }
            if (tokenMap.get(URLEncoder.encode("insuranceNumber")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("insuranceNumber")))) {
                mBundle.putString("insuranceNumber", tokenMap.get(URLEncoder.encode("insuranceNumber")));
            }
            if (tokenMap.get(URLEncoder.encode("agentName")) == null || "".equals(tokenMap.get(URLEncoder.encode("agentName")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("agentName", tokenMap.get(URLEncoder.encode("agentName")));
            }
            if (tokenMap.get(URLEncoder.encode("agentMobile")) == null || "".equals(tokenMap.get(URLEncoder.encode("agentMobile")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("agentMobile", tokenMap.get(URLEncoder.encode("agentMobile")));
            }
            if (tokenMap.get(URLEncoder.encode("agentPaperType")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("agentPaperType")))) {
                mBundle.putString("agentPaperType", tokenMap.get(URLEncoder.encode("agentPaperType")));
            }
            if (tokenMap.get(URLEncoder.encode("agentPaperNO")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("agentPaperNO")))) {
                mBundle.putString("agentPaperNO", tokenMap.get(URLEncoder.encode("agentPaperNO")));
            }
            if (tokenMap.get(URLEncoder.encode("agentEmail")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("agentEmail")))) {
                mBundle.putString("agentEmail", tokenMap.get(URLEncoder.encode("agentEmail")));
            }
            if (tokenMap.get(URLEncoder.encode("certLevel")) == null || "".equals(tokenMap.get(URLEncoder.encode("certLevel")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("certLevel", tokenMap.get(URLEncoder.encode("certLevel")));
            }
            if (tokenMap.get(URLEncoder.encode("validity")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("validity")))) {
                mBundle.putString("validity", tokenMap.get(URLEncoder.encode("validity")));
            }
            if (tokenMap.get(URLEncoder.encode("certPWD")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("certPWD")))) {
                mBundle.putString("certPWD", tokenMap.get(URLEncoder.encode("certPWD")));
            }
            if (tokenMap.get(URLEncoder.encode("devType")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("devType")))) {
                mBundle.putString("devType", tokenMap.get(URLEncoder.encode("devType")));
            }
            if (tokenMap.get(URLEncoder.encode("extInfos")) != null &&
                    !"".equals(tokenMap.get(URLEncoder.encode("extInfos")))) {
                mBundle.putString("extInfos", tokenMap.get(URLEncoder.encode("extInfos")));
            }
            // 96 is this method's OperateState. ChangeCertPWD sends 6, DeleteCert sends 7 and
            // applyCertByFace sends 5, so each request is tagged with its own value.
            mBundle.putString("OperateState", "96");
            mBundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(mBundle);
            mContext.startActivity(intent);
            // The activity is started before waiting. The calling thread then stays blocked here
            // until another thread calls notify or notifyAll on sLock.
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early. The trace is printed and the result below
                    // is still read.
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            JSONObject Json = new JSONObject();
            Json.put("returnCode", 10001);
            Json.put("returnMsg", "请求参数格式错误");
            return Json.toString();
        }
        // This is read only after the wait returns, and it is whatever Result holds at that
        // moment. The same string is kept in mStrResValue.
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }
    /**
     * tokenID, certID, oldCertPWD and newCertPWD are all required. A missing or empty one returns
     * the 10001 reply before any activity is started; otherwise it blocks on sLock like the other
     * methods.
     */
    public String ChangeCertPWD(String strReqValue) {
        try {
            Map<String, String> tokenMap = WebUtil.getURLRequest(strReqValue);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle mBundle = new Bundle();
            if (tokenMap.get(URLEncoder.encode("tokenID")) == null
                    || "".equals(tokenMap.get(URLEncoder.encode("tokenID")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("tokenID",
                        tokenMap.get(URLEncoder.encode("tokenID")));
            }
            if (tokenMap.get(URLEncoder.encode("certID")) == null
                    || "".equals(tokenMap.get(URLEncoder.encode("certID")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("certID",
                        tokenMap.get(URLEncoder.encode("certID")));
            }
            if (tokenMap.get(URLEncoder.encode("oldCertPWD")) == null
                    || "".equals(tokenMap.get(URLEncoder.encode("oldCertPWD")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("oldCertPWD",
                        tokenMap.get(URLEncoder.encode("oldCertPWD")));
            }
            if (tokenMap.get(URLEncoder.encode("newCertPWD")) == null
                    || "".equals(tokenMap.get(URLEncoder.encode("newCertPWD")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("newCertPWD",
                        tokenMap.get(URLEncoder.encode("newCertPWD")));
            }
            mBundle.putString("OperateState", "6");
            mBundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(mBundle);
            mContext.startActivity(intent);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            JSONObject Json = new JSONObject();
            Json.put("returnCode", 10001);
            Json.put("returnMsg", "请求参数格式错误");
            return Json.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    /**
     * 删除证书
     */
    public String DeleteCert(String strReqValue) {
        // tokenID, certID and certPWD are all required here, whereas ApplyOrgCertLite treats
        // certPWD as optional.
        try {
            Map<String, String> tokenMap = WebUtil.getURLRequest(strReqValue);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle mBundle = new Bundle();
            if (tokenMap.get(URLEncoder.encode("tokenID")) == null
                    || "".equals(tokenMap.get(URLEncoder.encode("tokenID")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("tokenID",
                        tokenMap.get(URLEncoder.encode("tokenID")));
            }
            if (tokenMap.get(URLEncoder.encode("certID")) == null
                    || "".equals(tokenMap.get(URLEncoder.encode("certID")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("certID",
                        tokenMap.get(URLEncoder.encode("certID")));
            }
            if (tokenMap.get(URLEncoder.encode("certPWD")) == null
                    || "".equals(tokenMap.get(URLEncoder.encode("certPWD")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("certPWD",
                        tokenMap.get(URLEncoder.encode("certPWD")));
            }
            mBundle.putString("OperateState", "7");
            mBundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(mBundle);
            mContext.startActivity(intent);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            JSONObject Json = new JSONObject();
            Json.put("returnCode", 10001);
            Json.put("returnMsg", "请求参数格式错误");
            return Json.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    /**
     * tokenID, certType and OCRFlag are required; every other field is forwarded only when present
     * and non-empty. This is the only method that also sends the colours and the debug flag.
     */
    private String applyCertByFace(String strReqValue) {
        try {
            Map<String, String> tokenMap = WebUtil.getURLRequest(strReqValue);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle mBundle = new Bundle();
            // The value is encoded before the empty check, which gives the same result as checking
            // it unencoded.
            if (tokenMap.get(URLEncoder.encode("tokenID")) == null
                    || "".equals(URLEncoder.encode(tokenMap
                    .get("tokenID")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("tokenID",
                        tokenMap.get(URLEncoder.encode("tokenID")));
            }
            // authKeyID is optional here.
            if (tokenMap.get(URLEncoder.encode("authKeyID")) != null
                    && !"".equals(tokenMap
                    .get(URLEncoder.encode("authKeyID")))) {
                mBundle.putString("authKeyID",
                        tokenMap.get(URLEncoder.encode("authKeyID")));
            }
            if (tokenMap.get(URLEncoder.encode("certType")) == null
                    || "".equals(tokenMap
                    .get(URLEncoder.encode("certType")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("certType",
                        tokenMap.get(URLEncoder.encode("certType")));
            }
            if (tokenMap.get(URLEncoder.encode("OCRFlag")) == null
                    || "".equals(tokenMap.get(URLEncoder.encode("OCRFlag")))) {
                JSONObject Json = new JSONObject();
                Json.put("returnCode", 10001);
                Json.put("returnMsg", "请求参数格式错误");
                return Json.toString();
            } else {
                mBundle.putString("OCRFlag",
                        tokenMap.get(URLEncoder.encode("OCRFlag")));
            }
            if (tokenMap.get(URLEncoder.encode("validity")) != null
                    && !"".equals(tokenMap.get(URLEncoder
                    .encode("validity")))) {
                mBundle.putString("validity",
                        tokenMap.get(URLEncoder.encode("validity")));
            }
            if (tokenMap.get(URLEncoder.encode("certPWD")) != null
                    && !"".equals(tokenMap.get(URLEncoder
                    .encode("certPWD")))) {
                mBundle.putString("certPWD",
                        tokenMap.get(URLEncoder.encode("certPWD")));
            }
            if (tokenMap.get(URLEncoder.encode("devType")) != null
                    && !"".equals(tokenMap.get(URLEncoder
                    .encode("devType")))) {
                mBundle.putString("devType",
                        tokenMap.get(URLEncoder.encode("devType")));
            }
            if (tokenMap.get(URLEncoder.encode("OCRKey")) != null
                    && !"".equals(tokenMap.get(URLEncoder.encode("OCRKey")))) {
                mBundle.putString("OCRKey",
                        tokenMap.get(URLEncoder.encode("OCRKey")));
            }
            if (tokenMap.get(URLEncoder.encode("personName")) != null
                    && !"".equals(tokenMap.get(URLEncoder.encode("personName")))) {
                mBundle.putString("personName",
                        tokenMap.get(URLEncoder.encode("personName")));
            }
            if (tokenMap.get(URLEncoder.encode("personID")) != null
                    && !"".equals(tokenMap.get(URLEncoder.encode("personID")))) {
                mBundle.putString("personID",
                        tokenMap.get(URLEncoder.encode("personID")));
            }
            if (tokenMap.get(URLEncoder.encode("personNameEditFlag")) != null
                    && !"".equals(tokenMap.get(URLEncoder.encode("personNameEditFlag")))) {
                mBundle.putString("personNameEditFlag",
                        tokenMap.get(URLEncoder.encode("personNameEditFlag")));
            }
            if (tokenMap.get(URLEncoder.encode("personIDEditFlag")) != null
                    && !"".equals(tokenMap.get(URLEncoder.encode("personIDEditFlag")))) {
                mBundle.putString("personIDEditFlag",
                        tokenMap.get(URLEncoder.encode("personIDEditFlag")));
            }
            if (tokenMap.get(URLEncoder.encode("personIDDisplayFlag")) != null
                    && !"".equals(tokenMap.get(URLEncoder.encode("personIDDisplayFlag")))) {
                mBundle.putString("personIDDisplayFlag",
                        tokenMap.get(URLEncoder.encode("personIDDisplayFlag")));
            }
            mBundle.putString("OperateState", "5");
            mBundle.putBoolean("NeedTip", mBNeedTip);
            // The colours and IsDebug come from this object's fields, not from the request string.
            mBundle.putString("bgcolor", mBGColor);
            mBundle.putString("textcolor", mTextColor);
            mBundle.putBoolean("IsDebug", mBDebug);
            intent.putExtras(mBundle);
            mContext.startActivity(intent);
            // Blocks as in the other methods, and the result is read the same way after wakeup.
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            JSONObject Json = new JSONObject();
            Json.put("returnCode", 10001);
            Json.put("returnMsg", "请求参数格式错误");
            return Json.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }
}
