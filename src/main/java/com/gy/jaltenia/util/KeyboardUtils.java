/*
 * Shows and hides the soft keyboard through the system InputMethodManager, either for an
 * activity's focused view or for a given view.
 */
package com.gy.jaltenia.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 显示与隐藏键盘的工具类
 */
public  class KeyboardUtils {
    /**
     * 隐藏键盘
     * @param ctx
     * @param act
     */
    public static void hideKeyboard(Context ctx, Activity act) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = act.getCurrentFocus();
        // With no focused view, a null token is passed. HIDE_NOT_ALWAYS leaves up a keyboard that
        // was opened with SHOW_FORCED.
        imm.hideSoftInputFromWindow(v == null ? null : v.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏键盘
     * @param ctx
     * @param view
     */
    public static void hideKeyboardFromView(Context ctx, View view) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was shown, including one opened by showKeyboard.
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                0);
    }

    /**
     * 显示键盘
     * @param ctx
     * @param view
     */
    public static void showKeyboard(Context ctx,View view){
        InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, so hideKeyboard will
        // not close it but hideKeyboardFromView will.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
}
