/*
 * Animates two filled wave shapes that hang from the top edge, with a curved lower edge around
 * three quarters of the height. onSizeChanged fixes the wave count, creates the paths and starts
 * two infinitely repeating linear animators that slide the waves one wavelength sideways, the
 * front every 5 s and the back every 10 s; each tick stores an offset and invalidates. onDraw
 * needs the paths created in onSizeChanged. Attaching restarts the animators and detaching cancels
 * them.
 */
package com.gy.jaltenia.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.jaltenia.library.R;
import com.jaltenia.library.commons.constants.DeviceConstants;

/**
 * 水波动画视图
 */

public class WaveView extends View {

    private Paint frontPaint, backPaint; // 前后两条波浪的画笔
    private int waveLength; // 水波长度
    private int frontAmplitude, backAmplitude; // 前后两条波浪的振幅
    private int frontOffset, backOffset; // 前后两条波浪的偏移量，值从0-waveLength
    private int viewWidth, waveBottom;
    private int waveCount; // 波浪个数 = 控件宽度/水波长度 + 2;
    private Path frontPath, backPath; // 前后波浪的路径
    private ValueAnimator animator; // 驱动波动的动画
    private ValueAnimator frontAnimator; // 驱动前波浪的动画


    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 前波浪
        frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        frontPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        frontPaint.setStrokeWidth(8);
        frontPaint.setColor(getResources().getColor(R.color.dark_gray));

        // 后波浪
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        backPaint.setStrokeWidth(8);
        backPaint.setColor(getResources().getColor(R.color.light_gray));

        // Sizes are in DeviceConstants.DP units, e.g. a 240 dp wavelength.
        waveLength = 240 * DeviceConstants.DP;
        frontAmplitude = 10 * DeviceConstants.DP;
        backAmplitude = 15 * DeviceConstants.DP;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        frontPath.reset();
        // The shape starts one wavelength left of the view, so shifting right by up to waveLength
        // still covers the left edge.
        frontPath.moveTo(-waveLength + frontOffset, 0);
        frontPath.lineTo(-waveLength + frontOffset, waveBottom);
        backPath.reset();
        backPath.moveTo(-waveLength + backOffset, 0);
        backPath.lineTo(-waveLength + backOffset, waveBottom);
        // Each pass adds one wavelength: the front's first quad bends below waveBottom (y grows
        // downward) and its second bends above; the back uses different control and end points, so
        // the two curves do not line up.
        for (int i = 0; i < waveCount; i++) {
            // 描绘前波浪
            frontPath.quadTo(-waveLength * 3 / 4 + waveLength * i + frontOffset, waveBottom + frontAmplitude, -waveLength / 2 + waveLength * i + frontOffset, waveBottom);
            frontPath.quadTo(-waveLength / 4 + waveLength * i + frontOffset, waveBottom - frontAmplitude, waveLength * i + frontOffset, waveBottom);
            // 描绘后波浪
            backPath.quadTo(-waveLength + waveLength * i + backOffset, waveBottom + backAmplitude, -waveLength * 3 / 4 + waveLength * i + backOffset, waveBottom);
            backPath.quadTo(-waveLength / 2 + waveLength * i + backOffset, waveBottom - backAmplitude, -waveLength / 4 + waveLength * i + backOffset, waveBottom);
        }
        // The shape is closed back along the top edge, so everything above the wave is filled.
        frontPath.lineTo(viewWidth, 0);
        frontPath.lineTo(0, 0);
        frontPath.close();

        backPath.lineTo(viewWidth, 0);
        backPath.lineTo(0, 0);
        backPath.close();

        // The back wave is drawn after the front, so it paints over it where they overlap.
        canvas.drawPath(frontPath, frontPaint);
        canvas.drawPath(backPath, backPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division comes first: h 200 gives 150, and h 202 also gives 150.
        waveBottom = h / 4 * 3;
        viewWidth = w;
        // w / waveLength is integer division; e.g. w 1080 and waveLength 720 give 1 + 1.5 = 2.5,
        // which rounds to 3 waves, enough to cover the width plus the extra wavelength on the
        // left.
        waveCount = (int) Math.round(w / waveLength + 1.5);
        frontPath = new Path();
        backPath = new Path();

        // The old animators are cancelled first so repeated size changes do not leave several
        // running.
        if (frontAnimator != null) frontAnimator.cancel();
        if (animator != null) animator.cancel();
        // Offsets run 0..waveLength, so one full cycle shifts the wave by exactly one wavelength
        // and the loop looks seamless.
        animator = ValueAnimator.ofInt(0, waveLength);
        animator.setDuration(5000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                frontOffset = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        // The front animator stays reachable here after the field is reused for the back wave.
        frontAnimator = animator;

        // The field is reassigned here; the front-wave animator stays referenced by frontAnimator.
        animator = ValueAnimator.ofInt(0, waveLength);
        animator.setDuration(10000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                backOffset = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Animators exist only after a size change, so a first attach before layout starts
        // nothing.
        if (frontAnimator != null) frontAnimator.start();
        if (animator != null) animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the update listeners from invalidating a detached view.
        if (frontAnimator != null) frontAnimator.cancel();
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }
}
