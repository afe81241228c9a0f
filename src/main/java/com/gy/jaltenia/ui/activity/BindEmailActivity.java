/*
 * Binds an email address to the account in two steps behind an image captcha. initData requests a
 * captcha token and, once it arrives, the captcha image. The Next button stays disabled until both
 * the email and captcha fields hold text. The first press sends a code to that email and switches
 * the button's tag from next to done; the second press checks the email format and binds with the
 * saved email and the typed code. On success it returns the user's email to the caller and closes,
 * while captcha network failures offer a retry or leave the screen.
 */
package com.gy.jaltenia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.utils.toast.ToastUtils;

/**
 * 绑定邮箱
 */
public class BindEmailActivity extends BaseActivity implements View.OnClickListener {
    private EditText emailInput;
    private EditText captchaInput;
    private ImageView captchaImage;
    private ImageView captchaChangeView;
    private Button nextButton;

    private LinearLayout codeLayout;
    private EditText codeInput;

    /**
     * Replaced by the prepareCaptcha token and sent with every captcha image request and with the
     * email-code request, so the server can match the typed captcha.
     */
    private String captchaToken = "";

    /**
     * Email captured when the code was requested; the binding request sends this value, not
     * whatever the field holds later.
     */
    private String email;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initPresenters() {
        emailInput =  findViewById(R.id.name_email_binding);
        captchaInput =  findViewById(R.id.captcha_code_email_binding);
        captchaImage =  findViewById(R.id.captcha_email_binding);
        captchaChangeView =  findViewById(R.id.captcha_change_email_binding);
        nextButton =  findViewById(R.id.next_email_binding);

        codeLayout =  findViewById(R.id.ll_email_code);
        codeInput =  findViewById(R.id.name_email_binding_code);

        // Starts disabled in the grey library color until updateNextButtonState sees both fields
        // filled.
        nextButton.setEnabled(false);
        nextButton.setTextColor(getResources().getColor(com.jaltenia.library.R.color.text_second_disable));

        nextButton.setOnClickListener(this);
        // The tag, not the text, selects the step in onClick; sendEmailCode later swaps it to
        // R.id.done.
        nextButton.setTag(R.id.next);
    }

    @Override
    protected void initData() {
        // A true extra only changes the title to the rebind wording; the flow is otherwise the
        // same.
        if (getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", false)) {
            setTitle(R.string.bind_email_rebind);
        }
        userApi = new UserApi(this);
        // Needs userApi from the previous line; the captcha image loads only after this token
        // arrives.
        fetchCaptchaToken();
    }

