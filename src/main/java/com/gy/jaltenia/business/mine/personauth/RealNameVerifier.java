/*
 * Checks whether the signed-in user has finished real-name verification, and opens
 * AuthLiveActivity with a verification page URL issued by the server. One instance is shared, but
 * getInstance replaces the static UserApi and weak activity reference on every call, so the
 * methods act on the activity passed most recently. verifyAndMerge fetches the user, updates the
 * session and, for verified users, may load accounts to merge. The start methods request a page
 * URL and launch it with request code 4097, so the caller's onActivityResult receives the outcome.
 * isLiveCheck is set true by startLiveVerify and false by startVerifyByType and
 * startVerifyByCodeAndType; it decides whether a later verified check also loads merge accounts.
 */
package com.gy.jaltenia.business.mine.personauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.api.cert.CompanyRecoverService;
import com.gy.jaltenia.business.mine.accountmerger.AccountMergerHelper;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.upload.system.DeviceUtils;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.lang.ref.WeakReference;

/**
 * 实名认证状态查询及认证页面跳转
 */
public class RealNameVerifier {
    /**
     * Passed as the request tag on every UserApi call made here.
     */
    private final String TAG = "CheckManMadeUtil";
    private static RealNameVerifier instance;
    private static UserApi api;
    /**
     * Static, so the value from the last started flow persists until another start method changes
     * it.
     */
    private static boolean isLiveCheck;
    private static WeakReference<Activity> activityRef;

    private RealNameVerifier() {
    }

    /**
     * onSuccess runs only for a real-named user, and onFailure for an unverified user or a network
     * error. Neither runs when the response is null, has a non-zero code or carries no user.
     */
    public interface VerifyCallback {
        void onSuccess();
        void onFailure();
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Each call replaces
     * api and activityRef on the shared instance.
     */
    public static RealNameVerifier getInstance(Context context) {
        if (instance == null) {
            instance = new RealNameVerifier();
        }
        api = new UserApi(context);
        // 以弱引用持有当前界面，避免泄漏
        activityRef = new WeakReference<Activity>((Activity) context);
        return instance;
    }

    /**
     * Same as verifyAndMerge with account merging allowed.
     */
    public void verify(VerifyCallback callback) {
        verifyAndMerge(callback, true);
    }

