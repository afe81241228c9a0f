/*
 * Draws a white strip with a semicircular notch cut into the middle of each side edge, with a
 * dashed divider line across the middle between the notches.
 */
package com.gy.jaltenia.business.contract.details.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.jaltenia.library.utils.DisplayUtil;
import com.jaltenia.network.R;

public class CustomerLineView extends View {
    /**
     * Radius of the two edge notches, 6 dp.
     */
    private int cornerRaduis = DisplayUtil.dp2px(6);

    /**
     * Gap of 24 dp kept between each end of the dashed line and the view edge.
     */
    private int lineInset = DisplayUtil.dp2px(24);

    private Paint fillPaint = new Paint();

    private Paint dashPaint;

    private Path clipPath;

    private Path circlePath;

    private Path dashPath;

    public CustomerLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStrokeJoin(Paint.Join.MITER);
        // A software layer with the fill paint is used for all drawing in this view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, fillPaint);

        clipPath = new Path();
        circlePath = new Path();
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(getResources().getColor(R.color.color_divider));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(3);
        // Dashes are 15 px long with 5 px gaps and a stroke 3 px wide.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{15f, 5f}, 0);
        dashPaint.setPathEffect(dashPathEffect);
        dashPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // The paths are reused across frames, so each draw rewinds them before rebuilding for the
        // current size.
        clipPath.rewind();
        circlePath.rewind();
        dashPath.rewind();
        clipPath.addRect(0, 0, width, height, Path.Direction.CW);
        circlePath.addCircle(0, height / 2f, cornerRaduis, Path.Direction.CW);
        circlePath.addCircle(width, height / 2f, cornerRaduis, Path.Direction.CW);
        // Subtracting two circles centred on the side edges at half height removes a half disc
        // from each side of the rectangle.
        clipPath.op(circlePath, Path.Op.DIFFERENCE);
        dashPath.moveTo(lineInset, height / 2f);
        dashPath.lineTo(getWidth() - lineInset, height / 2f);
        canvas.drawPath(clipPath, fillPaint);
        canvas.drawPath(dashPath, dashPaint);
    }
}
