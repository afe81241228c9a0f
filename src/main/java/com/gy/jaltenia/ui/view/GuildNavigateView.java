/*
 * An overlay tip that starts hidden. showTip makes it visible and sets its tip holder drifting,
 * and a click anywhere on the overlay hides it and cancels the drift.
 */
package com.gy.jaltenia.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cynelin.jaltenia.R;

import java.util.ArrayList;
import java.util.List;

public class GuildNavigateView extends RelativeLayout{

    private RelativeLayout tipHolder;

    private AnimatorSet animatorSet;
    public GuildNavigateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    @SuppressLint("WrongConstant")
    private void startAnimation(View view, int time) {
        List<Animator> animators = new ArrayList<Animator>();

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -(float) 6, (float) 6, -(float) 6);
        animator.setDuration(1500);
        animator.setRepeatCount(-1);
        animator.setRepeatMode(-1);
        animator.start();
        animators.add(animator);
        animator = ObjectAnimator.ofFloat(view, "translationY", -(float) 3, (float) 3, -(float) 3);
        animator.setDuration(1000);
        animator.setRepeatCount(-1);
        animator.setRepeatMode(-1);
        animator.start();
        animators.add(animator);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setStartDelay(time);
        animatorSet.start();
    }

    public GuildNavigateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context) {
        setVisibility(View.GONE);
        LayoutInflater.from(context).inflate(R.layout.view_guild_navigate, this);
        tipHolder = (RelativeLayout) findViewById(R.id.rel_tip_holder);
        setOnClickListener(v -> hideTip(v));
    }

    private void hideTip(View v) {
        setVisibility(View.GONE);
        // The isRunning check makes hiding an overlay that was never shown, or is already hidden,
        // leave the animation alone.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    /**
     * Each call builds and starts a new AnimatorSet stored in animatorSet, which is the set
     * hideTip cancels.
     */
    public void showTip() {
        setVisibility(View.VISIBLE);
        startAnimation(tipHolder, 0);
    }
}
