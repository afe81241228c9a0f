/*
 * Runs attachment queries, deletions and uploads for a contract signatory through
 * ContractBizHandler, and reports each outcome to an AttachmentView. Query and delete use plain
 * callbacks under the VolleyLog.TAG tag. Upload wraps the handler callback in an RxJava Observable
 * observed on the main thread, and each upload subscription is collected in a CompositeDisposable
 * that is also passed to the handler. clearDisposables disposes that whole set.
 */
package com.gy.jaltenia.ui.mvp.sign;

import android.content.Context;

import com.android.volley.VolleyLog;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.dal.jsonbean.Attachment;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.ui.mvp.view.AttachmentView;
import com.gy.jaltenia.transfer.progress.listener.ProgressListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentModel {
    private AttachmentView view;
    /**
     * Once clearDisposables has disposed it, a CompositeDisposable immediately disposes anything
     * added to it later.
     */
    private CompositeDisposable disposables;
    private ContractBizHandler apiClient;

    public AttachmentModel(Context context, AttachmentView view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
        this.apiClient = new ContractBizHandler(context);
    }

    public void deleteAttachment(String attachmentId) {
        JSONObject request = new JSONObject();
        // A JSONException is only printed, and the request is still sent.
        try { request.put("attachmentId", attachmentId); } catch (JSONException e) { e.printStackTrace();}
        apiClient.clearAttachments(VolleyLog.TAG, request, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s, String message) {
                // The view gets back the id it asked to delete, together with the success string.
                view.onAttachmentDeleted(attachmentId, s);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                view.showDeleteError(message);
            }
        });
    }

    public void clearDisposables() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public void loadAttachments(String contractId, String signatoryId, int position) {
        JSONObject request = new JSONObject();
        try {
            request.put("contractId", contractId);
            request.put("signatoryId", signatoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiClient.queryAttachments(VolleyLog.TAG, request, new ResultCallback<List<Attachment>>() {
            @Override
            public void onSuccess(List<Attachment> attachments, String message) {
                // position never goes into the request. It only travels inside this callback back
                // to the view.
                view.showAttachments(attachments, position);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                view.showLoadError(message);
            }
        });
    }

    /**
     * Each subscription starts a new upload. On success the observable emits the single Attachment
     * and completes; on failure it errors with a Throwable carrying the message. Both subscribeOn
     * and observeOn use the main thread, so the handler call is also made from there.
     */
    public Observable<Attachment> createUploadObservable(final String url, final Map<String, String> params, final ProgressListener listener) {
        return Observable.create(new ObservableOnSubscribe<Attachment>() {
            @Override
            public void subscribe(final ObservableEmitter<Attachment> emitter) throws Exception {
                    apiClient.uploadAttachment(url, params, new ResultCallback<Attachment>() {
                        @Override
                        public void onSuccess(Attachment attachment, String message) {
                            emitter.onNext(attachment);
                            emitter.onComplete();
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            String content = message;
                            // Error code -1 replaces the handler's message with the app's common
                            // server error string. Any other code keeps the message as given.
                            if (errorCode == -1) {
                                content = MyApp.getAppContext().getString(R.string.common_error_server);
                            }
                            emitter.onError(new Throwable(content));
                        }
                    }, listener, disposables);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public void uploadAttachment(final String url, final String attachmentId) {
        Map<String, String> params = new HashMap<>();
        params.put("attachmentId", attachmentId);

        Disposable disposable = createUploadObservable(url, params, new ProgressListener() {
            @Override
            public void onProgress(int step, long curSize, long totalSize) {
                // Worked example: 512 bytes sent of 2048 gives (512/2048)*100 = 25. If totalSize
                // is 0, the float division gives Infinity or NaN, which the int cast turns into
                // Integer.MAX_VALUE or 0.
                int progress = (int) (((float) curSize / totalSize) * 100);
                view.onUploadProgress(progress, attachmentId);

                Observable.empty().observeOn(AndroidSchedulers.mainThread())
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                            }
                        })
                        .subscribe();
            }
        }).subscribe(new Consumer<Attachment>() {
            @Override
            public void accept(Attachment attachment) throws Exception {
                view.onUploaded(attachment);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The throwable's message is discarded. The view always receives this fixed text
                // plus the attachment id.
                view.showUploadError("上传失败", attachmentId);
            }
        });
        // The add happens after subscribe returns. If clearDisposables has already run, this
        // subscription is disposed at once.
        disposables.add(disposable);
    }
}
