/*
 * Wraps the application's Volley RequestQueue with helpers that build GET, POST, form, image and
 * file-bearing requests, and with parsers for the server's JSON envelope of code, message and
 * result. Every request builder calls RequestPreparer.prepare first, stamps the same four headers
 * (client, token, app version, language) when Volley asks for them, and tags the request so
 * cancelRequests can drop it later. The parse helpers turn a reply into a Custom*Response,
 * swapping a failure message for English text when given an apiKey. They turn codes 401 and 112
 * into app-wide broadcasts and return null for them. requestResult ties these together: it picks
 * the request kind from the method and params, then routes the parsed envelope to a
 * ResultCallback.
 */
package com.gy.jaltenia.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.net.MultipartJsonRequest;
import com.gy.jaltenia.dal.jsonbean.CustomArrayResponse;
import com.gy.jaltenia.dal.jsonbean.CustomBooleanResponse;
import com.gy.jaltenia.dal.jsonbean.CustomResponse;
import com.gy.jaltenia.dal.jsonbean.CustomStringResponse;
import com.gy.jaltenia.util.ApiResponses;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.RequestPreparer;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.locale.LanguageUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseBizHandler {
    /**
     * Taken once from the application object at construction; every builder adds to it and
     * cancelRequests cancels on it.
     */
    private RequestQueue requestQueue;
    public BaseBizHandler() {
        requestQueue = MyApp.getInstance().getRequestQueue();
    }

    /**
     * Returns a looked-up message only when all four hold: code is not 0, message is not SUCCESS,
     * apiKey is non-empty and the target language is en; otherwise desc comes back untouched.
     * Example: apiKey CONTACT_LIST, code 3, language en gives ApiResponses' text for that key and
     * code, while the same reply under another language keeps the server's text. desc must be
     * non-null; the parse helpers pass optString results, which are never null.
     */
    private String translateMessage(String apiKey,int code,String desc) {
        boolean apiKeyNotEmpty = !TextUtils.isEmpty(apiKey);
        if (code!=0&&!desc.equals("SUCCESS") && apiKeyNotEmpty
                && LanguageUtil.getTargetLanguage(MyApp.getAppContext()).equals("en")) {
            LogUtils2.logWarnTagged("language","开始翻译");
            return ApiResponses.getInstance().getApiResponseMessage(apiKey, code);
        }
        return desc;
    }

    public void cancelRequests(String tag) {
        // Volley's cancelAll rejects a null tag, so null is ignored here; any other tag cancels
        // the queued or running requests carrying it.
        if (tag == null) {
            return;
        }
        requestQueue.cancelAll(tag);
    }

    /**
     * Unpacks a reply whose result is a boolean; a missing code reads as -1 and a missing result
     * as false. A null reply, code 401 (broadcast ALERT_LOGIN) and code 112 (broadcast EXIT_LOGIN)
     * all return null, so callers must check for null before reading fields; the other parse
     * helpers follow the same rule.
     */
    public CustomBooleanResponse parseBooleanResponse(String apiKey, JSONObject response) {
        String msg = "";
        CustomBooleanResponse customResponse = null;
        if (response != null) {
            int code = response.optInt("code", -1);
            String desc = response.optString("message");
            // Translation runs before the code check, so it also happens for 401 and 112, whose
            // message is then dropped.
            msg = translateMessage(apiKey,code,desc);
            Boolean result = response.optBoolean("result");
            if (code == 401){
                Intent alertLoginIntent = new Intent("ALERT_LOGIN");
                MyApp.getAppContext().sendBroadcast(alertLoginIntent);
            }else if (code == 112){
                Intent exitLoginIntent = new Intent("EXIT_LOGIN");
                MyApp.getAppContext().sendBroadcast(exitLoginIntent);
            } else {
                customResponse = new CustomBooleanResponse();
                customResponse.code = code;
                customResponse.message = msg;
                customResponse.result = result;
            }
        }
        return customResponse;
    }

    /**
     * Unpacks a list reply: result must be a JSON array and page a JSON object, or each reads as
     * null; an absent isHaveNext reads as false and is stored as hasNext.
     */
    public CustomArrayResponse parseArrayResponse(String apiKey,JSONObject response) {
        String msg = "";
        CustomArrayResponse customResponse = null;
        if (response != null) {
            int code = response.optInt("code", -1);
            String desc = response.optString("message");
            msg = translateMessage(apiKey,code,desc);
            JSONArray result = response.optJSONArray("result");
            JSONObject page = response.optJSONObject("page");
            boolean isHaveNext = response.optBoolean("isHaveNext");
            if (code == 401){
                Intent alertLoginIntent = new Intent("ALERT_LOGIN");
                MyApp.getAppContext().sendBroadcast(alertLoginIntent);
            }else if (code == 112){
                Intent exitLoginIntent = new Intent("EXIT_LOGIN");
                MyApp.getAppContext().sendBroadcast(exitLoginIntent);
            } else {
                customResponse = new CustomArrayResponse();
                customResponse.code = code;
                customResponse.message = msg;
                customResponse.result = result;
                customResponse.page = page;
                customResponse.hasNext = isHaveNext;
            }
        }
        return customResponse;
    }

    /**
     * Unpacks a reply whose result is a JSON object, or null when it is anything else.
     */
    public CustomResponse parseObjectResponse(String apiKey,JSONObject response) {
        String msg = "";
        String errorMsg = "";
        CustomResponse customResponse = null;
        if (response != null) {
            int code = response.optInt("code", -1);
            String desc = response.optString("message");
            // Copied as sent, or empty when absent, and never translated, unlike message.
            errorMsg = response.optString("errorMsg");
            msg = translateMessage(apiKey,code,desc);
            JSONObject result = response.optJSONObject("result");
            if (code == 401){
                Intent alertLoginIntent = new Intent("ALERT_LOGIN");
                MyApp.getAppContext().sendBroadcast(alertLoginIntent);
            }else if (code == 112){
                Intent exitLoginIntent = new Intent("EXIT_LOGIN");
                MyApp.getAppContext().sendBroadcast(exitLoginIntent);
            } else {
                customResponse = new CustomResponse();
                customResponse.code = code;
                customResponse.message = msg;
                customResponse.result = result;
                customResponse.errorMsg = errorMsg;
            }
        }
        return customResponse;
    }

    /**
     * Keeps the whole reply as result rather than its result field, so callers can read any
     * top-level key; requestResult relies on this and passes an empty apiKey, which turns
     * translation off.
     */
    public CustomResponse parseRawResponse(String apiKey,JSONObject response) {
        String msg = "";
        CustomResponse customResponse = null;
        if (response != null) {
            int code = response.optInt("code", -1);
            String desc = response.optString("message");
            msg = translateMessage(apiKey,code,desc);
            if (code == 401){
                Intent alertLoginIntent = new Intent("ALERT_LOGIN");
                MyApp.getAppContext().sendBroadcast(alertLoginIntent);
            }else if (code == 112){
                Intent exitLoginIntent = new Intent("EXIT_LOGIN");
                MyApp.getAppContext().sendBroadcast(exitLoginIntent);
            } else {
                customResponse = new CustomResponse();
                customResponse.code = code;
                customResponse.message = msg;
                customResponse.result = response;
            }
        }
        return customResponse;
    }

    /**
     * For replies where only success or failure matters: fills code and message and leaves result
     * unset.
     */
    public CustomResponse parseCodeResponse(String apiKey,JSONObject response) {
        String msg = "";
        CustomResponse customResponse = null;
        if (response != null) {
            int code = response.optInt("code", -1);
            String desc = response.optString("message");
            msg = translateMessage(apiKey,code,desc);
            if (code == 401){
                Intent alertLoginIntent = new Intent("ALERT_LOGIN");
                MyApp.getAppContext().sendBroadcast(alertLoginIntent);
            }else if (code == 112){
                Intent exitLoginIntent = new Intent("EXIT_LOGIN");
                MyApp.getAppContext().sendBroadcast(exitLoginIntent);
            } else {
                customResponse = new CustomResponse();
                customResponse.code = code;
                customResponse.message = msg;
            }
        }
        return customResponse;
    }

    public CustomStringResponse parseStringResponse(String apiKey,JSONObject response){
        String msg = "";
        CustomStringResponse customResponse = null;
        if (response != null) {
            int code = response.optInt("code", -1);
            String desc = response.optString("message");
            msg = translateMessage(apiKey,code,desc);
            // optString gives an empty string for a missing field and the text form of a number or
            // object.
            String result = response.optString("result");
            if (code == 401){
                Intent alertLoginIntent = new Intent("ALERT_LOGIN");
                MyApp.getAppContext().sendBroadcast(alertLoginIntent);
            }else if (code == 112){
                Intent exitLoginIntent = new Intent("EXIT_LOGIN");
                MyApp.getAppContext().sendBroadcast(exitLoginIntent);
            } else {
                customResponse = new CustomStringResponse();
                customResponse.code = code;
                customResponse.message = msg;
                customResponse.result = result;
            }
        }
        return customResponse;
    }

    /**
     * 加载图片
     */
    public void loadImage(String url, final Map<String, String> headers,
                          JSONObject params, int maxWidth, int maxHeight, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener, String requestTag) {
        // Every builder calls this before building its URL or request.
        RequestPreparer.prepare();
        // Turns params into a query string: the first pair opens with ? and later ones join with
        // &, each value taken by its text form. Example: {"w":200,"id":"a1"} on .../img gives
        // .../img?w=200&id=a1, in the order keys() yields them.
        if (params != null) {
            Iterator<String> it = params.keys();
            boolean isFirst = true;
            while (it.hasNext()) {
                String key = it.next();
                try {
                    Object value = params.get(key);
                    if (value == null) {
                        continue;
                    }
                    if (isFirst) {
                        url += "?" + key + "=" + value;
                        isFirst = false;
                    } else {
                        url += "&" + key + "=" + value;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtils2.logWarnTagged("BaseBizHandler", url);
        // Decodes into RGB_565 and fits the image within maxWidth by maxHeight using
        // CENTER_INSIDE; listener gets the Bitmap and errorListener any failure.
        ImageRequest request = new ImageRequest(url, listener, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built when Volley asks for them, so token, version and language are
                // current at send time. Without a caller map a fresh one holds the four entries.
                // With one, the four are written into the caller's own map, replacing same-named
                // keys, and that map is returned. The other header-taking builders follow the same
                // rule.
                if (headers == null) {
                    Map<String, String> tempHeaders = new HashMap<>();
                    tempHeaders.put("X-Client", "android");
                    tempHeaders.put("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
                    tempHeaders.put("X-Version", ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName());
                    tempHeaders.put("X-Language", LanguageUtil.getTargetLanguage(MyApp.getAppContext()));
                    return tempHeaders;
                } else {
                    headers.put("X-Client", "android");
                    headers.put("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
                    headers.put("X-Version", ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName());
                    headers.put("X-Language", LanguageUtil.getTargetLanguage(MyApp.getAppContext()));
                    return headers;
                }
            }
        };
        // Tagging before the add lets cancelRequests(requestTag) find this request.
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    /**
     * 以GET方式访问接口，添加header
     */
    public void getJsonWithHeaders(String url, final Map<String, String> headers, JSONObject params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String requestTag) {
        RequestPreparer.prepare();
        if (params != null) {
            Iterator<String> it = params.keys();
            boolean isFirst = true;
            while (it.hasNext()) {
                String key = it.next();
                try {
                    Object value = params.get(key);
                    if (value == null) {
                        continue;
                    }
                    if (isFirst) {
                        url += "?" + key + "=" + value;
                        isFirst = false;
                    } else {
                        url += "&" + key + "=" + value;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Same query building and header rule as loadImage, but the reply is parsed as a JSON
        // object; the null body leaves nothing to send beyond the URL.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                if (headers == null) {
                    Map<String, String> tempHeaders = new HashMap<>();
                    tempHeaders.put("X-Client", "android");
                    tempHeaders.put("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
                    tempHeaders.put("X-Version", ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName());
                    tempHeaders.put("X-Language", LanguageUtil.getTargetLanguage(MyApp.getAppContext()));
                    return tempHeaders;
                } else {
                    headers.put("X-Client", "android");
                    headers.put("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
                    headers.put("X-Version", ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName());
                    headers.put("X-Language", LanguageUtil.getTargetLanguage(MyApp.getAppContext()));
                    return headers;
                }
            }
        };
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    /**
     * 以GET方式访问接口，不需要添加header
     */
    public void getJson(String url, JSONObject params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String requestTag) {
        RequestPreparer.prepare();
        if (params != null) {
            Iterator<String> it = params.keys();
            boolean isFirst = true;
            while (it.hasNext()) {
                String key = it.next();
                try {
                    Object value = params.get(key);
                    if (value == null) {
                        continue;
                    }
                    if (isFirst) {
                        url += "?" + key + "=" + value;
                        isFirst = false;
                    } else {
                        url += "&" + key + "=" + value;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtils2.logVerboseTagged("BaseBizHandler", "url:" + url);
        // This constructor sends GET when the body is null. It always starts from a fresh map, so
        // the four default headers are the only ones sent.
        JsonObjectRequest request = new JsonObjectRequest(url, null, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Client", "android");
                headers.put("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
                headers.put("X-Version", ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName());
                headers.put("X-Language", LanguageUtil.getTargetLanguage(MyApp.getAppContext()));
                return headers;
            }
        };
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    /**
     * Works like getJsonWithHeaders but logs under the request's own tag and returns the queued
     * request, which RequestQueue.add hands back, so the caller can cancel it directly.
     */
    public Request<JSONObject> buildGetRequest(String url, final Map<String, String> headers, JSONObject params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String requestTag) {
        RequestPreparer.prepare();
        if (params != null) {
            Iterator<String> it = params.keys();
            boolean isFirst = true;
            while (it.hasNext()) {
                String key = it.next();
                try {
                    Object value = params.get(key);
                    if (value == null) {
                        continue;
                    }
                    if (isFirst) {
                        url += "?" + key + "=" + value;
                        isFirst = false;
                    } else {
                        url += "&" + key + "=" + value;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtils2.logVerboseTagged(requestTag, "GET-->url:" + url);
        // With a null body this constructor issues a GET.
        JsonObjectRequest request = new JsonObjectRequest(url, null, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                if (headers == null) {
                    Map<String, String> tempHeaders = new HashMap<>();
                    tempHeaders.put("X-Client", "android");
                    tempHeaders.put("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
                    tempHeaders.put("X-Version", ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName());
                    tempHeaders.put("X-Language", LanguageUtil.getTargetLanguage(MyApp.getAppContext()));
                    return tempHeaders;
                } else {
                    headers.put("X-Client", "android");
                    headers.put("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
                    headers.put("X-Version", ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName());
                    headers.put("X-Language", LanguageUtil.getTargetLanguage(MyApp.getAppContext()));
                    return headers;
                }
            }
        };
        request.setTag(requestTag);
        return requestQueue.add(request);
    }

    /**
     * 以GET方式访问接口，不需要添加header
     */
    public Request<JSONObject> getJsonRequest(String url, JSONObject params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // The fixed tag BaseBizHandler is shared by every default-tag wrapper here, so
        // cancelRequests with it drops all of their requests together.
        return buildGetRequestNoHeaders(url, params, listener, errorListener, "BaseBizHandler");
    }

    /**
     * 以GET方式访问接口，不需要添加header
     */
    public Request<JSONObject> buildGetRequestNoHeaders(String url, JSONObject params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String requestTag) {
        // Null headers make getHeaders build a fresh map holding only the four defaults.
        return buildGetRequest(url, null, params, listener, errorListener, requestTag);
    }

    /**
     * 已GET方式访问接口，返回的是String类型
     */
    public void getStringWithHeaders(String url, final Map<String, String> headers, JSONObject params, Response.Listener<String> listener, Response.ErrorListener errorListener, String requestTag) {
        RequestPreparer.prepare();
        if (params != null) {
            Iterator<String> it = params.keys();
            boolean isFirst = true;
            while (it.hasNext()) {
                String key = it.next();
                try {
                    Object value = params.get(key);
                    if (value == null) {
                        continue;
                    }
                    if (isFirst) {
                        url += "?" + key + "=" + value;
                        isFirst = false;
                    } else {
                        url += "&" + key + "=" + value;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The reply body reaches listener as raw text; query and header handling match loadImage.
        StringRequest request = new StringRequest(Request.Method.GET, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                if (headers == null) {
                    Map<String, String> tempHeaders = new HashMap<>();
                    tempHeaders.put("X-Client", "android");
                    tempHeaders.put("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
                    tempHeaders.put("X-Version", ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName());
                    tempHeaders.put("X-Language", LanguageUtil.getTargetLanguage(MyApp.getAppContext()));
                    return tempHeaders;
                } else {
                    headers.put("X-Client", "android");
                    headers.put("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
                    headers.put("X-Version", ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName());
                    headers.put("X-Language", LanguageUtil.getTargetLanguage(MyApp.getAppContext()));
                    return headers;
                }
            }
        };
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    /**
     * 以POST方式访问接口，有相关header
     */
    public Request<JSONObject> postJsonWithRetry(String url, final Map<String, String> headers, RetryPolicy retryPolicy, JSONObject params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Tag fixed to BaseBizHandler, shared with the other default-tag wrappers.
        return buildPostRequest(url, headers, retryPolicy, params, listener, errorListener, "BaseBizHandler");
    }

    /**
     * 以POST方式访问接口，有相关header
     */
    public Request<JSONObject> buildPostRequest(String url, final Map<String, String> headers, final RetryPolicy retryPolicy, JSONObject params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String requestTag) {
        RequestPreparer.prepare();
        // params becomes the JSON body as is; no query string is built for POST, and null params
        // send a POST with no JSON body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                if (headers == null) {
                    Map<String, String> tempHeaders = new HashMap<>();
                    tempHeaders.put("X-Client", "android");
                    tempHeaders.put("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
                    tempHeaders.put("X-Version", ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName());
                    tempHeaders.put("X-Language", LanguageUtil.getTargetLanguage(MyApp.getAppContext()));
                    return tempHeaders;
                } else {
                    headers.put("X-Client", "android");
                    headers.put("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
                    headers.put("X-Version", ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName());
                    headers.put("X-Language", LanguageUtil.getTargetLanguage(MyApp.getAppContext()));
                    return headers;
                }
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                if (retryPolicy != null) {
                    return retryPolicy;
                }
                return super.getRetryPolicy();
            }
        };
        LogUtils2.logVerbose("request url : " + url);
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        }
        request.setTag(requestTag);
        return requestQueue.add(request);
    }

    /**
     * 以POST方式访问接口，有相关header
     */
    public Request<JSONObject> postJsonWithHeaders(String url, Map<String, String> headers, JSONObject params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null retry policy leaves Volley's default timeout and retries in place.
        return postJsonWithRetry(url, headers, null, params, listener, errorListener);
    }

    /**
     * 以POST方式访问接口，不需要相关header
     */
    public Request<JSONObject> postJson(String url, JSONObject params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Null headers here mean only the four defaults are sent.
        return postJsonWithHeaders(url, null, params, listener, errorListener);
    }

    public void postStringWithParams(String url, Map<String,String> params, Response.Listener<String> listener, Response.ErrorListener errorListener){
        // No caller headers, and the fixed BaseBizHandler tag.
        buildPostStringRequest(url,null,params,listener,errorListener,"BaseBizHandler");
    }

    public void postString(String url, Map<String,String> headers,Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        buildPostStringRequest(url,headers,params,listener,errorListener,"BaseBizHandler");
    }

    /**
     * Sends params as a form body through StringRequest's getParams, which Volley encodes for
     * POST; the reply reaches listener as text, and header handling matches loadImage.
     */
    public void buildPostStringRequest(String url, final Map<String,String> headers, final Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener,String requestTag) {
        RequestPreparer.prepare();
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Returned as is on each call; a null or empty map means no form body is written.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                if (headers == null) {
                    Map<String, String> tempHeaders = new HashMap<>();
                    tempHeaders.put("X-Client", "android");
                    tempHeaders.put("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
                    tempHeaders.put("X-Version", ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName());
                    tempHeaders.put("X-Language", LanguageUtil.getTargetLanguage(MyApp.getAppContext()));
                    return tempHeaders;
                } else {
                    headers.put("X-Client", "android");
                    headers.put("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
                    headers.put("X-Version", ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName());
                    headers.put("X-Language", LanguageUtil.getTargetLanguage(MyApp.getAppContext()));
                    return headers;
                }
            }
        };
        postRequest.setTag(requestTag);
        requestQueue.add(postRequest);
    }

    /**
     * Hands the whole params object to MultipartJsonRequest; unlike most builders it takes no
     * caller headers, so only the four defaults are sent.
     */
    public Request<JSONObject> buildCustomRequest(String url,JSONObject params,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,String requestTag){
        RequestPreparer.prepare();
        MultipartJsonRequest request = new MultipartJsonRequest(url, params, listener, errorListener){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Client", "android");
                headers.put("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
                headers.put("X-Version", ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName());
                headers.put("X-Language", LanguageUtil.getTargetLanguage(MyApp.getAppContext()));
                return headers;
            }
        };
        request.setTag(requestTag);
        return requestQueue.add(request);
    }

    /**
     * The older screens' requests that no live handler makes. GET sends params in the query; POST
     * sends them as the JSON body, or as form-data when a value is a File or byte[]. A reply of
     * code 0 hands its "result" to onSuccess: as it stands for JSONObject and String, read by Gson
     * for another type, null for a null type. Another code goes to onFailure with the server's
     * message, a failed request with -1; 401 and 112 only broadcast, as in the parse helpers.
     */
    public <T> void requestResult(int method, String url, JSONObject params, final Type type,
                                  final ResultCallback<T> callback, String requestTag) {
        // Parses with an empty apiKey, so failure messages reach the callback untranslated.
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                CustomResponse customResponse = parseRawResponse("", response);
                // Null means no reply, 401 or 112: the broadcast replaces any callback, so neither
                // onSuccess nor onFailure runs.
                if (customResponse == null) {
                    return;
                }
                if (customResponse.code != 0) {
                    callback.onFailure(customResponse.code, customResponse.message);
                    return;
                }
                // Read from the raw reply, because customResponse.result holds the whole reply
                // here.
                Object result = response.opt("result");
                Object data = null;
                // Example: type String.class with result 42 gives "42"; a bean class with result
                // {"id":"a"} is read by Gson into that class; a missing or JSON-null result gives
                // null whatever the type.
                if (type != null && result != null && result != JSONObject.NULL) {
                    if (type == String.class) {
                        data = result.toString();
                    } else if (type == JSONObject.class) {
                        data = result;
                    } else {
                        data = new Gson().fromJson(result.toString(), type);
                    }
                }
                // The cast is unchecked, so T must match type; a mismatch surfaces only where the
                // callback uses the value.
                callback.onSuccess((T) data, customResponse.message);
            }
        };
        // Network and HTTP failures carry code -1 and Volley's message, which may be null.
        Response.ErrorListener errorListener = volleyError -> callback.onFailure(-1, volleyError.getMessage());
        // GET puts params in the query via buildGetRequest; any other method value is sent as a
        // POST below.
        if (method == Request.Method.GET) {
            buildGetRequest(url, null, params, listener, errorListener, requestTag);
            return;
        }
        // Scans values until the first File or byte[], which switches the whole request to
        // buildCustomRequest; null params skip the scan and go out as a POST with no JSON body.
        for (Iterator<String> keys = params != null ? params.keys() : null; keys != null && keys.hasNext(); ) {
            Object value = params.opt(keys.next());
            if (value instanceof File || value instanceof byte[]) {
                buildCustomRequest(url, params, listener, errorListener, requestTag);
                return;
            }
        }
        buildPostRequest(url, null, null, params, listener, errorListener, requestTag);
    }

    /**
     * One request parameter, for requestResult.
     */
    protected static JSONObject param(String name, Object value) {
        // A null value leaves the object empty, since org.json's put removes the key for null:
        // param("id", null) gives {} and the request carries no id.
        JSONObject params = new JSONObject();
        try {
            params.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

}
