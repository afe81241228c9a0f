/*
 * Shows a list of status filter options in a four-column grid and keeps at most one of them
 * checked after each tap. The parent fills the options through setFilters, which may run before or
 * after the view exists because the adapter is built on the same list instance. Confirm closes the
 * parent's filter panel and hands it the whole option list with code 3. Cancel only closes the
 * panel.
 */
package com.gy.jaltenia.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.adapter.FilterConditionAdapter;
import com.gy.jaltenia.ui.model.FilterModel;

import java.util.ArrayList;

/**
 * 筛选-按合同状态
 * @see ConditionTimeFragment
 */
public class ConditionStatusFragment extends BaseFragment {

    private RecyclerView contentList;

    private TextView confirmButton;

    private TextView cancelButton;

    /**
     * This is the list instance the adapter is built on, so setFilters refills it in place and
     * never replaces it.
     */
    private ArrayList<FilterModel> filterModels = new ArrayList<>();

    private FilterConditionAdapter adapter;

    public static ConditionStatusFragment newInstance() {
        ConditionStatusFragment fragment = new ConditionStatusFragment();
        return fragment;
    }

    /**
     * Clears and copies so that the adapter's reference stays valid. Before onActivityCreated the
     * adapter is null, so the copied items simply appear once the adapter is built there.
     */
    public void setFilters(ArrayList<FilterModel> models) {
        filterModels.clear();
        filterModels.addAll(models);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        contentList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new FilterConditionAdapter(getContext(), filterModels);
        ((DefaultItemAnimator) contentList.getItemAnimator()).setSupportsChangeAnimations(false);
        contentList.setAdapter(adapter);

        adapter.setOnConditionClickListener(new FilterConditionAdapter.OnConditionClickListener() {
            @Override
            public void onConditionClick(int position, FilterModel filterModel) {
                // Single choice: every item is unchecked first, so only the tapped position ends
                // up checked. For example, tapping 2 while 1 is checked leaves just 2 checked.
                for (int i = 0; i < filterModels.size(); i++) {
                    filterModels.get(i).setChecked(false);
                }

                filterModels.get(position).setChecked(true);
                adapter.notifyDataSetChanged();
            }
        });

        // Closes the panel, then passes every option, with its checked flag, to the parent with
        // code 3. The parent must be a ContractListFragment, or the cast throws
        // ClassCastException.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ContractListFragment) getParentFragment()).closeFilter();
                ((ContractListFragment) getParentFragment())
                        .applyFilter(filterModels, 3);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ContractListFragment) getParentFragment()).closeFilter();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_condition, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before onActivityCreated, so these views exist when the adapter and listeners are
        // attached there.
        contentList = (RecyclerView) view.findViewById(R.id.content);
        confirmButton = (TextView) view.findViewById(R.id.confirm);
        cancelButton = (TextView) view.findViewById(R.id.cancel);
    }
}
