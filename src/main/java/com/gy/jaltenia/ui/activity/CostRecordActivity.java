/*
 * Shows a tenant's cost records page by page. setupData reads the tenant id and record type from
 * the intent and requests the first page. Each response is turned into display records (amounts
 * from hundredths to two-decimal strings, time split into month tag, date and clock parts) and
 * appended to the list shared with the adapter. The page counter advances only on success, so
 * load-more and reload both ask for the next unfetched page, while the empty view's button starts
 * over from page 1. The adapter's footer status shows whether more pages, none or an error follow.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ObjectCallback;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.dal.jsonbean.CostRecord;
import com.gy.jaltenia.ui.adapter.CostRecordAdapter;
import com.gy.jaltenia.ui.adapter.PullToLoadAdapter;
import com.gy.jaltenia.ui.view.EmptyView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 费用记录界面
 */
public class CostRecordActivity extends BaseActivity {

    /**
     * 上下文对象
     */
    private Context context = this;
    /**
     * 费用列表
     */
    private RecyclerView recyclerView;
    /**
     * 列表适配器
     */
    private CostRecordAdapter adapter;
    /**
     * 布局管理器
     */
    private LinearLayoutManager layoutManager;
    /**
     * 空视图
     */
    private EmptyView emptyView;

    /**
     * Sent as tenantType; the default is replaced by the "INTENT_EXTRA" value in setupData.
     */
    private String recordType = "PERSONAL";
    /**
     * Sent as the tenant parameter.
     */
    private String tenantId;
    /**
     * Label passed with each queryCosts call.
     */
    private String tag;
    /**
     * 费用记录集合
     */
    private ArrayList<CostRecord> records = new ArrayList<>();
    /**
     * 分页计数
     */
    private int page = 1;
    /**
     * 分页数量
     */
    private int pageSize = 10;
    /**
     * 费用格式化工具
     */
    private DecimalFormat priceFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cost_record);
        findViews();
        setupData();
        setupListeners();
    }

    /**
     * 定位view
     */
    private void findViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.content_invoice);
        emptyView = (EmptyView) findViewById(R.id.empty_invoice);
    }

    /**
     * 初始化数据
     */
    private void setupData() {
        recordType = getIntent().getStringExtra("INTENT_EXTRA");
        tenantId = getIntent().getStringExtra("tenantId");
        // Both extras are required; if either is empty, finish() is called.
        if(TextUtils.isEmpty(recordType) || TextUtils.isEmpty(tenantId)){
            finish();
        }

        tag = "CostRecordActivity";
        userApi = new UserApi(context);

        adapter = new CostRecordAdapter(this, records);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Ties the adapter to the list; its load listener, set in setupListeners, requests further
        // pages.
        adapter.bindRecyclerView(recyclerView);

        // Always gives at least one integer digit and exactly two decimals: 0.5 formats as 0.50
        // and 12 as 12.00.
        priceFormat = new DecimalFormat("0.00");

        loadRecords(false);
    }

    /**
     * 初始化监听
     */
    private void setupListeners() {
        adapter.setOnLoadListener(new PullToLoadAdapter.LoadListener() {
            /**
             * 重试加载
             */
            @Override
            public void onReload() {
                // A retry asks for the same page number, because page is only incremented after a
                // successful response.
                loadRecords(false);
            }

            /**
             * 加载数据事件
             */
            @Override
            public void onLoadMore() {
                loadRecords(false);
            }
        });

        emptyView.setBtnEventOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full refresh: goes back to page 1 and discards the current rows.
                loadRecords(true);
            }
        });
    }

    /**
     * 请求获取费用相关记录
     * 刷新标识
     */
    private void loadRecords(boolean refresh) {
        // Records are cleared before the request is sent, but the adapter is only notified when a
        // callback runs.
        if (refresh) {
            page = 1;
            records.clear();
        }

        Map<String, String> params = new HashMap<>();
        params.put("tenant", tenantId);
        params.put("tenantType", recordType);
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNo", String.valueOf(page));
        userApi.queryCosts(tag, params, new ObjectCallback<ArrayList<CostRecord>>() {
            @Override
            public void onSuccess(ArrayList<CostRecord> data, JSONObject obj, String message) {
                progressDialog.hide();
                for (CostRecord record : data) {

                    // Amounts arrive as integer strings in hundredths and must parse as integers.
                    // 1250 becomes 12.5 and formats as 12.50. The total is summed before
                    // formatting, so balance 1250 and coupon 300 give 15.50.
                    float balanceFee = Integer.valueOf(record.getBalanceFee()) / 100f;
                    float couponFee = Integer.valueOf(record.getCouponFee()) / 100f;
                    String balance = priceFormat.format(balanceFee);
                    String coupon = priceFormat.format(couponFee);
                    String total = priceFormat.format(balanceFee + couponFee);

                    String type = record.getCostType();
                    // Records without a cost type are dropped. For "Contract", the info text is
                    // wrapped in the cost_record_contract format string.
                    if (!TextUtils.isEmpty(type)) {
                        String info = (type.equals("Contract")) ?
                                String.format(getString(R.string.cost_record_contract), record.getInfo()) : record.getInfo();
                        String time = record.getTime();
                        // The time must be laid out as yyyy-MM-dd HH:mm:ss, at least 19
                        // characters. timeTag becomes yyyy年MM月, month becomes MM月dd日 and day keeps
                        // HH:mm:ss.
                        String timeTag = time.substring(0, 7).replace("-", "年") + "月";
                        String month = time.substring(5, 10).replace("-", "月") + "日";
                        String day = time.substring(11, 19);

                        // Each new record holds only formatted display strings, never the raw
                        // hundredths.
                        CostRecord costRecord = new CostRecord();
                        costRecord.setId(record.getId());
                        costRecord.setTotalFee(total);
                        costRecord.setBalanceFee(balance);
                        costRecord.setCouponFee(coupon);
                        costRecord.setInfo(info);
                        costRecord.setTime(time);
                        costRecord.setTimeMonth(month);
                        costRecord.setTimeDay(day);
                        costRecord.setTimeTag(timeTag);
                        records.add(costRecord);
                    }
                }

                // page now names the next page to request. With totalPages 3, page becomes 4 after
                // the third page, which is past the end.
                page++;
                int totalPages = obj.optInt("totalPages", 0);
                if (page > totalPages) {
                    // At the end, a list longer than one page shows the completed footer; a single
                    // page or less shows no footer.
                    if (adapter.getDataCount() > pageSize) {
                        adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.COMPLETE);
                    } else {
                        adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.NONE);
                    }
                } else {
                    // More pages remain, so the loading flag is cleared and the footer set to
                    // loading, allowing the next page to be requested.
                    adapter.setLoading(false);
                    adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.LOADING);
                }
                adapter.notifyDataSetChanged();
                showEmptyView(false);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                progressDialog.hide();
                // Code -1 shows the generic server error. Codes 501 and 502 send the company
                // refresh broadcast and close the screen. Any other code shows the server's
                // message.
                if (statusCode == -1) {
                    ToastUtils.show(context.getString(R.string.error_server));
                } else if (statusCode == 501
                        || statusCode == 502) {
                    sendRefreshCompanyBroadcast();
                    finish();
                } else {
                    ToastUtils.show(message);
                }
                // With rows already loaded the footer shows the error state, whose retry calls
                // onReload; an empty list shows no footer.
                if (records.size() > 0) {
                    adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.ERROR);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.NONE);
                    adapter.notifyDataSetChanged();
                }
                // The retry content is set, but the empty view still appears only when there are
                // no rows.
                showEmptyView(true);
            }
        });
    }

    /**
     * 显示和加载空视图
     *
     * @param apiFail 网络请求是否失败
     */
    private void showEmptyView(boolean apiFail) {
        if (apiFail) {
            emptyView.setEmptyContent(getString(R.string.retry_network_fail), getString(R.string.retry_click), R.drawable.icon_empty_network, true);
        } else {
            emptyView.setEmptyContent(getString(R.string.cost_record_none), "", R.drawable.icon_cost_empty);
        }
        if (records.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
