/*
 * Paints a two-label header by hand, using the invite_face and invite_mobile strings, and animates
 * between two states driven by percent, which runs from 0 to 1000. At 0 the face label sits
 * centred at 16sp in the dark colour and the mobile label sits at the right edge at 12sp. At 1000
 * the face label has moved to the left margin at 12sp and the mobile label is centred at 16sp.
 * Positions and sizes move linearly in between, and each label is dark only at its exact endpoint.
 * A GestureDetector turns taps on the inactive label into onSwitch(0 or 1), and a caller animates
 * the change by feeding values into setPercent.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.jaltenia.library.commons.constants.DeviceConstants;

public class InviteTabView extends View implements GestureDetector.OnGestureListener{

    public interface OnPercentSwitchListener {
        void onSwitch(int percent);
    }

    private Context context;

    private OnPercentSwitchListener listener;

    private GestureDetector gestureDetector;

    private Paint paint;

    private int textWidth;
    private int textX;

    /**
     * Progress in thousandths: 0 has the face label selected, 1000 the mobile label.
     */
    private int percent = 0;
    /**
     * Fixed sizes that onMeasure forces, whatever the parent asks for; the width is the full
     * screen width.
     */
    private int viewWidth = DeviceConstants.SCREEN_WIDTH;
    private int viewHeight = 80 * DeviceConstants.DP;
    /**
     * Text is centred vertically at contentHeight/2, i.e. 42dp, which lies below the middle of the
     * 80dp view.
     */
    private int contentHeight = 84 * DeviceConstants.DP;
    private int rightMargin = 17 * DeviceConstants.DP;

    private boolean mobileVisible = true;

    public InviteTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InviteTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void drawFace(Canvas canvas) {
        // Shrinks linearly, so percent 500 gives (16 - 2) = 14sp.
        float textSize = (16 - percent * 4 / 1000f) * DeviceConstants.SP;
        int color;
        if (percent == 0) {
            color = (int) 0xff113355;
        }
        else {
            color = (int) 0xff78889f;
        }
        paint.reset();
        paint.setStrokeWidth(1);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        Rect rect = measureTextBounds(paint, context.getString(R.string.invite_face));
        // Substituting textX, this moves from viewWidth/2 at 0 to textWidth/2 + rightMargin at
        // 1000, so the label's left edge lands on rightMargin, matching the tap zone in
        // onSingleTapUp.
        int centerX = viewWidth / 2 - textX * percent / 1000;
        int centerY = contentHeight / 2;
        Rect text = new Rect(centerX - rect.width() / 2, centerY - rect.height() / 2, centerX + rect.width() / 2, centerY + rect.height() / 2);
        // Centres the font's top-to-bottom metrics box on the rect centre: baseline = centerY -
        // (top + bottom)/2, with top negative.
        int baseline = (text.bottom + text.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        canvas.drawText(context.getString(R.string.invite_face), text.centerX(), baseline, paint);
    }

    private void drawMobile(Canvas canvas) {
        // Grows linearly from 12sp at 0 to 16sp at 1000.
        float textSize = (12 + percent * 4 / 1000f) * DeviceConstants.SP;
        int color;
        if (percent == 1000) {
            color = (int) 0xff113355;
        }
        else {
            color = (int) 0xff78889f;
        }
        paint.reset();
        paint.setStrokeWidth(1);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        Rect rect = measureTextBounds(paint, context.getString(R.string.invite_mobile));
        // At 0 the right edge sits at viewWidth - rightMargin; at 1000, substituting textX cancels
        // everything except viewWidth/2, so the label ends up centred.
        int centerX = viewWidth - textWidth / 2 - rightMargin - textX * percent / 1000;
        int centerY = contentHeight / 2;
        Rect text = new Rect(centerX - rect.width() / 2, centerY - rect.height() / 2, centerX + rect.width() / 2, centerY + rect.height() / 2);
        int baseline = (text.bottom + text.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        canvas.drawText(context.getString(R.string.invite_mobile), text.centerX(), baseline, paint);
    }

    private Rect measureTextBounds(Paint paint, String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    /**
     * textWidth is measured once, on the mobile string at 12sp, and both labels' travel and both
     * tap zones depend on it and on textX.
     */
    private void initPaint(Context context) {
        this.context = context;
        paint = new Paint();
        paint.reset();
        paint.setStrokeWidth(1);
        paint.setTextSize(12 * DeviceConstants.SP);
        Rect rect = measureTextBounds(paint, this.context.getString(R.string.invite_mobile));
        textWidth = rect.width();
        // Worked example: viewWidth 1080, textWidth 120 and rightMargin 51 give (1080 - 120)/2 -
        // 51 = 429 pixels of travel.
        textX = (viewWidth - textWidth) / 2 - rightMargin;
        gestureDetector = new GestureDetector(context, this);
    }

    public void hideMobile() {
        mobileVisible = false;
        invalidate();
    }

    /**
     * Labels are painted after super.draw, so they sit on top of whatever the base view draws.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawFace(canvas);
        if (mobileVisible) {
            drawMobile(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's specs are ignored; the size is always viewWidth by viewHeight.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning false here still works, because onTouchEvent returns true for every event, so
        // the view keeps receiving the gesture and the detector can report onSingleTapUp.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    /**
     * Acts only when percent is at rest at 0 or 1000, so taps during an animation do nothing. At 0
     * the zone is the mobile label at the right edge and reports 1; at 1000 it is the face label
     * at the left margin and reports 0.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        float tapX = motionEvent.getX();
        if (percent == 0) {
            if (tapX >= viewWidth - rightMargin - textWidth && tapX <= viewWidth - rightMargin) {
                listener.onSwitch(1);
            }
        }
        if (percent == 1000) {
            if (tapX >= rightMargin && tapX <= rightMargin + textWidth) {
                listener.onSwitch(0);
            }
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void setOnTabClickListener(OnPercentSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws only on an actual change; the value is used as given, so callers keep it within
     * 0..1000.
     */
    public void setPercent(int percent) {
        if (this.percent != percent) {
            this.percent = percent;
            invalidate();
        }
    }
}
