/*
 * Shows a three-row check before account cancellation: one request fetches the registration result
 * and the counts of open company and commission items, then a one-second timer reveals the rows
 * one by one. The Timer thread only posts messages; the handler runs updateStatusViews on the
 * activity's looper and then advances step, which selects how many rows are finished. After the
 * last row, a summary tip is shown. The next button, which leads to SMS verification, appears only
 * when every check passed, while the apply links instead return a result to the caller naming the
 * blocking row.
 */
package com.gy.jaltenia.business.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.ui.view.CircleProgress;
import com.jaltenia.library.utils.PrefUtils;
import com.gy.jaltenia.ui.view.IconFontView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销账户检测中
 */
public class LogOutAccountDetectionActivity extends BaseActivity {
    private TextView accountStatusText;
    private TextView companyStatusText;
    private TextView companyApplyText;
    private TextView commissionStatusText;
    private TextView commissionApplyText;
    private Button nextButton;
    private CircleProgress accountProgress;
    private CircleProgress companyProgress;
    private CircleProgress commissionProgress;
    private RelativeLayout accountDot;
    private RelativeLayout companyDot;
    private RelativeLayout commissionDot;
    private IconFontView backButton;
    private RelativeLayout accountTipLayout;
    private RelativeLayout accountTipCheck;
    private IconFontView logoutTipText;
    /**
     * Index of the next tick to render: 0 starts the account row, 1 finishes it and starts the
     * company row, 2 finishes company and starts commission, 3 finishes all rows; later values
     * match no branch, so extra ticks change nothing.
     */
    private int step = 0;

    private UserApi accountApi;
    private Timer statusTimer;
    /**
     * Filled from the response before the timer starts, so every tick reads final values;
     * registerSuccess comes from the "time" flag, the two counts from activityNum and companyNum.
     */
    private boolean registerSuccess;
    private int activityNum;
    private int companyNum;

