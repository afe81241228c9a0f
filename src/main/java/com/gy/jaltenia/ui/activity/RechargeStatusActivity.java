/*
 * Shows the outcome of a recharge passed in by RechargeActivity and lets the user leave it. All
 * five extras are read once in initData, and the "status" extra chooses between the success layout
 * and the fail layout. Retry just finishes this screen. The fee-center buttons and the home arrow
 * on success call returnToBalance, which uses ActivityStack to replace any balance screens with a
 * fresh BalanceActivity and close the recharge screens.
 */
package com.gy.jaltenia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.frame.base.BaseActivity;

import java.util.Stack;

public class RechargeStatusActivity extends BaseActivity implements View.OnClickListener {
    private ImageView statusImage;

    private TextView titleView;

    private TextView infoView;

    private Button successButton;

    private LinearLayout failHolder;

    private Button retryButton;

    private Button feeCenterFailButton;

    private String payType;

    private String tenantId;

    private String tenantName;

    private String status;

    private String info;

    private Context context = this;


    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_recharge_status;
    }

    @Override
    protected void initPresenters() {
        statusImage = (ImageView) findViewById(R.id.image_status);
        titleView = (TextView) findViewById(R.id.title_status);
        infoView = (TextView) findViewById(R.id.info_status);
        successButton = (Button) findViewById(R.id.fee_center_success_status);
        failHolder = (LinearLayout) findViewById(R.id.fail_holder_status);
        retryButton = (Button) findViewById(R.id.again_fail_status);
        feeCenterFailButton = (Button) findViewById(R.id.fee_center_fail_status);
    }

    @Override
    protected void initData() {
        payType = getIntent().getStringExtra("type");
        tenantName = getIntent().getStringExtra("tenantName");
        tenantId = getIntent().getStringExtra("tenantId");
        status = getIntent().getStringExtra("status");
        info = getIntent().getStringExtra("info");
        // All five extras are required. If any is empty, the screen finishes and returns before
        // any view is filled.
        if (TextUtils.isEmpty(status) || TextUtils.isEmpty(info) || TextUtils.isEmpty(tenantId) ||
                TextUtils.isEmpty(tenantName)||TextUtils.isEmpty(payType)) {
            finish();
            return;
        }
        tag = "RechargeStatusActivity";
        // Only "FAIL" counts as failure. Any other status shows the success image, title and
        // button.
        if (status.equals("FAIL")) {
            statusImage.setImageResource(R.drawable.icon_pay_fail);
            titleView.setText(getString(R.string.recharge_status_fail));
            infoView.setText(info);
            successButton.setVisibility(View.GONE);
            failHolder.setVisibility(View.VISIBLE);
        } else {
            statusImage.setImageResource(R.drawable.icon_pay_success);
            titleView.setText(getString(R.string.recharge_status_success));
            infoView.setText(info);
            successButton.setVisibility(View.VISIBLE);
            failHolder.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        successButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        feeCenterFailButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both fee-center buttons lead back to the balance. Retry only finishes, which shows
            // RechargeActivity again because it was not finished when this screen opened.
            case R.id.fee_center_success_status:
                returnToBalance(true);
                break;
            case R.id.again_fail_status:
                finish();
                break;
            case R.id.fee_center_fail_status:
                returnToBalance(false);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes on failure and goes to the balance otherwise. True is returned
        // for every menu item.
        if (item != null && item.getItemId() == android.R.id.home) {
            if (status.equals("FAIL")) {
                finish();
            } else {
                returnToBalance(true);
            }
        }
        return true;
    }

    private void returnToBalance(boolean successSkip) {

        // First pass: each BalanceActivity found in ActivityStack is finished, so only the one
        // started below remains.
        Stack<Activity> activities = ActivityStack.getInstance().getActivities();
        int activityCount = activities.size();

        //关闭其他余额界面
        for (int i = 0; i < activityCount; ++i) {
            if (activities.get(i) instanceof BalanceActivity) {
                activities.get(i).finish();
            }
        }

        Intent it = new Intent(context, BalanceActivity.class);
        startActivity(it);


        // The stack is read again after startActivity. Every RechargeActivity and
        // RechargeStatusActivity in it is then finished, so Back from the new balance does not
        // reopen the recharge flow.
        Stack<Activity> activitiesAfterStart = ActivityStack.getInstance().getActivities();
        int countAfterStart = activitiesAfterStart.size();

        //关闭充值相关界面
        for (int i = 0; i < countAfterStart; ++i) {
            if (activitiesAfterStart.get(i) instanceof RechargeActivity) {
                activitiesAfterStart.get(i).finish();
            }

            if (activitiesAfterStart.get(i) instanceof RechargeStatusActivity) {
                activitiesAfterStart.get(i).finish();
            }
        }
    }

}
