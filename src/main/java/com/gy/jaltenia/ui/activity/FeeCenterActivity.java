/*
 * Shows a personal or company fee summary: total spending, balance and remaining fee, plus a bar
 * chart of the last 4 weeks or 12 months. initArguments takes type, tenant id and name from the
 * intent or from saved state, then calls loadFeeInfo. loadFeeInfo fills the summary and then calls
 * loadWeekChart. The week and month tabs switch charts, and each chart keeps its points in
 * weekList or monthList so it is fetched only once. onCompanyRefresh clears that cache and reloads
 * everything.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.net.api.ApiClient;
import com.gy.jaltenia.net.callback.ApiCallback;
import com.jaltenia.library.utils.DisplayUtil;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.dal.jsonbean.FeeInfo;
import com.gy.jaltenia.dal.jsonbean.FeeRecord;
import com.gy.jaltenia.ui.dialog.AlertDialogFragment;
import com.gy.jaltenia.ui.model.NamedPage;
import com.gy.jaltenia.ui.view.MoneyView;
import com.gy.jaltenia.ui.view.chart.AxesYView;
import com.gy.jaltenia.ui.view.chart.ChartView;

import java.util.ArrayList;
import java.util.List;

public class FeeCenterActivity extends BaseActivity {

    private Context mContext = this;
    /**
     * Set to "FeeCenterActivity" in initArguments and passed as the request tag on every ApiClient
     * call.
     */
    private String tag;
    private ApiClient apiClient;

    private TabLayout tabLayout;

    private MoneyView totalBottomView;
    private MoneyView balanceView;
    private MoneyView couponView;

    private TextView totalTopText;

    private TextView typeText;

    private ChartView weekChart;
    private ChartView monthChart;

    private AxesYView axesY;

    private LinearLayout costHolder;
    private LinearLayout balanceHolder;
    private LinearLayout couponHolder;

    private LinearLayout chartHolder;
    private LinearLayout toolbarLayout;

    private HorizontalScrollView hsv;

    private ImageView btnBack;

    //余额金额
    private String balance;

    /**
     * Cached chart points. An empty list makes the matching load method fetch from the network; a
     * filled list is redrawn with no request.
     */
    private List<NamedPage> weekList = new ArrayList<>();
    private List<NamedPage> monthList = new ArrayList<>();

    /**
     * Running sums of the unrounded fees behind each list. Each successful fetch adds to them, and
     * only onCompanyRefresh sets them back to zero.
     */
    private float weekTotal = 0;
    private float monthTotal = 0;

    //费用中心类型
    private String type = "PERSONAL";
    //企业id
    private String tenantId = "";
    //企业名字或者是个人名字
    private String userName = "";

    /**
     * The order matters. findViews must run first because initArguments sets typeText and calls
     * loadFeeInfo, which updates the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a translucent status bar the layout extends under it. The larger top padding set in
        // findViews keeps the toolbar visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_fee_center);

        LogUtils.d("FeeCenter", "onCreate");

        findViews();

        initArguments(savedInstanceState);

        bindListeners();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        LogUtils.d("FeeCenter", "onSaveInstanceState");

        //保存数据
        outState.putString("type", type);
        // These are the same keys initArguments reads back, so a recreated activity reloads the
        // same type, tenant and name.
        outState.putString("tenantName", userName);
        outState.putString("tenantId", tenantId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Clears both cached chart lists and totals so the next load fetches fresh data, then reloads
     * the summary, which in turn redraws the week chart.
     */
    @Override
    public void onCompanyRefresh() {
        weekList.clear();
        monthList.clear();
        weekTotal = 0;
        monthTotal = 0;
        loadFeeInfo();
    }

    private void findViews() {

        toolbarLayout = (LinearLayout) findViewById(R.id.toolbar_fee);
        hsv = (HorizontalScrollView) findViewById(R.id.chart_scroll_fee);

        chartHolder = (LinearLayout) findViewById(R.id.chart_holder_fee);
        btnBack = (ImageView) findViewById(R.id.back_fee);
        // The two charts are created in code rather than inflated. Only one at a time is placed
        // inside chartHolder.
        weekChart = new ChartView(mContext);
        monthChart = new ChartView(mContext);
        axesY = (AxesYView) findViewById(R.id.axes_y_fee);

        tabLayout = (TabLayout) findViewById(R.id.tabs_fee);

        totalTopText = (TextView) findViewById(R.id.total_top_fee);
        totalBottomView = (MoneyView) findViewById(R.id.total_bottom_fee);
        balanceView = (MoneyView) findViewById(R.id.balance_fee);
        couponView = (MoneyView) findViewById(R.id.coupon_fee);

        typeText = (TextView) findViewById(R.id.type_fee);

        costHolder = (LinearLayout) findViewById(R.id.cost_holder_fee);
        balanceHolder = (LinearLayout) findViewById(R.id.balance_holder_fee);
        couponHolder = (LinearLayout) findViewById(R.id.coupon_holder_fee);

        // The tabs are added before bindListeners attaches the selection listener, so adding them
        // does not start a load. The first tab, week, is the one selected at start.
        initTabs();

        // From KitKat on, FLAG_TRANSLUCENT_STATUS takes effect, so the toolbar needs 30dp to clear
        // the status bar instead of 10dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbarLayout.setPadding(0, DisplayUtil.dp2px(30), 0, 0);
        } else {
            toolbarLayout.setPadding(0, DisplayUtil.dp2px(10), 0, 0);
        }
    }

    /**
     *周  月  默认是周
     */
    private void initTabs() {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.fee_center_week)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.fee_center_month)));
    }

    /**
     * 加载信息
     */
    private void loadFeeInfo() {
        // The dialog stays open until either callback hides it. The same dialog covers the chart
        // request that follows on success.
        progressDialog.show();
        apiClient.getFeeInfo(tag, type,tenantId, new ApiCallback<FeeInfo>() {
            @Override
            public void onSuccess(FeeInfo data, String message) {
                progressDialog.hide();

                // Both strings are parsed as whole numbers and added. For example, cost "300" and
                // used fee "50" show as "350"; the remaining fee is shown as returned.
                int cost = Integer.valueOf(data.getCost());
                int unreleased = Integer.valueOf(data.getUsedFee());

                balance = data.getBalance();

                totalBottomView.setMoney(String.valueOf(cost + unreleased));
                balanceView.setMoney(balance);
                couponView.setMoney(data.getRemianFee());

                // The week chart is loaded only after the summary succeeds. On failure no chart
                // request is made.
                loadWeekChart();
            }

            @Override
            public void onFailure(int code, String message) {
                progressDialog.hide();

                // Retry calls loadFeeInfo again, repeating the whole chain. Back only closes the
                // dialog.
                AlertDialogFragment dialogFragment = new AlertDialogFragment.Builder()
                        .setTitle(getString(R.string.notice))
                        .setMessage("费用数据加载失败，请重试！")
                        .setPositiveButton(getString(R.string.dialog_retry), new AlertDialogFragment.ConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                loadFeeInfo();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialog_back), null)
                        .setCancelable(true).build();

                dialogFragment.show(getFragmentManager(), getClass().getName());
            }
        });
    }

    /**
     * 月数据
     */
    private void loadMonthChart() {//12个月
        // Requests the last 12 months only when nothing is cached yet; otherwise the else branch
        // redraws the stored points.
        if (monthList.size() == 0) {
            progressDialog.show();
            apiClient.getMonthlyFees(tag, 12, type, tenantId, new ApiCallback<ArrayList<FeeRecord>>() {
                @Override
                public void onSuccess(ArrayList<FeeRecord> data, String message) {
                    progressDialog.hide();

                    monthList.clear();

                    // The list is filled from the last record to the first, so the last record
                    // returned becomes the first bar.
                    for (int i = data.size() - 1; i >= 0; i--) {//倒序遍历
                        // The fee is divided by 100. A total of 12345 gives 123.45: the bar uses
                        // (int) 123, while monthTotal keeps 123.45.
                        float fee = Float.valueOf(data.get(i).getTotalFee()) / 100.0f;

                        NamedPage item = new NamedPage(data.get(i).getDateInterval(), (int) fee);
                        monthList.add(item);
                        monthTotal += fee;
                    }

                    // The last index of the list is passed along with the Y-axis view the chart
                    // draws against.
                    monthChart.setData(axesY, monthList, monthList.size() - 1);

                    axesY.setVisibility(View.VISIBLE);
                    chartHolder.removeAllViews();
                    chartHolder.addView(monthChart);
                    totalTopText.setText(ResUtils.formatMoney(monthTotal));
                    // The scroll is posted so it runs after the newly added chart has been laid
                    // out. Scrolling to the chart's width shows its right end.
                    hsv.post(new Runnable() {
                        @Override
                        public void run() {
                            hsv.scrollTo(monthChart.getmWidth(), 0);
                        }
                    });
                }

                @Override
                public void onFailure(int code, String message) {
                    progressDialog.hide();

                    // Clearing the list leaves the cache empty, so selecting the month tab again
                    // retries the request.
                    monthList.clear();

                    totalTopText.setText("0.00");
                    chartHolder.removeAllViews();
                    axesY.setVisibility(View.GONE);

                    // -1 shows the generic server error text. On 501 or 502 a company-refresh
                    // broadcast is sent and the screen closes. Any other code shows the server
                    // message.
                    if (code == -1) {
                        ToastUtils.show(getString(R.string.error_server));
                    } else if (code == 501 || code == 502) {
                        sendRefreshCompanyBroadcast();
                        finish();
                    } else {
                        ToastUtils.show(message);
                    }
                }
            });
        } else {
            // Cached path: it redraws the same way as a fresh load, using monthTotal as it stands.
            monthChart.setData(axesY, monthList, monthList.size() - 1);

            axesY.setVisibility(View.VISIBLE);
            chartHolder.removeAllViews();
            chartHolder.addView(monthChart);
            totalTopText.setText(ResUtils.formatMoney(monthTotal));
            hsv.post(new Runnable() {
                @Override
                public void run() {
                    hsv.scrollTo(monthChart.getmWidth(), 0);
                }
            });
        }
    }

    /**
     * 获取周数据
     */
    private void loadWeekChart() {
        if (weekList.size() == 0) {//默认周数据  周 月加载过就不去网络
            progressDialog.show();
            apiClient.getWeeklyFees(tag, 4, type, tenantId, new ApiCallback<ArrayList<FeeRecord>>() {
                @Override
                public void onSuccess(ArrayList<FeeRecord> data, String message) {
                    progressDialog.hide();
                    weekList.clear();

                    // Reversed, as for months, so the last record is drawn first.
                    for (int i = data.size() - 1; i >= 0; i--) {
                        float fee = Float.valueOf(data.get(i).getTotalFee()) / 100.0f;

                        String dateInterval = data.get(i).getDateInterval();

                        // Joins characters 5–10 and 16–20 of the interval. The string must be at
                        // least 21 characters long, or substring throws
                        // StringIndexOutOfBoundsException.
                        String weekLabel = dateInterval.substring(5, 11) + dateInterval.substring(16, 21);

                        // Every '-' in the joined label becomes '.'.
                        weekLabel = weekLabel.replace("-", ".");

                        NamedPage item = new NamedPage(weekLabel, (int) fee);

                        weekList.add(item);
                        weekTotal += fee;
                    }

                    weekChart.setData(axesY, weekList, weekList.size() - 1);

                    axesY.setVisibility(View.VISIBLE);
                    chartHolder.removeAllViews();
                    chartHolder.addView(weekChart);
                    totalTopText.setText(ResUtils.formatMoney(weekTotal));
                    hsv.post(new Runnable() {
                        @Override
                        public void run() {
                            hsv.scrollTo(weekChart.getmWidth(), 0);
                        }
                    });
                }

                @Override
                public void onFailure(int code, String message) {
                    progressDialog.hide();

                    // Emptying weekList means the next week-tab selection or company refresh asks
                    // the server again.
                    chartHolder.removeAllViews();
                    weekList.clear();

                    totalTopText.setText("0.00");
                    axesY.setVisibility(View.GONE);

                    if (code == -1) {
                        ToastUtils.show(getString(R.string.error_server));
                    } else if (code == 501 || code == 502) {
                        sendRefreshCompanyBroadcast();
                        finish();
                    } else {
                        ToastUtils.show(message);
                    }
                }
            });
        } else {
            weekChart.setData(axesY, weekList, weekList.size() - 1);

            axesY.setVisibility(View.VISIBLE);
            chartHolder.removeAllViews();
            chartHolder.addView(weekChart);
            totalTopText.setText(ResUtils.formatMoney(weekTotal));
            hsv.post(new Runnable() {
                @Override
                public void run() {
                    hsv.scrollTo(weekChart.getmWidth(), 0);
                }
            });
        }
    }

    /**
     * On first creation the values come from the intent. After recreation they come from the
     * bundle written in onSaveInstanceState, which overrides the PERSONAL default.
     */
    private void initArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            type = getIntent().getStringExtra("type");//传入的类型
            userName = getIntent().getStringExtra("tenantName");
            tenantId = getIntent().getStringExtra("tenantId");
        } else {
            type = savedInstanceState.getString("type");
            userName = savedInstanceState.getString("tenantName");
            tenantId = savedInstanceState.getString("tenantId");
        }

        LogUtils.d("FeeCenter", "type:" + type + " name:" + userName+" id:"+tenantId, null);

        // Without a type or tenant id the requests have nothing to ask for, so the activity is
        // asked to finish.
        if(TextUtils.isEmpty(type) || TextUtils.isEmpty(tenantId)){
            finish();
        }

        // If no name was passed, the stored user name from preferences is used.
        if(TextUtils.isEmpty(userName)){
            userName = PrefUtils.getUserName(mContext);
        }
        tag = "FeeCenterActivity";
        // Only PERSONAL and CORPORATE set the label. Any other type leaves typeText as laid out.
        if("PERSONAL".equals(type)){
            typeText.setText(getString(R.string.fee_center_personal));
        }else if("CORPORATE".equals(type)){
            typeText.setText(getString(R.string.fee_center_company));
        }

        // The client must exist before loadFeeInfo, since every later request goes through it.
        apiClient = new ApiClient(mContext);

        loadFeeInfo();
    }

    private void bindListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Position 0 is the week tab and position 1 the month tab, matching the order in initTabs.
        // Each selection redraws from cache or fetches when its list is empty.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    loadWeekChart();
                }

                if (tab.getPosition() == 1) {
                    loadMonthChart();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The cost and coupon screens get the type under "INTENT_EXTRA", while the balance screen
        // gets it under "type".
        costHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CostRecordActivity.class);
                intent.putExtra("INTENT_EXTRA", type);
                intent.putExtra("tenantId", tenantId);
                startActivity(intent);
            }
        });

        balanceHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BalanceActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("tenantId", tenantId);
                intent.putExtra("tenantName", userName);
                // Passes the balance from the last fee-info response; this is null if that request
                // has not succeeded.
                intent.putExtra("feeBalance", balance);
                startActivity(intent);
            }
        });

        couponHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CouponActivity.class);
                intent.putExtra("INTENT_EXTRA", type);
                intent.putExtra("tenantId", tenantId);
                startActivity(intent);
            }
        });

    }
}