    /**
     * Created on the thread that constructs the activity, so view updates run on that looper
     * instead of on the Timer thread, which must not touch views. Rendering uses the current step
     * before it is incremented, so the first tick draws step 0.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            updateStatusViews();
            step++;
            return false;
        }
    });

    /**
     * Each branch redraws every row finished so far, not only the newest, so a row's final state
     * does not depend on earlier ticks. Example: registerSuccess true, companyNum 0, activityNum 3
     * at step 3 gives green account and company dots, a red commission dot with text formatted
     * from "3", its apply link visible, and the failed tip with the next button hidden.
     */
    private void updateStatusViews() {
        if (step == 0) {
            accountStatusText.setText(getString(R.string.logout_account_register));
            accountProgress.setVisibility(View.VISIBLE);
            accountDot.setVisibility(View.GONE);
            // A row's text takes the primary colour when its check starts.
            accountStatusText.setTextColor(getResources().getColor(com.jaltenia.network.R.color.text_primary));
        } else if (step == 1) {
            if (registerSuccess) {
                accountStatusText.setText(getString(R.string.logout_account_register_success));
                accountProgress.setVisibility(View.GONE);
                accountDot.setVisibility(View.VISIBLE);
                accountDot.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_green));
            } else {
                accountStatusText.setText(getString(R.string.logout_account_register_error));
                accountProgress.setVisibility(View.GONE);
                accountDot.setVisibility(View.VISIBLE);
                accountDot.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_red));
            }

            companyStatusText.setText(getString(R.string.logout_company));
            companyProgress.setVisibility(View.VISIBLE);
            companyDot.setVisibility(View.GONE);
            companyStatusText.setTextColor(getResources().getColor(com.jaltenia.network.R.color.text_primary));
        } else if (step == 2) {
            if (registerSuccess) {
                accountStatusText.setText(getString(R.string.logout_account_register_success));
                accountProgress.setVisibility(View.GONE);
                accountDot.setVisibility(View.VISIBLE);
                accountDot.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_green));
            } else {
                accountStatusText.setText(getString(R.string.logout_account_register_error));
                accountProgress.setVisibility(View.GONE);
                accountDot.setVisibility(View.VISIBLE);
                accountDot.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_red));
            }

            if (companyNum == 0) {
                companyStatusText.setText(getString(R.string.logout_company_success));
                companyProgress.setVisibility(View.GONE);
                companyDot.setVisibility(View.VISIBLE);
                companyDot.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_green));
                companyApplyText.setVisibility(View.GONE);
            } else {
                // The count is passed as a string format argument, e.g. 2 becomes "2".
                companyStatusText.setText(getString(R.string.logout_company_error, companyNum + ""));
                companyProgress.setVisibility(View.GONE);
                companyDot.setVisibility(View.VISIBLE);
                companyDot.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_red));
                // The apply link shows only when items remain, so the caller is only asked to act
                // for a blocked row.
                companyApplyText.setVisibility(View.VISIBLE);
            }

            commissionStatusText.setText(getString(R.string.logout_commission));
            commissionProgress.setVisibility(View.VISIBLE);
            commissionDot.setVisibility(View.GONE);
            commissionStatusText.setTextColor(getResources().getColor(com.jaltenia.network.R.color.text_primary));
        } else if (step == 3) {
            if (registerSuccess) {
                accountStatusText.setText(getString(R.string.logout_account_register_success));
                accountProgress.setVisibility(View.GONE);
                accountDot.setVisibility(View.VISIBLE);
                accountDot.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_green));
            } else {
                accountStatusText.setText(getString(R.string.logout_account_register_error));
                accountProgress.setVisibility(View.GONE);
                accountDot.setVisibility(View.VISIBLE);
                accountDot.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_red));
            }

            if (activityNum == 0) {
                commissionStatusText.setText(getString(R.string.logout_commission_success));
                commissionProgress.setVisibility(View.GONE);
                commissionDot.setVisibility(View.VISIBLE);
                commissionApplyText.setVisibility(View.GONE);
                commissionDot.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_green));
            } else {
                commissionStatusText.setText(getString(R.string.logout_commission_error, activityNum + ""));
                commissionProgress.setVisibility(View.GONE);
                commissionDot.setVisibility(View.VISIBLE);
                commissionDot.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_red));
                commissionApplyText.setVisibility(View.VISIBLE);
            }

            if (companyNum == 0) {
                companyStatusText.setText(getString(R.string.logout_company_success));
                companyProgress.setVisibility(View.GONE);
                companyDot.setVisibility(View.VISIBLE);
                companyDot.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_green));
                companyApplyText.setVisibility(View.GONE);
            } else {
                companyStatusText.setText(getString(R.string.logout_company_error, companyNum + ""));
                companyProgress.setVisibility(View.GONE);
                companyDot.setVisibility(View.VISIBLE);
                companyDot.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_red));
                companyApplyText.setVisibility(View.VISIBLE);
            }

            // Runs once, on the final step, with the values read from the response.
            showResultTip(activityNum, registerSuccess, companyNum);
            // Stops the timer and drops tick messages still queued, so no further ticks arrive.
            if (statusTimer != null) {
                statusTimer.cancel();
            }
            handler.removeMessages(0);
        }
    }

    /**
     * Only code 0 with a result object starts the timer; a failure callback, another code, or a
     * missing or mistyped key (a JSONException from getInt or getBoolean) leaves the rows in their
     * reset state with no ticks.
     */
    private void loadLogoutStatus() {
        accountApi.checkUserLogout(BaseActivity.tag, new ResultCallback() {
            @Override
            public void onSuccess(Object object, String apiVersion) {
                JSONObject response = (JSONObject) object;
                try {
                    if (response.getInt("code") == 0) {
                        JSONObject result = response.getJSONObject("result");
                        if (result != null) {
                            activityNum = result.getInt("activityNum");
                            registerSuccess = result.getBoolean("time");
                            companyNum = result.getInt("companyNum");
                            scheduleStatusRefresh(activityNum, registerSuccess, companyNum);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
    }

    /**
     * Hides every spinner and dot and shows each row's initial label, so nothing looks in progress
     * until the first tick.
     */
    private void resetStatusViews() {
        accountStatusText.setText(getString(R.string.logout_account_register));
        companyStatusText.setText(getString(R.string.logout_company));
        commissionStatusText.setText(getString(R.string.logout_commission));
        accountProgress.setVisibility(View.GONE);
        companyProgress.setVisibility(View.GONE);
        commissionProgress.setVisibility(View.GONE);
        accountDot.setVisibility(View.GONE);
        companyDot.setVisibility(View.GONE);
        commissionDot.setVisibility(View.GONE);
    }

    /**
     * Success needs all three: registration passed and both counts zero; any single failure gives
     * the orange failed tip. Both tips show the stored login name through ResUtils.maskContact.
     */
    private void showResultTip(int activityNum, boolean registerSuccess, int companyNum) {
        accountTipCheck.setVisibility(View.GONE);
        if (activityNum == 0 && companyNum == 0 && registerSuccess) {
            accountTipLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_conner_logout_success));
            logoutTipText.setTextColor(getResources().getColor(com.jaltenia.library.R.color.theme_green));
            String phone = PrefUtils.getLoginUserName(this);
            logoutTipText.setText(getString(R.string.logout_tip_success, ResUtils.maskContact(phone)));
            // The next button is the only way forward from this screen, so it appears only on full
            // success.
            nextButton.setVisibility(View.VISIBLE);
        } else {
            accountTipLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_conner_logout_failed));
            logoutTipText.setTextColor(getResources().getColor(com.jaltenia.library.R.color.theme_orange));
            String phone = PrefUtils.getLoginUserName(this);
            logoutTipText.setText(getString(R.string.logout_tip_failed, ResUtils.maskContact(phone)));
            nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the SMS captcha screen without finishing this one, passing the stored login name and
     * type 4.
     */
    private void onNextClick(View view) {
        String phone = PrefUtils.getLoginUserName(this);
        Intent intent = new Intent(this, LogOutSmsCaptchaEnterActivity.class);
        intent.putExtra("INTENT_EXTRA", phone);
        intent.putExtra("INTENT_EXTRA_TYPE", 4);
        startActivity(intent);
    }

    /**
     * The first tick fires after 1 s, then one every 1 s, so the four steps take about four
     * seconds; the timer is cancelled at step 3 or in onDestroy. Each tick posts a Message with
     * what 0, the code both cancel paths remove from the queue.
     */
    private void scheduleStatusRefresh(final int aNum, final boolean register, final int cNum) {
        statusTimer = new Timer();
        statusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            }
        }, 1000, 1000);
    }

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_logout_account_detection;
    }

    @Override
    protected void initViews() {
        // The request starts as soon as the API exists; its results arrive through the callback in
        // loadLogoutStatus.
        accountApi = new UserApi(MyApp.getAppContext());
        loadLogoutStatus();
    }

    @Override
    protected void initPresenters() {
        backButton = findViewById(R.id.back_employee_edit);
        accountTipLayout = findViewById(R.id.account_tip_rr);
        logoutTipText = findViewById(R.id.logout_tip);

        accountStatusText = findViewById(R.id.account_status_text);
        companyStatusText = findViewById(R.id.company_status_text);

        companyApplyText = findViewById(R.id.company_apply_text);
        commissionStatusText = findViewById(R.id.commission_status_text);
        commissionApplyText = findViewById(R.id.commission_apply_text);

        accountProgress = findViewById(R.id.account_status_circleprogress);
        companyProgress = findViewById(R.id.company_status_circleprogress);
        commissionProgress = findViewById(R.id.commission_status_circleprogress);

        accountDot = findViewById(R.id.account_status_dot);
        companyDot = findViewById(R.id.company_status_dot);
        commissionDot = findViewById(R.id.commission_status_dot);

        SimpleDraweeView mSimpleDraweeView = findViewById(R.id.simpledrawee);

        accountTipCheck = findViewById(R.id.account_tip_check);

        nextButton = findViewById(R.id.next_btn);
        nextButton.setOnClickListener(v -> onNextClick(v));

        // Builds a res-scheme URI whose path is the raw resource id, so Fresco loads the bundled
        // animation, which plays automatically once attached.
        Uri uri = new Uri.Builder()
                .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                .path(String.valueOf(R.raw.check_account))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        mSimpleDraweeView.setController(controller);
        // Reset runs only after all views are looked up, since it touches every row.
        resetStatusViews();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Returns RESULT_OK with a boolean extra naming the company row and closes, so the caller
        // can tell which row the user chose to resolve.
        companyApplyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_EXTRA_COMPANY", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        commissionApplyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_EXTRA_COMMISSION", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and dropping queued ticks keeps updateStatusViews from running
        // after the activity is destroyed.
        if (statusTimer != null) {
            statusTimer.cancel();
        }
        handler.removeMessages(0);
        super.onDestroy();
    }
}
