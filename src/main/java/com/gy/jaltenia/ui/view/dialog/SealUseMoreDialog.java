/*
 * Shows a list of BtnType entries passed in through newInstance and reports the one the user taps.
 * The list travels in the fragment arguments and is read back in onViewCreated. From there it
 * drives the inline adapter, which builds one fixed-height text row per entry from its name. A tap
 * on a row goes to handleItemClick, which hands the entry and its index to the registered
 * listener. A tap on the root layout simply closes the dialog.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gy.jaltenia.business.physical.BtnType;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.network.R;

import java.util.ArrayList;

/**
 * 印章用印更多弹框
 */
public class SealUseMoreDialog extends BaseDialog{

    /**
     * Read from the arguments in onViewCreated; getCount and getView index into it by row
     * position, so it must be set before the list first asks for rows.
     */
    private ArrayList<BtnType> btnTypes;
    private OnBtnTypeSelectedListener listener;

    @Override
    protected DialogConfig getWindowConfig() {
        return new DialogConfig.DialogConfigBuilder()
                .setDimAmount(0.0f)
                .build();
    }

    /**
     * Row height in pixels, set in onViewCreated to 50 times DeviceConstants.DP, e.g. 100 when DP
     * is 2; every row uses it.
     */
    private int itemHeight;

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return btnTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on each call, with the shared row height, vertical centring,
            // primary text colour and size 14, showing the entry's name.
            TextView itemView = new TextView(getActivity());
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
            itemView.setLayoutParams(params);
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            itemView.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            itemView.setTextSize(14);
            itemView.setText(btnTypes.get(position).getName());
            return itemView;
        }
    };

    /**
     * Reports the entry at the tapped position with its index and then dismisses; with no listener
     * set, the tap has no effect and the dialog stays open.
     */
    private void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(listener != null) {
            listener.onSelected(btnTypes.get(position), position);
            dismiss();
        }
    }

    public static SealUseMoreDialog newInstance(ArrayList<BtnType> btnTypes) {
        SealUseMoreDialog dialog = new SealUseMoreDialog();
        Bundle bundle = new Bundle();
        // The list is kept as a Serializable in the arguments bundle, so it can be read again
        // whenever the fragment is rebuilt from its arguments.
        bundle.putSerializable("INTENT_EXTRA", btnTypes);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int injectLayoutDependency() {
        return com.cynelin.jaltenia.R.layout.view_seal_use_more;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments() != null) {
            btnTypes = (ArrayList<BtnType>) getArguments().getSerializable("INTENT_EXTRA");
        }
        itemHeight = 50 * DeviceConstants.DP;
        // Clicks that reach the root layout rather than a list row close the dialog without
        // reporting any selection.
        view.findViewById(com.cynelin.jaltenia.R.id.rel_root).setOnClickListener(v -> onRootClicked(v));
        ListView gridView = (ListView) view.findViewById(com.cynelin.jaltenia.R.id.lv_list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view1, position, id) -> handleItemClick(parent,view1,position,id));
    }

    public interface OnBtnTypeSelectedListener {
        void onSelected(BtnType btnType, int position);
    }

    public void setListener(OnBtnTypeSelectedListener listener) {
        this.listener = listener;
    }

    private void onRootClicked(View view) {
        dismiss();
    }
}
