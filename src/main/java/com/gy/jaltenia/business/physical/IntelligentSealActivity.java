/*
 * Shows one physical seal-usage request and runs its actions in a view–presenter split. initData
 * builds a PhysealActionHelper from the business and tenant ids read in initViews and hands it to
 * a PhysicalSealPresenter. The presenter calls back through the PhysealView methods here to bind
 * the request, toggle the bottom buttons, show dialogs and open other screens. User input such as
 * button taps, pull-to-refresh and dialog confirmations goes back to the presenter as method
 * calls. Stamping runs in the SDK's LorsaLiaActivity and seal picking in SealListActivity, and
 * their results return through onActivityResult under request codes 1 and 3.
 */
package com.gy.jaltenia.business.physical;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.business.contract.details.ContractDetailActivity;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.contract.start.ContractStartActivity;
import com.gy.jaltenia.dal.jsonbean.Category;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.ExpRecordsBean;
import com.gy.jaltenia.dal.jsonbean.PhysicalSealWithDevice;
import com.gy.jaltenia.dal.jsonbean.SealAuth;
import com.gy.jaltenia.dal.jsonbean.SealRequest;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.contract.bean.ContractNextActivityBean;
import com.gy.jaltenia.frame.contract.bean.ContractNextBean;
import com.gy.jaltenia.frame.contract.bean.SealExceptionListBean;
import com.gy.jaltenia.frame.contract.bean.SealNextBean;
import com.gy.jaltenia.frame.physical.PhySealExceptionDetailDialog;
import com.gy.jaltenia.frame.physical.SealUseExceptionView;
import com.gy.jaltenia.frame.widget.dialog.CommonAlertDialogWithPic;
import com.gy.jaltenia.frame.widget.dialog.CommonInputDialog;
import com.gy.jaltenia.util.ThemeColors;
import com.gy.jaltenia.ui.activity.ContractFilePreviewActivity;
import com.gy.jaltenia.ui.activity.SealHelpActivity;
import com.gy.jaltenia.ui.activity.SealListActivity;
import com.gy.jaltenia.ui.activity.SealPassBackActivity;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.ui.view.SealApplyStreamView;
import com.gy.jaltenia.ui.view.dialog.LicenseChooseSealDialog;
import com.gy.jaltenia.ui.view.dialog.RecalledDialogFragment;
import com.gy.jaltenia.ui.view.dialog.SealUsageGuildDialog;
import com.gy.jaltenia.ui.view.dialog.SealUseMoreDialog;
import com.gy.jaltenia.ui.view.dialog.SignApproveDialog;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.lorsalia.sdk.config.QYSHostConfig;
import com.lorsalia.sdk.config.QYSManager;
import com.lorsalia.sdk.net.QYSRouter;
import com.lorsalia.sdk.ui.LorsaLiaActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能盖章
 */
public class IntelligentSealActivity extends BaseActivity implements PhysealView {
    /**
     * Tenant id from the launching intent; it can be null, because initViews requires only the
     * business id.
     */
    private String tenantId;
    /**
     * Id of the seal request being shown; initViews assigns it inside its condition and finishes
     * the activity when it is empty.
     */
    private String businessId;
    private TextView headTitleText;
    private LinearLayout headNumLayout;
    private LinearLayout nextWaitLayout;
    private TextView headNoText;
    private TextView headCategoryText;
    private TextView headMemoText;
    private TextView headApplyerText;
    private TextView headSealNameText;
    private LinearLayout sealTimesLayout;
    private TextView headCountText;
    private LinearLayout docHolderLayout;
    private LinearLayout docListLayout;
    private Button leftButton;
    private Button rightButton;
    private RelativeLayout buttonLayout;

    /**
     * Assigned only through setPresenter. Several handlers call it without a null check, so they
     * depend on the presenter having registered before any user input arrives.
     */
    private PhysealPresenter presenter;
    /**
     * Kept after the dialog is shown so that showCheckResult can dismiss it once the exception
     * submission succeeds.
     */
    private CommonInputDialog inputDialog;
    private SealUseExceptionView exceptionView;
    private SwipeRefreshLayout refreshLayout;
    private SealApplyStreamView streamView;
    private TextView statusText;
    private NestedScrollView scrollView;
    /**
     * The most recent license dialog. submitUse reads its version flag, and the seal-list result
     * under request code 3 is bound into it.
     */
    private LicenseChooseSealDialog licenseDialog;
    private EmptyView emptyView;

