/*
 * Shows an image inside a circle with a 1dp white border and draws a small cross at its centre in
 * the status_circle_blue colour. The view is always a square of side 2 * RADIUS_SHOW, and the
 * cross is drawn with RADIUS_SHOW as its centre, which matches the size set in onMeasure.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gy.jaltenia.MyApp;
import com.jaltenia.library.R;
import com.jaltenia.library.commons.constants.Constants;
import com.jaltenia.library.commons.constants.DeviceConstants;

public class MagnifierView extends CircleImageView {
    private Paint paint;

    private int width;
    private int height;

    private int crossSize;

    public MagnifierView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagnifierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        width = (int) (2 * Constants.RADIUS_SHOW);
        height = (int) (2 * Constants.RADIUS_SHOW);
        // Each arm of the cross spans a third of the radius. For example, RADIUS_SHOW 60 gives a
        // 120-pixel view and a crossSize of 20, so the arms run from 50 to 70 in each direction.
        crossSize = (int) (Constants.RADIUS_SHOW / 3f);
        initView();
    }

    private void initView() {
        // CENTER_INSIDE only scales the image down, so a smaller image stays at its own size in
        // the middle of the circle.
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setBorderWidth(1 * DeviceConstants.DP);
        setBorderColor(Color.WHITE);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1 * DeviceConstants.DP);
        paint.setColor(MyApp.getAppContext().getResources().getColor(R.color.status_circle_blue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses RADIUS_SHOW instead of the measured width; this lands at the centre only because
        // onMeasure fixes the size at 2 * RADIUS_SHOW.
        float centerX = Constants.RADIUS_SHOW, centerY = Constants.RADIUS_SHOW;
        canvas.drawLine(centerX, centerY - crossSize / 2, centerX, centerY + crossSize / 2, paint);
        canvas.drawLine(centerX - crossSize / 2, centerY, centerX + crossSize / 2, centerY, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's specs are discarded in favour of the fixed square size.
        setMeasuredDimension(width, height);
    }
}
