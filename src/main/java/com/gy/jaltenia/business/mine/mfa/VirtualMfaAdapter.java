/*
 * Backs a list in which each row shows a six-digit one-time code, the account's creation time and
 * name, a countdown bar, and fill and delete buttons. Every bound row reads the shared `progress`
 * and `showFillButton` fields. `updateProgress` later pushes new progress values straight to the
 * bars of rows on screen, which it finds through `progressBars` rather than by rebinding. Button
 * taps go to an optional `ActionListener`. Dragging starts from a row's `onTouch` and needs
 * `setItemTouchHelper` to have been called first.
 */
package com.gy.jaltenia.business.mine.mfa;

import android.content.Context;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.mine.mfa.otp.PinInfo;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.frame.widget.adapter.StatusAdapter;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.drag.DragAdapterListener;
import com.jaltenia.library.greendao.entities.OtpAccountEntity;
import com.jaltenia.library.utils.DisplayUtil;
import com.gy.jaltenia.ui.view.TagShapeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VirtualMfaAdapter extends StatusAdapter<PinInfo> implements DragAdapterListener {

    /**
     * Last value given to `updateProgress`. `bind` reads it too, so a row bound later shows the
     * same fill as rows already on screen. A value above 100 selects the first progress drawable;
     * 100 or less selects the second.
     */
    private int progress;
    private ItemTouchHelper itemTouchHelper;
    private boolean showFillButton = false;

    private ActionListener listener;

    /**
     * Maps an adapter position to the bar of the row attached at that position, so progress
     * updates reach only rows that are currently on screen.
     */
    private HashMap<Integer, ProgressBar> progressBars = new HashMap<>();

    public VirtualMfaAdapter(Context context, List<PinInfo> data) {
        super(context, data);
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    @Override
    public GenericViewHolder<PinInfo> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateView(R.layout.item_virtual_mfa, parent);
        return new ViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(GenericViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only this adapter's own holders carry a progress bar. The key is the position the holder
        // reports when it is attached.
        if (holder instanceof ViewHolder) {
            int bindingAdapterPosition = holder.getAdapterPosition();
            ProgressBar progressBar = ((ViewHolder) holder).progressBar;
            progressBars.put(bindingAdapterPosition, progressBar);
        }
    }

    @Override
    public void onViewDetachedFromWindow(GenericViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ViewHolder) {
            int bindingAdapterPosition = holder.getAdapterPosition();
            // Removes the entry keyed by the position the holder reports when it is detached. This
            // stops updates going to a view that is off screen.
            if (progressBars.containsKey(bindingAdapterPosition)) {
                progressBars.remove(bindingAdapterPosition);
            }

        }
    }

    @Override
    public void onDragStart(int position) {
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {

    }

    @Override
    public void onComplete() {
    }

    /**
     * Stores the value for later binds and updates each attached bar in place, setting both its
     * level and its drawable. For example, 120 selects the first style and 80 the second. An
     * exception thrown inside the loop is caught and printed, which ends the loop for any bars not
     * yet updated.
     */
    public void updateProgress(int progress) {
        this.progress = progress;
        try {
            for (Map.Entry<Integer, ProgressBar> entry : progressBars.entrySet()) {
                entry.getValue().setProgress(this.progress);
                entry.getValue().setProgressDrawable(
                        context.getDrawable(this.progress > 100 ? R.drawable.virtual_mfa_progress_bar_style
                                : R.drawable.virtual_mfa_progress_bar_style2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only rows bound after this call see the new value. Rows already on screen keep their button
     * state until they are bound again.
     */
    public void setShowFillButton(boolean showFillButton) {
        this.showFillButton = showFillButton;
    }

    private class ViewHolder extends GenericViewHolder<PinInfo> implements View.OnTouchListener {

        private TagShapeView digit1;
        private TagShapeView digit2;
        private TagShapeView digit3;
        private TagShapeView digit4;
        private TagShapeView digit5;
        private TagShapeView digit6;

        private TextView createTimeText;
        private TextView accountNameText;

        private ProgressBar progressBar;

        private TagShapeView fillButton;
        private TagShapeView deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            digit1 = itemView.findViewById(R.id.num1);
            digit2 = itemView.findViewById(R.id.num2);
            digit3 = itemView.findViewById(R.id.num3);
            digit4 = itemView.findViewById(R.id.num4);
            digit5 = itemView.findViewById(R.id.num5);
            digit6 = itemView.findViewById(R.id.num6);

            fillButton = itemView.findViewById(R.id.tv_fill);
            deleteButton = itemView.findViewById(R.id.tv_delete);

            progressBar = itemView.findViewById(R.id.progress_time);
            createTimeText = itemView.findViewById(R.id.tv_create_time);
            accountNameText = itemView.findViewById(R.id.tv_account_name);
        }

        @Override
        public void bind(int position, List<PinInfo> data) {
            final PinInfo pinInfo = data.get(position);
            if (pinInfo == null) return;

            final String pin = pinInfo.getPin();
            // Each of the six digit views gets one character of the pin, so a non-empty pin
            // shorter than six characters throws. A null or empty pin leaves the digit views as
            // they were.
            if (!TextUtils.isEmpty(pin)) {
                char[] charArray = pin.toCharArray();
                digit1.setText(String.format("%s", charArray[0]));
                digit2.setText(String.format("%s", charArray[1]));
                digit3.setText(String.format("%s", charArray[2]));
                digit4.setText(String.format("%s", charArray[3]));
                digit5.setText(String.format("%s", charArray[4]));
                digit6.setText(String.format("%s", charArray[5]));
            }
            // The cast assumes the parent list gives its rows margin-capable layout params.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            // Only the last row gets a 30dp bottom margin. Every other row is reset to 0, because
            // recycled views can carry the margin from an earlier binding.
            if (position == data.size() - 1) {
                layoutParams.bottomMargin = DisplayUtil.dp2px(30);
            } else {
                layoutParams.bottomMargin = DisplayUtil.dp2px(0);
            }

            final OtpAccountEntity account = pinInfo.getAccount();

            String issuer = account.getIssuer();
            progressBar.setProgress(progress);
            progressBar.setProgressDrawable(context.getDrawable(progress > 100 ? R.drawable.virtual_mfa_progress_bar_style
                    : R.drawable.virtual_mfa_progress_bar_style2));

            createTimeText.setText(account.getCreatetime());


            String accountName = account.getName();
            // Only accounts whose issuer is exactly "QYS" get the string-resource prefix and a
            // name formatted by `ResUtils.formatName`.
            if (TextUtils.equals(issuer, "QYS")) {
                accountName = context.getString(R.string.mfa_list_item_name_prefix) + ResUtils.formatName(accountName);
            }

            accountNameText.setText(accountName);



            // INVISIBLE rather than GONE keeps the button's space, so the layout of the row stays
            // the same either way.
            fillButton.setVisibility(showFillButton ? View.VISIBLE : View.INVISIBLE);
            // The lambdas capture this binding's `pinInfo` and `pin`. Rebinding the holder
            // replaces them, so a tap always acts on the row's current item.
            deleteButton.setOnClickListener(v -> onDeleteClick(pinInfo, v));
            fillButton.setOnClickListener(v -> onFillClick(pin, v));
        }

        private void onDeleteClick(PinInfo pinInfo, View view) {
            if (listener != null) {
                listener.onDelete(pinInfo.getAccount());
            }
        }

        private void onFillClick(String code, View view) {
            if (listener != null) {
                listener.onFill(code);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            itemTouchHelper.startDrag(this);
            itemView.setAlpha(0.8f);
            itemView.setScaleX(1.03f);
            itemView.setScaleY(1.03f);
            return true;
        }
    }

    public interface ActionListener {
        void onFill(String pin);

        void onDelete(OtpAccountEntity account);
    }
}
