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

import okhttp3.a0;
import okhttp3.b0;
import okhttp3.u;
import okhttp3.z;

import okio.Buffer;

/**
 * Stamps every outgoing request with client identity headers before passing it down the chain.
 */
public class CommonRequestInterceptor implements u {

    public final static String APP_CHANAL_DEBUG = "CLOUDAPPBETA";
    public final static String APP_CHANAL_RELEASE = "CLOUDAPP";

    private static String bodyToString(final a0 request) {
        try {
            final a0 copy = request;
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
        if (value == null) return "null";
        value = value.replace("\n", "");
        for (int i = 0, length = value.length(); i < length; i++) {
            char c = value.charAt(i);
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

    private String initBaseHeader() {
        HashMap<String, String> mapHead = new HashMap();
        mapHead.put("clientVersion", android.os.Build.VERSION.RELEASE);
        mapHead.put("clientDeviceType", android.os.Build.MANUFACTURER);
        return GsonUtils.toJson(mapHead);
    }

    @Override
    public b0 intercept(u.a_2 chain) throws IOException {
        z request = chain.request();
        // Values are read from preferences on every call, so a newly stored token or language is
        // sent with the very next request without rebuilding the client.
        String token = PrefUtils.getString(ApplicationHelper.getAppContext(), "TOKEN");
        final String tempQid = PrefUtils.getString(ApplicationHelper.getAppContext(), "X_TEMPORARYAUTH_QID");
        final String version = ApplicationUtils.getInstance(ApplicationHelper.getAppContext()).getVersionName();
        final String lang = LanguageUtil.getTargetLanguage(ApplicationHelper.getAppContext());
        // Debug builds report APP_CHANAL_DEBUG and all others report APP_CHANAL_RELEASE, so the
        // server can tell the two apart.
        final String chanl = ApplicationHelper.isIsDebug()? APP_CHANAL_DEBUG:APP_CHANAL_RELEASE;

        // Unlike the temporary QID below, the token, version, language and registration ID are set
        // with no emptiness check.
        z.a_2 requestBuilder = request.h()
                .e("X-Client", "android")
                .e("X-AUTH-QID", token)
                .e("X-Version", version)
                .e("X-Language", lang)
                .e("Accept", "application/json, text/plain, */*")
                .e("X-AppChannel", chanl)
                .e("X-RegistrationID", PrefUtils.getPushRegisterId(ApplicationHelper.getAppContext()));
        // The temporary-auth header is sent only when a value is stored; an empty or missing
        // preference leaves it off entirely.
        if (!TextUtils.isEmpty(tempQid)) {
            requestBuilder.e("X-TEMPORARYAUTH-QID", tempQid);
        }
        request = requestBuilder.b();
        return chain.e(request);
    }
}
