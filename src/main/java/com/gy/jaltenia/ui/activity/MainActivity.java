/*
 * Runs the home screen, a drawer layout that holds a navigation drawer fragment beside a main
 * content fragment, and feeds both the UserInfo that arrives in the launch intent. Setup is split
 * across base class hooks: initViews gets services, initPresenters binds the fragments, and
 * initData starts the startup requests and dialogs. onStart reloads the user and the company
 * categories on every start. Server results come back through ResultCallback or Rx listeners into
 * updateUserInfo, which passes the newest UserInfo to the fragments and the company switch dialog;
 * the cached company list and the back-key timer are shared state across these paths.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.CustomerApi;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.business.mine.NavigationDrawerFragment;
import com.gy.jaltenia.business.mine.personauth.RealNameVerifier;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.company.CompanyCategoryPresenter;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.contract.start.ContractStartActivity;
import com.gy.jaltenia.dal.jsonbean.Company;
import com.gy.jaltenia.dal.jsonbean.CompanyCategory;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.frame.login.dialog.QysPrivacyPolicyDialog;
import com.gy.jaltenia.frame.mine.CompanyListToChangeDialog;
import com.gy.jaltenia.frame.mine.bean.CompanyConfigBean;
import com.gy.jaltenia.push.PendingPushHolder;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.util.KeyboardUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.PendingLaunch;
import com.gy.jaltenia.ui.fragment.MainFragment;
import com.gy.jaltenia.ui.model.RoleItem;
import com.gy.jaltenia.ui.view.dialog.HomeClientDialogFragment;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.ui.view.toast.ToastCenterView;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.GsonUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;
import com.lorsalia.sdk.config.QYSHostConfig;
import com.lorsalia.sdk.config.QYSManager;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {

    /**
     * Found in initPresenters; opened by openDrawer, and closed by the back key before any exit
     * handling runs.
     */
    private DrawerLayout drawerLayout;

    /**
     * Receives the drawer layout and user info on every onStart, and fresh user info on every
     * updateUserInfo.
     */
    private NavigationDrawerFragment navigationDrawerFragment;

    /**
     * Looked up by id in initPresenters and used there and in showClientDialog without a null
     * check, so activity_main must contain this fragment.
     */
    private MainFragment mainFragment;

    /**
     * Read in initViews and read again in onStart; a non-empty value makes onStart run
     * checkAuthAndStart.
     */
    private String otherFilePath;

    private RxManager rxManager;

    private AccountService apiService;

    /**
     * Time in ms of the last back press that showed the exit tip. It starts at 0, so the first
     * press always shows the tip, because the current time minus 0 is far above 2000.
     */
    private long exitTime;

    /**
     * Starts as the serializable "INTENT_EXTRA" extra, which may be null; updateUserInfo replaces
     * it with each non-null value.
     */
    private UserInfo userInfo;

    /**
     * Last non-empty company list from the server. It stays null until a load returns at least one
     * entry, and an empty result keeps the previous list.
     */
    private ArrayList<Company> companies;

    /**
     * Created once in initCompanyDialog and reused for every showCompanyDialog.
     */
    private CompanyListToChangeDialog companyDialog;

    /**
     * Holds the Rx disposables added in loadCategories and releases them in onDestroy.
     */
    private CompanyCategoryPresenter categoryRepository;

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onContractListRefresh() {
        super.onContractListRefresh();
        /**我的合同 刷新列表*/
        if (mainFragment != null) {
            mainFragment.refreshContractList();
        }
    }

    @Override
    public void onRealNameChanged(User user) {
        // A realname change arrives as a bare User and is merged into the held UserInfo;
        // updateUser drops it when no UserInfo is held yet.
        updateUser(user);
    }

    @Override
    public void onTenantUpdated(UserInfo userInfo) {
        updateUserInfo(userInfo);
    }

    @Override
    public void onCompanyListRefresh() {
        // false keeps the company dialog closed after this reload.
        loadCompanyList(false);
    }

    @Override
    protected void onPermission10103Granted() {

    }

    @Override
    protected void initViews() {
        otherFilePath = PrefUtils.getOtherFilePath(MainActivity.this);
        // Null when the launcher passed no extra; later updates null-check their targets for this
        // reason.
        userInfo = ((UserInfo) getIntent().getSerializableExtra("INTENT_EXTRA"));
        PendingPushHolder.openPending(this);
        rxManager = RxManager.getInstance();
        apiService = RetrofitManager.getApiService(AccountService.class);
        // The presenter is bound to this activity and to the base-class request tag, so its
        // requests share that tag.
        categoryRepository = new CompanyCategoryPresenter(this, tag);
    }

    @Override
    protected void initPresenters() {
        StatusBarUtils.setStatusBarAlpha(this, 0.0f);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainFragment = ((MainFragment) getSupportFragmentManager().findFragmentById(R.id.content));
        // Passes the launch UserInfo, possibly null, before any server refresh.
        mainFragment.setUserInfo(userInfo);
        navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    }

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected void initData() {
        PrefUtils.setLoginStatus(1);
        PrefUtils.putUserIcon(context, "");
        PendingLaunch.launchPending(this);
        showClientDialog();
        initQysSdk();
        checkPrivacyPolicy();
        // Must run before any showCompanyDialog, because that method uses companyDialog without a
        // null check. loadCompanyList(false) just below never opens it, but a later call with true
        // does.
        initCompanyDialog();
        loadCompanyList(false);
        // loadCompanyConfig returns at once when the stored company id is empty or null.
        loadCompanyConfig(PrefUtils.getCompanyId(MyApp.getAppContext()));
        // resetAlderelUkey calls userApi with no null check. It relies on checkPrivacyPolicy
        // or loadCompanyList having created it first, so keep those calls ahead of this one.
        resetAlderelUkey();//重置UKey状态
        // When notifications are off, the tips dialog comes first and the push reminder runs only
        // if the user taps cancel. Tapping open goes to system settings instead.
        if (!isNotificationEnabled(this)) {
            showNotificationTips();
        } else {
            remindPushSetting();
        }
    }

    private void showNotificationTips() {
        new ThemeDialog.ThemeDialogBuilder()
                .setTitle(getString(R.string.notice))
                .setMessage(getString(R.string.notification_tips_open))
                .setNegativeButton(getString(R.string.common_cancel), this::remindPushSetting)
                .setPositiveButton(getString(R.string.common_open), this::openNotificationSettings)
                .build().show(getSupportFragmentManager(), tag);
    }

    private void showClientDialog() {
        // Defaults to 0 when the extra is absent, and only 3 refreshes the guide.
        int type = getIntent().getIntExtra("INTENT_EXTRA_TYPE", 0);
        if (type == 3) {
            mainFragment.refreshGuide();
        }
        // onNext opens the client dialog only when the server result is true. false, or a failed
        // request, shows nothing.
        rxManager.addObserver(apiService.getNeedQuestion(), new RxObservableListener<BaseResponse<Boolean>>(null) {
            @Override
            public void onNext(BaseResponse<Boolean> response) {
                if (response.result) {
                    HomeClientDialogFragment dialogFragment = HomeClientDialogFragment.newInstance();
                    // Not cancelable, so the dialog stays until a submit succeeds.
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(getSupportFragmentManager(), tag);
                    // On success the dialog is dismissed and a centred toast shows. On failure it
                    // stays open and the message is shown, or an empty toast when the message is
                    // empty.
                    dialogFragment.setConfirmCallback((customerChannel, tenantId, channelName) -> {
                        Map<String, String> params = new HashMap<>();
                        params.put("customerChannel", customerChannel);//客户渠道
                        params.put("tenantName", tenantId);//租户名称
                        // channelName is optional and is left out of the params when null or
                        // empty.
                        if (!TextUtils.isEmpty(channelName)) {
                            params.put("channelName", channelName);
                        }
                        new CustomerApi(MainActivity.this).submitCustomer(tag, params, new ResultCallback() {
                            @Override
                            public void onSuccess(Object o, String message) {
                                dialogFragment.dismiss();
                                ToastUtils.showCenter(new ToastCenterView(getApplicationContext()), "已提交");
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                ToastUtils.show(TextUtils.isEmpty(message) ? "" : message);
                            }
                        });
                    });
                }
            }
        });
    }

    private void initQysSdk() {
        // The SDK is started with the stored user id and then given the API base URL and the same
        // request headers as the app's own calls.
        QYSManager.init(MainActivity.this, PrefUtils.getUserId(MainActivity.this));
        QYSManager.injectHost(MyApp.getAppContext(), UrlHelper.getApiBaseUrl());
        QYSManager.injectHeader(getApiHeaders());
        QYSHostConfig.getInstance().setBroadcastGetLocationAction("QYS_SEAL_POST_LOCATION");
    }

    @Override
    protected void initEvent() {
        // Icons switch to the dark status bar style while the drawer is open and back when it
        // closes; slide and state events are ignored.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                StatusBarUtils.setStatusBarDark(MainActivity.this, true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                StatusBarUtils.setStatusBarDark(MainActivity.this, false);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    public void showRealNameDialog() {
        // The negative button has no action, so cancel only dismisses; the fragment tag is the
        // class name, not the request tag.
        new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                .setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.contract_start_no_real_named))
                .setPositiveButton(getString(R.string.common_go_real_name), this::goRealNameAuth)
                .setNegativeButton(getString(R.string.common_cancel), null)
                .setAllowCancel(true).build()
                .show(getSupportFragmentManager(), getClass().getName());
    }

    private void goRealNameAuth() {
        RealNameVerifier.getInstance(MainActivity.this).startVerify();
    }

    public void refreshMainFragment() {
        if (mainFragment != null)
            mainFragment.notifyAdapterChanged();
    }

    public void loadCompanyList(boolean showDialog) {
        // userApi is created here on first need, with the activity as its context.
        if (userApi == null) {
            userApi = new UserApi(this);
        }
        userApi.listCompanies(tag, new ResultCallback<ArrayList<Company>>() {
            @Override
            public void onSuccess(ArrayList<Company> result, String message) {
                // A null or empty result keeps the old list and skips the dialog even when
                // showDialog is true, so a user with no companies sees nothing open.
                if (result != null && result.size() > 0) {
                    companies = result;
                    if (showDialog) {
                        showCompanyDialog();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // -1 shows the generic server error toast, 200 is only logged under the tag, and
                // every other code is ignored.
                if (errorCode == -1) {
                    ToastUtils.show(getString(R.string.common_error_server));
                } else if (errorCode == 200) {
                    LogUtils2.logVerboseTagged(tag, message);
                }
            }
        });
    }

    public void updateUser(User user) {
        // No-op while userInfo is null, so a User loaded before any UserInfo exists is dropped.
        if (userInfo != null) {
            userInfo.setUser(user);
            updateUserInfo(userInfo);
        }
    }

    public void updateUserInfo(UserInfo userInfo) {
        // A null argument keeps the current info and leaves every view untouched.
        if (userInfo == null) {
            return;
        }
        this.userInfo = userInfo;

        // Each target is null-checked because the fragments and the dialog may not exist yet when
        // this runs.
        if (mainFragment != null) {
            mainFragment.setUserInfo(userInfo);
        }
        if (navigationDrawerFragment != null) {
            navigationDrawerFragment.setUserInfo(userInfo);
        }
        if (companyDialog != null) {
            companyDialog.setUserInfo(userInfo);
        }
    }

    private void checkAuthAndStart() {
        // Two routes reach the contract screen: an active user, or a company whose stored auth
        // level is "FULL". In either route an active user without realname gets the realname
        // dialog instead. getCompanyAuthLevel must return non-null, because equals is called on
        // its result.
        if (PrefUtils.isUserActive(MainActivity.this)) {//首先判断个人是否验证
            boolean isRealNamed = PrefUtils.isUserRealName(MyApp.getAppContext());
            boolean isUserActived = PrefUtils.isUserActive(MyApp.getAppContext());
            if (!isRealNamed && isUserActived) {
                showRealNameDialog();
            } else {
                Intent intent = new Intent(MainActivity.this, ContractStartActivity.class);
                startActivity(intent);
            }
        } else if (PrefUtils.getCompanyAuthLevel(MainActivity.this).equals("FULL")) { //其次判断已实名认证企业是否认证
            boolean isRealNamed = PrefUtils.isUserRealName(MyApp.getAppContext());
            boolean isUserActived = PrefUtils.isUserActive(MyApp.getAppContext());
            if (!isRealNamed && isUserActived) {
                showRealNameDialog();
            } else {
                Intent intent = new Intent(MainActivity.this, ContractStartActivity.class);
                startActivity(intent);
            }
        } else {
            // Reached when the user is not active and the company level is anything but "FULL".
            Toast.makeText(MainActivity.this, R.string.unverified_info, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 4097 starts person auth; all other codes and results
        // are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4097: {
                    startPersonAuth();
                    break;
                }
            }
        }
    }

    private void startPersonAuth() {
        RealNameVerifier.getInstance(context).verify(null);
    }

    @Override
    protected void onDestroy() {
        // The base teardown runs first, then the presenter's Rx subscriptions are released.
        super.onDestroy();
        if (categoryRepository != null) {
            categoryRepository.onDestroy();
        }
    }

    private void checkPrivacyPolicy() {
        // Same lazy creation as in loadCompanyList, here with the base-class context.
        if (userApi == null) {
            userApi = new UserApi(context);
        }
        userApi.getPrivacyNotice(tag, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result, String message) {
                // The privacy dialog shows only when the server reports false. A failed request
                // shows nothing, so the prompt is skipped until a later successful check.
                if (!result) {
                    QysPrivacyPolicyDialog dialog = QysPrivacyPolicyDialog.newInstance();
                    dialog.setRequestTag(tag);
                    dialog.show(getSupportFragmentManager(), tag);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    private void resetAlderelUkey() {
        // Sends false to the server, and both outcomes clear the local flag and broadcast the
        // status. The local UKey state is therefore reset whether or not the server call succeeds.
        userApi.updateAppUkeySign(tag, false, new ResultCallback() {
            @Override
            public void onSuccess(Object result, String message) {
                PrefUtils.setUserAlderelUkey(false);
                sendUkeyStatusBroadcast();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                PrefUtils.setUserAlderelUkey(false);
                sendUkeyStatusBroadcast();
            }
        });
    }

    public void showCompanyDialog() {
        // An empty cache starts a load with showDialog true, and that load calls back here after a
        // non-empty result. An empty server result ends the chain without showing anything.
        if (companies == null || companies.isEmpty()) {
            loadCompanyList(true);
        } else {
            companyDialog.setCompanies(companies);
            companyDialog.show(getSupportFragmentManager(), tag);
        }
    }

    private void loadCompanyConfig(String companyId) {
        if (TextUtils.isEmpty(companyId)) return;
        rxManager.addObserver(apiService.getCompanyGlobalConfig(companyId),
                new RxObservableListener<BaseResponse<CompanyConfigBean>>(null) {

                    // A network error stores null, clearing any company config saved earlier.
                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                        super.onNetError(e);
                        UserSession.saveCompanyConfig(null);
                    }

                    @Override
                    public void onNext(BaseResponse<CompanyConfigBean> baseResponse) {
                        // Only code 0 with a non-null result replaces the saved config; other
                        // codes leave the previous config in place.
                        if (baseResponse.code == 0) {
                            if (baseResponse.result != null) {
                                UserSession.saveCompanyConfig(baseResponse.result);
                            }
                        }
                    }
                });
    }

    public void openDrawer() {
        if (drawerLayout != null)
            drawerLayout.openDrawer(Gravity.LEFT);
    }

    private void initCompanyDialog() {
        // A selection goes through onRoleSelected to switchRole.
        companyDialog = new CompanyListToChangeDialog();
        companyDialog.setUserInfo(userInfo);
        companyDialog.setOnCompanySelectedListener(this::onRoleSelected);
    }

    private void switchRole(RoleItem item) {
        // progressDialog is inherited and is hidden in both the success and the failure paths.
        progressDialog.setMessage(getString(R.string.common_change_role));
        progressDialog.show();
        userApi.activateCompany(tag, item.getCompany().getId(), new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info, String message) {
                try {
                    MainActivity.this.updateUserInfo(info);
                    KeyboardUtils.hideKeyboard(context, MainActivity.this);
                    progressDialog.hide();
                    refreshMainFragment();
                    // An empty company id means the personal role was chosen, which picks the
                    // personal toast instead of the company one.
                    if (TextUtils.isEmpty(item.getCompany().getId())) {
                        ToastUtils.show(getString(R.string.common_role_change_to_personal));
                    } else {
                        ToastUtils.show(getString(R.string.common_role_change_company));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                progressDialog.hide();
                if (errorCode == -1) {
                    ToastUtils.show(getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(message);
                }
            }
        });
    }

    //点击角色切换
    private void onRoleSelected(RoleItem roleItem) {
        switchRole(roleItem);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()
                == KeyEvent.ACTION_DOWN) {
            // An open drawer takes the back press first, so the exit timer is not touched.
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawers();
                return true;
            }
            // With exitTime 10000, a press at 11500 gives 1500, which is at most 2000 and exits. A
            // press at 12500 gives 2500, so the tip shows again and the timer restarts.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), R.string.home_exit_tip,
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // finishAll closes every activity that the inherited appManager tracks, and finish
                // then closes this one.
                appManager.finishAll();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The drawer is bound again on each start, so it gets the UserInfo held at that moment.
        if (navigationDrawerFragment != null) {
            navigationDrawerFragment.setUserInfo(userInfo);
            navigationDrawerFragment.setDrawerLayout(drawerLayout);
        }
        // Reading again on every start picks up a path stored while this screen was stopped.
        otherFilePath = PrefUtils.getOtherFilePath(this);
        if (!TextUtils.isEmpty(otherFilePath)) {
            checkAuthAndStart();
        }
        // Both loads run on every start, so the user data and the categories refresh whenever the
        // screen returns.
        loadUser();
        loadCategories();
    }

    private void loadUser() {
        // userApi is used unguarded here too, so it must already have been created by
        // checkPrivacyPolicy or loadCompanyList.
        userApi.getPersonalInfo(tag, new ResultCallback<User>() {
            @Override
            public void onSuccess(User result, String message) {
                if (result != null) {
                    updateUser(result);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    private void loadCategories() {
        String categories = PrefUtils.getCacheCategory();
        // On success the list is cached as JSON. Errors are swallowed, so the previously cached
        // categories stay.
        Disposable disposable = categoryRepository.fetchCompanyCategories()
                .subscribe(new Consumer<ArrayList<CompanyCategory>>() {
                    @Override
                    public void accept(ArrayList<CompanyCategory> categories) throws Exception {
                        PrefUtils.putCacheCategory(GsonUtils.toJson(categories));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        // Handing over the disposable lets the presenter's onDestroy cancel a fetch still in
        // flight.
        categoryRepository.addDisposable(disposable);
    }

    private void remindPushSetting() {
        // Applies the saved preference to the push agent on each call; the null callback means the
        // preference is not written here.
        if (PrefUtils.isOpenUmengPush()) {
            PushAgent.getInstance(this).enable(null);
        } else {
            PushAgent.getInstance(this).disable(null);
        }
        // The reminder shows once, because the flag is cleared right after showing, whichever
        // button is pressed later.
        if (PrefUtils.needRemindOpenUmengPush()) {
            ThemeDialog customDialog = new ThemeDialog.ThemeDialogBuilder()
                    .setTitle(getString(R.string.notice))
                    .setMessage(getString(R.string.tips_push_open))
                    .setNegativeButton(getString(R.string.common_close), this::disableUmengPush)
                    .setPositiveButton(getString(R.string.common_open), this::enableUmengPush)
                    .build();
            customDialog.show(getSupportFragmentManager(), tag);
            PrefUtils.setRemindOpenUmengPush(false);
        }
    }

    private void disableUmengPush() {
        // The preference changes only when the push agent reports success; a failure keeps the old
        // value.
        PushAgent.getInstance(this).disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                PrefUtils.setOpenUmengPush(false);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    private void enableUmengPush() {
        PushAgent.getInstance(this).enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                PrefUtils.setOpenUmengPush(true);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    /**
     * 开启通知权限的设置
     */
    private void openNotificationSettings() {
        try {
            Intent intent = new Intent();
            // Android O and later open the app's notification settings with the package extra.
            // Below Lollipop the same action is used with app_package and app_uid extras. The
            // versions in between open the app details page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                intent.putExtra("android.intent.extra.CHANNEL_ID", getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
            }
            // NEW_TASK is set for the settings launch, and the try block catches any exception
            // from it and only prints it, so the activity is not crashed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param context
     * @return boolean 判断通知权限是否打开
     */
    private boolean isNotificationEnabled(Context context) {

        // Starts false, so an exception from the compat check counts as disabled, and initData
        // then shows the tips dialog.
        boolean isOpened = false;
        try {
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }
}
