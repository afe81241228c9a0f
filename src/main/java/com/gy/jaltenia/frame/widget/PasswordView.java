/*
 * A View that shows a row of square cells for PIN input, drawn either as underlines or as one
 * rounded box split by dividers, with a blinking cursor and optional masking. Entered characters
 * live in passwords; cursorPosition is the next free cell, and full is set when it reaches
 * passwordLength. inputChar and deleteChar move that position, and the key listener turns key
 * events into those calls and notifies PasswordListener. A Timer task flips cursorVisible and
 * requests redraws; it is scheduled on attach and cancelled on detach. The constructor reads the
 * attributes once and then sets up the paint, the input wiring and the timer.
 */
package com.gy.jaltenia.frame.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.gy.jaltenia.util.ThemeColors;
import com.jaltenia.network.R;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 密码输入框
 */
public class PasswordView extends View {

    /**
     * Drawn in place of each entered character when cipherEnabled is set. It is also measured to
     * get the text baseline, so masked and plain cells share one baseline.
     */
    private static String maskChar = "●";

    /**
     * Picks the drawing style in onDraw and the default itemSpacing in readAttributes.
     */
    private Mode mode;

    // 输入框个数
    private int passwordLength;

    // 输入框尺寸
    private int itemSize = dpToPx(35);

    // 输入框之间的间距
    private int itemSpacing;

    // 输入的密码文字
    private String[] passwords;

    // 输入的密码文字的尺寸，默认px
    private int textSize;

    /**
     * One Paint is shared by all draw methods, so each of them resets color, stroke width and
     * style first, because the previous draw leaves them changed.
     */
    private Paint paint;

    // 闪烁定时器
    private Timer timer;

    // 闪烁任务
    private TimerTask blinkTask;

    // 光标闪烁的间隔时间
    private long blinkInterval;

    // 输入框边框的宽度
    private int borderWidth;

    // 光标的宽度
    private int cursorStrokeWidth;

    // 光标的高度
    private int cursorHeight;

    // 光标当前索引
    private int cursorPosition;

    // 輸入框邊框的顏色
    private int borderColor;

    // 光标的颜色
    private int cursorColor;

    // 光标的可用性
    private boolean cursorEnabled;

    // 光标的可见性
    private boolean cursorVisible;

    // 输入文字的颜色
    private int textColor;

    /**
     * When true, initPaint skips focus, the key listener and the InputMethodManager lookup, and
     * the touch and window-focus handlers leave the keyboard alone.
     */
    private boolean readOnly;

    // 是否允许输入必须是字符
    private boolean charInputEnabled;

    // 是否是粗体字
    private boolean boldText;

    // 是否以圆点显示输入文字
    private boolean cipherEnabled;

    // 是否输入满了
    private boolean full;

    /**
     * Assigned only when the view is not read-only; the touch and focus handlers check readOnly
     * before using it.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Optional; every call site checks it for null before notifying.
     */
    private PasswordListener passwordListener;

    /**
     * readAttributes also allocates passwords and calls initPaint, so the view is fully set up
     * when this constructor returns.
     */
    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * 添加输入字符
     */
    public String inputChar(String str) {
        String result;
        // A null or empty string returns null without changing state or redrawing.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // Example with length 6: at position 5 the string goes into cell 5 and the position
        // becomes 6, so full is set and onFull fires. Once full, further input is dropped, returns
        // null, and still triggers a redraw.
        if (cursorPosition < passwordLength) {
            passwords[cursorPosition] = str;
            cursorPosition += 1;
            result = str;
            if (cursorPosition == passwordLength) {
                full = true;
                if (passwordListener != null) {
                    passwordListener.onFull();
                }
            }
        } else {
            result = null;
        }
        // postInvalidate is used so that the call also works off the UI thread.
        postInvalidate();
        return result;
    }

