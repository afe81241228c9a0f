/*
 * Starts the company-authentication flow. It asks UserApi for an authentication URL, then either
 * opens AuthLiveActivity on that URL with extra query parameters or, when the server reports an
 * earlier submission that needs correcting, shows a dialog that resends the request. All state is
 * static and shared by the single instance. getInstance must run before any other method, and each
 * call replaces the tag, the UserApi and the activity reference, so later calls act for the most
 * recent caller's activity.
 */
package com.gy.jaltenia.business.mine.companyauth;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.business.mine.MyCompanyActivity;
import com.gy.jaltenia.business.mine.personauth.AuthLiveActivity;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.frame.mine.bean.IndexedLabel;
import com.gy.jaltenia.frame.widget.dialog.CommonAlertDialog;
import com.gy.jaltenia.upload.system.DeviceUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CompanyAuthUtil {
    /**
     * Held weakly so the shared instance does not keep a finished activity alive; once get()
     * returns null, the public entry points return without doing anything.
     */
    private static WeakReference<AppCompatActivity> activityRef;
    private static UserApi api;
    private static CompanyAuthUtil instance;
    /**
     * Passed as the request tag to getCompanyAuthUrl and overwritten by every getInstance call.
     */
    private static String TAG = "CompanyAuthUtil";

    /**
     * The lock guards only the creation of the one instance; the three assignments after it run on
     * every call, not just the first.
     */
    public static CompanyAuthUtil getInstance(AppCompatActivity activity, String tag) {
        if (instance == null) {
            synchronized (CompanyAuthUtil.class) {
                if (instance == null) {
                    instance = new CompanyAuthUtil();
                }
            }
        }
        TAG = tag;
        api = new UserApi(activity);
        activityRef = new WeakReference<AppCompatActivity>(activity);
        return instance;
    }

    /**
     * Appends three query pairs to the server-provided URL; for example "U" becomes
     * "U&channel=CORP_AUTH_APP&alipayInstalled=true&livinessAccessed=true" when Alipay is
     * installed. The appended text begins with "&", so it follows the server's URL exactly as
     * returned.
     */
    private void startAuthLive(String url) {
        StringBuilder params = new StringBuilder();
        params.append("&");
        params.append("channel");
        params.append("=");
        params.append("CORP_AUTH_APP");

        params.append("&");
        params.append("alipayInstalled");
        params.append("=");
        params.append("" + DeviceUtils.isAlipayInstalled(activityRef.get()));

        params.append("&");
        params.append("livinessAccessed");
        params.append("=");
        params.append("true");

        url += params.toString();
        LogUtils2.logWarnTagged("ComPanyAuth", "" + params.toString());
        Intent intent = new Intent(activityRef.get(), AuthLiveActivity.class);
        intent.putExtra("intent_webview_url", url);
        intent.putExtra("INTENT_EXTRA_BOOL", true);
        intent.putExtra("intent_webview_title", activityRef.get().getString(R.string.mine_company_auth));
        // Started for result with request code 0x1003 (4099), so the outcome reaches the calling
        // activity's onActivityResult, not this class.
        activityRef.get().startActivityForResult(intent, 0x1003);
    }

    /**
     * Only authId is reused: the request goes out through startAuth with an empty company name, so
     * no corpName parameter is sent.
     */
    private void retryAuth(String authId, String companyName) {
        startAuth(authId);
    }

    /**
     * authId is the value field of the server response. Confirming the dialog resubmits with it,
     * and if the server again answers with index 1 the dialog appears again.
     */
    private void showModifyDialog(final String authId) {
        CommonAlertDialog alertDialog = CommonAlertDialog.newInstance(null);
        alertDialog.setWindowConfig(CommonAlertDialog.createWindowConfig(50));
        alertDialog.setMessageMode(true);
        alertDialog.setSingleBottom(false);
        alertDialog.setTitle("提示");
        alertDialog.setConfirmText("前往修改");
        alertDialog.setMessage("尚有未认证成功的组织机构信息，可修改后重新提交");
        alertDialog.setConfirmCallback(new CommonAlertDialog.TextCallback() {
            @Override
            public void onResult(String msg) {
                retryAuth(authId, msg);
            }
        });
        alertDialog.show(activityRef.get().getSupportFragmentManager(), "ContractActivity");
    }

    public void startAuth(String authId) {
        requestAuth(authId, "");
    }

    /**
     * A null or empty authId or companyName is left out of the request rather than sent as an
     * empty value, and repeat is always "false" on this path.
     */
    public void requestAuth(String authId, String companyName) {
        if (activityRef.get() == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(authId)) {
            params.put("authId", authId);
        }
        if (!TextUtils.isEmpty(companyName)) {
            params.put("corpName", companyName);
        }
        params.put("repeat", "false");
        // A failure only toasts the server's message; no retry is attempted.
        api.getCompanyAuthUrl(TAG, params, new ResultCallback<IndexedLabel>() {
            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(IndexedLabel indexedLabel, String msg) {
                // index 1 means an earlier submission has to be corrected first
                if (indexedLabel.index == 1) {
                    showModifyDialog(indexedLabel.value);
                } else {
                    startAuthLive(indexedLabel.label);
                }
            }
        });
    }

    /**
     * Unlike requestAuth, this sends companyId instead of corpName and sets repeat from mode
     * ("true" or "false"). On success it always opens the liveness page without checking the
     * response index.
     */
    public void repeatAuth(String companyId, String authId, boolean mode) {
        if (activityRef.get() == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(authId)) {
            params.put("authId", authId);
        }
        if (!TextUtils.isEmpty(companyId)) {
            params.put("companyId", companyId);
        }
        params.put("repeat", "" + mode);
        api.getCompanyAuthUrl(TAG, params, new ResultCallback<IndexedLabel>() {
            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(IndexedLabel indexedLabel, String msg) {
                startAuthLive(indexedLabel.label);
            }
        });
    }

    /**
     * Opens MyCompanyActivity as a plain start, with no result expected back.
     */
    public void openMyCompany() {
        if (activityRef.get() == null) {
            return;
        }
        Intent intent = new Intent(activityRef.get(), MyCompanyActivity.class);
        activityRef.get().startActivity(intent);
    }
}
