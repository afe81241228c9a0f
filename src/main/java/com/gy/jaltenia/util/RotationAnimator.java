package com.gy.jaltenia.util;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Turns a view (e.g. an expand arrow) from one angle to another.
 */
public class RotationAnimator {

    public static ObjectAnimator rotateView(float from, float to, View view, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", from, to);
        animator.setDuration(duration);
        return animator;
    }
}
