package com.alderel.umplus.dao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.alderel.umplus.util.CommonConst;
import com.alderel.umplus.util.WebUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * Each public method turns one query-string request into an OperateState code plus parameters,
 * starts MainActivity with them, then blocks until sLock is notified and returns the JSON text
 * that Result holds. The calling thread is held for the whole operation.
 */
public class UniTrust {
    /**
     * The lock is public and static so the started activity can notify it. Every UniTrust instance
     * waits on this one monitor, so two operations in flight at once wait on the same object.
     */
    public static final Object sLock = new Object();

    private Activity mContext = null;
    /**
     * This holds only the most recent result. Each call overwrites it, and calls sharing an
     * instance also share this field.
     */
    private String mStrResValue = "";
    private boolean mBNeedTip = true;
    private boolean mBFaceAuth = false;
    private String mBGColor = "#000000";
    private String mTextColor = "#ffffff";
    /**
     * This is sent as ActionNumber by FaceAuth only.
     */
    private int actionNumber = 3;


    /**
     * The required keys are tokenID, appID and QRContent, and each must be non-null and non-empty.
     * certID and certPWD only have to be non-null, so an empty value is still forwarded.
     */
    private String QREnvelopeDecrypt(String strQRRequest)
    {

        try{
            // Keys are looked up through URLEncoder.encode. For plain ASCII letter names like
            // these the encoding leaves the name unchanged, so "tokenID" matches a raw tokenID
            // key.
            Map<String,String> m = WebUtil.getURLRequest(strQRRequest);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            // A missing or empty required value returns code 10001 before any activity is started,
            // so nothing blocks on the lock.
            if(m.get(URLEncoder.encode("tokenID")) != null && !"".equals(m.get(URLEncoder.encode("tokenID")))) {
                bundle.putString("tokenID", m.get(URLEncoder.encode("tokenID")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            if(m.get(URLEncoder.encode("appID")) != null && !"".equals(m.get(URLEncoder.encode("appID")))) {
                bundle.putString("appID", m.get(URLEncoder.encode("appID")));

                // This writes a global that later calls see as well. The global gets the
                // URL-decoded value, while the bundle above keeps the value exactly as the map
                // returned it.
                CommonConst.JSHECACCISTD_SM2_APPID = URLDecoder.decode(m.get(URLEncoder.encode("appID")));

            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            if(m.get(URLEncoder.encode("QRContent")) != null && !"".equals(m.get(URLEncoder.encode("QRContent")))) {
                bundle.putString("QRContent", m.get(URLEncoder.encode("QRContent")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            // Only null is rejected here, so an empty certID is passed through as "".
            if(m.get(URLEncoder.encode("certID")) != null) {
                bundle.putString("certID", m.get(URLEncoder.encode("certID")));
            }
            if(m.get(URLEncoder.encode("certPWD")) != null) {
                bundle.putString("certPWD", m.get(URLEncoder.encode("certPWD")));
            }



            // The activity receives the operation as a string code. Each method sends its own
            // value, and this one sends 28.
            bundle.putString("OperateState", "28");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            // The activity's lifecycle runs on the main thread. Calling this method from the main
            // thread would block that thread in the wait below, so the activity could not run to
            // send the notify.
            mContext.startActivity(intent);




            // Block until the started activity signals that the result is ready
            synchronized (sLock){
                try {
                    // There is no condition flag. The wait ends on the first wake-up of sLock,
                    // whichever operation caused it.
                    sLock.wait();
                } catch (InterruptedException e) {
                    // After an interrupt the method does not return early. It falls through and
                    // returns whatever Result currently holds.
                    e.printStackTrace();
                }
            }

        }catch (Exception e)
        {
            // Any exception inside the try is reported as the same 10001 parameter-format error as
            // a missing key. That includes a failure while parsing or starting the activity.
            JSONObject jsObj = new JSONObject();
            jsObj.put("returnCode", 10001);
            jsObj.put("returnMsg", "请求参数格式错误");
            return jsObj.toString();
        }
        // This is read only after the wait returns, so it depends on Result being filled in before
        // sLock is notified.
        mStrResValue = Result.getPayResult();


        return mStrResValue;

    }





    /*设备证书枚举*/
    public String EnumCerts(String strQRRequest)
    {

        // This enumerates the device certificates. tokenID is optional: when it is missing or
        // empty the activity is still started, just without tokenID in the bundle.
        try{
            Map<String,String> m = WebUtil.getURLRequest(strQRRequest);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if(m.get(URLEncoder.encode("tokenID")) != null && !"".equals(m.get(URLEncoder.encode("tokenID")))) {
                bundle.putString("tokenID", m.get(URLEncoder.encode("tokenID")));
            }



            // Code 14 is sent with no other required parameters.
            bundle.putString("OperateState", "14");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);




            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e)
        {
            JSONObject jsObj = new JSONObject();
            jsObj.put("returnCode", 10001);
            jsObj.put("returnMsg", "请求参数格式错误");
            return jsObj.toString();
        }
        mStrResValue = Result.getPayResult();


        return mStrResValue;

    }




    /*根据ID获取证书*/
    public String GetCertByID(String strQRRequest)
    {

        // This fetches a certificate by ID. certID must be non-null and non-empty, otherwise 10001
        // is returned before anything blocks.
        try{
            Map<String,String> m = WebUtil.getURLRequest(strQRRequest);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if(m.get(URLEncoder.encode("certID")) != null && !"".equals(m.get(URLEncoder.encode("certID")))) {
                bundle.putString("certID", m.get(URLEncoder.encode("certID")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }



            bundle.putString("OperateState", "15");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);




            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e)
        {
            JSONObject jsObj = new JSONObject();
            jsObj.put("returnCode", 10001);
            jsObj.put("returnMsg", "请求参数格式错误");
            return jsObj.toString();
        }
        mStrResValue = Result.getPayResult();


        return mStrResValue;

    }





    /*获取证书项值*/
    public String GetCertItem(String strQRRequest)
    {

        // This reads one item of a certificate. Both cert and itemNo are required and must be
        // non-empty. The cert value is forwarded as the map holds it, not URL-decoded here.
        try{
            Map<String,String> m = WebUtil.getURLRequest(strQRRequest);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if(m.get(URLEncoder.encode("cert")) != null && !"".equals(m.get(URLEncoder.encode("cert")))) {
                bundle.putString("cert", m.get(URLEncoder.encode("cert")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            if(m.get(URLEncoder.encode("itemNo")) != null && !"".equals(m.get(URLEncoder.encode("itemNo")))) {
                bundle.putString("itemNo", m.get(URLEncoder.encode("itemNo")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }



            bundle.putString("OperateState", "16");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);




            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e)
        {
            JSONObject jsObj = new JSONObject();
            jsObj.put("returnCode", 10001);
            jsObj.put("returnMsg", "请求参数格式错误");
            return jsObj.toString();
        }
        mStrResValue = Result.getPayResult();


        return mStrResValue;

    }




    /*获取证书扩展项值*/
    public String GetCertExt(String strQRRequest)
    {

        // This reads a certificate extension. cert and oid are both required, and a missing oid
        // fails with the same 10001 as a missing cert.
        try{
            Map<String,String> m = WebUtil.getURLRequest(strQRRequest);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if(m.get(URLEncoder.encode("cert")) != null && !"".equals(m.get(URLEncoder.encode("cert")))) {
                bundle.putString("cert", m.get(URLEncoder.encode("cert")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            if(m.get(URLEncoder.encode("oid")) != null && !"".equals(m.get(URLEncoder.encode("oid")))) {
                bundle.putString("oid", m.get(URLEncoder.encode("oid")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }



            bundle.putString("OperateState", "17");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);




            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e)
        {
            JSONObject jsObj = new JSONObject();
            jsObj.put("returnCode", 10001);
            jsObj.put("returnMsg", "请求参数格式错误");
            return jsObj.toString();
        }
        mStrResValue = Result.getPayResult();


        return mStrResValue;

    }

    /*验证证书*/
    public String VerifyCert(String strQRRequest)
    {

        // This verifies a certificate. certID is the only parameter and is required.
        try{
            Map<String,String> m = WebUtil.getURLRequest(strQRRequest);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if(m.get(URLEncoder.encode("certID")) != null && !"".equals(m.get(URLEncoder.encode("certID")))) {
                bundle.putString("certID", m.get(URLEncoder.encode("certID")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }



            bundle.putString("OperateState", "18");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);




            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e)
        {
            JSONObject jsObj = new JSONObject();
            jsObj.put("returnCode", 10001);
            jsObj.put("returnMsg", "请求参数格式错误");
            return jsObj.toString();
        }
        mStrResValue = Result.getPayResult();


        return mStrResValue;

    }


    /*验证签名*/
    public String VerifySign(String strQRRequest)
    {

        // This verifies a signature. message, sigAlg, signature and certID are all required and
        // must be non-empty. msgWrapper is optional.
        try{
            Map<String,String> m = WebUtil.getURLRequest(strQRRequest);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if(m.get(URLEncoder.encode("message")) != null && !"".equals(m.get(URLEncoder.encode("message")))) {
                bundle.putString("message", m.get(URLEncoder.encode("message")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            if(m.get(URLEncoder.encode("sigAlg")) != null && !"".equals(m.get(URLEncoder.encode("sigAlg")))) {
                bundle.putString("sigAlg", m.get(URLEncoder.encode("sigAlg")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            if(m.get(URLEncoder.encode("signature")) != null && !"".equals(m.get(URLEncoder.encode("signature")))) {
                bundle.putString("signature", m.get(URLEncoder.encode("signature")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            if(m.get(URLEncoder.encode("certID")) != null && !"".equals(m.get(URLEncoder.encode("certID")))) {
                bundle.putString("certID", m.get(URLEncoder.encode("certID")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            // The rule here is null-only, unlike the required keys. An absent msgWrapper becomes
            // "0", but a present empty value is forwarded as "".
            if(m.get(URLEncoder.encode("msgWrapper")) != null) {
                bundle.putString("msgWrapper", m.get(URLEncoder.encode("msgWrapper")));
            }else
            {
                bundle.putString("msgWrapper", "0");
            }


            bundle.putString("OperateState", "19");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);




            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e)
        {
            JSONObject jsObj = new JSONObject();
            jsObj.put("returnCode", 10001);
            jsObj.put("returnMsg", "请求参数格式错误");
            return jsObj.toString();
        }
        mStrResValue = Result.getPayResult();


        return mStrResValue;

    }



    /*加密*/
    public String encrypt(String strQRRequest)
    {

        // This encrypts. message and certID are required, and nothing else from the request is
        // forwarded.
        try{
            Map<String,String> m = WebUtil.getURLRequest(strQRRequest);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if(m.get(URLEncoder.encode("message")) != null && !"".equals(m.get(URLEncoder.encode("message")))) {
                bundle.putString("message", m.get(URLEncoder.encode("message")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            if(m.get(URLEncoder.encode("certID")) != null && !"".equals(m.get(URLEncoder.encode("certID")))) {
                bundle.putString("certID", m.get(URLEncoder.encode("certID")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }




            bundle.putString("OperateState", "21");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);




            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e)
        {
            JSONObject jsObj = new JSONObject();
            jsObj.put("returnCode", 10001);
            jsObj.put("returnMsg", "请求参数格式错误");
            return jsObj.toString();
        }
        mStrResValue = Result.getPayResult();


        return mStrResValue;

    }



    /*解密*/
    public String decrypt(String strQRRequest)
    {

        // This decrypts. encryptData, certID and certPWD are all required. Unlike
        // QREnvelopeDecrypt, an empty certPWD is rejected here.
        try{
            Map<String,String> m = WebUtil.getURLRequest(strQRRequest);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if(m.get(URLEncoder.encode("encryptData")) != null && !"".equals(m.get(URLEncoder.encode("encryptData")))) {
                bundle.putString("encryptData", m.get(URLEncoder.encode("encryptData")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            if(m.get(URLEncoder.encode("certID")) != null && !"".equals(m.get(URLEncoder.encode("certID")))) {
                bundle.putString("certID", m.get(URLEncoder.encode("certID")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            if(m.get(URLEncoder.encode("certPWD")) != null && !"".equals(m.get(URLEncoder.encode("certPWD")))) {
                bundle.putString("certPWD", m.get(URLEncoder.encode("certPWD")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }




            bundle.putString("OperateState", "22");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);




            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e)
        {
            JSONObject jsObj = new JSONObject();
            jsObj.put("returnCode", 10001);
            jsObj.put("returnMsg", "请求参数格式错误");
            return jsObj.toString();
        }
        mStrResValue = Result.getPayResult();


        return mStrResValue;

    }

    /*人脸识别*/
    public String FaceAuth(String strQRRequest)
    {

        // This runs face recognition. Only OCRFlag is required. OCRKey, copyIDPhoto, personName,
        // personID and authFlag are forwarded only when they are non-empty, so an empty value
        // reaches the activity as an absent key.
        try{
            Map<String,String> m = WebUtil.getURLRequest(strQRRequest);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if(m.get(URLEncoder.encode("OCRFlag")) != null && !"".equals(m.get(URLEncoder.encode("OCRFlag")))) {
                bundle.putString("OCRFlag", m.get(URLEncoder.encode("OCRFlag")));
            }else
            {
                JSONObject jsObj = new JSONObject();
                jsObj.put("returnCode", 10001);
                jsObj.put("returnMsg", "请求参数格式错误");
                return jsObj.toString();
            }
            if(m.get(URLEncoder.encode("OCRKey")) != null && !"".equals(m.get(URLEncoder.encode("OCRKey")))) {
                bundle.putString("OCRKey", m.get(URLEncoder.encode("OCRKey")));
            }
            if(m.get(URLEncoder.encode("copyIDPhoto")) != null && !"".equals(m.get(URLEncoder.encode("copyIDPhoto")))) {
                bundle.putString("copyIDPhoto", m.get(URLEncoder.encode("copyIDPhoto")));
            }
            if(m.get(URLEncoder.encode("personName")) != null && !"".equals(m.get(URLEncoder.encode("personName")))) {
                bundle.putString("personName", m.get(URLEncoder.encode("personName")));
            }
            if(m.get(URLEncoder.encode("personID")) != null && !"".equals(m.get(URLEncoder.encode("personID")))) {
                bundle.putString("personID", m.get(URLEncoder.encode("personID")));
            }
            if(m.get(URLEncoder.encode("authFlag")) != null && !"".equals(m.get(URLEncoder.encode("authFlag")))) {
                bundle.putString("authFlag", m.get(URLEncoder.encode("authFlag")));
            }


            bundle.putString("OperateState", "23");
            bundle.putBoolean("NeedTip",mBNeedTip);
            // Only this method sends the face-auth flag, the colours and ActionNumber. The values
            // come from the instance fields, which default to false, "#000000", "#ffffff" and 3.
            bundle.putBoolean("NeedFaceAuth",mBFaceAuth);
            bundle.putString("bgcolor", mBGColor);
            bundle.putString("textcolor", mTextColor);
            bundle.putInt("ActionNumber",actionNumber);   //活体检测头部动作参数
            intent.putExtras(bundle);
            mContext.startActivity(intent);




            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e)
        {
            JSONObject jsObj = new JSONObject();
            jsObj.put("returnCode", 10001);
            jsObj.put("returnMsg", "请求参数格式错误");
            return jsObj.toString();
        }
        mStrResValue = Result.getPayResult();


        return mStrResValue;

    }

}