    @Override
    protected void initEvent() {
        captchaImage.setOnClickListener(this);
        captchaChangeView.setOnClickListener(this);

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher passes its own new text together with the other field's current
                // text, so the button reflects both fields after any edit.
                updateNextButtonState(s.toString(), captchaInput.getText().toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButtonState(emailInput.getText().toString(), s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_bind_email;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.captcha_change_email_binding:
            // Tapping either the image or the change control requests a new image for the same
            // token.
            case R.id.captcha_email_binding: {
                loadCaptcha();
                break;
            }
            case R.id.next_email_binding:
                // Tag R.id.done means the code was already sent. The field's current text must
                // pass ResUtils.isEmail before binding, and an invalid address only shows a hint.
                if (R.id.done == (int) view.getTag()) {
                    if (ResUtils.isEmail(emailInput.getText().toString())) {
                        submitEmailBinding();
                    } else {
                        ToastUtils.show(getString(R.string.binding_email_check));
                    }
                } else if (R.id.next == (int) view.getTag()) {
                    // Any other tag value means the first step, so the email code is requested.
                    sendEmailCode();
                }
                break;
            default:
        }
    }

    private void submitEmailBinding() {
        progressDialog.show();
        // Binds with type EMAIL, the address saved by sendEmailCode and the typed code.
        userApi.bindAccount(tag, "EMAIL", this.email, codeInput.getText().toString(),
                new ResultCallback<User>() {
                    @Override
                    public void onSuccess(User user, String msg) {
                        progressDialog.hide();
                        ToastUtils.show(getString(R.string.binding_email_btn_done));
                        // The address returned under INTENT_EXTRA is the one in the server's User,
                        // sent with RESULT_OK.
                        setResult(Activity.RESULT_OK,
                                new Intent().putExtra("INTENT_EXTRA", user.getEmail()));
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // On failure the screen stays in the code step, so the user can correct
                        // the code and press again.
                        ToastUtils.show(message);
                        progressDialog.hide();
                    }
                });
    }

    private void loadCaptcha() {
        progressDialog.show();

        userApi.getCaptchaImage(tag, captchaToken, new ResultCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap captcha, String message) {
                progressDialog.dismiss();
                captchaImage.setImageBitmap(captcha);
            }

            @Override
            public void onFailure(int i, String s) {
                progressDialog.dismiss();
                // Resets to the placeholder drawable so a stale captcha is not left showing.
                captchaImage.setImageResource(R.drawable.icon_captcha);//重置验证码图片

                // Skipped while the activity is finishing, when there is no screen left for the
                // dialog.
                if (!isFinishing()) {
                    ThemeDialogFragment df = new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                            .setTitle(getString(R.string.common_notice))
                            .setMessage(getString(R.string.common_error_network))
                            .setPositiveButton(
                                    getString(R.string.common_retry),
                                    new ThemeDialogFragment.FragmentClickListener() {
                                        @Override
                                        public void onClick() {
                                            // Retry repeats the image request with the same token;
                                            // back closes the screen.
                                            loadCaptcha();
                                        }
                                    }
                            )
                            .setNegativeButton(getString(R.string.common_back),
                                    new ThemeDialogFragment.FragmentClickListener() {
                                        @Override
                                        public void onClick() {
                                            finish();
                                        }
                                    })
                            .setAllowCancel(true)
                            .build();
                    // the callback's own class name serves as the fragment tag
                    df.show(getSupportFragmentManager(), getClass().getName());
                }
            }
        });
    }

    private void sendEmailCode() {
        progressDialog.show();
        // Saved before the request so the later binding uses the address the code was sent to.
        this.email = emailInput.getText().toString();
        userApi.getEmailBindingCode(tag,
                this.captchaToken,
                this.email,
                captchaInput.getText().toString(),
                new ResultCallback() {

                    @Override
                    public void onSuccess(Object result, String token) {
                        progressDialog.hide();
                        ToastUtils.show(getString(R.string.binding_email_code_send_hint));

                        // 切换成验证码输入时按钮
                        codeLayout.setVisibility(View.VISIBLE);
                        // Reveals the code field and locks the captcha field, whose value has
                        // already been submitted; the email field stays editable.
                        captchaInput.setEnabled(false);
                        nextButton.setText(R.string.binding_email_btn_done);

                        // Moving the tag to R.id.done makes the next press call submitEmailBinding
                        // instead of sending another code.
                        nextButton.setTag(R.id.done);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        ToastUtils.show(errorMsg);
                        progressDialog.hide();
                    }
                });
    }

    private void fetchCaptchaToken() {
        progressDialog.show();
        userApi.prepareCaptcha(tag, new ResultCallback<String>() {
            @Override
            public void onSuccess(String token, String message) {
                progressDialog.dismiss();
                // Stored before loadCaptcha so the image request carries it.
                captchaToken = token;
                loadCaptcha();
            }

            @Override
            public void onFailure(int i, String s) {
                progressDialog.dismiss();

                if (!isFinishing()) {
                    ThemeDialogFragment df = new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                            .setTitle(getString(R.string.common_notice))
                            .setMessage(getString(R.string.common_error_network))
                            .setPositiveButton(
                                    getString(R.string.common_retry),
                                    new ThemeDialogFragment.FragmentClickListener() {
                                        @Override
                                        public void onClick() {
                                            // Retry starts over from the token request, and the
                                            // image then loads when that succeeds.
                                            fetchCaptchaToken();
                                        }
                                    }
                            )
                            .setNegativeButton(getString(R.string.common_back),
                                    new ThemeDialogFragment.FragmentClickListener() {
                                        @Override
                                        public void onClick() {
                                            finish();
                                        }
                                    })
                            .setAllowCancel(true)
                            .build();
                    // the callback's own class name serves as the fragment tag
                    df.show(getSupportFragmentManager(), getClass().getName());
                }
            }
        });

    }

    private void updateNextButtonState(String email, String captcha) {
        // Only emptiness is checked here, and the email format is checked at the final step: "a@b"
        // with an empty captcha keeps the button disabled, and "x" with captcha "k2" enables it.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(captcha)) {
            nextButton.setEnabled(false);
            nextButton.setTextColor(getResources().getColor(com.jaltenia.library.R.color.text_second_disable));
        } else {
            nextButton.setEnabled(true);
            nextButton.setTextColor(Color.WHITE);
        }
    }

}
