/*
 * Shows one tab's list of categories and, when the user taps one, finishes the hosting activity
 * with that category. newInstance stores the list and start position in the fragment arguments and
 * the list mode in a static field. onCreate reads the arguments back, and onViewCreated picks the
 * empty-view text by mode and then builds the RecyclerView and its adapter. A tap marks that row
 * selected and redraws the list; 200 ms later the fragment sets RESULT_OK with the category on the
 * activity and finishes it.
 */
package com.gy.jaltenia.contract.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Category;
import com.gy.jaltenia.ui.fragment.BaseFragment;
import com.gy.jaltenia.ui.view.EmptyView;
import com.jaltenia.library.utils.DisplayUtil;

import java.util.ArrayList;

public class CategoryListFragment extends BaseFragment {

    private ArrayList<Category> categories;
    private int initialPosition = 0;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private FragmentCallback callback;
    private CategoryAdapter adapter;
    private View rootView;
    protected boolean userVisible;

    //收到消息后刷新列表
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Refreshes the list on any incoming message, but only once an adapter exists;
            // returning false leaves the message marked as not handled.
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
            return false;
        }
    });

    /**
     * Static, so it is shared by every instance: each newInstance call overwrites it, and every
     * fragment reads the value from the latest call when its view is created.
     */
    private static int listMode;

    public CategoryListFragment() {
    }

    private void onCategoryPicked(Category category) {
        finishWithResult(category);

    }
    /**
     * Exactly one row stays tagged selected: the clicked position becomes true and every other row
     * false. The pick is posted 200 ms later on the list view, so the redrawn selection can show
     * before the activity closes.
     */
    private void onItemClick(int position, Category category) {
        for (int i = 0; i < categories.size(); i++) {
            categories.get(i).setTagSelected(i == position);
        }
        adapter.notifyDataSetChanged();
        recyclerView.postDelayed(() -> {
            onCategoryPicked(category);
        }, 200);

    }


    /**
     * The list goes into the arguments bundle as a Serializable under param1 and the position
     * under param2; mode is not stored in the bundle.
     */
    public static CategoryListFragment newInstance(ArrayList<Category> categories, int initialPosition, int mode) {
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle args = new Bundle();
        args.putSerializable("param1", categories);
        args.putInt("param2", initialPosition);
        fragment.setArguments(args);
        listMode = mode;
        return fragment;
    }

    /**
     * Does nothing once the fragment is detached, because getActivity then returns null.
     */
    private void finishWithResult(Category category) {
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA", category);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    private void initData() {
        if (categories == null) {
            categories = new ArrayList<>();
        }

        // initialPosition is reset to 0 when it is out of range. An empty list shows the empty
        // view and leaves adapter null, so the handler refresh then does nothing.
        int size = categories.size();
        if (size > 0) {
            if (initialPosition < 0 || initialPosition >= size) {
                initialPosition = 0;
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new CategoryAdapter(getContext(), categories, 0) {

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    Category category = categories.get(position);
                    CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                    categoryViewHolder.sealLabelTagText.setVisibility(View.VISIBLE);
                    boolean isContractType = TextUtils.equals(category.getType(), Category.TYPE_CONTRACT);
                    // Contract-type categories get the category_lable_seal text, the accent color
                    // and a blue outline; every other type gets the category_lable_phy text, green
                    // color and a green outline.
                    categoryViewHolder.sealLabelTagText.setText(getActivity().getString(isContractType ? R.string.category_lable_seal : R.string.category_lable_phy));
                    categoryViewHolder.sealLabelTagText.setTextColor(getActivity().getResources().getColor(isContractType ? com.jaltenia.library.R.color.colorAccent : com.jaltenia.library.R.color.theme_green));
                    categoryViewHolder.sealLabelTagText.setBackgroundResource(isContractType ? R.drawable.shape_r1_blue_line : R.drawable.shape_r1_green_line);
                    // The signatory count is shown only when it is non-zero, although its text is
                    // formatted either way.
                    categoryViewHolder.signatoryCountText.setVisibility(category.getSignatoryCount() != 0 ? View.VISIBLE : View.GONE);
                    categoryViewHolder.signatoryCountText.setText(String.format(getActivity().getString(R.string.category_which_sign), String.valueOf(category.getSignatoryCount())));
                    // Title width budget: the screen width minus dp2px(45), minus 90 px, minus
                    // another 90 px when the count is visible. For example, a 1080 px screen where
                    // dp2px(45) returns 135 gives 765 with the count and 855 without it.
                    int maxWidth = getActivity().getResources().getDisplayMetrics().widthPixels - DisplayUtil.dp2px(45.0F) - 90 - (categoryViewHolder.signatoryCountText.getVisibility() == View.VISIBLE ? 90 : 0);
                    categoryViewHolder.titleText.setMaxWidth(maxWidth);
                }
            };
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener((position, category) -> {
                onItemClick(position, category);
            });
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    protected void onUserVisible() {
        loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is kept only when the host implements FragmentCallback, and it is dropped
        // again in onDetach.
        if (context instanceof FragmentCallback) {
            callback = (FragmentCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categories = (ArrayList<Category>) getArguments().getSerializable("param1");
            initialPosition = getArguments().getInt("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_category_list, container, false);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.category_list);
        emptyView = (EmptyView) rootView.findViewById(R.id.custom_empty);
        // Mode 1 shows the no-category message; any other mode shows the no-search-result message
        // and icon.
        if (listMode == 1) {
            emptyView.setEmptyContent(getString(R.string.has_no_category), "", R.drawable.icon_templete_empty);
        } else {
            emptyView.setEmptyContent(getString(R.string.common_search_no_data), "", R.drawable.icon_empty_search);
        }
        emptyView.setVisibility(View.GONE);
        // initData runs here because it needs the views looked up above.
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this as pages change; becoming visible triggers loadData.
        if (getUserVisibleHint()) {
            userVisible = true;
            onUserVisible();
        } else {
            userVisible = false;
            onUserHidden();
        }
    }

    protected void onUserHidden() {

    }

    public void loadData() {

    }


    public interface FragmentCallback {

    }
}
