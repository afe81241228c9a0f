/*
 * Fetches the historical accounts that can be merged with a user and, when there is at least one,
 * shows AccountMergerDialog with them. One helper instance is shared. Each getInstance call
 * replaces the static RxManager and the weak reference to the calling activity, so the dialog
 * appears on the latest caller's activity, and getInstance must come before loadMergeAccounts.
 */
package com.gy.jaltenia.business.mine.accountmerger;

import android.os.Bundle;

import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.mine.bean.AccountMergeBean;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 功能描述:用户账号合并
 */

public class AccountMergerHelper {
    /**
     * Reused across calls, so no second copy is shown while this one is visible.
     */
    private AccountMergerDialog dialog;
    private static AccountMergerHelper instance;
    private static WeakReference<BaseActivity> activityRef;
    private static RxManager rxManager;

    private AccountMergerHelper() {
    }

    public static AccountMergerHelper getInstance(BaseActivity activity) {
        if (instance == null) {
            instance = new AccountMergerHelper();
        }
        rxManager = RxManager.getInstance();
        activityRef = new WeakReference<BaseActivity>(activity);
        return instance;
    }

    /**
     * 弹出对话框通知用户选择需要合并的账号
     */
    private void showDialog(ArrayList<AccountMergeBean> data) {
        // The activity is only weakly held; if it has been collected, the result is dropped.
        if (activityRef.get() == null) {
            return;
        }
        BaseActivity activity = activityRef.get();
        if (dialog == null) {
            dialog = new AccountMergerDialog();
        }
        if (dialog.isVisible()) {
            return;
        }
        Bundle bundle = new Bundle();
        // Stored under "data", the key that AccountMergerDialog.initData reads.
        bundle.putSerializable("data", data);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "TAG");
    }

    public void loadMergeAccounts(String userId) {
        rxManager.addObserver(RetrofitManager.getApiService(AccountService.class).getAuthedMergeAccounts(userId), new RxObservableListener<BaseResponse<ArrayList<AccountMergeBean>>>(null) {
            @Override
            public void onNext(BaseResponse<ArrayList<AccountMergeBean>> response) {
                // 成功
                if (response.code == 0 && response.result != null && response.result.size() > 0) {
                    ArrayList<AccountMergeBean> data = response.result;
                    showDialog(data);
                }
            }
        });
    }
}
