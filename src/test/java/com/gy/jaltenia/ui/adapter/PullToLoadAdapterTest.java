/*
 * Checks the adapter's extra status row and its load requests, over content fixed at three rows.
 * The listener counts onLoadMore and onReload calls, so each test can see how many requests a
 * series of status changes lets through.
 */
package com.gy.jaltenia.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToLoadAdapterTest {

    /**
     * Counts onLoadMore calls. reloads below counts onReload calls. Both restart at zero because
     * each test has a new instance.
     */
    private int loads;
    private int reloads;
    private PullToLoadAdapter adapter;

    @Before
    public void setUp() {
        adapter = new PullToLoadAdapter() {
            @Override
            protected int getContentItemCount() {
                // Three content rows, so position 3 is where a status row goes.
                return 3;
            }

            @Override
            protected int getContentItemViewType(int position) {
                return 0;
            }

            @Override
            protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }
        };
        adapter.setOnLoadListener(new PullToLoadAdapter.LoadListener() {
            @Override
            public void onLoadMore() {
                loads++;
            }

            @Override
            public void onReload() {
                reloads++;
            }
        });
    }

    private RecyclerView.ViewHolder bindStatusRow() {
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Creates and binds the row at position 3 with the type the adapter reports there. The
        // FrameLayout parent only supplies a context.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(3));
        adapter.onBindViewHolder(holder, 3);
        return holder;
    }

    @Test
    public void theStatusRowFollowsTheContentUnlessNoneOrNoData() {
        // Before any status is set there is no status row, so only the 3 content rows count.
        assertEquals(3, adapter.getItemCount());

        adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.COMPLETE);
        // COMPLETE adds a status row after the content: 3 + 1 = 4, and position 3 has TYPE_STATUS.
        assertEquals(4, adapter.getItemCount());
        assertEquals(PullToLoadAdapter.TYPE_STATUS, adapter.getItemViewType(3));
        TextView text = bindStatusRow().itemView.findViewById(R.id.tv_load_status);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_no_more_data), text.getText().toString());

        // With no data the status row is dropped even though the status is still COMPLETE, so the
        // count is back to 3.
        adapter.setHasData(false);
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void reachingTheLoadingRowAsksForOnePageUntilTheAnswer() {
        // With no status set, a request does not reach the listener.
        adapter.requestMore();
        assertEquals(0, loads);

        adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.LOADING);
        // Under LOADING, the first request calls onLoadMore. The second is held back while that
        // load is pending, so loads stays 1.
        adapter.requestMore();
        adapter.requestMore();
        assertEquals(1, loads);

        // Clearing the loading flag stands for the answer arriving, and lets exactly one more
        // request through: loads becomes 2.
        adapter.setLoading(false);
        adapter.requestMore();
        assertEquals(2, loads);
    }

    @Test
    public void tappingTheErrorRowReloads() {
        adapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.ERROR);
        RecyclerView.ViewHolder holder = bindStatusRow();
        // Tapping the ERROR row calls onReload once and never onLoadMore.
        holder.itemView.performClick();
        assertEquals(1, reloads);
        assertEquals(0, loads);
    }
}
