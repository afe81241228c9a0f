/*
 * Handles a notification-click broadcast with action "qyspush": it rebuilds the push message from
 * JSON, reports the click, and reads an optional id and category from the message extras. When
 * MainActivity is anywhere in ActivityStack, the category picks the target screen directly.
 * Otherwise the app is launched, unless LoginConvenientActivity is the last stacked activity, and
 * the id, category and stored user id are handed to PendingPushHolder for later.
 */
package com.gy.jaltenia.ui.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gy.jaltenia.business.login.LoginConvenientActivity;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.push.PendingPushHolder;
import com.gy.jaltenia.util.GsonHelper;
import com.gy.jaltenia.util.IntentFactory;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.jaltenia.library.utils.PrefUtils;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.Stack;

import org.json.JSONObject;

public class QysPushBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both stay empty when the extras lack the key or fail to parse, which routes the click to
        // the message center below.
        String id = "";
        String category = "";
        // Any other action is ignored.
        if (TextUtils.equals(intent.getAction(), "qyspush")) {
            String data = intent.getStringExtra("INTENT_EXTRA");
            UMessage msg = GsonHelper.fromJson(data, UMessage.class);
            UTrack.getInstance(context).trackMsgClick(msg);
            try {
                JSONObject extras = new JSONObject(msg.extra);
                if(extras.has("id")) {
                    id = extras.optString("id");
                }
                if(extras.has("category")) {
                    category = extras.optString("category");
                }
            } catch (Exception e) {
                // A parse failure is only logged; routing goes on with whatever was read before
                // the exception.
                LogUtils2.logErrorThrowable("getNotification", "Unexpected: extras is not a valid json", e);
            }
            Intent nextIntent = null;

            boolean mainExists = false;
            // MainActivity counts as open if any entry in the stack is one, not only the last
            // entry.
            for (Activity activity : ActivityStack.getInstance().getActivities()) {
                if (activity instanceof MainActivity) {
                    mainExists = true;
                    break;
                }
            }

            if (mainExists) {
                // Example: extras {"id":"42","category":"CONTRACT"} open contract detail 42; an
                // unknown or empty category falls back to the message center.
                if (TextUtils.equals(category, "PHYSICAL")) {
                    nextIntent = IntentFactory.createIntelligentSealIntent(context, id);
                } else if (TextUtils.equals(category, "CONTRACT")) {
                    nextIntent = IntentFactory.createContractDetailIntent(context, id);
                } else {
                    nextIntent = IntentFactory.createMessageCenterIntent(context);
                }
            } else {
                // Main screen not open: start the app unless the login screen is on top, and keep the push
                Stack<Activity> activities = ActivityStack.getInstance().getActivities();
                if (activities.isEmpty() || !(activities.get(activities.size() - 1) instanceof LoginConvenientActivity)) {
                    nextIntent = IntentFactory.createLaunchIntent(context);
                }
                // Stored even when no launch intent is built, so the push is kept while the login
                // screen is showing.
                PendingPushHolder.store(id, category, PrefUtils.getUserId(context));
            }

            if (nextIntent != null) {
                try {
                    // A receiver's context is not an Activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(nextIntent);
                } catch (Exception e) {
                    //ignore
                }
            }
        }

    }
}
