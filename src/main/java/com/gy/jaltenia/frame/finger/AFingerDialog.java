/*
 * Base dialog that closes itself on a Home or Back key press or when its state is saved, and lets
 * subclasses react to the key case through an overridable hook.
 */
package com.gy.jaltenia.frame.finger;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.gy.jaltenia.ui.view.dialog.BaseDialog;

public abstract class AFingerDialog extends BaseDialog {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog=super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The dialog is dismissed before the hook runs, and returning true consumes the
                // key so the default Back handling does not run as well.
                if (keyCode == KeyEvent.KEYCODE_HOME||keyCode==KeyEvent.KEYCODE_BACK){
                    AFingerDialog.this.dismiss();
                    onKeyDismiss();
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Dismissing with state loss allowed means the dialog is never restored once its state has
        // been saved.
        dismissAllowingStateLoss();
    }

    /**
     * Empty by default, and called only from the key listener, not on other dismissals.
     */
    protected void onKeyDismiss(){

    }
}
