/*
 * Lets a user answer an invitation to join a company: it shows the company name fetched from the
 * server and sends an application with a typed reason. initViews requires a company id from the
 * intent; initData then calls loadCompanyName, whose result fills companyName, which
 * sendApplication's success dialog later uses. Both requests show progressDialog until their
 * callback runs, and an error code of -1 gives a generic server-error toast.
 */
package com.gy.jaltenia.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.utils.toast.ToastUtils;

/**
 * 处理收到的邀请
 */
public class EmployeeInviteReceiveActivity extends BaseActivity {

    public static final String INTENT_EXTRA_COMPANY_ID = "INTENT_EXTRA_COMPANY_ID";

    private String companyId;
    /**
     * Starts empty, so the name view is blank until loadCompanyName succeeds; it is also formatted
     * into the success message.
     */
    private String companyName = "";

    private TextView companyNameText;
    private EditText reasonEdit;
    private Button confirmButton;

    /**
     * The reason is sent as typed, including an empty string.
     */
    private void sendApplication(String message) {
        progressDialog.show();
        userApi.applyInvitation(tag, companyId, message, new ResultCallback() {
            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
                // Code -1 gets the generic server-error text; any other code shows the server's
                // message.
                if (code == -1) {
                    ToastUtils.show(getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(msg);
                }
            }

            @Override
            public void onSuccess(Object data, String msg) {
                progressDialog.hide();
                // The success dialog formats companyName into its tip, and its single button
                // finishes the activity.
                new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                        .setTitle(getString(R.string.common_notice))
                        .setMessage(String.format(getString(R.string.invite_employee_apply_tip), companyName))
                        .setSingleButton(getString(R.string.common_confirm), new ThemeDialogFragment.FragmentClickListener() {
                            @Override
                            public void onClick() {
                                finish();
                            }
                        })
                        .build()
                        .show(getSupportFragmentManager(), "EmployeeInviteReceiveActivity");
            }
        });
    }

    private void loadCompanyName() {
        progressDialog.show();
        userApi.getInvitationState(tag, companyId, new ResultCallback<String>() {
            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
                // Code -1 only toasts and keeps the screen; other errors show the server message
                // in a dialog whose button finishes the activity.
                if (code == -1) {
                    ToastUtils.show(context.getString(R.string.common_error_server));
                } else {
                    new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                            .setTitle(getString(R.string.common_notice))
                            .setMessage(msg)
                            .setSingleButton(getString(R.string.common_confirm), new ThemeDialogFragment.FragmentClickListener() {
                                @Override
                                public void onClick() {
                                    finish();
                                }
                            })
                            .build()
                            .show(getSupportFragmentManager(), "EmployeeInviteReceiveActivity");
                }
            }

            @Override
            public void onSuccess(String data, String msg) {
                progressDialog.hide();
                companyName = data;
                companyNameText.setText(companyName);
            }
        });
    }

    @Override
    protected void initViews() {
        // Set before any request, since each userApi call receives it.
        tag = "EmployeeInviteReceiveActivity";

        companyId = getIntent().getStringExtra(INTENT_EXTRA_COMPANY_ID);

        // Without a company ID the activity finishes before userApi exists.
        if (TextUtils.isEmpty(companyId)) {
            finish();
            return;
        }
        userApi = new UserApi(context);
    }

    @Override
    protected void initPresenters() {
        companyNameText = (TextView) findViewById(R.id.invite_company);
        reasonEdit = (EditText) findViewById(R.id.invite_reason);
        confirmButton = (Button) findViewById(R.id.invite_confirm);
    }

    @Override
    protected void initData() {
        // Shows the current, initially empty, name before the request returns.
        companyNameText.setText(companyName);

        loadCompanyName();
    }

    @Override
    protected void initEvent() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = reasonEdit.getText().toString();
                sendApplication(reason);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_employee_invite_receive;
    }
}
