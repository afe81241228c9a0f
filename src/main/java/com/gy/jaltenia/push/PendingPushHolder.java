/*
 * Keeps only the latest push tap in static fields until openPending routes to its screen.
 * QysPushEntryActivity fills it with store, and each store replaces the one before. The saved user
 * id ties the push to whoever was signed in at the tap.
 */
package com.gy.jaltenia.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gy.jaltenia.util.IntentFactory;
import com.jaltenia.library.utils.PrefUtils;

/**
 * 用于存储推送的数据
 */

public class PendingPushHolder {

    private static String pushId;
    private static String category;
    private static String userId;

    public static void store(String pushId, String category, String userId) {
        PendingPushHolder.pushId = pushId;
        PendingPushHolder.category = category;
        PendingPushHolder.userId = userId;
    }

    public static void openPending(Context context) {
        // If the signed-in user changed since store, the push is dropped without opening anything.
        // TextUtils.equals counts two nulls as equal.
        if (!TextUtils.equals(userId, PrefUtils.getUserId(context))) {
            PendingPushHolder.pushId = null;
            PendingPushHolder.category = null;
            PendingPushHolder.userId = null;
            return;
        }
        Intent intent;
        if (TextUtils.equals(PendingPushHolder.category, "PHYSICAL")){
            intent = IntentFactory.createIntelligentSealIntent(context, pushId);
        } else if (TextUtils.equals(category, "CONTRACT")) {
            intent = IntentFactory.createContractDetailIntent(context, PendingPushHolder.pushId);
        } else {
            intent = IntentFactory.createMessageCenterIntent(context);
        }
        context.startActivity(intent);
        // Clearing here means the same push opens only once.
        PendingPushHolder.store(null, null, null);
    }
}
