/*
 * Draws a three-line menu icon whose shape follows a progress value from 0 to 1: the middle line
 * fades out while the top and bottom lines pivot about their right ends toward each other.
 * onSizeChanged caches the view size and paddings, and onDraw uses them for every line position.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jaltenia.library.R;

public class AnimMenuView extends View {

    private float progress = 0f;
    private float viewHeight;
    private float viewWidth;

    private boolean opened = false;

    private Paint strokePaint;
    private Paint fadePaint;

    private float leftPadding, rightPadding;
    private float head, bottomPadding;


    public AnimMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        int color = getResources().getColor(R.color.tab_menu_color);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(getResources().getDimension(com.cynelin.jaltenia.R.dimen.dp_1_5));

        fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fadePaint.setStyle(Paint.Style.STROKE);
        fadePaint.setColor(color);
        fadePaint.setStrokeWidth(getResources().getDimension(com.cynelin.jaltenia.R.dimen.dp_1_5));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The middle line sits halfway between the top and bottom lines: with top padding 10,
        // height 60 and bottom padding 10 it is at (10 + 60 - 10) / 2 = 30.
        float middle = (head + viewHeight - bottomPadding) / 2;

        // Alpha falls linearly as progress rises. For example, progress 0.5 gives (1 - 0.5) * 255
        // = 127, and the outer lines each turn by 22.5 degrees.
        int fadeAlpha = (int) ((1-progress) * 255);
        fadePaint.setAlpha(fadeAlpha);
        canvas.drawLine(getPaddingLeft(), middle, viewWidth - getPaddingRight(), middle, fadePaint);

        // save and restore keep the top line's rotation from adding to the bottom line's rotation,
        // which is drawn next.
        canvas.save();
        canvas.rotate(progress * -45, viewWidth - rightPadding, head);
        canvas.drawLine(leftPadding, head, viewWidth - rightPadding, head, strokePaint);
        canvas.restore();

        canvas.rotate(progress * 45, viewWidth - rightPadding, viewHeight - bottomPadding);
        canvas.drawLine(leftPadding, viewHeight - bottomPadding, viewWidth - rightPadding, viewHeight - bottomPadding, strokePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewHeight = h;
        viewWidth = w;

        head = getPaddingTop();
        bottomPadding = getPaddingBottom();

        leftPadding = getPaddingLeft();
        rightPadding = getPaddingRight();
    }


}
