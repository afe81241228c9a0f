/*
 * Shows account balances as a list: one row per company, then a personal-account row.
 * initPresenters finds the views and wraps items in a BalanceAdapter, initViews creates the
 * UserApi, and initData sets up the empty view and list and starts the load, so it needs both of
 * those to have run first. loadBalances rebuilds items and attaches the adapter on success, or
 * shows the empty view on failure. The empty view's reload button repeats the same load.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.BalanceModel;
import com.gy.jaltenia.dal.jsonbean.Company;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.adapter.BalanceAdapter;
import com.gy.jaltenia.ui.model.BalanceItem;
import com.gy.jaltenia.ui.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class BalanceActivity extends BaseActivity {
    private Context context = this;

    private BalanceAdapter adapter;
    private ArrayList<BalanceItem> items = new ArrayList<>();

    private RecyclerView recyclerView;
    private EmptyView emptyView;

    private void loadBalances() {
        progressDialog.show();
        userApi.getBalance(tag, new ResultCallback<BalanceModel>() {
            @Override
            public void onSuccess(BalanceModel result, String t1) {
                progressDialog.hide();
                // Cleared first so a reload after an earlier success replaces the rows instead of
                // appending them again.
                items.clear();
                List<Company> cps = result.getCompanies();
                if (cps != null) {
                    // Each company becomes one row with its balance, its remaining fee as the
                    // coupon, and its tenant type; a null company list adds no rows.
                    for (int i = 0; i < cps.size(); i++) {
                        BalanceItem bi = new BalanceItem();
                        bi.setId(cps.get(i).getId());
                        bi.setName(cps.get(i).getName());
                        bi.setBalance(cps.get(i).getFeeInfo().getBalance());
                        bi.setCoupon(cps.get(i).getFeeInfo().getRemianFee());
                        bi.setUserType(cps.get(i).getTenantType());
                        items.add(bi);
                    }
                }

                // The personal row is appended last: two companies plus a user give three rows,
                // the personal one third. Its name comes from a string resource rather than from
                // the user.
                User u = result.getUser();
                if (u != null) {
                    BalanceItem bi = new BalanceItem();
                    bi.setId(u.getId());
                    bi.setName(getString(R.string.personal_account));
                    bi.setBalance(u.getFeeInfo().getBalance());
                    bi.setCoupon(u.getFeeInfo().getRemianFee());
                    bi.setUserType(u.getTenantType());
                    items.add(bi);
                }

                // Attached only after items is filled. The empty view is hidden on any success,
                // even when no rows were added.
                recyclerView.setAdapter(adapter);
                setEmptyVisible(false);
            }

            @Override
            public void onFailure(int t, String s) {
                progressDialog.hide();
                setEmptyVisible(true);
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the hidden empty view takes no layout space.
     */
    private void setEmptyVisible(boolean b) {
        if (b) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        userApi = new UserApi(context);
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initPresenters() {
        recyclerView = findViewById(R.id.content_balance);
        emptyView = findViewById(R.id.empty_holder_balance);

        adapter = new BalanceAdapter(context, items);
    }

    @Override
    protected void initData() {
        tag = "BalanceActivity";
        // Preset with the network-failure text, reload label and icon, since onFailure only
        // toggles visibility.
        emptyView.setEmptyContent(getString(R.string.common_retry_network_fail),
                getString(R.string.common_re_load), R.drawable.icon_empty_network,
                true);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        loadBalances();
    }

    @Override
    protected void initEvent() {
        emptyView.setBtnEventOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBalances();
            }
        });
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_balance;
    }
}
