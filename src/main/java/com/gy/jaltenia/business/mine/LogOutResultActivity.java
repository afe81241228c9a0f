/*
 * Shows a logout confirmation with the user's name and a five-second countdown, then closes every
 * activity except the main one and opens the login screen. A Timer thread posts one tick each
 * second, and the handler on the main looper decrements and displays the count. countdownSeconds
 * is shared by both threads and also serves as the stop signal once it is set to -1.
 */
package com.gy.jaltenia.business.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.jaltenia.library.utils.PrefUtils;
import com.gy.jaltenia.ui.view.IconFontView;

import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注销结果
 */
public class LogOutResultActivity extends BaseActivity {

    private IconFontView backButton;
    private TextView exitCompanyText;
    private TextView countdownText;
    /**
     * Volatile because the Timer thread reads it while the handler writes it; -1 means finished.
     */
    private volatile int countdownSeconds = 5;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Trace: the screen starts at 5s, the ticks show 4s, 3s, 2s, 1s, 0s, and the sixth
            // tick, at about six seconds, sets -1 before leaving, so any tick already queued does
            // nothing.
            if (countdownSeconds >= 0) {
                if (countdownSeconds == 0) {
                    countdownSeconds = -1;
                    finishAllExceptMain();
                } else {
                    countdownSeconds--;
                    countdownText.setText(countdownSeconds + "s");
                }
            }
            return false;
        }
    });

    /**
     * Skips MainActivity instances and finishes every other activity in the stack, then starts the
     * login intent and finishes this one as well.
     */
    private void finishAllExceptMain() {
        Stack<Activity> activities = ActivityStack.getInstance().getActivities();
        int size = activities.size();
        for (int i = 0; i < size; i++) {
            if (activities.get(i) instanceof MainActivity) continue;
            activities.get(i).finish();
        }
        startActivity(getLoginIntent());
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_logout_result;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initPresenters() {
        backButton = findViewById(R.id.back_employee_edit);
        exitCompanyText = findViewById(R.id.exit_company_text);
        countdownText = findViewById(R.id.time);

        exitCompanyText.setText(getString(R.string.logout_result_hint, PrefUtils.getUserName(LogOutResultActivity.this)));
        countdownText.setText(countdownSeconds + "s");

        // Ticks begin after 1 s and repeat every 1 s. Once the count reaches -1, this thread stops
        // posting.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.arg1 = countdownSeconds;
                if (countdownSeconds != -1) {
                    handler.sendMessage(message);
                }
            }
        }, 1000, 1000);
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
