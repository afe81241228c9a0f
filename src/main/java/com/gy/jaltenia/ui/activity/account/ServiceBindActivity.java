/*
 * Keeps a VerifyCodeService running, and binds to it while the activity is in front, so that two
 * countdowns live in the service instead of the activity and report back through abstract hooks.
 * onCreate starts the service, onResume binds to it, and onPause clears its listeners and unbinds.
 * On each connection the subclass is told of any countdown already at 60, and tick listeners are
 * attached.
 */
package com.gy.jaltenia.ui.activity.account;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.service.VerifyCodeService;

public abstract class ServiceBindActivity extends BaseActivity {

    private Intent startIntent;
    private boolean serviceBound;
    private VerifyCodeService verifyService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startIntent = new Intent(this, VerifyCodeService.class);
        // Starting the service, rather than only binding to it, keeps it alive between the unbind
        // in onPause and the next bind.
        startService(startIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (verifyService != null) {
            // Listeners are dropped before unbinding so the service stops calling into an activity
            // that is no longer in front.
            verifyService.clearListeners();
        }
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        verifyService = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent serviceIntent = new Intent(this, VerifyCodeService.class);
        // Flag 0 means no auto-create, so this binding connects only to the service already
        // started in onCreate.
        bindService(serviceIntent, serviceConnection, 0);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VerifyCodeService.VerifyCodeBinder binder = (VerifyCodeService.VerifyCodeBinder) service;
            verifyService = binder.getService();
            // 倒计时处于60时回调结束
            if (verifyService.getFirstCountdown() == 60) {
                onFirstCountdownEnd();
            }
            if (verifyService.getSecondCountdown() == 60) {
                onSecondCountdownEnd();
            }
            // 添加倒计时监控事件
            verifyService.setFirstListener(new VerifyCodeService.CountdownListener() {
                @Override
                public void onTick(int seconds) {
                    onFirstCountdownTick(seconds);
                }
            });
            verifyService.setSecondListener(new VerifyCodeService.CountdownListener() {
                @Override
                public void onTick(int seconds) {
                    onSecondCountdownTick(seconds);
                }
            });
            // Set last, so onPause unbinds only a connection that actually completed.
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    /**
     * Starts the service's countdown; nothing happens before the service is bound.
     */
    protected void startFirstCountdown() {
        if (verifyService != null) {
            verifyService.startFirstCountdown();
        }
    }

    /**
     * Works like startFirstCountdown for the second counter: a call made before the connection
     * completes, or after onPause, is silently ignored.
     */
    protected void startSecondCountdown() {
        if (verifyService != null) {
            verifyService.startSecondCountdown();
        }
    }

    protected abstract void onFirstCountdownTick(int seconds);

    protected abstract void onSecondCountdownTick(int seconds);

    protected abstract void onFirstCountdownEnd();

    protected abstract void onSecondCountdownEnd();

}
