/*
 * Gives the app's activities a shared screen shell and shared behaviour. onCreate loads a common
 * base layout and places either a standard header or the subclass's own layout in it. It then sets
 * up the progress and login-expired dialogs, an in-app broadcast receiver and the activity stack
 * entry, and finally calls the subclass init hooks in a fixed order. The send*Broadcast helpers
 * publish app-wide change events; every live instance receives them and forwards each action to an
 * overridable, by default empty, hook. Permission results are routed by request code to hooks and
 * then passed on to fragments. The login status in PrefUtils decides whether expiry, forced
 * re-login and logout events show the dialog or open a login screen, which is chosen from the
 * stored fingerprint and gesture settings.
 */
package com.gy.jaltenia.frame.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.business.login.LoginActivityNew;
import com.gy.jaltenia.business.login.LoginConvenientActivity;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.api.ContactBizHandler;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.api.MessageApi;
import com.gy.jaltenia.api.SealBizHandler;
import com.gy.jaltenia.api.SupportApi;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.frame.finger.FingerLoginSwitch;
import com.gy.jaltenia.frame.widget.common.CommonHeader;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.util.DateUtils;
import com.gy.jaltenia.util.FingerprintHelper;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.StatusBarUtils;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.ACache;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.locale.LocalizationActivityDelegate;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("Registered")
public abstract class BaseActivity extends AppCompatActivity implements CommonHeader.HeaderClickListener {

  /**
   * Being static, one value is shared by all instances. Each onCreate replaces it with its own
   * class's simple name, so it holds the name of the most recently created activity. finish()
   * cancels requests under it and dialogs are shown with it.
   */
  protected static String tag = "BaseActivity";
  /**
   * Passed as the flags argument to registerReceiver on API 33 and later; the name says it marks
   * the receiver as not exported.
   */
  private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;
  protected LayoutInflater layoutInflater;
  protected Context context;
  protected ActivityStack appManager;
  public ProgressDialog progressDialog;
  /**
   * These API handlers stay null unless a subclass assigns them; finish() cancels tagged requests
   * only on the ones that are non-null.
   */
  protected ContractBizHandler contractBizHandler = null;
  protected ContactBizHandler contactBizHandler = null;
  protected MessageApi messageApi = null;
  protected SealBizHandler sealBizHandler = null;
  protected SupportApi supportApi = null;
  protected UserApi userApi = null;
  /**
   * Root frame of base_activity_layout, looked up in onCreate.
   */
  public FrameLayout rootDecodeView;
  private BroadcastReceiver broadcastReceiver = null;
  private LocalizationActivityDelegate localizationDelegate =
      new LocalizationActivityDelegate(this);

  private LinearLayout contentLayout;
  private CommonHeader commonHeader;
  /**
   * layoutView is inflated into contentLayout, and extraView is added to the same container after
   * it.
   */
  private View layoutView, extraView;
  /**
   * Built in onCreate before the receiver is registered, because the ALERT_LOGIN path reads it.
   */
  private ThemeDialog loginExpiredDialog;
  /**
   * Blocks a second notification request while one is in flight; set before the request and
   * cleared on both success and network error.
   */
  boolean isNotifying;

