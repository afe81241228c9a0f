/*
 * An icon-font text view that paints its own background before the text: a filled rounded
 * rectangle, a path rounded per corner, or an oval, with an optional outline. loadAttributes reads
 * colours, radii and shape type once and builds the paints, plus the radii array for the
 * per-corner case. onMeasure fits the drawing bounds and path to the measured size, and onDraw
 * picks the shape. Touches switch fill, outline and text to the pressed colours on ACTION_DOWN,
 * and any action other than DOWN or MOVE switches them back.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gy.jaltenia.R;

/**
 * 带边框和背景色的 TextView
 */

public class TagShapeView extends IconFontView {

    /**
     * A colour of 0 means not set: the pressed fill and pressed text apply only when their colour
     * is non-zero. shapeType 0 selects a rectangle; any other value selects the oval.
     */
    private int     solidColor = 0, strokeColor = 0, pressedColor = 0,
                    pressedStrokeColor = 0, strokeWidth = 0, shapeType = 0,
                    pressedTextColor = 0, normalTextColor = 0;
    private float   cornerRadius = 0, topLeftRadius = 0, topRightRadius = 0,
                    bottomLeftRadius = 0, bottomRightRadius = 0;
    /**
     * Radius pairs (x, y) in the order top-left, top-right, bottom-right, bottom-left, which is
     * the order Path.addRoundRect expects.
     */
    private float[] cornerRadii;
    private final RectF bounds = new RectF();

    private Path    path;
    private Paint   fillPaint, strokePaint;

    public TagShapeView(Context context) {
        this(context, null);
    }

    public TagShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TagShapeView, 0, 0);
        solidColor = a.getInteger(R.styleable.TagShapeView_tagSolidColor, 0);
        strokeColor = a.getInteger(R.styleable.TagShapeView_tagStrokeColor, 0);
        pressedColor = a.getInteger(R.styleable.TagShapeView_tagPressedColor, 0);
        pressedStrokeColor = a.getInteger(R.styleable.TagShapeView_tagPressedStrokeColor, 0);
        pressedTextColor = a.getInteger(R.styleable.TagShapeView_tagPressedTextColor, 0);
        // Text colour at construction time; it is restored when a press ends.
        normalTextColor = getCurrentTextColor();
        strokeWidth = a.getInteger(R.styleable.TagShapeView_tagStrokeWidth, 0);
        cornerRadius = a.getDimension(R.styleable.TagShapeView_tagCornerRadius, 0);
        topLeftRadius = a.getDimension(R.styleable.TagShapeView_tagTopLeftRadius, 0);
        topRightRadius = a.getDimension(R.styleable.TagShapeView_tagTopRightRadius, 0);
        bottomLeftRadius = a.getDimension(R.styleable.TagShapeView_tagBottomLeftRadius, 0);
        bottomRightRadius = a.getDimension(R.styleable.TagShapeView_tagBottomRightRadius, 0);
        shapeType = a.getInt(R.styleable.TagShapeView_tagShapeType, 0);
        a.recycle();

        // Unless there is both an outline colour and a positive width, no stroke paint exists and
        // every outline draw is skipped.
        if (strokeColor != 0 && strokeWidth > 0) {
            strokePaint = new Paint();
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setAntiAlias(true);
        }

        fillPaint = new Paint();
        fillPaint.setColor(solidColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        // The path exists only when a rectangle shape has no uniform radius, which is the same
        // case in which onDraw draws the path.
        if (cornerRadius == 0 && shapeType == 0) {
            path = new Path();
            cornerRadii = new float[]{
                    topLeftRadius, topLeftRadius,
                    topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius,
                    bottomLeftRadius, bottomLeftRadius
            };
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Insets by the stroke width on each side, so a 100x40 view with stroke 2 draws in (2, 2,
        // 98, 38) and the outline, centred on that edge, stays inside the view.
        bounds.set(strokeWidth, strokeWidth,
                getMeasuredWidth() - strokeWidth,
                getMeasuredHeight() - strokeWidth);
        if (path != null) {
            path.reset();
            path.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeType == 0) {
            if (cornerRadius == 0) {
                canvas.drawPath(path, fillPaint);
                if (strokePaint != null)
                    canvas.drawPath(path, strokePaint);
            } else {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
                if (strokePaint != null)
                    canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint);
            }
        } else {
            canvas.drawOval(bounds, fillPaint);
            if (strokePaint != null) canvas.drawOval(bounds, strokePaint);
        }
        // Drawn last so the text sits on top of the shape.
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Skips pressed feedback unless a pressed colour or an outline is configured; the event
        // still goes on to the text view either way.
        if (pressedColor != 0 || strokePaint != null || pressedTextColor != 0) {
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    applyPressedState(true);
                }
            } else {
                // UP, CANCEL and any other action that is not DOWN or MOVE restore the normal
                // colours.
                applyPressedState(false);
            }
        }
        return super.onTouchEvent(event);
    }

    private void applyPressedState(boolean isPressed) {
        if (isPressed) {
            if (pressedColor != 0) fillPaint.setColor(pressedColor);
            if (strokePaint != null) strokePaint.setColor(pressedStrokeColor);
            if (pressedTextColor != 0) setTextColor(pressedTextColor);
        } else {
            fillPaint.setColor(solidColor);
            if (strokePaint != null) strokePaint.setColor(strokeColor);
            if (pressedTextColor != 0) setTextColor(normalTextColor);
        }
        // postInvalidate redraws with the changed paints and can be called from any thread.
        postInvalidate();
    }

    public void setSolidColor(int solidColor) {
        // Also becomes the colour that is restored after a press.
        this.solidColor = solidColor;
        fillPaint.setColor(this.solidColor);

        postInvalidate();
    }

}
