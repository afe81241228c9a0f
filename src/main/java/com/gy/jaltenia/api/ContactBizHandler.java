/*
 * Contact endpoints built on BaseBizHandler: two list queries fetch over GET and read the reply's
 * result array into Contact objects with Gson, and three edits post through requestResult. Every
 * call attaches its tag to the request, so cancelRequests(tag) can drop it. Failures give the
 * callback the server code and message, or -1 on a network error. A null reply or code 401 or 112
 * gives no callback at all, only the base class's broadcast.
 */
package com.gy.jaltenia.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.Contact;
import com.gy.jaltenia.dal.jsonbean.CustomArrayResponse;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.util.LogUtils2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactBizHandler extends BaseBizHandler {
    public ContactBizHandler(Context context) {
        // The Context is not stored; the base constructor takes the queue from the application.
        super();
    }

    public void searchContacts(String tag, String type, String companyId, String keyWord,
                               final ResultCallback<ArrayList<Contact>> callback) {
        String url = UrlHelper.getApiBaseUrl() + "contact/all";
        // pageNo 1 with pageSize 9999 asks for a single page large enough for the whole list. A
        // null type, companyId or keyword is left out of the query, since put with null removes
        // the key.
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("companyId", companyId);
            params.put("keyword", keyWord);
            params.put("pageNo", 1);
            params.put("pageSize", 9999);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buildGetRequestNoHeaders(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils2.logInfoTagged("jdoe",response.toString());
                // The apiKey picks the English text for a failure message; see translateMessage.
                CustomArrayResponse customResponse = parseArrayResponse("CONTACT_LIST_SIGNATORY",response);
                // Null here (no reply, 401 or 112) means the base class already broadcast, and no
                // callback is made.
                if (customResponse != null) {
                    if(customResponse.code == 0) {
                        // Starts empty so a missing result, or a Gson failure caught below, still
                        // reports success with an empty list rather than null.
                        ArrayList<Contact> contacts = new ArrayList<>();
                        if(customResponse.result != null) {
                            Gson gson = new Gson();
                            try {
                                contacts= gson.fromJson(customResponse.result.toString(),
                                        new TypeToken<ArrayList<Contact>>(){}.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // onSuccess is skipped when no callback is given.
                        if(callback != null) {
                            callback.onSuccess(contacts, customResponse.message);
                        }
                    } else {
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils2.logWarnTagged("jdoe", error.getMessage());
                callback.onFailure(-1, error.getMessage());
            }
        }, tag);
    }

    public void getContacts(String tag, final ResultCallback<ArrayList<Contact>> callback) {
        String url = UrlHelper.getApiBaseUrl() + "contact";
        // No params, so the URL goes out without a query string.
        buildGetRequestNoHeaders(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils2.logError(response.toString());
                // Same list handling as searchContacts, under the CONTACT_LIST key.
                CustomArrayResponse customResponse = parseArrayResponse("CONTACT_LIST",response);
                if (customResponse != null) {
                    if(customResponse.code == 0) {
                        ArrayList<Contact> contacts = new ArrayList<>();
                        if(customResponse.result != null) {
                            Gson gson = new Gson();
                            try {
                                contacts= gson.fromJson(customResponse.result.toString(),
                                        new TypeToken<ArrayList<Contact>>(){}.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if(callback != null) {
                            callback.onSuccess(contacts, customResponse.message);
                        }
                    } else {
                        callback.onFailure(customResponse.code, customResponse.message);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(-1, error.getMessage());
            }
        }, tag);
    }

    // The older contact screen's edits, on paths named after their methods.

    public void deleteContact(String tag, String contactId, ResultCallback callback) {
        // A null type means onSuccess receives null data; the id goes as a JSON body {"id":
        // contactId}, since no value is a File or byte[].
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "contact/delete", param("id", contactId),
                null, callback, tag);
    }

    /**
     * A personal contact's name travels as company, with an empty name.
     */
    public void updateContact(String tag, String contactId, String company, String name, String mobile,
                              ResultCallback callback) {
        // Starts from the id pair and adds the rest; any null field is left out of the body, since
        // put with null removes the key.
        JSONObject params = param("id", contactId);
        try {
            params.put("company", company);
            params.put("name", name);
            params.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "contact/update", params, null, callback, tag);
    }

    /**
     * Invites an unregistered contact to sign up.
     */
    public void inviteContact(String tag, String contactId, ResultCallback callback) {
        // Same shape as deleteContact: a JSON body {"id": contactId} and null data on success.
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "contact/invite", param("id", contactId),
                null, callback, tag);
    }
}
