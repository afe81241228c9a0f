/*
 * Lets a user with a known account choose a password, either as a first-time set (type 1, the
 * default) or as a reset (any other type), and then opens the main screen. The UserInfo extra
 * supplies the account, which is shown read-only and uses the mobile number when there is one. The
 * commit click validates the password through the presenter that initData creates, then submits
 * it. On success the same UserInfo is carried into MainActivity and any login activities on the
 * shared ActivityStack are finished; on failure the progress dialog is hidden and the error
 * message is shown as a toast.
 */
package com.gy.jaltenia.ui.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.login.LoginActivityNew;
import com.gy.jaltenia.business.login.LoginConvenientActivity;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.api2.PasswordPresenter;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.view.ClearEditText;
import com.gy.jaltenia.ui.view.PasswordEditText;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.StatusBarUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Stack;

public class PasswordSetActivity extends BaseActivity {
  private Toolbar toolbar;
  private PasswordEditText passwordEdit;
  private TextView     titleView;
  private Button       commitButton;
  private ClearEditText mobileEdit;
  private PasswordPresenter presenter;
  private UserInfo     userInfo;
  /**
   * Set in initData from the user's email, then overwritten by the mobile number when that is
   * non-empty; it stays null if both are empty, and it is what submitPassword sends.
   */
  private String       account;
  // 设置密码，重置密码
  private int          type = 1;

  /**
   * Finishes every LoginActivityNew and LoginConvenientActivity found on the shared ActivityStack,
   * so those login screens no longer sit beneath the main screen.
   */
  private void finishLoginActivities() {
    Stack<Activity> allActivities = ActivityStack.getInstance().getActivities();
    int size = allActivities.size();
    for (int i = 0; i < size; i++) {
      if (allActivities.get(i) instanceof LoginActivityNew) {
        allActivities.get(i).finish();
      }
      if (allActivities.get(i) instanceof LoginConvenientActivity) {
        allActivities.get(i).finish();
      }
    }
  }

  private void submitPassword(String password) {
    // Both callbacks hide the dialog again, so it stays up for exactly one submit round trip.
    progressDialog.show();
    Disposable disposable = presenter.submitPassword(account, password).subscribe(new Consumer<Boolean>() {
      @Override
      public void accept(Boolean aBoolean) throws Exception {
        progressDialog.hide();
        // The success toast appears only for type exactly 2; type 1, whose button reads as login,
        // goes straight on to the main screen.
        if (type == 2) {
          ToastUtils.show(getString(R.string.account_success_reset_password));
        }
        // Passes on the UserInfo from the launching intent; the Boolean that the submit emits is
        // not inspected.
        gotoMain(userInfo);
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        progressDialog.hide();
        ToastUtils.show(throwable.getMessage());
      }
    });
    // Registered with the presenter, whose onDestroy is called from this activity's onDestroy.
    presenter.addDisposable(disposable);
  }

  private void gotoMain(UserInfo userInfo) {
    Intent intent = new Intent(this, MainActivity.class);
    intent.putExtra("INTENT_EXTRA", userInfo);
    startActivity(intent);
    // Runs after startActivity, so the new main screen is already requested when the login screens
    // close.
    finishLoginActivities();
  }

  @Override
  protected void initViews() {
    // Any value other than 1 selects the reset texts in initData, but only 2 gets the success
    // toast.
    type = getIntent().getIntExtra("INTENT_EXTRA_TYPE", 1);
    userInfo = (UserInfo) getIntent().getSerializableExtra("INTENT_EXTRA");
    // Without a user object there is no account to display or submit for, so the screen closes.
    if (userInfo == null || userInfo.getUser() == null) {
      finish();
    }
  }

  @Override
  protected int getExtraLayoutId() {
    return R.layout.activity_password_set;
  }

  @Override
  protected int getLayoutResId() {
    return -1;
  }

  @Override
  protected void initPresenters() {
    titleView = findViewById(R.id.title);
    passwordEdit = findViewById(R.id.password);
    commitButton = findViewById(R.id.commit);
    mobileEdit = findViewById(R.id.mobile);
    // The account field only displays the resolved account and cannot be edited.
    mobileEdit.setFocusable(false);
    mobileEdit.setEnabled(false);

  }

  @Override
  protected void initData() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setElevation(0);
    }
    StatusBarUtils.setColor(this, Color.WHITE);

    String mobile = userInfo.getUser().getMobile();
    String email = userInfo.getUser().getEmail();
    if (!TextUtils.isEmpty(email)) {
      account = email;
    }
    if (!TextUtils.isEmpty(mobile)) {
      account = mobile;
    }
    mobileEdit.setText(ResUtils.formatAccount(account));
    if (type == 1) {
      titleView.setText(getString(R.string.account_set_password_title));
      commitButton.setText(getString(R.string.common_login));
      passwordEdit.setHint(getString(R.string.account_set_password_input_hint));
    } else {
      titleView.setText(getString(R.string.account_reset_password_title));
      commitButton.setText(getString(R.string.account_reset_password_reset));
      passwordEdit.setHint(getString(R.string.account_reset_password_hint));
    }


    // The commit click and onDestroy both use this presenter; onDestroy null-checks it in case
    // this step never ran.
    presenter = new PasswordPresenter(this, tag);
  }

  @Override
  protected void initEvent() {
    commitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String password = passwordEdit.getText().toString();
        // Validates the untrimmed text, and the error message comes from the presenter after this
        // check.
        if (!presenter.validatePassword(password)) {
          ToastUtils.show(presenter.getErrorMessage());
          return;
        } else {
          submitPassword(password);
        }
      }
    });

    mobileEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // setText fires this watcher again, so the rewrite happens only while needsNormalize
        // reports that the text needs it.
        if (ResUtils.needsNormalize(s.toString())) {
          mobileEdit.setText(ResUtils.normalizeAccount(s.toString()));
        }
      }
    });

    passwordEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Trimming only decides whether the button is enabled, so a password made only of spaces
        // leaves it disabled.
        String pwd = s.toString().trim();
        commitButton.setEnabled(!TextUtils.isEmpty(pwd));
      }
    });


  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (presenter != null) {
      presenter.onDestroy();
    }
  }
}
