package com.alderel.umplus.dao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.alderel.umplus.util.WebUtil;
import java.net.URLEncoder;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * Holds the shared lock and settings fields, and a set of methods that parse a
 * request URL, build an intent with the matching extras, start the main
 * activity, and wait on the lock for the result.
 */
public class UniTrust {
    /**
     * Every instance and every method here shares this one lock. A notify wakes one waiting call
     * whatever request it made, and notifyAll wakes every waiting call.
     */
    public static final Object sLock = new Object();
    private Activity mContext = null;
    private String mStrResValue = "";
    /**
     * These defaults travel with each request: NeedTip with every method, and NeedFaceAuth, the
     * colours and actionNumber with IDAuth only. No method in this class assigns them, so the
     * defaults are what is sent.
     */
    private boolean mBNeedTip = true;
    private boolean mBFaceAuth = false;
    /**
     * Colours are "#RRGGBB" hex strings; the defaults are black background and white text.
     */
    private String mBGColor = "#000000";
    private String mTextColor = "#ffffff";
    private int actionNumber = 3;

    /**
     * Requires tokenID, authType, commonName and IDNumber, checked in that order; identityType is
     * optional. Returns the error JSON on a missing parameter or any exception, otherwise the
     * stored result once the wait on sLock ends.
     */
    public String IDAuth(String payInfo) {

        try {
            Intent intent = new Intent(this.mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            Map<String, String> map = WebUtil.getURLRequest(payInfo);

            // The lookup key is the URL-encoded parameter name. For names made only of ASCII
            // letters and digits, like these, encoding returns the name unchanged, so "tokenID" is
            // looked up as "tokenID". A value that is null or empty fails the check. The first
            // failing required parameter ends the call with returnCode 10001 before any activity
            // is started.
            if (map.get(URLEncoder.encode("tokenID")) == null || "".equals(map.get(URLEncoder.encode("tokenID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("tokenID", map.get(URLEncoder.encode("tokenID")));


            if (map.get(URLEncoder.encode("authType")) == null || "".equals(map.get(URLEncoder.encode("authType")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("authType", map.get(URLEncoder.encode("authType")));


            // identityType is optional. When it is absent or empty it is left out of the bundle
            // entirely rather than stored as an empty string.
            if (map.get(URLEncoder.encode("identityType")) != null && !"".equals(map.get(URLEncoder.encode("identityType")))) {

                bundle.putString("identityType", map.get(URLEncoder.encode("identityType")));
            }


            if (map.get(URLEncoder.encode("commonName")) == null || "".equals(map.get(URLEncoder.encode("commonName")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("commonName", map.get(URLEncoder.encode("commonName")));


            if (map.get(URLEncoder.encode("IDNumber")) == null || "".equals(map.get(URLEncoder.encode("IDNumber")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("IDNumber", map.get(URLEncoder.encode("IDNumber")));


            // Each method sends its own fixed OperateState, here "42". It is stored as a String,
            // not an int, so the receiver has to read it with getString.
            bundle.putString("OperateState", "42");
            bundle.putBoolean("NeedTip", mBNeedTip);

            // Only IDAuth adds NeedFaceAuth, the two colour strings and ActionNumber. The other
            // methods send just NeedTip beside their own parameters and OperateState.
            bundle.putBoolean("NeedFaceAuth", mBFaceAuth);

            bundle.putString("bgcolor", mBGColor);
            bundle.putString("textcolor", mTextColor);
            bundle.putInt("ActionNumber", actionNumber);
            intent.putExtras(bundle);
            // startActivity returns at once without waiting for the activity. The outcome reaches
            // this method only through the wait on sLock below.
            mContext.startActivity(intent);

            // The calling thread blocks here until another thread calls notify or notifyAll on
            // sLock, or until it is interrupted. The result is read only after this wait returns,
            // so whatever finishes the started activity must store its result before it notifies.
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            JSONObject json = new JSONObject();
            json.put("returnCode", 10001);
            json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
            return json.toString();
        }


        // The result is read after the wait and kept in mStrResValue, so a later call on the same
        // instance overwrites it.
        mStrResValue = Result.getPayResult();

        return mStrResValue;
    }

    /**
     * Requires only tokenID and sends OperateState "36". The error handling and the wait on sLock
     * work as in IDAuth.
     */
    private String fingerAuth(String payInfo) {

        try {
            Intent intent = new Intent(this.mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            Map<String, String> map = WebUtil.getURLRequest(payInfo);

            if (map.get(URLEncoder.encode("tokenID")) == null || "".equals(map.get(URLEncoder.encode("tokenID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("tokenID", map.get(URLEncoder.encode("tokenID")));

            bundle.putString("OperateState", "36");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            JSONObject json = new JSONObject();
            json.put("returnCode", 10001);
            json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
            return json.toString();
        }


        mStrResValue = Result.getPayResult();

        return mStrResValue;
    }

    /**
     * Requires tokenID, sealType and sealID, checked in that order, and sends OperateState "40".
     */
    private String querySeal(String payInfo) {

        try {
            Intent intent = new Intent(this.mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            Map<String, String> map = WebUtil.getURLRequest(payInfo);

            if (map.get(URLEncoder.encode("tokenID")) == null || "".equals(map.get(URLEncoder.encode("tokenID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("tokenID", map.get(URLEncoder.encode("tokenID")));


            if (map.get(URLEncoder.encode("sealType")) == null || "".equals(map.get(URLEncoder.encode("sealType")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("sealType", map.get(URLEncoder.encode("sealType")));


            if (map.get(URLEncoder.encode("sealID")) == null || "".equals(map.get(URLEncoder.encode("sealID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("sealID", map.get(URLEncoder.encode("sealID")));
            bundle.putString("OperateState", "40");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            JSONObject json = new JSONObject();
            json.put("returnCode", 10001);
            json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
            return json.toString();
        }


        mStrResValue = Result.getPayResult();

        return mStrResValue;
    }

    /**
     * Requires tokenID and sealID and sends OperateState "117". Unlike querySeal it does not check
     * for sealType.
     */
    public String verifySeal(String payInfo) {

        try {
            Intent intent = new Intent(this.mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            Map<String, String> map = WebUtil.getURLRequest(payInfo);

            if (map.get(URLEncoder.encode("tokenID")) == null || "".equals(map.get(URLEncoder.encode("tokenID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("tokenID", map.get(URLEncoder.encode("tokenID")));


            if (map.get(URLEncoder.encode("sealID")) == null || "".equals(map.get(URLEncoder.encode("sealID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("sealID", map.get(URLEncoder.encode("sealID")));
            bundle.putString("OperateState", "117");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            JSONObject json = new JSONObject();
            json.put("returnCode", 10001);
            json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
            return json.toString();
        }


        mStrResValue = Result.getPayResult();

        return mStrResValue;
    }

    /**
     * Requires accountName and appID and sends OperateState "44". No tokenID is needed here.
     */
    public String IsAccountExisted(String payInfo) {

        try {
            Intent intent = new Intent(this.mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            Map<String, String> map = WebUtil.getURLRequest(payInfo);

            if (map.get(URLEncoder.encode("accountName")) == null || "".equals(map.get(URLEncoder.encode("accountName")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("accountName", map.get(URLEncoder.encode("accountName")));


            if (map.get(URLEncoder.encode("appID")) == null || "".equals(map.get(URLEncoder.encode("appID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("appID", map.get(URLEncoder.encode("appID")));

            bundle.putString("OperateState", "44");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            JSONObject json = new JSONObject();
            json.put("returnCode", 10001);
            json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
            return json.toString();
        }


        mStrResValue = Result.getPayResult();

        return mStrResValue;
    }

    /**
     * Requires only appID and sends OperateState "45". No tokenID is needed here.
     */
    public String GetMobile(String payInfo) {

        try {
            Intent intent = new Intent(this.mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            Map<String, String> map = WebUtil.getURLRequest(payInfo);


            if (map.get(URLEncoder.encode("appID")) == null || "".equals(map.get(URLEncoder.encode("appID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("appID", map.get(URLEncoder.encode("appID")));

            bundle.putString("OperateState", "45");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            JSONObject json = new JSONObject();
            json.put("returnCode", 10001);
            json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
            return json.toString();
        }


        mStrResValue = Result.getPayResult();

        return mStrResValue;
    }

    /**
     * Requires tokenID and certID and sends OperateState "46". newCertPWD is passed on only when
     * present and non-empty.
     */
    public String ResetCertPWD(String payInfo) {

        try {
            Intent intent = new Intent(this.mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            Map<String, String> map = WebUtil.getURLRequest(payInfo);

            if (map.get(URLEncoder.encode("tokenID")) == null || "".equals(map.get(URLEncoder.encode("tokenID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("tokenID", map.get(URLEncoder.encode("tokenID")));


            if (map.get(URLEncoder.encode("certID")) == null || "".equals(map.get(URLEncoder.encode("certID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("certID", map.get(URLEncoder.encode("certID")));


            // newCertPWD is optional. When it is absent or empty the bundle has no such key at
            // all.
            if (map.get(URLEncoder.encode("newCertPWD")) != null && !"".equals(map.get(URLEncoder.encode("newCertPWD")))) {

                bundle.putString("newCertPWD", map.get(URLEncoder.encode("newCertPWD")));
            }


            bundle.putString("OperateState", "46");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            JSONObject json = new JSONObject();
            json.put("returnCode", 10001);
            json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
            return json.toString();
        }


        mStrResValue = Result.getPayResult();

        return mStrResValue;
    }

    /**
     * Requires tokenID and mobile and sends OperateState "47".
     */
    public String SetMobile(String payInfo) {

        try {
            Intent intent = new Intent(this.mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            Map<String, String> map = WebUtil.getURLRequest(payInfo);

            if (map.get(URLEncoder.encode("tokenID")) == null || "".equals(map.get(URLEncoder.encode("tokenID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("tokenID", map.get(URLEncoder.encode("tokenID")));


            if (map.get(URLEncoder.encode("mobile")) == null || "".equals(map.get(URLEncoder.encode("mobile")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("mobile", map.get(URLEncoder.encode("mobile")));


            bundle.putString("OperateState", "47");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            JSONObject json = new JSONObject();
            json.put("returnCode", 10001);
            json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
            return json.toString();
        }


        mStrResValue = Result.getPayResult();

        return mStrResValue;
    }

    /**
     * Requires mobile, MACType and appID, checked in that order, and sends OperateState "51". No
     * tokenID is needed here.
     */
    public String GetMAC(String payInfo) {

        try {
            Intent intent = new Intent(this.mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            Map<String, String> map = WebUtil.getURLRequest(payInfo);

            if (map.get(URLEncoder.encode("mobile")) == null || "".equals(map.get(URLEncoder.encode("mobile")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("mobile", map.get(URLEncoder.encode("mobile")));


            if (map.get(URLEncoder.encode("MACType")) == null || "".equals(map.get(URLEncoder.encode("MACType")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("MACType", map.get(URLEncoder.encode("MACType")));


            if (map.get(URLEncoder.encode("appID")) == null || "".equals(map.get(URLEncoder.encode("appID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("appID", map.get(URLEncoder.encode("appID")));


            bundle.putString("OperateState", "51");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            JSONObject json = new JSONObject();
            json.put("returnCode", 10001);
            json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
            return json.toString();
        }


        mStrResValue = Result.getPayResult();

        return mStrResValue;
    }

    /**
     * Requires accountName, MAC and appID, checked in that order, and sends OperateState "52". No
     * tokenID is needed here.
     */
    public String LoginByMAC(String payInfo) {

        try {
            Intent intent = new Intent(this.mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            Map<String, String> map = WebUtil.getURLRequest(payInfo);

            if (map.get(URLEncoder.encode("accountName")) == null || "".equals(map.get(URLEncoder.encode("accountName")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("accountName", map.get(URLEncoder.encode("accountName")));


            if (map.get(URLEncoder.encode("MAC")) == null || "".equals(map.get(URLEncoder.encode("MAC")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("MAC", map.get(URLEncoder.encode("MAC")));


            if (map.get(URLEncoder.encode("appID")) == null || "".equals(map.get(URLEncoder.encode("appID")))) {

                JSONObject json = new JSONObject();
                json.put("returnCode", 10001);
                json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
                return json.toString();
            }

            bundle.putString("appID", map.get(URLEncoder.encode("appID")));


            bundle.putString("OperateState", "52");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            JSONObject json = new JSONObject();
            json.put("returnCode", 10001);
            json.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
            return json.toString();
        }


        mStrResValue = Result.getPayResult();

        return mStrResValue;
    }

}
