/*
 * Draws a line chart of integer values taken from a list of named entries. It has a row of X
 * labels, five horizontal grid lines, a gradient fill under the line, a dot per point and a bubble
 * showing the selected value. setData must come first: it copies the data, finds the maximum,
 * writes five Y labels to a separate AxesYView, and sizes this view's width from the screen width
 * minus that axis. Each onDraw rebuilds the points and X labels from that stored state.
 * onTouchEvent turns a tap, but not a drag, into a new selected index, redraws and reports the
 * choice to the listener. Every drawing step shares one Paint and resets it first.
 */
package com.gy.jaltenia.ui.view.chart;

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

import com.gy.jaltenia.ui.adapter.CostDetailAdapter;
import com.gy.jaltenia.ui.model.NamedPage;
import com.jaltenia.library.commons.constants.DeviceConstants;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 图表控件
 */
public class ChartView extends View {

    private Context context;

    // 触屏动作控制
    private boolean moved = false;
    /**
     * Touch-down x and y, compared on each move to tell a tap from a drag.
     */
    private float[] touchStart = new float[2];

    private Paint paint;            // 绘图用画笔
    private List<String> labels;    // X轴标签
    private List<NamedPage> dataList; // 数据
    private ArrayList<Point> points;  // 坐标点
    private int dataCount;          // 数据集尺寸
    private List<Integer> positions;
    private List<Integer> offsets;
    /**
     * Item i occupies the horizontal slot from 2*i*columnWidth to 2*(i+1)*columnWidth, and its
     * point sits at the slot's centre.
     */
    private int columnWidth;        // 每项宽度的一半
    /**
     * Pixels per unit of value: plotHeight / maxValue, or 0 when maxValue is 0.
     */
    private float scale;            // 坐标缩放比例
    private int innerRadius;        // 内圆半径
    private int pointRadius;        // 坐标点半径
    private int selectRadius;       // 选中坐标点半径
    private int selectedIndex;      // 当前选中的索引
    private int textSize;           // 标签文本大小
    private int labelTextSize;      // 气泡标签文本大小
    private int marginTop;          // 控件顶端空余范围
    private int width;              // 控件宽度
    private int height;             // 控件高度
    private int plotHeight;         // 有效绘图范围高度
    private int paddingBottom;      // 底部刻度标签范围高度
    private int lineWidth;          // 曲线宽度
    private int labelOffset;        // 气泡标签到选中的偏移距离
    /**
     * Largest getPage() value from the last setData; the top grid line and the top Y label stand
     * for it.
     */
    private int maxValue = 0;

    private CostDetailAdapter.OnSelectDataListener listener;
    private AxesYView axesView; // Y轴控件


    public ChartView(Context argContext) {
        this(argContext, null);
    }

    public ChartView(Context argContext, AttributeSet argAttrs) {
        this(argContext, argAttrs, 0);
    }

    public ChartView(Context argContext, AttributeSet argAttrs, int argDefStyle) {
        super(argContext, argAttrs, argDefStyle);
        context = argContext;
        init();
    }

    public int getmHeight() {
        return height;
    }

    public int getmWidth() {
        return width;
    }


    /**
     * Y轴标签不固定，首次运行或者Y轴文字出现变化时需要重新设置坐标轴的显示
     *
     * @param yAxesView      Y轴控件
     * @param argData        数据集合
     * @param argSelectIndex 控制当前选中项
     */
    public void setData(AxesYView yAxesView, List<NamedPage> argData, int argSelectIndex) {
        // Null or empty data, or a null axis view, leaves all earlier state untouched.
        if (argData == null || argData.size() <= 0 || yAxesView == null) {
            return;
        }

        // Copies the entries into this view's own list, so later adding or removing items in the
        // caller's list does not change the chart.
        dataList.clear();
        dataList.addAll(argData);

        axesView = null;
        axesView = yAxesView;

        dataCount = dataList.size();
        // Not range-checked here; drawPoints reads points.get(selectedIndex), so the index must
        // lie between 0 and size-1.
        selectedIndex = argSelectIndex;

        // 计算Y轴标签
        maxValue = getMaxValue(argData);
        // With maxValue 200, step is 50 and the labels read 0.0, 50.0, 100.0, 150.0, 200.0 from
        // bottom to top.
        float step = (float) maxValue / 4;
        DecimalFormat df = new DecimalFormat("0.0");

        // 固定为5条线
        ArrayList<String> yLabels = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            yLabels.add(df.format((float) i * step));
        }

