/*
 * Adapts an RxJava observer for uploads. Byte counts become a whole percentage that is posted to
 * the main thread, and each emitted response is parsed as JSON to choose between a login
 * broadcast, the success callback or the failure callback. Subclasses supply onProgress,
 * onUpLoadSuccess and onUpLoadFail, and stream errors also end in onUpLoadFail.
 */
package com.jaltenia.network.fileupload;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jaltenia.library.ApplicationHelper;

import io.reactivex.observers.DisposableObserver;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FileUploadObserver<T> extends DisposableObserver<T> {

    private final Handler handler;

    public FileUploadObserver() {
        Looper looper = Looper.getMainLooper();
        handler = new Handler(looper);
    }

    /**
     * 上传进度回调
     *
     * @param currentBytesCount
     * @param totalBytesCount
     */
    public void onProgressChange(long currentBytesCount, long totalBytesCount) {
        // Integer division truncates, so 1500 of 4000 bytes gives 37; a zero total throws
        // ArithmeticException.
        final int progress = (int) (currentBytesCount * 100 / totalBytesCount);
        // 切换主线程
        handler.post(new Runnable() {
            @Override
            public void run() {
                onProgress(progress);
            }
        });
    }

    /**
     * 上传进度回调
     */
    public abstract void onProgress(int progress);

    @Override
    public void onNext(T responseBody) {
        int code = -1;
        try {
            // T must be a String here; unparsable JSON leaves code at -1, which counts as failure,
            // while a missing code field yields 0 and counts as success.
            code = new JSONObject((String) responseBody).optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (code == 401) {
            ApplicationHelper.getAppContext().sendBroadcast(new Intent("ALERT_LOGIN"));
        } else if (code != -1) {
            onUpLoadSuccess(responseBody);
        } else {
            onUpLoadFail(new Throwable("上传失败"));
        }
    }


    /**
     * 上传成功的回调
     */
    public abstract void onUpLoadSuccess(T msg);

    /**
     * 上传失败回调
     */
    public abstract void onUpLoadFail(Throwable e);

    @Override
    public void onError(Throwable e) {
        onUpLoadFail(e);
    }

    @Override
    public void onComplete() {

    }
}
