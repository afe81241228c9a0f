/*
 * A bound Android service that queues one file download through the system DownloadManager and
 * relays progress, completion or failure to a single listener. A client binds, gets the service
 * from DownloadBinder.getService, sets the listener and then calls startDownload. Each start
 * registers a ContentObserver on the downloads provider. On every change it queries the status of
 * the queued id and posts a message to the service's handler, which calls the listener. Success
 * and failure unregister the observer, and so does onDestroy.
 */
package com.gy.jaltenia.ui.service;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.gy.jaltenia.util.LogUtils2;

public class DownloadService extends Service {


    private DownloadManager downloadManager;
    /**
     * Id returned by the latest enqueue; the observer also reads this field to resolve the
     * finished file's URI.
     */
    private long downloadId;

    private DownloadBinder binder;

    /**
     * The handler calls this without a null check, so it must be set before the first download
     * change arrives.
     */
    private DownloadListener listener;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    private DownloadObserver observer;

    /**
     * The what codes that the observer posts and the handler switches on.
     */
    private final int msgProgress = 0;
    private final int msgComplete = 1;
    private final int msgFailed = 2;

    /**
     * Built with the Handler(Callback) constructor, so it runs on the looper of the thread that
     * creates the service; listener calls therefore happen on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case msgProgress:
                    listener.onProgress(msg.arg1, msg.arg2);
                    break;
                case msgComplete:
                    listener.onComplete((Uri) msg.obj);
                    break;
                case msgFailed:
                    listener.onFailed("");
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well; by default it does
            // nothing.
            return false;
        }
    });

    public DownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder is created in onCreate, so binding always receives the same instance.
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DownloadBinder();
    }

    @Override
    public void onDestroy() {
        // Stops the provider from calling into the observer after the service is gone.
        if (observer != null) {
            getContentResolver().unregisterContentObserver(observer);
        }
        super.onDestroy();
    }

    /**
     * The destination is the app-specific external files directory's Downloads subfolder, under
     * fileName. The download also shows in the notification bar and the Downloads UI.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startDownload(String fileName, String downloadUrl) {
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        downloadId = downloadManager.enqueue(request);
        // Drops the previous download's observer, so only the newest download is tracked.
        if (observer != null) {
            getContentResolver().unregisterContentObserver(observer);
        }
        observer = new DownloadObserver(downloadId);
        // With notifyForDescendants true, any change under this authority triggers onChange,
        // including other apps' downloads; the id filter in the query narrows the result to this
        // one.
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/"), true, observer);
    }


    public interface DownloadListener {
        void onProgress(int progress, int total);

        void onComplete(Uri uri);

        void onFailed(String message);
    }

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    public class DownloadObserver extends ContentObserver {

        private DownloadManager.Query query;
        private Cursor cursor;

        public DownloadObserver(long downloadId) {
            // Passing the handler makes onChange run on the handler's thread rather than a binder
            // thread.
            super(handler);
            query = new DownloadManager.Query().setFilterById(downloadId);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            cursor = downloadManager.query(query);
            cursor.moveToFirst();

            // Stays 0 if the cursor is empty. 0 matches none of the compared statuses, so nothing
            // is posted.
            int status = 0;

            try {
                if (cursor.getCount() > 0) {
                    status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } catch (IllegalArgumentException e) {
                LogUtils2.logWarnTagged("xiaoming", "还没开始");
                // A missing status column is only logged, and this change is ignored.
                return;
            }
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                LogUtils2.logErrorThrowable("xiaoming", "完成", null);
                // Unregisters before posting, so a later change cannot report completion twice.
                getContentResolver().unregisterContentObserver(this);
                Message msg = handler.obtainMessage();
                msg.what = msgComplete;
                msg.obj = downloadManager.getUriForDownloadedFile(downloadId);
                msg.sendToTarget();
            } else if (status == DownloadManager.STATUS_RUNNING) {
                // They are read as int, so sizes above 2,147,483,647 bytes don't fit.
                int bytesSoFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                LogUtils2.logErrorThrowable("xiaoming", "进度：" + bytesSoFar + "/" + totalSize, null);
                // The total is -1 while the size is still unknown; those reports are skipped
                // instead of being sent as progress.
                if (totalSize != -1) {
                    Message msg = handler.obtainMessage();
                    msg.what = msgProgress;
                    msg.arg1 = bytesSoFar;
                    msg.arg2 = totalSize;
                    msg.sendToTarget();
                }
            } else if (status == DownloadManager.STATUS_FAILED) {
                LogUtils2.logErrorThrowable("xiaoming", "下载失败", null);
                // The failure message carries no reason, and the handler passes the listener an
                // empty string.
                getContentResolver().unregisterContentObserver(this);
                Message msg = handler.obtainMessage();
                msg.what = msgFailed;
                msg.sendToTarget();
            }
            cursor.close();
        }
    }
}
