/*
 * First step of a password reset: the user types an 11-character phone number and the code shown
 * in a captcha image. getCaptcha returns both the image bytes and a token, and the token is kept
 * in requestToken and sent back with the typed code. Every text change recomputes whether Next is
 * enabled. Submitting calls submitForgetPassword. Success finishes this screen and opens
 * ForgetPwdStepTwoActivity with signupId, userName and imgCaptchaCode extras, while failure
 * fetches a fresh captcha. The base activity's progressDialog is shown for each request and
 * dismissed in both callbacks.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.client.ApiClient;
import com.gy.jaltenia.dal.jsonbean.PasswordForgetResp;
import com.gy.jaltenia.dal.jsonbean.RegisterCaptchaResp;
import com.jaltenia.library.utils.toast.ToastUtils;

public class ForgetPwdStepOneActivity extends BaseActivity implements View.OnClickListener {
    Context context = this;
    private String requestTag;
    private ApiClient authClient;
    /**
     * This stays empty until the first captcha arrives and is replaced by every successful
     * loadCaptcha, so a submit always pairs the latest image with its token.
     */
    String requestToken = "";

    EditText phoneEdit;
    EditText captchaEdit;

    LinearLayout nameErrorLayout;
    ImageView captchaImage;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_step_one);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViews();
        setupData();
        setupListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.captcha_register:
                // Tapping the captcha image loads a new captcha image and token.
                loadCaptcha();
                break;
            case R.id.next_register:
                hideKeyboard();
                String phoneNo = phoneEdit.getText().toString();
                String verifyCode = captchaEdit.getText().toString();
                // The token is read at click time, so it is the one belonging to the image
                // currently on screen.
                submitStepOne(requestToken, phoneNo, verifyCode);
                break;
        }
    }

    private void findViews() {
        phoneEdit = (EditText)findViewById(R.id.name_register);
        nameErrorLayout = (LinearLayout) findViewById(R.id.name_error_register);
        captchaEdit = (EditText)findViewById(R.id.captcha_code_register);
        captchaImage = (ImageView) findViewById(R.id.captcha_register);
        nextButton = (Button) findViewById(R.id.next_register);

        // Next starts disabled with gray text until updateNextButton sees a valid pair of inputs.
        nextButton.setEnabled(false);
        nextButton.setTextColor(getResources().getColor(R.color.text_gray_disable));
    }

    private void setupData() {
        requestTag = "ForgetPwdStepOneActivity";
        authClient = new ApiClient(context);

        // The first captcha is requested at creation, before any listener is wired.
        loadCaptcha();
    }

    private void setupListeners() {
        captchaImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s already holds the new phone text, so only the captcha field is read from its
                // EditText.
                updateNextButton(s.toString(), captchaEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Leaving the phone field checks it at once, so a short number shows its error without
        // waiting for Next.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    showPhoneError();
                }
            }
        });

        captchaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton(phoneEdit.getText().toString(), s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    final void loadCaptcha() {
        progressDialog.show();
        authClient.getCaptcha(requestTag, new ApiClient.NormalCallbackListener<RegisterCaptchaResp>() {
            @Override
            public void onSuccess(RegisterCaptchaResp resp) {
                progressDialog.dismiss();
                requestToken = resp.getReturnObj().getToken();
                byte[] data = resp.getReturnObj().getCaptchaImage();
                // decodeByteArray returns null for bytes it cannot decode, and
                // setImageBitmap(null) then just clears the image.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                captchaImage.setImageBitmap(bitmap);
            }

            @Override
            public void onError(VolleyError error) {
                progressDialog.dismiss();
                // On failure the previous token and image stay in place.
                ToastUtils.show(getString(R.string.retry_network_fail));
            }
        });
    }

    private void submitStepOne(final String token, String phoneNo, final String verifyCode) {
        progressDialog.show();
        authClient.submitForgetPassword(requestTag, token, phoneNo, verifyCode,
                new ApiClient.NormalCallbackListener<PasswordForgetResp>() {
                    @Override
                    public void onSuccess(PasswordForgetResp resp) {
                        progressDialog.dismiss();

                        // Finishing before the next screen starts removes this step from the back
                        // stack.
                        ForgetPwdStepOneActivity.this.finish();

                        String signupId = resp.getSignupId();
                        Intent intent = new Intent(context, ForgetPwdStepTwoActivity.class);
                        intent.putExtra("signupId", signupId);
                        // The user name is read from the phone field when the reply arrives, not
                        // taken from the phoneNo argument.
                        intent.putExtra("userName", phoneEdit.getText().toString());
                        // Step two sends this image code again when it asks for the SMS code.
                        intent.putExtra("imgCaptchaCode", verifyCode);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        progressDialog.dismiss();
                        ToastUtils.show(getString(R.string.forget_pwd_step_fail));
                        // A failed submit replaces both the image and its token, so the user must
                        // type the new code.
                        loadCaptcha();
                    }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * originAble makes the error appear only when Next flips from enabled to disabled. Deleting a
     * digit from a valid 11-character number shows it, while typing the first digits, when Next
     * was already disabled, shows nothing.
     */
    private void updateNextButton(String phoneNo, String verifyCode) {
        boolean originAble = nextButton.isEnabled();
        // Only the length is checked: any 11 characters pass, digits or not.
        if ((phoneNo.length() == 11)
                && !TextUtils.isEmpty(verifyCode)){
            nextButton.setEnabled(true);
            nextButton.setTextColor(Color.WHITE);

            //hide error views
            nameErrorLayout.setVisibility(View.GONE);
        } else {
            nextButton.setEnabled(false);
            nextButton.setTextColor(getResources().getColor(R.color.text_gray_disable));

            //show error views
            if (originAble) {
                showPhoneError();
            }
        }
    }

    /**
     * An 11-character number hides the phone error and, if the captcha is still empty, toasts a
     * reminder. Any other length shows the phone error layout.
     */
    private void showPhoneError() {
        String phone = phoneEdit.getText().toString();
        String verify = captchaEdit.getText().toString();
        if (phone.length() == 11) {
            nameErrorLayout.setVisibility(View.GONE);

            if (TextUtils.isEmpty(verify)) {
                ToastUtils.show(getString(R.string.forget_pwd_verify_null));
            }
        } else {
            nameErrorLayout.setVisibility(View.VISIBLE);
        }
    }
}
