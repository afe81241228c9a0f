/*
 * Shows one AlertDialog per helper with a custom layout and a transparent window background,
 * either wrap-sized and centred or full-width at a caller-chosen gravity. The dialog is built on
 * the first show call and kept in a field. Later show calls only re-show it and ignore their
 * layout, gravity and context arguments. An optional DialogCallback is notified after each show
 * and after dismiss.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gy.jaltenia.ui.view.dialog.callback.DialogCallback;

public class DialogHelper {

    private AlertDialog dialog = null;
    /**
     * Window animation style resource; -1 means no animation is applied.
     */
    private int animStyle = -1;

    /**
     * Does nothing when no dialog has been built yet; otherwise it dismisses the dialog and then
     * notifies the callback, if one is set.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            if (callback != null) {
                callback.onDismissed(dialog);
            }
        }
    }

    DialogCallback callback;

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds the dialog lazily on first use and configures the window only after show(), so the
     * content view and size act on the window already on screen. Any exception is printed and
     * swallowed, and onShown is skipped if the throw came first.
     */
    public void showWithLayout(Context context, int layout) {
        try {
            if (dialog != null) {
                dialog.show();
            } else {
                dialog = new AlertDialog.Builder(context).create();
                dialog.show();
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER_HORIZONTAL);
                window.setContentView(layout);
                if (animStyle != -1) {
                    window.setWindowAnimations(animStyle);
                }
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            if (callback != null) {
                callback.onShown(dialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as showWithLayout, but the window spans the full width and sits at the
     * given gravity, for example Gravity.BOTTOM. No animation style is applied here.
     */
    public void showWithLayoutAndGravity(Context context, int layout, int gravity) {
        try {
            if (dialog != null) {
                dialog.show();
            } else {
                dialog = new AlertDialog.Builder(context).create();
                dialog.show();
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER_HORIZONTAL);
                window.setContentView(layout);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = gravity;
                window.setAttributes(layoutParams);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            if (callback != null) {
                callback.onShown(dialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
