/*
 * Base screen that the app's activities extend. onCreate wraps the subclass layout in a shared
 * frame, optionally with a common header, and pushes the screen onto the shared activity stack. It
 * then builds a progress dialog and a re-login dialog, registers one broadcast receiver and runs
 * the init hooks in a fixed order. Screens talk through app-wide action broadcasts: a send… method
 * reaches the receiver of every live instance, which calls an on… hook that does nothing unless
 * overridden. Permission requests use fixed request codes that map to granted or denied hooks, and
 * resources pass through a locale delegate.
 */
package com.gy.jaltenia.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.gy.jaltenia.MyApp;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.login.LoginActivityNew;
import com.gy.jaltenia.business.login.LoginConvenientActivity;
import com.gy.jaltenia.api.ContactBizHandler;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.api.MessageApi;
import com.gy.jaltenia.api.SealBizHandler;
import com.gy.jaltenia.api.SupportApi;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.widget.common.CommonHeader;
import com.gy.jaltenia.ui.service.LocationHelper;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.frame.finger.FingerLoginSwitch;
import com.gy.jaltenia.util.FingerprintHelper;
import com.jaltenia.library.utils.ACache;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.locale.LocalizationActivityDelegate;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.util.StatusBarUtils;
import com.umeng.message.PushAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

@SuppressLint("Registered")
public abstract class BaseActivity extends AppCompatActivity implements CommonHeader.HeaderClickListener {
    /**
     * 用来显示加载样式
     */
    public ProgressDialog progressDialog = null;
    /**
     * Set to the simple class name in each onCreate; being static, it holds the name of the screen
     * created most recently, and it serves as log text and as the tag of the permission dialog
     * fragment.
     */
    protected static String activityName = "BaseActivity";
    /**
     * Activity指向上下文的指针，适用于Activity、Dialog等
     */
    protected Context context = null;
    /**
     * layoutInflater，用来装载Layout
     */
    protected LayoutInflater layoutInflater = null;
    /**
     * Activity管理器
     */
    protected ActivityStack appStateManager = null;
    /**
     * Outer frame of the shared base layout, looked up once in onCreate and left public so screens
     * can add overlays to it.
     */
    public FrameLayout rootView;
    /**
     * Container inside the base layout that receives the header layout or the content layout
     * first, then the extra layout, in that order.
     */
    private LinearLayout contentLayout;
    /**
     * Set in onCreate only when getContentLayoutId returns 0; otherwise getHeader creates a header
     * on first use.
     */
    private CommonHeader header;
    /**
     * Built once in onCreate and reused, so showReLoginDialog can test isShowing and never stacks
     * a second copy.
     */
    private AlertDialog reLoginDialog;

    /**
     * These clients stay null unless a subclass assigns them; finish cancels pending requests only
     * on the non-null ones.
     */
    protected ContractBizHandler contractBizHandler = null;
    protected ContactBizHandler contactBizHandler = null;
    protected MessageApi messageApi = null;
    protected SealBizHandler sealBizHandler = null;
    protected SupportApi supportApi = null;
    protected UserApi userApi = null;

    /**
     * inflate with a parent attaches the layout and returns the parent, so this and
     * extraContentView refer to contentLayout itself, not to the inflated child.
     */
    private View headerContainer;
    private View extraContentView;

    /**
     * Created and registered in onCreate, unregistered in onDestroy; the null check there covers a
     * screen whose onCreate did not reach registration.
     */
    private BroadcastReceiver actionReceiver = null;

    /**
     * Created as a field initializer, so it exists when attachBaseContext runs during attach,
     * before onCreate.
     */
    private LocalizationActivityDelegate localeWrapper = new LocalizationActivityDelegate(this);

