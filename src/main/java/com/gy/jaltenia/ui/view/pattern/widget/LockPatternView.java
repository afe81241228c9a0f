/*
 * Turns touches into an ordered list of cells. Each touch point is mapped to a dot, dots are added
 * once in the order they are reached, and on lift a copy of the list goes to the listener. Drawing
 * reads the same list to paint dots, the lines between them and, while the finger is down, a line
 * to the finger. The owner can mark the pattern as an error and clear it now or after a delay, and
 * a new touch cancels any pending clear.
 */
package com.gy.jaltenia.ui.view.pattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cynelin.jaltenia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pad. A finger drawn over the dots selects them in order; a dot that the line jumps
 * over between two selected dots of one row, column or diagonal is selected too. Lifting the
 * finger hands the pattern to the listener.
 */
public class LockPatternView extends View {

    /**
     * ERROR only changes the colour of selected dots and lines, and clearing sets DEFAULT again.
     */
    public enum DisplayMode {
        DEFAULT, ERROR
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternComplete(List<PatternCell> pattern);
    }

    /**
     * One dot of the pad, row and column 0..2.
     */
    public static class PatternCell {
        private final int row;
        private final int column;

        public PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /**
         * 0..8, row by row.
         */
        public int getIndex() {
            return row * 3 + column;
        }

        @Override
        public boolean equals(Object o) {
            // Equality by row and column is what lets the list's contains checks find a cell that
            // was built fresh from coordinates.
            return o instanceof PatternCell && ((PatternCell) o).row == row && ((PatternCell) o).column == column;
        }

        @Override
        public int hashCode() {
            return getIndex();
        }
    }

    private final List<PatternCell> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode displayMode = DisplayMode.DEFAULT;
    private OnPatternListener listener;
    private boolean showLine = true;
    /**
     * True only between a down event and its up or cancel. Moves outside that span are ignored.
     */
    private boolean drawing = false;
    private float touchX;
    private float touchY;

    /**
     * A single instance, so removeCallbacks can find and drop a clear that was posted earlier.
     */
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
        invalidate();
    }

    public void setPattern(DisplayMode mode) {
        this.displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        displayMode = DisplayMode.DEFAULT;
        invalidate();
    }

    public void clearPatternDelayed(long delayMillis) {
        // Any earlier pending clear is dropped first, so only the latest delay counts.
        removeCallbacks(clearRunnable);
        postDelayed(clearRunnable, delayMillis);
    }

    public void cancelClearPattern() {
        removeCallbacks(clearRunnable);
    }

    /**
     * The pad is square, as wide as it is given.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is set equal to the width, and the height spec is not consulted.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /**
     * The dot under the point, or null. A point counts when it lies within a third of the cell
     * size from the dot's centre, so the line can pass between dots.
     */
    PatternCell cellAt(float x, float y) {
        // Zero or negative cell sizes, as before the first layout, match nothing.
        float width = cellWidth();
        float height = cellHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        int column = (int) ((x - getPaddingLeft()) / width);
        int row = (int) ((y - getPaddingTop()) / height);
        // Points above or left of the padding are tested directly, because the int cast would turn
        // a small negative quotient into 0. Points past the third cell give a column or row above
        // 2.
        if (x < getPaddingLeft() || y < getPaddingTop() || column > 2 || row > 2) {
            return null;
        }
        // The hit zone is a third of the cell, twice the drawn dot's radius of a sixth. With 100px
        // cells a touch counts within 33px of a centre on each axis, while the dot itself is about
        // 17px.
        float radius = Math.min(width, height) / 3f;
        if (Math.abs(x - centerX(column)) > radius || Math.abs(y - centerY(row)) > radius) {
            return null;
        }
        return new PatternCell(row, column);
    }

    /**
     * Adds the dot once; a dot jumped over on the way from the last dot comes first.
     */
    void addCell(PatternCell cell) {
        // A selected dot that is touched again is ignored, so no dot is listed twice and the line
        // never returns to it.
        if (pattern.contains(cell)) {
            return;
        }
        if (!pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            int rowDiff = cell.row - last.row;
            int columnDiff = cell.column - last.column;
            // Both steps even (0 or 2) means a dot lies half way between.
            if (rowDiff % 2 == 0 && columnDiff % 2 == 0) {
                // Example: from (0,0) to (0,2) the middle is (0,1), and from (2,2) to (0,0) it is
                // (1,1). A step such as (0,0) to (2,1) has an odd column step and adds nothing.
                PatternCell middle = new PatternCell(last.row + rowDiff / 2, last.column + columnDiff / 2);
                if (!pattern.contains(middle)) {
                    pattern.add(middle);
                }
            }
        }
        pattern.add(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled pad returns false, so the touch is not handled here and nothing changes.
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A clear posted after the last attempt is cancelled so it cannot wipe the new
                // gesture, and the old pattern and error colour are dropped.
                removeCallbacks(clearRunnable);
                pattern.clear();
                displayMode = DisplayMode.DEFAULT;
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addTouchedCell();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    addTouchedCell();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    addTouchedCell();
                    invalidate();
                    // A lift that ended on no dots sends nothing. The listener gets a copy, so
                    // clearing this view later does not change the list it holds.
                    if (!pattern.isEmpty() && listener != null) {
                        listener.onPatternComplete(new ArrayList<>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                clearPattern();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void addTouchedCell() {
        PatternCell cell = cellAt(touchX, touchY);
        if (cell != null) {
            addCell(cell);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int selectedColor = getResources().getColor(displayMode == DisplayMode.ERROR
                ? R.color.patten_wrong_cell : R.color.patten_normal);
        int normalColor = getResources().getColor(R.color.patten_gray);
        // The dot radius is a sixth of the smaller cell side and the line width a third of that.
        // With 100px cells, for example, that gives about 16.7px dots and 5.6px lines.
        float radius = Math.min(cellWidth(), cellHeight()) / 6f;
        paint.setStyle(Paint.Style.FILL);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                paint.setColor(pattern.contains(new PatternCell(row, column)) ? selectedColor : normalColor);
                canvas.drawCircle(centerX(column), centerY(row), radius, paint);
            }
        }
        if (!showLine || pattern.isEmpty()) {
            return;
        }
        paint.setColor(selectedColor);
        paint.setStrokeWidth(radius / 3f);
        for (int i = 1; i < pattern.size(); i++) {
            PatternCell from = pattern.get(i - 1);
            PatternCell to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), paint);
        }
        // The trailing line to the finger is drawn only mid-gesture, starting from the last
        // selected dot.
        if (drawing) {
            PatternCell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
    }
}
