/*
 * Wraps four message endpoints under the API base URL: marking a category read, fetching a page of
 * messages, fetching a count, and marking a single message read. Each call issues a GET through
 * the inherited buildGetRequestNoHeaders, tagged with the caller's request tag. The JSON reply is
 * parsed with a base-class helper, and code 0 is treated as success. Callbacks are optional, since
 * every branch checks for null before calling one. Server-side failures pass the server's code and
 * message, and Volley errors pass -1.
 */
package com.gy.jaltenia.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gy.jaltenia.callback.ListCallback;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.dal.jsonbean.CustomArrayResponse;
import com.gy.jaltenia.dal.jsonbean.CustomResponse;
import com.gy.jaltenia.dal.jsonbean.MessageItem;
import com.gy.jaltenia.util.LogUtils2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.logging.core.DebugLog;

public class MessageApi extends BaseBizHandler {

    private final String TAG = MessageApi.class.getName();
    private Context context;

    public MessageApi(Context context) {
        this.context = context;
    }

    /**
     * The result is the boolean "result" field inside the reply's result object. The params object
     * is handed unchanged to the GET builder.
     */
    public void readMessageCategory(String requestTag, final JSONObject params, final ResultCallback<Boolean> callback) {
        String url = UrlHelper.getApiBaseUrl() + "message/category";
        buildGetRequestNoHeaders(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLog.e(response.toString());
                // If parsing yields null, neither callback fires, so the caller waits with no
                // answer.
                CustomResponse jobject = parseRawResponse("MESSAGE_CATEGORY_READ", response);
                if (jobject != null) {
                    int code = jobject.code;
                    if (code == 0) {
                        boolean result = false;
                        try {
                            // If the field is missing or is not a boolean, the JSONException is
                            // only printed. The callback still receives false through onSuccess,
                            // not onFailure.
                            result = jobject.result.getBoolean("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onSuccess(result, jobject.message);
                        }
                    } else if (callback != null) {
                        callback.onFailure(code, jobject.message);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFailure(-1, error.getMessage());
                }
            }
        }, requestTag);
    }

    /**
     * Delivers the parsed MessageItem list together with the server's hasNext flag, so the caller
     * can decide whether to request another page.
     */
    public void getMessageList(String requestTag, final JSONObject params, final ListCallback<ArrayList<MessageItem>> callback) {
        String url = UrlHelper.getApiBaseUrl() + "message/messages";
        buildGetRequestNoHeaders(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLog.e(response.toString());
                CustomArrayResponse jobject = parseArrayResponse("MESSAGE_LIST", response);
                if (jobject != null) {
                    int code = jobject.code;
                    if (code == 0) {
                        // Starts as an empty list so that a reply without a result array, or one
                        // Gson cannot map, still reaches onSuccess with zero items rather than
                        // null.
                        ArrayList<MessageItem> prolist = new ArrayList<MessageItem>();
                        if (jobject.result != null) {
                            Gson gson = new Gson();
                            try {
                                // The anonymous TypeToken subclass captures the full generic type
                                // ArrayList<MessageItem>, so Gson builds MessageItem elements
                                // instead of generic maps.
                                prolist = gson.fromJson(jobject.result.toString(), new TypeToken<ArrayList<MessageItem>>() {
                                }.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess(prolist, jobject.hasNext, jobject.message);
                        }
                    } else if (callback != null) {
                        callback.onFailure(code, jobject.message);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This error path is the only one among the four that logs the Volley error before
                // reporting -1.
                LogUtils2.logVerboseTagged("jdoe", "error" + error.toString());
                if (callback != null) {
                    callback.onFailure(-1, error.getMessage());
                }
            }
        }, requestTag);
    }

    /**
     * No parameters are sent, because null is passed to the GET builder. The count is read from
     * the "count" field of the result object.
     */
    public void getMessageCount(String requestTag, final ResultCallback<Integer> callback) {
        String url = UrlHelper.getApiBaseUrl() + "message/count";
        buildGetRequestNoHeaders(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLog.e(response.toString());
                CustomResponse jobject = parseRawResponse("MESSAGE_COUNT", response);
                if (jobject != null) {
                    int code = jobject.code;
                    if (code == 0) {
                        // Stays 0 when the reply has no "count" key, and that 0 is still reported
                        // as a success.
                        int result = 0;
                        if (jobject.result.has("count")) {
                            try {
                                // getString also coerces a numeric JSON value to text. For
                                // example, both {"count":7} and {"count":"7"} parse to 7.
                                result = Integer.valueOf(jobject.result.getString("count"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (callback != null) {
                            callback.onSuccess(result, jobject.message);
                        }
                    } else if (callback != null) {
                        callback.onFailure(code, jobject.message);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFailure(-1, error.getMessage());
                }
            }
        }, requestTag);
    }

    /**
     * The id is inserted into the path as is, for example "42" becomes base + "message/single/42".
     * It is not URL-encoded, so it must already be safe inside a path segment.
     */
    public void readSingleMessage(String requestTag, final String messageId, final ResultCallback<Boolean> callback) {
        String url = UrlHelper.getApiBaseUrl() + String.format("message/single/%s", messageId);
        buildGetRequestNoHeaders(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLog.e(response.toString());
                CustomResponse jobject = parseRawResponse("MESSAGE_SINGLE_READ", response);
                if (jobject != null) {
                    int code = jobject.code;
                    if (code == 0) {
                        boolean result = false;
                        try {
                            // As with the category call, a missing or non-boolean "result" field
                            // yields a successful callback with false.
                            result = jobject.result.getBoolean("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onSuccess(result, jobject.message);
                        }
                    } else if (callback != null) {
                        callback.onFailure(code, jobject.message);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFailure(-1, error.getMessage());
                }
            }
        }, requestTag);
    }
}