    /**
     * 用于生命周期回调
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the platform onCreate but before the base layout is set, so a subclass can
        // change window features that must be set before setContentView.
        beforeCreate();
        setContentView(R.layout.base_activity_layout);
        activityName = this.getClass().getSimpleName();
        context = this;
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (FrameLayout) findViewById(R.id.rootDecodeView);
        contentLayout = (LinearLayout) findViewById(R.id.base_content);
        // 0 inflates the common header and paints the status bar white, a positive id inflates
        // that layout, and -1 or any other negative inflates nothing. The 0 case is tested first
        // because the second test would also accept 0.
        if (getContentLayoutId() == 0) {
            StatusBarUtils.setStatusBarColor(this, Color.WHITE);
            headerContainer = layoutInflater.inflate(R.layout.base_activity_header, contentLayout);
            // Searches every view inflated into contentLayout so far, since headerContainer is
            // contentLayout itself.
            header = (CommonHeader) headerContainer.findViewById(R.id.common_header_view);
        } else if (getContentLayoutId() > -1) {
            headerContainer = layoutInflater.inflate(getContentLayoutId(), contentLayout);
        }
        // With an extra layout and a header, the extra views go below the header in the same
        // container.
        if (getExtraLayoutId() > -1) {
            extraContentView = layoutInflater.inflate(getExtraLayoutId(), contentLayout);
        }

        applyEnterTransition();

        appStateManager = ActivityStack.getInstance();
        // The stack keeps this screen until onDestroy removes it; finishAll and finishOthers in
        // the login and locale paths act on it.
        appStateManager.push(this);
        PushAgent.getInstance(this).onAppStart();
        // The dialogs and the receiver are ready before the init hooks, so initViews, initData and
        // the rest may show the progress dialog or receive broadcasts.
        initProgressDialog();
        initReLoginDialog();

        registerActionReceiver();
        LogUtils.d("BaseActivity", activityName + " onCreate");
        // Titles the header before the subclass hooks, so a title set in initViews overrides the
        // manifest label.
        initHeaderTitle();
        initViews();
        initListeners();
        initData();
        initEvents();
    }

    @Override
    public void onBackClick() {
        onHeaderLeftClick();
    }

    @Override
    public void onRightClick() {
        onHeaderRightClick();
        onHeaderRightTextClick();
    }

    @Override
    public void onRightImageClick() {
        onHeaderRightImageClick();
    }

    @Override
    public void onRightSecondClick() {
    }

    public void onHeaderLeftClick() {
        finish();
    }

    /**
     * Applies only to screens whose layout gave a common header.
     */
    private void initHeaderTitle() {
        if (header == null) {
            return;
        }
        try {
            // Reads this activity's manifest entry so the header shows the label declared there.
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            header.setTitle(activityInfo.labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtils.d("设置Title异常");
        }

        // Routes header clicks to onBackClick and the onRight… methods above, and from there to
        // the onHeader… hooks.
        header.setClickListener(this);
    }

    protected void beforeCreate() {
    }

    /**
     * isNoAnimation takes precedence; otherwise the slide comes from the right, or from the bottom
     * when isBottomTransition is true. finish plays the reverse pair.
     */
    private void applyEnterTransition() {
        if (!isNoAnimation()) {
            if (!isBottomTransition()) {
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else {
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            }
        }
    }

    /**
     * When the layout gave no header, this creates one on first call and keeps it, but the code
     * shown adds it to no layout, so setters on such a screen change a view that is not displayed.
     */
    public CommonHeader getHeader() {
        if (header == null) {
            LogUtils.d(activityName, "未初始化公共头部，请检查布局初始化代码~~");
            header = new CommonHeader(context);
        }
        return header;
    }

    public void setHeaderTitle(String title) {
        if (getHeader() == null) {
            return;
        }
        try {
            header.setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the title to the common header and does not call super, so the window or action bar
     * title is not changed by this call.
     */
    @Override
    public void setTitle(int resourceId) {
        if (getHeader() == null) {
            return;
        }
        try {
            header.setTitle(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHeaderLeftVisible(boolean headerLeftVisible) {
        if (getHeader() == null) {
            return;
        }
        try {
            header.setLeftVisible(headerLeftVisible);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHeaderRightText(int resourceId) {
        if (getHeader() == null) {
            return;
        }
        try {
            // getResources goes through the locale delegate, so the text follows the app's chosen
            // language.
            header.setRightText(getResources().getString(resourceId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHeaderRightText(String text) {
        if (getHeader() == null) {
            return;
        }
        try {
            header.setRightText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHeaderRightTextColor(int color) {
        if (getHeader() == null) {
            return;
        }
        try {
            header.setRightTextColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHeaderRightTextVisible(boolean headerRightTextVisible) {
        if (getHeader() == null) {
            return;
        }
        try {
            header.setRightTextVisible(headerRightTextVisible);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHeaderRightImage(int resourceId) {
        if (getHeader() == null) {
            return;
        }
        try {
            header.setRightImageResource(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHeaderRightImageTint(int resourceId) {
        if (getHeader() == null) {
            return;
        }
        try {
            header.setRightImageTintList(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHeaderRightImageVisible(boolean headerRightImageVisible) {
        if (getHeader() == null) {
            return;
        }
        try {
            header.setRightImageVisible(headerRightImageVisible);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHeaderRightClick() {

    }

    public void onHeaderRightTextClick() {

    }

    public void onHeaderRightImageClick() {

    }

    @Override
    public void finish() {
        super.finish();
        // Local copy shadows the static field; each client tags its requests with the screen's
        // simple class name, which this passes on cancel.
        String activityName = this.getClass().getSimpleName();
        if (!TextUtils.isEmpty(activityName)) {
            if (contractBizHandler != null) {
                contractBizHandler.cancelRequests(activityName);
            }
            if (contactBizHandler != null) {
                contactBizHandler.cancelRequests(activityName);
            }
            if (messageApi != null) {
                messageApi.cancelRequests(activityName);
            }
            if (sealBizHandler != null) {
                sealBizHandler.cancelRequests(activityName);
            }
            if (supportApi != null) {
                supportApi.cancelRequests(activityName);
            }
            if (userApi != null) {
                userApi.cancelRequests(activityName);
            }
        }
        // Runs after super.finish so the exit animation replaces the default one, mirroring the
        // pair chosen in applyEnterTransition.
        if (!isNoAnimation()) {
            if (!isBottomTransition()) {
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            } else {
                overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
            }
        }
    }

    protected void initProgressDialog() {
        // Protected so a subclass can build a different dialog; FailureHandledCallback dismisses
        // whatever this field holds.
        progressDialog = new ProgressDialog(this);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorTranslucency);
        progressDialog.setMessage(getString(R.string.progress_common));
    }

    private void initReLoginDialog() {
        // Not cancelable, so the user can leave it only through OK. OK starts the login screen but
        // neither finishes this screen nor changes the login status.
        reLoginDialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.re_login))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(getLoginIntent());
                    }
                })
                .setCancelable(false)
                .create();
    }

    /**
     * 生命周期
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing while its activity is destroyed avoids a
        // leaked window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ActivityStack.getInstance().remove(this);
        if (actionReceiver != null) {
            // Pairs with the registration in onCreate; each instance owns its receiver.
            unregisterReceiver(actionReceiver);
        }
        LogUtils.d(activityName + " onDestroy");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the screen like the back button; the method returns true
        // for every item, so other menu items do not reach the platform default.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    public void registerActionReceiver() {
        // Each live screen registers its own receiver, so one broadcast runs the matching hook on
        // every screen in the stack, not only the one on top.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REAL_NAME");
        intentFilter.addAction("TENANT_UPDATE");
        intentFilter.addAction("CHANGE_AVATAR");
        intentFilter.addAction("CHANGE_BIND_MOBILE_EMAIL");
        intentFilter.addAction("ALERT_LOGIN");
        intentFilter.addAction("DIRECT_LOGIN");
        intentFilter.addAction("REFRESH_COMPANY");
        intentFilter.addAction("REFRESH_COMPANY_LIST");
        intentFilter.addAction("CHANGE_CONTACT");
        intentFilter.addAction("CHANGE_ATTACHMENT_DELETE");
        intentFilter.addAction("OPEN_FINGER_SIGN");
        intentFilter.addAction("QYS_SEAL_POST_LOCATION");
        intentFilter.addAction("CHANGE_UKEY_STATUS");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        intentFilter.addAction("QYS_SEAL_POST_LOCATION");
        // The priority matters only for ordered broadcasts; the send… methods below use plain
        // sendBroadcast.
        intentFilter.setPriority(1000);
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("REAL_NAME".equals(action)) {
                    onRealNameChanged((User) intent.getSerializableExtra("INTENT_EXTRA"));
                } else if ("TENANT_UPDATE".equals(action)) {
                    onTenantUpdated((UserInfo) intent.getSerializableExtra("INTENT_EXTRA"));
                } else if ("CHANGE_AVATAR".equals(action)) {
                    onAvatarChanged();
                } else if ("DIRECT_LOGIN".equals(action)) {
                    // Every live screen receives this broadcast, but only the one on top of the
                    // task acts, so login opens once rather than once per screen.
                    if (isLoginTopActivity()) {
                        navigateToLogin();
                    }
                } else if ("ALERT_LOGIN".equals(action)) {
                    if (isLoginTopActivity()) {
                        showReLoginDialog();
                    }
                } else if ("CHANGE_BIND_MOBILE_EMAIL".equals(action)) {
                    onBindMobileEmailChanged((User) intent.getSerializableExtra("INTENT_EXTRA"));
                } else if ("REFRESH_COMPANY".equals(action)) {
                    onCompanyRefresh();
                } else if ("REFRESH_COMPANY_LIST".equals(action)) {
                    onCompanyListRefresh();
                } else if ("CHANGE_CONTACT".equals(action)) {
                    onContactChanged();
                } else if ("CHANGE_ATTACHMENT_DELETE".equals(action)) {
                    onAttachmentDeleted();
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    // No active network (null info) counts as disconnected, just like an active
                    // network that is not connected.
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    if (info != null && info.isConnected()) {
                        LogUtils.i("网络连接");
                        onNetworkStateChanged(true);
                    } else {
                        LogUtils.i("网络断开");
                        onNetworkStateChanged(false);
                    }
                } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                    // 关闭App
                    appStateManager.finishAll();
                    System.exit(0);
                } else if ("OPEN_FINGER_SIGN".equals(action)) {
                    // 3 is used when the sender put no TYPE extra.
                    int type = intent.getIntExtra("TYPE", 3);
                    LogUtils.i("接受到签署广播");
                    onFingerSignOpened(type);
                } else if ("CHANGE_UKEY_STATUS".equals(action)) {
                    onUkeyStatusChanged();
                } else if ("QYS_SEAL_POST_LOCATION".equals(action)) {
                    String authId = intent.getStringExtra("mAuthId");
                    onAuthIdPostLocation(authId);
                }
            }
        };
        // On Android 13 and later a context-registered receiver must declare whether other apps
        // can reach it; NOT_EXPORTED limits it to broadcasts from this app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, intentFilter);
        }
    }

    public void onAuthIdPostLocation(String mAuthId) {

    }

    protected void onFingerSignOpened(int type) {

    }

    public void onUkeyStatusChanged() {

    }

    public void onAttachmentDeleted() {

    }

    /**
     * Implicit broadcast with no extras; every live screen's receiver then calls
     * onUkeyStatusChanged.
     */
    public void sendUkeyStatusBroadcast() {
        Intent intent = new Intent();
        intent.setAction("CHANGE_UKEY_STATUS");
        sendBroadcast(intent);
    }

    public void sendAttachmentDeleteBroadcast() {
        Intent intent = new Intent();
        intent.setAction("CHANGE_ATTACHMENT_DELETE");
        sendBroadcast(intent);
    }

    public void sendContactChangedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("CHANGE_CONTACT");
        sendBroadcast(intent);
    }


    /**
     * The signed-in user as the real-name screens' analytics events carry it, before they add
     * the error's code and message.
     */
    public HashMap<String, String> getStatisticUserInfo() {
        HashMap<String, String> info = new HashMap<>();
        info.put("用户ID", PrefUtils.getUserId(context));
        info.put("账号", PrefUtils.getUserContact(context));
        return info;
    }

    /**
     * The user travels as a Serializable extra under INTENT_EXTRA, which the receiver casts back
     * to User before calling onRealNameChanged.
     */
    public void sendRealNameBroadcast(User user) {
        Intent intent = new Intent();
        intent.setAction("REAL_NAME");
        intent.putExtra("INTENT_EXTRA", user);
        sendBroadcast(intent);
    }

    public void onRealNameChanged(User user) {

    }

    /**
     * Same extra key as the real-name broadcast, but the receiver casts it to UserInfo for
     * onTenantUpdated.
     */
    public void sendTenantUpdateBroadcast(UserInfo userInfo) {
        Intent intent = new Intent();
        intent.setAction("TENANT_UPDATE");
        intent.putExtra("INTENT_EXTRA", userInfo);
        sendBroadcast(intent);
    }

    public void onTenantUpdated(UserInfo userInfo) {

    }

    public void sendAvatarChangedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("CHANGE_AVATAR");
        sendBroadcast(intent);
    }

    public void onAvatarChanged() {

    }

    public void sendBindMobileEmailBroadcast(User user) {
        Intent intent = new Intent();
        intent.setAction("CHANGE_BIND_MOBILE_EMAIL");
        intent.putExtra("INTENT_EXTRA", user);
        sendBroadcast(intent);
    }

    protected void onBindMobileEmailChanged(User user) {

    }

    public void sendRefreshCompanyBroadcast() {
        Intent intent = new Intent();
        intent.setAction("REFRESH_COMPANY");
        sendBroadcast(intent);
    }

    public void onCompanyRefresh() {

    }

    public void sendRefreshCompanyListBroadcast() {
        Intent intent = new Intent();
        intent.setAction("REFRESH_COMPANY_LIST");
        sendBroadcast(intent);
    }

    /**
     * The type reaches onFingerSignOpened; without the extra the receiver would use 3.
     */
    public void sendOpenFingerSignBroadcast(int type) {
        Intent intent = new Intent();
        intent.putExtra("TYPE", type);
        intent.setAction("OPEN_FINGER_SIGN");
        sendBroadcast(intent);
    }

    public void onCompanyListRefresh() {

    }

    public void onContactChanged() {

    }

    /**
     * A status of 1 means the user is treated as signed in. Setting it to 0 first makes any later
     * call a no-op that only logs, so repeated login broadcasts open the login screen once. Other
     * stacked screens close, the login screen starts, and then this one finishes.
     */
    public void navigateToLogin() {
        if (PrefUtils.getLoginStatus() == 1) {
            PrefUtils.setLoginStatus(0);
            appStateManager.finishOthers();
            startActivity(getLoginIntent());
            finish();
        } else {
            LogUtils.i("已经在登录页，无需跳转");
        }
    }

    public void showReLoginDialog() {
        // Needs the signed-in status and a dialog not already showing; unlike navigateToLogin it
        // leaves the status at 1, so a later broadcast can show the dialog again after it closes.
        if (PrefUtils.getLoginStatus() == 1 && !reLoginDialog.isShowing()) {
            reLoginDialog.show();
        } else {
            LogUtils.i("已经在登录页，无需跳转");
        }
    }

    protected boolean isFullScreen() {
        return false;
    }


    protected boolean isNoAnimation() {
        return false;
    }

    protected boolean isBottomTransition() {
        return false;
    }

    /**
     * 0 puts the common header above the content, -1 inflates nothing (the screen sets its own
     * content view after onCreate).
     */
    protected int getContentLayoutId() {
        return -1;
    }

    protected int getExtraLayoutId() {
        return -1;
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
    }

    /**
     * 初始化监听器
     */
    protected void initListeners() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 初始化事件
     */
    protected void initEvents() {
    }

    /**
     * Cold observable: each subscription installs a callback on the shared location helper,
     * replacing any earlier one, and starts it.
     */
    public Observable<String> getLocationObservable() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                LocationHelper service = LocationHelper.getInstance();
                service.setCallback(new LocationHelper.LocationCallback() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        String locationStr = "";
                        if (location != null) {
                            // Longitude comes first, then latitude, each with at least one integer
                            // digit and exactly eight decimals; longitude 116.4 and latitude 39.9
                            // give "116.40000000,39.90000000". A null location yields "".
                            DecimalFormat decimalFormat = new DecimalFormat("#########0.00000000");
                            locationStr = decimalFormat.format(location.getLongitude())
                                    + "," +
                                    decimalFormat.format(location.getLatitude());
                        }
                        emitter.onNext(locationStr);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // Only ERROR_SETTING reaches subscribers as an error; any other failure
                        // emits "" and completes, so callers must treat "" as no position.
                        if (errorMessage.equals("ERROR_SETTING")) {
                            emitter.onError(new Throwable(errorMessage));
                        } else {
                            emitter.onNext("");
                            emitter.onComplete();
                        }
                    }
                });
                service.start();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public Intent getLoginIntent() {
        // A remembered account name leads to the convenient login path; an empty name gives the
        // plain login screen with no account filled in.
        String account = PrefUtils.getLoginUserName(context);
        if (!TextUtils.isEmpty(account)) {
            return getConvenientLoginIntent(account);
        } else {
            return new Intent(this, LoginActivityNew.class);
        }
    }

    public Intent getConvenientLoginIntent(String account) {
        // Fingerprint counts only when the device supports it and the app switch is on; a gesture
        // counts when the cache holds a gesture entry for this account.
        boolean isFinger = FingerprintHelper.isFingerprintAvailable(this) && FingerLoginSwitch.isFingerSwitchOn();
        boolean isGesture = ACache.get(this).getAsBinary(account + "GesturePassword") != null;
        // With neither method, the plain login screen opens with the account prefilled.
        if (!isFinger && !isGesture) {
            Intent intent = new Intent(this, LoginActivityNew.class);
            intent.putExtra("INTENT_ACCOUNT", account);
            return intent;
        }
        Intent intent = new Intent(this, LoginConvenientActivity.class);
        intent.putExtra("INTENT_ACCOUNT", account);
        intent.putExtra("INTENT_EXTRA", isFinger);
        intent.putExtra("INTENT_EXTRA_BOOL", isGesture);
        // Gesture wins when both exist: finger plus gesture gives 2, finger alone gives 3.
        intent.putExtra("INTENT_EXTRA_TYPE", isGesture ? 2 : 3);
        return intent;
    }

    private String getTopActivityClassName() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the top task and reads its top activity.
        List<ActivityManager.RunningTaskInfo> taskInfos = manager.getRunningTasks(1);
        return taskInfos.get(0).topActivity.getClassName();
    }

    private boolean isLoginTopActivity() {
        String topActivityName = getTopActivityClassName();
        // True when this screen's fully qualified class is the one on top of that task.
        return topActivityName.equals(this.getClass().getName());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so every resource lookup in this screen uses the locale the
        // delegate chose.
        super.attachBaseContext(localeWrapper.attachBaseContext(base));
    }

    @Override
    public Context getApplicationContext() {
        return localeWrapper.getApplicationContext(super.getApplicationContext());
    }

    @Override
    public Resources getResources() {
        return localeWrapper.getResources(super.getResources());
    }

    protected void onNetworkStateChanged(boolean connected) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = true;
        switch (requestCode) {
            // Camera result: on grant both camera hooks run, and on denial the requested
            // permission names go to the denied hook.
            case 18:
                // An empty results array, as when the request is interrupted, takes the denied
                // branch in this and each single-permission case.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onCameraGranted();
                    onCameraSettingGranted();
                } else {
                    onCameraPermissionDenied(permissions);
                }
                break;
            case 10101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onLocationGranted();
                } else {
                    onLocationDenied();
                }
                break;
            case 10103:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onStorageGranted();
                } else {
                    onStorageDenied();
                }
                break;
            case 10104:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onStorageSettingGranted();
                } else {
                    onStorageSettingDenied();
                }
                break;
            case 10107:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onContactsGranted();
                } else {
                    onContactsDenied();
                }
                break;
            case 10105:
                // Code 10105 needs every requested permission granted; one refusal in, say,
                // [granted, denied] sends both arrays to onPermissionResult, and an empty array
                // goes there too.
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                            break;
                        }
                    }
                    if (granted) {
                        onPermissionsGranted();
                    } else {
                        onPermissionResult(permissions, grantResults);
                    }
                } else {
                    onPermissionResult(permissions, grantResults);
                }
                break;
        }
        // Runs for every code, including codes the switch ignores, so fragments that asked through
        // this activity still get their result.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    protected void onStorageSettingGranted() {

    }

    protected void onPermissionsGranted() {

    }

    protected void onStorageSettingDenied() {

    }

    public void requestCameraPermission() {
        // If the camera is already granted the granted hook runs now; otherwise a request starts
        // and the hook runs later from request code 18.
        if (checkCameraPermission()) {
            onCameraGranted();
        }
    }

    public boolean checkCameraPermission() {
        return checkPermissions(18, new String[]{Manifest.permission.CAMERA});
    }

    protected boolean checkContactsPermission() {
        return checkPermissions(10107, new String[]{Manifest.permission.READ_CONTACTS});
    }

    /**
     * Code 10104 sends the result to onStorageSettingGranted or onStorageSettingDenied, not to the
     * plain storage hooks.
     */
    public boolean checkStoragePermission() {
        return checkWriteStoragePermission(10104);
    }

    public boolean checkWriteStoragePermission(int requestCode) {
        return checkPermissions(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * Returns true only when every permission is already held. Otherwise it asks for the whole
     * array and returns false, and the answer arrives later in onRequestPermissionsResult under
     * requestCode.
     */
    public boolean checkPermissions(int requestCode, String[] permissions) {
        boolean permissionGranted = false;
        // A null or empty array needs nothing, so it counts as granted with no prompt.
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        // Counts down once per held permission; with three asked and two held, one is left, so all
        // three are requested again.
        int itera = permissions.length;
        for (int i = 0; i < permissions.length; i++) {
            permissionGranted = ContextCompat.checkSelfPermission(getApplication(), permissions[i]) == PackageManager.PERMISSION_GRANTED;
            if (permissionGranted) {
                itera--;
            }
        }
        if (itera == 0) {
            return true;
        }
        ActivityCompat.requestPermissions(this, permissions, requestCode);
        return false;
    }

    /**
     * 没有权限，自定义回调
     */
    protected void onCameraPermissionDenied(String[] permissions) {
    }

    /**
     * 有权限，自定义回调
     */
    public void onCameraGranted() {
    }

    /**
     * 有权限，自定义回调
     */
    protected void onCameraSettingGranted() {
    }

    protected void onLocationGranted() {
    }

    protected void onLocationDenied() {
    }

    protected void onStorageGranted() {
    }

    protected void onStorageDenied() {
    }

    protected void onContactsGranted() {
    }

    protected void onContactsDenied() {
    }

    protected void onPermissionResult(String[] permissions, int[] grantResults) {
    }

    /**
     * 显示权限设置
     */
    protected void showStorageSettingTip() {
        showPermissionSettingDialog(getString(R.string.setting_allow_file_store));
    }

    /**
     * Negative closes with no action; positive opens this app's page in system settings, where the
     * user can grant the permission by hand.
     */
    protected void showPermissionSettingDialog(String message) {
        new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                .setTitle(getString(R.string.notice))
                .setMessage(message)
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.to_set), () -> {
                    // 设置
                    Uri uri = Uri.parse("package:" + ApplicationUtils.getInstance(MyApp.getAppContext()).getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                    startActivity(intent);
                })
                .setAllowCancel(true)
                .build()
                .show(getSupportFragmentManager(), activityName);
    }

    /**
     * Callback of the older screens' clients: the client hands it the reply, and the progress
     * dialog the screen showed is closed either way. A failure also stops the given refresh layout
     * and shows the server's message (or the network failure text when there is none); only a
     * success reaches the screen's onSuccess.
     */
    public abstract class FailureHandledCallback<T> {
        /**
         * Null when built with the no-arg constructor; a failure then skips the refresh reset.
         */
        private SwipeRefreshLayout refreshLayout;

        public FailureHandledCallback() {
        }

        public FailureHandledCallback(SwipeRefreshLayout refreshLayout) {
            this.refreshLayout = refreshLayout;
        }

        public abstract void onSuccess(T response, String tag);

        public final void handleSuccess(T response, String tag) {
            // Dismisses whatever dialog initProgressDialog left, even if the screen never showed
            // it.
            progressDialog.dismiss();
            onSuccess(response, tag);
        }

        public final void handleFailure(int code, String message) {
            progressDialog.dismiss();
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            // An empty or null server message falls back to the generic network-failure text.
            ToastUtils.show(TextUtils.isEmpty(message) ? getString(R.string.retry_network_fail) : message);
        }
    }

}
