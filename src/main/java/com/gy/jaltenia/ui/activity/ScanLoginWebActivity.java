/*
 * Confirms a web login that was started by scanning a code. The login token comes from the
 * "INTENT_EXTRA" extra, and the screen closes if it is empty. The info text shows the stored user
 * phone, with part of it coloured. Confirm sends the token through UserApi.qrLogin and closes on
 * success. Cancel just closes.
 */
package com.gy.jaltenia.ui.activity;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

public class ScanLoginWebActivity extends BaseActivity {
    private TextView infoView;

    private Button cancelButton;

    private Button confirmButton;

    private String loginToken;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initPresenters() {
        infoView = (TextView) findViewById(R.id.info_web_login);
        confirmButton = (Button) findViewById(R.id.confirm_web_login);
        cancelButton = (Button) findViewById(R.id.cancel_web_login);


        /**
         * 将部分文字颜色改为主文字颜色
         */
        String content = String.format(getString(R.string.web_login_info), PrefUtils.getUserPhone(context));
        // The span colours characters from index 4 up to, but not including, 15 of the formatted
        // text (11 characters) in the primary text colour.
        SpannableString str = new SpannableString(content);
        str.setSpan(new ForegroundColorSpan(getResources().getColor(com.jaltenia.network.R.color.text_primary)),
                4, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        infoView.setText(str);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData() {
        // The token is required. An empty one finishes and returns before the buttons get
        // listeners.
        loginToken = getIntent().getStringExtra("INTENT_EXTRA");
        if (TextUtils.isEmpty(loginToken)) {
            finish();
            return;
        }
        tag = "ScanLoginWebActivity";
        userApi = new UserApi(context);

        // The buttons are wired only after a token and userApi exist, so confirmLogin always has
        // both.
        bindClickListeners();
    }

    /**
     * 给二个btn添加点击事件
     */
    private void bindClickListeners(){
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLogin();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 确认扫码登陆
     */
    private void confirmLogin() {
        // The dialog is hidden in both callbacks.
        progressDialog.show();

        userApi.qrLogin(tag, loginToken, new ResultCallback() {
            @Override
            public void onFailure(int code, String message) {
                progressDialog.hide();
                // Code -1 gets a generic server-error text, and any other code shows the server's
                // message. The screen stays open so confirm can be tapped again.
                if (code == -1) {
                    ToastUtils.show(context.getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(message);
                }
            }

            @Override
            public void onSuccess(Object response, String message) {
                // A successful login simply closes the screen.
                progressDialog.hide();
                finish();
            }
        });
    }


    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_scan_login_web;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }
}
