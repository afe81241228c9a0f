/*
 * Shows a tenant's spending as a chart of monthly fee totals above a paged list of cost records
 * for the month picked in that chart. The tenant type and id come from intent extras. initData
 * hands chartModel and records to a CostDetailAdapter and starts both requests. This activity then
 * fills those objects in place and calls notifyDataSetChanged. Picking a month resets paging and
 * reloads records for that month's first-to-last-day range. Load-more and reload fetch the current
 * pageNo for the same month.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ObjectCallback;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.CostRecord;
import com.gy.jaltenia.dal.jsonbean.FeeRecord;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.DateUtils;
import com.gy.jaltenia.ui.adapter.CostDetailAdapter;
import com.gy.jaltenia.ui.adapter.PullToLoadAdapter;
import com.gy.jaltenia.ui.model.NamedPage;
import com.gy.jaltenia.ui.model.SignItemGroup;
import com.gy.jaltenia.ui.view.FullyLinearLayoutManager;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CostDetailActivity extends BaseActivity {

    private Context activityContext = this;
    private RecyclerView recordList;
    private CostDetailAdapter adapter;
    /**
     * Chart state shared with the adapter: the bars, a scale equal to the sum of all monthly fees,
     * and a count that onSelectData and loadFeeRecords set to the index of the selected bar.
     */
    private SignItemGroup chartModel = new SignItemGroup();
    /**
     * Display-ready copies of the server records with formatted amounts; they are cleared only
     * when loadCostRecords is called with true.
     */
    private ArrayList<CostRecord> records = new ArrayList<>();
    private List<NamedPage> chartItems = new ArrayList<>();
    private DecimalFormat moneyFormat;
    /**
     * Running sum of every monthly fee after division by 100, added to in loadFeeRecords and
     * passed to the chart as its scale.
     */
    private float totalFee = 0;
    /**
     * Month used for the record query; it must be dot-separated year and month, because
     * buildDateRange splits it on the dot.
     */
    private String selectedMonth;
    private String tenantType = "PERSONAL";
    private String tenantId = "";
    /**
     * One-based number of the next page to request; it is increased only after a successful
     * response, so a failed page is requested again.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_cost_detail;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {
        tag = "CostDetailActivity";
        tenantType = getIntent().getStringExtra("type");
        tenantId = getIntent().getStringExtra("tenantId");
        // finish() does not return from this method, so the remaining lines still run even when an
        // extra is missing.
        if (TextUtils.isEmpty(tenantType) || TextUtils.isEmpty(tenantId)) {
            finish();
        }
        userApi = new UserApi(activityContext);
        selectedMonth = DateUtils.getYearMonth();
    }

    @Override
    protected void initPresenters() {
        recordList = (RecyclerView) findViewById(R.id.content_fee);
    }

    @Override
    protected void initData() {
        // Two fixed decimals, so an amount of 250 divided by 100 prints as "2.50" and 5 divided by
        // 100 prints as "0.05".
        moneyFormat = new DecimalFormat("0.00");
        adapter = new CostDetailAdapter(context, chartModel, records);
        recordList.setLayoutManager(new FullyLinearLayoutManager(context));
        recordList.setAdapter(adapter);
        adapter.bindRecyclerView(recordList);
        // The chart and the first record page are requested in parallel. The record call passes
        // false because pageNo is already 1 and records is still empty.
        loadFeeRecords();
        loadCostRecords(false, buildDateRange(selectedMonth));
    }

    @Override
    protected void initEvent() {
        adapter.setOnLoadListener(new PullToLoadAdapter.LoadListener() {
            @Override
            public void onLoadMore() {
                // Both load-more and reload ask for the current pageNo of the selected month;
                // after a failure pageNo was not advanced, so reload retries that same page.
                loadCostRecords(false, buildDateRange(selectedMonth));
            }

            @Override
            public void onReload() {
                loadCostRecords(false, buildDateRange(selectedMonth));
            }
        });
        adapter.setOnSelectDataListener(new CostDetailAdapter.OnSelectDataListener() {
            @Override
            public void onSelectData(int index, String date) {
                // Marks the adapter busy, moves the chart selection to the tapped bar and redraws,
                // then passes true so paging restarts at page 1 with an empty list for the new
                // month.
                adapter.setLoading(true);
                selectedMonth = date;
                chartModel.setCount(index);
                adapter.notifyDataSetChanged();
                loadCostRecords(true, buildDateRange(selectedMonth));
            }
        });
    }

    private void loadFeeRecords() {
        // The progress dialog is shown only here and is hidden on both success and failure.
        progressDialog.show();
        userApi.getMonthlyFeeStatistics(tag, tenantType, tenantId, new ResultCallback<ArrayList<FeeRecord>>() {
            @Override
            public void onSuccess(ArrayList<FeeRecord> data, String result) {
                progressDialog.hide();
                chartItems.clear();
                int totalCount = data.size();
                // pad the chart with empty months so at least four are shown
                if (totalCount < 4) {
                    for (int i = 3; i >= totalCount; i--) {
                        NamedPage item = new NamedPage(DateUtils.getYearMonthBefore(i), 0);
                        chartItems.add(item);
                    }
                }
                // Walks the server list from its last entry to its first, so data[0] becomes the
                // final bar. A total fee of "12345" gives 123.45: the bar value is truncated to
                // 123 while totalFee keeps 123.45.
                for (int i = totalCount - 1; i >= 0; i--) {
                    float fee = Float.valueOf(data.get(i).getTotalFee()) / 100;
                    NamedPage item = new NamedPage(data.get(i).getDateInterval().replace("-", "."), (int) fee);
                    chartItems.add(item);
                    totalFee += fee;
                }
                chartModel.setItems(chartItems);
                chartModel.setScale(totalFee);
                // Selects the last bar, the one built from data[0], or the newest placeholder when
                // the server list was empty.
                chartModel.setCount(chartItems.size() - 1);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
            }
        });
    }

    /**
     * Passing true restarts from page 1 and empties records; false appends the next page. The flag
     * does not show any dialog here.
     */
    private void loadCostRecords(boolean showDialog, final String[] dateRange) {
        if (showDialog) {
            pageNo = 1;
            records.clear();
        }
        Map<String, String> params = new HashMap<>();
        params.put("tenant", tenantId);
        params.put("tenantType", tenantType);
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("startCreateTime", dateRange[0]);
        params.put("endCreateTime", dateRange[1]);
        userApi.queryCosts(tag, params, new ObjectCallback<ArrayList<CostRecord>>() {

            @Override
            public void onSuccess(ArrayList<CostRecord> data, JSONObject object, String result) {
                for (CostRecord item : data) {
                    // Amounts arrive as integer strings and are divided by 100, so 250 and 50
                    // become 2.50 and 0.50 with a total of "3.00". Non-numeric text makes
                    // Integer.valueOf throw NumberFormatException.
                    float balanceFee = Integer.valueOf(item.getBalanceFee()) / 100.0F;
                    float couponFee = Integer.valueOf(item.getCouponFee()) / 100.0F;
                    String balance = moneyFormat.format(balanceFee);
                    String coupon = moneyFormat.format(couponFee);
                    String total = moneyFormat.format(balanceFee + couponFee);
                    String type = item.getCostType();
                    // Records without a cost type are dropped from the list even though their
                    // amounts have already been formatted.
                    if (TextUtils.isEmpty(type)) continue;
                    String info = "";
                    if (type.equals("Contract")) {
                        info = String.format(getString(R.string.cost_record_contract), item.getInfo());
                    } else {
                        info = item.getInfo();
                    }
                    String time = item.getTime();
                    // Expects time shaped "yyyy-MM-dd HH:mm:ss". Characters 5–10 give "MM.dd", 0–7
                    // give "yyyy.MM" as the grouping tag, and 11–19 give "HH:mm:ss". A shorter
                    // string throws StringIndexOutOfBoundsException.
                    String monthDay = time.substring(5, 10).replace("-", ".");
                    String date = time.substring(0, 7).replace("-", ".");
                    time = time.substring(11, 19);
                    CostRecord record = new CostRecord();
                    record.setId(item.getId());
                    record.setTotalFee(total);
                    record.setBalanceFee(balance);
                    record.setCouponFee(coupon);
                    record.setInfo(info);
                    record.setTime(item.getTime());
                    record.setTimeMonth(monthDay);
                    record.setTimeDay(time);
                    record.setTimeTag(date);
                    records.add(record);
                }
                // Example: if totalPages is 1, pageNo becomes 2 after the first page, so no
                // further page exists. A missing totalPages counts as 0 and always ends paging.
                pageNo++;
                int totalPages = object.optInt("totalPages", 0);
                if (pageNo > totalPages) {
                    // COMPLETE is used only when the adapter reports more than pageSize items; a
                    // single short list gets NONE instead.
                    if (adapter.getItemCount() > pageSize) {
                        adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.COMPLETE);
                    } else {
                        adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.NONE);
                    }
                } else {
                    // More pages remain, so the loading flag is cleared and the status is set to
                    // LOADING; this lets the adapter raise onLoadMore again.
                    adapter.setLoading(false);
                    adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.LOADING);
                }
                // Reflects only the records that survived the cost-type filter.
                if (records.size() == 0) {
                    adapter.setHasData(false);
                } else {
                    adapter.setHasData(true);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                // -1 shows the generic server error. 501 and 502 broadcast a company refresh and
                // close the screen. Any other code shows the server's message. Every branch then
                // sets the ERROR status.
                if (code == -1) {
                    ToastUtils.show(context.getString(R.string.common_error_server));
                } else if (code == 501 || code == 502) {
                    sendCompanyRefreshBroadcast();
                    finish();
                } else {
                    ToastUtils.show(msg);
                }
                adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.ERROR);
                adapter.notifyDataSetChanged();
            }
        });
    }

    // turns "yyyy.MM" into the first and last day of that month
    private String[] buildDateRange(String date) {
        // Parts are reused as given, so a month written "5" yields "…-5-01" without zero padding.
        // Non-numeric parts throw NumberFormatException, and a string without a dot throws
        // ArrayIndexOutOfBoundsException.
        String[] dates = date.split("\\.");
        int year = Integer.valueOf(dates[0]);
        int month = Integer.valueOf(dates[1]);
        // The end day comes from DateUtils.getMaxDayOfMonth for the parsed year and month, so the
        // range covers the whole month inclusively.
        int day = DateUtils.getMaxDayOfMonth(year, month);
        String startTime = dates[0] + "-" + dates[1] + "-01";
        String endTime = dates[0] + "-" + dates[1] + "-" + day;
        return new String[]{startTime, endTime};
    }
}
