/*
 * Dialog where the user fills in a signatory's company, person name and contact and sends a join
 * request for that signatory. The caller passes the contract, the signatory and the detail view
 * through the two setters. The signatory's type decides whether the company row is shown and which
 * fields must be filled. Each text change re-checks the send button. A click validates the input,
 * may show a phone-required notice instead of sending, and otherwise posts the request through
 * RxManager. On success the detail view reloads the contract and the dialog closes.
 */
package com.gy.jaltenia.business.contract.details.views;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.cert.ContractService;
import com.gy.jaltenia.upload.system.NameChecker;
import com.gy.jaltenia.business.contract.details.ContractDetailInterface;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.util.ProprietaryNames;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.ThemeColors;
import com.gy.jaltenia.ui.view.ClearEditText;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.ui.view.edittext.MaxLengthFilter;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.library.widgets.shapeview.ShapeViewRelativeLayout;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.util.HashMap;

public class FillJoinSignatoryInfoDialog extends BaseDialog implements TextWatcher {

    /**
     * These are the type values compared with Signatory.getType(). C_NO_RECEIVER takes the company
     * branch and P_NO_RECEIVER the person branch in each switch here.
     */
    private static final String C_NO_RECEIVER = "C_NO_RECEIVER";
    private static final String P_NO_RECEIVER = "P_NO_RECEIVER";

    private ContractDetailInterface.ContractDetailInterfaceV detailView;
    private Contract contract;
    private Signatory signatory;
    /**
     * initData overwrites this from the signatory. validateInput and updateSendButtonState both
     * switch on it, and any other value skips the type-specific checks.
     */
    private String receiverType = C_NO_RECEIVER;

    private ShapeViewRelativeLayout companyLayout;
    private ClearEditText companyEdit;
    private ShapeViewRelativeLayout nameLayout;
    private ClearEditText nameEdit;
    private ShapeViewRelativeLayout contactLayout;
    private ClearEditText contactEdit;
    private TextView contactTip;
    private Button sendButton;

