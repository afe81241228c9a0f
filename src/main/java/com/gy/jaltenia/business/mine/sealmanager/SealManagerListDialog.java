/*
 * Shows a full-screen dialog that lists seals by name and marks the one at selectedPosition with a
 * check image. Tapping a row passes that row's index and seal name to the registered listener,
 * then dismisses the dialog. The adapter is created in initView around the list held in seals at
 * that moment, so setSeals must be called before the view is built for its list to show.
 * selectedPosition is read each time a row is bound.
 */
package com.gy.jaltenia.business.mine.sealmanager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.frame.widget.adapter.BaseListAdapter;
import com.gy.jaltenia.frame.widget.adapter.CachedViewHolder;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.ui.view.IconFontView;

import java.util.ArrayList;
import java.util.List;

public class SealManagerListDialog extends BaseDialog {
    private RelativeLayout headerHolder;
    private IconFontView cancelIcon;
    private TextView titleView;
    private RecyclerView recyclerView;

    private OnSealSelectedListener listener;
    private List<Seal> seals = new ArrayList<>();
    /**
     * Compared with the int row position, which is widened to double, so only a whole-number value
     * marks a row. The default 0.0 checks the first seal.
     */
    private double selectedPosition = 0.0d;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        cancelIcon.setOnClickListener(view -> onCancelClicked(view));
    }


    @Override
    protected void initView() {
        super.initView();
        headerHolder = contentView.findViewById(R.id.header_holder);
        cancelIcon = contentView.findViewById(R.id.tv_cancle);
        titleView = contentView.findViewById(R.id.tv_title);

        recyclerView = contentView.findViewById(R.id.recyclerview_seal);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Hands the current seals list to the adapter. Reassigning the field later leaves this
        // adapter holding the earlier list.
        recyclerView.setAdapter(new BaseListAdapter<Seal>(getActivity(), seals) {
            @Override
            public void convert(CachedViewHolder holder, int position, Seal item) {
                TextView tv_seal_name = (TextView) holder.getView(R.id.tv_seal_name);
                ImageView imageView = (ImageView) holder.getView(R.id.iv_checked);

                tv_seal_name.setText(item.getSealName());
                if (position == selectedPosition) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is optional, and with none set a tap only dismisses the
                        // dialog.
                        if (listener != null) {
                            listener.onSealSelected(position, item.getSealName());
                        }
                        SealManagerListDialog.this.dismiss();
                    }
                });
            }

            @Override
            public int getItemLayoutId(int position) {
                return R.layout.item_seal_manager_dialog;
            }
        });
    }

    @Override
    protected DialogConfig getWindowConfig() {
        // Width and height are both MATCH_PARENT, so the dialog covers the whole window.
        return new DialogConfig.DialogConfigBuilder()
                .setSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                .build();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_fragment_seal_manager_list;
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnSealSelectedListener {
        void onSealSelected(int index, String name);
    }

    public void setOnSealSelectedListener(OnSealSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference rather than copying into the existing list.
     */
    public void setSeals(List<Seal> seals) {
        this.seals = seals;
    }

    public void setSelectedPosition(double selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
