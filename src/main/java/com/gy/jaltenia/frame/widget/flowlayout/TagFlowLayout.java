/*
 * Single-choice tag layout. Each rebuild discards all child views, creates one per adapter
 * position in order, and restores the adapter's preselected positions. A click unselects every
 * tracked position, selects the clicked one and reports a copy of the selection. Because child
 * index equals adapter position, clicks can find their views with getChildAt.
 */
package com.gy.jaltenia.frame.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 由 FlowLayoutAdapter 生成标签的流式布局，单选：点中一个标签时取消之前选中的标签
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private FlowLayoutAdapter adapter;
    private final Set<Integer> selected = new HashSet<>();
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setAdapter(FlowLayoutAdapter adapter) {
        this.adapter = adapter;
        // Rebuilds right now and again on each notifyDataChanged from the adapter.
        adapter.setOnDataChangedListener(this::changeAdapter);
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        // Selection is rebuilt from the preselected set alone, so selections made by clicks are
        // lost on every data change.
        selected.clear();
        Set<Integer> preSelected = adapter.getPreSelected();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            addView(tagView);
            final int position = i;
            tagView.setOnClickListener(v -> onTagClick(position));
            if (preSelected.contains(i)) {
                selected.add(i);
                adapter.onSelected(i, tagView);
            }
        }
    }

    private void onTagClick(int position) {
        // Tapping the tag that is already selected does nothing: there is no deselect and no
        // listener call.
        if (selected.contains(position)) {
            return;
        }
        for (Integer old : selected) {
            adapter.unSelected(old, getChildAt(old));
        }
        selected.clear();
        selected.add(position);
        adapter.onSelected(position, getChildAt(position));
        if (onSelectListener != null) {
            // Passes a copy, so the listener cannot alter the internal set.
            onSelectListener.onSelected(new HashSet<>(selected));
        }
    }
}
