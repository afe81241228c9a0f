/*
 * Logs in a remembered account by fingerprint. A confirmation dialog opens at once, and when
 * authentication succeeds the account name from the intent and its stored password are sent to
 * UserApi. A successful login opens MainActivity with the returned UserInfo and closes this
 * screen. Buttons switch to pattern login, reopen the fingerprint dialog, or close. An app version
 * check also runs at start and may show an update dialog that cannot be dismissed when the update
 * is forced.
 */
package com.gy.jaltenia.ui.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.SupportApi;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.callback.VersionCallback;
import com.gy.jaltenia.business.SplashActivity;
import com.jaltenia.library.utils.LogUtils;
import com.gy.jaltenia.util.PasswordHelper;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.dal.jsonbean.VersionInfo;
import com.gy.jaltenia.ui.view.dialog.FingerConfirmDialogFragment;
import com.gy.jaltenia.ui.view.dialog.UpdateDialogFragment;
import com.gy.jaltenia.ui.model.type.VersionType;

import java.util.HashMap;
import java.util.Map;

public class FingerLoginActivity extends BaseActivity implements View.OnClickListener{

    private Context context = this;
    /**
     * The account name from the intent. It serves as the shown title, the login username, the key
     * for PasswordHelper, and the extra passed to pattern login.
     */
    private String  title;

    private TextView titleView;

    private FingerConfirmDialogFragment confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_finger_login);
        title = getIntent().getStringExtra("INTENT_EXTRA_TITLE");
        setupViews();
        // Runs alongside the fingerprint dialog, so an update dialog can appear over it.
        checkVersion();
    }

    private void setupViews() {
        titleView = (TextView) findViewById(R.id.userTitle);
        titleView.setText(ResUtils.formatAccount(title));
        userApi = new UserApi(this);
        progressDialog.setMessage(getString(R.string.progress_login));
        findViewById(R.id.changePatternBtn).setOnClickListener(this);
        findViewById(R.id.changeBtn).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        // Shown immediately and not cancelable, so the user leaves only through authentication or
        // the screen's buttons.
        confirmDialog = FingerConfirmDialogFragment.newInstance();
        confirmDialog.show(getSupportFragmentManager(), getClass().getName());
        confirmDialog.setCancelable(false);
        confirmDialog.setAuthResultListener(new FingerConfirmDialogFragment.OnAuthResultListener() {
            @Override
            public void onAuthSucceeded() {
                login();
            }

            // Failures do nothing, and the dialog stays for another attempt.
            @Override
            public void onAuthFailed() {

            }
        });
    }

    private void login(){
        progressDialog.show();
        Map<String, String> postBody = new HashMap<>();
        postBody.put("username", title);
        // The password is read from stored data for this account, not typed by the user.
        postBody.put("password", PasswordHelper.getLoginPassword(title));
        userApi.login("LoginGestureActivity", postBody, null, new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data, String message) {
                progressDialog.hide();
                // A success with no user data is treated as an error, and the message is shown.
                if(data == null){
                    ToastUtils.show(message);
                }else{
                    Intent intent = new Intent(FingerLoginActivity.this, MainActivity.class);
                    intent.putExtra("INTENT_EXTRA", data);
                    startActivity(intent);
                    finish();
                }

            }

            @Override
            public void onFailure(int code, String message) {
                progressDialog.hide();
                // -1 shows the generic server error text; other codes show the server's message.
                if(code == -1){
                    ToastUtils.show(context.getString(R.string.error_server));
                }else{
                    ToastUtils.show(message);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changePatternBtn:
                Intent patternIntent = new Intent(FingerLoginActivity.this,PatternLoginActivity.class);
                patternIntent.putExtra("INTENT_EXTRA_TITLE",title);
                startActivity(patternIntent);
                // Finishing here keeps only the pattern screen on the back stack for this login.
                finish();
                break;
            case R.id.tv_login:
                confirmDialog.show(getSupportFragmentManager(),getClass().getName());
                break;
            // changeBtn has no case of its own, so it lands here and closes the screen.
            default:
                finish();
                break;
        }
    }

    private void checkVersion() {
        final SupportApi checker = new SupportApi(this);
        checker.checkVersion(activityName, new VersionCallback() {
            @Override
            public void onVersionChecked(boolean needUpdate, VersionInfo result) {
                progressDialog.hide();
                // The update dialog appears when an update is needed and either it is forced or
                // isNewerVersion returns false for the latest version.
                if (needUpdate && (result.getUpdate().equalsIgnoreCase(VersionType.FORCE.name())
                        || !isNewerVersion(result.getLatest().getVersion()))) {
                    UpdateDialogFragment updateDialog = UpdateDialogFragment.newInstance(result);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.add(updateDialog, getClass().getName());
                    // Allowing state loss lets the commit go through even if the callback arrives
                    // after the activity saved its state.
                    ft.commitAllowingStateLoss();
                    ft.show(updateDialog);

                    if (result.getUpdate().equalsIgnoreCase(VersionType.FORCE.name())) {
                        updateDialog.setCancelable(false);
                    }
                }
            }

            @Override
            public void onSuccess(Object obj, String errorMessage) {
                progressDialog.hide();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                progressDialog.hide();
            }
        });
    }

    /**
     * Compares the given version with the stored ignore value. It returns false if either is empty
     * and true if they match ignoring case. Otherwise it walks both strings part by part using
     * parseVersionPart, where element 0 is the part's number and element 1 the index where the
     * part ends.
     */
    private boolean isNewerVersion(String running) {
        String ignore = PrefUtils.getIgnoreVersion(getApplicationContext());
        LogUtils.i("LoginGestureActivity", "version:" + running + " ignore:" + ignore);
        // The stored value is replaced with the given version after the old value was read, so
        // this call compares against the earlier value.
        PrefUtils.putString(getApplicationContext(), "KEY_IGNORE_VERSION", running);
        if (running == null || running.length() == 0) {
            return false;
        }

        if (ignore == null || ignore.length() == 0) {
            return false;
        }

        if (running.equalsIgnoreCase(ignore)) {
            return true;
        }

        int rIdx = 0;
        int iIdx = 0;

        // The first differing part decides the result. For example, if the first parts both read 1
        // and the next read 2 and 3, the result is true.
        while (rIdx < running.length() && iIdx < ignore.length()) {
            int[] rVersion = SplashActivity.parseVersionPart(running, rIdx);
            int[] iVersion = SplashActivity.parseVersionPart(ignore, iIdx);
            if (rVersion[0] < iVersion[0]) {
                return true;
            }

            if (rVersion[0] > iVersion[0]) {
                return false;
            }

            rIdx = rVersion[1] + 1;
            iIdx = iVersion[1] + 1;
        }

        // When all compared parts are equal, the result is true only if the stored value still has
        // parts left.
        return iIdx < ignore.length();
    }

}