  /**
   * Builds a new map on each call. The token is read from preferences every time, so a token saved
   * after login is sent from the next call on.
   */
  public static Map<String, String> getApiHeaders() {
    Map<String, String> headers = new HashMap<>();
    headers.put("Cache-Control", "max-age=0");
    headers.put("X-Client", "android");
    headers.put("X-AUTH-QID",
        PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
    headers.put("X-Version", ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName());
    headers.put("X-Language", "zh");
    headers.put("X-Requested-With", "XMLHttpRequest");
    return headers;
  }

  /**
   * 检查登录状态
   */
  private void checkLoginNotification() {
    // Goes ahead only when login status is 1, no request is pending and the dialog is not already
    // showing; otherwise it just logs.
    if (PrefUtils.getLoginStatus() == 1 && !isNotifying && !loginExpiredDialog.isVisible()) {
      RxManager rxManager = RxManager.getInstance();
      isNotifying = true;
      // Asks the passport service's "login/notification" endpoint for the reason, sending the
      // stored token.
      rxManager.addObserver(RetrofitManager
              .getApiService(AccountService.class)
              .getLoginNotification(UrlHelper.getPassportUrl() + "login/notification",
                  PrefUtils.getToken()),
          new RxObservableListener<BaseResponse<String>>(null) {
            @Override
            public void onNext(BaseResponse<String> response) {
              // With a non-empty result, the dialog message becomes the formatted expiry reason:
              // the current time as "yyyy.MM.dd HH:mm" plus the server's text. Otherwise the
              // default expired-login message from initLoginExpiredDialog stays.
              if (response != null && !TextUtils.isEmpty(response.result)
                  && loginExpiredDialog != null) {
                String finalDate = String.format(getString(R.string.exit_token_expired_reason),
                    DateUtils.formatMillis(System.currentTimeMillis(), "yyyy.MM.dd HH:mm"),
                    response.result);
                SpannableString ss = new SpannableString(finalDate);
                loginExpiredDialog.setSpannableMessage(ss);
              }
              // The dialog is shown whether or not a reason came back.
              showLoginDialog();
              isNotifying = false;
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable responseThrowable) {
              // A network failure still shows the dialog, with the default message, and releases
              // the in-flight guard.
              super.onNetError(responseThrowable);
              showLoginDialog();
              isNotifying = false;
            }
          });
    } else {
      LogUtils2.logDebug("已经在登录页 or 已经提示无需跳转");
    }
  }

  /**
   * 0 selects the common header layout. A value above 0 is inflated as the content. A negative
   * value, such as -1, inflates nothing.
   */
  protected abstract int getLayoutResId();

  /**
   * 绑定UI
   */
  protected abstract void initViews();

  /**
   * Called after initViews and before initData in onCreate.
   */
  protected abstract void initPresenters();

  protected abstract void initData();

  @Override
  public void onBackClick() {
    finish();
  }

  @Override
  public void onRightClick() {

  }

  @Override
  public void onRightImageClick() {

  }

  @Override
  public void onRightSecondClick() {

  }

  /**
   * 绑定事件
   */
  protected abstract void initEvent();

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wraps the base context with the localization delegate so resources resolve in the app's
    // chosen locale rather than the device default.
    super.attachBaseContext(localizationDelegate.attachBaseContext(newBase));
  }

  /**
   * Uses the same status and visibility checks as checkLoginNotification, so a dialog already on
   * screen is not shown twice.
   */
  public void showLoginDialog() {
    if (PrefUtils.getLoginStatus() == 1 && !loginExpiredDialog.isVisible()) {
      loginExpiredDialog.show(getSupportFragmentManager(), tag);
    } else {
      LogUtils2.logDebug("已经在登录页，无需跳转");
    }
  }

  /**
   * setPackage limits delivery to this app; the receiver registered by every live BaseActivity
   * picks it up and calls onAttachmentDeleted.
   */
  public void sendAttachmentDeleteBroadcast() {
    Intent intent = new Intent();
    intent.setAction("CHANGE_ATTACHMENT_DELETE");
    intent.setPackage(getPackageName());
    sendBroadcast(intent);
  }

  public void sendAvatarChangedBroadcast() {
    Intent intent = new Intent();
    intent.setAction("CHANGE_AVATAR");
    intent.setPackage(getPackageName());
    sendBroadcast(intent);
  }

