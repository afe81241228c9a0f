/*
 * Shows a bottom-anchored dialog with a title and a grid of choices taken from a ChooseConfig, and
 * reports the tapped index to a listener. newInstance stores the config in the fragment arguments,
 * onCreate reads it back, onCreateDialog builds the window and onCreateView fills the grid. A tap
 * dismisses the dialog first and then calls the listener if one is set.
 */
package com.gy.jaltenia.ui.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.adapter.GridItemAdapter;
import com.gy.jaltenia.ui.model.ChooseConfig;

/**
 * 功能描述: 模态dialog
 */
public class ItemChooseGridView extends DialogFragment {

    private View rootView;
    private RecyclerView contentView;
    private GridItemAdapter adapter;
    private TextView titleView;

    private ChooseConfig gridItem;
    /**
     * Held only in this field, not in the arguments, so a recreated instance needs it set again;
     * when null a tap just dismisses.
     */
    private ItemChooseGridView.ItemSelectListener itemSelectListener;

    /**
     * The config goes into the arguments Bundle so the framework can restore it when it recreates
     * the fragment, which requires ChooseConfig to be Serializable.
     */
    public static ItemChooseGridView newInstance(ChooseConfig gridItem) {
        ItemChooseGridView instance = new ItemChooseGridView();

        Bundle args = new Bundle();
        args.putSerializable("INTENT_EXTRA", gridItem);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Instances should come from newInstance, since onCreateView reads gridItem and needs it
        // set here.
        if (getArguments() != null) {
            gridItem = (ChooseConfig) getArguments().getSerializable("INTENT_EXTRA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // DialogFragment calls onCreateDialog before onCreateView, so getDialog() already returns
        // the window set up there.
        Window window = getDialog().getWindow();
        // The content frame only supplies layout params; with attachToRoot false, DialogFragment
        // attaches the returned view itself.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_grid_item_choose, (ViewGroup) window.findViewById(android.R.id.content), false);
        
        // A fully transparent window background lets the layout's own background show, and
        // MATCH_PARENT width stretches the sheet across the screen.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        titleView = (TextView) rootView.findViewById(R.id.title_grid_item);
        contentView = (RecyclerView) rootView.findViewById(R.id.content_grid_item);

        titleView.setText(gridItem.getTitle());

        adapter = new GridItemAdapter(getActivity(), gridItem.getItems());
        contentView.setLayoutManager(new FullyGridLayoutManager(getContext(), gridItem.getSpanCount()));
        contentView.setAdapter(adapter);
        adapter.setItemClickListener(new GridItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The dialog closes before the listener runs, so the listener may open another
                // dialog or screen without this one on top.
                dismiss();
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected(position);
                }
            }
        });
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.pop_anim_style);
        window.setAttributes(params);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    public void setItemSelectListener(ItemChooseGridView.ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public interface ItemSelectListener {
        void onItemSelected(int position);
    }
}
