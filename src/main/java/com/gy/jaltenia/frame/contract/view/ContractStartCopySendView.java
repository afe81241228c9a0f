/*
 * Shows the contract's copy recipients as a list with an add button. It is built from XML through
 * the attribute constructors. Clicks do not change the list on their own: the add button and each
 * row's delete icon only call the CopySendListener, and the host then calls addCopySend or
 * removeCopySend. After each change the add button is hidden once ten recipients are listed.
 */
package com.gy.jaltenia.frame.contract.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.ContractCopySendBean;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.frame.widget.adapter.StatusAdapter;
import com.gy.jaltenia.ui.view.FullyLinearLayoutManager;

import java.util.List;

public class ContractStartCopySendView extends FrameLayout {

    private Context context;

    private RecyclerView recyclerView;
    private TextView addButton;
    private CopySendAdapter adapter;

    private CopySendListener copyToListener;

    public ContractStartCopySendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContractStartCopySendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView(context);
        setupClicks();
    }

    private void setupClicks() {
        // 新增按钮
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (copyToListener != null) {
                    copyToListener.onAddClick();
                }
            }
        });

    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.view_contract_start_copy_to, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_copy);
        addButton = (TextView) view.findViewById(R.id.tv_add_copy_to);
        // The adapter is created with null data. Adding, removing and reading all go through
        // adapter.getItems().
        adapter = new CopySendAdapter(this.context, null);

        // Keeps the list itself from taking focus.
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this.context));
        recyclerView.setAdapter(adapter);
    }

    private void updateAddVisibility(List<ContractCopySendBean> data) {
        // Example: at 9 items the button stays visible, at 10 or more it is hidden, and a null
        // list shows it.
        if (data != null && data.size() >= 10) { //最多同时支持10人同时抄送
            //隐藏按钮
            addButton.setVisibility(View.GONE);
        } else {
            //显示按钮
            addButton.setVisibility(View.VISIBLE);
        }
    }

    public void addCopySend(ContractCopySendBean bean) {
        if (adapter != null) {
            adapter.getItems().add(bean);
            // A full refresh rebinds every row, which also renews the positions captured by the
            // delete listeners.
            adapter.notifyDataSetChanged();
        }
        updateAddVisibility(adapter.getItems());
    }

    /**
     * Callers pass the position reported by onItemDelete. An out-of-range index throws inside the
     * try; the exception is printed and neither the list nor the button changes.
     */
    public void removeCopySend(int i) {
        try {
            if (adapter != null) {
                adapter.getItems().remove(i);
                adapter.notifyDataSetChanged();
            }
            updateAddVisibility(adapter.getItems());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns what adapter.getItems() gives, or null when there is no adapter or no list.
     */
    public List<ContractCopySendBean> getCopySendData() {
        if (adapter == null || adapter.getItems() == null) {
          return null;
        }
        
        return adapter.getItems();
    }

    public static interface CopySendListener {
        public void onItemDelete(ContractCopySendBean bean, int i);

        public void onAddClick();
    }
    
    public void setCopyToClickListener(CopySendListener listener) {
        copyToListener = listener;
    }

    private class CopySendViewHolder extends GenericViewHolder<ContractCopySendBean> {

        private TextView nameText;
        private TextView contactText;
        private ImageView deleteIcon;

        public CopySendViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            contactText = (TextView) itemView.findViewById(R.id.tv_mobile_email);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
        }

        @Override
        public void bind(int i, List<ContractCopySendBean> list) {
            // A null entry returns early, so the row keeps whatever text and delete listener it
            // was last bound with.
            if (list.get(i) == null) {
                return;
            }
            
            final ContractCopySendBean bean = list.get(i);
            nameText.setText(bean.receiverName);
            contactText.setText(bean.receiverContact);
            deleteIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (copyToListener != null) {
                        // i is the position at bind time. It stays current because every add or
                        // remove triggers a full rebind.
                        copyToListener.onItemDelete(bean, i);
                    }
                }
            });
        }

    }

    private class CopySendAdapter extends StatusAdapter<ContractCopySendBean> {
        public CopySendAdapter(Context context, List<ContractCopySendBean> data) {
            super(context, data);
        }

        @Override
        public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CopySendViewHolder(inflateView(R.layout.item_view_contract_start_copy_to, parent));
        }
    }
}
