/*
 * Collects a company receiver and hands it back to the hosting activity as a ReceiverInfo result.
 * The receiver holds a company name, an operator name and phone, owner and operate flags, and a
 * verification level. The three text fields gate the confirm button, the two verify check boxes
 * are kept mutually exclusive, and the owner and operate toggles keep their on/off state in a view
 * tag. Picking a member fills the fields and records that member's contact status. Confirming
 * returns at once when a status is known; otherwise ApiClient is asked for it first, with
 * UNREGISTERED used if that check fails. The host must be an AddReceiverActivity, whose
 * progressDialog is shown during the check.
 */
package com.gy.jaltenia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.net.api.ApiClient;
import com.gy.jaltenia.net.callback.ApiCallback;
import com.gy.jaltenia.ui.activity.AddReceiverActivity;
import com.gy.jaltenia.ui.activity.SelectMemberActivity;
import com.gy.jaltenia.ui.model.ReceiverInfo;
import com.gy.jaltenia.ui.model.SelectItem;
import com.gy.jaltenia.ui.model.type.ContactStatusType;
import com.gy.jaltenia.ui.model.type.UserType;

/**
 * Clicks on the confirm button, both toggles and the member icon are all routed through the single
 * onClick switch.
 */
public class AddReceiverCompanyFragment extends BaseFragment implements View.OnClickListener {
    private EditText companyNameInput;
    private CheckBox baseVerifyBox;
    private CheckBox advancedVerifyBox;

    private TextView ownerControl;
    private TextView operateControl;
    private LinearLayout operateHolder;
    private EditText operateNameInput;
    private EditText operatePhoneInput;
    /**
     * Copied from the arguments. When true, advanced verification is forced on and cannot be
     * changed.
     */
    private boolean verifyLocked;
    private Button confirmButton;
    private ImageView selectIcon;
    /**
     * Null until a member is picked or the status check answers. A null value at confirm triggers
     * the network check.
     */
    private ContactStatusType contactStatus;
    private String contractId;
    /**
     * Created lazily on the first check and then reused.
     */
    private ApiClient apiClient;

