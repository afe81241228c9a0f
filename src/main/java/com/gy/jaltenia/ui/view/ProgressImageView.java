/*
 * Draws a pill-shaped button with a left-to-right progress fill clipped to the pill and centered
 * text over it. Each draw builds a new bitmap: the fill, then the pill blended in, then the text.
 * onMeasure stores the spec sizes as width and height. setProgress turns a percentage into a fill
 * width, setBtnClickable swaps colors and the enabled state, and every setter invalidates.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 功能：自定义进度条按钮
 */

public class ProgressImageView extends View {

    private int width;
    private int height;
    private String backgroundColor = "#f2f2f2";//正常状态的背景色
    private String progressColor = "#418ad3";//进度条颜色
    private String text = "";//进度条文字
    private String textColor = "#FFFFFF";//正常状态的文字颜色
    /**
     * In pixels, because Paint.setTextSize takes pixels.
     */
    private int textSize = 41;
    private Paint paint;
    /**
     * Fill width in pixels, derived from width. setProgress called before the first measure
     * therefore gives 0.
     */
    private int progressWidth = 0;

    public ProgressImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are stored as is, and every bitmap is made at this size. A zero size
        // makes Bitmap.createBitmap throw.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap progressMap = drawProgressBitmap();
        canvas.drawBitmap(progressMap, 0, 0, null);
    }


    //画背景
    private Bitmap createRoundedBitmap() {
        Bitmap output =  Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);//创建与控件同大小的位图
        Canvas canvas = new Canvas(output);//画布绘制到output上
        //创建一个画笔
        Paint paint = new Paint();
        paint.setAntiAlias(true);//设置抗锯齿
        paint.setStyle(Paint.Style.FILL);
        //两端半圆加中间矩形，组成圆角背景
        paint.setColor(Color.parseColor(backgroundColor));
        // The pill is a middle rectangle plus two end circles of radius height/2. With width 300
        // and height 80 the rectangle spans 40–260 and the circles are centered at 40 and 260, so
        // together they cover 0–300.
        Rect rect = new Rect(height/2, 0, width - height/2, height);
        canvas.drawCircle(rect.left, (rect.top + rect.bottom)/2, (rect.bottom - rect.top)/2, paint);
        canvas.drawCircle(rect.right, (rect.top + rect.bottom)/2, (rect.bottom - rect.top) /2, paint);
        canvas.drawRect(rect, paint);

        return output;
    }

    //画进度
    private Bitmap drawProgressBitmap() {
        Bitmap map =  Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);//创建与控件同大小的位图
        Canvas canvas = new Canvas(map);
        //画进度条
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(progressColor));
        // The fill always starts at the left edge and is progressWidth wide.
        canvas.drawRect(0, 0, progressWidth, height, paint);
        //截取圆角（对已绘制图形取一个圆角矩形）
        paint.reset();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));//只在背景形状范围内显示，进度覆盖在背景之上
        // DST_ATOP keeps the fill only where the pill is opaque and shows the pill's color
        // elsewhere, so the fill takes the rounded ends and everything outside the pill stays
        // clear.
        canvas.drawBitmap(createRoundedBitmap(), 0, 0, paint);
        //画文字
        paint.reset();
        paint.setStrokeWidth(1);//设置空心边框宽度
        paint.setColor(Color.parseColor(textColor));   //设置画笔颜色
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        //解决文字时漂移问题
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        Rect rect = new Rect(0, 0, width, height);
        // Centers the text box vertically. With height 80, top -44 and bottom 12, the baseline is
        // (80 - 12 + 44) / 2 = 56.
        int baseline = (rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2; // 计算Baseline，绘制文本时需要指定Baseline坐标
        canvas.drawText(text, rect.centerX(), baseline, paint );
        return map;
    }

    /**
     * 设置按钮是否可点击
     * @param btnClickable
     */
    public void setBtnClickable(boolean btnClickable){
        if(btnClickable){
            backgroundColor = "#418ad3";
            textColor = "#ffffff";
        }else{
            backgroundColor = "#f2f2f2";
            textColor = "#cecece";
        }
        setEnabled(btnClickable);
        invalidate();
    }

    /**
     * 设置按钮进度
     * @param progress
     */
    public void setProgress(int progress){
        // Integer math on the measured width: width 300 and progress 40 give 120 px. Values above
        // 100 draw wider than the view.
        progressWidth = width*progress/100;//设置按钮进度比例，即改变进度条宽度
        invalidate();

    }

    public void setText(String text){
        this.text = text;
        invalidate();
    }
}
