/*
 * Vertical page slider: a track whose part from the top to the thumb is filled in the primary
 * color, dots marking sign pages, and a ringed thumb. onMeasure spaces pages 1 to maxValue evenly
 * between trackTop and trackBottom, and all page-to-pixel maths uses that stepSize. Touch moves
 * the thumb freely, reports the nearest page while moving, and snaps to that page on release.
 * setPage places the thumb from code but is ignored during a drag.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaltenia.library.R;

import java.util.ArrayList;

/**
 * 竖直方向的进度条
 */
public class VerticalSeekBar extends View {
    private OnPageSelectListener listener; // 拖动进度条的监听者

    // 进度条的最大范围
    private int maxValue = 10;

    private int viewWidth;

    /**
     * trackTop and trackBottom are inset by the thumb radius in onMeasure so the thumb is not cut
     * off at either end.
     */
    private int trackTop;

    private int trackBottom;

    /**
     * Pixel distance between consecutive pages.
     */
    private float stepSize;

    /**
     * Initialized while trackTop is still 0, so the thumb starts at y 0 until setPage or a touch
     * moves it.
     */
    private int thumbY = trackTop;

    private int paddingStart;

    private int extraWidth = 40;

    private int thumbDiameter = 24;

    private int trackWidth = 5;

    private boolean dragging = false;

    private ArrayList<Integer> signPages = new ArrayList<Integer>();

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void drawTrack(Canvas canvas) {
        Paint trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(getResources().getColor(R.color.color_bg));
        // The full track is drawn in the background color, then the stretch from the top to the
        // thumb is painted over in the primary color.
        canvas.drawRect(new Rect(viewWidth / 2 - trackWidth / 2, trackTop, viewWidth / 2 + trackWidth / 2, trackBottom), trackPaint);
        trackPaint.setColor(getResources().getColor(R.color.color_primary));
        canvas.drawRect(new Rect(viewWidth / 2 - trackWidth / 2, trackTop, viewWidth / 2 + trackWidth / 2, thumbY), trackPaint);
    }

    private void drawMarks(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setColor(getResources().getColor(R.color.color_primary));
        paint.setTextSize(28);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);

        float ty;
        for(int signPagesIndex = 0;signPagesIndex < signPages.size();signPagesIndex ++){
            int signPage = signPages.get(signPagesIndex);
            // Page p sits at trackTop + (p - 1) * stepSize; setSignPage keeps only pages between 1
            // and maxValue.
            ty = trackTop +  (signPage-1) * stepSize;
            canvas.drawCircle(viewWidth / 2, ty, 5, paint);
        }
    }

    private void drawThumb(Canvas canvas) {
        Paint thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        float y = thumbY;
        thumbPaint.setColor(getResources().getColor(R.color.color_primary));
        canvas.drawCircle(viewWidth / 2, y, thumbDiameter / 2, thumbPaint);
        thumbPaint.setColor(0xFFFFFFFF);
        // A white circle 3 px smaller in radius leaves a 3 px colored ring.
        canvas.drawCircle(viewWidth / 2, y, thumbDiameter / 2 - 3, thumbPaint);
    }

    /**
     * Keeps a touch position on the track, between trackTop and trackBottom inclusive.
     */
    private int clampY(int y) {
        y = y < trackTop ? trackTop : y;
        y = y > trackBottom ? trackBottom : y;
        return y;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrack(canvas);
        drawMarks(canvas);
        drawThumb(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width ignores the spec: thumbDiameter + extraWidth = 64 px; the height is the
        // offered size.
        int width = thumbDiameter + extraWidth;
        int height = MeasureSpec.getSize(heightMeasureSpec);
        paddingStart = thumbDiameter / 2;
        trackTop = paddingStart;
        trackBottom = height - paddingStart;
        // e.g. height 240 and maxValue 10: trackTop 12, trackBottom 228, stepSize 216 / 9 = 24.
        stepSize = ((float) trackBottom - paddingStart) / (maxValue - 1);
        viewWidth = width;
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                thumbY = clampY((int) event.getY());
                invalidate();
                if (listener != null) {
                    listener.onStartTracking();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                thumbY = clampY((int) event.getY());
                invalidate();
                // Counts half steps and rounds odd counts up, giving the nearest page with ties
                // going up; with stepSize 24, offset 30 gives 2 (page 2) and offset 40 gives 3,
                // rounded up to 4 (page 3).
                int j = (int) ((clampY((int) event.getY()) - trackTop) / (stepSize / 2));
                if (j % 2 != 0) {
                    j++;
                }
                if (listener != null) {
                    listener.onPageChanging (j/2 + 1);
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                int i = (int) ((clampY((int) event.getY()) - trackTop) / (stepSize / 2));
                if (i % 2 != 0) {
                    i++;
                }
                // The thumb snaps to exactly i half steps, which is the selected page's position.
                int y = (int) (trackTop + (stepSize / 2) * i);
                thumbY = y;
                invalidate();

                if (listener != null) {
                    listener.onPageSelected(i/2 + 1);
                }
                break;
        }
        // Every event is consumed, so the view keeps receiving the move and up events of a drag.
        return true;
    }

    public void setMaxValue(int value) {
        if (maxValue != value) {
            maxValue = value;
            // Re-measures with the current measured sizes so stepSize reflects the new page count
            // before redrawing.
            measure(getMeasuredWidth(), getMeasuredHeight());
            invalidate();
        }
    }

    public void setOnSeekBarChangeListener(OnPageSelectListener listener) {
        this.listener = listener;
    }

    public void setPage(int value) {
        // External updates are skipped while the user drags, so they do not pull the thumb from
        // under the finger.
        if (dragging) {
            return;
        }
        // Out-of-range pages are clamped to 1..maxValue.
        if (value < 1) value = 1;
        if (value > maxValue) value = maxValue;
        int y = (int) (trackTop + (value - 1) * stepSize);
        thumbY = y;
        invalidate();
    }

    /**
     * 设置盖章页
     * @param pages
     */
    public void setSignPage(ArrayList<Integer> pages){
        if (pages == null){
            return;
        }
        // The previous marks are replaced; pages outside 1..maxValue are skipped.
        signPages.clear();
        for(int pagesIndex = 0,pagesSize = pages.size();pagesIndex < pagesSize;pagesIndex ++){
            int signPage = pages.get(pagesIndex);
            if (signPage < 1 || signPage > maxValue){
                continue;
            }
            signPages.add(signPage);
        }
        invalidate();
    }

    public interface OnPageSelectListener {
        void onPageSelected(int page);
        void onStartTracking();
        void onPageChanging(int page);
    }
}
