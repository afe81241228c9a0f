/*
 * Runs the login screen. It checks that both fields are filled, sends them through AuthClient, and
 * on success opens MainActivity with the returned UserInfo and stores the username, password and
 * logged-in flag in AppPrefs. A ResizeLayout listener treats a height change of at least a third
 * of the screen as the keyboard opening or closing. On that it shrinks the logo and slides the
 * input block up, or reverses both. A download receiver, registered only between onResume and
 * onPause, opens the package installer once a completed download reports success; startApkDownload
 * enqueues such a download. The register and forgot-password buttons open their own activities.
 */
package com.gy.jaltenia.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.client.AuthClient;
import com.gy.jaltenia.api.client.ConfigClient;
import com.gy.jaltenia.dal.jsonbean.ConfigResp;
import com.gy.jaltenia.dal.jsonbean.ErrorResp;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.ui.view.ClearEditText;
import com.gy.jaltenia.ui.view.ResizeLayout;
import com.jaltenia.library.utils.LogUtils;
import com.gy.jaltenia.util.AppPrefs;
import com.gy.jaltenia.util.CommonUtil;
import com.gy.jaltenia.util.FileUtil;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Button loginButton;
    private TextView registerButton, forgetButton;
    ClearEditText passwordEdit;
    private ClearEditText usernameEdit;
    LinearLayout logoLayout;
    private LinearLayout inputLayout;
    private DownloadManager downloadManager;
    long downloadId;
    /**
     * Replaces downloadId with the id the broadcast carries before querying it, so it acts on that
     * id rather than one stored earlier. It uses the downloadManager that startApkDownload
     * assigns.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            downloadId = extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID);

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            // Only STATUS_SUCCESSFUL does anything; every other status is a no-op.
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                        break;
                    case DownloadManager.STATUS_PENDING:
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // 下载完成
                        LogUtils.d("download", "download success");
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        // Installs from the Uri DownloadManager gives for the finished file, using
                        // the APK MIME type.
                        install.setDataAndType(downloadManager.getUriForDownloadedFile(downloadId),
                                "application/vnd.android.package-archive");
                        startActivity(install);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        break;
                }
            }
        }
    };


    private ResizeLayout resizeLayout;
    /**
     * Set to the logo block's height on the first resize and used as the distance the input block
     * slides.
     */
    int translationOffset;
    private ImageView logoImage;
    /**
     * Keeps hideLogo from running again while the logo is already hidden.
     */
    boolean logoHidden = false;
    private static final String[] EMAIL_SUFFIXES = {"@gmail.com", "@qq.com", "@163.com",
            "@126.com", "@sina.com", "@hotmail.com", "@yahoo.com", "@apple.com"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        bindViews();
        setListeners();
        loadConfig();
    }

    /**
     * Fetches the app config when the screen is created. Only onSuccess is overridden, so failures
     * go to FailureHandledCallback's own handling.
     */
    private void loadConfig() {
        ConfigClient client = new ConfigClient(this);

        client.getConfig(new FailureHandledCallback<ConfigResp>() {
            @Override
            public void onSuccess(final ConfigResp response, String tag) {
                if (response.getAttachment() != null) {
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so completions are only seen while the screen is
        // in front.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(downloadReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    private void bindViews() {
        loginButton = (Button) this.findViewById(R.id.btn_login);
        registerButton = (TextView) this.findViewById(R.id.btn_registration);
        forgetButton = (TextView) this.findViewById(R.id.btn_forget);
        logoLayout = (LinearLayout) findViewById(R.id.ll_logo);
        inputLayout = (LinearLayout) findViewById(R.id.ll_input);
        resizeLayout = (ResizeLayout) findViewById(R.id.resize_layout_login);
        resizeLayout
                .setResizeListener(new ResizeLayout.OnResizeListener() {

                    @Override
                    public void OnResize(int w, int h, int oldw, int oldh) {
                        // On the first layout pass the old size is 0. The logo height is measured
                        // and old is set equal to new, so the checks below see no change and
                        // nothing animates.
                        if (oldw == 0 || oldh == 0) {
                            translationOffset = logoLayout.getBottom() - logoLayout.getTop();
                            oldw = w;
                            oldh = h;
                        }

                        if (oldh == 0 || oldw == 0)
                            return;
                        // oldh > h 键盘弹起
                        if ((oldh - h >= getResources().getDisplayMetrics().heightPixels / 3)) {
                            if (!logoHidden) {
                                hideLogo();
                            }
                        } else if (h - oldh >= getResources().getDisplayMetrics().heightPixels / 3) {
                            showLogo();
                        }
                    }
                });
        passwordEdit = (ClearEditText) findViewById(R.id.ed_password);
        usernameEdit = (ClearEditText) findViewById(R.id.ed_username);

        // Prefills the last saved username.
        usernameEdit.setText(AppPrefs.getUsername(this));
        logoImage = (ImageView) findViewById(R.id.iv_logo);

        // In debug builds, a long press on the logo fills default credentials from resources, and
        // the saved password is prefilled.
        if (CommonUtil.isDebugMode(this)){

            logoImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    usernameEdit.setText(R.string.account_def_username);
                    passwordEdit.setText(R.string.account_def_password);
                    return true;
                }
            });
            passwordEdit.setText(AppPrefs.getPassword(this));
        }


        // requestTag, authClient and progressDialog are inherited fields, set here before any
        // click can use them.
        requestTag = LoginActivity.class.getSimpleName();
        authClient = new AuthClient(this);

        progressDialog.setMessage(getString(R.string.progress_login));

    }

    private void setListeners() {
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        // The keyboard's Next action moves to the password field and selects its text so typing
        // replaces it.
        usernameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    passwordEdit.requestFocus();
                    passwordEdit.selectAll();
                    return true;
                }
                return false;
            }
        });

        // When a username is already filled, focus starts on the password field.
        if (!TextUtils.isEmpty(usernameEdit.getText().toString())) {
            passwordEdit.requestFocus();
        }
    }

    /**
     * Shows the error on the field, makes sure it can take focus, and opens the soft keyboard on
     * it.
     */
    private void showInputError(EditText editText, String errorTxt) {
        editText.setError(errorTxt);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                final String username = usernameEdit.getText().toString();
                final String password = passwordEdit.getText().toString();
                // Only an exactly empty string is rejected, so whitespace passes. Focus ends on
                // the field that failed, which then shakes.
                if (username.equals("")) {
                    showInputError(usernameEdit, "用户名不能为空！");
                    passwordEdit.requestFocus();
                    usernameEdit.requestFocus();
                    usernameEdit.shake();
                } else if (password.equals("")) {
                    showInputError(passwordEdit, "密码不能为空！");
                    usernameEdit.requestFocus();
                    passwordEdit.requestFocus();
                    passwordEdit.shake();
                } else {
                    progressDialog.show();

                    Map<String, String> params = new HashMap<>();
                    params.put("username", username);
                    params.put("password", password);
                    // On success the account is set on the response before it goes to
                    // MainActivity; credentials are saved after that. Error code "-157" gets its
                    // own toast.
                    authClient.login(requestTag, params, new FailureHandledCallback<UserInfo>() {

                        @Override
                        public void onSuccess(UserInfo response, String tag) {
                            response.setAccount(username);
                            navigateToMain(response);
                            AppPrefs.savePassword(LoginActivity.this, password);
                            AppPrefs.saveUsername(LoginActivity.this, username);
                            AppPrefs.setLoggedIn(LoginActivity.this, true);
                        }

                        @Override
                        public void onFailure(Throwable e, final ErrorResp errorResp, String tag) {
                            if ((errorResp != null && errorResp.getCode().equals("-157"))) {//密码错误次数过多
                                ToastUtils.show(getString(R.string.pwd_security));
                            }
                        }
                    });
                }
                break;
            case R.id.btn_registration:

                startActivityForResult(new Intent(this, RegisterStepOneActivity.class), 0);
                break;

            case R.id.btn_forget:
                startActivity(new Intent(this, ForgetPwdStepOneActivity.class));
                break;
        }
    }

    private void navigateToMain(UserInfo userInfo) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("INTENT_EXTRA", userInfo);
        startActivity(intent);
        finish();
    }

    /**
     * Allows mobile and Wi-Fi networks plus roaming. From API 14 it keeps a notification after
     * completion, and it saves to the public external directory named by
     * FileUtil.getDownloadDir().
     */
    private void startApkDownload(String url) {
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        try {
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(true);
            request.setShowRunningNotification(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            request.setVisibleInDownloadsUi(true);
            try {
                // An IllegalStateException here, raised when the directory cannot be used, shows a
                // toast and enqueues nothing.
                request.setDestinationInExternalPublicDir(FileUtil.getDownloadDir(), "jaltenia.apk");
            } catch (IllegalStateException e) {
                ToastUtils.show(getResources().getString(R.string.version_download_error));
                return;
            }
            request.setTitle("jaltenia.apk");
            downloadId = downloadManager.enqueue(request);
        } catch (IllegalArgumentException e) {
            ToastUtils.show(getResources().getString(R.string.version_url_error));
        }
    }


    /**
     * The query has no id filter, so only the first row the manager returns is checked.
     */
    final void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();

        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String downloadFilepath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            switch (status) {
                // PAUSED logs all three lines and PENDING logs two, because these cases run on
                // until the break after RUNNING.
                case DownloadManager.STATUS_PAUSED:
                    LogUtils.d("download", "STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    LogUtils.d("download", "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    LogUtils.d("download", "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    LogUtils.d("download", "下载完成");
                    //下载完成
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.parse(downloadFilepath), "application/vnd.android.package-archive");
                    startActivity(install);
                    break;
                case DownloadManager.STATUS_FAILED:
                    LogUtils.d("download", "STATUS_FAILED");
                    break;
            }
        }
    }

    /**
     * Runs three 200 ms animations together: the logo scales from 0 to 1 and is made visible as it
     * starts, and the input block slides from -translationOffset back to 0.
     */
    public void showLogo() {
        logoHidden = false;
        ObjectAnimator logoScaleX = ObjectAnimator.ofFloat(logoLayout, "scaleX", 0F, 1F);
        ObjectAnimator logoScaleY = ObjectAnimator.ofFloat(logoLayout, "scaleY", 0F, 1F);
        logoScaleX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                logoLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ObjectAnimator loginMove = ObjectAnimator.ofFloat(inputLayout, "TranslationY", -translationOffset, 0);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.play(logoScaleX).with(logoScaleY).with(loginMove);

        animatorSet.setDuration(200);

        animatorSet.start();
    }

    /**
     * The reverse of showLogo. The logo becomes INVISIBLE only at the end, so it keeps its layout
     * space, which is why the input block is moved by translation.
     */
    public void hideLogo() {
        logoHidden = true;
        ObjectAnimator logoScaleX = ObjectAnimator.ofFloat(logoLayout, "scaleX", 1F, 0F);
        ObjectAnimator logoScaleY = ObjectAnimator.ofFloat(logoLayout, "scaleY", 1F, 0F);
        logoScaleX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                logoLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ObjectAnimator loginMove = ObjectAnimator.ofFloat(inputLayout, "TranslationY", 0, -translationOffset);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.play(logoScaleX).with(logoScaleY).with(loginMove);

        animatorSet.setDuration(200);

        animatorSet.start();
    }


}
