/*
 * Runs a repeating timer on the thread that creates it. On each run it tells a listener when the
 * OTP time step has changed and how many milliseconds remain until the next step. Each run posts
 * itself again through the `Handler`, lined up to whole multiples of `periodMillis` from the start
 * of the step. `stop` ends the loop for good, and a stopped counter cannot be started again.
 */
package com.gy.jaltenia.business.mine.mfa.otp;

import android.os.Handler;

import com.gy.jaltenia.business.mine.mfa.util.OtpAccountUtils;
import com.gy.jaltenia.business.mine.mfa.util.OtpTimeUtils;

public class TotpCounter implements Runnable {

    public interface TotpListener {

        void onTimeStepChanged();

        void onTick(long timeRemaining);
    }

    private TotpListener listener;

    /**
     * Created with no explicit Looper, so it binds to the Looper of the constructing thread, and
     * every run and callback happens on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Starts at Long.MIN_VALUE so the first run reports a step change.
     */
    private long lastTimeStep = Long.MIN_VALUE;

    private final long periodMillis;

    private boolean stopped;

    private void notifyTick(long tickMillis) {
        TotpListener l = listener;
        if (l != null && !stopped) {
            l.onTick(tickMillis);
        }
    }

    private void notifyTimeStepChanged() {
        TotpListener l = listener;
        if (l != null && !stopped) {
            l.onTimeStepChanged();
        }
    }

    private long timeStepOf(long timestamp) {
        return OtpAccountUtils.timeStepAt(OtpTimeUtils.millisToSeconds(timestamp));
    }

    /**
     * Despite its name, this returns the milliseconds elapsed since the current step began, not a
     * timestamp.
     */
    private long currentStepStart(long timestamp) {
        return timestamp - OtpTimeUtils.secondsToMillis(OtpAccountUtils.timeStepStart(timeStepOf(timestamp)));
    }

    /**
     * Milliseconds from `timestamp` to the start of the next step. This is the value passed to
     * `onTick`.
     */
    private long millisUntilNextStep(long timestamp) {
        return OtpTimeUtils.secondsToMillis(
                OtpAccountUtils.timeStepStart(timeStepOf(timestamp) + 1)) - timestamp ;
    }

    private void scheduleNext() {
        // The elapsed time is taken modulo the period, so runs land on whole multiples of the
        // period from the step start. For example, with a period of 1000 ms and 2300 ms into the
        // step, elapsed is 300 and the delay is 700.
        long elapsedSinceLastUpdate =
                currentStepStart(System.currentTimeMillis()) % periodMillis;
        long delay = periodMillis - elapsedSinceLastUpdate;
        handler.postDelayed(this, delay);
    }

    public TotpCounter(long periodMillis) {
        this.periodMillis = periodMillis;
    }

    /**
     * Sets the listener for events.
     */
    public void setListener(TotpListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the periodic execution.
     */
    public void start() {
        if (stopped) {
            throw new IllegalStateException("Task already stopped and cannot be restarted.");
        }

        run();
    }

    /**
     * Only sets the flag. A run that is already posted still fires, but it returns at once and
     * does not post itself again, so the loop ends there.
     */
    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        if (stopped) {
            return;
        }

        long now = System.currentTimeMillis();
        long timeStep = timeStepOf(now);

        // The step-change notification comes before the tick, so a listener can refresh codes
        // before it updates the countdown.
        if (lastTimeStep != timeStep) {
            lastTimeStep = timeStep;
            notifyTimeStepChanged();
        }

        long millisUntilNextStep = millisUntilNextStep(now);

        notifyTick(millisUntilNextStep);

        scheduleNext();
    }
}
