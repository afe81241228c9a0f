/*
 * Collects an account (phone number or email) and starts the next verification step for the flow
 * chosen by the loginType argument. Each keystroke updates inputText, enables the next button only
 * for non-empty text, and validates the format against the title text to choose a hint. A click
 * sends bind flows (types 3 and 4) straight to code requests through userTask, while other types
 * go through a pre-login request whose result code may trigger a captcha handled by
 * CaptchaController and CaptchaVerifyDialog. Successful steps open SmsCaptchaEnterActivity, and a
 * bind success returned under request code 5 is passed on as the hosting activity's result.
 */
package com.gy.jaltenia.ui.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.api2.PreLoginPresenter;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.frame.login.bean.PreLoginBean;
import com.gy.jaltenia.api.captcha.CaptchaController;
import com.gy.jaltenia.frame.login.bean.SceneType;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.ui.fragment.BaseFragment;
import com.gy.jaltenia.ui.view.AccountLayout;
import com.gy.jaltenia.ui.view.dialog.CaptchaVerifyDialog;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class LoginSmsFragment extends BaseFragment {
    private AccountLayout accountLayout;
    private Button nextButton;
    private ProgressBar loadingBar;
    private TextWatcher inputWatcher;
    /**
     * Latest text from the account field, kept by the watcher; click handling and captcha
     * callbacks read this field rather than a captured copy.
     */
    private String inputText;
    private PreLoginPresenter preLoginPresenter;
    private CaptchaVerifyDialog captchaDialog;
    private CaptchaController captchaHelper;
    /**
     * Defaults to 1 and is replaced from the arguments in onCreate; 1 and 2 use pre-login, while 3
     * and 4 are the bind flows (4 requests an email code).
     */
    private int loginType = 1;

    private String presetAccount;
    private TextView titleView;
    private String titleText, hintText;

    /**
     * The branch is picked by comparing titleText with the bind title resources, so the title
     * passed to newInstance, not loginType, decides which formats are accepted. Each path ends in
     * updateStatus(1, "") for acceptable or empty text, or updateStatus(5, tip) with a tip string.
     */
    private void validateInput(String input) {
        if (TextUtils.equals(titleText, getString(R.string.bind_email_title))) { // 来源邮箱绑定
            if (TextUtils.isEmpty(input)) {
                accountLayout.updateStatus(1, "");
            } else if (!ResUtils.isEmail(input)) {
                accountLayout.updateStatus(5, getString(R.string.common_input_correct_email_tip));
            } else {
                accountLayout.updateStatus(1, "");
            }
        } else if (TextUtils.equals(titleText, getString(R.string.bind_mobile_title))) { //来源手机号绑定
            // Empty input counts as acceptable so no error shows before typing; a number accepted
            // by any of the four phone checks also passes.
            if (TextUtils.isEmpty(input) || ResUtils.isMobile(input) || ResUtils.isHongKongPhone(input) || ResUtils.isTaiwanPhone(input) || ResUtils.isMacauPhone(input)) {
                accountLayout.updateStatus(1, "");
            } else if (ResUtils.isMissingAreaCode(input) || ResUtils.isWrongAreaCode(input)) {
                accountLayout.updateStatus(5, getString(R.string.common_input_correct_area_code_tip));
            } else {
                accountLayout.updateStatus(5, getString(R.string.common_input_correct_phone_tip));
            }
        } else {
            // In the generic flow, text that passes any phone check or the email check is fine.
            // Otherwise a tip is chosen: for example "abc@x" contains "@" but fails isEmail, so it
            // gets the email tip. "12345" has no "@", so it gets the area-code tip if an area-code
            // check matches, and the phone tip if not.
            if (!TextUtils.isEmpty(input) && !ResUtils.isMobile(input) && !ResUtils.isHongKongPhone(input) && !ResUtils.isTaiwanPhone(input) && !ResUtils.isEmail(input) && !ResUtils.isMacauPhone(input)) {
                if (input.contains("@") && !ResUtils.isEmail(input)) {
                    accountLayout.updateStatus(5, getString(R.string.common_input_correct_email_tip));
                } else if (ResUtils.isMissingAreaCode(input) || ResUtils.isWrongAreaCode(input)) {
                    accountLayout.updateStatus(5, getString(R.string.common_input_correct_area_code_tip));
                } else {
                    accountLayout.updateStatus(5, getString(R.string.common_input_correct_phone_tip));
                }
            } else {
                accountLayout.updateStatus(1, "");
            }
        }
    }

    /**
     * Disables the button and shows the spinner while pre-login runs, clearing any earlier status;
     * both callbacks restore the button so another attempt is possible.
     */
    private void requestPreLogin(final String input) {
        loadingBar.setVisibility(View.VISIBLE);
        nextButton.setText("");
        nextButton.setEnabled(false);
        accountLayout.updateStatus(1, "");

        Disposable disposable = preLoginPresenter.preLogin(input).subscribe(new Consumer<PreLoginBean>() {
            @Override
            public void accept(PreLoginBean preLoginBean) throws Exception {
                loadingBar.setVisibility(View.GONE);
                nextButton.setText(getString(R.string.common_next));
                nextButton.setEnabled(true);

                int code = preLoginBean.getCode();
                // Codes 300, 301, 302, 306 and 888 always start captcha verification. 111 shows
                // the server message as a field error. 304 starts captcha only when the response
                // asks for it and always toasts the message. Any other code leaves the screen as
                // it is.
                switch (code) {
                    case 300:
                    case 301:
                    case 302:
                    case 306:
                    case 888:
                        // inputText is the field, not the input parameter, so verification uses
                        // the text current when the response arrives.
                        captchaHelper.startVerify(1, inputText);
                        break;
                    case 111:
                        accountLayout.updateStatus(5, preLoginBean.getMessage());
                        break;
                    case 304:
                        if (preLoginBean.isNeedCaptcha()) {
                            captchaHelper.startVerify(1, inputText);
                        }
                        ToastUtils.show(preLoginBean.getMessage());
                        break;
                    default:
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                loadingBar.setVisibility(View.GONE);
                nextButton.setText(getString(R.string.common_next));
                nextButton.setEnabled(true);
                ToastUtils.show(throwable.getMessage());
            }
        });
        preLoginPresenter.addDisposable(disposable);
    }

    /**
     * Mobile binding path: after the code request succeeds it opens the code entry screen with
     * type 4 and request code 5, so onActivityResult can receive the bind result. Both outcomes
     * undo the loading state set by submitInput.
     */
    private void sendVerificationCode(final String input) {
        String tag = "LoginSmsFragment";
        userTask.getMobileBindingCode(tag, input, new ResultCallback() {
            @Override
            public void onSuccess(Object dataBean, String info) {
                loadingBar.setVisibility(View.GONE);
                nextButton.setText(getString(R.string.common_next));
                nextButton.setEnabled(true);
                Intent intent = new Intent(getContext(), SmsCaptchaEnterActivity.class);
                intent.putExtra("INTENT_EXTRA", input);
                intent.putExtra("INTENT_EXTRA_TYPE", 4);
                startActivityForResult(intent, 5);
            }

            @Override
            public void onFailure(int errorCode, String errorInfo) {
                loadingBar.setVisibility(View.GONE);
                nextButton.setText(getString(R.string.common_next));
                nextButton.setEnabled(true);
                ToastUtils.show(errorInfo);
            }
        });
    }

    /**
     * Email binding path: like sendVerificationCode but it uses the email request and type 5. It
     * starts the entry screen with startActivity, so no result from it reaches onActivityResult.
     */
    private void sendVerificationCodeDirect(final String input) {
        String tag = "LoginSmsFragment";
        userTask.getEmailBindingCodeNoImage(tag, input, new ResultCallback() {
            @Override
            public void onSuccess(Object dataBean, String info) {
                loadingBar.setVisibility(View.GONE);
                nextButton.setText(getString(R.string.common_next));
                nextButton.setEnabled(true);
                Intent intent = new Intent(getContext(), SmsCaptchaEnterActivity.class);
                intent.putExtra("INTENT_EXTRA", input);
                intent.putExtra("INTENT_EXTRA_TYPE", 5);
                startActivity(intent);
            }

            @Override
            public void onFailure(int errorCode, String errorInfo) {
                loadingBar.setVisibility(View.GONE);
                nextButton.setText(getString(R.string.common_next));
                nextButton.setEnabled(true);
                ToastUtils.show(errorInfo);
            }
        });
    }

    /**
     * Maps loginType to a captcha scene (1 login, 2 reset password, 3 bind mobile, anything else
     * including 4 falls back to login) and wires both the dialog and the controller to
     * openCaptchaEnter. It runs in onViewCreated before the click listener exists, so
     * captchaHelper is set before requestPreLogin can use it.
     */
    private void setupCaptcha() {
        int captchaType;
        switch (loginType) {
            case 1:
                captchaType = SceneType.SCENE_LOGIN;
                break;
            case 2:
                captchaType = SceneType.SCENE_RESET_PASSWORD;
                break;
            case 3: // bind mobile
                captchaType = SceneType.SCENE_BIND_MOBILE;
                break;
            default:
                captchaType = SceneType.SCENE_LOGIN;
                break;
        }
        captchaDialog = CaptchaVerifyDialog.newInstance(captchaType);
        captchaDialog.setListener(new CaptchaVerifyDialog.OnVerifyResultListener() {
            @Override
            public void onVerifyResult(int verifyResult, boolean isSuccess) {
                openCaptchaEnter(inputText, isSuccess);
            }
        });

        captchaHelper = new CaptchaController(getActivity());
        captchaHelper.setType(captchaType);
        captchaHelper.setListener(new CaptchaController.CaptchaListener() {
            @Override
            public void onVerifyResult(int resultCode, boolean isSuccess) {
                openCaptchaEnter(inputText, isSuccess);
            }

            // When the controller asks for manual verification, the dialog is shown with the sign
            // token in mode 1, and its own listener finishes the flow.
            @Override
            public void onVerifyRequired(String signToken, int code) {
                captchaDialog.setSignToken(signToken);
                captchaDialog.setMode(1);
                captchaDialog.show(getFragmentManager(), "mCaptchaDialog");
            }
        });
    }

    /**
     * isSuccess is forwarded under INTENT_EXTRA_HAS_REG; types 1 and 2 pass through unchanged, and
     * every other loginType is sent as 4, the same type the mobile bind path uses.
     */
    private void openCaptchaEnter(String input, boolean isSuccess) {
        Intent toCaptchaIntent = new Intent(getContext(), SmsCaptchaEnterActivity.class);
        toCaptchaIntent.putExtra("INTENT_EXTRA", input);
        toCaptchaIntent.putExtra("INTENT_EXTRA_HAS_REG", isSuccess);
        if (loginType == 1) {
            toCaptchaIntent.putExtra("INTENT_EXTRA_TYPE", 1);
        } else if (loginType == 2) {
            toCaptchaIntent.putExtra("INTENT_EXTRA_TYPE", 2);
        } else {
            toCaptchaIntent.putExtra("INTENT_EXTRA_TYPE", 4);
        }
        startActivityForResult(toCaptchaIntent, 5);
    }

    /**
     * Arguments are read back in onCreate, where a missing loginType falls back to 1.
     */
    public static LoginSmsFragment newInstance(int loginType, String titleText, String hintText) {
        LoginSmsFragment intent = new LoginSmsFragment();
        Bundle args = new Bundle();
        args.putInt("INTENT_EXTRA", loginType);
        args.putString("INTENT_EXTRA_TITLE", titleText);
        args.putString("INTENT_EXTRA_HINT", hintText);
        intent.setArguments(args);
        return intent;
    }

    /**
     * userTask is created on the first submit. The loading state is set here and cleared by
     * whichever callback of the chosen request fires.
     */
    private void submitInput(String inputText) {
        if (null == userTask) {
            userTask = new UserApi(getActivity());
        }

        loadingBar.setVisibility(View.VISIBLE);
        nextButton.setText("");
        nextButton.setEnabled(false);
        if (loginType == 4) { // 邮件
            sendVerificationCodeDirect(inputText);
        } else {
            sendVerificationCode(inputText);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with request code 5 and a true isBindSuccess extra finishes the host,
        // returning isBindSuccess=true as its result; any other result leaves this screen open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 5) {
            boolean isBindSuccess = data.getBooleanExtra("isBindSuccess", false);
            if (isBindSuccess) {
                Intent intent = new Intent();
                intent.putExtra("isBindSuccess", true);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginType = getArguments().getInt("INTENT_EXTRA", 1);
        titleText = getArguments().getString("INTENT_EXTRA_TITLE");
        hintText = getArguments().getString("INTENT_EXTRA_HINT");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sms_login, container, false);
    }

    /**
     * The pre-login presenter and the captcha controller are both rebuilt in onViewCreated, so
     * they are released along with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (preLoginPresenter != null) {
            preLoginPresenter.onDestroy();
        }
        if (null != captchaHelper) {
            captchaHelper.release();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountLayout = (AccountLayout) view.findViewById(R.id.layout_account);
        titleView = (TextView) view.findViewById(R.id.tv_account_title);

        accountLayout.setFragmentManager(getFragmentManager());

        nextButton = (Button) view.findViewById(R.id.next);
        loadingBar = (ProgressBar) view.findViewById(R.id.loading);

        // The button starts disabled, and only the text watcher enables it once the field holds
        // text.
        nextButton.setEnabled(false);
        loadingBar.setVisibility(View.GONE);

        accountLayout.getEdittextView().requestFocus();
        // Makes the window resize rather than pan when the soft keyboard appears.
        getActivity().getWindow().
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setupCaptcha();

        preLoginPresenter = new PreLoginPresenter(getContext(), "LoginSmsFragment");

        inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputText = s.toString();
                nextButton.setEnabled(!TextUtils.isEmpty(inputText));
                validateInput(inputText);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        accountLayout.getEdittextView().addTextChangedListener(inputWatcher);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String input = inputText;
                // Types 3 and 4 skip pre-login and captcha and request a binding code directly.
                if (loginType == 3 || loginType == 4) { // 绑定手机号或者邮箱
                    submitInput(input);
                } else {
                    requestPreLogin(input);
                }
            }
        });

        // Applies an account set through setAccount before the view existed; if none was set,
        // presetAccount is null.
        accountLayout.setValue(presetAccount);
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        accountLayout.setHint(hintText);
    }

    /**
     * Can be called before or after the view exists: the value is always stored, and written to
     * the field only if accountLayout is already bound.
     */
    public void setAccount(String account) {
        presetAccount = account;
        if (accountLayout != null) {
            accountLayout.setValue(account);
        }
    }
}