    /**
     * Target screen for the next to-do item. showNextActivity sets it, and a tap on nextWaitLayout
     * starts it and closes this screen.
     */
    private Intent pendingIntent;

    /**
     * Sets up the seal SDK with the current user id, the API base URL and the app's request
     * headers, and registers the broadcast action the SDK uses for location posts. initData calls
     * it only while QYSRouter has no instance, which keeps the setup from running twice.
     */
    private void initQysManager() {
        QYSManager.init(this, PrefUtils.getUserId(this));
        QYSManager.injectHost(MyApp.getAppContext(), UrlHelper.getApiBaseUrl());
        QYSManager.injectHeader(getApiHeaders());
        QYSHostConfig.getInstance().setBroadcastGetLocationAction("QYS_SEAL_POST_LOCATION");
    }

    /**
     * The pair buttons are told apart only by number: the left button sends 1 and the right button
     * sends 2.
     */
    private void onLeftButtonClick(View view) {
        presenter.onPairButtonClick(1);
    }

    private void onRightButtonClick(View view) {
        presenter.onPairButtonClick(2);
    }

    private void onRefresh() {
        presenter.reload();
    }

    private void onEmptyButtonClick(View view) {
        presenter.reload();
    }

    /**
     * Asks for a reason for one seal-use exception. The confirm callback captures exceptionId, so
     * the submission goes to the record that was tapped even if the list changes later.
     */
    private void showExceptionInputDialog(String exceptionId) {
        inputDialog = CommonInputDialog.newInstance(getString(R.string.phy_seal_detail_use_exp_reason),
                getString(R.string.phy_seal_detail_use_exp_detail))
                .setWindowConfig(CommonInputDialog.createWindowConfig(50))
                .setConfirmCallback(new CommonInputDialog.InputCallback() {
                    @Override
                    public void onResult(String reason) {
                        presenter.submitException(exceptionId, reason);
                    }
                });
        inputDialog.show(getSupportFragmentManager(), "CommonInputDialog");
    }

    private void submitUse(boolean hasVerify, boolean hasCheck, boolean hasAuth,
                           PhysealActionHelper helper, boolean isLong,
                           String sealId, int count, String memo) {
        // && binds tighter than ||, so either clause alone makes the request version two. For
        // example, hasVerify=true, hasCheck=true and a version-two dialog give true right away.
        // Otherwise, hasAuth and hasVerify must both be true, the request must already have a seal
        // id, and it must either have no device or a device the helper reports as version two.
        boolean isVersionTwo = hasVerify && hasCheck && licenseDialog.isVersionTwo()
                || hasAuth && hasVerify && !TextUtils.isEmpty(helper.sealRequest.getSealId())
                && (helper.sealRequest.getDevice() == null || helper.isDeviceVersionTwo());
        // When the dialog gives no seal id, the one already on the request is used, so a request
        // with a preassigned seal can be submitted without picking one.
        if (TextUtils.isEmpty(sealId)) {
            sealId = helper.sealRequest.getSealId();
        }
        presenter.submitAudit(isLong, sealId, count, memo, isVersionTwo);
    }

    /**
     * Opens the seal picker for the request's tenant. The tag comes back unchanged only in the
     * intent, and the picked seal returns under request code 3.
     */
    private void openSealList(PhysealActionHelper helper, String tag) {
        Intent intent = new Intent(this, SealListActivity.class);
        intent.putExtra("INTENT_EXTRA", tag);
        intent.putExtra("id", helper.sealRequest.getTenantId());
        startActivityForResult(intent, 3);
    }

    private void cancelSealUse() {
        presenter.cancelSealUse();
    }

    private void finishSealUse() {
        presenter.completeSealUse();
    }

