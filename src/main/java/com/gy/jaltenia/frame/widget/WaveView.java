/*
 * A ValueAnimator loops progress from 0 to 1 every 2000 ms, and each update calls invalidate to
 * redraw. onDraw paints WAVE_COUNT filled circles with evenly spread phases; each circle's radius
 * grows and its alpha falls with its own phase. The animator field doubles as the on switch:
 * nothing is drawn while it is null.
 */
package com.gy.jaltenia.frame.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.cynelin.jaltenia.R;

/**
 * 波纹动画：从中心向外扩散并逐渐变淡的圆环，startWave 开始，stopWave 停止
 */
public class WaveView extends View {

    /**
     * Three rings, so their phases are offset by one third of a cycle each.
     */
    private static final int WAVE_COUNT = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.theme_blue));
    }

    public void startWave() {
        // Prevents a second loop from starting. A second start would leave the first infinite
        // animator running with no reference to cancel it.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopWave() {
        if (animator != null) {
            animator.cancel();
            // Cleared so onDraw stops painting and the next startWave builds a fresh animator.
            animator = null;
        }
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        // Half the shorter side, so the outermost ring just touches the view's nearer edges.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < WAVE_COUNT; i++) {
            // Example: at progress 0.8 the rings get fractions 0.8, 0.1333 and 0.4667 (1.4667
            // wrapped by % 1), so one ring is always near the center while another fades out near
            // the edge.
            float fraction = (progress + (float) i / WAVE_COUNT) % 1f;
            // Alpha goes from 80 at the center down to 0 at the edge; for example, fraction 0.25
            // gives (int) 60.
            paint.setAlpha((int) (80 * (1 - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinite animator so it doesn't keep invalidating a view that is no longer
        // attached.
        stopWave();
        super.onDetachedFromWindow();
    }
}
