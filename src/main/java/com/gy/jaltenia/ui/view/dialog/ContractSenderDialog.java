/*
 * Shows the view_contract_start layout as a full-screen, bottom-anchored dialog with no background
 * dim, and closes it when the delete icon is tapped. No data is loaded: initData is empty, and the
 * view only wires the single close action.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cynelin.jaltenia.R;

public class ContractSenderDialog extends BaseDialog {
    private ImageView deleteView;
    @Override
    protected void initEvents() {
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        deleteView = contentView.findViewById(R.id.delete);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.view_contract_start;
    }

    @Override
    protected DialogConfig getWindowConfig() {
        // Fills the whole window from the bottom edge with pop_anim_style. A dim amount of 0 keeps
        // whatever is behind the dialog undimmed.
        return new DialogConfig.DialogConfigBuilder()
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.BOTTOM)
                .setAnimation(R.style.pop_anim_style)
                .setDimAmount(0)
                .build();
    }
}
