/*
 * Click handler for the tip popup's confirm button: dismisses SignatoryAddActivity's tipPopup,
 * which setupTipPopup attaches it to.
 */
package com.gy.jaltenia.ui.activity;

import android.view.View;

class DismissTipClickListener implements View.OnClickListener {
    final SignatoryAddActivity activity;

    DismissTipClickListener(SignatoryAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tipPopup.dismiss();
    }
}
