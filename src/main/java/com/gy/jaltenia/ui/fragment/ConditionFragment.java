/*
 * Shows a grid of filter conditions passed in through the arguments and lets the user change their
 * selected flags in place. For type 4 the list is multi-select with item 0 acting as an exclusive
 * "all" entry; every other type is single-select. Confirm collapses the parent fragment's filter
 * and hands it the whole list with the type, while cancel only collapses it. The fragment must be
 * created through newInstance, because onActivityCreated reads the list, column count and type
 * from its arguments.
 */
package com.gy.jaltenia.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.ui.adapter.ConditionAdapter;
import com.gy.jaltenia.ui.model.FilterCondition;
import com.gy.jaltenia.ui.view.DividerItemDecoration;
import com.jaltenia.library.utils.LogUtils;

import java.util.ArrayList;

/**
 * 条件选择弹出列表
 */
public class ConditionFragment extends BaseFragment {
    private RecyclerView contentList;
    private TextView confirmButton;
    private TextView cancelButton;
    private ArrayList<FilterCondition> items;
    private ConditionAdapter adapter;
    /**
     * Default of two columns, used only until onActivityCreated overwrites it with the "column"
     * argument.
     */
    private int columnCount = 2;
    /**
     * Decides behaviour: 3 only changes the log message, 4 switches clicks to multi-select with an
     * "all" entry, and the value is passed back to the parent on confirm.
     */
    private int contentType;//分类类型

    public ConditionFragment(){
        // Created in the constructor so that setItems can be called before the view exists.
        items = new ArrayList<>();
    }

    /**
     * 工厂方法
     * @param items 分类栏数据
     * @param column 分类栏列数
     * @param type 分类栏类型
     */
    public static ConditionFragment newInstance(ArrayList<FilterCondition> items, int column, int type){
        // The data goes through a Bundle so it can be read back in onActivityCreated under the
        // same three keys.
        ConditionFragment fragment = new ConditionFragment();
        Bundle args = new Bundle();
        args.putSerializable("INTENT_EXTRA", items);
        args.putInt("column", column);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 更新数据
     */
    public void setItems(ArrayList<FilterCondition> items) {
        // Refills the existing list instead of replacing it; this is the list given to the
        // adapter, and the adapter is still null before onActivityCreated, so no redraw is
        // attempted then.
        this.items.clear();
        this.items.addAll(items);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_condition, container, false);
        contentList = (RecyclerView) root.findViewById(R.id.content);
        confirmButton = (TextView) root.findViewById(R.id.confirm);
        cancelButton = (TextView) root.findViewById(R.id.cancel);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The argument list replaces anything put in earlier through setItems.
        this.items.clear();
        ArrayList<FilterCondition> filters = (ArrayList<FilterCondition>) getArguments().getSerializable("INTENT_EXTRA");
        this.items.addAll(filters);
        columnCount = getArguments().getInt("column");
        contentType = getArguments().getInt("type");
        String msg = "分类条件选择初始化";
        if (contentType == 3) {
            msg = "状态条件选择初始化";
        }
        LogUtils.d(msg);
        // The column argument sets the grid width; for example 3 lays the conditions out three per
        // row.
        contentList.setLayoutManager(new GridLayoutManager(getContext(), columnCount));
        adapter = new ConditionAdapter(getContext(), items);
        contentList.addItemDecoration(new DividerItemDecoration(getContext(), 1,
                MyApp.getInstance().getResources().getColor(R.color.color_divider)));
        ((SimpleItemAnimator) contentList.getItemAnimator()).setSupportsChangeAnimations(false);
        contentList.setAdapter(adapter);
        adapter.setItemListener(new ConditionAdapter.ConditionItemListener() {
            @Override
            public void onItemClick(int position, FilterCondition condition) {
                if (contentType == 4) {
                    // 第0项为“全部”，与其他项互斥；其他项都未选中时回到“全部”
                    if (position != 0) {
                        // Example with [all, A, B] and "all" selected: tapping A clears "all" and
                        // turns A on, so the loop finds A and leaves "all" off; tapping A again
                        // turns it off, nothing is selected, and "all" is selected again.
                        items.get(0).setSelected(false);
                        adapter.notifyItemChanged(0);
                        condition.setSelected(!condition.isSelected());
                        boolean mark = true;
                        // Index 0 was just cleared, so only the other items can stop the fallback
                        // to "all".
                        for (int i = 0; i < items.size(); i++) {
                            FilterCondition cond = items.get(i);
                            if (cond.isSelected()) {
                                mark = false;
                                break;
                            }
                        }
                        if (mark) {
                            items.get(0).setSelected(true);
                        }
                    } else {
                        // Tapping "all" clears every other choice and leaves only item 0 selected.
                        for (int i = 0; i < items.size(); i++) {
                            FilterCondition cond = items.get(i);
                            cond.setSelected(false);
                        }
                        items.get(0).setSelected(true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Single-select: clear every flag, then set the tapped one.
                    for (int i = 0; i < items.size(); i++) {
                        FilterCondition cond = items.get(i);
                        cond.setSelected(false);
                    }
                    items.get(position).setSelected(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The full list goes to the parent, selected and unselected items alike, so the receiver
        // has to read the selected flags.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ContractFragment) getParentFragment()).collapseFilter();
                ((ContractFragment) getParentFragment()).applyConditions(items, contentType);
            }
        });

        // Closes the filter without applying it; flags changed by earlier clicks stay set in
        // items.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ContractFragment) getParentFragment()).collapseFilter();
            }
        });
    }
}
