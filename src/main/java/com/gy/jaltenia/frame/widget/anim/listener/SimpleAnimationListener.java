/*
 * The class is not abstract, so it can also be passed as it is when none of the callbacks matter.
 */
package com.gy.jaltenia.frame.widget.anim.listener;

import android.view.animation.Animation;

/**
 * 空实现的动画监听，只需覆盖关心的回调
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
