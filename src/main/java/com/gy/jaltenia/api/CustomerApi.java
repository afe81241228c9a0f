/*
 * Sends a customer record to the API's "customer" endpoint and reports the outcome through a
 * ResultCallback. The caller's map goes out as request parameters through the inherited
 * postStringWithParams. The reply string is parsed into a CustomResponse, and its code alone
 * decides whether onSuccess or onFailure runs.
 */
package com.gy.jaltenia.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.dal.jsonbean.CustomResponse;
import com.gy.jaltenia.util.LogUtils2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerApi extends BaseBizHandler {

    private Context context;

    public CustomerApi(Context context) {
        this.context = context;
    }

    private JSONObject paramsJson;

    public void submitCustomer(String tag, Map<String, String> params, final ResultCallback callback) {
        String url = UrlHelper.getApiBaseUrl() + "customer";
        try {
            paramsJson = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                paramsJson.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postStringWithParams(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils2.logVerbose(response.toString());
                CustomResponse codeResponse = null;
                try {
                    // A reply that is not valid JSON leaves codeResponse null, and then neither
                    // callback method runs, so the caller gets no answer at all.
                    codeResponse = parseCodeResponse("CUSTOMER", new JSONObject(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (codeResponse != null) {
                    int code = codeResponse.code;
                    // Code 0 is success, and the integer code itself is passed as the success
                    // result together with the server message.
                    if (code == 0) {
                        callback.onSuccess(code, codeResponse.message);
                    } else {
                        callback.onFailure(code, codeResponse.message);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport-level failure has no server code, so it is reported as -1 with
                // Volley's message text.
                callback.onFailure(-1, error.getMessage());
            }
        });
    }
}
