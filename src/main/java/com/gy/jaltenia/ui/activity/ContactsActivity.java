/*
 * Shows the user's contacts in a list. initViews builds an adapter over the shared contacts list,
 * and initData fetches the contacts behind a progress dialog, then refills that list and refreshes
 * the adapter. A failure hides the dialog and shows a toast.
 */
package com.gy.jaltenia.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.ContactBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.Contact;
import com.gy.jaltenia.ui.adapter.ContactAdapter;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;

/**
 * The user's contacts (people and companies), as the program's contact list request (contact)
 * gives them.
 */
public class ContactsActivity extends BaseActivity {
    /**
     * The adapter reads this same list, so refilling it and calling notifyDataSetChanged is enough
     * to show new data.
     */
    private final ArrayList<Contact> contacts = new ArrayList<>();
    private ContactAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_contacts;
    }

    @Override
    protected void initViews() {
        setHeaderTitle(getString(R.string.contacts_title));
        RecyclerView contactList = (RecyclerView) findViewById(R.id.rv_contacts);
        contactList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ContactAdapter(context, contacts);
        contactList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // contactBizHandler, progressDialog, activityName and context come from BaseActivity.
        contactBizHandler = new ContactBizHandler(context);
        progressDialog.show();
        contactBizHandler.getContacts(activityName, new ResultCallback<ArrayList<Contact>>() {
            @Override
            public void onSuccess(ArrayList<Contact> data, String message) {
                progressDialog.hide();
                // Replaces the list rather than appending, so a repeated load doesn't duplicate
                // rows.
                contacts.clear();
                contacts.addAll(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String message) {
                progressDialog.hide();
                // Code -1 shows the generic server-error text; any other code shows the server's
                // message.
                ToastUtils.show(code == -1 ? getString(R.string.error_server) : message);
            }
        });
    }
}
