/*
 * Looks up each part of a signatory row once in the constructor and exposes it as a public field
 * for the adapter to fill. The holder keeps the ItemTouchHelper it is given and listens for
 * touches on the drag handle, so a press there starts dragging this row without waiting for a long
 * press.
 */
package com.gy.jaltenia.ui.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.util.drag.SwipeItemLayout;

/**
 * Row of a signatory in the start-contract list (SignatoryAdapter). Touching the drag handle
 * starts a drag at once; the row can be swiped open to show the delete button.
 */
public class SignatoryViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {

    public SwipeItemLayout swipeLayout;
    public ImageView dragHandle;
    public TextView deleteButton;
    public LinearLayout signatoryInfo;
    public TextView orderIndex;
    public ImageView indexFlag;
    public TextView nameView;
    public TextView personalMobile;
    public TextView companyOperate;
    public TextView noSignatoryInfo;
    public TextView receiverNotMustFill;
    public LinearLayout companyRequestHolder;
    public TextView companyRequestTitle;
    public ArrowTextView companyRequestArrow;
    public SignatoryDotView dotView;

    /**
     * May be null; then touches on the handle start no drag.
     */
    private final ItemTouchHelper touchHelper;

    public SignatoryViewHolder(View itemView, ItemTouchHelper touchHelper) {
        super(itemView);
        this.touchHelper = touchHelper;
        // Each lookup casts to a fixed type, so the row layout must give these ids these view
        // types, or the constructor throws ClassCastException.
        swipeLayout = (SwipeItemLayout) itemView.findViewById(R.id.swipelayout);
        dragHandle = (ImageView) itemView.findViewById(R.id.drag);
        deleteButton = (TextView) itemView.findViewById(R.id.tv_delete);
        signatoryInfo = (LinearLayout) itemView.findViewById(R.id.ll_signatory_info);
        orderIndex = (TextView) itemView.findViewById(R.id.tv_order_index);
        indexFlag = (ImageView) itemView.findViewById(R.id.iv_index_flag);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        personalMobile = (TextView) itemView.findViewById(R.id.tv_mobile);
        companyOperate = (TextView) itemView.findViewById(R.id.tv_company_operate);
        noSignatoryInfo = (TextView) itemView.findViewById(R.id.tv_no_signatory);
        receiverNotMustFill = (TextView) itemView.findViewById(R.id.tv_not_must_fill);
        companyRequestHolder = (LinearLayout) itemView.findViewById(R.id.ll_company_request);
        companyRequestTitle = (TextView) itemView.findViewById(R.id.tv_company_request_title);
        companyRequestArrow = (ArrowTextView) itemView.findViewById(R.id.atv_company_request);
        dotView = (SignatoryDotView) itemView.findViewById(R.id.sdv_actions);
        // The holder is the handle's touch listener; onTouch also checks the view, so only touches
        // on the handle can start a drag.
        dragHandle.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN starts the drag; after that the helper tracks the rest of the gesture
        // itself.
        if (v == dragHandle && touchHelper != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            touchHelper.startDrag(this);
        }
        // Returns true for every event, so the handle's own onTouchEvent never runs for these
        // touches.
        return true;
    }
}
