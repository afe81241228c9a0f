/*
 * Builds a CommonHeader directly and checks that each of its four clickable parts calls its own
 * HeaderClickListener method. Every callback adds its name to a list in click order. A second test
 * checks that the right image starts hidden and becomes visible after setRightImageResource.
 */
package com.gy.jaltenia.frame.widget.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.cynelin.jaltenia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The common header: each of its buttons reaches its own callback, and an icon set on the right
 * shows up.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonHeaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachButtonReportsItsOwnClick() {
        CommonHeader header = new CommonHeader(context);
        final List<String> clicks = new ArrayList<>();
        // Each callback adds a distinct name, so the list shows which method each button reached.
        header.setClickListener(new CommonHeader.HeaderClickListener() {
            @Override
            public void onBackClick() {
                clicks.add("back");
            }

            @Override
            public void onRightClick() {
                clicks.add("right");
            }

            @Override
            public void onRightImageClick() {
                clicks.add("image");
            }

            @Override
            public void onRightSecondClick() {
                clicks.add("second");
            }
        });

        // The clicks run in a different order from the listener's methods (back, right, second,
        // image), so a button wired to another button's callback would show up as a mismatch.
        header.findViewById(R.id.header_back).performClick();
        header.getTvRight().performClick();
        header.getTvRightSecond().performClick();
        header.getRightImage().performClick();

        assertEquals(java.util.Arrays.asList("back", "right", "second", "image"), clicks);
    }

    @Test
    public void rightIconShowsOnceItIsSet() {
        CommonHeader header = new CommonHeader(context);
        // The right image stays GONE until an icon is set.
        assertEquals(View.GONE, header.getRightImage().getVisibility());
        header.setRightImageResource(R.drawable.icon_doc_list);
        assertEquals(View.VISIBLE, header.getRightImage().getVisibility());
    }
}
