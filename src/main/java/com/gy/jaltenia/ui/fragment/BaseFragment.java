/*
 * Base fragment that turns five app-wide broadcast actions into overridable hook methods, shows
 * and hides the host activity's progress dialog, and tears down network work on destroy. A
 * subclass calls registerReceivers while attached, overrides the hooks it needs and assigns
 * whichever API handler fields it uses. onDestroy then unregisters the receiver and cancels the
 * requests tagged with logTag on every assigned handler. The progress helpers require the host to
 * be a BaseActivity.
 */
package com.gy.jaltenia.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.gy.jaltenia.api.ContactBizHandler;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.api.MessageApi;
import com.gy.jaltenia.api.SealBizHandler;
import com.gy.jaltenia.api.SupportApi;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.base.BaseActivity;

@Deprecated
public class BaseFragment extends Fragment {
    /**
     * Used both for log output and as the request tag that onDestroy cancels, so subclasses set it
     * before issuing requests.
     */
    protected String logTag;

    /**
     * Stays null until registerReceivers runs; onDestroy only unregisters when it is set.
     */
    private BroadcastReceiver receiver = null;
    /**
     * Each handler left null is skipped in onDestroy; each assigned one has its requests for
     * logTag cancelled.
     */
    protected ContractBizHandler contractTask = null;
    protected ContactBizHandler sealTask = null;
    protected MessageApi categoryTask = null;
    protected SealBizHandler tagTask = null;
    protected SupportApi companyTask = null;
    protected UserApi userTask = null;

    public void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("REAL_NAME");
        filter.addAction("TENANT_UPDATE");
        filter.addAction("CHANGE_AVATAR");
        filter.addAction("REFRESH_COMPANY");
        filter.addAction("CHANGE_CONTACT");
        // Priority only orders delivery among receivers of ordered broadcasts.
        filter.setPriority(999);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("REAL_NAME".equals(action)) {
                    // The sender must put a User under INTENT_EXTRA; another Serializable type
                    // makes this cast throw.
                    User user = (User) intent.getSerializableExtra("INTENT_EXTRA");
                    onRealNameChanged(user);
                } else if ("TENANT_UPDATE".equals(action)) {
                    // Same rule as above, but the extra must be a UserInfo.
                    UserInfo userInfo = (UserInfo) intent.getSerializableExtra("INTENT_EXTRA");
                    onTenantUpdate(userInfo);
                } else if ("CHANGE_AVATAR".equals(action)) {
                    onAvatarChanged();
                } else if ("REFRESH_COMPANY".equals(action)) {
                    onCompanyRefresh();
                } else if ("CHANGE_CONTACT".equals(action)) {
                    onContactChanged();
                }

            }
        };
        // On API 33 and above the receiver is registered as not exported, so only broadcasts from
        // this app or the system reach it; older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * All hooks are no-ops here; subclasses override the ones for actions they care about.
     */
    public void onRealNameChanged(User user) {

    }

    public void onTenantUpdate(UserInfo userInfo) {

    }

    public void onAvatarChanged() {

    }

    public void onCompanyRefresh() {

    }


    public void onContactChanged() {

    }

    /**
     * Does nothing while detached or when the host has no dialog; the cast assumes the host
     * activity is a BaseActivity.
     */
    protected void showProgressDialog() {
        if (getActivity() != null && ((BaseActivity) getActivity()).progressDialog != null) {
            ((BaseActivity) getActivity()).progressDialog.setCancelable(false);
            ((BaseActivity) getActivity()).progressDialog.show();
        }
    }

    protected void showProgressDialogWithMessage(String message) {
        if (getActivity() != null && ((BaseActivity) getActivity()).progressDialog != null) {
            ((BaseActivity) getActivity()).progressDialog.setMessage(message);
            ((BaseActivity) getActivity()).progressDialog.setCancelable(false);
            // Logged at error level on every call.
            Log.e(logTag, "showProgressDialog: -------");
            ((BaseActivity) getActivity()).progressDialog.show();
        }
    }

    /**
     * Delivered to every fragment that has called registerReceivers, including this one, which
     * then gets onContactChanged.
     */
    public void sendContactChangedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("CHANGE_CONTACT");
        getContext().sendBroadcast(intent);
    }

    /**
     * hide keeps the dialog object, so the show helpers can reuse it.
     */
    protected void hideProgressDialog() {
        if (getActivity() != null && ((BaseActivity) getActivity()).progressDialog != null) {
            ((BaseActivity) getActivity()).progressDialog.hide();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The anonymous receiver holds a reference to this fragment, so unregistering stops the
        // activity from keeping it alive.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }

        // Cancelling by logTag drops only the requests issued under this fragment's tag.
        if (contractTask != null) {
            contractTask.cancelRequests(logTag);
        }

        if (sealTask != null) {
            sealTask.cancelRequests(logTag);
        }

        if (categoryTask != null) {
            categoryTask.cancelRequests(logTag);
        }

        if (tagTask != null) {
            tagTask.cancelRequests(logTag);
        }

        if (companyTask != null) {
            companyTask.cancelRequests(logTag);
        }

        if (userTask != null) {
            userTask.cancelRequests(logTag);
        }

    }
}
