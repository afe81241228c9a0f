/*
 * Shows the first screen of personal real-name verification and sends the user on to the next
 * step. onCreate inflates the layout and then calls bindViews, setupViews and bindListeners in
 * that order, because the later two use the view fields that bindViews fills. The integer extra
 * "INTENT_EXTRA" (default 1) selects the variant. It decides whether the top tips bar and the
 * manual-verification entry are shown, and it is passed unchanged to AuthNextActivity along with
 * the boolean "INTENT_EXTRA_BOOL". When preferences mark the user as real-named, the profile is
 * fetched so the name can be shown, and a retry dialog appears on errors.
 */
package com.gy.jaltenia.ui.activity.personauth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.biz.handler.UserBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.utils.PrefUtils;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

/**
 * 实名认证的开始界面
 */

public class AuthPersonStartActivity extends BaseActivity {
    /**
     * Simple class name, used as the request tag for getUserInfo.
     */
    private String TAG = getClass().getSimpleName();
    private UserBizHandler userBizHandler;
    private RelativeLayout tipsHolder;
    private ImageView tipsCloseButton;
    private TextView tipsContent;
    private TextView startAuthButton;
    private TextView authMobileView;
    private TextView authNameView;
    private TextView manMadeFunctionView;
    private TextView manMadeTipView;

    /**
     * Verification variant read from "INTENT_EXTRA". A value of 1 hides the tips bar and shows the
     * manual entry, 2 shows the OCR tips text, and any other value shows the bank tips text.
     */
    private int authType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_person_start);
        bindViews();
        setupViews();
        bindListeners();
    }

    private void bindViews() {
        manMadeFunctionView = findViewById(R.id.man_made_function);
        manMadeTipView = findViewById(R.id.man_made_tip);
        tipsHolder = findViewById(R.id.rel_tips_holder);
        tipsCloseButton = findViewById(R.id.iv_tips_close);
        tipsContent = findViewById(R.id.tv_tips_content);
        startAuthButton = findViewById(R.id.tv_start_auth);
        authMobileView = findViewById(R.id.tv_auth_mobile);
        authNameView = findViewById(R.id.tv_auth_name);
    }

    /**
     * Must run after bindViews, since each branch writes to bound views. userBizHandler is created
     * here, so requestUserInfo can only be called after this point.
     */
    private void setupViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // 默认是IVS
        authType = getIntent().getIntExtra("INTENT_EXTRA", 1);

        userBizHandler = new UserBizHandler(context);

        if (authType == 1) {
            // IVS没有顶部tips
            tipsHolder.setVisibility(View.GONE);
        } else {
            tipsHolder.setVisibility(View.VISIBLE);
            tipsContent.setSelected(true);
            // 非IVS存在顶部tips
            if (authType == 2) {
                tipsContent.setText(R.string.auth_person_tips_ocr);
            } else {
                tipsContent.setText(R.string.auth_person_tips_bank);
            }
        }
        // 已实名时请求用户信息以显示姓名
        if (PrefUtils.isUserRealName(this)) {
            requestUserInfo();
        }
        if (authType == 1) {
            manMadeFunctionView.setVisibility(View.VISIBLE);
            manMadeTipView.setVisibility(View.VISIBLE);
        }

        // The login name may or may not be a phone number, and ResUtils decides the masking. A
        // string that passes isMobile goes through maskMobile; anything else goes through
        // maskAccount.
        String mobile = PrefUtils.getLoginUserName(this);
        if (ResUtils.isMobile(mobile)) {
            authMobileView.setText(ResUtils.maskMobile(mobile));
        } else {
            authMobileView.setText(ResUtils.maskAccount(mobile));
        }
    }


    /**
     * 获取用户资料信息并显示实名姓名，失败时提示重试
     */
    private void requestUserInfo() {
        // The result arrives through ResultCallback. Success only updates the name view; failure
        // is handled according to its error code.
        userBizHandler.getUserInfo(TAG, new ResultCallback<User>() {
            @Override
            public void onSuccess(User user, String notice) {
                showUserName(user);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Error code -1 only shows a server-error toast. Any other code opens a dialog:
                // retry calls requestUserInfo again, and back closes this screen. The user can
                // keep retrying until the request succeeds or they leave.
                if (errorCode == -1) {
                    ToastUtils.show(context.getString(R.string.error_server));
                } else {
                    new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                            .setTitle(getString(R.string.notice))
                            .setMessage(getString(R.string.error_network))
                            .setPositiveButton(getString(R.string.dialog_retry), new ThemeDialogFragment.FragmentClickListener() {
                                @Override
                                public void onClick() {
                                    requestUserInfo();
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_back), new ThemeDialogFragment.FragmentClickListener() {
                                @Override
                                public void onClick() {
                                    finish();
                                }
                            })
                            .setAllowCancel(true).build().show(getSupportFragmentManager(), "person_try_again");
                }
            }
        });
    }

    /**
     * Visibility depends on the fetched User's isRealNamed, not on the preference flag that
     * triggered the request.
     */
    private void showUserName(User user) {
        // 已经实名认证过，显示姓名，否则隐藏.
        if (user.isRealNamed()) {
            authNameView.setVisibility(View.VISIBLE);
            authNameView.setText(user.getName());
        } else {
            authNameView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        // The manual-verification screen replaces this one, and finish keeps back from returning
        // here.
        manMadeFunctionView.setOnClickListener(view -> {
            Intent intent = new Intent(this, RealNameManMadeActivity.class);
            startActivity(intent);
            finish();
        });

        // Closing only hides the bar for this instance. Nothing is stored, so setupViews shows the
        // bar again the next time the screen opens with a type other than 1.
        tipsCloseButton.setOnClickListener(view -> tipsHolder.setVisibility(View.GONE));

        startAuthButton.setOnClickListener(view -> goToNextAuth());
    }

    /**
     * Forwards the same type and the incoming boolean flag (false when absent) to
     * AuthNextActivity, then finishes so back does not return here.
     */
    private void goToNextAuth() {
        Intent intent = new Intent(this, AuthNextActivity.class);
        intent.putExtra("INTENT_EXTRA", authType);
        intent.putExtra("INTENT_EXTRA_BOOL", getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", false));
        startActivity(intent);
        finish();
    }
}
