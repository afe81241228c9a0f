/*
 * Backs a reorderable RecyclerView of SignatoryItem rows for setting up who signs. A row whose
 * item is a sponsor or the user gets the sender label. Other rows get a receiver label numbered by
 * order, skipping the sender. Each row shows one of three bodies: an empty-signatory prompt, a
 * person line with a mobile number, or a company line with operator text and signing requirements.
 * Taps on parts of a row go to a ContractSignatoryChooseView.SignatoryClickListener. removeItem
 * reports emptiness, sender presence and the change to a SignatoryListener. Drag moves arrive
 * through onMove. A one-time hint opens and then closes the last row's swipe layout and then
 * clears a preference flag.
 */
package com.gy.jaltenia.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.util.ProprietaryNames;
import com.gy.jaltenia.upload.system.NameChecker;
import com.gy.jaltenia.ui.model.SignatoryItem;
import com.gy.jaltenia.ui.view.ContractSignatoryChooseView;
import com.gy.jaltenia.ui.view.SignatoryViewHolder;
import com.gy.jaltenia.util.drag.DragAdapterListener;
import com.jaltenia.library.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Collections;

public class SignatoryAdapter extends RecyclerView.Adapter implements DragAdapterListener {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list, changed in place by removeItem and onMove.
     */
    private ArrayList<SignatoryItem> signatories;
    /**
     * Shared by every row. It is given bounds in the constructor because setCompoundDrawables
     * draws nothing for a drawable without bounds.
     */
    private Drawable editIcon;
    private boolean addEnabled;
    private ContractSignatoryChooseView.SignatoryClickListener chooseListener;
    /**
     * Binding only compares this value with 102; in that mode the drag handle is hidden.
     */
    private int mode = 101;
    /**
     * Handed to each new SignatoryViewHolder, so it must be set before the list creates its
     * holders.
     */
    private ItemTouchHelper touchHelper;
    SignatoryListener changeListener;
    private boolean selectorVisible = false;
    private boolean isEditable = false;
    private boolean isAddable = false;
    private boolean showIndex = true;
    /**
     * Set by enableAddSignHint and cleared by clearAddSignHint after the hint has played on the
     * last row.
     */
    private boolean hintPending;

    @Override
    public void removeItem(int index) {
        // The index must be in range; ArrayList.remove throws IndexOutOfBoundsException otherwise.
        signatories.remove(index);
        if (null != changeListener) {
            changeListener.onEmptyChanged(getItemCount() == 0);
            changeListener.onSponsorChanged(hasSponsorOrSelf());
            changeListener.onItemsChanged();
        }
        if (getItemCount() == 1) {
            notifyDataSetChanged();
        }
        notifyItemRemoved(index);
        // Rows after the removed one are rebound so that their labels shift down. Example:
        // removing index 1 from 4 rows leaves 3, and
        // rows 1 to 2 are rebound (start 1, count 2). Removing the last row rebinds nothing.
        if (index != getItemCount()) {
            notifyItemRangeChanged(index, getItemCount() - index);
        }
    }

    /**
     * Stops at the first sponsor or self item and returns true. A null or empty list returns
     * false.
     */
    public boolean hasSponsorOrSelf() {
        boolean hasSponsor = false;
        if (null != signatories && 0 != signatories.size()) {
            for (SignatoryItem item : signatories) {
                hasSponsor = item.isSponsor() || item.isMySelf();
                if (hasSponsor) {
                    break;
                }
            }
        }
        return hasSponsor;
    }

