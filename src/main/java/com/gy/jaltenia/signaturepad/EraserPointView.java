/*
 * Draws a ring under the finger while the signature pad is in eraser mode. setEraser switches the
 * mode, and updatePoint moves the ring, shows or hides it, and asks for a redraw.
 */
package com.gy.jaltenia.signaturepad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gy.jaltenia.util.ThemeColors;
import com.jaltenia.library.utils.DisplayUtil;
import com.jaltenia.network.R;

public class EraserPointView extends View {

    private Paint paint = new Paint();
    private boolean eraserMode = false;
    private float touchX;
    private float touchY;
    private boolean active;

    public EraserPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EraserPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn unless both flags are set. Leaving eraser mode or passing active false
        // hides the ring on the next redraw.
        if (eraserMode && active) {
            paint.setColor(ThemeColors.getColor(R.color.color_divider));
            paint.setAntiAlias(true);
            canvas.drawCircle(touchX, touchY,DisplayUtil.dp2px(22.0F), paint);
            // A white 20 dp disc over the 22 dp divider-coloured disc leaves a 2 dp ring.
            paint.setColor(Color.WHITE);
            canvas.drawCircle(touchX, touchY,DisplayUtil.dp2px(20.0F), paint);
        }
    }

    public void setEraser(boolean isEraser) {
        // There is no invalidate here, so the change shows at the next redraw, such as the next
        // updatePoint.
        this.eraserMode = isEraser;
    }

    /**
     * Moves the ring to the finger on the pad and redraws; the ring shows while active is true.
     */
    public void updatePoint(float x, float y, boolean active) {
        this.touchX = x;
        this.touchY = y;
        this.active = active;
        invalidate();
    }
}