    /**
     * Rounds to the nearest pixel, e.g. 35 dp at density 3 gives 105.5 and then 105.
     */
    private int dpToPx(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The centre of cell i is paddingLeft + itemSize/2 + (itemSize + itemSpacing) * i; with cell
     * 105 and spacing 12, cell 2 is centred at 52 + 234 = 286 px past the padding.
     */
    private void drawText(Canvas canvas, Paint paint) {
        paint.setColor(textColor); // 设置文字的颜色
        paint.setTextSize(textSize); // 设置文字的尺寸
        paint.setTextAlign(Paint.Align.CENTER); // 设置文字的对齐方式
        paint.setStyle(Paint.Style.FILL); // 设置画笔样式
        if (boldText) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            paint.setTypeface(Typeface.DEFAULT);
        }
        // bounds is reused: first it holds the clip bounds, whose height is read before the text
        // bounds of maskChar overwrite it.
        Rect bounds = new Rect();
        canvas.getClipBounds(bounds);
        int clipHeight = bounds.height();
        paint.getTextBounds(maskChar, 0, maskChar.length(), bounds);
        // 文字基线：画布高度居中，再按文字边界修正
        float baseY = clipHeight / 2.0F + bounds.height() / 2.0F - bounds.bottom;
        // Empty cells are skipped, so only entered positions show text.
        for (int i = 0; i < passwords.length; i++) {
            if (!TextUtils.isEmpty(passwords[i])) {
                if (cipherEnabled) {
                    canvas.drawText(maskChar,
                        getPaddingLeft() + itemSize / 2 + (itemSize + itemSpacing) * i,
                        baseY + getPaddingTop(),
                        paint);
                } else {
                    canvas.drawText(passwords[i],
                        getPaddingLeft() + itemSize / 2 + (itemSize + itemSpacing) * i,
                        baseY + getPaddingTop(),
                        paint);
                }
            }
        }
    }

    /**
     * Draws a vertical line of height cursorHeight, centred in the cell at cursorPosition. It
     * appears only when the cursor is enabled and the view is not full (so the index stays inside
     * the cells), and only in the timer phase where cursorVisible is false, which makes it blink.
     */
    private void drawCursor(Canvas canvas, Paint paint) {
        paint.setColor(cursorColor);
        paint.setStrokeWidth(cursorStrokeWidth);
        paint.setStyle(Paint.Style.FILL);
        if (!cursorVisible && cursorEnabled && !full) {
            float startX = getPaddingLeft() + itemSize / 2 + (itemSize + itemSpacing) * cursorPosition;
            float startY = getPaddingTop() + (itemSize - cursorHeight) / 2;
            float stopX = getPaddingLeft() + itemSize / 2 + (itemSize + itemSpacing) * cursorPosition;
            float stopY = getPaddingTop() + (itemSize + cursorHeight) / 2;
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }
    }

    /**
     * The outer rounded box is inset by borderWidth on each side; e.g. cell 105, spacing 0, length
     * 6 and border 9 span x from padding+9 to padding-9+105+525 = padding+621. Dividers follow at
     * each cell boundary after the first, giving length-1 lines.
     */
    private void drawRectBorder(Canvas canvas, Paint paint) {
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);

        float startX = getPaddingLeft() + borderWidth;
        float startY = getPaddingTop() + borderWidth;
        float stopX = getPaddingLeft() - borderWidth + itemSize + (itemSize + itemSpacing) * (passwordLength - 1);
        float stopY = getPaddingTop() - borderWidth + itemSize;
        canvas.drawRoundRect(new RectF(startX, startY, stopX, stopY), dpToPx(3), dpToPx(3), paint);

