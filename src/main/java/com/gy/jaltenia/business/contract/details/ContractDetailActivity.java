/*
 * Shows one contract's details and routes every action on it between the user, the presenter and
 * other screens. Intent extras carry the contract, tenant and activity ids; initViews reads them,
 * initPresenters binds views and creates reusable dialogs, initEvent wires listeners, and initData
 * loads data, switching tenant first when the ids differ. The presenter pushes state back through
 * the view callbacks, and bottom and header clicks return Integer action codes that
 * showBottomActions and showMoreMenu stored as view tags. Sub-screens started for result come back
 * through onActivityResult by request code. Small listener classes in this package reach into the
 * activity's package-visible fields.
 */
package com.gy.jaltenia.business.contract.details;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.business.contract.ContractStorage;
import com.gy.jaltenia.business.contract.details.adapter.SignatoryAdapter;
import com.gy.jaltenia.business.contract.details.listener.DetailActionListener;
import com.gy.jaltenia.business.contract.details.views.ContractFileListView;
import com.gy.jaltenia.business.contract.details.views.ContractInfoView;
import com.gy.jaltenia.business.contract.details.views.FillJoinSignatoryInfoDialog;
import com.gy.jaltenia.business.contract.details.views.TopOperatorDialog;
import com.gy.jaltenia.business.contract.sign.ContractSignActivity;
import com.gy.jaltenia.business.contract.sign.dialog.SignPwdPopDialogFragment;
import com.gy.jaltenia.business.mine.companyauth.CompanyAuthUtil;
import com.gy.jaltenia.business.mine.personauth.RealNameVerifier;
import com.gy.jaltenia.business.physical.IntelligentSealActivity;
import com.gy.jaltenia.contract.invalidity.ContractInvalidityActivity;
import com.gy.jaltenia.contract.start.ContractStartActivity;
import com.gy.jaltenia.dal.jsonbean.Category;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.ContractBackListEntity;
import com.gy.jaltenia.dal.jsonbean.ContractCopySendBean;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.common.CommonActivity;
import com.gy.jaltenia.frame.contract.bean.ContractNextActivityBean;
import com.gy.jaltenia.frame.contract.bean.ContractNextBean;
import com.gy.jaltenia.frame.contract.bean.SealNextBean;
import com.gy.jaltenia.frame.contract.view.ContractCompanyAuthForwardDialog;
import com.gy.jaltenia.frame.contract.view.ContractDetailCopySendDialog;
import com.gy.jaltenia.frame.contract.view.ContractStartAddCopySendDialog;
import com.gy.jaltenia.frame.finger.FingerConfirmDialog;
import com.gy.jaltenia.frame.widget.dialog.CommonAlertDialog;
import com.gy.jaltenia.frame.widget.dialog.CommonAlertDialogWithPic;
import com.gy.jaltenia.ui.activity.AttachmentUploadActivity;
import com.gy.jaltenia.ui.activity.ContractDownloadActivity;
import com.gy.jaltenia.ui.activity.SignatoryConfigActivity;
import com.gy.jaltenia.ui.activity.TemplateEditParamActivity;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.ui.view.dialog.AuditDialogFragment;
import com.gy.jaltenia.ui.view.dialog.ContractNodeRollBackDialogFragment;
import com.gy.jaltenia.ui.view.dialog.ContractPostPoneDialogFragment;
import com.gy.jaltenia.ui.view.dialog.DialogHelper;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.RecalledDialogFragment;
import com.gy.jaltenia.ui.view.dialog.SharePopView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.gy.jaltenia.ui.view.dialog.callback.DialogCallback;
import com.gy.jaltenia.upload.contract.action.ContractStatusText;
import com.gy.jaltenia.util.DateUtils;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.PasswordHelper;
import com.gy.jaltenia.util.SignatoryUtils;
import com.jaltenia.library.commons.event.CommonEvent;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts both as the presenter's view and as the DetailActionListener that the info view and the
 * signatory adapter call back into.
 */
