/*
 * Downloads a file with OkHttp, writes it into a given directory and reports integer percent
 * progress, errors and the saved File through a DownloadCallback. downloadFile prefixes the app
 * base URL and runs on client, whose interceptor stamps auth, version and language headers on
 * every request. downloadFileWithCookie uses the URL as given on cookieClient with only a cookie
 * header. Both handle the response the same way: reject non-200, treat a short non-stream body as
 * an expired login, take the name from Content-Disposition through parseFileName, then stream the
 * body to disk.
 */
package com.gy.jaltenia.util;

import android.content.Intent;
import android.text.TextUtils;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.config.UrlHelper;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.locale.LanguageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager2 {

    /**
     * Used by downloadFile; it carries AuthHeaderInterceptor, so every call through it gets the
     * token, version and language headers.
     */
    private final OkHttpClient client;
    private final OkHttpClient cookieClient;

    private static DownloadManager2 instance;

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }

    private DownloadManager2() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
                .readTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new AuthHeaderInterceptor())
                .build();
        cookieClient = new OkHttpClient.Builder()
                .connectTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
                .readTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Cancels queued and running calls on client only; downloads started by downloadFileWithCookie
     * run on cookieClient and keep going. A cancelled call reaches onFailure, so its callback gets
     * onError.
     */
    public void cancelAll() {
        client.dispatcher().cancelAll();
    }

    public void downloadFile(String downloadUrl, String filePath, String fileName, DownloadCallback callback) {
        // downloadUrl is joined to the base URL with no separator added, so a base ending in '/'
        // plus 'file/1' yields '.../file/1'.
        String url = UrlHelper.getBaseUrl() + downloadUrl;
        Request request = new Request.Builder()
                .url(url)
                .addHeader("X-Client", "android")
                .addHeader("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"))
                .addHeader("X-Version", ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName())
                .addHeader("X-Language", LanguageUtil.getTargetLanguage(MyApp.getAppContext()))
                .build();
        LogUtils2.logVerbose(url);
        // enqueue runs these callbacks on an OkHttp background thread, so every DownloadCallback
        // method is invoked off the caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only 200 counts as success; any other code, such as 204 or 206, ends here with
                // onError.
                if (response.code() != 200) {
                    callback.onError(new Exception("response code = " + response.code()));
                    return;
                }
                // 非文件流且长度为 59 的响应视为登录过期
                if (!TextUtils.equals("application/octet-stream", response.header("Content-Type"))) {
                    long contentLength = response.body().contentLength();
                    if (contentLength == 59) {
                        callback.onError(new Exception("登录过期"));
                        // The ALERT_LOGIN broadcast goes out through the application context after
                        // onError, for any receiver registered for that action.
                        MyApp.getAppContext().sendBroadcast(new Intent("ALERT_LOGIN"));
                        return;
                    }
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                String realFileName = fileName;
                String headerName = parseFileName(response);
                if (!TextUtils.isEmpty(headerName)) {
                    realFileName = headerName;
                }

                // If mkdirs cannot create the directory, the FileOutputStream constructor below
                // throws FileNotFoundException, which the catch passes to onError.
                File dir = new File(filePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, realFileName);

                try {
                    is = response.body().byteStream();
                    final long total = response.body().contentLength();
                    fos = new FileOutputStream(file);

                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent of bytes so far, e.g. 1024 of 4096 bytes gives 0.25 * 100 = 25;
                        // onProgress fires once per read of up to 2048 bytes, so the same percent
                        // can repeat.
                        int progress = (int) (sum * 1.0f / total * 100);
                        callback.onProgress(progress);
                    }
                    fos.flush();
                    // onSuccess comes only after the whole body is written and flushed; the
                    // streams are closed afterwards in finally, and an IOException while closing
                    // is swallowed without any callback.
                    callback.onSuccess(file);
                } catch (final Exception e) {
                    LogUtils.e(e.getMessage());
                    callback.onError(e);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Unlike downloadFile, the URL is used as given and the cookie string is the only added
     * header; no base URL or auth headers apply. The response handling below matches downloadFile
     * except that stream errors are not logged.
     */
    public void downloadFileWithCookie(String downloadUrl, String filePath, String fileName, String cookie, DownloadCallback callback) {
        Request request = new Request.Builder()
                .url(downloadUrl)
                .addHeader("cookie", cookie)
                .build();
        LogUtils2.logVerbose(downloadUrl);
        cookieClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() != 200) {
                    callback.onError(new Exception("response code = " + response.code()));
                    return;
                }
                // 非文件流且长度为 59 的响应视为登录过期
                if (!TextUtils.equals("application/octet-stream", response.header("Content-Type"))) {
                    long contentLength = response.body().contentLength();
                    if (contentLength == 59) {
                        callback.onError(new Exception("登录过期"));
                        MyApp.getAppContext().sendBroadcast(new Intent("ALERT_LOGIN"));
                        return;
                    }
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                String realFileName = fileName;
                String headerName = parseFileName(response);
                if (!TextUtils.isEmpty(headerName)) {
                    realFileName = headerName;
                }

                File dir = new File(filePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, realFileName);

                try {
                    is = response.body().byteStream();
                    final long total = response.body().contentLength();
                    fos = new FileOutputStream(file);

                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        int progress = (int) (sum * 1.0f / total * 100);
                        callback.onProgress(progress);
                    }
                    fos.flush();
                    callback.onSuccess(file);
                } catch (final Exception e) {
                    callback.onError(e);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Runs for each request on client. header() replaces existing values, so the headers added in
     * downloadFile are overwritten with freshly read ones, and the token is re-read from
     * preferences on every request. Cache-Control max-age=0 is added, User-Agent is removed, and
     * method and body are carried over unchanged.
     */
    public class AuthHeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder requestBuilder = request
                    .newBuilder()
                    .header("Cache-Control", "max-age=0")
                    .header("X-Client", "android")
                    .header("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"))
                    .header("X-Version", ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName())
                    .header("X-Language", LanguageUtil.getTargetLanguage(MyApp.getAppContext()))
                    .removeHeader("User-Agent")
                    .method(request.method(), request.body());
            return chain.proceed(requestBuilder.build());
        }
    }

    /**
     * Returns a name from Content-Disposition, or an empty string when the header is absent or has
     * no second ';' part. Trace: attachment;filename=a.pdf;filename*=utf-8''a%20b.pdf loses both
     * prefixes to give a.pdf;''a%20b.pdf, splits into two parts, takes the second, strips quotes
     * and apostrophes to a%20b.pdf, and decodes to "a b.pdf".
     */
    private static String parseFileName(Response response) {
        String realFileName = "";
        String headerValue = response.header("Content-Disposition");
        if (!TextUtils.isEmpty(headerValue)) {
            headerValue = headerValue.replace("attachment;filename=", "");
            headerValue = headerValue.replace("filename*=utf-8", "");
            String[] headerValues = headerValue.split(";");
            if (headerValues.length > 1) {
                realFileName = headerValues[1];
                realFileName = realFileName.replace("filename=", "");
                realFileName = realFileName.replace("filename*=utf-8", "");
                realFileName = realFileName.replace("\"", "");
                realFileName = realFileName.replace("'", "");

                // 文件名需要 URL 解码
                LogUtils.i("文件名：" + realFileName);
                try {
                    realFileName = URLDecoder.decode(realFileName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } finally {
                    // Because this return sits in finally, it runs whether or not decode succeeds
                    // and discards any exception decode throws, including IllegalArgumentException
                    // on a malformed % sequence, leaving the undecoded name.
                    return lastNameSegment(realFileName);
                }
            }
        }

        return realFileName;
    }

    /**
     * Keeps only the text after the last path separator, e.g. 'dir/../x.pdf' gives 'x.pdf', so new
     * File(dir, name) names an entry directly in dir; '.' or '..' become empty, which makes the
     * caller fall back to its own fileName.
     */
    private static String lastNameSegment(String name) {
        String base = new File(name).getName();
        if (".".equals(base) || "..".equals(base)) {
            return "";
        }
        return base;
    }

    /**
     * onProgress receives 0 to 100 for a known length; onError gets network IOExceptions as well
     * as plain Exceptions built for a bad status or an expired login.
     */
    public interface DownloadCallback {

        void onProgress(int progress);

        public void onError(Exception e);

        public void onSuccess(File file);
    }
}
