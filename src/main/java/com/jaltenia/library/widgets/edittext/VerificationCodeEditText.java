/*
 * Draws its own boxes over an EditText whose background and cursor are hidden, while text entry,
 * focus and the length limit still come from the EditText. Every setter invalidates, so onDraw
 * always repaints from the current fields. onDraw works from left to right: for each index up to
 * figures it draws an optional symbol slot, then a box. Each symbol slot is one text size wide,
 * and the boxes share the width that remains.
 */
package com.jaltenia.library.widgets.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.jaltenia.library.commons.constants.DeviceConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An input of a fixed number of characters (figures), drawn as one box a character. Fixed symbols
 * (e.g. "-" or "•") are drawn between boxes: the symbol keyed i stands before box i. The symbols
 * are not part of the text.
 */
public class VerificationCodeEditText extends AppCompatEditText {

    private int figures = 6;
    private int normalRectColor = Color.LTGRAY;
    private int selectedRectColor = Color.DKGRAY;
    /**
     * Gives the text for each symbol slot. A symbol is drawn only when its index is also in
     * symbolIndexes and this map holds a non-null text for it.
     */
    private Map<Integer, String> symbols = new HashMap<>();
    private List<Integer> symbolIndexes = new ArrayList<>();
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(null);
        // The highlighted box shows where input goes, so the cursor is hidden. Long-click is
        // turned off so a long press does not start text selection.
        setCursorVisible(false);
        setLongClickable(false);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(DeviceConstants.DP);
        textPaint.setTextAlign(Paint.Align.CENTER);
        applyFigures();
    }

    public void setFigures(int figures) {
        this.figures = figures;
        applyFigures();
        invalidate();
    }

    /**
     * @param colorRes a colour resource
     */
    public void setNormalRectColor(int colorRes) {
        normalRectColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    /**
     * @param colorRes a colour resource
     */
    public void setSelectedRectColor(int colorRes) {
        selectedRectColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setSymbol(Map<Integer, String> symbols, List<Integer> indexes) {
        this.symbols = symbols;
        this.symbolIndexes = indexes;
        invalidate();
    }

    private void applyFigures() {
        // setFilters replaces the whole filter array, so this length filter is the only one kept.
        // With figures 4, a fifth typed character is refused.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(figures)});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        textPaint.setTextSize(getTextSize());
        textPaint.setColor(getCurrentTextColor());
        float symbolWidth = getTextSize();
        int symbolCount = 0;
        // Counts only indexes from 0 to figures, the positions the drawing loop visits, so their
        // width can be reserved before the box width is computed.
        for (Integer i : symbolIndexes) {
            if (i != null && i >= 0 && i <= figures) {
                symbolCount++;
            }
        }
        float left = getPaddingLeft();
        // Example: view 300 px wide, no padding, text size 40, two symbols: 300 - 80 leaves 220
        // px, so with figures 4 each box is 55 px wide.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - symbolCount * symbolWidth;
        float gap = 4f * DeviceConstants.DP;
        // With figures at 0 there are no boxes, and this avoids dividing by zero.
        float box = figures > 0 ? width / figures : 0;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // Centres the glyphs vertically. ascent is negative, so subtracting half of descent +
        // ascent moves the baseline down until the ascent-to-descent span sits on the middle.
        float baseline = (top + bottom) / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        CharSequence text = getText() == null ? "" : getText();
        float x = left;
        // The loop runs up to figures inclusive so a symbol keyed figures can be drawn after the
        // last box. The break then stops before a box that does not exist.
        for (int i = 0; i <= figures; i++) {
            if (symbolIndexes.contains(i) && symbols.get(i) != null) {
                canvas.drawText(symbols.get(i), x + symbolWidth / 2, baseline, textPaint);
                x += symbolWidth;
            }
            if (i == figures) {
                break;
            }
            // The highlighted box is the next one to fill, and min keeps it on the last box once
            // all are full. Example: figures 6 and text length 6 highlight box 5.
            boolean current = isFocused() && i == Math.min(text.length(), figures - 1);
            rectPaint.setColor(current ? selectedRectColor : normalRectColor);
            // Half of the 4 dp gap is trimmed from each side, so neighbouring boxes stand apart.
            canvas.drawRect(x + gap / 2, top, x + box - gap / 2, bottom, rectPaint);
            if (i < text.length()) {
                canvas.drawText(String.valueOf(text.charAt(i)), x + box / 2, baseline, textPaint);
            }
            x += box;
        }
    }
}
