package com.alderel.umplus.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * HTTP calls to the certificate services and to the callback addresses of scanned codes.
 */
public class WebClientUtil {

    /** set by the scan screen around the posts of a scan result; the calls here do not read it */
    public static boolean mBScanPost = false;

    /** the CA certificate chains (Base64) the scan screen loads from its CertChain.properties asset */
    public static List<String> mCertChainList = new ArrayList<String>();

    /** the login token the certificate engine's last automatic login left; it sets none here */
    public static String mAuthToken = "";

    /**
     * POSTs the form-encoded params to url and returns the answer body, or null when the call fails
     * or does not answer 200 within timeoutMs.
     */
    public static String getHttpClientPost(String url, String params, int timeoutMs) {
        return send("POST", url, "application/x-www-form-urlencoded; charset=UTF-8", params, timeoutMs);
    }

    /** POSTs the form-encoded params; token is already part of params where the call needs it */
    public static String postHttpClientJson(String url, String params, int timeoutMs, String token) {
        return getHttpClientPost(url, params, timeoutMs);
    }

    /** GETs url with the form-encoded params as its query; token is already part of params */
    public static String getHttpClientJson(String url, String params, int timeoutMs, String token) {
        String query = params == null || params.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + params;
        return send("GET", query, null, null, timeoutMs);
    }

    /** POSTs the JSON text; token is part of the JSON where the call needs it */
    public static String postJsonArray(String url, String json, int timeoutMs, String token) {
        return send("POST", url, "application/json; charset=UTF-8", json, timeoutMs);
    }

    /** POSTs the map form-encoded */
    public static String postJson(String url, Map<String, String> map, int timeoutMs) {
        StringBuilder params = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (params.length() > 0) {
                    params.append('&');
                }
                params.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            return null;
        }
        return getHttpClientPost(url, params.toString(), timeoutMs);
    }

    /** the answer body, or null when the call fails or does not answer 200 within timeoutMs */
    private static String send(String method, String url, String contentType, String body, int timeoutMs) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    answer.write(buffer, 0, n);
                }
            }
            return answer.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
