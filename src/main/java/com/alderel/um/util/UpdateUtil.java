/*
 * Downloads a fixed installer package, shows its progress and offers to install it.
 * showProgressBar builds a non-cancelable spinner and calls downAppFile, which shows it and
 * fetches the file on a background thread. Progress, completion and failure are posted back
 * through a Handler on the main looper. Every path that ends the flow (download failure, the
 * completion dialog's cancel button, or launching the installer) calls notify on UniTrust.sLock,
 * so the thread waiting in UniTrust can resume.
 */
package com.alderel.um.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;

import com.alderel.um.dao.UniTrust;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateUtil {

    private static final String APP_DOWNLOAD_PATH = "http://downloads.example/download/";
    private static final String APP_NAME = "UniTrust.apk";
    /**
     * Read buffer of 102400 bytes used for each read from the response stream.
     */
    private static final int BYTE_LENGTH = 1024 * 100;
    private ProgressDialog pBar;
    private Handler handler = null;
    private Activity activity = null;
    public UpdateUtil(Activity activity) {
        try {
            this.activity = activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from UniTrust's download button handler, which runs on the main thread, so the dialog
     * can be created and shown here directly.
     */
    public void showProgressBar() {
        try {
            pBar = new ProgressDialog(activity);
            pBar.setTitle("正在下载");
            pBar.setMessage("请稍后...");
            pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pBar.setCancelable(false);
            downAppFile(APP_DOWNLOAD_PATH+APP_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downAppFile(final String url) throws Exception {
        pBar.show();
        // Handler bound to the main looper; the worker thread uses it for every UI update, since
        // dialogs may only be touched on the main thread.
        handler = new Handler(activity.getMainLooper());
        // On SDK levels above GINGERBREAD, installs StrictMode thread and VM policies for the
        // process before the download starts.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyLog()
                    .build()
            );
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build()
            );
        }
        new Thread(){
            public void run(){
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                InputStream is = null;
                FileOutputStream fileOut = null;
                try{
                    response = client.execute(get);
                    // Any status other than 200 is turned into an exception, which takes the
                    // failure path below: the spinner is cancelled and the waiting caller is
                    // released.
                    if (response.getStatusLine().getStatusCode() != 200){
                        throw new RuntimeException("status " + response.getStatusLine().getStatusCode());
                    }
                    HttpEntity entity = response.getEntity();
                    final long length = entity.getContentLength();
                    is = entity.getContent();
                    if (is == null){
                        throw new RuntimeException("isStream is null");
                    }
                    // Saved as a fixed file name in the root of external storage, which
                    // installNewApk later opens by the same path.
                    File file = new File(android.os.Environment.getExternalStorageDirectory(), APP_NAME);
                    fileOut = new FileOutputStream(file);
                    byte[] bytes = new byte[BYTE_LENGTH];
                    int c ;
                    int total = 0;
                    while(true){
                        // The loop ends when read returns zero or less; each pass posts the
                        // running byte total so the spinner message shows a percentage.
                        int len = is.read(bytes);
                        total += len;
                        final int progress = total;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Percentage is total over the declared content length: for
                                // example, 102400 of 204800 bytes gives 0.5 * 100 = 50%.
                                pBar.setMessage("当前进度 :"+(int)((float)progress/length * 100)+"%  ");
                            }
                        });
                        if ((c = len )<= 0)
                            break;
                        fileOut.write(bytes, 0, c);
                    }
                    is.close();
                    fileOut.close();
                    // Reached only after the whole stream was copied and both streams were closed;
                    // it shows the install prompt on the main thread.
                    haveDownLoad();
                }catch (Exception e){
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the main thread so the dialog can be cancelled there, then
                            // wakes one thread waiting on UniTrust.sLock so its call can return.
                            pBar.cancel();
                            synchronized (UniTrust.sLock){
                                UniTrust.sLock.notify();
                            }
                        }
                    });
                }finally{
                    // Closes the streams again on every exit path; errors are swallowed, so
                    // closing twice after a successful copy does no harm.
                    try{ if (is != null) is.close(); }catch (Exception ex){}
                    try{ if (fileOut != null) fileOut.close(); }catch (Exception ex){}
                }
            }
        }.start();

    }

    protected void haveDownLoad() throws Exception {
        // Cancels the spinner and asks whether to install; both buttons lead to sLock being
        // notified, one directly and the other through installNewApk.
        handler.post(new Runnable() {
            public void run() {
                pBar.cancel();

                Dialog dialog = new AlertDialog.Builder(activity).setTitle("下载完成")
                        .setMessage("请安装移证通。")
                        .setNegativeButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        installNewApk();
                                        // The host Activity is finished right after the installer
                                        // is launched.
                                        activity.finish();
                                    }
                                })
                        .setPositiveButton(
                                "取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        synchronized (UniTrust.sLock){
                                            try{
                                                UniTrust.sLock.notify();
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

    protected void installNewApk() {
        // Opens the downloaded file with the package-archive MIME type so the system installer
        // handles it, then releases the waiting UniTrust caller without waiting for the install to
        // finish.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(
                        android.os.Environment.getExternalStorageDirectory(), APP_NAME)),
                "application/vnd.android.package-archive");
        activity.startActivity(intent);
        synchronized (UniTrust.sLock){
            try{
                UniTrust.sLock.notify();
            }catch (Exception ex){

            }

        }
    }

}
