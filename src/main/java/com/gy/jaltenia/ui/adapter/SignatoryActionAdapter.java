/*
 * Shows an ordered list of signatory actions. Each row carries a drag handle, a delete button
 * revealed by swiping, a sponsor line built from the action's operators, and an edit icon for
 * editable audit actions. Reordering works through an `ItemTouchHelper` supplied by
 * `setItemTouchHelper`: touching a row's handle starts the drag, and the helper's callbacks reach
 * `onMove` and `onItemDismiss` through `DragAdapterListener`, which change the shared list in
 * place. Delete and edit taps are passed to the optional listeners with the row position.
 */
package com.gy.jaltenia.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.dal.jsonbean.SignatoryAction;
import com.gy.jaltenia.dal.jsonbean.SignatoryOperator;
import com.gy.jaltenia.util.drag.DragAdapterListener;
import com.gy.jaltenia.util.drag.SwipeItemLayout;
import com.jaltenia.library.utils.DisplayUtil;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for the signatory action list. It also receives drag and dismiss callbacks so that
 * reordering updates the caller's list.
 */
public class SignatoryActionAdapter extends RecyclerView.Adapter implements DragAdapterListener {

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * The caller's list, changed in place by `onMove` and `onItemDismiss`.
     */
    protected List<SignatoryAction> actions;
    /**
     * Must be set before any drag handle is touched, because `onTouch` calls `startDrag` on it
     * without a null check.
     */
    protected ItemTouchHelper itemTouchHelper;
    protected OnDeleteListener deleteListener;
    protected OnActionClickListener actionListener;
    /**
     * Drawable shown at the right of the action name on editable AUDIT and AUDIT_SIGN rows.
     */
    protected Drawable deleteIcon;

