/*
 * Runs a screen where a company invites an employee by entering a name and a phone number or
 * email, typed in or picked from a contact chooser. onViewCreated looks up the views, sets up
 * data, then attaches listeners, in that order. Text watchers on the account field keep the shared
 * mobileText field current, validate its format and enable the save button only when both inputs
 * are non-empty. Pressing save sends the name, mobileText and companyId through userTask. The
 * server reply then either clears the form or shows an error.
 */
package com.gy.jaltenia.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.Contact;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.ui.activity.ContactChooseActivity;
import com.gy.jaltenia.ui.activity.EmployeeInviteActivity;
import com.gy.jaltenia.ui.model.type.MobileType;
import com.gy.jaltenia.ui.view.AccountLayout;
import com.gy.jaltenia.ui.view.ClearEditText;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.toast.ToastUtils;

/**
 * 公司邀请员工：手机/邮箱输入子模块
 */
public class InvitePhoneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in initData. Used for string lookups and to build the contact chooser intent, so it is
     * null until onViewCreated has run.
     */
    private Context context;

    private Button saveButton;
    private ClearEditText nameInput;
    private ImageView chooseContactButton;

    /**
     * Latest text of the account field, written by both watchers on that field. This value, not a
     * fresh read of the field, is what inviteEmployee sends.
     */
    private String mobileText;
    private TextWatcher mobileTextWatcher;
    private AccountLayout mobileLayout;
    private TextView companyNameView;

    private TextView subtitleView;

    private String companyName;

    private String companyId;

    /**
     * Must match the request code checked in onActivityResult, or a picked contact is ignored.
     */
    private final int contactRequestCode = 1000;


    /**
     * Flipped between TYPE_EMAIL and TYPE_86 by the contact_invate_style click.
     */
    private MobileType mobileType = MobileType.TYPE_86;  // 初始化默认为86区域

    /**
     * Needs initViews to have run first, because every view it touches must already be looked up.
     */
    private void bindListeners() {
        saveButton.setOnClickListener(this);
        chooseContactButton.setOnClickListener(this);


        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The save button is enabled only when both fields hold text. For example, name
                // "Li" with an empty account leaves it disabled.
                if (charSequence.length() > 0 && mobileLayout.getAccount().length() > 0) {
                    saveButton.setEnabled(true);
                } else {
                    saveButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // A second watcher on the same field as the one added in initViews. That one validates the
        // format and this one gates the save button.
        mobileLayout.getEdittextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                mobileText = charSequence.toString();


                if (charSequence.length() > 0 && nameInput.getText().length() > 0) {
                    saveButton.setEnabled(true);
                } else {
                    saveButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }


    /**
     * saveButton starts disabled, so an untouched form cannot be submitted before any watcher
     * fires.
     */
    private void initViews(View rootView) {
        companyNameView = rootView.findViewById(R.id.company_name_invite);
        nameInput = rootView.findViewById(R.id.name_contact_invite);
        mobileLayout = rootView.findViewById(R.id.mobile_contact_invite);

        chooseContactButton = rootView.findViewById(R.id.contact_choose_invite);
        subtitleView = rootView.findViewById(R.id.tv_contact_subtitle);
        saveButton = rootView.findViewById(R.id.save_contact_invite);
        saveButton.setEnabled(false);


        mobileLayout.setFragmentManager(getFragmentManager());
        mobileLayout.updateStatus(2, "");

        // Assumes the name input has a drawable. setBounds sizes it to a 15dp square by
        // multiplying by DeviceConstants.DP.
        Drawable nameDrawable = nameInput.getDrawable();
        nameDrawable.setBounds(0, 0, 15 * DeviceConstants.DP, 15 * DeviceConstants.DP);

        mobileLayout.updateStatus(3, "");
        mobileLayout.getEdittextView().setPadding(20, 0, 0, 0);


        // Validates on every keystroke, so the error state shown on mobileLayout follows the text
        // as it is typed.
        mobileTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobileText = s.toString();

                // 输入校验
                validateInput(mobileText);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        mobileLayout.getEdittextView().addTextChangedListener(mobileTextWatcher);
    }


    /**
     * The casts require the host activity to be an EmployeeInviteActivity, which owns the progress
     * dialog shown here and hidden in both callbacks. name is trimmed again before sending.
     */
    private void inviteEmployee(String name, String mobileText, String companyId) {
        mobileLayout.updateStatus(2, "");
        ((EmployeeInviteActivity) getActivity()).progressDialog.show();
        userTask.inviteTeamMember(logTag, name.trim(), mobileText, companyId, new ResultCallback() {
            @Override
            public void onSuccess(Object obj, String content) {
                ((EmployeeInviteActivity) getActivity()).progressDialog.hide();
                ToastUtils.show(getString(R.string.invite_employee_success));

                // Clearing both inputs makes the watchers see empty text, which disables the save
                // button again.
                nameInput.setText("");
                mobileLayout.setValue("");

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ((EmployeeInviteActivity) getActivity()).progressDialog.hide();
                // -1 shows the generic server error. 111 puts the server's message on the account
                // field through status 4. Any other code shows the server message as a toast.
                if (errorCode == -1) {
                    ToastUtils.show(context.getString(R.string.common_error_server));
                } else if (errorCode == 111) {
                    mobileLayout.updateStatus(4, errorMsg);
                } else {
                    ToastUtils.show(errorMsg);
                }
            }
        });
    }


    /**
     * The argument keys must match those read in onCreate.
     */
    public static InvitePhoneFragment newInstance(String companyId, String companyName) {
        InvitePhoneFragment fragment = new InvitePhoneFragment();

        Bundle args = new Bundle();
        args.putString("INTENT_EXTRA_COMPANY_ID", companyId);
        args.putString("INTENT_EXTRA_COMPANY_NAME", companyName);

        fragment.setArguments(args);

        return fragment;
    }


    /**
     * Order matters. Empty text or any accepted phone or email format gives status 1, so clearing
     * the field never shows an error. Otherwise the first matching hint wins. For example, "ab@c"
     * contains "@" but is not an email, so it gets the email tip before any area-code check runs.
     */
    private void validateInput(String inputContent) {
        if (TextUtils.isEmpty(inputContent) || ResUtils.isMobile(inputContent) ||
                ResUtils.isHongKongMobile(inputContent) || ResUtils.isTaiwanMobile(inputContent) ||
                ResUtils.isEmail(inputContent) || ResUtils.isOverseasMobile(inputContent)) {
            mobileLayout.updateStatus(1, "");
        } else if (inputContent.contains("@") && !ResUtils.isEmail(inputContent)) {
            mobileLayout.updateStatus(5, getString(R.string.common_input_correct_email_tip));
        } else if (ResUtils.needsHongKongAreaCode(inputContent)) {
            mobileLayout.updateStatus(5, getString(R.string.common_input_correct_area_code_tip, "852"));
        } else if (ResUtils.needsTaiwanAreaCode(inputContent)) {
            mobileLayout.updateStatus(5, getString(R.string.common_input_correct_area_code_tip, "886"));
        } else {
            mobileLayout.updateStatus(5, getString(R.string.common_input_correct_phone_tip));
        }
    }

    /**
     * Must run after initViews because it writes to companyNameView. logTag and userTask are not
     * declared in this class, and inviteEmployee relies on both being set here.
     */
    private void initData() {
        context = getContext();

        logTag = "InvitePhoneFragment";
        userTask = new UserApi(context);

        companyNameView.setText(companyName);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Spaces and dashes are stripped, then "+86" is removed. For example, "+86 138-0000-0000"
        // becomes "+8613800000000" and then "13800000000". The tenant name, when present, fills
        // the name field with the cursor placed at its end.
        if (requestCode == contactRequestCode && resultCode == Activity.RESULT_OK) {
            Contact contact = (Contact) data.getSerializableExtra("INTENT_EXTRA");
            if (contact != null) {
                String mobile = contact.getContact().replaceAll(" ", "");
                mobile = mobile.replaceAll("-", "");

                if (!TextUtils.isEmpty(contact.getTenantName())) {
                    nameInput.setText(contact.getTenantName());
                    nameInput.setSelection(contact.getTenantName().length());
                }
                if (!TextUtils.isEmpty(mobile)) {
                    if (mobile.startsWith("+86")) {
                        mobile = mobile.replace("+86", "");
                    }

                    mobile = mobile.replaceAll("-", "");
                    mobile = mobile.replaceAll(" ", "");

                    mobileLayout.setValue(mobile);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Ids with no case here are ignored.
        switch (view.getId()) {
            case R.id.save_contact_invite:
                String name = nameInput.getText().toString().trim();
                // This local copy is used only for the emptiness check. The request sends the
                // mobileText field kept by the watchers.
                String mobileText = mobileLayout.getEdittextView().getText().toString();

                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(getString(R.string.invite_employee_name_null));
                } else if (TextUtils.isEmpty(mobileText)) {
                    ToastUtils.show(getString(R.string.employee_mobile_email_null));
                } else {
                    inviteEmployee(name, this.mobileText, companyId);
                }
                break;
            case R.id.contact_choose_invite:
                Intent intent = new Intent(context, ContactChooseActivity.class);
                startActivityForResult(intent, contactRequestCode);
                break;
            // Toggles between email and the +86 type and clears the account field, which in turn
            // disables the save button through the watchers.
            case R.id.contact_invate_style:
                if (mobileType == MobileType.TYPE_EMAIL) {
                    mobileType = MobileType.TYPE_86;
                } else {
                    mobileType = MobileType.TYPE_EMAIL;
                }
                mobileLayout.setValue("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, companyId and companyName stay null. The request is then sent with a
        // null companyId and the name view gets null text.
        if (getArguments() != null) {
            companyId = getArguments().getString("INTENT_EXTRA_COMPANY_ID");
            companyName = getArguments().getString("INTENT_EXTRA_COMPANY_NAME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_invite_phone, container, false);
        return rootView;
    }

    /**
     * The order is required. initData needs the views from initViews, and bindListeners needs both
     * of them done.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
        bindListeners();
    }


}
