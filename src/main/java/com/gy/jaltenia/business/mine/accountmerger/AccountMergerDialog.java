/*
 * Presents a non-cancelable dialog that lets the user merge the current account with one
 * historical account. An integer state drives what updateView draws: 0 one candidate, 1 a
 * candidate list, 5 confirmation, 2 merging with wave and progress animation, 3 success, 4
 * failure. Candidates arrive in the arguments under "data". initData preselects the first one, and
 * taps in the list change the choice. The result screen appears only once the merge request has
 * finished and the 3-second progress animation has reached 99. On success the dialog saves the
 * token, refreshes user and company data through chained requests, sends refresh broadcasts and
 * migrates certificates.
 */
package com.gy.jaltenia.business.mine.accountmerger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.api2.LoginPresenter;
import com.gy.jaltenia.business.login.LoginActivityNew;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.frame.mine.bean.AccountMergeBean;
import com.gy.jaltenia.frame.mine.bean.AccountMergeResult;
import com.gy.jaltenia.frame.mine.bean.CompanyConfigBean;
import com.gy.jaltenia.frame.widget.TextRoundProgress;
import com.gy.jaltenia.frame.widget.WaveView;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.frame.widget.adapter.StatusAdapter;
import com.gy.jaltenia.ui.activity.cert.CertDataMigrator;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.ThemeColors;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.DisplayUtil;
import com.jaltenia.library.utils.PrefUtils;
import com.gy.jaltenia.ui.view.IconFontView;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 合并账号
 */
public class AccountMergerDialog extends BaseDialog {
    private TextView positiveButton;
    private TextView neutralButton;
    private TextView negativeButton;
    private LinearLayout resultLayout;
    private IconFontView iconView;
    private RelativeLayout descLayout;
    private TextView titleView;
    private TextView messageView;
    private TextView descText;
    private RecyclerView accountList;
    private AccountAdapter adapter;
    private LinearLayout neutralHolder;
    private LinearLayout buttonHolder;
    private RelativeLayout mergingLayout;
    private WaveView waveView;
    private TextRoundProgress progressView;
    /**
     * 外层传递过来的数据：可合并的账户信息
     */
    private ArrayList<AccountMergeBean> accounts;
    /**
     * Static, so every instance of this dialog shares it. initData resets it to 0, and
     * AccountViewHolder compares it with each row position to pick the highlighted row.
     */
    private static double selectedIndex = 0.0;
    private RxManager rxManager;
    private String userId;
    private AccountService accountApi;
    private LoginPresenter eventTracker;

    /**
     * Screen selector read by updateView: 0 one candidate, 1 several candidates, 2 merging, 3
     * merge succeeded, 4 merge failed, 5 confirmation before merging.
     */
    private int state = 0;

    /**
     * When true, the negative button opens the login screen instead of dismissing, and the flag is
     * cleared after that one use.
     */
    private boolean needLogin;
    private AccountMergeBean selectedAccount;
    private String maskedContact;
    /**
     * Set true once the merge request reports a response or an error. Together with progress it
     * decides, in checkMergeComplete, when the merging screen gives way to the result screen.
     */
    private boolean requestFinished = false;
    private ValueAnimator progressAnimator;
    /**
     * Last value written by the progress animator, from 0 to 100. checkMergeComplete requires it
     * to be at least 99.
     */
    private int progress = 0;
    private String userContact;

