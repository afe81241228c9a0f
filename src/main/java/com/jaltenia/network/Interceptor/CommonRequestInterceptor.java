/*
 * Rebuilds every outgoing OkHttp request with a fixed set of client headers before passing it down
 * the chain. The headers are the stored token, the app version name, the target language, a
 * channel string picked by the debug flag, the push registration id and an Accept value. They are
 * read fresh on each call, and the temporary auth id is added only when one is stored. The private
 * helpers turn a request body into text, make a value safe for an ASCII header, and build a small
 * JSON string of device details.
 */
package com.jaltenia.network.Interceptor;

import android.text.TextUtils;

import com.jaltenia.library.ApplicationHelper;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.GsonUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.locale.LanguageUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class CommonRequestInterceptor implements Interceptor {

    /**
     * The channel sent in X-AppChannel is the beta value when ApplicationHelper reports a debug
     * build, and the release value otherwise.
     */
    public final static String APP_CHANAL_DEBUG = "CLOUDAPPBETA";
    public final static String APP_CHANAL_RELEASE = "CLOUDAPP";

    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8. A null body yields an empty
     * string, and an IOException yields a fixed message instead of throwing.
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final RequestBody copy = request;
            final Buffer buffer = new Buffer();
            if (copy != null)
                copy.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Returns an encoded version of the string for ASCII HTTP headers.
     */
    private static String getValueEncoded(String value) {
        // A null value becomes the literal text "null".
        if (value == null) return "null";
        value = value.replace("\n", "");
        for (int i = 0, length = value.length(); i < length; i++) {
            char c = value.charAt(i);
            // One control character or non-ASCII character is enough to URL-encode the whole value
            // as UTF-8; for example "abc" comes back unchanged, while a value containing "é" comes
            // back percent-encoded.
            if (c <= '\u001f' || c >= '\u007f') {
                try {
                    return URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * Builds a JSON object holding the Android OS release under clientVersion and the device
     * manufacturer under clientDeviceType.
     */
    private String initBaseHeader() {
        HashMap<String, String> mapHead = new HashMap();
        mapHead.put("clientVersion", android.os.Build.VERSION.RELEASE);
        mapHead.put("clientDeviceType", android.os.Build.MANUFACTURER);
        return GsonUtils.toJson(mapHead);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // These values are read from preferences on every request, so a token stored after login
        // applies to the very next call.
        String token = PrefUtils.getString(ApplicationHelper.getAppContext(), "TOKEN");
        final String tempQid = PrefUtils.getString(ApplicationHelper.getAppContext(), "X_TEMPORARYAUTH_QID");
        final String version = ApplicationUtils.getInstance(ApplicationHelper.getAppContext()).getVersionName();
        final String lang = LanguageUtil.getTargetLanguage(ApplicationHelper.getAppContext());
        final String chanl = ApplicationHelper.isIsDebug()? APP_CHANAL_DEBUG:APP_CHANAL_RELEASE;

        // header() replaces any existing value with the same name, so headers already set on the
        // request are overwritten rather than duplicated.
        Request.Builder requestBuilder = request.newBuilder()
                .header("X-Client", "android")
                .header("X-AUTH-QID", token)
                .header("X-Version", version)
                .header("X-Language", lang)
                .header("Accept", "application/json, text/plain, */*")
                .header("X-AppChannel", chanl)
                .header("X-RegistrationID", PrefUtils.getPushRegisterId(ApplicationHelper.getAppContext()));
        if (!TextUtils.isEmpty(tempQid)) {
            requestBuilder.header("X-TEMPORARYAUTH-QID", tempQid);
        }
        request = requestBuilder.build();
        return chain.proceed(request);
    }
}
