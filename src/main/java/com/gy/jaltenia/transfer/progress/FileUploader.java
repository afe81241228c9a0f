/*
 * Uploads files as multipart POST requests through one shared OkHttpClient held by a lazily
 * created singleton. Each method builds a form of extra fields plus one or more file parts, most
 * of them wrapped to report write progress. Each then adds the same three headers (client tag,
 * stored token, app version) and sends the request. uploadFile is callback-based. The Rx methods
 * run the blocking call on the io scheduler and deliver the reply body text on the Android main
 * thread; uploadFilePaths subscribes its given observer itself.
 */
package com.gy.jaltenia.transfer.progress;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.transfer.progress.body.ProgressRequestBody2;
import com.gy.jaltenia.transfer.progress.listener.ProgressListener;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.network.body.FileProgressRequestBody;
import com.jaltenia.network.fileupload.FileUploadObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件上传类（封装进度）
 */

public class FileUploader {

    /**
     * Created on the first getInstance call and then reused, so all uploads share one client and
     * its connection pool.
     */
    private static FileUploader instance;

    private OkHttpClient client = null;

    private FileUploader() {
        client = new OkHttpClient.Builder()
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(200, TimeUnit.SECONDS)
                .build();
    }

    public static FileUploader getInstance() {
        // The outer check skips locking once the instance exists; the inner check under the class
        // lock stops two first callers from each creating one.
        if (instance == null) {
            synchronized (FileUploader.class) {
                if (instance == null) {
                    instance = new FileUploader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once. enqueue runs the request on OkHttp's dispatcher threads and reports the
     * response or failure to responseListener there, not on the main thread.
     */
    public void uploadFile(String url, String type, String path, final ProgressListener progressListener, Callback responseListener) {
        final File file = new File(path);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String name = file.getName();
        builder.addFormDataPart("type", type);
        // The part is always named file and carries the file's own name, while the type argument
        // travels as a separate plain field.
        builder.addPart(
                Headers.of("Content-Disposition", "form-data; name=file;" +
                        "filename=" + name),
                new ProgressRequestBody2(file, MediaType.parse("application/octet-stream"), progressListener, 1024 * 1));
        Request.Builder request = new Request.Builder();
        request.addHeader("X-Client", "android");
        // The token is read from preferences on each call, so a token saved later is picked up by
        // the next upload; the same three headers are repeated in every method below.
        request.addHeader("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
        request.addHeader("X-Version", ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName());
        Request r = request
                .url(url)
                .post(builder.build())
                .build();
        client.newCall(r).enqueue(responseListener);
    }

    /**
     * Cold: nothing is sent until subscription, and each subscription builds and sends the request
     * again. Work runs on the io scheduler and results arrive on the main thread.
     */
    public Observable<String> uploadFileRx(final String url, final String path, final String name, final Map<String, String> map, final ProgressListener progressListener) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

                if (map != null) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        requestBody.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }

                final File file = new File(path);
                // Without a listener the file goes as a plain body with no progress reporting;
                // otherwise it is wrapped the same way as in uploadFile.
                if (progressListener == null) {
                    requestBody.addPart(
                            Headers.of("Content-Disposition", "form-data; name=" + name + "; " +
                                    "filename=" + file.getName()),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
                else {
                    requestBody.addPart(
                            Headers.of("Content-Disposition", "form-data; name=" + name + "; " +
                                    "filename=" + file.getName()),
                            new ProgressRequestBody2(file, MediaType.parse("application/octet-stream"), progressListener, 1024 * 1));
                }

                Request.Builder r = new Request.Builder();
                r.addHeader("X-Client", "android");
                r.addHeader("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
                r.addHeader("X-Version", ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName());
                Request request = r
                        .url(url)
                        .post(requestBody.build())
                        .build();

                // execute blocks the io thread until the reply arrives. An IOException thrown here
                // leaves subscribe and reaches the subscriber as onError through
                // Observable.create.
                Response response = client.newCall(request).execute();

                if (!response.isSuccessful()) {
                    emitter.onError(new IOException("Unexpected code " + response));
                }

                emitter.onNext(response.body().string());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends every existing image as a part named images, whose filename is prefix plus the file's
     * name. For example, prefix thumb_ and a.jpg give thumb_a.jpg. The map's fields and fixed
     * version and client fields go along with the images.
     */
    public Observable<String> uploadImagesWithPrefix(final String url, final String prefix, final Map<String, String> map, final String[] imgPaths, final ProgressListener progressListener) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

                    if (map != null) {
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            builder.addFormDataPart(entry.getKey(), entry.getValue());
                        }
                    }

                    // These two fields are always present, so the body has parts even when map is
                    // empty and no image file exists, which MultipartBody.Builder.build requires.
                    builder.addFormDataPart("version", ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName());
                    builder.addFormDataPart("client", "android");

                    for (int i = 0; i < imgPaths.length; i++) {
                        File file = new File(imgPaths[i]);
                        // Paths whose file does not exist are skipped without error. The body gets
                        // the loop index i, the position in imgPaths, as its last argument, so a
                        // skipped path leaves a gap in those numbers.
                        if (file.exists()) {
                            String name = file.getName();
                            builder.addPart(
                                    Headers.of("Content-Disposition", "form-data; name=" + "images" + ";" +
                                            "filename=" + prefix + name),
                                    new ProgressRequestBody2(file, MediaType.parse("application/octet-stream"), progressListener, i));
                        }
                    }

                    Request.Builder r = new Request.Builder();
                    r.addHeader("X-Client", "android");
                    r.addHeader("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
                    r.addHeader("X-Version", ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName());
                    Request request = r
                            .url(url)
                            .post(builder.build())
                            .build();

                    Response response = client.newCall(request).execute();

                    if (!response.isSuccessful()) {
                        emitter.onError(new IOException("Unexpected code " + response));
                    }

                    emitter.onNext(response.body().string());
                    emitter.onComplete();
                } catch (IOException e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> uploadImages(final String url, final Map<String, String> map, final String[] imgPaths, final ProgressListener progressListener) {
        // An empty prefix keeps each file's own name.
        return uploadImagesWithPrefix(url, "", map, imgPaths, progressListener);
    }

    /**
     * Sends every path as a part called name, together with the map's fields. The observer hears
     * each file's progress and then the reply text.
     */
    public void uploadFilePaths(final String[] paths, final String url, final String name, final Map<String, String> map, final FileUploadObserver<String> observer) {
        // Unlike the methods above, this one subscribes at once, so the upload starts when called
        // and results go only to observer.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (map != null) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        builder.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }
                // Each part has its own progress listener, so the total passed to onProgressChange
                // is per part, not for the whole request. If map is null or empty and paths is
                // empty, no part is added and build throws IllegalStateException, which reaches
                // observer as onError.
                for (String path : paths) {
                    File file = new File(path);
                    builder.addFormDataPart(name, file.getName(), new FileProgressRequestBody(file, "application/octet-stream",
                            new FileProgressRequestBody.ProgressListener() {
                                @Override
                                public void transferred(String absolutePath, long total, long transferedBytes) {
                                    observer.onProgressChange(transferedBytes, total);
                                }
                            }));
                }
                Request.Builder r = new Request.Builder();
                r.addHeader("X-Client", "android");
                r.addHeader("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
                r.addHeader("X-Version", ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName());
                Request request = r
                        .url(url)
                        .post(builder.build())
                        .build();

                Response response = client.newCall(request).execute();

                // The return stops onNext from running after an error has been sent.
                if (!response.isSuccessful()) {
                    emitter.onError(new IOException("Unexpected code " + response));
                    return;
                }
                // body().string() reads the whole reply into memory and closes the body.
                emitter.onNext(response.body().string());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

}
