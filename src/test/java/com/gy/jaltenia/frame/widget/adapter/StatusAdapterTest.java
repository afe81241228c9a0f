/*
 * Exercises StatusAdapter and BaseListAdapter through small subclasses. TextAdapter creates
 * TextHolder rows whose bind records the position and list it receives, so the tests can see
 * exactly what onBindViewHolder passes on. The first test shows that a null item list gives an
 * empty list shared by getItems and getDataList. The last test shows that BaseListAdapter uses the
 * layout id as the view type, inflates that layout, calls convert, and returns the same cached
 * child view on repeated getView calls.
 */
package com.gy.jaltenia.frame.widget.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list adapters the screens build their rows on.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Remembers what each bind received. */
    private static class TextHolder extends GenericViewHolder<String> {
        /**
         * -1 means bind has not run yet, since real positions start at 0.
         */
        int boundPosition = -1;
        /**
         * Holds the list object passed to bind, so a test can compare it by identity with the
         * adapter's list.
         */
        List<String> boundData;

        TextHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, List<String> data) {
            boundPosition = position;
            boundData = data;
            ((TextView) itemView).setText(data.get(position));
        }
    }

    private static class TextAdapter extends StatusAdapter<String> {
        TextAdapter(Context context, List<String> items) {
            super(context, items);
        }

        @Override
        public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A plain TextView is created for every view type, and the parent is not used.
            return new TextHolder(new TextView(context));
        }
    }

    @Test
    public void adapterWithoutListHasNoRowsUntilItemsAreAdded() {
        // Built with a null list, the adapter still reports zero rows instead of failing.
        TextAdapter adapter = new TextAdapter(context, null);
        assertEquals(0, adapter.getItemCount());

        // One item is added through each getter, and the count then reaches 2 because both getters
        // reach the same list.
        adapter.getItems().add("a");
        adapter.getDataList().add("b");

        assertEquals(2, adapter.getItemCount());
        // assertSame shows that the two getters return one list object.
        assertSame(adapter.getItems(), adapter.getDataList());
    }

    @Test
    public void eachRowIsBoundWithItsPositionAndTheWholeList() {
        List<String> items = new ArrayList<>(Arrays.asList("first", "second"));
        TextAdapter adapter = new TextAdapter(context, items);
        FrameLayout parent = new FrameLayout(context);

        // TextAdapter ignores the view type, so 0 is enough here.
        TextHolder holder = (TextHolder) adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 1);

        assertEquals(1, holder.boundPosition);
        // The adapter hands bind the very list it was built with, not another list.
        assertSame(items, holder.boundData);
        assertEquals("second", ((TextView) holder.itemView).getText().toString());
    }

    @Test
    public void listAdapterInflatesTheLayoutOfEachRowAndCachesItsViews() {
        List<String> items = Arrays.asList("x");
        final int[] converted = {-1};
        BaseListAdapter<String> adapter = new BaseListAdapter<String>(context, items) {
            @Override
            public void convert(CachedViewHolder holder, int position, String item) {
                converted[0] = position;
            }

            @Override
            public int getItemLayoutId(int position) {
                // base_activity_layout contains a view with id base_content, which the lookups
                // below need.
                return R.layout.base_activity_layout;
            }
        };

        // getItemViewType returns the layout id itself, so onCreateViewHolder receives the id it
        // has to inflate.
        int viewType = adapter.getItemViewType(0);
        assertEquals(R.layout.base_activity_layout, viewType);
        CachedViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), viewType);
        adapter.onBindViewHolder(holder, 0);

        assertEquals(0, converted[0]);
        View content = holder.getView(R.id.base_content);
        // getView finds the same view that findViewById finds in the inflated row.
        assertSame(holder.itemView.findViewById(R.id.base_content), content);
        // A second lookup returns the same instance, which shows that the holder caches the views
        // it has found.
        assertSame(content, holder.getView(R.id.base_content));
    }
}
