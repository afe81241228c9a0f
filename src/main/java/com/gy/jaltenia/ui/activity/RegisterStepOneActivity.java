/*
 * Runs the first registration step, which collects an 11-character account name from the name
 * field, an image captcha fetched from the server, and agreement to the terms. Text and check
 * listeners call updateNextButton on every change; it enables Next only when all three conditions
 * hold, and if Next had been enabled it explains what is now missing. Tapping Next sends the name
 * and captcha through AuthClient.checkSignup, and a non-empty signupId from the server opens
 * RegisterStepTwoActivity with that id, the name and the captcha text. Each request shows the
 * shared progressDialog and dismisses it in the callback's complete.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.client.AuthClient;
import com.gy.jaltenia.api.client.NetworkTask;
import com.gy.jaltenia.api.client.TaskCallback;
import com.gy.jaltenia.frame.common.webview.CommonWebViewActivity;
import com.jaltenia.library.utils.toast.ToastUtils;

public class RegisterStepOneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Serves as the Context for intents and the AuthClient, so the anonymous callbacks can use it
     * without a qualified this.
     */
    Context context = this;
    /**
     * Set to the simple class name in setupData and passed as the first argument of every
     * AuthClient call.
     */
    private String tag;
    private AuthClient apiClient;
    /**
     * Holds the name text only while it is at least 11 characters long and is empty otherwise;
     * this value is what gets submitted as the phone.
     */
    String phone = "";
    EditText nameEdit;
    LinearLayout nameErrorLayout;
    EditText captchaEdit;
    ImageView captchaImage;
    private Button nextButton;
    CheckBox agreeCheckBox;
    private TextView checkTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step_one);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // findViews must run first, because setupData's captcha callback and setupListeners both use
        // the views it looks up.
        findViews();
        setupData();
        setupListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.captcha_register:
                // Tapping the captcha image fetches a new captcha.
                loadCaptcha();
                break;
            case R.id.next_register:
                hideKeyboard();
                // Both phone and userName come from the name field, but phone holds that text only
                // once it has at least 11 characters.
                String userName = nameEdit.getText().toString();
                String captchaCode = captchaEdit.getText().toString();
                submitRegistration(phone, userName, captchaCode);
                break;
            case R.id.check_text:
                hideKeyboard();
                Intent intent = new Intent(context, CommonWebViewActivity.class);
                // The agreement page opens in CommonWebViewActivity, which reads its address from
                // "intent_webview_url".
                intent.putExtra("intent_webview_url", "http://www.contract-service.example/agreement.html");
                startActivity(intent);
                break;
        }
    }

    private void findViews() {
        nameEdit = (EditText) findViewById(R.id.name_register);
        nameErrorLayout = (LinearLayout) findViewById(R.id.name_error_register);
        captchaEdit = (EditText) findViewById(R.id.captcha_code_register);
        captchaImage = (ImageView) findViewById(R.id.captcha_register);
        nextButton = (Button) findViewById(R.id.next_register);
        agreeCheckBox = (CheckBox) findViewById(R.id.check);
        checkTextView = (TextView) findViewById(R.id.check_text);
        // Next starts disabled and grey, and only updateNextButton turns it on.
        nextButton.setEnabled(false);
        nextButton.setTextColor(getResources().getColor(R.color.text_gray_disable));
    }

    private void setupData() {
        tag = RegisterStepOneActivity.class.getSimpleName();
        apiClient = new AuthClient(context);
        loadCaptcha();
    }

    private void setupListeners() {
        captchaImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        checkTextView.setOnClickListener(this);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, a 10-character entry clears phone, so the button stays off. At 11
                // characters phone takes the full text, and the button can turn on if a captcha is
                // typed and the box is checked.
                if (s.length() < 11) {
                    phone = "";
                } else {
                    phone = nameEdit.getText().toString();
                }

                updateNextButton(phone, captchaEdit.getText().toString(), agreeCheckBox.isChecked());
            }
        });
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the name error, and losing focus shows it when fewer than 11
                // characters were typed.
                if (hasFocus) {
                    nameErrorLayout.setVisibility(View.GONE);
                } else {
                    String name = nameEdit.getEditableText().toString();
                    if (name.length() < 11) {
                        nameErrorLayout.setVisibility(View.VISIBLE);
                    } else {
                        nameErrorLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        captchaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The raw name text is passed here instead of phone; both fail the length-11 test
                // in the same cases, because phone is empty whenever the text is shorter than 11.
                // This call sees the text before the edit, and afterTextChanged re-checks with the
                // new text.
                updateNextButton(nameEdit.getText().toString(),
                        captchaEdit.getText().toString(), agreeCheckBox.isChecked());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton(nameEdit.getText().toString(),
                        captchaEdit.getText().toString(), agreeCheckBox.isChecked());
            }
        });
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses the new state from the callback argument rather than reading the box again.
                updateNextButton(nameEdit.getText().toString(), captchaEdit.getText().toString(),
                        isChecked);
            }
        });
    }

    /**
     * Shows the progress dialog and asks the server for a captcha image. On success the bitmap
     * replaces the image in captchaImage, and the dialog is dismissed in complete, the callback
     * that receives any exception.
     */
    final void loadCaptcha() {
        progressDialog.show();
        apiClient.getCaptcha(tag, new TaskCallback<Bitmap>() {
            @Override
            public void complete(NetworkTask<Bitmap> task, Throwable exception) {
                super.complete(task, exception);
                progressDialog.dismiss();
            }

            @Override
            public void success(NetworkTask<Bitmap> task, Bitmap result) {
                captchaImage.setImageBitmap(result);
            }
        });
    }

    /**
     * Sends phone, name and captcha for checking on the server; the result string is treated as
     * the signupId that step two needs for its SMS and register calls.
     */
    private void submitRegistration(String phone, String userName, String captcha) {
        progressDialog.show();
        apiClient.checkSignup(tag, phone, userName, captcha, new TaskCallback<String>() {
            @Override
            public void success(NetworkTask<String> task, String result) {
                final String signupId = result;
                // Without a signupId the screen stays as it is.
                if (signupId == null || TextUtils.isEmpty(signupId)) {
                    return;
                }

                // The captcha text is forwarded because step two sends it again with the SMS-code
                // request.
                Intent intent = new Intent(context, RegisterStepTwoActivity.class);
                intent.putExtra("signupId", signupId);
                intent.putExtra("userName", nameEdit.getText().toString());
                intent.putExtra("imgCaptchaCode", captchaEdit.getText().toString());
                startActivity(intent);
            }

            @Override
            public void complete(NetworkTask<String> task, Throwable exception) {
                super.complete(task, exception);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Hides the soft keyboard of whichever view has focus, both before submitting and before
     * opening the agreement page.
     */
    private void hideKeyboard() {
        ((InputMethodManager) getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Enables Next only when phone is exactly 11 characters, captcha is non-empty and agreed is
     * true. wasOn makes errors appear only on a switch from enabled to disabled. For example, with
     * a valid name, captcha "ab" and the box checked, unchecking disables the button and
     * showInputErrors reports the missing agreement; while the form is still incomplete from the
     * start, typing produces no messages.
     */
    private void updateNextButton(String phone, String captcha, boolean agreed) {
        boolean wasOn = nextButton.isEnabled();
        if (phone.length() == 11 && !TextUtils.isEmpty(captcha) && agreed) {
            nextButton.setEnabled(true);
            nextButton.setTextColor(0xffffffff);
            nameErrorLayout.setVisibility(View.GONE);
        } else {
            nextButton.setEnabled(false);
            nextButton.setTextColor(getResources().getColor(R.color.text_gray_disable));
            if (wasOn) {
                showInputErrors();
            }
        }
    }

    /**
     * Reports only the first failing check, in the order name, captcha, agreement. A short name
     * shows the name error layout and nothing else, an empty captcha shows one toast, and a
     * missing agreement shows another.
     */
    private void showInputErrors() {
        String name = nameEdit.getText().toString();
        String captcha = captchaEdit.getText().toString();
        boolean agreed = agreeCheckBox.isChecked();

        if (name.length() == 11) {
            nameErrorLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(captcha)) {
                if (!agreed) {
                    ToastUtils.show(
                            getString(R.string.register_protocol_not_agree));
                }
            } else {
                ToastUtils.show(
                        getString(R.string.register_code_img_null));
            }
        } else {
            nameErrorLayout.setVisibility(View.VISIBLE);
        }
    }
}
