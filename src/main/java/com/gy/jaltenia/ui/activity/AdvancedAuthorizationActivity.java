/*
 * Collects an amount and a refund choice and submits an advanced authorization request for the
 * company and enterprise ids passed in the intent. onCreate binds the views, reads the extras and
 * shows the notice dialog. The same dialog, built from createHelpMessage, reappears from the
 * notice text and the help menu item. The confirm button stays disabled until the amount field
 * holds a positive number, and a successful submit ends in a dialog whose OK returns RESULT_OK to
 * the caller.
 */
package com.gy.jaltenia.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.net.api.ApiClient;
import com.gy.jaltenia.net.callback.ApiCallback;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.dal.jsonbean.BankAccount;
import com.gy.jaltenia.ui.dialog.AlertDialogFragment;

/**
 * 高级授权页：填写金额并提交申请.
 */

public class AdvancedAuthorizationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in readExtras; used only when the confirm button is clicked.
     */
    private ApiClient authPresenter;
    /**
     * Both ids come straight from intent extras and are null when the caller omits them, as
     * AdvancedAuthorizationStatusActivity does for the enterprise id.
     */
    private String companyId;
    private String enterpriseId;

    private Context context = this;
    private Button confirmButton;
    private CheckBox refundCheckBox;
    private EditText moneyEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.layout_advanced_authorization);
        bindViews();
        readExtras();
        // Shown on every onCreate, so a recreated activity shows the notice again.
        new AlertDialogFragment.Builder()
                .setTitle(getString(R.string.advanced_authorisation_notice))
                .setMessage(createHelpMessage())
                .setNegativeButton(getString(R.string.theme_dialog_ok))
                .build()
                .show(getFragmentManager(), "AdvancedAuthorizationActivity");
    }

    private void readExtras() {
        authPresenter = new ApiClient(this);
        companyId = getIntent().getStringExtra("INTENT_EXTRA_COMPANY_ID");
        enterpriseId = getIntent().getStringExtra("INTENT_EXTRA_ENTERPRISE_ID");
    }

    private void bindViews() {
        findViewById(R.id.tv_notice).setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        // Disabled until afterTextChanged sees a valid positive amount.
        confirmButton.setEnabled(false);

        refundCheckBox = (CheckBox) findViewById(R.id.cb_refund);

        moneyEdit = (EditText) findViewById(R.id.edit_money);
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean enabled;
                try {
                    // For example "12.5" enables the button, "0" and an empty field disable it,
                    // and "." or "abc" throw NumberFormatException and also disable it.
                    enabled = !TextUtils.isEmpty(s.toString()) && Float.valueOf(s.toString()) > 0;
                } catch (NumberFormatException e) {
                    enabled = false;
                }
                confirmButton.setEnabled(enabled);
            }
        });

        SpannableString spannableString = new SpannableString(getString(R.string.advanced_authorisation_giro_message));
        // Colors the characters at indices 10 to 14 (end exclusive), so the string resource must
        // be at least 15 characters long or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(MyApp.getInstance().getResources().getColor(R.color.color_primary)), 10, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.tv_message)).setText(spannableString);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_advanced_authorization, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                progressDialog.show();
                // Reached only while the button is enabled, so the text parsed here has already
                // passed the positive-float check in afterTextChanged.
                authPresenter.submitAdvancedAuthorization("AdvancedAuthorizationActivity", companyId, enterpriseId, Float.valueOf(moneyEdit.getText().toString()), refundCheckBox.isChecked(), new ApiCallback<BankAccount>() {
                    @Override
                    public void onSuccess(final BankAccount result, String msg) {
                        // The returned BankAccount is not read; only the confirmation dialog
                        // follows.
                        progressDialog.dismiss();
                        new AlertDialogFragment.Builder()
                                .setTitle(getString(R.string.advanced_authorisation_dialog_title))
                                .setMessage(getString(R.string.advanced_authorisation_dialog_message))
                                .setPositiveButton(getString(R.string.theme_dialog_ok), new AlertDialogFragment.ConfirmDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Pairs with request code 4104 in
                                        // AdvancedAuthorizationStatusActivity, which finishes
                                        // itself with RESULT_OK when it sees this result.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }).build().show(getFragmentManager(), "AdvancedAuthorizationActivity");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        progressDialog.hide();
                        // A code of -1 shows a generic server-error message; any other code shows
                        // the message the server sent.
                        if (code == -1)
                            ToastUtils.show(context.getString(R.string.error_server));
                        else
                            ToastUtils.show(msg);
                    }
                });
                break;
            case R.id.tv_notice:
                new AlertDialogFragment.Builder()
                        .setTitle(getString(R.string.advanced_authorisation_notice))
                        .setMessage(createHelpMessage())
                        .setNegativeButton(getString(R.string.theme_dialog_ok))
                        .build()
                        .show(getFragmentManager(), "AdvancedAuthorizationActivity");
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                case R.id.menu_share:
                    // Copies a fixed string resource to the system clipboard, then toasts a
                    // confirmation that names the copied account.
                    ClipboardManager cmb = (ClipboardManager) MyApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(getString(R.string.advanced_bank_account_jaltenia));
                    ToastUtils.show(getString(R.string.paste, getString(R.string.account_jaltenia)));
                    break;
                case R.id.menu_help:
                    new AlertDialogFragment.Builder()
                            .setTitle(getString(R.string.advanced_authorisation_notice))
                            .setMessage(createHelpMessage())
                            .setNegativeButton(getString(R.string.theme_dialog_ok))
                            .build()
                            .show(getFragmentManager(), "AdvancedAuthorizationActivity");
                    break;
            }
        }
        // Every item, handled or not, is reported as consumed, so the superclass handler never
        // runs.
        return true;
    }

    private CharSequence createHelpMessage() {
        SpannableString helpMessage = new SpannableString(getString(R.string.advanced_authorisation_dialog_help_message));
        // Underlines indices 21 to 24 and colors indices 25 to 30, so the help string must be at
        // least 31 characters long or setSpan throws.
        helpMessage.setSpan(new UnderlineSpan(), 21, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helpMessage.setSpan(new ForegroundColorSpan(MyApp.getInstance().getResources().getColor(R.color.highlight_text)), 25, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return helpMessage;
    }
}
