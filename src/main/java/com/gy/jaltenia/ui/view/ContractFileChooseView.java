/*
 * A vertical RecyclerView listing ContractFile items, with swipe handling from SwipeItemLayout and
 * drag reordering through DragCallback. init sets a FullyLinearLayoutManager, adds the swipe
 * listener and turns off change animations. bindData builds a new ContractFileAdapter over the
 * caller's list, attaches a fresh ItemTouchHelper and reapplies any stored click listener. The
 * list stays shared with the caller; after appending, call beforeAddFile then update. refreshItem
 * and update use the adapter unchecked, so bindData must have run first.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;

import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.ui.adapter.ContractFileAdapter;
import com.gy.jaltenia.ui.model.ContractFile;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.drag.DragCallback;
import com.gy.jaltenia.util.drag.SwipeItemLayout;
import com.jaltenia.library.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 合同文件选择列表
 */
public class ContractFileChooseView extends RecyclerView {

    private Context context;
    private ContractFileAdapter adapter;
    /**
     * The caller's own list; update reads its size to find the last row.
     */
    private List<ContractFile> files;
    private FullyLinearLayoutManager layoutManager;
    private ContractFileAdapter.ContractFileListener clickListener;
    private SwipeItemLayout.SwipeItemTouchListener swipeListener;
    private ItemTouchHelper itemTouchHelper;

    public ContractFileChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContractFileChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        layoutManager = new FullyLinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        // Created once and reused by every bindData call.
        swipeListener = new SwipeItemLayout.SwipeItemTouchListener(ContractFileChooseView.this.getContext());
        addOnItemTouchListener(swipeListener);
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public void bindData(List<ContractFile> files,ArrayList<Document> documents, boolean showSignBtn) {
        // A null list is ignored and the previous adapter stays in place.
        if (files != null) {
            LogUtils2.logWarnTagged("zhangsan","设置绑定数据集");
            this.files = files;
            // Removing before adding keeps a single registration across repeated binds.
            removeOnItemTouchListener(swipeListener);
            addOnItemTouchListener(swipeListener);
            adapter = new ContractFileAdapter(context, this.files,documents, showSignBtn);
            ItemTouchHelper.Callback callback = new DragCallback(adapter);
            // Detaches the old helper so only the new one handles drags on this view.
            if (itemTouchHelper != null) {
                itemTouchHelper.attachToRecyclerView(null);
            }
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(this);
            adapter.setItemTouchHelper(itemTouchHelper);
            setAdapter(adapter);
            // Applies a listener set before any adapter existed.
            if (clickListener != null) {
                adapter.setListener(clickListener);
            }
        }
    }

    public void showAddSignGuide() {
        // The hint is enabled while the preference is unset or true; nothing here writes it.
        boolean needAddSign = PrefUtils.getBoolean(getContext(), "IS_NEED_SHOW_FILE_ADDSIGN", true);
        if (needAddSign) {
            if (adapter != null) {
                adapter.enableAddSignHint();
            }
        }
    }

    public void refreshItem(int position) {
        adapter.notifyItemChanged(position);
    }


    public void setClickListener(ContractFileAdapter.ContractFileListener clickListener) {
        // Stored so a later bindData can apply it to the new adapter.
        this.clickListener = clickListener;
        if (adapter != null) {
            adapter.setListener(clickListener);
        }
    }

    public void unregisterCallback() {
        // Drops both the stored listener and the adapter's, so no clicks reach the old receiver.
        clickListener = null;
        if (adapter != null) {
            adapter.setListener(null);
        }
    }

    /**
     * Stops any fling before a file is added, so update() can scroll to the new last row.
     */
    public void beforeAddFile() {
        stopScroll();
    }

    public void update() {
        adapter.notifyDataSetChanged();
        // Puts the last row at the top of the viewport, e.g. position 4 for five files.
        layoutManager.scrollToPositionWithOffset(files.size() - 1, 0);
    }

}
