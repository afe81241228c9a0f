package com.gy.jaltenia.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

/**
 * List that loads its next page when the user scrolls to the end. Below the content rows sits one
 * status row, unless the status is NONE: LOADING (a spinner; reaching it asks for the next page),
 * COMPLETE (no more data) or ERROR (a tap reloads).
 */
public abstract class PullToLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the status row; subclasses use small numbers (or positions) for theirs.
     */
    public static final int TYPE_STATUS = Integer.MAX_VALUE;

    public enum RecyclerStatus {
        NONE, LOADING, COMPLETE, ERROR
    }

    public interface LoadListener {
        void onLoadMore();

        void onReload();
    }

    private RecyclerStatus recyclerStatus = RecyclerStatus.NONE;
    private LoadListener loadListener;
    /**
     * True while a page asked for is on its way, so scrolling asks for it only once.
     */
    private boolean loading = false;
    private boolean hasData = true;

    protected abstract int getContentItemCount();

    protected abstract int getContentItemViewType(int position);

    protected abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    public void setRecyclerStatus(RecyclerStatus recyclerStatus) {
        this.recyclerStatus = recyclerStatus;
    }

    public void setOnLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * With no data the list shows no status row, the screen's empty view tells it.
     */
    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    private boolean hasStatusRow() {
        return hasData && recyclerStatus != RecyclerStatus.NONE;
    }

    /**
     * Asks for the next page once the status row scrolls into view while the status is LOADING.
     */
    public void bindRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                RecyclerView.LayoutManager manager = view.getLayoutManager();
                if (!(manager instanceof LinearLayoutManager)) {
                    return;
                }
                int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                if (last == getItemCount() - 1) {
                    requestMore();
                }
            }
        });
    }

    /**
     * Hands the load to the listener when the status row asks for it: only in LOADING and only
     * once until setLoading(false).
     */
    void requestMore() {
        if (hasStatusRow() && recyclerStatus == RecyclerStatus.LOADING && !loading && loadListener != null) {
            loading = true;
            loadListener.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        return getContentItemCount() + (hasStatusRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasStatusRow() && position == getContentItemCount()) {
            return TYPE_STATUS;
        }
        return getContentItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_STATUS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pull_to_load_status, parent, false);
            return new StatusHolder(view);
        }
        return onCreateContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof StatusHolder)) {
            onBindContentViewHolder(holder, position);
            return;
        }
        StatusHolder statusHolder = (StatusHolder) holder;
        statusHolder.progressBar.setVisibility(recyclerStatus == RecyclerStatus.LOADING ? View.VISIBLE : View.GONE);
        if (recyclerStatus == RecyclerStatus.LOADING) {
            statusHolder.statusText.setText(R.string.pull_to_load_loading);
            statusHolder.itemView.setOnClickListener(null);
        } else if (recyclerStatus == RecyclerStatus.COMPLETE) {
            statusHolder.statusText.setText(R.string.common_no_more_data);
            statusHolder.itemView.setOnClickListener(null);
        } else {
            statusHolder.statusText.setText(R.string.pull_to_load_error);
            statusHolder.itemView.setOnClickListener(v -> {
                if (loadListener != null) {
                    loadListener.onReload();
                }
            });
        }
    }

    static class StatusHolder extends RecyclerView.ViewHolder {
        final ProgressBar progressBar;
        final TextView statusText;

        StatusHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.pb_load_status);
            statusText = itemView.findViewById(R.id.tv_load_status);
        }
    }
}
