/*
 * Handles Umeng push arrivals. Both the arrival callback and the custom-message callback log the
 * whole message, read id and category from its extra JSON, and pass them with title and text to
 * NotificationHelper to post a notification. getNotification still returns the library's default
 * notification, and click intents are left to the library.
 */
package com.gy.jaltenia.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.NotificationHelper;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class PushMessageHandler extends UmengMessageHandler {

    /**
     * A key that is absent stays an empty string. If extra can't be parsed, the error is logged
     * and the notification is still shown with both values empty.
     */
    private void handleExtras(Context context, UMessage uMessage) {
        String category = "";
        String id = "";
        try {
            JSONObject extrasJson = new JSONObject(uMessage.extra);
            if (extrasJson.has("id")) {
                id = extrasJson.optString("id");
            }
            if (extrasJson.has("category")) {
                category = extrasJson.optString("category");
            }
        } catch (Exception e) {
            LogUtils2.logErrorThrowable("getNotification", "Unexpected: extras is not a valid json", e);
        }
        NotificationHelper.showPushNotification(context, uMessage, id, uMessage.title, uMessage.text, category);
    }

    /**
     * Builds a log-only dump of the message fields, one per line, with no newline after the last.
     */
    private String describeMessage(UMessage uMessage) {
        StringBuilder builder = new StringBuilder();
        builder.append("title : ").append(uMessage.title).append("\n");
        builder.append("msg_id : ").append(uMessage.msg_id).append("\n");
        builder.append("activity : ").append(uMessage.activity).append("\n");
        builder.append("custom : ").append(uMessage.custom).append("\n");
        builder.append("ticker : ").append(uMessage.ticker).append("\n");
        builder.append("extra : ").append(uMessage.extra).append("\n");
        builder.append("display_type : ").append(uMessage.display_type).append("\n");
        builder.append("text : ").append(uMessage.text).append("\n");
        builder.append("url : ").append(uMessage.url);
        return builder.toString();
    }

    /**
     * 自定义消息的回调方法
     * */
    @Override
    public void dealWithCustomMessage(final Context context, final UMessage msg) {
        LogUtils2.logInfo("dealWithCustomMessage : " + describeMessage(msg));
        // Custom messages take the same notification path as ordinary arrivals.
        handleExtras(context, msg);
    }

    @Override
    public PendingIntent getClickPendingIntent(Context context, UMessage uMessage) {
        return super.getClickPendingIntent(context, uMessage);
    }

    /**
     * 消息到达的回调方法
     *
     */
    @Override
    public Notification getNotification(Context context, UMessage msg) {
        LogUtils2.logInfo("getNotification : " + describeMessage(msg));
        // Our own notification is posted before super builds the default one.
        handleExtras(context, msg);
        return super.getNotification(context, msg);
    }
}
