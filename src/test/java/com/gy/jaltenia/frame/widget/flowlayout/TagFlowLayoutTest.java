/*
 * Builds a TagFlowLayout with three tags through an anonymous FlowLayoutAdapter that logs every
 * onSelected and unSelected call, plus a select listener that collects the reported positions in a
 * set. After setAdapter, setSelectedList(0) preselects the first tag. Tapping the third tag
 * unselects the first, selects the third and reports {2}. Tapping it a second time logs nothing
 * more.
 */
package com.gy.jaltenia.frame.widget.flowlayout;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The tag list picks one tag at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class TagFlowLayoutTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tappingATagSelectsItAndUnselectsThePreviousOne() {
        // Records callbacks in the order they fire, so the test can check that unselect comes
        // before select.
        final List<String> events = new ArrayList<>();
        FlowLayoutAdapter<String> adapter = new FlowLayoutAdapter<String>(Arrays.asList("40mm", "42mm", "45mm")) {
            @Override
            public View getView(FlowLayout parent, int position, String item) {
                TextView view = new TextView(context);
                view.setText(item);
                return view;
            }

            @Override
            public void onSelected(int position, View view) {
                events.add("select " + position);
            }

            @Override
            public void unSelected(int position, View view) {
                events.add("unselect " + position);
            }
        };
        TagFlowLayout layout = new TagFlowLayout(context, null);
        final Set<Integer> reported = new HashSet<>();
        // reported::addAll merges every report into one set, so repeated positions collapse.
        layout.setOnSelectListener(reported::addAll);
        layout.setAdapter(adapter);
        // The preselection comes after setAdapter; it fires onSelected for position 0 before any
        // tap.
        adapter.setSelectedList(0);
        // One child view per item: three tags, three children.
        assertEquals(3, layout.getChildCount());
        assertEquals(Arrays.asList("select 0"), events);

        layout.getChildAt(2).performClick();
        // The previous tag is unselected before the tapped one is selected.
        assertEquals(Arrays.asList("select 0", "unselect 0", "select 2"), events);
        // Only 2 is in the set, so preselecting 0 did not go through the select listener.
        assertEquals(new HashSet<>(Arrays.asList(2)), reported);

        // Tapping the selected tag again changes nothing.
        layout.getChildAt(2).performClick();
        // The log stays at three entries: tapping the selected tag neither unselects nor reselects
        // it.
        assertEquals(3, events.size());
    }
}
