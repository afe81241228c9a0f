/*
 * Shows one contract and lets the viewer act on it. onCreate reads the contract id and an optional
 * tenant id from the Intent, builds the views and presenters, and calls loadContract. On success,
 * loadContract stores the Contract in a shared field and runs bindContract, bindSignatories,
 * bindDocuments, loadBackList and updateRemindText in that order. bindSignatories picks
 * currentSignatory, which the button and authorization logic read later; loadBackList's callback
 * labels the bottom buttons through updateBottomButtons. handleAction matches a clicked label
 * against string resources and opens another screen, shows a dialog, or sends a request that
 * usually ends in broadcastContractChanged. A received contract-change event reloads through
 * onReceiveContractChange.
 */
package com.gy.jaltenia.ui.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.callback.ApiCallback;
import com.gy.jaltenia.api.handler.ContractService;
import com.gy.jaltenia.api.handler.UserBizHandler;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.gy.jaltenia.common.StreamTextFormatter;
import com.gy.jaltenia.contract.invalidity.ContractInvalidityActivity;
import com.gy.jaltenia.contract.start.ContractStartActivity;
import com.gy.jaltenia.dal.jsonbean.Attachment;
import com.gy.jaltenia.dal.jsonbean.Category;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.ContractBackListEntity;
import com.gy.jaltenia.dal.jsonbean.DocImg;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.Invalids;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.dal.jsonbean.Stream;
import com.gy.jaltenia.dal.jsonbean.StreamUserDetail;
import com.gy.jaltenia.dal.jsonbean.TaskData;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.presenter.contract.ContractPresenter;
import com.gy.jaltenia.presenter.tenant.TenantPresenter;
import com.gy.jaltenia.ui.activity.personauth.AuthPersonStartActivity;
import com.gy.jaltenia.ui.activity.personauth.PersonAuthLauncher;
import com.gy.jaltenia.ui.adapter.DocThumbAdapter;
import com.gy.jaltenia.ui.model.DocPageItem;
import com.gy.jaltenia.ui.model.StreamItem;
import com.gy.jaltenia.ui.model.type.ActStepType;
import com.gy.jaltenia.ui.model.type.DocThumbUIItem;
import com.gy.jaltenia.ui.model.type.RoleStatusType;
import com.gy.jaltenia.ui.model.type.SignatoryStatusType;
import com.gy.jaltenia.ui.model.type.UserType;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.ui.view.ExpandGridView;
import com.gy.jaltenia.ui.view.NumCircleView;
import com.gy.jaltenia.ui.view.PopMenu;
import com.gy.jaltenia.ui.view.ScrollviewForRecyclerView;
import com.gy.jaltenia.ui.view.SignatoryStreamView;
import com.gy.jaltenia.ui.view.StreamUserClickSpan;
import com.gy.jaltenia.ui.view.dialog.AuditDialogFragment;
import com.gy.jaltenia.ui.view.dialog.CommonAlertDialog;
import com.gy.jaltenia.ui.view.dialog.ContractNodeRollBackDialogFragment;
import com.gy.jaltenia.ui.view.dialog.ContractPostPoneDialogFragment;
import com.gy.jaltenia.ui.view.dialog.DialogHolder;
import com.gy.jaltenia.ui.view.dialog.RecalledDialogFragment;
import com.gy.jaltenia.ui.view.dialog.SharePopView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.ui.view.dialog.listener.DialogCallback;
import com.gy.jaltenia.ui.view.dialog.listener.DialogInitializer;
import com.gy.jaltenia.util.AccountUtil;
import com.gy.jaltenia.util.DateUtil;
import com.gy.jaltenia.util.DeviceUtil;
import com.gy.jaltenia.util.FingerSignHelper;
import com.gy.jaltenia.util.ImageUrlUtil;
import com.jaltenia.library.utils.LogUtils;
import com.gy.jaltenia.util.NetworkUtil;
import com.gy.jaltenia.util.PackageUtil;
import com.gy.jaltenia.util.PhoneUtil;
import com.gy.jaltenia.util.ShareUtil;
import com.gy.jaltenia.util.SignatoryUtil;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.ObservableSource;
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
 * 合同详情页
 */
