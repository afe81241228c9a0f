/*
 * Shows a dialog at the bottom of the screen with a title and a grid of choices, described by a
 * ChooseGridData passed in the arguments. onCreate reads the data. onCreateDialog builds a window
 * with no title, pinned to the bottom, with an animation style. onCreateView inflates the layout,
 * makes the window background transparent and full width, and fills the grid using the column
 * count from the data. Tapping an item closes the dialog and reports the item's position to the
 * listener.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.gy.jaltenia.ui.adapter.ChooseGridAdapter;
import com.gy.jaltenia.ui.model.ChooseGridData;
import com.gy.jaltenia.ui.view.FullyGridLayoutManager;

public class ItemChooseGridView extends DialogFragment {
    private RecyclerView gridView;
    private TextView titleView;
    /**
     * Read from the arguments in onCreate; onCreateView calls its getters, so the dialog must be
     * built through newInstance.
     */
    private ChooseGridData gridData;
    private View contentView;
    private ChooseGridAdapter gridAdapter;
    private ItemSelectListener selectListener;

    public static ItemChooseGridView newInstance(ChooseGridData gridData) {
        ItemChooseGridView view = new ItemChooseGridView();
        Bundle args = new Bundle();
        // Stored as Serializable, so ChooseGridData and its contents must be serializable to be
        // saved with the arguments.
        args.putSerializable("INTENT_EXTRA", gridData);
        view.setArguments(args);
        return view;
    }

    /**
     * Kept in a field only, so it is set again after the dialog is recreated.
     */
    public void setItemSelectListener(ItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gridData = (ChooseGridData) getArguments().getSerializable("INTENT_EXTRA");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // requestWindowFeature must run before any content is set, which is why it is called here
        // and not in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();// 取得窗口

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM; // 置底部
        window.setWindowAnimations(R.style.pop_anim_style); // 添加动画
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();

        // Inflated against the window's content view for layout parameters but not attached;
        // DialogFragment attaches the returned view itself.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_grid_item_choose, (ViewGroup) window.findViewById(android.R.id.content), false);
        // The transparent background lets the layout's own background show, and the layout call
        // makes the window span the screen width while staying only as tall as its content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        titleView = (TextView) contentView.findViewById(R.id.title_grid_item);
        gridView = (RecyclerView) contentView.findViewById(R.id.content_grid_item);

        titleView.setText(gridData.getTitle());
        gridAdapter = new ChooseGridAdapter(getActivity(), gridData.getItemDataList());
        // The column count comes from the data; for example, a column value of 4 lays items out
        // four per row.
        gridView.setLayoutManager(new FullyGridLayoutManager(getContext(), gridData.getColumn()));
        gridView.setAdapter(gridAdapter);
        gridAdapter.setItemClickListener(new ChooseGridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Dismisses before notifying. The value reported as itemId is the adapter position
                // of the tapped item.
                dismiss();
                if (selectListener != null) {
                    selectListener.onItemSelected(pos);
                }
            }
        });
        return contentView;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    public interface ItemSelectListener {
        void onItemSelected(int itemId);
    }
}
