/*
 * Lists a tenant's currently valid coupons page by page, with a header image that opens
 * CouponHistoryActivity for the same tenant. initViews reads the type and tenant id extras, and
 * initData binds a CouponAdapter to the coupons list and loads page 1. The adapter's load-more and
 * reload callbacks fetch the next page, while the empty view's button restarts from page 1. Each
 * Coupon becomes a CouponItem whose amount is split into a whole part and a two-digit remainder.
 * The empty view is visible only while coupons is empty, with either no-coupon or network-error
 * content.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import com.gy.jaltenia.ui.view.EmptyView;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class CouponActivity extends BaseActivity {

    private Context activityContext = this;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private CouponAdapter adapter;
    private String tenantId;
    /**
     * The default is overwritten in initViews by the "type" extra, which may be null.
     */
    private String couponType = "PERSONAL";
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Display items shared with the adapter; they are cleared only when loadCoupons is called with
     * true.
     */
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
        // finish() does not stop initViews, so tag and userApi are still set when an extra is
        // missing.
        if (TextUtils.isEmpty(couponType) || TextUtils.isEmpty(tenantId)) {
            finish();
        }
        tag = "CouponActivity";
        userApi = new UserApi(activityContext);
    }

    @Override
    protected void initPresenters() {
        recyclerView = (RecyclerView) findViewById(R.id.content_coupon);
        emptyView = (EmptyView) findViewById(R.id.empty_holder_coupon);
        // Shows a tinted history icon in the common header; taps on it arrive in
        // onRightImageClick.
        getCommonHeader().showRightImage(true);
        getCommonHeader().setRightImageResource(R.drawable.icon_coupon_history);
        getCommonHeader().setRightImageTintList(com.jaltenia.library.R.color.theme_blue);
    }

    @Override
    protected void initData() {
        adapter = new CouponAdapter(this, coupons);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recyclerView.setAdapter(adapter);
        adapter.bindRecyclerView(recyclerView);
        loadCoupons(true);
    }

    @Override
    protected void initEvent() {
        adapter.setOnLoadListener(new PullToLoadAdapter.LoadListener() {
            @Override
            public void onLoadMore() {
                loadCoupons(false);
            }

            @Override
            public void onReload() {
                loadCoupons(false);
            }
        });
        emptyView.setBtnEventOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry from the empty view starts over at page 1 with an empty list.
                loadCoupons(true);
            }
        });
    }

    @Override
    public void onRightImageClick() {
        // Forwards both extras, since CouponHistoryActivity closes when either one is empty.
        Intent intent = new Intent(activityContext, CouponHistoryActivity.class);
        intent.putExtra("type", couponType);
        intent.putExtra("tenantId", tenantId);
        startActivity(intent);
    }

    /**
     * Passing true restarts from page 1 and clears coupons; false appends the next page.
     */
    private void loadCoupons(boolean showDialog) {
        if (showDialog) {
            pageNo = 1;
            coupons.clear();
        }
        userApi.queryValidCoupons(tag, pageNo, pageSize, couponType, tenantId, new ObjectCallback<ArrayList<Coupon>>() {
            @Override
            public void onSuccess(ArrayList<Coupon> data, JSONObject object, String result) {
                progressDialog.hide();
                for (Coupon item : data) {
                    CouponItem couponItem = new CouponItem();
                    couponItem.setCouponTitle(item.getName());
                    couponItem.setCouponCode(item.getId());
                    // Amounts are integer strings divided by 100 with integer division. For
                    // example, fee 1250 and balance 250 give used "10", whole part "12" and
                    // remainder "50". A fee of 5 gives "0" and "05".
                    int fee = Integer.valueOf(item.getFee());
                    int balance = Integer.valueOf(item.getBalance());
                    couponItem.setMoneyUsed(String.valueOf((fee - balance) / 100));
                    couponItem.setMoneyInt(String.valueOf(fee / 100));
                    couponItem.setMoneyPart(String.format(Locale.getDefault(), "%02d", fee % 100));
                    // Keeps the first ten characters, the "yyyy-MM-dd" part, and writes them with
                    // dots.
                    String beg = item.getCreateTime().substring(0, 10).replaceAll("-", ".");
                    String end = item.getValidDate().substring(0, 10).replaceAll("-", ".");
                    couponItem.setCouponTime(beg + " - " + end);
                    couponItem.setUsedMsg(item.getDeductDesc());
                    coupons.add(couponItem);
                }
                // After the last page, NONE is set only when the adapter holds more than pageSize
                // items; otherwise the status is left unchanged.
                pageNo++;
                int totalPages = object.optInt("totalPages", 0);
                if (pageNo > totalPages) {
                    if (adapter.getItemCount() > pageSize) {
                        adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.NONE);
                    }
                } else {
                    adapter.setLoading(false);
                    adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.LOADING);
                }
                adapter.notifyDataSetChanged();
                // false selects the no-coupon content; whether the view appears depends only on
                // the list size.
                updateEmptyView(false);
            }

            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
                if (code == -1) {
                    ToastUtils.show(activityContext.getString(R.string.common_error_server));
                } else if (code == 501 || code == 502) {
                    sendCompanyRefreshBroadcast();
                    finish();
                } else {
                    ToastUtils.show(msg);
                }
                // With items already shown, an ERROR footer keeps the list visible for retry; with
                // none, the footer is cleared and the empty view takes over.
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
     * isError picks the network-failure content with a reload button or the no-coupon content.
     * Visibility is decided separately by the list size, so error content stays hidden while items
     * remain.
     */
    private void updateEmptyView(boolean isError) {
        if (isError) {
            emptyView.setEmptyContent(getString(R.string.common_retry_network_fail), getString(R.string.common_re_load), R.drawable.icon_empty_network, true);
        } else {
            emptyView.setEmptyContent(getString(R.string.coupon_none), "", R.drawable.icon_empty_coupon);
        }
        if (coupons.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
