/*
 * Collects an account (mobile or email, typed either into a plain field or into a field with a
 * selectable area code), a password, an optional company name and consent to the agreement. It
 * sends the account to a pre-login call whose result code decides the next step. Text watchers
 * keep the account and password fields current and re-evaluate the register button, while the
 * switch text decides which account field is shown and read on submit. Depending on the result
 * code, the flow shows an error or a toast, or it starts captcha verification through
 * CaptchaController and CaptchaVerifyDialog; their callbacks open SmsCaptchaEnterActivity with the
 * collected values. The views and presenter are set up in onViewCreated, and the captcha objects
 * are set up in onActivityCreated.
 */
package com.gy.jaltenia.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.login.LoginActivityNew;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.frame.common.webview.CommonWebViewActivity;
import com.gy.jaltenia.frame.login.bean.PreLoginBean;
import com.gy.jaltenia.api.captcha.CaptchaController;
import com.gy.jaltenia.api2.PreLoginPresenter;
import com.gy.jaltenia.frame.login.bean.SceneType;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.ui.fragment.BaseFragment;
import com.gy.jaltenia.ui.view.AccountLayout;
import com.gy.jaltenia.ui.view.MobileCodeSelectLayout;
import com.gy.jaltenia.ui.view.PasswordEditText;
import com.gy.jaltenia.ui.view.dialog.CaptchaVerifyDialog;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseFragment {
  private final String TAG = "RegisterFragment";
  private TextView titleView;

  private AccountLayout accountLayout;
  private MobileCodeSelectLayout internalAccountLayout;
  private PasswordEditText passwordEdit;
  private EditText companyNameEdit;
  private Button registerButton;
  private CheckBox agreeCheckBox;
  private TextView protocolText;
  private ProgressBar loadingBar;
  private CaptchaVerifyDialog captchaDialog;
  private CaptchaController captchaController;
  private TextWatcher accountWatcher;
  private TextWatcher passwordWatcher;
  private MobileCodeSelectLayout.TextChangeListener mobileCodeWatcher;
  private PreLoginPresenter loginPresenter;
  private TextView          switchText;
  private TextView          labelText;
  private LinearLayout      internalLayout;
  private LinearLayout      unInternalLayout;
  private TextView          moreText;

  /**
   * The latest account text. Both account watchers write it, onRegisterClick replaces it with the
   * code-prefixed value, and the switch clears it; the captcha callbacks read it when they open
   * the SMS screen.
   */
  private String account;
  private String password;
  /**
   * Taken from the INTENT_EXTRA_BOOL argument, false when absent, and only forwarded to the SMS
   * screen.
   */
  private boolean      extraFlag = false;

  public RegisterFragment() {
    // Required empty public constructor
  }

  public static RegisterFragment newInstance() {
    RegisterFragment fragment = new RegisterFragment();
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  private void startCaptchaVerify(String account) {
    // Mode 1 with the account; the outcome comes back through the listener set in initCaptcha.
    captchaController.startVerify(1, account);
  }

  /**
   * Empty input and input matching any accepted mobile or email format clear the status. Otherwise
   * the first matching hint wins: "abc@" contains "@" but is not an email, so it gets the email
   * tip before the Hong Kong (852) and Taiwan (886) area-code checks; anything left gets the
   * generic phone tip.
   */
  private void checkAccountInput(String account) {
    if (!TextUtils.isEmpty(account) && !ResUtils.isMobile(account) && !ResUtils.isHongKongMobile(account)
        && !ResUtils.isTaiwanMobile(account) && !ResUtils.isEmail(account) && !ResUtils.isMacauPhone(account)) {
      if (account.contains("@") && !ResUtils.isEmail(account)) {
        accountLayout.updateStatus(5, getString(R.string.common_input_correct_email_tip));
        return;
      }
      if (ResUtils.isHongKongLike(account)) {
        accountLayout.updateStatus(5, getString(R.string.common_input_correct_area_code_tip, "852"));
        return;
      }
      if (ResUtils.isTaiwanLike(account)) {
        accountLayout.updateStatus(5, getString(R.string.common_input_correct_area_code_tip, "886"));
        return;
      }
      accountLayout.updateStatus(5, getString(R.string.common_input_correct_phone_tip));
    } else {
      accountLayout.updateStatus(1, "");
    }
  }

  /**
   * Enabled only when both account and password are non-empty and the agreement box is checked.
   * The checkbox listener re-runs this when its state changes.
   */
  private void updateRegisterButton() {
    boolean accountValid = !TextUtils.isEmpty(account);
    boolean passwordValid = !TextUtils.isEmpty(password);

    registerButton.setEnabled(accountValid && passwordValid && agreeCheckBox.isChecked());
  }

  private void registerAccount(final String account) {
    // Shows the spinner in place of the button label and disables the button so it cannot be
    // tapped again; both callbacks restore the label and re-enable it.
    loadingBar.setVisibility(View.VISIBLE);
    registerButton.setText("");
    registerButton.setEnabled(false);
    // Clears any earlier error status before the new request.
    accountLayout.updateStatus(1, "");
    Disposable disposable = loginPresenter.preLogin(account).subscribe(new Consumer<PreLoginBean>() {
      @Override
      public void accept(PreLoginBean preLoginBean) throws Exception {
        loadingBar.setVisibility(View.GONE);
        registerButton.setText(getString(R.string.common_register));
        registerButton.setEnabled(true);
        // Each code falls into one of five outcomes. The outcomes that return skip the generic
        // message toast below, and the ones that break fall through to it.
        switch (preLoginBean.getCode()) {
          // Shows the server message on the account field; the toast is added only when the switch
          // text is not register_internal.
          case 111:
            accountLayout.updateStatus(5, preLoginBean.getMessage());
            if (!TextUtils.equals(switchText.getText().toString(), getString(R.string.register_internal))) {
              ToastUtils.show(preLoginBean.getMessage());
            }
            return;
          // These codes show the fixed account-exists tip and then also toast the server message
          // if it is non-empty.
          case 300:
          case 302:
          case 303:
          case 304:
          case 306:
          case 307:
          case 901303:
          case 902303:
          case 901:
          case 902:
            ToastUtils.show(getString(R.string.account_register_exist_tip));
            break;
          // These codes show only the server message, if there is one.
          case 305:
          case 901305:
          case 902305:
            break;
          // Only this code continues the registration, by moving on to captcha verification.
          case 301:
            startCaptchaVerify(account);
            return;
          // Unlisted codes end silently, after the button has already been restored.
          default:
            return;
        }
        if (!TextUtils.isEmpty(preLoginBean.getMessage())) {
          ToastUtils.show(preLoginBean.getMessage());
        }
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        loadingBar.setVisibility(View.GONE);
        registerButton.setText(getString(R.string.common_register));
        registerButton.setEnabled(true);
        ToastUtils.show(throwable.getMessage());
      }
    });
    // Tied to the presenter, whose onDestroy is called from onDestroyView.
    loginPresenter.addDisposable(disposable);
  }

  private void initCaptcha() {
    // Both the dialog callback and the controller's result callback open the SMS screen with
    // hasRegistered set to true.
    captchaDialog = CaptchaVerifyDialog.newInstance(SceneType.SCENE_REGISTER);
    captchaDialog.setListener((mode, success) -> RegisterFragment.this.onCaptchaPassed(mode, success));
    captchaController = new CaptchaController(getActivity());
    captchaController.setType(SceneType.SCENE_REGISTER);
    captchaController.setListener(new CaptchaController.CaptchaListener() {
      @Override
      public void onVerifyResult(int mode, boolean success) {
        gotoSmsCaptcha(account, true);
      }

      @Override
      public void onVerifyRequired(String signToken, int mode) {
        captchaDialog.setSignToken(signToken);
        captchaDialog.setMode(1);
        captchaDialog.show(getFragmentManager(), "mCaptchaDialog");
      }
    });
  }

  /**
   * Reads the company name at the moment of the call, trimmed, and sends the password field and
   * extraFlag along; type 3 is passed as INTENT_EXTRA_TYPE.
   */
  private void gotoSmsCaptcha(String account, boolean hasRegistered) {
    String companyName = companyNameEdit.getText().toString().trim();
    Intent intent = new Intent(getContext(), SmsCaptchaEnterActivity.class);
    intent.putExtra("INTENT_EXTRA", account);
    intent.putExtra("INTENT_EXTRA_HAS_REG", hasRegistered);
    intent.putExtra("INTENT_EXTRA_PASSWORD", password);
    intent.putExtra("INTENT_EXTRA_BOOL", extraFlag);
    intent.putExtra("INTENT_EXTRA_NAME", companyName);
    intent.putExtra("INTENT_EXTRA_TYPE", 3);
    startActivity(intent);
  }

  private void onCaptchaPassed(int mode, boolean success) {
    gotoSmsCaptcha(account, true);
  }

  private void onRegisterClick(View view) {
    // When the switch reads register_un_internal, the code-select field is visible, so the account
    // is taken from it with its area code.
    if (TextUtils.equals(switchText.getText().toString(), getString(R.string.register_un_internal))) {
      account = internalAccountLayout.getAccountWithCode();
    }
    // The password format is checked before any network call; a failure stops here.
    if (!ResUtils.isValidPassword(password)) {
      ToastUtils.show(getString(R.string.register_password_error));
      return;
    }
    // Fire-and-forget recording call with empty callbacks; it runs alongside preLogin and does not
    // affect it.
    checkUserExist(account);
    registerAccount(account);
  }

  private void openAgreement(View view) {
    Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
    intent.putExtra("intent_webview_url", "http://www.service.example/agreement.html");
    intent.putExtra("intent_webview_title", "\u793a\u4f8b\u670d\u52a1\u534f\u8bae");
    startActivity(intent);
  }

  public void checkUserExist(String mobileOrEmail) {
    JSONObject extraObj = new JSONObject();
    try {
      extraObj.put("username", mobileOrEmail);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // contractTask is created lazily on first use and reused after that.
    if (contractTask == null) {
      contractTask = new ContractBizHandler(getContext());
    }
    contractTask.recordSignupPre("", extraObj, new ResultCallback<JSONObject>() {
      @Override
      public void onSuccess(JSONObject result, String secretCommand) {
        // 不影响正常流程
      }

      @Override
      public void onFailure(int errorCode, String desc) {
        // 不影响正常流程
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_register, container, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Only the password watcher is detached here; the presenter and captcha controller are then
    // released.
    if (passwordEdit != null) {
      passwordEdit.removeTextChangedListener(passwordWatcher);
    }
    if (loginPresenter != null) {
      loginPresenter.onDestroy();
    }
    if (captchaController != null) {
      captchaController.release();
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after onViewCreated, so the account field is already wired when the captcha callbacks
    // read it.
    initCaptcha();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    internalAccountLayout = (MobileCodeSelectLayout) view.findViewById(R.id.layout_account_internal);
    accountLayout = (AccountLayout) view.findViewById(R.id.layout_account);
    passwordEdit = (PasswordEditText) view.findViewById(R.id.password);
    companyNameEdit = (EditText) view.findViewById(R.id.et_company_name);
    registerButton = (Button) view.findViewById(R.id.register);
    loadingBar = (ProgressBar) view.findViewById(R.id.loading);
    titleView = view.findViewById(R.id.tv_account_title);
    protocolText = view.findViewById(R.id.protocol);
    agreeCheckBox = view.findViewById(R.id.icon_checked);
    switchText = view.findViewById(R.id.international_switch_text);
    // Looked up in the host activity rather than this fragment's view, because the switch rewrites
    // that activity's label.
    labelText = getActivity().findViewById(R.id.tv_register_lable);
    internalLayout = view.findViewById(R.id.internal_ll);
    unInternalLayout = view.findViewById(R.id.un_internal_ll);
    moreText = view.findViewById(R.id.more);
    // Starts disabled until updateRegisterButton sees an account, a password and the checked
    // agreement box.
    registerButton.setEnabled(false);
    loadingBar.setVisibility(View.GONE);
    accountLayout.setFragmentManager(getFragmentManager());
    internalAccountLayout.setFragmentManager(getFragmentManager());
    loginPresenter = new PreLoginPresenter(getContext(), TAG);
    if (getArguments() != null) {
      Bundle bundle = getArguments();
      extraFlag = bundle.getBoolean("INTENT_EXTRA_BOOL", false);
    }
    accountWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Updates on every keystroke in onTextChanged, so the button state and the format hint
        // follow the text as it is typed.
        account = s.toString();
        updateRegisterButton();
        checkAccountInput(account);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    mobileCodeWatcher = new MobileCodeSelectLayout.TextChangeListener() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The normalized value, not the raw text, becomes the account; it is mirrored into the
        // plain account field only when isPlainAccount holds for the raw input.
        String account = ResUtils.normalizeAccount(s.toString());
        if (ResUtils.isPlainAccount(s.toString())) {
          accountLayout.setValue(account);
        }

        // Assigned after setValue, so the field ends up holding the normalized value from this
        // field.
        RegisterFragment.this.account = account;
        updateRegisterButton();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    passwordWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The password is kept untrimmed; onRegisterClick validates this exact text.
        password = s.toString();
        updateRegisterButton();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };

    accountLayout.getEdittextView().addTextChangedListener(accountWatcher);
    internalAccountLayout.setTextWatcherListener(mobileCodeWatcher);
    passwordEdit.addTextChangedListener(passwordWatcher);
    registerButton.setOnClickListener(view1 -> onRegisterClick(view1));
    agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Re-evaluates the button when consent changes, since account and password alone do not
        // enable it.
        updateRegisterButton();
      }
    });
    protocolText.setOnClickListener(view1 -> openAgreement(view1));

    switchText.setOnClickListener(v -> onSwitchInternalClick(v));

    moreText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), LoginActivityNew.class);
        startActivity(intent);
        // Closes the host activity so the login screen replaces it.
        getActivity().finish();
      }
    });


  }

  private void onSwitchInternalClick(View view) {
    String switchText = this.switchText.getText().toString();
    // Both account fields and the field are cleared, so a value typed in one mode is never
    // submitted in the other.
    accountLayout.getEdittextView().setText("");
    internalAccountLayout.getEdittextView().setText("");
    account = "";
    // The switch label toggles between register_internal and register_un_internal, and that text
    // is what onRegisterClick and the 111 case later compare against.
    if (TextUtils.equals(switchText, getString(R.string.register_internal))) {
      this.switchText.setText(getString(R.string.register_un_internal));
      labelText.setText(getString(R.string.account_register_internal_title));
      unInternalLayout.setVisibility(View.GONE);
      internalLayout.setVisibility(View.VISIBLE);
    } else {
      this.switchText.setText(getString(R.string.register_internal));
      labelText.setText(getString(R.string.account_register_title));
      unInternalLayout.setVisibility(View.VISIBLE);
      internalLayout.setVisibility(View.GONE);
    }

  }
}