    private void deleteDraft(String reason) {
        presenter.deleteDraft();
    }

    /**
     * Opens a new instance of this screen for the other business id, with no tenant extra, and
     * closes the current one so only one detail screen stays on the stack.
     */
    private void openSealDetail(SealAuth sealAuth) {
        Intent intent = new Intent(this, IntelligentSealActivity.class);
        intent.putExtra("INTENT_EXTRA", sealAuth.getBusinessId());
        startActivity(intent);
        finish();
    }

    private void revokeSealUsage(String reason) {
        presenter.revokeSealUsage(reason);
    }

    private void onUseButtonClick(BtnType type, int position) {
        presenter.onButtonClick(type);
    }

    /**
     * Fills the header card from the request. Empty optional fields fall back to placeholder text
     * in the inactive theme colour, and present values use the active colour.
     */
    @SuppressLint("StringFormatMatches")
    private void bindRequest(SealRequest request) {
        request.getStatus().getKey();
        statusText.setText(request.getStatus().getName());

        // 公章主体
        headTitleText.setText(request.getSubject());

        // 公章编号
        if (!TextUtils.isEmpty(request.getSn())) {
            headNumLayout.setVisibility(View.VISIBLE);
            headNoText.setText(request.getSn());
        } else {
            headNumLayout.setVisibility(View.GONE);
        }

        // 公章类型
        headCategoryText.setText(request.getCategoryName());

        // 申请人
        headApplyerText.setText(request.getApplyerName());

        // 公章名称
        String sealName = getString(R.string.intelligent_audit_seal_not_select);
        // sealTimesLayout is only made visible in this method; it is never set back to gone here
        // when a later request has no seal name.
        if (!TextUtils.isEmpty(request.getSealName())) {
            sealName = request.getSealName();
            headSealNameText.setTextColor(ThemeColors.getActiveColor());
            sealTimesLayout.setVisibility(View.VISIBLE);
        } else {
            headSealNameText.setTextColor(ThemeColors.getInactiveColor());
        }
        headSealNameText.setText(sealName);
        // Concatenating with "" turns the int count into text; passing the int directly would make
        // setText treat it as a string resource id.
        headCountText.setText(request.getCount() + "");

        // 使用事由
        String descTip = getString(R.string.phy_seal_memo_none);
        if (!TextUtils.isEmpty(request.getDescription())) {
            String desc = request.getDescription();
            headMemoText.setText(desc);
            headMemoText.setTextColor(ThemeColors.getActiveColor());
        } else {
            headMemoText.setText(descTip);
            headMemoText.setTextColor(ThemeColors.getInactiveColor());
        }
        // 文档列表
        if (request.getDocuments() != null && request.getDocuments().size() > 0) {
            docHolderLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps a reload from adding a second copy of each document row.
            docListLayout.removeAllViews();
            for (final Document document : request.getDocuments()) {
                // Each row is inflated without a parent and then added to docListLayout. The click
                // handler captures that row's document, and it does nothing if no presenter has
                // been set.
                View view = LayoutInflater.from(context).inflate(R.layout.item_intelligent_seal_doc_list, null);
                TextView docName = (TextView) view.findViewById(R.id.tv_doc_name);
                docName.setText(document.getTitle());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 查看文档
                        if (presenter != null) {
                            presenter.openDocument(document);
                        }
                    }
                });

