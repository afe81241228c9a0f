/*
 * Feeds a pull-to-load list whose first row is a horizontally scrollable cost chart. The rows
 * after it are either one row per cost record or, when hasMore is false, a single empty-notice
 * row. The base class asks for counts, view types and content-row binding through the three
 * overridden content methods. onCreateContentViewHolder maps the type numbers from
 * getContentItemViewType to the chart, record and empty holders. The chart data and record list
 * are kept by reference from the constructor. setHasMore and setOnSelectDataListener change what
 * the next bind produces.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.CostRecord;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.ui.model.SignItemGroup;
import com.gy.jaltenia.ui.model.NamedPage;
import com.gy.jaltenia.ui.view.chart.AxesYView;
import com.gy.jaltenia.ui.view.chart.ChartView;

import java.util.ArrayList;
import java.util.List;

public class CostDetailAdapter extends PullToLoadAdapter {

    private Context context;
    private ArrayList<CostRecord> records;
    private SignItemGroup chartData;
    /**
     * Starts true, so rows come from records until setHasMore(false) switches the list to the
     * chart plus the empty row.
     */
    private boolean hasMore = true;
    /**
     * 图表选择事件监听.
     */
    private OnSelectDataListener selectListener;

    public CostDetailAdapter(Context context, SignItemGroup chartData, ArrayList<CostRecord> records) {
        this.context = context;
        this.records = records;
        this.chartData = chartData;
    }

    @Override
    protected int getContentItemCount() {
        // With three records and hasMore true this gives 4 rows: the chart plus three records.
        // With hasMore false it is always 2, the chart and the empty row, whatever records holds.
        return hasMore ? records.size() + 1 : 2;
    }

    @Override
    protected int getContentItemViewType(int position) {
        // Type 1 is the chart, 2 the empty row and 0 a record; these numbers must match the
        // branches in onCreateContentViewHolder.
        if (position == 0) { // 图表
            return 1;
        } else if (!hasMore) {
            return 2;
        }
        return 0;
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CostChartHolder) {  // 图表
            final CostChartHolder chartHolder = (CostChartHolder) holder;
            List<NamedPage> list = chartData.getItems();
            // getCount() serves as the index of the selected page in the chart list, so it must be
            // below list.size() whenever the list is non-empty.
            final int selected = chartData.getCount();
            final int count = list.size();

            chartHolder.totalTopText.setText(ResUtils.formatScale(chartData.getScale()));
            // 数据传递
            chartHolder.chartView.setData(chartHolder.axesView, list, selected);
            // 绘制图表
            chartHolder.chartContainer.removeAllViews();
            // The container is emptied first so it holds exactly one chart view after each bind.
            chartHolder.chartContainer.addView(chartHolder.chartView);
            // 选中数据信息
            if (count > 0) {
                String number = list.get(selected).getName();
                StringBuffer sb = new StringBuffer(number);
                chartHolder.monthText.setText(sb.toString());
                chartHolder.axesView.setVisibility(View.VISIBLE);
                // Scrolling is posted so that it runs after the chart has been laid out and
                // getmWidth() reflects its size.
                chartHolder.chartScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        // The doubled factors cancel, leaving width * selected / count in integer
                        // arithmetic. For example, width 1200 with selected 3 of 6 pages gives
                        // 1200*6/12 = 600 px, which scrolls that point to the left edge of the
                        // viewport.
                        int offsetX = chartHolder.chartView.getmWidth() * (selected * 2) / (count * 2);
                        Log.d("lihua", "偏移量：" + offsetX);
                        chartHolder.chartScroll.scrollTo(offsetX, 0);
                    }
                });
            } else {
                // With no pages the label is cleared, the Y axis hidden and the scroll reset to
                // zero, since a recycled holder may still carry an earlier offset.
                chartHolder.monthText.setText("");
                chartHolder.axesView.setVisibility(View.GONE);

                chartHolder.chartScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        chartHolder.chartScroll.scrollTo(0, 0);
                    }
                });
            }

            // The listener is forwarded to the chart view only when one has been set.
            if (selectListener != null) {
                chartHolder.chartView.setOnSelectDataListener(selectListener);
            }
        } else if (holder instanceof CostRecordHolder) {  // 消费记录
            CostRecordHolder recordHolder = (CostRecordHolder) holder;
            // Records start at row 1 because row 0 is the chart, so row n shows records[n-1].
            CostRecord record = records.get(position - 1);
            recordHolder.infoText.setText(record.getInfo());
            recordHolder.monthText.setText(record.getTimeMonth());
            recordHolder.dayText.setText(record.getTimeDay());
            recordHolder.totalText.setText(record.getTotalFee());

            // Fee strings are parsed only to test for zero. A non-numeric string makes
            // Float.valueOf throw NumberFormatException, and the displayed text still uses the
            // original strings.
            float balance = Float.valueOf(record.getBalanceFee());
            float coupon = Float.valueOf(record.getCouponFee());

            // The four branches cover every zero/non-zero combination. For example, balance "5.00"
            // with coupon "0" takes the balance-only branch, showing parentheses and the balance
            // text.
            if (coupon != 0 && balance == 0) {  // 金额、优惠
                recordHolder.leftText.setVisibility(View.VISIBLE);
                recordHolder.rightText.setVisibility(View.VISIBLE);
                recordHolder.balanceText.setVisibility(View.GONE);
                recordHolder.couponText.setVisibility(View.VISIBLE);

                recordHolder.leftText.setText("(");
                recordHolder.rightText.setText(")");
                recordHolder.balanceText.setText("");
                recordHolder.couponText.setText(context.getString(R.string.cost_record_coupon));
            } else if (coupon == 0 && balance != 0) {  // 金额、余额
                recordHolder.leftText.setVisibility(View.VISIBLE);
                recordHolder.rightText.setVisibility(View.VISIBLE);
                recordHolder.balanceText.setVisibility(View.VISIBLE);
                recordHolder.couponText.setVisibility(View.GONE);

                recordHolder.leftText.setText("(");
                recordHolder.rightText.setText(")");
                recordHolder.balanceText.setText(context.getString(R.string.cost_record_balance_value)
                        + record.getBalanceFee());
                recordHolder.couponText.setText("");
            } else if (coupon != 0 && balance != 0) {  // 金额、余额、优惠
                recordHolder.leftText.setVisibility(View.VISIBLE);
                recordHolder.rightText.setVisibility(View.VISIBLE);
                recordHolder.balanceText.setVisibility(View.VISIBLE);
                recordHolder.couponText.setVisibility(View.VISIBLE);

                recordHolder.leftText.setText("(");
                recordHolder.rightText.setText(")");
                recordHolder.balanceText.setText(context.getString(R.string.cost_record_balance_value)
                        + record.getBalanceFee() + ",");
                recordHolder.couponText.setText(context.getString(R.string.cost_record_coupon_value)
                        + record.getCouponFee());
            } else {    // 只有金额
                // Every text is still reset here because the holder may be recycled from a row
                // that showed a balance or coupon.
                recordHolder.leftText.setVisibility(View.GONE);
                recordHolder.rightText.setVisibility(View.GONE);
                recordHolder.balanceText.setVisibility(View.GONE);
                recordHolder.couponText.setVisibility(View.GONE);

                recordHolder.leftText.setText("(");
                recordHolder.rightText.setText(")");
                recordHolder.balanceText.setText("");
                recordHolder.couponText.setText("");
            }
        } else {
            // Any holder that is neither chart nor record is treated as the empty row, matching
            // type 2.
            CostEmptyHolder emptyHolder = (CostEmptyHolder) holder;
            emptyHolder.emptyText.setText(context.getString(R.string.none_info));
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {    // 图表
            View view = LayoutInflater.from(context).inflate(R.layout.view_cost_detail_chart, parent, false);
            holder = new CostChartHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_cost_empty, parent, false);
            holder = new CostEmptyHolder(view);
        } else {        // 消费记录
            View view = LayoutInflater.from(context).inflate(R.layout.view_cost_record, parent, false);
            holder = new CostRecordHolder(view);
        }
        return holder;
    }

    /**
     * 设置是否显示记录列表，为 false 时在图表下显示空视图
     *
     * @param hasMore
     */
    public void setHasMore(boolean hasMore) {
        // Does not notify the adapter, so the row count and types change only once the caller
        // triggers a refresh.
        this.hasMore = hasMore;
    }

    /**
     * Creates its ChartView in code with the adapter's context rather than finding it in the
     * layout; the bind step places it into chartContainer.
     */
    private class CostChartHolder extends RecyclerView.ViewHolder {
        private View root;
        private TextView totalTopText;
        private AxesYView axesView;
        private LinearLayout chartContainer;
        private TextView monthText;
        private HorizontalScrollView chartScroll;

        private ChartView chartView;

        public CostChartHolder(View itemView) {
            super(itemView);
            root = itemView;
            totalTopText = (TextView) itemView.findViewById(R.id.total_top_fee);
            chartScroll = (HorizontalScrollView) itemView.findViewById(R.id.chart_scroll_fee);
            axesView = (AxesYView) itemView.findViewById(R.id.axes_y_fee);
            chartContainer = (LinearLayout) itemView.findViewById(R.id.chart_holder_fee);
            monthText = (TextView) itemView.findViewById(R.id.month_chart_cost);

            chartView = new ChartView(context);
        }
    }

    private class CostRecordHolder extends RecyclerView.ViewHolder {
        private View root;
        private TextView monthText;
        private TextView dayText;
        private TextView totalText;
        private TextView leftText;
        private TextView rightText;
        private TextView balanceText;
        private TextView couponText;
        private TextView infoText;

        public CostRecordHolder(View itemView) {
            super(itemView);
            root = itemView;
            monthText = (TextView) itemView.findViewById(R.id.time_month_cost);
            dayText = (TextView) itemView.findViewById(R.id.time_day_cost);
            totalText = (TextView) itemView.findViewById(R.id.money_total_cost);
            leftText = (TextView) itemView.findViewById(R.id.left_cost);
            rightText = (TextView) itemView.findViewById(R.id.right_cost);
            couponText = (TextView) itemView.findViewById(R.id.coupon_cost);
            balanceText = (TextView) itemView.findViewById(R.id.balance_cost);
            infoText = (TextView) itemView.findViewById(R.id.info_cost);
        }
    }

    private class CostEmptyHolder extends RecyclerView.ViewHolder {
        private TextView emptyText;

        public CostEmptyHolder(View itemView) {
            super(itemView);
            emptyText = (TextView) itemView.findViewById(R.id.empty_cost);
        }
    }

    public interface OnSelectDataListener {
        /**
         * 选择数据回调.
         *
         * @param index   第几个
         * @param content 包含信息
         */
        void onSelectData(int index, String content);
    }

    /**
     * 设置图表被选择的监听.
     *
     * @param listener
     */
    public void setOnSelectDataListener(OnSelectDataListener listener) {
        this.selectListener = listener;
    }

}
