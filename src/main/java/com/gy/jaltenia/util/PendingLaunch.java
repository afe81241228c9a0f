/*
 * Holds an Intent and a string in static fields for later use. launchPending starts the held
 * Intent from the given activity and clears it ten seconds later with an RxJava timer.
 */
package com.gy.jaltenia.util;

import android.content.Intent;

import com.gy.jaltenia.frame.base.BaseActivity;

import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

public class PendingLaunch {
	private static String pendingString;
	private static Intent pendingIntent; // 待启动的Intent
	
	public static void launchPending(final BaseActivity activity) {
		if (pendingIntent != null) {
			// Calling this again within those ten seconds starts the same Intent again. An Intent
			// set during that window is still cleared by the earlier timer.
			activity.startActivity(pendingIntent);
			// 启动10秒后清除待启动的Intent
			Observable.timer(10000L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
				@Override
				public void accept(Long aLong) throws Exception {
					pendingIntent = null;
				}
			});
		}
	}
	
	public static String getPendingString() {
		return pendingString;
	}
	
	public static void setPendingString(String param) {
		pendingString = param;
	}
	
	public static void setPendingIntent(Intent intent) {
		pendingIntent = intent;
	}
}
