/*
 * Chains dialogs: each can hold a next dialog, and when one is destroyed it shows the next in the
 * same fragment manager under that dialog's own tag. A sequence of prompts therefore appears one
 * after another.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.support.v4.app.FragmentManager;

import com.gy.jaltenia.util.LogUtils2;

public abstract class BasePointOutDialog extends BaseDialog {

    private BasePointOutDialog nextDialog = null;
    private String tag;

    public void setNextDialog(BasePointOutDialog nextDialog) {
        this.nextDialog = nextDialog;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void displayIn(FragmentManager fragmentManager){
        show(fragmentManager, tag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils2.logWarnTagged("devuser", "销毁弹窗："+tag);
        if(nextDialog!=null){
            // The next dialog shows with the tag set through its own setTag.
            nextDialog.displayIn(getFragmentManager());
        }
    }
}
