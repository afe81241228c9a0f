/*
 * Shows a plain dialog listing strings and reports which one was tapped. newInstance stores the
 * array in the arguments, and onCreate reads it back. initView finds the list, initData sizes it
 * and attaches a TextItemAdapter, and initEvents forwards row taps to ItemClickListener before
 * dismissing.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.adapter.TextItemAdapter;
import com.jaltenia.library.commons.constants.DeviceConstants;

import java.util.List;

public class ItemClickListView extends BaseDialog {
    /**
     * Row height in pixels; the list-height cap in initData is derived from it.
     */
    public static final int ITEM_HEIGHT = 45 * DeviceConstants.DP;

    private String[] items;

    private ItemClickListener itemClickListener;

    private TextView titleView;
    private ListView contentListView;

    private TextItemAdapter adapter;

    @Override
    protected int injectLayoutDependency() {
        return R.layout.view_dialog_click;
    }

    public static ItemClickListView newInstanceFromList(List<String> items) {
        return newInstance(items.toArray(new String[items.size()]));
    }

    public static ItemClickListView newInstance(String[] items) {
        ItemClickListView dialog = new ItemClickListView();
        Bundle args = new Bundle();
        args.putStringArray("INTENT_INDEX", items);
        dialog.setArguments(args);
        return dialog;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void initData() {
        // With more than four items, cap the list at four and a half rows
        if (items.length > 4) {
            // The integer division halves first. If ITEM_HEIGHT were 135, then 135 / 2 = 67 and 67
            // * 9 = 603 px, slightly under 4.5 rows (607.5). Lists of four or fewer items keep the
            // layout's own height.
            contentListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ITEM_HEIGHT / 2 * 9));
        }
        adapter = new TextItemAdapter(getActivity(), this.items);
        contentListView.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        // Row text comes straight from the items array by position. When no listener is set, the
        // tap is ignored and the dialog stays open.
        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(items[position], position);
                    dismiss();
                }
            }
        });
    }

    @Override
    protected void initView() {
        titleView = (TextView) contentView.findViewById(R.id.title_item_choose);
        contentListView = (ListView) contentView.findViewById(R.id.content_item_choose);
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read under the same key that newInstance writes. It stays null when no arguments
            // were set, and initData reads its length.
            items = getArguments().getStringArray("INTENT_INDEX");
        }
    }

    public interface ItemClickListener {
        void onItemSelected(String itemStr, int position);
    }
}
