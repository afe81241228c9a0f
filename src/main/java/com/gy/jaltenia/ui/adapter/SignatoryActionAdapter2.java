/*
 * Binds signatory action rows, adding its own rules for the drag icon, tip text and clicks on top
 * of SignatoryActionAdapter. For each action, onBindViewHolder decides whether the drag handle
 * shows, builds a tip from operator names, and labels the delete button by read-only state. It
 * also wires two taps: delete sends the position to deleteListener, and an info tap reaches
 * actionListener only for an AUDIT or AUDIT_SIGN action that is not read-only.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.SignatoryAction;
import com.gy.jaltenia.dal.jsonbean.SignatoryOperator;

import java.util.ArrayList;
import java.util.List;

public class SignatoryActionAdapter2 extends SignatoryActionAdapter {
    /**
     * Used in this class only by the drag-icon rule, where it hides the handle for read-only
     * actions in a list of more than one item.
     */
    private boolean hideDelete;

    public SignatoryActionAdapter2(Context context, List<SignatoryAction> actions) {
        super(context, actions);
    }

    private void onActionClicked(boolean shouldConfig, SignatoryAction action, int position, View v) {
        if (shouldConfig && !action.isReadonly() && actionListener != null)
            actionListener.onActionClick(position, action);
    }

    private void onDeleteClick(int position, SignatoryActionViewHolder viewHolder, View v) {
        if (deleteListener != null) {
            deleteListener.onDelete(position);
            viewHolder.swipeLayout.close();
        }
    }

    public void setHideDelete(boolean hideDelete) {
        this.hideDelete = hideDelete;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SignatoryActionViewHolder viewHolder = (SignatoryActionViewHolder) holder;
        SignatoryAction action = actions.get(position);

        // Worked cases: three items with an editable action show the icon. Three items with a
        // read-only action show it when hideDelete is false and hide it when it is true. A list of
        // one item always hides it.
        if (getItemCount() > 1 && !action.isReadonly())
            viewHolder.dragIcon.setVisibility(View.VISIBLE);
        else
            if (hideDelete || getItemCount() <= 1)
                viewHolder.dragIcon.setVisibility(View.GONE);
            else
                viewHolder.dragIcon.setVisibility(View.VISIBLE);

        viewHolder.infoText.setText(action.getName());

        // Each operator name is followed by a space, so two operators named A and B give "A B ".
        // descOprator is used only when the operator list is null or empty.
        String text = "";
        ArrayList<SignatoryOperator> operators = action.getOperators();
        if (operators != null) {
            for (SignatoryOperator operator : operators)
                text += operator.getOperatorName() + " ";
        }
        if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(action.getDescOprator()))
            text = action.getDescOprator();

        if (!TextUtils.isEmpty(text)) {
            viewHolder.tipText.setText(getSponsorText(action.getActionType(), text));
            viewHolder.tipText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tipText.setText("");
            viewHolder.tipText.setVisibility(View.GONE);
        }

        // An OPERATOR action always shows the myself label, replacing whatever tip was built
        // above.
        if (TextUtils.equals(action.getActionType(), "OPERATOR")) {
            viewHolder.tipText.setVisibility(View.VISIBLE);
            viewHolder.tipText.setText(getSponsorText(action.getActionType(), context.getString(R.string.myself)));
        }

        // The read-only state picks the label. The swipe layout is closed only when a delete
        // listener is set.
        viewHolder.deleteText.setText(context.getString(action.isReadonly() ? R.string.undelete : R.string.common_delete));
        viewHolder.deleteText.setOnClickListener(v -> {
            onDeleteClick(position, viewHolder, v);
        });

        viewHolder.divider.setVisibility(View.VISIBLE);

        // Only AUDIT and AUDIT_SIGN actions are configurable. For these, unless read-only,
        // deleteIcon is drawn at the end of the info text and taps are forwarded.
        boolean shouldConfig = false;
        if (TextUtils.equals("AUDIT", action.getActionType())
                || TextUtils.equals("AUDIT_SIGN", action.getActionType()))
            shouldConfig = true;

        viewHolder.infoText.setCompoundDrawables(null, null, !shouldConfig || action.isReadonly() ? null : deleteIcon, null);
        // Copied into an effectively final local so that the lambda below can capture it.
        boolean finalShouldConfig = shouldConfig;
        viewHolder.infoText.setOnClickListener(v -> {
            onActionClicked(finalShouldConfig, action, position, v);
        });
    }
}