    public void verifyAndMerge(VerifyCallback callback, boolean isNeedMerge) {
        CompanyRecoverService service = RetrofitManager.getApiService(CompanyRecoverService.class);

        RxManager.getInstance().addObserver(service.getUser(),
                new RxObservableListener<BaseResponse<User>>(null) {
                    @Override
                    public void onNext(BaseResponse<User> data) {
                        if (data != null && data.code == 0 && data.result != null) {
                            User user = data.result;
                            if (user.isRealNamed()) {
                                // Broadcasts the verified user through the current BaseActivity.
                                // If the activity is gone or is not a BaseActivity, the exception
                                // is caught and the session is updated directly.
                                try {
                                    ((BaseActivity) activityRef.get()).sendRealNameBroadcast(data.result);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    UserSession.updateUser(data.result);
                                }

                                // Merge accounts are loaded only when the caller allows it and the
                                // last started flow was not a liveness re-check.
                                if (!isLiveCheck && isNeedMerge) {
                                    String userId = PrefUtils.getUserId(MyApp.getAppContext());
                                    AccountMergerHelper.getInstance((BaseActivity) activityRef.get()).loadMergeAccounts(userId);
                                }
                                // The session is updated before onSuccess runs, so the callback
                                // sees the verified user.
                                UserSession.updateUser(data.result);
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            }
                        }
                    }

                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable e) {//网络错误
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }

    /**
     * Personal verification with the default mode.
     */
    public void startVerify() {//实名认证
        startVerifyByType("DEFAULT");
    }

    public void startVerifyByType(String verifyMode) {//实名验证方式
        // 实名认证业务
        if (activityRef.get() == null) {
            return;
        }
        api.getPersonAuthUrl(TAG, verifyMode, DeviceUtils.getDeviceInfo(activityRef.get()), new ResultCallback<String>() {
            @Override
            public void onFailure(int code, String error) {
                ToastUtils.show(error);
            }

            @Override
            public void onSuccess(String url, String msg) {
                // An empty URL means no page was issued, so the server's message is shown instead.
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.show(msg);
                } else {
                    // Clearing the flag lets the next verified check load merge accounts again.
                    isLiveCheck = false;
                    Intent intent = new Intent(activityRef.get(), AuthLiveActivity.class);
                    // Passes the page URL, a boolean flag and the title. Request code 4097
                    // identifies this flow in the caller's onActivityResult.
                    intent.putExtra("intent_webview_url", url);
                    intent.putExtra("INTENT_EXTRA_BOOL", true);
                    intent.putExtra("intent_webview_title", ResUtils.getString(R.string.verify_type_real_name_direct));
                    activityRef.get().startActivityForResult(intent, 4097);
                }
            }
        });
    }

    /**
     * Contact verification with the default mode.
     */
    public void startVerifyByCode(String contactCode) {
        startVerifyByCodeAndType(contactCode, "DEFAULT");
    }

    public void startVerifyByCodeAndType(String contactCode, String verifyMode) {
        if (activityRef.get() == null) {
            return;
        }
        api.getContactAuthUrl(TAG, contactCode, verifyMode, DeviceUtils.getDeviceInfo(activityRef.get()), new ResultCallback<String>() {
            @Override
            public void onFailure(int code, String error) {
                ToastUtils.show(error);
            }

            @Override
            public void onSuccess(String url, String msg) {
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.show(msg);
                } else {
                    isLiveCheck = false;
                    Intent intent = new Intent(activityRef.get(), AuthLiveActivity.class);
                    intent.putExtra("intent_webview_url", url);
                    intent.putExtra("INTENT_EXTRA_BOOL", true);
                    intent.putExtra("intent_webview_title", "实名认证");
                    activityRef.get().startActivityForResult(intent, 4097);
                }
            }
        });
    }

    /**
     * Sends the given name and id with the request. Unlike the other start methods, it leaves
     * isLiveCheck as it was.
     */
    public void startVerifyWithIdentity(String approveMode, final String name, final String id) {//用户身份认证
        if (activityRef.get() == null) {
            return;
        }
        api.getContractAuthUrl(TAG, approveMode, DeviceUtils.getDeviceInfo(activityRef.get()), name, id, new ResultCallback<String>() {
            @Override
            public void onFailure(int code, String error) {
                ToastUtils.show(error);
            }

            @Override
            public void onSuccess(String url, String msg) {
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.show(msg);
                } else {
                    Intent intent = new Intent(activityRef.get(), AuthLiveActivity.class);
                    intent.putExtra("intent_webview_url", url);
                    intent.putExtra("INTENT_EXTRA_BOOL", true);
                    intent.putExtra("intent_webview_title", "实名认证");
                    activityRef.get().startActivityForResult(intent, 4097);
                }
            }
        });
    }

    /**
     * Liveness re-check for a user who is already verified.
     */
    public void startLiveVerify() {//活体认证
        if (activityRef.get() == null) {
            return;
        }
        api.getAppUpdateAuthUrl(TAG, "DEFAULT", DeviceUtils.getDeviceInfo(activityRef.get()), new ResultCallback<String>() {
            @Override
            public void onFailure(int code, String error) {
                ToastUtils.show(error);
            }

            @Override
            public void onSuccess(String url, String msg) {
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.show(msg);
                } else {
                    isLiveCheck = true;
                    // Each occurrence of CLOUD_WEIXIN in the URL becomes CLOUD_APP followed by two
                    // extra query parameters, both set to true. A URL without that marker is left
                    // unchanged.
                    url = url.replace("CLOUD_WEIXIN", "CLOUD_APP&livinessAccessed=true&alipayInstalled=true");
                    Intent intent = new Intent(activityRef.get(), AuthLiveActivity.class);
                    intent.putExtra("intent_webview_url", url);
                    intent.putExtra("INTENT_EXTRA_BOOL", true);
                    intent.putExtra("intent_webview_title", "实名认证");
                    activityRef.get().startActivityForResult(intent, 4097);
                }
            }
        });
    }
}
