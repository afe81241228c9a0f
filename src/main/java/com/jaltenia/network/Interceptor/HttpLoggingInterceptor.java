/*
 * Logs OkHttp traffic, with printLevel setting how much is recorded. intercept passes straight
 * through at NONE. Otherwise logForRequest starts a fresh shared StringBuilder and appends the
 * request line, headers and plaintext body, then the call is timed and logForResponse appends the
 * response. At BODY level with a plaintext body, the response bytes are read out, pretty-printed
 * when they are JSON, and wrapped in a new body so the caller can still read them. Each response
 * path ends by scheduling printLog, which writes the whole buffer through LogUtils on a pool
 * thread at the priority held in colorLevel.
 */
package com.jaltenia.network.Interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.jaltenia.library.utils.IOUtils;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.network.helper.ThreadPoolManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpLoggingInterceptor implements Interceptor {

    /**
     * Each level includes everything logged by the levels before it, so BODY also logs headers and
     * start lines.
     */
    public enum Level {
        /**
         * No logs.
         */
        NONE,
        /**
         * Logs request and response lines.
         */
        BASIC,
        /**
         * Logs request and response lines and their respective headers.
         */
        HEADERS,
        /**
         * Logs request and response lines and their respective headers and bodies (if present).
         */
        BODY
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * volatile so that a level set from one thread is seen by intercept running on OkHttp's
     * threads.
     */
    private volatile Level printLevel = Level.NONE;
    /**
     * An android.util.Log priority constant; a value outside the six handled in log() causes
     * nothing to be written.
     */
    private int colorLevel = Log.DEBUG;
    private String TAG = "http";

    /**
     * A single buffer for the whole interceptor, replaced at the start of each logged request and
     * read later by the task that printLog schedules.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    public HttpLoggingInterceptor(String tag) {
        this.TAG = tag;
    }

    /**
     * Null or empty text is skipped, and every entry ends with a newline. Requests on several
     * threads share the builder, so appending and reading it hold this interceptor's lock.
     */
    private synchronized StringBuilder addLog(String s) {
        if (TextUtils.isEmpty(s)) {
            return stringBuilder;
        }
        stringBuilder.append(s);
        stringBuilder.append("\n");
        return stringBuilder;
    }

    /**
     * Uses the media type's charset parameter, falling back to UTF-8 when there is no content type
     * or no charset; for example "application/json" resolves to UTF-8.
     */
    private static Charset getCharset(MediaType contentType) {
        Charset charset = contentType != null ? contentType.charset(UTF8) : UTF8;
        if (charset == null) charset = UTF8;
        return charset;
    }

    /**
     * Decompresses the bytes and joins the lines with CRLF, reading them with the platform default
     * charset. On an IOException it returns null, which json() then reports as empty content.
     */
    private String getGzipString(byte[] bytes) {
        try {
            GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(bytes));
            InputStreamReader reader = new InputStreamReader(gzipInputStream);
            BufferedReader in = new BufferedReader(reader);
            String read;
            StringBuilder sb = new StringBuilder();
            while ((read = in.readLine()) != null) {
                sb.append(read).append("\r\n");
            }
            reader.close();
            gzipInputStream.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A missing media type counts as text. For example "application/json; charset=utf-8" is text
     * because its subtype contains json, while "image/png" is not.
     */
    private static boolean isPlaintext(MediaType mediaType) {
        if (mediaType == null) return true;
        if (mediaType.type() != null &&
                mediaType.type().equals("text")) {
            return true;
        }
        String subtype = mediaType.subtype();
        if (subtype != null) {
            subtype = subtype.toLowerCase();
            return subtype.contains("x-www-form-urlencoded") ||
                    subtype.contains("json") ||
                    subtype.contains("xml") ||
                    subtype.contains("html");
        }
        return false;
    }

    //json 解析
    private void json(String json) {
        if (TextUtils.isEmpty(json)) {
            addLog("Empty/Null json content");
            return;
        }
        try {
            json = json.trim();
            if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                String message = jsonObject.toString(2);
                addLog(message);
                return;
            }
            if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                String message = jsonArray.toString(2);
                addLog(message);
                return;
            }
            addLog("Invalid Json:" + json);
        } catch (JSONException e) {
            addLog("Invalid Json:" + json);
        }
    }

    private void log(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Maps the chosen priority to the matching LogUtils method.
        switch (colorLevel) {
            case Log.DEBUG:
                LogUtils.d(TAG, message);
                break;
            case Log.INFO:
                LogUtils.i(TAG, message);
                break;
            case Log.VERBOSE:
                LogUtils.v(TAG, message);
                break;
            case Log.ERROR:
                LogUtils.e(TAG, message);
                break;
            case Log.WARN:
                LogUtils.w(TAG, message);
                break;
            case Log.ASSERT:
                LogUtils.wtf(TAG, message);
                break;
        }
    }

    /**
     * Whatever the request logging adds goes into a brand-new builder, so output from an earlier
     * request is dropped here.
     */
    private void logForRequest(Request request, Connection connection) throws IOException {
        try {
            stringBuilder = new StringBuilder();
            boolean logBody = (printLevel == Level.BODY);
            boolean logHeaders = (printLevel == Level.BODY || printLevel == Level.HEADERS);
            RequestBody requestBody = request.body();
            boolean hasRequestBody = requestBody != null;
            // The connection is null when the interceptor runs at application level, so HTTP/1.1
            // is reported in that case.
            Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
            String requestStartMessage = "Request " + request.method() + " " + request.url() + " "
                    + protocol;
            addLog(requestStartMessage);
            if (logHeaders) {
                if (hasRequestBody) {
                    if (requestBody.contentType() != null) {
                        String msg = "\tContent-Type: " + requestBody.contentType();
                        addLog(msg);
                    }
                    // A length of -1 means the body length is unknown, so that line is skipped.
                    if (requestBody.contentLength() != -1) {
                        String msg = "\tContent-Length: " + requestBody.contentLength();
                        addLog(msg);
                    }
                }
                Headers headers = request.headers();
                for (int i = 0, count = headers.size(); i < count; i++) {
                    String name = headers.name(i);
                    // Skip headers from the request body as they are explicitly logged above.
                    if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                        String msg = "\t" + name + ": " + headers.value(i);
                        addLog(msg);
                    }
                }
                if (logBody && hasRequestBody) {
                    String contentType = "\tContent-type: " + requestBody.contentType();
                    addLog(contentType);
                    if (isPlaintext(requestBody.contentType())) {
                        try {
                            // Rebuilding the request returns the same body object, which is
                            // written into a buffer to get its text in the charset of its content
                            // type.
                            RequestBody copyRequest = request.newBuilder().build().body();
                            if (copyRequest != null) {
                                Buffer buffer = new Buffer();
                                copyRequest.writeTo(buffer);
                                String charset = buffer.readString(getCharset(copyRequest.contentType()));
                                json(charset);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        String omittedMsg = "\tbody: maybe [binary body], omitted!";
                        addLog(omittedMsg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Kept in finally so that the end marker is appended even when header or body logging
            // throws.
            addLog("Request END " + request.method());

        }
    }

    private Response logForResponse(Response response, long tookMs) {
        // The clone shares the original body, so reading its stream consumes the original response
        // body too.
        Response clone = response.newBuilder().build();
        ResponseBody responseBody = clone.body();
        boolean logBody = (printLevel == Level.BODY);
        boolean logHeaders = (printLevel == Level.BODY || printLevel == Level.HEADERS);
        try {
            String responseStartMessage = "\n Response " + clone.code() + " " + clone.message()
                    + " " + clone.request().url() + " (" + tookMs + "ms）";
            addLog(responseStartMessage);
            if (logHeaders) {
                // Print Header
                Headers headers = clone.headers();
                for (int i = 0, count = headers.size(); i < count; i++) {
                    String headerMsg = "\t" + headers.name(i) + ": " + headers.value(i);
                    addLog(headerMsg);
                }
                // hasBody decides from the status code, headers and request method whether the
                // response should carry a body.
                if (logBody && HttpHeaders.hasBody(clone)) {

                    if (responseBody == null) {
                        //空返回
                        return response;
                    }

                    if (isPlaintext(responseBody.contentType())) {
                        byte[] bytes = IOUtils.toByteArray(responseBody.byteStream());
                        String body;
                        if ("gzip".equalsIgnoreCase(headers.get("Content-Encoding"))) {
                            body = getGzipString(bytes);
                        } else {
                            MediaType contentType = responseBody.contentType();
                            Charset charset = getCharset(contentType);
                            body = new String(bytes, charset);
                        }
                        json(body);
                        // The bytes already read are wrapped in a new body, and the response is
                        // rebuilt with it below, so the caller can still read the content.
                        responseBody = ResponseBody.create(responseBody.contentType(), bytes);
                    } else {
                        String omittedMsg = "\tbody: maybe [binary body], omitted!";
                        addLog(omittedMsg);
                    }
                }
            }
            response = response.newBuilder().body(responseBody).build();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return, so each logged response is flushed
            // to the log exactly once.
            addLog("Response  END HTTP");
            printLog();
        }
        return response;
    }

    /**
     * The print runs as a ThreadPoolManager task. It takes the same lock as addLog and reads the
     * stringBuilder field at the moment it runs, not at the moment it was scheduled.
     */
    private void printLog() {
        ThreadPoolManager.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                synchronized (HttpLoggingInterceptor.this) {
                    log(stringBuilder.toString());
                }
            }
        }, true);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // At NONE nothing is recorded and no print task is scheduled.
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        logForRequest(request, chain.connection());
        long startNs = System.nanoTime();
        Response response;
        // Exceptions from proceed reach the caller unchanged; the request part was already
        // recorded, but no response part is added and nothing is printed.
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            throw e;
        }
        // The elapsed time covers only proceed, measured after the request logging has finished.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        return logForResponse(response, tookMs);
    }


    /**
     * Expects a Log priority such as Log.INFO, which sends output through LogUtils.i.
     */
    public void setColorLevel(int level) {
        colorLevel = level;
    }

    public void setPrintLevel(Level level) {
        // A null level is rejected; logging is switched off with Level.NONE.
        Objects.requireNonNull(level, "level == null. Use Level.NONE instead.");
        printLevel = level;
    }


}
