/*
 * Collects a personal receiver and returns it to the hosting activity as a ReceiverInfo result.
 * The receiver holds a name, a contact value and a need-verify switch. The confirm button is
 * enabled only when both text fields are filled, and editing the contact field drops any contact
 * status known so far. The name icon opens a two-item chooser grid that starts either member
 * selection or a phone-book contact picker, each with its own request code; onActivityResult fills
 * the fields from whichever one answered. Confirming returns at once when a status is known;
 * otherwise the contact is checked through ApiClient, with UNREGISTERED used if that fails, while
 * the host AddReceiverActivity shows its progressDialog.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Contact;
import com.gy.jaltenia.net.api.ApiClient;
import com.gy.jaltenia.ui.activity.AddReceiverActivity;
import com.gy.jaltenia.ui.activity.ContactChooseActivity;
import com.gy.jaltenia.ui.activity.SelectMemberActivity;
import com.gy.jaltenia.ui.model.ChooseGridData;
import com.gy.jaltenia.ui.model.ChooseGridItemData;
import com.gy.jaltenia.ui.model.ReceiverInfo;
import com.gy.jaltenia.ui.model.SelectItem;
import com.gy.jaltenia.ui.model.type.ContactStatusType;
import com.gy.jaltenia.ui.model.type.UserType;
import com.gy.jaltenia.ui.view.dialog.ItemChooseGridView;
import com.tendcloud.tenddata.d_2;

import java.util.ArrayList;

public class AddReceiverPersonalFragment extends BaseFragment implements View.OnClickListener {
    private TextView nameInput;
    private TextView contactInput;
    private Switch verifySwitch;
    private Button confirmButton;
    private ItemChooseGridView chooseGrid;
    /**
     * Copied from the arguments. When true, the switch is forced on and locked.
     */
    private boolean needVerify;
    private ImageView selectIcon;
    /**
     * Distinct request codes let onActivityResult tell a phone-book pick from a member pick.
     */
    private final int requestContact = 0x201;
    private final int requestMember = 0x202;
    /**
     * Null until a member is picked or the check answers. It is cleared whenever the contact text
     * changes, so a stored status matches the contact it came with.
     */
    private ContactStatusType contactStatus;
    private String contractId;
    private ApiClient apiClient;

    public static AddReceiverPersonalFragment newInstance(boolean needVerify) {
        AddReceiverPersonalFragment fragment = new AddReceiverPersonalFragment();
        Bundle args = new Bundle();
        args.putBoolean("INTENT_EXTRA", needVerify);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_receiver_personal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameInput = (EditText) view.findViewById(R.id.ed_name);
        contactInput = (EditText) view.findViewById(R.id.ed_contact);
        selectIcon = (ImageView) view.findViewById(R.id.iv_name);
        verifySwitch = (Switch) view.findViewById(R.id.sw_need_verify);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        selectIcon.setOnClickListener(this);

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both fields must be non-empty. TextUtils.isEmpty treats an empty Editable as
                // empty.
                confirmButton.setEnabled(!TextUtils.isEmpty(contactInput.getText())
                        && !TextUtils.isEmpty(nameInput.getText()));
            }
        });
        contactInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit to the contact, including setText from a pick, discards the old status
                // so that confirm checks the new value.
                contactStatus = null;
                confirmButton.setEnabled(!TextUtils.isEmpty(nameInput.getText())
                        && !TextUtils.isEmpty(contactInput.getText()));
            }
        });

        // Both run after the views are bound, because they use the switch and build the chooser
        // that the name icon opens.
        applyExtras();
        buildChooseGrid();
    }

    private void applyExtras() {
        Bundle args = getArguments();
        needVerify = args.getBoolean("INTENT_EXTRA", false);
        // Example: needVerify true checks the switch and disables it; false leaves it unchecked
        // and free to toggle.
        verifySwitch.setChecked(needVerify);
        verifySwitch.setEnabled(!needVerify);
    }

    private void buildChooseGrid() {
        ArrayList<ChooseGridItemData> chooseItems = new ArrayList<>();
        chooseItems.add(new ChooseGridItemData(R.drawable.icon_contract_local, getString(R.string.discover_contact)));
        chooseItems.add(new ChooseGridItemData(R.drawable.icon_contract_template, getString(R.string.system_contact)));
        // The two items are added in the order the switch below uses: position 0 opens member
        // selection, position 1 opens the phone book.
        chooseGrid = ItemChooseGridView.newInstance(new ChooseGridData(getResources().getString(R.string.contact_choose), 2, chooseItems));
        chooseGrid.setItemSelectListener(new ItemChooseGridView.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(getActivity(), SelectMemberActivity.class);
                        intent.putExtra("INTENT_EXTRA_TITLE", getString(R.string.contact_choose));
                        intent.putExtra("INTENT_EXTRA_SELECT_MODE", 2306);
                        // Started from the fragment rather than the activity, so the result comes
                        // back to this fragment's onActivityResult.
                        AddReceiverPersonalFragment.this.startActivityForResult(intent, requestMember);
                        break;
                    case 1:
                        intent = new Intent(d_2.c, ContactChooseActivity.class);
                        // requestContact tells onActivityResult to read the result as a Contact.
                        AddReceiverPersonalFragment.this.startActivityForResult(intent, requestContact);
                        break;
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // A known status skips the network check.
                if (contactStatus != null) {
                    returnResult();
                } else {
                    checkContactStatus();
                }

                break;
            case R.id.iv_name:
                chooseGrid.show(getFragmentManager(), contractId);
                break;
        }
    }

    private void returnResult() {
        ReceiverInfo receiverInfo = new ReceiverInfo();
        receiverInfo.setName(nameInput.getText().toString());
        // The typed name fills both name and contactName.
        receiverInfo.setContactName(nameInput.getText().toString());
        receiverInfo.setContact(contactInput.getText().toString());
        // Reads the switch, which reflects needVerify when locked and the user's choice otherwise.
        receiverInfo.setNeedVerify(verifySwitch.isChecked());
        receiverInfo.setUserType(UserType.PERSONAL);
        receiverInfo.setContactStatus(contactStatus);
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA", receiverInfo);
        // The host gets the ReceiverInfo under INTENT_EXTRA and finishes, returning it to its
        // caller.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void checkContactStatus() {
        if (apiClient == null) {
            apiClient = new ApiClient(getContext());
        }
        ((AddReceiverActivity) getActivity()).progressDialog.show();
        // The personal check sends the contact value rather than the name.
        apiClient.checkPersonalContactStatus(contractId, contactInput.getText().toString(), new com.gy.jaltenia.net.callback.ApiCallback<ContactStatusType>() {
            @Override
            public void onSuccess(ContactStatusType result, String requestId) {
                contactStatus = result;
                returnResult();
                ((AddReceiverActivity) getActivity()).progressDialog.hide();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // A failed check still returns the receiver, marked UNREGISTERED.
                contactStatus = ContactStatusType.UNREGISTERED;
                returnResult();
                ((AddReceiverActivity) getActivity()).progressDialog.hide();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Only OK results are handled; a cancelled pick leaves the fields and status
            // unchanged.
            switch (requestCode) {
                case requestContact:
                    Contact contact = (Contact) data.getSerializableExtra("INTENT_EXTRA");
                    if (contact != null) {
                        // strip the separators a phone book entry may contain
                        String phone = contact.getContact().replaceAll(" ", "").replaceAll("-", "");
                        // A blank name or phone from the entry leaves the current field text as it
                        // is.
                        String name = contact.getTenantName();
                        if (!TextUtils.isEmpty(name)) {
                            nameInput.setText(name);
                        }
                        // Example: an entry of "12 34-56" becomes "123456". Setting it clears
                        // contactStatus through the watcher, so confirm will check it.
                        if (!TextUtils.isEmpty(phone)) {
                            contactInput.setText(phone);
                        }
                    }

                    break;
                case requestMember:
                    SelectItem selectedMember = (SelectItem) data.getSerializableExtra("REQUEST_RESULT_SELECT");
                    nameInput.setText(selectedMember.getName());
                    contactInput.setText(selectedMember.getContact());
                    // setText on the contact field fires its watcher, which clears contactStatus.
                    // The member's status must therefore be assigned after the fields are filled,
                    // not before.
                    contactStatus = selectedMember.getContactStatus();
                    break;
            }
        }
    }
}