    public SignatoryAdapter(Context context, ArrayList<SignatoryItem> signatories, boolean isEditable, boolean isAddable) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.signatories = signatories;
        // Loaded through the application context and not the passed context.
        editIcon = MyApp.getAppContext().getResources().getDrawable(R.drawable.icon_signatory_edit);
        editIcon.setBounds(0, 0, editIcon.getIntrinsicWidth(), editIcon.getIntrinsicHeight());
        this.isEditable = isEditable;
        this.isAddable = isAddable;
    }

    @Override
    public int getItemCount() {
        return signatories.size();
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SignatoryViewHolder signatoryViewHolder = (SignatoryViewHolder) holder;
        final SignatoryItem item = signatories.get(position);

        final String name = NameChecker.getName(item);
        final String company = NameChecker.getCompanyName(item);
        final String mobile = NameChecker.getMobile(item);

        // The drag handle shows only outside mode 102, while indexes are shown, and when there are
        // at least two rows to reorder.
        if (mode != 102 && showIndex && signatories != null && signatories.size() > 1) {
            signatoryViewHolder.dragHandle.setVisibility(View.VISIBLE);
        } else {
            signatoryViewHolder.dragHandle.setVisibility(View.GONE);
        }

        // Sender rows get the sender label and their own badge background, and never show the
        // receiver-only marker. Company senders also get the edit icon, but only in add or edit
        // mode.
        if (item.isSponsor() || item.isMySelf()) {
            if (isAddable || isEditable) {
                signatoryViewHolder.nameView.setCompoundDrawables(null, null, item.isCompanyType() ? editIcon : null, null);
            } else {
                signatoryViewHolder.nameView.setCompoundDrawables(null, null, (item.isCompanyType()) ? null : null, null);
            }
            signatoryViewHolder.indexFlag.setVisibility(View.VISIBLE);
            signatoryViewHolder.orderIndex.setText(context.getResources().getString(R.string.sender));
            signatoryViewHolder.indexFlag.setBackgroundResource(R.drawable.btn_solid_c1c6cd_3);
            signatoryViewHolder.receiverNotMustFill.setVisibility(View.GONE);
        } else {
            signatoryViewHolder.nameView.setCompoundDrawables(null, null, editIcon, null);
            signatoryViewHolder.indexFlag.setVisibility(View.VISIBLE);
            signatoryViewHolder.receiverNotMustFill.setVisibility(View.VISIBLE);
            boolean isSender = false;
            int senderIndex = -1;
            // Finds the first sender, so receivers can be numbered around it.
            for (int i = 0; i < signatories.size(); i++) {
                final SignatoryItem current = signatories.get(i);
                if (current.isSponsor() || current.isMySelf()) {
                    isSender = true;
                    senderIndex = i;
                    break;
                }
            }
            final String text = context.getResources().getString(R.string.receiver);
            signatoryViewHolder.indexFlag.setBackgroundResource(R.drawable.btn_solid_4c596e_3);
            // With a sender present, numbers skip it. For rows [receiver, sender, receiver,
            // receiver], senderIndex is 1: position 0 shows 1 (0 < 1, so 0 + 1), and positions 2
            // and 3 show 2 and 3. With exactly two rows, the receiver label has no number.
            if (isSender) {
                if (this.getItemCount() == 2) {
                    signatoryViewHolder.orderIndex.setText(text);
                } else {
                    signatoryViewHolder.orderIndex.setText(new StringBuilder().append(text).append(String.valueOf(position < senderIndex ? position + 1 : position)).toString());
                }
            } else {
                // Without a sender, receivers use position + 1, and a lone row gets the label with
                // no number.
                if (getItemCount() == 1) {
                    signatoryViewHolder.orderIndex.setText(text);
                } else {
                    signatoryViewHolder.orderIndex.setText(new StringBuilder().append(text).append(String.valueOf(position + 1)).toString());
                }
            }
        }

        // An item with no signatory details shows only a prompt. "C_NO_RECEIVER" items get the
        // company prompt filled with the proprietary label, and all other items get the personal
        // prompt.
        if (NameChecker.isEmptySignatory(item)) {
            signatoryViewHolder.signatoryInfo.setVisibility(View.GONE);
            signatoryViewHolder.companyRequestHolder.setVisibility(View.GONE);
            signatoryViewHolder.noSignatoryInfo.setVisibility(View.VISIBLE);
            signatoryViewHolder.noSignatoryInfo.setText((TextUtils.equals(item.getType(), "C_NO_RECEIVER")) ? context.getString(R.string.signatory_config_empty_company, ProprietaryNames.getProprietaryLabel()) : context.getString(R.string.signatory_config_empty_person));
            signatoryViewHolder.noSignatoryInfo.setCompoundDrawables(null, null, editIcon, null);
        } else {
            signatoryViewHolder.signatoryInfo.setVisibility(View.VISIBLE);
            signatoryViewHolder.noSignatoryInfo.setVisibility(View.GONE);
            // Person rows show the mobile number and hide the company parts. Company rows show
            // operator text built from the company name and mobile, plus the requirements area.
            if (item.isPersonalType()) {
                signatoryViewHolder.companyOperate.setVisibility(View.GONE);
                signatoryViewHolder.personalMobile.setVisibility(View.VISIBLE);
                signatoryViewHolder.personalMobile.setText(mobile);
                signatoryViewHolder.nameView.setText(name);
                signatoryViewHolder.companyRequestHolder.setVisibility(View.GONE);
            } else {
                signatoryViewHolder.companyOperate.setVisibility(View.VISIBLE);
                signatoryViewHolder.personalMobile.setVisibility(View.GONE);
                signatoryViewHolder.nameView.setText(name);
                signatoryViewHolder.companyOperate.setText(NameChecker.getOperatorText(item, company, mobile));

                signatoryViewHolder.companyRequestHolder.setVisibility(View.VISIBLE);
                // A company sender shows the requirements arrow, which can add actions and be
                // tapped only in add or edit mode. A company receiver shows the dot view with its
                // actions instead.
                if (item.isSponsor() || item.isMySelf()) {
                    signatoryViewHolder.dotView.setVisibility(View.GONE);
                    signatoryViewHolder.companyRequestArrow.setVisibility(View.VISIBLE);
                    if (isAddable || isEditable) {
                        signatoryViewHolder.companyRequestArrow.setCanAddMore(true);
                        signatoryViewHolder.companyRequestArrow.setEnabled(true);
                    } else {
                        signatoryViewHolder.companyRequestArrow.setCanAddMore(false);
                        signatoryViewHolder.companyRequestArrow.setEnabled(false);
                    }
                    signatoryViewHolder.companyRequestArrow.setActionsName(item.getSignatoryActions());
                    signatoryViewHolder.companyRequestTitle.setText(context.getResources().getString(R.string.sign_require_sponsor));

                } else {
                    signatoryViewHolder.dotView.setVisibility(View.VISIBLE);
                    signatoryViewHolder.companyRequestArrow.setCanAddMore(false);
                    signatoryViewHolder.companyRequestArrow.setVisibility(View.GONE);
                    signatoryViewHolder.dotView.setAction(item.getSignatoryActions());
                    ArrayList<String> copyActions = item.getCopyActions();
                    if (copyActions != null && copyActions.size() > 0) {
                        String signRequire = context.getResources().getString(R.string.sign_require);
                        signatoryViewHolder.companyRequestTitle.setText(signRequire);
                    } else {
                        String signRequire = context.getResources().getString(R.string.sign_require);
                        signatoryViewHolder.companyRequestTitle.setText(signRequire);
                    }
                }
            }
        }

        // All handlers below read the holder's current adapter position when tapped, so it stays
        // current after moves and removals.
        signatoryViewHolder.dotView.setOnAddClickLisener(() -> onConfigureClick(item, signatoryViewHolder.getAdapterPosition()));

        signatoryViewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNameClick(item, signatoryViewHolder.getAdapterPosition(), v);
            }
        });

        signatoryViewHolder.noSignatoryInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCompanyClick(item, signatoryViewHolder.getAdapterPosition(), v);
            }
        });

        signatoryViewHolder.companyRequestArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick(item, signatoryViewHolder.getAdapterPosition(), v);
            }
        });

        signatoryViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick(item, signatoryViewHolder.getAdapterPosition(), signatoryViewHolder, v);
            }
        });

        // Binding the last row while a hint is pending schedules the hint. After 500 ms
        // refreshHolder opens the swipe layout, and 500 ms after that clearAddSignHint closes it.
        if (position == getItemCount() - 1 && hintPending) {
            signatoryViewHolder.swipeLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshHolder(signatoryViewHolder);
                }
            }, 500);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View holderView = inflater.inflate(R.layout.view_item_signatory, parent, false);
        // Each holder gets the touchHelper as it is at creation time.
        return new SignatoryViewHolder(holderView, touchHelper);
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Collections.swap exchanges only the two entries, so a single call spanning several rows
        // swaps them rather than shifting the rows between them.
        Collections.swap(signatories, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    private void onConfigureClick(SignatoryItem item, int position) {
        // From the dot view, only items that are not yet configured reach the chooser; taps on
        // configured items are ignored.
        if (null != chooseListener && !item.isConfigured()) {
            chooseListener.onSignatoryClick(item, position);
        }
    }

    /**
     * Name taps and empty-prompt taps both lead to onSignatoryEdit with the current position.
     */
    private void onNameClick(SignatoryItem item, int position, View v) {
        if (null != chooseListener) {
            chooseListener.onSignatoryEdit(item, position);
        }
    }

    private void onCompanyClick(SignatoryItem item, int position, View v) {
        if (null != chooseListener) {
            chooseListener.onSignatoryEdit(item, position);
        }
    }

    private void onActionClick(SignatoryItem item, int position, View v) {
        if (null != chooseListener) {
            chooseListener.onSignatoryClick(item, position);
        }
    }

    /**
     * Passes the holder's swipe layout to the listener together with the item and its position.
     */
    private void onMoreClick(SignatoryItem item, int position, SignatoryViewHolder holder, View v) {
        if (null != chooseListener) {
            chooseListener.onSignatorySwipeDelete(item, position, holder.swipeLayout);
        }
    }

    /**
     * Sets the flag and rebinds every row, so binding the last row starts the hint.
     */
    public void enableAddSignHint() {
        hintPending = true;
        notifyDataSetChanged();
    }

    private void clearAddSignHint(SignatoryViewHolder holder) {
        holder.swipeLayout.close();
        hintPending = false;
        // Stores false under "IS_NEED_SHOW_ADDSIGN" once the hint has closed.
        PrefUtils.putBoolean(context, "IS_NEED_SHOW_ADDSIGN", false);
    }

    private void refreshHolder(final SignatoryViewHolder holder) {
        holder.swipeLayout.open();
        holder.swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearAddSignHint(holder);
            }
        }, 500);
    }

    @Override
    public void onComplete() {
    }

    public void setSelectorVisible(boolean show) {
        this.selectorVisible = show;
        notifyDataSetChanged();
    }

    /**
     * Unlike setMode, this does not rebind, so the change appears only when rows are bound again.
     */
    public void setShowIndex(boolean show) {
        this.showIndex = show;
    }

    public void setAddEnabled(boolean addEnabled) {
        this.addEnabled = addEnabled;
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    public void setChooseListener(ContractSignatoryChooseView.SignatoryClickListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    public void setChangeListener(SignatoryListener listener) {
        changeListener = listener;
    }

    /**
     * Rebinds every row, because drag handle visibility depends on the mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    /**
     * Called only from removeItem, after the item has been taken out of the list.
     */
    public interface SignatoryListener {
        void onEmptyChanged(boolean empty);

        void onSponsorChanged(boolean hasSponsor);

        void onItemsChanged();
    }
}
