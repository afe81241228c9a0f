/*
 * Wraps the server's contract, seal, template, category, face-check and upload endpoints behind
 * callback-style methods. Most methods build a URL from UrlHelper's base plus a path, pack their
 * arguments as JSON parameters, form fields, path segments or a query string, and hand a success
 * listener and an error listener to an inherited request builder together with the caller's tag.
 * The success listener runs the reply through an inherited parse helper, reports code 0 through
 * onSuccess and any other code through onFailure, and uses -1 for transport, parsing or conversion
 * failures. Gson turns the result payload into the matching bean. Two fields, signCallback and
 * pinCallback, are shared between a request and its later reply, and clearSignCallback and
 * clearPinCallback reset them. File uploads go through FileUploader instead, using either RxJava
 * subscriptions or an OkHttp Callback.
 */
package com.gy.jaltenia.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.callback.ObjectCallback;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.dal.CertDetailBean;
import com.gy.jaltenia.dal.jsonbean.Attachment;
import com.gy.jaltenia.dal.jsonbean.CategoryDetail;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.ContractCategory;
import com.gy.jaltenia.dal.jsonbean.ContractCopySendBean;
import com.gy.jaltenia.dal.jsonbean.ContractDraft;
import com.gy.jaltenia.dal.jsonbean.ContractListEntity;
import com.gy.jaltenia.dal.jsonbean.CustomArrayResponse;
import com.gy.jaltenia.dal.jsonbean.CustomResponse;
import com.gy.jaltenia.dal.jsonbean.CustomStringResponse;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.dal.jsonbean.Template;
import com.gy.jaltenia.dal.jsonbean.TemplateItem;
import com.gy.jaltenia.dal.jsonbean.TempleteTag;
import com.gy.jaltenia.frame.contract.bean.ContractNextActivityBean;
import com.gy.jaltenia.frame.contract.bean.SealExceptionListBean;
import com.gy.jaltenia.ui.model.TagBean;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.transfer.progress.FileUploader;
import com.gy.jaltenia.transfer.progress.listener.ProgressListener;
import com.jaltenia.library.utils.PrefUtils;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method sends one request and reports back only through the callback it is given.
 * Error listeners mostly call that callback without a null check, so apart from the methods that
 * test for null, a non-null callback is a precondition.
 */
public class ContractBizHandler extends BaseBizHandler {

    /**
     * Log tag used by a few catch blocks inside listeners. Most methods take a parameter also
     * named tag, which hides this field, so getContractDetail and fetchCertDetail write
     * ContractBizHandler.this.tag to reach it. getCopySendList has no such parameter and uses the
     * field directly.
     */
    private String tag = ContractBizHandler.class.getSimpleName();
    private Context context;

    /**
     * Callback of the most recent sign call. The listeners read this field when the reply arrives,
     * not the argument, so a second sign call before the first reply sends that first reply to the
     * newer callback. It is set back to null after one delivery, or earlier by clearSignCallback.
     */
    private ResultCallback signCallback = null;
    /**
     * Callback of the most recent sendPin call, read by its listeners when the reply arrives.
     * Unlike signCallback, the listener does not reset it after delivery. Only clearPinCallback or
     * the next sendPin call replaces it.
     */
    private ResultCallback pinCallback = null;

    public ContractBizHandler(Context c) {
        context = c;
    }