    public SignatoryActionAdapter(Context context, List<SignatoryAction> actions) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.actions = actions;
        deleteIcon = MyApp.getAppContext().getResources().getDrawable(R.drawable.icon_signatory_edit);
        // Bounds are set once here because `setCompoundDrawables` only draws drawables that
        // already have bounds.
        deleteIcon.setBounds(0, 0, deleteIcon.getIntrinsicWidth(), deleteIcon.getIntrinsicHeight());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_signatory_sponer_action, parent, false);
        return new SignatoryActionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SignatoryActionViewHolder viewHolder = (SignatoryActionViewHolder) holder;
        final SignatoryAction action = actions.get(position);
        // A handle is only useful with something to swap with, so it appears only when there are
        // at least two rows and the action is not read-only.
        if (getItemCount() > 1 && !action.isReadonly()) {
            viewHolder.dragIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dragIcon.setVisibility(View.GONE);
        }
        if (action.isReadonly()) {
            viewHolder.deleteText.setVisibility(View.GONE);
        } else {
            viewHolder.deleteText.setVisibility(View.VISIBLE);
        }
        viewHolder.infoText.setText(action.getName());
        // Operator names are joined with a trailing space after each. For example, operators A and
        // B give "A B ".
        String sponsor = "";
        if (action.getOperators() != null) {
            for (SignatoryOperator operator : action.getOperators()) {
                sponsor += operator.getOperatorName() + " ";
            }
        }
        // When there are no operators, the action's own description text is used as the sponsor
        // instead.
        if (TextUtils.isEmpty(sponsor) && !TextUtils.isEmpty(action.getDescOprator())) {
            sponsor = action.getDescOprator();
        }
        if (!TextUtils.isEmpty(sponsor)) {
            viewHolder.tipText.setText(getSponsorText(action.getActionType(), sponsor));
            viewHolder.tipText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tipText.setText("");
            viewHolder.tipText.setVisibility(View.GONE);
        }
        // OPERATOR actions always show the "myself" text, replacing whatever sponsor line was set
        // above.
        if (TextUtils.equals(action.getActionType(), "OPERATOR")) {
            viewHolder.tipText.setVisibility(View.VISIBLE);
            viewHolder.tipText.setText(getSponsorText(action.getActionType(), context.getString(R.string.myself)));
        }
        viewHolder.deleteText.setOnClickListener(view -> onDeleteClicked(position, view));
        viewHolder.divider.setVisibility(View.VISIBLE);
        // Read-only rows get a zero-width delete area so a swipe reveals nothing. Other rows get
        // 80 dp.
        SwipeItemLayout.LayoutParams deleteParams = new SwipeItemLayout.LayoutParams(action.isReadonly() ? 0 : DisplayUtil.dp2px(80), ViewGroup.LayoutParams.MATCH_PARENT);
        viewHolder.deleteText.setLayoutParams(deleteParams);
        // Only AUDIT and AUDIT_SIGN actions are editable through the name tap and show the edit
        // icon.
        boolean defaultInfo = TextUtils.equals("AUDIT", action.getActionType()) || TextUtils.equals("AUDIT_SIGN", action.getActionType());
        viewHolder.infoText.setCompoundDrawables(null, null, defaultInfo && !action.isReadonly() ? deleteIcon : null, null);
        viewHolder.infoText.setOnClickListener(view -> onActionClicked(defaultInfo, action, position, view));
    }

    private void onDeleteClicked(int position, View view) {
        if (deleteListener != null) {
            deleteListener.onDelete(position);
        }
    }

    /**
     * Repeats the editable check so taps on read-only or non-audit rows are ignored even though
     * every row has a listener.
     */
    private void onActionClicked(boolean defaultInfo, SignatoryAction action, int position, View view) {
        if (defaultInfo && !action.isReadonly()) {
            if (actionListener != null) {
                actionListener.onActionClick(position, action);
            }
        }
    }

    /**
     * Removes the entry from the shared list and animates only that row out.
     */
    @Override
    public void onItemDismiss(int position) {
        actions.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.actionListener = listener;
    }

    @SuppressLint("StringFormatMatches")
    public String getSponsorText(String type, String sponsor) {
        if (TextUtils.equals(type, "AUDIT_SIGN")) {
            return context.getString(R.string.audit_sign_sponor, sponsor);
        } else if (TextUtils.equals(type, "AUDIT")) {
            return String.format(context.getString(R.string.audit1_sponor), sponsor);
        } else {
            return context.getString(R.string.audit_sponor, sponsor);
        }
    }

    /**
     * Swaps the two entries, animates the move, then rebinds both rows. The rebind refreshes the
     * positions captured by their click lambdas.
     */
    @Override
    public void onMove(int fromPosition, int toPosition) {
        Collections.swap(actions, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        notifyItemChanged(fromPosition);
        notifyItemChanged(toPosition);
    }

    @Override
    public void onComplete() {

    }

    /**
     * Holds a row's views and starts a drag when the handle is touched.
     */
    public class SignatoryActionViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {

        public TextView infoText;
        public TextView tipText;
        public ImageView dragIcon;
        public TextView deleteText;
        public View divider;
        public SwipeItemLayout swipeLayout;

        public SignatoryActionViewHolder(View itemView) {
            super(itemView);
            infoText = (TextView) itemView.findViewById(R.id.info);
            tipText = (TextView) itemView.findViewById(R.id.tip);
            dragIcon = (ImageView) itemView.findViewById(R.id.drag);
            deleteText = (TextView) itemView.findViewById(R.id.tv_delete);
            divider = itemView.findViewById(R.id.v_divide);
            swipeLayout = (SwipeItemLayout) itemView.findViewById(R.id.swipelayout);
            // Only the drag handle gets this touch listener. Swipes on the rest of the row go to
            // the `SwipeItemLayout`.
            dragIcon.setOnTouchListener(this);
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (view == dragIcon) {
                itemTouchHelper.startDrag(this);
                itemView.setAlpha(0.8f);
                itemView.setScaleX(1.03f);
                itemView.setScaleY(1.03f);
            }
            return true;
        }
    }

    /**
     * Callback for the swiped-out delete button, receiving the row position.
     */
    public interface OnDeleteListener {
        void onDelete(int position);
    }

    /**
     * Callback for taps on an editable audit action's name.
     */
    public interface OnActionClickListener {
        void onActionClick(int position, SignatoryAction signatoryAction);
    }
}
