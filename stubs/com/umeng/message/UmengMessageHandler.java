// Stand-in for the Umeng push SDK's UmengMessageHandler (com.umeng.message): the callbacks for an
// arriving push. Without the SDK there is no default notification or click intent of its own.
package com.umeng.message;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage message) {
    }

    public Notification getNotification(Context context, UMessage message) {
        return null;
    }

    public PendingIntent getClickPendingIntent(Context context, UMessage message) {
        return null;
    }
}
