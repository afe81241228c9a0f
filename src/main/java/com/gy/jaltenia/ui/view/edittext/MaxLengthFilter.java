/*
 * An input filter that caps text length at maxLength, trimming any insertion that overflows and
 * showing a toast when it trims or rejects input.
 */
package com.gy.jaltenia.ui.view.edittext;

import android.text.InputFilter;
import android.text.Spanned;

import com.jaltenia.library.utils.toast.ToastUtils;

public class MaxLengthFilter implements InputFilter {

	private int maxLength;

	public MaxLengthFilter(int value) {
		maxLength = value;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		// With maxLength 10, 8 characters present, 2 of them being replaced and 5 typed, there is
		// room for 4, so the first 4 typed characters are kept.
		int originalLength = dest.length() - (dend - dstart);
		int holdLength = maxLength - originalLength;
		int srcLength = end - start;
		if(holdLength < srcLength) {
			ToastUtils.show("最多只能输入"+maxLength+"个字");
		}
		if (holdLength <= 0) {
			return "";
		} else if (holdLength >= srcLength) {
			return null;
		} else {
			return source.subSequence(start, start + holdLength);
		}
	}
}
