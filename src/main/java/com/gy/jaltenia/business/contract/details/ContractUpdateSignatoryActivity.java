/*
 * Lets the user edit a signatory's name, company name and contact, then save them. On start it
 * loads the signatory whose id comes from the intent extra. It fills the fields by whether the
 * signatory is personal or a company, and hides the company row for personal ones. A network
 * failure shows an empty view whose button reloads. Text watchers enable the confirm button only
 * while every visible field is non-empty. Confirm validates the input and sends a modifySignatory
 * request; requests go through rxManager, which is cleared in onDestroy.
 */
package com.gy.jaltenia.business.contract.details;

import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.cert.ContractService;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.frame.common.CommonActivity;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.ui.view.dialog.DialogHelper;
import com.gy.jaltenia.ui.view.dialog.callback.DialogCallback;
import com.gy.jaltenia.ui.view.edittext.MaxLengthFilter;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.util.HashMap;

public class ContractUpdateSignatoryActivity extends CommonActivity implements TextWatcher {
    private LinearLayout companyHolder;//企业签约对象
    private EditText companyNameEdit;//接收方企业
    private EditText operatorNameEdit;//经办人姓名、接收方个人姓名
    private EditText operatorContactEdit;//经办人联系方式

    private Button confirmButton;
    private DialogHelper hintDialog;

    private EmptyView emptyView;

    /**
     * Taken from the intent extra and used as the id for both the load and the modify request.
     */
    private String signatoryId;
    /**
     * Null until loadSignatory succeeds; submitUpdate does nothing while it is null.
     */
    private Signatory signatory;

