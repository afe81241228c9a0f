/*
 * Lists join requests for one company and lets an admin approve or ignore each one. loadInvites
 * maps the server's InviteInfo records into InviteItem rows in items, which the adapter displays.
 * Approving or ignoring sets the row to WAIT, sends the request, and then sets PASSED or IGNORE on
 * success or NONE on failure, refreshing that row each time. The empty view covers the list
 * whenever items is empty, with a reload button after a failed load.
 */
package com.gy.jaltenia.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.InviteInfo;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.VibratorUtils;
import com.gy.jaltenia.ui.adapter.EmployeeInviteAdapter;
import com.gy.jaltenia.ui.model.InviteItem;
import com.gy.jaltenia.ui.model.type.InviteStatusType;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.ui.view.dialog.ItemClickListView;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工邀请审核界面
 */
public class EmployeeInviteReviewActivity extends BaseActivity {

    public static final String INTENT_EXTRA_COMPANY_ID = "INTENT_EXTRA_COMPANY_ID";

    /**
     * Same list the adapter is built with in initData; every change here is followed by a notify
     * call on the adapter.
     */
    private ArrayList<InviteItem> items = new ArrayList<>();
    private String companyId;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private EmployeeInviteAdapter adapter;

    private void approveInvite(final int position) {
        // WAIT marks the row while the request is in flight; the position is captured for the
        // callback.
        items.get(position).setStatus((InviteStatusType.WAIT));
        adapter.notifyItemChanged(position);
        userApi.passInvitationRequest(tag, items.get(position).getId(), new ResultCallback() {
            @Override
            public void onFailure(int code, String msg) {
                // Failure puts the row back to NONE, the pending state, so it can be acted on
                // again.
                items.get(position).setStatus(InviteStatusType.NONE);
                adapter.notifyItemChanged(position);
                if (code == -1) {
                    ToastUtils.show(context.getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(msg);
                }
            }

            @Override
            public void onSuccess(Object data, String msg) {
                items.get(position).setStatus(((InviteStatusType.PASSED)));
                adapter.notifyItemChanged(position);
            }
        });
    }

    private void loadInvites() {
        progressDialog.show();
        userApi.listInvitations(tag, companyId, new ResultCallback<List<InviteInfo>>() {
            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
                if (code == -1) {
                    ToastUtils.show(context.getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(msg);
                }
                showEmptyState(true);
            }

            @Override
            public void onSuccess(List<InviteInfo> data, String msg) {
                progressDialog.hide();
                // Fields pass into differently named setters as written: id to id, userId to name,
                // name to contact, contact to phone, reason to email.
                for (int i = 0; i < data.size(); i++) {
                    InviteInfo info = data.get(i);
                    InviteItem item = new InviteItem();
                    item.setId(info.getId());
                    item.setName(info.getUserId());
                    item.setContact(info.getName());
                    item.setPhone(info.getContact());
                    String reason = info.getReason();
                    // An empty or missing reason is shown as the "none" string.
                    if (TextUtils.isEmpty(reason)) {
                        reason = getString(R.string.common_none);
                    }
                    item.setEmail(reason);
                    String state = info.getStatus();
                    // Example: CHECKED becomes PASSED, REJECTED becomes IGNORE, REQUEST becomes
                    // NONE; any other status skips the record, so it never appears.
                    if (state.equals("CHECKED")) {
                        item.setStatus(InviteStatusType.PASSED);
                    } else if (state.equals("REJECTED")) {
                        item.setStatus(InviteStatusType.IGNORE);
                    } else {
                        if (state.equals("REQUEST")) {
                            item.setStatus(InviteStatusType.NONE);
                        } else {
                            continue;
                        }
                    }
                    // Rows are appended to items as they stand; nothing here clears the list
                    // first.
                    items.add(item);
                }
                adapter.notifyDataSetChanged();
                // false selects the empty-record message; the view is still hidden if any rows
                // exist.
                showEmptyState(false);
            }
        });
    }

    private void ignoreInvite(final int position) {
        items.get(position).setStatus(InviteStatusType.WAIT);
        adapter.notifyItemChanged(position);
        userApi.rejectInvitationRequest(tag, items.get(position).getId(), new ResultCallback() {
            @Override
            public void onFailure(int code, String msg) {
                items.get(position).setStatus(InviteStatusType.NONE);
                adapter.notifyItemChanged(position);
                if (code == -1) {
                    ToastUtils.show(context.getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(msg);
                }
            }

            @Override
            public void onSuccess(Object data, String msg) {
                items.get(position).setStatus(InviteStatusType.IGNORE);
                adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * true selects the network-failure content with a reload button; visibility depends only on
     * whether items has rows, so with rows present the empty view stays hidden.
     */
    private void showEmptyState(boolean isWifiError) {
        if (isWifiError) {
            emptyView.setEmptyContent(getString(R.string.common_retry_network_fail), getString(R.string.common_re_load), R.drawable.icon_empty_network, true);
        } else {
            emptyView.setEmptyContent(getString(R.string.invite_employee_record_empty), "", R.drawable.icon_empty_record);
        }
        if (items.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        tag = "EmployeeInviteReviewActivity";

        companyId = getIntent().getStringExtra(INTENT_EXTRA_COMPANY_ID);

        if (TextUtils.isEmpty(companyId)) {
            finish();
            return;
        }
        userApi = new UserApi(context);
    }

    @Override
    protected void initPresenters() {
        recyclerView = (RecyclerView) findViewById(R.id.content_invite);
        emptyView = (EmptyView) findViewById(R.id.empty_invite);
    }

    @Override
    protected void initData() {
        adapter = new EmployeeInviteAdapter(context, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        loadInvites();
    }

    @Override
    protected void initEvent() {
        adapter.setActionListener(new EmployeeInviteAdapter.InviteActionListener() {
            @Override
            public void onItemLongClick(final int position) {
                // Short vibration as feedback for the long press.
                VibratorUtils.vibrate(50L);

                // The dialog offers a single choice, so any selection ignores the request at that
                // position.
                final ItemClickListView deleteDialog = ItemClickListView.newInstance(new String[]{getString(R.string.common_ignore)});

                deleteDialog.setItemClickListener(new ItemClickListView.ItemClickListener() {
                    @Override
                    public void onItemSelected(String value, int index) {
                        ignoreInvite(position);
                    }
                });
                deleteDialog.show(getSupportFragmentManager(), "deleteDialog");
            }

            @Override
            public void onConfirmClick(final int position) {
                // Confirm approves at once, with no dialog.
                approveInvite(position);
            }
        });
        emptyView.setBtnEventOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button reruns the full load.
                loadInvites();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_employee_invite_review;
    }
}