        for (int i = 1; i < passwordLength; i++) {
            float lineStartX = getPaddingLeft() + borderWidth + (itemSize + itemSpacing) * i;
            float lineStartY = startY;
            float lineStopX = lineStartX;
            float lineStopY = stopY;
            canvas.drawLine(lineStartX, lineStartY, lineStopX, lineStopY, paint);
        }
    }

    /**
     * Draws one line per cell along the bottom edge (y = paddingTop + itemSize); each line is
     * itemSize long, and the lines are separated by itemSpacing.
     */
    private void drawUnderline(Canvas canvas, Paint paint) {
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < passwordLength; i++) {
            float startX = getPaddingLeft() + (itemSize + itemSpacing) * i;
            float startY = getPaddingTop() + itemSize;
            float stopX = getPaddingLeft() + itemSize + (itemSize + itemSpacing) * i;
            float stopY = getPaddingTop() + itemSize;
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }
    }

    /**
     * Input wiring is done only for editable views. The blink task and timer created here are the
     * ones onAttachedToWindow schedules the first time.
     */
    private void initPaint() {
        if (!readOnly) {
            setFocusableInTouchMode(true);
            setOnKeyListener(new PasswordKeyListener());
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        // Runs on the timer thread, so the redraw is requested with postInvalidate.
        blinkTask = new TimerTask() {
            @Override
            public void run() {
                cursorVisible = !cursorVisible;
                postInvalidate();
            }
        };
        timer = new Timer();
    }

    /**
     * Each attribute falls back to the default shown when missing. With null attrs only passwords
     * and the paint setup run, using the field defaults.
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.gy.jaltenia.R.styleable.PasswordView);
            // formMode throws IllegalArgumentException for a pvMode value that matches no Mode.
            mode = Mode.formMode(typedArray.getInteger(com.gy.jaltenia.R.styleable.PasswordView_pvMode, Mode.UNDERLINE.getMode()));
            passwordLength = typedArray.getInteger(com.gy.jaltenia.R.styleable.PasswordView_pvPasswordLength, 6);
            // The default text size is half of the 35 dp default cell size.
            textSize = typedArray.getDimensionPixelSize(com.gy.jaltenia.R.styleable.PasswordView_pvTextSize, dpToPx(35) / 2);
            blinkInterval = typedArray.getInteger(com.gy.jaltenia.R.styleable.PasswordView_pvCursorFlashTime, 500);
            borderWidth = typedArray.getDimensionPixelSize(com.gy.jaltenia.R.styleable.PasswordView_pvBorderWidth, dpToPx(3));
            borderColor = typedArray.getColor(com.gy.jaltenia.R.styleable.PasswordView_pvBorderColor, ThemeColors.getColor(R.color.color_divider));
            cursorColor = typedArray.getColor(com.gy.jaltenia.R.styleable.PasswordView_pvCursorColor, ThemeColors.getColor(com.jaltenia.library.R.color.theme_blue));
            textColor = typedArray.getColor(com.gy.jaltenia.R.styleable.PasswordView_pvTextColor, ThemeColors.getColor(R.color.text_primary));
            cursorEnabled = typedArray.getBoolean(com.gy.jaltenia.R.styleable.PasswordView_pvCursorEnable, true);
            readOnly = typedArray.getBoolean(com.gy.jaltenia.R.styleable.PasswordView_pvReadOnly, false);
            charInputEnabled = typedArray.getBoolean(com.gy.jaltenia.R.styleable.PasswordView_pvInputCharEnable, false);
            boldText = typedArray.getBoolean(com.gy.jaltenia.R.styleable.PasswordView_pvBoldText, false);
            // Underline cells default to a 12 dp gap, while rect cells default to 0 so that
            // adjacent cells share a divider.
            if (mode == Mode.UNDERLINE) {
                itemSpacing = typedArray.getDimensionPixelSize(com.gy.jaltenia.R.styleable.PasswordView_pvItemSpacing, dpToPx(12));
            } else {
                itemSpacing = typedArray.getDimensionPixelSize(com.gy.jaltenia.R.styleable.PasswordView_pvItemSpacing, 0);
            }
            cipherEnabled = typedArray.getBoolean(com.gy.jaltenia.R.styleable.PasswordView_pvCipherEnable, true);
            typedArray.recycle();
        }
        // Allocated after the attributes are read, so the array length matches the number of
        // cells.
        passwords = new String[passwordLength];
        initPaint();
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Concatenates the non-empty cells in order, so the result is as long as the number of entered
     * characters, or "" when none are entered.
     */
    public String getPassword() {
        StringBuffer buffer = new StringBuffer();
        for (String password : passwords) {
            if (!TextUtils.isEmpty(password)) {
                buffer.append(password);
            }
        }
        return buffer.toString();
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    /**
     * Replaces the array rather than clearing it in place, and does not notify the listener.
     */
    public void clear() {
        cursorPosition = 0;
        full = false;
        passwords = new String[passwordLength];
        postInvalidate();
    }

    /**
     * 删除最后一个字符
     */
    public String deleteChar() {
        // Removes the character before the cursor and returns it; e.g. at position 3, cell 2 is
        // cleared and the position becomes 2. At position 0, cell 0 is cleared and its old value
        // is returned. full is always reset afterward.
        String result = null;
        if (cursorPosition > 0) {
            result = passwords[cursorPosition - 1];
            passwords[cursorPosition - 1] = null;
            cursorPosition -= 1;
        } else if (cursorPosition == 0) {
            result = passwords[cursorPosition];
            passwords[cursorPosition] = null;
        }
        full = false;
        postInvalidate();
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach the timer is null. A cancelled java.util.Timer cannot schedule again and
        // a TimerTask can be scheduled only once, so both are recreated here.
        if (timer == null) {
            timer = new Timer();
            blinkTask = new TimerTask() {
                @Override
                public void run() {
                    cursorVisible = !cursorVisible;
                    postInvalidate();
                }
            };
        }
        // Flips visibility every blinkInterval ms, starting at once, so a full blink cycle takes
        // two intervals (1 s at the default 500).
        timer.scheduleAtFixedRate(blinkTask, 0, blinkInterval);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // 只允许输入数字键盘
        outAttrs.inputType = EditorInfo.TYPE_CLASS_NUMBER;
        return super.onCreateInputConnection(outAttrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer thread; the null value tells onAttachedToWindow to build a new timer and
        // task.
        timer.cancel();
        timer = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw order is border, then cursor, then text, so the characters end up on top.
        if (mode == Mode.UNDERLINE) {
            drawUnderline(canvas, paint);
        } else {
            drawRectBorder(canvas, paint);
        }
        drawCursor(canvas, paint);
        drawText(canvas, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This local holds the width spec's mode and hides the mode field inside this method.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int width = 0;
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                // Wrap content: e.g. six 105 px boxes with 12 px gaps give 630 + 60 = 690 px, plus
                // horizontal padding.
                width = itemSize * passwordLength + itemSpacing * (passwordLength - 1)
                        + getPaddingLeft() + getPaddingRight();
                break;
            case MeasureSpec.EXACTLY:
                width = MeasureSpec.getSize(widthMeasureSpec);
                // An exact width resizes the cells to fit: width 700, spacing 12 and length 6 give
                // (700 - 60) / 6 = 106 px, using integer division.
                itemSize = (width - itemSpacing * (passwordLength - 1)) / passwordLength;
                break;
        }
        // Height is itemSize plus vertical padding, so boxes are square.
        setMeasuredDimension(width, itemSize + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked; the nested superState is passed on to the superclass, and any
        // other state object goes to it unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            passwords = bundle.getStringArray("password");
            cursorPosition = bundle.getInt("cursorPosition");
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The keys used here must match those read in onRestoreInstanceState.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putStringArray("password", passwords);
        bundle.putInt("cursorPosition", cursorPosition);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cursor size is taken from itemSize after measuring; a 105 px cell gives a 52 px cursor.
        cursorStrokeWidth = dpToPx(2);
        cursorHeight = itemSize / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press on an editable view takes focus and forces the soft keyboard open, and consumes
        // the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !readOnly) {
            requestFocus();
            inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_FORCED);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Hides the soft keyboard when the window loses focus.
        if (!hasWindowFocus && !readOnly) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * The argument is stored as the border color int as given.
     */
    public void setBorderColor(int colorId) {
        try {
            borderColor = colorId;
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setCipherEnable(boolean enabled) {
        this.cipherEnabled = enabled;
        postInvalidate();
    }

    public void setCursorColor(int color) {
        this.cursorColor = color;
        postInvalidate();
    }

    public void setCursorEnable(boolean enabled) {
        this.cursorEnabled = enabled;
        postInvalidate();
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        postInvalidate();
    }

    /**
     * Arrays.copyOf truncates the array or pads it with nulls. The cursor is clamped and full is
     * recomputed, e.g. length 6 at position 6 becoming 4 gives position 4 and full true.
     */
    public void setPasswordLength(int length) {
        this.passwordLength = length;
        passwords = Arrays.copyOf(passwords, length);
        cursorPosition = Math.min(cursorPosition, length);
        full = cursorPosition == length;
        postInvalidate();
    }

    public void setPasswordListener(PasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    /**
     * Only requests a redraw; an EXACTLY width in the next measure pass replaces this value, and
     * cursorHeight follows only on the next onSizeChanged.
     */
    public void setPasswordSize(int size) {
        this.itemSize = size;
        postInvalidate();
    }

    /**
     * onFull comes from inputChar when the last cell fills, onChange carries the character added
     * or removed by a key, and onConfirm fires on Enter with the current password and the full
     * flag.
     */
    public interface PasswordListener {
        void onFull();

        void onChange(String input);

        void onConfirm(String password, boolean full);
    }

    class PasswordKeyListener implements OnKeyListener {
        PasswordKeyListener() {
        }

        /**
         * Handles delete, the digits, X (when char input is enabled) and Enter, and returns true
         * to consume each of them.
         */
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            String str;
            // Only ACTION_DOWN is handled; every other action falls through to false.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Nothing is typed when the first cell is empty, so the key is consumed
                    // without deleting.
                    if (TextUtils.isEmpty(passwords[0])) {
                        return true;
                    }
                    str = PasswordView.this.deleteChar();
                    if (PasswordView.this.passwordListener != null && !TextUtils.isEmpty(str)) {
                        PasswordView.this.passwordListener.onChange(str);
                    }
                    PasswordView.this.postInvalidate();
                    return true;
                } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    if (PasswordView.this.full) {
                        return true;
                    }
                    // The digit comes from the key code offset, e.g. KEYCODE_7 - KEYCODE_0 = 7,
                    // which gives "7".
                    str = PasswordView.this.inputChar(keyCode - KeyEvent.KEYCODE_0 + "");
                    if (PasswordView.this.passwordListener != null && !TextUtils.isEmpty(str)) {
                        PasswordView.this.passwordListener.onChange(str);
                    }
                    PasswordView.this.postInvalidate();
                    return true;
                } else if (PasswordView.this.charInputEnabled && keyCode == KeyEvent.KEYCODE_X) {
                    if (PasswordView.this.full) {
                        return true;
                    }
                    // The character comes from the event's Unicode value, and the listener is
                    // given str itself rather than inputChar's return value.
                    str = (char) event.getUnicodeChar() + "";
                    PasswordView.this.inputChar(str);
                    if (PasswordView.this.passwordListener != null && !TextUtils.isEmpty(str)) {
                        PasswordView.this.passwordListener.onChange(str);
                    }
                    PasswordView.this.postInvalidate();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (PasswordView.this.passwordListener != null) {
                        PasswordView.this.passwordListener.onConfirm(PasswordView.this.getPassword(), PasswordView.this.full);
                    }
                    return true;
                }
            }
            return false;
        }
    }

    public enum Mode {
        /**
         * These integers match the values of the pvMode attribute.
         */
        UNDERLINE(0), RECT(1);

        private int mode;

        private Mode(int mode) {
            this.mode = mode;
        }

        /**
         * A linear search over the values; a value that matches none throws
         * IllegalArgumentException.
         */
        static Mode formMode(int value) {
            Mode[] modes = values();
            int count = modes.length;

            for (int index = 0; index < count; ++index) {
                Mode mode = modes[index];
                if (value == mode.mode) {
                    return mode;
                }
            }

            throw new IllegalArgumentException();
        }

        public int getMode() {
            return this.mode;
        }
    }
}
