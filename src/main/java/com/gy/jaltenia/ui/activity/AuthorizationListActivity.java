/*
 * Shows the server's list of authorizations, reloading it on every resume, with either a record
 * list or an empty placeholder. initListeners creates the adapter over the shared authorizations
 * list. initData then attaches it to the RecyclerView, and initEvents registers its item listener,
 * so both depend on initListeners running first. Tapping an item opens AuthorizationStatusActivity
 * with that item's id and a flag that hides its history link.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gy.jaltenia.R;
import com.gy.jaltenia.api.callback.ApiCallback;
import com.gy.jaltenia.api.client.ApiClient;
import com.gy.jaltenia.dal.jsonbean.Authorization;
import com.gy.jaltenia.ui.adapter.AuthorizationAdapter;
import com.gy.jaltenia.ui.view.FullyLinearLayoutManager;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;

public class AuthorizationListActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private AuthorizationAdapter adapter;

    /**
     * The adapter is built over this same list instance, so results are copied into it in place
     * and never replace the reference.
     */
    private ArrayList<Authorization> authorizations = new ArrayList<>();

    private LinearLayout recordHolder;

    private RelativeLayout emptyHolder;

    @Override
    protected void onResume() {
        super.onResume();
        // Running the request here, not in initData, refreshes the list each time the user comes
        // back from the status screen.
        initHeaderTitle();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_approve_list;
    }

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected void initListeners() {
        // The views and the adapter are created here, and initEvents and initData use them
        // afterwards.
        recordHolder = (LinearLayout) findViewById(R.id.record_holder_approve_list);
        emptyHolder = (RelativeLayout) findViewById(R.id.empty_holder_approve_list);
        recyclerView = (RecyclerView) findViewById(R.id.content);
        adapter = new AuthorizationAdapter(context, authorizations);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.btn_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setOnItemClickListener(new AuthorizationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, AuthorizationStatusActivity.class);
                // The position indexes this list, which is the one the adapter displays, so it
                // matches the tapped row.
                intent.putExtra("INTENT_EXTRA", authorizations.get(position).getId());
                // AuthorizationStatusActivity compares this exact value and, on a match, skips
                // showing its history link, which would open this list again.
                intent.putExtra("cancel_history_menu", "CANCEL_HISTORY_MENU");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        activityName = AuthorizationListActivity.class.getSimpleName();
        userApi = new ApiClient(context);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusable(false);
    }

    private void initHeaderTitle() {
        // The progress dialog is shown before the request and hidden in both callbacks.
        progressDialog.show();
        ((ApiClient) userApi).getAuthorizationList(activityName, new ApiCallback<ArrayList<Authorization>>() {
            @Override
            public void onSuccess(ArrayList<Authorization> authorizations, String message) {
                progressDialog.hide();
                // The callback parameter shadows the field, so the field is reached through the
                // outer this. For example, 3 results show the record holder, and 0 hide it and
                // show the empty holder.
                AuthorizationListActivity.this.authorizations.clear();
                AuthorizationListActivity.this.authorizations.addAll(authorizations);
                adapter.notifyDataSetChanged();
                if (authorizations.size() > 0) {
                    recordHolder.setVisibility(View.VISIBLE);
                    emptyHolder.setVisibility(View.GONE);
                } else {
                    recordHolder.setVisibility(View.GONE);
                    emptyHolder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int errorCode, String error) {
                progressDialog.hide();
                // On failure only the empty holder is made visible. An errorCode of -1 shows the
                // generic server error string, and any other code shows the message returned with
                // it.
                emptyHolder.setVisibility(View.VISIBLE);
                if (errorCode == -1) {
                    ToastUtils.show(context.getString(R.string.error_server));
                } else {
                    ToastUtils.show(error);
                }
            }
        });
    }

}
