/*
 * Shows the sign dialog on a bare FragmentActivity and checks its two buttons. Confirm hands the
 * typed password to the callback, and cancel removes the dialog.
 */
package com.gy.jaltenia.ui.activity.alderel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.cynelin.jaltenia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlderelSignDialogTest {

    /**
     * The last password onConfirm received. It stays null unless confirm is pressed.
     */
    private String confirmed;

    /**
     * executePendingTransactions commits the show, so getView is non-null on return. Idling the
     * main looper then runs any work the dialog posted.
     */
    private AlderelSignDialog show() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlderelSignDialog dialog = new AlderelSignDialog();
        dialog.setCallback(new AlderelSignDialog.SignCallback() {
            @Override
            public void onConfirm(String pwd) {
                confirmed = pwd;
            }

            // onApply is not exercised, so it does nothing.
            @Override
            public void onApply() {
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "alderel");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void theTypedPasswordIsConfirmed() {
        AlderelSignDialog dialog = show();
        EditText pwd = dialog.getView().findViewById(R.id.cet_pwd);
        assertEquals(View.VISIBLE, pwd.getVisibility());
        pwd.setText("cert123");
        // Confirm is expected to call onConfirm at once with the field's text.
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("cert123", confirmed);
    }

    @Test
    public void cancelClosesTheDialog() {
        AlderelSignDialog dialog = show();
        dialog.getView().findViewById(R.id.tv_cancle).performClick();
        // Dismissing is a fragment transaction, so it is run before isAdded is checked.
        dialog.getFragmentManager().executePendingTransactions();
        assertFalse(dialog.isAdded());
    }
}
