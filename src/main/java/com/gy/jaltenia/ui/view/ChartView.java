/*
 * Draws a single-series line chart with a shaded area under the line, grid lines, X labels and a
 * tappable selected point with a price tooltip, and lays out a companion AxesYView with matching
 * tick values. setData copies the items, finds the maximum, fills and positions the five Y labels,
 * works out column and total width, then asks for layout and a redraw. Each onDraw recomputes
 * point coordinates and paints labels, grid, curve and points in that order, so later layers sit
 * on top. A tap without a drag selects the nearest item's slot and redraws.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gy.jaltenia.util.DensityUtils;
import com.gy.jaltenia.ui.model.ChartItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChartView extends View {

    private Context context;

    // 图形宽度
    private int chartWidth;
    // 图形高度
    private int chartHeight;

    // 画笔
    private Paint paint;

    // Y轴标题
    private AxesYView axesView;

    // 数据项
    private List<ChartItem> items;
    // 项总数
    private int itemCount;
    // X轴标题
    private List<String> labels;

    // 点的坐标
    private ArrayList<Point> points;
    // 每列宽度的一半
    private int columnWidth;
    // 最大值
    private int maxValue;
    // 比率 每个单位绘制的高度
    private float scale;
    private List<Integer> yValues;
    private List<Integer> xValues;

    // 图标高度
    private int plotHeight;
    // x轴与底部间距
    private int bottomPadding;
    // y轴与顶部间距
    private int topMargin;
    // 内圈点半径
    private int innerDotRadius;
    // 外圈点半径
    private int outerDotRadius;
    // 光圈半径
    private int haloRadius;
    // 线宽
    private int lineWidth;
    // 标签文字大小
    private int labelTextSize;
    // 数值文字大小
    private int valueTextSize;
    /**
     * Height in pixels of the tooltip pill drawn above the selected point.
     */
    private int tooltipHeight;

    /**
     * Index into items and points of the highlighted point; setData resets it to the last item and
     * a tap moves it.
     */
    private int selectedIndex;

    /**
     * Set on ACTION_DOWN and checked on ACTION_UP, so a gesture moving more than 10 px on either
     * axis is not treated as a tap.
     */
    private boolean isDragging = false;
    private float[] touchDownPos = new float[2];


    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Sizes are converted from dp to pixels once here; at density 1 the chart is 240 px tall with
     * 30 px below the X axis and 33 px above the top grid line, leaving plotHeight 177 px for
     * values.
     */
    private void init() {
        paint = new Paint();
        labels = new ArrayList<>();
        items = new ArrayList<>();
        points = new ArrayList<>();
        yValues = new LinkedList<>();
        xValues = new LinkedList<>();
        
        chartHeight = DensityUtils.dpToPx(context, 240);
        bottomPadding = DensityUtils.dpToPx(context, 30);
        topMargin = DensityUtils.dpToPx(context, 33);
        plotHeight = chartHeight - bottomPadding - topMargin;

        innerDotRadius = DensityUtils.dpToPx(context, 2);
        outerDotRadius = DensityUtils.dpToPx(context, 6);
        haloRadius = DensityUtils.dpToPx(context, 10);

        labelTextSize = DensityUtils.dpToPx(context, 8);
        valueTextSize = DensityUtils.dpToPx(context, 11);
        lineWidth = DensityUtils.dpToPx(context, 1);
        tooltipHeight = DensityUtils.dpToPx(context, 18);

        selectedIndex = 0;

        // 低版本系统使用软件层绘制
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        }
    }

    /**
     * 装在数据并重绘图像
     *
     * @param list
     */
    public void setData(AxesYView axesView, List<ChartItem> list) {
        // Null or empty data, or a missing axis view, leaves the chart as it was; otherwise the
        // items are copied into this view's own list.
        if (list != null && list.size() > 0 && axesView != null) {
            items.clear();
            items.addAll(list);

            this.axesView = null;
            this.axesView = axesView;

            itemCount = items.size();
            selectedIndex = itemCount - 1;

            maxValue = findMax(list);

            // The Y labels split 0 to max into four equal steps; with maxValue 200, average is 50
            // and the texts are 0.0, 50.0, 100.0, 150.0 and 200.0.
            float average = maxValue / 4f;
            DecimalFormat df = new DecimalFormat("0.0");
            ArrayList<String> yTexts = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                yTexts.add(df.format(i * average));
            }
            this.axesView.setText(yTexts);
            this.axesView.setTextSize(labelTextSize);
            this.axesView.setTextColor(Color.parseColor("#5fffffff"));

            // Each label is moved so its middle sits on a grid line; with plotHeight 177 and
            // topMargin 33, yOffset is 44, so label 0 goes to 210 and label 4 to 34, each minus
            // half the label height, matching drawGridLines.
            int yOffset = plotHeight / 4;
            ArrayList<Integer> yPosList = new ArrayList<>();
            TextView view = this.axesView.getLabel(0);
            // measure(0, 0) is unspecified on both axes, giving the label's natural height before
            // it has been laid out.
            view.measure(0, 0);
            int viewHeight = view.getMeasuredHeight();
            for (int i = 0; i < 5; i++) {
                int p = plotHeight - i * yOffset + topMargin - viewHeight / 2;
                yPosList.add(p);
            }
            this.axesView.setPosition(yPosList);

            this.axesView.measure(0, 0);
            Log.i("dev_user", "Y轴宽：" + this.axesView.getMeasuredWidth());

            // Width left for the chart is the screen width minus the axis width, and each item
            // takes a slot of 2 * columnWidth. With 1000 px and four items columnWidth is 125;
            // above six items it is one twelfth, e.g. 83 for ten items, and the chart grows to 83
            // * 10 * 2 = 1660 px.
            chartWidth = DensityUtils.getScreenWidth(context) - this.axesView.getMeasuredWidth();
            if (itemCount > 6) {
                columnWidth = chartWidth / 12;
                chartWidth = columnWidth * itemCount * 2;
            } else {
                columnWidth = chartWidth / itemCount / 2;
            }

            measure(chartWidth, chartHeight);
            requestLayout();

            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's specs and reports the size from setData and init; before setData
        // chartWidth is 0.
        setMeasuredDimension(chartWidth, chartHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items != null && items.size() > 0) {
            // Points and labels are rebuilt from items on every draw, so the drawing steps always
            // see the current data.
            computePoints();

            drawXLabels(canvas);
            drawGridLines(canvas);
            drawCurve(canvas);
            drawPointsAndTooltip(canvas);
        }
    }

    /**
     * 绘制X轴标签
     *
     * @param canvas
     */
    private void drawXLabels(Canvas canvas) {
        paint.reset();
        paint.setStrokeWidth(1);
        paint.setColor(Color.parseColor("#c4c4c4"));
        paint.setTextSize(labelTextSize);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        for (int i = 0; i < labels.size(); i++) {
            // Label i is centered in its item's slot in the band below the X axis, lining up with
            // point i at columnWidth * (2i + 1).
            Rect targetRect = new Rect(columnWidth * i * 2, chartHeight - bottomPadding, columnWidth * (i + 1) * 2, chartHeight);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Font metric top and bottom are offsets from the baseline, so subtracting their mean
            // from the rect's center line centers the text vertically.
            int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;

            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#ffffff"));
            } else {
                paint.setColor(Color.parseColor("#5fffffff"));
            }
            canvas.drawText(labels.get(i), targetRect.centerX(), baseline, paint);
        }
    }

    /**
     * 绘制网格线
     *
     * @param canvas
     */
    private void drawGridLines(Canvas canvas) {
        paint.reset();
        paint.setStrokeWidth(1);
        paint.setColor(Color.parseColor("#5fffffff"));
        paint.setTextSize(labelTextSize);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        int yOffset = plotHeight / 4;
        for (int i = 0; i < 5; i++) {
            // Same line positions as the Y labels in setData; i = 0 is the X axis at chartHeight
            // minus bottomPadding.
            int y = plotHeight - i * yOffset + topMargin;
            canvas.drawLine(0, y, chartWidth, y, paint);
        }
    }

    /**
     * 绘制数据曲线
     *
     * @param canvas
     */
    private void drawCurve(Canvas canvas) {
        paint.reset();
        paint.setColor(Color.parseColor("#00e5fc"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);

        // curvePath is the stroked line; gradientPath follows the same points but starts and ends
        // on the X axis, enclosing the area under the curve.
        Path curvePath = new Path();
        Path gradientPath = new Path();

        gradientPath.moveTo(points.get(0).x, chartHeight - bottomPadding);
        gradientPath.lineTo(points.get(0).x, points.get(0).y);

        curvePath.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            curvePath.lineTo(points.get(i).x, points.get(i).y);
            gradientPath.lineTo(points.get(i).x, points.get(i).y);
        }
        canvas.drawPath(curvePath, paint);

        gradientPath.lineTo(points.get(points.size() - 1).x, chartHeight - bottomPadding);
        gradientPath.lineTo(points.get(0).x, chartHeight - bottomPadding);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // save and restore limit the clip to this fill; inside it a rectangle from the first point
        // to the right edge gets a vertical gradient from the X axis up to the top grid line, so
        // only the part under the curve shows.
        canvas.save();
        canvas.clipPath(gradientPath, Region.Op.INTERSECT);
        int x1 = points.get(0).x;
        int y1 = chartHeight - bottomPadding;
        int x2 = x1;
        int y2 = topMargin;
        
        Shader mShader = new LinearGradient(x1, y1, x2, y2, Color.parseColor("#0000e5fc"), Color.parseColor("#9f00e5fc"), Shader.TileMode.MIRROR);
        paint.setShader(mShader);
        canvas.drawRect(x1, y2, chartWidth, y1, paint);
        canvas.restore();
    }

    /**
     * 绘制点和提示框
     *
     * @param canvas
     */
    private void drawPointsAndTooltip(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#00e5fc"));
        paint.setStyle(Paint.Style.FILL);

        // Every point gets a small two-circle dot sized from lineWidth; the selected point is then
        // painted over with halo, outer and inner circles.
        for (int i = 0; i < itemCount; i++) {
            Point point = points.get(i);
            paint.setColor(Color.parseColor("#00e5fc"));
            canvas.drawCircle(point.x, point.y, lineWidth * 2, paint);
            paint.setColor(Color.parseColor("#0E438A"));
            canvas.drawCircle(point.x, point.y, lineWidth, paint);
        }

        Point selectedPoint = points.get(selectedIndex);
        paint.setColor(Color.parseColor("#3fffffff"));
        canvas.drawCircle(selectedPoint.x, selectedPoint.y, haloRadius, paint);
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawCircle(selectedPoint.x, selectedPoint.y, outerDotRadius, paint);
        paint.setColor(Color.parseColor("#00e5fc"));
        canvas.drawCircle(selectedPoint.x, selectedPoint.y, innerDotRadius, paint);

        String valueStr = String.valueOf(items.get(selectedIndex).getValue());
        int length = valueStr.length();
        Rect tooltipRect = new Rect();
        // The tooltip widens with digit count: half-width is valueTextSize / 2 * length, so 11 px
        // text and value 1234 give 5 * 4 = 20 px each side; the box sits haloRadius plus 10 px
        // above the point.
        tooltipRect.left = selectedPoint.x - valueTextSize / 2 * length;
        tooltipRect.top = selectedPoint.y - haloRadius - 10 - tooltipHeight;
        tooltipRect.right = selectedPoint.x + valueTextSize / 2 * length;
        tooltipRect.bottom = selectedPoint.y - haloRadius - 10;

        // The two end circles, with radius half the box height, plus the rectangle form a pill
        // shape.
        paint.setColor(Color.parseColor("#ffffff"));
        // 左圆形
        canvas.drawCircle(tooltipRect.left, (tooltipRect.top + tooltipRect.bottom) / 2, (tooltipRect.bottom - tooltipRect.top) / 2, paint);
        // 右圆形
        canvas.drawCircle(tooltipRect.right, (tooltipRect.top + tooltipRect.bottom) / 2, (tooltipRect.bottom - tooltipRect.top) / 2, paint);
        // 填充矩形
        canvas.drawRect(tooltipRect, paint);
        // 绘制文字
        paint.reset();
        paint.setStrokeWidth(1);
        paint.setColor(Color.parseColor("#495873"));
        paint.setTextSize(valueTextSize);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Same centering formula as drawXLabels, applied to the tooltip box.
        int baseline = (tooltipRect.bottom + tooltipRect.top - fontMetrics.bottom - fontMetrics.top) / 2;

        canvas.drawText("¥" + valueStr, tooltipRect.centerX(), baseline, paint);
    }


    public int getmWidth() {
        return chartWidth;
    }

    public int getmHeight() {
        return chartHeight;
    }

    /**
     * 计算数据点坐标
     */
    private void computePoints() {
        labels.clear();
        points.clear();

        // A zero maximum would divide by zero; scale 0 instead puts every point on the X axis.
        if (maxValue == 0) {
            scale = 0;
        } else {
            scale = (float) plotHeight / (float) maxValue;
        }
        for (int i = 0; i < itemCount; i++) {
            int x = columnWidth * (2 * i + 1);
            // maxValue maps to topMargin and 0 to the X axis; with scale 177 / 200, a value of 100
            // gives y = 177 - 88 + 33 = 122, which is 88 px above the axis at 210.
            int y = plotHeight - (int) ((float) items.get(i).getValue() * scale) + topMargin;
            Point point = new Point(x, y);
            points.add(point);
            labels.add(items.get(i).getLabel());
        }
    }

    /**
     * 获取最大值
     *
     * @param list
     * @return
     */
    private int findMax(List<ChartItem> list) {
        // Starting at Integer.MIN_VALUE lets any value, negatives included, become the maximum;
        // setData calls this only on a non-empty list.
        int max = Integer.MIN_VALUE;
        int value;
        for (ChartItem item : list) {
            value = item.getValue();
            max = value > max ? value : max;
        }
        return max;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps MOVE and UP coming after DOWN is consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                touchDownPos[0] = event.getX();
                touchDownPos[1] = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float[] touchPos = new float[]{event.getX(), event.getY()};
                if (Math.abs(touchPos[0] - touchDownPos[0]) > 10 || Math.abs(touchPos[1] - touchDownPos[1]) > 10) {
                    isDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isDragging) {
                    // The tap x is mapped to an item slot of width 2 * columnWidth: with
                    // columnWidth 125, x = 300 gives (int) 2.4 = 2, then 2 / 2 = 1.
                    int position = (int) (event.getX() / columnWidth) / 2;
                    // 点击位置超出数据点范围时不更新选中项
                    if (position >= 0 && position < itemCount) {
                        selectedIndex = position;
                        invalidate();
                    }
                }
                break;
            default:
                break;
        }

        return true;
    }
}
