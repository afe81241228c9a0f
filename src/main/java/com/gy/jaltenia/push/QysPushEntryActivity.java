/*
 * Entry screen that Umeng opens when a push notification is tapped. It reads the message body and
 * records the click. It starts the app unless the login screen is on top, stores the push's id and
 * category with the current user id in PendingPushHolder for a later openPending, and closes
 * itself.
 */
package com.gy.jaltenia.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.login.LoginConvenientActivity;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.util.IntentFactory;
import com.jaltenia.library.utils.PrefUtils;
import com.umeng.message.UTrack;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class QysPushEntryActivity extends UmengNotifyClickActivity {

    /**
     * A no-argument Handler binds to the looper of the thread that built the activity, so
     * dealWithMessage runs there rather than directly inside onMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dealWithMessage((String) msg.obj);
        }
    };

    private void dealWithMessage(String msg) {
        String category = "";
        String id = "";
        try {
            UMessage uMessage = new UMessage(new JSONObject(msg));
            JSONObject exJsonObject = new JSONObject(uMessage.extra);
            if (exJsonObject.has("id")) {
                id = exJsonObject.optString("id");
            }
            if (exJsonObject.has("category")) {
                category = exJsonObject.optString("category");
            }
            UTrack.getInstance(this).trackMsgClick(uMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Stack<Activity> activityStack = ActivityStack.getInstance().getActivities();
        // The top of the stack is its last element. The launch intent is skipped only when the
        // login screen is already on top.
        if (activityStack.isEmpty() || !(activityStack.get(activityStack.size() - 1) instanceof LoginConvenientActivity)) {
            startActivity(IntentFactory.createLaunchIntent(this));
        }
        PendingPushHolder.store(id, category, PrefUtils.getUserId(this));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qys_push_entry);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Message msg = new Message();
        msg.obj = body;
        mHandler.sendMessage(msg);
    }
}
