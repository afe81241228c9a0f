/*
 * Lists a tenant's used or expired coupons page by page. It mirrors CouponActivity but queries
 * invalid coupons and marks each item as used or overdue. Intent extras supply the type and tenant
 * id; when either is empty the screen closes without creating userApi. initData binds a
 * CouponAdapter to the coupons list and loads page 1. Adapter callbacks fetch the next page, the
 * empty view's button restarts from page 1, and the empty view shows only while the list is empty.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ObjectCallback;
import com.gy.jaltenia.dal.jsonbean.Coupon;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.adapter.CouponAdapter;
import com.gy.jaltenia.ui.adapter.PullToLoadAdapter;
import com.gy.jaltenia.ui.model.CouponItem;
import com.gy.jaltenia.ui.model.CouponType;
import com.gy.jaltenia.ui.view.EmptyView;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class CouponHistoryActivity extends BaseActivity {

    private Context activityContext = this;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private CouponAdapter adapter;
    private String tenantId;
    private String couponType = "PERSONAL";
    private int pageNo = 1;
    private int pageSize = 10;
    private ArrayList<CouponItem> coupons = new ArrayList<>();

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {
        couponType = getIntent().getStringExtra("type");
        tenantId = getIntent().getStringExtra("tenantId");
        // Only when both extras are present are tag and userApi set; otherwise the method reaches
        // finish().
        if (!TextUtils.isEmpty(couponType) && !TextUtils.isEmpty(tenantId)) {
            tag = "CouponActivity";
            userApi = new UserApi(activityContext);
            return;
        }
        finish();
    }

    @Override
    protected void initPresenters() {
        recyclerView = (RecyclerView) findViewById(R.id.content_coupon);
        emptyView = (EmptyView) findViewById(R.id.empty_holder_coupon);
    }

    @Override
    protected void initData() {
        adapter = new CouponAdapter(this, coupons);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recyclerView.setAdapter(adapter);
        adapter.bindRecyclerView(recyclerView);
        // true starts at page 1 with an empty list.
        loadCouponHistory(true);
    }

    @Override
    protected void initEvent() {
        adapter.setOnLoadListener(new PullToLoadAdapter.LoadListener() {
            @Override
            public void onLoadMore() {
                loadCouponHistory(false);
            }

            @Override
            public void onReload() {
                loadCouponHistory(false);
            }
        });
        emptyView.setBtnEventOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry from the empty view discards the loaded pages and restarts at page 1.
                loadCouponHistory(true);
            }
        });
    }

    /**
     * Passing true restarts from page 1 and clears coupons; false appends the next page.
     */
    private void loadCouponHistory(boolean showDialog) {
        if (showDialog) {
            pageNo = 1;
            coupons.clear();
        }
        userApi.queryInvalidCoupons(tag, pageNo, pageSize, couponType, tenantId, new ObjectCallback<ArrayList<Coupon>>() {
            @Override
            public void onSuccess(ArrayList<Coupon> data, JSONObject object, String result) {
                progressDialog.hide();
                for (Coupon item : data) {
                    CouponItem couponItem = new CouponItem();
                    couponItem.setCouponTitle(item.getName());
                    couponItem.setCouponCode(item.getId());
                    // Cent-style integers divided by 100 with integer division. For example, fee
                    // 1250 and balance 250 give used "10", whole part "12" and remainder "50".
                    int fee = Integer.valueOf(item.getFee());
                    int balance = Integer.valueOf(item.getBalance());
                    couponItem.setMoneyUsed(String.valueOf((fee - balance) / 100));
                    couponItem.setMoneyInt(String.valueOf(fee / 100));
                    couponItem.setMoneyPart(String.format(Locale.getDefault(), "%02d", fee % 100));
                    // Keeps the "yyyy-MM-dd" prefix of each timestamp and writes it with dots.
                    String beg = item.getCreateTime().substring(0, 10).replaceAll("-", ".");
                    String end = item.getValidDate().substring(0, 10).replaceAll("-", ".");
                    couponItem.setCouponTime(beg + " - " + end);
                    // Only the status key "used" marks a coupon USED; every other key is shown as
                    // OVERDUE.
                    if (item.getStatus().getKey().equals("used")) {
                        couponItem.setType(CouponType.USED);
                    } else {
                        couponItem.setType(CouponType.OVERDUE);
                    }
                    coupons.add(couponItem);
                }
                // pageNo advances only on success. A missing totalPages counts as 0 and ends
                // paging after the first response.
                pageNo++;
                int totalPages = object.optInt("totalPages", 0);
                if (pageNo > totalPages) {
                    // COMPLETE is used only when the adapter reports more than pageSize items, and
                    // NONE otherwise.
                    if (adapter.getItemCount() > pageSize) {
                        adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.COMPLETE);
                    } else {
                        adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.NONE);
                    }
                } else {
                    // More pages remain, so loading is cleared and the status is set to LOADING to
                    // allow the next onLoadMore.
                    adapter.setLoading(false);
                    adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.LOADING);
                }
                adapter.notifyDataSetChanged();
                updateEmptyView(false);
            }

            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
                // Failures only show a message here: -1 gives the generic server error and any
                // other code gives the server's text. The screen stays open.
                if (code == -1) {
                    ToastUtils.show(activityContext.getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(msg);
                }
                // Already-loaded items stay visible with an ERROR footer; an empty list clears the
                // footer and relies on the empty view.
                if (coupons.size() > 0) {
                    adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.ERROR);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.NONE);
                    adapter.notifyDataSetChanged();
                }
                updateEmptyView(true);
            }
        });
    }

    /**
     * isError picks the network-failure content with a reload button or the empty-history content.
     * Visibility depends only on whether coupons has items.
     */
    private void updateEmptyView(boolean isError) {
        if (isError) {
            emptyView.setEmptyContent(getString(R.string.common_retry_network_fail), getString(R.string.common_re_load), R.drawable.icon_empty_network, true);
        } else {
            emptyView.setEmptyContent(getString(R.string.coupon_history_none), "", R.drawable.icon_empty_coupon);
        }
        if (coupons.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
