/*
 * Lets the user switch push notifications on or off and keeps a stored preference in step with the
 * push service. The switch is first set from the stored flag. Each toggle then calls the push
 * agent's enable or disable. The flag is rewritten only in the success callback, so a failed call
 * leaves the stored value unchanged.
 */
package com.gy.jaltenia.ui.activity;

import android.widget.CompoundButton;
import android.widget.Switch;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.common.CommonActivity;
import com.jaltenia.library.utils.PrefUtils;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

public class NotificationSettingActivity extends CommonActivity {
    private Switch notificationSwitch;

    /**
     * Called by the switch's change listener with the new checked state. Any change, including one
     * made by code through setChecked once the listener is attached, reaches the push agent.
     */
    private void onSwitchChanged(CompoundButton button, boolean check) {
        if (check) {
            enableUmengPush();
        } else {
            disableUmengPush();
        }
    }

    private void disableUmengPush() {
        PushAgent.getInstance(this).disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                // Saving the flag only on success means the switch's starting position on the next
                // visit reflects what the push service last accepted.
                PrefUtils.setOpenUmengPush(false);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    private void enableUmengPush() {
        PushAgent.getInstance(this).enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                PrefUtils.setOpenUmengPush(true);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initPresenters() {
        notificationSwitch = findViewById(R.id.switch_notification);
    }

    @Override
    protected void initData() {
        // Restores the switch from the stored flag. This needs the view looked up in
        // initPresenters first, otherwise notificationSwitch is still null.
        notificationSwitch.setChecked(PrefUtils.isOpenUmengPush());
    }

    @Override
    protected void initEvent() {
        notificationSwitch.setOnCheckedChangeListener((button, on) -> {
            onSwitchChanged(button, on);
        });
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_notification_setting;
    }
}
