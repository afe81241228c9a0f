/*
 * Shows the contract's signatories in a RecyclerView, with buttons to add a sponsor, a person or a
 * company, and a picker that switches between ordered signing (mode 101) and unordered signing
 * (mode 102). The constructor inflates the layout and wires the list and the order picker. setData
 * then builds a SignatoryAdapter over the caller's list, attaches swipe handling, and sets which
 * add buttons and picker are visible. Clicks and list changes go out through
 * SignatoryClickListener, and mode changes go out through SignTypeListener. setData must first run
 * with non-null data before setSignType, refreshList, setForceRequestRealName or
 * showAddSignatoryTip, since these use the adapter directly.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.adapter.SignatoryAdapter;
import com.gy.jaltenia.ui.model.SignatoryItem;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.drag.SwipeDeleteCallback;
import com.gy.jaltenia.util.drag.SwipeItemLayout;
import com.jaltenia.library.utils.PrefUtils;

import java.util.ArrayList;

/**
 * 合同签约主体选择界面
 */
public class ContractSignatoryChooseView extends LinearLayout {

    /**
     * String array resource that supplies the order picker's options.
     */
    private final int orderArrayRes = R.array.order_sign;

    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    private LinearLayout operateHolder;
    private TextView addPersonButton;
    private TextView addCompanyButton;

    private TextView emptyView;

    private SignatoryAdapter adapter;

    private SignatoryClickListener clickListener;
    private SignTypeListener statusListener;
    private LinearLayout addSponsorHolder;
    private TextView addSponsorView;

    /**
     * The same list object handed to the adapter in setData, so the size checks here see the
     * adapter's additions and removals.
     */
    private ArrayList<SignatoryItem> signatories;
    private TextView orderSelectView;

    private ItemChooseListView chooseListView;
    private FragmentManager fragmentManager;
    private Context context;

    public ContractSignatoryChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContractSignatoryChooseView(Context context, AttributeSet attrs,
                                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The order matters: initViews stores the context and finds the child views that
        // initRecyclerView uses, and initRecyclerView creates chooseListView before initListeners
        // registers on it.
        initViews(context);
        initRecyclerView();
        initListeners();
    }

