/*
 * Static helpers: one hides the soft keyboard through InputMethodManager using a view's window
 * token. The other pair adds and removes a global-layout listener on the activity's decor view.
 * That listener infers whether the keyboard is open from how much of the root view's height lies
 * below the visible display frame, and it reports only changes. Removing needs the exact listener
 * object returned when it was added.
 */
package com.gy.jaltenia.logic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard, and tells a screen when its keyboard opens or closes.
 */
public class KeyboardUtil {

    public interface KeyboardListener {
        void onKeyboardChanged(boolean shown);
    }

    /**
     * Watches the screen's visible area: the keyboard counts as shown while it covers more than a
     * quarter of the screen. Returns the watcher, for removeKeyboardListener.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener addKeyboardListener(Activity activity, KeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Null until the first layout, so the first pass always reports the current state.
            private Boolean last;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getRootView().getHeight();
                // Example: root height 2000 and visible.bottom 1200 leave 800, which is more than
                // 500, so the keyboard is shown; a bottom of 1900 leaves 100, so it is hidden.
                boolean shown = height - visible.bottom > height / 4;
                if (last == null || last != shown) {
                    last = shown;
                    listener.onKeyboardChanged(shown);
                }
            }
        };
        // Stays attached, and keeps the listener and the activity's views reachable, until
        // removeKeyboardListener is called.
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    public static void removeKeyboardListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Only removes anything when given the same object that addKeyboardListener returned.
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view supplies the activity window's token instead.
        hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }
}
