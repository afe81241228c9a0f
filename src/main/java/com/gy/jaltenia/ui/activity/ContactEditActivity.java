/*
 * Edits or deletes one address-book contact passed in through the intent, and invites it when it
 * is still unregistered. loadContact copies the contact's fields into original* strings and fills
 * the edit boxes. hasChanges compares those originals with the current text to gate saving.
 * Company contacts use three fields (company, name, mobile); other contacts keep their name in
 * tenantName and hide the company row. Each server call shows progressDialog, hides it on either
 * result, and sets RESULT_OK and finishes after a successful update or delete, so the caller can
 * refresh.
 */
package com.gy.jaltenia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.api.ContactBizHandler;
import com.gy.jaltenia.dal.jsonbean.Contact;
import com.gy.jaltenia.ui.model.type.RoleStatusType;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.utils.toast.ToastUtils;

public class ContactEditActivity extends BaseActivity implements View.OnClickListener {
    private Context context = this;
    private String TAG;
    private ContactBizHandler contactsBizHandler;
    private Contact contact;
    /**
     * Original values start as empty strings and are normalised to "" when the contact field is
     * empty, so hasChanges can call equals on them without a null check.
     */
    private String contactId = "";
    private String originalCompany = "";
    private String originalName = "";
    private String originalMobile = "";

    private LinearLayout companyHolder;
    private EditText companyEdit;
    private EditText nameEdit;
    private EditText mobileEdit;
    private LinearLayout inviteHolder;
    private TextView statusView;
    private TextView inviteView;
    private LinearLayout checkHolder;

