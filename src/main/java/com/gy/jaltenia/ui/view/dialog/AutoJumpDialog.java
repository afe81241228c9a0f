/*
 * A non-cancelable dialog that shows a title followed by a coloured "(Ns)" countdown, ticks once a
 * second and, when the count reaches zero or the button is tapped, dismisses itself and calls
 * OnJumpListener.onJump. The title and duration come from the "title" and "time" arguments. Both
 * paths dispose the single interval subscription, and onDestroyView disposes it too, so no tick
 * touches a destroyed view.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 跳转提示框
 * 倒计时结束后自动跳转，或者点击按钮直接跳转
 */

public class AutoJumpDialog extends BaseDialog {

    private TextView titleView;
    private TextView confirmButton;
    private int countdownSeconds = 3;
    private String titleText;
    private Disposable disposable;
    private OnJumpListener jumpListener;

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createWithCancelable(false);
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.layout_auto_jump_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            titleText = getArguments().getString("title");
            // If the arguments lack "time", getInt yields 0, so the countdown emits 0 at once and
            // the jump happens immediately; countdownSeconds keeps its 3 only when there are no
            // arguments at all.
            countdownSeconds = getArguments().getInt("time");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelCountdown();
    }

    @Override
    protected void initView() {
        titleView = (TextView) contentView.findViewById(R.id.title);
        confirmButton = (TextView) contentView.findViewById(R.id.button);
    }

    @Override
    protected void initData() {
        updateCountdownText(countdownSeconds);
    }

    private void updateCountdownText(int countdown) {
        StringBuilder builder = new StringBuilder(titleText);
        builder.append("(").append(String.valueOf(countdown)).append("s)");
        SpannableString msp = new SpannableString(builder);
        // The span covers the last 4 characters, which for a one-digit count is "(3s)": "Go(3s)"
        // has length 6, so characters 2 to 6 are coloured; with two digits the span covers "10s)".
        msp.setSpan(new ForegroundColorSpan(MyApp.getContext().getResources().getColor(R.color.btn_normal)),
                builder.length() - 4, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(msp);
    }

    @Override
    protected void initEvents() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (jumpListener != null) {
                    jumpListener.onJump();
                }
                // Disposing after the tap stops the timer from reaching zero and calling onJump a
                // second time.
                cancelCountdown();
            }
        });

        // The interval emits 0, 1, 2, ... starting at once; take(total + 1) and total - n turn
        // that into total down to 0, for example 3, 2, 1, 0 over three seconds. The values are
        // delivered on the main thread so the text can be updated.
        int countdownTotal = countdownSeconds;

        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countdownTotal + 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return countdownTotal - aLong;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                updateCountdownText(aLong.intValue());

                // Zero is the last value that take lets through, so this branch runs once per
                // countdown.
                if (aLong == 0) {
                    dismiss();
                    if (jumpListener != null) {
                        jumpListener.onJump();
                    }
                    cancelCountdown();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void cancelCountdown() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void setOnJumpListener(OnJumpListener listener) {
        this.jumpListener = listener;
    }

    public interface OnJumpListener {
        void onJump();
    }
}
