/*
 * Each call ensures the high-importance channel exists on Android O and later, wraps a
 * message-center intent in a pending intent keyed by the notification id, then posts the built
 * notification through the caller's manager.
 */
package com.gy.jaltenia.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.activity.MessageCenterActivity;

/**
 * Posts a custom push message (ui.receive.MessageReceiver) as a notification that opens the
 * message center. The message key gives the notification id, so a repeated key replaces it; the
 * category is not used.
 */
public class NotificationUtil {

    /**
     * The channel is created and the builder posts under this same id; on Android O and later a
     * notification on a channel that doesn't exist is not shown.
     */
    private static final String CHANNEL_ID = "CHANNEL_ID_QYS";

    public static void showNotification(Context context, NotificationManager notificationManager,
                                        String key, String title, String message, String category) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Recreating an existing channel with the same values does nothing, so calling this on
            // every notification is harmless.
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "契约锁通知", NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent(context, MessageCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This id is also the pending intent's request code, so each key keeps its own pending
        // intent, which FLAG_UPDATE_CURRENT refreshes when the key repeats.
        int notificationId = NotificationHelper.checksumId(key);
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.vector_logo)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        notificationManager.notify(notificationId, builder.build());
    }
}
