/*
 * Filter drawer for the contract list, with four groups of selectable tags keyed by FilterModel
 * type: company (1), seal (2), category (4) and tag (7). setFilters sorts incoming models into
 * four lists that the adapters built in initData hold by reference, so every change is made in
 * place and followed by a notify call. Picking a company rebuilds the category list from that
 * company's data and reloads tags through ContractList; the personal entry hides the seal and
 * category areas. Confirm passes all four lists to the parent ContractListFragment, and reset
 * returns each group to its first or "all" entry.
 */
package com.gy.jaltenia.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.core.contract.ContractList;
import com.gy.jaltenia.dal.jsonbean.Category;
import com.gy.jaltenia.dal.jsonbean.CompanyCategory;
import com.gy.jaltenia.ui.adapter.FilterTagAdapter;
import com.gy.jaltenia.ui.model.FilterModel;
import com.gy.jaltenia.ui.model.TagBean;
import com.gy.jaltenia.ui.view.FullyGridLayoutManager;
import com.gy.jaltenia.ui.view.GridDividerDecoration;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.ProprietaryNames;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.PrefUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class ConditionMoreFragment extends BaseFragment {

    private LinearLayout companyArea;
    private LinearLayout sealArea;
    private LinearLayout categoryArea;
    private LinearLayout tagArea;
    private RecyclerView companyHolder;
    private RecyclerView sealHolder;
    private RecyclerView categoryHolder;
    private RecyclerView tagHolder;
    private TextView confirmButton;
    private TextView resetButton;

    private FilterTagAdapter companyAdapter;
    private FilterTagAdapter sealAdapter;
    private FilterTagAdapter categoryAdapter;
    private FilterTagAdapter tagAdapter;
    /**
     * Adapters receive these exact list objects, so the lists are only cleared and refilled, never
     * reassigned.
     */
    private ArrayList<FilterModel> companyItems = new ArrayList<>();
    private ArrayList<FilterModel> sealItems = new ArrayList<>();
    private ArrayList<FilterModel> categoryItems = new ArrayList<>();
    private ArrayList<FilterModel> tagItems = new ArrayList<>();
    /**
     * True when there are more than two company entries. For example, two entries hide the company
     * and seal areas in setFilters, and also the category area in resetFilters.
     */
    private boolean areasVisible = true;
    private ContractList contractList;
    /**
     * Holds at most the latest tag load, since each company click clears it first.
     */
    private CompositeDisposable disposables;

    public static ConditionMoreFragment newInstance() {
        ConditionMoreFragment fragment = new ConditionMoreFragment();
        return fragment;
    }

    /**
     * Can run before the view exists; then only the lists are filled and no visibility is applied.
     */
    public void setFilters(ArrayList<FilterModel> items) {
        sortFilters(items);
        areasVisible = companyItems.size() > 2;
        if (null != companyArea && sealArea != null) {
            if (!areasVisible) {
                companyArea.setVisibility(View.GONE);
                sealArea.setVisibility(View.GONE);
                tagArea.setVisibility(View.VISIBLE);
            } else {
                companyArea.setVisibility(View.VISIBLE);
                // Only the entry whose title equals the personal label decides the seal and
                // category areas; without such an entry they keep their current visibility.
                for (int i = 0; i < companyItems.size(); i++) {
                    FilterModel model = companyItems.get(i);
                    if (model.getTitle().equals(getString(R.string.nav_user_type_personal))) {
                        if (model.isChecked()) {
                            sealArea.setVisibility(View.GONE);
                            categoryArea.setVisibility(View.GONE);
                            tagArea.setVisibility(View.VISIBLE);
                        } else {
                            sealArea.setVisibility(View.VISIBLE);
                            categoryArea.setVisibility(View.VISIBLE);
                            tagArea.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        // Adapters are null until initData, so an early call only fills the lists.
        if (null != companyAdapter) {
            companyAdapter.notifyDataSetChanged();
        }
        if (null != sealAdapter) {
            sealAdapter.notifyDataSetChanged();
        }
        if (null != categoryAdapter) {
            categoryAdapter.notifyDataSetChanged();
        }
        if (null != tagAdapter) {
            tagAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Order is company, seal, category, tag. The new list holds the same FilterModel objects, so
     * the receiver sees their checked flags as they are now.
     */
    private ArrayList<FilterModel> collectFilters() {
        ArrayList<FilterModel> targets = new ArrayList<>();
        targets.addAll(companyItems);
        targets.addAll(sealItems);
        targets.addAll(categoryItems);
        targets.addAll(tagItems);
        return targets;
    }

    /**
     * Category and tag contents depend on the chosen company, so they shrink to a single checked
     * "all" entry. Company and seal keep their entries with only the first checked; for example,
     * three seals become checked, unchecked, unchecked.
     */
    private void resetFilters() {
        categoryItems.clear();
        categoryItems.add(new FilterModel(4, getString(R.string.common_all), true, null));
        tagItems.clear();
        tagItems.add(new FilterModel(7, getString(R.string.common_all), true, null));
        for (int i = 0; i < companyItems.size(); i++) {
            companyItems.get(i).setChecked(i == 0);
        }

        for (int i = 0; i < sealItems.size(); i++) {
            sealItems.get(i).setChecked(i == 0);
        }
        // Uses the areasVisible computed by the last setFilters.
        if (areasVisible) {
            companyArea.setVisibility(View.VISIBLE);
            sealArea.setVisibility(View.VISIBLE);
            categoryArea.setVisibility(View.VISIBLE);
            tagArea.setVisibility(View.VISIBLE);
        } else {
            companyArea.setVisibility(View.GONE);
            sealArea.setVisibility(View.GONE);
            categoryArea.setVisibility(View.GONE);
            tagArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing first makes repeated calls replace rather than append; models of any other type are
     * dropped.
     */
    private void sortFilters(ArrayList<FilterModel> items) {
        companyItems.clear();
        sealItems.clear();
        categoryItems.clear();
        tagItems.clear();
        for (FilterModel model : items) {
            if (model.getType() == 1) {
                companyItems.add(model);
            } else if (model.getType() == 2) {
                sealItems.add(model);
            } else if (model.getType() == 4) {
                categoryItems.add(model);
            } else if (model.getType() == 7) {
                tagItems.add(model);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_contract_filter, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        companyArea = (LinearLayout) view.findViewById(R.id.company_area);
        companyHolder = (RecyclerView) view.findViewById(R.id.company_holder);
        categoryHolder = (RecyclerView) view.findViewById(R.id.category_holder);
        categoryArea = (LinearLayout) view.findViewById(R.id.category_area);

        sealArea = (LinearLayout) view.findViewById(R.id.seal_area);
        sealHolder = (RecyclerView) view.findViewById(R.id.seal_holder);

        tagArea = (LinearLayout) view.findViewById(R.id.tag_area);
        tagHolder = (RecyclerView) view.findViewById(R.id.tag_holder);

        confirmButton = (TextView) view.findViewById(R.id.confirm);
        resetButton = (TextView) view.findViewById(R.id.reset);
        TextView tvCompany = (TextView) view.findViewById(R.id.tv_companys);
        // The company group's heading text comes from ProprietaryNames rather than from the
        // layout.
        tvCompany.setText(ProprietaryNames.getProprietaryLabel());
    }

    /**
     * Needs the holders found in onViewCreated, so it runs from onActivityCreated.
     */
    private void initData() {
        contractList = new ContractList(getActivity(), "ConditionMoreFragment");
        disposables = new CompositeDisposable();
        // Company and category grids use two columns; seal and tag grids use three.
        companyHolder.setLayoutManager(new FullyGridLayoutManager(getContext(), 2));
        sealHolder.setLayoutManager(new FullyGridLayoutManager(getContext(), 3));
        categoryHolder.setLayoutManager(new FullyGridLayoutManager(getContext(), 2));
        tagHolder.setLayoutManager(new FullyGridLayoutManager(getContext(), 3));

        companyAdapter = new FilterTagAdapter(getContext(), companyItems);
        sealAdapter = new FilterTagAdapter(getContext(), sealItems);
        categoryAdapter = new FilterTagAdapter(getContext(), categoryItems);
        tagAdapter = new FilterTagAdapter(getContext(), tagItems);


        // Each grid gets a divider decoration. Change animations are turned off for each grid so
        // checked-state toggles do not cross-fade on every notify; the cast assumes the default
        // item animator is still set.
        companyHolder.addItemDecoration(new GridDividerDecoration(getContext(), DeviceConstants.DP * 12, 0));
        ((DefaultItemAnimator) companyHolder.getItemAnimator()).setSupportsChangeAnimations(false);
        sealHolder.addItemDecoration(new GridDividerDecoration(getContext(), DeviceConstants.DP * 12, 0));
        ((DefaultItemAnimator) sealHolder.getItemAnimator()).setSupportsChangeAnimations(false);
        categoryHolder.addItemDecoration(new GridDividerDecoration(getContext(), DeviceConstants.DP * 12, 0));
        ((DefaultItemAnimator) categoryHolder.getItemAnimator()).setSupportsChangeAnimations(false);
        tagHolder.addItemDecoration(new GridDividerDecoration(getContext(), DeviceConstants.DP * 12, 0));
        ((DefaultItemAnimator) tagHolder.getItemAnimator()).setSupportsChangeAnimations(false);

        companyHolder.setAdapter(companyAdapter);
        sealHolder.setAdapter(sealAdapter);
        categoryHolder.setAdapter(categoryAdapter);
        tagHolder.setAdapter(tagAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindListeners attaches to the adapters, so initData has to run first.
        initData();
        bindListeners();
    }

    private void bindListeners() {
        // The parent fragment must be a ContractListFragment; the drawer is closed before the
        // collected filters are applied with the code 6.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ContractListFragment) getParentFragment()).closeFilter();
                ((ContractListFragment) getParentFragment()).applyFilter(collectFilters(), 6);
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resetFilters touches all four lists, so all four adapters are refreshed.
                resetFilters();
                companyAdapter.notifyDataSetChanged();
                sealAdapter.notifyDataSetChanged();
                categoryAdapter.notifyDataSetChanged();
                tagAdapter.notifyDataSetChanged();
            }
        });
        // Company selection is single-choice: every entry is unchecked, then the clicked position
        // is checked.
        companyAdapter.setOnFilterClickListener(new FilterTagAdapter.OnFilterClickListener() {
            @Override
            public void onFilterClick(int position, FilterModel model) {
                for (int i = 0; i < companyItems.size(); i++) {
                    companyItems.get(i).setChecked(false);
                }
                FilterModel clickedFilter = companyItems.get(position);
                clickedFilter.setChecked(true);
                companyAdapter.notifyDataSetChanged();

                // Categories and tags belong to one company, so both restart from a checked "all"
                // entry before being refilled.
                categoryItems.clear();
                categoryItems.add(new FilterModel(4, getString(R.string.common_all), true, null));
                tagItems.clear();
                tagItems.add(new FilterModel(7, getString(R.string.common_all), true, null));
                if (clickedFilter.getTitle().equals(getString(R.string.nav_user_type_personal))) {
                    for (int i = 0; i < sealItems.size(); i++) {
                        sealItems.get(i).setChecked(false);
                    }
                    // Assumes at least one seal entry; the first one is selected while the seal
                    // area is hidden.
                    sealItems.get(0).setChecked(true);
                    sealAdapter.notifyDataSetChanged();
                    sealArea.setVisibility(View.GONE);
                    categoryArea.setVisibility(View.GONE);
                    tagArea.setVisibility(View.VISIBLE);
                } else {
                    sealArea.setVisibility(View.VISIBLE);
                    categoryArea.setVisibility(View.VISIBLE);
                    tagArea.setVisibility(View.VISIBLE);
                }
                // Runs for every company, so switching company always returns the seal selection
                // to the first entry.
                for (int i = 0; i < sealItems.size(); i++) {
                    sealItems.get(i).setChecked(i == 0);
                }
                sealAdapter.notifyDataSetChanged();

                // The clicked model's data must be a CompanyCategory or null. With no data or no
                // categories the category list keeps just "all"; otherwise each category is
                // appended unchecked after it.
                CompanyCategory companyCategory = (CompanyCategory) (companyItems.get(position)).getData();
                if (null != companyCategory && null != companyCategory.getCategories()) {
                    ArrayList<Category> categories = companyCategory.getCategories();
                    for (int i = 0; i < categories.size(); i++) {
                        Category category = categories.get(i);
                        FilterModel categoryModel = new FilterModel();
                        categoryModel.setType(4);
                        categoryModel.setChecked(false);
                        categoryModel.setTitle(category.getName());
                        categoryModel.setData(category);
                        categoryItems.add(categoryModel);
                    }
                }
                categoryAdapter.notifyDataSetChanged();

                // Tags come from the signed-in user id in preferences for the personal entry, and
                // from the company id for other entries. An empty id skips loading, leaving only
                // "all" in the tags.
                String companyId;
                if (clickedFilter.getTitle().equals(getString(R.string.nav_user_type_personal))) {
                    companyId = PrefUtils.getUserId(getActivity());
                } else {
                    CompanyCategory company = (CompanyCategory) clickedFilter.getData();
                    if (null != company) {
                        companyId = company.getId();
                    } else {
                        companyId = "";
                    }
                }
                if (!TextUtils.isEmpty(companyId)) {
                    // Clearing disposes any load still running for an earlier company, so its
                    // result cannot append tags to the newly reset list.
                    disposables.clear();
                    disposables.add(contractList.loadTags(companyId)
                            .subscribe(list -> addTags(list), e -> LogUtils2.logVerbose(e.getMessage())));
                }
            }

            // Appends each TagBean unchecked after the "all" entry; a null or empty result only
            // refreshes the adapter. Declared to throw so it fits the subscribe callback.
            private void addTags(ArrayList list) throws Exception {
                if (list != null && !list.isEmpty()) {
                    for (Object obj : list) {
                        TagBean tag = (TagBean) obj;
                        FilterModel filterModel = new FilterModel<>();
                        filterModel.setType(7);
                        filterModel.setChecked(false);
                        filterModel.setTitle(tag.getName());
                        filterModel.setData(tag);
                        tagItems.add(filterModel);
                    }
                }

                tagAdapter.notifyDataSetChanged();
            }
        });
        // Seal selection is single-choice like company selection, but it has no effect on other
        // groups.
        sealAdapter.setOnFilterClickListener(new FilterTagAdapter.OnFilterClickListener() {
            @Override
            public void onFilterClick(int position, FilterModel model) {
                for (int i = 0; i < sealItems.size(); i++) {
                    sealItems.get(i).setChecked(false);
                }
                sealItems.get(position).setChecked(true);
                sealAdapter.notifyDataSetChanged();
            }
        });
        // Category selection is multi-choice, with an exclusive "all" at index 0. With entries
        // all, A, B and only A checked, clicking B checks both; clicking A and then B leaves
        // nothing else checked, so "all" is checked again. Clicking "all" unchecks A and B.
        categoryAdapter.setOnFilterClickListener(new FilterTagAdapter.OnFilterClickListener() {
            @Override
            public void onFilterClick(int position, FilterModel model) {
                if (position != 0) {
                    categoryItems.get(0).setChecked(false);
                    categoryAdapter.notifyItemChanged(0);
                    model.setChecked(!model.isChecked());
                    // Index 0 was just unchecked, so this loop only finds other checked entries.
                    boolean allNotChecked = true;
                    for (int i = 0; i < categoryItems.size(); i++) {
                        if (categoryItems.get(i).isChecked()) {
                            allNotChecked = false;
                            break;
                        }
                    }
                    if (allNotChecked) {
                        categoryItems.get(0).setChecked(true);
                    }
                } else {
                    for (int i = 0; i < categoryItems.size(); i++) {
                        categoryItems.get(i).setChecked(false);
                    }
                    categoryItems.get(0).setChecked(true);
                }
                categoryAdapter.notifyDataSetChanged();
            }
        });
        // Tags follow the same all-or-some rule as categories, through onTagSelected.
        tagAdapter.setOnFilterClickListener((position, model) -> onTagSelected(position, model));
    }

    /**
     * Multi-choice selection for tags, with "all" at index 0 excluding the rest. Example: with
     * tags all, X, Y and "all" checked, clicking X unchecks "all" and checks X. Clicking X again
     * leaves none checked, so "all" is checked. Clicking "all" at any time unchecks X and Y.
     */
    private void onTagSelected(int position, FilterModel model) {
        if (position != 0) {
            tagItems.get(0).setChecked(false);
            tagAdapter.notifyItemChanged(0);
            model.setChecked(!model.isChecked());
            boolean allNotChecked = true;
            for (int i = 0; i < tagItems.size(); i++) {
                if (tagItems.get(i).isChecked()) {
                    allNotChecked = false;
                    break;
                }
            }
            if (allNotChecked) {
                tagItems.get(0).setChecked(true);
            }
        } else {
            for (int i = 0; i < tagItems.size(); i++) {
                tagItems.get(i).setChecked(false);
            }
            tagItems.get(0).setChecked(true);
        }
        // The full refresh also covers the item-0 change, which the non-zero branch had already
        // notified.
        tagAdapter.notifyDataSetChanged();
    }
}
