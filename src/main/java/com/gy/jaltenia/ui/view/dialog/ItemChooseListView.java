/*
 * Shows a chooser dialog that either lists strings from an array or offers a single delete action,
 * set up entirely through the arguments Bundle. The factory methods pack a title, the string array
 * and the two flags into the arguments, and onCreate copies them into fields. initView looks up
 * the layout views, and initData uses the fields to pick which views are visible. In list mode the
 * inner adapter turns each string into a row, and taps go to ItemSelectListener with the string
 * and its index, while the delete view goes to DeleteListener. The listeners are plain fields set
 * after construction, so they are not carried in the arguments.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gy.jaltenia.MyApp;
import com.jaltenia.library.R;
import com.jaltenia.library.utils.DisplayUtil;

import java.util.List;

public class ItemChooseListView extends BaseDialog {
    private String titleText;
    /**
     * newDeleteInstance stores no array, so this stays null unless another factory was used;
     * getCount dereferences it once initData attaches the adapter in list mode.
     */
    private String[] roles;
    private boolean showBottom;
    private boolean onlyDelete;

    private ItemSelectListener itemSelectListener;
    private DeleteListener deleteListener;

    private TextView titleView;
    private ListView contentListView;
    private TextView deleteView;
    private LinearLayout bottomLayout;

    /**
     * The adapter is an inner class so it can read roles and itemHeight from the dialog while
     * drawing rows. getItem and getItemId both return the position, so the click handler fetches
     * the row text from roles by index rather than through the adapter.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return roles.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new centered TextView. Its height comes from itemHeight, which
            // initData sets before attaching this adapter, so rows never see the default zero.
            TextView textView = new TextView(getActivity());
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(MyApp.getAppContext().getResources().getColor(R.color.colorPrimary));
            textView.setTextSize(15);
            textView.setBackgroundResource(com.cynelin.jaltenia.R.drawable.image_choose_bg);
            textView.setText(roles[position]);
            return textView;
        }
    };
    /**
     * Row height in pixels; it stays zero until initData converts 50 dp.
     */
    private int itemHeight;

    @Override
    protected int injectLayoutDependency() {
        return com.cynelin.jaltenia.R.layout.view_item_choose;
    }

    /**
     * Stores the title and both flags but no roles array; the list view is hidden only when
     * isOnlyDelete is true.
     */
    public static ItemChooseListView newDeleteInstance(String title, boolean isOnlyDelete , boolean isShow) {
        ItemChooseListView dialog = new ItemChooseListView();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean("isOnlyDelete", isOnlyDelete);
        args.putBoolean("isShow" , isShow);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Leaves isShow and isOnlyDelete unset, so onCreate reads both as false: the bottom layout is
     * hidden and the dialog is in list mode.
     */
    public static ItemChooseListView newTitledInstance(String title, String[] roles) {
        ItemChooseListView dialog = new ItemChooseListView();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putStringArray("roles", roles);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Converts the list to an array and passes an empty title, so initData hides the title view.
     */
    public static ItemChooseListView newInstanceFromList(List<String> roles, boolean isShow) {
        return newInstanceWithShow(roles.toArray(new String[roles.size()]) , isShow);
    }

    public static ItemChooseListView newInstanceFromRoles(String[] roles) {
        return newTitledInstance("", roles);
    }

    public static ItemChooseListView newInstanceWithShow(String[] roles, boolean isShow) {
        ItemChooseListView dialog = new ItemChooseListView();
        Bundle args = new Bundle();
        args.putString("title", "");
        args.putStringArray("roles", roles);
        args.putBoolean("isShow" , isShow);
        dialog.setArguments(args);
        return dialog;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public void clearItemSelectListener() {
        this.itemSelectListener = null;
    }

    @Override
    protected void initData() {
        // TextUtils.isEmpty covers both a null title (no arguments) and the empty title that the
        // untitled factories store; either case hides the title.
        if (TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        }

        // This is computed before setAdapter below, so the first getView call already has the row
        // height.
        itemHeight = DisplayUtil.dp2px(50);
        // Delete-only mode shows the delete text instead of the list and never attaches the
        // adapter, so the adapter never reads roles in this mode.
        if(onlyDelete){
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(getResources().getColor(R.color.color_gray999999));
            deleteView.setVisibility(View.VISIBLE);
            contentListView.setVisibility(View.GONE);
        }else{
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(getResources().getColor(com.jaltenia.network.R.color.text_primary));
            deleteView.setVisibility(View.GONE);
            contentListView.setVisibility(View.VISIBLE);
            contentListView.setAdapter(adapter);
        }
        // The bottom layout is shown only when isShow was passed as true.
        bottomLayout.setVisibility(showBottom ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvents() {
        // Reports the tapped string and its position. When no listener is set, the tap does
        // nothing and the dialog stays open.
        contentListView.setOnItemClickListener((parent, view, position, id) -> {
            if (itemSelectListener != null) {
                itemSelectListener.onItemSelected(roles[position], position);
                dismiss();
            }
        });

        deleteView.setOnClickListener(this::onDeleteClick);
        contentView.findViewById(com.cynelin.jaltenia.R.id.tv_cancle).setOnClickListener(this::onCancelClick);
    }

    @Override
    protected void initView() {
        titleView = (TextView) contentView.findViewById(com.cynelin.jaltenia.R.id.title_item_choose);
        contentListView = (ListView) contentView.findViewById(com.cynelin.jaltenia.R.id.content_item_choose);
        bottomLayout = (LinearLayout) contentView.findViewById(com.cynelin.jaltenia.R.id.ll_bottom_cancle);
        deleteView = (TextView) contentView.findViewById(com.cynelin.jaltenia.R.id.tv_delete);
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createBlank();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            titleText = getArguments().getString("title");
            roles = getArguments().getStringArray("roles");
            showBottom = getArguments().getBoolean("isShow" , false);
            onlyDelete = getArguments().getBoolean("isOnlyDelete" , false);
        }
    }

    /**
     * Dismisses only when a DeleteListener is set, the same pattern the list click follows.
     */
    private void onDeleteClick(View e){
        if(deleteListener != null){
            deleteListener.onDelete();
            dismiss();
        }
    }
    /**
     * Unlike the other handlers, this one always dismisses. A registered select listener receives
     * the localized cancel text with index -1, so callers can tell a cancel from a real row, whose
     * index is 0 or more.
     */
    private void onCancelClick(View e){
        if(itemSelectListener != null){
            itemSelectListener.onItemSelected(getString(com.cynelin.jaltenia.R.string.common_cancel) , -1);
        }
        dismiss();
    }

    public interface DeleteListener{
        void onDelete();
    }


    public interface ItemSelectListener {
        void onItemSelected(String role, int index);
    }
}
