/*
 * A bound service that runs four independent 60-second countdowns. Each has its own counter,
 * single-thread scheduled executor, task and listener. A counter value of 60 means idle, and start
 * only begins a countdown from that value. The task decrements its counter once a second on the
 * executor thread and posts a message. The handler, on the thread that created the service,
 * reports the counter to the listener. When the counter reaches 0, the handler shuts the executor
 * down and resets the counter to 60, so the countdown can be started again. The stop methods
 * cancel a countdown early in the same way. The counters are set up in onCreate.
 */
package com.gy.jaltenia.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VerifyCodeService extends Service {
    private final String TAG = "VerifyCodeService";

    /**
     * 60 means idle, 1 to 59 means running, and 0 is seen only briefly, before the handler resets
     * it to 60.
     */
    private int secondCountdown;
    private int firstCountdown;
    private int thirdCountdown;
    private int fourthCountdown;
    private ScheduledExecutorService secondExecutor;
    private ScheduledExecutorService firstExecutor;
    private ScheduledExecutorService thirdExecutor;
    private ScheduledExecutorService fourthExecutor;
    private CountdownListener secondListener;
    private CountdownListener firstListener;
    private CountdownListener thirdListener;
    private CountdownListener fourthListener;
    /**
     * Created in onCreate and returned from onBind. Clients reach the service through getService.
     */
    public VerifyCodeBinder binder;

    /**
     * Returns the live value: 60 when idle, otherwise the seconds left at the last tick.
     */
    public int getSecondCountdown() {
        return secondCountdown;
    }

    public VerifyCodeService() {
    }

    /**
     * Distinct what codes that route each tick message to its countdown's branch in the handler.
     */
    private final int msgFirstTick = 100;
    private final int msgSecondTick = 101;
    private final int msgThirdTick = 102;
    private final int msgFourthTick = 103;

    public void setThirdListener(CountdownListener thirdListener) {
        this.thirdListener = thirdListener;
    }

    public void setFourthListener(CountdownListener fourthListener) {
        this.fourthListener = fourthListener;
    }

    public interface CountdownListener {
        void onTick(int seconds);
    }

    public void setFirstListener(CountdownListener firstListener) {
        this.firstListener = firstListener;
    }

    public void setSecondListener(CountdownListener secondListener) {
        this.secondListener = secondListener;
    }

    /**
     * Runs on the executor thread. Only the message carries the tick; the handler reads the field
     * when it runs, so the listener sees the value at handling time.
     */
    private Runnable firstTask = new Runnable() {
        @Override
        public void run() {
            firstCountdown--;
            handler.sendEmptyMessage(msgFirstTick);
        }
    };

    private Runnable secondTask = new Runnable() {
        @Override
        public void run() {
            secondCountdown--;
            handler.sendEmptyMessage(msgSecondTick);
        }
    };
    private Runnable thirdTask = new Runnable() {
        @Override
        public void run() {
            thirdCountdown--;
            handler.sendEmptyMessage(msgThirdTick);
        }
    };
    private Runnable fourthTask = new Runnable() {
        @Override
        public void run() {
            fourthCountdown--;
            handler.sendEmptyMessage(msgFourthTick);
        }
    };

    /**
     * The guard on 60 turns repeated calls into no-ops while a countdown is running. Example:
     * after 1 s the counter is 59, and after 60 s it reaches 0 and is reset to 60.
     */
    public void startThirdCountdown() {
        if (thirdCountdown == 60) {
            thirdExecutor = Executors.newSingleThreadScheduledExecutor();
            // With a fixed delay, each run starts 1 s after the previous one finishes, so ticks
            // never overlap on the single thread.
            thirdExecutor.scheduleWithFixedDelay(thirdTask, 1, 1, TimeUnit.SECONDS);
        }
    }

    public void startFourthCountdown() {
        if (fourthCountdown == 60) {
            fourthExecutor = Executors.newSingleThreadScheduledExecutor();
            fourthExecutor.scheduleWithFixedDelay(fourthTask, 1, 1, TimeUnit.SECONDS);
        }
    }

    public void startSecondCountdown() {
        if (secondCountdown == 60) {
            secondExecutor = Executors.newSingleThreadScheduledExecutor();
            secondExecutor.scheduleWithFixedDelay(secondTask, 1, 1, TimeUnit.SECONDS);
        }
    }

    public void startFirstCountdown() {
        if (firstCountdown == 60) {
            firstExecutor = Executors.newSingleThreadScheduledExecutor();
            firstExecutor.scheduleWithFixedDelay(firstTask, 1, 1, TimeUnit.SECONDS);
        }
    }

    public void stopThirdCountdown() {
        // Acts only while the counter is between 1 and 59. At 60 nothing is running, and at 0 the
        // handler is already about to shut down and reset.
        if (thirdExecutor != null && thirdCountdown > 0 && thirdCountdown < 60) {
            thirdExecutor.shutdown();
            thirdExecutor = null;
            thirdCountdown = 60;
        }
    }

    public void stopFourthCountdown() {

        if (fourthExecutor != null && fourthCountdown > 0 && fourthCountdown < 60) {
            fourthExecutor.shutdown();
            fourthExecutor = null;
            fourthCountdown = 60;
        }
    }

    public void stopFirstCountdown() {
        if (firstExecutor != null && firstCountdown > 0 && firstCountdown < 60) {
            firstExecutor.shutdown();
            firstExecutor = null;
            firstCountdown = 60;
        }
    }

    public void stopSecondCountdown() {
        if (secondExecutor != null && secondCountdown > 0 && secondCountdown < 60) {
            secondExecutor.shutdown();
            secondExecutor = null;
            secondCountdown = 60;
        }
    }

    /**
     * The countdowns keep running; their ticks are simply no longer reported.
     */
    public void clearListeners() {
        firstListener = null;
        secondListener = null;
        thirdListener = null;
        fourthListener = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public int getFirstCountdown() {
        return firstCountdown;
    }

    public class VerifyCodeBinder extends Binder {
        public VerifyCodeService getService() {
            return VerifyCodeService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new VerifyCodeBinder();
        // The fields start at 0, and each start method requires 60, so without these lines no
        // countdown could begin.
        firstCountdown = 60;
        secondCountdown = 60;
        thirdCountdown = 60;
        fourthCountdown = 60;
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the service.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case msgFirstTick:
                    if (firstListener != null) {
                        firstListener.onTick(firstCountdown);
                    }
                    // The listener has already received 0. Shutting down and resetting to 60 ends
                    // the run and re-arms the start method.
                    if (firstCountdown == 0) {
                        if (firstExecutor != null) {
                            firstExecutor.shutdown();
                            firstExecutor = null;
                        }
                        firstCountdown = 60;
                    }
                    break;
                case msgSecondTick:
                    if (secondListener != null) {
                        secondListener.onTick(secondCountdown);
                    }
                    if (secondCountdown == 0) {
                        if (secondExecutor != null) {
                            secondExecutor.shutdown();
                            secondExecutor = null;
                        }
                        secondCountdown = 60;
                    }
                    break;
                case msgThirdTick:
                    if (thirdListener != null) {
                        thirdListener.onTick(thirdCountdown);
                    }
                    if (thirdCountdown == 0) {
                        if (thirdExecutor != null) {
                            thirdExecutor.shutdown();
                            thirdExecutor = null;
                        }
                        thirdCountdown = 60;
                    }
                    break;
                case msgFourthTick:
                    if (fourthListener != null) {
                        fourthListener.onTick(fourthCountdown);
                    }
                    if (fourthCountdown == 0) {
                        if (fourthExecutor != null) {
                            fourthExecutor.shutdown();
                            fourthExecutor = null;
                        }
                        fourthCountdown = 60;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

}