    /**
     * This is only assigned when a request is sent, so it stays null until the first click that
     * passes validation.
     */
    private RxManager rxManager;

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_fill_join_signatory_info;
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createBlank();
    }

    @Override
    protected void initView() {
        super.initView();
        companyLayout = contentView.findViewById(R.id.rl_company);
        companyEdit = contentView.findViewById(R.id.et_company);
        nameLayout = contentView.findViewById(R.id.rl_name);
        nameEdit = contentView.findViewById(R.id.et_name);
        contactLayout = contentView.findViewById(R.id.rl_contact);
        contactEdit = contentView.findViewById(R.id.et_contact);
        contactTip = contentView.findViewById(R.id.tv_contact_tip);
        sendButton = contentView.findViewById(R.id.tv_send);

        // The hint is formatted with the ProprietaryNames label, and MaxLengthFilter caps the
        // company name at 100.
        companyEdit.setHint(getString(R.string.contract_detail_fill_join_signatory_company_name_hint, ProprietaryNames.getProprietaryLabel()));
        companyEdit.setFilters(new InputFilter[]{new MaxLengthFilter(100)});
    }

    @Override
    protected void initData() {
        super.initData();
        //企业名称
        String companyName = signatory.getTenantName();
        // NameChecker may report the tenant name as a placeholder. Such a name is shown as an
        // empty field, so the user must type a company name.
        if (NameChecker.isPlaceholderName(companyName)) {
            companyName = "";
        }
        //姓名
        String userName = signatory.getRecipientName();
        //联系方式
        String contactName = signatory.getContact();
        //签署方类型
        receiverType = signatory.getType();
        // Company type shows the company row and fills all three fields. Person type hides the row
        // and fills the name field from the tenant name. Null or empty values become empty text.
        switch (receiverType) {
            //企业
            case C_NO_RECEIVER:
                companyLayout.setVisibility(View.VISIBLE);
                nameEdit.setHint(ResUtils.getString(R.string.contract_detail_fill_join_signatory_company_hint));
                companyEdit.setText(TextUtils.isEmpty(companyName) ? "" : companyName);
                nameEdit.setText(TextUtils.isEmpty(userName) ? "" : userName);
                contactEdit.setText(TextUtils.isEmpty(contactName) ? "" : contactName);
                break;
            //个人
            case P_NO_RECEIVER:
                companyLayout.setVisibility(View.GONE);
                nameEdit.setHint(ResUtils.getString(R.string.contract_detail_fill_join_signatory_person_hint));
                nameEdit.setText(TextUtils.isEmpty(companyName) ? "" : companyName);
                contactEdit.setText(TextUtils.isEmpty(contactName) ? "" : contactName);
                break;
            default:
                break;
        }
        // This sets the button's enabled state from the values just filled, without waiting for a
        // text change.
        updateSendButtonState();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        companyEdit.setOnFocusChangeListener(new ClearEditText.FocusChangeListener() {
            @Override
            public void onFocusStateChanged(boolean focused) {
                updateFieldStroke(companyLayout, focused);
            }
        });
        nameEdit.setOnFocusChangeListener(new ClearEditText.FocusChangeListener() {
            @Override
            public void onFocusStateChanged(boolean focused) {
                updateFieldStroke(nameLayout, focused);
            }
        });
        contactEdit.setOnFocusChangeListener(new ClearEditText.FocusChangeListener() {
            @Override
            public void onFocusStateChanged(boolean focused) {
                // Any focus change on the contact field hides the format tip from validateInput,
                // and the stroke set here replaces validateInput's error stroke.
                updateFieldStroke(contactLayout, focused);
                contactTip.setVisibility(View.INVISIBLE);
            }
        });
        // All three fields share this dialog as their watcher, so an edit in any of them re-runs
        // updateSendButtonState.
        contactEdit.addTextChangedListener(this);
        nameEdit.addTextChangedListener(this);
        companyEdit.addTextChangedListener(this);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    // This becomes true only for an email contact when a document has both a
                    // channel and a recordSuccess value, and the loop stops at the first such
                    // document. A phone contact, or null documents, goes straight to
                    // submitJoinRequest.
                    boolean isOthersJoin = false;
                    //邮箱联系方式时，检查是否有已记录渠道的文档
                    if (contract.getDocuments() != null && ResUtils.isEmailAddress(contactEdit.getText().toString().trim())) {
                        for (int i = 0; i < contract.getDocuments().size(); i++) {
                            Document document = contract.getDocuments().get(i);
                            if (!TextUtils.isEmpty(document.getChannel()) && !TextUtils.isEmpty(document.getRecordSuccess())) {
                                isOthersJoin = true;
                                break;
                            }
                        }
                    }
                    if (isOthersJoin) {
                        detailView.showPhoneRequiredNotice();
                    } else {
                        submitJoinRequest();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // rxManager is null if no request was sent in this dialog, hence the check.
        if (rxManager != null) {
            rxManager.clear();
        }
    }

    /**
     * Call this before the dialog builds its data. initData, validation and the request read
     * signatory, and the click handler reads the contract's documents.
     */
    public void setContractData(Contract contract, Signatory signatory) {
        this.contract = contract;
        this.signatory = signatory;
    }

    /**
     * The detail view receives the loading dialog, the phone-required notice and the reload after
     * a successful send.
     */
    public void setDetailView(ContractDetailInterface.ContractDetailInterfaceV detailView) {
        this.detailView = detailView;
    }

    /**
     * 检查输入
     */
    private boolean validateInput() {
        // The method returns false after showing the message for the first rule that fails.
        // Company type checks the company name, then the name, then the sponsor rule, and person
        // type checks only the name. Every type then checks the contact.
        String companyName = companyEdit.getText().toString().trim();
        String userName = nameEdit.getText().toString().trim();
        String contact = contactEdit.getText().toString().trim();

        switch (receiverType) {
            //企业
            case C_NO_RECEIVER:
                //企业名不能为空
                if (TextUtils.isEmpty(companyName)) {
                    ToastUtils.show(String.format("请填写%s名称", ProprietaryNames.getProprietaryDescribe()));
                    return false;
                }
                //姓名不能为空
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.show("请填写经办人姓名");
                    return false;
                }
                //企业名不能与发起方企业名相同
                if (!signatory.isSponsor() &&
                        TextUtils.equals(companyName, PrefUtils.getCompanyName(MyApp.getAppContext()))) {
                    ToastUtils.show("接收方不允许填写发起方企业");
                    return false;
                }
                break;
            //个人
            case P_NO_RECEIVER:
                //姓名不能为空
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.show("请填写接收人姓名");
                    return false;
                }
                break;
            default:
                break;
        }
        //联系方式需验证
        if (TextUtils.isEmpty(contact)) {
            ToastUtils.show("请填写接收人手机号邮箱");
            return false;
        }
        // A contact passes if ResUtils accepts it as a phone number or an email address. Otherwise
        // the contact row gets the error stroke and the tip, formatted with "852", is shown.
        if (ResUtils.isPhoneNumber(contact) || ResUtils.isEmailAddress(contact)) {
            return true;
        }
        contactLayout.setStrokeColor(ThemeColors.getErrorStroke());
        contactTip.setText(ResUtils.getFormattedString(R.string.common_input_correct_area_code_tip, "852"));
        contactTip.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * 发送加入请求
     */
    private void submitJoinRequest() {
        String companyName = companyEdit.getText().toString().trim();
        String userName = nameEdit.getText().toString().trim();
        String contact = contactEdit.getText().toString().trim();
        // Spaces and hyphens are dropped, then a space is put after a leading "852" or "886".
        // Example: "852-1234 5678" becomes "85212345678", then "852 12345678".
        if (ResUtils.isHongKongPhone(contact) || ResUtils.isTaiwanPhone(contact)) {
            contact = contact.replace(" ", "").replace("-", "").trim()
                    .replaceFirst("^(\\+?852)", "$1 ")
                    .replaceFirst("^(\\+?886)", "$1 ");
        }
        // companyName is sent only when non-empty, and joinSelf is always "false" from this
        // dialog.
        HashMap<String, String> params = new HashMap<>();
        params.put("signatoryId", signatory.getId());
        params.put("tenantType", signatory.getType());
        params.put("userName", userName);
        params.put("contact", contact);
        if (!TextUtils.isEmpty(companyName)) {
            params.put("companyName", companyName);
        }
        params.put("joinSelf", "false");
        // The manager is kept in the field so onDestroyView can clear it.
        rxManager = RxManager.getInstance();
        rxManager.addObserver(RetrofitManager.getApiService(ContractService.class).addContractJoin(params),
                new RxObservableListener<BaseResponse>(null) {

                    @Override
                    public void onNetStart(String url) {
                        // Loading is shown here and hidden again in onNetError or onComplete.
                        detailView.showLoadingDialog("");
                    }

                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable throwable) {
                        detailView.hideLoadingDialog();
                        ToastUtils.show(ResUtils.getString(R.string.send_falied));
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // Code 0 counts as success, and the dialog then dismisses itself after
                        // asking the detail view to reload. Otherwise the server message is shown
                        // if present, else the generic failure text, and the dialog stays open.
                        if (response != null && response.code == 0) {
                            ToastUtils.show(ResUtils.getString(R.string.send_success));
                            detailView.reloadContract();
                            dismiss();
                        } else if (response != null && !TextUtils.isEmpty(response.message)) {
                            ToastUtils.show(response.message);
                        } else {
                            ToastUtils.show(ResUtils.getString(R.string.send_falied));
                        }
                    }

                    @Override
                    public void onComplete() {
                        detailView.hideLoadingDialog();
                    }
                });
    }

    /**
     * Send is enabled only when the fields the type requires are non-empty after trimming. For
     * example, a company signatory with a name and contact but a blank company stays disabled. An
     * unknown type returns without touching the button.
     */
    private void updateSendButtonState() {
        String userName = nameEdit.getText().toString().trim();
        String companyName = companyEdit.getText().toString().trim();
        String contact = contactEdit.getText().toString().trim();
        boolean enabled = true;
        switch (receiverType) {
            //企业必须填写企业、姓名、联系方式
            case C_NO_RECEIVER:
                if (TextUtils.isEmpty(userName) ||
                        TextUtils.isEmpty(companyName) ||
                        TextUtils.isEmpty(contact)) {
                    enabled = false;
                }
                break;
            //个人必须填写姓名、联系方式
            case P_NO_RECEIVER:
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(contact)) {
                    enabled = false;
                }
                break;
            default:
                return;
        }
        sendButton.setEnabled(enabled);
    }

    /**
     * A focused field gets the active stroke, and on losing focus it takes the divider color from
     * the network module's resources.
     */
    private void updateFieldStroke(ShapeViewRelativeLayout view, boolean focused) {
        if (focused) {
            view.setStrokeColor(ThemeColors.getActiveStroke());
        } else {
            view.setStrokeColor(ThemeColors.getColor(com.jaltenia.network.R.color.color_divider));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only this watcher callback does anything; the other two are empty.
        updateSendButtonState();
    }
}
