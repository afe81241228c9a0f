/*
 * Tests the recharge path from the balance screen with a JobServer built on a Billing store. The
 * recharge button on a balance row starts RechargeActivity, where an amount and the first payment
 * option are entered. The confirm ThemeDialogFragment is accepted, and the store's orders are
 * checked. Amounts are typed in yuan as text and the store holds them in fen. The first test
 * follows an unpaid order to RechargeStatusActivity with "FAIL" and a balance still at 0; the
 * second checks the rounding of a small amount.
 */
package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.Billing;

/**
 * Job 49: from the balance screen the user recharges the personal account by Alipay; the server
 * creates the order, the payment stand-in answers unpaid, and the failure status screen opens;
 * the balance stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobTest {

    /**
     * The store is shared with the rule's server and read directly for the orders and the balance.
     */
    private final Billing billing = new Billing();
    @Rule
    public final JobServer jobs = new JobServer(billing);

    @Test
    public void unpaidOrderOpensFailureStatus() throws Exception {
        // The user's id is kept because the order's tenantId and the balance are both keyed by it.
        String userId = jobs.logIn("13800000049", "secret123", "冯二").getUser().getId();
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        RecyclerView rows = balance.findViewById(R.id.content_balance);
        // The rows load in the background, so the test waits for at least one before using row 0.
        JobServer.waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.recharge_balance).performClick();
        Intent next = shadowOf(balance).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());

        // visible() also attaches the screen's window, so the payment list has its rows when
        // getChildAt(0) is called.
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, next).setup().visible().get();
        ((EditText) recharge.findViewById(R.id.value)).setText("12.5");
        // With only an amount entered, the button stays disabled; it enables once a payment method
        // is picked.
        assertFalse(recharge.findViewById(R.id.recharge).isEnabled());
        RecyclerView payments = recharge.findViewById(R.id.payment_list_recharge);
        payments.getChildAt(0).performClick(); // Alipay
        assertTrue(recharge.findViewById(R.id.recharge).isEnabled());
        recharge.findViewById(R.id.recharge).performClick();
        // letRun lets the confirm dialog be added before the fragments are searched.
        JobServer.letRun();
        // If there are several ThemeDialogFragments, the last one in the list is kept; the
        // assertion below fails if there is none.
        ThemeDialogFragment confirm = null;
        for (Fragment fragment : recharge.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ThemeDialogFragment) {
                confirm = (ThemeDialogFragment) fragment;
            }
        }
        assertNotNull(confirm);
        confirm.getView().findViewById(R.id.tv_bottom_positive).performClick();

        next = JobServer.nextStarted(recharge);
        assertEquals(RechargeStatusActivity.class.getName(), next.getComponent().getClassName());
        // The status screen gets "FAIL" because the payment answers that the order is unpaid.
        assertEquals("FAIL", next.getStringExtra("status"));
        List<Billing.Order> orders = billing.orders();
        assertEquals(1, orders.size());
        // 12.5 yuan × 100 = 1250 fen, and the order is made for the logged-in user.
        assertEquals(1250, orders.get(0).amount);
        assertEquals(userId, orders.get(0).tenantId);
        assertFalse(orders.get(0).paid);
        // The order is unpaid, so the balance stays at 0.
        assertEquals(0, billing.balance(userId));
    }

    @Test
    public void orderCarriesTheEnteredFen() throws Exception {
        jobs.logIn("13800000049", "secret123", "冯二");
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        RecyclerView rows = balance.findViewById(R.id.content_balance);
        JobServer.waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.recharge_balance).performClick();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, shadowOf(balance).getNextStartedActivity()).setup().visible().get();
        ((EditText) recharge.findViewById(R.id.value)).setText("0.53");
        ((RecyclerView) recharge.findViewById(R.id.payment_list_recharge)).getChildAt(0).performClick();
        recharge.findViewById(R.id.recharge).performClick();
        JobServer.letRun();
        for (Fragment fragment : recharge.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ThemeDialogFragment) {
                fragment.getView().findViewById(R.id.tv_bottom_positive).performClick();
            }
        }
        // The order is created in the background, so the test waits until the store holds it.
        JobServer.waitFor(() -> billing.orders().size() == 1);
        // 0.53f * 100 is 52.99999..., which a plain cast would cut to 52 fen.
        assertEquals(53, billing.orders().get(0).amount);
    }
}
