/*
 * Receives the AlertDialog each time a helper shows or dismisses it.
 */
package com.gy.jaltenia.ui.view.dialog.callback;

import android.support.v7.app.AlertDialog;

/**
 * 描述: 弹窗显示隐藏回调
 */
public interface DialogCallback {
    public void onDismissed(AlertDialog dialog);

    public void onShown(AlertDialog dialog);
}
