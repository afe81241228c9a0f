/*
 * Draws a small step marker in one of four states: a gray ring with gray text, a filled blue
 * circle with white text, or a full-size done or reject icon. setState stores the label and state
 * and requests a redraw, and onDraw picks what to draw from the state. onSizeChanged records the
 * view size, which is used to center the circle and text and to size the icons.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.jaltenia.library.R;
import com.jaltenia.library.commons.constants.DeviceConstants;

public class NumCircleView extends View {
    private Paint ringPaint;
    private Paint textPaint;
    private String text = "1";
    private Type state = Type.wait;
    private Rect textBounds = new Rect();
    private int viewWidth;
    private int viewHeight;

    /**
     * Shared by all instances and computed once from DeviceConstants when the class loads, so the
     * circle radius does not follow the view size.
     */
    private static float radius = 6.5f * DeviceConstants.DP;//6.5dp的半径
    /**
     * Text size in pixels from the SP scale, applied to textPaint once at construction.
     */
    private static int textSize = DeviceConstants.SP * 9;

    public NumCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
    }

    /**
     * Built on first use from the size known at that moment, then reused on later draws.
     */
    private Rect drawBounds;

    public void setState(String text, Type state) {
        this.text = text;
        this.state = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (state) {
            case wait:
                //绕自己圆心画圈
                if (drawBounds == null) {
                    drawBounds = new Rect(0, 0, viewWidth, viewHeight);
                }
                textPaint.setColor(getResources().getColor(R.color.num_circle_gray));
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                // Centers the text vertically: top is negative and bottom positive, so subtracting
                // half of each puts the middle of the font box on centerY. With centerY 30, top
                // -20 and bottom 5, integer division gives 30 + 10 - 2 = 38.
                int baseline = drawBounds.centerY() - fontMetrics.top / 2 - fontMetrics.bottom / 2;
                canvas.drawText(text, drawBounds.centerX(), baseline, textPaint);
                ringPaint.setStyle(Paint.Style.STROKE);
                // The stroke is one dp wide. ringPaint is shared between the outlined wait ring
                // and the filled ing circle, so its style is set again on each draw.
                ringPaint.setStrokeWidth(DeviceConstants.DP);
                ringPaint.setColor(getResources().getColor(R.color.num_circle_gray));
                canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, ringPaint);

                break;
            case ing:
                // The circle is drawn before the text, so the white label lands on top of it.
                ringPaint.setStyle(Paint.Style.FILL);
                ringPaint.setColor(getResources().getColor(R.color.num_circle_blue));
                canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, ringPaint);
                if (drawBounds == null) {
                    drawBounds = new Rect(0, 0, viewWidth, viewHeight);
                }
                textPaint.setColor(getResources().getColor(android.R.color.white));
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                Paint.FontMetricsInt fontMetrics2 = textPaint.getFontMetricsInt();
                int baseline2 = drawBounds.centerY() - fontMetrics2.top / 2 - fontMetrics2.bottom / 2;
                canvas.drawText(text, drawBounds.centerX(), baseline2, textPaint);
                break;
            case done:
                Drawable doneDrawable = getResources().getDrawable(com.cynelin.jaltenia.R.drawable.icon_done_circle);
                // Icons fill the whole view instead of using radius, so their size follows the
                // layout.
                doneDrawable.setBounds(0, 0, viewWidth, viewHeight);
                doneDrawable.draw(canvas);
                break;
            case reject:
                Drawable rejectDrawable = getResources().getDrawable(com.cynelin.jaltenia.R.drawable.icon_wrong_circle);
                rejectDrawable.setBounds(0, 0, viewWidth, viewHeight);
                rejectDrawable.draw(canvas);
                break;
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored for onDraw; both stay zero until the first layout pass.
        viewHeight = h;
        viewWidth = w;
    }

    public enum Type {
        wait, ing, done, reject
    }
}
