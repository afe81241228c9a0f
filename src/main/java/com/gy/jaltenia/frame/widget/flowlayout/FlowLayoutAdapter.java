/*
 * Supplies tag views for a flow layout from a list and remembers which positions start selected.
 * The layout registers itself as the data-change listener. Both setSelectedList and
 * notifyDataChanged therefore make it rebuild every tag, re-reading getCount, getItem, getView and
 * the preselected set.
 */
package com.gy.jaltenia.frame.widget.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * TagFlowLayout 的数据和标签视图
 */
public abstract class FlowLayoutAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> data;
    /**
     * Positions to mark selected on the next rebuild; duplicates collapse, and positions past
     * getCount are never matched.
     */
    private final Set<Integer> preSelected = new HashSet<>();
    private OnDataChangedListener onDataChangedListener;

    public FlowLayoutAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T item);

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * 标签被选中时调用，子类据此改变样式
     */
    public void onSelected(int position, View view) {
    }

    /**
     * 标签被取消选中时调用
     */
    public void unSelected(int position, View view) {
    }

    /**
     * 指定初始选中的位置，并刷新标签
     */
    public void setSelectedList(int... positions) {
        // Clearing first means a call with no positions removes every initial selection.
        preSelected.clear();
        for (int position : positions) {
            preSelected.add(position);
        }
        notifyDataChanged();
    }

    Set<Integer> getPreSelected() {
        return preSelected;
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }
}
