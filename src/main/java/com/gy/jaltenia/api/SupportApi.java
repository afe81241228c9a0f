/*
 * Provides two support calls: a version check and a feedback submission with file upload.
 * checkVersion sends the installed version name and the platform name to "version/check" under the
 * plain base URL rather than the API base URL. It then maps the result to VersionInfo with Gson
 * and tells the callback whether an update exists. submitFeedback hands form fields and files to
 * the FileUploader singleton and subscribes to its RxJava stream. Each emitted response string is
 * parsed into a CustomResponse.
 */
package com.gy.jaltenia.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.callback.VersionCallback;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.dal.jsonbean.CustomResponse;
import com.gy.jaltenia.dal.jsonbean.VersionInfo;
import com.gy.jaltenia.transfer.progress.FileUploader;
import com.gy.jaltenia.transfer.progress.listener.ProgressListener;
import com.gy.jaltenia.ui.model.type.VersionType;
import com.jaltenia.library.utils.ApplicationUtils;

import java.util.Map;

import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import com.logging.core.DebugLog;

public class SupportApi extends BaseBizHandler {

    private final String TAG = SupportApi.class.getName();
    private Context context;

    public SupportApi(Context context) {
        this.context = context;
    }

    /**
     * Only the code-0 branch checks callback for null. The non-zero-code and network-error paths
     * call it directly, so a callback must be supplied.
     */
    public void checkVersion(String requestTag, final VersionCallback callback) {
        JSONObject jsonObject = new JSONObject();
        // The version name comes from ApplicationUtils for the context given to the constructor.
        String version = ApplicationUtils.getInstance(context).getVersionName();
        try {
            jsonObject.put("version", version);
            jsonObject.put("appType", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = UrlHelper.getBaseUrl() + "version/check";
        getJson(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLog.e(response.toString());
                CustomResponse jobject = parseRawResponse("CHECK_VERSION", response);
                if (jobject != null) {
                    int code = jobject.code;
                    if (code == 0) {
                        VersionInfo versionInfo = null;
                        Gson gson = new Gson();
                        try {
                            versionInfo = gson.fromJson(jobject.result.toString(), new TypeToken<VersionInfo>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            // Even though the server answered with code 0, a result that Gson
                            // cannot map, or one without an update field, is reported as failure
                            // -1 carrying the server's message.
                            if (versionInfo == null || versionInfo.getUpdate() == null) {
                                callback.onFailure(-1, jobject.message);
                                return;
                            }
                            boolean hasUpdate = false;
                            // Any update value other than the name of VersionType.NO counts as an
                            // update, compared ignoring case. For example, "no" or "No" gives
                            // false, while any other string gives true.
                            if (!versionInfo.getUpdate().equalsIgnoreCase(VersionType.NO.name())) {
                                hasUpdate = true;
                            }
                            callback.onVersionChecked(hasUpdate, versionInfo);
                        }
                    } else {
                        callback.onFailure(code, jobject.message);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.error("error" + error.toString());
                callback.onFailure(-1, error.getMessage());
            }
        }, requestTag);
    }

    /**
     * Form fields, files and the progress listener are forwarded unchanged to
     * FileUploader.uploadImages. The callback is checked for null only on the success path, and
     * the error consumer calls it unconditionally.
     */
    public void submitFeedback(Map<String, String> params, String[] files, ProgressListener progressListener, final ResultCallback callback) {
        String url = UrlHelper.getApiBaseUrl() + "feedback/create";
        FileUploader.getInstance()
                .uploadImages(url, params, files, progressListener)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String responseStr) throws Exception {

                        // Returning here means that, without a callback, the response is neither
                        // logged nor parsed.
                        if (callback == null) {
                            return;
                        }
                        DebugLog.e(responseStr);
                        JSONObject response = null;
                        try {
                            // Text that is not JSON leaves response null, and that null is still
                            // passed on to parseObjectResponse.
                            response = new JSONObject(responseStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        CustomResponse jobject = parseObjectResponse("FEEDBACK", response);
                        if (jobject != null) {
                            int code = jobject.code;
                            if (code == 0) {
                                if (callback != null) {
                                    // A successful submission carries no payload: the result
                                    // argument is null, and only the server message is delivered.
                                    callback.onSuccess(null, jobject.message);
                                }
                            } else {
                                callback.onFailure(code, jobject.message);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DebugLog.error(throwable.getLocalizedMessage());
                        // Upload errors report -1 with an empty message, and the throwable's text
                        // goes only to the log.
                        callback.onFailure(-1, "");
                    }
                });
    }
}
