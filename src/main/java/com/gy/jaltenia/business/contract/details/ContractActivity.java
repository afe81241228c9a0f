/*
 * Shows one contract's details and drives the actions the current tenant may take on it. initViews
 * reads the contract id, tenant id and UKey data from the intent. initData switches tenant first
 * if needed, then loadContract fetches the contract. On success the bind methods fill status,
 * signatories, documents and the remind line, while side requests fetch copy-sends, category-admin
 * rights, the rollback list and the next to-do item. bindActionButtons labels the two buttons, and
 * onActionClick dispatches by comparing those labels with string resources. Most server actions
 * end by sending the contact-changed broadcast; contract, mySignatory and backListEntity carry the
 * state later steps read.
 */
package com.gy.jaltenia.business.contract.details;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.R;
import com.gy.jaltenia.business.contract.ContractHolder;
import com.gy.jaltenia.business.contract.sign.ContractSignActivity;
import com.gy.jaltenia.business.mine.company.CompanyAuthHelper;
import com.gy.jaltenia.business.mine.personauth.PersonAuthLauncher;
import com.gy.jaltenia.business.physical.IntelligentSealActivity;
import com.gy.jaltenia.contract.invalidity.ContractInvalidityActivity;
import com.gy.jaltenia.contract.start.ContractStartActivity;
import com.gy.jaltenia.core.contract.ContractRepository;
import com.gy.jaltenia.core.user.UserRepository;
import com.gy.jaltenia.dal.jsonbean.Attachment;
import com.gy.jaltenia.dal.jsonbean.Category;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.ContractBackListEntity;
import com.gy.jaltenia.dal.jsonbean.ContractCopySendBean;
import com.gy.jaltenia.dal.jsonbean.DocImg;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.dal.jsonbean.Stream;
import com.gy.jaltenia.dal.jsonbean.StreamUserDetail;
import com.gy.jaltenia.dal.jsonbean.TaskData;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.contract.bean.ContractNextActivityBean;
import com.gy.jaltenia.frame.contract.bean.ContractNextBean;
import com.gy.jaltenia.frame.contract.bean.SealNextBean;
import com.gy.jaltenia.frame.contract.view.ContractDetailCopySendDialog;
import com.gy.jaltenia.frame.contract.view.ContractStartAddCopySendDialog;
import com.gy.jaltenia.frame.widget.dialog.CommonAlertDialog;
import com.gy.jaltenia.frame.widget.dialog.CommonAlertDialogWithPic;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.gy.jaltenia.helper.StreamTextFormatter;
import com.gy.jaltenia.network.api.ActivityCleaner;
import com.gy.jaltenia.network.api.ApiClient;
import com.gy.jaltenia.network.callback.ApiCallback;
import com.gy.jaltenia.ui.activity.AttachmentUploadActivity;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.activity.ContractDownloadActivity;
import com.gy.jaltenia.ui.activity.SignatoryConfigActivity;
import com.gy.jaltenia.ui.activity.TemplateEditParamActivity;
import com.gy.jaltenia.ui.activity.alderel.AlderelSignCallback;
import com.gy.jaltenia.ui.activity.alderel.AlderelSignManager;
import com.gy.jaltenia.ui.adapter.DocThumbAdapter;
import com.gy.jaltenia.ui.model.DocPageSurface;
import com.gy.jaltenia.ui.model.StreamNodeItem;
import com.gy.jaltenia.ui.model.type.ActStepType;
import com.gy.jaltenia.ui.model.type.DocThumbUIItem;
import com.gy.jaltenia.ui.model.type.RoleStatusType;
import com.gy.jaltenia.ui.model.type.SignatoryStatusType;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.ui.view.ExpandGridView;
import com.gy.jaltenia.ui.view.NumCircleView;
import com.gy.jaltenia.ui.view.PopupMenu;
import com.gy.jaltenia.ui.view.SignatoryStreamView;
import com.gy.jaltenia.ui.view.UserNameClickSpan;
import com.gy.jaltenia.ui.view.dialog.ActionDialogHolder;
import com.gy.jaltenia.ui.view.dialog.AuditDialogFragment;
import com.gy.jaltenia.ui.view.dialog.ContractNodeRollBackDialogFragment;
import com.gy.jaltenia.ui.view.dialog.ContractPostPoneDialogFragment;
import com.gy.jaltenia.ui.view.dialog.RecalledDialogFragment;
import com.gy.jaltenia.ui.view.dialog.SharePopView;
import com.gy.jaltenia.ui.view.dialog.SignPwdPopDialogFragment;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.ui.view.dialog.listener.DialogViewListener;
import com.gy.jaltenia.ui.view.dialog.listener.PhoneCallListener;
import com.gy.jaltenia.util.ActivityUtils;
import com.gy.jaltenia.util.AvatarUrlUtils;
import com.gy.jaltenia.util.CertPrefs;
import com.gy.jaltenia.util.ContractUtils;
import com.gy.jaltenia.util.DateUtils;
import com.gy.jaltenia.util.DeviceEnvUtils;
import com.gy.jaltenia.util.FingerprintHelper;
import com.jaltenia.library.utils.LogUtils;
import com.gy.jaltenia.util.ShareUtil;
import com.gy.jaltenia.util.StringUtils;
import com.gy.jaltenia.util.TextFormatUtils;
import com.gy.jaltenia.util.TextUtil;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PopupMenu.ViewInitializer is served by onPopupViewCreated, which onHeaderRightTextClick passes
 * as a method reference when it builds the more-menu popup. PhoneCallListener is served by
 * callPhone, which routes through the CALL_PHONE permission check before dialing.
 */
public class ContractActivity extends BaseActivity implements PopupMenu.Callback, PopupMenu.ViewInitializer, PhoneCallListener {
    /**
     * The initializer runs while the activity is being constructed, so this always refers to the
     * activity itself; it is used as the Context for API helpers, intents and launchers.
     */
    private Context activityContext = this;
    protected ActivityCleaner contractApi = null;
    /**
     * When true, loadContract shows the progress dialog. When false, loadContract skips the dialog
     * once and sets the flag back to true. It is cleared before the fingerprint prompt and when
     * request 4099 returns OK, so the next load does not put a spinner over what the user is
     * doing.
     */
    private boolean refreshOnResume = true;
    /**
     * Lets onResume skip the legal-person check on the very first resume, while the contract is
     * still loading. From the second resume on, checkLegalPerson shows its toast if the loaded
     * contract fails the check.
     */
    private boolean firstResume = true;
    private NestedScrollView scrollView;
    private TextView statusView;
    private TextView categoryView;
    private EditText titleView;
    private TextView docTitleView;
    private TextView remindView;
    private TextView validTimeView;
    private TextView descView;
    private TextView rejectView;
    private TextView copyFromView;
    private TextView signFinishView;
    private LinearLayout statusLayout;
    private LinearLayout nextTodoLayout;
    private TextView draftView;
    private RelativeLayout buttonHolder;
    private Button leftButton, rightButton;
    private LinearLayout doubleButtonLayout;
    private ExpandGridView docGrid;
    private ImageView editImage;
    private ImageView privateToPublicImage;
    private EmptyView emptyView;
    private LinearLayout signatoryLayout;
    private LinearLayout docLayout;
    private LinearLayout copySendLayout;
    private TableLayout copySendTable;
    private TextView copySendNumView;
    private TextView viewCopySendView;

    private SharePopView sharePopView;
    private DocThumbAdapter docAdapter;
    private ArrayList<DocThumbUIItem> docItems;
    /**
     * Set from the INTENT_EXTRA extra inside the condition in initViews; every load, share,
     * next-to-do and delete request uses it.
     */
    private String contractId;
    /**
     * Tenant the contract should be viewed as, from INTENT_EXTRA_TENANT_ID; may be null, in which
     * case initData loads with the stored role unchanged.
     */
    private String tenantId;
    /**
     * Holds the number across the CALL_PHONE permission request, so onRequestPermissionsResult can
     * dial it once the user grants access.
     */
    private String callNumber;
    /**
     * Tenant id stored in CertPrefs, read at startup and again after switchRole succeeds. initData
     * compares it with tenantId, and loadNextActivity sends it with the next-to-do request.
     */
    private String currentRole;
    /**
     * Built by loadNextActivity for either the next contract or the next seal item. It stays null
     * until one is found, and tapping nextTodoLayout starts it and closes this screen.
     */
    private Intent  nextIntent;
    /**
     * Last successfully loaded contract. Each loadContract success replaces it wholesale;
     * copy-send and category-admin results then mutate it in place.
     */
    private Contract contract;
    /**
     * Signatory entry that belongs to the viewing tenant, set by bindSignatories. bindSignatories
     * does not clear it first, so a value from an earlier load stays if no signatory matches on a
     * later one.
     */
    private Signatory mySignatory;
    private ActionDialogHolder auditDialog;
    private ActionDialogHolder invalidDialog;
    private DatePickerDialog datePickerDialog;
    private ContractPostPoneDialogFragment postponeDialog;
    private ContractDetailCopySendDialog copySendDialog;
    private ContractStartAddCopySendDialog addCopySendDialog;
    private SignPwdPopDialogFragment signPwdDialog;
    private ContractActivity activity;
    /**
     * Rollback options from loadBackList, or null after a failed request. When null, the menu's
     * rollback entry does nothing and a reject click opens the plain reason dialog instead.
     */
    private ContractBackListEntity backListEntity;
    private SignPwdPopDialogFragment alderelSignDialog;
    /**
     * Raw JSON from INTENT_UKEY_DATA. Its contractSignBO object is parsed on each UKey password
     * submit and handed to AlderelSignManager.
     */
    private String ukeyData;
    /**
     * Guards the automatic UKey password dialog so that repeated successful loads open it at most
     * once per activity instance.
     */
    private boolean alderelSignShown = false;


    private ContractRepository contractRepository;
    private UserRepository userRepository;

    /**
     * Reads the intent extras and creates the repositories, API helpers and password dialogs.
     * These are only created when INTENT_EXTRA holds a non-empty contract id. Otherwise the
     * activity shows a toast and finishes, and none of the repositories exist. alderelSignDialog,
     * made with newInstance(5, false), serves the UKey password flow. signPwdDialog serves setting
     * or resetting the sign password.
     */
    @Override
    protected void initViews() {
        activityName = "ContractActivity";
        tenantId = getIntent().getStringExtra("INTENT_EXTRA_TENANT_ID");
        ukeyData=getIntent().getStringExtra("INTENT_UKEY_DATA");
        activity = this;
        if (getIntent() != null && !TextUtils.isEmpty(contractId = getIntent().getStringExtra("INTENT_EXTRA"))) {
            contractRepository = new ContractRepository(this, activityName);
            contractApi = new ActivityCleaner(activityContext);
            userApi = new ApiClient(this);
            userRepository = new UserRepository(this, activityName);
            currentRole = CertPrefs.getTenantId(MyApp.getContext());
            signPwdDialog = new SignPwdPopDialogFragment();
            alderelSignDialog = SignPwdPopDialogFragment.newInstance(5,false);
        } else {
            ToastUtils.show(R.string.contract_id_empty, Toast.LENGTH_LONG);
            finish();
        }
    }

