/*
 * Adds a one-time-password account in one of two ways: from a scanned URI passed in the launching
 * intent, or from a name and secret the user types. The account is stored through
 * OtpAccountService. The intent's "INTENT_EXTRA" string picks the mode. "SCAN" shows the parsed
 * account name read-only and hides the manual input block, and any other value enables manual
 * input. In manual mode, two text watchers re-run the account-name and secret checks on each edit,
 * and the add button is enabled only when both pass. A save that throws nothing opens
 * VirtualMFAActivity and closes this screen.
 */
package com.gy.jaltenia.business.mine.mfa;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.mine.mfa.util.Base32String;
import com.gy.jaltenia.business.mine.mfa.util.OtpAccountUtils;
import com.gy.jaltenia.frame.common.CommonActivity;
import com.gy.jaltenia.util.DateUtils;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.greendao.entities.OtpAccountEntity;
import com.jaltenia.library.utils.toast.ToastUtils;

public class BindVirtualMfaActivity extends CommonActivity {
    public Uri accountUri;
    public String accountName;
    /**
     * initViews overwrites this from the intent, so it becomes null when the extra is absent.
     * Every mode check uses TextUtils.equals, which treats null as not "SCAN".
     */
    private String mode = "INPUT";
    private OtpAccountEntity account;
    private OtpAccountService accountService;

    private EditText accountEdit;
    private EditText secretEdit;
    private TextView errorText;
    private TextView secretErrorText;

    private LinearLayout typeLayout;
    private Button addButton;

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_bind_virtual_mfa;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        mode = intent.getStringExtra("INTENT_EXTRA");
        accountUri = intent.getParcelableExtra("INTENT_ACCOUNT");
        // The parsed account is used only in SCAN mode; in input mode a new entity is built from
        // the typed fields instead.
        account = OtpAccountUtils.parseUri(accountUri);
        accountService = new OtpAccountService();