        axesView.setText(yLabels);
        axesView.setTextSize(textSize);
        axesView.setTextColor(Color.parseColor("#5fffffff"));
        // 计算标签位置
        int divider = plotHeight / 4;
        ArrayList<Integer> labelPositions = new ArrayList<>();
        TextView temp = axesView.getLabel(0);
        // Measuring with a zero, unspecified spec gives the label's natural height, which is
        // halved below to centre each label on its grid line.
        temp.measure(0, 0);
        int textHeight = temp.getMeasuredHeight();
        for (int i = 0; i < 5; i++) {
            // Uses the same y as drawGrid, minus half the text height; i = 0 gives the bottom line
            // at plotHeight + marginTop.
            labelPositions.add(plotHeight - (i * divider) + marginTop - textHeight / 2);
        }

        axesView.setPosition(labelPositions);
        // Measured after its text and positions change, so the width subtracted on the next line
        // is current.
        axesView.measure(0, 0);
        Log.i("chartdev", "Y轴宽：" + axesView.getMeasuredWidth());

        width = DeviceConstants.SCREEN_WIDTH - axesView.getMeasuredWidth();
        // 小于7个数据不滑动
        if (dataCount > 6) {
            columnWidth = width / 12;
            width = dataCount * columnWidth * 2;
        } else {
            columnWidth = width / dataCount / 2;
        }