public class ContractDetailActivity extends CommonActivity<ContractDetailM, ContractDetailP>
        implements ContractDetailInterface.ContractDetailInterfaceV, DetailActionListener {

    /**
     * Gets this activity as its action listener in initEvent, so title edits and signatory actions
     * come back here.
     */
    private ContractInfoView infoView;
    private ContractFileListView fileListView;

    private RecyclerView signatoryRecycler;
    private LinearLayout copySendLayout;
    private TextView copySendNumText;
    private TextView viewCopySendText;
    private View dividerBottom;
    private LinearLayout bottomBtnHolder;
    private LinearLayout waitTodoLayout;
    private LinearLayout helpAuthLayout;
    private LinearLayout operatorBtnLayout;

    private Button rightButton;
    private EmptyView emptyView;
    /**
     * Read from the intent in initViews and again in onNewIntent, then passed to the presenter by
     * loadContract.
     */
    private String contractId;
    /**
     * Tenant the intent asks for, possibly null. initData compares it with currentTenantId to
     * decide whether user info for that tenant must load first.
     */
    private String tenantId;
    /**
     * Tenant stored in preferences. It is re-read after user info loads, and loadContract always
     * sends this value rather than tenantId.
     */
    private String currentTenantId;

    private DialogHelper realNameDialog;
    private DialogHelper realNameTipDialog;
    private ContractDetailCopySendDialog copySendDialog;

    private ContractStartAddCopySendDialog addCopySendDialog;
    private SharePopView sharePopView;

    private TopOperatorDialog topOperatorDialog;

    /**
     * Built by showNextActivity and started when the wait-to-do row is clicked; it stays null
     * until a next contract or seal usage arrives.
     */
    private Intent nextIntent;
    /**
     * Filled by showBackList; showRollBackDialog returns without showing anything while it is
     * null.
     */
    private ContractBackListEntity backListEntity;

    /**
     * Keeps the number across a CALL_PHONE permission request so onRequestPermissionsResult can
     * dial it after the grant.
     */
    private String callPhoneNumber;
    /**
     * Set by initViews so that only the first onResume after a start or new intent runs
     * checkLegalPerson.
     */
    private boolean refreshOnResume;

    private ContractPostPoneDialogFragment postPoneDialog;
    private DatePickerDialog datePickerDialog;

    private SignatoryAdapter signatoryAdapter;
    private SignPwdPopDialogFragment signPwdDialog;
    private FingerConfirmDialog fingerConfirmDialog;
    private String activityId;
    private View coverView;
    private DialogHelper unStartDialog;
    private ContractCompanyAuthForwardDialog companyAuthForwardDialog;


    private LinearLayout leftHolder;
    private IconFontView leftBottomIcon;
    private TextView bottomDescText;

    private LinearLayout transmitHolder;
    private TextView transmitText;

    /**
     * Set when the user confirms the company-auth real-name prompt. verifyAndRefresh then opens
     * enterprise info once after a successful verification and clears it.
     */
    private boolean defaultSignSet;
    /**
     * Makes onUserInfoLoaded load the contract at most once per start or new intent, on the
     * first reload callback.
     */
    private boolean initialLoad = true;


    @Override
    public void showContractInfo(Contract contract) {
        infoView.setContract(contract);
    }

    /**
     * The retry button on this empty view runs initData, as set up in initEvent.
     */
    @Override
    public void showNetworkError(boolean enable) {
        if (enable) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setEmptyContent(getString(R.string.common_retry_network_fail),
                    getString(R.string.common_re_load), R.drawable.icon_empty_network, true);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void reloadContract() {
        // Going through initData repeats the tenant check before loading; the contact-change
        // broadcast is sent right after the load request is issued.
        initData();
        sendContactChangedBroadcast();
    }

    @Override
    public void showTransmitEntry(Contract contract) {
        // Example: a transmitable contract shows the "send" label; one that is only viewable shows
        // the "detail" label; one that is neither hides the row.
        boolean isTransmit = contract.isTransmitable();
        transmitText.setText(getString(isTransmit ? R.string.contract_detail_transmit_send
                : R.string.contract_detail_transmit_detail));
        transmitHolder.setVisibility(isTransmit || contract.isTransmitViewable() ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Used for signing an invalidation. Request code 2 makes onActivityResult read hasDetail,
     * status and showTip from the result.
     */
    @Override
    public void openInvalidSign(Contract contract) {
        if (contract == null) { return; }
        Intent intent = new Intent(this, ContractSignActivity.class);
        // The extra-sign flag is cleared before the contract is stored, so the sign screen
        // receives it in that state.
        contract.setExtraSign(false);
        ContractStorage.saveContract(contract);
        intent.putExtra("INTENT_EXTRA", contract);
        intent.putExtra("INTENT_EXTRA_BOOL", true);
        intent.putExtra("isAudit", false);
        startActivityForResult(intent, 2);
    }

    /**
     * Only the startForResult path uses request code 2. A plain start means onActivityResult never
     * sees the sign screen's result.
     */
    @Override
    public void openSignAt(Contract contract, int index, boolean cancel, boolean startForResult) {
        if (contract == null) { return; }
        Intent intent = new Intent(this, ContractSignActivity.class);
        ContractStorage.saveContract(contract);
        intent.putExtra("INTENT_EXTRA_BOOL", cancel);
        intent.putExtra("INTENT_INDEX", index);
        if (startForResult) {
            startActivityForResult(intent, 2);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Opens the sign screen in audit mode without a signing step. PositiveClickListener also calls
     * this after the unsigned-attachments hint.
     */
    @Override
    public void openAuditSign(Contract contract) {
        if (contract == null) { return; }
        Intent intent = new Intent(this, ContractSignActivity.class);
        ContractStorage.saveContract(contract);
        intent.putExtra("INTENT_EXTRA_BOOL", true);
        intent.putExtra("isAudit", true);
        intent.putExtra("isAuditNoSign", true);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onSignatoryMoreClick(boolean hasLayout, boolean removeFromAllSignatories, Signatory signatory) {

    }

    @Override
    public void onContactChanged() {
        loadContract();
    }

    @Override
    public void onRealNameChanged(User user) {
        loadContract();
    }

    @Override
    public void onTitleEditClick(String title) {
        showEditTitleDialog(title);
    }

    @Override
    public void onContractLoaded(Contract contract) {

    }

    /**
     * Reads extras from getIntent(). onNewIntent also calls this and then overwrites the three ids
     * from the new intent.
     */
    @Override
    protected void initViews() {
        refreshOnResume = true;
        // Shared fragment tag for the dialogs shown here, and returned by getDialogTag to the
        // listener classes.
        tag = "ContractActivity";

        tenantId = getIntent().getStringExtra("INTENT_EXTRA_TENANT_ID");
        contractId = getIntent().getStringExtra("INTENT_EXTRA");
        activityId = getIntent().getStringExtra("INTENT_CONTRACT_ACTIVITYID");

        currentTenantId = PrefUtils.getTenantId(MyApp.getAppContext());
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_contract2;
    }

    /**
     * Binds the views and creates the share, operator and password dialogs. It must run before
     * initEvent, which attaches listeners to these fields.
     */
    @Override
    protected void initPresenters() {
        infoView = (ContractInfoView) findViewById(R.id.contract_info_view);
        fileListView = (ContractFileListView) findViewById(R.id.file_list);
        signatoryRecycler = (RecyclerView) findViewById(R.id.signatory_holder);
        copySendLayout = (LinearLayout) findViewById(R.id.ll_copy_send);
        copySendNumText = (TextView) findViewById(R.id.tv_copy_send_num);
        viewCopySendText = (TextView) findViewById(R.id.tv_view_copy_send);
        dividerBottom = findViewById(R.id.divider_bottom);
        bottomBtnHolder = (LinearLayout) findViewById(R.id.ll_bottom_btn_holder);
        waitTodoLayout = (LinearLayout) findViewById(R.id.ll_wait_todo);
        helpAuthLayout = (LinearLayout) findViewById(R.id.ll_help_auth);
        operatorBtnLayout = (LinearLayout) findViewById(R.id.ll_operator_btn);
        rightButton = (Button) findViewById(R.id.right_btn);
        transmitHolder = (LinearLayout) findViewById(R.id.ll_transmit_holder);
        transmitText = (TextView) findViewById(R.id.tv_transmit);
        emptyView = (EmptyView) findViewById(R.id.empty_contract);

        // Signatories are listed vertically; showSignatories supplies a new adapter each time.
        signatoryRecycler.setLayoutManager(new LinearLayoutManager(context));

        sharePopView = SharePopView.newInstanceHidingCircle(true);
        topOperatorDialog = TopOperatorDialog.newInstance();
        signPwdDialog = new SignPwdPopDialogFragment();
        coverView = findViewById(R.id.v_cover);
        leftHolder = (LinearLayout) findViewById(R.id.ll_left_holder);
        leftBottomIcon = (IconFontView) findViewById(R.id.ifv_left_bottom);
        bottomDescText = (TextView) findViewById(R.id.tv_bottom_desc);
    }

    /**
     * If the intent names a different tenant, user info for that tenant is loaded first.
     * loadContract is not called on that branch; onUserInfoLoaded calls it once on reload. A
     * null tenant id counts as the current tenant.
     */
    @Override
    protected void initData() {
        // A null tenant id, or one equal to the stored tenant, loads the contract directly. Any
        // other id asks the presenter for that tenant's user info first.
        if (tenantId != null && !tenantId.equals(currentTenantId)) {
            presenter.loadUserInfo(tenantId, true);
        } else {
            loadContract();
        }
    }

    /**
     * Every load uses the tenant currently in preferences, which onUserInfoLoaded refreshes after
     * a tenant switch.
     */
    private void loadContract() {
        presenter.loadContract(contractId, currentTenantId);
    }

    @Override
    protected void initEvent() {
        infoView.setOnActionListener(this);
        // Retry after a network failure repeats the whole initData path, tenant check included.
        emptyView.setBtnEventOnClickListener(v -> initData());
        // Needs showBottomActions to have set the holder's tag to an Integer before the first click.
        leftHolder.setOnClickListener(v -> presenter.onActionClicked((Integer) leftHolder.getTag()));
        // The right button's tag is also set by showBottomActions. Any exception from the action,
        // including an unset tag, is caught and printed here.
        rightButton.setOnClickListener(v -> { try {
            presenter.onActionClicked((Integer) rightButton.getTag()); } catch(Exception e) {
            e.printStackTrace(); }} );
        // Does nothing until showCopySendSection has created the copy-send dialog.
        viewCopySendText.setOnClickListener(v -> {
            showCopySendDialog();
        });
        sharePopView.setListener(new SharePopView.ShareActionListener() {
            @Override
            public void onWechatShare() {
                // true marks a share of the whole contract; signatory notices pass false with a
                // signatory instead.
                presenter.shareOrNoticeWechat(true, null);
            }

            @Override
            public void onWechatCircleShare() {

            }
        });
        // Opens the next pending contract or seal usage. For a seal usage, this screen also
        // finishes, so back does not return to it.
        waitTodoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextIntent != null) {
                    startActivity(nextIntent);
                    if (nextIntent.getBooleanExtra("isSeal", false)) {
                        finish();
                    }
                }
            }
        });
        // This row is visible only when showBottomActions put 18 in one of the two action slots.
        helpAuthLayout.setOnClickListener(v -> showCompanyAuthForward());

        topOperatorDialog.setListener(new TopOperatorDialog.OperatorListener() {
            @Override
            public void onShare(Contract contract) {
                showActionDialog("SHOW_SHARE", contract);
            }

            @Override
            public void onDelete(Contract contract) {
                showActionDialog("DELETE_DIALOG", contract);
            }

            @Override
            public void onDownload(Contract contract) {
                openDownload(contract);
            }

            @Override
            public void onPostpone(Contract contract) {
                // Postpone does not open the postpone dialog here; it first asks the presenter for
                // the draftsman permission.
                presenter.loadDraftsmanPermission();
            }
        });

        // Only the entered password reaches the presenter; the status type and manual flag are
        // dropped.
        signPwdDialog.setPwdCallback((pwd, statusType, fromManual) -> presenter.setSignerPwd(pwd));

        // The presenter builds the transmit menu and shows it with this activity's fragment
        // manager.
        transmitHolder.setOnClickListener(v -> presenter.showTransmitMenu(getSupportFragmentManager()));
    }

    @Override
    public void onWechatNoticeClick(Signatory signatory) {
        // false selects a notice to one signatory rather than a share of the contract.
        presenter.shareOrNoticeWechat(false, signatory);
    }

    @Override
    public void showBackList(ContractBackListEntity contractBackListResult) {
        // Kept for the roll-back dialog, which lists the nodes the contract can return to.
        this.backListEntity = contractBackListResult;
    }

    /**
     * Starts the contract start screen in resend mode with the contract id and fixed extras. It is
     * not started for result.
     */
    @Override
    public void openResend(Contract contract) {
        Intent intent = new Intent(context, ContractStartActivity.class);
        intent.putExtra("INTENT_EXTRA", contract.getId());
        intent.putExtra("INTENT_EXTRA_TYPE", Category.TYPE_CONTRACT);
        intent.putExtra("INTENT_EXTRA_NAME", 33);
        intent.putExtra("INTENT_EXTRA_BOOL", true);
        startActivity(intent);
    }

    @Override
    public void startIdentityVerify(Contract contract) {
        // Does nothing when the current signatory is missing or has no auth type.
        if (contract == null) { return; }
        Signatory signatory = contract.getCurrentSignatory();
        if (signatory != null && !TextUtils.isEmpty(signatory.getUserAuthType())) {
            String type = signatory.getUserAuthType();
            // Four known auth types pass through unchanged; any other non-empty value becomes
            // "DEFAULT".
            String shortType = type.equals("BANK") ? "BANK" : type.equals("FACE")
                    ? "FACE" : type.equals("FACEORMANUAL")
                    ? "FACEORMANUAL" : type.equals("BANKORMANUAL") ? "BANKORMANUAL" : "DEFAULT";
            RealNameVerifier.getInstance(this).startVerifyWithIdentity(shortType, contractId, signatory.getId());
        }
    }

    @Override
    public void onRightSecondClick() {
        // The tag on the second right header view must be an Integer action code.
        Integer action = (Integer) getCommonHeader().getTvRightSecond().getTag();
        presenter.onActionClicked(action);
    }

    /**
     * Tag -1 is the "more" icon set by showMoreMenu and opens the operator dialog instead of a
     * presenter action. The tag must already be set, because unboxing it happens before the
     * comparison.
     */
    @Override
    public void onRightClick() {
        Integer action = (Integer) getCommonHeader().getTvRight().getTag();
        if (action == -1) {
            // When the operator dialog is null, the method falls through and passes -1 to the
            // presenter.
            if (topOperatorDialog != null) {
                topOperatorDialog.setContract(presenter.getContract());
                topOperatorDialog.show(getSupportFragmentManager(), tag);
                return;
            }
        }
        presenter.onActionClicked(action);
    }

    @Override
    public void openTemplateParams(Contract contract) {
        if (contract == null) { return; }
        // Expects at least one document, because the parameter URL comes from the first document's
        // contract id.
        ArrayList<Document> documents = contract.getDocuments();

        Intent intent = new Intent(context, TemplateEditParamActivity.class);
        String url = ImageUrlUtils.getParameterUrl(documents.get(0).getContractId());
        intent.putExtra("INTENT_EXTRA", documents);
        intent.putExtra("intent_webview_url", url);
        LogUtils.i("url:::" + url);
        intent.putExtra("INTENT_EXTRA_TYPE", "arguments");

        // Request code 4 makes onActivityResult call reloadContract.
        startActivityForResult(intent, 4);
    }

    @Override
    public void showSignatories(Contract contract) {

        ArrayList<Signatory> signatories = contract.getSignatories();

        // A new adapter is made on each call with this activity as its listener, so SMS, WeChat
        // notice and join-menu clicks come back here.
        signatoryAdapter = new SignatoryAdapter(this, signatories, contract, this);
        signatoryRecycler.setAdapter(signatoryAdapter);
    }

    @Override
    public void onSmsNoticeClick(Signatory signatory) {
        presenter.sendSmsNotice(signatory);
    }

    @Override
    public void openSignatoryConfig(Contract contract) {
        if (contract == null) { return; }
        // Type 2, the contract's activity id and its tenant id tell the config screen what to
        // edit. It is started with request code 1.
        Intent intent = new Intent(this, SignatoryConfigActivity.class);
        intent.putExtra("INTENT_EXTRA_TYPE", 2);
        intent.putExtra("INTENT_EXTRA", contract.getActivityId());
        intent.putExtra("INTENT_EXTRA_COMPANY_ID", contract.getTenantId());
        startActivityForResult(intent, 1);
    }

    @Override
    public void showPostponeDialog(boolean canModify, final String maxDays, final Contract contract) {
        // The dialog opens at the current time only for an expired contract that has one;
        // otherwise it opens at the expiry time.
        postPoneDialog = ContractPostPoneDialogFragment.newInstance(this,
                TextUtils.equals(contract.getStatus(), "EXPIRED") &&
                        !TextUtils.isEmpty(contract.getCurrentTime()) ?
                        contract.getCurrentTime() :
                        contract.getExpireTime(), canModify, maxDays);
        postPoneDialog.setListener(new ContractPostPoneDialogFragment.PostponeListener() {
            @Override
            public void onPickDate(final String initialDate) {
                // The picker's range is set up in showPostPoneDatePicker from the same canModify
                // and maxDays.
                showPostPoneDatePicker(initialDate, canModify, maxDays, contract, (view, year, month, day) -> {
                    // DatePicker months are zero-based, so month index 2 becomes "3". Nothing is
                    // zero-padded, so day 5 of month index 2 in year Y gives "Y-3-5".
                    String time = year + "-" + (month + 1) + "-" + day;
                    postPoneDialog.setSelectedDate(time);
                });
            }

            @Override
            public void onAdd(String currentDays) {

            }

            @Override
            public void onMinus(String currentDays) {

            }

            @Override
            public void onConfirm(String currentDays) {
                // The day count the dialog holds goes to the presenter as a string; the dialog
                // closes right after.
                presenter.modifyExpireTime(currentDays);
                postPoneDialog.dismiss();
            }

            @Override
            public void onCancel(String type) {
                postPoneDialog.dismiss();
            }
        });
        postPoneDialog.show(getSupportFragmentManager(), getClass().getName());
    }

    @Override
    public void onContractDeleted() {
        // Calls the base finish directly once the presenter reports the deletion.
        super.finish();
    }

    @Override
    public void openDraftEdit(String contractId) {
        // An empty id opens nothing. Otherwise the draft opens in the start screen, not for
        // result.
        if (TextUtils.isEmpty(contractId)) { return; }
        Intent intent = new Intent(this, ContractStartActivity.class);
        intent.putExtra("INTENT_EXTRA", contractId);
        intent.putExtra("INTENT_EXTRA_TYPE", Category.TYPE_CONTRACT);
        startActivity(intent);
    }

    @Override
    public void showMoreMenu(ArrayList<Integer> sealIds) {

        // Switches the header's right view to the "more" icon font. Tag -1 makes onRightClick open
        // the operator dialog.
        getCommonHeader().showRightIcon(true);
        getCommonHeader().setRightTextSize(22);
        getCommonHeader().setRightText(getString(R.string.iconfont_more_horizantal));
        getCommonHeader().getTvRight().setTag(-1);
    }

    @Override
    public void setLoadingVisible(boolean show) {
        // Only the password dialog is handled here: it is dismissed once loading starts, and
        // hiding the loading state does nothing.
        if (show) {
            if (signPwdDialog != null && signPwdDialog.isVisible()) {
                signPwdDialog.dismiss();
            }
        }
    }

    @Override
    public void showCopyRecipients(Contract contract, ArrayList<ContractCopySendBean> sendList) {
        if (contract == null) { return; }
        String copySendType = PrefUtils.getCopySendType(getApplicationContext());
        String sendNum = "0";

        // A null or empty list is stored as an empty list and counted as "0", so the contract
        // never keeps a null copy-send list from here.
        if (sendList != null && sendList.size() > 0) {
            contract.setCopySends(sendList);
            sendNum = sendList.size() + "";
        } else {
            contract.setCopySends(new ArrayList<>());
        }

        // The preference value decides which wording the count uses; it is compared with the exact
        // spelling "COMPELETE".
        if (TextUtils.equals(copySendType, "COMPELETE")) {
            copySendNumText.setText(String.format(getString(R.string.contract_deatil_copy_send_num), sendNum + ""));
        } else {
            copySendNumText.setText(String.format(getString(R.string.contract_deatil_copy_start_num), sendNum + ""));
        }

        updateCopySendVisibility(contract);
        // An already created copy-send dialog gets the new receivers even when it is not showing.
        if (copySendDialog != null) {
            copySendDialog.setReceivers(contract.getCopySends());
        }
    }

    @Override
    public void updateCopySendVisibility(Contract contract) {
        Signatory signatory = contract.getCurrentSignatory();
        // A personal sponsor never sees the copy-send row.
        if (signatory != null && signatory.isSponsor() && "PERSONAL".equals(contract.getCurrentSignatory().getType())) {
            copySendLayout.setVisibility(View.GONE);
        } else {

            // Otherwise the row appears when the user may add or delete recipients, or when
            // recipients already exist. Showing it also creates or refreshes the copy-send dialog.
            if (contract.isCanDeleteCopySend() || contract.isCanAddOrCopySend()
                    || (contract.getCopySends() != null && contract.getCopySends().size() > 0)) {
                copySendLayout.setVisibility(View.VISIBLE);
                showCopySendSection(contract);
            } else {
                copySendLayout.setVisibility(View.GONE);
            }

        }

        // Applied last, so a user who is a copy recipient never sees the row, whatever the checks
        // above decided.
        if (contract.currentIsCopySend()) {
            copySendLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDocuments(ArrayList<Document> documents) {
        // A null list hides the file list; an empty list still shows it.
        if (documents != null) {
            fileListView.setVisibility(View.VISIBLE);
            fileListView.setData(documents);
        } else {
            fileListView.setVisibility(View.GONE);
        }
        // The click listener is set on every call, even when the list is hidden.
        fileListView.setOnItemClickListener(((position, document) -> presenter.onDocumentClick(position, document)));
    }

    @Override
    public void openAttachmentUpload(Contract contract) {
        if (contract == null) { return; }
        Intent intent = new Intent(this, AttachmentUploadActivity.class);
        ContractStorage.saveContract(contract);
        intent.putExtra("INTENT_EXTRA", contract);
        startActivity(intent);
    }

    @Override
    public void openDownload(Contract contract) {
        // The download screen opens only when requestFileAccessPermission returns true; otherwise
        // nothing starts here.
        if (requestFileAccessPermission()) {
            Intent viewIntent = new Intent(context, ContractDownloadActivity.class);
            viewIntent.putExtra("INTENT_EXTRA", contract);
            startActivity(viewIntent);
        }
    }

    /**
     * A next contract takes priority over a next seal usage. The isSeal extra decides whether
     * clicking the entry also closes this screen. This method can only force the bottom bar
     * visible; showBottomActions decides when to hide it.
     */
    @Override
    public void showNextActivity(ContractNextActivityBean nextActivityBean) {
        if (nextActivityBean != null) {
            // The same tenant id goes to either target, so the next item opens under its own
            // tenant.
            String tentantId = nextActivityBean.getTenantId();
            if (nextActivityBean.getContract() != null) {
                ContractNextBean contract = nextActivityBean.getContract();
                nextIntent = new Intent(this, ContractDetailActivity.class);
                nextIntent.putExtra("INTENT_EXTRA", contract.getId());
                nextIntent.putExtra("INTENT_EXTRA_TENANT_ID", tentantId);
                nextIntent.putExtra("isSeal", false);
                waitTodoLayout.setVisibility(View.VISIBLE);
            } else if (nextActivityBean.getSealUsage() != null) {
                SealNextBean sealUsage = nextActivityBean.getSealUsage();
                nextIntent = new Intent(this, IntelligentSealActivity.class);
                nextIntent.putExtra("INTENT_EXTRA", sealUsage.getId());
                nextIntent.putExtra("INTENT_EXTRA_TENANT_ID", tentantId);
                nextIntent.putExtra("isSeal", true);
                waitTodoLayout.setVisibility(View.VISIBLE);
            } else {
                waitTodoLayout.setVisibility(View.GONE);
            }
        } else {
            waitTodoLayout.setVisibility(View.GONE);
        }
        if (waitTodoLayout.getVisibility() == View.VISIBLE) {
            bottomBtnHolder.setVisibility(View.VISIBLE);
            dividerBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUserInfoLoaded(boolean signerChanged, UserInfo userInfo, boolean isReload) {
        // The toast tells whether the role switched to personal or to a company, based on
        // isActiveUser.
        if (signerChanged) {
            if (userInfo != null) {
                sendTenantUpdateBroadcast(userInfo);
                if (userInfo.isActiveUser()) {
                    ToastUtils.show(getString(R.string.common_role_change_to_personal));
                } else {
                    ToastUtils.show(getString(R.string.common_role_change_company));
                }
            }
        }
        // Re-read after every user info load, so later contract loads use the switched tenant.
        currentTenantId = PrefUtils.getTenantId(MyApp.getAppContext());

        // Only a reload callback on the first load after a start or new intent fetches the
        // contract; later reloads only refresh the tenant id.
        if (isReload) {
            if (initialLoad) {
                initialLoad = false;
                loadContract();
            }
        }
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        // A null user info leaves currentTenantId unchanged.
        if (userInfo == null) { return; }
        sendTenantUpdateBroadcast(userInfo);
        currentTenantId = PrefUtils.getTenantId(MyApp.getAppContext());
    }

    @Override
    public void showErrorDialog(String message) {
        // The cover and the non-cancelable dialog leave the OK button, which finishes the screen,
        // as the only way out.
        coverView.setVisibility(View.VISIBLE);
        new ThemeDialog.ThemeDialogBuilder()
                .setTitle(getString(R.string.notice))
                .setMessage(message)
                .setCancelable(false)
                .setNeutralButton(getString(R.string.ok), this::closePage)
                .build()
                .show(getSupportFragmentManager(), tag);
    }

    @Override
    public void showBottomActions(int leftStatus, int rightStatus) {
        // -1 in a slot means no action for that slot, and so does 0 in the right one (the
        // presenter's "no bottom action"). The tags are read back by the click listeners in
        // initEvent.
        leftHolder.setTag(leftStatus);
        rightButton.setTag(rightStatus);
        // Example: left -1 and right 0 with no pending item hide the whole bar. Left 5 and right
        // -1 show the bar with only the left entry.
        if (leftStatus == -1 && rightStatus <= 0) {
            if (waitTodoLayout.getVisibility() == View.VISIBLE) {
                bottomBtnHolder.setVisibility(View.VISIBLE);
                dividerBottom.setVisibility(View.VISIBLE);
            } else {
                bottomBtnHolder.setVisibility(View.GONE);
                dividerBottom.setVisibility(View.GONE);
                operatorBtnLayout.setVisibility(View.GONE);
            }
        } else {
            bottomBtnHolder.setVisibility(View.VISIBLE);
            dividerBottom.setVisibility(View.VISIBLE);
            operatorBtnLayout.setVisibility(View.VISIBLE);
            leftHolder.setVisibility(leftStatus == -1 ? View.GONE : View.VISIBLE);
            rightButton.setVisibility(rightStatus <= 0 ? View.GONE : View.VISIBLE);
            // The left text and icon, and the right label, are all looked up from the same status
            // codes stored in the tags.
            bottomDescText.setText(ContractStatusText.getStatusText(leftStatus));
            leftBottomIcon.setText(ContractStatusText.getStatusIcon(leftStatus));
            rightButton.setText(ContractStatusText.getStatusText(rightStatus));
        }

        boolean help = (18 == leftStatus || 18 == rightStatus);
        helpAuthLayout.setVisibility(help ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEnterpriseInfo(Contract contract) {
        // Company auth needs a real-named user; without one, the prompt that starts verification
        // is shown instead.
        if (PrefUtils.isUserRealName(this)) {
            openEnterpriseInfo(contract);
        } else {
            showCompanyAuthSettingDialog();
        }
    }

    /**
     * 显示转发企业认证信息弹框
     */
    public void showCompanyAuthForward() {
        // Any forward dialog still visible is closed first, so only one is ever shown.
        dismissForwardDialog();
        companyAuthForwardDialog = new ContractCompanyAuthForwardDialog();
        companyAuthForwardDialog.show(getSupportFragmentManager(), tag);
        // Submitting sends the entered name and contact to the presenter through
        // submitAuthForward.
        companyAuthForwardDialog.setSubmitListener(this::submitAuthForward);
    }

    @Override
    public void dismissForwardDialog() {
        if (companyAuthForwardDialog != null && companyAuthForwardDialog.isVisible()) {
            companyAuthForwardDialog.dismiss();
        }
    }

    @Override
    public void showPhoneRequiredNotice() {
        // Shows a fixed notice that a personal mobile number must be kept on file, through the
        // un-start dialog.
        showNotStartDialog("根据杭州人社局要求，需要预留个人用户手机号，否则将无法备案，请先调整联系方式");
    }

    @Override
    public void onJoinMenuClick(Contract contract, Signatory signatory) {
        String[] items;
        // SINGLE and MULTI each pick an array with or without the close item, based on
        // isCanCloseContract. Any other join type shows no menu.
        if (TextUtils.equals(contract.getJoinType(), "SINGLE")) {
            items = getResources().getStringArray(contract.isCanCloseContract()
                    ? R.array.join_signatory_single : R.array.join_signatory_single_no_close);
        } else {
            if (!TextUtils.equals(contract.getJoinType(), "MULTI")) {
                return;
            }
            items = getResources().getStringArray(contract.isCanCloseContract()
                    ? R.array.join_signatory_multi : R.array.join_signatory_multi_no_close);
        }
        ItemChooseListView chooseListView = ItemChooseListView.newInstanceWithShow(items, true);
        chooseListView.setItemSelectListener(new ItemChooseListView.ItemSelectListener() {
            @Override
            public void onItemSelected(String item, int position) {
                // With a null signatory the menu still shows, but no selection does anything.
                if (signatory == null) {
                    return;
                }
                // Items are matched by their shown text, so the array entries must equal these
                // string resources exactly.
                if (TextUtils.equals(item, getString(R.string.contract_detail_join_signatory_send))) {
                    showJoinSignatoryShareDialog(contract, signatory);
                } else if (TextUtils.equals(item, getString(R.string.contract_detail_join_signatory_fill))) {
                    FillJoinSignatoryInfoDialog fillDialog = new FillJoinSignatoryInfoDialog();
                    fillDialog.setContractData(contract, signatory);
                    fillDialog.setDetailView(ContractDetailActivity.this);
                    fillDialog.show(getSupportFragmentManager(), tag);
                } else if (TextUtils.equals(item, getString(R.string.contract_detail_join_signatory_close))) {
                    // The chooser is closed before the confirm dialog. Confirm is wired to the
                    // negative button and cancel to the positive one.
                    chooseListView.dismiss();
                    new ThemeDialog.ThemeDialogBuilder()
                            .setTitle(getString(R.string.notice))
                            .setMessage(getString(R.string.contract_detail_join_signatory_close_tip))
                            .setNegativeButton(getString(R.string.common_confirm), () -> closeJoinSignatory(contract, signatory))
                            .setPositiveButton(getString(R.string.cancle), null)
                            .setCancelable(true)
                            .build()
                            .show(getSupportFragmentManager(), tag);
                }
            }

            private void closeJoinSignatory(Contract contract, Signatory signatory) {
                presenter.closeSignatory(contract, signatory);
            }
        });
        chooseListView.show(getSupportFragmentManager(), tag);
    }

    /**
     * 用来定义日历显示范围
     *
     * @param originMin      日历初始显示的日期
     * @param canModify      是否限制最大日期
     * @param maxDays        最大可延期天数
     * @param contract       当前合同
     * @param datePickerDown 选择时间后的监听事件
     */
    private void showPostPoneDatePicker(String originMin, boolean canModify, final String maxDays, Contract contract, DatePickerDialog.OnDateSetListener datePickerDown) {
        // Range rule: the earliest date is the day after expiry. When canModify is set, the latest
        // is maxDays - 1 days after that. Example: maxDays "30" allows dates 1 to 30 days after
        // expiry.
        String ma = maxDays;
        String mi = originMin;
        final Calendar c = Calendar.getInstance();
        Date minDate = null;
        Date maxDate = null;
        String expireDate = null;
        try
        {
            // Expiry plus one day is cut to a date-only string. If formatting fails, the raw
            // result of addDaysToDate is used instead.
            expireDate = DateUtils.formatDateOnly(DateUtils.addDaysToDate(contract.getExpireTime(), 1));
        } catch (ParseException e) {
            e.printStackTrace();
            expireDate = DateUtils.addDaysToDate(contract.getExpireTime(), 1);
        }

        try
        {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // originMin must be in yyyy-MM-dd format. It only sets the date the picker opens on,
            // not its limits.
            c.setTime(sdf.parse(mi));
            datePickerDialog = new DatePickerDialog(context, datePickerDown,
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            minDate = format.parse(expireDate);
            if (canModify) {
                // maxDays must parse as an integer; only ParseException is caught in this block.
                int ttt = Integer.parseInt(ma);                                  //获取最大值的数值
                maxDate = format.parse(DateUtils.addDaysToDate(expireDate, (ttt - 1)));   //设置最大值的数值
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }///将最小值和最大值对DatePickerDialog对象进行赋值
        // A limit is applied only when its date parsed, so a parse failure leaves that end of the
        // picker open.
        if (minDate != null) {
            datePickerDialog.getDatePicker().setMinDate(minDate.getTime());     //设置最小值
        }

        if (maxDate != null) {
            datePickerDialog.getDatePicker().setMaxDate(maxDate.getTime());     //设置最大值
        }
        datePickerDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results from any sub-screen are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 2) {
            // Missing extras default to keeping the screen (hasDetail true) and not reloading
            // (status false).
            boolean hasDetail = data.getBooleanExtra("hasDetail", true);
            boolean status = data.getBooleanExtra("status", false);
            // The sign screen reports there is no detail to show, so this screen closes. A status
            // reload happens only when the detail remains.
            if (!hasDetail) {
                finish();
            } else if (status) {
                reloadContract();
            }
            // 根据返回的提示类型弹出签署密码或指纹签署提示
            int showTip = data.getIntExtra("showTip", 0);
            if (showTip == 1) {
                showSetSignPwdDialog();
            } else if (showTip == 2) {
                showResetSignPwdDialog();
            } else if (showTip == 3) {
                showFingerSignNoticeDialog();
            }
        } else if (requestCode == 4 || requestCode == 4099) {
            reloadContract();
        } else if (requestCode == 4097) {
            verifyAndRefresh();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initViews();
        if (intent != null) {
            tenantId = intent.getStringExtra("INTENT_EXTRA_TENANT_ID");
            contractId = intent.getStringExtra("INTENT_EXTRA");
            activityId = intent.getStringExtra("INTENT_CONTRACT_ACTIVITYID");
        }
        initPresenters();
        initEvent();
        initialLoad = true;
        initData();
    }


    /**
     * 申请权限的回调方法
     *
     * @param requestCode  requestCode
     * @param permissions  申请的权限
     * @param grantResults 授权结果集
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 5 is the request code callPhone uses. An empty result, as from a cancelled request, is
        // ignored.
        if (requestCode == 5 && grantResults.length > 0) {
            boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                dialPhone(callPhoneNumber);
            } else {
                ToastUtils.show(getString(R.string.contract_detail_open_call_permission));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs once per start or new intent because the flag is cleared right after.
        if (refreshOnResume) {
            presenter.checkLegalPerson();
        }

        refreshOnResume = false;
    }

    private void callPhone(String phone) {
        String permission = Manifest.permission.CALL_PHONE;
        int result = ContextCompat.checkSelfPermission(this, permission);

        // Stored before the permission check so the grant callback can reuse it.
        this.callPhoneNumber = phone;
        if (result == PackageManager.PERMISSION_GRANTED) {
            dialPhone(callPhoneNumber);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission},
                    5);
        }
    }

    private void dialPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * 根据操作类型显示对应的弹框
     *
     * @param dealType 操作类型
     */
    @Override
    public void showActionDialog(String dealType, Contract contract) {
        // Recall dialog types: 1 backs the contract, 2 recalls it, 10 deletes it, 12 rejects the
        // activity. Unknown strings show nothing.
        switch (dealType) {
            case "RE_START_CONTRACT_DIALOG":
                showResendDialog(contract);
                break;
            case "REALNAMED_DIALOG":
                showRealNameDialog();
                break;
            case "DELETE_DIALOG":
                showRecallDialog(10);
                break;
            case "SHOW_SHARE":
                showSharePop();
                break;
            case "SHOW_LOCATE_SETTING":
                showLocationSettingDialog();
                break;
            case "REBACK_NORMAL_DIALOG":
                showRecallDialog(1);
                break;
            case "RECALL_NORMAL_DIALOG":
                showRecallDialog(2);
                break;
            case "REBACK_EDIT_DIALOG":
                showRollBackDialog(contract);
                break;
            case "INVALID_DIALOG":
                showInvalidDialog(contract);
                break;
            case "REFUSE_INVALID_DIALOG":
                showRecallDialog(12);
                break;
            case "AUDIT_DIALOG_AGREE":
                onAuditAgree(contract);
                break;
            default:
        }
    }

    private void onAuditAgree(Contract contract) {
        // The hint is shown only when the tenant's signatory has no seal stream, has read its last
        // stream, and still has unsigned attachments. Example: 2 unsigned attachments puts "2" in
        // the hint title. Any other case goes straight to the audit dialog.
        Signatory signatory = SignatoryUtils.findTenantSignatory(contract);
        boolean hasSeal = SignatoryUtils.hasSealStream(signatory);
        int size = SignatoryUtils.countUnsignedAttachments(signatory);
        boolean unsigned = size > 0;
        boolean lastReading = SignatoryUtils.isLastStreamRead(signatory);
        if (!hasSeal && lastReading && unsigned) {
            showUnsignHintDialog(contract, getString(R.string.audit_unsign_hint, size + ""));
        } else {
            showAuditDialog(AuditDialogFragment.AuditType.AUDIT, contract);
        }
    }

    private void resendContract(Contract contract, String reSendMessage) {
        // Resending starts with the presenter loading draftsman info for this contract.
        presenter.loadDraftsmanInfo(contract);
    }

    private void showSignPwdDialog(String input) {
        // Status 3 is the reset mode used after showResetSignPwdDialog. The set-password path uses
        // 4.
        signPwdDialog.setStatusType(3);
        signPwdDialog.show(getSupportFragmentManager(), tag);
    }

    private void showSetSignPwdDialog() {
        LogUtils2.logInfoTagged("dialog", "设置签署密码");
        CommonAlertDialogWithPic.createWithIcon(false, false, "设置签署密码",
                "推荐设置签署密码，下次签署时可直接使用该密码完成签署")
                .setConfirmText("立即设置")
                .setCancelText("暂不设置")
                .setWindowConfig(CommonAlertDialogWithPic.createWindowConfig(50))
                .setConfirmCallback(new CommonAlertDialogWithPic.ClickCallback() {
                    @Override
                    public void onResult(String input) {
                        // Status 4 opens the password dialog in set mode. Its callback sends the
                        // password through presenter.setSignerPwd.
                        signPwdDialog.setStatusType(4);
                        signPwdDialog.show(getSupportFragmentManager(), tag);
                    }
                })
                .show(getSupportFragmentManager(), tag);
    }

    private void showResetSignPwdDialog() {
        LogUtils2.logInfoTagged("dialog", "重置签署密码");
        CommonAlertDialogWithPic.createWithIcon(false, false, "重置签署密码",
                "为了下次您能顺利签署，请设置新的签署密码")
                .setConfirmText("立即设置")
                .setCancelText("暂不设置")
                .setWindowConfig(CommonAlertDialogWithPic.createWindowConfig(50))
                .setConfirmCallback(input -> showSignPwdDialog(input))
                .show(getSupportFragmentManager(), tag);
    }

    private void showFingerSignNoticeDialog() {
        LogUtils2.logInfoTagged("dialog", "指纹");
        // The reminder flag is stored before the dialog appears, whatever the user chooses.
        PrefUtils.setFingerSignRemind(true);
        new ThemeDialog.ThemeDialogBuilder()
                .setTitle(getString(R.string.contract_sign_fingerprint_notice_title))
                .setMessage(getString(R.string.contract_finger_sign_notice1))
                .setNegativeButton(getString(R.string.common_open), () -> openFingerSignConfirm())
                .setPositiveButton(getString(R.string.common_ignore), () -> onFingerSignIgnored())
                .setCancelable(false)
                .setWindowParams(DialogConfig.createWithSideMargin(50))
                .build()
                .show(getSupportFragmentManager(), getClass().getName());
    }

    /**************
     * 用户更新标题
     ***********/
    private void updateContractTitle(String title) {
        // An empty title is dropped without contacting the presenter.
        if (!TextUtils.isEmpty(title))
            presenter.updateSubject(title);
    }

    /*********
     * 点击指纹签名后确定
     *******/
    private void openFingerSignConfirm() {
        // The stored sign message is decrypted here and handed to the presenter only after a
        // fingerprint succeeds.
        String signMessage = PasswordHelper.getDecryptedSignMessage();
        showFingerSignConfirm(signMessage);
    }

    private void showFingerSignConfirm(String signMessage) {
        // The listener is attached only when the dialog is first created, so onSuccess uses the
        // signMessage from that first call.
        if (fingerConfirmDialog == null) {
            fingerConfirmDialog = FingerConfirmDialog.newInstance();
            fingerConfirmDialog.setConfirmListener(new FingerConfirmDialog.ConfirmListener() {
                @Override
                public void onSuccess() {
                    fingerConfirmDialog.dismiss();
                    presenter.openFingerSign(signMessage);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onFailed() {

                }

                @Override
                public void onError() {

                }
            });
        }
        fingerConfirmDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * 忽略开启指纹签署
     */
    private void onFingerSignIgnored() {
        ToastUtils.show(getString(R.string.tips_ignore_open_finger_sign));
        // Declining turns fingerprint signing support off in preferences.
        PrefUtils.setFingerSignSupport(false);
    }

    /***********
     * 转发认证信息
     **************/
    private void submitAuthForward(String name, String contact) {
        presenter.forwardAuth(name, contact);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceiveCommonEvent(CommonEvent event) {
        // Events that arrive while the screen is finishing are dropped.
        if (isFinishing()) {
            return;
        }
        switch (event.code) {
            // Code 1 carries a phone number in event.data and goes through the CALL_PHONE
            // permission flow.
            case 1:
                callPhone(event.data);
                break;
            default:
        }
    }

    public void openEnterpriseInfo(Contract contract) {
        if (contract == null) { return; }
        Signatory signatory = contract.getCurrentSignatory();
        // A signatory without an enterprise id is still sent with an empty id and its tenant name.
        // A null signatory sends nothing.
        if (signatory != null && !TextUtils.isEmpty(signatory.getEnterpriseId())) {
            CompanyAuthUtil.getInstance(this, tag).requestAuth(signatory.getEnterpriseId(), signatory.getTenantName());
        } else if (signatory != null) {
            CompanyAuthUtil.getInstance(this, tag).requestAuth("", signatory.getTenantName());
        }
    }

    public void verifyAndRefresh() {
        // The contract reloads whether verification succeeds or fails. Enterprise info opens only
        // on success after the company-auth prompt.
        RealNameVerifier.getInstance(context).verify(new RealNameVerifier.VerifyCallback() {
            @Override
            public void onSuccess() {
                loadContract();
                if (defaultSignSet && presenter.contract != null) {
                    openEnterpriseInfo(presenter.contract);
                }

                defaultSignSet = false;
            }

            @Override
            public void onFailure() {
                loadContract();
            }
        });
    }

    private void showRealNameDialog() {
        // Created once and reused; the callback binds the buttons each time the layout is shown.
        if (realNameDialog == null) {
            realNameDialog = new DialogHelper();
            realNameDialog.setCallback(new DialogCallback() {
                @Override
                public void onShown(AlertDialog dialog) {
                    // Without a window the buttons cannot be bound, so the dialog is closed.
                    if (dialog.getWindow() == null) {
                        realNameDialog.dismiss();
                        return;
                    }
                    dialog.getWindow().findViewById(R.id.ok).setOnClickListener(v ->  onConfirm(v));
                    dialog.getWindow().findViewById(R.id.cancel).setOnClickListener(v -> onCancel(v));
                }

                @Override
                public void onDismissed(AlertDialog dialog) {

                }

                private void onConfirm(View v) {
                    RealNameVerifier.getInstance(context).startVerify();
                    realNameDialog.dismiss();
                }

                private void onCancel(View v) {
                    realNameDialog.dismiss();
                }
            });
        }
        realNameDialog.showWithLayout(this, R.layout.view_contract_need_realname);
    }

    private void showCompanyAuthSettingDialog() {
        if (realNameTipDialog == null) {
            realNameTipDialog = new DialogHelper();
            realNameTipDialog.setCallback(new DialogCallback() {
                @Override
                public void onShown(AlertDialog dialog) {
                    if (dialog.getWindow() == null) {
                        realNameTipDialog.dismiss();
                        return;
                    }
                    dialog.getWindow().findViewById(R.id.ok).setOnClickListener(v ->  onConfirm(v));
                    dialog.getWindow().findViewById(R.id.cancel).setOnClickListener(v -> onCancel(v));
                    TextView textView = (TextView) dialog.getWindow().findViewById(R.id.hint);
                    textView.setText(getString(R.string.company_auth_need_real_named));
                }

                @Override
                public void onDismissed(AlertDialog dialog) {

                }

                private void onConfirm(View v) {
                    // Uses the current signatory's id, or an empty id when there is none, and
                    // verifies with the DEFAULT type.
                    String id = presenter.contract.getCurrentSignatory() != null ?
                            presenter.contract.getCurrentSignatory().getId() : "";
                    RealNameVerifier.getInstance(context).
                            startVerifyWithIdentity("DEFAULT", contractId, id);
                    // Marks the prompt as confirmed so verifyAndRefresh opens enterprise info
                    // after a successful check.
                    defaultSignSet = true;
                    realNameTipDialog.dismiss();
                }

                private void onCancel(View v) {
                    realNameTipDialog.dismiss();
                }
            });
        }
        realNameTipDialog.showWithLayout(this, R.layout.view_contract_need_realname);
    }

    private void showLocationSettingDialog() {
        new ThemeDialog.ThemeDialogBuilder()
                .setTitle(getString(R.string.notice))
                .setMessage(getString(R.string.setting_allow_location))
                .setNegativeButton(getString(R.string.common_skip), null)
                .setPositiveButton(getString(R.string.to_set), this::openAppSettings)
                .setCancelable(true)
                .setWindowParams(DialogConfig.createWithSideMargin(50))
                .build()
                .show(getSupportFragmentManager(), tag);
    }

    // 打开 APP 的详情设置
    private void openAppSettings() {
        // The package URI targets this app's own entry in system settings.
        Uri packageURI = Uri.parse("package:" + ApplicationUtils.getInstance(this).getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        startActivity(intent);
    }

    private void showSharePop() {
        if (sharePopView != null) {
            sharePopView.show(getSupportFragmentManager(), "sharePopView");
        }
    }

    private void showEditTitleDialog(String subject) {
        CommonAlertDialog.newInstance(null)
                .setWindowConfig(CommonAlertDialog.createWindowConfig(30))
                .setMessageMode(false)
                .setSingleBottom(false)
                .setDefaultText(subject)
                .setTitle(getString(R.string.contract_edit_title))
                .setConfirmCallback((content) -> updateContractTitle(content))
                .show(getSupportFragmentManager(), "ContractActivity");
    }

    private void showRollBackDialog(Contract contract) {
        // Shows nothing until both the contract and the back list are present.
        if (contract == null || backListEntity == null) return;

        ContractNodeRollBackDialogFragment dialogFragment = ContractNodeRollBackDialogFragment.newInstance(getBaseContext(), backListEntity, contract);
        dialogFragment.setCallback(new ContractNodeRollBackDialogFragment.BackCallback() {
            @Override
            public void onConfirm(String receiverId, String reason) {

                // With a single back node, or no receiver chosen, a reject or recall needs a
                // non-blank reason and stays open otherwise. A chosen receiver gets a node
                // submission.
                if (backListEntity != null && (backListEntity.getActions().size() == 1 || TextUtils.isEmpty(receiverId))) {
                    if (contract.isRejectable()) {
                        if (TextUtils.isEmpty(reason.trim())) {
                            ToastUtils.show(getString(R.string.contract_detail_reject_message_toast));
                            return;
                        }
                        presenter.backContract(reason);
                    } else if (contract.isRecallable()) {
                        if (TextUtils.isEmpty(reason.trim())) {
                            ToastUtils.show(getString(R.string.contract_detail_recalled_message_toast));
                            return;
                        }
                        presenter.recallContract(reason);
                    }
                } else {
                    presenter.submitAction(receiverId, reason);
                }
                // After any branch that does not return, the dialog closes and the progress dialog
                // stays up until the presenter responds.
                dialogFragment.dismiss();
                progressDialog.show();
            }

            @Override
            public void onCancel(String reason) {
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), getClass().getName());
    }

    private void showRecallDialog(int type) {
        // The status text for the type code becomes the dialog's heading.
        RecalledDialogFragment dialogFragment = RecalledDialogFragment.newInstance(ContractStatusText.getStatusText(type));
        dialogFragment.setCallback((reason) -> {
            // Back and recall need a non-empty reason. Delete ignores the reason, and reject
            // passes it as entered, empty included.
            if (type == 1) {
                if (TextUtils.isEmpty(reason)) {
                    ToastUtils.show(getString(R.string.contract_detail_reject_message_toast));
                } else {
                    presenter.backContract(reason);
                }
            } else if (type == 2) {
                if (TextUtils.isEmpty(reason)) {
                    ToastUtils.show(getString(R.string.contract_detail_recalled_message_toast));
                } else {
                    presenter.recallContract(reason);
                }
            } else if (type == 10) {
                presenter.deleteContract();
            } else if (type == 12) {
                presenter.rejectActivity(reason);
            }
        });
        dialogFragment.show(getSupportFragmentManager(), getClass().getName());
    }

    private void showResendDialog(Contract contract) {
        // Logs the user id under the "JC" tag before the resend confirm.
        LogUtils2.logErrorTagged("JC", "userId : " + PrefUtils.getUserId(context));
        CommonAlertDialog.newInstance(null)
                .setWindowConfig(CommonAlertDialog.createWindowConfig(50))
                .setMessageMode(true)
                .setSingleBottom(false)
                .setTitle(getString(R.string.contract_detail_resend_alert))
                .setMessage(getString(R.string.contract_detail_resend_message))
                .setConfirmCallback((remark) -> resendContract(contract, remark))
                .show(getSupportFragmentManager(), "ContractActivity");
    }

    private void showInvalidDialog(Contract contract) {
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.setCallback(new DialogCallback() {
            @Override
            public void onShown(AlertDialog dialog) {
                Window window = dialog.getWindow();
                if (window == null) {
                    dialogHelper.dismiss();
                    return;
                }
                // Confirming opens the invalidity screen and then closes this dialog; cancel only
                // closes it.
                window.findViewById(R.id.ok).setOnClickListener(view -> confirmInvalid(contract, dialogHelper, view));
                window.findViewById(R.id.cancel).setOnClickListener(view -> {
                    dialogHelper.dismiss();
                });
            }

            @Override
            public void onDismissed(AlertDialog dialog) {

            }

            private void confirmInvalid(Contract contract, DialogHelper dialog, View view) {
                openInvalidity(contract);
                dialog.dismiss();
            }
        });
        dialogHelper.showWithLayout(this, R.layout.view_contract_invalid_dialog);
    }


    public void openInvalidity(Contract contract) {
        if (contract == null) { return; }
        Intent intent = new Intent(this, ContractInvalidityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_EXTRA", contract);
        intent.putExtras(bundle);
        // Started with request code 3.
        startActivityForResult(intent, 3);
    }


    private void showCopySendDialog() {
        if (copySendDialog != null) {
            copySendDialog.show(getSupportFragmentManager(), tag);
        }
    }

    private void showCopySendSection(Contract contract) {
        // Created once and reused; receivers and permissions are refreshed on every call, and the
        // listener is set again.
        if (copySendDialog == null) {
            copySendDialog = ContractDetailCopySendDialog.newInstance();
            copySendDialog.setReceivers(contract.getCopySends());
        } else {
            copySendDialog.setReceivers(contract.getCopySends());
        }

        // The add and delete permissions come straight from the contract flags.
        copySendDialog.setPermissions(contract.isCanAddOrCopySend(), contract.isCanDeleteCopySend());
        copySendDialog.setOnCopySendListener(new ContractDetailCopySendDialog.OnCopySendListener() {
            @Override
            public void onAddClick() {
                showAddCopySendDialog();
            }

            @Override
            public void onDeleteClick(ContractCopySendBean copySend) {
                // Deleting a recipient asks for confirmation first; the remark typed there does
                // not reach the presenter.
                CommonAlertDialog.newInstance(null)
                        .setWindowConfig(CommonAlertDialog.createWindowConfig(50))
                        .setMessageMode(true)
                        .setSingleBottom(false)
                        .setTitle(getString(R.string.contract_detail_resend_alert))
                        .setMessage(getString(R.string.contract_deatil_copy_send_delete_message))
                        .setConfirmCallback((remark) -> onDelete(copySend, remark))
                        .show(getSupportFragmentManager(), "ContractActivity");
            }

            private void onDelete(ContractCopySendBean copySend, String remark) {
                presenter.deleteCopySend(copySend);
            }
        });
    }

    private void showAddCopySendDialog() {
        // A new add dialog is made each time; a confirmed recipient goes to the presenter.
        addCopySendDialog = ContractStartAddCopySendDialog.newInstance();

        addCopySendDialog.setSendListener(new ContractStartAddCopySendDialog.CopySendConfirmListener() {

            @Override
            public void onConfirm(ContractCopySendBean bean) {
                presenter.addCopySend(bean);
            }
        });

        addCopySendDialog.show(getSupportFragmentManager(), tag);
    }

    private void showAuditDialog(AuditDialogFragment.AuditType type, Contract contract) {
        AuditDialogFragment dialog = AuditDialogFragment.newInstance(type);
        dialog.setActionListener(new AuditDialogFragment.AuditActionListener() {
            @Override
            public void onApprove(String message) {
                // Approval is sent to the presenter only for the AUDIT type.
                if (type == AuditDialogFragment.AuditType.AUDIT) {
                    presenter.submitAudit(true, message);
                }
            }

            @Override
            public void onReject(String message) {

            }
        });
        dialog.show(getSupportFragmentManager(), getClass().getName());
    }

    private void showUnsignHintDialog(Contract contract, String title) {
        DialogHelper dialogHelper = new DialogHelper();
        // UnsignHintDialogListener fills the title and wires the buttons once the layout is shown.
        dialogHelper.setCallback(new UnsignHintDialogListener(this, dialogHelper, title, contract));
        dialogHelper.showWithLayout(this, R.layout.audit_unsign_dialog);
    }

    private void showJoinSignatoryShareDialog(Contract contract, Signatory signatory) {
        DialogHelper dialogHelper = new DialogHelper();
        // The share sheet sits at the bottom; JoinQrCodeDialogListener sizes it and wires its two
        // rows.
        dialogHelper.setCallback(new JoinQrCodeDialogListener(this, dialogHelper, contract, signatory));
        dialogHelper.showWithLayoutAndGravity(this, R.layout.dilaog_view_send_sigantory, Gravity.BOTTOM);
    }

    public void showNotStartDialog(String message) {
        // showUnStartDialog must run first: it creates the helper and sets its callback before the
        // layout is shown.
        showUnStartDialog(message);
        unStartDialog.showWithLayoutAndGravity(this, R.layout.dialog_un_start, Gravity.CENTER);
    }

    private void showUnStartDialog(String message) {
        // A new helper is made for each message, so the callback always shows the latest text.
        unStartDialog = new DialogHelper();
        unStartDialog.setCallback(new DialogCallback() {
            @Override
            public void onShown(AlertDialog dialog) {
                TextView tvMessage = (TextView) dialog.getWindow().findViewById(R.id.hint);
                tvMessage.setText(message);
                dialog.getWindow().findViewById(R.id.ok).setOnClickListener(v -> onConfirm(v));
                dialog.getWindow().findViewById(R.id.cancel).setOnClickListener(v -> onCancel(v));
            }

            @Override
            public void onDismissed(AlertDialog dialog) {

            }

            private void onConfirm(View v) {
                unStartDialog.dismiss();

            }

            private void onCancel(View v) {
                unStartDialog.dismiss();
            }
        });
    }

    // 供同包内的弹框监听获取弹框 tag
    static String getDialogTag() {
        return tag;
    }

    /**
     * Passed as the OK action of the error dialog in showErrorDialog.
     */
    public void closePage() {
        finish();
    }

}