public class ContractActivity extends BaseActivity
        implements View.OnClickListener, PopMenu.PopMenuClickListener,
        PopMenu.PopMenuItemBinder, DialogCallback {

    /**
     * Network service for activity-level calls: refusing an invalidation, rolling back a node,
     * reading and updating the expiry, renaming the subject and fetching the back-node list. It is
     * only created when onCreate finds a contract id, so these calls can only run after a valid
     * launch.
     */
    protected ContractService contractService = null;

    private EmptyView emptyView; // 数据加载有误展示

    private ScrollviewForRecyclerView scrollView; // 主体滚动容器

    private EditText titleEdit; // 合同标题
    private ImageView editImage; // 编辑按钮
    private TextView validTimeText; // 有效期
    private TextView endTimeText; // 定时结束
    private TextView descText; // 合同描述
    private TextView statusText; // 合同状态
    private TextView draftText; // 起草方
    private TextView categoryText; // 合同分类
    private ImageView privateToPublicImage;//个转公提示

    private TextView rejectText; // 拒绝/撤回原因
    private TextView docTitleText; // 合同文件
    private TextView remindText; // 提醒文字

    private LinearLayout signatoryContainer; // 承载合同合同方状态Item

    private LinearLayout docContainer; // 承载合同文件
    private ExpandGridView docGridView; // 合同文件预览
    /**
     * The same list object is handed to the adapter in initViews; bindDocuments clears and refills
     * it in place rather than replacing it, so the adapter never needs a new list.
     */
    private ArrayList<DocThumbUIItem> docItems; // 合同文件缩略图
    private DocThumbAdapter docAdapter; // 文件缩略图Adapter

    private RelativeLayout buttonHolder;
    private LinearLayout doubleButtonHolder; // 承载双按钮
    private Button leftButton; // 左边按钮
    private Button rightButton; // 右边按钮

    private ContractPresenter contractPresenter; // 合同_p类

    private TenantPresenter tenantPresenter; // 企业管理_p类
    private String currentTenantId; // 当前登录的企业id
    private String tenantId; // 传入的企业id
    /**
     * Back-node list fetched by loadBackList after each successful load, and set to null when that
     * request fails. handleAction and the pop-menu back item open the roll-back dialog only while
     * it is non-null, and the dialog's submit handler reads its action count.
     */
    private ContractBackListEntity backListEntity;//回退节点列表

    /**
     * Share sheet created once in initViews; its share callback calls shareContract(true), and its
     * copy callback does nothing.
     */
    private SharePopView sharePopView; // 分享弹出框

    /**
     * Postpone dialog created by showPostponeDialog. dateSetListener writes the picked date into
     * it, so the date picker must only be opened while this dialog exists; that holds because the
     * picker is opened from the dialog's own confirm callback.
     */
    private ContractPostPoneDialogFragment postponeDialog;
    /**
     * Date callback built once in initViews and reused by every DatePickerDialog that
     * showDatePicker creates.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private DatePickerDialog datePicker;
    /**
     * The same object as this, kept for use as a Context inside anonymous listeners such as the
     * pop menu and the date picker.
     */
    private ContractActivity activity;
    private ImageView moreImage;//右上角更多

    /**
     * Contract currently shown; null until the first successful load and replaced by each reload.
     * Most bind and action methods read it without a null check, so they must run only after
     * loadContract has succeeded.
     */
    private Contract contract; // 当前合同
    private String contractId; // 当前合同id
    /**
     * Signatory row that belongs to the contract's tenant, chosen in bindSignatories. It drives
     * the authorization label and the restart label in updateBottomButtons and the authorization
     * actions in handleAction. It is not cleared before a bind, so a reload in which no signatory
     * matches keeps the earlier value.
     */
    private Signatory currentSignatory;

    /**
     * Unsigned-attachment warning, built on the first showAuditUnsignDialog call and reused
     * afterwards; its title is set from the tipText given when it was built.
     */
    private DialogHolder auditDialog; // 审核对话框
    /**
     * Invalidation confirmation, built on first use by showInvalidDialog and reused afterwards.
     */
    private DialogHolder invalidDialog; // 合同作废对话框
    private Context context = this;
    /**
     * When false, the next loadContract call skips showing the progress dialog once and sets the
     * flag back to true. onReceiveOpenFingerSignature sets it to false right after dismissing the
     * progress dialog.
     */
    private boolean showProgressOnLoad = true;
    /**
     * Number to dial, held across the CALL_PHONE permission request so onRequestPermissionsResult
     * can dial it once permission is granted.
     */
    private String pendingPhone;
    /**
     * Makes onResume skip the legal-person toast on the first resume after creation; from the
     * second resume on, the toast repeats while the loaded contract fails the legal check.
     */
    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // TAG is set before the presenters are built because they receive it, and it also labels
        // every later service request.
        TAG = ContractActivity.class.getSimpleName();
        tenantId = getIntent().getStringExtra("INTENT_EXTRA_TENANT_ID");

        activity = this;
        // The contract id is assigned inside the condition. If it is empty, the screen toasts and
        // finishes without building views or presenters, which is why onDestroy checks each
        // presenter for null.
        if (getIntent() != null && !TextUtils.isEmpty(contractId = getIntent().getStringExtra("INTENT_EXTRA"))) {
            initViews();

            contractPresenter = new ContractPresenter(this, TAG);
            contractService = new ContractService(context);
            tenantPresenter = new TenantPresenter(this, TAG);

            // Tenant id of the logged-in account. loadContract compares it with the loaded
            // contract's tenant to decide whether changeTenant must switch roles, and changeTenant
            // refreshes it afterwards.
            currentTenantId = AccountUtil.getTenantId(MyApp.getAppContext());
            loadContract(contractId, tenantId);
        } else {
            ToastUtils.show(R.string.contract_id_empty, Toast.LENGTH_LONG);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the legal-person warning when the user returns to this screen while the loaded
        // contract still fails the check; the first resume is skipped.
        if (contract != null && !contract.isPassLegalCheck() && !firstResume) {
            showLegalPersonError();
        }

        firstResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // release is called on each presenter that onCreate built; either may be null when the
        // activity finished early for an empty contract id.
        if (contractPresenter != null) {
            contractPresenter.release();
        }

        if (tenantPresenter != null) {
            tenantPresenter.release();
        }
    }

    @Override
    public void onClick(View v) {
        // Both bottom buttons go through handleAction using their current label, so the action a
        // button performs is whatever updateBottomButtons last wrote on it.
        switch (v.getId()) {
            case R.id.double_left_btn_contract:
                handleAction(leftButton.getText().toString());
                break;
            case R.id.double_right_btn_contract:
                handleAction(rightButton.getText().toString());
                break;
            case R.id.image_contract_edit:
                // 点击编辑按钮
                showEditTitleDialog();
                break;
            case R.id.tv_category:
                // A category text of 10 or more characters also toasts the full category name;
                // shorter text shows nothing extra.
                if (categoryText.getText().length() >= 10) {
                    ToastUtils.show(contract.getCategoryName());
                }
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes come from launchers in this class: 1 from openSignatoryConfig; 2 from the
        // signing screens (openSignActivity and openSignActivityAt with isSign, openAuditSign and
        // the invalidation confirm); 3 from openInvalidity; 4 from openTemplateEdit. Results other
        // than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                // For the signing screen, a hasDetail extra of false closes this screen; a missing
                // extra defaults to true, so the screen stays. A status extra of true broadcasts
                // that the contract changed, while a missing one defaults to false and broadcasts
                // nothing.
                Boolean isGotIt = data.getBooleanExtra("hasDetail", true);
                Boolean isChanged = data.getBooleanExtra("status", false);
                if (!isGotIt) {
                    finish();
                } else {
                    if (isChanged) {
                        broadcastContractChanged();
                    }
                }
            } else if (requestCode == 1) {
                broadcastContractChanged();
            } else if (requestCode == 3) {
                broadcastContractChanged();
            } else if (requestCode == 4) {
                broadcastContractChanged();
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Looks up every view once; the contract data is filled in later by the bind methods after
        // loadContract succeeds.
        scrollView = (ScrollviewForRecyclerView) findViewById(R.id.scrollView);
        titleEdit = (EditText) findViewById(R.id.tv_contract_title);
        editImage = (ImageView) findViewById(R.id.image_contract_edit);
        validTimeText = (TextView) findViewById(R.id.tv_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        descText = (TextView) findViewById(R.id.tv_des);
        statusText = (TextView) findViewById(R.id.tv_status);
        categoryText = (TextView) findViewById(R.id.tv_category);
        rejectText = (TextView) findViewById(R.id.tv_reject);
        docTitleText = (TextView) findViewById(R.id.tv_doc_title);
        remindText = (TextView) findViewById(R.id.tv_remind);
        signatoryContainer = (LinearLayout) findViewById(R.id.ll_signatory);
        docContainer = (LinearLayout) findViewById(R.id.ll_doc);
        docGridView = (ExpandGridView) findViewById(R.id.gridView_doc);
        draftText = (TextView) findViewById(R.id.tv_draft);
        privateToPublicImage = (ImageView) findViewById(R.id.privatetopublic_image);
        // Tapping the private-to-public hint only toasts an explanation string.
        privateToPublicImage.setOnClickListener((View v) -> {
            ToastUtils.show(getString(R.string.privatetopublic_info));
        });

        docItems = new ArrayList<>();
        docAdapter = new DocThumbAdapter(docItems);
        docGridView.setAdapter(docAdapter);
        // A document tap is refused while the contract fails the legal check. While authorization
        // is needed, it toasts the tip from resolveAuthText instead. Otherwise it opens the
        // signing screen at that document's grid position, with auto-sign off and without a result
        // code.
        docGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (contract != null && !contract.isPassLegalCheck()) {
                    showLegalPersonError();
                    return;
                }

                if (needsAuth()) {
                    String message = resolveAuthText(currentSignatory, true);
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.show(message);
                    }
                } else {
                    openSignActivityAt(position, false, false);
                }


            }
        });

        buttonHolder = (RelativeLayout) findViewById(R.id.btn_holder_contract);
        doubleButtonHolder = (LinearLayout) findViewById(R.id.double_btn_holder_contract);
        leftButton = (Button) findViewById(R.id.double_left_btn_contract);
        rightButton = (Button) findViewById(R.id.double_right_btn_contract);
        emptyView = (EmptyView) findViewById(R.id.empty_contract);
        // The empty view doubles as the retry screen for a failed load; its button reruns
        // loadContract with the same ids.
        emptyView.setEmptyContent(getString(R.string.retry_network_fail), getString(R.string.retry_click),
                R.drawable.icon_empty_network, true);
        emptyView.setOnClickListener(this);
        emptyView.setBtnEventOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContract(contractId, tenantId);
            }
        });

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        editImage.setOnClickListener(this);

        sharePopView = SharePopView.create(true);
        sharePopView.setShareListener(new SharePopView.ShareListener() {
            @Override
            public void onShare() {
                shareContract(true);
            }

            @Override
            public void onCopy() {
            }
        });

        // Builds year-month-day from the zero-based month index plus one, without zero padding;
        // for example month index 0 and day 5 give the single digits 1 and 5.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String selectDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                postponeDialog.setSelectedDate(selectDate);
            }
        };

        // Replaces the action bar content with a custom layout holding the more icon; bindItem
        // fills the pop menu's items each time the menu is shown.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.menu_custom_more);
        moreImage = (ImageView) findViewById(R.id.more);
        moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopMenu.create().setLayout(R.layout.item_contract_pop)
                        .setAnimStyle(R.style.AnimDown).setItemBinder(ContractActivity.this::bindItem)
                        .setContext(activity).show(v);
            }
        });

        titleEdit.setTextIsSelectable(true);
        titleEdit.setSelectAllOnFocus(true);
    }

    /**
     * 绑定合同基本信息
     */
    private void bindContract() {
        // An empty status returns before anything is bound, so the views keep values from a
        // previous bind. Status strings are compared with fixed server values throughout this
        // method.
        String status = contract.getStatus();
        if (TextUtils.isEmpty(status)) return;

        if (contract != null) {
            // The more icon is hidden only for RECALLED or DRAFT contracts whose expiry cannot be
            // changed and which cannot be deleted; every other contract shows it.
            Boolean isCanceled = (TextUtils.equals(contract.getStatus(), "RECALLED") || TextUtils.equals(contract.getStatus(), "DRAFT"));
            Boolean isCompleted = (TextUtils.equals(contract.getStatus(), "COMPLETE") || TextUtils.equals(contract.getStatus(), "INVALIDED"));
            moreImage.setVisibility(isCanceled && !isCompleted && !contract.isExpireModifiable() && !contract.isDeleteable() ? View.GONE : View.VISIBLE);
        }

        titleEdit.setText(buildSubjectTitle());
        docTitleText.setText(buildDocCountTitle());
        statusText.setText(contract.getStatusDesc());

        // The title edit icon follows the contract's base-modifiable flag.
        if (contract.isBaseModifyable()) {
            editImage.setVisibility(View.VISIBLE);
        } else {
            editImage.setVisibility(View.GONE);
        }

        // The private-to-public hint appears only on PRIVATE_PUBLIC contracts with no sponsor
        // signatory; a null or empty signatory list counts as having no sponsor.
        ArrayList<Signatory> signatories = contract.getSignatories();
        boolean havaSponsor = false;
        if (null != signatories && signatories.size() > 0) {
            for (int i = 0; i < signatories.size(); i++) {
                if (signatories.get(i).isSponsor()) havaSponsor = true;
            }
        }
        privateToPublicImage.setVisibility(TextUtils.equals(contract.getContractType(), "PRIVATE_PUBLIC") && !havaSponsor ? View.VISIBLE : View.GONE);
        String signatoryId = contract.getSignatoryId();
        boolean hasSignatoryId = !TextUtils.isEmpty(signatoryId) && !signatoryId.equals("0");
        boolean hasStep = !TextUtils.isEmpty(contract.getActStep()) && !TextUtils.isEmpty(contract.getStatus());
        // The category is hidden when its name is empty. It is also hidden when the contract has
        // both a step and a status, the step is CONFIG_FLOW or the status is FILLING, and the
        // signatory id is neither empty nor "0". For example, status FILLING with signatory id "0"
        // still shows the category.
        if (TextUtils.isEmpty(contract.getCategoryName()) || hasStep
                && (contract.getActStep().equals(ActStepType.CONFIG_FLOW.name()) || status.equals("FILLING")) && hasSignatoryId) {
            categoryText.setVisibility(View.GONE);
        } else {
            categoryText.setVisibility(View.VISIBLE);
            categoryText.setText(contract.getCategoryName());
        }
        draftText.setText(buildDraftText());

        // Status label colors: orange for rejected, recalled, expired and invalidated; blue for
        // the statuses still in progress; gray for DRAFT; green for anything else, such as
        // COMPLETE.
        if ("REJECTED".equals(contract.getStatus()) || "RECALLED".equals(contract.getStatus()) || "EXPIRED".equals(contract.getStatus()) ||
                "INVALIDED".equals(contract.getStatus())) {
            statusText.setBackgroundResource(R.drawable.bg_label_orange);
            statusText.setTextColor(getResources().getColor(R.color.msg_point_color));
        } else if ("WAITING".equals(contract.getStatus()) || "REQUIRED".equals(contract.getStatus()) || "SIGNING".equals(contract.getStatus())
                || "CONFIG_FLOW".equals(contract.getStatus()) || "AUDIT".equals(contract.getStatus()) || "AUDIT_SIGN".equals(contract.getStatus())
                || "CONFIG_FLOW".equals(contract.getStatus()) || "REGISTER".equals(contract.getStatus())
                || "FILLING".equals(contract.getStatus())) {
            statusText.setBackgroundResource(R.drawable.bg_label_blue);
            statusText.setTextColor(getResources().getColor(R.color.theme_blue));
        } else if ("DRAFT".equals(contract.getStatus())) {
            statusText.setBackgroundResource(R.drawable.bg_label_gray);
            statusText.setTextColor(getResources().getColor(R.color.text_second));
        } else {
            statusText.setBackgroundResource(R.drawable.bg_label_green);
            statusText.setTextColor(getResources().getColor(R.color.theme_green));
        }


        // 合同拒绝和撤回原因
        String comments = contract.getComments();
        String revokeOperatorName = contract.getRevokeOperatorName();
        if (null == comments) comments = "";
        if (null == revokeOperatorName) revokeOperatorName = "";
        // RECALLED always shows the operator line, followed by the reason when comments are
        // non-empty or by a generic recall text otherwise. REJECTED shows a reason line only when
        // comments are non-empty. Null comments and operator names were turned into empty strings
        // above, so the format calls never receive null.
        if (status.equals("RECALLED")) {
            rejectText.setVisibility(View.VISIBLE);
            StringBuffer document = new StringBuffer();
            document.append(getString(R.string.contract_recalled_operator, revokeOperatorName));
            if (!TextUtils.isEmpty(comments)) {
                document.append(" ");
                document.append(getString(R.string.contract_recalled_reason, comments));
            } else {
                document.append(" " + getString(R.string.contract_recall));
            }
            rejectText.setText(document.toString());
        } else if (status.equals("REJECTED") && !TextUtils.isEmpty(comments)) {
            rejectText.setVisibility(View.VISIBLE);
            rejectText.setText(getString(R.string.contract_reject_reason, contract.getComments()));
        }

        // A COMPLETE contract hides the validity line. In both branches the end-time line appears
        // only when an end time exists, reformatted from the full timestamp to a plain date.
        if ("COMPLETE".equals(status)) {
            //合同期限
            validTimeText.setVisibility(View.GONE);

            //合同结束时间
            endTimeText.setVisibility(TextUtils.isEmpty(contract.getEndTime()) ? View.GONE : View.VISIBLE);
            endTimeText.setText(getString(R.string.contract_label_end_time, DateUtil.reformat(contract.getEndTime(),
                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")));
        } else {
            //合同期限
            validTimeText.setVisibility(View.VISIBLE);
            validTimeText.setText(getString(R.string.contract_label_valid_time, contract.getExpireTime()));
            //合同结束时间
            endTimeText.setVisibility(TextUtils.isEmpty(contract.getEndTime()) ? View.GONE : View.VISIBLE);
            endTimeText.setText(getString(R.string.contract_label_end_time, DateUtil.reformat(contract.getEndTime(),
                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")));
        }

        //合同描述
        if (TextUtils.isEmpty(contract.getDescription())) {
            // With no description, the whole info block is hidden.
            findViewById(R.id.ll_info).setVisibility(View.GONE);
        } else {
            descText.setText(contract.getDescription());
        }
    }


    /**
     * 绑定签署方列表
     */
    private void bindSignatories() {
        // Rebuilds every signatory row from scratch; removeAllViews drops rows left by a previous
        // bind. It also selects currentSignatory, which later steps of the load path rely on.
        List<Signatory> signatories = contract.getSignatories();
        signatoryContainer.removeAllViews();
        int size = signatories.size();
        boolean isPrivatePublicContract = TextUtils.equals(contract.getContractType(), "PRIVATE_PUBLIC");

        for (int i = 0; i < size; i++) {
            // A signatory belongs to the viewer when its tenant id equals the contract's tenant
            // id, or when it has no tenant id and its recipient id matches instead; if several
            // match, the last one wins.
            final Signatory signatory = signatories.get(i);

            //判断登陆人是否为当前签署人
            if (TextUtils.equals(contract.getTenantId(), signatory.getTenantId())) {
                currentSignatory = signatory;
            } else if (TextUtils.isEmpty(signatory.getTenantId())
                    && TextUtils.equals(contract.getTenantId(), signatory.getRecipientId())) {
                currentSignatory = signatory;
            }

            SignatoryStreamView streamView = new SignatoryStreamView(getApplicationContext());
            // Only the last row hides its divider; for example, with 3 signatories rows 0 and 1
            // show it.
            streamView.setDividerVisibility((size - 1 == i) ? View.GONE : View.VISIBLE);
            streamView.setShowIcon(true);
            streamView.setMoreIconVisibility(View.GONE);
            streamView.setStatus(getString(R.string.contract_waiting_sign), R.color.text_second);
            streamView.setTitle(buildSignatoryTitle(signatory));
            streamView.setSignTime(TextUtils.isEmpty(signatory.getOperateTime()) ? "" : buildSignTime(signatory));


            // For a company signatory other than the viewer, a sponsor also sees the recipient's
            // name and contact.
            if (!signatory.isPresent() && contract.isSponsor() && signatory.getType() == UserType.COMPANY) {
                streamView.setRecipient(getString(R.string.contract_recipient, signatory.getRecipientName(), signatory.getContact()));
            }
            // Overwrites the default waiting status set above with the signatory's own description
            // and status.
            streamView.setStatus(signatory.getStatusDesc(), signatory.getStatus());
            // On a private-to-public contract, the sponsor row gets no role icon and is marked
            // with the private-to-public view instead; every other row shows the icon from
            // getRoleIcon.
            if (!isPrivatePublicContract) {
                streamView.setStatusIcon(getRoleIcon(signatory.getTenantStatus(), signatory.getType()));
            } else {
                if (!signatory.isSponsor()) {
                    streamView.setStatusIcon(getRoleIcon(signatory.getTenantStatus(), signatory.getType()));
                }
            }

            //判断是不是个转公合同的发起人
            if (isPrivatePublicContract && signatory.isSponsor()) {
                streamView.setPtoPView(true);
            } else {
                streamView.setPtoPView(false);
            }

            // 设置签署方Logo
            if (signatory.getType() == UserType.COMPANY) {
                streamView.setIconUri(ImageUrlUtil.getCompanyLogoUrl(signatory.getTenantId()));
            } else {
                streamView.setIconUri(ImageUrlUtil.getPersonalLogoUrl(signatory.getTenantId()));
            }

            // Rows of other parties: a sponsor can remind a signer who is SIGNING or PREPARING
            // through a share link or an SMS. Both reminders are blocked while the legal check
            // fails.
            if (!signatory.isPresent()) {
                // 非当前用户的签署方：提醒操作、作废拒绝流程和附件
                if (contract.isSponsor() && (SignatoryStatusType.SIGNING == signatory.getStatus()
                        || SignatoryStatusType.PREPARING == signatory.getStatus())) {
                    streamView.setSignAction(signatory, new SignatoryStreamView.SignListener() {
                        @Override
                        public void onFetchLink() {
                            if (contract != null && !contract.isPassLegalCheck()) {
                                showLegalPersonError();
                                return;
                            }
                            fetchShareLink(false, signatory.getContact());
                        }

                        @Override
                        public void onSendSms(String contact) {
                            if (contract != null && !contract.isPassLegalCheck()) {
                                showLegalPersonError();
                                return;
                            }
                            sendSmsNotice(contact);
                        }
                    });
                }

                // Only INVALID_REJECT streams are listed for other parties. Each keeps its index
                // in the full stream list, so its number matches its original position.
                if (signatory.getStreams() != null) {
                    ArrayList<StreamItem> streamItems = new ArrayList<>();
                    for (int j = 0; j < signatory.getStreams().size(); j++) {
                        Stream stream = (Stream) signatory.getStreams().get(j);
                        if (TextUtils.equals(stream.getOperateType(), "INVALID_REJECT")) {
                            streamItems.add(buildStreamItem(stream, j, signatory.getStatus(), signatory));
                        }
                    }
                    if (streamItems != null && streamItems.size() > 0) {
                        streamView.setStreamItems(streamItems);
                    }
                }

                if (signatory.getAttachments() != null && signatory.getAttachments().size() > 0) {
                    //填写节点且有待填写的签署方时不展示附件
                    boolean aopFillHide = false;
                    // Attachments are hidden during the FILL step of a FILLING contract whose
                    // signatory id is neither empty nor "0"; otherwise they are shown, with false
                    // marking the row as another party's.
                    if (contract != null) {
                        String aopStep = contract.getActStep();
                        aopFillHide = TextUtils.equals("FILLING", contract.getStatus()) && aopStep != null
                                && ActStepType.FILL.name().equals(aopStep)
                                && !TextUtils.isEmpty(contract.getSignatoryId()) && !contract.getSignatoryId().equals("0");
                    }
                    if (!aopFillHide) {
                        streamView.setAttachments(contract, signatory, false);
                    }
                }
            } else {
                // The viewer's own row. A pending pre-action replaces the stream list with an
                // action area. REALNAME offers identity verification except while the contract is
                // INVALIDING. APPLY offers company authorization to admins or unregistered
                // tenants, and a contact-your-admin message to others. JOIN offers a join request.
                if (signatory.getPreAction() != null) {
                    switch (signatory.getPreAction()) {
                        case REALNAME:
                            if (!signatory.isPresent() || contract.getStatus().equals("INVALIDING")) {
                                break;
                            } else {
                                final String userAuthType = signatory.getUserAuthType();
                                streamView.setRealNameAction(userAuthType, new SignatoryStreamView.RealNameListener() {
                                    @Override
                                    public void onClick() {
                                        startPersonAuth(userAuthType);
                                    }
                                });
                            }
                            break;
                        case APPLY:
                            if (contract.isAdmin() || signatory.getTenantStatus() == RoleStatusType.UNREGISTERED) {
                                streamView.setApplyAction(signatory, new SignatoryStreamView.ApplyListener() {
                                    @Override
                                    public void onAuthStatus() {
                                        startAuthorizationStatus();
                                    }

                                    @Override
                                    public void onCompany(String enterpriseId) {
                                        startCompanyAuthorization(enterpriseId);
                                    }
                                });
                            } else {
                                streamView.setupMessageView(getString(R.string.contract_auth_contact_admin, signatory.getAdminName()));
                            }
                            break;
                        case JOIN:
                            streamView.setJoinAction(signatory, new SignatoryStreamView.JoinListener() {
                                @Override
                                public void onJoin(Signatory signatory) {
                                    requestJoinCompany(signatory);
                                }
                            });
                            break;
                        default:
                            break;
                    }
                } else if (signatory.getStreams() != null) {
                    // Without a pre-action, every stream of the viewer's row becomes a numbered
                    // item, whether or not it is then shown.
                    ArrayList<StreamItem> streamItems = new ArrayList<>();
                    for (int j = 0; j < signatory.getStreams().size(); j++) {
                        Stream stream = (Stream) signatory.getStreams().get(j);
                        streamItems.add(buildStreamItem(stream, j, signatory.getStatus(), signatory));
                    }
                    // 发起方始终展示流程；填写中或待配置流程时其他方不展示
                    if (signatory.isSponsor() || !TextUtils.equals(contract.getStatus(), "FILLING")
                            && !(TextUtils.equals(contract.getStatus(), "REQUIRED")
                            && TextUtils.equals(contract.getActStep(), "CONFIG_FLOW"))) {
                        streamView.setStreamItems(streamItems);
                    }
                }

                // The viewer's attachments follow the same FILL-step rule as other parties' rows,
                // passing true for the viewer's own row.
                if (signatory.getAttachments() != null && signatory.getAttachments().size() > 0) {
                    boolean aopFillHide = false;
                    if (contract != null) {
                        String aopStep = contract.getActStep();
                        aopFillHide = TextUtils.equals("FILLING", contract.getStatus()) && aopStep != null
                                && ActStepType.FILL.name().equals(aopStep)
                                && !TextUtils.isEmpty(contract.getSignatoryId()) && !contract.getSignatoryId().equals("0");
                    }
                    if (!aopFillHide) {
                        streamView.setAttachments(contract, signatory, true);
                    }
                }
            }

            signatoryContainer.addView(streamView);
        }
    }

    /**
     * 绑定文档列表
     */
    private void bindDocuments() {
        // Rebuilds the grid items in the list the adapter already holds; each document's thumbnail
        // is its page 1 image.
        List<Document> documents = contract.getDocuments();

        //清空docItems里面的内容
        docItems.clear();
        // With no documents, the document block is hidden and the adapter is not notified.
        if (documents != null && documents.size() > 0) {
            for (Document document : documents) {
                ArrayList<DocPageItem> pageItems = new ArrayList<>();
                DocThumbUIItem item = new DocThumbUIItem();
                item.setThumbUrl(Uri.parse(ImageUrlUtil.getDocThumbUrl(document.getId(), 1)));
                item.setDocName(document.getTitle());
                item.setDocId(document.getId());
                item.setAuthorityType(document.getAuthorityType());
                item.setDocumentType(document.getDocumentType());

                ArrayList<DocImg> docImgs = document.getDocimgs();
                // Page URLs are 1-based: the image at index i maps to page i + 1. Width and height
                // arrive as strings and are parsed as integers.
                for (int i = 0; i < docImgs.size(); i++) {
                    DocPageItem pageItem = new DocPageItem();
                    pageItem.setUrl(ImageUrlUtil.getDocPageUrl(document.getId(), i + 1));
                    pageItem.setWidth(Integer.valueOf(docImgs.get(i).getWidth()));
                    pageItem.setHeight(Integer.valueOf(docImgs.get(i).getHeight()));
                    pageItems.add(pageItem);
                }
                item.setDocPageList(pageItems);
                docItems.add(item);
            }
            //向adapter传递当前合同
            docAdapter.setContract(contract);
            docAdapter.notifyDataSetChanged();
        } else {
            //隐藏文件
            docContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 提示前往系统设置开启权限
     */
    private void showLocationPermissionDialog() {
        // Offers to open this app's system settings page. The positive skip button does nothing,
        // and the negative button opens the application details screen for this package. It is
        // shown for the ERROR_SETTING failure of recall, reject and delete, and for a refused file
        // permission.
        new ThemeDialogFragment.DialogBuilder()
                .setTitle(getString(R.string.notice))
                .setMessage(getString(R.string.setting_allow_location))
                .setPositiveButton(getString(R.string.skip), new ThemeDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                    }
                }).setNegativeButton(getString(R.string.to_set), new ThemeDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm() {
                Uri packageUri = Uri.parse("package:" + PackageUtil.from(ContractActivity.this).getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                startActivity(intent);
            }
        }).setCancelable(true).build().show(getSupportFragmentManager(), getClass().getName());
    }

    /**
     * 更新合同信息，包括按钮状态控制和信息提示
     */
    private void updateBottomButtons() {
        // Labels the two bottom buttons from the contract, currentSignatory and backListEntity.
        // loadBackList calls this only after its request completes, so the labels appear after
        // that request. handleAction later dispatches on these exact labels, and any change here
        // must be matched there.
        String contractFlow = contract.getActStep();
        String status = contract.getStatus();
        String leftData = "";
        String rightData = "";
        String authData = "";
        boolean needUpload = false;
        String tenantId = contract.getTenantId();

        //判断attachments里面是否有需要上传的文件
        ArrayList<Signatory> signatory = contract.getSignatories();
        // An upload is needed when any signatory with the contract's tenant id has a required
        // attachment without a file key.
        for (int i = 0; i < signatory.size(); i++) {
            if (signatory.get(i) != null && TextUtils.equals(signatory.get(i).getTenantId(), tenantId)) {
                List<Attachment> attachmentList = signatory.get(i).getAttachments();
                if (attachmentList == null || attachmentList.size() <= 0) continue;
                for (int j = 0; j < attachmentList.size(); j++) {
                    Attachment item = attachmentList.get(j);
                    if (item.isRequired() && TextUtils.isEmpty(item.getFileKey())) {
                        needUpload = true;
                    }
                }
            }
        }

        // Left label: reject when the contract is rejectable, otherwise recall when it is
        // recallable, both only when backType is empty or one of the UNBACK values. Either BACK
        // value yields reject regardless of the flags, and handleAction turns that into a
        // roll-back.
        if (contract.isRejectable() && (TextUtils.isEmpty(contract.getBackType())
                || TextUtils.equals(contract.getBackType(), "UNBACK_UNEDITABLE") || TextUtils.equals(contract.getBackType(), "UNBACK_EDITABLE"))) {
            leftData = getString(R.string.contract_reject);
        } else if (contract.isRecallable() && (TextUtils.isEmpty(contract.getBackType())
                || TextUtils.equals(contract.getBackType(), "UNBACK_UNEDITABLE") || TextUtils.equals(contract.getBackType(), "UNBACK_EDITABLE"))) {
            leftData = getString(R.string.contract_recall);
        } else if (TextUtils.equals(contract.getBackType(), "BACK_EDITABLE") || TextUtils.equals(contract.getBackType(), "BACK_UNEDITABLE")) {
            leftData = getString(R.string.contract_reject);
        }

        // 当前流程为等待自己执行
        if ("REQUIRED".equals(status)) {
            // REQUIRED means the viewer must act, and the step picks the label: CONFIG_FLOW
            // configures, AUDIT agrees, AUDIT_SIGN agrees and signs, and anything else signs. A
            // contract that is not signable falls back to view.
            if (TextUtils.equals(ActStepType.CONFIG_FLOW.name(), contractFlow)) {
                rightData = getString(R.string.contract_config);
            } else if (TextUtils.equals(ActStepType.AUDIT.name(), contractFlow)) {
                rightData = getString(R.string.contract_audit_agree_logic);
            } else if (TextUtils.equals(ActStepType.AUDIT_SIGN.name(), contractFlow)) {
                rightData = getString(R.string.contract_audit_agree_sign);
            } else {
                rightData = getString(R.string.contract_sign_now);
            }

            if (!contract.isSignable()) {
                rightData = getString(R.string.contract_view);
            }
        } else if ("FILLING".equals(status)) {
            // FILLING normally shows view. During the FILL step with a signatory id that is
            // neither empty nor "0", it shows edit instead.
            rightData = getString(R.string.contract_view);
            boolean aopFillHide = ActStepType.FILL.name().equals(contractFlow) && !TextUtils.isEmpty(contract.getSignatoryId()) && !contract.getSignatoryId().equals("0");
            if (aopFillHide) {
                rightData = getString(R.string.contract_edit_filling);
            }
        } else if ("DRAFT".equals(status)) {
            rightData = getString(R.string.contract_edit_draft);
            leftData = getString(R.string.delete);
        } else if ("INVALIDING".equals(contract.getStatus())) {
            // 作废中
            if (contract.getActStep() == null) {
                // While INVALIDING, a null step leaves only view, and the INVALID_SEAL and
                // INVALID_PERSON steps offer refuse and confirm. Any other step leaves the right
                // label empty here.
                rightData = getString(R.string.contract_view);
            } else if (TextUtils.equals(contract.getActStep(), "INVALID_SEAL") || TextUtils.equals(contract.getActStep(), "INVALID_PERSON")) {
                leftData = getString(R.string.contract_invalid_refuse);
                rightData = getString(R.string.contract_invalid_confirm);
            }
        } else if (currentSignatory != null && currentSignatory.isSponsor()
                && ("REJECTED".equals(contract.getStatus()) || "RECALLED".equals(contract.getStatus()) ||
                "INVALIDED".equals(contract.getStatus()))) {
            //终止后的合同显示“重新发起”
            leftData = getString(R.string.contract_seal_restart);
            // Only the sponsor of a rejected, recalled or invalidated contract gets the restart
            // label.
            rightData = getString(R.string.contract_view);
        } else {
            rightData = getString(R.string.contract_view);
        }

        // 若需上传附件，并且按钮显示为可签署或者可通过，那么显示去上传
        if ((TextUtils.equals(rightData, getString(R.string.contract_sign_now))
                || TextUtils.equals(rightData, getString(R.string.contract_audit_agree_sign))
                || TextUtils.equals(rightData, getString(R.string.contract_audit_agree_logic)))
                && needUpload) {
            // A pending required upload replaces the sign, agree or agree-and-sign label. For
            // example, REQUIRED with step AUDIT and a missing required file shows upload now
            // instead of agree.
            rightData = getString(R.string.contract_updata_now);
        }

        // 判断认证状态
        if (currentSignatory != null && needsAuth()) {
            // Authorization text is computed only when a current signatory exists and needsAuth
            // holds; when non-empty, it replaces whichever right label was chosen.
            authData = resolveAuthText(currentSignatory, false);
        }

        // 需要认证时优先显示认证操作
        String rightDataText = "";
        if (!TextUtils.isEmpty(authData)) {
            rightDataText = authData;
        } else {
            rightDataText = rightData;
        }
        rightButton.setText(rightDataText);


        // With no left label, the left button offers invalidation if the contract allows sending
        // one and its status description differs from a fixed literal; otherwise the button is
        // hidden.
        leftButton.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(leftData)) {
            leftButton.setText(leftData);
        } else if (contract.isSendInvalidable() && !"已终止".equals(contract.getStatusDesc())) {
            leftButton.setText(getString(R.string.contract_invalid));
        } else {
            leftButton.setVisibility(View.GONE);
        }
    }

    /**
     * 按钮操作
     *
     * @param action 按钮文字
     */
    private void handleAction(String action) {
        // 如果合同当前是不合法状态，可以返回合同列表刷新
        if (contract != null && !contract.isPassLegalCheck()) {
            // Every action is refused while the contract fails the legal check. The rest compares
            // the label with string resources, so a label that matches none of them does nothing.
            showLegalPersonError();
            return;
        }

        if (action.equals(getString(R.string.contract_view))) {
            openSignActivity(false, false);
        } else if (action.equals(getString(R.string.contract_invalid))) {
            // 弹出作废确认框
            showInvalidDialog();
        } else if (action.equals(getString(R.string.contract_sign_now))) {
            openSignActivity(true, true);
        } else if (action.equals(getString(R.string.contract_updata_now))) {
            // 点击立即上传，打开合同上传页面
            openAttachmentUpload();
        } else if (action.equals(getString(R.string.contract_reject))) {
            // Reject becomes a roll-back dialog when backType is a BACK value and the back list
            // has loaded; otherwise a reason dialog leads to rejectContractWithReason.
            if ((TextUtils.equals(contract.getBackType(), "BACK_EDITABLE") || TextUtils.equals(contract.getBackType(), "BACK_UNEDITABLE"))
                    && backListEntity != null) {
                showRollBackDialog();
            } else {
                RecalledDialogFragment dialog = RecalledDialogFragment.newInstance(action);
                dialog.setListener(new RecalledDialogFragment.RecalledListener() {
                    @Override
                    public void onConfirm(String reason) {
                        rejectContractWithReason(reason);
                    }
                });
                dialog.show(getSupportFragmentManager(), getClass().getName());
            }
        } else if (action.equals(getString(R.string.contract_recall))) {
            // Recall asks for a reason and passes it to rejectContract, which sends the recall
            // request.
            RecalledDialogFragment dialog = RecalledDialogFragment.newInstance(action);
            dialog.setListener(new RecalledDialogFragment.RecalledListener() {
                @Override
                public void onConfirm(String reason) {
                    rejectContract(reason);
                }
            });
            dialog.show(getSupportFragmentManager(), getClass().getName());
        } else if (action.equals(getString(R.string.delete))) {
            // Delete reuses the reason dialog as a confirmation and ignores the entered text.
            RecalledDialogFragment dialog = RecalledDialogFragment.newInstance(action);
            dialog.setListener(new RecalledDialogFragment.RecalledListener() {
                @Override
                public void onConfirm(String str) {
                    deleteContract();
                }
            });
            dialog.show(getSupportFragmentManager(), getClass().getName());
        } else if (action.equals(getString(R.string.contract_edit_draft))) {
            openEditDraft();
        } else if (action.equals(getString(R.string.contract_config))) {
            openSignatoryConfig();
        } else if (action.equals(getString(R.string.contract_audit_agree_sign))) {
            openAuditSign();
        } else if (action.equals(getString(R.string.contract_audit_disagree))) {
            showAuditRefuseDialog();
        } else if (action.equals(getString(R.string.contract_audit_agree_logic))) {
            confirmAuditAgree();
        } else if (action.equals(getString(R.string.contract_edit_filling))) {
            openTemplateEdit();
        } else if (action.equals(getString(R.string.contract_invalid_confirm))) {
            // 确认作废，去签署
            Intent intent = new Intent(this, ContractSignActivity.class);
            // mContract is the same object as contract, so clearing the extra-sign flag also
            // changes the shown contract. The signing screen starts with auto-sign on and audit
            // off, under request code 2.
            Contract mContract = contract;
            mContract.setExtraSign(false);
            intent.putExtra("INTENT_EXTRA", mContract);
            intent.putExtra("INTENT_EXTRA_BOOL", true);
            intent.putExtra("isAudit", false);
            startActivityForResult(intent, 2);
        } else if (action.equals(getString(R.string.contract_invalid_refuse))) {
            // 合同作废拒绝，弹出拒绝理由填写对话框
            showRejectDialog(action);
        } else if (action.equals(getString(R.string.verify_type_bank_direct))
                || action.equals(getString(R.string.verify_type_face_direct))
                || action.equals(getString(R.string.verify_type_real_name_direct))) {
            // The three verification labels restart identity verification with the current
            // signatory's auth type.
            if (currentSignatory != null) {
                startPersonAuth(currentSignatory.getUserAuthType());
            }
        } else if (action.equals(getString(R.string.contract_auth_company_go_direct))) {
            // Company authorization opens the status page for the signatory's enterprise id when
            // one exists, and the general status page otherwise.
            if (currentSignatory != null && !TextUtils.isEmpty(currentSignatory.getEnterpriseId())) {
                startCompanyAuthorization(currentSignatory.getEnterpriseId());
            } else if (currentSignatory != null) {
                startAuthorizationStatus();
            }
        } else if (action.equals(getString(R.string.contract_join_company_go_direct))) {
            if (currentSignatory != null) {
                requestJoinCompany(currentSignatory);
            }
        } else if (action.equals(getString(R.string.contract_seal_restart))) {
            // 重新发起
            CommonAlertDialog.newInstance((Bundle) null).setFilter(CommonAlertDialog.lengthFilter(50)).setInputHidden(true).setOutsideCancelable(false)
                    .setTitle(getString(R.string.contract_detail_resend_alert))
                    .setMessage(getString(R.string.contract_detail_resend_message)).setOnConfirmListener((s) -> {
                // Restart runs after a confirmation with the input hidden. It opens the start
                // screen for this contract id as a contract type, with the restart flag and a
                // fixed name extra.
                Intent intent = new Intent(context, ContractStartActivity.class);
                intent.putExtra("INTENT_EXTRA", contract.getId());
                intent.putExtra("INTENT_EXTRA_TYPE", Category.TYPE_CONTRACT);
                intent.putExtra("INTENT_EXTRA_NAME", 33);
                intent.putExtra("INTENT_EXTRA_BOOL", true);
                startActivity(intent);

            }).show(getSupportFragmentManager(), ContractActivity.class.getSimpleName());
        }
    }

    /**
     * Returns either the button label or the toast tip for the authorization the viewer still
     * needs. A present signatory's pre-action gives the first choice. A contract that needs
     * authorization the viewer has not yet received overrides it with verification text by auth
     * type. With neither, both strings stay empty. signatory must not be null.
     */
    private String resolveAuthText(Signatory signatory, boolean isTip) {
        String verifyText = "";
        String tipText = "";
        if (signatory.isPresent() && signatory.getPreAction() != null) {
            switch (signatory.getPreAction()) {
                case REALNAME:
                    if (!contract.getStatus().equals("INVALIDING")) {
                        String userAuthType = signatory.getUserAuthType();
                        // BANK and BANKORMANUAL map to bank verification, FACE and FACEORMANUAL to
                        // face verification, and any other type, including null, to general
                        // real-name verification; all three share one tip text.
                        if (TextUtils.equals("BANK", userAuthType) || TextUtils.equals("BANKORMANUAL", userAuthType)) {
                            verifyText = getString(R.string.verify_type_bank_direct);
                            tipText = getString(R.string.verify_type_bank_tip);
                        } else if (TextUtils.equals("FACE", userAuthType) || TextUtils.equals("FACEORMANUAL", userAuthType)) {
                            verifyText = getString(R.string.verify_type_face_direct);
                            tipText = getString(R.string.verify_type_bank_tip);
                        } else {
                            verifyText = getString(R.string.verify_type_real_name_direct);
                            tipText = getString(R.string.verify_type_bank_tip);
                        }
                    }
                    break;
                case APPLY:
                    // APPLY gives text only to admins or unregistered tenants, matching the action
                    // area that bindSignatories builds.
                    if (contract.isAdmin() || signatory.getTenantStatus() == RoleStatusType.UNREGISTERED) {
                        verifyText = getString(R.string.contract_auth_company_go_direct);
                        tipText = getString(R.string.contract_auth_company_go_tip);
                    }
                    break;
                case JOIN:
                    verifyText = getString(R.string.contract_join_company_go_direct);
                    tipText = getString(R.string.contract_join_company_go_tip);
                    break;
                default:
                    break;
            }
        }

        if (contract != null && contract.isNeedAuth()) {
            if (!contract.isReceiveAuth() && !contract.getStatus().equals("INVALIDING")) {
                String userAuthType = signatory.getUserAuthType();
                if (TextUtils.equals("BANK", userAuthType) || TextUtils.equals("BANKORMANUAL", userAuthType)) {
                    verifyText = getString(R.string.verify_type_bank_direct);
                    tipText = getString(R.string.verify_type_bank_tip);
                } else if (TextUtils.equals("FACE", userAuthType) || TextUtils.equals("FACEORMANUAL", userAuthType)) {
                    verifyText = getString(R.string.verify_type_face_direct);
                    tipText = getString(R.string.verify_type_bank_tip);
                } else {
                    verifyText = getString(R.string.verify_type_real_name_direct);
                    tipText = getString(R.string.verify_type_bank_tip);
                }
            }

        }
        // For example, a FACE signatory that still needs authorization gives the face label when
        // isTip is false and the shared tip when it is true.
        if (isTip) {
            return tipText;
        } else {
            return verifyText;
        }
    }

    /**
     * Authorization is needed only when the contract requires it and either has not received it or
     * the viewer's present signatory still has a pre-action.
     */
    private boolean needsAuth() {
        if (contract == null || !contract.isNeedAuth()) {
            return false;
        }

        if (!contract.isReceiveAuth()) {
            return true;
        }

        return currentSignatory != null && currentSignatory.isPresent()
                && currentSignatory.getPreAction() != null;
    }

    /**
     * Maps the auth type to a verification start screen: the BANK types pass one mode value and
     * the FACE types another, and the ORMANUAL variants add a boolean flag. Any other non-empty
     * type starts PersonAuthLauncher, and an empty type does nothing.
     */
    private void startPersonAuth(String userAuthType) {
        if (TextUtils.isEmpty(userAuthType)) return;

        if (userAuthType.equals("BANK")) {
            Intent intent = new Intent(this.getApplicationContext(), AuthPersonStartActivity.class);
            intent.putExtra("INTENT_EXTRA", 3);
            startActivity(intent);
        } else if (userAuthType.equals("FACE")) {
            Intent intent = new Intent(this.getApplicationContext(), AuthPersonStartActivity.class);
            intent.putExtra("INTENT_EXTRA", 2);
            startActivity(intent);
        } else if (userAuthType.equals("FACEORMANUAL")) {
            Intent intent = new Intent(this.getApplicationContext(), AuthPersonStartActivity.class);
            intent.putExtra("INTENT_EXTRA", 2);
            intent.putExtra("INTENT_EXTRA_BOOL", true);
            startActivity(intent);
        } else if (userAuthType.equals("BANKORMANUAL")) {
            Intent intent = new Intent(this.getApplicationContext(), AuthPersonStartActivity.class);
            intent.putExtra("INTENT_EXTRA", 3);
            intent.putExtra("INTENT_EXTRA_BOOL", true);
            startActivity(intent);
        } else {
            PersonAuthLauncher.getInstance(this.getApplicationContext()).start();
        }
    }

    /**
     * Opens the authorization status page without an enterprise id.
     */
    private void startAuthorizationStatus() {
        startActivity(new Intent(context, AuthorizationStatusActivity.class));
    }

    /**
     * Same page as startAuthorizationStatus, scoped to the given enterprise id.
     */
    private void startCompanyAuthorization(String enterpriseId) {
        Intent intent = new Intent(context, AuthorizationStatusActivity.class);
        intent.putExtra("INTENT_EXTRA", enterpriseId);
        startActivity(intent);
    }

    /**
     * Submits a join request built from the signatory's recipient name, contact and tenant name
     * with a fixed reason text. The handler inherited from the base class is created on first use.
     * The progress dialog is hidden on both outcomes, and a failure toasts only a non-empty
     * message.
     */
    private void requestJoinCompany(Signatory signatory) {
        Map<String, String> params = new HashMap<>();
        params.put("username", signatory.getRecipientName());
        params.put("phone", signatory.getContact());
        params.put("companyName", signatory.getTenantName());
        params.put("reason", getString(R.string.contract_join_company_reason));

        mProgressDialog.show();
        if (userBizHandler == null) {
            userBizHandler = new UserBizHandler(this);
        }

        userBizHandler.submitJoin(TAG, params, new ApiCallback() {
            @Override
            public void onSuccess(Object data, String timestamp) {
                ToastUtils.show(R.string.contract_join_company_commit_success);
                mProgressDialog.hide();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (PhoneUtil.isNotEmpty(errorMessage)) {
                    ToastUtils.show(errorMessage);
                }
                mProgressDialog.hide();
            }
        });
    }

    /**
     * 获取实名认证icon
     */
    private int getRoleIcon(RoleStatusType status, UserType userType) {
        // Returns 0 for a null status and for any status the switch does not list. UNREGISTERED
        // gives the not-registered icon only to a personal signatory and the not-verified icon
        // otherwise; BASIC also uses the not-verified icon.
        if (status == null) {
            return 0;
        }

        switch (status) {
            case UNREGISTERED:
                if (UserType.PERSONAL == userType) {
                    return R.drawable.icon_contract_approve_no_register; // 未注册
                }
                return R.drawable.icon_contract_approve_no; // 未认证
            case REGISTERED:
                return R.drawable.icon_contract_not_real_name;
            case REALNAMED:
                return R.drawable.icon_contract_real_name;
            case BASIC:
                return R.drawable.icon_contract_approve_no; // 未认证
            case FULL:
                return R.drawable.icon_contract_auth;
        }

        return 0;
    }

    /**
     * 显示合同拒绝理由填写Dialog
     */
    private void showRejectDialog(final String title) {
        // Used to refuse an invalidation: the reason is sent with the contract's activity id;
        // success broadcasts a change and failure toasts the server message.
        RecalledDialogFragment dialog = RecalledDialogFragment.newInstance(title);
        dialog.setListener(new RecalledDialogFragment.RecalledListener() {
            @Override
            public void onConfirm(String reason) {
                // 合同作废拒绝
                contractService.rejectActivity(TAG, contract.getActivityId(), reason, new ApiCallback() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        broadcastContractChanged();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        Toast.makeText(getBaseContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        dialog.show(getSupportFragmentManager(), getClass().getName());
    }

    /**
     * 同意合同审核检查是否有未签署合同
     */
    private void confirmAuditAgree() {
        // Decides whether agreeing to an audit first needs a warning about attachments still to be
        // signed. The warning appears only when no stream step is SEAL or LEGAL_PERSON, the last
        // stream is a READ, and at least one attachment that needs signing has no signature;
        // otherwise the plain audit dialog opens.
        Signatory signatory = SignatoryUtil.getSignatoryOf(contract);

        boolean isReadAfterSeal = false;
        boolean hasSeal = false;
        int unsignedCount = 0;

        if (signatory != null) {
            List<Stream> streams = signatory.getStreams();
            if (streams != null && streams.size() > 0) {
                for (int i = 0; i < streams.size(); i++) {
                    Stream stream = streams.get(i);
                    if (stream != null) {
                        // step = LEGAL_PERSON || SEAL, 已盖印
                        if (TextUtils.equals(stream.getActStep(), "SEAL")
                                || TextUtils.equals(stream.getActStep(), "LEGAL_PERSON")) {
                            hasSeal = true;
                        }

                        // operate = READ && isLast, 未签署但必须签署
                        if (TextUtils.equals(stream.getOperateType(), "READ")
                                && i == streams.size() - 1) {
                            // Only a READ at the final index counts. For example, streams SEND
                            // then READ, with two attachments needing signature of which one has a
                            // signed count of 0, give a warning with count 1.
                            isReadAfterSeal = true;
                        }
                    }
                }
            }
        }

        List<Attachment> attachments = signatory != null ? signatory.getAttachments() : null;
        if (attachments != null && attachments.size() > 0) {
            for (int i = 0; i < attachments.size(); i++) {
                Attachment attachment = attachments.get(i);
                if (attachment.isNeedSign() && attachment.getSignedCount() <= 0) {
                    unsignedCount++;
                }
            }
        }

        if (!hasSeal && isReadAfterSeal && unsignedCount > 0) {
            showAuditUnsignDialog(getString(R.string.audit_unsign_hint, unsignedCount + ""));
        } else {
            showAuditDialog();
        }
    }

    /**
     * 审批拒绝
     */
    private void showAuditRefuseDialog() {
        // Refusal depends on the step: AUDIT sends a refused audit, and AUDIT_SIGN a refused
        // audit-and-sign; any other step shows nothing.
        String aopStep = contract.getActStep();
        if (TextUtils.equals(ActStepType.AUDIT.name(), aopStep)) {
            AuditDialogFragment auditDialog = AuditDialogFragment.newInstance(AuditDialogFragment.AuditType.AUDITREFUSE);
            auditDialog.setListener(new AuditDialogFragment.AuditListener() {
                @Override
                public void onConfirm(String content) {
                    submitAudit(false, content);
                }

                @Override
                public void onCancel(String content) {
                }
            });
            auditDialog.show(getSupportFragmentManager(), getClass().getName());
        } else if (TextUtils.equals(ActStepType.AUDIT_SIGN.name(), aopStep)) {
            AuditDialogFragment auditDialog = AuditDialogFragment.newInstance(AuditDialogFragment.AuditType.REFUSE);
            auditDialog.setListener(new AuditDialogFragment.AuditListener() {
                @Override
                public void onConfirm(String content) {
                    submitAuditSign(false, content);
                }

                @Override
                public void onCancel(String content) {
                }
            });
            auditDialog.show(getSupportFragmentManager(), getClass().getName());
        }
    }

    /**
     * 显示合同审核Dialog
     */
    private void showAuditDialog() {
        // Agreeing here sends an approved audit with the entered comment through submitAudit.
        AuditDialogFragment auditDialog = AuditDialogFragment.newInstance(AuditDialogFragment.AuditType.AUDIT);
        auditDialog.setListener(new AuditDialogFragment.AuditListener() {
            @Override
            public void onConfirm(String content) {
                submitAudit(true, content);
            }

            @Override
            public void onCancel(String content) {
            }
        });
        auditDialog.show(getSupportFragmentManager(), getClass().getName());
    }

    /**
     * @param visible 是否显示加载失败页
     */
    private void setEmptyViewVisible(boolean visible) {
        // Focusability follows visibility, so the hidden retry view cannot take focus.
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setFocusable(true);
        } else {
            emptyView.setVisibility(View.GONE);
            emptyView.setFocusable(false);
        }
    }

    /**
     * 构建合同流转Item
     *
     * @param stream                 流程节点
     * @param index                  节点序号，从0开始
     * @param currentSignatoryStatus 签署方状态
     */
    private StreamItem buildStreamItem(Stream stream, int index, SignatoryStatusType currentSignatoryStatus, Signatory signatory) {
        NumCircleView.CircleState circleState;
        String mNumber = "";
        int mLineVisible;
        String operate = stream.getOperateType();
        if (TextUtils.isEmpty(operate)) {
            //第index个节点，index从0开始
            mNumber = String.valueOf(index + 1);
            circleState = NumCircleView.CircleState.wait;
            mLineVisible = -1;
        } else if (TextUtils.equals("SEND", operate)) {
            circleState = NumCircleView.CircleState.done;
            mLineVisible = 1;
        } else if (TextUtils.equals("SIGN", operate)) {
            circleState = NumCircleView.CircleState.done;
            mLineVisible = 1;
        } else if (TextUtils.equals("AUTO_SIGN", operate)) {
            circleState = NumCircleView.CircleState.done;
            mLineVisible = 1;
        } else if (TextUtils.equals("CONFIG_FLOW", operate)) {
            circleState = NumCircleView.CircleState.done;
            mLineVisible = 1;
        } else if (TextUtils.equals("AUDIT", operate)) {
            circleState = NumCircleView.CircleState.done;
            mLineVisible = 1;
        } else if (TextUtils.equals("INVALID_COMPLETE", operate)) {
            circleState = NumCircleView.CircleState.done;
            mLineVisible = 1;
        } else if (TextUtils.equals("INVALID_REJECT", operate)) {
            circleState = NumCircleView.CircleState.done;
            mLineVisible = 1;
        } else if (TextUtils.equals("INVALID_REJECT", operate)) {
            circleState = NumCircleView.CircleState.done;
            mLineVisible = 1;
        } else if (TextUtils.equals("REJECT", operate)) {
            circleState = NumCircleView.CircleState.reject;
            mLineVisible = 1;
        } else if (TextUtils.equals("RECALL", operate)) {
            circleState = NumCircleView.CircleState.reject;
            mLineVisible = 1;
        } else if (TextUtils.equals("INVALID_REJECT", operate)){
            circleState = NumCircleView.CircleState.reject;
            mLineVisible = 1;
        }else if (SignatoryStatusType.SIGNED == currentSignatoryStatus) {
            if (TextUtils.equals(stream.getActStep(), "INVALID_SEAL") || TextUtils.equals(stream.getActStep(), "INVALID_PERSON")) {
                circleState = NumCircleView.CircleState.reject;
                mLineVisible = 1;
            } else {
                mNumber = String.valueOf(index + 1);
                circleState = NumCircleView.CircleState.ing;
                mLineVisible = 0;
            }
        } else {
            mNumber = String.valueOf(index + 1);
            circleState = NumCircleView.CircleState.ing;
            mLineVisible = 0;
        }

        StreamItem streamItem = new StreamItem();
        streamItem.setNumber(mNumber);
        streamItem.setCircleState(circleState);
        if ((TextUtils.equals("AUDIT_SIGN", stream.getActStep()) || TextUtils.equals("AUDIT", stream.getActStep())) && !TextUtils.isEmpty(stream.getStepDesc())) {
            streamItem.setStepDesc(stream.getStepDesc());
        }
        streamItem.setStepDesc(stream.getStepDesc());
        // buildStepDesc always returns a String, which is why the cast for linkUserNames holds.
        CharSequence content = buildStepDesc(stream, currentSignatoryStatus, signatory);
        streamItem.setContent(content);
        streamItem.setUserNames(linkUserNames(stream, (String) content, signatory));
        streamItem.setLineVisible(mLineVisible);
        return streamItem;
    }

    /**
     * Makes each listed user name inside the step text clickable. Processing stops at the first
     * null detail, and returns with the spans made so far as soon as a name is missing from the
     * text. Any exception is printed, and the partly spanned text is still returned.
     */
    private SpannableString linkUserNames(Stream stream, String content, Signatory signatory) {
        SpannableString spannableString = new SpannableString(content);
        if (stream == null || stream.getUserDetails() == null || stream.getUserDetails().size() == 0) {
            return spannableString;
        }
        if (TextUtils.isEmpty(content)) return spannableString;

        try {
            ArrayList<StreamUserDetail> details = stream.getUserDetails();
            for (int i = 0; i < details.size(); i++) {
                StreamUserDetail detail = details.get(i);
                if (detail == null) break;
                if (!content.contains(detail.getUserName())) return spannableString;
                // The span bounds come from findUserNameEnd, so repeated names map to successive
                // occurrences in the text.
                int gapStart = findUserNameEnd(i, content, details) - details.get(i).getUserName().length();
                int gapEnd = findUserNameEnd(i, content, details);
                spannableString.setSpan(new StreamUserClickSpan(this, stream, detail.getUserId(), signatory.getTenantId(), getSupportFragmentManager(),this),
                        gapStart, gapEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    // 第i个用户名在文本中的结束位置，依次向后查找以免重名错位
    private int findUserNameEnd(int i, String content, ArrayList<StreamUserDetail> details) {
        // The end of name i is found by searching from the end of name i - 1, recursing back to 0
        // once i drops below 0. For example, names A and A in "A、A" give ends 1 and 3, so the
        // spans cover 0 to 1 and 2 to 3.
        if (i < 0) return 0;
        int end = findUserNameEnd(i - 1, content, details);
        return content.indexOf(details.get(i).getUserName(), end) + details.get(i).getUserName().length();
    }


    /**
     * 签署方标题，个人附带联系方式
     */
    private CharSequence buildSignatoryTitle(Signatory signatory) {
        // Company titles are the plain tenant name. Personal titles add a masked contact through a
        // two-part format; the gray, smaller span starts at the name's length, so it covers only
        // the contact when the format places the name first.
        String title = signatory.getTenantName();
        int titleLen = title.length();
        if (UserType.PERSONAL == signatory.getType()) {
            String personalText = getString(R.string.format_s_s, signatory.getTenantName(), PhoneUtil.mask(signatory.getContact()));
            SpannableString contactSpan = new SpannableString(personalText);
            contactSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_second)),
                    titleLen, personalText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Size 11 is scaled by DeviceConstants.SP, the same pairing used for the serial number
            // and the document count.
            contactSpan.setSpan(new AbsoluteSizeSpan(11 * DeviceConstants.SP),
                    titleLen, personalText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return contactSpan;
        }
        return title;
    }

    /**
     * 构建签署时间
     */
    private CharSequence buildSignTime(Signatory signatory) {
        // Returns empty when there is no operation, even if an operate time exists; the caller
        // also passes empty when the operate time is empty.
        if (TextUtils.isEmpty(signatory.getOperation())) {
            return "";
        }
        return getString(R.string.contract_operate_time, signatory.getOperateTime(), signatory.getOperation());
    }

    /**
     * Builds the text shown for one stream node. Names come from joinUserNames and fall back to
     * the stream's own user name. Null name, time and step become empty strings, and an empty
     * operate type gives an empty result.
     */
    private CharSequence buildStepDesc(Stream step, SignatoryStatusType status, Signatory signatory) {
        String desc = "";
        String userName = joinUserNames(step);
        if (TextUtils.isEmpty(userName)) {
            userName = step.getUserName();
        }
        String createTime = step.getCreateTime();
        String actStep = step.getActStep();
        if (userName == null) {
            userName = "";
        }
        if (createTime == null) {
            createTime = "";
        }
        if (actStep == null) {
            actStep = "";
        }

        String operate = step.getOperateType();
        if (TextUtils.isEmpty(operate)) {
            return "";
        }

        // A READ node is pending: its text names who must configure, audit or sign, using a
        // legal-person label when no name is known. It reads expired instead when the signatory
        // has signed but the node is an invalidation step.
        if (operate.equals("READ")) {
            if (actStep.equals("CONFIG_FLOW")) {
                desc = getString(R.string.contract_stream_wait_config, userName);
            } else if (actStep.equals("AUDIT")) {
                desc = getString(R.string.contract_stream_wait_audit, userName);
            } else {
                desc = getString(R.string.contract_stream_wait_sign,
                        TextUtils.isEmpty(userName) ? getString(R.string.location_type_legal) : userName);
            }
            if (SignatoryStatusType.SIGNED == status && (TextUtils.equals(step.getActStep(), "INVALID_SEAL")
                    || TextUtils.equals(step.getActStep(), "INVALID_PERSON"))) {
                desc = getString(R.string.expired);
            }
        } else {
            // Completed operations are worded by StreamTextFormatter, which is also told whether
            // the signatory is the viewer. An AUDIT node other than reject or recall appends the
            // first task comment. An INVALID_REJECT node appends the first invalidation's reject
            // reason when that reason is non-empty.
            desc = StreamTextFormatter.format(this, operate, userName, createTime, signatory.isPresent());
            boolean hasComment;
            if ((actStep.equals("AUDIT")) && !(operate.equals("REJECT") || operate.equals("RECALL"))) {
                ArrayList<TaskData> taskDatas = step.getTaskDatas();
                // A comment is added only when the first task entry has a non-empty comment; later
                // entries are not read.
                hasComment = taskDatas != null && taskDatas.size() > 0 && !TextUtils.isEmpty(taskDatas.get(0).getComments());
                if (hasComment) {
                    desc += "\n" + getString(R.string.seal_use_auth_comment, taskDatas.get(0).getComments());
                }
            }
            if (operate.equals("INVALID_REJECT") && contract.getInvalids() != null && contract.getInvalids().size() > 0
                    && ((Invalids) contract.getInvalids().get(0)).getRejectReason() != null
                    && !TextUtils.equals(((Invalids) contract.getInvalids().get(0)).getRejectReason(), "")) {
                desc += "\n" + getString(R.string.contract_reject_info, ((Invalids) contract.getInvalids().get(0)).getRejectReason());
            }
        }

        return desc;
    }

    /**
     * Joins names with "、", using the or text before the last one: A, B and C give A、B, then the
     * or text, then C; two names give A, or, B; one name gives A. A null stream or a null detail
     * list yields empty.
     */
    private String joinUserNames(Stream stream) {
        if (stream == null || stream.getUserDetails() == null) {
            return "";
        }
        ArrayList<StreamUserDetail> userDetails = stream.getUserDetails();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < userDetails.size(); i++) {
            sb.append(userDetails.get(i).getUserName());
            if (i == userDetails.size() - 2) {
                sb.append(getString(R.string.contract_detail_or));
            } else if (i != userDetails.size() - 1) {
                sb.append("、");
            }
        }
        return sb.toString();
    }
    /**
     * 构建带合同编号的标题
     */
    private CharSequence buildSubjectTitle() {
        // Without a serial number, the plain subject is returned; otherwise the serial label is
        // appended and styled from the end of the subject.
        String subject = contract.getSubject();
        String sn = contract.getSn();
        if (TextUtils.isEmpty(sn)) {
            return subject;
        }
        int start = subject.length();
        String subjectWithSN = subject + getString(R.string.contract_label_sn, sn);
        SpannableString snSpan = new SpannableString(subjectWithSN);
        snSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_second)),
                start, subjectWithSN.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        snSpan.setSpan(new AbsoluteSizeSpan(11 * DeviceConstants.SP),
                start, subjectWithSN.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return snSpan;
    }

    /**
     * 构建带文件数量的标题
     */
    private CharSequence buildDocCountTitle() {
        // Appends the document count in brackets and styles only that part; for example, 3
        // documents give the title followed by [3], with the span starting at the title's length.
        String docTitle = getString(R.string.contract_doc);
        int start = docTitle.length();
        String docTitleWithCount = docTitle + "[" + contract.getDocuments().size() + "]";
        SpannableString countSpan = new SpannableString(docTitleWithCount);
        countSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_second)),
                start, docTitleWithCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countSpan.setSpan(new AbsoluteSizeSpan(11 * DeviceConstants.SP),
                start, docTitleWithCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return countSpan;
    }

    /**
     * 构建起草方信息，高亮起草人和发起方名称
     */
    private CharSequence buildDraftText() {
        // A missing draftsman id, or one that differs from the creator, uses the company format
        // with both names highlighted; a draftsman who is also the creator uses the personal
        // format. If a name is null or absent from the formatted text, length or setSpan throws
        // and the unstyled text is returned.
        if (contract.getDraftsmanId() == null || !contract.getDraftsmanId().equals(contract.getCreatorId())) {

            String r1 = contract.getDraftsmanName();
            String r2 = contract.getCreatorName();
            String text = getString(R.string.contract_draft_company_format, r1, r2);

            try {
                int start1 = text.indexOf(r1);
                int start2 = text.indexOf(r2);
                SpannableString contentSpan = new SpannableString(text);

                contentSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_primary)),
                        start1, start1 + r1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                contentSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_primary)),
                        start2, start2 + r2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                return contentSpan;
            } catch (Exception e) {
                return text;
            }

        } else {
            String r1 = contract.getDraftsmanName();
            String text = getString(R.string.contract_draft_personal_format, r1);
            try {
                int start1 = text.indexOf(r1);
                SpannableString span = new SpannableString(text);
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_primary)),
                        start1, start1 + r1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return span;
            } catch (Exception e) {
                return text;
            }
        }


    }

    /**
     * A contract-change event reloads the contract with the same contract and tenant ids.
     */
    @Override
    public void onReceiveContractChange() {
        loadContract(contractId, tenantId);
    }

    /**
     * After real-name verification succeeds, other screens are told the contract changed and this
     * one reloads.
     */
    @Override
    public void onReceiveRealNameSuccess(User user) {
        broadcastContractChanged();
        loadContract(contractId, tenantId);
    }

    /**
     * Sets the fingerprint-prompted flag, clears showProgressOnLoad and dismisses the progress
     * dialog, then asks after 1000 ms whether to enable fingerprint signing. Open starts
     * verification with the device id, and ignore turns the feature off; the dialog cannot be
     * cancelled.
     */
    @Override
    protected void onReceiveOpenFingerSignature() {
        AccountUtil.setFingerSignPrompted(true);
        // 取消加载框
        showProgressOnLoad = false;
        mProgressDialog.dismiss();
        // 延迟一秒弹出提示
        signatoryContainer.postDelayed(() -> {
            new ThemeDialogFragment.DialogBuilder()
                    .setTitle(getString(R.string.contract_finger_sign_notice_title))
                    .setMessage(getString(R.string.contract_finger_sign_notice1))
                    .setPositiveButton(getString(R.string.open), () -> {
                        String deviceId = DeviceUtil.getDeviceId();
                        verifyFingerSign(deviceId);
                    })
                    .setNegativeButton(getString(R.string.ignore), () -> {
                        ToastUtils.show(getString(R.string.tips_ignore_open_finger_sign));
                        AccountUtil.setFingerSignEnabled(false);
                    })
                    .setCancelable(false)
                    .build()
                    .show(getSupportFragmentManager(), getClass().getName());
        }, 1000);
    }

    /**
     * Stores the helper's result as the fingerprint-signing setting. An error is handled on the UI
     * thread, and only when a message exists: the message is toasted and the progress dialog
     * hidden.
     */
    private void verifyFingerSign(String deviceId) {
        FingerSignHelper helper = FingerSignHelper.getInstance(this);
        helper.start(deviceId, new FingerSignHelper.FingerSignCallback() {

            @Override
            public void onFinished(boolean result) {
                AccountUtil.setFingerSignEnabled(result);
                mProgressDialog.hide();
            }

            @Override
            public void onError(String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    runOnUiThread(() -> {
                        ToastUtils.show(errMsg);
                        mProgressDialog.hide();
                    });
                }
            }
        });
    }

    /**
     * 请求合同数据
     */
    private void loadContract(String contractId, String tenantId) {
        // Loads the contract through the presenter. Binding must run in this order because
        // loadBackList's callback labels the buttons with the currentSignatory that
        // bindSignatories just chose. The subscription is added to the presenter, which is
        // released in onDestroy.
        mProgressDialog.setMessage(getString(R.string.contract_msg_refresh));
        mProgressDialog.setCancelable(true);
        // A cleared showProgressOnLoad suppresses the progress dialog for this one load and is
        // reset at once.
        if (showProgressOnLoad) {
            mProgressDialog.show();
        } else {
            showProgressOnLoad = true;
        }
        Disposable subscription = contractPresenter.getContract(contractId, tenantId).subscribe(new Consumer<Contract>() {
            @Override
            public void accept(Contract contract) {
                ContractActivity.this.contract = contract;

                // 合同用户和签署用户的合法性检查
                if (ContractActivity.this.contract != null && !ContractActivity.this.contract.isPassLegalCheck()) {
                    // The legal-person warning is shown only while the network is available;
                    // binding continues in either case.
                    if (NetworkUtil.isNetworkAvailable(ContractActivity.this)) {
                        showLegalPersonError();
                    }
                }

                // If the contract belongs to a tenant other than the current one, changeTenant
                // switches roles while binding carries on.
                String contractTenantId = ContractActivity.this.contract.getTenantId();
                if (contractTenantId != null && !contractTenantId.equals(currentTenantId)) {
                    changeTenant(contractTenantId);
                }

                ContractActivity.this.invalidateOptionsMenu();
                bindContract();
                bindSignatories();
                bindDocuments();
                // After binding, the grid is made non-focusable and the scroll view jumps to the
                // top, so the screen opens at its header.
                docGridView.setFocusable(false);
                scrollView.fullScroll(View.FOCUS_UP);
                scrollView.setVisibility(View.VISIBLE);
                loadBackList();
                mProgressDialog.hide();
                setEmptyViewVisible(false);
                updateRemindText();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                mProgressDialog.hide();
                // A failure whose message equals the no-permission text shows a dialog that closes
                // the screen; any other failure toasts the message and shows the retry view.
                if (TextUtils.equals(getString(R.string.no_permition_contract_detail), throwable.getMessage())) {
                    showNoPermissionDialog();
                } else {
                    ToastUtils.show(throwable.getMessage());
                    setEmptyViewVisible(true);
                }
            }
        });

        contractPresenter.addSubscription(subscription);
    }

    /**
     * Picks one reminder. If the contract shows its end time, it gives the time left until that
     * end. Otherwise, REQUIRED, FILLING and INCOMPLETE contracts with an expiry time get a day or
     * hour count until expiry. Anything else hides the reminder.
     */
    private void updateRemindText() {
        // 更新截止日期提醒
        long remainTime = 0;
        // If either timestamp fails to parse, remainTime stays 0 and the end-time branch is
        // skipped.
        try {
            long currentTime = DateUtil.toMillis(contract.getCurrentTime(), "yyyy-MM-dd HH:mm:ss");
            long endTime = DateUtil.toMillis(contract.getEndTime(), "yyyy-MM-dd HH:mm:ss");
            remainTime = endTime - currentTime;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (contract.isEndTimeShow() && remainTime > 0) {
            String timeText = formatRemaining(remainTime);
            if (!TextUtils.isEmpty(timeText)) {
                remindText.setVisibility(View.VISIBLE);
                // The text is shown only when formatRemaining returns something, so less than 2
                // minutes left hides the reminder.
                remindText.setText(String.format(getString(R.string.contract_end_date), timeText));
            } else {
                remindText.setVisibility(View.GONE);
            }
        } else if ((TextUtils.equals(contract.getStatus(), "REQUIRED")
                || TextUtils.equals(contract.getStatus(), "FILLING")
                || TextUtils.equals(contract.getStatus(), "INCOMPLETE"))
                && !TextUtils.isEmpty(contract.getExpireTime())) {
            // The server's current time is preferred, with the device time as the fallback.
            String now = contract.getCurrentTime();
            if (TextUtils.isEmpty(now)) {
                now = DateUtil.now();
            }
            // end is the expiry date wrapped by the data_add resource and then read with the full
            // timestamp pattern, so the wrapped text must fit that pattern.
            String end = getString(R.string.data_add, DateUtil.reformat(contract.getExpireTime(),
                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
            long days = DateUtil.diffDays(now, end, "yyyy-MM-dd HH:mm:ss");
            String daysText = String.valueOf(days);
            // Day counts from 1 to 7 show days. A count of 0 switches to hours, with a separate
            // text when the hour count is also 0. Negative counts and counts above 7 hide the
            // reminder.
            if (days > 0 && days <= 7) {
                remindText.setVisibility(View.VISIBLE);
                remindText.setText(getString(R.string.differ_num, daysText));
            } else if (days == 0) {
                // 小于1天按小时显示
                long hours = DateUtil.diffHours(now, end, "yyyy-MM-dd HH:mm:ss");
                String hoursText = String.valueOf(hours);
                remindText.setVisibility(View.VISIBLE);
                if (hours == 0) {
                    remindText.setText(getString(R.string.differ_hour_num_dian, hoursText));
                } else {
                    remindText.setText(getString(R.string.differ_hour_num_h, hoursText));
                }
            } else {
                remindText.setVisibility(View.GONE);
                remindText.setText("");
            }
        } else {
            remindText.setVisibility(View.GONE);
        }
    }

    /**
     * Converts milliseconds to whole minutes, hours and days by integer division and reports the
     * largest non-zero unit. For example, 90,000,000 ms is 1500 minutes, 25 hours and 1 day,
     * giving 1 day; 3,600,000 ms gives 1 hour; anything under 2 minutes returns empty.
     */
    private String formatRemaining(long remainTime) {
        int mm = (int) (remainTime / 1000) / 60;
        int hh = mm / 60;
        int dd = hh / 24;
        if (dd > 0) {
            return dd + getString(R.string.contract_end_date_day);
        }

        if (hh > 0) {
            return hh + getString(R.string.contract_end_date_hour);
        }

        if (mm > 1) {
            return mm + getString(R.string.contract_end_date_minute);
        }

        return "";
    }

    /**
     * The dialog cannot be cancelled, so its OK button, which closes the screen, is the only way
     * out.
     */
    private void showNoPermissionDialog() {
        new ThemeDialogFragment.DialogBuilder()
                .setTitle(getString(R.string.notice))
                .setMessage(getString(R.string.no_permition_contract_detail))
                .setCancelable(false)
                .setSingleButton(getString(R.string.ok), () -> {
                    finish();
                })
                .build()
                .show(getSupportFragmentManager(), getClass().getName());
    }

    private void showLegalPersonError() {
        ToastUtils.show(getString(R.string.contract_legal_person_info_error));
    }

    /**
     * Fetches the user info for the contract's tenant and toasts one of two role-change texts
     * depending on isActiveUser. It then copies the admin, seal-admin and legal-person flags, all
     * false when no employee is present, reloads currentTenantId from AccountUtil and broadcasts
     * the tenant change. Failures are only logged.
     */
    private void changeTenant(String tenantId) {
        Disposable subscription = tenantPresenter.getUserInfo(tenantId).subscribe(new Consumer<UserInfo>() {
            @Override
            public void accept(UserInfo userInfo) {
                if (userInfo.isActiveUser()) {
                    ToastUtils.show(getString(R.string.role_change_to_personal));
                } else {
                    ToastUtils.show(getString(R.string.role_change_company));
                }

                // 切换后更新角色信息
                if (userInfo.getEmployee() != null) {
                    AccountUtil.setAdmin(ContractActivity.this, userInfo.getEmployee().isAdmin());
                    AccountUtil.setSealAdmin(ContractActivity.this, userInfo.getEmployee().isSealAdmin());
                    AccountUtil.setLegalPerson(ContractActivity.this, userInfo.getEmployee().isLegalPerson());
                } else {
                    AccountUtil.setAdmin(ContractActivity.this, false);
                    AccountUtil.setSealAdmin(ContractActivity.this, false);
                    AccountUtil.setLegalPerson(ContractActivity.this, false);
                }

                currentTenantId = AccountUtil.getTenantId(MyApp.getAppContext());
                broadcastTenantChanged(userInfo);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogUtils.e(throwable.getMessage());
            }
        });

        tenantPresenter.addSubscription(subscription);
    }

    /**
     * 撤回合同
     */
    private void rejectContract(final String comment) {
        // Sends a recall request with the comment. The location from getLocationByBaidu is fetched
        // first, and a null value becomes empty. Success broadcasts a change; an ERROR_SETTING
        // failure opens the settings dialog, and other failures toast the message.
        mProgressDialog.setMessage(getString(R.string.contract_sign_reject));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // The request is chained after the location observable with flatMap, so if obtaining the
        // location fails, the recall is never sent and the failure goes to the error consumer.
        Disposable subscription = getLocationByBaidu()
                .flatMap(new Function<String, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(String s) {
                        String location = s == null ? "" : s;
                        LogUtils.d("location_log", "定位经纬度：" + location);
                        return contractPresenter.recallContract(contract.getId(), comment, location);
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        mProgressDialog.hide();
                        ContractActivity.this.broadcastContractChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mProgressDialog.hide();
                        if (throwable.getMessage().equals("ERROR_SETTING")) {
                            showLocationPermissionDialog();
                        } else {
                            ToastUtils.show(throwable.getMessage());
                        }
                    }
                });
        contractPresenter.addSubscription(subscription);
    }

    /**
     * 拒绝合同
     */
    private void rejectContractWithReason(final String reason) {
        // Same location-first flow as rejectContract, but sends a rejection with the reason.
        mProgressDialog.setMessage(getString(R.string.contract_sign_reject));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        Disposable subscription = getLocationByBaidu()
                .flatMap(new Function<String, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(String s) {
                        String location = s == null ? "" : s;
                        LogUtils.d("location_log", "定位经纬度：" + location);
                        return contractPresenter.rejectWithReason(contract.getId(), reason, location);
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        mProgressDialog.hide();
                        ContractActivity.this.broadcastContractChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mProgressDialog.hide();
                        if (throwable.getMessage().equals("ERROR_SETTING")) {
                            showLocationPermissionDialog();
                        } else {
                            ToastUtils.show(throwable.getMessage());
                        }
                    }
                });
        contractPresenter.addSubscription(subscription);
    }

    /**
     * 删除合同
     */
    private void deleteContract() {
        // Same location-first flow, deleting by the contractId field; success broadcasts the
        // change and then closes this screen.
        mProgressDialog.setMessage(getString(R.string.contract_sign_delete));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        Disposable subscription = getLocationByBaidu()
                .flatMap(new Function<String, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(String s) {
                        String location = (s == null) ? "" : s;
                        LogUtils.d("location_log", "定位经纬度：" + location);
                        return contractPresenter.deleteContract(contractId, location);
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        mProgressDialog.hide();
                        ContractActivity.this.broadcastContractChanged();
                        ContractActivity.this.finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mProgressDialog.hide();
                        if (throwable.getMessage().equals("ERROR_SETTING")) {
                            showLocationPermissionDialog();
                        } else {
                            ToastUtils.show(throwable.getMessage());
                        }
                    }
                });
        contractPresenter.addSubscription(subscription);
    }

    /**
     * 合同审核
     *
     * @param isAudit 是否通过
     * @param content 审核意见
     */
    private void submitAudit(boolean isAudit, String content) {
        // Sends the audit decision for the contract's activity id; success broadcasts a change and
        // failure toasts the message. The progress dialog cannot be cancelled while the request
        // runs.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        Disposable subscription = contractPresenter.auditContract(contract.getActivityId(), isAudit, content)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        mProgressDialog.hide();
                        broadcastContractChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mProgressDialog.hide();
                        ToastUtils.show(throwable.getMessage());
                    }
                });
        contractPresenter.addSubscription(subscription);
    }

    /**
     * 审核并签署
     *
     * @param isAudit 是否通过
     * @param content 审核意见
     */
    private void submitAuditSign(boolean isAudit, String content) {
        // Audit-and-sign counterpart of submitAudit, reached from showAuditRefuseDialog to send a
        // refusal.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        Disposable subscription = contractPresenter.auditSign(contract.getActivityId(), isAudit, content)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        mProgressDialog.hide();
                        broadcastContractChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mProgressDialog.hide();
                        ToastUtils.show(throwable.getMessage());
                    }
                });
        contractPresenter.addSubscription(subscription);
    }

    /**
     * Sends an SMS reminder to the contact; the toasts use fixed success and failure texts and
     * ignore the server message.
     */
    private void sendSmsNotice(String contact) {
        mProgressDialog.show();
        mProgressDialog.setCancelable(true);
        Disposable subscription = contractPresenter.sendSms(contact).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                mProgressDialog.hide();
                ToastUtils.show(getString(R.string.contract_notice_sms_success));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                mProgressDialog.hide();
                ToastUtils.show(getString(R.string.contract_notice_sms_fail));
            }
        });

        contractPresenter.addSubscription(subscription);
    }

    /**
     * 提醒分享
     */
    private void shareContract(final boolean isShareSelf) {
        // Sharing from the pop menu fetches a link with an empty contact.
        fetchShareLink(isShareSelf, "");
    }

    /**
     * Fetches a share link for this contract and contact, then shares it through
     * ShareUtil.shareWechat. isShareSelf true uses the share title and text resources; false, used
     * by signer reminders, uses the reminder text and a fixed literal title.
     */
    private void fetchShareLink(final boolean isShareSelf, String contact) {
        mProgressDialog.show();
        mProgressDialog.setCancelable(true);
        Disposable subscription = contractPresenter.getShareLink(contractId, contact).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                mProgressDialog.hide();
                if (isShareSelf) {
                    String content = getString(R.string.contract_share_wechat_info, contract.getDraftsmanName(), contract.getSubject());
                    LogUtils.i(TAG, content + "微信分享" + "\nURL：" + s + "\n内容：" + content);
                    ShareUtil.shareWechat(s, getString(R.string.contract_share_wechat_title), content);
                } else {
                    String content = getString(R.string.contract_notice_wechat_info, contract.getDraftsmanName(), contract.getSubject());
                    LogUtils.i(TAG, content + "微信提醒" + "\nURL：" + s + "\n内容：" + content);
                    ShareUtil.shareWechat(s, "合同助手-领先的电子签约云平台", content);
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                mProgressDialog.hide();
                ToastUtils.show(throwable.getMessage());
            }
        });

        contractPresenter.addSubscription(subscription);
    }

    /**
     * 启动合同签署页面
     *
     * @param isAutoSign 是否立即签署
     */
    private void openSignActivityAt(int index, boolean isAutoSign, boolean isSign) {
        // Opens the signing screen at a document index. Only when isSign is true is it started for
        // result with code 2, which onActivityResult handles; a view-only start returns nothing
        // here.
        Intent intent = new Intent(this, ContractSignActivity.class);
        intent.putExtra("INTENT_EXTRA", contract);
        intent.putExtra("INTENT_EXTRA_BOOL", isAutoSign);
        intent.putExtra("INTENT_INDEX", index);
        if (isSign) {
            startActivityForResult(intent, 2);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Same as openSignActivityAt, without a document index.
     */
    private void openSignActivity(boolean isAutoSign, boolean isSign) {
        Intent intent = new Intent(this, ContractSignActivity.class);
        intent.putExtra("INTENT_EXTRA", contract);
        intent.putExtra("INTENT_EXTRA_BOOL", isAutoSign);
        if (isSign) {
            startActivityForResult(intent, 2);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Always starts with the auto-sign, audit and audit-without-sign flags set, under request code
     * 2.
     */
    private void openAuditSign() {
        Intent intent = new Intent(this, ContractSignActivity.class);
        intent.putExtra("INTENT_EXTRA", contract);
        intent.putExtra("INTENT_EXTRA_BOOL", true);
        intent.putExtra("isAudit", true);
        intent.putExtra("isAuditNoSign", true);
        startActivityForResult(intent, 2);
    }

    /**
     * 启动合同上传页面
     */
    private void openAttachmentUpload() {
        // Started without a result code, so returning from the upload screen triggers no broadcast
        // here.
        Intent intent = new Intent(this, AttachmentUploadActivity.class);
        intent.putExtra("INTENT_EXTRA", contract);
        startActivity(intent);
    }

    /**
     * Configuration passes type value 2, the activity id and the contract's tenant id, and returns
     * under request code 1.
     */
    private void openSignatoryConfig() {
        Intent intent = new Intent(context, SignatoryConfigActivity.class);
        intent.putExtra("INTENT_EXTRA_TYPE", 2);
        intent.putExtra("INTENT_EXTRA", contract.getActivityId());
        intent.putExtra("INTENT_EXTRA_COMPANY_ID", contract.getTenantId());
        startActivityForResult(intent, 1);
    }

    /**
     * Editing a draft opens the start screen with only the contract id and type, without a result
     * code.
     */
    private void openEditDraft() {
        Intent intent = new Intent(context, ContractStartActivity.class);
        intent.putExtra("INTENT_EXTRA", contractId);
        intent.putExtra("INTENT_EXTRA_TYPE", Category.TYPE_CONTRACT);
        startActivity(intent);
    }

    /**
     * Passes only documents that have fill parameters, with the signatory id as the tenant id plus
     * the contract and activity ids; the result returns under request code 4.
     */
    private void openTemplateEdit() {
        ArrayList<Document> documents = contract.getDocuments();
        ArrayList<Document> documents1 = new ArrayList<>();
        for (int i = 0; i < documents.size(); i++) {
            Document temp = documents.get(i);
            if (temp.getParams() != null && temp.getParams().size() > 0) {
                documents1.add(temp);
            }
        }
        Intent intent = new Intent(context, TemplateEditParamActivity.class);
        intent.putExtra("INTENT_EXTRA_TYPE", 2);
        intent.putExtra("INTENT_EXTRA_TENANT_ID", contract.getSignatoryId());
        intent.putExtra("INTENT_EXTRA", documents1);
        intent.putExtra("contractId", contract.getId());
        intent.putExtra("activityId", contract.getActivityId());
        startActivityForResult(intent, 4);
    }

    /**
     * 作废
     */
    private void openInvalidity() {
        // The contract is passed in a Bundle as a Serializable, and the result returns under
        // request code 3.
        Intent intent = new Intent(context, ContractInvalidityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_EXTRA", contract);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
    }

    /**
     * 下载合同
     */
    private void openDownload() {
        // Opens the download screen for the contract, from the pop menu once file permission is
        // held and from onFilePerissionGranted.
        Intent intent = new Intent(context, ContractDownloadActivity.class);
        intent.putExtra("INTENT_EXTRA", contract);
        startActivity(intent);
    }

    /**
     * 未签署合同提示框
     */
    public void showAuditUnsignDialog(final String tipText) {
        // Builds the dialog only on the first call; later calls reuse it, including the title text
        // given the first time.
        if (auditDialog == null) {
            buildAuditUnsignDialog(tipText);
        }
        auditDialog.show(this, R.layout.audit_unsign_dialog);
    }

    /**
     * Its confirm button opens the audit-and-sign screen and then dismisses; cancel only
     * dismisses.
     */
    private void buildAuditUnsignDialog(final String tipText) {
        auditDialog = new DialogHolder();
        auditDialog.setInitializer(new DialogInitializer() {
            @Override
            public void initialize(AlertDialog dialog) {
                TextView title = (TextView) dialog.getWindow().findViewById(R.id.tv_title);
                title.setText(tipText);

                Window window = dialog.getWindow();
                View okButton = window.findViewById(R.id.tv_positive);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAuditSign();
                        auditDialog.dismiss();
                    }
                });

                View cancelButton = window.findViewById(R.id.tv_negative);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        auditDialog.dismiss();
                    }
                });
            }

            @Override
            public void onDismiss(AlertDialog dialog) {

            }
        });
    }

    /**
     * 作废弹窗
     */
    public void showInvalidDialog() {
        // Shows the invalidation confirmation, building it on first use.
        if (invalidDialog == null) {
            buildInvalidDialog();
        }
        invalidDialog.show(this, R.layout.view_contract_invalid_dialog);
    }

    /**
     * Confirm opens the invalidation screen before dismissing; cancel only dismisses.
     */
    private void buildInvalidDialog() {
        invalidDialog = new DialogHolder();
        invalidDialog.setInitializer(new DialogInitializer() {
            @Override
            public void initialize(AlertDialog dialog) {
                Window window = dialog.getWindow();
                View okButton = window.findViewById(R.id.ok);
                okButton.setOnClickListener((View v) -> {
                    // 合同作废弹窗-确定按钮
                    openInvalidity();
                    invalidDialog.dismiss();
                });

                View cancelButton = window.findViewById(R.id.cancel);
                cancelButton.setOnClickListener((View v) -> {
                    invalidDialog.dismiss();
                });
            }

            @Override
            public void onDismiss(AlertDialog dialog) {

            }
        });
    }

    /**
     * Fills the pop menu each time it is shown, and only once the contract has loaded. Share is
     * hidden for RECALLED and DRAFT, and download for DRAFT or non-downloadable contracts.
     * Postpone and delete follow the contract's flags. The back item stays visible but acts only
     * after the back list has loaded.
     */
    @Override
    public void bindItem(PopupWindow v, View item, int tag) {
        if (tag == R.layout.item_contract_pop && contract != null) {
            TextView downLoadText = (TextView) item.findViewById(R.id.download);
            TextView shareText = (TextView) item.findViewById(R.id.share);
            TextView deleteText = (TextView) item.findViewById(R.id.delete);
            TextView postponeText = (TextView) item.findViewById(R.id.postpone);
            TextView backText = (TextView) item.findViewById(R.id.back);
            Boolean isCompleted = ("RECALLED".equals(contract.getStatus()) || "DRAFT".equals(contract.getStatus()));
            shareText.setVisibility(isCompleted ? View.GONE : View.VISIBLE);
            downLoadText.setVisibility(TextUtils.equals(contract.getStatus(), "DRAFT") || !contract.isDownloadable() ? View.GONE : View.VISIBLE);
            postponeText.setVisibility(contract.isExpireModifiable() ? View.VISIBLE : View.GONE);
            deleteText.setVisibility(contract.isDeleteable() ? View.VISIBLE : View.GONE);

            downLoadText.setOnClickListener((View view) -> {
                // Without file permission, the click returns with the menu still open;
                // onFilePerissionGranted also opens the download screen.
                if (!checkFilePermission()) return;

                // 合同下载
                openDownload(); // 打开合同下载页面
                v.dismiss();
            });
            shareText.setOnClickListener((View view) -> {
                // 合同分享
                sharePopView.show(getSupportFragmentManager(), "sharePopView");
                v.dismiss();
            });

            deleteText.setOnClickListener((View view) -> {
                showDeleteConfirm();
                v.dismiss();
            });
            postponeText.setOnClickListener((View view) -> {
                requestPostpone();
                v.dismiss();
            });

            //退回操作
            backText.setOnClickListener((View view) -> {
                if (backListEntity != null) {
                    showRollBackDialog();
                }
                v.dismiss();
            });
        }
    }

    /**
     * 合同退回弹窗
     */
    private void showRollBackDialog() {
        // On submit, a back list with one action or no chosen node falls back to rejecting when
        // the contract is rejectable, or else recalling when it is recallable. Otherwise the
        // chosen node and the opinion go to submitRollBack. The progress dialog is shown before
        // either request starts.
        ContractNodeRollBackDialogFragment rollBackDialog = ContractNodeRollBackDialogFragment.newInstance(getBaseContext(), backListEntity, contract);
        rollBackDialog.setListener(new ContractNodeRollBackDialogFragment.RollBackListener() {
            @Override
            public void onCancel(String data) {
                rollBackDialog.dismiss();
            }

            @Override
            public void onSubmit(String aop, String opinion) {
                rollBackDialog.dismiss();
                mProgressDialog.show();
                if (backListEntity.getActions().size() == 1 || TextUtils.isEmpty(aop)) {
                    if (contract.isRejectable()) {
                        rejectContractWithReason(opinion);
                    } else if (contract.isRecallable()) {
                        rejectContract(opinion);
                    }
                } else {
                    submitRollBack(aop, opinion);
                }

            }
        });
        rollBackDialog.show(getSupportFragmentManager(), getClass().getName());
    }

    /**
     * Rolls the contract's activity back to the chosen step; a failure toasts the server message,
     * or a generic back-error text when that message is empty.
     */
    private void submitRollBack(String aopStep, String comment) {
        contractService.rollBack(TAG, contract.getActivityId(), aopStep, comment, new ApiCallback() {
            @Override
            public void onSuccess(Object data, String msg) {
                broadcastContractChanged();
                mProgressDialog.hide();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mProgressDialog.hide();
                if (TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(getBaseContext(), getString(R.string.back_error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 展示删除提醒弹窗
     */
    private void showDeleteConfirm() {
        // Delete from the pop menu asks for confirmation and then runs deleteContract; the dialog
        // can only be closed through its buttons.
        new ThemeDialogFragment.DialogBuilder()
                .setTitle(getString(R.string.contract_notice))
                .setMessage(getString(R.string.contract_delete_confirm))
                .setPositiveButton(getString(R.string.confirm), () -> {
                    deleteContract();
                })
                .setNegativeButton(getString(com.valmeza.etas.R.string.cancel), () -> {
                })
                .setCancelable(false)
                .build()
                .show(getSupportFragmentManager(), getClass().getName());
    }

    /**
     * Reads result.expireDefine and result.days from the expiry info. A draftsman who is also the
     * creator always gets a bounded 30-day choice; others get the server values. A JSON error is
     * only printed, so no dialog opens.
     */
    private void requestPostpone() {
        contractService.getExpireInfo(TAG, contract.getId(), contract.getDraftsmanId(), new ApiCallback() {
            @Override
            public void onSuccess(Object data, String msg) {
                JSONObject jsonObject = (JSONObject) data;
                try {
                    JSONObject mJson = jsonObject.getJSONObject("result");
                    boolean expireDefine = Boolean.parseBoolean(mJson.getString("expireDefine"));
                    String days = mJson.getString("days");
                    if (contract.getDraftsmanId() != null && contract.getDraftsmanId().equals(contract.getCreatorId())) {
                        showPostponeDialog(true, "30");
                    } else {
                        showPostponeDialog(expireDefine, days);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        });
    }

    /**
     * The dialog starts from the server's current time for an EXPIRED contract that has one, and
     * from the expiry time otherwise. Confirm opens the date picker, submit shows progress and
     * sends the chosen time, and cancel dismisses.
     */
    private void showPostponeDialog(boolean expireDefine, String days) {
        postponeDialog = ContractPostPoneDialogFragment.newInstance(ContractActivity.this,
                TextUtils.equals(contract.getStatus(), "EXPIRED") && !TextUtils.isEmpty(contract.getCurrentTime())
                        ? contract.getCurrentTime() : contract.getExpireTime(),
                expireDefine, days);
        postponeDialog.setListener(new ContractPostPoneDialogFragment.PostponeListener() {
            @Override
            public void onConfirm(String currentTime) {
                showDatePicker(currentTime, expireDefine, days);
            }

            @Override
            public void onPreview(String currentTime) {

            }

            @Override
            public void onCancel(String currentTime) {
                postponeDialog.dismiss();
            }

            @Override
            public void onReset(String currentTime) {

            }

            @Override
            public void onSubmit(String currentTime) {
                mProgressDialog.show();
                submitExpireTime(currentTime);
            }
        });
        postponeDialog.show(getSupportFragmentManager(), getClass().getName());
    }

    /**
     * 修改时间
     *
     * @param dateText 日期选择框的初始日期
     */
    private void showDatePicker(String dateText, boolean expireDefine, String days) {
        // The earliest date is the day after the current expiry. When expireDefine is true, the
        // latest date is that earliest date plus days - 1; for example, days 30 allows the day
        // after expiry up to 30 days after it. A date that fails to parse leaves the matching
        // bound unset.
        String expireTime;
        try {
            // If normalizing fails, the unnormalized next-day string is used instead.
            expireTime = DateUtil.normalize(DateUtil.plusDays(contract.getExpireTime(), 1));
        } catch (ParseException e) {
            e.printStackTrace();
            expireTime = DateUtil.plusDays(contract.getExpireTime(), 1);
        }

        Date minDate = null;
        Date maxDate = null;
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            calendar.setTime(sdf.parse(dateText));
            datePicker = new DatePickerDialog(activity, dateSetListener, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            // 最早可选原到期日的次日
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            minDate = simpleDateFormat.parse(expireTime);

            if (expireDefine) {
                String maxDateString = DateUtil.plusDays(expireTime, Integer.parseInt(days) - 1);
                maxDate = simpleDateFormat.parse(maxDateString);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (minDate != null) {
            datePicker.getDatePicker().setMinDate(minDate.getTime());
        }

        if (maxDate != null) {
            datePicker.getDatePicker().setMaxDate(maxDate.getTime());
        }
        datePicker.show();
    }

    private void submitExpireTime(String expireTime) {
        // The chosen time is wrapped by the upload format resource before sending. Both outcomes
        // hide the progress dialog and dismiss the postpone dialog; only success broadcasts the
        // change.
        JSONObject json = new JSONObject();
        try {
            json.put("contractId", contract.getId());
            json.put("expireTime", getString(R.string.contract_expire_upload, expireTime));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        contractService.updateExpire(TAG, json, new ApiCallback<String>() {
            @Override
            public void onSuccess(String response, String msg) {
                mProgressDialog.hide();
                Toast.makeText(getApplicationContext(), getString(R.string.modify_expire_suc), Toast.LENGTH_SHORT).show();
                broadcastContractChanged();
                postponeDialog.dismiss();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mProgressDialog.hide();
                Toast.makeText(getApplicationContext(), getString(R.string.modify_expire_failed), Toast.LENGTH_SHORT).show();
                postponeDialog.dismiss();
            }
        });
    }

    /**
     * Title input is limited to 30 characters and prefilled with the subject; an empty
     * confirmation sends nothing. Success broadcasts the change and toasts; failure only toasts.
     */
    private void showEditTitleDialog() {
        CommonAlertDialog.newInstance((Bundle) null).setFilter(CommonAlertDialog.lengthFilter(30)).setInputHidden(false).setOutsideCancelable(false)
                .setInputText(contract.getSubject())
                .setTitle(getString(R.string.contract_edit_title)).setOnConfirmListener((s) -> {
            // 修改合同标题
            if (!TextUtils.isEmpty(s)) {
                mProgressDialog.show();
                JSONObject json = new JSONObject();
                try {
                    json.put("contractId", contract.getId());
                    json.put("subject", s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                contractService.updateSubject(TAG, json, new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject, String msg) {
                        mProgressDialog.hide();
                        broadcastContractChanged();
                        Toast.makeText(getApplicationContext(), R.string.contract_title_updata_success, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        mProgressDialog.hide();
                        Toast.makeText(getApplicationContext(), R.string.contract_title_updata_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }).show(getSupportFragmentManager(), ContractActivity.class.getSimpleName());
    }

    /**
     * Both outcomes end in updateBottomButtons, so the button labels wait for this request. A
     * failure leaves backListEntity null, which disables the roll-back paths.
     */
    private void loadBackList() {
        contractService.getBackList(TAG, contract.getActivityId(), new ApiCallback<ContractBackListEntity>() {
            @Override
            public void onSuccess(ContractBackListEntity data, String msg) {
                backListEntity = data;
                updateBottomButtons();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                backListEntity = null;
                updateBottomButtons();
            }
        });
    }

    /**
     * Dials at once when CALL_PHONE is granted; otherwise the number is kept in pendingPhone and
     * the permission is requested with code 5.
     */
    @Override
    public void onPhoneClick(String phone) {
        pendingPhone = phone;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) ==
                PackageManager.PERMISSION_GRANTED) {
            dialPhone(phone);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 5);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in.
     */
    private void dialPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * Code 5 dials the pending number when granted and toasts a permission hint when refused; an
     * empty result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 5: {
                if (grantResults.length > 0) {
                    boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (granted) {
                        dialPhone(pendingPhone);
                    } else {
                        ToastUtils.show(getString(R.string.contract_open_call_permission));
                    }
                }
            }
            break;
        }
    }

    /**
     * Granted file permission opens the download screen.
     */
    @Override
    protected void onFilePerissionGranted() {
        openDownload();
    }

    /**
     * Refused file permission shows the dialog that opens this app's settings page.
     */
    @Override
    protected void onFilePerissionRefused() {
        showLocationPermissionDialog();
    }

    /**
     * After a tenant change, the document grid redraws with the same items.
     */
    @Override
    public void onReceiveTenantChange(UserInfo userInfo) {
        if (docAdapter != null) {
            docAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDialogDismiss() {
    }
}
