/*
 * Posts push notifications whose tap sends a broadcast that carries the message as JSON, and can
 * clear all notifications. showPushNotification creates a high-importance channel on Android 8.0
 * and later, builds the notification, and derives its id from the uuid through checksumId. It then
 * attaches the broadcast PendingIntent, and configureAlert adds lights, sound and vibration and
 * posts it. The icon badge is set only after posting. The NotificationManager is cached in a
 * static field on first use.
 */
package com.gy.jaltenia.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.tot.badges.IconBadgeNumManager;
import com.umeng.message.entity.UMessage;

import java.util.zip.Adler32;

/**
 * 通知栏工具类，用于处理通知显示
 */
public class NotificationHelper {

	/**
	 * getNotificationManager fills this lazily and reuses it afterwards; cancelAllNotifications
	 * looks up its own manager instead.
	 */
	private static NotificationManager notificationManager = null;

	public static int checksumId(String suid){
		// A null or empty uuid gives id 0, so all such pushes share one notification slot and
		// replace each other.
		if (TextUtils.isEmpty(suid)){
			return 0;
		}

		Adler32 adler = new Adler32();
		adler.update(suid.getBytes());
		// Adler32 returns an unsigned 32-bit value in a long, and the int cast turns values at or
		// above 2^31 negative. For example, 0xFFFFFFFF becomes -1, and Math.abs then gives 1.
		int adlerId = (int) adler.getValue();

		if (adlerId < 0) {
			adlerId = Math.abs(adlerId);
		}
		if (adlerId < 0) {
			adlerId = Math.abs(adlerId);
		}
		return adlerId;
	}
	
	private static NotificationManager getNotificationManager(Context context) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}

	public static void showPushNotification(Context context, UMessage message, String uuid, String title, String content, String ticker) {
		NotificationManager notificationManager = getNotificationManager(context);

		String CHANNEL_ID_QYS = "CHANNEL_ID_QYS";

		// The vector logo is used as the small icon from Lollipop on; older versions get the
		// launcher bitmap.
		int smallIcon = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? R.mipmap.ic_launcher : R.drawable.vector_logo;

		// 判断是否是8.0Android.O,是的话需要设置渠道
		String CHANNEL_ID_3 = null;
		// Below O the channel id stays null, which NotificationCompat ignores on those versions.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CHANNEL_ID_3 = CHANNEL_ID_QYS;
			//为了适配8.0及以上，设置渠道
			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_3, "契约锁通知", NotificationManager.IMPORTANCE_HIGH);
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.RED);
			notificationChannel.setShowBadge(true);
			notificationChannel.enableVibration(true);
			// This runs on every push. Re-creating an existing channel id keeps the settings the
			// user already has.
			notificationManager.createNotificationChannel(notificationChannel);
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID_3)
				.setSmallIcon(smallIcon)
				.setContentTitle(title)
				.setContentText(content)
				.setTicker(content);
		Notification notification = builder.build();

		int notificationId = checksumId(uuid);
		// 创建intent
		Intent intent = new Intent();
		intent.setAction("qyspush");
		// The explicit component and package restrict delivery to the app's own receiver, with the
		// action "qyspush".
		intent.setComponent(new ComponentName(context.getPackageName(), "com.gy.jaltenia.ui.broadcast.QysPushBroadCast"));
		intent.setPackage(context.getPackageName());
		intent.putExtra("INTENT_EXTRA", GsonHelper.toJson(message));
		// The notification id is the request code, so each push keeps its own PendingIntent. A repeat
		// of the same uuid overwrites its extra with the newest message.
		notification.contentIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);  // TO BroadCast
		
		// The notification is posted inside configureAlert, so the alert fields must be set before
		// that call.
		configureAlert(context, notificationManager, notification, notificationId);

		// Badge failures are caught and printed so they cannot undo the posted notification; the
		// badge count is always 1.
		try {
			IconBadgeNumManager numManager = new IconBadgeNumManager();
			numManager.setIconBadgeNum(MyApp.getInstance(), notification, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public static void cancelAllNotifications(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
	
	private static void configureAlert(Context context, NotificationManager notificationManager, Notification notification, int notificationId) {

		// These LED and default fields act only below O; from O on, the channel's light and
		// vibration settings apply instead.
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		
		// AUTO_CANCEL removes the notification when it is tapped. The defaults assignment replaces
		// any earlier defaults rather than combining with them.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults =  Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
		
		notificationManager.notify(notificationId, notification);
	}
	
}
