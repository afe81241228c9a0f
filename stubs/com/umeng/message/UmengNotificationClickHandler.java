// Stand-in for the Umeng push SDK's UmengNotificationClickHandler (com.umeng.message): the callbacks
// for a tapped push notification; the SDK's own click actions are not here.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage message) {
    }

    public void handleMessage(Context context, UMessage message) {
    }

    public void launchApp(Context context, UMessage message) {
    }

    public void openActivity(Context context, UMessage message) {
    }

    public void openUrl(Context context, UMessage message) {
    }
}
