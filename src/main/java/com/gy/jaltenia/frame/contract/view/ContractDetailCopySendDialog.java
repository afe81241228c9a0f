/*
 * Shows a contract's copy-send receivers in a dialog, with an optional add bar and a delete icon
 * on each row, and reports both actions to an OnCopySendListener. Callers set the permissions and
 * receivers before the dialog is shown. initView reads them to set the title and to decide whether
 * the add bar shows, and initData then builds the adapter on the current list and switches between
 * the list and the empty text. setReceivers can refresh the rows later. Add and delete only notify
 * the listener; the dialog never edits its own list in response.
 */
package com.gy.jaltenia.frame.contract.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.ContractCopySendBean;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.frame.widget.adapter.StatusAdapter;
import com.gy.jaltenia.ui.view.FullyLinearLayoutManager;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.utils.DisplayUtil;
import com.jaltenia.library.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 抄送人对话框
 */
public class ContractDetailCopySendDialog extends BaseDialog {

    private RecyclerView recyclerView;
    private LinearLayout containerLayout;
    private TextView emptyView;
    private RelativeLayout bottomButtonLayout;
    private TextView addButton;
    private TextView titleView;

    private ReceiverAdapter adapter;

    /**
     * Starts as an empty list. setReceivers may replace it with null, and every visibility check
     * treats null the same as empty.
     */
    private ArrayList<ContractCopySendBean> receivers = new ArrayList<>();

    private OnCopySendListener copySendListener;

    /**
     * canAdd is read only in initView, so it must be set before the views are built. canDelete is
     * read on every bind, so a change shows on the next refresh.
     */
    private boolean canAdd;
    private boolean canDelete;

    public static ContractDetailCopySendDialog newInstance() {
        ContractDetailCopySendDialog dialog = new ContractDetailCopySendDialog();
        return dialog;
    }

    /**
     * Both visibility helpers do nothing until initView has found the views, so earlier calls have
     * no visible effect; initData sets the state again.
     */
    private void showEmptyView() {
        if (recyclerView != null &&
                emptyView != null) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showList() {
        if (recyclerView !=null &&
                emptyView != null) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void setPermissions(boolean canAdd, boolean canDelete) {
        this.canAdd = canAdd;
        this.canDelete = canDelete;
    }

    /**
     * Keeps the new reference. Only when an adapter exists and the list is non-empty are the items
     * copied into the adapter's own list and redrawn. A null or empty list only switches to the
     * empty text and leaves the adapter's items as they were.
     */
    public void setReceivers(ArrayList<ContractCopySendBean> receivers) {
        this.receivers = receivers;
        if (adapter != null && receivers != null && receivers.size() > 0) {
            adapter.getItems().clear();
            adapter.getItems().addAll(this.receivers);
            adapter.notifyDataSetChanged();
            showList();
        } else {
            showEmptyView();
        }
    }

    public void setOnCopySendListener(OnCopySendListener listener) {
        this.copySendListener = listener;
    }

    @Override
    protected void initData() {
        super.initData();
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext()));
        // The adapter receives whatever list is held at this moment; later lists arrive through
        // setReceivers.
        adapter = new ReceiverAdapter(getContext(), receivers);
        recyclerView.setAdapter(adapter);
        if (receivers != null && receivers.size() > 0) {
            showList();
        } else {
            showEmptyView();
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (copySendListener != null) {
                    copySendListener.onAddClick();
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycleview);
        containerLayout = (LinearLayout) contentView.findViewById(R.id.rl_dialog);
        emptyView = (TextView) contentView.findViewById(R.id.tv_empty);
        bottomButtonLayout = (RelativeLayout) contentView.findViewById(R.id.rl_bottom_btn);
        addButton = (TextView) contentView.findViewById(R.id.tv_add);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        // The title depends on the stored copy-send type. Only the exact value "COMPELETE" picks
        // the send-list tip; any other value, null included, picks the start-list tip.
        if (TextUtils.equals(PrefUtils.getCopySendType(getContext()), "COMPELETE")) {
            titleView.setText(getString(R.string.contract_deatil_copy_send_list_tip));
        } else {
            titleView.setText(getString(R.string.contract_deatil_copy_start_list_tip));
        }
        // Ten or more receivers hide the add bar whatever canAdd says. For example, 9 receivers
        // with canAdd true show it, while 10 hide it. This is decided only while the views are
        // built.
        if (receivers != null && receivers.size() >= 10) {
            bottomButtonLayout.setVisibility(View.GONE);
        } else {
            bottomButtonLayout.setVisibility(canAdd ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createBlank();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_contract_detail_copy_send;
    }


    private class ReceiverAdapter extends StatusAdapter<ContractCopySendBean> {

        public ReceiverAdapter(Context context, List<ContractCopySendBean> items) {
            super(context, items);
        }

        @Override
        public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflateView(R.layout.item_contract_detail_copy_send, parent);
            return new ReceiverViewHolder(view);
        }
    }

    /**
     * Binds one receiver row and reports delete taps for that receiver.
     */
    private class ReceiverViewHolder extends GenericViewHolder<ContractCopySendBean> {
        
        private TextView receiverNameView;
        private TextView creatorNameView;
        private TextView contactView;
        private TextView statusView;
        private ImageView deleteView;
        private RelativeLayout itemLayout;

        public ReceiverViewHolder(View itemView) {
            super(itemView);
            receiverNameView = (TextView) itemView.findViewById(R.id.tv_receiver_name);
            creatorNameView = (TextView) itemView.findViewById(R.id.tv_creator_name);
            contactView = (TextView) itemView.findViewById(R.id.tv_receivercontact);
            statusView = (TextView) itemView.findViewById(R.id.tv_receiver_status);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        }

        @Override
        public void bind(int position, final List<ContractCopySendBean> list) {

            // A row whose item is null returns early, so a recycled view keeps what it showed
            // before.
            if(list!=null&&list.get(position)==null)return;

            final ContractCopySendBean receiver = list.get(position);

            receiverNameView.setText(receiver.receiverName);
            contactView.setText(ResUtils.formatContact(receiver.receiverContact));
            creatorNameView.setText(String.format(context.getString(R.string.contract_deatil_copy_send_creator), receiver.creatorName));
            // The status label shows only for receivers not yet sent. The delete icon needs both
            // canDelete and an unsent receiver; INVISIBLE keeps its space so the row does not
            // shift.
            statusView.setVisibility(receiver.send ? View.GONE : View.VISIBLE);
            deleteView.setVisibility(canDelete && !receiver.send ? View.VISIBLE : View.INVISIBLE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (copySendListener != null) {
                        // Only the bean is passed on; removing it and refreshing is up to the
                        // listener.
                        copySendListener.onDeleteClick(receiver);
                    }
                }
            });
            // Sets the bottom margin by position: 24dp for the last row, 7dp for the others, and
            // 12dp when the list holds a single row, which overrides the last-row value. For
            // example, 3 rows get 7, 7 and 24; 1 row gets 12.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemLayout.getLayoutParams();
            if (position == list.size() - 1) {
                params.bottomMargin = DisplayUtil.dp2px(24f);
             } else {
                params.bottomMargin = DisplayUtil.dp2px(7f);
            }
            if (list.size() ==1 ) {
                params.bottomMargin = DisplayUtil.dp2px(12f);
            }

        }
    }
    
    /**
     * Implemented by the caller, which owns the receiver list and decides what add and delete do.
     */
    public interface OnCopySendListener {
        
        void onAddClick();
        
        void onDeleteClick(ContractCopySendBean receiver);
    }
}
