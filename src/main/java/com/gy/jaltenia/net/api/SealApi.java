package com.gy.jaltenia.net.api;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.gy.jaltenia.api.SealBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.dal.jsonbean.IntelligentSealDevice;
import com.gy.jaltenia.dal.jsonbean.TodoModel;
import com.gy.jaltenia.dal.jsonbean.TodoSeal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older screens' seal client: the names of a category's seals, the seal-use to-do list and
 * the intelligent seal devices. None of these is asked by the live program; they go on the api
 * host, on paths named after the methods.
 */
public class SealApi extends SealBizHandler {

    public SealApi(Context context) {
        super(context);
    }

    /**
     * The seals' names, joined for display.
     */
    public void fetchSealNames(String tag, JSONArray sealIds, ResultCallback<String> callback) {
        requestResult(Request.Method.GET, UrlHelper.getApiBaseUrl() + "seal/names", param("ids", sealIds),
                String.class, callback, tag);
    }

    public void getTodoList(String tag, ResultCallback<ArrayList<TodoModel>> callback) {
        requestResult(Request.Method.GET, UrlHelper.getApiBaseUrl() + "seal/todo/list", null,
                new TypeToken<ArrayList<TodoModel>>() {}.getType(), callback, tag);
    }

    public void getTodoSeal(String tag, String businessId, ResultCallback<TodoSeal> callback) {
        requestResult(Request.Method.GET, UrlHelper.getApiBaseUrl() + "seal/todo/detail", param("businessId", businessId),
                TodoSeal.class, callback, tag);
    }

    /**
     * Starts the seal use of a to-do; its verification code comes back.
     */
    public void useSeal(String tag, String todoSealId, ResultCallback<String> callback) {
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "seal/todo/use", param("id", todoSealId),
                String.class, callback, tag);
    }

    /**
     * The devices known for the scanned MACs (comma-separated).
     */
    public void getDevices(String tag, String macs, ResultCallback<ArrayList<IntelligentSealDevice>> callback) {
        requestResult(Request.Method.GET, UrlHelper.getApiBaseUrl() + "seal/devices", param("macs", macs),
                new TypeToken<ArrayList<IntelligentSealDevice>>() {}.getType(), callback, tag);
    }

    public void bindDevice(String tag, String companyId, String serialNumber, String mac, ResultCallback<String> callback) {
        JSONObject params = param("companyId", companyId);
        try {
            params.put("serialNumber", serialNumber);
            params.put("mac", mac);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "seal/device/bind", params, String.class,
                callback, tag);
    }
}