  @Override
  public void finish() {
    super.finish();
    if (!TextUtils.isEmpty(tag)) {
      if (null != contractBizHandler) {
        contractBizHandler.cancelRequests(tag);
      }
      if (null != contactBizHandler) {
        contactBizHandler.cancelRequests(tag);
      }
      if (null != messageApi) {
        messageApi.cancelRequests(tag);
      }
      if (null != sealBizHandler) {
        sealBizHandler.cancelRequests(tag);
      }
      if (null != supportApi) {
        supportApi.cancelRequests(tag);
      }
      if (null != userApi) {
        userApi.cancelRequests(tag);
      }
    }
    // The exit animation mirrors overrideEnterAnimation: left-to-right by default, top-to-bottom
    // for bottom transitions, none when isNoTransition is true.
    if (!isNoTransition()) {
      if (!isBottomTransition()) {
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
      } else {
        overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
      }
    }
  }

  public void sendCompanyRefreshBroadcast() {
    Intent intent = new Intent();
    intent.setAction("REFRESH_COMPANY");
    intent.setPackage(getPackageName());
    sendBroadcast(intent);
  }

  @Override
  public Context getApplicationContext() {
    // Returns the application context adjusted by the localization delegate, keeping the app
    // locale for callers that use it.
    return localizationDelegate.getApplicationContext(super.getApplicationContext());
  }

  @Override
  public Resources getResources() {
    // Every resource lookup in the activity, including getString, goes through the delegate's
    // locale-adjusted resources.
    return localizationDelegate.getResources(super.getResources());
  }

  public void sendContactChangedBroadcast() {
    Intent intent = new Intent();
    intent.setAction("CHANGE_CONTACT");
    intent.setPackage(getPackageName());
    sendBroadcast(intent);
  }

  public void sendBindMobileEmailBroadcast(User user) {
    if (user != null) {
      Intent intent = new Intent();
      intent.setAction("CHANGE_BIND_MOBILE_EMAIL");
      intent.setPackage(getPackageName());
      // Receivers read this back with getSerializableExtra and cast it to User.
      intent.putExtra("INTENT_EXTRA", user);
      sendBroadcast(intent);
    }
  }

  protected void initProgressDialog() {
    progressDialog = new ProgressDialog(this);
    // Gives the dialog window a translucent background.
    progressDialog.getWindow()
        .setBackgroundDrawableResource(com.jaltenia.library.R.color.colorTranslucency);
    progressDialog.setMessage(getString(R.string.common_progress_msg));
  }

  public void sendRealNameBroadcast(User user) {
    if (user != null) {
      // The session is updated before broadcasting, so receivers that read UserSession already see
      // the new user.
      UserSession.updateUser(user);
      Intent intent = new Intent();
      intent.setAction("REAL_NAME");
      intent.setPackage(getPackageName());
      intent.putExtra("INTENT_EXTRA", user);
      sendBroadcast(intent);
    }
  }

  public void sendCompanyListRefreshBroadcast() {
    Intent intent = new Intent();
    intent.setAction("REFRESH_COMPANY_LIST");
    intent.setPackage(getPackageName());
    sendBroadcast(intent);
  }

  public void sendTenantUpdateBroadcast(UserInfo user) {
    if (user != null) {
      // As with the real-name broadcast, the user info is saved to the session before receivers
      // are told.
      UserSession.saveUserInfo(user);
      Intent intent = new Intent();
      intent.setAction("TENANT_UPDATE");
      intent.setPackage(getPackageName());
      intent.putExtra("INTENT_EXTRA", user);
      sendBroadcast(intent);
    }
  }