        // onMeasure ignores the specs passed here and reports the stored width and height.
        // requestLayout lets the parent pick up the new width.
        measure(width, height);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before setData has supplied data.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }

        // Points and X labels are rebuilt on every draw from the current data, columnWidth and
        // maxValue.
        computePoints();

        drawXLabels(canvas); // 绘制X轴
        drawGrid(canvas);    // 绘制网格
        drawCurve(canvas);   // 绘制曲线
        drawPoints(canvas);  // 绘制坐标点
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always reports the stored fields whatever the parent allows; width stays 0 until setData
        // sets it, while height is fixed in init.
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                touchStart[0] = event.getX();
                touchStart[1] = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float[] touchMove = new float[2];
                touchMove[0] = event.getX();
                touchMove[1] = event.getY();

                // 检查滑动范围
                if (Math.abs(touchMove[0] - touchStart[0]) > 10
                        || Math.abs(touchMove[1] - touchStart[1]) > 10) {
                    moved = true;
                }

                break;

            case MotionEvent.ACTION_UP:
                // A drag is consumed without changing the selection.
                if (moved) {
                    return true;
                }

                // 计算选中索引
                int idx = (int) (event.getX() / columnWidth) / 2;
                // 抬起位置超出数据范围时忽略
                if (idx < 0 || idx >= labels.size()) {
                    break;
                }
                selectedIndex = idx;

                // 分发选择数据事件
                if (listener != null) {
                    listener.onSelectData(idx, labels.get(idx));
                }

                invalidate();

                break;
        }

        // Returning true for every action keeps MOVE and UP events coming after DOWN.
        return true;
    }

    /**
     * 绘制X轴
     *
     * @param canvas 画布
     */
    private void drawXLabels(Canvas canvas) {
        paint.reset();
        paint.setStrokeWidth(1.0f);
        paint.setColor(Color.parseColor("#c4c4c4"));
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < labels.size(); i++) {
            // 计算矩形框
            Rect rect = new Rect(columnWidth * 2 * i, height - paddingBottom, columnWidth * 2 * (i + 1),
                    height);

            // 计算文本绘制坐标
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Places the baseline so the text's top and bottom metrics are centred vertically in
            // the rect.
            int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;

            // 如果是选中项需要进行高亮显示
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#ffffff"));
            } else {
                paint.setColor(Color.parseColor("#5fffffff"));
            }

            canvas.drawText(labels.get(i), rect.centerX(), baseline, paint);
        }
    }

    /**
     * 绘制网格线
     *
     * @param canvas 画布
     */
    private void drawGrid(Canvas canvas) {
        paint.reset();
        paint.setStrokeWidth(1.0f);
        paint.setColor(Color.parseColor("#5fffffff"));
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        int divider = plotHeight / 4;
        for (int i = 0; i < 5; i++) {
            // i = 0 is the bottom line at height - paddingBottom; these y values match the Y label
            // positions worked out in setData.
            int y = plotHeight - (i * divider) + marginTop;
            canvas.drawLine(0, y, width, y, paint);
        }
    }

    /**
     * 绘制曲线
     *
     * @param canvas 画布
     */
    private void drawCurve(Canvas canvas) {
        paint.reset();
        paint.setColor(Color.parseColor("#00ccff"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        Path path = new Path();
        // The area runs from the baseline under the first point, along every point, down to the
        // baseline under the last point, and back along the baseline.
        Path area = new Path(); // 由曲线、X轴与两条边线共同围成的区域
        //移动到第一个点
        area.moveTo(points.get(0).x, height - paddingBottom);
        area.lineTo(points.get(0).x, points.get(0).y);
        path.moveTo(points.get(0).x, points.get(0).y);

        // With a single item the line path holds only a moveTo, so no stroke shows.
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);

            // 区域边界
            area.lineTo(points.get(i).x, points.get(i).y);
        }

        canvas.drawPath(path, paint);

        // 绘制区域
        area.lineTo(points.get(points.size() - 1).x, height - paddingBottom);
        area.lineTo(points.get(0).x, height - paddingBottom);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // 将区域设置为剪切区
        canvas.save();
        // Clipping to the area makes the rectangle drawn below fill only the space under the
        // curve; save and restore keep this clip from reaching drawPoints.
        canvas.clipPath(area, Region.Op.INTERSECT);

        // 渐变效果
        LinearGradient linearGradient = new LinearGradient(points.get(0).x, height - paddingBottom,
                points.get(0).x, marginTop, Color.parseColor("#0000ccff"),
                Color.parseColor("#9f00ccff"), Shader.TileMode.MIRROR);
        paint.setShader(linearGradient);
        // Covers from the first point to the full view width and from the plot top to the
        // baseline; the clip trims it to the area.
        canvas.drawRect(points.get(0).x, marginTop, width, height - paddingBottom, paint);

        canvas.restore();
    }

    /**
     * 绘制点
     *
     * @param canvas 画布
     */
    private void drawPoints(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#00ccff"));
        paint.setStyle(Paint.Style.FILL);

        // Each data point gets a ring: an outer circle of radius 2*lineWidth with a darker disc of
        // radius lineWidth on top.
        for (int i = 0; i < dataCount; i++) {
            Point p = points.get(i);

            // 点
            paint.setColor(Color.parseColor("#00ccff"));
            canvas.drawCircle(p.x, p.y, lineWidth * 2, paint);
            paint.setColor(Color.parseColor("#0E438A"));
            canvas.drawCircle(p.x, p.y, lineWidth, paint);
        }

        // The selected point gets three circles drawn largest first: selectRadius, then
        // pointRadius, then innerRadius.
        Point p = points.get(selectedIndex);

        // 标注点
        paint.setColor(Color.parseColor("#3fffffff"));
        canvas.drawCircle(p.x, p.y, selectRadius, paint);
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawCircle(p.x, p.y, pointRadius, paint);
        paint.setColor(Color.parseColor("#00ccff"));
        canvas.drawCircle(p.x, p.y, innerRadius, paint);

        // 标签文本
        String text = String.valueOf(dataList.get(selectedIndex).getPage());
        // 记录文本长度
        int textLength = text.length();

        // 计算标签位置
        Rect rect = new Rect(
                p.x - labelTextSize / 2 * textLength,
                p.y - selectRadius - 10 - labelOffset,
                p.x + labelTextSize / 2 * textLength,
                p.y - selectRadius - 10);

        paint.setColor(Color.parseColor("#ffffff"));
        // A circle at each end, of radius half the rectangle's height, rounds the ends into a pill
        // shape.
        canvas.drawCircle(rect.left, (rect.top + rect.bottom) / 2, (rect.bottom - rect.top) / 2, paint);
        canvas.drawCircle(rect.right, (rect.top + rect.bottom) / 2, (rect.bottom - rect.top) / 2, paint);
        canvas.drawRect(rect, paint);
        paint.reset();
        paint.setStrokeWidth(1.0f);
        paint.setColor(Color.parseColor("#495873"));
        paint.setTextSize(labelTextSize);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // 绘制文本
        canvas.drawText("¥" + text, rect.centerX(), baseline, paint);
    }

    /**
     * 获取最大值
     *
     * @param data 数据集
     * @return 最大值
     */
    private int getMaxValue(List<NamedPage> data) {
        // Starting from Integer.MIN_VALUE lets all-negative data return its true maximum; setData
        // never passes an empty list.
        int ret = Integer.MIN_VALUE;
        int size = data.size();
        for (int i = 0; i < size; i++) {
            int v = data.get(i).getPage();
            if (v > ret) {
                ret = v;
            }
        }
        return ret;
    }

    /**
     * 计算数据点
     */
    private void computePoints() {
        // 清除上次计算值
        labels.clear();
        points.clear();
        int maxValue = this.maxValue;
        // A zero maximum gives scale 0, which puts every point on the bottom line instead of using
        // an infinite scale.
        if (maxValue == 0) {
            scale = 0;
        } else {
            scale = (float) plotHeight / maxValue;
        }

        for (int i = 0; i < dataCount; i++) {
            // x is the slot centre (1 + 2*i)*columnWidth. y puts the maximum at marginTop and 0 on
            // the bottom line; a value of half the maximum lands at plotHeight/2 + marginTop.
            Point p = new Point((1 + i * 2) * columnWidth,
                    plotHeight - (int) (scale * dataList.get(i).getPage()) + marginTop);
            points.add(p);
            // Labels are rebuilt together with the points, so the index bounds used in
            // onTouchEvent match the drawn items.
            labels.add(dataList.get(i).getName());
        }
    }

    /**
     * 初始化
     */
    private void init() {
        paint = new Paint();
        labels = new ArrayList<>();
        dataList = new ArrayList<>();
        points = new ArrayList<>();
        positions = new LinkedList<>();
        offsets = new LinkedList<>();
        // 计算绘图区域
        height = 240 * DeviceConstants.DP;
        paddingBottom = 30 * DeviceConstants.DP;
        marginTop = 33 * DeviceConstants.DP;
        plotHeight = height - paddingBottom - marginTop;

        innerRadius = 2 * DeviceConstants.DP;
        pointRadius = 6 * DeviceConstants.DP;
        selectRadius = 10 * DeviceConstants.DP;
        textSize = 8 * DeviceConstants.DP;
        labelTextSize = 11 * DeviceConstants.DP;
        lineWidth = 1 * DeviceConstants.DP;
        labelOffset = 18 * DeviceConstants.DP;
        selectedIndex = 0;

        // A software layer on these older versions lets the clipPath in drawCurve take effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 事件相应
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 设置选择数据事件监听器
     *
     * @param argListener 监听器
     */
    public void setOnSelectDataListener(CostDetailAdapter.OnSelectDataListener argListener) {
        // The listener receives the tapped index and its X label; null disables reporting.
        this.listener = argListener;
    }
}