    @Override
    protected void initData() {
        super.initData();
        eventTracker = new LoginPresenter(getContext(), "AccountMergerDialog");
        userId = PrefUtils.getUserId(MyApp.getAppContext());
        userContact = PrefUtils.getUserContact(MyApp.getAppContext());
        // The current user's contact is kept raw for the type checks and the failure text, and
        // masked for the success text.
        maskedContact = ResUtils.maskContact(PrefUtils.getUserContact(MyApp.getAppContext()));
        Bundle data = getArguments();
        if (data != null) {
            accounts = (ArrayList<AccountMergeBean>) data.get("data");
            // 选项为空 则隐藏对话框
        }
        // A missing or empty candidate list leaves nothing to merge, so the dialog closes and the
        // rest of the setup is skipped.
        if (accounts == null || accounts.size() == 0) {
            dismiss();
            return;
        }
        // The first account is preselected, and selectedIndex is reset to 0 to match it.
        selectedAccount = accounts.get(0);
        selectedIndex = 0;
        // A single candidate keeps state 0, the single-account prompt. Two or more switch to state
        // 1 so the selectable list is shown.
        if (accounts.size() > 1) {
            state = 1;
        }
        updateView();

        accountList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AccountAdapter(getActivity(), accounts);
        accountList.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button works in two steps. From any screen other than 5 it first
                // shows the confirmation, and only a second press there starts the merge. On the
                // failure screen this gives a retry: state 4, then 5, then 2.
                if (state == 5) {
                    state = 2;
                    // Cleared before updateView starts the progress animation, so a retry cannot
                    // reuse the previous run's finished flag and jump straight to the result.
                    requestFinished = false;
                    updateView();
                    // 发送网络请求
                    mergeAccount();
                } else {
                    state = 5;
                    updateView();
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needLogin) {
                    Intent intent = new Intent(getActivity(), LoginActivityNew.class);
                    getActivity().startActivity(intent);
                    needLogin = false;
                } else {
                    dismiss();
                }
            }
        });

        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        resultLayout = (LinearLayout) contentView.findViewById(R.id.ll_merge_start_result);
        iconView = contentView.findViewById(R.id.icon);
        descLayout = contentView.findViewById(R.id.dialog_account_merge_desc);
        titleView = (TextView) contentView.findViewById(R.id.title);
        messageView = (TextView) contentView.findViewById(R.id.message);
        descText = (TextView) contentView.findViewById(R.id.tv_item_desc);
        accountList = (RecyclerView) this.contentView.findViewById(R.id.recycleview);
        neutralHolder = (LinearLayout) this.contentView.findViewById(R.id.neutral_holder);
        neutralButton = (TextView) this.contentView.findViewById(R.id.neutral);
        buttonHolder = (LinearLayout) this.contentView.findViewById(R.id.button_holder);
        negativeButton = (TextView) this.contentView.findViewById(R.id.negative);
        positiveButton = (TextView) this.contentView.findViewById(R.id.positive);
        mergingLayout = (RelativeLayout) contentView.findViewById(R.id.ll_account_mergeing);
        waveView = (WaveView) contentView.findViewById(R.id.wave_view);
        progressView = (TextRoundProgress) contentView.findViewById(R.id.progress);
        rxManager = RxManager.getInstance();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_account_merge;
    }


    @Override
    protected com.gy.jaltenia.ui.view.dialog.DialogConfig getWindowConfig() {
        // Width is the screen width minus 100dp, height wraps the content, the window is centered,
        // and the dialog is configured as not cancelable.
        DialogConfig params = new DialogConfig.DialogConfigBuilder()
                .setSize(DeviceConstants.getScreenWidth(MyApp.getAppContext()) - DisplayUtil.dp2px(100), WindowManager.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.dialogWindowAnim)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .build();
        return params;
    }

    /**
     * 合并账号
     */
    private void mergeAccount() {

        // accountApi is created here and later reused by refreshUserInfo and loadCompanyConfig, so
        // those two can only work after this line has run.
        accountApi = RetrofitManager.getApiService(AccountService.class);
        // The selected historical account's id is sent as the old account, and the stored user id
        // is sent as the current one.
        String oldAccountID = selectedAccount.id;
        rxManager.addObserver(accountApi.mergeAccounts(oldAccountID, userId), new RxObservableListener<AccountMergeResult>(null) {
            @Override
            public void onNext(AccountMergeResult response) {
                // 保存Token到本地
                if (response.code == 0) {
                    // State is set before the follow-up work, but the screen only changes when
                    // checkMergeComplete passes. Until then the user keeps seeing the merging
                    // animation.
                    state = 3;
                    String token = response.token;
                    // A null or empty token leaves the stored token as it was.
                    if (!TextUtils.isEmpty(token)) {
                        PrefUtils.saveToken(token);
                    }
                    // 刷新本地用户信息
                    refreshUserInfo();
                    // 发送广播，刷新合同列表
                    sendRefreshContractBroadcast();
                    // 发送广播，刷新企业管理列表
                    sendRefreshCompanyBroadcast();
                    // 做证书的迁移工作
                    CertDataMigrator.getInstance().migrateUserCerts(selectedAccount.id);
                } else {
                    state = 4;
                }
                requestFinished = true;
                checkMergeComplete();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Marks the request finished without changing state, so whatever onNext set is
                // kept.
                requestFinished = true;
                checkMergeComplete();
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                super.onNetError(e);
                // Any network error leads to the failure screen (state 4) and passes through the
                // same completion gate as a normal response.
                state = 4;
                requestFinished = true;
                checkMergeComplete();
            }
        });
    }

    public void sendRefreshCompanyBroadcast() {
        // Skipped when the dialog is no longer attached to an activity.
        if(getActivity()!=null){
            Intent intent = new Intent();
            intent.setAction("REFRESH_COMPANY_LIST");
            getActivity().sendBroadcast(intent);
        }
    }

    public void sendRefreshContractBroadcast() {
        Intent intent = new Intent();
        intent.setAction("REFRESH_CONTRACT_LIST");
        getActivity().sendBroadcast(intent);
    }

    /**
     * 刷新用户信息以及用户可用的本地企业Id
     */
    private void refreshUserInfo() {
        // Fetches the current user after the merge. The user is saved only on code 0 with a
        // non-null result, and only then is the company configuration loaded, so the two requests
        // always run in that order.
        rxManager.addObserver(accountApi.getCurrentUser(), new RxObservableListener<BaseResponse<UserInfo>>(null) {
            @Override
            public void onNext(BaseResponse<UserInfo> response) {
                if (response.code == 0) {
                    UserInfo info = response.result;
                    if (info != null) {
                        saveTenantInfo(info);
                        loadCompanyConfig();
                    }
                }
            }
        });
    }

    /**
     * 加载企业配置信息，并存储到本地
     */
    private void loadCompanyConfig() {
        // Reads the company id from preferences after saveTenantInfo has stored the refreshed
        // user, then fetches that company's global configuration.
        String tenantId = PrefUtils.getCompanyId(MyApp.getAppContext());
        rxManager.addObserver(accountApi.getCompanyGlobalConfig(tenantId), new RxObservableListener<BaseResponse<CompanyConfigBean>>(null) {
            @Override
            public void onNext(BaseResponse<CompanyConfigBean> response) {
                if (response.code == 0) {
                    UserSession.saveCompanyConfig(response.result);
                } else {
                    // A non-zero code saves null in place of a configuration.
                    UserSession.saveCompanyConfig(null);
                }
            }
        });
    }

    /**
     * Saves the refreshed user and broadcasts it under the TENANT_UPDATE action, with the UserInfo
     * in the INTENT_EXTRA extra.
     */
    public void saveTenantInfo(UserInfo info) {
        // 保存用户信息
        UserSession.saveUserInfo(info);
        Intent tenantIntent = new Intent();
        tenantIntent.setAction("TENANT_UPDATE");
        tenantIntent.putExtra("INTENT_EXTRA", info);
        getActivity().sendBroadcast(tenantIntent);
    }

    /**
     * Each call first resets everything to a baseline: list, merging, result, neutral and
     * description areas hidden, two-button row and icon visible, wave stopped, default title. Each
     * state then turns on only what it needs. Because of this reset, leaving state 2 stops the
     * wave, and drawing the same state twice gives the same screen.
     */
    private void updateView() {
        accountList.setVisibility(View.GONE);
        mergingLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        neutralHolder.setVisibility(View.GONE);
        buttonHolder.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.VISIBLE);
        descLayout.setVisibility(View.GONE);
        waveView.stopWave();
        titleView.setText(getString(R.string.account_merge_account));

        // Masked contact of the selected historical account, used by states 0, 3 and 4.
        String newCont = ResUtils.maskContact(selectedAccount.contact);

        switch (state) {
            case 0:
                resultLayout.setVisibility(View.VISIBLE);
                iconView.setText(getString(R.string.iconfont_warning));
                iconView.setTextColor(ThemeColors.getWarningColor());
                // The warning icon is set up and then hidden on the single-account prompt.
                iconView.setVisibility(View.GONE);
                descLayout.setVisibility(View.VISIBLE);
                titleView.setText(getString(R.string.account_merge_success));
                messageView.setText(getString(R.string.account_merge_single_account_tip, newCont));
                positiveButton.setText(getString(R.string.account_merge));
                neutralButton.setText(getString(R.string.account_merge_no));
                negativeButton.setText(getString(R.string.account_merge_no));
                break;
            case 1:
                resultLayout.setVisibility(View.VISIBLE);
                iconView.setText(getString(R.string.iconfont_warning));
                iconView.setTextColor(ThemeColors.getWarningColor());
                accountList.setVisibility(View.VISIBLE);
                descLayout.setVisibility(View.VISIBLE);
                messageView.setText("检测到您的身份信息曾认证过以下账号，您可以选择其中一个历史账号与当前账号合并");
                descText.setText("若您需要当前账号为一个独立账号，可选择不合并，后续将一直保持为独立账号且无法合并；否则我们推荐您选择一个历史账号进行合并");
                positiveButton.setText("合并");
                neutralButton.setText("不合并");
                negativeButton.setText(getString(R.string.account_merge_no));
                break;
            case 2:
                mergingLayout.setVisibility(View.VISIBLE);

                // 开启波纹动画
                waveView.startWave();
                // Starts, or restarts, the 0-to-100 progress run that checkMergeComplete waits on.
                startProgressAnimation();
                break;
            case 3:
                resultLayout.setVisibility(View.VISIBLE);
                iconView.setText(getString(R.string.iconfont_check_circle_fill));
                iconView.setTextColor(ThemeColors.getColor(com.jaltenia.library.R.color.theme_green));

                titleView.setText(getString(R.string.account_merge_success));
                String msg;
                // When both contacts are phone numbers, or both are emails, the three-argument tip
                // is used with the selected contact and the current contact twice. Mixed types
                // fall back to the two-argument message with the current contact first.
                if (ResUtils.isMobile(userContact) && ResUtils.isMobile(selectedAccount.contact)) {
                    msg = getString(R.string.account_merge_success_mobile_tip_new, newCont, maskedContact, maskedContact);
                } else if (ResUtils.isEmail(userContact) && ResUtils.isEmail(selectedAccount.contact)) {
                    msg = getString(R.string.account_merge_success_mobile_tip_new, newCont, maskedContact, maskedContact);
                } else {
                    msg = getString(R.string.account_merge_success_message, maskedContact, newCont);
                }
                messageView.setText(msg);
                // The success screen swaps the two-button row for the single neutral button, which
                // dismisses the dialog.
                buttonHolder.setVisibility(View.GONE);
                neutralHolder.setVisibility(View.VISIBLE);
                neutralButton.setText(getString(R.string.common_dialog_i_know));
                break;
            case 4:
                resultLayout.setVisibility(View.VISIBLE);
                iconView.setText(getString(R.string.iconfont_close_circle_fill));
                iconView.setTextColor(ThemeColors.getColor(com.jaltenia.library.R.color.theme_red));
                titleView.setText(getString(R.string.account_merge_failed));

                messageView.setText(getString(R.string.account_merge_failed_message, userContact, newCont));
                positiveButton.setText(getString(R.string.next_more));
                neutralButton.setText(getString(R.string.account_merge_cancle));

                messageView.setText(getString(R.string.account_merge_failed_tip, userContact, newCont));
                break;
            case 5:
                resultLayout.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                titleView.setText("温馨提示");
                messageView.setText("是否确定合并账号？合并后，历史账号将被清除，所有数据合并至新的账号中");
                // Here the negative button dismisses the dialog unless needLogin is set, and the
                // positive button starts the merge.
                buttonHolder.setVisibility(View.VISIBLE);
                neutralHolder.setVisibility(View.GONE);
                negativeButton.setText("取消");
                positiveButton.setText("确定");
                break;
        }
    }

    /**
     * Builds rows for the candidate list from the item_account_to_merge layout, and
     * AccountViewHolder binds them.
     */
    private class AccountAdapter extends StatusAdapter<AccountMergeBean> {

        public AccountAdapter(Context activity, List<AccountMergeBean> data) {
            super(activity, data);
        }

        @Override
        public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AccountViewHolder(inflateView(R.layout.item_account_to_merge, parent));
        }
    }

    /**
     * Inner, non-static class, so it reads and writes the dialog's selectedIndex, selectedAccount
     * and adapter directly.
     */
    private class AccountViewHolder extends GenericViewHolder<AccountMergeBean> {
        LinearLayout root;
        IconFontView checkIcon;
        TextView accountName;

        public AccountViewHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView.findViewById(R.id.ll_root);
            checkIcon = itemView.findViewById(R.id.ifv_check);
            accountName = itemView.findViewById(R.id.account);
        }

        @Override
        public void bind(final int position, List<AccountMergeBean> data) {
            final AccountMergeBean accountBean = data.get(position);
            if (accountBean == null)
                return;

            // The row equal to selectedIndex gets the selected background and a primary-coloured
            // filled radio. Every other row gets the disabled background and a divider-coloured
            // empty radio.
            if (position == selectedIndex) {
                root.setBackgroundResource(R.drawable.common_buttom_line_normal_radius5);
                checkIcon.setTextColor(ThemeColors.getPrimaryColor());
                checkIcon.setText(context.getString(R.string.iconfont_radio_select));
            } else {
                root.setBackgroundResource(R.drawable.common_buttom_line_disable_radius5);
                checkIcon.setTextColor(ThemeColors.getColor(com.jaltenia.network.R.color.color_divider));
                checkIcon.setText(context.getString(R.string.iconfont_radio_normal));
            }

            // 登录账号：如果当前账号对应的内容是这只
            if (TextUtils.equals(PrefUtils.getLoginUserName(context), accountBean.contact)) {
                // A candidate whose contact equals the saved login user name is labelled as the
                // current account.
                accountName.setText(accountBean.contact + "（当前账号）");
            } else {
                accountName.setText(accountBean.contact);
            }

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates both the index used for highlighting and the account that
                    // mergeAccount will send, then rebinds every row so the old highlight clears.
                    // Example: tapping row 2 after row 0 moves the filled radio from row 0 to row
                    // 2 and makes row 2's id the one sent.
                    selectedIndex = position;
                    selectedAccount = accountBean;
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rxManager != null) {
            rxManager.clear();
        }
        // Cancelling stops further update frames from writing to progressView once the dialog is
        // destroyed.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    private void startProgressAnimation() {
        // The animator is built once and reused, so later calls only restart it.
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofInt(0, 100);
            progressAnimator.setDuration(3000);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (int) (animation.getAnimatedValue());
                    // Once the request has finished, each frame checks for completion, with the
                    // value capped at 99. Example: a response at about 1s, when the value is near
                    // 33, waits until the frame where the value reaches 99, around 2.97s, and then
                    // the result screen shows. Before the request finishes, frames only move the
                    // bar.
                    if (requestFinished) {
                        progress = progress >= 100 ? 99 : progress;
                        progressView.setProgress(progress);
                        checkMergeComplete();
                    } else {
                        progressView.setProgress(progress);
                    }
                }
            });
            progressAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // At the end, progress holds the final value. If the request is still pending
                    // then, the later network callback's checkMergeComplete makes the switch
                    // instead.
                    checkMergeComplete();
                }
            });
        }
        // A run still in progress is cancelled so the new run starts again from 0.
        if (progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        progressAnimator.start();
    }

    private void checkMergeComplete() {
        // The result screen is shown only when progress reads at least 99 and the request has
        // finished. The bar is then forced to 100.
        if (progress >= 99) {
            if (requestFinished) {
                progressView.setProgress(100);
                // This can run more than once, because later frames and onAnimationEnd repeat the
                // check. The baseline reset in updateView makes each repeat draw the same result
                // screen.
                updateView();
            }
        }
    }
}
