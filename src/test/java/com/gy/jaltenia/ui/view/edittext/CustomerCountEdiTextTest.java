package com.gy.jaltenia.ui.view.edittext;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The seal-use count of the seal-apply screen: a count that comes to start with zero, as when its
 * first digit is deleted from "105", becomes 1.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerCountEdiTextTest {

    @Test
    public void aCountStartingWithZeroBecomesOne() {
        CustomerCountEdiText count = new CustomerCountEdiText(RuntimeEnvironment.getApplication(), null);
        EditText edit = count.getEditText();
        edit.setText("105");
        edit.getText().delete(0, 1);
        assertEquals("1", count.getText().toString());
        assertEquals(1, edit.getSelectionEnd());
    }
}
