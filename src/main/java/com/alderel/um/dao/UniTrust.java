/*
 * Connects a host Activity to a separate signing app. Login, Sign and Scan first check that the
 * package is installed. They then turn their request string into a parameter map and copy the
 * required and optional values into a Bundle with an operation code. Next they start MainActivity
 * and block the calling thread on the shared sLock until another component calls notify, then
 * return the text from Result.getPayResult(). If the package is missing, they show a download
 * dialog instead, block on the same lock (released by the dialog buttons or UpdateUtil) and return
 * an empty string. VerifySign checks a signature locally through javasafeengine.
 */
package com.alderel.um.dao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.alderel.javasafeengine;
import com.alderel.um.util.UpdateUtil;
import com.alderel.um.util.WebUtil;

import java.security.cert.Certificate;
import java.util.Map;

import org.spongycastle.util.encoders.Base64;

import com.alderel.umplus.dao.Result;

public class UniTrust {

    /**
     * Monitor shared with the dialogs here and with UpdateUtil: callers wait on it, and button
     * handlers or download callbacks call notify, which wakes a single waiting thread.
     */
    public static final Object sLock = new Object();

    public static final String APP_PACK_NAME = "com.alderel.umandroid";
    /**
     * Activity used to start MainActivity, read the PackageManager, post to its main looper and
     * show toasts and dialogs.
     */
    private Activity mContext = null;
    /**
     * Holds the most recent value read from Result.getPayResult() by Login, Sign or Scan.
     */
    private String mStrResValue = "";

    public UniTrust(Activity activity){
        mContext = activity;
    }

