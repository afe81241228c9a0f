/*
 * A View that draws a circular progress ring: a full track circle, an arc for the current progress
 * that starts at startAngle, and optionally the percentage as a large number followed by a smaller
 * % sign in the centre. All styling is read from XML attributes in the constructor. setMax and
 * setProgress are synchronized, reject negative values, and setProgress clamps to max and requests
 * a redraw from any thread. The whole geometry is derived from the view's width alone.
 */
package com.gy.jaltenia.frame.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.gy.jaltenia.R;
import com.gy.jaltenia.util.FontLoader;
import com.gy.jaltenia.util.ThemeColors;
import com.jaltenia.library.utils.DisplayUtil;

/**
 * 自定义 圆弧 风格 带文字 的进度条
 */
public class TextRoundProgress extends View {
  private Paint paint;//画笔
  private int trackColor;//圆弧颜色
  private float trackWidth;//圆弧宽度
  private int progressColor;//进度颜色
  private float progressWidth;//进度宽度
  private int textColor;//字体颜色
  private int max;//最大进度
  private int progress;//当前进度
  private float textSize;     // 文字大小
  private float percentTextSize; // 百分号前数字大小
  private float symbolTextSize;  // 百分号符号大小
  private int startAngle; // 开始进度位置
  private boolean textVisible; // 是否显示文字
  private boolean customFont;  // 是否使用自定义字体

  public TextRoundProgress(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TextRoundProgress(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    paint = new Paint();//获取的画笔
    //获取自定义属性的值
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextRoundProgress);
    trackColor = typedArray.getColor(R.styleable.TextRoundProgress_trpTrackColor, ThemeColors.getTrackColor());
    // getDimension returns pixels, so the fallback values 10 and 11 used here are raw px.
    trackWidth = typedArray.getDimension(R.styleable.TextRoundProgress_trpTrackWidth, 10);
    progressColor = typedArray.getColor(R.styleable.TextRoundProgress_trpProgressColor, ThemeColors.getProgressColor());
    // The progress stroke falls back to the track width, so the two strokes match unless set
    // apart.
    progressWidth = typedArray.getDimension(R.styleable.TextRoundProgress_trpProgressWidth, trackWidth);
    textColor = typedArray.getColor(R.styleable.TextRoundProgress_trpTextColor, ThemeColors.getTextColor());
    textSize = typedArray.getDimension(R.styleable.TextRoundProgress_trpTextSize, 11);
    percentTextSize = typedArray.getDimension(R.styleable.TextRoundProgress_trpPercentTextSize, DisplayUtil.dp2px(24.0F));
    symbolTextSize = typedArray.getDimension(R.styleable.TextRoundProgress_trpSymbolTextSize, DisplayUtil.dp2px(14.0F));
    max = typedArray.getInteger(R.styleable.TextRoundProgress_trpMax, 100);
    // drawArc measures angles clockwise from 3 o'clock, so the default -90 starts the arc at 12
    // o'clock.
    startAngle = typedArray.getInt(R.styleable.TextRoundProgress_trpStartAngle, -90);

    textVisible = typedArray.getBoolean(R.styleable.TextRoundProgress_trpTextVisible, false);
    customFont = typedArray.getBoolean(R.styleable.TextRoundProgress_trpCustomFont, false);
    //回收
    typedArray.recycle();
  }

  public synchronized int getProgress() {
    return progress;
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    /**
     * 画最外层的大圆环
     */
    int centre = getWidth() / 2; //获取圆心的x坐标
    // The stroke is centred on the path, so half its width is subtracted to keep the ring inside
    // the view: width 200 with track 10 gives centre 100 and radius 95.
    int radius = (int) (centre - trackWidth / 2); //圆环的半径
    paint.setStrokeWidth(trackWidth); //设置圆环的宽度
    paint.setColor(trackColor);  //设置圆环的颜色
    paint.setAntiAlias(true);  //消除锯齿
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStyle(Paint.Style.STROKE); //设置空心
    canvas.drawCircle(centre, centre, radius, paint); //画出圆环

    /**
     * 画进度百分比
     */
    paint.setStrokeWidth(progressWidth); //设置圆环的宽度
    paint.setColor(progressColor);  //设置进度的颜色
    RectF oval =
        new RectF(centre - radius, centre - radius, centre + radius, centre + radius);

    // Integer arithmetic: progress 25 of max 100 sweeps 90 degrees, and a max of 0 draws no arc.
    int sweepAngle = max == 0 ? 0 : progress * 360 / max;

    canvas.drawArc(oval, startAngle, sweepAngle, false, paint);  //根据进度画圆弧

    /**
     * 画进度文字
     */
    paint.setStrokeWidth(0);
    paint.setColor(textColor);
    paint.setTextSize(textSize);
    if (textVisible) {
      if (customFont) {
        paint.setTypeface(FontLoader.getTypeface());
      } else {
        paint.setTypeface(Typeface.DEFAULT_BOLD);
      }
      // The percentage is truncated, so 2 of 3 shows 66. When max is 0 the float division gives
      // NaN, which the int cast turns into 0.
      String tempText = "" + (int) (((float) progress / (float) max) * 100);
      Rect numberBounds = new Rect();
      Rect symbolBounds = new Rect();

      paint.setTextSize(percentTextSize);
      paint.getTextBounds(tempText, 0, tempText.length(), numberBounds);
      // Text bounds are relative to the baseline (top is negative), so subtracting their midpoint
      // centres the digits on the circle's centre.
      float yPos = (numberBounds.top + numberBounds.bottom) / 2;
      int xPos = (numberBounds.left + numberBounds.right) / 2;
      // The number is centred horizontally and shifted 8 px left; the % sign starts half the
      // number's width right of centre, with the same shift.
      canvas.drawText(tempText, centre - xPos - 8, centre - yPos, paint); //画出进度百分比

      paint.setTypeface(Typeface.DEFAULT_BOLD);
      paint.setTextSize(symbolTextSize);
      tempText = "%";
      paint.getTextBounds(tempText, 0, tempText.length(), symbolBounds);
      canvas.drawText(tempText, centre + xPos - 8, centre - yPos, paint);
    }
  }

  /**
   * Only stores the value; the current progress is not re-clamped and no redraw is requested.
   */
  public synchronized void setMax(int max) {
    if (max < 0) {
      throw new IllegalArgumentException("max not less than 0");
    }
    this.max = max;
  }

  public synchronized void setProgress(int progress) {
    if (progress < 0) {
      throw new IllegalArgumentException("progress not less than 0");
    }
    // Example: with max 100, setProgress(150) stores 100.
    if (progress > max) {
      progress = max;
    }
    this.progress = progress;
    //刷新界面
    postInvalidate();
  }
}
