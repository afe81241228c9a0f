package com.gy.jaltenia.net.api;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.dal.jsonbean.AddCategory;
import com.gy.jaltenia.dal.jsonbean.ApproveInfo;
import com.gy.jaltenia.dal.jsonbean.BalanceModel;
import com.gy.jaltenia.dal.jsonbean.BankAccount;
import com.gy.jaltenia.dal.jsonbean.Company;
import com.gy.jaltenia.dal.jsonbean.ContractCategory;
import com.gy.jaltenia.dal.jsonbean.FeeInfo;
import com.gy.jaltenia.dal.jsonbean.FeeRecord;
import com.gy.jaltenia.ui.model.type.AuthLevelType;
import com.gy.jaltenia.ui.model.type.ContactStatusType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older screens' client for a receiver's contact check (the live contact/validate), the
 * approval list and the advanced authorisation, the fee centre (the live balance and monthly
 * statistics) and the upkeep of contract categories. What the live program does not ask goes on
 * the api host, on paths named after the methods. Calls without a tag use this class's name.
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

    // ---- 费用中心 ----

    /**
     * The fees of the person (PERSONAL) or of the company tenantId (CORPORATE), from the live
     * balance (fee/person/all); a company that the balance does not list is a failure.
     */
    public void getFeeInfo(String tag, final String type, final String tenantId, final ResultCallback<FeeInfo> callback) {
        getBalance(tag, new ResultCallback<BalanceModel>() {
            @Override
            public void onSuccess(BalanceModel balance, String message) {
                if ("PERSONAL".equals(type)) {
                    callback.onSuccess(balance.getUser().getFeeInfo(), message);
                    return;
                }
                for (Company company : balance.getCompanies()) {
                    if (company.getId().equals(tenantId)) {
                        callback.onSuccess(company.getFeeInfo(), message);
                        return;
                    }
                }
                callback.onFailure(-1, "");
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * The live monthly statistics (fee/statistic/month/all) give every month the server keeps.
     */
    public void getMonthlyFees(String tag, int months, String type, String tenantId, ResultCallback<ArrayList<FeeRecord>> callback) {
        getMonthlyFeeStatistics(tag, type, tenantId, callback);
    }

    /**
     * The last weeks' fees, the latest first, as the monthly statistics give months.
     */
    public void getWeeklyFees(String tag, int weeks, String type, String tenantId, ResultCallback<ArrayList<FeeRecord>> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("count", weeks);
            params.put("tenantType", type);
            params.put("tenantId", tenantId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestResult(Request.Method.GET, UrlHelper.getApiBaseUrl() + "fee/statistic/week/all", params,
                new TypeToken<ArrayList<FeeRecord>>() {}.getType(), callback, tag);
    }

    // ---- 合同分类的维护 ----

    public void fetchCategory(String tag, String categoryId, ResultCallback<ContractCategory> callback) {
        requestResult(Request.Method.GET, UrlHelper.getApiBaseUrl() + "category/detail", param("id", categoryId),
                ContractCategory.class, callback, tag);
    }

    public void createCategory(AddCategory category, ResultCallback<ContractCategory> callback) {
        JSONObject params = null;
        try {
            params = new JSONObject(new Gson().toJson(category));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "category/create", params,
                ContractCategory.class, callback, TAG);
    }

    public void updateCategoryName(String categoryId, String name, ResultCallback callback) {
        updateCategory("category/name/update", categoryId, "name", name, callback);
    }

    public void updateCategoryAdmin(String categoryId, String adminId, ResultCallback callback) {
        updateCategory("category/admin/update", categoryId, "adminId", adminId, callback);
    }

    public void updateCategorySeals(String categoryId, JSONArray seals, ResultCallback callback) {
        updateCategory("category/seals/update", categoryId, "seals", seals, callback);
    }

    /**
     * type: SIGN, SEND or VIEW; the users replace the category's members of that role.
     */
    public void updateCategoryMembers(String categoryId, String type, ArrayList<String> userIds, ResultCallback callback) {
        JSONObject params = param("id", categoryId);
        try {
            params.put("type", type);
            params.put("users", new JSONArray(userIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + "category/members/update", params,
                null, callback, TAG);
    }

    /**
     * Whether signing in the category needs full (FULL) or basic (BASIC) verification.
     */
    public void updateAuthLevel(String categoryId, AuthLevelType level, ResultCallback callback) {
        updateCategory("category/authlevel/update", categoryId, "authorize", level.name(), callback);
    }

    private void updateCategory(String path, String categoryId, String name, Object value, ResultCallback callback) {
        JSONObject params = param("id", categoryId);
        try {
            params.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestResult(Request.Method.POST, UrlHelper.getApiBaseUrl() + path, params, null, callback, TAG);
    }
}