                docListLayout.addView(view);
            }
        } else {
            docHolderLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Shown after the stamping screen reports a long press. It uses the shared tag like the other
     * dialogs here.
     */
    private void showLongPressWarning() {
        CommonAlertDialogWithPic.createWithIcon(
                true, true,
                getString(R.string.warning),
                getString(R.string.phy_seal_detail_exp_not_long_press))
                .setWindowConfig(CommonAlertDialogWithPic.createWindowConfig(50))
                .show(getSupportFragmentManager(), tag);
    }


    /**
     * Reuses the extras the caller placed in the intent and only redirects it to
     * SealPassBackActivity.
     */
    @Override
    public void startPassBack(Intent intent) {
        intent.setClass(this, SealPassBackActivity.class);
        startActivity(intent);
    }

    /**
     * A contract takes precedence over a seal usage. When the bean has neither, or is null,
     * nothing changes: a pendingIntent that was set earlier stays set and the layout keeps its
     * visibility.
     */
    @Override
    public void showNextActivity(ContractNextActivityBean data) {
        if (data != null) {
            String tenantId = data.getTenantId();
            if (data.getContract() != null) {
                ContractNextBean contractNextBean = data.getContract();
                pendingIntent = new Intent(this, ContractDetailActivity.class);
                pendingIntent.putExtra("INTENT_EXTRA", contractNextBean.getId());
                pendingIntent.putExtra("INTENT_EXTRA_TENANT_ID", tenantId);
                nextWaitLayout.setVisibility(View.VISIBLE);
            } else if (data.getSealUsage() != null){
                SealNextBean sealNextBean = data.getSealUsage();
                pendingIntent = new Intent(this, IntelligentSealActivity.class);
                pendingIntent.putExtra("INTENT_EXTRA", sealNextBean.getId());
                pendingIntent.putExtra("INTENT_EXTRA_TENANT_ID", tenantId);
                nextWaitLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Confirming in the recall-style dialog leads to deleteDraft; the text entered there reaches
     * only that method's parameter.
     */
    @Override
    public void showDeleteDraftDialog() {

        RecalledDialogFragment recalledDialogFragment =
                RecalledDialogFragment.newInstance(getString(R.string.common_delete));

        recalledDialogFragment.setCallback(s -> {
            deleteDraft(s);
        });

        recalledDialogFragment
                .show(getSupportFragmentManager(),
                        IntelligentSealActivity.this.getClass().getName());

    }

    @Override
    public void setEmptyViewVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts stamping in the SDK activity with the seal id and request id. The result comes back
     * under request code 1.
     */
    @Override
    public void openSealUse(SealRequest sealRequest) {
        Intent intent = new Intent(this, LorsaLiaActivity.class);
        intent.putExtra("sealId", sealRequest.getSealId());
        intent.putExtra("businessId", sealRequest.getId());
        double photoDelayTime = sealRequest.getPhotoDelayTime();
        // The delay arrives in seconds and is sent in milliseconds; for example, 1.5 becomes
        // 1500L. A zero or negative delay leaves the extra out.
        if (photoDelayTime > 0) {
            intent.putExtra("shutter_delay", (long) (photoDelayTime * 1000));
        }
        startActivityForResult(intent, 1);

    }


    /**
     * Runs the base class's right-click handling first, then lets the presenter decide what help
     * to show.
     */
    @Override
    public void onRightImageClick() {
        super.onRightClick();
        presenter.onHelpClick();
    }

    @Override
    public void toast(String message) {
        ToastUtils.show(message);
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    /**
     * The screen's content is the activity_seal layout, supplied as the extra layout.
     */
    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_seal;
    }

    @Override
    protected void initViews() {
        // A millisecond timestamp serves as the fragment tag for most dialogs on this screen, so
        // they share one tag per activity instance.
        tag = System.currentTimeMillis() + "";
        // businessId is assigned inside the condition. With no intent or an empty id, the screen
        // shows a toast and finishes, and the tenant id is not read.
        if (getIntent() != null && (!TextUtils.isEmpty(businessId = getIntent().getStringExtra("INTENT_EXTRA")))) {
            tenantId = getIntent().getStringExtra("INTENT_EXTRA_TENANT_ID");
        } else {
            ToastUtils.show(R.string.contract_detail_id_empty, 1);
            finish();
        }
    }

    /**
     * Looks up every view the PhysealView callbacks write to and sets up the help icon in the
     * title bar. These lookups must finish before initEvent adds listeners and before the
     * presenter binds data.
     */
    @Override
    protected void initPresenters() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_seal);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        headTitleText = (TextView) findViewById(R.id.tv_head_title);
        headNumLayout = (LinearLayout) findViewById(R.id.ll_head_num);
        headNoText = (TextView) findViewById(R.id.tv_head_no);
        headCategoryText = (TextView) findViewById(R.id.tv_head_category);
        headMemoText = (TextView) findViewById(R.id.tv_head_memo);
        headApplyerText = (TextView) findViewById(R.id.tv_head_seal_applyer);
        headSealNameText = (TextView) findViewById(R.id.tv_head_seal_name);
        sealTimesLayout = (LinearLayout) findViewById(R.id.ll_head_seal_times);
        headCountText = (TextView) findViewById(R.id.tv_head_count);
        docHolderLayout = (LinearLayout) findViewById(R.id.ll_doc_holder);
        docListLayout = (LinearLayout) findViewById(R.id.ll_doc_list);
        exceptionView = (SealUseExceptionView) findViewById(R.id.seal_excption);
        buttonLayout = (RelativeLayout) findViewById(R.id.rl_btn);
        leftButton = (Button) findViewById(R.id.btn_left);
        rightButton = (Button) findViewById(R.id.btn_right);
        nextWaitLayout = (LinearLayout) findViewById(R.id.next_wait_todo);
        streamView = (SealApplyStreamView) findViewById(R.id.seal_stream_view);
        statusText = (TextView) findViewById(R.id.status);
        emptyView = (EmptyView) findViewById(R.id.empty_content);
        setRightImageVisible(true);
        setRightImageTintList(com.jaltenia.library.R.color.theme_blue);
        setRightImageResource(R.drawable.icon_signatory_help_new);
    }

    /**
     * Stops the spinner only when a refresh is running, so it is safe to call after loads that the
     * user did not start.
     */
    @Override
    public void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * The submit listener passes hasVerify, isNewShouGao and hasCheck into submitUse's hasVerify,
     * hasCheck and hasAuth parameters, in that order.
     */
    @Override
    public void showLicenseDialog(boolean hasCheck, boolean hasVerify, boolean isNewShouGao, PhysealActionHelper helper) {
        licenseDialog = LicenseChooseSealDialog.newInstance(hasVerify, isNewShouGao);

        licenseDialog.show(getSupportFragmentManager(), tag);

        // Each showLicenseDialog call makes a new dialog and replaces licenseDialog. This listener
        // keeps the helper and flags from that call, and the later seal-list result is bound to
        // whichever dialog is current.
        licenseDialog.setSubmitListener((long_press, sealId, count, description) -> {
            submitUse(hasVerify, isNewShouGao, hasCheck, helper, long_press, sealId, count, description);

        });

        // The dialog gives the tag for the seal picker; the helper captured from this call
        // supplies the tenant id.
        licenseDialog.setSealSelectListener(tag -> {
            openSealList(helper, tag);
        });
    }

    @Override
    public void showHelp(boolean enabled) {
        startActivity(new Intent(this, SealHelpActivity.class));
    }

    /**
     * An information-only dialog with a single bottom button; it has no callback, so nothing is
     * retried.
     */
    @Override
    public void showConnectError() {
        ThemeDialogFragment.ThemeDialogFragmentBuilder builder =
                new ThemeDialogFragment.ThemeDialogFragmentBuilder();
        builder.setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.seal_connect_ble_error))
                .setBottomText(getString(R.string.common_confirm));
        ThemeDialogFragment dialog = builder.build();
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Runs when permission request 10105 is granted after the user was asked, and continues the
     * seal use that requestSealUsePermissions could not start right away.
     */
    @Override
    protected void onPermission10105Granted() {
        presenter.startSealUse();
    }

    /**
     * Any other outcome of request 10105 shows an explanation dialog instead of starting.
     */
    @Override
    protected void onPermission10105Result(String[] permissions, int[] grantResults) {
        showPermissionDialog(getString(R.string.permition_tips_with_seal_use));
    }

    @Override
    public void requestSealUsePermissions() {
        // When checkPermissions returns true, seal use starts at once. Otherwise the start waits
        // for the 10105 permission callbacks.
        if (checkPermissions(10105, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA
        })) {
            presenter.startSealUse();
        }
    }


    /**
     * Asks for confirmation before cancelling. Only the positive button reaches the presenter; the
     * negative button and cancelling the dialog do nothing.
     */
    @Override
    public void showCancelSealDialog() {
        ThemeDialogFragment.ThemeDialogFragmentBuilder builder = new ThemeDialogFragment.ThemeDialogFragmentBuilder();

        builder.setTitle(getString(R.string.intelligent_seal_seal))
                .setMessage(getString(R.string.intelligent_seal_seal_tip))
                .setPositiveButton(getString(R.string.common_confirm),
                        () -> {
                            cancelSealUse();
                        })
                .setNegativeButton(getString(R.string.common_cancel), null)
                .setAllowCancel(true);
        ThemeDialogFragment dialog = builder.build();
        dialog.show(getSupportFragmentManager(), tag);

    }

    @Override
    public void openRestart(String contractId) {
        Intent intent = new Intent(context, ContractStartActivity.class);
        intent.putExtra("INTENT_EXTRA", contractId);
        intent.putExtra("INTENT_EXTRA_TYPE", Category.TYPE_SEAL);
        intent.putExtra("INTENT_EXTRA_NAME", 32);
        startActivity(intent);
    }

    /**
     * User info is not shown on this screen; it is only passed on as a tenant update broadcast.
     */
    @Override
    public void showUserInfo(UserInfo userInfo) {
        sendTenantUpdateBroadcast(userInfo);
    }

    /**
     * A recall reason is required, and the entered text goes to the presenter as the reason.
     */
    @Override
    public void showRevokeDialog() {
        SignApproveDialog.newInstance()
                .setConfirmText(getString(R.string.contract_detail_confirm_recall))
                .setHint(getString(R.string.contract_detail_recall_reason_hint))
                .setMessageRequired(true)
                .setListener((content) -> {
                    revokeSealUsage(content);
                })
                .show(getSupportFragmentManager(), tag);

    }

    /**
     * Scrolls back to the top before binding, so a reloaded request is shown from its header
     * rather than from the old scroll position.
     */
    @Override
    public void showSealDetail(PhysealActionHelper helper) {
        scrollView.fullScroll(View.FOCUS_UP);
        bindRequest(helper.sealRequest);
        streamView.setupData(helper.sealRequest);
    }

    @Override
    public void hideProgressDialog() {
        // Hides the progress dialog without dismissing it, so showProgressDialog can show the same
        // dialog again.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    @Override
    public void openDraftEdit(String id, String bizType) {
        Intent intent = new Intent(context, ContractStartActivity.class);
        intent.putExtra("INTENT_EXTRA", id);
        intent.putExtra("INTENT_EXTRA_TYPE", bizType);
        startActivity(intent);
    }

    /**
     * Public entry for a reload from outside; unlike the internal handlers, it checks that the
     * presenter exists.
     */
    public void reloadData() {
        if (presenter != null) {
            presenter.reload();
        }

    }

    /**
     * Pairs with hideProgressDialog, which only hides the dialog, so the same instance is shown
     * again here.
     */
    @Override
    public void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The buttons that do not fit in the bottom pair are offered in a dialog. A choice goes
     * through onUseButtonClick, which drops the position and sends only the type.
     */
    @Override
    public void showMoreButtons(ArrayList<BtnType> nextBtnList) {
        SealUseMoreDialog sealUseMoreDialog = SealUseMoreDialog.newInstance(nextBtnList);
        sealUseMoreDialog.show(getSupportFragmentManager(), tag);
        sealUseMoreDialog.setListener((type, position) -> {
            onUseButtonClick(type, position);
        });
    }

    /**
     * Tells the user that a usage already exists for the seal, and offers to jump to it through
     * openSealDetail, which replaces this screen.
     */
    @Override
    public void showSealAuth(SealAuth sealAuth) {
        ThemeDialogFragment.ThemeDialogFragmentBuilder builder = new ThemeDialogFragment.ThemeDialogFragmentBuilder();
        builder.setTitle(getString(R.string.intelligent_usage_already))
                .setMessage(String.format(getString(R.string.intelligent_usage_already_tip),
                        sealAuth.getSubject()))
                .setSingleButton(getString(R.string.common_look_directly),
                        () -> {
                            openSealDetail(sealAuth);
                        })
                .setAllowCancel(true);
        ThemeDialogFragment dialog = builder.build();
        dialog.show(getSupportFragmentManager(), tag);

    }

    /**
     * The location address from the SDK broadcast is passed to the presenter through
     * onSealIdSelected.
     */
    @Override
    public void onSealPostLocation(String address) {
        presenter.onSealIdSelected(address);
    }


    @Override
    public void setPresenter(PhysealPresenter presenter) {
        this.presenter = presenter;
    }


    /**
     * Shows the usage guide dialog for the given seal serial number.
     */
    @Override
    public void showVerifyCode(String sealSn) {
        SealUsageGuildDialog sealUsageGuildDialog = SealUsageGuildDialog.newInstance(sealSn);
        sealUsageGuildDialog.show(getSupportFragmentManager(), tag);
    }


    /**
     * The presenter is built with this activity as its view and reloaded at once; this method
     * never stores it, because the presenter field is assigned only through setPresenter.
     */
    @Override
    protected void initData() {
        PhysealActionHelper helper = new PhysealActionHelper();
        helper.init(this, businessId, tenantId);
        new PhysicalSealPresenter(helper, this).reload();   // 做初始化数据
        // Initialises the SDK only when no router instance exists yet.
        if (QYSRouter.getInstance() == null) {
            initQysManager();
        }
    }


    /**
     * Connects the views found in initPresenters to their handlers; the pair buttons,
     * pull-to-refresh and the empty view all lead to presenter calls.
     */
    @Override
    protected void initEvent() {
        leftButton.setOnClickListener(this::onLeftButtonClick);
        rightButton.setOnClickListener(this::onRightButtonClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        // The scroll listener exists only on API 23 and above, so older devices always allow
        // pull-to-refresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    // Refresh is enabled only at the top, so pulling down in the middle of the
                    // content scrolls it instead of reloading.
                    refreshLayout.setEnabled(scrollView.getScrollY() <= 0);
                }
            });
        }
        emptyView.setBtnEventOnClickListener(this::onEmptyButtonClick);
        // Does nothing until showNextActivity has built a target; after a launch, this screen
        // finishes.
        nextWaitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pendingIntent != null) {
                    startActivity(pendingIntent);
                    finish();
                }
            }
        });
        headMemoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getLayout is null before the first layout pass. Only the first line is checked
                // for ellipsis, and the full memo opens in a dialog only when that line was cut
                // off.
                Layout layout = headMemoText.getLayout();
                if (layout != null && (layout.getEllipsisCount(0) > 0)) {
                    CommonAlertDialogWithPic.createWithIcon(
                            true, false,
                            IntelligentSealActivity.this.getString(R.string.phy_seal_detail_head_memo_title),
                            headMemoText.getText().toString()
                    ).setWindowConfig(CommonAlertDialogWithPic.createWindowConfig(50))
                            .show(getSupportFragmentManager(), "CommonAlertDialogWithPic");
                }
            }
        });

        // Each handle action on an exception row opens the reason dialog with that row's id.
        exceptionView.setonDealClickListener(this::showExceptionInputDialog);

        // Tapping exception records in the approval stream opens a detail dialog listing them.
        streamView.setClickListener(new SealApplyStreamView.StreamClickListener() {
            @Override
            public void onRecordsClick(List<ExpRecordsBean> recordsWsExps) {
                PhySealExceptionDetailDialog.newInstance()
                        .setRecords(recordsWsExps)
                        .setConfig(PhySealExceptionDetailDialog.createWindowConfig(30))
                        .show(getSupportFragmentManager(), "PhySealExceptionDetailDialog");
            }
        });
    }

    /**
     * Success matters only while an exception input dialog exists; it then triggers a reload,
     * closes the dialog and shows a toast. A failure shows the server message as it is.
     */
    @Override
    public void showCheckResult(Boolean success, String message) {
        if (success) {
            if (inputDialog != null) {
                if (presenter != null) {
                    presenter.reload();
                }
                inputDialog.dismiss();
                ToastUtils.show(getString(R.string.phy_seal_detail_exp_deal_success));
            }
        } else {// 给个提示
            ToastUtils.show(message);
        }

    }

    @Override
    public void showBluetoothHint() {
        ThemeDialogFragment.ThemeDialogFragmentBuilder builder = new ThemeDialogFragment.ThemeDialogFragmentBuilder();
        builder.setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.seal_connect_open_bluetooth_hint))
                .setBottomText(getString(R.string.common_confirm))
                .setAllowCancel(true);
        ThemeDialogFragment dialog = builder.build();
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Request codes 3 and 2 are handled only with RESULT_OK. Code 1 from stamping is handled
     * whatever the result code is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    if (data != null) {
                        PhysicalSealWithDevice sealDevice =
                                (PhysicalSealWithDevice) data.getSerializableExtra("INTENT_EXTRA");
                        // The picked seal is bound into whichever license dialog is current, which
                        // is the one from the latest showLicenseDialog call.
                        licenseDialog.bindSeal(sealDevice);
                    }
                    break;
                case 2:
                    sendContactChangedBroadcast();
                    break;
            }
        }
        // Stamping ended with a long press: warn and reload. Any other ending, including a cancel
        // or missing data, sends the contact-changed broadcast.
        if (requestCode == 1) {
            if (data != null && data.getBooleanExtra("long_press", false)) {
                showLongPressWarning();
                if (presenter != null) {
                    presenter.reload();
                }
            } else {
                sendContactChangedBroadcast();
            }

        }
    }

    /**
     * A null bean, null records and an empty record list all hide the exception view.
     */
    @Override
    public void showExceptionList(SealExceptionListBean sealExceptionListBean) {
        if (sealExceptionListBean != null && sealExceptionListBean.getRecords() != null
                && sealExceptionListBean.getRecords().size() > 0) {
            exceptionView.setVisibility(View.VISIBLE);
            exceptionView.setData(sealExceptionListBean); // 数据绑定
        } else {
            exceptionView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the preview at the tapped document's index within the whole list, so the user can page
     * to the others.
     */
    @Override
    public void showDocuments(ArrayList<Document> documents, int position) {
        Intent intent = new Intent(this, ContractFilePreviewActivity.class);
        intent.putExtra("INTENT_EXTRA", documents);
        intent.putExtra("INTENT_EXTRA_BOOL", true);
        intent.putExtra("INTENT_EXTRA_INDEX", position);
        startActivity(intent);
    }

    @Override
    public void setProgressMessage(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        }
    }

    /**
     * When both sides are NONE, the bar is hidden. Otherwise each button is shown or hidden on its
     * own side.
     */
    @Override
    public void showButtonPair(BtnType left, BtnType right) {
        if ((left == BtnType.NONE) && (right == BtnType.NONE)) {
            buttonLayout.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
            leftButton.setVisibility(left == BtnType.NONE ? View.GONE : View.VISIBLE);
            rightButton.setVisibility(right == BtnType.NONE ? View.GONE : View.VISIBLE);

            // Labels are set even on hidden buttons, so BtnType.NONE needs a usable name.
            leftButton.setText(left.getName());
            rightButton.setText(right.getName());
        }
    }

    /**
     * Confirmation before completing the use; only the positive button calls the presenter, with
     * the seal name shown in the message.
     */
    @Override
    public void showCompleteSealDialog(String sealName) {
        ThemeDialogFragment.ThemeDialogFragmentBuilder builder = new ThemeDialogFragment.ThemeDialogFragmentBuilder();

        builder.setTitle(getString(R.string.seal_use_done))
                .setMessage(String.format(getString(R.string.intelligent_seal_seal_complete_tip), sealName))
                .setPositiveButton(getString(R.string.common_confirm),
                        () -> {
                            finishSealUse();
                        })
                .setNegativeButton(getString(R.string.common_cancel), null)
                .setAllowCancel(true);
        ThemeDialogFragment dialog = builder.build();
        dialog.show(getSupportFragmentManager(), tag);
    }


}
