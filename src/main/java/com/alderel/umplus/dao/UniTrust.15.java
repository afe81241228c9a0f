package com.alderel.umplus.dao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.alderel.umplus.util.WebUtil;
import java.net.URLEncoder;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * Each public method turns a URL-style query string into Bundle extras, launches MainActivity and
 * blocks the calling thread until sLock is notified. It then returns whatever
 * Result.getPayResult() holds. Failures come back as JSON text instead: returnCode 10001 for a
 * missing or empty parameter, 10501 for an exception during the call.
 */
public class UniTrust{

    /**
     * This lock is static, so every instance and every method waits on the same monitor. A notify
     * on it can wake a call from any of them, and notify() wakes only one waiter when several are
     * blocked.
     */
    public static final Object sLock = new Object();    //定义同步等待锁对象
    private Activity mContext = null;
    /**
     * This keeps only the most recent result string; every successful call overwrites it.
     */
    private String mStrResValue="";
    private boolean mBNeedTip=true;

    /**
     * QueryOrgPay requires tokenID, paperType and paperNO, in that order, and sends OperateState
     * 114. The first missing or empty key returns 10001 at once.
     */
    public String QueryOrgPay(String strParam) {
        try {
            //解析请求参数
            Map<String, String> queryMap = WebUtil.getURLRequest(strParam);
            //对请求参数进行必要验证
            Intent intent=new Intent(mContext, MainActivity.class);
            // Keys are looked up in their URL-encoded form. For these plain ASCII letter names
            // encoding changes nothing, so "tokenID" is still looked up as "tokenID".
            Bundle bundle=new Bundle();
            //请求参数格式错误
            if (queryMap.get(URLEncoder.encode("tokenID")) == null || "".equals(queryMap.get(URLEncoder.encode("tokenID")))) {
                // An empty value is rejected the same way as an absent one. This return happens
                // before startActivity, so no activity is opened and the thread never waits.
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("tokenID",queryMap.get(URLEncoder.encode("tokenID")));

            if (queryMap.get(URLEncoder.encode("paperType")) == null || "".equals(queryMap.get(URLEncoder.encode("paperType")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("paperType",queryMap.get(URLEncoder.encode("paperType")));

            if (queryMap.get(URLEncoder.encode("paperNO")) == null || "".equals(queryMap.get(URLEncoder.encode("paperNO")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("paperNO",queryMap.get(URLEncoder.encode("paperNO")));

            // Each method sends its own OperateState value (114 here; 112, 97, 107, 101, 102, 108
            // and 103 in the others). Two methods sharing a value would send indistinguishable
            // extras apart from their parameters.
            bundle.putString("OperateState","114");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            // startActivity only queues the launch and returns immediately. The wait below is what
            // makes this method return a result synchronously.
            this.mContext.startActivity(intent);

            //同步等待
            synchronized (UniTrust.sLock) {
                // There is no timeout and no condition flag, so the thread stays here until some
                // code calls notify on sLock. Activity callbacks run on the main thread, so
                // waiting on the main thread would keep MainActivity from running while this call
                // blocks.
                try {
                    UniTrust.sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    // An interrupted wait ends up here. It is rethrown with only the message kept,
                    // so the outer catch reports it as 10501.
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            // Any exception in the block, from parsing the query, building the intent, launching
            // or waiting, becomes returnCode 10501. Its message is appended after the comma in
            // returnMsg.
            JSONObject obj = new JSONObject();
            obj.put("returnCode", 10501);
            obj.put("returnMsg", "调用操作异常," + e.getMessage());
            return obj.toString();
        }
        // This line is reached only after the wait returns normally. Every method in this class
        // reads its result from Result.getPayResult(), whatever operation it started.
        mStrResValue=Result.getPayResult();
        return  mStrResValue;
    }

    /**
     * AddOrgInfo requires tokenID, orgName, paperType, paperNO, certification, LRName, LRPaperType
     * and LRPaperNO, checked in that order. It sends OperateState 112.
     */
    public String AddOrgInfo(String strParam){
        try {
            //解析请求参数
            Map<String, String> queryMap = WebUtil.getURLRequest(strParam);
            //对请求参数进行必要验证
            Intent intent=new Intent(mContext, MainActivity.class);
            Bundle bundle=new Bundle();
            //请求参数格式错误
            if (queryMap.get(URLEncoder.encode("tokenID")) == null || "".equals(queryMap.get(URLEncoder.encode("tokenID")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("tokenID",queryMap.get(URLEncoder.encode("tokenID")));

            if (queryMap.get(URLEncoder.encode("orgName")) == null || "".equals(queryMap.get(URLEncoder.encode("orgName")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("orgName",queryMap.get(URLEncoder.encode("orgName")));

            if (queryMap.get(URLEncoder.encode("paperType")) == null || "".equals(queryMap.get(URLEncoder.encode("paperType")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("paperType",queryMap.get(URLEncoder.encode("paperType")));

            if (queryMap.get(URLEncoder.encode("paperNO")) == null || "".equals(queryMap.get(URLEncoder.encode("paperNO")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("paperNO",queryMap.get(URLEncoder.encode("paperNO")));

            if (queryMap.get(URLEncoder.encode("certification")) == null || "".equals(queryMap.get(URLEncoder.encode("certification")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("certification",queryMap.get(URLEncoder.encode("certification")));

            if (queryMap.get(URLEncoder.encode("LRName")) == null || "".equals(queryMap.get(URLEncoder.encode("LRName")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("LRName",queryMap.get(URLEncoder.encode("LRName")));

            if (queryMap.get(URLEncoder.encode("LRPaperType")) == null || "".equals(queryMap.get(URLEncoder.encode("LRPaperType")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("LRPaperType",queryMap.get(URLEncoder.encode("LRPaperType")));

            if (queryMap.get(URLEncoder.encode("LRPaperNO")) == null || "".equals(queryMap.get(URLEncoder.encode("LRPaperNO")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("LRPaperNO",queryMap.get(URLEncoder.encode("LRPaperNO")));
            bundle.putString("OperateState","112");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            // Launching and blocking follow the same rules as in QueryOrgPay: the method returns
            // only after sLock is notified.
            mContext.startActivity(intent);
            //同步等待
            synchronized (UniTrust.sLock) {
                try {
                    UniTrust.sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject obj = new JSONObject();
            obj.put("returnCode", 10501);
            obj.put("returnMsg", "调用操作异常," + e.getMessage());
            return obj.toString();
        }
        mStrResValue=Result.getPayResult();
        return  mStrResValue;
    }

    /**
     * SetSealStatus requires tokenID, sealID, sealType, certID and sealStatus, checked in that
     * order. It sends OperateState 97.
     */
    public String SetSealStatus(String strParam){
        try {
            //解析请求参数
            Map<String, String> queryMap = WebUtil.getURLRequest(strParam);
            //对请求参数进行必要验证
            Intent intent=new Intent(mContext, MainActivity.class);
            Bundle bundle=new Bundle();
            //请求参数格式错误
            if (queryMap.get(URLEncoder.encode("tokenID")) == null || "".equals(queryMap.get(URLEncoder.encode("tokenID")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("tokenID",queryMap.get(URLEncoder.encode("tokenID")));

            if (queryMap.get(URLEncoder.encode("sealID")) == null || "".equals(queryMap.get(URLEncoder.encode("sealID")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("sealID",queryMap.get(URLEncoder.encode("sealID")));

            if (queryMap.get(URLEncoder.encode("sealType")) == null || "".equals(URLEncoder.encode(queryMap.get("sealType")))){
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("sealType",queryMap.get(URLEncoder.encode("sealType")));

            if (queryMap.get(URLEncoder.encode("certID")) == null || "".equals(URLEncoder.encode(queryMap.get("certID")))){
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("certID",queryMap.get(URLEncoder.encode("certID")));

            if (queryMap.get(URLEncoder.encode("sealStatus")) == null || "".equals(URLEncoder.encode(queryMap.get("sealStatus")))){
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("sealStatus",queryMap.get(URLEncoder.encode("sealStatus")));
            // sealStatus is passed through as the string received. No range or format is checked
            // beyond being non-empty.
            bundle.putString("OperateState","97");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            //同步等待
            synchronized (UniTrust.sLock) {
                try {
                    UniTrust.sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject obj = new JSONObject();
            obj.put("returnCode", 10501);
            obj.put("returnMsg", "调用操作异常," + e.getMessage());
            return obj.toString();
        }
        mStrResValue=Result.getPayResult();
        return  mStrResValue;
    }
    /**
     * RevokeSeal requires tokenID, sealID, sealType and certID, checked in that order. It sends
     * OperateState 107.
     */
    public String RevokeSeal(String strParam){
        try {
            //解析请求参数
            Map<String, String> queryMap = WebUtil.getURLRequest(strParam);
            //对请求参数进行必要验证
            Intent intent=new Intent(mContext, MainActivity.class);
            Bundle bundle=new Bundle();
            //请求参数格式错误
            if (queryMap.get(URLEncoder.encode("tokenID")) == null || "".equals(queryMap.get(URLEncoder.encode("tokenID")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("tokenID",queryMap.get(URLEncoder.encode("tokenID")));

            if (queryMap.get(URLEncoder.encode("sealID")) == null || "".equals(queryMap.get(URLEncoder.encode("sealID")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("sealID",queryMap.get(URLEncoder.encode("sealID")));

            if (queryMap.get(URLEncoder.encode("sealType")) == null || "".equals(URLEncoder.encode(queryMap.get("sealType")))){
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("sealType",queryMap.get(URLEncoder.encode("sealType")));

            if (queryMap.get(URLEncoder.encode("certID")) == null || "".equals(URLEncoder.encode(queryMap.get("certID")))){
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("certID",queryMap.get(URLEncoder.encode("certID")));
            bundle.putString("OperateState","107");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            //同步等待
            synchronized (UniTrust.sLock) {
                try {
                    UniTrust.sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject obj = new JSONObject();
            obj.put("returnCode", 10501);
            obj.put("returnMsg", "调用操作异常," + e.getMessage());
            return obj.toString();
        }
        mStrResValue=Result.getPayResult();
        return  mStrResValue;
    }
    /**
     * QueryAllCertApp needs only tokenID and sends OperateState 101. Any other parameters in the
     * query are ignored.
     */
    public String QueryAllCertApp(String strParam){
        try {
            //解析请求参数
            Map<String, String> queryMap = WebUtil.getURLRequest(strParam);
            //对请求参数进行必要验证
            Intent intent=new Intent(mContext, MainActivity.class);
            Bundle bundle=new Bundle();
            //请求参数格式错误
            if (queryMap.get(URLEncoder.encode("tokenID")) == null || "".equals(queryMap.get(URLEncoder.encode("tokenID")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("tokenID",queryMap.get(URLEncoder.encode("tokenID")));

            // Only tokenID and NeedTip accompany the operation code here.
            bundle.putString("OperateState","101");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            //同步等待
            synchronized (UniTrust.sLock) {
                try {
                    UniTrust.sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject obj = new JSONObject();
            obj.put("returnCode", 10501);
            obj.put("returnMsg", "调用操作异常," + e.getMessage());
            return obj.toString();
        }
        mStrResValue=Result.getPayResult();
        return  mStrResValue;
    }
    /**
     * QueryCertApp requires tokenID and then certID, and sends OperateState 102.
     */
    public String QueryCertApp(String strParam){
        try {
            //解析请求参数
            Map<String, String> queryMap = WebUtil.getURLRequest(strParam);
            //对请求参数进行必要验证
            Intent intent=new Intent(mContext, MainActivity.class);
            Bundle bundle=new Bundle();
            //请求参数格式错误
            if (queryMap.get(URLEncoder.encode("tokenID")) == null || "".equals(queryMap.get(URLEncoder.encode("tokenID")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("tokenID",queryMap.get(URLEncoder.encode("tokenID")));

            if (queryMap.get(URLEncoder.encode("certID")) == null || "".equals(queryMap.get(URLEncoder.encode("certID")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("certID",queryMap.get(URLEncoder.encode("certID")));

            bundle.putString("OperateState","102");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            //同步等待
            synchronized (UniTrust.sLock) {
                try {
                    UniTrust.sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject obj = new JSONObject();
            obj.put("returnCode", 10501);
            obj.put("returnMsg", "调用操作异常," + e.getMessage());
            return obj.toString();
        }
        mStrResValue=Result.getPayResult();
        return  mStrResValue;
    }
    /**
     * setCertAppInfoByCertSN requires tokenID, certSN and certAPPInfo, checked in that order. It
     * sends OperateState 108.
     */
    public String setCertAppInfoByCertSN(String strParam){
        try {
            //解析请求参数
            Map<String, String> queryMap = WebUtil.getURLRequest(strParam);
            //对请求参数进行必要验证
            Intent intent=new Intent(mContext, MainActivity.class);
            Bundle bundle=new Bundle();
            //请求参数格式错误
            if (queryMap.get(URLEncoder.encode("tokenID")) == null || "".equals(queryMap.get(URLEncoder.encode("tokenID")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("tokenID",queryMap.get(URLEncoder.encode("tokenID")));

            if (queryMap.get(URLEncoder.encode("certSN")) == null || "".equals(queryMap.get(URLEncoder.encode("certSN")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("certSN",queryMap.get(URLEncoder.encode("certSN")));

            // certAPPInfo is forwarded as a single string exactly as decoded from the query. No
            // structure is checked here.
            if (queryMap.get(URLEncoder.encode("certAPPInfo")) == null || "".equals(queryMap.get(URLEncoder.encode("certAPPInfo")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("certAPPInfo",queryMap.get(URLEncoder.encode("certAPPInfo")));

            bundle.putString("OperateState","108");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            //同步等待
            synchronized (UniTrust.sLock) {
                try {
                    UniTrust.sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject obj = new JSONObject();
            obj.put("returnCode", 10501);
            obj.put("returnMsg", "调用操作异常," + e.getMessage());
            return obj.toString();
        }
        mStrResValue=Result.getPayResult();
        return  mStrResValue;
    }
    /**
     * ApplyCertAPP requires tokenID, certID and appOIDs, checked in that order. It sends
     * OperateState 103.
     */
    public String ApplyCertAPP(String strParam){
        try {
            //解析请求参数
            Map<String, String> queryMap = WebUtil.getURLRequest(strParam);
            //对请求参数进行必要验证
            Intent intent=new Intent(mContext, MainActivity.class);
            Bundle bundle=new Bundle();
            //请求参数格式错误
            if (queryMap.get(URLEncoder.encode("tokenID")) == null || "".equals(queryMap.get(URLEncoder.encode("tokenID")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("tokenID",queryMap.get(URLEncoder.encode("tokenID")));

            if (queryMap.get(URLEncoder.encode("certID")) == null || "".equals(queryMap.get(URLEncoder.encode("certID")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("certID",queryMap.get(URLEncoder.encode("certID")));

            // appOIDs is forwarded as one string. Any list inside it is not split or validated
            // here, only required to be non-empty.
            if (queryMap.get(URLEncoder.encode("appOIDs")) == null || "".equals(queryMap.get(URLEncoder.encode("appOIDs")))) {
                JSONObject obj = new JSONObject();
                obj.put("returnCode", 10001);
                obj.put("returnMsg", "请求参数格式错误");
                return obj.toString();
            }else bundle.putString("appOIDs",queryMap.get(URLEncoder.encode("appOIDs")));
            bundle.putString("OperateState","103");
            bundle.putBoolean("NeedTip",mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            //同步等待
            synchronized (UniTrust.sLock) {
                try {
                    UniTrust.sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject obj = new JSONObject();
            obj.put("returnCode", 10501);
            obj.put("returnMsg", "调用操作异常," + e.getMessage());
            return obj.toString();
        }
        mStrResValue=Result.getPayResult();
        return  mStrResValue;
    }

}
