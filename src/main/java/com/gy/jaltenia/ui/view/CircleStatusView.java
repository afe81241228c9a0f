/*
 * Draws a circular status indicator in one of three states: a centred reject bitmap, a filled
 * green circle with a white cross, or a gray outlined circle with a gray cross and a green arc
 * tracing progress. setStatus picks the state; other values animate the progress field from 0 to
 * the target over one second, and each frame invalidates so onDraw repaints. onSizeChanged must
 * run before the arc can be drawn, because it builds the circle path and measures the
 * circumference that the arc is cut from.
 */
package com.gy.jaltenia.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.gy.jaltenia.util.ImageUtils;
import com.jaltenia.library.R;
import com.jaltenia.library.commons.constants.DeviceConstants;

/**
 * Description: <绘制签署流程状态view><br>
 *
 */
public class CircleStatusView extends View {
    private Paint grayPaint;
    private Paint greenPaint;
    private Path circlePath;
    private int height;
    private int width;
    private int radius;
    private ValueAnimator animator;
    private float progress;
    private PathMeasure pathMeasure;
    private Bitmap rejectBitmap;
    private float circumference;
    private float baseProgress = 0f;
    private int inset;
    private boolean completed = false;
    private boolean rejected = false;
    private Path progressPath;

    public CircleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.gy.jaltenia.R.styleable.CircleStatusView);
        // The radius comes from the statusRadius attribute and defaults to 8 DP when it is absent.
        radius = (int) typedArray.getDimension(com.gy.jaltenia.R.styleable.CircleStatusView_statusRadius, DeviceConstants.DP * 8);
        // Half the radius is the margin used to bound the cross drawables, measured from the view
        // edges and not from the circle. For example, radius 16px gives bounds inset 8px on every
        // side.
        inset = radius / 2;
        typedArray.recycle();

        grayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayPaint.setStrokeWidth(1 *
                DeviceConstants.DP);
        grayPaint.setStyle(Paint.Style.STROKE);
        grayPaint.setColor(getResources().getColor(R.color.status_circle_gray));

        greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greenPaint.setStrokeWidth(1 * DeviceConstants.DP);
        greenPaint.setStyle(Paint.Style.STROKE);
        greenPaint.setColor(getResources().getColor(R.color.theme_green));

        circlePath = new Path();
        progressPath = new Path();
        pathMeasure = new PathMeasure();
    }

    public CircleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getSegment appends to progressPath, so it is cleared on every frame to stop old arcs
        // from piling up.
        progressPath.reset();
        progressPath.lineTo(0, 0);

        // Rejected is checked first and wins over completed. rejectBitmap is non-null here because
        // setStatus(-1) loads it before setting the flag.
        if (rejected) {
            canvas.drawBitmap(rejectBitmap, (width - rejectBitmap.getWidth()) / 2,
                    (height - rejectBitmap.getHeight()) / 2, greenPaint);
        } else if (completed) {
            // grayPaint is shared and mutated. Each branch sets both its style and its colour
            // again, or the filled green look would leak into the outlined state.
            grayPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            grayPaint.setColor(getResources().getColor(R.color.theme_green));
            canvas.drawCircle(width / 2, height / 2, radius, grayPaint);
            Drawable drawable = getResources().getDrawable(com.cynelin.jaltenia.R.drawable.ic_cross_white);
            drawable.setBounds(inset, inset, width - inset, height - inset);
            drawable.draw(canvas);
        } else {
            grayPaint.setStyle(Paint.Style.STROKE);
            grayPaint.setColor(getResources().getColor(R.color.status_circle_gray));
            Drawable drawable = getResources().getDrawable(com.cynelin.jaltenia.R.drawable.ic_cross_gray);
            drawable.setBounds(inset, inset, width - inset, height - inset);
            drawable.draw(canvas);
            canvas.drawCircle(width / 2, height / 2, radius, grayPaint);
            // start the progress arc at the top of the circle
            canvas.rotate(-90f, width / 2, height / 2);
            // progress is a fraction of the full circle. For example, radius 16px gives a
            // circumference of about 100.5, so progress 0.5 draws an arc about 50.3 long, which is
            // half the ring.
            float stop = progress * circumference;
            pathMeasure.getSegment(0, stop, progressPath, true);
            canvas.drawPath(progressPath, greenPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.height = h;
        this.width = w;

        circlePath.reset();
        // The circle is centred in the view and drawn clockwise, which sets the direction in which
        // the progress arc grows.
        circlePath.addCircle(w / 2, h / 2, radius, Path.Direction.CW);
        pathMeasure.setPath(circlePath, true);
        // For a circle this length is about 2πr, and it is recomputed whenever the size changes.
        circumference = pathMeasure.getLength();
    }

    public void setStatus(float progress) {
        // -1 marks a rejected status
        if (progress == -1) {
            rejected = true;
            // The reject icon is decoded and scaled to the circle's diameter once, then cached for
            // later calls.
            if (rejectBitmap == null) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        com.cynelin.jaltenia.R.drawable.icon_reject);
                rejectBitmap = ImageUtils.scaleBitmap(bitmap, radius * 2, radius * 2);
            }
            invalidate();
        } else {
            // completed keeps its old value until the new animation ends.
            rejected = false;
            // Every call builds a new animator that starts from 0, not from the current progress.
            animator = ValueAnimator.ofFloat(0, progress);
            animator.setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    CircleStatusView.this.progress = (float) animator.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Here progress is the setStatus parameter, which shadows the field, so
                    // completed depends on the target value. The target must be exactly 1.0f.
                    completed = progress == 1.0f;
                    invalidate();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }

    }
}
