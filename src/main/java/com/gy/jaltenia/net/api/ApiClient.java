package com.gy.jaltenia.net.api;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.dal.jsonbean.ApproveInfo;
import com.gy.jaltenia.dal.jsonbean.BankAccount;
import com.gy.jaltenia.ui.model.type.ContactStatusType;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older screens' client for a receiver's contact check (the live contact/validate), the
 * approval list and the advanced authorisation (on the api host, on paths named after the
 * methods). The contact checks carry no tag of their own and use this class's name.
 */
public class ApiClient extends UserApi {
    private static final String TAG = "ApiClient";

    public ApiClient(Context context) {
        super(context);
    }

    /**
     * A contact that contact/validate accepts counts as registered; a refused one goes to
     * onFailure with the server's code and message. The contract is not part of the check.
     */
    public void checkPersonalContactStatus(String contractId, String contact, final ResultCallback<ContactStatusType> callback) {
        validateContact(TAG, contact, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                if (response.optInt("code", -1) == 0) {
                    callback.onSuccess(ContactStatusType.REGISTERED, message);
                } else {
                    callback.onFailure(response.optInt("code", -1), response.optString("message"));
                }
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * The company is checked by its name, as checkPersonalContactStatus checks a contact.
     */
    public void checkCompanyContactStatus(String contractId, String companyName, ResultCallback<ContactStatusType> callback) {
        checkPersonalContactStatus(contractId, companyName, callback);
    }

    public void getApproveList(String tag, ResultCallback<ArrayList<ApproveInfo>> callback) {
        requestResult(Request.Method.GET, UrlHelper.getApiBaseUrl() + "approve/list", null,
                new TypeToken<ArrayList<ApproveInfo>>() {}.getType(), callback, tag);
    }

    /**
     * The remittance check of a company's authorisation: the amount, and whether it is refunded;
     * the account to remit to comes back.
     */
    public void submitAdvancedAuthorization(String tag, String companyId, String enterpriseId, float money,
                                            boolean refund, ResultCallback<BankAccount> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("companyId", companyId);
            params.put("enterpriseId", enterpriseId);
            params.put("money", money);
            params.put("refund", refund);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "authorization/advanced/submit", params,
                BankAccount.class, callback, tag);
    }
}