    /**
     * Returns 0; the screen's layout resource is given by getExtraLayoutId instead.
     */
    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_contract;
    }

    /**
     * Looks up every view the screen binds later. docItems is handed to DocThumbAdapter by
     * reference, so bindDocuments can clear and refill the same list and then only needs
     * notifyDataSetChanged. The empty view is set up as a network-failure retry panel. The
     * header's right image becomes the more-menu trigger.
     */
    @Override
    protected void initListeners() {
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        titleView = (EditText) findViewById(R.id.tv_contract_title);
        editImage = (ImageView) findViewById(R.id.image_contract_edit);
        validTimeView = (TextView) findViewById(R.id.tv_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        descView = (TextView) findViewById(R.id.tv_des);
        copySendTable = (TableLayout) findViewById(R.id.table_copy_send_info);
        copyFromView = (TextView) findViewById(R.id.tv_contract_from_copy);
        signFinishView = (TextView) findViewById(R.id.tv_sign_finish_time);
        statusLayout = (LinearLayout) findViewById(R.id.ll_contract_status);
        statusView = (TextView) findViewById(R.id.tv_status);
        categoryView = (TextView) findViewById(R.id.tv_category);
        rejectView = (TextView) findViewById(R.id.tv_reject);
        docTitleView = (TextView) findViewById(R.id.tv_doc_title);
        remindView = (TextView) findViewById(R.id.tv_remind);
        signatoryLayout = (LinearLayout) findViewById(R.id.ll_signatory);
        copySendLayout = (LinearLayout) findViewById(R.id.ll_copy_send);
        copySendNumView = (TextView) findViewById(R.id.tv_copy_send_num);
        viewCopySendView = (TextView) findViewById(R.id.tv_view_copy_send);
        docLayout = (LinearLayout) findViewById(R.id.ll_doc);
        docGrid = (ExpandGridView) findViewById(R.id.gridView_doc);
        draftView = (TextView) findViewById(R.id.tv_draft);
        privateToPublicImage = (ImageView) findViewById(R.id.privatetopublic_image);
        buttonHolder = (RelativeLayout) findViewById(R.id.btn_holder_contract);
        doubleButtonLayout = (LinearLayout) findViewById(R.id.double_btn_holder_contract);
        leftButton = (Button) findViewById(R.id.double_left_btn_contract);
        rightButton = (Button) findViewById(R.id.double_right_btn_contract);
        nextTodoLayout = (LinearLayout) findViewById(R.id.next_wait_todo);
        emptyView = (EmptyView) findViewById(R.id.empty_contract);
        docItems = new ArrayList<>();
        docAdapter = new DocThumbAdapter(docItems);
        docGrid.setAdapter(docAdapter);
        emptyView.setEmptyContent(getString(R.string.retry_network_fail), getString(R.string.retry_click),
                R.drawable.icon_empty_network, true);
        sharePopView = SharePopView.newInstance(true);
        getHeader().setRightImageResource(R.drawable.icon_more_white);
        getHeader().setRightImageTintList(R.color.theme_blue);
        titleView.setTextIsSelectable(true);
        titleView.setSelectAllOnFocus(true);
    }

    /**
     * Attaches the click handlers. Both action buttons pass their current label to onActionClick,
     * so what a button does depends entirely on the text bindActionButtons last gave it.
     */
    @Override
    protected void initEvents() {
        privateToPublicImage.setOnClickListener(v -> ToastUtils.show(getString(R.string.privatetopublic_info)));
        // A document tap first runs the legal-person check. If the viewer must pass an auth step,
        // it only shows the tip. Otherwise it opens ContractSignActivity read-only at the tapped
        // document index without waiting for a result.
        docGrid.setOnItemClickListener((parent, view, position, id) -> {
            if (!checkLegalPerson()){
                return;
            }
            if (needsDirectAuth()) {
                showAuthTip();
            } else {
                openSignAt(position,false,false);
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        emptyView.setBtnEventOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads with the ids from the intent, not with any tenant chosen later.
                loadContract(contractId, tenantId);
            }
        });
        leftButton.setOnClickListener(v -> onActionClick(leftButton.getText().toString()));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = rightButton.getText().toString();
                onActionClick(text);
            }
        });
        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the full category name in a toast only when the label has at least 10
                // characters; a tap on a shorter label does nothing.
                if(categoryView.getText().length()>=10){
                    ToastUtils.show(contract.getCategoryName());
                }
            }
        });
        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditTitleDialog();
            }
        });
        sharePopView.setOnShareListener(new SharePopView.OnShareListener() {
            @Override
            public void onWechatShare() {
                shareContract(true);
            }

            @Override
            public void onCancel() {

            }
        });
        viewCopySendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCopySendDialog();
            }
        });
        // Only acts once loadNextActivity has built an intent. It starts the next item and
        // finishes this screen, so going back does not return here.
        nextTodoLayout.setOnClickListener(v -> {
            if(nextIntent != null){
                startActivity(nextIntent);
                finish();
            }
        });
        // Every submitted password goes to resetSignPwd, whatever type or source the dialog
        // reports. The same listener serves both the set prompt (status 4) and the reset prompt
        // (status 3).
        signPwdDialog.setPasswordSubmitListener(new SignPwdPopDialogFragment.PasswordSubmitListener() {
            @Override
            public void onPasswordSubmit(String password, int type, boolean fromPop) {
                resetSignPwd(password);
            }
        });
    }

    /**
     * Builds the more-menu popup from item_contract_pop. It anchors to the header's right image,
     * or to the whole header when that image is null. onPopupViewCreated decides which entries are
     * visible.
     */
    @Override
    public void onHeaderRightTextClick() {
        PopupMenu.create()
                .setLayout(R.layout.item_contract_pop)
                .setAnimationStyle(R.style.AnimDown)
                .setViewInitializer((PopupMenu.ViewInitializer)this::onPopupViewCreated)
                .setContext(this.activity)
                .show(getHeader().getRightImage() == null ? getHeader() : getHeader().getRightImage());
    }

    /**
     * When the intent names a tenant other than the stored role, switchRole runs first and loads
     * the contract in both its success and failure callbacks. Otherwise the contract loads at
     * once. A null tenantId always takes the direct path.
     */
    @Override
    protected void initData() {
        if (tenantId != null && !tenantId.equals(currentRole)) {
            switchRole(tenantId);
        } else {
            loadContract(contractId, tenantId);
        }
    }

    /**
     * The first resume is skipped because contract is not loaded yet and checkLegalPerson would
     * pass trivially. Later resumes, such as after returning from signing, repeat the check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!firstResume) {
            checkLegalPerson();
        }
        firstResume = false;
    }


    /**
     * Disposes both repositories, which hold every subscription this class registered through
     * addDisposable. Repositories are null when initViews finished early, hence the checks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contractRepository != null) {
            contractRepository.dispose();
        }

        if (userRepository != null) {
            userRepository.dispose();
        }
    }

    /**
     * Only RESULT_OK results are handled. Codes 2, 1, 3 and 4 match the startActivityForResult
     * calls for ContractSignActivity, SignatoryConfigActivity, ContractInvalidityActivity and
     * TemplateEditParamActivity in this class. 4097 and 4099 are handled here without a matching
     * call in this class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                Boolean hasDetail = data.getBooleanExtra("hasDetail", true);
                Boolean status = data.getBooleanExtra("status",false);
                // showTip 1 opens the set-password prompt and showTip 2 the reset prompt. These
                // run before the hasDetail check, so a prompt can be requested even when the
                // screen then finishes.
                int tip = data.getIntExtra("showTip",0);

                switch (tip){
                    case 1:
                        isLoginTopActivity();
                        break;
                    case 2:
                        showResetSignPwdDialog();
                        break;
                }
                // hasDetail defaults to true and status to false. A missing hasDetail extra keeps
                // the screen open, and a missing status extra sends no broadcast.
                if(!hasDetail){
                    finish();
                }else {
                    if(status){
                        sendContactChangedBroadcast();
                    }

                }
            } else if (requestCode == 1) {
                // Results from signatory configuration, invalidation and template parameter
                // editing all just broadcast the change.
                sendContactChangedBroadcast();
            } else if (requestCode == 3) {
                sendContactChangedBroadcast();
            } else if (requestCode == 4) {
                sendContactChangedBroadcast();
            }else if (requestCode== 4097){
                // Code 4097 asks PersonAuthLauncher for the outcome of a personal auth flow.
                openPersonAuthResult();
            }else if (requestCode== 4099){
                // The flag is cleared before the broadcast, so the next loadContract call skips
                // the spinner once.
                refreshOnResume = false;
                sendContactChangedBroadcast();
            }
        }
    }

    /**
     * On success it broadcasts the change and reloads the contract directly. A failed or
     * unfinished auth leaves the screen as it was.
     */
    private void openPersonAuthResult(){
        PersonAuthLauncher.with(activityContext).checkResult(new PersonAuthLauncher.PersonAuthCallback() {
            @Override
            public void onSuccess() {
                sendContactChangedBroadcast();
                loadContract(contractId,tenantId);

            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Offers to set a sign password. The positive button opens signPwdDialog with status 4, and
     * the submitted password reaches resetSignPwd through the listener attached in initEvents.
     */
    private void isLoginTopActivity(){
        LogUtils.d("dialog", "设置签署密码");
        CommonAlertDialogWithPic.newInstance(false, false, "设置签署密码","推荐设置签署密码，下次签署时可直接使用该密码完成签署")
                .setPositiveText("立即设置").setNegativeText("暂不设置").setMargin(CommonAlertDialogWithPic.dpToPx(50)).setOnPositiveClickListener(new CommonAlertDialogWithPic.OnPositiveClickListener() {
            @Override
            public void onPositiveClick(String id) {
                signPwdDialog.setStatus(4);
                signPwdDialog.show(getSupportFragmentManager(),activityName);
            }
        }).show(getSupportFragmentManager(), activityName);
    }

    /**
     * Same flow as the set prompt, but opens signPwdDialog with status 3 and is reached when
     * ContractSignActivity returns showTip 2.
     */
    private void showResetSignPwdDialog(){
        LogUtils.d("dialog", "重置签署密码");
        CommonAlertDialogWithPic.newInstance(false, false, "重置签署密码","为了下次您能顺利签署，请设置新的签署密码")
                .setPositiveText("立即设置").setNegativeText("暂不设置").setMargin(CommonAlertDialogWithPic.dpToPx(50)).setOnConfirmListener(id -> {
            signPwdDialog.setStatus(3);
            signPwdDialog.show(getSupportFragmentManager(),activityName);
        }).show(getSupportFragmentManager(), activityName);
    }

    /**
     * Sends the password through userApi with a non-cancelable progress dialog. The success toast
     * is picked from CertPrefs.hasSignPassword() before KEY_SIGNER_PWD is written, so the state
     * before this call decides between the reset and the create message. The password dialog is
     * dismissed only if it is still visible.
     */
    private void  resetSignPwd(String password){
        progressDialog.setCancelable(false);
        progressDialog.show();
        userApi.setSignPassword(activityName, password, new ApiCallback() {
            @Override
            public void onSuccess(Object obj, String msg) {
                ToastUtils.show(CertPrefs.hasSignPassword() ? R.string.reset_gesture_confim_correct : R.string.create_gesture_confirm_correct);
                CertPrefs.putBoolean("KEY_SIGNER_PWD",true);
                progressDialog.hide();
                if(signPwdDialog != null && signPwdDialog.isVisible()){
                    signPwdDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
                // A code of -1 shows the generic server-error string; any other code shows the
                // server's own message, which may be empty.
                if (code == -1) {
                    ToastUtils.show(activityContext.getString(R.string.error_server));
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * 绑定 合同状态
     */
    private void bindContractStatus() {
        // Fills the header part of the screen from contract, which loadContract must assign first.
        // An empty status returns before anything is bound, leaving the views from the previous
        // bind in place.
        String status = contract.getStatus();
        if (TextUtils.isEmpty(status)) {
            return;
        }
        //是否显示右上角更多菜单
        if (contract != null) {
            // The more menu is hidden only for RECALLED or DRAFT contracts that can neither have
            // their expiry changed nor be deleted. For example, a DRAFT with isDeleteable true
            // still shows the menu. The two status groups never overlap, so canSignContent only
            // matters for COMPLETE or INVALIDED, which already pass the first test.
            boolean canViewContent = TextUtils.equals(contract.getStatus(), "RECALLED") || TextUtils.equals(contract.getStatus(), "DRAFT");
            boolean canSignContent = (TextUtils.equals(contract.getStatus(), "COMPLETE")) || TextUtils.equals(contract.getStatus(), "INVALIDED");

            getHeader().setRightVisible(!canViewContent || canSignContent || contract.isExpireModifiable() || contract.isDeleteable());
        }
        // Subject, document count and status text are set on every bind. The edit pencil follows
        // isBaseModifyable.
        titleView.setText(buildSubjectText());
        docTitleView.setText(buildDocCountText());
        statusView.setText(contract.getStatusDesc());
        if (contract.isBaseModifyable()) {
            editImage.setVisibility(View.VISIBLE);
        } else {
            editImage.setVisibility(View.GONE);
        }
        // Copy-send contracts replace the status row with the copy-send table, which
        // bindCopySendInfo fills. That method relies on getContractCopySend() being non-null,
        // which hasCopySendInfo has just checked.
        if (hasCopySendInfo()) {
            statusLayout.setVisibility(View.GONE);
            copySendTable.setVisibility(View.VISIBLE);
            bindCopySendInfo();
        } else {
            statusLayout.setVisibility(View.VISIBLE);
            copySendTable.setVisibility(View.GONE);
        }
        // isSponsor becomes true if any signatory is flagged as sponsor, not only the viewer's own
        // entry.
        ArrayList<Signatory> all = contract.getSignatories();
        boolean privatePublic = false;
        boolean isSponsor = false;
        if (all != null && all.size() > 0) {
            for (int i = 0; i < all.size(); i++) {
                if(all.get(i).isSponsor()){
                    isSponsor = true;
                }
            }
        }
        // The private-to-public badge shows only for PRIVATE_PUBLIC contracts in which no
        // signatory is a sponsor. Tapping it shows an info toast set up in initEvents.
        if (TextUtils.equals(contract.getContractType(), "PRIVATE_PUBLIC")) {
            privatePublic = true;
        }
        if (privatePublic && !isSponsor) {
            privateToPublicImage.setVisibility(View.VISIBLE);
        } else {
            privateToPublicImage.setVisibility(View.GONE);
        }
        // A signatoryId of "0" counts the same as an empty one.
        boolean needSignatory = false;
        String signatoryId = contract.getSignatoryId();
        if (!TextUtils.isEmpty(signatoryId) && !signatoryId.equals("0")) {
            needSignatory = true;
        }
        String actStep = contract.getActStep();
        boolean isFilter = false;
        if (!TextUtils.isEmpty(actStep) && !TextUtils.isEmpty(contract.getStatus())) {
            isFilter = true;
        }
        boolean invisible = false;
        // The category label hides when the name is empty, or when a signatory id is set and
        // either the step is CONFIG_FLOW or the status is FILLING. For example, with step
        // CONFIG_FLOW and signatoryId "12" it hides, while signatoryId "0" keeps it visible.
        // isFilter guarantees actStep is non-null before equals is called.
        if (TextUtils.isEmpty(contract.getCategoryName()) || (isFilter && (actStep.equals(ActStepType.CONFIG_FLOW.name()) || status.equals("FILLING")) && needSignatory)) {
            invisible = true;
        }
        if (invisible) {
            categoryView.setVisibility(View.GONE);
        } else {
            categoryView.setVisibility(View.VISIBLE);
            categoryView.setText(contract.getCategoryName());
        }
        draftView.setText(buildDraftText());
        // Label colours: orange for REJECTED, RECALLED, EXPIRED and INVALIDED; blue for the
        // in-progress statuses listed; gray for DRAFT; green for anything else, including
        // COMPLETE.
        if ("REJECTED".equals(contract.getStatus()) || "RECALLED".equals(contract.getStatus())
                || "EXPIRED".equals(contract.getStatus()) || "INVALIDED".equals(contract.getStatus())) {
            statusView.setBackgroundResource(R.drawable.bg_label_orange);
            statusView.setTextColor(getResources().getColor(R.color.msg_point_color));
        } else if ("WAITING".equals(contract.getStatus()) || "REQUIRED".equals(contract.getStatus())
                || "SIGNING".equals(contract.getStatus()) || "CONFIG_FLOW".equals(contract.getStatus())
                || "AUDIT".equals(contract.getStatus()) || "AUDIT_SIGN".equals(contract.getStatus())
                || "CONFIG_FLOW".equals(contract.getStatus()) || "REGISTER".equals(contract.getStatus())
                || "FILLING".equals(contract.getStatus())) {
            statusView.setBackgroundResource(R.drawable.bg_label_blue);
            statusView.setTextColor(getResources().getColor(R.color.theme_blue));
        } else if ("DRAFT".equals(contract.getStatus())) {
            statusView.setBackgroundResource(R.drawable.bg_label_gray);
            statusView.setTextColor(getResources().getColor(R.color.text_second));
        } else {
            statusView.setBackgroundResource(R.drawable.bg_label_green);
            statusView.setTextColor(getResources().getColor(R.color.theme_green));
        }

        // Null comments and operator names become empty strings, so the recall text never shows
        // the word null.
        String comments = contract.getComments();
        String revokeOperatorName = contract.getRevokeOperatorName();
        if (comments == null) {
            comments = "";
        }
        if (revokeOperatorName == null) {
            revokeOperatorName = "";
        }
        // A recall always shows the operator. It appends the reason when comments exist, otherwise
        // the generic recall label. A rejection shows a reason line only when comments are
        // non-empty.
        if (status.equals("RECALLED")) {
            rejectView.setVisibility(View.VISIBLE);
            StringBuffer sb = new StringBuffer();
            sb.append(getString(R.string.contract_recalled_operator, revokeOperatorName));
            if (!TextUtils.isEmpty(comments)) {
                sb.append(" ");
                sb.append(getString(R.string.contract_recalled_reason, comments));
            } else {
                sb.append(" " + getString(R.string.contract_recall));
            }
            rejectView.setText(sb.toString());
        } else if (status.equals("REJECTED") && !TextUtils.isEmpty(comments)) {
            rejectView.setVisibility(View.VISIBLE);
            rejectView.setText(getString(R.string.contract_reject_reason, contract.getComments()));
        }
        // Completed contracts drop the validity line. Both branches show the end time only when it
        // is non-empty, converted from full date-time to date only.
        if ("COMPLETE".equals(status)) {
            validTimeView.setVisibility(View.GONE);
            endTimeView.setVisibility(TextUtils.isEmpty(contract.getEndTime()) ? View.GONE : View.VISIBLE);
            endTimeView.setText(getString(R.string.contract_label_end_time, DateUtils.convertFormat(contract.getEndTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")));
        } else {
            validTimeView.setVisibility(View.VISIBLE);
            validTimeView.setText(getString(R.string.contract_label_valid_time, contract.getExpireTime()));
            endTimeView.setVisibility(TextUtils.isEmpty(contract.getEndTime()) ? View.GONE : View.VISIBLE);
            endTimeView.setText(getString(R.string.contract_label_end_time, DateUtils.convertFormat(contract.getEndTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")));
        }
        // With no description the whole info block is hidden; otherwise only the text is set.
        if (TextUtils.isEmpty(contract.getDescription())) {
            findViewById(R.id.ll_info).setVisibility(View.GONE);
        } else {
            descView.setText(contract.getDescription());
        }
    }

    /**
     * Declared here but bound with the other views in initListeners.
     */
    private TextView endTimeView;

    /**
     * 绑定副本信息
     */
    private void bindCopySendInfo() {
        // Highlights the draftsman and creator names by finding them with indexOf. If either name
        // is null or absent from the formatted text, indexOf or setSpan throws, and the catch
        // falls back to the plain formatted text. The finish time comes from the copy-send
        // record's createTime as-is.
        String name = contract.getDraftsmanName();
        String creatorName = contract.getContractCopySend().creatorName;
        String format = getString(R.string.contract_draft_company_copy_send, name, creatorName == null ? "" : creatorName);
        try {
            int nameStart = format.indexOf(name);
            int creatorStart = format.indexOf(creatorName);
            SpannableString spannableString = new SpannableString(format);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_primary)), nameStart, nameStart + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_primary)), creatorStart, creatorStart + creatorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            copyFromView.setText(spannableString);
        } catch (Exception e) {
            copyFromView.setText(format);
        }
        signFinishView.setText(getString(R.string.contract_deatil_copy_send_finish_time, contract.getContractCopySend().createTime));
    }

    /**
     * 绑定 签署方数据
     */
    private void bindSignatories() {
        // Rebuilds the signatory list from scratch, one SignatoryStreamView per signatory.
        // getSignatories() must be non-null, since size() is called without a check.
        List<Signatory> signatories = contract.getSignatories();
        signatoryLayout.removeAllViews();
        int signatoryCount = signatories.size();
        boolean privatePublic = TextUtils.equals(contract.getContractType(), "PRIVATE_PUBLIC");
        for (int i = 0; i < signatoryCount; i++) {
            // The viewer's signatory is the one whose tenant id equals the contract's tenant id. A
            // personal signatory without a tenant id matches instead when its recipient id equals
            // that tenant id. With several matches, the last one wins.
            final Signatory signatory = signatories.get(i);
            //设置自己的了签署方
            if(TextUtils.equals(contract.getTenantId(),signatory.getTenantId())){
                mySignatory = signatory;
            }else if(TextUtils.isEmpty(signatory.getTenantId()) &&
                    TextUtils.equals(contract.getTenantId(), signatory.getRecipientId())){
                //找到个人签约方
                mySignatory = signatory;
            }
            final SignatoryStreamView signatoryView = new SignatoryStreamView(getApplicationContext());
            // Every row but the last gets a divider; for 3 signatories, rows 0 and 1 show one.
            signatoryView.setDividerVisibility(i == (signatoryCount - 1) ? View.GONE : View.VISIBLE);
            signatoryView.setShowIcon(true);
            signatoryView.setMoreIconVisibility(View.GONE);
            signatoryView.setWaitingText(getString(R.string.contract_waiting_sign), R.color.text_second);
            signatoryView.setTitle(buildTitleText(signatory));
            signatoryView.setSignTime(TextUtils.isEmpty(signatory.getOperateTime()) ? "" : buildSignTimeText(signatory));

            // For a company signatory that is not the viewer, the sponsor also sees the
            // recipient's name and contact.
            if (!signatory.isPresent() && contract.isSponsor() && TextUtils.equals(signatory.getType(), "COMPANY")) {
                signatoryView.setRecipient(getString(R.string.contract_recipient, signatory.getRecipientName(), signatory.getContact()));
            }

            signatoryView.setNoReceiver(TextUtils.equals(signatory.getType(), "C_NO_RECEIVER") || TextUtils.equals(signatory.getType(), "P_NO_RECEIVER"));
            signatoryView.setStatus(signatory.getStatusDesc(), signatory.getStatus());
            // In PRIVATE_PUBLIC contracts the sponsor row gets the private-to-public view and no
            // status icon. In other contracts every row gets the status icon from getStatusIcon.
            if (!privatePublic) {
                signatoryView.setStatusIcon(getStatusIcon(signatory.getTenantStatus(), signatory.getType()));
            } else if (!signatory.isSponsor()) {
                signatoryView.setStatusIcon(getStatusIcon(signatory.getTenantStatus(), signatory.getType()));
            }
            if (privatePublic && signatory.isSponsor()) {
                signatoryView.setPtoPView(true);
            } else {
                signatoryView.setPtoPView(false);
            }
            // Company signatories use the company avatar URL and all other types the personal one,
            // both keyed by tenant id.
            signatoryView.setIconUri(TextUtils.equals(signatory.getType(), "COMPANY") ? AvatarUrlUtils.companyAvatarUrl(signatory.getTenantId()) : AvatarUrlUtils.personalAvatarUrl(signatory.getTenantId()));
            // Rows for other parties: the sponsor may send reminders. Only INVALID_REJECT stream
            // nodes are listed, and attachments are shown with the false flag.
            if (!signatory.isPresent()) {
                // Reminder actions appear only when the viewer's contract is the sponsor and the
                // row is still SIGNING or PREPARING. Each action repeats the legal-person check at
                // tap time.
                if (contract.isSponsor() && (SignatoryStatusType.SIGNING == signatory.getStatus() || SignatoryStatusType.PREPARING == signatory.getStatus())) {
                    signatoryView.setNoticeListener(signatory, new SignatoryStreamView.NoticeListener() {
                        @Override
                        public void onWechatNotice() {
                            if (!checkLegalPerson()) {
                                return;
                            }
                            shareContractTo(false, signatory.getContact());
                        }

                        @Override
                        public void onSmsNotice(String id) {
                            if (!checkLegalPerson()) {
                                return;
                            }
                            sendSms(id);
                        }
                    });
                }
                //防止空指针报错
                if(signatory.getStreams() != null){
                    // Only invalidation-rejection nodes are kept here. If none exist, setStreams
                    // is not called and the row shows no stream list.
                    ArrayList<StreamNodeItem> thumbInfos = new ArrayList<>();
                    for (int j = 0; j < signatory.getStreams().size(); j++) {
                        Stream stream = signatory.getStreams().get(j);
                        if(TextUtils.equals(stream.getOperateType() , "INVALID_REJECT")){
                            thumbInfos.add(buildStreamItem(stream, j, signatory.getStatus() , signatory));
                        }
                    }
                    if(thumbInfos != null && thumbInfos.size() > 0){
                        signatoryView.setStreams(thumbInfos);
                    }
                }
                // Attachments are hidden while the contract is FILLING at the FILL step with a
                // real signatory id (not empty, not "0"); in every other case they are shown.
                if (signatory.getAttachments() != null && signatory.getAttachments().size() > 0) {
                    //验证合同附件框是否显示的条件
                    boolean isShow = true;
                    if (contract != null) {
                        String actStep = contract.getActStep();
                        boolean isFilling = TextUtils.equals("FILLING", contract.getStatus());
                        boolean isFillStep = actStep != null && ActStepType.FILL.name().equals(actStep);
                        boolean hasSignatoryId = false;
                        String signatoryId = contract.getSignatoryId();
                        if (!TextUtils.isEmpty(signatoryId) && !signatoryId.equals("0")) {
                            hasSignatoryId = true;
                        }
                        if (isFilling && isFillStep && hasSignatoryId) {
                            isShow = false;
                        }
                    }
                    if (isShow) {
                        signatoryView.showAttachments(contract, signatory, false);
                    }
                }
            } else {
                // A pending pre-action on the viewer's own row replaces the stream list with a
                // single call to action: real-name auth, company auth or join company.
                if (signatory.getPreAction() != null) {
                    switch (signatory.getPreAction()) {
                        case REALNAME:
                            // The real-name button is left out while the contract is INVALIDING.
                            if (signatory.isPresent() && !contract.getStatus().equals("INVALIDING")) {
                                final String userAuthType = signatory.getUserAuthType();
                                signatoryView.setRealNameListener(userAuthType, new SignatoryStreamView.RealNameListener() {
                                    @Override
                                    public void onRealName() {
                                        startPersonAuth(userAuthType);
                                    }
                                });
                            }
                            break;
                        case APPLY:
                            // Admins, or tenants still unregistered, get create or authenticate
                            // company actions. Anyone else only sees a message naming the admin to
                            // contact.
                            if (contract.isAdmin() || signatory.getTenantStatus() == RoleStatusType.UNREGISTERED) {
                                signatoryView.setCompanyAuthListener(signatory, new SignatoryStreamView.CompanyAuthListener() {
                                    @Override
                                    public void onCreateCompany() {
                                        openCompanyAuth();
                                    }

                                    @Override
                                    public void onAuthCompany(final String tenantId) {
                                        startCompanyAuth(tenantId);
                                    }
                                });
                            } else {
                                signatoryView.setupMessageView(getString(R.string.contract_auth_contact_admin, signatory.getAdminName()));
                            }
                            break;
                        case JOIN:
                            signatoryView.setJoinCompanyListener(signatory, new SignatoryStreamView.JoinCompanyListener() {
                                @Override
                                public void onJoin(Signatory signatory) {
                                    requestJoinCompany(signatory);
                                }
                            });
                            break;
                        default:
                            break;
                    }
                } else {
                    // Without a pre-action, every stream node of the viewer's row is built,
                    // numbered by position.
                    if (signatory.getStreams() != null) {
                        ArrayList<StreamNodeItem> thumbInfos = new ArrayList<>();
                        for (int j = 0; j < signatory.getStreams().size(); j++) {
                            Stream stream = signatory.getStreams().get(j);
                            thumbInfos.add(buildStreamItem(stream, j, signatory.getStatus() , signatory));
                        }
                        // The built nodes are shown for the sponsor always. Others see them unless
                        // the contract is FILLING, or is REQUIRED at the CONFIG_FLOW step.
                        if (signatory.isSponsor() || (!TextUtils.equals(contract.getStatus(), "FILLING") && (!TextUtils.equals(contract.getStatus(), "REQUIRED") || !TextUtils.equals(contract.getActStep(), "CONFIG_FLOW")))) {
                            signatoryView.setStreams(thumbInfos);
                        }
                    }
                }
                // Same visibility rule as for other parties' attachments, but passes true to
                // showAttachments for the viewer's own row.
                if (signatory.getAttachments() != null && signatory.getAttachments().size() > 0) {
                    //验证合同附件框是否显示的条件
                    boolean isShow = true;
                    if (contract != null) {
                        String actStep = contract.getActStep();
                        boolean isFilling = TextUtils.equals("FILLING", contract.getStatus());
                        boolean isFillStep = actStep != null && ActStepType.FILL.name().equals(actStep);
                        boolean hasSignatoryId = false;
                        String signatoryId = contract.getSignatoryId();
                        if (!TextUtils.isEmpty(signatoryId) && !signatoryId.equals("0")) {
                            hasSignatoryId = true;
                        }
                        if (isFilling && isFillStep && hasSignatoryId) {
                            isShow = false;
                        }
                    }
                    if (isShow) {
                        signatoryView.showAttachments(contract, signatory, true);
                    }
                }
            }
            signatoryLayout.addView(signatoryView);
        }
    }

    /**
     * 绑定 文档数据
     */
    private void bindDocuments() {
        // Rebuilds docItems in place so the adapter sees the new list. With no documents, the
        // whole document block is hidden and the adapter is not notified.
        List<Document> all = contract.getDocuments();
        List<Document> documentList = all;
        docItems.clear();
        if (documentList != null && documentList.size() > 0) {
            for (Document ad : documentList) {
                ArrayList<DocPageSurface> list = new ArrayList<>();

                DocThumbUIItem thumbInfo = new DocThumbUIItem();
                // The thumbnail is always page 1 of the document.
                thumbInfo.setThumbUrl(Uri.parse(AvatarUrlUtils.docThumbUrl(ad.getId(), 1)));
                thumbInfo.setDocName(ad.getTitle());
                thumbInfo.setDocId(ad.getId());
                thumbInfo.setAuthorityType(ad.getAuthorityType());
                thumbInfo.setDocumentType(ad.getDocumentType());

                ArrayList<DocImg> docs = ad.getDocimgs();
                // Page URLs are 1-based: the page at index 0 maps to page 1. getDocimgs() must be
                // non-null, and width and height must be numeric strings, or Integer.valueOf
                // throws NumberFormatException.
                for (int i = 0; i < docs.size(); i++) {
                    DocPageSurface pageSurface = new DocPageSurface();
                    pageSurface.setImgUrl(AvatarUrlUtils.docPageUrl(ad.getId(), i + 1));
                    pageSurface.setWidth(Integer.valueOf(docs.get(i).getWidth()));
                    pageSurface.setHeight(Integer.valueOf(docs.get(i).getHeight()));
                    list.add(pageSurface);
                }
                thumbInfo.setDocPageList(list);
                docItems.add(thumbInfo);
            }
            docAdapter.setContract(contract);
            docAdapter.notifyDataSetChanged();
        } else {
            docLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Focusability follows visibility, so a hidden empty view cannot take focus from the scroll
     * content.
     */
    private void setEmptyVisible(boolean visible) {
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setFocusable(true);
        } else {
            emptyView.setVisibility(View.GONE);
            emptyView.setFocusable(false);
        }
    }



    /**
     * 流转构造 节点数据
     *
     * @param stream    流转记录
     * @param idx       角标
     * @param status    签署方状态
     * @param signatory 签署方
     * @return 节点数据
     */
    private StreamNodeItem buildStreamItem(Stream stream, int idx, SignatoryStatusType status, Signatory signatory) {
        // Turns one stream record into a node: circle type, index text, link visibility and the
        // clickable text. linkVisibility is -1 for waiting nodes, 0 for in-progress ones and 1 for
        // finished or rejected ones.
        String text = "";
        NumCircleView.Type type = null;
        int iconVisibility = 0;
        int linkVisibility = 1;

        String operateType = stream.getOperateType();
        // A record with no operate type is a step not reached yet. It shows a numbered waiting
        // circle; the third record (idx 2) shows "3".
        if (TextUtils.isEmpty(operateType)) {
            text = String.valueOf(idx + 1);
            type = NumCircleView.Type.wait;
            linkVisibility = iconVisibility = -1;
        } else {
            if (TextUtils.equals("SEND", operateType)) {
                type = NumCircleView.Type.done;
            } else if (TextUtils.equals("SIGN", operateType)) {
                type = NumCircleView.Type.done;
            } else if (TextUtils.equals("AUTO_SIGN", operateType)) {
                type = NumCircleView.Type.done;
            } else if (TextUtils.equals("CONFIG_FLOW", operateType)) {//配置流程
                type = NumCircleView.Type.done;
            } else if (TextUtils.equals("AUDIT", operateType)) {
                type = NumCircleView.Type.done;
            } else if (TextUtils.equals("INVALID_COMPLETE", operateType)) {//作废通过
                type = NumCircleView.Type.done;
            } else if (TextUtils.equals("INVALID_REJECT", operateType)) {//作废拒绝
                type = NumCircleView.Type.done;
            } else if (TextUtils.equals("INVALID_REJECT", operateType)) {
                type = NumCircleView.Type.done;
            } else if (TextUtils.equals("REJECT", operateType)) {
                type = NumCircleView.Type.reject;
            } else if (TextUtils.equals("RECALL", operateType)) {
                type = NumCircleView.Type.reject;
            } else if (TextUtils.equals("INVALID_REJECT", operateType)) {
                type = NumCircleView.Type.reject;
            } else {
                // Any other operate type counts as in progress with its number. The exception is a
                // signatory already SIGNED whose step is INVALID_SEAL or INVALID_PERSON, which
                // gets a reject circle and no number.
                if (SignatoryStatusType.SIGNED == status) {
                    if(TextUtils.equals(stream.getActStep(), "INVALID_SEAL") || TextUtils.equals(stream.getActStep(), "INVALID_PERSON")){
                        //作废拒绝
                        type = NumCircleView.Type.reject;
                    }else {
                        text = String.valueOf(idx + 1);
                        type = NumCircleView.Type.ing;
                        linkVisibility = 0;
                    }
                } else {
                    text = String.valueOf(idx + 1);
                    type = NumCircleView.Type.ing;
                    linkVisibility = 0;
                }
            }
        }
        StreamNodeItem thumbInfo = new StreamNodeItem();
        thumbInfo.setIndexText(text);
        thumbInfo.setCircleType(type);

        if((TextUtils.equals("AUDIT_SIGN", stream.getActStep()) || TextUtils.equals("AUDIT", stream.getActStep())) && !TextUtils.isEmpty(stream.getStepDesc())){
            thumbInfo.setStepDesc(stream.getStepDesc());
        }
        thumbInfo.setStepDesc(stream.getStepDesc());
        // buildStreamText returns "" for empty operate types and a formatted String otherwise, so
        // the cast to String for span building holds.
        CharSequence charSequence = buildStreamText(stream, status , signatory);
        thumbInfo.setStreamText(charSequence);
        thumbInfo.setStreamSpan(buildStreamSpan(stream, (String) charSequence, signatory));
        thumbInfo.setLinkVisibility(linkVisibility);
        return thumbInfo;
    }

    /**
     *  配置 点击事件
     * @param stream
     * @param streamText
     * @return
     */
    private SpannableString buildStreamSpan(Stream stream, String streamText, Signatory signatory) {
        // Makes each operator name in the stream text clickable. It returns the text unstyled when
        // there are no user details or the text is empty.
        SpannableString spanText = new SpannableString(streamText);
        if (stream == null || stream.getUserDetails() == null || stream.getUserDetails().size() == 0) {
            return spanText;
        }
        if (TextUtils.isEmpty(streamText)) {
            return spanText;
        }
        try {
            ArrayList<StreamUserDetail> userNameList = stream.getUserDetails();
            for (int i = 0; i < userNameList.size(); i++) {
                StreamUserDetail streamUserDetail = userNameList.get(i);
                // The loop stops, rather than skips, at the first null detail or at a name missing
                // from the text. Later names then stay plain.
                if(streamUserDetail == null){
                    break;
                }
                if(!streamText.contains(streamUserDetail.getUserName())){
                    break;
                }
                // Spans are placed by cumulative search, so repeated names map to successive
                // occurrences. Any exception is printed, and the spans set so far are kept.
                int start = findUserNameEnd(i, streamText, userNameList) - userNameList.get(i).getUserName().length();
                int end = findUserNameEnd(i, streamText, userNameList);
                spanText.setSpan(new UserNameClickSpan(this,
                        stream,
                        streamUserDetail.getUserId(),
                        signatory.getTenantId(),
                        getSupportFragmentManager(),
                        this), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spanText;
    }

    /**
     * Returns the end index of the i-th name, searching from the end of the (i-1)-th name; i of -1
     * returns 0 as the start. For text "AB、CD waiting" with names AB and CD: i=0 finds AB at 0 and
     * returns 2; i=1 searches from 2, finds CD at 3 and returns 5. A name not found makes indexOf
     * return -1, so the end becomes length - 1.
     */
    private int findUserNameEnd(int i, String streamText, ArrayList<StreamUserDetail> names) {
        if (i < 0) {
            return 0;
        }
        int last = findUserNameEnd(i - 1, streamText, names);
        return streamText.indexOf(names.get(i).getUserName(), last) + names.get(i).getUserName().length();
    }

    /**
     * 构造 标题
     *
     * @param signatory
     * @return
     */
    private CharSequence buildTitleText(Signatory signatory) {
        // Personal signatories show name plus masked contact, with the contact part gray and
        // small. The span starts at the name's length, so format_s_s is expected to begin with the
        // name. For a name "AB", the span runs from index 2 to the end. Other types return the
        // plain tenant name, or "" for null.
        String originalText = TextFormatUtils.nullToEmpty(signatory.getTenantName());
        int length = originalText.length();
        if (TextUtils.equals("PERSONAL", signatory.getType())) {
            String text = getString(R.string.format_s_s, signatory.getTenantName(), TextUtil.maskContact(signatory.getContact()));
            SpannableString span = new SpannableString(text);
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_second)), length, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // AbsoluteSizeSpan's one-argument constructor takes pixels, so 11 is multiplied by
            // DeviceConstants.DP.
            span.setSpan(new AbsoluteSizeSpan(11 * DeviceConstants.DP), length, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        } else {
            return originalText;
        }
    }

    /**
     * Returns "" when no operation is recorded; bindSignatories already uses "" when the operate
     * time is empty.
     */
    private CharSequence buildSignTimeText(Signatory signatory) {
        if (TextUtils.isEmpty(signatory.getOperation())) {
            return "";
        }
        return getString(R.string.contract_operate_time, signatory.getOperateTime(), signatory.getOperation());
    }

    /**
     * Builds the line under a stream node. Operator names come from the user details, falling back
     * to the stream's single user name. Null name, time and step become "".
     */
    private CharSequence buildStreamText(Stream stream, SignatoryStatusType status, Signatory signatory) {
        String operateUserName = joinUserNames(stream);
        if (TextUtils.isEmpty(operateUserName)) {
            operateUserName = stream.getUserName();
        }
        String timeText = stream.getCreateTime();
        String actStep = stream.getActStep();
        if (operateUserName == null) {
            operateUserName = "";
        }
        if (timeText == null) {
            timeText = "";
        }
        if (actStep == null) {
            actStep = "";
        }
        String formatString = null;

        String operateType = stream.getOperateType();
        // Matches buildStreamItem: a record with no operate type is a waiting node with no text.
        if (TextUtils.isEmpty(operateType)) {
            return "";
        }
        // A READ record means the step is still waiting on these operators. The step picks the
        // wait text for configuration, audit or signing. Signing with no names uses the
        // location_type_legal string instead.
        if (operateType.equals("READ")) {
            if (actStep.equals("CONFIG_FLOW")) {
                formatString = getString(R.string.contract_stream_wait_config, operateUserName);
            } else if (actStep.equals("AUDIT")) {
                formatString = getString(R.string.contract_stream_wait_audit, operateUserName);
            } else {
                formatString = getString(R.string.contract_stream_wait_sign, TextUtils.isEmpty(operateUserName) ? getString(R.string.location_type_legal) : operateUserName);
            }
            // A SIGNED signatory's INVALID_SEAL or INVALID_PERSON step replaces the wait text with
            // the expired string.
            if(SignatoryStatusType.SIGNED == status){
                if(TextUtils.equals(stream.getActStep(), "INVALID_SEAL") || TextUtils.equals(stream.getActStep(), "INVALID_PERSON")){
                    formatString = getString(R.string.expired);
                }
            }
        } else {
            // Finished actions are formatted by StreamTextFormatter. Whether the signatory is the
            // viewer is passed through.
            formatString = StreamTextFormatter.format(this, operateType, operateUserName, timeText, signatory.isPresent());
            // For audit steps that were not rejected or recalled, only the first task's comments
            // are appended, on a new line.
            if (actStep.equals("AUDIT") && !operateType.equals("REJECT") && !operateType.equals("RECALL")) {
                boolean isShow = false;
                ArrayList<TaskData> datas = stream.getTaskDatas();
                if(datas != null && datas.size() > 0 && !TextUtils.isEmpty(datas.get(0).getComments())){
                    isShow = true;
                }
                if(isShow){
                    formatString = formatString + "\n" + getString(R.string.seal_use_auth_comment, datas.get(0).getComments());
                }
            }
            //作废拒绝
            if(operateType.equals("INVALID_REJECT") && contract.getInvalids() != null && contract.getInvalids().size() > 0
                    && contract.getInvalids().get(0).getRejectReason() != null
                    && !TextUtils.equals(contract.getInvalids().get(0).getRejectReason(), "")){
                // The reject reason comes from the contract's first invalidation record, not from
                // this stream, and is appended on a new line only when it is non-empty.
                formatString = formatString + "\n" + getString(R.string.contract_reject_info , contract.getInvalids().get(0).getRejectReason());
            }
        }
        return formatString;
    }

    /**
     * Joins names with "、" and puts the contract_detail_or string before the last one. For X, Y, Z
     * it gives X、Y + or + Z; for X, Y it gives X + or + Y; one name is returned alone. No details
     * gives "".
     */
    private String joinUserNames(Stream stream) {
        if (stream == null || stream.getUserDetails() == null) {
            return "";
        }
        ArrayList<StreamUserDetail> userNameList = stream.getUserDetails();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < userNameList.size(); i++) {
            stringBuilder.append(userNameList.get(i).getUserName());
            if (i == userNameList.size() - 2) {
                stringBuilder.append(getString(R.string.contract_detail_or));
            } else if (i != userNameList.size() - 1) {
                stringBuilder.append("、");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Appends the serial-number label in gray at 11dp after the subject. For a 5-character subject
     * the span runs from index 5 to the end. An empty serial number returns the subject unchanged.
     */
    private CharSequence buildSubjectText() {
        String subject = contract.getSubject();
        String sn = contract.getSn();
        if (TextUtils.isEmpty(sn)) return subject;

        boolean withCopySendInfo = hasCopySendInfo();
        // Contracts with copy-send info show the subject without the serial number.
        if (withCopySendInfo) {
            return subject;
        }

        int length = subject.length();
        subject += getString(R.string.contract_label_sn, sn);
        SpannableString span = new SpannableString(subject);

        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_second)), length, subject.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(11 * DeviceConstants.DP), length, subject.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 文档构造
     *
     * @return
     */
    private CharSequence buildDocCountText() {
        // Appends the document count in brackets, styled gray and small: with 3 documents the
        // label ends in "[3]". getDocuments() must be non-null here.
        String doc = getString(R.string.contract_doc);
        int length = doc.length();
        doc += "[" + contract.getDocuments().size() + "]";
        SpannableString span = new SpannableString(doc);

        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_second)), length, doc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(11 * DeviceConstants.DP), length, doc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 草稿构造
     *
     * @return
     */
    private CharSequence buildDraftText() {
        // When the draftsman is also the creator, only the draftsman's name is highlighted in the
        // personal format. Otherwise the company format is used and both the draftsman and the
        // creator company are highlighted. A null or missing name makes indexOf or setSpan throw,
        // and the unstyled text is returned.
        if (contract.getDraftsmanId() != null && contract.getDraftsmanId().equals(contract.getCreatorId())) {
            String name = contract.getDraftsmanName();
            String format = getString(R.string.contract_draft_personal_format, name);
            try {
                int nameStart = format.indexOf(name);
                SpannableString spannableString = new SpannableString(format);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_primary)), nameStart, nameStart + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannableString;
            } catch (Exception e) {
                return format;
            }
        } else {
            String name = contract.getDraftsmanName();
            String company = contract.getCreatorName();
            String format = getString(R.string.contract_draft_company_format, name, company);
            try {
                int nameStart = format.indexOf(name);
                int companyStart = format.indexOf(company);
                SpannableString spannableString = new SpannableString(format);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_primary)), nameStart, nameStart + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_primary)), companyStart, companyStart + company.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannableString;
            } catch (Exception e) {
                return format;
            }
        }
    }

    /**
     * Returns 0 for a null status and for any status not listed. UNREGISTERED uses a separate icon
     * only for PERSONAL signatories.
     */
    private int getStatusIcon(RoleStatusType tenantStatus, String type) {
        if (tenantStatus == null) {
            return 0;
        }
        int drawable = R.drawable.icon_contract_approve_no;
        switch (tenantStatus) {
            case UNREGISTERED:
                drawable = TextUtils.equals("PERSONAL", type) ? R.drawable.icon_contract_approve_no_register : R.drawable.icon_contract_approve_no;
                break;
            case REGISTERED:
                drawable = R.drawable.icon_contract_not_real_name;
                break;
            case REALNAMED:
                drawable = R.drawable.icon_contract_real_name;
                break;
            case BASIC:
                drawable = R.drawable.icon_contract_approve_no;
                break;
            case FULL:
                drawable = R.drawable.icon_contract_auth;
                break;
            default:
                drawable = 0;
                break;
        }
        return drawable;
    }

    /**
     * Reloads with the ids from the intent.
     */
    @Override
    public void onContactChanged() {
        loadContract(contractId, tenantId);
    }

    /**
     * Broadcasts first so other screens learn of the change, then reloads this contract.
     */
    @Override
    public void onRealNameChanged(User user) {
        sendContactChangedBroadcast();
        loadContract(contractId, tenantId);
    }

    /**
     * Only type 3 leads to the fingerprint-sign prompt; other types are ignored here.
     */
    @Override
    protected void onFingerSignOpened(int type) {
        switch (type) {
            case 3:
                showFingerSignNotice();
                break;
        }
    }

    /**
     * 弹框确认，指纹签署
     */
    private void showFingerSignNotice() {

        // Records that the user has been asked, suppresses the next load spinner and closes the
        // progress dialog. The choice dialog opens after 1000 ms through postDelayed on
        // signatoryLayout. Open registers fingerprint signing under a new key from
        // StringUtils.createKey(); ignore turns the feature off.
        LogUtils.d("dialog", "指纹");

        CertPrefs.setFingerSignAsked(true);
        refreshOnResume = false;
        progressDialog.dismiss();
        signatoryLayout.postDelayed(() -> new ThemeDialogFragment.Builder()
                .setTitle(getString(R.string.contract_finger_sign_notice_title))
                .setMessage(getString(R.string.contract_finger_sign_notice1))
                .setLeftButton(getString(R.string.open), () -> openFingerSign(StringUtils.createKey()))
                .setRightButton(getString(R.string.ignore), () -> {
                    ToastUtils.show(getString(R.string.tips_ignore_open_finger_sign));
                    CertPrefs.setFingerSignEnabled(false);
                }).setCancelable(false).build().show(getSupportFragmentManager(), getClass().getName()), 1000L);
    }

    /**
     * A verify result is stored as the enabled flag, whether it succeeds or fails. Errors with an
     * empty message are ignored. Others are shown, with the progress dialog hidden, on the UI
     * thread through runOnUiThread.
     */
    private void openFingerSign(String tenant) {
        FingerprintHelper.getInstance(this).register(tenant, new FingerprintHelper.PasswordVerifyListener() {
            @Override
            public void onVerified(boolean success) {
                CertPrefs.setFingerSignEnabled(success);
                progressDialog.hide();
            }

            @Override
            public void onError(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    runOnUiThread(() -> {
                        ToastUtils.show(msg);
                        progressDialog.hide();
                    });
                }
            }
        });
    }

    /**
     * The progress dialog is cancelable while loading. The next to-do request is sent before the
     * contract request, and the two run independently.
     */
    private void loadContract(String contractId, String tenantId) {
        progressDialog.setMessage(getString(R.string.contract_msg_refresh));
        progressDialog.setCancelable(true);
        // 加载数据完成前可关闭
        if(refreshOnResume) {
            progressDialog.show();
        }else {
            refreshOnResume = true;
        }
        loadNextActivity();

        Disposable disposable = contractRepository.loadContract(contractId, tenantId).subscribe(new Consumer<Contract>() {
            @Override
            public void accept(Contract contract) throws Exception {
                // The contract field is assigned before any bind call, since every bind method
                // reads the field rather than the parameter.
                ContractActivity.this.contract = contract;
                // The legal-person toast is shown only while this screen is in the foreground.
                if(ActivityUtils.isForeground(ContractActivity.this)){
                    checkLegalPerson();
                }
                invalidateOptionsMenu();
                bindContractStatus();
                bindSignatories();
                // Category-admin and copy-send loading both end in refreshCopySendVisibility,
                // which reads mySignatory. So they must follow bindSignatories, which sets it.
                loadCategoryAdmin();
                loadCopySends();
                bindDocuments();
                docGrid.setFocusable(false);
                scrollView.fullScroll(View.FOCUS_UP);
                scrollView.setVisibility(View.VISIBLE);
                // The action buttons are bound only when the rollback list request returns, in
                // either callback. buttonHolder becomes visible there, not here.
                loadBackList();
                progressDialog.hide();
                bindRemindText();
                setEmptyVisible(false);
                // Runs on every successful load. The UKey dialog still opens automatically only
                // once.
                initAlderelSign();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                progressDialog.hide();
                // An error whose message equals the no-permission text closes the screen through a
                // dialog. Any other error shows its message and the retry panel.
                if(TextUtils.equals(getString(R.string.no_permition_contract_detail), e.getMessage())){
                    showNoPermissionDialog();
                }else {
                    ToastUtils.show(e.getMessage());
                    setEmptyVisible(true);
                }
            }
        });
        contractRepository.addDisposable(disposable);
    }

    /**
     * A contract with no category is marked not-admin at once. A failed check is also treated as
     * not-admin. Every path then refreshes copy-send visibility.
     */
    private void loadCategoryAdmin() {
        if (TextUtils.isEmpty(contract.getCategoryId())) {
            contract.setCategoryAdmin(false);
            refreshCopySendVisibility();
            return;
        }
        Disposable disposable = contractRepository.checkCategoryAdmin(contract.getCategoryId()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isAdmin) throws Exception {
                contract.setCategoryAdmin(isAdmin);
                refreshCopySendVisibility();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                contract.setCategoryAdmin(false);
                refreshCopySendVisibility();
            }
        });
        contractRepository.addDisposable(disposable);
    }

    /**
     * True when the contract itself was created from a copy-send. Such contracts hide the serial
     * number, the status row and the copy-send section.
     */
    private boolean hasCopySendInfo() {
        return contract != null && contract.getContractCopySend() != null;
    }

    /**
     * Stores the fetched copy-send list on the contract and updates the count label. An empty,
     * null or failed result stores an empty list and shows 0. An open copy-send dialog is
     * refreshed with the new list.
     */
    private void loadCopySends() {
        Disposable disposable = contractRepository.loadCopySends(contractId).subscribe(new Consumer<ArrayList<ContractCopySendBean>>() {
            @Override
            public void accept(ArrayList<ContractCopySendBean> list) throws Exception {
                if (contract != null && list != null && list.size() > 0) {
                    contract.setCopySends(list);
                    copySendNumView.setText(String.format(getString(R.string.contract_deatil_copy_send_num), list.size() + ""));
                } else {
                    contract.setCopySends(new ArrayList<ContractCopySendBean>());
                    copySendNumView.setText(String.format(getString(R.string.contract_deatil_copy_send_num), "0"));
                }
                if (copySendDialog != null) {
                    copySendDialog.updateCopySends(contract.getCopySends());
                }
                refreshCopySendVisibility();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                LogUtils.e(activityName, e.getMessage());
                contract.setCopySends(new ArrayList<ContractCopySendBean>());
                copySendNumView.setText(String.format(getString(R.string.contract_deatil_copy_send_num), "0"));
                refreshCopySendVisibility();
            }
        });
        contractRepository.addDisposable(disposable);
    }

    //更新合同副本推送可见性
    private void refreshCopySendVisibility() {
        if (CertPrefs.isCopySendHidden(MyApp.getContext())) {
            copySendLayout.setVisibility(View.GONE);
            return;
        }

        if (canAddCopySend() || canEditCopySend()) {
            copySendLayout.setVisibility(View.VISIBLE);
        } else {
            if (contract.getCopySends() != null && contract.getCopySends().size() > 0) {
                copySendLayout.setVisibility(View.VISIBLE);
            } else {
                copySendLayout.setVisibility(View.GONE);
            }
        }
        if (hasCopySendInfo()) {
            copySendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null entry is ignored. The list is reloaded only when the server returns true and the
     * copy-send dialog exists. Any other result, and any error, shows the delete-failed toast.
     */
    private void deleteCopySend(ContractCopySendBean send) {
        if (send == null) return;
        progressDialog.setMessage(getString(R.string.contract_msg_delete));
        progressDialog.show();

        Disposable disposable = contractRepository.deleteCopySend(send.id).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean b) throws Exception {
                progressDialog.dismiss();
                if (b && copySendDialog != null) {
                    loadCopySends();
                } else {
                    ToastUtils.show(getString(R.string.delete_falied));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                progressDialog.dismiss();
                ToastUtils.show(getString(R.string.delete_falied));
            }
        });
        contractRepository.addDisposable(disposable);
    }

    //手动 新增副本
    private void addCopySend(ContractCopySendBean send) {
        // The new recipient is sent with the contract id. Success reloads the list so the count
        // and the open dialog update.
        if (contract != null) {
            Disposable disposable = contractRepository.addCopySend(contract.getId(), send.receiverName, send.receiverContact).subscribe(new Consumer<ContractCopySendBean>() {
                @Override
                public void accept(ContractCopySendBean bean) throws Exception {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    loadCopySends();
                    ToastUtils.show(getString(R.string.contract_deatil_add_copy_send_success));
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    ToastUtils.show(getString(R.string.contract_deatil_add_copy_send_fail));
                }
            });
            contractRepository.addDisposable(disposable);
        }
    }

    /**
     * 绑定合同到期 提示信息
     */
    private void bindRemindText() {
        // Two remind modes. If the contract shows an end time still in the future, it counts down
        // to that end time. Otherwise, for REQUIRED, FILLING or INCOMPLETE contracts, it counts
        // down to the expiry within the last 7 days. All other cases hide the line.
        long currentTime = 0;
        long endTime = 0;
        long distance = 0;
        try {
            // Both times use the server's current time, so the countdown follows the server clock.
            // A parse failure leaves distance at 0, which skips the first mode.
            currentTime = DateUtils.toMillis(contract.getCurrentTime(), "yyyy-MM-dd HH:mm:ss");
            endTime = DateUtils.toMillis(contract.getEndTime(), "yyyy-MM-dd HH:mm:ss");
            distance = endTime - currentTime;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, a distance of 3 days gives "3" plus the day suffix. Under two minutes,
        // formatDuration returns "" and the line is hidden.
        if (contract.isEndTimeShow()  && distance > 0) {
            //终止时间显示
            String string = formatDuration(distance);
            if (!TextUtils.isEmpty(string)) {
                remindView.setVisibility(View.VISIBLE);
                remindView.setText(String.format(getString(R.string.contract_end_date), string));
            } else {
                remindView.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals(contract.getStatus(), "REQUIRED") || TextUtils.equals(contract.getStatus(), "FILLING") || TextUtils.equals(contract.getStatus(), "INCOMPLETE")) {
            // The expiry date is cut to yyyy-MM-dd and passed through the data_add resource.
            // Because daysBetween parses with the full date-time pattern, that resource text must
            // yield a full date-time. The device clock is used only when the server sent no
            // current time.
            if (TextUtils.isEmpty(contract.getExpireTime())) {
                remindView.setVisibility(View.GONE);
            } else {
                String serverTime = contract.getCurrentTime();
                if (TextUtils.isEmpty(serverTime)) {
                    serverTime = DateUtils.now();
                }
                String data = getString(R.string.data_add, DateUtils.convertFormat(contract.getExpireTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                long day = DateUtils.daysBetween(serverTime, data, "yyyy-MM-dd HH:mm:ss");
                String dayString = String.valueOf(day);
                // 1 to 7 days left shows the day count. 0 days switches to hours, with its own
                // text when even the hours are 0. Negative or more than 7 days hides the line.
                if (day > 0 && day <= 7) {
                    remindView.setVisibility(View.VISIBLE);
                    remindView.setText(getString(R.string.differ_num, dayString));
                } else if (day == 0) {
                    long hour = DateUtils.hoursBetween(serverTime, data, "yyyy-MM-dd HH:mm:ss");
                    String hourString = String.valueOf(hour);
                    remindView.setVisibility(View.VISIBLE);
                    if (hour == 0) {
                        remindView.setText(getString(R.string.differ_hour_num_dian, hourString));
                    } else {
                        remindView.setText(getString(R.string.differ_hour_num_h, hourString));
                    }
                } else {
                    remindView.setVisibility(View.GONE);
                    remindView.setText("");
                }
            }
        } else {
            remindView.setVisibility(View.GONE);
        }
    }

    /**
     * Divides down by whole units and reports only the largest one. For example, 90,000,000 ms is
     * 90,000 s, 1,500 min, 25 h and 1 day, giving "1" plus the day suffix. Minutes are shown only
     * from 2 up, so 60 to 119 seconds returns "".
     */
    private String formatDuration(long millis){
        long seconds = millis/1000;
        int second = (int) seconds;
        int minute = second / 60;
        int hour = minute / 60;
        int day = hour / 24;

        if(day > 0){
            return day + getString(R.string.contract_end_date_day);
        }else if(hour > 0){
            return hour + getString(R.string.contract_end_date_hour);
        }else if(minute > 1){
            return minute + getString(R.string.contract_end_date_minute);
        }else {
            return "";
        }
    }

    /**
     * 没权限情况下，给出提示，并关闭当前页面
     */
    private void showNoPermissionDialog(){
        // The dialog cannot be cancelled, so the only way out is OK, which finishes the activity.
        new ThemeDialogFragment.Builder().setTitle(getString(R.string.notice))
                .setMessage(getString(R.string.no_permition_contract_detail))
                .setCancelable(false)
                .setSingleButton(getString(R.string.ok), () -> {
                    finish();
                }).build().show(getSupportFragmentManager(), getClass().getName());
    }

    /**
     * Passes when no contract is loaded yet. A loaded contract that fails the legal-person check
     * shows a toast and blocks the calling action.
     */
    private boolean checkLegalPerson(){
        if(contract != null && !contract.isPassLegalCheck()){
            ToastUtils.show(getString(R.string.contract_legal_person_info_error));
            return false;
        }else {
            return true;
        }

    }

    /**
     * On success, currentRole is refreshed from CertPrefs before loading, the user info is updated
     * and a toast names the new role type. On failure, the error is logged and the contract still
     * loads. The tenantId parameter shadows the field, so the load uses the field explicitly.
     */
    private void switchRole(String tenantId) {
        Disposable disposable = userRepository.switchTenant(tenantId).subscribe(new Consumer<UserInfo>() {
            @Override
            public void accept(UserInfo info) throws Exception {
                currentRole = CertPrefs.getTenantId(MyApp.getContext());
                updateUserInfo(info);
                loadContract(contractId, ContractActivity.this.tenantId);
                if (info.isActiveUser()) {
                    ToastUtils.show(getString(R.string.role_change_to_personal));
                } else {
                    ToastUtils.show(getString(R.string.role_change_company));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                LogUtils.e(error.getMessage());
                loadContract(contractId, ContractActivity.this.tenantId);
            }
        });

        userRepository.addDisposable(disposable);
    }

    /**
     * Recalls with the reason and an empty third argument; unlike reject and delete, no location
     * string is fetched first. An ERROR_SETTING error leads to the permission-settings dialog.
     */
    private void recallContract(final String reason) {
        progressDialog.setMessage(getString(R.string.contract_sign_reject));
        progressDialog.setCancelable(false);
        progressDialog.show();
        Disposable disposable = contractRepository
                .recall(contract.getId(), reason, "")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean done) throws Exception {
                        progressDialog.hide();
                        sendContactChangedBroadcast();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        progressDialog.hide();
                        if ("ERROR_SETTING".equals(e.getMessage())) {
                            showLocationPermissionDialog();
                        } else {
                            ToastUtils.show(e.getMessage());
                        }
                    }
                });
        contractRepository.addDisposable(disposable);
    }
    //合同驳回api调用，
    private void rejectContract(final String reason) {
        // The Function passed to a receives a String that is logged as a location, turned into ""
        // when null, and forwarded to contractRepository.reject. An ERROR_SETTING failure opens
        // the permission-settings dialog, and other failures are shown as toasts.
        progressDialog.setMessage(getString(R.string.contract_sign_reject));
        progressDialog.setCancelable(false);
        progressDialog.show();

        Disposable disposable = userRepository().a(new Function<String, io.reactivex.l<Boolean>>() {
            @Override
            public io.reactivex.l<Boolean> apply(String location) throws Exception {
                if (location == null) {
                    location = "";
                }
                LogUtils.d("wangwu", "定位经纬度：" + location);
                return contractRepository.reject(contract.getId(), reason, location);
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean done) throws Exception {
                progressDialog.hide();
                sendContactChangedBroadcast();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                progressDialog.hide();
                if ("ERROR_SETTING".equals(e.getMessage())) {
                    showLocationPermissionDialog();
                } else {
                    ToastUtils.show(e.getMessage());
                }
            }
        });

        contractRepository.addDisposable(disposable);
    }
    //合同删除api调用
    private void deleteContract() {
        progressDialog.setMessage(getString(R.string.contract_sign_delete));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Same location chaining as rejectContract, but it deletes by contractId. On success the
        // screen broadcasts and then finishes, since the contract no longer exists.
        Disposable disposable = userRepository().a(new Function<String, io.reactivex.l<Boolean>>() {
            @Override
            public io.reactivex.l<Boolean> apply(String location) throws Exception {
                if (location == null) {
                    location = "";
                }
                LogUtils.d("wangwu", "定位经纬度：" + location);
                return contractRepository.delete(contractId, location);
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean done) throws Exception {
                progressDialog.hide();
                sendContactChangedBroadcast();
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                progressDialog.hide();
                if ("ERROR_SETTING".equals(e.getMessage())) {
                    showLocationPermissionDialog();
                } else {
                    ToastUtils.show(e.getMessage());
                }
            }
        });
        contractRepository.addDisposable(disposable);
    }

    /**
     * Approve or refuse the audit step, addressed by the contract's activity id. msg carries the
     * dialog comment.
     */
    private void audit(boolean approve, String msg) {
        progressDialog.setCancelable(false);
        progressDialog.show();

        Disposable disposable = contractRepository.audit(contract.getActivityId(), approve, msg).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean done) throws Exception {
                progressDialog.hide();
                sendContactChangedBroadcast();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                progressDialog.hide();
                ToastUtils.show(e.getMessage());
            }
        });
        contractRepository.addDisposable(disposable);
    }

    /**
     * Same as audit, but for the audit-and-sign step through auditSign.
     */
    private void auditSign(boolean approve, String msg) {
        progressDialog.setCancelable(false);
        progressDialog.show();

        Disposable disposable = contractRepository.auditSign(contract.getActivityId(), approve, msg).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean done) throws Exception {
                progressDialog.hide();
                sendContactChangedBroadcast();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                progressDialog.hide();
                ToastUtils.show(e.getMessage());
            }
        });
        contractRepository.addDisposable(disposable);
    }

    /**
     * Sends an SMS reminder to one signatory; only fixed success or failure toasts are shown,
     * never the server message.
     */
    private void sendSms(String signatoryId) {
        progressDialog.show();
        progressDialog.setCancelable(true);
        Disposable disposable = contractRepository.sendSmsNotice(signatoryId).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean done) throws Exception {
                progressDialog.hide();
                ToastUtils.show(getString(R.string.contract_notice_sms_success));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                progressDialog.hide();
                ToastUtils.show(getString(R.string.contract_notice_sms_fail));
            }
        });
        contractRepository.addDisposable(disposable);
    }

    /**
     * An empty signatory id requests the general share link rather than one tied to a signatory.
     */
    private void shareContract(boolean share) {
        shareContractTo(share, "");
    }

    /**
     * Fetches the share URL and sends it through ShareUtil.shareWechat. share true uses the share
     * title and share text. share false is a signing reminder with a fixed title literal and the
     * reminder text. Both texts include the draftsman name and subject.
     */
    private void shareContractTo(final boolean share, String signatoryId) {
        progressDialog.show();
        progressDialog.setCancelable(true);
        Disposable disposable = contractRepository.getShareUrl(contractId, signatoryId).subscribe(new Consumer<String>() {
            @Override
            public void accept(String url) throws Exception {
                progressDialog.hide();
                if (share) {
                    String content = getString(R.string.contract_share_wechat_info, contract.getDraftsmanName(), contract.getSubject());
                    LogUtils.i(activityName, content + "微信分享\nURL：" + url + "\n内容：" + content);
                    ShareUtil.shareWechat(url, getString(R.string.contract_share_wechat_title), content);
                } else {
                    String content = getString(R.string.contract_notice_wechat_info, contract.getDraftsmanName(), contract.getSubject());
                    LogUtils.i(activityName, content + "微信提醒\nURL：" + url + "\n内容：" + content);
                    ShareUtil.shareWechat(url, "示例通-领先的电子签约云平台", content);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                progressDialog.hide();
                ToastUtils.show(throwable.getMessage());
            }
        });
        contractRepository.addDisposable(disposable);
    }

    /**
     * Always opens at document index 0.
     */
    private void openSign(boolean editable, boolean sign) {
        openSignAt(0, editable, sign);
    }

    /**
     * ContractSignActivity reads the contract from the static ContractHolder, so it is set just
     * before starting. Only signing (sign true) waits for a result under code 2, which
     * onActivityResult handles.
     */
    private void openSignAt(int attachIdx, boolean editable, boolean sign) {
        Intent i = new Intent(ContractActivity.this, ContractSignActivity.class);
        ContractHolder.setContract(contract);
        i.putExtra("INTENT_EXTRA_BOOL", editable);
        i.putExtra("INTENT_INDEX", attachIdx);
        if (sign) {
            startActivityForResult(i, 2);
        } else {
            startActivity(i);
        }
    }

    /**
     * Opens the signer in audit mode with isAuditNoSign set, under result code 2.
     */
    private void startAuditSign() {
        Intent i = new Intent(ContractActivity.this, ContractSignActivity.class);
        ContractHolder.setContract(contract);
        i.putExtra("INTENT_EXTRA_BOOL", true);
        i.putExtra("isAudit", true);
        i.putExtra("isAuditNoSign", true);
        startActivityForResult(i, 2);
    }

    /**
     * The contract is passed both through ContractHolder and as an INTENT_EXTRA extra. No result
     * is awaited, so changes arrive only through a later reload.
     */
    private void startAttachmentUpload() {
        Intent i = new Intent(ContractActivity.this, AttachmentUploadActivity.class);
        ContractHolder.setContract(contract);
        i.putExtra("INTENT_EXTRA", contract);
        startActivity(i);
    }

    /**
     * Opens signatory configuration for the contract's activity and tenant; result code 1 triggers
     * the change broadcast.
     */
    private void startSignatoryConfig() {
        Intent i = new Intent(activityContext, SignatoryConfigActivity.class);
        i.putExtra("INTENT_EXTRA_TYPE", 2);
        i.putExtra("INTENT_EXTRA", contract.getActivityId());
        i.putExtra("INTENT_EXTRA_COMPANY_ID", contract.getTenantId());
        startActivityForResult(i, 1);
    }

    /**
     * Reopens the contract start screen in contract mode by id, to edit a draft.
     */
    private void startContractEdit() {
        Intent intent = new Intent(activityContext, ContractStartActivity.class);
        intent.putExtra("INTENT_EXTRA", contractId);
        intent.putExtra("INTENT_EXTRA_TYPE", Category.TYPE_CONTRACT);
        startActivity(intent);
    }

    /**
     * Only documents that have template parameters are passed on, along with the signatory id as
     * the tenant extra. Result code 4 broadcasts the change.
     */
    private void startTemplateParamEdit() {
        ArrayList<Document> docs = contract.getDocuments();
        ArrayList<Document> params = new ArrayList<>();
        for (int i = 0; i < docs.size(); i++) {
            Document doc = docs.get(i);
            if (doc.getParams() != null && doc.getParams().size() > 0) {
                params.add(doc);
            }
        }
        //构造 输入参数
        Intent i = new Intent(activityContext, TemplateEditParamActivity.class);
        i.putExtra("INTENT_EXTRA_TYPE", 2);
        i.putExtra("INTENT_EXTRA_TENANT_ID", contract.getSignatoryId());
        i.putExtra("INTENT_EXTRA", params);
        i.putExtra("contractId", contract.getId());
        i.putExtra("activityId", contract.getActivityId());
        startActivityForResult(i, 4);
    }

    /**
     * The whole contract is passed as a Serializable. Result code 3 broadcasts the change.
     */
    private void startInvalidity() {
        Intent i = new Intent(activityContext, ContractInvalidityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_EXTRA", contract);
        i.putExtras(bundle);
        startActivityForResult(i, 3);
    }

    /**
     * Reached from the menu once storage permission is held, or from onStorageSettingGranted.
     */
    private void startDownload() {
        Intent i = new Intent(activityContext, ContractDownloadActivity.class);
        i.putExtra("INTENT_EXTRA", contract);
        startActivity(i);
    }

    /**
     * The dialog holder is created on the first call only, so the title given the first time is
     * kept for every later show.
     */
    public void showAuditUnsignDialog(String title) {
        if (auditDialog == null) {
            initAuditDialog(title);
        }
        auditDialog.show(this, R.layout.audit_unsign_dialog);
    }

    /**
     * Positive starts the audit-and-sign flow and closes the dialog; negative only closes it.
     */
    private void initAuditDialog(final String dialogTitle) {
        auditDialog = new ActionDialogHolder();
        auditDialog.setDialogViewListener(new DialogViewListener() {
            @Override
            public void onCreated(AlertDialog dialog) {
                ((TextView) (dialog.getWindow().findViewById(R.id.tv_title))).setText(dialogTitle);

                dialog.getWindow().findViewById(R.id.tv_positive).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startAuditSign();
                        auditDialog.dismiss();
                    }
                });

                dialog.getWindow().findViewById(R.id.tv_negative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        auditDialog.dismiss();
                    }
                });
            }

            @Override
            public void onDestroyed(AlertDialog dialog) {
            }
        });
    }

    /**
     * Created once and reused. OK opens the invalidation screen; cancel only closes the dialog.
     */
    public void showInvalidDialog() {
        if (invalidDialog == null) {
            initInvalidDialog();
        }
        invalidDialog.show(this, R.layout.view_contract_invalid_dialog);
    }

    private void initInvalidDialog() {
        invalidDialog = new ActionDialogHolder();
        invalidDialog.setDialogViewListener(new DialogViewListener() {
            @Override
            public void onCreated(AlertDialog dialog) {
                dialog.getWindow().findViewById(R.id.ok).setOnClickListener(v -> {
                    startInvalidity();
                    invalidDialog.dismiss();
                });

                dialog.getWindow().findViewById(R.id.cancel).setOnClickListener(v -> {
                    invalidDialog.dismiss();
                });
            }

            @Override
            public void onDestroyed(AlertDialog dialog) {
            }
        });
    }

    /**
     * Configures the more menu for the loaded contract. Share hides for RECALLED and DRAFT.
     * Download hides for DRAFT or contracts that are not downloadable. Postpone and delete follow
     * the contract's flags. Rollback is always visible but only acts when backListEntity was
     * loaded. With no contract, the entries keep their layout defaults and get no handlers.
     */
    @Override
    public void onPopupViewCreated(PopupWindow popupWindow, View popView, int resId) {

        if (resId == R.layout.item_contract_pop) {

            if (contract == null) {
                return;
            }
            final TextView downloadView = (TextView) popView.findViewById(R.id.download);
            final TextView shareView = (TextView) popView.findViewById(R.id.share);
            final TextView deleteView = (TextView) popView.findViewById(R.id.delete);
            final TextView postponeView = (TextView) popView.findViewById(R.id.postpone);
            final TextView rollbackView = (TextView) popView.findViewById(R.id.back);

            boolean canViewContent = "RECALLED".equals(contract.getStatus()) || "DRAFT".equals(contract.getStatus());
            boolean downloadOrSign = TextUtils.equals(contract.getStatus(), "DRAFT") || !contract.isDownloadable();

            shareView.setVisibility(canViewContent ? View.GONE : View.VISIBLE);
            downloadView.setVisibility(downloadOrSign ? View.GONE : View.VISIBLE);
            postponeView.setVisibility(contract.isExpireModifiable() ? View.VISIBLE : View.GONE);
            deleteView.setVisibility(contract.isDeleteable() ? View.VISIBLE : View.GONE);

            downloadView.setOnClickListener(v -> {
                // If checkStoragePermission returns false the popup stays open;
                // onStorageSettingGranted starts the download later.
                if (checkStoragePermission()) {
                    startDownload();
                    popupWindow.dismiss();
                }
            });

            shareView.setOnClickListener(v -> {
                sharePopView.show(getSupportFragmentManager(), "sharePopView");
                popupWindow.dismiss();
            });

            deleteView.setOnClickListener(v -> {
                showDeleteConfirm();
                popupWindow.dismiss();
            });
            postponeView.setOnClickListener(v -> {
                showPostponeDialog();
                popupWindow.dismiss();
            });

            rollbackView.setOnClickListener(v -> {
                if (backListEntity != null) {
                    showRollBackDialog();
                }
                popupWindow.dismiss();
            });
        }
    }

    /**
     * A single available action, or an empty code, means a plain reject or recall, chosen by the
     * contract's flags and needing a non-blank reason. Any other code calls sendBackRequest for
     * that node. A blank reason shows a toast and returns, keeping the dialog open.
     */
    private void showRollBackDialog() {
        final ContractNodeRollBackDialogFragment dialog = ContractNodeRollBackDialogFragment.newInstance(getBaseContext(), backListEntity, contract);
        dialog.setOnRollBackListener(new ContractNodeRollBackDialogFragment.OnRollBackListener() {
            @Override
            public void onCancel(String reason) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(String code, String reason) {
                if (backListEntity.getActions().size() == 1 || TextUtils.isEmpty(code)) {
                    if (contract.isRejectable()) {
                        if (TextUtils.isEmpty(reason.trim())) {
                            ToastUtils.show(getString(R.string.contract_reject_message_toast));
                            return;
                        }
                        rejectContract(reason);
                    } else if (contract.isRecallable()) {
                        if (TextUtils.isEmpty(reason.trim())) {
                            ToastUtils.show(getString(R.string.contract_recalled_message_toast));
                            return;
                        }
                        recallContract(reason);
                    }
                } else {
                    sendBackRequest(code, reason);
                }
                // The dialog closes and the progress dialog shows after any path that did not
                // return early. This includes the case where the contract is neither rejectable
                // nor recallable and no request was sent.
                dialog.dismiss();
                progressDialog.show();
            }
        });
        dialog.show(getSupportFragmentManager(), getClass().getName());
    }

    /**
     * Asks contractApi to send the contract back to the node named by code. Success broadcasts the
     * change. Failure shows the server message, or the generic back-error text when that is empty.
     */
    private void sendBackRequest(String code, String userReason) {
        contractApi.rollBack(activityName, contract.getActivityId(), code, userReason, new ApiCallback() {
            @Override
            public void onSuccess(Object o, String msg) {
                sendContactChangedBroadcast();
                progressDialog.hide();
            }

            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(getBaseContext(), getString(R.string.back_error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Delete runs only after this confirmation; the right button just closes the dialog.
     */
    private void showDeleteConfirm() {
        new ThemeDialogFragment.Builder().setTitle(getString(R.string.contract_notice))
                .setMessage(getString(R.string.contract_delete_confirm))
                .setLeftButton(getString(R.string.confirm), () -> {
                    deleteContract();
                }).setRightButton(getString(R.string.cancel), () -> {
                }).setCancelable(false).build().show(getSupportFragmentManager(), getClass().getName());
    }

    /**
     * Reads expireDefine and days from the result object. When the draftsman is also the creator,
     * the server values are ignored and a fixed 30-day range is used. A JSON error is only
     * printed, and no dialog opens.
     */
    private void showPostponeDialog() {
        contractApi.getExpireSetting(activityName, contract.getId(), contract.getDraftsmanId(), new ApiCallback() {
            @Override
            public void onSuccess(Object o, String msg) {
                JSONObject jsonObject = (JSONObject) o;
                try {
                    JSONObject root = jsonObject.getJSONObject("result");
                    boolean defined = Boolean.parseBoolean(root.getString("expireDefine"));
                    String days = root.getString("days");

                    if (contract.getDraftsmanId() != null && contract.getDraftsmanId().equals(contract.getCreatorId())) {
                        openPostponeDialog(true, "30");//默认显示30天
                    } else {
                        openPostponeDialog(defined, days);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.show(msg);
            }
        });

    }

    /**
     * An EXPIRED contract extends from the server's current time when one is present; all others
     * extend from their expiry time. The dialog is kept in postponeDialog, so the date picker and
     * the submit callback can update or close it.
     */
    private void openPostponeDialog(final boolean defined, final String days) {
        String beginTime;
        if (TextUtils.equals(contract.getStatus(), "EXPIRED") && !TextUtils.isEmpty(contract.getCurrentTime())) {
            //已过期的合同，起始延展时间为当前日期
            beginTime = contract.getCurrentTime();
        } else {
            beginTime = contract.getExpireTime();
        }
        postponeDialog = ContractPostPoneDialogFragment.newInstance(this, beginTime, defined, days);
        postponeDialog.setOnPostponeListener(new ContractPostPoneDialogFragment.OnPostponeListener() {
            @Override
            public void onTimeChanged(String expireTime) {
            }

            @Override
            public void onDefinedChanged(String expireTime) {
            }

            @Override
            public void onPickDate(String expireTime) {
                showPostponeDatePicker(expireTime, defined, days);
            }

            @Override
            public void onCancel(String isChecked) {
                postponeDialog.dismiss();
            }

            @Override
            public void onSubmit(String expireTime) {//确定提交延展合同
                progressDialog.show();
                postponeContract(expireTime);
            }
        });
        postponeDialog.show(getSupportFragmentManager(), getClass().getName());
    }

    /**
     * The earliest date is the day after the current expiry. With a defined range of N days, the
     * latest is N days after the expiry. For example, with expiry day D and days 30: min is D+1,
     * max is D+1 plus 29, which is D+30. A parse failure leaves that bound unset.
     */
    private void showPostponeDatePicker(String expireTime, boolean isDefined, String days) {
        String expiredTime;
        try {
            expiredTime = DateUtils.normalizeDate(DateUtils.addDays(contract.getExpireTime(), 1));
        } catch (ParseException e) {
            e.printStackTrace();
            expiredTime = DateUtils.addDays(contract.getExpireTime(), 1);
        }
        Date minTime = null;
        Date maxTime = null;
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = format.parse(expireTime);

            calendar.setTime(date);
            datePickerDialog = new DatePickerDialog(ContractActivity.this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            format = new SimpleDateFormat("yyyy-MM-dd");
            minTime = format.parse(expiredTime);
            if (isDefined) {
                maxTime = format.parse(DateUtils.addDays(expiredTime, Integer.parseInt(days) - 1));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (minTime != null) {
            datePickerDialog.getDatePicker().setMinDate(minTime.getTime());
        }
        if (maxTime != null) {
            datePickerDialog.getDatePicker().setMaxDate(maxTime.getTime());
        }
        datePickerDialog.show();
    }

    /**
     * The chosen date is wrapped by the contract_expire_upload resource before sending. The
     * postpone dialog is dismissed on both success and failure, and only success broadcasts the
     * change.
     */
    private void postponeContract(String expiredTime) {
        JSONObject data = new JSONObject();
        try {
            data.put("contractId", contract.getId());
            data.put("expireTime", getString(R.string.contract_expire_upload, expiredTime));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        contractApi.modifyExpireTime(activityName, data, new ApiCallback<String>() {
            @Override
            public void onSuccess(String basePath, String extraData) {
                progressDialog.hide();
                Toast.makeText(getApplicationContext(), getString(R.string.modify_expire_suc), Toast.LENGTH_SHORT).show();
                sendContactChangedBroadcast();
                postponeDialog.dismiss();
            }

            @Override
            public void onFailure(int code, String error) {
                progressDialog.hide();
                Toast.makeText(getApplicationContext(), getString(R.string.modify_expire_failed), Toast.LENGTH_SHORT).show();
                postponeDialog.dismiss();
            }
        });
    }

    /**
     * Pre-fills the current subject. Empty input is ignored without a message. On success, the
     * change broadcast is sent rather than updating the title view here.
     */
    private void showEditTitleDialog() {
        CommonAlertDialog.newInstance(null)
                .setMargin(CommonAlertDialog.dpToPx(30))
                .setMessageMode(false)
                .setCancelOnTouchOutside(false)
                .setInputText(contract.getSubject())
                .setTitleText(getString(R.string.contract_edit_title))
                .setOnConfirmListener(str -> {
                    if (!TextUtils.isEmpty(str)) {
                        progressDialog.show();
                        JSONObject data = new JSONObject();
                        try {
                            data.put("contractId", contract.getId());
                            data.put("subject", str);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        contractApi.updateSubject(activityName, data, new ApiCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject basePath, String extraData) {
                                progressDialog.hide();
                                sendContactChangedBroadcast();
                                Toast.makeText(getApplicationContext(), R.string.contract_title_updata_success, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(int code, String error) {
                                progressDialog.hide();
                                Toast.makeText(getApplicationContext(), R.string.contract_title_updata_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).show(getSupportFragmentManager(), "ContractActivity");
    }


    /**
     * Both callbacks call bindActionButtons, so the buttons appear even when the rollback list
     * cannot be loaded; backListEntity is then null.
     */
    private void loadBackList() {
        contractApi.loadBackList(activityName, contract.getActivityId(), new ApiCallback<ContractBackListEntity>() {
            @Override
            public void onSuccess(ContractBackListEntity backListEntity, String extraData) {
                ContractActivity.this.backListEntity = backListEntity;
                bindActionButtons();
            }

            @Override
            public void onFailure(int code, String error) {
                backListEntity = null;
                bindActionButtons();
            }
        });
    }

    /**
     * The next item is either another contract, opened in a new ContractActivity, or a seal usage
     * item, opened in IntelligentSealActivity; in both cases the next tenant id is passed along.
     * Failures and empty results leave nextIntent and the layout as they were.
     */
    private void loadNextActivity() {
        contractApi.loadNextTodo(activityName, currentRole, contractId, new ApiCallback<ContractNextActivityBean>() {
            @Override
            public void onSuccess(ContractNextActivityBean bean, String extraData) {
                if (bean != null) {
                    String nextTenantId = bean.getTenantId();
                    if (bean.getContract() != null) {
                        ContractNextBean nextContract = bean.getContract();
                        nextIntent = new Intent(ContractActivity.this, ContractActivity.class);
                        nextIntent.putExtra("INTENT_EXTRA", nextContract.getId());
                        nextIntent.putExtra("INTENT_EXTRA_TENANT_ID", nextTenantId);
                        nextTodoLayout.setVisibility(View.VISIBLE);
                    } else if (bean.getSealUsage() != null) {
                        SealNextBean sealUsage = bean.getSealUsage();
                        nextIntent = new Intent(ContractActivity.this, IntelligentSealActivity.class);
                        nextIntent.putExtra("INTENT_EXTRA", sealUsage.getId());
                        nextIntent.putExtra("INTENT_EXTRA_TENANT_ID", nextTenantId);
                        nextTodoLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int code, String error) {
            }
        });
    }

    //根据当前合同的状态，对button赋值
    private void bindActionButtons() {
        // Chooses the labels of the two buttons from the status, step, back type and flags.
        // onActionClick later maps each label back to an action by comparing text, so every label
        // here must be one it recognises.
        String actionText = "";
        String secondaryText;

        String actStep = contract.getActStep();
        String contractStatus = contract.getStatus();
        String tenantId = contract.getTenantId();

        ArrayList<Signatory> signatories = contract.getSignatories();
        boolean attachmentRequired = false;
        // An attachment counts as outstanding when it is required and has no file key. Only
        // signatories whose tenant id equals the contract's tenant id are checked.
        for (int i = 0; i < signatories.size(); i++) {
            Signatory c = signatories.get(i);
            if (c != null && TextUtils.equals(c.getTenantId(), tenantId)) {
                List<Attachment> attachments = c.getAttachments();
                if (attachments != null && attachments.size() > 0) {
                    for (int j = 0; j < attachments.size(); j++) {
                        Attachment at = attachments.get(j);
                        if (at.isRequired() && TextUtils.isEmpty(at.getFileKey())) {
                            attachmentRequired = true;
                        }
                    }
                }
            }
        }

        // Reject takes priority over recall when the back type is empty or one of the UNBACK
        // values. Either BACK value always yields the reject label. For example, a rejectable
        // contract with BACK_EDITABLE skips the first two branches and gets reject. onActionClick
        // then sends it to the rollback dialog.
        if (contract.isRejectable() && (TextUtils.isEmpty(contract.getBackType()) || TextUtils.equals(contract.getBackType(), "UNBACK_UNEDITABLE") || TextUtils.equals(contract.getBackType(), "UNBACK_EDITABLE"))) {
            secondaryText = getString(R.string.contract_reject);
        } else if (contract.isRecallable() && (TextUtils.isEmpty(contract.getBackType()) || TextUtils.equals(contract.getBackType(), "UNBACK_UNEDITABLE") || TextUtils.equals(contract.getBackType(), "UNBACK_EDITABLE"))) {
            secondaryText = getString(R.string.contract_recall);
        } else if (TextUtils.equals(contract.getBackType(), "BACK_EDITABLE") || TextUtils.equals(contract.getBackType(), "BACK_UNEDITABLE")) {
            secondaryText = getString(R.string.contract_reject);
        } else {
            secondaryText = "";
        }
        // In REQUIRED: the CONFIG_FLOW step shows the configure label whatever the attachments.
        // Otherwise an outstanding attachment shows upload, and no outstanding attachment shows
        // the audit-agree, audit-sign or sign label for the step. A contract that is not signable
        // overrides all of these with view.
        if ("REQUIRED".equals(contractStatus)) {
            String contractSignText = TextUtils.equals(ActStepType.AUDIT.name(), actStep) ? getString(R.string.contract_audit_agree_logic) :
                    TextUtils.equals(ActStepType.AUDIT_SIGN.name(), actStep) ? getString(R.string.contract_audit_agree_sign) : getString(R.string.contract_sign_now);
            String signActionText = attachmentRequired ? getString(R.string.contract_updata_now) : contractSignText;
            actionText = TextUtils.equals(ActStepType.CONFIG_FLOW.name(), actStep) ? getString(R.string.contract_config) : signActionText;
            if (!contract.isSignable()) {
                actionText = getString(R.string.contract_view);
            }
        } else if ("FILLING".equals(contractStatus)) {
            // A FILLING contract offers template editing only at the FILL step with a real
            // signatory id; otherwise it is view-only.
            boolean isEdit = false;
            actionText = getString(R.string.contract_view);
            if (ActStepType.FILL.name().equals(actStep)) {
                String signatoryId = contract.getSignatoryId();
                if (!TextUtils.isEmpty(signatoryId) && !signatoryId.equals("0")) {
                    isEdit = true;
                }
            }
            if (isEdit) {
                actionText = getString(R.string.contract_edit_filling);
            }
        } else if ("DRAFT".equals(contractStatus)) {
            // A draft offers editing, and the left button becomes delete, overriding any back-type
            // label.
            actionText = getString(R.string.contract_edit_draft);
            secondaryText = getString(R.string.delete);
        } else if ("INVALIDING".equals(contract.getStatus())) {
            // During invalidation, only the INVALID_SEAL and INVALID_PERSON steps offer confirm
            // and refuse. With no step, the label is view. Any other step keeps the secondary
            // label from the back-type checks and leaves actionText as "", unless buildActionText
            // supplies one.
            if (contract.getActStep() == null) {
                actionText = getString(R.string.contract_view);
            } else {
                if (TextUtils.equals(contract.getActStep(), "INVALID_SEAL") || TextUtils.equals(contract.getActStep(), "INVALID_PERSON")) {
                    secondaryText = getString(R.string.contract_invalid_refuse);
                    actionText = getString(R.string.contract_invalid_confirm);
                }
            }
        } else {
            //发起方,并且合同已经被拒绝或撤回,提供发起方重新签署功能
            if (mySignatory != null && mySignatory.isSponsor()
                    && ("REJECTED".equals(contract.getStatus()) || "RECALLED".equals(contract.getStatus()) || "INVALIDED".equals(contract.getStatus()))) {
                // When the viewer's own signatory is the sponsor and the contract is REJECTED,
                // RECALLED or INVALIDED, the left button offers to restart with a new contract.
                secondaryText = getString(R.string.contract_seal_restart);
                actionText = getString(R.string.contract_view);
            } else {
                actionText = getString(R.string.contract_view);
            }
        }
        // A pending auth or join step for the viewer overrides whatever primary label was chosen
        // above.
        String directText = buildActionText(mySignatory, false);
        actionText = TextUtils.isEmpty(directText) ? actionText : directText;
        rightButton.setText(actionText);
        // Without a secondary label, the left button offers invalidation when allowed and the
        // status description is not the fixed terminated text. Otherwise it is hidden.
        if (!TextUtils.isEmpty(secondaryText)) {
            leftButton.setText(secondaryText);
        } else if (contract.isSendInvalidable() && !"已终止".equals(contract.getStatusDesc())) {
            leftButton.setText(getString(R.string.contract_invalid));
        } else {
            leftButton.setVisibility(View.GONE);
        }
        buttonHolder.setVisibility(View.VISIBLE);
    }

    /**
     * Every action first runs the legal-person check. Labels are compared with the current string
     * resources, so two actions whose resources share the same text would always reach the first
     * matching branch.
     */
    private void onActionClick(String actionText) {
        if (!checkLegalPerson()) {
            return;
        }
        if (actionText.equals(getString(R.string.contract_view))) {
            if (needsDirectAuth()) {
                showAuthTip();
            } else {
                openSign(false, false);
            }
        } else if (actionText.equals(getString(R.string.contract_invalid))) {
            showInvalidDialog();
        } else if (actionText.equals(getString(R.string.contract_sign_now))) {
            openSign(true, true);

        } else if (actionText.equals(getString(R.string.contract_updata_now))) {
            startAttachmentUpload();
        }  else if (actionText.equals(getString(R.string.contract_reject))) {
            // With a BACK back type and a loaded rollback list, reject goes through the rollback
            // dialog. Otherwise it asks for a reason and rejects directly, refusing an empty
            // reason.
            if ((TextUtils.equals(contract.getBackType(), "BACK_EDITABLE") || TextUtils.equals(contract.getBackType(), "BACK_UNEDITABLE")) && backListEntity != null) {
                showRollBackDialog();
            } else {
                final RecalledDialogFragment fg = RecalledDialogFragment.newInstance(actionText);
                fg.setOnConfirmListener(new RecalledDialogFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm(String reason) {
                        if (TextUtils.isEmpty(reason)) {
                            ToastUtils.show(getString(R.string.contract_reject_message_toast));
                            return;
                        }
                        rejectContract(reason);
                    }
                });
                fg.show(getSupportFragmentManager(), getClass().getName());
            }
        } else if (actionText.equals(getString(R.string.contract_recall))) {
            // Recall always asks for a reason and refuses an empty one.
            final RecalledDialogFragment fg = RecalledDialogFragment.newInstance(actionText);
            fg.setOnConfirmListener(new RecalledDialogFragment.OnConfirmListener() {
                @Override
                public void onConfirm(String reason) {
                    if (TextUtils.isEmpty(reason)) {
                        ToastUtils.show(getString(R.string.contract_recalled_message_toast));
                        return;
                    }
                    recallContract(reason);
                }
            });
            fg.show(getSupportFragmentManager(), getClass().getName());
        } else if (actionText.equals(getString(R.string.delete))) {
            final RecalledDialogFragment fg = RecalledDialogFragment.newInstance(actionText);
            fg.setOnConfirmListener(new RecalledDialogFragment.OnConfirmListener() {
                @Override
                public void onConfirm(String reason) {
                    // The entered reason is not used; delete sends only the contract id and
                    // location.
                    deleteContract();
                }
            });
            fg.show(getSupportFragmentManager(), getClass().getName());
        } else if (actionText.equals(getString(R.string.contract_edit_draft))) {
            startContractEdit();
        } else if (actionText.equals(getString(R.string.contract_config))) {
            startSignatoryConfig();
        } else if (actionText.equals(getString(R.string.contract_audit_agree_sign))) {
            startAuditSign();
        } else if (actionText.equals(getString(R.string.contract_audit_disagree))) {
            showAuditRefuseDialog();
        } else if (actionText.equals(getString(R.string.contract_audit_agree_logic))) {
            showAuditAgreeDialog();
        } else if (actionText.equals(getString(R.string.contract_edit_filling))) {
            startTemplateParamEdit();
        } else if (actionText.equals(getString(R.string.contract_invalid_confirm))) {
            // specialContract is the same object as contract, so setExtraSign(false) also changes
            // the contract held by this activity. The result comes back under code 2.
            Intent intent = new Intent(ContractActivity.this, ContractSignActivity.class);
            Contract specialContract = contract;
            specialContract.setExtraSign(false);
            ContractHolder.setContract(specialContract);
            intent.putExtra("INTENT_EXTRA", specialContract);

            intent.putExtra("INTENT_EXTRA_BOOL", true);
            intent.putExtra("isAudit", false);
            startActivityForResult(intent, 2);
        } else if (actionText.equals(getString(R.string.contract_invalid_refuse))) {
            rejectWithReason(actionText);
        } else if (actionText.equals(getString(R.string.verify_type_bank_direct)) || actionText.equals(getString(R.string.verify_type_face_direct)) || actionText.equals(getString(R.string.verify_type_real_name_direct))) {
            // The auth type comes from the viewer's own signatory; startPersonAuth ignores an
            // empty type.
            if (mySignatory != null) {
                startPersonAuth(mySignatory.getUserAuthType());
            }
        } else if (actionText.equals(getString(R.string.contract_auth_company_go_direct))) {
            // With an enterprise id, that company's auth is continued; without one, a new company
            // auth is started.
            if (mySignatory != null && !TextUtils.isEmpty(mySignatory.getEnterpriseId())) {
                startCompanyAuth(mySignatory.getEnterpriseId());
            } else if (mySignatory != null) {
                openCompanyAuth();
            }
        } else if (actionText.equals(getString(R.string.contract_join_company_go_direct))) {
            if (mySignatory != null) {
                requestJoinCompany(mySignatory);
            }
        } else if(actionText.equals(getString(R.string.contract_seal_restart))){//发起方 合同被拒绝后,创建新的合同重新发送
            // After confirmation, opens the contract start screen seeded with this contract's id,
            // with INTENT_EXTRA_NAME 33 and INTENT_EXTRA_BOOL true.
            CommonAlertDialog.newInstance(null).setMargin(CommonAlertDialog.dpToPx(50))
                    .setMessageMode(true)
                    .setCancelOnTouchOutside(false)
                    .setTitleText(getString(R.string.contract_detail_resend_alert))
                    .setMessageText(getString(R.string.contract_detail_resend_message))
                    .setOnConfirmListener(str -> {
                        Intent intent = new Intent(activityContext, ContractStartActivity.class);
                        intent.putExtra("INTENT_EXTRA", contract.getId());
                        intent.putExtra("INTENT_EXTRA_TYPE", Category.TYPE_CONTRACT);
                        intent.putExtra("INTENT_EXTRA_NAME", 33);
                        intent.putExtra("INTENT_EXTRA_BOOL",true);
                        startActivity(intent);
                    })
                    .show(getSupportFragmentManager(), "ContractActivity");
        }
    }

    /**
     * @param signatory     当前签署方
     * @param justSecondary false:A、B - justSecondary:B
     * @return A：操作、B：提示信息
     * @Description: true:只获取B
     */
    private String buildActionText(Signatory signatory, boolean justSecondary) {
        // Returns "" for a null signatory or when no auth step applies. A present signatory with a
        // pre-action uses that pre-action. Otherwise the contract-level auth requirement decides,
        // by signatory type.
        String actionText = "";
        String msg = "";
        if (signatory == null) {
            return "";
        }
        if (signatory.isPresent() && signatory.getPreAction() != null) {
            switch (signatory.getPreAction()) {
                case REALNAME:
                    String[] result = getVerifyTexts(signatory);
                    actionText = result[0];
                    msg = result[1];
                    break;
                case APPLY:
                    // Admins or unregistered tenants get the go-to-company-auth label; others get
                    // the plain sign label with the same tip.
                    actionText = contract.isAdmin() || signatory.getTenantStatus() == RoleStatusType.UNREGISTERED ? getString(R.string.contract_auth_company_go_direct) :
                            getString(R.string.contract_sign_now);
                    msg = getString(R.string.contract_auth_company_go_tip);
                    break;
                case JOIN:
                    actionText = getString(R.string.contract_join_company_go_direct);
                    msg = getString(R.string.contract_join_company_go_tip);
                    break;
                default:
                    break;
            }
        } else if (isNeedAuthStep()) {
            if (TextUtils.equals(signatory.getType(), "PERSONAL")) {
                String[] result = getVerifyTexts(signatory);
                actionText = result[0];
                msg = result[1];
            } else if (TextUtils.equals(signatory.getType(), "COMPANY")) {
                actionText = contract.isAdmin() || signatory.getTenantStatus() == RoleStatusType.UNREGISTERED ?
                        getString(R.string.contract_auth_company_go_direct) : getString(R.string.contract_sign_now);
                msg = getString(R.string.contract_auth_company_go_tip);
            }
        }
        return justSecondary ? msg : actionText;
    }

    /**
     * Returns two empty strings while the contract is INVALIDING. BANK and BANKORMANUAL give the
     * bank label, FACE and FACEORMANUAL give the face label, and any other type gives the general
     * real-name label. The tip is always the bank tip string.
     */
    private String[] getVerifyTexts(Signatory signatory) {
        String actionText;
        String msg;
        String[] result = {"", ""};
        if (!contract.getStatus().equals("INVALIDING")) {
            String userAuthType = signatory.getUserAuthType();
            if (TextUtils.equals("BANK", userAuthType) || TextUtils.equals("BANKORMANUAL", userAuthType)) {
                actionText = getString(R.string.verify_type_bank_direct);
            } else if (TextUtils.equals("FACE", userAuthType) || TextUtils.equals("FACEORMANUAL", userAuthType)) {
                actionText = getString(R.string.verify_type_face_direct);
            } else {
                actionText = getString(R.string.verify_type_real_name_direct);
            }
            msg = getString(R.string.verify_type_bank_tip);
            result[0] = actionText;
            result[1] = msg;
        }
        return result;
    }

    /**
     * 是否进入流程后需要实名
     *
     * @return
     */
    private boolean isNeedAuthStep() {
        // True when the contract demands auth and the receiving auth has not been done; false with
        // no contract loaded.
        return contract != null && contract.isNeedAuth() && !contract.isReceiveAuth();
    }

    /**
     * 当前操作是否需要直接走实名等流程
     *
     * @return
     */
    private boolean needsDirectAuth() {
        // Stricter than isNeedAuthStep: the viewer must also have a signatory that is not the
        // sponsor, and the contract must be at some step. When true, viewing documents is replaced
        // by showAuthTip.
        if (contract != null && mySignatory != null && contract.isNeedAuth() && !contract.isReceiveAuth()
                && !mySignatory.isSponsor() && !TextUtils.isEmpty(contract.getActStep())) {
            return true;
        }
        return false;
    }

    /**
     * Shows the tip half of buildActionText; an empty tip shows nothing.
     */
    private void showAuthTip() {
        String msg = buildActionText(mySignatory, true);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
    }

    /**
     * The four known auth types are passed through unchanged; any other non-empty type is sent as
     * DEFAULT. An empty type starts nothing.
     */
    private void startPersonAuth(String userAuthType) {
        if (TextUtils.isEmpty(userAuthType)) {
            return;
        }
        String param = "DEFAULT";
        if (userAuthType.equals("BANK")) {
            param = "BANK";
        } else if (userAuthType.equals("FACE")) {
            param = "FACE";
        } else if (userAuthType.equals("FACEORMANUAL")) {
            param = "FACEORMANUAL";
        } else if (userAuthType.equals("BANKORMANUAL")) {
            param = "BANKORMANUAL";
        }
        PersonAuthLauncher.with(this).start(param);
    }

    /**
     * An empty tenant id starts company auth without an existing company; startCompanyAuth passes
     * a known tenant id.
     */
    private void openCompanyAuth() {
        CompanyAuthHelper.with(this,activityName).start("");
    }

    private void startCompanyAuth(final String tenantId) {
        CompanyAuthHelper.with(this,activityName).start(tenantId);
    }

    /**
     * Sends the recipient's name and contact with the company name and a fixed reason string.
     * Failures show the server message only when it is non-empty.
     */
    private void requestJoinCompany(final Signatory signatory) {
        Map<String, String> map = new HashMap<>();
        map.put("username", signatory.getRecipientName());
        map.put("phone", signatory.getContact());
        map.put("companyName", signatory.getTenantName());
        map.put("reason", getString(R.string.contract_join_company_reason));
        progressDialog.show();
        userApi.applyJoinCompany(activityName, map, new ApiCallback() {
            @Override
            public void onSuccess(Object object, String msg) {
                ToastUtils.show(R.string.contract_join_company_commit_success);
                progressDialog.hide();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (TextUtil.isNotEmpty(msg)) {
                    ToastUtils.show(msg);
                }
                progressDialog.hide();
            }
        });
    }
    //驳回理由弹框
    private void rejectWithReason(String title) {
        final RecalledDialogFragment fg = RecalledDialogFragment.newInstance(title);
        fg.setOnConfirmListener(new RecalledDialogFragment.OnConfirmListener() {
            @Override
            public void onConfirm(String msg) {
                contractApi.refuseInvalid(activityName, contract.getActivityId(), msg, new ApiCallback() {
                    @Override
                    public void onSuccess(Object object, String msg) {
                        sendContactChangedBroadcast();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        fg.show(getSupportFragmentManager(), getClass().getName());
    }

    /**
     * Finds the audit signatory's streams and attachments. hasComplete is set by any SEAL or
     * LEGAL_PERSON step, needRead only when the last stream is a READ, and unsignedCount counts
     * attachments needing signature with no signatures. The unsigned warning appears only with no
     * completed seal step, a trailing READ and at least one unsigned attachment; for example, 2
     * unsigned gives a hint with "2". Otherwise the plain audit dialog opens.
     */
    private void showAuditAgreeDialog() {
        Signatory audit = ContractUtils.findAuditSignatory(contract);
        List<Stream> readers = null;
        boolean hasComplete = false;
        boolean needRead = false;
        boolean hasSign = false;
        int unsignedCount = 0;
        if (audit != null) {
            readers = audit.getStreams();
            if (readers != null && readers.size() > 0) {
                for (int i = 0; i < readers.size(); i++) {
                    Stream stream = readers.get(i);
                    if (stream != null) {
                        if (TextUtils.equals(stream.getActStep(), "SEAL") || TextUtils.equals(stream.getActStep(), "LEGAL_PERSON")) {
                            hasComplete = true;
                        }
                        if (TextUtils.equals(stream.getOperateType(), "READ") && (i == readers.size() - 1)) {
                            needRead = true;
                        }
                    }
                }
            }
        }
        List<Attachment> unsigned;
        if (audit != null) {
            unsigned = audit.getAttachments();
            if (unsigned != null && unsigned.size() > 0) {
                for (int i = 0; i < unsigned.size(); i++) {
                    Attachment attachment = unsigned.get(i);
                    if (attachment.isNeedSign() && attachment.getSignedCount() <= 0) {
                        unsignedCount++;
                        hasSign = true;
                    }
                }
            }
        }
        if (!hasComplete && needRead && hasSign) {
            String content = getString(R.string.audit_unsign_hint, unsignedCount + "");
            showAuditUnsignDialog(content);
        } else {
            showAuditDialog();
        }
    }

    private void showAuditRefuseDialog() {
        String actStep = contract.getActStep();

        // An AUDIT step refuses through audit and an AUDIT_SIGN step through auditSign. Any other
        // step opens no dialog.
        if (TextUtils.equals(ActStepType.AUDIT.name(), actStep)) {
            final AuditDialogFragment fg = AuditDialogFragment.newInstance(AuditDialogFragment.AuditType.AUDITREFUSE);
            fg.setOnAuditListener(new AuditDialogFragment.OnAuditListener() {
                @Override
                public void onConfirm(String msg) {
                    audit(false, msg);
                }

                @Override
                public void onCancel(String msg) {

                }
            });
            fg.show(getSupportFragmentManager(), getClass().getName());
        } else if (TextUtils.equals(ActStepType.AUDIT_SIGN.name(), actStep)) {
            final AuditDialogFragment fg = AuditDialogFragment.newInstance(AuditDialogFragment.AuditType.REFUSE);
            fg.setOnAuditListener(new AuditDialogFragment.OnAuditListener() {
                @Override
                public void onConfirm(String msg) {
                    auditSign(false, msg);
                }

                @Override
                public void onCancel(String msg) {

                }
            });
            fg.show(getSupportFragmentManager(), getClass().getName());
        }
    }

    /**
     * Confirming approves with the typed comment; cancelling does nothing.
     */
    private void showAuditDialog() {
        final AuditDialogFragment fg = AuditDialogFragment.newInstance(AuditDialogFragment.AuditType.AUDIT);
        fg.setOnAuditListener(new AuditDialogFragment.OnAuditListener() {
            @Override
            public void onConfirm(String msg) {
                audit(true, msg);
            }

            @Override
            public void onCancel(String msg) {
            }
        });
        fg.show(getSupportFragmentManager(), getClass().getName());
    }

    /**
     * A new dialog is built on each open with the current list and the viewer's rights. It is kept
     * in copySendDialog so loadCopySends can push updated lists into it and deleteCopySend can
     * tell that it exists.
     */
    private void showCopySendDialog() {
        copySendDialog = ContractDetailCopySendDialog.newInstance(contract.getCopySends());
        copySendDialog.setPermissions(canEditCopySend(), canAddCopySend());
        copySendDialog.setOnCopySendListener(new ContractDetailCopySendDialog.OnCopySendListener() {
            @Override
            public void onDelete(ContractCopySendBean contractCopySendBean) {
                CommonAlertDialog.newInstance(null).setMargin(CommonAlertDialog.dpToPx(50))
                        .setMessageMode(true)
                        .setCancelOnTouchOutside(false)
                        .setTitleText(getString(R.string.contract_detail_resend_alert))
                        .setMessageText(getString(R.string.contract_deatil_copy_send_delete_message))
                        .setOnConfirmListener(str -> {
                            deleteCopySend(contractCopySendBean);
                        })
                        .show(getSupportFragmentManager(), "ContractActivity");
            }

            @Override
            public void onAdd() {
                showAddCopySendDialog();
            }
        });
        copySendDialog.show(getSupportFragmentManager(), activityName);
    }

    /**
     * The number is stored in both branches. If permission is missing, the dial happens in
     * onRequestPermissionsResult under request code 5.
     */
    @Override
    public void callPhone(String phone) {
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
            this.callNumber = phone;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 5);
        }else{
            this.callNumber = phone;
            dialPhone(phone);
        }
    }

    //是否能编辑副本
    private boolean canEditCopySend() {
        // Editing needs the viewer's signatory to be the sponsor and the user to be the creator,
        // the legal person or the category admin. Category admin comes from loadCategoryAdmin and
        // is false until that returns.
        boolean sponsor = mySignatory != null && mySignatory.isSponsor();//是否发起方
        return contract != null && sponsor && (TextUtils.equals(contract.getCreatorId(), CertPrefs.getUserId(this))
                || contract.isLegalPerson()
                || contract.isCategoryAdmin());//创建人 || 法人 || 分类管理人
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the call itself is left to the user.
     */
    private void dialPhone(String phone){
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Same rights as editing, plus the contract must not be COMPLETE.
     */
    private boolean canAddCopySend() {
        boolean sponsor = mySignatory != null && mySignatory.isSponsor();//是否发起人
        return contract != null &&
                //非完成状态
                !TextUtils.equals(contract.getStatus(), "COMPLETE") &&
                //发起人 And （创建人 || 法人 || 分类管理人）
                sponsor && (TextUtils.equals(contract.getCreatorId(), CertPrefs.getUserId(this))
                || contract.isLegalPerson() || contract.isCategoryAdmin());
    }

    @Override
    protected void onStorageSettingGranted() {
        // Completes a download that the menu could not start while storage permission was missing.
        startDownload();
    }

    @Override
    protected void onStorageSettingDenied() {
        showLocationPermissionDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 5, the call permission, is handled here, and an empty result array is
        // ignored.
        if (requestCode == 5 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialPhone(callNumber);
            } else {
                ToastUtils.show(getString(R.string.contract_open_call_permission));
            }
        }
    }

    /**
     * 弹出提示框，请求获取权限
     */
    private void showLocationPermissionDialog() {
        // Skip closes the dialog. To-settings opens this app's system details page using the
        // package name from DeviceEnvUtils.
        new ThemeDialogFragment.Builder().setTitle(getString(R.string.notice))
                .setMessage(getString(R.string.setting_allow_location))
                .setLeftButton(getString(R.string.skip), () -> {
                }).setRightButton(getString(R.string.to_set), () -> {
                    Uri packageURI = Uri.parse("package:" + DeviceEnvUtils.from(this).getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    startActivity(intent);
                }).setCancelable(true).build().show(getSupportFragmentManager(), getClass().getName());
    }


    /**
     * DatePicker months are zero-based, so 1 is added. Parts are not zero-padded: year Y, month
     * index 2 and day 5 become Y-3-5.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            postponeDialog.setExpireDate(date);
        }
    };

    private void showAddCopySendDialog() {
        // Creates a fresh dialog each time; an added recipient goes to addCopySend only if a
        // contract is loaded.
        addCopySendDialog = ContractStartAddCopySendDialog.newInstance();
        addCopySendDialog.setOnAddListener(new ContractStartAddCopySendDialog.OnAddListener() {
            @Override
            public void onAdd(ContractCopySendBean send) {
                if (contract != null) {
                    addCopySend(send);
                }
            }
        });
        addCopySendDialog.show(getSupportFragmentManager(), activityName);
    }

    @Override
    public void onTenantUpdated(UserInfo info) {
        // Redraws the document thumbnails after a tenant change, without reloading the contract.
        if (docAdapter != null) {
            docAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUkeyStatusChanged() {
        // Only shows the UKey dialog's content when the dialog is currently added.
        if(alderelSignDialog != null && alderelSignDialog.isAdded()){
            alderelSignDialog.setContentShown(true);
        }
    }

    @Override
    public void onReload() {

    }

    //初始化 UKey 签署
    private void initAlderelSign() {
        // The activity id for UKey signing comes from the intent, not from the loaded contract.
        String contractActivityId = getIntent().getStringExtra("INTENT_CONTRACT_ACTIVITYID");
        // The UKey password dialog opens automatically, on the first successful load only, when
        // both the UKey data and the activity id extras are present. The submit listener is
        // attached on every successful load.
        if (!alderelSignShown && !TextUtils.isEmpty(ukeyData) && !TextUtils.isEmpty(contractActivityId)) {
            alderelSignShown = true;
            alderelSignDialog.show(getSupportFragmentManager(),activityName);
        }
        // ukeyData is parsed on every submit. A JSON error is printed and null is passed as the
        // sign object. onStart clears and closes the password dialog before the sign runs. Success
        // toasts and broadcasts the change. An error shows its message and reopens the dialog when
        // it is not visible, so the user can try again.
        alderelSignDialog.setPasswordSubmitListener(new SignPwdPopDialogFragment.PasswordSubmitListener() {
            @Override
            public void onPasswordSubmit(String password, int type, boolean fromPop) {
                JSONObject contractSignBOJson = null;
                try {
                    contractSignBOJson = new JSONObject(ukeyData).getJSONObject("contractSignBO");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AlderelSignManager.getInstance().sign(password, contractActivityId, contractSignBOJson, new AlderelSignCallback() {
                    @Override
                    public void onStart() {
                        progressDialog.show();
                        alderelSignDialog.clearPassword();
                        alderelSignDialog.dismiss();
                    }

                    @Override
                    public void onSuccess() {
                        progressDialog.hide();
                        ToastUtils.show(getString(R.string.contract_msg_sign_success));
                        if(alderelSignDialog != null && alderelSignDialog.isVisible()){
                            alderelSignDialog.dismiss();
                        }
                        sendContactChangedBroadcast();

                    }

                    @Override
                    public void onError(String msg) {
                        progressDialog.hide();
                        ToastUtils.show(msg);
                        if(alderelSignDialog != null && !alderelSignDialog.isVisible()){
                            alderelSignDialog.show(getSupportFragmentManager(),activityName);
                        }
                    }
                });
            }
        });
    }
}
