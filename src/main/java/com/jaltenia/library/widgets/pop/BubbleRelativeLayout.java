/*
 * Paints its own bubble background and pads its children inside it. The padding and the drawn box
 * use the same margins: a shadow margin on every side plus the leg length on the leg's side, so
 * children sit inside the rounded box. setBubbleParams changes the side and offset, then
 * recomputes the padding and repaints. The view draws on a software layer so the paint's shadow
 * layer is rendered around the path.
 */
package com.jaltenia.library.widgets.pop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jaltenia.library.commons.constants.DeviceConstants;

/**
 * A white rounded bubble with a shadow and a leg on one side; the leg's middle sits offset pixels
 * along that side, pointing at the view the bubble belongs to.
 */
public class BubbleRelativeLayout extends RelativeLayout {

    public enum BubbleLegOrientation {
        TOP, LEFT, RIGHT, BOTTOM, NONE
    }

    /**
     * LEG is both the length of the leg and half the width of its base.
     */
    private static final int LEG = 8 * DeviceConstants.DP;
    private static final int SHADOW = 4 * DeviceConstants.DP;
    private static final float RADIUS = 6f * DeviceConstants.DP;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF box = new RectF();
    private BubbleLegOrientation orientation = BubbleLegOrientation.LEFT;
    private float legOffset;

    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default. This turns it back on so the bubble gets painted.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        setShadowColor(Color.argb(60, 0, 0, 0));
        applyPadding();
    }

    public void setShadowColor(int color) {
        // The blur radius is half the shadow margin with no offset, so the shadow spreads evenly
        // and stays within the padding kept for it.
        fillPaint.setShadowLayer(SHADOW / 2f, 0, 0, color);
        invalidate();
    }

    public void setBubbleParams(BubbleLegOrientation orientation, float offset) {
        this.orientation = orientation;
        this.legOffset = offset;
        applyPadding();
        invalidate();
    }

    private void applyPadding() {
        int p = SHADOW;
        setPadding(p + (orientation == BubbleLegOrientation.LEFT ? LEG : 0),
                p + (orientation == BubbleLegOrientation.TOP ? LEG : 0),
                p + (orientation == BubbleLegOrientation.RIGHT ? LEG : 0),
                p + (orientation == BubbleLegOrientation.BOTTOM ? LEG : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // Must mirror applyPadding: the box is the view less the shadow margin, and less the leg
        // on the leg's side, which leaves room for the leg outside the box.
        box.set(SHADOW + (orientation == BubbleLegOrientation.LEFT ? LEG : 0),
                SHADOW + (orientation == BubbleLegOrientation.TOP ? LEG : 0),
                w - SHADOW - (orientation == BubbleLegOrientation.RIGHT ? LEG : 0),
                h - SHADOW - (orientation == BubbleLegOrientation.BOTTOM ? LEG : 0));
        path.reset();
        // The leg triangle is added to the same path as the rounded box, so one fill and one
        // shadow cover both.
        path.addRoundRect(box, RADIUS, RADIUS, Path.Direction.CW);
        float o = legOffset;
        switch (orientation) {
            case TOP:
                // The offset is clamped so the leg's base stays on the straight edge, clear of the
                // corner arcs. Example: with the box from 4 to 204 px, RADIUS 6 and LEG 8, o is
                // kept within 18..190.
                o = clamp(o, box.left + RADIUS + LEG, box.right - RADIUS - LEG);
                path.moveTo(o - LEG, box.top);
                path.lineTo(o, box.top - LEG);
                path.lineTo(o + LEG, box.top);
                break;
            case BOTTOM:
                o = clamp(o, box.left + RADIUS + LEG, box.right - RADIUS - LEG);
                path.moveTo(o - LEG, box.bottom);
                path.lineTo(o, box.bottom + LEG);
                path.lineTo(o + LEG, box.bottom);
                break;
            case LEFT:
                o = clamp(o, box.top + RADIUS + LEG, box.bottom - RADIUS - LEG);
                path.moveTo(box.left, o - LEG);
                path.lineTo(box.left - LEG, o);
                path.lineTo(box.left, o + LEG);
                break;
            case RIGHT:
                o = clamp(o, box.top + RADIUS + LEG, box.bottom - RADIUS - LEG);
                path.moveTo(box.right, o - LEG);
                path.lineTo(box.right + LEG, o);
                path.lineTo(box.right, o + LEG);
                break;
            default:
        }
        // For NONE no leg is added, and only the rounded box is filled.
        path.close();
        canvas.drawPath(path, fillPaint);
        // The bubble is painted before the superclass draws, so anything drawn later appears on
        // top of it.
        super.onDraw(canvas);
    }

    private static float clamp(float v, float min, float max) {
        // When the edge is too short for the leg (max below min), the leg is centred between the
        // two limits instead. Example: min 18 and max 10 give 14.
        return max < min ? (min + max) / 2 : Math.max(min, Math.min(max, v));
    }
}
