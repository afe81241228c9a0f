package com.gy.jaltenia.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.gy.jaltenia.R;
import com.gy.jaltenia.util.LogUtils2;

/**
 * 1.用代码设置该textView的字大到小(或者在layout.xml中设义android:textSize)
 * 2.用代码设置该textView最小字号.若不设置,默认为5px
 */
@SuppressLint("AppCompatCustomView")
public class JustifyTextView extends TextView {
	// Attributes
	private float minTextSize;
	// 设定的字号
	private float preferredTextSize;

	private Paint paint = new Paint();

	public JustifyTextView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public JustifyTextView(final Context context, final AttributeSet attrs,
                           final int defStyle) {
		super(context, attrs, defStyle);

		// using the minTextSize given by user, or the default one
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.JustifyTextView, defStyle, 0);
		// Defaults to 5 px when the attribute is absent.
		minTextSize = a.getDimension(R.styleable.JustifyTextView_justifyMinTextSize, 5);
		a.recycle();

		// using the text size given by user through "textAppearance" attribute.
		preferredTextSize = this.getTextSize();
		LogUtils2.logVerboseTagged("JustifyTextView",
				"this.preferredTextSize = " + this.preferredTextSize
						+ ", this.minTextSize = " + this.minTextSize);
	}

	/**
	 * Resize the font so the specified text fits in the text box assuming the
	 * text box is the specified width.
	 */
	private void fitTextToWidth(final String text, final int textWidth) {
		// onTextChanged can run before layout with width 0. That call is skipped, and
		// onSizeChanged fits the text once a width exists.
		if (textWidth <= 0) {
			return;
		}
		if (text == null || text.length() == 0) {
			return;
		}
		final int targetWidth = textWidth - this.getPaddingLeft()
				- this.getPaddingRight();
		LogUtils2.logVerboseTagged("JustifyTextView", "targetWidth = "
				+ targetWidth);

		// Measures with a copy of the view's paint so the displayed size changes only through
		// setTextSize.
		paint.set(this.getPaint());
		paint.setTextSize(preferredTextSize);
		float size = paint.measureText(text);
		// start with the biggest text size
		if (size <= targetWidth) {
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, preferredTextSize);
		} else {
			// Binary search stops once the range is 0.5 px or less. Example: 40 to 5 px takes 7
			// halvings (35 / 128 ≈ 0.27).
			float high = preferredTextSize, low = minTextSize;
			LogUtils2.logVerboseTagged("JustifyTextView",
					"this.preferredTextSize = " + preferredTextSize
							+ ", this.minTextSize = " + minTextSize);
			// do a binary search to find the largest font size that can still
			// fit in the targetWidth
			while (high - low > 0.5f) {
				final float middle = (high + low) / 2f;
				paint.setTextSize(middle);
				size = paint.measureText(text);
				// Equal width counts as too wide, so low only ever moves to sizes that measured
				// narrower than the target. If none does, it stays at minTextSize.
				if (size >= targetWidth) {
					high = middle;
				} else {
					low = middle;
				}
			}
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
		}
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {
		// Only width changes refit. Height changes are ignored.
		if (w != oldw) {
			fitTextToWidth(this.getText().toString(), w);
		}
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
		fitTextToWidth(text.toString(), this.getWidth());
	}

	/**
	 * Takes effect at the next fit. It does not refit by itself.
	 */
	public void setMinTextSize(final float minTextSize) {
		this.minTextSize = minTextSize;
	}

}
