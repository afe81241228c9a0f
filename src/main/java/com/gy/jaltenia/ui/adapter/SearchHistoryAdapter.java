/*
 * Keeps search history entries in memory and shows them newest first, one row per entry with a
 * title, an icon and a row layout that report to an OnHistoryClickListener. addHistory,
 * removeHistoryAt and removeHistory only change the list. clearHistory and sortByCreateTime also
 * redraw all rows, so after the first three the owner has to notify the adapter itself. Ordering
 * comes from sortByCreateTime, which the list constructor runs once, and addHistory keeps it by
 * inserting at the front.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.jaltenia.library.greendao.entities.SearchHistoryEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 搜索历史Adapter
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter {
    private String tag = SearchHistoryAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<SearchHistoryEntity> historyItems;
    private OnHistoryClickListener listener;

    public SearchHistoryAdapter(Context context) {
        // Starts with an empty list so the adapter can be used before any history is loaded.
        this.historyItems = new ArrayList<>();
        this.context = context;
    }

    /**
     * The given list is kept by reference and sorted in place, so the caller's list is reordered
     * as well.
     */
    public SearchHistoryAdapter(Context context, final ArrayList<SearchHistoryEntity> historyItems) {
        this(context);
        this.historyItems = historyItems;
        sortByCreateTime();
    }

    /**
     * 添加历史记录
     *
     * @param entity
     */
    public void addHistory(final SearchHistoryEntity entity) {
        if (entity == null) return;
        // indexOf relies on the entity's equals, so an equal entry is moved to the front instead
        // of duplicated; adding B to [A, B, C] gives [B, A, C]. Observers are not notified here.
        int index = historyItems.indexOf(entity);
        if (index > -1) {
            historyItems.remove(index);
        }
        historyItems.add(0, entity);
    }

    /**
     * 清空历史记录
     */
    public void clearHistory() {
        historyItems.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取历史记录条数
     *
     * @return
     */
    public int getHistoryCount() {
        // Same value as getItemCount, the size of the in-memory list.
        return getItemCount();
    }

    @Override
    public int getItemCount() {
        return historyItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is reused only for
        // the same position.
        return position;
    }

    /**
     * 获取搜索历史记录
     *
     * @param position
     * @return
     */
    public SearchHistoryEntity getHistory(int position) {
        return historyItems.get(position);
    }

    /**
     * 移除搜索历史
     *
     * @param position
     */
    public void removeHistoryAt(int position) {
        // An out-of-range position throws IndexOutOfBoundsException, and no notification is sent.
        historyItems.remove(position);
    }

    /**
     * 移除搜索历史
     *
     * @param entity
     */
    public void removeHistory(SearchHistoryEntity entity) {
        // Removes the first entry equal to the given one; nothing changes when none matches.
        historyItems.remove(entity);
    }

    /**
     * 设置条目点击事件的监听
     *
     * @param listener
     */
    public void setOnHistoryClickListener(OnHistoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * 按照时间排序
     */
    public void sortByCreateTime() {
        // 按照搜索时间排序
        Collections.sort(historyItems, new Comparator<SearchHistoryEntity>() {
            @Override
            public int compare(SearchHistoryEntity lhs, SearchHistoryEntity rhs) {
                // Orders by descending creation time, so entries with times 5 and 9 end up with 9
                // first.
                return rhs.getCreateTime() > lhs.getCreateTime() ? 1 : -1;
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchHistoryHolder historyHolder = (SearchHistoryHolder) holder;
        final SearchHistoryEntity entity = historyItems.get(position);

        historyHolder.titleText.setText(entity.getText());

        // The icon reports onItemClick and the row layout reports onItemDelete, each with the
        // entity bound at this position.
        historyHolder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(entity);
                }
            }
        });

        historyHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemDelete(entity);
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the constructor's context, not from parent.
        View root = LayoutInflater.from(context).inflate(R.layout.list_search_history_item, parent, false);
        SearchHistoryHolder holder = new SearchHistoryHolder(root);
        return holder;
    }

    private class SearchHistoryHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView iconView;
        private LinearLayout itemLayout;

        public SearchHistoryHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }

    /**
     * 图标或条目点击的回调
     */
    public interface OnHistoryClickListener {
        /**
         * 图标点击
         *
         * @param entity
         */
        void onItemClick(SearchHistoryEntity entity);

        /**
         * 条目点击
         */
        void onItemDelete(SearchHistoryEntity entity);
    }
}
