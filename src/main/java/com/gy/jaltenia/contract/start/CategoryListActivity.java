/*
 * Lets the user pick a category from the list passed in by the caller and returns the choice as
 * this activity's result, showing the list in a pager of one or three tabs. initViews reorders the
 * incoming list and splits it by type, and initPresenters builds one list fragment per tab from
 * those lists; a fragment that finishes the activity with RESULT_OK delivers the choice. Tapping
 * the search bar opens CategorySearchListActivity, and onActivityResult either forwards a category
 * picked there straight to the caller or rebuilds the tab fragments from the search hits. The
 * fragments list is shared with ViewPagerAdapter, which reads it for every page count and page
 * lookup.
 */
package com.gy.jaltenia.contract.start;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Category;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class CategoryListActivity extends BaseActivity implements TextWatcher {

    /**
     * Index into the incoming list of the category that starts selected; when the list is not
     * empty it must lie inside it, or initViews throws IndexOutOfBoundsException.
     */
    private int selectedIndex = 0;
    /**
     * When true the pager shows all, contract and seal tabs; otherwise it shows a single all tab
     * and the tab strip is hidden.
     */
    private boolean hasSealType;
    private RecyclerView categoryList;
    private EmptyView emptyView;

    private CategoryAdapter adapter;
    private EditText searchEdit;
    private ArrayList<Category> searchResults;
    /**
     * Result code that CategorySearchListActivity sets when the user submits a search, as opposed
     * to tapping a single category.
     */
    private final int searchResultCode = 100;
    private TextView infoText;
    private ArrayList<Category> categories;

    private LinearLayout searchLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private CategoryListFragment allFragment;
    private CategoryListFragment contractFragment;
    private CategoryListFragment sealFragment;
    private CategoryListFragment searchAllFragment;
    private CategoryListFragment searchContractFragment;
    private CategoryListFragment searchSealFragment;
    /**
     * Pages in tab order, read live by ViewPagerAdapter; replacing the contents of this list and
     * notifying the adapter is how the tabs get swapped.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private String[] tabTitles;
    /**
     * Categories split by type: sealCategories holds those whose type equals TYPE_SEAL, and
     * contractCategories holds the rest. Both lists are rebuilt from scratch when search results
     * arrive.
     */
    private ArrayList<Category> contractCategories;
    private ArrayList<Category> sealCategories;
    /**
     * 默认(合同+印章)
     */
    private int showType = 259;

    @Override
    protected boolean isBottomTransition() {
        return true;
    }


    protected void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_category_list;
    }

    @Override
    protected void initViews() {
        categories = (ArrayList<Category>) getIntent().getSerializableExtra("INTENT_EXTRA");
        showType = getIntent().getIntExtra("INTENT_CATEGORYLIST_SHOWTYPE", 259);
        selectedIndex = getIntent().getIntExtra("INTENT_EXTRA_INDEX", 0);
        hasSealType = getIntent().getBooleanExtra("INTENT_SEAL_TYPE", false);
        if (categories == null) {
            categories = new ArrayList<>();
        }
        // Moves the preselected category to the front and tags it selected. For example, [A, B, C]
        // with index 2 becomes [C, A, B] with C selected. An empty list skips this step so that
        // get does not throw.
        if (categories.size() > 0) {
            Category first = categories.get(selectedIndex);
            categories.remove(selectedIndex);
            categories.add(0, first);
            categories.get(0).setTagSelected(true);
        }
        contractCategories = new ArrayList<>();
        sealCategories = new ArrayList<>();

        // 259 fills both typed lists and keeps the full list for the all tab. 258 keeps only
        // non-seal categories and 257 only seal ones; in both of those cases the all list is
        // replaced by the filtered list, and the other typed list stays empty. Any other value
        // leaves both typed lists empty and the full list unchanged.
        switch (showType){
            case 259:
                for (int i = 0; i < categories.size(); i++) {
                    Category category = categories.get(i);
                    if (TextUtils.equals(categories.get(i).getType(), Category.TYPE_SEAL)) {
                        sealCategories.add(category);
                    } else {
                        contractCategories.add(category);
                    }
                }
                break;
            case 258:
                for (int i = 0; i < categories.size(); i++) {
                    Category category = categories.get(i);
                    if (!TextUtils.equals(categories.get(i).getType(), Category.TYPE_SEAL)) {
                        contractCategories.add(category);
                    }
                }
                categories = contractCategories;
                break;
            case 257:
                for (int i = 0; i < categories.size(); i++) {
                    Category category = categories.get(i);
                    if (TextUtils.equals(categories.get(i).getType(), Category.TYPE_SEAL)) {
                        sealCategories.add(category);
                    }
                }
                categories = sealCategories;
                break;
             default:
                 break;
        }
    }

    @Override
    protected void initPresenters() {
        infoText = (TextView) findViewById(R.id.info_text);
        categoryList = (RecyclerView) findViewById(R.id.category_list);
        emptyView = (EmptyView) findViewById(R.id.custom_empty);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchLayout = (LinearLayout) findViewById(R.id.search_ll);
        emptyView.setEmptyContent(getString(R.string.has_no_category), "", R.drawable.icon_templete_empty);
        emptyView.setVisibility(View.GONE);
        // Opens the search screen with the current list, the preselected index and the keyword
        // shown in infoText; the answer arrives in onActivityResult.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchKeyword = infoText.getText().toString();
                Intent intent = new Intent(getApplicationContext(), CategorySearchListActivity.class);
                intent.putExtra("INTENT_EXTRA", categories);
                intent.putExtra("INTENT_EXTRA_INDEX", selectedIndex);
                intent.putExtra("INTENT_EXTRA_SEARCH", searchKeyword);
                startActivityForResult(intent, 18);
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Every page here is built in mode 1, which makes the fragment show the no-category empty
        // text rather than the no-search-result text.
        allFragment = CategoryListFragment.newInstance(categories, selectedIndex, 1);
        contractFragment = CategoryListFragment.newInstance(contractCategories, selectedIndex, 1);
        sealFragment = CategoryListFragment.newInstance(sealCategories, selectedIndex, 1);
        // Three titles are always set. This covers both the one-page and three-page cases, because
        // ViewPagerAdapter only asks for titles at positions that exist.
        tabTitles = new String[]{getString(R.string.addclass), getString(R.string.addelectronic), getString(R.string.addphysical)};

        if (hasSealType) {
            allFragment = CategoryListFragment.newInstance(categories, selectedIndex, 1);
            contractFragment = CategoryListFragment.newInstance(contractCategories, selectedIndex, 1);
            sealFragment = CategoryListFragment.newInstance(sealCategories, selectedIndex, 1);

            fragments.add(allFragment);
            fragments.add(contractFragment);
            fragments.add(sealFragment);
        } else {
            fragments.add(allFragment);
            tabLayout.setVisibility(View.GONE);
        }
        // The adapter is attached first so that setupWithViewPager can build the tabs from its
        // pages and titles right away.
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setTitles(tabTitles);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Filters by plain substring match on the trimmed text, and an empty query restores the
        // full list. The adapter is only updated when one has been set, and a query with no hits
        // shows the empty view without changing the list.
        String trim = searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(trim)) {
            ArrayList<Category> filteredCategories = new ArrayList<>();
            for (Category category : categories) {
                if (category.getName().contains(trim)) {
                    filteredCategories.add(category);
                }
            }
            if (filteredCategories.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                if (null != adapter) {
                    adapter.updateData(filteredCategories, trim);
                }
            }
        } else {
            emptyView.setVisibility(View.GONE);
            if (null != adapter) {
                adapter.updateData(categories, trim);
            }
        }

    }

    @Override
    protected void initEvent() {
        searchEdit.addTextChangedListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK means a category was tapped in the search screen; it is handed straight back
        // to this activity's caller, so both screens close in one step.
        if (resultCode == RESULT_OK) {
            Category category = (Category) data.getSerializableExtra("INTENT_EXTRA");
            Intent intent = new Intent();
            intent.putExtra("INTENT_EXTRA", category);
            setResult(RESULT_OK, intent);
            finish();
        } else if (resultCode == searchResultCode) {
            searchResults = (ArrayList<Category>) data.getSerializableExtra("INTENT_EXTRA");
            String searchKeyword = data.getStringExtra("INTENT_SEARCH");
            infoText.setText(searchKeyword);

            contractCategories = new ArrayList<>();
            sealCategories = new ArrayList<>();
            for (int i = 0; i < searchResults.size(); i++) {
                Category category = searchResults.get(i);
                if (TextUtils.equals(searchResults.get(i).getType(), Category.TYPE_SEAL)) {
                    sealCategories.add(category);
                } else {
                    contractCategories.add(category);
                }
            }

            fragments.clear();
            // An empty keyword means the full list came back, so the pages use the mode 1 empty
            // text; otherwise mode 2 shows the no-search-result text.
            if (TextUtils.isEmpty(searchKeyword)) {
                searchAllFragment = CategoryListFragment.newInstance(searchResults, selectedIndex, 1);
                searchContractFragment = CategoryListFragment.newInstance(contractCategories, selectedIndex, 1);
                searchSealFragment = CategoryListFragment.newInstance(sealCategories, selectedIndex, 1);
            } else {
                searchAllFragment = CategoryListFragment.newInstance(searchResults, selectedIndex, 2);
                searchContractFragment = CategoryListFragment.newInstance(contractCategories, selectedIndex, 2);
                searchSealFragment = CategoryListFragment.newInstance(sealCategories, selectedIndex, 2);
            }
            if (hasSealType) {
                fragments.add(searchAllFragment);
                fragments.add(searchContractFragment);
                fragments.add(searchSealFragment);
            } else {
                fragments.add(searchAllFragment);
            }

            // Together with getItemPosition returning POSITION_NONE, this makes the pager drop its
            // existing pages and call getItem again, so the new fragments replace the old ones.
            pagerAdapter.notifyDataSetChanged();
            // Returns the user to the first tab once the pages have been swapped.
            tabLayout.getTabAt(0).select();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard using the search field's window token as the screen closes.
        hideKeyboard(searchEdit);
    }

    /**
     * Pages come straight from the outer fragments list, so the count and each page reflect
     * whatever that list holds at call time.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private String[] titles;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setTitles(String[] titles) {
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Returning POSITION_NONE for every page makes notifyDataSetChanged rebuild all pages
         * instead of keeping the ones already shown.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
