/*
 * Draws a vertical column of index letters centred in the view and turns touches on it into letter
 * selections. onDraw works out the column's top offset from the stored height, and
 * dispatchTouchEvent reuses that offset to map a touch's y position to a letter index, so touches
 * only map correctly after a first draw. When the touched index changes, the listener gets the
 * letter, an optional floating TextView shows it, and the chosen row is redrawn with a filled
 * circle behind it. Lifting the finger clears the background and hides the floating text but keeps
 * the last selection.
 */
package com.gy.jaltenia.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.DisplayUtil;

import java.util.ArrayList;

public class SideBar extends View {

    /**
     * Optional label given through setTextView; it shows the current letter while touching and is
     * hidden on ACTION_UP.
     */
    private TextView floatingTextView;
    private ArrayList<String> charLetters = new ArrayList<>();

    private int viewWidth, viewHeight; // 当前View的宽度高度
    /**
     * -1 also makes onDraw use the light text colour for every letter.
     */
    private int choose = -1;// 选中对应的字母下标
    private Paint paint = new Paint(); // 画笔
    private int letterCount; // 字母个数
    private int itemHeight; // 每个字母高度
    /**
     * Set in onDraw, not onMeasure; until the first draw it is 0, so touches are mapped from the
     * top edge.
     */
    private int topOffset; // 首字偏移量

    private String[] defaultLetters = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z", "#"};

    /**
     * When true, each selection moves the floating label vertically so it lines up with the chosen
     * letter.
     */
    private boolean followTouch;
    private int actionAndStatusBarHeight;

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * charLetters is still empty when a constructor calls this, so the default A to Z plus # list
     * is always loaded first. Each row is 30 times DeviceConstants.DP high, whatever the letter
     * list.
     */
    private void init() {
        if (charLetters.size() == 0) {
            for (String letter : defaultLetters) {
                charLetters.add(letter);
            }
        }
        letterCount = charLetters.size();
        itemHeight = 15 * DeviceConstants.DP * 2;
    }

    private OnTouchingLetterChangedListener touchListener;

    /**
     * Always returns true, which keeps the rest of the gesture coming to this view. A y outside
     * topOffset to half the height plus half the column gives index -1; otherwise the row is (y -
     * topOffset) / itemHeight rounded down. For example, with height 2000, itemHeight 60 and 27
     * letters, topOffset is 1000 - 810 = 190, so y = 400 gives 210 / 60 = 3, the letter D.
     */
    @Override
    @SuppressLint("NewApi")
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = touchListener;
        final int chooseIndex;
        if (y < topOffset || y > (getHeight() / 2 + itemHeight * letterCount / 2)) {
            chooseIndex = -1;
        } else {
            chooseIndex = (int) ((y - topOffset) / itemHeight);
        }

        switch (action) {
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                invalidate();

                if (floatingTextView != null)
                    floatingTextView.setVisibility(INVISIBLE);
                break;
            default:
                setBackgroundResource(R.drawable.sidebar_background);
                // Work happens only when the index changes, so dragging within one row fires the
                // listener once; index 27, reached at the exact bottom edge, is dropped by the
                // range check below.
                if (oldChoose != chooseIndex) {
                    if (chooseIndex >= 0 && chooseIndex < letterCount) {
                        if (listener != null) {
                            listener.onLetterChanged(charLetters.get(chooseIndex));
                        }

                        if (floatingTextView != null) {
                            try {
                                if (followTouch) {
                                    // Centres the label on the chosen row: this view's top plus
                                    // the column offset, minus half the label height, plus half a
                                    // row, plus one row per index. Layout params of another type
                                    // make the cast throw, which the catch absorbs, so the text
                                    // and visibility still update.
                                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) floatingTextView.getLayoutParams();
                                    params.topMargin = getTop() + topOffset - params.height / 2 + itemHeight / 2 + chooseIndex * itemHeight;

                                    floatingTextView.requestLayout();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            floatingTextView.setText(charLetters.get(chooseIndex));
                            floatingTextView.setVisibility(VISIBLE);
                        }

                        // Updated only for valid indexes, so a move outside the column keeps the
                        // previous highlight.
                        choose = chooseIndex;

                        invalidate();
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centres the column vertically; a column taller than the view gives a negative offset.
        topOffset = viewHeight / 2 - itemHeight * letterCount / 2;

        for (int i = 0; i < letterCount; i++) {
            // Paint settings are reapplied for each letter because reset() at the end of every
            // pass clears colour, size, alignment and bold.
            paint.setColor(getResources().getColor(choose == -1 ? com.jaltenia.library.R.color.sidebar_text_light_color : com.jaltenia.library.R.color.sidebar_text_color));
            paint.setAntiAlias(true);
            paint.setTextSize(getResources().getDimension(R.dimen.side_bar_textsize));
            paint.setTextAlign(Paint.Align.CENTER);

            int itemTop = topOffset + itemHeight * i;
            Rect rect = new Rect(0, itemTop, viewWidth, itemTop + itemHeight);

            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            // Subtracting the font's top and bottom metrics centres the glyphs vertically in the
            // row rectangle instead of putting the baseline at its middle.
            int baseline = (rect.bottom + rect.top - metrics.bottom - metrics.top) / 2;
            // The chosen row gets a filled circle of radius 7dp with white bold text drawn over
            // it.
            if (i == choose) {
                paint.setColor(Color.parseColor("#2489F2"));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(rect.centerX(), rect.centerY(), DisplayUtil.dp2px(7), paint);

                paint.setColor(getResources().getColor(com.jaltenia.library.R.color.white));
                paint.setFakeBoldText(true);
            }

            canvas.drawText(charLetters.get(i), rect.centerX(), baseline, paint);
            paint.reset();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the spec sizes, not the final measured size; onDraw centres the column on these.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    public void setActionAndStatusBarHeight(int actionAndStatusBarHeight) {
        this.actionAndStatusBarHeight = actionAndStatusBarHeight;
    }

    /**
     * Keeps the caller's list itself, so later changes to it appear on the next draw.
     */
    public void setCharLetters(ArrayList<String> letters) {
        charLetters = letters;
        letterCount = charLetters.size();
        invalidate();
    }

    /**
     * Pass -1 to clear the highlight and return all letters to the light colour.
     */
    public void setChoose(int choose) {
        this.choose = choose;
        invalidate();
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.touchListener = listener;
    }

    public void setTextView(TextView textView) {
        this.floatingTextView = textView;
    }

    public interface OnTouchingLetterChangedListener {
        void onLetterChanged(String letter);
    }

}