        // If a scan could not be parsed, the activity shows a toast, falls back to input mode and
        // closes.
        if (TextUtils.equals(mode, "SCAN") && account == null) {
            ToastUtils.show(getString(R.string.mfa_add_scan_failed));
            mode = "INPUT";
            finish();
        }
    }

    @Override
    protected void initPresenters() {

        accountEdit = findViewById(R.id.et_account);
        secretEdit = findViewById(R.id.secret);
        errorText = findViewById(R.id.error_text);
        secretErrorText = findViewById(R.id.error_secret);

        typeLayout = findViewById(R.id.ll_type_input);
        addButton = findViewById(R.id.btn_add);
        // In SCAN mode the add button is enabled at once, because canSubmit returns true for that
        // mode and no secret has to be typed.
        if (TextUtils.equals(mode, "SCAN")) {
            accountEdit.setEnabled(false);
            accountEdit.setText(account.getName());
            typeLayout.setVisibility(View.GONE);
            updateAddButton(true);
        } else {
            accountEdit.setEnabled(true);
            typeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        addButton.setOnClickListener(this::onAddClick);

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // accountName is refreshed only here, so the secret watcher below checks whichever
                // name was last typed. It stays null before the first edit, and
                // validateAccountName treats null as empty.
                accountName = s.toString();
                boolean accountValid = validateAccountName(accountName);
                boolean secretValid = validateSecret();
                boolean canSubmit = accountValid && secretValid;
                updateAddButton(canSubmit);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        secretEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both checks run on each secret change, so the error texts of both fields refresh
                // together.
                boolean accountValid = validateAccountName(accountName);
                boolean secretValid = validateSecret();
                boolean canSubmit = accountValid && secretValid;
                updateAddButton(canSubmit);
            }
        });
    }


    private void onAddClick(View view) {
        saveAccount();
    }


    /**
     * result is false only when the insert path throws. In that case the exception is printed and
     * the user stays on this screen.
     */
    private boolean saveAccount() {
        boolean result;
        try {
            if (TextUtils.equals(mode, "SCAN")) {
                accountService.insert(account);
            } else {
                // In input mode the secret is checked again at save time, before an entity is
                // built from it.
                boolean validateSecret = validateSecret();

                if (validateSecret) {
                    OtpAccountEntity newAccount = buildAccountEntity();
                    accountService.insert(newAccount);
                }
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        if (result) {
            Intent intent = new Intent(BindVirtualMfaActivity.this, VirtualMFAActivity.class);
            startActivity(intent);
            finish();
        }

        return result;
    }

    private OtpAccountEntity buildAccountEntity() {
        OtpAccountEntity newAccount = new OtpAccountEntity();
        String secret = this.getNormalizedSecret();
        newAccount.setName(accountName);
        newAccount.setIssuer("QYS");
        // The creation time is stored as a formatted string with minute precision, not as a
        // number.
        newAccount.setCreatetime(DateUtils.getFormattedNow("yyyy.MM.dd HH:mm"));
        newAccount.setSecret(secret);
        newAccount.setType(0);
        newAccount.setCounter(0);
        return newAccount;
    }

    /**
     * updateAddButton uses this as a second gate: in input mode, a blank secret keeps the button
     * disabled even when the caller passes true.
     */
    private boolean canSubmit() {
        if (TextUtils.equals(mode, "SCAN")) {
            return true;
        }
        boolean secretEmpty = getNormalizedSecret().isEmpty();
        return !secretEmpty;
    }

    private String getNormalizedSecret() {
        String secret = secretEdit.getText().toString().trim();
        secret = secret.replace('1', 'I');
        secret = secret.replace('0', 'O');
        return secret;
    }

    // 校验账号（手机号或邮箱）格式
    private boolean validateAccountName(String accountName) {
        // An empty name returns false without showing an error, so a cleared field is not flagged.
        if (TextUtils.isEmpty(accountName)) {
            accountEdit.setBackgroundResource(R.drawable.shape_eidttext_line_rectangle4);
            errorText.setVisibility(View.GONE);
            return false;
        }
        // Each accepted format (mainland, Hong Kong, Taiwan or Macau mobile, or email) returns
        // true as soon as it matches, and hides the error.
        if (ResUtils.isMobile(accountName)) {
            accountEdit.setBackgroundResource(R.drawable.shape_eidttext_line_rectangle4);
            errorText.setVisibility(View.GONE);
            return true;
        }
        if (ResUtils.isHongKongMobile(accountName)) {
            accountEdit.setBackgroundResource(R.drawable.shape_eidttext_line_rectangle4);
            errorText.setVisibility(View.GONE);
            return true;
        }

        if (ResUtils.isTaiwanMobile(accountName)) {
            accountEdit.setBackgroundResource(R.drawable.shape_eidttext_line_rectangle4);
            errorText.setVisibility(View.GONE);
            return true;
        }

        if (ResUtils.isEmail(accountName)) {
            accountEdit.setBackgroundResource(R.drawable.shape_eidttext_line_rectangle4);
            errorText.setVisibility(View.GONE);
            return true;
        }

        if (ResUtils.isMacauMobile(accountName)) {
            accountEdit.setBackgroundResource(R.drawable.shape_eidttext_line_rectangle4);
            errorText.setVisibility(View.GONE);
            return true;
        }


        // 验证@
        if (accountName.contains("@") && !ResUtils.isEmail(accountName)) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.common_input_correct_email_tip));
            return false;
        }

        // Reached only when no accepted format matched and the input has no stray "@". The
        // area-code tips pass 852 or 886 into the shared format string.
        if (ResUtils.needsHongKongAreaCode(accountName)) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.common_input_correct_area_code_tip, "852"));
            return false;
        }

        if (ResUtils.needsTaiwanAreaCode(accountName)) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.common_input_correct_area_code_tip, "886"));
            return false;
        }

        // Fallback hint when no specific cause was found. Each error branch leaves the field
        // background as it was.
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(getString(R.string.common_input_correct_phone_tip));
        return false;
    }

    /**
     * The button is enabled only when both the caller's flag and canSubmit hold.
     */
    private void updateAddButton(boolean enabled) {
        if (enabled && canSubmit()) {
            addButton.setEnabled(true);
        } else {
            addButton.setEnabled(false);
        }
    }

    /**
     * The secret must decode as Base32 to at least 10 bytes. Standard Base32 carries 5 bits per
     * character, so 16 characters give 80 bits (exactly 10 bytes), while 15 characters give only
     * 9. Characters that cannot be decoded throw DecodingException, which shows the same message.
     */
    private boolean validateSecret() {
        String secret = this.getNormalizedSecret();
        try {
            byte[] bytes = Base32String.decode(secret);
            if (bytes.length < 10) {
                secretErrorText.setVisibility(View.VISIBLE);
                secretErrorText.setText(getString(R.string.mfa_add_invalid_secret));
                return false;
            }
            secretErrorText.setVisibility(View.GONE);
            return true;
        } catch (Base32String.DecodingException ex) {
            secretErrorText.setText(getString(R.string.mfa_add_invalid_secret));
            secretErrorText.setVisibility(View.VISIBLE);
            return false;
        }
    }
}