  public void sendUkeyStatusBroadcast() {
    Intent intent = new Intent();
    intent.setAction("CHANGE_UKEY_STATUS");
    intent.setPackage(getPackageName());
    sendBroadcast(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 在setContentView之前执行
    beforeSetContentView();

    setContentView(R.layout.base_activity_layout);
    // From here on, tag holds this class's simple name and is used for logs, dialogs and request
    // cancelling.
    tag = this.getClass().getSimpleName();
    context = this;

    // On API 27 and later, the whole window, including descendants, is excluded from autofill.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      getWindow().getDecorView()
          .setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    }

    layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    rootDecodeView = (FrameLayout) findViewById(R.id.rootDecodeView);
    contentLayout = (LinearLayout) findViewById(R.id.base_content);

    // 初始化子布局内容，为0时使用公共头部布局
    if (getLayoutResId() == 0) {
      // The white status bar is set only for the common-header layout; custom layouts keep the
      // default.
      StatusBarUtils.setColor(this, 0xFFFFFFFF);
      layoutView = layoutInflater.inflate(R.layout.base_activity_header, contentLayout);
      commonHeader = (CommonHeader) layoutView.findViewById(R.id.common_header_view);
    } else if (getLayoutResId() > -1) {
      layoutView = layoutInflater.inflate(getLayoutResId(), contentLayout);
    }

    // Any value above -1 is inflated into the same container after the main layout; return -1 for
    // no extra layout.
    if (getExtraLayoutId() > -1) {
      extraView = layoutInflater.inflate(getExtraLayoutId(), contentLayout);
    }

    // The entry animation must be set here, during onCreate, to replace the default transition
    // into this screen.
    overrideEnterAnimation();

    appManager = ActivityStack.getInstance();
    // Pushed here and removed in onDestroy; goToLogin, directLogin and the locale-change path rely
    // on the stack to finish other screens.
    appManager.push(this);

    PushAgent.getInstance(this).onAppStart();

    // The dialogs are built before registerReceiver, so a broadcast handled right away finds
    // loginExpiredDialog ready.
    initProgressDialog();
    initLoginExpiredDialog();
    registerReceiver();
    LogUtils2.logErrorTagged("BaseActivity", tag + " onCreate");
    // The manifest label is set before the subclass hooks, so a title set in initViews or later
    // replaces it.
    initTitle();
    initViews();
    initPresenters();
    initData();
    initEvent();
  }

  protected abstract int getExtraLayoutId();

  /**
   * 在setContentView之前执行此方法
   */
  protected void beforeSetContentView() {

  }

