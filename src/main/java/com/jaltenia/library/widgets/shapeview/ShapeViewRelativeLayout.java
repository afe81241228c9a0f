/*
 * Uses one GradientDrawable as its background: a white fill, 4 dp corners and a light grey stroke.
 * setStrokeColor changes the stroke colour on that same drawable, keeping the one-dp width, and
 * then invalidates so the border repaints.
 */
package com.jaltenia.library.widgets.shapeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jaltenia.library.commons.constants.DeviceConstants;

/**
 * A RelativeLayout drawn as a rounded box with a one-dp border whose colour can change (e.g. red
 * while its input is wrong).
 */
public class ShapeViewRelativeLayout extends RelativeLayout {

    /**
     * Kept as a field so later stroke changes modify the drawable already set as the background,
     * rather than replacing it.
     */
    private final GradientDrawable shape = new GradientDrawable();

    public ShapeViewRelativeLayout(Context context) {
        this(context, null);
    }

    public ShapeViewRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeViewRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shape.setColor(Color.WHITE);
        shape.setCornerRadius(4f * DeviceConstants.DP);
        shape.setStroke(DeviceConstants.DP, Color.LTGRAY);
        setBackground(shape);
    }

    public void setStrokeColor(int color) {
        shape.setStroke(DeviceConstants.DP, color);
        invalidate();
    }
}