    public static AddReceiverCompanyFragment newInstance(boolean verifyLocked) {
        AddReceiverCompanyFragment fragment = new AddReceiverCompanyFragment();
        Bundle args = new Bundle();
        // Read back in applyExtras under the same key. Fragment arguments are kept when the
        // fragment is recreated.
        args.putBoolean("INTENT_EXTRA", verifyLocked);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container with attach set to false gives the root proper layout params
        // without adding the view twice.
        return inflater.inflate(R.layout.fragment_add_receiver_company, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ownerControl = (TextView) view.findViewById(R.id.owner_control_start);
        ownerControl.setOnClickListener(this);
        // The tag under R.id.tag holds a Boolean toggle state that starts at false. onClick flips
        // it and returnResult casts it back.
        ownerControl.setTag(R.id.tag, false);

        operateControl = (TextView) view.findViewById(R.id.operate_control_start);
        operateControl.setOnClickListener(this);
        operateControl.setTag(R.id.tag, false);

        operateHolder = (LinearLayout) view.findViewById(R.id.operate_holder_start);
        operateNameInput = (EditText)view.findViewById(R.id.operate_name_start);
        operatePhoneInput = (EditText)view.findViewById(R.id.operate_phone_start);

        // the base and advanced verify options exclude each other
        baseVerifyBox = (CheckBox) view.findViewById(R.id.cb_base_verify);
        baseVerifyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each box sets the other to its opposite. Example: checking base unchecks
                // advanced, whose listener then sets base to checked. Base is already checked, so
                // nothing more fires, and after any change exactly one box is checked.
                advancedVerifyBox.setChecked(!b);
            }
        });
        advancedVerifyBox = (CheckBox) view.findViewById(R.id.cb_advanced_verify);
        advancedVerifyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                baseVerifyBox.setChecked(!b);
            }
        });
        selectIcon = (ImageView) view.findViewById(R.id.iv_name);
        selectIcon.setOnClickListener(this);
        companyNameInput = (EditText) view.findViewById(R.id.et_company_name);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        companyNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change in any of the three fields re-evaluates the confirm button.
                updateConfirmState();
            }
        });
        operateNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateConfirmState();
            }
        });

        operatePhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateConfirmState();
            }
        });
        // Runs last, after both box listeners are attached. Checking advanced here therefore also
        // unchecks base through its listener.
        applyExtras();
    }

    private void applyExtras() {
        Bundle args = getArguments();
        // Defaults to false when the key is absent.
        verifyLocked = args.getBoolean("INTENT_EXTRA", false);
        if (verifyLocked) {
            advancedVerifyBox.setChecked(verifyLocked);
            advancedVerifyBox.setEnabled(false);
            // Base is hidden rather than only disabled, leaving advanced as the one visible, fixed
            // choice.
            baseVerifyBox.setVisibility(View.GONE);
        }
    }

    private void updateConfirmState() {
        // Enabled only when the company name, operator name and operator phone are all non-empty.
        // The toggle tags play no part in the result.
        confirmButton.setEnabled(!TextUtils.isEmpty(companyNameInput.getText().toString())
                && !TextUtils.isEmpty(operateNameInput.getText().toString())
                && !TextUtils.isEmpty(operatePhoneInput.getText().toString()));
    }


    private void returnResult() {
        ReceiverInfo receiverInfo = new ReceiverInfo();
        // The company name fills both the name and companyName fields of the result.
        receiverInfo.setName(companyNameInput.getText().toString());
        receiverInfo.setCompanyName(companyNameInput.getText().toString());
        receiverInfo.setContact(operatePhoneInput.getText().toString());
        receiverInfo.setContactName(operateNameInput.getText().toString());
        receiverInfo.setUserType(UserType.COMPANY);
        receiverInfo.setAdvancedVerify(advancedVerifyBox.isChecked());
        // Tags are read as Boolean, matching the values set in onViewCreated and flipped in
        // onClick.
        receiverInfo.setOperate((Boolean) operateControl.getTag(R.id.tag));
        receiverInfo.setOwner((Boolean) ownerControl.getTag(R.id.tag));
        receiverInfo.setContactStatus(contactStatus);
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA", receiverInfo);
        // The host activity gets the ReceiverInfo under INTENT_EXTRA and then finishes, so whoever
        // started it receives the receiver.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // A status already known from the picked member skips the network check.
                if (contactStatus != null) {
                    returnResult();
                } else {
                    checkContactStatus();
                }
                break;
            case R.id.owner_control_start:
                // Flips the Boolean in the tag. The background is chosen from the old value, so an
                // owner that was false switches to the checked icon.
                boolean owner = (Boolean) ownerControl.getTag(R.id.tag);
                ownerControl.setTag(R.id.tag, !owner);
                ownerControl.setBackgroundResource(owner ? R.drawable.icon_contract_owner : R.drawable.icon_contract_owner_checked);
                break;
            case R.id.operate_control_start:
                boolean operate = (Boolean) operateControl.getTag(R.id.tag);
                operateControl.setTag(R.id.tag, !operate);
                operateControl.setBackgroundResource(operate ? R.drawable.icon_contract_operate : R.drawable.icon_contract_operate_checked);
                updateConfirmState();
                break;
            case R.id.iv_name:
                Intent intent = new Intent(getActivity(), SelectMemberActivity.class);
                intent.putExtra("INTENT_EXTRA_TITLE", getString(R.string.contact_choose));
                // The title and mode are passed through to SelectMemberActivity as they are.
                intent.putExtra("INTENT_EXTRA_SELECT_MODE", 2322);
                // onActivityResult does not look at the request code, so any OK result is treated
                // as a member pick.
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // The picked member is read from the REQUEST_RESULT_SELECT extra.
            SelectItem selectedMember = (SelectItem) data.getSerializableExtra("REQUEST_RESULT_SELECT");
            companyNameInput.setText(selectedMember.getName());
            operateNameInput.setText(selectedMember.getInfoName());
            operatePhoneInput.setText(selectedMember.getContact());
            // Keeping the member's status lets confirm return without the network check. Editing
            // the text fields afterwards does not clear it.
            contactStatus = selectedMember.getContactStatus();
        }
    }


    private void checkContactStatus() {
        // Built once, on the first confirm that has no known status.
        if (apiClient == null) {
            apiClient = new ApiClient(getContext());
        }
        ((AddReceiverActivity) getActivity()).progressDialog.show();
        // The check sends contractId together with the company name, whether typed or picked.
        apiClient.checkCompanyContactStatus(contractId, companyNameInput.getText().toString(), new ApiCallback<ContactStatusType>() {
            @Override
            public void onSuccess(ContactStatusType result, String requestId) {
                // The server's status is stored before returnResult reads it.
                contactStatus = result;
                returnResult();
                ((AddReceiverActivity) getActivity()).progressDialog.hide();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // A failed check does not block the user; the receiver is returned as UNREGISTERED
                // instead.
                contactStatus = ContactStatusType.UNREGISTERED;
                returnResult();
                ((AddReceiverActivity) getActivity()).progressDialog.hide();
            }
        });

    }
}