  @Override
  protected void onDestroy() {
    // Dismisses the progress dialog, unregisters this instance's receiver and removes the activity
    // from the stack.
    super.onDestroy();
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    if (broadcastReceiver != null) {
      unregisterReceiver(broadcastReceiver);
      LogUtils2.logInfo(tag + " unregisterReceiver");
    }
    LogUtils2.logInfo(tag + " onDestroy");
    ActivityStack.getInstance().remove(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar home item finishes the screen. Returning true for every item means all menu
    // selections are treated as handled here.
    if (item != null) {
      if (android.R.id.home == item.getItemId()) {
        finish();
      }
    }
    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Routes the result by the code passed to checkPermissions. Unknown codes reach only the
    // fragments below.
    switch (requestCode) {
      case 18:
        // Only the first entry decides; for requests from requestCameraAndStoragePermission, that
        // entry is the camera. On grant, the camera hook runs before the storage hook.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          onCameraPermissionGranted();
          onCameraStorageGranted();
        } else {
          onCameraStorageDenied(permissions);
        }
        break;
      case 10104:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          onStorageGranted();
        } else {
          onStorageDenied();
        }
        break;
      case 10105:
        // Every entry must be granted. For example, results of {GRANTED, DENIED} go to
        // onPermission10105Result with both arrays. An empty array, which is what a cancelled
        // request returns, takes the same path.
        if (grantResults.length > 0) {
          boolean allGranted = true;
          for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
              allGranted = false;
              break;
            }
          }
          if (allGranted) {
            onPermission10105Granted();
          } else {
            onPermission10105Result(permissions, grantResults);
          }
        } else {
          onPermission10105Result(permissions, grantResults);
        }
        break;
      case 10101:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          onPermission10101Granted();
        } else {
          onPermission10101Denied();
        }
        break;
      case 10103:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          onPermission10103Granted();
        } else {
          onPermission10103Denied();
        }
        break;
      case 10107:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          onContactsGranted();
        } else {
          onContactsDenied();
        }
        break;
      default:
        break;
    }

    // Fragments always get the result too, whatever the request code, so fragment-level requests
    // are answered.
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

  public boolean requestCameraAndStoragePermission() {
    return checkPermissions(18,
        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
  }

  // 全部权限已授予时返回true，否则发起权限请求并返回false
  public boolean checkPermissions(int requestCode, String[] permissions) {
    // Counts down once per permission already granted. For example, two permissions with one
    // granted leaves a count of 1, so the whole array is requested again. An empty array returns
    // true at once.
    int permissionCnt = permissions.length;
    if (permissions.length == 0) {
      return true;
    }

    for (int i = 0; i < permissions.length; i++) {
      if (ContextCompat.checkSelfPermission(getApplication(), permissions[i])
          == PackageManager.PERMISSION_GRANTED) {
        permissionCnt--;
      }
    }

    if (permissionCnt == 0) {
      return true;
    }

    // The answer arrives later in onRequestPermissionsResult under requestCode, and the caller
    // gets false for now.
    ActivityCompat.requestPermissions(this, permissions, requestCode);
    return false;
  }

  public boolean requestFileAccessPermission() {
    return requestWriteStoragePermission(10104);
  }

  public boolean requestWriteStoragePermission(int requestCode) {
    return checkPermissions(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
  }

  /**
   * 相机请求  若有权限
   */
  public void requestCameraPermission() {
    // If both permissions are already held, the camera hook runs at once. Otherwise it runs when
    // code 18 comes back granted, together with onCameraStorageGranted.
    if (requestCameraAndStoragePermission()) {
      onCameraPermissionGranted();
    }
  }

  protected boolean requestContactsPermission() {
    return checkPermissions(10107, new String[]{Manifest.permission.READ_CONTACTS});
  }

  protected void onPermission10101Granted() {

  }

  protected void onPermission10101Denied() {

  }

  protected void onPermission10105Granted() {

  }

  protected void onPermission10105Result(String[] permissions, int[] grantResults) {

  }

  protected void onPermission10103Granted() {

  }

  protected void onPermission10103Denied() {

  }

  protected void onContactsGranted() {

  }

  protected void onContactsDenied() {

  }

  protected void onCameraStorageDenied(String[] permissions) {

  }

  protected void showFileStorePermissionDialog() {
    showPermissionDialog(getString(R.string.setting_allow_file_store));
  }

  protected void showPermissionDialog(String message) {
    // The positive button, labelled cancel, only closes the dialog; the negative button, labelled
    // as the settings action, opens this app's system settings page.
    new ThemeDialogFragment.ThemeDialogFragmentBuilder()
        .setTitle(getString(R.string.common_notice))
        .setMessage(message)
        .setPositiveButton(getString(R.string.common_cancel), null)
        .setNegativeButton(getString(R.string.to_set), () -> openAppSettings())
        .setAllowCancel(true)
        .build()
        .show(getSupportFragmentManager(), BaseActivity.tag);
  }

  protected void onCameraStorageGranted() {

  }

  protected void onStorageGranted() {

  }

  protected void onStorageDenied() {

  }

  /**
   * Each instance registers its own receiver, so every live BaseActivity handles each broadcast
   * unless a branch below checks isRunningOnTop.
   */
  public void registerReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("REAL_NAME");
    intentFilter.addAction("TENANT_UPDATE");
    intentFilter.addAction("CHANGE_AVATAR");
    intentFilter.addAction("CHANGE_BIND_MOBILE_EMAIL");
    intentFilter.addAction("ALERT_LOGIN");
    intentFilter.addAction("EXIT_LOGIN");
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
    intentFilter.addAction("REFRESH_CONTRACT_LIST");
    intentFilter.setPriority(1000);
    // The receiver maps each action to one hook; actions not matched by any branch are ignored.
    broadcastReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("REAL_NAME".equals(action)) {
          User user = (User) intent.getSerializableExtra("INTENT_EXTRA");
          onRealNameChanged(user);
        } else if ("TENANT_UPDATE".equals(action)) {
          UserInfo user = (UserInfo) intent.getSerializableExtra("INTENT_EXTRA");
          onTenantUpdated(user);
        } else if ("CHANGE_AVATAR".equals(action)) {
          onAvatarChanged();
        } else if ("DIRECT_LOGIN".equals(action)) {
          // DIRECT_LOGIN and ALERT_LOGIN are handled only by the activity whose class is at the
          // top of the task, so screens lower in the stack do not each react.
          if (isRunningOnTop()) {
            directLogin();
          }
        } else if ("ALERT_LOGIN".equals(action)) {
          if (isRunningOnTop()) {
            checkLoginNotification();
          }
        } else if ("EXIT_LOGIN".equals(action)) {
          // Handled by every live instance, with no top-of-task check.
          handleLogoutBroadcast();
        } else if ("CHANGE_BIND_MOBILE_EMAIL".equals(action)) {
          User user = (User) intent.getSerializableExtra("INTENT_EXTRA");
          onBindMobileEmailChanged(user);
        } else if ("REFRESH_COMPANY".equals(action)) {
          onCompanyRefreshed();
        } else if ("REFRESH_COMPANY_LIST".equals(action)) {
          onCompanyListRefresh();
        } else if ("CHANGE_CONTACT".equals(action)) {
          onContactChanged();
        } else if ("CHANGE_ATTACHMENT_DELETE".equals(action)) {
          onAttachmentDeleted();
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
          // The network state is read from the active network rather than from the intent; no
          // active network counts as disconnected.
          ConnectivityManager connMgr = (ConnectivityManager) context
              .getSystemService(Context.CONNECTIVITY_SERVICE);
          NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
          if (networkInfo != null && networkInfo.isConnected()) {
            LogUtils2.logDebug("网络连接");
            onReceiveNetworkStatusChange(true);
          } else {
            LogUtils2.logDebug("网络断开");
            onReceiveNetworkStatusChange(false);
          }
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
          // A system locale change finishes every stacked activity and ends the process, so the
          // app restarts with fresh resources.
          appManager.finishAll();
          System.exit(0);
        } else if ("OPEN_FINGER_SIGN".equals(action)) {
          // 3 is used when the sender gives no TYPE.
          int type = intent.getIntExtra("TYPE", 3);
          LogUtils2.logDebug("接受到签署广播");
          onFingerSignBroadcast(type);
        } else if ("CHANGE_UKEY_STATUS".equals(action)) {
          onUkeyStatusChanged();
        }  else if ("QYS_SEAL_POST_LOCATION".equals(action)) {
          // authId is null if the sender left out "mAuthId".
          String authId = intent.getStringExtra("mAuthId");
          onSealPostLocation(authId);
        } else if("REFRESH_CONTRACT_LIST".equals(action)) {
          onContractListRefresh();
        }
      }
    };
    // On API 33 and later the receiver is registered with the flags constant; earlier versions use
    // the two-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(broadcastReceiver, intentFilter, FLAG_RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(broadcastReceiver, intentFilter);
    }
  }

  protected void onContractListRefresh() {
  }

  public void onUkeyStatusChanged() {

  }

  public void onSealPostLocation(String authId) {

  }

  protected void onFingerSignBroadcast(int type) {

  }

  public void onCameraPermissionGranted() {

  }

  public void onAttachmentDeleted() {
  }

  public void onContactChanged() {
  }

  public void onAvatarChanged() {

  }

  protected void onReceiveNetworkStatusChange(boolean connected) {

  }

  protected void onBindMobileEmailChanged(User user) {

  }

  public void onCompanyRefreshed() {
  }

  public void onRealNameChanged(User user) {
  }

  public void onCompanyListRefresh() {
  }

  public void onTenantUpdated(UserInfo user) {

  }

  /**
   * Status is set to 0 first, so later checks in showLoginDialog, directLogin and
   * handleLogoutBroadcast treat the user as logged out. The other screens are then closed, login
   * is opened and this screen finishes.
   */
  public void directLogin() {
    if (PrefUtils.getLoginStatus() == 1) {
      PrefUtils.setLoginStatus(0);
      appManager.finishOthers();
      startActivity(getLoginIntent());
      finish();
    } else {
      LogUtils2.logDebug("已经在登录页，无需跳转");
    }
  }

  /**
   * Login status is left unchanged here, so each instance that receives EXIT_LOGIN while the
   * status is 1 shows the toast and starts the login screen.
   */
  public void handleLogoutBroadcast() {
    if (PrefUtils.getLoginStatus() == 1) {
      ToastUtils.show("账号已注销，即将退出登录");
      startActivity(getLoginIntent());
    } else {
      LogUtils2.logDebug("已经在登录页，无需跳转");
    }
  }

  public void setTitleText(String title) {
    // getCommonHeader never returns null, because it creates a header when none was inflated. On a
    // custom layout, these setters therefore act on that header, which is not part of the layout.
    // Any exception from the header is printed and swallowed.
    if (getCommonHeader() == null) {
      return;
    }
    try {
      commonHeader.setTitle(title);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setTitle(int titleId) {
    if (getCommonHeader() == null) {
      return;
    }
    try {
      commonHeader.setTitle(titleId);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setRightImageVisible(boolean visible) {
    if (getCommonHeader() == null) {
      return;
    }
    try {
      commonHeader.setRightImageVisible(visible);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setRightSecondVisible(boolean visible) {
    if (getCommonHeader() == null) {
      return;
    }
    try {
      commonHeader.setRightSecondVisible(visible);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setRightTextVisible(boolean visible) {
    if (getCommonHeader() == null) {
      return;
    }
    try {
      commonHeader.setRightTextVisible(visible);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setTitleVisible(boolean visible) {
    if (getCommonHeader() == null) {
      return;
    }
    try {
      commonHeader.setTitleVisible(visible);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setRightImageResource(int resId) {
    if (getCommonHeader() == null) {
      return;
    }
    try {
      commonHeader.setRightImageResource(resId);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setRightImageTintList(int colorResId) {
    if (getCommonHeader() == null) {
      return;
    }
    try {
      commonHeader.setRightImageTintList(colorResId);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setRightTextResource(int resId) {
    if (getCommonHeader() == null) {
      return;
    }
    try {
      // The text is resolved through the localized getResources.
      commonHeader.setRightText(getResources().getString(resId));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setRightText(String text) {
    if (getCommonHeader() == null) {
      return;
    }
    try {
      commonHeader.setRightText(text);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setRightSecondText(String text) {
    if (getCommonHeader() == null) {
      return;
    }
    try {
      commonHeader.setRightSecondText(text);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * When no header came from the layout, the first call logs an error and builds a new
   * CommonHeader in code. It is not added to any view here, and later calls reuse it.
   */
  public CommonHeader getCommonHeader() {
    if (commonHeader == null) {
      LogUtils2.logErrorTagged(tag, "未初始化公共头部，请检查布局初始化代码~~");
      commonHeader = new CommonHeader(context);
    }
    return commonHeader;
  }

  public void setRightTextColor(int textColor) {
    if (getCommonHeader() == null) {
      return;
    }
    try {
      commonHeader.setRightTextColor(textColor);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs only when the common header was inflated. The title comes from this activity's manifest
   * label resource, and clicks are then routed to this activity's header callbacks.
   */
  private void initTitle() {
    if (commonHeader == null) {
      return;
    }
    try {
      PackageManager packageManager = getPackageManager();
      ActivityInfo activityInfo = packageManager.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
      commonHeader.setTitle(activityInfo.labelRes);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      LogUtils2.logInfo("设置Title异常");
    }
    commonHeader.setClickListener(this);
  }

  private void initLoginExpiredDialog() {
    // The dialog cannot be cancelled, so the confirm button, which calls goToLogin, is the only
    // way to close it.
    loginExpiredDialog = new ThemeDialog.ThemeDialogBuilder()
        .setTitle(getString(R.string.common_notice))
        .setMessage(getString(R.string.common_login_expired))
        .setNeutralButton(getString(R.string.common_confirm), () -> goToLogin())
        .setCancelable(false)
        .build();
  }

  private void goToLogin() {
    // Every stacked activity, this one included, is finished before the login screen starts,
    // leaving login as the only screen.
    appManager.finishAll();
    Intent intentLogin = getLoginIntent();
    startActivity(intentLogin);
  }

  // 如果有上次登录记录，返回页面设置指纹手势判断，若否，返回登录页面
  public Intent getLoginIntent() {
    // When a previous username is stored, the screen depends on that account's quick-login
    // settings; otherwise the standard login screen is used.
    String account = PrefUtils.getLoginUserName(context);
    if (!TextUtils.isEmpty(account)) {
      return getLoginIntentForAccount(account);
    }
    return new Intent(this, LoginActivityNew.class);
  }

  // 针对账号跳转到快捷登录界面
  public Intent getLoginIntentForAccount(String account) {
    // Fingerprint login counts only when the device supports fingerprints and the fingerprint
    // switch is on.
    boolean isFinger = false;

    // 判断手机设备是否支持指纹
    if (FingerprintHelper.isFingerprintAvailable(this)) {
      // 查找指纹开关判断是否开启
      isFinger = FingerLoginSwitch.isFingerSwitchOn();
    }

    Intent intentLogin = null;
    // Gesture login counts when the cache holds bytes under the account name plus
    // "GesturePassword".
    boolean isGesture =
        ACache.get(this).getAsBinary(account + "GesturePassword") != null;
    if (isFinger || isGesture) {
      // 检测到了指纹或手势，进入快捷登录界面
      intentLogin = new Intent(this, LoginConvenientActivity.class);
      intentLogin.putExtra("INTENT_EXTRA", isFinger);
      intentLogin.putExtra("INTENT_EXTRA_BOOL", isGesture);
      // The gesture type takes precedence. Fingerprint and gesture together give INTENT_EXTRA
      // true, INTENT_EXTRA_BOOL true and type 2; fingerprint alone gives type 3.
      intentLogin.putExtra("INTENT_EXTRA_TYPE",
          isGesture ? 2 : 3);
    } else {
      // 无指纹 无手势，跳转原来的登录页
      intentLogin = new Intent(this, LoginActivityNew.class);
    }
    // The account is attached whichever login screen was chosen.
    intentLogin.putExtra("INTENT_ACCOUNT", account);
    return intentLogin;
  }

  private void openAppSettings() {
    // The "package:" URI makes the settings intent open this app's own details page.
    Uri packageUri = Uri.parse("package:" + ApplicationUtils.getInstance(MyApp.getAppContext()).getPackageName());
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
    startActivity(intent);
  }

  private String getRunningActivityName() {
    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    // Reads the top activity of the first task returned by getRunningTasks(1).
    String runningActivity = am.getRunningTasks(1).get(0).topActivity.getClassName();
    return runningActivity;
  }

  private boolean isRunningOnTop() {
    // Compares full class names, so any instance of the same class counts as on top.
    if (getRunningActivityName().equals(getClass().getName())) {
      return true;
    }
    return false;
  }

  /**
   * Default entry is right-to-left, and the bottom variant slides upward. It matches the exit
   * animation in finish().
   */
  private void overrideEnterAnimation() {
    if (!isNoTransition()) {
      if (!isBottomTransition()) {
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
      } else {
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
      }
    }
  }

  /**
   * Subclasses return true to skip both entry and exit animations; this check comes before
   * isBottomTransition.
   */
  protected boolean isNoTransition() {
    return false;
  }

  /**
   * Subclasses return true to use the vertical animations on entry and exit.
   */
  protected boolean isBottomTransition() {
    return false;
  }

}
