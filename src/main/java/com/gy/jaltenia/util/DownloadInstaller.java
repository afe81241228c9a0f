/*
 * Ties a ProgressImageView button to a bound DownloadService and steps it through idle,
 * downloading and ready states. startDownload must run first: it binds the service and disables
 * the button, and onServiceConnected installs the progress listener and enables it again. Each
 * later click either empties the download directory and starts a download, or launches the package
 * installer once a download has completed, while service callbacks move the state and update the
 * button text. unbindService releases the binding when the owner is finished.
 */
package com.gy.jaltenia.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.gy.jaltenia.config.FileUtils;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.service.DownloadService;
import com.gy.jaltenia.ui.view.ProgressImageView;
import com.jaltenia.library.ApplicationHelper;

import java.io.File;

/**
 * Desc: 下载安装
 */
public class DownloadInstaller implements View.OnClickListener {

    /**
     * Null until onServiceConnected; onClick dereferences it, which is why the button stays
     * unclickable until the connection is made.
     */
    private DownloadService downloadService = null;

    private Activity activity;
    private String apkName;
    private String apkUrl;

    private ProgressImageView progressView;

    private final int STATE_IDLE = 0;
    private final int STATE_DOWNLOADING = 1;
    private final int STATE_READY = 2;

    /**
     * Changed only by the listener callbacks and onClick; a click while downloading does nothing
     * except notify the callback.
     */
    private int state = STATE_IDLE;
    private boolean bound = false;
    private Uri apkUri;

    private Callback callback;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils2.logWarnTagged("jdoe", "service连接成功");
            DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
            downloadService = binder.getService();
            downloadService.setListener(new DownloadService.DownloadListener() {
                @Override
                public void onProgress(int now, int all) {
                    if (all > 0) {
                        progressView.setText(FileUtils.formatSize(now) + " / " + FileUtils.formatSize(all));
                        // The long cast keeps now * 100 from overflowing int once now passes about
                        // 21 million; for example 50 of 200 gives 25, and the result is capped at
                        // 100. The all > 0 check above avoids dividing by zero when the total is
                        // unknown.
                        int sum = (int) ((long) now * 100 / all);
                        sum = sum > 100 ? 100 : sum;
                        progressView.setProgress(sum);
                    }
                }

                @Override
                public void onComplete(final Uri uri) {
                    progressView.setBtnClickable(true);
                    apkUri = uri;
                    // Ready state sends the next click to startInstall.
                    state = STATE_READY;
                    progressView.setText("安装");
                }

                @Override
                public void onFailed(String err) {
                    progressView.setBtnClickable(true);
                    // Back to idle, so the next click empties the directory and downloads again.
                    state = STATE_IDLE;
                    progressView.setText("下载失败，重试");
                }
            });

            progressView.setBtnClickable(true);
            // Lets unbindService skip unbinding a connection that was never made, which Android
            // rejects with IllegalArgumentException.
            bound = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils2.logErrorTagged("jdoe", "service连接失败");
            progressView.setEnabled(true);
            bound = false;
        }
    };

    public DownloadInstaller(Activity activity, ProgressImageView progressView) {
        this.activity = activity;
        this.progressView = progressView;
    }

    /**
     * Deletes everything below file but not file itself; for a plain file listFiles returns null,
     * so the recursive call on a file child does nothing before the child is deleted.
     */
    private void deleteRecursive(File file) {
        File[] childFiles = file.listFiles();
        if(childFiles != null) {
            for(File child : childFiles) {
                if(child.isDirectory()) {
                    deleteRecursive(child);
                    try {
                        child.delete();
                    } catch (Exception e) {

                    }
                } else {
                    if(child.exists()) {
                        deleteRecursive(child);
                        try {
                            child.delete();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
    }

    private String getApkPath() {
        // The app-specific external downloads directory, the same one onClick empties before each
        // download, followed by apkName.
        String apk_path = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + apkName;
        return apk_path;
    }

    private void installApk(String apk_path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            Uri uri = FileProvider.getUriForFile(activity, "com.cynelin.jaltenia.qys.fileprovider", new File(apk_path));
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apk_path),
                    "application/vnd.android.package-archive");
            activity.startActivity(intent);
        }
    }

    public void startInstall() {
        if (ContextCompat.checkSelfPermission(ApplicationHelper.getAppContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            final String apk_path = getApkPath();

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
                // From Android 8.0 installing needs the per-app unknown-sources permission; when
                // it is missing only the request is made, and since state stays ready a later
                // click retries the install.
                boolean canInstall = activity.getPackageManager().canRequestPackageInstalls();
                if (canInstall) {
                    installApk(apk_path);
                } else {
                    //请求安装未知应用来源的权限
                    ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.REQUEST_INSTALL_PACKAGES}, 10101);
                }
            } else {
                installApk(apk_path);
            }
        } else {
            // Without storage permission only the request is made; state stays ready, so a later
            // click retries.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void startDownload(String title, String url) {
        this.apkName = title;
        this.apkUrl = url;
        LogUtils2.logWarnTagged("jdoe", "打开service");
        Intent intent = new Intent(activity, DownloadService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the connection callback
        // arrives later on the main thread.
        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        progressView.setText("下载");
        // Kept unclickable until onServiceConnected supplies downloadService.
        progressView.setBtnClickable(false);
        progressView.setOnClickListener(this);
    }

    public void unbindService() {
        if(bound) {
            LogUtils2.logWarnTagged("jdoe", "service注销成功");
            activity.unbindService(connection);
            bound = false;
        }
    }

    @Override
    public void onClick(View v) {
        // The activity must be a BaseActivity or this cast throws ClassCastException; without file
        // access the click ends here and the callback is not notified.
        if(((BaseActivity)activity).requestFileAccessPermission()) {
            if(state == STATE_IDLE) {
                File file = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if(file.exists()) {
                    // Empties the downloads directory so no earlier file remains at the path the
                    // install step reads.
                    deleteRecursive(file);
                }
                progressView.setText("准备下载");
                downloadService.startDownload(apkName, apkUrl);
                state = STATE_DOWNLOADING;
                progressView.setBtnClickable(false);
            } else if(state == STATE_READY) {
                startInstall();
            }
        } else {
            return;
        }

        // Runs after every permitted click, including one made while downloading.
        if(callback != null) {
            callback.onClick();
        }
    }

    public interface Callback {
        void onClick();
    }
}