    private Button saveButton;
    private Button deleteButton;
    private Button deleteConfirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_edit);

        bindViews();
        // If the extra is missing, loadContact calls finish() and returns, but onCreate still goes
        // on to setClickListeners.
        loadContact();
        setClickListeners();
    }

    private void bindViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        companyHolder = (LinearLayout) findViewById(R.id.company_holder_contact_edit);
        companyEdit = (EditText) findViewById(R.id.company_contact_edit);
        nameEdit = (EditText) findViewById(R.id.name_contact_edit);
        mobileEdit = (EditText) findViewById(R.id.mobile_contact_edit);
        inviteHolder = (LinearLayout) findViewById(R.id.invite_holder_contact_edit);
        statusView = (TextView) findViewById(R.id.status_contact_edit);
        inviteView = (TextView) findViewById(R.id.invite_contact_edit);
        checkHolder = (LinearLayout) findViewById(R.id.check_holder);
        saveButton = (Button) findViewById(R.id.save_contact_edit);
        deleteButton = (Button) findViewById(R.id.delete_contact_edit);
        deleteConfirmButton = (Button) findViewById(R.id.delete_confirm_contact_edit);
    }

    private void loadContact() {
        // This tag is passed to every ContactBizHandler request made from this screen.
        TAG = "ContactInviteActivity";
        contact = (Contact) getIntent().getSerializableExtra("INTENT_EXTRA");
        if (contact == null) {
            finish();
            return;
        }
        contactId = contact.getId();
        contactsBizHandler = new ContactBizHandler(context);

        // For company contacts, tenantName holds the company, recipientName holds the person and
        // getContact holds the mobile number.
        if (TextUtils.equals(contact.getType(), "COMPANY")) {
            companyHolder.setVisibility(View.VISIBLE);
            originalCompany = contact.getTenantName();
            if (TextUtils.isEmpty(originalCompany)) {
                originalCompany = "";
            }
            originalName = contact.getRecipientName();
            if (TextUtils.isEmpty(originalName)) {
                originalName = "";
            }
            originalMobile = contact.getContact();
            if (TextUtils.isEmpty(originalMobile)) {
                originalMobile = "";
            }
        } else {
            companyHolder.setVisibility(View.GONE);
            originalCompany = "";
            // For personal contacts, the person's name is read from tenantName, and the company
            // stays "" while its row is hidden.
            originalName = contact.getTenantName();
            if (TextUtils.isEmpty(originalName)) {
                originalName = "";
            }
            originalMobile = contact.getContact();
            if (TextUtils.isEmpty(originalMobile)) {
                originalMobile = "";
            }
        }
        companyEdit.setText(originalCompany);
        nameEdit.setText(originalName);
        mobileEdit.setText(originalMobile);

        // Only unregistered contacts get the invite row and stay editable. Any other status hides
        // the invite and check rows, shows the delete-confirm button, and locks all three fields.
        if (contact.getStatus() == RoleStatusType.UNREGISTERED) {
            inviteHolder.setVisibility(View.VISIBLE);
            checkHolder.setVisibility(View.VISIBLE);
            deleteConfirmButton.setVisibility(View.GONE);
            statusView.setText(getString(R.string.contract_edit_not_invited));
            statusView.setTextColor(getResources().getColor(R.color.text_second));
            inviteView.setVisibility(View.VISIBLE);
        } else {
            inviteHolder.setVisibility(View.GONE);
            checkHolder.setVisibility(View.GONE);
            deleteConfirmButton.setVisibility(View.VISIBLE);
            companyEdit.setEnabled(false);
            nameEdit.setEnabled(false);
            mobileEdit.setEnabled(false);
            companyEdit.setFocusable(false);
            nameEdit.setFocusable(false);
            mobileEdit.setFocusable(false);
        }
    }

    private void setClickListeners() {
        inviteView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteConfirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_contact_edit:
                inviteContact(contactId);
                break;
            case R.id.delete_confirm_contact_edit:
            case R.id.delete_contact_edit:
                // Both delete buttons open the same confirm dialog, and its question is built from
                // deleteButton's label even when the confirm button was pressed.
                new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                        .setTitle(getString(R.string.notice))
                        .setMessage(getString(R.string.confirm) + deleteButton.getText().toString() + "?")
                        .setPositiveButton(getString(R.string.ok), new ThemeDialogFragment.FragmentClickListener() {
                            @Override
                            public void onClick() {
                                deleteContact(contactId);
                            }
                        })
                        .setNegativeButton(getString(com.valmeza.etas.R.string.cancel), null)
                        .setAllowCancel(true)
                        .build().show(getSupportFragmentManager(), getClass().getName());
                break;
            case R.id.save_contact_edit:
                // Saving with no edits only shows a toast. Otherwise all visible fields must be
                // non-empty, checked in on-screen order, and only the first empty one is reported.
                if (hasChanges()) {
                    if (TextUtils.equals(contact.getType(), "COMPANY")) {
                        String companyEditS = companyEdit.getText().toString();
                        String nameEditS = nameEdit.getText().toString();
                        String mobileEditS = mobileEdit.getText().toString();
                        if (TextUtils.isEmpty(companyEditS)) {
                            ToastUtils.show(getString(R.string.authorization_company_null));
                            return;
                        } else if (TextUtils.isEmpty(nameEditS)) {
                            ToastUtils.show(getString(R.string.employee_name_null));
                            return;
                        } else if (TextUtils.isEmpty(mobileEditS)) {
                            ToastUtils.show(getString(R.string.employee_mobile_null));
                            return;
                        }
                        // Arguments go in the order company, name, mobile, which matches the
                        // parameters of updateContact.
                        updateContact(contactId, companyEdit.getText().toString(),
                                nameEdit.getText().toString(), mobileEdit.getText().toString());
                    } else {
                        String nameEditS = nameEdit.getText().toString();
                        String mobileEditS = mobileEdit.getText().toString();
                        if (TextUtils.isEmpty(nameEditS)) {
                            ToastUtils.show(getString(R.string.employee_name_null));
                            return;
                        } else if (TextUtils.isEmpty(mobileEditS)) {
                            ToastUtils.show(getString(R.string.employee_mobile_null));
                            return;
                        }
                        // For personal contacts, the name goes in the company slot and the name
                        // slot is "", which mirrors loadContact reading the personal name from
                        // tenantName.
                        updateContact(contactId, nameEdit.getText().toString(),
                                "", mobileEdit.getText().toString());
                    }
                } else {
                    ToastUtils.show(getString(R.string.contract_edit_not_changed));
                }
                break;
        }
    }

    private void deleteContact(String contactId) {
        progressDialog.setMessage(getString(R.string.contract_edit_msg_delete));
        progressDialog.show();
        contactsBizHandler.deleteContact(this.TAG, contactId, new ResultCallback() {
            @Override
            public void onSuccess(Object object, String msg) {
                progressDialog.hide();
                ToastUtils.show(getString(R.string.contract_edit_msg_delete_success));
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                progressDialog.hide();
                // An error code of -1 shows the generic server-error text; any other code shows
                // the message sent back by the server.
                if (errorCode == -1)
                    ToastUtils.show(context.getString(R.string.error_server));
                else
                    ToastUtils.show(msg);
            }
        });
    }

    private void updateContact(String contactId, String company, String name, String mobile) {
        progressDialog.setMessage(getString(R.string.contract_edit_msg_update));
        progressDialog.show();
        contactsBizHandler.updateContact(this.TAG, contactId, company, name, mobile, new ResultCallback() {
            @Override
            public void onSuccess(Object object, String msg) {
                progressDialog.hide();
                ToastUtils.show(getString(R.string.contract_edit_msg_update_success));
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                progressDialog.hide();
                if (errorCode == -1)
                    ToastUtils.show(context.getString(R.string.error_server));
                else
                    ToastUtils.show(msg);
            }
        });
    }

    private void inviteContact(String id) {
        progressDialog.setMessage(getString(R.string.contract_edit_msg_invite));
        progressDialog.show();
        contactsBizHandler.inviteContact(this.TAG, id, new ResultCallback() {
            // A successful invite leaves the screen open and sets no result, unlike update and
            // delete.
            @Override
            public void onSuccess(Object object, String msg) {
                ToastUtils.show(getString(R.string.contract_edit_msg_invite_success));
                progressDialog.hide();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                progressDialog.hide();
                if (errorCode == -1)
                    ToastUtils.show(context.getString(R.string.error_server));
                else
                    ToastUtils.show(msg);
            }
        });
    }

    /**
     * Each string is compared exactly, so whitespace counts: an original name "Li" against the
     * text "Li " is a change. For personal contacts the company box stays "" while hidden, so only
     * name and mobile can differ.
     */
    private boolean hasChanges() {
        String companyEditS = companyEdit.getText().toString();
        String nameEditS = nameEdit.getText().toString();
        String mobileEditS = mobileEdit.getText().toString();
        return !originalCompany.equals(companyEditS) || !originalName.equals(nameEditS) || !originalMobile.equals(mobileEditS);
    }
}