    //登录
    public String Login(String appurl){

        // Stays empty on the not-installed path and on any exception, so callers get "" rather
        // than a status string in those cases.
        String result = "";

        // Must run off the main thread: the dialog is posted to the main looper, so a main thread
        // blocked in wait below could never show it or receive its button clicks.
        if(!isAppInstalled(APP_PACK_NAME)){
            showUpdateDialog();
            synchronized (sLock){
                try{
                    // Released by the dialog's cancel button, by its download button when there is
                    // no network, or by UpdateUtil when a download fails, is cancelled or hands
                    // off to the installer.
                    sLock.wait();
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
            return result;
        }

        try{
            Map<String, String> mapi = WebUtil.getURLRequest(appurl);
            Intent intentGo = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            // Missing or empty bizSN, randomNumber or appID each return "resultStatus=1&result="
            // followed by the parameter-error text, without starting any activity.
            if (mapi.get("bizSN") == null || "".equals( mapi.get("bizSN"))){
                result = String.format("resultStatus=%s&result=%s", "1", "参数错误");
                return result;
            }
            bundle.putString("ServiecNo",mapi.get("bizSN"));

            if (mapi.get("randomNumber") == null || "".equals(mapi.get("randomNumber"))){
                result = String.format("resultStatus=%s&result=%s", "1", "参数错误");
                return result;
            }
            bundle.putString("OriginInfo",mapi.get("randomNumber"));
            if (mapi.get("appID") == null || "".equals(mapi.get("appID"))){
                result = String.format("resultStatus=%s&result=%s", "1", "参数错误");
                return result;
            }
            bundle.putString("AppName",mapi.get("appID"));
            // Operation code 1 marks a login; Sign uses 2 and Scan uses 3.
            bundle.putString("OperateState","1");

            // Account name and password are optional and are only copied when present, so the
            // bundle may lack both keys.
            if(mapi.get("accountName") != null){
                bundle.putString("AccountName",mapi.get("accountName"));
            }

            if(mapi.get("accountPassword") != null){
                bundle.putString("AccountPwd",mapi.get("accountPassword"));
            }

            intentGo.putExtras(bundle);
            mContext.startActivity(intentGo);
            // Blocks until some other component notifies sLock, so the value read from
            // Result.getPayResult() below is the one the started activity produced.
            synchronized (sLock){
                try{
                    sLock.wait();
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            // Any exception, including one thrown by the parameter parsing, ends the call with an
            // empty string and no message to the user.
            return result;
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;

    }

    //签名
    public String Sign(String orderinfo){

        String result = "";

        if(!isAppInstalled(APP_PACK_NAME)){
            showUpdateDialog();
            synchronized (sLock){
                try{
                    sLock.wait();
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
            return result;
        }

        try{
            // Same flow as Login, but the signed content comes from the message key and the
            // operation code is 2.
            Map<String, String> mapi = WebUtil.getURLRequest(orderinfo);
            Intent intentGo = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (mapi.get("bizSN") == null || "".equals(mapi.get("bizSN"))){
                result = String.format("resultStatus=%s&result=%s", "1", "参数错误");
                return result;
            }
            bundle.putString("ServiecNo",mapi.get("bizSN"));
            if (mapi.get("message") == null || "".equals(mapi.get("message"))){
                result = String.format("resultStatus=%s&result=%s", "1", "参数错误");
                return result;
            }
            bundle.putString("OriginInfo",mapi.get("message"));
            if (mapi.get("appID") == null || "".equals(mapi.get("appID"))){
                result = String.format("resultStatus=%s&result=%s", "1", "参数错误");
                return result;
            }
            bundle.putString("AppName",mapi.get("appID"));

            // Optional keys get defaults so the bundle always carries them: CertSN becomes "" and
            // MsgWrapper becomes "0" when absent.
            if(mapi.get("certsn") != null){
                bundle.putString("CertSN",mapi.get("certsn"));
            }else{
                bundle.putString("CertSN","");
            }

            if(mapi.get("msgWrapper") != null){
                bundle.putString("MsgWrapper",mapi.get("msgWrapper"));
            }else{
                bundle.putString("MsgWrapper","0");
            }

            bundle.putString("OperateState","2");

            if(mapi.get("accountName") != null){
                bundle.putString("AccountName",mapi.get("accountName"));
            }

            if(mapi.get("accountPassword") != null){
                bundle.putString("AccountPwd",mapi.get("accountPassword"));
            }

            intentGo.putExtras(bundle);
            mContext.startActivity(intentGo);
            synchronized (sLock){
                try{
                    sLock.wait();
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            // Unlike Login, failures are reported with a short toast; runOnUiThread is needed
            // because this method may be running on a background thread.
            final String msg = e.getMessage();
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
            return result;
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;

    }

    //验证签名
    public boolean VerifySign(String message){

        boolean result = false;
        try {
            // Expects signatureAlgorithm, message, signatureValue (base64) and cert in the
            // request; any exception, such as a missing key causing a null dereference, is caught
            // and yields false.
            Map<String, String> mapi = WebUtil.getURLRequest(message);

            // Only the exact string "SM3withSM2" picks the SM2 path; any other value is handed to
            // verifySign as a JCA algorithm name.
            if("SM3withSM2".equals(mapi.get("signatureAlgorithm"))){
                result = verifySM2Sign(mapi.get("message"), mapi.get("signatureValue"), mapi.get("cert"));
            }else{
                result = verifySign(mapi.get("message"), mapi.get("signatureValue"), mapi.get("cert"), mapi.get("signatureAlgorithm"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private boolean verifySign(String message, String signature, String certContent, String signatureAlgorithm) throws Exception {
        javasafeengine m_Engine = new javasafeengine();
        // Treats the certificate first as raw text bytes; if that yields null it retries with the
        // base64-decoded content, so either PEM-style text or plain base64 is accepted.
        Certificate cert = m_Engine.getCertFromBuffer(certContent.getBytes());
        if (cert == null) {
            cert = m_Engine.getCertFromBuffer(Base64.decode(certContent));
        }

        // The message is hashed as UTF-8 bytes and the signature must be base64; the provider name
        // "SunRsaSign" is passed along with the algorithm.
        boolean result = m_Engine.verifySign(message.getBytes("UTF-8"), Base64.decode(signature),
                signatureAlgorithm, cert, "SunRsaSign");

        return result;
    }

    private boolean verifySM2Sign(String message, String signature, String certContent) throws Exception {
        javasafeengine engine = new javasafeengine();
        int Ret = engine.verifySM2Signature(certContent, message.getBytes("UTF-8"), Base64.decode(signature));
        // The engine reports success with return code 0; every other code counts as a failed
        // verification.
        if (Ret == 0) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isAppInstalled(String uri) {
        PackageManager pm = mContext.getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is the only signal of absence used here.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    private boolean isNetworkAvailable(Context context) {
        boolean result = false;
        try {

            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active; that case and any
            // thrown exception both give false.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            result = networkInfo != null && networkInfo.isAvailable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void showUpdateDialog() {
        try{
            final Handler handler = new Handler(mContext.getMainLooper());
            // The helper thread only posts to the main looper, so the dialog is always built and
            // shown on the main thread, whatever thread calls this.
            Thread thread = new Thread() {
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            StringBuffer sb = new StringBuffer();
                            sb.append("您还未安装移证通,请立即下载。");
                            Dialog dialog = new AlertDialog.Builder(mContext)
                                    .setTitle("软件下载")
                                    .setMessage(sb.toString())
                                    .setNegativeButton("下载",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog, int which) {
                                                    // Without a network, the waiting caller is released
                                                    // at once; with one, the lock stays held until
                                                    // UpdateUtil reports failure, cancellation or
                                                    // install.
                                                    if (isNetworkAvailable(mContext)) {
                                                        UpdateUtil update = new UpdateUtil(mContext);
                                                        update.showProgressBar();
                                                    }
                                                    else {
                                                        synchronized (sLock){
                                                            try{
                                                                sLock.notify();
                                                            }catch (Exception ex){

                                                            }

                                                        }
                                                    }
                                                }
                                            })
                                    .setPositiveButton(
                                            "取消",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog, int which) {
                                                    // Cancelling releases the waiting Login, Sign or
                                                    // Scan call, which then returns an empty string.
                                                    synchronized (sLock){
                                                        try{
                                                            sLock.notify();
                                                        }catch (Exception ex){

                                                        }

                                                    }
                                                    dialog.dismiss();
                                                }
                                            }).create();
                            dialog.show();
                        }
                    });
                }
            };

            thread.start();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //扫描
    public String Scan(String scanInfo){

        String result = "";

        if(!isAppInstalled(APP_PACK_NAME)){
            showUpdateDialog();
            synchronized (sLock){
                try{
                    sLock.wait();
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
            return result;
        }

        try{
            Map<String, String> mapi = WebUtil.getURLRequest(scanInfo);
            Intent intentGo = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();

            // Scan requires appID, bizSN and scanMode, and checks them in that order; each missing
            // one returns the same parameter-error status string.
            if (mapi.get("appID") == null || "".equals(mapi.get("appID"))){
                result = String.format("resultStatus=%s&result=%s", "1", "参数错误");
                return result;
            }
            bundle.putString("AppName", mapi.get("appID"));

            if (mapi.get("bizSN") == null || "".equals(mapi.get("bizSN"))){
                result = String.format("resultStatus=%s&result=%s", "1", "参数错误");
                return result;
            }
            bundle.putString("ServiecNo",mapi.get("bizSN"));

            if (mapi.get("scanMode") == null || "".equals(mapi.get("scanMode"))){
                result = String.format("resultStatus=%s&result=%s", "1", "参数错误");
                return result;
            }

            // Compared case-insensitively: "Explicit" lowercases to "explicit" and maps to "1",
            // "implicit" maps to "0", and any other value leaves ScanMode out of the bundle.
            if("explicit".equals(mapi.get("scanMode").toLowerCase())){
                bundle.putString("ScanMode", "1");
            }

            if("implicit".equals(mapi.get("scanMode").toLowerCase())){
                bundle.putString("ScanMode", "0");
            }

            bundle.putString("OperateState","3");

            // Absent message and callbackURL become empty strings, so the bundle always carries
            // OriginInfo and CallbackURL.
            if(mapi.get("message") != null){
                bundle.putString("OriginInfo",mapi.get("message"));
            }
            else{
                bundle.putString("OriginInfo","");
            }

            if(mapi.get("callbackURL") != null){
                bundle.putString("CallbackURL",mapi.get("callbackURL"));
            }
            else{
                bundle.putString("CallbackURL","");
            }

            // A present scanType is kept only when it is login or sign in any case; another value
            // adds no ScanType key, while an absent one stores "".
            if(mapi.get("scanType") != null){
                if("login".equals(mapi.get("scanType").toLowerCase())){
                    bundle.putString("ScanType","login");
                }

                if("sign".equals(mapi.get("scanType").toLowerCase())){
                    bundle.putString("ScanType","sign");
                }
            }
            else{
                bundle.putString("ScanType","");
            }

            if(mapi.get("msgWrapper") != null){
                bundle.putString("MsgWrapper",mapi.get("msgWrapper"));
            }else{
                bundle.putString("MsgWrapper","0");
            }

            if(mapi.get("accountName") != null){
                bundle.putString("AccountName",mapi.get("accountName"));
            }

            if(mapi.get("accountPassword") != null){
                bundle.putString("AccountPwd",mapi.get("accountPassword"));
            }
            intentGo.putExtras(bundle);
            mContext.startActivity(intentGo);
            // Waits for another component to notify sLock before reading the result, the same as
            // Login and Sign.
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            final String msg = e.getMessage();
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
            return result;
        }

        mStrResValue = Result.getPayResult();
        return mStrResValue;

    }

}