    public void clearAttachments(String tag, JSONObject jsonObject, final ResultCallback<String> callback) {
        // Sends the caller's JSON body to the attachment-clear endpoint through the inherited
        // custom request builder, using the same tag the caller uses for its other requests.
        String url = UrlHelper.getApiBaseUrl() + "contract/attachment/clear";
        buildCustomRequest(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils2.logInfoTagged("liming", response.toString());
                try {
                    // getInt throws when the reply has no numeric code. The catch below then
                    // reports -1 with the fixed failure text, and so do a missing message and a
                    // transport error.
                    int code = response.getInt("code");
                    if (code == 0) {
                        if (callback != null) {
                            // The server's message is passed both as the success value and as the
                            // message, because this endpoint returns nothing else of use.
                            callback.onSuccess(response.getString("message"), response.getString("message"));
                        }
                    } else {
                        // Unlike the success branch, this call does not check callback for null,
                        // so a null callback fails here on any non-zero code.
                        callback.onFailure(code, response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(-1, "失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, "失败");
            }
        }, tag);
    }

    public void queryAttachments(String tag, JSONObject jsonObject, final ResultCallback<List<Attachment>> callback) {
        // The JSON object supplies the query parameters for a GET request without extra headers.
        // The list of attachments comes back in the top-level result array.
        String url = UrlHelper.getApiBaseUrl() + "contract/attachment/query";
        buildGetRequestNoHeaders(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils2.logInfoTagged("liming", response.toString());
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        // getJSONArray throws when result is missing or is not an array, and the
                        // outer catch reports that as -1 with the refresh-failure text.
                        JSONArray attachments = response.getJSONArray("result");
                        Gson gson = new Gson();
                        try {
                            // The array is re-serialised and handed to Gson with a TypeToken so
                            // that the generic List<Attachment> type survives erasure. A Gson
                            // failure is caught by the inner block and reported as -1 with the
                            // same text as a JSON failure.
                            List<Attachment> list = gson.fromJson(attachments.toString(), new com.google.gson.reflect.TypeToken<List<Attachment>>() {
                            }.getType());
                            callback.onSuccess(list, response.getString("message"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure(-1, "数据刷新失败");
                        }
                    } else {
                        callback.onFailure(code, response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(-1, "数据刷新失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors here carry error.toString() rather than getMessage(), so the
                // message is never null even when Volley sets no message.
                callback.onFailure(-1, error.toString());
            }
        }, tag);
    }

    public void audit(String tag, JSONObject jsonObject, final ResultCallback callback) {
        String url = UrlHelper.getApiBaseUrl() + "contract/audit";
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e(response.toString());
                // The parse key CONTRACT_AUDIT is also the one sign uses when isAudit is true, so
                // the two replies are read the same way.
                CustomResponse result = parseObjectResponse("CONTRACT_AUDIT", response);
                if (callback != null) {
                    // When the parser cannot read the reply, the raw response text becomes the
                    // failure message. The code is -1 in that case.
                    if (result == null) {
                        callback.onFailure(-1, response.toString());
                        return;
                    }
                    if (result.code == 0) {
                        // The success value is the integer code, which is always 0 on this branch,
                        // so callers learn only that the audit went through.
                        callback.onSuccess(result.code, result.message);
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No null check here, so a null callback throws on a transport error even though
                // the success path tolerates it.
                callback.onFailure(-1, error.getMessage());
            }
        };
        // The content type is set explicitly for the JSON body. A null retry policy is passed,
        // which leaves the timeout to the inherited builder.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        buildPostRequest(url, headers, null, jsonObject, objectListener, errorListener, tag);
    }

    public void startSealUsage(String tag, JSONObject jsonObject, final ResultCallback<String> callback) {
        // Starts a seal-usage session and returns its id. The body is the caller's JSON object as
        // given.
        String url = UrlHelper.getApiBaseUrl() + "seal/usage/start";
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils2.logInfo(response.toString());
                if (callback != null) {
                    // The reply is parsed only when someone is listening. A null callback skips
                    // parsing entirely.
                    CustomResponse result = parseObjectResponse("CONTRACT_SEAL_USAGE", response);
                    if (result == null) {
                        // An unreadable reply yields -1 with an empty message, unlike audit, which
                        // passes the raw text.
                        callback.onFailure(-1, "");
                        return;
                    }
                    if (result.code == 0) {
                        // optString returns an empty string when id is absent, and a missing
                        // result object also yields an empty string. Both cases fall through to
                        // the failure below with -1, so a success is only reported with a
                        // non-empty id.
                        String id = result.result != null ? result.result.optString("id") : "";
                        if (!TextUtils.isEmpty(id)) {
                            callback.onSuccess(id, result.message);
                        } else {
                            LogUtils2.logErrorTagged("liming", "没有返回id字段");
                            callback.onFailure(-1, "");
                        }
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // 10 * 60 * 1000 = 600000 ms, a ten-minute socket timeout. A max-retries value of 0 means
        // Volley sends the request once and does not resend it on timeout.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10 * 60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        buildPostRequest(url, headers, retryPolicy, jsonObject, objectListener, errorListener, tag);
    }

    public void sendPin(String tag, String contractId, String mobile, final ResultCallback callback) {
        // The callback is parked in the field before the request is built, so the listeners below
        // see it unless clearPinCallback or another sendPin call runs first.
        pinCallback = callback;
        String url = UrlHelper.getApiBaseUrl() + "contract/pin";
        HashMap<String, String> params = new HashMap<>();
        params.put("contractId", contractId);
        // The mobile number is optional. When it is empty, only contractId is posted.
        if(!TextUtils.isEmpty(mobile)){
            params.put("mobile", mobile);
        }
        Response.Listener<String> stringListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The string listener parses the body itself. A body that is not JSON leaves json
                // null, and that is reported as -1 with an empty message.
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json == null) {
                    if (pinCallback != null) {
                        pinCallback.onFailure(-1, "");
                    }
                    return;
                }
                Logger.e(json.toString());
                CustomResponse result = parseObjectResponse("CONTRACT_PIN", json);
                // A parse helper result of null produces no callback at all. Only a readable reply
                // reaches success or failure.
                if (pinCallback != null && result != null) {
                    if (result.code == 0) {
                        // On success the caller receives the parsed result object, not a boolean
                        // or string.
                        pinCallback.onSuccess(result.result, result.message);
                    } else {
                        pinCallback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pinCallback != null) {
                    pinCallback.onFailure(-1, error.getMessage());
                }
            }
        };
        // Posts the parameters as form fields through the inherited string request builder. No
        // extra headers are passed and there is no custom retry policy.
        buildPostStringRequest(url, null, params, stringListener, errorListener, tag);
    }

    public void sign(String tag, JSONObject jsonObject, final boolean isAudit, final ResultCallback callback) {
        // Replaces any pending sign callback. The earlier caller's reply, if still outstanding,
        // will now be delivered here instead.
        this.signCallback = callback;
        // isAudit selects the endpoint. For example, true gives base + "contract/auditsign" and
        // false gives base + "contract/sign". The same flag later selects the parse key.
        String url = isAudit ? UrlHelper.getApiBaseUrl() + "contract/auditsign" : UrlHelper.getApiBaseUrl() + "contract/sign";
        LogUtils2.logDebug("签名接口：" + url);
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("liming", "onResponse: " + response.toString());
                CustomResponse result;
                if (isAudit) {
                    // Parse keys follow the endpoint: CONTRACT_AUDIT for the audit signature,
                    // CONTRACT_SIGN otherwise.
                    result = parseObjectResponse("CONTRACT_AUDIT", response);
                } else {
                    result = parseObjectResponse("CONTRACT_SIGN", response);
                }
                // hasDetail defaults to true and is read from the top level of the reply, not from
                // result. A value that org.json cannot read as a boolean is logged and leaves the
                // default in place.
                boolean hasDetail = true;
                if (response.has("hasDetail")) {
                    try {
                        hasDetail = response.getBoolean("hasDetail");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (signCallback != null) {
                    if (result != null) {
                        if (result.code == 0) {
                            // The success value is the hasDetail flag, not the code, so callers
                            // branch on whether detail is available.
                            signCallback.onSuccess(hasDetail, result.message);
                        } else {
                            signCallback.onFailure(result.code, result.message);
                        }
                    }
                    // The field is cleared after any reply, including one the parser could not
                    // read. In that case nothing is delivered and the callback is dropped.
                    signCallback = null;
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (signCallback != null) {
                    // A transport error also clears the field, so at most one of the two listeners
                    // ever reaches a given callback.
                    signCallback.onFailure(-1, error.getMessage());
                    signCallback = null;
                }
            }
        };

        Map<String, String> headers = new HashMap<>();
        try {
            // The address value from the body, when present and non-empty, is copied into the
            // X-Address header. It stays in the body as well. getString throwing is only logged,
            // and the request is sent without the header.
            if (jsonObject.has("address") && !TextUtils.isEmpty(jsonObject.getString("address"))) {
                headers.put("X-Address", jsonObject.getString("address"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 200 * 1000 = 200000 ms, a 200-second timeout with no resend, applied to both the sign
        // and audit-sign endpoints.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(200 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        buildPostRequest(url, headers, retryPolicy, jsonObject,
                objectListener, errorListener, tag);
    }

    public void voice(String tag, final ResultCallback<Boolean> callback) {
        String url = UrlHelper.getApiBaseUrl() + "contract/voice";
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e(response.toString());
                // A reply the parser cannot read is ignored, with neither success nor failure
                // called. Only a readable reply reports back.
                CustomResponse result = parseObjectResponse("CONTRACT_VOICE", response);
                if (callback != null && result != null) {
                    if (result.code == 0) {
                        // The boolean is always true on success. It just marks that the voice
                        // request was accepted.
                        callback.onSuccess(true, result.message);
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFailure(-1, error.getMessage());
                }
            }
        };
        // An empty JSON object is sent as the body rather than null, so the POST carries "{}". No
        // headers and no retry policy are given.
        buildPostRequest(url, null, null, new JSONObject(), objectListener, errorListener, tag);
    }

    public void removeCopySend(String copySendId, final ResultCallback<Boolean> callback) {
        // The copy-send record's id is the path segment. No request tag is passed to postJson, so
        // this request is not grouped with the others.
        String url = UrlHelper.getApiBaseUrl() + "contract/copysend/remove/" + copySendId;
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils2.logInfo(response.toString());
                // The parse key is empty here. The same convention is used by the other endpoints
                // in this class that pass "".
                CustomResponse result = parseObjectResponse("", response);
                if (callback != null) {
                    if (result == null) {
                        // An unreadable reply is reported with the raw JSON text as its message.
                        callback.onFailure(-1, response.toString());
                        return;
                    }
                    if (result.code == 0) {
                        callback.onSuccess(true, result.message);
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called without a null check, unlike the success listener.
                callback.onFailure(-1, error.getMessage());
            }
        };
        // postJson gets a null body: the id travels only in the URL.
        postJson(url, null, objectListener, errorListener);
    }

    public void removeBusiness(String tag, String id, final ResultCallback callback) {
        // Deletes a business entity by id, sent as the form field entityId.
        String url = UrlHelper.getApiBaseUrl() + "business/remove";
        LogUtils2.logVerbose("删除合同url：" + url);
        Map<String, String> params = new HashMap<>();
        params.put("entityId", id);
        Response.Listener<String> stringListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils2.logInfo(response);
                // Returns before any parsing when nobody listens, so the reply is only logged.
                if (callback == null) {
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    // parseCodeResponse, not parseObjectResponse, is used with the key
                    // DRAFT_DELETE. Only code and message are read from its result.
                    CustomResponse result = parseCodeResponse("DRAFT_DELETE", jsonObject);
                    if (result != null) {
                        if (result.code == 0) {
                            callback.onSuccess(result.code, result.message);
                        } else {
                            callback.onFailure(result.code, result.message);
                        }
                    } else {
                        // Both a null parse result and an unparseable body end as -1 with an empty
                        // message.
                        callback.onFailure(-1, "");
                    }
                } else {
                    callback.onFailure(-1, "");
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        Map<String, String> headers = new HashMap<>();
        // The form content type matches the params map sent by the string request.
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        buildPostStringRequest(url, headers, params, stringListener, errorListener, tag);
    }

    /**
     * 人脸对比
     *
     * @param jsonObject
     * @param callback
     */
    public void checkFace(String tag, JSONObject jsonObject, final ResultCallback<String> callback) {
        String url = UrlHelper.getApiBaseUrl() + "user/face/check";
        // Sends the caller's JSON body to the face-check endpoint through the custom request
        // builder.
        buildCustomRequest(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils2.logInfoTagged("liming", response.toString());
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        if (callback != null) {
                            // The success value is the top-level facePhotoKey field, not something
                            // inside result. If that key or message is missing, getString throws
                            // and the catch reports the fixed face-check failure text.
                            callback.onSuccess(response.getString("facePhotoKey"), response.getString("message"));
                        }
                    } else {
                        // Non-zero codes are forwarded without a null check on callback.
                        callback.onFailure(code, response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(-1, "人脸对比失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, "人脸对比失败");
            }
        }, tag);
    }

    // 合同目录管理权限
    public void getCategoryPermission(String tag, String companyId, String mask, final ResultCallback<ArrayList<ContractCategory>> callback) {
        // Both values go out as query parameters of a GET. A null companyId or mask drops that
        // key, because org.json's put removes the key for a null value.
        JSONObject params = new JSONObject();
        try {
            params.put("companyId", companyId);
            params.put("mask", mask);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = UrlHelper.getApiBaseUrl() + "category/permission/category";
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e(response.toString());
                // The reply's result is expected to be an array, so the array parser is used with
                // the CATEGORY_PERMISSION_ROLE key.
                CustomArrayResponse result = parseArrayResponse("CATEGORY_PERMISSION_ROLE", response);
                // When the parser returns null, no callback is made.
                if (result != null) {
                    if (result.code == 0) {
                        // The empty list stays in place when result is null or Gson fails. A
                        // successful code therefore always delivers a non-null list, possibly
                        // empty.
                        ArrayList<ContractCategory> categoryRoles = new ArrayList<>();
                        if (result.result != null) {
                            Gson gson = new Gson();
                            try {
                                categoryRoles = gson.fromJson(result.result.toString(),
                                        new TypeToken<ArrayList<ContractCategory>>() {
                                        }.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess(categoryRoles, result.message);
                        }
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        buildGetRequestNoHeaders(url, params, objectListener, errorListener, tag);
    }

    public void getCategoryDetail(String tag, String catId, final ResultCallback<CategoryDetail> callback) {
        // Delegates with simple set to false, so the full category detail is requested.
        convertCategory(tag, catId, false, callback);
    }

    /**
     * @param tag
     * @param catId   目录id
     * @param simple
     * @param callback
     */
    public void convertCategory(String tag, String catId, boolean simple, final ResultCallback<CategoryDetail> callback) {
        String url = UrlHelper.getApiBaseUrl() + "category/convert";
        JSONObject params = new JSONObject();
        try {
            // The category id and the simple flag are sent as GET parameters. simple goes out as a
            // JSON boolean.
            params.put("id", catId);
            params.put("simple", simple);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils2.logInfoTagged("liming", response.toString());
                CustomResponse result = parseObjectResponse("CONTRACT_CATEGORY_DETAIL", response);
                if (callback != null) {
                    if (result == null) {
                        callback.onFailure(-1, response.toString());
                        return;
                    }
                    // Success needs both code 0 and a non-null result. A code-0 reply with no
                    // result falls to the else branch, which calls onFailure with code 0 and the
                    // server's message, so code 0 can reach onFailure here.
                    if (result.code == 0 && result.result != null) {
                        try {
                            Gson gson = new Gson();
                            CategoryDetail categoryDetail = gson.fromJson(result.result.toString(), new TypeToken<CategoryDetail>() {
                            }.getType());
                            callback.onSuccess(categoryDetail, result.message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils2.logErrorTagged("liming", "格式转换失败");
                            // A Gson conversion failure reports -1 with the exception's message,
                            // which may be null.
                            callback.onFailure(-1, e.getMessage());
                        }
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        buildGetRequestNoHeaders(url, params, listener, errorListener, tag);
    }

    public void getCompanyConfig(String tag, String companyId, final ResultCallback<JSONObject> callback) {
        String url = UrlHelper.getApiBaseUrl() + "company/config";
        JSONObject params = new JSONObject();
        try {
            // The company id is the only GET parameter.
            params.put("companyId", companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LogUtils2.logInfoTagged("liming", jsonObject.toString());
                // Returns early so that nothing is parsed when nobody is listening. The null check
                // repeated below is therefore always true.
                if (callback == null) {
                    return;
                }
                // The reply is checked with the AUTH_BASE_COMMIT parse key, but only its code and
                // message are used.
                CustomResponse response = parseObjectResponse("AUTH_BASE_COMMIT", jsonObject);
                if (response != null) {
                    if (response.code == 0) {
                        if (callback != null) {
                            // The whole raw reply object is handed over, not just result, so
                            // callers pick fields out of it themselves.
                            callback.onSuccess(jsonObject, response.message);
                        }
                    } else {
                        callback.onFailure(response.code, response.message);
                    }
                } else {
                    // An unreadable reply is reported as -1 with an empty message.
                    callback.onFailure(-1, "");
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        buildGetRequestNoHeaders(url, params, listener, errorListener, tag);
    }

    public void getTagList(String tag, String tenantId, final ResultCallback<ArrayList<TagBean>> callback) {
        // tenantId becomes a path segment. For example, tenantId "t1" gives base +
        // "contract/tag/list/t1". A null tenantId is formatted as the text "null".
        String url = UrlHelper.getApiBaseUrl() + String.format("contract/tag/list/%s", tenantId);
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply is logged only after the parser has read it. A null result produces
                // neither a log line nor a callback.
                CustomArrayResponse result = parseArrayResponse("CONTRACT_TAG_LIST", response);
                if (result != null) {
                    Logger.e(response.toString());
                    if (result.code == 0) {
                        ArrayList<TagBean> tags = new ArrayList<>();
                        Gson gson = new Gson();
                        try {
                            // A null result makes result.result.toString() throw a
                            // NullPointerException, which is caught along with Gson errors. Either
                            // way the empty list above is delivered as a success.
                            tags = gson.fromJson(result.result.toString(),
                                    new TypeToken<ArrayList<TagBean>>() {
                                    }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onSuccess(tags, result.message);
                        }
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors can have a null message, so the error's toString is used instead
                // to give the caller some text.
                callback.onFailure(-1, error.getMessage() == null ? error.toString() : error.getMessage());
            }
        };
        buildGetRequestNoHeaders(url, null, objectListener, errorListener, tag);
    }

    public void getConfigDetail(String tag, String configId, final ResultCallback<ContractDraft> callback) {
        // The config id is a path segment, and the GET carries no parameters. The reply is read as
        // a ContractDraft, the same bean getDraft returns.
        String url = UrlHelper.getApiBaseUrl() + String.format("contract/config/%s", configId);
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e(response.toString());
                CustomResponse result = parseObjectResponse("CONFIG_DETAIL", response);
                if (callback != null) {
                    if (result == null) {
                        callback.onFailure(-1, response.toString());
                        return;
                    }
                    // As in convertCategory, code 0 without a result ends in onFailure with code
                    // 0.
                    if (result.code == 0 && result.result != null) {
                        try {
                            Gson gson = new Gson();
                            ContractDraft draft = gson.fromJson(result.result.toString(), new TypeToken<ContractDraft>() {
                            }.getType());
                            callback.onSuccess(draft, result.message);
                        } catch (Exception e) {
                            LogUtils2.logErrorTagged("liming", "格式转换失败");
                            callback.onFailure(-1, e.getMessage());
                        }
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        buildGetRequestNoHeaders(url, null, objectListener, errorListener, tag);
    }

    public void getContract(String tag, String id, ResultCallback<Contract> callback) {
        // Delegates with a null tenantId, which makes getContractDetail send no parameters.
        getContractDetail(tag, id, null, callback);
    }

    public void getContractDetail(String tag, String id, String tenantId, final ResultCallback<Contract> callback) {
        // The contract id is appended directly as a path segment.
        String url = UrlHelper.getApiBaseUrl() + "contract/" + id;
        JSONObject params = new JSONObject();
        try {
            // A null tenantId removes the key, but the object is only sent when tenantId is
            // non-empty anyway.
            params.put("tenantId", tenantId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils2.logInfoTagged("liming", response.toString());
                CustomResponse result = parseObjectResponse("CONTRACT_DETAIL", response);
                if (result != null) {
                    if (result.code == 0) {
                        // Starts from an empty Contract, so a missing result or a Gson failure
                        // still delivers a non-null, unfilled contract as a success.
                        Contract contract = new Contract();
                        if (result.result != null) {
                            Gson gson = new Gson();
                            try {
                                contract = gson.fromJson(result.result.toString(),
                                        new TypeToken<Contract>() {
                                        }.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                                // ContractBizHandler.this.tag is needed because the method's tag
                                // parameter hides the field inside this listener.
                                Log.e(ContractBizHandler.this.tag, "onResponse: ");
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess(contract, result.message);
                        }
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        // Parameters are sent only for a non-empty tenantId, so the same URL serves both the
        // tenant and the no-tenant case.
        buildGetRequestNoHeaders(url, TextUtils.isEmpty(tenantId) ? null : params, objectListener, errorListener, tag);
    }

    /**
     * 获取草稿
     *
     * @param id
     * @param type
     * @param callback
     */
    public void getDraft(String tag, String id, final String type, boolean isResend, final ResultCallback<ContractDraft> callback) {
        String url;
        // isResend picks both the path and, further down, the HTTP method. For id "42", resend
        // gives base + "contract/resend/data/42" and is POSTed, while otherwise base +
        // "business/draft/42" is fetched by GET.
        if (isResend) {
            url = UrlHelper.getApiBaseUrl() + String.format("contract/resend/data/%s", id);
        } else {
            url = UrlHelper.getApiBaseUrl() + String.format("business/draft/%s", id);
        }
        JSONObject param = new JSONObject();
        try {
            // type is added only when non-empty. An empty type sends an empty object.
            if (!TextUtils.isEmpty(type)) {
                param.put("type", type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e(response.toString());
                CustomResponse result = parseObjectResponse("CONTRACT_DRAFT_DETAIL_NEW", response);
                if (callback != null) {
                    if (result == null) {
                        callback.onFailure(-1, response.toString());
                        return;
                    }
                    // Success requires both code 0 and a result. A code-0 reply without a result
                    // reaches onFailure with code 0.
                    if (result.code == 0 && result.result != null) {
                        try {
                            Gson gson = new Gson();
                            ContractDraft draft = gson.fromJson(result.result.toString(), new TypeToken<ContractDraft>() {
                            }.getType());
                            callback.onSuccess(draft, result.message);
                        } catch (Exception e) {
                            LogUtils2.logErrorTagged("liming", "格式转换失败");
                            callback.onFailure(-1, e.getMessage());
                        }
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        if (isResend) {
            // The resend form is fetched with a POST whose body is the same type object. No
            // headers or retry policy are passed.
            buildPostRequest(url, null, null, param, objectListener, errorListener, tag);
        } else {
            buildGetRequestNoHeaders(url, param, objectListener, errorListener, tag);
        }
    }

    public void getBusinessList(String tag, JSONObject jsonObject, final ObjectCallback<ArrayList<ContractListEntity>> callback) {
        // The filter object is used as-is for the GET query of the business list.
        String url = UrlHelper.getApiBaseUrl() + "business/list";
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e(response.toString());
                // The list endpoint is read with the array parser under the BUSINESS_FILTER key. A
                // null parse result yields no callback.
                CustomArrayResponse result = parseArrayResponse("BUSINESS_FILTER", response);
                if (result != null) {
                    if (result.code == 0) {
                        // Starts empty, so a null result or a Gson failure delivers an empty list
                        // as a success.
                        ArrayList<ContractListEntity> items = new ArrayList<>();
                        if (result.result != null) {
                            Gson gson = new Gson();
                            try {
                                items = gson.fromJson(result.result.toString(),
                                        new TypeToken<ArrayList<ContractListEntity>>() {
                                        }.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (callback != null) {
                            // ObjectCallback also receives result.page, the paging data from the
                            // array parser, so callers can tell whether more pages exist.
                            callback.onSuccess(items, result.page, result.message);
                        }
                    } else {
                        // Non-zero codes reach the callback without the null check used on
                        // success.
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        buildGetRequestNoHeaders(url, jsonObject, objectListener, errorListener, tag);
    }

    public void getCopySendList(String id, final ResultCallback<ArrayList<ContractCopySendBean>> callback) {
        // This method has no tag parameter and passes none to the request helper, so the request
        // is not grouped with the caller's other requests.
        String url = UrlHelper.getApiBaseUrl() + "contract/copysend/list";
        JSONObject params = new JSONObject();
        try {
            params.put("contractId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils2.logInfoTagged("info", response.toString());
                // The array parser is used with an empty key. A null parse result ends without any
                // callback.
                CustomArrayResponse result = parseArrayResponse("", response);
                if (result != null) {
                    if (result.code == 0) {
                        // A null result or a failed conversion leaves this empty list, which is
                        // still delivered as a success.
                        ArrayList<ContractCopySendBean> copySends = new ArrayList<>();
                        if (result.result != null) {
                            Gson gson = new Gson();
                            try {
                                copySends = gson.fromJson(result.result.toString(),
                                        new TypeToken<ArrayList<ContractCopySendBean>>() {
                                        }.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                                // With no tag parameter in scope, this tag refers to the class's
                                // log-tag field.
                                Log.e(tag, "onResponse: ");
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess(copySends, result.message);
                        }
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        // getJsonRequest takes the contractId parameter and both listeners but no tag.
        getJsonRequest(url, params, objectListener, errorListener);
    }

    //获取人脸签署结果
    public void getFaceSignResult(String tag, String activityId, final ResultCallback<String> callback) {
        String url = UrlHelper.getApiBaseUrl() + "contract/face/result";
        JSONObject params = new JSONObject();
        try {
            // The activity id is the only GET parameter.
            params.put("activityId", activityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e(response.toString());
                // The getFaceSignUrl parse key is shared with getFaceThirdUrl.
                CustomResponse result = parseObjectResponse("getFaceSignUrl", response);
                if (result != null) {
                    if (result.code == 0) {
                        // The value is read from the top-level result field and cast to String.
                        // opt returns null when the key is absent, so a missing result delivers a
                        // null string as a success.
                        String url = (String) response.opt("result");
                        // The message passed on success is result.errorMsg, not result.message as
                        // in most methods here.
                        callback.onSuccess(url, result.errorMsg);
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        buildGetRequestNoHeaders(url, params, objectListener, errorListener, tag);
    }

    //第三方人脸认证URL
    public void getFaceThirdUrl(String tag, String activityId, String draftsmanId, String channel, boolean alipayInstalled, boolean livenessAccessed, final ResultCallback<String> callback) {
        String url = UrlHelper.getApiBaseUrl() + "contract/face/third/url";
        JSONObject params = new JSONObject();
        try {
            params.put("activityId", activityId);
            // The JSON keys draftmanId and livinessAccessed are sent exactly as spelled here, and
            // they differ from the argument names. Matching the argument names would change the
            // request the server receives.
            params.put("draftmanId", draftsmanId);
            // The two flags go out as JSON booleans next to the channel string, all as GET
            // parameters.
            params.put("alipayInstalled", alipayInstalled);
            params.put("channel", channel);
            params.put("livinessAccessed", livenessAccessed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e(response.toString());
                CustomResponse result = parseObjectResponse("getFaceSignUrl", response);
                if (result != null) {
                    if (result.code == 0) {
                        // As in getFaceSignResult, the top-level result is cast to String, and a
                        // missing key gives null.
                        String url = (String) response.opt("result");
                        callback.onSuccess(url, result.message);
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        buildGetRequestNoHeaders(url, params, objectListener, errorListener, tag);
    }

    public void getSealExceptionList(String tag, String id, final ResultCallback<SealExceptionListBean> callback) {
        String url = UrlHelper.getApiBaseUrl() + "seal/exp/list";
        JSONObject params = new JSONObject();
        try {
            // The argument is sent as businessId, not id.
            params.put("businessId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils2.logInfoTagged("liming", response.toString());
                if (callback == null) {
                    return;
                }
                // Parsed with an empty key after an early return when no callback is set.
                CustomResponse result = parseObjectResponse("", response);
                if (result != null) {
                    if (result.code == 0) {
                        try {
                            Gson gson = new Gson();
                            // A null result throws inside the try, so a code-0 reply without
                            // result ends in onFailure(-1, exception message) rather than a
                            // success.
                            SealExceptionListBean bean = gson.fromJson(result.result.toString(), new TypeToken<SealExceptionListBean>() {
                            }.getType());
                            callback.onSuccess(bean, result.message);
                        } catch (Exception e) {
                            callback.onFailure(-1, e.getMessage());
                        }
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                } else {
                    // An unreadable reply is reported as -1 with an empty message.
                    callback.onFailure(-1, "");
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        buildGetRequestNoHeaders(url, params, objectListener, errorListener, tag);
    }

    /**
     * 查询印章名称
     *
     * @param sealId
     * @param callback
     */
    public void getSealInfo(String tag, String sealId, final ResultCallback callback) {
        String url = UrlHelper.getApiBaseUrl() + "seal/category/sealinfo";
        JSONObject params = new JSONObject();
        try {
            // The seal id goes out under the key id through a string request with parameters but
            // no headers.
            params.put("id", sealId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<String> response = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils2.logInfo(s.toString());
                try {
                    // The body is parsed inside the try, so a non-JSON body lands in the catch
                    // below and is reported as -1 with the raw body text.
                    CustomResponse result = parseObjectResponse("", new JSONObject(s));
                    if (callback != null) {
                        if (result == null) {
                            callback.onFailure(-1, s);
                            return;
                        }
                        if (result.code == 0 && result.result != null) {
                            // Success is reported only when sealName is present. A code-0 reply
                            // that has a result without sealName calls neither onSuccess nor
                            // onFailure.
                            if (result.result.has("sealName"))
                                callback.onSuccess(result.result.getString("sealName"), result.message);
                        } else {
                            callback.onFailure(result.code, result.message);
                        }
                    }
                } catch (JSONException e) {
                    // This catch also covers getString failing on a sealName that exists but
                    // cannot be read as a string.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(-1, s);
                    }
                }

            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(-1, volleyError.getMessage());
            }
        };
        // getStringWithHeaders receives null headers, the parameters and the tag.
        getStringWithHeaders(url, null, params, response, error, tag);
    }

    /**
     * 验证印章签名是否正确
     *
     * @param jsonObject
     * @param callback
     */
    public void validateSealSignature(String tag, JSONObject jsonObject, final ResultCallback callback) {
        String url = UrlHelper.getApiBaseUrl() + "seal/signature/validate";
        // The log line says "signature interface", but the URL is the seal-signature validation
        // endpoint.
        LogUtils2.logDebug("签名接口：" + url);
        buildCustomRequest(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback == null) {
                    return;
                }
                LogUtils2.logInfoTagged("getSealSignatureValidate", response.toString());
                // This reply is read with the string parser, so result here is a JSON string
                // rather than an object.
                CustomStringResponse result = parseStringResponse("SEAL_SIGNATURE_VALIDATE", response);
                if (result != null) {
                    if (result.code == 0) {
                        Seal seal = null;
                        if (result.result != null) {
                            Gson gson = new Gson();
                            try {
                                // Gson parses that string directly into a Seal. A conversion
                                // failure is only logged, so seal stays null.
                                seal = gson.fromJson(result.result, new TypeToken<Seal>() {
                                }.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Success can therefore deliver a null Seal when result is absent or
                        // cannot be converted, so callers must handle null.
                        callback.onSuccess(seal, result.message);
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                } else {
                    // An unreadable reply gives -1 with an empty message.
                    callback.onFailure(-1, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        }, tag);
    }

    public void getSealHistory(String tag, String sealId, final ResultCallback<String> callback) {
        // The seal id is concatenated into the query string without encoding, and the GET carries
        // no parameters object.
        String url = UrlHelper.getApiBaseUrl() + "seal/history/get?sealId=" + sealId;
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e(response.toString());
                CustomResponse result = parseObjectResponse("SignatureLastSize", response);
                if (result != null) {
                    if (result.code == 0) {
                        // The top-level result is cast to String and may be null when absent. The
                        // message comes from errorMsg, as in getFaceSignResult.
                        String size = (String) response.opt("result");
                        callback.onSuccess(size, result.errorMsg);
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        buildGetRequestNoHeaders(url, null, objectListener, errorListener, tag);
    }

    public void uploadTemplateDocument(String tag, String templateId, int pageSize, final ResultCallback<TemplateItem> callback) {
        String url = UrlHelper.getApiBaseUrl() + "document/upload/template";
        Map<String, String> params = new HashMap<>();
        // Only templateId is posted as a form field.
        params.put("templateId", templateId);
        Response.Listener<String> stringListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils2.logInfo(s);
                if (callback != null) {
                    JSONObject json;
                    try {
                        // A body that is not JSON is reported with the raw text as its message,
                        // before any parsing helper runs.
                        json = new JSONObject(s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(-1, s);
                        return;
                    }
                    CustomResponse result = parseObjectResponse("CONTRACT_TEMPLATE_DETAIL", json);
                    if (result == null) {
                        callback.onFailure(-1, s);
                        return;
                    }
                    // Code 0 without a result reaches onFailure with code 0. A Gson failure is
                    // reported as -1 with the raw body.
                    if (result.code == 0 && result.result != null) {
                        try {
                            Gson gson = new Gson();
                            TemplateItem item = gson.fromJson(
                                    result.result.toString(),
                                    new TypeToken<TemplateItem>() {
                                    }.getType());
                            item.setPageSize(7);
                            callback.onSuccess(item, result.message);
                        } catch (Exception e) {
                            callback.onFailure(-1, s);
                        }
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        // postStringWithParams gets neither headers nor the tag, so this request is not grouped
        // with the caller's other requests.
        postStringWithParams(url, params, stringListener, errorListener);
    }

    public void getAvailableTemplates(String tag, String companyId, boolean fromPersonal, String searchStr, final ResultCallback<ArrayList<Template>> callback) {
        // fromPersonal switches between the user-level and the company-level template list.
        String url = UrlHelper.getApiBaseUrl() + (fromPersonal ? "template/user/personalavailable" : "template/available");
        JSONObject params = new JSONObject();
        try {
            // getThumb is always false here, so the request never asks for thumbnails.
            params.put("getThumb", false);
            if (!fromPersonal) {
                // companyId is only sent for the company list. The personal endpoint gets no
                // company.
                params.put("companyId", companyId);
            }
            // The search text goes out as tags. A null searchStr drops the key, because org.json's
            // put removes the key for a null value.
            params.put("tags", searchStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback == null) {
                    return;
                }
                LogUtils2.logInfo(response.toString());
                CustomArrayResponse result = parseArrayResponse("CONTRACT_TEMPLATE_LIST", response);
                if (result != null) {
                    if (result.code == 0) {
                        ArrayList<Template> list;
                        try {
                            Gson gson = new Gson();
                            // A null result throws inside this try and, like a Gson failure, leads
                            // to an empty list that is still reported as success.
                            list = gson.fromJson(result.result.toString(), new TypeToken<ArrayList<Template>>() {
                            }.getType());
                        } catch (Exception e) {
                            list = new ArrayList<>();
                            e.printStackTrace();
                        }
                        callback.onSuccess(list, result.message);
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                } else {
                    // A reply the array parser cannot read is reported as -1 with an empty
                    // message.
                    callback.onFailure(-1, "");
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        buildGetRequestNoHeaders(url, params, objectListener, errorListener, tag);
    }

    public void getTemplateTags(String tag, String companyId, boolean fromPersonal, final ResultCallback<ArrayList<TempleteTag>> callback) {
        // In personal mode companyId is ignored and the user-level tag endpoint is used.
        // Otherwise companyId becomes a path segment.
        String url = UrlHelper.getApiBaseUrl() + (fromPersonal ? "template/tplTag/user/private/available" : String.format("template/tplTag/%s", companyId));
        JSONObject params = new JSONObject();
        try {
            // Every request asks only for tags in the ENABLED state, in both modes.
            params.put("state", "ENABLED");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback == null) {
                    return;
                }
                LogUtils2.logInfo(response.toString());
                // Read with the array parser under the TEMPLETE_TAG key, spelled as the key is
                // used.
                CustomArrayResponse result = parseArrayResponse("TEMPLETE_TAG", response);
                if (result != null) {
                    if (result.code == 0) {
                        ArrayList<TempleteTag> list;
                        try {
                            Gson gson = new Gson();
                            list = gson.fromJson(result.result.toString(), new TypeToken<ArrayList<TempleteTag>>() {
                            }.getType());
                        } catch (Exception e) {
                            // A null result or a Gson failure turns into an empty list delivered
                            // as success.
                            list = new ArrayList<>();
                            e.printStackTrace();
                        }
                        callback.onSuccess(list, result.message);
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                } else {
                    callback.onFailure(-1, "");
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        buildGetRequestNoHeaders(url, params, objectListener, errorListener, tag);
    }

    public void getNextActivity(String tag, String tenantId, String entityId, final ResultCallback<ContractNextActivityBean> callback) {
        String url = UrlHelper.getApiBaseUrl() + "business/nextactivity";
        JSONObject params = new JSONObject();
        try {
            // Both ids are sent as GET parameters. A null value drops its key.
            params.put("tenantId", tenantId);
            params.put("entityId", entityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The raw reply is logged at error level before the callback check, so it is
                // logged even when no one listens.
                LogUtils2.logErrorTagged("liming", jsonObject.toString());
                if (callback == null) {
                    return;
                }
                CustomResponse response = parseObjectResponse("", jsonObject);
                if (response != null) {
                    if (response.code == 0) {
                        try {
                            Gson gson = new Gson();
                            // A null result throws inside the try and is reported as -1 with an
                            // empty message, the same as a Gson failure.
                            ContractNextActivityBean bean = gson.fromJson(response.result.toString(), new TypeToken<ContractNextActivityBean>() {
                            }.getType());
                            callback.onSuccess(bean, response.message);
                        } catch (Exception e) {
                            callback.onFailure(-1, "");
                        }
                    } else {
                        callback.onFailure(response.code, response.message);
                    }
                } else {
                    callback.onFailure(-1, "");
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        buildGetRequestNoHeaders(url, params, objectListener, errorListener, tag);
    }

    public void checkNeedRealname(String tag, String id, final ResultCallback<Boolean> callback) {
        String url = UrlHelper.getApiBaseUrl() + "company/needrealname";
        JSONObject params = new JSONObject();
        try {
            // The argument is sent as companyId.
            params.put("companyId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils2.logInfo(response.toString());
                CustomResponse result = parseObjectResponse("CONTRACT_AUTH_REQUEST", response);
                if (callback != null) {
                    if (result == null) {
                        callback.onFailure(-1, response.toString());
                        return;
                    }
                    if (result.code == 0 && result.result != null) {
                        // optBoolean defaults to true, so a result without needRealname is treated
                        // as requiring real-name verification.
                        boolean needRealname = result.result.optBoolean("needRealname", true);
                        callback.onSuccess(needRealname, result.message);
                    } else {
                        // Code 0 with no result reaches onFailure with code 0.
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        buildGetRequestNoHeaders(url, params, objectListener, errorListener, tag);
    }

    public void presign(String tag, final ResultCallback<Boolean> callback) {
        String url = UrlHelper.getApiBaseUrl() + "contract/presign";
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils2.logInfo(response.toString());
                Log.e("liming", "onResponse: " + response.toString());
                // The PRESIGN key is used. A reply the parser cannot read produces no callback.
                CustomResponse result = parseObjectResponse("PRESIGN", response);
                if (callback != null && result != null) {
                    if (result.code == 0) {
                        callback.onSuccess(true, result.message);
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFailure(-1, error.getMessage());
                }
            }
        };
        // The POST has no body, no extra headers, and the same 200-second, no-resend policy as
        // sign.
        buildPostRequest(url, null, new DefaultRetryPolicy(200 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT), null, objectListener, errorListener, tag);
    }

    public void getCertDetail(String tag, String contractId, String certId, final ResultCallback<CertDetailBean> callback) {
        // Only forwards to fetchCertDetail with the same arguments.
        fetchCertDetail(tag, contractId, certId, callback);
    }

    public void fetchCertDetail(String tag, String contractId, String certId, final ResultCallback<CertDetailBean> callback) {
        // The certificate id is the path segment. The contract id travels separately as a GET
        // parameter.
        String url = UrlHelper.getApiBaseUrl() + "signcert/detail/" + certId;
        JSONObject params = new JSONObject();
        try {
            params.put("contractId", contractId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils2.logInfoTagged("liming", response.toString());
                // The reply is parsed with the CONTRACT_DETAIL key, the same key getContractDetail
                // uses.
                CustomResponse result = parseObjectResponse("CONTRACT_DETAIL", response);
                if (result != null) {
                    if (result.code == 0) {
                        // An empty bean is kept when result is null or Gson fails, so a code-0
                        // reply always delivers a non-null bean.
                        CertDetailBean bean = new CertDetailBean();
                        if (result.result != null) {
                            Gson gson = new Gson();
                            try {
                                bean = gson.fromJson(result.result.toString(),
                                        new TypeToken<CertDetailBean>() {
                                        }.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(ContractBizHandler.this.tag, "onResponse: ");
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess(bean, result.message);
                        }
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        // contractId is sent only when non-empty; otherwise the request goes without parameters.
        buildGetRequestNoHeaders(url, TextUtils.isEmpty(contractId) ? null : params, objectListener, errorListener, tag);
    }

    public void getUkeyData(String tag, String activityId, final ResultCallback<String> callback) {
        // The activity id is a path segment. The full URL is logged at error level before the
        // request is sent.
        String url = UrlHelper.getApiBaseUrl() + String.format("contract/ukey/getdata/%s", activityId);
        LogUtils2.logError(url);
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils2.logInfoTagged("liming", response.toString());
                if (callback == null) {
                    return;
                }
                CustomResponse result = parseObjectResponse("", response);
                if (result != null) {
                    if (result.code == 0) {
                        try {
                            // The caller gets the result object re-serialised as JSON text. A null
                            // result throws and is reported as -1 with the exception's message.
                            callback.onSuccess(result.result.toString(), result.message);
                        } catch (Exception e) {
                            callback.onFailure(-1, e.getMessage());
                        }
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                } else {
                    callback.onFailure(-1, "");
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        buildGetRequestNoHeaders(url, null, objectListener, errorListener, tag);
    }

    /***************************** 上传记录名称 接口 *****************************/
    public void recordSignupPre(String tag, JSONObject jsonObject, final ResultCallback callback) {
        // Unlike the rest of the class, this request goes to the passport base URL instead of the
        // API base.
        String url = UrlHelper.getPassportUrl() + "signup/pre/record";
        LogUtils2.logDebug("签名接口：" + url);
        buildCustomRequest(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback == null) {
                    return;
                }
                LogUtils2.logInfoTagged("recordUserName", response.toString());
                // Read with the string parser under SIGNUP_PRE_RECORD. On success the raw reply
                // object is passed on, not the parsed result.
                CustomStringResponse result = parseStringResponse("SIGNUP_PRE_RECORD", response);
                if (result != null) {
                    if (result.code == 0) {
                        if (callback != null) {
                            callback.onSuccess(response, result.message);
                        }
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                } else {
                    callback.onFailure(-1, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        }, tag);
    }

    public void clearSignCallback() {
        // Dropping the field means any sign reply still in flight is consumed without reaching a
        // callback, because both sign listeners check the field for null.
        if (signCallback != null) {
            signCallback = null;
        }
    }

    public void clearPinCallback() {
        // After this, a pending sendPin reply is parsed but delivered to no one, since every
        // pinCallback use is guarded by a null check.
        if (pinCallback != null) {
            pinCallback = null;
        }
    }

    public void saveContractConfig(String tag, JSONObject jsonObject, final ResultCallback callback) {
        String url = UrlHelper.getApiBaseUrl() + "contract/config";
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e(response.toString());
                // Parsed under CONTRACT_CONFIG. An unreadable reply is reported with its raw text.
                CustomResponse result = parseObjectResponse("CONTRACT_CONFIG", response);
                if (callback != null) {
                    if (result == null) {
                        callback.onFailure(-1, response.toString());
                        return;
                    }
                    if (result.code == 0) {
                        // The success value is the integer code, always 0 on this branch.
                        callback.onSuccess(result.code, result.message);
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        Map<String, String> headers = new HashMap<>();
        // The JSON body is sent with an explicit content type and the builder's default retry
        // policy.
        headers.put("Content-Type", "application/json");
        buildPostRequest(url, headers, null, jsonObject, objectListener, errorListener, tag);
    }

    public void saveDraft(String tag, JSONObject jsonObject, final ResultCallback<ContractDraft> callback) {
        String url = UrlHelper.getApiBaseUrl() + "business/draft";
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils2.logInfoTagged("liming", response.toString());
                // Parsed with an empty key. A null parse result yields no callback.
                CustomResponse result = parseObjectResponse("", response);
                if (result != null) {
                    if (result.code == 0) {
                        // An empty draft is kept when result is null or Gson fails, so a code-0
                        // reply always delivers a non-null draft.
                        ContractDraft draft = new ContractDraft();
                        if (result.result != null) {
                            Gson gson = new Gson();
                            try {
                                draft = gson.fromJson(result.result.toString(),
                                        new TypeToken<ContractDraft>() {
                                        }.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess(draft, result.message);
                        }
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // Same ten-minute (600000 ms), single-attempt policy as startSealUsage.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10 * 60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        buildPostRequest(url, headers, retryPolicy, jsonObject, objectListener, errorListener, tag);
    }

    public void addSealHistory(String tag, String sealId, String sealStyle, final ResultCallback<Boolean> callback) {
        // The POST has no body; sealId and sealStyle travel in the query string.
        String url = UrlHelper.getApiBaseUrl() + "seal/history/add?sealId=" + sealId + "&sealStyle=" + sealStyle;
        Response.Listener<JSONObject> objectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e(response.toString());
                // Shares the SignatureLastSize parse key with getSealHistory. A reply the parser
                // cannot read produces no callback.
                CustomResponse result = parseObjectResponse("SignatureLastSize", response);
                if (result != null) {
                    if (result.code == 0) {
                        // Success reports true with errorMsg as the message, matching
                        // getSealHistory.
                        callback.onSuccess(true, result.errorMsg);
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        // No headers, retry policy or body are passed, so only the URL carries data.
        buildPostRequest(url, null, null, null, objectListener, errorListener, tag);
    }

    public void sendContract(String tag, String entityId, final ResultCallback callback) {
        // The entity id becomes the path segment of the send endpoint.
        String url = UrlHelper.getApiBaseUrl() + String.format("contract/send/%s", entityId);
        Response.Listener<String> stringListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.e(s);
                if (callback != null) {
                    JSONObject json;
                    try {
                        // A body that is not JSON is reported with the raw text. So is a reply the
                        // parser cannot read.
                        json = new JSONObject(s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(-1, s);
                        return;
                    }
                    CustomResponse result = parseObjectResponse("", json);
                    if (result == null) {
                        callback.onFailure(-1, s);
                        return;
                    }
                    if (result.code == 0) {
                        callback.onSuccess(result.code, result.message);
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        // The form content type is set even though params is null, so the POST carries no form
        // fields.
        buildPostStringRequest(url, headers, null, stringListener, errorListener, tag);
    }

    public void sendInvalidContract(String tag, String entityId, String reason, boolean deleteDoc, String title, String documentId, final ResultCallback callback) {
        String url = UrlHelper.getApiBaseUrl() + "contract/invalid/send";
        Map<String,String> params = new HashMap<>();
        params.put("contractId", entityId);
        params.put("invalidReason", reason);
        // deleteDoc is posted as the text "true" or "false".
        params.put("deleteDoc", String.valueOf(deleteDoc));
        // title and documentId are posted as given. Whether a null map value is sent depends on
        // the inherited builder.
        params.put("title", title);
        params.put("documentId", documentId);
        Response.Listener<String> stringListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (callback == null) {
                    return;
                }
                LogUtils2.logInfoTagged("liming", s);
                JSONObject json = null;
                try {
                    // A non-JSON body only logs here, and the null object is still handed to the
                    // parser below.
                    json = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Parsed under CONTACT_ADD. On success the raw reply object is passed back to the
                // caller.
                CustomResponse result = parseObjectResponse("CONTACT_ADD", json);
                if (result != null) {
                    if (result.code == 0) {
                        callback.onSuccess(json, result.message);
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                } else {
                    callback.onFailure(-1, "");
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        };
        Map<String,String> headers = new HashMap<>();
        // The auth header is read from preferences under TOKEN on every call, so a token stored
        // later is picked up without rebuilding this handler.
        headers.put("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
        headers.put("X-Client", "android");
        // X-Client and the form content type are set here in addition to whatever the inherited
        // builder adds.
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        buildPostStringRequest(url, headers, params, stringListener, errorListener, tag);
    }

    public void uploadAttachment(final String path, Map<String, String> params, ResultCallback<Attachment> callback, ProgressListener progressListener, CompositeDisposable compositeDisposables) {
        // The attachment endpoint is called through FileUploader's Rx upload, not through Volley.
        String url = UrlHelper.getApiBaseUrl() + "contract/attachment/add";
        // The subscription is added to the caller's CompositeDisposable, so disposing that
        // container cancels delivery. The upload receives the path, the literal "file", the extra
        // params and the progress listener.
        compositeDisposables.add(FileUploader.getInstance().uploadFileRx(url, path, "file", params, progressListener).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (callback == null) {
                    return;
                }
                LogUtils2.logInfo(s);
                JSONObject object = null;
                try {
                    object = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Parsed under IDCARD_UPLOAD. A reply the parser cannot read produces no callback.
                CustomResponse result = parseObjectResponse("IDCARD_UPLOAD", object);
                if (result != null) {
                    if (result.code == 0) {
                        if (result.result != null) {
                            try {
                                Gson gson = new Gson();
                                Attachment attachment = gson.fromJson(result.result.toString(),
                                        new TypeToken<Attachment>() {
                                        }.getType());
                                callback.onSuccess(attachment, result.message);
                            } catch (Exception e) {
                                e.printStackTrace();

                                callback.onFailure(-1, "");
                            }
                        } else {
                            // Code 0 without a result object counts as a failure, -1 with an empty
                            // message.
                            callback.onFailure(-1, "");
                        }
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any upload error reaches the callback as -1 with an empty message, and the
                // throwable is not passed on.
                callback.onFailure(-1, "");
            }
        }));
    }

    public void uploadDocument(String type, String path, ProgressListener progressListener, final ResultCallback<Document> callback) {
        String url = UrlHelper.getApiBaseUrl() + "document/upload";
        // This upload uses an OkHttp Callback, not an Rx stream, so nothing is returned for the
        // caller to cancel.
        FileUploader.getInstance().uploadFile(url, type, path, progressListener, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An I/O failure is reported without a null check, unlike onResponse, which
                // returns early when callback is null.
                callback.onFailure(-1, "");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (callback == null) {
                    return;
                }
                // string() reads the whole body. A response body can only be consumed once.
                String responseBody = response.body().string();
                LogUtils2.logInfo(responseBody);
                JSONObject object = null;
                try {
                    object = new JSONObject(responseBody);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(-1, "");
                }
                // Parsed under UPLOAD_DOCUMENT. A reply the parser cannot read is reported as -1
                // with an empty message.
                CustomResponse result = parseObjectResponse("UPLOAD_DOCUMENT", object);
                if (result != null) {
                    if (result.code == 0) {
                        try {
                            Gson gson = new Gson();
                            // A null result throws inside this try, so it is reported with the
                            // conversion-failure text, like a Gson error.
                            Document document = gson.fromJson(result.result.toString(),
                                    new TypeToken<Document>() {
                                    }.getType());
                            callback.onSuccess(document, result.message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure(-1, "格式转换异常");
                        }
                    } else {
                        callback.onFailure(result.code, result.message);
                    }
                } else {
                    callback.onFailure(-1, "");
                }
            }
        });
    }

    public Disposable uploadImageAfterSeal(String prefix, Map<String, String> params, String[] paths, ProgressListener progressListener, final ResultCallback callback) {
        // Uploads several image paths with a prefix and extra params, then reports only success or
        // failure.
        String url = UrlHelper.getApiBaseUrl() + "seal/doc/after/upload";
        // The Disposable is returned, not stored, so the caller owns it and must dispose it to
        // stop delivery.
        return FileUploader.getInstance().uploadImagesWithPrefix(url, prefix, params, paths, progressListener)
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   if (callback == null) {
                                       return;
                                   }
                                   LogUtils2.logInfoTagged("liming", s);
                                   JSONObject object = null;
                                   try {
                                       object = new JSONObject(s);
                                   } catch (JSONException e) {
                                       e.printStackTrace();
                                   }
                                   // parseCodeResponse is used under UPLOAD_IMAGE_PASS_BACK, so
                                   // only code and message are looked at. A non-JSON body gives it
                                   // a null object.
                                   CustomResponse result = parseCodeResponse("UPLOAD_IMAGE_PASS_BACK", object);
                                   if (result != null) {
                                       if (result.code == 0) {
                                           // Success passes the integer code, always 0 here, and
                                           // the server's message.
                                           callback.onSuccess(result.code, result.message);
                                       } else {
                                           callback.onFailure(result.code, result.message);
                                       }
                                   } else {
                                       callback.onFailure(-1, "");
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // The error is logged with its localized message, and the
                                   // caller receives -1 with an empty message.
                                   LogUtils2.logDebug("拍照回传异常：" + throwable.getLocalizedMessage());
                                   callback.onFailure(-1, "");
                               }
                           }
                );
    }

}
