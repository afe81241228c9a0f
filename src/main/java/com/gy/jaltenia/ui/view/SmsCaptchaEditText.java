/*
 * An EditText for SMS codes that keeps the cursor at the end of the text and drops touch-downs
 * that come too close together. Pinning the cursor means digits are always added or deleted at the
 * end, and dropping quick repeat touches keeps double taps from reaching the normal EditText
 * handling.
 */
package com.gy.jaltenia.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class SmsCaptchaEditText extends EditText {
    private long lastTouchTime = 0;

    public SmsCaptchaEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmsCaptchaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any selection change, from a tap or a drag, is turned back into a cursor at the end; for the
     * text "1234" the selection always becomes 4,4.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        int curIndex = this.getText().length();
        setSelection(curIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The swallowed touch-down still updates lastTouchTime, so a run of fast taps keeps being
        // swallowed until a 500ms gap. For downs at 0, 300 and 700 ms, the downs at 300 and 700
        // are both dropped, since each is under 500ms after the one before it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastTouchTime < 500) {
                lastTouchTime = currentTime;
                return true; // swallow touch-downs less than 500ms apart
            }
            lastTouchTime = currentTime;
        }
        return super.onTouchEvent(event);
    }
}
