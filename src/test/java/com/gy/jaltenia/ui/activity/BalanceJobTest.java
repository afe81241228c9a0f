/*
 * Tests the balance, coupon and cost-detail screens against a JobServer rule that serves a Billing
 * fake. Each test seeds the fake with grants and charges, builds BalanceActivity, waits for the
 * list's first row and follows its links into CouponActivity and CostDetailActivity by reading the
 * started intents. The cost records sit below a month chart, so waitForRecord scrolls the list to
 * its end while polling. A third test needs no server: it inflates the chart layout in a plain
 * activity and checks that ChartView takes on its computed width after new data.
 */
package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.ui.model.NamedPage;
import com.gy.jaltenia.ui.view.chart.AxesYView;
import com.gy.jaltenia.ui.view.chart.ChartView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.Billing;

/**
 * Job 48: the balance screen lists the personal account with the coupon money left after a cost;
 * its coupon link shows the coupon, its cost link shows the cost.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceJobTest {

    /**
     * Shared by the test and the rule; it must be seeded before each screen is built, since the
     * screens load from it on start.
     */
    private final Billing billing = new Billing();
    @Rule
    public final JobServer jobs = new JobServer(billing);

    @Test
    public void balanceCouponsAndCostsShown() throws Exception {
        String userId = jobs.logIn("13800000048", "secret123", "郑一").getUser().getId();
        // A coupon of 1050 less a charge of 150 leaves 900, shown below as ¥9.00, so amounts are
        // in hundredths of the displayed unit.
        billing.grant(userId, "新用户礼券", 1050, 30);
        billing.charge(userId, "Contract", "租赁合同", 150);

        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        RecyclerView list = balance.findViewById(R.id.content_balance);
        // The rows come from an asynchronous load; a RecyclerView has children only after its
        // adapter has data and lays them out.
        JobServer.waitFor(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals(balance.getString(R.string.personal_account), ((TextView) row.findViewById(R.id.name_balance)).getText().toString());
        TextView coupon = row.findViewById(R.id.coupon_balance);
        assertEquals("¥9.00", coupon.getText().toString());

        coupon.performClick();
        // getNextStartedActivity removes the intent it returns, so the later call reads the cost
        // screen's intent, not this one.
        Intent next = shadowOf(balance).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName(), next.getComponent().getClassName());
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, next).setup().get();
        JobServer.waitFor(() -> JobServer.findText(coupons.getWindow().getDecorView(), "新用户礼券") != null);
        assertNotNull(JobServer.findText(coupons.getWindow().getDecorView(), "新用户礼券"));

        // The coupon screen was only built by the test, so the balance screen is still the one
        // whose started intents are read.
        row.findViewById(R.id.cost_detail_balance).performClick();
        next = shadowOf(balance).getNextStartedActivity();
        assertEquals(CostDetailActivity.class.getName(), next.getComponent().getClassName());
        CostDetailActivity costs = Robolectric.buildActivity(CostDetailActivity.class, next).setup().get();
        // The expected record text comes from the contract-record string resource filled with the
        // charged contract's name.
        String info = costs.getString(R.string.cost_record_contract, "租赁合同");
        RecyclerView records = costs.findViewById(R.id.content_fee);
        assertNotNull(waitForRecord(records, info));
    }

    @Test
    public void costPaidFromBalanceShowsBalancePart() throws Exception {
        String userId = jobs.logIn("13800000049", "secret123", "郑二").getUser().getId();
        // No coupon is granted here, so the charge of 150 is paid from the balance and its record
        // shows a balance part of 1.50.
        billing.charge(userId, "Contract", "租赁合同", 150);

        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        RecyclerView list = balance.findViewById(R.id.content_balance);
        JobServer.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.cost_detail_balance).performClick();
        Intent next = shadowOf(balance).getNextStartedActivity();
        CostDetailActivity costs = Robolectric.buildActivity(CostDetailActivity.class, next).setup().get();
        String info = costs.getString(R.string.cost_record_contract, "租赁合同");
        RecyclerView records = costs.findViewById(R.id.content_fee);
        View row = waitForRecord(records, info);
        // findText returns the inner text; the loop climbs to the first ancestor that contains
        // balance_cost, assuming one exists.
        while (row.findViewById(R.id.balance_cost) == null) {
            row = (View) row.getParent();
        }
        TextView part = row.findViewById(R.id.balance_cost);
        assertEquals(View.VISIBLE, part.getVisibility());
        // The label from cost_record_balance_value followed by 150 hundredths written as 1.50.
        assertEquals(costs.getString(R.string.cost_record_balance_value) + "1.50", part.getText().toString());
    }

    @Test
    public void costChartWidensWhenMoreMonthsArrive() {
        // A bare Activity is enough to host it: the test inflates the chart row itself and adds a
        // ChartView to its holder.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        View row = LayoutInflater.from(screen).inflate(R.layout.view_cost_detail_chart, null);
        AxesYView axes = row.findViewById(R.id.axes_y_fee);
        ChartView chart = new ChartView(screen);
        ((LinearLayout) row.findViewById(R.id.chart_holder_fee)).addView(chart);
        screen.setContentView(row);
        // In both setData calls the last argument is one less than the month count; idle runs the
        // posted layout work so the chart has a width.
        chart.setData(axes, months(3), 2);
        shadowOf(getMainLooper()).idle();

        // Ten months are wider than the screen, so the chart grows to scroll.
        chart.setData(axes, months(10), 9);
        shadowOf(getMainLooper()).idle();
        // getmWidth is the width the chart computed for its data; equality shows the view was laid
        // out at that width after the second call.
        assertEquals(chart.getmWidth(), chart.getWidth());
    }

    /**
     * Builds count entries labelled with month number i + 1 and valued 100 * i, so three months
     * give 0, 100 and 200.
     */
    private static List<NamedPage> months(int count) {
        List<NamedPage> months = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            months.add(new NamedPage("2024." + (i + 1), 100 * i));
        }
        return months;
    }

    /**
     * Each poll scrolls to the last item (count minus one) so the RecyclerView binds the record
     * rows past the chart; findText sees only bound children. The adapter must already be set.
     */
    private static View waitForRecord(RecyclerView records, String info) throws InterruptedException {
        // The month chart comes first; the user scrolls down to the records.
        JobServer.waitFor(() -> {
            records.scrollToPosition(records.getAdapter().getItemCount() - 1);
            return JobServer.findText(records, info) != null;
        });
        return JobServer.findText(records, info);
    }
}
