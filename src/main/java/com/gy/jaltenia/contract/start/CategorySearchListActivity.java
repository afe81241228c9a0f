/*
 * Searches the caller's category list by name and returns either one tapped category or the whole
 * hit list to CategoryListActivity. initViews reads the list, index and starting keyword from the
 * intent, initData filters the list and builds the adapter, and afterTextChanged filters again on
 * each edit. Tapping a row sets RESULT_OK with that category, and the search button sets result
 * code 100 with the current hit list and the typed text. The back button finishes without a
 * result, which the caller receives as RESULT_CANCELED and ignores. filteredCategories is the
 * shared state: every filter step replaces it, and the search button sends whatever it holds.
 */
package com.gy.jaltenia.contract.start;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Category;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.util.StatusBarUtils;
import com.jaltenia.library.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class CategorySearchListActivity extends BaseActivity implements TextWatcher {

    private int selectedIndex = 0;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private CategoryAdapter adapter;
    private ArrayList<Category> categories;
    private ArrayList<Category> filteredCategories;
    private EditText searchEdit;
    private TextView submitButton;
    private String keyword;
    private String currentKeyword;
    /**
     * Must match searchResultCode in CategoryListActivity, which treats this code as a submitted
     * search.
     */
    private final int resultCode = 100;

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    protected boolean isBottomTransition() {
        return true;
    }

    private void onCategoryClicked(Category category) {
        finishWithCategory(category);
    }

    /**
     * Marks only the tapped position selected and redraws, then returns the category after 200 ms
     * so that the new selection can show first.
     */
    private void onItemSelected(int position, Category category) {
        for (int i = 0; i < categories.size(); i++) {
            categories.get(i).setTagSelected(i == position);
        }
        adapter.notifyDataSetChanged();
        recyclerView.postDelayed(() -> {
            onCategoryClicked(category);
        }, 200);
    }

    /**
     * Finishes without calling setResult, so the caller receives RESULT_CANCELED and keeps its own
     * state.
     */
    private void onBackClicked(View view) {
        hideKeyboard(searchEdit);
        finish();
    }

    private boolean hasResult = false;
    /**
     * Sets RESULT_OK with the category, which CategoryListActivity forwards to its own caller
     * before closing.
     */
    private void finishWithCategory(Category category) {
        hasResult = true;
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA", category);
        setResult(RESULT_OK, intent);
        hideKeyboard(searchEdit);
        finish();
    }

    /**
     * Hides the soft keyboard for the search field's window; it is called before each finish.
     */
    protected void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_category_search_list;
    }

    @Override
    protected void initViews() {
        categories = (ArrayList<Category>) getIntent().getSerializableExtra("INTENT_EXTRA");
        selectedIndex = getIntent().getIntExtra("INTENT_EXTRA_INDEX", 0);
        keyword = getIntent().getStringExtra("INTENT_EXTRA_SEARCH");
        if (categories == null) {
            categories = new ArrayList<>();
        }
    }

    @Override
    protected void initPresenters() {
        StatusBarUtils.setColor(this, Color.WHITE);
        submitButton = (TextView) findViewById(R.id.search_tv);
        recyclerView = (RecyclerView) findViewById(R.id.category_list);
        emptyView = (EmptyView) findViewById(R.id.custom_empty);
        searchEdit = (EditText) findViewById(R.id.et_search);
        // Focus goes straight to the search field.
        searchEdit.requestFocus();
        String str = getString(R.string.common_search_no_data);
        emptyView.setEmptyContent(str, "", R.drawable.icon_empty_search);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        int size = categories.size();
        filteredCategories = new ArrayList<>();

        // A starting keyword is used as a filter only when it is non-empty and differs from the
        // category_search_hint_02 text. Otherwise the full list is used as is, and
        // filteredCategories refers to the same list object as categories. For example, categories
        // named Lease and Sale Lease with keyword Lease keep both; keyword Loan keeps none and
        // shows the empty view.
        if (!TextUtils.isEmpty(keyword) && !TextUtils.equals(keyword, getString(R.string.category_search_hint_02))) {
            for (Category category : categories) {
                if (category.getName().contains(keyword)) {
                    filteredCategories.add(category);
                }
            }
            if (filteredCategories.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            // Puts the keyword into the field so that the user sees, and can edit, the query that
            // produced the list.
            searchEdit.setText(keyword);
        } else {
            filteredCategories = categories;
        }
        // The adapter is built whenever the full list is non-empty, even when the filter found
        // nothing; an empty full list shows the empty view and leaves adapter null.
        if (size > 0) {
            if (selectedIndex < 0 || selectedIndex >= size) {
                selectedIndex = 0;
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new CategoryAdapter(this, filteredCategories, 0) {

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    Category category = categories.get(position);
                    CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                    categoryViewHolder.sealLabelTagText.setVisibility(View.VISIBLE);
                    boolean isContractType = TextUtils.equals(category.getType(), Category.TYPE_CONTRACT);
                    categoryViewHolder.sealLabelTagText.setText(CategorySearchListActivity.this.context.getString(isContractType ? R.string.category_lable_seal : R.string.category_lable_phy));
                    categoryViewHolder.sealLabelTagText.setTextColor(CategorySearchListActivity.this.context.getResources().getColor(isContractType ? com.jaltenia.library.R.color.colorAccent : com.jaltenia.library.R.color.theme_green));
                    categoryViewHolder.sealLabelTagText.setBackgroundResource(isContractType ? R.drawable.shape_r1_blue_line : R.drawable.shape_r1_green_line);
                    categoryViewHolder.signatoryCountText.setVisibility(category.getSignatoryCount() != 0 ? View.VISIBLE : View.GONE);
                    categoryViewHolder.signatoryCountText.setText(String.format(CategorySearchListActivity.this.context.getString(R.string.category_which_sign), String.valueOf(category.getSignatoryCount())));
                    int maxWidth = CategorySearchListActivity.this.context.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dp2px(45.0F) - 90 - (categoryViewHolder.signatoryCountText.getVisibility() == View.VISIBLE ? 90 : 0);
                    categoryViewHolder.titleText.setMaxWidth(maxWidth);
                }
            };
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener((position, category) -> {
                onItemSelected(position, category);
            });
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        // Passes the keyword to the adapter along with the filtered list, the same way later edits
        // do.
        if (!TextUtils.isEmpty(keyword) && !TextUtils.equals(keyword, getString(R.string.category_search_hint_02))) {
            if (adapter != null) {
                adapter.updateData(filteredCategories, keyword);
            }
        }

    }

    @Override
    protected void initEvent() {
        searchEdit.addTextChangedListener(this);
        findViewById(R.id.back).setOnClickListener(v -> onBackClicked(v));
        // The untrimmed field text is returned, while filtering uses the trimmed text; when there
        // is no query, the hits are the full list.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(searchEdit);
                String searchKeyword = searchEdit.getText().toString();
                Intent intent = new Intent();
                if (filteredCategories != null && filteredCategories.size() > 0) {
                    intent.putExtra("INTENT_EXTRA", filteredCategories);
                    intent.putExtra("INTENT_SEARCH", searchKeyword);
                } else {
                    intent.putExtra("INTENT_EXTRA", filteredCategories);
                    intent.putExtra("INTENT_SEARCH", searchKeyword);
                }
                setResult(resultCode, intent);
                finish();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Matches by substring on the trimmed text. Clearing the field resets filteredCategories
        // to the full list, so a later submit sends every category.
        currentKeyword = searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(currentKeyword)) {
            filteredCategories = new ArrayList<>();
            for (Category category : categories) {
                if (category.getName().contains(currentKeyword)) {
                    filteredCategories.add(category);
                }
            }
            if (filteredCategories.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.updateData(filteredCategories, currentKeyword);
            }
        } else {
            filteredCategories = categories;
            emptyView.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.updateData(categories, currentKeyword);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
