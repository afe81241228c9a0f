/*
 * Adds no drawing, touch handling or state of its own; both constructors only pass through to
 * View, so it behaves as a plain View.
 */
package com.gy.jaltenia.frame.mine.signature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SignatureEditView extends View {

    public SignatureEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignatureEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
