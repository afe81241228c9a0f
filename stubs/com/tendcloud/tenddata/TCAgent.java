// Stand-in for the TalkingData SDK's TCAgent (com.tendcloud.tenddata): no analytics host is reachable
// here, so events are only logged. init keeps the application context that d_2.c hands out.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {

    private static final String TAG = "TCAgent";

    public static void init(Context context) {
        d_2.c = context.getApplicationContext();
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, null);
    }

    public static void onEvent(Context context, String eventId, String label, Map params) {
        Log.d(TAG, eventId + " " + label + " " + params);
    }
}