    private RxManager rxManager;
    private ContractService apiService;
    private boolean mobileVerifyRequired;


    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_contract_update_signatory;
    }

    @Override
    protected void initViews() {
        signatoryId = getIntent().getStringExtra("INTENT_EXTRA");
        // When true, submitUpdate sends no request and only shows the warning dialog while a
        // personal signatory's contact is an e-mail address.
        mobileVerifyRequired = getIntent().getBooleanExtra("INTENT_EXTRA_VF_MOBLIE", false);

        rxManager = RxManager.getInstance();
        apiService = RetrofitManager.getApiService(ContractService.class);
    }

    @Override
    protected void initPresenters() {
        setTitleText("修改接收方信息");
        getCommonHeader().setShadowDividerVisibility(View.VISIBLE);

        companyHolder = findViewById(R.id.ll_company_holder);
        companyNameEdit = findViewById(R.id.et_compant_name);
        operatorNameEdit = findViewById(R.id.et_operate_name);
        operatorContactEdit = findViewById(R.id.et_operate_contact);
        confirmButton = findViewById(R.id.btn_confirm);

        companyNameEdit.setFilters(new InputFilter[]{new MaxLengthFilter(100)});

        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setEmptyContent(getString(R.string.common_retry_network_fail), "", R.drawable.icon_empty_network, true);
    }

    @Override
    protected void initData() {
        loadSignatory();
    }

    @Override
    protected void initEvent() {
        companyNameEdit.addTextChangedListener(this);
        operatorNameEdit.addTextChangedListener(this);
        operatorContactEdit.addTextChangedListener(this);

        confirmButton.setOnClickListener(this::onConfirmClick);

        emptyView.setBtnEventOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSignatory();
            }
        });
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, so leaving by the system back key or the header back
        // button also triggers the contact-changed broadcast, even without saving.
        sendContactChangedBroadcast();
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rxManager != null) {
            rxManager.clear();
        }
    }

    private void showHintDialog(String message) {
        // A new DialogHelper is created on each call, so hintDialog always points at the latest
        // dialog, which the OK and Cancel handlers dismiss.
        hintDialog = new DialogHelper();
        hintDialog.setCallback(new DialogCallback() {
            @Override
            public void onShown(AlertDialog alertDialog) {
                ((TextView)alertDialog.getWindow().findViewById(R.id.hint)).setText(message);
                alertDialog.getWindow().findViewById(R.id.ok).setOnClickListener(ContractUpdateSignatoryActivity.this::onOkClick);
                alertDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(ContractUpdateSignatoryActivity.this::onCancelClick);
            }

            @Override
            public void onDismissed(AlertDialog alertDialog) {
            }
        });
    }

    public void showWarningDialog(String message) {
        showHintDialog(message);
        hintDialog.showWithLayoutAndGravity(this, R.layout.dialog_un_start, Gravity.CENTER);
    }

    private void onConfirmClick(View view) {
        submitUpdate();
    }

    private void onOkClick(View view) {
        // OK and Cancel both just close the dialog; the user must change the contact and confirm
        // again.
        hintDialog.dismiss();
    }

    private void onCancelClick(View view) {
        hintDialog.dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateConfirmEnabled();
    }

    private void updateConfirmEnabled() {
        // Values are trimmed, so whitespace-only input counts as empty. Example: a personal
        // signatory (company row GONE) with name "Li" and a blank contact leaves the button
        // disabled.
        String companyName = companyNameEdit.getText().toString().trim();
        String operateName = operatorNameEdit.getText().toString().trim();
        String operateContact = operatorContactEdit.getText().toString().trim();
        boolean enabled = false;
        // companyHolder visibility is set in loadSignatory, so the same rule decides which fields
        // must be filled.
        if (companyHolder.getVisibility() == View.VISIBLE) {
            enabled = !TextUtils.isEmpty(companyName)
                    && !TextUtils.isEmpty(operateName)
                    && !TextUtils.isEmpty(operateContact);
        } else {
            enabled = !TextUtils.isEmpty(operateName)
                    && !TextUtils.isEmpty(operateContact);
        }

        confirmButton.setEnabled(enabled);
    }

    private void setEmptyViewVisible(boolean shouldVisible) {
        if (shouldVisible) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the empty view keeps its layout space.
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    private void loadSignatory() {
        rxManager.addObserver(apiService.getSignatory(signatoryId), new RxObservableListener<BaseResponse<Signatory>>(this) {

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                super.onNetError(e);
                setEmptyViewVisible(true);
            }

            @Override
            public void onNext(BaseResponse<Signatory> response) {
                // A null response is ignored. A non-zero code or a null result only shows the
                // message, leaving any earlier field contents as they were.
                if (response == null) {
                    return;
                }
                if (response.code == 0&&response.result!=null) {
                    signatory = response.result;
                    // A personal signatory's tenantName goes into the name field. A company's
                    // tenantName fills the company field and its recipientName fills the operator
                    // field. Each setText fires the watchers, which refreshes the confirm button.
                    if (signatory.isPersonal()) {
                        companyHolder.setVisibility(View.GONE);
                        operatorNameEdit.setText(signatory.getTenantName());
                        operatorNameEdit.setHint(getString(R.string.contract_detail_update_signatoryname));
                    } else {
                        companyHolder.setVisibility(View.VISIBLE);
                        companyNameEdit.setText(signatory.getTenantName());
                        operatorNameEdit.setText(signatory.getRecipientName());
                        operatorNameEdit.setHint(getString(R.string.contract_detail_update_signatory_operator_name));
                    }
                    operatorContactEdit.setText(signatory.getContact());
                    setEmptyViewVisible(false);
                }else {
                    ToastUtils.show(response.message);
                }
            }
        });
    }

    private void submitUpdate() {
        if (signatory == null) {
            return;
        }
        String companyName = companyNameEdit.getText().toString().trim();
        String operateName = operatorNameEdit.getText().toString().trim();
        String operateContact = operatorContactEdit.getText().toString().trim();

        // A non-sponsor company signatory may not take the company name stored in preferences,
        // which the toast calls the sponsor's company; the check compares exact trimmed text.
        if (signatory.isCompanyType() && !signatory.isSponsor()
                && TextUtils.equals(companyName, PrefUtils.getCompanyName(MyApp.getAppContext()))) {
            ToastUtils.show("接收方不允许填写发起方企业");
            return;
        }

        // The map is built and sent only when this warning case does not apply.
        if (mobileVerifyRequired && signatory.isPersonal() && ResUtils.isEmail(operateContact)) {
            showWarningDialog("根据杭州人社局要求，需要预留个人用户手机号，否则将无法备案，请先调整联系方式");
        } else {
            HashMap<String, String> map = new HashMap<>();
            // signatoryId, contact and userName are always sent; companyName is added only for
            // company signatories.
            map.put("signatoryId", signatoryId);
            map.put("contact", operateContact);
            map.put("userName", operateName);

            if (signatory.isCompanyType()) {
                map.put("companyName", companyName);
            }

            rxManager.addObserver(apiService.modifySignatory(map), new RxObservableListener<BaseResponse>(this) {
                @Override
                public void onNext(BaseResponse response) {
                    // Code 0 broadcasts and closes the screen. A non-zero code with a message
                    // shows it and broadcasts but stays open. A non-zero code with an empty
                    // message does nothing.
                    if (response.code == 0) {
                        sendContactChangedBroadcast();
                        ContractUpdateSignatoryActivity.this.finish();
                    } else if (!TextUtils.isEmpty(response.message)) {
                        ToastUtils.show(response.message);
                        sendContactChangedBroadcast();
                    }
                }
            });
        }
    }
}