    private void initRecyclerView(){
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context));
        recyclerView.setFocusable(false);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The picker dialog is created once here and reused; it can only be shown after setData
        // has supplied a FragmentManager.
        chooseListView = ItemChooseListView.newInstanceWithShow(getResources().getStringArray(orderArrayRes),true);

        addSponsorView.setOnClickListener(this::onSponsorAddClick);
        addPersonButton.setOnClickListener(this::onPersonalAddClick);
        addCompanyButton.setOnClickListener(this::onCompanyAddClick);
    }

    private SwipeItemLayout.SwipeItemTouchListener swipeListener;

    private void initListeners(){
        orderSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fragmentManager stays null until setData, so taps on the picker before then do
                // nothing.
                if (chooseListView != null && fragmentManager != null) {
                    chooseListView.show(fragmentManager, getClass().getSimpleName());
                }
            }
        });
        chooseListView.setItemSelectListener(this::onOrderSelected);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_signatory, this, true);
        recyclerView = findViewById(R.id.content_signatory);
        operateHolder = findViewById(R.id.operate_holder);
        addPersonButton = findViewById(R.id.add_person_signatory_holder);
        addCompanyButton = findViewById(R.id.add_company_signatory_holder);
        addSponsorHolder = findViewById(R.id.add_sponer_signatory_holder);
        addSponsorView = findViewById(R.id.tv_add_sponor);
        orderSelectView = findViewById(R.id.tv_order_select);
        emptyView = findViewById(R.id.tv_empty_sign);
        addCompanyButton.setText(ResUtils.getString(R.string.send_signatory_add_company));
    }

    private void onSponsorAddClick(View view) {
        if (clickListener != null) {
            clickListener.onAddSponsor();
        }
    }

    private void onPersonalAddClick(View view) {
        if (clickListener != null) {
            clickListener.onAddSignatory("PERSONAL");
        }
    }

    private void onCompanyAddClick(View view) {
        if (clickListener != null) {
            clickListener.onAddSignatory("COMPANY");
        }
    }

    /**
     * Maps the picked label to a mode: only the exact unordered-signing string gives 102, and any
     * other label gives 101. The label is then shown, the adapter is switched and the status
     * listener is told; an adapter from setData is required.
     */
    private void onOrderSelected(String order, int index) {
        int mode;
        if (TextUtils.equals(order, context.getString(R.string.send_signatory_multi_unordered))) {
            mode = 102;
        } else {
            mode = 101;
        }
        orderSelectView.setText(order);
        adapter.setMode(mode);
        if (statusListener != null) {
            statusListener.onSignTypeChanged(mode);
        }

    }

    private void updateOrderVisibility() {
        // The order picker is shown only with two or more signatories; with zero or one, or no
        // list yet, it is hidden.
        orderSelectView.setVisibility(signatories != null && signatories.size() > 1 ? VISIBLE : GONE);
    }

    private void setEmptyVisible(boolean empty) {
        emptyView.setVisibility(empty ? VISIBLE : GONE);
    }

    /**
     * Removes the item at position from the adapter, then hides the add buttons while 30 or more
     * signatories remain. For example, removing one from 31 leaves 30 and they stay hidden, while
     * removing one from 30 leaves 29 and they show again. Exceptions are logged and swallowed.
     */
    public void refreshItem(int position){
        try{
            if(adapter != null){
                adapter.removeItem(position);
            }
            if(signatories != null && signatories.size() >= 30){
                operateHolder.setVisibility(GONE);
            }else{
                operateHolder.setVisibility(VISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
            LogUtils2.logInfo(e.getMessage());
        }

    }

    public void setData(FragmentManager fragmentManager,
                        ArrayList<SignatoryItem> data, String signOrderStr,
                        boolean editable, boolean enableModeChoose,
                        boolean autoAddSponsor, boolean autoAddSelf) {
        this.fragmentManager = fragmentManager;
        // signOrderStr sets both flags. Empty or null means no preset order and ordered signing.
        // Any other text sets hasRealNameOrder and is parsed with Boolean.valueOf, so "true" in
        // any case gives ordered signing and other text, e.g. "no", gives unordered.
        boolean hasRealNameOrder = false;
        boolean isOrdered = true;
        if (TextUtils.isEmpty(signOrderStr)) {
            isOrdered = true;
        } else {
            try {
                hasRealNameOrder = true;
                isOrdered = Boolean.valueOf(signOrderStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Worked cases: an empty signOrderStr gives true; "true" with editable false gives true;
        // "true" with editable true gives false; "false" gives false.
        boolean showIndex = !hasRealNameOrder && isOrdered || (hasRealNameOrder && isOrdered && !editable);
        // When mode choice is enabled, the starting mode is forced to unordered (102) whatever
        // signOrderStr said; showIndex was already computed above and is not affected.
        if (enableModeChoose) {
            isOrdered = !enableModeChoose;
        }
        if (data != null) {
            LogUtils2.logWarnTagged("devuser","设置绑定数据集");
            // The previous helper is detached before a new one is attached, so repeated setData
            // calls do not leave two swipe handlers on the list.
            if(itemTouchHelper != null){

                itemTouchHelper.attachToRecyclerView(null);
                itemTouchHelper = null;
            }
            signatories = data;
            adapter = new SignatoryAdapter(context, data, autoAddSponsor, autoAddSelf);


            SwipeDeleteCallback swipeDeleteCallback = new SwipeDeleteCallback(adapter);
            // Long-press dragging is turned off on the callback.
            swipeDeleteCallback.setLongPressDragEnabled(false);
            itemTouchHelper = new ItemTouchHelper(swipeDeleteCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
            adapter.setTouchHelper(itemTouchHelper);
            adapter.setShowIndex(showIndex);
            adapter.setAddEnabled(editable);
            recyclerView.setAdapter(adapter);
            updateOrderVisibility();
            // A listener set before setData is carried over to the new adapter; listeners set
            // later arrive through setClickListener.
            if (clickListener != null) {
                adapter.setChooseListener(clickListener);
            }
        }
        // Runs even when data is null, and in that case it uses the adapter from an earlier call.
        setSignType(isOrdered ? 101 : 102);
        if(statusListener != null){
            statusListener.onSignTypeChanged(isOrdered ? 101 : 102);
        }
            // A preset order from signOrderStr disables the picker and removes its arrow. Without
            // one, the arrow is drawn on the right, with bounds set to its minimum size because
            // setCompoundDrawables does not size drawables itself.
            orderSelectView.setEnabled(!hasRealNameOrder);
            if(!hasRealNameOrder){
                Drawable drawable = getResources().getDrawable(R.drawable.icon_write_spread_new);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                orderSelectView.setCompoundDrawables(null,null,drawable,null);
            }else{
                orderSelectView.setCompoundDrawables(null,null,null,null);
            }
        // The add-signatory buttons are hidden when editable is true and shown otherwise.
        operateHolder.setVisibility(editable ? GONE : VISIBLE);
        // The sponsor row is hidden once the adapter reports a sponsor or the current user in the
        // list.
        addSponsorHolder.setVisibility(adapter.hasSponsorOrSelf() ? GONE : VISIBLE);
        // Adapter callbacks keep the empty hint, the picker visibility and the sponsor row in step
        // with list edits, and pass item changes on to the click listener.
        adapter.setChangeListener(new SignatoryAdapter.SignatoryListener() {
            @Override
            public void onEmptyChanged(boolean empty) {
                setEmptyVisible(empty);
            }

            @Override
            public void onItemsChanged() {
                updateOrderVisibility();
                if (clickListener != null) {
                    clickListener.onSignatoriesChanged();
                }
            }

            @Override
            public void onSponsorChanged(boolean sponsorAdded) {
                addSponsorHolder.setVisibility(sponsorAdded ? GONE : VISIBLE);
            }


        });
        // The touch listener is created once and reused; removing it before the conditional add
        // keeps it from being registered twice across setData calls. It stays attached only when
        // editable is false.
        if(swipeListener == null){
            swipeListener = new SwipeItemLayout.SwipeItemTouchListener(getContext());
        }
        recyclerView.removeOnItemTouchListener(swipeListener);
        if(!editable){
            recyclerView.addOnItemTouchListener(swipeListener);
        }
    }



    /**
     * Works before or after setData: the listener is stored and also handed to the current adapter
     * if there is one.
     */
    public void setClickListener(SignatoryClickListener listener) {
        this.clickListener = listener;
        if (adapter != null) {
            adapter.setChooseListener(listener);
        }
    }
    /**
     * Selector visibility is the inverse of the flag; this needs an adapter.
     */
    public void setForceRequestRealName(boolean isForceRequestRealName){
        adapter.setSelectorVisible(!isForceRequestRealName);
    }
    public void setOnStatusListener(SignTypeListener listener){
        this.statusListener = listener;
    }

    /**
     * 102 shows the unordered label and any other value shows the ordered label. Unlike
     * onOrderSelected, this does not notify the status listener.
     */
    public void setSignType(int type) {
        if (type == 102) {
            orderSelectView.setText(context.getString(R.string.send_signatory_multi_unordered));
        } else {
            orderSelectView.setText(context.getString(R.string.send_signatory_multi_order));
        }
        adapter.setMode(type);
    }

    public void showAddSignatoryTip(){
        // The preference defaults to true, so the add-signatory hint stays enabled until false is
        // stored under that key.
        boolean isNeedShowPopTip = PrefUtils.getBoolean(getContext(), "IS_NEED_SHOW_ADDSIGN", true);
        if (isNeedShowPopTip) {
            adapter.enableAddSignHint();
        }

    }

    public void clearClickListener() {
        this.clickListener = null;
        if (adapter != null) {
            adapter.setChooseListener(null);
        }
    }

    /**
     * Hides the empty hint and recomputes the picker and sponsor row from the current list before
     * redrawing it. The sponsor row is only updated while the add buttons are showing. The add
     * buttons are hidden at 30 or more signatories but are not shown again here.
     */
    public void refreshList() {
        setEmptyVisible(false);
        updateOrderVisibility();
        if (operateHolder.getVisibility() == View.VISIBLE) {
            addSponsorHolder.setVisibility(adapter.hasSponsorOrSelf() ? GONE : VISIBLE);
        }
        adapter.notifyDataSetChanged();
        if(signatories != null && (signatories.size()) >= 30){

            operateHolder.setVisibility(GONE);
        }
    }

    public void notifyAdapterChanged(int position) {
        adapter.notifyDataSetChanged();
    }

    /**
     * onAddSignatory receives "PERSONAL" or "COMPANY" from the buttons in this view. The listener
     * itself is handed to the adapter, which may call the other methods.
     */
    public interface SignatoryClickListener {

        public void onAddSponsor();

        public void onAddSignatory(String signType);

        public void onSignatoryClick(SignatoryItem item, int position);

        public void onSignatoriesChanged();

        public void onSignatoryRemove(int position);

        public void onSignatoryEdit(SignatoryItem item, int position);

        public void onSignatorySwipeDelete(SignatoryItem item, int position, SwipeItemLayout layout);

    }
    /**
     * Receives 101 for ordered signing and 102 for unordered signing.
     */
    public interface SignTypeListener{
        public void onSignTypeChanged(int type);
    }

}
