/*
 * Shows a labeled row of tag options for one seal specification and keeps the chosen option's
 * text. setData inflates one tag per string into the TagFlowLayout, preselects initPosition and
 * stores that option's text in selectKey. Later selections through the adapter update selectKey,
 * swap the tag's border and check mark, and notify the OnSelectChangeListener. With only one
 * option, the tags render disabled and taps change nothing visible, yet selectKey still holds that
 * option. setInitPosition must be called before setData to take effect.
 */
package com.gy.jaltenia.frame.mine.sealmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.widget.flowlayout.FlowLayout;
import com.gy.jaltenia.frame.widget.flowlayout.FlowLayoutAdapter;
import com.gy.jaltenia.frame.widget.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.Set;

/**
 * 印章规格选择
 */

public class SealSpecificationSeletView extends FrameLayout {

    private OnSelectChangeListener changeListener;
    private TextView typeView;
    private TagFlowLayout flowLayout;
    private LayoutInflater inflater;
    /**
     * Text of the current option; stays empty until setData runs with a non-empty list.
     */
    private String selectKey = "";
    /**
     * Read only inside setData, where an out-of-range value is reset to 0.
     */
    private int initPosition = 0;
    /**
     * True only when more than one option exists; it gates the enabled styling, the selection
     * visuals and the listener calls.
     */
    private boolean multiSelect;

    public SealSpecificationSeletView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SealSpecificationSeletView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_seal_specification_selet, this);

        typeView = view.findViewById(R.id.tv_type);
        flowLayout = view.findViewById(R.id.flow_layout);
        flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });
    }

    public void setData(String type, List<String> items) {
        // Null or empty input returns at once and leaves the label, the tags and selectKey as they
        // were.
        if (items == null || items.isEmpty()) {
            return;
        }
        typeView.setText(type);
        // For ["A"] this is false, so the single tag is drawn disabled on the disabled background;
        // for ["A","B"] it is true.
        multiSelect = items.size() > 1;
        FlowLayoutAdapter<String> adapter = new FlowLayoutAdapter<String>(items) {
            @Override
            public View getView(FlowLayout parent, int position, String info) {
                View itemView = inflater.inflate(R.layout.itme_seal_specification, null, false);
                TextView tvStyle = itemView.findViewById(R.id.tv_style);
                RelativeLayout rlItem = itemView.findViewById(R.id.rl_item);
                tvStyle.setText(items.get(position));
                tvStyle.setEnabled(multiSelect);
                rlItem.setBackgroundResource(multiSelect ? R.drawable.shape_r4_line_e5e7ea : R.drawable.common_buttom_disable);
                return itemView;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                // Single-option lists skip this block, so the listener never fires for them and
                // selectKey keeps the value set at the end of setData.
                if (multiSelect) {
                    RelativeLayout rlItem = view.findViewById(R.id.rl_item);
                    ImageView ivCheck = view.findViewById(R.id.iv_check);
                    rlItem.setBackgroundResource(R.drawable.shape_r4_line_blue);
                    ivCheck.setVisibility(VISIBLE);
                    selectKey = items.get(position);
                    if (changeListener != null) {
                        changeListener.onItemSelected(position);
                    }
                }

            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                if (multiSelect) {
                    RelativeLayout rlItem = view.findViewById(R.id.rl_item);
                    ImageView ivCheck = view.findViewById(R.id.iv_check);
                    rlItem.setBackgroundResource(R.drawable.shape_r4_line_e5e7ea);
                    ivCheck.setVisibility(INVISIBLE);
                }
            }
        };
        flowLayout.setAdapter(adapter);
        // Example: initPosition 5 with three items fails the upper bound and becomes 0, so the
        // first tag is preselected.
        if (initPosition < 0 || initPosition >= items.size()) {
            initPosition = 0;
        }
        adapter.setSelectedList(initPosition);
        // Set here directly rather than through onSelected, so selectKey is correct even when
        // multiSelect is false.
        selectKey = items.get(initPosition);
    }

    public String getSelectKey() {
        return selectKey;
    }

    public void setInitPosition(int initPosition) {
        this.initPosition = initPosition;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface OnSelectChangeListener {
        void onItemSelected(int position);
    }
}
