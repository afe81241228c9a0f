/*
 * Android service that shows and uses app-licence request parameters stored in static fields by
 * other code. onCreate builds a UniTrustFunc from the static Activity and the application context,
 * starting the service shows the current parameters in a short toast, and destroying it starts it
 * again. The static fields and Activity must be set before the service is created, because
 * onCreate reads them.
 */
package com.alderel.umplus.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.alderel.umplus.func.UniTrustFunc;

/**
 * Service获取应用授权码
 */
public class GetAppLicenceService extends Service {

    public static String strAppName = "";
    public static String strAuthKeyID = "";
    public static String strPackageName = "";
    public static String strSignAlg = "";
    public static String strSignature = "";

    /**
     * Read by onCreate, so callers set it before starting the service; onDestroy clears it.
     */
    public static Activity mActivity;  //保存当前Activity
    private UniTrustFunc uniTrustFunc = null;

    @Override
    public void onCreate() {
        super.onCreate();
        uniTrustFunc = new UniTrustFunc(mActivity, getApplicationContext());
    }

    public GetAppLicenceService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The base implementation calls onStart, which shows the toast with the current static
        // parameters.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        // Cleared before the restart below, so the restarted instance's onCreate receives a null
        // Activity unless a caller sets it again.
        mActivity = null;
        startService(new Intent(this, GetAppLicenceService.class));//重新开始服务
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        try {
            Toast.makeText(getApplicationContext(), "strAppName:" + strAppName + "\n" +
                    "strAuthKeyID:" + strAuthKeyID + "\n" + "strPackageName=" + strPackageName + "\n" +
                    "strSignAlg=" + strSignAlg + "\n" + "strSignature=" + strSignature
                    , Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /********************************获取应用授权码**********************************/
    private Handler mPeriodicEventHandler;
    /**
     * Reads the static parameters when it runs, passing an empty string as the last argument;
     * exceptions are printed and not rethrown.
     */
    private Runnable doPeriodicTask = new Runnable() {
        public void run() {
            try {
                //获取应用授权码
                uniTrustFunc.getAppLicence(strAppName,
                        strAuthKeyID,
                        strPackageName,
                        strSignAlg,
                        strSignature,
                        "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
