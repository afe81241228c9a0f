// Stand-in for the Umeng push SDK's PushAgent (com.umeng.message). No push host is reachable here:
// enabling or disabling push answers failure, and no message ever arrives for the handlers.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public void enable(IUmengCallback callback) {
        if (callback != null) {
            callback.onFailure("-1", "no push service");
        }
    }

    public void disable(IUmengCallback callback) {
        if (callback != null) {
            callback.onFailure("-1", "no push service");
        }
    }
}
