/*
 * Handles JPush broadcasts by action: the registration ID is saved to preferences, custom messages
 * become local notifications via NotificationUtil, a tapped notification opens the message center,
 * and any other action is only logged. The NotificationManager is fetched on the first broadcast
 * and kept in a field for later calls on the same receiver instance.
 */
package com.gy.jaltenia.ui.receive;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.gy.jaltenia.ui.activity.MessageCenterActivity;
import com.jaltenia.library.utils.LogUtils;
import com.gy.jaltenia.util.NotificationUtil;
import com.jaltenia.library.utils.PrefUtils;

import org.json.JSONObject;

/**
 * 描述：极光接收程序
 */

/**
 * 接收自定义消息,通知,点击事件等及相关操作的BroadcastReceiver,接收功能依赖于Receiver
 */
public class MessageReceiver extends BroadcastReceiver {
    private String tag = MessageReceiver.class.getName();

    /**
     * Null until the first onReceive, which fills it before anything can use it.
     */
    private NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (notificationManager == null)
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle bundle = intent.getExtras();

        // Calling equals on the constant keeps a null action from throwing; such an intent falls
        // through to the log branch.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = JPushInterface.getRegistrationID(context);
            //在这里拿到极光ID
            PrefUtils.putString(context, "REGISTRATION_ID", regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // A message without extras is dropped silently.
            if (null != bundle)
                handlePushMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            System.out.println("收到了通知");

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            System.out.println("用户点击打开了通知");
            Intent messageCenterIntent = new Intent(context, MessageCenterActivity.class);
            // NEW_TASK is required because the activity is started from a receiver context, not
            // from an activity.
            messageCenterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(messageCenterIntent);
        } else {
            LogUtils.d(tag, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Reads title, message and the JSON extra; key and category stay empty when absent, and an
     * unparsable or null extra also leaves both empty, yet the notification is still shown.
     */
    private void handlePushMessage(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        LogUtils.d("push", "title:" + title + "\nmessage:" + message + "\nextra:" + extra);

        String category = "";
        String key = "";
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(extra);
            if (jsonObject.has("key"))
                key = jsonObject.optString("key");
            if (jsonObject.has("category"))
                category = jsonObject.optString("category");
        } catch (Exception e) {
            LogUtils.e(tag, "Unexpected: extras is not a valid json", e);
            category = "";
        }
        NotificationUtil.showNotification(context, notificationManager, key, title, message, category);
    }
}
